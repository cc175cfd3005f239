/*
 * Builds batch commands that apply interior conditions (stress, velocity or force keywords) to
 * gridpoints or edges inside the model: to everything, to a drawn range, to the interior boundary
 * point under the mouse, or to an excavation. The user picks an operation radio button and a
 * keyword in the tree. A Set or Zero button, or the range pane, then calls applyRange0, which gets
 * the command text from getApplyKeys (usually through a value dialog), wraps it in an
 * InteriorState and inserts it into the batch. The setGrid and setEdge flags are tool state that
 * each new InteriorState copies, and its toString produces the command line.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.plot.CaptionPane;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.DataTreeNode;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTree2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/** Tool for applying interior conditions (stress, velocity, force)
 * to the interior boundary, to excavations or by range. */ 
public class InteriorTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener
{
	/**
	 * actionPerformed compares the event's action command with these label strings, so editing a
	 * label changes which branch a button reaches.
	 */
	public static final String sSetAll="Set all";
	public static final char cSetAll='T';//key command
	public static final String sZero="Zero velocities";
	public static final char cZero='Z';//key command
	
	JButton bSetAll,bRead,bZero;
	
	/**
	 * These are grouped in the constructor. update, applyRange0, mouseMoved, drawTools and the
	 * range pane all branch on which one is selected.
	 */
	JRadioButton rbRemove,rbInterior,rbExcavation;//add remove,interior
	/**
	 * Last mouse press in model coordinates, written in mousePressed. The excavation branch of
	 * InteriorRangePane.applyRange passes it as the point recorded for the excavation.
	 */
	RVect mousepos=new RVect();
 
	JTree treeApply;
	ApplyTreeNode rooApplyTreeNode;
	DefaultTreeModel treeModel;
	
	BoundStressDialog dStress1;
	BoundVelocityDialog dVel1;
	BoundStressDialog dStress2;
	BoundVelocityDialog dVel2;
	
	ValuePane vp2;
	BoxDialog vpd2;

	JPanel pList;
	CardLayout clo;
	String settype=null;
	/**
	 * Content text of the most recently selected keyword, written by updateStatusSelection. The
	 * value dialog uses it as its title when that dialog is first created.
	 */
	String setcontents=null;
	String setunits=null;
	/**
	 * Gridpoint or edge target, set by getApplyKeys or applyRange0. An InteriorState copies these
	 * when it is constructed, so they must be set before the state is created.
	 */
	boolean setGrid=false;
	boolean setEdge=false;
 
	InteriorRangePane rangepane;
	@Override
	public UdecRangePane getRangePane(){return rangepane;}

