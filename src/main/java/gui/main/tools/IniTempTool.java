/*
 * Lets the user fix gridpoint temperatures on a UDEC model, either at one gridpoint picked by
 * hovering, over a range from the range pane, or on all gridpoints at once. Each apply prompts for
 * a temperature through a reused input dialog and inserts an IniTempState line into the batch.
 * addToModel flags the affected gridpoints, and drawTools draws flagged gridpoints in yellow over
 * the range overlay. init calls saveModel on the shared model info and restoreModel calls its
 * restoreModel, so flags set after init are reverted there.
 */
package gui.main.tools;

import gui.kernel.InputDialog;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JRadioButton;

public class IniTempTool extends VFToolPane implements
  MouseListener, MouseMotionListener, ActionListener
{
  public static final String sSetAll = "Set all";
  public static final String sSetAllTip = "Set fixed temperature on all gps";
  public static final char cSetAll = 'T';

  JButton bSetAll;

  public UdecRangePane getRangePane() { return rangepane; }

  // State ---------------------------------------------------------------------

  IniTempRangePane rangepane;

  public IniTempTool()
  {
    super("IniTemp");
    setTitle("Initialize Temperatures");
    setHelpFile("initemptool.htm");

    // initial view items
    di.drawblocks.setDefault(1);
    // Zones are drawn and filled by default so gridpoints can be placed against the mesh.
    di.drawzones.setDefault(1);
    di.fillzones.setDefault(1);
    JPanel2 box8 = new JPanel2(new BorderLayout());
    box8.add(rangepane = new IniTempRangePane(),"North");

    JPanel2 box11 = new JPanel2(new GridLayout(5,1));
      box11.add(rangepane.createClearCheckbox());
      box11.add(rangepane.createClearButton());
      box11.add(rangepane.createEditButton());
      box11.add(rangepane.createSetButton());
      box11.add(bSetAll = new JButton2(sSetAll,this,sSetAllTip,cSetAll));

    setLayout(new BorderLayout());
    add(box8,"North");
    add(box11,"South");
    update();
  }

  public void computeRange(RVect p0,RVect p1)
  { rangepane.computeRange(p0,p1); }

  public void resetState()
  {
    rangepane.resetHighlight();
    rangepane.clearRange();
  }

  public boolean init()
  {
    if(!super.init())
      return false;
    getVFPane().init();
    resetState();
    update(); // handles enable/disable
    Manager.getUdecInfo().saveModel();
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
   * A state with a gridpoint flags only that gridpoint; otherwise every gridpoint in its range
   * data is flagged.
   */
  public void addToModel(Object obj)
  {
    if(!(obj instanceof IniTempState))
      return;
    IniTempState iniTempState = (IniTempState)obj;

    if(iniTempState.gp != null)
    {
      iniTempState.gp.bTempFlag = true;
    }
    else
    {
      Manager.getUdecInfo().flagGpRange(iniTempState.rangedata,true);
    }

    repaintView();
  }

  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() instanceof JRadioButton)
      update();
    else if(e.getActionCommand().equals(sSetAll))
      setAll();
  }

  InputDialog dInput = null;
  /**
   * Sentinel returned by getValue when the dialog is cancelled; callers compare against it exactly
   * and insert nothing.
   */
  static final float BADVALUE = -1.2345679e-20f;

  public float getValue()
  {
    if(dInput == null)
    {
      dInput = new InputDialog("Fix temperature","temp","",
        2,1,20,"initempvalue.htm");
    }
    // The field is cleared on each call so a previous entry is not offered again; the typed text
    // is converted with Convert.getFloat.
    dInput.setValue("");
    dInput.runDialog();
    if(dInput.resultOkay())
      return Convert.getFloat(dInput.getValue());
    return BADVALUE;
  }


  public void setAll()
  {
    float value = getValue();
    if(value == BADVALUE)
      return;

    // The one-argument state has neither range nor gridpoint, so its command text carries no range
    // words.
    Manager.getBatch().insertLine(new IniTempState(value));
    repaintView();
  }

  // Mouse Handling Routines -------------------------------------

  public void mouseClicked(MouseEvent e)
  {
    if(rangepane.mouseClicked2(e))
      return;
    super.mouseClicked(e);
  }

  public void mousePressed(MouseEvent e)
  {
    if(rangepane.mousePressed2(e))
      return;
    super.mousePressed(e);
  }

  public void mouseDragged(MouseEvent e)
  {
    // Right-button drags and any nonzero viewport mouse tool skip range handling.
    if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) return;
    if(getViewport().getMouseTool() != 0) return;
    if(rangepane.mouseDragged2(e))
      return;
    repaintView();
  }

  public boolean mouseReleased2(MouseEvent e)
  {
    if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) return false;
    if(getViewport().getMouseTool() != 0) return false;
    if(rangepane.mouseReleased2(e))
      return true;
    return false;
  }

  public void mouseExited(MouseEvent e)
  {
    repaintView();
  }

  public void mouseMoved(MouseEvent e)
  {
    if(getViewport().getMouseTool() != 0) return;
    if(rangepane.mouseMoved2(e))
      return;
    RVect p;
    // In range mode 0 the gridpoint nearest the cursor becomes the range pane's current pick, read
    // as on_gp when a value is applied.
    if(rangepane.rangemode == 0)
    {
      p = getVFPane().mouseToReal(e);
      GpData gp = Manager.getUdecInfo().getGpNearPoint(p);
      rangepane.mouseMovedSelectGp(gp);
    }
  }

  public void drawTools(Graphics g)
  {
    rangepane.drawTools(g);
    getVFPane().drawFlaggedGps(Color.yellow); // uses flagged gp list
  }


  // For Applying state to the model -------------------------------------------

  class IniTempState
  {
    RangeData rangedata;
    GpData gp;
    float val;

    public IniTempState(
      float val
      )
    {
      this.gp = null;
      this.rangedata = null;
      this.val = val;
    }

    public IniTempState(
      RangeData rangedata,
      float prescribed
      )
    {
      this.gp = null;
      this.rangedata = rangedata;
      this.val = prescribed;
    }

    public IniTempState(
      GpData gp,
      float prescribed
      )
    {
      this.gp = gp;
      this.rangedata = null;
      this.val = prescribed;
    }

    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append("block gridpoint init temperature " + val);
      if(rangedata != null)
        sb.append(rangedata.getRangeKeywords());
      else if(gp != null)
      {
        // A single gridpoint is selected by an annulus around its position with radius from 0 to
        // 1e-3.
        sb.append(" range annulus center " + Convert.rvectToString(gp) + " radius 0 1e-3");
      }
      return sb.toString();
    }
  }

  // Handler for range pane

  class IniTempRangePane extends UdecRangePane
  {
    public boolean applyRange()
    {
      // Mode 0 applies to the hovered gridpoint, any other mode to the pane's range data; a
      // cancelled value dialog inserts nothing and returns false.
      float value = IniTempTool.this.getValue();
      if(value == BADVALUE)
        return false;

      // Insert command proper range ---------------------------------
      if(rangepane.rangemode == 0)
      {
        Manager.getBatch().insertLine(new IniTempState(rangepane.on_gp,value));
      }
      else
      {
        Manager.getBatch().insertLine(new IniTempState(rangepane.getRangeData(),value));
      }

      if(rangepane.clearAfterApply())
        rangepane.clearRange();

      return true;
    }

    public void highlightRange()
    {
      rangepane.highlightGpRange();
      return;
    }

    public IniTempRangePane()
    {
      super();
    }
  }

};
