/*
 * Provides a tool pane for queuing output-history requests and history export commands, then
 * sending them as commands. Radio buttons pick a data type; the pick switches a CardLayout to the
 * matching keyword list and sets which model parts are drawn. getList and getKeyword read the
 * chosen keyword. A view click, or the Add button, wraps that keyword with a position into a
 * HistState inserted into the shared batch list. Mouse moves XOR-highlight the item under the
 * cursor, tracked in the old* fields. execute numbers each queued HistState past the highest
 * existing history id and pushes the text built by HistState.toString.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.plot.LinePlotEdit;
import gui.kernel.plot.LinePlotEditDialog;
import gui.kernel.plot.LinePlotItem;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**  HistTool: manage output histories and history table. 
HistState options:
 * reset to delete all previous history list
 * nstep to change history interval
 * cmd
*/
public class HistTool extends VFToolPane implements
MouseListener,MouseMotionListener,ActionListener,
ListSelectionListener
{
	/**
	 * Keyword used for the gridpoint temperature entry, which updateTree adds only when thermal
	 * mode is on.
	 */
	public static final String sTemperature="temperature";
	
	public static final String sStep="Define Step",sReset="Reset All",sFile="to File",
	sTable="to Table";
	public static final char cAdd='A',cStep='S',cReset='R',cFile='V',cTable='T';
	public static final String sSet="Add";
	public static final char cSet='A';

	/**
	 * One radio button per data type, all in one ButtonGroup2, so getList can test them in turn to
	 * find the active keyword list.
	 */
	JRadioButton rbInfo, rbBlock, rbContact, rbDomain, rbZone, rbGp, rbFF;
	DefaultListModel dlmInfo, dlmBlock, dlmGp, dlmZone, dlmContact, dlmDomain, dlmFF;
	/**
	 * Each list wraps the model of the same suffix, except listFISH, which has no model; it serves
	 * only as an identity marker that getKeyword stores in hList and HistState.toString compares
	 * against.
	 */
	JList listInfo,listBlock,listGp,listZone,listContact,listDomain,listFF,listFISH;
	JCheckBox cbAddLabel;
	JButton bSet;
	JButton2 bStep,bReset,bFile,bTable;
	/**
	 * Dialogs for the two export paths; each is run by saveHistory, which reads its mode to choose
	 * file or table output.
	 */
	BoxDialog fbd;
	public LinePlotEditDialog lpedFile,lpedTable;
	JPanel pList;
	CardLayout clo;
	/**
	 * The old* fields hold the item currently XOR-drawn as a highlight, so the next highlight call
	 * can erase it by drawing it again.
	 */
	BlockData oldblock=null;
	ContactData oldcontact=null;
	/**
	 * Last cursor position in real coordinates while in gridpoint mode, shown in the status text
	 * by highlightGp.
	 */
	RVect oldpos = null;
	RVect oldgp=null;
	/**
	 * Model extents filled in init; mousePressed uses the midpoint of their x values to split
	 * free-field clicks into left and right sides.
	 */
	RVect minRange, maxRange;
	ZoneData oldzone=null;
	RVect olddomain=null;
	/**
	 * List that the last keyword came from, given to each new HistState so that toString can pick
	 * the command family.
	 */
	JList hList=null;

	public HistTool()
	{
		super("History");
		setTitle("Apply Output History conditions");
		setHelpFile("histtool.htm");
		// Sets initial drawing defaults for this tool: blocks, zones, zone fill and stored
		// histories are shown.
		di.drawblocks.setDefault(1);
		di.drawzones.setDefault(1);
		di.fillzones.setDefault(1);
		di.drawhistory.setDefault(1);
		// The modes MODE_FILE and MODE_TABLE given here are the values saveHistory tests to choose
		// file or table output.
		lpedFile = new LinePlotEditDialog("Save history to a file",true,LinePlotEdit.MODE_FILE);
		lpedTable = new LinePlotEditDialog("Copy history into a table",true,LinePlotEdit.MODE_TABLE);
		// Table export takes a single history item, so the item list is limited to one selection,
		// unlike file export.
		lpedTable.lineplotedit.lItems.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		/* create list of history types */
		JPanel2 p1=new JPanel2(new GridLayout(4,2));
		p1.setBorder(BorderFactory.createTitledBorder("Data Type"));

		p1.add(rbInfo=new JRadioButton("General"));
		rbInfo.addActionListener(this);
		p1.add(rbBlock=new JRadioButton("Block"));
		rbBlock.addActionListener(this);
		p1.add(rbContact=new JRadioButton("Contact"));
		rbContact.addActionListener(this);
		p1.add(rbDomain=new JRadioButton("Domain"));
		rbDomain.addActionListener(this);
		p1.add(rbZone=new JRadioButton("Zone"));
		rbZone.addActionListener(this);
		p1.add(rbGp=new JRadioButton("Gridpoint"));
		rbGp.addActionListener(this);
		p1.add(rbFF=new JRadioButton("Freefield"));
		rbFF.addActionListener(this);
		// Grouping makes the buttons mutually exclusive; with rbInfo selected at start, getList
		// finds the General list until the user changes type.
		ButtonGroup2 bg=new ButtonGroup2(rbInfo, rbBlock, rbContact, rbDomain, rbZone, rbGp, rbFF);
		rbInfo.setSelected(true);
		/* options panel */
		JPanel2 pOptions=new JPanel2();
		pOptions.setBorder(BorderFactory.createTitledBorder("Optional"));
		pOptions.add(cbAddLabel=new JCheckBox("Include label input?",false));
		/* listboxes */
		JScrollPane scrollInfo;

		scrollInfo = new JScrollPane(listInfo=new JList2(dlmInfo=new DefaultListModel()));

		listInfo.setFixedCellWidth(25);
		listInfo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listInfo.addListSelectionListener(this);
		scrollInfo.setBorder(BorderFactory.createTitledBorder("General"));
		JScrollPane scrollBlock;

		scrollBlock = new JScrollPane(listBlock=new JList2(dlmBlock=new DefaultListModel()));
		listBlock.setFixedCellWidth(25);
		listBlock.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listBlock.addListSelectionListener(this);
		scrollBlock.setBorder(BorderFactory.createTitledBorder("Blocks"));

		JScrollPane scrollGp;
		scrollGp = new JScrollPane(listGp=new JList2(dlmGp=new DefaultListModel()));
		listGp.setFixedCellWidth(25);
		listGp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listGp.addListSelectionListener(this);
		scrollGp.setBorder(BorderFactory.createTitledBorder("Gridpoints"));

		JScrollPane scrollZone;
		scrollZone = new JScrollPane(listZone=new JList2(dlmZone=new DefaultListModel()));
		listZone.setFixedCellWidth(25);
		listZone.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listZone.addListSelectionListener(this);
		scrollZone.setBorder(BorderFactory.createTitledBorder("Zones"));
		// Zone keywords are fixed and filled here once, while updateTree rebuilds every other list
		// from the current model flags.
		dlmZone.addElement(new ContentString("stress-xx","xx-stress at zone"));
		dlmZone.addElement(new ContentString("stress-xy","xy-stress at zone"));
		dlmZone.addElement(new ContentString("stress-yy","yy-stress at zone"));
		dlmZone.addElement(new ContentString("stress-zz","zz-stress at zone"));
		dlmZone.addElement(new ContentString("strain-xx","xx-strain at zone"));
		dlmZone.addElement(new ContentString("strain-xy","xy-strain at zone"));
		dlmZone.addElement(new ContentString("strain-yy","yy-strain at zone"));
		dlmZone.addElement(new ContentString("strain-rate-xx","xx-strain rate at zone"));
		dlmZone.addElement(new ContentString("strain-rate-xy","xy-strain rate at zone"));
		dlmZone.addElement(new ContentString("strain-rate-yy","yy-strain rate at zone"));
		listZone.setSelectedIndex(0);

		JScrollPane scrollContact;
		scrollContact = new JScrollPane(listContact=new JList2(dlmContact=new DefaultListModel()));
		listContact.setFixedCellWidth(25);
		listContact.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listContact.addListSelectionListener(this);
		scrollContact.setBorder(BorderFactory.createTitledBorder("Contacts"));

		JScrollPane scrollDomain;
		scrollDomain = new JScrollPane(listDomain=new JList2(dlmDomain=new DefaultListModel()));
		listDomain.setFixedCellWidth(25);
		listDomain.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listDomain.addListSelectionListener(this);
		scrollDomain.setBorder(BorderFactory.createTitledBorder("Domains"));

		JScrollPane scrollFF;
		scrollFF=new JScrollPane(listFF=new JList2(dlmFF=new DefaultListModel()));
		listFF.setFixedCellWidth(25);
		listFF.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listFF.addListSelectionListener(this);
		scrollFF.setBorder(BorderFactory.createTitledBorder("Free Field"));

		// Card names here must match the names passed to clo.show in actionPerformed, or switching
		// type shows nothing new.
		pList=new JPanel2(clo=new CardLayout());
		pList.add("info",scrollInfo);
		pList.add("block",scrollBlock);
		pList.add("gp",scrollGp);
		pList.add("zone",scrollZone);
		pList.add("contact",scrollContact);
		pList.add("domain",scrollDomain);
		pList.add("freefield",scrollFF);

		/* history conversion panel */
		JPanel2 pConvert=new JPanel2(new GridLayout(3,1));
		pConvert.setBorder(BorderFactory.createTitledBorder("Conversions"));
		pConvert.add(bReset=new JButton2(sReset,this,"Clear all histories from model",cReset));
		pConvert.add(bTable=new JButton2(sTable,this,"Create a table with history data",cTable));
		pConvert.add(bFile=new JButton2(sFile,this,"Write history data to a file",cFile));
		/* panel 1, tool buttons */
		JPanel2 panTools1=new JPanel2(new BorderLayout());
		panTools1.add(bSet=new JButton2(sSet,this,"Add selected informational history item",cSet)
		,BorderLayout.NORTH);
		panTools1.add(bStep=new JButton2(sStep,this,"Define the cycling step for saving history values",cStep)
		,BorderLayout.CENTER);
		panTools1.add(pConvert,BorderLayout.SOUTH);

		/* history selector panel */
		JPanel2 pDataSets=new JPanel2(new BorderLayout());
		pDataSets.add(p1,BorderLayout.NORTH);
		pDataSets.add(pOptions,BorderLayout.CENTER);
		/* main panel */
		setLayout(new BorderLayout());
		add(pDataSets,BorderLayout.NORTH);
		add(pList,BorderLayout.CENTER);
		add(panTools1, BorderLayout.SOUTH);
		// updateTree must run after all list models exist, since it clears and refills each of
		// them.
		updateEnabled();
		updateTree();
	}
	/**
	 * Rebuilds both item lists of an export dialog by walking the model's history linked list,
	 * showing each node's n plus one. For example, a node with n=0 and label "disp" becomes item 1
	 * and the text "1 [disp]".
	 */
	public void updatehistorylist(LinePlotEditDialog dlg)
	{
		dlg.lineplotedit.dlmItems.removeAllElements();
		dlg.lineplotedit.dlmItems2.removeAllElements();
		HistNode b=Manager.getUdecInfo().histlist;
		for(;b!=null; b=b.next)
		{
			int bn=b.n+1;
			dlg.lineplotedit.dlmItems.addElement(
				new LinePlotItem(bn,"",b.label,false,false,false));
			dlg.lineplotedit.dlmItems2.addElement(""+bn+" ["+b.label+"]");
		}
	}
	public void updateTree()
	{
		dlmInfo.removeAllElements();
		dlmInfo.addElement(new ContentString("damp","auto damping parameter"));
		dlmInfo.addElement(new ContentString("energy-sum","energy components"));
		dlmInfo.addElement(new ContentString("solve-local-ratio","local mechanical force ratio in model"));
		dlmInfo.addElement(new ContentString("solve-ratio","maximum mechanical force ratio in model"));
		dlmInfo.addElement(new ContentString("unbalanced-maximum","maximum unbalanced gridpoint force in model"));
		dlmInfo.addElement(new ContentString("velocity-maximum","maximum gridpoint velocity in model"));
		dlmInfo.addElement(new ContentString("apply-x","applied x-force history function"));
		dlmInfo.addElement(new ContentString("apply-y","applied y-force history function"));
		dlmInfo.addElement(new ContentString("unbalanced-volume","maximum unbalanced fluid volume"));
		dlmInfo.addElement(new ContentString("time-total","real time for fluid-flow analysis"));
		// With thermal or creep on, "time-total" appears more than once with different
		// descriptions; the keyword sent is the same in each case.
		if(Manager.getUdecInfo().bThermal)
			dlmInfo.addElement(new ContentString("time-total","real time for thermal analysis"));
		if(Manager.getUdecInfo().bCreep)
			dlmInfo.addElement(new ContentString("time-total","creep time"));
		dlmInfo.addElement(new ContentString("<FISH>","Fish variable"));
		/* block */
		dlmBlock.removeAllElements();
		if(Manager.getUdecInfo().bAnyRigid){
			dlmBlock.addElement(new ContentString("force-moment","Block centroid moment for rigid block"));
			dlmBlock.addElement(new ContentString("force-x","block x-direction centroid force for rigid block"));
			dlmBlock.addElement(new ContentString("force-y","block y-direction centroid force for rigid block"));
		}
		else{
			dlmBlock.addElement(new ContentString("<none>","(Only for rigid block)"));
		}
		/* contact */
		dlmContact.removeAllElements();
		dlmContact.addElement(new ContentString("disp-normal","Nmal displacement at contact"));
		dlmContact.addElement(new ContentString("vel-normal","Normal velocity at contact"));
		dlmContact.addElement(new ContentString("stress-normal","Normal stress at contact"));
		dlmContact.addElement(new ContentString("disp-shear","Shear displacement at contact"));
		dlmContact.addElement(new ContentString("vel-shear","Shear velocity at contact"));
		dlmContact.addElement(new ContentString("stress-shear","Shear stress at contact"));
		dlmContact.addElement(new ContentString("stress-ratio","Ratio of shear stress to shear strength at contact"));
		dlmContact.addElement(new ContentString("flow-rate","fluid flow rate"));
		if(Manager.getUdecInfo().bTwoPhaseFlow){
			dlmContact.addElement(new ContentString("nonwetting-flow","nonwetting fluid flow rate"));
			dlmContact.addElement(new ContentString("saturation","saturation"));
		}
		/* domain */
		dlmDomain.removeAllElements();
		dlmDomain.addElement(new ContentString("pore-pressure","fluid pressure"));
		if(Manager.getUdecInfo().bTwoPhaseFlow){
			dlmDomain.addElement(new ContentString("nonwetting-pressure","nonwetting fluid pressure"));
		}
		/* gp */
		dlmGp.removeAllElements();
		dlmGp.addElement(new ContentString("disp-x","x displacement at gp"));
		dlmGp.addElement(new ContentString("vel-x","x velocity at gp"));
		dlmGp.addElement(new ContentString("accel-x","x acceleration at gp"));
		dlmGp.addElement(new ContentString("disp-y","y displacement at gp"));
		dlmGp.addElement(new ContentString("vel-y","y velocity at gp"));
		dlmGp.addElement(new ContentString("accel-y","y acceleration at gp"));
		if(Manager.getUdecInfo().bThermal){
			dlmGp.addElement(new ContentString(sTemperature,"Thermal temperature"));
		}
		/* free field */
		dlmFF.removeAllElements();
		if(Manager.getConfigInfo().usedynamic.getBoolean())
		{
			dlmFF.addElement(new ContentString("disp-x","Free-field x-displacement at gp"));
			dlmFF.addElement(new ContentString("vel-x","Free-field x-velocity at gp"));
			dlmFF.addElement(new ContentString("accel-x","Free-field x-acceleration at gp"));
			dlmFF.addElement(new ContentString("disp-y","Free-field y-displacement at gp"));
			dlmFF.addElement(new ContentString("vel-y","Free-field y-velocity at gp"));
			dlmFF.addElement(new ContentString("accel-y","Free-field y-acceleration at gp"));
		}
		else{
			dlmFF.addElement(new ContentString("<none>","(Only for dynamic analysis)"));
		}
	}
	public void resetState()
	{
	}
	/**
	 * Prepares the tool each time it opens: clears highlight records without drawing, refreshes
	 * both export dialogs from the current history list, and recomputes the model range. Returns
	 * false when base initialisation fails, skipping the rest.
	 */
	public boolean init()
	{
		if(!super.init())
			return false;
		getVFPane().init();
		resetState();
		/* update history controlled box list */
		updatehistorylist(lpedFile);
		updatehistorylist(lpedTable);
		// Forgets stale highlights so the first mouse move does not XOR-erase something no longer
		// drawn.
		resetHighlight();
		// Starts min far above and max far below normal coordinates before computeRange fills them
		// with the model's extents.
		minRange = new RVect( 1.0E19f, 1.0E19f);
		maxRange = new RVect(-1.0E19f,-1.0E19f);
		Manager.getUdecInfo().computeRange(minRange, maxRange);
		return true;
	}
	public void restoreModel()
	{
	}
	/**
	 * Accepts only HistState objects and then just repaints, so queued histories show up through
	 * drawTools.
	 */
	public void addToModel(Object l)
	{
		if((l instanceof HistState)==false) return;
		HistState h=(HistState)l;
		repaintView();
	}
	/* list selection listener interface */
	public void valueChanged(ListSelectionEvent e)
	{
		// Waits until the selection settles, so the status line updates once per change rather
		// than during a drag.
		if(e.getValueIsAdjusting()) return;
		updateStatusSelection();
	}
	/**
	 * Shows the selected keyword and its description; entries that are not ContentString are shown
	 * by their plain text.
	 */
	public void updateStatusSelection()
	{
		JList l=getList();
		if(l==null) return;
		Object s=l.getSelectedValue();
		if(!(s instanceof ContentString)) {
			Manager.setStatus("Select: "+s);
			return;
		}
		ContentString k=(ContentString)s;
		Manager.setStatus("Select: "+k.name+":"+k.content);
	}
	public void updateEnabled()
	{
	}
	/**
	 * Builds a "hist export" command from the dialog and queues it. Canceling, an empty name, or a
	 * table number of zero or less queues nothing. For example, choosing two items, no versus item
	 * and table name "4" yields "hist export", the two item tokens, the switches, then "table 4".
	 */
	public void saveHistory(LinePlotEditDialog lped)
	{
		lped.runDialog();
		if(lped.resultOkay()==false) return;
		String fn=lped.lineplotedit.iName.tf.getText();
		if(fn.equals("")) return;
		StringBuffer sb=new StringBuffer("hist export");
		int[] a=lped.lineplotedit.lItems.getSelectedIndices();
		for(int i=0;i<a.length;++i)
		{
			String sa=Convert.getCommandToken(""+lped.lineplotedit.dlmItems.getElementAt(a[i]));
			sb.append(" "+sa);
		}
		// The versus clause is added only when the dialog gives one; a null result means histories
		// are exported against the default axis.
		String sv=lped.lineplotedit.getVersus();
		if(sv!=null) sb.append(" vs "+sv);
		sb.append(" "+lped.lineplotedit.getSwitches2());
		// In MODE_TABLE the name field must hold a positive integer table number, else nothing is
		// queued. In MODE_FILE the name is appended as the file name.
		if(lped.lineplotedit.mode==LinePlotEdit.MODE_TABLE)
		{
			int t=Convert.getInt(fn);
			if(t<=0) return;
			sb.append(" table "+t);
		}
		else if(lped.lineplotedit.mode==LinePlotEdit.MODE_FILE) sb.append(" "+fn);
		Manager.getBatch().insertLine(new HistState(sb.toString()));
	}
	/**
	 * Returns null when the checkbox is off; otherwise it asks for a label, which execute later
	 * sends as a separate naming command if non-null.
	 */
	public String getInputLabel()
	{
		if(!cbAddLabel.isSelected()) return null;
		return Ui.editStringDialog("History label","Label","" ,40,null);
	}
	/**
	 * Dispatches button presses and type changes. Buttons queue HistState entries in the batch;
	 * radio buttons swap the visible keyword list and the drawn model parts.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// Stores the active list first, because the Add branch passes hList into HistState and
		// getKeyword may replace it with listFISH.
		hList=getList();
		Object b=ae.getSource();
		if(b instanceof JButton)
		{
			if(b==bSet)
			{
				String keyword=getKeyword();
				// Null means no keyword is selected and gets a warning; an empty string means the
				// FISH name dialog was canceled and returns silently.
				if(keyword==null)
				{
					Ui.messageDialog("Warning","Please select keyword first");
					repaintView();
					return;
				}
				if(keyword.length()==0) return;
				// Every type except General needs a location, so a point dialog supplies it;
				// canceling that dialog adds nothing.
				if(!rbInfo.isSelected())
				{
					RVect pos=new RVect(0.0f,0.0f);
					if(!Ui.editRVectDialog("Point",pos,null)) return;
					Manager.getBatch().insertLine(new HistState(keyword,getInputLabel(),pos,hList));
				}
				else Manager.getBatch().insertLine(new HistState(keyword,getInputLabel(),null,hList));
			}
			else if(b==bFile)
			{
				// Clears the name field so an earlier file name or table number is not reused by
				// accident.
				lpedFile.lineplotedit.iName.tf.setText("");
				saveHistory(lpedFile);
			}
			else if(b==bTable)
			{
				lpedTable.lineplotedit.iName.tf.setText("");
				saveHistory(lpedTable);
			}
			/* reset */
			else if(b==bReset)
			{
				// A HistState with only reset set prints as "history delete" in toString.
				HistState o=new HistState();
				o.reset = true;
				Manager.getBatch().insertLine(o);
			}
			else if(b==bStep)
			{
				// Offers the current interval as the default and queues a change only for a
				// positive value that differs from it; for example, current 10 and input 10 queues
				// nothing.
				int def=acom.nplhcy;
				int stepsize=Ui.editIntDialog("Input:","Enter history step size",def,-1,"histstep.htm");
				if((stepsize>0)&&(def!=stepsize))
				{
					HistState o=new HistState();
					o.nstep=stepsize;
					Manager.getBatch().insertLine(o);
				}
			}
		}
		/* history selector panel */
		else if(ae.getSource() instanceof JRadioButton)
		{
			/* turn on only what is needed */
			di.drawzones.set(0);
			di.drawcontacts.set(0);
			di.drawdomains.set(0);
			if(rbZone.isSelected()) {
				clo.show(pList,"zone");
				di.drawzones.set(1);
				Manager.setStatus("Select a keyword and click zone to apply history.");
			}
			else if(rbInfo.isSelected()) {
				clo.show(pList,"info");
				Manager.setStatus("Select a keyword to apply history.");
			}
			else if(rbGp.isSelected()) {
				clo.show(pList,"gp");
				Manager.setStatus("Select a keyword and click gridpoint to apply history.");
				di.drawzones.set(1);
			}
			else if(rbContact.isSelected()) {
				clo.show(pList,"contact");
				di.drawcontacts.set(1);
				Manager.setStatus("Select a keyword and click contact to apply history.");
			}
			else if(rbBlock.isSelected())
			{
				clo.show(pList,"block");
				Manager.setStatus("Select a keyword and click block to apply history.");
			}
			else if(rbDomain.isSelected()) {
				clo.show(pList,"domain");
				di.drawdomains.set(1);
				Manager.setStatus("Select a keyword and click domain to apply history.");
			}
			else if(rbFF.isSelected()) {
				clo.show(pList,"freefield");
				Manager.setStatus("Select a keyword and click on left or right sides to apply history.");
			}
			updateEnabled();
			repaintView();
		}
	}
	/**
	 * Returns the name of the selected keyword, null when no list or item is selected, or "" when
	 * a FISH name is requested and left empty. For the FISH entry it also points hList at
	 * listFISH, so that the resulting HistState prints as a fish history.
	 */
	public String getKeyword()
	{
		hList=getList();
		if(hList==null) return null;
		Object s=hList.getSelectedValue();
		if(s==null) return null;
		ContentString cs=(ContentString)s;
		String it=cs.name;
		if(it.equals("<FISH>"))
		{
			hList=listFISH;
			it=Ui.editStringDialog("History on fish function","Function name",-1,-1,"",20,null);
			if(it==null||it.length()==0) return "";
		}
		return it;
	}
	/**
	 * Maps the selected radio button to its keyword list; returns null only if no button is
	 * selected.
	 */
	public JList getList()
	{
		if(rbInfo.isSelected())
			return listInfo;
		else if(rbGp.isSelected())
			return listGp;
		else if(rbZone.isSelected())
			return listZone;
		else if(rbContact.isSelected())
		        return listContact;
		else if(rbBlock.isSelected())
			return listBlock;
		else if(rbDomain.isSelected())
		        return listDomain;
		else if(rbFF.isSelected())
			return listFF;
		return null;
	}
	/*  v i e w p o r t  */
	public void mousePressed(MouseEvent e)
	{
		// Refreshes hList before getKeyword and the HistState constructors use it.
		hList=getList();
		/* Right button and other mouse tools are left to the base class */
		if((e.getModifiers() & MouseEvent.BUTTON3_MASK)!=0 || getViewport().getMouseTool() !=0)
		{
			super.mousePressed(e);
			return;
		}
		String keyword=getKeyword();
		if(keyword==null||keyword.length()==0)
		{
			Ui.messageDialog("Warning","Please select keyword first");
			repaintView();
			return;
		}
		/* free field history */
		if(rbFF.isSelected()) {
			RVect p=getVFPane().mouseToReal(e);
			int side=1;
			if(p.x>(minRange.x+maxRange.x)/2.0f) {
				p.x=maxRange.x;
				side=2;
			}
			else p.x=minRange.x;
			Manager.getBatch().insertLine(new HistState(keyword,getInputLabel(),p,side,hList));
		}
		else if(rbBlock.isSelected())
		{
			RVect p=getVFPane().mouseToReal(e);
			BlockData b=Manager.getUdecInfo().getBlockWithPoint(p);
			if(b!=null)
			{
				// Hidden blocks are ignored, and the history is placed at the block centroid
				// rather than at the click.
				if(!b.hide)
					Manager.getBatch().insertLine(new HistState(keyword,getInputLabel(),b.centroid,hList));
			}
		}
		else if(rbZone.isSelected())
		{
			RVect p=getVFPane().mouseToReal(e);
			ZoneData z=Manager.getUdecInfo().getZoneWithPoint(p);
			// Zone histories use the zone centre, so any click inside one zone gives the same
			// location.
			if(z!=null)
				Manager.getBatch().insertLine(new HistState(keyword,getInputLabel(),z.cent,hList));
		}
		else if(rbGp.isSelected())
			{
				RVect p=getVFPane().mouseToReal(e);
				// Gridpoint histories use the raw click point, not the snapped point that
				// mouseMoved highlights.
				Manager.getBatch().insertLine(new HistState(keyword,getInputLabel(),p,hList));
			}
			else if(rbDomain.isSelected())
			{
				RVect p=getVFPane().mouseToReal(e);
				DomainData d=Manager.getUdecInfo().getDomainNearPoint(p);
				if(d!=null)
					Manager.getBatch().insertLine(new HistState(keyword,getInputLabel(),p,hList));
			}
			else if(rbContact.isSelected())
			{
				RVect p=getVFPane().mouseToReal(e);
				ContactData c=Manager.getUdecInfo().getContactNearPoint(p);
				if(c!=null)
					Manager.getBatch().insertLine(
						new HistState(keyword,getInputLabel(),c.pc,hList));
			}
		repaintView();
	}
	public void mouseDragged(MouseEvent e)
	{
		/* Right button is left to the base class */
		if((e.getModifiers() & MouseEvent.BUTTON3_MASK)!=0) return;
		if(getViewport().getMouseTool()!=0) return;
	}
	public boolean mouseReleased2(MouseEvent e)
	{
		return true;
	}
	public void mouseExited(MouseEvent e)
	{
		repaintView();
	}
	/**
	 * Tracks the cursor to highlight the candidate item for the active type; nothing happens while
	 * another mouse tool is active.
	 */
	public void mouseMoved(MouseEvent e)
	{
		if(getViewport().getMouseTool()!=0) return;
		if(rbBlock.isSelected())
		{
			RVect p=getVFPane().mouseToReal(e);
			BlockData b=Manager.getUdecInfo().getBlockWithPoint(p);
			// A hidden block is treated as none, so the highlight is cleared instead of marking an
			// item that cannot be picked.
			if(b!=null&&b.hide) b=null;
			highlightBlock(b);
		}
		else if(rbZone.isSelected())
		{
			RVect p=getVFPane().mouseToReal(e);
			ZoneData z=Manager.getUdecInfo().getZoneWithPoint(p);
			// A null zone does not clear the highlight, so the last zone stays marked when the
			// cursor leaves the zones.
			if(z!=null) highlightZone(z);
		}
		else if(rbContact.isSelected())
		{
			RVect p=getVFPane().mouseToReal(e);
			ContactData c=Manager.getUdecInfo().getContactNearPoint(p);
			if(c!=null) highlightContact(c);
		}
		else if(rbGp.isSelected()) {
			RVect p=getVFPane().mouseToReal(e);
			oldpos=p;
			RVect gp = findClosestGpOrCorner(p);
			ZoneData z=Manager.getUdecInfo().getZoneWithPoint(p);
			if(z!=null) highlightZone(z);
			// Both the containing zone and the nearest gridpoint or corner are marked.
			if(gp!=null) highlightGp(gp);
		}
		else if(rbDomain.isSelected())
			{
				RVect p=getVFPane().mouseToReal(e);
				DomainData d=Manager.getUdecInfo().getDomainNearPoint(p);
				if(d!=null) highlightDomain(d);
			}
	}
	/**
	 * Returns the closer of the nearest gridpoint and the nearest corner by comparing dist2 to p;
	 * when only one exists it is returned, and on a tie the corner wins.
	 */
	public RVect findClosestGpOrCorner(RVect p) {
		RVect egp = Manager.getUdecInfo().getGpNearPoint(p);
		RVect cgp = Manager.getUdecInfo().getCornerPositionNearPoint(p);
		if(egp == null) return cgp;
		if(cgp == null) return egp;
		if(egp.dist2(p)<cgp.dist2(p))
			return egp;
		return cgp;
	}
	/**
	 * Draws in XOR mode, so drawing the old box again erases it before the new box is drawn. The
	 * early return matters: drawing the same box twice would erase it. Matching is by reference,
	 * so an equal but distinct RVect counts as a change.
	 */
	public void highlightGp(RVect p)
	{
		/* no state change */
		if(p==oldgp) return;
		Graphics g=getVFPane().getGraphics();
		try {
			Manager.getUdecInfo();
			getViewport().setGraphics(g);
			g.setXORMode(getVFPane().getBackgroundColor());
			g.setColor(VFPane.ciHighlightBright.getColor());
			if(oldgp!=null)
				getViewport().drawBox(oldgp,
					ViewPane.giMarkerBoxSize.getInt());
			if(p!=null)
			{
				getViewport().drawBox(p,
					ViewPane.giMarkerBoxSize.getInt());
				Manager.setStatus("GP: near "+oldpos);
			}
			else Manager.setStatus("GP: none");
			oldgp=p;
			g.setPaintMode();
		}
		finally {
			// Releases the graphics context obtained from the pane on every path, including
			// exceptions while drawing.
			g.dispose();
		}
	}
	/**
	 * Same XOR erase-then-draw scheme as highlightGp, using a box at the contact's pc point.
	 */
	public void highlightContact(ContactData c)
	{
		/* no state change */
		if(c==oldcontact) return;
		Graphics g=getVFPane().getGraphics();
		try {
			Manager.getUdecInfo();
			getViewport().setGraphics(g);
			g.setXORMode(getVFPane().getBackgroundColor());
			g.setColor(VFPane.ciHighlightBright.getColor());
			if(oldcontact!=null)
				getViewport().drawBox(oldcontact.pc,
					ViewPane.giMarkerBoxSize.getInt());
			if(c!=null)
			{
				getViewport().drawBox(c.pc,
					ViewPane.giMarkerBoxSize.getInt());
				Manager.setStatus("Contact: center="+c.pc);
			}
			else Manager.setStatus("Contact: none");
			oldcontact=c;
			g.setPaintMode();
		}
		finally {
			g.dispose();
		}
	}
	/**
	 * Uses XOR filled-block drawing: the previous block is filled again to restore it, then the
	 * new one is filled and its centroid shown.
	 */
	public void highlightBlock(BlockData b)
	{
		/* no state change */
		if(b==oldblock) return;
		Graphics g=getVFPane().getGraphics();
		try {
			getViewport().setGraphics(g);
			g.setXORMode(getVFPane().getBackgroundColor());
			if(oldblock!=null)
				oldblock.drawFilledBlock(getViewport(),VFPane.ciHighlightDim.getColor());
			if(b!=null)
			{
				b.drawFilledBlock(getViewport(),VFPane.ciHighlightDim.getColor());
				Manager.setStatus("Block: centroid="+b.centroid);
			}
			else Manager.setStatus("Block: none");
			oldblock=b;
			g.setPaintMode();
		}
		finally {
			g.dispose();
		}
	}
	/**
	 * Redraws the previous zone to erase it, then draws the new zone; passing null only erases.
	 */
	public void highlightZone(ZoneData z)
	{
		/* no state change */
		if(z==oldzone) return;
		Graphics g=getVFPane().getGraphics();
		try {
			Manager.getUdecInfo();
			getViewport().setGraphics(g);
			g.setXORMode(getVFPane().getBackgroundColor());
			if(oldzone!=null) oldzone.draw(getViewport(),VFPane.ciHighlightDim.getColor(),true);
			if(z!=null) {
				z.draw(getViewport(),VFPane.ciHighlightDim.getColor(),true);
				Manager.setStatus("Zone: center="+z.cent);
			}
			else Manager.setStatus("Zone: none");
			oldzone=z;
			g.setPaintMode();
		}
		finally {
			g.dispose();
		}
	}
	/**
	 * XOR box marker for a domain position, with the same erase-then-draw order as the other
	 * highlight methods.
	 */
	public void highlightDomain(RVect p)
	{
		/* no state change */
		if(p==olddomain) return;
		Graphics g=getVFPane().getGraphics();
		try {
			Manager.getUdecInfo();
			getViewport().setGraphics(g);
			g.setXORMode(getVFPane().getBackgroundColor());
			g.setColor(VFPane.ciHighlightBright.getColor());
			if(olddomain!=null)
				getViewport().drawBox(olddomain,
					ViewPane.giMarkerBoxSize.getInt());
			if(p!=null)
			{
				getViewport().drawBox(p,
					ViewPane.giMarkerBoxSize.getInt());
				Manager.setStatus("Domain: center="+p);
			}
			else Manager.setStatus("Domain: none");
			olddomain=p;
			g.setPaintMode();
		}
		finally {
			g.dispose();
		}
	}
	/* Hide all gp, block, zone, domain, contact */
	public void hideHighlight()
	{
		// Passing null to each highlighter erases whatever it last drew and clears its old* field.
		highlightBlock(null);
		highlightZone(null);
		highlightGp(null);
		/* blank the domain */
		highlightDomain(null);
		/* blank the contact */
		highlightContact(null);
	}
	/* Forget all highlighted items without redrawing */
	public void resetHighlight()
	{
		oldblock=null;
		oldzone=null;
		oldgp=null;
		oldcontact=null;
		olddomain=null;
	}
	/*  v i e w p o r t   */
	public void beginPaint(Graphics g)
	{
		/* full paint, clear highlight selected first */
		resetHighlight();
		if(rbGp.isSelected())
		{
			getViewport().setGraphics(g);
			// Gridpoint mode adds dark zone outlines and gridpoint markers so the user can see
			// what can be clicked.
			getVFPane().drawZones(new Color(0.2f,0.2f,0.2f),false);
			ZoneData.drawGps(getViewport());
		}
	}
	/**
	 * Draws each queued HistState before the batch edit line; entries without a position, such as
	 * reset, step or export commands, draw nothing.
	 */
	public void drawTools(Graphics g)
	{
		getViewport().setColor(Viewport.ciControl.getColor());
		DefaultListModel dlm=Manager.getBatch().getDLM();
		/* only lines before the edit line are drawn */
		for(int i=0;i<Manager.getBatch().getEditLine();++i)
		{
			if(dlm.get(i) instanceof HistState)
			{
				HistState d=(HistState)dlm.get(i);
				d.draw(getViewport());
			}
		}
	}
	/**
	 * Sends each queued HistState with an id past the highest existing node number. For example,
	 * if the history list holds n values 1, 3 and 2, and the batch holds a HistState, another line
	 * and a HistState, the two are pushed with ";id4" and ";id5". A label adds a naming command
	 * for that id. The batch state is then reset and model data is requested again.
	 */
	public void execute()
	{
		int hid=0;
		HistNode b=Manager.getUdecInfo().histlist;
		for(;b!=null; b=b.next) {
			 hid = Math.max(hid,b.n);
		 }
		for(int i=0;i<Manager.getBatch().getListSize();++i)
		{
			if(!(Manager.getBatch().getLine(i) instanceof HistState)) continue;
			hid++;
			HistState h=(HistState)Manager.getBatch().getLine(i);
			Manager.getBridge().commandPush(""+h+" ;id"+hid);
			if(h.label != null) Manager.getBridge().commandPush("history name "+hid+" label \""+h.label+"\"");
		}
		Manager.getBatch().list.resetState();
		Manager.getBridge().requestModelData();
	}
	/* history item, drawn on the model */
	class HistState {
		/**
		 * Position of the history, or null for General, reset, step and export entries; draw and
		 * toString depend on this.
		 */
		RVect pos;
		float y;
		/**
		 * Free-field side set by mousePressed: 1 for the left edge, 2 for the right.
		 */
		int side;
		/**
		 * cmd holds a complete command string that toString returns unchanged, taking precedence
		 * over every other field.
		 */
		String key,cmd,label;
		JList hist;
		int nstep;
		boolean reset;

		public HistState() {
			pos=null;
			key=null;
		}
		/* immediate command */
		public HistState(String c) {
			cmd=c;
			pos=null;
			hist=null;
		}
		/**
		 * Free-field constructor; it copies the point so later changes to the caller's RVect do
		 * not move the history.
		 */
		public HistState(String keyword,String iLabel,RVect p,int s,JList h) {
			pos=new RVect(p);
			side=s;
			key=keyword;
			label=iLabel;
			hist=h;
		}
		/**
		 * Copies the point when given, so the stored position is independent of the caller's
		 * vector.
		 */
		public HistState(String keyword,String iLabel,RVect p,JList h) {
			if(p==null)
				pos=null;
			else
				pos=new RVect(p);
			key=keyword;
			label=iLabel;
			hist=h;
		}
		/**
		 * Checks cmd, then a positive nstep, then reset; only then builds a history command chosen
		 * by which list the keyword came from. For example, nstep=20 gives "history interval 20".
		 * A gridpoint key "disp-x" at (1.0,2.0) gives "block grid history disp-x 1.0,2.0".
		 */
		public String toString() {
			if(cmd!=null) return cmd;
			if(nstep>0)
				return "history interval "+nstep;
			else if(reset) return "history delete";
			String scmd="";
			/* FISH */
			if(hist==listFISH)
				scmd="fish history "+key;
			/* General */
			else if(hist==listInfo)
			{
				/* block grid history */
				if(key.equals("velocity-maximum")) scmd="block grid history "+key;
				else if(key.equals("apply-x")) scmd="block grid history "+key;
				else if(key.equals("apply-y")) scmd="block grid history "+key;
				/* block fluid history */
				else if(key.equals("unbalanced-volume")) scmd="block fluid history "+key;
				else scmd="block mechanical history "+key;
			}
			/* block x,y */
			else if(hist==listBlock) scmd="block history "+key+" "+pos.x+","+pos.y;
			/* contact x,y */
			else if(hist==listContact) scmd="block contact history "+key+" "+pos.x+","+pos.y;
			/* gp x, y */
			else if(hist==listGp) scmd="block grid history "+key+" "+pos.x+","+pos.y;
			/* domain x,y */
			else if(hist==listDomain) scmd="block domain history "+key+" "+pos.x+","+pos.y;
			/* zone x,y */
			else if(hist==listZone) scmd="block zone history "+key+" "+pos.x+","+pos.y;
			/* free field */
			else if(hist==listFF)
			{
				scmd="block dynamic free-field history "+key;
				// A free-field entry without a position gives only the keyword; otherwise its y
				// coordinate and side follow, as in " 2.5 1".
				if(pos==null) return scmd;
				/* y coord. and side are used for left & right history */
				if(side>0) scmd+=" "+pos.y+" "+side;
			}
			return scmd;
		}
		/**
		 * Marks the history with a small circle and its keyword at its position; entries without a
		 * position are skipped.
		 */
		public void draw(Viewport p) {
			if(pos==null) return;
			p.drawCircle(pos,2);
			p.drawString(key,pos);
		}
	}
}
