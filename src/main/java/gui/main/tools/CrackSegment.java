/*
 * Holds one straight crack between two points, copied when the crack is built, and supplies
 * snapping, distance, clipping and drawing for it along with the matching cut command.
 */
package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.util.Convert;
import gui.util.RVect;

public class CrackSegment extends CrackItem
{
   public RVect a,b;

    public boolean useRange() {return true;}

   public CrackSegment (float xa,float ya,float xb,float yb, int setid, String range) {
      this.setid = setid;
      a = new RVect(xa,ya);
      b = new RVect(xb,yb);
      this.range = range;
   }

   public CrackSegment (RVect _a,RVect _b,int setid,String range) {
      this.setid = setid;
      a= new RVect(_a);
      b= new RVect(_b);
      this.range = range;
   }

   public CrackItem copyItem() {
      return new CrackSegment(a.x,a.y,b.x,b.y,setid,range);
   }

   /**
    * Snaps only to the nearer endpoint, never to a point in between; when both are equally far, b
    * is chosen.
    */
   public float findSnapPoint (RVect ptx, RVect ptsnap) {
      float da = ptx.dist(a),db = ptx.dist(b);
      if (ptsnap != null) {
         if (da<db) ptsnap.set(a);
         else ptsnap.set(b);
      }
   return da < db ? da : db;
}

   public float findDistance (RVect ptx) {
      float dist[] = RVect.distancePointLine(ptx,a,b);
      // dist[1] is taken as where the perpendicular foot falls along a-b; only a foot strictly
      // inside the segment uses the perpendicular distance.
      if (dist[1]>0 && dist[1]<1) return dist[0];
      // Else past the end. Find which is nearest
      float da = ptx.dist(a),db = ptx.dist(b);
      return da < db ? da : db;
   }


   public void drawAllFull(Viewport vw) {
        vw.setColor(CrackList.ciCracks.getColor());
      vw.moveTo(a);
      vw.lineTo(b);
   }

   public void drawAll(Viewport vw) {
      drawAllClip(vw);
   }

   public void initClipping() { // Initialize clipping data for this item
      super.initClipping();
      vaClip.add(a);
      vbClip.add(b);
   }

   /**
    * The output is block cut crack followed by both points, then join, an id when setid is
    * positive, and the range when one is set.
    */
   public String toCommand() {
      StringBuffer st = new StringBuffer();
         st.append("block cut crack "+Convert.rvectToString(a)+" "+Convert.rvectToString(b));
      if(joinflag) st.append(" join");
         if(setid > 0) st.append(" id "+setid);
         if(this.range != null) st.append(" range "+this.range);
      return st.toString();
   }
}
