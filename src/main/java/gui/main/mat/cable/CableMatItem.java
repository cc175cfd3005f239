package gui.main.mat.cable;

import gui.main.Manager;
import gui.main.mat.IDMatItem;
import gui.main.mat.MatItem;

// material item for cable elements
public
class CableMatItem
	extends IDMatItem
{
	public
	CableMatItem(String group,String name)
	{
		super(group,name);
		// The model is set before the id is picked.
		mdef=CableMatDef.mdCable;
		pickUnusedID();
	}

	public
	CableMatItem()
	{
		this("User","new");
	}

	public
	CableMatItem(MatItem mi)
	{
		// this() already picks an id; it is picked again after the copy so the source's id is
		// replaced.
		this();
		if(mi!=null)
			copy(mi); // first copy everything
		// Any model copied from the source is overwritten with the cable model.
		mdef=CableMatDef.mdCable;

		// then pick the next unused id
		pickUnusedID();
	}

	void pickUnusedID()
	{
		CableMatInfo cbi=Manager.getCableMatInfo();

		if(cbi!=null)
			matid=cbi.getUnusedID();
		else
			matid=1;
	}
}
