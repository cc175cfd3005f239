/*
 * Builds the Structure toolbar and its matching menu, then enables, disables and retitles their
 * entries from the current model configuration. The constructor wraps each structural tool in a
 * toolbar icon kept in a static field, then creates one menu item bound to each icon.
 * updateToolsForConfig later reads the UdecInfo from Manager and sets each icon's and item's
 * enabled state and tooltip. It depends on the constructor having run first, since until then
 * those static fields are null.
 */
package gui.main.tools.struct;

import gui.kernel.ToolBoxToolBar;
import gui.kernel.ToolMenuItem;
import gui.kernel.ToolPaneIcon;
import gui.main.Icons;
import gui.main.Manager;
import gui.main.tools.UdecInfo;
import gui.main.tools.VFToolPaneIcon;

import javax.swing.JMenu;

public class StructBar extends ToolBoxToolBar
{
	// Modes and Actions
	static public final String sDots = "...";
	static public final String sBeam = "Beam";
	static public final String sBeamPath = "Liner";
	static public final String sBeamApply = "LinerPressure";
	static public final String sCable = "Cable";
	static public final String sRein = "Reinforcement";
	static public final String sRockbolt = "Rockbolt";
	static public final String sSEProp = "Property";
	static public final String sSESeg = "Delete";
	static public final String sSENode = "SENode";
	static public final String sSupport = "Support";
	
	// TIPS
	static public final String sSupportTip = "Create supports";
	/**
	 * Base tooltips; updateToolsForConfig appends a reason in parentheses to these when it
	 * disables a tool.
	 */
	static public final String sBeamTip = "Create beams";
	static public final String sBeamPathTip = "Create liners";
	static public final String sBeamApplyTip = "Apply liner pressure";
	static public final String sCableTip = "Create cables";
	static public final String sReinTip = "Create reinforcement";
	static public final String sRockboltTip = "Create rockbolt";
	static public final String sSESegTip   = "Delete structural elements";
	static public final String sSEPropTip  = "Assign and edit properties";
	static public final String sSENodeTip  = "Edit node conditions";
	
	
	static public final String slSESeg   = "Delete segment";
	static public final String slSEProp  = "Element properties";
	static public final String slSENode  = "Liner node properties";
	static public final String slSegment = "Edit structual segments";
	static public final String slNode    = "Edit node conditions";
	
	/**
	 * Static, so updateToolsForConfig and the menu items reach the icons without a StructBar
	 * reference; each new StructBar overwrites them.
	 */
	static public ToolPaneIcon tpiNewBeam;
	static public ToolPaneIcon tpiNewBeamPath;
	static public ToolPaneIcon tpiBeamApply;
	static public ToolPaneIcon tpiNewCable;
	static public ToolPaneIcon tpiNewRein;
	static public ToolPaneIcon tpiNewRockbolt;
	
	static public ToolPaneIcon tpiSEProp;
	static public ToolPaneIcon tpiSESeg;
	static public ToolPaneIcon tpiSENode;

	static public ToolPaneIcon tpiNewSupport;
	static public SupportTool pSupport;
	
	static public ToolMenuItem miBeam;
	static public ToolMenuItem miBeamPath;
	static public ToolMenuItem miBeamApply;
	static public ToolMenuItem miCable;
	static public ToolMenuItem miRein;
	static public ToolMenuItem miRockbolt;
	static public ToolMenuItem miSupport;
	
	static public ToolMenuItem miSEProp;
	static public ToolMenuItem miSESeg;
	static public ToolMenuItem miSENode;
	
	public StructBar()
	{
		Manager.setStatus("Create structure toolbar components");

		// Create toolbar icons
		add(tpiNewBeam = new VFToolPaneIcon(new BeamTool(),sBeam,Icons.iiBeam, sBeamTip ,'B',"beamtool.htm"));
		// Each icon wraps a fresh tool instance with its mode name, image, tooltip, mnemonic
		// character and help page, and the assignment inside add keeps it in its static field.
		add(tpiNewRockbolt = new VFToolPaneIcon  (new RockboltTool(), sRockbolt, Icons.iiRockbolt, sRockboltTip ,'C',"rockbolttool.htm"));
		add(tpiNewBeamPath = new VFToolPaneIcon(new LinerTool(),sBeamPath,Icons.iiBeam2, sBeamPathTip     ,'E',"linertool.htm"));
		add(tpiBeamApply = new VFToolPaneIcon(new BeamApplyTool(),sBeamApply,Icons.iiBeamApply, sBeamApplyTip,'A',"linerapplytool.htm"));
		add(tpiNewCable = new VFToolPaneIcon(new CableTool(),sCable,Icons.iiCable, sCableTip   ,'C',"cabletool.htm"));
		add(tpiNewRein = new VFToolPaneIcon  (new ReinTool(), sRein, Icons.iiReinf, sReinTip,'C',"reintool.htm"));
		// This icon starts with its own literal tooltip, which updateToolsForConfig replaces with
		// sSupportTip plus any disabled reason.
		add(tpiNewSupport = new VFToolPaneIcon (new SupportTool(), sSupport, Icons.iiSupport, "Create Support elements",'S',"supporttool.htm"));
		addSeparator();
		
		add(tpiSEProp   = new VFToolPaneIcon (new SEPropTool(), sSEProp, Icons.iiSEProp, sSEPropTip,'P',"seproptool.htm"));
		add(tpiSENode   = new VFToolPaneIcon (new SENodeTool(), sSENode, Icons.iiSENode, sSENodeTip,'N',"senodetool.htm"));
		add(tpiSESeg    = new VFToolPaneIcon(new SESegTool(),sSESeg,Icons.iiSESeg, sSESegTip  ,'D',"sesegtool.htm"));
		
		updateToolMode();
		
		// Create menu items
		menu = new JMenu("Structure");
		menu.setMnemonic('T');
		// Each menu item is bound to an icon created above, so all icons must exist before this
		// point.
		menu.add(miBeam = new ToolMenuItem("Beam...",        'B', tpiNewBeam));
		menu.add(miRockbolt = new ToolMenuItem("Rockbolt...",     'B', tpiNewRockbolt));
		menu.add(miBeamPath = new ToolMenuItem("Liner...",     'E', tpiNewBeamPath));
		menu.add(miBeamApply = new ToolMenuItem("LinerPressure...",'A', tpiBeamApply));
		menu.add(miCable = new ToolMenuItem("Cable...",     'C', tpiNewCable));
		menu.add(miRein = new ToolMenuItem("Reinforcement...",'R', tpiNewRein));
		menu.add(miSupport = new ToolMenuItem("Support...",    'S', tpiNewSupport));
		
		menu.addSeparator();
		menu.add(miSEProp   = new ToolMenuItem("Property...",   'P', tpiSEProp));
		menu.add(miSENode   = new ToolMenuItem("SENode...", 'N', tpiSENode));
		menu.add(miSESeg    = new ToolMenuItem("Delete...",    'D', tpiSESeg));
	}
	
