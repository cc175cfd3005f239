/*
 * Provides the mouse-driven editing tool for an edge network of vertices, edges, edge groups and
 * group paths shown in a plot view. getToolBox builds the Swing panel, and its mode radio buttons
 * set editmode and switch a CardLayout of option panels. The mouse handlers branch on editmode:
 * mouseMoved2 lets BodyInfo.body pick a vertex, edge or group path, and mousePressed2,
 * mouseDragged2 and mouseReleased2 act on that pick. The handlers share the pick fields of
 * BodyInfo.body with this tool's add1/add2 endpoints and the xlist/ylist move lists, and most
 * edits call BodyInfo.saveForUndo before they change the body. getToolBox creates every widget
 * that updateStates, drawTools and the handlers read, so it must run before any of them.
 */
package gui.main.tools.vgeo;

import gui.kernel.ListDialog;
import gui.kernel.ListObject;
import gui.kernel.StageToolFace;
import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Keeps the current edit mode and in-progress drag state between mouse events. It forwards view,
 * viewport and bounding-box requests to the owning EditAllStageTool.
 */
public class EdgeNetStageTool extends StageToolFace implements ActionListener
{

    /**
     * The mode labels double as CardLayout card names. actionPerformed shows a card by the clicked
     * radio button's text, so each label must stay identical to the string used in pModeInput.add.
     */
    final public static String sRangeOne = "One", sRangeBox = "Rectangle";
    final public static String sAddEdge = "Add edges", sMoveVertex = "Move points", sSetGroup = "Set groups";
    final public static String sDeleteVertex = "Delete points";
    final public static String sDeleteEdge = "Delete edges";
    final public static String sEditEdgepath = "Edit grouppaths";
    final public static String sEditCmd = "Edit text definition";

    JPanel pTop;
    JPanel pModeTop, pModeInput;
    CardLayout cloMode;
    JRadioButton rbAddEdge, rbMoveVertex, rbEditEdgepath, rbSetGroup, rbDeleteVertex, rbDeleteEdge;
    JButton bInput;
    JCheckBox cbEditStructuredPath;

    /**
     * Region selector for the delete, set-group and remove-vertex modes. Its rangemode 0 means
     * single picks, and drawTools only draws per-vertex marker boxes in that case.
     */
    EdgeNetGeoRangePane georange;

    JRadioButton rbEdgepathInsertVertex, rbEdgepathRemoveVertex, rbEdgepathDelete, rbEdgepathEdit;
    JRadioButton rbAddLine, rbAddHor, rbAddVer, rbAddBox, rbAddCircle;
    JCheckBox cbControlX, cbControlY;
    JComboBox comboLayers;
    JButton bAddLayer;
    JLabel lLayers;
    // 1 add edges, 2 move points, 3 edit grouppaths, 5 delete points, 6 delete edges, 8 set groups
    int editmode;

    /**
     * Last pressed or dragged mouse position in view pixels. doSnapper and findVertexWithSkip
     * convert it to world coordinates.
     */
    int mousex0 = 0, mousey0 = 0;
    /**
     * True from a press in add mode until the release. drawTools draws the rubber-band shape only
     * while it is set, and mouseReleased2 adds geometry only if it is set.
     */
    boolean bAdding = false;
    /**
     * World-space endpoints of the shape being added. For a box they are opposite corners, and for
     * a circle they are the centre and a rim point whose distance is the radius.
     */
    RVect add1 = new RVect(), add2 = new RVect();
    /**
     * Vertices that share the picked vertex's x (xlist) or y (ylist) and move together with it.
     * Both lists always hold the picked vertex itself once makeVertexLists has run.
     */
    ArrayList xlist = new ArrayList(), ylist = new ArrayList();

    JButton2 bEditCmd;

    InputBox iCirclePoints;
    JCheckBox cbSnapNewPoint = new JCheckBox("Snap new points", true);
    JCheckBox cbSnapNewEdge = new JCheckBox("Intersect new edges", true);
    ListDialog ldLine, ldHor, ldVer, ldBox, ldCircle;
    ListObject loLine, loHor, loVer, loBox, loCircle;

    EditAllStageTool reftoolpane;

    /**
     * Sets only draw flags; di is already non-null because field initializers run before the
     * constructor body. Edges and points are drawn, while marks, mesh and fixed boundary
     * conditions are hidden.
     */
    public EdgeNetStageTool(EditAllStageTool reftoolpane2)
    {
        this.reftoolpane = reftoolpane2;

        di.drawedges = 1;
        di.drawpoints = 1;
        di.drawmarkededges = 0;
        di.drawmarkedpoints = 0;
        di.drawmesh = 0;
        di.drawfixbc = 0;

    }

    public ViewPane getViewPane()
    {
        return reftoolpane.getViewPane();
    }
    public ViewPane getVFPane5()
    {
        return reftoolpane.getVFPane5();
    }
    public Viewport getViewport()
    {
        return reftoolpane.getViewPane().viewport;
    }

    public void initBoundingBox()
    {
        reftoolpane.initBoundingBox();
    }
    public String getStageName()
    {
        return "EdgeNet tools";
    }

    public DrawState5 di = new DrawState5();

    public Object getDrawState()
    {
        return di;
    }
    public DrawState5 getDrawState5()
    {
        return di;
    }

