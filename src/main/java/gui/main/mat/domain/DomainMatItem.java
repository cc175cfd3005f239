/*
 * Domain material item whose numeric id is chosen at construction: one above the current maximum
 * from DomainMatInfo, or 1 when that info does not exist yet. The copy constructor does not call
 * pickUnusedID.
 */
package gui.main.mat.domain;

import gui.main.Manager;
import gui.main.mat.IDMatItem;
import gui.main.mat.MatItem;

public class DomainMatItem extends IDMatItem
{
    public DomainMatItem()	{ this("", "");	}
    public DomainMatItem(String s, String gn)
    {
        super(s, gn);
        pickUnusedID();
    }
	public DomainMatItem(MatItem mi)
	{
		super("","");
		copy(mi);
	}
    void pickUnusedID()
    {
        DomainMatInfo mli = Manager.getDomainMatInfo();
        if (mli != null) matid = mli.getUnusedID();
        else matid = 1;
    }
}
