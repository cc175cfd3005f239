package gui.util;

import java.util.ArrayList;

/**
	Definition of DVect, the class of 2D vectors based on double precision coordinates.

	See also : RVect.

	Features:

	<ul>

	<li> any instance of class DVect can be initialized / copied using
	the constructor with a (DVect) argument.

  <li> comments sometimes precise which object is the entry (eg a.crossdiffz(b,c)),
     or which is the destination (suffix z).

	<li> inside rectangle tests return false instead of raising errors
	when the point is outside.

  <li> functions sometimes return double arrays, e.g. for intersections,
     or null when there is no result.

  <li> the fields are public to speed-up direct calculations. It is your choice to use
     them or not. No method is provided for direct coordinate access.

  </ul>

*/

public class DVect 
{

	/**
	 * Public doubles for direct arithmetic; nothing else is stored, so copying x and y copies the
	 * whole value.
	 */
	public double x, y; 

	public DVect()
	{
		set(0.0,0.0);
		}

	public DVect(double a,double b)
	{
		set(a,b);
		}

	public DVect(DVect c)
	{
		// A null source gives the origin instead of throwing.
		if(c==null) set(0.0,0.0);
		else set(c.x,c.y);
		}

	public DVect(RVect c)
	{
		if(c==null) set(0.0,0.0);
		else set(c.x,c.y);
		}


	public DVect set(double a,double b)
	{
		x = a; y = b;
		return this;
		}

	public DVect set(DVect c)
	{
		x = c.x; y = c.y;
		return this;
		}
	/**
	sets the coordinates to the min values of this and p
	*/
	public void setMin(DVect p)
	{
		// A null p leaves this unchanged, so min and max can be folded over lists with gaps.
		if (p == null) return;
		x = Math.min(x,p.x);
		y = Math.min(y,p.y);
		}
	/**
	sets the coordinates to the max values of this and p
	*/
	public void setMax(DVect p)
	{
		if (p == null) return;
		x = Math.max(x,p.x);
		y = Math.max(y,p.y);
		}


	public boolean isSame(DVect a)
	{
		// Exact comparison with no tolerance: two points that differ only by rounding are not the
		// same.
		return x==a.x&&y==a.y;
		}

	public boolean isInsideRectangle(DVect a, DVect b)
	{
		// a is the lower corner and b the upper one, both bounds inclusive; if a.x>b.x or a.y>b.y
		// the result is always false.
		return (x>=a.x&&x<=b.x&&y>=a.y&&y<=b.y);
		}


	public String toString()
	{
		return "("+x+","+y+")";
		}


	// this=ka*a+kb*b+...
	public void add(DVect a, DVect b)
	{
		// this may be one of the arguments: y uses only y components, so writing x first does not
		// disturb it.
		x = a.x+b.x; y = a.y+b.y;
		}
	public void add(DVect a, DVect b, double ka, double kb)
	{
		x = ka*a.x+kb*b.x; y = ka*a.y+kb*b.y;
		}
	public void add(DVect a, DVect b, DVect c, double ka, double kb, double kc)
	{
		x = ka*a.x+kb*b.x+kc*c.x; y = ka*a.y+kb*b.y+kc*c.y;
		}
	public void add(DVect a, DVect b, DVect c, DVect d, double ka, double kb, double kc, double kd)
	{
		x = ka*a.x+kb*b.x+kc*c.x+kd*d.x; y = ka*a.y+kb*b.y+kc*c.y+kd*d.y;
		}
	public void add(DVect a, DVect b, DVect c, DVect d, DVect e, double ka, double kb, double kc, double kd, double ke)
	{
		x = ka*a.x+kb*b.x+kc*c.x+kd*d.x+ke*e.x; y = ka*a.y+kb*b.y+kc*c.y+kd*d.y+ke*e.y;
		}

	public void sub(DVect a, DVect b)
	{
		x = a.x-b.x; y = a.y-b.y;
		}

	public void translate(double a, double b)
	{
		x+=a; y+=b;
		}