    /**
     * Builds two rows of mode radio buttons, the group selector and the range pane. It then adds
     * one CardLayout card per mode holding that mode's options. The add-edge and move cards hold
     * real controls, and the delete and set-group cards only hold a "No input" label. It also
     * replaces the cbSnapNewPoint and cbSnapNewEdge boxes created by the field initializers with
     * new ones, and later reads see only these. It ends with updateStates, which relies on every
     * widget already existing.
     */
    public JPanel getToolBox()
    {
        JPanel2 p, p1, p2, p4, p5;

        p = new JPanel2(new GridLayout(3, 1));
        p.add(rbAddEdge = new JRadioButton(sAddEdge, true));
        rbAddEdge.addActionListener(this);

        p.add(rbMoveVertex = new JRadioButton(sMoveVertex));
        rbMoveVertex.addActionListener(this);

        p.add(rbDeleteEdge = new JRadioButton(sDeleteEdge));
        rbDeleteEdge.addActionListener(this);

        p1 = new JPanel2(new GridLayout(3, 1));
        p1.add(rbSetGroup = new JRadioButton(sSetGroup));
        rbSetGroup.addActionListener(this);
        p1.add(rbEditEdgepath = new JRadioButton(sEditEdgepath));
        rbEditEdgepath.addActionListener(this);
        p1.add(rbDeleteVertex = new JRadioButton(sDeleteVertex));
        rbDeleteVertex.addActionListener(this);

        // Groups the six mode buttons so only one is selected. editmode is set to 1 to match
        // rbAddEdge, which starts selected.
        new ButtonGroup2(rbAddEdge, rbMoveVertex, rbSetGroup, rbEditEdgepath, rbDeleteVertex,
                rbDeleteEdge);
        editmode = 1;

        p4 = new JPanel2(new BorderLayout());
        p4.setBorder(BorderFactory.createTitledBorder("Edit group"));
        p4.add(lLayers = new JLabel("Select"), BorderLayout.WEST);
        p4.add(comboLayers = new JComboBox(), BorderLayout.CENTER);
        p4.add(bAddLayer = new JButton("New group"), BorderLayout.EAST);
        bAddLayer.addActionListener(this);

        p2 = new JPanel2(new BorderLayout());
        p2.setBorder(BorderFactory.createTitledBorder("Edit tools"));
        p2.add(p, BorderLayout.WEST);
        p2.add(p1, BorderLayout.EAST);

        pTop = new JPanel(new BorderLayout());
        pTop.setBorder(BorderFactory.createTitledBorder("EdgeNet"));
        pTop.add(p2, BorderLayout.NORTH);
        pTop.add(georange = new EdgeNetGeoRangePane(), BorderLayout.CENTER);
        pTop.add(p4, BorderLayout.SOUTH);

        JPanel ptb = new JPanel(new BorderLayout());
        ptb.add(pTop, BorderLayout.NORTH);
        ptb.add(pModeInput = new JPanel(cloMode = new CardLayout()), BorderLayout.CENTER);

        p5 = new JPanel2(new GridLayout(3, 2));
        p5.setBorder(BorderFactory.createTitledBorder("Forms"));
        p5.add(rbAddLine = new JRadioButton("Line", true));
        rbAddLine.addActionListener(this);
        p5.add(rbAddHor = new JRadioButton("Horizontal"));
        rbAddHor.addActionListener(this);
        p5.add(rbAddBox = new JRadioButton("Box"));
        rbAddBox.addActionListener(this);
        p5.add(rbAddCircle = new JRadioButton("Circle"));
        rbAddCircle.addActionListener(this);
        p5.add(rbAddVer = new JRadioButton("Vertical"));
        rbAddVer.addActionListener(this);
        p5.add(bInput = new JButton("Input"));
        bInput.addActionListener(this);

        new ButtonGroup2(rbAddLine, rbAddHor, rbAddVer, rbAddBox, rbAddCircle);

        JPanel p5a = new JPanel(new GridLayout(4, 1));
        p5a.add(cbSnapNewPoint = new JCheckBox("Snap new vertices to old", true));
        p5a.add(cbSnapNewEdge = new JCheckBox("Intersect new edges to old", true));
        // Default number of segments for circles. addCircle reads it, and the circle input dialog
        // writes the typed count back here.
        p5a.add(iCirclePoints = new InputBox("Circle points", 1, 1, 8));
        iCirclePoints.tf.setText("32");
        p5a.add(bEditCmd = new JButton2(sEditCmd, this, "Show virtual grid commands in text editor", ' '));

        bEditCmd.setMnemonic('E');
        bEditCmd.setMargin(0);


        JPanel p5b = new JPanel(new BorderLayout());
        p5b.setBorder(BorderFactory.createTitledBorder("Add edge options"));
        p5b.add(p5, BorderLayout.CENTER);
        p5b.add(p5a, BorderLayout.SOUTH);

        bEditCmd.setMnemonic('E');
        bEditCmd.setMargin(0);

        JPanel pa = new JPanel(new BorderLayout());
        pa.add(p5b, BorderLayout.NORTH);

        pModeInput.add(sAddEdge, pa);


        JPanel pm = new JPanel(new GridLayout(1, 2));
        pm.setBorder(BorderFactory.createTitledBorder("Move options"));
        pm.add(cbControlX = new JCheckBox("Multi-x", true));
        cbControlX.addActionListener(this);
        cbControlX.setMnemonic('X');

        pm.add(cbControlY = new JCheckBox("Multi-y", true));
        cbControlY.addActionListener(this);
        cbControlY.setMnemonic('Y');

        pa = new JPanel(new BorderLayout());
        pa.add(pm, BorderLayout.NORTH);

        pModeInput.add(sMoveVertex, pa);


        pm = new JPanel(new GridLayout(1, 1));
        pm.setBorder(BorderFactory.createTitledBorder("Delete vertex options"));
        pm.add(new JLabel("No input"));

        pa = new JPanel(new BorderLayout());
        pa.add(pm, BorderLayout.NORTH);

        pModeInput.add(sDeleteVertex, pa);


        pm = new JPanel(new GridLayout(1, 2));
        pm.setBorder(BorderFactory.createTitledBorder("Delete edge options"));
        pm.add(new JLabel("No input"));

        pa = new JPanel(new BorderLayout());
        pa.add(pm, BorderLayout.NORTH);

        pModeInput.add(sDeleteEdge, pa);

        JPanel p5c = new JPanel(new GridLayout(1, 1));
        p5c.add(cbEditStructuredPath = new JCheckBox("Edit structured path", true));
        pm = new JPanel(new GridLayout(2, 2));
        pm.setBorder(BorderFactory.createTitledBorder("Edit grouppath options"));
        pm.add(rbEdgepathInsertVertex = new JRadioButton("Insert vertex", true));
        rbEdgepathInsertVertex.addActionListener(this);
        pm.add(rbEdgepathRemoveVertex = new JRadioButton("Remove vertex"));
        rbEdgepathRemoveVertex.addActionListener(this);
        pm.add(rbEdgepathDelete = new JRadioButton("Delete grouppath"));
        rbEdgepathDelete.addActionListener(this);
        pm.add(rbEdgepathEdit = new JRadioButton("Edit grouppath"));
        rbEdgepathEdit.addActionListener(this);
        new ButtonGroup2(rbEdgepathInsertVertex, rbEdgepathRemoveVertex, rbEdgepathDelete, rbEdgepathEdit);

        pa = new JPanel(new BorderLayout());
        pa.add(pm, BorderLayout.NORTH);
        pa.add(p5c, BorderLayout.CENTER);

        JPanel pb = new JPanel(new BorderLayout());
        pb.add(pa, BorderLayout.NORTH);

        pModeInput.add(sEditEdgepath, pb);

        JPanel pc = new JPanel(new BorderLayout());
        pc.setBorder(BorderFactory.createTitledBorder("Set edge groups"));
        pc.add(new JLabel("No input"), BorderLayout.NORTH);
        pModeInput.add(sSetGroup, pc);

        updateStates();
        return ptb;
    }

    public void rebuildedgelayerlist()
    {
        rebuildedgelayerlist(comboLayers);
    }

