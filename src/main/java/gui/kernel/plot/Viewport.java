/*
 * Converts between real model coordinates and the integer pixel coordinates of a rectangular port,
 * and draws lines, text, markers, arrows, tensors and grids on an AWT Graphics through that
 * mapping. The live view is held in viewbase in one of two forms: independent axes given by
 * realmin/realmax, or a square view given by center, radius and orientation. Setters edit it and
 * clear readytrans, and computeTransforms lazily rebuilds the forward and inverse coefficients and
 * snapshots the view the next time a conversion runs. setViewport must give the port rectangle
 * before conversions mean anything, and setGraphics must give g and fm before drawing; most
 * drawing calls return quietly while g is null. pushView and pullView keep a linked stack of
 * ViewportBase states behind the live one, and a pixel current point set by moveTo and advanced by
 * lineTo lets callers build connected paths.
 */
package gui.kernel.plot;

import gui.kernel.BaseManager;
import gui.kernel.ColorInfo;
import gui.kernel.XYNDialog;
import gui.util.IVect;
import gui.util.Math2;
import gui.util.Parser;
import gui.util.RVect;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.IOException;

public class Viewport {
//	Graphics object to draw in...
	public Graphics g;
//	Font metrics for stringwidth()...
	public FontMetrics fm;
//	Some useful sets of stroking widths...
	public static final BasicStroke normalStroke = new BasicStroke(1);
	public static final BasicStroke wideStroke2 = new BasicStroke(2);
	public static final BasicStroke wideStroke3 = new BasicStroke(3);
	public static final BasicStroke wideStroke4 = new BasicStroke(4);
	public static final BasicStroke wideStroke5 = new BasicStroke(5);
//	Useful colors...
	public static ColorInfo ciBackCaption=
	new ColorInfo("Background (caption)", "Basic", new Color(0.9f,0.9f,0.9f),false);
	public static ColorInfo ciForeCaption=
	new ColorInfo("Foreground (caption)", "Basic", Color.white);
	public static ColorInfo ciGridFine=
	new ColorInfo("Fine coordinate grid", "Basic", new Color(0.9f,0.9f,0.9f),false);
	public static ColorInfo ciGridCoarse=
	new ColorInfo("Coarse coordinate grid", "Basic", new Color(0.8f,0.8f,0.8f),false);
	public static ColorInfo ciFore=
	new ColorInfo("Foreground default", "Basic", Color.white);
	public static ColorInfo ciControl=
	new ColorInfo("Control boxes", "Basic", Color.red);
	public static ColorInfo ciInactiveControl=
	new ColorInfo("Inactive control boxes","Basic", Color.gray);
	public static ColorInfo ciCursor=
	new ColorInfo("Mouse coordinate marker", "Basic", Color.green);
	/**
	 * Picked by drawTensor, and only when its color flag is true: the blue color for negative
	 * (compressive) components and the red one for positive components.
	 */
	public static ColorInfo ciTensorBlue=
	new ColorInfo("Stress tensor - compression", "Model", new Color(128,128,255));
	public static ColorInfo ciTensorRed=
	new ColorInfo("Stress tensor - tension", "Model", Color.red);
	
	/**
	 * Controls use the active color only while mouse tool 0 is selected; any other tool value
	 * gives the inactive gray, the same color getInactiveControlColor returns.
	 */
	public Color getControlColor(){if(getMouseTool() == 0){return ciControl.getColor();}
	else{return ciInactiveControl.getColor();}}
	public Color getInactiveControlColor(){return ciInactiveControl.getColor();}
//	Flag to tell the coordinate transform machinery
//	that it's present coefficients are ready to use:
	private boolean readytrans = false;
	/**
	 * Cleared by pushView and by every explicit range tag in restoreState, and written back from
	 * the autorange tag. When true, saveState writes only the autorange line and no view bounds.
	 */
	public boolean autoscale = true; // see if user has changed view
										// defaults to true
	public ViewportBase viewbase = new ViewportBase();
	//first element of the stack
	public ViewportBase list = null;

//	These define the dimensions of the viewport in integer coordinates
	public IVect portmin = new IVect();
	/**
	 * Set by setViewport to the corner one past the rectangle, x+width and y+height. The
	 * independent transform maps realmin.y to portmax.y, so the bottom of the y range sits on this
	 * row.
	 */
	public IVect portmax = new IVect();

//	These coefficients are set by computeTransforms():
	private float portscalex;
	/**
	 * Pixels per real unit along each axis, rebuilt by computeTransforms. In the square view both
	 * equal the smaller port radius over the real radius; with independent axes each axis has its
	 * own. deltaPortToReal(float) and deltaRealToPort use only portscalex.
	 */
	private float portscaley;

	/**
	 * Forward coefficients: pixel = (px, py) + [pxx pxy; pyx pyy] * real. With independent axes
	 * the result is already an absolute pixel; in the square view it is an offset from portcenter,
	 * which the callers add.
	 */
	private float px;
	private float pxx;
	private float pxy;
	private float py;
	private float pyx;
	private float pyy;
	/**
	 * Inverse coefficients. With independent axes, real = (vx, vy) + diagonal scale * absolute
	 * pixel. In the square view (vx, vy) is the real center and the matrix is applied to the
	 * pixel's offset from portcenter.
	 */
	private float vx;
	private float vxx;
	private float vxy;
	private float vy;
	private float vyx;
	private float vyy;

	private IVect portcenter = new IVect();
	/**
	 * Half the port width and height, using integer division, so a 201-pixel-wide port gives a
	 * radius of 100 and a center at x+100.
	 */
	private IVect portradius = new IVect();
	/**
	 * Port height over width, taken from the integer radii; a 200 by 100 port gives 0.5.
	 */
	private float portaspectratio;
	/**
	 * Unlinks every node so the stack is empty; viewbase itself and the transforms are left
	 * untouched.
	 */
	public void pullAllViews() {
	    while (list!=null) {
    	    ViewportBase temp = list;
    	    list=list.next;
    	    temp.next=null;
	    }
	}
	public boolean isPullViewEmpty(){
		boolean ret = true;
		if(list!=null){ret=false;}
		return ret;
	}


	/**
	 * Makes the top stack node itself the live viewbase rather than copying it, then drops it from
	 * the stack. An empty stack leaves the current view as it is.
	 */
	public void pullView() { 
	    
	    if(list ==null){
    		return;
    	}
    	this.viewbase = list;
    	list = list.next;
    	
    	// Forces a rebuild for the restored view. If that view has fixtrans set, though,
    	// computeTransforms returns early and the old coefficients stay.
    	readytrans= false;
        computeTransforms();
	}
	/**
	 * Puts a ViewportBase built from the current view on top of the stack, so a later pullView
	 * returns to it; the live viewbase is still the object the setters edit. Pushing also marks
	 * the view as user-set by clearing autoscale.
	 */
	public void pushView(){
	   this.autoscale = false; 
	   ViewportBase temp = new ViewportBase(this.viewbase);
	   temp.next= list; //link so que the old viewport is after the copy of the new one
	   list =temp;	//point to the Q
	}
	/**
	 * Independent axes give a new vector at the middle of realmin/realmax. Otherwise the center
	 * snapshot from the last transform rebuild is returned by reference, so changing the result
	 * changes that snapshot; while fixtrans is set it may differ from realCenter.
	 */
	public RVect getRealCenter() {
		if (viewbase.independent)
			return new RVect((viewbase.realmax.x + viewbase.realmin.x) / 2,
					(viewbase.realmax.y + viewbase.realmin.y) / 2);
		else {
			computeTransforms();
			return viewbase.fixRealCenter;
		}
	}

	/**
	 * For independent axes this is half the smaller extent, so realmin (0,0) and realmax (4,2)
	 * give min(4,2)/2 = 1. Otherwise it is the radius snapshot from the last rebuild.
	 */
	public float getRealRadius() {
		if (viewbase.independent)
			return Math.min(viewbase.realmax.x - viewbase.realmin.x,
					viewbase.realmax.y - viewbase.realmin.y) / 2;
		else {
			computeTransforms();
			return viewbase.fixRealRadius;
		}
	}

	/**
	 * Read from the snapshot, so while fixtrans is set this returns the orientation in force when
	 * the view was frozen, not the value most recently set.
	 */
	public float getRealOrientation() {
		computeTransforms();
		return viewbase.fixOrientation;
	}
	
	/**
	 * Returns the snapshot vector itself, taken from realmin at the last rebuild; getRealMax works
	 * the same way.
	 */
	public RVect getRealMin(){
		computeTransforms();
		return viewbase.fixrealmin;
	}
	
	public RVect getRealMax(){
		computeTransforms();
		return viewbase.fixrealmax;
	}

	public boolean isShowCoord() {
		return viewbase.showCoord;
	}

	public void setShowCoord(boolean showCoord) {
		this.viewbase.showCoord = showCoord;
	}
	public boolean isShowAxes() {
		return viewbase.showAxes;
	}

	public void setShowAxes(boolean showAxes) {
		this.viewbase.showAxes = showAxes;
	}
	public boolean isSnap() {
		return viewbase.snap;
	}

	public void setSnap(boolean snap) {
		this.viewbase.snap = snap;
	}

	public float getSnapStep() {
		return this.viewbase.snapStep;
	}

	public void setSnapStep(float snapStep) {
		this.viewbase.snapStep = snapStep;
	}

	public boolean isShowGrid() {
		return this.viewbase.showGrid;
	}

