/*
 * Provides the tool pane for assigning zone materials. The user picks a material from the list and
 * then targets a hovered zone, a hovered block, a drawn range, or every zone; each choice becomes
 * one ZoneMatState line inserted into the shared batch. addToModel applies a single state to the
 * in-memory model. init snapshots the material list and model before the batch is remade, so
 * cancel and restoreModel can return to that state. execute runs the batch lines, then the
 * material list changes, then empties the batch and asks for fresh model data.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.plot.Display;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatDef;
import gui.main.mat.MatListObject;
import gui.main.mat.zone.ZoneMatDef;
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
import javax.swing.border.TitledBorder;

public class ZoneMatTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener
{
	public static final String sSetAll = "Set all";
	public static final char cSetAll = 'T';

	// String constants
	public static final String sAddMat = "Create";
	public static final String sEditMat = "Edit";
	public static final String sCloneMat = "Clone";
	public static final String sDeleteMat = "Delete";
	public static final String sDatabase = "Database";

	JButton2 bAddMat, bEditMat, bDeleteMat, bCloneMat, bDatabase, bApplyRange, bClearRange, bSetAll;

	/**
	 * Chooses whether hovering and range selection target zones or blocks; mouseMoved,
	 * ZoneMatState and applyRange all read these buttons at event time.
	 */
	JRadioButton rbRangeZone, rbRangeBlock;
	/**
	 * Holds only items whose model definition resolves, so a row index can differ from the item's
	 * position in the material list.
	 */
	DefaultListModel dlm;
	JList2 list;
	JScrollPane splist;
	ZoneMatRangePane rangepane;

	public UdecRangePane getRangePane() { return rangepane; }

	public ZoneMatTool()
	{
		super("Zone materials");
		setTitle("Apply zone materials");
		setHelpFile("zonemattool.htm");

		// default display settings
		di.drawblocks.setDefault(1);
		di.drawzones.setDefault(1);
		di.fillzones.setDefault(1);

		// Create range pane
		rangepane = new ZoneMatRangePane();

		// Create ranging options
		JPanel p3 = new JPanel2(new GridLayout(1, 2));
		p3.add(rbRangeZone = new JRadioButton("By zone", true));
		rbRangeZone.addActionListener(this);
		p3.add(rbRangeBlock = new JRadioButton("By block", false));
		rbRangeBlock.addActionListener(this);
		new ButtonGroup2(rbRangeZone, rbRangeBlock);

		// Combine into top section
		JPanel p2new = new JPanel2(new BorderLayout());

		p2new.add(rangepane, BorderLayout.NORTH);
		p2new.add(p3, BorderLayout.SOUTH);

		// Create edit buttons
		JPanel p4 = new JPanel2(new GridLayout(1, 4));
		p4.add(bAddMat = new JButton2(sAddMat, this, "Create new material", 'C'));
		bAddMat.setMargin(1);
		p4.add(bEditMat = new JButton2(sEditMat, this, "Edit selected material", 'E'));
		bEditMat.setMargin(1);
		p4.add(bCloneMat = new JButton2(sCloneMat, this, "Clone selected material", 'O'));
		bCloneMat.setMargin(1);
		p4.add(bDeleteMat = new JButton2(sDeleteMat, this, "Delete selected material", 'D'));
		bDeleteMat.setMargin(1);

		// Five rows: the four controls made by the range pane, then Set all.
		JPanel p5 = new JPanel2(new GridLayout(5, 1));
		p5.add(rangepane.createClearCheckbox());
		p5.add(rangepane.createClearButton());
		p5.add(rangepane.createEditButton());
		p5.add(rangepane.createSetButton());
		p5.add(bSetAll = new JButton2(sSetAll, this, "Set selected material to all zones", cSetAll));

		// create material list
		splist = new JScrollPane(list = new JList2(dlm = new DefaultListModel()));
		list.setFixedCellWidth(25);
		list.setCellRenderer(new MatCellRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		splist.setBorder(BorderFactory.createEtchedBorder());

		// Combine into left column
		JPanel palnew = new JPanel2(new BorderLayout());
		palnew.add(p4, BorderLayout.CENTER);
		palnew.add(bDatabase = new JButton2(sDatabase, this, "Add materials from predefined database", 'B'), BorderLayout.SOUTH);

		JPanel p0 = new JPanel2(new BorderLayout());
		TitledBorder tb = BorderFactory.createTitledBorder("Zone material list");
		p0.setBorder(tb);
		p0.add(splist, BorderLayout.CENTER);
		p0.add(palnew, BorderLayout.SOUTH);

		// Combine it all
		JPanel p = new JPanel2(new BorderLayout());
		p.add(p0, BorderLayout.CENTER);
		p.add(p5, BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		add(p2new, BorderLayout.NORTH);
		add(p, BorderLayout.CENTER);

		// Runs before init, so the range pane status and view start out consistent with the empty
		// range.
		update();
	}

	public void computeRange(RVect A, RVect B)
	{
		rangepane.computeRange(A, B);
	}

	public void resetState()
	{
		rangepane.resetHighlight();
		rangepane.clearRange();
	}

	public boolean init()
	{
		// Stops before touching shared state if the base pane fails to start. After that, the
		// material list and model are saved before the batch is remade, and the material list is
		// rebuilt last.
		if (!super.init()) return false;
		getVFPane().init();
		resetState();
		update();
		updateModelList();
		Manager.getZoneMatInfo().saveMaterialList();
		Manager.getZoneMatInfo().matlist.rememberClassNames();
		Manager.getUdecInfo().saveModel();
		Manager.getBatch().remake();
		updateMatList();
		return true;
	}

	public void restoreModel()
	{
		// Returns to the model snapshot taken in init.
		Manager.getUdecInfo().restoreModel();
		Manager.getMainFrame().repaint();
	}

	public void addToModel(Object o)
	{
		// Ignores any object that is not a zone material state.
		if (!(o instanceof ZoneMatState)) return;
		ZoneMatState ms = (ZoneMatState)o;

		// The branches are checked in a fixed priority: single zone, single block, block list
		// built from a range, and otherwise a zone range. A Set all state has none of these
		// fields, so it reaches the last branch with null range data.
		if (ms.zd != null) // zone mat, must be range at zone
			ms.zd.zmi = ms.mi;
		else if (ms.bd != null) // block mat, must be range at block
			Manager.getUdecInfo().assignZoneGroupBlockRange(ms.bd, ms.mi);
		else if (ms.blocklist != null)
		{
			for (int i = 0; i < ms.blocklist.size(); i++)
			{
				BlockData bd = (BlockData)ms.blocklist.get(i);
				Manager.getUdecInfo().assignZoneGroupBlockRange(bd, ms.mi);
			}
		}
		else Manager.getUdecInfo().assignZoneGroupRange(ms.rangedata, ms.mi);
		repaintView();
	}

	public void execute()
	{
		// The queued assignments run before the new materials are executed. The batch is then
		// cleared so those lines are not run a second time.
		Manager.getBatch().execute0(); // execute zma material assignment data
		Manager.getZoneMatInfo().executeMaterialListChanges(); // execute new materials
		Manager.getBatch().deleteAll(); // clear the batch
		Manager.getBridge().requestModelData();
	}

	public void cancel()
	{
		// Reverts to the material list saved in init.
		Manager.getZoneMatInfo().restoreMaterialList();
	}

	public void updateMatList() { updateMatList(null); }
	public void updateMatList(Object ml)
	{
		// The list is emptied and refilled, so the selection is carried across by the item's
		// string form. For example, if the selected row reads "rock", whichever rebuilt row also
		// reads "rock" is selected again.
		String key = null;
		if (list.getSelectedValue() != null) key = list.getSelectedValue().toString();
		dlm.removeAllElements();
		MatListObject mlo = Manager.getZoneMatInfo().matlist;
		if (mlo == null || mlo.list == null || mlo.list.length == 0) return;

		for (int i = 0; i < mlo.list.length; i++)
		{
			// Resolves the model definition lazily by name; an item whose model cannot be found
			// gets no row at all.
			if (mlo.list[i].mdef == null)
			{
				mlo.list[i].mdef = MatDef.findModelByName(mlo.list[i].sModelName);
				if (mlo.list[i].mdef == null) continue; // skip items whose model is unknown
			}
			dlm.addElement(mlo.list[i]);
			if (key != null && key.equals(mlo.list[i].toString()))
				list.setSelectedIndex(dlm.size()-1);
		}
		// Falls back to the first row when the previous selection no longer exists.
		if (list.getSelectedIndex() < 0 && mlo.list.length > 0) list.setSelectedIndex(0);
		mlo.mapGroupIndices();
	}

	public void update()
	{
		rangepane.updateStatus();
		updateEnabled();
		repaintView();
	}
	public void updateEnabled()
	{

	}

	public void actionPerformed(ActionEvent ae)
	{
		// Radio button changes only refresh status and repaint; they never reach the material
		// buttons.
		if (ae.getSource() instanceof JRadioButton)
		{
			update();
			return;
		}
		else
		{
			Object source = ae.getSource();
			if (source == bSetAll) setAll();
			else if (source == bAddMat) addMaterial();
			else if (source == bEditMat) editMaterial();
			else if (source == bCloneMat) cloneMaterial();
			else if (source == bDeleteMat) deleteMaterial();
			else if (source == bDatabase) showDatabase();
		}
		repaintView();
	}

	public void showDatabase()
	{
		hideHighlight();
		// Rebuilds the list only when showDatabase returns true.
		if (Manager.getZoneMatInfo().showDatabase())
		{
			updateMatList();
			Manager.getMainFrame().validate();Manager.getMainFrame().repaint();
		}
	}

	public void addMaterial()
	{
		hideHighlight();
		ZoneMatInfo mi = Manager.getZoneMatInfo();
		// Add, clone and delete all follow the same pattern: setup with the material list, change
		// the item set, then read back into the material list before rebuilding the rows.
		mi.setup(mi.matlist);

		ZoneMatItem mi2 = (ZoneMatItem)mi.newItem();
		mi.assignMat(mi2);

		// The new item is added only when editItem returns true; otherwise it is dropped.
		if (mi.editItem(mi2))
		{
			mi.addItem(mi2);
			mi.read(mi.matlist);
			updateMatList(null);
			// Selects the last row, where the newly added item is expected to appear.
			list.setSelectedIndex(dlm.size()-1);
			Manager.getMainFrame().validate();Manager.getMainFrame().repaint();
		}
	}

	public void updateModelList()
	{
		ZoneMatInfo zmi = Manager.getZoneMatInfo();
		// The admodel setting chooses between the full and the simple zone model lists.
		if (Manager.getConfigInfo().admodel.getBoolean())
			zmi.setModels(ZoneMatDef.zoneModelFullList, true);
		else
			zmi.setModels(ZoneMatDef.zoneModelSimpleList, true);
	}

	public void editMaterial()
	{
		hideHighlight();
		int i = list.getSelectedIndex();
		if (i < 0)
		{
			Ui.warningDialog("Warning", "No material selected in list to edit.");
			return;
		}
		// Maps the visible row back to its material list position. For example, if entry 1 has no
		// model, row 1 shows entry 2, and indexOf returns 2.
		i = java.util.Arrays.asList(Manager.getZoneMatInfo().matlist.list).indexOf(list.getSelectedValue()); // rows skip items without a model

		ZoneMatInfo mi = Manager.getZoneMatInfo();
		if (i >= mi.matlist.list.length)
		{
			Ui.warningDialog("Warning", "No material selected in list to edit.");
			return;
		}
		ZoneMatItem mi2 = (ZoneMatItem)mi.matlist.list[i];
		mi2.toString();
		if (mi.editItem(mi2))
		{
			Manager.getMainFrame().validate();Manager.getMainFrame().repaint();
			updateMatList(mi2);
		}
	}

	public void cloneMaterial()
	{
		hideHighlight();
		int i = list.getSelectedIndex();
		if (i < 0)
		{
			Ui.warningDialog("Warning", "No material selected in list to clone.");
			return;
		}
		i = java.util.Arrays.asList(Manager.getZoneMatInfo().matlist.list).indexOf(list.getSelectedValue()); // rows skip items without a model

		ZoneMatInfo mi = Manager.getZoneMatInfo();
		ZoneMatItem mi2 = (ZoneMatItem)mi.matlist.list[i];
		mi.setup(mi.matlist);

		ZoneMatItem mi3 = (ZoneMatItem)mi2.clone();
		// Gives the copy an unused material id and a copy-style name, so it does not share the
		// source's id.
		mi3.matid = Manager.getZoneMatInfo().matlist.findNextUnusedMatID();
		mi3.setName(Convert.getNameCopy(mi2.getName()));

		mi.addItem(mi3);
		mi.read(mi.matlist);
		updateMatList(mi3);
		Manager.getMainFrame().validate();Manager.getMainFrame().repaint();
	}

	public void deleteMaterial()
	{
		hideHighlight();
		int i = list.getSelectedIndex();
		if (i < 0)
		{
			Ui.warningDialog("Warning", "No material selected in list to delete.");
			return;
		}
		i = java.util.Arrays.asList(Manager.getZoneMatInfo().matlist.list).indexOf(list.getSelectedValue()); // rows skip items without a model

		ZoneMatInfo mi = Manager.getZoneMatInfo();
		ZoneMatItem mi2 = (ZoneMatItem)mi.matlist.list[i];
		mi.setup(mi.matlist);

		// Deletes by material list position, which is not the row index.
		mi.deleteItem(i);
		mi.read(mi.matlist);
		updateMatList(null);
		// Clamps the new selection to the shorter list. With 3 rows left and i equal to 3, row 2
		// is selected; with no rows left, min gives -1, which clears the selection.
		list.setSelectedIndex(Math.min(i, dlm.size()-1));
		Manager.getMainFrame().validate();Manager.getMainFrame().repaint();
	}

	public ZoneMatItem getSelectedZoneMatItem()
	{
		// Returns null when the list is empty or no row is selected.
		if (dlm.size() == 0) return null;
		if (list.getSelectedIndex() < 0) return null;
		return (ZoneMatItem)list.getSelectedValue();
	}

	public void setAll()
	{
		ZoneMatItem mi = getSelectedZoneMatItem();
		if (mi == null)
		{
			Ui.warningDialog("Warning", "No material selected in list to set!");
			return;
		}

		// The state carries only the material, so its command text has no range part and
		// addToModel assigns it with null range data.
		Manager.getBatch().insertLine(new ZoneMatState(mi));
		update();
		repaintView();
	}

	// mouse detection
	public void mouseClicked(MouseEvent e)
	{
		// The range pane gets the event first; base handling runs only when the pane does not
		// consume it.
		if (rangepane.mouseClicked2(e)) return;
		super.mouseClicked(e);
	}

	public void mousePressed(MouseEvent e)
	{
		if (rangepane.mousePressed2(e)) return;
		super.mousePressed(e);
	}

	public void mouseDragged(MouseEvent e)
	{
		// Ignores right-button drags, and ignores all drags while a viewport mouse tool is active.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) return;
		if (getViewport().getMouseTool() != 0) return;
		if (rangepane.mouseDragged2(e)) return;
		repaintView();
	}

	public boolean mouseReleased2(MouseEvent e)
	{
		if (rangepane.mouseReleased2(e)) return true;
		// Reports the release as handled whether or not the range pane used it.
		return true;
	}

	public void mouseExited(MouseEvent e)
	{
		repaintView();
	}

	public void mouseMoved(MouseEvent e)
	{
		if (getViewport().getMouseTool() != 0) return;
		if (rangepane.mouseMoved2(e)) return;

		// Hover tracking applies only in range mode 0, which is the mode applyRange uses for the
		// hovered zone or block.
		if (rangepane.rangemode == 0)
		{
			if (rbRangeZone.isSelected())
			{
				RVect p = getVFPane().mouseToReal(e);
				ZoneData nearest = Manager.getUdecInfo().getZoneWithPoint(p);
				rangepane.mouseMovedSelectZone(nearest);
			}
			else if (rbRangeBlock.isSelected())
			{
				RVect p = getVFPane().mouseToReal(e);
				BlockData bd = Manager.getUdecInfo().getBlockWithPoint(p);
				// Hidden and rigid blocks count as no block, matching the filter used when a range
				// is turned into a block list.
				if (bd != null && (bd.hide || bd.rigid)) bd = null;
				rangepane.mouseMovedSelectBlock(bd, p);
			}
		}
	}

	public void drawTools(Graphics g)
	{
		rangepane.drawTools(g);
	}

	/**
	 * One queued assignment. Which field is set decides both the command text from toString and
	 * the branch taken in addToModel.
	 */
	class ZoneMatState
	{
		BlockData bd;
		RVect atpos;
		ZoneData zd;
		RangeData rangedata;
		ZoneMatItem mi;
		ArrayList blocklist;

		public ZoneMatState(ZoneMatItem mi)
		{
			this.mi = mi;
			zd = null;
			bd = null;
			blocklist = null;
		}

		public ZoneMatState(ZoneData zd, ZoneMatItem mi)
		{
			this(mi);
			this.zd = zd;
		}

		public ZoneMatState(BlockData bd, RVect atpos, ZoneMatItem mi)
		{
			this(mi);
			this.bd = bd;
			this.atpos = atpos;
		}

		public ZoneMatState(RangeData rangedata, ZoneMatItem mi)
		{
			this(mi);
			// In block mode the range is resolved to blocks at construction time. A block is kept
			// when it is not rigid, not hidden, and its centroid lies in the range; rangedata
			// stays null. In zone mode the range itself is kept.
			if (rbRangeBlock.isSelected())
			{
				blocklist = new ArrayList();
				// build block list
				for (int i = 0; i < Manager.getUdecInfo().getBlockCount(); i++)
				{
					BlockData bd2 = Manager.getUdecInfo().blocks[i];
					if (!bd2.rigid && !bd2.hide && rangedata.isPointInRange(bd2.centroid))
						blocklist.add(bd2);
				}
			}
			else
			{
				// zone range
				this.rangedata = rangedata;
			}
		}

		/**
		 * Builds the batch command text. For example, a zone state gives "group zone 'name' range
		 * atzone" followed by the zone centre, and a block list appends one interior sample point
		 * per block. Range keywords are appended directly after the closing quote.
		 */
		public String toString()
		{
			if (mi == null) return "; null material?!";
			StringBuffer sb = new StringBuffer();
			sb.append("group zone '" + mi.getGroupName() + "'");
			if (blocklist != null && blocklist.size() > 0)
			{
				// blocklist
				sb.append(" range atblock");
				for (int i = 0; i < blocklist.size(); i++)
				{
					BlockData bd = (BlockData)blocklist.get(i);
					sb.append(" " + Convert.rvectToString(bd.findSamplePointInside()));
				}
			}
			else if (rangedata != null)
			{
				sb.append(rangedata.getRangeKeywords());
			}
			else if (zd != null)
				sb.append(" range atzone " + Convert.rvectToString(zd.cent));
			else if (bd != null)
				sb.append(" range atblock " + Convert.rvectToString(atpos));
			return sb.toString();
		}
	}

	class ZoneMatRangePane extends UdecRangePane
	{
		public ZoneMatRangePane() { super(); }

		public boolean applyRange()
		{
			// Without a selected material nothing is queued, and the method returns false.
			ZoneMatItem mi = getSelectedZoneMatItem();
			if (mi == null) return false;

			// Mode 0 uses the hovered block or zone and fails if none is hovered. Other modes use
			// the drawn range, and a block-mode range that contains no eligible block queues
			// nothing.
			if (rangemode == 0)
			{
				if (rbRangeBlock.isSelected())
				{
					if (on_block == null) return false;
					Manager.getBatch().insertLine(new ZoneMatState(on_block, on_pos, mi));
				}
				else// Zone mode
				{
					if (on_zone == null) return false;
					Manager.getBatch().insertLine(new ZoneMatState(on_zone, mi));
				}
			}
			else
			{
				ZoneMatState ms = new ZoneMatState(rangepane.getRangeData(), mi);
				if (ms.blocklist != null && ms.blocklist.size() == 0) return false;
				Manager.getBatch().insertLine(ms);
			}
			// The range is cleared only when the pane's clear-after-apply option is set.
			if (rangepane.clearAfterApply()) rangepane.clearRange();
			return true;
		}

		public void highlightRange()
		{
			// The highlight follows the radio button choice, so ranges are shown as blocks or as
			// zones.
			if (rbRangeBlock.isSelected()) rangepane.highlightBlockRange();
			else rangepane.highlightZoneRange();
		}
	}

	// mat list cell renderer
	class MatCellRenderer extends JPanel implements ListCellRenderer
	{
	        /**
	         * A single panel and label are reused for every row, so each call must reset the icon,
	         * text and colours.
	         */
	        JLabel label = new JLabel();

	        public MatCellRenderer()
	        {
	                super(new GridLayout());
	                add(label, BorderLayout.CENTER);
	        }

	        public void setFont(Font font)
	        {
	                super.setFont(font);
	                // Field initializers run after the JPanel constructor, so setFont can be
	                // called while label is still null.
	                if (label != null) label.setFont(font);
	        }

	        /**
	         * Shows the material with its fill colour icon.
	         */
        	public Component getListCellRendererComponent(
		                       JList list,
		                       Object value,
		                       int index,
		                       boolean isSelected,
		                       boolean cellHasFocus)
		{
			// Index -1 takes the selected row instead; if no row is selected, the panel is
			// returned as it is.
			setFont(list.getFont());
			if (index == -1)
			{
				int row = list.getSelectedIndex();
				if (row == -1) return this;
				else index = row;
			}
			else
			{
				// Icons cycle through the 12 fill colours by row. For example, row 13 uses icon 1.
				label.setIcon(Display.FillColorListIcons[index%12]);
				// The row text comes from the item's string form, which updateMatList also uses as
				// its selection key.
				ZoneMatItem fd = (ZoneMatItem)dlm.elementAt(index);
				label.setText(""+fd);
			}
			// Selection colours come from the list, so the renderer follows the list's look and
			// feel.
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				label.setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				label.setForeground(list.getForeground());
			}
			return this;
	        }
	}
}
