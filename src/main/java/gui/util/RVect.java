/*
 * Mutable 2D float vector whose instance methods overwrite its own components in place, plus
 * static plane-geometry helpers that take points as arguments. The helpers build on one another:
 * segment and line intersection give parameters along each line, turning angles add up to an
 * orientation index, and signed triangle areas drive the quad shape check. The clip routines
 * combine edge intersections and point-to-line distances into sorted crossing parameters along a
 * segment. The clip routines also share one static scratch buffer.
 */
package gui.util;

import java.util.ArrayList;

public class RVect // 2D 
{
    /**
     * Public components that callers may write directly; both set overloads return this so calls
     * can be chained.
     */
    public float x,y; 

    public RVect() { set(0,0); }
    public RVect(float x0, float y0) { set(x0,y0); } 
    /**
     * A null source gives the origin; the DVect overload does the same and narrows its components
     * to float.
     */
    public RVect(RVect p) { if (p==null) set(0,0); else set(p.x,p.y); } 
    public RVect(DVect p) { if (p==null) set(0,0); else set((float)p.x,(float)p.y); }     

    public RVect set(float x0, float y0) { x=x0; y=y0; return this; }    
    public RVect set(RVect p)  { x=p.x; y=p.y; return this; }    

    /**
     * Works component by component, so repeated setMin and setMax calls grow a bounding box; a
     * null argument leaves the vector unchanged.
     */
    public void setMin(RVect p) { if (p == null) return; x = Math.min(x,p.x); y = Math.min(y,p.y); }
    public void setMax(RVect p) { if (p == null) return; x = Math.max(x,p.x); y = Math.max(y,p.y); }
    public boolean isSame(RVect p)  { return x==p.x && y==p.y; }    

    /**
     * Inclusive on all four sides and assumes vmin is component-wise no larger than vmax.
     */
    public boolean isInsideRectangle(RVect vmin, RVect vmax) {
        return x >= vmin.x && x <= vmax.x &&
               y >= vmin.y && y <= vmax.y ;
    }

    @Override public String toString() { return "("+x+","+y+")"; }

    /**
     * Every add overload overwrites this rather than accumulating into it. Each component reads
     * only the same component of the arguments, so this may also be one of the arguments.
     */
    public void add(RVect p1, RVect p2) { x = p1.x+p2.x; y = p1.y+p2.y; } 
    /**
     * With weights 1-t and t this gives the point at fraction t from p1 toward p2; the clip
     * routines rely on this form.
     */
    public void add(RVect p1, RVect p2, float l1, float l2) { x = l1*p1.x+l2*p2.x; y = l1*p1.y+l2*p2.y; }
    public void add(RVect p1, RVect p2, RVect p3, float l1, float l2, float l3) { 
        x = l1*p1.x+l2*p2.x+l3*p3.x; 
        y = l1*p1.y+l2*p2.y+l3*p3.y; 
    }
    public void add(RVect p1, RVect p2, RVect p3, RVect p4, float l1, float l2, float l3, float l4) { 
        x = l1*p1.x+l2*p2.x+l3*p3.x+l4*p4.x; 
        y = l1*p1.y+l2*p2.y+l3*p3.y+l4*p4.y; 
    }
    public void add(RVect p1, RVect p2, RVect p3, RVect p4, RVect p5, float l1, float l2, float l3, float l4, float l5) { 
        x = l1*p1.x+l2*p2.x+l3*p3.x+l4*p4.x+l5*p5.x; 
        y = l1*p1.y+l2*p2.y+l3*p3.y+l4*p4.y+l5*p5.y; 
    }
    public void sub(RVect p1, RVect p2) { x = p1.x-p2.x; y = p1.y-p2.y; }

    public void translate(float dx, float dy) { x += dx; y += dy; }

    /**
     * Turns the vector by -90 degrees, (a,b) becoming (b,-a); for example (1,0) becomes (0,-1). x0
     * is kept because x is overwritten before y is computed.
     */
    public void crossz(RVect p) { float x0=p.x; x=p.y; y=-x0; }
    public void crossdiffz(RVect p1, RVect p2) { float x0=p1.x-p2.x; x=p1.y-p2.y; y=-x0; }