	/**
	 * Recomputes every enabled state and tooltip from the UdecInfo current at each call, so it can
	 * be rerun whenever the model changes.
	 */
	@Override
	public void updateToolsForConfig()
	{
		UdecInfo udi = Manager.getUdecInfo();
		
		// Manage enabling and disablings tools and menu items
		tpiNewBeam.setEnabled(!udi.bCellspace);
		miBeam.setEnabled(!udi.bCellspace);

		tpiNewBeamPath.setEnabled(!udi.bCellspace);
		miBeamPath.setEnabled(!udi.bCellspace);

		// The pressure icon needs both a non-cellspace model and at least one liner, while its
		// menu item tests cellspace alone.
		tpiBeamApply.setEnabled(!udi.bCellspace && udi.bAnyLiners);
		miBeamApply.setEnabled(!udi.bCellspace);

		// Rockbolt, reinforcement, support and the three editing tools depend only on blocks
		// existing, while cable needs zoned blocks.
		tpiNewRockbolt.setEnabled(udi.bAnyBlocks);
		miRockbolt.setEnabled(udi.bAnyBlocks);

		tpiNewCable.setEnabled(udi.bAnyZoned);
		miCable.setEnabled(udi.bAnyZoned);

		tpiNewRein.setEnabled(udi.bAnyBlocks);
		miRein.setEnabled(udi.bAnyBlocks);
		
		tpiNewSupport.setEnabled(udi.bAnyBlocks);
		miSupport.setEnabled(udi.bAnyBlocks);

		tpiSESeg.setEnabled(udi.bAnyBlocks);
		miSESeg.setEnabled(udi.bAnyBlocks);

		tpiSEProp.setEnabled(udi.bAnyBlocks);
		miSEProp.setEnabled(udi.bAnyBlocks);

		tpiSENode.setEnabled(udi.bAnyBlocks);
		miSENode.setEnabled(udi.bAnyBlocks);


		// At most one of these three suffixes becomes non-empty, because the tests below form an
		// else-if chain: no blocks wins over cellspace, which wins over no liners.
		String sDisabled = "";
		String spaceMsg = "";
		String linersMsg = "";
		
		// With blocks present, cellspace off and no liners, only linersMsg is set, giving "Apply
		// liner pressure (Disabled: no liners exist)" on the pressure tip alone.
		if (!udi.bAnyBlocks)
			sDisabled = " (Disabled: no blocks)";
		else if (udi.bCellspace)
			spaceMsg = " (Disabled: not available in cellspace)";
		else if (!udi.bAnyLiners)
			linersMsg = " (Disabled: no liners exist)";
			
		tpiNewBeam.setToolTipText(sBeamTip + sDisabled);
		// The cellspace reason reaches only the liner and liner-pressure tips, and the liner
		// reason only the pressure tip.
		tpiNewBeamPath.setToolTipText(sBeamPathTip + sDisabled + spaceMsg);
		tpiBeamApply.setToolTipText(sBeamApplyTip + sDisabled + spaceMsg + linersMsg);
		tpiNewRockbolt.setToolTipText(sRockboltTip + sDisabled);
		
		tpiNewCable.setToolTipText(sCableTip + sDisabled);
		tpiNewRein.setToolTipText(sReinTip + sDisabled);
		tpiNewSupport.setToolTipText(sSupportTip + sDisabled);
		tpiSESeg.setToolTipText(sSESegTip + sDisabled);
		tpiSEProp.setToolTipText(sSEPropTip + sDisabled);
		tpiSENode.setToolTipText(sSENodeTip + sDisabled);

		// Returning here keeps the no-blocks suffix on the cable tip; otherwise a model without
		// zoned blocks gets the deformable-blocks reason, replacing the cable tip set above.
		if (!udi.bAnyBlocks)
			return;
		
		if (!udi.bAnyZoned)		
			tpiNewCable.setToolTipText(sCableTip + " (Disabled: no deformable blocks)");
	}
			
}