	public void setShowGrid(boolean showGrid) {
		this.viewbase.showGrid = showGrid;
	}
	/**
	 * fixtrans makes computeTransforms return at once, freezing the coefficients and every
	 * snapshot-based getter until it is cleared.
	 */
	public boolean isFixView() {
		return viewbase.fixtrans;
	}

	public void setFixView(boolean fix) {
		this.viewbase.fixtrans = fix;
	}

	public float getPortAspectRatio(){
		return portaspectratio;
	}
	public IVect getPortCenter(){
		return portcenter;
	}
	
	public IVect getPortRadius(){
		return portradius;
	}
	
	/**
	 * Scratch pixel points filled by realToPort in the drawing methods; the next drawing call
	 * overwrites their contents.
	 */
	private IVect ivTemp1 = new IVect();

	private IVect ivTemp2 = new IVect();

	/**
	 * Scratch real points used by the float-argument overloads to wrap their coordinates before
	 * delegating to the RVect versions.
	 */
	private RVect rvTemp1 = new RVect();

	private RVect rvTemp2 = new RVect();

	/**
	 * Current point in pixels for moveTo, lineTo, moveRel and drawString(String); the marker
	 * methods leave it at the marker's center.
	 */
	IVect ivCP = new IVect();


	public Viewport() {
		init();
	}

	/**
	 * Copies the view of v. The independent flag is cleared first so the center/radius/orientation
	 * setters apply, and realmin/realmax are copied after them because those setters rewrite
	 * both.
	 */
	public void copy(Viewport v){
		// A null source leaves this view unchanged.
		if(v==null){return;}
		
		this.viewbase.independent = false;
		// On a source without independent axes, each getter here runs the source's
		// computeTransforms and returns its snapshot, so the copy takes the view the source last
		// drew with.
		setRealCenter(v.getRealCenter().x,v.getRealCenter().y);
		setRealRadius(v.getRealRadius());
		setRealOrientation(v.getRealOrientation());
		this.viewbase.independent = v.viewbase.independent;
		this.viewbase.realmin.set(v.viewbase.realmin);
		this.viewbase.realmax.set(v.viewbase.realmax);
		this.viewbase.ref0.set(v.viewbase.ref0);
		this.viewbase.ref1.set(v.viewbase.ref1);
		
		this.readytrans = false;
		
		this.viewbase.showGrid = v.viewbase.showGrid;
		this.viewbase.showCoord = v.viewbase.showCoord;
		this.viewbase.showAxes = v.viewbase.showAxes;
		this.viewbase.snap = v.viewbase.snap; 
		this.viewbase.snapStep = v.viewbase.snapStep;
		// fixtrans and the pushed-view stack are not copied, so this view keeps its own.
		this.viewbase.mousetool = v.viewbase.mousetool;
	}

	/**
	 * Same ordering rule as copy: independent is cleared before the setters run; realmin/realmax
	 * are then set directly.
	 */
	public void init() {
		this.viewbase.independent = false;
		// Besides the center, setRealRadius(1) writes realmin (-1,-1) and realmax (1,1). The
		// following lines replace them with the unit box (0,0)-(1,1), which is used when
		// independent axes are switched on.
		setRealCenter(0.0f, 0.0f);
		setRealRadius(1.0f);
		setRealOrientation(0.0f);
		this.viewbase.independent = false;
		this.viewbase.realmin.set(0.0f, 0.0f);
		this.viewbase.realmax.set(1.0f, 1.0f);
		this.viewbase.ref0.set(0.0f, 0.0f);
		// Default reference points A=(0,0) and B=(1,0), one real unit apart along x, as read by
		// inputReferencePoints and referenceView.
		this.viewbase.ref1.set(1.0f, 0.0f);
		readytrans = false;
		this.viewbase.showGrid = true;
		this.viewbase.showCoord = false;
		this.viewbase.showAxes = true;
		this.viewbase.snap = false;
		this.viewbase.snapStep = 1.0f;
		this.viewbase.mousetool = 0;
	}

	public void resetState() {
		init();
	}

	/**
	 * Writes a level number before each keyword, with CRLF line ends: the header at tab and its
	 * entries at tab+1. Only one form is written: autorange when autoscale is true, else
	 * xrange/yrange for independent axes, else center, radius and orientation. For example, tab 2
	 * with independent axes (0,-1)-(10,1) gives "2 viewport", "3 xrange 0.0,10.0" and "3 yrange
	 * -1.0,1.0". Values come from the snapshot getters, so a frozen view saves its frozen values.
	 */
	public void saveState(BufferedWriter outstream, int tab) throws IOException {
		int i = 0;

		outstream.write("" + tab + " viewport" + "\r\n");
		i += tab + 1;
		if (autoscale) {
			outstream.write("" + i + " autorange true" + "\r\n");

		} else if (this.viewbase.independent) {
			outstream.write("" + i + " xrange " + getRealMin().x + ','
					+ getRealMax().x + "\r\n");
			outstream.write("" + i + " yrange " + getRealMin().y + ','
					+ getRealMax().y + "\r\n");
		} else {
			outstream.write("" + i + " center " + getRealCenter().x + ','
					+ getRealCenter().y + "\r\n");
			outstream.write("" + i + " radius " + getRealRadius() + "\r\n");
			outstream.write("" + i + " orientation " + getRealOrientation()
					+ "\r\n");
		}
	}
	 
	/**
	 * Reads entries at level tak until readyLine reports none remain. The switch takes matchTag's
	 * result as 0 for an unknown tag and 1 to 6 for the tags array in order; unknown tags are
	 * reported on standard error and skipped. Every range, center, radius or orientation tag turns
	 * autoscale off, and autorange sets it from its boolean. The independent flag is not read
	 * here, so radius and orientation tags are ignored when it is set, while xrange and yrange
	 * write realmin/realmax in either mode.
	 */
	public void restoreState(Parser inparse, int tak) throws IOException {
		int match;
		final String[] tags = { "center", "radius", "orientation", "xrange",
				"yrange", "autorange" };

		inparse.reset();

		while (inparse.readyLine(tak)) {
			match = inparse.matchTag(tags, false);
			switch (match) {
			case 0: // unknown
				System.err.println("*** restoreState (Viewport/display): ["
						+ inparse.getLineNum() + "]  Unknown tag ignored:"
						+ inparse.saveline);
				inparse.resetLevel(inparse.getLevel());
				break;
			case 1: // center
				setRealCenter(inparse.getDataRVect());
				inparse.resetLevel(inparse.getLevel());
				autoscale = false;
				break;
			case 2: // radius
				setRealRadius(inparse.getDataFloat());
				inparse.resetLevel(inparse.getLevel());
				autoscale = false;
				break;
			case 3: // orientation
				setRealOrientation(inparse.getDataFloat());
				inparse.resetLevel(inparse.getLevel());
				autoscale = false;
				break;
			case 4: // xrange
				// The two values may come in either order, since setXRange and setYRange swap them
				// when the first is larger.
				float[] range = inparse.getDataFloatList(2);
				setXRange(range[0], range[1]);
				autoscale = false;
				inparse.resetLevel(inparse.getLevel());
				break;
			case 5: // yrange
				range = inparse.getDataFloatList(2);
				setYRange(range[0], range[1]);
				autoscale = false;
				inparse.resetLevel(inparse.getLevel());
				break;
			case 6: //auto range
				autoscale = inparse.getDataBoolean();
				inparse.resetLevel(inparse.getLevel());
				break; 
			}
		}
	}

	/**
	 * Shows the current reference points A and B in a dialog. On OK, the entered values are read
	 * back through getVectors into vects, whose entries start as ref0 and ref1, and true is
	 * returned; cancel returns false. referenceView later fits the view to these points.
	 */
	public boolean inputReferencePoints() {
		// Put up a dialog to let the user set the reference points...
		String[] names = { "A", "B" };
		RVect[] vects = { this.viewbase.ref0, this.viewbase.ref1 };
		XYNDialog dialog = new XYNDialog("Reference points:", names, vects);
		dialog.runDialog();
		if (dialog.resultOkay()) {
			dialog.getVectors(vects);
			return true;
		} else {
			return false;
		}
	}

	public int getMouseTool() {
		return this.viewbase.mousetool;
	}

	public void setMouseTool(int tool) {
		this.viewbase.mousetool = tool;
	}

	/**
	 * While snap is on, rounds to the nearest multiple of snapStep: step 0.5 and input 1.3 give
	 * round(2.6) = 3, so 1.5. A step of 0 turns every input into 0, because the rounded infinity
	 * or NaN is multiplied by zero.
	 */
	public float snapper(float num) {
		if (!this.viewbase.snap) {
			return num;
		}
		return Math.round(num / this.viewbase.snapStep) * this.viewbase.snapStep;
	}

	/**
	 * Snaps the given vector in place and returns that same object; a null vector, or snap turned
	 * off, returns the argument unchanged.
	 */
	public RVect snapper(RVect v) {
		if (v == null) {
			return v;
		}
		if (!this.viewbase.snap) {
			return v;
		}
		v.x = snapper(v.x);
		v.y = snapper(v.y);
		return v;
	}

