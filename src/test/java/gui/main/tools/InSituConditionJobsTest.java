package gui.main.tools;

import static gui.main.tools.AlterInSituStructJobsTest.block;
import static gui.main.tools.AlterInSituStructJobsTest.box;
import static gui.main.tools.AlterInSituStructJobsTest.dialog;
import static gui.main.tools.AlterInSituStructJobsTest.execute;
import static gui.main.tools.AlterInSituStructJobsTest.open;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gui.main.HostFixture;
import gui.main.Manager;
import host.StubHost;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/** In Situ bar condition jobs: initial, in-situ, boundary, fluid and thermal conditions. */
public class InSituConditionJobsTest {

	static void pick(JTree t, DefaultMutableTreeNode n) {
		t.setSelectionPath(new TreePath(n.getPath()));
	}

	/** Queues velocity-x over x0-1..x0+1, then stress over x1-1..x1+1, in one batch. */
	static void velocityThenStress(JTree t, DefaultMutableTreeNode root, BaseRangePane rp, float x0, float x1) throws Exception {
		HostFixture.onEdt(() -> { pick(t, (DefaultMutableTreeNode)root.getChildAt(1).getChildAt(0)); box(rp, x0-1, -1, x0+1, 11); });
		dialog(() -> rp.applyRange(), "1e-3");
		HostFixture.onEdt(() -> { pick(t, (DefaultMutableTreeNode)root.getChildAt(0).getChildAt(0)); box(rp, x1-1, -1, x1+1, 11); });
		dialog(() -> rp.applyRange(), "-1e6", "", "", "0", "", "", "-2e6");
	}

	@After
	public void closeTool() throws Exception {
		AlterInSituStructJobsTest.cleanUp();
	}

	@Test
	public void initialAndInsituStress() throws Exception {
		block(400, 0, 5);
		StubHost h = AlterInSituStructJobsTest.h;
		IniTool t = open(RunPane.tbInsitu.tpiIni);
		HostFixture.onEdt(() -> { t.listZone.setSelectedIndex(2); box(t.rangepane, 399, -1, 411, 11); });
		dialog(() -> t.rangepane.applyRange(), "-1e6");
		HostFixture.onEdt(() -> t.rbGp.doClick());
		dialog(() -> t.setAll(), "0");
		HostFixture.onEdt(() -> { t.rbZone.doClick(); t.rangepane.rangemode = 0; }); // Set all in single-pick mode
		dialog(() -> t.setAll(), "-3e6");
		execute(t);
		// each line keeps the type it was applied to
		assertNotNull(h.waitForCommand("block zone init stress-yy -1000000.0", 10000));
		assertNotNull(h.waitForCommand("block gridpoint init disp-x 0.0", 10000));
		assertNotNull(h.waitForCommand("block zone init stress-yy -3000000.0", 10000));
		InsituTool s = open(RunPane.tbInsitu.tpiInsitu);
		HostFixture.onEdt(() -> box(s.rangepane, 399, -1, 411, 11));
		dialog(() -> s.rangepane.applyRange(), "-2e6", "", "", "0", "", "", "-4e6");
		execute(s);
		assertNotNull(h.waitForCommand("block insitu stress -2000000.0,0.0,-4000000.0", 10000));
	}

