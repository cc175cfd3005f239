/*
 * Holds a mutable vector of three float coordinates plus a fourth value v, with in-place setters
 * and arithmetic that overwrite this object from other vectors. The length and distance methods
 * use only x, y and z, so v is carried along but never enters them.
 */
package gui.util;

public class RVect4 {
    public float x,y,z,v;

    public RVect4() { set(0,0,0,0); }
    public RVect4(float inx, float iny,float inz, float inv) {
	set(inx,iny,inz,inv);
    }

    public RVect4(RVect4 inv) {
	set(inv.x,inv.y,inv.z,inv.v);
    }

    public RVect4 set(float inx, float iny,float inz, float inv) {
	x=inx; y=iny; z=inz; v=inv;
	return this;
    }

    public RVect4 set(RVect4 inv) {
	x=inv.x; y=inv.y; z=inv.z; v=inv.v;
	return this;
    }

    public String toString() {
	return "("+x+","+y+","+z+") value="+v;
    }

    public void add(RVect4 c1, RVect4 c2) {
	x=c1.x+c2.x;
	y=c1.y+c2.y;
	z=c1.z+c2.z;
	v=c1.v+c2.v;
    }

    /**
     * Weighted sum: a1=a2=0.5 gives the midpoint of c1 and c2, v included. Each component reads
     * only its own inputs, so this may also be c1 or c2.
     */
    public void add(RVect4 c1, RVect4 c2, float a1, float a2) {
	x=a1*c1.x+a2*c2.x;
	y=a1*c1.y+a2*c2.y;
	z=a1*c1.z+a2*c2.z;
	v=a1*c1.v+a2*c2.v;
    }

    public void add(RVect4 c1, RVect4 c2, RVect4 c3,
		    float a1, float a2, float a3)
    {
	x=a1*c1.x+a2*c2.x+a3*c3.x;
	y=a1*c1.y+a2*c2.y+a3*c3.y;
	z=a1*c1.z+a2*c2.z+a3*c3.z;
	v=a1*c1.v+a2*c2.v+a3*c3.v;
    }

    public void add(RVect4 c1, RVect4 c2, RVect4 c3, RVect4 c4,
		    float a1, float a2, float a3, float a4)
    {
	x=a1*c1.x+a2*c2.x+a3*c3.x+a4*c4.x;
	y=a1*c1.y+a2*c2.y+a3*c3.y+a4*c4.y;
	z=a1*c1.z+a2*c2.z+a3*c3.z+a4*c4.z;
	v=a1*c1.v+a2*c2.v+a3*c3.v+a4*c4.v;
    }

    public void sub(RVect4 c1,RVect4 c2) {
	x=c1.x-c2.x;
	y=c1.y-c2.y;
	z=c1.z-c2.z;
	v=c1.v-c2.v;
    }

    public void translate(float dx,float dy,float dz,float dv) {
	x+=dx;
	y+=dy;
	z+=dz;
	v+=dv;
    }

    public float dist2(RVect4 c2) {
	return (x-c2.x)*(x-c2.x)+(y-c2.y)*(y-c2.y)+(z-c2.z)*(z-c2.z);
    }

    public float abs2() {
	return x*x+y*y+z*z;
    }

    public float abs() { return (float)Math.sqrt(abs2()); }

}
