/*
 * Lets the user draw a profile line on the model view and turn the selected keyword into plot
 * commands. The mouse handlers move three model-space points: two ends and a midpoint handle.
 * alignProfile0, alignProfile1 and translate keep those points consistent, and the start field
 * records whether no line, a line being drawn, or a finished line exists. Picking a node in the
 * Zone/gp or Joints tree, shown one at a time through a card layout, sets picktype and pickcontent
 * in updateSelection. actionPerformed reads those fields and the end points to build the command
 * strings it sends through MakePlot. The trees only get their variable nodes, and the mouse
 * listeners are only registered, when init calls updateTree.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.XYDialog;
import gui.kernel.plot.PlotPane3;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.DataTreeNode;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTree2;
import gui.main.Manager;
import gui.main.tools.plot.MakePlot;
import gui.main.tools.plot.PITNode;
import gui.util.IVect;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class ProfileTool extends VFToolPane implements
    MouseListener, MouseMotionListener, ActionListener,
    TreeSelectionListener
{
static public final String sProfile = "Create Profile";
static public final String sPlot = "Show Plot";
static public final String sClearPlot = "Reset Plot";
static public final String sClear = "Clear Line";

static public final String sProfileTip = "Create a new profile plot from the selected line and keyword";
static public final String sPlotTip = "Show regular plot of current keyword";
static public final String sClearPlotTip = "Clear regular plot";
static public final String sClearTip = "Clear line tool";

static public final char cProfile = 'P';
static public final char cPlot = 'L';
static public final char cClearPlot = 'R';
static public final char cClear = 'L';

static public final String //
sModel = "Zone/gp",
sJoint = "Joints";

static public final String //
sHor = "Horizontal",
sVer = "Vertical",
sFree = "Free";

/**
 * end0r and end1r are the profile ends (A and B) and end2r is the midpoint handle; mouse0r and
 * mouse1r hold the press and drag positions converted to model coordinates.
 */
private RVect end0r, end1r, end2r, mouse0r, mouse1r; // model space
/**
 * These are pixel copies: mouse0i and mouse1i take raw event coordinates, and the end points are
 * recomputed from their model-space values on every paint.
 */
private IVect mouse0i, end0i, end1i, end2i, mouse1i; // screen space
/**
 * Set to -1 when a press lands on no handle, which makes mouseDragged ignore the following drag.
 */
private int endpoint; // which endpoint (0, 1, or 2) did mouse hit
/**
 * Goes to 1 on the first left press, to 2 on the left release in mouseReleased2, and back to 0 on
 * Clear Line; drawTools paints only while it is above zero.
 */
private int start = 0; // starting point already defined (0 = none, 1 = one, 2 = both)

/**
 * Null when no node is selected, "" when a group node with empty content is selected, otherwise
 * the node's toString; actionPerformed treats both null and "" as no keyword.
 */
public String picktype;
public String pickcontent;

public JRadioButton
	rbModel, rbJoint,
	rbHor, rbVer, rbFree,
	rbCross, rbLine, rbBoth;

public JButton2
	bProfile, bPlot, bClear, bClearPlot;

public DataTreeNode tnRootModel;
public DefaultTreeModel dtmModel; // tree for model variables
public JTree tModel; // tree for model variables
public JScrollPane spModel;

public DataTreeNode tnRootJoint;
public DefaultTreeModel dtmJoint; // tree for joint variables
public JTree tJoint; // tree for joint variables
public JScrollPane spJoint;

CardLayout clo;

JPanel2 pTrees;

