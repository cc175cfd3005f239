/*
 * Defines the reinforcement material model: the property keys, a PropDef for each with its
 * description and dimension string, one shared ReinMatDef instance and the one-entry list that
 * holds it. sPropNames and pdRein list the same ten properties in the same order. getCommand turns
 * a MatItem into one command line, appending each non-empty property as a name and value after the
 * material id.
 */
package gui.main.mat.rein;

import gui.kernel.ColorInfo;
import gui.main.mat.MatDef;
import gui.main.mat.MatItem;
import gui.main.mat.PropDef;

public class ReinMatDef extends MatDef {
	public static final String sAExp = "stiffness-axial-exponent";
	public static final String sAStiff = "stiffness-axial";
	public static final String sLength = "active-half-length";
	public static final String sRFac = "reversal-factor";
	public static final String sSExp = "stiffness-shear-exponent";
	public static final String sSStiff = "stiffness-shear";
	public static final String sStr = "rupture-tension-strain";
	public static final String sUAxial = "yield-tension";
	public static final String sUShear = "yield-shear";
	public static final String sSpacing = "spacing";

	public String toString() {
		return "ReinMatDef(model=" + sModel + ", content=" + sContent + ")";
	}

	public static final PropDef pdAExp = new PropDef(sAExp,
		"axial stiffness exponent", "-");
	public static final PropDef pdAStiff = new PropDef(sAStiff,
		"axial stiffness", "F/L");
	public static final PropDef pdLength = new PropDef(sLength,
		"1/2 'active' length", "L");
	public static final PropDef pdRFac = new PropDef(sRFac,
		"reverse factor (0 to 1)", "-");
	public static final PropDef pdSExp = new PropDef(sSExp,
		"shear stiffness exponent", "-");
	public static final PropDef pdSStiff = new PropDef(sSStiff,
		"shear stiffness", "F/L");
	public static final PropDef pdStr = new PropDef(sStr,
		"axial failure strain", "");
	public static final PropDef pdUAxial = new PropDef(sUAxial,
		"ultimate axial capacity (>0)", "F");
	public static final PropDef pdUShear = new PropDef(sUShear,
		"ultimate shear capacity (>0)", "F");
	public static final PropDef pdSpacing = new PropDef(sSpacing,
		"3D spacing", "L");

	public ReinMatDef(int md, String sModel, String sContent,
			String sHelpFile, ColorInfo ci,
			PropDef[] pd, String sPaneClass) {
		super(md, 1, sModel, sContent, sHelpFile, ci, pd, sPaneClass);
	}

	/**
	 * Walks mi.mdef.pd in order and skips null or empty values; for material id 2 with only
	 * stiffness-axial set to 1e9 the result is "block struct reinforce property mat 2
	 * stiffness-axial 1e9".
	 */
	public String getCommand(MatItem mi) {
		StringBuffer sb = new StringBuffer();
		sb.append("block struct reinforce property mat " + mi.matid);
		for (int i=0; i<mi.mdef.pd.length; i++) {
			String s = mi.getPropValue(mi.mdef.pd[i].sName);
			if (s != null && !s.equals(""))
				sb.append(" " + mi.mdef.pd[i].sName + " " + s);
		}
		return sb.toString();
	}

	public static final String[] sPropNames = {
		ReinMatDef.sAExp,
		ReinMatDef.sAStiff,
		ReinMatDef.sLength,
		ReinMatDef.sRFac,
		ReinMatDef.sSExp,
		ReinMatDef.sSStiff,
		ReinMatDef.sStr,
		ReinMatDef.sUAxial,
		ReinMatDef.sUShear,
		ReinMatDef.sSpacing
	};

	/**
	 * This order is the order in which getCommand writes the properties.
	 */
	public static final PropDef[] pdRein = {
		pdAExp, pdAStiff, pdLength,
			pdRFac, pdSExp, pdSStiff, pdStr, pdUAxial, pdUShear, pdSpacing
	};

	/**
	 * Single shared definition; every ReinMatItem sets its mdef to it.
	 */
	public static final ReinMatDef mdefRein = new ReinMatDef(
		2,
		"reinforcement",
		"Reinforcement element",
		"reindata.htm",
		null,
		ReinMatDef.pdRein,
		"gui.main.mat.rein.ReinPropPane");

	public static ReinMatDef[] reinModelList = {
		ReinMatDef.mdefRein
	};
};
