/*
 * A Swing tool panel for building a list of joint materials and queuing assignments of them to
 * block contacts, then emitting the matching commands. The buttons route through actionPerformed
 * to edit operations on the JointMatInfo held by Manager. Set all and the range pane's applyRange
 * insert JMatState records into the batch, and addToModel applies one such record to the contact
 * data in UdecInfo. init snapshots the material list and model, cancel restores the list, and
 * execute runs the batch, commits list changes and pushes a new-contact default command. Mouse
 * events go to the range pane first.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.plot.Display;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatListObject;
import gui.main.mat.joint.JointMatDef;
import gui.main.mat.joint.JointMatInfo;
import gui.main.mat.joint.JointMatItem;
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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/** Joint material tool panel
 */

public class JointMatTool extends VFToolPane 
	implements MouseListener, MouseMotionListener, ActionListener
{

	public static final String sSetAll = "Set all";
	public static final String sSetAllTip = "Set selected joint material to all joints";
	/**
	 * Mnemonic key for the Set all button, passed with its label and tooltip to JButton2 in the
	 * constructor.
	 */
	public static final char cSetAll = 'T';

	/**
	 * Returns the JointMatRangePane built in the constructor, typed as its base class.
	 */
	public UdecRangePane getRangePane() { return rangepane; }

	public static final String sAddMat = "Create";
	public static final String sEditMat = "Edit";
	public static final String sCloneMat = "Clone";
	public static final String sDeleteMat = "Delete";
	public static final String sDatabase = "Database";

	JButton2 bAddMat, bEditMat, bDeleteMat, bCloneMat;
	JButton2 bDatabase;
	JButton2 bApplyRange, bClearRange;
	JButton2 bSetAll;
	JButton2 bSetAngles;
	/**
	 * Item 0 is a no-assignment entry, and item i+1 holds the same object as dlm entry i; execute,
	 * setAll and drawContacts rely on that offset of one.
	 */
	JComboBox cbDefault;
	JCheckBox cbFilterAngle;
	InputBox iAng, iDAng;
	JCheckBox cbFilterID;
	InputBox iID;
	/**
	 * Holds the entries of Manager's joint material list; updateMatList rebuilds it, and the cell
	 * renderer and default combo read from it.
	 */
	DefaultListModel dlm;
	JList2 list;
	JScrollPane splist;
	JointMatRangePane rangepane;

	public JointMatTool()
	{
		super("Joint Materials");
		setTitle("Apply Joint Materials");
		setHelpFile("jointmattool.htm");

		// update drawing
		di.drawblocks.setDefault(1);
		di.fillcontact.setDefault(1);
		di.fillblockmat.setDefault(0);
		di.fillzones.setDefault(0);

		rangepane=new JointMatRangePane();

		// list of material items
		JPanel2 p7=new JPanel2(new GridLayout(1,4));
		p7.add(bAddMat=new JButton2(sAddMat,this,"Create new material",'C'));
			bAddMat.setMargin(1);
		p7.add(bEditMat=new JButton2(sEditMat,this,"Edit selected material",'E'));
			bEditMat.setMargin(1);
		p7.add(bCloneMat=new JButton2(sCloneMat,this,"Clone selected material",'O'));
			bCloneMat.setMargin(1);
		p7.add(bDeleteMat=new JButton2(sDeleteMat,this,"Delete selected material",'D'));
			bDeleteMat.setMargin(1);
		JPanel2 p1=new JPanel2(new GridLayout(5,1));
		p1.setBorder(BorderFactory.createTitledBorder("Operations"));
		p1.add(rangepane.createClearCheckbox());
		p1.add(rangepane.createClearButton());
		p1.add(rangepane.createEditButton());
		p1.add(rangepane.createSetButton());
		p1.add(bSetAll=new JButton2(sSetAll,this,sSetAllTip,cSetAll));
		// add material list
		splist=new JScrollPane(list=new JList2(dlm=new DefaultListModel()));
		splist.setBorder(BorderFactory.createEtchedBorder());
		list.setFixedCellWidth(25);
		list.setCellRenderer(new JMatCellRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			JPanel2 p8=new JPanel2(new BorderLayout());
				p8.add(p7,"Center");
				p8.add(bDatabase=new JButton2(sDatabase,
					this, "Add joint materials from predefined database",
					'B'), "South");
			JPanel2 p12=new JPanel2(new BorderLayout());
				p12.setBorder(BorderFactory.createTitledBorder("Joint material list"));
				p12.add(splist,"Center");
				p12.add(p8,"South");

			JPanel2 pdef=new JPanel2(new BorderLayout());
			pdef.setBorder(BorderFactory.createTitledBorder("New contact default"));
			// The combo is empty here and filled by updateDefaultList; choosing an entry only
			// repaints the view (see actionPerformed).
			pdef.add(cbDefault=new JComboBox(),"South");
			cbDefault.addActionListener(this);

			JPanel2 psetjmi=new JPanel2(new BorderLayout());
			p12.add(pdef,"North");
			psetjmi.add(p12,"Center");
			psetjmi.add(p1,"South");
		// end add material list group


		FocusListener flist1=new FocusListener()
		{	public void focusGained(FocusEvent e) {}
			// Leaving any of the three input boxes reparses all of them, so ang, dang and
			// contactid hold the last committed text rather than what is currently being typed.
			public void focusLost(FocusEvent e) { updateFromInput(); }
		};
				JPanel2 p9a=new JPanel2(new BorderLayout());
							p9a.add(cbFilterAngle=new JCheckBox("Filter by joint angle"),"North");
							p9a.add(iAng=new InputBox("Angle (deg)",2,1,5,true),"Center");
								iAng.addFocusListener(flist1);
							p9a.add(iDAng=new InputBox("+/-",2,1,5,true),"East");
								iDAng.addFocusListener(flist1);
								// The default angle window is 0 degrees plus or minus 1.
								iAng.tf.setText("0");
								iDAng.tf.setText("1");
							// Toggling either filter checkbox runs updateEnabled, which enables
							// the matching input boxes and, through JointMatRangePane, the apply
							// button.
							ActionListener alst=new ActionListener()
								{ public void actionPerformed(ActionEvent e) { updateEnabled(); } };
							cbFilterAngle.addActionListener(alst);
							JPanel2 pid=new JPanel2(new BorderLayout());
								pid.add(cbFilterID=new JCheckBox("Filter by contact id"),"West");
								pid.add(iID=new InputBox("ID",2,1,5,true),"Center");
									iID.addFocusListener(flist1);
									cbFilterID.addActionListener(alst);
						JPanel2 pf=new JPanel2(new BorderLayout());
							pf.setBorder(BorderFactory.createTitledBorder("Range"));
							pf.add(rangepane,"North");
							pf.add(p9a,"Center");
							pf.add(pid,"South");

		// final layout
		setLayout(new BorderLayout());
		add(pf,"North");
		add(psetjmi,"Center");

		// Parsing here makes ang=0 and dang=1 before any focus event; the field initialisers alone
		// would leave dang at 0.
		updateFromInput();
		updateEnabled();
		update();
	}

/**
 * Filter values parsed by updateFromInput; setAll and applyRange copy them into each JMatState
 * they create.
 */
float ang=0,dang=0;
int contactid=0;
	public void updateFromInput()
	{ ang=Convert.getFloat(iAng.tf.getText());
	  dang=Convert.getFloat(iDAng.tf.getText());
	  contactid=Convert.getInt(iID.tf.getText());
	}

	// reset everything that could be dependant on the model we are viewing
	public void resetState()
	{
		rangepane.resetHighlight();
		rangepane.clearRange();
	}

	public void computeRange(RVect cpa, RVect cpb)
	{ rangepane.computeRange(cpa,cpb); }

	/**
	 * Returns false without touching state if the base init fails. Range state is reset and the
	 * model types are refreshed before the material list is snapshotted for cancel, and the list
	 * and combo are filled only after that.
	 */
	public boolean init()
	{
		if(!super.init()) return false;
		getVFPane().init();

		resetState();
		// update buttons
		rangepane.updateEnabled();

		// update list of materials (may cause update of buttons)
		updateModelList();
		update();
		// we're going to edit this list, so remember original state
		Manager.getJointMatInfo().saveMaterialList();
// saveMaterialList runs again after this call, so the last snapshot is taken with the class names
// remembered.
Manager.getJointMatInfo().matlist.rememberClassNames();
		Manager.getJointMatInfo().saveMaterialList();

		Manager.getUdecInfo().saveModel();	// save/restore udecinfo structures
		Manager.getBatch().remake();	// rebuild batch lines

		// Fills the material list and default combo from the list that was just saved.
		updateMatList();
		return true;
	}

	/**
	 * Puts back the contact data saved by saveModel in init and redraws the main frame.
	 */
	public void restoreModel()
	{
		Manager.getUdecInfo().restoreModel();
		Manager.getMainFrame().repaint();
	}

	/**
	 * Applies one queued JMatState to the in-memory contacts and ignores any other object.
	 * Branches are tried in order: a range, with or without the angle filter, goes to
	 * assignJointGroupRange; a point picks the nearest contact; an angle filter alone scans all
	 * contacts; otherwise every contact gets the material.
	 */
	public void addToModel(Object obj)
	{
		if(!(obj instanceof JMatState)) return;
		JMatState jstate=(JMatState)obj;
		if(jstate.rangedata!=null)
			Manager.getUdecInfo().assignJointGroupRange(jstate.jointangle,jstate.ang0,jstate.dang,jstate.rangedata,jstate.mi);
		else if(jstate.pos!=null) {
			ContactData cd = Manager.getUdecInfo().getContactNearPoint(jstate.pos);
			if(cd!=null) {
				cd.jmi=jstate.mi;
				// also assign the matching contact on the other side
				float dn = (cd.pc.abs()+1.0F)*0.000001F;
				cd = Manager.getUdecInfo().getContactNearContact(cd,dn);
				if(cd!=null) cd.jmi=jstate.mi;
			}

		} else if(jstate.jointangle) {
			UdecInfo udecInfo=Manager.getUdecInfo();
			for(int j=0; j < udecInfo.getContactCount(); ++j) {
				// Angles are compared modulo 180. A contact at 170 against ang0 10 gives 160,
				// which folds to 20, so it matches when dang is above 20; the test is strict.
				float dang=Math.abs(udecInfo.contacts[j].angle-jstate.ang0);
				if(dang>90) dang=180-dang;
				if(dang<jstate.dang) {
					udecInfo.contacts[j].jmi=jstate.mi;
				}
			}
		} else {
			UdecInfo udecInfo=Manager.getUdecInfo();
			for(int j=0; j < udecInfo.getContactCount(); ++j) {
				udecInfo.contacts[j].jmi=jstate.mi; 
			}
		}
		repaintView();
	}
	/**
	 * Skips the rebuild only when the combo has exactly one more item than dlm and the compared
	 * items match by reference. On a rebuild, the previously selected material stays selected if
	 * it is still in dlm; otherwise the None entry is selected.
	 */
	public void updateDefaultList()
	{
		boolean bsame=cbDefault.getItemCount()==(dlm.size()+1);
if(bsame)
	for(int i=0; i < dlm.size(); ++i)
		if(dlm.elementAt(i)!=cbDefault.getItemAt(i))
		{ bsame=false; break; }
if(!bsame)
{
		// preserve selected item
		Object old=cbDefault.getSelectedItem();
		// Removing all items drops the selection, so the old selection is captured first.
		cbDefault.removeAllItems();
		cbDefault.addItem("<None/No change>");
		cbDefault.setSelectedIndex(0);	// default (no assignment)
		for(int i=0; i < dlm.size(); ++i)
		{	Object o=dlm.elementAt(i);
			cbDefault.addItem(o);
			if(old==o) cbDefault.setSelectedIndex(i+1);	// 1 since we have entry 0
		}
}
	}

	/**
	 * Commits in this order: run the queued batch, apply material list edits, clear the batch,
	 * then request model data again. After that, if a default material is chosen, it pushes a 'set
	 * jcondf' command built from that material's properties.
	 */
	public void execute()
	{
		Manager.getBatch().execute0();
		Manager.getJointMatInfo().executeMaterialListChanges();
		Manager.getBatch().deleteAll();

		Manager.getBridge().requestModelData();	// re-read model

		// Combo index 0 is the None entry, which gives i = -1, and no default command is pushed.
		int i=cbDefault.getSelectedIndex()-1;
		if(i>=0)
		{ JointMatItem jmi = (JointMatItem)dlm.elementAt(i);

			//generate script here
			int j,k,idx;
			boolean jmdf_only, b0;
			String key;

			int linef=0;
			// jmdf_only takes the config fluid flag; when it is false, properties whose names
			// appear in JointMatDef.sFluidKeys are left out of the command.
			jmdf_only=Manager.getConfigInfo().fluid;

			Manager.getBridgeInfo().commandPush("; new contact default");
			StringBuffer sb1=new StringBuffer();
			sb1.append("set jcondf joint model "+jmi.mdef.sModel);

			// Properties are written in the model definition's order. A definition with no
			// matching value in pi is skipped, so only values the item carries appear.
			for(j=0; j < jmi.mdef.pd.length; j++)
			{
				// find the property value matching this definition
				idx=-1;
				for(k=0; k < jmi.pi.length; k++)
					if(jmi.pi[k].sName.equals(jmi.mdef.pd[j].sName))
				{
					idx=k;
					break;
				}

				if(idx<0) continue;

				key=jmi.mdef.pd[j].sName;

				// skip fluid properties when fluid flow is off
				if(!jmdf_only)
				{ b0=false;
				  for(k=0; k < JointMatDef.sFluidKeys.length; ++k)
				if(key.equals(JointMatDef.sFluidKeys[k]))
				{ b0=true; break; }
					if(b0) continue;
				}

				float fval = jmi.pi[idx].fVal;
				// Whole values below 10000 in magnitude print as integers, so 5.0 gives 'name=5',
				// while 12000.0 or 2.5 go through Convert.floatToString.
				if(((int)fval==fval) && Math.abs(fval) < 10000)
				{
					sb1.append(" "+jmi.mdef.pd[j].sName+"="+((int)fval));
				}
				else
				{
					sb1.append(" "+jmi.mdef.pd[j].sName+"="+Convert.floatToString(fval));
				}
			}
			Manager.getBridgeInfo().commandPush(""+sb1);

		}
	}

	/**
	 * Reverts only the material list to the snapshot taken in init; contact data is restored by
	 * restoreModel, not here.
	 */
	public void cancel()
	{
		// discard all changes
		Manager.getJointMatInfo().restoreMaterialList();
	}

	/**
	 * updateMatList(Object) already calls updateDefaultList on every path, so the call here
	 * repeats it.
	 */
	public void updateMatList()
	{
		updateMatList(null);
		updateDefaultList();
	}

	// obj is an item we want to ensure is still selected if present
	public void updateMatList(Object obj)
	{
		String sel=null;
		if(list.getSelectedValue()!=null)
			sel=list.getSelectedValue().toString();

		// Removing all elements also clears the JList selection, which is why sel is read
		// beforehand.
		dlm.removeAllElements();
		JointMatInfo jmi=Manager.getJointMatInfo();
			MatListObject jml=jmi.matlist;
		// A missing or empty list leaves the model empty and returns after the default combo is
		// refreshed.
		if(jml==null || jml.list==null) { updateDefaultList(); return; }
		if(jml.list.length==0) { updateDefaultList(); return; }
		jml.mapGroupIndices();
		for(int i=0; i < jml.list.length; ++i) {
			dlm.addElement(jml.list[i]);
			// reselect the previously selected item
			if(sel != null && sel.equals(jml.list[i].toString()))
				list.setSelectedIndex(i);
		}
		// nothing selected and items? select first item in list
		if(list.getSelectedIndex()<0 && jml.list.length>0)
			list.setSelectedIndex(0);
		jml.mapGroupIndices();
updateDefaultList();
	}

	public void update()
	{
		updateEnabled();
		repaintView();
	}

	/**
	 * The range pane is updated first; the angle inputs follow the angle checkbox and the ID input
	 * follows the ID checkbox.
	 */
	public void updateEnabled()
	{
		rangepane.updateEnabled();

		boolean bset=cbFilterAngle.isSelected();
		iAng.setEnabled(bset);
		iDAng.setEnabled(bset);
		iID.setEnabled(cbFilterID.isSelected());
	}
	/**
	 * Any radio-button source triggers a full update, and cbDefault only repaints so drawContacts
	 * sees the new default. Each button dispatches to its handler and then repaints.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() instanceof JRadioButton) update();
		else if(e.getSource()==cbDefault) repaintView();
		else
		{
			Object src=e.getSource();
			if(src==bSetAll) setAll();
			else if(src==bAddMat) addMaterial();
			else if(src==bEditMat) editMaterial();
			else if(src==bCloneMat) cloneMaterial();
			else if(src==bDeleteMat) deleteMaterial();
			else if(src==bDatabase) showDatabase();
			repaintView();
		}
	}

	/**
	 * Refreshes the allowed joint models before opening the database, and rebuilds the list only
	 * when showDatabase returns true.
	 */
	public void showDatabase()
	{
		hideHighlight();
		updateModelList();
		if(Manager.getJointMatInfo().showDatabase())
		{	// refresh list
			updateMatList();
			Manager.getMainFrame().validate();
			Manager.getMainFrame().repaint();
		}
	}

	/**
	 * The new item is added only if the edit dialog returns true. It is appended, so selecting the
	 * last index selects it.
	 */
	public void addMaterial()
	{
		hideHighlight();
		JointMatInfo jmi=Manager.getJointMatInfo();
		updateModelList();
		jmi.setup(jmi.matlist);
		JointMatItem newjmi=(JointMatItem)jmi.newItem();
		jmi.assignMat(newjmi);
		// edit new item - if approved then add to list
		if(jmi.editItem(newjmi))
		{
			jmi.addItem(newjmi);
			jmi.read(jmi.matlist);	// refresh table
			// update list, select new item, update default list
			updateMatList(null);
			list.setSelectedIndex(dlm.size()-1);
			updateDefaultList();
			Manager.getMainFrame().validate();
			Manager.getMainFrame().repaint();
		}
	}
	/**
	 * usebb takes precedence over admodel; with neither set, the simple model list is offered.
	 */
	public void updateModelList()
	{
		JointMatInfo jmi=Manager.getJointMatInfo();

		if(Manager.getConfigInfo().usebb.getBoolean())
			jmi.setModels(JointMatDef.jointModelFullBBList,true);
		else
			if(Manager.getConfigInfo().admodel.getBoolean())
				jmi.setModels(JointMatDef.jointModelFullList,true);
			else
				jmi.setModels(JointMatDef.jointModelSimpleList,true);
	}
	/**
	 * The selected index is checked against both dlm and matlist.list before the array is indexed,
	 * and a warning is shown on failure.
	 */
	public void editMaterial()
	{
		hideHighlight();
		int i=list.getSelectedIndex();
		if(dlm.size()==0 || i<0)
		{	Ui.warningDialog("Warning","No joint material selected in list to edit.");
			return;
		}

		JointMatInfo jmi=Manager.getJointMatInfo();
		if(i>=jmi.matlist.list.length)
		{	Ui.warningDialog("Warning","No joint material selected in list to edit.");
			return;
		}

		JointMatItem jmi2=(JointMatItem)jmi.matlist.list[i];
		jmi2.toString();
		updateModelList();
		if(jmi.editItem(jmi2))
		{
			Manager.getMainFrame().validate();
			Manager.getMainFrame().repaint();
			updateMatList(jmi2);	// rebuild list and ensure edited item selected
		}
	}

	/**
	 * The copy gets the next unused matid and a name from Convert.getNameCopy. It is then appended
	 * and reselected through updateMatList.
	 */
	public void cloneMaterial()
	{
		hideHighlight();
		int i=list.getSelectedIndex();
		if(i<0)
		{	Ui.warningDialog("Warning","No material selected in list to clone.");
			return;
		}
		JointMatInfo jmi=Manager.getJointMatInfo();
		JointMatItem newmi, mi=(JointMatItem)jmi.matlist.list[i];
		jmi.setup(jmi.matlist);
		newmi=(JointMatItem)mi.clone();
		newmi.matid=Manager.getJointMatInfo().matlist.findNextUnusedMatID();
		newmi.setName(Convert.getNameCopy(mi.getName()));
		jmi.addItem(newmi);
		jmi.read(jmi.matlist);
		updateMatList(newmi);	// update list and set new item as selected
		Manager.getMainFrame().validate();
		Manager.getMainFrame().repaint();
	}

	public void deleteMaterial()
	{
		hideHighlight();
		int idx=list.getSelectedIndex();
		if(idx<0)
		{	Ui.warningDialog("Warning","No material selected in list to delete.");
			return;
		}
		JointMatInfo jmi=Manager.getJointMatInfo();
		JointMatItem mi=(JointMatItem)jmi.matlist.list[idx];
		jmi.setup(jmi.matlist);
		jmi.deleteItem(idx);
		jmi.read(jmi.matlist);
		updateMatList(null);
		// Selection moves to the same index or to the new last item: deleting index 3 of 4 selects
		// index 2, and an empty list leaves nothing selected.
		list.setSelectedIndex(Math.min(idx,dlm.size()-1));	// ensure selection
		Manager.getMainFrame().validate();
		Manager.getMainFrame().repaint();
	}

	/**
	 * Returns null for an empty list or when nothing is selected; otherwise returns the selected
	 * element cast to JointMatItem.
	 */
	public JointMatItem getSelectedJointMatItem()
	{
		if(dlm.size()==0) return null;
		if(list.getSelectedIndex()<0) return null;
		return (JointMatItem)list.getSelectedValue();
	}

	// set the selected material to all contacts, optionally filtered by joint angle and contact id
	public void setAll()
	{
		JointMatItem jmi=getSelectedJointMatItem();
		if(jmi==null)
		{	Ui.warningDialog("Warning","No joint material selected in list to set!");
			return;
		}
		// Also makes this material the new-contact default by selecting its combo entry, offset by
		// one for the None entry.
		cbDefault.setSelectedIndex(list.getSelectedIndex()+1);

		JMatState state;
		// With the angle filter on, ang0 is folded into 0..180; without it, ang0 is -1 and
		// jointangle is false, so toString emits no angle clause.
		if(cbFilterAngle.isSelected())
			Manager.getBatch().insertLine(state = new JMatState(ang,dang,jmi));
		else
			Manager.getBatch().insertLine(state = new JMatState(jmi));
		// An id above 0 adds a 'joint id' clause in toString; a contact id of 0 or less adds
		// nothing.
		if(cbFilterID.isSelected())
			{ state.id=contactid; }
		update();
		repaintView();
	}

	/**
	 * The range pane gets first refusal, and the base handler runs only if it returns false.
	 */
	public void mouseClicked(MouseEvent e)
	{
		if(rangepane.mouseClicked2(e)) return;
		super.mouseClicked(e);
	}

	public void mousePressed(MouseEvent e)
	{
		if(rangepane.mousePressed2(e)) return;
		super.mousePressed(e);
	}

	public void mouseDragged(MouseEvent e)
	{
		// Right-button drags are ignored, as are drags while any viewport mouse tool is active.
		if((e.getModifiers()&InputEvent.BUTTON3_MASK)!=0) return;
		if(getViewport().getMouseTool()!=0) return;

		if(rangepane.mouseDragged2(e)) return;
	}

	public boolean mouseReleased2(MouseEvent e)
	{
		if(rangepane.mouseReleased2(e)) return true;
		return false;
	}

	public void mouseExited(MouseEvent e)
	{
		repaintView();
	}

	public void mouseMoved(MouseEvent e)
	{
		if(getViewport().getMouseTool()!=0) return;

		if(rangepane.mouseMoved2(e)) return;

		// contact selection mode: highlight the contact under the mouse
		if(rangepane.rangemode==0)
		{
			RVect cur=getVFPane().mouseToReal(e);
			ContactData cd = Manager.getUdecInfo().getContactNearPoint(cur);
			if(cd==null)
				rangepane.mouseMovedSelectContact(null);
			else
				rangepane.mouseMovedSelectContact(cd);
		}
	}

	public void drawContacts()
	{
		UdecInfo udecInfo=Manager.getUdecInfo();
		if(udecInfo.getContactCount()==0) return;

		getVFPane().pLegend.addText("Block contact normals", VFPane.ciContacts.getColor());
		VFPane.ciContacts.getColor();	// contact color (not used for drawing)

		int i=cbDefault.getSelectedIndex()-1;
		if(i>=0)
		{	// default material color (not used for drawing)
			// matid indexes a table of 12 colours: matid 1 gives entry 0, and matid 13 wraps back
			// to entry 0.
			Display.LineColorList[((((JointMatItem)cbDefault.getSelectedItem()).matid-1)%12)].getColor();
		}
		for(i=0; i < udecInfo.getContactCount(); ++i)
		{
			if(udecInfo.contacts[i] != null) udecInfo.contacts[i].draw(getViewport(),null);
		}

	}

	public void drawTools(Graphics g)
	{ rangepane.drawTools(g); }

	//******************************
	class JMatState {
		/**
		 * One queued assignment: material mi plus how contacts are chosen, by rangedata, a single
		 * point pos, the angle window ang0±dang, or none of these for all contacts.
		 */
		JointMatItem mi;
		RangeData rangedata;
		RVect pos;
		boolean jointangle;
		float ang0,dang;
		int id;

		/**
		 * Whole-model form: no range, no point and no angle filter.
		 */
		public JMatState(JointMatItem _mi) 
		{ rangedata = null; pos = null; mi = _mi; ang0 = -1; id = -1; }
		public JMatState(float _ang0, float _dang, JointMatItem _mi) 
		{ this(_ang0,_dang,null,_mi); }
		public JMatState(RangeData _rangedata, JointMatItem _mi) 
		{ rangedata = _rangedata; pos = null; mi = _mi; ang0 = -1; jointangle = false; }
		/**
		 * Folds ang0 into 0..180 (-30 becomes 150, 200 becomes 20) and stores the absolute value
		 * of dang; an ang0 of exactly 180 is kept.
		 */
		public JMatState(float _ang0, float _dang, RangeData _rangedata, JointMatItem _mi) 
		{ rangedata = _rangedata; pos = null; mi = _mi; 
		  while(_ang0<0) _ang0 += 180; 
		  while(_ang0>180) _ang0 -= 180; 
		  ang0 = _ang0; dang = Math.abs(_dang); jointangle = true; }
		public JMatState(RVect _pos, JointMatItem _mi) 
		{ mi = _mi; ang0 = -1; jointangle = false; pos = _pos; }
	
		/**
		 * Builds the command text: the group clause, then either an annulus around pos with radii
		 * 0 and 1e-3 or the range keywords, then the joint and angle clauses. For example, ang0
		 * 30, dang 5 and id 4 with no range give "block contact group 'name' range joint 4 angle
		 * 25.0,35.0".
		 */
		public String toString() {
			Debug.myassert(mi!=null,"JointMatTool - null material?");
			StringBuffer sb = new StringBuffer();
			// block contact group 'name' *rangekeywords*
			sb.append("block contact group '"+mi.getGroupName()+"'");
			// block contact group 'name' range ann x,y 0 1e-3
			if(pos != null) sb.append(" range ann "+pos.x+","+pos.y+" 0 1e-3");
			else if(rangedata != null) { 
				sb.append(rangedata.getRangeKeywords());
			}
			// ... range [joint id] [angle ang0-dang,ang0+dang]
			if(jointangle || id>0) {
				// indexOf looks for 'range' anywhere in the text so far, including inside the
				// group name, and adds the keyword only when it is absent.
				if(sb.indexOf("range")<0) sb.append(" range");
				if(id>0) sb.append(" joint "+id);
				if(jointangle) sb.append(
					" angle "+(ang0-dang)+","+(ang0+dang));
			}
			return sb.toString();
		}
	}

	/**
	 * A single panel is reused for every cell; its icon comes from a 12-entry colour table at
	 * (index+1)%12.
	 */
	class JMatCellRenderer extends JPanel implements ListCellRenderer
	{
		JLabel label=new JLabel();

		public JMatCellRenderer()
		{	super(new GridLayout());
			add(label,"Center");
		}

		public void setFont(Font f)
		{	super.setFont(f);
			if(label!=null) label.setFont(f);
		}

		public Component getListCellRendererComponent(JList list,
			Object value, int index, boolean isSelected, boolean hasFocus)
		{
			setFont(list.getFont());
			int idx=index;
			// For index -1, the selected index is looked up only to decide on an early return; the
			// label keeps its previous text and icon.
			if(index==-1)
			{	idx=list.getSelectedIndex();
				if(idx==-1) return this;
			}
			else
			{	label.setIcon(Display.FillColorListIcons[(index+1)%12]);
				JointMatItem jmi=(JointMatItem)dlm.elementAt(index);
				label.setText(""+jmi);
			}
        		if(isSelected) {
            		  setBackground(list.getSelectionBackground());
            		  label.setForeground(list.getSelectionForeground());
        		} else {
            		  setBackground(list.getBackground());
            		  label.setForeground(list.getForeground());
        		}
			return this;
		}
	}

	/**
	 * Extends the shared range pane so that applying queues JMatState lines, and the apply button
	 * also enables when a filter is ticked.
	 */
	class JointMatRangePane extends UdecRangePane
	{
		public JointMatRangePane() { super(false); }

		public void updateEnabled()
		{
			super.updateEnabled();
			// Apply stays enabled when either filter checkbox is ticked, even if the base class
			// disabled it.
			bApplyRange2.setEnabled(bApplyRange2.isEnabled() || cbFilterAngle.isSelected() ||
				cbFilterID.isSelected());
		}
	
		/**
		 * Returns false when no material is selected. In mode 0 it queues a point assignment at
		 * the picked contact's pc, or returns false if none is picked. Otherwise it queues the
		 * range with optional angle and ID filters, then clears the range when clearAfterApply is
		 * set.
		 */
		public boolean applyRange()
		{
			// save action to batch
			JointMatItem jmi=getSelectedJointMatItem();
			if(jmi==null) return false;
			if(rangemode==0)
				if(on_contact==null) return false;
				else Manager.getBatch().insertLine(new JMatState(on_contact.pc,jmi));
			else
			{
				JMatState state;
				if(cbFilterAngle.isSelected())
					Manager.getBatch().insertLine(state = new JMatState(ang,dang,rangepane.getRangeData(),jmi));
				else
					Manager.getBatch().insertLine(state = new JMatState(rangepane.getRangeData(),jmi));
				if(cbFilterID.isSelected())
					{ state.id=contactid; }
				if(rangepane.clearAfterApply()) rangepane.clearRange();
			}
			return true;
		}

		public void highlightRange()
		{ rangepane.highlightJointRange(); }
	}
}