	@Test
	public void exteriorInteriorAndBoundaryElements() throws Exception {
		block(420, 0, 5);
		StubHost h = AlterInSituStructJobsTest.h;
		BoundTool b = open(RunPane.tbInsitu.tpiBound);
		HostFixture.onEdt(() -> {
			pick(b.treeApply, (DefaultMutableTreeNode)b.rootApplyTreeNode.getChildAt(1).getChildAt(1));
			box(b.rangepane, 419, -1, 431, 1);
		});
		dialog(() -> b.rangepane.applyRange(), "-1e-5");
		execute(b);
		assertNotNull(h.waitForCommand("block gridpoint apply velocity-y -1", 10000));
		assertTrue(HostFixture.waitFor(() -> {
			for (BoundGpData g : ZoneData.exbound) if (g.y == 0 && g.x >= 420 && g.x <= 430 && g.iy == 4 && g.ix == 0) return true;
			return false;
		}, 10000));
		InteriorTool i = open(RunPane.tbInsitu.tpiInterior);
		HostFixture.onEdt(() -> {
			pick(i.treeApply, (DefaultMutableTreeNode)i.rooApplyTreeNode.getChildAt(2).getChildAt(0));
			box(i.rangepane, 424, 4, 426, 6);
		});
		dialog(() -> i.rangepane.applyRange(), "5e3");
		execute(i);
		assertNotNull(h.waitForCommand("block gridpoint apply-interior force-x 5", 10000));
		gui.main.ConfigInfo ci = Manager.getConfigInfo();
		HostFixture.onEdt(() -> { ci.usebe.setValue(true); Manager.getMainFrame().updateForConfig(); });
		InSituBar.BEIcon be = RunPane.tbInsitu.iBE;
		try {
			assertTrue(be.isEnabled());
			SwingUtilities.invokeLater(() -> be.doClick());
			assertTrue(HostFixture.waitFor(() -> be.bdBE != null && be.bdBE.isShowing(), 5000));
			HostFixture.onEdt(() -> {
				be.cbHalf.doClick();
				be.ibDens.tf.setText("2600"); be.ibBulk.tf.setText("1e9"); be.ibShear.tf.setText("5e8");
				be.bdBE.runOk();
			});
			assertNotNull(h.waitForCommand("block boun-elem half", 10000));
			assertNotNull(h.waitForCommand("block boun-elem prop  dens=2600 bulk=1e9 shear=5e8", 10000));
		} finally {
			HostFixture.onEdt(() -> { ci.usebe.setValue(false); Manager.getMainFrame().updateForConfig(); });
		}
	}

	@Test
	public void mixedBatchKeepsEachPrefix() throws Exception {
		block(480, 0, 5);
		StubHost h = AlterInSituStructJobsTest.h;
		BoundTool b = open(RunPane.tbInsitu.tpiBound);
		velocityThenStress(b.treeApply, b.rootApplyTreeNode, b.rangepane, 480, 490);
		HostFixture.onEdt(() -> { box(b.rangepane, 484, -1, 486, 11); b.zero(); }); // after stress, still at gridpoints
		execute(b);
		assertNotNull(h.waitForCommand("block gridpoint apply xvel 0 yvel 0 range pos-x 484,486", 10000));
		assertNotNull(h.waitForCommand("block gridpoint apply velocity-x 1E-3 range pos-x 479,481", 10000));
		assertNotNull(h.waitForCommand("block edge apply stress -1000000.0,0.0,-2000000.0 range pos-x 489,491", 10000));
		InteriorTool i = open(RunPane.tbInsitu.tpiInterior);
		velocityThenStress(i.treeApply, i.rooApplyTreeNode, i.rangepane, 483, 487);
		execute(i);
		assertNotNull(h.waitForCommand("block gridpoint apply-interior velocity-x 1E-3 range pos-x 482,484", 10000));
		assertNotNull(h.waitForCommand("block edge apply-interior stress -1000000.0,0.0,-2000000.0 range pos-x 486,488", 10000));
	}

