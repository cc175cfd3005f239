/*
 * Lets the user pick a domain material from a list and queue its assignment to one domain, a drawn
 * range, or every domain. Each assignment becomes a DomainMatState line in the Manager batch.
 * addToModel applies a line to the in-memory model for preview, and execute runs the batch,
 * commits material-list changes, empties the batch and requests model data. init snapshots the
 * material list and model first, so cancel and restoreModel can roll back to that point. The inner
 * range pane handles mouse picking and range drawing, and calls back into applyRange0.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.plot.Display;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatListObject;
import gui.main.mat.domain.DomainMatDef;
import gui.main.mat.domain.DomainMatInfo;
import gui.main.mat.domain.DomainMatItem;
import gui.util.Convert;
import gui.util.Debug;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

//===========================================================================
public class DomainMatTool extends VFToolPane
		implements MouseListener, MouseMotionListener, ActionListener {

	/**
	 * actionPerformed dispatches by comparing the event's action command with these same strings.
	 */
	public static final String sSetAll = "Set all";
	public static final String sSetAllTip = "Set selected material to all domains";
	public static final char cSetAll = 'T';

	public static final String sAddMat = "Create";
	public static final String sEditMat = "Edit";
	public static final String sCloneMat = "Clone";
	public static final String sDatabase = "Database";

	JButton2 bAddMat, bEditMat, bDeleteMat, bCloneMat, bDatabase,
			bSetAll;

	/**
	 * Rebuilt by updateMatList straight from matlist.list, so list rows line up with matlist.list
	 * indices, which editMaterial and cloneMaterial rely on.
	 */
	DefaultListModel dlm;
	JList2 list;
	JScrollPane splist;
	DomainMatRangePane rangepane;

	public DomainMatTool() {
		super("Domain Materials");
		setTitle("Apply Domain Materials");
		setHelpFile("domainmattool.htm");

		di.drawblocks.setDefault(1);
		di.drawdomains.setDefault(1);

		JPanel2 p2 = new JPanel2(new BorderLayout());
		p2.add(rangepane = new DomainMatRangePane(), BorderLayout.NORTH);

		// Must match the number of buttons added to row p below (Create, Edit, Clone).
		int numberOfButtons = 3;
		final int buttonMargin = 1;

		// Add, edit and clone
		JPanel p = new JPanel2(new GridLayout(1, numberOfButtons));
		p.add(bAddMat = new JButton2(sAddMat, this, "Create new material", 'C'));
		bAddMat.setMargin(buttonMargin);
		p.add(bEditMat = new JButton2(sEditMat, this, "Edit selected material", 'E'));
		bEditMat.setMargin(buttonMargin);
		p.add(bCloneMat = new JButton2(sCloneMat, this, "Clone selected material", 'O'));
		bCloneMat.setMargin(buttonMargin);


		// Five rows hold the four range-pane controls plus Set all. GridLayout ignores the
		// BorderLayout.SOUTH constraint, so Set all simply fills the fifth row.
		JPanel p4 = new JPanel2(new GridLayout(5, 1));
		p4.add(rangepane.createClearCheckbox());
		p4.add(rangepane.createClearButton());
		p4.add(rangepane.createEditButton());
		p4.add(rangepane.createSetButton());
		p4.add(bSetAll = new JButton2(sSetAll, this, sSetAllTip, cSetAll), BorderLayout.SOUTH);

		// Materials lists
		splist = new JScrollPane(list = new JList2(dlm = new DefaultListModel()));
		list.setFixedCellWidth(25);
		list.setCellRenderer(new MatCellRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		splist.setBorder(BorderFactory.createEtchedBorder());

		JPanel p5 = new JPanel2(new BorderLayout());
		p5.add(p, BorderLayout.CENTER);
		p5.add(bDatabase = new JButton2(sDatabase, this, "Add materials from predefined database", 'B'),
				BorderLayout.SOUTH);


		JPanel p6 = new JPanel2(new BorderLayout());
		p6.setBorder(BorderFactory.createTitledBorder("Domain material list"));
		p6.add(splist, BorderLayout.CENTER);
		p6.add(p5, BorderLayout.SOUTH);

		JPanel p7 = new JPanel2(new BorderLayout());
		p7.add(p6, BorderLayout.CENTER);
		p7.add(p4, BorderLayout.SOUTH);


		setLayout(new BorderLayout());
		add(p2, BorderLayout.NORTH);
		add(p7, BorderLayout.CENTER);
		// Runs after rangepane is assigned, because update calls rangepane.updateStatus.
		update();
	}

	public void resetState() {
		rangepane.resetHighlight();
		rangepane.clearRange();
	}

	public void computeRange(RVect p1, RVect p2) {
		rangepane.computeRange(p1, p2);
	}

	/**
	 * Aborts if the base init fails. The material list and model are saved before the batch is
	 * remade, so cancel and restoreModel return to the state at tool start.
	 */
	public boolean init() {
		if (!super.init())
			return false;

		getVFPane().init();

		resetState();
		update();

		Manager.getDomainMatInfo().saveMaterialList();
		Manager.getUdecInfo().saveModel();
		Manager.getBatch().remake();
		updateMatList();
		resetHighlight();
		return true;
	}

	public void restoreModel() {
		Manager.getUdecInfo().restoreModel();
		Manager.getMainFrame().repaint();
	}

	/**
	 * Applies one queued state to the model. A set dd means a single domain gets the material id
	 * directly; otherwise rangedata is passed as stored, including null for Set all states.
	 */
	public void addToModel(Object o) {
		// Batch lines of any other type are ignored.
		if (!(o instanceof DomainMatState)) {
			return;
		}
		DomainMatState rmcs = (DomainMatState) o;

		if (rmcs.dd != null) {
			// Writes only this domain object's mat field and does not go through assignDomainMat.
			rmcs.dd.mat = rmcs.mi.matid;
		} else {
			Manager.getUdecInfo().assignDomainMat(rmcs.rangedata, rmcs.mi.matid);
		}
		repaintView();
	}

	/**
	 * Order matters: the batch runs before material-list changes are committed, and the batch is
	 * emptied only afterwards.
	 */
	public void execute() {
		Manager.getBatch().execute0();
		Manager.getDomainMatInfo().executeMaterialListChanges();
		Manager.getBatch().deleteAll();
		Manager.getBridge().requestModelData();
	}

	/**
	 * Restores only the material list saved in init; the model is rolled back separately by
	 * restoreModel.
	 */
	public void cancel() {
		Manager.getDomainMatInfo().restoreMaterialList();
	}

	// list control methods
	//-----------------------------------------------------------------------

	/**
	 * updateMatList - updates displayed material list (saves selected item).
	 */
	public void updateMatList() {
		updateMatList(null);
	}

	/**
	 * updateMatList - updates displayed material list, will return to
	 * selected item selectedItem.
	 * @param selectedItem - item to display as selected item
	 */
	public void updateMatList(Object selectedItem) {
		// With no explicit item, the current selection is captured before the model is cleared, so
		// it can be reselected afterwards.
		if (selectedItem == null && dlm.getSize() > 0) {
			selectedItem = list.getSelectedValue();
		}
		dlm.removeAllElements();
		list.setSelectedIndex(0);

		MatListObject mlo = Manager.getDomainMatInfo().matlist;
		// With an empty or missing list the display stays empty and mapGroupIndices is not called.
		if (mlo == null || mlo.list == null || mlo.list.length == 0) {
			return;
		}
		for (int i = 0; i < mlo.list.length; i++) {
			dlm.addElement(mlo.list[i]);
		}
		if (mlo.list.length > 0) {
			if (selectedItem == null) {
				list.setSelectedIndex(0);
			} else {
				// Reselection matches on toString, so an item renamed in the editor is still found
				// under its new name.
				list.setSelectionByStringValue(selectedItem.toString());
			}
			mlo.mapGroupIndices();
		}
	}

	/**
	 * update - update tool's display, and do repaint.
	 */
	public void update() {
		rangepane.updateStatus();
		updateEnabled();
		repaintView();
	}

	public void updateEnabled() {
	}

	// action methods
	//-----------------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		// Any radio-button event only refreshes the display, without dispatching a command.
		if (e.getSource() instanceof JRadioButton) {
			update();
			return;
		}

		String cmd = e.getActionCommand();

		if (cmd.equals(sSetAll)) {
			setAll();
		} else if (cmd.equals(sAddMat)) {
			addMaterial();
		} else if (cmd.equals(sEditMat)) {
			editMaterial();
		} else if (cmd.equals(sCloneMat)) {
			cloneMaterial();
		} else if (cmd.equals(sDatabase)) {
			showDatabase();
		}
		repaintView();
	}

	/**
	 * Show material database.
	 */
	public void showDatabase() {
		DomainMatInfo dmi = Manager.getDomainMatInfo();
		dmi.setModels(DomainMatDef.domainModelList, true);

		// The list is rebuilt only when showDatabase returns true.
		if (dmi.showDatabase()) {
			updateMatList();
			Manager.getMainFrame().validate();
			Manager.getMainFrame().repaint();
		}
	}

	/**
	 * Add material.
	 */
	public void addMaterial() {
		DomainMatInfo dmi = Manager.getDomainMatInfo();
		// The new item is added only if the edit dialog is accepted. updateMatList(null) tries to
		// restore the old selection, but the following line then selects the last row.
		dmi.setup(dmi.matlist);
		DomainMatItem mi = (DomainMatItem) dmi.newItem();
		dmi.assignMat(mi);
		if (dmi.editItem(mi)) {
			dmi.addItem(mi);
			dmi.read(dmi.matlist);
			updateMatList(null);
			list.setSelectedIndex(dlm.size() - 1);

			Manager.getMainFrame().validate();
			Manager.getMainFrame().repaint();
		}
	}

	/**
	 * Edit material.
	 */
	public void editMaterial() {
		hideHighlight();

		int index = list.getSelectedIndex();

		if (index < 0) {
			Ui.warningDialog("Warning", "No material selected in list to edit.");
			return;
		}

		DomainMatInfo dmi = Manager.getDomainMatInfo();
		// Guards the index into matlist.list as well as the list row.
		if (index >= dmi.matlist.list.length) {
			Ui.warningDialog("Warning", "No material selected in list to edit.");
			return;
		}

		DomainMatItem mi = (DomainMatItem) dmi.matlist.list[index];

		if (dmi.editItem(mi)) {
			Manager.getMainFrame().validate();
			Manager.getMainFrame().repaint();

			updateMatList(mi);

		}
	}

	/**
	 * Clone material.
	 */
	public void cloneMaterial() {
		hideHighlight();

		int index = list.getSelectedIndex();

		if (index < 0) {
			Ui.warningDialog("Warning", "No material selected in list to clone.");
			return;
		}

		DomainMatInfo dmi = Manager.getDomainMatInfo();
		DomainMatItem mi = (DomainMatItem) dmi.matlist.list[index];

		dmi.setup(dmi.matlist);
		// The clone gets the next unused material id and a copy-style name. It is added at once,
		// with no edit dialog.
		DomainMatItem mi2 = (DomainMatItem) mi.clone();
		mi2.matid = Manager.getDomainMatInfo().matlist.findNextUnusedMatID();
		mi2.setName(Convert.getNameCopy(mi.getName()));

		dmi.addItem(mi2);
		dmi.read(dmi.matlist);

		updateMatList(mi2);

		Manager.getMainFrame().validate();
		Manager.getMainFrame().repaint();
	}

	/**
	 * getSelectedDomainMatItem
	 */
	public DomainMatItem getSelectedDomainMatItem() {
		// Returns null when the list is empty or no row is selected; applyRange0 turns that into a
		// warning.
		if (dlm.size() == 0) {
			return null;
		}
		if (list.getSelectedIndex() < 0) {
			return null;
		}
		return (DomainMatItem) list.getSelectedValue();
	}

	/**
	 * setAll
	 */
	public void setAll() {
		applyRange0(true);
	}

	/**
	 * applyRange0
	 */
	public boolean applyRange0(boolean all) {

		// range mode 0 selects a single domain
		if (rangepane.rangemode == 0 && !all
				&& rangepane.on_domain == null) {
			return false;
		}

		DomainMatItem mi = getSelectedDomainMatItem();
		if (mi == null) {
			Ui.warningDialog("Warning", "No material selected in list to set!");
			return false;
		}

		// Without the all flag, mode 0 targets the single domain under the mouse.
		if (rangepane.rangemode == 0 && !all) {
			Manager.getBatch().insertLine(
					new DomainMatState(null, rangepane.on_domain, mi));
		} else {
			if (all) {
				Manager.getBatch().insertLine(
						new DomainMatState(null, null, mi));
			} else {
				Manager.getBatch().insertLine(
						new DomainMatState(rangepane.getRangeData(), null, mi));
			}
		}

		// The range is cleared only when the pane's clear-after-apply option says so.
		if (rangepane.clearAfterApply()) {
			rangepane.clearRange();
		}

		update();
		repaintView();
		return true;
	}

	/**
	 * clearRange
	 */
	public void clearRange() {
		// Only refreshes the display; the range itself is not cleared here.
		update();
		repaintView();
	}

	// drawing methods
	//---------------------------------------------------------------------------
	public void mouseClicked(MouseEvent e) {
		// The range pane gets the event first, and a true result consumes it.
		if (rangepane.mouseClicked2(e)) {
			return;
		}
		super.mouseClicked(e);
	}

	public void mousePressed(MouseEvent e) {

		if (rangepane.mousePressed2(e)) {
			return;
		}
		super.mousePressed(e);
	}

	public void mouseDragged(MouseEvent e) {
		// Right-button drags and drags made while another viewport mouse tool is active are
		// ignored.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			return;
		}

		if (getViewport().getMouseTool() != 0) {
			return;
		}

		if (rangepane.mouseDragged2(e)) {
			return;
		}
		repaintView();
	}

	public boolean mouseReleased2(MouseEvent e) {
		return rangepane.mouseReleased2(e);
	}

	public void mouseExited(MouseEvent e) {
		repaintView();
	}

	public void mouseMoved(MouseEvent e) {
		if (getViewport().getMouseTool() != 0) {
			return;
		}

		if (rangepane.mouseMoved2(e)) {
			return;
		}
		if (rangepane.rangemode == 0) {
			// In mode 0, hovering finds the domain nearest the mouse in model coordinates and
			// hands it to the range pane; applyRange0 later acts on rangepane.on_domain.
			DomainData dd = Manager.getUdecInfo().getDomainNearPoint(
					getVFPane().mouseToReal(e));
			rangepane.mouseMovedSelectDomain(dd);
		}
	}

	public void drawTools(Graphics g) {
		rangepane.drawTools(g);
	}

	// MatCellRenderer
	//---------------------------------------------------------------------------
	class MatCellRenderer extends JPanel implements ListCellRenderer {

		JLabel l = new JLabel();

		// Constructor
		public MatCellRenderer() {
			super(new GridLayout());
			add(l, BorderLayout.CENTER);
		}

		/**
		 * setFont - renderer needs its own copy of font.
		 */
		public void setFont(Font f) {
			// The null check is needed because Swing calls setFont while the JPanel superclass is
			// still being constructed, before l is assigned.
			super.setFont(f);

			// Other renderer components
			if (l != null) {
				l.setFont(f);
			}
		}

		public Component getListCellRendererComponent(
				JList list,
				Object value, // value to display
				int index, // cell index
				boolean iss, // is selected
				boolean chf) // cell has focus?
		{
			// Set the renderer font to be the same as the list font
			setFont(list.getFont());
			// Index -1 is a request to paint outside any row. With no selection the panel is
			// returned unchanged; otherwise it keeps whatever icon and text it last had.
			if (index == -1) {
				int selected = list.getSelectedIndex();
				if (selected == -1) {
					return this;
				}
			} else {
				DomainMatItem mi = (DomainMatItem) dlm.elementAt(index);

				// Set the proper values for all the components
				l.setIcon(Display.FillColorListIcons[(mi.matid - 1) % 12]);
				l.setText("" + mi);
			}

			// Set the selected/default background and text color for
			// each of the components. Needs to be done for each component
			// in a more complex look.
			if (iss) {
				setBackground(list.getSelectionBackground());
				l.setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				l.setForeground(list.getForeground());
			}
			// Return back the complete row
			return this;
		}
	}

	// DomainMatState
	//---------------------------------------------------------------------------
	class DomainMatState {
		RangeData rangedata = null;
		DomainData dd;
		DomainMatItem mi;

		public DomainMatState(DomainMatItem mi) {
			this.mi = mi;
			this.dd = null;
		}

		public DomainMatState(RangeData rd, DomainData dd, DomainMatItem mi) {
			this(mi);
			this.rangedata = rd;
			this.dd = dd;
		}

		public String toString() {
			Debug.myassert(mi != null, "DomainMatTool - null material?");
			StringBuffer sb = new StringBuffer();
			sb.append("change dmat " + mi.matid);
			if (dd != null) {
				sb.append(" range atdomain " + Convert.rvectToString(dd));
			} else {
				if (rangedata != null) {
					sb.append(rangedata.getRangeKeywords());
				}
			}
			return sb.toString();
		}
	}

	//=========================================================================
	class DomainMatRangePane extends UdecRangePane {

		public DomainMatRangePane() {
			super();
		}

		public boolean applyRange() {
			return applyRange0(false);
		}

		public void highlightRange() {
			rangepane.highlightDomainRange();
		}
	}
}