    /**
     * Refills the combo from the body's edge groups and keeps the previous selection when it still
     * exists. Otherwise it falls back to the first entry. With no groups it returns with the combo
     * empty, so getSelectedItem yields null for the add and set-group code that reads it.
     */
    public void rebuildedgelayerlist(JComboBox comboLayers)
    {
        Object object = comboLayers.getSelectedItem();
        comboLayers.removeAllItems();
        int i, size = BodyInfo.body.edgelayerlist.size();
        if (size == 0)
            return;
        for (i = 0; i < size; i++)
        {
            comboLayers.addItem(BodyInfo.body.getEdgeLayer(i));
        }
        if (object != null)
            comboLayers.setSelectedItem(object);
        if (comboLayers.getSelectedIndex() < 0)
            comboLayers.setSelectedIndex(0);
    }

    public void updateActive()
    {
        rebuildedgelayerlist();

        updateToolStatus();
    }

    /**
     * Refreshes enabling and status and then repaints. The group selector is enabled only in
     * add-edge and set-group modes, the only modes that read its selection.
     */
    public void updateStates()
    {
        georange.updateEnabled();
        iCirclePoints.setEnabled(rbAddCircle.isSelected());
        boolean editlayers = rbAddEdge.isSelected() || rbSetGroup.isSelected();

        lLayers.setEnabled(editlayers);
        comboLayers.setEnabled(editlayers);
        bAddLayer.setEnabled(editlayers);

        updateToolStatus();

        repaintView();
    }

    /**
     * Clears hover highlights before repainting so a stale pick marker is not drawn.
     */
    public void repaintView()
    {
        BodyInfo.body.clearMouseMovedHighlights();
        reftoolpane.repaintView();
    }

    public void resetState()
    {
    }

    /**
     * Runs the base init first and stops if it fails. It then prepares the drawing pane, refreshes
     * the controls and loads the group list.
     */
    public boolean init()
    {
        if (!super.init())
            return false;
        getVFPane5().init();
        updateStates();
        rebuildedgelayerlist();
        return true;
    }

    public void execute()
    {
    }

    /**
     * Shows a status hint for the current mode. In mode 3 the hint also depends on which
     * group-path sub-option is selected.
     */
    public void updateToolStatus()
    {
        switch (editmode)
        {
            case 1:
                Manager.setStatus("Click and drag to create a new edge. Ctrl-left to snap pick to nearest points.");
                break;
            case 2:
                Manager.setStatus("Click and drag a point to move.");
                break;
            case 3:
                if (rbEdgepathInsertVertex.isSelected())
                    Manager.setStatus("Click on an edge to insert a point.");
                else if (rbEdgepathRemoveVertex.isSelected())
                    Manager.setStatus("Click on a point to remove from a grouppath.");
                else if (rbEdgepathDelete.isSelected())
                    Manager.setStatus("Click on grouppath to delete.");
                else if (rbEdgepathEdit.isSelected())
                    Manager.setStatus("Click on grouppath to edit.");
                break;
            case 5:
                Manager.setStatus("Click on point to delete.");
                break;
            case 6:
                Manager.setStatus("Click on edge to delete.");
                break;
            case 8:
                Manager.setStatus("Click on edge change groupname.");
                break;
        }
    }

    public boolean useBatch()
    {
        return false;
    }

    public void computeRange(RVect min, RVect max)
    {
        BodyInfo.body.computeRange(min, max);
    }

    /**
     * Enters the selected form's coordinates by dialog instead of by mouse. The five dialogs and
     * field templates are created on first use and then reused. Each branch repeats its dialog
     * until every field parses or the user cancels. Cancelling returns before saveForUndo, so
     * nothing is recorded or changed.
     */
    public void addInput()
    {
        if (ldLine == null)
        {
            ldLine = new ListDialog("Add line", 1, 4, 2, 2, 12);
            ldHor = new ListDialog("Add horizontal line", 1, 3, 2, 2, 12);
            ldVer = new ListDialog("Add vertical line", 1, 3, 2, 2, 12);
            ldBox = new ListDialog("Add rectangle", 1, 4, 2, 2, 12);
            ldCircle = new ListDialog("Add circle", 1, 4, 2, 2, 12);

            loLine = new ListObject(new String[]{"X1", "Y1", "X2", "Y2"});

            loHor = new ListObject(new String[]{"X1", "X2", "Y"});

            loVer = new ListObject(new String[]{"X", "Y1", "Y2"});

            loBox = new ListObject(new String[]{"Xmin", "Ymin", "Xmax", "Ymax"});

            loCircle = new ListObject(new String[]{"Xc", "Yc", "Radius", "Segments"});


        }
        // The line branch reads both endpoints directly and then drops to the shared repaint at
        // the end.
        if (rbAddLine.isSelected())
        {
            loLine.val = new String[]{"", "", "", ""};
            ldLine.setup(loLine);
            while (true)
            {
                ldLine.runDialog();
                if (ldLine.resultOkay())
                {
                    ldLine.read(loLine);
                    try
                    {
                        add1 = new RVect(Convert.getFloatExcept(loLine.val[0]), Convert.getFloatExcept(loLine.val[1]));
                        add2 = new RVect(Convert.getFloatExcept(loLine.val[2]), Convert.getFloatExcept(loLine.val[3]));
                        break;
                    } catch (NumberFormatException e)
                    {
                        Ui.messageDialog("Error", "Error in parsing - Try again.");
                    }
                } else
                    return;
            }
            BodyInfo.saveForUndo();
            addLine();
        } else if (rbAddHor.isSelected())
        {
            loHor.val = new String[]{"", "", ""};
            ldHor.setup(loHor);
            while (true)
            {
                ldHor.runDialog();
                if (ldHor.resultOkay())
                {
                    ldHor.read(loHor);
                    try
                    {
                        // Horizontal fields are X1, X2, Y. For X1=1, X2=4, Y=2 this gives
                        // add1=(1,2) and add2=(4,2).
                        add1 = new RVect(Convert.getFloatExcept(loHor.val[0]), Convert.getFloatExcept(loHor.val[2]));
                        add2 = new RVect(Convert.getFloatExcept(loHor.val[1]), add1.y);
                        break;
                    } catch (NumberFormatException e)
                    {
                        Ui.messageDialog("Error", "Error in parsing - Try again.");
                    }
                } else
                    return;
            }
            BodyInfo.saveForUndo();
            addLine();
            repaintView();
            return;
        } else if (rbAddVer.isSelected())
        {
            loVer.val = new String[]{"", "", ""};
            ldVer.setup(loVer);
            while (true)
            {
                ldVer.runDialog();
                if (ldVer.resultOkay())
                {
                    ldVer.read(loVer);
                    try
                    {
                        // Vertical fields are X, Y1, Y2, so add2 reuses add1.x and only y varies.
                        add1 = new RVect(Convert.getFloatExcept(loVer.val[0]), Convert.getFloatExcept(loVer.val[1]));
                        add2 = new RVect(add1.x, Convert.getFloatExcept(loVer.val[2]));
                        break;
                    } catch (NumberFormatException e)
                    {
                        Ui.messageDialog("Error", "Error in parsing - Try again.");
                    }
                } else
                    return;
            }
            BodyInfo.saveForUndo();
            addLine();
            repaintView();
            return;
        } else if (rbAddBox.isSelected())
        {
            loBox.val = new String[]{"", "", "", ""};
            ldBox.setup(loBox);
            while (true)
            {
                ldBox.runDialog();
                if (ldBox.resultOkay())
                {
                    ldBox.read(loBox);
                    try
                    {
                        add1 = new RVect(Convert.getFloatExcept(loBox.val[0]), Convert.getFloatExcept(loBox.val[1]));
                        add2 = new RVect(Convert.getFloatExcept(loBox.val[2]), Convert.getFloatExcept(loBox.val[3]));
                        break;
                    } catch (NumberFormatException e)
                    {
                        Ui.messageDialog("Error", "Error in parsing - Try again.");
                    }
                } else
                    return;
            }
            BodyInfo.saveForUndo();
            addBox();
            repaintView();
            return;
        } else if (rbAddCircle.isSelected())
        {
            // The segment field is prefilled from the tool box's circle-points box.
            loCircle.val = new String[]
            {
                "", "", "", iCirclePoints.tf.getText()
            };
            ldCircle.setup(loCircle);
            while (true)
            {
                ldCircle.runDialog();
                if (ldCircle.resultOkay())
                {
                    ldCircle.read(loCircle);
                    try
                    {
                        add1 = new RVect(Convert.getFloatExcept(loCircle.val[0]), Convert.getFloatExcept(loCircle.val[1]));
                        // The rim point is the centre shifted by the radius along x, so
                        // addCircle's add1.dist(add2) recovers the radius. Centre (1,1) with
                        // radius 3 gives add2=(4,1).
                        add2 = new RVect(add1.x + Convert.getFloatExcept(loCircle.val[2]), add1.y);
                        int npoints = Convert.getIntExcept(loCircle.val[3]);
                        // Stores the parsed count back in the tool box, where addCircle reads it.
                        iCirclePoints.tf.setText("" + npoints);
                        break;
                    } catch (NumberFormatException e)
                    {
                        Ui.messageDialog("Error", "Error in parsing - Try again.");
                    }
                } else
                    return;
            }
            BodyInfo.saveForUndo();
            addCircle();

        }

        repaintView();
        return;
    }

