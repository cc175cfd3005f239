/*
 * Provides a model-view tool that sets or clears a fixed-temperature flag on gridpoints. It can
 * act on the gridpoint under the cursor, on a selected range, or on the whole model. Mouse events
 * go first to the nested range pane, which tracks the selection and calls applyRange. Both
 * applyRange and setAll build a TFixState and insert it into the batch, and the state's toString
 * produces the command text. addToModel takes such a state and either sets bTempFlag on its
 * gridpoint or flags its range through the model info. The Fix/Free radio buttons decide whether a
 * temperature is asked for and which command is written.
 */
package gui.main.tools;

import gui.kernel.InputDialog;
import gui.kernel.plot.Viewport;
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
 * This tool is used to define fixed-temperature conditions on gridpoints within the model
 */
public class TFixTool extends VFToolPane 
	implements MouseListener, MouseMotionListener, ActionListener {
			
	/**
	 * Action command of the Set all button; actionPerformed matches on this exact text, so the
	 * label and the dispatch must stay the same.
	 */
	public static final String sSetAll = "Set all";
	public static final String sSetAllTip = "Set fixed temperature on all gps";
	public static final char cSetAll = 'T';

	JButton bSetAll;
	JRadioButton rbFix, rbFree;

	/**
	 * Nested range pane that holds the selection state (rangemode, on_gp) and creates the Clear,
	 * Edit and Set controls.
	 */
	TFixRangePane rangepane;

	// get the range pane of this tool
	public UdecRangePane getRangePane() {
		return rangepane;
	}
	
	public TFixTool() {
		super("TFix&Free");
		setTitle("Apply TFix/TFree conditions");
		setHelpFile("tfixtool.htm");
		di.drawblocks.setDefault(1);
		di.drawzones.setDefault(1);
		di.fillzones.setDefault(1);
		
		// ----- Top panel ----
		JPanel top = new JPanel2(new BorderLayout());
		// The range pane is created here, before the bottom panel, because the clear, edit and set
		// controls there come from it.
		top.add(rangepane=new TFixRangePane(), BorderLayout.NORTH);		
		JPanel2 opsp = new JPanel2(new GridLayout(2,1));
		opsp.setBorder(BorderFactory.createTitledBorder("Operation")); 
		opsp.add(rbFree=new JRadioButton("Free", false)); 
		opsp.add(rbFix=new JRadioButton("Fix", true)); 
		// Groups the two buttons so only one is selected; Fix starts selected, so a temperature is
		// requested by default.
		new ButtonGroup2(rbFree, rbFix);
		JPanel2 panel = new JPanel2(new BorderLayout());
		panel.add(top,BorderLayout.NORTH);
		panel.add(opsp,BorderLayout.SOUTH);

		// ----- Bottom panel ----
		JPanel2 right = new JPanel2(new GridLayout(5,1));
		right.add(rangepane.createClearCheckbox());
		right.add(rangepane.createClearButton());		
		right.add(rangepane.createEditButton());
		right.add(rangepane.createSetButton());
		right.add(bSetAll=new JButton2(sSetAll,this,sSetAllTip,cSetAll));		
				
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
		add(right, BorderLayout.SOUTH);
		update();
	}	
	
	/**
	* Compute the selection range from two corner points
	*/
	public void computeRange(RVect wp1, RVect wp2) {
		rangepane.computeRange(wp1,wp2);
	}

	//========================================================
	// VFToolPane reimplemenations
	//========================================================
	
	/**
	* Notify tool to reset state in model render
	*/
	public void resetState() {
		rangepane.resetHighlight();
		rangepane.clearRange();
	}

	// tool gets notification when activated
	public boolean init() {
		if (!super.init())
			return false;
		getVFPane().init();
		// Drops any highlight and range left from an earlier activation before the view is
		// refreshed.
		resetState();
		update();
		// Pairs with restoreModel, which calls restoreModel on the same model info object.
		Manager.getUdecInfo().saveModel();
		return true;
	}
	
	/**
	 * Update and repaint screen
	 */
	public void update() {
		rangepane.updateStatus();
		updateEnabled();
		repaintView();
	}

	public void updateEnabled() {
	}
  
	//===========================================================
	// Model state manipulation
	//===========================================================
	
	/**
	 * Restore model state to original condition
	 */
	public void restoreModel() {
		Manager.getUdecInfo().restoreModel();		
	}

	/**
	 * Add applied object to model
	 */	
	public void addToModel(Object obj) {
		if (!(obj instanceof TFixState))
			return;
		TFixState state=(TFixState)obj;	
		// A state with a gridpoint sets only that point's flag; with no gridpoint its range data
		// is passed to flagGpRange, and for a Set all state that range data is null. The
		// temperature value is not used here, only bFix.
		if (state.gp != null)
			state.gp.bTempFlag=state.bFix;
		else {
			Manager.getUdecInfo().flagGpRange(state.rangedata, state.bFix);
		}
		repaintView();
	}
	
	//===========================================================
	// Action handling
	//===========================================================
	
	/**
	* Handle button and menu events (action events).
	* @see ActionListener
	*/
	public void actionPerformed(ActionEvent ev) {
		// Radio button events only refresh status and view; the Set all button is recognised by
		// its command text.
		if (ev.getSource()instanceof JRadioButton) {
			update();
		}
		else if (ev.getActionCommand().equals(sSetAll))
			setAll();
	}
	
	/**
	 * Created on first use and reused afterwards; its text is reset to empty before each run.
	 */
	InputDialog dInput=null;
	// marker value returned when the input dialog is cancelled
	static final float BADVALUE=-1.2345679e-20F;
	public float getValue() {
		if (dInput==null) {
			dInput=new InputDialog("Fix temperature", "temp", "", 2,1,20,"tfixvalue.htm");
		}
		dInput.setValue("");
		dInput.runDialog();
		if (dInput.resultOkay())
			return Convert.getFloat(dInput.getValue());
		else return BADVALUE;
	}

	public void setAll() {
		
		// Free needs no value, so val stays 0 and no dialog is shown; for Fix, a cancelled dialog
		// returns before anything is queued.
		float val=0;
		if (rbFix.isSelected()) {
			val=getValue();
			if (val==BADVALUE) 
				return;
		}
	
		// Uses the constructor with neither gridpoint nor range, so toString writes the command
		// with no range keywords.
		Manager.getBatch().insertLine(new TFixState(rbFix.isSelected(), val));
		repaintView();
	}
	
	//===========================================================
	// Mouse events
	//===========================================================
	
	public void mouseClicked(MouseEvent ev) {
		// The range pane gets each click first; only clicks it does not handle fall through to the
		// base pane.
		if (rangepane.mouseClicked2(ev))
			return;
		super.mouseClicked(ev);
	}

	public void mousePressed(MouseEvent ev) {
		if (rangepane.mousePressed2(ev)) {
			return;
		}			
		super.mousePressed(ev);
	}
	
	public void mouseDragged(MouseEvent ev) {
		// Right-button drags are ignored, as are drags while the viewport's mouse tool is nonzero.
		if ((ev.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			return;			
		int mouseTool=getViewport().getMouseTool();
		if (mouseTool != 0)
			return;
		if (rangepane.mouseDragged2(ev)) {
			return;
		}
		repaintView();
	}

	public boolean mouseReleased2(MouseEvent ev) {
		if (rangepane.mouseReleased2(ev)) {
			return true;
		}
		return false;
	}

	public void mouseExited(MouseEvent ev) {
		repaintView();
	}

	/**
	 * The cursor moves over a point on the drawing in the model pane without clicking or dragging
	 */
	public void mouseMoved(MouseEvent ev) {
		int mouseTool=getViewport().getMouseTool();
		if (mouseTool != 0)
			return;		
		if (rangepane.mouseMoved2(ev)) {
			return;
		}
		// In single-point mode (rangemode 0) the nearest gridpoint is tracked, which is what
		// applyRange later reads as on_gp; when none is found, null is passed and the selection
		// clears.
		if (rangepane.rangemode == 0) {
			// highlight grid point under cursor
			RVect wp = getVFPane().mouseToReal(ev);
			GpData gp=Manager.getUdecInfo().getGpNearPoint(wp);
			if (gp == null) {
				rangepane.mouseMovedSelectGp(null);
			}
			else {
				rangepane.mouseMovedSelectGp(gp);
			}
		}
	}

//////////////////////////////////////////////////////////
// class for batch apply event
//////////////////////////////////////////////////////////
class TFixState {
	/**
	 * No constructor sets both rangedata and gp; a state with both null is a Set all state.
	 */
	RangeData rangedata;
	GpData gp;
	boolean bFix;
	float val;
	public TFixState(boolean bFix, float val) {rangedata=null; gp=null; this.bFix=bFix; this.val=val;}
	public TFixState(RangeData rangedata, boolean bFix, float val) {gp=null; this.rangedata=rangedata; this.bFix=bFix; this.val=val;}
	public TFixState(GpData gp, boolean bFix, float val) {rangedata=null; this.gp=gp; this.bFix=bFix; this.val=val;}
	public String toString() {
		StringBuffer out=new StringBuffer();
		// Example: Fix with val 20.0 on a gridpoint gives the thermal-apply command with
		// temperature 20.0, followed by an annulus range of radius 0 to 1e-3 centred on that
		// point.
		if (bFix)
			out.append("block gridpoint thermal-apply temperature "+val);
		else out.append("block gridpoint free temperature");
		if (rangedata!=null)
			out.append(rangedata.getRangeKeywords());
		else if (gp!=null)
			out.append(" range annulus center "+Convert.rvectToString(gp)+" radius 0 1e-3");
		return out.toString();
	}
}


//////////////////////////////////////////////////////////
// class for tfix range pane
//////////////////////////////////////////////////////////
class TFixRangePane extends UdecRangePane {
	/**
	 * Mirrors setAll: it asks for a temperature only for Fix, then queues the gridpoint under the
	 * cursor in rangemode 0 or the current range data otherwise. Returning false on cancel leaves
	 * the selection as it was.
	 */
	public boolean applyRange() {
		float val=0.0f;
		if (rbFix.isSelected()) {
			val=TFixTool.this.getValue();
			if (val==BADVALUE)
				return false;
		}
		if (rangemode == 0) {
			Manager.getBatch().insertLine(new TFixState(on_gp, rbFix.isSelected(), val));
		} else {
			Manager.getBatch().insertLine(new TFixState(getRangeData(), rbFix.isSelected(), val));
		}
		if (clearAfterApply()) clearRange();
		return true;
	}
	
	public void highlightRange() {
		// Uses the outer tool's rangepane field, which refers to this same pane.
		rangepane.highlightGpRange();
	}
}

/**
 * Draws the range pane's selection graphics, then marks every gridpoint flagged by the model in
 * the control colour.
 */
public void drawTools(Graphics g) {
	rangepane.drawTools(g);
	
	// draw symbols for all gps with temperature control
	VFPane v = getVFPane();
	Viewport vm=v.viewport;
	v.drawFlaggedGps(Viewport.ciControl.getColor());
}

}
