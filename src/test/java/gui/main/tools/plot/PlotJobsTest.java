/*
 * Runs the plot jobs of the Plot bar, the view menu, the quick list, the plot manager and the
 * print and image paths, checking three things. These are the commands the host logs, the views
 * and their titles, and the numbers drawn into each view's display list. A job that opens a modal
 * dialog is handled in two steps. answer first starts a thread that waits for that dialog's title
 * and then acts on it on the event thread. The job itself is started with invokeLater, and waitFor
 * polls for its result. countViews and closePlotsAndTools bracket each test, so views added by one
 * test are removed before the next.
 */
package gui.main.tools.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gui.kernel.GiicInfo;
import gui.kernel.ListDialog;
import gui.kernel.plot.Display;
import gui.kernel.plot.LinePlotEdit;
import gui.kernel.plot.MenuViewport;
import gui.kernel.plot.PlotPane;
import gui.kernel.plot.PlotPane3;
import gui.kernel.plot.ReadDXF;
import gui.main.HostFixture;
import gui.main.Manager;
import gui.main.com.colscal;
import gui.main.tools.FailTool;
import gui.main.tools.ProfileTool;
import gui.util.IVect;
import gui.util.RVect;
import host.StubHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The plot jobs of the Plot bar, the plot views and the print and image paths, run with the stand-in host. */
public class PlotJobsTest {

