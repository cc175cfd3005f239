/*
 * Abstract base for material property input panels. Subclasses supply setupUnits and getProp,
 * which returns a string of " key=value" pairs; the default clear, setup and read methods only
 * print a notice. appendKeyFloat and appendKeyInt help build that string and record lastKey, so
 * verify can name the field that made getProp return null.
 */
package gui.main.mat;

import gui.kernel.Ui;
import gui.kernel.VerifyFace;
import gui.util.Convert;

import java.util.ArrayList;

import javax.swing.JPanel;

public abstract class PropBasePane extends JPanel implements VerifyFace {
    public abstract void setupUnits();

    /**
     * returns "" on empty input, or null on invalid input
	 */
	public abstract String getProp();

	// default implementation of following 3 functions:
	public void clearFields() {
		System.out.println("PropBasePane.clearFields not defined");
	}

	public void setupFields(MatItem mi0) {
		System.out.println("PropBasePane.setupFields not defined");
	}

	public void readFields(MatItem mi0) {
		System.out.println("PropBasePane.readFields not defined");
	}

    public void updateConfig() {
    };

	public String lastKey = null;

	/**
	 * Null or blank input is skipped and counts as valid. Otherwise the pair is appended even when
	 * negative, and the result is false for negative or NaN values: " 2.5 " with key E appends "
	 * E=2.5" and returns true, while "-1" appends " E=-1.0" and returns false. Unparsable text
	 * appends nothing and returns false.
	 */
	public boolean appendKeyFloat(StringBuffer sbTmp, String sKey, String str) {
		if (str == null)
			return true;
		str = str.trim();
		if (str.equals(""))
			return true;
		float f;
		// Set before parsing so that a failure leaves lastKey naming the bad field.
		lastKey = sKey;
		try {
			f = (new Float(str)).floatValue();
			sbTmp.append(" " + sKey + "=" + f);
			if (!(f >= 0))
				return false;
		} catch (NumberFormatException e) {
			return false; // bad input
		}
		return true;
	}

	/**
	 * Same rules as appendKeyFloat for integers; text such as "3.0" fails to parse and returns
	 * false.
	 */
	public boolean appendKeyInt(StringBuffer sbTmp, String sKey, String str) {
		if (str == null)
			return true;
		str = str.trim();
		if (str.equals(""))
			return true;
		int k;
		lastKey = sKey;
		try {
			k = (new Integer(str)).intValue();
			sbTmp.append(" " + sKey + "=" + k);
			if (k < 0)
				return false;
		} catch (NumberFormatException e) {
			return false; // bad input
		}
		return true;
	}

	public void appendPropItem(ArrayList ap, String sName, String sVal) {
		// Empty values add no item to the list.
		if (sVal.equals(""))
			return;
		ap.add(new PropItem(sName, Convert.getFloat(sVal)));
	}
	
	// implementation of VerifyFace:
	public boolean verify() {
		// A null from getProp means some field failed, and lastKey names the last field tried.
		String str=getProp();
		if (str==null) {
			Ui.messageDialog("Warning","Illegal input field value:"+lastKey);
			return false;
		}
		return true;
	}
}
