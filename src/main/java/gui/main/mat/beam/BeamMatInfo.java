/*
 * Manages the liner material list: creating items, opening the editor dialog, choosing free
 * material IDs and building the commands needed to bring the current list in line with the
 * previous one (matlist0). New and copied items are always given the single beam model.
 */
package gui.main.mat.beam;

import gui.main.mat.MatDialog;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;

public class BeamMatInfo extends MatInfo
{public BeamMatInfo()
 { super("Liner material list","Materials","beammatdatabase",".gmt",BeamMatDef.beamModelList,"matlistdialog.htm",true);
 }

 public void executeMaterialListChanges(){}

 public MatItem newItem(String top, String type)
 { return new BeamMatItem(top,type);
 }

 /**
  * The copy is forced back to the beam model in case the source item carried a different
  * definition.
  */
 public MatItem newItem(MatItem oldItem)
 { MatItem newItem = new BeamMatItem(oldItem);
   newItem.mdef=BeamMatDef.mdBeam;
   return newItem;
 }

 public MatItem newItem()
 { return newItem((MatItem)null);
 }

 public void createMatDialog()
 { if(dMat==null)
   { dMat = new MatDialog("Liner property editor",mdList,this,true);
   }
 }

 /**
  * Emits a command for each current item whose matid matches a previous item but whose values
  * differ, and for each item with no matching matid at all; unchanged items emit nothing and
  * removed ones are not reported. Returns null when there is no current list.
  */
 public String getMaterialListChanges()
 { if(matlist==null || matlist.list==null) return null;
   StringBuffer b=new StringBuffer();
   boolean [] usedFlag = new boolean[matlist.list.length];

   for(int i=0;i<usedFlag.length;i++) usedFlag[i]=false;
   for(int i=0;i<matlist.list.length;i++)
   { if(matlist0.list!=null)
     for(int j=0;j<matlist0.list.length;j++)
     { if(matlist.list[i].matid==matlist0.list[j].matid)
       { usedFlag[i]=true;
         // Every previous entry with the same matid is compared, so duplicate IDs in matlist0 can
         // append the same command twice.
         if(!matlist.list[i].checkSameValues(matlist0.list[j]))
          b.append(matlist.list[i].getCommand()+"\n");
       }
     }
   }
   for(int i=0;i<matlist.list.length;i++)
	 if(!usedFlag[i]) b.append(matlist.list[i].getCommand()+"\n");

   return b.toString();
 }

 /**
  * With IDs {1, 2, 7} this returns 8 and with an empty list 1; once the largest reaches 50 it
  * returns the lowest free ID from 1 to 50, and 1 if all of those are taken.
  */
 public int getUnusedID()
 { // find largest used ID
   int largest=0;
   for(int i=0;i<dlm.size();i++)
   { BeamMatItem item = (BeamMatItem)dlm.elementAt(i);
     if(item.matid>largest) largest = item.matid;
   }

   // try and find the id after it
   if(largest<50) return largest+1;

   // otherwise just return the first one not used
   for(int id=1;id<=50;id++)
   { boolean okFlag = true;
     for(int i=0;i<dlm.size();i++)
     { if(((BeamMatItem)dlm.elementAt(i)).matid==id) { okFlag = false;break;}
     }
     if(okFlag) return id;
   }
   // return 1 if you can
   return 1;
  }

}
