/*
 * Drives interactive crack sketching: the user picks a mode (Add, Edit, Delete) and a shape (line,
 * circle, arc, two joint-set kinds, polygroup), places control points by mouse or in numeric
 * dialogs, and Generate turns the sketch into an EditCrack item inserted into Manager.getBatch().
 * The genPoint control-point array, genReady and iGenShape are shared by the mouse handlers,
 * drawTools, the dialogs and the Generate path. genPoint is allocated in getToolBox, so that must
 * run first. A pending sketch is drawn in XOR mode, so drawTools is called once to erase it and
 * again after each move to redraw it. Edit mode pulls a clicked item out of the batch and reloads
 * its geometry into genPoint.
 */
package gui.main.tools.vgeo;

import gui.kernel.ColorInfo;
import gui.kernel.ListDialog;
import gui.kernel.ListObject;
import gui.kernel.StageToolFace;
import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Icons;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Passed as the listener to the mode and shape radio buttons and to each JButton2 of the panel, so
 * actionPerformed tells those controls apart by comparing the event source with the stored fields.
 */
public class CrackStageTool extends StageToolFace implements ActionListener {
    /**
     * Sets this stage's draw state to edges off and block points and block boundaries on, then
     * calls copyToDefault on that same DrawState5. The EditAllStageTool given here supplies the
     * view, viewport and repaint that the methods below delegate to.
     */
    public CrackStageTool(EditAllStageTool reftoolpane) {
        this.reftoolpane = reftoolpane;
        di.drawedges = 0;
        di.drawblockpoint = 1;
        di.drawblockboundary = 1;
        di.copyToDefault();
    }
    public ViewPane getViewPane()
    {
        return reftoolpane.getViewPane();
    }
    /**
     * getVFPane5 is the pane used for mouse-to-real conversion, for direct Graphics access and for
     * the background colour used in XOR drawing, while getViewport comes from getViewPane.
     */
    public ViewPane getVFPane5() {
        return reftoolpane.getVFPane5();
    }
    public Viewport getViewport() {
        return reftoolpane.getViewPane().viewport;
    }
    public void repaintView() {
        reftoolpane.repaintView();
    }
    public void initBoundingBox() {
        reftoolpane.initBoundingBox();
    }

    public String getStageName() {
        return "Crack tools";
    }

    /**
     * Both accessors return the same DrawState5 instance, so changes made through either one are
     * seen through the other.
     */
    public Object getDrawState() {
        return di;
    }
    public DrawState5 getDrawState5() {
        return di;
    }
    public void updateActive() {
    }


    // Function: findSnapPoint
    // Finds the first snappable point, for snapping
    public float findSnapPoint(RVect v,   // input: v, the mouse position in real coordinates
                              RVect snappoint)   // output: snap point
    {
        RVect vtemp = new RVect();
        // min starts at 1.0e19 as a nothing-found value: if the batch holds no EditCrackItem the
        // loop never lowers it, snappoint is left as passed in and 1.0e19 is returned. Because the
        // test is strict, ties keep the earlier item.
        float min = 1.0e19f, hypo;

        for (int i = 0; i < Manager.getBatch().getListSize(); ++i) {
            Object lo = Manager.getBatch().getLine(i);

            // Batch entries that are not crack items are passed over, so other kinds of entries in
            // the same batch never act as snap targets.
            if (!(lo instanceof EditCrackItem))
                continue;

            EditCrackItem lp = (EditCrackItem) lo;
            hypo = lp.findSnapPoint(v, vtemp);
            if (hypo < min) {
                min = hypo;
                snappoint.set(vtemp);
            }
        }
        return min;
    }


    // add an item to the active batch.
    public void addItem(Object ob) {
        Manager.getBatch().insertLine(ob);
    }
    public void deleteItem(int i) {
        Manager.getBatch().list.deleteLine(i);
    }
    public EditCrackItem getItem(int i) {
        // Returns null instead of throwing, both for an index outside 0..size-1 and for an entry
        // that is not a crack item, so callers have to test the result.
        if (i < 0  ||  i >= Manager.getBatch().getListSize())
            return null;
        Object ob = (Manager.getBatch().getLine(i));
        if (!(ob instanceof EditCrackItem))
            return null;
        return (EditCrackItem) ob;
    }

    public boolean verifyExecution() {
        // genReady is true while a sketched shape exists that Generate has not yet turned into an
        // item; returning false lets the caller stop when the user declines to discard it.
        if (genReady) {
            if (!Ui.confirmDialogYes("Warning", "The current tool state hasn't been generated.\nDo you want to ignore it and continue?"))
                return false;
        }
        return true;
    }

    EditAllStageTool reftoolpane;

    /**
     * Command string of the last accepted shape radio button. verifyToolClear uses it to put the
     * selection back when the user refuses to clear. Its initial value matches none of the shape
     * labels.
     */
    private String oldstate = "";
    /**
     * True while genPoint describes a shape in progress. updateEnabled locks the mode and shape
     * radio buttons while it is set, and drawTools and computeRange draw or measure the shape only
     * when it is set.
     */
    private boolean genReady = false;
    /**
     * The shape constant that the genPoint slots currently describe; it selects the branch taken
     * in drawing, range, dragging, dialog input and Generate.
     */
    private int iGenShape = LINE;

    protected static final int maxShapePoint = 5;  // number of control points; 5 for joint set

    /**
     * Slot use per shape: LINE has ends in 0 and 1 and the midpoint handle in 2; CIRCLE has the
     * centre in 0 and a rim point in 1; ARC has the centre in 0, the arc start in 1 and the arc
     * end in 2; joint sets have origin 0, angle handle 1, spacing tip 2, trace end 3 and, for
     * JSET2, gap end 4.
     */
    private RVect genPoint[]; // generation shape tool parameters
    private RVect start; // generation shape tool parameters
    private RVect finish; // generation shape tool parameters
    /**
     * Index of the genPoint slot being dragged or edited, or -1 when a press hit no handle; drag
     * code does nothing while it is negative.
     */
    private int movePoint = -1;
    private float genArcAngle = 0;        // degrees angle subtended by the arc
    private float genArcAngleStart = 0;        // Angle to start of arc from genPoint[0]
    private float genJSetDAngle = 0;     // std dev for jset
    private float genJSetDTrace = 0;     // std dev for jset
    private float genJSetDGap = 0;     // std dev for jset
    private float genJSetDSpace = 0;     // std dev for jset
    /**
     * The random flag and seed are copied into each joint set that makeJSet1/2 builds. clearReady
     * does not reset them, so they carry over to the next joint set.
     */
    private boolean genRandomFlag = false;
    private int genRandomSeed = 0;

    // Major components of dialog.
    //
    private JRadioButton rbLine, rbCircle, rbArc, rbJSet1, rbJSet2, rbPolygroup, rbAdd, rbEdit, rbDelete;
    private JComboBox cbPolygroup;
    private InputBox ibSegs;
    private CardLayout cParam;
    private JPanel2 pParam;
    private JLabel lLine, lCircle, lArc, lPolygroup, lJSet1, lJSet2;
    private JButton2 bGenerate, bClear, bInput, bJDelete, bJRegionDelete, bSettings;

    ///// Command string constants
    public static ColorInfo ciShape = new ColorInfo("Generation shape", "Geometry", Color.yellow);

    /**
     * Shape identifiers stored in iGenShape; the code only tests them for equality, never for
     * order.
     */
    public static final int LINE = 1;
    public static final int CIRCLE = 3;
    public static final int ARC = 4;
    public static final int POLYGROUP = 5;
    public static final int JSET1 = 6;
    public static final int JSET2 = 7;

    public static final String sAdd = "Add";
    public static final String sEdit = "Edit";
    public static final String sDelete = "Delete";

    /**
     * These labels double as CardLayout card names in getToolBox and equal the shape radio button
     * texts, which lets actionPerformed pass the event's action command straight to selectShape.
     */
    public static final String sLine = "Line";
    public static final String sPolygroup = "Polygroup";
    public static final String sCircle = "Circle";
    public static final String sArc = "Arc";
    public static final String sJSet1 = "Joint-regular";
    public static final String sJSet2 = "Joint-discontinuous";

    public static final String sClear = "Clear shape";
    public static final String sClearTip = "Clear current shape";
    public static final char cClear = ' ';

    public static final String sInput = "Input shape";
    public static final String sInputTip = "Edit values";
    public static final char cInput = 'I';

    public static final String sGenerate = "Generate shape";
    public static final String sGenerateTip = "Distort grid to follow shape";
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
     * Created on the first press of the Settings button and reused after that.
     */
    CrackSettingDialog csd = null;
    float fAngleStep = 0.0f;  // step size for angle input, or 0 = continuous

    public DrawState5 di = new DrawState5();

