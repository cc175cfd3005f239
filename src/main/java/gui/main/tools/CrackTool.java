/*
 * Provides an interactive tool panel for sketching cracks and joint sets over the model view and
 * queuing each result as a CrackItem in the Manager batch. The chosen shape radio sets iGenShape.
 * A left press starts a pending shape whose control handles live in genPoint, a drag moves one
 * handle through genShapeUpdatePoint, and a right-click or the Input button edits values in
 * dialogs. While a shape is pending (genReady) its outline is drawn in XOR mode, so drawing it a
 * second time erases it. Generate (or Space) turns the handles into a crack item through addItem,
 * and Clear (or Escape) resets them. Angle snapping and arc segment counts live in outer fields
 * that the inner dialogs read and write.
 */
package gui.main.tools;

import gui.kernel.ListDialog;
import gui.kernel.ListObject;
import gui.kernel.MainFrame;
import gui.kernel.SwitchDialog;
import gui.kernel.TabList;
import gui.kernel.Ui;
import gui.kernel.VectTable;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Icons;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.DVect;
import gui.util.IVect;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Serves as its own action listener for every button and shape radio, and as the key listener
 * attached to the view pane between init and cancel or execute. Each mouse handler defers to the
 * VFToolPane version whenever the viewport mouse tool is not 0.
 */
public class CrackTool extends VFToolPane implements MouseListener, MouseMotionListener, KeyListener, ActionListener {
    // Crack Tool
    public static final int NOSHAPE = 0;
    public static final int LINE = 1;
    public static final int LINE2 = 2;
    public static final int LINE3 = 4;
    public static final int CIRCLE = 5;
    public static final int ARC = 6;
    public static final int TABLE = 7;
    public static final int JSET1 = 8; // continuous
    public static final int JSET2 = 9; // discontinuous

    /**
     * Each label is also the card name in pParam and the radio text. A JRadioButton's action
     * command defaults to its text, so actionPerformed stores these strings in oldshape and passes
     * them to selectShape. Changing a label therefore changes the card key as well.
     */
    public static final String sLine = "Line";
    public static final String sLine2 = "lines (Quick)";
    public static final String sLine3 = "Rectangle";
    public static final String sTable = "Table";
    public static final String sCircle = "Circle";
    public static final String sArc = "Arc";
    public static final String sJSet1 = "Joint-Continuous";
    public static final String sJSet2 = "Joint-Discont.";

    public static final String sClearAfterGen = "Clear shape after generate";

    public static final String sClear = "Clear shape";
    public static final String sClearTip = "Clear current shape (ESC)";
    public static final char cClear = 32;

    public static final String sInput = "Input shape";
    public static final String sInputTip = "Edit values";
    public static final char cInput = 'I';

    public static final String sGenerate = "Generate shape";
    public static final String sGenerateTip = "Distort grid to follow shape (Space)";
    public static final char cGenerate = 'G';

    public static final String sJDelete = "Apply JDelete";
    public static final String sJDeleteTip = "Delete incomplete joints";
    public static final char cJDelete = 'D';

    public static final String sJRegionDelete = "Delete Joint-Region";
    public static final String sJRegionDeleteTip = "Delete joints inside a joint-region";
    public static final char cJRegionDelete = 'R';

    public static final String sSettings = "Tool Settings";
    public static final String sSettingsTip = "Change settings here";
    public static final char cSettings = 'S';

    /**
     * Label of the last shape the user switched to. verifyToolClear uses it to put the radio
     * selection back when the user declines to drop a pending shape.
     */
    private String oldshape = "";
    /**
     * True while a shape is pending in genPoint (or a quick-line chain is active). It is assigned
     * only inside updateReady, so the enabled state of the buttons always follows it.
     */
    private boolean genReady = false;
    /**
     * Starts as LINE to match rbLine, which is created selected.
     */
    private int iGenShape = LINE; // default fracture mode
    /**
     * Segment count passed to CrackCircle and CrackArc. The settings dialog keeps it at 2 or more.
     */
    private int iArcSeg = 24;

    /**
     * Length of genPoint. Joint sets use all five handles; the other shapes use two or three.
     */
    protected static final int maxShapePoint = 5;
    /**
     * Control handles in real units. LINE and LINE3 use 0 and 1 as end points or opposite corners
     * and 2 as the midpoint. CIRCLE uses 0 as the centre and 1 on the rim. ARC uses 0 as the
     * centre, 1 as the start and 2 as the end. JSET uses 0 as the origin, 1 for direction, 2 for
     * spacing, 3 as the trace end and 4 as the gap end.
     */
    private RVect[] genPoint; // handles
    /**
     * Chain points for the quick-line mode. start is the last fixed point and finish follows the
     * mouse. updateReady(false) sets both to null.
     */
    private RVect start, finish;

    private int movePoint = -1; // which point being moved, -1 = none

    // circle center change (point 0) or radius change (point 1)
    // angles

    private float genArcAngle = 0f; // arclength with respect to center
    /**
     * Arc start angle in degrees, measured from the centre to genPoint[1]. genArcAngle is the
     * sweep that computeArcData adds to it to place the end handle.
     */
    private float genArcAngleStart = 0f; // start angle wrt origin

    /**
     * Deviations read from the s.d. boxes of the gapped joint-set dialog, and zero unless Random
     * is chosen there. They are passed unchanged to CrackJSet, and clearReady sets all four back
     * to zero.
     */
    private double genJSetDAngle = 0.0;
    private double genJSetDTrace = 0.0;
    private double genJSetDGap = 0.0;
    private double genJSetDSpace = 0.0;

    /**
     * Set together by JSet2Dialog.readExcept; the flag is true only when Random and Initialize
     * seed are both chosen. clearReady leaves these two as they are.
     */
    private boolean genRandomFlag = false;
    private int genRandomSeed = 0;

    private JRadioButton rbLine, rbLine2, rbLine3, rbCircle, rbArc;
    private JRadioButton rbJSet1, rbJSet2, rbTable;

    // check boxes
    private JCheckBox cbJoin;
    private JCheckBox cbClearAfterGen;;

    private JList listTables;
    private DefaultListModel dlmTables;

    // generation parameters
    private CheckInputBox cibID;

    /**
     * pParam shows one card per shape, keyed by the shape label strings. selectShape switches the
     * visible card.
     */
    private CardLayout cParam;
    private JPanel2 pParam;
    private JLabel lNoShape, lLine, lLine2, lLine3, lCircle, lArc, lTable, lJSet1, lJSet2;

    // generation and clean up
    private JButton2 bGenerate, bClear, bInput, bJDelete, bSettings;

    /**
     * Range choice. With rbAll selected getRange returns null; otherwise it names the joint region
     * chosen in comboJRegion.
     */
    JRadioButton rbAll, rbJRegion;
    private JComboBox comboJRegion;

    CrackItem ciSelected;
    /**
     * Table currently outlined under the mouse in table mode. It is drawn in XOR, so
     * drawNewTableSelection redraws the old one to erase it before outlining a new one. A press or
     * right-click turns it into a list selection.
     */
    VectTable vtSelected;
    // settings
    CrackSettingDialog csd = null;
    /**
     * Angle snap step in degrees for arc and joint-set angles. The settings dialog writes it.
     */
    double fAngleStep = 0; // step size, 0=no steps

    // input dialog boxes here
    ListDialog ldLine, ldLine2, ldLine3, ldCircle, ldArc;
    /**
     * loLine is shared by the Line and Rectangle dialogs because both take the same four
     * coordinates.
     */
    ListObject loLine, loLine2, loCircle, loArc;
    JSet1Dialog dJD1;
    JSet2Dialog dJD2;

