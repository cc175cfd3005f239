/*
 * Represents a regular set of straight joints laid out on a lattice from a centre point, an angle
 * in degrees, a trace length, a gap and a spacing between parallel lines. update turns these into
 * direction vectors and squared lengths, then updatePlotData lists the lattice cells that overlap
 * the model box and clips each one through addSegment into vSegments, which clipping and drawing
 * then read. findSnapPoint uses the same vectors to find the nearest lattice point, and toCommand
 * writes the parameters back out as a command line. After any change to the centre, angle, trace,
 * gap or spacing, update() must run again, since nothing else recomputes the derived fields.
 */
package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.main.Manager;
import gui.util.ArrayList2;
import gui.util.Convert;
import gui.util.DVect;
import gui.util.RVect;

import java.util.ArrayList;

public class CrackJSet extends CrackItem {
   public DVect cent;
   /**
    * The d-prefixed values are only written by toCommand, after a comma following their base
    * value; the geometry uses ang, trace, gap and space alone.
    */
   public double ang,trace,gap,space,dang,dtrace,dgap,dspace;
   public DVect xt,ys,xtg; // precomputed and saved for use with snapping
   public double tracegap,trace2,space2,tracegap2,tracemu; // _2=squared  tracegap is trace+gap
   public int rseed;
   public boolean rflag;
   public ArrayList vSegments; // Segments clipped to the model box, for plotting

   public CrackJSet(DVect cent, double ang,double dang,
                    double trace,double dtrace,
                    double gap, double dgap,
                    double space, double dspace,
                    boolean rflag, int rseed, int setid, String range) {
      this.setid = setid;
      this.cent = new DVect(cent);
      this.ang=ang;
        this.dang=dang;
        this.trace=trace;
        this.dtrace=dtrace;
        this.gap=gap;
        this.dgap=dgap;
      this.rflag=rflag;
		this.rseed=rseed;
         this.space=space;
         this.dspace=dspace;
      vSegments = new ArrayList();
      this.range = range;
      update();
   }

    public boolean useRange() {return true;}

    public CrackItem copyItem() {
      return new CrackJSet(new DVect(cent),ang,dang,trace,dtrace,gap,dgap,space,dspace,rflag,rseed,setid,range);
   }

   public void update() {
      double s = Math.sin(ang*Math.PI/180);
      double c = Math.cos(ang*Math.PI/180);
      
      double t = trace==0 ? 1 : trace; // A zero trace is treated as 1
      this.trace2 = t*t;
      space2=space*space;
       tracegap=t+gap;
      xt = new DVect(c*t,s*t);
       xtg=new DVect(c*tracegap,s*tracegap);
      ys = new DVect(-s*space,c*space);
       this.tracegap2 = tracegap*tracegap;
       this.tracemu = t/tracegap;
      updatePlotData();
   }

   // Corners of the model's bounding box, used to clip the segments
   ArrayList vBox=null;