	public void crossz(DVect a)
	{
		// Rotates a by -90 degrees, e.g. (1,0) becomes (0,-1); tmp keeps this working when a is
		// this.
		double tmp=a.x; x=a.y; y=-tmp;
		}
	public void crossdiffz(DVect a, DVect b)
	{
		// (a-b) rotated by -90 degrees, e.g. a=(3,1), b=(1,1) gives (0,-2).
		double tmp=(a.x-b.x); x=(a.y-b.y); y=-tmp;
		}

	public void scale(double a)
	{
		x*=a; y*=a;
		}
	public void scaleUnit()
	{
		double a=abs();
		// A zero vector is left as is rather than being turned into NaN.
		if(a==0.0) return;
		x/=a; y/=a;
		}
	
	public double abs2()
	{
		return x*x + y*y;
		}
	public double abs()
	{
		return Math.sqrt(abs2());
		}
	public double dist2(DVect c)
	{
		return (x-(c.x))*(x-(c.x))+(y-(c.y))*(y-(c.y));
		}

	public double dist(DVect c)
	{
		return Math.sqrt(dist2(c));
		}

	public double dot(DVect a)
	{
		return x*a.x + y*a.y;
		}
	public double normdot(DVect a)
	{
		// z component of this x a: positive when a lies counterclockwise of this, e.g. (1,0),(0,1)
		// gives 1.
		return x*a.y - y*a.x;
		}
	public double dotdiff(DVect a, DVect b)
	{
		return x*(a.x-b.x) + y*(a.y-b.y);
		}
	/**
	 * (a-this).(b-this), the dot product of the two vectors leaving this.
	 */
	public double dotdiff0(DVect a, DVect b)
	{
		return (a.x-x)*(b.x-x) + (a.y-y)*(b.y-y);
		}

	public double angleWith(DVect a)
	{
		// Direction from this to a in degrees, in [0,360): a point straight below gives atan2 -90,
		// then 270.
		double angle=57.29577951308232*Math.atan2(a.y-y,a.x-x);
		if(angle<0.0) angle+=360.0;
		return angle;
		}


	/**
	 * Result x is the position along p0->p1 as a fraction of its length; y is the signed distance
	 * in plain units, positive on the left. Example: p0(0,0), p1(2,0), a(1,3) gives (0.5,3).
	 */
	public void getSegmentParameters(DVect p0, DVect p1, DVect a)
	{
		// compute points coordinates on cartesian coordinate system.
		// origin is p0, horizontal axis is p0->p1
		// if p0=p1, return 0,dist(p0,a)
		double d = p1.dist(p0);
		// With p0=p1 there is no axis, so y is the unsigned distance.
		if(d==0.0) 
			{
			set(0.0,a.dist(p0)); 
			return;
			}
		DVect q0 = new DVect((p1.x-p0.x)/d,(p1.y-p0.y)/d);
		DVect q1 = new DVect(-q0.y,q0.x);
		set(q0.dotdiff(a,p0)/d,q1.dotdiff(a,p0));
		}


	// some static functions ----------------------------------------------------------------


  /**
  true if poly is a polygon (not self-intersecting), and 'a' is inside
  */
	public static boolean isPointInside(DVect poly[], DVect a)
	{
		double thedot, dist;
		double sum=0.0;
		int i,j;
		// Starts with the closing edge from the last vertex; needs at least one vertex.
		j=poly.length-1;
		dist=Math.sqrt(
			(poly[j].x-a.x)*(poly[j].x-a.x)+(poly[j].y-a.y)*(poly[j].y-a.y));
		for(i=0;i<poly.length;j=i,i++,dist=thedot)
			{
			thedot=Math.sqrt((poly[i].x-a.x)*(poly[i].x-a.x)+(poly[i].y-a.y)*(poly[i].y-a.y));
			// Adds the signed angle each edge subtends at a. If a is exactly on a vertex the
			// division is 0/0, the sum is NaN and the test returns false.
			sum=sum+Math.atan2( 
				((poly[i].x-a.x)*(poly[j].y-a.y)-(poly[i].y-a.y)*(poly[j].x-a.x))/(dist*thedot)
				,
				((poly[i].x-a.x)*(poly[j].x-a.x)+(poly[i].y-a.y)*(poly[j].y-a.y))/(dist*thedot)
				);
			}
		// 6 sits just below 2*PI (about 6.283); an outside point sums to about 0.
		return Math.abs(sum)>6.0; // winding sum is close to 2*PI when inside
		}

