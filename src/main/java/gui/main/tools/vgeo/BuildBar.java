/*
 * Builds the Build toolbar and menu for virtual geometry and runs their commands. The constructor
 * creates the tool icons and menu items once. createToolBars and createToolsMenu then rebuild what
 * is shown from the quick-execute and geometry-tools flags in BodyInfo and from bVirtualMode, so
 * updateTools must run after any of these change. New geometry comes from createSimple, createLoad
 * or GeoLibIcon: each sets or merges into the shared static BodyInfo.body, needs editRange to
 * accept its bounding range, and ends in finishCreate. ExecuteGeoIcon turns the geometry into the
 * model and leaves virtual mode, which swaps the main view back from VFPane5 to VFPane.
 */
package gui.main.tools.vgeo;

import gui.kernel.TBIcon;
import gui.kernel.TBTogIcon;
import gui.kernel.ToolBoxToolBar;
import gui.kernel.ToolMenuItem;
import gui.kernel.ToolPaneIcon;
import gui.kernel.Ui;
import gui.main.Icons;
import gui.main.Manager;
import gui.main.tools.BlockTool;
import gui.main.tools.CrackTool;
import gui.main.tools.JRegionTool;
import gui.main.tools.NewTableTool;
import gui.main.tools.UdecInfo;
import gui.main.tools.VFPane;
import gui.main.tools.VFToolPaneIcon;
import gui.main.tools.VorTool;
import gui.main.tools.ZoneData;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Acts as ActionListener for the virtual toggle, the virtual check item and the plain geometry
 * menu items. The nested icon classes are inner classes, so they call this bar's createLoad,
 * createSimple, finishCreate and setVirtualMode directly.
 */
public class BuildBar extends ToolBoxToolBar implements ActionListener {
  /**
   * Appended to the titles of menu items that open a tool pane or dialog, giving for example
   * "Block...".
   */
  public static final String sDots="...";


  /*
   * Titles and tips
   */
  public static final String sBlock="Block",sCrack="Joints",sVor=  "Voronoi";
  public static final String sAddGeo="Add", sCreateGeo="Generate",sSimple="Rectangle",sLoadGeo="Import",sGeoLib="Library";
  public static final String sTable="Table", sNewTable="New table", sRegion="Joint-Regions";
  /**
   * Static, so these are shared by every BuildBar and replaced each time the constructor runs; the
   * same holds for tpiCrack, tpiVor, miCrack, miVor, miNewTable and miJRegion.
   */
  public static ToolPaneIcon tpiNewTable,tpiJRegion;
  public static final String sVirtual="Virtual";


  public static final String sClearGeo="Clear", sEdgeNet="EdgeNet",sBlockNet="BlockNet",sZoneNet="ZoneNet";

  public static final String sEditGeo="Edit",sCrackTip= "Divide blocks with cracks and jsets";
  public static final String sVorTip= "Divide blocks randomly";
  public static final String sExportGeo="Export";
  public static final String sExecuteGeo="Build";


  /**
   * True while the virtual geometry view is shown. Change it only through setVirtualMode, so that
   * the toolbar, the menu and the main view follow.
   */
  boolean bVirtualMode=false;

  public SimpleGeoIcon iSimpleGeo;
  public LoadGeoIcon iLoadGeo;
  public static ToolPaneIcon tpiCrack,tpiVor;
  public GeoLibIcon iGeoLib,iAddGeoLib;

  public   VirtualModeIcon tbModeVirtual;
  public ToolPaneIcon tpiBound,
		      tpiEditGeo;
  public CreateGeoIcon iCreateGeo;
  public ClearGeoIcon iClearGeo;
  public ExecuteGeoIcon iExecuteGeo;
  public ExportGeoIcon iSaveGeo;

  public CreateGeoIcon iAddGeo;


  ToolMenuItem miBound;
  public static ToolMenuItem miCrack,miVor;
  JMenuItem miClearGeo;
  JMenu mCreateGeo;
  JMenuItem miSimpleGeo,miLoadGeo,miGeoLib;
  JMenu mAddGeo;
  JMenuItem  miAddLoadGeo,miAddGeoLib;
  public static ToolMenuItem miNewTable,miJRegion;


