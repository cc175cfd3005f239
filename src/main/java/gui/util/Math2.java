/*
 * Static numeric helpers: base-10 exponent and logarithm, sign functions, and routines that grow,
 * order, rescale or sort values, with RVect pairs pa and pb taken as the low and high corners.
 */
package gui.util;

public class Math2 {
    public static final double LOG10   = Math.log(10.0);
    public static final double TWO_PI  = 2.0*Math.PI;
    public static final double HALF_PI = Math.PI/2.0;
    public static final double RAD_TO_DEG = (180.0/Math.PI );
    // ..........................................................alog
    public static double alog( double x ) { return Math.exp(x * LOG10);	    };
    public static  float alog( float x )  { return (float)Math.exp(x * LOG10);	    };
    // ...........................................................log
    public static double log10( double x ) { return Math.log(x)/LOG10;    };
    public static float   log10(float x)   { return (float)(Math.log(x)/LOG10);    };
    // ...........................................................^2
    public static double sqr( double x ) { return  x*x; }				
    public static float   sqr( float x )   { return  x*x; }				
  
    // .........................................................sign
    public static int sign(int x)
    {
	if(x<0) return -1;
	else if(x>0) return 1;
	return 0;
    }

    public static float sign(float  a, float b)
    {
	// Gives the magnitude of a with the sign of b, and 0 when b is 0, so sign(3, -2) = -3.
	if(b<0f) return -Math.abs(a);
	else if(b>0f) return Math.abs(a);
	else return 0f;
    }

    public static void expandRange(RVect pa, RVect pb, float x, float y)
    {
	// Only lowers pa or raises pb on each axis, so the two must start as a valid low/high pair.
	if(x<pa.x) pa.x = x;
	if(x>pb.x) pb.x = x;

	if(y<pa.y) pa.y = y;
	if(y>pb.y) pb.y = y;

    }

    public static void expandRange(RVect pa, RVect pb, double x, double y)
    {
	if(x<pa.x) pa.x = (float)x;
	if(x>pb.x) pb.x = (float)x;

	if(y<pa.y) pa.y = (float)y;
	if(y>pb.y) pb.y = (float)y;

    }

    public static void expandRange(RVect pa, RVect pb, RVect p)
    {
	if(p.x<pa.x) pa.x = p.x;
	if(p.x>pb.x) pb.x = p.x;

	if(p.y<pa.y) pa.y = p.y;
	if(p.y>pb.y) pb.y = p.y;
    }

    // fix so pa is < pb
    public static boolean fixRectRange(RVect pa,RVect pb)
    {
	// Returns true when both axes were already ordered, and false if either pair was swapped.
	boolean rc = true;
	float temp;
	if(pa.x>pb.x)
	{
		temp = pa.x; pa.x = pb.x; pb.x = temp;
		rc = false;
	}

	if(pa.y>pb.y)
	{
		temp = pa.y; pa.y = pb.y; pb.y = temp;
		rc = false;
	}
	return rc;
    }

    public static boolean sortFloatArray(float[] va)
    {
	return sortFloatArray(va, 1.0f);
    }

    public static boolean sortFloatArray(float[] va, float m)
    {

	int i;
	int bval;
	float temp;

	boolean done = true;
	if (va == null) return done;
	
	for (i = 0; i < va.length - 1; ++i)
	{
	    bval = i;
	    for ( int j = i + 1; j < va.length; ++j)
	    {
		// Selection sort on va[j]*m, so m = -1 sorts descending; the result is true only when no
		// swap happened.
		if ( (va[j] * m) < (va[bval] * m) )
		    bval = j;
	    }
	    if (bval != i)
	    {
		temp = va[bval];
		va[bval] = va[i];
		va[i] = temp;
		done = false;
	    }
	}

	return done;
    }

    public static   void zoomExpandRange(float sc,RVect pa,RVect pb)
    {
		zoomExpandRange(sc,sc,pa,pb);
    }

    public static   void zoomExpandRange(float scx,float scy,RVect pa,RVect pb)
    {
	// Scales the box about its centre: pa=(0,0), pb=(4,2) and sc=2 give centre (2,1) and
	// half-sizes (2,1), so pa becomes (-2,-1) and pb becomes (6,3).
	float cx = (pa.x + pb.x)/2f;
	float cy = (pa.y + pb.y)/2f;
	float rx = (pb.x - pa.x)/2f;
	float ry = (pb.y - pa.y)/2f;
	pa.x = cx - rx*scx;
	pb.x = cx + rx*scx;

	pa.y = cy - ry*scy;
	pb.y = cy + ry*scy;	
    }

	public static int gcd(int aa, int bb) {
		int a = aa;
		int b = bb;
		while(true) {
			int mn,mx;
			mn = Math.min(a,b);
			mx = Math.max(a,b);
			// Euclid by subtraction until the smaller value reaches zero: (12,18) goes to (12,6),
			// then (6,6), then (6,0), and returns 6; gcd(0,5) returns 5.
			if(mn <= 0)
				return mx;
			a = mn;
			b = mx - mn;
		}
	}

}
