/*
 * Builds a property form from density, elastic and thermal sub-panes: density sits above
 * elasticity, next to an optional thermal holder, with a status line at the bottom. The form
 * registers itself as focus listener on every sub-pane field so focusGained can describe the
 * focused box through ibList, and it passes setup, enable, unit and clear calls on to the
 * sub-panes. setupFields and readFields move values between a MatItem and the boxes, storing
 * density, bulk and shear plus whatever the thermal pane adds. getProp joins the fragments and
 * stops at the first failure. The thermal pane appears only after updateConfig runs.
 */
package gui.main.mat.zone;

import gui.kernel.VerifyFace;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatItem;
import gui.main.mat.PropBasePane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ElasPropPane2 extends PropBasePane implements VerifyFace,FocusListener
{
	InputBox[] ibList;
	DensPropPane dpp;
	ElasPropPane epp;

	/**
	 * Stays empty until updateConfig adds the thermal pane.
	 */
	JPanel2 pTherm;
	ThermPropPane tpp;

	JLabel lStatus;

	public void updateConfig() {
		pTherm.removeAll();
		if (Manager.getConfigInfo().thermal) {
			pTherm.add(tpp, BorderLayout.CENTER);
		}
	}

	public ElasPropPane2() {
		JPanel2 p = new JPanel2(new BorderLayout());
		p.add(dpp = new DensPropPane(), BorderLayout.CENTER);
		dpp.addFocusListener(this);
		p.add(epp = new ElasPropPane(), BorderLayout.SOUTH);
		epp.addFocusListener(this);

		pTherm = new JPanel2(new BorderLayout());

		tpp = new ThermPropPane();
		tpp.addFocusListener(this);

		JPanel2 p2 = new JPanel2(new FlowLayout());
		p2.add(p);
		p2.add(pTherm);

		setLayout(new BorderLayout());

		add(p2, BorderLayout.WEST);
		add(lStatus = new JLabel(" "), BorderLayout.SOUTH);

		// Index order matters: focusGained describes indices 0-2 with pdElastic[i] and indices 5-9
		// with pdThermList[i-5].
		ibList = new InputBox[10];
		ibList[0] = dpp.iDensity;
		ibList[1] = epp.iBulkMod;
		ibList[2] = epp.iShearMod;
		ibList[3] = epp.iElastMod;
		ibList[4] = epp.iPoissRat;
		ibList[5] = tpp.iCond;
		ibList[6] = tpp.iSpecHeat;
		ibList[7] = tpp.iThExp;
		ibList[8] = tpp.iConX;
		ibList[9] = tpp.iConY;
	}

	public void setEnabled(boolean The) {
		dpp.setEnabled(The);
		epp.setEnabled(The);
		tpp.setEnabled(The);
	}

	/**
	 * The elastic check runs first, so an illegal Poisson's ratio is reported before any thermal
	 * check.
	 */
	public boolean verify() {
		if (!epp.verify()) {
			return false;
		}
		if (!tpp.verify()) {
			return false;
		}
		return super.verify();
	}

	public void setupUnits() {
		dpp.setupUnits();
		epp.setupUnits();
		tpp.setupUnits();
	}

	public void clearFields() {
		dpp.clearFields();
		epp.clearFields();
		tpp.clearFields();
	}

	/**
	 * Looks up the focused text field in ibList and builds name, unit and description for the
	 * status line. Example: focus on iThExp (index 7) shows pdThermList[2]. Young's modulus and
	 * Poisson's ratio get fixed text with their symbols.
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
					sb.append("Young's modulus: ["+Manager.getUnitInfo().getUnitName("P")+"] (E)");
				}
				else if (i == 4) {
					sb.append("Poisson's ratio: [-] (nu)");
				}
				else {
					sb.append(ZoneMatDef.pdThermList[i-5].sName);
					sb.append(": ");
					if (ZoneMatDef.pdThermList[i-5].sDim != null) {
						sb.append("["+Manager.getUnitInfo().getUnitName(ZoneMatDef.pdThermList[i-5].sDim)+"] ");
					}
					sb.append(ZoneMatDef.pdThermList[i-5].sDesc);
				}
				lStatus.setText(sb.toString());
				return;
			}
		}
		lStatus.setText(" ");
	}
	public void focusLost(FocusEvent The) {
		lStatus.setText(" ");
	}

	public void setupFields(MatItem Item) {
		// The current mode is remembered and primary is forced, so updateOther derives E and nu
		// from the loaded bulk and shear. The mode is then restored, and updateEnabled re-syncs
		// the editable boxes.
		boolean bDefaultAlt = epp.rbAlternate.isSelected();
		epp.rbAlternate.setSelected(false);
		dpp.iDensity.tf.setText(""+Item.getPropValue(ZoneMatDef.pdDensity.sName));
		epp.rbPrimary.setSelected(true);
		epp.iBulkMod.tf.setText(""+Item.getPropValue(ZoneMatDef.pdBulk.sName));
		epp.iShearMod.tf.setText(""+Item.getPropValue(ZoneMatDef.pdShear.sName));
		epp.updateOther();
		epp.rbPrimary.setSelected(!bDefaultAlt);
		epp.rbAlternate.setSelected(bDefaultAlt);
		epp.updateEnabled();
		tpp.setupFields(Item);
	}

	/**
	 * E and nu are not stored, because setupFields derives them again on load. Thermal entries are
	 * appended to the same list before it replaces the item's properties.
	 */
	public void readFields(MatItem Item) {
		ArrayList al = new ArrayList();
		appendPropItem(al,ZoneMatDef.pdDensity.sName,dpp.iDensity.tf.getText());
		appendPropItem(al,ZoneMatDef.pdBulk.sName   ,epp.iBulkMod.tf.getText());
		appendPropItem(al,ZoneMatDef.pdShear.sName  ,epp.iShearMod.tf.getText());
		tpp.readFields(al, Item);
		Item.setPropVector(al);
	}

	/**
	 * On the first null fragment, the failing pane's lastKey is copied and later panes are
	 * skipped; the thermal pane is asked even when updateConfig has not shown it.
	 */
	public String getProp() {
		StringBuffer sb = new StringBuffer();
		String s;
		s = dpp.getProp();
		if (s== null) {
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
		s = tpp.getProp();
		if (s == null) {
			lastKey = tpp.lastKey;
			return null;
		}
		sb.append(s);
		return sb.toString();
	}
}