	/**
	 * Does nothing while the coefficients are current or fixtrans is set, so every setter must
	 * clear readytrans for its change to take effect. Otherwise it first copies the live view into
	 * the snapshot fields read by the getters, then builds the forward and inverse coefficients
	 * for the active mode.
	 */
	public void computeTransforms() {
		if (readytrans || this.viewbase.fixtrans) {
			return;
		}
		this.viewbase.fixrealmin.set(this.viewbase.realmin);
		this.viewbase.fixrealmax.set(this.viewbase.realmax);
		this.viewbase.fixRealCenter.set(this.viewbase.realCenter);
		this.viewbase.fixRealRadius = this.viewbase.realRadius;
		this.viewbase.fixOrientation = this.viewbase.orientation;

		if (this.viewbase.independent) {
			// Each axis scales its real range to the full port span: x from 0 to 10 on a 200-pixel
			// port gives pxx 20. Equal realmin and realmax on an axis give an infinite scale.
			portscalex = 2 * portradius.x
					/ (this.viewbase.realmax.x - this.viewbase.realmin.x);
			portscaley = 2 * portradius.y
					/ (this.viewbase.realmax.y - this.viewbase.realmin.y);
			// Take care of the forward transform first
			pxx = portscalex;
			pxy = 0.0f;
			pyy = -portscaley; // [sic]
			pyx = 0.0f;
			// Puts realmin.x on the left edge and realmin.y on the bottom row. With py = portmax.y
			// = 100, pyy -20 and realmin.y 0, real y 5 lands at pixel 0, the top.
			px = portmin.x - this.viewbase.realmin.x * pxx;
			py = portmax.y - this.viewbase.realmin.y * pyy;
			// Now the inverse
			vxx = 1 / pxx;
			vxy = 0.0f;
			vyy = 1 / pyy;
			vyx = 0.0f;
			vx = -px / pxx;
			vy = -py / pyy;
			readytrans = true;
			return;
		}
		// Scale so the real radius fits the smaller port radius
		portscalex = Math.min(portradius.x, portradius.y)
				/ (float) viewbase.realRadius;
		portscaley = portscalex;

		// Take care of the forward transform first
		float sinx = (float) Math.sin(this.viewbase.orientation);
		float cosx = (float) Math.cos(this.viewbase.orientation);
		// These offsets cancel the matrix applied to realCenter, so the center maps to offset zero
		// and, once portcenter is added, to the port center; pyy is negated because pixel y grows
		// downward. With orientation 0, center (0,0) and the scale of 25 above on a port at (0,0),
		// real (2,0) lands at x 150 and real (0,2) at y 0.
		px = -portscalex * (cosx * this.viewbase.realCenter.x + sinx * this.viewbase.realCenter.y);
		py = -portscaley * (sinx * this.viewbase.realCenter.x - cosx * this.viewbase.realCenter.y);
		pxx = portscalex * cosx;
		pxy = portscalex * sinx;
		pyx = portscaley * sinx;
		pyy = -portscaley * cosx;
		// Now the inverse
		vx = this.viewbase.realCenter.x;
		vy = this.viewbase.realCenter.y;
		vxx = cosx / portscalex;
		vxy = sinx / portscalex;
		vyx = sinx / portscaley;
		vyy = -cosx / portscaley;
		readytrans = true;
	}

	/**
	 * Fits the square view so that reference point ref0 lands on pixel pt0 and ref1 on pt1;
	 * independent axes are left alone. pt0 equal to pt1 makes sp and den zero, giving a radius and
	 * center that are not finite.
	 */
	public void referenceView(IVect pt0, IVect pt1) {
		float angle;
		if (this.viewbase.independent) {
			// Can't paste onto independent axes:
			return;
		}
		// Change viewport shape and orientation to match given
		// reference points:
		angle = (float) Math.atan2(this.viewbase.ref1.y - this.viewbase.ref0.y, this.viewbase.ref1.x - this.viewbase.ref0.x);
		// Subtracting the negated pixel angle adds it, so the orientation is the ref-segment angle
		// plus the atan2 angle of the pixel segment, measured in pixel axes where y points down.
		angle -= (float) -Math.atan2(pt1.y - pt0.y, pt1.x - pt0.x);
		this.viewbase.orientation = angle;

		float sr = this.viewbase.ref0.dist(this.viewbase.ref1);
		float sp = pt0.dist(pt1);
		// Makes pixels per unit equal pixel length over real length. Refs 10 apart, pixels 100
		// apart and a smaller port radius of 50 give radius 5, so computeTransforms scales by 50/5
		// = 10.
		this.viewbase.realRadius = Math.min(portradius.x, portradius.y)* sr / sp;

		RVect rd = new RVect();
		RVect rrd = new RVect();
		rd.sub(this.viewbase.ref1, this.viewbase.ref0);
		rrd.set(rd.y, -rd.x);
		IVect ivd = new IVect();
		IVect ivrd = new IVect();
		ivd.sub(pt1, pt0);
		ivrd.set(-ivd.y, ivd.x);
		// The port center's offset from pt0 is expressed as coordinates along the pixel segment
		// and its perpendicular, in units of segment length. The same coordinates along the real
		// segment and its perpendicular give the real point that must sit at the port center. The
		// two perpendiculars turn opposite ways because pixel y points down.
		float den = ivd.abs2();
		IVect ivp = new IVect();
		ivp.sub(portcenter, pt0);
		float disp = ivd.dot(ivp) / den;
		float disrp = ivrd.dot(ivp) / den;

		this.viewbase.realCenter.set(this.viewbase.ref0.x + disp * rd.x + disrp	* rrd.x, this.viewbase.ref0.y + disp	* rd.y + disrp * rrd.y);
		readytrans = false;
	}

	/**
	 * Also caches the font metrics used to measure strings; a null argument throws a
	 * NullPointerException at getFontMetrics.
	 */
	public void setGraphics(Graphics graphics) {
		g = graphics;
		fm = g.getFontMetrics();
	}

	public void setColor(Color color) {
		if (g == null) {
			return;
		}
		g.setColor(color);
	}

	/**
	 * Skips segments whose spans multiply past 1e9 square pixels, for example 40000 by 30000. Also
	 * skips segments with both ends beyond the same fixed limit (x or y below 0 or above 2000),
	 * regardless of portmax. The spans are cast to float before multiplying so the product cannot
	 * wrap around as an int.
	 */
	public void drawLine(int x0, int y0, int x1, int y1) {
		if (g == null) {
			return;
		}

		// Skip huge lines and lines lying entirely outside the port
		if ((float) Math.abs(x0 - x1) * (float) Math.abs(y0 - y1) > (float) 1.e9) {
			return;
		}
		if (x0 < 0 && x1 < 0) {
			return;
		}
		if (x0 > 2000 && x1 > 2000) {
			return;
		}
		if (y0 < 0 && y1 < 0) {
			return;
		}
		if (y0 > 2000 && y1 > 2000) {
			return;
		}
		g.drawLine(x0, y0, x1, y1);
	}

	/**
	 * The bounding box is taken over every element of the arrays, including any past N. Filling is
	 * skipped only when all x or all y lie at or beyond ±20000 on one side, and also for empty
	 * arrays, where the box keeps its starting values.
	 */
	public void fillPolygon(int[] x, int[] y, int N) {
		if (g == null) {
			return;
		}

		int minx = 20000;
		int miny = 20000;
		int maxx = -20000;
		int maxy = -20000;
		for (int i = 0; i < x.length; i++) {
			if (x[i] < minx) {
				minx = x[i];
			}
			if (x[i] > maxx) {
				maxx = x[i];
			}
			if (y[i] < miny) {
				miny = y[i];
			}
			if (y[i] > maxy) {
				maxy = y[i];
			}
		}
		if ((minx < 20000) && (maxx > -20000) && (miny < 20000)
				&& (maxy > -20000)) {
			g.fillPolygon(x, y, N);
		}
	}

	/**
	 * Joins consecutive points with N-1 segments through the culling drawLine, so fewer than two
	 * points draw nothing.
	 */
	public void drawPolyline(int[] x, int[] y, int N) {
		if (g == null) {
			return;
		}
		for (int i = 0; i < N - 1; i++) {
			drawLine(x[i], y[i], x[i + 1], y[i + 1]);
		}
	}

	/**
	 * Starts with j at the last index so the first segment closes the outline: N = 3 draws 2-0,
	 * then 0-1 and 1-2.
	 */
	public void drawPolygon(int[] x, int[] y, int N) {
		if (g == null) {
			return;
		}
		int i, j;
		j = N - 1;
		for (i = 0; i < N; i++) {
			drawLine(x[j], y[j], x[i], y[i]);
			j = i;
		}
	}

	/**
	 * The clip is set only when g already exists, so setGraphics must come first for drawing to be
	 * clipped to this rectangle. A zero width gives a zero x radius and a non-finite aspect ratio.
	 * Clearing readytrans makes the next conversion rescale to the new size.
	 */
	public void setViewport(Rectangle rect) {
		if (g != null) {
			g.setClip(rect.x, rect.y, rect.width, rect.height);
		}
		portmin.set(rect.x, rect.y);
		portmax.set(rect.x + rect.width, rect.y + rect.height);
		portradius.set(rect.width / 2, rect.height / 2);
		portaspectratio = (float) portradius.y / (float) portradius.x;
		portcenter.set(rect.x + portradius.x, rect.y + portradius.y);

		readytrans = false;
	}

	/**
	 * Reads the live view, not the snapshot: the square view gives the box center ± radius on both
	 * axes, ignoring orientation and port shape.
	 */
	public void getLastView(RVect min, RVect max) {
		if (this.viewbase.independent) {
			min.set(this.viewbase.realmin);
			max.set(this.viewbase.realmax);
		} else {
			min.x = this.viewbase.realCenter.x - this.viewbase.realRadius;
			max.x = this.viewbase.realCenter.x + this.viewbase.realRadius;
			min.y = this.viewbase.realCenter.y - this.viewbase.realRadius;
			max.y = this.viewbase.realCenter.y + this.viewbase.realRadius;
		}
	}

