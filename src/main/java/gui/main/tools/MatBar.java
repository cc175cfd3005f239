/*
 * Builds the Materials toolbar and menu. The constructor creates each tool pane icon with its
 * tool, label, icon, key character and help page, plus a matching menu item, storing all of them
 * in static fields that createToolBars, createToolsMenu and updateToolsForConfig then read, so an
 * instance must be constructed first. The two create methods clear and rebuild their container,
 * adding conditional entries from model and configuration flags (rigid blocks, flow type,
 * two-phase flow, cppudm). updateToolsForConfig sets enabled states and tooltips from the current
 * model flags.
 */
package gui.main.tools;

import gui.kernel.ToolBoxToolBar;
import gui.kernel.ToolMenuItem;
import gui.kernel.ToolPaneIcon;
import gui.main.Icons;
import gui.main.Manager;
import gui.main.ToolBoxDialog;
import gui.main.set.SetPaneIcon;

import javax.swing.JMenu;

public class MatBar extends ToolBoxToolBar
{
  /**
   * Appended to the fluid menu label, while the other menu items append a literal "..." to their
   * short names.
   */
  public static final String sDots = "...";
  public static final String sMat = "ZoneMat";
  public static final String sCutFill = "Cut&Fill";
  public static final String sBMat = "BlockMat";
  public static final String sDMat = "DomainMat";
  public static final String sJMat = "JointMat";
  public static final String sJoin = "Join";

  public static final String sLoadModel = "LoadModels";
  public static final String slLoadModel = "Load UDM Models";

  
  
  public static final String sMatTip = "Zone: Assign models and properties";
  public static final String sCutTip = "Null block zones or refill materials";
  public static final String sJMatTip = "Joint: Assign joint models and properties";
  public static final String sJoinTip = "Join: Assign construction joint states";
  public static final String sBMatTip = "Block: Assign block properties";
  public static final String sDMatTip = "Domain: Assign domain properties";
  
  public static final String sSetFluid = "FluidProp";
  public static final String slSetFluid = "Fluid flow properties";
  public static final String sSetFluidTip = "Fluid: Assign flow properties";
 
  /**
   * Static, so each new MatBar replaces the items seen by every other user of these fields.
   */
  public static SetPaneIcon spiSetFluid;
  public static ToolMenuItem miSetFluid;
  
  public static ToolPaneIcon tpiMat;
  public static ToolPaneIcon tpiCutFill;
  public static ToolPaneIcon tpiBMat;
  public static ToolPaneIcon tpiDMat;
  public static ToolPaneIcon tpiJMat;
  public static ToolPaneIcon tpiJoin;

  public static LoadModelIcon iLoadModel;
  
  public static ToolMenuItem miDatabase;
  
  public static ToolMenuItem miMat;
  public static ToolMenuItem miCutFill;
  public static ToolMenuItem miBMat;
  public static ToolMenuItem miDMat;
  public static ToolMenuItem miJMat;
  public static ToolMenuItem miJoin;
  public static ToolMenuItem miGWModel;
  
  //-----------------------------------------------------------------------
  public MatBar()
  {      
    tpiMat =  new VFToolPaneIcon(new ZoneMatTool(), 
      sMat, Icons.iiZoneMat, sMatTip, 'A', "zonemattool.htm");
    tpiCutFill = new VFToolPaneIcon(new CutFillTool(), 
      sCutFill, Icons.iiNullFill, "", 'N', "cutfilltool.htm");
    tpiJMat =  new VFToolPaneIcon(new JointMatTool(), 
      sJMat, Icons.iiJointMat, sJMatTip, 'J', "jointmattool.htm");
    tpiJoin =  new VFToolPaneIcon(new JoinTool(), 
      sJoin, Icons.iiJoin, sJoinTip, 'O', "jointool.htm");
    tpiBMat =  new VFToolPaneIcon(new BlockMatTool(), 
      sBMat, Icons.iiBlockMat, sBMatTip, 'B', "blockmattool.htm");
    tpiDMat =  new VFToolPaneIcon(new DomainMatTool(), 
      sDMat, Icons.iiDomainMat, sDMatTip, 'D', "domainmattool.htm");
    iLoadModel = new LoadModelIcon();
    // The fluid pane is handed to its dialog as a class name string rather than as an instance.
    String name = "gui.main.set.FluidPane";
    ToolBoxDialog fluid_dlog = new ToolBoxDialog(slSetFluid, name, true,"fluidprop.htm");
    spiSetFluid = new SetPaneIcon(fluid_dlog,
        sSetFluid, Icons.iiPropGW, slSetFluid, 'F', "fluidprop.htm");
    
    menu = new JMenu("Materials");
    menu.setMnemonic('M');
    
    miMat =  new ToolMenuItem(sMat + "...", 'A', tpiMat);
    miCutFill = new ToolMenuItem(sCutFill + "...", 'N', tpiCutFill);
    miJMat =  new ToolMenuItem(sJMat + "...", 'J', tpiJMat);
    miJoin =  new ToolMenuItem(sJoin + "...", 'O', tpiJoin);
    miBMat =  new ToolMenuItem(sBMat + "...", 'B', tpiBMat);
    miDMat =  new ToolMenuItem(sDMat + "...", 'D', tpiDMat);
    iLoadModel.getMenu();
    miSetFluid = new ToolMenuItem(slSetFluid+sDots, 'F', spiSetFluid);
    
  }