    public void scale(float sc) { x *= sc; y *= sc; }
    /**
     * A zero-length vector is left as it is instead of being divided by zero.
     */
    public void scaleUnit() { float  sc = abs(); if (sc == 0) return; x /= sc; y /= sc; }

    public float abs2() { return x*x+y*y; }
    public float abs() { return (float)Math.sqrt(abs2()); }
    public float dist2(RVect p) { return (x-p.x)*(x-p.x)+(y-p.y)*(y-p.y); }
    public float dist(RVect p) { return (float)Math.sqrt(dist2(p)); }
    public float dot(RVect p)   { return x*p.x+y*p.y; } 
    /**
     * This is the z part of the 2D cross product; it is positive when p lies counterclockwise of
     * this.
     */
    public float normdot(RVect p) { return x*p.y-y*p.x; } 
    public float dotdiff(RVect p1, RVect p2)  { return x*(p1.x-p2.x)+y*(p1.y-p2.y); }
    /**
     * Dot product of the vectors from this point to p1 and from this point to p2.
     */
    public float dotdiff0(RVect p1, RVect p2) { return (p1.x-x)*(p2.x-x)+(p1.y-y)*(p2.y-y); } //dlg ot x,y do p1; toj merjen kum p2

    /**
     * Gives the direction from this point toward p. A negative atan2 result is wrapped into
     * [0,360), so p at (0,-1) relative to this gives -90, which becomes 270.
     */
    public float angleWith(RVect p) {  //degrees, ot 0 do 360
        float deg = (float)(Math.atan2(p.y- y, p.x- x)*(180/Math.PI)); 
        return deg<0? 360+deg: deg;
    }

    /**
     * Sets x to the projection fraction along p1→p2 (0 at p1, 1 at p2) and y to the signed
     * perpendicular distance, which is positive on the left. For example, p1=(0,0), p2=(2,0) and
     * p=(1,3) give (0.5,3). When p1 equals p2 the result is (0, distance from p to p1).
     */
    public void getSegmentParameters(RVect p1, RVect p2, RVect p) {
        float len = (float) p2.dist(p1); if (len == 0f) { set(0f,p.dist(p1)); return; }
        RVect ex = new RVect((p2.x-p1.x)/len, (p2.y-p1.y)/len); // edinichen vektor po rubria  
        RVect ey = new RVect(-ex.y,ex.x); 
        set(ex.dotdiff(p, p1)/len, ey.dotdiff(p, p1)); 
    } 

    /**
     * Winding test: it adds the signed angles between the directions from c to consecutive
     * vertices. The total is near ±2π (about 6.28) when c is inside and near 0 when it is outside,
     * so 6 is the threshold. If c lies on a vertex, a zero distance makes the sum NaN and the
     * result false.
     */
    public static boolean isPointInside(RVect p[], RVect c) {
        double sum = 0; //suma ot uglite: +-2pi vutre, 0 otvun
        int  prev = p.length-1; 
        double prevdist = Math.sqrt((p[prev].x-c.x)*(p[prev].x-c.x)+(p[prev].y-c.y)*(p[prev].y-c.y));
        for (int i=0; i<p.length; i++) { 
            double curdist = Math.sqrt((p[i].x-c.x)*(p[i].x-c.x)+(p[i].y-c.y)*(p[i].y-c.y));
            sum += Math.atan2(((p[i].x-c.x)*(p[prev].y-c.y)-(p[i].y-c.y)*(p[prev].x-c.x))/(prevdist*curdist), 
                              ((p[i].x-c.x)*(p[prev].x-c.x)+(p[i].y-c.y)*(p[prev].y-c.y))/(prevdist*curdist) ); 
            prev = i;
            prevdist = curdist;

        }
        return Math.abs(sum) > 6;   
    } 

    /**
     * Returns {distance from p to its projection on line p1p2, fraction of that projection along
     * p1→p2}. For example, p1=(0,0), p2=(4,0) and p=(1,2) give {2, 0.25}. It returns null when p1
     * equals p2, and {0,0} when p equals p1.
     */
    public static float[] distancePointLine(RVect p, RVect p1, RVect p2) {
        float len = (float) p1.dist(p2); if (len == 0f) return null;
        float  dist[] = new float[2]; float parallel, dist1 = p1.dist(p);
        if (dist1 == 0) {   dist[0] = 0; dist[1]=0; }
        else {
            parallel = p1.dotdiff0(p2, p);
            // The two steps reduce to (p2-p1)·(p-p1)/len², the fraction of the projection along
            // the segment.
            parallel /= len*dist1; parallel = parallel*dist1/len;  
            RVect pproj = new RVect(); pproj.add(p1, p2, 1-parallel, parallel);
            dist[0] = pproj.dist(p);
            dist[1] = parallel;
        }
        return dist; 
    } 

