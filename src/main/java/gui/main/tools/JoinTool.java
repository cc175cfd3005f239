package gui.main.tools;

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
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Tool that queues join or unjoin commands as JoinState items in the batch list. addToModel
 * applies them to the contacts, with 10 for joined and 0 for unjoined.
 */
public class JoinTool extends VFToolPane
	implements MouseListener, MouseMotionListener, ActionListener
{
	public final static String sSetAll = "Set all";
	public final static String sSetAllTip = "Set join all";
	public final static char cSetAll = 'T';

	JButton2 bSetAll;
	JRadioButton rbJoin, rbUnjoin;

	JoinRangePane rangepane; // sub-pane for range selection

	// Implement ToolPane abstract
	public UdecRangePane getRangePane()
	{
		return rangepane;
	}

	public JoinTool()
	{
		super("Join contacts");
		setTitle("Apply joined contacts");
		setHelpFile("JoinTool.htm");

		di.drawblocks.setDefault(1); // make draw blocks
		di.fillcontact.setDefault(1); // make fill contacts

		rangepane = new JoinRangePane();

		JPanel2 p = new JPanel2(new GridLayout(1, 2));
		p.setBorder(BorderFactory.createTitledBorder("Apply"));
		p.add(rbJoin = new JRadioButton("Join", true));
		rbJoin.addActionListener(this);
		p.add(rbUnjoin = new JRadioButton("Unjoin"));
		rbUnjoin.addActionListener(this);
		new ButtonGroup2(rbJoin, rbUnjoin);

		JPanel pSouth = new JPanel2(new GridLayout(5, 1));
		pSouth.add(rangepane.createClearCheckbox());
		pSouth.add(rangepane.createClearButton());
		pSouth.add(rangepane.createEditButton());
		pSouth.add(rangepane.createSetButton());
		pSouth.add(bSetAll =
			new JButton2(sSetAll, this, sSetAllTip, cSetAll), BorderLayout.SOUTH);

		JPanel pc = new JPanel2(new BorderLayout());
		pc.add(p, BorderLayout.NORTH);
		pc.add(rangepane, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(pc, BorderLayout.NORTH);
		add(pSouth, BorderLayout.SOUTH);

		update();
	}

	// Restore to initial state, pending apply, reset, or change of tool
	public void resetState()
	{
		// hide highlight block
		rangepane.resetHighlight();

		// clear range data
		rangepane.clearRange();
	}

	// Compute points in range (for everything independent of rangemode)
	public void computeRange(RVect pbeg, RVect pend)
	{
		rangepane.computeRange(pbeg, pend);
	}

	// Called to enable tool execution, return false if cancelled
	public boolean init()
	{
		if(!super.init())
			return false;
		rangepane.updateEnabled();
		getVFPane().init(); // start with generic tool
		resetState();
		update();

		// capture state of UDEC model for later restore for 'Cancel'
		Manager.getUdecInfo().saveModel();
		Manager.getBatch().remake();

		return true;
	}

	// Cancel any tool actions, return to saved state
	public void restoreModel()
	{
		Manager.getUdecInfo().restoreModel();
		Manager.getMainFrame().repaint();
	}

	class JoinState
	{
		RangeData rangedata;
		RVect pos; // center of contact to be processed
		boolean join;
		float ang0, dang; // contact between (0,180)
		boolean jointangle;

		public JoinState(boolean j) // model command, everything, independent of rangedata
		{
			rangedata = null;
			pos = null;
			// A value of -1, together with jointangle false, marks that no angle range applies.
			ang0 = -1; // ignore tool setting
			jointangle = false;
			join = j;
		}

		public JoinState(RangeData r, boolean j) // general range
		{
			rangedata = r;
			pos = null;
			join = j;
			ang0 = -1; // ignore tool setting
			jointangle = false;
		}

		public JoinState(float a, float r, boolean j) // specific angle range
		{
			rangedata = null;
			pos = null;
			join = j;
			// Normalizes the centre angle into [0,180], so -30 becomes 150 and 200 becomes 20.
			while(a < 0)
				a += 180.;
			while(a > 180.)
				a -= 180.;
			ang0 = a;
			// dang is a half-width on each side of ang0. For example, ang0 = 150 and dang = 10
			// give "range angle 140,160".
			dang = Math.abs(r);
			jointangle = true;
		}

		public JoinState(RVect p, boolean j) // single contact
		{
			join = j;
			ang0 = -1; // ignore tool setting
			jointangle = false;
			pos = p;
		}

		public String toString()
		{
			StringBuffer sline = new StringBuffer();
			sline.append("block join-contact");
			if(!join)
				sline.append(" off");
			if(pos != null)
				sline.append(" range ann "+pos.x+","+pos.y+" 0 1e-3");
			else if(jointangle)
				sline.append(" range angle "+(ang0-dang)+","+(ang0+dang));
			else if(rangedata != null)
				sline.append(rangedata.getRangeKeywords());
			return sline.toString();
		}
	}

	// Update save list, change of tool pane
	public void addToModel(Object item)
	{
		if(!(item instanceof JoinState))
			return;
		JoinState jstate = (JoinState)item;

		// Each constructor sets at most one of rangedata, pos or jointangle. Only one branch can
		// match, so the order of these tests does not matter. With none of them set, every contact
		// is changed.
		if(jstate.rangedata != null) // range specified
		{
			Manager.getUdecInfo().assignJoinRange(jstate.rangedata, jstate.join);
		}
		else if(jstate.jointangle) // global range by dip angle
		{
			UdecInfo ui = Manager.getUdecInfo();
			for(int i = 0; i < ui.getContactCount(); i++)
			{
				// Orientations repeat every 180 degrees, so differences above 90 are folded back.
				// For example, a contact at 170 against ang0 = 10 gives 160, which folds to 20.
				// The test is strict, so a contact exactly dang away is not changed.
				float dip = Math.abs(ui.contacts[i].angle - jstate.ang0);
				if(dip > 90)
					dip = 180 - dip;
				if(dip < jstate.dang)
					ui.contacts[i].cons = (jstate.join ? 10 : 0);
			}
		}
		else if(jstate.pos != null) // one contact (mouse)
		{
			ContactData cd = Manager.getUdecInfo().getContactNearPoint(jstate.pos);
			if(cd != null)
			{
				// make sure to change pair, both 10 or both 0
				cd.cons = (jstate.join ? 10 : 0);
				// The search tolerance grows with the distance from the origin, so a contact at
				// |pc| = 100 uses 1.01e-4. This keeps the partner findable where float spacing is
				// coarser.
				ContactData cd2 = Manager.getUdecInfo().getContactNearContact(cd,
					(cd.pc.abs() + 1) * 1e-6f);
				if(cd2 != null)
					cd2.cons = (jstate.join ? 10 : 0);
			}
		}
		else // global
		{
			UdecInfo ui = Manager.getUdecInfo();
			for(int i = 0; i < ui.getContactCount(); i++)
				ui.contacts[i].cons = (jstate.join ? 10 : 0);
		}
	}

	public void cancel()
	{
	}

	// UI setup, initialization, and callbacks for events
	public void update()
	{
		rangepane.updateStatus();
		updateEnabled();
		repaintView();
	}

	public void updateEnabled()
	{
	}

	//==== Interface: ActionListener

	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource() instanceof JRadioButton)
		{
			update();
		}

		String cmd = event.getActionCommand();
		// The radio buttons send their own label as the command, so only the Set all button
		// reaches setAll.
		if(cmd.equals(sSetAll))
			setAll();

		repaintView();
	}

	public void setAll()
	{
		// A JoinState without range, angle or position sets every contact when it is applied.
		Manager.getBatch().insertLine(new JoinState(rbJoin.isSelected()));
		update();
		repaintView();
	}

	//==== Interface: MouseListener

	public void mouseClicked(MouseEvent e)
	{
		if(rangepane.mouseClicked2(e))
			return;
		super.mouseClicked(e);
	}

	public void mousePressed(MouseEvent e)
	{
		if(rangepane.mousePressed2(e))
			return;
		super.mousePressed(e);
	}

	//==== Interface: MouseMotionListener

	public void mouseDragged(MouseEvent e)
	{
		// Right-button drags are left to the viewport.
		if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			return; //viewport taking care of it
		if(getViewport().getMouseTool() != 0)
			return; // don't pass through if viewport dragging is on
		if(rangepane.mouseDragged2(e))
			return;
	}

	public boolean mouseReleased2(MouseEvent e)
	{
		if(rangepane.mouseReleased2(e))
			return true;
		return true;
	}

	public void mouseExited(MouseEvent e)
	{
		repaintView();
	}

	public void mouseMoved(MouseEvent e)
	{
		if(getViewport().getMouseTool() != 0)
			return; // don't pass through if viewport dragging is on
		if(rangepane.mouseMoved2(e))
			return;
		// Range mode 0 picks a single contact. The contact highlighted here becomes on_contact,
		// which applyRange uses.
		if(rangepane.rangemode == 0)
		{
			// highlight closest contact
			RVect putmp = getVFPane().mouseToReal(e);
			ContactData cd = Manager.getUdecInfo().getContactNearPoint(putmp);
			if(cd == null)
				rangepane.mouseMovedSelectContact(null);
			else
				rangepane.mouseMovedSelectContact(cd);
		}
	}

	public void drawTools(Graphics g)
	{
		rangepane.drawTools(g);
	}

	//==== Class used for implementing joint join/unjoin

	class JoinRangePane extends UdecRangePane
	{
		public boolean applyRange() // return true if a line was inserted
		{
			boolean join = rbJoin.isSelected();
			if(rangemode == 0)
			{
				// With no contact under the mouse, nothing is queued and false reports that no
				// line was inserted.
				if(on_contact == null)
					return false;
				Manager.getBatch().insertLine(new JoinState(on_contact.pc, join));
			}
			else // any other range mode
				Manager.getBatch().insertLine(new JoinState(rangepane.getRangeData(), join));
			// When the clear option is checked, each apply starts the next selection empty.
			if(rangepane.clearAfterApply())
				rangepane.clearRange();
			return true;
		}

		public void highlightRange()
		{
			rangepane.highlightJointRange();
		}
	}
}
