/*
 * Stores a beam's two end points and its material. toString renders them as a command that creates
 * a single beam.
 */
package gui.main.tools.struct;

import gui.util.RVect;

class BeamState
{	// Variables
	RVect a, b;
	int mat;
	public BeamState(RVect a, RVect b, int mat, float delta)
	{	this.a=a; this.b=b;
		this.mat=mat; }
	public String toString()
	{	StringBuffer buf=new StringBuffer();
		buf.append("block struct beam create single");
		buf.append(" begin "+a.x+","+a.y);
		buf.append(" end "+b.x+","+b.y);
		buf.append(" mat "+mat);
		return buf.toString(); } }
