/*
 * Represents a crack that follows a table of points named by tabid, using the table for distance
 * and drawing and writing a command that refers to it by id.
 */
package gui.main.tools;

import gui.kernel.TabNode;
import gui.kernel.VectTable;
import gui.kernel.plot.Viewport;
import gui.util.RVect;

public class CrackTable extends CrackItem {
   public int tabid;
    VectTable tab;

    public boolean useRange() {return true;}

   public CrackTable(int tabid,VectTable tab,int setid,String range) {
      this.setid = setid;
      this.tabid = tabid;
      this.tab = tab;
      this.range = range;
   }

    public CrackItem copyItem() {return new CrackTable(tabid,tab,setid,range);}

   public float findSnapPoint(RVect p,RVect ans) {
         // Returns a fixed large distance and leaves ans unchanged, so any item with a real snap
         // point gives a smaller distance in CrackList.findSnapPoint.
         return 1e9f;
   }

   public float findDistance(RVect p) {
      return tab.findDistance(p);
   }

   public void drawAllFull(Viewport vp) {
      if(tab != null) tab.draw(vp,CrackList.ciCracks.getColor(),null);
   }

   public void initClipping() { // Initialize clipping data for this item
      super.initClipping();
      // Walks the table's linked nodes and pairs each node with the next, so n points give n−1
      // clip segments and a single point gives none.
      TabNode pend = tab.getStart();
      while(pend.getNext() != null) {
         vaClip.add(  pend.v);
         vbClip.add(  pend.getNext().v);
      pend = pend.getNext();
      }
   }

   public void drawAll(Viewport vw) {
      drawAllClip(vw);
   }

    public String toCommand() {
      StringBuffer st = new StringBuffer();
         // Only the table id is written, not its points.
         st.append("block cut crack table "+tabid);
       if (joinflag) st.append(" join");
         if(setid > 0) st.append(" id "+setid);
         if(this.range != null) st.append(" range "+this.range);
      return st.toString();
   }
}