public ProfileTool() {
	super("Profile Plots");
	setTitle("Create profile plots");
	setHelpFile("profile.htm");
	di.drawblocks.setDefault(1);

	// build mode panel

	JPanel2 pMode = new JPanel2(new GridLayout(2, 1));
	pMode.setBorder(BorderFactory.createTitledBorder("Mode"));
	pMode.add(rbModel = new JRadioButton(sModel, true));
	rbModel.addActionListener(this);
	pMode.add(rbJoint = new JRadioButton(sJoint));
	rbJoint.addActionListener(this);
	// Only one mode can be selected; a JRadioButton's action command defaults to its label, which
	// is what actionPerformed compares against sModel and sJoint.
	new ButtonGroup2(rbModel, rbJoint);

	// build orientation panel

	JPanel2 pOrientation = new JPanel2(new GridLayout(3, 1));
	pOrientation.setBorder(BorderFactory.createTitledBorder("Orientation"));
	pOrientation.add(rbHor = new JRadioButton(sHor));
	rbHor.addActionListener(this);
	pOrientation.add(rbVer = new JRadioButton(sVer));
	rbVer.addActionListener(this);
	pOrientation.add(rbFree = new JRadioButton(sFree));
	rbFree.addActionListener(this);
	new ButtonGroup2(rbHor, rbVer, rbFree);
	// Free is the initial choice, so alignProfile0 and alignProfile1 leave the ends unconstrained
	// until Horizontal or Vertical is picked.
	rbFree.setSelected(true);

	JPanel2 p1 = new JPanel2(new BorderLayout());
	p1.add(pMode, "West");
	p1.add(pOrientation, "East");

	// build button panel

	JPanel2 pButton = new JPanel2(new GridLayout(2, 2));
	pButton.add(bProfile = new JButton2(sProfile, this, sProfileTip, cProfile));
	bProfile.setMargin(0);
	pButton.add(bPlot = new JButton2(sPlot, this, sPlotTip, cPlot));
	bPlot.setMargin(0);
	pButton.add(bClear = new JButton2(sClear, this, sClearTip, cClear));
	bClear.setMargin(0);
	pButton.add(bClearPlot = new JButton2(sClearPlot, this, sClearPlotTip,
			cClearPlot));
	bClearPlot.setMargin(0);

	setLayout(new BorderLayout());
	add(p1, "North");
	add(pButton, "South");

	tModel = new JTree2();
	spModel = new JScrollPane(tModel);
	// Single selection means the last path component in getCurrentNode is the one chosen node.
	tModel.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);

	tJoint = new JTree2();
	spJoint = new JScrollPane(tJoint);
	tJoint.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);

	clo = new CardLayout();
	pTrees = new JPanel2(clo);

	// The card names equal the mode radio labels, so actionPerformed can show a card straight from
	// the command string.
	pTrees.add(sModel, spModel);
	pTrees.add(sJoint, spJoint);
	clo.show(pTrees, sModel);

	tModel.addTreeSelectionListener(this);
	tJoint.addTreeSelectionListener(this);

	// These vectors are allocated once and mostly updated in place by the mouse handlers; mouse0r
	// and mouse1r are replaced by the snapper result.
	mouse0i = new IVect();
	mouse1i = new IVect();
	mouse0r = new RVect();
	mouse1r = new RVect();
	end0r = new RVect();
	end1r = new RVect();
	end2r = new RVect();
	end0i = new IVect();
	end1i = new IVect();
	end2i = new IVect();

	start = 0;

	add(pTrees, "Center");
} // ProfileTool

public boolean useBatch() {
	return false;
}

public boolean useExecute() {
	return false;
}

//-----------------------------getTreeMotion--------------------------------------------------

public static PITNode getTreeMotion() {
	// Text inside angle brackets in the content is what Show Plot extracts as the keyword; for
	// example "x displacement <xdisplacement fill>" yields "xdisplacement fill". Group nodes have
	// empty content, so selecting them leaves picktype as "".
	PITNode tnParent = new PITNode("GP motion", "", 0);
	tnParent
			.add(new PITNode("displacement", "gp <displacement> vectors",
					0));
	tnParent.add(new PITNode("xdisplace", "x displacement <xdisplacement fill>",
			0));
	tnParent.add(new PITNode("ydisplace", "y displacement <ydisplacement fill>",
			0));

	tnParent.add(new PITNode("velocity", "gp <velocity> vectors",
			0));
	tnParent.add(new PITNode("xvelocity", "x velocity <xvelocity fill>",
			0));
	tnParent.add(new PITNode("yvelocity", "y velocity <yvelocity fill>",
			0));
	return tnParent;
}

//-----------------------------getTreeStress--------------------------------------------------

