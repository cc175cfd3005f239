/*
 * A dialog that gathers the options for executing the geometry: how the model is generated,
 * meshing, boundary conditions, contact detection with cell counts, how hidden blocks are handled,
 * and the block rounding and edge constants. setup() loads the controls from this object's fields
 * and the shared ConfigInfo, computes the model extent and calls update(). Every action event from
 * a registered control runs update() again to enable or disable the controls that depend on it and
 * to refresh the automatic values. read() stores the control values back, with cell-space settings
 * going to ConfigInfo and the other choices staying in this object's fields.
 */
package gui.main.tools.vgeo;

import gui.kernel.SwitchDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.ConfigInfo;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

public class ExecuteGeoDialog extends SwitchDialog implements ActionListener
{
    public final static String sRound = "Block rounding radius";
    public final static String sEdge = "Minimum block edge";
    public final static String sAutoround = "Auto-set rounding (0.1% of model)";
    public final static String sAutoedge = "Auto-set minimum edge (2x rounding radius)";

    public final static String sDomain = "Domain detection";
    public final static String sCell = "Cell space detection";
    public final static String sCellX = "Cells in X";
    public final static String sCellY = "Cells in Y";

    InputBox iRound, iEdge;
    JCheckBox cbAutoround;
    JCheckBox cbAutoedge;

    // meshing
    JCheckBox cbMesh;

    // meshing
    JCheckBox cbMatchMesh;

    // boundary conditions
    JCheckBox cbFixBC;

    // fields to be used with cell strategies
    InputBox iCellX;
    InputBox iCellY;

    JRadioButton rbCell;
    JRadioButton rbDomain;

    JCheckBox cbContactGroup;

    JRadioButton rbGenCrack;
    JRadioButton rbGenBlock;

    JRadioButton rbHideBlocks;
    JRadioButton rbDeleteBlocks;

    /**
     * Model extent computed in setup(), used to size the automatic rounding radius.
     */
    RVect min, max;

    /**
     * Stay at -1 until read() parses the input boxes.
     */
    float
            round = -1,
            edge = -1;

    /**
     * Defaults used to preset the controls the first time setup() runs; read() overwrites them.
     */
    boolean genblock = false;
    boolean deleteblocks = true;
    boolean autozone = true;
    boolean zonematch = true;
    boolean autobc = true;
    boolean contactgroup = true;

