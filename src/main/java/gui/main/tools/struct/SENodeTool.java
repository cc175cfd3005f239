package gui.main.tools.struct;

import gui.kernel.plot.ViewPane;
import gui.main.Manager;
import gui.main.tools.VFToolPane;
import gui.util.RVect;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;


// Modify structural element nodal conditions
public class SENodeTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener
    {

    /**
     * Working copy of every node. The dialog edits these entries, and updateBatch diffs them
     * against RElement.node to produce batch lines.
     */
    public StructNode nodelist2[]=null; // temporary list of nodes used inside edit dialog

    StructNode oldnode=null;  // node that last showed highlight

    NodeDialog nodedialog;    // modal dialog for setting properties of this nodal condition

    public SENodeTool()
        {
        super("Nodes");
        setTitle("Define structural element node properties");
        setHelpFile("senodetool.htm");
        
        // draw blocks and liners to provide background objects to aid in clicking at the nodes
        di.drawblocks.setDefault(1);
        di.drawliners.setDefault(1);
        di.drawrockbolts.setDefault(1);
        
        nodedialog=new NodeDialog("Edit Node");
        }


    // Update status when an action occurs
    public void actionPerformed(ActionEvent ev)
        {
        ev.getActionCommand();
        Manager.setStatus("Single: Edit single node.");
        repaintView();
        }


    public void execute()
        {
        Manager.getBatch().execute();
        }


    public boolean editBatch()
        {
        return false;
        }


    public void resetState()
        {
        }


    // Initialize tool
    public boolean init()
        {
        if(!super.init()) return false;
        getVFPane().init();   // allow mouse tracking
        Manager.setStatus("Edit Node conditions: Click on node for dialog.");

        restoreModel();

        return true;
        }


    // Create copy of info about nodes
    public void restoreModel()
        {
        // With no nodes in the model, nodelist2 is cleared.
        if(RElement.node==null) { nodelist2=null; return; }

        // Create temporary list of nodes (if not already created, or if mismatched with current number of nodes)
        int lmax=RElement.node.length;
        // The array is reallocated only when the node count changes. Otherwise existing StructNode
        // objects are reused and overwritten below.
        if(nodelist2==null || nodelist2.length!=lmax)
            {
            nodelist2=new StructNode[lmax];
            }

        for(int l=0; l<lmax; l++)
            {
            // Slots are null right after allocation and must be created before copy.
            if(nodelist2[l]==null) nodelist2[l]=new StructNode();
            nodelist2[l].copy(RElement.node[l]);
            }
        }

       
    // Edit model
    @Override
    public void addToModel(Object mouseinfo)
        {
        repaintView();
        }


    
    // Create commands to update nodes from nodelist2
    public void updateBatch()
        {
        // The batch is rebuilt from scratch, so after each edit it holds exactly one line per node
        // that currently differs from the model. nodelist2 needs at least RElement.node.length
        // entries, which restoreModel provides.
        Manager.getBatch().resetState();
        for(int i=0; i<RElement.node.length; i++)
            {
            // A null result means the node is unchanged and adds no line.
            String line=nodelist2[i].getDifference(RElement.node[i]);
            if(line!=null) Manager.getBatch().insertLine(line);
            }
        
        repaintView();
        }


    // Process mouse press to check for displayed nodes
    public void mousePressed(MouseEvent ev)
        {
        // Convert mouse to real coords
        RVect mouse2=getVFPane().mouseToReal(ev);
        // Hit tolerance is the marker box size in pixels, converted to real units.
        float dr=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
        boolean itemfound=false;

        if(getViewport().getMouseTool()==0
                &&nodelist2!=null)
            {
            // The loop does not stop at the first hit, so every node inside the box gets its own
            // dialog, in index order.
            for(int i=0; i<nodelist2.length; i++)
                {
                RVect node2=nodelist2[i];
                // Square hit box of half-width dr. With dr=0.5, mouse (1.0,1.0) and node
                // (1.3,0.8): max(0.3,0.2)=0.3<0.5, so this is a hit.
                if(Math.max(Math.abs(mouse2.x-node2.x), Math.abs(mouse2.y-node2.y))<dr)
                    { // running nodedialog
                    
                    StructNode node3=nodelist2[i];

                    nodedialog.setup(node3,nodelist2); // run node dialog
                    nodedialog.runDialog();

                    // On cancel the node keeps its values. If no dialog was confirmed, the click
                    // falls through to super.mousePressed.
                    if(nodedialog.resultOkay())
                        {
                        nodedialog.read(node3);
                        itemfound=true;
                        }
                    }
                }
            }

        if(itemfound==true)
            { // rewrite different nodes to batch file
            updateBatch();
            // Return so a confirmed edit does not also select a mouse tool.
            return;
            }

        // Call parent (to select a mouse tool) if nothing was found
        super.mousePressed(ev);
        }


    // -----------------------------------------------------------------------
    // Methods for highlighting hovering over the nodes
    // -----------------------------------------------------------------------

    // Function to draw/undraw highlight for nodes. Undraw is done by
    // simply drawing in XOR mode
    public void drawNode(StructNode n1, StructNode n2)
        {
        Graphics graphics=getVFPane().getGraphics();
        try {
            getViewport().setGraphics(graphics);
            // XOR drawing makes a second draw of the same shape restore the pixels, which is how
            // the old highlight is erased.
            graphics.setXORMode(getViewport().getControlColor());
            graphics.setColor(getViewport().getControlColor());
            if(n1!=null) n1.draw(getVFPane());
            if(n2!=null) n2.draw(getVFPane());
            graphics.setPaintMode();
            } finally {
            // getGraphics gives a new context, so it is released even if drawing throws.
            graphics.dispose();
            }
        }


    // Mouse exits view so remove highlight rectangle
    public void mouseExited(MouseEvent evt)
        {
        repaintView();
        }


    // Highlight the node under the mouse
    public void mouseMoved(MouseEvent evt)
        {
        if(getViewport().getMouseTool()!=0) return;

        if(getViewport().getMouseTool()!=0) return;

        // Moves with the right button held are ignored.
        if((evt.getModifiers()&InputEvent.BUTTON3_MASK)!=0) return;

        RVect mouse2=getVFPane().mouseToReal(evt);
        float dr=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());

        StructNode newnode=RElement.findNode(mouse2, dr);

        // When the node under the mouse has a positive id, the old highlight is erased first, so
        // the second block redraws it even if it is the same node.
        if((newnode==null || newnode.id>0) && oldnode!=null)
            {
            drawNode(null,oldnode);
            oldnode=null;
            }

        if(newnode!=oldnode)
            {
            // A single call draws the new highlight and XOR-erases the old one.
            drawNode(newnode,oldnode);
            oldnode=newnode;
            }
        }


    @Override
    public void drawTools(Graphics graphics)
        {
        // only draw at normal state
        if(getViewport().getMouseTool()!=0) return;

        // A full repaint has already wiped the XOR highlight. Forgetting oldnode keeps the next
        // XOR draw from erasing something that is no longer on screen.
        oldnode=null;
        getVFPane().drawStructNodeIDs();
        }
    }
