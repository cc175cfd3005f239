/*
 * Builds a popup menu of display options for the geometry view and keeps each option's current
 * value in VFPane5.di, a DrawState5 whose fields hold small integer codes. Checkboxes store 0 or
 * 1, and the fill and edge radio sets store the codes 0 to 5. The menu items are static fields:
 * the constructor creates them, init copies the state into them, and actionPerformed writes user
 * choices back into the state and repaints. The Images submenu does not depend on the draw state
 * and loads bitmap or DXF backgrounds into the view pane.
 */
package gui.main.tools.vgeo;

import gui.kernel.ImageIcon2;
import gui.kernel.JPopupMenu2;
import gui.kernel.Ui;
import gui.kernel.plot.ReadDXF;
import gui.kernel.swing.ButtonGroup2;
import gui.main.Manager;
import gui.main.set.DXFPane;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class MenuModelPlot5 extends JPopupMenu2 implements ActionListener
{


	/**
	 * These strings serve both as menu labels and as the action commands that actionPerformed
	 * compares against, so renaming one changes what it matches.
	 */
	public static final String 
		sEdit="Edit",

		sFillOff="Fill off",
		sFillOn="Fill block on",
		sFillDensity="by zone multipliers",
		sFillGroup="by block groups",
		sFillSides="by block side count",

		sFillMarkRegion="By marked regions",

		sBlockBoundary="Block boundaries",
		sBlockPoint="Block points",

		sLabelPoints="Label point",
		sLabelEdges="Label edge",

		sPoints="Points",
		sPointsMarked="Marked points",

		sEdgeMarked="Marked edges",
		sMesh="Show simulated mesh",

		// * Drawedges
		sEdge="Edges",
		sEdgeOff="off",
		sEdgeLayer="by group",
		sEdgeConnect="by connectivity",
		sEdgeManifold="by block edgepaths",
		sEdgeManifoldLayer="by group edgepaths",
		sEdgeValidation="by block validation",
		sFix="Fixed boundary conditions",

		sNoImages="No Images",
		sBitmap="Bitmap...",
		sDXF="DXF...";

	/**
	 * Static fields, so they refer to the items of the most recently constructed menu, and init
	 * fails if no menu has been built yet.
	 */
	public static JCheckBoxMenuItem cbmiPoints,cbmiPointsMarked,
		cbmiLabelPoint,cbmiLabelEdge,
		cbmiBlockBoundary,cbmiBlockPoint,
		cbmiEdgeMarked,cbmiMesh,cbmiFix;
	public static JRadioButtonMenuItem
		rbmiFillOff,rbmiFillOn,rbmiFillGroup,rbmiFillSides,
		rbmiFillMarkRegion,
		rbmiFillDensity,
		rbmiEdgeOff,rbmiEdgeLayer,rbmiEdgeConnect,
		rbmiEdgeManifold,rbmiEdgeValidation,rbmiEdgeManifoldLayer;
		
	/**
	 * The order of items in the menu does not follow the stored codes; for example, fill "By
	 * marked regions" appears third but is stored as 3, after "by block groups" as 2.
	 */
	public MenuModelPlot5()
	{
		JMenu jmenu=new JMenu("Images");
		jmenu.setMnemonic('I');
		add(jmenu);
		JMenuItem jmi=new JMenuItem(sNoImages,KeyEvent.VK_N);
		jmi.addActionListener(this);
		jmenu.add(jmi);
		jmenu.addSeparator();
		jmi=new JMenuItem(sBitmap,KeyEvent.VK_B);
		jmi.addActionListener(this);
		jmenu.add(jmi);
		jmi=new JMenuItem(sDXF,KeyEvent.VK_D);
		jmi.addActionListener(this);
		jmenu.add(jmi);

		this.addSeparator();

		add(cbmiPoints=new JCheckBoxMenuItem(sPoints));
		cbmiPoints.setMnemonic('P');
		cbmiPoints.addActionListener(this);

		jmenu=new JMenu(sEdge);
		jmenu.setMnemonic('E');
		jmenu.add(rbmiEdgeOff=new JRadioButtonMenuItem(sEdgeOff));
		rbmiEdgeOff.setMnemonic('f');
		rbmiEdgeOff.addActionListener(this);
		jmenu.add(rbmiEdgeLayer=new JRadioButtonMenuItem(sEdgeLayer,true));
		rbmiEdgeLayer.setMnemonic('l');
		rbmiEdgeLayer.addActionListener(this);
		jmenu.add(rbmiEdgeConnect=new JRadioButtonMenuItem(sEdgeConnect));
		rbmiEdgeConnect.setMnemonic('c');
		rbmiEdgeConnect.addActionListener(this);
		jmenu.add(rbmiEdgeManifold=new JRadioButtonMenuItem(sEdgeManifold));
		rbmiEdgeManifold.setMnemonic('m');
		rbmiEdgeManifold.addActionListener(this);
		jmenu.add(rbmiEdgeManifoldLayer=new 
					JRadioButtonMenuItem(sEdgeManifoldLayer));
		rbmiEdgeManifoldLayer.setMnemonic('l');
		rbmiEdgeManifoldLayer.addActionListener(this);
		jmenu.add(rbmiEdgeValidation=new 
					JRadioButtonMenuItem(sEdgeValidation));
		rbmiEdgeValidation.setMnemonic('v');
		rbmiEdgeValidation.addActionListener(this);
		// These radio items are passed together to ButtonGroup2; the edge code is stored from
		// which command fired.
		new ButtonGroup2(rbmiEdgeOff,rbmiEdgeLayer,
			rbmiEdgeConnect,rbmiEdgeManifold,rbmiEdgeValidation,
					rbmiEdgeManifoldLayer);
		add(jmenu);

		jmenu=new JMenu("Labels");
		jmenu.add(cbmiLabelPoint=new JCheckBoxMenuItem(sLabelPoints));
		cbmiLabelPoint.setMnemonic('p');
		cbmiLabelPoint.addActionListener(this);
		jmenu.add(cbmiLabelEdge=new JCheckBoxMenuItem(sLabelEdges));
		cbmiLabelEdge.setMnemonic('e');
		cbmiLabelEdge.addActionListener(this);
		add(jmenu);

		this.addSeparator();
		
		jmenu=new JMenu("Block fill");
		jmenu.add(rbmiFillOff=new JRadioButtonMenuItem(sFillOff));
		rbmiFillOff.setMnemonic('f');
		rbmiFillOff.addActionListener(this);

		// Fill on, the layer edge mode, the simulated mesh and the fixed boundary conditions start
		// selected until init overwrites them from the draw state.
		jmenu.add(rbmiFillOn=new JRadioButtonMenuItem(sFillOn,true));
		rbmiFillOn.setMnemonic('o');
		rbmiFillOn.addActionListener(this);

		jmenu.add(rbmiFillMarkRegion=new JRadioButtonMenuItem(sFillMarkRegion));
		rbmiFillMarkRegion.setMnemonic('r');
		rbmiFillMarkRegion.addActionListener(this);

		jmenu.add(rbmiFillGroup=new JRadioButtonMenuItem(sFillGroup));
		rbmiFillGroup.setMnemonic('g');
		rbmiFillGroup.addActionListener(this);

		jmenu.add(rbmiFillDensity=new JRadioButtonMenuItem(sFillDensity));
		rbmiFillDensity.setMnemonic('d');
		rbmiFillDensity.addActionListener(this);

		jmenu.add(rbmiFillSides=new JRadioButtonMenuItem(sFillSides));
		rbmiFillSides.setMnemonic('s');
		rbmiFillSides.addActionListener(this);

		// The fill radio items are grouped the same way; actionPerformed reads their selection
		// state to find the fill code.
		new ButtonGroup2(rbmiFillOff,rbmiFillOn,
			rbmiFillMarkRegion,rbmiFillGroup,rbmiFillDensity,rbmiFillSides);
		add(jmenu);

		add(cbmiBlockPoint=new JCheckBoxMenuItem(sBlockPoint));
		cbmiBlockPoint.setMnemonic('i');
		cbmiBlockPoint.addActionListener(this);

		add(cbmiBlockBoundary=new JCheckBoxMenuItem(sBlockBoundary));
		cbmiBlockBoundary.setMnemonic('b');
		cbmiBlockBoundary.addActionListener(this);


		add(cbmiMesh=new JCheckBoxMenuItem(sMesh,true));
		cbmiMesh.setMnemonic('m');
		cbmiMesh.addActionListener(this);

		this.addSeparator();

		add(cbmiPointsMarked=new JCheckBoxMenuItem(sPointsMarked));
		cbmiPointsMarked.addActionListener(this);

		add(cbmiEdgeMarked=new JCheckBoxMenuItem(sEdgeMarked));
		cbmiEdgeMarked.setMnemonic('m');
		cbmiEdgeMarked.addActionListener(this);


		this.addSeparator();

		add(cbmiFix=new JCheckBoxMenuItem(sFix,true));
		cbmiFix.setMnemonic('f');
		cbmiFix.addActionListener(this);
	}

	/**
	 * Copies each code in VFPane5.di into the matching item. drawfill maps as 0 off, 1 on, 2
	 * group, 3 marked region, 4 density, 5 sides. drawedges maps as 0 off, 1 layer, 2
	 * connectivity, 3 block edgepaths, 4 group edgepaths, 5 validation. A code outside 0 to 5
	 * leaves every radio item in that set unselected.
	 */
	public static void init()
	{
		DrawState5 di=VFPane5.di;
		cbmiPoints.setSelected(di.drawpoints==1);
		cbmiPointsMarked.setSelected(di.drawmarkedpoints==1);
		rbmiFillOff.setSelected(di.drawfill==0);
		rbmiFillOn.setSelected(di.drawfill==1);
		rbmiFillGroup.setSelected(di.drawfill==2);
		rbmiFillMarkRegion.setSelected(di.drawfill==3);
		rbmiFillDensity.setSelected(di.drawfill==4);
		rbmiFillSides.setSelected(di.drawfill==5);
		cbmiBlockPoint.setSelected(di.drawblockpoint==1);
		cbmiBlockBoundary.setSelected(di.drawblockboundary==1);
		cbmiLabelPoint.setSelected(di.drawlabelpoint==1);
		cbmiLabelEdge.setSelected(di.drawlabeledge==1);
		rbmiEdgeOff.setSelected(di.drawedges==0);
		rbmiEdgeLayer.setSelected(di.drawedges==1);
		rbmiEdgeConnect.setSelected(di.drawedges==2);
		rbmiEdgeManifold.setSelected(di.drawedges==3);
		rbmiEdgeManifoldLayer.setSelected(di.drawedges==4);
		rbmiEdgeValidation.setSelected(di.drawedges==5);
		cbmiEdgeMarked.setSelected(di.drawmarkededges==1);
		cbmiMesh.setSelected(di.drawmesh==1);
		cbmiFix.setSelected(di.drawfixbc==1);
	}

	// === ACTIONS ====================================================

	public void actionPerformed(ActionEvent e)
	{
		// obj is fetched but dispatch relies only on the command string.
		Object obj=e.getSource();
		String command=e.getActionCommand();

		if (command.equals(sNoImages))
		{
			Manager.getViewPane().clearImages();
		}
		else if (command.equals(sBitmap))
		{
			// Cancelling the file dialog clears the background image.
			String fname=Ui.pickLoadFileDialog("Load bitmap image","",
					new String[]{"GIF (*.gif)","JPEG (*.jpg)",
					"Portable Network Graphics (*.png)",
					"All images (*.gif;*.jpg;*.png)"},null,true);
			if (fname!=null)
			{
				ImageIcon2 icon=new ImageIcon2(fname);
				float scale=Ui.editFloatDialog("Image size: width="+icon.getIcon().getIconWidth()+
						", height="+icon.getIcon().getIconHeight(),
						"Enter scaling factor",1.0f,null);
				// The image is rescaled only for a positive factor other than 1; with the -1
				// height, getScaledInstance keeps the aspect ratio, so 800x600 at 0.5 becomes
				// 400x300.
				if (scale>0.0f && scale!=1.0f)
				{
					// The busy indicator is switched off in finally so that a failed scale does
					// not leave it on.
					Manager.getMainFrame().showBusy(true);
					try
					{
						Image img=icon.getIcon().getImage().getScaledInstance(
								(int) (scale*icon.getIcon().getIconWidth()),-1,Image.SCALE_DEFAULT);
						icon=new ImageIcon2(img);
					}
					finally
					{
						Manager.getMainFrame().showBusy(false);
					}
				}
				Manager.getViewPane().setBackIcon(icon.getIcon());
			}
			else
				Manager.getViewPane().setBackIcon(null);
		}
		else if (command.equals(sDXF))
		{
			String fname=Ui.pickLoadFileDialog("Load DXF image","","*.dxf",".dxf",true);
			if (fname!=null)
			{
				// Existing images are cleared before the DXF is read into the display and legend.
				// The display range is extended only after the busy indicator is off.
				DXFPane.runDirect();
				Manager.getMainFrame().showBusy(true);
				try
				{
					Manager.getViewPane().clearImages();
					ReadDXF.load(fname,Manager.getViewPane().display,Manager.getViewPane().pLegend);
					Manager.getViewPane().resetView();
				}
				finally
				{
					Manager.getMainFrame().showBusy(false);
				}
				Manager.getViewPane().display.includeDisplayRange();
			}
		}
		else if (VFPane5.di!=null)
		{
			if (command.equals(sPoints))
			{
				VFPane5.di.drawpoints=cbmiPoints.isSelected()?1:0;
			}
			else if (command.equals(sPointsMarked))
			{
				VFPane5.di.drawmarkedpoints=cbmiPointsMarked.isSelected()?1:0;
			}
			else if (command.equals(sFillOff) ||
					 command.equals(sFillOn) || 
					 command.equals(sFillMarkRegion) ||
					 command.equals(sFillGroup) ||
					 command.equals(sFillDensity) ||
					 command.equals(sFillSides))
			{
				// The fill code comes from whichever radio item is selected, not from the command,
				// using the same 0 to 5 mapping as init. The legend is then cleared after any fill
				// change.
				if (rbmiFillOff.isSelected()) VFPane5.di.drawfill=0;
				else if (rbmiFillOn.isSelected()) VFPane5.di.drawfill=1;
				else if (rbmiFillGroup.isSelected()) VFPane5.di.drawfill=2;
				else if (rbmiFillMarkRegion.isSelected()) VFPane5.di.drawfill=3;
				else if (rbmiFillDensity.isSelected()) VFPane5.di.drawfill=4;
				else if (rbmiFillSides.isSelected()) VFPane5.di.drawfill=5;
				Manager.getViewPane().clearLegend();
			}
			else if (command.equals(sBlockPoint))
			{
				VFPane5.di.drawblockpoint=cbmiBlockPoint.isSelected()?1:0;
			}
			else if (command.equals(sBlockBoundary))
			{
				VFPane5.di.drawblockboundary=cbmiBlockBoundary.isSelected()?1:0;
			}
			else if (command.equals(sLabelPoints))
			{
				VFPane5.di.drawlabelpoint=cbmiLabelPoint.isSelected()?1:0;
			}
			else if (command.equals(sLabelEdges))
			{
				VFPane5.di.drawlabeledge=cbmiLabelEdge.isSelected()?1:0;
			}
			else if (command.equals(sMesh))
			{
				VFPane5.di.drawmesh=cbmiMesh.isSelected()?1:0;
			}
			else if (command.equals(sEdgeOff))
			{
				// Edge codes are set directly from the command, matching the values init reads
				// back.
				VFPane5.di.drawedges=0;
			}
			else if (command.equals(sEdgeLayer))
			{
				VFPane5.di.drawedges=1;
			}
			else if (command.equals(sEdgeConnect))
			{
				VFPane5.di.drawedges=2;
			}
			else if (command.equals(sEdgeManifold))
			{
				VFPane5.di.drawedges=3;
			}
			else if (command.equals(sEdgeManifoldLayer))
			{
				VFPane5.di.drawedges=4;
			}
			else if (command.equals(sEdgeValidation))
			{
				VFPane5.di.drawedges=5;
			}
			else if (command.equals(sEdgeMarked))
			{
				VFPane5.di.drawmarkededges=cbmiEdgeMarked.isSelected()?1:0;
			}
			else if (command.equals(sFix))
			{
				VFPane5.di.drawfixbc=cbmiFix.isSelected()?1:0;
			}
		}
		// Runs for every command, including image loads and cancelled dialogs.
		Manager.getViewPane().repaintView();
	}


}