  JMenuItem  miSaveGeo,miExecuteGeo;
  JCheckBoxMenuItem cbmiVirtual;


  /**
   * Creates every icon and menu item and wires the geometry menu items to actionPerformed. It then
   * builds the toolbar and menu for the starting non-virtual mode.
   */
  public BuildBar(){

    tpiBound=new VFToolPaneIcon(new BlockTool(),sBlock,
      Icons.iiBuildBlock,"Create simple block boundary",'B',"blocktool.htm");

    // The toggle reports to this bar, so pressing it copies its state to cbmiVirtual in
    // actionPerformed.
    tbModeVirtual=new VirtualModeIcon(sVirtual,"Show virtual geometry view", 'A',null);
    tbModeVirtual.addActionListener(this);

    tpiEditGeo=new VFToolPaneIcon3(new EditAllStageTool(),sEditGeo,
      Icons.iiEditGeo,"Edit geometry",'S',"editgeotool.htm");


    iClearGeo=new ClearGeoIcon();
    iSimpleGeo=new SimpleGeoIcon();
    iLoadGeo=new LoadGeoIcon();

    // One class, two instances. With false it is the Generate popup, which includes Rectangle.
    // With true it is the Add popup, which has no Rectangle and appends to the current body.
    iCreateGeo=new CreateGeoIcon(false);
    iAddGeo=new CreateGeoIcon(true);

    // There are separate library icons for replacing and for appending, and each holds its own
    // library dialog.
    iGeoLib= new GeoLibIcon(false);
    iAddGeoLib= new GeoLibIcon(true);
    iExecuteGeo=new ExecuteGeoIcon();
    iSaveGeo=new ExportGeoIcon();

    // The inherited menu, which createToolsMenu empties and refills on every call.
    menu = new JMenu("Build");
    menu.setMnemonic('B');

    miBound=new ToolMenuItem(sBlock+sDots,'B',tpiBound);
    tpiCrack=new VFToolPaneIcon(new CrackTool(),sCrack,
      Icons.iiCrack,"",'R',"cracktool.htm");
    tpiVor=new VFToolPaneIcon(new VorTool(),sVor,
      Icons.iiVor,"",'V',"vortool.htm");
    miCrack=new ToolMenuItem(sCrack+sDots,'R',tpiCrack);
    miVor=new ToolMenuItem(sVor+sDots,'V',tpiVor);


    cbmiVirtual=new JCheckBoxMenuItem("Virtual",Icons.iiVirtual.roll.getIcon());
    cbmiVirtual.addActionListener(this);

    // Clear, Export and Build menu items are built from their toolbar icons. The Generate and Add
    // submenu items are plain items dispatched in actionPerformed.
    miClearGeo = new ToolMenuItem(sClearGeo,' ', iClearGeo);
    mCreateGeo = new JMenu(sCreateGeo);
    mCreateGeo.add(miSimpleGeo =
      new JMenuItem(sSimple,Icons.iiBoundary.roll.getIcon()));
      miSimpleGeo.addActionListener(this);
    mCreateGeo.add(miLoadGeo =
      new JMenuItem(sLoadGeo,Icons.iiImportGeo.roll.getIcon()));
      miLoadGeo.addActionListener(this);
    mCreateGeo.add(miGeoLib =
      new JMenuItem(sGeoLib,Icons.iiGeoLib.roll.getIcon()));
      miGeoLib.addActionListener(this);

    mAddGeo = new JMenu(sAddGeo);
    mAddGeo.add(miAddLoadGeo =
      new JMenuItem(sLoadGeo,Icons.iiImportGeo.roll.getIcon()));
      miAddLoadGeo.addActionListener(this);
    mAddGeo.add(miAddGeoLib =
      new JMenuItem(sGeoLib,Icons.iiGeoLib.roll.getIcon()));
      miAddGeoLib.addActionListener(this);

    miSaveGeo = new ToolMenuItem(sExportGeo+sDots,'S', iSaveGeo);
    miExecuteGeo = new ToolMenuItem(sExecuteGeo,'X', iExecuteGeo);

    tpiNewTable=new VFToolPaneIcon(new NewTableTool(),sTable,Icons.iiInTable,"",'A',"tabletool.htm");
    tpiJRegion=new VFToolPaneIcon(new JRegionTool(),sRegion,Icons.iiJRegion,"",'R',"jregiontool.htm");


    tpiNewTable=new VFToolPaneIcon(new NewTableTool(),sTable,Icons.iiInTable,"",'A',"tabletool.htm");
    tpiJRegion=new VFToolPaneIcon(new JRegionTool(),sRegion,Icons.iiJRegion,"",'R',"jregiontool.htm");

    miNewTable=new ToolMenuItem(sNewTable+sDots,'T',tpiNewTable);
    miJRegion=new ToolMenuItem(sRegion+sDots,'E',tpiJRegion);

    setVirtualMode(false);
    createToolsMenu();
    updateTools();
  }

