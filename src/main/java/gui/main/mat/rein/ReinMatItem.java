/*
 * Reinforcement material item: every constructor sets mdef to the shared reinforcement definition
 * and picks a new id from the list.
 */
package gui.main.mat.rein;

import gui.main.Manager;
import gui.main.mat.IDMatItem;
import gui.main.mat.MatItem;

public class ReinMatItem extends IDMatItem {
	public ReinMatItem(String sSet, String sName) {
		super(sSet, sName);
		mdef = ReinMatDef.mdefRein;
		pickUnusedID();
	}

	public ReinMatItem() {
		this("User", "new");
	}

	/**
	 * mdef and the id are set again after copy(mi0), so whatever copy assigns, the result uses the
	 * reinforcement definition and a new id.
	 */
	public ReinMatItem(MatItem mi0) {
		this();
		copy(mi0);
		mdef = ReinMatDef.mdefRein;
		pickUnusedID();
	}

	/**
	 * Falls back to id 1 when no reinforcement material info is registered with Manager.
	 */
	void pickUnusedID() {
		ReinMatInfo info = Manager.getReinMatInfo();
		if (info != null) matid = info.getUnusedID();
		else matid = 1;
	}
}
