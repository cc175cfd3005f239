/*
 * Tabbed pane holding one toolbar per modelling stage, Build first and Run last, plus a Tools menu
 * assembled from each toolbar's menu. The toolbars are public static fields, reachable without a
 * pane reference, and each RunPane constructor replaces them. A build-only flag dims every tab but
 * Build, and updateBuildState reapplies it after tabs or menus change. updateToolsForConfig adds
 * or removes the Structure tab to match the configuration, then rebuilds every toolbar and the
 * Tools menu.
 */
package gui.main.tools;

import gui.kernel.JTabbedPane2;
import gui.kernel.JToolBar2;
import gui.kernel.ToolBoxToolBar;
import gui.main.Icons;
import gui.main.Manager;
import gui.main.MenuTools;
import gui.main.set.SetBar;
import gui.main.tools.plot.PlotBar;
import gui.main.tools.struct.StructBar;
import gui.main.tools.vgeo.BodyInfo;
import gui.main.tools.vgeo.BuildBar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//Toolbars Panel
//---------------------------------------------------------------------------
public class RunPane extends JTabbedPane2 implements ChangeListener
{
	//--------------------------------------------------
	public static BuildBar tbBuild;
	public static AlterBar tbAlter;
	public static MatBar tbMat;
	public static InSituBar tbInsitu;
	public static StructBar tbStruct;
	public static UtilBar tbUtil;
	public static SetBar tbSet;
	public static PlotBar tbPlot;
	public static RunBar tbRun;

	/**
	 * Cleared and refilled by updateToolsForConfig from each toolbar's menu, in tab order.
	 */
	public static MenuTools mTools;

	//--------------------------------------------------
	public RunPane()
	{
		tbBuild = new BuildBar();
		tbAlter = new AlterBar();
		tbMat = new MatBar();
		tbInsitu = new InSituBar();
		tbStruct = new StructBar();
		tbUtil = new UtilBar();
		tbSet = new SetBar();
		tbPlot = new PlotBar();
		tbRun = new RunBar();

		mTools = new MenuTools();

		// Runs only after all toolbars exist, since initialize adds them as tabs.
		initialize();
	}

	//------------------------------------------------------------------
	public void stateChanged(ChangeEvent e)
	{
		// Moving from the Build tab (index 0) to any other tab turns off the build toolbar's
		// virtual mode.
		if (getSelectedIndex() > 0)
		{
			tbBuild.setVirtualMode(false);
		}
	}

	//--------------------------------------------------
	public void initialize()
	{
		// Clearing first lets initialize be called again without duplicating tabs.
		removeAll();

		addTab("Build", Icons.iiStageBuild, tbBuild, "Create new model");

		addTab("Alter", Icons.iiStageAlter, tbAlter, "Modify model");

		addTab("Material", Icons.iiStageMat, tbMat, "Zone blocks and define model materials");

		addTab("In Situ", Icons.iiStageInsitu, tbInsitu,
			"Define initial and boundary conditions");

		addTab("Structure", Icons.iiStageStruct, tbStruct, "Define structural elements");

		addTab("Utility", Icons.iiStageUtil, tbUtil, "General utilities");

		addTab("Settings", Icons.iiStageSet, tbSet, "Model global parameters");

		addTab("Plot", Icons.iiStagePlot, tbPlot, "Create model plots");

		addTab("Run", Icons.iiStageRun, tbRun, "Run model calculations");

		Manager.setStatus(" ");
	}

	//--------------------------------------------------
	public void updateBuildState()
	{
		// Starts at 1 so the Build tab is never disabled here.
		for (int i = 1; i < getTabCount(); i++)
		{
			setEnabledAt(i, !bBuildOnlyMode);
			if (getComponentAt(i) instanceof JToolBar2)
			{
				ToolBoxToolBar tb = (ToolBoxToolBar)getComponentAt(i);
				if (tb.getMenu() != null)
					tb.getMenu().setEnabled(!bBuildOnlyMode);
			}
		}
	}

