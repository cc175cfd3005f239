/*
 * Swing tool panel for defining quadrilateral regions on a plot view and sending them to the model
 * as commands. A list model holds the region items, and the list's selection decides which items
 * are drawn highlighted, edited, copied, deleted or dragged. In Add mode a left-button drag
 * creates a new axis-aligned rectangle from the press point to the current mouse point. In Edit
 * mode a left drag moves the picked vertices of the selected regions, and a right click opens a
 * numeric dialog for them. Live drawing uses XOR painting: the regions are drawn once to erase
 * them, the geometry is updated, and then they are drawn again. execute() sends only the items not
 * yet marked as executed and then asks for fresh model data.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JRegionTool extends VFToolPane implements
	MouseListener, MouseMotionListener, ActionListener {
    
    public final static String sAdd = "Add";
    public final static String sEdit = "Edit";
    public final static String sRect = "Constrain as rectangle";
    
    JRadioButton rbAdd, rbEdit;
    JCheckBox cbRect;
    
    public final static String sNew = "Input region";
    public final static String sNewTip = "Create new quad region numerically";
    public final static char cNew = 'N';
    
    public final static String sCopy = "Copy region";
    public final static String sCopyTip = "Copy selected region";
    public final static char cCopy = 'C';
    
    public final static String sEditValue = "Edit points";
    public final static String sEditValueTip = "Show dialog with numeric values";
    public final static char cEditValue = 'E';
    
    public final static String sDelete = "Delete";
    public final static String sDeleteTip = "Delete selected region";
    public final static char cDelete = 'D';
    
    protected JButton2
	bNew,
	bCopy,
	bDelete,
	bEditValue;
    
    protected JList list;
    protected DefaultListModel dlm;
    
    public JRegionTool() {
        super("Region");
        setTitle("Defined quadrilateral regions");
        setHelpFile("jregiontool.htm");
        
        di.drawblocks.set(1);
        di.drawzones.set(1);
        
        JPanel2 panel = new JPanel2(new GridLayout(2, 1));
        panel.setBorder(BorderFactory.createTitledBorder("Mode"));
        panel.add(rbAdd = new JRadioButton(sAdd, true));
        rbAdd.addActionListener(this);
        panel.add(rbEdit = new JRadioButton(sEdit));
        rbEdit.addActionListener(this);
        new ButtonGroup2(rbAdd, rbEdit);
        
        // The list shows the same JRegionItem objects that execute(), the drawing code and the
        // mouse handlers read, so every edit goes straight to those items.
        JScrollPane pane =
            new JScrollPane(list = new JList2(dlm = new DefaultListModel()));
        pane.setBorder(BorderFactory.createTitledBorder("Regions"));
        pane.setPreferredSize(new Dimension(40, 150));

        JPanel2 panel1 = new JPanel2(new BorderLayout());
        panel1.add(panel, BorderLayout.NORTH);
        panel1.add(cbRect = new JCheckBox(sRect));
        cbRect.addActionListener(this);
        panel1.add(pane, BorderLayout.SOUTH);
        
        JPanel2 panel2 = new JPanel2(new GridLayout(5, 1));
        panel2.add(bNew = new JButton2(sNew, this, sNewTip, cNew));
        panel2.add(bCopy = new JButton2(sCopy, this, sCopyTip, cCopy));
        panel2.add(bEditValue = new JButton2(sEditValue, this, sEditValueTip, cEditValue));
        panel2.add(new JLabel(" "));
        panel2.add(bDelete = new JButton2(sDelete, this, sDeleteTip, cDelete));
        
	// Events with getValueIsAdjusting() true are skipped, so the checkbox, buttons and view update
	// once per finished selection change rather than on every intermediate step.
	list.addListSelectionListener(new ListSelectionListener() {
	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		if(e.getValueIsAdjusting()) return;
		updateRectangleMode();
		updateEnabled();
		repaintView();
	    }
	});
        
        setLayout(new BorderLayout());
        add(panel1, BorderLayout.NORTH);
        add(panel2, BorderLayout.SOUTH);
        updateEnabled();
    }
    
    /**
     * The checkbox ends up ticked only when every selected item has bRect set, and it is also
     * ticked when nothing is selected because b starts true.
     */
    public void updateRectangleMode() {
	boolean b = true;
	for(int i = 0; i < dlm.size(); i++) {
	    if(!list.isSelectedIndex(i)) continue;
	    if(!((JRegionItem)dlm.elementAt(i)).bRect) b = false;
	}
	cbRect.setSelected(b);
    }
    
    @Override
    public void resetState() {}
    @Override
    public boolean init() {
        if(!super.init()) return false;
	getVFPane().init();
        Manager.setStatus("Use the mouse to define regions.");
        
        rbAdd.setSelected(true);
        updateEnabled();
        
	dlm.removeAllElements();
	for(int i = 0; i < Manager.getUdecInfo().jregions.getCount(); i++) {
	    JRegionItem it = Manager.getUdecInfo().jregions.getItem(i);
	    dlm.addElement(it);
	    it.iState = 1;
	}
	
        return true;
    }
    @Override
    public boolean useBatch() {
        return false;
    }

    @Override
    public void computeRange(RVect min, RVect max) {
	for(int i = 0; i < dlm.size(); i++) ((JRegionItem)dlm.elementAt(i)).computeRange(min, max);
    }
    @Override
    public void execute() {
        boolean brm = false;
	for(int i = 0; i < dlm.size(); i++) {
	    JRegionItem ri = (JRegionItem)dlm.elementAt(i);
	    if(ri.iState == 1) continue;
            Manager.getBridgeInfo().commandPush(ri.toCommand());
            ri.iState = 1;
            brm = true;
	}
        if(brm) Manager.getBridge().requestModelData();
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
	// Buttons are told apart by an action command equal to their label text; any mode change or
	// checkbox change triggers a repaint.
	if(e.getSource() instanceof JButton) {
	    String cmd = e.getActionCommand();
	    if(cmd.equals(sNew)) addItem();
	    else if(cmd.equals(sCopy)) copySelectedItems();
	    else if(cmd.equals(sDelete)) deleteSelectedItems();
	    else if(cmd.equals(sEditValue)) editItem();
	}
	else if(e.getSource() instanceof JRadioButton) {
            updateEnabled();
            repaintView();
        }
	else if(e.getSource() instanceof JCheckBox) {
	    updateRectangles();
            repaintView();
	}
    }
    
    /**
     * New is enabled only in Add mode and Copy only in Add mode with exactly one selected item;
     * Edit points and the rectangle checkbox need Edit mode with exactly one selected item.
     */
    public void updateEnabled() {
        boolean bAdd = rbAdd.isSelected();
        bNew.setEnabled(bAdd);
	int[] sel = list.getSelectedIndices();
	bCopy.setEnabled(bAdd && sel.length == 1);
        bAdd = !bAdd && sel.length == 1;
        bEditValue.setEnabled(bAdd);
        cbRect.setEnabled(bAdd);
    }
    
    public void editItem() {
	// Opens the editor for each selected item in turn and stops at the first one whose edit()
	// returns false, leaving the later items unedited.
	for(int i = 0; i < dlm.size(); i++) {
	    if(!list.isSelectedIndex(i)) continue;
	    if(!((JRegionItem)dlm.elementAt(i)).edit()) return;
	    repaintView();
	}
    }
    
    /**
     * Returns the largest id in the list plus one; for ids 2 and 5 the result is 6, and for an
     * empty list it is 1.
     */
    public int getNextID() {
	int id = 0;
	for(int i = 0; i < dlm.size(); i++) {
	    JRegionItem r = (JRegionItem)dlm.elementAt(i);
	    if(id < r.id) id = r.id;
	}
	return id + 1;
    }
    
    public void addItem() {
	JRegionItem ri = new JRegionItem(
	    getNextID(),
	    0, 0, 0,
	    1, 1,
	    1, 1,
	    0, 0
	);
	// If the dialog returns false the new item is dropped and the list stays unchanged; otherwise
	// the item is selected and the tool switches to Edit mode.
	if(!ri.edit()) return;
	dlm.addElement(ri);
	list.setSelectedIndex(dlm.size() - 1);
	rbEdit.setSelected(true);
	updateEnabled();
    	repaintView();
    }
    
    public void deleteSelectedItems() {
        int[] isel = list.getSelectedIndices();
        if(isel == null || isel.length == 0) return;
        // Indices are walked from the end so that removing one element does not shift the indices
        // still to be processed; only items with iState 0 can be removed.
        for(int i = isel.length - 1; i >= 0; i--) {
	    if(((JRegionItem)dlm.get(isel[i])).iState == 0) dlm.removeElementAt(isel[i]);
	    else Ui.warningDialog("Warning", "You can't delete jregions already executed.");
        }
        repaintView();
	// When the selection is lost, the first deleted index is selected again, clamped to the new
	// end; deleting index 4 of 5 items leaves 4 items, so index 3 is selected.
	if(list.getSelectedIndex() == -1) {
	    int i = isel[0];
	    if(i >= dlm.size()) i = dlm.size() - 1;
	    if(i >= 0) list.setSelectedIndex(i);
	}
	updateEnabled();
    }

    public void copySelectedItems() {
        int[] isel = list.getSelectedIndices();
        if(isel == null) return;
        for(int i = 0; i < isel.length; i++) {
	    JRegionItem item1 = (JRegionItem)dlm.get(isel[i]);
	    JRegionItem item2;
	    // The copy is added before getNextID() runs, and it still carries the source's id, which
	    // is not above the current maximum, so the new id is max+1; only the first copy becomes
	    // selected.
	    dlm.addElement(item2 = item1.copyItem());
	    if(i == 0) list.setSelectedIndex(dlm.size() - 1);
	    item2.id = getNextID();
        }
	rbEdit.setSelected(true);
        updateEnabled();
        repaintView();
    }
    
    /**
     * Points returned by pickPoint for the selected items; dragging and the right-click dialog set
     * these objects in place.
     */
    ArrayList vDragPoints = new ArrayList();
    /**
     * In Add mode, start is the press point and p is the current corner; p refers to the same
     * object as start until a drag replaces it.
     */
    RVect start;
    RVect p;
    JRegionItem riAdding;
    
    /**
     * The value is passed as the step to pickPoint and drawAll: 2 when the rectangle constraint is
     * ticked, otherwise 1.
     */
    public int getBoxStep() {
	if(cbRect.isSelected()) return 2;
	else return 1;
    }
    
    /**
     * Unselected regions are drawn first in the control colour and selected ones afterwards in the
     * region colour, so the selected ones lie on top; the two modes differ only in the flag passed
     * for selected items. With XOR painting, calling this twice erases what the first call drew.
     */
    public void drawRegions(Graphics g) {
	int step = getBoxStep();
        if(rbAdd.isSelected()) {
	    for(int i = 0; i < dlm.size(); i++) {
		if(list.isSelectedIndex(i)) continue;
		((JRegionItem)dlm.elementAt(i)).drawAll(
		    getViewport(), false, step, Viewport.ciControl.getColor()
		);
	    }
	    for(int i = 0; i < dlm.size(); i++) {
		if(!list.isSelectedIndex(i)) continue;
		((JRegionItem)dlm.elementAt(i)).drawAll(
		    getViewport(), false, step, JRegionList.ciJRegions.getColor()
		);
	    }
	}
	else {
	    for(int i = 0; i < dlm.size(); i++) {
		if(list.isSelectedIndex(i)) continue;
		((JRegionItem)dlm.elementAt(i)).drawAll(
		    getViewport(), false, step, Viewport.ciControl.getColor()
		);
	    }
	    for(int i = 0; i < dlm.size(); i++) {
		if(!list.isSelectedIndex(i)) continue;
		((JRegionItem)dlm.elementAt(i)).drawAll(
		    getViewport(), true, step, JRegionList.ciJRegions.getColor()
		);
	    }
	}
    }
    
    // Moves p0 onto the nearer of the closest grid point and block corner.
    public void snapToModel(RVect p0) {
	float dx = 1.0E20f;
	float dy = 1.0E20f;
	float dn = 1.0E20f;

	RVect pb = ZoneData.findGp(p0);
	RVect pc = Manager.getUdecInfo().findNearestBlockCorner(p0);
	// An absent candidate keeps its distance at 1e20, so the other candidate wins; on a tie the
	// block corner is used.
	if(pb == null && pc == null) return;
	if(pb != null) dx = p0.dist(pb);
	if(pc != null) dy = p0.dist(pc);

	if(dx < dy) p0.set(pb);
	else p0.set(pc);
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
	if(getViewport().getMouseTool() != 0) return;
	
	e.isControlDown();
        // Only right clicks are handled here; any other click goes nowhere, not even to the
        // superclass.
        if((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) return;
        
	if(rbEdit.isSelected()) {
	    vDragPoints.clear();

	    for(int i = 0; i < dlm.size(); i++) {
		if(!list.isSelectedIndex(i)) continue;
		JRegionItem item = (JRegionItem)dlm.elementAt(i);
		RVect p = item.pickPoint(
		    getViewport(),
		    e.getX(), e.getY(),
		    ViewPane.giMarkerBoxSize.getInt(),
		    getBoxStep()
		);
		if(p != null) {
		    item.modify();
		    vDragPoints.add(p);
		}
	    }
	    // The dialog starts from the first picked point, and on confirmation all picked points get
	    // the same value, so shared vertices stay together.
	    if(vDragPoints.size() > 0) {
		RVect p = new RVect();
		p.set((RVect)vDragPoints.get(0));
		if(Ui.editRVectDialog("Point", e.getX(), e.getY(), p, null)) {
		    for(int i = 0; i < vDragPoints.size(); i++) {
			((RVect)vDragPoints.get(i)).set(p);
		    }
		}
		repaintView();
		return;
	    }
	}
	
	super.mouseClicked(e);
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
	if(getViewport().getMouseTool() != 0) return;
	
	boolean bControlDown = e.isControlDown();
        // Only presses without the right button are handled here; in Edit mode they collect the
        // vertices to drag.
        if((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
            if(rbEdit.isSelected()) {
		vDragPoints.clear();

                for(int i = 0; i < dlm.size(); i++) {
		    if(!list.isSelectedIndex(i)) continue;
                    JRegionItem item = (JRegionItem)dlm.elementAt(i);
                    RVect p = item.pickPoint(
			getViewport(),
			e.getX(), e.getY(),
			ViewPane.giMarkerBoxSize.getInt(),
			getBoxStep()
		    );
                    if(p != null) {
			item.modify();
			vDragPoints.add(p);
		    }
                }
            }
	    else {
                // Ctrl snaps the press point to the nearest model grid point or block corner;
                // otherwise the viewport's own snapper is used.
                if(start == null) start = new RVect();
                getVFPane().mouseToReal(e, start);
                if(bControlDown) {
		    snapToModel(start);
                }
                else getViewport().snapper(start);
                p = start;
		// The new item is added and selected immediately, so the drag draws it as a selected
		// region while it grows.
		riAdding = new JRegionItem(getNextID(), 0, 0, 0, 0, 0, 0, 0, 0, 0);
		updateRectangle();
		dlm.addElement(riAdding);
		list.setSelectedIndex(dlm.size() - 1);
            }
        }
	super.mousePressed(e);
    }
    
    @Override
    public void mouseDragged(MouseEvent e) {
	if(getViewport().getMouseTool() != 0) return;
        if(rbEdit.isSelected()) {
	    if(vDragPoints.size() == 0) return;
            drawBox(e);
	    movePoints(e);
        }
	else {
            // Right-button drags in Add mode are ignored, so only the button that started the
            // rectangle resizes it.
            if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;
	    Graphics g = getVFPane().getGraphics();
	    try {
		getViewport().setGraphics(g);
		g.setXORMode(getVFPane().getBackgroundColor());
		drawRegions(g);
                
		// A fresh RVect makes p differ from start, which mouseReleased2 uses to tell that a drag
		// took place.
		p = new RVect();
		getVFPane().mouseToReal(e, p);
		if((e.getModifiers() & InputEvent.CTRL_MASK) != 0) snapToModel(p);
		else getViewport().snapper(p);
                
		updateRectangle();
                
		drawRegions(g);
		g.setPaintMode();
	    }
	    finally { g.dispose(); }
        }
    }
    
    @Override
    public boolean mouseReleased2(MouseEvent e) {
        if(rbEdit.isSelected()) {
            if(vDragPoints.size() == 0) return false;
            // The hover box position is now stale because the vertices moved, so the next drawBox
            // does not XOR-erase at the old spot.
            ivOld = null;
        }
	else {
	    // If no drag happened, p is still start and the tool stays in Add mode; otherwise the
	    // press state is cleared and the tool switches to Edit mode for the new region.
	    if(start != p) {
		start = null;
		p = null;
		rbEdit.setSelected(true);
		updateEnabled();
	    }
        }
	// Each selected item runs testOrientation after a release, in both modes.
	for(int i = 0; i < dlm.size(); i++) {
	    if(!list.isSelectedIndex(i)) continue;
	    ((JRegionItem)dlm.elementAt(i)).testOrientation();
	}
        repaintView();
	repaint();
        return true;
    }

    public void updateRectangles() {
        boolean bRect = cbRect.isSelected();
	for(int i = 0; i < dlm.size(); i++) {
	    if(!list.isSelectedIndex(i)) continue;
	    ((JRegionItem)dlm.elementAt(i)).setRectangle(bRect);
	}
    }

    /**
     * Builds the corners from the two points in any drag direction; for start (3,1) and p (1,4)
     * the corners become (1,1), (1,4), (3,4), (3,1).
     */
    public void updateRectangle() {
	float xmin = Math.min(start.x, p.x);
	float ymin = Math.min(start.y, p.y);
	float xmax = Math.max(start.x, p.x);
	float ymax = Math.max(start.y, p.y);

	riAdding.p[0].set(xmin, ymin);
	riAdding.p[1].set(xmin, ymax);
	riAdding.p[2].set(xmax, ymax);
	riAdding.p[3].set(xmax, ymin);
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
	if(getViewport().getMouseTool() != 0) return;
	if(!rbEdit.isSelected()) return;
        drawBox(e);
    }
    @Override
    public void mouseExited(MouseEvent e) {
	// A full repaint removes the XOR hover box that drawBox left behind.
	if(!rbEdit.isSelected()) return;
	repaintView();
    }
    @Override
    public void mouseMoved(MouseEvent e) {
	if(getViewport().getMouseTool() != 0) return;
	if(!rbEdit.isSelected()) return;
        drawBox(e);
    }
    
    /**
     * Port position of the hover box drawn last; drawing it again in XOR mode erases it.
     */
    IVect ivOld = null;
    public void drawBox(MouseEvent e) {
        IVect v = null;
	// Only the first selected item is checked, because the loop breaks after it; if it has no
	// point near the mouse, the old box is erased and ivOld becomes null.
	for(int i = 0; i < dlm.size(); i++) {
	    if(!list.isSelectedIndex(i)) continue;
	    RVect p = ((JRegionItem)dlm.elementAt(i)).pickPoint(
		getViewport(),
		e.getX(), e.getY(),
		ViewPane.giMarkerBoxSize.getInt(),
		getBoxStep()
	    );
	    if(p != null) {
		v = new IVect();
		getViewport().realToPort(p, v);
	    }
            // Skips redrawing when the box would land on the same pixel, because XOR-drawing it
            // twice would make it blink.
            if(ivOld != null && v != null && ivOld.x == v.x && ivOld.y == v.y) return;
            Graphics g = getVFPane().getGraphics();
            try {
                getViewport().setGraphics(g);
                g.setXORMode(getVFPane().getBackgroundColor());
                
                int boxSize = ViewPane.giMarkerBoxSize.getInt();
            
                // Each box is centred on the point with sides of 2*boxSize; for boxSize 3 and a
                // point at (10,20) the rectangle runs from (7,17) with width and height 6.
                if(ivOld != null) g.drawRect(
                    ivOld.x - boxSize,
                    ivOld.y - boxSize,
                    boxSize + boxSize,
                    boxSize + boxSize
                );
                if(v != null) g.drawRect(
                    v.x - boxSize,
                    v.y - boxSize,
                    boxSize + boxSize,
                    boxSize + boxSize
                );
            
                g.setPaintMode();                
            }
            finally { g.dispose(); }
            ivOld = v;
	    break;
	}
    }
    
    /**
     * Erases the regions by XOR-drawing them, moves every picked vertex to the snapped mouse
     * point, then redraws them.
     */
    public void movePoints(MouseEvent e) {
	RVect p = new RVect();
	Graphics g = getVFPane().getGraphics();
	try {
	    getViewport().setGraphics(g);
	    g.setXORMode(getVFPane().getBackgroundColor());
	    drawRegions(g);
	
	    getVFPane().mouseToReal(e, p);
	    if((e.getModifiers() & InputEvent.CTRL_MASK) != 0) snapToModel(p);
	    else getViewport().snapper(p);
        
	    for(int i = 0; i < vDragPoints.size(); i++) {
		((RVect)vDragPoints.get(i)).set(p);
	    }
	    // Reapplies the rectangle constraint so that constrained items adjust their other corners
	    // after the vertex has moved.
	    updateRectangles();
        
	    drawRegions(g);
	    g.setPaintMode();
	}
	finally { g.dispose(); }
    }
    
    @Override
    public void drawTools(Graphics g) { drawRegions(g); }
}
