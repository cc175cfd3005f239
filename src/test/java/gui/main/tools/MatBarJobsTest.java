/*
 * Exercises the material bar tools against a stub host: zone, joint, block and domain materials,
 * cut and fill, joining, fluid properties and a user model library. Each test builds its own
 * blocks at a separate x near y=800, so results read back from the model never overlap between
 * tests. Editors are driven through the shown, put and press helpers of UtilSetRunJobsTest and
 * lists through pick, pick0 and picked. The batch is then run with execute, and the tests check
 * both the command text and the material the host data reports at a point. twoPhase switches
 * two-phase flow on around a test and always off after it.
 */
package gui.main.tools;

import static gui.main.tools.AlterInSituStructJobsTest.block;
import static gui.main.tools.AlterInSituStructJobsTest.box;
import static gui.main.tools.AlterInSituStructJobsTest.execute;
import static gui.main.tools.AlterInSituStructJobsTest.h;
import static gui.main.tools.AlterInSituStructJobsTest.open;
import static gui.main.tools.UtilSetRunJobsTest.press;
import static gui.main.tools.UtilSetRunJobsTest.put;
import static gui.main.tools.UtilSetRunJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gui.kernel.swing.JList2;
import gui.main.HostFixture;
import gui.main.Manager;
import gui.main.mat.MatDef;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;
import gui.main.mat.PropItem;
import gui.main.mat.zone.ZoneMatDef;
import gui.main.mat.zone.ZoneMatInfo;
import gui.main.mat.zone.ZoneMatItem;
import gui.util.RVect;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/** Material bar jobs, each on blocks of its own near y=800. */
public class MatBarJobsTest {

	@After
	public void cleanUp() throws Exception {
		AlterInSituStructJobsTest.cleanUp();
	}

	/** Selects the row of the list showing name. */
	static void pick(JList2 l, String name) throws Exception {
		// pick0 does the selection. The assertion fails when no row shows name, because the
		// previous selection is then left as it was.
		HostFixture.onEdt(() -> { pick0(l, name); assertEquals(name, "" + l.getSelectedValue()); });
	}

	/** Runs r (which opens the property editor titled title), fills the label/value pairs and presses OK. */
	static void edit(Runnable r, String title, String... v) throws Exception {
		// r is queued, not awaited, so this thread can find the editor with shown while it is
		// open.
		SwingUtilities.invokeLater(r);
		JDialog d = shown(title);
		// v must hold label/value pairs, so an odd length fails on v[i+1].
		for (int i = 0; i < v.length; i += 2) put(d, v[i], v[i+1]);
		press(d, "OK");
		assertTrue(HostFixture.waitFor(() -> !d.isShowing(), 10000));
	}

	/** A listed material of the info, added as the Database dialog adds one. */
	static MatItem listed(MatInfo mi, String cls, String name, MatDef md, PropItem... p) throws Exception {
		MatItem m = mi.newItem(cls, name);
		m.mdef = md;
		m.sModelName = md.sModel;
		m.pi = p;
		// The item is set up completely before addItem runs on the event thread, and read then
		// refreshes the info from its matlist.
		HostFixture.onEdt(() -> { mi.setup(mi.matlist); mi.addItem(m); mi.read(mi.matlist); });
		return m;
	}

	static ZoneMatItem zoneMat(float x, float y) {
		// Returns null when no zone holds the point; otherwise returns the zone's zmi, whose text
		// is "Class:Name".
		ZoneData z = Manager.getUdecInfo().getZoneWithPoint(new RVect(x, y));
		return z == null ? null : z.zmi;
	}

