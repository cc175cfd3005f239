/*
 * Holds one reinforcement segment as two endpoint vectors and a material number. It turns that
 * segment into the text forms the rest of the tool uses: a create command, a point range and a
 * thin region around it. It also draws the segment and runs a shared modal edit dialog that loads
 * the item's values into a ReinItemPane and writes them back only when the dialog is confirmed.
 */
package gui.main.tools.struct;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.BoxDialog;
import gui.main.Manager;
import gui.main.tools.VFPane;
import gui.util.RVect;

/** holds data about 1 reinforcement item */
class ReinItem {
	RVect start,end;
	int material;

	/**
	 * Copies each non-null endpoint, so the caller's vectors are not shared; a null argument
	 * leaves that endpoint null until ReinItemPane.read fills it. Material starts at 1, the lowest
	 * value read() allows.
	 */
	public ReinItem(RVect s, RVect e) {
		if(s != null) start=new RVect(s);
		if(e != null) end=new RVect(e);
		material=1;
	}
	public RVect getCenter() {
		return new RVect((start.x + end.x) / 2.0f,
						 (start.y + end.y) / 2.0f);
	}
	/**
	 * One dialog and pane are created on the first edit() call and reused by every item
	 * afterwards; setup() refills the pane each time.
	 */
	static BoxDialog editDialog=null;
	static ReinItemPane editPane;
	public boolean edit() {
		if(editDialog==null) {
			editDialog=new BoxDialog(
				Manager.getMainFrame(),
				"Reinforcement data",
				editPane=new ReinItemPane(),
				true,
				"reindata.htm");
		}
		editPane.setup(this);
		editDialog.setVisible(true);
		// result 0 means the dialog was confirmed
		boolean ret=editDialog.result==BoxDialog.RESULT_OKAY;
		if(ret) editPane.read(this);
		return ret;
	}
	public String getRange() {
		// make a small range around the midpoint of the element
		float dist=start.dist(end);
		// Example: start (0,0), end (10,0) gives dist 10 and slop 1, so the result is "range pos-x
		// 4.0,6.0 pos-y -1.0,1.0".
		float slop=dist*0.1f;
		float x=(start.x+end.x)/2;
		float y=(start.y+end.y)/2;
		return "range" +" pos-x " + (x-slop) + "," +(x+slop)
			  +" pos-y " + (y-slop) + "," +(y+slop);
	}
	public String getRangeRegion() {
		float len = start.dist(end);
		float delta=len*0.01f;
		RVect normal = new RVect();
		normal.crossdiffz(start,end);
		// The offset is scaled to delta over its own abs(), so p1 to p4 are start and end shifted
		// by minus and plus that offset, making a strip whose width scales with the element's
		// length.
		normal.scale(delta/normal.abs());
		RVect p1=new RVect();
		p1.add(start,normal,1.0f,-1.0f);
		RVect p2=new RVect();
		p2.add(start,normal,1.0f, 1.0f);
		RVect p3=new RVect();
		p3.add( end, normal,1.0f, 1.0f);
		RVect p4=new RVect();
		p4.add( end, normal,1.0f,-1.0f);
		return "range region "+p1+" "+p2+" "+p3+" "+p4;
	}
	public String toCommand() {
		// Example: material 1, start (0,0), end (10,0) gives "block struct reinforce create
		// material 1 begin 0.0,0.0 end 10.0,0.0".
		StringBuffer		ret=new StringBuffer();

		ret.append("block struct reinforce create");

		ret.append(" material " + material);
		ret.append(" begin "+start.x+","+start.y);
		ret.append(" end "+end.x+","+end.y);
		return ret.toString();
	}
	public String toString() {
		return toCommand();
	}

	// ------------------------------------------------------------------------

	public void draw(ViewPane view, boolean showBox) {
		// Only start is checked here; end is drawn without a check, so both endpoints must be set
		// before the item is drawn.
		if(start != null) {
			view.viewport.setColor(VFPane.ciReins.getColor());
			view.viewport.moveTo(start);
			view.viewport.lineTo(end);
			if(showBox) {
				view.viewport.setColor(Viewport.ciFore.getColor());
				view.viewport.drawBox(start,
					ViewPane.giMarkerBoxSize.getInt());
				view.viewport.drawBox(end,
					ViewPane.giMarkerBoxSize.getInt());
			}
		}
	}
}
