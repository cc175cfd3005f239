/*
 * Manages the list of domain materials and pushes commands for materials that were added or
 * edited, comparing the current list against the saved one by numeric id. New items come from
 * DomainMatItem, which draws fresh ids from getUnusedID.
 */
package gui.main.mat.domain;

import gui.main.Manager;
import gui.main.mat.MatDialog;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;

public
class DomainMatInfo extends MatInfo
{
	public DomainMatInfo()
	{
		super("Domain material list", "Materials",
			  "domainmatdatabase", ".gmt",
			  DomainMatDef.domainModelList, "matlistdialog.htm", true);
	}
	public MatItem newItem(String n, String gn)     { return new DomainMatItem(n, gn); }
    public MatItem newItem(MatItem mi) { return new DomainMatItem(mi); }
    public MatItem newItem()	{ return new DomainMatItem("User", "new"); }

    public void createMatDialog()
    {
        if (dMat == null)
            dMat = new MatDialog("Domain property editor", mdList, this, true);
    }
    /**
     * exists[i] records whether item i matched a saved item by matid. A match with differing
     * values pushes that item's command at once, and items with no match are pushed in the second
     * pass as new materials. Removed materials produce no command.
     */
    public void executeMaterialListChanges()
    {
        if (matlist == null || matlist.list == null) return;
        boolean[] exists = new boolean[matlist.list.length];
        for (int i = 0; i < exists.length; ++i) exists[i] = false;
        //look for new or changes in materials
        for (int i = 0; i < matlist.list.length; ++i)
        {
            for (int j = 0; j < matlist0.list.length; ++j)
            {
                if (matlist.list[i].matid == matlist0.list[j].matid)
                {
                    exists[i] = true;
                    if (!matlist.list[i].checkSameValues(matlist0.list[j]))
                        Manager.getBridgeInfo().commandPush(matlist.list[i].getCommand());
                }
            }
        }
        //look for new material!
        for (int i = 0; i < matlist.list.length; ++i)
        {
            if (!exists[i])
                Manager.getBridgeInfo().commandPush(matlist.list[i].getCommand());
        }
    }
    /**
     * Returns one more than the largest matid in the dialog list, so ids 1, 4 and 2 give 5 and an
     * empty list gives 1.
     */
    public int getUnusedID()
    {
        int id = 0;
        //traverse list to find maxid
        for (int i = 0; i < dlm.size(); ++i)
            if (((DomainMatItem)dlm.elementAt(i)).matid > id) id = ((DomainMatItem)dlm.elementAt(i)).matid;
        return id+1;
    }
}