	@Test
	public void zoneMaterialsAssignedRenamedAndKeptFromHostData() throws Exception {
		block(800, 800, 5);
		ZoneMatTool t = open(MatBar.tpiMat);
		SwingUtilities.invokeLater(t::addMaterial);
		JDialog d = shown("Property editor");
		put(d, "Class", "J1");
		put(d, "Name", "hard");
		// "abc" is not a number. Pressing OK then shows a Warning, and the editor stays open for
		// the corrected value.
		put(d, "Bulk modulus", "abc");
		put(d, "Shear modulus", "1e9");
		press(d, "OK");
		shown("Warning").dispose(); // the bad value keeps the editor open
		put(d, "Bulk modulus", "2e9");
		press(d, "OK");
		assertTrue(HostFixture.waitFor(() -> !d.isShowing(), 10000));
		pick(t.list, "J1:hard");
		HostFixture.onEdt(() -> { // by block, a range holding no block assigns nothing
			t.rbRangeBlock.doClick();
			box(t.rangepane, 780, 780, 790, 790);
			assertFalse(t.rangepane.applyRange());
		});
		// setAll groups every zone under the material name, then assigns the model and values to
		// that group. As the expected text shows, 2e9 comes out as "2E9".
		HostFixture.onEdt(t::setAll);
		execute(t);
		assertNotNull(h.waitForCommand("group zone 'J1:hard'", 10000));
		assertNotNull(h.waitForCommand("block zone cmodel assign elastic bulk 2E9 shear 1E9 range group 'J1:hard'", 10000));
		// The point (803,801) lies in the block placed at x=800. Its zone material must follow the
		// host data read back.
		assertTrue(HostFixture.waitFor(() -> "J1:hard".equals("" + zoneMat(803, 801)), 10000));
		assertEquals(ZoneMatDef.mdElastic, zoneMat(803, 801).mdef);
		// renamed and changed: the new values follow the rename
		ZoneMatTool t2 = open(MatBar.tpiMat);
		pick(t2.list, "J1:hard");
		edit(t2::editMaterial, "Property editor", "Name", "harder", "Shear modulus", "3e9");
		execute(t2);
		// A rename is sent as a regroup from the old name to the new one, followed by the
		// assignment under the new name.
		assertNotNull(h.waitForCommand("group zone 'J1:harder' range group 'J1:hard' ; Changed name", 10000));
		assertNotNull(h.waitForCommand("block zone cmodel assign elastic bulk 2E9 shear 3E9 range group 'J1:harder'", 10000));
	}

	@Test
	public void cutNullsABlockThenFillRefillsIt() throws Exception {
		block(820, 800, 5);
		MatItem fill = listed(Manager.getZoneMatInfo(), "J2", "fill", ZoneMatDef.mdElastic,
			new PropItem("bulk", 1e8f), new PropItem("shear", 5e7f));
		CutFillTool t = open(MatBar.tpiCutFill);
		box(t.rangepane, 832, 799, 834, 811); // no block centroid inside: nothing is queued
		boolean[] queued = { true };
		// The array lets the lambda hand back whether applyRange queued anything.
		AlterInSituStructJobsTest.dialog(() -> queued[0] = t.rangepane.applyRange(), "J2pit");
		assertFalse(queued[0]);
		// This box, 819..831 by 799..811, holds the centroid of the block placed at x=820.
		box(t.rangepane, 819, 799, 831, 811);
		AlterInSituStructJobsTest.dialog(() -> t.rangepane.applyRange(), "J2pit");
		execute(t);
		assertNotNull(h.waitForCommand("block zone group 'Null:J2pit' range atblock", 10000));
		assertNotNull(h.waitForCommand("block zone cmodel assign null range group 'Null:J2pit'", 10000));
		assertTrue(HostFixture.waitFor(() -> "Null:J2pit".equals("" + zoneMat(823, 801)), 10000));
		execute(open(MatBar.tpiMat)); // the null group stays without a model
		CutFillTool t2 = open(MatBar.tpiCutFill);
		HostFixture.onEdt(() -> {
			t2.rbFill.doClick();
			// The fill line is inserted straight into the batch. It goes from the material now at
			// (823,801), which is Null:J2pit, to the listed fill material.
			Manager.getBatch().insertLine(t2.new CutFillState(zoneMat(823, 801), (ZoneMatItem)fill));
		});
		execute(t2);
		assertNotNull(h.waitForCommand("block zone group 'J2:fill' range group 'Null:J2pit'", 10000));
		assertNotNull(h.waitForCommand("block zone cmodel assign elastic bulk 1E8 shear 5E7 range group 'J2:fill'", 10000));
		assertTrue(HostFixture.waitFor(() -> "J2:fill".equals("" + zoneMat(823, 801)), 10000));
		// The log is locked while it is read. The test also checks that the fill never assigned a
		// model to the null group by name.
		synchronized (h.log) { assertFalse(h.log.contains("block zone cmodel assign elastic range group 'Null:J2pit'")); }
	}

