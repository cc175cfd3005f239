package gui.main.mat.block;

import gui.main.Manager;
import gui.main.mat.MatDialog;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;

// information for all the models and materials for block elements
public
class BlockMatInfo
	extends MatInfo
{
	public
	BlockMatInfo()
	{
		super("Block material list","Materials","blockmatdatabase",".gmt",
			BlockMatDef.blockModelList,"matlistdialog.htm",true);
	}

	public
	MatItem newItem(String group,String name)
	{
		return new BlockMatItem(group,name);
	}

	public
	MatItem newItem()
	{
		MatItem mi=new BlockMatItem("User","new");
		// A blank item always gets the single block model.
		mi.mdef=BlockMatDef.mdBlock;
		return mi;
	}

	public
	MatItem newItem(MatItem mi)
	{
		MatItem mi2=new BlockMatItem(mi);
		mi2.mdef=BlockMatDef.mdBlock;
		return mi2;
	}

	public
	void createMatDialog()
	{
		if(dMat==null)
		{
			dMat=new MatDialog("Block property editor",mdList,this,true);
		}
	}

	// send out any command(s) to change the material list
	public
	void executeMaterialListChanges()
	{
		// Nothing is sent when there is no current list; items are matched to the earlier list
		// (matlist0) by matid.
		if(matlist!=null && matlist.list!=null)
		{
			boolean b[]=new boolean[matlist.list.length];

			// check for changes. by default all elements are not changed
			int i=0;
			for(i=0;i<b.length;i++)
				b[i]=false;

			// loop through current properties, if there is a matching property,
			// those equal in value are ignored
			for(i=0;i<matlist.list.length;i++)
			{
				// b[i] records whether the current property already existed
				int j=0;
				// The group name is copied back even when the values are equal, but a command is
				// pushed only when the values differ.
				for(j=0;j<matlist0.list.length;j++)
					if(matlist.list[i].matid==matlist0.list[j].matid)
					{
						b[i]=true;
						// set the new group name
						matlist0.list[j].setGroupName(matlist.list[i].getGroupName());

						if(!matlist.list[i].checkSameValues(matlist0.list[j]))
						{
							// changed property, so update it
							Manager.getBridgeInfo().commandPush(matlist.list[i].getCommand());
						}
					}
			}

			// A current item whose id had no match in the earlier list is new, so its command is
			// always pushed.
			for(i=0;i<matlist.list.length;i++)
				if(!b[i])
				{
					// newly added property, so add it
					Manager.getBridgeInfo().commandPush(matlist.list[i].getCommand());
				}
		}
	}

	public
	int getUnusedID()
	{
		int i,max;

		max=0;
		for(i=0;i<dlm.size();i++)
		{
			// The cast assumes that every entry in dlm is a BlockMatItem.
			BlockMatItem dbi=(BlockMatItem)dlm.elementAt(i);
			if(dbi.matid>max)
				max=dbi.matid;
		}
		// Returns one more than the largest id, or 1 when the list is empty; gaps are not reused,
		// so ids 1, 2 and 5 give 6.
		return max+1; // return the next unused one
	}
}
