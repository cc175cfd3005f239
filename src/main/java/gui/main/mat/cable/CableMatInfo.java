package gui.main.mat.cable;

import gui.main.mat.MatDialog;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;

// information for all the models and materials for cable elements
public
class CableMatInfo
	extends MatInfo
{
	public
	CableMatInfo()
	{
		super("Cable material list", "Materials","cablematdatabase",".gmt",
			CableMatDef.cableModelList,"matlistdialog.htm",true);
	}

	/**
	 * No commands are pushed here; changes are returned as text by getMaterialListChanges instead.
	 */
	public
	void executeMaterialListChanges()
	{
	}

	public
	MatItem newItem(String group,String name)
	{
		return new CableMatItem(group,name);
	}

	public
	MatItem newItem(MatItem mi)
	{
		MatItem mi2=new CableMatItem(mi);
		mi2.mdef=CableMatDef.mdCable;
		return mi2;
	}

	public
	MatItem newItem()
	{
		// A null source copies nothing, leaving the defaults: group "User", name "new" and the
		// cable model.
		return new CableMatItem(null);
	}

	public
	void createMatDialog()
	{
		if(dMat==null)
			dMat=new MatDialog("Cable property editor",mdList,this,true);
	}

	public
	String getMaterialListChanges()
	{
		// Returns null without a current list; otherwise one command per line, which is an empty
		// string when nothing changed.
		if(matlist!=null && matlist.list!=null)
		{
			StringBuffer sb=new StringBuffer();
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
				// Unlike the block list, group names are not copied back to the earlier list.
				for(j=0;j<matlist0.list.length;j++)
					if(matlist.list[i].matid==matlist0.list[j].matid)
					{
						b[i]=true;

						if(!matlist.list[i].checkSameValues(matlist0.list[j]))
						{
							// changed property, so update it
							sb.append(matlist.list[i].getCommand()+"\n");
						}
					}
			}

			// Items with no id match in the earlier list are new and always get a command.
			for(i=0;i<matlist.list.length;i++)
				if(!b[i])
				{
					// newly added property, so add it
					sb.append(matlist.list[i].getCommand()+"\n");
				}

			return sb.toString();
		}
		else
			return null;
	}

	public
	int getUnusedID()
	{
		int i,max;

		max=0;
		for(i=0;i<dlm.size();i++)
		{
			CableMatItem dbi=(CableMatItem)dlm.elementAt(i);
			if(dbi.matid>max)
				max=dbi.matid;
		}
		// Gives the largest id plus one, or 1 when the list is empty; ids freed in between are not
		// reused.
		return max+1; // return the next unused one
	}
}
