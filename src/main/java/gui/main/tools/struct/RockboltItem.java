package gui.main.tools.struct;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.BoxDialog;
import gui.main.Manager;
import gui.main.tools.VFPane;
import gui.util.RVect;

/** Class of one DDA rockbolt: */
class RockboltItem{
	/** End points: */
	RVect begin,end;
	/** Number of rockbolt segments: */
	int seg;
	/** Material prop id.: */
	int mat;
	//--------------------------------------------------------------------------
	/** Creates a default item between begin and end: */
	public RockboltItem(RVect begin,RVect end){
		// A null point leaves the field null. Otherwise a new vector is made, so the item and the
		// caller never share a vector object.
		if (begin != null) this.begin = new RVect(begin);
		if (end   != null) this.end   = new RVect(end);
		seg = 1;
		mat = 1;
	};
	//--------------------------------------------------------------------------
	/** Returns the center of the rockbolt as a RVect: */
	public RVect getCenter(){
		// Both points must be set. For example, (0,0) and (4,2) give a center of (2,1).
		return new RVect((begin.x + end.x)/2f,(begin.y + end.y)/2f);
	}
	//--------------------------------------------------------------------------
	/** Dialog: */
	static BoxDialog cdd = null;
	static RockboltItemPane cdp;
	//--------------------------------------------------------------------------
	/** Edits the item using a dialog: */
	public boolean edit(){
		// One dialog and pane are built on first use and then shared by every item.
		if (cdd == null){
			cdp = new RockboltItemPane();
			cdd = new BoxDialog(Manager.getMainFrame(),"Rockbolt input",cdp,
				true,"rockboltdata.htm");
		}
		cdp.setup(this);
		cdd.setVisible(true);
		// Field values are written back only when the dialog result is 0.
		boolean ok = cdd.result == BoxDialog.RESULT_OKAY;
		if (ok) cdp.read(this);
		return ok;
	}
	//--------------------------------------------------------------------------
	/** Returns one-line command ready for a file: */
	public String toCommand(){
		StringBuffer sb = new StringBuffer();
		sb.append("block struct rockbolt create");
		sb.append(" begin " + begin.x + "," + begin.y);
		sb.append(" end " + end.x + "," + end.y);
		sb.append(" seg " + seg);
		sb.append(" prop " + mat);
		return sb.toString();
	}
	public String toString(){return toCommand();}
	//--------------------------------------------------------------------------
	/** Draws the rockbolt in a view pane: */
	public void draw(ViewPane vp,boolean sel){
		// Only begin is checked, so end is assumed to be set whenever begin is.
		if (begin != null){
			vp.viewport.setColor(VFPane.ciRockbolts.getColor());
			vp.viewport.moveTo(begin);
			vp.viewport.lineTo(end);
			if (sel){
				vp.viewport.setColor(Viewport.ciFore.getColor());
				vp.viewport.drawBox(begin,ViewPane.giMarkerBoxSize.getInt());
				vp.viewport.drawBox(end,ViewPane.giMarkerBoxSize.getInt());
			}
			// Draws seg+1 small boxes at the segment joints, including both ends. For example, seg
			// 4 from (0,0) to (8,0) steps by (2,0) and marks x = 0, 2, 4, 6 and 8.
			RVect step = new RVect(begin), stepwidth = new RVect();
			stepwidth.add(end,begin,1,-1);
			stepwidth.scale(1f/seg);
			for (int j = 0; j <= seg; j++){
				vp.viewport.drawBox(step,1);
				step.add(step,stepwidth,1,1);
			}
		}
	}
}
//==============================================================================
