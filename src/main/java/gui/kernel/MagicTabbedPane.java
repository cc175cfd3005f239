/*
 * Shows a single view directly in a BorderLayout panel, and switches to a JTabbedPane only when a
 * second view arrives, going back to the bare view when removal leaves one. numtab counts the
 * views. While it is 1, the view's title, icon, component and tip are kept in fields. tp is built
 * lazily on the one-to-two change and discarded on the two-to-one change. A change or mouse
 * listener registered before tp exists is stored and attached when tp is created.
 */
package gui.kernel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
  MagicTabbedPane is used instead of just plain JTabbedPane. A single view is shown on its own
  without tabs, and a JTabbedPane is only used once a second view is added. The MagicTabbedPane
  methods follow mostly the JTabbedPane interface, with some missing changes and some new methods
  to match existing Ui functions.
  setToolMode is not being monitored yet.
  @see javax.swing.JTabbedPane
*/
public class MagicTabbedPane extends JPanel {
    /**
     * Null until a second view is added; set back to null when removal leaves one view, but
     * removeAll keeps the emptied instance for reuse.
     */
    JTabbedPane tp = null;
    int numtab;
    /**
     * Data of the lone view, used while numtab is 1 and copied into tab 0 when the tabbed pane is
     * built.
     */
    String title;
    Icon icon;
    Component component;
    String tip;
    ChangeListener changeListener;

    /* create empty tabbed pane */
    public MagicTabbedPane() {
        super(new BorderLayout());
        numtab = 0;
    }

    /**
     * Defaults to 3; setToolMode keeps it within 1 to 3.
     */
    int iTBMode = 3;
    MouseListener mouseListener;

    public int getToolMode() {
        return iTBMode;
    }

    /** stores the tool mode, values outside 1..3 are ignored */
    public void setToolMode(int mode) {
        if (mode < 1 || mode > 3) return;
        iTBMode = mode;
    }

    public int getStageToolMode() {
        return 0;
    }

    /**
     * Does not call super, so the panel itself never receives events. Only the latest listener is
     * remembered for attaching to a tabbed pane created later.
     */
    public void addMouseListener(MouseListener l) {
        mouseListener = l;
        if (tp != null)
            tp.addMouseListener(mouseListener);
    }

    public Rectangle getBoundsAt(int i) {
        if (tp == null) return null;
        return tp.getBoundsAt(i);
    }

    /** returns 0 if no components, 1 if one component, or number of actual tabs */
    public int getTabCount() {
        return numtab;
    }

    /**
     * With fewer than two views, returns the stored single component instead of asking tp.
     */
    public Component getTabComponentAt(int index) {
        if (numtab < 2) return component;
        return tp.getTabComponentAt(index);
    }

    /**
     * Only one listener is held for later use; registering again before tp exists replaces the
     * earlier one.
     */
    public void addChangeListener(ChangeListener l) {
        if (numtab < 2) {
            changeListener = l;
            if (tp != null) tp.addChangeListener(l);
        } else if (tp != null) {
            tp.addChangeListener(l);
        }
    }

    /**
     * Only the tabbed pane is switched, and only if it exists; the panel's own enabled state is
     * untouched.
     */
    public void setEnabled(boolean f) {
System.out.println("MagicTabbedPane.setEnabled="+f);
        if (tp != null) {
            tp.setEnabled(f);
        }
    }

    public void insertTab(String title, Icon icon, Component component,
                          String tip, int index) {
        Ui.warnIfNotEventThread();
        // The first view is shown bare whatever index is given.
        if (numtab == 0) {
            addTab(title, icon, component, tip);
        } else if (numtab == 1 && index >= 1) {
            addTab(title, icon, component, tip);
        } else if (numtab == 1) {
            // remember the single view, then add the new one before it
            String oldTitle = this.title;
            Icon oldIcon = this.icon;
            Component oldComponent = this.component;
            String oldTip = this.tip;
            removeTabAt(0);
            addTab(title, icon, component, tip);
            addTab(oldTitle, oldIcon, oldComponent, oldTip);
        } else {
            // An index at or past the end appends rather than inserts.
            if (index >= tp.getTabCount())
                tp.addTab(title, icon, component, tip);
            else
                tp.insertTab(title, icon, component, tip, index);
            numtab++;
        }
    }