	/**
	 * Independent axes take the box as given. Otherwise orientation is reset to 0 and the box is
	 * fitted to the square view using the plot pane's aspect ratio; the caller's min and max
	 * vectors may be widened in place.
	 */
	public void setView(RVect min, RVect max) {
		if (this.viewbase.independent) {
			this.viewbase.realmin.set(min);
			this.viewbase.realmax.set(max);
		} else {
			setRealOrientation(0.0f); // we can't handle
										// orientations yet
			if ((min.x > max.x) || (min.y > max.y) || ((min.x == max.x) && (min.y == max.y))) {
				return; // they messed up
			}
			// A zero-width box becomes square: min (0,0) and max (0,4) give x from -2 to 2.
			if (min.x == max.x) { //zero width: widen x by half the y range
				float pointLen = (max.y - min.y) / 2;
				
				min.x = min.x - pointLen; //min is now to the left
				max.x = max.x + pointLen; //max is now to the right 
			}
			if (min.y == max.y) { //zero height: widen y by half the x range
				float pointLen = (max.x - min.x) / 2;
				
				min.y = min.y - pointLen;
				max.y = max.y + pointLen;
			}
			// Use the bounding box.  Select the smaller range, either x or y, and
			// set the radius of screen accordingly.

			if ((max.x - min.x) * getViewAspectRatio() > (max.y - min.y)) { //x range dominates for this aspect ratio
				float ht = (max.x - min.x) / 2; //ht is half the x range
				setRealRadius(Math.min(ht, ht * getViewAspectRatio()));
			} else { //y range dominates
				float ht = (max.y - min.y) / 2;
				setRealRadius(Math.min(ht / getViewAspectRatio(), ht));
			}
			// Set after the radius because setRealCenter moves realmin/realmax, which
			// setRealRadius built around the old center, onto the new center.
			setRealCenter((min.x + max.x) / 2, (min.y + max.y) / 2);
		}
		this.readytrans = false;
	}

	/**
	 * Gives 1 while no main frame exists, so setView then treats the view as square.
	 */
	public float getViewAspectRatio() {
		if (BaseManager.getMainFrame() == null) {
			return 1.0f;
		}
		return BaseManager.getMainFrame().getPlotPane().getViewAspectRatio();
	}

	/**
	 * Swaps reversed bounds, so (5,1) stores 1 and 5. Only the x bounds change; realCenter and the
	 * independent flag do not.
	 */
	public void setXRange(float min, float max) {
		float temp;
		if (min > max) {
			temp = min;
			min = max;
			max = temp;
		}
		this.viewbase.realmin.x = min;
		this.viewbase.realmax.x = max;
		readytrans = false;
	}

	public void setYRange(float min, float max) {
		float temp;
		if (min > max) {
			temp = min;
			min = max;
			max = temp;
		}
		this.viewbase.realmin.y = min;
		this.viewbase.realmax.y = max;
		readytrans = false;
	}

	public void setRealMin(float minx, float miny) {
		this.viewbase.realmin.set(minx, miny);
		readytrans = false;
	}

	public void setRealMin(RVect min) {
		this.viewbase.realmin.set(min);
		readytrans = false;
	}

	public void setRealMax(float maxx, float maxy) {
		this.viewbase.realmax.set(maxx, maxy);
		readytrans = false;
	}

	public void setRealMax(RVect max) {
		this.viewbase.realmax.set(max);
		readytrans = false;
	}

	public void setRealCenter(RVect center) {
		setRealCenter(center.x, center.y);
	}

	/**
	 * Also moves realmin/realmax by the shift of their midpoint, keeping their size, in either
	 * mode. The box (0,0)-(4,2) recentred at (10,10) moves by (8,9) to (8,9)-(12,11).
	 */
	public void setRealCenter(float cx, float cy) {
		this.viewbase.realCenter.set(cx, cy);
		// Independent axes must translate with center
		RVect delta = new RVect(cx
				- (this.viewbase.realmin.x + this.viewbase.realmax.x) / 2, cy
				- (this.viewbase.realmin.y + this.viewbase.realmax.y) / 2);
		this.viewbase.realmin.add(this.viewbase.realmin, delta);
		this.viewbase.realmax.add(this.viewbase.realmax, delta);

		readytrans = false;
	}

	/**
	 * In the square view only realCenter moves, while realmin/realmax stay where they were, unlike
	 * setRealCenter.
	 */
	public void translate(float u, float v) {
		if (this.viewbase.independent) { //xrange or yrange
			this.viewbase.realmin.translate(u, v);
			this.viewbase.realmax.translate(u, v);
		} else { //translate to the center
			this.viewbase.realCenter.translate(u, v);
		}
		readytrans = false;
	}

	/**
	 * Independent axes scale both ranges about their midpoint. The square view multiplies the
	 * radius, and setRealRadius rebuilds realmin/realmax around the center.
	 */
	public void rescale(float scale) {
		if (this.viewbase.independent) { //for x or y range
			rescale(scale, scale);
		} else {
			this.setRealRadius(scale * viewbase.realRadius); //multiply radius by the size;
		}
	}

	// Scale the viewport apparent size around the current center
	public void rescale(float sx, float sy) {
		//current center
		rescale((this.viewbase.realmax.x + this.viewbase.realmin.x) / 2, (this.viewbase.realmax.y + this.viewbase.realmin.y) / 2, sx, sy);
	}

	// Scale the viewport location and apparent size
	// around the point cx, cy
	public void rescale(float cx, float cy, float sx, float sy) {
		// Independent ranges keep their scaled half-widths but are recentred on (cx, cy): x from 0
		// to 10 with cx 2 and sx 0.5 gives -0.5 to 4.5. The square view ignores the point and
		// scales the radius by the mean of sx and sy.
		float rangex, rangey; //set range of x & y
		if (this.viewbase.independent) {
			rangex = (this.viewbase.realmax.x - this.viewbase.realmin.x) / 2; //halved
			rangey = (this.viewbase.realmax.y - this.viewbase.realmin.y) / 2; //halved
			this.viewbase.realmin.x = cx - rangex * sx;
			this.viewbase.realmax.x = cx + rangex * sx;
			this.viewbase.realmin.y = cy - rangey * sy;
			this.viewbase.realmax.y = cy + rangey * sy;
			readytrans = false;
		} else {
			rescale((sx + sy) / 2);
		}
	}

	/**
	 * Ignored for independent axes. Otherwise also sets realmin/realmax to the square of this
	 * radius around realCenter, which the box-based code reads.
	 */
	public void setRealRadius(float radius) {
		if (this.viewbase.independent) {
			return;
		}
		this.viewbase.realRadius = radius;
		this.viewbase.realmin.set(this.viewbase.realCenter.x - radius,
				this.viewbase.realCenter.y - radius);
		this.viewbase.realmax.set(this.viewbase.realCenter.x + radius,
				this.viewbase.realCenter.y + radius);

		readytrans = false;
	}

	/**
	 * The counterpart for independent axes, ignored otherwise: sets per-axis half-ranges around
	 * the current midpoint.
	 */
	public void setRealRadius(float radx, float rady) {
		if (!this.viewbase.independent) {
			return;
		}
		float cx = (this.viewbase.realmax.x + this.viewbase.realmin.x) / 2;
		float cy = (this.viewbase.realmax.y + this.viewbase.realmin.y) / 2;
		this.viewbase.realmin.set(cx - radx, cy - rady);
		this.viewbase.realmax.set(cx + radx, cy + rady);

		readytrans = false;
	}

	/**
	 * In radians, since computeTransforms passes it to Math.sin and Math.cos; ignored for
	 * independent axes.
	 */
	public void setRealOrientation(float orientation) {
		if (this.viewbase.independent) {
			return;
		}
		this.viewbase.orientation = orientation;

		readytrans = false;
	}

	/**
	 * Independent axes take the sorted corners. The square view takes half the smaller span as its
	 * radius and the midpoint as its center: (0,0) and (10,4) give radius 2 at (5,2). The radius
	 * is set first so that setRealCenter then moves the box.
	 */
	public void setRealRange(float x0, float y0, float x1, float y1) {
		if (this.viewbase.independent) {
			this.viewbase.realmin.set(Math.min(x0, x1), Math.min(y0, y1));
			this.viewbase.realmax.set(Math.max(x0, x1), Math.max(y0, y1));
		} else {
			setRealRadius(Math.min(Math.abs(x1 - x0) / 2, Math.abs(y1 - y0) / 2));
			setRealCenter((x0 + x1) / 2, (y0 + y1) / 2);
		}
		readytrans = false;
	}

	/**
	 * A null real point leaves iv untouched; otherwise iv starts as (-1,-1) and keeps that value
	 * when a coordinate falls beyond int range. Rounding adds 0.5 before the int cast. A cast that
	 * saturates, such as 3e9 becoming 2147483647, differs from the float by more than 2 and is
	 * rejected.
	 */
	public void realToPort(RVect vreal, IVect iv) {
		if (vreal == null) {
			return;
		}
		iv.set(-1, -1);
		int ix, iy;
		float testx, testy;
		computeTransforms();

		if (this.viewbase.independent) {
			testx = px + pxx * vreal.x;
			testy = py + pyy * vreal.y;
		} else {
			testx = px + pxx * vreal.x + pxy * vreal.y + portcenter.x;
			testy = py + pyx * vreal.x + pyy * vreal.y + portcenter.y;
		}
		ix = (int) (testx + 0.5);
		if (Math.abs(ix - testx) > 2) {
			return;
		}
		iy = (int) (testy + 0.5);
		if (Math.abs(iy - testy) > 2) {
			return;
		}
		iv.set(ix, iy);
	}

