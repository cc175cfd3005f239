/*
 * Keeps two model lists, the main one and the shown one, and one MatPane built from the shown
 * list. Callers change the lists with setModels, appendModels or resetMainModels; setup then
 * rebuilds the pane only if the list or bID differs from what the pane was built with, and loads
 * the item into it. read writes the pane back into the item after verify has passed.
 */
package gui.main.mat;

import gui.kernel.SwitchDialog;

import java.awt.BorderLayout;

/**
 * The modal property editor of one material: a MatPane offering the shown models. mdMain is the
 * main model list; appendModels adds further models to the shown list until resetMainModels. The
 * pane is rebuilt on setup whenever the shown list has changed.
 */
public class MatDialog extends SwitchDialog {
	MatPane mep;

	MatInfo owner;

	MatDef[] mdMain, mdShown;

	MatDef[] mdPane; // the models mep was built with

	boolean bID, bIDPane;

	public MatDialog(String title, MatDef[] models, MatInfo owner, boolean bID) {
		super(title);
		this.owner = owner;
		getContentPane().setLayout(new BorderLayout());
		finishMakingDialog();
		setModels(models, bID, true);
		buildPane();
	}

	/**
	 * Shows md; with bSetList it also becomes the main list.
	 */
	public void setModels(MatDef[] md, boolean bID, boolean bSetList) {
		if (bSetList)
			mdMain = md;
		mdShown = md;
		this.bID = bID;
	}

	/**
	 * Adds the models of md not shown yet after the shown ones.
	 */
	public void appendModels(MatDef[] md, boolean bID) {
		this.bID = bID;
		if (md == null)
			return;
		// Duplicates are found by identity against both the shown models and those added so far,
		// e.g. shown {A, B} plus {B, C, C} gives {A, B, C}.
		int n = mdShown == null ? 0 : mdShown.length;
		MatDef[] mdNew = new MatDef[n + md.length];
		for (int i = 0; i < n; i++)
			mdNew[i] = mdShown[i];
		for (int j = 0; j < md.length; j++) {
			boolean bFound = false;
			for (int i = 0; i < n && !bFound; i++)
				bFound = mdNew[i] == md[j];
			if (!bFound)
				mdNew[n++] = md[j];
		}
		// Nothing new: mdShown stays the same array, so buildPane sees no change.
		if (mdShown != null && n == mdShown.length)
			return;
		mdShown = new MatDef[n];
		for (int i = 0; i < n; i++)
			mdShown[i] = mdNew[i];
	}

	/**
	 * Drops the appended models.
	 */
	public void resetMainModels() {
		mdShown = mdMain;
	}

	void buildPane() {
		// Compared element by element, so a new array holding the same models keeps the old pane.
		if (mep != null && bIDPane == bID && java.util.Arrays.equals(mdPane, mdShown))
			return;
		if (mep != null)
			getContentPane().remove(mep);
		mep = new MatPane(mdShown, owner, bID);
		mdPane = mdShown;
		bIDPane = bID;
		getContentPane().add(mep, BorderLayout.CENTER);
		applyDialogKeyListeners(mep, this);
		pack();
	}

	public void setup(Object o) {
		if (o == null)
			return;
		buildPane();
		for (int i = 0; i < mep.pplist.length; i++)
			mep.pplist[i].setupUnits();
		mep.setupModel((MatItem) o);
		pack(); // the property pane may have laid out other fields for the current config
	}

	public void read(Object o) {
		if (o == null)
			return;
		mep.readModel((MatItem) o);
	}

	/**
	 * Checks the property pane of the chosen model, so bad input keeps the dialog open.
	 */
	public boolean verify() {
		int index = 0;
		if (mep.comboModel != null)
			index = mep.comboModel.getSelectedIndex() - 1;
		if (index < 0)
			return true;
		return mep.pplist[index].verify();
	}
}
