/*
 * Provides a tool panel for assigning and editing materials of five structural element kinds:
 * liner/beam, cable, rockbolt, reinforcement and support. Whichever radio button is selected
 * decides every branch: the status text, which material list fills the Items list, which database
 * or editor opens, which pick routine handles a click in the view, and which elements are
 * highlighted. init snapshots each material list before any editing, and cancel restores those
 * snapshots. execute gathers the change commands from every material info, pushes them to the
 * bridge one line at a time, and then asks for fresh model data.
 */
package gui.main.tools.struct;

import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.beam.BeamMatDef;
import gui.main.mat.beam.BeamMatInfo;
import gui.main.mat.beam.BeamMatItem;
import gui.main.mat.cable.CableMatDef;
import gui.main.mat.cable.CableMatInfo;
import gui.main.mat.cable.CableMatItem;
import gui.main.mat.rein.ReinMatDef;
import gui.main.mat.rein.ReinMatInfo;
import gui.main.mat.rein.ReinMatItem;
import gui.main.mat.rock.RockMatDef;
import gui.main.mat.rock.RockMatInfo;
import gui.main.mat.rock.RockMatItem;
import gui.main.mat.support.SupportMatDef;
import gui.main.mat.support.SupportMatInfo;
import gui.main.mat.support.SupportMatItem;
import gui.main.tools.UdecInfo;
import gui.main.tools.VFPane;
import gui.main.tools.VFToolPane;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SEPropTool extends VFToolPane implements ActionListener, ListSelectionListener
{
	/**
	 * Captions for the radio buttons and the two action buttons; actionPerformed tells the buttons
	 * apart by source object, not by these strings.
	 */
	public static final String sCable = "Cable";
	public static final String sRockbolt = "Rockbolt";
	public static final String sLiner = "Liner/beam";
	public static final String sRein = "Reinforcement";
	public static final String sSupport = "Support";
	public static final String sDatabase = "Database";
	public static final String sEdit = "Edit";

	/**
	 * Exactly one of these is consulted per dispatch, in a fixed if/else order; rbLiner starts
	 * selected, so the panel first shows beam materials.
	 */
	JRadioButton rbCable, rbRockbolt, rbLiner, rbRein, rbSupport;
	JButton2 bEdit, bDatabase;
	JList list;
	/**
	 * Mirrors the selected kind's matlist.list in the same order, so list index i is assumed to be
	 * matlist.list[i] by editMaterial, mousePressed and the highlight methods.
	 */
	DefaultListModel dlm;
	
	public SEPropTool()
	{	super("SEProp");
		setTitle("Assign structual element properties");
		setHelpFile("seproptool.htm");

		// create properties in case required
		di.drawblocks.setDefault(1);
		di.drawzones.setDefault(0);
		di.fillzones.setDefault(1);
		di.drawliners.setDefault(1);
		di.drawcables.setDefault(1);
		di.drawrockbolts.setDefault(1);
		di.drawreins.setDefault(1);
		di.drawsupports.setDefault(1);

		JPanel2 jp1 = new JPanel2(new GridLayout(5,1));
		jp1.setBorder(BorderFactory.createTitledBorder("Element type"));
		jp1.add(rbLiner = new JRadioButton(sLiner, true));
		rbLiner.addActionListener(this);
		jp1.add(rbCable = new JRadioButton(sCable));
		rbCable.addActionListener(this);
		jp1.add(rbRockbolt = new JRadioButton(sRockbolt));
		rbRockbolt.addActionListener(this);
		jp1.add(rbRein = new JRadioButton(sRein));
		rbRein.addActionListener(this);
		jp1.add(rbSupport = new JRadioButton(sSupport));
		rbSupport.addActionListener(this);
		new ButtonGroup2(rbCable, rbRockbolt, rbLiner, rbRein, rbSupport);

		JPanel2 jp2 = new JPanel2(new BorderLayout());
		jp2.setBorder(BorderFactory.createTitledBorder("Items"));
		jp2.add(list = new JList2(dlm = new DefaultListModel()), "Center");
		list.setVisibleRowCount(10);
		// Single selection keeps getSelectedIndex pointing at one material, which the highlight
		// and edit code index directly.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);

		JPanel2 jp3 = new JPanel2(new BorderLayout());
		jp3.add(jp1, "North");
		jp3.add(jp2, "Center");
		
		JPanel2 jp4 = new JPanel2(new GridLayout(2,1));
		jp4.add(bEdit=new JButton2(sEdit, this, "Edit selected material", 'e'));
		jp4.add(bDatabase=new JButton2(sDatabase, this, "Add/edit materials from predefined database", 'B'));

		setLayout(new BorderLayout());
		add(jp3, "North");
		add(jp4, "South");
	}	
	
	// callback functions
	public void valueChanged(ListSelectionEvent e)
	{	if (e.getValueIsAdjusting())
			return;
		repaintView();
	}
	public void repaintView()
	{	super.repaintView();
	}
	public boolean useBatch()
	{	return false;
	}
	public void resetState()
	{
	}
	/**
	 * Runs only the commands produced since the material lists were saved; any info that is null
	 * is skipped and contributes nothing.
	 */
	public void execute()
	{	StringBuffer buf = new StringBuffer();
		if (Manager.getCableMatInfo() != null)
			buf.append(Manager.getCableMatInfo().getMaterialListChanges());
		if (Manager.getRockboltMatInfo() != null)
			buf.append(Manager.getRockboltMatInfo().getMaterialListChanges());
		if (Manager.getBeamMatInfo() != null)
			buf.append(Manager.getBeamMatInfo().getMaterialListChanges());
		if (Manager.getReinMatInfo() != null)
			buf.append(Manager.getReinMatInfo().getMaterialListChanges());
		if (Manager.getSupportMatInfo() != null)
			buf.append(Manager.getSupportMatInfo().getMaterialListChanges());

		// With no changes, nothing is sent and no model refresh is requested.
		if (buf.length() == 0)
			return;

		// send commands to server
		// split up buffer into lines and send each line
		String sbuf = buf.toString();
		// The loop always ends through the break once no newline is left. For "a\n\nb" it pushes
		// "a", skips the empty line because end is 0, and leaves "b" for the check after the loop.
		while (sbuf != null)
		{	int end = sbuf.indexOf("\n");
			if (end == -1)
				break;
			if (end > 0)
				Manager.getBridgeInfo().commandPush(sbuf.substring(0,end));
			sbuf = sbuf.substring(end+1);
		}
		// Catches a final command that has no trailing newline.
		if (sbuf.length() > 0)
			Manager.getBridgeInfo().commandPush(sbuf);

		// update model
		Manager.getBridgeInfo().requestModelData();
	}
	
	public void updateEnabled()
	{	
	}

	/**
	 * Status prompts match the pick behaviour in mousePressed. For reinforcement the click target
	 * is a node, because pickReinMat tests node points.
	 */
	public void showStatusMode()
	{	if (rbCable.isSelected())
			Manager.setStatus("Select cable material from list to edit, or click on cable element.");
		else if (rbRockbolt.isSelected())
			Manager.setStatus("Select rockbolt material from list to edit, or click on rockbolt element.");
		else if (rbLiner.isSelected())
			Manager.setStatus("Select liner material from list to edit, or click on liner element.");
		else if (rbRein.isSelected())
			Manager.setStatus("Select reinforcement material from list to edit, or click on node.");
		else if (rbSupport.isSelected())
			Manager.setStatus("Select support material from list to edit, or click on element.");
	}

	/**
	 * Rebuilds dlm from scratch for the selected kind. Selecting index 0 fires valueChanged, which
	 * repaints the highlights. Only the rockbolt branch allows a null list; the other branches
	 * expect both the info object and its list to exist.
	 */
	public void updateMatList()
	{	if (rbCable.isSelected())
		{	dlm.clear();
			for (int i = 0;i < Manager.getCableMatInfo().matlist.list.length;i++)
				dlm.addElement(Manager.getCableMatInfo().matlist.list[i]);
			if (Manager.getCableMatInfo().matlist.list.length > 0)
				list.setSelectedIndex(0);
		}
		else if (rbRockbolt.isSelected())
		{	dlm.clear();
			if (Manager.getRockboltMatInfo().matlist.list != null)
			{	for (int i = 0;i < Manager.getRockboltMatInfo().matlist.list.length;i++)
					dlm.addElement(Manager.getRockboltMatInfo().matlist.list[i]);
				if (Manager.getRockboltMatInfo().matlist.list.length > 0)
					list.setSelectedIndex(0);
			}
		}
		else if (rbLiner.isSelected())
		{	dlm.clear();
			for (int i = 0;i < Manager.getBeamMatInfo().matlist.list.length;i++)
				dlm.addElement(Manager.getBeamMatInfo().matlist.list[i]);
			if (Manager.getBeamMatInfo().matlist.list.length > 0)
				list.setSelectedIndex(0);
		}
		else if (rbRein.isSelected())
		{	dlm.clear();
			for (int i = 0;i < Manager.getReinMatInfo().matlist.list.length;i++)
				dlm.addElement(Manager.getReinMatInfo().matlist.list[i]);
			if (Manager.getReinMatInfo().matlist.list.length > 0)
				list.setSelectedIndex(0);
		}
		else if (rbSupport.isSelected())
		{	dlm.clear();
			for (int i = 0;i < Manager.getSupportMatInfo().matlist.list.length;i++)
				dlm.addElement(Manager.getSupportMatInfo().matlist.list[i]);
			if (Manager.getSupportMatInfo().matlist.list.length > 0)
				list.setSelectedIndex(0);
		}
	}


	/**
	 * Loads the kind's model list into its info, then opens the database dialog. A false result
	 * means nothing changed, so the list and frame are left alone. Otherwise the list is rebuilt,
	 * which also moves the selection back to the first item.
	 */
	public void showDatabase()
	{	if (rbCable.isSelected())
		{	CableMatInfo matinfo = Manager.getCableMatInfo();
			matinfo.setModels(CableMatDef.cableModelList, true);
			if (!matinfo.showDatabase())
				return;
		}
		else if (rbRockbolt.isSelected())
		{	RockMatInfo matinfo = Manager.getRockboltMatInfo();
			matinfo.setModels(RockMatDef.rockModelList, true);
			if (!matinfo.showDatabase())
				return;
		}
		else if (rbLiner.isSelected())
		{	BeamMatInfo matinfo = Manager.getBeamMatInfo();
			matinfo.setModels(BeamMatDef.beamModelList, true);
			if (!matinfo.showDatabase())
				return;
		}
		else if (rbRein.isSelected())
		{	ReinMatInfo matinfo = Manager.getReinMatInfo();
			matinfo.setModels(ReinMatDef.reinModelList, true);
			if (!matinfo.showDatabase())
				return;
		}
		else if (rbSupport.isSelected())
		{	SupportMatInfo matinfo = Manager.getSupportMatInfo();
			matinfo.setModels(SupportMatDef.supportmodellist, true);
			if (!matinfo.showDatabase())
				return;
		}

		updateMatList();
		Manager.getMainFrame().validate();
		Manager.getMainFrame().repaint();
	}

	/**
	 * Edits the material at the selected list index. The second bound check guards against dlm
	 * holding more rows than the current matlist. Each branch casts to the kind's item class, and
	 * the frame is redrawn only when editItem reports a change.
	 */
	public void editMaterial()
	{	int index = list.getSelectedIndex();
		if (index < 0)
		{	Ui.warningDialog("Warning", "No material selected in list to edit.");
			return;
		}
		
		if (rbCable.isSelected())
		{	CableMatInfo matinfo = Manager.getCableMatInfo();
			if (index >= matinfo.matlist.list.length)
			{	Ui.warningDialog("Warning", "No material selected in list to edit.");
				return;
			}
			CableMatItem item = (CableMatItem)matinfo.matlist.list[index];
			item.toString();
			if (!matinfo.editItem(item))
				return;
		}
		else if (rbRockbolt.isSelected())
		{	RockMatInfo matinfo = Manager.getRockboltMatInfo();
			if (index >= matinfo.matlist.list.length)
			{	Ui.warningDialog("Warning", "No material selected in list to edit.");
				return;
			}
			RockMatItem item = (RockMatItem)matinfo.matlist.list[index];
			item.toString();
			if (!matinfo.editItem(item))
				return;
		}
		else if (rbLiner.isSelected())
		{	BeamMatInfo matinfo = Manager.getBeamMatInfo();
			if (index >= matinfo.matlist.list.length)
			{	Ui.warningDialog("Warning", "No material selected in list to edit.");
				return;
			}
			BeamMatItem item = (BeamMatItem)matinfo.matlist.list[index];
			item.toString();
			if (!matinfo.editItem(item))
				return;
		}
		else if (rbRein.isSelected())
		{	ReinMatInfo matinfo = Manager.getReinMatInfo();
			if (index >= matinfo.matlist.list.length)
			{	Ui.warningDialog("Warning", "No material selected in list to edit.");
				return;
			}
			ReinMatItem item = (ReinMatItem)matinfo.matlist.list[index];
			item.toString();
			if (!matinfo.editItem(item))
				return;
		}
		else if (rbSupport.isSelected())
		{	SupportMatInfo matinfo = Manager.getSupportMatInfo();
			if (index >= matinfo.matlist.list.length)
			{	Ui.warningDialog("Warning", "No material selected in list to edit.");
				return;
			}
			SupportMatItem item = (SupportMatItem)matinfo.matlist.list[index];
			item.toString();
			if (!matinfo.editItem(item))
				return;
		}

		Manager.getMainFrame().validate();
		Manager.getMainFrame().repaint();
	}

	/**
	 * A radio button change refreshes the status text, the list contents and the view, in that
	 * order, so the new list selection is already in place when highlights redraw.
	 */
	public void actionPerformed(ActionEvent e)
	{	if (e.getSource() instanceof JRadioButton)
		{	showStatusMode();
			updateMatList();
			updateEnabled();
			repaintView();
		}
		else
		if (e.getSource() == bEdit)
			editMaterial();
		else
		if (e.getSource() == bDatabase)
			showDatabase();	
	}

	/**
	 * If super.init fails, nothing is snapshotted and the tool does not start. The saves must come
	 * before any edit, because cancel restores from them.
	 */
	public boolean init()
	{	if (!super.init())
			return false;
		
		getVFPane().init();
		if (Manager.getCableMatInfo() != null)
			Manager.getCableMatInfo().saveMaterialList();
		if (Manager.getRockboltMatInfo() != null)
			Manager.getRockboltMatInfo().saveMaterialList();
		if (Manager.getBeamMatInfo() != null)
			Manager.getBeamMatInfo().saveMaterialList();
		if (Manager.getReinMatInfo() != null)
			Manager.getReinMatInfo().saveMaterialList();
		if (Manager.getSupportMatInfo() != null)
			Manager.getSupportMatInfo().saveMaterialList();
		showStatusMode();
		updateMatList();
		updateEnabled();
		return true;
	}

	/**
	 * Restores the snapshots taken in init, discarding database and editor changes made since
	 * then; infos that are null are skipped.
	 */
	public void cancel()
	{	resetState();
		if (Manager.getCableMatInfo() != null)
			Manager.getCableMatInfo().restoreMaterialList();
		if (Manager.getRockboltMatInfo() != null)
			Manager.getRockboltMatInfo().restoreMaterialList();
		if (Manager.getBeamMatInfo() != null)
			Manager.getBeamMatInfo().restoreMaterialList();
		if (Manager.getReinMatInfo() != null)
			Manager.getReinMatInfo().restoreMaterialList();
		if (Manager.getSupportMatInfo() != null)
			Manager.getSupportMatInfo().restoreMaterialList();
	}	

	// callback functions
	public void mousePressed(MouseEvent e)
	{	RVect p = getVFPane().mouseToReal(e);

		// Each pick routine returns a material id, with 0 meaning no hit. The matching list row is
		// selected and the editor opened. Only the rockbolt branch warns when the id is not in the
		// list, and its successful path returns early, skipping super.mousePressed.
		if (rbCable.isSelected())
		{	int i, index;
			index = pickCableMat(p);
			// An id of 0 is treated as no hit, so a material whose id is 0 cannot be chosen by
			// clicking.
			if (index > 0)
			{	CableMatInfo matinfo = Manager.getCableMatInfo();
				// Iterates dlm.size() but reads matlist.list, relying on the two holding the same
				// items in the same order.
				for (i = 0;i < dlm.size();i++)
				{	if ( ((CableMatItem)matinfo.matlist.list[i]).matid == index)
					{	list.setSelectedIndex(i);
						repaintView();
						editMaterial();
						break;
					}
				}
			}
		}
		else if (rbRockbolt.isSelected())
		{	int i, index;
			index = pickRockboltMat(p);
			if (index > 0)
			{	RockMatInfo matinfo = Manager.getRockboltMatInfo();
				for (i = 0;i < dlm.size();i++)
				{	if ( ((RockMatItem)matinfo.matlist.list[i]).matid == index)
					{	list.setSelectedIndex(i);
						repaintView();
						editMaterial();
						return;
					}
				}
				Ui.warningDialog("Rockbolt material", "Property "+index+" not found in list.");
			}
		}
		else if (rbLiner.isSelected())
		{	int i, index;
			index = pickLinerMat(p);
			if (index > 0)
			{	BeamMatInfo matinfo = Manager.getBeamMatInfo();
				for (i = 0;i < dlm.size();i++)
				{	if ( ((BeamMatItem)matinfo.matlist.list[i]).matid == index)
					{	list.setSelectedIndex(i);
						repaintView();
						editMaterial();
						break;
					}
				}
			}
		}
		else if (rbRein.isSelected())
		{	int i, index;
			index = pickReinMat(p);
			if (index > 0)
			{	ReinMatInfo matinfo = Manager.getReinMatInfo();
				for (i = 0;i < dlm.size();i++)
				{	if ( ((ReinMatItem)matinfo.matlist.list[i]).matid == index)
					{	list.setSelectedIndex(i);
						repaintView();
						editMaterial();
						break;
					}
				}
			}
		}
		else if (rbSupport.isSelected())
		{	int i, index;
			index = pickSupportMat(p);
			if (index > 0)
			{	SupportMatInfo matinfo = Manager.getSupportMatInfo();
				for (i = 0;i < dlm.size();i++)
				{	if ( ((SupportMatItem)matinfo.matlist.list[i]).matid == index)
					{	list.setSelectedIndex(i);
						repaintView();
						editMaterial();
						break;
					}
				}
			}
		}

		super.mousePressed(e);
	}
	/**
	 * Returning false reports that this tool does not handle the release itself.
	 */
	public boolean mouseReleased2(MouseEvent e)
	{	return false;
	}	
	public void mouseExited(MouseEvent e)
	{	repaintView();
	}
	public void mouseMoved(MouseEvent e)
	{	if (getViewport().getMouseTool() != 0)
			return;
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
			return;
	}

	/**
	 * Draws every rockbolt; those whose mat equals the selected material's matid get width 4 and
	 * the rest width 1.
	 */
	public void highlightRockbolts()
	{	int index = list.getSelectedIndex();
		if (index < 0)
			return;
		
		int matid = Manager.getRockboltMatInfo().matlist.list[index].matid;
		UdecInfo udec = Manager.getUdecInfo();
		if (udec.rockbolts == null || udec.rockbolts.length == 0)
			return;

		for (int i = 0;i < udec.rockbolts.length;i++)
			if (udec.rockbolts[i] != null)
				udec.rockbolts[i].draw(getViewport(), VFPane.ciRockbolts.getColor(),
					udec.rockbolts[i].mat == matid ? 4 : 1);
	}

	/**
	 * Same width scheme as rockbolts. After that, every node in RElement.node is circled in the
	 * cable colour, size 6 when its mat matches and 1 otherwise.
	 */
	public void highlightCables()
	{	int index = list.getSelectedIndex();
		if (index < 0)
			return;
		
		int matid = Manager.getCableMatInfo().matlist.list[index].matid;
		UdecInfo udec = Manager.getUdecInfo();
		if (udec.cables == null || udec.cables.length == 0)
			return;

		for (int i = 0;i < udec.cables.length;i++)
			if (udec.cables[i] != null)
				udec.cables[i].draw(getViewport(), VFPane.ciCables.getColor(),
					udec.cables[i].mat == matid ? 4 : 1);

		getViewport().setColor(VFPane.ciCables.getColor());
		for (int i = 0;i < RElement.node.length;i++)
			if (RElement.node[i] != null)
				RElement.node[i].drawCircle(getVFPane(), RElement.node[i].mat == matid ? 6 : 1);
	}

	public void highlightLiners()
	{	int index = list.getSelectedIndex();
		if (index < 0)
			return;

		int matid = Manager.getBeamMatInfo().matlist.list[index].matid;
		UdecInfo udec = Manager.getUdecInfo();
		if (udec.liners == null || udec.liners.length == 0)
			return;
		for (int i = 0;i < udec.liners.length;i++)
			if (udec.liners[i] != null)
				udec.liners[i].draw(getViewport(), VFPane.ciLiners.getColor(),
					udec.liners[i].mat == matid ? 4 : 1);
	}

	/**
	 * ReinData.node and ReinData.mat are read as parallel arrays: mat[i] is the material of
	 * node[i].
	 */
	public void highlightReins()
	{	int index = list.getSelectedIndex();
		if (index < 0)
			return;

		int matid = Manager.getReinMatInfo().matlist.list[index].matid;
		Manager.getUdecInfo();
		if (ReinData.node == null || ReinData.node.length == 0)
			return;
		// One colour is set for all circles, and matching nodes are drawn at size 6 against 1 for
		// the rest.
		getViewport().setColor(VFPane.ciReins.getColor());
		for (int i = 0;i < ReinData.node.length;i++)
			if (ReinData.node[i] != null)
				getViewport().drawCircle(ReinData.node[i], ReinData.mat[i] == matid ? 6 : 1);
	}

	/**
	 * Supports are matched on propid rather than mat, the same field pickSupportMat returns.
	 */
	public void highlightSupport()
	{	int index = list.getSelectedIndex();
		if (index < 0)
			return;
		
		UdecInfo udec = Manager.getUdecInfo();
		int matid = Manager.getSupportMatInfo().matlist.list[index].matid;
		for (int i = 0;i < udec.supports.length;i++)
			if (udec.supports[i] != null)
				udec.supports[i].draw(getViewPane(), udec.supports[i].propid == matid ? 4 : 1);
	}

	/**
	 * The tolerance converts the marker box size from screen units into model units, so the hit
	 * distance stays constant on screen at any zoom. The first rockbolt found is returned.
	 */
	public int pickRockboltMat(RVect pt)
	{	UdecInfo udec = Manager.getUdecInfo();
		if (udec.rockbolts == null || udec.rockbolts.length == 0)
			return 0;
		float tol = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
		RVect s = new RVect();
		for (int i = 0;i < udec.rockbolts.length;i++)
			if (udec.rockbolts[i] != null)
			{	int n1 = ((RElement)udec.rockbolts[i]).n1;
				int n2 = ((RElement)udec.rockbolts[i]).n2;
				// Hit test on the parameters set from the segment between the two end nodes and
				// the click. s.x must lie strictly inside 0..1, so clicks on the ends are
				// excluded, and |s.y| must be under tol.
				s.getSegmentParameters(RElement.node[n1], RElement.node[n2], pt);
				if (s.x > 0 && s.x < 1 && Math.abs(s.y) < tol)
					return udec.rockbolts[i].mat;
			}
		return 0;
	}

	/**
	 * Node hits are checked before segment hits, so a click near an element end returns that
	 * node's mat. The node pass scans every entry of RElement.node, not only nodes belonging to
	 * cables.
	 */
	public int pickCableMat(RVect pt)
	{	UdecInfo udec = Manager.getUdecInfo();
		if (udec.cables == null || udec.cables.length == 0)
			return 0;
		
		float tol = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());

		// check element nodes
		for (int i = 0;i < RElement.node.length;i++)
			if (RElement.node[i] != null)
			{	RVect p = (RVect)RElement.node[i];
				// This is a square box test, not a circle. With tol 0.5, a node at (1,1) and a
				// click at (1.3,0.8), max(0.3,0.2) is 0.3, which is under 0.5, so the node is hit.
				if (Math.max(Math.abs(p.x-pt.x), Math.abs(p.y-pt.y)) < tol)
					return RElement.node[i].mat;
			}

		RVect s = new RVect();
		for (int i = 0;i < udec.cables.length;i++)
			if (udec.cables[i] != null)
			{	int n1 = ((RElement)udec.cables[i]).n1;
				int n2 = ((RElement)udec.cables[i]).n2;
				s.getSegmentParameters(RElement.node[n1], RElement.node[n2], pt);
				if (s.x > 0 && s.x < 1 && Math.abs(s.y) < tol)
					return udec.cables[i].mat;
			}
		return 0;
	}

	/**
	 * Uses the same segment test as pickRockboltMat, applied to udec.liners.
	 */
	public int pickLinerMat(RVect pt)
	{	UdecInfo udec = Manager.getUdecInfo();
		if (udec.liners == null || udec.liners.length == 0)
			return 0;
		float tol = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
		RVect s = new RVect();
		for (int i = 0;i < udec.liners.length;i++)
			if (udec.liners[i] != null)
			{	int n1 = ((RElement)udec.liners[i]).n1;
				int n2 = ((RElement)udec.liners[i]).n2;
				s.getSegmentParameters(RElement.node[n1], RElement.node[n2], pt);
				if (s.x > 0 && s.x < 1 && Math.abs(s.y) < tol)
					return udec.liners[i].mat;
			}
		return 0;
	}

	/**
	 * Compares the Euclidean distance to each reinforcement node and returns the material of the
	 * first node within tol. A null node array gives 0.
	 */
	public int pickReinMat(RVect pt)
	{	float tol = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
		if (ReinData.node == null)
			return 0;
		for (int i = 0;i < ReinData.node.length;i++)
			if (ReinData.node[i] != null && ReinData.node[i].dist(pt) < tol)
				return ReinData.mat[i];
		return 0;
	}
	
	/**
	 * The search is delegated to findSupport, and propid is returned so it matches the support
	 * highlight comparison.
	 */
	public int pickSupportMat(RVect pt)
	{	float tol = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
		UdecInfo udec = Manager.getUdecInfo();
		RSuppElem elem = udec.findSupport(pt, tol);
		if (elem != null)
			return elem.propid;
		return 0;
	}

	/**
	 * Every element kind is drawn at base width first, with reinforcement at 2 and the rest at 1.
	 * The selected kind's highlight is then drawn over the top.
	 */
	public void drawTools(Graphics g)
	{
		getVFPane().drawCables(1);
		getVFPane().drawReins(2);
		getVFPane().drawLiners(1);
		getVFPane().drawRockbolts(1);
		getVFPane().drawSupports(1);

		if (rbCable.isSelected())
			highlightCables();
		else if (rbRockbolt.isSelected())
			highlightRockbolts();
		else if (rbLiner.isSelected())
			highlightLiners();
		else if (rbRein.isSelected())
			highlightReins();
		else if (rbSupport.isSelected())
			highlightSupport();
	}
}
