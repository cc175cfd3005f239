/*
 * Lets the user build a working list of new beam elements in a plot view, then sends them to the
 * model as commands. Mouse handlers add elements by press-drag-release, delete them by click, and
 * edit them in edit mode, either one element, one node or all nodes near a point. Drag feedback is
 * drawn in XOR mode straight onto the pane. The fields oldnode and oldelement record which marker
 * is currently drawn, so that the next draw of the same shape erases it. execute pushes one
 * command per listed item, then requests fresh model data and empties the list, while cancel
 * restores the saved beam materials.
 */
package gui.main.tools.struct;

import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.tools.ModelBridgeInfo;
import gui.main.tools.VFPane;
import gui.main.tools.VFToolPane;
import gui.util.IVect;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Adds beam/struct elements.
 * 
 */
public class BeamTool extends VFToolPane implements ActionListener {
	public static final String sClear = "Clear all";
	public static final String sClearTip = "Clear all beams";
	public static final char cClear = 'C';
	public static final String sAdd = "Add";
	public static final String sDelete = "Delete";
	public static final String sEdit = "Edit";
	public static final String sDefProp = "Use default";
	public static final String sMoveOne = "Move one";
	public static final String sMoveAll = "Move all";

	/**
	 * Press point of the current gesture, reset to null when the mouse is released; in Move one
	 * edit it is instead the node at the far end of the picked element.
	 */
	RVect start;
	RVect finish;
	/**
	 * Move all drag state: finish2 holds the endpoint objects of the listed beams, and start2
	 * holds their opposite ends, paired with finish2 by index in the drag loops.
	 */
	RVect[] start2;
	RVect[] finish2;
	JRadioButton rbAdd;
	JRadioButton rbDelete;
	JRadioButton rbEdit;
	JRadioButton rbMoveOne;
	JRadioButton rbMoveAll;
	JButton2 bInput;
	JButton2 bClear;

	/**
	 * Raw list whose entries are cast to BeamItem everywhere; its size drives which controls
	 * updateEnabled turns on.
	 */
	ArrayList list; // working list of new elements

	// old stuff for interactive move | delete
	BeamItem oldelement;
	/**
	 * Node marker and element highlight currently XOR-drawn on the pane; null when nothing is
	 * drawn.
	 */
	RVect oldnode;


	public BeamTool() {
		super("Beam");
		setTitle("Create Beam/Struct elements");
		setHelpFile("beamtool.htm");

		// set drawings for beam / struct dialog
		di.drawblocks.setDefault(1);
		di.drawzones.setDefault(1);
		di.drawliners.setDefault(1);
		di.drawrockbolts.setDefault(1);
		di.drawcables.setDefault(1);
		di.drawsupports.setDefault(1);
		di.drawreins.setDefault(1);
		di.fillzones.setDefault(1);

		// Created before updateEnabled runs at the end of the constructor, which reads its size.
		list = new ArrayList();

		// pRB | pOptions | pAction
		JPanel2 pRB = new JPanel2(new GridLayout(3, 1));
		pRB.setBorder(BorderFactory.createTitledBorder("Modes"));
		// Add starts selected, matching updateEnabled, which forces Add whenever the list is
		// empty.
		pRB.add(rbAdd = new JRadioButton(sAdd, true));
		rbAdd.addActionListener(this);
		pRB.add(rbDelete = new JRadioButton(sDelete));
		rbDelete.addActionListener(this);
		pRB.add(rbEdit = new JRadioButton(sEdit));
		rbEdit.addActionListener(this);
		new ButtonGroup2(rbAdd, rbDelete, rbEdit);

		JPanel2 pLeft = new JPanel2(new BorderLayout());
		pLeft.add(pRB, BorderLayout.NORTH);

		// pOptions2
		JPanel2 pOptions2 = new JPanel2(new GridLayout(2, 1));
		pOptions2.setBorder(BorderFactory.createTitledBorder("Group"));
		pOptions2.add(rbMoveOne = new JRadioButton(sMoveOne, true));
		rbMoveOne.addActionListener(this);
		pOptions2.add(rbMoveAll = new JRadioButton(sMoveAll));
		rbMoveAll.addActionListener(this);
		new ButtonGroup2(rbMoveOne, rbMoveAll);

		JPanel2 pAction = new JPanel2(new BorderLayout());
		pAction.add(pOptions2, BorderLayout.NORTH);

		JPanel2 pTool = new JPanel2(new BorderLayout());
		pTool.add(pLeft, BorderLayout.NORTH);
		pTool.add(pAction, BorderLayout.SOUTH);

		JPanel2 pButtons = new JPanel2(new GridLayout(3, 1));
		pButtons.add(bInput = new JButton2("Add by input", this, "Add new element, position numerically", 'i'));
		// Blank label that fills the middle cell of the three-row grid between the two buttons.
		pButtons.add(new JLabel(" "));
		pButtons.add(bClear = new JButton2(sClear, this, sClearTip, cClear));

		setLayout(new BorderLayout());
		add(pTool, BorderLayout.NORTH);
		add(pButtons, BorderLayout.SOUTH);
		updateEnabled();
	}

