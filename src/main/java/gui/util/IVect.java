/*
 * Holds a mutable integer 2D vector; the arithmetic methods overwrite this object's x and y with a
 * result computed from their arguments. Each axis reads its operands before writing, so the
 * receiver can also be an operand, as in v.add(v, w).
 */
package gui.util;

// i-vect--------------------------------------------------------////////////
public class IVect {
	public int x, y;

	public IVect()         { set(0,0);  };
	public IVect(int xx, int yy) { set(xx,yy); };
	public IVect(IVect iv) { set(iv.x,iv.y); } ;
	// ..........................................................set
	public void set(int xx, int yy )
	{
		x = xx;	y = yy;
	}
	public void set(IVect iv)
	{
		x = iv.x;  y = iv.y;
	}

	public String toString()
	{
		return "(" + x + "," + y + ")";
	}
	// ..........................................................cmp
	public boolean same( IVect vb )
	{
		if ((x - vb.x) != 0) return false;
		if ((y - vb.y) != 0) return false;
		return true;
	}
	// ..........................................................arith
	public void add( IVect va, IVect vb )
	{
		x = (va.x + vb.x);
		y = (va.y + vb.y);
	}
	public void add( IVect va, IVect vb,float sca,float scb )
	{
		// The weighted sum is truncated toward zero by the int cast: weights 0.5 and 0.5 on x
		// values 3 and 4 give (int)3.5 = 3.
		x = (int)(sca*(va.x) + scb*(vb.x));
		y = (int)(sca*(va.y) + scb*(vb.y));
	}
	public void sub( IVect va, IVect vb )
	{
		x = (va.x - vb.x);
		y = (va.y - vb.y);
	}
	// :::length	
	public float abs2()
	{
		return ( x*x + y*y );
	}
	public float abs()
	{
		return (float)Math.sqrt(abs2());
	}
	public float dist2( IVect vb )
	{
		return ((x-vb.x)*(x-vb.x) + (y-vb.y)*(y-vb.y)); 
	}
	public float dist( IVect vb )
	{
		return (float)Math.sqrt(dist2(vb));
	}
	// :::directional

	public float dot( IVect vb )
	{
		return (x*vb.x + y* vb.y);
	}

}
