/*
 * Provides an interactive tool for drawing reinforcement segments in the model view and sending
 * them as commands. Pending items live in list. In Add mode, a press sets start, a drag draws an
 * XOR rubber line to finish, and a release creates an item after its dialog is confirmed. Delete
 * mode removes the item under the cursor. Edit mode opens an item's dialog, drags one endpoint in
 * place, or edits a point's coordinates with the right button. mouseMoved keeps XOR hover marks in
 * oldnode and oldelement, and repaintView clears them. execute() pushes each item's command,
 * requests model data and empties the list.
 */
package gui.main.tools.struct;

import gui.kernel.Ui;
import gui.kernel.plot.CaptionPane;
import gui.kernel.plot.ViewPane;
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
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class ReinTool extends VFToolPane implements ActionListener{
  public static final String
    sClear      ="Clear all"                ;
  public static final char
    cClear      ='C'                        ;
  public static final String
    sAdd        ="Add"                      ,
    sDelete     ="Delete"                   ,
    sEdit       ="Edit"                     ,
    sDefProp    ="Use default"              ,
    sInput      ="Add by input"             ;

  // ------------------------------------------------------------------------------

  RVect
    start,finish,
    start2[],finish2[];
  JRadioButton
    rbAdd,
    rbDelete,
    rbEdit;
  JButton2
    bInput,
    bClear;
  /**
   * Pending ReinItem objects, not yet sent; execute() and resetState() empty it.
   */
  ArrayList                list;

  // ------------------------------------------------------------------------------

  public ReinTool() {
    super("Reinforcements");
    setTitle("Create reinforcement elements");
    setHelpFile("reintool.htm");
    {
  	  // Sets each of these display flags to a default of 1 for this tool.
  	  di.drawblocks	.setDefault(1);
    	di.drawliners	.setDefault(1);
      di.drawcables	.setDefault(1);
      di.drawrockbolts	.setDefault(1);
      di.drawreins	.setDefault(1);
    }
    list=new ArrayList();
    {
      // 1 panel: modes...
      JPanel2 pModes = new JPanel2(new GridLayout(3,1));
      pModes.setBorder(BorderFactory.createTitledBorder("Modes"));
      pModes.add(rbAdd    = new JRadioButton(sAdd    ,true ));
      rbAdd.addActionListener(this);
      pModes.add(rbDelete = new JRadioButton(sDelete      ));
      rbDelete.addActionListener(this);
      pModes.add(rbEdit   = new JRadioButton(sEdit        ));
      rbEdit.addActionListener(this);
      // Groups the three mode radio buttons; rbAdd starts selected.
      new ButtonGroup2(rbAdd,rbDelete,rbEdit);

      JPanel2 pTop = new JPanel2(new BorderLayout());
      pTop.add(pModes,BorderLayout.NORTH);

      // 2 panel: holds the modes...
      JPanel2 pCenter = new JPanel2(new BorderLayout());
      pCenter.add(pTop,BorderLayout.NORTH);

      // 3 panel: buttons...
      JPanel2 pRightNo0=new JPanel2(new GridLayout(3,1));
      pRightNo0.add(bInput   =new JButton2(sInput   ,this,"Input new reinforcement",'N'      ));
      pRightNo0.add(new JLabel(" "));
      pRightNo0.add(bClear   =new JButton2(sClear   ,this,"Clear all active reinforcements.",cClear   ));

      setLayout(new BorderLayout());
      add(pCenter  , BorderLayout.NORTH );
      add(pRightNo0, BorderLayout.SOUTH );
      // Runs once the buttons exist; the list is empty here, so Delete, Edit and Clear start
      // disabled.
      updateEnabled();
    }
  }
  public void repaintView() {
    // A full repaint wipes any XOR hover marks, so the remembered node and element are dropped
    // here; otherwise the next mouse move would XOR them again and redraw them instead of erasing
    // them.
    super.repaintView();
    if( oldelement != null ) {
      oldelement=null;
    }
    if( oldnode != null ) {
      oldnode=null;
    }
  }
  public boolean useBatch() { return false; }
  public void resetState() {
    list.clear();
    updateEnabled();
  }
  public void addCommand(String s, boolean bRangeAll) {
  }
  /**
   * Returns the index of the first item whose segment passes near q, or -1. The filled vector's x
   * must be strictly between 0 and 1 and its y within eps, so only hits inside the segment's
   * parameter range count.
   */
  public int findElementIndex(RVect q, float eps) {
    int      idx       =-1;
    RVect    e=new RVect();
    for(int i=0;i<list.size();i++) {
    	ReinItem item=(ReinItem)list.get(i);
      e.getSegmentParameters(item.start,item.end,q);
      if((e.x>0.0f)&&(e.x<1.0f)&&(Math.abs(e.y)<eps)) { idx=i; break; }
    }
    return idx;
  }
  public ReinItem findElement(RVect q, float eps) {
    int idx=findElementIndex(q,eps);
    if(idx<0) return null;
    return (ReinItem)list.get(idx);
  }
  /**
   * Needs an exact match (distance 0) with an endpoint, and returns the opposite endpoint of the
   * first item that has one.
   */
  public RVect findOtherNode(RVect q) {
    int idx;
    for(idx=0;idx<list.size();idx++) {
    	ReinItem item=(ReinItem)list.get(idx);
      if(item.start.dist(q)==0) return item.end;
      if(item.end  .dist(q)==0) return item.start;
    }
    return null;
  }
  /**
   * Matches endpoints by object identity, not by coordinates, so only vectors taken from the items
   * themselves will match.
   */
  public RVect[] findOtherNodes(RVect n[]) {
    ArrayList found=new ArrayList();
    for(int ie=0;ie<list.size();ie++) {
    	ReinItem item=(ReinItem)list.get(ie);
      for(int in=0;in<n.length;in++) {
        if(item.start==n[in]) {
          found.add(item.end);
        } else if(item.end==n[in]) {
          found.add(item.start);
        }
      }
    }
    RVect r[]=new RVect[found.size()];
    for(int i=0;i<found.size();i++) { r[i]=(RVect )found.get(i); }
    return r;
  }
  /**
   * Names what the last snapToNode call snapped to ("cable node", "gp" or empty); mouseMoved shows
   * it in the status bar.
   */
  private String
          snapItem=null;
  /**
   * Moves p in place to the nearer of the closest pending endpoint and the point from
   * ZoneData.findGp. A tie goes to the gp because the comparison is strict. If neither is found, p
   * stays put and snapItem is empty.
   */
  public void snapToNode(RVect p) {
    float       cabEps,gpDist,cabDist;
    RVect       gp=null,cab=null;
    // The search radius for pending nodes is ten marker boxes, converted to real units.
    cabEps=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt())*10.0f;
    gpDist=cabDist=1e20f;
    if((cab=findNode(p,cabEps,false))!=null) { cabDist=p.dist(cab); }
    if((gp =ZoneData.findGp(p)     )!=null) { gpDist =p.dist(gp ); }
    if((cab==null)&&(gp==null)) { snapItem=""; return; }
    if((cabDist<gpDist)) {
      p.set(cab);
      snapItem="cable node";
    } else   {
      p.set(gp);
      snapItem="gp";
    }
  }
  /**
   * Uses the Manhattan distance: for q (1,1) and node (1.5,1.2), d = 0.5 + 0.2 = 0.7. With
   * bPassEmpty false, a node exactly at q is skipped, so a point never snaps to itself. With true,
   * an exact node is accepted and leaves dist at 0. With an empty list, dist stays at 1e20 and the
   * result is null.
   */
  public RVect findNode(RVect q, float eps, boolean bPassEmpty) {
    RVect             ret=null;
    int               i;
    float             d,dist=(float)1e20;
    for(i=0;i<list.size();i++) {
    	ReinItem item = (ReinItem)list.get(i);
      d=Math.abs(item.start.x-q.x)+Math.abs(item.start.y-q.y);
      if(((d==0.0)&&bPassEmpty)||((d>0.0)&&(d<dist))) { ret=item.start; dist=d; }
      d=Math.abs(item.end  .x-q.x)+Math.abs(item.end  .y-q.y);
      if(((d==0.0)&&bPassEmpty)||((d>0.0)&&(d<dist))) { ret=item.end  ; dist=d; }
    }
    if(dist>eps) { ret=null; }
    return ret;
  }
  /**
   * The test is a square box of half-width eps, not a circle. Each item adds at most one endpoint,
   * and its start is preferred over its end.
   */
  public RVect[] findNodes(RVect q, float eps) {
    ArrayList         found=new ArrayList();
    int               idx;
    for(idx=0;idx<list.size();idx++) {
    	ReinItem item=(ReinItem)list.get(idx);
      if((Math.abs(item.start.x-q.x)<eps)&&(Math.abs(item.start.y-q.y)<eps)) {
        found.add(item.start);
      } else if((Math.abs(item.end.x-q.x)<eps)&&(Math.abs(item.end.y-q.y)<eps)) {
        found.add(item.end);
      }
    }
    RVect r[]=new RVect[found.size()];
    for(int i=0;i<found.size();i++) {
      r[i]=(RVect )found.get(i);
    }
    return r;
  }
  /**
   * Each command is pushed in list order, then model data is requested. The list is cleared
   * afterwards, so the same items are never sent twice.
   */
  public void execute() {
    int         i;
    for(i=0;i<list.size();i++) {
    	ReinItem item=(ReinItem)list.get(i);
    	Manager.getBridgeInfo().commandPush(item.toCommand());
    }
    Manager.getBridgeInfo().requestModelData();
    list.clear();
    return;
  }
  public void computeRange(RVect range0, RVect range1) {
    int         i;
    for(i=0;i<list.size();i++) {
    	ReinItem item=(ReinItem)list.get(i);
      Math2.expandRange(range0,range1,item.start.x,item.start.y);
      Math2.expandRange(range0,range1,item.end  .x,item.end  .y);
    }
  }
  public void updateEnabled() {
    // Returns early while the buttons are still null, before the constructor has created them.
    if(rbAdd==null) return;
    boolean   mod=(list!=null)&&(list.size()>0);
    // With no pending items, the tool falls back to Add mode so that a disabled radio button is
    // never left selected.
    if(!mod) { rbAdd.setSelected(true); }
    rbDelete .setEnabled(mod);
    rbEdit   .setEnabled(mod);
    bClear   .setEnabled(mod);
    bInput   .setEnabled(rbAdd.isSelected());
  }
  public void showStatusMode() {
    if(rbAdd.isSelected()) {
      Manager.setStatus("Add new elements: Press mouse to start, release to end. Ctrl-snap to GP.");
    } else if(rbDelete.isSelected()) {
      Manager.setStatus("Click on new element to delete.");
    } else if(rbEdit.isSelected()) {
      Manager.setStatus("Click on element to edit or a node to move.");
    } else Manager.setStatus(" ");
  }
  public void actionPerformed(ActionEvent e) {
    if(e.getSource() instanceof JRadioButton) {
      showStatusMode();
      updateEnabled();
      repaintView();
    } else if(e.getSource()== bClear    ) {
      if(!Ui.confirmDialogYes("Confirm","Are you sure you want to remove all reinforcements?")) return;
      resetState();
      repaintView();
    } else if(e.getSource()== bInput    ) {
      ReinItem item=new ReinItem(null,null);
      if(item.edit()) {
        // edit() has filled both endpoints from the form by this point; a zero-length segment is
        // dropped silently.
        if(item.start.dist(item.end)>0) {
          list.add(item);
          updateEnabled();
          repaintView();
        }
      }
    }
  }
  public boolean init() {
    if(!super.init()) return false;
    getVFPane().init();
    rbAdd.setSelected(true);
    showStatusMode();
    updateEnabled();
    return true;
  }
  public void cancel() {
    resetState();
  }

  // ------------------------------------------------------------------------------

  public void mousePressed(MouseEvent e) {
    // The press is handled only when getMouseTool() returns 0; any other press, an unmatched
    // Delete click, or a right click outside Edit mode goes on to super.mousePressed.
    if(getViewport().getMouseTool()==0) {
      start=getVFPane().mouseToReal(e);
      if((e.getModifiers()&MouseEvent.BUTTON3_MASK)!=0) {
        if(rbEdit.isSelected()) {
          float       eps;
          RVect       n[];
          eps=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
          n=findNodes(start,eps);
          if((n.length>0)&&
            (Ui.editRVectDialog("Point",e.getX(),e.getY(),n[0],null))) {
            // Every endpoint found within eps gets the edited coordinates, so endpoints that sit
            // together stay joined.
            for(int i=1;i<n.length;i++) { n[i].set(n[0]); }
            repaintView();
          }
          return;
        }
      } else {
        if(rbAdd.isSelected()) {
          if((e.getModifiers()&MouseEvent.CTRL_MASK)!=0) snapToNode(start);
          else                                           getViewport().snapper(start);
          finish=null;
          return;
        }
        if(rbEdit.isSelected()) {
          ReinItem oldEle;
          RVect            p=new RVect(start);
          float            eps;
          eps=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
          // If a node is hit, finish becomes that endpoint object and start its item's other
          // endpoint; mouseDragged then rewrites finish, moving the endpoint in place. If no node
          // is hit, start ends up null, so mouseReleased2 does nothing, and the click edits the
          // element under the cursor instead.
          if((finish=findNode   (start,eps,true))==null) start=null;
          else                                          start=findOtherNode(finish);
          if(start!=null) return;
          oldEle=findElement(p,eps);
          repaintView();
          if(oldEle!=null) oldEle.edit();
          repaintView();
          return;
        }
        if(rbDelete.isSelected()) {
          float                   eps;
          int           	index;
          eps=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
          if((index=findElementIndex(start,eps))>=0) {
            ReinItem old=(ReinItem)list.get(index);
            // The removed item is never drawn again, because the following repaintView redraws
            // from list and resets the hover marks.
            list.remove(index);
            updateEnabled();
            repaintView();
            return;
          }
        }
      }
    }
    super.mousePressed(e);
  }
  public boolean mouseReleased2(MouseEvent e) {
    // Returning false, for a right-button release or when no press started a line, leaves the
    // event to other handling.
    if((e.getModifiers()&MouseEvent.BUTTON3_MASK)!=0) return false;
    if(start==null) return false;
    RVect   tmpFinish=getVFPane().mouseToReal(e);
    float   eps;
    eps=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
    if((e.getModifiers()&MouseEvent.CTRL_MASK)!=0) snapToNode(tmpFinish);
    else                                           getViewport().snapper(tmpFinish);
    if(rbAdd.isSelected()) {
      {
        finish=tmpFinish;
      }
      // The size test uses the larger axis difference: with eps 0.5, start (0,0) and finish
      // (0.3,0.4) give delta 0.4, so no item is made.
      float delta=Math.max(Math.abs(start.x-finish.x),Math.abs(start.y-finish.y));
      if(delta>eps) {
        ReinItem    item=new ReinItem(start,finish);
        repaintView();
        if(item.edit()) {
          list.add(item);
          updateEnabled();
        }
      }

      repaintView();
    } else if(rbDelete.isSelected()) {
      oldelement=null;
      repaintView();
    } else if(rbEdit.isSelected()) {
      start=null;
      finish=null;
      start2=null;
      finish2=null;
      repaintView();
    }
    showStatusMode();
    // Clearing start ends the press; mouseMoved and mouseDragged use start!=null to tell that a
    // line is in progress.
    start=null;
    return true;
  }
  /**
   * The node and element currently marked by XOR under the cursor; null means no mark is on
   * screen.
   */
  RVect           oldnode;
  ReinItem    oldelement;
  public void drawElement(ReinItem item, ReinItem old) {
    Graphics g = getVFPane().getGraphics();
    try {
      getViewport().setGraphics(g);
      // In XOR mode, drawing the same item twice erases it, so passing the new and the old item
      // moves the highlight in one call.
      g.setXORMode(getVFPane().getBackgroundColor());
      if(item!=null) item.draw(getVFPane(),false);
      if(old !=null)  old.draw(getVFPane(),false);
      g.setPaintMode();
    } finally {
      g.dispose();
    }
  }
  public void drawNode(RVect p) {
    getVFPane().viewport.setColor(Viewport.ciFore.getColor());
    getVFPane().viewport.drawBox(p,VFPane.giMarkerBoxSize.getInt());
  }
  public void drawNode(RVect n, RVect old) {
    Graphics g = getVFPane().getGraphics();
    try {
      getViewport().setGraphics(g);
      g.setXORMode(getVFPane().getBackgroundColor());
      if(n  !=null)    drawNode(n  );
      if(old!=null)    drawNode(old);
      g.setPaintMode();
    } finally {
      g.dispose();
    }
  }
  public void mouseExited(MouseEvent e) {
    oldnode=null;
    oldelement=null;
    repaintView();
  }
  public void mouseMoved(MouseEvent e) {
    if(getViewport().getMouseTool()!=0) return;
    if((e.getModifiers()&MouseEvent.BUTTON3_MASK)!=0) return;
    if(start!=null) return;
    if(rbAdd.isSelected()) {
      float                   eps;
      RVect                   tmpNode=null;
      if((e.getModifiers()&MouseEvent.CTRL_MASK)!=0) {
        tmpNode=getVFPane().mouseToReal(e);
        eps=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
        snapToNode(tmpNode);
        Manager.setStatus("Snap: ["+snapItem+"] "+tmpNode);
      }
      // With Ctrl released, the previous snap mark is erased by XORing it once more.
      if((tmpNode==null)&&(oldnode!=null)) {
        drawNode(null,oldnode);
        oldnode=null;
      }
      // In Add mode, a new vector is made on each Ctrl move, so this identity test is always true
      // then and the mark is redrawn at the new snap point.
      if(tmpNode!=oldnode) {
        drawNode(tmpNode,oldnode);
        oldnode=tmpNode;
      }
    } else if(rbEdit.isSelected()) {
      RVect               tmpNode;
      float               eps;
      RVect p=getVFPane().mouseToReal(e);
      eps=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
      // findNode returns the item's own endpoint object, so the identity test below redraws only
      // when the hovered node changes.
      if((tmpNode=findNode(p,eps,true))==null) {
        if(oldnode!=null) {
          drawNode(null,oldnode);
          oldnode=null;
        }
      }
      if(tmpNode!=oldnode) {
        drawNode(tmpNode,oldnode);
        oldnode=tmpNode;
      }
    }
    if(rbDelete.isSelected()||rbEdit.isSelected()) {
      ReinItem     tmpElement=null;
      RVect               p=getVFPane().mouseToReal(e);
      float               eps;
      eps=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
      // An element is highlighted only when no node is marked, so a node mark takes precedence in
      // Edit mode.
      if(oldnode==null) tmpElement=findElement(p,eps);
      if((tmpElement==null)&&(oldelement!=null)) {
          drawElement(null,oldelement);
        oldelement=null;
      }
      if(tmpElement!=oldelement) {
        drawElement(tmpElement,oldelement);
        oldelement=tmpElement;
      }
    }
  }
  public void mouseDragged(MouseEvent e) {
    // mouseMoved returns at once while start is set, so during a drag it does not change the hover
    // marks.
    mouseMoved(e);
    if(getViewport().getMouseTool()!=0) return;
    if((e.getModifiers()&MouseEvent.BUTTON3_MASK)!=0) return;
    if(rbAdd.isSelected()||rbEdit.isSelected()) {
      if(start==null) return;
      IVect       p=new IVect(e.getX(),e.getY());
      Graphics g = getVFPane().getGraphics();
      try {
        getViewport().setGraphics(g);
        g.setXORMode(getVFPane().getBackgroundColor());
        g.setColor(VFPane.ciReins.getColor());
        // XOR-drawing the previous line again erases it before the new one is drawn.
        if(finish!=null) getViewport().drawLine(start,finish);
        {
          if(finish==null) finish=new RVect();
        }
        // portToReal writes into finish; in Edit mode finish is the item's own endpoint, so this
        // drag moves the stored coordinates directly.
        getViewport().portToReal(p,finish);
        if((e.getModifiers()&MouseEvent.CTRL_MASK)!=0) snapToNode(finish);
        else                                           getViewport().snapper(finish);
        getViewport().drawLine(start,finish);
        Manager.setStatus("Element: start="+start+", finish="+finish+", length:"+start.dist(finish));
        g.setPaintMode();
      } finally {
        g.dispose();
      }
    }
  }
  public void drawReins(VFPane view, boolean bShowReins, boolean bShowText) {
    CaptionPane    pCap;

    int            idx;
    for(idx=0;idx<list.size();idx++) {
    	ReinItem item=(ReinItem)list.get(idx);
      view.viewport.setColor(VFPane.ciReins       .getColor());
      item.draw(getVFPane(),bShowReins);
      if(bShowText) {
        view.viewport.setColor(VFPane.ciReins       .getColor());
        view.viewport.drawString(""+(item.material), item.getCenter());
      }
    }
    pCap=getVFPane().pLegend;
    // The legend counts only pending items from this tool, hence "new".
    pCap.addText("Reinforcements: "+"("+list.size()+" new)",VFPane.ciReins       .getColor());
  }
  public void drawTools(Graphics g) {
    // Endpoint markers and material labels are shown only in Edit mode.
    drawReins(getVFPane(),rbEdit.isSelected(),rbEdit.isSelected());
  }
}