	// implement VFToolPane
	@Override
	public void repaintView() {
		// A full repaint wipes the XOR marks, so both records are cleared; otherwise the next
		// mouse move would XOR over a mark that is gone and leave a ghost behind.
		super.repaintView();
		oldelement = null;
		oldnode = null;
	}

	// implement VFToolPane

	@Override
	public boolean useBatch() {
		return false;
	}

	// implement VFToolPane

	@Override
	public void resetState() {
		// Discards every unexecuted element; updateEnabled then disables delete, edit and clear
		// and reselects Add.
		list.clear();
		updateEnabled();
	}


	/**
	 * Finds the index of the element at point
	 * 
	 * @param pt
	 *            Input point
	 * @param tolerance
	 *            Distance from point to element
	 * @return Index of element or -1 if none found
	 */
	public int findElementIndex(RVect pt, float tolerance) {
		// Reused output holder for the segment parameters of each element; the first element in
		// list order that passes the test wins, so overlapping beams resolve to the earlier one.
		RVect a = new RVect();
		for (int i = 0; i < list.size(); i++) {
			BeamItem e = (BeamItem) list.get(i);
			a.getSegmentParameters(e.a, e.b, pt);
			// Accepts only when a.x lies strictly between 0 and 1 and the absolute value of a.y is
			// under tolerance, so a value of exactly 0 or 1 never matches.
			if (a.x > 0 && a.x < 1 && Math.abs(a.y) < tolerance)
				return i;
		}
		return -1;
	}


	/**
	 * Finds the element at point
	 * 
	 * @param pt
	 *            Input point
	 * @param tolerance
	 *            Distance from point to element
	 * @return Element or null if none found
	 */
	public BeamItem findElement(RVect pt, float tolerance) {
		int i = findElementIndex(pt, tolerance);
		if (i < 0)
			return null;

		BeamItem be = (BeamItem) list.get(i);

		return be;
	}


	// Find other node on element.
	public RVect findOtherNode(RVect pt) {
		for (int i = 0; i < list.size(); i++) {
			BeamItem be = (BeamItem) list.get(i);
			// Matches by exact coordinates rather than by identity, so a copy of an endpoint, such
			// as the ones findNode returns, still finds its partner.
			if ( be.a.dist(pt)==0)
				return be.b;
			if ( be.b.dist(pt)==0)
				return be.a;
		}
		return null;
	}

	// Find other nodes on the elements holding the given nodes.
	public RVect[] findOtherNodes(RVect[] pt) {
		ArrayList alist = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			BeamItem be = (BeamItem) list.get(i);
			for (int j = 0; j < pt.length; j++) {
				// Identity test: pt must hold the endpoint objects themselves, as findNodes
				// returns them, and a copy here finds nothing; an empty array is returned rather
				// than null.
				if ( be.a==pt[j])
					alist.add(be.b);
				else if ( be.b==pt[j])
					alist.add(be.a);
			}
		}

