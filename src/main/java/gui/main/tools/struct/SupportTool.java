/*
 * Provides an interactive tool for placing, moving, deleting and tagging support elements on a
 * plot view. Mouse handlers switch on the selected mode radio button and edit a shared VSuppList.
 * The same handlers track the element being placed or edited in oldsupp and a hover highlight in
 * highlightsupp. A left click in Add mode creates an element, dragging repositions it, and release
 * opens the geometry dialog. execute pushes each element's string form as a command, requests
 * fresh model data and then empties the list.
 */
package gui.main.tools.struct;

import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.tools.VFPane;
import gui.main.tools.VFToolPane;
import gui.util.Convert;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;

public class SupportTool extends VFToolPane implements ActionListener {
	public static final String sAdd = "Add";
	public static final String sMove = "Edit";
	public static final String sDelete = "Delete";
	public static final String sProperty = "PropID";
	
	/**
	 * Pending supports: filled by the mouse handlers, drawn by drawTools and emptied by
	 * resetState.
	 */
	VSuppList list;
	/**
	 * Support last drawn in XOR highlight, so the next mouseMoved can erase it.
	 */
	RSuppElem highlightsupp;
	/**
	 * Support being placed (Add) or picked (Edit); mouseDragged moves it and mouseReleased2 opens
	 * its dialog.
	 */
	RSuppElem oldsupp;
	/**
	 * Support whose property popup is open; the chosen menu item writes its propid.
	 */
	RSuppElem popupsupp;

	
	public SupportTool() {
		super("Support");
		setTitle("Create support elements");
		setHelpFile("supporttool.htm");
		list = new VSuppList();
	}

	
	JRadioButton rbAdd; 
	JRadioButton rbMove; 
	JRadioButton rbDelete;
	JRadioButton rbProp;
	
	public void createTool() {
		JPanel2 panel = new JPanel2(new GridLayout(4, 1));
		panel.setBorder(BorderFactory.createTitledBorder("Modes"));
		panel.add(rbAdd = new JRadioButton(sAdd, true));
		rbAdd.addActionListener(this);
		panel.add(rbDelete = new JRadioButton(sDelete));
		rbDelete.addActionListener(this);
		panel.add(rbProp = new JRadioButton(sProperty));
		rbProp.addActionListener(this);
		panel.add(rbMove = new JRadioButton(sMove));
		rbMove.addActionListener(this);
		new ButtonGroup2(rbAdd, rbDelete, rbProp, rbMove);
		
		JPanel2 panel1 = new JPanel2(new BorderLayout());
		panel1.add(panel, BorderLayout.CENTER);
		JPanel2 panel2 = new JPanel2(new BorderLayout());
		panel2.add(panel1, BorderLayout.NORTH);
		setLayout(new BorderLayout());
		add(panel2, BorderLayout.NORTH);
	}
	
	/**
	 * With an empty list, only Add has anything to act on, so the other modes are disabled and the
	 * selection falls back to Add.
	 */
	public void updateEnabled() {
		boolean hasList = list != null && !list.isClear(); 
		if (!hasList) rbAdd.setSelected(true);
		rbDelete.setEnabled(hasList);
		rbProp.setEnabled(hasList);
		rbMove.setEnabled(hasList);
	}
		
	public boolean useBatch() {	return false; }
	
	
	public void resetState() {
		if (!isToolReady()) return;
		list.clear();
	}

	public void execute() {
		if (list != null) {
			list.execute();
			Manager.getBridgeInfo().requestModelData();
		}
		resetState();
	}
	
	public void cancel() {
		resetState();
	}
	
	public void computeRange(RVect min, RVect max) {
	}


	public void showStatusMode() {
		if (rbAdd.isSelected()) {
			Manager.setStatus("Add new support: Click point to add.");
			
		} else if (rbMove.isSelected()) {
			Manager.setStatus("Edit new supports: Left-click to drag central position. Right-click for parameters.");
		
		} else if (rbDelete.isSelected()) {
			Manager.setStatus("Delete new supports: Click on new support to delete.");
		
		} else if (rbProp.isSelected()) {
			Manager.setStatus("Assign support property: Click on new support to select property id.");

		}
	}
		