  /**
   * Keeps the virtual-mode menu item and toolbar button in sync
   * and dispatches the geometry menu items.
   */
  public void actionPerformed(ActionEvent ae) {
    // The toggle's setSelected override calls setVirtualMode, so ticking the menu item switches
    // the mode.
    if(ae.getSource()==cbmiVirtual){
      tbModeVirtual.setSelected(cbmiVirtual.isSelected());
    }
    else if(ae.getSource()==tbModeVirtual){
      // In Swing, setSelected on a JCheckBoxMenuItem fires no ActionEvent, so this does not loop
      // back into this method.
      cbmiVirtual.setSelected(tbModeVirtual.isSelected());
    }
    else if(ae.getSource()==miSimpleGeo){
      createSimple();
    }
    else if(ae.getSource()==miGeoLib){
      // The library icons swap BodyInfo.body themselves, so the menu calls them directly instead
      // of going through createLoad.
      iGeoLib.execute();
    }
    else if(ae.getSource()==miAddGeoLib){
      iAddGeoLib.execute();
    }
    else if(ae.getSource()==miLoadGeo){
      createLoad(false);
    }
    else if(ae.getSource()==miAddLoadGeo){
      createLoad(true);
    }
  }


  /**
   * Acts only when the mode actually changes, and that guard also ends the cycle with
   * VirtualModeIcon.setSelected, which calls back here. Example: going from false to true stores
   * true and selects the toggle. The toggle calls setVirtualMode(true) again, which sees no change
   * and returns. The outer call then shows VFPane5 and rebuilds the tools.
   */
  public void setVirtualMode(boolean bVirtualMode){
    if(this.bVirtualMode!=bVirtualMode){
      this.bVirtualMode=bVirtualMode;
      tbModeVirtual.setSelected(this.bVirtualMode);
      if(!this.bVirtualMode){
        // As the no-tool view, the main frame shows VFPane outside virtual mode and VFPane5 inside
        // it.
        Manager.getMainFrame().setNoToolView(VFPane.getInstance());
      }
      else{
        Manager.getMainFrame().setNoToolView(VFPane5.getInstance());
      }
      // With quick execute on, the main frame's build-only flag is left as it is.
      if(!BodyInfo.giQuickExecute.getBoolean()){
        Manager.getMainFrame().setBuildOnly(bVirtualMode);
      }
      // Rebuilds the toolbar and menu for the new mode, then sets which of their items are
      // enabled.
      updateTools();
      updateEnabled();
    }
  }

  /**
   * Outside virtual mode the geometry icons also get the update; in virtual mode only the base
   * toolbar update runs.
   */
  public void updateToolMode(){
    super.updateToolMode();
    if(!bVirtualMode){
      iClearGeo.updateToolMode();
      iAddGeo.updateToolMode();
      tpiEditGeo.updateToolMode();
      iSaveGeo.updateToolMode();
      iExecuteGeo.updateToolMode();
    }
  }

  /**
   * Mirrors updateToolMode: the new mode reaches the geometry icons only when virtual mode is off.
   */
  public void setToolMode(int toolMode){
    super.setToolMode(toolMode);
    if(!bVirtualMode){
      iClearGeo.setToolMode(toolMode);
      iAddGeo.setToolMode(toolMode);
      tpiEditGeo.setToolMode(toolMode);
      iSaveGeo.setToolMode(toolMode);
      iExecuteGeo.setToolMode(toolMode);
    }
  }

