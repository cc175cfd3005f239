/*
 * Exercises the Build bar against the host: the first block, virtual geometry from the simple
 * geometry tool edited with undo and redo, one-step and virtual execution, cracks, Voronoi, tables
 * and joint regions. Tests record the squares they build with keep or block. close, run after each
 * test, closes the tool, leaves virtual mode, resets BodyInfo and deletes those squares. answer
 * handles the modal dialogs a bar action opens, and the log of h gives the commands sent and their
 * order.
 */
package gui.main.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gui.kernel.ToolPane;
import gui.kernel.ToolPaneIcon;
import gui.kernel.VectTable;
import gui.main.HostFixture;
import gui.main.Manager;
import gui.main.tools.vgeo.BodyInfo;
import gui.main.tools.vgeo.BuildBar;
import gui.main.tools.vgeo.EditCrackSegment;
import gui.util.RVect;
import host.StubHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** Build bar jobs, each on blocks at coordinates of its own. */
public class BuildBarJobsTest {

	/**
	 * This is the host of the latest keep or HostFixture.host call, whose log and block list the
	 * tests read.
	 */
	static StubHost h;
	/** Lower left corners of the 10x10 squares whose blocks the test deletes when done. */
	static List<float[]> mine = new ArrayList<float[]>();

	static void keep(float x0, float y0) throws Exception {
		h = HostFixture.host();
		mine.add(new float[] { x0, y0 });
	}

	/** The block at x,y as the program sees it; null while none (or while the data is coming in). */
	static BlockData at(float x, float y) {
		// Returns null instead of failing while the lookup throws, so waitFor can keep polling
		// through a data update.
		try { return Manager.getUdecInfo().getBlockWithPoint(new RVect(x, y)); } catch (RuntimeException ex) { return null; }
	}

	static BuildBar bar() { return RunPane.tbBuild; }

	static void block(float x0, float y0) throws Exception {
		keep(x0, y0);
		Manager.getBridge().commandPush("block create polygon " + x0 + "," + y0 + " " + (x0+10) + "," + y0 + " "
			+ (x0+10) + "," + (y0+10) + " " + x0 + "," + (y0+10));
		Manager.getBridge().requestModelData();
		assertTrue(HostFixture.waitFor(() -> at(x0+5, y0+5) != null, 10000));
		// Lets bar updates queued after the model data run on the event thread before a tool is
		// opened.
		Thread.sleep(300);
		HostFixture.onEdt(() -> { });
	}

	/** Opens the tool from its bar icon, as a click does. */
	@SuppressWarnings("unchecked")
	static <T> T open(ToolPaneIcon tpi) throws Exception {
		assertTrue(tpi.isEnabled());
		HostFixture.onEdt(() -> tpi.doClick());
		assertTrue(((gui.main.MainUdec)Manager.getMainFrame()).isToolModeActive());
		return (T)tpi.tp;
	}

	static void execute(ToolPane t) throws Exception {
		HostFixture.onEdt(() -> { t.execute(); Manager.getMainFrame().setTool(null); });
	}

	static <T extends Component> List<T> all(Component c, Class<T> cls, List<T> l) {
		if (cls.isInstance(c)) l.add(cls.cast(c));
		if (c instanceof Container) for (Component k : ((Container)c).getComponents()) all(k, cls, l);
		return l;
	}

