/*
 * Drives the material dialogs of the zone, block, reinforcement, rockbolt and cable material infos
 * directly. setup fills a dialog from a MatItem, and read copies the dialog's state into a fresh
 * item. setUp builds a new Manager and loads icons before each test, so every test starts from
 * newly created material infos and dialogs.
 */
package gui.main.mat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import gui.kernel.BaseManager;
import gui.kernel.Icons;
import gui.main.Manager;
import gui.main.mat.block.BlockMatInfo;
import gui.main.mat.cable.CableMatDef;
import gui.main.mat.cable.CableMatInfo;
import gui.main.mat.rein.ReinMatDef;
import gui.main.mat.rein.ReinMatInfo;
import gui.main.mat.rock.RockMatDef;
import gui.main.mat.rock.RockMatInfo;
import gui.main.mat.zone.ZoneMatDef;
import gui.main.mat.zone.ZoneMatInfo;

import org.junit.Before;
import org.junit.Test;

public class MatDialogTest {
	@Before
	public void setUp() {
		Manager.setNewManager();
		Icons.loadIcons(BaseManager.getGUIPath());
		Manager.initManager();
	}

	@Test
	public void appendedModelsAreOfferedOnceUntilReset() {
		ZoneMatInfo zmi = Manager.getZoneMatInfo();
		MatDef extra = new ZoneMatDef(1001, "dll test", "user defined model", null, null, ZoneMatDef.pdElastic, null);
		zmi.createMatDialog();
		zmi.dMat.appendModels(new MatDef[] { ZoneMatDef.mdMohr, extra }, false);
		zmi.dMat.appendModels(new MatDef[] { extra }, false);
		zmi.dMat.setup(zmi.newItem());
		// The count is the five main models plus extra once, giving six, with extra last at index
		// 5. Mohr is already offered, and the second call with extra adds nothing.
		assertEquals(6, zmi.dMat.mep.matdeflist.length);
		assertSame(extra, zmi.dMat.mep.matdeflist[5]);
		zmi.dMat.resetMainModels();
		zmi.dMat.setup(zmi.newItem());
		// resetMainModels drops the appended model, leaving only the five main ones.
		assertEquals(5, zmi.dMat.mep.matdeflist.length);
	}

	@Test
	public void propertyIdAboveFiftyIsKept() {
		BlockMatInfo bmi = Manager.getBlockMatInfo();
		MatItem mi = bmi.newItem();
		// The value 60, above fifty, must come back unchanged through setup and read and appear in
		// the command.
		mi.matid = 60;
		bmi.createMatDialog();
		bmi.dMat.setup(mi);
		MatItem back = bmi.newItem();
		bmi.dMat.read(back);
		assertEquals(60, back.matid);
		assertEquals("block property mat 60", back.getCommand());
	}

	@Test
	public void storedStructuralElementValuesAreKept() {
		ReinMatInfo rmi = Manager.getReinMatInfo();
		MatItem mi = rmi.newItem();
		mi.mdef = ReinMatDef.mdefRein;
		mi.pi = new PropItem[] { new PropItem(ReinMatDef.sStr, 0.05f) };
		rmi.createMatDialog();
		rmi.dMat.setup(mi);
		MatItem back = rmi.newItem();
		rmi.dMat.read(back);
		// 0.05 is shown as 5E-2, the form getPropValue returns.
		assertEquals("5E-2", back.getPropValue(ReinMatDef.sStr));
		// With no stored properties the dialog falls back to its default, which reads back as
		// 1E30.
		mi.pi = null;
		rmi.dMat.setup(mi);
		rmi.dMat.read(back);
		assertEquals("1E30", back.getPropValue(ReinMatDef.sStr));

		// The rockbolt and cable dialogs are checked the same way: each stored value comes back as
		// stored, so 0.02 gives 2E-2 and 500 gives 500.
		RockMatInfo kmi = Manager.getRockboltMatInfo();
		mi = kmi.newItem();
		mi.mdef = RockMatDef.mdRock;
		mi.pi = new PropItem[] { new PropItem(RockMatDef.sRadius, 0.02f), new PropItem(RockMatDef.sPmom, 500f) };
		kmi.createMatDialog();
		kmi.dMat.setup(mi);
		back = kmi.newItem();
		kmi.dMat.read(back);
		assertEquals("2E-2", back.getPropValue(RockMatDef.sRadius));
		assertEquals("500", back.getPropValue(RockMatDef.sPmom));

		CableMatInfo cmi = Manager.getCableMatInfo();
		mi = cmi.newItem();
		mi.mdef = CableMatDef.mdCable;
		mi.pi = new PropItem[] { new PropItem(CableMatDef.sFStrain, 0.05f) };
		cmi.createMatDialog();
		cmi.dMat.setup(mi);
		back = cmi.newItem();
		cmi.dMat.read(back);
		assertEquals("5E-2", back.getPropValue(CableMatDef.sFStrain));
	}
}