	/**
	 * When true, only tab 0 (Build) and its menu are enabled.
	 */
	boolean bBuildOnlyMode = false;

	//------------------------------------------------------------------
	public void setBuildOnly(boolean b)
	{
		// Setting the mode it already has returns early and changes nothing.
		if (bBuildOnlyMode == b)
			return;
		bBuildOnlyMode = b;

		//dim all but Build tab
		for (int i = 0; i < getTabCount(); i++)
		{
			// With b true, tab 0 stays enabled and every later tab and its menu is disabled; with
			// b false all of them are enabled.
			setEnabledAt(i, !b || i == 0);
			if (getComponentAt(i) instanceof JToolBar2)
			{
				ToolBoxToolBar tb = (ToolBoxToolBar)getComponentAt(i);
				if (tb.getMenu() != null)
					tb.getMenu().setEnabled(!b || i == 0);
			}
		}
	}

	//------------------------------------------------------------------
	public boolean isBuildOnly()
	{
		return bBuildOnlyMode;
	}

	//------------------------------------------------------------------
	public void updateToolsForConfig()
	{
		if (bBuildOnlyMode)
		{
			BodyInfo body = BodyInfo.body;
			// Quick execute ends build-only mode and switches off the virtual block.
			if (BodyInfo.giQuickExecute.getBoolean())
			{
				tbBuild.setVirtualMode(false);
				setBuildOnly(false);
			}
		}

		if (Manager.getConfigInfo().usestruct.getBoolean())
		{
			if (this.indexOfComponent(tbStruct) < 0)
			{
				//place before settings
				int n = this.indexOfComponent(tbSet);
				// Inserting at Settings' index puts Structure just before it; if Settings is
				// absent the tab goes at the end.
				if (n < 0)
					addTab("Structure", Icons.iiStageStruct, tbStruct,
						"Define structural elements");
				else
					insertTab("Structure", Icons.iiStageStruct, tbStruct,
						"Define structural elements", n);
			}
		}
		else
		{
			int n = this.indexOfComponent(tbStruct);

			if (n >= 0)
				removeTabAt(n);

			// The removed tab is not visited by the loop below, so its toolbar is updated here
			// directly.
			tbStruct.updateToolsForConfig();
		}

		//recreate tools
		mTools.removeAll();
		// Each toolbar rebuilds its bars and menu before that menu is added, so the Tools menu
		// gets the new items in tab order.
		for (int i = 0; i < this.getTabCount(); i++)
		{
			if (getComponentAt(i) instanceof JToolBar2)
			{
				ToolBoxToolBar tb = (ToolBoxToolBar)getComponentAt(i);
				tb.createToolBars();
				tb.createToolsMenu();
				if (tb.getMenu() != null)
					mTools.add(tb.getMenu());

				tb.updateToolsForConfig();
			}
		}

		// Re-enables all tabs after Build unless the pane is still in build-only mode.
		updateBuildState();

		//force current tool to reset
		Manager.getMainFrame().updateToolMode();
	}

	//------------------------------------------------------------------
	public void resetState()
	{
		// The view pane is reset first, then the Build toolbar leaves virtual mode before each
		// toolbar resets itself.
		Manager.getViewPane().resetState();

		//remove STALE virtual block
		tbBuild.setVirtualMode(false);

		for (int i = 0; i < getTabCount(); i++)
			if (getComponentAt(i) instanceof JToolBar2)
			{
				JToolBar2 tb = (JToolBar2)getComponentAt(i);
				tb.resetState();
			}
	}

	//---------------------------------------------------------
	public void setToolMode(int toolmode)
	{
		super.setToolMode(toolmode);

		// With structures off the Structure tab is not in the pane, so its toolbar receives the
		// mode here.
		if (!Manager.getConfigInfo().usestruct.getBoolean())
			tbStruct.setToolMode(toolmode);

		// Reapplies build-only dimming after the mode change.
		updateBuildState();
	}
}
//---------------------------------------------------------------------------
