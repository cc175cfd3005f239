/*
 * Manages the rock material list: it creates RockMatItem objects, builds the property dialog once,
 * hands out new material IDs, and turns the differences between matlist and matlist0 into
 * commands.
 */
package gui.main.mat.rock;

import gui.main.mat.MatDialog;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;

public class RockMatInfo extends MatInfo {

  public RockMatInfo() {
    super("Rock material list", "Materials", "Rockmatdatabase", ".gmt", RockMatDef.rockModelList, "matlistdialog.htm", true);
  }

    public void executeMaterialListChanges(){}

    public MatItem newItem(String s1, String s2) { return new RockMatItem(s1, s2) ; }
    /**
     * Forces the rock model onto the copy, whatever model pi had.
     */
    public MatItem newItem(MatItem pi) {
    MatItem tpi = new RockMatItem(pi) ;
    tpi.mdef = RockMatDef.mdRock ;
    return tpi ;
    }
  public MatItem newItem() {
                            return new RockMatItem(null) ;
                           }

  public void createMatDialog() {
       if (dMat == null)
          dMat = new MatDialog("Rock property editor", mdList, this, true);
  }

  public String getMaterialListChanges() {
    if (matlist == null || matlist.list == null)
      return null ;

    StringBuffer sb = new StringBuffer() ;
    boolean[] exists = new boolean[matlist.list.length] ;

    // initialize exists[] to false
    for (int i=0 ; i< exists.length ; i++)
      exists[i] = false ;

    // changed items only
    for ( int i=0; i< matlist.list.length ; i++) {
      for ( int j=0; j< matlist0.list.length ; j++) {
        // Items are matched by matid: an unchanged match emits nothing, and a changed match emits
        // its full command.
        if ( matlist.list[i].matid == matlist0.list[j].matid ) {
          exists[i] = true ; // set it for later checking
          if ( !matlist.list[i].checkSameValues(matlist0.list[j]) ) { // changed.
            sb.append(matlist.list[i].getCommand()+"\n") ;
          }
        }
      }
    }
    // new ones
    for ( int i=0; i< matlist.list.length ; i++)
      if ( !exists[i] )
        sb.append(matlist.list[i].getCommand()+"\n") ;

    return sb.toString() ;
  }

  /**
   * Returns one above the largest ID in dlm, so IDs 1, 2 and 5 give 6 and an empty list gives 1.
   * Gaps are not reused, and every element must be a RockMatItem or the cast fails.
   */
  public int getUnusedID() {
    int max = 0 ;

    for ( int i=0 ; i< dlm.size() ; i++ ) {
      RockMatItem  mi = (RockMatItem) dlm.elementAt(i);
      if ( mi.matid > max )
        max = mi.matid ;
    }

    return max+1 ;
  }

}
