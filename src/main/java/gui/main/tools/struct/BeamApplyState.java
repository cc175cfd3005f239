/*
 * Holds one pressure application as a batch line: two pressures, an optional rectangular range and
 * an optional gradient reference point. toCommand turns these into command text. draw outlines the
 * range and, when there is a reference point, links the range centre to it.
 */
package gui.main.tools.struct;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.util.RVect;

class BeamApplyState
{	// Variables
	float pres1, pres2;
	RVect min, max;
	RVect ref;
	public BeamApplyState(RVect min, RVect max, float pres1, float pres2,
		float refx, float refy)
	{	this.min=min; this.max=max;
		this.pres1=pres1; this.pres2=pres2;
		ref=new RVect(refx,refy); }
	public BeamApplyState(RVect min, RVect max, float pres1, float pres2)
	{	this.min=min; this.max=max;
		this.pres1=pres1; this.pres2=pres2;
		ref=null; }
	/**
	 * With a reference point, the pressures are joined by a comma and followed by ref_loc. Without
	 * one, they are separated by a space.
	 */
	public String toCommand()
	{	String minmax="";
		// Only min is tested, so max must be non-null whenever min is. For example, min (0,1) and
		// max (2,3) give " range 0.0 2.0 1.0 3.0".
		if(min!=null) minmax=" range "+min.x+" "+max.x+" "+min.y+" "+max.y;
		if(ref!=null)
			return "block struct apply pressure "+pres1+","+pres2+" ref_loc "
				+ref.x+","+ref.y+minmax;
		return "block struct apply pressure "+pres1+" "+pres2+minmax;
	}
	public String toString()
	{	return toCommand(); }
	public void draw(Viewport vp)
	{	if(min==null) return;
		vp.setColor(Viewport.ciFore.getColor());
		vp.moveTo(new RVect(min.x,min.y)); vp.lineTo(new RVect(max.x,min.y));
		vp.lineTo(new RVect(max.x,max.y)); vp.lineTo(new RVect(min.x,max.y));
		vp.lineTo(new RVect(min.x,min.y));
		if(ref!=null)
		{	vp.moveTo(new RVect((min.x+max.x)/2,(min.y+max.y)/2));
			vp.lineTo(ref);
			vp.drawCircle(ref, ViewPane.giMarkerBoxSize.getInt()); }
	} }
