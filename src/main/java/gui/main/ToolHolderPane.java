/*
 * Hosts the main view pane in the centre, with the active tool on the east side and a row of tool
 * buttons along the south. setToolPane swaps tools: it detaches the old tool from its view pane's
 * mouse, motion and key events and calls finish. It then rebuilds the button row and wires the new
 * tool as listener of its own view pane, which it shows. The view pane shown before the first tool
 * is remembered and restored when the tool is cleared. Button presses are forwarded to the current
 * tool; after Execute or Cancel/Exit the main frame is asked to clear the tool.
 */
package gui.main;

import gui.kernel.ToolPane;
import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/****************************************************************************
 *
 * This class wraps the viewport and puts the active tool and its buttons
 * in with the viewport.
 *
 ***************************************************************************/

public class ToolHolderPane extends JPanel implements ActionListener {

    /**
     * Current tool, or null; actionPerformed and updateEnabled dereference it without a check, so
     * they assume a tool is set.
     */
    private ToolPane tp;

    public String toString () {
        return "ToolHolderPane";
    }

    public static final String              sExecute     = "Execute";

    public static final String              sCancel      = "Cancel";

    public static final String              sExit        = "Exit";

    public static final String              sHelp        = "Help";

    public static final String              sUndo        = "Undo";

    public static final String              sRedo        = "Redo";

    public static final String              sExecuteTip  = "Keep changes";

    public static final String              sCancelTip   = "Cancel changes";

    public static final String              sExitTip     = "Exit tool";

    public static final String              sHelpTip     = "Show help about this tool";

    public static final String              sUndoTip     = "Undo last operation";

    public static final String              sRedoTip     = "Redo last undo";

    public static final char                cExecute     = ' ';

    public static final char                cCancel      = ' ';

    public static final char                cExit        = ' ';

    public static final char                cHelp        = ' ';

    /**
     * Buttons are created once and reused; each setToolPane adds the ones it needs to a fresh
     * button panel.
     */
    private JButton2                        bExecute;

    private JButton2                        bCancel;

    private JButton2                        bExit;

    private JButton2                        bHelp;

    private JButton2                        bUndo;

    private JButton2                        bRedo;

    /**
     * Non-null after construction because the constructor calls setToolPane(null); setHelpFile and
     * setShowUndo edit whichever panel is current.
     */
    JPanel2                             pButtons     = null;

    public ToolHolderPane () {
        // With no tool yet this only builds pButtons and records the still-null view pane as
        // saveVFPane.
        setToolPane(null);
        setLayout(new BorderLayout());

        setViewPane(Manager.getViewPane());

        bExecute = new JButton2(sExecute, this, sExecuteTip, cExecute);
        bCancel = new JButton2(sCancel, this, sCancelTip, cCancel);
        bExit = new JButton2(sExit, this, sExitTip, cExit);
        bHelp = new JButton2(sHelp, this, sHelpTip, cHelp);
        bUndo = new JButton2(sUndo, this, sUndoTip, cHelp);
        bRedo = new JButton2(sRedo, this, sRedoTip, cHelp);
    }

    private String sHelpFile        = null;

    public String getHelpFile () {
        return sHelpFile;
    }

    /**
     * Help is added only when the file goes from null to non-null and removed only on the reverse,
     * so repeated calls never add it twice.
     */
    public void setHelpFile (String str) {
        if (str == null && sHelpFile != null) {
            pButtons.remove(bHelp);
        }
        else if (str != null && sHelpFile == null) {
            pButtons.add(bHelp);
        }
        if (str != null)
            Ui.testHelpPage(str, true);
        sHelpFile = str;
        invalidate();
        repaint();
    }

    /**
     * Removing both first means repeated calls with true do not duplicate them; they are re-added
     * at the end of the row.
     */
    public void setShowUndo (boolean showundo) {
        pButtons.remove(bRedo);
        pButtons.remove(bUndo);
        if (showundo) {
            pButtons.add(bUndo);
            pButtons.add(bRedo);
        }
        invalidate();
        repaint();
    }

    protected ViewPane vp = null;