   public void updatePlotData() {
      // Bounds start inverted so that, if computeRange widens nothing, min.x stays above max.x.
      RVect min = new RVect(1e30f,1e30f), max = new RVect(-1e30f,-1e30f);
      
      Manager.getUdecInfo().computeRange(min,max);
      // Returning here leaves vSegments and vBox as the previous call left them.
      if (min.x>max.x) // Empty range, nothing to plot
         return;
      DVect dmin = new DVect(min), dmax = new DVect(max);
      DVect vBox[] = new DVect[4];
      
      // Corners go in order around the box, so consecutive entries, wrapping from 3 to 0, form the
      // four edges that addSegment tests.
      vBox[0] = dmin; vBox[2] = dmax;
      vBox[1] = new DVect(dmin.x,dmax.y); vBox[3] = new DVect(dmax.x,dmin.y);
      this.vBox = new ArrayList();   // Kept for clipping in addSegment
      this.vBox.add(vBox[0]);this.vBox.add(vBox[1]);this.vBox.add(vBox[2]);this.vBox.add(vBox[3]);
      double d;
      double min_space=10000,max_space=-10000;
      for(int i=0;i<4;i++)
      {
         // Projecting each corner onto ys and dividing by space² gives its offset from cent
         // counted in spacings; the lowest and highest bound which parallel lines can cross the
         // box.
         d = ys.dotdiff(vBox[i],cent)/space2;
         if (d<min_space) min_space=d;
         if (d>max_space) max_space=d;
      }
      // Rounding inward keeps only lines whose offset lies inside the box, e.g. corner offsets
      // -1.4 to 2.6 give lines -1 through 2.
      int imin = (int)Math.ceil(min_space);
      int imax = (int)Math.floor(max_space);

      vSegments.clear();
      // With no gap each line is one continuous crack: xt only sets the direction, and the ±1e9
      // parameter range leaves all clipping to the box.
      if (gap==0) {
         for(int i=imin;i<=imax;i++) {
            DVect ptemp = new DVect(),ptemp2 = new DVect();
            ptemp.add(cent,ys,1,i);
            ptemp2.add(ptemp,xt,1,1);
            addSegment(ptemp,ptemp2,-1e9,1e9);
         }
      } else {
         double min_trace=10000,max_trace=-10000;
         for(int i=0;i<4;i++) {
            d=xtg.dotdiff(vBox[i],cent)/tracegap2;
            if (d<min_trace) min_trace=d;
            if (d>max_trace) max_trace=d;
         }
         double t = trace;
         if(t == 0) t = 1.;
         // Rounding outward, unlike the spacing, so the periods cut by the box edges are still
         // listed and their partial cracks kept.
         int jmin=(int)Math.floor(min_trace);
         int jmax=(int)Math.ceil(max_trace);
         for(int i=imin;i<=imax;++i) // vertical
         {
            for(int j=jmin;j<=jmax;j++) {
               DVect ptemp = new DVect(),ptemp2 = new DVect();
               // Cell (j,i) runs from cent + j·xtg + i·ys to the start of the next period; the
               // 0..t/tracegap range keeps the crack and drops the gap, e.g. 0..2/3 for trace 2
               // and gap 1.
               ptemp.add(cent,xtg,ys,1,j,i);
               ptemp2.add(cent,xtg,ys,1,j+1,i);
               addSegment(ptemp,ptemp2,0,t/tracegap);
            }
         }

      }
   }

   // Clip the line a-b to the model box and to the parameter range [tstart,tend],
   // and add the resulting pieces to vSegments

   public void addSegment(DVect a,DVect b,double tstart,double tend) {
      ArrayList vBox = this.vBox; ArrayList2 vInt = new ArrayList2();
      int size = vBox.size();
      for(int i=0;i<size;i++) {
         // t[0] is used as the position along the line a-b and t[1] as the position along the box
         // edge; only crossings within the edge, with a 1e-6 tolerance, are kept.
         double t[] = DVect.intersectLineSegments0(a,b,(DVect)(vBox.get(i)),(DVect)vBox.get((i+1)%size));
         if(t != null && t[1] > -0.000001 && t[1] < 1.000001) {
            vInt.add(new Double(t[0]));
         }
      }
      if (vInt.size()==0) return; // No intersections, totally off to one side or the other
      vInt.quicksort();
      boolean dospl = false;
      double d0=(Double)vInt.get(0), d1=(Double)vInt.get(vInt.size()-1);
      // Crossings outside [tstart,tend] are dropped and the bound inserted. Example: crossings -2
      // and 5 with range 0..0.667 become 0, 0.667, 5; the first pair is drawn and the lone 5 is
      // ignored. Crossings 3 and 5 leave only 0.667, so nothing is drawn.
      if (tstart > d0) {
         dospl = true;
         while(vInt.size() > 0 && ((Double)vInt.get(0)) < tstart) vInt.remove(0);
         vInt.add(new Double(tstart));
      }
      if (tend < d1) {
         dospl = true;
         while(vInt.size() > 0 && ((Double)vInt.get(vInt.size()-1)) > tend) vInt.remove(vInt.size()-1);
         vInt.add(new Double(tend));
      }
      if(dospl) vInt.quicksort();

      // Sometimes the parameter values overlap, go through and fix if they do
      for(int i=0;i<vInt.size()-1;i++) {
         // Near-equal neighbours, such as a line through a box corner meeting two edges at one
         // point, are merged so the pairing below stays aligned.
         if(Math.abs(((Double)vInt.get(i)).doubleValue() - ((Double)vInt.get(i+1)).doubleValue()) < 0.00001f) {
            vInt.remove(i+1);
         }
      }
      
      double t0, t1;
      for(int i=0;i<vInt.size()-1;i+=2) {  // Adjacent pairs. Even inx is A, odd is B, then the next pair
         t0= ((Double)vInt.get(i)).doubleValue(); t1= ((Double)vInt.get(i+1)).doubleValue();
         SegmentData sd = new SegmentData();
          // Each pair becomes a segment by interpolation, point = a·(1−t) + b·t.
          sd.a.add(a,b,1.f-t0,t0); sd.b.add(a,b,1.f-t1,t1);
          vSegments.add(sd);
      }
   }

