/*
 * Drives the structure-bar tools on a small block model and checks the commands each one sends to
 * the host, found by prefix in StubHost's command log. Each test builds blocks with block(...) and
 * opens a tool with open(StructBar.tpi...). It then gives input through dialog(...) answers,
 * direct mouse events or range boxes, and calls execute(...). waitForCommand polls the log every
 * 50 ms for up to 10 s. structureBar turns the usestruct setting on first; closeTool deletes the
 * structures in the test area, calls cleanUp and restores the setting.
 */
package gui.main.tools.struct;

import static gui.main.tools.AlterInSituStructJobsTest.block;
import static gui.main.tools.AlterInSituStructJobsTest.dialog;
import static gui.main.tools.AlterInSituStructJobsTest.execute;
import static gui.main.tools.AlterInSituStructJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gui.main.HostFixture;
import gui.main.Manager;
import gui.main.tools.AlterInSituStructJobsTest;
import gui.util.RVect;
import host.StubHost;

import java.util.ArrayList;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Structure bar jobs. */
public class StructJobsTest {

	/**
	 * The setting as found before the test; closeTool writes it back.
	 */
	boolean usestruct;

	@Before
	public void structureBar() throws Exception {
		HostFixture.host();
		usestruct = Manager.getConfigInfo().usestruct.getBoolean();
		// The setting change and updateForConfig run together on the event thread, so the frame is
		// updated for the new value before the test opens any StructBar tool.
		HostFixture.onEdt(() -> { Manager.getConfigInfo().usestruct.setValue(true); Manager.getMainFrame().updateForConfig(); });
	}

	@After
	public void closeTool() throws Exception {
		// The range x 490..540, y -5..20 covers every element these tests create (x 500 to 531, y
		// -1 to 11), so beams, cables and rockbolts are removed even when a test failed midway.
		for (String k : new String[] { "beam", "cable", "rockbolt" })
			Manager.getBridge().commandPush("block struct " + k + " delete range pos-x 490,540 pos-y -5,20");
		AlterInSituStructJobsTest.cleanUp();
		// Restored last, after cleanUp, and on the event thread like the change in structureBar.
		HostFixture.onEdt(() -> {
			Manager.getConfigInfo().usestruct.setValue(usestruct);
			Manager.getMainFrame().updateForConfig();
		});
	}

	@Test
	public void beamsAndRockboltsByInput() throws Exception {
		block(500, 0, 5); // zoned: cables need zones
		StubHost h = AlterInSituStructJobsTest.h;
		BeamTool b = open(StructBar.tpiNewBeam);
		// Each Input click takes four answers: begin x, y, then end x, y. Both beams go out on the
		// one execute below, as "begin 500.0,10.0 end 510.0,10.0" and so on.
		dialog(() -> b.bInput.doClick(), "500", "10", "510", "10");
		dialog(() -> b.bInput.doClick(), "500", "0", "500", "10");
		execute(b);
		// Matching is by prefix, so any text after the end point does not fail the check.
		assertNotNull(h.waitForCommand("struct beam begin 500.0,10.0 end 510.0,10.0", 10000));
		assertNotNull(h.waitForCommand("struct beam begin 500.0,0.0 end 500.0,10.0", 10000));
		RockboltTool r = open(StructBar.tpiNewRockbolt);
		dialog(() -> r.bInput.doClick(), "502", "5", "508", "5");
		execute(r);
		assertNotNull(h.waitForCommand("block struct rockbolt create begin 502.0,5.0 end 508.0,5.0", 10000));
		CableTool c = open(StructBar.tpiNewCable);
		dialog(() -> c.bInput.doClick(), "501", "2", "509", "2");
		execute(c);
		// The trailing space after seg 1 is part of the prefix, so a segment count such as 10
		// would not match.
		assertNotNull(h.waitForCommand("block struct cable create begin 501.0,2.0 end 509.0,2.0 seg 1 ", 10000));
		ReinTool r2 = open(StructBar.tpiNewRein);
		dialog(() -> r2.bInput.doClick(), "505", "-1", "505", "1");
		execute(r2);
		assertNotNull(h.waitForCommand("block struct reinforce create", 10000));
		LinerTool l = open(StructBar.tpiNewBeamPath);
		// The liner is drawn, not typed: a press at real point (500,0) and a release at (510,0).
		// Both are converted to pane pixels with the tool's viewport, on the event thread.
		HostFixture.onEdt(() -> {
			gui.kernel.plot.Viewport v = l.getViewport();
			l.mousePressed(new java.awt.event.MouseEvent(l.getVFPane(), java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0,
				v.realToPortX(500, 0), v.realToPortY(500, 0), 1, false, java.awt.event.MouseEvent.BUTTON1));
			l.mouseReleased2(new java.awt.event.MouseEvent(l.getVFPane(), java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0,
				v.realToPortX(510, 0), v.realToPortY(510, 0), 1, false, java.awt.event.MouseEvent.BUTTON1));
		});
		execute(l);
		assertNotNull(h.waitForCommand("block struct liner create by-end-points", 10000));
		SupportTool s = open(StructBar.tpiNewSupport);
		for (float x : new float[] { 503, 507 }) { // an even segment count, then a second support with it
			// The same event serves as press and release, a click without drag at (x,5); each
			// click opens a dialog answered 2, 4, 45.
			java.awt.event.MouseEvent at = new java.awt.event.MouseEvent(s.getVFPane(), java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0,
					s.getViewport().realToPortX(x, 5), s.getViewport().realToPortY(x, 5), 1, false, java.awt.event.MouseEvent.BUTTON1);
			dialog(() -> { s.mousePressed(at); s.mouseReleased2(at); }, "2", "4", "45");
		}
		execute(s);
		// The count is taken under h.log's lock because the host thread appends to the list.
		// Exactly two support commands with seg 4 must arrive, one per click.
		assertTrue(HostFixture.waitFor(() -> {
			synchronized (h.log) {
				return h.log.stream().filter(cmd -> cmd.startsWith("block structure support create") && cmd.contains(" seg 4 ")).count() == 2;
			}
		}, 10000));
	}