public static PITNode getTreeStress() {
	PITNode tnParent = new PITNode("Stress", "", 0);

	tnParent.add(new PITNode("sxx", "Total xx-stress <sxx fill>",
			0));
	tnParent.add(new PITNode("sxy", "Total xy-stress <sxy fill>",
			0));
	tnParent.add(new PITNode("syy", "Total yy-stress <syy fill>",
			0));
	tnParent.add(new PITNode("szz", "Total zz-stress <szz fill>",
			0));
	tnParent.add(new PITNode("sig1", "Major principal stress <sig1 fill>",
			0));
	tnParent.add(new PITNode("sig2", "Minor principal stress <sig2 fill>",
			0));
	tnParent.add(new PITNode("sstress",
			"Magnitude zone shear stress parallel to line <sstress fill>",
			0));
	tnParent.add(new PITNode("nstress",
			"Magnitude zone stress normal to line <nstress fill>",
			0));
	return tnParent;
}

//-----------------------------getTreeJoints--------------------------------------------------

public static PITNode getTreeJoints() {
	PITNode tnParent = new PITNode("Joints", "", 0);
	// The normal and shear stress entries have no bracketed keyword, so Show Plot falls back to
	// picktype for them.
	tnParent.add(new PITNode("nstress", "joint normal stress",
			0));
	tnParent.add(new PITNode("ndisplace", "joint normal displacement <closure>",
			0));
	tnParent.add(new PITNode("sstress", "joint shear stress",
			0));
	tnParent.add(new PITNode("sdisplace", "joint shear displacement <shear>",
			0));
	// The fluid-flow branch is added only when the configuration reports fluid enabled.
	if (Manager.getConfigInfo().fluid) {
		PITNode tnFlow;
		tnParent.add(tnFlow = new PITNode("Fluid flow", "",
				0));
		tnFlow.add(new PITNode("aperture", "Joint hydraulic <aperture>",
				0));
		tnFlow.add(new PITNode("flow", "Flow rate <flow>",
				0));
		tnFlow.add(new PITNode("velocity", "Fluid flow velocity <fvelocity>",
				0));
		tnFlow.add(new PITNode("pp", "Domain pore pressure <pp>",
				0));
	}
	return tnParent;
}

//-----------------------------ProfileTool.updateTree--------------------------------------------------

public void updateTree() {
	// build model variable tree

	tModel.setModel(dtmModel = new DefaultTreeModel(
			tnRootModel = new DataTreeNode("Model variables", "")));
	// Each call builds a fresh root and model, so the trees are replaced rather than appended to.
	tnRootModel.add(getTreeMotion());
	tnRootModel.add(getTreeStress());

	tJoint.setModel(dtmJoint = new DefaultTreeModel(
			tnRootJoint = new DataTreeNode("Joint variables", "")));
	tnRootJoint.add(getTreeJoints());

	tModel.expandRow(0);
	tJoint.expandRow(0);

	// The mouse listeners are registered here rather than in the constructor, so line editing only
	// starts after init has run.
	addMouseListener(this);
	addMouseMotionListener(this);
} // ProfileTool.updateTree

//-----------------------------ProfileTool.finish--------------------------------------------------

/**
 * Clears the display of any markers added.
 */
public void finish() { 
	super.finish();
	getVFPane().clearDisplay(); // clear plotted data
}

//-----------------------------ProfileTool.computeRange--------------------------------------------------

public void computeRange(RVect rangeMin, RVect rangeMax) {
	// Only the two ends are added to the range; the midpoint always lies between them.
	Math2.expandRange(rangeMin, rangeMax, end0r);
	Math2.expandRange(rangeMin, rangeMax, end1r);
}

//-----------------------------ProfileTool.updateSelection--------------------------------------------------

public DataTreeNode getCurrentNode() {
	// The tree consulted follows the active mode radio button, and the method returns null when
	// that tree has no selection.
	if (rbModel.isSelected()) {
		if (tModel.getSelectionPath() == null)
			return null;
		return (DataTreeNode) tModel.getSelectionPath().getLastPathComponent();
	} else if (rbJoint.isSelected()) {
		if (tJoint.getSelectionPath() == null)
			return null;
		return (DataTreeNode) tJoint.getSelectionPath().getLastPathComponent();
	}
	return null;
}

/**
 * For example, selecting "sxx" sets pickcontent to "Total xx-stress <sxx fill>" and shows
 * picktype, a colon and that content in the status bar.
 */
