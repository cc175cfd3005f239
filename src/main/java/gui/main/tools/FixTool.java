/*
 * Lets the user fix or free blocks, either the single block under the cursor (range mode 0) or a
 * range built in a FixRangePane. Applying a selection does not change blocks directly: it inserts
 * a FixState into the batch, and addToModel later applies a FixState to the model. Mouse events go
 * to the range pane first and reach the base class only when the pane does not consume them. init
 * saves the model each time it succeeds and restoreModel restores it. Set all inserts a FixState
 * with neither range nor block, whose text is "block fix all" or "block free all".
 */
package gui.main.tools;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This is where we fix/free blocks selected with the mouse.
 * Changes are registered with the batch handler as FixState lines.
 * <p>
 * Range support is provided by a component of type UdecRangePane.
 * This component handles the interaction with the mouse and selected ranges,
 * and the RangeData object that it holds has a string representation of
 * the ranges, and conversion so that actual blocks can be fixed.
 */
public class FixTool
  extends VFToolPane
  implements MouseListener,MouseMotionListener,ActionListener
{

  public static final String sSetAll="Set all";
  public static final String sSetAllTip="Set fix state on all blocks";
  public static final char cSetAll='T';
  JButton bSetAll;
  JRadioButton rbFix;
  JRadioButton rbFree;
  FixRangePane rangepane;

  /**
   * Exposes the FixRangePane through its base type so shared code can drive range handling.
   */
  public UdecRangePane getRangePane() {return rangepane;}

  //================================================
  //FixTool
  //================================================
  public FixTool()
  {
    super("Fix&Free");
    setTitle("Apply Fix/Free conditions");
    setHelpFile("fixtool.htm");

    di.drawblocks.setDefault(1);
    di.fixedblocks.setDefault(1);
    di.drawzones.setDefault(1);

    //need a range pane
    JPanel pRangePane=new JPanel2(new BorderLayout());
    pRangePane.add(rangepane=new FixRangePane(),BorderLayout.NORTH);

    JPanel2 pop=new JPanel2(new GridLayout(1,2));
    pop.setBorder(BorderFactory.createTitledBorder("Operation"));
    pop.add(rbFree=new JRadioButton("Free"));
    // Fix starts selected, so Set all and apply fix blocks unless Free is chosen.
    pop.add(rbFix=new JRadioButton("Fix",true));
    ButtonGroup2 bgControl=new ButtonGroup2(rbFree,rbFix);

    JPanel2 pLeft=new JPanel2(new BorderLayout());
    pLeft.add(pop,BorderLayout.NORTH);
    pLeft.add(pRangePane,BorderLayout.SOUTH);

    //other controls
    JPanel2 pRight=new JPanel2(new GridLayout(5,1));
    pRight.add(rangepane.createClearCheckbox());
    pRight.add(rangepane.createClearButton());
    pRight.add(rangepane.createEditButton());
    pRight.add(rangepane.createSetButton());
    pRight.add(bSetAll=new JButton2(sSetAll,this,sSetAllTip,cSetAll));

    setLayout(new BorderLayout());
    add(pLeft,BorderLayout.NORTH);
    add(pRight,BorderLayout.SOUTH);

    // Runs after rangepane and the controls exist, so the status refresh and repaint have their
    // components in place.
    update(); //set enabled states
  }

  public void resetState()
  {
    rangepane.resetHighlight();
    rangepane.clearRange();
  }

  public void computeRange(RVect v0, RVect v1)
  {
    rangepane.computeRange(v0,v1);
  }

  /**
   * The base init must succeed first; the range and highlight are then cleared and the model state
   * is saved before the range pane's buttons are enabled.
   */
  public boolean init()
  {
    if (!super.init())
      return false;
    getVFPane().init();
    resetState();
    update();

    Manager.getUdecInfo().saveModel();

    //update enabled states
    rangepane.updateEnabled();

    return true;
  }

  public void update()
  {
    rangepane.updateStatus();
    updateEnabled();
    repaintView();
  }

  public void updateEnabled()
  {

  }

  public void restoreModel()
  {
    Manager.getUdecInfo().restoreModel();
  }

  /**
   * Objects other than FixState are ignored. A FixState that holds a block sets that block's fixed
   * flag directly; every other one, including Set all with a null rangedata, goes to fixBlocks
   * with its range data.
   */
  public void addToModel(Object o)
  {
    if (!(o instanceof FixState))
      return;
    FixState fs=(FixState)o;
    if (fs.bd!=null) {
      fs.bd.fixed=fs.bFix;
    }
    else
      Manager.getUdecInfo().fixBlocks(fs.rangedata,fs.bFix);
    repaintView();
  }

  public void actionPerformed(ActionEvent e)
  {
    // Radio toggles only refresh status and repaint; the Fix/Free choice is read again when a
    // FixState is made.
    if (e.getSource() instanceof JRadioButton)
      update();
    else if (e.getActionCommand().equals(sSetAll))
      setAll();
  }
  //================================================
  //setall
  //================================================
  public void setAll()
  {
    // Records only the Fix/Free choice; the blocks change when the batch passes this FixState back
    // to addToModel.
    Manager.getBatch().insertLine(new FixState(rbFix.isSelected()));
    repaintView();
  }

  //================================================
//mouseClicked
  //================================================
  public void mouseClicked(MouseEvent mouseevent) {
    // The range pane gets first chance and returns true when it has handled the click, which then
    // skips the base handling.
    if (rangepane.mouseClicked2(mouseevent))
      return;
    super.mouseClicked(mouseevent);//ranges
  }

  //================================================
  //mousePressed
  //================================================
  public void mousePressed(MouseEvent mouseevent) {
    if (rangepane.mousePressed2(mouseevent))
      return;
    super.mousePressed(mouseevent); //ranges
  }

  //================================================
  //mouseDragged
  //================================================
  public void mouseDragged(MouseEvent mouseevent) {
    //ignore drags with the right button
    if ((mouseevent.getModifiers() & InputEvent.BUTTON3_MASK) !=0)
      return;
    // Drags act only when the viewport mouse tool is 0; unlike clicks and presses, drags the pane
    // does not consume are not passed on to the base class.
    if (getViewport().getMouseTool()!=0)
      return;
    if (rangepane.mouseDragged2(mouseevent))
      return;
  }

  //================================================
  //mouseReleased2
  //================================================
  public boolean mouseReleased2(MouseEvent mouseevent) {
    // Reports whether the range pane consumed the release so the caller can decide on further
    // handling.
    if (rangepane.mouseReleased2(mouseevent))
      return true;
    return false;
  }

  //================================================
  //mouseExited
  //================================================
  public void mouseExited(MouseEvent mouseevent) {
    repaintView();
  }

  //================================================
  //mouseMoved
  //================================================
  public void mouseMoved(MouseEvent mouseevent)
  {
    if (getViewport().getMouseTool()!=0)
      return;

    //single block selection mode
    if (rangepane.rangemode==0) {
      RVect point = getVFPane().mouseToReal(mouseevent);
      BlockData bd=Manager.getUdecInfo().getBlockWithPoint(point);
      // A hidden block counts as no block, so it cannot be picked for fixing.
      if (bd!=null && bd.hide)
        bd=null;
      rangepane.mouseMovedSelectBlock(bd,point);
    }
  }

  //================================================
  //drawTools
  // - draw model tool indicators
  //================================================
  public void drawTools(Graphics g)
  {
    rangepane.drawTools(g);
  }

  //================================================
  //FixState
  //================================================
  class FixState
  {
    /**
     * The constructors set at most one target: rangedata for a range, bd with atpos for one block,
     * or neither for all blocks; toString and addToModel test them in that order.
     */
    RangeData rangedata=null;
    boolean bFix;
    BlockData bd=null;
    RVect atpos;
    public FixState(boolean bFix) {this.bFix=bFix;}
    public FixState(RangeData rd,boolean bFix)
    {this.rangedata=rd;this.bFix=bFix;}
    public FixState(BlockData bd,RVect pos,boolean bFix)
    {this.bd=bd;this.atpos=pos;this.bFix=bFix;}
    /**
     * Builds the command text; for a fixed single block it gives "block fix range atblock " plus
     * the formatted point, while for a range no space is added before getRangeKeywords.
     */
    public String toString() {
      String s="block free";
      if (bFix)
        s="block fix";
      if (rangedata!=null)
        return s+rangedata.getRangeKeywords();
      else if (bd!=null)
        return s+" range atblock "+Convert.rvectToString(atpos);
      else
        return s+" all";
    }
  }

  //================================================
  //FixRangePane
  //================================================
  class FixRangePane
    extends UdecRangePane
  {
    public FixRangePane()
    {
    }

    /**
     * Reads Fix/Free at apply time. In single-block mode with no block under the cursor it returns
     * false and inserts nothing. Otherwise it inserts one FixState, clears the range if the
     * clear-after-apply option is set, and returns true.
     */
    public boolean applyRange()
    {
      boolean bFix=rbFix.isSelected();
      if (rangemode==0) {
        if (on_block==null) {
          return false;
        }
        // on_block and on_pos are inherited from UdecRangePane and hold the last block and point
        // found under the cursor.
        Manager.getBatch().insertLine(new FixState(on_block,on_pos,bFix));
      }
      else
      {
        // Reads range data through the outer rangepane field, which FixTool's constructor sets to
        // this same pane.
        Manager.getBatch().insertLine(
          new FixState(rangepane.getRangeData(),bFix));
      }
      if (rangepane.clearAfterApply())
        rangepane.clearRange();
      return true;
    }

    //highlightRange
    public void highlightRange() {
      // Highlights whole blocks in the current range through the outer rangepane field.
      rangepane.highlightBlockRange();
    }
  } //class FixRangePane
}