    /**
     * Builds the nested panels; cbMatchMesh and the hide and delete buttons have no listener, so
     * changing them does not run update().
     */
    public ExecuteGeoDialog()
    {
        super("Execute geometry");
        setHelpFile("executegeo.htm");

        JPanel2 pGen = new JPanel2(new GridLayout(2, 1));
        pGen.setBorder(BorderFactory.createTitledBorder("Model generation"));
        pGen.add(rbGenCrack = new JRadioButton("Generate as one block with crack division", true));
        rbGenCrack.addActionListener(this);
        pGen.add(rbGenBlock = new JRadioButton("Generate as multiple blocks (cellspace only)"));
        rbGenBlock.addActionListener(this);
        new ButtonGroup2(rbGenCrack, rbGenBlock);

        JPanel2 pZones = new JPanel2(new GridLayout(2, 1));
        pZones.setBorder(BorderFactory.createTitledBorder("Meshing"));
        pZones.add(cbMesh = new JCheckBox("Generate block zones", true));
        cbMesh.addActionListener(this);
        pZones.add(cbMatchMesh = new JCheckBox("Match meshing on common boundaries", true));


        JPanel2 pBC = new JPanel2(new GridLayout(1, 1));
        pBC.setBorder(BorderFactory.createTitledBorder("Boundary conditions"));
        pBC.add(cbFixBC = new JCheckBox("Execute boundary conditions", true));
        cbFixBC.addActionListener(this);

        JPanel2 pCellData = new JPanel2(new GridLayout(1, 2));
        pCellData.add(iCellX = new InputBox(sCellX, 1, 1, 4));
        pCellData.add(iCellY = new InputBox(sCellY, 1, 1, 4));

        JPanel2 pContacts = new JPanel2(new GridLayout(3, 1));
        pContacts.setBorder(BorderFactory.createTitledBorder("Contact logic"));
        pContacts.add(rbDomain = new JRadioButton(sDomain));
        rbDomain.addActionListener(this);


        pContacts.add(rbCell = new JRadioButton(sCell));
        rbCell.addActionListener(this);

        pContacts.add(pCellData);

        new ButtonGroup2(rbDomain, rbCell);

        JPanel2 pJoint = new JPanel2(new BorderLayout());
        pJoint.setBorder(BorderFactory.createTitledBorder("Contacts"));
        pJoint.add(pContacts, BorderLayout.CENTER);
        pJoint.add(cbContactGroup = new JCheckBox("Execute named joint groups", true), BorderLayout.SOUTH);
        cbContactGroup.addActionListener(this);

        JPanel2 pMgmt = new JPanel2(new GridLayout(1, 2));
        pMgmt.setBorder(BorderFactory.createTitledBorder("Hidden block execution"));
        pMgmt.add(rbHideBlocks = new JRadioButton("Hide", true));
        pMgmt.add(rbDeleteBlocks = new JRadioButton("Delete"));
        new ButtonGroup2(rbHideBlocks, rbDeleteBlocks);

        JPanel2 pRound = new JPanel2(new GridLayout(2, 1));
        pRound.add(cbAutoround = new JCheckBox(sAutoround, true));
        cbAutoround.addActionListener(this);
        pRound.add(iRound = new InputBox(sRound));

        JPanel2 pEdge = new JPanel2(new GridLayout(2, 1));
        pEdge.add(cbAutoedge = new JCheckBox(sAutoedge, true));
        cbAutoedge.addActionListener(this);
        pEdge.add(iEdge = new InputBox(sEdge));

        JPanel2 pRound2 = new JPanel2(new GridLayout(2, 1));
        pRound2.setBorder(BorderFactory.createTitledBorder("Block constants"));
        pRound2.add(pRound);
        pRound2.add(pEdge);

        JPanel2 pTop = new JPanel2(new BorderLayout());
        pTop.add(pJoint, BorderLayout.NORTH);
        pTop.add(pGen, BorderLayout.CENTER);
        pTop.add(pZones, BorderLayout.SOUTH);

        JPanel2 pMain = new JPanel2(new BorderLayout());
        pMain.add(pTop, BorderLayout.NORTH);
        pMain.add(pBC, BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        getContentPane().add(pMain, BorderLayout.NORTH);
        getContentPane().add(pMgmt, BorderLayout.CENTER);
        getContentPane().add(pRound2, BorderLayout.SOUTH);
        setResizable(false);
        pack();
        finishMakingDialog();
    }

    public void update()
    {
        // These controls are enabled only when the body has auto boundary conditions or auto
        // zoning.
        cbFixBC.setEnabled(BodyInfo.body.iAutoBC > 0);
        cbMesh.setEnabled(BodyInfo.body.bAutoZone);
        cbMatchMesh.setEnabled(BodyInfo.body.bAutoZone && cbMesh.isSelected());

        {
            // Cell-space detection allows multi-block generation and cell counts; domain detection
            // forces crack generation and disables named joint groups.
            boolean enablecell = rbCell.isSelected();
            rbGenBlock.setEnabled(enablecell);
            iCellX.setEnabled(enablecell);
            iCellY.setEnabled(enablecell);
            if (!enablecell) rbGenCrack.setSelected(true);
            cbContactGroup.setEnabled(!enablecell);
        }
        {
            // Multi-block generation disables the hide choice and forces hidden blocks to be
            // deleted.
            boolean enablemgmt = rbGenCrack.isSelected();
            rbHideBlocks.setEnabled(enablemgmt);
            rbDeleteBlocks.setEnabled(enablemgmt);
            if (!enablemgmt) rbDeleteBlocks.setSelected(true);
        }

        // Rounding and edge settings are editable only while no blocks exist; otherwise the method
        // returns and leaves the text unchanged.
        boolean enable = Manager.getUdecInfo().getBlockCount() == 0;

        cbAutoround.setEnabled(enable);
        cbAutoedge.setEnabled(enable);
        iRound.setEnabled(enable && !cbAutoround.isSelected());
        iEdge.setEnabled(enable && !cbAutoedge.isSelected());
        if (!enable) return;

        // When rounding is typed by hand, this parsed value is what the auto edge doubles.
        float r = Convert.getFloat(iRound.tf.getText());

        if (iRound.tf.getText().length() == 0 || cbAutoround.isSelected())
        {
            // A 200 by 50 model gives r = .001*200 = 0.2, and an auto edge of 0.4.
            r = .001f * Math.max(max.x - min.x, max.y - min.y);
            iRound.tf.setText("" + r);
        }

        if (iEdge.tf.getText().length() == 0 || cbAutoedge.isSelected())
            iEdge.tf.setText("" + (2 * r));
    }

    public void actionPerformed(ActionEvent newe)
    {
        super.actionPerformed(newe);
        update();
    }

    /**
     * The controls and min/max must be set before update(), which reads both.
     */
    public void setup(Object o)
    {
        cbMesh.setSelected(autozone);
        cbMatchMesh.setSelected(zonematch);
        cbFixBC.setSelected(autobc);
        ConfigInfo c = Manager.getConfigInfo();

        rbDomain.setSelected(!c.cellspace);
        rbCell.setSelected(c.cellspace);
        iCellX.tf.setText("" + c.cellx);
        iCellY.tf.setText("" + c.celly);

        cbContactGroup.setSelected(contactgroup);

        rbGenCrack.setSelected(!genblock);
        rbGenBlock.setSelected(genblock);
        rbHideBlocks.setSelected(!deleteblocks);
        rbDeleteBlocks.setSelected(deleteblocks);

        // Starts from inverted extremes; if min.x still exceeds max.x after computeRange, a unit
        // box is used so the auto radius comes out as 0.001 rather than negative.
        min = new RVect(1e19f, 1e19f);
        max = new RVect(-1e19f, -1e19f);
        BodyInfo.body.computeRange(min, max);
        if (min.x > max.x)
        {
            min.set(0, 0);
            max.set(1, 1);
        }

        update();
    }

    /**
     * Parses round and edge from the text boxes even in auto mode, because update() has already
     * written the automatic values there.
     */
    public void read(Object o)
    {
        round = Convert.getFloat(iRound.tf.getText());
        edge = Convert.getFloat(iEdge.tf.getText());
        genblock = rbGenBlock.isSelected();
        deleteblocks = rbDeleteBlocks.isSelected();

        zonematch = cbMatchMesh.isSelected();
        autozone = cbMesh.isSelected();
        autobc = cbFixBC.isSelected();

        ConfigInfo c = Manager.getConfigInfo();
        c.cellspace = rbCell.isSelected();
        c.cellx = Convert.getInt(iCellX.tf.getText());
        c.celly = Convert.getInt(iCellY.tf.getText());

        contactgroup = cbContactGroup.isSelected();
    }
}