  /**
   * Called after any change to virtual mode or to the BodyInfo flags. It rebuilds both the toolbar
   * and the menu, then repaints the whole main frame.
   */
  public void updateTools(){
    createToolBars();
    createToolsMenu();
    revalidate();
    Manager.getMainFrame().repaint();
  }

  /**
   * Enables Joints and Voronoi only when the model has rigid blocks and no boundary conditions,
   * meaning exbound is null or empty. It also writes any reason they are disabled into their
   * tooltips.
   */
  public void updateToolsForConfig(){
    UdecInfo udecInfo=Manager.getUdecInfo();

    boolean bAddEnabled= !( !udecInfo.bAnyBlocks || udecInfo.bCellspace);

    //For the Joint menu...
    boolean bHasBC=ZoneData.exbound!=null && ZoneData.exbound.length!=0 ;
    boolean bNoBC=!bHasBC;

    tpiCrack.setEnabled(udecInfo.bAnyRigid && bNoBC);
    miCrack.setEnabled(udecInfo.bAnyRigid && bNoBC);
    tpiVor.setEnabled(udecInfo.bAnyRigid && bNoBC);
    miVor.setEnabled(udecInfo.bAnyRigid && bNoBC);
    // With no blocks at all, the tooltips get this suffix and the method returns before the
    // detailed reasons below are built.
    String sExtra=(!udecInfo.bAnyBlocks)?" (Disabled: no blocks)":"";

    String sCrackTip="Joints: "+BuildBar.sCrackTip;
    String sVorTip="Voronoi: "+BuildBar.sVorTip;
    tpiCrack.setToolTipText(sCrackTip+sExtra);
    tpiVor.setToolTipText(sVorTip+sExtra);


    if(!udecInfo.bAnyBlocks)return;


    // Example: rigid blocks exist but exbound has 3 entries. Then bHasBC is true, both tools were
    // disabled above, and the tooltips get the boundary-condition reason.
    if(!udecInfo.bAnyRigid || bHasBC){
      StringBuffer sb=new StringBuffer();
      Convert.appendReason(sb,!udecInfo.bAnyRigid,"No rigid blocks");
      Convert.appendReason(sb,bHasBC,"Boundary conditions already assigned");
      tpiCrack.setToolTipText(sCrackTip+"(Disabled: "+sb+")");
      tpiVor.setToolTipText(sVorTip+" (Disabled: "+sb+")");
    }
  }

  public void updateEnabled(){

    Manager.getUdecInfo();
    // Block and create tools are enabled only outside virtual mode, while clear and edit are
    // enabled only inside it.
    boolean bNotVirtual=!BuildBar.this.bVirtualMode;

    tpiBound.setEnabled(bNotVirtual);
    miBound.setEnabled(bNotVirtual);

    iCreateGeo.setEnabled(bNotVirtual);
    mCreateGeo.setEnabled(bNotVirtual);
    iClearGeo.setEnabled(bVirtualMode);
    tpiEditGeo.setEnabled(bVirtualMode);
  }

  boolean bLastAdvancedTools=false;


  /**
   * Empties the toolbar first, so each call rebuilds it from scratch without duplicates. In
   * quick-execute mode it shows only the block tool and, if geometry tools are on, the Generate
   * button. Otherwise the virtual toggle follows, and in virtual mode the clear, add, edit, export
   * and build icons as well.
   */
  public void createToolBars(){
    removeAll();
    updateEnabled();

    BodyInfo body=BodyInfo.body;
    if(BodyInfo.giQuickExecute.getBoolean()){
      add(tpiBound);
      if(BodyInfo.giEnableGeometeryTools.getBoolean()){
        addSeparator();
        add(iCreateGeo);
      }
    }
    else{
      add(tpiBound);
      if(BodyInfo.giEnableGeometeryTools.getBoolean()){
        add(iCreateGeo);
        addSeparator();
        add(tbModeVirtual);
        if(bVirtualMode){

          add(iClearGeo);
          add(iAddGeo);
          addSeparator();

          add(tpiEditGeo);


          addSeparator();
          add(iSaveGeo);
          add(iExecuteGeo);
        }
      }
    }

    // Joints, Voronoi, table and region tools appear when geometry tools are off or virtual mode
    // is off, in both the quick-execute and the normal layout.
    if(!BodyInfo.giEnableGeometeryTools.getBoolean() || !bVirtualMode){
      addSeparator();
      add(tpiCrack);
      add(tpiVor);
      addSeparator();
      add(tpiNewTable);
      add(tpiJRegion);
    }
  }