  /**
  distance from a to line p0-p1, and parameter of the projected point
  */
	public static double[] distancePointLine(DVect a, DVect p0, DVect p1)
	{ 
		double dist=p0.dist(p1);
		// null when p0 and p1 coincide.
		if(dist==0.0) return null;
		double dd[]=new double[2];
		double dist2=p0.dist(a);
		if(dist2==0.0) {dd[0]=0.0; dd[1]=0.0;}
		else
			{
			// The two lines reduce to t=(p1-p0).(a-p0)/|p1-p0|^2, not clamped, so the distance is
			// to the infinite line. Example: p0(0,0), p1(2,0), a(1,1) gives t=0.5, distance 1.
			double x=p0.dotdiff0(p1,a)/(dist*dist2);
			x=x*dist2/dist;
			DVect b=new DVect(); b.add(p0,p1,1.0-x,x);
			dd[0]=b.dist(a);
			dd[1]=x;
			}
		return dd;
		}
  /**
  computes intersection of line segments p1p2 and p3p4
  returns a 2 element array a[0],a[1]
  as: p = p1 + a[0] (p2-p1) = p3 + a[1] (p4-p3)
  assumes segments not degenerated
  */
	public static double[] intersectLineSegments0(DVect p1,DVect p2,DVect p3,DVect p4) 
		{
		double eps=1.0e-6;
		double dd = (p2.x-p1.x)*(p4.y-p3.y)-(p2.y-p1.y)*(p4.x-p3.x);
		double dn = (p2.x-p1.x)*(p4.y-p3.y)+(p2.y-p1.y)*(p4.x-p3.x);
		// null when the cross product dd is tiny next to dn, covering parallel and degenerate
		// segments.
		if(Math.abs(dd) <= eps*Math.abs(dn)) return null; // parallel lines	 
		double a[] = new double[2];
		// Cramer's rule; a[0] runs along p1p2, a[1] along p3p4, 0 and 1 at the endpoints.
		a[0] = ((p3.x-p1.x)*(p4.y-p3.y)-(p3.y-p1.y)*(p4.x-p3.x))/dd;
		a[1] = ((p3.x-p1.x)*(p2.y-p1.y)-(p3.y-p1.y)*(p2.x-p1.x))/dd;
		return a;
		}
  /**
  similar, but returns intersection DVect in result 
  and false if no intersection
  segments are not extended
  */
	public static boolean intersectLineSegments
		(DVect p1,DVect p2,DVect p3,DVect p4,DVect result)
		{
		// see intersectLineSegments0
	  double a[] = intersectLineSegments0(p1,p2,p3,p4);
	  if(a==null) return false; // no intersection, or segment not valid
		// Half-open range: a crossing exactly at p2 or p4 is not counted, so chained segments
		// report a shared endpoint once.
		if(a[0]>=0.0&&a[0]<1.0&&a[1]>=0.0&&a[1]<1.0)
			{
			// result may be null to only test for crossing.
			if(result!=null) result.add(p1,p2,1-a[0],a[0]);
			return true;
			}
		return false;
		}
  /**
  p1=p+ a[0].r, p2=q+ a[1].s
  */
	public static double[] intersectPointNormals(DVect p,DVect r,DVect q,DVect s)
		{
		double det = r.x*s.y - r.y*s.x;
		// null when the directions r and s are parallel.
		if(det==0.0) return null;
		double a[]=new double[2];
		a[0] = ((q.x-p.x)*s.y - (q.y-p.y)*s.x)/det;
		a[1] = ((q.x-p.x)*r.y - (q.y-p.y)*r.x)/det;
		return a;
		}
  /*------------------------------------------------------------------------------*/
  /* angles, orientation */


