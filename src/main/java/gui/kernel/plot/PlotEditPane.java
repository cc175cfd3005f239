/*
 * Implements a Swing panel for building an ordered list of plot items. The top holds a name input
 * box and a fixed toolbar. A split pane puts the item list and its Edit/Up/Down/Delete/Clear
 * buttons on the left, and an Add button plus a caller-supplied tree on the right, with a status
 * line below. The panel listens to its own buttons, and actionPerformed sends Delete, Up, Down and
 * Clear to methods that change listmodel, reselect an item and report through setStatus. Other
 * code fills the list with addItem or addItems and reads it back with copyItems or
 * getSelectedItems.
 */
package gui.kernel.plot;

import gui.kernel.JToolBar2;
import gui.kernel.swing.DynaList;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/** The edit pane of a PlotPane. */
public class PlotEditPane extends JPanel implements ActionListener {

    /**
     * actionPerformed compares the event's action command against these strings to choose an
     * operation.
     */
    public static final String sAdd = "Add", sEdit = "Edit", sUp = "Up", sDown = "Down",
	sDelete = "Delete", sClear = "Clear";
    public static final char cAdd = 'A', cEdit = 'E', cUp = 'U', cDown = 'D', cDelete = 'L', cClear='R';

    /**
     * Holds PlotItem objects in plot order; getPlotItem casts each element back to PlotItem.
     */
    public DefaultListModel listmodel = new DefaultListModel();
    public DynaList list = new DynaList(listmodel);
    public JScrollPane slist = new JScrollPane(list);
    public JButton bAdd, bEdit;
    /** Holds buttons for deletion, move up/down, etc. */
    private JPanel2 panelbuttons = new JPanel2();
    private JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
    /** Holds the add button and the tree pane. */
    private JPanel2 pRight = new JPanel2(new BorderLayout());
    private JLabel lStatus = new JLabel("Select plot items to include"); /* status line. */
    public JToolBar2 tb = new JToolBar2();
    private JPanel2 topPanel = new JPanel2(new BorderLayout());

    /** Name of plot. */
    public InputBox iName = new InputBox("Plot name", 0, 0);

    public String toString() { return "PlotEditPane"; }

    /**
     * Appends every item in the list, not only the selected ones, each after a space and as its
     * toString value (the item name). For example, items named A and B append " A B", and an empty
     * list leaves cmd unchanged.
     */
    public void getSelectedItems(StringBuffer cmd) {
	for(int i=0; i<listmodel.getSize(); i++) {
	    cmd.append(" ");
	    cmd.append(""+listmodel.getElementAt(i));
 	}
    }

    public PlotEditPane() {
 	topPanel.add(iName, BorderLayout.NORTH);
	topPanel.add(tb, BorderLayout.SOUTH);
	tb.setFloatable(false);

	JPanel2 pFooter = new JPanel2();
	pFooter.setLayout(new FlowLayout());

	JPanel2 pLower = new JPanel2();
	pLower.setLayout(new BorderLayout());
	pLower.add(lStatus, BorderLayout.NORTH);
 	pLower.add(pFooter, BorderLayout.SOUTH);

	// Five rows, one for each button added below.
	panelbuttons.setLayout(new GridLayout(5, 1));

	panelbuttons.add(bEdit = 
	    new JButton2(sEdit, this, "Edit switches for selected item", cEdit));
  	panelbuttons.add(new JButton2(sUp, this, "Move selected item up in list", cUp));
  	panelbuttons.add(new JButton2(sDown, this, "Move selected item down in list", cDown));
  	panelbuttons.add(new JButton2(sDelete, this, "Delete selected item(s)", cDelete));
   	panelbuttons.add(new JButton2(sClear, this, "Clear all items from list", cClear));

	JPanel2 pLeft = new JPanel2();
	pLeft.setLayout(new BorderLayout());
	slist.setColumnHeaderView(new JLabel("Add Plot Items"));
	pLeft.add(slist, BorderLayout.CENTER);
	pLeft.add(panelbuttons, BorderLayout.WEST);

	sp.setRightComponent(pRight);
	sp.setOneTouchExpandable(true);
        pRight.add(bAdd = new JButton2(sAdd, this,
		"Add selected item from tree to list", cAdd), BorderLayout.NORTH);
	sp.setLeftComponent(pLeft);
	// Gives the left side, with the list and buttons, an initial width of 160 pixels.
	sp.setDividerLocation(160);

	setLayout(new BorderLayout());
	add(topPanel, BorderLayout.NORTH);
	add(sp, BorderLayout.CENTER);
	add(pLower, BorderLayout.SOUTH);
    }

