/*
 * Provides a tool pane that queues hide and show requests as HideShowState entries in the batch
 * and replays them onto block visibility. Buttons queue all-block, area and deformable requests,
 * and the range pane queues range requests. addToModel switches on each entry's mode to call the
 * matching UdecInfo setter, then repaints. toString gives the command text. init saves the model
 * and remakes the batch before clearing range state; mouse events go to the range pane first.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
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
import javax.swing.JRadioButton;

// Hide/unhide blocks by area or range
//
public class HideShowTool extends VFToolPane 
  implements MouseListener, MouseMotionListener, ActionListener
{
  // Special commands
  //
  public static final String sHideAll = 		"Hide all";
  public static final String sShowAll = 		"Show all";
  public static final String sHideArea =		"Hide by area";
  public static final String sHideZoned =		"Hide deformable";
  /**
   * The labels double as action commands, which actionPerformed matches by string.
   */
  JButton bHideAll, bShowAll;
  JButton bApplyArea, bApplyDeform;
  JRadioButton rbHide, rbShow;

  // range tool
  HideRangePane rangepane;
  public UdecRangePane getRangePane()
    { return rangepane; }
  
  public HideShowTool()
  { super("Hide&Show"); 
    
    setTitle("Hide and show blocks");
    setHelpFile("hideshowtool.htm");
    
    // Blocks are drawn by default in this tool.
    di.drawblocks.setDefault(1);
    
    // Created before the button panel because that panel holds the range pane's own controls.
    rangepane = new HideRangePane();

    // Range mode
    //
    JPanel2 panel = new JPanel2(new GridLayout (2, 1));
    panel.setBorder(BorderFactory.createTitledBorder("Mode"));
    panel.add(rbHide = new JRadioButton("Hide",true));
    rbHide.addActionListener(this);
    panel.add(rbShow = new JRadioButton("Show"));
    rbShow.addActionListener(this);
    // Makes Hide and Show mutually exclusive; Hide starts selected.
    new ButtonGroup2(rbHide,rbShow);

    // Button panel
    //
    JPanel2 panel0 = new JPanel2(new GridLayout (8, 1));
    panel0.setBorder(BorderFactory.createTitledBorder("Operations"));
    panel0.add(bHideAll = new JButton2(sHideAll, this,
                                   "Hide all blocks", 'S'));
    panel0.add(bShowAll = new JButton2(sShowAll, this,
                                   "Show all blocks", 'H'));
    panel0.add(rangepane.createClearCheckbox());
    panel0.add(rangepane.createClearButton());
    panel0.add(rangepane.createEditButton());
    panel0.add(rangepane.createSetButton());
    // The area and deformable buttons follow the Hide/Show mode, while Hide all and Show all
    // ignore it.
    panel0.add(bApplyArea = new JButton2(sHideArea, this,
                                   "Hide/show by block area", ' '));
    panel0.add(bApplyDeform = new JButton2(sHideZoned, this,
                                   "Hide/show to deformable blocks", ' '));

    JPanel2 panel1 = new JPanel2(new BorderLayout());
    panel1.add(panel, BorderLayout.NORTH);
    panel1.add(rangepane, BorderLayout.CENTER);
    panel1.add(panel0, BorderLayout.SOUTH);

    this.setLayout (new BorderLayout());
    add(panel1, BorderLayout.NORTH);
  }


  // Reset flags
  //
  public void resetState()
  { rangepane.resetHighlight();
    rangepane.clearRange();
  }


  // Compute new range highlighting if window changed
  //
  public void computeRange(RVect r1, RVect r2)
    { rangepane.computeRange(r1, r2); }


  // Init
  //
  public boolean init()
  { if(!super.init())
      return false;

    getVFPane().init();

    // Saves the snapshot that restoreModel returns to, then calls the batch remake before the
    // range is reset.
    Manager.getUdecInfo().saveModel();
    Manager.getBatch().remake();
    resetState();

    return true;
  }


  // Restore model state
  //
  public void restoreModel()
  { Manager.getUdecInfo().restoreModel(); }


  // Add a item to the model
  //
  public void addToModel(Object o)
  { if(!(o instanceof HideShowState))
      return;

    HideShowState s = (HideShowState)o;
    // Mode selects the setter: 0 all, 1 one point, 2 range, 3 area, 4 deformable, with hide passed
    // to each. Any other mode changes nothing but still repaints.
    switch(s.mode)
    { case 0:
        Manager.getUdecInfo().setHideBlocksAll(s.hide);
        break;
      case 1:
        Manager.getUdecInfo().setHideBlockByPoint(s.pos, s.hide);
        break;
      case 2:
        Manager.getUdecInfo().setHideBlocksByRange(s.rangedata, s.hide);
        break;
      case 3:
        Manager.getUdecInfo().setHideBlocksByArea(s.area, s.hide);
        break;
      case 4:
        Manager.getUdecInfo().setHideBlocksByType(true, s.hide);
        break;
    }
    repaintView();
  }


  // Button press
  //
  public void actionPerformed(ActionEvent e)
  { String what = e.getActionCommand();
    if(      what.equals(sHideAll) )
      hideAll();
    else if( what.equals(sShowAll) )
      showAll();
    else if( what.equals(sHideArea) )
      hideArea();
    else if( what.equals(sHideZoned) )
      hideZoned();
  }


  public void hideAll()
  { Manager.getBatch().insertLine(new HideShowState(true));
  }


  public void showAll()
  { Manager.getBatch().insertLine(new HideShowState(false));
  }


  public void hideArea()
  { float a = Ui.editFloatDialog("Hide small blocks",
                              "Largest block area to hide",
                              0.0f, null);
    repaintView();
    if( a<=0.0f )
      return;
    // Example: area 2.5 with Show selected queues an entry that prints "show range area 2.5".
    Manager.getBatch().insertLine(new HideShowState(a, rbHide.isSelected()));
  }

  public void hideZoned()
  { Manager.getBatch().insertLine(new HideShowState(true, rbHide.isSelected()));
  }


  //---------------------------------------
  // Mouse handling
  //---------------------------------------

  // Click mouse
  //
  public void mouseClicked(MouseEvent e)
  { if( rangepane.mouseClicked2(e) ) return;
    super.mouseClicked(e);
  }


  // Press mouse
  //
  public void mousePressed(MouseEvent e)
  { if( rangepane.mousePressed2(e) ) return;
    super.mousePressed(e);
  }


  // Drag mouse
  //
  public void mouseDragged(MouseEvent e)
  { if( (e.getModifiers() & InputEvent.BUTTON3_MASK)!=0 ) return;
    if( getViewport().getMouseTool()!=0 ) return;
    if( rangepane.mouseDragged2(e) ) return;
    // Repaints only when the range pane did not take the drag.
    repaintView();
  }


  // Release mouse
  //
  public boolean mouseReleased2(MouseEvent e)
  { if( rangepane.mouseReleased2(e) )
      return true;
    return true;
  }


  // Mouse exit
  //
  public void mouseExited(MouseEvent e)
    { repaintView(); }


  // Move mouse (for highlighting)
  //
  public void mouseMoved(MouseEvent e)
  { if( getViewport().getMouseTool()!=0 ) return;
    if( rangepane.mouseMoved2(e) ) return;
    // Same single-block picking as mouse motion in the zoning tool: snap, look up, and treat
    // hidden blocks as none.
    if( rangepane.rangemode==0 )
    { RVect r = getVFPane().mouseToReal(e);
      getViewport().snapper(r);
      BlockData block =
      Manager.getUdecInfo().getBlockWithPoint(r);
      if( block!=null && block.hide )
        block = null;
      rangepane.mouseMovedSelectBlock(block, r);
    }
  }


  // Draw
  //
  public void drawTools(Graphics g)
    { rangepane.drawTools(g); }


  //--------------------------------------------
  // Internal class for block/hide state
  //--------------------------------------------

  class HideShowState
  { boolean hide;
    RVect pos;
    float area;
    int mode;
    RangeData rangedata;

    // All
    public HideShowState(boolean h)
    { hide = h; pos = null; mode = 0; }

    // Range
    public HideShowState(RangeData r, boolean h)
    { hide = h; rangedata = r; mode = 2; }

    // Area
    public HideShowState(float a, boolean h)
    { hide = h; area = a; mode = 3; }

    // Zoned (deformable)
    public HideShowState(boolean d, boolean h)
    { hide = h; mode = 4; }
    
    /**
     * Example: hide true, mode 0 gives "hide range"; hide false, mode 3, area 1.5 gives "show
     * range area 1.5"; an unknown mode returns null.
     */
    public String toString()
    { String s1;
      if( hide ) s1 = "hide range";
      else s1 = "show range";
      switch( mode )
      { case 0:
          return s1;
        case 1:
          return s1+" atblock "+pos;
        case 2:
          return s1+rangedata.getRangeKeywords(false);
       	case 3:
          return s1+" area "+area;
        case 4:
          return s1+" deformable";
        default:
        	return null;
     	}
    }
  }


  //---------------------------------------
  // Internal class for range pane
  //---------------------------------------

  class HideRangePane extends UdecRangePane
  {public HideRangePane() { }
    
  /**
   * Range selection is enabled only while Hide is selected.
   */
  public boolean isRangeEnabled() {
	  return rbHide.isSelected();
  }
  public boolean applyRange()
  { if( rangepane.rangemode==0 )
    { if( on_block==null )
        return false;
    }
    // Range entries are always queued with hide set to true.
    Manager.getBatch().insertLine(new HideShowState(rangepane.getRangeData(), true));
    if( rangepane.clearAfterApply() )
      rangepane.clearRange();
    return true;
  }

  public void highlightRange()
    { rangepane.highlightBlockRange(); }
}
}
