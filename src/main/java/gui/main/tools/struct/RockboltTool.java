/*
 * Keeps a list of new rockbolt segments that the user draws, deletes or edits in the viewport
 * before they are sent to the model. The Add, Delete and Edit radio buttons pick what a mouse
 * press does. In Add mode, a drag is rubber-banded with XOR drawing and becomes a RockboltItem on
 * release, but only if its edit dialog is accepted. In Edit mode, a drag moves endpoint objects
 * that belong to items in the list, so the items change in place. The fields start/finish,
 * start2/finish2 and oldnode/oldelement hold state shared between press, drag, move and release.
 * execute sends every pending item as a command, then empties the list.
 */
package gui.main.tools.struct;

import gui.kernel.Ui;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.tools.VFPane;
import gui.main.tools.VFToolPane;
import gui.main.tools.ZoneData;
import gui.util.IVect;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Listens to its own radio buttons and to the input and clear buttons through actionPerformed.
 */
public class RockboltTool extends VFToolPane
    implements ActionListener
{
    public static final String sClear= "Clear all";
    public static final String sClearTip= "Clear all rockbolts";
    public static final char   cClear= 'C';
    public static final String sAdd   = "Add";
    public static final String sDelete= "Delete";
    public static final String sEdit  = "Edit";
    public static final String sMoveOne = "Move one";
    public static final String sMoveAll = "Move all";

    /**
     * During a drag, start is the fixed end and finish the moving one. In Edit "Move one", finish
     * is the endpoint object of a listed item, so writing to it moves that item.
     */
    RVect          start,finish;
    /**
     * Used for "Move all": finish2 holds every endpoint hit and start2 their opposite ends. The
     * indices line up because findNodes and findOtherNodes both walk the list in the same order,
     * and findNodes takes at most one end per item.
     */
    RVect[]        start2,finish2;
    JRadioButton   rbAdd, rbDelete, rbEdit;
    JRadioButton   rbMoveOne, rbMoveAll;
    JButton2       bInput,bClear;
    /**
     * Holds the pending RockboltItem objects that execute has not yet sent; it is cleared by
     * execute, resetState and the Clear button.
     */
    java.util.ArrayList list;

    /**
     * The element and node last highlighted by XOR drawing; drawing the same one again erases it.
     */
    RockboltItem oldelement;
    RVect        oldnode;

    public RockboltTool()
    {
        super("Rockbolt");
        setTitle("Create rockbolt elements");
        setHelpFile("rockbolttool.htm");

        // Set defaults.
        di.drawblocks  .setDefault(1);
        di.drawzones   .setDefault(1);
        di.fillzones   .setDefault(0);
        di.drawliners  .setDefault(1);
        di.drawrockbolts.setDefault(1);
        di.drawreins.setDefault(1);

        list= new java.util.ArrayList();

        // Modes panel
        JPanel2 p1= new JPanel2(new GridLayout(3,1));
            p1.setBorder(BorderFactory.createTitledBorder("Modes"));
            p1.add(rbAdd   = new JRadioButton(sAdd   ,true)); rbAdd   .addActionListener(this);
            p1.add(rbDelete = new JRadioButton(sDelete)     ); rbDelete .addActionListener(this);
            p1.add(rbEdit   = new JRadioButton(sEdit)       ); rbEdit   .addActionListener(this);
                new ButtonGroup2(rbAdd, rbDelete, rbEdit);
        JPanel2 pa= new JPanel2(new BorderLayout());
            pa.add(p1,BorderLayout.NORTH);

        // Group mode
        JPanel2 p2= new JPanel2(new GridLayout(2,1));
            p2.setBorder(BorderFactory.createTitledBorder("Group"));
            p2.add(rbMoveOne= new JRadioButton(sMoveOne,true)); rbMoveOne.addActionListener(this);
            p2.add(rbMoveAll= new JRadioButton(sMoveAll));      rbMoveAll.addActionListener(this);
            new ButtonGroup2(rbMoveOne,rbMoveAll);
        JPanel2 pb= new JPanel2(new BorderLayout());
            pb.add(p2,BorderLayout.NORTH);

        JPanel2 pc= new JPanel2(new BorderLayout());
            pc.add(pa,BorderLayout.NORTH);
            pc.add(pb,BorderLayout.SOUTH);

        // Commands
        JPanel2 pd= new JPanel2(new GridLayout(3,1));
            pd.add(bInput= new JButton2("Add by input",this,"Add new element, position numerically",'i'));
            pd.add(new JLabel(" "));
            pd.add(bClear= new JButton2(sClear,this,sClearTip,cClear));

        setLayout(new BorderLayout());
        add(pc,BorderLayout.NORTH);
        add(pd,BorderLayout.SOUTH);

        // The list is empty at this point, so this disables Delete, Edit and Clear and leaves Add
        // selected.
        updateEnabled();
    }

    public void repaintView()
        {   super.repaintView();
            // A full repaint wipes the XOR highlights, so the remembered ones are dropped;
            // otherwise the next XOR pass would draw them again instead of erasing them.
            oldelement= null; oldnode= null;
        }

    public boolean useBatch()
        {   return false;   }

    /**
     * Drops all pending items; updateEnabled then falls back to Add mode because the list is
     * empty.
     */
    public void resetState()
        {   list.clear();
            updateEnabled();
        }

    public void addCommand(String s,boolean undo)
        {}

    /**
     * Returns the index of the first item whose segment parameters for v have x strictly between 0
     * and 1 and |y| below eps, or -1 if none does. Because both bounds are strict, a value of
     * exactly 0 or 1 never matches.
     */
    public int findElementIndex(RVect v,float eps)
    {
        RVect s= new RVect();
        for (int i=0; i<list.size(); i++)
        {   RockboltItem p=(RockboltItem)list.get(i);
            s.getSegmentParameters(p.begin,p.end,v);
            if (s.x>0 && s.x<1 && Math.abs(s.y)<eps)
                return i;
        }
        return -1;
    }
    public RockboltItem findElement(RVect v,float eps)
        {   int n= findElementIndex(v,eps);
            if (n<0) return null;
            return (RockboltItem)list.get(n);
        }

    /**
     * Matches by exact coordinates (a distance of 0) and returns the opposite endpoint of the
     * first item that matches, or null.
     */
    public RVect findOtherNode(RVect v)
        {   for (int i=0; i<list.size(); i++)
            {   RockboltItem p=(RockboltItem)list.get(i);
                if (p.begin.dist(v) == 0) return p.end;
                if (p.end.dist(v) == 0) return p.begin;
            }
            return null;
        }
    /**
     * Compares by reference, not by coordinates, so v must hold endpoint objects taken from listed
     * items, as findNodes returns. Each hit adds the matching item's other end.
     */
    public RVect[] findOtherNodes(RVect[] v)
    {
        java.util.ArrayList a= new java.util.ArrayList();
        for (int i=0; i<list.size(); i++)
        {   RockboltItem e=(RockboltItem)list.get(i);
            for (int j=0; j<v.length; j++)
            {   if      (e.begin == v[j]) a.add(e.end);
                else if (e.end == v[j]) a.add(e.begin);
            }
        }
        RVect[] b= new RVect[a.size()];
        for (int i=0; i<a.size(); i++)
            b[i]= (RVect)a.get(i);
        return b;
    }

    /**
     * Describes what the last snapToNode call locked onto; mouseMoved shows it in the status line.
     */
    private String snapItem= null;
    /**
        Snap v to the nearest rockbolt detail or gp.
    */
    public void snapToNode(RVect v)
    {
        // Get the smallest distance to a rockbolt node .
        float eps= getViewport().deltaPortToReal(VFPane.giMarkerBoxSize.getInt())*10;
        float d1= 1e20f;
        // Passing includeSame=false skips any node lying exactly at v, so the nearest other node
        // is found.
        RVect v1= findNode(v,eps,false);
        if (v1 != null)
                d1= v.dist(v1);

        // Same for gp points.
        float d2= 1e20f;
        // The nearest gp is found without any tolerance; only its distance is compared below.
        RVect v2= ZoneData.findGp(v);
        if (v2 != null)
                d2= v.dist(v2);

        // Snap to the nearest one.
        if      (v1==null && v2==null) {snapItem=""; return;}
        // An item that was not found keeps distance 1e20, so the other one wins. When the
        // distances are equal, the gp wins because the test is strict.
        if      (d1<d2)          {v.set(v1); snapItem="Rockbolt node";}
        else                    {v.set(v2); snapItem="gp";}
    }

    /** Find the rockbolt node nearest v at manhattan distance <= tol.
        if includeSame is true, then the solution may be equal to v.
        * @param v point to search for.
        * @param tol max distance to v.
        * @param includeSame if true, the found node may be equal to v.
        * @return a rockbolt node, or null if not found.
    */
    public RVect findNode(RVect v, float tol, boolean includeSame)
    {   float dist=1e20f; RVect n=null;
        for (int i=0; i<list.size(); i++)
        {   RockboltItem p= (RockboltItem)list.get(i);
            float d;
            d= Math.abs(p.begin.x-v.x) + Math.abs(p.begin.y-v.y);
            if ((d == 0 && includeSame) || d > 0 && d < dist)
            {   dist=d; n=p.begin;  }
            d= Math.abs(p.end.x-v.x) + Math.abs(p.end.y-v.y);
            if ((d == 0 && includeSame) || d > 0 && d < dist)
            {   dist=d; n=p.end;  }
        }
        if (dist>tol)
            return null;
        return n;
    }
    /**
     * Uses a square box with strict bounds on each axis. Begin is preferred, so at most one end
     * per item is taken. The returned objects are the items' own endpoints.
     */
    public RVect[] findNodes(RVect v,float tol)
    {
        java.util.ArrayList a= new java.util.ArrayList();
        for (int i=0; i<list.size(); i++)
        {   RockboltItem p= (RockboltItem)list.get(i);
            if (Math.abs(p.begin.x-v.x)<tol && Math.abs(p.begin.y-v.y)<tol)
                a.add(p.begin);
            else
            if (Math.abs(p.end.x-v.x)<tol && Math.abs(p.end.y-v.y)<tol)
                a.add(p.end);
        }
        RVect[] b= new RVect[a.size()];
        for (int i=0; i<a.size(); i++)
            b[i]= (RVect)a.get(i);
        return b;
    }

    /**
     * Pushes one command per pending item, in list order.
     */
    public void execute()
    {   
        for (int i=0; i<list.size(); i++)
        {   RockboltItem p= (RockboltItem)list.get(i);
            Manager.getBridgeInfo().commandPush(p.toCommand());
        }
        list.clear();  // reset list after sending.
        Manager.getBridgeInfo().requestModelData();
    }

    /**
     * Widens min/max to cover both ends of every pending item; with an empty list they stay as
     * they are.
     */
    public void computeRange(RVect min,RVect max)
    {   for (int i=0; i<list.size(); i++)
        {   RockboltItem e=(RockboltItem)list.get(i);
            Math2.expandRange(min,max,e.begin.x,e.begin.y);
            Math2.expandRange(min,max,e.end.x,e.end.y);
        }
    }
    public void updateEnabled()
    {   if (rbAdd==null) return;
        boolean isList= list != null && list.size() >0;
        if (!isList) rbAdd.setSelected(true);
        rbDelete.setEnabled(isList);
        rbEdit  .setEnabled(isList);
        bClear  .setEnabled(isList);
        // Move one/Move all apply only to dragging in Edit mode, so they are enabled only while
        // Edit is selected.
        rbMoveOne.setEnabled(rbEdit.isSelected());
        rbMoveAll.setEnabled(rbEdit.isSelected());
    }
    public void showStatusMode()
    {
        if (rbAdd.isSelected()) Manager.setStatus("Add new elements: Press mouse to start, release to end. Ctrl-snap to GP.");
        else
        if (rbDelete.isSelected()) Manager.setStatus("Click on new element to delete.");
        else
        if (rbEdit.isSelected())
        {   if (rbMoveOne.isSelected()) Manager.setStatus("Click on element to edit or a node to move. (move one node)");
            else                        Manager.setStatus("Click on element to edit or a node to move. (Move all coinciding nodes)");
        }
        else    Manager.setStatus(" ");
    }
    /** ActionListener interface: called when clicking any button in the pane. */
    public void actionPerformed(ActionEvent e)
    {   if (e.getSource() instanceof JRadioButton)
        {   showStatusMode();
            updateEnabled();
            repaintView();
        }
        else
        if (e.getSource()==bInput)
        {   RockboltItem p= new RockboltItem(null,null);
            if (p.edit())
            {   list.add(p);
                updateEnabled();
                repaintView();
            }
        }
        else
        if (e.getSource()==bClear)
        {   resetState();
            repaintView();
        }
    }
    public boolean init()
    {   if (!super.init()) return false;
        getVFPane().init();
        // Each activation starts again in Add mode.
        rbAdd.setSelected(true);
        showStatusMode();
        updateEnabled();
        repaintView();
        return true;
    }
    /**
     * Discards the pending items without sending them.
     */
    public void cancel()
    {   resetState();
    }

    public void mousePressed(MouseEvent e)
    {
        // When another viewport mouse tool is active, the base class handles the press.
        if (getViewport().getMouseTool()!=0) { super.mousePressed(e); return;}
        start = getVFPane().mouseToReal(e);
        // Hits are tested within one marker box in real units here, a tenth of the snap radius.
        float eps = getViewport().deltaPortToReal(VFPane.giMarkerBoxSize.getInt());

        // META_MASK marks the right button. With it, only Edit mode acts; in other modes the press
        // goes on to super.mousePressed.
        if ((e.getModifiers() & Event.META_MASK) != 0)   // right button
        {
            if (rbEdit.isSelected())
            {
                // The first node hit is edited in a dialog; on OK the others are set to the same
                // point so nodes that coincided stay together.
                RVect[] w= findNodes(start,eps);
                if (w.length>0)
                if (Ui.editRVectDialog("Point",e.getX(),e.getY(),w[0],null))
                {   for (int i=1; i<w.length; i++)
                        w[i].set(w[0]);
                    repaintView();
                }
                return;
            }
        }
        else
        {
            if (rbAdd.isSelected())
            {
                if ((e.getModifiers() & Event.CTRL_MASK) != 0)
                        snapToNode(start);
                else    getViewport().snapper(start);
                // finish is reset so the first drag has no old rubber band to XOR-erase.
                finish = null;
                return;
            }
            else
            if (rbEdit.isSelected())
            {   RVect v= new RVect(start);
                if (rbMoveOne.isSelected())
                {   finish = findNode(start,eps,true);
                    if (finish==null) start= null;
                    else              start= findOtherNode(finish);
                    if (finish!=null) return;
                }
                else
                {   finish2= findNodes(start,eps);
                    if (finish2==null) start2= null;
                    else               start2= findOtherNodes(finish2);
                    if (finish2!=null && finish2.length>0) return;
                }
                // A click that misses every node opens the dialog of the element under it, if one
                // exists.
                RockboltItem p= findElement(v,eps);

                if (p != null)
                {   repaintView();
                    if (p!=null)
                        p.edit();
                    repaintView();
                    return;
                }

                // Not hit an element, so stop editing.
                return;
            }
            else
            if (rbDelete.isSelected())
            {   int n= findElementIndex(start,eps);
                if (n>=0)
                {   RockboltItem p= (RockboltItem)list.get(n);
                    list.remove(n);
                    updateEnabled();
                    repaintView();
                    return;
                }
            }
        }

        super.mousePressed(e);
    }
    /**
     * Returns false for the right button or when no press started a gesture.
     */
    public boolean mouseReleased2(MouseEvent e)
    {   if ((e.getModifiers() & Event.META_MASK) != 0) return false;
        if (start==null) return false;

        RVect v= getVFPane().mouseToReal(e);
        float eps = getViewport().deltaPortToReal(VFPane.giMarkerBoxSize.getInt());

        if ((e.getModifiers() & Event.CTRL_MASK) != 0)
                snapToNode(v);
        else    getViewport().snapper(v);

        if (rbAdd.isSelected())
        {   finish= v;
            // A segment is made only if the ends differ by more than eps on some axis. Example:
            // start (0,0), finish (0.5,0.2) and eps 1 give a maximum of 0.5, so no item is added.
            if (Math.max(Math.abs(start.x-finish.x),Math.abs(start.y-finish.y)) > eps)
            {   RockboltItem p= new RockboltItem(start,finish);
                repaintView();
                if (p.edit())
                {   list.add(p);
                    updateEnabled();
                }
            }
            repaintView();
        }
        else
        if (rbDelete.isSelected())
        {
            oldelement= null;
            repaintView();
        }
        else
        if (rbEdit.isSelected())
        {   start= null;
            finish= null;
            start2= null;
            finish2= null;
            repaintView();
        }
        showStatusMode();
        start= null;
        return true;
    }
    /**
     * XOR mode means n is drawn and o, drawn again, is erased. The graphics object is disposed
     * even if drawing fails.
     */
    public void drawElement(RockboltItem n,RockboltItem o)
    {   
        Graphics g= getVFPane().getGraphics();
        try
        {   getViewport().setGraphics(g);
            g.setXORMode(getVFPane().getBackgroundColor());
            if (n!=null) n.draw(getVFPane(),false);
            if (o!=null) o.draw(getVFPane(),false);
            g.setPaintMode();
        }
        finally
        {   g.dispose();
        }
    }
    /**
     * Draws the marker box in the foreground colour, at the marker size, around v.
     */
    public void drawNode(RVect v)
    {   getViewport().setColor(Viewport.ciFore.getColor());
        getViewport().drawBox(v, VFPane.giMarkerBoxSize.getInt());

    }
    /**
     * Same XOR erase-and-draw pattern as drawElement, for node markers.
     */
    public void drawNode(RVect n,RVect o)
    {   
        Graphics g= getVFPane().getGraphics();
        try
        {   getViewport().setGraphics(g);
            g.setXORMode(getVFPane().getBackgroundColor());
            if (n!=null) drawNode(n);
            if (o!=null) drawNode(o);
            g.setPaintMode();
        }
        finally
        {   g.dispose();
        }
    }
    /**
     * The pointer left the pane, so the highlights are forgotten and the view is repainted.
     */
    public void mouseExited(MouseEvent e)
    {   oldnode= null;
        oldelement= null;
        repaintView();
    }
    /**
     * Hover highlighting is skipped while a press is in progress, which is when start is set.
     */
    public void mouseMoved(MouseEvent e)
    {   if (getViewport().getMouseTool()!=0) return;
        if ((e.getModifiers() & Event.META_MASK) != 0) return;
        if (start!=null) return;

        if (rbAdd.isSelected())
        {
            RVect v=null;
            // In Add mode, a marker appears only with Ctrl held and shows where a press would
            // snap. v is a new object each time, so any non-null v differs from oldnode and is
            // redrawn.
            if ((e.getModifiers() & Event.CTRL_MASK) != 0)
            {   v= getVFPane().mouseToReal(e);
                float eps = getViewport().deltaPortToReal(VFPane.giMarkerBoxSize.getInt());
                snapToNode(v);
                Manager.setStatus("Snap: [" + snapItem + "] " + v);
            }
            if (v==null && oldnode!=null)
            {   drawNode(null,oldnode);
                oldnode= null;
            }
            if (v!=oldnode)
            {   drawNode(v,oldnode);
                oldnode= v;
            }
        }
        else
        if (rbEdit.isSelected())
        {
            // findNode returns the item's own endpoint object, so staying on the same node keeps
            // the same reference and nothing is redrawn.
            RVect v= findNode(getVFPane().mouseToReal(e),
                            getViewport().deltaPortToReal(VFPane.giMarkerBoxSize.getInt()),true);
            if (v==null && oldnode!=null)
            {   drawNode(null,oldnode);
                oldnode= null;
            }
            if (v!=oldnode)
            {   drawNode(v,oldnode);
                oldnode= v;
            }
        }
        if (rbDelete.isSelected() || rbEdit.isSelected())
        {
            RVect v= getVFPane().mouseToReal(e);
            float eps = getViewport().deltaPortToReal(VFPane.giMarkerBoxSize.getInt());
            // The element highlight is suppressed while a node is highlighted, so only one target
            // is shown.
            RockboltItem n= (oldnode!= null ? null : findElement(v,eps));
            if (n==null && oldelement!=null)
            {   drawElement(null,oldelement);
                oldelement= null;
            }
            if (n!=oldelement)
            {   drawElement(n,oldelement);
                oldelement= n;
            }
        }
    }
    public void mouseDragged(MouseEvent e)
    {   mouseMoved(e);
        if (getViewport().getMouseTool()!=0) return;
        if ((e.getModifiers() & Event.META_MASK) != 0) return;
        if (rbAdd.isSelected() || rbEdit.isSelected())
        {
            if (rbEdit.isSelected() && rbMoveAll.isSelected())
            {   if (start2==null || start2.length==0) return;
                IVect q = new IVect(e.getX(), e.getY());
                Graphics g= getVFPane().getGraphics();
                try
                {   getViewport().setGraphics(g);
                    g.setXORMode(getVFPane().getBackgroundColor());
                    g.setColor(VFPane.ciRockbolts.getColor());
                    for (int i=0; i<start2.length; i++)
                        getViewport().drawLine(start2[i],finish2[i]);
                    getViewport().portToReal(q, finish2[0]);
                    for (int i=1; i<start2.length; i++)
                        finish2[i].set(finish2[0]);
                    if ((e.getModifiers() & Event.CTRL_MASK) != 0)
                            snapToNode(finish2[0]);
                    else    getViewport().snapper(finish2[0]);
                    for (int i=1; i<start2.length; i++)
                        finish2[i].set(finish2[0]);
                    for (int i=0; i<start2.length; i++)
                        getViewport().drawLine(start2[i],finish2[i]);
                    Manager.setStatus("Element: position=" + finish2[0]);
                    g.setPaintMode();
                }
                finally
                {   g.dispose();
                }
            }
            else
            {   if (start==null) return;
                IVect q = new IVect(e.getX(), e.getY());
                Graphics g= getVFPane().getGraphics();
                try
                {   getViewport().setGraphics(g);
                    g.setXORMode(getVFPane().getBackgroundColor());
                    g.setColor(VFPane.ciRockbolts.getColor());
                    if (finish!=null)
                        getViewport().drawLine(start,finish);
                    if (finish==null) finish= new RVect();
                    getViewport().portToReal(q, finish);
                    if ((e.getModifiers() & Event.CTRL_MASK) != 0)
                            snapToNode(finish);
                    else    getViewport().snapper(finish);
                    getViewport().drawLine(start,finish);
                    Manager.setStatus("Element: start=" + start + ", finish=" + finish + ", length:" + start.dist(finish));
                    g.setPaintMode();
                }
                finally
                {   g.dispose();
                }
            }
        }
    }

    /**
     * Draws every pending item. mark is passed on to each item's draw, and mat adds each item's
     * material number at its centre. A legend line counts the new items.
     */
    public void drawRockbolts(VFPane v,boolean mark,boolean mat)
    {   
        for (int i=0; i<list.size(); i++)
        {   RockboltItem b= (RockboltItem)list.get(i);
            v.viewport.setColor(getVFPane().ciRockbolts.getColor());
            b.draw(getVFPane(),mark);
            if (mat)
            {   v.viewport.setColor(getVFPane().ciRockbolts.getColor());
                v.viewport.drawString(""+b.mat,b.getCenter());
            }
        }
        v.pLegend.addText("Rockbolts: (" +list.size() + " new)",getVFPane().ciRockbolts.getColor());
    }

    public void drawTools(Graphics g)
    {
        // Items are marked and labelled only in Edit mode.
        drawRockbolts(getVFPane(),rbEdit.isSelected(),rbEdit.isSelected());
    }

}
