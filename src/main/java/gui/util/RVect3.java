/*
 * Mutable 3D float vector whose methods overwrite its own components in place, matching the 2D
 * operations of RVect with a z component added; set returns this for chaining.
 */
package gui.util;

public class RVect3 {
    public float x,y,z; 

    public RVect3() { set(0,0,0); }
    public RVect3(float x0, float y0, float z0) { set(x0,y0,z0); } 
    public RVect3(RVect3 p) { set(p.x,p.y,p.z); } 

    public RVect3 set(float x0, float y0, float z0) { x=x0; y=y0; z=z0; return this; }    
    public RVect3 set(RVect3 p)  { x=p.x; y=p.y; z=p.z; return this; }  

    @Override public String toString() { return "("+x+","+y+","+z+")"; }

    public void add(RVect3 p1, RVect3 p2) { x = p1.x+p2.x; y = p1.y+p2.y; z = p1.z+p2.z; } 
    /**
     * Weighted sum of the points; weights 1-t and t interpolate from p1 to p2.
     */
    public void add(RVect3 p1, RVect3 p2, float l1, float l2) { x = l1*p1.x+l2*p2.x; y = l1*p1.y+l2*p2.y; z = l1*p1.z+l2*p2.z; } 
    public void add(RVect3 p1, RVect3 p2, RVect3 p3, float l1, float l2, float l3) { 
        x = l1*p1.x+l2*p2.x+l3*p3.x; 
        y = l1*p1.y+l2*p2.y+l3*p3.y; 
        z = l1*p1.z+l2*p2.z+l3*p3.z; 
    } 
    public void add(RVect3 p1, RVect3 p2, RVect3 p3, RVect3 p4, float l1, float l2, float l3, float l4) { 
        x = l1*p1.x+l2*p2.x+l3*p3.x+l4*p4.x; 
        y = l1*p1.y+l2*p2.y+l3*p3.y+l4*p4.y; 
        z = l1*p1.z+l2*p2.z+l3*p3.z+l4*p4.z; 
    } 
    public void sub(RVect3 p1, RVect3 p2) { x = p1.x-p2.x; y = p1.y-p2.y; z = p1.z-p2.z; }

    public void translate(float dx, float dy, float dz) { x += dx; y += dy; z += dz; }

    public void scale(float sc) { x *= sc; y *= sc; z *= sc;}   
    /**
     * A zero vector is left unchanged instead of being divided by zero.
     */
    public void scaleUnit() { float  sc = abs(); if (sc == 0) return; x /= sc; y /= sc; z /= sc; }   

    /**
     * Ignores this and both z components, and returns the z part of p1×p2 in the xy plane.
     */
    public float crossz(RVect3 p1, RVect3 p2) { return p1.x*p2.y-p1.y*p2.x; }
    public float abs2() { return x*x+y*y+z*z; }
    public float abs() { return (float)Math.sqrt(abs2()); }
    public float dist2(RVect3 p) { return (x-p.x)*(x-p.x)+(y-p.y)*(y-p.y)+(z-p.z)*(z-p.z); }
    public float dist(RVect3 p) { return (float)Math.sqrt(dist2(p)); }
    public float dot(RVect3 p)   { return x*p.x+y*p.y+z*p.z; } 
    /**
     * Dot product of this with the difference p1-p2.
     */
    public float dotdiff(RVect3 p1, RVect3 p2)  { return x*(p1.x-p2.x)+y*(p1.y-p2.y)+z*(p1.z-p2.z); }

}
