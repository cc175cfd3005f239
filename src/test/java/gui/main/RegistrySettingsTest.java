/*
 * Checks that MainFrame settings survive a save to the registry and a restore from it, and that
 * clearing the registry also resets the values held in memory. Each test runs all its steps in one
 * HostFixture.onEdt call and copies the results into the seen array, so the assertions run only
 * after the event thread is done. Each test then puts the original values back and saves them
 * again.
 */
package gui.main;

import static org.junit.Assert.assertEquals;

import gui.kernel.MainFrame;

import java.io.File;

import org.junit.Test;

/** Settings kept through the reg stand-in (stubs/ on the PATH), in the running program. */
public class RegistrySettingsTest {

	@Test
	public void savedSettingsAreReadBackOnRestore() throws Exception {
		HostFixture.host();
		final MainFrame f = Manager.getMainFrame();
		final File pf = File.createTempFile("regsettings", ".prj");
		pf.deleteOnExit();
		final String project = pf.getPath();
		final String tabMax = MainFrame.giTabMax.getString();
		final String[] recent = f.recentprojectlist.clone();
		// These slots are filled on the event thread and checked after onEdt returns, so the
		// assertions run on the test thread.
		final String[] seen = new String[2];
		HostFixture.onEdt(new Runnable() {
			public void run() {
				MainFrame.giTabMax.setValue(731);
				f.addRecentProject(project);
				f.saveSettingsToRegistry();
				// Overwriting with 5 and an empty list means the restored 731 and project path can
				// only have come from the registry.
				MainFrame.giTabMax.setValue(5);
				f.clearRecentProjectList();
				f.restoreSettingsFromRegistry();
				seen[0] = MainFrame.giTabMax.getString();
				seen[1] = f.recentprojectlist[0];
				// as it was
				MainFrame.giTabMax.setValue(tabMax);
				f.recentprojectlist = recent;
				f.saveSettingsToRegistry();
			}
		});
		assertEquals("731", seen[0]);
		assertEquals(project, seen[1]);
	}

	@Test
	public void clearedPreferencesAreNotWrittenBackAtQuit() throws Exception {
		HostFixture.host();
		final MainFrame f = Manager.getMainFrame();
		final String tabMax = MainFrame.giTabMax.getString();
		final String[] seen = new String[1];
		// clearSettingsInRegistry shows a modal message on the event thread. This thread polls
		// every 100 ms to close it, since otherwise the onEdt call below would never return.
		Thread ok = new Thread() { // answers the "Registry reset completed" message
			public void run() {
				while (!HostFixture.closeDialog("Message"))
					try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		};
		ok.start();
		HostFixture.onEdt(new Runnable() {
			public void run() {
				MainFrame.giTabMax.setValue(731);
				f.saveSettingsToRegistry();
				f.clearSettingsInRegistry();
				seen[0] = MainFrame.giTabMax.getString(); // what Quit would save
				MainFrame.giTabMax.setValue(tabMax);
				f.saveSettingsToRegistry();
			}
		});
		ok.join(10000);
		// After a clear, the value equals its default rather than 731, so saving at Quit would not
		// write the cleared setting back.
		assertEquals(MainFrame.giTabMax.getDefault(), seen[0]);
	}
}
