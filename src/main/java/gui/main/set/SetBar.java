/*
 * Builds the Settings toolbar and Settings menu, each entry opening one settings dialog. The
 * constructor creates every dialog with its SetPaneIcon and menu item once, in static fields.
 * createToolBars and createToolsMenu then clear and refill their containers from the current
 * configuration: the creep and fluid flags, and the integer flow type, which picks one
 * flow-settings entry. updateToolsForConfig enables the flow controls only when blocks exist and
 * cellspace is off. Picking a flow type from the radio menu or the icon's popup pushes a "set
 * flow=clear <key>" command, but only when it differs from the current type.
 */
package gui.main.set;

import gui.kernel.Icons;
import gui.kernel.TBIcon;
import gui.kernel.ToolBoxToolBar;
import gui.kernel.ToolMenuItem;
import gui.main.Manager;
import gui.main.ToolBoxDialog;
import gui.main.tools.UdecInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

//==============================================================================
// SetBar - toolbar and menu for the settings dialogs
//==============================================================================
public class SetBar extends ToolBoxToolBar {
  /**
   * Suffix added to menu labels whose item opens a dialog.
   */
  public final static String sDots = "...";

  /**
   * Short labels shown on toolbar icons; the sl* strings below are the longer menu and dialog
   * titles.
   */
  public final static String sSetGravity = "Gravity";
  public final static String sSetMech = "Mech";
  public final static String sMassScale = "MassScale";
  public final static String sDamping = "Damping";
  public final static String sTimeStep = "TimeStep";
  public final static String sSetMisc = "Misc";
  public final static String sSetCreep = "Creep";
  public final static String sSetFlowSteady = "Steady-state";
  public final static String sSetFlowIncomp = "Incomp";
  public final static String sSetFlowComp = "Comp";
  public final static String sSetFlowGas = "Gas";
  public final static String sSetFlowTwoPhase = "TwoPhase";
  public final static String slSetGravity = "Gravity";
  public final static String slSetMech = "Mechanical settings";
  public final static String slMassScale = "Mass scaling";
  public final static String slTimeStep = "Fraction of critical timestep";
  public final static String slDamping = "Damping options";
  public final static String slSetMisc = "Miscellaneous settings";
  public final static String slSetCreep = "Creep settings";
  public final static String slSetFlow = "Fluid settings";

  /**
   * These fields are static, so each construction of a SetBar replaces the icons and menu items
   * that earlier code may still hold.
   */
  public static SetPaneIcon
    spiSetGrav,  spiSetMech,
    spiMassScale, spiTimeStep, spiDamping, spiSetMisc, spiSetCreep,
    spiRunSolve, spiSetFlowSteady, spiSetFlowIncomp, spiSetFlowComp, spiSetFlowGas, spiSetFlowTwoPhase;
  public static JMenu mSet;
  public static ToolMenuItem miSetGrav,
    miSetMech, miMassScale, miTimeStep, miDamping, miSetFlowSteady, 
    miSetFlowIncomp, miSetFlowComp, miSetFlowTwoPhase, miSetFlowGas, miSetMisc, miSetCreep;
  public static JMenu mPickFlow;
  /**
   * Has five slots, matching the constructor loop; createToolsMenu reaches it with the flow type
   * minus one.
   */
  public static JRadioButtonMenuItem miPickFlow[]=new JRadioButtonMenuItem[5];

  /**
   * Icon whose execute opens the flow-type popup rather than a settings dialog.
   */
  public static SetFlowIcon setflowicon;

