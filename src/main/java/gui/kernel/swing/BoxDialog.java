package gui.kernel.swing;

import gui.kernel.BaseManager;
import gui.kernel.Ui;
import gui.kernel.VerifyFace;
import gui.main.set.BasePane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A Dialog box with standard functions and margins. Also:<br>
 * Add this Dialog into a Component, and add the Component to a Container. Then
 * the Dialog will contain a single Component which can be replaced as needed.
 */
public class BoxDialog extends JDialog implements ActionListener, KeyListener,
        WindowListener {
    /**
     * Not final: actionPerformed compares the action command with this field, and setOKText
     * changes it along with the button text.
     */
    public String sOK = " OK ";

    public final static String sCancel = "Cancel";

    public final static String sHelp = "Help";

    /**
     * Static and not final, so a change applies to OK tooltips of dialogs built afterwards.
     */
    public static String sOKTip = "Exit dialog with changes";

    public final static String sCancelTip = "Exit dialog and cancel changes";

    public final static String sHelpTip = "Show help information";

    private JButton2 bOK, bCancel, bHelp;

    private JPanel2 pExit = new JPanel2();

    private Container top;

    private String topname;

    public JTextArea2 ta = null;// Text Area, if any

    public JScrollPane sp = null;// Scroll Pane, if any

    public final static int RESULT_CANCEL = -1;

    public final static int RESULT_OKAY = 0;

    public int result; // Result when closed

    private JPanel2 pp = new JPanel2(new BorderLayout());

    private String sHelpFile = null;

    /**
     * Get the URL path to the helppage
     * 
     * @return the URL path String or null
     */
    public String getHelpFile() {
        return sHelpFile;
    }

    /**
     * Set the helppage URL
     * 
     * @param sHelpFile
     *            URL String
     */

    public void setHelpFile(String sHelpFile) {
        // The Help button is added or removed only when the help file goes from null to set or
        // back, so repeated calls never add it twice.
        if (sHelpFile == null && this.sHelpFile != null)
            pExit.remove(bHelp);
        else if (sHelpFile != null && this.sHelpFile == null)
            pExit.add(bHelp);
        if (sHelpFile != null)
            Ui.testHelpPage(sHelpFile, true);
        this.sHelpFile = sHelpFile;
        repaint();
    }

    /**
     * Starts true because the constructor always adds the Cancel button.
     */
    boolean showcancel = true;

    /**
     * Show or hide the cancel button. This has no effect on the behavior of the
     * popup waiting for OK.
     * 
     * @param b
     *            true to show cancel buttone or false for only OK button.
     */
    public void showCancel(boolean b) {
        // Returning early keeps the Cancel button from being added twice or removed when absent.
        if (showcancel == b)
            return;
        if (b)
            pExit.add(bCancel);
        else
            pExit.remove(bCancel);
        showcancel = b;
        repaint();
    }

    /** Stock constructor using BaseManager mainframe, no topname */
    public BoxDialog() {
        this(BaseManager.getMainFrame());
    }

    public BoxDialog(Frame frame) {
        this(frame, null);
    }

    public BoxDialog(String title) {
        this(BaseManager.getMainFrame(), title);
    }

    public BoxDialog(Frame frame, String title) {
        this(frame, title, null, true);
    }

    public BoxDialog(String title, Container top) {
        this(BaseManager.getMainFrame(), title, top);
    }

    public BoxDialog(Frame frame, String title, Container top) {
        this(frame, title, top, true);
    }

    public BoxDialog(String title, Container top, boolean pack) {
        this(BaseManager.getMainFrame(), title, top, pack);
    }

    public BoxDialog(Frame frame, String title, Container top, boolean pack) {
        this(frame, title, top, pack, null);
    }

    public BoxDialog(String title, Container top, boolean pack, String help) {
        this(BaseManager.getMainFrame(), title, top, pack, help);
    }

    public BoxDialog(String title, String topname, boolean pack, String help) {
        // No pane is built here; setup() must be called later to create it from topname.
        this(BaseManager.getMainFrame(), title, null, pack, help);
        this.topname = topname;
    }

    public BoxDialog(Frame frame, String title, Container top, boolean pack,
            String help) {
        // Modal, so a show call blocks until runOk or runCancel hides the dialog.
        super(frame, title, true);

        this.top = top;
        // A dialog closed any way other than OK reports RESULT_CANCEL.
        result = RESULT_CANCEL; // Set the result flag for interim close
        // Create the exit button with action name
        pExit.add(bOK = new JButton2(sOK, this, sOKTip));
        pExit.add(bCancel = new JButton2(sCancel, this, sCancelTip));
        // Built but not added; setHelpFile adds it only when a help file is given, so this must
        // come before that call.
        bHelp = new JButton2(sHelp, this, sHelpTip, 'H');
        setHelpFile(help); // Add or delete the Help button

        setTopPane(this.top);

        pp.add(pExit, BorderLayout.SOUTH);
        super.getContentPane().add(pp);

        // Must add keyListener to all elables in Dialog,
        applyDialogKeyListeners(pExit, this);
        if (this.top != null)
            applyDialogKeyListeners(this.top, this);

        addWindowListener(this);

        if (pack)
            pack();
        else {
            // Without packing, the dialog takes half the screen each way, e.g. 1920x1080 gives
            // 960x540.
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension winsize = new Dimension(screen.getSize().width / 2,
                    screen.getSize().height / 2);
            setSize(winsize);
        }
        Ui.centerWindow(this); // Center dialog
    }

    /**
     * Recursvely apply keyListeners to all components and their children in a
     * Container. This version does NOT apply itself to a JTextArea so that you
     * may use Enter for new lines.
     * 
     * @param top
     *            Top level container
     * @param kl
     *            KeyListener to apply correct key actions to the Dialog
     * @return number of items listener has changed
     */

    public int applyDialogKeyListeners(Container top, KeyListener kl) {
        int rval = 0;
        Component[] kids = top.getComponents();
        for (int i = 0; i < kids.length; i++) {
            // Non-focusable components still have their children visited below.
            if (kids[i].isFocusable()) {
                // A JTextArea keeps Enter for new lines; continue also skips its children.
                if (kids[i] instanceof JTextArea)
                    continue;
                kids[i].addKeyListener(kl);
                rval++;
            }
            if (kids[i] instanceof Container)
                rval += applyDialogKeyListeners((Container) kids[i], kl);
        }
        return rval;
    }

    public Container getTopPane() {
        return top;
    }

    public void setTopPane(Container top) {
        // The old pane is removed first so CENTER holds only one pane.
        if (this.top != null)
            pp.remove(this.top);
        this.top = top;
        if (this.top != null) {
            pp.add(this.top, BorderLayout.CENTER);
        }
    }

    /** Setup command set using topname, which must be fully-qualified class name */
    public void setup() {
        // Does nothing once a pane exists. Every failure below clears topname and leaves the
        // dialog without a pane.
        if (top != null) {
            return;
        }
        Object o = null;
        Class<?> cl;
        try {
            cl = Class.forName(topname);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            topname = null;
            return;
        }
        if (cl == null) {
            System.err.println("Class not found:" + topname);
            topname = null;
            return;
        }
        try {
            // The class needs an accessible no-argument constructor.
            top = (Container) cl.newInstance();
        } catch (IllegalAccessException ia) {
            ia.printStackTrace();
            topname = null;
            return;
        } catch (InstantiationException ie) {
            ie.printStackTrace();
            topname = null;
            return;
        }
        // readyTool runs before the pane is placed and given key listeners.
        if (top instanceof BasePane)
            ((BasePane) top).readyTool();
        setTopPane(top);
        applyDialogKeyListeners(top, this);
    }

    public JPanel2 getExitPane() {
        return pExit;
    }

    /**
     * @return true only if resultOkay flag is set
     */

    public boolean resultOkay() {
        return (result == RESULT_OKAY);
    }

    /** Execute OK action */
    public void runOk() {
        // If verify fails, the dialog stays open and result is unchanged.
        if (top instanceof VerifyFace)
            if (!((VerifyFace) top).verify())
                return;
        result = RESULT_OKAY;
        // Hiding the modal dialog returns control to the caller, which then reads resultOkay().
        setVisible(false);
    }

    /** Execute CANCEL action */
    public void runCancel() {
        result = RESULT_CANCEL;
        setVisible(false);
    }

    /** Execute HELP action */
    public void runHelp() {
        if (getHelpFile() != null)
            Ui.showHelpPage(getHelpFile());
    }

    /** Action listener for the buttons */
    public void actionPerformed(ActionEvent e) {
        String sCommand = e.getActionCommand();
        if (sCommand.equals(sOK))
            runOk();
        else if (sCommand.equals(sCancel))
            runCancel();
        else if (sCommand.equals(sHelp))
            runHelp();
    }

    /** Set text displayed on the OK button */
    public void setOKText(String s, char c) {
        sOK = s;
        bOK.setText(s);
        // A zero char leaves the current mnemonic as it is.
        if (c != 0)
            bOK.setMnemonic(c);
    }

    // A KeyListener applied to each component of the Dialog.

    /** Do nothing */
    public void keyTyped(KeyEvent e) {
    }

    /** Do nothing */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Trap keys for OK, CANCEL and HELP. Will trap Enter on anything but a
     * TextArea.
     */
    public void keyPressed(KeyEvent e) {
        int k = e.getKeyCode();
        // Enter from any listened component except a JTextArea runs OK, including verification.
        if (k == KeyEvent.VK_ENTER) {
            runOk();
        } else if (k == KeyEvent.VK_ESCAPE) {
            runCancel();
        } else if (k == KeyEvent.VK_F1) {
            runHelp();
        }
    }

    /** Do nothing */
    public void windowActivated(WindowEvent e) {
    }

    /** Do nothing */
    public void windowClosed(WindowEvent e) {
    }

    /** If user gives up dialog, set the result to RESULT_CANCEL */
    public void windowClosing(WindowEvent e) {
        // Closing from the title bar always counts as cancel.
        result = RESULT_CANCEL;
    }

    /** Do nothing */
    public void windowDeactivated(WindowEvent e) {
    }

    /** Do nothing */
    public void windowDeiconified(WindowEvent e) {
    }

    /** Do nothing */
    public void windowIconified(WindowEvent e) {
    }

    /** Repaint when the window is opened */
    public void windowOpened(WindowEvent e) {
        repaint();
    }

}
