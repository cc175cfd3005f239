/*
 * Provides a model-view tool that applies convection, flux or radiation conditions to edges on the
 * model's outer boundary. Selection is handled by the nested range pane. Its applyRange and the
 * Set all button both go through applyRange0, which asks for two values in a dialog whose labels
 * follow the selected radio button and then inserts a ThAppState into the batch. A state's
 * toString builds the edge apply command from the type, both values and either a small annulus
 * around a point, the range keywords, or no range. On activation the tool asks the bridge to
 * refresh boundary data before the view is initialised.
 */
package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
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
 * This tool is used to define thermal boundary conditions on segments along the model perimeter
 */
public class ThAppTool extends VFToolPane 
	implements MouseListener, MouseMotionListener, ActionListener {
			
	public static final String sSetAll = "Set all";
	public static final char cSetAll = 'T';

	JButton bSetAll;
	JRadioButton rbConvection,rbFlux,rbRadiation;
	/**
	 * Built together with the dialog on the first getApplyKeys call and reused afterwards.
	 */
	InputBox ib1,ib2;
	BoxDialog bd;

	/**
	 * Nested range pane holding the selection state (rangemode, on_gp) and creating the Clear,
	 * Edit and Set controls.
	 */
	ThAppRangePane rangepane;

	// get the range pane of this tool
	public UdecRangePane getRangePane() {
		return rangepane;
	}
	
	public ThAppTool() {
		super("ThermalApply");
		setTitle("Apply Thermal Boundary Conditions");
		setHelpFile("thapptool.htm");
		di.drawblocks.setDefault(1);
		di.drawzones.setDefault(0);
		
		// ----- Top panel ----
		JPanel top = new JPanel2(new BorderLayout());
		top.add(rangepane=new ThAppRangePane(), BorderLayout.NORTH);		
		JPanel2 opsp = new JPanel2(new GridLayout(3,1));
		opsp.setBorder(BorderFactory.createTitledBorder("Boundary types")); 
		// Each radio button reports to this tool, but actionPerformed only handles Set all, so
		// switching type just changes what the next dialog asks for.
		opsp.add(rbConvection=new JRadioButton("Convection",true)); rbConvection.addActionListener(this);
		opsp.add(rbFlux=new JRadioButton("Flux")); rbFlux.addActionListener(this);
		opsp.add(rbRadiation=new JRadioButton("Radiation")); rbRadiation.addActionListener(this);
		new ButtonGroup2(rbConvection,rbFlux,rbRadiation);
		JPanel2 panel = new JPanel2(new BorderLayout());
		panel.add(top,BorderLayout.NORTH);
		panel.add(opsp,BorderLayout.SOUTH);

		// ----- Bottom panel ----
		JPanel2 right = new JPanel2(new GridLayout(5,1));
		right.add(rangepane.createClearCheckbox());
		right.add(rangepane.createClearButton());		
		right.add(rangepane.createEditButton());
		right.add(rangepane.createSetButton());
		right.add(bSetAll=new JButton2(sSetAll,this,"Set all elements",cSetAll));		
				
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
		// make sure boundary data is loaded
		((ModelBridgeInfo)Manager.getBridgeInfo()).commandUpdateBoundary();
		getVFPane().init();
		resetState();
		update();
		return true;
	}
	
	public void cancel() {
		// request fresh model data
		Manager.getBridgeInfo().requestModelData();	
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
	 * Model state is not restored by this tool
	 */
	public void restoreModel() {
	}

	/**
	 * Add applied object to model
	 */	
	public void addToModel(Object obj) {
		// No model state is changed here, unlike the fixed-temperature tool; a matching state only
		// triggers a repaint.
		if (!(obj instanceof ThAppState))
			return;
		ThAppState state=(ThAppState)obj;	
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
		if (ev.getActionCommand().equals(sSetAll))
			setAll();
	}
	
	/**
	 * Returns "type value1 value2"; for example, convection with 10 and 20 gives "convection 10.0
	 * 20.0". A dialog that is not confirmed gives null. Both fields are cleared before showing,
	 * and both values are parsed before the OK check.
	 */
	public String getApplyKeys() {
		String type="";
		if (bd==null) {
			JPanel p=new JPanel2(new GridLayout(2,1));
			p.add(ib1=new InputBox("Value1"));
			p.add(ib2=new InputBox("Value2"));
			bd=new BoxDialog("Input", p, true, "thappvalue.htm");
			bd.applyDialogKeyListeners(p,bd);
		}
		if (rbConvection.isSelected()) {
			type="convection";
			ib1.l.setText("Heat transfer coeff.");
			ib2.l.setText("Temperature of medium");
		}
		else if (rbFlux.isSelected()) {
			type="flux";
			ib1.l.setText("Initial flux");
			ib2.l.setText("Decay constant");
		}
		else if (rbRadiation.isSelected()) {
			type="radiation";
			ib1.l.setText("Heat transfer coeff.");
			ib2.l.setText("Temperature of medium");
		}
		bd.setTitle("Apply "+type);
		ib1.tf.setText("");
		ib2.tf.setText("");
		bd.setVisible(true);
		float val1=Convert.getFloat(ib1.tf.getText());
		float val2=Convert.getFloat(ib2.tf.getText());
		if (bd.resultOkay()) {
			return type+" "+val1+" "+val2;
		}
		else 	
			return null;
	}
	
	/**
	 * Set all applies to the entire model in every range mode; otherwise single-point mode applies
	 * only to the point under the cursor.
	 */
	public boolean applyRange0(boolean bAll) {
		// Example: Set all passes true and gets a state with no point and no range. Otherwise
		// rangemode 0 uses the boundary point under the cursor (on_gp), and other modes use the
		// current range data.
		String keys=getApplyKeys();
		if (keys==null)
			return false;
		if (!bAll && rangepane.rangemode == 0) {
			Manager.getBatch().insertLine(new ThAppState(rangepane.on_gp, keys));
		} else if (bAll) {
			// apply to entire model
			Manager.getBatch().insertLine(new ThAppState(keys));
		} else {
			Manager.getBatch().insertLine(new ThAppState(rangepane.getRangeData(), keys));
		}
		// A cancelled dialog has already returned false above, leaving the range intact; otherwise
		// it is cleared only when clearAfterApply says so.
		if (rangepane.clearAfterApply()) rangepane.clearRange();
		return true;
	}

	/**
	 * Only refreshes status and view; the selection itself is cleared by rangepane.clearRange.
	 */
	public void clearRange() {
		update();
		repaintView();
	}
	
	public void setAll() {
		applyRange0(true);
	}
		
	//===========================================================
	// Mouse events
	//===========================================================

	public void mouseClicked(MouseEvent ev) {
		// The range pane gets each click first; unhandled clicks go to the base pane.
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
		// Right-button drags and drags while the viewport mouse tool is nonzero are ignored.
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
		// In single-point mode the nearest outer boundary point is tracked, and the lookup result
		// is passed on even when it is null.
		if (rangepane.rangemode == 0) {
			// highlight boundary object point under cursor
			RVect wp = getVFPane().mouseToReal(ev);
			BoundGpData bgp=Manager.getUdecInfo().getExBoundNearPoint(wp);
			rangepane.mouseMovedSelectExBound(bgp);
		}
	}

	public void resetHighlight() {
		rangepane.resetHighlight();
	}
	
	public void drawTools(Graphics g) {
		Viewport v=getViewport();
		VFPane pane = getVFPane();
		// The boundary colour is set on the viewport before the range pane draws, and the outer
		// boundary is then drawn in the bright highlight colour.
		v.setColor(VFPane.ciBoundary.getColor());
		rangepane.drawTools(g);
		g.setColor(VFPane.ciHighlightBright.getColor());
		ZoneData.drawOuterBoundary(getViewport(),2);
	}

//////////////////////////////////////////////////////////
// class for batch apply event
//////////////////////////////////////////////////////////
class ThAppState {
	/**
	 * cmd holds the text from getApplyKeys; no constructor sets both p and rangedata, and both are
	 * null for Set all.
	 */
	String cmd;
	RangeData rangedata;
	RVect p;

	public ThAppState(String cmd) {
		this.cmd=cmd;
		rangedata=null;
		p=null;
	}
	public ThAppState(RVect p, String cmd) {
		rangedata=null;
		this.p=p;
		this.cmd=cmd;
	}
	public ThAppState(RangeData rangedata, String cmd) {
		this.rangedata=rangedata;
		p=null;
		this.cmd=cmd;
	}
	/**
	 * Example: cmd "flux 5.0 0.1" with a point gives the edge apply command, then the cmd, then an
	 * annulus of radius 0 to 1e-3 centred on the point; a point takes precedence over range data.
	 */
	public String toString() {
		
		StringBuffer out=new StringBuffer();
		out.append("block edge apply");
		out.append(" "+cmd);
		if (p!=null)
			out.append(" range annulus center "+Convert.rvectToString(p)+" radius 0 1e-3");
		else if (rangedata!=null)
			out.append(rangedata.getRangeKeywords());
		return out.toString();
	}
}


//////////////////////////////////////////////////////////
// class for thapp range pane
//////////////////////////////////////////////////////////
class ThAppRangePane extends UdecRangePane {
	public boolean applyRange() {
		// Passes false, so the range mode alone decides between the point under the cursor and the
		// range data.
		return ThAppTool.this.applyRange0(false);
	}
	
	public void highlightRange() {
		// Uses the outer tool's rangepane field, which refers to this same pane.
		rangepane.highlightOuterBoundaryRange();
	}
}


}
