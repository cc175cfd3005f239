package gui.kernel;

import gui.kernel.plot.Display;

import java.util.Vector;

/**
 *	OvrLabvect defines an independent overlay file along with an alias and
 *	a color, and labitemlist defines one or more "labels" to be superimposed.
 */
public class OvrLabvect {
	public String	sOvrFile;		// it would be empty if the overlay is not used
	public String	sOvrAlias;	// it would be empty if the overlay is not used
	public int		ovrColor;
	public Vector	labitemlist;	// labs superimposed, it should always be set

	public OvrLabvect() {
		resetState();
	}

	public void resetState() {
		sOvrFile = "";
		sOvrAlias = "";
		// Default colour index; getlabelinfo uses it to index Display.HostNames2, so it must stay
		// within that array.
		ovrColor = 4;
		labitemlist = new Vector();
	}
	
	/**
	 * Joins commands with "|", putting the overlay first when a file is set. For example, file "a"
	 * with two labels gives "set overlay file a|L1|L2".
	 */
	public String toString() {
		StringBuffer 	vis = new StringBuffer();

		vis.append("");
		if(sOvrFile != null && !sOvrFile.equals(""))
				vis.append("set overlay file "+sOvrFile);
		
		if(labitemlist.size() > 0) {
			if(!vis.toString().equals(""))
					vis.append("|");
			vis.append(((LabItem)labitemlist.elementAt(0)).labelcmd());
		}
		for(int i = 1; i < labitemlist.size(); i ++)
			vis.append("|" + ((LabItem)labitemlist.elementAt(i)).labelcmd());
		return vis.toString();
	}

	public String getlabelinfo() {
		StringBuffer 	vis = new StringBuffer();

		vis.append("");
		if(sOvrFile != null && !sOvrFile.equals("")) {
			vis.append(" overlay " + Display.HostNames2[ovrColor] + " alias '"
					+ sOvrAlias + "' ");
		}
		for(int i = 0; i < labitemlist.size(); i ++) {
			vis.append(((LabItem)labitemlist.elementAt(i)).labinfo());
		}
		return vis.toString();
	}

	public void printLabs(){
	  for(int i=0;i<labitemlist.size();i++)
	    ((LabItem)labitemlist.elementAt(i)).printLab();
	}
	
	/**
	 * The target's label list is replaced by the same LabItem objects, not copies, so later edits
	 * to an item show in both.
	 */
	public void copy(OvrLabvect targetovr) {
		// copy myself to targetovr

		targetovr.labitemlist.removeAllElements();
    for(int i=0;i<labitemlist.size();i++){
      targetovr.labitemlist.addElement(labitemlist.elementAt(i));
    }
		
		targetovr.sOvrFile = sOvrFile;
		targetovr.sOvrAlias = sOvrAlias;
		targetovr.ovrColor = ovrColor;
	}
	
	// remove a certain labitem from labitemlist based on id
	public void removeLabitemByID(int id){
		if(labitemlist==null || labitemlist.size()<=0) return;
		for(int i=0;i<labitemlist.size();i++){
			LabItem li=(LabItem)labitemlist.elementAt(i);
			if(li.id==id)
				labitemlist.removeElementAt(i);
		}
	}
	
}