	@Test
	public void linerPressureAndElementDeletion() throws Exception {
		block(520, 0, 0);
		StubHost h = AlterInSituStructJobsTest.h;
		BeamTool b = open(StructBar.tpiNewBeam);
		dialog(() -> b.bInput.doClick(), "520", "10", "530", "10");
		execute(b);
		// Waits until StructBar enables the apply tool, which here follows the beam just executed.
		assertTrue(HostFixture.waitFor(() -> StructBar.tpiBeamApply.isEnabled(), 10000));
		BeamApplyTool a = open(StructBar.tpiBeamApply);
		// The rectangle is set directly: corners (519,9) and (531,11) become the range 519.0 531.0
		// 9.0 11.0, x bounds then y bounds. The two empty answers leave the first fields blank,
		// and 1e5, 2e5 are sent as 100000.0 200000.0.
		a.rstart = new RVect(519, 9);
		a.rfinish = new RVect(531, 11);
		dialog(() -> a.bSetPressure.doClick(), "", "", "1e5", "2e5");
		execute(a);
		assertNotNull(h.waitForCommand("block struct apply pressure 100000.0 200000.0 range 519.0 531.0 9.0 11.0", 10000));
		open(StructBar.tpiBeamApply);
		a.rstart = new RVect(519, 9); // "Set all" with a rectangle drawn: no range
		a.rfinish = new RVect(531, 11);
		dialog(() -> a.bSetAll.doClick(), "", "", "3e5", "4e5");
		execute(a);
		// assertEquals on the whole command proves nothing follows the two pressures, so no range
		// is added.
		assertEquals("block struct apply pressure 300000.0 400000.0", h.waitForCommand("block struct apply pressure 300000.0", 10000));
		// A click at (530,10), the beam's end, picks its node. The answers 0 and -1000 become the
		// load 0.0,-1000.0, and StubHost numbers that end node 2.
		SENodeTool n = open(StructBar.tpiSENode);
		dialog(() -> {
			gui.kernel.plot.Viewport v = n.getViewport();
			n.mousePressed(new java.awt.event.MouseEvent(n.getVFPane(), java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0,
				v.realToPortX(530, 10), v.realToPortY(530, 10), 1, false, java.awt.event.MouseEvent.BUTTON1));
		}, "0", "-1000");
		execute(n);
		assertNotNull(h.waitForCommand("struct node 2  load 0.0,-1000.0 0.0", 10000));
		SEPropTool p = open(StructBar.tpiSEProp);
		dialog(() -> p.bEdit.doClick(), "User", "lining", "2.5");
		execute(p);
		String c = h.waitForCommand("block struct liner property mat 1 density 2.5", 10000);
		// The message shows the command; a "null" in it means a field reached the command without
		// a value.
		assertTrue(c, c != null && !c.contains("null"));
		SESegTool d = open(StructBar.tpiSESeg);
		HostFixture.onEdt(() -> {
			// A box from (519,9) to (531,11) over the beam; applyRange must accept it, or the
			// deletion has no range.
			AlterInSituStructJobsTest.box(d.rangepane, 519, 9, 531, 11);
			assertTrue(d.rangepane.applyRange());
		});
		execute(d);
		assertNotNull(h.waitForCommand("block struct beam delete range pos-x 519,531 pos-y 9,11", 10000));
	}

	@Test
	public void beamAndCableDeletedInOneBatch() throws Exception {
		block(500, 0, 5);
		StubHost h = AlterInSituStructJobsTest.h;
		Manager.getBridge().commandPush("struct beam begin 501,8 end 509,8");
		Manager.getBridge().commandPush("block struct cable create begin 501,2 end 509,2");
		SESegTool d = open(StructBar.tpiSESeg);
		AbstractButton apply = AlterInSituStructJobsTest.all(d, AbstractButton.class, new ArrayList<AbstractButton>()).stream()
			.filter(b -> "Apply by range".equals(b.getText())).findFirst().get();
		HostFixture.onEdt(() -> {
			apply.doClick(); // before any range is drawn: nothing to apply
			// The cable at y=2 is picked with a box y 1..3, and the beam at y=8 with a box y 7..9.
			// Each type gets its own applied box before the one execute.
			d.rbCable.doClick();
			AlterInSituStructJobsTest.box(d.rangepane, 500, 1, 510, 3);
			assertTrue(d.rangepane.applyRange());
			// The liner choice yields a beam delete command, as the assertion below expects.
			d.rbLiner.doClick();
			AlterInSituStructJobsTest.box(d.rangepane, 500, 7, 510, 9);
			assertTrue(d.rangepane.applyRange());
		});
		// The cable command is awaited with two spaces after delete, exactly as the tool writes
		// it.
		execute(d);
		// each deletion keeps its own range
		assertNotNull(h.waitForCommand("block struct cable delete  range pos-x 500,510 pos-y 1,3", 10000));
		assertNotNull(h.waitForCommand("block struct beam delete range pos-x 500,510 pos-y 7,9", 10000));
		// contains compares whole entries, so this fails only if a beam delete with no range was
		// sent besides the ranged one.
		assertFalse(h.log.contains("block struct beam delete"));
	}
}
