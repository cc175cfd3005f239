/*
 * Exercises the Alter bar and In Situ tools against the host. Each test builds 10x10 blocks with
 * block, opens a tool with open, sets its range with box and runs it with execute. It then waits
 * for the expected command in the host log and for the model data to change. made collects each
 * block's corner, and cleanUp, run after every test, deletes those blocks so the next test starts
 * without them.
 */
package gui.main.tools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gui.kernel.ToolPane;
import gui.kernel.ToolPaneIcon;
import gui.main.HostFixture;
import gui.main.Manager;
import gui.util.RVect;
import host.StubHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** Alter and In Situ bar jobs, each on a 10x10 block of its own. */
public class AlterInSituStructJobsTest {

	/**
	 * This is the host of the latest block call, whose log the tests search.
	 */
	public static StubHost h;
	static final List<float[]> made = new ArrayList<float[]>();

	/** A 10x10 block with its lower left corner at x0,y0 (zoned when edge > 0), read back by the program. */
	public static void block(float x0, float y0, float edge) throws Exception {
		h = HostFixture.host();
		Manager.getBridge().commandPush("block create polygon " + x0 + "," + y0 + " " + (x0+10) + "," + y0 + " "
			+ (x0+10) + "," + (y0+10) + " " + x0 + "," + (y0+10));
		// Zones only the new block, picked by its centre at x0+5, y0+5.
		if (edge > 0) Manager.getBridge().commandPush("block zone gen edge " + edge + " range atblock " + (x0+5) + "," + (y0+5));
		Manager.getBridge().requestModelData();
		made.add(new float[] { x0, y0 });
		// The block counts as present once the program's data holds a block at its centre; for
		// example, block(300, 0, 0) waits for one at 305,5.
		assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().getBlockWithPoint(new RVect(x0+5, y0+5)) != null, 10000));
		Thread.sleep(300); // the bars are updated after the model data, on the event thread
		// An empty task on the event thread returns only after the bar updates queued before it
		// have run.
		HostFixture.onEdt(() -> { });
	}

	/** Closes the tool and deletes the test's blocks (zoned blocks would disable the Build bar's joint tools). */
	public static void cleanUp() throws Exception {
		HostFixture.onEdt(() -> Manager.getMainFrame().setTool(null));
		// The range is inset by 1 on each side, so x0 = 300 gives 301..309, and only blocks inside
		// that square are caught.
		for (float[] p : made)
			Manager.getBridge().commandPush("delete range pos-x " + (p[0]+1) + "," + (p[0]+9) + " pos-y " + (p[1]+1) + "," + (p[1]+9));
		Manager.getBridge().requestModelData();
		for (float[] p : made)
			assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().getBlockWithPoint(new RVect(p[0]+5, p[1]+5)) == null, 10000));
		made.clear();
	}

	/** Opens the tool from its bar icon, as a click does. */
	@SuppressWarnings("unchecked")
	public static <T> T open(ToolPaneIcon tpi) throws Exception {
		assertTrue(tpi.isEnabled());
		HostFixture.onEdt(() -> tpi.doClick());
		// Clicking the icon must put the main frame into tool mode, or the returned pane is not
		// the active tool.
		assertTrue(((gui.main.MainUdec)Manager.getMainFrame()).isToolModeActive());
		return (T)tpi.tp;
	}

	public static void box(BaseRangePane rp, float x0, float y0, float x1, float y1) {
		// Sets the pane's range mode and box corners. updateBoxPoints must follow so the box
		// matches the new corners before applyRange reads it.
		rp.rangemode = 1;
		rp.start = new RVect(x0, y0);
		rp.finish = new RVect(x1, y1);
		rp.updateBoxPoints();
	}

	/** The tool's Execute button: execute, then close the tool. */
	public static void execute(ToolPane t) throws Exception {
		HostFixture.onEdt(() -> { t.execute(); Manager.getMainFrame().setTool(null); });
	}

	/**
	 * Adds c and every component beneath it that is an instance of cls to l, depth first in
	 * component order. Text fields therefore come in the order they sit in the dialog.
	 */
	public static <T extends Component> List<T> all(Component c, Class<T> cls, List<T> l) {
		if (cls.isInstance(c)) l.add(cls.cast(c));
		if (c instanceof Container) for (Component k : ((Container)c).getComponents()) all(k, cls, l);
		return l;
	}

	/** Runs r later on the event thread; puts v into the text fields of the modal dialog it opens and presses OK. */
	public static void dialog(Runnable r, String... v) throws Exception {
		boolean[] done = new boolean[1];
		// r runs later because the modal dialog it opens blocks until it closes. done turns true
		// only after r returns, which is after OK has closed the dialog.
		SwingUtilities.invokeLater(() -> { r.run(); done[0] = true; });
		JDialog[] d = new JDialog[1];
		assertTrue(HostFixture.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !all(w, JTextComponent.class, new ArrayList<JTextComponent>()).isEmpty()) d[0] = (JDialog)w;
			return d[0] != null;
		}, 10000));
		HostFixture.onEdt(() -> {
			List<JTextComponent> tf = all(d[0], JTextComponent.class, new ArrayList<JTextComponent>());
			// Values go to the fields in order, so there must be at least as many fields as
			// values.
			for (int i = 0; i < v.length; i++) tf.get(i).setText(v[i]);
			for (AbstractButton b : all(d[0], AbstractButton.class, new ArrayList<AbstractButton>()))
				if ("OK".equals(b.getText().trim())) { b.doClick(); return; }
		});
		// Waiting for r to finish means the range it applied is in place before the test goes on.
		assertTrue(HostFixture.waitFor(() -> done[0], 10000));
	}

	@After
	public void closeTool() throws Exception {
		cleanUp();
	}

	@Test
	public void zoneByRangeAndBlock() throws Exception {
		block(300, 0, 0);
		GenTool t = open(AlterBar.tpiGen);
		HostFixture.onEdt(() -> {
			t.ibEdge.tf.setText("2.5");
			// The box reaches 1 past the block on each side, 299..311 by -1..11, and appears in
			// the command as pos-x and pos-y ranges.
			box(t.rangepane, 299, -1, 311, 11);
			assertTrue(t.rangepane.applyRange());
			t.cbNodal.setSelected(true);
		});
		execute(t);
		assertNotNull(h.waitForCommand("block zone gen edge 2.5 range pos-x 299,311 pos-y -1,11", 10000));
		// Checking cbNodal adds a separate set nodal command.
		assertNotNull(h.waitForCommand("set nodal on", 10000));
		assertTrue(HostFixture.waitFor(() -> {
			BlockData b = Manager.getUdecInfo().getBlockWithPoint(new RVect(305, 5));
			// The host zones the block, and the program's data then shows zones for it.
			return b != null && b.zones != null && b.zones.length > 0;
		}, 10000));
	}

	@Test
	public void hideAndShowBlocks() throws Exception {
		block(320, 0, 0);
		HideShowTool t = open(AlterBar.tpiHideShow);
		HostFixture.onEdt(() -> {
			box(t.rangepane, 319, -1, 331, 11);
			assertTrue(t.rangepane.applyRange());
			// Show All adds a show range command after the hide.
			t.bShowAll.doClick();
		});
		execute(t);
		assertNotNull(h.waitForCommand("hide range pos-x 319,331 pos-y -1,11", 10000));
		assertNotNull(h.waitForCommand("show range", 10000));
	}

	@Test
	public void deleteBlockAndRefill() throws Exception {
		block(340, 0, 0);
		block(340, 20, 0); // the tool needs a block left after the deletion
		DeleteAddTool t = open(AlterBar.tpiDeleteFill);
		HostFixture.onEdt(() -> {
			box(t.rangepane, 339, -1, 351, 11);
			assertTrue(t.rangepane.applyRange());
		});
		execute(t);
		assertNotNull(h.waitForCommand("delete range pos-x 339,351 pos-y -1,11", 10000));
		// The deleted block leaves an excavation in its place, and fill mode picks it.
		assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().findExcavationByPoint(345, 5) >= 0, 10000));
		DeleteAddTool t2 = open(AlterBar.tpiDeleteFill);
		HostFixture.onEdt(() -> {
			t2.rbFill.doClick();
			gui.kernel.plot.Viewport v = t2.getViewport();
			// A mouse move and press at the screen point of 345,5 pick the excavation as a user
			// would.
			MouseEvent e = new MouseEvent(t2.getVFPane(), MouseEvent.MOUSE_MOVED, 0, 0, v.realToPortX(345, 5), v.realToPortY(345, 5), 0, false);
			t2.mouseMoved(e);
			t2.mousePressed(e);
		});
		execute(t2);
		// Only the start of the fill command is checked.
		assertNotNull(h.waitForCommand("block fill (34", 10000));
		assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().getBlockWithPoint(new RVect(345, 5)) != null, 10000));
	}

	@Test
	public void fixAndLoadBlocks() throws Exception {
		block(360, 0, 0);
		FixTool f = open(RunPane.tbInsitu.tpiFix);
		HostFixture.onEdt(() -> {
			box(f.rangepane, 359, -1, 371, 11);
			assertTrue(f.rangepane.applyRange());
		});
		execute(f);
		assertNotNull(h.waitForCommand("block fix range pos-x 359,371 pos-y -1,11", 10000));
		LoadTool l = open(RunPane.tbInsitu.tpiLoad);
		HostFixture.onEdt(() -> {
			// Index 1 in the load list gives a force in y, whose value the dialog asks for when
			// the range is applied.
			l.list.setSelectedIndex(1);
			box(l.rangepane, 359, -1, 371, 11);
		});
		dialog(() -> l.rangepane.applyRange(), "-2e5");
		execute(l);
		// The value -2e5 is sent as -200000.
		assertNotNull(h.waitForCommand("block apply force-y -200000", 10000));
	}
}
