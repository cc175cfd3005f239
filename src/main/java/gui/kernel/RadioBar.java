package gui.kernel;

import gui.kernel.swing.SameButtonGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Enables managed selection among a set of RadioBar buttons (TBTogIcon)
 * which are added to a JToolBar and JMenu.
 * User creates a name, then adds buttons to it.
 * The JMenu is set up in the order as the buttons are added,
 * and is controlled by a JRadioButtonMenu item, to enable the SameButtonGroup.
 */
public class RadioBar extends ToolBoxToolBar implements ActionListener {

    public JMenu menu;
    public ButtonGroup bg;
    public ButtonGroup mbg;
    /**
     * Separators are counted too, and count is used as the index bound for getComponentAtIndex.
     */
    protected int count; // gives number of buttons and separators added

    /**
     * Creates an empty RadioBar which only holds sparse JToolBar buttons.
     */
    public RadioBar() {
        removeAll();
        setBorder(null);
    }

    /**
     * Creates a RadioBar with a menu.
     * @param name The menu label.
     */
    public RadioBar(String name) {
        super();
        menu = new JMenu(name);
        removeAll();
    }

    /**
     * Removes all buttons from menu bar and toolbar.
     */
    public void removeAll() {
        super.removeAll();
        if (menu != null)
            menu.removeAll();
        count = 0;
        // Fresh groups are created rather than cleared, so removed buttons no longer take part in
        // selection.
        bg = new ButtonGroup();
        mbg = new ButtonGroup();
    }

    /**
     * Adds a separator to JToolBar and associated JMenu, if present,
     * and updates count.
     */
    public void addSeparator () {
        super.addSeparator();
        if (menu != null)
            menu.addSeparator();
        count++;
    }

    public int getCount() {
        return count;
    }

    public void removeButton (ToolBoxFace b) {
        // remove menu item by searching its text for comparison with name
        String name = ((Component) b).getName();
        // Without a menu only the toolbar button is removed. The match is by item text, which
        // addButton sets to the button name.
        // Only the first match is removed.
        for (int i=0; menu != null && i<menu.getItemCount(); i++) {
            if ((menu.getMenuComponent(i) instanceof JMenuItem)
            && name.equals (((JMenuItem) menu.getMenuComponent(i)).getText())) {
                menu.remove (i);
                break;
            }
        }
        for (int i=0; i<=count; i++) {
            if (b == getComponentAtIndex (i))
                remove ((Component) b);
        }
        this.validate();
        this.repaint();
        // count drops by one per call, whether or not b was found.
        --count;
    }

    /**
     * Adds a button to this RadioBar, to both the menu and toolbar.
     * When user selects such a menu item, the associated button will generate
     * its action event using it icon and methods, and this RadioBar will
     * execute.
     * Assumes all components are either TBTogIcon or separators.
     */
    public void addButton (ToolBoxFace b) {
        // A rejected button leaves count and the menu unchanged.
        if (!(b instanceof TBTogIcon)) {
            System.err.println ("RadioBar.addButton- not TBTogIcon button");
            return;
        }
        TBTogIcon button = (TBTogIcon) b;

        // If the same button is already present, select it, else add this
        for (int i=0; i<=count; i++) {
            Component c = getComponentAtIndex (i);
            if (c==null)
                break;
            if ((c instanceof TBTogIcon) && button.isSame ((TBTogIcon) c)) {
                ((TBTogIcon) c).setSelected (true);
                return;
            }
        }

        add(button);
        bg.add(button);

        // Add to menu as well
        if (menu != null) {
            JRadioButtonMenuItem mb = new JRadioButtonMenuItem(button.getName(), b.getIcon());
            mb.addActionListener(this);
            menu.add(mb);
            mbg.add(mb);
            new SameButtonGroup(button, mb);
        }
        count++;
    }

    /**
     * Executes the selected button, if any is selected, as if it were selected.
     */
    public void executeSelection() {
        // Scanning starts at index 0. The first selected TBTogIcon is run; with none selected,
        // nothing happens.
        for (int i=0; i<=count; i++) {
            Component c = getComponentAtIndex (i);
            if (c==null)
                break;
            if (c instanceof TBTogIcon) {
                TBTogIcon b2 = (TBTogIcon) c;
                if (b2.isSelected()) {
                    b2.execute();
                    return;
                }
            }
        }
    }

    /**
     * Called when a button Jmenu component is selected.
     * Generates the appropriate button action.
     * @param event JMenu button action.
     */
    public void actionPerformed(ActionEvent event) {
        // The event source is not read; whichever toolbar button is selected gets run.
        executeSelection();
    }

    // Saves project-level data
    public void saveState (BufferedWriter bw, int tabLevel) throws IOException {
        for (int i=0; i<=count; i++) {
            Component c = getComponentAtIndex (i);
            if (c instanceof ToolBoxFace) {
                // Each item is written as a "<level> item" CRLF line, followed by its own state
                // one level deeper.
                bw.write (tabLevel + " item"+ "\r\n");
                ((ToolBoxFace) c).saveState (bw, tabLevel+1);
            }
        }
    }

    // Test method
    public static void main(String argv[]) {
        JToolBar toolBar = new JToolBar();
        RadioBar radioBar = new RadioBar ("title");
        for (int i=0; i<15; i++)
            radioBar.addButton (new TestButton ("button"+i));
        toolBar.add (radioBar);

        JFrame f = new JFrame ("Test RadioBar");
        f.getContentPane().setLayout (new BorderLayout());
        f.getContentPane().add (toolBar, "North");
        f.setSize (640, 480);

        JMenuBar mb = new JMenuBar();
        f.setJMenuBar (mb);
        mb.add (radioBar.menu);

        try {
            Ui.setLookAndFeel (2, f);
            SwingUtilities.updateComponentTreeUI (f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        f.setVisible (true);
    }

}