    /**
     * Returns {t,u} such that p1+t(p2-p1) = p3+u(p4-p3), working on the whole lines. For example,
     * p1=(0,0), p2=(2,0), p3=(1,-1) and p4=(1,1) give {0.5,0.5}.
     */
    public static float[] intersectLineSegments0(RVect p1, RVect p2, RVect p3, RVect p4) { 
        float area = (p2.x-p1.x)*(p4.y-p3.y)-(p2.y-p1.y)*(p4.x-p3.x) ; 
        float larea = (p2.x-p1.x)*(p4.y-p3.y)+(p2.y-p1.y)*(p4.x-p3.x) ;  //for checking relative area... 
        // The cross product is compared with the same products summed; if both are zero, the
        // result is null.
        if (Math.abs(area) <= 1e-6*Math.abs(larea)) return null; //collinear
        float lengths[] = new float[2]; 
        lengths[0] = ((p3.x-p1.x)*(p4.y-p3.y)-(p3.y-p1.y)*(p4.x-p3.x))/area;
        lengths[1] = ((p3.x-p1.x)*(p2.y-p1.y)-(p3.y-p1.y)*(p2.x-p1.x))/area;
        return lengths; 
    } 

    public static boolean intersectLineSegments(RVect p1, RVect p2, RVect p3, RVect p4, RVect pout)  {
        float lengths[] = intersectLineSegments0(p1,p2,p3,p4); 
        if (lengths == null) return false; 
        // The interval is half-open, so a crossing exactly at p2 or p4 does not count.
        if (lengths[0] >=0 && lengths[0] <1 && lengths[1] >=0 && lengths[1] <1) {
            if (pout != null) pout.add(p1, p2, 1-lengths[0], lengths[0]);
            return true;
        }
        return false;
    } 

    /**
     * Returns {a,b} where c1+a·n1 equals c2+b·n2, from Cramer's rule on the two lines; it returns
     * null when n1 and n2 are parallel.
     */
    public static float[] intersectPointNormals(RVect c1, RVect n1, RVect c2, RVect n2) { 
        float area = n1.x*n2.y-n1.y*n2.x; 
        if (area == 0) return null; //parallel
        float lengths[] = new float[2]; 
        lengths[0] = ((c2.x-c1.x)*n2.y-(c2.y-c1.y)*n2.x)/area;
        lengths[1] = ((c2.x-c1.x)*n1.y-(c2.y-c1.y)*n1.x)/area;
        return lengths; 
    } 

    /**
     * Returns the difference between the heading into p1 and the heading out of p1, wrapped into
     * [-π,π]. A counterclockwise corner comes out negative: (0,0),(1,0),(1,1) gives 3π/2, which
     * wraps to -π/2.
     */
    public static float computeTurningAngle(RVect p0, RVect p1, RVect p2) { 
        //angle ot -pi do +pi 
        float d1 = p0.dist2(p1), d2 = p1.dist2(p2); 
        float s2 = Math.max(p0.abs2(), Math.max(p1.abs2(),p2.abs2()));
        if (s2 == 0) return 0;
        // A leg shorter than 1e-4 times the largest point magnitude counts as no turn, which
        // avoids atan2 on noise.
        if (d1 < 1e-8*s2 || d2 < 1e-8*s2) return 0f;
        float d = (float) (Math.atan2(p0.y-p1.y, p0.x-p1.x) - Math.atan2(p1.y-p2.y, p1.x-p2.x));
        if (d > Math.PI) d -= 2*Math.PI;
        if (d < -Math.PI) d += 2*Math.PI;
        return d;
    }

