/*
 * Builds a plot-definition editor from a PlotEditPane, a PITree of available plot items, and a row
 * of tool buttons. A tool button adds one UdecPlotItem made from its key and type. A double-click
 * in the tree, or the Add button, adds an item for each selected tree node. A double-click on the
 * plot list, or the Edit button, opens a PlotItemDialog for each selected item in turn. setup
 * enables the external-boundaries tool only when the config's cellspace flag is off.
 */
package gui.main.tools.plot;

import gui.kernel.Icon2;
import gui.kernel.SwitchDialog;
import gui.kernel.plot.PlotEditPane;
import gui.kernel.swing.DataTreeNode;
import gui.kernel.swing.RolloverButton;
import gui.main.Icons;
import gui.main.Manager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class ModelPlotEditDialog extends SwitchDialog
implements ActionListener,TreeSelectionListener {
	/**
	 * One switch dialog is reused for every item edited.
	 */
	PlotItemDialog pid;
	public PlotEditPane pPlotEdit;
	int numplot=0;
	public PITree piTree;
	JScrollPane spTree;
	/**
	 * Kept as a field so setup can enable or disable this one tool.
	 */
	UdecPlotIcon upiBound;

	/**
	 * Returns the last node of the selection path, or null when nothing is selected.
	 */
	public DataTreeNode getCurrentNode(){
		if(piTree.getSelectionPath()==null)return null;
		return (DataTreeNode)(piTree.getSelectionPath().getLastPathComponent());
	}
	/**
	 * The status line shows the selected node's content, or a prompt when nothing is selected or
	 * the content is empty.
	 */
	public void valueChanged(TreeSelectionEvent e){
		DataTreeNode dnTemp=getCurrentNode();
		String ss="";

		if(dnTemp==null)ss="";
		else ss=dnTemp.content;

		if(ss.equals(""))pPlotEdit.setStatus("Select plot item");
		else pPlotEdit.setStatus(ss);
	}
	public ModelPlotEditDialog(String as){
		super(as);
		setHelpFile("modelplot.htm");
		pid=new PlotItemDialog("Plot item switches");

		pPlotEdit=new PlotEditPane();
		// A double-click is detected on the press, when the event's click count reaches 2.
		pPlotEdit.list.addMouseListener(
		new MouseListener(){
			public void mousePressed(MouseEvent e){
				if(e.getClickCount()==2)editSwitches();
			}
			public void mouseClicked(MouseEvent e){
			}
			public void mouseReleased(MouseEvent e){
			}
			public void mouseEntered(MouseEvent e){
			}
			public void mouseExited(MouseEvent e){
			}
		});
		piTree=new PITree();
		spTree=new JScrollPane(piTree);
		pPlotEdit.setTreePane(spTree);
		// A tree double-click adds all selected nodes, not only the one clicked.
		MouseAdapter ma =
		new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if(e.getClickCount()==2)addTreeNodes();
			}
		};
		piTree.addMouseListener(ma);
		piTree.addTreeSelectionListener(this);

		// Each tool gets a display name, a key passed into the plot item, an icon, this dialog as
		// listener, a tooltip and a type handed on as the item's switch type.
		pPlotEdit.addTool(new UdecPlotIcon("blocks","block",
		Icons.iiJointMat,this,"Block boundaries",1));
		pPlotEdit.addTool(
		upiBound=new UdecPlotIcon("boundary","boundary",
		Icons.iiBound,this,"External boundaries",1));
		pPlotEdit.addTool(new UdecPlotIcon("Bound-X","boundary xcond",
		Icons.iiBoundX,this,"X boundary conditions",0));
		pPlotEdit.addTool(new UdecPlotIcon("Bound-Y","boundary ycond",
		Icons.iiBoundY,this,"Y boundary conditions",0));
		pPlotEdit.addTool(new UdecPlotIcon("zones","zone",
		Icons.iiGrid,this,"Zone boundaries",1));
		pPlotEdit.addTool(new UdecPlotIcon("ZoneMats","group zone",
		Icons.iiZoneMat,this,"Zone materials",0));
		pPlotEdit.addTool(new UdecPlotIcon("Disp","displace",
		Icons.iiDisplacement,this,"Gridpoint and block displacements",12));
		pPlotEdit.addTool(new UdecPlotIcon("Vel","velocity",
		Icons.iiVelocity,this,"Gridpoint and block velocities",12));
		pPlotEdit.addTool(new UdecPlotIcon("Stress","stress",
		Icons.iiStress,this,"Zone stresses",12));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pPlotEdit,BorderLayout.CENTER);
		setResizable(true);
		setSize(440,480);

		finishMakingDialog();
		// The pane's Edit and Add buttons are routed here, where their action commands pick the
		// operation.
		pPlotEdit.bEdit.addActionListener(this);
		pPlotEdit.bAdd.addActionListener(this);
	}
	public void clear(){
		pPlotEdit.listmodel.removeAllElements();
		pPlotEdit.iName.tf.setText("");
	}
	public void addItem(String acont, int itype){
		UdecPlotItem pi=new UdecPlotItem(acont,itype);
		pPlotEdit.addItem(pi);
	}
	/**
	 * Nodes with empty content are skipped. Nodes that are not PITNode get switch type 0, and the
	 * node's user object is the item key.
	 */
	public void addTreeNodes(){
		TreePath[] tp=piTree.getSelectionPaths();
		if(tp==null)return;
		for(int i=0;i<tp.length;i++){
			DataTreeNode dtn=(DataTreeNode)tp[i].getLastPathComponent();
			if(dtn.content.equals(""))continue;
			int switchtype=0;
			if(dtn instanceof PITNode)switchtype=((PITNode)dtn).switchtype;
			addItem((String)dtn.getUserObject(),switchtype);
		}
	}
	/**
	 * Every event goes to the base dialog and the plot pane first, then tool clicks and the Add
	 * and Edit buttons are handled here.
	 */
	public void actionPerformed(ActionEvent e){
		super.actionPerformed(e);
		this.pPlotEdit.actionPerformed(e);
		if(e.getSource() instanceof UdecPlotIcon){
			UdecPlotIcon udpi=(UdecPlotIcon)e.getSource();
			addItem(""+udpi.key,udpi.type);
		}
		if(e.getSource() instanceof JButton){
			String ss=e.getActionCommand();
			if(ss.equals("Add"))addTreeNodes();
			else if(ss.equals("Edit"))editSwitches();
		}
	}
	/**
	 * Opens the switch dialog once per selected item, and repaints the pane after each one for
	 * which runDialog returns true.
	 */
	public void editSwitches(){
		int[] is=pPlotEdit.getSelectedPlotItems();
		if(is==null)return;
		for(int i=0;i<is.length;i++){
			UdecPlotItem pi=(UdecPlotItem)pPlotEdit.getPlotItem(is[i]);
			if(pid.runDialog(pi)){
				pPlotEdit.repaint();
			}
		}
	}
	public void setup(Object o){
		upiBound.setEnabled(!Manager.getConfigInfo().cellspace);
	}
	public void read(Object o){
	}
	/**
	 * Tool button that carries the key and switch type read by actionPerformed when it is clicked.
	 */
	public class UdecPlotIcon extends RolloverButton{
		public int type=0;
		public String key="";
		public UdecPlotIcon(String aname, String akey,
		Icon2 aii, ActionListener aa, String atip, int atype){
			super(aname,aii,aa,atip);
			key=akey;
			setText(aname);
			type=atype;
			setMargin(0);
		}
	}
}