    /**
     * Also allocates genPoint. Most of the mouse, drawing and dialog code indexes genPoint, so
     * this has to run before any of it.
     */
    public JPanel getToolBox() {

        genPoint = new RVect[maxShapePoint];
        for (int i = 0; i < maxShapePoint; ++i)
            genPoint[i] = new RVect();

        // "Range" matches no shape label, so until a shape radio button has been accepted, a
        // refused clear reselects nothing.
        oldstate = "Range";

        //////////////  Start radio box panel
        JPanel2 pTools = new JPanel2(new GridLayout(1, 3));
        pTools.setBorder(BorderFactory.createTitledBorder("Mode"));
        // Add starts selected together with Line below, so the first press in the view sketches a
        // line.
        pTools.add(rbAdd = new JRadioButton("Add", true));
        rbAdd.setMnemonic('A');
        rbAdd.addActionListener(this);
        pTools.add(rbEdit = new JRadioButton("Edit"));
        rbEdit.setMnemonic('E');
        rbEdit.addActionListener(this);
        pTools.add(rbDelete = new JRadioButton("Delete"));
        rbDelete.setMnemonic('D');
        rbDelete.addActionListener(this);
        new ButtonGroup2(rbAdd, rbEdit, rbDelete);

        // basic shapes
        JPanel2 pOptions = new JPanel2(new GridLayout(3, 1));
        pOptions.add(rbLine = new JRadioButton("Line", true));
        rbLine.setMnemonic('L');
        rbLine.addActionListener(this);
        pOptions.add(rbCircle = new JRadioButton("Circle"));
        rbCircle.setMnemonic('C');
        rbCircle.addActionListener(this);
        pOptions.add(rbArc = new JRadioButton("Arc"));
        rbArc.setMnemonic('R');
        rbArc.addActionListener(this);

        // special shapes
        JPanel2 p02 = new JPanel2(new GridLayout(3, 1));
        p02.add(rbPolygroup = new JRadioButton("Polygroup"));
        rbPolygroup.setMnemonic('G');
        rbPolygroup.addActionListener(this);
        p02.add(rbJSet1 = new JRadioButton("Joint-regular"));
        rbJSet1.setMnemonic('J');
        rbJSet1.addActionListener(this);
        p02.add(rbJSet2 = new JRadioButton("Joint-discontinuous"));
        rbJSet2.setMnemonic('I');
        rbJSet2.addActionListener(this);

        // radio buttons to select the shape
        JPanel2 pShapeType = new JPanel2(new BorderLayout());
        pShapeType.add(pOptions, "West");
        pShapeType.add(p02, "East");

        // All six shape buttons share one group even though they sit in two separate panels.
        new ButtonGroup2(rbLine, rbCircle, rbArc, rbJSet1, rbJSet2, rbPolygroup);

        //////////////  End radio box panel
        JPanel2 pLine = new JPanel2(new BorderLayout());
        pLine.setBorder(BorderFactory.createEtchedBorder());
        pLine.add(lLine = new JLabel(Icons.iiGenLine.getIcon()), "Center");

        JPanel2 pLine2 = new JPanel2(new BorderLayout());
        pLine2.setBorder(BorderFactory.createEtchedBorder());
        pLine2.add(lLine = new JLabel(Icons.iiGenLine2.getIcon()), "Center");

        JPanel2 pCircle = new JPanel2(new BorderLayout());
        pCircle.setBorder(BorderFactory.createEtchedBorder());
        pCircle.add(lCircle = new JLabel(Icons.iiGenCircle.getIcon()), "Center");

        JPanel2 pArc = new JPanel2(new BorderLayout());
        pArc.setBorder(BorderFactory.createEtchedBorder());
        pArc.add(lArc = new JLabel(Icons.iiGenArc.getIcon()), "Center");

        JPanel2 pG = new JPanel2(new BorderLayout());
        pG.setBorder(BorderFactory.createEtchedBorder());
        pG.add(new JLabel("Group"), "West");
        pG.add(cbPolygroup = new JComboBox(), "Center");

        JPanel2 pPolygroup = new JPanel2(new BorderLayout());
        pPolygroup.add(pG, "North");
        // Changing the polygroup choice only repaints; drawTools reads the selected item for
        // POLYGROUP.
        cbPolygroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                repaintView();
            }
        });

        JPanel2 pJSet1 = new JPanel2(new BorderLayout());
        pJSet1.add(lJSet1 = new JLabel(Icons.iiGenJSet1.getIcon()), "Center");

        JPanel2 pJSet2 = new JPanel2(new BorderLayout());
        pJSet2.add(lJSet2 = new JLabel(Icons.iiGenJSet2.getIcon()), "Center");

        ////////////// Start special parameters panel
        cParam = new CardLayout();
        pParam = new JPanel2(cParam);
        pParam.add(sLine, pLine);
        pParam.add(sCircle, pCircle);
        pParam.add(sArc, pArc);
        pParam.add(sPolygroup, pPolygroup);
        pParam.add(sJSet1, pJSet1);
        pParam.add(sJSet2, pJSet2);
        selectShape(sLine);
        ////////////// End special parameters panel

        ////////////// Start button panel
        JPanel2 pButton = new JPanel2(new GridLayout(5, 1));
        pButton.add(bClear = new JButton2(sClear, this, sClearTip, cClear));
        pButton.add(bInput = new JButton2(sInput, this, sInputTip, cInput));
        pButton.add(bGenerate = new JButton2(sGenerate, this, sGenerateTip, cGenerate));
        pButton.add(bJDelete = new JButton2(sJDelete, this, sJDeleteTip, cJDelete));
        pButton.add(bSettings = new JButton2(sSettings, this, sSettingsTip, cSettings));
        ////////////// End button panel

        ////////////// Start shape panel
        JPanel2 pShape = new JPanel2(new BorderLayout());
        pShape.setBorder(BorderFactory.createTitledBorder("Shape"));
        pShape.add(pShapeType, "North");
        pShape.add(ibSegs = new InputBox("Arc segments"), "Center");
        pShape.add(pParam, "South");
        // Segment count for circles and arcs. actionPerformed parses this text with Convert.getInt
        // when Generate builds an EditCrackCircle or EditCrackArc.
        ibSegs.tf.setText("24");
        ////////////// End shape panel

        /////////////// Start root panel

        JPanel2 pModeTop = new JPanel2(new BorderLayout());
        pModeTop.add(pTools, "North");

        JPanel jpTop = new JPanel2(new BorderLayout());
        jpTop.add(pModeTop, "North");
        jpTop.add(pShape, "Center");

        JPanel top = new JPanel2(new BorderLayout());
        top.add(jpTop, "North");
        top.add(pButton, "South");
        /////////////// End root panel
        return top;
    }

    public void resetPolygroupSelection() {
        // Selects the first group only when the combo has entries, because setSelectedIndex(0) on
        // an empty JComboBox throws.
        if (cbPolygroup.getItemCount() > 0)
            cbPolygroup.setSelectedIndex(0);
    }

    public void resetState() {
        // Empties the whole batch and forgets the highlighted item and layer, so drawNewSelection
        // will not try to XOR-erase an item that is no longer drawn.
        Manager.getBatch().deleteAll();
        ciSelected = null;
        layerSelected = null;
    }

    public void computeRange(RVect min, RVect max) {
        // With nothing pending, min and max stay exactly as the caller passed them.
        if (!genReady)
            return;

        switch (iGenShape) {
            case LINE:
                for (int i = 0; i < 2; ++i)
                    Math2.expandRange(min, max, genPoint[i].x, genPoint[i].y);
                break;
            // Circle and arc both grow the range by the bounding square of the full circle, so an
            // arc's range can be larger than the arc itself. Example: centre (0,0) and rim point
            // (3,4) give d=5 and expand the range to (-5,-5)..(5,5).
            case CIRCLE: {
                float d = genPoint[0].dist(genPoint[1]);

                Math2.expandRange(min, max, genPoint[0].x - d,
                        genPoint[0].y - d);
                Math2.expandRange(min, max, genPoint[0].x + d,
                        genPoint[0].y + d);
                break;
            }
            case ARC:
            {
                float d = genPoint[0].dist(genPoint[1]);

                Math2.expandRange(min, max, genPoint[0].x - d,
                        genPoint[0].y - d);
                Math2.expandRange(min, max, genPoint[0].x + d,
                        genPoint[0].y + d);
                break;
            }
            // JSET1 counts four handles and JSET2 five, matching the npoints used for hit testing
            // and drawing; POLYGROUP has no case and adds nothing.
            case JSET1:
                for (int i = 0; i < 4; ++i)
                    Math2.expandRange(min, max, genPoint[i].x, genPoint[i].y);
                break;
            case JSET2:
                // we'll ignore the angular spread of the joints for now
                for (int i = 0; i < 5; ++i)
                    Math2.expandRange(min, max, genPoint[i].x, genPoint[i].y);
                break;
        }
    }

    public void selectShape(String cmd) {
        cParam.show(pParam, cmd);
    }

    public void clearReady() {
        // Zeroes every slot and every shape angle and deviation, then drops readiness.
        // genRandomFlag, genRandomSeed, iGenShape and movePoint are kept.
        updateToolStatus();

        for (int i = 0; i < genPoint.length; ++i)
            genPoint[i].set(0.0f, 0.0f);
        genArcAngle = 0.0f;
        genArcAngleStart = 0.0f;
        genJSetDAngle = 0.0f;
        genJSetDTrace = 0.0f;
        genJSetDSpace = 0.0f;
        genJSetDGap = 0.0f;
        updateReady(false);
        repaintView();
    }

    public boolean verifyToolClear() {
        // Asks only when something is pending; with nothing pending the caller may switch shape at
        // once.
        if (genReady) {
            if (!Ui.confirmDialogYes("Warning",
                    "Do you want to clear the current tool?")) {

                // The radio click has already moved the selection, so on refusal the previous
                // shape's button is reselected. setSelected fires no ActionEvent, so this does not
                // re-enter actionPerformed.
                if (oldstate.equals(sLine))
                    rbLine.setSelected(true);
                else if (oldstate.equals(sCircle))
                    rbCircle.setSelected(true);
                else if (oldstate.equals(sArc))
                    rbArc.setSelected(true);
                else if (oldstate.equals(sPolygroup))
                    rbPolygroup.setSelected(true);
                else if (oldstate.equals(sJSet1))
                    rbJSet1.setSelected(true);
                else if (oldstate.equals(sJSet2))
                    rbJSet2.setSelected(true);

                repaintView();
                return false;
            }
            // Accepting discards the pending shape before the caller switches to the new one.
            clearReady();
        }
        return true;
    }

    ListDialog ldLine, ldCircle, ldArc;
    ListObject loLine, loCircle, loArc;
    JSet1Dialog dJD1;
    JSet2Dialog dJD2;

    public void inputShape() {
        // The dialogs are built on first use and then reused, so their field contents persist
        // between calls.
        if (ldLine == null)  // initialization
        {
            ldLine = new ListDialog("Line parameters", 1, 4, 2, 2, 12);
            ldCircle = new ListDialog("Circle parameters", 1, 3, 2, 2, 12);
            ldArc = new ListDialog("Arc parameters", 1, 5, 2, 2, 12);
            loLine = new ListObject(new String[]{"X1", "Y1", "X2", "Y2"});
            loCircle = new ListObject(new String[]{"Xc", "Yc", "Radius"});
            loArc = new ListObject(new String[]{"Xc", "Yc", "Xb", "Yb", "Angle"});

            dJD1 = new JSet1Dialog();
            dJD2 = new JSet2Dialog();
        }

        // Each branch fills the dialog from genPoint, then loops. Cancel leaves genPoint as it
        // was, a parse error shows a message and reopens the dialog, and valid input writes
        // genPoint and marks the shape ready.
        switch (iGenShape) {
            case LINE:
                loLine.val = new String[]{"" + genPoint[0].x, "" + genPoint[0].y, "" + genPoint[1].x, "" + genPoint[1].y};
                ldLine.setup(loLine);
                while (true) {
                    ldLine.runDialog();
                    if (!ldLine.resultOkay())
                        break;
                    ldLine.read(loLine);
                    try {
                        float x1 = Convert.getFloatExcept(loLine.val[0]);
                        float y1 = Convert.getFloatExcept(loLine.val[1]);
                        float x2 = Convert.getFloatExcept(loLine.val[2]);
                        float y2 = Convert.getFloatExcept(loLine.val[3]);
                        genPoint[0].set(x1, y1);
                        genPoint[1].set(x2, y2);
                        genPoint[2].add(genPoint[0], genPoint[1], 0.5f, 0.5f);  // mid point
                        updateReady(true);
                        break;
                    } catch (NumberFormatException nfe) {
                        Ui.messageDialog("Error", "Error in parsing - Try again.");
                    }
                }
                break;
            case CIRCLE:
                // The radius is shown as the centre-to-rim distance, since only genPoint[1] stores
                // it.
                loCircle.val = new String[]{"" + genPoint[0].x, "" + genPoint[0].y, "" + genPoint[0].dist(genPoint[1])};
                ldCircle.setup(loCircle);
                while (true) {
                    ldCircle.runDialog();
                    if (!ldCircle.resultOkay())
                        break;
                    ldCircle.read(loCircle);
                    try {
                        float xc = Convert.getFloatExcept(loCircle.val[0]);
                        float yc = Convert.getFloatExcept(loCircle.val[1]);
                        // A negative radius is taken as its absolute value, and the rim point is
                        // placed straight to the right of the centre. Example: centre (1,2) and
                        // radius -3 give genPoint[1] = (4,2).
                        float r = Math.abs(Convert.getFloatExcept(loCircle.val[2]));
                        genPoint[0].set(xc, yc);
                        genPoint[1].set(xc + r, yc);
                        updateReady(true);
                        break;
                    } catch (NumberFormatException nfe) {
                        Ui.messageDialog("Error", "Error in parsing - Try again.");
                    }
                }
                break;
            case ARC:
                loArc.val = new String[]{"" + genPoint[0].x, "" + genPoint[0].y, "" + genPoint[1].x, "" + genPoint[1].y, "" + genArcAngle};
                ldArc.setup(loArc);
                while (true) {
                    ldArc.runDialog();
                    if (!ldArc.resultOkay())
                        break;
                    ldArc.read(loArc);
                    try {
                        float xc = Convert.getFloatExcept(loArc.val[0]);
                        float yc = Convert.getFloatExcept(loArc.val[1]);
                        float xb = Convert.getFloatExcept(loArc.val[2]);
                        float yb = Convert.getFloatExcept(loArc.val[3]);
                        // fixAngle wraps the sweep into [0,360). computeArcData then snaps start
                        // and sweep to fAngleStep when stepping is on and places the end handle
                        // genPoint[2].
                        float ang = fixAngle(Convert.getFloatExcept(loArc.val[4]));
                        genPoint[0].set(xc, yc);
                        genPoint[1].set(xb, yb);
                        genArcAngle = ang;
                        computeArcData();
                        updateReady(true);
                        break;
                    } catch (NumberFormatException nfe) {
                        Ui.messageDialog("Error", "Error in parsing - Try again.");
                    }
                }
                break;
            case JSET1:
                dJD1.setup(null);  // null means use current i/o structure
                while (true)
                {
                    dJD1.runDialog();
                    if (!dJD1.resultOkay())
                        break;
                    try {
                        // readExcept writes genPoint and the deviation fields directly and throws
                        // NumberFormatException on bad text, which is what lets the loop reopen
                        // the dialog.
                        dJD1.readExcept(null);
                        updateReady(true);
                        break;
                    } catch (NumberFormatException nfe) {
                        Ui.messageDialog("Error", "Error in parsing - Try again.");
                    }
                }
                break;
            case JSET2:
                dJD2.setup(null);  // null means use current i/o structure
                while (true)
                {
                    dJD2.runDialog();
                    if (!dJD2.resultOkay())
                        break;
                    try {
                        dJD2.readExcept(null);
                        updateReady(true);
                        break;
                    } catch (NumberFormatException nfe) {
                        Ui.messageDialog("Error", "Error in parsing - Try again.");
                    }
                }
                break;
        }

        repaintView();

    }
    /**
     * Wraps an angle in degrees into [0,360) by subtracting whole turns. Examples: -30 gives 330,
     * 725 gives 5, and 360 gives 0.
     */
    public float fixAngle(float ang) {
        ang -= (float) Math.floor(ang / 360.0f) * 360.0f;
        return ang;

    }

    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();

        if (obj == bClear)
        {
            clearReady();
        }
        else if (obj == bInput)
        {
            inputShape();
        }
        else if (obj == bJDelete) {
            Ui.messageDialog("Notice", "There's no visual feedback for this command, but it has been added to the command record.");
        }
        else if (obj == bSettings)
        {
            // The settings dialog is built once; its setup and read methods show fAngleStep and
            // write it back.
            if (null == csd)
                csd = new CrackSettingDialog();
            csd.runDialog(null);
        }
        else if (obj == bGenerate) {
            // Generate needs a pending shape, except in Polygroup mode. POLYGROUP has no case in
            // the switch, so for it only clearReady runs.
            if (!genReady && !rbPolygroup.isSelected())
                return;
            switch (iGenShape)
            {
                case LINE:
                    addItem(new EditCrackSegment(genPoint[0], genPoint[1], null));
                    break;
                case CIRCLE:
                    // The circle radius is the centre-to-rim distance, and the segment count comes
                    // from the Arc segments box.
                    addItem(new EditCrackCircle(genPoint[0], genPoint[0].dist(genPoint[1]), Convert.getInt(ibSegs.tf.getText()), null));
                    break;
                case ARC:
                    addItem(new EditCrackArc(genPoint[0], genPoint[1], genArcAngle, Convert.getInt(ibSegs.tf.getText()), null));
                    break;
                case JSET1:
                    addItem(makeJSet1());
                    break;
                case JSET2:
                    addItem(makeJSet2());
                    break;
            }
            // After an item is added the sketch is cleared, which also unlocks the mode and shape
            // buttons through updateReady(false).
            clearReady();
        }
        else if (obj == rbLine || obj == rbCircle || obj == rbArc || obj == rbJSet1 || obj == rbJSet2 || obj == rbPolygroup) {
            // The shape changes only if a pending shape is discarded or none exists; otherwise
            // verifyToolClear has already restored the previous radio button.
            if (verifyToolClear()) {
                if (obj == rbLine)
                    iGenShape = LINE;
                else if (obj == rbCircle)
                    iGenShape = CIRCLE;
                else if (obj == rbArc)
                    iGenShape = ARC;
                else if (obj == rbPolygroup)
                    iGenShape = POLYGROUP;
                else if (obj == rbJSet1)
                    iGenShape = JSET1;
                else if (obj == rbJSet2)
                    iGenShape = JSET2;
                // A JRadioButton's action command defaults to its text, which equals the card
                // names, so the same string both records oldstate and picks the parameter card.
                oldstate = e.getActionCommand();
                getVFPane5().resetMouseTool();
                updateToolStatus();
                selectShape(oldstate);
                if (obj == rbPolygroup)
                    resetPolygroupSelection();
                updateEnabled();
                repaintView();
            }
        }
        else if (obj == rbAdd || obj == rbEdit || obj == rbDelete) {
            // A mode change only refreshes the status text and the enabled controls; the pending
            // shape and iGenShape are left as they are.
            updateToolStatus();
            updateEnabled();
        }

    }

    /**
     * Spacing is the origin-to-slot-2 length and trace is the origin-to-slot-3 length. The
     * direction runs from the origin to the angle handle and is treated as degrees, since fixAngle
     * wraps on 360. With a step of 15, 37 degrees rounds to 30. JSET1 passes zero gap and zero gap
     * deviation.
     */
    public EditCrackJSet makeJSet1()
    {
        EditCrackJSet rj;
        float vlen = genPoint[0].dist(genPoint[2]);
        float ang = genPoint[0].angleWith(genPoint[1]);
        ang = fixAngle(ang);
        if (fAngleStep > 0.0f)
            ang = Math.round(ang / fAngleStep) * fAngleStep;
        float tlen = genPoint[0].dist(genPoint[3]);
        rj = new EditCrackJSet(genPoint[0], ang, genJSetDAngle, tlen, genJSetDTrace, 0.0f, 0.0f, vlen, genJSetDSpace, genRandomFlag, genRandomSeed, null);
        return rj;
    }

    /**
     * Same as makeJSet1, except that the gap length is the distance from the trace end (slot 3) to
     * slot 4 and genJSetDGap is passed as its deviation.
     */
    public EditCrackJSet makeJSet2()
    {
        EditCrackJSet rj;
        float vlen = genPoint[0].dist(genPoint[2]);
        float ang = genPoint[0].angleWith(genPoint[1]);
        ang = fixAngle(ang);
        if (fAngleStep > 0.0f)
            ang = Math.round(ang / fAngleStep) * fAngleStep;
        float tlen = genPoint[0].dist(genPoint[3]);
        float glen = genPoint[3].dist(genPoint[4]);
        rj = new EditCrackJSet(genPoint[0], ang, genJSetDAngle, tlen, genJSetDTrace, glen, genJSetDGap, vlen, genJSetDSpace, genRandomFlag, genRandomSeed, null);
        return rj;
    }

    /**
     * While a shape is pending the mode and shape radio buttons are disabled, so the user has to
     * Generate or Clear first. Clear, Input, Generate and the shape buttons work only in Add mode.
     * Generate is also allowed in Polygroup mode without a pending shape. The segment box is live
     * only for circle and arc.
     */
    public void updateEnabled() {
        // check coordinates and update buttons
        boolean isAdding = rbAdd.isSelected();
        bClear.setEnabled(genReady && isAdding);
        bGenerate.setEnabled((genReady || rbPolygroup.isSelected()) && isAdding);
        bInput.setEnabled(isAdding);
        bJDelete.setEnabled(!genReady && isAdding);
        rbLine.setEnabled(!genReady && isAdding);
        rbCircle.setEnabled(!genReady && isAdding);
        rbArc.setEnabled(!genReady && isAdding);
        rbPolygroup.setEnabled(!genReady && isAdding);
        rbJSet1.setEnabled(!genReady && isAdding);
        rbJSet2.setEnabled(!genReady && isAdding);
        rbAdd.setEnabled(!genReady);
        rbEdit.setEnabled(!genReady);
        rbDelete.setEnabled(!genReady);
        ibSegs.setEnabled(rbCircle.isSelected() || rbArc.isSelected());
    }
    public void updateToolStatus() {
        // Sets a hint for the current mode and shape. In Add mode with Polygroup selected no hint
        // is set, so the previous status text stays.
        if (rbAdd.isSelected())
        {
            if (rbLine.isSelected())
                Manager.setStatus("Press mouse for start line, release on end line.");
            else if (rbCircle.isSelected())
                Manager.setStatus("Press mouse for center, release on radius.");
            else if (rbArc.isSelected())
                Manager.setStatus("Press mouse for center, release on radius.");
            else if (rbJSet1.isSelected())
                Manager.setStatus("Press mouse for center, drag for angle direction.");
            else if (rbJSet2.isSelected())
                Manager.setStatus("Press mouse for center, drag for angle direction.");

        }
        else if (rbEdit.isSelected())
        {
            Manager.setStatus("Click mouse to select highlighted element to edit.");
        }
        else if (rbDelete.isSelected())
        {
            Manager.setStatus("Click mouse to select highlighted element to delete.");
        }
    }

    /**
     * Single point where readiness is set and cleared: clearing also drops start and finish, and
     * each call refreshes the enabled controls.
     */
    public void updateReady(boolean flag) {
        genReady = flag;
        if (!flag) {
             start = null;
             finish = null;
        }
        updateEnabled();
    }

    // find the index of the point within a given pixel range.
    // return -1 if none are close enough.
    public int mouseFindPoint(int npoints, MouseEvent me) {
        // Hit test in screen pixels using the larger of the horizontal and vertical offsets, so
        // the catch area is a square around each handle, and the offset must be strictly below the
        // marker box size. Example: with marker size 4, a handle 3 px right of and 1 px below the
        // mouse gives 3, a hit. Ties keep the lower index.
        IVect iv = new IVect(me.getX(),me.getY()), ivtemp = new IVect();
        int min = ViewPane.giMarkerBoxSize.getInt(), i, mindex = -1, hypo;
        for (i = 0; i < npoints; ++i) {
            getViewport().realToPort(genPoint[i], ivtemp);
            hypo = Math.max(Math.abs(ivtemp.x - iv.x), Math.abs(ivtemp.y - iv.y));
            if (hypo < min) {
                min = hypo;
                mindex = i;
            }
        }
        return mindex;
    }

    public void genShapeUpdatePoint(RVect r) {
        switch (iGenShape) {
            case LINE:
                // Dragging the midpoint translates the whole line by the midpoint's offset; for
                // example, midpoint (1,1) dragged to (3,2) adds (2,1) to both ends. Dragging an
                // end first refreshes the midpoint from the ends as they stood, then moves that
                // end.
                if (movePoint == 2) {
                    genPoint[0].x += r.x - genPoint[2].x;
                    genPoint[0].y += r.y - genPoint[2].y;
                    genPoint[1].x += r.x - genPoint[2].x;
                    genPoint[1].y += r.y - genPoint[2].y;
                } else {
                    genPoint[2].add(genPoint[0], genPoint[1], 0.5f, 0.5f);
                }
                genPoint[movePoint].set(r);
                break;
            case CIRCLE:
            case ARC:
                // Moving the centre carries the rim point along, so the radius is kept. For an
                // arc, moving the end handle sets the sweep to its angle from the centre minus the
                // start angle, wrapped and, when stepping, rounded to fAngleStep.
                if (movePoint == 0) {
                    genPoint[1].x += r.x - genPoint[0].x;
                    genPoint[1].y += r.y - genPoint[0].y;
                }
                else if (movePoint == 2  &&  iGenShape == ARC)
                {
                    genArcAngle = genPoint[0].angleWith(r) - genArcAngleStart;
                    genArcAngle = fixAngle(genArcAngle);
                    if (fAngleStep > 0.0f)
                        genArcAngle = Math.round(genArcAngle / fAngleStep) * fAngleStep;
                }
                genPoint[movePoint].set(r);
                break;
            case JSET1:
            case JSET2:
                // Moving the origin shifts all four other slots by the same offset, so angle,
                // spacing, trace and gap stay as they were.
                if (movePoint == 0) {
                    float dox = r.x - genPoint[0].x;
                    float doy = r.y - genPoint[0].y;
                    for (int j = 1; j < 5; ++j) {
                        genPoint[j].x += dox;
                        genPoint[j].y += doy;
                    }
                    genPoint[0].set(r);
                    Manager.setStatus("Origin at " + genPoint[0]);
                    break;
                }
                else if (movePoint == 1) {
                    // moving the angle displacement point
                    genPoint[1].set(r);
                    // The handle's direction is converted to degrees so it can be rounded to the
                    // step, then converted back to radians. genShapeUpdateJSetAngle rebuilds slots
                    // 2 to 4 at that angle and moves the handle back to the trace midpoint.
                    float ang = (float) (getJSetAngle() * 180.0f / Math.PI);
                    if (fAngleStep > 0.0f)
                        ang = Math.round(ang / fAngleStep) * fAngleStep;
                    genShapeUpdateJSetAngle((float) (ang * Math.PI / 180.0f));  // moving the point doesn't imply what you want to do with the other points.
                    Manager.setStatus("Joint-angle=" + ang);
                    break;
                }
                else if (movePoint == 2) {
                    float vlen = genPoint[0].dist(genPoint[2]);
                    float tlen = genPoint[0].dist(genPoint[3]);
                    // The new spacing is read from r through dotdiff along the origin-to-slot-2
                    // direction, divided by vlen, and floored at 1% of the trace length so the
                    // spacing tip does not collapse onto the origin.
                    float dist = (r.dotdiff(genPoint[2], genPoint[0]) - genPoint[0].dotdiff(genPoint[2], genPoint[0])) / vlen;
                    if (dist < tlen * 0.01f)
                        dist = tlen * 0.01f;
                    genShapeUpdateJSetSpacing(dist);
                    Manager.setStatus("Spacing=" + dist);
                    break;
                }
                else if (movePoint == 3) {
                    float vlen = genPoint[0].dist(genPoint[2]);
                    float tlen = genPoint[0].dist(genPoint[3]);
                    // The trace length is measured the same way along the origin-to-slot-3
                    // direction and floored at 1% of the spacing length.
                    float dist = (r.dotdiff(genPoint[3], genPoint[0]) - genPoint[0].dotdiff(genPoint[3], genPoint[0])) / tlen;
                    if (dist <= vlen * 0.01f)
                        dist = vlen * 0.01f;
                    genShapeUpdateJSetTrace(dist);
                    Manager.setStatus("Trace=" + dist);
                    break;
                }
                else if (movePoint == 4) {
                    float tlen = genPoint[0].dist(genPoint[3]);
                    // The gap is the length along the trace direction beyond the trace end: the
                    // projected length minus tlen, floored at 1% of tlen.
                    float glen = (r.dotdiff(genPoint[3], genPoint[0]) - genPoint[0].dotdiff(genPoint[3], genPoint[0])) / tlen;
                    glen -= tlen;
                    if (glen < tlen * 0.01f)
                        glen = tlen * 0.01f;
                    genShapeUpdateJSetGap(glen);
                    Manager.setStatus("Gap=" + glen);
                    break;
                }
                break;
        }
    }
    /**
     * Returns the angle in radians of the vector from the origin to the angle handle. If the two
     * slots coincide, vlen is 0 and both float divisions give NaN.
     */
    public float getJSetAngle()
    {
        float vlen = genPoint[0].dist(genPoint[1]);
        float cz = (genPoint[1].x - genPoint[0].x) / vlen;
        float sz = (genPoint[1].y - genPoint[0].y) / vlen;
        return (float) Math.atan2(sz, cz);
    }
    public float getJSetAngleInDegrees()
    {
        return (float) (180.0f * getJSetAngle() / Math.PI);
    }
    public void genShapeUpdateJSetAngle(float ang)  // input: ang is in radians
    {
            float cz = (float) Math.cos(ang);
            float sz = (float) Math.sin(ang);
            float vlen = genPoint[0].dist(genPoint[2]);
            float tlen = genPoint[0].dist(genPoint[3]);
            float glen = genPoint[3].dist(genPoint[4]);

            // Rebuilds slots 2 to 4 around the origin while keeping their lengths: the trace runs
            // along (cos, sin) and the spacing tip along the perpendicular (-sin, cos). Example:
            // origin (0,0), angle 0, spacing 2, trace 3 and gap 1 give slot 2 (0,2), slot 3 (3,0),
            // slot 4 (4,0) and handle (1.5,0).
            genPoint[2].set(genPoint[0].x - vlen * sz, genPoint[0].y + vlen * cz);
            genPoint[3].set(genPoint[0].x + tlen * cz, genPoint[0].y + tlen * sz);
            genPoint[4].set(genPoint[0].x + (tlen + glen) * cz, genPoint[0].y + (tlen + glen) * sz);
            genPoint[1].add(genPoint[0], genPoint[3], 0.5f, 0.5f);  // update control point
    }
    public void genShapeUpdateJSetSpacing(float dist)
    {
        // Non-positive lengths are ignored. Otherwise slot 2 is scaled along its line from the
        // origin; for example, spacing 2 and dist 5 give ratio 2.5, which puts the tip 5 from the
        // origin.
        if (dist <= 0.0f)
            return;
        float vlen = genPoint[0].dist(genPoint[2]);
        float ratio = dist / vlen;
        if (ratio < 0.001f)  // the display fails if the vector goes to zero...
            ratio = 0.001f;
        genPoint[2].add(genPoint[0], genPoint[2], 1.0f - ratio, ratio);
        genPoint[1].add(genPoint[0], genPoint[3], 0.5f, 0.5f);  // update control point
    }
    public void genShapeUpdateJSetTrace(float dist)
    {
        // Non-positive input is ignored. Slot 3 is scaled to the new trace length, then slot 4 is
        // placed 1 + glen/dist trace lengths out so the gap keeps its length. Example: trace 3,
        // gap 1 and dist 6 put slot 3 at 6 and slot 4 at 7.
        if (dist <= 0.0f)
            return;
        float tlen = genPoint[0].dist(genPoint[3]);
        float glen = genPoint[3].dist(genPoint[4]);

        float ratio = dist / tlen;
        genPoint[3].add(genPoint[0], genPoint[3], 1.0f - ratio, ratio);
        ratio = 1.0f + glen / dist;
        genPoint[4].add(genPoint[0], genPoint[3], 1.0f - ratio, ratio);
        genPoint[1].add(genPoint[0], genPoint[3], 0.5f, 0.5f);  // update control point
    }
    public void genShapeUpdateJSetGap(float dist)
    {
        // Non-positive input is ignored. Slot 4 is put dist beyond the trace end along the trace
        // direction; for example, trace 3 and dist 2 give ratio 5/3, which puts slot 4 at 5 from
        // the origin.
        if (dist <= 0.0f)
            return;
        float tlen = genPoint[0].dist(genPoint[3]);
        float ratio = 1.0f + dist / tlen;
        genPoint[4].add(genPoint[0], genPoint[3], 1.0f - ratio, ratio);
    }
    public void genShapeMovePoint(MouseEvent me) {
        // Does nothing unless a press found a handle; otherwise the mouse point is snapped before
        // it updates the shape.
        if (movePoint < 0)
            return;
        RVect r0 = getVFPane5().mouseToReal(me);
        doSnapper(r0, me);
        genShapeUpdatePoint(r0);
    }
    public void doSnapper(RVect conpoint, MouseEvent me) {
        // Holding Ctrl snaps to the nearest point of a crack item in the batch; without Ctrl, the
        // viewport's own snapper adjusts the point.
        if ((me.getModifiers() & InputEvent.CTRL_MASK) != 0) {
            this.snapPoint(conpoint);
        } else {
            getViewport().snapper(conpoint);
        }
    }

    // Function: snapPoint
    // Snap the point to any snappable data points
    public float snapPoint(RVect v)
    {
	// v is overwritten in every case. When no crack item exists, findSnapPoint returns 1.0e19 and
	// leaves vtemp as constructed. That value exceeds maxSnap, so the returned distance is capped
	// at 1.0e9 and v takes vtemp.
	float min;
	RVect snappoint = new RVect(),  vtemp = new RVect();

	min=findSnapPoint(v, vtemp);

	if (min<1.0e18f)
	    snappoint.set(vtemp);
	float maxSnap = 1.0e9f;
	if (maxSnap<min)
	{
	    min=maxSnap;
	    snappoint.set(vtemp);
	}
	v.set(snappoint);
	return min;
    }

    /**
     * Returns the crack item whose findDistance to mp is smallest, with no distance limit, or null
     * when the batch holds no crack item; ties keep the earlier item.
     */
    public EditCrackItem findNearestShape(RVect mp)
    {
        float min = 1.0e19f, hypo;
        EditCrackItem cc = null;

        for (int i = 0; i < Manager.getBatch().getListSize(); ++i) {
            Object lo = Manager.getBatch().getLine(i);

            if (!(lo instanceof EditCrackItem))
                continue;

            EditCrackItem lp = (EditCrackItem) lo;
            hypo = lp.findDistance(mp);
            if (hypo < min) {
                min = hypo;
                cc = lp;
            }
        }
        return cc;
    }
    /**
     * Keeps the radius from the centre to slot 1 and derives the end handle, slot 2, from start
     * angle plus sweep. With stepping on, start and sweep are floored to the step and slot 1 is
     * rotated onto the floored start. Example: centre (0,0), slot 1 (10,0) and sweep 90 put slot 2
     * near (0,10); with step 15, a start of 37 moves slot 1 to 30 degrees.
     */
    public void computeArcData()
    {
        // rotate genPoint[1] to match angle input if there is one
        float vlen = genPoint[0].dist(genPoint[1]);
        genArcAngleStart = genPoint[0].angleWith(genPoint[1]);
        if (fAngleStep > 0.0f)
        {
            genArcAngleStart = (float) (Math.floor(genArcAngleStart / fAngleStep) * fAngleStep);
            // Dividing by 57.29577951308232, the number of degrees in a radian, turns the degree
            // angles into the radians that Math.cos and Math.sin expect.
            genPoint[1].x = genPoint[0].x + vlen * (float) (Math.cos(genArcAngleStart / 57.29577951308232));
            genPoint[1].y = genPoint[0].y + vlen * (float) (Math.sin(genArcAngleStart / 57.29577951308232));
            genArcAngle = (float) (Math.floor(genArcAngle / fAngleStep) * fAngleStep);
        }
        float ang = genArcAngleStart + genArcAngle;
        genPoint[2].x = genPoint[0].x + vlen * (float) (Math.cos(ang / 57.29577951308232));
        genPoint[2].y = genPoint[0].y + vlen * (float) (Math.sin(ang / 57.29577951308232));
    }
    /**
     * Routes presses by the selected mode button; with none selected the press is not consumed.
     */
    public boolean mousePressed2(MouseEvent me) {
        if (rbAdd.isSelected())
            return mousePressedAdd(me);
        if (rbDelete.isSelected())
            return mousePressedDelete(me);
        if (rbEdit.isSelected())
            return mousePressedEdit(me);
        return false;
    }
    public boolean mouseClicked2(MouseEvent me)
    {
        return false;
    }

    public boolean mousePressedDelete(MouseEvent me) {
       return false;
    }
    public boolean mousePressedEdit(MouseEvent me) {
        // An Edit press marks the tool ready. mouseReleasedEdit then either loads the highlighted
        // item or, with nothing highlighted, clears readiness again.
        updateReady(true);
        return false;
    }
    public boolean mousePressedAdd(MouseEvent me) {
        // Presses are handled only while the viewport reports mouse tool 0.
        int state = getViewport().getMouseTool();
        if (state != 0) {
            return false;
        }

        // A right-button press asks for numeric entry for the handle it hit instead of dragging;
        // it never starts a new shape.
        boolean useDialog = (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
        if (rbPolygroup.isSelected()) {
            repaintView();
            return true;
        }
        else if (rbLine.isSelected()) {
            if (genReady) {
                Graphics g = getVFPane5().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    // Line handles are the two ends and the midpoint. A press away from all three
                    // starts nothing, and the method ends by returning false.
                    movePoint = mouseFindPoint(3, me);
                    if (movePoint >= 0) {
                        if (useDialog)
                        {
                            RVect r = new RVect(genPoint[movePoint]);

                            if (!Ui.editRVectDialog("Line Vertex #" + movePoint, me.getX(), me.getY(), r, null)   )
                                return true;
                            // Editing the midpoint numerically shifts both ends by the offset
                            // between the entered point and the current midpoint.
                            // genShapeUpdatePoint then sees a zero offset because slot 2 already
                            // equals r.
                            if (movePoint == 2)
                            {

                                RVect rel = new RVect();
                                rel.add(r, genPoint[2], 1.0f, -1.0f);
                                for (int i = 0; i < 2; ++i)
                                    genPoint[i].add(genPoint[i], rel, 1.0f, 1.0f);
                                genPoint[2].set(r);
                            }
                            genShapeUpdatePoint(r);
                            repaintView();
                            return true;
                        }
                        else
                        {
                            // XOR pattern: the first call erases the shape as drawn, the move
                            // updates genPoint, and the second call draws the shape at its new
                            // place.
                            drawTools(g);
                            genShapeMovePoint(me);
                            drawTools(g);
                            return true;
                        }
                    }
                }
                finally {
                    g.dispose();
                }
            } else if (!useDialog) {
                // Starts a new line with all three slots at the snapped press point, and movePoint
                // 1 makes the following drag move the end. Fresh RVect objects are stored, so no
                // slot stays shared with vectors that an Edit load put there.
                RVect v = getVFPane5().mouseToReal(me);
                iGenShape = LINE;
                movePoint = 1;
                updateReady(true);
                doSnapper(v, me);
                for (int i=0; i < 3; ++i)
                    genPoint[i] = new RVect(v);
                Graphics g = getVFPane5().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    drawTools(g);
                }
                finally {
                    g.dispose();
                }
            }
        } else if (rbCircle.isSelected()) {
            if (genReady) {
                Graphics g = getVFPane5().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    // A circle exposes only the centre and rim handles.
                    movePoint = mouseFindPoint(2, me);
                    if (movePoint >= 0)
                    {
                        if (useDialog)
                        {
                            RVect r = new RVect(genPoint[movePoint]);
                            switch (movePoint) {
                                case 0:
                                    if (Ui.editRVectDialog("Circle center", me.getX(), me.getY(), r, null)   ) {
                                        drawTools(g);
                                        genShapeUpdatePoint(r);
                                    } else {
                                        return true;
                                    }
                                    break;
                                case 1:
                                    float vlen = genPoint[0].dist(genPoint[1]);
                                    float newlen = Ui.editFloatDialog("Input:", "Circle Radius", me.getX(), me.getY(), vlen, null);
                                    // An unchanged radius counts as no edit and nothing is
                                    // redrawn; otherwise the rim point is put at the centre plus
                                    // the new radius along +x.
                                    if (vlen == newlen) {
                                        return true;
                                    }
                                    drawTools(g);
                                    genPoint[1].x = genPoint[0].x + newlen;
                                    genPoint[1].y = genPoint[0].y;
                                    break;
                                default:
                                    break;
                            }
                            repaintView();
                        }
                        else
                        {
                            drawTools(g);
                            genShapeMovePoint(me);
                            drawTools(g);
                        }
                        return true;
                    }
                }
                finally {
                    g.dispose();
                }
            } else if (!useDialog) {
                // A new circle starts with centre and rim at the press point, and the drag pulls
                // out the radius. A release without movement drops the shape in mouseReleasedAdd.
                RVect v = getVFPane5().mouseToReal(me);
                iGenShape = CIRCLE;
                movePoint = 1;
                updateReady(true);
                doSnapper(v, me);
                for (int i=0; i < 3; ++i)
                    genPoint[i] = new RVect(v);
                Graphics g = getVFPane5().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    drawTools(g);
                }
                finally {
                    g.dispose();
                }
                return true;
            }
        } else if (rbArc.isSelected()) {
            if (genReady) {
                Graphics g = getVFPane5().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    // All three arc handles can be hit. After a numeric edit, computeArcData
                    // re-derives slot 2 and applies stepping.
                    movePoint = mouseFindPoint(3, me);
                    if (movePoint >= 0)
                    {
                        if (useDialog)
                        {
                            RVect r = new RVect(genPoint[movePoint]);

                            if (Ui.editRVectDialog("Arc Vertex #" + movePoint, me.getX(), me.getY(), r, null)   ) {
                                drawTools(g);
                                genShapeUpdatePoint(r);
                                computeArcData();
                                repaintView();
                            } else {
                                return true;
                            }
                        }
                        else
                        {
                            drawTools(g);
                            genShapeMovePoint(me);
                        }
                        drawTools(g);
                        return true;
                    }
                }
                finally {
                    g.dispose();
                }

            } else if (!useDialog) {
                RVect v = getVFPane5().mouseToReal(me);
                iGenShape = ARC;
                movePoint = 1;
                updateReady(true);
                // A new arc gets a 90-degree sweep. All slots start at the press point, so
                // computeArcData sees a zero radius and slot 2 stays on the centre until the drag
                // moves slot 1.
                genArcAngle = 90.0f;
                doSnapper(v, me);
                for (int i=0; i < 3; ++i)
                    genPoint[i] = new RVect(v);
                computeArcData();
                Graphics g = getVFPane5().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    drawTools(g);
                }
                finally {
                    g.dispose();
                }
                return true;
            }
        } 
        else if (rbJSet1.isSelected() || rbJSet2.isSelected())
        {
            if (genReady)
            {
                Graphics g = getVFPane5().getGraphics();
                try
                {
                    getViewport().setGraphics(g);
                    // Joint-set hit testing covers four handles, or five for JSET2 to include the
                    // gap end.
                    int npoints = 4;
                    if (iGenShape == JSET2)
                        npoints = 5;
                    movePoint = mouseFindPoint(npoints, me);
                    if (movePoint >= 0)
                    {
                        if (useDialog)
                        {
                            RVect r = new RVect(genPoint[movePoint]);
                            switch (movePoint) {
                                case 0:
                                    if (Ui.editRVectDialog("Joint-set origin" + movePoint, me.getX(), me.getY(), r, null)   ) {
                                        genShapeUpdatePoint(r);
                                    } else {
                                        return true;
                                    }
                                    break;
                                case 1:
                                    // The dialog works in degrees, and the angle is converted to
                                    // radians before slots 2 to 4 are rebuilt. Length edits go
                                    // through the update methods, which ignore non-positive
                                    // values.
                                    float ang = getJSetAngleInDegrees();
                                    ang = Ui.editFloatDialog("Joint-set angle", "Angle [Deg]", me.getX(), me.getY(), ang, null);
                                    ang = (float) (ang * Math.PI / 180.0f);
                                    genShapeUpdateJSetAngle(ang);
                                    break;
                                case 2:
                                    float vlen = genPoint[0].dist(genPoint[2]);
                                    vlen = Ui.editFloatDialog("Joint-set spacing distance", "Length", me.getX(), me.getY(), vlen, null);
                                    genShapeUpdateJSetSpacing(vlen);
                                    break;
                                case 3:
                                    float tlen = genPoint[0].dist(genPoint[3]);
                                    tlen = Ui.editFloatDialog("Joint-set trace length", "Length", me.getX(), me.getY(), tlen, null);
                                    genShapeUpdateJSetTrace(tlen);
                                    break;
                                case 4:
                                    float glen = genPoint[3].dist(genPoint[4]);
                                    glen = Ui.editFloatDialog("Joint-set gap length", "Length", me.getX(), me.getY(), glen, null);
                                    genShapeUpdateJSetGap(glen);
                                    break;
                            }
                            repaintView();
                        }
                        else
                        {
                            drawTools(g);
                            genShapeMovePoint(me);
                            drawTools(g);
                        }
                        return true;
                    }
                }
                finally {
                       g.dispose();
                }
            }

           else if (!useDialog)  // first point down
            {
                RVect v = getVFPane5().mouseToReal(me);
                if (rbJSet1.isSelected())
                    iGenShape = JSET1;
                else
                    iGenShape = JSET2;
                movePoint = 1;
                updateReady(true);
                doSnapper(v, me);
                for (int i=0; i < 5; ++i)
                    genPoint[i] = new RVect(v);
                // Default geometry is sized from 50 screen pixels, so it has the same screen size
                // at any zoom. If 50 pixels were 1 unit, origin (0,0) would give spacing tip
                // (0,1), trace end (2,0) and gap end (4,0), that is spacing 1, trace 2 and gap 2,
                // with the angle handle at (0.5,0). movePoint 1 makes the following drag set the
                // angle.
                float dxy = getViewport().deltaPortToReal(50.0f); // default size: 50 pixels in real units
                genPoint[1].x += dxy / 2.0f;
                genPoint[2].y += dxy;
                genPoint[3].x += 2.0f * dxy;
                genPoint[4].x += 4.0f * dxy;
                Graphics g = getVFPane5().getGraphics();
                try {
                    getViewport().setGraphics(g);
                    drawTools(g);
                }
                finally {
                    g.dispose();
                }
                return true;
            }
        }
        return false;
    }
    public void mouseExited(MouseEvent me) {
        // Leaving the pane erases any XOR highlight and clears ciSelected, so a later release in
        // Delete or Edit mode finds nothing selected.
        drawNewSelection(null);
        repaintView();
    }
    public void mouseEntered(MouseEvent me) {
        highlight(me);
    }
    public void mouseMoved(MouseEvent me) {
        highlight(me);
    }
    // The stage framework calls only the *2 forms.
    public boolean mouseExited2(MouseEvent me) { mouseExited(me); return false; }
    public boolean mouseEntered2(MouseEvent me) { mouseEntered(me); return false; }
    public boolean mouseMoved2(MouseEvent me) { mouseMoved(me); return false; }
    public void highlight(MouseEvent me)
    {
        // Delete and Edit modes highlight the nearest crack item; Add mode highlights only when
        // Polygroup is selected.
        if (rbDelete.isSelected() || rbEdit.isSelected())
        {
            mouseMovedHighlight(me);
        }
        else if (rbAdd.isSelected())
        {
            if (rbPolygroup.isSelected())
                mouseMovedPolygroupHighlight(me);
        }
    }

    /**
     * The item currently drawn highlighted in XOR. It has to match what is on screen, because
     * drawNewSelection erases it by drawing it again. Delete and Edit releases act on it.
     */
    EditCrackItem ciSelected;
    GeoLayer layerSelected;

    public void mouseMovedHighlight(MouseEvent me) {

        // Converts the mouse pixel to real coordinates and highlights the nearest crack.
        // findNearestShape has no distance limit, so some item is highlighted whenever the batch
        // holds any.
        IVect mv = new IVect(me.getX(), me.getY());
        RVect p = new RVect();
        getViewport().portToReal(mv, p);

        drawNewSelection(findNearestShape(p));
    }
    public void drawNewSelection(EditCrackItem ciNew) {
        // Drawing the same item again would erase it, so an unchanged selection is left alone.
        // Otherwise the old item is drawn again in XOR to erase it, and the new one is drawn to
        // highlight it.
        if (ciNew == ciSelected)
            return;
        Graphics g = getVFPane5().getGraphics();
        try {
            getViewport().setGraphics(g);
            g.setXORMode(getVFPane5().getBackgroundColor());
            if (ciSelected != null)
                ciSelected.drawAllFull(getViewport());
            ciSelected = ciNew;
            if (ciSelected != null)
                ciSelected.drawAllFull(getViewport());
            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }
    public void mouseMovedPolygroupHighlight(MouseEvent me) {

        IVect mv = new IVect(me.getX(), me.getY());
        RVect p = new RVect();
        getViewport().portToReal(mv, p);

        GeoLayer laynew;
        float f = getViewport().deltaPortToReal(getVFPane5().giMarkerBoxSize.getInt());  

        laynew = null;

        System.out.println("Find polyline group near "+p+" = "+laynew);
        drawNewPolygroupSelection(laynew);
    }

    public void drawNewPolygroupSelection(GeoLayer layernew) {
        if (layernew == layerSelected)
            return;
        Graphics g = getVFPane5().getGraphics();
        try {
            getViewport().setGraphics(g);
            g.setXORMode(getVFPane5().getBackgroundColor());
            layerSelected = layernew;
            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }
    /**
     * Drags are routed by mode in the same way as presses; Delete and Edit drags do nothing.
     */
    public boolean mouseDragged2(MouseEvent me) {
        if (rbAdd.isSelected())
            return mouseDraggedAdd(me);
        if (rbDelete.isSelected())
            return mouseDraggedDelete(me);
        if (rbEdit.isSelected())
            return mouseDraggedEdit(me);
        return false;
    }

    public boolean mouseDraggedDelete(MouseEvent me) {
        return false;
    }
    public boolean mouseDraggedEdit(MouseEvent me) {
        return false;
    }
    /**
     * Each shape moves only the handle chosen at press time, and only while a shape is pending,
     * using the erase, move and redraw XOR pattern.
     */
    public boolean mouseDraggedAdd(MouseEvent me) {
        boolean useDialog = (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
        switch(iGenShape)
        {
            case LINE:
                if(movePoint < 0)
                    return false;
                if(genReady) {
                    Graphics g = getVFPane5().getGraphics();
                    try {
                        getViewport().setGraphics(g);
                        drawTools(g);
                        genShapeMovePoint(me);
                        drawTools(g);
                    }
                    finally {
                        g.dispose();
                    }
                }
                break;
            case CIRCLE:
                if(movePoint < 0)
                    return false;
                if(genReady) {
                    Graphics g = getVFPane5().getGraphics();
                    try {
                        getViewport().setGraphics(g);
                        drawTools(g);
                        genShapeMovePoint(me);
                        drawTools(g);
                    }
                    finally {
                        g.dispose();
                    }
               }
                break;
            case ARC:
                if(movePoint < 0)
                    return false;
                if(genReady) {
                    Graphics g = getVFPane5().getGraphics();
                    try {
                        getViewport().setGraphics(g);
                        drawTools(g);
                        genShapeMovePoint(me);
                        // Arc drags also re-derive the end handle and stepping from the moved
                        // handles, and report centre, start angle and sweep in the status line.
                        computeArcData();                               
                        Manager.setStatus("Center=" + genPoint[0] + " angle=" + genArcAngleStart + " arclength="+genArcAngle);
                        drawTools(g);
                    }
                    finally {
                        g.dispose();
                    }
                }
                break;

            case JSET1:
            case JSET2:
                if (movePoint < 0)
                    return false;

                if(genReady) {
                    Graphics g = getVFPane5().getGraphics();
                    try {
                        getViewport().setGraphics(g);
                        drawTools(g);
                        genShapeMovePoint(me);
                        drawTools(g);
                    }
                    finally {
                        g.dispose();
                    }
                }
            // Joint-set drags report the event as handled even when nothing is pending; the other
            // shapes fall through to false.
            return true;
        }
        return false;
    }
    public boolean mouseReleased2(MouseEvent me)
    {
            if (rbAdd.isSelected())
                mouseReleasedAdd(me);
            else if (rbDelete.isSelected())
                mouseReleasedDelete(me);
            else if (rbEdit.isSelected())
                mouseReleasedEdit(me);
        // The status hint is refreshed after every release, and the event is always reported as
        // handled.
        updateToolStatus();
        return true;
    }
    public void mouseReleasedDelete(MouseEvent me)
    {
        // Acts only on the highlighted item, which is forgotten after deletion so the next
        // highlight does not XOR-erase a removed item.
        if (ciSelected == null)
            return;
        deleteItem(getFindShapeIndex(ciSelected));
        ciSelected = null;
        repaintView();
    }
    /**
     * Finds the batch position by identity rather than equals, so the exact highlighted object is
     * matched; returns -1 when it is not in the list.
     */
    public int getFindShapeIndex(EditCrackItem cc)
    {
        DefaultListModel dlm = Manager.getBatch().getDLM();
        for (int i = 0; i < dlm.size(); ++i)
            if (dlm.elementAt(i) == cc)
                return i;
        return -1;
    }
    public void mouseReleasedEdit(MouseEvent me)
    {
        // With nothing highlighted, the readiness set by mousePressedEdit is dropped again.
        if (ciSelected == null) {
            updateReady(false);
            return;
        }
        // The item is taken out of the batch and its geometry is reloaded into genPoint for
        // reshaping in Add mode; Generate then inserts the reshaped version as a new item.
        deleteItem(getFindShapeIndex(ciSelected));
        if (ciSelected instanceof EditCrackSegment)
        {
            EditCrackSegment seg = (EditCrackSegment) ciSelected;
            // The end slots receive the segment's own vectors rather than copies, so later set
            // calls on these slots write into those objects.
            genPoint[0] = seg.a;
            genPoint[1] = seg.b;
            genPoint[2].add(genPoint[0], genPoint[1], 0.5f, 0.5f);
            // setSelected fires no ActionEvent, so the shape switch in actionPerformed does not
            // run; iGenShape is set here directly.
            rbLine.setSelected(true);
            iGenShape = LINE;
        }
        else if (ciSelected instanceof EditCrackCircle)
        {
            EditCrackCircle circ = (EditCrackCircle) ciSelected;
            genPoint[0] = circ.cent;
            genPoint[1] = new RVect(circ.cent.x + circ.rad, circ.cent.y);
            rbCircle.setSelected(true);
            iGenShape = CIRCLE;
        }
        else if (ciSelected instanceof EditCrackArc)
        {
            EditCrackArc ciA = (EditCrackArc) ciSelected;
            genPoint[0] = ciA.cent;
            genPoint[1] = ciA.start;
            float vlen = genPoint[0].dist(genPoint[1]);
            genArcAngle = ciA.ang; // degrees.  convert to rads
            float ang = (float) (genArcAngle * Math.PI / 180.0);
            // Slot 2 is first placed at the sweep angle measured from +x. computeArcData then
            // recomputes it from start angle plus sweep and applies any step.
            genPoint[2] = new RVect((float) (ciA.cent.x + vlen * Math.cos(ang)), (float) (ciA.cent.y + vlen * Math.sin(ang)));
            computeArcData();
            rbArc.setSelected(true);
            iGenShape = ARC;
        }
        else if (ciSelected instanceof EditCrackJSet)
        {
            EditCrackJSet jset = (EditCrackJSet) ciSelected;
            // The joint set's spacing, trace and gap vectors are turned back into handle positions
            // around its centre. A positive gap loads it as JSET2 and fills slot 4; otherwise it
            // loads as JSET1.
            genPoint[0] = jset.cent;
            genPoint[2] = new RVect(jset.cent.x + jset.ys.x, jset.cent.y + jset.ys.y);
            genPoint[3] = new RVect(jset.cent.x + jset.xt.x, jset.cent.y + jset.xt.y);
            genPoint[1].add(genPoint[0], genPoint[3], 0.5f, 0.5f);
            genJSetDAngle = jset.dang;
            genJSetDTrace = jset.dtrace;
            genJSetDGap = jset.dgap;
            genJSetDSpace = jset.dspace;
            genRandomFlag = jset.rflag;
            genRandomSeed = jset.rseed;
            if (jset.gap > 0.0f) {
                rbJSet2.setSelected(true);
                iGenShape = JSET2;
                genPoint[4] = new RVect(jset.cent.x + jset.xtg.x, jset.cent.y + jset.xtg.y);
            }
            else {
                rbJSet1.setSelected(true);
                iGenShape = JSET1;
            }
        }
        ciSelected=null;
        // genReady is set directly, and updateEnabled then locks the mode and shape buttons.
        // Switching to Add lets the next press grab handles.
        genReady = true;
        rbAdd.setSelected(true);
        updateEnabled();
        repaintView();
    }
    public void mouseReleasedAdd(MouseEvent me)
    {
        int state = getViewport().getMouseTool();
        if (state != 0)
            return;

        boolean useDialog = (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

        switch(iGenShape)
        {
            case LINE:
                if(!genReady)
                    break;
                // A press released without moving leaves slot 1 on slot 0, a zero-size shape, so
                // readiness is dropped. The same test guards circle, arc and joint sets, where it
                // compares the origin with the angle handle.
                if (genPoint[0].dist2(genPoint[1])==0.0f)
                    updateReady(false);
                Manager.setStatus("Use mouse to move control points.");
                repaintView();
                break;
            case CIRCLE:
                if(!genReady)
                    break;
                if (genPoint[0].dist2(genPoint[1])==0.0f)
                    updateReady(false);
                repaintView();
                Manager.setStatus("Press mouse to move control points.");
                break;
            case ARC:
                if(!genReady)
                    break;
                if (genPoint[0].dist2(genPoint[1])==0.0f)
                    updateReady(false);
                repaintView();
                Manager.setStatus("Press mouse to move control points.");
                computeArcData();
                break;

            case JSET1:
            case JSET2:
                if (!genReady)
                    break;
                if (genPoint[0].dist2(genPoint[1])==0.0f)
                    updateReady(false);
                Manager.setStatus("Use mouse to move control points.");
                repaintView();
                break;
        }
    }

    public boolean init() {
        // updateReady(false) touches the buttons built in getToolBox, so the panel must exist
        // before init runs.
        if (!super.init())
            return false;

        getVFPane5().init();
        updateReady(false);
        Manager.setStatus("Select a crack generation tool.");
        return true;
    }

    public void cancel() {}

    public void drawCracks()
    {
        // Draws the crack items at batch positions below getEditLine() rather than the full list
        // size, in whatever drawing mode the graphics currently has.
        for (int k=0; k<Manager.getBatch().getEditLine(); k++) {
            if (Manager.getBatch().getLine(k) instanceof EditCrackItem){
                ((EditCrackItem) Manager.getBatch().getLine(k)).drawAllFull(getViewport());
            }
        }
    }

    public void drawTools(Graphics g) {
        // Each call also redraws the committed cracks before the XOR shape, so the pairs of calls
        // around a move leave them visible. Handles are squares of side twice the marker size; the
        // oval marker shows the line midpoint, the circle and arc centre, and the joint-set
        // origin.
        drawCracks();
        switch (iGenShape) {
            case LINE:
                if (genReady) {
                    g.setXORMode(getVFPane5().getBackgroundColor());
                    g.setColor(ciShape.getColor());
                    getViewport().drawLine(genPoint[0], genPoint[1]);
                    IVect i = new IVect();
                    g.setColor(Viewport.ciControl.getColor());
                    int boxradius = ViewPane.giMarkerBoxSize.getInt();
                    for (int j = 0; j < 3; ++j) {
                        getViewport().realToPort(genPoint[j], i);
                        if (j==2)
                            g.drawOval(i.x - boxradius, i.y - boxradius, boxradius + boxradius, boxradius + boxradius);
                        else
                            g.drawRect(i.x - boxradius, i.y - boxradius, boxradius + boxradius, boxradius + boxradius);
                    }
                    g.setPaintMode();
                }
                break;
            case CIRCLE:
                if (genReady) {
                    g.setXORMode(getVFPane5().getBackgroundColor());
                    IVect i = new IVect();
                    float vlen = genPoint[0].dist(genPoint[1]);
                    g.setColor(ciShape.getColor());
                    getVFPane5().viewport.circle(genPoint[0], vlen);
                    g.setColor(Viewport.ciControl.getColor());
                    int boxradius = ViewPane.giMarkerBoxSize.getInt();
                    for (int j = 0; j < 2; ++j) {
                        getViewport().realToPort(genPoint[j], i);
                        if (j==0)
                            g.drawOval(i.x - boxradius, i.y - boxradius, boxradius + boxradius, boxradius + boxradius);
                        else
                            g.drawRect(i.x - boxradius, i.y - boxradius, boxradius + boxradius, boxradius + boxradius);
                    }
                    g.setPaintMode();
                }
                break;
            case ARC:
                if (genReady) {
                    g.setXORMode(getVFPane5().getBackgroundColor());
                    IVect iv = new IVect();
                    float vlen = genPoint[0].dist(genPoint[1]);
                    g.setColor(ciShape.getColor());
                    getViewport().arc(genPoint[0], vlen, genArcAngleStart, genArcAngle);
                    g.setColor(Viewport.ciControl.getColor());
                    int boxradius = ViewPane.giMarkerBoxSize.getInt();
                    for (int j = 0; j < 3; ++j) {
                        getViewport().realToPort(genPoint[j], iv);
                        if (j == 0)
                            g.drawOval(iv.x - boxradius, iv.y - boxradius, boxradius + boxradius, boxradius + boxradius);
                        else
                            g.drawRect(iv.x - boxradius, iv.y - boxradius, boxradius + boxradius, boxradius + boxradius);
                    }
                    g.setPaintMode();
                }
                break;

            case POLYGROUP:
                cbPolygroup.getSelectedItem();
                break;

            case JSET1:
            case JSET2:
                if (genReady) {
                    g.setXORMode(getVFPane5().getBackgroundColor());
                    // The joint set is previewed by building the item that makeJSet1/2 would
                    // generate and drawing it. The trace vector is then drawn once from the origin
                    // and once from the spacing tip, with gray arrows for the spacing and trace
                    // vectors.
                    EditCrackJSet ef;
                    if (iGenShape == JSET1)
                        ef = makeJSet1();
                    else
                        ef = makeJSet2();
                    ef.drawAllFull(getViewport());
                    RVect centerPoint = new RVect(genPoint[3].x - genPoint[0].x, genPoint[3].y - genPoint[0].y);
                    RVect b = new RVect();
                    b.add(genPoint[0], centerPoint, 1.0f, 1.0f);

                    RVect c = new RVect();
                    c.add(genPoint[2], centerPoint, 1.0f, 1.0f);

                    g.setColor(ciShape.getColor());
                    getViewport().drawLine(genPoint[0], b);
                    getViewport().drawLine(genPoint[2], c);
                    g.setColor(Color.gray);
                    getViewport().drawArrow(genPoint[0], genPoint[2]);
                    getViewport().drawArrow(genPoint[0], genPoint[3]);
                    IVect iv = new IVect();
                    g.setColor(Viewport.ciControl.getColor());
                    int boxradius = ViewPane.giMarkerBoxSize.getInt();
                    int npoints = 4;
                    if (iGenShape == JSET2)
                        npoints = 5;
                    for (int j = 0; j < npoints; ++j) {
                        getViewport().realToPort(genPoint[j], iv);
                        if (j == 0)
                            g.drawOval(iv.x - boxradius, iv.y - boxradius, boxradius + boxradius, boxradius + boxradius);
                        else
                            g.drawRect(iv.x - boxradius, iv.y - boxradius, boxradius + boxradius, boxradius + boxradius);
                    }
                    g.setPaintMode();
                }
                break;
        }
    }

    /**
     * Edits fAngleStep, the step used when arc and joint-set angles are snapped; choosing
     * Continuous stores 0, which turns stepping off.
     */
    class CrackSettingDialog extends SwitchDialog implements ActionListener
    {
        private JRadioButton rbAngleSmooth, rbAngleStep;
        private InputBox ibAngleStep;

        public CrackSettingDialog()
        {
            super("Settings");

            JPanel2 pStep = new JPanel2(new BorderLayout());
            pStep.add(rbAngleStep = new JRadioButton(""), "West");
            rbAngleStep.addActionListener(this);
            pStep.add(ibAngleStep = new InputBox("Step [deg]", 2, 1));
            ibAngleStep.tf.setText("1");

            JPanel2 pAngle = new JPanel2(new GridLayout(2, 1));
            pAngle.setBorder(BorderFactory.createTitledBorder("Angle Input (arc/jset)"));
            pAngle.add(rbAngleSmooth = new JRadioButton("Continuous", true));
            rbAngleSmooth.addActionListener(this);
            pAngle.add(pStep);

            new ButtonGroup2(rbAngleSmooth, rbAngleStep);

            JPanel contentPane = (JPanel) getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.add(pAngle, "Center");
            pack();
            setHelpFile("cracksettings.htm");
            finishMakingDialog();
        }

        public void updateEnabled() {
            ibAngleStep.setEnabled(rbAngleStep.isSelected());
        }

        public void actionPerformed(ActionEvent e)  {
            super.actionPerformed(e);
            updateEnabled();
        }

        /**
         * A zero or negative step shows Continuous with an empty box; otherwise the step value is
         * shown. read parses the box only when stepping is chosen and writes 0 otherwise.
         */
        public void setup(Object o) {
            if (fAngleStep <= 0.0f)
            {
                rbAngleSmooth.setSelected(true);
                ibAngleStep.tf.setText("");
            }
            else
            {
                rbAngleStep.setSelected(true);
                ibAngleStep.tf.setText("" + fAngleStep);
            }
            updateEnabled();
        }

        public void read(Object o) {
            if (rbAngleStep.isSelected())
            {
                fAngleStep = Convert.getFloat(ibAngleStep.tf.getText());
            }
            else
                fAngleStep = 0.0f;
        }
    }
    /**
     * Numeric editor for a regular joint set: setup reads genPoint, and readExcept writes genPoint
     * and the deviation fields, so the tool's state serves as both input and output.
     */
    class JSet1Dialog extends SwitchDialog implements ActionListener
    {
        InputBox ibX0, ibY0, ibAngle, ibTrace, ibSpacing, ibDAngle, ibDTrace, ibDSpacing;
        JRadioButton rbSimple;
        JRadioButton rbRandom;
        JCheckBox cbRandom;
        InputBox iRandom;

        /**
         * Builds no fields itself; JSet2Dialog uses it and lays out its own fields with an extra
         * gap row.
         */
        public JSet1Dialog(String s) {
            super(s);
        }

        public JSet1Dialog() {
            super("JSet (continuous)");

            setHelpFile("jset1.htm");
            JPanel pA1 = new JPanel2(new GridLayout(3, 1));
            pA1.add(ibAngle = new InputBox("Angle [deg]", 2, 2, 12, true));
            pA1.add(ibTrace = new InputBox("Trace length", 2, 2, 12, true));
            pA1.add(ibSpacing = new InputBox("Spacing", 2, 2, 12, true));
            JPanel pA2 = new JPanel2(new GridLayout(3, 1));
            pA2.add(ibDAngle = new InputBox(" s.d.", 2, 2, 12, true));
            pA2.add(ibDTrace = new InputBox(" s.d.", 2, 2, 12, true));
            pA2.add(ibDSpacing = new InputBox(" s.d.", 2, 2, 12, true));

            JPanel pJoint = new JPanel2(new BorderLayout());
            pJoint.setBorder(BorderFactory.createTitledBorder("joint set parameters"));
            pJoint.add(pA1, "West");
            pJoint.add(pA2, "East");

            JPanel contentPane = (JPanel) getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.add(getTopPane(), "North");
            contentPane.add(pJoint, "South");

            updateEnabled();
            setResizable(false);
            setModal(true);   // must be user dismissed.
            pack();
            finishMakingDialog();
        }

        /**
         * Shared top row with the origin fields, the None/Random choice and the seed controls;
         * JSet2Dialog calls it too.
         */
        public JPanel getTopPane() {

            JPanel p1 = new JPanel2(new GridLayout(2, 1));
            p1.setBorder(BorderFactory.createTitledBorder("Origin"));
            p1.add(ibX0 = new InputBox("X0", 2, 2));
            p1.add(ibY0 = new InputBox("Y0", 2, 2));

            JPanel pV = new JPanel2(new GridLayout(2, 1));
            pV.setBorder(BorderFactory.createTitledBorder("Variation"));
            pV.add(rbSimple = new JRadioButton("None", true));
            rbSimple.addActionListener(this);
            pV.add(rbRandom = new JRadioButton("Random"));
            rbRandom.addActionListener(this);

            new ButtonGroup2(rbSimple, rbRandom);

            JPanel pR = new JPanel2(new GridLayout(2, 1));
            pR.setBorder(BorderFactory.createTitledBorder("Random Number Generator"));
            pR.add(cbRandom = new JCheckBox("Initialize seed"));
            cbRandom.addActionListener(this);
            pR.add(iRandom = new InputBox("<random>", 1, 1));


            JPanel pTop = new JPanel2(new BorderLayout());
            pTop.add(p1, "West");
            pTop.add(pV, "Center");
            pTop.add(pR, "East");

            return pTop;
        }

        public void updateEnabled() {
            // Deviation fields and the seed checkbox are editable only with Random chosen, and the
            // seed value only when the checkbox is also ticked.
            boolean flag = rbRandom.isSelected();
            ibDAngle.setEnabled(flag);
            ibDTrace.setEnabled(flag);
            ibDSpacing.setEnabled(flag);
            cbRandom.setEnabled(flag);
            iRandom.setEnabled(flag && cbRandom.isSelected());
        }

        public void actionPerformed(ActionEvent e)  {
            super.actionPerformed(e);
            updateEnabled();
        }

        public void setup(Object o) {
            // tlen here holds the origin-to-slot-2 length, shown as Spacing, and vlen holds the
            // origin-to-slot-3 length, shown as Trace. A zero spacing, as after clearReady, shows
            // angle 0 and spacing 1.
            float ang = getJSetAngleInDegrees();
            float tlen = genPoint[0].dist(genPoint[2]);
            float vlen = genPoint[0].dist(genPoint[3]);
            if (tlen == 0.0f) {
                ang = 0.0f;
                tlen = 1.0f;
            }
            ibX0.tf.setText("" + genPoint[0].x);
            ibY0.tf.setText("" + genPoint[0].y);
            ibAngle.tf.setText("" + ang); // angle
            ibTrace.tf.setText("" + vlen); // trace length
            ibSpacing.tf.setText("" + tlen); // joint spacing

            // Random is preselected when any deviation is nonzero; otherwise the deviation and
            // seed boxes are emptied and the seed checkbox is cleared.
            boolean rr = anyVar();
            rbSimple.setSelected(!rr);
            rbRandom.setSelected(rr);

            if (!rr) {
                ibDAngle.tf.setText("");
                ibDTrace.tf.setText("");
                ibDSpacing.tf.setText("");
                cbRandom.setSelected(false);
                iRandom.tf.setText("");
            } else {
                ibDAngle.tf.setText("" + genJSetDAngle);
                ibDTrace.tf.setText("" + genJSetDTrace);
                ibDSpacing.tf.setText("" + genJSetDSpace);
                cbRandom.setSelected(genRandomFlag);
                iRandom.tf.setText("" + genRandomSeed);
            }

            updateEnabled();
        }
        public boolean anyVar()
        {
            return (genJSetDAngle != 0.0f || genJSetDTrace != 0.0f || genJSetDSpace != 0.0f);
        }
        public void read(Object o) {
            // Parse errors are swallowed here. Because readExcept parses every field before
            // writing any, a bad field leaves genPoint unchanged. inputShape calls readExcept
            // directly so it can report the error and retry.
            try {
                readExcept(o);
            } catch (Exception nfe) {
            }
        }
        public void readExcept(Object o) throws NumberFormatException {
            float x0, y0, ang, vl, vs, dang = 0.0f, dvl = 0.0f, dvs = 0.0f;
            int rn = 0;
            x0 = Convert.getFloatExcept(ibX0.tf.getText());
            y0 = Convert.getFloatExcept(ibY0.tf.getText());
            ang = Convert.getFloatExcept(ibAngle.tf.getText());
            vl = Convert.getFloatExcept(ibTrace.tf.getText());
            vs = Convert.getFloatExcept(ibSpacing.tf.getText());
            // Deviations and seed are read only with Random chosen. With None they are written as
            // 0, and the seed is 0 unless Initialize seed is ticked.
            if (rbRandom.isSelected())
            {
                dang = Convert.getFloatExcept(ibDAngle.tf.getText());
                dvl = Convert.getFloatExcept(ibDTrace.tf.getText());
                dvs = Convert.getFloatExcept(ibDSpacing.tf.getText());
                if (cbRandom.isSelected())
                    rn = Convert.getIntExcept(iRandom.tf.getText());
            }
            float cz = (float) Math.cos(ang * Math.PI / 180.0);
            float sz = (float) Math.sin(ang * Math.PI / 180.0);
            // A non-positive spacing is replaced by 1, and the points are laid out as in
            // genShapeUpdateJSetAngle. Example: origin (0,0), angle 90, trace 4 and spacing 2 give
            // slot 2 about (-2,0), slot 3 about (0,4) and the handle about (0,2).
            if (vs <= 0.0f)
                vs = 1.0f;
            genPoint[0].set(x0, y0);
            genPoint[2].set(x0 - vs * sz, y0 + vs * cz);
            genPoint[3].set(x0 + vl * cz, y0 + vl * sz);
            genPoint[1].add(genPoint[0], genPoint[3], 0.5f, 0.5f);
            genJSetDAngle = dang;
            genJSetDTrace = dvl;
            genJSetDSpace = dvs;
            // The seed flag follows the checkbox even when None is chosen.
            genRandomFlag = cbRandom.isSelected();
            genRandomSeed = rn;
        }
    }

    /**
     * Regular joint-set dialog plus a gap length and its deviation; the overridden methods extend
     * the parent's with slot 4 and genJSetDGap.
     */
    class JSet2Dialog extends JSet1Dialog
    {
        InputBox ibGap, ibDGap;

        public JSet2Dialog() {
            // The parent's String constructor builds no fields, so every input box, the inherited
            // ones included, is created here or in getTopPane.
            super("JSet (with gaps)");
            setHelpFile("jset2.htm");
            JPanel pA1 = new JPanel2(new GridLayout(4, 1));
            pA1.add(ibAngle = new InputBox("Angle [deg]", 2, 2, 12, true));
            pA1.add(ibTrace = new InputBox("Trace length", 2, 2, 12, true));
            pA1.add(ibGap = new InputBox("Gap length", 2, 2, 12, true));
            pA1.add(ibSpacing = new InputBox("Spacing", 2, 2, 12, true));
            JPanel pA2 = new JPanel2(new GridLayout(4, 1));
            pA2.add(ibDAngle = new InputBox(" s.d.", 2, 2, 12, true));
            pA2.add(ibDTrace = new InputBox(" s.d.", 2, 2, 12, true));
            pA2.add(ibDGap = new InputBox(" s.d.", 2, 2, 12, true));
            pA2.add(ibDSpacing = new InputBox(" s.d.", 2, 2, 12, true));

            JPanel pJoint = new JPanel2(new BorderLayout());
            pJoint.setBorder(BorderFactory.createTitledBorder("joint set parameters"));
            pJoint.add(pA1, "West");
            pJoint.add(pA2, "East");

            JPanel contentPane = (JPanel) getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.add(getTopPane(), "North");
            contentPane.add(pJoint, "South");

            setResizable(false);
            setModal(true);   // must be user dismissed.
            pack();
            finishMakingDialog();
        }
        public boolean anyVar()
        {
            return (genJSetDAngle != 0.0f || genJSetDTrace != 0.0f || genJSetDSpace != 0.0f || genJSetDGap != 0.0f);
        }
        public void setup(Object o)
        {
            // The parent's setup calls updateEnabled, which dispatches to this class's override,
            // so ibDGap must already exist. The gap box shows the distance from the trace end to
            // slot 4.
            super.setup(o);
            float glen = genPoint[3].dist(genPoint[4]);
            ibGap.tf.setText("" + glen);
            if (anyVar())
                ibDGap.tf.setText("" + genJSetDGap);
            else
                ibDGap.tf.setText("");
        }
        public void readExcept(Object o) throws NumberFormatException
        {
            float x0, y0, ang, dang = 0.0f, vl, vs;
            float dvl = 0.0f, dvs = 0.0f;
            float gl, dgl = 0.0f;
            int rn = 0;
            x0 = Convert.getFloatExcept(ibX0.tf.getText());
            y0 = Convert.getFloatExcept(ibY0.tf.getText());
            ang = Convert.getFloatExcept(ibAngle.tf.getText());
            vl = Convert.getFloatExcept(ibTrace.tf.getText());
            vs = Convert.getFloatExcept(ibSpacing.tf.getText());
            gl = Convert.getFloatExcept(ibGap.tf.getText());

            if (rbRandom.isSelected())
            {
                dang = Convert.getFloatExcept(ibDAngle.tf.getText());
                dvl = Convert.getFloatExcept(ibDTrace.tf.getText());
                dvs = Convert.getFloatExcept(ibDSpacing.tf.getText());
                dgl = Convert.getFloatExcept(ibDGap.tf.getText());
                if (cbRandom.isSelected())
                    rn = Convert.getIntExcept(iRandom.tf.getText());
            }

            float cz = (float) Math.cos(ang * Math.PI / 180.0);
            float sz = (float) Math.sin(ang * Math.PI / 180.0);
            // A trace of 0 or less becomes 1, and a gap under 1% of the trace is replaced by the
            // trace length; for example, trace 5 and gap 0.01 (below 0.05) give gap 5. Slot 4 lies
            // gap plus trace along the trace direction.
            if (vl <= 0.0f)
                vl = 1.0f;

            if (gl < vl / 100.0f)
                gl = vl;
            if (vs <= 0.0f)
                vs = 1.0f;
            genPoint[0].set(x0, y0);

            genPoint[2].set(x0 - vs * sz, y0 + vs * cz);
            genPoint[3].set(x0 + vl * cz, y0 + vl * sz);
            genPoint[1].add(genPoint[0], genPoint[3], 0.5f, 0.5f);
            genPoint[4].set(x0 + (gl + vl) * cz, y0 + (gl + vl) * sz);
            genJSetDAngle = dang;
            genJSetDTrace = dvl;
            genJSetDSpace = dvs;
            genJSetDGap = dgl;
            genRandomFlag = cbRandom.isSelected();
            genRandomSeed = rn;
        }
        public void updateEnabled() {
            super.updateEnabled();
            boolean flag = rbRandom.isSelected();
            ibDGap.setEnabled(flag);
        }

    }
}
