/*
 * Runs a Mohr-Coulomb material through the zone material dialog and checks the assign command
 * built from the result, with thermal mode off and on.
 */
package gui.main.mat;

import static org.junit.Assert.assertEquals;

import gui.kernel.BaseManager;
import gui.kernel.Icons;
import gui.main.Manager;
import gui.main.mat.zone.ZoneMatDef;
import gui.main.mat.zone.ZoneMatInfo;

import org.junit.Test;

public class ZoneMatCommandTest {
	/** Opens a Mohr-Coulomb material in the zone material dialog, reads it back and builds its command. */
	private MatItem editMohr(boolean thermal) {
		Manager.setNewManager();
		Icons.loadIcons(BaseManager.getGUIPath());
		Manager.initManager();
		// This is set before the dialog is built, so the thermal flag decides whether conductivity
		// is read back.
		Manager.getConfigInfo().thermal = thermal;
		ZoneMatInfo zmi = Manager.getZoneMatInfo();
		MatItem mi = zmi.newItem("Rock", "granite");
		mi.mdef = ZoneMatDef.mdMohr;
		mi.pi = new PropItem[] { new PropItem("density", 2500), new PropItem("bulk", 2e9f),
				new PropItem("friction", 30), new PropItem("cohesion", 1e6f), new PropItem("conductivity", 3) };
		zmi.createMatDialog();
		zmi.dMat.setup(mi);
		// A fresh item receives what read copies from the dialog, so the command reflects the
		// dialog and not mi.
		MatItem edited = zmi.newItem();
		zmi.dMat.read(edited);
		return edited;
	}

	@Test
	public void mohrCoulombMaterialGivesModelAndPropertiesInModelOrder() {
		MatItem mi = editMohr(false);
		assertEquals("Rock:granite", mi.toString());
		// Conductivity is left out when thermal mode is off. Values use the short form, so 2500
		// becomes 2.5E3 and 1e6 becomes 1E6.
		assertEquals("block zone cmodel assign mohr-coulomb density 2.5E3 bulk 2E9 friction 30 cohesion 1E6",
				mi.getCommand());
	}

	@Test
	public void thermalPropertiesAreSentOnlyInThermalMode() {
		assertEquals("block zone cmodel assign mohr-coulomb density 2.5E3 bulk 2E9 friction 30 cohesion 1E6"
				+ " conductivity 3", editMohr(true).getCommand());
	}
}