public void updateSelection() {
	DataTreeNode tn = getCurrentNode();
	if (tn == null) {
		pickcontent = "";
		picktype = null;
	} else {
		pickcontent = tn.content;
		if (pickcontent.equals("")) {
			picktype = "";
		} else {
			picktype = tn.toString();
		}
	}
	// Both the no-selection case and the group-node case leave pickcontent as "", so the user is
	// prompted to select.
	if (pickcontent.equals(""))
		Manager.setStatus("Select information");
	else
		Manager.setStatus(picktype + ":" + pickcontent);
}

//-----------------------------ProfileTool.valueChanged--------------------------------------------------

public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
	updateSelection();
}

//-----------------------------ProfileTool.getDrawString--------------------------------------------------

public String getDrawString() {
	if (rbLine.isSelected())
		return " line";
	if (rbBoth.isSelected())
		return " both";
	return "";
}

//-----------------------------ProfileTool.actionPerformed--------------------------------------------------

public void actionPerformed(ActionEvent actionEvent) {
	String command = actionEvent.getActionCommand();
	// The other tree may hold a different selection, or none, so the pick fields are re-read after
	// switching cards.
	if (command.equals(sModel)) { // if node tree for model
		clo.show(pTrees, sModel);
		updateSelection();
	} else if (command.equals(sJoint)) { // if node tree for joint
		clo.show(pTrees, sJoint);
		updateSelection();
	} else if (command.equals(sClear)) {
		// Only start is reset, which hides the line; the end points keep their values and Create
		// Profile still uses them.
		start = 0;
		repaintView();
	} else if (command.equals(sClearPlot)) {
		getVFPane().clearDisplay();
		repaintView();
	} else if (command.equals(sPlot)) { // show plot
		if (picktype == null || picktype.equals("")) {
			Ui.messageDialog("Alert", "Please first select a keyword to plot");
			return;
		}
		if (this.picktype == null || this.picktype.equals("")) {
			Ui
					.messageDialog("Alert",
							"Please first select a keyword to plot");
		} else {
			String info = this.picktype;
			// Takes the text between the first "<" and the first ">"; "Total sxx ... <sxx fill>"
			// sends "block altplot sxx fill". Without both brackets, info stays picktype.
			int i = this.pickcontent.indexOf("<");
			if (i >= 0) {
				int j = this.pickcontent.indexOf(">");
				if (j >= 0) {
					info = this.pickcontent.substring(i + 1, j);
				}
			}
			MakePlot.makeplot.sendPlotCommand(null, "block altplot " + info);
		}
	} else if (command.equals(sProfile)) {
		if (rbModel.isSelected()) { // if node tree for model
			if (this.picktype == null || this.picktype.equals("")) {
				Ui
						.messageDialog("Alert",
								"Please first select a keyword to plot");
				return;
			}
			// Builds three plot commands joined by "|": clear the pline, set it from end0r to
			// end1r with the value 50, then plot picktype along it. The end points are
			// concatenated through their toString.
			PlotPane3 pp3 = MakePlot.makeplot.getNewPP3(-1);
			String s = "Profile:" + this.picktype;
			MakePlot.makeplot.newPlot(s, pp3);
			MakePlot.makeplot.sendPlotCommand(pp3, "block giicset pline off "
					+ "| block giicset pline " + end0r + " " + end1r + " "
					+ 50 + " "
					+ "| block altplot pen pline 1 " + picktype
					+ " line");
			Manager.getBridgeInfo().commandPush("!showmodelview");
			Ui.messageDialog("Plot", "A new plot has been created:\n" + s);
		} else if (rbJoint.isSelected()) { // if node tree for joint
			if (this.picktype == null || this.picktype.equals("")) {
				Ui
						.messageDialog("Alert",
								"Please first select a keyword to plot");
				return;
			}
			PlotPane3 pp3 = MakePlot.makeplot.getNewPP3(-1);
			String s = "Profile:" + this.picktype;
			MakePlot.makeplot.newPlot(s, pp3);
			// The joint profile passes both end points and the keyword in a single altplot joint
			// command.
			MakePlot.makeplot.sendPlotCommand(pp3, "block altplot " + //
					"joint "
							+ end0r + " " + end1r + " " + picktype);
			Manager.getBridgeInfo().commandPush("!showmodelview");
			Ui.messageDialog("Plot", "A new plot has been created:\n" + s);
		}
	} else if (command.equals(sHor) || command.equals(sVer)) {
		// Rebuilds the ends around the midpoint end2r while keeping the current length. For
		// example, ends (0,0) and (6,8) are 10 apart, so len is 5 and the midpoint is (3,4);
		// Horizontal then gives (-2,4) and (8,4).
		float len = end0r.dist(end1r) / 2.0f;
		RVect newDir;
		if (command.equals(sHor)) { // if horizontal
			newDir = new RVect(len, 0.f);
		} else {
			newDir = new RVect(0.f, len);
		}
		end0r.add(end2r, newDir, 1.f, -1.f);
		end1r.add(end2r, newDir, 1.f, 1.f);
		repaintView();
	}
} // ProfileTool.actionPerformed

