package gui.main;

import static gui.main.MenusRecordJobsTest.all;
import static gui.main.MenusRecordJobsTest.choose;
import static gui.main.MenusRecordJobsTest.dialogWith;
import static gui.main.MenusRecordJobsTest.dir;
import static gui.main.MenusRecordJobsTest.logged;
import static gui.main.MenusRecordJobsTest.mf;
import static gui.main.MenusRecordJobsTest.press;
import static gui.main.MenusRecordJobsTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.kernel.Bridge;
import gui.kernel.ProjectRecordTree;
import gui.kernel.Ui;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.TextEditorDialog;
import gui.kernel.swing.TextEditorPane;
import gui.kernel.swing.TextPopupMenu;
import gui.main.tools.vgeo.BodyInfo;
import host.StubHost;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Test;

/** Fish and text editors, Edit and Show menus, preferences, Help, Exit and Quit. */
public class MenusShowHelpJobsTest {

	static AbstractButton tip(java.awt.Component c, String tip) {
		for (AbstractButton b : all(c, AbstractButton.class, new ArrayList<AbstractButton>()))
			if (tip.equals(b.getToolTipText())) return b;
		return null;
	}

	@Test
	public void fishEditorSavesOpensAndRunsAndTextEditorWritesItsFile() throws Exception {
		StubHost h = HostFixture.host();
		int n = h.log.size();
		final java.awt.Component fe = Manager.getFishEditor();
		TextEditorPane ed = null;
		for (TextEditorPane t : all(fe, TextEditorPane.class, new ArrayList<TextEditorPane>()))
			if (t.getBorder() instanceof TitledBorder && "Editor".equals(((TitledBorder)t.getBorder()).getTitle())) ed = t;
		final TextEditorPane editor = ed;
		JCheckBox local = null;
		for (JCheckBox c : all(fe, JCheckBox.class, new ArrayList<JCheckBox>())) if ("Enable local record".equals(c.getText())) local = c;
		final JCheckBox on = local;
		HostFixture.onEdt(() -> { on.doClick(); editor.ta.setText("def f13\n  f13 = 13\nend\n"); });
		final File d = dir(), f = new File(d, "f13.fis");
		try {
		SwingUtilities.invokeLater(() -> tip(fe, "Save editor file").doClick());
		choose(f);
		assertTrue(HostFixture.waitFor(() -> { try { return read(f).contains("  f13 = 13"); } catch (Exception e) { return false; } }, 10000));
		HostFixture.onEdt(() -> editor.ta.setText(""));
		SwingUtilities.invokeLater(() -> tip(fe, "Open command file").doClick());
		choose(f);
		assertTrue(HostFixture.waitFor(() -> editor.ta.getText().contains("f13 = 13"), 10000));
		SwingUtilities.invokeLater(() -> tip(fe, "Execute").doClick());
		press("OK"); // the fish dialog: no parameters
		assertTrue(HostFixture.waitFor(() -> logged(h, n, "f13 = 13"), 10000));
		} finally {
			HostFixture.onEdt(() -> { if (on.isSelected()) on.doClick(); }); // back to the project record
		}
		// a text editor dialog writes and reads its file through its popup menu
		final TextEditorDialog ted = new TextEditorDialog("Edit 13", "Text (*.txt)", ".txt", null);
		final TextPopupMenu pm = ted.tep.ta.pm;
		final File t = new File(d, "t13.txt");
		HostFixture.onEdt(() -> ted.tep.ta.setText("0 0\n13 26"));
		SwingUtilities.invokeLater(() -> pm.actionPerformed(new ActionEvent(pm, 0, TextPopupMenu.sSaveAs)));
		choose(t);
		assertTrue(HostFixture.waitFor(() -> { try { return read(t).contains("13 26"); } catch (Exception e) { return false; } }, 10000));
		HostFixture.onEdt(() -> { ted.tep.ta.setText(""); pm.openFile(t.getPath()); });
		assertTrue(HostFixture.waitFor(() -> ted.tep.ta.getText().contains("13 26"), 10000));
		ted.dispose();
	}