  /**
   * Unlike the toolbar, the menu lists the Joints, Voronoi, table and region items only when
   * geometry tools are disabled, whatever the virtual mode.
   */
  public void createToolsMenu(){
    menu.removeAll();

    menu.add(miBound);
    if(BodyInfo.giEnableGeometeryTools.getBoolean()){
      menu.add(mCreateGeo);
      menu.addSeparator();
      menu.add(cbmiVirtual);
      if(bVirtualMode){
        menu.add(miClearGeo);
        menu.add(mAddGeo);
        menu.add(miSaveGeo);
        menu.add(miExecuteGeo);
      }
    }
    else{

      menu.addSeparator();
      menu.add(miCrack);
      menu.add(miVor);
      menu.addSeparator();
      menu.add(miNewTable);
      menu.add(miJRegion);
    }
  }


  /**
   * Decides whether new geometry may replace the current one. Without quick execute it always
   * returns true. With quick execute it first needs Manager.testForNewExecution to pass. Then, if
   * the body is not empty, it asks the user: Yes opens the edit tool on the old geometry and
   * returns false, and No returns true so the caller goes on.
   */
  public boolean testStartState(){

    if(!BodyInfo.giQuickExecute.getBoolean()){
      return true;
    }
    if(!Manager.testForNewExecution())
      return false;

    if(!BodyInfo.body.isEmpty()){
      if(Ui.confirmDialogYes("Warning: Old virtual geometry exists",
        "Geometry name: ["+BodyInfo.body.sSourceName+"]\n"+
        "Do you want to edit it instead?\n"+
        "Answering \"No\" will clear old one."
        ))
      {
        tpiEditGeo.execute();
        return false;
      }
    }
    return true;
  }

