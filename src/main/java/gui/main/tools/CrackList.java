/*
 * Keeps an ordered list of crack items and passes command creation, clipping, drawing and snapping
 * on to each item in turn. It also moves items to and from a batch pane: reading takes the pane's
 * crack items and then a token list, and writing clears the pane and inserts copies.
 */
package gui.main.tools;

import gui.kernel.BatchPane;
import gui.kernel.ColorInfo;
import gui.kernel.plot.PlotPane;
import gui.util.RVect;

import java.awt.Color;
import java.util.ArrayList;

public class CrackList {
   /**
    * Shared colour for every crack drawing and for the legend entry.
    */
   public static ColorInfo ciCracks = new ColorInfo("cracks","Model",new Color(.5f,.5f,1));
   ArrayList list = new ArrayList();

   public CrackList() {
   }

    public void resetState() {
      list.clear();
   }

    public CrackItem getItem(int inx) {
      return (CrackItem) list.get(inx);
   }

    public void add(CrackItem ci) {
      list.add(ci);
   }

   /**
    * Adds the same item objects that cl holds, not copies, so an edit to an item shows in both
    * lists.
    */
   public void copy(CrackList cl) {
      resetState();
      for(int i=0;i<cl.list.size();i++) {
         add((CrackItem) cl.list.get(i));
      }
   }

   /**
    * Only the pane entries that are crack items are taken; every entry of vTokens is then cast to
    * CrackItem and appended after them.
    */
   public void copyFromBatch(BatchPane bp,ArrayList vTokens) {
      resetState();
      for(int i=0;i<bp.getDLM().getSize();i++) {
         Object o = bp.getDLM().getElementAt(i);
         if(o instanceof CrackItem) {
            add((CrackItem)o);
         }
      }
      for(int i=0;i<vTokens.size();i++) {
         Object o = vTokens.get(i);
         add((CrackItem)o);
      }
   }

    // Clones the present set of cracks into the batch line list
    public void copyToBatch(BatchPane bp,ArrayList vTokens) {
      // vTokens is emptied and the pane's list replaced; each item goes in as copyItem(), so later
      // edits in the pane do not reach this list's items.
      vTokens.clear();
      bp.list.deleteAll(); // Real batch list. Clear it
      for(int i=0;i<list.size();i++) {
         CrackItem ci = (CrackItem) list.get(i);
          bp.insertLine(ci.copyItem());
      }
   }

   public void createCommands(StringBuffer sb) {
      for(int i=0;i<list.size();i++) {
         CrackItem ci = (CrackItem) list.get(i);
         ci.createCommands(sb);
      }
   }

   public void initClipping() { // Initialize clipping for all items
      for(int i=0;i<list.size();i++) {
         CrackItem ci = (CrackItem) list.get(i);
         ci.initClipping();
      }
   }

   public void drawAll(PlotPane pp) {
      if(list.size() > 0) pp.pLegend.addText("Cracks :"+list.size(),ciCracks.getColor());
      else pp.pLegend.addText("Cracks (none)",ciCracks.getColor());
     for(int i=0;i<list.size();i++) {
        CrackItem ci = (CrackItem) list.get(i);
        ci.drawAll(pp.display.getViewport());
      }
   }

   public void drawAllFull(PlotPane pp) {
     for(int i=0;i<list.size();i++) {
        CrackItem ci = (CrackItem) list.get(i);
        ci.drawAllFull(pp.display.getViewport());
      }
   }

    public void deleteItem(int inx) {
      list.remove(inx);
   }

   public float findSnapPoint(RVect vx,RVect vsnap) {
      // Returns 1e19 for an empty list; vsnap is set only when an item gives a new lowest
      // distance, so on a tie the earlier item keeps it.
      float fbest = (float)1e19;
      RVect vsnapt = new RVect();
      for(int i=0;i<list.size();i++) {
         CrackItem ci = (CrackItem) list.get(i);
         float ft = ci.findSnapPoint(vx,vsnapt);
         if(ft < fbest) {
            fbest = ft;
            if(vsnap != null) vsnap.set(vsnapt);
         }
      }
      return fbest;
   }
}
