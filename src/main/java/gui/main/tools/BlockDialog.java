/*
 * Dialog for entering a new block's shape, either a rectangle given by its corners or a circle
 * given by centre, radius and point count, plus the corner-rounding and minimum-edge tolerances.
 * setup copies a BlockObject into the fields and read copies the fields back with clamping, so
 * callers pair them around showing the dialog. A card layout swaps between the rectangle and
 * circle panels according to the radio buttons. updateEnabled recomputes which fields are editable
 * after every action event.
 */
package gui.main.tools;

import gui.kernel.SwitchDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.Math2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class BlockDialog extends SwitchDialog implements ActionListener
    {
    public static final String sRect="Rectangle";
    public static final String sCircle="Circle";

    public static final String sRound="Block rounding radius";
    public static final String sEdge="Minimum block edge";
    public static final String sAutoround="Auto-set rounding (0.1% of model)";
    public static final String sAutoedge="Auto-set minimum edge (2x rounding radius)";

    /**
     * Rectangle corners, circle centre, radius and polygon point count; setup and read reach each
     * box's text through its tf field.
     */
    InputBox xmin,ymin,xmax,ymax,xcen,ycen,rad,num;
    InputBox iRound,iEdge;
    JCheckBox cbAutoround,cbAutoedge;

    JRadioButton rbRect,rbCircle;
    JPanel pPar;
    CardLayout clo;

    public BlockDialog()
        {
        super("New block");
        setHelpFile("newmodel.htm");

        // block shape panel
        JPanel2 pShape = new JPanel2(new GridLayout(1,2));
        pShape.setBorder(BorderFactory.createTitledBorder("Shape"));
        pShape.add(rbRect=new JRadioButton(sRect,true));
        rbRect.addActionListener(this);
        pShape.add(rbCircle=new JRadioButton(sCircle));
        rbCircle.addActionListener(this);
        // Groups the two shape buttons; rbRect starts selected, so the rectangle card is the one
        // shown first.
        new ButtonGroup2(rbRect,rbCircle);

        // standard block panel
        JPanel2 pRect = new JPanel2(new GridLayout(2,2));
        pRect.setBorder(BorderFactory.createTitledBorder("Rectangle"));
        pRect.add(xmin=new InputBox("X.min",2,2));
        pRect.add(ymin=new InputBox("Y.min",2,2));
        pRect.add(xmax=new InputBox("X.max",2,2));
        pRect.add(ymax=new InputBox("Y.max",2,2));

        // circle block panel
        JPanel2 pCircle = new JPanel2(new GridLayout(2,2));
        pCircle.setBorder(BorderFactory.createTitledBorder("Circle"));
        pCircle.add(xcen=new InputBox("X.cent",2,2));
        pCircle.add(ycen=new InputBox("Y.cent",2,2));
        pCircle.add(rad=new InputBox("radius",2,2));
        pCircle.add(num=new InputBox("Points",1,1));

        // shape panel
        pPar=new JPanel2(clo=new CardLayout());
        pPar.add(sRect,pRect);
        pPar.add(sCircle,pCircle);

        // constants panel
        JPanel2 pRound = new JPanel2(new GridLayout(2,1));
        pRound.add(cbAutoround=new JCheckBox(sAutoround));
        cbAutoround.addActionListener(this);
        pRound.add(iRound=new InputBox(sRound));
        JPanel2 pEdge = new JPanel2(new GridLayout(2,1));
        pEdge.add(cbAutoedge=new JCheckBox(sAutoedge));
        cbAutoedge.addActionListener(this);
        pEdge.add(iEdge=new InputBox(sEdge));
        JPanel2 pConst = new JPanel2(new GridLayout(2,1));
        pConst.setBorder(BorderFactory.createTitledBorder("Block constants"));
        pConst.add(pRound);
        pConst.add(pEdge);

        setLayout(new BorderLayout());
        getContentPane().add(pShape,BorderLayout.NORTH);
        getContentPane().add(pPar,BorderLayout.CENTER);
        getContentPane().add(pConst,BorderLayout.SOUTH);
        // Sets the initial enabled states and visible card before the dialog is packed.
        updateEnabled();

        setResizable(false);
        pack();
        finishMakingDialog();
        }

    public void updateEnabled()
        {
        // The tolerance controls are editable only while the model has no blocks yet; once any
        // block exists, both checkboxes and both inputs are disabled.
        boolean en = (Manager.getUdecInfo().getBlockCount()==0);

        cbAutoround.setEnabled(en);
        cbAutoedge.setEnabled(en);

        // A value box is editable only if editing is allowed and its auto checkbox is clear,
        // because an auto setting replaces the typed value.
        if( en && !cbAutoround.isSelected() ) iRound.setEnabled(true);
        else iRound.setEnabled(false);
        if( en && !cbAutoedge.isSelected() ) iEdge.setEnabled(true);
        else iEdge.setEnabled(false);

        if( rbRect.isSelected() ) clo.show(pPar,sRect);
        else clo.show(pPar,sCircle);
        }

    public void actionPerformed(ActionEvent e)
        {
        // Every checkbox and radio click lands here, so after the base handling the enabled states
        // and shown card are refreshed.
        super.actionPerformed(e);
        updateEnabled();
        }

    /**
     * Fills the dialog from a block object.
     * @param o  BlockObject
     */
    public void setup(Object o)
        {
        if( o==null ) return;
        BlockObject bo = (BlockObject)o;

        xmin.tf.setText(""+bo.min.x);
        xmax.tf.setText(""+bo.max.x);
        ymin.tf.setText(""+bo.min.y);
        ymax.tf.setText(""+bo.max.y);

        xcen.tf.setText(""+bo.cent.x);
        rad.tf.setText(""+bo.rad);
        ycen.tf.setText(""+bo.cent.y);
        num.tf.setText(""+bo.n);

        // Auto rounding and auto edge are switched on whenever a block is loaded, whatever flags
        // the object holds; updateEnabled then greys out the two value boxes.
        cbAutoround.setSelected(true);
        cbAutoedge.setSelected(true);
        updateEnabled();
        }

    public void read(Object o)
        {
        if( o==null ) return;
        BlockObject bo = (BlockObject)o;

        bo.min.x = Convert.getFloat(xmin.tf.getText());
        bo.max.x = Convert.getFloat(xmax.tf.getText());
        bo.min.y = Convert.getFloat(ymin.tf.getText());
        bo.max.y = Convert.getFloat(ymax.tf.getText());
        // Both corners are handed to Math2.fixRectRange only after all four values have been
        // parsed.
        Math2.fixRectRange(bo.min,bo.max);

        bo.circle=rbCircle.isSelected();
        bo.cent.x = Convert.getFloat(xcen.tf.getText());
        bo.cent.y = Convert.getFloat(ycen.tf.getText());
        bo.rad = Convert.getFloat(rad.tf.getText());
        // A radius of zero or below becomes 1; for example, an entry of -2 is stored as 1.
        if( bo.rad<=0 ) bo.rad=1;
        bo.n = Convert.getInt(num.tf.getText());
        // The point count is at least 3: entries of 3 or below, such as 0 or 2, all become 3.
        if( bo.n<=3 ) bo.n=3;

        bo.autoround = cbAutoround.isSelected();
        // An auto value is stored as -1; BlockObject tests the autoround and autoedge flags rather
        // than this value and derives the real tolerance itself.
        if( bo.autoround ) bo.round=-1;
        else bo.round = Convert.getFloat(iRound.tf.getText());
        bo.autoedge = cbAutoedge.isSelected();
        if( bo.autoedge ) bo.edge=-1;
        else bo.edge = Convert.getFloat(iEdge.tf.getText());
        }
    }
