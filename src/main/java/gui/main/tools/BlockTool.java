/*
 * Lets the user build the outline of a new block as a closed polygon, then turns it into "block
 * create" commands for the model bridge. init asks for a rectangle or circle through BlockDialog
 * and fills the shared vertex table tab with its points. The mouse handlers and the text editor
 * then move, insert or delete vertices in tab, and execute writes the result out. When
 * steady-state fluid flow is configured, the inner FBoundary and FBoundPane classes add an
 * optional far-field mesh. Its grid is rebuilt from tab and the pane's inputs, drawn in the view,
 * and turned into a separate fluid command.
 */
package gui.main.tools;

import gui.kernel.TabNode;
import gui.kernel.Ui;
import gui.kernel.VectTable;
import gui.kernel.plot.CaptionPane;
import gui.kernel.plot.PlotPane;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.TextEditorDialog;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Tool pane that owns the block outline being edited. It also listens to its own buttons and the
 * view's mouse events, so one object holds all of the editing state.
 */
public class BlockTool
	extends VFToolPane
	implements MouseListener, MouseMotionListener, ActionListener {
	
	public static final String sAdd = "Insert/move points";
	public static final String sDelete = "Delete points";
	public static final String sEditValue = "Edit values";
	public static final String sEditValueTip = "Show points in text editor";
	public static final char cEditValue = 'E';
	
	public static final String sFBoundOn = "Add FBoundary";
	public static final String sFBoundEdit = "Edit";
	
	/**
	 * 0 means insert/move and 1 means delete, matching the two radio buttons in actionPerformed.
	 */
	public int editmode = 0;
	/**
	 * Closed list of boundary vertices. It is replaced wholesale by editValues, so do not keep a
	 * reference to it across edits.
	 */
	public VectTable tab;
	
	protected JRadioButton rbAdd, rbDelete;
	protected JButton2 bEditValue;
	
	BlockDialog blockdialog;
	/**
	 * Dialog parameters. The circle flag decides whether execute writes a circle command or the
	 * vertices of tab.
	 */
	BlockObject bo;
	
	JCheckBox cbFBoundOn;
	JButton bFBoundEdit;
	FBoundPane fboundpane;
	FBoundary fbound;
	BoxDialog dFBound;
	
	/**
	 * Static, so every BlockTool instance shares the one text editor dialog and its text.
	 */
	static TextEditorDialog teTable = new TextEditorDialog(
			"Edit boundary points (x y pairs)",
			"Tables (*.dat)", ".dat",
			"editblocktable.htm");
	
	public BlockTool() {
		super("Block");
		setTitle("Create initial block boundary");
		setHelpFile("blocktool.htm");
		
		//--------------------------
		
		di.drawblocks.setDefault(1);
		di.drawtables.setDefault(1);
		
		// Block dialog.
		blockdialog = new BlockDialog();
		// Starting values shown by the first dialog: a 0..10 square, or a circle of radius 10 with
		// 16 segments.
		bo = new BlockObject();
		bo.min.set(0f, 0f);
		bo.max.set(10f, 10f);
		bo.cent.set(0f, 0f);
		bo.rad = 10f;
		bo.n = 16;
		
		// Block tool interface
		JPanel2 pControl = new JPanel2(new GridLayout(2, 1));
		pControl.setBorder(BorderFactory.createTitledBorder("Mode"));
		
		pControl.add(rbAdd = new JRadioButton(sAdd));
		rbAdd.setMnemonic('A');
		rbAdd.addActionListener(this);
		pControl.add(rbDelete = new JRadioButton(sDelete));
		rbDelete.addActionListener(this);
		// Groups the two mode buttons so that selecting one deselects the other.
		new ButtonGroup2(rbAdd, rbDelete);
		
		rbAdd.setSelected(true);
		
		//------------
		
		JPanel2 pFBound = new JPanel2(new GridLayout(2,1));
		pFBound.setBorder(BorderFactory.createTitledBorder("Steady-state fluid flow"));
		
		pFBound.add(cbFBoundOn = new JCheckBox(sFBoundOn));
		cbFBoundOn.addActionListener(this);
		pFBound.add(bFBoundEdit = new JButton(sFBoundEdit));
		bFBoundEdit.addActionListener(this);
		
		//-------------
		
		JPanel2 pOneButton = new JPanel2(new GridLayout(1, 1));
		pOneButton.add(bEditValue = new JButton2(
				sEditValue, this, sEditValueTip, cEditValue));
		
		//--------------------------------------
		
		JPanel2 pControls = new JPanel2(new BorderLayout());
		pControls.add(pControl, BorderLayout.NORTH);
		pControls.add(pFBound, BorderLayout.CENTER);
		
		setLayout(new BorderLayout());
		add(pControls, BorderLayout.NORTH);
		add(pOneButton, BorderLayout.SOUTH);
		
		tab = new VectTable(0);
		
		fbound = new FBoundary();
		fboundpane = new FBoundPane();
		dFBound = new BoxDialog("FBoundary", fboundpane, true, "fboundtool.htm");
	}
		
	public void resetState() {
		tab.clear();
		
		// A new FBoundary drops the old grid and resets every parameter to its default. Text left
		// in the pane's boxes is applied again on the next readInput.
		fbound = new FBoundary();
	}
	
	public boolean init() {
		if (!super.init()) return false;
		
		getVFPane().init();
		
		resetState();
		
		rbAdd.setSelected(true);
		editmode = 0;
		
		// A model that already has blocks can only take another outline when cellspace is on, and
		// the user must confirm it.
		if (Manager.getUdecInfo().getBlockCount() > 0) {
			if (!Manager.getUdecInfo().bCellspace) {
				Ui.warningDialog("Warning", "A second block can not be added without cellspace.\nIf you want to start a new model, cancel or save the current one.");
				return false;
			}
			if (!Ui.confirmDialogYes("Warning", "One or more blocks already exist.\nDo you want to create another block boundary?")) {
				return false;
			}
		}
		
		// Cancelling the dialog aborts init, so the tool does not open and tab stays empty.
		blockdialog.runDialog(bo);
		if (!blockdialog.resultOkay()) return false;
		
		blockdialog.read(bo);
		
		tab.clear();
		tab.closecurve = true;
		if (bo.circle) {
			// The step angle is negative, so vertices run clockwise from angle 0. For n=4, rad=10
			// and centre (0,0) they are (10,0), (0,-10), (-10,0), (0,10).
			float angs = (float) (-Math.PI * 2f / bo.n);
			
			for (int i = 0; i < bo.n; i++) {
				tab.addVertex(
					bo.cent.x + (float) (bo.rad * Math.cos(angs * i)),
					bo.cent.y + (float) (bo.rad * Math.sin(angs * i))
				);
			}
		} else {
			// The rectangle corners follow the same clockwise order as the circle: bottom-left,
			// top-left, top-right, bottom-right.
			tab.addVertex(bo.min.x, bo.min.y);
			tab.addVertex(bo.min.x, bo.max.y);
			tab.addVertex(bo.max.x, bo.max.y);
			tab.addVertex(bo.max.x, bo.min.y);
		}
		
		// The fluid boundary controls are enabled only when fluid is on and the flow type is
		// steady; any other flow type disables them.
		boolean isDrained = Manager.getConfigInfo().fluid;
		if (isDrained && (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_STEADY)) {
			isDrained = true;
		} else {
			isDrained = false;
		}
		
		cbFBoundOn.setSelected(false);
		cbFBoundOn.setEnabled(isDrained);
		bFBoundEdit.setEnabled(isDrained);
		
		getVFPane().resetView();
		
		updateStatus();
		
		return true;
	}
	
	public void updateStatus() {
		if (rbAdd.isSelected()) {
			Manager.setStatus("Use the mouse to add or move points.");
		} else {
			Manager.setStatus("Use the mouse to delete points.");
		}
	}
	
	public boolean useBatch() {
		return false;
	}
	
	/**
	 * Used to fit the view. computeInfoForce refreshes the table before its range is taken. When
	 * the fluid boundary is on, the inputs are re-read so the grid, which extends beyond the
	 * block, is included.
	 */
	public void computeRange(RVect min, RVect max) {
		tab.computeInfoForce();
		tab.computeRange(min, max);
		
		if (cbFBoundOn.isSelected()) {
			fboundpane.readInput();
			fbound.computeRange(min, max);
		}
	}
	
	public void cancel() {
	}
	
	/**
	 * Pushes commands in order: config, then rounding and edge commands (first block only), then
	 * block create, then the optional fluid command. The model data is requested last.
	 */
	public void execute() {
		// Set the config if this is the first block.
		if (Manager.getUdecInfo().getBlockCount() == 0) {
			Manager.getBridgeInfo().commandPush(Manager.getConfigInfo().toCommand() + "");
		}
		
		// Use these only if this is the first block.
		if (Manager.getUdecInfo().getBlockCount() == 0) {
			Manager.getBridgeInfo().commandPush(bo.getCommandRound());
			Manager.getBridgeInfo().commandPush(bo.getCommandEdge());
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("block create");
		if (bo.circle) {
			// A circle is sent as centre, radius and segment count, so vertices shown in tab are
			// not sent for it. For example: "block create circle 0.0,0.0 10.0 16".
			sb.append(" circle " + bo.cent.x + "," + bo.cent.y + " " + bo.rad + " " + bo.n);
		} else {
			sb.append(" polygon");
			for (TabNode nd = tab.getStart(); nd != null; nd = nd.getNext()) {
				sb.append(" " + Convert.floatToString(nd.v.x) + "," + Convert.floatToString(nd.v.y));
			}
			// corner-angle is added only for polygons, and only when a positive maximum angle was
			// entered in the fluid pane.
			if (fbound.maxang > 0f) {
				sb.append(" corner-angle " + fbound.maxang);
			}
		}
		Manager.getBridgeInfo().commandPush(sb + "");
		
		if (cbFBoundOn.isSelected()) {
			fboundpane.execute();
		}
		
		Manager.getBridgeInfo().requestModelData();
	}
	
	public void actionPerformed(ActionEvent ae) {
		// Deal with the checkbox for fluid.
		if ((ae.getSource() == cbFBoundOn) && cbFBoundOn.isSelected()) {
			getVFPane().resetRange();
			editFBound();
			return;
		}
		
		String ac = ae.getActionCommand();
		
		if (ac.equals(sAdd)) {
			editmode = 0;
			getVFPane().resetMouseTool();
		}
		
		else if (ac.equals(sDelete)) {
			editmode = 1;
			getVFPane().resetMouseTool();
		}
		
		else if (ac.equals(sEditValue)) {
			editValues();
		}
		
		else if (ac.equals(sFBoundEdit)) {
			editFBound();
		}
		
		updateStatus();
		repaintView();
	}
	
	//-----------------------------------------------------------------------------------
	// Start Edit
	
	public void editFBound() {
		// Always read.
		fboundpane.readInput();
		
		dFBound.setVisible(true);
		if (!dFBound.resultOkay()) return;
		
		getVFPane().resetRange();
	}
	
	/**
	 * Shows tab as "x y" lines, then parses the edited text into a new table. It repeats until
	 * every line parses or the user accepts the bad ones, and it swaps the table in only at the
	 * end.
	 */
	public void editValues() {
		teTable.tep.ta.setText("");
		for (TabNode nd = tab.getStart(); nd != null; nd = nd.getNext()) {
			teTable.tep.ta.append("" + nd.v.x + " " + nd.v.y + "\n");
		}
		
		VectTable tabtemp;
		
		// Loop until the user either gets it right or chooses to ignore it.
		while (true) {
			StringBuffer badlineno = new StringBuffer();
			
			//-------------------------------------
			
			// Create the dialog.  Cancel leaves the table alone.
			if (!teTable.runDialog(null)) return;
			
			// Copy text from the text editor to the real table.
			tabtemp = new VectTable();
			tabtemp.closecurve = true;
			
			String s = teTable.tep.ta.getText();
			
			int startline = 0;
			int i = 0, lineno = 0;
			// Splits on newlines by hand. Empty lines are skipped and not counted, so reported
			// line numbers count only non-empty lines. For "1 2\n\nx 3" the bad line is reported
			// as 2.
			for (i = 0; i < s.length(); i++) {
				if (s.charAt(i) != '\n') continue;
				
				// Now checked this line.  Varify that something is here.
				if (i > startline) {
					lineno++;
					if (!tabtemp.parseAddPoint(s.substring(startline, i))) {
						badlineno.append(" " + lineno);
					}
				}
				
				startline = i + 1;
			}
			
			// Handles a final line that has no trailing newline.
			if (i > startline) {
				lineno++;
				if (!tabtemp.parseAddPoint(s.substring(startline, i))) {
					badlineno.append(" " + lineno);
				}
			}
			
			//----------------------------------
			
			// If there is not complaint, leave.  Otherwise confirm.
			if (badlineno.length() == 0) {
				break;
			}
			
			if (Ui.confirmDialogYes(
					"Parsing error",
					"There were bad numeric formats on line(s):" + badlineno + ".\n" +
					"If you continue these point will be ignored and lost.\n" +
					"Do you want to continue?")) {
				break;
			}
			
			//----------------------------------
			
			// If we reach here, we are retrying an edit on the points.
		}
		
		tab = tabtemp;
		// An edited table is always written as a polygon, even if it began as a circle.
		bo.circle = false;
		getVFPane().resetView();
		repaintView();
	}
	
	// End Edit
	//------------------------------------------------------------------------------
	
	int mousex0 = 0, mousey0 = 0;
	TabNode dragnode = null;
	
	//------------------------------------------------------------------------------
	
	public void drawTable(Graphics g) {
		Color col = null;
		
		// For now, only draw control points in view mode.
		if (getViewport().getMouseTool() == 0) {
			col = Viewport.ciControl.getColor();
		}
		
		tab.draw(getViewport(), getVFPane().ciBlocks.getColor(), col);
	}
	
	public void mouseClicked(MouseEvent me) {
		if (getViewport().getMouseTool() == 0) {
			mousex0 = me.getX();
			mousey0 = me.getY();
			dragnode = tab.pickNode(getViewport(), mousex0, mousey0, ViewPane.giMarkerBoxSize.getInt());
			
			// If we pick a node, we are now manualy specifying a polygon.
			if (dragnode != null) {
				bo.circle = false;
			}
			
			// Right-click will call edit dialog for a chosen point.
			if ((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
				if (dragnode != null) {
					if (Ui.editRVectDialog("Point", me.getX(), me.getY(), dragnode.v, null)) {
						repaintView();
					}
					return;
				}
			}
		}
		
		super.mouseClicked(me);
	}
	
	public void mousePressed(MouseEvent me) {
		if (getViewport().getMouseTool() == 0) {
			mousex0 = me.getX();
			mousey0 = me.getY();
			dragnode = tab.pickNode(getViewport(), mousex0, mousey0, ViewPane.giMarkerBoxSize.getInt());
			
			// If we pick a node.
			if (dragnode != null) {
				bo.circle = false;
			}
			
			// Start dragging a point (possibly sticky).
			if ((me.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
				switch (editmode) {
					
					// Move/Insert
					case 0:
						if (dragnode != null) {
							moveNode(dragnode, me);
						} else {
							// addNode sets dragnode to the new vertex, so the drag that follows
							// moves the point just inserted.
							if (addNode(dragnode, me)) {
								bo.circle = false;
							}
						}
						return;
					
					// Delete
					case 1:
						if (dragnode != null) {
							deleteNode(dragnode);
						}
						return;
						
				}
			}
		}
		
		super.mousePressed(me);
	}
	
	/**
	 * Moves the vertex picked at mouse press on each drag event. moveNode does nothing when the
	 * press hit no vertex.
	 */
	public void mouseDragged(MouseEvent me) {
		// Dragging is ignored when not in move mode.
		if (getViewport().getMouseTool() != 0) return;
		if (editmode != 0) return;
		
		mousex0 = me.getX();
		mousey0 = me.getY();
		moveNode(dragnode, me);
	}
	
	/**
	 * The grid depends on the vertex positions, so it is rebuilt once when the drag ends rather
	 * than on every move.
	 */
	public boolean mouseReleased2(MouseEvent me) {
		// Recompute grid points (if fluid).
		if (cbFBoundOn.isSelected()) {
			fbound.buildGrid();
		}
		
		repaintView();
		return true;
	}
	
	public void mouseMoved(MouseEvent me) {
		if (getViewport().getMouseTool() != 0) return;
		drawBox(me);
	}
	
	public void mouseEntered(MouseEvent me) {
		if (getViewport().getMouseTool() != 0) return;
		drawBox(me);
	}
	
	public void mouseExited(MouseEvent me) {
		repaintView();
	}
	
	/**
	 * Not read by any code shown here.
	 */
	protected boolean enableAddToEnd = true;
	
	/**
	 * The node argument is overwritten. The nearest edge within one marker box of the last press
	 * is looked up in world units, and the new vertex is inserted after that edge's node.
	 */
	public boolean addNode(TabNode node, MouseEvent me) {
		IVect iv = new IVect(this.mousex0, this.mousey0);
		RVect v = new RVect();
		float d = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
		
		getViewport().portToReal(iv, v);
		
		node = tab.findTableEdge(v, d, true);
		if (node == null) {
			return false;
		}
		
		node = tab.insertVertexAfterNode(node, v.x, v.y);
		
		this.dragnode = node;
		return true;
	}
	
	public void deleteNode(TabNode node) {
		if (node == null) return;
		tab.deleteVertex(node);
		repaintView();
	}
	
	IVect ivOld = null;
	
	/**
	 * Draws a hover box in XOR mode, so redrawing the old box erases it. The box marks a vertex
	 * under the mouse or, in insert mode, a point on a nearby edge.
	 */
	public void drawBox(MouseEvent me) {
		this.mousex0 = me.getX();
		this.mousey0 = me.getY();
		
		IVect iv = null;
		
		// Check existing nodes.
		TabNode node = tab.pickNode(getViewport(), mousex0, mousey0, ViewPane.giMarkerBoxSize.getInt());
		if (node != null) {
			iv = new IVect();
			getViewport().realToPort(node.v, iv);
		}
		
		// If we are in 'add' mode...
		if ((iv == null) && (editmode == 0)) {
			IVect ivtemp = new IVect(mousex0, mousey0);
			float d = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
			RVect v = new RVect();
			
			getViewport().portToReal(ivtemp, v);
			
			node = tab.findTableEdge(v, d, true);
			if (node != null) iv = ivtemp;
		}
		
		// If the box position has not changed, returns early, because redrawing would erase the
		// current box.
		if ((ivOld != null) && (iv != null) &&
		    (ivOld.x == iv.x) && (ivOld.y == iv.y)) {
			return;
		}
		
		Graphics g = getVFPane().getGraphics();
		try {
			getViewport().setGraphics(g);
			g.setXORMode(getVFPane().getBackgroundColor());
			
			int sz = ViewPane.giMarkerBoxSize.getInt();
			
			if (ivOld != null) {
				g.drawRect(ivOld.x - sz, ivOld.y - sz, sz + sz, sz + sz);
			}
			
			if (iv != null) {
				g.drawRect(iv.x - sz, iv.y - sz, sz + sz, sz + sz);
			}
			
			g.setPaintMode();
		} finally {
			g.dispose();
		}
		
		ivOld = iv;
	}
	
	/**
	 * Erases the outline with an XOR draw, moves the vertex, then draws the outline again. Ctrl
	 * snaps the vertex to a point from ZoneData.findGp when one is found; otherwise the viewport's
	 * snapper adjusts it.
	 */
	public void moveNode(TabNode node, MouseEvent me) {
		if (node == null) return;
		
		Graphics g = getVFPane().getGraphics();
		try {
			getViewport().setGraphics(g);
			g.setXORMode(getVFPane().getBackgroundColor());
			
			drawTable(g);
			
			node.v = getVFPane().mouseToReal(me);
			
			if ((me.getModifiers() & InputEvent.CTRL_MASK) != 0) {
				RVect nd = ZoneData.findGp(node.v);
				if (nd != null) node.v = nd;
			} else {
				getViewport().snapper(node.v);
			}
			
			drawTable(g);
			
			g.setPaintMode();
		} finally {
			g.dispose();
		}
	}
	
	// End Mouse Handlers
	//-----------------------------------------------------------------------------
	
	public void repaintView() {
		getVFPane().repaintView();
		// A full repaint wipes any XOR box, so the old position is cleared to stop drawBox from
		// drawing a stale box when it tries to erase.
		ivOld = null;
	}
	
	public void drawTools(Graphics g) {
		if (cbFBoundOn.isSelected()) {
			fbound.drawAll(getVFPane());
		}
		
		drawTable(g);
		
		getVFPane().pLegend.addText("Block boundary", getVFPane().ciBlocks.getColor());
	}
	
	//-----------------------------------------------------------------------------
	
	public class FBoundary {
		public float k11, k12, k22;
		public float pp, pxgrad, pygrad;
		public float radius;
		public float rat;
		public int numrad;
		public float maxang;
		
		public RVect grid[][];
		
		public void resetState() {
			k11 = 0f;
			k12 = 0f;
			k22 = 0f;
			pp = 0f;
			pxgrad = 0f;
			pygrad = 0f;
			
			radius = 0f;
			rat = 1f;
			numrad = 2;
			maxang = 0f;
			
			grid = null;
		}
		
		public FBoundary() {
			resetState();
		}
		
		public void computeRange(RVect min, RVect max) {
			if (grid == null) return;
			
			for (int i = 0; i < grid.length; i++) {
				for (int j = 0; j < grid[i].length; j++) {
					Math2.expandRange(min, max, grid[i][j]);
				}
			}
		}
		
		// The grid stays null if there is no radius or no block.
		public void buildGrid() {
			grid = null;
			if (radius <= 0f) return;
			
			// Can't do this if there is no block.
			if (tab.getStart() == null) return;
			
			RVect min = new RVect(1e9f, 1e9f);
			RVect max = new RVect(-1e9f, -1e9f);
			RVect cent = new RVect();
			
			int si = 0;
			for (TabNode nd = tab.getStart(); nd != null; nd = nd.getNext()) {
				si++;
				cent.add(cent, nd.v, 1f, 1f);
				Math2.expandRange(min, max, nd.v);
			}
			cent.scale(1f / si);
			
			//------------------------------------
			
			// Compute distances.
			
			// 1, a,  a^2, a^3,  a^4,  ... a^n   n elements.
			float a;
			// With ratio 1 the rings are evenly spaced, t = i/numrad. Otherwise a = rat^numrad -
			// 1, so the ring spacing grows by the ratio from the block outward.
			if (rat == 1f) {
				a = 1f;
			} else {
				a = (float) (Math.pow(rat, numrad) - 1f);
			}
			
			//-----------------------------------
			
			int inode = 0;
			
			// A positive maximum angle replaces the vertices with a denser set, so si is recounted
			// to size the grid to match.
			VectTable tempTab = tab;
			if (maxang > 0f) {
				tempTab = interpolateAngles(tab, cent, maxang);
				
				// Count the interpolated vertices.
				si = 0;
				for (TabNode nd = tempTab.getStart(); nd != null; nd = nd.getNext()) {
					Math2.expandRange(min, max, nd.v);
					si++;
				}
			}
			
			grid = new RVect[si][numrad + 1];
			
			for (TabNode nd = tempTab.getStart(); nd != null; nd = nd.getNext()) {
				// dis = radius/|v-cent| - 1, and each point is v + dis*t*(v-cent). At t=1 this
				// lands exactly at distance radius. For a vertex 5 from the centre and radius 20,
				// dis is 3 and t=1 gives 5+15=20. With rat=2 and numrad=2, t runs 0, 1/3, 1.
				float dis = radius / nd.v.dist(cent) - 1;
				
				float p = 1f;
				
				for (int i = 0; i < numrad + 1; i++) {
					float t;
					
					if (rat == 1f) {
						t = (i + 0f) / numrad;
					} else {
						t = (p - 1) / a;
						p *= rat;
					}
					
					grid[inode][i] = new RVect();
					grid[inode][i].add(nd.v, cent, 1f + dis * t, -dis * t);
				}
				inode++;
			}
		}
		
		/**
		 * Starts from the end vertex, so the closing segment end to start comes first. Each
		 * original vertex is output once, followed by the points interpolated toward the next
		 * vertex.
		 */
		public VectTable interpolateAngles(VectTable oldtab, RVect cent, float maxang) {
			VectTable newtab = new VectTable();
			
			TabNode last = oldtab.getEnd();
			RVect lastact = new RVect();
			RVect lastref = last.v;
			
			RVect act = new RVect();
			RVect ref = new RVect();
			ref.add(lastref, cent, 1f, -1f);
			
			for (TabNode nd = oldtab.getStart(); nd != null; nd = nd.getNext()) {
				lastact = act;
				act = nd.v;
				
				lastref = ref;
				ref = new RVect();
				ref.add(act, cent, 1f, -1f);
				
				// The angle is called 'theta' and is returned in degrees.
				float theta = (float) (Math.acos(Math.abs(lastref.dot(ref)) / (lastref.abs() * ref.abs())) * 180 / Math.PI);
				
				// Gives 1, meaning no extra points, when theta is below maxang. For theta=30 and
				// maxang=10 it gives 4, placing points at 1/5 through 4/5 of the segment.
				int ninterpolate = (int) Math.floor(theta / maxang + 1);
				
				newtab.addVertex(last.v.x, last.v.y);
				if (ninterpolate > 1) {
					RVect nv = new RVect();
					for (int i = 1; i <= ninterpolate; i++) {
						float fwdref = i / (ninterpolate + 1f);
						nv.add(last.v, act, 1f - fwdref, fwdref);
						newtab.addVertex(nv.x, nv.y);
					}
				}
				
				last = nd;
			}
			
			return newtab;
		}
		
		/**
		 * Draws one radial line per grid row, then each ring. Each ring starts at the last row so
		 * the loop closes back to the first.
		 */
		public void drawAll(PlotPane plane) {
			if (grid == null) return;
			
			plane.pLegend.addText("Fluid boundary grid", Color.cyan);
			plane.viewport.setColor(Color.cyan);
			
			for (int i = 0; i < grid.length; i++) {
				plane.viewport.moveTo(grid[i][0]);
				
				for (int j = 1; j < numrad + 1; j++) {
					plane.viewport.lineTo(grid[i][j]);
				}
			}
			
			for (int j = 0; j < numrad + 1; j++) {
				plane.viewport.moveTo(grid[grid.length - 1][j]);
				
				for (int i = 0; i < grid.length; i++) {
					plane.viewport.lineTo(grid[i][j]);
				}
			}
		}
		
		/**
		 * Returns null when there is no radius, so no fluid command is pushed. Values still at
		 * their resetState defaults are left out of the command.
		 */
		public String createCommand() {
			StringBuffer sb = new StringBuffer();
			if (radius <= 0f) {
				return null;
			}
			sb.append("block fluid far-field");
			if (k11 != 0f) sb.append(" perm-xx " + k11);
			if (k12 != 0f) sb.append(" perm-xy " + k12);
			if (k22 != 0f) sb.append(" perm-yy " + k22);
			if (pp != 0f) sb.append(" pore-pressure " + pp);
			if (pxgrad != 0f) sb.append(" grad-x " + pxgrad);
			if (pygrad != 0f) sb.append(" grad-y " + pygrad);
			
			if (radius != 0f) sb.append(" mesh-radius " + radius);
			if (rat != 1f) sb.append(" mesh-ratio " + rat);
			if (numrad != 2) sb.append(" mesh-elements " + numrad);
			return sb.toString();
		}
	}
	
	public class FBoundPane extends JPanel implements FocusListener, ActionListener {
		InputBox ibRad, ibRat, ibNum, ibAng;
		InputBox ibK11, ibK12, ibK22;
		InputBox ibPP, ibPGradX, ibPGradY;
		StringBuffer sbError;
		
		public FBoundPane() {
			super();
			
			JPanel2 pMesh = new JPanel2(new GridLayout(4, 1));
			{
				pMesh.setBorder(BorderFactory.createTitledBorder("Mesh"));
				
				pMesh.add(ibRad = new InputBox("Radius", 2, 2, 10, true));
				ibRad.tf.addFocusListener(this);
				pMesh.add(ibRat = new InputBox("Ratio", 2, 2, 10, true));
				ibRat.tf.addFocusListener(this);
				pMesh.add(ibNum = new InputBox("NumRadial", 1, 2, 10, true));
				ibNum.tf.addFocusListener(this);
				pMesh.add(ibAng = new InputBox("MaxAngle", 2, 2, 10, true));
				ibAng.tf.addFocusListener(this);
			}
			
			JPanel2 pPerm = new JPanel2(new GridLayout(3, 1));
			{
				pPerm.setBorder(BorderFactory.createTitledBorder("Permeability tensor"));
				
				pPerm.add(ibK11 = new InputBox("Perm-xx", 2, 2, 10, true));
				ibK11.tf.addFocusListener(this);
				pPerm.add(ibK12 = new InputBox("Perm-xy", 2, 2, 10, true));
				ibK12.tf.addFocusListener(this);
				pPerm.add(ibK22 = new InputBox("Perm-yy", 2, 2, 10, true));
				ibK22.tf.addFocusListener(this);
			}
			
			JPanel2 pPressure = new JPanel2(new GridLayout(3, 1));
			{
				pPressure.setBorder(BorderFactory.createTitledBorder("Fluid Pressure"));
				
				pPressure.add(ibPP = new InputBox("Pore-pres", 2, 2, 10, true));
				ibPP.tf.addFocusListener(this);
				pPressure.add(ibPGradX = new InputBox("Grad-x", 2, 2, 10, true));
				ibPGradX.tf.addFocusListener(this);
				pPressure.add(ibPGradY = new InputBox("Grad-y", 2, 2, 10, true));
				ibPGradY.tf.addFocusListener(this);
			}
			
			setLayout(new BorderLayout());
			add(pMesh, BorderLayout.NORTH);
			add(pPerm, BorderLayout.CENTER);
			add(pPressure, BorderLayout.SOUTH);
		}
		
		/**
		 * Not called by any code shown here.
		 */
		public void setInputFloat(InputBox ib, float v, float def) {
			if ((v == def) || (def != 0)) {
				ib.tf.setText("");
			} else {
				ib.tf.setText("" + v);
			}
		}
		
		public void setInputInt(InputBox ib, int v, int def) {
			if ((v == def) || (def == 0)) {
				ib.tf.setText("");
			} else {
				ib.tf.setText("" + v);
			}
		}
		
		/**
		 * Parses every box into fbound, keeping the old value when a box is empty or bad, then
		 * rebuilds the grid and repaints. Returns false if any box gave an error, although valid
		 * boxes have already been applied.
		 */
		public boolean readInput() {
			sbError = new StringBuffer();
			
			fbound.radius = readFloat(ibRad, fbound.radius, 0f, 1e19f);
			// Allowed ranges: radius 0 to 1e19, ratio 0.1 to 10, radial count 1 to 1000, angle 0
			// to 360 degrees.
			fbound.rat = readFloat(ibRat, fbound.rat, 0.1f, 10f);
			fbound.numrad = readInt(ibNum, fbound.numrad, 1, 1000);
			fbound.maxang = readFloat(ibAng, fbound.maxang, 0, 360);
			
			fbound.k11 = readFloat(ibK11, fbound.k11);
			fbound.k12 = readFloat(ibK12, fbound.k12);
			fbound.k22 = readFloat(ibK22, fbound.k22);
			fbound.pp = readFloat(ibPP, fbound.pp);
			fbound.pxgrad = readFloat(ibPGradX, fbound.pxgrad);
			fbound.pygrad = readFloat(ibPGradY, fbound.pygrad);
			
			fbound.buildGrid();
			repaintView();
			
			return (sbError.length() == 0);
		}
		
		public float readFloat(InputBox ib, float def) {
			return readFloat(ib, def, -1e19f, 1e19f);
		}
		
		/**
		 * An empty box keeps def without logging an error. An out-of-range or unparsable value
		 * logs a message in sbError and also returns def.
		 */
		public float readFloat(InputBox ib, float def, float min, float max) {
			if (ib.tf.getText().equals("")) return def;
			
			try {
				float v = Convert.getFloatExcept(ib.tf.getText());
				if ((v < min) || (v > max)) {
					sbError.append("Bad Range: " + ib.l.getText() + "=" + ib.tf.getText() + " ?\n");
				} else {
					return v;
				}
			} catch (NumberFormatException e) {
				sbError.append("Bad Value: " + ib.l.getText() + "=" + ib.tf.getText() + " ?\n");
			}
			return def;
		}
		
		public int readInt(InputBox ib, int def, int min, int max) {
			if (ib.tf.getText().equals("")) return def;
			
			try {
				int v = Convert.getIntExcept(ib.tf.getText());
				if ((v < min) || (v > max)) {
					sbError.append("Bad Range: " + ib.l.getText() + "=" + ib.tf.getText() + " ?\n");
				} else {
					return v;
				}
			} catch (NumberFormatException e) {
				sbError.append("Bad Value: " + ib.l.getText() + "=" + ib.tf.getText() + " ?\n");
			}
			return def;
		}
		
		/**
		 * Enables the input boxes while the fluid checkbox is selected and disables them
		 * otherwise.
		 */
		public void updateEnabled() {
			boolean EN = cbFBoundOn.isSelected();
			
			ibRad.setEnabled(EN);
			ibRat.setEnabled(EN);
			ibNum.setEnabled(EN);
			
			ibK11.setEnabled(EN);
			ibK12.setEnabled(EN);
			ibK22.setEnabled(EN);
			
			ibPP.setEnabled(EN);
			ibPGradX.setEnabled(EN);
			ibPGradY.setEnabled(EN);
		}
		
		public void actionPerformed(ActionEvent ae) {
			updateEnabled();
			updateStatus();
		}
		
		public void focusGained(FocusEvent fe) {
		}
		
		/**
		 * Leaving any field re-reads all of them and refits the view, so the grid follows each
		 * edit without pressing OK.
		 */
		public void focusLost(FocusEvent fe) {
			readInput();
			getVFPane().resetRange();
		}
		
		/**
		 * Pushes the fluid command only when createCommand produced one, that is when a positive
		 * radius is set.
		 */
		public void execute() {
			String s = fbound.createCommand();
			if (s != null) {
				Manager.getBridge().commandPush(s);
			}
		}
	}
}