  //-----------------------------------------------------------------------
  public void createToolBars()
  {
    // Clearing first keeps repeated calls from adding duplicate buttons.
    this.removeAll();
    
    add(tpiMat);
    add(tpiCutFill);
    add(tpiJMat);
    add(tpiJoin);
    // Conditional entries appear only when the model has rigid blocks, a positive flow type, or
    // two-phase flow respectively.
    if(Manager.getUdecInfo().bAnyRigid) add(tpiBMat);
    if(Manager.getConfigInfo().flowtype.getInt() > 0) add(spiSetFluid);
    if(Manager.getUdecInfo().bTwoPhaseFlow) add(tpiDMat);
    if(Manager.getConfigInfo().cppudm) {
      addSeparator();
      add(iLoadModel);
    }
    
    // Called after rebuilding so the newly added buttons reflect the current tool mode.
    updateToolMode();
  }

  //----------------------------------------------------------------------- 
  public void createToolsMenu()
  {
    // Mirrors createToolBars with the same conditions and order so menu and toolbar stay
    // consistent.
    menu.removeAll();
    
    menu.add(miMat);
    menu.add(miCutFill);
    menu.add(miJMat);
    menu.add(miJoin);
    if(Manager.getUdecInfo().bAnyRigid) menu.add(miBMat);
    if(Manager.getConfigInfo().flowtype.getInt() > 0) menu.add(miSetFluid);
    if(Manager.getUdecInfo().bTwoPhaseFlow) menu.add(miDMat);
    if(Manager.getConfigInfo().cppudm) {
      menu.addSeparator();
      // The menu takes the load-model icon's own submenu, while the toolbar adds the icon itself.
      menu.add(iLoadModel.getMenu());
    }
  }

  //--------------------------------------------------------------------------
  public void updateToolsForConfig()
  {
    UdecInfo ui = Manager.getUdecInfo();
    tpiMat.setEnabled(ui.bAnyZoned);
    miMat.setEnabled(ui.bAnyZoned);
    // Cut&Fill needs both blocks and zoned blocks, so it is disabled when either is missing.
    tpiCutFill.setEnabled(ui.bAnyBlocks && ui.bAnyZoned);
    miCutFill.setEnabled(ui.bAnyBlocks && ui.bAnyZoned);
    miDMat.setEnabled(ui.bAnyBlocks);
    tpiJMat.setEnabled(ui.bAnyBlocks);
    miJMat.setEnabled(ui.bAnyBlocks);
    tpiJoin.setEnabled(ui.bAnyBlocks);
    miJoin.setEnabled(ui.bAnyBlocks);
    spiSetFluid.setEnabled(ui.bAnyBlocks);
    miSetFluid.setEnabled(ui.bAnyBlocks);

    // Suffix is empty when blocks exist; with no blocks the tips read like "Zone: Assign models
    // and properties (Disabled: no blocks)".
    String diagtip = "";
    if(! ui.bAnyBlocks) diagtip = " (Disabled: no blocks)";
    tpiMat.setToolTipText(sMatTip + diagtip);
    tpiCutFill.setToolTipText(sCutFill + " " + sCutTip);
    tpiJMat.setToolTipText(sJMatTip + diagtip);
    tpiJoin.setToolTipText(sJoinTip + diagtip);
    tpiBMat.setToolTipText(sBMatTip + diagtip);
    spiSetFluid.setToolTipText(sSetFluidTip + diagtip);
    
    // With no blocks the method stops here, so the "no blocks" tips set above are kept and the
    // finer checks below are skipped.
    if(! ui.bAnyBlocks) return;
    
    if(! ui.bAnyZoned)
    {
      tpiMat.setToolTipText(sMatTip + " (Disabled: no deformable blocks)");
      tpiCutFill.setToolTipText(sCutFill + " " + sCutTip + " (No deformable blocks)");
    }
    // The block tip changes only when the model has no rigid blocks and thermal mode is off.
    if(! ui.bAnyRigid && ! Manager.getConfigInfo().thermal)
      tpiBMat.setToolTipText(sBMatTip + " (Disabled: no rigid blocks)");
  }

}
