/*
 * Builds boundary-condition commands for the model's outer boundary and queues them. The user
 * picks a keyword in the tree, chooses Apply or Remove, and triggers the range pane's set button,
 * "Set all" or "Zero velocity"; each path ends in applyRange0. applyRange0 reads the selection,
 * calls getApplyKeys (and through it the value dialogs) for the command text, and wraps the text
 * in a BoundState queued with Manager.getBatch().insertLine. The fields setGrid, setEdge and
 * setProp are shared state: getApplyKeys and getBoundMaterial set them, and each BoundState copies
 * them when built, so they must be final before the state is created.
 */
package gui.main.tools;

import gui.kernel.ListDialog;
import gui.kernel.ListObject;
import gui.kernel.Ui;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.DataTreeNode;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTree2;
import gui.main.Manager;
import gui.util.Convert;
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
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class BoundTool extends VFToolPane implements MouseListener,
	MouseMotionListener, ActionListener
	{

	/**
	 * actionPerformed matches the event's action command against these label strings, so changing
	 * a label changes which branch runs.
	 */
	public static final String sSetAll="Set all";
	public static final char cSetAll='T';
	public static final String sZero="Zero velocity";
	public static final char cZero='Z';
	JButton
		bSetAll,bRead,bZero;
	JRadioButton
		rbRemove,rbApply;

	ApplyTree treeApply;
	ApplyTreeNode rootApplyTreeNode;
	DefaultTreeModel treeModel;
	/**
	 * Built on the first stress or velocity-gradient selection in getApplyKeys and reused on later
	 * calls.
	 */
	BoundStressDialog dStress1,dStress2;
	BoundVelocityDialog dVel1,dVel2;
	/**
	 * The generic value pane and its dialog, built once in getApplyKeys for any keyword without a
	 * dedicated dialog.
	 */
	ValuePane vp2;BoxDialog vpd2;
	/**
	 * setcontents holds the selected node's description; updateStatusSelection sets it, and
	 * getApplyKeys uses it in the value dialog's title.
	 */
	String settype=null,
		setcontents=null,
		setunits=null;
	/**
	 * These flags choose the "block gridpoint apply" or "block edge apply" prefix in
	 * BoundState.toString.
	 */
	boolean setGrid=false,setEdge=false,setProp=false;
	BoundRangePane rangepane;
	/**
	 * Material dialog and its three fields for the viscous keywords, created lazily by
	 * getBoundMaterial.
	 */
	ListDialog ldVis;ListObject loVis;

/**
 * Constructor
 */
	public BoundTool()
		{
		super("Bound");
		setTitle("Apply boundary conditions");
		setHelpFile("boundtool.htm");

		di.drawblocks.setDefault(1);
		di.drawboundarycond.setDefault(3);
		di.drawexcavations.setDefault(1);
		JPanel2
			pRange=new JPanel2(new BorderLayout()),
			pOptions=new JPanel2(new GridLayout(1,2));

		pRange.add(rangepane=new BoundRangePane(),"North");
		pOptions.setBorder(BorderFactory.createTitledBorder("Operation"));
		// update() reads these two radio buttons to enable or disable the tree and the range pane.
		pOptions.add(rbApply=new JRadioButton("Apply",true));
			rbApply.addActionListener(this);
		pOptions.add(rbRemove=new JRadioButton("Remove"));
			rbRemove.addActionListener(this);
		new ButtonGroup2(rbRemove,rbApply);

		// Six rows: four controls from the range pane plus the "Set all" and "Zero velocity"
		// buttons.
		JPanel2 pActions=new JPanel2(new GridLayout(6,1));
		pActions.add(rangepane.createClearCheckbox());
		pActions.add(rangepane.createClearButton());
		pActions.add(rangepane.createEditButton());
		pActions.add(rangepane.createSetButton());

		pActions.add(bSetAll=new JButton2(sSetAll,this,"Set all elements",cSetAll));
		pActions.add(bZero=new JButton2(sZero,this,"Zero x,y velocities (all or by range)",cZero));

		JPanel2 pNorth=new JPanel2(new BorderLayout());

		pNorth.add(pRange,BorderLayout.NORTH);
		pNorth.add(pOptions,BorderLayout.SOUTH);


		setLayout(new BorderLayout());
		add(pNorth,BorderLayout.NORTH);
		add(new JScrollPane(treeApply=new ApplyTree()),BorderLayout.CENTER);
		// With single selection, the last component of the selection path is the one chosen
		// keyword node.
		treeApply.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		add(pActions,BorderLayout.SOUTH);

		// The tree model must exist before the listener and update() run.
		updateTree();

		treeApply.addTreeSelectionListener(
			new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent tse) {
				updateStatusSelection();
				}
			});

		update();
		}


	/**
	 * Replaces the whole model on each call, so init() picks up a change to the dynamic setting.
	 * The third node argument is the unit passed to getUnitName; the fourth is the type that
	 * applyRange0 copies into BoundState.type. Group nodes have empty content.
	 */
	public void updateTree()
		{
		rootApplyTreeNode=new ApplyTreeNode("Keywords","");
		treeModel=new DefaultTreeModel(rootApplyTreeNode);
		treeApply.setModel(treeModel);
		ApplyTreeNode node;

//stress
		rootApplyTreeNode.add(node=new ApplyTreeNode("Stress",""));
			node.add(new ApplyTreeNode("stress","Total stress","P",1));

//velocities
		rootApplyTreeNode.add(node=new ApplyTreeNode("Velocity",""));
			node.add(new ApplyTreeNode("velocity-x","X-component of applied velocity","L/T",4));
			node.add(new ApplyTreeNode("velocity-y","Y-component of applied velocity","L/T",4));
			node.add(new ApplyTreeNode("velocity-normal","Normal-component of applied velocity","L/T",4));
			node.add(new ApplyTreeNode("velocity-shear","Shear-component of applied velocity","L/T",4));
			node.add(new ApplyTreeNode("velocity-gradient","Velocity gradient to boundary","L/T",5));

//force
		rootApplyTreeNode.add(node=new ApplyTreeNode("Force",""));
			node.add(new ApplyTreeNode("force-x","X-component of applied force","F",1));
			node.add(new ApplyTreeNode("force-y","Y-component of applied force","F",1));
//multipliers
		rootApplyTreeNode.add(node=new ApplyTreeNode("Multipliers",""));
			node.add(new ApplyTreeNode("multiply-x","X-component of applied condition","1",-1));
			node.add(new ApplyTreeNode("multiply-y","Y-component of applied conditiony","1",-1));
			node.add(new ApplyTreeNode("multiply-normal","Normal-component of applied condition","1",-1));
			node.add(new ApplyTreeNode("multiply-shear","Shear-component of applied condition","1",-1));

		// The Dynamic group appears only when the configuration enables dynamic analysis.
		if(Manager.getConfigInfo().usedynamic.getBoolean())
			{
			rootApplyTreeNode.add(node=new ApplyTreeNode("Dynamic",""));
            node.add(new ApplyTreeNode("visc-x","(Dynamic) X-component of quiet (viscous) boundary applied","-",6));
            node.add(new ApplyTreeNode("visc-y","(Dynamic) Y-component of quiet (viscous) boundary applied","-",6));
            node.add(new ApplyTreeNode("dynamic-free-field","(Dynamic) Free field boundary","-",3));
			}
		// Expands the root so the group nodes are visible.
		treeApply.expandRow(0);
		}

	public UdecRangePane getRangePane()
		{return rangepane;}

	public void computeRange(RVect r0,RVect r1)
		{rangepane.computeRange(r0,r1);}

	public void resetState()
		{
		rangepane.resetHighlight();
		rangepane.clearRange();
		}

	/**
	 * Returns false without changing anything if the superclass refuses. Otherwise it asks the
	 * bridge for a boundary update, clears the range, saves the model so restoreModel can revert
	 * it, and rebuilds the tree.
	 */
	public boolean init()
		{
		if(!super.init())return false;
		getVFPane().init();
		((ModelBridgeInfo)Manager.getBridgeInfo()).commandUpdateBoundary();
		resetState();
		clearRange();
		Manager.getUdecInfo().saveModel();
		updateTree();
		resetHighlight();
		return true;
		}

	/**
	 * Cancelling asks the bridge for fresh model data instead of restoring the snapshot saved in
	 * init().
	 */
	public void cancel()
		{Manager.getBridgeInfo().requestModelData();}

	/**
	 * In Remove mode the tree is disabled because no keyword is needed. The range pane is enabled
	 * only while Apply is selected.
	 */
	public void update()
		{
		treeApply.setEnabled(!rbRemove.isSelected());
		rangepane.setEnabled(rbApply.isSelected());
		rangepane.updateStatus();
		repaintView();
		}

	public void restoreModel()
		{
		Manager.getUdecInfo().restoreModel();
		Manager.getMainFrame().repaint();
		}

	/**
	 * Objects that are not BoundState are ignored. A state holding a boundary point sets the
	 * condition on that point alone; otherwise the stored range data is used. A type of -1, as for
	 * multipliers, zero and remove, is clamped to 0.
	 */
	public void addToModel(Object o)
		{
		if(!(o instanceof BoundState))return;
		BoundState b=(BoundState)o;
		if(b.bgp!=null)
			b.bgp.setBoundCond(Math.max(0,b.type),b.condx,b.condy);
		else
			Manager.getUdecInfo().setExBoundCondRange(Math.max(0,b.type),b.condx,b.condy,b.rangedata);
		repaintView();
		}

	/**
	 * Returns null when nothing is selected. The cast holds because updateTree adds only
	 * ApplyTreeNode nodes.
	 */
	public ApplyTreeNode getCurrenApplyTreeNode()
		{
		if(treeApply.getSelectionPath()==null)return null;
		return (ApplyTreeNode)treeApply.getSelectionPath().getLastPathComponent();
		}

	/**
	 * Group nodes have empty content, so they give the generic prompt. For velocity-x the status
	 * reads "Select: velocity-x [unit]: X-component of applied velocity", with the unit name taken
	 * from the node's dimension.
	 */
	public void updateStatusSelection()
		{
		ApplyTreeNode node=getCurrenApplyTreeNode();
		String s1="",s2="",s3="";
		if(node!=null)
			{
			s1=""+node.getUserObject();
			s2=setcontents=node.content;
			s3=Manager.getUnitInfo().getUnitName(node.dim);
			}
		if(s2.equals(""))
			Manager.setStatus("Select information");
		else
			Manager.setStatus("Select: "+s1+" ["+s3+"]: "+s2);
		}

	/**
	 * Switching a radio button only refreshes the enabled state, view and status; it never applies
	 * anything.
	 */
	public void actionPerformed(ActionEvent ae)
		{
		Object source=ae.getSource();

		if((source instanceof JRadioButton))
			{
			update();
			repaintView();
			updateStatusSelection();
			return;
			}
		String sSelect=ae.getActionCommand();
		if(sSelect.equals(sSetAll))
			setAll();
		if(sSelect.equals(sZero))
			zero();
		}

	/**
	 * Returns the keyword followed by its values, or null when nothing is selected or a dialog is
	 * cancelled. The keyword also decides whether the state is an edge or a gridpoint command.
	 */
	public String getApplyKeys()
		{
		ApplyTreeNode node=getCurrenApplyTreeNode();

		if(node==null)
			{
			Ui.messageDialog("Warning","Please select keyword first");
			return null;
			}

		String r=node.toString();
		if(r==null)
			{
			Ui.messageDialog("Warning","Please select keyword first");
			return null;
			}

		// The flags are reset on every call; each state keeps the values it was made with.
		setEdge=false;
		setGrid=false;
		setProp=false;

		if(r.equals("stress") ||
			r.equals("multiply-x") ||
			r.equals("multiply-y") ||
			r.equals("multiply-normal") ||
			r.equals("multiply-shear")
			) setEdge=true;
		if(r.equals("velocity-x") || r.equals("velocity-y") ||
			r.equals("velocity-normal") ||
			r.equals("velocity-shear") || r.equals("velocity-gradient") ||
			r.equals("visc-x") || r.equals("visc-y") ||
			r.equals("free-x free-y") ||
			r.equals("force-x") ||
			r.equals("force-y"))
			setGrid=true;

		// Only dStress2 is shown. Values 0, 3 and 6 are the stress components, and the other six
		// are gradients. For example, {1,0,0,2,0,0,3,0,0} gives "stress 1.0,2.0,3.0" with no grad
		// parts, because every gradient is zero. The command is dropped if all three stress fields
		// are empty.
		if(r.equals("stress"))
			{
			if(dStress1==null)
				{
				dStress1=new BoundStressDialog(false);
				dStress2=new BoundStressDialog(true);
				}
			BoundStressDialog dStress=dStress2;
			if(!dStress.runDialog())return null;
			StringBuffer sb=new StringBuffer();
			float s[]=new float[9];
			s[0]=dStress.getValue(0);
			s[1]=dStress.getValue(1);
			s[2]=dStress.getValue(2);
			s[3]=dStress.getValue(3);
			s[4]=dStress.getValue(4);
			s[5]=dStress.getValue(5);
			s[6]=dStress.getValue(6);
			s[7]=dStress.getValue(7);
			s[8]=dStress.getValue(8);
			boolean sokay=(
                !dStress.isEmpty(0) || !dStress.isEmpty(3) || !dStress.isEmpty(6));
			boolean gokay=!(s[1]==0 && s[2]==0 && s[4]==0 && s[5]==0 && s[7]==0 && s[8]==0);
			if(!sokay)return null;
			sb.append("stress "+s[0]+","+s[3]+","+s[6]);
			if(gokay)
				{
                sb.append(" grad-x "+s[1]+","+s[4]+","+s[7]);
                sb.append(" grad-y "+s[2]+","+s[5]+","+s[8]);
				}
			String m=dStress.pMultValue.getString();
			if(m==null)return null;
			sb.append(m);
			return sb.toString();
			}
		// Values are written in the order 0,3,1,2,4,5, not in index order. For example,
		// {a,b,c,d,e,f} gives "vel-g a d b c e f", then the multiplier text.
		if(r.equals("velocity-gradient"))
			{
			if(dVel1==null)
				{dVel1=new BoundVelocityDialog(false);
				dVel2=new BoundVelocityDialog(true);}
			BoundVelocityDialog dVel=dVel2;
			if(!dVel.runDialog())return null;
			StringBuffer sb=new StringBuffer();
			float v[]=new float[6];
			v[0]=dVel.getValue(0);
			v[1]=dVel.getValue(1);
			v[2]=dVel.getValue(2);
			v[3]=dVel.getValue(3);
			v[4]=dVel.getValue(4);
			v[5]=dVel.getValue(5);
			sb.append("vel-g "+v[0]+" "+v[3]+" "+v[1]+" "+v[2]+" "+v[4]+" "+v[5]);
			String m=dVel.pMultValue.getString();
			if(m==null)return null;
			sb.append(m);
			return sb.toString();
			}

		// Viscous keywords are gridpoint commands; getBoundMaterial also sets setProp and supplies
		// the material values.
		if(r.equals("visc-x") || r.equals("visc-y"))
			{
			String s=getBoundMaterial(r);
			if(s==null)return null;
			return r+s;
			}
		// The free-field keyword is sent with no values as an edge command, after the help page is
		// shown.
		if(r.equals("dynamic-free-field"))
			{
			setEdge=true;
			Ui.showHelpPage("applyff.htm");
			return r;
			}
		if(vpd2==null)
			{
			vp2=new ValuePane(false,false,true);
			vpd2=new BoxDialog("",vp2,true,"boundvalue.htm");
			vpd2.applyDialogKeyListeners(vp2,vpd2);
			}
		// The dialog is relabelled for the current keyword each time, and init() runs before it is
		// shown again.
		vpd2.setTitle("Set "+setcontents);
		vp2.setNames(r);
		vp2.init();
		vpd2.setVisible(true);
		if(!vpd2.resultOkay())return null;
		return r+vp2.getString();
		}


	/**
	 * Builds a suffix with one "name=value" per non-empty field. For bulk "5" and an empty shear,
	 * this gives "  bulk=" plus the converted value, with two leading spaces. If every field is
	 * empty the suffix is a single space. Returns null if the dialog is cancelled.
	 */
	public String getBoundMaterial(String cmd)
		{
		if(ldVis==null)
			{
			ldVis=new ListDialog("Apply "+cmd+": material",
				1,
				3,
				2,
				2,
				12);
			loVis=new ListObject(new String[]
				{"bulk","shear","density"});
			ldVis.setup(loVis);
			}
		ldVis.runDialog();
		if(!ldVis.resultOkay())return null;
		ldVis.read(loVis);
		StringBuffer sb=new StringBuffer(" ");
		if(loVis.val[0].length()>0)
			{
			sb.append(" bulk="+Convert.getFloat(loVis.val[0]));
			}
		if(loVis.val[1].length()>0)
			{
			sb.append(" shear="+Convert.getFloat(loVis.val[1]));
			}
		if(loVis.val[2].length()>0)
			{
			sb.append(" density="+Convert.getFloat(loVis.val[2]));
			}

		setProp=true;
		return sb.toString();
		}

	/**
	 * isall ignores the range; iszero builds "xvel 0 yvel 0" without reading the tree. The flags
	 * start as a gridpoint command, and getApplyKeys may change them. Returns the queued state, or
	 * null if nothing was queued.
	 */
	public BoundState applyRange0(boolean isall,boolean iszero)
		{
		BoundState b;
		String rr,content="";
		int type=-1;

		setGrid=true;setEdge=false;setProp=false;
		if(iszero)
			rr="xvel 0 yvel 0";
		else
			{
			// Remove sends "free-x free-y" for both components, whatever the tree selection.
			if(rbRemove.isSelected())
				rr="free-x free-y";
			else
				{
				ApplyTreeNode node=getCurrenApplyTreeNode();
				if(node==null)
					{
					Ui.messageDialog("Selection failed",
						"Please pick a property from the list to assign");
					return null;
					}
				type=node.type;
				content=node.content;
				rr=getApplyKeys();
				if(rr==null)return null;
				}
			}

		// "Set all" applies with no range in every range mode. Otherwise range mode 0 targets the
		// boundary point picked by the mouse, and everything else uses the current range data.
		if(!isall && rangepane.rangemode==0)
			b=new BoundState(null,rangepane.on_exbound,rr);
		else
		if(isall)
			b=new BoundState(null,null,rr);
		else
			b=new BoundState(rangepane.getRangeData(),null,rr);

		// type keeps -1 for zero and remove.
		b.type=type;
		if(rbRemove.isSelected())
			{b.condx=true;
			b.condy=true;}
		else
		if(iszero)
			{b.condx=true;
			b.condy=true;}
		else
			{
			b.condx=content.startsWith("x");
			b.condy=content.startsWith("y");
			if(!b.condx && !b.condy)
				{b.condx=true;
				b.condy=true;}
			}

		// The state is queued before the range is optionally cleared, so its range data is taken
		// first.
		Manager.getBatch().insertLine(b);
		if(rangepane.clearAfterApply())rangepane.clearRange();
		System.out.println("endkey=["+rr+"]");
		System.out.println("b=["+b+"]");
		return b;
		}


	public void clearRange()
		{
		rangepane.clearRange();
        update();
		}

	public void setAll()
		{
		applyRange0(true,false);
		repaintView();
		}

	public void zero()
		{
		applyRange0(false,true);
		repaintView();
		}

	/**
	 * Each mouse handler gives the range pane first chance; a true return means it consumed the
	 * event.
	 */
	public void mouseClicked(MouseEvent e)
		{
		if(rangepane.mouseClicked2(e))return;
		super.mouseClicked(e);
		}

	public void mousePressed(MouseEvent e)
		{
		if(rangepane.mousePressed2(e))return;
		super.mousePressed(e);
		}

	/**
	 * Right-button drags and any non-zero viewport mouse tool are ignored here.
	 */
	public void mouseDragged(MouseEvent e)
		{
        if((e.getModifiers()&InputEvent.BUTTON3_MASK)!=0)return;
		if(getViewport().getMouseTool()!=0)return;
        if(rangepane.mouseDragged2(e))return;
        repaintView();
        }

	/**
	 * Returns false in the same cases mouseDragged ignores, so the caller can handle the release.
	 */
	public boolean mouseReleased2(MouseEvent e)
		{
        if((e.getModifiers()&InputEvent.BUTTON3_MASK)!=0)return false;
		if(getViewport().getMouseTool()!=0)return false;
		return rangepane.mouseReleased2(e);
		}

    public void mouseExited(MouseEvent e)
		{
		repaintView();
		}

    /**
     * In range mode 0, the boundary point nearest the mouse goes to the range pane for selection.
     */
    public void mouseMoved(MouseEvent e)
		{
        if(getViewport().getMouseTool()!=0)return;
		if(rangepane.mouseMoved2(e))return;

		if(rangepane.rangemode==0)
			{
			RVect r1=getVFPane().mouseToReal(e);
            BoundGpData bgp=Manager.getUdecInfo().getExBoundNearPoint(r1);
			rangepane.mouseMovedSelectExBound(bgp);
			}
		}

	public void hideHighlight()
		{rangepane.hideHighlight();}
	public void resetHighlight()
		{rangepane.resetHighlight();}

	/**
	 * Draws the outer boundary at width 2 and adds its legend entry, then the range pane's overlay
	 * on top.
	 */
	public void drawTools(Graphics g)
		{
        Viewport vp=getViewport();
        ZoneData.drawOuterBoundary(vp,getVFPane().ciBoundary.getColor(),2);
        getVFPane().pLegend.addText("Outer boundary",getVFPane().ciBoundary.getColor());
		rangepane.drawTools(g);
		}

	/**
	 * Its own updateTree does nothing; BoundTool.updateTree installs the model after construction.
	 */
	public class ApplyTree extends JTree2
		{
		public ApplyTree()
			{
			setBorder(BorderFactory.createTitledBorder("Apply conditions"));
			updateTree();
			}

		public DataTreeNode getCurrentNode()
			{
			if(getSelectionPath()==null)return null;
			return (DataTreeNode)getSelectionPath().getLastPathComponent();
			}

		public void updateTree()
			{
            }

		public ApplyTreeNode getCurrenApplyTreeNode()
			{
			if(getSelectionPath()==null)return null;
			return (ApplyTreeNode)getSelectionPath().getLastPathComponent();
			}
		}
    /**
     * One queued boundary command. applyRange0 sets type, condx and condy after construction, and
     * addToModel reads them. Its string is the batch line, for example "block gridpoint apply xvel
     * 0 yvel 0" followed by the range keywords.
     */
    class BoundState
        {
        RangeData rangedata; BoundGpData bgp;
        String cmd; int type; boolean condx,condy;
        boolean grid=setGrid,edge=setEdge,prop=setProp;
        public BoundState(RangeData rangedata,BoundGpData bgp,String cmd)
        	{
            this.rangedata=rangedata;
            this.bgp=bgp;
            this.cmd=cmd;
        	}
        /**
         * The grid, edge and property flags are the tool's, taken when the state is created, so
         * each queued state keeps the prefix of its own keyword.
         */
        public String toString()
            {
            StringBuffer sb=new StringBuffer();
            if(grid)
                {sb.append("block gridpoint apply");
                sb.append(" "+cmd);
                }
            if(edge)
                {sb.append("block edge apply");
                sb.append(" "+cmd);
                }
            if(prop)
                {
                }
            // A point-targeted state is limited to an annulus of radius 0 to 1e-3 around that
            // point. It takes priority over range data.
            if(bgp!=null)
                sb.append(" range annulus center "+Convert.rvectToString(bgp)+" radius 0 1e-3");
            else
            if(rangedata!=null)
                sb.append(rangedata.getRangeKeywords());
            return sb.toString();
            }
        }
	/**
	 * Connects the shared range pane to this tool: its set action runs applyRange0 for the current
	 * range, and highlighting uses the outer boundary.
	 */
	class BoundRangePane extends UdecRangePane
		{
		public BoundRangePane()
			{}
		public boolean applyRange()
			{return applyRange0(false,false)!=null;}
		public void highlightRange()
			{rangepane.highlightOuterBoundaryRange();}
		}
	}
