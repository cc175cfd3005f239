/*
 * Lets the user drag a rectangle in the view and turn it into a pressure batch line. A mouse press
 * starts a new rectangle or picks one of its five handles, the centre or a corner. Dragging then
 * moves the whole rectangle or one corner. updateRectangle recomputes the handles and the min/max
 * bounds from rstart and rfinish after each change. apply asks for pressures through an ApplyPane
 * dialog, orders the corners, inserts a BeamApplyState into the batch and clears the selection.
 * drawTools draws the earlier pressure lines, the current rectangle with its handles, and the
 * nodes inside it.
 */
package gui.main.tools.struct;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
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

import javax.swing.JButton;

/** Tool for applying pressure to liner elements.
 *  A rectangle is selected graphically and can be modified by dragging
 *  its corners or its center. */
public class BeamApplyTool extends VFToolPane implements ActionListener
{   // Constants
	public static final String sSetPressure	="Pressure";
	public static final String sClear		="Clear range";
	public static final String sSetAll		="Set all";
	// Swing variables
	JButton bSetPressure,bSetAll,bClear;
	//
	RVect rstart, rfinish;
	/**
	 * pos[0] is the centre. pos[1] to pos[4] are the corners in this order: rstart, (rstart.x,
	 * rfinish.y), rfinish, (rfinish.x, rstart.y).
	 */
	RVect[] pos=new RVect[5];
	/**
	 * Centre position at the previous drag event, used to move the rectangle step by step.
	 */
	RVect lastCenter;
	/**
	 * Ordered bounds of the rectangle, rewritten by updateRectangle and drawTools.
	 */
	RVect min=new RVect(), max=new RVect();
	/**
	 * -1 means no handle, 0 the centre, and 1 to 4 a corner index into pos.
	 */
	int movepoint=-1;
	BoxDialog bdApply;
	ApplyPane pApply;