//-----------------------------ProfileTool.mousePressed--------------------------------------------------

public void editVertex(String title, IVect m0i, RVect newr) {
	// newr changes only if the user confirms; otherwise the point keeps its value.
	XYDialog xyDialog = new XYDialog(title, newr);
	xyDialog.runDialog();
	if (xyDialog.resultOkay())
		xyDialog.getVector(newr);
}

/** Starts a new profile path. */
public void mousePressed(MouseEvent e) {
	boolean ctrlDown = e.isControlDown();
	boolean rmouse = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

	// Line editing happens only under the default mouse tool; every other case goes to the
	// superclass handler.
	if (getViewport().getMouseTool() == 0) { // default mouse tool
		mouse0i.set(e.getX(), e.getY()); // mouse coordinates in screen space
		getViewport().portToReal(mouse0i, mouse0r); // mouse coordinates in real space
		// On the first left press with no line, the point is snapped unless Ctrl is held, all
		// three points collapse onto it, and later drags move end B.
		if (!rmouse && start == 0) { // if starting point
			if (!ctrlDown)
				mouse0r = getViewport().snapper(mouse0r);
			end0r.set(mouse0r);
			end1r.set(mouse0r);
			end2r.set(mouse0r);
			start = 1;
			repaintView();
			return;
		}
		// The hit test is a square box: the larger axis distance must be below the marker size
		// converted to model units. end0 is checked first, so when handles overlap, endpoint 0
		// wins.
		float markersize = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
		if (Math.max(Math.abs(end0r.x - mouse0r.x), Math.abs(end0r.y - mouse0r.y)) < markersize) { // near endpoint 0
			endpoint = 0;
		} else if (Math.max(Math.abs(end1r.x - mouse0r.x), Math.abs(end1r.y - mouse0r.y)) < markersize) { // near endpoint 1
			endpoint = 1;
		} else if (Math.max(Math.abs(end2r.x - mouse0r.x), Math.abs(end2r.y - mouse0r.y)) < markersize) { // near endpoint 2
			endpoint = 2;
		} else {
			endpoint = -1;
		}

		// A right click opens a coordinate dialog for the picked handle. Editing an end re-aligns
		// the line; editing the midpoint edits a copy and then shifts the whole line by the
		// difference.
		if (rmouse) { // if right click, verify coordinates
			if (endpoint == 0) { // if endpoint 0
				editVertex("End point A:", mouse0i, end0r);
				alignProfile0();
			} else if (endpoint == 1) { // if endpoint 1
				editVertex("End point B:", mouse0i, end1r);
				alignProfile1();
			} else if (endpoint == 2) { // if endpoint 2
				RVect newCenterr = new RVect(end2r);
				editVertex("Mid-point:", mouse0i, newCenterr);
				translate(newCenterr, end2r);
			}
		}
		// A press on a handle is consumed here; any other press falls through to the superclass.
		if (endpoint >= 0) { // if any endpoint picked
			repaintView();
			return;
		}
	}
	super.mousePressed(e);
} // ProfileTool.mousePressed

//-----------------------------ProfileTool.mouseReleased2--------------------------------------------------

public boolean mouseReleased2(MouseEvent e) {
	// A right-button release returns false and leaves start unchanged.
	if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
		return false; // no right mouse
	start = 2;
	repaintView();
	return true;
}

//-----------------------------ProfileTool.alignProfile0--------------------------------------------------

public void alignProfile0() {
	// After end A moves, end B is forced onto A's y (Horizontal) or A's x (Vertical), then the
	// midpoint is recomputed as the average of the ends.
	if (rbHor.isSelected()) { // if horizontal
		end1r.y = end0r.y;
	} else if (rbVer.isSelected()) { // if vertical
		end1r.x = end0r.x;
	}
	end2r.add(end0r, end1r, .5f, .5f);
}