  public void createLoad(boolean bAppend){
    // Appending skips the start-state check, because the new geometry is merged into the current
    // body rather than replacing it.
    if(!bAppend && !testStartState())return;
    String sTitle="Load geometry";
    if(bAppend)sTitle="Append geometry";


    String filenameAny=Ui.pickLoadFileDialog(sTitle, "", new String[]{
      "Model Geometry (*.geo)",
      "Drawing Exchange format (*.dxf)",
      "FLAC virtual grid (*.grd)",
      "Wavefront Object (*.obj)",
      "FLAC/slope blocks (*.slp)",
      "UDEC blocks (*.dat)",
      "All imports (*.geo;*.dxf;*.grd;*.obj;*.dat;*.slp)",
    },".geo",true);

    // A null result from the file dialog ends the method with nothing changed.
    if(filenameAny!=null){

      // Only the extension is lowercased, so extension matching ignores case while the path
      // keeps its case.
      // Imports go into a separate body, so a failed or cancelled import leaves BodyInfo.body
      // untouched.
      BodyInfo body=new BodyInfo();

      // Local codes whose only use is to select the importer in the switch below.
      final int FORMAT_GEO=0, FORMAT_GRD=1, FORMAT_DXF=2, FORMAT_OBJ=3, FORMAT_DAT=4;
      int fixFormat=0;

      // Pick the importer from the file extension
      String ext=Convert.getFileExt(filenameAny.toLowerCase());
      // Example: "Cave.DXF" lowercases to the extension ".dxf" and selects FORMAT_DXF. Any
      // extension not tested here shows an error and returns.
      if(ext.equals(".geo"))fixFormat=FORMAT_GEO;
      else if(ext.equals(".grd"))fixFormat=FORMAT_GRD;
      else if(ext.equals(".dxf"))fixFormat=FORMAT_DXF;
      else if(ext.equals(".obj"))fixFormat=FORMAT_OBJ;
      else if(ext.equals(".dat"))fixFormat=FORMAT_DAT;
      else{
        Ui.errorDialog("Unknown format: load canceled ","File:"+filenameAny);
        return;
      }


      // The existence test comes after the format check, so an unknown extension is reported even
      // when the file is missing.
      if(!Ui.doesFileExist(filenameAny)){
        Ui.errorDialog("File not found","File:"+filenameAny);
        return;
      }

      // Each importer returns whether it read the file; false leads to the "File failed" dialog.
      boolean bSuccess=false;

      switch(fixFormat){
        case FORMAT_GEO:
          bSuccess=body.restoreStateBody(filenameAny);
          break;
        case FORMAT_OBJ:
          bSuccess=body.importOBJ(filenameAny);
          break;
        case FORMAT_DXF:
          bSuccess=body.importDXF(filenameAny);
          break;
        case FORMAT_GRD:
          bSuccess=body.importFlacVGrid(filenameAny);
          break;
        case FORMAT_DAT:
          bSuccess=body.importCallfile(filenameAny);
          break;
        default:
          break;
      }


      if(bSuccess){
        // The imported body's extent is computed into the box, and editRange must return true
        // before the body is used. If it returns false, the import is dropped and BodyInfo.body
        // stays as it was.
        BoundingBox bbox=new BoundingBox();

        body.computeRange(bbox.boundmin,bbox.boundmax);
        boolean ok =body.editRange(bbox,true);

        if(ok){
          // Append merges the import into the current body; otherwise the import replaces
          // BodyInfo.body outright.
          if(bAppend){
            BodyInfo body_sofar=BodyInfo.body;
            // saveForUndo runs before mergeGeometry, while BodyInfo.body still holds only the old
            // geometry.
            BodyInfo.saveForUndo();

            BodyInfo.body.mergeGeometry(body);

          }
          else BodyInfo.body=body;


          // Both the merge and the replace paths end here, so they get the same post-processing
          // and view refresh.
          finishCreate();
        }
      }
      else{
        Ui.errorDialog("File failed","File:"+filenameAny);

      }
    }

  }

  /**
   * Builds a unit rectangle from (0,0) to (1,1) in the current body, then lets editRange adjust
   * it. Nothing further happens unless editRange returns true.
   */
  public void createSimple(){

    if(!testStartState()){
      return ;
    }

    BodyInfo.body.createSimple(new RVect(0.0f,0.0f),new RVect(1.0f,1.0f));

    BoundingBox bbox=new BoundingBox();
    BodyInfo.body.computeRange(bbox.boundmin,bbox.boundmax);

    boolean ok =BodyInfo.body.editRange(bbox,true);

    if(ok){
      finishCreate();
    }
  }

  /**
   * Uses the quick-execute setting as the auto-execute flag.
   */
  public void finishCreate(){
    finishCreate(BodyInfo.giQuickExecute.getBoolean());
  }

  /**
   * buildStuff1 runs on the body before the tools and the view refresh. Without auto execute the
   * bar enters virtual mode for editing. With it, virtual mode is not entered and the edit tool
   * opens at once.
   */
  public void finishCreate(boolean bAutoExec){
    BodyInfo.body.buildStuff1();
    if(!bAutoExec){
      setVirtualMode(true);
    }
    updateTools();
    // VFPane5 is reset even when auto execute leaves the non-virtual view showing.
    VFPane5.getInstance().resetView();
    if(bAutoExec){
      tpiEditGeo.execute();
    }
  }


  /**
   * Toolbar and menu command that turns the virtual geometry into the model.
   */
  public class ExecuteGeoIcon extends TBIcon {

    ExecuteGeoDialog exd;

    public ExecuteGeoIcon(){
      super(sExecuteGeo,Icons.iiExecuteGeo,"Build model from geometry",'E',"executegeotool.htm");

    }