  /**
      compute turning angle between successive segments BA,CB (counterclockwise is positive)
      returns a value between -PI and + PI
    */
	public static double computeTurningAngle(DVect a, DVect b, DVect c) 
		{
	  double eps = 1.0e-8;
	  double dist1,dist2,det,maxu2;
	  dist1 = a.dist2(b); dist2 = b.dist2(c);
		maxu2 = Math.max(a.abs2(), Math.max(b.abs2(), c.abs2()));
	  if (maxu2 == 0.0) return 0.0;  // degenerate case a == b == c     
	  // Tolerance is relative to the largest squared coordinate: points near 1000 treat segments
	  // shorter than 0.1 as straight.
	  if ((dist1 < eps*maxu2) || (dist2 < eps*maxu2)) return 0.0; // degenerate case       
	  double angle = Math.atan2(b.y - c.y, b.x - c.x) -
	                  Math.atan2(a.y - b.y, a.x - b.x);
		// The difference of two atan2 values lies in (-2PI,2PI); one wrap brings it into [-PI,PI].
		if(angle > Math.PI) angle -= 2*Math.PI;
		if(angle < -Math.PI) angle +=2*Math.PI;
		return angle;    
		}

  /**
      same as above, summed over the 4 corners of a closed quad
    */
	public static double computeQuadTurningAngle(DVect a, DVect b, DVect c, DVect d) 
		{
		return computeTurningAngle(a,b,c)+computeTurningAngle(b,c,d)+
		       computeTurningAngle(c,d,a)+computeTurningAngle(d,a,b);
		}

  /**
      compute orientation of path (counterclockwise is positive)
      round to +/- 1
      */
	public static int computeOrientationIndex(DVect poly[]) 
		{
	  int n = poly.length;
	  double pi = Math.PI;
	  double sum = 0.0;
		for(int i=0;i<n;i++)
			sum += computeTurningAngle(poly[(i+n-1)%n],poly[i],poly[(i+1)%n]);
	  sum /= 2*pi;
	  // A simple closed path turns by +/-2PI in total, so this gives +1 counterclockwise and -1
	  // clockwise.
	  return (int) Math.round(sum); 
		}
	public static int computeOrientationIndex(ArrayList a) 
		{
	  double sum = 0.0;
	  // The first triple is (n-2,n-1,0) so every vertex is visited once; needs at least two
	  // points.
	  DVect a1=(DVect)a.get((a.size()-2)),a2=(DVect)a.get((a.size()-1)),a3;
	  for(int i = 0; i<a.size();i++)
			{
			a3=(DVect)a.get(i);
			sum += computeTurningAngle(a1,a2,a3);
			a1=a2; a2=a3;
			}
	  return (int) Math.round(sum/(2*Math.PI)); 
		}




	// various geometric constructions --------------------------------------------------------------------------------
	
	/**
   computes the signed area of the triangle determined by three points
   */

  public static double computeArea(DVect a, DVect b, DVect c)
  {
	// Positive when a,b,c run counterclockwise, e.g. (0,0),(1,0),(0,1) gives 0.5.
	return (0.5*((b.x-a.x)*(c.y-a.y)- (b.y-a.y)*(c.x-a.x)));
  }

  /**
      checks the shape of 4 points.
      Returns 1 if it is degenerate (triangle areas below a tiny fraction of the squared side length).
      Returns 2 if some triangles are small compared to the others.
      Returns 0 otherwise.
    */
	public static int checkQuadShape(DVect a, DVect b, DVect c, DVect d) 
	{
	  double avlen=(a.dist2(b)+b.dist2(c)+c.dist2(d)+d.dist2(a)) / 4.0;
	  double esp=avlen*1.0e-6f;
	  double abc=DVect.computeArea(a,b,c), bcd=DVect.computeArea(b,c,d);
	  double cda=DVect.computeArea(a,c,d), dab=DVect.computeArea(a,b,d);
	  // Signed areas: a clockwise triangle counts as below esp, just like a tiny one.
	  if((dab < esp || bcd < esp) && (cda < esp || abc < esp))
	    return 1; // degenerate quad
	  // esp should be normalized with regard to the size
	  esp=(Math.abs(dab)+Math.abs(bcd))/5.0;
	  if((dab < esp || bcd < esp) && (cda < esp || abc < esp))
	    return 2; // triangles are nearly collapsed
	  return (0);
	}

/** returns true if in triangle a,b,c.
   assumes a point not on s0s1, but can be on s1s2 for instance
   */
  public boolean isPointInsideTriangle(DVect a, DVect b, DVect c) 
    {
    double pp=(x-a.x)*(b.y-a.y)-(y-a.y)*(b.x-a.x);
    // Strict tests: points on an edge, and degenerate triangles, give false; either winding works
    // because signs are compared with pp.
    return pp*((x-b.x)*(c.y-b.y)-(y-b.y)*(c.x-b.x))>0.0 && // same orientation
           pp*((x-c.x)*(a.y-c.y)-(y-c.y)*(a.x-c.x))>0.0;
    }
  /**
   returns true if the point is inside the quad
   */
  public boolean isPointInsideQuad(DVect q0, DVect q1, DVect q2, DVect q3)
    {
    return isPointInsideTriangle(q0,q1,q2) || isPointInsideTriangle(q2,q3,q0);
    }

