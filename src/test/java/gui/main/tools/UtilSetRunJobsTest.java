/*
 * Drives the utility and run bar jobs through the Swing UI, as a user would, against the StubHost
 * from HostFixture. Each test checks the commands the host logs and the model data read back
 * through Manager. The static helpers come in a fixed order. A job that opens a modal dialog is
 * started with invokeLater. shown then waits for the dialog, put and tick fill it on the event
 * thread, press clicks its button later, and waitForCommand or since checks the log. All tests
 * share one running program, so each builds its block at its own y. Each also puts paths, movie
 * state, gravity and the current tool back in finally.
 */
package gui.main.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gui.kernel.Ui;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.main.HostFixture;
import gui.main.Manager;
import gui.main.tools.plot.PlotJobsTest;
import gui.main.tools.plot.VFPane3;
import gui.util.RVect;
import host.StubHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Utility bar jobs, run as a user does, on blocks of their own near x=700. */
public class UtilSetRunJobsTest {

	/** A 10x10 zoned block with its lower left corner at x0,y0, read back by the program. */
	public static StubHost block(float x0, float y0) throws Exception {
		// The host is the shared one from HostFixture; commands go to it through Manager's bridge,
		// not through the UI.
		StubHost h = HostFixture.host();
		// Floats concatenate with a trailing ".0", so block(700, 40) sends "block create polygon
		// 700.0,40.0 710.0,40.0 710.0,50.0 700.0,50.0".
		Manager.getBridge().commandPush("block create polygon " + x0 + "," + y0 + " " + (x0+10) + "," + y0 + " "
			+ (x0+10) + "," + (y0+10) + " " + x0 + "," + (y0+10));
		// The zoning is limited to the block holding the centre point, for example 705.0,45.0, so
		// earlier blocks of other tests keep their zones.
		Manager.getBridge().commandPush("block zone gen edge 5 range atblock " + (x0+5) + "," + (y0+5));
		Manager.getBridge().requestModelData();
		// The model data arrives asynchronously; polling for a block at the centre proves this
		// block was read back, and the assertion fails after 10000 ms otherwise.
		assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().getBlockWithPoint(new RVect(x0+5, y0+5)) != null, 10000));
		Thread.sleep(300); // the bars are enabled after the model data, on the event thread
		// An empty task on the event thread serves as a barrier, so that events queued before it
		// have been handled by the time the block is returned.
		HostFixture.onEdt(() -> { });
		return h;
	}

	/**
	 * Depth-first walk that includes c itself and keeps the getComponents order; press, put and
	 * tick rely on that order when they take the first match. Returning l lets callers pass a
	 * fresh list inline.
	 */
	static <T> List<T> all(Component c, Class<T> cls, List<T> l) {
		if (cls.isInstance(c)) l.add(cls.cast(c));
		if (c instanceof Container) for (Component k : ((Container)c).getComponents()) all(k, cls, l);
		return l;
	}

	/** The showing dialog with this title, once it is up. */
	public static JDialog shown(String title) throws Exception {
		// A one-element array lets the polling lambda hand the dialog out; if several showing
		// dialogs match, the last one in Window.getWindows is kept.
		JDialog[] d = new JDialog[1];
		if (!HostFixture.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle())) d[0] = (JDialog)w;
			return d[0] != null;
		}, 10000)) {
			// On timeout the error lists the titles of every showing dialog, which tells what came
			// up instead, such as a Warning.
			StringBuilder sb = new StringBuilder(title + " not shown; shown:");
			for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) sb.append(" [" + ((JDialog)w).getTitle() + "]");
			throw new AssertionError(sb);
		}
		return d[0];
	}

	/** Presses the button of c whose text starts with t, later on the event thread (it may open a modal dialog). */
	public static void press(Container c, String t) {
		// The first match in depth-first order wins; the text is trimmed and matched by prefix, so
		// "OK" also matches any longer label beginning with it, and buttons with no text are
		// skipped.
		for (AbstractButton b : all(c, AbstractButton.class, new ArrayList<AbstractButton>()))
			if (b.getText() != null && b.getText().trim().startsWith(t)) { SwingUtilities.invokeLater(b::doClick); return; }
		throw new AssertionError("no button " + t);
	}

	/** Sets the input box of c labelled label (or the n-th unlabelled one, "#n") to v, ticking its check box. */
	public static void put(Container c, String label, String v) throws Exception {
		// Runs on the event thread because it reads labels and writes text fields of live Swing
		// components.
		HostFixture.onEdt(() -> {
			int n = 0;
			for (InputBox ib : all(c, InputBox.class, new ArrayList<InputBox>())) {
				String l = ib.l.getText().trim();
				// n counts only unlabelled boxes, because n++ is evaluated only when the label is
				// empty. "#0" is therefore the first unlabelled box, as for the cycle count in the
				// movie test, and labelled boxes match by prefix.
				if (l.length() == 0 ? label.equals("#" + n++) : l.startsWith(label)) {
					// doClick toggles, so the box of a CheckInputBox is clicked only when
					// unticked; a box already ticked stays ticked.
					if (ib instanceof CheckInputBox && !((CheckInputBox)ib).cb.isSelected()) ((CheckInputBox)ib).cb.doClick();
					ib.tf.setText(v);
					return;
				}
			}
			throw new AssertionError("no input " + label);
		});
	}

	/** A command starting with c was logged from index n on. */
	public static boolean since(StubHost h, int n, String c) {
		// The log is locked while its tail from n is streamed. n is a size taken before an action,
		// so only commands logged after that point count.
		synchronized (h.log) { return h.log.subList(n, h.log.size()).stream().anyMatch(l -> l.startsWith(c)); }
	}

	/** Opens every row of t and selects the first whose text is s. */
	static void select(JTree t, String s) {
		// getRowCount is re-read on each pass, and it grows as rows open, so nested rows are
		// expanded too before the search.
		for (int i = 0; i < t.getRowCount(); i++) t.expandRow(i);
		for (int i = 0; i < t.getRowCount(); i++)
			if (t.getPathForRow(i).getLastPathComponent().toString().equals(s)) { t.setSelectionRow(i); return; }
		throw new AssertionError("no row " + s);
	}

	@Test
	public void callFilePickedAndFromTheRecentList() throws Exception {
		StubHost h = HostFixture.host();
		// The current path is kept and put back in finally, so later tests see it as it was before
		// this one.
		String old = Manager.getCurrentPath();
		File dir = Files.createTempDirectory("run11call").toFile();
		FileWriter w = new FileWriter(new File(dir, "two.dat"));
		// The file makes two adjacent blocks, 700..710 and 710..720 by 20..30; the check on 715,25
		// below finds the second.
		w.write("; two blocks\nblock create polygon 700,20 710,20 710,30 700,30\nblock create polygon 710,20 720,20 720,30 710,30\n");
		w.close();
		try {
			for (String name : new String[] { "none.dat", "two.dat" }) { // a missing file first: the call is cancelled
				// pickFile opens a modal chooser, so it is started later on the event thread and
				// the test thread goes on to wait for it.
				SwingUtilities.invokeLater(() -> UtilBar.iCall.pickFile());
				shown("Open call file");
				// Selecting a file and approving it in the shared chooser stands for the user
				// clicking Open.
				HostFixture.onEdt(() -> { Ui.fcd.setSelectedFile(new File(dir, name)); Ui.fcd.approveSelection(); });
				// Only the missing file raises a Warning; it is closed so the next pass can open
				// the chooser again.
				if (name.equals("none.dat")) shown("Warning").dispose();
			}
			// the bare name from its folder, or the path when a project is open
			String call = Manager.getMainFrame().isProjectSaved() ? "call '" + new File(dir, "two.dat") + "'" : "call 'two.dat'";
			assertNotNull(h.waitForCommand(call, 10000));
			assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().getBlockWithPoint(new RVect(715, 25)) != null, 10000));
			int n = h.log.size();
			// An action command of the bracketed full path is what a recent-list entry sends; the
			// same call must be logged again after index n.
			HostFixture.onEdt(() -> UtilBar.iCall.actionPerformed(new ActionEvent(UtilBar.iCall, 0, "[" + new File(dir, "two.dat") + "]")));
			assertTrue(HostFixture.waitFor(() -> since(h, n, call), 10000));
		} finally {
			Manager.setCurrentPath(old);
		}
	}

	@Test
	public void fishLibraryFunctionRunsWithItsInputs() throws Exception {
		StubHost h = HostFixture.host();
		// A temporary user folder with gui/fishlib under it; setUserPath points the library there
		// and is cleared in finally.
		File user = Files.createTempDirectory("run11user").toFile(), lib = new File(user, "gui/fishlib");
		lib.mkdirs();
		FileWriter w = new FileWriter(new File(lib, "twice.fis"));
		// Header lines give the function's name, purpose and inputs as
		// name/type/default/description, closed by END; the body follows.
		w.write(";NAME:twice\n;PURPOSE:Doubles a value.\n;INPUT:val/float/1.5/The value\n;INPUT:n/int/2/Times\n;END\n"
			+ "fish define twice\n  result = 2*val\nend\n");
		w.close();
		Manager.setUserPath(user.getPath());
		try {
			SwingUtilities.invokeLater(() -> UtilBar.iFishLib.execute());
			JDialog d = shown("Fish Library");
			HostFixture.onEdt(() -> { select(UtilBar.iFishLib.fld.tree, "twice"); });
			press(d, "OK");
			JDialog in = shown("Fish input");
			// Only val is typed; n keeps its default of 2, which shows up in the giicset command
			// below.
			put(in, "val", "4.25");
			press(in, "OK");
			// Backslashes are turned into forward slashes, so the expected path matches on Windows
			// as well.
			assertNotNull(h.waitForCommand("call '" + lib.getPath().replace('\\', '/') + "/twice.fis'", 10000));
			assertNotNull(h.waitForCommand("block giicset val=4.25 n=2", 10000));
			assertNotNull(h.waitForCommand("twice", 10000));
		} finally {
			Manager.setUserPath(null);
		}
	}

	@Test
	public void historiesAppearInTheHistoryLists() throws Exception {
		StubHost h = block(700, 40);
		// Taken before any history is added; only in that case is Reset All run at the end.
		boolean none = Manager.getUdecInfo().histlist == null;
		HistTool t = AlterInSituStructJobsTest.open(RunPane.tbUtil.tpiHist);
		press(t, "Add"); // no keyword picked yet
		shown("Warning").dispose();
		HostFixture.onEdt(() -> { t.rbInfo.doClick(); t.listInfo.setSelectedIndex(3); t.bSet.doClick(); }); // solve-ratio
		HostFixture.onEdt(() -> { t.rbGp.doClick(); t.listGp.setSelectedIndex(0); t.cbAddLabel.setSelected(true); });
		press(t, "Add"); // disp-x at a point, with a label
		JDialog p = shown("Point");
		// The Point dialog's first two text fields take x and y; 705,45 lies inside this test's
		// block of 700..710 by 40..50.
		HostFixture.onEdt(() -> { List<javax.swing.JTextField> f = all(p, javax.swing.JTextField.class, new ArrayList<javax.swing.JTextField>()); f.get(0).setText("705"); f.get(1).setText("45"); });
		press(p, "OK");
		JDialog l = shown("History label");
		HostFixture.onEdt(() -> all(l, javax.swing.JTextField.class, new ArrayList<javax.swing.JTextField>()).get(0).setText("run11 gp"));
		press(l, "OK");
		// Both histories must be queued in the batch before execute sends them.
		assertTrue(HostFixture.waitFor(() -> Manager.getBatch().getListSize() == 2, 10000));
		AlterInSituStructJobsTest.execute(t);
		assertNotNull(h.waitForCommand("block mechanical history solve-ratio ;id", 10000));
		String gp = h.waitForCommand("block grid history disp-x 705.0,45.0 ;id", 10000);
		// The id is everything after ";id" in the logged command; if the host logged "...;id3" it
		// would be "3". It is then used in the label command and the list check.
		String id = gp.substring(gp.indexOf(";id") + 3);
		assertNotNull(h.waitForCommand("history name " + id + " label \"run11 gp\"", 10000));
		assertTrue(HostFixture.waitFor(() -> {
			// histlist is a linked list through next; a match needs both the label and the number
			// taken from the command.
			for (HistNode n = Manager.getUdecInfo().histlist; n != null; n = n.next)
				if (n.label.equals("run11 gp") && n.n == Integer.parseInt(id)) return true;
			return false;
		}, 10000));
		if (none) { // Reset All: the model had no histories before
			AlterInSituStructJobsTest.open(RunPane.tbUtil.tpiHist);
			// t is the tool opened again above; bReset then execute sends the reset, and the tool
			// is cleared.
			HostFixture.onEdt(() -> { t.bReset.doClick(); t.execute(); Manager.getMainFrame().setTool(null); });
			assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().histlist == null, 10000));
		}
	}

	@Test
	public void infoListsTheBlocksInARectangle() throws Exception {
		StubHost h = block(700, 60);
		PrintTool t = AlterInSituStructJobsTest.open(RunPane.tbUtil.tpiPrint);
		try {
			press(t, PrintTool.sOutput); // nothing picked yet
			shown("Alert").dispose();
			// The rectangle corners are set directly and updateRectangle is called, in place of a
			// mouse drag on the view.
			HostFixture.onEdt(() -> {
				select(t.tree, "list");
				t.rbRect.doClick();
				t.start = new RVect(699, 59);
				t.finish = new RVect(711, 71);
				t.updateRectangle();
			});
			press(t, PrintTool.sOutput);
			// The range gives x bounds then y bounds, taken from start (699,59) and finish
			// (711,71). The rectangle encloses the block 700..710 by 60..70.
			assertNotNull(h.waitForCommand("block list range 699.0,711.0 59.0,71.0", 10000));
			// 705,65 is the centre of that block, so the listing printed in the console shows the
			// block was found.
			assertTrue(HostFixture.waitFor(() -> Manager.getConsole().taOutput.getText().contains("centroid 705.0,65.0"), 10000));
		} finally {
			// The print tool is removed even if an assertion fails, so the next test starts with
			// no tool.
			HostFixture.onEdt(() -> Manager.getMainFrame().setTool(null));
		}
	}

	@Test
	public void resetSendsTheChosenItemsInOneCommand() throws Exception {
		StubHost h = block(700, 80);
		SwingUtilities.invokeLater(() -> RunPane.tbUtil.spiReset.execute());
		JDialog d = shown(UtilBar.sResetTip);
		// findFirst().get() throws if a box text is missing, which fails the test on the event
		// thread.
		for (String s : new String[] { "Zero model velocity", "Zero zone and block rotations", "Zero gp displacements", "Zero mechanical time" })
			HostFixture.onEdt(() -> all(d, AbstractButton.class, new ArrayList<AbstractButton>()).stream()
				.filter(b -> b.getText().startsWith(s)).findFirst().get().doClick());
		press(d, "Execute");
		// The three ticked items go out together in one reset command, while the time is zeroed by
		// a separate command.
		assertNotNull(h.waitForCommand("block mechanical reset rot velocity disp", 10000));
		assertNotNull(h.waitForCommand("block mechanical time 0", 10000));
		assertEquals(false, d.isShowing());
	}

	/** Ticks (or unticks) the first check box or radio button of c whose text starts with t. */
	public static void tick(Container c, String t, boolean on) throws Exception {
		// Buttons are filtered by text prefix. A CheckInputBox whose side label matches has its
		// box put in front of them, so it wins. Only the first is clicked, and only if its state
		// differs; with no match, get(0) throws.
		HostFixture.onEdt(() -> {
			List<AbstractButton> l = all(c, AbstractButton.class, new ArrayList<AbstractButton>());
			l.removeIf(b -> b.getText() == null || !b.getText().startsWith(t));
			for (CheckInputBox ib : all(c, CheckInputBox.class, new ArrayList<CheckInputBox>())) // labelled beside the box
				if (ib.l.getText().startsWith(t)) l.add(0, ib.cb);
			if (l.get(0).isSelected() != on) l.get(0).doClick();
		});
	}

	@Test
	public void movieRecordedWhileCycling() throws Exception {
		StubHost h = block(700, 100);
		File dir = Files.createTempDirectory("run11movie").toFile();
		SwingUtilities.invokeLater(() -> RunBar.iMovie.execute());
		JDialog m = shown("Movie Activation");
		tick(m, MovieDialog.sOn, true);
		press(m, "OK");
		assertNotNull(h.waitForCommand("movie on", 10000));
		try {
			// The flag is read back from the program's state, so this waits until the host reply
			// has been taken in.
			assertTrue(HostFixture.waitFor(() -> gui.main.com.movcom.movie == 1, 10000));
			SwingUtilities.invokeLater(() -> RunBar.spiCycle1.execute());
			JDialog c = shown(RunBar.sCycle);
			tick(c, "Mechanical", true);
			tick(c, "Refresh interval", false); // the refresh timer is not used with a movie
			tick(c, "Cycles", true);
			// "#0" is the first unlabelled input box, which takes the cycle count of 120.
			put(c, "#0", "120");
			press(c, "Execute");
			JDialog md = shown("Start cycling with movie enabled"); // the plot is wrapped with the cycle in a function
			put(md, "Filename", new File(dir, "run11.png").getPath());
			put(md, "Step/capture", "20");
			press(md, "OK");
			// The file path is the one typed into the movie dialog, and the step is the typed
			// capture interval.
			assertNotNull(h.waitForCommand("movie file " + new File(dir, "run11.png") + " step 20", 10000));
			assertNotNull(h.waitForCommand("def tempplot", 10000));
			assertTrue(HostFixture.waitFor(() -> Manager.getConsole().taOutput.getText().contains("tempplot: done"), 10000));
			// The cycle command, logged with two spaces, must come after the tempplot entry, so
			// the cycle runs inside the wrapping function.
			assertTrue(h.log.lastIndexOf("block cycle  120") > h.log.indexOf("tempplot"));
		} finally {
			// Movie capture is switched off in finally and its flag awaited, so later tests cycle
			// without it.
			SwingUtilities.invokeLater(() -> RunBar.iMovie.execute());
			JDialog off = shown("Movie Activation");
			tick(off, MovieDialog.sOn, false);
			press(off, "OK");
			assertNotNull(h.waitForCommand("movie off", 10000));
			assertTrue(HostFixture.waitFor(() -> gui.main.com.movcom.movie == 0, 10000));
		}
	}

	@Test
	public void factorOfSafetySolveSavedAndItsFailurePlot() throws Exception {
		StubHost h = block(700, 120);
		File dir = new File(Manager.getMainFrame().getProjectPath()); // where the host saves
		Manager.getBridge().commandPush("block mechanical gravity 0.0 -9.81");
		Manager.getBridge().commandSave("run11base.sav", "before FoS"); // FoS needs the current state saved
		try {
			// Both the save file on disk and a non-zero gravity read back are needed before the
			// FoS dialog is used.
			assertTrue(HostFixture.waitFor(() -> new File(dir, "run11base.sav").exists() && gui.main.com.acom.gravy != 0, 10000));
			Thread.sleep(300);
			SwingUtilities.invokeLater(() -> RunBar.iSolveFoS.execute());
			JDialog d = shown("Factor of Safety parameters");
			put(d, "Failure state save name", "run11base.sav"); // a name already in the record
			press(d, "OK");
			// The dialog d stays open after the Warning, so the same dialog is corrected and
			// confirmed again.
			shown("Warning").dispose();
			// The name is given without an extension; the commands below show it used as
			// 'run11fos.fsv'.
			put(d, "Failure state save name", "run11fos");
			tick(d, "Tension", true);
			put(d, "Change cycle limit", "2000");
			press(d, "OK");
			assertNotNull(h.waitForCommand("model solve fos no-restore step-limit 2000 zone include tension file= 'run11fos.fsv'", 10000));
			assertNotNull(h.waitForCommand("model save 'run11fos.fsv' 'FoS'", 10000));
			assertTrue(HostFixture.waitFor(() -> new File(dir, "run11fos.fsv").exists(), 10000));
			// Opening the FoS plot tool on the saved file restores that state and sends the
			// failure plot command.
			HostFixture.onEdt(() -> RunBar.iPlotFoS.showTool("run11fos.fsv"));
			assertNotNull(h.waitForCommand("model restore 'run11fos.fsv'", 10000));
			assertNotNull(h.waitForCommand("block altplot fos iwhite exy fill block red boundary white slip shear velocity white", 10000));
			// the tool's own view, not the model view, shows the host's plot of the restored state
			assertTrue(HostFixture.waitFor(() -> PlotJobsTest.drawn(VFPane3.getInstance()).contains(710f), 10000));
			assertTrue(VFPane3.getInstance().pTop.isShowing() && !VFPane.getInstance().pTop.isShowing());
		} finally {
			// n marks the log before the tool is closed, so only the cleanup sent by closing
			// counts.
			int n = h.log.size();
			HostFixture.onEdt(() -> Manager.getMainFrame().setTool(null));
			assertTrue(HostFixture.waitFor(() -> since(h, n, "program sys 'del $$temp$$.tmp'"), 10000)); // the model is back
			assertTrue(VFPane.getInstance().pTop.isShowing() && !VFPane3.getInstance().pTop.isShowing());
			// Gravity is set back to zero and the three files are removed, so other tests see no
			// gravity and no leftover saves.
			Manager.getBridge().commandPush("block mechanical gravity 0.0 0.0");
			for (String f : new String[] { "run11base.sav", "run11fos.fsv", "$$temp$$.tmp" }) new File(dir, f).delete();
		}
	}
}
