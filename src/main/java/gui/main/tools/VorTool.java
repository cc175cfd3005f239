/*
 * Provides the Voronoi tool pane, which collects tessellation settings from its input boxes and
 * records each request as a VorState line in the batch. The line's text is a block cut vor command
 * followed by a joint-delete. A request targets the block under the mouse, a range built in the
 * nested VorRangePane, or all blocks through Set all. checkParameters must run before any VorState
 * is built, because the VorState constructor reads the copy fields that checkParameters fills.
 * addToModel replays a request onto the model for preview, and drawTools paints the blocks that
 * carry a simulated Voronoi edge.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class VorTool extends VFToolPane implements MouseListener,
        MouseMotionListener, ActionListener {

    /**
     * Label of the Set all button; actionPerformed matches the action command against this text,
     * so changing it also changes the dispatch.
     */
    public static final String sSetAll = "Set all";
    public static final String sSetAllTip = "Set all blocks";
    public static final char cSetAll = 'T';
    VorRangePane rangepane;
    JButton bSetAll;
    JButton bApplyRange;
    JButton bClearRange;
    InputBox ibEdge;
    CheckInputBox cibRound;
    CheckInputBox cibTol;
    CheckInputBox cibIt;
    CheckInputBox cibSeed;
    CheckInputBox cibID;
    JCheckBox cbTrigon;
    /**
     * Filled by checkParameters from the inputs; -1 in copytol, copyit or copyseed marks an
     * unchecked box, and VorState.toString leaves such values out because it prints only positive
     * ones.
     */
    float copyedge;
    float copyround;
    float copytol;
    int copyit;
    int copyseed;

    public UdecRangePane getRangePane() {
        return rangepane;
    }

    public VorTool() {
        super("Voronoi");
        setTitle("Apply Voronoi tessellation");
        setHelpFile("vortool.htm");
        di.drawblocks.setDefault(1);
        rangepane = new VorRangePane();


        // Seven rows: edge, round, tolerance, iterations, seed, contact id and trigon.
        JPanel pVor = new JPanel2(new GridLayout(7, 1));

        pVor.add(ibEdge = new InputBox("Edge", 2, 2, 10, true));
        ibEdge.tf.setText("1");
        // Leaving the edge box runs the full validation, so a too-small edge is reported and
        // replaced as soon as focus moves away.
        ibEdge.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent event) {
            }

            public void focusLost(FocusEvent event) {
                checkParameters();
            }
        });

        pVor.add(cibRound = new CheckInputBox("Round", 2, 2, 10, true, false));
        pVor.add(cibTol = new CheckInputBox("Tolerance", 2, 1, 10, true, false));
        pVor.add(cibIt = new CheckInputBox("Iterations", 1, 1, 10, true, false));
        // Gives the iterations box a starting value of 5; the box stays unchecked, so the value is
        // used only once the user ticks it.
        cibIt.tf.setText("5");
        pVor.add(cibSeed = new CheckInputBox("Seed", 1, 1, 10, true, false));
        pVor.add(cibID = new CheckInputBox("Set contact id", 1, 0, 8, true, false));
        pVor.add(cbTrigon = new JCheckBox("Trigon"));

        // Cut box
        JPanel pVorBlockCut = new JPanel2(new BorderLayout());
        pVorBlockCut.setBorder(BorderFactory.createTitledBorder("Voronoi parameters"));
        pVorBlockCut.add(pVor, BorderLayout.WEST);
        // Action column holding the four range controls supplied by the range pane, followed by
        // the Set all button.
        JPanel2 pVorButtons = new JPanel2(new GridLayout(5, 1));
        pVorButtons.add(rangepane.createClearCheckbox());
        pVorButtons.add(rangepane.createClearButton());
        pVorButtons.add(rangepane.createEditButton());
        pVorButtons.add(rangepane.createSetButton());
        pVorButtons.add(bSetAll = new JButton2(sSetAll, this, sSetAllTip, cSetAll));


        JPanel pVorCutPane = new JPanel2(new BorderLayout());
        pVorCutPane.add(rangepane, BorderLayout.NORTH);
        pVorCutPane.add(pVorBlockCut, BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        add(pVorCutPane, BorderLayout.NORTH);
        add(pVorButtons, BorderLayout.SOUTH);
    }

    public void computeRange(RVect point1, RVect point2) {
        rangepane.computeRange(point1, point2);
    }

    /**
     * Clears the range and its highlight, unchecks every optional box and empties the edge text,
     * so no earlier choice carries into a new session.
     */
    public void resetState() {
        rangepane.resetHighlight();
        rangepane.clearRange();

        cibID.setSelected(false);

        ibEdge.tf.setText("");
        cibRound.setSelected(false);
        cibTol.setSelected(false);
        cibIt.setSelected(false);
        cibSeed.setSelected(false);

        cbTrigon.setSelected(false);
    }

    /**
     * The model is saved after the reset, giving restoreModel this snapshot to return to.
     */
    public boolean init() {
        if (!super.init()) {
            return false;
        }
        getVFPane().init();
        resetState();
        update();
        Manager.getUdecInfo().saveModel();
        return true;
    }

    /**
     * Returns 0 when the box is unchecked; toString emits jointset-id only for positive values, so
     * 0 means no id.
     */
    public int getContactID() {
        if (!cibID.cb.isSelected()) {
            return 0;
        }
        return Convert.getInt(cibID.tf.getText());
    }

    public void restoreModel() {
        Manager.getUdecInfo().restoreModel();

    }

    /**
     * Previews a request on the model, checking in order a single block, an explicit block list
     * (rigid blocks only), a range, and otherwise all blocks. Only the edge and trigon flag reach
     * the model; round, tolerance, iterations and seed affect only the command text.
     */
    public void addToModel(Object obj) {
        if (!(obj instanceof VorState)) {
            return;
        }
        VorState hs = (VorState) obj;
        if (hs.block != null) {
            hs.block.setSimulatedVoronoiEdge(hs.edge, hs.tri);
        } else if (hs.blocklist != null) {
            for (int i = 0; i < hs.blocklist.size(); i++) {
                BlockData b = (BlockData) hs.blocklist.get(i);
                if (b.rigid) {
                    b.setSimulatedVoronoiEdge(hs.edge, hs.tri);
                }
            }
        } else if (hs.rangedata != null) {
            Manager.getUdecInfo().assignBlockSimulatedVoronoiByRange(hs.edge, hs.rangedata, hs.tri);
        } else {
            Manager.getUdecInfo().assignBlockSimulatedVoronoiAll(hs.edge, hs.tri);
        }
    }

    public void update() {
        updateEnabled();
        repaintView();
    }

    public void updateEnabled() {
    }

    public void actionPerformed(ActionEvent event) {
        // Radio buttons only refresh the view; the Set all command is recognised by its label.
        if (event.getSource() instanceof JRadioButton) {
            update();
        } else if (event.getActionCommand().equals(sSetAll)) {
            setAll();
        }
    }

    public void setAll() {
        if (!checkParameters()) {
            return;
        }
        Manager.getBatch().insertLine(new VorState(cbTrigon.isSelected()));
        repaintView();
    }

    /**
     * Reads every input into the copy fields and gathers all problems into one warning dialog.
     * Returning false stops callers from inserting a batch line. An invalid optional value also
     * unchecks its box, so the next attempt falls back to the default.
     */
    public boolean checkParameters() {
        copyedge = Convert.getFloat(ibEdge.tf.getText());
        StringBuffer b = new StringBuffer();

        // default rounding length is twice acom.atol
        float minval = acom.atol * 2;
        if (!cibRound.cb.isSelected()) {
            copyround = acom.atol * 2;
        } else {
            copyround = Convert.getFloat(cibRound.tf.getText());
            if (copyround <= 0) {
                b.append("Round length must be positive.\n");
                cibRound.setSelected(false);
            }
        }
        // Example: with a rounding length of 0.01 the edge must exceed 0.2; a smaller edge is
        // replaced by 20.001 × 0.01 = 0.20001, so a retry passes this check.
        if (copyedge <= 20 * copyround) {
            b.append("Edge length must be > 20x rounding length (" + 20 * copyround + ").\n");
            ibEdge.tf.setText("" + 20.001f * copyround);
        }

        if (!cibSeed.cb.isSelected()) {
            copyseed = -1;
        } else {
            copyseed = Convert.getInt(cibSeed.tf.getText());
            if (copyseed <= 0) {
                b.append("Seed must be positive.\n");
                cibSeed.setSelected(false);
            }
        }

        if (!cibIt.cb.isSelected()) {
            copyit = -1;
        } else {
            copyit = Convert.getInt(cibIt.tf.getText());
            if (copyit <= 0) {
                b.append("Iteration must be positive.\n");
                cibIt.setSelected(false);
            }
        }

        if (!cibTol.cb.isSelected()) {
            copytol = -1;
        } else {
            copytol = Convert.getFloat(cibTol.tf.getText());
            if (copytol <= 0) {
                b.append("Tolerance must be positive");
                cibTol.setSelected(false);
            }
        }

        if (b.length() > 0) {
            Ui.messageDialog("Warning", b.toString());
            return false;
        }
        return true;
    }

    /**
     * Records an all-blocks request in the same way as setAll.
     */
    public void setRemainder() {
        if (!checkParameters()) {
            return;
        }
        Manager.getBatch().insertLine(new VorState(cbTrigon.isSelected()));
        repaintView();
    }

    /**
     * The range pane sees the event first, and the base tool handles it only when the pane does
     * not consume it.
     */
    public void mouseClicked(MouseEvent event) {
        if (rangepane.mouseClicked2(event)) {
            return;
        }
        super.mouseClicked(event);
    }

    public void mousePressed(MouseEvent event) {
        if (rangepane.mousePressed2(event)) {
            return;
        }
        super.mousePressed(event);
    }

    public void mouseDragged(MouseEvent event) {
        // While the viewport has a mouse tool active, dragging is left entirely to that tool.
        if (getViewport().getMouseTool() != 0) {
            return;
        }
        if (rangepane.mouseDragged2(event)) {
            return;
        }
        repaintView();
    }

    public boolean mouseReleased2(MouseEvent event) {
        if (rangepane.mouseReleased2(event)) {
            return true;
        }
        return true;
    }

    public void mouseExited(MouseEvent event) {
        repaintView();
    }

    public void mouseMoved(MouseEvent event) {
        if (getViewport().getMouseTool() != 0) {
            return;
        }
        if (rangepane.mouseMoved2(event)) {
            return;
        }
        // In range mode 0 hovering chooses the block under the snapped point; a hidden block
        // counts as none, so it can't be targeted.
        if (rangepane.rangemode == 0) {
            RVect p = getVFPane().mouseToReal(event);
            getViewport().snapper(p);
            BlockData b = Manager.getUdecInfo().getBlockWithPoint(p);
            if (b != null && b.hide) {
                b = null;
            }
            rangepane.mouseMovedSelectBlock(b, p);
        }
    }

    /**
     * The range overlay is drawn first, then the blocks with a simulated Voronoi edge in the
     * foreground colour.
     */
    public void drawTools(Graphics g) {
        rangepane.drawTools(g);
        getVFPane().drawBlocksWithSimulatedVoronoi(Viewport.ciFore.getColor());
    }

    class VorRangePane extends UdecRangePane {

        public VorRangePane() {
        }

        public boolean applyRange() {
            if (!checkParameters()) {
                return false;
            }
            // Mode 0 targets the hovered block and fails when none is hovered; other modes record
            // the range data and clear the range afterwards if the pane asks for it.
            if (rangemode == 0) {
                if (on_block == null) {
                    return false;
                }
                Manager.getBatch().insertLine(new VorState(on_block, on_pos, cbTrigon.isSelected()));
            } else {
                Manager.getBatch().insertLine(new VorState(rangepane.getRangeData(),
                        cbTrigon.isSelected()));
                if (rangepane.clearAfterApply()) {
                    rangepane.clearRange();
                }
            }
            return true;
        }

        public void highlightRange() {
            rangepane.highlightBlockRange();
        }
    }

    /**
     * One recorded Voronoi request; the batch stores the object, and its toString is the command
     * text.
     */
    class VorState {

        public float edge;
        public float round;
        public float tol;
        public int it;
        public int seed;
        public BlockData block;
        public RVect pos;
        public boolean tri;
        public int jid;
        RangeData rangedata;
        ArrayList blocklist;

        /**
         * Snapshots the copy fields, so checkParameters must have run just before; block, position
         * and range stay null, which makes the request apply to all blocks.
         */
        public VorState(boolean trig) {
            edge = copyedge;
            round = copyround;
            tol = copytol;
            seed = copyseed;
            it = copyit;
            pos = null;
            tri = trig;
            block = null;
            rangedata = null;
            jid = getContactID();
        }

        public VorState(RangeData rd, boolean trig) {
            this(trig);
            rangedata = rd;
        }

        public VorState(BlockData b, RVect vect, boolean trig) {
            this(trig);
            block = b;
            // Keeps its own RVect built from the hover point, so the request is not tied to the
            // vector passed in.
            pos = new RVect(vect);
            jid = getContactID();
        }

        /**
         * Example: edge 1, iterations 5, round 0.02, trigon set and no target give "block cut vor
         * edge-maximum 1.0 iterations 5 round 0.02 trigon true|block joint-delete".
         */
        public String toString() {
            StringBuffer pstr = new StringBuffer();
            pstr.append("block cut vor edge-maximum " + edge);
            if (seed > 0) {
                pstr.append(" random-seed " + seed);
            }
            if (it > 0) {
                pstr.append(" iterations " + it);
            }
            if (round > 0) {
                pstr.append(" round " + round);
            }
            if (tol > 0) {
                pstr.append(" tolerance-block " + tol);
            }
            if (jid > 0) {
                pstr.append(" jointset-id " + jid);
            }
            if (tri) {
                pstr.append(" trigon true");
            }

            // A position takes precedence over a block list, and a block list over range data;
            // with none of them no range keywords are added.
            if (pos != null) {
                pstr.append(" range atblock " + pos);
            } else if (blocklist != null && blocklist.size() > 0) {
                pstr.append(" range atblock");
                for (int i = 0; i < blocklist.size(); i++) {
                    BlockData b = (BlockData) blocklist.get(i);
                    pstr.append(" " + Convert.rvectToString(b.findSamplePointInside()));
                }
            } else if (rangedata != null) {
                pstr.append(rangedata.getRangeKeywords());
            }
            // The joint-delete command is joined to the cut command by a '|' separator.
            pstr.append("|block joint-delete");
            return "" + pstr;
        }
    }
}
