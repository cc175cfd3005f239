/*
 * Drives the File menu and the project record as a user reaches them. Menu items that open modal
 * dialogs or file choosers are clicked with invokeLater; dialogWith, press and choose then poll
 * the showing windows from the test thread and act on the event thread. Results are checked
 * through the StubHost command log, the written files and the GUI state. logged counts only the
 * commands after a log size taken before each action, and @Before/@After switch off the
 * new-project confirmation and restore it.
 */
package gui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gui.kernel.PTNode;
import gui.kernel.ProjectRecordTree;
import gui.kernel.Ui;
import gui.util.RVect;
import host.StubHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** File menu jobs (console, project, model, record) through the menus as the user reaches them. */
public class MenusRecordJobsTest {

	boolean confirmNew;

	@Before
	public void noNewConfirm() throws Exception {
		HostFixture.host();
		confirmNew = Ui.giConfirmNew.getBoolean();
		Ui.giConfirmNew.setValue(false);
	}

	@After
	public void restoreConfirm() {
		Ui.giConfirmNew.setValue(confirmNew);
	}

	/**
	 * The menus and fields used below are reached through this cast of the main frame to MainUdec.
	 */
	static MainUdec mf() { return (MainUdec)Manager.getMainFrame(); }

	/**
	 * A missing file reads as "", so polled conditions stay false until the file is written; bytes
	 * are decoded with the platform charset.
	 */
	static String read(File f) throws Exception { return f.exists() ? new String(Files.readAllBytes(f.toPath())) : ""; }

	static File dir() throws Exception { return Files.createTempDirectory("menus13").toFile().getAbsoluteFile(); }

	/** A command starting with prefix reached the stand-in after its first n commands. */
	static boolean logged(StubHost h, int n, String prefix) {
		// Holds h.log's lock while scanning, so the scan does not overlap changes made under that
		// lock.
		synchronized (h.log) {
			// Starting at n skips commands logged before the action under test, including those of
			// earlier tests on the same host.
			for (int i = n; i < h.log.size(); i++) if (h.log.get(i).startsWith(prefix)) return true;
		}
		return false;
	}

	static <T> List<T> all(Component c, Class<T> cls, List<T> l) {
		// Depth-first, with c itself included; matches are appended to l, which is returned.
		if (cls.isInstance(c)) l.add(cls.cast(c));
		if (c instanceof Container) for (Component k : ((Container)c).getComponents()) all(k, cls, l);
		return l;
	}