	/**
	 * Popup menu items carry their property id as the component name, set in
	 * createPopupMenuSuppropID, and Convert turns it back into an int.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source instanceof JMenuItem) {
			// is menu item
			int id = Convert.getInt(((JMenuItem)event.getSource()).getName());
			if (popupsupp != null)	popupsupp.propid = id; 
			repaintView();
			return;
		} else if (source instanceof JRadioButton) {
			String cmd = event.getActionCommand();
			if (source == rbAdd || source == rbMove || source == rbDelete || source == rbProp) {
				showStatusMode();
			}
		}
		repaintView();
	}
		
	/**
	 * New supports copy the angle, width and segment count last confirmed in the dialog, so
	 * successive supports share their geometry.
	 */
	public RSuppElem createSupport(RVect pos) {
		if (pos == null) return null;
		RSuppElem elem = new RSuppElem();
		elem.angle = this.angle;
		elem.width = this.width;
		elem.pos = pos;
		elem.nseg = nseg;
		return elem;
	}
	
	SupportGeomDialog sgd = new SupportGeomDialog();
	/**
	 * Defaults for new supports; width 0 means "not yet set", and init replaces it with a size
	 * derived from the model.
	 */
	float angle = 90;
	float width = 0;
	int nseg = 5;
	
	/**
	 * Returns true only when the dialog is confirmed. Widths and segment counts of zero or less
	 * are raised to 1, and the confirmed values become the defaults for later supports. With
	 * setDefaults, the current defaults overwrite the element before the dialog shows.
	 */
	public boolean editSupport(RSuppElem oldsup2, boolean setDefaults) {
		if (setDefaults) {
			oldsup2.width = this.width;
			oldsup2.nseg = this.nseg;
			oldsup2.angle = this.angle;
		}
		sgd.setup(oldsup2);
		sgd.runDialog();
		if (sgd.resultOkay()) {
			sgd.read(oldsup2);
			if (oldsup2.width <= 0) oldsup2.width = 1;
			if (oldsup2.nseg <= 0) oldsup2.nseg = 1;
			width = oldsup2.width;
			nseg = oldsup2.nseg;
			angle = oldsup2.angle;
			oldsupp.updatePointListSizes();
			oldsupp.simulate();
			return true;
		}
		return false;
	}

	
	/**
	 * Lists ids 1 through one past the highest used; for example, with a highest id of 2 the menu
	 * shows S1, S2 and "S3 (new)", and the support's current id is preselected.
	 */
	public void createPopupMenuSuppropID(MouseEvent e, RSuppElem psupp) {
		if (psupp == null) return;
		JPopupMenu menu = new JPopupMenu("Property IDs");
		menu.setLightWeightPopupEnabled(false);
		String prefix = "S";
		int maxprop = list.getMaxProp();
		for (int i = 1; i <= maxprop + 1; i++) {
			String name;
			if (i <= maxprop) {
				name = prefix + i;
			} else { 
				name = prefix + i + " (new)";				
			}
			JRadioButtonMenuItem item; 
			menu.add(item = new JRadioButtonMenuItem(name));
			if (psupp.propid == i) item.setSelected(true); 
			item.setName(""+i);
			item.addActionListener(this);
		}
		Ui.showPopup(menu, getVFPane(), e);
		// Stored after the popup is shown; actionPerformed reads it when an item is picked.
		popupsupp = psupp;
	}
	

	RVect modelmin = new RVect();
	RVect modelmax = new RVect();
	
	public boolean init() {
		if (!super.init()) {
			return false;
		}
		rbAdd.setSelected(true);
		updateEnabled();		
		// Model extent used later to bound clicked points in Add mode.
		Manager.getUdecInfo().computeRange(modelmin, modelmax);
		Math2.zoomExpandRange(0.99f, modelmin, modelmax);
		getVFPane().init();		
		showStatusMode();
		
		// Width becomes 10% of the larger model extent; for example, a 200 by 50 range gives 20.
		// The ±1e30 start values let computeRange widen max and narrow min.
		if (width == 0) {
			RVect min = new RVect(+1e30f, +1e30f);
			RVect max = new RVect(-1e30f, -1e30f);
			Manager.getUdecInfo().computeRange(min, max);
			width = Math.max(max.x - min.x, max.y - min.y) * 0.1f; 
		}
		return true;
	}