		RVect[] o=new RVect[alist.size()];
		for (int i=0;i<alist.size(); i++)
			o[i]=(RVect) alist.get(i);
		return o;
	}

	private String snapItem = null;
	public void snapToNode(RVect p) {
		// Searches a radius ten marker boxes wide, far larger than the single box used for picking
		// elsewhere.
		float tolerance = 10 * getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
		float d0 = 1.0e20f;
		float d1 = 1.0e20f;
		float d2 = 1.0e20f;
		// Calls findNode with snap false, so a node lying exactly at p is skipped and p snaps to
		// the nearest other candidate instead.
		RVect best = findNode(p, tolerance, false);
		if ( best !=null)
			d0 = p.dist(best);
		if ( best==null)
		{
			// snapItem is only a status label for mouseMoved; any hit, including an element node
			// or boundary point, is labelled "Beam node".
			snapItem = "";
			return;
		}
		if (d0 < d1) {
			// Overwrites p in place, so callers must pass a point they own.
			p.set(best);
			snapItem = "Beam node";
		}
	}



	// Nearest beam node, element node or boundary point within tolerance.
	public RVect findNode(RVect pt, float tolerance, boolean snap) {
		// Width passed to the boundary search, two marker boxes converted to model units.
		float pixel= 2* getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
		float nodeDistance = 1.0e20f;
		RVect node = null;

		for (int i = 0; i < list.size(); i++) {
			BeamItem be = (BeamItem) list.get(i);
			// Uses Manhattan distance for beam ends; for example an end at (1,2) and pt at
			// (1.5,2.5) give 1.0, while the element-node loop below uses dist instead.
			float distance = Math.abs(be.a.x - pt.x) +  Math.abs(be.a.y - pt.y);
			// A distance of zero is taken only when snap is set and then always replaces the best
			// so far, so the last exact match wins; nonzero candidates must beat both the best and
			// the tolerance.
			if (( distance==0 && snap) || (distance > 0 && distance < nodeDistance && distance < tolerance)) {
				nodeDistance = distance;
				// Returns a copy, so moving the result never moves the beam itself.
				node = new RVect(be.a);
			}

			distance = Math.abs(be.b.x -pt.x) + Math.abs(be.b.y-pt.y);
			if (( distance==0 && snap) || (distance > 0 && distance < nodeDistance && distance < tolerance)) {
				nodeDistance = distance;
				node = new RVect(be.b);
			}
		}

		for (int i = 0; i < RElement.node.length; i++) {
			float distance = RElement.node[i].dist(pt);
			if (( distance==0 && snap) || (distance > 0 && distance < nodeDistance && distance < tolerance)) {
				nodeDistance = distance;
				node = new RVect(RElement.node[i]);
			}

		}
		RVect n = new RVect();
		float distance = Manager.getUdecInfo().findBoundaryDistance(pt, pixel, n);
		// The boundary point is not compared to tolerance here; the final check below drops it
		// when it is too far away.
		if (( distance==0 && snap) || (distance > 0 && distance < nodeDistance)) {
			nodeDistance = distance;
			node = n;
		}

		if (nodeDistance > tolerance)
			return null;
		return node;
	}


	/**
	 * Finds the nodes at point. Used for moving one or all.
	 * 
	 * @param pt
	 *            Input point
	 * @param range
	 *            Distance from point to node
	 * @return Array of nodes within range.
	 */
	//boolean snap --- not used.
	public RVect[] findNodes(RVect pt, float range, boolean snap) {
		ArrayList nodes = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			BeamItem be = (BeamItem) list.get(i);

			// Uses a per-axis box test rather than a radius, and takes at most one end per beam,
			// with end a first.
			if (
			Math.abs(be.a.x - pt.x) < range && Math.abs(be.a.y - pt.y) < range) {
				// Adds the endpoint objects themselves, so callers that set them move the beams
				// directly.
				nodes.add(be.a);
			} else if (
			Math.abs(be.b.x - pt.x) < range && Math.abs(be.b.y - pt.y) < range) {
				nodes.add(be.b);
			}
		}

		RVect[] list2 = new RVect[nodes.size()];
		for (int i = 0; i < nodes.size(); i++) {
			list2[i] = (RVect) nodes.get(i);
		}

		return list2;
	}
	
	
	// implement VFToolPane
	@Override
	public void execute() {
		for (int i = 0; i < list.size(); i++) {
			BeamItem le = (BeamItem) list.get(i);
			// Each queued item becomes one command in list order; the model data is requested only
			// after all of them are pushed.
			Manager.getBridgeInfo().commandPush(le.toCommand());
		}
		Manager.getBridgeInfo().requestModelData();

		// Clears the list so that the same elements are not sent again on the next execute.
		list.clear();
	}


	// implement VFToolPane
	@Override
	public void computeRange(RVect min, RVect max) {
		for (int i = 0; i < list.size(); i++) {
			BeamItem e = (BeamItem) list.get(i);
			Math2.expandRange(min, max, e.a.x, e.a.y);
			Math2.expandRange(min, max, e.b.x, e.b.y);
		}
	}


	// Button Management
	public void updateEnabled() {
		// Returns early while the radio buttons do not exist yet.
		if (rbAdd == null)
			return;
		boolean temp = (list != null && list.size() > 0);
		// With no new elements there is nothing to delete or edit, so Add is forced.
		if (!temp)
			rbAdd.setSelected(true);
		rbDelete.setEnabled(temp);
		rbEdit.setEnabled(temp);
		bClear.setEnabled(temp);
		// The Move one and Move all group applies only in edit mode, and numeric input only in add
		// mode.
		rbMoveOne.setEnabled(rbEdit.isSelected());
		rbMoveAll.setEnabled(rbEdit.isSelected());
		bInput.setEnabled(rbAdd.isSelected());
	}

	public void showStatusMode() {
		if (rbAdd.isSelected())
			Manager
					.setStatus("Add new elements: Press mouse to start, release to end. Ctrl-snap to GP.");
		else if (rbDelete.isSelected())
			Manager.setStatus("Click on new element to delete.");
		else if (rbEdit.isSelected()) {
			if (rbMoveOne.isSelected())
				Manager
						.setStatus("Click on element to edit or a node to move. (move one node)");
			else
				Manager
						.setStatus("Click on element to edit or a node to move. (Move all coinciding nodes)");
		} else
			Manager.setStatus(" ");
	}

	// implement ActionListener
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JRadioButton) {
			showStatusMode();
			updateEnabled();
			repaintView();
		} else if (e.getSource() == bInput) {
			// Null ends mean the edit dialog supplies both points; the element is kept only when
			// that dialog returns true.
			BeamItem add = new BeamItem(null, null);
			if (add.edit()) {
				list.add(add);
				updateEnabled();
				repaintView();
			}
		} else if (e.getSource() == bClear) {
			resetState();
			repaintView();
		}
	}


	// implement VFToolPane
	/** What to do when check toggle button. */
	@Override
	public boolean init() {
		if (!super.init())
			return false;

		getVFPane().init();

		// saved when Beam Materials data is edited and used.
		// reset will be on cancel only.
		if (Manager.getBeamMatInfo() != null)
			Manager.getBeamMatInfo().saveMaterialList();

		showStatusMode();
		rbAdd.setSelected(true);
		updateEnabled();

		((ModelBridgeInfo) Manager.getBridgeInfo()).commandUpdateBoundary();

		return true;
	}

	// implement VFToolPane
	/** What to do on cancel. */
	@Override
	public void cancel() {
		// Reloads model data and drops the working list; the materials are then rolled back to the
		// init snapshot.
		Manager.getBridgeInfo().requestModelData();
		resetState();
		// restore beam materials
		if (Manager.getBeamMatInfo() != null)
			Manager.getBeamMatInfo().restoreMaterialList();
	}

	// implement GPMouseListener, MouseMotionListener to restore
	@Override
	public void mousePressed(MouseEvent e) {
		// Acts only for mouse tool 0; other tools and unhandled clicks fall through to
		// super.mousePressed at the end.
		if (getViewport().getMouseTool() == 0) {
			boolean rbadd = (rbAdd.isSelected());
			boolean rbdel = (rbDelete.isSelected());
			boolean rbedit = (rbEdit.isSelected());

			start = getVFPane().mouseToReal(e);
			float tolerance = getViewport().deltaPortToReal(
					ViewPane.giMarkerBoxSize.getInt());

			// A right click in edit mode opens a numeric editor for the first node under the
			// cursor, then copies the result onto every other coinciding node so they stay joined.
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0) {
				if (rbedit) {
					// edit the nodes under the cursor numerically
					RVect n[] = findNodes(start, tolerance, false);
					if (n.length > 0) {
						boolean temp = Ui.editRVectDialog("Point", e.getX(), e
								.getY(), n[0], null);
						if (temp) {
							for (int i = 1; i < n.length; i++) {
								n[i].set(n[0]);
							}
							repaintView();
						}
					}
					return;
				}
			} else { 
				if (rbadd) {
					// Ctrl snaps to the nearest node; otherwise the viewport snapper adjusts the
					// point. finish is cleared so the first drag draws no old line to erase.
					if ((e.getModifiers() & InputEvent.CTRL_MASK)!=0) {
						snapToNode(start);
					} else {
						getViewport().snapper(start);
					}
					finish = null;
					return;
				} else if (rbedit) {
					RVect pick = new RVect(start);
					if (rbMoveOne.isSelected()) {
						// The copy from findNode is matched back by coordinates to find the far
						// end; when no listed beam owns the node, start is null and the click
						// falls through to editing an element.
						finish = findNode(start, tolerance, true);
						if (finish == null)
							start = null;
						else
							start = findOtherNode(finish);
						if (start != null)
							return;
					} else {
						finish2 = findNodes(start, tolerance, false);
						if (finish2.length == 0)
							start2 = null;
						else
							start2 = findOtherNodes(finish2);
						if (start2 != null)
							return;
					}

					// pick keeps the original press point because start may already have been
					// replaced by a node above.
					BeamItem be = findElement(pick, tolerance);
					if (be == null) return;
					repaintView();
					be.edit();
					repaintView();
					return;
				} else if (rbdel) {
					int i = findElementIndex(start, tolerance);
					if (i >= 0) {
						BeamItem be = (BeamItem) list.get(i);
						// Removes the first element under the cursor; a click that misses every
						// element falls through to super.mousePressed.
						list.remove(i);
						updateEnabled();
						repaintView();
						return;
					}
				}
			}
		}
		super.mousePressed(e);
	}


	/** Completes the mouse action: adds a new element or ends a delete or edit. */
	@Override
	public boolean mouseReleased2(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0)
			return false;
		// Without a press point from mousePressed there is nothing to finish; for example a right
		// click or an edit press that resolved no node leaves start null.
		if (start == null)
			return false;
		
		RVect finish = getVFPane().mouseToReal(e);
		boolean snap = (e.getModifiers() & InputEvent.CTRL_MASK)!=0;
		float tolerance = getViewport().deltaPortToReal(
				ViewPane.giMarkerBoxSize.getInt());

		if (snap) {
			snapToNode(finish);
		} else {
			getViewport().snapper(finish);
		}
		if (rbAdd.isSelected()) {
			this.finish = finish;
			// The drag must exceed tolerance on at least one axis; with tolerance 0.5, start (0,0)
			// and release (0.3,0.4) give a maximum of 0.4, so no beam is created.
			if (Math.max(Math.abs(start.x - finish.x), Math.abs(start.y
					- finish.y)) > tolerance) {
				// Only a warning: the element is still offered for editing and kept if the dialog
				// confirms.
				if (Manager.getUdecInfo().isPointInsideBlocks(start)
						|| Manager.getUdecInfo().isPointInsideBlocks(finish)) {
					Ui
							.warningDialog("Warning",
									"One or both points are inside blocks.\nThey function correctly here");
				}

				BeamItem add = new BeamItem(start, finish);
				repaintView();
				if (add.edit()) {
				list.add(add);
				updateEnabled();
				}
			}
			repaintView();
		}

		else if (rbDelete.isSelected()) {
			oldelement = null;
			repaintView();
		} else if (rbEdit.isSelected()) {
			// Ends any node drag by dropping both single and group drag state; the moved endpoints
			// keep the positions the drag gave them.
			start = null;
			finish = null;
			start2 = null;
			finish2 = null;
			repaintView();


		}
		showStatusMode();
		// Reset for every branch so that a stray release without a new press does nothing.
		start = null;	
		return true; // redraw
	}


	public void drawElement(BeamItem shold, BeamItem snew) {
		Graphics g = getVFPane().getGraphics();
		try {
			getViewport().setGraphics(g);
			// XOR drawing means that drawing the old element again erases it while drawing the new
			// one highlights it, in a single pass.
			g.setXORMode(getVFPane().getBackgroundColor());

			if (shold != null)
				shold.draw(getVFPane(), false);
			if (snew != null)
				snew.draw(getVFPane(), false);
			g.setPaintMode();
		} finally {
			g.dispose();
		}

	}

	public void drawNode(RVect p1) {
		getVFPane().viewport.setColor(Viewport.ciFore.getColor());
		getVFPane().viewport
				.drawBox(p1, VFPane.giMarkerBoxSize.getInt());
	}

	public void drawNode(RVect p1, RVect p2) {
		Graphics g = getVFPane().getGraphics();

		try {
			getViewport().setGraphics(g);
			g.setXORMode(getVFPane().getBackgroundColor());

			// Both calls toggle a box under XOR, which shows p1 and erases p2.
			if (p1 != null)
				drawNode(p1); // to add back
			if (p2 != null)
				drawNode(p2); // to remove
			g.setPaintMode();
		} finally {
			g.dispose();
		}

	}

	@Override
	public void mouseExited(MouseEvent e) {
		oldnode = null;
		oldelement = null;
		repaintView();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (getViewport().getMouseTool() != 0)
			return;

		if ((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0)
			return;

		if (rbAdd.isSelected()) {
			RVect newnode = null;
			if ((e.getModifiers() & InputEvent.CTRL_MASK)!=0) {
				newnode = getVFPane().mouseToReal(e);
				float tolerance = getViewport().deltaPortToReal(
						ViewPane.giMarkerBoxSize.getInt());
				snapToNode(newnode);
				// Shows the snap label and the snapped coordinates; without Ctrl no node marker is
				// drawn, and the branch below erases any marker left over.
				Manager.setStatus("Snap: [" + snapItem + "] " + newnode);
			}
			if (newnode == null && oldnode != null) {
				drawNode(null, oldnode);
				oldnode = null;
			}
			// Reference comparison: newnode is a fresh object on each Ctrl move, so the marker is
			// redrawn on every move.
			if (newnode != oldnode) {
				drawNode(newnode, oldnode);
				oldnode = newnode;
			}
		}

		else if (rbEdit.isSelected()) {
			RVect newnode = getVFPane().mouseToReal(e);
			RVect enew = null;
			float tolerance = getViewport().deltaPortToReal(
					ViewPane.giMarkerBoxSize.getInt());
			// Passes snap true, so the pointer resting exactly on a node still highlights it.
			enew = findNode(newnode, tolerance, true);
			if (enew == null && oldnode != null) {
				drawNode(null, oldnode);
				oldnode = null;
			}
			if (enew != oldnode) {
				drawNode(enew, oldnode);
				oldnode = enew;
			// Returns once a node marker changes so the element highlight below is skipped for
			// this move.
			return;	
			}
		}

		// if both edit and delete.
		if (rbDelete.isSelected() || rbEdit.isSelected()) {
			RVect currentPoint = getVFPane().mouseToReal(e);
			float tolerance = getViewport().deltaPortToReal(
					ViewPane.giMarkerBoxSize.getInt());

			BeamItem enew = null;
			// While a node is marked no element is looked up, so any element highlight is erased
			// and node picking takes priority.
			if (oldnode == null) {
				enew = findElement(currentPoint, tolerance);
			}
			if (enew == null && oldelement != null) {
				drawElement(null, oldelement);
				oldelement = null;
			}
			if (enew != oldelement) {
				drawElement(enew, oldelement);
				oldelement = enew;
			}
		}
	}



	@Override
	public void mouseDragged(MouseEvent e) {
		if (getViewport().getMouseTool() != 0)
			return;

		if ((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0)	return;
		if (rbAdd.isSelected() || rbEdit.isSelected()) {

			if (rbEdit.isSelected() && rbMoveAll.isSelected()) {
				if (start2 == null || start2.length==0) 
					return;
				// Pointer position in port pixels, converted into the shared endpoint below.
				IVect last = new IVect(e.getX(), e.getY());
				Graphics g = getVFPane().getGraphics();

				try {
					getViewport().setGraphics(g);
					// Get the graphics associated with the panel. Used to
					// rubber band the selection box.
					g.setXORMode(getVFPane().getBackgroundColor());
					g.setColor(VFPane.ciLiners.getColor());
					// Draws the current rubber lines again to erase them before the endpoints
					// move.
					for (int i=0; i<start2.length;i++) {
						getViewport().drawLine(start2[i], finish2[i]);
					}
					// finish2 holds the beams' real endpoint objects, so setting them moves the
					// beams during the drag itself.
					getViewport().portToReal(last, finish2[0]);
					for (int i=1; i<start2.length;i++) {
						finish2[i].set(finish2[0]);
					}

					if ((e.getModifiers() & InputEvent.CTRL_MASK)!=0) {
						snapToNode(finish2[0]);
					} else {
						getViewport().snapper(finish2[0]);
					}
					
					// Copied again after snapping so every coinciding node follows the snapped
					// position, not the raw one.
					for (int i=1; i<start2.length;i++) {
						finish2[i].set(finish2[0]);
					}
					for (int i=0; i<start2.length;i++) {
						getViewport().drawLine(start2[i], finish2[i]);
					}

					Manager.setStatus("Element: position=" + finish2[0]);
					g.setPaintMode();
				} finally {
					g.dispose();
				}
			} else {
				if (start == null)
					return;
				IVect last = new IVect(e.getX(), e.getY());
				Graphics g = getVFPane().getGraphics();

				try {
					getViewport().setGraphics(g);
					// Get the graphics associated with the panel. Used to
					// rubber band the selection box.
					g.setXORMode(getVFPane().getBackgroundColor());
					g.setColor(VFPane.ciLiners.getColor());

					// On the first drag event finish is null, so there is no previous line to
					// erase.
					if (finish != null)
						getViewport().drawLine(start, finish);

					if (finish == null)
						finish = new RVect();
					// Writes into finish in place; in Move one edit mode finish is a copy from
					// findNode, so only the rubber line moves.
					getViewport().portToReal(last, finish);

					if ((e.getModifiers() & InputEvent.CTRL_MASK)!=0) {
						snapToNode(finish);
					} else {
						getViewport().snapper(finish);
					}
					getViewport().drawLine(start, finish);

					// The reported length is the straight distance between the two points in model
					// units.
					Manager.setStatus("Element: start=" + start + ", finish="
							+ finish + ", length:" + start.dist(finish));
					g.setPaintMode();
				} finally {
					g.dispose();
				}
			}
		}
	}


	/**
	 * Draws the new beams on viewport.
	 * 
	 * @param vfpane
	 *            VFPane on which to draw.
	 * @param showLabels
	 *            If true, displays the material of each element.
	 */
	public void drawBeams(VFPane vfpane, boolean showLabels) {
		int sfont=0;
		for (int i = 0; i < list.size(); i++) {
			BeamItem e = (BeamItem) list.get(i);
			vfpane.viewport.setColor(VFPane.ciLiners.getColor());
			e.draw(getVFPane(), showLabels);
			// Material labels are shown only in edit mode, as drawTools passes whether Edit is
			// selected.
			if (showLabels) {
				vfpane.viewport.setColor(VFPane.ciLiners.getColor());
				vfpane.viewport.drawString(""+e.mat, e.getCenter());
			}
		}
		// The legend always reports how many unexecuted elements exist, including zero.
		getVFPane().pLegend.addText("Beams: (" + list.size() +
		" new)", VFPane.ciLiners.getColor());
	}

	// extends VFToolPane
	/** Draws the new beams. */
	@Override
	public void drawTools(Graphics g) {
		drawBeams(getVFPane(), rbEdit.isSelected());
	}

}
