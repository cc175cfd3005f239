/*
 * A named float property value, optionally bound to a model so its dimension can be looked up.
 */
package gui.main.mat;

import gui.util.Debug;

public class PropItem {
	public String sName;

	public float fVal;

	public MatDef mdef;

	public PropItem(String sName, float fVal) {
		this.sName = sName;
		this.fVal = fVal;
		mdef = null;
	}

	public PropItem(PropItem pi0) {
		Debug.myassert((pi0 != null), "PropItem - null propitem?");
		sName = pi0.sName;
		fVal = pi0.fVal;
		mdef = pi0.mdef;
	}

	public String getPropDim() {
		// Without a model there is no dimension to report, so null is returned.
		if (mdef == null)
			return null;
		else
			return mdef.getPropDim(sName);
	}

	public String toString() {
		return "PropItem(name=" + sName + ", val=" + fVal + ")";
	}
}
