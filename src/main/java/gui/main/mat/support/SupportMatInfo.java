/*
 * Manages the support material list: builds support items, opens the editor dialog once, hands out
 * fresh material ids and produces the commands needed to bring the program in line with edits.
 * Changes are found by comparing the current list with the earlier list (matlist0), matching
 * entries by matid.
 */
package gui.main.mat.support;

import gui.main.mat.MatDialog;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;

public class SupportMatInfo extends MatInfo {

	public SupportMatInfo() {
		super("Support material list", "Materials", "Supportmatdatabase", ".gmt", SupportMatDef.supportmodellist, "matlistdialog.htm", true);
	}

	public void executeMaterialListChanges() {
	}

	public MatItem newItem(String matname, String matdesc) {
		return new SupportMatItem(matname, matdesc);
	}

	/**
	 * Copies the given item, then forces the support model onto the copy.
	 */
	public MatItem newItem(MatItem mi) {
		MatItem m = new SupportMatItem(mi);
		m.mdef = SupportMatDef.mdSupport;
		return m;
	}

	public MatItem newItem() {
		return new SupportMatItem(null);
	}

	public void createMatDialog() {
		// The dialog is created on first call and reused afterwards.
		if(dMat == null)
			dMat = new MatDialog("Support property editor", mdList, this, true);

	}

	/**
	 * Items whose id appears in both lists emit a command only when their values differ; items
	 * with an id not in the earlier list always emit one, so new materials are sent in full.
	 */
	public String getMaterialListChanges() {
		if((matlist == null) || (matlist.list == null))
			return null;
		StringBuffer buf = new StringBuffer();
		boolean printed[] = new boolean[matlist.list.length];
		for(int i = 0; i < printed.length; i++)
			printed[i] = false;
		for(int i = 0; i < matlist.list.length; i++) {
			for(int j = 0; j < matlist0.list.length; j++) {
				if(matlist.list[i].matid == matlist0.list[j].matid) {
					printed[i] = true;
					if(!matlist.list[i].checkSameValues(matlist0.list[j])) {
						buf.append(matlist.list[i].getCommand() + "\n");
					}
				}
			}
		}
		for(int i = 0; i < matlist.list.length; i++) {
			if(!printed[i]) {
				buf.append(matlist.list[i].getCommand() + "\n");
			}
		}
		return buf.toString();
	}

	/**
	 * Returns the highest id in the list plus one, e.g. ids 1 and 4 give 5; an empty list gives 1.
	 */
	public int getUnusedID() {
		int id = 0;
		for(int i = 0; i < dlm.size(); i++) {
			SupportMatItem item = (SupportMatItem) dlm.elementAt(i);
			if(item.matid > id)
				id = item.matid;
		}
		return id+1;
	}

}
