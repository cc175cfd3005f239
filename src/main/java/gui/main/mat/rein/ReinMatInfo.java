/*
 * Manages the reinforcement material list. The newItem methods create ReinMatItem objects, and
 * createMatDialog builds the editor dialog only once. getMaterialListChanges compares the current
 * list with matlist0 and emits commands for changed and new materials, while getUnusedID supplies
 * the next id.
 */
package gui.main.mat.rein;

import gui.main.mat.MatDialog;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;

public class ReinMatInfo extends MatInfo {
	public ReinMatInfo() {
		super("Reinforcement material list", "Materials",
			"reinmatdatabase", ".gmt",
			ReinMatDef.reinModelList,
			"matlistdialog.htm",
			true);
	}

	public MatItem newItem(String sSet, String sName) {
		return new ReinMatItem(sSet, sName);
	}

	public MatItem newItem(MatItem mi0) {
		return new ReinMatItem(mi0);
	}

	public MatItem newItem() {
		return new ReinMatItem("User", "new");
	}

	/**
	 * Creates the dialog only on the first call and reuses it afterwards.
	 */
	public void createMatDialog() {
		if (dMat == null)
			dMat = new MatDialog("Reinforcement property editor",
				mdList, this, true);
	}

	public void executeMaterialListChanges() {
	}

	/**
	 * Items are matched by matid: a match with different values emits its command, and items with
	 * no match are treated as new and emitted after all changed ones. Items only in matlist0 emit
	 * nothing; with old ids {1,2} and new ids {1,3}, where 1 was edited, the output is the command
	 * for 1 then for 3.
	 */
	public String getMaterialListChanges() {
		if (matlist == null || matlist.list == null) return null;

		StringBuffer sb = new StringBuffer();
		boolean[] bb = new boolean[matlist.list.length];
		for (int i=0; i<bb.length; i++) bb[i] = false;
		// First, write anything that changed.
		// This assumes that matlist0 doesn't contain any duplicate IDs.
		for (int i=0; i<matlist.list.length; i++) {
			for (int i0=0; i0<matlist0.list.length; i0++) {
				if (matlist.list[i].matid == matlist0.list[i0].matid) {
					bb[i] = true;
					if ( !matlist.list[i].checkSameValues(matlist0.list[i0]) )
						sb.append(matlist.list[i].getCommand() + "\n");
				}
			}
		}

		// Second, write anything that is new.
		for (int i0=0; i0<matlist.list.length; i0++) {
			if (!bb[i0])
				sb.append(matlist.list[i0].getCommand() + "\n");
		}
		return sb.toString();
	}

	/**
	 * Returns the largest id in dlm plus one, so an empty list gives 1 and ids 1 and 4 give 5;
	 * gaps below the maximum are not reused.
	 */
	public int getUnusedID() {
		int max = 0;
		for (int i=0; i<dlm.size(); i++) {
			ReinMatItem mi = (ReinMatItem)dlm.elementAt(i);
			if (mi.matid > max) max = mi.matid;
		}
		return max+1;
	}
};
