package gui.main.tools.struct;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.tools.RangeData;
import gui.main.tools.UdecRangePane;
import gui.main.tools.VFToolPane;
import gui.util.IVect;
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
import javax.swing.JRadioButton;

// Tool to delete structural element segments

public class SESegTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener
    {
    /**
     * Lets the base tool reach this tool's range pane. It is null until createTool runs.
     */
    @Override
    public UdecRangePane getRangePane()
        {
        return rangepane;
        }


    // Names for types of structural element
    final static public String sCable="Cable";
    final static public String sRockbolt="Rockbolt";
    final static public String sLiner="Liner/beam";
    final static public String sRein="Reinforcement";
    final static public String sSupport="Support";


    JRadioButton rbCable,rbRockbolt,rbLiner,rbRein,rbSupport;

    RElement oldelement;  // remember last elemt that showed highlight
    RSuppElem oldsupp;   // remember last support that showed highlight


    /**
     * These codes are compared with RElement.type and SegState.type. They are not the order of the
     * radio buttons.
     */
    int type=0; // type of delete: 0=beam, 1=cable, 2=rockbolt, 3=reinforcement, 4=support


    // Keep old mouse position, in case range pane needs it
    IVect mouse0=new IVect();

    // Range pane
    SERangePane rangepane;


    public SESegTool()
        {
        super("Segments");
        setTitle("Assign structural element segment properties");

        // Set some draw-block flags to high since we are displaying them
        di.drawblocks.setDefault(1);
        di.drawzones.setDefault(0);
        di.fillzones.setDefault(1);
        di.drawliners.setDefault(1);
        di.drawcables.setDefault(1);
        di.drawrockbolts.setDefault(1);
        di.drawreins.setDefault(1);
        di.drawsupports.setDefault(1);
        }


    
    // Create GUI for tool
    public void createTool()
        {
        // Create panel of element type buttons
        JPanel2 p=new JPanel2(new GridLayout(5,1));
        p.setBorder(BorderFactory.createTitledBorder("Delete element"));

        // Liner is selected initially, matching type=0.
        p.add(rbLiner=new JRadioButton(sLiner, true)); // default
        rbLiner.addActionListener(this);

        p.add(rbCable=new JRadioButton(sCable));
        rbCable.addActionListener(this);

        p.add(rbRockbolt=new JRadioButton(sRockbolt));
        rbRockbolt.addActionListener(this);

        p.add(rbRein=new JRadioButton(sRein));
        rbRein.addActionListener(this);

        p.add(rbSupport=new JRadioButton(sSupport));
        rbSupport.addActionListener(this);

        new ButtonGroup2(rbCable, rbRockbolt, rbLiner, rbRein, rbSupport);
                
        
        JPanel2 tp=new JPanel2(new BorderLayout());
        tp.add(rangepane=new SERangePane(), BorderLayout.NORTH);
        tp.add(p, BorderLayout.CENTER);


        
        // Button panel
        JPanel2 p2=new JPanel2(new GridLayout(4,1));
        p2.add(rangepane.createClearCheckbox());
        p2.add(rangepane.createClearButton());
        p2.add(rangepane.createEditButton());
        p2.add(rangepane.createSetButton());

        // Add panel to tool
        setLayout(new BorderLayout());
        add(tp, BorderLayout.NORTH);
        add(p2, BorderLayout.SOUTH);
        }

     	
    // Used by range pane to pass information about new range of mouse movement
    // if user choices "range" box
    public void computeRange(RVect r1, RVect r2)
        {
        rangepane.computeRange(r1, r2);
        }

     	
    // Reset tool's internal state to properly handle conditions at bottom of tool
    public void resetState()
        {
        // Every pending delete command is discarded.
        Manager.getBatch().deleteAll();  // remove last conditions from batch file
        if(rangepane!=null)
            {
            rangepane.resetHighlight();
                rangepane.clearRange();
            }
        }

    
    public void update()
        {
        rangepane.updateStatus();
        repaintView();
        }


    
    // Read selected element type from our radiobuttons
    public void actionPerformed(ActionEvent ev)
        {
        Object source=ev.getSource();

        if     (source==rbLiner) type=0;
        else if(source==rbCable) type=1;
        else if(source==rbRockbolt) type=2;
        else if(source==rbRein) type=3;
        else if(source==rbSupport)
            {
            type=4;
            // Supports can be deleted only one at a time, so range mode is switched back to
            // single.
            rangepane.setSingleRange(); // only one support element can be clicked at once
            }

        // rangemode 0 is single-click mode, and anything greater is a mouse-drawn range.
        if(rangepane.rangemode==0)
            Manager.setStatus("Delete: Select element type to delete. Click element to delete.");
        else
            Manager.setStatus("Delete: Select element type to delete. Define range by mouse.");

        repaintView();
        }


    
    // Initialize tool
    public boolean init()
        {
        if(!super.init()) return false;
        getVFPane().init();  // allow mouse tracking
        Manager.getBatch().remake();
        rangepane.clearRange();  // no range yet: Clear and Apply by range start disabled
        return true;
        }


    
    // Show all structural elements again
    public void restoreModel()
        {
        // Every hide flag is cleared, so only states applied afterwards through addToModel leave
        // elements hidden.
        RSuppElem[] supports=Manager.getUdecInfo().supports;

        // Show the supports
        if(supports!=null) for(int i=0; i<supports.length; i++) supports[i].hide=false;


        // Show the cables
        RElement[] cables=Manager.getUdecInfo().cables;
        if(cables!=null) for(int i=0; i<cables.length; i++) cables[i].hide=false;

        // Show the liners/beams
        RElement[] liners=Manager.getUdecInfo().liners;
        if(liners!=null) for(int i=0; i<liners.length; i++) liners[i].hide=false;

        // Show the rockbolts
        RElement[] rockbolts=Manager.getUdecInfo().rockbolts;
        if(rockbolts!=null) for(int i=0; i<rockbolts.length; i++) rockbolts[i].hide=false;


        // Show the reinforcement
        if(ReinData.node!=null)
            for(int i=0; i<ReinData.node.length; i++) ReinData.hide[i]=false;

        }




    // Hide the elements deleted by a saved state
    public void addToModel(Object mouseinfo)
        {
        // Any other kind of state object is ignored.
        if(!(mouseinfo instanceof SegState)) return;

        // Hide all structural elements inside this range
        SegState segstate=(SegState)mouseinfo;

        if(segstate.type==4)  // support
            {
            segstate.sup.hide=true;
            }
        else if(segstate.type==3)   // reinf
            {
            // A non-negative reinnode means a single clicked node. Otherwise the saved range
            // selects the nodes.
            if(segstate.reinnode>=0)
                {
                ReinData.hide[segstate.reinnode]=true;
                }
            else if(ReinData.node!=null)
                {
                for(int i=0; i<ReinData.node.length; i++)
                    {
                    if(segstate.rangedata.isPointInRange(ReinData.node[i]))
                        ReinData.hide[i]=true;
                    }
                }
            }
        else if(segstate.element!=null)   // "clear" a specific element
            {
            segstate.element.hide=true;
            }
        else
            {
            // Get correct list of elements
            int count=0;
            
            if(segstate.type==3)  // reinf
                {
                if(ReinData.node!=null)
                    {
                    for(int i=0; i<ReinData.node.length; i++)
                        {
                        if(segstate.rangedata.isPointInRange(ReinData.node[i]))
                            ReinData.hide[i]=true;
                        }
                    }
                }
            else
                {
                RElement[] elist;

                if(segstate.type==0) elist=Manager.getUdecInfo().liners;
                else if(segstate.type==1) elist=Manager.getUdecInfo().cables;
                else if(segstate.type==2) elist=Manager.getUdecInfo().rockbolts;
                else return;

                if(elist!=null) for(int i=0; i<elist.length; i++)
                    {
                    // A list can hold elements of other types, and only matching ones are hidden.
                    if(elist[i].type==segstate.type) // only consider elements of the state's type
                        {
                        if(segstate.rangedata.isPointInRange(elist[i].getCenter()))
                            {
                            elist[i].hide=true; // ignore this segment
                            count++;
                            }
                        }
                    }

                }
            }


        // Repaint view with new "hidden" state for this selected item(s)
        repaintView();
        }


    // Draw/undraw an element. Undraw is done by
    // drawing again in XOR mode
    public void drawElement(RElement elem1, RElement elem2)
        {
        Graphics graphics=getVFPane().getGraphics();
        try {

            getViewport().setGraphics(graphics);
            // XOR against the background colour, so drawing the same element twice leaves the view
            // unchanged.
            graphics.setXORMode(getVFPane().getBackgroundColor());
            if(elem1!=null) elem1.draw(getViewport(), Viewport.ciFore.getColor(), 4);
            if(elem2!=null) elem2.draw(getViewport(), Viewport.ciFore.getColor(), 4);
            graphics.setPaintMode();
        } finally {
            graphics.dispose();
        }
        }


     	
    // Draw/undraw highlight for supports. Undraw is done by
    // simply drawing in XOR mode
    public void drawSupp(RSuppElem supp1, RSuppElem supp2)
        {
        Graphics graphics=getVFPane().getGraphics();
        try {
            getViewport().setGraphics(graphics);
            graphics.setXORMode(getViewport().ciFore.getColor());
            graphics.setColor(getViewport().ciFore.getColor());
            if(supp1!=null) supp1.draw(getVFPane());
            if(supp2!=null) supp2.draw(getVFPane());
            graphics.setPaintMode();
        } finally {
            graphics.dispose();
        }
        }


    // Highlight the element under the mouse
    public void mouseMoved(MouseEvent evt)
        {
        // The position is stored before any early return, so the single reinforcement delete in
        // applyRange always uses the latest cursor position.
        mouse0.set(evt.getX(), evt.getY());

        if(getViewport().getMouseTool()!=0) return;

        // Allow range pane to highlight
        if(rangepane.rangemode>0 && rangepane.mouseMoved2(evt)) return;

        RVect mouse2=getVFPane().mouseToReal(evt);
        float dr=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());

        // Find the support, highlight it if a support type is "selected"
        if(rbSupport.isSelected())
            {
            RSuppElem supp=Manager.getUdecInfo().findSupport(mouse2, dr);
            if(supp==null && oldsupp!=null)
                { // undraw highlight
                drawSupp(null,oldsupp);
                oldsupp=null;
                }

            if(supp!=oldsupp)
                {
                drawSupp(supp,oldsupp);
                oldsupp=supp;
                }
            }


        // Find the element, highlight it
        RElement elem=null;
        // The radio buttons are exclusive, so at most one lookup runs. With Support or
        // Reinforcement selected, elem stays null and any old element highlight is erased.
        if(rbLiner.isSelected())
            elem=Manager.getUdecInfo().findLinerElement(mouse2, dr);
        if(rbCable.isSelected())
            elem=Manager.getUdecInfo().findCableElement(mouse2, dr);
        if(rbRockbolt.isSelected())
            elem=Manager.getUdecInfo().findRockboltElement(mouse2, dr);

        if(elem==null && oldelement!=null)
            { // undraw highlight
            drawElement(null,oldelement);
            oldelement=null;
            }

        if(elem!=oldelement)
            {
            drawElement(elem,oldelement);
            oldelement=elem;
            }
        }


    @Override
    public void mouseExited(MouseEvent evt)
        {
        repaintView();
        }

    // Mouse down - let range pane handle it first
    @Override
    public void mousePressed(MouseEvent evt)
        {
        // Invoke range pane, otherwise pass BUTTON3 clicks to the base class
        if(rangepane.mousePressed2(evt)) return;
        // Right-button presses go to the base class. Left presses the range pane does not take do
        // nothing here.
        if((evt.getModifiers()&InputEvent.BUTTON3_MASK)!=0)
            {
            super.mousePressed(evt);  // call base class to rotate scene
            return;
            }
        }

    // Range drags
    public void mouseDragged(MouseEvent evt)
        {
        if(rangepane.mouseDragged2(evt)) return;
        }

    // Do nothing special for drag out of panel or mouse released
    public boolean mouseReleased2(MouseEvent evt)
        {
        // Invoke range pane?
        if(rangepane.mouseReleased2(evt)) return true;
        return false;
        }

    // Hide/undraw the highlight frame, eg when switching tools
    public void hideHighlight()
        {
        rangepane.hideHighlight();
        }
                

    public void resetHighlight()
        {
        rangepane.resetHighlight();
        }
            

    @Override
    public void drawTools(Graphics graphics)
        {
        // Allow range pane to render stuff
        rangepane.drawTools(graphics);

        // The repaint cleared the XOR highlights, so the remembered ones are dropped to keep the
        // next XOR from drawing instead of erasing.
        oldelement=null;
        oldsupp=null;
        }



    // Range pane
    class SERangePane extends UdecRangePane
        {
        public SERangePane()
            {
            }


        // Implement abstract method of UdecRangePane
        public boolean applyRange()
            {

            // In single-click mode a delete state is built from the current highlight and false is
            // returned. True is returned only after a range state is inserted.
            if(rangemode==0)
                {
                if(rbSupport.isSelected())
                    {
                    if(oldsupp!=null)
                        {
                        // The state is queued, then the highlight is XOR-erased so it is not left
                        // on screen.
                        Manager.getBatch().insertLine(new SegState(oldsupp)); // first delete supports at this range
                        drawSupp(null,oldsupp); // undraw old support to remove highlight
                        oldsupp=null;
                        }
                    return false;
                    }
                else if(rbLiner.isSelected() || rbCable.isSelected() || rbRockbolt.isSelected())
                    {
                    // oldelement is whatever mouseMoved last highlighted. With nothing under the
                    // mouse, nothing is queued.
                    if(oldelement!=null)
                        Manager.getBatch().insertLine(new SegState(null, oldelement));
                    return false;
                    }
                else if(rbRein.isSelected())
                    {
                    RVect x=new RVect();
                    // mouse0 is in port pixels and is converted to model coordinates here.
                    getViewport().portToReal(mouse0, x);

                    // Find the closest visible reinf node
                    int nearest=-1;
                    // This start value exceeds any real distance. There is no distance limit, so
                    // the nearest visible node anywhere is chosen.
                    float mindist=1.0e30f;
                    if(ReinData.node!=null) for(int iNode=0; iNode<ReinData.node.length; iNode++)
                        {
                        // Null and already hidden nodes are skipped, so a deleted node cannot be
                        // picked twice.
                        if(ReinData.node[iNode]==null || ReinData.hide[iNode]) continue;

                        float disti=ReinData.node[iNode].dist(x);
                        if(disti<mindist)
                            {
                            mindist=disti;
                            nearest=iNode;
                            }
                        }

                    // When no visible node exists, nothing is queued.
                    if(nearest>=0) Manager.getBatch().insertLine(new SegState(nearest));
                    return false;
                    }
                }


            // Reached in range mode, or in single mode when no type button matched. The state
            // records the current type.
            Manager.getBatch().insertLine(new SegState(rangepane.getRangeData(), type));

            if(clearAfterApply()) clearRange();

            return true;
            }



        // Implement abstract method of UdecRangePane
        public void highlightRange()
            {
            // Highlight range box if one exists now
            if(rangepane.rangemode>0)
                {
                // Highlight contents of range box
                if(type==3 ) // reinf
                    { // Render box around each reinf node in the range
                    if(ReinData.node!=null)
                        for(int i=0; i<ReinData.node.length; i++)
                            {
                            if(rangepane.isPointInRange(ReinData.node[i]))
                                {
                                getViewport().drawBox(ReinData.node[i], 4);
                                }
                            }
                    }
                else
                    {
                    RElement[] elist;

                    switch(type)
                        {
                        case 0:  elist=Manager.getUdecInfo().liners;      break;
                        case 1:  elist=Manager.getUdecInfo().cables;      break;
                        case 2:  elist=Manager.getUdecInfo().rockbolts;   break;
                        default: return;
                        }

                    if(elist!=null) for(int i=0; i<elist.length; i++)
                        {
                        // As in addToModel, only elements whose own type equals the selected code
                        // are highlighted.
                        if(elist[i].type==type) // only consider elements of the selected type
                            {
                            if(isPointInRange(elist[i].getCenter()))
                                {
                                elist[i].draw(getViewport(), Viewport.ciFore.getColor(), 4);
                                }
                            }
                        }
                    }
                }
            }
        }


    // State information for undo
    class SegState
        {
        /**
         * Saved as a batch line, and toString becomes the command text. Exactly one of sup,
         * reinnode, element or rangedata identifies what is deleted.
         */
        RangeData rangedata=null;
        int type;
        RElement element;
        int reinnode=-1;
        RSuppElem sup;

        // Constructor called when a specific support is clicked on
        public SegState(RSuppElem sup) { this.sup=sup; type=4; }
            
        public SegState(int reinnode) { this.reinnode=reinnode; type=3; }
            
        

        // Constructor used when element "clicked on" (single range)
        public SegState(RangeData rd, RElement elem) { rangedata=rd; element=elem; type=elem.type; }
            
        
        // Constructor used for a range of elements
        public SegState(RangeData rd, int type) { rangedata=rd; this.type=type; }
            

        // Command line for this state
        public String toString()
            {
            // Special code for support
            if(type==4)
                {
                if(sup!=null)
                    {
                    // A support is addressed by its computed centre, not by a range.
                    return "block struct support  "+sup.computeSupportCenter()+" delete";
                    }
                }
            else
                {
                String rangestr;
                if(rangedata!=null)
                    { // use range from selected rangemode range
                    rangestr=rangedata.getRangeKeywords();
                    }
                else if(reinnode>=0)
                    { // use the reinnode to create a tiny range
                    RVect r=ReinData.node[reinnode];
                    // A tiny box of ±1e-4 around the node. A node at (2.0,3.0) gives roughly
                    // x=1.9999,2.0001 y=2.9999,3.0001.
                    RVect r1=new RVect(r); r1.x-=1.0e-4f; r1.y-=1.0e-4f;
                    RVect r2=new RVect(r); r2.x+=1.0e-4f; r2.y+=1.0e-4f;
                    rangestr=" range x="+r1.x+","+r2.x+" y="+r1.y+","+r2.y;
                    }
                else if(element==null)
                    { // no range
                    rangestr="";
                    }
                else
                    { // use the element center
                    RVect center=element .getCenter();
                    // The same ±1e-4 box, but around the element centre and written with
                    // pos-x/pos-y keywords.
                    RVect center1=new RVect(center); center1.x-=1.0e-4f; center1.y-=1.0e-4f;
                    RVect center2=new RVect(center); center2.x+=1.0e-4f; center2.y+=1.0e-4f;
                    rangestr=" range pos-x="+center1.x+","+center2.x+" pos-y="+center1.y+","+center2.y;
                    }

                // Standard string for non-support
                if(type==0) return "block struct beam delete"+rangestr;
                else if(type==1) return "block struct cable delete "+rangestr;
                else if(type==2) return "block struct rockbolt delete "+rangestr;
                else if(type==3) return "block struct reinf delete"+rangestr;
                }

            // Returned for a support state without a support, or for a type outside 0 to 4.
            return ";bad segment state";
            }
        } // end class SegState
    }
