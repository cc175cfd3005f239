package gui.main.mat.block;

import gui.main.Manager;
import gui.main.mat.IDMatItem;
import gui.main.mat.MatItem;

// material item for block elements
public
class BlockMatItem
	extends IDMatItem
{
	public
	BlockMatItem()
	{
		super("","");
		pickUnusedID();
	}

	public
	BlockMatItem(String group,String name)
	{
		super(group,name);
		pickUnusedID();
	}

	public
	BlockMatItem(MatItem mi)
	{
		super("","");

		// Copy first, then pick an id, so the copy gets a fresh id instead of keeping the
		// source's.
		if(mi!=null)
			copy(mi); // first copy everything

		// then pick the next unused id
		pickUnusedID();
	}

	void pickUnusedID()
	{
		// Falls back to id 1 when there is no block info to ask.
		BlockMatInfo dbi=Manager.getBlockMatInfo();

		if(dbi!=null)
			matid=dbi.getUnusedID();
		else
			matid=1;
	}
}