	/**
	 * Goes through rvTemp1, so it overwrites whatever a float-argument overload stored there.
	 */
	public int realToPortX(float u, float v) {
		rvTemp1.set(u, v);
		return realToPortX(rvTemp1);
	}

	/**
	 * Unlike realToPort, there is no range check: an overflowing value is cast to the int limit. A
	 * null point gives 0.
	 */
	public int realToPortX(RVect vreal) {
		float x;
		if (vreal == null) {
			return 0;
		}
		computeTransforms();
		if (this.viewbase.independent) {
			x = px + pxx * vreal.x;
		} else {
			x = px + pxx * vreal.x + pxy * vreal.y + portcenter.x;
		}
		return (int) (x + 0.5);
	}

	public int realToPortY(float u, float v) {
		rvTemp1.set(u, v);
		return realToPortY(rvTemp1);
	}

	public int realToPortY(RVect vreal) {
		float y;
		if (vreal == null) {
			return 0;
		}
		computeTransforms();
		if (this.viewbase.independent) {
			y = py + pyy * vreal.y;
		} else {
			y = py + pyx * vreal.x + pyy * vreal.y + portcenter.y;
		}
		return (int) (y + 0.5);
	}

	/**
	 * Independent axes use only ix. The square view needs both pixel coordinates because rotation
	 * mixes them, and it works from offsets to portcenter.
	 */
	public float portToRealX(int ix, int iy) {
		float x;
		computeTransforms();
		if (this.viewbase.independent) {
			x = vx + vxx * ix;
		} else {
			x = vx + vxx * (ix - portcenter.x) + vxy * (iy - portcenter.y);
		}
		return x;
	}

	public float portToRealY(int ix, int iy) {
		float y;
		computeTransforms();
		if (this.viewbase.independent) {
			y = vy + vyy * iy;
		} else {
			y = vy + vyx * (ix - portcenter.x) + vyy * (iy - portcenter.y);
		}
		return y;
	}

	/**
	 * Converts a pixel displacement, so only the matrix part applies and neither the offset nor
	 * portcenter enters; a null argument leaves vreal unchanged.
	 */
	public void deltaPortToReal(IVect ivector, RVect vreal) {
		if (ivector == null) {
			return;
		}
		if (vreal == null) {
			return;
		}
		computeTransforms();
		if (this.viewbase.independent) {
			vreal.set(vxx * ivector.x, vyy * ivector.y);
		} else {
			vreal.set(vxx * ivector.x + vxy * ivector.y, vyx * ivector.x + vyy * ivector.y);
		}
	}

	/**
	 * Uses portscalex only, which with independent axes is the x scale.
	 */
	public float deltaPortToReal(float fdx) {
		float x;
		computeTransforms();
		x = fdx / portscalex;
		return x;
	}

	/**
	 * The cast truncates toward zero, so 2.9 pixels becomes 2.
	 */
	public int deltaRealToPort(float vdreal) {
		int ix;
		computeTransforms();
		ix = (int) (vdreal * portscalex);
		return ix;
	}

	public void portToReal(IVect iv, RVect vr) {
		computeTransforms();
		if (this.viewbase.independent) {
			vr.set(vx + vxx * iv.x, vy + vyy * iv.y);
		} else {
			vr.set(vx	+ vxx * (iv.x - portcenter.x) + vxy * (iv.y - portcenter.y), 
					vy + vyx * (iv.x - portcenter.x)+ vyy * (iv.y - portcenter.y));
		}
	}

	/**
	 * The square view converts the port corners to real coordinates and returns a square around
	 * the center with the larger half-extent. A 200 by 100 port at 25 pixels per unit and
	 * orientation 0 spans 8 by 4, giving center ± 4.
	 */
	public void getRealSquareView(RVect vmin, RVect vmax) {
		if (this.viewbase.independent) {
			getLastView(vmin, vmax); //retrieve max outer values from viewport
		} else {
			portToReal(portmin, vmin); //convert the min to real
			portToReal(portmax, vmax); //convert the max to real
			float wide = Math.max(
					Math.abs(vmax.x - vmin.x) / 2,
					Math.abs(vmax.y - vmin.y) / 2); //larger of the two half-extents
			RVect center = getRealCenter(); 
			vmin.set(center.x - wide, center.y - wide);
			vmax.set(center.x + wide, center.y + wide);
		}
	}

	public void drawLine(RVect v0, RVect v1) {
		if (v0 == null) {
			return;
		}
		if (v1 == null) {
			return;
		}
		realToPort(v0, ivTemp1); //feed the real coords to the ivtemp1, the new point
		realToPort(v1, ivTemp2);
		drawLine(ivTemp1.x, ivTemp1.y, ivTemp2.x, ivTemp2.y);

	}

	/**
	 * Shares rvTemp1 and rvTemp2 with the other float overloads.
	 */
	public void drawLine(float x0, float y0, float x1, float y1) {
		rvTemp1.set(x0, y0);
		rvTemp2.set(x1, y1); //set the x and y to a new rvector & redraw a new line with the new x/y points
		drawLine(rvTemp1, rvTemp2);
	}

	public void drawString(String str, int pixelX, int pixelY) {
		if (g == null) {
			return;
		}
		g.setFont(CaptionPane.font);
		g.drawString(str, pixelX, pixelY);
	}

	public void drawString(String str, float x, float y) {
		if (g == null) {
			return;
		}
		g.setFont(CaptionPane.font);
		rvTemp1.set(x, y);
		drawString(str, rvTemp1);
	}

	/**
	 * A point counts as off view when x or y lies below -500 or above 2000, fixed limits
	 * independent of the port: (-600,10) and (100,2100) are both off.
	 */
	public boolean offView(IVect iv) {
		boolean result = false;
		if ((iv.x < -500) || (iv.x > 2000)) {
			result = true;
		} else if ((iv.y < -500) || (iv.y > 2000)) {
			result = true;
		}
		return result;
	}

	public void drawString(String str, RVect v) {
		drawString(str, v, 0);
	}

	public void drawString(String str, RVect v, int fjust) {
		drawString(str, v, fjust, 0);
	}

	// fjust:
	// 0 = no offset
	// 1 = offset slightly right and up
	// 2 = center adjusted

	public void drawString(String str, RVect v, int fjust, int scale) {
		int dx, dy;
		dx = dy = 0;
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		g.setFont(CaptionPane.font);
		int width = fm.stringWidth(str);
		int height = fm.getHeight();
		if (fjust == 1) {
			dx = 2 + scale * width;
			dy = -2;
		} else if (fjust == 2) {
			dx = -width / 2 + scale * width;
			dy = height / 4;
		}
		realToPort(v, ivTemp1);
		if (offView(ivTemp1)) {
			// Parks the current point at (-1000,-1000), which offView rejects, so a following
			// drawString(String) does not advance it.
			ivCP.set(-1000, -1000);
			return;
		}
		g.drawString(str, ivTemp1.x + dx, ivTemp1.y + dy);
	}

	/**
	 * Draws at the current point and then moves it right by the string's width, so successive
	 * calls continue one line of text; an off-view current point is not advanced. fm is refreshed
	 * after the font is set, and the justified drawString also uses it.
	 */
	public void drawString(String str) {
		if (g == null) {
			return;
		}
		g.setFont(CaptionPane.font);
		fm = g.getFontMetrics();
		g.drawString(str, ivCP.x, ivCP.y);
		if (offView(ivCP)) {
			return;
		}
		ivCP.x += fm.stringWidth(str);
	}
	/**
	 * Normalises reversed corners so drawRect gets non-negative sizes: pixel corners (50,80) and
	 * (10,20) give left 10, top 20, width 40 and height 60.
	 */
	public void drawBox(RVect u, RVect v) {
		if (u == null) {
			return;
		}
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		realToPort(u, ivTemp1);
		realToPort(v, ivTemp2);
		int width = ivTemp2.x - ivTemp1.x; //calculations
		int height = ivTemp2.y - ivTemp1.y;
		int left = ivTemp1.x;
		int top = ivTemp1.y;
		if (width < 0) {
			left = left + width;
			width = -width;
		}
		if (height < 0) {
			top = top + height;
			height = -height;
		}
		g.drawRect(left, top, width, height);
	}