    /**
     * For a simple quad this adds up to about ±2π; for a self-crossing quad it adds up to about 0.
     */
    public static float computeQuadTurningAngle(RVect p0, RVect p1, RVect p2, RVect p3) { 
        return (  computeTurningAngle(p0,p1,p2)+computeTurningAngle(p1,p2,p3)
                +computeTurningAngle(p2,p3,p0)+computeTurningAngle(p3,p0,p1));
    }

    /**
     * Rounds the total turning to whole turns. With the sign rule of computeTurningAngle, a simple
     * counterclockwise polygon gives -1 and a clockwise one gives +1.
     */
    public static int computeOrientationIndex(RVect p[]) {
        float sum = 0;
        int   lines = p.length; 
        for (int i=0; i<lines; i++) sum +=computeTurningAngle(p[(i+lines-1)%lines], p[i], p[(i+1)%lines]);
        sum = (float)Math.round(sum/(Math.PI*2));
        return (int)sum;
    }

    /**
     * Starts with the last two elements so that every vertex is the middle point exactly once;
     * this needs at least two elements.
     */
    public static int computeOrientationIndex(ArrayList p) {
        float sum = 0;
        RVect p0 = (RVect)p.get(p.size()-2);
        RVect p1 = (RVect)p.get(p.size()-1);
        for (int i=0; i<p.size(); i++) { 
            RVect p2 = (RVect)p.get(i);
            sum += computeTurningAngle(p0,p1,p2); 
            p0 = p1;
            p1 = p2;
        }
        sum = (float)Math.round(sum/(Math.PI*2));
        return (int)sum;
    }

    /**
     * Half the signed cross product. For example, (0,0),(1,0),(0,1) gives 0.5.
     */
    public static float computeArea(RVect p0, RVect p1, RVect p2) { //p2 levo ot 1-0 e >0
        return 0.5f*((p1.x-p0.x)*(p2.y-p0.y) - (p1.y-p0.y)*(p2.x-p0.x));
    }

    /**
     * Splits the quad along each diagonal: p1p3 gives area0 and area1, and p0p2 gives area2 and
     * area3. It returns 1 when both splits have a triangle below 1e-6 times the mean squared side,
     * 2 when both have one below a fifth of |area0|+|area1|, and 0 otherwise. The areas are
     * signed, so a quad listed clockwise has all four negative and returns 1.
     */
    public static int checkQuadShape(RVect p0, RVect p1, RVect p2, RVect p3) {
        float avgsizesq = (p0.dist2(p1)+p1.dist2(p2)+p2.dist2(p3)+p3.dist2(p0))/4;
        float area0 = computeArea(p0,p1,p3);
        float area1 = computeArea(p1,p2,p3);
        float area2 = computeArea(p0,p2,p3);
        float area3 = computeArea(p0,p1,p2);
        if ((area0 < avgsizesq*0.000001f || area1 < avgsizesq*0.000001f) && 
             (area2 < avgsizesq*0.000001f || area3 < avgsizesq*0.000001f)
            ) return 1;
        float avgarea = (Math.abs(area0)+Math.abs(area1))/5;
        if ((area0 < avgarea || area1 < avgarea)  && 
            (area2 < avgarea || area3 < avgarea)) return 2;
        return 0;
    } 

    /**
     * Splits along the diagonal p0p2, so the quad may be listed in either orientation.
     */
    public boolean isPointInsideQuad(RVect p0, RVect p1, RVect p2, RVect p3)
    { return (isPointInsideTriangle(p0,p1,p2)) || (isPointInsideTriangle(p2,p3,p0)); }

    public boolean isPointInsideTriangle(RVect p0, RVect p1, RVect p2) {   
        float ta = (x - p0.x)*(p1.y - p0.y) - (y - p0.y)*(p1.x- p0.x); 
        float tb = (x - p1.x)*(p2.y - p1.y) - (y - p1.y)*(p2.x- p1.x); 
        float tc = (x - p2.x)*(p0.y - p2.y) - (y - p2.y)*(p0.x- p2.x); 
        // The three edge products must share a sign, which works for both orientations; a point
        // exactly on an edge gives 0 and is not inside.
        return (ta*tb > 0 && ta*tc > 0);
    }