	/** The showing dialog that holds a button with this text. */
	static JDialog dialogWith(String text) throws Exception {
		final JDialog[] d = new JDialog[1];
		// Polls every showing dialog for up to 10 s and keeps the first one holding a button with
		// this trimmed text; otherwise the assertion fails the test.
		assertTrue("dialog with " + text, HostFixture.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					for (AbstractButton b : all(w, AbstractButton.class, new ArrayList<AbstractButton>()))
						if (b.getText() != null && text.equals(b.getText().trim())) { d[0] = (JDialog)w; return true; }
			return false;
		}, 10000));
		return d[0];
	}

	static void press(String text) throws Exception {
		// Finds the dialog again and clicks only the first matching button, on the event thread.
		for (AbstractButton b : all(dialogWith(text), AbstractButton.class, new ArrayList<AbstractButton>()))
			if (b.getText() != null && text.equals(b.getText().trim())) { HostFixture.onEdt(b::doClick); return; }
	}

	/** Picks f in the file chooser that is showing. */
	static void choose(File f) throws Exception {
		final JFileChooser[] fc = new JFileChooser[1];
		// The one-element array lets the lambda hand back the chooser it found.
		assertTrue(HostFixture.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (fc[0] = HostFixture.find(w, JFileChooser.class)) != null) return true;
			return false;
		}, 10000));
		// setSelectedFile then approveSelection act like typing the name and pressing the approve
		// button, which closes the chooser.
		HostFixture.onEdt(() -> { fc[0].setSelectedFile(f); fc[0].approveSelection(); });
	}

	static void select(JTree t, String name) throws Exception {
		HostFixture.onEdt(() -> {
			// getRowCount is read on every pass, so rows added by expanding a node are visited
			// too; the last row with the name stays selected.
			for (int i = 0; i < t.getRowCount(); i++) {
				t.expandRow(i);
				TreePath p = t.getPathForRow(i);
				if (name.equals(((PTNode)p.getLastPathComponent()).getName())) t.setSelectionPath(p);
			}
		});
	}

	@Test
	public void consoleSendsRecallsClearsAndSavesItsText() throws Exception {
		StubHost h = HostFixture.host();
		final JTextField tf = HostFixture.find(Manager.getConsole(), JTextField.class);
		final String cmd = "table 71 add 0,0 3,1";
		final List<String> seen = new ArrayList<String>();
		HostFixture.onEdt(() -> { // Enter sends, F3 recalls, Esc interrupts and clears
			tf.setText(cmd);
			for (int key : new int[] { KeyEvent.VK_ENTER, KeyEvent.VK_F3, KeyEvent.VK_ESCAPE }) {
				for (KeyListener kl : tf.getKeyListeners()) kl.keyPressed(new KeyEvent(tf, KeyEvent.KEY_PRESSED, 0, 0, key, '\0'));
				seen.add(tf.getText());
			}
		});
		// seen holds the field text after each key: Enter sends and empties the field, F3 brings
		// the command back and Esc clears it, giving "[, cmd, ]".
		assertEquals("[, " + cmd + ", ]", seen.toString());
		assertNotNull(h.waitForCommand(cmd, 10000));
		assertTrue(HostFixture.waitFor(() -> Manager.getConsole().taOutput.getText().contains("Table 71: 2 points"), 10000));
		// the popup's Save writes the console text
		JPopupMenu pm = null;
		// The console's popup menu is attached as a mouse listener on the output area; its first
		// item is Save.
		for (MouseListener ml : Manager.getConsole().taOutput.getMouseListeners()) if (ml instanceof JPopupMenu) pm = (JPopupMenu)ml;
		final JMenuItem save = (JMenuItem)pm.getComponent(0);
		final File f = new File(dir(), "con13.txt");
		// Save opens a modal chooser, so it is clicked later on the event thread while choose
		// waits for the chooser.
		SwingUtilities.invokeLater(save::doClick);
		choose(f);
		// read can throw while the file is being written, and that counts as not yet.
		assertTrue(HostFixture.waitFor(() -> { try { return read(f).contains("Table 71: 2 points"); } catch (Exception e) { return false; } }, 10000));
	}

	@Test
	public void projectNewSaveOpenRecentAndStartDialog() throws Exception {
		StubHost h = HostFixture.host();
		// The log size before the action, so logged sees only what follows.
		int n = h.log.size();
		SwingUtilities.invokeLater(() -> mf().mFile.miNewProject.doClick());
		press("OK"); // the model options follow a new project
		assertTrue(HostFixture.waitFor(() -> logged(h, n, "model new"), 10000));
		HostFixture.onEdt(() -> { Manager.getNotes().tep.ta.setText("Notes of p13"); mf().mFile.miSaveProject.doClick(); });
		// The menu's Save Project is refused, and only a note line reaches the log.
		assertTrue(HostFixture.waitFor(() -> logged(h, n, ";NOTE: Save Project canceled - evaluation version"), 10000));
		// the project file the licence keeps the menu from writing
		final File d = dir(), p = new File(d, "p13.prj");
		// saveState writes p13.prj directly; the notes are then emptied, so after reopening they
		// can only come from the file.
		HostFixture.onEdt(() -> { mf().saveState(d.getPath(), "p13.prj"); Manager.getNotes().tep.ta.setText(""); });
		// The checked line ends in \r\n, and the file ends with the line "0 eof".
		assertTrue(read(p).contains("1 text Notes of p13\r\n") && read(p).endsWith("0 eof\r\n"));
		SwingUtilities.invokeLater(() -> mf().mFile.miOpenProject.doClick());
		choose(p);
		// Opening the project puts its name at the start of the frame title.
		assertTrue(HostFixture.waitFor(() -> mf().getTitle().startsWith("p13 - "), 10000));
		assertEquals("Notes of p13", Manager.getNotes().tep.ta.getText().trim());
		// The opened file becomes the first entry of the recent projects list.
		assertEquals(p.getPath(), mf().recentprojectlist[0]);
		// the start dialog: "None" only without the project tree
		HostFixture.onEdt(() -> {
			StartDialog sd = new StartDialog();
			assertFalse(sd.bExist.isEnabled());
			sd.cbTree.doClick();
			assertTrue(sd.bExist.isEnabled());
			sd.dispose();
		});
	}

	@Test
	public void modelNewSaveRestoreAndExport() throws Exception {
		StubHost h = HostFixture.host();
		int n = h.log.size();
		SwingUtilities.invokeLater(() -> mf().mFile.miNewModel.doClick());
		press("OK");
		assertTrue(HostFixture.waitFor(() -> logged(h, n, "model new"), 10000));
		Manager.getBridge().commandPush("block create polygon 301,301 304,301 304,303 301,303");
		Manager.getBridge().requestModelData();
		assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().getBlockWithPoint(new RVect(302, 302)) != null, 10000));
		// Save model: the record's dialog asks for title and file name (and refuses an empty name)
		SwingUtilities.invokeLater(() -> mf().mFile.miSaveModel.doClick());
		// The dialog's text fields in order: the first takes the title, the last the file name.
		final List<JTextField> tf = all(dialogWith("OK"), JTextField.class, new ArrayList<JTextField>());
		HostFixture.onEdt(() -> { tf.get(0).setText("Model 13"); tf.get(tf.size() - 1).setText("m13"); });
		press("OK");
		// The typed name m13 is sent quoted with .sav added, followed by the quoted title.
		assertTrue(HostFixture.waitFor(() -> logged(h, n, "model save 'm13.sav' 'Model 13'"), 10000));
		assertTrue(HostFixture.waitFor(() -> new File(mf().getProjectPath(), "m13.sav").exists(), 10000));
		// Restore model lists the saved state
		Ui.setFileDialogPath(mf().getProjectPath());
		// Each menu listener is told the menu was selected, as when the user opens it, before the
		// items are searched.
		HostFixture.onEdt(() -> { for (javax.swing.event.MenuListener ml : mf().mFile.mRestoreModel.getMenuListeners()) ml.menuSelected(null); });
		JMenuItem it = null;
		List<javax.swing.JMenu> ms = new ArrayList<javax.swing.JMenu>();
		ms.add(mf().mFile.mRestoreModel); // branches are submenus
		// ms grows while it is walked, so nested submenus are searched breadth-first until none
		// are left.
		for (int i = 0; i < ms.size(); i++)
			for (Component c : ms.get(i).getMenuComponents())
				if (c instanceof javax.swing.JMenu) ms.add((javax.swing.JMenu)c);
				else if (c instanceof JMenuItem && "m13.sav".equals(((JMenuItem)c).getText())) it = (JMenuItem)c;
		HostFixture.onEdt(it::doClick);
		assertTrue(HostFixture.waitFor(() -> logged(h, n, "model restore 'm13.sav'"), 10000));
		// Export model writes the blocks as DXF, OBJ or call file
		final File d = dir();
		// Only the chosen file's extension differs between the three exports, which all go through
		// the same menu item.
		for (String ext : new String[] { ".dxf", ".obj", ".dat" }) {
			SwingUtilities.invokeLater(() -> mf().mFile.miExportModel.doClick());
			choose(new File(d, "m13" + ext));
			assertTrue(ext, HostFixture.waitFor(() -> new File(d, "m13" + ext).length() > 0, 10000));
		}
		// LWPOLYLINE is the DXF entity for a 2D polyline, so the block outline was written.
		assertTrue(read(new File(d, "m13.dxf")).contains("LWPOLYLINE"));
	}

	@Test
	public void recordStatesRenamedClonedDeletedExportedAndReported() throws Exception {
		StubHost h = HostFixture.host();
		final ProjectRecordTree pr = (ProjectRecordTree)Manager.getProjectRecord();
		Manager.getBridge().commandPush("table 81 add 0,0 1,1");
		// The model save puts the state r13.sav into the project record, which the steps below
		// rename, clone and delete.
		Manager.getBridge().commandPush("model save 'r13.sav' 'R13'");
		assertTrue(HostFixture.waitFor(() -> pr.doesStateNameExist("r13.sav"), 10000));
		final File d = dir(), rec = new File(d, "r13.dat"), rep = new File(d, "r13.htm");
		SwingUtilities.invokeLater(() -> mf().mFile.miSaveRecord.doClick());
		choose(rec);
		assertTrue(HostFixture.waitFor(() -> { try { return read(rec).contains("table 81 add 0,0 1,1"); } catch (Exception e) { return false; } }, 10000));
		SwingUtilities.invokeLater(() -> mf().mFile.miReport.doClick());
		choose(rep);
		press("No"); // without the command record
		assertTrue(HostFixture.waitFor(() -> { try { return read(rep).contains("[r13.sav]"); } catch (Exception e) { return false; } }, 10000));
		press("OK"); // the report goes to the browser, which this machine lacks
		// rename the saved state: its file follows
		JTree tree = HostFixture.find((Component)pr, JTree.class);
		select(tree, "r13.sav");
		// renameState opens a modal dialog, so it runs later while the test fills in the dialog.
		SwingUtilities.invokeLater(pr::renameState);
		final List<JTextField> tf = all(dialogWith("OK"), JTextField.class, new ArrayList<JTextField>());
		// The dialog's last text field takes the new name.
		HostFixture.onEdt(() -> tf.get(tf.size() - 1).setText("r13b.sav"));
		press("OK");
		final File pp = new File(mf().getProjectPath());
		assertTrue(HostFixture.waitFor(() -> pr.doesStateNameExist("r13b.sav"), 10000));
		// Renaming also moves the state's file in the project folder.
		assertTrue(new File(pp, "r13b.sav").exists() && !new File(pp, "r13.sav").exists());
		// clone it, then delete it with its file
		select(tree, "r13b.sav");
		SwingUtilities.invokeLater(pr::cloneState);
		press("OK"); // prefix clone_
		assertTrue(HostFixture.waitFor(() -> pr.doesStateNameExist("clone_r13b.sav"), 10000));
		select(tree, "r13b.sav");
		// This runs through invokeAndWait, so deleteStates must finish without a modal question;
		// the checks right after it rely on it having returned.
		HostFixture.onEdt(pr::deleteStates);
		assertFalse(pr.doesStateNameExist("r13b.sav"));
		assertFalse(new File(pp, "r13b.sav").exists());
		// batch append adds named states
		SwingUtilities.invokeLater(() -> mf().mFile.miBatchRecord.doClick());
		final List<JTextField> bf = all(dialogWith("OK"), JTextField.class, new ArrayList<JTextField>());
		// The expected b13_2.sav joins the second field's prefix to the third field's 2.
		HostFixture.onEdt(() -> { bf.get(0).setText("cycle 13"); bf.get(1).setText("b13_"); bf.get(2).setText("2"); });
		press("OK");
		assertTrue(HostFixture.waitFor(() -> pr.doesStateNameExist("b13_2.sav"), 10000));
	}
}