	/**
	 * Draws a square of side 2*size centered on the point; an off-view point draws nothing.
	 */
	public void drawBox(RVect v, int size) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		realToPort(v, ivTemp1);
		if (offView(ivTemp1)) {
			return;
		}
		ivTemp1.set(ivTemp1.x - size, ivTemp1.y - size);
		g.drawRect(ivTemp1.x, ivTemp1.y, 2 * size, 2 * size);
	}

	public void drawArrow(RVect v0, RVect v1) {
		realToPort(v0, ivTemp1);
		realToPort(v1, ivTemp2);
		drawArrow(ivTemp1, ivTemp2);
	}

	/**
	 * Outlines a block arrow in pixels. The head starts four fifths along, its barbs reach one
	 * fifth of the length to each side, and the shaft is a twentieth of the length wide on each
	 * side. From (0,0) to (100,0) the points are barbs (80,±20), shaft corners (80,±5) and (0,±5).
	 * Integer division truncates these offsets, and only the start point is checked with offView.
	 */
	public void drawArrow(IVect iv0, IVect iv1) {
		if (iv0 == null) {
			return;
		}
		if (iv1 == null) {
			return;
		}
		if (offView(iv0)) {
			return;
		}
		if (g == null) {
			return;
		}
		IVect ivDelta = new IVect(iv1.x - iv0.x, iv1.y - iv0.y);
		IVect ivEnd = new IVect(iv0.x + ivDelta.x * 4 / 5, iv0.y + ivDelta.y * 4 / 5);
		IVect ivOffset = new IVect(-ivDelta.y / 5, ivDelta.x / 5);
		IVect ivPlus1 = new IVect(ivEnd.x + ivOffset.x, ivEnd.y + ivOffset.y);
		IVect ivMinus1 = new IVect(ivEnd.x - ivOffset.x, ivEnd.y - ivOffset.y);
		IVect ivPlus2 = new IVect(ivEnd.x + ivOffset.x / 4, ivEnd.y + ivOffset.y / 4);
		IVect ivMinus2 = new IVect(ivEnd.x - ivOffset.x / 4, ivEnd.y - ivOffset.y / 4);
		IVect ivStart2 = new IVect(iv0.x + ivOffset.x / 4, iv0.y + ivOffset.y / 4);
		IVect ivStartm2 = new IVect(iv0.x - ivOffset.x / 4, iv0.y - ivOffset.y / 4);
		drawLine(ivPlus1.x, ivPlus1.y, ivPlus2.x, ivPlus2.y);
		drawLine(ivPlus2.x, ivPlus2.y, ivStart2.x, ivStart2.y);
		drawLine(ivStart2.x, ivStart2.y, ivStartm2.x, ivStartm2.y);
		drawLine(ivStartm2.x, ivStartm2.y, ivMinus2.x, ivMinus2.y);
		drawLine(ivMinus2.x, ivMinus2.y, ivMinus1.x, ivMinus1.y);
		drawLine(ivMinus1.x, ivMinus1.y, iv1.x, iv1.y);
		drawLine(ivPlus1.x, ivPlus1.y, iv1.x, iv1.y);
	}

	/**
	 * Head length and half-width are both 1/ifrac of the arrow, with ifrac at least 2: (0,0) to
	 * (4,0) with ifrac 4 gives barbs at (3,1) and (3,-1). It draws through moveTo/lineTo, so the
	 * current point ends on the second barb.
	 */
	public void drawSimpleArrow(RVect v0, RVect v1, int ifrac) {
		if (v0 == null) {
			return;
		}
		if (v1 == null) {
			return;
		}
		if (g == null) {
			return;
		}

		if (ifrac < 2) {
			ifrac = 2;
		}
		float frac = (float) 1.0 / ifrac;

		// DELTA
		RVect rvDelta = new RVect(v1.x - v0.x, v1.y - v0.y);

		// END
		RVect rvEnd = new RVect(v1.x - rvDelta.x * frac, v1.y - rvDelta.y * frac);

		// OFFSET
		RVect rvOffset = new RVect(-rvDelta.y * frac, rvDelta.x * frac);

		// ARROW HEAD APs
		RVect rvAPlus1 = new RVect(rvEnd.x + rvOffset.x, rvEnd.y + rvOffset.y);
		RVect rvAMinus1 = new RVect(rvEnd.x - rvOffset.x, rvEnd.y - rvOffset.y);

		moveTo(v0);
		lineTo(v1);
		lineTo(rvAPlus1);
		moveTo(v1);
		lineTo(rvAMinus1);
	}

	/**
	 * The tip of the head is v0. rvRef is built from v0 and v1 weighted by farrowlength, and rvDir
	 * is perpendicular to rvRef minus v0, so the head's width grows with its length. The fill is
	 * drawn before the outline so the outline stays on top. A null color skips that part, and g
	 * keeps the last color set.
	 */
	public void drawArrowHead(RVect v0, RVect v1, float farrowlength, float farrowwidth, Color boundColor, Color fillColor) {
		if (v0 == null) {
			return;
		}
		if (v1 == null) {
			return;
		}
		if (g == null) {
			return;
		}

		// LOCATE REFERENCE POINT
		RVect rvRef = new RVect();
		rvRef.add(v0, v1, 1.0f - farrowlength, farrowlength);

		// COMPUTE OFFSET DIRECTION
		RVect rvDir = new RVect(-(rvRef.y - v0.y), rvRef.x - v0.x);

		// COMPUTE ARROW HEAD LIMITS
		RVect rvLimit1 = new RVect();
		RVect rvLimit2 = new RVect();
		rvLimit1.add(rvRef, rvDir, 1.0f, farrowwidth);
		rvLimit2.add(rvRef, rvDir, 1.0f, -farrowwidth);

		// FILL ARROW HEAD WITH COLOR
		if (fillColor != null) {
			int[] px = new int[3];
			int[] py = new int[3];
			IVect ivPoint0 = new IVect();
			IVect ivLimit1 = new IVect();
			IVect ivLimit2 = new IVect();
			realToPort(v0, ivPoint0);
			realToPort(rvLimit1, ivLimit1);
			realToPort(rvLimit2, ivLimit2);
			px[0] = ivPoint0.x;
			py[0] = ivPoint0.y;
			px[1] = ivLimit1.x;
			py[1] = ivLimit1.y;
			px[2] = ivLimit2.x;
			py[2] = ivLimit2.y;

			setColor(fillColor);
			fillPolygon(px, py, 3);
		}

		// DRAW ARROW HEAD BOUNDARY
		if (boundColor != null) {
			setColor(boundColor);
			moveTo(v0);
			lineTo(rvLimit1);
			lineTo(rvLimit2);
			lineTo(v0);
		}
	}

	// The new drawing magic happens here.
	public void moveTo(RVect v) {
		if (v == null) {
			return;
		}
		realToPort(v, ivCP);
	}

	// Move the current point by a pixel offset
	public void moveRel(int dx, int dy) {
		ivCP.set(ivCP.x + dx, ivCP.y + dy);
	}

	public void moveTo(float x, float y) {
		rvTemp1.set(x, y);
		moveTo(rvTemp1);
	}

	/**
	 * Draws through the culling drawLine and then moves the current point to the end, so calls
	 * chain into a path.
	 */
	public void lineTo(RVect v) {
		if (v == null) {
			return;
		}
		realToPort(v, ivTemp2);
		drawLine(ivCP.x, ivCP.y, ivTemp2.x, ivTemp2.y);
		ivCP.set(ivTemp2.x, ivTemp2.y);
	}

	public void lineTo(float x, float y) {
		rvTemp1.set(x, y);
		lineTo(rvTemp1);
	}

	// Draw a circle, possibly intersecting the viewport,
	public void circle(RVect v, float r) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		realToPort(v, ivTemp1);
		int dp = deltaRealToPort(r);
		g.drawOval(ivTemp1.x - dp, ivTemp1.y - dp, 2 * dp, 2 * dp);
	}

	public void circle(RVect v, int dp) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		realToPort(v, ivTemp1);
		if (offView(ivTemp1)) {
			return;
		}
		g.drawOval(ivTemp1.x - dp, ivTemp1.y - dp, 2 * dp, 2 * dp);
	}

	public void circle(float x, float y, float r) {
		rvTemp1.set(x, y);
		circle(rvTemp1, r);
	}

	// Draw a circle in viewport coordinates given center
	// and radius in 'port' coordinates
	public void circlePort(int xx, int yy, int radius) {
		// Requires g to be set by setGraphics first; there is no null check here.
		g.drawOval(xx - radius, yy - radius, 2 * radius, 2 * radius);
	}

	// Draw an arc. Start and arc angles are degrees counter clockwise
	// from the east, as specified in Graphics.drawArc()
	public void arc(RVect v, float r, float start, float end) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		realToPort(v, ivTemp1);
		if (offView(ivTemp1)) {
			return;
		}
		int dp = deltaRealToPort(r);
		g.drawArc(ivTemp1.x - dp, ivTemp1.y - dp, 2 * dp, 2 * dp, (int) start, (int) end);
	}

	/**
	 * Static, so shared by all viewports. fillPolygon(RVect[]) grows them and never shrinks them,
	 * and the int fillPolygon scans their whole length.
	 */
	static int[] fillx = new int[4];
	static int[] filly = new int[4];

	// Fill a quadrilateral
	public void fillQuad(RVect v1, RVect v2, RVect v3, RVect v4) {
		if (v1 == null) {
			return;
		}
		if (v2 == null) {
			return;
		}
		if (v3 == null) {
			return;
		}
		if (v4 == null) {
			return;
		}
		if (g == null) {
			return;
		}

		fillx[0] = realToPortX(v1);
		filly[0] = realToPortY(v1);
		fillx[1] = realToPortX(v2);
		filly[1] = realToPortY(v2);
		fillx[2] = realToPortX(v3);
		filly[2] = realToPortY(v3);
		fillx[3] = realToPortX(v4);
		filly[3] = realToPortY(v4);
		fillPolygon(fillx, filly, 4);
	}

	/**
	 * Reuses the shared arrays when they are long enough; entries past p.length keep values from
	 * earlier fills.
	 */
	public void fillPolygon(RVect[] p) {
		int i;
		if (g == null) {
			return;
		}
		// Don't reallocate if array size is larger than
		// needed:
		if (fillx.length < p.length) {
			fillx = new int[p.length];
			filly = new int[p.length];
		}
		for (i = 0; i < p.length; i++) {
			fillx[i] = realToPortX(p[i]);
			filly[i] = realToPortY(p[i]);
		}
		fillPolygon(fillx, filly, p.length);
	}

	public void drawX(float fx, float fy, int ipix) {
		rvTemp1.set(fx, fy);
		drawX(rvTemp1, ipix);
	}

	/**
	 * Each marker converts its point once, skips it when off view, draws with half-size ipix in
	 * pixels and leaves the current point at the marker's center; this one draws two diagonals.
	 */
	public void drawX(RVect v, int ipix) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		realToPort(v, ivTemp1);
		if (offView(ivTemp1)) {
			return;
		}
		drawLine(ivTemp1.x - ipix, ivTemp1.y - ipix, ivTemp1.x + ipix, ivTemp1.y + ipix);
		drawLine(ivTemp1.x + ipix, ivTemp1.y - ipix, ivTemp1.x - ipix, ivTemp1.y + ipix);
		ivCP.set(ivTemp1);
	}

	public void drawPlus(float fx, float fy, int ipix) {
		rvTemp1.set(fx, fy);
		drawPlus(rvTemp1, ipix);
	}

	public void drawPlus(RVect v, int ipix) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		realToPort(v, ivTemp1);
		if (offView(ivTemp1)) {
			return;
		}
		drawLine(ivTemp1.x - ipix, ivTemp1.y, ivTemp1.x + ipix, ivTemp1.y);
		drawLine(ivTemp1.x, ivTemp1.y - ipix, ivTemp1.x, ivTemp1.y + ipix);
		ivCP.set(ivTemp1);
	}

	public void drawDiamond(float fx, float fy, int ipix) {
		rvTemp1.set(fx, fy);
		drawDiamond(rvTemp1, ipix);
	}

	public void drawDiamond(RVect v, int ipix) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		realToPort(v, ivTemp1);
		if (offView(ivTemp1)) {
			return;
		}
		drawLine(ivTemp1.x - ipix, ivTemp1.y, ivTemp1.x, ivTemp1.y - ipix);
		drawLine(ivTemp1.x, ivTemp1.y - ipix, ivTemp1.x + ipix, ivTemp1.y);
		drawLine(ivTemp1.x + ipix, ivTemp1.y, ivTemp1.x, ivTemp1.y + ipix);
		drawLine(ivTemp1.x, ivTemp1.y + ipix, ivTemp1.x - ipix, ivTemp1.y);
		ivCP.set(ivTemp1);
	}

	public void drawStar(float fx, float fy, int ipix) {
		rvTemp1.set(fx, fy);
		drawStar(rvTemp1, ipix);
	}

	/**
	 * The diagonal arms are seven tenths of ipix, so ipix 10 gives diagonals reaching 7 and
	 * straight arms reaching 10.
	 */
	public void drawStar(RVect v, int ipix) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		int ip0 = ipix * 7 / 10;
		realToPort(v, ivTemp1);
		if (offView(ivTemp1)) {
			return;
		}
		drawLine(ivTemp1.x - ip0, ivTemp1.y - ip0, ivTemp1.x + ip0, ivTemp1.y + ip0);
		drawLine(ivTemp1.x + ip0, ivTemp1.y - ip0, ivTemp1.x - ip0, ivTemp1.y + ip0);
		drawLine(ivTemp1.x - ipix, ivTemp1.y, ivTemp1.x + ipix, ivTemp1.y);
		drawLine(ivTemp1.x, ivTemp1.y - ipix, ivTemp1.x, ivTemp1.y + ipix);
		ivCP.set(ivTemp1);
	}

	public void drawUp(float fx, float fy, int ipix) {
		rvTemp1.set(fx, fy);
		drawUp(rvTemp1, ipix);
	}

	/**
	 * A caret with its apex ipix above the point, since pixel y points down; drawDown mirrors it.
	 */
	public void drawUp(RVect v, int ipix) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		realToPort(v, ivTemp1);
		if (offView(ivTemp1)) {
			return;
		}
		drawLine(ivTemp1.x - ipix, ivTemp1.y + ipix, ivTemp1.x, ivTemp1.y - ipix);
		drawLine(ivTemp1.x, ivTemp1.y - ipix, ivTemp1.x + ipix, ivTemp1.y + ipix);
		ivCP.set(ivTemp1);
	}

	public void drawDown(float fx, float fy, int ipix) {
		rvTemp1.set(fx, fy);
		drawDown(rvTemp1, ipix);
	}

	public void drawDown(RVect v, int ipix) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		realToPort(v, ivTemp1);
		if (offView(ivTemp1)) {
			return;
		}
		drawLine(ivTemp1.x - ipix, ivTemp1.y - ipix, ivTemp1.x, ivTemp1.y + ipix);
		drawLine(ivTemp1.x, ivTemp1.y + ipix, ivTemp1.x + ipix, ivTemp1.y - ipix);
		ivCP.set(ivTemp1);
	}

	public void drawPound(float fx, float fy, int ipix) {
		rvTemp1.set(fx, fy);
		drawPound(rvTemp1, ipix);
	}

	/**
	 * The two bars in each direction sit at two fifths of ipix, so ipix 10 puts them at ±4.
	 */
	public void drawPound(RVect v, int ipix) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		int ip0 = ipix * 2 / 5;
		realToPort(v, ivTemp1);
		if (offView(ivTemp1)) {
			return;
		}
		drawLine(ivTemp1.x - ip0, ivTemp1.y - ipix, ivTemp1.x - ip0, ivTemp1.y + ipix);
		drawLine(ivTemp1.x + ip0, ivTemp1.y - ipix, ivTemp1.x + ip0, ivTemp1.y + ipix);
		drawLine(ivTemp1.x - ipix, ivTemp1.y - ip0, ivTemp1.x + ipix, ivTemp1.y - ip0);
		drawLine(ivTemp1.x - ipix, ivTemp1.y + ip0, ivTemp1.x + ipix, ivTemp1.y + ip0);
		ivCP.set(ivTemp1);
	}

	public void drawCircle(float fx, float fy, int ipix) {
		rvTemp1.set(fx, fy);
		drawCircle(rvTemp1, ipix);
	}

	/**
	 * A negative size draws an X of the positive size instead, which moves the current point; the
	 * circle branch leaves the current point unchanged.
	 */
	public void drawCircle(RVect v, int ipix) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		if (ipix < 0) {
			drawX(v, -ipix);
		} else {
			rvTemp1.set(v.x, v.y);
			realToPort(rvTemp1, ivTemp1);
			if (offView(ivTemp1)) {
				return;
			}
			g.drawOval(ivTemp1.x - ipix, ivTemp1.y - ipix, 2 * ipix, 2 * ipix);
		}
	}
	
	public void drawVector(float ox, float oy, float fx, float fy) {
		rvTemp1.set(ox, oy);
		drawVector(rvTemp1, fx, fy);
	}

	/**
	 * Draws the shaft from o to o+f, then two barbs from the tip to points three quarters along
	 * and a fifth of f to each side. f (10,0) at the origin gives barbs at (7.5,-2) and (7.5,2).
	 * The current point ends on the second barb.
	 */
	public void drawVector(RVect o, float fx, float fy) {
		if (o == null) {
			return;
		}
		if (g == null) {
			return;
		}
		moveTo(o);
		RVect f = new RVect(o.x + fx, o.y + fy);
		lineTo(f);
		lineTo(new RVect(o.x + fx * 0.75f + fy * 0.2f, o.y + fy * 0.75f - fx* 0.2f));
		RVect f2 = new RVect(o.x + fx * 0.75f - fy * 0.2f, o.y + fy * 0.75f+ fx * 0.2f);
		moveTo(f);
		lineTo(f2);
	}
	
	/**
	 * Calls g directly, so it skips the culling in drawLine; the segment runs from the point plus
	 * (ix,iy) to the point minus it.
	 */
	public void drawSegment(RVect v, int ix, int iy) {
		if (v == null) {
			return;
		}
		if (g == null) {
			return;
		}
		realToPort(v, ivTemp1);
		g.drawLine(ivTemp1.x + ix, ivTemp1.y + iy, ivTemp1.x - ix, ivTemp1.y
				- iy);
	}

	public void drawSegment(float fx, float fy, int ix, int iy) {
		rvTemp1.set(fx, fy);
		drawSegment(rvTemp1, ix, iy);
	}
	/**
	 * Draws one diagonal of the width by height box centered on (x,y), not its outline.
	 */
	public void drawContact(float x, float y, float width, float height) {
		if (g == null) {
			return;
		}
		moveTo(new RVect(x + width / 2, y + height / 2));
		lineTo(new RVect(x - width / 2, y - height / 2));
	}
	
	// This renders a 'bar', which is basically a quadrilateral.  If filled
	// the quadrilateral is filled and its two end edges are drawn in black.
	// Otherwise, its outline is simply drawn
	public void drawBar(float r0x, float r0y, float slope0x, float slope0y, float thick0, float r1x, float r1y, float slope1x, float slope1y, float thick1, boolean fill) {
		if (g == null) {
			return;
		}
		// Only slope0x is tested. When it is 0, both end slopes become the perpendicular to r0→r1:
		// r0 (0,0) and r1 (10,0) give slopes (0,10).
		if (slope0x==0)
			{slope0x = -(r1y-r0y); slope1x = -(r1y-r0y);
			slope0y = (r1x-r0x);  slope1y = (r1x-r0x);}
		// Scales each slope to length thick, with a floor of 1e-6 on the length to avoid dividing
		// by zero. Slope (0,10) and thick 2 give a scale of 0.2, so the far side starts at (0,-2).
		float scale0 = thick0/Math.max(1e-6f,(float)Math.sqrt(slope0x*slope0x+slope0y*slope0y));
		float scale1 = thick1/Math.max(1e-6f,(float)Math.sqrt(slope1x*slope1x+slope1y*slope1y));
		RVect v00 = new RVect(r0x,r0y);
		RVect v01 = new RVect(r1x,r1y);
		RVect v11 = new RVect(r1x-scale1*slope1x,r1y-scale1*slope1y);
		RVect v10 = new RVect(r0x-scale0*slope0x,r0y-scale0*slope0y);
		
		// Filled bars are painted in the current color with their two end edges in black, and g's
		// color is restored afterwards.
		if (fill) {
			fillQuad(v00,v01,v11,v10);
		Color c = g.getColor();
		g.setColor(Color.black);
		moveTo(v01); lineTo(v11);
		moveTo(v10); lineTo(v00);
		g.setColor(c);
		}
		else {
			moveTo(v00);
			lineTo(v01);
			lineTo(v11);
			lineTo(v10);
			lineTo(v00);
		}
	}
	public void drawTensor(float x, float y, float t1, float t2, float angle, boolean color) {
		if (g == null) {
			return;
		}
		rvTemp1.set(x,y);
		drawTensor(rvTemp1,t1,t2,angle,color);
	}
	
