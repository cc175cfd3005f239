/*
 * General property input pane: one labelled InputBox2 per PropDef, spread over one or more
 * columns, plus a status line that shows the focused field's unit and description. Boxes are
 * index-aligned with prop, a null PropDef leaving a null box. setupFields and readFields pair box
 * j with mi0.mdef.pd[j], and getProp checks every filled box.
 */
package gui.main.mat;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.Debug;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//**************************************************************
// class PropPane -- general property input panel
public class PropPane extends PropBasePane implements FocusListener {
	public InputBox2[] ib;

	public JLabel lStatus;

	PropDef[] prop; // save number and name of input properties

	public PropPane(PropDef[] prop0, String sDesc) {
		prop = prop0;
		setLayout(new BorderLayout());
		add(lStatus = new JLabel(" "), BorderLayout.SOUTH);
		JPanel p0 = new JPanel2();
		p0.setBorder(BorderFactory
				.createTitledBorder(sDesc + " model"));
		JPanel p1 = new JPanel2(new BorderLayout());
		p1.add(p0, BorderLayout.WEST);
		add(p1, BorderLayout.CENTER);
		if (prop == null) {
			ib = null; // no property
		} else {
			ib = new InputBox2[prop.length];
			// allocating rows
			int iRowCapacity = 12; // number of rows allowed in one column
			int iMaxColumn = 2; // up to 2 columns for most cases
			if (prop.length > iRowCapacity / 2 && prop.length < iMaxColumn
					* iRowCapacity)
				iRowCapacity = (prop.length + 1) / iMaxColumn;
			int iColumns = (prop.length + iRowCapacity - 1) / iRowCapacity;
			// now reallocate rows evenly
			int iRealRowCapacity = (prop.length + iColumns - 1) / iColumns;
			p0.setLayout(new GridLayout(1, iColumns));
			int iRow = iRealRowCapacity;
			JPanel pGrid = null;
			for (int i = 0; i < prop.length; i++) {
				if (iRow == iRealRowCapacity) {
					int iRows = iRealRowCapacity;
					// A short last column gets only as many rows as remain when there are at least
					// two fewer than the capacity; for 7 properties in columns of 4, the last grid
					// keeps 4 rows for 3 boxes.
					if (prop.length - i + 1 < iRealRowCapacity)
						iRows = prop.length - i;
					pGrid = new JPanel2(new GridLayout(iRows, 2));
					JPanel p3 = new JPanel2(new BorderLayout());
					p3.add(pGrid, BorderLayout.NORTH);
					p0.add(p3);
					iRow = 0;
				}
				iRow++;
				// A null definition still uses up a row slot but adds no box.
				if (prop[i] != null) {
					pGrid.add(ib[i] = new InputBox2(prop[i].sName,
							prop[i].sDesc));
					ib[i].tf.addFocusListener(this);
					// Hidden properties start disabled, but setEnabled below switches every
					// non-null box the same way.
					ib[i].setEnabled(!prop[i].bHide);
				}
			}
		}
	}

	public void setEnabled(boolean b0) {
		if (ib == null)
			return; // no pp
		for (int i = 0; i < ib.length; i++)
			if (ib[i] != null)
				ib[i].setEnabled(b0);
	}

	public void clearFields() {
		if (ib == null)
			return; // no pp
		for (int i = 0; i < ib.length; i++)
			if (ib[i] != null)
				ib[i].tf.setText("");
	}

	/**
	 * A label becomes "name [unit]", with the unit taken from the unit info for the dimension key;
	 * boxes with an empty dimension keep their label.
	 */
	public void setupUnits() {
		if (ib == null)
			return; // no pp
		for (int i = 0; i < ib.length; i++)
			if (ib[i] != null && prop[i].sDim != null && !prop[i].sDim.equals(""))
				ib[i].l.setText("" + prop[i].sName + " ["
						+ Manager.getUnitInfo().getUnitName(prop[i].sDim) + "]");
	}

	/**
	 * Values come from mi0.getPropValue for each model property, in pd order.
	 */
	public void setupFields(MatItem mi0) {
		Debug.myassert(mi0 != null, "PropPane.setupFields - null material?");
		clearFields();
		if (mi0.mdef != null)
			for (int j = 0; j < mi0.mdef.pd.length; j++)
				if (ib[j] != null)
					ib[j].tf.setText("" + mi0.getPropValue(mi0.mdef.pd[j].sName));
	}

	/**
	 * Uses the same count-then-fill pattern as PropDialog.read, so pi holds only the non-empty
	 * fields.
	 */
	public void readFields(MatItem mi0) {
		Debug.myassert(mi0 != null, "PropPane.readFields - null material?");
		int iSum = 0;
		for (int i = 0; i < ib.length; i++)
			if (ib[i] != null && !(ib[i].tf.getText().equals("")))
				iSum++;
		mi0.pi = new PropItem[iSum];
		int k = 0;
		for (int i = 0; i < ib.length; i++)
			if (ib[i] != null && !(ib[i].tf.getText().equals(""))) {
				mi0.pi[k] = new PropItem(mi0.mdef.pd[i].sName, Convert.getFloat(ib[i].tf
						.getText()));
				mi0.pi[k].mdef = mi0.mdef;
				k++;
			}
	}

	/**
	 * Returns "" when there are no properties, and null at the first box appendKeyFloat rejects.
	 */
	public String getProp() {
		StringBuffer sbTmp = new StringBuffer();
		if (prop == null)
			return sbTmp.toString(); // no pp
		for (int i = 0; i < prop.length; i++)
			if (ib[i] != null) {
				if (!appendKeyFloat(sbTmp, prop[i].sName, ib[i].tf.getText()))
					return null;
			}
		return sbTmp.toString();
	}

	public void focusLost(FocusEvent e) {
		lStatus.setText(" ");
	}

	/**
	 * Finds the box owning the focused text field and shows "label [unit] : description", with
	 * "[-]" for an empty dimension.
	 */
	public void focusGained(FocusEvent e) {
		JTextField tf = (JTextField) e.getSource();
		for (int i = 0; i < ib.length; i++)
			if (ib[i] != null && tf == ib[i].tf) {
				StringBuffer sbTmp = new StringBuffer();
				sbTmp.append(ib[i].l.getText());
				if (prop[i].sDim.length() == 0)
					sbTmp.append(" [-] ");
				else
					sbTmp.append(" ["
							+ Manager.getUnitInfo().getUnitName(prop[i].sDim) + "] ");
				sbTmp.append(": ");
				sbTmp.append(ib[i].content);
				lStatus.setText(sbTmp.toString());
				return;
			}
		lStatus.setText(" ");
	}

	//**************************************************************
	// class InputBox2
	//**************************************************************
	public class InputBox2 extends InputBox {
        /**
         * Description text shown in the status line when this box gains focus.
         */
        String content;
		public InputBox2(String s0, String s1) {
			super(s0, 0, 0, 10, true);
			content = s1;
		}
	}
}
