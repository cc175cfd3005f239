/*
 * Runs Settings, Material and Run bar jobs against the HostFixture host, each on a block of its
 * own from UtilSetRunJobsTest.block, and checks the commands the host logs. A job's dialog is
 * opened with invokeLater because it is modal and would block the caller. shown waits for the
 * dialog, the test edits its pane on the event thread through onEdt, and press clicks a button. n,
 * the log size taken at the start, is passed to since with each expected command.
 */
package gui.main.set;

import static gui.main.tools.UtilSetRunJobsTest.press;
import static gui.main.tools.UtilSetRunJobsTest.shown;
import static gui.main.tools.UtilSetRunJobsTest.since;
import static org.junit.Assert.assertTrue;

import gui.kernel.Bridge;
import gui.kernel.plot.Display;
import gui.kernel.plot.PlotPane3;
import gui.main.HostFixture;
import gui.main.Manager;
import gui.main.com.acom;
import gui.main.tools.MatBar;
import gui.main.tools.RunBar;
import gui.main.tools.UtilSetRunJobsTest;
import host.StubHost;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Settings and Run bar jobs, on blocks of their own near x=720. */
public class SetRunJobsTest {

	/** The pane of the icon's dialog, built as its first run builds it. */
	@SuppressWarnings("unchecked")
	static <T> T pane(SetPaneIcon i) throws Exception {
		// setup builds the dialog's panes, so getTopPane can return the pane before the dialog is
		// shown. The test keeps this reference and edits the same pane once the dialog opens.
		HostFixture.onEdt(() -> i.bd.setup());
		return (T)i.bd.getTopPane();
	}

	@Test
	public void gravityRetriedAfterABadValueThenDamping() throws Exception {
		StubHost h = UtilSetRunJobsTest.block(720, 0);
		int n = h.log.size();
		GravityPane g = pane(SetBar.spiSetGrav);
		try {
			SwingUtilities.invokeLater(() -> SetBar.spiSetGrav.execute());
			JDialog d = shown("Gravity settings");
			// "ten" is not a number. Vertical is turned off so that the angle field is used.
			HostFixture.onEdt(() -> { g.iMag.tf.setText("ten"); if (g.cbVertical.isSelected()) g.cbVertical.doClick(); g.iAngle.tf.setText("10"); });
			press(d, "Execute");
			shown("Warning: Bad input").dispose(); // the dialog comes back for a correction
			// After the warning is closed, the gravity dialog is shown again with the pane as
			// edited.
			assertTrue(HostFixture.waitFor(d::isShowing, 10000));
			HostFixture.onEdt(() -> g.iMag.tf.setText("9.81"));
			press(d, "Execute");
			// At 10 degrees, 9.81 × sin 10° ≈ 1.7035 gives x, and −9.81 × cos 10° ≈ −9.6610 gives
			// y.
			assertTrue(HostFixture.waitFor(() -> since(h, n, "block mechanical gravity 1.7034887 -9.660964"), 10000)); // 9.81 at 10 degrees from -y
			// The host's gravity is also read back into acom.gravy.
			assertTrue(HostFixture.waitFor(() -> acom.gravy == -9.660964f, 10000));
			DampingPane p = pane(SetBar.spiDamping);
			SwingUtilities.invokeLater(() -> SetBar.spiDamping.execute());
			JDialog dd = shown(SetBar.slDamping);
			HostFixture.onEdt(() -> { p.rbLocal.doClick(); p.ibLocal.tf.setText("0.8"); });
			press(dd, "Execute");
			assertTrue(HostFixture.waitFor(() -> since(h, n, "block mechanical damping local=0.8"), 10000));
		} finally {
			// Gravity is set back to zero even when an assertion fails, so later tests on the same
			// host start without it.
			Manager.getBridge().commandPush("block mechanical gravity 0.0 0.0");
		}
	}