    /**
     * Builds the panel tree, registers this object as listener on each control, shows the Line
     * card and sets the first enabled states. The updateEnabled calls at the end need every
     * button, radio and combo created above.
     */
    public CrackTool() {
        super("Joints");
        setTitle("Divide unzoned blocks with cracks and joint sets");
        setHelpFile("cracktool.htm");

        di.drawblocks.setDefault(1);
        di.drawtables.setDefault(1); // default to show table list

        // Gives each handle its own RVect, because the handlers later change the coordinates of
        // each handle in place.
        genPoint = new RVect[maxShapePoint];
        for (int i = 0; i < maxShapePoint; i++) {
            genPoint[i] = new RVect();
        }

        // The initial label matches rbLine, which is created selected, so the first card shown and
        // the revert target agree.
        oldshape = sLine;

        rbLine = new JRadioButton(sLine, true);
        rbLine.setMnemonic('L'); // BTW Circle is 'C'
        rbLine.addActionListener(this);

        rbLine2 = new JRadioButton(sLine2);
        rbLine2.setMnemonic('N');
        rbLine2.addActionListener(this);

        rbCircle = new JRadioButton(sCircle);
        rbCircle.setMnemonic('C');
        rbCircle.addActionListener(this);

        rbArc = new JRadioButton(sArc);
        rbArc.setMnemonic('R');
        rbArc.addActionListener(this);

        rbLine3 = new JRadioButton(sLine3);
        rbLine3.setMnemonic('E');
        rbLine3.addActionListener(this);

        rbTable = new JRadioButton(sTable);
        rbTable.setMnemonic('T');
        rbTable.addActionListener(this);

        rbJSet1 = new JRadioButton(sJSet1);
        rbJSet1.setMnemonic('J');
        rbJSet1.addActionListener(this);

        rbJSet2 = new JRadioButton(sJSet2);
        rbJSet2.setMnemonic('I');
        rbJSet2.addActionListener(this);

        //------quick select pane
        JPanel2 pLines = new JPanel2(new GridLayout(2, 1));
        pLines.add(rbLine2);
        pLines.add(rbLine3);
        //------end quick select pane
        //------draw lines pane
        JPanel2 pLineDraw = new JPanel2(new GridLayout(2, 2));
        pLineDraw.add(rbLine);
        pLineDraw.add(rbCircle);
        pLineDraw.add(rbTable);
        pLineDraw.add(rbArc);
        //-----end draw lines pane
        //-----joint pane
        JPanel2 pLineJSet = new JPanel2(new BorderLayout());
        pLineJSet.add(rbJSet1, BorderLayout.CENTER);
        pLineJSet.add(rbJSet2, BorderLayout.WEST);
        //----end joint pane
        new ButtonGroup2(rbLine, rbLine2, rbLine3, rbCircle, rbArc, rbJSet1, rbJSet2, rbTable);

        JPanel2 pCrack = new JPanel2(new BorderLayout());
        pCrack.setBorder(BorderFactory.createTitledBorder("Shapes"));
        pCrack.add(pLines, BorderLayout.WEST);
        pCrack.add(pLineDraw, BorderLayout.CENTER);
        pCrack.add(pLineJSet, BorderLayout.SOUTH);

        // parameter selector buttons
        cibID = new CheckInputBox("Set contact id", 1, 0, 8, true, false);

        // addItem copies this box into each item's joinflag at insert time, so the state of the
        // box when Generate is pressed is what counts.
        cbJoin = new JCheckBox("Construction joint");

        // Checked by default. generateReady then clears the handles after every generate, and
        // verifyExecution warns about a shape that has not been generated.
        cbClearAfterGen = new JCheckBox(sClearAfterGen, true);

        JPanel2 pParams = new JPanel2(new GridLayout(3, 1));
        pParams.setBorder(BorderFactory.createTitledBorder("Parameters"));
        pParams.add(cibID);
        pParams.add(cbJoin);
        pParams.add(cbClearAfterGen);

        //=================draw line input
        JPanel2 pLine = new JPanel2(new BorderLayout());
        lLine = new JLabel(Icons.iiGenLine.getIcon());
        pLine.add(lLine, BorderLayout.CENTER);

        //=================2 point draw line
        JPanel2 pLine2 = new JPanel2(new BorderLayout());
        lLine2 = new JLabel(Icons.iiGenLine2.getIcon());
        pLine2.add(lLine2, BorderLayout.CENTER);
        //=================Rectangle
        JPanel2 pLine3 = new JPanel2(new BorderLayout());
        lLine3 = new JLabel(Icons.iiGenBox.getIcon());   //  !!! using Box icon
        pLine3.add(lLine3, BorderLayout.CENTER);
        //=================Circle input
        JPanel2 pCircle = new JPanel2(new BorderLayout());
        lCircle = new JLabel(Icons.iiGenCircle.getIcon());
        pCircle.add(lCircle, BorderLayout.CENTER);
        //=================arc input
        JPanel2 pArc = new JPanel2(new BorderLayout());
        lArc = new JLabel(Icons.iiGenArc.getIcon());
        pArc.add(lArc, BorderLayout.CENTER);
        //=================pTables
        JPanel2 pComboTable = new JPanel2(new BorderLayout());
        pComboTable.setBorder(BorderFactory.createTitledBorder("ID"));
        // Assigns both listTables and dlmTables inside the expression; later code reads the model
        // directly by index.
        pComboTable.add(new JScrollPane(listTables = new JList2(dlmTables = new DefaultListModel())), BorderLayout.CENTER);
        listTables.setMinimumSize(new Dimension(0, 0));
        JPanel2 pTable = new JPanel2(new BorderLayout());
        pTable.add(pComboTable, BorderLayout.NORTH);
        listTables.setVisibleRowCount(5);
        // several choices are displayed
        listTables.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                repaintView(); // any changes will cause a repaint request
            }
        });
        //=================joint-set pane
        JPanel2 pJSet1 = new JPanel2(new BorderLayout());
        lJSet1 = new JLabel(Icons.iiGenJSet1.getIcon());
        pJSet1.add(lJSet1, BorderLayout.CENTER);

        JPanel2 pJSet2 = new JPanel2(new BorderLayout());
        lJSet2 = new JLabel(Icons.iiGenJSet2.getIcon());
        pJSet2.add(lJSet2, BorderLayout.CENTER);

        // Card names are the shape labels, so selectShape(label) and pParam.add(label, panel) must
        // use the same strings.
        cParam = new CardLayout();
        pParam = new JPanel2(cParam);

        pParam.add(sLine, pLine);
        pParam.add(sLine2, pLine2);
        pParam.add(sLine3, pLine3);
        pParam.add(sCircle, pCircle);
        pParam.add(sArc, pArc);
        pParam.add(sTable, pTable);
        pParam.add(sJSet1, pJSet1);
        pParam.add(sJSet2, pJSet2);

        // Shows the Line card before any radio event has fired.
        selectShape(oldshape);

        //=================other buttons

        // clear / input pane
        JPanel2 pClear = new JPanel2(new GridLayout(1, 2));
        // Each JButton2 gets this object as its listener, so every press arrives in
        // actionPerformed and is told apart by reference.
        pClear.add(bClear = new JButton2(sClear, this, sClearTip, cClear));
        pClear.add(bInput = new JButton2(sInput, this, sInputTip, cInput));

        // jdelete / settings pane
        JPanel2 pJDelete = new JPanel2(new GridLayout(1, 2));
        pJDelete.add(bJDelete = new JButton2(sJDelete, this, sJDeleteTip, cJDelete));
        pJDelete.add(this.bSettings = new JButton2(sSettings, this, sSettingsTip, cSettings));

        JPanel2 pGenerate = new JPanel2(new GridLayout(3, 1));
        pGenerate.add(bGenerate = new JButton2(sGenerate, this, sGenerateTip, cGenerate));
        pGenerate.add(pClear);
        pGenerate.add(pJDelete);

        // The generate, clear/input and jdelete/settings rows are built as a single panel, which
        // pAllButtons refers to.
        JPanel pAllButtons = pGenerate;

        JPanel2 pRegion = new JPanel2(new BorderLayout());
        pRegion.setBorder(BorderFactory.createTitledBorder("Range"));
        // Full model is selected by default, so getRange returns null until a joint region is
        // chosen.
        pRegion.add(rbAll = new JRadioButton("Full model", true), BorderLayout.NORTH);
        rbAll.addActionListener(this);
        pRegion.add(rbJRegion = new JRadioButton("Joint-Region"), BorderLayout.WEST);
        rbJRegion.addActionListener(this);
        new ButtonGroup2(rbAll, rbJRegion);

        pRegion.add(comboJRegion = new JComboBox(), BorderLayout.CENTER);
        // Fills the combo before its action listener is attached, so the first fill does not
        // trigger a repaint while the panel is still being built.
        updateJRegions();

        // Repaints when the chosen region changes so that drawTools outlines the new region with
        // the wide stroke.
        comboJRegion.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                repaintView();
            }
        });

        JPanel2 p3 = new JPanel2(new BorderLayout());
        p3.add(pParam, BorderLayout.NORTH);
        p3.add(pParams, BorderLayout.CENTER);
        p3.add(pAllButtons, BorderLayout.SOUTH);

        JPanel p1 = new JPanel2(new BorderLayout());
        p1.add(pRegion, BorderLayout.NORTH);
        p1.add(pCrack, BorderLayout.CENTER);


        setLayout(new BorderLayout());
        add(p1, BorderLayout.NORTH);
        add(p3, BorderLayout.SOUTH);

        updateReady(genReady);
        updateEnabled();
    }

    /**
     * Returns the distance from p to the nearest candidate and copies that candidate into ps.
     * Candidates are the snap points offered by each CrackItem in the batch, a grid point from
     * ZoneData.findGp, and the nearest block corner. ps changes only when a candidate beats the
     * running minimum; with no candidates it is untouched and 1e19 comes back, which snapPoint
     * tests against 1e18.
     */
    public float findSnapPoint(RVect p, RVect ps) {
        // return Distance (in real units) of p-ps
        // ps is the real point (in real units) that is closest
        float d = 1e19f;
        float dmin = d;

        // Scratch point reused for each crack item, so ps only receives the best one.
        RVect tps = new RVect();

        // Only CrackItem entries can offer snap points; other batch lines are skipped.
        for (int i = 0; i < Manager.getBatch().getListSize(); i++) {
            if (!(Manager.getBatch().getLine(i) instanceof CrackItem)) {
                continue;
            }

            d = ((CrackItem) Manager.getBatch().getLine(i)).findSnapPoint(p, tps);
            if (d < dmin) {
                dmin = d;
                ps.set(tps);
            }
        }

        RVect gp = ZoneData.findGp(p);
        if (gp != null) {
            d = p.dist(gp);
            if (d < dmin) {
                dmin = d;
                ps.set(gp);
            }
        }

        //see if block corner points are nearer
        RVect bc = Manager.getUdecInfo().findNearestBlockCorner(p);
        if (bc != null) {
            d = p.dist(bc);
            if (d < dmin) {
                dmin = d;
                ps.set(bc);
            }
        }

        return dmin;
    }

    /**
     * ro must be a CrackItem, or the cast throws ClassCastException; the JDelete button relies on
     * this with CrackJDelete. The construction-joint flag is taken from the check box at this
     * moment and then the item is inserted into the batch.
     */
    public void addItem(Object ro) {
        ((CrackItem) ro).joinflag = cbJoin.isSelected(); // set joint flag

        Manager.getBatch().insertLine(ro);
    }

    @Override
    public boolean verifyExecution() {   // validation before applying the closure
        if (genReady) { // one shape item in generator belt
            if (cbClearAfterGen.isSelected()) {
                return Ui.confirmDialogYes("Warning", "The current tool state hasn't been generated.\n" +
                                                "Do you want to ignore it and continue?");
            }
        }
        return true;
    }

    public void importTableList() {
        TabList tl = Manager.getUdecInfo().tablelist;
        dlmTables.clear();

        if (tl.start == null) {
            dlmTables.addElement("<none>");
        } else {
            int mintabid = MainFrame.giTabMin.getInt();
            int maxtabid = MainFrame.giTabMax.getInt();

            VectTable dt = tl.start;

            while (dt != null) {
                if (dt.id >= mintabid && dt.id <= maxtabid) {
                    dlmTables.addElement(dt);
                }
                dt = dt.getNext();
            }
            // Selects the first kept table so that Generate in table mode has a default choice.
            resetTableSelection();
        }
    }

    public void resetTableSelection() {
        if (dlmTables.getSize() > 0) {
            listTables.setSelectedIndex(0);
        }
    }

    /**
     * Refills the region combo from the model, newest first: a list A, B, C becomes C, B, A in the
     * combo. The previous index is put back when it still fits the new size. With no region list
     * object the combo stays empty, and with an empty list it shows "<NONE DEFINED>".
     */
    public void updateJRegions() {
        int k = comboJRegion.getSelectedIndex();
        comboJRegion.removeAllItems();
        if (Manager.getUdecInfo().jregions == null) {
            return;
        }

        int size = Manager.getUdecInfo().jregions.list.size();
        if (size == 0) {
            comboJRegion.addItem("<NONE DEFINED>");
        } else {
            // add from last
            for (int i = size - 1; i >= 0; i--) {
                JRegionItem tr = (JRegionItem) Manager.getUdecInfo().jregions.list.get(i);
                comboJRegion.addItem("" + tr.id);
            }
            // An index of -1 (nothing was selected) or a list that has shrunk leaves the default
            // selection.
            if (k >= 0 && k < size) {
                comboJRegion.setSelectedIndex(k);
            }
        }
    }

    // ********************************************************************************
    // Generic Methods for Tools
    // ********************************************************************************
    public void resetState() {
        // Empties the whole batch and puts the controls back to their defaults: full model, no
        // construction joint, Line radio, contact id off. Both selection fields are dropped
        // because they could refer to items that no longer exist.
        Manager.getBatch().deleteAll();
        ciSelected = null;
        vtSelected = null;
        rbAll.setSelected(true);
        cbJoin.setSelected(false);
        rbLine.setSelected(true);
        cibID.setSelected(false);
    }

    public void computeRange(RVect min, RVect max) {
        // Leaves min and max untouched when nothing is pending, so an empty tool does not change
        // the view range.
        if (!genReady) return;

        switch (iGenShape) {
            default:
                break;

            case LINE:
            case LINE3:
                Math2.expandRange(min, max, genPoint[0].x, genPoint[0].y);
                Math2.expandRange(min, max, genPoint[1].x, genPoint[1].y);
                break;
            case JSET1:
                for (int i = 0; i < 4; i++) {
                    Math2.expandRange(min, max, genPoint[i].x, genPoint[i].y);
                }
                break;
            case JSET2:
                for (int i = 0; i < 5; i++) {
                    Math2.expandRange(min, max, genPoint[i].x, genPoint[i].y);
                }
                break;
            // Circles and arcs expand by the full bounding square of the circle. For example, a
            // centre at (2,3) with a rim point at (3,3) gives a radius of 1 and adds the corners
            // (1,2) and (3,4).
            case CIRCLE:
                float rr = genPoint[0].dist(genPoint[1]);
                Math2.expandRange(min, max, genPoint[0].x - rr, genPoint[0].y - rr);
                Math2.expandRange(min, max, genPoint[0].x + rr, genPoint[0].y + rr);
                break;
            case ARC:
                rr = genPoint[0].dist(genPoint[1]);
                Math2.expandRange(min, max, genPoint[0].x - rr, genPoint[0].y - rr);
                Math2.expandRange(min, max, genPoint[0].x + rr, genPoint[0].y + rr);
                break;
        }
    }

    /**
     * @param s not null, shows the parameter card of the given shape
     */
    public void selectShape(String s) {
        cParam.show(pParam, s);
    }

    /**
     * reset the shape being edited
     */
    public void clearReady() {
        // Resets the pending shape: zeroes every handle in place, the arc angles and the four
        // deviations, then calls updateReady(false), which also ends a quick-line chain and
        // unlocks the shape radios. It then asks the model to save and the batch to remake before
        // repainting.
        updateToolStatus();
        for (int i = 0; i < genPoint.length; i++) {
            genPoint[i].set(0, 0);
        }
        genArcAngle = 0;
        genArcAngleStart = 0;
        genJSetDAngle = 0;
        genJSetDTrace = 0;
        genJSetDSpace = 0;
        genJSetDGap = 0;

        updateReady(false);
        Manager.getUdecInfo().saveModel();
        Manager.getBatch().remake();
        repaintView();
    }

    /**
     * Returns false when a shape is pending and the user refuses to clear it; the shape radio is
     * put back to oldshape so that the UI matches iGenShape. When the user agrees, the pending
     * shape is cleared first. With nothing pending it returns true at once.
     */
    public boolean verifyToolClear() {
        if ((genReady) && (!Ui.confirmDialogYes("Warning", "Do you want to clear the current tool?"))) {
            // oldshape always holds one of the eight labels, so one branch matches and reselects
            // the radio the user just left.
            if (oldshape.equals(sLine)) {
                rbLine.setSelected(true);
            } else if (oldshape.equals(sLine2)) {
                rbLine2.setSelected(true);
            } else if (oldshape.equals(sLine3)) {
                rbLine3.setSelected(true);
            } else if (oldshape.equals(sCircle)) {
                rbCircle.setSelected(true);
            } else if (oldshape.equals(sArc)) {
                rbArc.setSelected(true);
            } else if (oldshape.equals(sTable)) {
                rbTable.setSelected(true);
            } else if (oldshape.equals(sJSet1)) {
                rbJSet1.setSelected(true);
            } else if (oldshape.equals(sJSet2)) {
                rbJSet2.setSelected(true);
            }
            // else is an error, but how?
            repaintView();
            return false;
        } else if (genReady) {
            clearReady();
        }
        return true; // change over
    }

    /**
     * Select in the listTable.
     *
     * @param id if id<=0 select first.
     */
    public void selectTableID(int id, boolean extend) {
        int i, j;

        // Any id of zero or less selects the first row, which is the placeholder when no tables
        // exist.
        if (id <= 0) {
            listTables.setSelectedIndex(0);
        } else {
            for (j = 0; j < dlmTables.getSize(); j++) {
                Object o = dlmTables.getElementAt(j);
                if (o instanceof VectTable && ((VectTable) o).id == id) { // found the object
                    // With extend set, a click toggles membership in a multiple selection. For
                    // example, with rows [1,4] selected, clicking the table in row 4 leaves [1],
                    // and clicking the one in row 2 gives [1,4,2].
                    if (extend) {
                        int[] mis = listTables.getSelectedIndices();
                        int bj = -1;

                        for (int k = 0; k < mis.length; k++) // already selected?
                        {
                            if (mis[k] == j) {
                                bj = k;
                                break;
                            }
                        }

                        int newmis[];
                        // bj is the position inside the selection array, not the row number, so
                        // the copy skips that slot.
                        if (bj >= 0) // remove this object
                        {
                            newmis = new int[mis.length - 1];

                            for (i = 0; i < bj; i++) {
                                newmis[i] = mis[i];
                            }
                            for (i = bj + 1; i < mis.length; i++) {
                                newmis[i - 1] = mis[i];
                            }
                        } else { // add this object
                            newmis = new int[mis.length + 1];

                            for (i = 0; i < mis.length; i++) {
                                newmis[i] = mis[i];
                            }
                            newmis[mis.length] = j;
                        }
                        listTables.setSelectedIndices(newmis);
                    } else {
                        listTables.setSelectedIndex(j);
                    }
                    // Stops at the first row with this id; when no row matches, the selection is
                    // left unchanged.
                    return;
                }
            }
        }
    }

    /**
     * Opens the value dialog for the current shape, filled from the handles, and loops until the
     * entry parses or the dialog is cancelled. A parse error shows a message and reopens the same
     * dialog. A valid entry marks the shape pending. TABLE and NOSHAPE have no case, so for them
     * only the repaint runs.
     */
    public void inputShape() {
        // All dialogs and list objects are created together on the first call, so testing ldLine
        // alone shows whether they exist.
        if (ldLine == null) {
            ldLine = new ListDialog("Line parameters", 1, 4, 2, 2, 12);
            ldLine2 = new ListDialog("Quick point", 1, 2, 2, 2, 12);
            ldLine3 = new ListDialog("Rectangle parameters", 1, 4, 2, 2, 12);
            ldCircle = new ListDialog("Circle parameters", 1, 3, 2, 2, 12);
            ldArc = new ListDialog("Arc parameters", 1, 5, 2, 2, 12);
            loLine = new ListObject(new String[]{"X1", "Y1", "X2", "Y2"});
            loLine2 = new ListObject(new String[]{"X", "Y"});
            loCircle = new ListObject(new String[]{"Xc", "Yc", "Radius"});
            loArc = new ListObject(new String[]{"Xc", "Yc", "Xb", "Yb", "Angle"});
            dJD1 = new JSet1Dialog();
            dJD2 = new JSet2Dialog();
        }

        switch (iGenShape) {
            case LINE:
                loLine.val = new String[]{
                    "" + genPoint[0].x,
                    "" + genPoint[0].y,
                    "" + genPoint[1].x,
                    "" + genPoint[1].y
                };

                // Each shape follows the same order: setup from the list object, run modally, then
                // read the fields back only if the dialog ended with OK.
                ldLine.setup(loLine);
                while (true) {
                    ldLine.runDialog();
                    if (ldLine.resultOkay()) {
                        ldLine.read(loLine);
                        try {
                            float x1, x2, y1, y2;
                            x1 = Convert.getFloatExcept(loLine.val[0]);
                            y1 = Convert.getFloatExcept(loLine.val[1]);
                            x2 = Convert.getFloatExcept(loLine.val[2]);
                            y2 = Convert.getFloatExcept(loLine.val[3]);

                            genPoint[0].set(x1, y1);
                            genPoint[1].set(x2, y2);
                            // Keeps the midpoint handle consistent with the new end points,
                            // because dragging handle 2 translates the whole line.
                            genPoint[2].add(genPoint[0], genPoint[1], 0.5f, 0.5f);

                            updateReady(true);
                            break;
                        } catch (NumberFormatException e) {
                            Ui.messageDialog("Error", "Error in parsing - Try again.");
                        }
                    } else {
                        break;
                    }
                }
                break;
            case CIRCLE:
                loCircle.val = new String[]{
                    "" + genPoint[0].x,
                    "" + genPoint[0].y,
                    "" + genPoint[0].dist(genPoint[1])
                };

                ldCircle.setup(loCircle);
                while (true) {
                    ldCircle.runDialog();

                    if (ldCircle.resultOkay()) {
                        ldCircle.read(loCircle);
                        try {
                            float xc, yc, r;
                            xc = Convert.getFloatExcept(loCircle.val[0]);
                            yc = Convert.getFloatExcept(loCircle.val[1]);
                            // A negative radius is taken as its size, and the rim handle is placed
                            // to the right of the centre. For example, a centre of (1,1) with a
                            // radius of -2 gives a rim point at (3,1).
                            r = Math.abs(Convert.getFloatExcept(loCircle.val[2]));

                            genPoint[0].set(xc, yc);
                            genPoint[1].set(xc + r, yc);

                            updateReady(true);
                            break;
                        } catch (NumberFormatException e) {
                            Ui.messageDialog("Error", "Error in parsing - Try again.");
                        }
                    } else {
                        break;
                    }
                }
                break;
            case LINE2:
                loLine2.val = new String[]{
                    "" + finish.x,
                    "" + finish.y
                };
                ldLine2.setup(loLine2);
                while (true) {
                    ldLine2.runDialog();
                    if (ldLine2.resultOkay()) {
                        ldLine2.read(loLine2);
                        try {
                            float x1, y1;
                            x1 = Convert.getFloatExcept(loLine2.val[0]);
                            y1 = Convert.getFloatExcept(loLine2.val[1]);
                            // With a chain active, the typed point is snapped, a segment from
                            // start to it is queued, and the chain continues from it.
                            if (genReady) {
                                finish = getViewport().snapper(new RVect(x1, y1));
                                int id = 0;
                                if (cibID.cb.isSelected()) {
                                    id = Convert.getInt(cibID.tf.getText());
                                }
                                CrackSegment cs = new CrackSegment(start, finish, id, getRange());
                                addItem(cs);
                                start = finish;
                            } else {
                                // With no chain active, the typed point becomes the chain's first
                                // point.
                                start = getViewport().snapper(new RVect(x1, y1));
                            }

                            updateReady(true);
                            break;
                        } catch (NumberFormatException e) {
                            Ui.messageDialog("Error", "Error in parsing - Try again.");
                        }
                    } else {
                        break;
                    }
                }
                break;
            case LINE3:
                loLine.val = new String[]{
                    "" + genPoint[0].x,
                    "" + genPoint[0].y,
                    "" + genPoint[1].x,
                    "" + genPoint[1].y
                };

                // The rectangle reuses the line's list object: X1,Y1 and X2,Y2 are opposite
                // corners.
                ldLine3.setup(loLine);
                while (true) {
                    ldLine3.runDialog();
                    if (ldLine3.resultOkay()) {
                        ldLine3.read(loLine);
                        try {
                            float x1, x2, y1, y2;

                            x1 = Convert.getFloatExcept(loLine.val[0]);
                            y1 = Convert.getFloatExcept(loLine.val[1]);
                            x2 = Convert.getFloatExcept(loLine.val[2]);
                            y2 = Convert.getFloatExcept(loLine.val[3]);

                            genPoint[0].set(x1, y1);
                            genPoint[1].set(x2, y2);
                            // Handle 2 is the centre of the rectangle, which drag and right-click
                            // treat as a move-all handle.
                            genPoint[2].add(genPoint[0], genPoint[1], 0.5f, 0.5f);

                            updateReady(true);
                            break;
                        } catch (NumberFormatException e) {
                            Ui.messageDialog("Error", "Error in parsing - Try again.");
                        }
                    } else {
                        break;
                    }
                }
                break;
            case ARC:
                loArc.val = new String[]{
                    "" + genPoint[0].x,
                    "" + genPoint[0].y,
                    "" + genPoint[1].x,
                    "" + genPoint[1].y,
                    "" + genArcAngle
                };

                ldArc.setup(loArc);
                while (true) {
                    ldArc.runDialog();

                    if (ldArc.resultOkay()) {
                        ldArc.read(loArc);
                        try {
                            float xc, yc, xs, ys, a;
                            xc = Convert.getFloatExcept(loArc.val[0]);
                            yc = Convert.getFloatExcept(loArc.val[1]);
                            xs = Convert.getFloatExcept(loArc.val[2]);
                            ys = Convert.getFloatExcept(loArc.val[3]);
                            // fixAngle maps the sweep into 0 to 360, so 450 becomes 90 and -90
                            // becomes 270.
                            a = (float) fixAngle(Convert.getFloatExcept(loArc.val[4]));

                            genPoint[0].set(xc, yc);
                            genPoint[1].set(xs, ys);
                            genArcAngle = a;

                            // Places the end handle from the centre, start point and sweep, and
                            // snaps them when an angle step is set.
                            computeArcData();
                            updateReady(true);
                            break;
                        } catch (NumberFormatException e) {
                            Ui.messageDialog("Error", "Error in parsing - Try again.");
                        }
                    } else {
                        break;
                    }
                }
                break;
            case JSET1:
                // The joint-set dialogs take their values from the handles in setup and write the
                // handles directly in readExcept, so no list object is passed.
                dJD1.setup(null);
                while (true) {
                    dJD1.runDialog();
                    if (dJD1.resultOkay()) {
                        try {
                            dJD1.readExcept(null);
                            updateReady(true);
                            break;
                        } catch (NumberFormatException e) {
                            Ui.messageDialog("Error", "Error in parsing - Try again.");
                        }
                    } else {
                        break;
                    }
                }
                break;
            case JSET2:
                dJD2.setup(null);
                while (true) {
                    dJD2.runDialog();
                    if (dJD2.resultOkay()) {
                        try {
                            dJD2.readExcept(null);
                            updateReady(true);
                            break;
                        } catch (NumberFormatException e) {
                            Ui.messageDialog("Error", "Error in parsing - Try again.");
                        }
                    } else {
                        break;
                    }
                }
                break;
        }

        repaintView();
    }

    /**
     * return [0,360]
     */
    public double fixAngle(double aa) {
        // Wraps the angle into the range 0 to 360; exactly 360 is kept as it is. For example, -30
        // becomes -30 - (-1)*360 = 330, and 725 becomes 725 - 2*360 = 5.
        if ((aa < 0) || (aa > 360)) {
            aa = aa - Math.floor(aa / (double) 360) * 360.0;
        }
        // Values within 1e-5 above a whole number are cut to that integer, so 12.000004 becomes
        // 12, while 11.999999 stays because its fraction is near 1.
        if (Math.abs(aa - Math.floor(aa)) < 1e-5) {
            aa = (int) aa;
        }
        return aa;
    }

    /**
     * Returns null for the full model, or "joint-region " followed by the combo text, such as
     * "joint-region 4". setRange parses the same form back into a combo selection.
     */
    public String getRange() {
        if (rbAll.isSelected()) {
            return null; // NORMALLY applies to all!
        }

        int i = comboJRegion.getSelectedIndex();
        String s = "joint-region " + comboJRegion.getSelectedItem();

        return s;
    }


    private boolean noticejdelete = true; // notice once for mode different
    private boolean noticejregion = true; // notice once for range

    /**
     * Dispatches by source reference, covering the five buttons, the two range radios and the
     * eight shape radios.
     */
    public void actionPerformed(ActionEvent ev) {
        Object o = ev.getSource();

        if (o == bClear) {
            clearReady();
        } else if (o == bInput) {
            inputShape();
        } else if (o == bJDelete) {
            // Queues a JDelete entry straight into the batch, separate from any pending shape; the
            // button is enabled only when nothing is pending.
            addItem(new CrackJDelete());

            if (noticejdelete) {
                noticejdelete = false;
            }
        } else if (o == this.bSettings) {
            // The settings dialog is built once and kept, so its widgets keep their last values
            // between openings.
            if (csd == null) {
                csd = new CrackSettingDialog();
            }
            csd.runDialog(null);
        } else if (o == bGenerate) {
            generateReady();
        } else if ((o == rbAll) || (o == rbJRegion)) {
            updateEnabled();
            repaintView();
        } else if ((o == rbLine) || (o == rbLine2) || (o == rbLine3)
                                || (o == rbCircle) || (o == rbArc) || (o == rbJSet1)
                                || (o == rbJSet2) || (o == rbTable)) {
            // The switch only happens when verifyToolClear allows it; otherwise the radio has
            // already been put back and nothing else changes.
            if (verifyToolClear()) {
                if (o == rbLine) {
                    iGenShape = LINE;
                } else if (o == rbLine2) {
                    iGenShape = LINE2;
                } else if (o == rbLine3) {
                    iGenShape = LINE3;
                } else if (o == rbCircle) {
                    iGenShape = CIRCLE;
                } else if (o == rbArc) {
                    iGenShape = ARC;
                } else if (o == rbTable) {
                    iGenShape = TABLE;
                } else if (o == rbJSet1) {
                    iGenShape = JSET1;
                } else if (o == rbJSet2) {
                    iGenShape = JSET2;
                }
                // The action command is the radio text, which is also the card name and the revert
                // target.
                oldshape = ev.getActionCommand();
                getVFPane().resetMouseTool();
                updateToolStatus();
                selectShape(oldshape);

                // Selects the first table row so that Generate works at once in table mode.
                if (o == rbTable) {
                    resetTableSelection();
                }

                updateEnabled();
                repaintView();
            }
        }
    }

    /**
     * if shape generated (genReady) then
     * generate shape
     * clean up genShape
     * end if
     */
    public void generateReady() {
        // Table mode works without a pending shape, because the list selection is what gets
        // generated.
        if ((!genReady) && (iGenShape != TABLE)) {
            return;
        }

        // The contact id is read only when its box is checked; otherwise every generated item gets
        // 0.
        int id = 0;
        if (cibID.cb.isSelected()) {
            id = Convert.getInt(cibID.tf.getText());
        }

        switch (iGenShape) {
            case LINE:
                addItem(new CrackSegment(genPoint[0], genPoint[1], id, getRange()));
                break;
            case CIRCLE:
                float rr = genPoint[0].dist(genPoint[1]);
                addItem(new CrackCircle(genPoint[0], rr, iArcSeg, id, getRange()));
                break;
            case ARC:
                addItem(new CrackArc(genPoint[0], genPoint[1], genArcAngle, iArcSeg, id, getRange()));
                break;
            case LINE2:
                // The quick-line segments are already queued one by one, so Generate reopens the
                // point input instead.
                inputShape(); // basically just activate, shape already generated!
                // no state change
                break;
            case LINE3:
                addItem(new CrackBox(genPoint[0], genPoint[1], id, getRange()));
                break;
            case TABLE: {
                int[] celectTable = listTables.getSelectedIndices();

                if (celectTable != null) {
                    for (int i = 0; i < celectTable.length; i++) {
                        Object o = dlmTables.get(celectTable[i]);
                        if (o instanceof VectTable) {
                            // selected
                            VectTable vt = (VectTable) o;
                            addItem(new CrackTable(vt.id, vt, id, getRange()));
                            // The selected indices were copied before the loop, so resetting the
                            // list selection here does not change which tables the loop still
                            // adds.
                            resetTableSelection();
                        }
                    }
                } else {
                    Ui.messageDialog("Warning", "Please select a table ID to generate.");
                }
            }
            break;
            case JSET1:
                addItem(makeJSet1());
                break;
            case JSET2:
                addItem(makeJSet2());
                break;
            default:
                break;
        }

        // Clearing also saves and remakes through clearReady, so a generated shape disappears from
        // the editor once it is queued.
        if (cbClearAfterGen.isSelected()) {
            clearReady();
        }
    }

    // make a joint set according to parameters in this panel
    public CrackJSet makeJSet1() {
        DVect dp; // origin
        // The spacing is the distance from the origin to the spacing handle, and the direction
        // angle comes from the origin towards handle 1 in degrees.
        double space = genPoint[0].dist(genPoint[2]);
        double beta = genPoint[0].angleWith(genPoint[1]);
        beta = fixAngle(beta);
        // Snaps to the nearest multiple of the step. For example, with a step of 15 an angle of 37
        // becomes round(2.47) * 15 = 30.
        if (fAngleStep > 0) {
            beta = Math.round(beta / fAngleStep) * fAngleStep;
        }

        int id = 0;
        if (cibID.cb.isSelected()) {
            id = Convert.getInt(cibID.tf.getText());
        }
        dp = new DVect(genPoint[0]);
        // Trace, gap and their deviations are passed as zero, which makes this the continuous set.
        return new CrackJSet(dp, beta, genJSetDAngle, 0, 0, 0, 0,
                                        space, genJSetDSpace, genRandomFlag, genRandomSeed, id, getRange());

    }

    // make a joint set according to parameters in this panel
    public CrackJSet makeJSet2() {
        DVect dp; // origin
        double space = genPoint[0].dist(genPoint[2]);
        double beta = genPoint[0].angleWith(genPoint[1]);
        beta = fixAngle(beta);
        if (fAngleStep > 0) {
            beta = Math.round(beta / fAngleStep) * fAngleStep;
        }

        // The trace is the distance from the origin to handle 3, and the gap is the distance
        // between handles 3 and 4.
        double trace = genPoint[0].dist(genPoint[3]);
        double gap = genPoint[3].dist(genPoint[4]);

        int id = 0;
        if (cibID.cb.isSelected()) {
            id = Convert.getInt(cibID.tf.getText());
        }
        dp = new DVect(genPoint[0]);
        return new CrackJSet(dp, beta, genJSetDAngle, trace, genJSetDTrace, gap, genJSetDGap,
                                        space, genJSetDSpace, genRandomFlag, genRandomSeed, id, getRange());

    }

    /**
     * set contact id, mode options etc
     */
    public void updateEnabled() {
        // The joint-region range needs at least one region, so without any it warns and falls back
        // to the full model before the combo is enabled.
        if (rbJRegion.isSelected() && Manager.getUdecInfo().jregions.list.size() == 0) {
            Ui.messageDialog("Warning: None defined", "Please use the JRegions tool to define one first.");
            rbAll.setSelected(true);
        }

        comboJRegion.setEnabled(rbJRegion.isSelected());

        // The shape radios are locked while a shape is pending, so changing shape requires
        // Generate or Clear first.
        rbLine.setEnabled(!genReady);
        rbLine2.setEnabled(!genReady);
        rbLine3.setEnabled(!genReady);
        rbCircle.setEnabled(!genReady);
        rbArc.setEnabled(!genReady);
        rbTable.setEnabled(!genReady);
        rbJSet1.setEnabled(!genReady);
        rbJSet2.setEnabled(!genReady);

        cibID.setEnabled(iGenShape != NOSHAPE);
        cbJoin.setEnabled(iGenShape != NOSHAPE);
        bClear.setEnabled(genReady);
        // Generate needs a pending shape, except in table mode, and is off for quick lines, whose
        // segments are queued as they are drawn.
        bGenerate.setEnabled((genReady && (iGenShape != LINE2)) || (iGenShape == TABLE));
        bJDelete.setEnabled(!genReady);
        // Input has no dialog for NOSHAPE or TABLE, and is also off for the quick-line mode.
        bInput.setEnabled((iGenShape != NOSHAPE) && (iGenShape != TABLE) && iGenShape != LINE2);
    }

    public void restoreModel() {
        // Block delete flags are put back before the model itself is restored.
        Manager.getUdecInfo().restoreBlockDeleteFlags(); // undo any deletedeletes here
        Manager.getUdecInfo().restoreModel();
    }

    public void addToModel(Object b) {
        // Only repaints the view.
        repaintView();
    }

    public void updateToolStatus() {
        // Shows the mouse prompt for the current shape; each of the nine shape codes has a
        // message.
        switch (iGenShape) {
            case NOSHAPE:
                Manager.setStatus(" ");
                break;
            case LINE:
                Manager.setStatus("Press mouse for start a line, release on end line.");
                break;
            case CIRCLE:
                Manager.setStatus("Press mouse for center, release at radius.");
                break;
            case LINE2:
                Manager.setStatus("Click mouse for sequence of cracks. ESC to end.");
                break;
            case LINE3: // Rectangle shape
                Manager.setStatus("Press mouse for start a rectangle corner, release at opposite corner.");
                break;
            case ARC:
                Manager.setStatus("Press mouse for center, release at radius.");
                break;
            case JSET1:
            case JSET2:
                Manager.setStatus("Press mouse for start, drag for orientation.");
                break;
            case TABLE:
                Manager.setStatus("Press mouse to select a table. Hold CTRL to select multiple tables.");
                break;
        }
    }

    public void updateReady(boolean v) {
        // Clearing the flag also drops the quick-line chain points, and the enabled states are
        // refreshed to match.
        genReady = v;
        if (!genReady) {
            start = null;
            finish = null;
        }
        updateEnabled();
    }


    ///////////////////////////////////////////////////////////////
    //
    //              MOUSE INTERACTION
    //
    ///////////////////////////////////////////////////////////////

    public int mouseFindPoint(int maxp, MouseEvent me) { // find the control point at mouse position
        IVect pme = new IVect(me.getX(), me.getY()); // port of mouse
        IVect pp = new IVect();
        int minx, minid;
        // Returns the lowest-index handle among the first maxp whose larger pixel offset from the
        // mouse is below the marker box size, or -1 if none is. For example, with a size of 5, a
        // handle at (100,100) and the mouse at (103,98), the offset is max(3,2)=3, so that handle
        // is hit. Ties keep the earlier index. Callers set the viewport graphics first because
        // realToPort needs it.
        minx = ViewPane.giMarkerBoxSize.getInt(); // min pixel distance
        minid = -1;

        // minx max px distance;
        for (int i = 0; i < maxp; i++) {
            getViewport().realToPort(genPoint[i], pp);
            int xx;

            xx = Math.max(Math.abs(pp.x - pme.x), Math.abs(pp.y - pme.y));
            if (xx < minx) {
                minx = xx;
                minid = i;
            }
        }

        return minid;
    }

    // update point on mouse move with change
    public void genShapeUpdatePoint(RVect rp) {
        // Applies the snapped mouse point rp to handle movePoint, which must be a valid index for
        // the current shape.
        switch (iGenShape) {
            case LINE:
            case LINE3:
                // Dragging the midpoint shifts both ends by the same offset. For example, moving
                // the midpoint from (1,1) to (2,1) adds (1,0) to each end.
                if (movePoint == 2) { // move all points
                    for (int i = 0; i < 2; i++) {
                        genPoint[i].x += rp.x - genPoint[2].x;
                        genPoint[i].y += rp.y - genPoint[2].y;
                    }
                } else { // move only one point
                    // Any other handle recomputes the midpoint from the current ends before the
                    // moved handle is set.
                    genPoint[2].add(genPoint[0], genPoint[1], 0.5f, 0.5f);
                }

                genPoint[movePoint].set(rp);
                break;
            case CIRCLE:
            case ARC:
                // Moving the centre carries the rim or start point along, so the radius stays the
                // same.
                if (movePoint == 0) {
                    genPoint[1].x += rp.x - genPoint[0].x;
                    genPoint[1].y += rp.y - genPoint[0].y;
                } else if (movePoint == 2 && iGenShape == ARC) {
                    genArcAngle = genPoint[0].angleWith(rp) - genArcAngleStart;
                    genArcAngle = (float) fixAngle(genArcAngle);
                    if (fAngleStep > 0) {
                        genArcAngle = (float) (Math.round(genArcAngle / fAngleStep) * fAngleStep);
                    }
                }
                genPoint[movePoint].set(rp);
                break;

            case JSET1:
            case JSET2: // joint set
                float oldpoint[] = new float[2];
                // Moving the origin translates handles 1 to 4 by the same offset, so the whole set
                // moves without change.
                if (movePoint == 0) { // special treatment, move all points together
                    oldpoint[0] = rp.x - genPoint[0].x;
                    oldpoint[1] = rp.y - genPoint[0].y;
                    for (int i = 1; i < 5; i++) {
                        genPoint[i].x += oldpoint[0];
                        genPoint[i].y += oldpoint[1];
                    }
                    genPoint[0].set(rp);
                    Manager.setStatus("Origin at " + genPoint[0]);
                    break;
                }

                // The new direction is snapped in degrees, converted back to radians, and the set
                // is rebuilt so that spacing, trace and gap keep their lengths.
                if (movePoint == 1) { // change dip angle
                    genPoint[1].set(rp);
                    float fangle = (float) (getJSetAngle() * 180f / Math.PI);
                    if (fAngleStep > 0) {
                        fangle = (float) (Math.round(fangle / fAngleStep) * fAngleStep);
                    }
                    genShapeUpdateJSetAngle((float) (fangle * Math.PI / 180f));

                    Manager.setStatus("Joint-angle=" + fangle);
                    break;
                }

                // change spacing distance
                if (movePoint == 2) {
                    float space0 = genPoint[0].dist(genPoint[2]);
                    float trace = genPoint[0].dist(genPoint[3]);
                    float space = (rp.dotdiff(genPoint[2], genPoint[0]) - genPoint[0].dotdiff(genPoint[2], genPoint[0])) / space0;
                    if (space < trace * 0.01f) {
                        space = trace * 0.01f;
                    }
                    genShapeUpdateJSetSpacing(space);
                    Manager.setStatus("Spacing=" + space);
                    break;
                }

                // change 1st plane trace length
                if (movePoint == 3) {
                    float space = genPoint[0].dist(genPoint[2]);
                    float trace0 = genPoint[0].dist(genPoint[3]);
                    float trace = (rp.dotdiff(genPoint[3], genPoint[0]) - genPoint[0].dotdiff(genPoint[3], genPoint[0])) / trace0;
                    if (trace <= space * 0.01f) {
                        trace = space * 0.01f;
                    }
                    genShapeUpdateJSetTrace(trace);
                    Manager.setStatus("Trace=" + trace);
                    break;
                }
                // The gap is what lies beyond the trace along the trace direction, and is held at
                // 1% of the trace or more.
                if (movePoint == 4) {
                    float trace = genPoint[0].dist(genPoint[3]);
                    float gap = (rp.dotdiff(genPoint[3], genPoint[0]) - genPoint[0].dotdiff(genPoint[3], genPoint[0])) / trace - trace;
                    if (gap < trace * 0.01f) {
                        gap = trace * 0.01f;
                    }
                    genShapeUpdateJSetGap(gap);
                    Manager.setStatus("Gap=" + gap);
                }
            // The gap handle case ends here too.
            default:
                break;
        }
    }

    /**
     * Direction from the origin to handle 1 in radians, in the range from -pi to pi. For example,
     * (0,0) to (0,5) gives pi/2.
     */
    public float getJSetAngle() { // return in radians
        float spacing = genPoint[0].dist(genPoint[1]);
        float cosa = (genPoint[1].x - genPoint[0].x) / spacing;
        float sina = (genPoint[1].y - genPoint[0].y) / spacing;

        float alpha = (float) Math.atan2(sina, cosa);

        return alpha;
    }

    public double getJSetAngleInDegrees() {
        // The same angle in degrees, wrapped to 0 to 360, so -pi/2 becomes 270.
        return fixAngle(getJSetAngle() * 180f / Math.PI);
    }

    // update all points based on some dip angle
    public void genShapeUpdateJSetAngle(float alpha) {
        // Rebuilds handles 2 to 4 at direction alpha with their lengths kept. The spacing handle
        // is perpendicular (-sin, cos) and the trace and gap handles lie along (cos, sin). For
        // example, with the origin at (0,0), alpha 0, spacing 2, trace 4 and gap 1: handle 2 at
        // (0,2), handle 3 at (4,0), handle 4 at (5,0), and handle 1 at (2,0).
        float cosa = (float) Math.cos(alpha);
        float sina = (float) Math.sin(alpha);

        float space = genPoint[0].dist(genPoint[2]);
        float trace = genPoint[0].dist(genPoint[3]);
        float gap0 = genPoint[3].dist(genPoint[4]);

        genPoint[2].set(genPoint[0].x - space * sina, genPoint[0].y + space * cosa);
        genPoint[3].set(genPoint[0].x + trace * cosa, genPoint[0].y + trace * sina);

        float tt = trace + gap0;
        genPoint[4].set(genPoint[0].x + tt * cosa, genPoint[0].y + tt * sina);

        // direction vector
        genPoint[1].add(genPoint[0], genPoint[3], 0.5f, 0.5f);

    }

    public void genShapeUpdateJSetSpacing(float s) {
        // Zero or negative lengths are ignored; the same check guards the trace and gap setters.
        if (s <= 0) {
            return;
        }

        // Scales the spacing handle along its own ray. For example, a distance of 2 with s=3 gives
        // p=1.5, so the handle becomes -0.5*origin + 1.5*handle, at distance 3. p is kept at 0.001
        // or more.
        float p = s / genPoint[0].dist(genPoint[2]);
        if (p < .001f) {
            p = .001f;
        }
        genPoint[2].add(genPoint[0], genPoint[2], 1f - p, p);
        genPoint[1].add(genPoint[0], genPoint[3], 0.5f, 0.5f);
    }

    public void genShapeUpdateJSetTrace(float s) {
        if (s <= 0) {
            return;
        }

        float space = genPoint[0].dist(genPoint[3]);
        float gap = genPoint[3].dist(genPoint[4]);

        // Scales handle 3 to length s. Handle 4 then goes to 1+gap/s along the new trace, so the
        // gap keeps its size. For example, with trace 4, gap 1 and s=2: handle 3 ends at 2 and
        // p=1.5 puts handle 4 at 3.
        float p = s / space;
        genPoint[3].add(genPoint[0], genPoint[3], 1f - p, p);

        p = 1f + gap / s;
        genPoint[4].add(genPoint[0], genPoint[3], 1f - p, p);
        genPoint[1].add(genPoint[0], genPoint[3], 0.5f, 0.5f);
    }

    public void genShapeUpdateJSetGap(float s) {
        if (s <= 0) {
            return;
        }

        // Places handle 4 at the trace plus s along the trace. For example, with trace 4 and s=2,
        // p=1.5 gives a distance of 6.
        float p = 1f + s / genPoint[0].dist(genPoint[3]);
        genPoint[4].add(genPoint[0], genPoint[3], 1f - p, p);
    }

    public void genShapeMovePoint(MouseEvent me) {
        // Does nothing unless a press has grabbed a handle; otherwise it converts the mouse
        // position to real units, snaps it and applies it.
        if (movePoint < 0) {
            return;
        }

        RVect rp = getVFPane().mouseToReal(me);
        doSnapper(rp, me);

        genShapeUpdatePoint(rp);
    }

    public void doSnapper(RVect rp, MouseEvent me) {
        // Holding Ctrl snaps to the nearest crack point, grid point or block corner; otherwise the
        // viewport's own snapper adjusts the point.
        if ((me.getModifiers() & InputEvent.CTRL_MASK) != 0) { // snap to nearest crack, gridpoint or block corner
            snapPoint(rp);
        } else {
            getViewport().snapper(rp);
        }
    }

    /**
     * Moves p onto the nearest feature found by findSnapPoint and returns that distance. A
     * distance of 1e18 or more means no feature was found.
     */
    public float snapPoint(RVect p) {
        RVect tp = new RVect();
        RVect ps = new RVect();
        float d = findSnapPoint(p, ps);
        if (d < 1e18f) {
            tp.set(ps);
        }

        p.set(tp);
        return d;
    }

    /**
     * Derives the arc handles from the centre and start point. With a step set, the start and
     * sweep are floored to multiples of it and the start handle is moved onto the snapped angle at
     * the same radius. For example, a step of 15 turns a start of 37 into 30.
     */
    public void computeArcData() {
        float arcRadius = genPoint[0].dist(genPoint[1]);
        genArcAngleStart = (float) genPoint[0].angleWith(genPoint[1]);

        if (fAngleStep > 0) {
            genArcAngleStart = (float) (Math.floor(genArcAngleStart / fAngleStep) * fAngleStep);

            genPoint[1].x = genPoint[0].x + arcRadius * (float) Math.cos(genArcAngleStart / (180.0 / Math.PI));
            genPoint[1].y = genPoint[0].y + arcRadius * (float) Math.sin(genArcAngleStart / (180.0 / Math.PI));

            genArcAngle = (float) (Math.floor(genArcAngle / fAngleStep) * fAngleStep);
        }

        // The end handle lies at start + sweep. For example, a centre at (0,0), radius 10, start 0
        // and sweep 90 give (0,10).
        float fangle = genArcAngleStart + genArcAngle;
        genPoint[2].x = genPoint[0].x + arcRadius * (float) Math.cos(fangle / (180.0 / Math.PI));
        genPoint[2].y = genPoint[0].y + arcRadius * (float) Math.sin(fangle / (180.0 / Math.PI));
    }

    ///////////////////////////////////////////////////////////////
    //
    //              MOUSE LISTENER
    //
    ///////////////////////////////////////////////////////////////
    public void mouseClicked(MouseEvent me) {
        // With another viewport mouse tool active, clicks belong to the base pane.
        if (getViewport().getMouseTool() != 0) {
            super.mouseClicked(me);
            return;
        }

        // Left clicks are handled in mousePressed, so this handler acts only on right clicks.
        if ((me.getModifiers() & InputEvent.BUTTON3_MASK) == 0) return; // only process right click here

        // Turns the highlighted table into a list selection; holding Ctrl adds it to or removes it
        // from the current selection.
        if (iGenShape == TABLE) {
            if (vtSelected != null) {
                selectTableID(vtSelected.id, me.isControlDown());
                vtSelected = null;
                repaintView();
            }
        }

        if ((iGenShape == LINE) || (iGenShape == LINE3)) {
            if (genReady) {
                Graphics g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    // A right-click on a line or rectangle handle opens a coordinate editor for
                    // it; cancelling returns with no change, and the finally still disposes the
                    // graphics.
                    movePoint = mouseFindPoint(3, me); // find the point clicked

                    if (movePoint >= 0) {
                        RVect rp = new RVect(genPoint[movePoint]);
                        if (!Ui.editRVectDialog("Line Vertex #" + movePoint, me.getX(), me.getY(), rp, null)) {
                            return;
                        }

                        // special treatment of midpoint
                        if (movePoint == 2) {
                            RVect re = new RVect();
                            re.add(rp, genPoint[2], 1f, -1f);

                            for (int i = 0; i < 2; i++) {
                                genPoint[i].add(genPoint[i], re, 1f, 1f);
                            }
                            genPoint[2].set(rp);
                        }

                        genShapeUpdatePoint(rp);
                        repaintView();
                        return;
                    }
                } finally {
                    g.dispose();
                }
            }
        } else if (iGenShape == CIRCLE) {
            if (genReady) {
                Graphics g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    // A circle has only centre and rim handles.
                    movePoint = mouseFindPoint(2, me);

                    if (movePoint >= 0) {
                        RVect rp = new RVect(genPoint[movePoint]);
                        switch (movePoint) {
                            default:
                                break;
                            case 0: // update center
                                if (!Ui.editRVectDialog("Circle center", me.getX(), me.getY(), rp, null)) {
                                    return;
                                }
                                drawTools(g); // remove dragged lines
                                genShapeUpdatePoint(rp);
                                break;
                            case 1: // update radius
                                float oldRadius = genPoint[0].dist(genPoint[1]);
                                float radius = Ui.editFloatDialog("Input:", "Circle Radius", me.getX(), me.getY(), oldRadius, null);
                                // An unchanged radius, including a cancelled dialog that returns
                                // the old value, leaves the circle as it was.
                                if (radius == oldRadius) {
                                    return;
                                }
                                drawTools(g); // remove dragged lines
                                // The rim handle is put back to the right of the centre at the
                                // typed radius.
                                genPoint[1].x = genPoint[0].x + radius;
                                genPoint[1].y = genPoint[0].y;
                                break;
                        }
                        repaintView();
                        return;
                    }
                } finally {
                    g.dispose();
                }
            }
        } else if (iGenShape == ARC) {
            if (genReady) {
                Graphics g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    movePoint = mouseFindPoint(3, me);
                    if (movePoint >= 0) {
                        RVect rp = new RVect(genPoint[movePoint]);
                        if (!Ui.editRVectDialog("Arc Vertex #" + movePoint, me.getX(), me.getY(), rp, null)) {
                            return;
                        }

                        // The outline is erased before the edit; the repaint and the final
                        // drawTools redraw it from the new data.
                        drawTools(g);
                        genShapeUpdatePoint(rp);
                        computeArcData();
                        repaintView();

                        drawTools(g);
                        return;
                    }
                } finally {
                    g.dispose();
                }
            }
        } else if (iGenShape == JSET1 || iGenShape == JSET2) {
            if (genReady) {
                Graphics g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    // The gap handle is offered only for the gapped set and only when it is apart
                    // from the trace handle.
                    int maxp = 4;
                    if (iGenShape == JSET2) {
                        if (Math.abs(genPoint[3].dist(genPoint[4])) > 1e-6) {
                            maxp = 5; // there are gaps
                        }
                    }

                    movePoint = mouseFindPoint(maxp, me);
                    if (movePoint >= 0) {
                        RVect rp = new RVect(genPoint[movePoint]);
                        switch (movePoint) {
                            case 0: // update origin
                                if (!Ui.editRVectDialog("Joint-set origin" + movePoint, me.getX(), me.getY(), rp, null)) {
                                    return;
                                }
                                genShapeUpdatePoint(rp);
                                break;
                            case 1: // update angle
                                float fangle = (float) getJSetAngleInDegrees();
                                fangle = Ui.editFloatDialog("Joint-set angle", "Angle [Deg]", me.getX(), me.getY(), fangle, null);
                                genShapeUpdateJSetAngle((float) (fangle * Math.PI / 180f));
                                break;
                            case 2: // update spacing
                                float space = genPoint[0].dist(genPoint[2]);
                                space = Ui.editFloatDialog("Joint-set spacing distance", "Length", me.getX(), me.getY(), space, null);
                                genShapeUpdateJSetSpacing(space);
                                break;
                            case 3: // trace length
                                float trace = genPoint[0].dist(genPoint[3]);
                                trace = Ui.editFloatDialog("Joint-set trace length", "Length", me.getX(), me.getY(), trace, null);
                                genShapeUpdateJSetTrace(trace);
                                break;
                            case 4: // gap length
                                float gap = genPoint[3].dist(genPoint[4]);
                                gap = Ui.editFloatDialog("Joint-set gap length", "Length", me.getX(), me.getY(), gap, null);
                                genShapeUpdateJSetGap(gap);
                            default:
                                break;
                        }

                        repaintView();
                        return;
                    }
                } finally {
                    g.dispose();
                }
            }
        } else if (iGenShape == LINE2) {
            // A right-click ends the quick-line chain without queuing another segment.
            if (genReady) {
                updateReady(false);
                repaintView();
                return;
            }
        }

        // Clicks not handled above, including those with no handle under the mouse, go to the base
        // pane.
        super.mouseClicked(me);
    }

    public void mousePressed(MouseEvent me) {
        // The right button is handled in mouseClicked, and other mouse tools belong to the base
        // pane.
        if (getViewport().getMouseTool() != 0 || (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            super.mousePressed(me); // right click is not processed here
            return;
        }

        if (iGenShape == TABLE) {
            if (vtSelected != null) {
                selectTableID(vtSelected.id, me.isControlDown());
                vtSelected = null;
                repaintView();
            }
        }

        Graphics g;
        if ((iGenShape == LINE) || (iGenShape == LINE3)) {
            if (genReady) {
                g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    movePoint = mouseFindPoint(3, me); // find the point clicked

                    // Each drawTools is paired: the first XOR call erases the old outline and the
                    // second draws the moved one, so dropping either leaves marks on the view.
                    if (movePoint >= 0) {
                        drawTools(g);
                        genShapeMovePoint(me);
                        drawTools(g);
                        return;
                    }
                } finally {
                    g.dispose();
                }
            }

            // no control point hit: start a new shape
            RVect rp = getVFPane().mouseToReal(me);
            // No handle was hit, so a new shape starts here with every handle at the press point;
            // handle 1 then follows the drag.
            movePoint = 1;

            updateReady(true); // are you ready?

            doSnapper(rp, me);
            // Each handle gets its own copy of rp so that later changes to one do not move the
            // others.
            for (int i = 0; i < 3; i++) {
                genPoint[i] = new RVect(rp);
            }

            g = getVFPane().getGraphics();
            try {
                getViewport().setGraphics(g);
                drawTools(g);
            } finally {
                g.dispose();
            }
        } else if (iGenShape == CIRCLE) {
            // A press with nothing pending starts a circle at the centre; the drag then sets the
            // rim handle.
            if (!genReady) {
                RVect rp = getVFPane().mouseToReal(me);
                movePoint = 1;

                updateReady(true); // are you ready?
                doSnapper(rp, me);

                // 2 points to represent radius
                for (int i = 0; i < 3; i++) {
                    genPoint[i] = new RVect(rp);
                }

                g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    drawTools(g);
                } finally {
                    g.dispose();
                }
                return;
            } else { // ready
                g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    movePoint = mouseFindPoint(2, me);

                    if (movePoint >= 0) {
                        drawTools(g);
                        genShapeMovePoint(me);
                        drawTools(g);
                        return;
                    }
                } finally {
                    g.dispose();
                }
            }
        } else if (iGenShape == ARC) {
            if (!genReady) {
                RVect rp = getVFPane().mouseToReal(me);
                movePoint = 1;
                updateReady(true); // are you ready?

                // A new arc starts with a 90 degree sweep, so dragging handle 1 sets both radius
                // and start angle.
                genArcAngle = 90f; // default ninety degrees
                doSnapper(rp, me);

                // 2 points to represent radius
                for (int i = 0; i < 3; i++) {
                    genPoint[i] = new RVect(rp);
                }

                // All handles are still at the centre, so this only sets the start angle and
                // places the end handle at zero radius.
                computeArcData();

                g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    drawTools(g);
                } finally {
                    g.dispose();
                }
                return;
            } else { // ready
                g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    movePoint = mouseFindPoint(3, me);
                    if (movePoint >= 0) {
                        drawTools(g);
                        genShapeMovePoint(me);
                        return;
                    }
                } finally {
                    g.dispose();
                }
            }
        } else if (iGenShape == JSET1 || iGenShape == JSET2) {
            if (!genReady) {
                RVect rp = getVFPane().mouseToReal(me);
                movePoint = 1;
                updateReady(true); // are you ready?

                doSnapper(rp, me);

                for (int i = 0; i < maxShapePoint; i++) {
                    genPoint[i] = new RVect(rp);
                }

                // A new joint set is laid out in screen terms: the direction handle at 25 px,
                // spacing 50 px perpendicular, trace 100 px, and the gap handle at 200 px, giving
                // a 100 px gap. Handle 1 follows the drag first.
                float ddp = getViewport().deltaPortToReal(50f);
                genPoint[1].x += ddp / 2f;
                genPoint[2].y += ddp;

                genPoint[3].x += 2f * ddp;
                genPoint[4].x += 4f * ddp;

                g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    drawTools(g);
                } finally {
                    g.dispose();
                }
            } else { // ready
                g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    int maxp = 4;
                    if (iGenShape == JSET2) {
                        if (Math.abs(genPoint[3].dist(genPoint[4])) > 1e-6) {
                            maxp = 5; // there are gaps
                        }
                    }

                    movePoint = mouseFindPoint(maxp, me);

                    if (movePoint >= 0) {
                        drawTools(g);
                        genShapeMovePoint(me);
                        return;
                    }
                } finally {
                    g.dispose();
                }
            }
        } else if (iGenShape == LINE2) {
            // The first press fixes the chain start; later presses queue a segment to the point
            // that mouseMoved keeps in finish.
            if (!genReady) {
                RVect rp = getVFPane().mouseToReal(me);
                updateReady(true); // are you ready?
                doSnapper(rp, me);
                start = rp;
            } else {
                // run generate
                int id = 0;
                if (cibID.cb.isSelected()) {
                    id = Convert.getInt(cibID.tf.getText());
                }
                CrackSegment cs = new CrackSegment(start, finish, id, getRange());
                addItem(cs);
                start = finish;
            }
        }
        // Presses that did not return early above also reach the base pane.
        super.mousePressed(me);
    }

    public void mouseReleased(MouseEvent me) {
        // Releases from other mouse tools or the right button are ignored.
        if (getViewport().getMouseTool() != 0) return;
        if ((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;

        switch (iGenShape) {
            case TABLE:
                break;
            case NOSHAPE:
                break;
            case LINE:
            case LINE3:
                if (genReady) {
                    // A press without a drag leaves both ends at the same point, and that
                    // zero-length shape is dropped.
                    if (genPoint[0].dist2(genPoint[1]) == 0) {
                        updateReady(false);
                    }

                    Manager.setStatus("Use mouse to move control points. Right-click point to input. SPACE to generate. ESC to clear.");
                    repaintView();
                }
                break;
            case CIRCLE:
                if (genReady) {
                    if (genPoint[0].dist2(genPoint[1]) == 0) {
                        updateReady(false);
                    }
                    repaintView();

                    Manager.setStatus("Press mouse to move control points. Right-click point to input. SPACE to generate. ESC to clear.");
                }
                break;
            case ARC:
                if (genReady) {
                    if (genPoint[0].dist2(genPoint[1]) == 0) {
                        updateReady(false);
                    }
                    repaintView();

                    Manager.setStatus("Press mouse to move control points. Right-click point to input. SPACE to generate. ESC to clear.");

                    // Puts the end handle back in line with the released start handle and sweep.
                    computeArcData();
                }
                break;
            case JSET1:
                if (genReady) {
                    if (genPoint[0].dist2(genPoint[1]) == 0) {
                        updateReady(false);
                    }
                    Manager.setStatus("Use mouse to move control points. Right-click point to input. SPACE to generate. ESC to clear.");
                    repaintView();
                }
                break;
            case JSET2:
                if (genReady) {
                    if (genPoint[0].dist2(genPoint[1]) == 0) {
                        updateReady(false);
                    }
                    Manager.setStatus("Use mouse to move control points. Right-click point to input. SPACE to generate. ESC to clear.");
                    repaintView();
                }
                break;
            case LINE2:
                break;
        }
    }

    public void mouseDragged(MouseEvent me) {
        // Drags from other mouse tools or the right button are ignored.
        if (getViewport().getMouseTool() != 0) return;

        if ((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;

        Graphics g;
        switch (iGenShape) {
            case NOSHAPE:
                break;
            case TABLE:
                break;
            case LINE:
            case LINE3:
                // No handle was grabbed on press, so there is nothing to move.
                if (movePoint < 0) {
                    return;
                }
                if (genReady) {
                    g = getVFPane().getGraphics();
                    try {
                        getViewport().setGraphics(g);
                        // The same XOR pairing as in mousePressed: erase, move, redraw.
                        drawTools(g);
                        genShapeMovePoint(me);
                        drawTools(g);
                    } finally {
                        g.dispose();
                    }
                }
                break;
            case CIRCLE:
                if (movePoint < 0) {
                    return;
                }
                if (genReady) {
                    g = getVFPane().getGraphics();
                    try {
                        getViewport().setGraphics(g);
                        drawTools(g);
                        genShapeMovePoint(me);
                        drawTools(g);
                    } finally {
                        g.dispose();
                    }
                }
                break;
            case ARC:
                if (movePoint < 0) {
                    return;
                }
                if (genReady) {
                    g = getVFPane().getGraphics();
                    try {
                        getViewport().setGraphics(g);
                        drawTools(g);
                        genShapeMovePoint(me);
                        // The arc handles are recomputed after each move so that the end handle
                        // and status line follow the snapped start.
                        computeArcData();
                        Manager.setStatus("Center=" + genPoint[0] + " angle=" + genArcAngleStart + " arclength=" + genArcAngle);
                        drawTools(g);
                    } finally {
                        g.dispose();
                    }
                }
                break;
            case JSET1:
            case JSET2:
                if (movePoint < 0) {
                    return;
                }
                if (genReady) {
                    g = getVFPane().getGraphics();
                    try {
                        getViewport().setGraphics(g);
                        drawTools(g);
                        genShapeMovePoint(me);
                        drawTools(g);
                    } finally {
                        g.dispose();
                    }
                }
                break;
            case LINE2:
                break;
        }
    }

    public void mouseEntered(MouseEvent me) {
        // Entering the view refreshes the table highlight in table mode.
        highlight(me);
    }

    public void mouseMoved(MouseEvent me) {
        Graphics g;

        // In quick-line mode the segment from start to the mouse follows the pointer, drawn in
        // XOR.
        if (rbLine2.isSelected()) {
            if (genReady) {
                g = getVFPane().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    g.setXORMode(getVFPane().getBackgroundColor());
                    getViewport().setColor(Viewport.ciFore.getColor());

                    RVect rp = getVFPane().mouseToReal(me); // get location and snap
                    doSnapper(rp, me);

                    // Drawing the previous segment again erases it, before finish moves to the
                    // snapped mouse point and the new segment is drawn.
                    getViewport().moveTo(start); // draw previous
                    getViewport().lineTo(finish);

                    finish = rp; // new mouse point
                    getViewport().moveTo(start); // plot new point
                    getViewport().lineTo(finish);

                    g.setPaintMode();
                } finally {
                    g.dispose();
                }
            }
        } else { // all other modes
            // Every mode other than quick line only updates the table highlight.
            highlight(me);
        } // end if
    } // end mouse event

    public void highlight(MouseEvent me) {
        // Only table mode highlights anything on hover.
        if (rbTable.isSelected()) {
            mouseMovedTableHighlight(me);
        }
    }

    // range region mode
    public void mouseMovedTableHighlight(MouseEvent me) {
        // Looks for a table within the marker box size, converted from pixels to real units around
        // the mouse point.
        IVect p0 = new IVect(me.getX(), me.getY());
        RVect rp0 = new RVect();
        getViewport().portToReal(p0, rp0);
        float mind = getViewport().deltaPortToReal(VFPane.giMarkerBoxSize.getInt());

        drawNewTableSelection(Manager.getUdecInfo().tablelist.getNearTable(rp0, mind));
    }

    // de-selects/selects current selected table
    public void drawNewTableSelection(VectTable ni) {
        // The same table as before needs no redraw; drawing it again in XOR would erase the
        // highlight.
        if (ni == vtSelected) {
            return;
        }
        Graphics g;

        g = getVFPane().getGraphics();
        try {
            getViewport().setGraphics(g);
            g.setXORMode(getVFPane().getBackgroundColor()); // Xor

            // The old outline is drawn once more in XOR to erase it before the new table is
            // outlined.
            if (vtSelected != null) { // deselect old item
                vtSelected.draw(getViewport(), Viewport.ciControl.getColor(), null);
            }

            vtSelected = ni;

            if (vtSelected != null) {  // select new item
                vtSelected.draw(getViewport(), Viewport.ciControl.getColor(), null);
            }

            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    public void setRange(String s) {
        // No range selects the first combo entry.
        if (s == null) {
            comboJRegion.setSelectedIndex(0);
            return;
        }

        // unpack range
        s = s.trim();
        // Expects a command word and a value split by the first space, for example "joint-region
        // 7"; text with no space after the first character is only reported on the console.
        int i = s.indexOf(" ");
        if (i <= 0) {
            System.out.println("setRange: no space? " + s);
            return;
        }
        String cmd = s.substring(0, i);
        s = s.substring(i + 1);

        // The command is tested through Convert.matchCommand; if it is not accepted, the combo
        // stays as it was.
        if (Convert.matchCommand(cmd.toUpperCase(), "JOINT-REGION", 3)) {
            // The id text selects the combo entry that shows the same text.
            s = s.trim();
            for (i = 0; i < comboJRegion.getItemCount(); i++) {
                if (s.equals(comboJRegion.getItemAt(i))) {
                    comboJRegion.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    public void mouseExited(MouseEvent me) {
        // Leaving the view ends a quick-line chain and removes the table highlight.
        if (rbLine2.isSelected()) {
            if (genReady) {
                updateReady(false);
            }
        }

        drawNewTableSelection(null);
        repaintView();
    }

    ///////////////////////////////////////////////////////////////
    //
    //              initialization
    //
    ///////////////////////////////////////////////////////////////
    public boolean init() {
        // The order matters: the pane is initialised first, the region and table lists are
        // refreshed, the handles are cleared, and only then is the key listener attached.
        if (!super.init()) {
            return false;
        }

        getVFPane().init();

        updateReady(false);     // set default view

        updateJRegions();
        importTableList();

        clearReady();

        // Attached here and removed in cancel and execute, so Escape and Space reach this tool
        // only while it is active.
        getVFPane().addKeyListener(this);

        return true;
    }

    public void cancel() {
        // Detaches the key listener added in init.
        getVFPane().removeKeyListener(this);
    }

    public void execute() {
        super.execute();

        // Detaches the key listener after the base execute has run.
        getVFPane().removeKeyListener(this);
    }

    public void keyTyped(KeyEvent ke) {
    }

    public void keyReleased(KeyEvent ke) {
    }

    public void keyPressed(KeyEvent ke) {
        int k = ke.getKeyCode();

        // Escape clears the pending shape and Space generates it; both checks run, so a key can
        // trigger only its own action.
        if (k == KeyEvent.VK_ESCAPE) {
            clearReady();
        }

        if (k == KeyEvent.VK_SPACE) {
            generateReady();
        }
    }

    ///////////////////////////////////////////////////////////////
    //
    //              Draw Tools
    //
    ///////////////////////////////////////////////////////////////
    public void drawCracks() {
        // show existing crack lines
        ArrayList al = new ArrayList();
        ArrayList li = new ArrayList();

        // Draws every CrackItem in the batch up to the edit line.
        for (int i = 0; i < Manager.getBatch().getEditLine(); i++) {
            if (Manager.getBatch().getLine(i) instanceof CrackItem) {
                ((CrackItem) Manager.getBatch().getLine(i)).drawAllFull(getViewport());
            }
        }
    }

    public void drawTools(Graphics g) {
        // Existing cracks are drawn before the region and the pending shape, so the tool outlines
        // sit on top of them.
        drawCracks();
        // In joint-region range the chosen region is drawn with the wide stroke, after all regions
        // when their own display is off.
        if (rbJRegion.isSelected()) {
            if (di.drawjregion.get() == 0) {
                Manager.getUdecInfo().jregions.drawAll(getViewport());
            }
            int ij = comboJRegion.getSelectedIndex();
            // the combo box lists the regions in reverse order
            int size = Manager.getUdecInfo().jregions.list.size();
            // The combo lists regions newest first, so combo index ij maps to list index
            // size-1-ij. For example, with three regions, combo entry 0 is list entry 2.
            JRegionItem jr = (JRegionItem) Manager.getUdecInfo().jregions.list.get(size - 1 - ij);
            // The stroke is put back in finally so that later drawing uses the normal width even
            // if drawing fails.
            try {
                ((Graphics2D) getVFPane().viewport.g).setStroke(Viewport.wideStroke2);
                jr.drawAll(getViewport(), false, 1, JRegionList.ciJRegions.getColor());
            } finally {
                ((Graphics2D) getVFPane().viewport.g).setStroke(Viewport.normalStroke);
            }
        }

        switch (iGenShape) {
            // Selected tables are drawn in yellow in paint mode, not XOR, so this drawing does not
            // toggle.
            case TABLE: { // for table only highlight selected items
                int[] celectTable = listTables.getSelectedIndices();
                if (celectTable != null) {
                    try {
                        ((Graphics2D) getViewport().g).setStroke(Viewport.wideStroke3);

                        for (int i = 0; i < celectTable.length; i++) {
                            Object o = dlmTables.get(celectTable[i]);
                            if (o instanceof VectTable) {
                                ((VectTable) o).draw(getViewport(), Color.yellow, null);
                            }
                        }
                    } finally {
                        ((Graphics2D) getViewport().g).setStroke(Viewport.normalStroke);
                    }
                }
                break;
            }
            case NOSHAPE:
                break;
            case LINE2: // nothing to implement here
                break;
            case LINE3:
                if (genReady) {
                    // The rectangle is drawn from two opposite corners through (x0,y1) and
                    // (x1,y0).
                    g.setXORMode(getVFPane().getBackgroundColor());
                    g.setColor(VFPane.ciToolLine.getColor());

                    try { // draw box
                        ((Graphics2D) getViewport().g).setStroke(Viewport.wideStroke3);
                        getViewport().moveTo(genPoint[0]);
                        getViewport().lineTo(new RVect(genPoint[0].x, genPoint[1].y));
                        getViewport().lineTo(genPoint[1]);
                        getViewport().lineTo(new RVect(genPoint[1].x, genPoint[0].y));
                        getViewport().lineTo(genPoint[0]);
                    } finally {
                        ((Graphics2D) getViewport().g).setStroke(Viewport.normalStroke);
                    }

                    IVect pp = new IVect();
                    g.setColor(Viewport.ciControl.getColor());
                    int rr = ViewPane.giMarkerBoxSize.getInt();
                    // End handles are drawn as squares and the midpoint as a circle, matching the
                    // move-all role of handle 2.
                    for (int i = 0; i < 3; i++) {
                        getViewport().realToPort(genPoint[i], pp);
                        if (i == 2) {
                            g.drawOval(pp.x - rr, pp.y - rr, rr + rr, rr + rr);
                        } else {
                            g.drawRect(pp.x - rr, pp.y - rr, rr + rr, rr + rr);
                        }
                    }
                    g.setPaintMode();
                }
                break;
            case LINE:
                if (genReady) {
                    g.setXORMode(getVFPane().getBackgroundColor());
                    g.setColor(VFPane.ciToolLine.getColor());

                    RVect gp0 = genPoint[0];
                    RVect gp1 = genPoint[1];

                    try { // draw line
                        ((Graphics2D) getViewport().g).setStroke(Viewport.wideStroke3);
                        getViewport().drawLine(genPoint[0], genPoint[1]);
                    } finally {
                        ((Graphics2D) getViewport().g).setStroke(Viewport.normalStroke);
                    }

                    IVect pp = new IVect();
                    g.setColor(Viewport.ciControl.getColor());
                    int rr = ViewPane.giMarkerBoxSize.getInt();
                    for (int i = 0; i < 3; i++) {
                        getViewport().realToPort(genPoint[i], pp);
                        if (i == 2) {
                            g.drawOval(pp.x - rr, pp.y - rr, rr + rr, rr + rr);
                        } else {
                            g.drawRect(pp.x - rr, pp.y - rr, rr + rr, rr + rr);
                        }
                    }
                    g.setPaintMode();
                }
                break;
            case ARC:
                if (genReady) {
                    // The arc is drawn from the stored start angle and sweep, with the centre
                    // handle as a circle.
                    g.setXORMode(getVFPane().getBackgroundColor());

                    IVect pp = new IVect();
                    float arcradius = genPoint[0].dist(genPoint[1]);

                    g.setColor(VFPane.ciToolLine.getColor());

                    try { // draw arc
                        ((Graphics2D) getViewport().g).setStroke(Viewport.wideStroke3);
                        getViewport().arc(genPoint[0], arcradius, genArcAngleStart, genArcAngle);
                    } finally {
                        ((Graphics2D) getViewport().g).setStroke(Viewport.normalStroke);
                    }

                    g.setColor(Viewport.ciControl.getColor());

                    int rr = ViewPane.giMarkerBoxSize.getInt();
                    for (int i = 0; i < 3; i++) {
                        getViewport().realToPort(genPoint[i], pp);
                        if (i == 0) {
                            g.drawOval(pp.x - rr, pp.y - rr, rr + rr, rr + rr);
                        } else {
                            g.drawRect(pp.x - rr, pp.y - rr, rr + rr, rr + rr);
                        }
                    }

                    g.setPaintMode();
                }
                break;
            case CIRCLE:
                if (genReady) {
                    // The circle uses the centre and rim handles, and only those two markers are
                    // drawn.
                    g.setXORMode(getVFPane().getBackgroundColor());

                    IVect pp = new IVect();
                    float circleradius = genPoint[0].dist(genPoint[1]);

                    g.setColor(VFPane.ciToolLine.getColor());

                    try { // draw circle
                        ((Graphics2D) getViewport().g).setStroke(Viewport.wideStroke3);
                        getVFPane().viewport.circle(genPoint[0], circleradius);
                    } finally {
                        ((Graphics2D) getViewport().g).setStroke(Viewport.normalStroke);
                    }

                    g.setColor(Viewport.ciControl.getColor());

                    int rr = ViewPane.giMarkerBoxSize.getInt();
                    for (int i = 0; i < 2; i++) {
                        getViewport().realToPort(genPoint[i], pp);
                        if (i == 0) {
                            g.drawOval(pp.x - rr, pp.y - rr, rr + rr, rr + rr);
                        } else {
                            g.drawRect(pp.x - rr, pp.y - rr, rr + rr, rr + rr);
                        }
                    }
                    g.setPaintMode();
                }
                break;

            case JSET1:
            case JSET2:
                if (genReady) {
                    // The preview is a joint set built from the handles exactly as Generate would
                    // build it, so what is shown matches the item that will be queued.
                    g.setXORMode(getVFPane().getBackgroundColor());

                    // show the simulated joint set
                    CrackJSet cj;
                    if (iGenShape == JSET1) {
                        cj = makeJSet1();
                    } else {
                        cj = makeJSet2();
                    }

                    cj.drawAllFull(getViewport());

                    // making new points 0,1 here
                    RVect fp = new RVect(genPoint[3].x - genPoint[0].x,
                                                    genPoint[3].y - genPoint[0].y);

                    // np0 and np1 are the origin and the spacing handle shifted by the trace
                    // vector, so each direction line has the trace length.
                    RVect np0 = new RVect();
                    np0.add(genPoint[0], fp, 1f, 1f);

                    RVect np1 = new RVect();
                    np1.add(genPoint[2], fp, 1f, 1f);

                    // draw direction lines
                    g.setColor(VFPane.ciToolLine.getColor());
                    try {
                        ((Graphics2D) getViewport().g).setStroke(Viewport.wideStroke3);
                        getViewport().drawLine(genPoint[0], np0);
                        getViewport().drawLine(genPoint[2], np1);
                    } finally {
                        ((Graphics2D) getViewport().g).setStroke(Viewport.normalStroke);
                    }

                    // draw points as squares (and base point as circle)
                    g.setColor(Color.gray); // direction vectors
                    // Gray arrows show the spacing and trace vectors from the origin.
                    getViewport().drawArrow(genPoint[0], genPoint[2]);
                    getViewport().drawArrow(genPoint[0], genPoint[3]);

                    IVect pp = new IVect();
                    g.setColor(Viewport.ciControl.getColor());

                    int rr = ViewPane.giMarkerBoxSize.getInt();
                    // As in the hit test, the gap handle is drawn only for the gapped set with a
                    // gap above 1e-6.
                    int maxp = 4;
                    if (iGenShape == JSET2) {
                        if (iGenShape == JSET2) {
                            if (Math.abs(genPoint[3].dist(genPoint[4])) > 1e-6) {
                                maxp = 5; // there are gaps
                            }
                        }
                    }

                    for (int i = 0; i < maxp; i++) {
                        getViewport().realToPort(genPoint[i], pp);
                        if (i == 0) {
                            g.drawOval(pp.x - rr, pp.y - rr, rr + rr, rr + rr);
                        } else {
                            g.drawRect(pp.x - rr, pp.y - rr, rr + rr, rr + rr);
                        }
                    }

                    g.setPaintMode();
                }
                break;
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    //                  JOINT SET INPUT BY DIALOG
    //
    //////////////////////////////////////////////////////////////////////////////
    class JSet1Dialog
                    extends SwitchDialog
                    implements ActionListener {

        /**
         * Text fields for the origin, the angle in degrees and the spacing of a continuous set.
         */
        InputBox ibX0, ibY0, ibAngle, ibSpacing;

        /**
         * Passes the title on only; the input fields are built by the no-argument constructor.
         */
        public JSet1Dialog(String title) {
            super(title);
        }

        /**
         * Builds a modal, fixed-size dialog with origin fields on the left and angle and spacing
         * on the right.
         */
        public JSet1Dialog() {
            super("JSet (continuous)");

            setHelpFile("jset1.htm");

            JPanel p0 = new JPanel2(new GridLayout(2, 1));
            p0.setBorder(BorderFactory.createTitledBorder("Origin"));
            p0.add(ibX0 = new InputBox("X0", 2, 2));
            p0.add(ibY0 = new InputBox("Y0", 2, 2));

            JPanel p1 = new JPanel2(new GridLayout(2, 1));
            p1.add(ibAngle = new InputBox("Angle [deg]", 2, 2, 12, true));
            p1.add(ibSpacing = new InputBox("Spacing", 2, 2, 12, true));

            JPanel p = (JPanel) getContentPane();
            p.setLayout(new BorderLayout());
            p.setBorder(BorderFactory.createTitledBorder("joint set parameters"));
            p.add(p0, BorderLayout.WEST);
            p.add(p1, BorderLayout.EAST);

            CrackTool.this.updateEnabled();

            setResizable(false);
            setModal(true);
            pack();

            finishMakingDialog();
        }

        public void actionPerformed(ActionEvent ev) {
            super.actionPerformed(ev);
            CrackTool.this.updateEnabled();
        }

        /**
         * Fills the fields from the handles. A zero spacing means no set has been drawn, so the
         * angle shows 0 and the spacing 1.
         */
        public void setup(Object ro) {
            double fangle = CrackTool.this.getJSetAngleInDegrees();
            float spacing = CrackTool.this.genPoint[0].dist(CrackTool.this.genPoint[2]);
            float trace = CrackTool.this.genPoint[0].dist(CrackTool.this.genPoint[3]);
            if (spacing == 0) {
                fangle = 0;
                spacing = 1;
            }

            ibX0.tf.setText("" + Convert.floatToString(CrackTool.this.genPoint[0].x));
            ibY0.tf.setText("" + Convert.floatToString(CrackTool.this.genPoint[0].y));

            ibAngle.tf.setText("" + Convert.floatToString(fangle));
            ibSpacing.tf.setText("" + Convert.floatToString(spacing));

            CrackTool.this.updateEnabled();
        }

        /**
         * Ignores text that does not parse and leaves the handles as they were.
         */
        public void read(Object ro) {
            try {
                readExcept(ro);
            } catch (NumberFormatException e) {
                return;
            }
        }

        /**
         * Parses all fields before writing any handle, so a NumberFormatException leaves genPoint
         * unchanged. A spacing of zero or less becomes 1.
         */
        public void readExcept(Object ro) throws NumberFormatException {
            float x0 = Convert.getFloatExcept(ibX0.tf.getText());
            float y0 = Convert.getFloatExcept(ibY0.tf.getText());
            float fangle = Convert.getFloatExcept(ibAngle.tf.getText());

            float spacing = Convert.getFloatExcept(ibSpacing.tf.getText());
            // The trace handle is always placed one unit along the direction.
            float trace = 1; // set here

            float dangle = 0;
            float dtrace = 0;
            float dspacing = 0;
            float gap = 0;

            float cosa = (float) Math.cos(fangle * Math.PI / 180.0);
            float sina = (float) Math.sin(fangle * Math.PI / 180.0);

            if (spacing <= 0) {
                spacing = 1;
            }

            CrackTool.this.genPoint[0].set(x0, y0);
            // The spacing handle lies perpendicular to the direction. For example, with an angle
            // of 90 from (0,0) and spacing 2, it is at (-2,0), the trace handle at (0,1), and
            // handle 1 at (0,0.5).
            CrackTool.this.genPoint[2].set(x0 - spacing * sina, y0 + spacing * cosa); // spacing vector
            CrackTool.this.genPoint[3].set(x0 + trace * cosa, y0 + trace * sina); // disp arrow

            // direction vector
            CrackTool.this.genPoint[1].add(CrackTool.this.genPoint[0], CrackTool.this.genPoint[3], 0.5f, 0.5f);
        }

    }

    /**
     * Modal dialog for a joint set with trace length, gaps and optional random variation;
     * readExcept writes the handles and the outer deviation and seed fields.
     */
    class JSet2Dialog
                    extends SwitchDialog
                    implements ActionListener {

        InputBox ibX0;
        InputBox ibY0;

        InputBox ibAngle;
        InputBox ibSpacing;
        InputBox ibTrace;
        CheckInputBox cibGap;

        InputBox ibDAngle, ibDSpacing, ibDTrace, ibDGap;
        JRadioButton rbSimple, rbRandom;

        JCheckBox cbRandomSeed;
        InputBox iRandomSeed;

        /**
         * The top pane holds origin, variation and seed; the lower grid pairs each length or angle
         * with its s.d. box.
         */
        public JSet2Dialog() {
            super("JSet (with gaps)");

            setHelpFile("jset2.htm");

            JPanel p1 = new JPanel2(new GridLayout(4, 2));
            p1.setBorder(BorderFactory.createTitledBorder("joint set parameters"));

            p1.add(ibAngle = new InputBox("Angle [deg]", 2, 2, 12, true));
            p1.add(ibDAngle = new InputBox(" s.d.", 2, 2, 12, true));

            p1.add(ibTrace = new InputBox("Trace length", 2, 2, 12, true));
            p1.add(ibDTrace = new InputBox(" s.d.", 2, 2, 12, true));

            // The gap box's check box has this dialog as listener, so toggling it updates whether
            // the gap deviation box is enabled.
            p1.add(cibGap = new CheckInputBox("Gap length", 2, 2, 12, true, false));
            cibGap.cb.addActionListener(this);
            p1.add(ibDGap = new InputBox(" s.d.", 2, 2, 12, true));

            p1.add(ibSpacing = new InputBox("Spacing", 2, 2, 12, true));
            p1.add(ibDSpacing = new InputBox(" s.d.", 2, 2, 12, true));

            // random number panel
            JPanel2 p9 = new JPanel2(new GridLayout(2, 1));
            p9.setBorder(BorderFactory.createTitledBorder("Random Number Generator"));
            p9.add(cbRandomSeed = new JCheckBox("Initialize seed"));
            cbRandomSeed.addActionListener(this);
            p9.add(iRandomSeed = new InputBox("<random>", 1, 1));

            JPanel p = (JPanel) getContentPane();
            p.setLayout(new BorderLayout());
            p.add(getTopPane(), BorderLayout.NORTH);
            p.add(p1, BorderLayout.SOUTH);

            setResizable(false);
            setModal(true);
            pack();

            finishMakingDialog();
        }

        /**
         * Each radio or check-box change refreshes which deviation and seed fields can be edited.
         */
        public void actionPerformed(ActionEvent ev) {
            super.actionPerformed(ev);
            updateEnabled();
        }

        /**
         * Creates the origin fields, the None/Random pair and the seed controls, and assigns the
         * dialog fields that setup and readExcept use.
         */
        public JPanel getTopPane() {
            // size top pane
            JPanel p0 = new JPanel2(new GridLayout(2, 1));
            p0.setBorder(BorderFactory.createTitledBorder("Origin"));
            p0.add(ibX0 = new InputBox("X0", 2, 2));
            p0.add(ibY0 = new InputBox("Y0", 2, 2));

            JPanel p1 = new JPanel2(new GridLayout(2, 1));
            p1.setBorder(BorderFactory.createTitledBorder("Variation"));
            p1.add(rbSimple = new JRadioButton("None", true));
            rbSimple.addActionListener(this);
            p1.add(rbRandom = new JRadioButton("Random"));
            rbRandom.addActionListener(this);
            new ButtonGroup2(rbSimple, rbRandom);

            JPanel2 p2 = new JPanel2(new GridLayout(2, 1));
            p2.setBorder(BorderFactory.createTitledBorder("Random Number Generator"));
            p2.add(cbRandomSeed = new JCheckBox("Initialize seed"));
            cbRandomSeed.addActionListener(this);
            p2.add(iRandomSeed = new InputBox("<random>", 1, 1));

            JPanel2 p = new JPanel2(new BorderLayout());
            p.add(p0, BorderLayout.WEST);
            p.add(p1, BorderLayout.CENTER);
            p.add(p2, BorderLayout.EAST);
            return p;
        }

        /**
         * True when any of the four outer deviations is non-zero; setup uses it to choose None or
         * Random.
         */
        public boolean anyVar() {
            return CrackTool.this.genJSetDAngle != 0 || CrackTool.this.genJSetDTrace != 0
                                   || CrackTool.this.genJSetDSpace != 0 || CrackTool.this.genJSetDGap != 0;
        }

        // setup point data
        public void setup(Object ro) {
            // Fills the fields from the handles and the outer fields. A zero spacing means no set
            // has been drawn, so the angle shows 0 and the spacing 1.
            double fangle = CrackTool.this.getJSetAngleInDegrees();
            float spacing = CrackTool.this.genPoint[0].dist(CrackTool.this.genPoint[2]);
            float trace = CrackTool.this.genPoint[0].dist(CrackTool.this.genPoint[3]);

            if (spacing == 0) {
                fangle = 0;
                spacing = 1;
            }

            ibX0.tf.setText("" + Convert.floatToString(CrackTool.this.genPoint[0].x));
            ibY0.tf.setText("" + Convert.floatToString(CrackTool.this.genPoint[0].y));

            ibAngle.tf.setText("" + Convert.floatToString(fangle));
            ibTrace.tf.setText("" + Convert.floatToString(trace));
            ibSpacing.tf.setText("" + Convert.floatToString(spacing));

            // Deviation and seed boxes show values only when some deviation is set; otherwise they
            // are blank.
            boolean av = anyVar();
            rbSimple.setSelected(!av);
            rbRandom.setSelected(av);

            if (!av) {
                ibDAngle.tf.setText("");
                ibDTrace.tf.setText("");
                ibDSpacing.tf.setText("");

                cbRandomSeed.setSelected(false);
                iRandomSeed.tf.setText("");
            } else {
                ibDAngle.tf.setText("" + Convert.floatToString(CrackTool.this.genJSetDAngle));
                ibDTrace.tf.setText("" + Convert.floatToString(CrackTool.this.genJSetDTrace));
                ibDSpacing.tf.setText("" + Convert.floatToString(CrackTool.this.genJSetDSpace));
                cbRandomSeed.setSelected(CrackTool.this.genRandomFlag);
                iRandomSeed.tf.setText("" + Convert.floatToString(CrackTool.this.genRandomSeed));
            }

            // The spacing variable is reused to hold the gap length; the gap box is checked when
            // the gap exceeds 1e-6.
            spacing = CrackTool.this.genPoint[3].dist(CrackTool.this.genPoint[4]);
            cibGap.setSelected(Math.abs(spacing) > 1e-6);
            cibGap.tf.setText("" + spacing);
            if (anyVar()) {
                ibDGap.tf.setText("" + CrackTool.this.genJSetDGap);
            } else {
                ibDGap.tf.setText("");
            }

            updateEnabled();
        }

        /**
         * Ignores text that does not parse and leaves the outer state as it was.
         */
        public void read(Object ro) {
            try {
                readExcept(ro);
            } catch (NumberFormatException e) {
                return;
            }
        }

        /**
         * Parses every needed field first, so a NumberFormatException leaves the handles and outer
         * fields unchanged.
         */
        public void readExcept(Object ro) throws NumberFormatException {
            float x0 = Convert.getFloatExcept(ibX0.tf.getText());
            float y0 = Convert.getFloatExcept(ibY0.tf.getText());

            float fangle = Convert.getFloatExcept(ibAngle.tf.getText());
            float trace = Convert.getFloatExcept(ibTrace.tf.getText());
            float spacing = Convert.getFloatExcept(ibSpacing.tf.getText());
            // An unchecked gap box means a gap of 0.
            float gap = cibGap.cb.isSelected() ? Convert.getFloatExcept(cibGap.tf.getText()) : 0f;

            float dangle = 0, dtrace = 0, dspacing = 0, dgap = 0;
            boolean randomFlag = false;
            int randomSeed = 0;

            // Deviations and the seed are read only with Random chosen; otherwise all stay zero
            // and the random flag is false.
            if (rbRandom.isSelected()) {
                dangle = Convert.getFloatExcept(ibDAngle.tf.getText());
                dtrace = Convert.getFloatExcept(ibDTrace.tf.getText());
                dspacing = Convert.getFloatExcept(ibDSpacing.tf.getText());
                if (cibGap.cb.isSelected()) {
                    dgap = Convert.getFloatExcept(ibDGap.tf.getText());
                }
                if (cbRandomSeed.isSelected()) {
                    randomFlag = true;
                    // The seed is parsed as a float and cut to an int, so "12.9" becomes 12.
                    randomSeed = (int) Convert.getFloatExcept(iRandomSeed.tf.getText());
                }
            }

            float cosa = (float) Math.cos(fangle * Math.PI / 180.0);
            float sina = (float) Math.sin(fangle * Math.PI / 180.0);

            // A trace of zero or less becomes 1. A gap below 1% of the trace becomes 0, so with a
            // trace of 5 a gap of 0.04 is dropped. A spacing of zero or less becomes 1.
            if (trace <= 0) {
                trace = 1;
            }
            if (gap < trace / 100f) {
                gap = 0;
            }
            if (spacing <= 0) {
                spacing = 1;
            }

            CrackTool.this.genPoint[0].set(x0, y0);
            CrackTool.this.genPoint[2].set(x0 - spacing * sina, y0 + spacing * cosa); // spacing vector

            CrackTool.this.genPoint[3].set(x0 + trace * cosa, y0 + trace * sina); // disp arrow
            // direction vector
            CrackTool.this.genPoint[1].add(CrackTool.this.genPoint[0], CrackTool.this.genPoint[3], 0.5f, 0.5f);

            // The gap handle lies at trace + gap along the direction. For example, with an angle
            // of 90 from (0,0), trace 3 and gap 1, it is at (0,4).
            CrackTool.this.genPoint[4].set(x0 + (gap + trace) * cosa, y0 + (gap + trace) * sina); // second disp arrow

            // The deviations and seed are stored in the outer tool, where makeJSet1 and makeJSet2
            // pass them to CrackJSet.
            CrackTool.this.genJSetDAngle = dangle;
            CrackTool.this.genJSetDTrace = dtrace;
            CrackTool.this.genJSetDSpace = dspacing;
            CrackTool.this.genJSetDGap = dgap;
            CrackTool.this.genRandomFlag = randomFlag;
            CrackTool.this.genRandomSeed = randomSeed;
        }

        /**
         * Deviation boxes are editable only with Random chosen; the seed value also needs
         * Initialize seed, and the gap deviation also needs the gap box.
         */
        public void updateEnabled() {
            boolean r = rbRandom.isSelected();

            cbRandomSeed.setEnabled(r); // initialize seed
            iRandomSeed.setEnabled(r && cbRandomSeed.isSelected()); // random seed
            ibDAngle.setEnabled(r);
            ibDTrace.setEnabled(r);
            ibDSpacing.setEnabled(r);
            ibDGap.setEnabled(r && cibGap.cb.isSelected());
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    //                              modify settings
    //
    //////////////////////////////////////////////////////////////////////////////
    class CrackSettingDialog
                    extends SwitchDialog
                    implements ActionListener {

        /**
         * Continuous or stepped angle entry, the step in degrees, and the arc segment count.
         */
        private JRadioButton rbAngleSmooth, rbAngleStep;
        private InputBox ibAngleStep, ibArcSeg;

        /**
         * Builds the settings dialog with the step input next to its radio and the segment count
         * below.
         */
        public CrackSettingDialog() {
            super("Settings");

            JPanel2 p4 = new JPanel2(new BorderLayout());
            p4.add(rbAngleStep = new JRadioButton(""), BorderLayout.WEST);
            rbAngleStep.addActionListener(this);
            p4.add(ibAngleStep = new InputBox("Step [deg]", 2, 1), BorderLayout.CENTER);
            // The step box starts at 1 for its first showing; setup then writes it from
            // fAngleStep.
            ibAngleStep.tf.setText("1");

            JPanel2 p3 = new JPanel2(new GridLayout(2, 1));
            p3.setBorder(BorderFactory.createTitledBorder("Angle Input (arc/jset)"));
            p3.add(rbAngleSmooth = new JRadioButton("Continuous", true));
            rbAngleSmooth.addActionListener(this);
            p3.add(p4);
            new ButtonGroup2(rbAngleSmooth, rbAngleStep);

            JPanel p = (JPanel) getContentPane();
            p.setLayout(new BorderLayout());
            p.add(p3, BorderLayout.CENTER);
            p.add(ibArcSeg = new InputBox("Arc segments", 1, 1), BorderLayout.SOUTH);

            pack();

            setHelpFile("cracksettings.htm");
            finishMakingDialog();
        }

        public void updateEnabled() {
            ibAngleStep.setEnabled(rbAngleStep.isSelected());
            // The segment count matters only for arcs and circles, so it is editable only in those
            // modes.
            ibArcSeg.setEnabled(iGenShape == ARC || iGenShape == CIRCLE);
        }

        public void actionPerformed(ActionEvent evt) {
            super.actionPerformed(evt);
            updateEnabled();
        }

        // setup current dataset, with params etc
        public void setup(Object o) {
            // A step of zero or less is shown as Continuous with an empty step box.
            if (CrackTool.this.fAngleStep <= 0) {
                rbAngleSmooth.setSelected(true);
                ibAngleStep.tf.setText("");
            } else {
                rbAngleStep.setSelected(true);
                ibAngleStep.tf.setText("" + CrackTool.this.fAngleStep);
            }

            ibArcSeg.tf.setText("" + CrackTool.this.iArcSeg);
            updateEnabled();
        }

        /**
         * Writes the step only when Stepped is chosen and otherwise sets 0, which turns off
         * snapping in the drag and arc code.
         */
        public void read(Object o) {
            if (rbAngleStep.isSelected()) {
                CrackTool.this.fAngleStep = Convert.getFloat(ibAngleStep.tf.getText());
            } else {
                CrackTool.this.fAngleStep = 0f;
            }

            // The segment count is kept at 2 or more. For example, entering 1 stores 2.
            CrackTool.this.iArcSeg = Math.max(2, Convert.getInt(ibArcSeg.tf.getText()));
        }
    }
}