    /**
     * Marks zoning unready on every action, including ones that change nothing.
     */
    public void actionPerformed(ActionEvent evt)
    {
        BodyInfo.body.setZoningUnready();
        Object o = evt.getSource();
        if (o instanceof JRadioButton)
        {
            // Only the six mode buttons change editmode and the visible card. The form and
            // group-path sub-option buttons fall into the else branch but still reach
            // updateStates, so enabling and the status hint follow them.
            boolean change = true;
            if (o == rbAddEdge)
            {
                editmode = 1;
            } else if (o == rbMoveVertex)
            {
                editmode = 2;
            } else if (o == rbEditEdgepath)
            {
                editmode = 3;
            } else if (o == rbDeleteVertex)
            {
                editmode = 5;
            } else if (o == rbDeleteEdge)
            {
                editmode = 6;
            } else if (o == rbSetGroup)
            {
                editmode = 8;

            } else
                change = false;
            if (change)
                cloMode.show(pModeInput, ((JRadioButton) o).getText());
            updateStates();
        } else if (o instanceof JCheckBox)
        {
        } else if (o == bInput)
        {
            addInput();
        } else if (o == bEditCmd)
        {
            BodyInfo.saveForUndo();
            BodyInfo.editAsText();
            repaintView();
        } else if (o == bAddLayer)
        {
            // A null name means the dialog was cancelled, and no undo entry is made.
            String name = Ui.editStringDialog("Add new group name", "Name", "", 20, null);
            if (name != null)
            {
                BodyInfo.saveForUndo();
                BodyInfo.body.addEdgeLayer(new GeoLayer(name));
                rebuildedgelayerlist();
                // Selects the last entry of the rebuilt list as the active group.
                comboLayers.setSelectedIndex(comboLayers.getItemCount() - 1);
            }
        }
        updateToolStatus();
    }

    /**
     * Splits the picked edge at pos. It adds a new vertex and two edges to the old endpoints,
     * which take the old edge's group and properties, and then deletes the old edge. The new
     * vertex becomes pickvertex, so a following drag moves it. It does nothing when no edge is
     * picked.
     */
    public void insertVertex(RVect pos)
    {
        if (BodyInfo.body.pickedge == null)
            return;
        BodyInfo.body.pickvertex = new GeoVertex(pos);
        BodyInfo.body.addVertex(BodyInfo.body.pickvertex);

        // The forced add is used here, while the add-mode code calls addEdge.
        GeoEdge e1 = BodyInfo.body.addEdgeForced(BodyInfo.body.pickedge.v1, BodyInfo.body.pickvertex, BodyInfo.body.pickedge.layer);
        GeoEdge e2 = BodyInfo.body.addEdgeForced(BodyInfo.body.pickvertex, BodyInfo.body.pickedge.v2, BodyInfo.body.pickedge.layer);
        e1.copyProperties(BodyInfo.body.pickedge);
        e2.copyProperties(BodyInfo.body.pickedge);

        BodyInfo.body.deleteEdge(BodyInfo.body.pickedge);

    }

    /**
     * Depth-first walk over vertices whose iTemp is 1. Each visited vertex is flagged in bTemp and
     * its iTemp is cleared. Clearing iTemp both stops revisits along cycles and keeps the walk
     * from entering vertices outside the allowed set. The recursion depth can reach the size of
     * the connected set.
     */
    private void walkVertex(GeoVertex vi)
    {
        if (vi.iTemp == 0)
            return;
        vi.bTemp = true;
        vi.iTemp = 0;
        for (int i = 0; i < vi.getEdgeCount(); i++)
            walkVertex(vi.getEdge(i).getOtherVertex(vi));
    }
    /**
     * Collects into vertlist v0 and those vertices of intlist that are
     * connected to v0 through vertices of intlist.
     */
    private void filterAsConnectedVertexList(java.util.ArrayList vertlist, java.util.ArrayList intlist, GeoVertex v0)
    {
        // Resets the scratch flags on every vertex so marks left by an earlier call cannot leak
        // in.
        int i;
        for (i = 0; i < BodyInfo.body.getVertexCount(); i++)
        {
            GeoVertex vi = BodyInfo.body.getVertex(i);
            vi.bTemp = false;
            vi.iTemp = 0;
        }
        // v0 must be allowed too, otherwise walkVertex would return at once. Example: v0 links to
        // a, a links to b, and b links to c, with a and b in intlist and c not. The walk marks v0,
        // a and b and stops at c.
        v0.iTemp = 1;
        for (i = 0; i < intlist.size(); i++)
        {
            GeoVertex vi = (GeoVertex) intlist.get(i);
            vi.iTemp = 1;
        }
        walkVertex(v0);
        vertlist.clear();
        // Collects the marked vertices in body order and clears the flags again for the next
        // caller.
        for (i = 0; i < BodyInfo.body.getVertexCount(); i++)
        {
            GeoVertex vi = BodyInfo.body.getVertex(i);
            if (vi.bTemp)
                vertlist.add(vi);

            vi.bTemp = false;
            vi.iTemp = 0;

        }

    }