   public float findSnapPoint (RVect pt, RVect ptsnap) {
      // A scratch vector is used when the caller passes no ptsnap, so the distance can still be
      // computed.
      DVect dpt = new DVect(pt),dptsnap = ptsnap==null ? null : new DVect(ptsnap);
      if (dptsnap==null)
         dptsnap = new DVect();
      double d,dj,dk;
      if (gap==0) {
         // simple case projection to xt and ys
          dj=xt.dotdiff(dpt,cent)/trace2;
          dk=ys.dotdiff(dpt,cent)/space2;
          dptsnap.add(cent,xt,ys,1,Math.round(dj),Math.round(dk));
          d = dptsnap.dist(dpt);
      } else {
          dj=xtg.dotdiff(dpt,cent)/tracegap2;
          dk=ys.dotdiff(dpt,cent)/space2;
          dptsnap.add(cent,xtg,ys,1,Math.round(dj),Math.round(dk));
          d = dptsnap.dist(dpt);
          // Alternate point
          DVect dpt2 = new DVect();
          // The second candidate is a crack end at j+tracemu: with tracemu=2/3 and dj=1.5,
          // round(0.833)=1 gives 1.667, and the closer of the two candidates wins.
          dpt2.add(cent,xtg,ys,1,Math.round(dj-tracemu)+tracemu,Math.round(dk));
          double d2 = dpt2.dist(dpt);
          if (d2<d) {d = d2; dptsnap.set(dpt2);}
      }
      // The point is written back only when the caller supplied ptsnap; the distance is returned
      // in either case.
      if (ptsnap!=null) {ptsnap.x = (float)dptsnap.x; ptsnap.y = (float)dptsnap.y;}
      return (float)d;
   }

   public void initClipping() {
      // After the base setup, each stored segment adds one entry to each list, so index k in
      // vaClip and vbClip gives segment k.
      super.initClipping();
       for(int i=0;i<vSegments.size();i++) {
         SegmentData sd = (SegmentData)vSegments.get(i);
          vaClip.add(sd.a);
          vbClip.add(sd.b);
       }
   }

   public void drawAll(Viewport vp) {
      drawAllClip(vp);
   }

   public void drawAllFull(Viewport vp) {
      vp.setColor(CrackList.ciCracks.getColor());
      for(int i=0;i<vSegments.size();i++) {
         SegmentData sd = (SegmentData)vSegments.get(i);
          vp.moveTo((float)sd.a.x,(float)sd.a.y);
          vp.lineTo((float)sd.b.x,(float)sd.b.y);
      }
   }

   public String toCommand() {
      StringBuffer st = new StringBuffer();
       // With rflag set, the random seed command is put in front of the cut command.
       if (rflag) st.append("model random "+rseed+" |");
       st.append("block cut joint-set angle "+Convert.floatToString(ang));
       if (dang != 0) st.append(","+Convert.floatToString(dang));
       // Trace, gap and spacing are written only when positive, and each is followed by its
       // d-value after a comma when that value is non-zero.
       if (trace > 0) {
          st.append(" trace "+Convert.floatToString(trace));
           if (dtrace != 0) st.append(","+Convert.floatToString(dtrace));
        }
      if (gap > 0) {
         st.append(" gap "+Convert.floatToString(gap));
          if (dgap != 0) st.append(","+Convert.floatToString(dgap));
       }
        if (space > 0) {
           st.append(" spacing "+Convert.floatToString(space));
            if (dspace != 0) st.append(","+Convert.floatToString(dspace));
         }

      st.append(" origin "+
               Convert.floatToString(cent.x)+","+
               Convert.floatToString(cent.y));
       if (joinflag) st.append(" join");
      if(setid > 0) st.append(" id "+setid);
      if(this.range != null) st.append(" range "+this.range);
      return st.toString();
   }
}
