/*
 * Runs the block-material stage: a side panel lists block materials and lets the user create,
 * edit, clone or load them, while the view lets the user click one block or drag a rectangle. Each
 * assignment is queued as a block change mat line in the Manager batch rather than applied at
 * once: with no range for Set all, an atblock point for a clicked block, or pos-x and pos-y limits
 * for a rectangle. init saves the material list, execute runs the batch and commits the list
 * changes, and cancel restores the saved list. getToolBox must run before init, because init calls
 * update, which reads controls made there.
 */
package gui.main.tools.vgeo;

import gui.kernel.StageToolFace;
import gui.kernel.Ui;
import gui.kernel.plot.Display;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.block.BlockMatDef;
import gui.main.mat.block.BlockMatInfo;
import gui.main.mat.block.BlockMatItem;
import gui.main.tools.BlockData;
import gui.main.tools.VFPane;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class BlockMatStageTool extends StageToolFace implements ActionListener {

	// Interface elements
	public DrawState5 di = new DrawState5();
	public Object getDrawState() {
		return di;
	}
	public DrawState5 getDrawState5() {
		return di;
	}

	public final static String sApplyRange = "Assign materials";
	public final static char cApplyRange = 'A';
	public final static String sClearRange = "Clear range";
	public final static char cClearRange = 'C';
	public final static String sSetAll = "Set all";
	public final static char cSetAll = 'T';
	public final static String sAddMat = "Create";
	public final static String sEditMat = "Edit";
	public final static String sCloneMat = "Clone";
	public final static String sDatabase = "Database";

	// File commands
	JButton2 bAddMat, bEditMat, bDeleteMat, bCloneMat, bDatabase;
	JButton2 bApplyRange, bClearRange;
	JButton2 bSetAll;

	// Options
	JRadioButton rbBlock, rbRectangle;

	// The material list
	DefaultListModel dlm;
	JList2 list;
	JScrollPane splist;

	// Information for the range positioning
	RVect start, finish; // real-world coordinates
	/**
	 * Rectangle handles rebuilt by updateRectangle: 0 is the centre and 1 to 4 the corners in
	 * order around the box, so pos[i] and pos[(i + 1) % 4 + 1] are opposite corners.
	 */
	RVect[] pos = new RVect[5];
	/**
	 * Mouse position at the previous event while the centre handle is dragged.
	 */
	RVect lastCenter;
	/**
	 * Lower-left and upper-right of the range, whatever order start and finish were entered in;
	 * applyRange writes these.
	 */
	RVect min = new RVect();
	RVect max = new RVect();
	/**
	 * Handle being dragged: -1 none, 0 the centre, 1 to 4 a corner.
	 */
	int movepoint = -1;
	boolean bHighlightZonedBlocks = false;
	ArrayList vJRegions;
	/**
	 * Block currently drawn highlighted in XOR mode, or null; drawing it again erases it.
	 */
	BlockData oldblock = null;
	EditAllStageTool reftoolpane;

	public BlockMatStageTool(EditAllStageTool reftb) {
		reftoolpane = reftb;
		di.drawsides = 1;
		di.drawpoints = 1;
		di.drawedges = 2;
	}

	public String getStageName() {
		return "Block materials";
	}
	public ViewPane getViewPane() {
		return reftoolpane.getViewPane();
	}
	public ViewPane getVFPane5() {
		return reftoolpane.getVFPane5();
	}
	public Viewport getViewport() {
		return reftoolpane.getViewPane().viewport;
	}

	public void repaintView() {
		reftoolpane.repaintView();
	}

	/**
	 * Creates every control the other methods read, including the radio buttons, the Clear range
	 * button and the list. It ends by calling update to set the status text for the default
	 * single-block mode.
	 */
	public JPanel getToolBox() {
		// Tool panel
		JPanel2 tooloptionspanel = new JPanel2(new BorderLayout());
		JLabel tmpl = new JLabel("ID");
		tooloptionspanel.add(tmpl, BorderLayout.WEST);

		// Buttons
		JPanel2 optionspanel = new JPanel2(new GridLayout(2, 1));
		optionspanel.setBorder(BorderFactory.createTitledBorder("Range"));
		optionspanel.add(rbBlock = new JRadioButton("Block (one)"));
		rbBlock.addActionListener(this);
		optionspanel.add(rbRectangle = new JRadioButton("Block Rectangle"));
		rbRectangle.addActionListener(this);
		new ButtonGroup2(rbBlock, rbRectangle);
		rbBlock.setSelected(true);
		JPanel2 filespanel = new JPanel2(new GridLayout(1, 3));
		filespanel.add(bAddMat = new JButton2(sAddMat, this,
				"Create new material", 'C'));
		bAddMat.setMargin(1);
		filespanel.add(bEditMat = new JButton2(sEditMat, this,
				"Edit selected material", 'E'));
		bEditMat.setMargin(1);
		filespanel.add(bCloneMat = new JButton2(sCloneMat, this,
				"Clone selected material", 'O'));
		bCloneMat.setMargin(1);

		JPanel2 applypanel = new JPanel2(new GridLayout(3, 1));
		applypanel.add(bApplyRange = new JButton2(sApplyRange, this,
				"Apply range defined", cApplyRange));
		applypanel.add(bClearRange = new JButton2(sClearRange, this,
				"Clear defined range", cClearRange));
		applypanel.add(bSetAll = new JButton2(sSetAll, this,
				"Set selected material to all blocks", cSetAll), BorderLayout.SOUTH);

		splist = new JScrollPane(list = new JList2(dlm = new DefaultListModel()));
		list.setFixedCellWidth(25);
		list.setCellRenderer(new MatCellRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		splist.setBorder(BorderFactory.createEtchedBorder());

		JPanel2 top = new JPanel2(new BorderLayout());
		top.add(filespanel, BorderLayout.CENTER);
		top.add(bDatabase = new JButton2(sDatabase, this,
				"Add materials from predefined database", 'B'),
				BorderLayout.SOUTH);

		JPanel2 bottom = new JPanel2(new BorderLayout());
		bottom.setBorder(BorderFactory.createTitledBorder("Block material list"));
		bottom.add(splist, BorderLayout.CENTER);
		bottom.add(top, BorderLayout.SOUTH);

		JPanel2 listpanel = new JPanel2(new BorderLayout());
		listpanel.add(bottom, BorderLayout.CENTER);
		listpanel.add(applypanel, BorderLayout.SOUTH);

		JPanel2 joptionspanel = new JPanel2(new BorderLayout());
		joptionspanel.setLayout(new BorderLayout());
		joptionspanel.add(optionspanel, BorderLayout.NORTH);
		joptionspanel.add(listpanel, BorderLayout.CENTER);

		update();

		return joptionspanel;
	}

	public void resetState() {
		start = null;
		finish = null;
	}

	public boolean init() {
		if (!super.init()) {
			return false;
		}
		getVFPane5().init();
		resetState();
		this.update();
		resetHighlight();
		// the copy that execute compares against and cancel puts back, as BlockMatTool keeps it
		Manager.getBlockMatInfo().saveMaterialList();
		updateMatList();
		return true;
	}

	public void execute() {
		// Runs the queued block change mat lines, then commits the material list changes, then
		// empties the batch so those lines are not run again, and finally asks for fresh model
		// data.
		Manager.getBatch().execute0();
		Manager.getBlockMatInfo().executeMaterialListChanges();
		Manager.getBatch().deleteAll();
		Manager.getBridge().requestModelData();
	}

	public void updateRectangle() {
		// Example: start (3, 1) and finish (1, 4) give centre (2, 2.5), pos[2] (3, 4), pos[4] (1,
		// 1), min (1, 1) and max (3, 4).
		pos[0] = new RVect((start.x + finish.x) / 2, (start.y + finish.y) / 2);
		pos[1] = new RVect(start);
		pos[2] = new RVect(start.x, finish.y);
		pos[3] = new RVect(finish);
		pos[4] = new RVect(finish.x, start.y);
		min.set(Math.min(start.x, finish.x), Math.min(start.y, finish.y));
		max.set(Math.max(start.x, finish.x), Math.max(start.y, finish.y));
	}

	public void cancel() {
		// copy back the old list
		Manager.getBlockMatInfo().restoreMaterialList();
	}

	public void update() {
		if (rbBlock.isSelected()) {
			Manager.setStatus("Use the mouse to click a block to apply materials.");
		} else
			if (rbRectangle.isSelected()) {
				Manager.setStatus("Use the mouse to define range for materials.");
			}
		updateEnabled();
		// Clearing start drops the rectangle, so a mode switch or a finished assignment begins a
		// fresh range.
		start = null;
		repaintView();
	}

	public void updateEnabled() {
		// Clear range is enabled only in rectangle mode while a range exists.
		boolean vfhasrect = rbRectangle.isSelected() && start != null;
		bClearRange.setEnabled(vfhasrect);
	}

	public void actionPerformed(ActionEvent e) {
		// Radio buttons only change the mode. Every other button is dispatched by its action
		// command, and then the list is refilled so new or cloned materials show up.
		if (e.getSource() instanceof JRadioButton) {
			update();
		} else {
			String cstate = e.getActionCommand(); // Which button?
			if (cstate.equals(sSetAll)) {
				setAll();
			} else
				if (cstate.equals(sApplyRange)) {
					applyRange(start, finish);
				} else
					if (cstate.equals(sClearRange)) {
						clearRange();
					} else
						if (cstate.equals(sAddMat)) {
							addMaterial();
						} else
							if (cstate.equals(sEditMat)) {
								editMaterial();
							} else
								if (cstate.equals(sCloneMat)) {
									cloneMaterial();
								} else
									if (cstate.equals(sDatabase)) {
										showDatabase();
									}

			updateMatList();
			repaintView();
		}
	}

	public void showDatabase() {
		BlockMatInfo matinfo = Manager.getBlockMatInfo();
		matinfo.setModels(BlockMatDef.blockModelList, true);
		if (matinfo.showDatabase()) {
		}
	}

	public void addMaterial() {
		BlockMatInfo matinfo = Manager.getBlockMatInfo();
		matinfo.setup(matinfo.matlist);
		BlockMatItem newmat = (BlockMatItem) matinfo.newItem();
		matinfo.assignMat(newmat);
		// The new item, given an id by assignMat, joins the material list only if the editor
		// returns true.
		if (!matinfo.editItem(newmat)) {
			return; // throw away new mat
		}
		matinfo.addItem(newmat);

		matinfo.read(matinfo.matlist);

		Manager.getMainFrame().validate();
		Manager.getMainFrame().repaint();
	}

	public void editMaterial() {
		// Hide highlighted block
		hideHighlight();

		// first, get the selected mat
		int selected = list.getSelectedIndex();
		if (selected < 0) {
			Ui.warningDialog("Warning", "No material selected in list to edit.");
			return;
		}
		BlockMatInfo matinfo = Manager.getBlockMatInfo();
		// The index is also checked against matlist, since it is used there directly.
		if (selected >= matinfo.matlist.list.length) {
			Ui.warningDialog("Warning", "No material selected in list to edit.");
			return;
		}
		// The item in matlist itself goes to the editor, so changes land on it directly.
		BlockMatItem copy = (BlockMatItem) matinfo.matlist.list[selected];
		String oldname = copy.toString();

		if (!matinfo.editItem(copy)) {
			return;
		}

		String newname = copy.toString();
		Manager.getMainFrame().validate();
		Manager.getMainFrame().repaint();
		return;
	}

	public void cloneMaterial() {
		// Hide highlighted block
		hideHighlight();

		// first, get the selected mat
		int selected = list.getSelectedIndex();
		if (selected < 0) {
			Ui.warningDialog("Warning", "No material selected in list to clone.");
			return;
		}
		BlockMatInfo matinfo = Manager.getBlockMatInfo();
		BlockMatItem orig = (BlockMatItem) matinfo.matlist.list[selected];
		matinfo.setup(matinfo.matlist);

		// then, ask a new material
		BlockMatItem copy = (BlockMatItem) orig.clone();
		copy.matid = Manager.getBlockMatInfo().matlist.findNextUnusedMatID();

		matinfo.addItem(copy);
		String newName = Convert.getNameCopy(orig.getName());
		copy.setName(newName);
		if (!matinfo.editItem(copy)) {
			return;
		}
		matinfo.read(matinfo.matlist);

		Manager.getMainFrame().validate();
		Manager.getMainFrame().repaint();
		return;
	}

	/** The list shows the block materials, as BlockMatTool.updateMatList does; a new one is selected. */
	void updateMatList() {
		// The old selection and size are kept so that a grown list selects its last item, e.g.
		// three materials becoming four after Create selects index 3; otherwise the earlier item
		// is found again by its string.
		Object sel = list.getSelectedValue();
		int n = dlm.size();
		dlm.removeAllElements();
		gui.main.mat.MatListObject ml = Manager.getBlockMatInfo().matlist;
		for (int i = 0; ml != null && ml.list != null && i < ml.list.length; i++) dlm.addElement(ml.list[i]);
		if (dlm.size() > n || sel == null) list.setSelectedIndex(dlm.size() - 1);
		else list.setSelectionByStringValue(sel.toString());
	}

	public BlockMatItem getSelectedBlockMatItem() {
		// Null when the list is empty or nothing is selected; callers warn the user in that case.
		if (dlm.size() == 0) {
			return null;
		}
		int index = list.getSelectedIndex();
		if (index < 0) { // no selection
			return null;
		}
		return (BlockMatItem) list.getSelectedValue();
	}

	public void setAll() {
		BlockMatItem sel = getSelectedBlockMatItem();
		if (sel == null) {
			Ui.warningDialog("Warning", "No material selected in list to set!");
			return;
		}
		// With no range the command covers every block, e.g. material 2 gives block change mat 2.
		Manager.getBatch().insertLine("block change mat " + sel.matid);
		update();
		repaintView();
	}

	public void applyRange(RVect rangeStart, RVect rangeEnd) {
		BlockMatItem sel = getSelectedBlockMatItem();
		if (sel == null) {
			Ui.warningDialog("Warning", "No material selected in list to set!");
			return;
		}
		// start is non-null only while a rectangle exists, so in single-block mode this button
		// does nothing.
		if (start == null) {
			return;
		}

		// The limits come from min and max, so they match the drawn box whichever corner was
		// dragged.
		Manager.getBatch().insertLine("block change mat " + sel.matid + " range pos-x " + Convert.floatToString(min.x) + ","
				+ Convert.floatToString(max.x) + " pos-y " + Convert.floatToString(min.y) + "," + Convert.floatToString(max.y));
		// clear the range
		start = null;
		finish = null;

		update();
		repaintView();
	}

	public void clearRange() {
		start = null;
		finish = null;
		update();
		repaintView();
	}

	/**
	 * Returns the handle within size pixels of (x, y) on both axes, checking corners 4 to 1 before
	 * the centre, so on a tiny box a corner wins. Example: size 5, handle at (100, 100) and mouse
	 * at (103, 98) gives max(3, 2) = 3, a hit.
	 */
	public int pickRectanglePoint(int x, int y, int size) {
		IVect hit = new IVect();
		for (int i = 4; i >= 0; i--) { // Selects first found!!!
			getViewport().realToPort(pos[i], hit);
			if (Math.max(Math.abs(hit.x - x), Math.abs(hit.y - y)) < size) {
				return i;
			}
		}
		return -1;
	}

	public void mousePressed(MouseEvent e) {
		// Right-button presses are ignored, and so is any press while the viewport mouse tool is
		// not 0.
		if ( (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			return;
		} else
			if (getViewport().getMouseTool() != 0) {
				return;
			} else

				if (rbBlock.isSelected()) {
					RVect hit = getVFPane5().mouseToReal(e);
					getViewport().snapper(hit);
					BlockData hitblock = Manager.getUdecInfo().getBlockWithPoint(hit);
					// Hidden blocks and points outside every block do nothing; a block that
					// already has the selected material returns without queueing a command or
					// repainting.
					if (hitblock != null && (!hitblock.hide)) {
						BlockMatItem item = getSelectedBlockMatItem();
						if (item == null) { // error
							Ui.warningDialog("Warning", "No material selected in list to set!");
						} else
							if (item.matid == hitblock.mat) {
								return; // Does not do the same
													// edit!!!
							} else
								Manager.getBatch().insertLine("block change mat " + item.matid + " range atblock " + Convert.rvectToString(hit));
					}
				} else
					if (rbRectangle.isSelected()) {
						RVect hit = getVFPane5().mouseToReal(e);
						getViewport().snapper(hit);
						// The first press puts both ends on one point and starts dragging handle
						// 3, the finish; a later press must land on a handle.
						if (start == null) {
							start = hit;
							finish = hit;
							movepoint = 3;
						} else {
							movepoint = pickRectanglePoint(e.getX(), e.getY(), ViewPane.giMarkerBoxSize.getInt());
							if (movepoint < 0) {
								return;
							}
							// The centre handle first orders start and finish as min and max, then
							// records the centre that drags are measured from.
							if (movepoint == 0) {
								start.set(min);
								finish.set(max);
								lastCenter = new RVect(pos[0]);
							} else {
								// A corner becomes the moving finish and its opposite corner the
								// fixed start, e.g. handle 2 pairs with pos[4] and handle 3 with
								// pos[1].
								finish = pos[movepoint];
								start = pos[ (movepoint + 1) % 4 + 1];
							}
						}
						updateRectangle();
					}
		repaintView();
	}

	public void mouseDragged(MouseEvent e) {
		if ( (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			return;
		} else
			if (getViewport().getMouseTool() != 0) {
				return;
			} else

				if (rbRectangle.isSelected()) {
					if ( (start == null) || (finish == null)) { // mistake
						return;
					}
					if (movepoint < 0) {
						return;
					}
					if (movepoint == 0) {
						RVect mouse = getVFPane5().mouseToReal(e);
						// Each corner shifts by mouse minus lastCenter, the movement since the
						// previous drag event, so the box keeps its size.
						start.add(start, mouse, lastCenter, 1f, 1f, -1f);
						finish.add(finish, mouse, lastCenter, 1f, 1f, -1f);
						lastCenter = mouse;
					} else
						if (movepoint > 0) {
							finish = getVFPane5().mouseToReal(e);
						}
					updateRectangle();
				}
		repaintView();
	}

	public boolean mouseReleased2(MouseEvent e) {
		if (rbRectangle.isSelected()) {
			// A click released without dragging leaves start and finish at the same point, so the
			// range is dropped; a right-button release drops it too.
			if ( (start != null && start.dist2(finish) == 0) || ( (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)) {
				start = null;
				finish = null;
			}
			updateEnabled();
			repaintView();
		}
		return true;
	}

	public void mouseExited(MouseEvent e) {
		repaintView(); // hide marker ball
	}

	// The stage framework calls only the *2 forms.
	public boolean mousePressed2(MouseEvent e) { mousePressed(e); return false; }
	public boolean mouseDragged2(MouseEvent e) { mouseDragged(e); return false; }
	public boolean mouseExited2(MouseEvent e) { mouseExited(e); return false; }
	public boolean mouseMoved2(MouseEvent e) { mouseMoved(e); return false; }

	public void mouseMoved(MouseEvent e) {
		if (getViewport().getMouseTool() != 0) {
			return;
		}

		// In single-block mode the block under the snapped mouse point is highlighted; off any
		// visible block the highlight is removed.
		if (rbBlock.isSelected()) {
			RVect hit = getVFPane5().mouseToReal(e);
			getViewport().snapper(hit);
			// Get data
			BlockData hitblock = Manager.getUdecInfo().getBlockWithPoint(hit);

			if (hitblock != null && (!hitblock.hide)) { // Highlight
				highlightBlock(hitblock);
			} else { // Unhighlight
				hideHighlight();
			}
		}
	}

	public void highlightBlock(BlockData db) {

		// Drawing the same block again would XOR it away, so a repeated call returns at once.
		if (db == oldblock) {
			return;
		}
		Graphics glrn = getVFPane5().getGraphics();
		try {
			getViewport().setGraphics(glrn);
			// In XOR mode against the background, filling the old block again erases it and
			// filling the new one shows it.
			glrn.setXORMode(getVFPane5().getBackgroundColor()); // frame bg
			if (oldblock != null) {
				oldblock.drawFilledBlock(getViewport(), VFPane.ciHighlightDim.getColor()); // hide old
			}
			if (db != null) {
				// Non-rigid blocks are shown only when bHighlightZonedBlocks is set; otherwise
				// nothing is drawn and oldblock becomes null.
				if (!bHighlightZonedBlocks && !db.rigid) {
					db = null;
				} else {
					db.drawFilledBlock(getViewport(), VFPane.ciHighlightDim.getColor()); // show new
				}
			}
			oldblock = db;
			glrn.setPaintMode(); // reset
		} finally {
			glrn.dispose();
		}
	}

	public void hideHighlight() {
		highlightBlock(null);
	}

	public void resetHighlight() {
		oldblock = null;
	}

	/**
	 * A full repaint wipes the XOR overlay, so the highlighted block is forgotten; erasing it
	 * later would draw it back instead.
	 */
	public void beginPaint(Graphics g) {
		resetHighlight();
	}

	public void drawTools(Graphics g) {
		if (rbRectangle.isSelected()) {
			if (start != null && finish != null) {
				// Print Marker Grid
				// get xor mode
				g.setXORMode(getVFPane5().getBackgroundColor()); // frame bg
				// start drawing
				g.setPaintMode();
				getViewport().setColor(Viewport.ciControl.getColor());
				// draw box
				getViewport().moveTo(pos[4]);
				// The outline starts at pos[4] and runs through corners 1 to 4, which closes the
				// box.
				for (int i = 1; i <= 4; i++) {
					getViewport().lineTo(pos[i]);
				}
				// Print markers
				if (getViewport().getMouseTool() == 0) {
					// Handles are drawn only while the mouse tool is 0, the only time mousePressed
					// can pick them.
					int len = ViewPane.giMarkerBoxSize.getInt();
					for (int i = 0; i <= 4; i++) {
						getViewport().drawBox(pos[i], len);
					}
				}
			}
		}
	}

	// Renders the list cell
	class MatCellRenderer extends JPanel implements ListCellRenderer {
		JLabel l;

		public MatCellRenderer() {
			super(new GridLayout());
			add(l = new JLabel(), BorderLayout.CENTER);
		}

		public void setFont(Font f) {
			super.setFont(f);
			if (l != null) {
				l.setFont(f);
			}
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			setFont(list.getFont());
			// Index -1 asks for the current value outside the list: the selected index is used and
			// the label keeps its last text, or the renderer returns as is when nothing is
			// selected.
			if (index == -1) {
				int i = list.getSelectedIndex();
				if (i == -1) {
					return this;
				}
				index = i;
			} else {
				BlockMatItem mat = (BlockMatItem) dlm.elementAt(index);
				// Icons repeat every 12 ids, e.g. ids 1 and 13 both use icon 0.
				l.setIcon(Display.FillColorListIcons[ (mat.matid - 1) % 12]);
				l.setText(mat + "");
			}

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				l.setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				l.setForeground(list.getForeground());
			}
			return this;
		}
	}
}