//	Tensor is drawn with t1 in the direction of angle and t2
	//at angle + 90 degrees
	public void drawTensor(RVect r, float t1, float t2, float angle, boolean color) {
		if (r == null) {
			return;
		}
		if (g == null) {
			return;
		}
		float siny = (float) Math.sin(angle);
		float cosy = (float) Math.cos(angle);
		if (t1<0)
			{
			if (color) setColor(ciTensorBlue.getColor());
			moveTo(new RVect(r.x+t1*cosy,r.y+t1*siny));
			lineTo(new RVect(r.x-t1*cosy,r.y-t1*siny));
			}
		else
			{
			if (color) setColor(ciTensorRed.getColor());
			drawVector(r,t1*cosy,t1*siny);
			drawVector(r,-t1*cosy,-t1*siny);
			}
		
		if (t2<0)
			{
			if (color) setColor(ciTensorBlue.getColor());
			moveTo(new RVect(r.x+t2*siny,r.y-t2*cosy));
			lineTo(new RVect(r.x-t2*siny,r.y+t2*cosy));
			}
		else
			{
			if (color) setColor(ciTensorRed.getColor());
			drawVector(r,-t2*siny,t2*cosy);
			drawVector(r,t2*siny,-t2*cosy);
			}
	}
//	Draw a circle with an arrow and a number expressing the vectorial value
	//at the location
	public void drawVectorSymbol(int ixoff,int iyoff,int irad,float valx,float valy,String val) {
	
		if (g == null) {
			return;
		}
		
		float mag = (float)Math.sqrt(valx*valx+valy*valy);
		float siny = (float) Math.sin(this.viewbase.orientation);
		float cosy = (float) Math.cos(this.viewbase.orientation);
		float sx = cosy*valx+siny*valy;
		float sy = -siny*valx+cosy*valy;
		sx = -sx; // Pretend screen is already rotated (picky!)
		
		int ilen = irad - 4; // arrow length inside the circle
		int pdx = (int)(-ilen*sx/mag); 
		int pdy = (int)(-ilen*sy/mag);
		// The head is a triangle reaching a third of the half-arrow back from the tip and as far
		// to each side.
		int doffx = pdx/3;
		int doffy = pdy/3;
		
//		mark circle for moving arrow
		g.drawOval(ixoff-irad,iyoff-irad,irad*2,irad*2);
		g.drawOval(ixoff-2,iyoff-2,4,4);
		drawLine(ixoff-pdx,iyoff-pdy,ixoff+pdx-doffx,iyoff+pdy-doffy);
		drawLine(ixoff+pdx,iyoff+pdy,ixoff+pdx-doffx+doffy,iyoff+pdy-doffy-doffx);
		drawLine(ixoff+pdx,iyoff+pdy,ixoff+pdx-doffx-doffy,iyoff+pdy-doffy+doffx);
		drawLine(ixoff+pdx-doffx+doffy,iyoff+pdy-doffy-doffx,ixoff+pdx-doffx-doffy,iyoff+pdy-doffy+doffx);
 // put up magnitude
		String vs = "" + mag + " " + val;
		// The label shows the magnitude followed by val, one line below the circle, with its left
		// edge clamped at pixel 0.
		g.drawString(vs, Math.max(0,ixoff-irad),iyoff+irad+fm.getHeight());
		
	}
	
	
	/**
	 * Dots sit on multiples of step across a square of half-width twice the view radius around the
	 * center, each drawn as a zero-length line. Radius 1 and step 0.5 at center 0 give 8 by 8 dots
	 * starting from -2. With 400 or more per axis, including a step of 0, none are drawn.
	 */
	public void drawCoordDots(Color col, double step) {
		if (g == null) {
			return;
		}
		this.setColor(col);
		double mag =  2 * getRealRadius();
		double smax = Math.abs(2 * mag / step);
		double tmax = Math.abs(2 * mag / step);
		double s, t0, t;
		double u, v, w;
		double t0min = getRealCenter().x - mag;
		double wmin = getRealCenter().y - mag;

		t0 = Math.floor(t0min / step) * step;
		w = Math.floor(wmin / step) * step;

		u = t0;
		if (smax < 400 && tmax < 400) {  //limit the number of dots
			for (s = 0; s < smax; s++) {
				v = w;
				for (t = 0; t < tmax; t++) { 
					rvTemp1.set((float) u, (float) v);
					drawLine(rvTemp1, rvTemp1);
					v = v + step;
				}
				u = u + step;
			}
		}
	}

	/**
	 * Lines start from a multiple of the step near the middle and run imax steps each way, each
	 * line reaching from twice the extent below the start to twice above it; a direction with 50
	 * or more lines per side is skipped. In the square view, dt (the port diagonal over its
	 * shorter side) makes the extent cover the corners at any orientation. A square port gives
	 * about 1.414, so radius 1 and step 0.1 give 14 steps and 29 lines.
	 */
	public void drawCoordGrid(Color col, double tstepx, double tstepy) {
		if (tstepx == 0 || tstepy == 0) {
			return;
		}
		if (g == null) {
			return;
		}
		this.setColor(col);
		double s, t, u, v;
		double maxs, maxt;
		int imaxs, imaxt;
		if (this.viewbase.independent) {
			// Independent axes start at the step multiple at or below the box middle and take
			// twice the box size as the extent.
			s = Math.floor((getRealMax().x + getRealMin().x) / (2 * tstepx)) * tstepx;
			t = Math.floor((getRealMax().y + getRealMin().y) / (2 * tstepy)) * tstepy;
			maxs = 2*(getRealMax().x-getRealMin().x);
			maxt = 2*(getRealMax().y-getRealMin().y);
		} else {
			int iw = portmax.x - portmin.x;
			int ih = portmax.y - portmin.y;
			float dt = (float) (Math.sqrt(iw * iw + ih * ih) / Math.min(iw, ih));
			s = Math.floor(getRealCenter().x / tstepx) * tstepx;
			t = Math.floor(getRealCenter().y / tstepy) * tstepy;
			maxs = dt * getRealRadius();
			maxt = dt * getRealRadius();
		}
		imaxs = (int) Math.abs(maxs/ tstepx);
		imaxt = (int) Math.abs(maxt/ tstepy);
		if (imaxs < 50) {
			u = t+2*maxt;
			v = t-2*maxt;
			for (int i = -imaxs; i <= imaxs; i++)
				drawLine((float) (s + i * tstepx), (float) v, (float) (s + i* tstepx), (float) u);
		}
		if (imaxt < 50) {
			u = s+2*maxs;
			v = s-2*maxs;
			for (int i = -imaxt; i <= imaxt; i++)
				drawLine((float) v, (float) (t + i * tstepy), (float) u, (float) (t + i * tstepy));
		}
	}
	
	/**
	 * The fine step is Math2.alog of the floored Math2.log10 of the extent over 12 for independent
	 * axes, or of the radius over 6 in the square view. The fine grid is drawn first and the
	 * coarse grid, at ten times the step, second, so the coarse lines lie on top.
	 */
	public void drawCoordGrid() {
		if (g == null) {
			return;
		}
		double cf;
		double cfx, cfy;
		if (this.viewbase.independent) {
			cfx = Math2.alog(Math.floor(Math2.log10((getRealMax().x-getRealMin().x) / 12.0f)));
			cfy = Math2.alog(Math.floor(Math2.log10((getRealMax().y-getRealMin().y) / 12.0f)));
		} else {
			cf = Math2.alog(Math.floor(Math2.log10(getRealRadius() / 6.0f)));
			cfx = cf;
			cfy = cf;
		}
		drawCoordGrid(ciGridFine.getColor(), cfx, cfy);
		drawCoordGrid(ciGridCoarse.getColor(), 10 * cfx, 10 * cfy);
	}
}
