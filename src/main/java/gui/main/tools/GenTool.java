/*
 * Provides a zoning tool pane that queues zone-generation requests as GenState entries in the
 * batch and replays each one onto the model as simulated zoning. The Set all button and the range
 * pane build GenState objects from the edge boxes and checkboxes. addToModel applies each entry to
 * a range, an area, one block or all blocks, and GenState.toString gives the matching command
 * text. init saves the model and syncs the nodal checkbox to acom.nmdflag. execute runs the batch,
 * pushes a nodal command only if that checkbox changed, clears the batch and requests fresh model
 * data.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;
import gui.main.tools.vgeo.VFPane5;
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
import javax.swing.JCheckBox;
import javax.swing.JPanel;

// Generate zoning tool
//
public class GenTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener
{
  // gentool parameters
  //
  public static final String sSetAll =	"Set all";
  public static final String sSetAllTip =	"Set all unzoned blocks";
  public static final char  cSetAll = 	'T';

  JButton bSetAll;
  JButton bApplyRange, bClearRange;
  InputBox ibEdge;
  InputBox ibEdge2;
  JCheckBox cbMatch;
  JCheckBox cbQuad;
  /**
   * Mirrors acom.nmdflag after init; execute compares the two to decide whether a nodal command is
   * needed.
   */
  JCheckBox cbNodal;

  // range tool
  GenRangePane rangepane;
  /**
   * Hands out the inner range pane typed as its UdecRangePane base.
   */
  public UdecRangePane getRangePane()
    { return rangepane; }
  
  public GenTool()
  { super("Zone");
    
    setTitle("Generate Zoning Tool");
    setHelpFile("zonetool.htm");

    // Blocks and zones are drawn by default while this tool is active.
    di.drawblocks.setDefault(1);
    di.drawzones.setDefault(1);
    
    // Generate grid options
    //
    JPanel panel = new JPanel2(new GridLayout (2, 1));
    panel.setBorder(BorderFactory.createTitledBorder("Zone scale to apply"));
    panel.add(ibEdge = new InputBox("Edge"));
    // The y edge is used only when Quadrilateralize is checked; updateEnabled disables it
    // otherwise.
    panel.add(ibEdge2 = new InputBox("Edge (y)"));
    
    JPanel2 panel1 = new JPanel2(new GridLayout (2, 1));
    panel1.setBorder(BorderFactory.createTitledBorder("Advanced options"));
    panel1.add(cbMatch = new JCheckBox("Match corners"));
    // Checkbox actions reach actionPerformed, which calls updateEnabled so the Edge (y) box and
    // the Edge label follow cbQuad.
    cbMatch.addActionListener(this);
    panel1.add(cbQuad = new JCheckBox("Quadrilateralize mesh"));
    cbQuad.addActionListener(this);
    
    JPanel2 panel2 = new JPanel2(new GridLayout (1, 1));
    panel2.setBorder(BorderFactory.createTitledBorder("Global options"));
    panel2.add(cbNodal = new JCheckBox("Set nodal ON"));
    cbNodal.addActionListener(this);
    
    JPanel panel3 = new JPanel2(new BorderLayout());
    panel3.add(panel1, BorderLayout.NORTH);
    panel3.add(panel2, BorderLayout.SOUTH);
    
    JPanel panel4 = new JPanel2(new BorderLayout());
    // rangepane must exist here, before panel0 asks it for its clear, edit and set controls.
    panel4.add(rangepane = new GenRangePane(), BorderLayout.NORTH);
    panel4.add(panel, BorderLayout.CENTER);
    panel4.add(panel3, BorderLayout.SOUTH);

    // Button panel
    //
    JPanel2 panel0 = new JPanel2(new GridLayout (5, 1));
    panel0.add(rangepane.createClearCheckbox());
    panel0.add(rangepane.createClearButton());
    panel0.add(rangepane.createEditButton());
    panel0.add(rangepane.createSetButton());
    panel0.add(bSetAll = new JButton2(sSetAll, this, sSetAllTip, cSetAll));

    this.setLayout (new BorderLayout());
    add(panel4, BorderLayout.NORTH);
    add(panel0, BorderLayout.SOUTH); 
  }


  // Reset flags
  //
  public void resetState()
  { rangepane.resetHighlight();
    rangepane.clearRange();
    // Only the first edge is reset to 1; the y edge text is kept.
    ibEdge.tf.setText("1");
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
    resetState();

    // This is only a warning; init carries on whether or not boundary data exists.
    if( ZoneData.exbound!=null && ZoneData.exbound.length>0)
      Ui.messageDialog("Warning", "Boundary conditions have been set.\n" +
                               "New zoning may create new boundary gridpoints." );

    update();
    
    // Snapshot that restoreModel returns to.
    Manager.getUdecInfo().saveModel();
    
    // Syncing here means execute sends a nodal command only when the user changes the box, not on
    // every run.
    cbNodal.setSelected(acom.nmdflag>0);
    return true;
  }


  // Execute -- set nodal points, and remake mesh
  //
  public void execute()
  { Manager.getBatch().execute0();
    // Example: nmdflag 0 with the box checked pushes "set nodal on"; nmdflag 1 with the box
    // checked pushes nothing.
    if( cbNodal.isSelected() != (acom.nmdflag>0) )
      Manager.getBridge().commandPush("set nodal "+
                         (cbNodal.isSelected() ? "on" : "off") );
    // The batch is emptied after it runs, and the model is then refreshed from the bridge.
    Manager.getBatch().deleteAll();
    Manager.getBridge().requestModelData();
  }


  // Restore model state
  //
  public void restoreModel()
  { Manager.getUdecInfo().restoreModel(); }


  // Add a item to the model
  //
  public void addToModel(Object o)
  { if(!(o instanceof GenState))
      return;

    GenState s = (GenState)o;
    // The checks run in this order: a range wins, then an area above 0, then a single block, else
    // all blocks. A block entry has null rangedata and area 0, so it reaches the bd branch.
    if( s.rangedata!=null )
      Manager.getUdecInfo().assignBlockSimulatedZoningByRange(s.quad, s.edge, s.edge2, s.rangedata);
    else if( s.area>0.0f )
      Manager.getUdecInfo().assignBlockSimulatedZoningByArea(s.quad, s.edge, s.edge2, s.area);
    else if( s.bd!=null )
    	s.bd.setSimulatedZoningEdge(s.edge, s.edge2);
    else 
    	Manager.getUdecInfo().assignBlockSimulatedZoningAll(s.quad, s.edge, s.edge2);
  }


  // Update after apply
  //
  public void update()
  { rangepane.updateStatus();
    updateEnabled();
    repaintView();
  }


  // Update other enabled flags 
  //
  public void updateEnabled()
  { ibEdge2.setEnabled( cbQuad.isSelected() );
    // Relabels Edge to Edge (x) in quad mode so the two boxes read as x and y.
    if( cbQuad.isSelected() )
      ibEdge.l.setText("Edge (x)");
    else
      ibEdge.l.setText("Edge");
  }


  // Button press
  //
  public void actionPerformed(ActionEvent e)
  { if( e.getSource() instanceof JCheckBox )
      updateEnabled();

    // A checkbox's action command is its own label, so only the Set all button reaches setAll.
    if( e.getActionCommand().equals(sSetAll) )
      setAll();
    
    update();
  }
  
  public void setAll()	// set all zoning
  { float edge = getZoneEdge();
    // getZoneEdge has already shown the warning; nothing is queued.
    if( edge<=0.0f )
      return;
    float edge2 = getZoneEdge2();
  	
    // The two-argument GenState has no range, block or area, so addToModel zones all blocks and
    // toString adds no range words.
    Manager.getBatch().insertLine(new GenState(edge, edge2));
    repaintView();
  }
  
  public float getZoneEdge()
  {	float edge = Convert.getFloat(ibEdge.tf.getText());
    if( edge<=0.0f )
      Ui.messageDialog("Warning", "Zoning must be positive");
    return edge;
  }
  
  public float getZoneEdge2()
  {	if( cbQuad.isSelected() && ibEdge2.tf.getText().length()!=0 )
    { float edge2 = Convert.getFloat(ibEdge2.tf.getText());
      if( edge2<=0.0f )
        Ui.messageDialog("Warning", "Zoning must be positive");
      return edge2;
    }
    return 0.0f;    
  }

  /**
   * Queues the same two-argument GenState that setAll does.
   */
  public void setRemainder()	// set all unset zoning
  { float edge = getZoneEdge();
    if( edge<=0.0f )
      return;
    float edge2 = getZoneEdge2();
  	
    Manager.getBatch().insertLine(new GenState(edge, edge2));
    repaintView();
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
  }


  // Release mouse
  //
  public boolean mouseReleased2(MouseEvent e)
  { if( rangepane.mouseReleased2(e) )
      return true;
    return true;
  }

  // Mouse exit
  public void mouseExited(MouseEvent e)
    { repaintView(); }


  // Move mouse (for highlighting)
  //
  public void mouseMoved(MouseEvent e)
  { if( getViewport().getMouseTool()!=0 ) return;
    if( rangepane.mouseMoved2(e) ) return;
    // rangemode 0 is single-block picking: the pointer is snapped and the block under it is looked
    // up, and a hidden block counts as none.
    if( rangepane.rangemode==0 )
    { RVect r = getVFPane().mouseToReal(e);
      getViewport().snapper(r);
      BlockData block =
      Manager.getUdecInfo().getBlockWithPoint(r);
      if( block!=null && block.hide )
        block = null;
      // Passing null block and position clears the highlight, as hideHighlight does.
      rangepane.mouseMovedSelectBlock(block, r);
    }
  }
  
  public void hideHighlight()
    { rangepane.mouseMovedSelectBlock(null, null); }


  // Draw
  //
  public void drawTools(Graphics g)
  { rangepane.drawTools(g);
    // The range overlay is drawn first, then every block with simulated zoning in the ciZoning
    // colour.
    getVFPane().drawBlocksWithSimulatedZoning(VFPane5.ciZoning.getColor());
  }


  //--------------------------------------------
  // Internal class for generate state
  //--------------------------------------------

  class GenState
  { public float edge, edge2;
    public float area;
    /**
     * quad and match are read from the checkboxes when the entry is built, so later checkbox
     * changes leave queued entries unchanged.
     */
    public boolean quad=false;
    public boolean match;	// match corners
    public RangeData rangedata;		// if != null, range elements
    BlockData bd;					// if != null, range by single block
    public RVect atpos;

    // Full constructor
  	public GenState(float e, float e2)
  	{ edge = e;
	  edge2 = e2;
      // The constructors shown never set area above 0, so these entries reach the range, block or
      // all-blocks branch of addToModel.
      area = 0; rangedata = null; bd=null;
  	  quad = cbQuad.isSelected();
  	  match = cbMatch.isSelected();
  	}

    // Constructor from block
    public GenState(float e, float e2, BlockData b, RVect pos)
    { this(e, e2);
      // atpos is the point written after "range atblock" in the command text.
      bd = b; atpos = pos;
    }

    // Constructor from range
    public GenState(float e, float e2, RangeData r )
    { this(e, e2);
      rangedata = r;
    }

    /**
     * Example: quad on, edge 2, edge2 0.5, match on, no range gives "block zone gen quad 2.0,0.5
     * grid-match"; quad off, edge 1 gives "block zone gen edge 1.0".
     */
    public String toString()	// translation command
    { StringBuffer bf = new StringBuffer();
      bf.append("block zone gen ");
      if( quad ){
    	  if (edge2 > 0.0f)
    		  bf.append("quad " + edge + "," + edge2);
    	  else
    		  bf.append("quad " + edge);
      }else
        bf.append("edge "+edge);
      if( match )
        bf.append(" grid-match" );
      // atpos is checked before rangedata, so a block entry always prints as atblock.
      if( atpos!=null )
        bf.append(" range atblock "+Convert.rvectToString(atpos));
      else if( rangedata!=null )
        bf.append(rangedata.getRangeKeywords());
      else if( area>0.0f )
        bf.append(" range area "+area);
      return bf.toString();
    }

  }


  //---------------------------------------
  // Internal class for range pane
  //---------------------------------------

  class GenRangePane extends UdecRangePane
  {
	  public GenRangePane() { }
	  
    /**
     * Returns false if the edge is not positive or, in rangemode 0, if no block is under the
     * pointer. Otherwise it queues a block entry in mode 0 or a range entry in other modes.
     */
    public boolean applyRange(){
      float e = getZoneEdge();
      if( e <= 0.0f )
        return false;
      float e2 = getZoneEdge2();
      if( rangemode == 0 )
      { if( on_block==null )
          return false;
        Manager.getBatch().insertLine(new GenState(e, e2, on_block, on_pos));
      }
      else
      { Manager.getBatch().insertLine(new GenState(e, e2, rangepane.getRangeData()));
        // The range is cleared after queuing only when the clear-after-apply option is set.
        if( rangepane.clearAfterApply() )
          rangepane.clearRange();
      }
      return true;
    }

    public void highlightRange()
      { rangepane.highlightUnzonedBlockRange(); }
  }
}