	/*_____________________________________________________
	                                           Constructor
	                                                 */
	public InteriorTool()
	{
		super("Interior");
		setTitle("Apply interior conditions");
		setHelpFile("interiortool.htm");

		di.drawblocks.setDefault(1);
		di.drawzones.setDefault(1);
		di.drawboundarycond.setDefault(3);
		di.drawexcavations.setDefault(1);

		JPanel2  p1,p2,p3;

		p1=new JPanel2(new BorderLayout());
		p1.add(rangepane=new InteriorRangePane(),"North");

		//Operation
		p2=new JPanel2(new GridLayout(3,1));
		p2.setBorder(BorderFactory.createTitledBorder("Operation"));
		p2.add(rbRemove=new JRadioButton("Remove"));
		rbRemove.addActionListener(this);
		p2.add(rbInterior=new JRadioButton("Apply interior",true));
		rbInterior.addActionListener(this);
		p2.add(rbExcavation=new JRadioButton("Apply to excavation"));
		rbExcavation.addActionListener(this);
		new ButtonGroup2(rbRemove,rbInterior,rbExcavation);

		//Range
		JPanel2 pRange=new JPanel2(new GridLayout(6,1));
 
		pRange.add(rangepane.createClearCheckbox());
		pRange.add(rangepane.createClearButton());
		pRange.add(rangepane.createEditButton());
		pRange.add(rangepane.createSetButton());

		pRange.add(bSetAll=new JButton2(sSetAll,this,"Set all elements",cSetAll));
		pRange.add(bZero=new JButton2(sZero,this,"Zero velocities (by range or all)",cZero));
		
		p3=new JPanel2(new BorderLayout());
		p3.add(p1,"North");
		p3.add(p2,"South");

		treeApply=new JTree2();
		treeApply.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Category nodes have empty content, so selecting one makes updateStatusSelection show the
		// generic prompt. Leaf names are the exact keywords that getApplyKeys matches.
		rooApplyTreeNode=new ApplyTreeNode("Keywords","");
		treeModel=new DefaultTreeModel(rooApplyTreeNode);
		treeApply.setModel(treeModel);

	 
		ApplyTreeNode node,node1,node2;
		rooApplyTreeNode.add(node = new ApplyTreeNode("Stress", ""));
		node.add(new ApplyTreeNode("stress", "Apply total interior stress.", "P", 1.f));
		
		rooApplyTreeNode.add(node1= new ApplyTreeNode("Velocity", ""));
		node1.add(new ApplyTreeNode("velocity-x","X-component of applied velocity.", "L/T", -1.f));
		node1.add(new ApplyTreeNode("velocity-y","Y-component of applied velocity.", "L/T", -1.f));
		node1.add(new ApplyTreeNode("velocity-normal","Normal-component of applied velocity.", "L/T", -1.f));//normal, shear
		node1.add(new ApplyTreeNode("velocity-shear","Shear-component of applied velocity.", "L/T", -1.f));
		

		rooApplyTreeNode.add(node2= new ApplyTreeNode("Force", ""));
		node2.add(new ApplyTreeNode("force-x","X-component of applied force.", "F", -1.f));
		node2.add(new ApplyTreeNode("force-y","Y-component of applied force.", "F", -1.f));

		// Expands the root so the Stress, Velocity and Force categories are visible at start.
		treeApply.expandRow(0);
		treeApply.addTreeSelectionListener(new TreeSelectionListener()
		{
			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
				updateStatusSelection();
			}
		});
	//
		setLayout(new BorderLayout());
		this.add(p3,"North");
		this.add(new JScrollPane(treeApply),"Center");
		this.add(pRange,"South");
		// Sets the initial enabled state from the default selection, which is Apply interior.
		update();
	}
	/*_____________________________________________________
	                                         resetState
	                                                  */
	@Override
	public void resetState()
	{
		rangepane.resetHighlight();
		rangepane.clearRange();		
	}
	//input from drawpane
	@Override
	public void computeRange(RVect ra,RVect rb)
	{
		rangepane.computeRange(ra,rb);

	}
	/*_____________________________________________________
	                                                 init
	                                                  */
	@Override
	public boolean init()
	{
		// Stops with false if the base init fails. Otherwise it refreshes boundary data and
		// disables the interior and excavation operations for cellspace models; Remove stays
		// enabled. It then clears range and highlight and saves the model through UdecInfo before
		// any condition is applied.
		if(!super.init())return false;
		getVFPane().init();
		ModelBridgeInfo mbi=(ModelBridgeInfo)Manager.getBridgeInfo();
		mbi.commandUpdateBoundary();
		UdecInfo udec=Manager.getUdecInfo();
		boolean cellspace=udec.bCellspace;
		rbInterior.setEnabled(!cellspace);
		rbExcavation.setEnabled(!cellspace);
		resetState();
		clearRange();
				
		Manager.getUdecInfo().saveModel();
		updateTree();
		resetHighlight();
		return true;
	}
	/*_____________________________________________________
	                                    cancel
	                                         */
	@Override
	public void cancel()
	{
		// Only asks the bridge for fresh model data. Batch lines that were already inserted are
		// not touched here.
		Manager.getBridgeInfo().requestModelData();

		
	}

	/*_____________________________________________________
	                                      updateStatus
	                                                            */
	public void updateStatusSelection()
	{
		// For a leaf such as force-x, the status reads "Select: force-x [<unit name of F>]:
		// X-component of applied force.". With no selection or a category node, the content is
		// empty and only the prompt is shown.
		String s="";
		String cont="";
		String unit="";
		ApplyTreeNode n=getCurrenApplyTreeNode();
		if(n!=null)
		{
			s=n.getUserObject()+"";
			cont=setcontents=n.content;
			unit=Manager.getUnitInfo().getUnitName(n.dim);
		}
		if(cont.equals("")) Manager.setStatus("Select information");
		else Manager.setStatus("Select: "+s+" ["+unit+"]: "+cont);

	}
	/*_____________________________________________________
	                                             update
	                                                 */
		public void update()
		{
			// Remove needs no keyword, so the tree is disabled for it. The range pane is enabled
			// only for Apply interior.
			treeApply.setEnabled(!rbRemove.isSelected());
			rangepane.setEnabled(rbInterior.isSelected());
			rangepane.updateStatus();
			repaintView();
		}
	/*__________________________________________________
	                                    rebuild model
	                                          */
	@Override
	public void restoreModel()
	{
		UdecInfo udec=Manager.getUdecInfo();
		udec.restoreModel();
		Manager.getMainFrame().repaint();
	}
	/*_____________________________________________________
	                                            addToModel
	                                                  */
	@Override
	public void addToModel(Object o)
	{
		// Only a state with type >= 0 and no excavation index changes model data. It is applied to
		// its gridpoint when bgp is set, and otherwise through the range. applyRange0 stores -1 in
		// type, so states made there only lead to a repaint.
		if(!(o instanceof InteriorState))return;
		InteriorState mem=(InteriorState)o;
		if(mem.type>=0 && mem.exca<0)
		{
			if(mem.bgp!=null)mem.bgp.setBoundCond(mem.type,mem.condx,mem.condy);
			else Manager.getUdecInfo().setInBoundCondRange(mem.type,mem.condx,mem.condy,mem.rangedata);
		}
		repaintView();
	}
	public void valueChanged(TreeSelectionEvent p1)
	{
		updateStatusSelection();
	}
	/*__________________________________________________
	                                           getCurrenApplyTreeNode
	                                                 */
	public ApplyTreeNode getCurrenApplyTreeNode()
	{
		// Returns null when nothing is selected. The cast holds because the tree is built only
		// from ApplyTreeNode objects.
		if(treeApply.getSelectionPath()==null)
			return null;
		return (ApplyTreeNode)(treeApply.getSelectionPath().getLastPathComponent());
	} 
	/*_____________________________________________________
	                                       actionPerformed
	                                                     */
	@Override
	public void actionPerformed(ActionEvent a)
	{
		// A radio button change only refreshes the enabled state. Its action command matches
		// neither button label, so no apply runs.
		if(a.getSource() instanceof JRadioButton){update();}
		String cmd=a.getActionCommand();
		if(cmd.equals(sSetAll)){setAll();}
		else if(cmd.equals(sZero)){zero();}
	}
	
	/*__________________________________________________
	                                               getApplyKeys
	                                                  */
	public String getApplyKeys()
	{
		// Returns the keyword and value text for the selected keyword, or null if nothing is
		// selected or a dialog is cancelled or incomplete. stress and velocity-gradient use
		// dedicated dialogs; every other keyword uses a shared value dialog. Each dialog is
		// created on first use and reused after that.
		String mult=null;
		ApplyTreeNode n=getCurrenApplyTreeNode();
		String cmdnodename="";
		String apply="";	
		if(n!=null)
			cmdnodename=n.toString();
		else
		{
			Ui.messageDialog("Warning", "Please select keyword first");
			return null;
		}
		// Both flags are cleared before classification. The InteriorState made next keeps them to
		// choose gridpoint or edge, so they must reflect the keyword being applied.
		setEdge=false;setGrid=false;
		System.out.println(cmdnodename);
		// stress and the multiply-* keywords target edges, and the velocity, visc and force
		// keywords target gridpoints. A keyword in neither list leaves both flags false.
		if(cmdnodename.equals("stress")||cmdnodename.equals("multiply-x")||
			cmdnodename.equals("multiply-y")||cmdnodename.equals("multiply-normal")||
			cmdnodename.equals("multiply-shear")
		)setEdge=true;
		if(cmdnodename.equals("velocity-x")||cmdnodename.equals("velocity-y")||
			cmdnodename.equals("velocity-normal")||cmdnodename.equals("velocity-shear")||
			cmdnodename.equals("velocity-gradient")
			||cmdnodename.equals("visc-x")||
			cmdnodename.equals("visc-y")
			||cmdnodename.equals("force-x")||
			cmdnodename.equals("force-y")
		)setGrid=true;
		
		if(cmdnodename.equals("stress"))
		{
			// Both stress dialogs are created together, but only dStress2 is run.
			if(dStress1==null){dStress1=new BoundStressDialog(false);
			dStress2=new BoundStressDialog(true);
		}
		if(!dStress2.runDialog())
		{
			return null;
		} 
		StringBuffer sb=new StringBuffer();
		float sxx=dStress2.getValue(0);
		float sxy=dStress2.getValue(1);
		float syx=dStress2.getValue(2);
		float syy=dStress2.getValue(3);
		float szx=dStress2.getValue(4);
		float szy=dStress2.getValue(5);
		float sxz=dStress2.getValue(6);
		float syz=dStress2.getValue(7);
		float szz=dStress2.getValue(8);
		// The stress is emitted only if at least one of entries 0, 3 and 6 has a value; otherwise
		// null is returned and nothing is applied. The gradient terms are added only when one of
		// the six gradient values is nonzero. For example, sxx=-1e6, syy=-2e6 and all other
		// entries 0 give "stress -1000000.0,-2000000.0,0.0" followed by the multiplier text.
		boolean cons1=!(dStress2.isEmpty(0)&&dStress2.isEmpty(3)&&dStress2.isEmpty(6));
		boolean cons2=!(sxy==0.f&&syx==0.f&&szx==0.f&&szy==0.f&&syz==0.f&&szz==0.f);
		if(!cons1)
			return null;
		sb.append("stress "+sxx+","+syy+","+sxz);
		if(cons2)
		{
			sb.append(" grad-x "+sxy+","+szx+","+syz);
			sb.append(" grad-y "+syx+","+szy+","+szz);
		}
		// A null multiplier string aborts the whole apply.
		apply=dStress2.pMultValue.getString();
		if(apply==null)return null;
		sb.append(apply);
		return sb.toString();

	 }
	 else if(cmdnodename.equals("velocity-gradient"))
	 {
			if(dVel1==null){dVel1=new BoundVelocityDialog(false);
			dVel2=new BoundVelocityDialog(true);
		}
		if(!dVel2.runDialog())
		{
			return null;
		} 
		StringBuffer sb=new StringBuffer();
		float vxx=dVel2.getValue(0);
		float vxy=dVel2.getValue(1);
		float vyx=dVel2.getValue(2);
		float vyy=dVel2.getValue(3);
		
		float vzx=dVel2.getValue(4);
		float vzy=dVel2.getValue(5);
		// The emitted order is vxx vyy vxy vyx vzx vzy, which is dialog indices 0,3,1,2,4,5 and
		// not the index order.
		sb.append("vel-g "+vxx+" "+vyy+" "+vxy+" "+vyx+" "+vzx+" "+vzy);
		String m=dVel2.pMultValue.getString();
		if(m==null)return null;
		sb.append(m);
		return sb.toString();
	 }
	 else
	 {
		// The title is set only when the dialog is created, so it keeps the content of whichever
		// keyword first opened it.
		if(vpd2==null)
		{
			vp2=new ValuePane(false,false,true);
			vpd2=new BoxDialog("",vp2,true,"boundvalue.htm");
	 
			vpd2.applyDialogKeyListeners(vp2,vpd2);
			vpd2.setTitle("Set "+setcontents);
		}
		vp2.setNames(cmdnodename);
		vp2.init();
		vpd2.setVisible(true);
		if(!vpd2.resultOkay())return null;
		mult=vp2.getString();
		// The keyword and the value-pane text are concatenated with no separator inserted here.
		return cmdnodename+mult;
		
	 }

	}
	/*__________________________________________________
	                                             applyRange0
	                                                  */
	public boolean applyRange0
		(RangeData range,BoundGpData gp,int tpi,RVect p,boolean bZero)
	{
		// Creates and inserts one batch line. bZero takes precedence over Remove, and both use
		// fixed gridpoint commands without consulting the tree. Otherwise the selected keyword's
		// text from getApplyKeys is used. Returns false when no keyword is selected or a dialog
		// returns null.
		String cmd;
		String cont="";
		boolean bRemove=rbRemove.isSelected();
		if(bZero)
		{
			cmd="vel-x 0 vel-y 0";
			setGrid=true;setEdge=false;
		}
		else if(bRemove)
		{
			cmd="free-x free-y";
			setGrid=true;setEdge=false;
		}
		else
		{
			ApplyTreeNode n=getCurrenApplyTreeNode();
			if(n==null)
			{
				Ui.messageDialog("Selection failed","Please pick a property from the list to assign");
				return false;
			}
			cont=n.content;
			cmd=getApplyKeys();
			if(cmd==null)return false;
		}
		int nblocks=-1;//mark invalid
		InteriorState mem;
		// A non-negative tpi records an excavation index and point. Otherwise the state targets the
		// given gridpoint, or else the range, which may be null.
		if(tpi>=0)mem=new InteriorState(null,null,cmd,tpi,p);
		else if(gp!=null)mem=new InteriorState(null,gp,cmd,-1,null);
		else mem=new InteriorState(range,null,cmd,-1,null);
		mem.type=nblocks;
		// Zero and Remove constrain both directions. Otherwise the direction comes from the
		// content's first character. For example, "X-component of applied force." starts with an
		// uppercase X, so neither test matches and both flags end up true.
		if(bZero||bRemove)mem.condx=mem.condy=true;
		//setup type
		else
		{
			mem.condx=cont.startsWith("x");
			mem.condy=cont.startsWith("y");
			if(!mem.condx&&!mem.condy){mem.condx=mem.condy=true;}
		}
		// The range is cleared after insertion only when the pane's clear-after-apply option is
		// set.
		Manager.getBatch().insertLine(mem);
		if(rangepane.clearAfterApply())rangepane.clearRange();
		return true;
	}
	public void clearRange()
	{
		rangepane.clearRange();
		update();
	}
	public void setAll()
	{
		// Passing null range, null gridpoint and index -1 yields a command with no range keywords,
		// so it applies everywhere.
		applyRange0(null,null,-1,null,false);
		repaintView();
	}
	/**
	 * Inserts "block gridpoint apply-interior vel-x 0 vel-y 0" with no range, so it affects every
	 * gridpoint regardless of the tree selection.
	 */
	public void zero()
	{
		applyRange0(null,null,-1,null,true);
		repaintView();
	}
	/*__________________________________________________
	                                               interaction with drawpane
	                                                        */
	@Override
	public void mouseClicked(MouseEvent ev)
	{
		// The range pane handles the click first; the base handler runs only if the pane does not
		// consume it.
		if(rangepane.mouseClicked2(ev))return;
		super.mouseClicked(ev);
	}
	@Override
	public void mousePressed(MouseEvent ev)
	{
		// mousepos is converted before the range pane sees the press, so an apply triggered by
		// this press uses the current point.
		getViewport().portToReal(new IVect(ev.getX(),ev.getY()),mousepos);
		if(rangepane.mousePressed2(ev))return;
		super.mousePressed(ev);
	}
	@Override
	public void mouseDragged(MouseEvent ev)
	{
		// Right-button drags are ignored, as are drags while any viewport mouse tool is active
		// (nonzero).
		if((ev.getModifiers()&InputEvent.BUTTON3_MASK)!=0)return;
		//don't drag point when zooming window active
		if(getViewport().getMouseTool()!=0)return;
		if(rangepane.mouseDragged2(ev))return;
		repaintView();
	}
	@Override
	public boolean mouseReleased2(MouseEvent ev)
	{
		if((ev.getModifiers()&InputEvent.BUTTON3_MASK)!=0)return false;
		//don't drag point when zooming window active
		if(getViewport().getMouseTool()!=0)return false;
		return rangepane.mouseReleased2(ev);
	}
	@Override
	public void mouseExited(MouseEvent ev)
	{
		repaintView();
	}	
	@Override
	public void mouseMoved(MouseEvent ev)
	{
		if(getViewport().getMouseTool()!=0)return;
		// In excavation mode, the excavation under the cursor is highlighted and range handling is
		// skipped.
		if(rbExcavation.isSelected())
		{
			RVect p=getVFPane().mouseToReal(ev);
			UdecInfo udec=Manager.getUdecInfo();
			int id=udec.findExcavationByPoint(p.x,p.y);
			rangepane.mouseMovedSelectExcavationPoints(id);
			return;
		}
		if(rangepane.mouseMoved2(ev))return;
	 
				//query the point if inbound
		if(rangepane.rangemode==0)
		{
			RVect p=getVFPane().mouseToReal(ev);
			UdecInfo udec=Manager.getUdecInfo();
			BoundGpData gp=udec.getInBoundNearPoint(p);
			rangepane.mouseMovedSelectInBound(gp);
			return;
		}
	}




	@Override
	public void hideHighlight(){rangepane.hideHighlight();}
	@Override
	public void resetHighlight(){rangepane.resetHighlight();}
	@Override
	public void drawTools(Graphics g)
	{
		rangepane.drawTools(g);
		// The interior boundary and its legend entry are drawn only in Apply interior mode.
		if(rbInterior.isSelected())
		{
			g.setColor(getVFPane().ciBoundary.getColor());
			ZoneData.drawInteriorBoundary(getViewport(),2);
			CaptionPane c=getVFPane().pLegend;
			c.addText("Interior boundary",getVFPane().ciBoundary.getColor());
		}
	}