    public void setViewPane (ViewPane vp) {
        // Same pane: nothing to do, which also avoids registering it with Manager again.
        if (this.vp == vp)
            return;
        if (this.vp != null) {
            remove(this.vp.pTop);
        }
        this.vp = vp;
        if (this.vp != null) {
            add(this.vp.pTop, "Center");
            Manager.setViewPane(this.vp);
        }
    }

    public ToolPane getToolPane () {
        return tp;
    }

    /**
     * View pane to restore when the tool is cleared.
     */
    ViewPane saveVFPane = null;

    public void setToolPane (ToolPane tp) {

        // Uses the old tool's own view pane, so the listeners come off the pane they were added
        // to; finish runs only after the tool is detached.
        if (this.tp != null) {
            remove(this.tp);
            ViewPane vp = this.tp.getViewPane();
            vp.removeMouseListener(this.tp);
            vp.removeMouseMotionListener(this.tp);
            vp.removeKeyListener(this.tp);
            vp.setToolPane(null);
            this.tp.finish();
        }

        if (pButtons != null) {
            remove(pButtons);
        }

        // A fresh panel each time, so no button from the previous tool remains.
        pButtons = new JPanel2(new FlowLayout());

        // Records the view pane shown before any tool, so it can be restored when the tool is
        // cleared.
        if (this.tp == null)
            saveVFPane = this.vp;
        // Example: opening tool A while pane M is shown saves M; switching straight to tool B
        // leaves M saved because the old tool was non-null; clearing the tool then restores M.
        this.tp = tp;

        if (this.tp != null) {
            ViewPane vp = this.tp.getViewPane();
            vp.setToolPane(this.tp);
            // The tool's own view is shown while the tool is open.
            setViewPane(vp);
            vp.init();
            vp.addMouseListener(this.tp);
            vp.addMouseMotionListener(this.tp);
            vp.addKeyListener(this.tp);
            // Tool panel on the east, buttons along the south, view pane in the centre.
            add(this.tp, "East");
            add(pButtons, "South");
            // Tools using execute get Execute and Cancel, others a single Exit; actionPerformed
            // treats Cancel and Exit alike.
            if (this.tp.useExecute()) {
                pButtons.add(bExecute);
                pButtons.add(bCancel);
            }
            else {
                pButtons.add(bExit);
            }
            // Set directly rather than through setHelpFile, so Ui.testHelpPage is not called here.
            sHelpFile = this.tp.getHelpFile();
            if (sHelpFile != null)
                pButtons.add(bHelp);
        }
        else {
            // restore the view pane that was active before the tool
            if (saveVFPane != null) {
                setViewPane(saveVFPane);
            }
            sHelpFile = null;
        }
        // Validating the main frame lays out again after components were added and removed.
        Manager.getMainFrame().validate();
        Manager.getMainFrame().repaint();

    }

    public void setExecuteButtonText(String title) {
        // Null restores the default label.
        if (title == null)
            title = "Execute";
        bExecute.setText(title);
    }

    public void updateEnabled() {
        bUndo.setEnabled(tp.anyUndo());
        bRedo.setEnabled(tp.anyRedo());
    }

    public void actionPerformed (ActionEvent e) {
        if (e.getSource() == bExecute) {
            // A false result leaves the tool open with nothing executed.
            if (!tp.verifyExecution())
                return;
            tp.execute();
            Manager.getMainFrame().setTool(null);
        }
        else if (e.getSource() == bUndo) {
            tp.undo();
        }
        else if (e.getSource() == bRedo) {
            tp.redo();
        }
        else if (e.getSource() == bCancel || e.getSource() == bExit) {
            if (!tp.verifyCancel())
                return;
            tp.cancel();
            // Pending batch entries are discarded only when the tool uses batch mode and a batch
            // exists.
            if (tp.useBatch() && Manager.getBatch() != null)
                Manager.getBatch().deleteAll();
            Manager.getMainFrame().setTool(null);
        }
        else if (e.getSource() == bHelp) {
            Ui.showHelpPage(getHelpFile());
        }
    }

}