	/** The running program, after a block of these tests exists. */
	static StubHost host() throws Exception {
		// The block is made only when none is found at 603,603, so every test and every repeat
		// call reuses the same block 601..605.
		StubHost h = HostFixture.host();
		if (Manager.getUdecInfo().getBlockWithPoint(new RVect(603, 603)) == null) {
			Manager.getBridge().commandPush("block create polygon 601,601 605,601 605,605 601,605");
			Manager.getBridge().requestModelData();
		}
		assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().getBlockWithPoint(new RVect(603, 603)) != null, 10000));
		return h;
	}

	/** Numbers in the display list of a plot pane. */
	public static List<Float> drawn(PlotPane pp) {
		return drawn(pp.display);
	}

	/**
	 * The float list is read from reset to its end while the display is locked, and a copy is
	 * returned. Checks such as contains(605f) look for a block corner coordinate among the drawn
	 * numbers.
	 */
	static List<Float> drawn(Display d) {
		List<Float> v = new ArrayList<Float>();
		synchronized (d) {
			Display.FloatList fl = d.getFloatList();
			for (fl.reset(); !fl.isReadEnd();) v.add(fl.read());
		}
		return v;
	}

	/** The plot view with the given name or command, or null. */
	static PlotPane3 view(String name) {
		// Index 0 is skipped, as it holds the model view titled "Model"; the others are cast to
		// PlotPane3 and matched by plot name or by plot command.
		for (int i = 1; i < Manager.getViewManager().getViewCount(); i++) {
			PlotPane3 pp3 = (PlotPane3)Manager.getViewManager().getViewAt(i);
			if (name.equals(pp3.plotname) || name.equals(pp3.plotpane.plotcommand)) return pp3;
		}
		return null;
	}

	/** Once a dialog with the title shows, runs act on it on the event thread (the user's input and buttons). */
	static void answer(final String title, final Consumer<Window> act) {
		// Polls every 100 ms up to 200 times, about 20 s, acts once on the first matching dialog
		// and stops. It is started before the job, because the job blocks in its modal dialog.
		// Errors from act are only printed, so a failure shows up as a later wait timing out.
		new Thread() {
			public void run() {
				for (int k = 0; k < 200; k++) {
					for (final Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle())) {
							try { HostFixture.onEdt(() -> act.accept(w)); } catch (Exception e) { e.printStackTrace(); }
							return;
						}
					try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				}
			}
		}.start();
	}

	/**
	 * The trimmed text must equal text exactly. A match at this level ends the search, but a match
	 * inside a nested container does not stop the outer loop.
	 */
	static void click(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton)k).getText().trim())) { ((AbstractButton)k).doClick(); return; }
			if (k instanceof Container) click((Container)k, text);
		}
	}

	/**
	 * The view count taken before each test; views at or past this index are removed afterwards.
	 */
	int views;

	@Before
	public void countViews() throws Exception {
		host();
		views = Manager.getViewManager().getViewCount();
	}

	@After
	public void closePlotsAndTools() throws Exception {
		HostFixture.onEdt(() -> {
			// Views are removed from the end down to the saved count, so the indices still to be
			// removed stay valid.
			for (int i = Manager.getViewManager().getViewCount()-1; i >= views; i--)
				Manager.getViewManager().removeViewAt(i);
			Manager.getViewManager().setSelectedIndex(0);
			Manager.getMainFrame().setTool(null);
		});
	}

	@Test
	public void modelPlotFromItemsRefreshAndHostNewplot() throws Exception {
		StubHost h = host();
		answer("Plot items", d -> {
			MakePlot.makeplot.fped.pPlotEdit.iName.tf.setText("pj-model");
			click(d, "blocks");
			click(d, "OK");
		});
		SwingUtilities.invokeLater(() -> MakePlot.makeplot.createModelPlot());
		// The view must both exist and hold 605, a block coordinate, so the host's plot data has
		// been drawn into it.
		assertTrue(HostFixture.waitFor(() -> view("pj-model") != null && drawn(view("pj-model").plotpane).contains(605f), 10000));
		assertEquals("block altplot  block", view("pj-model").plotpane.plotcommand);
		int n = h.log.size();
		// The view is selected first because the Refresh action acts on the selected view; the
		// same command must be logged again after index n.
		HostFixture.onEdt(() -> {
			Manager.getViewManager().setSelectedView(view("pj-model"));
			MakePlot.makeplot.actionPerformed(new ActionEvent(new JMenuItem(MakePlot.sRefresh), 0, MakePlot.sRefresh));
		});
		assertTrue(HostFixture.waitFor(() -> h.log.subList(n, h.log.size()).contains("block altplot  block"), 10000));
		// the host asks for a plot from a call file (code 2,8), and !newplot with no arguments
		File f = File.createTempFile("pj-call", ".dat");
		// The text after ";;" in the call file names the new view, which is then found as
		// "pj-call".
		java.nio.file.Files.write(f.toPath(), "plot block ;;pj-call\n".getBytes());
		Manager.getBridge().commandPush("call '" + f.getPath() + "'");
		assertTrue(HostFixture.waitFor(() -> view("pj-call") != null, 10000));
		assertEquals("block altplot block", view("pj-call").plotpane.plotcommand);
		int v = Manager.getViewManager().getViewCount();
		// With no arguments !newplot adds one view at the old count v, whose command is the bare
		// "block altplot ".
		Manager.getBridge().commandPush("!newplot");
		assertTrue(HostFixture.waitFor(() -> Manager.getViewManager().getViewCount() == v+1, 10000));
		assertEquals("block altplot ", ((PlotPane3)Manager.getViewManager().getViewAt(v)).plotpane.plotcommand);
	}

	@Test
	public void tableAndHistoryLinePlots() throws Exception {
		StubHost h = host();
		// The table points are (0,0), (1,7) and (2,3); 7 is the value looked for in the drawn
		// numbers. The 20 cycles give the history samples.
		Manager.getBridge().commandPush("table 671 add 0,0 1,7 2,3");
		Manager.getBridge().commandPush("block history xvelocity 603,603");
		Manager.getBridge().commandPush("block cycle 20");
		Manager.getBridge().requestModelData();
		assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().bAnyTables && Manager.getUdecInfo().bAnyHistories, 10000));
		answer("Create table plot", d -> {
			LinePlotEdit lpe = MakePlot.makeplot.lpedTable.lineplotedit;
			lpe.iName.tf.setText("pj-table");
			for (int i = 0; i < lpe.dlmItems.size(); i++)
				if (((gui.kernel.plot.LinePlotItem)lpe.dlmItems.get(i)).num == 671) lpe.lItems.setSelectedIndex(i);
			click(d, "OK");
		});
		SwingUtilities.invokeLater(() -> MakePlot.makeplot.createTablePlot());
		assertTrue(HostFixture.waitFor(() -> view("pj-table") != null && drawn(view("pj-table").plotpane).contains(7f), 10000));
		assertNotNull(h.waitForCommand("block altplot table 671", 1000));
		// The new history's number is taken as the host's count of histories, and its data must
		// hold at least 10 samples.
		int hid = h.histories.size();
		assertTrue(HostFixture.waitFor(() -> h.histData.containsKey(hid) && h.histData.get(hid).size() >= 10, 10000));
		// The first value of the tenth sample must appear among the drawn numbers of the history
		// plot.
		float last = h.histData.get(hid).get(9)[0];
		answer("History plot", d -> {
			LinePlotEdit lpe = MakePlot.makeplot.lpedHistory.lineplotedit;
			lpe.iName.tf.setText("pj-history");
			for (int i = 0; i < lpe.dlmItems.size(); i++)
				if (((gui.kernel.plot.LinePlotItem)lpe.dlmItems.get(i)).num == hid) lpe.lItems.setSelectedIndex(i);
			click(d, "OK");
		});
		SwingUtilities.invokeLater(() -> MakePlot.makeplot.createHistoryPlot());
		assertTrue(HostFixture.waitFor(() -> view("pj-history") != null && drawn(view("pj-history").plotpane).contains(last), 10000));
		// Runs of spaces are collapsed before the comparison, so only the words and their order
		// are checked.
		assertEquals("block altplot history " + hid + " line vs step", view("pj-history").plotpane.plotcommand.trim().replaceAll(" +", " "));
	}

	@Test
	public void quickPlotsOfThePreferenceFileAndTheQuickList() throws Exception {
		StubHost h = host();
		List<String> names = new ArrayList<String>();
		for (Object o : MakePlot.makeplot.quicklist) names.add(((QuickAction)o).name);
		assertTrue(names.contains("block") && names.contains("zone"));
		int n = h.log.size();
		// The zone quick action runs with a null event; its command is checked after index n.
		HostFixture.onEdt(() -> ((QuickAction)MakePlot.makeplot.quicklist.get(names.indexOf("zone"))).actionPerformed(null));
		assertTrue(HostFixture.waitFor(() -> view("zone") != null && drawn(view("zone").plotpane).contains(605f), 10000));
		assertTrue(h.log.subList(n, h.log.size()).contains("block altplot zone block lblue"));
		// the current plot joins the list under a name of the user's, and the list dialog moves it to the top
		answer("Add current plot to quick list:", d -> { HostFixture.find(d, JTextField.class).setText("pj-quick"); click(d, "OK"); });
		// The Reminder that follows adding to the list is confirmed too.
		answer("Reminder:", d -> click(d, "OK"));
		HostFixture.onEdt(() -> {
			Manager.getViewManager().setSelectedView(view("zone"));
			MakePlot.makeplot.actionPerformed(new ActionEvent(new JMenuItem(MakePlot.sAdd), 0, MakePlot.sAdd));
		});
		assertTrue(HostFixture.waitFor(() -> MakePlot.makeplot.quicklist.size() == names.size()+1, 10000));
		HostFixture.onEdt(() -> {
			// setup fills the dialog's list, the new last entry is moved to the top and read
			// applies it. Both the quick list and menu item 3 of mQuick must then show it. The
			// entry is removed and applied again, so the list returns to its former size.
			QuickListDialog qld = new QuickListDialog();
			qld.setup(null);
			Object added = qld.dlm.remove(qld.dlm.size()-1);
			qld.dlm.add(0, added);
			qld.read(null);
			assertEquals("pj-quick", ((QuickAction)MakePlot.makeplot.quicklist.get(0)).name);
			assertEquals("pj-quick", ((JMenuItem)MakePlot.makeplot.mQuick.getMenuComponent(3)).getText());
			qld.dlm.remove(0);
			qld.read(null);
		});
		assertEquals(names.size(), MakePlot.makeplot.quicklist.size());
	}

	@Test
	public void profileFailureEnvelopeAndLinerPlots() throws Exception {
		StubHost h = host();
		final ProfileTool pt = (ProfileTool)PlotBar.tpiProfile.tp;
		// The real points 602,602 and 604,604 are turned into pixels and fed as press, drag and
		// release, which draws the profile line across the block. Pick type and content are then
		// set directly.
		HostFixture.onEdt(() -> {
			PlotBar.tpiProfile.execute();
			PlotPane vp = Manager.getViewPane();
			IVect a = new IVect(), b = new IVect();
			vp.viewport.realToPort(new RVect(602, 602), a);
			vp.viewport.realToPort(new RVect(604, 604), b);
			pt.mousePressed(new MouseEvent(vp, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, a.x, a.y, 1, false));
			pt.mouseDragged(new MouseEvent(vp, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, b.x, b.y, 0, false));
			pt.mouseReleased(new MouseEvent(vp, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, b.x, b.y, 1, false));
			pt.picktype = "sxx";
			pt.pickcontent = "Total xx-stress <sxx fill>";
		});
		answer("Plot", d -> click(d, "OK"));
		SwingUtilities.invokeLater(() -> pt.actionPerformed(new ActionEvent(pt, 0, ProfileTool.sProfile)));
		assertTrue(HostFixture.waitFor(() -> view("Profile:sxx") != null && drawn(view("Profile:sxx").plotpane).size() > 100, 10000));
		// The pline settings command is matched by its start and its tail only.
		assertTrue(h.waitForCommand("block giicset pline (60", 1000).endsWith(" 50"));
		assertNotNull(h.waitForCommand("block altplot pen pline 1 sxx line", 1000));
		// failure envelope with the user's Mohr-Coulomb parameters
		final FailTool ft = (FailTool)PlotBar.tpiFail.tp;
		HostFixture.onEdt(() -> PlotBar.tpiFail.execute());
		// The first two list inputs take cohesion and friction, as the prop command below shows
		// them: 2e6 becomes 2000000.0 and 30 becomes 30.0.
		answer("Mohr-Coulomb Failure Envelope Settings", d -> {
			((ListDialog)d).iList[0].tf.setText("2e6");
			((ListDialog)d).iList[1].tf.setText("30");
			click(d, "OK");
		});
		// The flag is set only once the sParam action returns, which for its modal dialog is after
		// the dialog has closed.
		final java.util.concurrent.atomic.AtomicBoolean set = new java.util.concurrent.atomic.AtomicBoolean();
		SwingUtilities.invokeLater(() -> { ft.actionPerformed(new ActionEvent(ft, 0, FailTool.sParam)); set.set(true); });
		// as a user does: Create once the settings dialog has closed and its window events are handled
		assertTrue(HostFixture.waitFor(() -> set.get(), 10000));
		Thread.sleep(500);
		SwingUtilities.invokeLater(() -> ft.actionPerformed(new ActionEvent(ft, 0, FailTool.sCreate)));
		// 2e6 is the cohesion, so its presence in the drawn numbers shows the envelope used the
		// typed values.
		assertTrue(HostFixture.waitFor(() -> view("Failure M-C") != null && drawn(view("Failure M-C").plotpane).contains(2e6f), 10000));
		assertNotNull(h.waitForCommand("prop mat 1  cohesion 2000000.0 friction 30.0", 1000));
		// moment-thrust plot of a liner's property, picked in the popup of the icon
		HostFixture.onEdt(() -> Manager.getMainFrame().setTool(null));
		Manager.getBridge().commandPush("block struct liner create begin 602,604 end 604,604");
		Manager.getBridge().requestModelData();
		// The icon must be enabled from the liner flag in the model data before it can be used.
		assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().bAnyLiners && PlotBar.iLinerMomentThrust.isEnabled(), 10000));
		HostFixture.onEdt(() -> click(Manager.getMainFrame().getContentPane(), "Plot"));
		assertTrue(HostFixture.waitFor(() -> PlotBar.iLinerMomentThrust.isShowing(), 5000));
		HostFixture.onEdt(() -> {
			PlotBar.iLinerMomentThrust.execute();
			// execute shows a popup; the first element of the selected menu path is that popup,
			// and its "Property id 1" entry is clicked.
			click((Container)MenuSelectionManager.defaultManager().getSelectedPath()[0], "Property id 1");
		});
		assertTrue(HostFixture.waitFor(() -> view("block altplot moment_thrust smat=1") != null, 10000));
	}

	@Test
	public void contourColoursAndPlotManager() throws Exception {
		StubHost h = host();
		// The dialog answer picks the Blue-Red scale and executes it.
		answer("Plot Contour Color Settings", d -> { click(d, "Blue-Red"); click(d, "Execute"); });
		SwingUtilities.invokeLater(() -> PlotBar.spiSetFilColor.execute());
		assertNotNull(h.waitForCommand("filcolor 2", 10000));
		// The colour table is read back from the program's state, so this waits until the host's
		// reply is taken in.
		assertTrue(HostFixture.waitFor(() -> colscal.icolor2[0] == 1 && colscal.icolor2[12] == 7, 10000));
		// filcolor 1 is sent once the check has passed.
		Manager.getBridge().commandPush("filcolor 1");
		// the manager drops one plot, renames one (its command dialog) and puts it first
		Manager.getBridge().commandPush("!newplot block ;;pj-a");
		Manager.getBridge().commandPush("!newplot block ;;pj-b");
		assertTrue(HostFixture.waitFor(() -> view("pj-a") != null && view("pj-b") != null, 10000));
		// The window of pj-a is kept, so the test can later check that removing the view disposed
		// it.
		final Window wa = SwingUtilities.getWindowAncestor(view("pj-a"));
		final PlotListDialog pld = new PlotListDialog();
		answer("Plot information", d -> { HostFixture.find(d, JTextField.class).setText("pj-c"); click(d, "OK"); });
		// setup fills the manager's list. pj-a is dropped, pj-b is moved to the top and renamed
		// through editItem, which opens the Plot information dialog, and read applies it all.
		HostFixture.onEdt(() -> {
			pld.setup(null);
			pld.dlm.removeElement(view("pj-a"));
			Object b = view("pj-b");
			pld.dlm.removeElement(b);
			pld.dlm.add(0, b);
			pld.editItem(0);
			pld.read(null);
		});
		assertTrue(HostFixture.waitFor(() -> view("pj-c") != null, 5000));
		// After read, the renamed view sits at index 1 just behind the model view, and pj-a is
		// gone with its window no longer displayable.
		assertEquals(view("pj-c"), Manager.getViewManager().getViewAt(1));
		assertEquals("pj-c", Manager.getViewManager().getTitleAt(1));
		assertEquals("Model", Manager.getViewManager().getTitleAt(0));
		assertEquals(null, view("pj-a"));
		assertFalse(wa.isDisplayable());
		HostFixture.onEdt(() -> Manager.getViewManager().removeViewAt(1));
	}

	@Test
	public void closingAPlotWindowBeforeTheSelectedOneKeepsItSelected() throws Exception {
		host();
		Manager.getBridge().commandPush("!newplot block ;;pj-one");
		Manager.getBridge().commandPush("!newplot block ;;pj-two");
		assertTrue(HostFixture.waitFor(() -> view("pj-one") != null && view("pj-two") != null, 10000));
		final Object[] seen = new Object[2];
		HostFixture.onEdt(() -> {
			seen[0] = view("pj-two");
			Manager.getViewManager().setSelectedView(view("pj-two"));
			Window w = SwingUtilities.getWindowAncestor(view("pj-one"));
			// Closing the window of the other view is dispatched on the event thread; the selected
			// view is read right after and must be unchanged.
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			seen[1] = Manager.getViewManager().getSelectedView();
		});
		assertEquals(seen[0], seen[1]);
	}

	@Test
	public void labelsTakeTheColourChosenInTheLabelDialog() throws Exception {
		StubHost h = host();
		Manager.getBridge().commandPush("!newplot block ;;pj-label");
		assertTrue(HostFixture.waitFor(() -> view("pj-label") != null, 10000));
		final LabItemDialog lid = MakePlot.makeplot.lid;
		final Object[] shown = new Object[1];
		// For each label, the first bSet click starts a new one and the second confirms it, with
		// text at 603,604 in the given colour.
		answer("Plot Label Edit", d -> {
			for (String[] l : new String[][] { { "one", "blue" }, { "two", "green" } }) {
				lid.bSet.doClick(); // New
				lid.rbTxt.doClick();
				lid.iTit.tf.setText(l[0]);
				lid.iX1.tf.setText("603");
				lid.iY1.tf.setText("604");
				lid.cbColor.setSelectedItem(l[1]);
				lid.bSet.doClick(); // OK
			}
			lid.lElem.setSelectedIndex(0); // label 1 picked again, as for an edit
			shown[0] = lid.cbColor.getSelectedItem();
			lid.runOk();
		});
		HostFixture.onEdt(() -> Manager.getViewManager().setSelectedView(view("pj-label")));
		// The label edit action opens its modal dialog, so it is started later; the answer thread
		// fills it.
		SwingUtilities.invokeLater(() -> MakePlot.makeplot.actionPerformed(new ActionEvent(new JMenuItem(MakePlot.sEditlab), 0, MakePlot.sEditlab)));
		assertNotNull(h.waitForCommand("block altplot block label 1 blue label 2 green", 10000));
		// The colour shown when label 1 is picked again must be its own, blue, not the colour of
		// the label added last.
		assertEquals("blue", shown[0]);
	}

	@Test
	public void zoomRotatePanViewRangeAndLegend() throws Exception {
		host();
		Manager.getBridge().commandPush("model title");
		Manager.getBridge().commandPush("pj view title");
		Manager.getBridge().commandPush("!newplot block ;;pj-view");
		assertTrue(HostFixture.waitFor(() -> view("pj-view") != null && drawn(view("pj-view").plotpane).contains(605f), 10000));
		final PlotPane pp = view("pj-view").plotpane;
		// The legend must show a caption starting with the title text sent above.
		assertTrue(HostFixture.waitFor(() -> pp.pLegend.matchCaptionTextStartsWith("pj view title") != null, 5000));
		final MenuViewport mv = Manager.getMainFrame().mViewport;
		// The array holds four values: the radius before and after Magnify, the orientation after
		// CCW, and the shift of the centre x after Right.
		final float[] v = new float[4];
		HostFixture.onEdt(() -> {
			Manager.getViewManager().setSelectedView(view("pj-view"));
			v[0] = pp.viewport.getRealRadius();
			mv.actionPerformed(new ActionEvent(new JButton(MenuViewport.sMagnify), 0, MenuViewport.sMagnify));
			v[1] = pp.viewport.getRealRadius();
			mv.actionPerformed(new ActionEvent(new JButton(MenuViewport.sCCW), 0, MenuViewport.sCCW));
			v[2] = pp.viewport.getRealOrientation();
			float x = pp.viewport.getRealCenter().x;
			mv.actionPerformed(new ActionEvent(new JButton(MenuViewport.sRight), 0, MenuViewport.sRight));
			v[3] = pp.viewport.getRealCenter().x - x;
		});
		assertTrue(v[1] < v[0]);
		assertTrue(v[2] != 0);
		assertTrue(v[3] != 0);
		// The fields are taken in the order collect finds them; the assertions after show them as
		// centre x, centre y and radius, the last set to 0.
		answer("View parameters", d -> {
			List<JTextField> tf = new ArrayList<JTextField>();
			collect(d, tf);
			tf.get(0).setText("603");
			tf.get(1).setText("604");
			tf.get(2).setText("2");
			tf.get(3).setText("0");
			click(d, "OK");
		});
		HostFixture.onEdt(() -> {
			Manager.getViewManager().setSelectedView(view("pj-view"));
			mv.inputView();
		});
		assertEquals(2f, pp.viewport.getRealRadius(), 1e-4f);
		assertEquals(604f, pp.viewport.getRealCenter().y, 1e-4f);
		// The viewport is reset, so later tests see the default view.
		HostFixture.onEdt(() -> mv.actionPerformed(new ActionEvent(new JButton(MenuViewport.sReset), 0, MenuViewport.sReset)));
	}

	/**
	 * Depth-first collection of text fields; a text field is added but not searched inside.
	 */
	static void collect(Container c, List<JTextField> tf) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTextField) tf.add((JTextField)k);
			else if (k instanceof Container) collect((Container)k, tf);
		}
	}

	@Test
	public void saveViewAsGifPrintToFileAndReadTheDxf() throws Exception {
		StubHost h = host();
		File dir = new File(System.getProperty("java.io.tmpdir"));
		final File gif = new File(dir, "pj-view.gif"), dxf = new File(dir, "pj-print.dxf");
		// Both files are deleted first, so the length checks below only see output written by this
		// test.
		gif.delete();
		dxf.delete();
		Manager.getBridge().commandPush("!saveview " + gif.getPath());
		assertTrue(HostFixture.waitFor(() -> gif.length() > 6, 10000));
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(gif)) { in.read(head); }
		// Every GIF file starts with the ASCII bytes "GIF8", which proves a GIF image was written.
		assertEquals("GIF8", new String(head));
		// the print setup as the user left it: AutoCAD DXF to a file; File > Print plot of the model view
		PlotPrintInfo.getInstance();
		// Each entry is looked up by section and key; the values set here are reset in finally, so
		// other tests keep the print setup as it was.
		GiicInfo mode = GiicInfo.getGiicInfo(GiicInfo.findGiicInfo(new GiicInfo("PrintSetup", "plotmode", "0")));
		GiicInfo file = GiicInfo.getGiicInfo(GiicInfo.findGiicInfo(new GiicInfo("PrintSetup", "filename", "udec")));
		GiicInfo port = GiicInfo.getGiicInfo(GiicInfo.findGiicInfo(new GiicInfo("PrintSetup", "portname", null)));
		mode.setValue(8);
		file.setValue(dxf.getPath());
		port.setValue((String)null);
		try {
			HostFixture.onEdt(() -> {
				Manager.getViewManager().setSelectedIndex(0);
				Manager.getMainFrame().printPlot();
			});
			assertTrue(HostFixture.waitFor(() -> dxf.length() > 0, 10000));
			// Printing the model view also sends this plot setting to the host.
			assertNotNull(h.waitForCommand("block giicset plot dxf 16", 1000));
		} finally {
			mode.resetValue();
			file.resetValue();
			port.resetValue();
		}
		// the DXF read into the model view as its image
		final PlotPane vp = Manager.getViewPane();
		answer("DXF Reader", d -> click(d, "OK"));
		// The DXF file written above is loaded into the model view's image display; 605 among its
		// numbers shows the block outline came through.
		HostFixture.onEdt(() -> ReadDXF.load(dxf.getPath(), vp.displayDXF, vp.pLegend));
		assertTrue(drawn(vp.displayDXF).contains(605f));
		// The images are cleared, so the model view draws no DXF in later tests.
		HostFixture.onEdt(() -> vp.clearImages());
	}
}
