/*
 * Builds the Plot toolbar and its matching Plot menu, and enables their buttons to suit the loaded
 * model. Most buttons are inner TBIcon subclasses: the model, table, history and quick plot
 * buttons call MakePlot.makeplot, while the moment-thrust and shear-thrust buttons pop up a list
 * of beam material ids and push a plot command through Manager.getBridge(). The constructor stores
 * every button in a static field, and createToolsMenu and updateToolsForConfig reach the buttons
 * through those fields. A PlotBar must therefore be constructed before either of them runs.
 * updateToolsForConfig reads the UdecInfo flags to set each button's enabled state and tooltip.
 */
package gui.main.tools.plot;

import gui.kernel.TBIcon;
import gui.kernel.ToolBoxToolBar;
import gui.kernel.ToolMenuItem;
import gui.kernel.ToolPaneIcon;
import gui.kernel.Ui;
import gui.main.Icons;
import gui.main.Manager;
import gui.main.ToolBoxDialog;
import gui.main.set.SetPaneIcon;
import gui.main.tools.FailTool;
import gui.main.tools.ProfileTool;
import gui.main.tools.UdecInfo;
import gui.main.tools.VFToolPaneIconPassive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PlotBar extends ToolBoxToolBar {


	/**
	 * Button labels. updateToolsForConfig also puts them at the front of each tooltip, before ": "
	 * and the matching tip text.
	 */
	public final static String sPlotModel	="Model";
	public final static String sProfile		="Profile";
	public final static String sFail			="Fail";
	public final static String sMomentThrust	="Mom-Thrust";
	public final static String sShearThrust	="Sh-Thrust";
	public final static String sSettings		="Settings";
	public final static String sColors		="Colors";
	public final static String sPlotTable		="Table";
	public final static String sPlotHistory	="History";

	public final static String sPlotModelTip	=	"Create new model plot";
	public final static String sProfileTip	=	"Create profile line plot from contour plot";
	public final static String sFailTip		=	"Create failure envelope plot";
	public final static String sMomentThrustTip	=	"Create moment thrust plot";
	public final static String sShearThrustTip	=	"Create shear trust plot";
	public final static String sSettingsTip	=	"Contour settings";
	public final static String sColorsTip		=	"Contour colors";
	public final static String sPlotTableTip	=	"Create new table plot";
	public final static String sPlotHistoryTip	=	"Create new history plot";

	public final static String sQuick = "Quick";
	public final static String sQuickTip = "Create new quick plot from a list";

	/**
	 * Set only by the constructor and shared with createToolsMenu and updateToolsForConfig, so
	 * they stay null until a PlotBar exists.
	 */
	public static PlotQuickIcon iQuick;
	public static PlotModelIcon iPlotModel;
	public static PlotTableIcon iPlotTable;
	public static PlotHistoryIcon iPlotHistory;
	public static SetPaneIcon spiSetFilColor;
	public static LinerMomentThrustIcon iLinerMomentThrust;
	public static LinerShearThrustIcon iLinerShearThrust;
	public static ToolPaneIcon tpiProfile;
	public static ToolPaneIcon tpiFail;
	public static PlotListIcon iPlotList;



	/**
	 * The order of the add calls sets the left-to-right button order, with separators between
	 * groups.
	 */
	public PlotBar() {
		Manager.setStatus("Create plot toolbar components");
		add(iPlotModel = new PlotModelIcon());
		addSeparator();
		add(iPlotTable = new PlotTableIcon());
		add(iPlotHistory = new PlotHistoryIcon());
		addSeparator();
		add(iQuick = new PlotQuickIcon());
		addSeparator();
		// The tooltip argument is null here; updateToolsForConfig later sets the real tooltip text
		// from sProfileTip and sFailTip.
		add(tpiProfile =  new VFToolPaneIconPassive(new ProfileTool(), sProfile, Icons.iiProfile, null, 'R', "profile.htm"));		
		addSeparator();
		add(tpiFail =  new VFToolPaneIconPassive(new FailTool(), sFail, Icons.iiPlotFail, null, 'F', "failplot.htm"));
		add(iLinerMomentThrust = new LinerMomentThrustIcon());
		add(iLinerShearThrust = new LinerShearThrustIcon());
		addSeparator();
		// The dialog is given its content pane as a class name string, so a rename of that class
		// is not caught by the compiler.
		add(spiSetFilColor =  new SetPaneIcon(new ToolBoxDialog("Plot Contour Color Settings", "gui.main.set.PlotColorPane", true, "setcolor.htm"), sColors, Icons.iiFilColor, sColorsTip, 'C', "setcolor.htm"));
		addSeparator();
		add(iPlotList = new PlotListIcon());

	}




	public class PlotModelIcon extends TBIcon {
		public PlotModelIcon() {
			super(sPlotModel, Icons.iiPlot, sPlotModelTip, 'M', "modelplot.htm");
		}

		public void execute() {
			MakePlot.makeplot.createModelPlot();
		}
	}

	public class PlotTableIcon extends TBIcon {
		public PlotTableIcon() {
			super(sPlotTable, Icons.iiPlotTable, sPlotTableTip, 'T', "tableplot.htm");
		}

		public void execute() {
			MakePlot.makeplot.createTablePlot();
		}
	}

	public class PlotHistoryIcon extends TBIcon {
		public PlotHistoryIcon() {
			super(sPlotHistory, Icons.iiPlotHist, sPlotHistoryTip, 'H', "histplot.htm");
		}

		public void execute() {
			MakePlot.makeplot.createHistoryPlot();
		}
	}

	public class PlotQuickIcon extends TBIcon {
		public PlotQuickIcon() {
			super(sQuick, Icons.iiQuick, sQuickTip, 'Q', "quicklist.htm");
		}

		public void execute() {
			MakePlot.makeplot.createQuickPlot(); 
		}
	}

	/**
	 * Opens a dialog for listing, reordering and deleting the plot views.
	 */
	public class PlotListIcon extends TBIcon {
		/**
		 * Created on the first execute and reused after that, so later clicks reopen the same
		 * dialog.
		 */
		PlotListDialog pld;

		public PlotListIcon() {
			super("Manager", Icons.iiPlotList, "Edit, reorder and delete plots", 'M', null);
		}
		
		public void execute() {
			if (pld == null) pld = new PlotListDialog();
			pld.runDialog(null);
		}
	}


	/**
	 * Offers one popup entry per beam material id. Choosing an entry pushes a moment-thrust plot
	 * command for that material.
	 */
	public class LinerMomentThrustIcon extends TBIcon {
		public LinerMomentThrustIcon() {
			super(sMomentThrust, Icons.iiPlotMomThrust, sMomentThrustTip, 'M', "momentplot.htm");
		}



		public void execute() {
			JPopupMenu popmenu = new JPopupMenu();
			ActionListener al = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// For example, the entry "Property id 3" gives the command "plot moment_thrust
					// smat=3", because the label prefix is cut off.
					Manager.getBridge().commandPush("plot moment_thrust smat=" + e.getActionCommand().substring(12)); //"Property id " is 12 characters long.
				}
			};
		
			// With an empty list, no items are added, so the popup has no entries.
			ArrayList bms = Manager.getUdecInfo().getBeamMatArrayList();
			JMenuItem jmi;
			for (int i = 0; i < bms.size(); i++) {
				popmenu.add(jmi = new JMenuItem("Property id " + bms.get(i)));
				jmi.addActionListener(al);
			}
			// The popup is anchored to this button with a y offset of the button's height, which
			// places it at the button's lower left edge.
			Ui.showPopup(popmenu, iLinerMomentThrust, 0, iLinerMomentThrust.getSize().height);
		}
	}

	/**
	 * Works the same way as LinerMomentThrustIcon, but the command is thrust_shear. The
	 * substring(12) relies on the same "Property id " label prefix.
	 */
	public class LinerShearThrustIcon extends TBIcon {
		public LinerShearThrustIcon() {
			super(sShearThrust, Icons.iiPlotShearThrust, sShearThrustTip, 'S', "shearplot.htm");
		}

		public void execute() {
			JPopupMenu popmenu = new JPopupMenu();
			ActionListener al = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Manager.getBridge().commandPush("plot thrust_shear smat=" + e.getActionCommand().substring(12));
				}
			};
		
			ArrayList bms = Manager.getUdecInfo().getBeamMatArrayList();
			JMenuItem jmi;
			for (int i = 0; i < bms.size(); i++) {
				popmenu.add(jmi = new JMenuItem("Property id " + bms.get(i)));
				jmi.addActionListener(al);
			}
			Ui.showPopup(popmenu, iLinerShearThrust, 0, iLinerShearThrust.getSize().height);
		}
	}




	@Override
	public void createToolBars() {}

	@Override
	public void createToolsMenu() {
		// The menu is built on the first call only. Later calls keep the existing menu, and the
		// items are bound to the static icons as they were at that first call.
		if (menu == null) {
			menu=new JMenu("Plot");
			menu.setMnemonic('P');
			menu.add(new ToolMenuItem("Create Model plot...", 'M', iPlotModel));
			menu.add(new ToolMenuItem("Create Table plot...", 'A', iPlotTable));
			menu.add(new ToolMenuItem("Create History plot...", 'H', iPlotHistory));
			menu.addSeparator();
			// The quick-plot entry is the menu item that MakePlot supplies, not a ToolMenuItem
			// wrapping iQuick.
			menu.add(MakePlot.makeplot.mQuick);
			menu.addSeparator();
			menu.add(new ToolMenuItem("Create Profile plot...", 'R', tpiProfile));
			menu.addSeparator();
			menu.add(new ToolMenuItem("Show Failure envelope plot...", 'F', tpiFail));
			menu.add(new ToolMenuItem("Show Moment thrust plot...", 'T', iLinerMomentThrust));
			menu.add(new ToolMenuItem("Show Shear thrust plot...", 'S', iLinerShearThrust));
			menu.addSeparator();
			menu.add(new ToolMenuItem("Settings for contour colors...", 'C', spiSetFilColor));
			menu.addSeparator();
			menu.add(new ToolMenuItem("Manager...", 'N', iPlotList));
		}
	}


	/**
	 * Call this whenever the model contents change. Buttons that need blocks are disabled when
	 * bAnyBlocks is false, and the liner plots need both blocks and liners.
	 */
	@Override
	public void updateToolsForConfig() {
		UdecInfo udinf = Manager.getUdecInfo();
		iPlotModel.setEnabled(udinf.bAnyBlocks);
		iPlotTable.setEnabled(udinf.bAnyTables);
		iPlotHistory.setEnabled(udinf.bAnyHistories);
		tpiProfile.setEnabled(udinf.bAnyBlocks);
		tpiFail.setEnabled(udinf.bAnyBlocks);
		iLinerMomentThrust.setEnabled(udinf.bAnyBlocks && udinf.bAnyLiners);
		iLinerShearThrust.setEnabled(udinf.bAnyBlocks && udinf.bAnyLiners);

		// Quick plot needs at least one of blocks, tables or histories.
		iQuick.setEnabled(udinf.bAnyBlocks | udinf.bAnyTables | udinf.bAnyHistories);

		// The suffix depends only on bAnyBlocks. For example, with no blocks the model tooltip
		// reads "Model: Create new model plot (Disabled: no blocks)", and every tooltip below gets
		// the same suffix.
		String disabled = "";

		if (!udinf.bAnyBlocks) disabled += " (Disabled: no blocks)";

		iPlotModel.setToolTipText(sPlotModel + ": " + sPlotModelTip + disabled);
		iPlotTable.setToolTipText(sPlotTable + ": " + sPlotTableTip + disabled);
		iPlotHistory.setToolTipText(sPlotHistory + ": " + sPlotHistoryTip + disabled);
		tpiProfile.setToolTipText(sProfile + ": " + sProfileTip + disabled);
		tpiFail.setToolTipText(sFail + ": " + sFailTip + disabled);
		iLinerMomentThrust.setToolTipText(sMomentThrust + ": " + sMomentThrustTip + disabled);
		iLinerShearThrust.setToolTipText(sShearThrust + ": " + sShearThrustTip + disabled);

		iQuick.setToolTipText(sQuick + ": " + sQuickTip + disabled);
	}
}