    public void addTab(String title, Icon icon, Component component,
                       String tip) {
        Ui.warnIfNotEventThread();
        // The component goes straight into the panel centre, with no tab.
        if (numtab == 0) { // 0-1 add component itself
            add(component, BorderLayout.CENTER);
            this.title = title;
            this.icon = icon;
            this.component = component;
            this.tip = tip;
        } else {
            if (numtab == 1) { // 1-2 change to JTabbedPane and add both
                // Reuses a tp left over from removeAll; only a freshly built tp gets the stored
                // listeners.
                if (tp == null) {
                    tp= new JTabbedPane();
                    tp.addChangeListener(changeListener);
                    tp.addMouseListener(mouseListener);
                }
                // The lone view must leave the panel before it can become tab 0 of tp.
                remove(this.component);
                add(tp, BorderLayout.CENTER);
                tp.addTab(this.title, this.icon, this.component, this.tip);
            }
            tp.addTab(title, icon, component, tip);
        }
        numtab++;
    }

    public void setComponentAt(int pos, Component self) {
        Ui.warnIfNotEventThread();
        if(tp==null)return;
        tp.setComponentAt(pos, self);
    }

    public void setEnabledAt(int pos, boolean enable) {
        if(tp==null)return;
        tp.setEnabledAt(pos, enable);
    }

    public String getToolTipTextAt(int pos) {
        Ui.warnIfNotEventThread();
        if (numtab == 1) return tip;
        if (tp != null) return tp.getToolTipTextAt(pos);
        //user may have asked for tab tips before tabs defined
        return "";
    }

    public void setToolTipTextAt(int pos, String tip) {
        Ui.warnIfNotEventThread();
        if (numtab == 1) this.tip = tip;
        else if (numtab > 1) tp.setToolTipTextAt(pos,tip);
    }

    public int indexOfView(Component v) {
        Ui.warnIfNotEventThread();
        // Matches by identity against the single stored component.
        if (numtab < 2) return (numtab == 1 && v == component) ? 0 : -1;
        return tp.indexOfComponent(v);
    }

    /**
     * tp is emptied but kept, so the next one-to-two change reuses it without re-adding listeners.
     */
    public void removeAll() {
        Ui.warnIfNotEventThread();
        numtab=0;
        if(tp!=null)tp.removeAll();
        component=null;
        super.removeAll();
    }

    public void removeTabAt(int pos) {
        Ui.warnIfNotEventThread();
        if (numtab == 0) return;
        // The stored fields are left in place; insertTab relies on having saved them before this
        // call.
        if (numtab == 1) {
            remove(component);
        } else if (numtab == 2) {
            // With two tabs, removing either leaves the other. Its data is copied out of tp before
            // tp is discarded and the survivor is placed bare in the centre.
            int keep = (pos == 0) ? 1 : 0; // the tab that stays
            title= tp.getTitleAt(keep);
            icon = tp.getIconAt(keep);
            component= tp.getComponentAt(keep);
            remove(tp); tp= null;
            add(component , BorderLayout.CENTER);
            // Relays out the panel after swapping its child component.
            validate();
        } else {
            if(tp!=null)tp.removeTabAt(pos);
        }
        numtab--;
    }

    public int getSelectedIndex() {
        // An empty pane reports -1, and a single view is always index 0.
        if (numtab == 0) return -1;
        if (numtab == 1) return 0;
        if (tp == null) return -1;
        return tp.getSelectedIndex();
    }

    public void setSelectedIndex(int pos) {
        Ui.warnIfNotEventThread();
        // With fewer than two views there is nothing to select.
        if(numtab<2)return;
        if(tp==null)return;
        tp.setSelectedIndex(pos);
    }

    public void setSelectedComponent(Component self) {
        Ui.warnIfNotEventThread();
        if(numtab<2)return;
        if(tp==null)return;
        tp.setSelectedComponent(self);
    }

    public Component getSelectedComponent() {
        if (numtab == 0) return null;
        if (numtab == 1) return component;
        if (tp == null) return null;
        return tp.getSelectedComponent();
    }

    public Component getComponentAt(int pos) {
        Ui.warnIfNotEventThread();
        if (numtab == 0) return null;
        if (numtab == 1) return component;
        if (tp == null) return null;
        return tp.getComponentAt(pos);
    }

    public String getTitleAt(int pos) {
        Ui.warnIfNotEventThread();
        if (numtab == 0) return null;
        if (numtab == 1) return title;
        if (tp == null) return null;
        return tp.getTitleAt(pos);
    }

    public void setTitleAt(int pos, String title) {
        Ui.warnIfNotEventThread();
        if (numtab == 0) return;
        if (numtab == 1) this.title = title;
        else {
            if (tp == null) return;
            tp.setTitleAt(pos,title);
        }
    }

    public int indexOfTab(String title) {
        Ui.warnIfNotEventThread();
        if (numtab == 0) return -1;
        if (numtab == 1) {
            // title must be non-null here, since equals is called on it.
            if (title.equals(this.title)) return 0;
            return -1;
        }
        if (tp == null) return -1;
        return tp.indexOfTab(title);
    }
}