    /**
     * Scratch space for crossing parameters, shared by both clipSegmentOutsidePolygon overloads
     * and grown to at least the polygon size.
     */
    private static float interlist[] = new float[10];
    /**
     * Gathers parameters t along the line p0→p1 where the polygon boundary meets it, sorts them,
     * and appends the segment piece between each pair (1st–2nd, 3rd–4th, …) as start and end
     * points in outlinf and outlsup. For example, square (0,0)-(2,0)-(2,2)-(0,2) with p0=(-1,1)
     * and p1=(1,1) gives t=0.5 and t=1.5, so the piece is (0,1)-(1,1). p0 must differ from p1,
     * because distancePointLine returns null otherwise.
     */
    public static void clipSegmentOutsidePolygon(RVect p0, RVect p1, RVect poly[], ArrayList outlinf, ArrayList outlsup) { //outls: add segmenti
       if (interlist.length<poly.length) interlist = new float[poly.length];
       int indexprev = poly.length-1; 
       RVect pointinter = new RVect();
       // Tolerance scaled by the distance from vertex 0 to vertex n/2+1.
       float minlength = (poly[0].dist(poly[poly.length/2+1]))*0.00001f;
       int count = 0; 
       for (int i=0; i<poly.length; i++) {
          float fractions[] = intersectLineSegments0(p0, p1, poly[i], poly[indexprev]);
          // Counts only crossings strictly inside an edge and away from both of its ends;
          // crossings at vertices are picked up by the next loop instead, so each is counted once.
          if (fractions == null || fractions[1] <= 0 || fractions[1] >= 1) ;
          else {
              pointinter.add(poly[i], poly[indexprev], 1-fractions[1], fractions[1]);
              if (poly[i].dist(pointinter) > minlength && poly[indexprev].dist(pointinter) > minlength) {
                interlist[count++] = fractions[0]; //v parametrichswiq vektor
              } 
          }
          indexprev = i;
       }  

        // Each vertex within the tolerance of the line adds its projection fraction.
        for (int i=0; i<poly.length; i++) { 
            float pdist[] = RVect.distancePointLine(poly[i], p0, p1);
            if (pdist[0] < minlength) { 
                interlist[count++] = pdist[1];  
            }
        } 
            
       // With no crossings nothing is added; with an odd count above one, the whole segment is
       // added unchanged.
       if (count == 0 || (count%2 == 1) ) {
           RVect pointmid = new RVect(); pointmid.add(p0, p1, 0.5f, 0.5f); 
           if (count>1) { 
                outlinf.add(p0); outlsup.add(p1);
           }
           return;
       }
      //sortiraj presechkite
      for (int i=0; i<count-1; i++) { 
          int istar = i;
          for (int j=i+1; j<count; j++) if (interlist[istar] > interlist[j]) istar=j;
          if (i != istar) {
              float savez = interlist[i]; interlist[i] = interlist[istar]; interlist[istar] = savez;
          } 
       }
       if (interlist[0] > 1 || interlist[count-1] < 0) { return; }// interval outside of seg
       // Sorted parameters pair up as entry and exit. Pairs wholly beyond an end are skipped, and
       // the rest are clamped to [0,1].
       for (int interval=0; interval < count; interval +=2) { //parametrichni v dvoinki
           float val1 = interlist[interval];
           if (val1 > 1) {  continue; }
           float val2 = interlist[interval+1];
           if (val2 < 0) { continue; }       //out of poly predi tova
           if (val1 < 0) val1 = 0; if (val1 > 1) val1 = 1;
           if (val2 < 0) val2 = 0; if (val2 > 1) val2 = 1; 
           // Drops pieces that are shorter than 1e-6 in parameter after clamping.
           if (Math.abs(val2-val1) < 1e-6) continue; 
           RVect p2 = new RVect(); p2.add(p0,p1,1-val1,val1);
           RVect p3 = new RVect(); p3.add(p0,p1,1-val2,val2);
           outlinf.add(p2); outlsup.add(p3);
       }
   }
    