	static ContactData contactAt(float x, float y) {
		// Returns the first contact whose pc is within dist2 1e-4 of (x,y). It returns null when
		// contacts is null or nothing matches.
		ContactData[] cs = Manager.getUdecInfo().contacts;
		for (int i = 0; cs != null && i < cs.length; i++)
			if (cs[i] != null && cs[i].pc.dist2(new RVect(x, y)) < 1e-4f) return cs[i];
		return null;
	}

	@Test
	public void jointMaterialSetToAllContactsAndNewContactDefault() throws Exception {
		block(840, 800, 0);
		block(850, 800, 0);
		JointMatTool t = open(MatBar.tpiJMat);
		SwingUtilities.invokeLater(t::addMaterial);
		JDialog d = shown("Property editor");
		put(d, "Class", "J3");
		put(d, "Name", "smooth");
		put(d, "stiffness-normal", "2e9");
		put(d, "stiffness-shear", "1e9");
		// "x" for cohesion brings up the Warning. A blank is accepted and leaves cohesion out of
		// every expected command.
		put(d, "cohesion", "x");
		press(d, "OK");
		shown("Warning").dispose();
		put(d, "cohesion", "");
		press(d, "OK");
		assertTrue(HostFixture.waitFor(() -> !d.isShowing(), 10000));
		pick(t.list, "J3:smooth");
		HostFixture.onEdt(t::setAll); // also chooses the new contact default
		execute(t);
		assertNotNull(h.waitForCommand("block contact group 'J3:smooth'", 10000));
		assertNotNull(h.waitForCommand("block contact cmodel assign area stiffness-shear 1E9 stiffness-normal 2E9 range group 'J3:smooth'", 10000));
		// The new contact default is sent as a separate "set jcondf" line, with the properties
		// written as name=value.
		assertNotNull(h.waitForCommand("set jcondf joint model area stiffness-shear=1E9 stiffness-normal=2E9", 10000));
		// (850,805) lies on the contact between the blocks at 840 and 850.
		assertTrue(HostFixture.waitFor(() -> contactAt(850, 805) != null && "J3:smooth".equals("" + contactAt(850, 805).jmi), 10000));
		JointMatTool t2 = open(MatBar.tpiJMat);
		pick(t2.list, "J3:smooth");
		edit(t2::editMaterial, "Property editor", "Name", "slick", "friction", "15");
		execute(t2);
		// For joints the rename regroups with "group joint", and its trailing text is in lower
		// case.
		assertNotNull(h.waitForCommand("group joint 'J3:slick' range group 'J3:smooth' ; changed name", 10000));
		assertNotNull(h.waitForCommand("block contact cmodel assign area stiffness-shear 1E9 stiffness-normal 2E9 friction 15 range group 'J3:slick'", 10000));
	}

	@Test
	public void contactsJoinedByRangeThenAllUnjoined() throws Exception {
		block(860, 800, 0);
		block(870, 800, 0);
		JoinTool t = open(MatBar.tpiJoin);
		// The box surrounds the contact at x=870 between y 801 and 809.
		box(t.rangepane, 869, 801, 871, 809);
		HostFixture.onEdt(() -> assertTrue(t.rangepane.applyRange()));
		execute(t);
		assertNotNull(h.waitForCommand("block join-contact range pos-x 869,871 pos-y 801,809", 10000));
		// The contact's cons must read 10 after joining and 0 after the unjoin below.
		assertTrue(HostFixture.waitFor(() -> contactAt(870, 805) != null && contactAt(870, 805).cons == 10, 10000));
		JoinTool t2 = open(MatBar.tpiJoin);
		// Unjoin with setAll needs no range and is sent as "block join-contact off".
		HostFixture.onEdt(() -> { t2.rbUnjoin.doClick(); t2.setAll(); });
		execute(t2);
		assertNotNull(h.waitForCommand("block join-contact off", 10000));
		assertTrue(HostFixture.waitFor(() -> contactAt(870, 805).cons == 0, 10000));
	}

