/*
 * Models a beam between end points a and b, with a material number and a segment count used for
 * drawing. edit uses one dialog and pane shared through static fields. It fills the pane from this
 * item and copies the values back only when the result is OK. toCommand, getRange and
 * getRangeRegion build command text from the end points. draw paints the beam, boxes at its ends
 * when it is selected, and small boxes along it.
 */
package gui.main.tools.struct;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.BoxDialog;
import gui.main.Manager;
import gui.main.tools.VFPane;
import gui.util.RVect;

class BeamItem
{	// Simple parameters
	RVect a, b;
	int seg, mat;
	// Class variables
	static BeamItemPane cdp;
	/**
	 * A null argument leaves that end null; draw then skips the beam if a is null. seg and mat
	 * both start at 1.
	 */
	public BeamItem(RVect a1, RVect b1)
	{	if(a1!=null) a=new RVect(a1);
		if(b1!=null) b=new RVect(b1);
		seg=1;
		mat=1; }
	public RVect getCenter()
	{	return new RVect((a.x+b.x)/2,(a.y+b.y)/2); }
	static BoxDialog cdd=null;
	public boolean edit()
	{	if(cdd==null) {
			cdd=new BoxDialog(Manager.getMainFrame(),"Beam input",cdp=new BeamItemPane(),true,"beamdata.htm"); }
		cdp.setup(this);
		cdd.setVisible(true);
		boolean ok=cdd.result==BoxDialog.RESULT_OKAY;
		if(ok) cdp.read(this);
		return ok;
   }
	public String getRange()
	{	float dd=(float)0.1*a.dist(b);
		float cx=(a.x+b.x)/2, cy=(a.y+b.y)/2;
		return "range pos-x "+(cx-dd)+","+(cx+dd)+" pos-y "+(cy-dd)+","+(cy+dd); }
	public String getRangeRegion()
	{	float dd=(float)0.01*a.dist(b);
		RVect v=new RVect();
		v.crossdiffz(a,b);
		// Scales v to length dd, 1% of the beam length. The four corners a−v, a+v, b+v, b−v then
		// trace a thin band along the beam.
		v.scale(dd/v.abs());
		RVect c1=new RVect(); c1.add(a,v,1,-1);
		RVect c2=new RVect(); c2.add(a,v,1,1);
		RVect c3=new RVect(); c3.add(b,v,1,1);
		RVect c4=new RVect(); c4.add(b,v,1,-1);
		return "range region "+c1+" "+c2+" "+c3+" "+c4; }
	public String toCommand()
	{	StringBuffer buf=new StringBuffer();
		buf.append("struct beam");
		buf.append(" begin "+a.x+","+a.y);
		buf.append(" end "+b.x+","+b.y);
		buf.append(" mat "+mat);
		return buf.toString(); }
    public String toString()
    {	return toCommand(); }
	public void draw(ViewPane vpane, boolean sel)
	{	if(a==null) return;
		// Pipe
		vpane.viewport.setColor(VFPane.ciLiners.getColor());
		vpane.viewport.moveTo(a); vpane.viewport.lineTo(b);
		// Selected
		if(sel)
		{	vpane.viewport.setColor(Viewport.ciFore.getColor());
			vpane.viewport.drawBox(a,ViewPane.giMarkerBoxSize.getInt());
			vpane.viewport.drawBox(b,ViewPane.giMarkerBoxSize.getInt()); }
		// Segments
		RVect p=new RVect(a), step=new RVect();
		step.add(b,a,1,-1);
		// The loop runs seg+1 times, so seg 1 draws small boxes at a and b only.
		step.scale(1.0f/seg);
		for(int i=0; i<=seg; i++)
		{	vpane.viewport.drawBox(p,1);
			// Advance
			p.add(p,step,1,1); }
	}
}