    /**
     * Fills xlist and ylist for the picked vertex and returns false only when nothing is picked.
     * Outside move mode both lists hold just that vertex. In move mode with Multi-x checked, other
     * vertices join xlist if their x is within one marker box of v0's x, they lie inside the last
     * visible view rectangle, and they connect to v0 through such vertices. Multi-y works the same
     * for y.
     */
    public boolean makeVertexLists()
    {
        if (BodyInfo.body.pickvertex == null)
        {
            return false;
        }
        int i;
        GeoVertex vi, v0 = BodyInfo.body.pickvertex;
        xlist.clear();
        ylist.clear();
        xlist.add(v0);
        ylist.add(v0);

        // The marker box size in pixels is converted to world units. If that gives 0.5, a vertex
        // at x=3.3 qualifies against v0 at x=3.0, and one at x=3.6 does not.
        float deltax = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());

        RVect min = new RVect(), max = new RVect();
        getViewport().getLastView(min, max);
        RVect pv0 = new RVect(v0.pos);

        if (rbMoveVertex.isSelected())
        {
            if (cbControlX.isSelected())//xlist
            {
                ArrayList plist = new ArrayList();
                for (i = 0; i < BodyInfo.body.vertlist.size(); i++)
                {
                    vi = BodyInfo.body.getVertex(i);
                    if (vi == v0)
                        continue;
                    if (Math.abs(vi.pos.x - pv0.x) < deltax && vi.pos.isInsideRectangle(min, max))
                        plist.add(vi);
                }
                filterAsConnectedVertexList(xlist, plist, BodyInfo.body.pickvertex);
            }
            if (cbControlY.isSelected())//ylist
            {
                ArrayList plist = new ArrayList();
                for (i = 0; i < BodyInfo.body.vertlist.size(); i++)
                {
                    vi = BodyInfo.body.getVertex(i);
                    if (vi == v0)
                        continue;
                    if (Math.abs(vi.pos.y - pv0.y) < deltax && vi.pos.isInsideRectangle(min, max))
                        plist.add(vi);
                }
                filterAsConnectedVertexList(ylist, plist, BodyInfo.body.pickvertex);
            }
        }
        return true;
    }

    /**
     * Moves the grouped vertices: every xlist entry gets pv.x and every ylist entry gets pv.y. The
     * picked vertex is in both lists, so it takes both coordinates. Other vertices keep their
     * alignment with it. When both lists are empty, as after a release clears them, only the
     * picked vertex is moved, to pv.
     */
    public void moveVertexLists(RVect pv)
    {
        int i;

        if (xlist.size() + ylist.size() == 0)
        {
            if (BodyInfo.body.pickvertex != null)
                BodyInfo.body.pickvertex.pos.set(pv);
            return;
        }
        GeoVertex vi;
        for (i = 0; i < xlist.size(); i++)
        {
            vi = (GeoVertex) xlist.get(i);
            vi.pos.x = pv.x;
        }
        for (i = 0; i < ylist.size(); i++)
        {
            vi = (GeoVertex) ylist.get(i);
            vi.pos.y = pv.y;
        }
    }

    /**
     * Draws the overlay in XOR mode once before and once after the move. The first draw erases the
     * previous overlay, and the second shows the new positions without a full repaint. The
     * graphics object is always disposed, even on exceptions.
     */
    public void moveVertex(RVect pv)
    {
        if (BodyInfo.body.pickvertex == null)
            return;
        Graphics g = getVFPane5().getGraphics();
        try
        {
            getViewport().setGraphics(g);
            g.setXORMode(getVFPane5().getBackgroundColor());

            drawTools(g);
            moveVertexLists(pv);
            drawTools(g);

            g.setPaintMode();
        } finally
        {
            g.dispose();
        }
    }

    public void deleteVertex()
    {
        if (BodyInfo.body.pickvertex == null)
            return;
        BodyInfo.body.deleteVertex(BodyInfo.body.pickvertex);
        repaintView();
    }

    public void removeEdgeVertex()
    {
        if (BodyInfo.body.pickvertex == null)
            return;

        BodyInfo.body.removeEdgeVertex(BodyInfo.body.pickvertex);

        repaintView();
    }

    /**
     * Draws the range pane's overlay and then the mode-specific overlay. In add mode this is the
     * shape being dragged plus small control boxes at both ends. Move mode marks every vertex, and
     * remove-vertex and delete-point modes mark vertices only when single-pick range mode is
     * active. moveVertex calls this twice in XOR mode, so anything drawn here must be the same on
     * both calls.
     */
    public void drawTools(Graphics g)
    {
        georange.drawTools(g);
        switch (editmode)
        {
            case 1:
                if (bAdding)
                {
                    if (rbAddBox.isSelected())
                        getViewport().drawBox(add1, add2);
                    else if (rbAddCircle.isSelected())
                        getViewport().circle(add1, add1.dist(add2));
                    else
                        getViewport().drawLine(add1, add2);

                    getViewport().g.setColor(getViewport().getControlColor());
                    getViewport().drawBox(add1, 2);
                    getViewport().drawBox(add2, 2);
                }
                break;
            case 2:
                drawAllPointBoxes();
                break;
            case 3:
                if (rbEdgepathRemoveVertex.isSelected())
                {
                    if (georange.rangemode == 0)
                        drawEdgePointBoxes();
                }
                break;
            case 5:
                if (georange.rangemode == 0)
                    drawVertexBoxes();
                break;
        }
    }

    public void drawAllPointBoxes()
    {
        getViewport().g.setColor(getViewport().getControlColor());
        for (int i = 0; i < BodyInfo.body.vertlist.size(); i++)
        {
            GeoVertex vi = (GeoVertex) BodyInfo.body.vertlist.get(i);
            getViewport().drawBox(vi.pos, ViewPane.giMarkerBoxSize.getInt());
        }
    }

    public void drawVertexBoxes()
    {
        getViewport().g.setColor(getViewport().getControlColor());

        for (int i = 0; i < BodyInfo.body.vertlist.size(); i++)
        {
            GeoVertex vi = (GeoVertex) BodyInfo.body.vertlist.get(i);
            getViewport().drawBox(vi.pos, ViewPane.giMarkerBoxSize.getInt());
        }
    }

    /**
     * Marks only vertices with exactly two edges, the ones shown as candidates for removal from a
     * group path.
     */
    public void drawEdgePointBoxes()
    {
        getViewport().g.setColor(getViewport().getControlColor());

        for (int i = 0; i < BodyInfo.body.vertlist.size(); i++)
        {
            GeoVertex vi = (GeoVertex) BodyInfo.body.vertlist.get(i);
            if (vi.getEdgeCount() == 2)
            {
                getViewport().drawBox(vi.pos, ViewPane.giMarkerBoxSize.getInt());
            }
        }
    }

    /**
     * Finds a vertex near the last mouse position, excluding vskip, so a dragged vertex does not
     * find itself.
     */
    public GeoVertex findVertexWithSkip(float r0, GeoVertex vskip)
    {
        RVect pv = new RVect();
        getViewport().portToReal(new IVect(mousex0, mousey0), pv);
        return BodyInfo.body.findVertexWithSkip(pv, r0, false, vskip);
    }

    /**
     * Returns false when a viewport mouse tool such as zoom or pan is active, leaving the event to
     * it. The range pane gets the event first when a range mode is chosen, and right clicks go to
     * mousePressedRight. The other cases act on whatever mouseMoved2 picked. A missing pick still
     * returns true, so the event is consumed without an edit.
     */
    public boolean mousePressed2(MouseEvent evt)
    {
        if (getViewport().getMouseTool() > 0)
        {
            return false;
        }

        mousex0 = evt.getX();
        mousey0 = evt.getY();

        if (georange.rangemode > 0)
        {
            if (georange.mousePressed2(evt))
                return true;
        }

        if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
            return mousePressedRight(evt);

        switch (editmode)
        {
            case 1:
            {
                // The undo snapshot is taken at press time, so it is recorded even if the release
                // adds nothing because the drag had zero length.
                BodyInfo.saveForUndo();
                IVect p = new IVect(mousex0, mousey0);
                getViewport().portToReal(p, add1);
                doSnapper(add1, evt);
                // Both endpoints start at the snapped press point and are spread apart by
                // mouseDragged2.
                add2.set(add1);
                bAdding = true;
                updateStates();
                return true;
            }
            case 2:
            {
                if (BodyInfo.body.ivOld == null)
                    return true;
                BodyInfo.saveForUndo();
                // Builds the move lists first, then jumps the vertex group to the picked screen
                // position ivOld.
                if (makeVertexLists())
                {
                    RVect a = new RVect();
                    getViewport().portToReal(BodyInfo.body.ivOld, a);
                    moveVertex(a);
                    updateStates();
                    return true;
                }
                return false;
            }
            case 3:
            {
                if (rbEdgepathInsertVertex.isSelected())
                {
                    if (BodyInfo.body.ivOld == null)
                        return true;
                    BodyInfo.saveForUndo();
                    RVect a = new RVect();
                    getViewport().portToReal(BodyInfo.body.ivOld, a);
                    insertVertex(a);
                } else if (rbEdgepathRemoveVertex.isSelected())
                {
                    if (BodyInfo.body.pickvertex == null)
                    {
                        return true;
                    }
                    BodyInfo.saveForUndo();
                    removeEdgeVertex();
                } else if (rbEdgepathDelete.isSelected())
                {
                    if (BodyInfo.body.picklayerpath == null)
                        return true;
                    BodyInfo.saveForUndo();
                    BodyInfo.body.deleteLayerpath(BodyInfo.body.picklayerpath);
                } else if (rbEdgepathEdit.isSelected())
                {
                    if (BodyInfo.body.picklayerpath == null)
                        return true;
                    BodyInfo.saveForUndo();
                    BodyInfo.body.editSelectedLayerpath(cbEditStructuredPath.isSelected());
                    repaintView();
                }

                // Rebuilds the move lists after each group-path edit. In this mode rbMoveVertex is
                // not selected, so the lists hold only the picked vertex. The vertex created by an
                // insert is therefore dragged on its own.
                makeVertexLists();
                updateStates();
                return true;
            }
            case 5:
            {
                if (BodyInfo.body.pickvertex == null)
                    return true;
                BodyInfo.saveForUndo();
                deleteVertex();
                updateStates();
                return true;
            }
            case 6:
                if (BodyInfo.body.pickedge == null)
                    return true;

                BodyInfo.saveForUndo();
                BodyInfo.body.deleteEdge(BodyInfo.body.pickedge);
                updateStates();
                return true;
            case 8:
                if (BodyInfo.body.pickedge == null)
                    return true;
                BodyInfo.saveForUndo();
                // Reassigns the edge to the selected group and rebuilds the manifold groups, layer
                // groups and layer paths derived from group membership.
                BodyInfo.body.pickedge.layer = (GeoLayer) (comboLayers.getSelectedItem());
                BodyInfo.body.buildManifoldGroups();
                BodyInfo.body.buildLayerGroups();
                BodyInfo.body.buildLayerpaths();
                repaintView();
                return true;
        }
        return false;
    }

    /**
     * Right-click variants that type coordinates instead of dragging. Only move mode and the
     * group-path insert option act, and every other case returns false. A picked vertex is
     * required even for insert, which itself uses ivOld.
     */
    public boolean mousePressedRight(MouseEvent evt)
    {
        if (BodyInfo.body.pickvertex == null)
            return false;

        switch (editmode)
        {
            case 1:
                return false;
            case 2:
            {
                if (BodyInfo.body.ivOld == null)
                    return false;
                if (!makeVertexLists())
                    return false;

                // The dialog starts from the vertex's current position, and undo is saved only if
                // it is confirmed.
                RVect pv = new RVect(BodyInfo.body.pickvertex.pos);
                if (Ui.editRVectDialog("Move vertex", mousex0, mousey0, pv, null))
                {
                    BodyInfo.saveForUndo();
                    moveVertex(pv);
                    updateStates();
                }
                return true;
            }
            case 3:
            {
                if (rbEdgepathInsertVertex.isSelected())
                {
                    if (BodyInfo.body.ivOld == null)
                        return false;

                    RVect a = new RVect();
                    getViewport().portToReal(BodyInfo.body.ivOld, a);

                    if (Ui.editRVectDialog("Insert vertex", mousex0, mousey0, a, null))
                    {
                        BodyInfo.saveForUndo();
                        insertVertex(a);
                        updateStates();
                        return true;
                    }

                } else
                {
                    return false;
                }
                break;
            }
            case 5:
            case 6:
            case 8:
                return false;
        }
        return false;
    }

    /**
     * Adjusts pnew in place. With Ctrl held, it jumps to the vertex that findVertex returns with a
     * search size of -1. Otherwise, when snapping is enabled, it jumps to a vertex within one
     * marker box and records it as pickvertex. The viewport's own snapper is then always applied,
     * after any vertex snap.
     */
    public void doSnapper(RVect pnew, MouseEvent evt)
    {
        if ((evt.getModifiers() & InputEvent.CTRL_MASK) != 0)
        {
            GeoVertex vi = BodyInfo.body.findVertex(getVFPane5(), mousex0, mousey0, -1);
            if (vi != null)
            {
                pnew.set(vi.pos);
            }
        } else
        {
            if (!cbSnapNewPoint.isSelected())
                BodyInfo.body.pickvertex = null;
            else
                BodyInfo.body.pickvertex = BodyInfo.body.findVertex(getVFPane5(), mousex0, mousey0, ViewPane.giMarkerBoxSize.getInt());
            if (BodyInfo.body.pickvertex != null)
                pnew.set(BodyInfo.body.pickvertex.pos);
            getViewport().snapper(pnew);
        }
    }

    /**
     * Ignores right-button drags and any drag while a viewport mouse tool is active. After the
     * range pane declines the event, it updates the add endpoint or the dragged vertex group from
     * the current mouse position.
     */
    public boolean mouseDragged2(MouseEvent evt)
    {
        if (getViewport().getMouseTool() != 0)
        {
            return false;
        }

        if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
            return false;

        if (georange.mouseDragged2(evt))
            return true;

        mousex0 = evt.getX();
        mousey0 = evt.getY();

        switch (editmode)
        {
            case 1:
            {
                IVect v = new IVect(mousex0, mousey0);
                getViewport().portToReal(v, add2);
                doSnapper(add2, evt);
                // Horizontal and vertical forms pin add2 to add1's y or x. A drag from (0,0) to
                // (3,1) in horizontal mode ends at (3,0).
                if (rbAddHor.isSelected())
                    add2.y = add1.y;
                else if (rbAddVer.isSelected())
                    add2.x = add1.x;
                updateStates();
                return true;
            }
            case 2:
            case 3:
            {
                // Among the group-path options, only insert continues into a drag, which moves the
                // vertex just inserted.
                if (editmode == 3 && !rbEdgepathInsertVertex.isSelected())
                {
                    break;
                }
                // ivOld follows the mouse, so a later press in move or insert mode refers to the
                // last dragged screen point.
                BodyInfo.body.ivOld = new IVect(mousex0, mousey0);
                RVect a = new RVect();
                getViewport().portToReal(BodyInfo.body.ivOld, a);
                if ((evt.getModifiers() & InputEvent.CTRL_MASK) != 0)
                {
                    GeoVertex vi = findVertexWithSkip(-1.0f, BodyInfo.body.pickvertex);
                    if (vi != null)
                        a.set(vi.pos);
                }
                moveVertex(a);
                updateStates();
                return true;
            }
        }
        return false;
    }

    /**
     * Joins add1 and add2 with an edge in the selected group. Either end is reused from a vertex
     * within one marker box when snapping is on, and otherwise a new vertex is created.
     */
    public void addLine()
    {
        GeoLayer layer = (GeoLayer) comboLayers.getSelectedItem();
        int r0 = ViewPane.giMarkerBoxSize.getInt();
        GeoVertex v1 = null, v2 = null;
        if (cbSnapNewPoint.isSelected())
        {
            v1 = BodyInfo.body.findVertex(getVFPane5(), add1, r0);
            v2 = BodyInfo.body.findVertex(getVFPane5(), add2, r0);
        }
        if (v1 == null)
        {
            v1 = new GeoVertex(add1);
            BodyInfo.body.addVertex(v1);
        }
        if (v2 == null)
        {
            v2 = new GeoVertex(add2);
            BodyInfo.body.addVertex(v2);
        }
        BodyInfo.body.addEdge(v1, v2, layer);

        cleanupAfterAdd();
    }

    public void addBox()
    {
        GeoLayer layer = (GeoLayer) comboLayers.getSelectedItem();
        int i, r0 = ViewPane.giMarkerBoxSize.getInt();
        // Corners run (x1,y1), (x1,y2), (x2,y2), (x2,y1). For add1=(0,0) and add2=(2,1) this gives
        // (0,0), (0,1), (2,1), (2,0), a closed loop in either drag direction.
        RVect[] p =
        {
            new RVect(add1.x, add1.y),
            new RVect(add1.x, add2.y),
            new RVect(add2.x, add2.y),
            new RVect(add2.x, add1.y)
        };

        GeoVertex[] v =
        {
            null, null, null, null
        };
        if (cbSnapNewPoint.isSelected())
        {
            v[0] = BodyInfo.body.findVertex(getVFPane5(), p[0], r0);
            v[1] = BodyInfo.body.findVertex(getVFPane5(), p[1], r0);
            v[2] = BodyInfo.body.findVertex(getVFPane5(), p[2], r0);
            v[3] = BodyInfo.body.findVertex(getVFPane5(), p[3], r0);
        }

        for (i = 0; i < 4; i++)
        {
            if (v[i] == null)
            {
                v[i] = new GeoVertex(p[i]);
                BodyInfo.body.addVertex(v[i]);
            }
        }
        for (i = 0; i < 4; i++)
        {
            // Connects each corner to the next, with (i + 1) % 4 closing the loop from the last
            // corner back to the first.
            BodyInfo.body.addEdge(v[i], v[(i + 1) % 4], layer);
        }
        cleanupAfterAdd();
    }

    /**
     * Approximates a circle around add1 with n chords, starting at angle 0 and stepping by 2π/n.
     * For n=4, R=2 and centre (0,0), the points are about (2,0), (0,2), (-2,0), (0,-2) and back to
     * (2,0). The final point lands on the starting position. With snapping on, the lookup there
     * can return the first vertex and close the ring; with it off, a separate vertex is added at
     * that position. With n of 0 the loop does not run and only the start vertex is added.
     */
    public void addCircle()
    {
        GeoLayer layer = (GeoLayer) comboLayers.getSelectedItem();
        int i, r0 = ViewPane.giMarkerBoxSize.getInt();
        float R = add1.dist(add2);
        int n = Convert.getInt(iCirclePoints.tf.getText());
        RVect pv, p = new RVect(add1.x + R, add1.y);
        GeoVertex v1 = null, v0 = null;
        if (cbSnapNewPoint.isSelected())
        {
            v0 = BodyInfo.body.findVertex(getVFPane5(), p, r0);
        }
        if (v0 == null)
        {
            v0 = new GeoVertex(p);
            BodyInfo.body.addVertex(v0);
        }

        for (i = 1; i <= n; i++)
        {
            float theta = (float) (Math.PI * 2 * i / (float) n);
            pv = new RVect((float) (add1.x + R * Math.cos(theta)), (float) (add1.y + R * Math.sin(theta)));
            if (!cbSnapNewPoint.isSelected())
                v1 = null;
            else
                v1 = BodyInfo.body.findVertex(getVFPane5(), pv, r0);
            if (v1 == null)
            {
                v1 = new GeoVertex(pv);
                BodyInfo.body.addVertex(v1);
            }
            BodyInfo.body.addEdge(v0, v1, layer);
            // Each new vertex becomes the start of the next chord.
            v0 = v1;
        }
        cleanupAfterAdd();
    }

    /**
     * Rebuilds derived data after an addition. If intersecting is enabled, it splits crossing
     * edges and rebuilds again so the derived data reflects the split edges.
     */
    public void cleanupAfterAdd()
    {
        BodyInfo.body.buildStuff1();
        if (cbSnapNewEdge.isSelected())
        {
            BodyInfo.body.intersectEdges(0, null, null);
            BodyInfo.body.buildStuff1();
        }
    }

    /**
     * Marks zoning unready on every release, and the range pane may consume the event first. Add
     * mode builds the dragged shape only when its endpoints differ. Move mode offers to merge the
     * moved vertex into a different vertex found within one marker box. Modes 1, 2, 3, 5 and 6
     * return early, so the trailing reset of picks, move lists and ivOld runs only for mode 8 and
     * any other mode value.
     */
    public boolean mouseReleased2(MouseEvent evt)
    {
        BodyInfo.body.setZoningUnready();
        if (georange.mouseReleased2(evt))
            return true;

        repaintView();

        switch (editmode)
        {
            case 1:
            {
                if (bAdding)
                    if (add1.dist(add2) > 0)
                    {
                        if (rbAddBox.isSelected())
                        {
                            addBox();
                        } else if (rbAddCircle.isSelected())
                        {
                            addCircle();
                        } else
                        {
                            addLine();
                        }
                    }
                bAdding = false;
                return true;
            }
            case 2:
            {
                float r0 = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
                GeoVertex vi = findVertexWithSkip(r0, BodyInfo.body.pickvertex);
                // Derived data is rebuilt before the question, so the view is up to date whatever
                // the answer.
                BodyInfo.body.buildStuff0();
                if (vi != null)
                {
                    if (Ui.confirmDialogYes("Vertex " + vi.index + " is near", "Do you want to merge them?"))
                    {
                        // Before merging, the whole move group is shifted onto the target vertex,
                        // so aligned partners follow the merge.
                        moveVertexLists(vi.pos);
                        BodyInfo.body.mergeVertex(BodyInfo.body.pickvertex, vi);
                        BodyInfo.body.buildStuff1();
                        updateStates();
                    }
                }

                return true;
            }
            case 3:
                return true;
            case 5:
            case 6:
                return true;
        }
        updateStates();
        BodyInfo.body.pickvertex = null;
        xlist.clear();
        ylist.clear();
        BodyInfo.body.ivOld = null;
        repaintView();
        return false;
    }

    public boolean mouseEntered2(MouseEvent evt)
    {
        return mouseMoved2(evt);
    }

    public boolean mouseExited2(MouseEvent evt)
    {
        repaintView();
        return false;
    }

    /**
     * Clears the vertex and edge picks on every move, then lets the body pick what the mode needs.
     * Move, delete-point and remove-vertex modes pick a vertex, and delete-edge and set-group
     * modes pick an edge. Insert picks a position on an edge, and the other group-path options
     * pick a path. Add mode picks nothing here, since its snapping happens in doSnapper.
     */
    public boolean mouseMoved2(MouseEvent evt)
    {
        if (georange.mouseMoved2(evt))
            return true;



        BodyInfo.body.pickvertex = null;
        BodyInfo.body.pickedge = null;
        if (getViewport().getMouseTool() != 0)
        {
            return false;
        }
        switch (editmode)
        {
            case 2:
            {
                BodyInfo.body.mouseMovedSelectVertex(getVFPane5(), evt);
                break;
            }
            case 3:
            {
                if (rbEdgepathRemoveVertex.isSelected())
                {
                    BodyInfo.body.mouseMovedSelectVertex(getVFPane5(), evt);
                } else if (rbEdgepathInsertVertex.isSelected())
                {
                    BodyInfo.body.mouseMovedInsertOnEdge(getVFPane5(), evt);
                } else
                {
                    BodyInfo.body.mouseMovedSelectLayerpath(getVFPane5(), evt);
                }

                break;
            }
            case 5:
                BodyInfo.body.mouseMovedSelectVertex(getVFPane5(), evt);
                break;
            case 6:
                BodyInfo.body.mouseMovedSelectEdge(getVFPane5(), evt);
                break;
            case 8:
                BodyInfo.body.mouseMovedSelectEdge(getVFPane5(), evt);
                break;
        }
        return true;
    }

    /**
     * Range behaviour for this tool. The list index is the rangemode, so the order of the entries
     * in buildRangeList matters.
     */
    class EdgeNetGeoRangePane extends GeoRangePane
    {

        /**
         * Modes 1 and 2 never use a range, modes above 3 always do, and mode 3 uses one only for
         * the remove-vertex option.
         */
        public boolean isRangeEnabled()
        {
            if (editmode < 3)
                return false;
            if (editmode > 3)
                return true;
            return rbEdgepathRemoveVertex.isSelected();
        }

        /**
         * Applies the current region to the operation chosen by the mode buttons. Each branch
         * saves for undo, edits the body, rebuilds and repaints. Mode 3 does something only with
         * the remove-vertex option. The method returns true in every case.
         */
        public boolean applyRange()
        {
            if (rbDeleteEdge.isSelected())
            {
                BodyInfo.saveForUndo();
                BodyInfo.body.deleteEdgeRange(georange);
                BodyInfo.body.buildStuff1();
                repaintView();
            } else if (rbSetGroup.isSelected())
            {
                BodyInfo.saveForUndo();
                BodyInfo.body.setEdgeLayerRange((GeoLayer) comboLayers.getSelectedItem(), georange);
                BodyInfo.body.buildStuff1();
                repaintView();
            } else if (rbDeleteVertex.isSelected())
            {
                BodyInfo.saveForUndo();
                BodyInfo.body.deleteVertexRange(georange);
                BodyInfo.body.buildStuff1();
                repaintView();
            } else if (rbEditEdgepath.isSelected())
            {
                if (rbEdgepathRemoveVertex.isSelected())
                {
                    BodyInfo.saveForUndo();
                    BodyInfo.body.removeEdgepathVertexRange(georange);
                    BodyInfo.body.buildStuff1();
                    repaintView();
                }
            }
            return true;
        }

        public void buildRangeList()
        {
            comboRange.removeAllItems();
            // Index 0 is the single-pick entry, matching the rangemode == 0 checks in drawTools.
            comboRange.addItem(sRangeOne);
            comboRange.addItem("Box");
            comboRange.addItem("Quad");
            comboRange.addItem("Disk");
            comboRange.addItem("Annulus");
            comboRange.setSelectedIndex(rangemode);
        }

        /**
         * Highlights vertices for delete-point mode and for the remove-vertex option of mode 3.
         * Edges are highlighted for delete-edge and set-group modes.
         */
        public void highlightRange()
        {
            if (editmode == 5)
                highlightVerticesRange();
            if (editmode == 3)
            {
                if (rbEdgepathRemoveVertex.isSelected())
                    highlightEdgepathVerticesRange();
            } else if (editmode == 6 || editmode == 8)
            {
                highlightEdgesRange();
            }

        }
    }
}