    /** Add a component to the tree pane. */
    public void setTreePane(JComponent tree) {
	// Places the tree in the centre of pRight, below the Add button.
	pRight.add(tree, BorderLayout.CENTER);
    }

    /** Set the status line. */
    public void setStatus(String text) {
	lStatus.setText(text);
    }

    /** Add a tool to the toolbar. */
    public void addTool(JButton2 tool) {
	tb.add(tool);
    }

    public int[] getSelectedPlotItems() { return list.getSelectedIndices(); }
    public int getSelectedPlotItem() {
	// Reduces the selection to its first entry before reading it, so callers work on a single
	// item.
	list.selectOnlyFirst();
	return list.getSelectedIndex();
    }
    public void setSelectedPlotItem(int sel) {
	// Out-of-range indices are ignored, so callers may pass -1 or a stale index without checking.
	if(sel >= 0 && sel < listmodel.getSize()) {
	    list.setSelectedIndex(sel);
	    list.repaint();
	}
    }

    /** Add an item to the list of plot items and select it. */
    public void addItem(PlotItem item) {
	listmodel.addElement(item);
	// Selects the newly appended last element, so a series of adds leaves the last one selected.
	setSelectedPlotItem(listmodel.getSize()-1);
	setStatus("Add item:"+item);
    }

    /** Get a plot item by index. */
    public PlotItem getPlotItem(int index) {
	return (PlotItem)listmodel.getElementAt(index);
    }

    /** Copy all items from the list of plot items into a new array. */
    public PlotItem[] copyItems() {
	PlotItem[] items = new PlotItem[listmodel.getSize()];
	for(int i=0; i<items.length; i++) items[i] = getPlotItem(i);
	return items;
    }

    /** Add items but clear list first. */
    public void addItems(PlotItem[] items) {
	// The list is cleared before the null check, so passing null simply empties it.
	listmodel.removeAllElements();
	if(items == null) return;
	for(int i=0; i<items.length; i++) addItem(items[i]);
    }

    public void deleteItems() {
	int[] selected = getSelectedPlotItems();
	if(selected != null && selected.length > 0) {
	    StringBuffer buffer = new StringBuffer("Deleted item(s):");
	    // Removes from the highest index down, so each removal leaves the lower indices still to
	    // be removed unshifted. For example, with {1,3} selected, index 3 goes first and then
	    // index 1.
	    for(int i=selected.length-1; i>=0; i--) {
		listmodel.removeElementAt(selected[i]);
		buffer.append(" "+selected[i]);
	    }
	    setStatus(buffer.toString());

	    // Reselects at the first deleted position, or one earlier if that is now past the end.
	    // Deleting index 2 of 3 selects 1, and deleting every item makes it -1, so nothing is
	    // selected.
	    if(selected[0] >= listmodel.getSize()) selected[0]--;
	    if(selected[0] >= 0) setSelectedPlotItem(selected[0]);
	}
    }

    /** Move currently selected PlotItem up in the list. */
    public void moveUpItem() {
	int sel = list.getSelectedIndex();
	if(sel > 0) {
	    // Swaps the item with its upper neighbour, then moves the selection so the same item stays
	    // selected.
	    Object tmp = listmodel.getElementAt(sel-1);
	    listmodel.setElementAt(listmodel.getElementAt(sel), sel-1);
	    listmodel.setElementAt(tmp, sel);
	    setSelectedPlotItem(sel-1);
	}
    }

    /** Move currently selected PlotItem down in the list. */
    public void moveDownItem() {
	int sel = list.getSelectedIndex();
	// The upper bound stops the last item moving down; -1 (no selection) is excluded.
	if(sel >= 0 && sel < listmodel.getSize()-1) {
	    Object tmp = listmodel.getElementAt(sel+1);
	    listmodel.setElementAt(listmodel.getElementAt(sel), sel+1);
	    listmodel.setElementAt(tmp, sel);
	    setSelectedPlotItem(sel+1);
	}
    }

    /** Clear all elements and the name. */
    public void clearList() {
	listmodel.removeAllElements();
	// Also empties the plot name but leaves the status line to the caller.
	iName.tf.setText("");
    }

    public void actionPerformed(ActionEvent evt) {
	if(evt.getSource() instanceof JButton) {
	    String s = evt.getActionCommand();
	    // Add and Edit clicks match no branch here; their buttons are exposed as public fields
	    // bAdd and bEdit.
	    if(s.equals(sDelete)) deleteItems();
	    else if (s.equals(sUp)) moveUpItem();
	    else if (s.equals(sDown)) moveDownItem();
	    else if (s.equals(sClear)) { clearList(); setStatus("Cleared all items"); }
	}
    }
}