//-----------------------------ProfileTool.alignProfile1--------------------------------------------------

public void alignProfile1() {
	// This mirrors alignProfile0: after end B moves, end A is constrained and the midpoint
	// recomputed.
	if (rbHor.isSelected()) { // if horizontal
		end0r.y = end1r.y;
	} else if (rbVer.isSelected()) { // if vertical
		end0r.x = end1r.x;
	}
	end2r.add(end0r, end1r, .5f, .5f);
}

//-----------------------------ProfileTool.mouseDragged--------------------------------------------------

/* (non-Javadoc)
 * @see java.awt.event.MouseMotionListener#mouseDragged(MouseEvent)
 */
public void mouseDragged(MouseEvent e) {
	if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
		return; // no right mouse
	if (getViewport().getMouseTool() != 0)
		return;
	mouse1i.set(e.getX(), e.getY()); // mouse coordinates in screen space
	getViewport().portToReal(mouse1i, mouse1r); // mouse coordinates in real space
	// Holding Ctrl suppresses snapping, as in mousePressed.
	if ((e.getModifiers() & InputEvent.CTRL_MASK) == 0) {
		mouse1r = getViewport().snapper(mouse1r);
	}

	// While the first line is being drawn, dragging moves end B and re-aligns it against end A.
	if (start == 1) { // if drawing a line
		end1r.set(mouse1r);
		alignProfile1();
		repaintView();
	} else {
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			return; // no right mouse
		// A drag that began away from every handle changes nothing.
		if (endpoint < 0)
			return;
		if (endpoint == 0) { // if endpoint 0
			end0r.set(mouse1r);
			alignProfile0();
		} else if (endpoint == 1) { // if endpoint 1
			end1r.set(mouse1r);
			alignProfile1();
		} else if (endpoint == 2) { // if endpoint 2
			// Moving all three points by the mouse position minus end2r makes the midpoint land
			// exactly on the mouse.
			translate(mouse1r, end2r);
		}
		repaintView();
	}
} // ProfileTool.mouseDragged

//-----------------------------ProfileTool.translate--------------------------------------------------

public void translate(RVect newc, RVect center) {
	// delta is taken before end2r is shifted, which matters when center is end2r itself. For
	// example, newc (5,5) and center (3,4) give delta (2,1), added to each point.
	RVect delta = new RVect();
	delta.sub(newc, center);
	end0r.add(end0r, delta);
	end1r.add(end1r, delta);
	end2r.add(end2r, delta);
}

//-----------------------------ProfileTool.drawProfilePath--------------------------------------------------

/** Draws the "rubber band" line between end0 and end1 of the profile path */
public void drawProfilePath(Graphics g) {
	getViewport().setGraphics(g);

	// The line itself is drawn whenever start is above zero; the handle boxes are drawn only under
	// the default mouse tool.
	getViewport().realToPort(end0r, end0i); // calculate screen coordinates
	getViewport().realToPort(end1r, end1i); // calculate screen coordinates
	g.setColor(Viewport.ciControl.getColor());
	getViewport().drawLine(end0i.x, end0i.y, end1i.x, end1i.y);

	if (getViewport().getMouseTool() != 0)
		return;
	getViewport().realToPort(end2r, end2i);
	g.setColor(Viewport.ciControl.getColor());
	// draw current handle locations
	int markersize = ViewPane.giMarkerBoxSize.getInt();
	// Each box is centred on its point with a side of twice the marker size in pixels, matching
	// the box used by the hit test in mousePressed.
	g.drawRect(end0i.x - markersize, end0i.y - markersize,
			markersize+markersize, markersize+markersize);
	g.drawRect(end1i.x - markersize, end1i.y - markersize,
			markersize+markersize, markersize+markersize);
	g.drawRect(end2i.x - markersize, end2i.y - markersize,
			markersize+markersize, markersize+markersize);
} // ProfileTool.drawProfilePath

public boolean init() {
	// If the superclass init fails, the trees and listeners are never set up.
	if (!super.init())
		return false;
	getVFPane().init();
	updateTree();
	return true;
}

/** Draws the profile path line and handles if tool is turned on. */
public void drawTools(Graphics g) {
	if (start > 0) {
		drawProfilePath(g);
	}
}

} // class ProfileTool
