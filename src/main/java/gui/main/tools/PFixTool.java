/*
 * Builds "block domain" commands that fix or free interior pore-pressure conditions, and inserts
 * them into the batch through Manager.getBatch().insertLine. The user picks Fix or Free and, under
 * two-phase flow, a type. The command then goes either to a domain or range chosen with the mouse
 * in the inner PFixRangePane, or to all domains through the Set all button. For Fix, getData fills
 * the PFixState's data text, either with a keyword or with values from a modal dialog, and
 * PFixState.toString renders the state as command text. Mouse events go to the range pane first
 * and reach the superclass only when the pane does not consume them.
 */
package gui.main.tools;

import gui.kernel.swing.BoxDialog;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PFixTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener
{
	PFixRangePane rangepane;
	@Override
	public UdecRangePane getRangePane()	{return rangepane;}

	public static final String sSetAll = "Set all";
	JButton bSetAll;
	JRadioButton rbFix, rbFree;

	JPanel p1, p2, p3;
	JRadioButton rbNwpp, rbWpp, rbSeep;
	JRadioButton rbSetNwpp, rbSetWpp;
	JRadioButton rbPp;

	/**
	 * Holds one pending command: the fix flag, an optional target, and the data text filled by
	 * getData; wstate and nwstate are set by getData but not read by toString.
	 */
	class PFixState
	{
		RangeData rangedata = null;
		RVect p = null;
		boolean fix;
		int wstate, nwstate;
		String data = "";
		public PFixState(boolean fix) {this.fix = fix;}
		public PFixState(RangeData rangedata, boolean fix) {this.rangedata = rangedata; this.fix = fix;}
		public PFixState(RVect p, boolean fix) {this.p = p; this.fix = fix;}
		/**
		 * A point target takes precedence over range data. For example, fix with data "wetting"
		 * and no target gives "block domain fix wetting", and free with empty data gives "block
		 * domain free".
		 */
		public String toString()
		{
		   String s;
		   if (fix)
		   {
		      s = "block domain "	+ "fix" + " " + data;
		   }
		   else 
		   {
			 // setAll and applyRange call getData only for Fix, so a free state built by them
			 // keeps empty data and always renders as "free".
			 if (data != null && data.length()>0)
	         {
	            s = "block domain "	+ data;
	         }
		     else 
		     {
			    s = "block domain "	+ "free";
			 }
		   }
		   if (p != null)
		      return s + " range atdomain "	+ Convert.rvectToString(p);
		   else if (rangedata != null)
	    	   return s + " " + rangedata.getRangeKeywords();
	       else
			   return s;
		}
	};

	public PFixTool()
	{
		super("PFix&Free");
		setTitle("Fix/free interior pp conditions");
		setHelpFile("pfixtool.htm");
		// These are the tool's default view settings; the numbers are setDefault's own codes.
		di.drawblocks.setDefault(1);
        di.drawzones.setDefault(1);
		di.fillzones.setDefault(1);
        di.drawdomains.setDefault(1);
        di.drawboundarycond.setDefault(4);
		p1 = new JPanel2(new BorderLayout());
		p1.add(rangepane = new PFixRangePane(), "North");
		p2 = new JPanel2(new GridLayout(2,1));
		p2.setBorder(BorderFactory.createTitledBorder("Operation"));
		p2.add(rbFree = new JRadioButton("Free"));
		rbFree.addActionListener(this);
		p2.add(rbFix = new JRadioButton("Fix", true));
		rbFix.addActionListener(this);
		new ButtonGroup2(rbFree, rbFix);
		rbWpp = new JRadioButton("Wetting PP", true);
		rbNwpp = new JRadioButton("Nonwetting PP");
		rbSeep = new JRadioButton("Fix seepage condition");
		rbSetWpp = new JRadioButton("Set&fix wetting PP");
		rbSetNwpp = new JRadioButton("Set&fix nonwetting PP");
		new ButtonGroup2(rbNwpp, rbWpp, rbSeep, rbSetNwpp, rbSetWpp);
		rbPp = new JRadioButton("PP", true);
		p3 = new JPanel2(new BorderLayout());
		JPanel2 p4 = new JPanel2(new GridLayout(5, 1));
		p4.add(rangepane.createClearCheckbox());
		p4.add(rangepane.createClearButton());
		p4.add(rangepane.createEditButton());
		p4.add(rangepane.createSetButton());
		// actionPerformed calls setAll when the action command equals sSetAll.
		p4.add(bSetAll = new JButton2("Set all", this, "Set all domains", 'T'));
		setLayout(new BorderLayout());
		add(p3, "North");
		add(p4, "South");
		// This must stay last, because update reads the range pane and radio buttons created
		// above.
		update();
	}

	@Override
	public void computeRange(RVect min, RVect max)	{rangepane.computeRange(min, max);}

	@Override
	public void resetState() {rangepane.resetHighlight();rangepane.clearRange();}

	@Override
	public boolean init()
	{
		// Returns false without touching the panels when the superclass refuses initialisation.
		if (!super.init())
			return false;
		getVFPane().init();
		resetState();
		update();
		// Snapshots the model so that restoreModel can return to it.
		Manager.getUdecInfo().saveModel();

		// p3 is rebuilt on every init, so the Type group appears only under two-phase flow and is
		// never added twice.
		p3.removeAll();
		p3.add(p1, "North");
		p3.add(p2, "Center");

		if (Manager.getUdecInfo().bTwoPhaseFlow)
		{
			JPanel2 p4 = new JPanel2(new GridLayout(5, 1));
			p3.add(p4, "South");
			p4.setBorder(BorderFactory.createTitledBorder("Type"));
			p4.add(rbWpp);
			p4.add(rbNwpp);
			p4.add(rbSeep);
			p4.add(rbSetWpp);
			p4.add(rbSetNwpp);
		}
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
		// With Free selected, a seepage or set-and-fix choice falls back to Wetting PP.
		if (rbFree.isSelected())
		{
			if (!rbWpp.isSelected() && !rbNwpp.isSelected())
			{
				rbWpp.setSelected(true);
			}
		}

	}

	public void restoreModel()	{Manager.getUdecInfo().restoreModel();}
	
	public void addToModel(Object o)
	{
		// Objects other than PFixState are ignored; for a state, only the view is repainted.
		if (!(o instanceof PFixState))
			return;
      
		PFixState state = (PFixState)o;
		repaintView();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() instanceof JRadioButton)
		{
			// Any radio change reruns update, so updateEnabled can correct the type choice.
			update();
		}
		else if (e.getActionCommand().equals(sSetAll))
		{
			setAll();
		}
	}

	ValuePane vp2;
	BoxDialog vpd2;
	public boolean getData(PFixState state)
	{
		StringBuffer sb = new StringBuffer();
		// The value dialog is built on first use and reused afterwards.
		if (vpd2 == null)
		{
			vp2 = new ValuePane(false, false, true);
			vpd2 = new BoxDialog("Fluid pressure value", vp2,  true, "pfixvalue.htm");
			vpd2.applyDialogKeyListeners(vp2, vpd2);
			vpd2.setTitle("Set");
		}

		// Seepage, nonwetting and wetting return at once with a keyword and no dialog; the
		// set-and-fix choices only set the title and names, then fall through to the dialog.
		if (Manager.getUdecInfo().bTwoPhaseFlow)
		{
			if (rbSeep.isSelected())
			{
				state.data = "seepage";
				state.wstate = 2;
				return true;
			}
			else if (rbNwpp.isSelected())
			{
				state.data = "nonwetting";
				state.nwstate = 1;
				return true;
			}
            else if (rbWpp.isSelected())
            {
                state.data = "wetting";
                state.wstate = 1;
				return true;

			}
			else if (rbSetNwpp.isSelected())
			{
				vpd2.setTitle("Fix nonwetting fluid pressure");
				vp2.setNames("nwppressure");
				state.nwstate = 1;
			}
			else	{
				vpd2.setTitle("Fix [wetting] fluid pressure");
				vp2.setNames("ppressure");
				state.wstate = 1;
			}
		}

		// These names overwrite the ones set in the two-phase branch above.
		if (rbSetNwpp.isSelected())
	        vp2.setNames("Nonwetting pp");
		else
	        vp2.setNames("pp");
		vp2.init();
		vpd2.setVisible(true);
		// A cancelled dialog returns false, so callers insert nothing.
		if (!vpd2.resultOkay())
			return false;

		// For a value of 100 with x gradient 0 and y gradient 5, the text has the pressure keyword
		// and value, then only the y gradient, because zero gradients are left out.
		if (rbSetNwpp.isSelected())	{
			sb.append("nonwetting-pressure " + Convert.floatToString(vp2.getValue()));
 			if (vp2.getVarx() != 0)
 				sb.append(" nonwetting-grad-x " + Convert.floatToString(vp2.getVarx()));
			if (vp2.getVary() != 0)		
				sb.append(" nonwetting-grad-y " + Convert.floatToString(vp2.getVary()));
		}	else	{							
			sb.append("pore-pressure " + Convert.floatToString(vp2.getValue()));
			if (vp2.getVarx() != 0)		
				sb.append(" grad-x " + Convert.floatToString(vp2.getVarx()));
			if (vp2.getVary() != 0)		
				sb.append(" grad-y " + Convert.floatToString(vp2.getVary()));
		}
		state.data = sb.toString();
		return true;
	}

	public void clearRange()
	{
		update();
		repaintView();
	}

	public void setAll()
	{
		// The state has no point or range, so its command carries no range keywords.
		PFixState state = new PFixState(rbFix.isSelected());
		if (rbFix.isSelected() && !getData(state))	
			return;

		Manager.getBatch().insertLine(state);
		repaintView();
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (rangepane.mouseClicked2(e))
			return;
		super.mouseClicked(e);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (rangepane.mousePressed2(e))
			return;
		super.mousePressed(e);
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		// Right-button drags, and drags while another viewport mouse tool is active, are ignored.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
			return;
		if (getViewport().getMouseTool() != 0)
			return;
		if (rangepane.mouseDragged2(e))
			return;
		repaintView();
	}

	@Override
	public boolean mouseReleased2(MouseEvent e)
	{
		// Reports whether the range pane consumed the release.
		if (rangepane.mouseReleased2(e))
			return true;
		return false;
	}

	@Override
	public void mouseExited(MouseEvent e)    {repaintView();}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		if (getViewport().getMouseTool() != 0)
			return;
		if (rangepane.mouseMoved2(e))
			return;

		// In range mode 0, hovering passes the domain nearest the pointer to the range pane for
		// selection.
		if (rangepane.rangemode == 0)
		{
			RVect p = getVFPane().mouseToReal(e);
			DomainData d = Manager.getUdecInfo().getDomainNearPoint(p);	
			rangepane.mouseMovedSelectDomain(d);
		}
	}

	@Override
	public void drawTools(Graphics g)	{rangepane.drawTools(g);}

	class PFixRangePane extends UdecRangePane
	{
		public PFixRangePane()	{}

		@Override
		public boolean applyRange()
		{
			PFixState state;
			// Mode 0 targets on_domain, and other modes target the drawn range data; a cancelled
			// dialog returns before insertion, so the range stays set for another try.
			if (rangepane.rangemode == 0)
			{
				state = new PFixState(rangepane.on_domain, rbFix.isSelected());
				if (rbFix.isSelected() && !getData(state))
					return false;
			}
			else
			{
				state = new PFixState(rangepane.getRangeData(), rbFix.isSelected());
				if (rbFix.isSelected() && !getData(state))	
					return false;
			}
			Manager.getBatch().insertLine(state);
			// The range is cleared only when clearAfterApply says so.
			if (rangepane.clearAfterApply())
				rangepane.clearRange();
			return true;
		}

		@Override
		public void highlightRange()	{rangepane.highlightDomainRange();}
	}
}
