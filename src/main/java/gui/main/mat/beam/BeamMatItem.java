/*
 * Liner material entry that always uses the beam model and takes a free material ID from the
 * manager's beam material info when it is built.
 */
package gui.main.mat.beam;

import gui.main.Manager;
import gui.main.mat.IDMatItem;
import gui.main.mat.MatItem;

public class BeamMatItem extends IDMatItem {
	public BeamMatItem(String topType, String matType) {
		super(topType, matType);
		mdef = BeamMatDef.mdBeam;
		pickUnusedID();
	}

	public BeamMatItem() {
		this("User", "new");
	}

	public BeamMatItem(MatItem item) {
		this();
		if (item != null)
			copy(item);
		mdef = BeamMatDef.mdBeam;
		// Picking again after copy replaces whatever matid the copy left, so a copied item does
		// not share its source's ID.
		pickUnusedID();
	}

	void pickUnusedID() {
		BeamMatInfo info = Manager.getBeamMatInfo();
		if (info != null)
			matid = info.getUnusedID();
		else
			matid = 1;
	}
}
