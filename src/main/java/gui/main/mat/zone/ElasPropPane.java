/*
 * Edits elastic constants as either the primary pair (bulk and shear modulus) or the alternate
 * pair (Young's modulus and Poisson's ratio), chosen by two grouped radio buttons. Only the
 * selected pair is editable. updateOther derives the other pair whenever one of the four text
 * fields loses focus, and again during verify. getProp emits only bulk and shear, so values typed
 * in alternate mode reach the output only through that conversion.
 */
package gui.main.mat.zone;

import gui.kernel.Ui;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.main.mat.PropBasePane;
import gui.util.Convert;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

public class ElasPropPane extends PropBasePane implements
										ActionListener,FocusListener
{
	/**
	 * Static, so every instance shares it: updateEnabled stores the last selected mode here and
	 * clearFields restores it, which makes the last choice the default after clearing.
	 */
	private static boolean bDefaultAlt = true;

	public static final String sBulkMod  = "Bulk modulus   ";
	public static final String sShearMod = "Shear modulus";
	public static final String sElastMod = "Young's modulus";
	public static final String sPoissRat = "Poisson's ratio";
	public static final String sPrimary  = "Primary";
	public static final String sAlternate= "Alternate";

	InputBox iBulkMod,iShearMod,iElastMod,iPoissRat;

	JRadioButton rbPrimary,rbAlternate;

	/**
	 * Set by updateOther when Poisson's ratio lies outside (-1, 0.5); verify reports it only in
	 * alternate mode.
	 */
	boolean badAlt = false;

	public ElasPropPane() {
		setLayout(new GridLayout(6,1));
		setBorder(BorderFactory.createTitledBorder("Elastic properties"));
		add(rbPrimary = new JRadioButton(sPrimary));
		rbPrimary.addActionListener(this);
		add(iBulkMod = new InputBox(sBulkMod,
					2,2,10,true));
		add(iShearMod = new InputBox(sShearMod,
					2,2,10,true));
		add(rbAlternate = new JRadioButton(sAlternate));
		rbAlternate.addActionListener(this);
		add(iElastMod = new InputBox(sElastMod,
					2,2,10,true));
		add(iPoissRat = new InputBox(sPoissRat,
					2,0,10,true));
		new ButtonGroup2(rbPrimary,rbAlternate);
		// Goes through the override below, so this pane listens on its own four text fields and
		// focusLost triggers updateOther.
		addFocusListener(this);

		updateEnabled();
	}

	public void addFocusListener(FocusListener fl) {
		iBulkMod.tf.addFocusListener(fl);
		iShearMod.tf.addFocusListener(fl);
		iElastMod.tf.addFocusListener(fl);
		iPoissRat.tf.addFocusListener(fl);
	}

	public void setEnabled(boolean en) {
		iBulkMod.setEnabled(en&&rbPrimary.isSelected());
		iShearMod.setEnabled(en&&rbPrimary.isSelected());
		iElastMod.setEnabled(en&&rbAlternate.isSelected());
		iPoissRat.setEnabled(en&&rbAlternate.isSelected());
		rbPrimary.setEnabled(en);
		rbAlternate.setEnabled(en);
	}

	public void clearFields() {
		iBulkMod.clear();
		iShearMod.clear();
		iElastMod.clear();
		iPoissRat.clear();
		rbPrimary.setSelected(!bDefaultAlt);
		rbAlternate.setSelected(bDefaultAlt);
		updateEnabled();
	}

	public boolean verify() {
		// Recomputes first so that badAlt reflects the current text.
		updateOther();
		if (badAlt && rbAlternate.isSelected()) {
			Ui.messageDialog("Warning","Poisson's ratio has illegal value."+
							"\nIt must be between -1.0 and 0.5 exclusive.");
			iPoissRat.tf.requestFocus();
			return false;
		}
		return super.verify();
	}
	public void setupUnits() {
	}

	public void updateEnabled() {
		bDefaultAlt = rbAlternate.isSelected();
		iBulkMod.setEnabled(!bDefaultAlt);
		iShearMod.setEnabled(!bDefaultAlt);
		iElastMod.setEnabled(bDefaultAlt);
		iPoissRat.setEnabled(bDefaultAlt);
	}

	// recompute the unselected pair of elastic constants from the selected pair
	public void updateOther() {
		if (rbPrimary.isSelected()) {
			float bulk  = Convert.getFloat(iBulkMod.tf.getText());
			float shear = Convert.getFloat(iShearMod.tf.getText());
			float E,pr;
			// Both values zero would give 0/0 for the ratio, so E is set to 0 and nu defaults to
			// 0.2.
			if (bulk == 0.0f && shear == 0.0f) {
				E = 0.0f;
				pr = 0.2f;
			}
			else {
				// Example: bulk 3 and shear 1 give nu = (9-2)/(18+2) = 0.35 and E = 2*1*1.35 =
				// 2.7.
				pr = ((3.0f*bulk)-(2.0f*shear)) / ((6.0f*bulk)+(2.0f*shear));
				E = 2.0f*shear*(1.0f+(pr));
				badAlt = false;
			}
			iElastMod.tf.setText(""+E);
			iPoissRat.tf.setText(""+pr);
		}
		else {
			float E  = Convert.getFloat(iElastMod.tf.getText());
			float pr = Convert.getFloat(iPoissRat.tf.getText());
			float bulk,shear;

			// At nu = 0.5 the bulk denominator is zero and at nu = -1 the shear denominator is
			// zero, so both bounds are excluded and the pair is zeroed. Example: E 2.7 and nu 0.35
			// give bulk 2.7/0.9 = 3 and shear 2.7/2.7 = 1.
			badAlt = pr <= -1.0f || pr >= 0.5f;
			if (badAlt) {
				bulk  = 0.0f;
				shear = 0.0f;
			}
			else {
				bulk  = (E / (3.0f*(1.0f-(2.0f*pr))));
				shear = (E / (2.0f*(1.0f+pr)));
			}
			iBulkMod.tf.setText(""+bulk);
			iShearMod.tf.setText(""+shear);
		}
	}

	public String getProp() {
		StringBuffer sb = new StringBuffer();
		if (!appendKeyFloat(sb,"bulk"     ,iBulkMod.tf.getText()))
							return null;
		if (!appendKeyFloat(sb,"shear"    ,iShearMod.tf.getText()))
							return null;
		return sb.toString();
	}

	public void actionPerformed(ActionEvent The) {
		String s = The.getActionCommand();
		// A radio button's action command defaults to its label, so these strings match the two
		// buttons.
		if (s.equals(sAlternate) || s.equals(sPrimary)) {
			updateEnabled();
		}
	}
	public void focusGained(FocusEvent fe) {
	}
	public void focusLost(FocusEvent fe) {
		updateOther();
	}
}
