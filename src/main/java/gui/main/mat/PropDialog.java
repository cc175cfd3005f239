/*
 * Dialog that shows one model's PropPane. setup loads an item's values into the pane, and read
 * rebuilds the item's property array from the non-empty fields; a null object is ignored by both.
 */
package gui.main.mat;

import gui.kernel.SwitchDialog;
import gui.util.Convert;
import gui.util.Debug;

import java.awt.BorderLayout;

public class PropDialog extends SwitchDialog {
    MatDef mdef;

	PropPane pp;

	public PropDialog(MatDef mdef0, PropPane pp0) {
		super("Model " + mdef0.sModel + " properties:");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pp0, BorderLayout.CENTER);
		setHelpFile(mdef0.sHelpFile);
		mdef = mdef0;
		pp = pp0;
		finishMakingDialog();
		setResizable(false);
	}

	public void setup(Object obj) {
		if (obj == null)
			return;
		MatItem mi0 = (MatItem) obj;
		pp.setupFields(mi0);
	}

	public void read(Object obj) {
		if (obj == null)
			return;
		Debug.myassert(obj != null, "PropDialog.read - null material?");
		MatItem mi0 = (MatItem) obj;
		// The item must carry the very MatDef object this dialog was built for.
		Debug.myassert(mi0.mdef == mdef, "PropDialog.read - unmatched model type?");
		// Counting first sizes pi with no empty slots. Box i is named after mdef.pd[i], so the
		// pane's boxes must follow pd's order: with five boxes where only the 2nd and 4th are
		// filled, pi gets two items named pd[1] and pd[3].
		int iSum = 0;
		for (int i = 0; pp.ib != null && i < pp.ib.length; i++)
			if (pp.ib[i] != null && !(pp.ib[i].tf.getText().equals("")))
				iSum++;
		mi0.pi = new PropItem[iSum];
		int k = 0;
		for (int i = 0; pp.ib != null && i < pp.ib.length; i++)
			if (pp.ib[i] != null && !(pp.ib[i].tf.getText().equals(""))) {
				mi0.pi[k] = new PropItem(mdef.pd[i].sName, Convert.getFloat(pp.ib[i].tf
						.getText()));
				mi0.pi[k].mdef = mi0.mdef;
				k++;
			}
	}
}