	@Test
	public void editUndoesRecordLinesAndShowMenuFollowsTheLayout() throws Exception {
		StubHost h = HostFixture.host();
		final ProjectRecordTree pr = (ProjectRecordTree)Manager.getProjectRecord();
		Manager.getBridge().commandPush("table 91 add 0,0 1,1");
		Manager.getBridge().commandPush("table 92 add 0,0 2,2");
		assertTrue(HostFixture.waitFor(() -> pr.getRecord().contains("table 92"), 10000));
		final MenuEdit me = mf().mEdit;
		HostFixture.onEdt(() -> { me.updateEnabled(); assertTrue(me.miUndo.isEnabled()); me.miUndo.doClick(); });
		assertTrue(pr.getRecord().contains("table 91") && !pr.getRecord().contains("table 92"));
		HostFixture.onEdt(() -> { me.updateEnabled(); me.miRedo.doClick(); });
		assertTrue(pr.getRecord().contains("table 92"));
		// Show: the marks follow the layout, and a click switches it
		final MenuShow ms = mf().mShow;
		HostFixture.onEdt(() -> {
			mf().updateMenuBar();
			assertTrue(ms.cbmiStatusbar.isSelected());
			ms.cbmiStatusbar.doClick();
			assertFalse(mf().isShowStatusPane());
			ms.cbmiStatusbar.doClick();
			assertTrue(mf().isShowStatusPane());
			ms.rbmiTBShow2.doClick(); // tools as menus: no toolbox
			assertEquals(0, mf().getShowToolBoxType());
			assertFalse(ms.rbmiTBShow1.isSelected());
			ms.rbmiTBShow1.doClick();
			assertEquals(2, mf().getShowToolBoxType());
			ms.cbmiResourceNotes.doClick(); // Notes tab off, and on again
			assertEquals(-1, mf().tpResources.indexOfView(Manager.getNotes()));
			ms.cbmiResourceNotes.doClick();
			assertTrue(mf().tpResources.indexOfView(Manager.getNotes()) >= 0);
		});
	}

	@Test
	public void preferencesAreSavedInTheFileTheStartReads() throws Exception {
		HostFixture.host();
		final boolean quit = Ui.giConfirmQuit.getBoolean();
		try {
			SwingUtilities.invokeLater(() -> mf().mFile.miPreferences.doClick());
			JCheckBox cb = null;
			for (JCheckBox c : all(dialogWith("OK"), JCheckBox.class, new ArrayList<JCheckBox>())) if ("Quit program".equals(c.getText())) cb = c;
			final JCheckBox q = cb;
			final CheckInputBox undo = all(dialogWith("OK"), CheckInputBox.class, new ArrayList<CheckInputBox>()).get(0);
			HostFixture.onEdt(() -> { q.setSelected(!quit); undo.setText("3"); });
			press("OK");
			assertTrue(HostFixture.waitFor(() -> Ui.giConfirmQuit.getBoolean() == !quit, 10000));
			assertEquals(3, BodyInfo.iSaveUndoLimit); // the geometry undo limit, shown again when the dialog opens
			SwingUtilities.invokeLater(() -> mf().mFile.miPreferences.doClick());
			assertEquals("3", all(dialogWith("OK"), CheckInputBox.class, new ArrayList<CheckInputBox>()).get(0).getText());
			press("Cancel");
			HostFixture.onEdt(() -> mf().mFile.miSavePreference.doClick());
			File f = new File(mf().getDatabaseFileNameUser(false, MainUdec.sPrefFile));
			assertTrue(read(f).contains("2 quit " + !quit + "\r\n") && read(f).endsWith("0 eof\r\n"));
			Ui.giConfirmQuit.setValue(quit);
			HostFixture.onEdt(() -> mf().restorePreferences());
			assertEquals(!quit, Ui.giConfirmQuit.getBoolean());
			// colour and memory settings open and close
			SwingUtilities.invokeLater(() -> mf().mFile.miColor.doClick());
			press("OK");
			SwingUtilities.invokeLater(() -> mf().mFile.miMemory.doClick());
			assertTrue(all(dialogWith("OK"), javax.swing.JLabel.class, new ArrayList<javax.swing.JLabel>()).stream()
					.anyMatch(l -> l.getText() != null && l.getText().startsWith("GUI memory")));
			press("OK");
		} finally {
			Ui.giConfirmQuit.setValue(quit);
			BodyInfo.iSaveUndoLimit = -1;
			HostFixture.onEdt(() -> mf().mFile.miSavePreference.doClick());
		}
	}

