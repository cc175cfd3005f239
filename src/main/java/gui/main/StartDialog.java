/*
 * Shows a small start window, owned by and centred on the main frame, offering three project
 * choices stacked above a check box. All four controls report to actionPerformed, which tells them
 * apart by action command. The None button hides the dialog directly, and New asks the main frame
 * for a new project. Open hides the dialog only if the main frame reports that the open succeeded.
 * The check box decides, through updateEnabled, whether None can be pressed.
 */
package gui.main;

import gui.kernel.Ui;
import gui.kernel.swing.JPanel2;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

/****************************************************************************
 *
 * The start dialog. It allows the user to begin a new project, open an old
 * project or continue without one.
 ***************************************************************************/

public class StartDialog extends JDialog implements ActionListener {

    /**
     * Each button's label is also its action command, so actionPerformed matches on these same
     * strings; changing a label here changes what it dispatches on.
     */
    public static final String          sExist       = "None";

    public static final String          sNewProject  = "New";

    public static final String          sOldProject  = "Open";

    public static final String          sTree        = "Use project tree";

    JButton                             bExist;

    JButton                             bNewProject;

    JButton                             bOldProject;

    JCheckBox                           cbTree;

    /** Constructor. */
    public StartDialog () {
        super(Manager.getMainFrame(), "Start");

        setContentPane(new JPanel2());
        JPanel2 pane = (JPanel2)getContentPane();
        pane.setBorder(BorderFactory.createTitledBorder("Project Options"));
        pane.setLayout(new GridLayout(4,1));

        bExist = new JButton(sExist);
        bExist.addActionListener(this);
        pane.add(bExist);

        bNewProject = new JButton(sNewProject);
        bNewProject.addActionListener(this);
        pane.add(bNewProject);

        bOldProject = new JButton(sOldProject);
        bOldProject.addActionListener(this);
        pane.add(bOldProject);

        cbTree = new JCheckBox(sTree);
        cbTree.addActionListener(this);
        pane.add(cbTree);
        // Starts checked, so None begins disabled.
        cbTree.setSelected(true);

        // Needed because setSelected does not fire an action event, so the listener never runs for
        // the initial state.
        updateEnabled();

        pack();
        // Keeps the packed height but fixes the width at 240 pixels.
        setSize(240, getSize().height);
        Ui.centerWindow(Manager.getMainFrame(), this);
        bOldProject.requestFocus();
    }

    public void setup (Object o) {
    }

    public void read (Object o) {
    }

    /** The "None" button is only available when the project tree is not used. */
    public void updateEnabled () {
        bExist.setEnabled(!cbTree.isSelected());
    }

    /** Called when items are selected. */
    public void actionPerformed (ActionEvent e) {
        String ac = e.getActionCommand();
        if (ac.equals(sExist)) {
            setVisible(false);
        } else if (ac.equals(sNewProject)) {
            Manager.getMainFrame().newProject();
            setVisible(false);
        } else if (ac.equals(sOldProject)) {
            // If openProject returns false the dialog stays up so the user can pick again.
            if (Manager.getMainFrame().openProject()) {
                setVisible(false);
            }
        } else if (ac.equals(sTree)) {
            updateEnabled();
        }
    }
}