    public void execute(){
      {
        // Any inactive block stops the build. For example, 2 inactive blocks give a dialog
        // reporting "2 invalid block(s)", and nothing is executed.
        int badBlocks=BodyInfo.body.countInactiveBlocks();
        if(badBlocks>0){
          Ui.errorDialog("Execution canceled","Geometry has "+badBlocks+" invalid block(s).\n\n"+
            "This may be caused by:\n"+
            "(1) Intersecting edges that are not computed.\n"+
            "(2) Self-contacting blocks. (Not allowed in udec)\n\n"+
            "Test for problems in the Edit/cleanup tools."
          );
          return;
        }
      }
      // In the cellspace configuration the new-execution check is skipped.
      if(!Manager.getConfigInfo().cellspace && !Manager.testForNewExecution())return;

      updateTools();
      Manager.getViewPane().repaintView();

      // Only a successful executeVirtual leaves virtual mode; on failure the mode is kept.
      if(BodyInfo.body.executeVirtual()){
        // The Edit tool's crack and block-material items act on these blocks, so they follow them.
        BlockMatStageTool blockmat=((EditAllStageTool)tpiEditGeo.tp).blockmat;
        // When blockmat is null, only the mode change runs.
        if(blockmat!=null)blockmat.execute();
        setVirtualMode(false);
      }
    }
  }

  /**
   * Button that shows a popup of geometry sources below itself. bAdd chooses between replacing the
   * geometry, with Rectangle offered, and appending to it, without Rectangle.
   */
  public class CreateGeoIcon extends TBIcon implements ActionListener  {
    boolean bAdd;
    JPopupMenu pm=new JPopupMenu();
    JMenuItem miSimple, miLoad,miLib;
    public CreateGeoIcon(boolean bAdd){
      super(sCreateGeo, Icons.iiAddGeoWide, "Create virtual geometry to edit", ' ',null);

      this.bAdd=bAdd;
      if(this.bAdd){
        setTextBase("Add");
        setToolTipText("Add more geometry");
        setIconBase(Icons.iiAddGeoWide);
      }
      // A heavyweight popup is drawn in its own window, so it can appear above heavyweight
      // components.
      pm.setLightWeightPopupEnabled(false);
      if(!this.bAdd){
        // miSimple stays null in the add variant, so the Rectangle branch in actionPerformed never
        // matches there.
        pm.add(miSimple=new JMenuItem("Rectangle",Icons.iiBound.getIcon()));
        miSimple.addActionListener(this);
        pm.addSeparator();
      }
      pm.add(miLoad=new JMenuItem("Import",Icons.iiImportGeo.getIcon()));
      miLoad.addActionListener(this);
      pm.add(miLib=new JMenuItem("Library",Icons.iiGeoLib.getIcon()));
      miLib.addActionListener(this);
    }

    public void execute(){
      // Places the popup at the button's left edge, just below it.
      Ui.showPopup(pm, this,0, getHeight());
    }

    public void actionPerformed(ActionEvent ae) {
      Object source=ae.getSource();
      if(source==miLoad){
        // bAdd decides whether the import appends to or replaces the current geometry.
        createLoad(bAdd);
      }
      else if(source==miSimple){
        createSimple();
      }
      else if(source==miLib){
        if(bAdd)iAddGeoLib.execute();
        else iGeoLib.execute();
      }
    }


  }

  /**
   * Asks for confirmation, then resets the BodyInfo state and leaves virtual mode.
   */
  public class ClearGeoIcon extends TBIcon {

    public ClearGeoIcon(){
      super(sClearGeo, Icons.iiClearGeo, "Clear geometry", ' ',null);

    }
    public void execute(){
      if(!Ui.confirmDialogYes("Warning","Are you sure you want to permanently clear this?"))return;


      BodyInfo.resetState();
      updateTools();
      Manager.getViewPane().repaintView();
      // If virtual mode was on, this also rebuilds the tools again and swaps the main view back to
      // VFPane.
      setVirtualMode(false);

    }
  }

  public class ExportGeoIcon extends TBIcon {