	@Test
	public void fluidConditions() throws Exception {
		HostFixture.host();
		gui.main.ConfigInfo ci = Manager.getConfigInfo();
		HostFixture.onEdt(() -> { ci.fluid = true; Manager.getMainFrame().updateForConfig(); });
		Manager.getBridge().commandPush("block config fluid");
		try {
			block(440, 0, 0);
			block(450, 0, 0);
			StubHost h = AlterInSituStructJobsTest.h;
			assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().bAnyDomains, 10000));
			PFixTool p = open(RunPane.tbInsitu.tpiPFix);
			HostFixture.onEdt(() -> box(p.rangepane, 445, -1, 455, 11));
			dialog(() -> p.rangepane.applyRange(), "1e5");
			execute(p);
			assertNotNull(h.waitForCommand("block domain fix pore-pressure 1", 10000));
			IniFluidTool f = open(RunPane.tbInsitu.tpiIniFluid);
			HostFixture.onEdt(() -> { f.rbDomain.doClick(); f.listDomain.setSelectedValue(f.listDomain.getModel().getElementAt(f.listDomain.getModel().getSize()-1), false); box(f.rangepane, 445, -1, 455, 11); });
			dialog(() -> f.rangepane.applyRange(), "0.5");
			execute(f);
			assertNotNull(h.waitForCommand("block domain initial sat 0.5", 10000));
			FluidBoundTool b = open(RunPane.tbInsitu.tpiFluidBound);
			HostFixture.onEdt(() -> { b.listExBound.setSelectedIndex(0); box(b.rangepane, 439, -1, 461, 1); assertTrue(b.rangepane.applyRange()); });
			execute(b);
			assertNotNull(h.waitForCommand("block edge apply impermeable", 10000));
			HostFixture.onEdt(() -> { box(b.rangepane, 439, -1, 461, 1); b.setAll(); }); // every boundary edge, not the range
			execute(b);
			assertTrue(HostFixture.waitFor(() -> { synchronized (h.log) { return h.log.contains("block edge apply impermeable"); } }, 10000));
			WellTool w = open(RunPane.tbInsitu.tpiWell);
			dialog(() -> {
				gui.kernel.plot.Viewport v = w.getViewport();
				w.mousePressed(new MouseEvent(w.getVFPane(), MouseEvent.MOUSE_PRESSED, 0, 0, v.realToPortX(450, 5), v.realToPortY(450, 5), 1, false, MouseEvent.BUTTON1));
			}, "-2.5e-3");
			execute(w);
			assertNotNull(h.waitForCommand("well flow -0.0025 atdomain", 10000));
		} finally {
			Manager.getBridge().commandPush("block config");
			Manager.getBridge().requestModelData();
			HostFixture.onEdt(() -> { ci.fluid = false; Manager.getMainFrame().updateForConfig(); });
		}
	}

	@Test
	public void thermalConditions() throws Exception {
		HostFixture.host();
		gui.main.ConfigInfo ci = Manager.getConfigInfo();
		HostFixture.onEdt(() -> { ci.thermal = true; Manager.getMainFrame().updateForConfig(); });
		try {
			block(470, 0, 5);
			StubHost h = AlterInSituStructJobsTest.h;
			TFixTool t = open(RunPane.tbInsitu.tpiTFix);
			HostFixture.onEdt(() -> box(t.rangepane, 469, -1, 481, 1));
			dialog(() -> t.rangepane.applyRange(), "20");
			execute(t);
			assertNotNull(h.waitForCommand("block gridpoint thermal-apply temperature 20", 10000));
			IniTempTool i = open(RunPane.tbInsitu.tpiIniTemp);
			HostFixture.onEdt(() -> box(i.rangepane, 469, -1, 481, 11));
			dialog(() -> i.rangepane.applyRange(), "15");
			execute(i);
			assertNotNull(h.waitForCommand("block gridpoint init temperature 15", 10000));
			ThAppTool a = open(RunPane.tbInsitu.tpiThApp);
			HostFixture.onEdt(() -> box(a.rangepane, 469, 9, 481, 11));
			dialog(() -> a.rangepane.applyRange(), "10", "25");
			execute(a);
			assertNotNull(h.waitForCommand("block edge apply convection 10.0 25.0", 10000));
			ThSourceTool s = open(RunPane.tbInsitu.tpiThSource);
			HostFixture.onEdt(() -> box(s.rangepane, 474, 4, 476, 6));
			dialog(() -> s.rangepane.applyRange(), "100", "0");
			execute(s);
			assertNotNull(h.waitForCommand("block gridpoint thermal-apply volume-source 100.0 0.0", 10000));
		} finally {
			HostFixture.onEdt(() -> { ci.thermal = false; Manager.getMainFrame().updateForConfig(); });
		}
	}
}
