/*
 * Builds a material property form from five sub-panes: density, elastic, Mohr, DY and thermal.
 * Setup, enable, unit, clear and read calls are passed on to each sub-pane. The form registers
 * itself as focus listener on the sub-panes' text fields, and ibList maps each field to an index
 * that focusGained turns into a status-line description. setupFields loads a MatItem into the
 * boxes, readFields writes them back as one property list, and getProp joins each sub-pane's
 * fragment but stops at the first one that fails. updateConfig must be called to show the DY and
 * thermal panes, because the constructor leaves p3 empty.
 */
package gui.main.mat.zone;

import gui.kernel.VerifyFace;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatItem;
import gui.main.mat.PropBasePane;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class DYPropPane2 extends PropBasePane implements VerifyFace, FocusListener
{
	/**
	 * Text boxes in the order focusGained expects; the index picks which ZoneMatDef descriptor is
	 * shown, so reordering entries changes the status text.
	 */
	InputBox[] ibList;

	DensPropPane dpp = new DensPropPane();
	ElasPropPane epp = new ElasPropPane();
	MohrPropPane mpp = new MohrPropPane();
	DYPropPane dypp = new DYPropPane();
	/**
	 * Holder for the DY pane and, optionally, the thermal pane; only updateConfig fills it.
	 */
	JPanel2 p3;

	ThermPropPane tpp = new ThermPropPane();

	/**
	 * Status line at the bottom, reset to a single space whenever no listed field has focus.
	 */
	JLabel lStatus;

	public void updateConfig() {
		// Clearing first lets this run repeatedly without stacking children; the DY pane is always
		// placed, and the thermal pane only when the configuration enables thermal.
		p3.removeAll();
		p3.add(dypp, BorderLayout.WEST);
		if (Manager.getConfigInfo().thermal) {
			p3.add(tpp, BorderLayout.CENTER);
		}
	}

	public DYPropPane2() {
		JPanel2 p = new JPanel2(new BorderLayout());
		p.add(dpp, BorderLayout.CENTER);
		dpp.addFocusListener(this);

		p3 = new JPanel2(new BorderLayout());

		tpp.addFocusListener(this);
		dypp.addFocusListener(this);

		setLayout(new BorderLayout());

		add(p, BorderLayout.NORTH);
		add(epp, BorderLayout.WEST);
		epp.addFocusListener(this);
		add(mpp, BorderLayout.CENTER);
		mpp.addFocusListener(this);
		add(p3, BorderLayout.EAST);
		add(lStatus = new JLabel(" "), BorderLayout.SOUTH);

		ibList = new InputBox[22];
		ibList[0] = dpp.iDensity;
		ibList[1] = epp.iBulkMod;
		ibList[2] = epp.iShearMod;
		ibList[3] = epp.iElastMod;
		ibList[4] = epp.iPoissRat;
		ibList[5] = mpp.iFriction;
		ibList[6] = mpp.iCohesion;
		ibList[7] = mpp.iTension;
		ibList[8] = mpp.iDilation;
		// Indices 9-15 must follow the order of ZoneMatDef.pdDY shifted by 2, because focusGained
		// reads pdDY[i-2].
		ibList[9] = dypp.iFTable;
		ibList[10] = dypp.iCTable;
		ibList[11] = dypp.iTTable;
		ibList[12] = dypp.iDTable;
		ibList[13] = dypp.iCapPres;
		ibList[14] = dypp.iCPTable;
		ibList[15] = dypp.iMult;
		// Indices from 16 on are read as pdThermList[i-16].
		ibList[16] = tpp.iCond;
		ibList[17] = tpp.iSpecHeat;
		ibList[18] = tpp.iThExp;
		ibList[19] = tpp.iConX;
		ibList[20] = tpp.iConY;
	}

	/**
	 * Each sub-pane handles its own enabling; the elastic pane keeps only the selected pair of
	 * constants editable.
	 */
	public void setEnabled(boolean The) {
		dpp.setEnabled(The);
		epp.setEnabled(The);
		mpp.setEnabled(The);
		dypp.setEnabled(The);
		tpp.setEnabled(The);
	}

	public boolean verify() {
		// The elastic check runs first because it also recomputes the derived pair and warns about
		// an out-of-range Poisson's ratio.
		if (!epp.verify()) {
			return false;
		}
		return super.verify();
	}


	/**
	 * Finds the focused box by identity in ibList and writes its name, unit and description to the
	 * status line. For example, iFriction at index 5 is described by ZoneMatDef.pdDY[3], and iCond
	 * at index 16 by pdThermList[0]. Young's modulus and Poisson's ratio get fixed text instead of
	 * a descriptor.
	 */
	public void focusGained(FocusEvent The) {
		StringBuffer sb;
		JTextField src = (JTextField) The.getSource();
		for (int i = 0; i < ibList.length; i++) {
			if (src == ibList[i].tf) {
				sb = new StringBuffer();
				if (i < 3) {
					sb.append(ZoneMatDef.pdElastic[i].sName);
					sb.append(": ");
					if (ZoneMatDef.pdElastic[i].sDim != null) {
						sb.append("["+Manager.getUnitInfo().getUnitName(ZoneMatDef.pdElastic[i].sDim)+"] ");
					}
					sb.append(ZoneMatDef.pdElastic[i].sDesc);
				}
				else if (i == 3) {
					sb.append("Young's modulus: ["+Manager.getUnitInfo().getUnitName("P")+"]");
				}
				else if (i == 4) {
					sb.append("Poisson's ratio: [-]");
				}
				else if (i < 16) {
					sb.append(ZoneMatDef.pdDY[i-2].sName);
					sb.append(": ");
					if (ZoneMatDef.pdDY[i-2].sDim != null) {
						sb.append("["+Manager.getUnitInfo().getUnitName(ZoneMatDef.pdDY[i-2].sDim)+"] ");
					}
					sb.append(ZoneMatDef.pdDY[i-2].sDesc);
				}
				else {
					sb.append(ZoneMatDef.pdThermList[i-16].sName);
					sb.append(": ");
					if (ZoneMatDef.pdThermList[i-16].sDim != null) {
						sb.append("["+Manager.getUnitInfo().getUnitName(ZoneMatDef.pdThermList[i-16].sDim)+"] ");
					}
					sb.append(ZoneMatDef.pdThermList[i-16].sDesc);
				}
				lStatus.setText(sb.toString());
				return;
			}
		}
		// A source not found in ibList just clears the status line.
		lStatus.setText(" ");
	}
	public void focusLost(FocusEvent The) {
		lStatus.setText(" ");
	}

	public void setupUnits() {
		dpp.setupUnits();
		epp.setupUnits();
		mpp.setupUnits();
		dypp.setupUnits();
		tpp.setupUnits();
	}

	/**
	 * Joins the fragments in the order density, elastic, Mohr, DY, thermal. At the first pane
	 * returning null, that pane's lastKey is copied so the caller can tell which key failed, and
	 * later panes are not asked. The thermal pane is included even when updateConfig left it out
	 * of the layout.
	 */
	public String getProp() {
		StringBuffer sb = new StringBuffer();
		String s;
		s = dpp.getProp();
		if (s == null) {
			lastKey = dpp.lastKey;
			return null;
		}
		sb.append(s);
		s = epp.getProp();
		if (s == null) {
			lastKey = epp.lastKey;
			return null;
		}
		sb.append(s);
		s = mpp.getProp();
		if (s == null) {
			lastKey = mpp.lastKey;
			return null;
		}
		sb.append(s);
		s = dypp.getProp();
		if (s == null) {
			lastKey = dypp.lastKey;
			return null;
		}
		sb.append(s);
		s = tpp.getProp();
		if (s == null) {
			lastKey = tpp.lastKey;
			return null;
		}
		sb.append(s);
		return sb.toString();
	}

	public void clearFields() {
		dpp.clearFields();
		epp.clearFields();
		mpp.clearFields();
		dypp.clearFields();
		tpp.clearFields();
	}

	public void setupFields(MatItem Item) {
		dpp.iDensity.tf.setText(""+Item.getPropValue(ZoneMatDef.pdDensity.sName));
		// The item holds only bulk and shear. Primary is selected so that updateOther, which
		// derives E and nu only while Primary is selected, can fill them. The user's chosen mode
		// is then restored.
		boolean bDefaultAlt = epp.rbAlternate.isSelected();
		epp.rbPrimary.setSelected(true);
		epp.iBulkMod.tf.setText(""+Item.getPropValue(ZoneMatDef.pdBulk.sName));
		epp.iShearMod.tf.setText(""+Item.getPropValue(ZoneMatDef.pdShear.sName));
		epp.updateOther();
		epp.rbPrimary.setSelected(!bDefaultAlt);
		epp.rbAlternate.setSelected(bDefaultAlt);
		// Re-syncs which boxes are editable with the restored mode.
		epp.updateEnabled();
		mpp.iCohesion.tf.setText(""+Item.getPropValue(ZoneMatDef.pdCohesion.sName));
		mpp.iTension.tf.setText(""+Item.getPropValue(ZoneMatDef.pdTension.sName));
		mpp.iFriction.tf.setText(""+Item.getPropValue(ZoneMatDef.pdFriction.sName));
		mpp.iDilation.tf.setText(""+Item.getPropValue(ZoneMatDef.pdDilation.sName));
		dypp.iCTable.tf.setText(""+Item.getPropValue(ZoneMatDef.pdCTable.sName));
		dypp.iTTable.tf.setText(""+Item.getPropValue(ZoneMatDef.pdTTable.sName));
		dypp.iFTable.tf.setText(""+Item.getPropValue(ZoneMatDef.pdFTable.sName));
		dypp.iDTable.tf.setText(""+Item.getPropValue(ZoneMatDef.pdDTable.sName));
		dypp.iCPTable.tf.setText(""+Item.getPropValue(ZoneMatDef.pdCPTable.sName));
		dypp.iCapPres.tf.setText(""+Item.getPropValue(ZoneMatDef.pdCapPres.sName));
		dypp.iMult.tf.setText(""+Item.getPropValue(ZoneMatDef.pdMult.sName));
		// The thermal pane loads its own values from the item.
		tpp.setupFields(Item);
	}

	/**
	 * Only bulk and shear are stored for elasticity; setupFields derives Young's modulus and
	 * Poisson's ratio again on load. The thermal pane appends its entries to the same list, and
	 * then the whole list replaces the item's properties.
	 */
	public void readFields(MatItem Item) {
		ArrayList al = new ArrayList();
		appendPropItem(al,ZoneMatDef.pdDensity.sName         ,dpp.iDensity.tf.getText());
		appendPropItem(al,ZoneMatDef.pdBulk.sName            ,epp.iBulkMod.tf.getText());
		appendPropItem(al,ZoneMatDef.pdShear.sName           ,epp.iShearMod.tf.getText());
		appendPropItem(al,ZoneMatDef.pdCohesion.sName        ,mpp.iCohesion.tf.getText());
		appendPropItem(al,ZoneMatDef.pdTension.sName         ,mpp.iTension.tf.getText());
		appendPropItem(al,ZoneMatDef.pdFriction.sName        ,mpp.iFriction.tf.getText());
		appendPropItem(al,ZoneMatDef.pdDilation.sName        ,mpp.iDilation.tf.getText());
		appendPropItem(al,ZoneMatDef.pdCTable.sName          ,dypp.iCTable.tf.getText());
		appendPropItem(al,ZoneMatDef.pdTTable.sName          ,dypp.iTTable.tf.getText());
		appendPropItem(al,ZoneMatDef.pdFTable.sName          ,dypp.iFTable.tf.getText());
		appendPropItem(al,ZoneMatDef.pdDTable.sName          ,dypp.iDTable.tf.getText());
		appendPropItem(al,ZoneMatDef.pdCPTable.sName         ,dypp.iCPTable.tf.getText());
		appendPropItem(al,ZoneMatDef.pdCapPres.sName         ,dypp.iCapPres.tf.getText());
		appendPropItem(al,ZoneMatDef.pdMult.sName            ,dypp.iMult.tf.getText());
		tpp.readFields(al, Item);
		Item.setPropVector(al);
	}
}
