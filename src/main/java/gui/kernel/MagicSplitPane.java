package gui.kernel;

import gui.kernel.swing.BoxDialog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
    A split pane capable of showing either 1 or 2 Components. The box will
    automatically hide the split bar and remove an input whenever it is NULL,
    and show the split again once both components are set.
*/

public class MagicSplitPane extends JPanel {

    protected JSplitPane sp = new JSplitPane();
    /**
     * count is always the number of non-null sides. At 0 nothing is shown, at 1 that component
     * sits directly in CENTER, and at 2 the split pane sits in CENTER holding both.
     */
    protected int count; //number of non-null components
    protected Component left, right;
    /**
     * Holds the divider location in pixels while the split is hidden. It starts at 100.
     */
    protected int divide;

    /** create a MagicSplitPane
    */
    public MagicSplitPane() {
        super(new BorderLayout());
        sp.setOneTouchExpandable(true);
        count = 0;
        divide = 100;
    }

    /** returns null or the left component, even if currently hidden
        @see #setLeftComponent
    */
    public Component getLeftComponent() {
        return left;
    }

    /** this is a synonym for getLeftComponent
        @see #getLeftComponent
        @see #setTopComponent
    */
    public Component getTopComponent() {
        return left;
    }

    /** returns null or the right component, even if currently hidden
        @see #setRightComponent
    */
    public Component getRightComponent() {
        return right;
    }

    /** this is a synonym for getRightComponent
        @see #setBottomComponent
    */
    public Component getBottomComponent() {
        return right;
    }

    /** get the split pane orientation
    @see javax.swing.JSplitPane#getOrientation
    */
    public int getOrientation() {
        return sp.getOrientation();
    }

    /** get the current split divider location
    @see javax.swing.JSplitPane#getDividerLocation
        @see #setDividerLocation
    */
    public int getDividerLocation() {
        // While a side is missing, this returns the remembered location, not the hidden split's
        // value.
        return (right == null || left == null) ? divide :
            sp.getDividerLocation();
    }

    /** get the validate state, true means move divider dynamically
    @see javax.swing.JSplitPane#isContinuousLayout
    */
    public boolean isContinuousLayout() {
        return sp.isContinuousLayout();
    }

    /** get state of validate state for one touch expand
    @see javax.swing.JSplitPane#isOneTouchExpandable
    */
    public boolean isOneTouchExpandable() {
        return sp.isOneTouchExpandable();
    }

    /** set the split divider location. If the split pane is not active,
        this value is remembered and used if the user later makes the split
        pane active.
    @see javax.swing.JSplitPane#setDividerLocation
    @see #getDividerLocation
    */
    public void setDividerLocation(int p0) {
        if (right == null || left == null) {
            divide = p0;
        } else {
            sp.setDividerLocation(p0);
        }
    }

    /** set the split divider size. This option is always used whenever
        the split pane is active.
        @see #setOneTouchExpandable
        @see #setContinuousLayout
    */
    public void setDividerSize(int newSize) {
        sp.setDividerSize(newSize);
    }

    /** pass to the split pane
    @see javax.swing.JSplitPane#setOneTouchExpandable
    */
    public void setOneTouchExpandable(boolean newValue) {
        sp.setOneTouchExpandable(newValue);
    }

    /** pass to the split pane
    @see javax.swing.JSplitPane#setContinuousLayout
    */
    public void setContinuousLayout(boolean newValue) {
        sp.setContinuousLayout(newValue);
    }

    /** pass to the split pane
    @see javax.swing.JSplitPane#setOrientation
    */
    public void setOrientation(int newValue) {
        sp.setOrientation(newValue);
    }

    /** set top component
    @see #setLeftComponent
    */
    public void setTopComponent(Component comp) {
        setLeftComponent(comp);
    }

    /** set bottom component
    @see #setRightComponent
    */
    public void setBottomComponent(Component comp) {
        setRightComponent(comp);
    }

    /** set the left component, or set to NULL to remove the current component.
        If both the left and right components are non null, the MagicSplitPane
        will adjust to show the split.
        @see #getLeftComponent
        @see #setRightComponent
        @see javax.swing.JSplitPane#setLeftComponent
    */
    public void setLeftComponent(Component comp) {
        switch (count) {
        case 0:
            left = comp;
            if (comp != null) {
                add(comp, BorderLayout.CENTER);
                count = 1;
            }
            break;
        case 1:
            // With count 1 and no left side, the right side is the one showing. It is taken out of
            // the panel and placed in the split pane with the new left. Passing null here changes
            // nothing.
            if (left == null) { // add new component on top
                left = comp;
                if (left != null) {
                    remove(right);
                    // Both sides are set because the right component was just removed from this
                    // panel, and a component can only have one parent.
                    sp.setLeftComponent(left);
                    sp.setRightComponent(right);
                    add(sp, BorderLayout.CENTER);
                    // The remembered location is restored once the split pane is showing again.
                    sp.setDividerLocation(divide);
                    count = 2;
                }
            } else { // delete current component and replace if necessary
                remove(left);
                // Replacing the single shown component. Passing null leaves count at 0 and the
                // panel empty.
                count--;
                left = comp;
                if (comp != null) {
                    add(comp, BorderLayout.CENTER); // replace this with new one
                    count++;
                }
            }
            break;
        case 2:
            if (comp == null) { // null out this component
                // The location is saved before the split is hidden, so the divider returns to the
                // same place once both sides are set again.
                divide = sp.getDividerLocation();
                remove(sp);
                add(right, BorderLayout.CENTER);
                count--;
            } else {
                // Both sides stay present, so the component is swapped inside the split without
                // changing the layout.
                sp.setLeftComponent(comp);
            }
            left = comp;
            break;
        }
        revalidate();
        repaint();
    }

    /** set the right component, or set to NULL to remove the current component.
        If both the left and right components are non null, the MagicSplitPane
        will adjust to show the split.
        @see #getRightComponent
        @see #setLeftComponent
        @see javax.swing.JSplitPane#setRightComponent
    */
    public void setRightComponent(Component comp) {
        switch (count) {
        case 0:
            right = comp;
            if (comp != null) {
                add(comp, BorderLayout.CENTER);
                count = 1;
            }
            break;
        case 1:
            // This mirrors setLeftComponent. If right is null, the left side is the one showing.
            if (right == null) { // add new component after first
                right = comp;
                if (right != null) {
                    remove(left);
                    sp.setLeftComponent(left);
                    sp.setRightComponent(right);
                    add(sp, BorderLayout.CENTER);
                    sp.setDividerLocation(divide);
                    count = 2;
                }
            } else { // delete current component and replace if necessary
                remove(right);
                count--;
                right = comp;
                if (comp != null) {
                    add(comp, BorderLayout.CENTER); // replace this with new one
                    count++;
                }
            }
            break;
        case 2:
            if (comp == null) { // null out this component
                // The location is saved before the split is hidden, as on the left side.
                divide = sp.getDividerLocation();
                remove(sp);
                add(left, BorderLayout.CENTER);
                count--;
            } else {
                sp.setRightComponent(comp);
            }
            right = comp;
            break;
        }
        revalidate();
        repaint();
    }

    static public void main(String[] a) {
        // This steps through the count changes 0, 1, 2, 1, 2.
        MagicSplitPane m = new MagicSplitPane();
        m.setLeftComponent(new JButton("Left"));
        m.setRightComponent(new JButton("Right"));
        m.setLeftComponent(null);
        m.setLeftComponent(new JButton("Left2"));
        new BoxDialog("Magic Split Test", m, true, null).setVisible(true);
    }
}