	@Test
	public void aboutShowsVersionsAndExamplesOpenAProjectThere() throws Exception {
		HostFixture.host();
		SwingUtilities.invokeLater(() -> mf().mHelp.miAbout.doClick());
		String about = all(dialogWith("OK"), JEditorPane.class, new ArrayList<JEditorPane>()).get(0).getText();
		assertTrue(about.contains("v7.0.0") && about.contains("Maximum memory=" + mf().getGIICMaxMemory()));
		press("OK");
		// Open examples picks a project in the user's datafiles folder
		final File d = dir(), ex = new File(d, "datafiles");
		ex.mkdir();
		HostFixture.onEdt(() -> mf().saveState(ex.getPath(), "ex13.prj"));
		String user = mf().sUserPath;
		mf().sUserPath = d.getPath();
		try {
			SwingUtilities.invokeLater(() -> mf().mHelp.miExamples.doClick());
			choose(new File(ex, "ex13.prj"));
			assertTrue(HostFixture.waitFor(() -> mf().getTitle().startsWith("ex13 - "), 10000));
			assertEquals(ex.getPath() + File.separator, mf().getProjectPath());
		} finally {
			mf().sUserPath = user;
		}
	}

	@Test
	public void exitSendsGiicOffAndQuitConfirmsSavesAndQueuesQuit() throws Exception {
		StubHost h = HostFixture.host();
		int n = h.log.size();
		HostFixture.onEdt(() -> mf().mFile.miExit.doClick());
		assertTrue(HostFixture.waitFor(() -> logged(h, n, "giic off") && !mf().isVisible(), 10000));
		Bridge.showGIIC(); // what the host does on "giic"
		assertTrue(HostFixture.waitFor(() -> mf().isVisible(), 10000));
		// an unsaved record makes Quit ask; the held queue keeps "quit" from the shared stand-in
		Manager.getBridge().commandPush("table 93 add 0,0 1,1");
		assertTrue(HostFixture.waitFor(() -> logged(h, n, "table 93"), 10000));
		final boolean quit = Ui.giConfirmQuit.getBoolean();
		File reg = new File(System.getProperty("user.home"), ".reg-standin.json");
		if (System.getenv("HOME") != null) reg = new File(System.getenv("HOME"), ".reg-standin.json");
		long before = System.currentTimeMillis() - 1000;
		BridgeInfo b = Manager.getBridgeInfo();
		b.setSuspendQueue(true);
		try {
			Ui.giConfirmQuit.setValue(true);
			SwingUtilities.invokeLater(() -> mf().mFile.miQuit.doClick());
			press("No"); // stays
			SwingUtilities.invokeLater(() -> mf().mFile.miQuit.doClick());
			press("Yes");
			assertTrue(HostFixture.waitFor(() -> b.getCommandQueueString().contains(". quit"), 10000));
			assertTrue(reg.lastModified() >= before); // the registry was saved first
			Thread.sleep(1500); // past the program's own check that the host took "quit"
		} finally {
			b.clearCommands();
			b.setSuspendQueue(false);
			Ui.giConfirmQuit.setValue(quit);
		}
		assertFalse(logged(h, n, "quit"));
	}
}