    public ExportGeoIcon(){
      super(sExportGeo, Icons.iiExportGeo, "Export geometry to file", 'L',"exportGeotool.htm");

    }
    public void execute(){
      // The current body's filename, or an empty string when it has none, is offered as the
      // default name.
      String fname=BodyInfo.body.filename;
      if(fname==null || fname.length()==0)fname="";


      String ext1=".geo";
      String filenameAny=Ui.pickSaveFileDialog("Export geometry", fname, "*.geo;*.obj;*.dxf;*.grd",ext1,true,true);

      if(filenameAny!=null){

        // Only the extension is lowercased for the test; the file is saved under the chosen
        // name.
        String ext=Convert.getFileExt(filenameAny.toLowerCase());

        // Example: "model.OBJ" has the extension ".obj" and is written by exportOBJ with both
        // flags true. Any other extension not tested here stops with a message and writes nothing.
        if(ext.equals(".geo")){
          BodyInfo.body.saveStateBody(filenameAny );
        }
        else if(ext.equals(".obj")){
          BodyInfo.body.exportOBJ(filenameAny,true,true);
        }
        else if(ext.equals(".dxf")){
          BodyInfo.body.exportDXF(filenameAny);
        }
        else if(ext.equals(".grd")){
          BodyInfo.body.exportFlacVGrid(filenameAny );
        }
        else if(ext.equals(".dat")){
          BodyInfo.body.exportBlock(filenameAny);
        }
        else {
          Ui.messageDialog("Export stopped","Unknown format: "+ext);
        }
      }
    }
  }


  /**
   * Toolbar form of the Rectangle command.
   */
  public class SimpleGeoIcon extends TBIcon {
    public SimpleGeoIcon(){
      super(sSimple, Icons.iiBound, "Create simple geometry", 'S',null);

    }

    public void execute(){
      createSimple();
    }
  }

  /**
   * Toolbar form of Import, which always replaces the current geometry.
   */
  public class LoadGeoIcon extends TBIcon {
    public LoadGeoIcon(){
      super(sLoadGeo, Icons.iiImportGeo, "Load geometry from file", 'L',null);
    }
    public void execute(){
      createLoad(false);
    }
  }

  /**
   * Takes geometry from a library dialog and either replaces the current body or appends to it.
   */
  public class GeoLibIcon extends TBIcon {
    private GeoLibraryDialog gld;
    boolean bAppend;

    public GeoLibIcon(boolean bAppend){
      super(sGeoLib, Icons.iiGeoLib, "Pick geometry from library", 'L',"geolibtool.htm");
      this.bAppend=bAppend;
      // The dialog is created once per icon and reused on every execute.
      gld=new GeoLibraryDialog();
    }

    public void execute(){
      // The library dialog builds into a fresh body; the old one comes back if it is cancelled
      BodyInfo oldBody=BodyInfo.body;
      BodyInfo.body=new BodyInfo();

      gld.runDialog();
      if(!gld.resultOkay() ){
        BodyInfo.body=oldBody;

        return;
      }

      // As with file import, editRange must accept the library geometry's range, and a false
      // result also restores the old body.
      BoundingBox bbox=new BoundingBox();
      BodyInfo.body.computeRange(bbox.boundmin,bbox.boundmax);
      boolean ok =BodyInfo.body.editRange(bbox,true);

      if(ok){
        if(bAppend){
          // For append, oldgeo holds the new library geometry. The old body is put back, saved for
          // undo, and then has the library geometry merged into it.
          BodyInfo oldgeo=BodyInfo.body;
          BodyInfo.body=oldBody;
          BodyInfo body=BodyInfo.body;
          BodyInfo.saveForUndo();

          BodyInfo.body.mergeGeometry(oldgeo);
        }

        // Without append, the library body simply stays as BodyInfo.body.
        finishCreate();
      }
      else BodyInfo.body=oldBody;
    }
  }


  /**
   * Toggle that keeps bVirtualMode in step with its selected state. setSelected is overridden so
   * that programmatic changes switch the mode too, and the change guard in setVirtualMode stops
   * the resulting call cycle.
   */
  class VirtualModeIcon extends TBTogIcon{
    public VirtualModeIcon(String name, String tooltipbase, char c, String href){
      super(name, Icons.iiVirtualOff,Icons.iiVirtualOn,tooltipbase,c,href);
    }

    public void execute() {
      setVirtualMode(isSelected());
    }
    public void setSelected(boolean b){
      super.setSelected(b);
      setVirtualMode(b);
    }

  }
}