	/** Runs r on two blocks at x and x+10 (their contact holds a domain) with two-phase flow on. */
	static void twoPhase(float x, ThrowingRunnable r) throws Throwable {
		block(x, 800, 0);
		block(x+10, 800, 0);
		// Two-phase flow is switched on at the host and the model is read back. The domain
		// material tool is used only once it has been placed on the bar.
		Manager.getBridge().commandPush("block fluid clear compressible twophase on");
		Manager.getBridge().requestModelData();
		try {
			assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().bTwoPhaseFlow && MatBar.tpiDMat.getParent() != null, 10000));
			r.run();
		} finally {
			// Always switches fluid flow off again, so later tests see no fluid mode.
			Manager.getBridge().commandPush("block fluid clear none");
			Manager.getBridge().requestModelData();
		}
	}

	/** Selects the row showing name and returns its material. */
	static MatItem picked(JList2 l, String name) throws Exception {
		pick(l, name);
		// The list rows are the MatItem objects themselves, and their text is "Class:Name".
		return (MatItem)l.getSelectedValue();
	}

	@Test
	public void rigidBlockMaterialClonedAndAssignedThenDomainMaterial() throws Throwable {
		twoPhase(880, () -> {
			BlockMatTool t = open(MatBar.tpiBMat);
			edit(t::addMaterial, "Block property editor", "Class", "J5", "Name", "granite", "density", "2700");
			pick(t.list, "J5:granite");
			edit(t::cloneMaterial, "Block property editor", "Name", "basalt", "density", "2900");
			// The last two rows of dlm must be granite then basalt, so the clone is added after
			// the material it was cloned from.
			assertEquals("[J5:granite, J5:basalt]", java.util.Arrays.toString(java.util.Arrays.copyOfRange(t.dlm.toArray(), t.dlm.size()-2, t.dlm.size())));
			int id = picked(t.list, "J5:basalt").matid;
			box(t.rangepane, 891, 801, 899, 809);
			HostFixture.onEdt(() -> assertTrue(t.rangepane.applyRange()));
			execute(t);
			// The block is changed to the clone's matid over the box, and the typed density 2900
			// is written as 2.9E3.
			assertNotNull(h.waitForCommand("block change mat " + id + " range pos-x 891,899 pos-y 801,809", 10000));
			assertNotNull(h.waitForCommand("block property mat " + id + " density 2.9E3", 10000));
			assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().getBlockWithPoint(new RVect(895, 805)).mat == id, 10000));
			DomainMatTool td = open(MatBar.tpiDMat);
			edit(td::addMaterial, "Domain property editor", "Class", "J5", "Name", "wet", "capillary-alpha", "0.1");
			int did = picked(td.list, "J5:wet").matid;
			HostFixture.onEdt(td::setAll);
			execute(td);
			// setAll for a domain material is sent as "change dmat" with its matid, followed by
			// its properties.
			assertNotNull(h.waitForCommand("change dmat " + did, 10000));
			assertNotNull(h.waitForCommand("block domain property mat " + did + " capillary-alpha 0.1", 10000));
		});
	}

	@Test
	public void domainMaterialEditChangesItsPropertiesOnly() throws Throwable {
		twoPhase(940, () -> {
			DomainMatTool t = open(MatBar.tpiDMat);
			edit(t::addMaterial, "Domain property editor", "Class", "J8", "Name", "wet", "capillary-alpha", "0.2");
			pick(t.list, "J8:wet");
			edit(t::editMaterial, "Domain property editor", "Name", "dry", "capillary-alpha", "0.3");
			int id = picked(t.list, "J8:dry").matid;
			box(t.rangepane, 949, 801, 951, 809);
			HostFixture.onEdt(() -> assertTrue(t.rangepane.applyRange()));
			// Only commands logged after this size are searched below.
			int n = h.log.size();
			execute(t);
			assertNotNull(h.waitForCommand("block domain property mat " + id + " capillary-alpha 0.3", 10000));
			synchronized (h.log) { assertFalse(h.log.subList(n, h.log.size()).contains("change dmat " + id)); } // not to every domain
		});
	}

	@Test
	public void blockAndDomainMaterialsKeepTheirNamesWithTheHostsValues() throws Throwable {
		twoPhase(960, () -> {
			BlockMatTool t = open(MatBar.tpiBMat);
			edit(t::addMaterial, "Block property editor", "Class", "J9", "Name", "gneiss", "density", "2800");
			MatItem m = picked(t.list, "J9:gneiss");
			HostFixture.onEdt(t::setAll);
			execute(t);
			DomainMatTool td = open(MatBar.tpiDMat);
			edit(td::addMaterial, "Domain property editor", "Class", "J9", "Name", "damp", "capillary-alpha", "0.2");
			MatItem dm = picked(td.list, "J9:damp");
			HostFixture.onEdt(td::setAll);
			execute(td);
			// Values are changed on the host directly. After the model data is read back, each
			// item's first property must hold the host's value while its name stays listed.
			Manager.getBridge().commandPush("block property mat " + m.matid + " density 3100");
			Manager.getBridge().commandPush("block domain property mat " + dm.matid + " capillary-alpha 0.4");
			Manager.getBridge().requestModelData();
			assertTrue(HostFixture.waitFor(() -> m.pi[0].fVal == 3100f && dm.pi[0].fVal == 0.4f, 10000));
			pick(((BlockMatTool)open(MatBar.tpiBMat)).list, "J9:gneiss");
			pick(((DomainMatTool)open(MatBar.tpiDMat)).list, "J9:damp");
		});
	}

	@Test
	public void fluidPropertiesAndAUserModelLibrary() throws Exception {
		block(900, 800, 5);
		// The advanced model option is saved so the finally block can restore it.
		boolean ad = Manager.getConfigInfo().admodel.getBoolean();
		File lib = new File(Manager.getMainFrame().getProjectPath() + "mat10udm.dll"); // names are kept relative
		lib.deleteOnExit();
		FileWriter w = new FileWriter(lib);
		// The zone model "hyper" and its property stiff-a, both used below, appear on the first
		// line of this text.
		w.write("zone hyper 2 stiff-a stiff-b\njoint glue bond-normal\n");
		w.close();
		Manager.getBridge().commandPush("block fluid clear compressible on");
		Manager.getBridge().requestModelData();
		try {
			assertTrue(HostFixture.waitFor(() -> Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_COMPRESSIBLE, 10000));
			// The dialog is set up on the event thread before execute is queued, because execute
			// shows it.
			HostFixture.onEdt(() -> MatBar.spiSetFluid.bd.setup());
			SwingUtilities.invokeLater(() -> MatBar.spiSetFluid.execute());
			JDialog d = shown(MatBar.slSetFluid);
			put(d, "Density", "1000");
			put(d, "Bulk modulus", "2e9");
			press(d, "Execute");
			assertNotNull(h.waitForCommand("block fluid property density=1000.0", 10000));
			assertNotNull(h.waitForCommand("block fluid property bulkw=2.0E9", 10000));
			// The fluid density must also come back into rhow from the host data.
			assertTrue(HostFixture.waitFor(() -> gui.main.com.acom.rhow == 1000f, 10000));
			// the models of a library come back with code 8 and are offered with the zone models
			Manager.getConfigInfo().admodel.setValue(true);
			// Loading needs the advanced model option, set just above. addFile takes the file name
			// only.
			assertTrue(Manager.getCppModelInfo().addFile(lib.getName()));
			Manager.getCppModelInfo().loadModels();
			assertNotNull(h.waitForCommand("model load " + lib.getName(), 10000));
			assertTrue(HostFixture.waitFor(() -> MatDef.findModelByName("dll hyper") != null, 10000));
			MatDef md = MatDef.findModelByName("dll hyper");
			Manager.getBridge().requestModelData(); // the model was restored after loading
			assertTrue(HostFixture.waitFor(() -> Manager.getUdecInfo().getZoneWithPoint(new RVect(903, 801)) != null, 10000));
			Thread.sleep(500);
			// The material uses the loaded model, and its single property stiff-a=3 appears in the
			// assignment.
			listed(Manager.getZoneMatInfo(), "J6", "udm", md, new PropItem("stiff-a", 3));
			ZoneMatTool t = open(MatBar.tpiMat);
			pick(t.list, "J6:udm");
			HostFixture.onEdt(t::setAll);
			execute(t);
			assertNotNull(h.waitForCommand("block zone cmodel assign dll hyper stiff-a 3 range group 'J6:udm'", 10000));
			assertTrue(HostFixture.waitFor(() -> zoneMat(903, 801) != null && zoneMat(903, 801).mdef == md, 10000));
		} finally {
			// no user model left in the host's groups (it would need the advanced models option)
			Manager.getBridge().commandPush("block zone cmodel assign elastic range group 'J6:udm'");
			// Options and model state are restored, and fluid is switched off, whatever the result
			// of the test.
			Manager.getConfigInfo().admodel.setValue(ad);
			Manager.getConfigInfo().cppudm = false;
			Manager.getCppModelInfo().resetState();
			Manager.getBridge().commandPush("block fluid clear none");
			Manager.getBridge().requestModelData();
		}
	}

	@Test
	public void databaseCopyDeleteCreateReplaceRemoveThroughTheTool() throws Exception {
		block(920, 800, 5);
		ZoneMatInfo zi = Manager.getZoneMatInfo();
		listed(zi, "J7", "base", ZoneMatDef.mdElastic, new PropItem("bulk", 3e9f), new PropItem("shear", 2e9f));
		ZoneMatTool t = open(MatBar.tpiMat);
		SwingUtilities.invokeLater(t::showDatabase);
		JDialog d = shown("Zone material list");
		HostFixture.onEdt(() -> {
			// The steps run in order: the base material is copied to the database and deleted from
			// the list, and a new material is created. The database copy is then selected and
			// takes the place of the new material, which is then removed. After OK the tool must
			// still assign the original values under J7:base.
			pick0(zi.list, "J7:base");
			zi.bCopyToDatabase.doClick();
			zi.bDelete.doClick();
			zi.bCreate.doClick(); // a new material, selected
			// The whole database tree is walked depth first. The last node whose text is J7:base
			// ends up selected.
			for (java.util.Enumeration<?> e = ((DefaultMutableTreeNode)zi.dtm.getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
				if ("J7:base".equals("" + n.getUserObject())) zi.tree.setSelectionPath(new TreePath(n.getPath()));
			}
			zi.bFill.doClick(); // Replace: the new material takes the database one
			zi.bRemove.doClick();
		});
		press(d, "OK");
		assertTrue(HostFixture.waitFor(() -> !d.isShowing(), 10000));
		pick(t.list, "J7:base");
		HostFixture.onEdt(t::setAll);
		execute(t);
		assertNotNull(h.waitForCommand("block zone cmodel assign elastic bulk 3E9 shear 2E9 range group 'J7:base'", 10000));
	}

	static void pick0(javax.swing.JList<?> l, String name) {
		// Every matching row is selected in turn, so the last match wins. With no match the
		// selection is left unchanged.
		for (int i = 0; i < l.getModel().getSize(); i++)
			if (name.equals("" + l.getModel().getElementAt(i))) l.setSelectedIndex(i);
	}
}
