/*
 * Lets the user pick a load keyword (force-x or force-y) from a list, enter a value in a dialog,
 * and append a "block apply" command to the batch for one block under the cursor, for a range from
 * the range pane, or with no range at all. Mouse events go first to the inner LoadRangePane, and
 * the tool only falls back to its superclass or a repaint when the pane does not consume them. The
 * pane's applyRange calls back into applyRange0(false), while the "Set all" button calls
 * applyRange0(true). List selection fills settype and setcontents, which later label the value
 * dialog.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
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
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LoadTool extends VFToolPane implements MouseListener, MouseMotionListener,
    ActionListener, ListSelectionListener
{
  /**
   * Serves as both the button label and the action command that actionPerformed compares against
   * to trigger setAll.
   */
  public static final String sSetAll = "Set all";
  public static final char cSetAll = 'T';
  
  /**
   * Filled from the selected ContentString by updateStatusSelection and stays null until a
   * selection event has been handled.
   */
  String settype = null;
  String  setcontents = null;
  String setunit = null;
  
  JButton  bSetAll;
  DefaultListModel dlm;
  JList    list;
  ValuePane vp;
  /**
   * Created lazily together with vp on the first apply, then reused; only its title and names are
   * refreshed on later calls.
   */
  BoxDialog vpd;
  
  LoadRangePane rangepane;
  
  public UdecRangePane getRangePane()
  {
    return rangepane;
  }
  
  public LoadTool()
  {
    super("Load");
    
    setTitle("Apply Load conditions");
    setHelpFile("loadtool.htm");
    di.drawblocks.setDefault(1);
    di.drawzones.setDefault(1);
  
    JPanel p1 = new JPanel2(new BorderLayout());
    p1.add(rangepane = new LoadRangePane(), "North");
    
    JPanel2 p2 = new JPanel2(new GridLayout(5,1));

    // The range pane builds these controls itself; the five adds fill the five rows of the 5x1
    // grid in this order, with "Set all" last.
    p2.add(rangepane.createClearCheckbox());
    p2.add(rangepane.createClearButton());
    p2.add(rangepane.createEditButton());
    p2.add(rangepane.createSetButton());
    p2.add(bSetAll = new JButton2(sSetAll, this, "Initialize all elements", cSetAll));
    
    // key word list
    JScrollPane keywordSP = new JScrollPane(list = new JList2(dlm = new DefaultListModel()));
    list.setFixedCellWidth(25);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The listener is registered before setSelectedIndex(0) below, so the initial selection
    // already runs valueChanged and fills settype and setcontents.
    list.addListSelectionListener(this);
    keywordSP.setBorder(BorderFactory.createTitledBorder(" Keywords"));
    
    // add load commands to list
    dlm.addElement(new ContentString("force-x", "static force in x"));
    dlm.addElement(new ContentString("force-y", "static force in y"));
    
    list.setSelectedIndex(0);
    
    setLayout(new BorderLayout());
    add(p1, "North");
    add(keywordSP, "Center");
    add(p2, "South");
    
    // Runs update once so the range pane status and view match the fresh state before the tool is
    // first shown.
    update();
  }
   
  public void resetState()
  {
    rangepane.resetHighlight();
    rangepane.clearRange();
  }
  
  public void computeRange(RVect p1, RVect p2)
  {
    rangepane.computeRange(p1, p2);
  }
  
  public boolean init()
  {
    // Stops at once if the superclass refuses to initialise; otherwise clears the highlight and
    // range left over from earlier use before refreshing.
    if(! super.init()) return false;
    getVFPane().init();
    resetState();
    update();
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

  public void restoreModel() {}
  
  public void addToModel(Object m)
  {
    if(! (m instanceof LoadState)) return;
    LoadState bms = (LoadState)m;
    repaintView();
  }
  
  /**
   * Returns false if no keyword is selected, the dialog is not confirmed, or no visible block is
   * under the cursor in block mode. With applyall ("Set all") no range is written in any mode.
   */
  public boolean applyRange0(boolean applyall)
  {
    String keyword = getKeyword();
    if(keyword == null)
    {
      Ui.messageDialog("Warning", "Please select keyword first");
      repaintView();
      return false;
    }
    
    if(vpd == null)
    {
      vp = new ValuePane(false, false, false);
      vpd = new BoxDialog("Load value", vp, true, "loadvalue.htm");
      vpd.applyDialogKeyListeners(vp, vpd);
    }
    vpd.setTitle("Load: " + keyword);
    // A local copy is used so the unit suffix is not stored back into the field; for example
    // "force-x" with unit "N" gives "force-x [N]".
    String settype = this.settype;
    if(setunit != null)
      settype += " [" + setunit + "]";
    vp.setNames(settype);

    vp.init();
    if(setcontents == null)
      vpd.setTitle("Force value");
    else
      vpd.setTitle(setcontents);
    
    vpd.setVisible(true);
    
    // Nothing is written to the batch unless the dialog reports an okay result.
    if(! vpd.resultOkay()) return false;
    
    // Block mode without applyall writes an atblock command at the hovered position; applyall
    // writes one with neither range nor block; otherwise the range pane's range data is used.
    if(rangepane.rangemode == 0 && !applyall)
    {
      // A missing or hidden block under the cursor aborts without writing a command.
      if(rangepane.on_block == null || rangepane.on_block.hide) return false;
      Manager.getBatch().insertLine(
          new LoadState(null, rangepane.on_block, rangepane.on_pos, keyword, vp.getValue()));
    }
    else
    {
      if(applyall)
        Manager.getBatch().insertLine(
          new LoadState(null, null, null, keyword, vp.getValue()));
      else
      Manager.getBatch().insertLine(
          new LoadState(rangepane.getRangeData(), null, null, keyword, vp.getValue()));

    }
    
    // Only a successful insert reaches this point, so the range is cleared only after a command
    // was added.
    if(rangepane.clearAfterApply()) rangepane.clearRange();
    return true;
  }
    
  
  public void valueChanged(ListSelectionEvent e)
  {
    // Intermediate events during an ongoing selection change are skipped so the status is set once
    // per final selection.
    if ( e.getValueIsAdjusting() ) return;
    updateStatusSelection();
  }
  
  public void updateStatusSelection()
  {
    Object sel = list.getSelectedValue();
    // Any value that is not a ContentString, including null, is shown as is and leaves settype and
    // setcontents unchanged.
    if(! (sel instanceof ContentString)) 
    {
      Manager.setStatus("Select: " + sel);
      return;
    }
    ContentString cs = (ContentString) sel;
    settype = cs.name;
    setcontents = cs.content;
    Manager.setStatus("Select: " + settype + ":" + setcontents);
  }

  
  public void actionPerformed(ActionEvent e)
  {
    // Every radio button event refreshes status and view; other sources act only when their
    // command equals sSetAll.
    if(e.getSource() instanceof JRadioButton) 
      update();
    else if(e.getActionCommand().equals(sSetAll))
      setAll();
  }

  public String getKeyword()
  {
    if(list == null) return null;
    Object sel = list.getSelectedValue();
    if(sel == null) return null;
    ContentString cs = (ContentString) sel;
    
    return cs.name;
  }
  
  public void setAll()
  {
    applyRange0(true);
  }

  
  //--------------------------------------------------------------------------
  public void mouseClicked(MouseEvent e)
  {
    if(rangepane.mouseClicked2(e)) return;
    super.mouseClicked(e);
  }

  public void mousePressed(MouseEvent e)
  {
    if(rangepane.mousePressed2(e)) return;
    super.mousePressed(e);
  }
  
  public void mouseDragged(MouseEvent e)
  {
    // Drags with the right button, or while the viewport has a nonzero mouse tool, are ignored
    // entirely.
    if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;
    if(getViewport().getMouseTool() != 0) return;

    if(rangepane.mouseDragged2(e)) return;
    repaintView();
  }

  public boolean mouseReleased2(MouseEvent e)
  {
    // Returns true only when the range pane consumed the release.
    if(rangepane.mouseReleased2(e) )  return true;
    return false;
  }

  public void mouseExited(MouseEvent e)
  {
    repaintView();
  }


  public void mouseMoved(MouseEvent e)
  {
    if(getViewport().getMouseTool() != 0) return;
    if(rangepane.mouseMoved2(e)) return;

    // In block mode the hovered block is looked up in model coordinates; hidden blocks count as
    // none, matching the hidden-block check in applyRange0.
    if(rangepane.rangemode == 0)
    {
      RVect pos = getVFPane().mouseToReal(e);
      BlockData bd = Manager.getUdecInfo().getBlockWithPoint(pos);
      if(bd != null && bd.hide) bd = null;
      rangepane.mouseMovedSelectBlock(bd, pos);
    }
  }

  public void drawTools(Graphics g)
  {
    rangepane.drawTools(g);
  }
  
  //==========================================================================
  class LoadState
  {
    RangeData rangedata;
    BlockData bd;
    RVect   atpos;
    String key;
    float val;
    
    public LoadState(RangeData rangedata, 
      BlockData bd, RVect atpos, String key, float val)
    {
      this.rangedata = rangedata;
      this.bd = bd;
      this.atpos = atpos;
      this.key = key;
      this.val = val;
    }
    
    public String toString()
    { 
      StringBuffer sb = new StringBuffer();
      // For key force-x, value 5.0 and neither range nor block this yields "block apply force-x
      // 5.0"; range keywords take precedence over the atblock form.
      sb.append("block apply " + key + " " + val);
      if(rangedata != null)
        sb.append(rangedata.getRangeKeywords());
      else if(bd != null)
        sb.append(" range atblock " + Convert.rvectToString(atpos));
      return sb.toString();
    }
  }
  
  //==========================================================================
  class LoadRangePane extends UdecRangePane
  {
    public LoadRangePane() { }
    
    public boolean applyRange() { return applyRange0(false); }
    public void  highlightRange() { rangepane.highlightBlockRange(); }
  }
}