  public SetBar() {
    // Each dialog gets its title, the pane class named as a string, a boolean flag and a help
    // file; the SetPaneIcon then wraps that dialog with a label, image, tooltip, mnemonic and the
    // same help file.
    ToolBoxDialog dlg = new ToolBoxDialog("Gravity settings",
      "gui.main.set.GravityPane", true, "setgrav.htm");
    spiSetGrav = new SetPaneIcon(dlg, sSetGravity, Icons.iiGravity,
      "Gravity: Gravity settings", 'M', "setgrav.htm");

    dlg = new ToolBoxDialog(slSetMech, "gui.main.set.MechPane",
      true, "setmech.htm");
    spiSetMech = new SetPaneIcon(dlg, sSetMech, gui.main.Icons.iiSetMech,
      sSetMech+": "+slSetMech, 'M', "setmech.htm");

    dlg = new ToolBoxDialog("Mass scaling options", "gui.main.set.MassScalePane",
      true, "setmassscale.htm");
    spiMassScale = new SetPaneIcon(dlg, sMassScale, gui.main.Icons.iiMassScale,
      "MassScale: Mass scaling options", 'M', "setmassscale.htm");

    dlg = new ToolBoxDialog("Time step options", "gui.main.set.TimeStepPane", true,
      "settimestep.htm");
    spiTimeStep = new SetPaneIcon(dlg, sTimeStep, gui.main.Icons.iiTimeStep,
      "TimeStep: Timestep options", 'T', "settimestep.htm");

    dlg = new ToolBoxDialog(slDamping, "gui.main.set.DampingPane", true,
      "setdamping.htm");
    spiDamping = new SetPaneIcon(dlg, sDamping, gui.main.Icons.iiDamping,
      "Damping: Damping and assign properties", 'D', "setdamping.htm");

    dlg = new ToolBoxDialog(slSetMisc, "gui.main.set.GeneralPane",
      true, "setmisc.htm");
    spiSetMisc = new SetPaneIcon(dlg, sSetMisc,gui.main.Icons.iiSetGeneral,
      sSetMisc + ": " + slSetMisc, 'I', "setmisc.htm");

    dlg = new ToolBoxDialog(slSetCreep, "gui.main.set.CreepPane", true,
      "setcreep.htm");
    spiSetCreep = new SetPaneIcon(dlg, sSetCreep, gui.main.Icons.iiSetCreep,
      sSetCreep + ": " + slSetCreep, 'C', "setcreep.htm");

    dlg = new ToolBoxDialog("Fluid flow settings: Steady state",
      "gui.main.set.FlowPaneSteady", true,
      "setflowsteady.htm");
    spiSetFlowSteady = new SetPaneIcon(dlg, sSetFlowSteady, gui.main.Icons.iiSetFlowSteady,
      "Steady-state: Fluid flow steadystate settings", 'F', "setflowsteady.htm");

    dlg = new ToolBoxDialog("Fluid flow settings: Transient, incompressible",
      "gui.main.set.FlowPaneIncomp", true,
      "setflowincomp.htm");
    spiSetFlowIncomp = new SetPaneIcon(dlg, sSetFlowIncomp, gui.main.Icons.iiSetFlowIncomp,
      "Incomp: Fluid flow incompressible settings", 'F', "setflowincomp.htm");

    dlg = new ToolBoxDialog("Fluid flow settings: Transient, compressible",
      "gui.main.set.FlowPaneComp", true,
      "setflowcomp.htm");
    spiSetFlowComp = new SetPaneIcon(dlg, sSetFlowComp, gui.main.Icons.iiSetFlowComp,
      "Comp: Fluid flow compressible settings", 'F', "setflowcomp.htm");

    // The gas dialog uses the same pane class and help file as the compressible one, under its own
    // title and icon.
    dlg = new ToolBoxDialog("Fluid flow settings: Transient, compressible gas",
      "gui.main.set.FlowPaneComp", true,
      "setflowcomp.htm");
    spiSetFlowGas = new SetPaneIcon(dlg, sSetFlowGas, gui.main.Icons.iiSetFlowGas,
      "Gas: Fluid flow compressible gas settings", 'F', "setflowcomp.htm");

    dlg = new ToolBoxDialog("Fluid flow settings: Transient, compressible two phase",
      "gui.main.set.FlowPaneTwoPhase", true,
      "setflowtwophase.htm");
    spiSetFlowTwoPhase = new SetPaneIcon(dlg, sSetFlowTwoPhase, gui.main.Icons.iiSetFlowTwoPhase,
      "TwoPhase: Fluid flow two-phase settings", 'F', "setflowtwophase.htm");
    setflowicon=new SetFlowIcon();
    
    // menu is not declared in this class, so it is the field inherited from ToolBoxToolBar,
    // replaced by a new Settings menu on each construction.
    menu=new JMenu("Settings");
    menu.setMnemonic('E');
    miSetGrav = new ToolMenuItem(slSetGravity + sDots, 'R', spiSetGrav);
    miMassScale = new ToolMenuItem(slMassScale + sDots, 'S', spiMassScale);
    miTimeStep = new ToolMenuItem(slTimeStep, 'T', spiTimeStep);
    miDamping = new ToolMenuItem(slDamping + sDots, 'D', spiDamping);
    miSetMisc = new ToolMenuItem(slSetMisc + sDots, 'I', spiSetMisc);
    miSetMech = new ToolMenuItem(slSetMech + sDots, 'M', spiSetMech);
    // All five flow items share the "Fluid settings..." label; createToolsMenu adds at most one of
    // them, so only one shows at a time.
    miSetFlowSteady=new ToolMenuItem(slSetFlow + sDots, 'F', spiSetFlowSteady);
    miSetFlowIncomp=new ToolMenuItem(slSetFlow + sDots, 'F', spiSetFlowIncomp);
    miSetFlowComp=new ToolMenuItem(slSetFlow + sDots, 'F', spiSetFlowComp);
    miSetFlowGas=new ToolMenuItem(slSetFlow + sDots, 'F', spiSetFlowGas);
    miSetFlowTwoPhase=new ToolMenuItem(slSetFlow + sDots, 'F', spiSetFlowTwoPhase);

    mPickFlow = new JMenu("Pick flow type");
    ButtonGroup bgPick = new ButtonGroup();
    // Adds one radio item per flow type, labelled "(n)" plus its name, in one ButtonGroup so one
    // stays selected. The type is 1-based: the third item gives type 3 and pushes "set flow=clear
    // " with flow_type_keys[2].
    for(int i=0; i < 5; i++) {
      mPickFlow.add(miPickFlow[i]=new JRadioButtonMenuItem("("+(i+1)+")" + UdecInfo.flow_type_names[i]));
      bgPick.add(miPickFlow[i]);
      // A final copy of the index is needed for the anonymous listener to capture it.
      final int type = i+1;
      miPickFlow[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Re-picking the current flow type sends no command.
          if (Manager.getConfigInfo().flowtype.getInt() != type) {
            Manager.getBridge().commandPush("set flow=clear " + UdecInfo.flow_type_keys[type-1]);
          }
        }
      });
    }
    miSetCreep = new ToolMenuItem(slSetCreep + sDots, 'C', spiSetCreep);

  }
  
  public void createToolBars() {
    // Clears the toolbar first, so calling this again after a config change rebuilds it instead of
    // appending duplicates.
    removeAll();

    add(spiSetGrav);
    add(spiMassScale);
    add(spiTimeStep);
    add(spiDamping);
    add(spiSetMisc);
    addSeparator();
    add(spiSetMech);
    // Creep settings appear only when the configuration's creep flag is set.
    if (Manager.getConfigInfo().creep) {
      add(spiSetCreep);
    }
    if (Manager.getConfigInfo().fluid) {
      // The flow type selects at most one pane icon; a type matching none of the five constants
      // adds only the picker icon after it.
      if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_STEADY) { add(spiSetFlowSteady); }
      else if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_INCOMPRESSIBLE) { add(spiSetFlowIncomp); }
      else if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_COMPRESSIBLE) { add(spiSetFlowComp); }
      else if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_TWOPHASE) { add(spiSetFlowTwoPhase); }
      else if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_GAS) { add(spiSetFlowGas); }
      add(setflowicon);
    }
    // updateToolMode is inherited and runs after the icon set is rebuilt.
    updateToolMode();
  }

  public void createToolsMenu() {
    // Clears the menu so each rebuild reflects the current configuration.
    menu.removeAll();

    menu.add(miSetGrav);
    menu.add(miMassScale);
    menu.add(miTimeStep);
    menu.add(miDamping);
    menu.add(miSetMisc);
    menu.addSeparator();
    menu.add(miSetMech);
    if (Manager.getConfigInfo().fluid) {
      if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_STEADY) { menu.add(miSetFlowSteady); }
      else if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_INCOMPRESSIBLE) { menu.add(miSetFlowIncomp); }
      else if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_COMPRESSIBLE) { menu.add(miSetFlowComp); }
      else if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_TWOPHASE) { menu.add(miSetFlowTwoPhase); }
      else if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_GAS) { menu.add(miSetFlowGas); }
      // Syncs the radio group with the current 1-based flow type, so type 2 selects miPickFlow[1];
      // a type of 0 or below leaves the selection untouched.
      if (Manager.getConfigInfo().flowtype.getInt()>0) miPickFlow[Manager.getConfigInfo().flowtype.getInt()-1].setSelected(true);
      menu.add(mPickFlow);
    }
    // In the menu creep comes after the flow entries, while the toolbar adds creep before them.
    if (Manager.getConfigInfo().creep) {
      menu.add(miSetCreep);
    }
    
  }

  public void updateToolsForConfig() {

    // Only the flow-related controls depend on this flag; the other settings entries keep their
    // state.
    boolean enabled=(Manager.getUdecInfo().bAnyBlocks) && !Manager.getUdecInfo().bCellspace;
    spiSetFlowSteady.setEnabled(enabled);
    spiSetFlowIncomp.setEnabled(enabled);
    spiSetFlowComp.setEnabled(enabled);
    spiSetFlowGas.setEnabled(enabled);
    spiSetFlowTwoPhase.setEnabled(enabled);
    setflowicon.setEnabled(enabled);

    miSetFlowSteady.setEnabled(enabled);
    miSetFlowIncomp.setEnabled(enabled);
    miSetFlowComp.setEnabled(enabled);
    miSetFlowGas.setEnabled(enabled);
    miSetFlowTwoPhase.setEnabled(enabled);

  }


  //////////////////////////////////////////////////////////////////////////////
  class FlowTypePopupMenu extends JPopupMenu implements ActionListener { 
    // we need to save these to update them when menu pops up
    JRadioButtonMenuItem[] mi;
    /**
     * Builds one radio item per flow type name, all in one ButtonGroup, with this popup as every
     * item's listener.
     */
    public FlowTypePopupMenu() {
      super();
      // A heavyweight popup can draw over heavyweight components, which a lightweight one cannot.
      setLightWeightPopupEnabled(false);
      ButtonGroup bg = new ButtonGroup();
      // Sized from flow_type_names rather than the fixed five used for miPickFlow in SetBar.
      mi = new JRadioButtonMenuItem[UdecInfo.flow_type_names.length];
      for(int i = 0; i < UdecInfo.flow_type_names.length; i++) {
        // The initial selection reflects the flow type at construction; showMenu resyncs it later.
        add(mi[i] = new JRadioButtonMenuItem("("+(i+1)+") " + UdecInfo.flow_type_names[i], Manager.getConfigInfo().flowtype.getInt() == (i+1)));
        bg.add(mi[i]);
        mi[i].addActionListener(this);
      }
    }
    /**
     * Resyncs the selected item with the current 1-based flow type, then opens the popup just
     * below the component's bottom edge.
     */
    public void showMenu(JComponent c) {
      if (Manager.getConfigInfo().flowtype.getInt()>0) mi[Manager.getConfigInfo().flowtype.getInt()-1].setSelected(true);
      show(c, 0, c.getHeight());
    }
    public void actionPerformed(ActionEvent e) {
      Object o = e.getSource();
      for (int i=0; i < UdecInfo.flow_type_names.length; i++) {
        // Matches the clicked item by identity and pushes the command only when its 1-based type
        // differs from the current one.
        if ( (o==mi[i]) && ( ! (Manager.getConfigInfo().flowtype.getInt() == (i+1)) ) ) {
          Manager.getBridge().commandPush("set flow=clear " + UdecInfo.flow_type_keys[i]);
        }
      }
    }
  }
  ////////////////////////////////////////////////////////////////////////////// 
  public class SetFlowIcon extends TBIcon {
    FlowTypePopupMenu pmenu;
    public SetFlowIcon() {
      // The label is a single space, so the icon carries no text caption.
      super(" ",gui.main.Icons.iiPickGW2,"Assign flow mode",'F',"setflow.htm");
      pmenu = new FlowTypePopupMenu();
    }
    /**
     * Nothing to reset; the selection state lives in the popup's radio items.
     */
    public void resetState() {}
    public void execute() {
      // A disabled icon ignores execute, so updateToolsForConfig also blocks the popup.
      if(!isEnabled()) { return; }
      pmenu.showMenu(this);
    }
  }

  
}
