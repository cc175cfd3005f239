/*
 * Lets the user pick edge sets of the shared geometry body, either by edge group (layer) or by
 * connected set, and translate, rescale, rotate, mirror, copy, merge, separate, delete or export
 * them. getToolBox builds the Swing controls, and every list or mode change runs updatePickBox,
 * which stores the selected indices in picksets and their bounding box in pickbox. Mouse handlers,
 * buttons and the popup menu then pass picksets and pickbox to body methods. editmode (1
 * transform, 3 move and merge) decides how presses, drags, releases and drawing behave. Most edits
 * call BodyInfo.saveForUndo before changing the body, then rebuild the lists or reset the view.
 */
package gui.main.tools.vgeo;

import gui.kernel.StageToolFace;
import gui.kernel.Ui;
import gui.kernel.plot.Display;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.main.Manager;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TransformStageTool extends StageToolFace implements ActionListener
{
	/**
	 * Draw settings for this stage; the constructor switches every flag off except drawsides, so
	 * drawSelectedEdges and drawTools supply the edge and vertex drawing.
	 */
	public DrawState5 di=new DrawState5();
	public DrawState5 getDrawState5()	{	return di;	}
	public Object getDrawState(){	return di;	}
	//------------------------------------------------------------------------

	public final static String sEdgeConnect="Connectivity";
	public final static String sEdgeGroup="Edge groups";
	public final static String sTransformRegion="Transform";
	public final static String sMoveRegion="Move and merge";
	public final static String sEditExtent="Input";
	public final static String sFreeVertices="Free";
	public final static String sRegMove="Translate";
	public final static String sRegScale="Scale";
	public final static String sRegMirrorX="Mirror-X";
	public final static String sRegMirrorY="Mirror-Y";
	public final static String sRegRotate180="Rotate 180";
	public final static String sRegRotateCW="Rotate 90 CW";
	public final static String sRegRotateCCW="Rotate 90 CCW";
	public final static String sRegCopy="Add copy";
	public final static String sRegExport="Export to file";
	
	/**
	 * Labels for the nine cells of the pick box, indexed by bx+by*3 with bx the column and by the
	 * row, both 0..2 from bottom left; e.g. bx=2, by=0 gives index 2, "Lower Right corner", and
	 * index 4 is the center.
	 */
	static String[] boxtitle={"Lower left corner","Bottom","Lower Right corner","Left","Center","Right","Upper Left Corner","Top","Upper Right Corner"};

	JList listGroup;
	DefaultListModel dlmGroup;
	JButton2 bDeleteGroup,bRenameGroup,bMergeGroup,bExtentGroup,bFreeGroup;
	JList listConnect;
	DefaultListModel dlmConnect;
	JButton2 bDeleteConnect,bExtentConnect;
	JRadioButton rbTransformRegion,rbMoveRegion;
	public CardLayout cloMode;
	public CardLayout cloListMode;
	JRadioButton rbEdgeGroup,rbEdgeConnect;
	JPanel pListMode;
	
	public JPopupMenu pmTrans=new JPopupMenu();
	public JMenuItem miRegMove,miRegScale,miRegMirrorX,miRegMirrorY,miRegRotate180,miRegRotateCW,miRegRotateCCW,miRegExport,miRegCopy;
	public JCheckBox cbUniformTransform;
	/**
	 * Height divided by width of pickbox, set by updatePickBox, and reset to 1 when there is no
	 * box.
	 */
	float pickboxratio=1;
	/**
	 * Bounding box of the selected sets; updatePickBox replaces it and may leave it null, and
	 * moveGroup swaps in new corners after a successful transform.
	 */
	BoundingBox pickbox=new BoundingBox();
	/**
	 * Selected indices of whichever list is active, as read by updatePickBox; they index groups or
	 * connected sets depending on rbEdgeConnect.
	 */
	int picksets[];
	/**
	 * Vertex grabbed in mode 3 by a press; drags and the release move or merge relative to it.
	 */
	GeoVertex pickvertex;
	/**
	 * Column and row of the pick box cell hit by findBoxRegion, each 0..2, or -1 when the mouse is
	 * outside the box.
	 */
	int bx,by;
	/**
	 * Last mouse position in port pixels, set on press and on every drag so a drag step can
	 * compare old and new positions.
	 */
	IVect mouse0i=new IVect();
	
	ArrayList xlist=new ArrayList();
	ArrayList ylist=new ArrayList();
	
	
	//------------------------------------------------------------------------
	EditAllStageTool reftoolpane;
	JPanel pTop,pModeTop,pModeInput;
	/**
	 * Keeps the parent tool pane, which owns the views, and configures the draw state so only
	 * sides are drawn by default.
	 */
	public TransformStageTool(EditAllStageTool tp)
	{
		this.reftoolpane=tp;
		di.drawsides=1;
		di.drawpoints=0;
		di.drawedges=0;
		di.drawfill=0;
		di.drawfixbc=0;
		di.drawmarkededges=0;
		di.drawmarkedpoints=0;
		di.drawmesh=0;
		di.copyToDefault();
	}
	//------------------------------------------------------------------------
	public ViewPane getViewPane()
	{	return reftoolpane.getViewPane();	}
	/**
	 * These accessors forward to the parent tool pane, so this stage draws into, repaints and
	 * resets the same views as the pane that created it.
	 */
	public ViewPane	getVFPane5()
	{	return reftoolpane.getVFPane5();	}
	public Viewport getViewport()
	{	return reftoolpane.getViewPane().viewport;	}
	public void repaintView()
	{	reftoolpane.repaintView();	}
	public void initBoundingBox()
	{	reftoolpane.initBoundingBox();	}
	//------------------------------------------------------------------------
	public JPanel getToolBox()
	{
		// Builds the whole tool panel and creates the lists, radio buttons, check box and popup
		// menu; init, rebuildList, updatePickBox and updateEnabled read these fields, so this must
		// run before them.
		JPanel pToolsMode;
		(pToolsMode=new JPanel(new GridLayout(1,2))).setBorder(BorderFactory.createTitledBorder("Tools"));
		pToolsMode.add(rbTransformRegion=new JRadioButton(sTransformRegion,true));			rbTransformRegion.setMnemonic('T');
		pToolsMode.add(rbMoveRegion=new JRadioButton(sMoveRegion,false));		rbMoveRegion.setMnemonic('O');
		new ButtonGroup2(rbTransformRegion,rbMoveRegion);

		JPanel pByMode;	
		(pByMode=new JPanel(new GridLayout(1,2))).setBorder(BorderFactory.createTitledBorder("List by"));
		pByMode.add(rbEdgeGroup=new JRadioButton(sEdgeGroup,false));		rbEdgeGroup.setMnemonic('T');
		// Connectivity starts selected, which matches the card shown at the end of this method and
		// the branch taken by updatePickBox.
		pByMode.add(rbEdgeConnect=new JRadioButton(sEdgeConnect,true));		rbEdgeConnect.setMnemonic('O');
		new ButtonGroup2(rbEdgeGroup,rbEdgeConnect);

		JPanel pEdgeGroup;
		JPanel pEdgeConnect;		
		pEdgeGroup=new JPanel(new GridLayout(5,1));
		// Every button registers this stage as listener, so actionPerformed tells them apart by
		// comparing the event source with these fields.
		pEdgeGroup.add(bExtentGroup=new JButton2(sEditExtent,this,"Edit extent",'X'));		bExtentGroup.setMargin(0);
		pEdgeGroup.add(bRenameGroup=new JButton2("Rename",this,"Rename selected group(s)",'R'));		bRenameGroup.setMargin(0);
		pEdgeGroup.add(bMergeGroup=new JButton2("Merge",this,"Merge selected groups",'M'));		bMergeGroup.setMargin(0);
		pEdgeGroup.add(bFreeGroup=new JButton2(sFreeVertices,this,"Duplicate common vertices in selection",'S'));		bFreeGroup.setMargin(0);
		
		pEdgeGroup.add(bDeleteGroup=new JButton2("Delete",this,"Delete selected groups",'D'));				bDeleteGroup.setMargin(0);
		pEdgeConnect=new JPanel(new GridLayout(5,1));
		pEdgeConnect.add(bExtentConnect=new JButton2(sEditExtent,this,"Edit extent",'X'));	bExtentConnect.setMargin(0);
		pEdgeConnect.add(bDeleteConnect=new JButton2("Delete",this,"Delete selected connected sets",'D'));	bDeleteConnect.setMargin(0);

		JPanel pGroupSelection;
		(pGroupSelection=new JPanel(new BorderLayout())).setBorder(BorderFactory.createTitledBorder("Group selection"));
		pGroupSelection.add(new JScrollPane(listGroup=new JList2(dlmGroup=new DefaultListModel())),BorderLayout.CENTER);
		pGroupSelection.add(pEdgeGroup,BorderLayout.EAST);
		// Adjusting events are ignored so the box is recomputed once per finished selection; the
		// pick box is updated before enabling and repainting so both see the new selection.
		listGroup.addListSelectionListener(new ListSelectionListener() { public void valueChanged(ListSelectionEvent e) {
			if(e.getValueIsAdjusting())	return;
			updatePickBox();
			updateEnabled();
			repaintView();
		}	});
		listGroup.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		JPanel pConnectSelection;
		(pConnectSelection=new JPanel(new BorderLayout())).setBorder(BorderFactory.createTitledBorder("Connectivity selection"));
		pConnectSelection.add(new JScrollPane(listConnect=new JList2(dlmConnect=new DefaultListModel())),BorderLayout.CENTER);
		pConnectSelection.add(pEdgeConnect,BorderLayout.EAST);
		listConnect.addListSelectionListener(new ListSelectionListener() { public void valueChanged(ListSelectionEvent e) {
			if(e.getValueIsAdjusting())	return;
			updatePickBox();
			updateEnabled();
			repaintView();
		}	});
		listConnect.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// The card names equal the radio button texts, because alListBy shows the card named by
		// the clicked button's getText; changing a label without its card name would show nothing.
		pListMode=new JPanel(cloListMode=new CardLayout());
		pListMode.add(sEdgeGroup,pGroupSelection);
		pListMode.add(sEdgeConnect,pConnectSelection);

		JPanel pToolsBy;
		(pToolsBy=new JPanel(new BorderLayout())).add(pToolsMode,BorderLayout.NORTH);
		pToolsBy.add(pByMode,BorderLayout.CENTER);

		(pTop=new JPanel(new BorderLayout())).add(pToolsBy,BorderLayout.NORTH);
		pTop.add(pListMode,BorderLayout.CENTER);
		
		JPanel pToolbox;
		(pToolbox=new JPanel(new BorderLayout())).add(pTop,BorderLayout.NORTH);
		// Option cards keyed by sTransformRegion and sMoveRegion, again equal to the tool radio
		// texts that alTool uses to pick a card.
		pToolbox.add(this.pModeInput=new JPanel(cloMode=new CardLayout()),BorderLayout.CENTER);
		
		JPanel pt,pbutton;
		(pbutton=new JPanel(new GridLayout(1,1))).setBorder(BorderFactory.createTitledBorder("Transform options"));
		// Read by moveGroup: when checked, corner drags keep the box aspect ratio and side drags
		// become translations.
		pbutton.add(this.cbUniformTransform=new JCheckBox("Uniform transformation",true));
		(pt=new JPanel(new BorderLayout())).add(pbutton,BorderLayout.NORTH);
		pModeInput.add(sTransformRegion,pt);

		(pbutton=new JPanel(new GridLayout(1,1))).setBorder(BorderFactory.createTitledBorder("Move group options"));
		pbutton.add(new JLabel("No input"));
		(pt=new JPanel(new BorderLayout())).add(pbutton,BorderLayout.NORTH);
		pModeInput.add(sMoveRegion,pt);

		// Maps the clicked tool radio to an edit mode, Transform to 1 and Move and merge to 3,
		// shows its option card and refreshes the pick box.
		ActionListener alTool=new ActionListener() {	public void actionPerformed(ActionEvent ae) {
			int mode = 0;
			Object o = ae.getSource();
			cloMode.show(pModeInput, ((JRadioButton)o).getText() );
			if (o==rbTransformRegion) mode = 1; else
			if (o==rbMoveRegion) mode = 3;
			if (mode > 0)
				setEditMode(mode);
			updatePickBox();	}};
			rbTransformRegion.addActionListener(alTool);	rbMoveRegion.addActionListener(alTool);
		ActionListener alListBy=new ActionListener() { 	public void actionPerformed(ActionEvent ae) {
			Object o = ae.getSource();
			cloListMode.show(pListMode, ((JRadioButton)o).getText() );
			updatePickBox();
			repaintView();	}
		};
		rbEdgeGroup.addActionListener(alListBy);
		rbEdgeConnect.addActionListener(alListBy);
		// Shows the connectivity card first so the visible list agrees with the preselected
		// rbEdgeConnect.
		cloListMode.show(pListMode, sEdgeConnect);
		
		// Forces a heavyweight popup window; the menu is shown over the view pane by
		// mousePressedRight when the center cell is right-clicked.
		pmTrans.setLightWeightPopupEnabled(false);
		// All menu items route to actionPerformed, which dispatches on the source item.
		pmTrans.add(miRegMove=new JMenuItem(sRegMove)); miRegMove.addActionListener(this);
		pmTrans.add(miRegScale=new JMenuItem(sRegScale)); miRegScale.addActionListener(this);
		pmTrans.add(miRegMirrorX=new JMenuItem(sRegMirrorX)); miRegMirrorX.addActionListener(this);
		pmTrans.add(miRegMirrorY=new JMenuItem(sRegMirrorY)); miRegMirrorY.addActionListener(this);
		pmTrans.add(miRegRotate180=new JMenuItem(sRegRotate180)); miRegRotate180.addActionListener(this);
		pmTrans.add(miRegRotateCW=new JMenuItem(sRegRotateCW)); miRegRotateCW.addActionListener(this);
		pmTrans.add(miRegRotateCCW=new JMenuItem(sRegRotateCCW)); miRegRotateCCW.addActionListener(this);
		pmTrans.add(miRegCopy=new JMenuItem(sRegCopy)); miRegCopy.addActionListener(this);
		pmTrans.add(miRegExport=new JMenuItem(sRegExport)); miRegExport.addActionListener(this);
		
		return pToolbox;
	}
	/**
	 * Computes regions and edge set ranges on the body before filling the lists, so the group and
	 * connectivity data read by rebuildList and updatePickBox are current.
	 */
	public boolean init()
	{
		BodyInfo.body.computeRegions();
		BodyInfo.body.computeEdgeSetRanges();
		rebuildList();
		return true;
	}
	public void rebuildList()
	{
		// Only the lead index is remembered and restored, so a multiple selection shrinks to one
		// item; an index past the new end falls back to item 0, e.g. old index 5 with 3 layers
		// selects 0.
		int select=listGroup.getSelectedIndex();
		dlmGroup.removeAllElements();
		int n=BodyInfo.body.edgelayerlist.size();
		// With no layers the method returns before the connectivity list is refreshed.
		if(n==0)	return;
		for(int i=0;i<n;i++)
			dlmGroup.addElement(BodyInfo.body.getEdgeLayer(i));
		if(select<dlmGroup.size())	listGroup.setSelectedIndex(select);
		else	listGroup.setSelectedIndex(0);
		
		if(BodyInfo.body.edgeconnectlist==null)	return;
		n=BodyInfo.body.edgeconnectlist.size();
		// The connectivity list is rebuilt only when the number of sets changes, and its entries
		// are just the set indices as text.
		if(dlmConnect.size()!=n)
		{
			select=listConnect.getSelectedIndex();
			dlmConnect.removeAllElements();
			for(int i=0;i<n;i++)
				dlmConnect.addElement(""+i);
			if(select>=0&&select<n)	listConnect.setSelectedIndex(select);
			else if(n>0)	listConnect.setSelectedIndex(0);
		}
	}
	public String getStageName()	{		return "Transform tools";		}
	/**
	 * Works on picksets from the last updatePickBox, which are connectivity indices here; undo is
	 * saved before deleting, and buildStuff1 runs before rebuildList so the lists reflect the
	 * rebuilt body.
	 */
	public void deleteSelectionConnectSets()
	{
		if(picksets.length==0)	return;
		BodyInfo.saveForUndo();
		BodyInfo.body.deleteEdgeConnectSets(picksets);
		BodyInfo.body.buildStuff1();
		rebuildList();
	}
	public void deleteSelectionGroupSets()
	{
		if(picksets.length==0)	return;
		BodyInfo.saveForUndo();
		BodyInfo.body.deleteEdgeLayers(picksets);
		BodyInfo.body.buildStuff1();
		rebuildList();
	}
	/**
	 * Opens one dialog per selected group; a cancel or an empty name stops the loop for the
	 * remaining groups, while groups already handled keep their new names.
	 */
	public void renameSelectionGroupSets()
	{
		BodyInfo.saveForUndo();
		int undoflag=1;
		for(int j=0;j<picksets.length;j++)
		{
			int set=picksets[j];
			String oldname="";
			// Group 0 starts the dialog with an empty name; any other group starts with its
			// trimmed current name.
			if(picksets[j]>0)
				oldname=BodyInfo.body.getEdgeLayer(set).name.trim();
			String name=Ui.editStringDialog("Rename group","Name",oldname,40,null);
			if(name==null)
				break;
			name=name.trim();
			if(name.length()==0)
				break;
			if(!name.equals(oldname))
			{
				if(undoflag>0)
				{
					BodyInfo.saveForUndo();
					undoflag=0;
				}
				// Typing one of the reserved names merges the group into layer 1 ("<joined>") or
				// layer 0 ("<nogroup>") instead of renaming it.
				if(name.equals("<joined>"))
					BodyInfo.body.mergeEdgeLayerSets(new int[] {1,set},name,false);
				else if(name.equals("<nogroup>"))
					BodyInfo.body.mergeEdgeLayerSets(new int[] {0,set},name,false);
				else
				{
					GeoLayer l=BodyInfo.body.getEdgeLayer(set);
					l.name=name;
					// Renaming slot 0 or 1 installs a fresh reserved layer in that slot and adds
					// the renamed layer at the end, so those two indices keep "<nogroup>" and
					// "<joined>".
					if(set==0)
					{
						BodyInfo.body.edgelayerlist.set(0,BodyInfo.body.EDGELAYER_NOGROUP=new GeoLayer("<nogroup>"));
						BodyInfo.body.addEdgeLayer(l);
					}
					else if(set==1)
					{
						BodyInfo.body.edgelayerlist.set(1,BodyInfo.body.EDGELAYER_JOINEDGROUP=new GeoLayer("<joined>"));
						BodyInfo.body.addEdgeLayer(l);
					}
				}
			}
		}
		rebuildList();
	}
	public void copySelectionConnect()
	{
		boolean undoflag=true;
		BodyInfo.saveForUndo();
		// Adds copies of the selected connected sets after saving undo, then rebuilds derived data
		// and the lists.
		BodyInfo.body.addCopyConnectSets(picksets);
		BodyInfo.body.buildStuff1();
		rebuildList();
	}
	/**
	 * Asks for a name per selected group and adds a copy of its edges under that name; undo is
	 * saved once, before the first copy, and a cancel stops the loop, though buildStuff1 and
	 * rebuildList still run.
	 */
	public void copySelectionGroupSets()
	{
		boolean undoflag=true;
		for(int j=0;j<picksets.length;j++)
		{
			int set=picksets[j];
			String oldname="";
			if(set>0)
				oldname=BodyInfo.body.getEdgeLayer(set).name;
			String name=Ui.editStringDialog("Copy group","New name",oldname,40,null);
			if(name==null)
				break;
			if(undoflag)
			{	BodyInfo.saveForUndo();	undoflag=false;	}
			BodyInfo.body.addCopyOfLayerEdges(BodyInfo.body.getEdgeLayer(set),name);
		}
		BodyInfo.body.buildStuff1();
		rebuildList();
	}
	/**
	 * Merges all selected groups into one under a name chosen in a dialog whose title lists the
	 * selected names cut to 30 characters; the Merge button is enabled only with two or more
	 * groups selected.
	 */
	public void mergeSelectionGroupSets()
	{
		if(picksets.length==0)	return;
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<picksets.length;i++)
			sb.append(" "+BodyInfo.body.getEdgeLayer(picksets[i]).name);
		String ss=(sb.length()<30? sb.toString(): sb.substring(0,30)+"...");
		
		boolean copynousedflag=false;
		String oldname="";
		// The suggested name comes from the first of the first three selected indices above 1,
		// skipping the reserved layers 0 and 1; e.g. {0,4} suggests layer 4's name, while {0,1}
		// gives an empty name and sets copynousedflag.
		if(picksets[0]>1)
			oldname=BodyInfo.body.getEdgeLayer(picksets[0]).name.trim();
		else if(picksets[1]>1)
			oldname=BodyInfo.body.getEdgeLayer(picksets[1]).name.trim();
		else if(picksets.length>2)
			oldname=BodyInfo.body.getEdgeLayer(picksets[2]).name.trim();
		else	copynousedflag=true;
		String name=Ui.editStringDialog("Merge groups: " +ss,"Merged name",oldname,40,null);
		if(name==null)
			return;
		name=name.trim();
		BodyInfo.saveForUndo();
		BodyInfo.body.mergeEdgeLayerSets(picksets,name,copynousedflag);
		rebuildList();
	}
	/**
	 * Gives selected groups their own copies of vertices they share with unselected groups and
	 * returns how many vertices were duplicated.
	 */
	public int separateGroupSelection()
	{
		BodyInfo.saveForUndo();
		// First pass: bTemp marks vertices on a selected edge, bTemp2 vertices on an unselected
		// edge; a vertex with both flags is shared across the selection boundary.
		BodyInfo.body.clearVertexFlags();
		for(int i=0;i<BodyInfo.body.getEdgeCount();i++)
		{
			GeoEdge e=BodyInfo.body.getEdge(i);
			if(listGroup.isSelectedIndex(e.layer.index))
			{	e.v1.bTemp=true;	e.v2.bTemp=true;	}
			else
			{	e.v1.bTemp2=true;	e.v2.bTemp2=true;	}
		}
		
		// Second pass: each shared vertex gets a new copy, stored in its temp field for the
		// rewiring pass.
		int count=0;
		for(int i=0;i<BodyInfo.body.getVertexCount();i++)
		{
			GeoVertex v=BodyInfo.body.getVertex(i);
			if(!v.bTemp||!v.bTemp2)	continue;
			GeoVertex cv=new GeoVertex(v);
			BodyInfo.body.addVertex(cv);
			v.temp=cv;
			count++;
		}
		
		// Third pass: selected edges move their shared endpoints onto the copies, detaching from
		// the old vertex and attaching to the new one; e.g. a vertex joining an edge of selected
		// group 2 and one of unselected group 3 ends with group 2 on the copy and group 3 on the
		// original.
		for(int i=0;i<BodyInfo.body.getEdgeCount();i++)
		{
			GeoEdge e=BodyInfo.body.getEdge(i);
			if(listGroup.isSelectedIndex(e.layer.index))
			{
				if(e.v1.bTemp&&e.v1.bTemp2){ e.v1.removeEdgeFromVertex(e); e.v1=(GeoVertex)e.v1.temp; e.v1.addEdge(e); }
				if(e.v2.bTemp&&e.v2.bTemp2){ e.v2.removeEdgeFromVertex(e); e.v2=(GeoVertex)e.v2.temp; e.v2.addEdge(e); }
			}
		}
		
		BodyInfo.body.buildStuff1();
		rebuildList();
		return count;
	}
	public void actionPerformed(ActionEvent ae)
	{
		// Every action marks zoning as not ready before any branch runs.
		BodyInfo.body.setZoningUnready();
		Object o = ae.getSource();
		if (o instanceof JButton)
		{
			     if (o == bDeleteGroup)					deleteSelectionGroupSets();
			else if (o == bDeleteConnect)					deleteSelectionConnectSets();
			else if (o == bRenameGroup)						renameSelectionGroupSets();	
			else if (o == bMergeGroup)						mergeSelectionGroupSets();	
			else if (o == bFreeGroup)	
			{	
				int count=separateGroupSelection();
				Ui.messageDialog("Separate","" + count + " vertices duplicated in separation.");
			}
			else if (o == bExtentGroup)
			{
				BodyInfo.saveForUndo();
				// The extent dialog edits pickbox for the selected groups; only on success is the
				// box recomputed, zoning updated and the view reset.
				if(BodyInfo.body.editRangeLayerSets(picksets,pickbox,false))
				{	updatePickBox();	BodyInfo.body.updateBlockZoning();	getVFPane5().resetView();	}
			}
			else if (o == bExtentConnect)
			{
				BodyInfo.saveForUndo();
				if(BodyInfo.body.editRangeConnectSets(picksets,pickbox,false))
				{	updatePickBox();	BodyInfo.body.updateBlockZoning();	getVFPane5().resetView();	}
			}
		}
		else if(o instanceof JCheckBox)
		{
			if (o == rbTransformRegion || o == rbMoveRegion) updateEnabled(); 
		}
		else if(o instanceof JMenuItem)
		{
			if (o == miRegMove)//Translate region
			{
				// Asks for an offset, shifts both corners of pickbox by it, and lets the transform
				// map the old box onto the shifted one, which moves the sets by that offset.
				RVect newpos=new RVect(0,0);
				if(Ui.editRVectDialog("Translate region",newpos,null))
				{
					BodyInfo.saveForUndo();
					RVect newboundmin=new RVect(pickbox.boundmin);
					RVect newboundmax=new RVect(pickbox.boundmax);
					newboundmin.add(newboundmin,newpos,1,1);
					newboundmax.add(newboundmax,newpos,1,1);
					if(rbEdgeConnect.isSelected())
					{	if(!BodyInfo.body.transformConnectSets(picksets,pickbox,newboundmin,newboundmax))
							Ui.messageDialog("Warning","Scale transformation failed.");	}
					else
					{	if(!BodyInfo.body.transformLayerSets(picksets,pickbox,newboundmin,newboundmax))
							Ui.messageDialog("Warning","Scale transformation failed.");	}
					initBoundingBox();
					updatePickBox();
					getVFPane5().resetView();
				}
			}
			else if (o == miRegScale)
			{
				float r=Ui.editFloatDialog("Scale region with fixed center","Scale",1,null);
				// Only a positive factor other than 1 changes anything; each corner is taken
				// relative to the box center, scaled and moved back, e.g. box (0,0)-(2,4), center
				// (1,2), r=2 gives (-1,-2)-(3,6).
				if(r>0&&r!=1)
				{
					BodyInfo.saveForUndo();
					RVect newboundmin=new RVect(pickbox.boundmin);
					RVect newboundmax=new RVect(pickbox.boundmax);
					RVect center=new RVect();
					center.add(newboundmin,newboundmax,0.5f,0.5f);
					newboundmin.add(newboundmin,center,1,-1);
					newboundmax.add(newboundmax,center,1,-1);
					newboundmin.scale(r);
					newboundmax.scale(r);
					newboundmin.add(newboundmin,center,1,1);
					newboundmax.add(newboundmax,center,1,1);
					if(rbEdgeConnect.isSelected())
					{	if(!BodyInfo.body.transformConnectSets(picksets,pickbox,newboundmin,newboundmax))
							Ui.messageDialog("Warning","Scale transformation failed.");	}
					else
					{	if(!BodyInfo.body.transformLayerSets(picksets,pickbox,newboundmin,newboundmax))
							Ui.messageDialog("Warning","Scale transformation failed.");	}
					initBoundingBox();
					updatePickBox();
					BodyInfo.body.updateBlockZoning();
					getVFPane5().resetView();
				}
			}
			else if (o == miRegRotateCW)//Rotate region
			{
				// Clockwise rotation passes -90 degrees and counter-clockwise passes 90, each
				// applied to the selected sets using pickbox.
				BodyInfo.saveForUndo();
				if(rbEdgeConnect.isSelected())
					BodyInfo.body.rotateConnectSets(picksets,pickbox,-90f);
				else	BodyInfo.body.rotateLayerSets(picksets,pickbox,-90f);
				initBoundingBox();
				updatePickBox();
				BodyInfo.body.updateBlockZoning();
				getVFPane5().resetView();
			}
			else if (o == miRegRotateCCW)//Rotate region
			{
				BodyInfo.saveForUndo();
				if(rbEdgeConnect.isSelected())
					BodyInfo.body.rotateConnectSets(picksets,pickbox,90f);
				else	BodyInfo.body.rotateLayerSets(picksets,pickbox,90f);
				initBoundingBox();
				updatePickBox();
				BodyInfo.body.updateBlockZoning();
				getVFPane5().resetView();
			}
			else if (o == miRegRotate180)//Rotate region 180 deg
			{
				BodyInfo.saveForUndo();
				if(rbEdgeConnect.isSelected())
					BodyInfo.body.rotateConnectSets(picksets,pickbox,180f);
				else	BodyInfo.body.rotateLayerSets(picksets,pickbox,180f);
				initBoundingBox();
				getVFPane5().resetView();
			}
			else if (o == miRegMirrorX)//Mirror region in the X axis
			{
				BodyInfo.saveForUndo();
				if(rbEdgeConnect.isSelected())
					BodyInfo.body.mirrorXConnectSets(picksets,pickbox);
				else	BodyInfo.body.mirrorXLayerSets(picksets,pickbox);
				initBoundingBox();
				getVFPane5().resetView();
			}
			else if (o == miRegMirrorY)//Mirror region in the Y axis
			{
				BodyInfo.saveForUndo();
				if(rbEdgeConnect.isSelected())
					BodyInfo.body.mirrorYConnectSets(picksets,pickbox);
				else	BodyInfo.body.mirrorYLayerSets(picksets,pickbox);
				initBoundingBox();
				getVFPane5().resetView();
			}
			else if (o == miRegCopy)//Add copy of region
			{
				// Copies connected sets or groups depending on the list mode, then updates the
				// body.
				if(rbEdgeConnect.isSelected())
					copySelectionConnect();
				else	copySelectionGroupSets();
				BodyInfo.body.updateBody();
			}
			else if (o == miRegExport)//Export model geometry
			{
				// Lets the parent pane finish pending updates, proposes the body's file name
				// (empty when none) and saves only the selected sets to the chosen file.
				reftoolpane.updateForFinish();
				String s=BodyInfo.body.filename;
				if(s==null||s.length()==0)
					s="";
				s=Ui.pickSaveFileDialog("Export virtual geometry",s,"Model Geometry (*.geo)",".geo",true,true);
				if(s!=null)
				{
					if(rbEdgeConnect.isSelected())
						BodyInfo.body.saveStateBodyConnectSets(s,picksets);
					else	BodyInfo.body.saveStateBodyGroupSets(s,picksets);
					initBoundingBox();
					getVFPane5().resetView();
				}
			}
		}
		// Repaints after every action, including those that changed nothing.
		repaintView();
	}
	/**
	 * Translates the selected sets so that pickvertex lands on newpos, but only if pickvertex is
	 * an endpoint of an edge in a selected set; e.g. pickvertex at (1,1) and newpos (3,2) gives a
	 * shift of (2,1).
	 */
	public void rigidMoveGroup(RVect newpos)
	{
		if(rbEdgeConnect.isSelected())
		{
			boolean selected=false;
			for(int i=0;i<BodyInfo.body.getEdgeCount();i++)
			{
				GeoEdge e=BodyInfo.body.getEdge(i);
				if((e.v1==pickvertex||e.v2==pickvertex)&&listConnect.isSelectedIndex(e.connectgroup))
				{	selected=true;	break;	}
			}
			if(selected)
			{
				RVect deltapos=new RVect();
				deltapos.add(newpos,pickvertex.pos,1,-1);
				BodyInfo.body.translateConnectSets(picksets,pickbox,deltapos);
			}
		}
		else
		{
			boolean selected=false;
			for(int i=0;i<BodyInfo.body.getEdgeCount();i++)
			{
				GeoEdge e=BodyInfo.body.getEdge(i);
				if((e.v1==pickvertex||e.v2==pickvertex)&&listGroup.isSelectedIndex(e.layer.index))
				{	selected=true;	break;	}
			}
			if(selected)
			{
				RVect deltapos=new RVect();
				deltapos.add(newpos,pickvertex.pos,1,-1);
				BodyInfo.body.translateLayerSets(picksets,pickbox,deltapos);
			}
		}
	}
	/**
	 * Changes pickbox by dragging cell (xs,ys): xs and ys are 0 for the min side, 2 for the max
	 * side and 1 for the middle, so (1,1) translates and other cells move only the dragged sides.
	 */
	public void moveGroup(int xs,int ys,RVect deltapos)
	{
		if(xs<0||ys<0)	return;
		RVect newboundmin=new RVect(pickbox.boundmin);
		RVect newboundmax=new RVect(pickbox.boundmax);
		// A side may not come closer to its opposite side than a millionth of the current extent,
		// which keeps the box from collapsing or flipping.
		float sizex=(pickbox.boundmax.x-pickbox.boundmin.x)*1e-6f;
		float sizey=(pickbox.boundmax.y-pickbox.boundmin.y)*1e-6f;

		// Uniform mode: a corner drag derives the y step from the x step to keep the aspect ratio,
		// and the factor (xs-1)/(ys-1) is +1 or -1; e.g. a 4 by 2 box dragged at its upper-right
		// corner by dx=1 gives dy=0.5, lower right gives -0.5. A side drag becomes a translation.
		if(cbUniformTransform.isSelected()&&sizex>0&&sizey>0)
		{
			if(xs!=1&&ys!=1)
				{	deltapos.y=deltapos.x*sizey/sizex*(xs-1)/(ys-1);	sizey=sizex;	}
			else	{	xs=1;	ys=1;	}
		}
		if(xs==1&&ys==1)
		{
			newboundmin.x=pickbox.boundmin.x+deltapos.x;
			newboundmin.y=pickbox.boundmin.y+deltapos.y;
			newboundmax.x=pickbox.boundmax.x+deltapos.x;
			newboundmax.y=pickbox.boundmax.y+deltapos.y;
		}
		else
		{
			switch(xs)
			{
			case 0:
				// Moves the min side by the step but clamps it to at least sizex below the max
				// side; e.g. x range 0..10 dragged by 12 leaves the min just under 10.
				newboundmin.x=Math.min(pickbox.boundmax.x-sizex,pickbox.boundmin.x+deltapos.x);
				break;
			case 2:
				newboundmax.x=Math.max(pickbox.boundmin.x+sizex,pickbox.boundmax.x+deltapos.x);
				break;
			}
			switch(ys)
			{
			case 0:
				newboundmin.y=Math.min(pickbox.boundmax.y-sizey,pickbox.boundmin.y+deltapos.y);
				break;
			case 2:
				newboundmax.y=Math.max(pickbox.boundmin.y+sizey,pickbox.boundmax.y+deltapos.y);
				break;
			}
		}
			
		// pickbox takes the new corners only when the transform succeeds, so the next drag step
		// starts from the box that was applied.
		if(rbEdgeConnect.isSelected())
		{	
			if(BodyInfo.body.transformConnectSets(picksets,pickbox,newboundmin,newboundmax))
			{
				pickbox.boundmin=newboundmin;
				pickbox.boundmax=newboundmax;
			}
			else	Ui.messageDialog("Warning","Scale transformation failed.");	
		}
		else
		{	
			if(BodyInfo.body.transformLayerSets(picksets,pickbox,newboundmin,newboundmax))
			{
				pickbox.boundmin=newboundmin;
				pickbox.boundmax=newboundmax;
			}
			else	Ui.messageDialog("Warning","Scale transformation failed.");	
		}
	}
	// 1: transform region, 3: move and merge
	int editmode=1;
	/**
	 * Setting the current mode again does nothing; otherwise the radios are synced to the mode,
	 * the view's mouse tool is reset and the status, buttons and view are refreshed.
	 */
	public void setEditMode(int mode)
	{
		if(editmode==mode)	return;
		editmode=mode;
		rbTransformRegion.setSelected(editmode==1);
		rbMoveRegion.setSelected(editmode==3);
		getVFPane5().resetMouseTool();
		initBoundingBox();
		updateEnabled();
		updateStatus();
		repaintView();
	}
	public void updateStatus()
	{
		// Only modes 1 and 3 have status text; any other mode leaves the status line as it was.
		switch(editmode)
		{
		case 1:
			Manager.setStatus("Drag center to translate region, sides to rescale. Right click edges to input values, and center for more transformations.");
			break;
		case 3:
			Manager.setStatus("Drag points to translate region. Release on another point to merge regions.");
			break;
		}
	}
	/**
	 * Rebuilds the lists first so the pick box and button states are computed from the refreshed
	 * selection.
	 */
	public void updateActive()
	{
		rebuildList();	updatePickBox();	updateEnabled();
	}
	public void updateEnabled()
	{
		int n=listGroup.getSelectedIndices().length;
		bDeleteGroup.setEnabled(n>0);
		bFreeGroup.setEnabled(n>0);
		bExtentGroup.setEnabled(n>0);
		// Merging needs at least two groups; the other group buttons need one.
		bMergeGroup.setEnabled(n>1);
		bRenameGroup.setEnabled(n>0);

		n=listConnect.getSelectedIndices().length;
		bDeleteConnect.setEnabled(n>0);
		bExtentConnect.setEnabled(n>0);

		repaintView();
	}
	public boolean mousePressed2(MouseEvent e)
	{
		// Stores the press position before dispatching, since findBoxRegion and the drag handler
		// read mouse0i.
		mouse0i.set(e.getX(), e.getY());
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
			return mousePressedRight(e);
		else
			return mousePressedLeft(e);
	}

	public boolean mouseDragged2(MouseEvent e)
	{
		// Right-button drags are ignored.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
			return false;
		IVect mouse0i_old=new IVect(mouse0i);
		mouse0i.set(e.getX(), e.getY());

		switch (editmode)
		{
		// Mode 1 converts the previous and current pixel positions to real coordinates and passes
		// their difference, so each drag event moves the box by the step since the last event.
		case 1:
			if(bx<0||by<0)	return false;
			RVect newpr=new RVect();
			getViewport().portToReal(mouse0i, newpr);
			RVect oldpr=new RVect();
			getViewport().portToReal(mouse0i_old, oldpr);
			oldpr.x=newpr.x-oldpr.x;
			oldpr.y=newpr.y-oldpr.y;
			moveGroup(bx,by,oldpr);
			repaintView();	return true;
		case 3:
			if(pickvertex==null)	break;
			newpr=new RVect();
			getViewport().portToReal(mouse0i, newpr);
			// With Ctrl held the target snaps to a vertex found near it; otherwise the viewport
			// snapper adjusts it.
			if ((e.getModifiers() & MouseEvent.CTRL_MASK) != 0)
			{
				GeoVertex nbv=BodyInfo.body.findVertex(getVFPane5(),newpr,-1);
				if(nbv!=null)	newpr.set(nbv.pos);
			}
			else
				newpr=getViewport().snapper(newpr);
			rigidMoveGroup(newpr);
			repaintView();	return true;
		}
		return false;
	}

	public boolean mousePressedRight(MouseEvent e)
	{
		 switch (editmode)
		 {
		 // Mode 1: a right click on a pick box cell asks for exact values at that handle;
		 // selectx=bx+by*3, odd values are side cells and even values are corners or the center.
		 case 1:
			if(!findBoxRegion(mouse0i.x,mouse0i.y))	return false;
			if(bx>-1&&by>-1&&bx<3&&by<3)
			{
				RVect newpos=new RVect();
				boolean edgemode=false;
				int selectx=bx+by*3;
				int method;
				if(selectx%2==1)	method=1;
				else				method=2;
				if(bx==0)				newpos.x=pickbox.boundmin.x;
				else if(bx==1)	newpos.x=(pickbox.boundmin.x+pickbox.boundmax.x)/2;
				else							newpos.x=pickbox.boundmax.x;
				if(by==0)				newpos.y=pickbox.boundmin.y;
				else if (by==1)	newpos.y=(pickbox.boundmin.y+pickbox.boundmax.y)/2;
				else							newpos.y=pickbox.boundmax.y;
				if(method==1)
				{
					// Cells 3 and 5 are the left and right sides and ask only for X; cells 1 and 7
					// are bottom and top and ask only for Y.
					if(selectx==3||selectx==5)
						newpos.x=Ui.editFloatDialog("Input",boxtitle[selectx]+" X",mouse0i.x, mouse0i.y,newpos.x,null);
					else
					 newpos.y=Ui.editFloatDialog("Input",boxtitle[selectx]+" Y",mouse0i.x, mouse0i.y,newpos.y,null);
				}
				else
				{
					// The center cell opens the transform popup instead of a value dialog.
					if(bx==1&&by==1)
					{
						pmTrans.show(getVFPane5(), e.getX(), e.getY());
						return true;
					}
					else
						Ui.editRVectDialog(boxtitle[selectx],mouse0i.x, mouse0i.y,newpos,null);
				}
				// Turns the entered handle position back into an offset from that handle for
				// moveGroup; e.g. right side (5) with max x 10 and input 12 gives (2,0), so the
				// right side moves to 12.
				if(bx==0)				newpos.x-=pickbox.boundmin.x;
				else if(bx==1)	newpos.x-=(pickbox.boundmin.x+pickbox.boundmax.x)/2;
				else							newpos.x-=pickbox.boundmax.x;
				if(by==0)				newpos.y-=pickbox.boundmin.y;
				else if(by==1)	newpos.y-=(pickbox.boundmin.y+pickbox.boundmax.y)/2;
				else							newpos.y-=pickbox.boundmax.y;

				BodyInfo.saveForUndo();
				moveGroup(bx,by,newpos);
				BodyInfo.body.updateBody();
				repaintView();
				return true;
			}
			break;
		case 3:
			// Mode 3: picks a vertex within the marker box size of the click and lets the user
			// type its new position, moving its whole selected set there.
			pickvertex=BodyInfo.body.findVertex(getVFPane5(), mouse0i.x, mouse0i.y,ViewPane.giMarkerBoxSize.getInt());
			if(pickvertex==null)	break;
			RVect newpos=new RVect(pickvertex.pos);
			if(Ui.editRVectDialog("Vertex #"+pickvertex.index,mouse0i.x, mouse0i.y,newpos,null))
			{
				BodyInfo.saveForUndo();
				rigidMoveGroup(newpos);
				BodyInfo.body.updateBody();
				repaintView();
			}
			return true;
		 }
		 return false;
	}
	public boolean mousePressedLeft(MouseEvent e)
	{
		switch(editmode)
		{
		case 1:
			// Mode 1 saves undo once when a handle is hit, so all steps of the following drag undo
			// together.
			if(findBoxRegion(mouse0i.x,mouse0i.y)){
				BodyInfo.saveForUndo();	return true;	}
			break;
		case 3:
			// Mode 3 picks the vertex to drag; moving to its own position is a zero shift that
			// still checks that the vertex belongs to a selected set.
			pickvertex=BodyInfo.body.findVertex(getVFPane5(), mouse0i.x, mouse0i.y,ViewPane.giMarkerBoxSize.getInt());
			if(pickvertex!=null){
				BodyInfo.saveForUndo();	
				RVect newpos=new RVect(pickvertex.pos);
				rigidMoveGroup(newpos);	return true;	}
			break;
		}
		return false;
	}
	public boolean findBoxRegion(int x,int y)
	{
		// Both cell indices are reset first, so a miss leaves bx and by at -1, which makes later
		// drags return early; the x and y arguments are not read, the position comes from mouse0i.
		bx=-1;
		by=-1;
		if(pickbox==null)	return false;
		RVect mouser=new RVect();
		getViewport().portToReal(mouse0i,mouser);
		float dist2min=1e19f;
		// boundgrid supplies four lines per axis bounding three cells; the mouse must lie strictly
		// between the outer lines.
		boolean foundxin=(mouser.x>pickbox.boundgrid[0].x&&mouser.x<pickbox.boundgrid[3].x);
		boolean foundyin=(mouser.y>pickbox.boundgrid[0].y&&mouser.y<pickbox.boundgrid[3].y);
		if(foundxin&&foundyin)
		{
			boolean dirx=pickbox.boundmin.x<pickbox.boundmax.x;
			boolean diry=pickbox.boundmin.y<pickbox.boundmax.y;
			float dist2=(pickbox.boundgrid[3].x-pickbox.boundgrid[0].x)*(pickbox.boundgrid[3].y-pickbox.boundgrid[0].y);
			if(!(dirx&&diry)||!(dist2>dist2min))
			{
				dist2min=dist2;
				if(dirx)
					for(int i=3;i>=0;i--)
					{
						if(pickbox.boundgrid[i].x<mouser.x)
						{	bx=i;	break;	}
					}
				else
					bx=1;
				if(diry)
					for(int j=3;j>=0;j--)
					{
						if(pickbox.boundgrid[j].y<mouser.y)
						{	by=j;	break;	}
					}
				else
					by=1;
				return true;
			}
		}
		return false;
	}
	public boolean mouseReleased2(MouseEvent e)
	{
		// Mode 3 only: on release, if another vertex lies within one marker box of pickvertex, the
		// user can merge the moved set into its neighbours.
		BodyInfo.body.setZoningUnready();
		switch(editmode)
		{
		case 3:
			if(pickvertex==null)	return false;
			float rsnap=getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
			GeoVertex bv=BodyInfo.body.findVertexWithSkip(pickvertex.pos,rsnap,false,pickvertex);
			if(bv!=null)
			{
				BodyInfo.body.clearVertexFlags();
				// bTemp2 marks every vertex of the selected sets, so they are never merged with
				// each other.
				if(rbEdgeGroup.isSelected())
				{
					for(int i=0;i<BodyInfo.body.getEdgeCount();i++)
					{
						GeoEdge ge=BodyInfo.body.getEdge(i);
						if(listGroup.isSelectedIndex(ge.layer.index))
						{	ge.v1.bTemp2=true;	ge.v2.bTemp2=true;	}
					}
				}
				else
					for(int i=0;i<BodyInfo.body.getEdgeCount();i++)
					{
						GeoEdge ge=BodyInfo.body.getEdge(i);
						if(listConnect.isSelectedIndex(ge.connectgroup))
						{	ge.v1.bTemp2=true;	ge.v2.bTemp2=true;	}
					}
					
				// Counts pairs of a selected vertex and an unselected vertex, other than
				// pickvertex, closer than the snap radius; both distances are squared.
				float dist2min=rsnap*rsnap;
				int mergecount=0;
				BodyInfo.body.clearEdgeFlags();
				for(int i=0;i<BodyInfo.body.getVertexCount();i++)
				{
					GeoVertex v1=BodyInfo.body.getVertex(i);
					if(!v1.bTemp2)	continue;
					for(int j=0;j<BodyInfo.body.getVertexCount();j++)
					{
						if(i==j)	continue;
						GeoVertex v2=BodyInfo.body.getVertex(j);
						if(!v2.bTemp2&&v2!=pickvertex&&v1.pos.dist2(v2.pos)<dist2min)
							mergecount++;
					}
				}
				BodyInfo.body.buildStuff0();
				if(mergecount>0&&Ui.confirmDialogYes("Vertices overlapping.","There are "+mergecount+" pairs of overlapping vertices.\nDo you want to merge them all?"))
				{
					// Moves the set so pickvertex lands exactly on the found vertex, then merges
					// each close pair.
					rigidMoveGroup(bv.pos);
					for(int i=0;i<BodyInfo.body.getVertexCount();i++)
					{
						GeoVertex v1=BodyInfo.body.getVertex(i);
						if(!v1.bTemp2)	continue;
						for(int j=0;j<BodyInfo.body.getVertexCount();j++)
						{
							if(i==j)	continue;
							GeoVertex v2=BodyInfo.body.getVertex(j);
							if(!v2.bTemp2&&v2!=pickvertex&&v1.pos.dist2(v2.pos)<dist2min)
								BodyInfo.body.mergeVertexPair(v1,v2);
						}
					}
					// Merging marks edges and vertices; they are removed before derived data and
					// lists are rebuilt.
					BodyInfo.body.removeMarkedEdges();
					BodyInfo.body.removeMarkedVertices();
					BodyInfo.body.buildStuff1();
					rebuildList();
				}
			}
			break;
		}
		repaintView();
		return false;
	}
	/**
	 * Reads the selection of the list that matches the radio mode, recomputes that kind of range
	 * data, and stores the indices and their bounding box; e.g. a box 4 wide and 2 high gives
	 * pickboxratio 0.5.
	 */
	public void updatePickBox()
	{
		if(rbEdgeConnect.isSelected())
		{
			BodyInfo.body.computeEdgeSetRanges();
			picksets=listConnect.getSelectedIndices();
			pickbox=BodyInfo.body.getEdgeConnectBoundingBox(picksets);
			if(pickbox==null)	{	pickboxratio=1;	return;	}
			float dx=pickbox.boundmax.x-pickbox.boundmin.x;
			pickboxratio=(pickbox.boundmax.y-pickbox.boundmin.y)/dx;
		}
		else
		{
			BodyInfo.body.computeRegions();
			picksets=listGroup.getSelectedIndices();
			pickbox=BodyInfo.body.getLayerBoundingBox(picksets);
			if(pickbox==null)	{	pickboxratio=1;	return;	}
			float dx=pickbox.boundmax.x-pickbox.boundmin.x;
			pickboxratio=(pickbox.boundmax.y-pickbox.boundmin.y)/dx;
		}
	}
	public void drawTools(Graphics g)
	{
		switch(editmode)
		{
		case 1:
			// Mode 1 draws the pick box, and draws selected edges with a legend only when the draw
			// state is not already drawing edges.
			if(pickbox!=null)	pickbox.draw(getViewPane());
			if(di.drawedges==0)
				drawSelectedEdges(g,true);
			break;
		case 3:
			// Mode 3 draws every vertex as an inactive box and then redraws endpoints of edges in
			// the selected sets with the control colour.
			drawSelectedEdges(g,false);
			if(rbEdgeGroup.isSelected())
			{
				g.setColor(getViewport().ciInactiveControl.getColor());
				for(int j=0;j<BodyInfo.body.getVertexCount();j++)
					getViewport().drawBox(BodyInfo.body.getVertex(j).pos,ViewPane.giMarkerBoxSize.getInt());
				getViewport().g.setColor(getViewport().ciControl.getColor());
				for(int j=0;j<BodyInfo.body.getEdgeCount();j++)
				{
					GeoEdge e=BodyInfo.body.getEdge(j);
					if(listGroup.isSelectedIndex(e.layer.index))
					{
						getViewport().drawBox(e.v1.pos,ViewPane.giMarkerBoxSize.getInt());
						getViewport().drawBox(e.v2.pos,ViewPane.giMarkerBoxSize.getInt());
					}
				}
			}
			else
			{
				g.setColor(getViewport().ciInactiveControl.getColor());
				for(int j=0;j<BodyInfo.body.getVertexCount();j++)
					getViewport().drawBox(BodyInfo.body.getVertex(j).pos,ViewPane.giMarkerBoxSize.getInt());
				getViewport().g.setColor(getViewport().ciControl.getColor());
				for(int j=0;j<BodyInfo.body.getEdgeCount();j++)
				{
					GeoEdge e=BodyInfo.body.getEdge(j);
					if(listConnect.isSelectedIndex(e.connectgroup))
					{
						getViewport().drawBox(e.v1.pos,ViewPane.giMarkerBoxSize.getInt());
						getViewport().drawBox(e.v2.pos,ViewPane.giMarkerBoxSize.getInt());
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Group mode counts edges per layer and colours visible edges of selected layers by edge type,
	 * all others inactive; the legend lists only layers with edges, coloured from a 12-entry fill
	 * list by layer index.
	 */
	public void drawSelectedEdges(Graphics g,boolean legend)
	{
		if(rbEdgeGroup.isSelected())
		{
			int n=0;
			int count=0;
			int gcount[]=new int[BodyInfo.body.getEdgeLayerCount()];
			for(int i=0;i<BodyInfo.body.getEdgeCount();i++)
			{
				GeoEdge e=BodyInfo.body.getEdge(i);
				gcount[e.layer.index]++;
				if(e.visible&&listGroup.isSelectedIndex(e.layer.index))
				{
					BodyInfo.body.setColorByEdgeType(getVFPane5(),e,Math.max(1,di.drawedges));	
					count++;
				}
				else	g.setColor(getViewport().ciInactiveControl.getColor());
				n++;
				e.drawEdge(getVFPane5());
			}
			if(legend)
			{
				getVFPane5().pLegend.addText("EdgeNet: (" + count +" edges)",VFPane5.ciVGeo.getColor());
				for(int i=0;i<BodyInfo.body.getEdgeLayerCount();i++)
				{
					if(gcount[i]<=0)	continue;
					Color c;
					if(listGroup.isSelectedIndex(i))	c=Display.FillColorList[i%12].getColor();
					else c=getViewport().ciInactiveControl.getColor();
					getVFPane5().pLegend.addText("  " + BodyInfo.body.getEdgeLayer(i).name + " ("+gcount[i]+")",c);
				}
			}
		}
		else
		{
			// Connectivity mode draws every edge inactive first; the selected sets are redrawn in
			// their list colour only when legend is true.
			g.setColor(getViewport().ciInactiveControl.getColor());
			for(int i=0;i<BodyInfo.body.getEdgeCount();i++)
				BodyInfo.body.getEdge(i).drawEdge(getVFPane5());
			if(legend)
			{
				getVFPane5().pLegend.addText("EdgeNet connected sets:",VFPane5.ciVGeo.getColor());
				int setlist[]=listConnect.getSelectedIndices();
				for(int j=0;j<setlist.length;j++)
				{
					int n=setlist[j];
					Color color=Display.LineColorList[n%12].getColor();
					g.setColor(color);		
					// Selected indices beyond the current set count are skipped; the legend
					// numbers sets by their position in the selection, not by set index.
					if(n<BodyInfo.body.edgeconnectlist.size())
					{
						GeoEdgeSet es=(GeoEdgeSet)BodyInfo.body.edgeconnectlist.get(n);
						getVFPane5().pLegend.addText("  Set "+j+" ("+es.edgelist.size()+")",color);
						for(int i=0;i<es.edgelist.size();i++)
						{
															((GeoEdge)es.edgelist.get(i)).drawEdge(getVFPane5());
						}
					}
				}
			}
		}
	}
	
}
