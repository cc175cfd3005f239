/*
 * Provides a Swing tool pane with two modes: Cut assigns the zones of blocks to a named null
 * group, and Fill gives one zone group the material chosen in a list. The radio buttons pick the
 * mode, and the mode decides how the mouse is handled. In Fill mode a press is handled here. In
 * Cut mode the press goes to the inner range pane, whose applyRange asks for the null group name.
 * Either way the result is a CutFillState passed to the batch through insertLine. addToModel
 * applies such a state to the model, and its toString builds two commands joined by '|'.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.plot.Display;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatListObject;
import gui.main.mat.zone.ZoneMatInfo;
import gui.main.mat.zone.ZoneMatItem;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class CutFillTool extends VFToolPane implements MouseListener,
    MouseMotionListener, ActionListener
{
	JRadioButton rbNull, rbFill;
	DefaultListModel dlm;
	JList2 list;
	JScrollPane splist;
	/**
	 * Holds the last null group name entered and serves as the dialog's default next time;
	 * cancelling the dialog sets it to null.
	 */
	String addnullname = "";
	CutFillRangePane rangepane;

	public CutFillTool()
	{
		super("Cut&Fill");
		setTitle("Null zones in blocks, fill zone nonnull models");
		setHelpFile("cutfilltool.htm");
		// Sets the drawing defaults for this tool: blocks, excavations, zone fill and null display
		// on, zone drawing off.
		di.drawblocks.setDefault(1);
		di.drawexcavations.setDefault(1);
		di.drawzones.setDefault(0);
		di.fillzones.setDefault(1);
		di.shownull.setDefault(1);

		JPanel2 jpt = new JPanel2(new GridLayout(2, 1));
		jpt.setBorder(BorderFactory.createTitledBorder("Mode"));
		jpt.add(rbNull = new JRadioButton("Cut (null block zones)", true));
		rbNull.addActionListener(this);
		jpt.add(rbFill = new JRadioButton("Fill (reassign materials)", false));
		rbFill.addActionListener(this);
		new ButtonGroup2(rbNull, rbFill);

		splist = new JScrollPane(list = new JList2(dlm = new DefaultListModel()));
		list.setFixedCellWidth(25);
		list.setCellRenderer(new MatCellRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		splist.setBorder(BorderFactory.createTitledBorder("Fill material"));

		JPanel2 jp4 = new JPanel2(new BorderLayout());
		jp4.add(jpt, BorderLayout.NORTH);
		jp4.add(rangepane = new CutFillRangePane(), BorderLayout.CENTER);
		jp4.add(splist, BorderLayout.SOUTH);
		
		JPanel2 jpb = new JPanel2(new GridLayout(4,1));
		jpb.setBorder(BorderFactory.createTitledBorder("Operations"));
		jpb.add(rangepane.createClearCheckbox());
		jpb.add(rangepane.createClearButton());
		jpb.add(rangepane.createEditButton());
		jpb.add(rangepane.createSetButton());
		
		JPanel2 jptop= new JPanel2(new BorderLayout());
		jptop.add(jp4, BorderLayout.NORTH);
		jptop.add(jpb, BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		add(jp4, BorderLayout.NORTH);
		add(jpb, BorderLayout.SOUTH);
	}

	public void resetState()
	{
		rangepane.resetHighlight();
		rangepane.clearRange();
	}

	public void computeRange(RVect pa, RVect pb)
	{
		rangepane.computeRange(pa, pb);
	}

	/**
	 * Returns false at once if the superclass init fails. Otherwise the model is saved (so
	 * restoreModel can return to it) and the batch remade before the range, status, material list
	 * and enabled states are refreshed.
	 */
	public boolean init()
	{
		if(!super.init())
			return false;
		getVFPane().init();
		Manager.getUdecInfo().saveModel();
		Manager.getBatch().remake();
		resetState();
		update();
		updateMatList();
		updateEnabled();
		return true;
	}

	public void updateMatList()
	{
		updateMatList(null);
	}

	/**
	 * The cur argument is not used. The selected entry is found again by name, case-insensitively,
	 * after the list is rebuilt. For example, a selected "rock" reselects a new entry printed as
	 * "Rock". With no match the first entry is chosen. If the material list is empty, the list
	 * stays cleared and mapGroupIndices is not called.
	 */
	public void updateMatList(Object cur)
	{
		String curname = null;
		if(list.getSelectedValue()!=null)
			curname = list.getSelectedValue().toString();
		dlm.removeAllElements();
		MatListObject ml = Manager.getZoneMatInfo().matlist;
		if(ml==null || ml.list==null || ml.list.length==0)
			return;
		for(int i=0; i<ml.list.length; i++)
		{
			// Items without a model definition (null groups) are kept out of the fill list.
			if(ml.list[i].mdef==null)
				continue;
			dlm.addElement(ml.list[i]);
			if(curname!=null && curname.equalsIgnoreCase(ml.list[i].toString()))
				list.setSelectedIndex(dlm.getSize()-1);
		}
		if(list.getSelectedIndex()<0 && ml.list.length>0)
			list.setSelectedIndex(0);
		ml.mapGroupIndices();
	}

	public ZoneMatItem addNullMaterial()
	{
		addnullname = Ui.editStringDialog(
				"Null range", "Assign null group name", addnullname, 40, null);
		if(addnullname==null)
			return null;
		// Drops everything up to the first colon, so an entry "Null:rock" becomes "rock" and is
		// looked up as "Null:rock" below.
		int id = addnullname.indexOf(':');
		if(id>=0)
			addnullname = addnullname.substring(id+1);

		// find null mat or create it
		ZoneMatInfo zmi = Manager.getZoneMatInfo();
		ZoneMatItem m = (ZoneMatItem)zmi.findMaterialInList("Null:"+addnullname);
		if(m==null)
		{
			// A missing null group is created with the next unused material ID and no model
			// definition, then read back and the list refreshed. Since mdef is null, it never
			// appears in the fill list.
			zmi.setup(zmi.matlist);
			zmi.addItem(m=(ZoneMatItem)zmi.newItem("Null", addnullname));
			m.matid = zmi.matlist.findNextUnusedMatID();
			m.mdef = null;
			m.sModelName = null; // else the zone tool's list takes the new item's elastic default
			zmi.read(zmi.matlist);
			updateMatList();
		}
		return m;
	}

	public void update()
	{
		if(rbNull.isSelected())
		{
			// Range mode 0 means single-block picking by click; any other mode means dragging a
			// range.
			if(rangepane.rangemode==0)
				Manager.setStatus("Click mouse to null a block.");
			else
				Manager.setStatus("Use the mouse to define "
						+"range for nulling.");
		}
		else if(rbFill.isSelected())
		{
			Manager.getUdecInfo();
			Manager.setStatus("Click mouse inside a region to fill selected material.");
		}
		updateEnabled();
		repaintView();
	}

	public void updateEnabled()
	{
		rangepane.updateEnabled();
		list.setEnabled(rbFill.isSelected());
	}

	public void restoreModel()
	{
		Manager.getUdecInfo().restoreModel();
	}

	/**
	 * Objects that are not CutFillState are ignored. In cut mode, a single block is nulled as
	 * given, while in a block list rigid blocks are skipped. In fill mode, zones of group miNull
	 * are reassigned to mi.
	 */
	public void addToModel(Object obj)
	{
		if(!(obj instanceof CutFillState))
			return;
		CutFillState q = (CutFillState)obj;
		if(q.toolmode==0)
		{
			if(q.bd != null)
				Manager.getUdecInfo().assignZoneGroupBlockRange(q.bd, q.miNull);
			else if(q.blocklist != null)
			{
				for(int i=0; i<q.blocklist.size(); i++)
				{
					BlockData bd = (BlockData)q.blocklist.get(i);
					if(!bd.rigid)
						Manager.getUdecInfo().assignZoneGroupBlockRange(bd, q.miNull);
				}
			}
		}
		else
			Manager.getUdecInfo().assignZoneGroupBlockByGroup(q.miNull, q.mi);
		repaintView();
	}

	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getSource() instanceof JRadioButton)
			update();
		else
		{
			ev.getActionCommand();
		}
	}

	public void mouseClicked(MouseEvent ev)
	{
		// The range pane gets the click first; a true result means it consumed the event.
		if(rangepane.mouseClicked2(ev))
			return;
		super.mouseClicked(ev);
	}

	public void mousePressed(MouseEvent ev)
	{
		// Fill mode never reaches the range pane. The zone under the cursor supplies the group
		// being replaced, and the list selection supplies the new material. Zones without a
		// material item are ignored.
		if(rbFill.isSelected())
		{
			RVect pa = getVFPane().mouseToReal(ev);
			ZoneData zd = Manager.getUdecInfo().getZoneWithPoint(pa);
			if(zd==null)
				return;
			if(zd.zmi==null)
				return;
			int ix = list.getSelectedIndex();
			if(ix<0)
			{
				Ui.warningDialog("Warning", "No material selected in list to fill.");
				return;
			}
			Manager.getBatch().insertLine(new CutFillState(zd.zmi,
					(ZoneMatItem)dlm.get(ix)));
			return;
		}
		if(rangepane.mousePressed2(ev))
			return;
		super.mousePressed(ev);
		return;
	}

	public void mouseDragged(MouseEvent ev)
	{
		// Drags are ignored while another viewport mouse tool is active or when the right button
		// is held.
		if(getViewport().getMouseTool()!=0)
			return;
		if((ev.getModifiers()&MouseEvent.BUTTON3_MASK)!=0)
			return;
		if(rangepane.mouseDragged2(ev))
			return;
		repaintView();
	}

	/**
	 * Returns true whenever the viewport mouse tool is 0, whatever the range pane returns, so the
	 * release always counts as handled here.
	 */
	public boolean mouseReleased2(MouseEvent ev)
	{
		if(getViewport().getMouseTool()!=0)
			return false;
		if(rangepane.mouseReleased2(ev))
			return true;
		return true;
	}

	public void mouseExited(MouseEvent ev)
	{
		repaintView();
	}

	public void mouseMoved(MouseEvent ev)
	{
		if(getViewport().getMouseTool()!=0)
			return;
		if(rangepane.mouseMoved2(ev))
			return;
		if(rbNull.isSelected())
		{
			// Snaps the cursor point, then finds the block under it; a hidden block is treated as
			// no block before the range pane updates its hover selection.
			if(rangepane.rangemode==0)
			{
				RVect pa = getVFPane().mouseToReal(ev);
				getViewport().snapper(pa);
				BlockData bd = Manager.getUdecInfo().getBlockWithPoint(pa);
				if(bd != null && bd.hide)
					bd = null;
				rangepane.mouseMovedSelectBlock(bd, pa);
			}
		}
		else if(rbFill.isSelected())
		{
			RVect pa = getVFPane().mouseToReal(ev);
			ZoneData zd = Manager.getUdecInfo().getZoneWithPoint(pa);
			// Clears the status bar when the cursor is over no zone or over a zone without a
			// material item.
			if(zd==null || zd.zmi==null)
			{
				Manager.setStatus(" ");
				return;
			}
			if(zd.zmi.mdef==null)
				Manager.setStatus("Click to replace (null) material "+zd.zmi);
			else
				Manager.setStatus("Click to replace material "+zd.zmi);
		}
	}

	public void drawTools(Graphics g)
	{
		rangepane.drawTools(g);
	}

	/**
	 * Records one cut or fill action. toolmode 0 is cut, with miNull the null group to assign, and
	 * either bd with atpos or blocklist. toolmode 1 is fill, with miNull the zone's current group
	 * and mi the replacement material.
	 */
	class CutFillState
	{
		int toolmode = 0;	// 0-null fill, 1-material fill
		ArrayList blocklist;
		BlockData bd;
		RVect atpos;
		ZoneMatItem mi;
		ZoneMatItem miNull;
		/**
		 * Blocks are collected only if Cut mode is selected when this runs; otherwise blocklist
		 * stays null. Rigid and hidden blocks are skipped, and a block counts as in range when its
		 * centroid is.
		 */
		public CutFillState(RangeData rd, ZoneMatItem m)
		{
			miNull = m;
			if(rbNull.isSelected())
			{
				blocklist = new ArrayList();
				for(int i=0; i<Manager.getUdecInfo().getBlockCount(); i++)
				{
					BlockData b = Manager.getUdecInfo().blocks[i];
					if(b.rigid || b.hide)
						continue;
					if(rd.isPointInRange(b.centroid))
						blocklist.add(b);
				}
			}
		}
		public CutFillState(BlockData bd, RVect atpos, ZoneMatItem m)
		{
			miNull = m;
			this.bd = bd;
			this.atpos = atpos;
		}
		public CutFillState(ZoneMatItem m, ZoneMatItem mf)
		{
			toolmode = 1;
			miNull = m;
			this.mi = mf;
		}

		/**
		 * Builds a group command and a null-model command separated by '|'. For a two-block list,
		 * "range atblock" is followed by one sample point inside each block. In fill mode, the
		 * zones of group miNull move to mi's group, and mi's command is then limited to that
		 * group.
		 */
		public String toString()
		{
			if(toolmode==0)
			{
				StringBuffer s = new StringBuffer();
				s.append("block zone group '"+miNull.getGroupName()+"'");
				if(blocklist!=null && blocklist.size()>0)
				{
					s.append(" range atblock");
					for(int i=0; i<blocklist.size(); i++)
					{
						BlockData bd = (BlockData)blocklist.get(i);
						s.append(" "+Convert.rvectToString(bd.findSamplePointInside()));
					}
				}
				else if(bd!=null)
					s.append(" range atblock "+Convert.rvectToString(atpos));
				s.append("|"+"block zone cmodel assign null range group '"+miNull.getGroupName()+"'");
				return s.toString();
			}
			else
			{
				StringBuffer s = new StringBuffer();
				s.append("block zone group '"+mi.getGroupName()+"' "
						+"range group '"+miNull.getGroupName()+"'");
				s.append("|"+mi.getCommand()+" range group '"+mi.getGroupName()+"'");
				return s.toString();
			}
		}
	}

	/**
	 * Shows each material with a colour icon chosen by its position in the list.
	 */
	class MatCellRenderer extends JPanel
			implements ListCellRenderer
	{
		JLabel l;
		public MatCellRenderer()
		{
			super(new GridLayout());
			l = new JLabel();
			add(l, BorderLayout.CENTER);
		}

		/**
		 * The JPanel super constructor can call setFont before l is assigned, hence the null
		 * check.
		 */
		public void setFont(Font fnt)
		{
			super.setFont(fnt);
			if(l!=null) l.setFont(fnt);
		}

		public Component getListCellRendererComponent(JList list, Object obj,
				int index, boolean selected, boolean hasfocus)
		{
			setFont(list.getFont());
			// Index -1 is a request for the current value. With a selection, only the colours
			// below are updated, not the icon or text; with no selection, the panel is returned
			// unchanged.
			if(index==-1)
			{
				index = list.getSelectedIndex();
				if(index==-1)
					return this;
			}
			else
			{
				// The icons cycle through the 12 colours starting at slot 1, so entry 0 and entry 12
				// both use icon 1.
				l.setIcon(Display.FillColorListIcons[(index+1)%12]);
				ZoneMatItem item = (ZoneMatItem)dlm.elementAt(index);
				l.setText(""+item);
			}

			// A selection is highlighted only while the list is enabled, so in Cut mode the chosen
			// material is shown without highlight.
			if(selected && list.isEnabled())
			{
				setBackground(list.getSelectionBackground());
				l.setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				l.setForeground(list.getForeground());
			}
			return this;
		}
	}

	class CutFillRangePane extends UdecRangePane
	{
		public CutFillRangePane()
		{
		}
		/**
		 * Range picking is active only in Cut mode.
		 */
		public boolean isRangeEnabled()
		{
			return rbNull.isSelected();
		}
		/**
		 * In single-block mode with a hovered block, the state is inserted and false is returned,
		 * which skips the clear step. Otherwise an empty block list inserts nothing and returns
		 * false. On success, the range is cleared if clearAfterApply asks for it.
		 */
		public boolean applyRange()
		{
			if(rangemode==0
					&& rangepane.rangemode==0
					&& rangepane.on_block != null)
			{
				ZoneMatItem m = addNullMaterial();
				if(m==null)
					return false;
				Manager.getBatch().insertLine(new CutFillState(
						rangepane.on_block, rangepane.on_pos, m));
				return false;
			}
			else
			{
				ZoneMatItem m = addNullMaterial();
				if(m==null)
					return false;
				CutFillState q = new CutFillState(rangepane.getRangeData(), m);
				if(q.blocklist!=null && q.blocklist.size()==0)
					return false;
				Manager.getBatch().insertLine(q);
			}
			if(rangepane.clearAfterApply())
				rangepane.clearRange();
			return true;
		}
		public void highlightRange()
		{
			rangepane.highlightZonedBlockRange();
		}

	}
}