    public BeamApplyTool()
    {   super("Liner Apply");
        setTitle("Apply liner pressure");
        setHelpFile("linerapplytool.htm");
        di.drawblocks.setDefault(1);
        di.drawliners.setDefault(1);
        di.drawcables.setDefault(1);
        di.drawrockbolts.setDefault(1);
        di.drawreins.setDefault(1);
        // Tool buttons
        JPanel2 bpanel=new JPanel2(new GridLayout(3,1));
        bpanel.add(bSetPressure=new JButton2(sSetPressure,this,
            "Apply liner pressure in selected rectangle",'A'));
        bpanel.add(bSetAll=new JButton2(sSetAll,this,
            "Apply liner pressure everywhere",'T'));
        bpanel.add(bClear=new JButton2(sClear,this,
            "Clear selected rectangle",'C'));
        this.setLayout(new BorderLayout());
        this.add(bpanel,BorderLayout.SOUTH);
        updateEnabled(); }
	/**
	 * With both corners null, no rectangle is drawn and the next press starts a new one.
	 */
	public void resetState()
	{	rstart=null;
		rfinish=null; }
	public void updateEnabled()
	{
	}
	/**
	 * Requires rstart and rfinish to be non-null. Each call builds new pos entries.
	 */
	public void updateRectangle()
	{	pos[0]=new RVect((rstart.x+rfinish.x)/2,(rstart.y+rfinish.y)/2);
		pos[1]=new RVect(rstart);
		pos[2]=new RVect(rstart.x,rfinish.y);
		pos[3]=new RVect(rfinish);
		pos[4]=new RVect(rfinish.x,rstart.y);
		min.set(Math.min(rstart.x,rfinish.x),Math.min(rstart.y,rfinish.y));
		max.set(Math.max(rstart.x,rfinish.x),Math.max(rstart.y,rfinish.y)); }
	public void showStatusMode()
	{	Manager.setStatus("Drag rectangle for liner elements to apply pressure to."); }
    /**
     * The dialog and its pane are built once and then reused, so the field values persist between
     * calls. When rstart is null, the state gets null corners and its command has no range.
     */
    public void apply()
    {	if(bdApply==null)
        {	bdApply=new BoxDialog("Apply pressure",
            	pApply=new ApplyPane(),true,"beamapplypressure.htm");
            bdApply.applyDialogKeyListeners(pApply,bdApply); }
        bdApply.setVisible(true);
 		// The result is read as soon as setVisible returns. On cancel, nothing is inserted and the
 		// selection stays.
 		if(!bdApply.resultOkay()) return;
 		float pres1=pApply.getValue1(), pres2=pApply.getValue2();
 		// Rewriting the corners as min and max orders the stored range even for a reversed drag.
 		// For example, dragging from (5,2) to (1,4) stores (1,2) and (5,4).
 		if(rstart!=null) { updateRectangle(); rstart.set(min); rfinish.set(max); }
 		if(pApply.rbConstant.isSelected())
        {	Manager.getBatch().insertLine(new BeamApplyState(rstart,rfinish,pres1,pres2)); }
 		else
        {	float refx=pApply.getRefX(), refy=pApply.getRefY();
        	Manager.getBatch().insertLine(new BeamApplyState(rstart,rfinish,pres1,pres2,refx,refy)); }
   		rstart=null; }
    // Interface methods
	public void actionPerformed(ActionEvent e)
	{	String command=e.getActionCommand();
		if(command.equals(sSetPressure)) apply();
		else if(command.equals(sSetAll))
		{	RVect keep=rstart; rstart=null; apply();
			if(!bdApply.resultOkay()) rstart=keep; }
		else if(command.equals(sClear)) { rstart=null; repaintView(); }
	}
    public boolean init()
    {   if(!super.init()) return false;
        resetState();
        getVFPane().init();
        showStatusMode(); updateEnabled(); return true; }
	/**
	 * Scans from 4 down to 0, so a corner wins over the centre when both are in reach. A hit means
	 * both pixel offsets are below size.
	 */
	public int pickRectanglePoint(int mx, int my, int size)
	{	// Find nearest point (must be within box around point)
		IVect mpi=new IVect();
		for(int i=4; i>=0; i--)
		{	getViewport().realToPort(pos[i],mpi);
			if(Math.max(Math.abs(mpi.x-mx),Math.abs(mpi.y-my))<size) return i; }
		return -1; }
    public void mousePressed(MouseEvent me)
    {	if(getViewport().getMouseTool()==0)
		{	RVect rp=getVFPane().mouseToReal(me);
			if(rstart==null)
			{	rstart=rp; rfinish=rp; movepoint=3; }
			else
			{	movepoint=pickRectanglePoint(me.getX(),me.getY(),ViewPane.giMarkerBoxSize.getInt());
				if(movepoint<0) return;
				if(movepoint==0)
				{	rstart.set(min); rfinish.set(max); lastCenter=new RVect(pos[0]); }
				else
				{	// Drag the picked corner, keep the opposite one fixed
					// (movepoint+1)%4+1 maps each corner to the opposite one: 1→3, 2→4, 3→1, 4→2.
					// The dragged corner becomes rfinish and the fixed one becomes rstart.
					rfinish=pos[movepoint];
					rstart=pos[(movepoint+1)%4+1]; }
			}
			updateRectangle(); }
        super.mousePressed(me); }
    public boolean mouseReleased2(MouseEvent me)
    {	return true; }
	public void mouseExited(MouseEvent me)
	{	repaintView(); }
    public void mouseMoved(MouseEvent me)
    {
    }
    public void mouseDragged(MouseEvent me)
    {   mouseMoved(me);
        if(getViewport().getMouseTool()!=0) return;
        // Drags with the right button are ignored.
        if((me.getModifiers() & InputEvent.BUTTON3_MASK) !=0) return;
        if(rstart==null || rfinish==null) return;
        if(movepoint<0) return;
        if(movepoint==0)
		{	RVect rp=getVFPane().mouseToReal(me);
			// Both corners get the same offset built from rp and lastCenter, and lastCenter then
			// becomes rp. The rectangle therefore follows the mouse from event to event.
			rstart.add(rstart,rp,lastCenter,1,1,-1);
			rfinish.add(rfinish,rp,lastCenter,1,1,-1);
			lastCenter=rp; }
		else if(movepoint>0)
			rfinish=getVFPane().mouseToReal(me);
		updateRectangle();
		repaintView(); }
    public void drawTools(Graphics g)
    {	for(int i=0; i<Manager.getBatch().getEditLine(); i++)
			if(Manager.getBatch().getLine(i) instanceof BeamApplyState)
				((BeamApplyState)Manager.getBatch().getLine(i)).draw(getViewport());
    	if(rstart==null || rfinish==null) return;
        getViewport().setColor(Viewport.ciControl.getColor());
        getViewport().moveTo(pos[4]);
        // Starting at pos[4] and passing through pos[1] to pos[4] closes the outline.
        for(int i=1; i<=4; i++) getViewport().lineTo(pos[i]);
        if(getViewport().getMouseTool()==0)
        {	int size=ViewPane.giMarkerBoxSize.getInt()+0;
        	for(int i=0; i<5; i++)
        		getViewport().drawBox(pos[i],size);
			// Highlight nodes
			min.set(Math.min(rstart.x,rfinish.x),Math.min(rstart.y,rfinish.y));
			max.set(Math.max(rstart.x,rfinish.x),Math.max(rstart.y,rfinish.y));
			getViewport().setColor(Viewport.ciFore.getColor());
			RElement.drawNodesInRectangle(getViewport(),min,max); }
    }
}
