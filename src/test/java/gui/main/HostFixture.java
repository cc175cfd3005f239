/*
 * Shared start-up for the GUI tests. host() starts the StubHost in this JVM and waits until the
 * program's "directory " request reaches it. On the first call only, it also closes the opening
 * options or start dialog. A daemon thread disposes the first-run question every 200 ms, and find,
 * waitFor and onEdt are the search, polling and event-thread helpers the tests rely on.
 */
package gui.main;

import host.StubHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Starts the program with the stand-in host in this JVM (once) and closes the first-run
 * question, which appears while no registry value says it was answered.
 */
public class HostFixture {

	static {
		Thread t = new Thread("close first-run question") {
			public void run() {
				for (;;) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing()
								&& "First Time Data Initialization".equals(((JDialog)w).getTitle()))
							w.dispose();
					try { Thread.sleep(200); } catch (InterruptedException e) { return; }
				}
			}
		};
		// Daemon, so this endless loop never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/** The running stand-in, after the program's first requests reached it. */
	public static StubHost host() throws Exception {
		StubHost h = StubHost.startInProcess();
		if (h.waitForCommand("directory ", 30000) == null)
			throw new IllegalStateException("program did not reach the stand-in host");
		// the model options (modal: it would hold the event thread) or the start dialog, shown once at start
		if (!startOptionsClosed) {
			startOptionsClosed = true;
			// The result is ignored: if neither dialog shows within 5 s, host() returns anyway.
			waitFor(() -> closeDialog("Model Options") || closeDialog("Start"), 5000);
		}
		return h;
	}

	static boolean startOptionsClosed;

	static boolean closeDialog(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle())) {
				w.dispose();
				return true;
			}
		return false;
	}

	public static void onEdt(Runnable r) throws Exception {
		// invokeAndWait rethrows anything thrown in r inside an InvocationTargetException, so a
		// failed assertion there still fails the test.
		SwingUtilities.invokeAndWait(r);
	}

	/** First component of the given class under c, or null. */
	public static <T> T find(Component c, Class<T> cls) {
		// Depth-first: c itself is tested before its children, which are visited in component
		// order.
		if (cls.isInstance(c)) return cls.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container)c).getComponents()) {
				T t = find(k, cls);
				if (t != null) return t;
			}
		return null;
	}

	/** Waits up to ms for the condition. */
	public static boolean waitFor(java.util.function.BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (cond.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		// One last check after the deadline, so a condition met right at the end still counts; ms
		// 0 means a single check.
		return cond.getAsBoolean();
	}
}