  /**
   * Scratch buffer shared by every call, so concurrent clipping from several threads interferes.
   */
  private static double interlist[]=new double[10];

	/**
	clip the segment s0-s1 to get segments outside polygon
  result is stored into segstart,segend
  */
	public static void clipSegmentOutsidePolygon(DVect s0, DVect s1, DVect poly[],
		ArrayList segstart, ArrayList segend)
		{
		if(interlist.length<poly.length) interlist=new double[poly.length];
		int i,j,k; 
		DVect inter;
		double aa[], inters, interin; double ff; // for sorting
		j=poly.length-1; k=0;
		inter=new DVect();
		// Tolerance scaled by the distance between two vertices, so it follows the polygon size.
		double eps=1.e-5f*poly[0].dist(poly[poly.length/2+1]);
		for(i=0;i<poly.length;j=i,i++)
			{
			aa=intersectLineSegments0(s0,s1,poly[i],poly[j]);
			if(aa==null) continue;
			// Crossings at a polygon vertex are skipped here; the vertex loop below counts them
			// once.
			if(!(aa[1]>0.0&&aa[1]<1.0)) continue; // strict interior
			inter.add(poly[i],poly[j],1-aa[1],aa[1]);
			if(!(poly[i].dist(inter)>eps&&poly[j].dist(inter)>eps)) continue; // endpoint
			interlist[k]=aa[0]; k++;
			}
		// segment can be just tangent to poly..
		for(i=0;i<poly.length;i++)
			{
			aa=distancePointLine(poly[i],s0,s1);
			// A vertex lying on the line s0s1 adds its parameter along s0s1.
			if(aa[0]<eps) { interlist[k]=aa[1]; k++; }
			}
		// With no crossings nothing is added; an odd count above 1 keeps the whole segment.
		if(k==0||k%2==1)
			{
			inter.add(s0,s1,0.5,0.5);
			if(k>1){ segstart.add(s0); segend.add(s1); }
			return;
			}
		// Selection sort of the parameters along s0s1, ascending.
		for(i=0;i<(k-1);i++)
			{
			inters=interlist[i];
			interin=i;
			for(j=i+1;j<k;j++) if(inters>interlist[j]) { inters=interlist[j]; interin=j; }
			if(i!=interin) { ff=interlist[i]; interlist[i]=interlist[(int)interin]; interlist[(int)interin]=ff; }
			}
		if(interlist[0]>1||interlist[k-1]<0) return;
		// Sorted parameters are read in pairs; each pair, clamped to [0,1], is one kept stretch,
		// and stretches shorter than 1e-6 are dropped.
		for(i=0;i<k;i+=2)
			{
			if(interlist[i]>1.0||interlist[i+1]<0.0) continue;
			inters=interlist[i];
			if(inters<0) inters=0; if(inters>1) inters=1;
			interin=interlist[i+1];
			if(interin<0) interin=0; if(interin>1) interin=1;
			if(Math.abs(interin-inters)<1.0e-6) continue;
			DVect pp=new DVect(), pp2=new DVect();
			pp.add(s0,s1,1-inters,inters);
			pp2.add(s0,s1,1-interin,interin);
			segstart.add(pp); segend.add(pp2); 
			}
		return;
	  }
	/**
	same as above for collections of segments
  */
	public static void clipSegmentsOutsidePolygon(ArrayList starts, ArrayList ends, DVect poly[],
		ArrayList segstart, ArrayList segend)
		{
		// Output lists are emptied first, so they hold only this call's results.
		segstart.clear(); segend.clear();
		if(starts==null||ends==null||starts.size()!=ends.size()||segstart==null||segend==null)
			{ System.out.println("clipSegmentsOutsidePolygon: bad arguments"); return; }
		for(int i=0;i<starts.size();i++)
			clipSegmentOutsidePolygon((DVect)starts.get(i),(DVect)ends.get(i),poly,segstart,segend);
	  return;
		}