/*__________________________________________________
															batch command state
															*/
	class InteriorState
	{
		RangeData rangedata;
		BoundGpData bgp;//if not null

		String cmd;
		int exca; RVect p;
		int type;//data type
		boolean condx,condy;
		/**
		 * Field initializers run before the constructor body, so these capture the tool's flags at
		 * creation time.
		 */
		boolean grid=setGrid,edge=setEdge;

		public InteriorState(RangeData data,BoundGpData gp,String s,int tid,RVect point)
		{
			rangedata=data;
			bgp=gp;
			cmd=s;
			exca=tid;
			p=point;
		}
	/*__________________________________________________
															command text
															*/
		public String toString()
		{
			StringBuffer sb=new StringBuffer();
			// grid and the fallback give the same text, so "block edge" is produced only when
			// edge is set and grid is not. These flags are the outer tool's, taken when this state
			// was created.
			if(grid) sb.append("block gridpoint apply-interior");
			else if(edge) sb.append("block edge apply-interior");
			else  sb.append("block gridpoint apply-interior");
			
			sb.append(" "+cmd);
			// Target precedence matches applyRange0: excavation, then gridpoint, then range. The
			// gridpoint form selects points within 1e-3 of it. With no target, no range keywords
			// are added, so the command applies everywhere.
			if(exca>=0)sb.append(" range atdomain "+Convert.rvectToString(p));
			else
			if(bgp!=null)sb.append(" range annulus center "
				+Convert.rvectToString(bgp)+" radius 0 1e-3");
			else if(rangedata!=null)sb.append(rangedata.getRangeKeywords());
			return sb.toString();
		}
	}
	/**
	 * A ContentString that also carries an integer type id.
	 */
	class TypeContentString extends ContentString
	{
		public TypeContentString(String name,String units,int id)
		{
			super(name,units);
			type=id;
		}
		int type;
	}
	class InteriorRangePane extends UdecRangePane
	{
		/**
		 * In range mode 0, excavation mode applies to the highlighted excavation and interior mode
		 * applies to the hovered boundary point. Interior mode returns false when no point is
		 * hovered. Every other case applies to the pane's drawn range.
		 */
		@Override
		public boolean applyRange()
		{
			//with exca
			if(rangemode==0)
			{
				if(rbExcavation.isSelected())
				{
					// If no excavation is highlighted, or it has no points, control falls through
					// to the range application below.
					int n=on_excavation2;
					if(n>=0 && Manager.getUdecInfo().excavations[n].length>0)
					{
						RVect p=new RVect(0,0);
						for(int i=0;i<Manager.getUdecInfo().excavations[n].length;i++)
						p.add(p,Manager.getUdecInfo().excavations[n][i],1,1);
						p.scale(1.f/Manager.getUdecInfo().excavations[n].length);
						return applyRange0(null,null,n,mousepos,false);
					}
				}
				else if(rbInterior.isSelected())
				{
					if(on_inbound!=null)
					{
						return applyRange0(null,on_inbound,-1,null,false);
					}
					else return false;
				}
			}
				return applyRange0(getRangeData(),null,-1,null,false);
		}
		@Override
		public void highlightRange(){
			// The interior boundary range is highlighted for both Interior and Remove; the domain
			// range only for Remove.
			if(rbInterior.isSelected() || rbRemove.isSelected())	highlightInnerBoundaryRange();
			if(rbRemove.isSelected())highlightDomainRange();
		}
	}
	
	/*!\class ApplyTree
	 tree listing interior conditions
	*/
	public class ApplyTree extends JTree2
	{
		public ApplyTree()
		{
			setBorder(BorderFactory.createTitledBorder("Interior conditions"));
			// Inside this class the unqualified call resolves to ApplyTree's own empty updateTree,
			// not the tool's.
			updateTree();
		}
	 
		public DataTreeNode getCurrentNode()
		{
			if(getSelectionPath()==null)
				return null;
			else
				return (DataTreeNode)getSelectionPath().getLastPathComponent();
		}
		public void updateTree(){}

		public ApplyTreeNode getCurrenApplyTreeNode()
		{
			if(this.getSelectionPath()==null)
				return null;
			return (ApplyTreeNode)getSelectionPath().getLastPathComponent();
		}
 
	}	
	public static final String tempsave="$$temp$$.tmp";	
}
