/*
 * Builds the Alter tool bar and menu with three tools (zoning, hide/show and delete/add) and
 * enables them to suit the current model. createToolBars must run before createToolsMenu, because
 * each menu item is tied to an icon made there, and updateToolsForConfig needs both. The icon and
 * menu item fields are static, so every instance shares them.
 */
package gui.main.tools;

import gui.kernel.ToolBoxToolBar;
import gui.kernel.ToolMenuItem;
import gui.kernel.ToolPaneIcon;
import gui.main.Icons;
import gui.main.Manager;
import gui.util.Convert;

import javax.swing.JMenu;

public class AlterBar extends ToolBoxToolBar {
	public static final String sDots = "...";
	public static final String sDelFill = "Delete&Add";
	public static final String sHideShow = "Hide&Show";
	public static final String sGen = "Zone";
	public static final String sGenTip = "Assign block zoning";
	public static final String sHideTip = "Hide or show blocks (for range logic)";
	public static final String sDeleteTip = "Delete blocks or refill deleted excavations";
	public static ToolPaneIcon tpiGen, tpiDeleteFill, tpiHideShow;
	public static ToolMenuItem miDeleteFill, miHideShow, miGen;

	public void createToolBars() {
		// The null check makes repeat calls add nothing, so the static icons are made once.
		if (tpiHideShow == null) {
			add(tpiGen = new VFToolPaneIcon(new GenTool(), sGen, Icons.iiGrid, "", 'Z', "zonetool.htm"));
			addSeparator();
			add(tpiHideShow = new VFToolPaneIcon(new HideShowTool(), sHideShow, Icons.iiHideShow, "", 'H', "hideshowtool.htm"));
			addSeparator();
			add(tpiDeleteFill = new VFToolPaneIcon(new DeleteAddTool(), sDelFill, Icons.iiCutFill, "", 'C', "deleteaddtool.htm"));
		}
	}

	public void createToolsMenu() {
		if (menu == null) {
			menu = new JMenu("Alter");
			menu.setMnemonic('A');
			menu.add(miGen = new ToolMenuItem(sGen + sDots, 'Z', tpiGen));
			menu.addSeparator();
			menu.add(miHideShow = new ToolMenuItem(sHideShow + sDots, 'H', tpiHideShow));
			menu.add(miDeleteFill = new ToolMenuItem(sDelFill + sDots, 'C', tpiDeleteFill));
		}
	}

	public void updateToolsForConfig() {
		UdecInfo udInfo = Manager.getUdecInfo();
		boolean blocks = udInfo.bAnyBlocks && !udInfo.bCellspace;
		boolean assignedBoundary = ZoneData.exbound != null && ZoneData.exbound.length != 0;

		tpiDeleteFill.setEnabled(udInfo.bAnyBlocks);
		miDeleteFill.setEnabled(udInfo.bAnyBlocks);
		tpiHideShow.setEnabled(udInfo.bAnyBlocks);
		miHideShow.setEnabled(udInfo.bAnyBlocks);
		// Zoning needs blocks, at least one rigid block and no boundary already assigned.
		// ZoneData.exbound counts as assigned when it is non-null and non-empty.
		boolean genEnabled = udInfo.bAnyBlocks && udInfo.bAnyRigid && !assignedBoundary;
		tpiGen.setEnabled(genEnabled);
		miGen.setEnabled(genEnabled);

		String sE = "";

		if (!udInfo.bAnyBlocks) {
			sE = " (Disabled: no blocks)";
		}

		tpiGen.setToolTipText("Zone: " + sGenTip + sE);
		tpiHideShow.setToolTipText("Hide&Show: " + sHideTip + sE);
		tpiDeleteFill.setToolTipText("Delete&Add: " + sDeleteTip + sE);

		// Without blocks every tool already carries the no-blocks suffix, so the zoning reasons
		// below are skipped.
		if (!udInfo.bAnyBlocks) {
			return;
		}

		// Blocks exist here, so zoning is off only for these causes. The tip lists each cause that
		// holds, for example both when there are no rigid blocks and a boundary is assigned.
		if (!udInfo.bAnyRigid || assignedBoundary) {
			StringBuffer sb = new StringBuffer();
			Convert.appendReason(sb, !udInfo.bAnyRigid, "No rigid blocks");
			Convert.appendReason(sb, assignedBoundary, "Boundary conditions already assigned");
			tpiGen.setToolTipText("Zone: " + sGenTip + " (Disabled: " + sb + ")");
		}
	}
}
