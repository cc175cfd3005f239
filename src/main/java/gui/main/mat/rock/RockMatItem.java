/*
 * Rock material item that always carries the rock model and takes the next free ID at
 * construction.
 */
package gui.main.mat.rock;

import gui.main.Manager;
import gui.main.mat.IDMatItem;
import gui.main.mat.MatItem;

public class RockMatItem extends IDMatItem {
  public RockMatItem(String s1, String s2) {
    super(s1, s2);
    mdef = RockMatDef.mdRock;
    pickUnusedID();
  }

  public RockMatItem() {
    this("User", "new");
  }

  public RockMatItem(MatItem pi) {
    this();
    if (pi != null)
      copy(pi);
    // Model and ID are set again after copy, so the copy gets a fresh ID instead of pi's.
    mdef = RockMatDef.mdRock;
    pickUnusedID();
  }

  void pickUnusedID() {
    RockMatInfo r = Manager.getRockboltMatInfo();
    if (r != null)
      matid = r.getUnusedID();
    else
      matid = 1;
  }

}