	/**
	clip the segment s0-s1 to get segments outside polygon
  result is stored into segstart,segend
  (Equivalent to clipSegmentOutsidePolygon function, but polygon is in an ArrayList)
  */
	public static void clipSegmentOutsidePolygon(DVect s0, DVect s1, ArrayList poly,
		ArrayList segstart, ArrayList segend)
		{
		if(interlist.length<poly.size()) interlist=new double[poly.size()];
		int i,j,k; 
		DVect inter, p2, p10;
		double aa[], inters, interin; double ff; // for sorting
		j=poly.size()-1; k=0;
		inter=new DVect();
		double eps=1.e-6f*((DVect)poly.get(0)).dist((DVect)poly.get(poly.size()/2+1));
		for(i=0;i<poly.size();j=i,i++)
			{
			p2=(DVect)poly.get(i); p10=(DVect)poly.get(j);
			aa=intersectLineSegments0(s0,s1,p2,p10);
			if(aa==null) continue;
			if(!(aa[1]>0.0&&aa[1]<1.0)) continue; // strict interior
			inter.add(p2,p10,1-aa[1],aa[1]);
			if(!(p2.dist(inter)>eps&&p10.dist(inter)>eps)) continue; // endpoint
			interlist[k]=aa[0]; k++;
			}
		// segment can be just tangent to poly..
		for(i=0;i<poly.size();i++)
			{
			aa=distancePointLine((DVect)poly.get(i),s0,s1);
			if(aa[0]<eps) { interlist[k]=aa[1]; k++; }
			}
		// Unlike the array form, an odd count never adds anything.
		if(k==0||k%2==1) return;
		for(i=0;i<(k-1);i++)
			{
			inters=interlist[i];
			interin=i;
			for(j=i+1;j<k;j++) if(inters>interlist[j]) { inters=interlist[j]; interin=j; }
			if(i!=interin) { ff=interlist[i]; interlist[i]=interlist[(int)interin]; interlist[(int)interin]=ff; }
			}
		if(interlist[0]>1||interlist[k-1]<0) return;
		for(i=0;i<k;i+=2)
			{
			if(interlist[i]>1.0||interlist[i+1]<0.0) continue;
			inters=interlist[i];
			if(inters<0) inters=0; if(inters>1) inters=1;
			interin=interlist[i+1];
			if(interin<0) interin=0; if(interin>1) interin=1;
			if(Math.abs(interin-inters)<1.0e-6) continue;
			DVect pp=new DVect(), pp2=new DVect();
			pp.add(s0,s1,1-inters,inters);
			pp2.add(s0,s1,1-interin,interin);
			segstart.add(pp); segend.add(pp2); 
			}
		return;
	  }

	/**
	same as above for collections of segments
  */
	public static void clipSegmentsOutsidePolygon(ArrayList starts, ArrayList ends, ArrayList poly,
		ArrayList segstart, ArrayList segend)
		{
		segstart.clear(); segend.clear();
		if(starts==null||ends==null||starts.size()!=ends.size()||segstart==null||segend==null)
			{ System.out.println("clipSegmentsOutsidePolygon: bad arguments"); return; }
		for(int i=0;i<starts.size();i++)
			clipSegmentOutsidePolygon((DVect)starts.get(i),(DVect)ends.get(i),poly,segstart,segend);
	  return;
		}





}
