package gui.main.mat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import gui.kernel.BaseManager;
import gui.kernel.Icons;
import gui.main.Manager;
import gui.main.mat.block.BlockMatInfo;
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
		assertEquals(6, zmi.dMat.mep.matdeflist.length);
		assertSame(extra, zmi.dMat.mep.matdeflist[5]);
		zmi.dMat.resetMainModels();
		zmi.dMat.setup(zmi.newItem());
		assertEquals(5, zmi.dMat.mep.matdeflist.length);
	}

	@Test
	public void propertyIdAboveFiftyIsKept() {
		BlockMatInfo bmi = Manager.getBlockMatInfo();
		MatItem mi = bmi.newItem();
		mi.matid = 60;
		bmi.createMatDialog();
		bmi.dMat.setup(mi);
		MatItem back = bmi.newItem();
		bmi.dMat.read(back);
		assertEquals(60, back.matid);
		assertEquals("block property mat 60", back.getCommand());
	}
}