    /**
     * Clears both outputs first. It then prints a message and stops if an input is null or the
     * start and end lists differ in length; otherwise it clips each pair inls[i]-inlf[i].
     */
    public static void clipSegmentsOutsidePolygon(ArrayList inls, ArrayList inlf, RVect poly[], ArrayList outlinf, ArrayList outlsup) {
        outlinf.clear(); outlsup.clear(); 
        if (inls == null || inlf == null || inls.size() != inlf.size() || 
            outlinf == null || outlsup == null ) { 
            System.out.println("clipSegmentsOutsidePolygon: bad arguments");
            return;
        }
        for (int i=0; i<inls.size();i++) RVect.clipSegmentOutsidePolygon((RVect)inls.get(i), (RVect)inlf.get(i), poly, outlinf, outlsup);
    }

    /**
     * Same algorithm, with the polygon given as a list of RVect and a tolerance factor of 1e-6.
     */
    public static void clipSegmentOutsidePolygon(RVect p0, RVect p1, ArrayList polyrvects, ArrayList outlinf, ArrayList outlsup) { //outls: add segmenti
       if (interlist.length<polyrvects.size()) interlist = new float[polyrvects.size()];
       int count = 0;
       int indexprev = polyrvects.size()-1; 
       RVect pointinter = new RVect();
       RVect vprev, vcur;
       float minlength = 0.000001f*((RVect)polyrvects.get(0)).dist((RVect)polyrvects.get(polyrvects.size()/2+1)); 
       for (int i=0; i<polyrvects.size(); i++) {
          vcur = (RVect)polyrvects.get(i); 
          vprev = (RVect)polyrvects.get(indexprev); 
          float fractions[] = intersectLineSegments0(p0, p1, vcur, vprev);
          if (fractions == null || fractions[1] <= 0 || fractions[1] >= 1) ;
          else {
              pointinter.add(vcur, vprev, 1-fractions[1], fractions[1]);
              if (vcur.dist(pointinter) > minlength && vprev.dist(pointinter) > minlength) {
                interlist[count++] = fractions[0]; //v parametrichswiq vektor
              } 
          }
          indexprev = i;
       }  
       

        for (int i=0; i<polyrvects.size(); i++) { 
            vcur = (RVect)polyrvects.get(i); 
            float pdist[] = RVect.distancePointLine(vcur, p0, p1);
            if (pdist[0] < minlength) { 
                interlist[count++] = pdist[1];  
            }
        } 
            
       // Unlike the array overload, an odd count adds nothing at all.
       if (count == 0 || (count%2 == 1) ) {
           return;
       }
      //sortiraj presechkite
      for (int i=0; i<count-1; i++) { 
          int istar = i;
          for (int j=i+1; j<count; j++) if (interlist[istar] > interlist[j]) istar=j;
          if (i != istar) {
              float savez = interlist[i]; interlist[i] = interlist[istar]; interlist[istar] = savez;
          } 
       }
       if (interlist[0] > 1 || interlist[count-1] < 0) { return; }// interval outside of seg
       for (int interval=0; interval < count; interval +=2) { //parametrichni v dvoinki
           float val1 = interlist[interval];
           if (val1 > 1) {  continue; }
           float val2 = interlist[interval+1];
           if (val2 < 0) { continue; }       //out of poly predi tova
           if (val1 < 0) val1 = 0; if (val1 > 1) val1 = 1;
           if (val2 < 0) val2 = 0; if (val2 > 1) val2 = 1; 
           if (Math.abs(val2-val1) < 1e-6) continue; 
           RVect p2 = new RVect(); p2.add(p0,p1,1-val1,val1);
           RVect p3 = new RVect(); p3.add(p0,p1,1-val2,val2);
           outlinf.add(p2); outlsup.add(p3);
       }
   }
    /**
     * List-polygon counterpart of the batch method above, with the same clearing and argument
     * checks.
     */
    public static void clipSegmentsOutsidePolygon(ArrayList inls, ArrayList inlf, ArrayList poly, ArrayList outlinf, ArrayList outlsup) {
        outlinf.clear(); outlsup.clear(); 
        RVect p0, p1; 
        if (inls == null || inlf == null || inls.size() != inlf.size() || 
            outlinf == null || outlsup == null ) { 
            System.out.println("clipSegmentsOutsidePolygon: bad arguments");
            return;
        }
        for (int i=0; i<inls.size();i++) {
            p0 = (RVect)inls.get(i);
            p1 = (RVect)inlf.get(i); 
            RVect.clipSegmentOutsidePolygon(p0, p1, poly, outlinf, outlsup);
        }
    }
    
}  // end of class RVect