 	public void mousePressed(MouseEvent e) {
		// A nonzero mouse tool means a view navigation tool is active, so the event goes to the
		// base class.
		if (getViewport().getMouseTool() != 0) {
			super.mousePressed(e);
			return;
		}
		boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
		RVect pt = getVFPane().mouseToReal(e);
		// Pick tolerance: the marker box size in pixels, converted to model units.
		float dist = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
		if (rbAdd.isSelected()) {
			if (!right) {
				// add
				pt.setMax(modelmin);
				pt.setMin(modelmax);
				oldsupp = createSupport(pt);
				if (oldsupp == null) return;
				oldsupp.simulate();
				list.addElement(oldsupp);
				updateEnabled();
				repaintView();
			}
		} else if (rbMove.isSelected()) {
			oldsupp = list.findSupportByPosition(pt, dist);
			if (oldsupp != null && right) {
				// edit dialog
				editSupport(oldsupp, false);
				repaintView();
			}
		} else if (rbDelete.isSelected()) {
			RSuppElem psupp = list.findSupportByPosition(pt, dist);
			if (psupp == null) return;
			list.removeElement(psupp);
			updateEnabled();
			repaintView();
		} else if (rbProp.isSelected()) {
			RSuppElem psupp = list.findSupportByPosition(pt, dist);
			if (psupp == null) return;
			createPopupMenuSuppropID(e, psupp);
		}
	}

	/**
	 * A left release in Add mode opens the dialog with defaults; cancelling removes the support
	 * just placed.
	 */
	public boolean mouseReleased2(MouseEvent e) {
		boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
		if (right) return false;
		if (rbAdd.isSelected() || rbMove.isSelected()) {
			if (rbAdd.isSelected() && oldsupp != null) {
				if (!editSupport(oldsupp, true)) {
					list.removeElement(oldsupp);
					updateEnabled();
					repaintView();
					return true;	
				}
			} 
			list.drawSimElements(getVFPane());
			repaintView();
		}
		showStatusMode();
		return true;
	}
	
	/**
	 * A full repaint wipes any XOR highlight, so the stored highlight is forgotten to keep
	 * mouseMoved from toggling it back on.
	 */
	public void repaintView() {
		highlightsupp = null;
		super.repaintView();
	}
	
	public void mouseExited(MouseEvent e) {}
	
	/**
	 * XOR drawing makes a second draw erase the first, so one call erases the previous highlight
	 * and draws the new one. When both are the same support, the two draws cancel out and the
	 * screen stays unchanged.
	 */
	public void highlightSupp(RSuppElem supp2, RSuppElem supp1) {
		Graphics g = getVFPane().getGraphics();
		try {
			getViewport().setGraphics(g);
			g.setXORMode(getVFPane().ciBack.getColor());
			g.setColor(getVFPane().viewport.ciFore.getColor());
			if (supp2 != null)	supp2.drawElements(getVFPane());
			if (supp1 != null)	supp1.drawElements(getVFPane());
			g.setPaintMode();
		} finally {
			g.dispose();
		}
	}


	public void mouseMoved(MouseEvent e) {
		if (getViewport().getMouseTool() != 0) return;
		boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
		if (right) return;
		if (rbDelete.isSelected() || rbMove.isSelected()) {
			RVect pt = getVFPane().mouseToReal(e);
			float dist = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
			RSuppElem psupp = list.findSupportByPosition(pt, dist);
			highlightSupp(psupp, highlightsupp);
			highlightsupp = psupp;
		}
	}
	
	
	/**
	 * While Add or Edit holds a support, a left drag moves its position to the cursor and re-runs
	 * its simulation; otherwise the base class handles the drag.
	 */
	public void mouseDragged(MouseEvent e) {
		if (getViewport().getMouseTool() != 0) {
			super.mouseDragged(e);
			return;
		}
		boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
		if (right) {
			super.mouseDragged(e);
			return;
		}
		if (rbAdd.isSelected() || rbMove.isSelected()) {
			if (oldsupp != null) {
				RVect p1 = getVFPane().mouseToReal(e);
				oldsupp.pos = p1;
				oldsupp.simulate();
				repaintView();
				return;
			}
		}
		super.mouseDragged(e);
	}
	
	public void drawTools(Graphics g) {
		list.drawSimElements(getVFPane());
		if (rbProp.isSelected()) {
			list.drawElementProps(getVFPane());
		}
	}
}
