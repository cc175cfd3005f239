/*
 * Describes one material property: name, description, dimension key, type, category and hidden
 * flag. Definitions are kept in a static registry searched by name and type; the category is
 * passed in but never compared. A new definition that matches a registered one takes a missing
 * description or dimension and the hidden flag from it and is not added, while one without a match
 * is registered.
 */
package gui.main.mat;

import java.util.ArrayList;

public class PropDef {
	public static ArrayList registry = new ArrayList();

	public String sName;

	public String sDesc;

	public String sDim;

	public int iType;

	public int iCat; // category #

	public boolean bHide;

	public PropDef(String sName0, String sDesc0, String sDim0) {
		// Defaults are type 1, category 0, not hidden.
		this(sName0, sDesc0, sDim0, 1, 0, false);
	}

	public PropDef(String sName0, String sDesc0, String sDim0, int iType0,
			int iCat0) {
		this(sName0, sDesc0, sDim0, iType0, iCat0, false);
	}

	public PropDef(String sName0, String sDesc0, String sDim0, int iType0,
			int iCat0, boolean bHide0) {
		sName = sName0;
		sDesc = sDesc0;
		// A null or empty value becomes "?", which the lookup below treats as missing.
		if (sDesc == null || sDesc.length() == 0)
			sDesc = "?";
		sDim = sDim0;
		if (sDim == null || sDim.length() == 0)
			sDim = "?";
		iType = iType0;
		iCat = iCat0;
		bHide = bHide0;

		PropDef pd = findPropDefByName(sName, iType, iCat);
		if (pd != null) {
			if (sDesc.equals("?"))
				sDesc = pd.sDesc;
			if (sDim.equals("?"))
				sDim = pd.sDim;
			// The registered flag always overrides bHide0.
			bHide = pd.bHide;
		} else
			registerDef(this); // will not do if it's already registered
	}

	/**
	 * find PropDef by its propname from the propnamelist
	 * 
	 * @return PropDef if found, null otherwise
	 */
	public static PropDef findPropDefByName(String str, int iType0, int iCat0) {
		// Linear scan that returns the first definition with the same type and name, in
		// registration order.
		for (int ik = 0; ik < registry.size(); ik++) {
			PropDef pdi = (PropDef) registry.get(ik);
			if (pdi.iType != iType0)
				continue;
			if (pdi.sName.equals(str))
				return pdi;
		}
		return null;
	}

	/**
	 * register PropDef to the propnamelist
	 */
	private static void registerDef(PropDef pd) {
		// Adds the definition only when no match is found; a match prints a warning and adds
		// nothing.
		PropDef pd0 = findPropDefByName(pd.sName, pd.iType, pd.iCat);
		if (pd0 != null) {
			System.out.println("Warning: repeat Property name="
					+ pd.sName);
			return;
		} else
			registry.add(pd);
	}
}
