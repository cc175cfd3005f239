package gui.kernel.swing;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultListModel;

/**
 * Expandable, order-able list. A JList with a DefaultListModel as the model.
 * The Model can be accessed by the application allowing all the features. A
 * JList with functional Add, Delete and moves with mouse move or
 * key CTRL-UP/DOWN.
 * Multiple seleciton is available and delete operation will work.
 * However, drag/drop will work only with a single selection. Otherwise
 * select the first item only.
 */
public class DynaList extends JList2 implements MouseListener,
        MouseMotionListener, KeyListener {
    public DefaultListModel dlm;

    /**
     * Create a DynaList with the given DefaultListModel
     */
    public DynaList(DefaultListModel dlm) {
        super(dlm);
        this.dlm = dlm;
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
    }

    // MouseListener
    /** Ignore rather than delete this */
    public void mouseClicked(MouseEvent e) {
    }

    /** Ignore rather than delete this */
    public void mouseEntered(MouseEvent e) {
    }

    /** Ignore rather than delete this */
    public void mouseExited(MouseEvent e) {
    }

    /** Ignore rather than delete this */
    public void mouseReleased(MouseEvent e) {
    }

    /** Mouse moved do nothing. */
    public void mouseMoved(MouseEvent e) {
    }

    /** Not used */
    public void keyTyped(KeyEvent e) {

    }

    /** Not used */
    public void keyReleased(KeyEvent e) {

    }

    /**
     * Process DEL or Backspace to delete element. UP/DOWN with CONTROL will move
     * element to the next or previous position in the list
     */
    public void keyPressed(KeyEvent e) {
        int key = e.getKeyCode();
        switch (key) {
        case KeyEvent.VK_DELETE:
            int[] selected = getSelectedIndices();
            // Deletes from the highest index down so the remaining selected indices stay valid.
            for (int k = selected.length - 1; k >= 0; k--) {
                deleteElementAt(selected[k]);
            }
            break;
        case KeyEvent.VK_BACK_SPACE:
            selected = getSelectedIndices();
            // Backspace deletes the item before the single selection, not the selected item.
            if (selected.length == 1 && selected[0] > 0) {
                deleteElementAt(selected[0] - 1);
            }
            break;
        case KeyEvent.VK_UP:
            if (e.isControlDown()) {
                selected = getSelectedIndices();
                if (selected.length == 1 && selected[0] > 0)
                    moveElement(selected[0], selected[0] - 1);
            }
            break;
        case KeyEvent.VK_DOWN:
            if (e.isControlDown()) {
                selected = getSelectedIndices();
                // Moves only when a single item is selected and it is not already last.
                if (selected.length == 1 && selected[0] < dlm.getSize() - 1)
                    moveElement(selected[0], selected[0] + 1);
            }
            break;
        }
    }

    /** Turn multiple selection into a single item selection */
    public void selectOnlyFirst() {
        int[] selected = getSelectedIndices();
        // An empty selection leaves nothing to change.
        if (selected == null || selected.length == 0)
            return;
        int i = selected[0];
        if (selected.length > 1) {
            setSelectedIndex(i);
        }
    }

    // Mouse Motion Listener.

    /**
     * get index of item requested. This simulates the X-Windows interface where
     * the select is made when hitting the mouse down, not up, and allows
     * dragging from that point. Java supports default of up-selection and drag
     * on top of that
     */
    public void mousePressed(MouseEvent e) {
        // Outside any item this is -1, and moveElement then ignores the drag.
        dragindex = locationToIndex(new Point(e.getX(), e.getY()));
    }

    private int dragindex;

    /**
     * If mouse is dragged badk and forth over the elements, they'll float up and
     * down with the mouse
     */
    public void mouseDragged(MouseEvent e) {
        int index = locationToIndex(new Point(e.getX(), e.getY()));
        // Skips positions outside the list and repeated events over the same item.
        if (index < 0 || index == dragindex)
            return; // Nothing to do
        moveElement(dragindex, index);
        // Tracks the element's new index so it keeps following the mouse.
        dragindex = index; // Set for next one;
    }

    /**
     * Move element by deleting it and then inserting it at the new index.
     */
    public void moveElement(int oldindex, int newindex) {
        if (oldindex < 0 || oldindex >= dlm.size())
            return;
        Object o = dlm.getElementAt(oldindex);
        deleteElementAt(oldindex);
        // The target index applies to the shortened list. For example, [a,b,c,d] with move(1,2)
        // gives [a,c,b,d], and move(2,3) appends to give [a,b,d,c].
        insertElementAt(o, newindex);
    }

    // Delete and add elements

    /**
     * Add elements. This lets the system set the list size as needed and add to
     * the end.
     */
    public void addElement(Object o) {
        if (o == null)
            return;
        dlm.addElement(o);
        // With duplicate values, this selects the first equal element, not necessarily the one
        // just added.
        setSelectedValue(o, true);
    }

    /**
     * Insert element at index and select it. If index is negative or not below
     * the list size, append the element to the tail instead.
     */
    public void insertElementAt(Object o, int index) {
        if (o == null)
            return;
        int end = dlm.getSize();
        // An index at or past the end, or a negative one, appends instead.
        if (index >= 0 && index < end) {
            dlm.insertElementAt(o, index);
            setSelectedIndex(index);
        } else
            addElement(o);
    }

    /** Delete a single element */
    public void deleteElementAt(int index) {
        // An invalid index throws from the model before the selection changes.
        dlm.remove(index);
        // Selection stays at the same position, or moves to the new last item; an emptied list
        // keeps no selection.
        if (index >= dlm.getSize())
            index--;
        if (index >= 0)
            setSelectedIndex(index);
    }

    /** Delete the selected element */
    public void deleteSelectedElement() {
        int n = getSelectedIndex();
        if (n < 0)
            return;
        deleteElementAt(n);
    }

}