	/**
	 * Runs r later on the event thread and answers the modal dialogs it opens, until none shows
	 * for a second: a dialog with text fields gets v, then its OK or Yes is pressed.
	 */
	static void answer(Runnable r, String... v) throws Exception {
		SwingUtilities.invokeLater(r);
		// The loop ends once no dialog has shown for a second. continue still passes through the
		// 100 ms sleep, and each answered dialog restarts the quiet time, so a chain of dialogs is
		// answered in full.
		for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 1000; Thread.sleep(100)) {
			JDialog d = null;
			// The last showing dialog found is the one answered.
			for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) d = (JDialog)w;
			if (d == null) continue;
			final JDialog fd = d;
			HostFixture.onEdt(() -> {
				List<JTextComponent> tf = all(fd, JTextComponent.class, new ArrayList<JTextComponent>());
				// Values are filled in only when the dialog has at least as many text fields as
				// values, so a message box opened along the way is just confirmed.
				for (int i = 0; i < v.length && tf.size() >= v.length; i++) tf.get(i).setText(v[i]);
				for (AbstractButton b : all(fd, AbstractButton.class, new ArrayList<AbstractButton>()))
					if (b.getText() != null && b.getText().trim().matches("OK|Yes")) { b.doClick(); return; }
			});
			String names = fd.getTitle();
			// The title and button labels become the failure message if the dialog stays open for
			// 5 seconds.
			for (AbstractButton b : all(fd, AbstractButton.class, new ArrayList<AbstractButton>())) names += "|" + b.getText();
			assertTrue(names, HostFixture.waitFor(() -> !fd.isShowing(), 5000));
			quiet = System.currentTimeMillis();
		}
	}

	static int blocksNear(float x, float y) {
		int n = 0;
		// Counts host blocks whose first vertex lies within 11 of x,y, which takes in every block
		// cut from the 10x10 square with that corner.
		for (StubHost.Block b : h.blocks) if (Math.abs(b.x[0]-x) < 11 && Math.abs(b.y[0]-y) < 11) n++;
		return n;
	}

	@After
	public void close() throws Exception {
		HostFixture.onEdt(() -> {
			Manager.getMainFrame().setTool(null);
			// Virtual mode and the BodyInfo state are reset so that unfinished virtual geometry
			// does not carry into the next test.
			bar().setVirtualMode(false);
			BodyInfo.resetState();
		});
		for (float[] c : mine)
			Manager.getBridge().commandPush("delete range pos-x " + c[0] + "," + (c[0]+10) + " pos-y " + c[1] + "," + (c[1]+10));
		Manager.getBridge().requestModelData();
		for (float[] c : mine)
			assertTrue(HostFixture.waitFor(() -> at(c[0]+1, c[1]+1) == null, 10000));
		mine.clear();
	}

	/** The first block, with min and max given the wrong way round (the dialog swaps them). */
	@Test
	public void blockToolSendsConfigToleranceAndTheFirstBlock() throws Exception {
		keep(400, 400);
		// the first block needs a model without blocks: blocks left by earlier tests are deleted
		Manager.getBridge().commandPush("delete range pos-x -1e6,1e6 pos-y -1e6,1e6");
		Manager.getBridge().requestModelData();
		assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().getBlockCount() == 0, 10000));
		int from = h.log.size();
		// The dialog values give a block from 400 to 410 in x and from 400 to 408 in y, sent as
		// the polygon below.
		answer(() -> bar().tpiBound.doClick(), "410", "400", "400", "408");
		execute(bar().tpiBound.tp);
		assertNotNull(h.waitForCommand("block create polygon 400,400 400,408 410,408 410,400", 10000));
		List<String> l = h.log.subList(from, h.log.size());
		// block config must come directly before the tolerance command.
		assertTrue(l.toString(), l.indexOf("block config") >= 0 && l.get(l.indexOf("block config")+1).startsWith("block tolerance corner-round-length"));
		assertTrue(HostFixture.waitFor(() -> at(405, 404) != null, 10000));
	}

	/** A rectangle as virtual geometry, placed by the range dialog, exported and imported again. */
	@Test
	public void generateRectangleExportAndImport() throws Exception {
		h = HostFixture.host();
		// Answers the range dialog of the simple geometry tool with the rectangle's values.
		answer(() -> bar().iSimpleGeo.execute(), "500", "506", "500", "504");
		assertTrue(Manager.getMainFrame().isToolModeActive()); // one-step mode: the Edit tool opens
		File geo = File.createTempFile("build8", ".geo"), dat = File.createTempFile("build8", ".dat");
		// Both files are written on the event thread, where the body is edited.
		HostFixture.onEdt(() -> { BodyInfo.body.saveStateBody(geo.getPath()); BodyInfo.body.exportBlock(dat.getPath()); });
		String g = new String(Files.readAllBytes(geo.toPath()));
		assertTrue(g, g.contains("506") && g.contains("504"));
		BodyInfo a = new BodyInfo(), b = new BodyInfo();
		// Each file is read into a BodyInfo of its own and built with buildStuff1, so the saved
		// and the exported geometry must give the same block count.
		assertTrue(a.restoreStateBody(geo.getPath()) && b.importCallfile(dat.getPath()));
		a.buildStuff1(); b.buildStuff1();
		assertEquals(2, a.getBlockCount());
		assertEquals(2, b.getBlockCount());
		geo.delete(); dat.delete();
	}

	/** In the Edit tool a geometry change is undone and redone, and a crack goes to the host on Execute. */
	@Test
	public void editToolUndoRedoAndCrack() throws Exception {
		keep(600, 600);
		answer(() -> bar().iSimpleGeo.execute(), "600", "610", "600", "610");
		gui.main.tools.vgeo.EditAllStageTool e = (gui.main.tools.vgeo.EditAllStageTool)bar().tpiEditGeo.tp;
		HostFixture.onEdt(() -> {
			// The state is saved before the change, so undo returns to the 600..610 square and
			// redo to the 603 one.
			BodyInfo.saveForUndo();
			BodyInfo.body.createSimple(new RVect(600, 600), new RVect(603, 603));
			BodyInfo.body.buildStuff1();
			e.undo();
		});
		assertTrue(BodyInfo.body.getSaveStateBody().toString().contains("610.0,610.0"));
		assertTrue(e.anyRedo());
		HostFixture.onEdt(() -> e.redo());
		assertTrue(BodyInfo.body.getSaveStateBody().toString().contains("603.0,603.0"));
		HostFixture.onEdt(() -> {
			e.undo();
			Manager.getBatch().insertLine(new EditCrackSegment(new RVect(599, 605), new RVect(611, 605), null));
			Manager.getBatch().insertLine(new EditCrackSegment(new RVect(599, 607), new RVect(611, 607), null));
			Manager.getBatch().list.cursorUp(); // the second crack now lies below the cursor
			Manager.getBatch().deleteLine(2); // and is deleted, as the crack tool's Delete does
			Manager.getBatch().list.moveToEnd();
		});
		// from marks where the commands sent by Execute start in the log.
		int from = h.log.size();
		execute(e); // one-step mode: the geometry is built first, then the crack
		assertNotNull(h.waitForCommand("block cut crack 599.0,605.0 611.0,605.0", 10000));
		String c = h.log.subList(from, h.log.size()).toString();
		// The square's edge 600,610 610,610 must be sent, and block create must come before block
		// cut.
		assertTrue(c, c.contains("600,610 610,610") && c.indexOf("block create") < c.indexOf("block cut"));
		// The deleted crack at y = 607 must not be sent.
		assertFalse(c, c.contains("599.0,607.0"));
		// Different blocks above and below y = 605 show that the crack split the square.
		assertTrue(HostFixture.waitFor(() -> at(605, 602) != null && at(605, 602) != at(605, 608), 10000));
	}

	/**
	 * In virtual mode (one-step off) the Edit tool's crack and block material wait for the
	 * Build icon, which sends them after the geometry and leaves virtual mode.
	 */
	@Test
	public void buildSendsTheVirtualGeometry() throws Exception {
		keep(620, 600);
		// The setting is kept here and restored in finally, since it is shared with later tests.
		boolean quick = BodyInfo.giQuickExecute.getBoolean();
		BodyInfo.giQuickExecute.setValue(false);
		try {
			answer(() -> bar().iSimpleGeo.execute(), "620", "626", "600", "604");
			ToolPane e = open(bar().tpiEditGeo); // virtual mode
			int from = h.log.size();
			HostFixture.onEdt(() -> {
				Manager.getBatch().insertLine(new EditCrackSegment(new RVect(619, 601), new RVect(627, 603), null));
				Manager.getBatch().insertLine("block change mat 1 range pos-x 620,626 pos-y 600,602"); // as its Assign does
			});
			execute(e);
			// The Build icon may open dialogs, which answer confirms with Yes or OK.
			answer(() -> bar().iExecuteGeo.execute());
			// The crack from 619,601 to 627,603 cuts the 620..626 rectangle into two blocks.
			assertTrue(HostFixture.waitFor(() -> blocksNear(620, 600) == 2, 10000));
			String c = h.log.subList(from, h.log.size()).toString();
			// The order must be geometry first, then the crack, then the material change, as they
			// were queued.
			assertTrue(c, c.indexOf("620,604 626,604") >= 0 && c.indexOf("620,604 626,604") < c.indexOf("block cut crack 619.0,601.0 627.0,603.0")
				&& c.indexOf("block cut crack") < c.indexOf("block change mat 1"));
			// Leaving virtual mode disables the Edit icon.
			assertTrue(!bar().tpiEditGeo.isEnabled());
		} finally {
			BodyInfo.giQuickExecute.setValue(quick);
		}
	}

	/** A crack across a block and a circle over its corner split it into three. */
	@Test
	public void jointsCutTheBlock() throws Exception {
		block(700, 700);
		CrackTool t = open(BuildBar.tpiCrack);
		HostFixture.onEdt(() -> {
			// Adds a crack along y = 703 across the whole block, and a circle of radius 3 with 16
			// segments centred on the corner 710,710.
			t.addItem(new CrackSegment(699, 703, 711, 703, 0, null));
			t.addItem(new CrackCircle(new RVect(710, 710), 3, 16, 0, null));
		});
		execute(t);
		assertNotNull(h.waitForCommand("block cut crack (699,703) (711,703)", 10000));
		assertNotNull(h.waitForCommand("block cut arc (710,710) (713,710) 360 16", 10000));
		// The straight crack splits the square in two and the circle cuts a corner off one part,
		// giving three blocks.
		assertTrue(HostFixture.waitFor(() -> blocksNear(700, 700) == 3, 10000));
		assertTrue(HostFixture.waitFor(() -> at(705, 701) != at(705, 705), 10000));
	}

	/** Voronoi over one picked block. */
	@Test
	public void voronoiSplitsTheBlock() throws Exception {
		block(800, 700);
		VorTool t = open(BuildBar.tpiVor);
		HostFixture.onEdt(() -> {
			t.ibEdge.tf.setText("2");
			assertTrue(t.checkParameters());
			// Queues a Voronoi cut for the block picked at 805,705.
			Manager.getBatch().insertLine(t.new VorState(at(805, 705), new RVect(805, 705), false));
		});
		execute(t);
		assertNotNull(h.waitForCommand("block cut vor edge-maximum 2.0 range atblock (805.0,705.0)", 10000));
		// With edge 2 over the 10x10 block, the host must make more than four pieces.
		assertTrue(HostFixture.waitFor(() -> blocksNear(800, 700) > 4, 10000));
	}

	/** A table of three points drawn in the Table tool reaches the host and comes back. */
	@Test
	public void tableToolAddsATable() throws Exception {
		h = HostFixture.host();
		NewTableTool t = open(BuildBar.tpiNewTable);
		HostFixture.onEdt(() -> {
			VectTable v = new VectTable(37);
			v.addVertex(1, 2); v.addVertex(3, 4); v.addVertex(5, 3);
			v.bModified = true;
			t.dlm.addElement(v);
		});
		execute(t);
		assertNotNull(h.waitForCommand("table 37 add 1 2 3 4 5 3", 10000));
		// The host stores table 37 with three points.
		assertTrue(HostFixture.waitFor(() -> h.tables.containsKey(37) && h.tables.get(37).size() == 3, 10000));
		// Removes the table so later tests do not find it.
		Manager.getBridge().commandPush("table 37 delete");
	}

	/** Two joint regions are defined and come back from the host into the tool's list. */
	@Test
	public void jointRegionsComeBack() throws Exception {
		h = HostFixture.host();
		JRegionTool t = open(BuildBar.tpiJRegion);
		HostFixture.onEdt(() -> {
			t.dlm.addElement(new JRegionItem(41, 900, 900, 900, 904, 904, 904, 904, 900, 0));
			t.dlm.addElement(new JRegionItem(42, 910, 900, 910, 904, 914, 904, 914, 900, 0));
		});
		execute(t);
		// Waiting for the command of region 42, the last item, shows that both regions were sent.
		assertNotNull(h.waitForCommand("block joint-region id 42 910.0,900.0", 10000));
		assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().jregions.getCount() >= 2, 10000));
		// Opening the tool again fills its list from the regions read back from the host.
		open(BuildBar.tpiJRegion);
		String ids = "";
		for (int i = 0; i < t.dlm.size(); i++) ids += " " + ((JRegionItem)t.dlm.get(i)).id;
		assertTrue(ids, ids.contains(" 41") && ids.contains(" 42"));
		HostFixture.onEdt(() -> {
			// Deletes both regions so later tests do not see them.
			Manager.getBridge().commandPush("block joint-region id 41 delete");
			Manager.getBridge().commandPush("block joint-region id 42 delete");
		});
	}
}
