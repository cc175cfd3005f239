/*
 * PropDef subtype that fixes two constructor arguments to 3 and 0, passing bFlowV4 through or
 * false when it is not given.
 */
package gui.main.mat.joint;

import gui.main.mat.PropDef;

public class JointPropDef extends PropDef {
	public JointPropDef(String sName, String sDesc, String sDim) {
		super(sName, sDesc, sDim, 3, 0, false);
	}

	public JointPropDef(String sName, String sDesc, String sDim, boolean bFlowV4) {
		super(sName, sDesc, sDim, 3, 0, bFlowV4);
	}
};
