/*
 * Provides the block-model editing stage: the user picks one of five edit modes (1 mark edges, 2
 * hide blocks, 3 zoning multipliers, 4 mark points, 5 assign groups), and a card layout shows that
 * mode's options. Mouse events go first to the inner range pane, whose applyRange applies the
 * current mode either to the single item under the mouse or to every item inside a drawn range.
 * Every model change goes to the shared BodyInfo.body, and the edits here call
 * BodyInfo.saveForUndo before changing it. getToolBox must run before init, updateEnabled or any
 * event handler, because it creates all the controls those methods read.
 */
package gui.main.tools.vgeo;

import gui.kernel.StageToolFace;
import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class BlockStageTool
extends StageToolFace
implements ActionListener	//form events
{
	/**
	 * Rendering flags for this stage, set in the constructor and returned untyped by getDrawState.
	 */
	public DrawState5 getDrawState5() { return di; }
	public Object getDrawState() { return di; }
	public DrawState5 di = new DrawState5();	//rendering options

	/**
	 * Mode labels double as CardLayout card names: actionPerformed shows the card named by the
	 * clicked radio button's text, so a mode button's text must equal the name its card was added
	 * under.
	 */
	public static final String
	    sExternalBC="Apply automatic boundary cond.",
	    sMarkPoint="Mark points",sClearMarkPoint="Clear all marked points",sSetMarkPointByAngle="Mark points by angle",
	    sMarkEdge="Mark boundaries",sClearMarkEdge="Clear marked edges",
	    sHide="Hide blocks",sShowAll="Show all blocks",
	    sMult="Set zoning multipliers",
	    sAutoZone="Include meshing",sAutoZoneParam="Zoning options",
			sSetAllMult="Set all",
			sLayer="Set groups"
			;	//constants

	//CONTROLS
	JCheckBox cbAutoBC;	//apply automatic boundary conditions

	GeoRangePaneBlock georange;

	JComboBox comboExternal;
	JLabel lExternal;	//auto-boundary condition

	/**
	 * Only turns on the drawing flags this stage needs; controls are not built until getToolBox is
	 * called.
	 */
	public BlockStageTool(EditAllStageTool reftoolpane) {
		this.reftoolpane=reftoolpane;
		di.drawsides=1;
		di.drawpoints=1;
		di.drawedges=0;
		di.drawblockpoint=1;

		di.drawblockboundary=1;
		di.drawfill=2;

		di.drawfixbc=1;

		di.drawmarkededges=1;
		di.drawmarkedpoints=1;
		di.drawmesh=1;

	}

	EditAllStageTool reftoolpane;
	public ViewPane getViewPane() { return reftoolpane.getViewPane(); }
	public ViewPane getVFPane5() { return reftoolpane.getVFPane5(); }
	public Viewport getViewport() { return reftoolpane.getViewPane().viewport; }

	/**
	 * Mouse-over highlights are cleared before every repaint so a stale pick is not drawn after an
	 * edit or mode change.
	 */
	public void repaintView() { BodyInfo.body.clearMouseMovedHighlights(); reftoolpane.repaintView(); }
	public void initBoundingBox() { reftoolpane.initBoundingBox(); }

	JRadioButton
	//Boundary Marks
	    rbMarkEdge,
	    rbClearEdgeMark,rbSetEdgeMark,
	//Zoning groups
			rbHide,
	    rbMult,
	    rbZoneRigid,rbZoneMult,
			rbMarkPoint,
			rbLayer;
	JButton bAddLayer;
	JComboBox comboLayer;
	JLabel lLayers;

	JButton2
			bClearMarkEdge,
			bClearMarkPoint,bSetMarkPointByAngle,
			bAutoZoneParam,
			bSetAllMult,
			bShowAll
			;
	JComboBox comboDensity;
	JCheckBox
			cbAutoZone		//auto-mesh on edit

			,cbMarkLayerpath
			;

	JPanel pModeTop;
	JPanel pModeInput;	//card layout
	CardLayout cloMode;
	JPanel pTop;

	/**
	 * Builds the whole control tree and stores the controls in fields, so it must run before init
	 * or updateEnabled. The five mode buttons share one group, and rbMarkEdge starts selected to
	 * match editmode's initial value of 1.
	 */
	public JPanel getToolBox() {
		JPanel pmode1=new JPanel(new GridLayout(3,2));
			pmode1.setBorder(BorderFactory.createTitledBorder("Block tools"));
			pmode1.add(rbMarkPoint=new JRadioButton(sMarkPoint,false));
			rbMarkPoint.addActionListener(this);
			rbMarkPoint.setMnemonic(KeyEvent.VK_P);
			pmode1.add(rbMarkEdge=new JRadioButton(sMarkEdge,true));
			rbMarkEdge.addActionListener(this);
			rbMarkEdge.setMnemonic(KeyEvent.VK_M);
			pmode1.add(rbMult=new JRadioButton(sMult,false));
			rbMult.addActionListener(this);
			rbMult.setMnemonic(KeyEvent.VK_U);
			pmode1.add(rbHide=new JRadioButton(sHide,false));
			rbHide.addActionListener(this);
			rbHide.setMnemonic(KeyEvent.VK_H);
			pmode1.add(rbLayer=new JRadioButton(sLayer,false));
			rbLayer.addActionListener(this);
			rbLayer.setMnemonic(KeyEvent.VK_G);
			new ButtonGroup2(rbMarkEdge,rbMarkPoint,rbMult,rbHide,rbLayer);

		JPanel pBC=new JPanel(new BorderLayout());
			pBC.setBorder(BorderFactory.createTitledBorder("Boundary conditions"));
			pBC.add(cbAutoBC=new JCheckBox(sExternalBC),BorderLayout.NORTH);
			cbAutoBC.addActionListener(this);
			cbAutoBC.setMnemonic(KeyEvent.VK_U);
			pBC.add(lExternal=new JLabel("Type:"),BorderLayout.WEST);
			// Entry order matches BodyInfo.body.iAutoBC: init and updateEnabled select index
			// iAutoBC, so index 0 "None" means no automatic boundary condition.
			pBC.add(comboExternal=new JComboBox(new String[]{"None","Standard (ground surface)","All roller","All fixed"}),BorderLayout.CENTER);
			comboExternal.addActionListener(this);

		JPanel pAutoZone=new JPanel(new BorderLayout());
			pAutoZone.setBorder(BorderFactory.createTitledBorder("Zoning tools"));
			pAutoZone.add(cbAutoZone=new JCheckBox("Include meshing"),BorderLayout.NORTH);
			cbAutoZone.addActionListener(this);
			cbAutoZone.setMnemonic(KeyEvent.VK_Z);
			pAutoZone.add(bAutoZoneParam=new JButton2(sAutoZoneParam,this,"Set autozoning options",'O'),BorderLayout.CENTER);


		JPanel pGeoRange=new JPanel(new BorderLayout());
		pGeoRange.add(georange=new GeoRangePaneBlock(),BorderLayout.NORTH);
		pGeoRange.add(pBC,BorderLayout.CENTER);

		JPanel pLeft=new JPanel(new BorderLayout());
			pLeft.setBorder(BorderFactory.createTitledBorder("Boundary"));
			pLeft.add(pmode1,BorderLayout.NORTH);
			pLeft.add(pGeoRange,BorderLayout.CENTER);
			pLeft.add(pAutoZone,BorderLayout.SOUTH);

		JPanel pzcontrol=new JPanel(new BorderLayout());
		pzcontrol.add(pLeft,BorderLayout.NORTH);
		// Cards are added below under the mode label strings; radio buttons whose text names no
		// card, such as "Clear marks", leave the shown card unchanged.
		pzcontrol.add(pModeInput=new JPanel(cloMode=new CardLayout()),BorderLayout.CENTER);

			JPanel pZoneType=new JPanel(new GridLayout(1,2));
				pZoneType.add(rbClearEdgeMark=new JRadioButton("Clear marks"));
				rbClearEdgeMark.addActionListener(this);
				pZoneType.add(rbSetEdgeMark=new JRadioButton("Set marks",true));
				rbSetEdgeMark.addActionListener(this);

				new ButtonGroup2(rbClearEdgeMark,rbSetEdgeMark);

				JPanel colClearOpts=new JPanel(new GridLayout(2,1));
					colClearOpts.add(bClearMarkEdge=new JButton2(sClearMarkEdge,this,"Clear all marked boundaries",' '));
					bClearMarkEdge.setMargin(0);
					colClearOpts.add(cbMarkLayerpath=new JCheckBox("Assign by edge grouppaths",true));
			JPanel pMarkOpts=new JPanel(new GridLayout(2,1));
				pMarkOpts.setBorder(BorderFactory.createTitledBorder("Mark boundary options"));
				pMarkOpts.add(pZoneType);
				pMarkOpts.add(colClearOpts);
			JPanel pMarkOpts2=new JPanel(new BorderLayout());
				pMarkOpts2.add(pMarkOpts,BorderLayout.NORTH);
			pModeInput.add(sMarkEdge,pMarkOpts2);

			JPanel pPointOpts=new JPanel(new GridLayout(1,1));
				pPointOpts.setBorder(BorderFactory.createTitledBorder("Mark point options"));
				pPointOpts.add(bClearMarkPoint=new JButton2(sClearMarkPoint,this,"Clear all marked points",' '));
				bClearMarkPoint.setMargin(0);
				pPointOpts.add(bSetMarkPointByAngle=new JButton2(sSetMarkPointByAngle,this,"Mark points by turnangle",' '));
				bSetMarkPointByAngle.setMargin(0);
			JPanel pPointOpts2=new JPanel(new BorderLayout());
				pPointOpts2.add(pPointOpts,BorderLayout.NORTH);
			pModeInput.add(sMarkPoint,pPointOpts2);

			JPanel pHideOpts=new JPanel(new GridLayout(1,1));
				pHideOpts.setBorder(BorderFactory.createTitledBorder("Hide options"));
				pHideOpts.add(bShowAll=new JButton2(sShowAll,this,"Show (unhide) all blocks",' '));
				bShowAll.setMargin(0);
			JPanel pHideOpts2=new JPanel(new BorderLayout());
				pHideOpts2.add(pHideOpts,BorderLayout.NORTH);
			pModeInput.add(sHide,pHideOpts2);

			JPanel pBlockOpts2=new JPanel(new BorderLayout());
				pBlockOpts2.add(rbZoneRigid=new JRadioButton("Rigid (No zoning)",true),BorderLayout.NORTH);
				rbZoneRigid.addActionListener(this);

				pBlockOpts2.add(rbZoneMult=new JRadioButton("Zone multiplier x"),BorderLayout.WEST);
				rbZoneMult.addActionListener(this);
				new ButtonGroup2(rbZoneRigid,rbZoneMult);
				// The chosen multiplier is selected index plus one, so picking "4" (index 3) gives
				// setMult(4); rigid mode uses 0 instead.
				pBlockOpts2.add(comboDensity=new JComboBox(new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16"}),BorderLayout.CENTER);

				JPanel pBlockOpts3=new JPanel(new FlowLayout());
				pBlockOpts3.add(bSetAllMult=new JButton2(sSetAllMult,this,"Set all blocks to selection",' '),BorderLayout.CENTER);
				bSetAllMult.setMargin(0);
			JPanel pBlockOpts=new JPanel(new BorderLayout());
				pBlockOpts.setBorder(BorderFactory.createTitledBorder("Block zoning"));
				pBlockOpts.add(pBlockOpts3,BorderLayout.NORTH);
				pBlockOpts.add(pBlockOpts2,BorderLayout.SOUTH);

			JPanel pBlockOpts4=new JPanel(new BorderLayout());
				pBlockOpts4.add(pBlockOpts,BorderLayout.NORTH);
			pModeInput.add(sMult,pBlockOpts4);

			JPanel2 pNewLayer=new JPanel2(new BorderLayout());
					pNewLayer.add(new JLabel("Set as group"),BorderLayout.WEST);
					pNewLayer.add(comboLayer=new JComboBox(),BorderLayout.CENTER);
					pNewLayer.add(bAddLayer=new JButton("Add"),BorderLayout.EAST);
					bAddLayer.addActionListener(this);
				JPanel2 pSetLayer=new JPanel2(new BorderLayout());
					pSetLayer.add(pNewLayer,BorderLayout.CENTER);

			JPanel pLayerOpts=new JPanel(new GridLayout(1,1));
				pLayerOpts.setBorder(BorderFactory.createTitledBorder("Set block groups"));
				pLayerOpts.add(pSetLayer,BorderLayout.NORTH);
			JPanel pLayerOpts2=new JPanel(new BorderLayout());
				pLayerOpts2.add(pLayerOpts,BorderLayout.NORTH);
			pModeInput.add(sLayer,pLayerOpts2);

		return pzcontrol;
	}

	/**
	 * Syncs the controls from the model; cbAutoBC is checked for any iAutoBC above 0, such as 2
	 * for "All roller".
	 */
	public boolean init() {
		cbAutoBC.setSelected(BodyInfo.body.iAutoBC>0);
		comboExternal.setSelectedIndex(BodyInfo.body.iAutoBC);
		cbAutoZone.setSelected(BodyInfo.body.bAutoZone);
		return true;
	}
	public void createTool() { }

	public String getStageName()
		{ return "Block model tools"; }
	public void updateActive() {
		rebuildBlockLayerList();
	}

	public void rebuildBlockLayerList()	{ rebuildBlockLayerList(comboLayer); }

	/**
	 * Refills a group combo from the model's group list while keeping the previous choice. If the
	 * old item is no longer listed, selection falls back to the first group; with no groups the
	 * box is left empty and nothing is selected.
	 */
	public void rebuildBlockLayerList(JComboBox box) {
		Object o=box.getSelectedItem();	//keep current selection if still listed
		box.removeAllItems();
		int i=BodyInfo.body.blocklayerlist.size();
		if (i==0) {
			return;
		}

		for (i=0; i<BodyInfo.body.blocklayerlist.size(); i++)
			box.addItem(BodyInfo.body.getBlockLayer(i));
		if (o!=null) box.setSelectedItem(o);
		if (box.getSelectedIndex()<0)
			box.setSelectedIndex(0);
	}


    /**
     * Dispatches on the event source. Every branch falls through to one repaint at the end,
     * including branches that change nothing.
     */
    public void actionPerformed(ActionEvent ev) {
        Object o=ev.getSource();

        if (o instanceof JRadioButton) {
        	int wtool=0;	//nothing

        	JRadioButton rb=(JRadioButton)o;
        	cloMode.show(pModeInput,rb.getText());

			// Maps the mode button to the edit mode number used by updateStatus, mouseMoved2 and
			// applyRange; other radio buttons (mark set/clear, rigid/multiplier) leave wtool at 0
			// and change no mode.
			if (o==rbMarkEdge) wtool=1;
			else if (o==rbHide) wtool=2;
				else if (o==rbMult) wtool=3;
					else if (o==rbMarkPoint) wtool=4;
						else if (o==rbLayer) wtool=5;

			if (wtool>0) setEditMode(wtool);
			updateEnabled();
		} else if (o instanceof JCheckBox) {
			if (o==cbAutoBC) {
				// Checking the box picks "Standard" (index 1) and unchecking picks "None";
				// setSelectedIndex fires the combo's own action event, and the comboExternal
				// branch then stores the value in the model.
				if (!cbAutoBC.isSelected()) comboExternal.setSelectedIndex(0);
				else if (cbAutoBC.isSelected()) comboExternal.setSelectedIndex(1);
				updateEnabled();
			}
			else if (o==cbAutoZone) {
				BodyInfo.saveForUndo();
				BodyInfo.body.bAutoZone=cbAutoZone.isSelected();
				updateEnabled();
				// Called after bAutoZone has been updated, so it sees the new flag value.
				BodyInfo.body.setZoningUnready();
			}
		} else if (o==bAddLayer) {
			String name=Ui.editStringDialog("Add new group name","Name","",20,null);
			// A null name means the dialog was cancelled, and nothing is recorded.
			if (name!=null) {	//else user abort
				BodyInfo.saveForUndo();
				BodyInfo.body.addBlockLayer(new GeoLayer(name));
				rebuildBlockLayerList();
				// New groups are appended, so the last entry is the one just added.
				comboLayer.setSelectedIndex(comboLayer.getItemCount()-1);
			}
		} else if (o==bAutoZoneParam) {
			// When the options dialog returns false, the include-meshing box is unchecked.
			if (!BodyInfo.body.editAutoZoning()) cbAutoZone.setSelected(false);	//uncheck on cancel
		} else if (o==comboExternal) {
			// JComboBox fires an action event even when the same index is reselected, as
			// updateEnabled does; this guard keeps such events from saving an undo step or
			// rebuilding boundary conditions.
			if (BodyInfo.body.iAutoBC==comboExternal.getSelectedIndex()) return;
			BodyInfo.saveForUndo();

			BodyInfo.body.iAutoBC=comboExternal.getSelectedIndex();
			BodyInfo.body.updateAutoBC();

			getVFPane5().resetView();
		} else if (o==bClearMarkEdge) {
			BodyInfo.saveForUndo();

			BodyInfo.body.clearLayerpathMarks();
			// Block mark groups are computed from the edge marks, so they are rebuilt after
			// clearing.
			BodyInfo.body.buildBlockMarkGroups();	//compute marked blocks

		} else if (o==bClearMarkPoint) {
			BodyInfo.saveForUndo();
			BodyInfo.body.clearPointMarks();
			// Rebuilds groups and paths from the changed point marks.
			updatePaths();

		} else if (o==bSetMarkPointByAngle) {
			//ask for angle
			float angle=Ui.editFloatDialog("Mark points by angle","Minimum turn angle to mark (deg)",-1,-1,0.0F,null);
			// Only a positive angle marks anything; zero or a negative value, including the
			// dialog's default of 0.0, does nothing.
			if (angle>0) {
				BodyInfo.saveForUndo();
				BodyInfo.body.setVertexMarksByAngle(angle);
				updatePaths();
			}

		} else if (o==bSetAllMult) {
			BodyInfo.saveForUndo();
			// Multiplier 0 means rigid, with no zoning.
			if (rbZoneRigid.isSelected()) BodyInfo.body.setAllZoneMultipliers(0);	//rigid, no zoning
			else BodyInfo.body.setAllZoneMultipliers(comboDensity.getSelectedIndex()+1);
		} else if (o==bShowAll) {
			BodyInfo.saveForUndo();
			//set all blocks visible
			BodyInfo.body.clearBlockHides();
			// After unhiding, the model recomputes whatever depends on block visibility.
			BodyInfo.body.updateForBlockVisibility();

		}

		repaintView();

	}

	/**
	 * Current edit mode, 1 to 5 as mapped in actionPerformed; it starts at 1 to match the
	 * initially selected rbMarkEdge.
	 */
	int editmode=1;
	public void setEditMode(int edit) {
		// Returning early when the mode is unchanged avoids resetting the mouse tool and the
		// bounding box needlessly.
		if (editmode==edit) return;	//already set
		editmode=edit;

		rbMarkEdge.setSelected(editmode==1);
		rbHide.setSelected(editmode==2);
		rbMult.setSelected(editmode==3);
		rbMarkPoint.setSelected(editmode==4);

		// Switching modes resets the viewer's mouse tool and recomputes the bounding box before
		// the status and repaint.
		getVFPane5().resetMouseTool();
		initBoundingBox();
		updateEnabled();

		updateStatus();

		repaintView();
	}

	/**
	 * Shows a hint for the current mode; any value outside 1 to 5 leaves the status unchanged.
	 */
	public void updateStatus()
		{
		switch (editmode) {
			case 1: Manager.setStatus("Click on edge to toggle marking."); break;
			case 2: Manager.setStatus("Click on block to toggle hiding."); break;
			case 3: Manager.setStatus("Click on block to assign zoning multiplier."); break;
			case 4: Manager.setStatus("Click on point to toggle marking."); break;
			case 5: Manager.setStatus("Click on block to assign group."); break;
			default: break;
		}
	}
	/**
	 * Resetting comboExternal to the model's iAutoBC fires a combo event, which the equality guard
	 * in actionPerformed ignores.
	 */
	public void updateEnabled() {
		georange.updateEnabled();
		comboExternal.setEnabled(cbAutoBC.isSelected());
		comboExternal.setSelectedIndex(BodyInfo.body.iAutoBC);
		lExternal.setEnabled(cbAutoBC.isSelected());

		comboDensity.setEnabled(rbZoneMult.isSelected());
		bAutoZoneParam.setEnabled(cbAutoZone.isSelected());

		repaintView();
	}

	/**
	 * Returns false so the parent still handles the exit.
	 */
	public boolean mouseExited2(MouseEvent ev) {
		BodyInfo.body.clearMouseMovedHighlights();
			return false;
	}

    /**
     * The range pane has first claim on the mouse; otherwise the item under the mouse is
     * highlighted for the mode. applyRange later reads these picks (pickedge, picklayerpath,
     * pickvertex) for single-item edits in modes 1 and 4.
     */
    public boolean mouseMoved2(MouseEvent ev) {
		if (georange.mouseMoved2(ev)) return true;

		//highlight the item under the mouse for the current mode
		switch (editmode) {
			case 1:
				if (cbMarkLayerpath.isSelected()) BodyInfo.body.mouseMovedSelectLayerpath(getVFPane5(),ev);
				else BodyInfo.body.mouseMovedSelectEdge(getVFPane5(),ev);
				break;
			// Modes 3 and 5 fall through to case 2, so all three block modes highlight the block
			// under the mouse.
			case 3: case 5:
			case 2: BodyInfo.body.mouseMovedSelectBlock(getVFPane5(),ev); break;
			case 4: BodyInfo.body.mouseMovedSelectVertex(getVFPane5(),ev); break;

			default: break;
		}

        return false;	//let parent handle it too
    }

    public boolean mousePressed2(MouseEvent ev)
		{
        // The press position is stored before the right-button check so it is recorded for every
        // press; applyRange uses it to find the block in modes 2, 3 and 5.
        mouse0i.set(ev.getX(),ev.getY());
		if ((ev.getModifiers()&
		ev.BUTTON3_MASK)!=0)	//right button
			return false;	//let parent use it
		if (georange.mousePressed2(ev)) return true;

		return false;
        }

        /**
         * Rebuilds derived structures in a fixed order: manifold groups, layer groups, layer
         * paths, then block edge paths.
         */
        public void updatePaths() {
	        BodyInfo.body.buildManifoldGroups();
	        BodyInfo.body.buildLayerGroups();
	        BodyInfo.body.buildLayerpaths();
	        BodyInfo.body.buildBlockEdgepaths();
		}

    /**
     * While the viewport has a mouse tool active (nonzero), drags are left to the parent.
     */
    public boolean mouseDragged2(MouseEvent ev) {
			if (getViewport().getMouseTool()!=0) {
				return false;
			}

			if ((ev.getModifiers()&
			ev.BUTTON3_MASK)!=0)	//right button
				return false;

        if (georange.mouseDragged2(ev)) return true;
        return false;
    }
    /**
     * Last mouse-press position in view pixels.
     */
    IVect mouse0i=new IVect();

    public boolean mouseReleased2(MouseEvent ev) {
		if (georange.mouseReleased2(ev)) return true;
		return false;
    }

    public void drawTools(Graphics g)
		{
		georange.drawTools(g);
		switch (editmode) {
			default: break;
		}
    }

	/**
	 * Returns the first edge whose center, projected to view pixels, lies strictly within the
	 * marker box size of cpt on both axes, which makes a square test. For example, with a size of
	 * 5 and cpt (100,100), a center at (103,96) matches. Returns null when no edge matches.
	 */
	public GeoEdge pickEdgeByCenter(IVect cpt) {
		IVect dmpi=new IVect();	//for point in current view
		for (int i=0; i<BodyInfo.body.getEdgeCount(); i++) {
	        GeoEdge e=BodyInfo.body.getEdge(i);
	        RVect c=e.computeCenter();
	        getViewport().realToPort(c,dmpi);	//convert to view pixels
	        if (Math.abs(cpt.x-dmpi.x)<ViewPane.giMarkerBoxSize.getInt() &&
	        	Math.abs(cpt.y-dmpi.y)<ViewPane.giMarkerBoxSize.getInt())
	        	return e;
		}
		return null;
	}

		/**
		 * Range pane for block editing: list index 0 ("One") edits a single picked item, and the
		 * other entries select by a geometric range.
		 */
		class GeoRangePaneBlock extends GeoRangePane {

		public void buildRangeList() {
			comboRange.removeAllItems();
			comboRange.addItem("One");
			comboRange.addItem("Box"); comboRange.addItem("Quad");
			comboRange.addItem("Disk"); comboRange.addItem("Annulus");

            // rangemode indexes this list, so the order of entries matters.
            comboRange.setSelectedIndex(rangemode);
		}

		/**
		 * Applies the current edit mode. Returns false only when a single-item edit finds no block
		 * (modes 2, 3 and 5) or no vertex (mode 4). Mode 1 returns true even when nothing was
		 * under the mouse.
		 */
		public boolean applyRange() {
			if (rangemode==0) {	//one, via pick
				//assume mouselocation from moved
				switch (editmode){
					case 1:	//mark edges
						if (cbMarkLayerpath.isSelected()) {
							System.out.println("picklayer="+BodyInfo.body.picklayerpath);
							if (BodyInfo.body.picklayerpath!=null) {
								BodyInfo.saveForUndo();
								// Sets or clears the mark according to the "Set marks"/"Clear
								// marks" choice.
								BodyInfo.body.picklayerpath.setMarked(rbSetEdgeMark.isSelected());
							}
						} else {
							if (BodyInfo.body.pickedge!=null) {
								BodyInfo.saveForUndo();
								BodyInfo.body.pickedge.setMarked(rbSetEdgeMark.isSelected());
							}
						}

						// Block mark groups are rebuilt even when no edge or path was picked.
						BodyInfo.body.buildBlockMarkGroups();
						break;
					case 2:	//HIDE:
						RVect dmpreal=new RVect();
						// The stored press position, not the last mouse move, locates the block.
						getViewport().portToReal(mouse0i,dmpreal);
						GeoBlock foundblock=BodyInfo.body.findBlockWithPoint(dmpreal);
						if (foundblock==null) return false;
						BodyInfo.saveForUndo();
						foundblock.visible=!foundblock.visible;
						BodyInfo.body.updateForBlockVisibility();
						break;

					case 3:	//MULT:
						RVect dmpreal3=new RVect();
						getViewport().portToReal(mouse0i,dmpreal3);
						GeoBlock blockfound=BodyInfo.body.findBlockWithPoint(dmpreal3);
						if (blockfound==null) return false;

						BodyInfo.saveForUndo();
						if (rbZoneRigid.isSelected()) blockfound.setMult(0);	//rigid, no zoning
						else blockfound.setMult(comboDensity.getSelectedIndex()+1);
						break;

					case 4:	//mark points
						if (BodyInfo.body.pickvertex==null) return false;
						BodyInfo.saveForUndo();
						BodyInfo.body.pickvertex.bMarked=!BodyInfo.body.pickvertex.bMarked;
						updatePaths();
						break;

					case 5:	//SET LAYER
						RVect dmpreal5=new RVect();
						getViewport().portToReal(mouse0i,dmpreal5);
						GeoBlock founddlock=BodyInfo.body.findBlockWithPoint(dmpreal5);
						if (founddlock==null) return false;

						BodyInfo.saveForUndo();
						// Assigns the group currently selected in comboLayer.
						founddlock.layer=BodyInfo.body.getBlockLayer(comboLayer.getSelectedIndex());
						break;

				}	//point mode
			} else {	//range
				// In range mode, edges are selected by their center point, and blocks by whether
				// any of their vertices lies in range.
				switch (editmode){
					case 1:	//mark edges
						BodyInfo.saveForUndo();
						for (int i=0; i<BodyInfo.body.getEdgeCount(); i++) {
							GeoEdge e=BodyInfo.body.getEdge(i);
							RVect c=e.computeCenter();
							if (isPointInRange(c)) e.setMarked(rbSetEdgeMark.isSelected());
						}
						BodyInfo.body.buildBlockMarkGroups();

						repaintView();	//force pick update
						break;

					case 2:	//HIDE:
						BodyInfo.saveForUndo();
						for (int i=0; i<BodyInfo.body.getBlockCount(); i++) {
							GeoBlock block=BodyInfo.body.getBlock(i);
							for (int j=0; j<block.getVertexCount(); j++)
								if (isPointInRange(block.getVertex(j).pos)) {
									// Hiding toggles, so a range covering both hidden and visible
									// blocks flips each one. The break toggles a block only once,
									// even if three of its four vertices are in range.
									block.visible=!block.visible;
									break;
								}
						}

						BodyInfo.body.updateForBlockVisibility();
						repaintView();	//force pick update
						break;

					case 3:	//MULT:
						BodyInfo.saveForUndo();
						for (int i=0; i<BodyInfo.body.getBlockCount(); i++) {
							GeoBlock block=BodyInfo.body.getBlock(i);
							for (int j=0; j<block.getVertexCount(); j++)
								if (isPointInRange(block.getVertex(j).pos)) {
									if (rbZoneRigid.isSelected()) block.setMult(0);	//rigid, no zoning
									else block.setMult(comboDensity.getSelectedIndex()+1);
									break;
								}
						}

						repaintView();	//force pick update

						break;

					case 4:	//mark points
						BodyInfo.saveForUndo();
						for (int i=0; i<BodyInfo.body.getVertexCount(); i++) {
							GeoVertex pt=BodyInfo.body.getVertex(i);
							// Each vertex in range is toggled on its own, so already-marked points
							// become unmarked.
							if (isPointInRange(pt.pos)) pt.bMarked=!pt.bMarked;
						}
						updatePaths();
						repaintView();	//force pick update
						break;

					case 5:	//LAYER:
						BodyInfo.saveForUndo();
						for (int i=0; i<BodyInfo.body.getBlockCount(); i++) {
							GeoBlock block=BodyInfo.body.getBlock(i);
							for (int j=0; j<block.getVertexCount(); j++)
								if (isPointInRange(block.getVertex(j).pos)) {
									block.layer=BodyInfo.body.getBlockLayer(comboLayer.getSelectedIndex());
									break;
								}
						}
						break;
				}
				repaintView();
			}

			return true;
		}
		/**
		 * Picks the kind of item to highlight from the edit mode; modes 2, 3 and 5 all work on
		 * blocks.
		 */
		public void highlightRange() {
			if (editmode==4) highlightVerticesRange();
			else if (editmode==1) highlightEdgesRange();
			else if (editmode==2 || editmode==3 || editmode==5) highlightBlocksRange();

			}
		}
}