	@Test
	public void flowSettingsAndFlowType() throws Exception {
		StubHost h = UtilSetRunJobsTest.block(720, 20);
		int n = h.log.size();
		Manager.getBridge().commandPush("block fluid clear steady-state on");
		Manager.getBridge().requestModelData();
		// Model data is requested so the program reads back the flow type the command set; steady
		// state reads as 1.
		assertTrue(HostFixture.waitFor(() -> Manager.getConfigInfo().flowtype.getInt() == 1, 10000));
		FlowPaneSteady p = pane(SetBar.spiSetFlowSteady);
		SwingUtilities.invokeLater(() -> SetBar.spiSetFlowSteady.execute());
		JDialog d = shown("Fluid flow settings: Steady state");
		// cbOn is clicked only when it is unselected, so flow ends up on whatever its start state.
		// 0.25 goes out as aperture-max-ratio.
		HostFixture.onEdt(() -> { if (!p.cbOn.isSelected()) p.cbOn.doClick(); p.ibCapRatio.tf.setText("0.25"); });
		press(d, "Execute");
		assertTrue(HostFixture.waitFor(() -> since(h, n, "block fluid flow on"), 10000));
		assertTrue(HostFixture.waitFor(() -> since(h, n, "block fluid aperture-max-ratio 0.25"), 10000));
		SwingUtilities.invokeLater(() -> MatBar.spiSetFluid.execute()); // the fluid properties, from the Material bar
		JDialog f = shown(MatBar.slSetFluid);
		UtilSetRunJobsTest.put(f, "Density", "1010");
		press(f, "Execute");
		assertTrue(HostFixture.waitFor(() -> since(h, n, "block fluid property density=1010.0"), 10000));
		// Menu item 1 of the flow icon clears and sets incompressible flow, which reads back as
		// flow type 2.
		HostFixture.onEdt(() -> SetBar.setflowicon.pmenu.mi[1].doClick()); // (2) incompressible
		assertTrue(HostFixture.waitFor(() -> since(h, n, "set flow=clear incompressible"), 10000));
		Manager.getBridge().requestModelData();
		assertTrue(HostFixture.waitFor(() -> Manager.getConfigInfo().flowtype.getInt() == 2, 10000));
		HostFixture.onEdt(() -> SetBar.setflowicon.pmenu.mi[0].doClick()); // back to steady state
		assertTrue(HostFixture.waitFor(() -> since(h, n, "set flow=clear steady-state"), 10000));
		// This leaves steady state in the program's data for later tests.
		Manager.getBridge().requestModelData();
	}

	@Test
	public void cyclingUntilStopWithPlotUpdatesThenThermalCycle() throws Exception {
		StubHost h = UtilSetRunJobsTest.block(720, 40);
		int n = h.log.size();
		// Opens a block plot so that the Cycle dialog's plot updates have a view to refresh.
		Manager.getBridge().commandPush("!newplot block ;;run11 cycling");
		assertTrue(HostFixture.waitFor(() -> Manager.getViewManager().getSelectedView() instanceof PlotPane3, 10000));
		CyclePane1 c = pane(RunBar.spiCycle1);
		HostFixture.onEdt(() -> { // the Cycle dialog with no limit and a plot update each half second
			c.init();
			if (!c.cbMech.isSelected()) c.cbMech.doClick();
			c.rbNoStop.doClick();
			c.cibUpdate.cb.setSelected(true);
			c.cibUpdate.tf.setText("0.5");
			c.execute();
		});
		assertTrue(HostFixture.waitFor(() -> since(h, n, "block cycle"), 10000));
		assertTrue(HostFixture.waitFor(() -> Bridge.cyclingDialog.isVisible(), 10000));
		Display d = ((PlotPane3)Manager.getViewManager().getSelectedView()).plotpane.display;
		// The list is emptied first, so finding data afterwards proves a refresh happened while
		// cycling. The check holds the display's lock so the list cannot change in the middle of
		// it.
		d.resetList(); // the plot comes back while cycling: from the timer's refresh request
		assertTrue(HostFixture.waitFor(() -> { synchronized (d) { d.getFloatList().reset(); return !d.getFloatList().isReadEnd(); } }, 10000));
		assertTrue(Bridge.cyclingDialog.isVisible());
		// Stop interrupts the unlimited run: the console reports the step and the cycling dialog
		// closes.
		press(Bridge.cyclingDialog, "Stop");
		assertTrue(HostFixture.waitFor(() -> Manager.getConsole().taOutput.getText().contains("Interrupted at step"), 10000));
		assertTrue(HostFixture.waitFor(() -> !Bridge.cyclingDialog.isVisible(), 10000));
		// Plot updates are turned off and the plot view removed, so the thermal run below has no
		// plot to refresh.
		HostFixture.onEdt(() -> { c.cibUpdate.cb.setSelected(false); Manager.getViewManager().removeViewAt(Manager.getViewManager().getSelectedIndex()); });
		CyclePane2 t = pane(RunBar.spiCycle2);
		// The thermal run uses 300 steps with 4 thermal substeps, and the console reports the step
		// count when done.
		HostFixture.onEdt(() -> { t.init(); t.cibThSteps.setText("300"); t.iNtherm.tf.setText("4"); t.execute(); });
		assertTrue(HostFixture.waitFor(() -> since(h, n, "block thermal substep-thermal 4"), 10000));
		assertTrue(HostFixture.waitFor(() -> since(h, n, "block thermal cycle  step 300"), 10000));
		assertTrue(HostFixture.waitFor(() -> Manager.getConsole().taOutput.getText().contains("(300 steps)"), 10000));
	}
}
