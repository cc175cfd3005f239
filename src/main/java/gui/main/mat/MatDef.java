/*
 * Describes one material model and keeps every instance in a static list that findModelByName
 * searches, so building a MatDef also registers it. The property definition array drives both the
 * pane from createPropPane and the generic table of editProps, and getPropDim looks dimensions up
 * in it. Models sort by keyword without regard to case.
 */
package gui.main.mat;

import gui.kernel.ColorInfo;

import java.util.ArrayList;

/**
 * One constitutive model or element type: the command keyword (sModel), its description, help
 * page, colour, property definitions and the class of its property pane. Every MatDef built is
 * kept in a registry so a model can be found again by name.
 */
public abstract class MatDef implements Comparable {
	/**
	 * Grows with each constructor call and is never emptied here; every access locks on it, so
	 * lookups see definitions built on any thread.
	 */
	private static ArrayList registry = new ArrayList();

	public int iID; // host model code

	public int iCat; // category, as PropDef.iCat

	public int iType; // family, as PropDef.iType

	public String sModel;

	public String sContent;

	public String sHelpFile;

	public ColorInfo col;

	public PropDef[] pd;

	private String sPaneClass;

	public MatDef(int iID, int iType, String sModel, String sContent, String sHelpFile, ColorInfo col, PropDef[] pd,
			String sPaneClass) {
		this(iID, 0, iType, sModel, sContent, sHelpFile, col, pd, sPaneClass);
	}

	public MatDef(int iID, int iCat, int iType, String sModel, String sContent, String sHelpFile, ColorInfo col,
			PropDef[] pd, String sPaneClass) {
		this.iID = iID;
		this.iCat = iCat;
		this.iType = iType;
		this.sModel = sModel;
		this.sContent = sContent;
		this.sHelpFile = sHelpFile;
		this.col = col;
		this.pd = pd;
		this.sPaneClass = sPaneClass;
		// Locked because findModelByName walks the same list.
		synchronized (registry) {
			registry.add(this);
		}
	}

	/**
	 * The host command that gives mi this model and its property values.
	 */
	public abstract String getCommand(MatItem mi);

	/**
	 * Case is ignored. When several models have the name, the one built last wins, so models
	 * loaded later from the host replace earlier ones. Null or unknown names give null.
	 */
	public static MatDef findModelByName(String name) {
		if (name == null)
			return null;
		synchronized (registry) {
			// Walked from the end, so of two models named ELASTIC and elastic the later one is
			// returned.
			for (int i = registry.size() - 1; i >= 0; i--) {
				MatDef md = (MatDef) registry.get(i);
				if (name.equalsIgnoreCase(md.sModel))
					return md;
			}
		}
		return null;
	}

	/**
	 * A new property pane of the named class, with the current units; the generic PropPane table
	 * when no class is named or it cannot be built.
	 */
	public PropBasePane createPropPane() {
		PropBasePane pp = null;
		if (sPaneClass != null) {
			try {
				// The class needs a no-argument constructor; any failure, including a class that
				// is not a PropBasePane, is printed and leaves pp null for the fallback below.
				pp = (PropBasePane) Class.forName(sPaneClass).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				System.err.println("*** MatDef.createPropPane: " + sPaneClass + ": " + e);
			}
		}
		if (pp == null)
			pp = new PropPane(pd, sContent);
		// Units are set on either kind of pane before it is returned.
		pp.setupUnits();
		return pp;
	}

	/**
	 * The dimension of the named property of this model, or null when the model has none.
	 */
	public String getPropDim(String sName) {
		if (pd == null)
			return null;
		for (int i = 0; i < pd.length; i++)
			if (pd[i] != null && pd[i].sName.equals(sName))
				return pd[i].sDim;
		return null;
	}

	/**
	 * Edits the property values of item in a generic table; true on OK.
	 */
	public boolean editProps(MatItem item) {
		// Always the generic table, even when a pane class is named.
		PropPane pp = new PropPane(pd, sContent);
		pp.setupUnits();
		return new PropDialog(this, pp).runDialog(item);
	}

	/**
	 * Models sort by name, ignoring case.
	 */
	public int compareTo(Object o) {
		return sModel.compareToIgnoreCase(((MatDef) o).sModel);
	}

	public String toString() {
		return "MatDef(model=" + sModel + ", content=" + sContent + ")";
	}
}
