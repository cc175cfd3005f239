/*
 * Lets the user lay new liner elements along excavation boundaries and queue them as model
 * commands. Each boundary polygon becomes a BoundItem whose edges are split into snap points
 * (mid); a press snaps to the nearest point on any boundary and fixes that boundary in biSelect. A
 * drag or release then snaps only to points of that same boundary. On release a LinerItem copies
 * the run of snap points between the two picks, going either the short or the long way round the
 * polygon, into the pending list. execute turns every pending item into command text for the
 * bridge and clears the list. Hover highlights and the drag preview are drawn in XOR mode, so
 * drawing the same shape a second time erases it.
 */
package gui.main.tools.struct;

import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;
import gui.main.tools.ModelBridgeInfo;
import gui.main.tools.VFPane;
import gui.main.tools.VFToolPane;
import gui.main.tools.ZoneData;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LinerTool extends VFToolPane implements ActionListener {
	public static final String sAdd = "Add";
	public static final String sDelete = "Delete";
	public static final String sMatID = "Edit";
	public static final String sShort = "Short path";
	public static final String sLong = "Long path";
	public static final String sMaxLen = "Segment length";
	public static final String sClear = "Clear all";

	/**
	 * Boundary the current gesture snaps to. Unlocked lookups in findBoundPoint set it, including
	 * those made while hovering.
	 */
	BoundItem biSelect = null;
    RVect start, finish;
	/**
	 * Indices into biSelect.mid for the press and release points; -1 when no point was snapped.
	 */
	int starti,finishi;
	/**
	 * Path choice taken when the button is pressed, so preview and created item agree for the
	 * whole gesture.
	 */
	boolean makeshort;
	// gui
	JRadioButton rbAdd, rbDelete, rbMatID, rbShort, rbLong;
	CheckInputBox cibMinLen, cibMaxLen;
	InputBox iMat;
	JCheckBox cbAsTable;
	JButton bClear;

    /**
     * list holds pending LinerItems not yet sent; vBounds holds one BoundItem per boundary
     * polygon.
     */
    ArrayList list, vBounds;
	/**
	 * maxlen and minlen are read when each BoundItem is built and copied into each LinerItem, so
	 * changing them needs the bounds rebuilt.
	 */
	float maxlen=100f;
	float minlen=1E-3f;
	int matid = 1;
	boolean bAddOuter=false;

    /**
     * Every control sends its actions to this tool, and leaving a text field applies the
     * parameters, so typed values take effect without pressing Enter.
     */
    public LinerTool() {
        super("Liner");
        setTitle("Create liner elements");
        setHelpFile("linertool.htm");
        // default display layers
        di.drawblocks.setDefault(1);
        di.drawzones.setDefault(1);
        di.fillzones.setDefault(1);
        di.drawcables.setDefault(1);
        di.drawliners.setDefault(1);
        di.drawrockbolts.setDefault(1);
        di.drawreins.setDefault(1);

        list = new ArrayList();
        vBounds = new ArrayList();
        // gui
        JPanel2 mode = new JPanel2(new GridLayout(3,1));
        mode.setBorder(BorderFactory.createTitledBorder("Modes"));
        mode.add(rbAdd = new JRadioButton(sAdd, true));
        rbAdd.addActionListener(this);
        mode.add(rbDelete = new JRadioButton(sDelete));
        rbDelete.addActionListener(this);
        mode.add(rbMatID = new JRadioButton(sMatID));
        rbMatID.addActionListener(this);
        ButtonGroup2 bg = new ButtonGroup2(rbAdd, rbDelete, rbMatID);

        JPanel2 p = new JPanel2(new BorderLayout());
            p.add(mode, "North");
        JPanel2 path = new JPanel2(new GridLayout(1,2));
        	path.add(rbShort = new JRadioButton(sShort, true));
        	rbShort.addActionListener(this);
        	path.add(rbLong = new JRadioButton(sLong));
        	rbLong.addActionListener(this);
        	ButtonGroup2 bg2 = new ButtonGroup2(rbShort, rbLong);
        JPanel2 sides = new JPanel2(new GridLayout(2,1));
        	sides.setBorder(BorderFactory.createTitledBorder("Segment lengths"));
        	sides.add(cibMinLen=new CheckInputBox("Minimum", 2,2,5, true, false));
        	cibMinLen.cb.addActionListener(this);
        	sides.add(cibMaxLen=new CheckInputBox("Maximum", 2,2,5, true, false));
        	cibMaxLen.cb.addActionListener(this);
        JPanel2 side2 = new JPanel2(new GridLayout(3,1));
	        side2.add(path);
	        side2.add(iMat=new InputBox("Property id (1-50)",1,1,5,true));
	        side2.add(cbAsTable=new JCheckBox("Execute by table", false));
	        cbAsTable.addActionListener(this);
	        // Starts in step with the default matid of 1.
	        iMat.tf.setText("1");

        JPanel2 paramt = new JPanel2(new BorderLayout());
        	paramt.setBorder(BorderFactory.createTitledBorder("Parameters"));
        	paramt.add(side2, "North");
        	paramt.add(sides, "South");
        // actions
        FocusListener fl = new FocusListener() {
			public void focusGained(FocusEvent e) {
			}
			public void focusLost(FocusEvent e) {
				updateParameters();
			}
        };
        cibMinLen.tf.addFocusListener(fl);
        cibMaxLen.tf.addFocusListener(fl);
        iMat.tf.addFocusListener(fl);

        JPanel2 main = new JPanel2(new BorderLayout());
            main.add(p, "North");
            main.add(paramt, "Center");
        JPanel2 east1 = new JPanel2(new GridLayout(1,1));
            east1.add(bClear=new JButton2(sClear, this, "Removed all newly created liners", 'c'));
         setLayout(new BorderLayout());
         add(main, "North");
         add(east1, "South");
         updateEnabled();
    }
    /**
     * Reads the three fields into minlen, maxlen and matid, then rebuilds the boundaries so the
     * snap points follow the new segment lengths. An unchecked or empty minimum field leaves
     * minlen at its last value.
     */
    public void updateParameters() {
		if (cibMinLen.cb.isSelected() && cibMinLen.tf.getText().length()>0) {
			float fl = Convert.getFloat(cibMinLen.tf.getText());
			// The floor is 4*atol; a smaller entry is raised to it and written back into the
			// field.
			minlen = acom.atol * 4f;
			if (fl < minlen) {
	    		Ui.warningDialog("Note", "Minimum too small. Changed to 2*round (" + minlen + ").");
				fl = minlen;
				cibMinLen.tf.setText("" + fl);
			}
			minlen = fl;
		}
		if (cibMaxLen.cb.isSelected() && cibMaxLen.tf.getText().length()>0) {
			maxlen = Convert.getFloat(cibMaxLen.tf.getText());
		} else {
			// An unchecked or empty maximum acts as no limit: with 1E9 each boundary edge gets a
			// single midpoint.
			maxlen = 1E9f;
		}
		int im = Convert.getInt(iMat.tf.getText());
		// Out-of-range ids fall back to 1 rather than being clamped to the nearest bound.
		if (im < 1 || im > 50) {
    		Ui.warningDialog("Note", "Material property id must be 1-50. Set to 1");
			im = 1;
			iMat.tf.setText("" + im);
		}
		matid = im;

    	addBounds();
    	repaintView();
	}
    public boolean useBatch() {
    	return false;
    }
    /**
     * Drops highlight tracking, the selected boundary and all pending liners. Because the list is
     * now empty, updateEnabled forces Add mode.
     */
    public void resetState() {
		oldnode = null;
		oldliner = null;
		biSelect = null;
    	list.clear();
    	updateEnabled();
    }
    RVect oldnode = null;
    /**
     * XOR drawing erases the previous box by drawing it again, then draws the new one. The
     * reference check skips work when nothing changed, such as null to null.
     */
    public void updateHighlightNode(RVect vn) {
		if (vn == oldnode) {
			return;
		}

        Graphics g = getVFPane().getGraphics();
        try {
            getViewport().setGraphics(g);

	        g.setXORMode(getVFPane().getBackgroundColor());
	        Viewport d = getVFPane().viewport;
	        g.setColor(Viewport.ciFore.getColor());
	        if (oldnode!=null) d.drawBox(oldnode, VFPane.giMarkerBoxSize.getInt());

	        oldnode = vn;
	        if (oldnode!=null) d.drawBox(oldnode, VFPane.giMarkerBoxSize.getInt());
	        g.setPaintMode();
        } finally {
        	g.dispose();
        }
    }
    LinerItem oldliner = null;
    static LinerItemPane cdp;
    /**
     * Same XOR erase-then-draw scheme as updateHighlightNode, applied to a whole liner.
     */
    public void updateHightlightLiner(LinerItem vn) {
		if (vn == oldliner) {
			return;
		}

        Graphics g = getVFPane().getGraphics();
        try {
            getViewport().setGraphics(g);

	        g.setXORMode(getVFPane().getBackgroundColor());
	        g.setColor(Viewport.ciFore.getColor());
	        if (oldliner!=null) oldliner.draw(getVFPane(), false);

	        oldliner = vn;
	        if (oldliner!=null) oldliner.draw(getVFPane(), false);
	        g.setPaintMode();
        } finally {
        	g.dispose();
        }
    }

    /**
     * Linear scan in which tol shrinks to each closer hit, so the result is the nearest liner
     * strictly under the starting tolerance, or null.
     */
    public LinerItem findNearestBeam(RVect p, float tol) {
    	LinerItem item = null;
    	for (int i=0; i<list.size(); i++) {
    		LinerItem li = (LinerItem)list.get(i);
    		float ci = li.getLinerPointDistance(p);
    		if (ci < tol) {
    			tol = ci;
    			item = li;
    		}
    	}
    	return item;
    }
    /**
     * Removes only the first entry that is the same object.
     */
    public void removeBeamItem(LinerItem be) {
    	for (int i=0; i<list.size(); i++) {
    		if (be == (LinerItem)list.get(i)) {
    			list.remove(i);
    			updateEnabled();
    			return;
    		}
    	}
    }

    /**
     * Returns an index into the chosen boundary's mid, or -1, and moves p onto the snapped point.
     * With lockone it searches only biSelect, using straight-line distance. Otherwise it searches
     * every boundary using |dx|+|dy| and, on a hit, makes that boundary biSelect. On a miss
     * biSelect is left unchanged.
     */
    public int findBoundPoint(RVect p, boolean lockone, float tol) {
    	if (p == null) return -1;
    	int index=-1, bindex=-1, i, j;
    	if (lockone == true) {
        	if (biSelect == null) return -1;
    		for (j=0; j<biSelect.mid.length; j++) {
    			float rad = (float) Math.sqrt((biSelect.mid[j].x-p.x)*(biSelect.mid[j].x-p.x) +
    					(biSelect.mid[j].y-p.y)*(biSelect.mid[j].y-p.y));
    	        if (rad < tol) {
    	        	tol = rad;
    	        	index = j;
    	        }
    		}
    		if (index >= 0) {
    			p.set(biSelect.mid[index]);
    		}
    		return index;
    	}

    		for (i=0; i<vBounds.size(); i++) {
    			BoundItem bi = (BoundItem)vBounds.get(i);
    			for (j=0; j<bi.mid.length; j++) {
    				float rad = Math.abs(bi.mid[j].x-p.x) + Math.abs(bi.mid[j].y-p.y);
    				if (rad < tol) {
    					tol = rad;
    					index = j;
    					bindex= i;
    				}
    			}
    		}

        if (index >= 0) {
        	p.set(((BoundItem)vBounds.get(bindex)).mid[index]);
        	biSelect = ((BoundItem)vBounds.get(bindex));
        }
        return index;
    }
    /**
     * Commands are pushed in list order; the model data request then lets the view show the
     * created elements.
     */
    public void execute() {
   		for (int i=0; i<list.size(); i++) {
   			LinerItem b = (LinerItem) list.get(i);
			Manager.getBridgeInfo().commandPush(b.toCommand());
		}
		Manager.getBridgeInfo().requestModelData();
		list.clear();
		updateEnabled();
    }
    /**
     * Delete, Edit and Clear only make sense while something is pending. The path and parameter
     * controls apply only in Add mode.
     */
    public void updateEnabled() {
    	if (rbAdd == null) return; // too soon
    	boolean someadded = list!=null && list.size() > 0;
 		if (someadded == false) rbAdd.setSelected(true);

 		rbDelete.setEnabled(someadded);
 		rbMatID.setEnabled(someadded);
 		bClear.setEnabled(someadded);
 		boolean add = rbAdd.isSelected();
 		rbShort.setEnabled(add);
 		rbLong.setEnabled(add);
 		cibMinLen.setEnabled(add);
 		cibMaxLen.setEnabled(add);
 		iMat.setEnabled(add);
 		cbAsTable.setEnabled(add);
    }
    public void showStatusMode() {
    	if (rbAdd.isSelected()) {
    		Manager.setStatus("Add new elements: Press mouse to start, release to end. Ctrl-snap to GP.");
    	} else if (rbDelete.isSelected()) {
    		Manager.setStatus("Click on new element to delete.");
    	} else if (rbMatID.isSelected()) {
    		Manager.setStatus("Click on elements to change property ID.");
    	} else {
    		Manager.setStatus(" ");
    	}
    }
    /**
     * Check boxes here are the min and max enables and "Execute by table". All of them only change
     * parameters.
     */
    public void actionPerformed(ActionEvent e) {
    	if (e.getSource() instanceof JCheckBox) {
        	updateParameters();
    	} else
    	if (e.getSource() instanceof JRadioButton) {
        	showStatusMode();
        	updateEnabled();
    		repaintView(); // erase highlight
        } else if (e.getActionCommand().equals("Clear all")) {
        	resetState();
    		repaintView(); // erase highlights
        }
    }

    /**
     * Rebuilds vBounds from the excavation polygons. If no excavations exist it returns early, and
     * the outer boundary is not added either. The outer boundary is added only when cellspace is
     * off and exbound has points, and bAddOuter records whether that happened.
     */
    public void addBounds() {
    	vBounds.clear();
    	bAddOuter=false;
		RVect[][] uecc = Manager.getUdecInfo().excavations;
	    if (uecc == null) {
	    	return;
	    }
	  	for (int i=0; i<uecc.length; i++) {
	  		vBounds.add(new BoundItem(uecc[i]));
	  	}
	    bAddOuter = Manager.getConfigInfo().cellspace == false && ZoneData.exbound != null && ZoneData.exbound.length > 0;
	    if (bAddOuter) {
	    	vBounds.add(new BoundItem(ZoneData.exbound));
	    }
    }
    /**
     * Asks the bridge for current boundaries, clears any earlier session, builds the snap points,
     * then resets minlen to its floor. Because of this order the bounds are built with the
     * previous minlen until parameters are next applied.
     */
    public boolean init(){
	    if (super.init() == false) {
	    	return false;
	    }
	    ((ModelBridgeInfo)Manager.getBridgeInfo()).commandUpdateBoundary();
        resetState();
        bAddOuter=false;
	    rbAdd.setSelected(true);
	    addBounds();
	    getVFPane().init();

	    minlen = acom.atol * 4f;
	    showStatusMode();
	    updateEnabled();
	    return true;
    }
    /**
     * Discards pending liners and asks for model data so the view returns to the model's own
     * state.
     */
    public void cancel(){
    	resetState();
		Manager.getBridgeInfo().requestModelData();
    }
    /**
     * A nonzero mouse tool belongs to the viewer, which handles it. dx converts the on-screen
     * marker size to model units, so pick tolerances stay constant in pixels at any zoom.
     */
    public void mousePressed(MouseEvent e) {
        if (getViewport().getMouseTool() != 0) { super.mousePressed(e); return; }
	        start = getVFPane().mouseToReal(e);
			float dx = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
			LinerItem be;
			// Edit mode acts even on a right-button press, because it returns before the button
			// check.
			if (rbMatID.isSelected()) {
				be = findNearestBeam(start, 3*dx);
				if (be != null) {
					be.edit();
				}
				return;
			}
	        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
	        	super.mousePressed(e);
	        }
	        else if (rbAdd.isSelected()) {
	        	// Snaps start onto a boundary point within 10 marker sizes. finishi is set to -1
	        	// so the first updateDrawPath has no old path to erase.
	        	starti = findBoundPoint(start, false, 10*dx);
				finish = new RVect(start);
				finishi = -1;
				makeshort = rbShort.isSelected();
				updateDrawPath(starti);
	        } else if (rbDelete.isSelected()) {
				be = findNearestBeam(start, 3*dx);
				if (be != null) {
					deleteBeam(be);
				}
				// Clearing start makes the coming release a no-op.
				start = null;
	        } else {
	        	super.mousePressed(e);
	        }
    }
    public void deleteBeam(LinerItem be) {
		list.remove(be);
		updateEnabled();
		repaintView(); // erase highlights
    }

    /**
     * Returns true only when it handled a gesture. A right-button release, or a release with no
     * pending press, returns false.
     */
    public boolean mouseReleased2(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
        	return false;
        }
        if (start == null) return false; // no gesture, ignore mouse-up
        RVect p = getVFPane().mouseToReal(e);
		float dx = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
        int index=-1;
        // Snaps only to biSelect, so both ends of a liner always lie on the same boundary.
        index = findBoundPoint(p, true, 10*dx);
        if (rbAdd.isSelected()) {
            if (biSelect == null || index < 0 || starti < 0) return false;
            if (start.dist(finish) < 0-5f) return false;
            finish = p;
            finishi = index;
            // Long path is accepted even when both ends are the same point, giving a full loop.
            // Short path needs two distinct points.
            if (rbLong.isSelected() || (starti!=finishi && makeshort)) {
 	            list.add(new LinerItem(biSelect, starti, finishi, matid, makeshort, cbAsTable.isSelected()));
				updateEnabled();
            }
   			repaintView(); // erase highlights
        } else if (rbDelete.isSelected()) {
			repaintView(); // erase highlights
        }
        showStatusMode();
        start = null;
        return true;
    }
    public void drawElement(LinerItem old, LinerItem bi) {
    	Graphics g = getVFPane().getGraphics();
    	try {
    		getViewport().setGraphics(g);
    		g.setXORMode(Viewport.ciFore.getColor());
    		if (old != null) {
    			old.draw(getVFPane(), true);
    		}
    		if (bi != null) {
    			bi.draw(getVFPane(), true);
    		}
    		g.setPaintMode();
    	} finally {
    		g.dispose();
    	}
    }
    public void mouseExited(MouseEvent e) {
    	repaintView();
	}

    /**
     * Rebuilds the bounds whenever outer-boundary data exists but was not included, which covers
     * exbound arriving after init.
     */
    public void mouseMoved(MouseEvent e) {
    	if (!bAddOuter && ZoneData.exbound != null && ZoneData.exbound.length > 0) {
    		addBounds();
    		repaintView();
    	}
        if (getViewport().getMouseTool() != 0) { return; }
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) { return; }
		float dx = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
	    if (rbAdd.isSelected()) {
	        RVect vn = getVFPane().mouseToReal(e);
	        // Uses the unlocked search, which also moves biSelect to the hovered boundary.
	        int i = findBoundPoint(vn, false, 10*dx);
	        if (i < 0) vn= null;
	  		updateHighlightNode(vn);
	    } else if (rbDelete.isSelected() || rbMatID.isSelected()) {
	    	LinerItem btmp = findNearestBeam(getVFPane().mouseToReal(e), 3*dx);
	    	updateHightlightLiner(btmp);
	    }
   }
    /**
     * Runs the hover logic first, then in Add mode snaps the pointer to biSelect. The preview is
     * redrawn only when the snapped index changes.
     */
    public void mouseDragged(MouseEvent me) {
    	mouseMoved(me);

        if (getViewport().getMouseTool() != 0) { return; }
        if ((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0) { return; }
		float dx = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
	    if (rbAdd.isSelected()) {
		    if (start == null) return;
			IVect p = new IVect(me.getX(), me.getY());
			if (finish == null) finish = new RVect();
			getViewport().portToReal(p, finish);
			int index = findBoundPoint(finish, true, 10*dx);
	    	if (finishi != index) updateDrawPath(index);
	    }
    }
    /**
     * Erases the old preview by XOR-redrawing it (skipped while finishi is -1), then draws the new
     * one. An index of -1 draws nothing because drawPolyline returns early.
     */
    public void updateDrawPath(int index) {
    	updateHighlightNode(null);
    	Graphics g = getVFPane().getGraphics();
    	try {
    		getViewport().setGraphics(g);
    		g.setXORMode(getVFPane().getBackgroundColor());
    	   	g.setColor(getVFPane().ciLiners.getColor());
    	   	if (finishi>=0) this.drawPath(g, starti, finishi);
    	   	finishi = index;
    	   	this.drawPath(g, starti, finishi);
    	   	Manager.setStatus("Element: start=" + start + ", finish=" + finish);
    	   	g.setPaintMode();
    	} finally {
    		g.dispose();
    	}
    }
   	/**
   	 * When drawMat is set, each liner's material id is written at its middle vertex.
   	 */
   	public void drawLiners(boolean drawbox, boolean drawMat) {
   		for (int i=0; i<list.size(); i++) {
   			LinerItem b = (LinerItem) list.get(i);
			getViewport().setColor(getVFPane().ciLiners.getColor());
			b.draw(getVFPane(), drawbox);
			if (drawMat) {
				getViewport().setColor(getVFPane().ciReins.getColor());
				getViewport().drawString(""+b.mat, b.center);
			}
		}
		getVFPane().pLegend.addText("Liners:", getVFPane().ciLiners.getColor());
    }
	/**
	 * With fore the outline is closed by starting the pen at the last vertex. Every vertex gets a
	 * marker box whatever fore is.
	 */
	public void drawPolygon(Graphics g, RVect[] pp, boolean fore, int w) {
		if (pp==null) return;
		if (fore == true) {
			getViewport().moveTo(pp[pp.length-1]);
		}
		for (int i=0; i<pp.length; i++) {
			if (fore == true) {
				getViewport().lineTo(pp[i]);
			}
			getViewport().drawBox(pp[i], w);
		}
	}
	/**
	 * delta is the forward step count from starti to finishi. It is wrapped to 0..n-1, and a zero
	 * delta becomes n on the long path. Example: n=10, starti=2, finishi=8, short path. Then
	 * delta=6, 6<5 is false, so b is true and the ends swap. The walk then goes 8,9,0,1,2, which
	 * is 4 steps, not 6.
	 */
	public static void drawPolyline(Viewport vp, RVect[] pp, int starti, int finishi, boolean make_short, float tolfactor, boolean labels) {
		if (starti < 0 || finishi < 0) return;
		boolean b;
		int delta = finishi - starti, i, j=starti, k, max=pp.length;
		if (delta < 0 || (delta == 0 && !make_short)) delta += pp.length;
		// is short path the desired one?
		b = (make_short) ^ (delta < pp.length/2);
		if (b == true) { // no, swap to produce the desired path
			k = starti;
			starti = finishi;
			finishi = k;
		}
		tolfactor *= 0.5f*vp.deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
		// now draw the path
	    k=starti; i=0;
    	try {
    		Graphics2D g = (Graphics2D) vp.g;
    		g.setStroke(Viewport.wideStroke4);
    		// i caps the walk at n+1 steps. The first pass draws a zero-length segment at starti.
    		// A short path with equal ends stops at once, while a long one needs i>0 and so goes
    		// fully round.
    		while(i<=max) {
    			vp.moveTo(pp[k]);
    			vp.lineTo(pp[j]);

    			if (j==finishi && (make_short||i>0)) {
    				break;
    			}

    			// next iteration
    	    	k = j;
    			i++;
    			j = (j+1)%pp.length;
    		}
    	} finally {
    		Graphics2D g = (Graphics2D) vp.g;
    		g.setStroke(Viewport.normalStroke);
    	}
   		vp.drawBox(pp[starti], 3);
   		vp.drawBox(pp[finishi], 3);
    	if (labels) {
    		vp.setColor(Viewport.ciFore.getColor());
    		vp.drawBox(pp[starti], 3);
    		vp.drawBox(pp[finishi], 3);
    	}
	}
	public void drawPath(Graphics g, int starti, int finishi) {
		if (biSelect == null) return;
	    drawPolyline(getViewport(), biSelect.mid, starti, finishi, makeshort, 1.0f, false);
	}
	/**
	 * A full repaint wipes any XOR highlight, so the trackers are cleared first; otherwise the
	 * next update would XOR a stale shape back in.
	 */
	public void drawTools(Graphics g) {
		oldnode = null;
		oldliner = null;
   		try {
	    	Graphics2D get = (Graphics2D)g;
	    	get.setStroke(Viewport.wideStroke2);

	  		getVFPane().pLegend.addText("Boundaries", getVFPane().ciExcavations.getColor());
			getViewport().setColor(getVFPane().ciExcavations.getColor());
			for (int i=0; i<vBounds.size(); i++) {
				this.drawPolygon(g, ((BoundItem)vBounds.get(i)).path, true, 1);
			}
   		} finally {
   	    	Graphics2D get = (Graphics2D)g;
   	    	get.setStroke(Viewport.normalStroke);
   		}
	   	getViewport().setColor(Viewport.ciControl.getColor());
		for (int i=0; i<vBounds.size(); i++) {
			this.drawPolygon(g, ((BoundItem)vBounds.get(i)).mid, false, 1);
		}
		this.drawLiners(false, true);
    }
    /**
     * One dialog and pane, created lazily, are shared by every LinerItem edit.
     */
    static BoxDialog cdd = null;
    /**
     * One pending liner: the boundary snap points it follows, its material id and the segment
     * lengths in force when it was made.
     */
    class LinerItem {
    	RVect[] list;
    	RVect center;
    	boolean shortpath, astable;
    	int mat;
    	float copymin,copymax;

    	/**
    	 * Chooses direction as drawPolyline does, and shortpath is inverted along with any swap.
    	 * Two passes over the same walk follow: the first counts steps to size the array, the
    	 * second copies the points. Example: n=10, start 8, end 2 gives 4 steps and 5 points.
    	 */
    	public LinerItem(BoundItem bi, int indexstart, int indexend, int matID, boolean shortpath, boolean astable) {
    		this.shortpath = shortpath;
    		this.astable = astable;
    		copymin = minlen;
    		copymax = maxlen;
    		boolean shortb;
    		int k, i, j;
    		int max=bi.mid.length;
    		int delta = indexend - indexstart;
    		if (delta < 0 || (!this.shortpath && delta == 0)) delta += max;
    		mat = matID;
    		// is short path the desired one?
    		shortb = this.shortpath ^ (delta < max/2);
    		if (shortb == true) { // no, swap to produce the desired path
    			k = indexstart;
    			indexstart = indexend;
    			indexend = k;
    			this.shortpath = !this.shortpath;
    		}
    		// now count the vertices of the path
    		i = 0; j = indexstart;
    		while(i<=max) {
    			if (j==indexend) {
    				if (this.shortpath == true || i > 0) break;
    			}
    			// next iteration
    			i++;
    			j = (j+1)%bi.mid.length;
    		}
    		list = new RVect[i+1];
    		// now store the path elements
    		i=0; j=indexstart;
    		while(i<=max) {
    			list[i] = bi.mid[j];
    			// center copies the middle entry, for example index 2 of 5, as the anchor for the
    			// material label.
    			if (i==(list.length-1)/2) {center = new RVect(list[i]);}

    			if (j==indexend) {
    				if (this.shortpath == true || i > 0) break;
    			}
    			// next iteration
    			i++;
    			j = (j+1)%bi.mid.length;
    		}
    	}

    	/**
    	 * Only interior vertices are measured, so picking near an end misses. A liner of two
    	 * points returns 1E19 and is never found.
    	 */
    	public float getLinerPointDistance(RVect p) {
			int i,index=0;
			float d=1E19f;
			for (i=1; i<list.length-1; i++) {
				float ci = p.dist(list[i]);
				if (ci < d) { d=ci; index = i; }
			}
    		return d;
    	}
        /**
         * Returns true only when the dialog closed with OK; only then is the entered material
         * written back.
         */
        public boolean edit() {
     		if (cdd == null) {
     			cdd = new BoxDialog(Manager.getMainFrame(), "Liner input", cdp = new LinerItemPane(), true, "linerdata.htm");
     		}
     	    cdp.setup(this);
     	    cdd.setVisible(true);
     	    boolean yes = cdd.result == BoxDialog.RESULT_OKAY;
     	    if (yes == true) {
     	    	cdp.read(this);
     	    }
    		return yes;
        }
    	/**
    	 * Commands are joined with "|". In table mode, table 500 is cleared, filled with every
    	 * path vertex, used to create a beam and cleared again. Otherwise only the two end points
    	 * and the copied length limits are sent. A non-positive mat adds no material clause.
    	 */
    	public String toCommand() {
   			StringBuffer buf = new StringBuffer();
   			int i;
   			if (astable) {
   				buf.append("table 500 delete|");
   				buf.append("; Liner parameters: minlen=" + Convert.floatToString(copymin) + " maxlen=" + 
   						Convert.floatToString(copymax)+ "|");
   				buf.append("table add 500");
   				for (i=0; i<list.length; i++) {
   					buf.append(" " + Convert.floatToString(list[i].x) + "," + Convert.floatToString(list[i].y));
   				}
   				buf.append("|block struct beam create by-table 500");
   				if (mat>0) {
   					buf.append(" mat " + mat);
   				}
   				buf.append("|table 500 delete");
   			} else {
   			buf.append("block struct liner create by-end-points");
   			buf.append(" begin " + Convert.floatToString(list[0].x) + "," + Convert.floatToString(list[0].y));
   			buf.append(" end " + Convert.floatToString(list[list.length-1].x) + "," + Convert.floatToString(list[list.length-1].y));
   			buf.append(" len-max=" + copymax);
   			buf.append(" len-min=" + copymin);
   			if (mat>0) {
   				buf.append(" mat-beam " + mat + " mat-int " + mat);
   			}
   			}
   			return buf.toString();
    	}
    	public String toString() {
    		return toCommand();
    	}
    	/**
    	 * Draws the stored vertices as an open wide polyline and restores the normal stroke even
    	 * if drawing throws.
    	 */
    	public void draw(ViewPane vp, boolean fore) {
    		try {
				Graphics2D g = (Graphics2D) vp.viewport.g;
				g.setStroke(Viewport.wideStroke3);
				vp.viewport.moveTo(list[0]);
				for (int i=1; i<list.length; i++) {
					vp.viewport.lineTo(list[i]);
				}

			} finally {
	    		Graphics2D g = (Graphics2D) vp.viewport.g;
	    		g.setStroke(Viewport.normalStroke);
			}
    	}

    }
    class LinerItemPane extends JPanel implements ActionListener {
    	private InputBox iMat;
    	public LinerItemPane() {
            JPanel2 param = new JPanel2(new GridLayout(1,1));
            param.setBorder(BorderFactory.createTitledBorder("Parameters"));
	            param.add(iMat = new InputBox("Material prop ID", 1, 1, 10, true));
	        setLayout(new BorderLayout());
	        add(param, "East");
    	}
    	public void actionPerformed(ActionEvent ae) {
    		updateEnabled();
    	}
    	public void updateEnabled() {
    	}
    	public void setup(LinerItem p) {
    		if (p==null) return;
     	    iMat.tf.setText("" + p.mat);
    	}
    	/**
    	 * Clamps to 1..50, so 75 becomes 50 and 0 becomes 1.
    	 */
    	public void read(LinerItem p) {
    		if (p==null) return;
    		p.mat = Convert.getInt(iMat.tf.getText());
    		if (p.mat<1) p.mat=1;
    		if (p.mat>50) p.mat=50;
    	}
    }
    /**
     * Turns a boundary polygon into snap points placed inside its edges; the vertices themselves
     * are not snap points. pp must be non-empty.
     */
    class BoundItem {
    	RVect[] path, mid;
    	public BoundItem(RVect[] pp) {
    		path = pp;
        	ArrayList list = new ArrayList();
        	// Starting from the last vertex makes the closing edge, last to first, the first one
        	// split.
        	RVect p = path[path.length-1], np = null;
    		float pi, ci, tol =2*acom.atol;
    		int j, k, max;
    		for (int i=0; i<path.length; i++) {
    			pi = p.dist(path[i]);
    			// Edges not longer than minlen get no points. Otherwise the count is
    			// 1+floor(length/maxlen), capped at 100, at fractions k/(count+1). Example: length
    			// 250, maxlen 100 gives 3 points at 0.25, 0.5 and 0.75.
    			if (p!=null && pi > minlen) {
    				max = 1+(int)(pi / maxlen);
    				max = max>100?100:max;
    				for (k=1; k<=max; k++) {
    					ci = k/(1+(float)max);
    					RVect np0 = new RVect(); np0.add(p, path[i], 1-ci, ci);
    					// A point within 6*atol of the last point kept is dropped, so short
    					// neighbouring pieces do not stack snap points.
    					if (np==null || np0.dist(np) > 3*tol) {
        					list.add(np=np0);
    					}
    				}
    			}
    			p = path[i];
    		}
    		mid = new RVect[list.size()];
    		for (int i=0; i<list.size(); i++) mid[i] = (RVect)list.get(i);
    	}
    }
}
