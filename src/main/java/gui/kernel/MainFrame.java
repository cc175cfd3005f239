/*
 * Builds and runs the abstract main window of a GUI that drives an external host program through
 * BaseManager's bridge. The window is a horizontal split: resource tabs or a batch component on
 * the left, and a view panel on the right that holds the toolbox, the view manager and a view bar.
 * Window geometry, pane visibility, settings objects and a color library are written to and read
 * from the registry under keys that subclasses supply. Project and save-state names are chosen
 * through dialog loops that repeat until the input passes their checks or the user cancels.
 * Quitting saves settings, sends quit to the host and can end the host task. splitpane and
 * tpResources are created in initialize(), so the layout and registry methods that use them need
 * it to have run first.
 */
package gui.kernel;

import gui.kernel.plot.MenuViewport;
import gui.kernel.plot.PlotPane;
import gui.kernel.plot.PlotPane3;
import gui.kernel.plot.ViewPane;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.FloatToolBar;
import gui.kernel.swing.JPanel2;
import gui.main.tools.VFPane;
import gui.main.tools.vgeo.VFPane5;
import gui.util.Convert;
import gui.util.Debug;
import gui.util.WindowsRegistry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.FontUIResource;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Closing the window is routed to confirmQuit through this listener, because the constructor sets
 * the default close operation to do nothing.
 */
public abstract class MainFrame extends JFrame implements WindowListener {

  /**
   * Tab titles for the resource pane; rebuildResources uses the console, record, fish and notes
   * titles.
   */
  public static final String sConsoleTab = "Console";
  public static final String sErrorConsoleTab = "Error";
  public static final String sProjectTab = "Project";
  public static final String sRecordTab = "Record";
  public static final String sNotesTab = "Notes";
  public static final String sFishEditorTab = "Fish";
  /**
   * Values for resourcemode, applied by setResourceComponent: off empties the left side of the
   * split, on shows the tab pane, and batch shows the batch component.
   */
  public static final int RESOURCE_OFF = 0;
  public static final int RESOURCE_ON = 1;
  public static final int RESOURCE_BATCH = 2;

  /**
   * Each setting has a group, a name and a default given as text. saveSettingsToRegistry writes
   * the changed entries of GiicInfo.list under giic\\set\\<group>, and restoreSettingsFromRegistry
   * reads them back by the same converted names.
   */
  public static GiicInfo giTabMin = new GiicInfo("View","TableMin","1");
  public static GiicInfo giTabMax = new GiicInfo("View","TableMax","500");
  public static GiicInfo giSaveProjectOnSolve = new GiicInfo("Giic","SaveProjectOnSolve","1");
  public static GiicInfo giShowWarnMsg = new GiicInfo("Giic","showWarnMsg","1");
  public static GiicInfo giShowWarnRecord = new GiicInfo("Giic","showWarnRecord","1");
  public static GiicInfo giShowModelOptionsStartup = new GiicInfo("Giic","showModelOptionsStartup","1");
  public static GiicInfo giShowErrorConsole = new GiicInfo("Giic","showErrorConsole","0");
  public static GiicInfo giMousewheelzoomin = new GiicInfo("Giic","mousewheelzoomin","0");
  public static GiicInfo giExportRecordWidth = new GiicInfo("Giic","ExportRecordWidth","75");
  public static GiicInfo giExecuteWidth = new GiicInfo("Giic","ExecuteWidth","195");

  /**
   * Confirmation text that defineProject passes to setProjectPath when the chosen folder differs
   * from the current project folder.
   */
  public final static String sChangeProjDir = "You have changed the Project directory.\nThis will force previous save files to be removed from the list.\nDo you want to continue?";
  public abstract String getCodeName();
  public abstract String getCodeFullName();
  public abstract String getCodeVerName();

  public MenuViewport mViewport;
  /**
   * Created in initialize; a 500 ms timer shows or hides it to match bRequestShowBusy.
   */
  public static WaitDialog wdBusy;

  /**
   * pViews holds the toolbox bar at its north edge and pViews2 in its center; pViews2 holds the
   * view manager in its center and the view bar on one side.
   */
  public JPanel2 pViews;
  public JPanel2 pViews2;
  /**
   * pMain is the frame's content pane; pMain2 wraps the split pane, and pMainStatus is placed at
   * the south edge only while the status pane is shown.
   */
  public JPanel pMain;
  public JPanel pMain2;
  public StatusPane pMainStatus;

  public ToolBoxFace toolbox; 
  /**
   * No plot pane by default; subclasses can override this and the notification hook below.
   */
  public PlotPane getPlotPane() { return null; }
  public void notifyPlotReceived(PlotPane pp) {}

  /**
   * tpResources and the batch component take turns as the split's left component; pViews is its
   * right component.
   */
  public MagicTabbedPane tpResources;
  public MagicSplitPane splitpane;

  /**
   * sStartPath comes from the "startpath" registry value and falls back to sUserPath; both stay
   * null when nothing usable is stored.
   */
  public String sStartPath = null;
  public String sUserPath = null;

  /**
   * Read by the replacement System.err stream to decide whether each error line is echoed to the
   * console.
   */
  public static void showErrorOutputOnConsole(boolean b) {
    bShowErrConsole = b;
  }

  /**
   * Shows a message whether the delete works or fails; on failure the values held in memory are
   * left unchanged.
   */
  public void clearSettingsInRegistry() {
    // Only the giic subtree is removed. Values directly under the base key, such as first_time,
    // user_path and startpath, remain.
    // The values held now go back to their defaults too, so that the save at Quit does not write
    // them again.
    if (WindowsRegistry.deleteRegistryKey(getBaseRegistryKey() + getCodeRegistryKey() + "\\giic")) {
      GiicInfo.resetDefault();
      DrawInfo.resetDefault();
      ColorLibDialog.restoreDefaultColorDatabase();
      Ui.messageDialog("Message", "Registry reset completed");
    }
    else
      Ui.messageDialog("Message", "Registry reset failed");
  }

  /**
   * Turns a flag into the 1 or 0 text stored in the registry; restore treats any stored value
   * other than "0" as true.
   */
  public int booleanToInt(boolean bFlag) {
    if (bFlag)
      return 1;
    return 0;
  }

  // save various program state data
  public void saveSettingsToRegistry() {
    // Nothing is written while a tool mode is active.
    if (isToolModeActive())
      return;
    final String sbkey=getBaseRegistryKey() + getCodeRegistryKey();
    final String sgkey=sbkey+ "\\giic";
    // Only changed values are written below, so these subtrees are removed first; otherwise a
    // setting that has gone back to its default would keep its old stored value and be read back
    // at the next start.
    WindowsRegistry.deleteRegistryKey(sgkey+"\\tool");
    WindowsRegistry.deleteRegistryKey(sgkey+"\\color");
    WindowsRegistry.deleteRegistryKey(sgkey+"\\set");
    // From here on, keys and values are collected, and writeRegistryBlock commits them at the end.
    WindowsRegistry.startWriteRegistry();

    // A null start path is stored as the text "null", which restoreSettingsFromRegistry treats as
    // unset and replaces with the user path.
    WindowsRegistry.appendDataForWriteRegistry(sbkey,"startpath", "" + sStartPath);
    // The frame is returned to normal state while its location and size are read, so the stored
    // bounds belong to the unmaximized window; maximized state is stored as a separate flag and
    // set again afterwards.
    final boolean isMax = (MainFrame.this.getExtendedState() == JFrame.MAXIMIZED_BOTH);
    WindowsRegistry.appendKeyForWriteRegistry(sgkey + "\\frame");
    WindowsRegistry.appendDataForWriteRegistry(
        "max", "" + booleanToInt(isMax));
    setExtendedState(Frame.NORMAL);
    WindowsRegistry.appendDataForWriteRegistry("x1", "" + getLocation().x);
    WindowsRegistry.appendDataForWriteRegistry("y1", "" + getLocation().y);
    WindowsRegistry.appendDataForWriteRegistry("dx", "" + getSize().width);
    WindowsRegistry.appendDataForWriteRegistry("dy", "" + getSize().height);
    if (isMax)
     MainFrame.this.setExtendedState(Frame.MAXIMIZED_BOTH);

    WindowsRegistry.appendDataForWriteRegistry(
        "startpath", "" + sStartPath);
    WindowsRegistry.appendDataForWriteRegistry(
        "mainsplit", "" + splitpane.getDividerLocation());
    // toolsplit stores the divider position remembered for batch mode, not the live divider
    // position.
    WindowsRegistry.appendDataForWriteRegistry(
        "toolsplit", "" + toolbatchsplit);
    WindowsRegistry.appendDataForWriteRegistry(
        "legendsplit", ""+VFPane.getInstance().pSplitTop.getDividerLocation());
    WindowsRegistry.appendDataForWriteRegistry(
        "showresource", "" + booleanToInt(isShowResourcePane()));
    WindowsRegistry.appendDataForWriteRegistry(
        "showresourceconsole", "" + booleanToInt(bShowConsole));
    WindowsRegistry.appendDataForWriteRegistry(
        "showresourcerecord", "" + booleanToInt(bShowRecord));
    WindowsRegistry.appendDataForWriteRegistry(
        "showresourcefish", "" + booleanToInt(bShowFish));
    WindowsRegistry.appendDataForWriteRegistry(
        "showresourcenotes", "" + booleanToInt(bShowNotes));
    WindowsRegistry.appendDataForWriteRegistry(
        "resourcetab","" + tpResources.getSelectedIndex());

    // The tree divider exists only when the project record is a ProjectRecordTree.
    if (BaseManager.getProjectRecord() instanceof ProjectRecordTree) {
      ProjectRecordTree ptr = (ProjectRecordTree)BaseManager.getProjectRecord();
      WindowsRegistry.appendDataForWriteRegistry("treesplit", "" + ptr.sp.getDividerLocation());
    }
    WindowsRegistry.appendDataForWriteRegistry(
        "showstatus", "" + booleanToInt(isShowStatusPane()));
    WindowsRegistry.appendDataForWriteRegistry(
        "showview", "" + booleanToInt(isShowViewPane()));
    WindowsRegistry.appendDataForWriteRegistry(
        "showviewbar", "" + booleanToInt(isShowViewBarPane()));
    WindowsRegistry.appendDataForWriteRegistry(
        "toolboxtype", "" + getShowToolBoxType());
    WindowsRegistry.appendDataForWriteRegistry(
        "toolbarmode", "" + getShowIconMode());
    WindowsRegistry.appendDataForWriteRegistry(
        "toolstagemode", "" + getShowStageIconMode());

    // Writes the recent project list directly with writeRegistry, outside the collected block.
    writeRecentFilesFromRegistry();
    
    // dsc holds the last group key appended, so a key is appended only when the group changes:
    // changed entries in groups A, A, B append key A once and then key B.
    String dsc = "";
    for (int i = 0; i < GiicInfo.list.size(); ++i) {
      GiicInfo gi = GiicInfo.getGiicInfo(i);
      if (gi.isChanged()) {
        // Group and key names are reduced to alphanumeric characters; restore applies the same
        // conversion, so the names match when read back.
        String s = Convert.convertToAlphanumeric(gi.classname);
        if (!s.equals(dsc)) {
          WindowsRegistry.appendKeyForWriteRegistry(sgkey + "\\set\\" + s);
          dsc = s;
        }
        WindowsRegistry.appendDataForWriteRegistry(Convert.convertToAlphanumeric(gi.name), gi.getString());
      }
    }
    dsc = "";
    for (int j = 0; j < DrawInfo.list.size(); ++j) {
      DrawInfo ti = DrawInfo.getDrawInfo(j);
      if (ti.isChanged()) {
        String s = Convert.convertToAlphanumeric(ti.classname);
        if (!s.equals(dsc)) {
          WindowsRegistry.appendKeyForWriteRegistry(sgkey + "\\tool\\" + s);
          dsc = s;
        }
        WindowsRegistry.appendDataForWriteRegistry(Convert.convertToAlphanumeric(ti.name), "" + ti.get());
      }
    }
    // Save color library settings
    String container;
    // For each top-level group of the color library, a key is appended at the group's first
    // changed color and named from that color's class name; groups with no changed colors write
    // nothing.
    for (int j = 0; j < ColorLibDialog.getInstance().getRootNode().getChildCount(); ++j) {
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode)ColorLibDialog.getInstance().getRootNode().getChildAt(j);
      boolean firstentry = true;
      for (int i = 0; i < parent.getChildCount(); ++i) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getChildAt(i);
        ColorInfo colinfo = (ColorInfo)node.getUserObject();
        if (colinfo.isColorChanged()) {
          String s = Convert.convertToAlphanumeric(colinfo.classname);
          if (firstentry) {
            WindowsRegistry.appendKeyForWriteRegistry(sgkey + "\\color\\" + s);
            firstentry = false;
          }

          // Add a single entry with the scheme name as key
          String key = Convert.convertToAlphanumeric(colinfo.name);

          // Combine the color components into one string
          if (colinfo.col.getAlpha() == 255)
            container = colinfo.col.getRed() + "," + colinfo.col.getGreen() + "," + colinfo.col.getBlue();
          else
            container = colinfo.col.getRed() + "," + colinfo.col.getGreen() + "," + colinfo.col.getBlue() + "," + colinfo.col.getAlpha();

          // Opaque colors are stored as "r,g,b", for example "255,0,0", and others as "r,g,b,a",
          // for example "255,0,0,128"; restore tells the two apart by the number of commas.
          WindowsRegistry.appendDataForWriteRegistry(key, container);
        }
      }
    }

    WindowsRegistry.writeRegistryBlock();
  }

  /**
   * Puts the window and panes back to fixed values and then saves them, so the next restore reads
   * these values unless tool mode is active and the save is skipped.
   */
  public void setWindowDefaults() {
    System.out.println("setWindowDefaults()");
    setLocation(100, 100);
    setSize(800, 600);
    setExtendedState(Frame.NORMAL);
    setShowResourcePane(true);
    setShowStatusPane(true);
    setShowViewBarPane(true);
    setShowViewPane(true);
    setToolMode(3);
    VFPane.getInstance().pSplitTop.setDividerLocation(150);
    setShowToolBox(true);
    splitpane.setDividerLocation(210);
    tpResources.setSelectedIndex(0);
    if (BaseManager.getProjectRecord() instanceof ProjectRecordTree) {
      ProjectRecordTree ptr = (ProjectRecordTree)BaseManager.getProjectRecord();
      if (iDefaultTreeSplit != 0)
        ptr.sp.setDividerLocation(iDefaultTreeSplit);
    }

    saveSettingsToRegistry();
  }

  /**
   * Hook for subclasses; returning false means nothing was copied, and the first-time flag is then
   * left unwritten, so the first-time prompt appears again at the next start.
   */
  public boolean copyApplicationData() {
    return false;
  }

  @Override
  public void setSize(int dx, int dy) {
    super.setSize(dx, dy);
  }

  /**
   * Reads the base key once into a block and applies, in this order, the frame bounds, user and
   * start paths, pane flags and dividers, recent projects, settings, tool values and colors.
   * Missing values fall back to fixed defaults, and if the frame size entry is absent, defaults
   * are applied and saved and nothing else is read.
   */
  public void restoreSettingsFromRegistry() {
    final String sbkey=getBaseRegistryKey()+ getCodeRegistryKey();
    final String sgkey=sbkey + "\\giic";
    final String fkey=sgkey+"\\frame";
    if (testFirstTimeFromRegistry()) {
      System.out.println("first time \n");
    }

    if (testFirstTimeFromRegistry()) {
      // With OK, "first_time" is stored only when the subclass copy succeeds; with Cancel it is
      // stored at once, so the question is not asked again.
      if (Ui
          .confirmDialog(
              "First Time Data Initialization",
              "The Acme Installation has placed data files in your\n"
                  + "Program Files folder. Your computer rights may not\n"
                  + "allow you to fully access these files and create save\n"
                  + "files. We recommend copying these files to a folder\n"
                  + "where you have complete access.\n\n"
                  + "PRESS 'OK' If you want " + getCodeName()
                  + " to do this for you and " + getCodeName() + "\n"
                  + "will ask you to select a preferred location for these files.\n\n"
                  + "PRESS 'Cancel' if you do not want these files copied to\n"
                  + "another folder.")) {
        if (BaseManager.getMainFrame().copyApplicationData()) {
          WindowsRegistry
              .writeRegistry(sbkey, "first_time",
                  "true");
        }
      }
      else {
        WindowsRegistry
            .writeRegistry(sbkey, "first_time",
                "true");
      }
    }
    
    // The readKeyFromBlock calls below read from this block rather than from the registry itself.
    WindowsRegistry.readRegistryBlock(sbkey);

    // test if registry keys are visible
    
    String sFirstTimeForThisDir = WindowsRegistry.readKeyFromBlock(fkey,"dx");
    // A missing or empty frame width is taken to mean no settings were ever saved for this key, so
    // defaults are applied and saved.
    if (sFirstTimeForThisDir == null || sFirstTimeForThisDir.equals("")) {
      System.out.println("Windowing registry could not be accessed. Set defaults.");
      setWindowDefaults();
      return;
    }
    
    String smax = WindowsRegistry.readKeyFromBlock(
          fkey, "max");
    final boolean isMax = smax != null && smax.equals("1");
    String x1s = WindowsRegistry.readKeyFromBlock(fkey,
        "x1");
    String y1s = WindowsRegistry.readKeyFromBlock(fkey,
        "y1");
    String dxs = WindowsRegistry.readKeyFromBlock(fkey,
        "dx");
    String dys = WindowsRegistry.readKeyFromBlock(fkey,
        "dy");
    // Empty values fall back to 0,0 and 800x600, and sizes that are too small are replaced: a
    // stored width of 300 becomes 800 and a height of 150 becomes 600.
    final int x1 = x1s.equals("") ? 0 : Convert.getInt(x1s);
    final int y1 = y1s.equals("") ? 0 : Convert.getInt(y1s);
    final int dx = dxs.equals("") ? 800 : Convert.getInt(dxs);
    int tdx = (dx > 320) ? dx : 800;
    final int dy = dys.equals("") ? 600 : Convert.getInt(dys);
    int tdy = (dy > 160) ? dy : 600;

    // When "user_path" is absent, the "appdata" value is used and copied into "user_path" for
    // later starts.
    sUserPath = WindowsRegistry
        .readKeyFromBlock(sbkey, "user_path");
    if (sUserPath == null) {
      sUserPath = WindowsRegistry
          .readKeyFromBlock(sbkey, "appdata");
      if (sUserPath != null) {
        WindowsRegistry.writeRegistry(sbkey,
            "user_path", sUserPath);
      }
    }
    System.out.println("!!! sUserPath=" + sUserPath);
    // The text "null" comes from writing a null path as text and is treated as no path.
    if (sUserPath != null
        && (sUserPath.equals("null") || sUserPath.length() == 0)) {
      sUserPath = null;
    }
    if (sUserPath != null) {
      BaseManager.setUserPath(sUserPath);
    }
    sStartPath = WindowsRegistry.readKeyFromBlock(sbkey,
        "startpath");
    if (sStartPath == null || sStartPath.equals("null")
        || sStartPath.length() == 0) {
      sStartPath = sUserPath;
    }
    if (sStartPath != null) {
      final String sPath = BaseManager.getCurrentPath()
          .toUpperCase();
      // If the current folder looks like an install or system folder (the name contains PROGRAM
      // FILES or WINDOWS\\SYSTEM32 after its first character, or a host executable is present
      // there), work moves to the start path. A match at index 0 does not count, because the test
      // is > 0.
      if (sPath.indexOf("PROGRAM FILES") > 0
          || Ui.doesFileExist(sPath + "\\udec700.exe")
          || sPath.indexOf("WINDOWS\\SYSTEM32") > 0
          || Ui.doesFileExist(sPath + "\\binaries\\exe32\\udec700.exe")
          || Ui.doesFileExist(sPath + "\\binaries\\exe64\\udec700_64.exe")) {
        BaseManager.setCurrentPath(sStartPath);
      }
    }

    final String mbs = WindowsRegistry.readKeyFromBlock(fkey,
        "mainsplit");
    final String tbs = WindowsRegistry.readKeyFromBlock(fkey,
        "toolsplit");
    final String vbs = WindowsRegistry.readKeyFromBlock(fkey,
        "legendsplit");
    final String rts = WindowsRegistry.readKeyFromBlock(fkey,
        "resourcetab");
    final String tss = WindowsRegistry.readKeyFromBlock(fkey,
        "treesplit");
    final String toolmode = WindowsRegistry.readKeyFromBlock(fkey,
                "toolbarmode");
    final String toolstagemode = WindowsRegistry.readKeyFromBlock(
            fkey, "toolstagemode");
    final String toolboxtype = WindowsRegistry
        .readKeyFromBlock(fkey, "toolboxtype");
    final boolean isShowResource = !WindowsRegistry
                .readKeyFromBlock(fkey, "showresource").equals("0");
    final boolean isShowConsole = !WindowsRegistry
        .readKeyFromBlock(fkey, "showresourceconsole")
        .equals("0");
    final boolean isShowRecord = !WindowsRegistry
        .readKeyFromBlock(fkey, "showresourcerecord")
        .equals("0");
    final boolean isShowFish = !WindowsRegistry
        .readKeyFromBlock(fkey, "showresourcefish").equals(
            "0");
    final boolean isShowNotes = !WindowsRegistry
        .readKeyFromBlock(fkey, "showresourcenotes")
        .equals("0");
    final boolean isShowStatus = !WindowsRegistry
        .readKeyFromBlock(fkey, "showstatus").equals("0");
    final boolean isShowView = !WindowsRegistry
        .readKeyFromBlock(fkey, "showview").equals("0");
    final boolean isShowViewBar = !WindowsRegistry
        .readKeyFromBlock(fkey, "showviewbar").equals("0");
    // Empty values fall back to 250 for the main split, 150 for the legend split, tab 0, 250 for
    // the tree split, tool modes 3 and toolbox type 1; an empty toolsplit keeps the current field
    // value.
    final int tms = mbs.equals("") ? 250 : Convert
        .getInt(mbs);
    if (!tbs.equals(""))
      toolbatchsplit = Convert.getInt(tbs);
    final int tts = vbs.equals("") ? 150 : Convert
        .getInt(vbs);
    iDefaultResourceTab = rts.equals("") ? 0 : Convert
        .getInt(rts);
    iDefaultTreeSplit = tss.equals("") ? 250 : Convert
        .getInt(tss);
    final int tms2 = toolmode.equals("") ? 3
        : Convert.getInt(toolmode);
    final int tss2 = toolstagemode.equals("") ? 3
            : Convert.getInt(toolstagemode);
    final int tts2 = toolboxtype.equals("") ? 1 : Convert
        .getInt(toolboxtype);

    readRecentProjectsFromRegistry();

    // If the frame was hidden, it is shown for the layout calls below and hidden again at the end,
    // so the caller's visibility is unchanged.
    final boolean isfr = isVisible();
    if (!isfr)
      setVisible(true);

    setLocation(x1, y1);
    setSize(tdx, tdy);
    if (isMax)
      setExtendedState(Frame.MAXIMIZED_BOTH);
    else
      setExtendedState(Frame.NORMAL);

    // Each show call below rebuilds the resource tabs from the flags set so far.
    setShowResourcePane(isShowResource);
    showConsole(isShowConsole);
    showProjectRecord(isShowRecord);
    showFishEditor(isShowFish);
    showProjectNotes(isShowNotes);
    setShowStatusPane(isShowStatus);
    setShowViewBarPane(isShowViewBar);
    setShowViewPane(isShowView);
    setToolMode(tms2);
    setStageToolMode(tss2);
    setShowToolBox(true);
    setToolBoxType(tts2);
    if (tpResources != null)
      tpResources.setSelectedIndex(iDefaultResourceTab);
    splitpane.setDividerLocation(tms);
    VFPane.getInstance().pSplitTop.setDividerLocation(tts);
    // The same stored legend divider is applied to both views' top split panes.
    VFPane5.getInstance().pSplitTop.setDividerLocation(tts);

    if (BaseManager.getProjectRecord() instanceof ProjectRecordTree) {
      ProjectRecordTree ptr = (ProjectRecordTree)BaseManager.getProjectRecord();
      if (iDefaultTreeSplit != 0)
        ptr.sp.setDividerLocation(iDefaultTreeSplit);
    }
    if (!isfr)
      setVisible(false);

    // restore settings
    for (int i = 0; i < GiicInfo.list.size(); ++i) {
      // A value that is absent (null) leaves the setting at its current value.
      GiicInfo gi = GiicInfo.getGiicInfo(i);
      String c = Convert.convertToAlphanumeric(gi.classname);
      String n = Convert.convertToAlphanumeric(gi.name);
      String s = WindowsRegistry.readKeyFromBlock(sgkey + "\\set\\" + c, n);
      if (s != null) 
        gi.setValue(s);
    }

    // restore tool settings
    for (int j = 0; j < DrawInfo.list.size(); ++j) {
           DrawInfo ti = DrawInfo.getDrawInfo(j);
           String c = Convert.convertToAlphanumeric(ti.classname);
           String n = Convert.convertToAlphanumeric(ti.name);
           String s = WindowsRegistry.readKeyFromBlock(sgkey + "\\tool\\" + c, n);
           if (s != null) {
               // Tool values are stored as integers and parsed back with Convert.getInt.
               ti.set(Convert.getInt(s));
           }
         }

    // Restore color library settings
    for (int j = 0; j < ColorLibDialog.getInstance().getRootNode().getChildCount(); ++j) {
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode)ColorLibDialog.getInstance().getRootNode().getChildAt(j);
      for (int i = 0; i < parent.getChildCount(); ++i) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent.getChildAt(i);
        ColorInfo colinfo = (ColorInfo)node.getUserObject();
        String c = Convert.convertToAlphanumeric(colinfo.classname);
        String n = Convert.convertToAlphanumeric(colinfo.name);
        String s = WindowsRegistry.readKeyFromBlock(sgkey + "\\color\\" + c, n);

        // An empty value, or one with a comma count other than two or three, leaves the color
        // unchanged: "10,20,30" gives an opaque color, and "10,20,30,40" gives alpha 40.
        if (s != null && !s.equals("")) {
          // RGB or RGBA, told apart by the number of commas
          int numSeparators = 0;
          for (int l = 0; l < s.length(); ++l) {
            if (s.charAt(l) == ',')
              ++numSeparators;
          }

          if (numSeparators == 2) {
            int[] colors = Convert.getDataIntList(s, 3);
            colinfo.col = new Color(colors[0], colors[1], colors[2]);
          } else if (numSeparators == 3) {
            int[] colors = Convert.getDataIntList(s, 4);
            colinfo.col = new Color(colors[0], colors[1], colors[2], colors[3]);
          }
        }
      }
    }
  }

  /**
   * Reads values named prefix1 to prefixN, for example projfile1 to projfile5 for npath 5; an
   * empty value or the text "null" becomes a null slot.
   */
  public String[] readRecentFilesFromRegistry(String prefix, int npath) {
    String s[] = new String[npath];
    String sgkey=getBaseRegistryKey()+ getCodeRegistryKey()+ "\\giic";
    for (int i=0; i<npath; ++i) {
      String sv = WindowsRegistry.readRegistry(sgkey,prefix+ (i+ 1));
      if (sv.length()==0 || sv.equals("null")) 
        sv= null;
      s[i]= sv;
    }
    return s;
  }

  /**
   * A null slot is written as the text "null", which readRecentFilesFromRegistry maps back to
   * null.
   */
  public void writeRecentFilesToRegistry(String prefix, String s[]) {
    String sgkey=getBaseRegistryKey()+ getCodeRegistryKey()+ "\\giic";
    for (int i=0; i<s.length; ++i) {
      String ns= prefix+ (i+ 1);
      String sv= s[i];
      WindowsRegistry.writeRegistry(sgkey,ns,""+sv);
    }
  }
  
  /**
   * It counts as the first run when "first_time" is missing or empty under the base key.
   */
  public boolean testFirstTimeFromRegistry() {
    final String sbkey=getBaseRegistryKey()+ getCodeRegistryKey();
    String firsttime=WindowsRegistry.readRegistry(sbkey, "first_time");
    return ((firsttime == null) || (firsttime.length() == 0));
  }

  /**
   * Returns false only when the destination folder cannot be created; after that, the copy's
   * outcome does not change the true result. Backslashes in both paths become the platform
   * separator before copying.
   */
  public boolean copyFileTree(final String source, final String destination,
      final String subdir, final boolean bCheckExisting) {
    // First ensure the there is a directory for the given sub-directory
    // to be copied into.
    if (!BaseManager.testCreateDirectory(destination + subdir, "Folder",
        false)) {
      System.out.println("fail " + destination + subdir);
      return false;
    }
    // Now copy the requested directory tree to the destination
    Ui.copyDirTree((source + subdir).replace('\\', java.io.File.separatorChar),
        (destination + subdir).replace('\\', java.io.File.separatorChar), bCheckExisting);
    return true;
  }

  public void copyAppDataFiles(final String sourcepath,
      final String destpath, final boolean bCheckExisting,
      final boolean bFishLib, final boolean bData, final boolean bPlugins) {
    // The copy runs on its own thread, so this method returns before the files exist. Only the
    // folders whose flag is set are copied; it stops at the first folder that cannot be created.
    final Thread bridgelite=new Thread("BridgeInfo") {
      public void run() {
      // The parent "gui" folder is created before the fish library folder under it is copied.
      if (bFishLib && !BaseManager.testCreateDirectory(destpath+"gui\\","Folder",false))
          return;
        if (bFishLib && !copyFileTree(sourcepath, destpath, "gui\\fishlib\\", bCheckExisting))
          return;
        if (bData && !copyFileTree(sourcepath, destpath, "datafiles\\",
            bCheckExisting))
          return;
        if (bPlugins && !copyFileTree(sourcepath, destpath, "pluginfiles\\",
            bCheckExisting))
          return;
      }
    };
    bridgelite.start();
  }

  /**
   * recentprojectlist is sized from this value when the frame is created;
   * readRecentProjectsFromRegistry replaces the array with one of the same length.
   */
  public static int RECENTPROJECTSIZE = 5;
  public String recentprojectlist[] = new String[RECENTPROJECTSIZE];

  /**
   * A bare file name is first given the project path. A path already in the list moves to the top,
   * and a new one pushes the last entry out: with [A,B,C,D,E], adding C gives [C,A,B,D,E], and
   * adding F gives [F,A,B,C,D].
   */
  public void addRecentProject(String spath) {
    String so= Convert.getFilePath(spath);
    if (so==null || so.length()==0) 
      spath = getProjectPath()+spath;
    int i0 = findRecentProjectIndex(spath);
    // if the item was not found, make it the top of list rather than copy to top
    if (i0 < 0)
      i0 = RECENTPROJECTSIZE - 1;
    for (int i=i0; i>0; --i) { 
      String sloc = recentprojectlist[i-1];
      recentprojectlist[i]= sloc;
    }
    recentprojectlist[0]= spath;
  }

  /**
   * Entries whose file is no longer found are cleared, and the list is then compacted.
   */
  public void testRecentProjectList() {
    for (int i=0; i<RECENTPROJECTSIZE; ++i) { 
      // if the file is not found, delete entry
      if (!Ui.doesFileExist(recentprojectlist[i]))
        recentprojectlist[i]= null;
    }
    cleanupRecentProjectList();
  }
  
  /**
   * Moves the non-null entries forward in order: [A,null,B,null,C] becomes [A,B,C,null,null].
   */
  public void cleanupRecentProjectList() {
    // dont leave null holes
    int dest=0;
    for (int i=0; i<RECENTPROJECTSIZE; ++i) { 
      if (recentprojectlist[i]!=null) {
        recentprojectlist[dest] = recentprojectlist[i];
        ++dest;
      }
    }
    // clear all entries after the last one
    for (int i=dest; i<RECENTPROJECTSIZE; ++i) { 
      recentprojectlist[i] = null;
    }
  }
  
  public void clearRecentProjectList() {
    for (int i=0; i<RECENTPROJECTSIZE; ++i) { 
      recentprojectlist[i] = null;
    }
  }  
  
  public void removeRecentProject(String spath) {
    int i = findRecentProjectIndex(spath);
    if (i<0)
      return;
    recentprojectlist[i]= null;
    cleanupRecentProjectList();
  }
  
  /**
   * Paths are compared without regard to case; -1 means the path is not in the list.
   */
  public int findRecentProjectIndex(String spath) {
    for (int i=0; i<RECENTPROJECTSIZE; ++i) { 
      if (recentprojectlist[i]!=null && recentprojectlist[i].equalsIgnoreCase(spath)) {
        return i;
      }
    }
    return -1;
  }
  
  public void readRecentProjectsFromRegistry() {
    recentprojectlist = readRecentFilesFromRegistry("projfile", RECENTPROJECTSIZE);
  }

  /**
   * Despite the name, this writes the list to the registry, using the values projfile1 to
   * projfileN.
   */
  public void writeRecentFilesFromRegistry() {
    writeRecentFilesToRegistry("projfile", recentprojectlist);
  }
  
  /**
   * Undo and redo hooks that do nothing here; the any* queries report false unless a subclass
   * overrides them.
   */
  public void updateUndoNotice() {
  }

  public void undoEdit() {
  }
  public void redoEdit() {
  }
  public void undoAllEdit() {
  }
  public boolean anyUndoEdit() {
    return false;
  }
  public boolean anyRedoEdit() {
    return false;
  }
  public boolean anyUndoAllEdit() {
    return false;
  }

  /**
   * Sets the look and feel, picks a UI font, applies any font name or size stored under giicframe,
   * and sizes the window before any panes exist; panes are built later in initialize().
   */
  public MainFrame(String title) {
    super(title);
    Debug.messageConstructor("",this);
    Ui.setLookAndFeel(2, this);
    pickBestFont();

    final FontUIResource f1= new FontUIResource(bestfontname,Font.PLAIN, 11);
    final String [] uis = {"Tahoma","Microsoft Sans Serif"};
    // Both listed default font names are mapped to the chosen font.
    for (int i= 0; i < uis.length; ++i)
    if (!f1.equals(uis[i]))
      Ui.replaceDefaultFont(uis[i],f1);
    
    String sgkey0=getCodeRegistryKey()+"\\giicframe";
    String sbkey=getBaseRegistryKey();

    final String ssize= WindowsRegistry.readRegistry(sbkey+sgkey0,"fontsize"); 
    final String sfontname= WindowsRegistry.readRegistry(sbkey+sgkey0,"fontname");
    if (sfontname==null || !sfontname.equals("") || !ssize.equals("")) { 
      // When the stored size is null the size is 10, and when the stored name is null the best
      // available font is used.
      final int iisize= ssize==null ? 10 : Convert.getInt(ssize);
      final String sfontn= sfontname==null ? bestfontname : sfontname;
      Ui.setUIFont(sfontn, Font.PLAIN, iisize);
    }

    // Closing is left to windowClosing, which calls confirmQuit, so the user can still cancel the
    // quit.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(this);
    resetWindow();
    // Popup menus are made heavyweight windows, so they can appear above heavyweight components.
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);
  }

  /**
   * Segoe UI is used when pickBestFont finds it installed; otherwise Tahoma stays.
   */
  final String newbestfontname = "Segoe UI";
  final String oldbestfontname = "Tahoma";
  
  String bestfontname = oldbestfontname;

  public void pickBestFont() {
    // prefer the newer UI font when it is installed
    GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
    String f[]=graphicsEnvironment.getAvailableFontFamilyNames();
    for (int i=0; i< f.length; ++i) 
      if (f[i].equals(newbestfontname)) { 
        bestfontname= newbestfontname;
        return;
      }
  }
  
  /**
   * Returns the Java logical "monospaced" font when os.name is exactly "Windows XP", and Consolas
   * otherwise.
   */
  public String getMonospacedFontName() {
    final String s = System.getProperty("os.name");
    final boolean isXP = s.equals("Windows XP");
    return isXP?"monospaced":"Consolas";
  }
  
  public Font createMonospacedFont(int p) {
    return new Font(getMonospacedFontName(),Font.PLAIN, p);      
  }
  
  public void loadIcons() {
    Icons.loadIcons(BaseManager.getGUIPath());
    IconsView.loadIcons(BaseManager.getGUIPath());
  }
  
  /**
   * Creates the busy dialog, the split and tab panes, the panels, the status pane and the two save
   * dialogs. The setting methods elsewhere in the class depend on these objects existing.
   */
  public void initialize() {
    wdBusy=new WaitDialog("   Busy . . .");
    wdBusy.setLocation(wdBusy.getLocation().x,10); 
    final ActionListener aa2= new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        updateShowBusy();
      }
    };
    // A Swing Timer fires on the event thread, so showBusy can be called from any thread and only
    // sets a flag; the dialog follows within about half a second.
    final Timer ssTimer= new Timer(500,aa2);
    ssTimer.start();
    Ui.initialize();

    getContentPane().setLayout(new BorderLayout());

    // A hidden frame gets small bounds until restoreSettingsFromRegistry or setWindowDefaults sets
    // real ones.
    if (!isVisible()) {
      setLocation(0, 0);
      setSize(320, 240);
    }

    BaseManager.setStatus("Initialize plot");
    tpResources = new MagicTabbedPane();
    splitpane = new MagicSplitPane();
    splitpane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    splitpane.setDividerSize(12);

    pViews = new JPanel2(new BorderLayout());
    pViews.add(pViews2 = new JPanel2(new BorderLayout()), BorderLayout.CENTER);
    // The view manager is placed in the view panel only if it is a Component; otherwise a warning
    // is printed and the panel stays empty.
    if (BaseManager.getViewManager() == null)
      System.err.println("*** Warning - ViewManager is null");
    else if (BaseManager.getViewManager() instanceof Component)
      pViews2.add((Component) BaseManager.getViewManager(),
          BorderLayout.CENTER);
    else
      System.err.println("ViewManager not component???");

    splitpane.setContinuousLayout(true);

    BaseManager.setStatus("Create frame layouts");
    pMain2 = new JPanel2();
    pMain2.setLayout(new BorderLayout());
    pMain2.add(splitpane, BorderLayout.CENTER);

    // The content pane itself serves as pMain; the status pane is created here but added only when
    // setShowStatusPane(true) runs.
    pMain = (JPanel)getContentPane();
    pMain.setLayout(new BorderLayout());
    pMain.add(pMain2, BorderLayout.CENTER);
    pMainStatus = new StatusPane();

    // Each dialog listens to key events from its own pane.
    projectsavepane = new SaveFilePane(Icons.iiProject.getIcon()); 
    projectsavedialog = new BoxDialog(
          "Project File (*.prj)",
          projectsavepane, true, "projsave.htm");
    projectsavepane.addKeyListener(projectsavedialog);

    savefilepane = new SaveFilePane(Icons.iiSaveState.getIcon());
    savefiledialog = new BoxDialog(
        "Save State File (*.sav)",
        savefilepane, true, "save.htm");
    savefilepane.addKeyListener(savefiledialog);
    BaseManager.setStatus("Initialization completed");
  }

  private boolean bModal = false;

  public boolean isModal() {
    return bModal;
  }
  
  /**
   * The new value is stored only after the toolbox visibility is updated; calling it with the
   * current value does nothing.
   */
  public void setModal(boolean b) {
    if (b == bModal)
      return;
    setShowToolBox(bModal);
    validate();
    repaint();
    bModal = b;
  }

  /**
   * Divider position used for the batch component; it is updated whenever the resource mode leaves
   * batch mode.
   */
  public int toolbatchsplit = 148;

  public int resourcemode = RESOURCE_OFF;  

  public void setResourceComponent(int r) {
    // The batch divider is saved before the left component changes, so returning to batch mode
    // restores it.
    if (resourcemode == RESOURCE_BATCH)
      toolbatchsplit = splitpane.getDividerLocation();
    resourcemode = r;
    // Off stores the current left component in lastResource; on leaves the left side empty when
    // there are no tabs.
    if (r == RESOURCE_OFF) {
      lastResource=splitpane.getLeftComponent();
      splitpane.setLeftComponent(null);
    }
    else if (r == RESOURCE_ON) {
      if (tpResources.getTabCount() == 0) {
        splitpane.setLeftComponent(null);
      } else {
        splitpane.setLeftComponent(tpResources);
      }
    } else if (r == RESOURCE_BATCH) {
      splitpane.setLeftComponent(BaseManager.getBatch());
      splitpane.setDividerLocation(toolbatchsplit);
    }
  }

  boolean bShowRecord = true;
  boolean bShowConsole = true;
  boolean bShowNotes = true;
  boolean bShowFish = true;

  public void rebuildResources() {
    // All tabs are removed and added again in a fixed order (console, record, fish, notes)
    // according to the flags. The project record is created only when first needed.
    int i = tpResources.getSelectedIndex();
    tpResources.removeAll();
    if (bShowConsole)
      tpResources.addTab(
          sConsoleTab, null,
        BaseManager.getConsole(), "Command input/output");
    if (bShowRecord){
      if (BaseManager.getProjectRecord()==null)
        BaseManager.setProjectRecord(createProjectRecordTree());
      tpResources.addTab(
        sRecordTab, null,
        (Component)BaseManager.getProjectRecord(), "Record");
    }
    if (bShowFish)
      tpResources.addTab(
        sFishEditorTab, null,
        BaseManager.getFishEditor(), "Fish editor");
    if (bShowNotes)
      tpResources.addTab(
        sNotesTab, null,
          BaseManager.getNotes(), "Project notes");
    // The previous selection is kept but clamped to the new tabs: index 3 with two tabs becomes 1,
    // and with no tabs nothing is selected.
    if (i < 0)
      i = 0;
    if (i >= tpResources.getTabCount())
      i = tpResources.getTabCount() - 1;
    if (i >= 0)
      tpResources.setSelectedIndex(i);
    tpResources.revalidate(); tpResources.repaint();
  }

  /**
   * Factory that subclasses can override to supply their own record tree.
   */
  public ProjectRecordTree createProjectRecordTree()
  {
    return new ProjectRecordTree();
  }
  /**
   * Each of these show methods sets one flag and rebuilds the whole tab pane.
   */
  public void showProjectRecord(boolean bb) {
    bShowRecord = bb;
    rebuildResources();
  }

  public void showConsole(boolean bb) {
    bShowConsole = bb;
    rebuildResources();
  }

  public void showProjectNotes(boolean bb) {
    bShowNotes = bb;
    rebuildResources();
  }

  public void showFishEditor(boolean bb) {
    bShowFish = bb;
    rebuildResources();
  }

  public void saveProject(boolean bApproveLicense, boolean bExiting) {
    if (BaseManager.getProjectRecord() == null)
      return;
    // Unless the program is exiting, saving the project is refused while a state is open.
    if (BaseManager.getProjectRecord().isCurrentOpen() && !bExiting) {
      Ui.messageDialog("Notice",
          "Please save current state before saving project.");
     return;
    }
    // Without a license key, a note is pushed to the host and nothing is saved.
    if (!BaseManager.isHaveKey()) {
       BaseManager.getBridge().commandPush(
        ";NOTE: Save Project canceled - evaluation version ;$");
        return;
    }
    // bApproveLicense is passed on as the flag that forces the file dialog. When exiting, the
    // record can still stop the save through notifyProjectSave.
    if (defineProject(bApproveLicense)) {
        if (bExiting && BaseManager.getProjectRecord()!=null &&
            !BaseManager.getProjectRecord().notifyProjectSave())
          return;
      // The current path becomes the project path before the subclass writes the project file, and
      // the name is then added to the recent list.
      BaseManager.setCurrentPath(getProjectPath());
      saveState(getProjectPath(), projectname);
      addRecentProject(projectname);
      updateWindowTitleByProject();
      if (bApproveLicense)
        repaint();
      }
  }
    
  /**
   * Writes the closing line of a state file; subclasses may override it.
   */
  protected void saveStateFooter(BufferedWriter out) throws IOException {
    out.write("0 eof\r\n");
  }

  /**
   * A ProjectRecordTree record is accepted even when no project name is set; otherwise a warning
   * is shown and false is returned.
   */
  public boolean checkProjectSaved() {
    if (isProjectSaved())
      return true;
    if (BaseManager.getProjectRecord() instanceof ProjectRecordTree)
      return true;
    Ui.messageDialog("Warning",
        "Operation disabled until project is saved.");
    return false;

  }

  /**
   * A project counts as saved only when it has a path and a non-empty name.
   */
  public boolean isProjectSaved() {
    return
        projectpath != null && projectname != null
            && !projectname.equals("");
  }
  
  public boolean defineProject(boolean bUpdateFileBrowser) {
    if (BaseManager.getProjectRecord() == null) {
      return false;
    }
    // The dialog opens only when it is forced or the project has no name yet; otherwise true is
    // returned with nothing changed.
    if (bUpdateFileBrowser || !isProjectSaved()) {
      String sname;
      while (true) {
        // Each pass reopens the dialog with the current values; the loop ends on Cancel (false) or
        // on a name that passes every check below.
        projectsavepane.init(getProjectPath(), projectname, getProjectExt(), getProjectTitle());
        projectsavedialog.setVisible(true);
        if (!projectsavedialog.resultOkay())
          return false;
        String spath;
        sname = projectsavepane.getName();
        if (sname.equals("")) {
          Ui.messageDialog("Alert", "Please input a file name.");
          continue;
        }
        // Test if complete file path given
        if (sname.indexOf("\\") <= 0 && sname.indexOf("/") <= 0
            && sname.indexOf(":") <= 0) {
          // A name with no \\, / or : after its first character is taken as a bare name in the
          // dialog's folder, for example "run.prj". A name such as "C:\\work\\run.prj" is split
          // into its folder and file name.
          spath = projectsavepane.getPath();
        } else {
          spath = Convert.getFilePath(sname);
          sname = Convert.getFileNameExt(sname);
        }

        // If setting the project extension changes the name (case ignored), the user is warned,
        // the corrected upper-case name is placed in the field, and the dialog opens again.
        String sname2 = Convert.getNewExtFileName(sname,getProjectExt()).toUpperCase();
        if (!sname.toUpperCase().equals(sname2)) {
          Ui.messageDialog("Warning",
              "A project file needs a [" + getProjectExt() + "] extension.");
          projectsavepane.iName.tf.setText(sname2);
          continue;
        }
        // Paths containing two spaces in a row are rejected.
        if (spath.indexOf("  ") >= 0) {
          Ui.messageDialog("Alert", "The file path has illegal doublespaces:\n["
              + spath + "]\nPlease pick a path without spaces.");
          continue;
        }          
        // Assuming user wants to save system at 'spath', ask for permission
        // to change context to this new directory, or cancel.
        if (!setProjectPath(spath, sChangeProjDir)) {
          // The user refused the folder change, so the dialog opens again.
          continue;
        }
        if (!Ui.doesFileExist(spath, sname))
          break;
        // Declining to overwrite reopens the dialog instead of leaving the method.
        if (Ui.confirmDialog("Warning",
            "File " + sname + " exists.\nOverwrite?")) {
          overwriteAllProjectFiles(spath, sname);
          break;
        }
        // wants to keep checking after overwrite warning, so no exit here
      }
      // Title and name are stored only after the loop accepts a file.
      setProjectTitle(projectsavepane.getTitle());
      projectname= sname;
      updateWindowTitleByProject();
      return true;
    }
    return true;
  }

  public void overwriteAllProjectFiles(String sPath, String sName) {
  }
  
  public String saveReport() {
    return null;
  }

  /**
   * Loops on the save-state dialog until the name passes its checks, returning false on Cancel.
   * The chosen name, title and folder stay in savefilepane for the caller to read.
   */
  public boolean pickSaveName(String stparent,
      String spar2, boolean confirmreset) {
    final String p= getProjectPath();
    String sold= stparent;
	String stpath= p;
    savefilepane.init(p, stparent, ".sav", spar2);
    for(;;) {
      savefiledialog.setVisible(true);
      if (!savefiledialog.resultOkay())
        return false;
      String sname = savefilepane.getName();
      if (sname.equals("")) {
        Ui.messageDialog("Alert", "Please input a file name.");
        continue;
      }
      // Test if complete file path given
      if (sname.indexOf("\\") <= 0 && sname.indexOf("/") <= 0
          && sname.indexOf(":") <= 0) {
        stpath = savefilepane.getPath();
      } else {
        stpath = Convert.getFilePath(sname);
        sname = Convert.getFileNameExt(sname);
      }

      // A name without a dot gets ".sav": "run1" becomes "run1.sav".
      if (sname.lastIndexOf('.') < 0) sname+= ".sav";
      if (sname.indexOf("  ") >= 0) {
        Ui.messageDialog("Alert",
            "The file name has illegal doublespaces:\n[" + sname + "]\n"
                + "Please change this to continue.");
        continue;
      }
      if (stpath.indexOf("  ") >= 0) {
        Ui.messageDialog("Alert", "The file path has illegal doublespaces:\n["
            + stpath + "]\n"
            + "Please change this to continue.");
        continue;
      }
      boolean bSlash= false;
      // A folder other than the project folder needs confirmation. bSlash then records that the
      // current path must not move there.
      if (getProjectPath()!=null && !stpath.equals(getProjectPath())) {
        if (!Ui.confirmDialogYes("Warning",
            "The save file path is different from the project path." +
            "\nThis save file won't be added to the project." +
            "\nIs this what you want?"))
          continue;
        bSlash= true;
      }
      // With confirmreset set, a new name already used in the record is rejected, and an existing
      // file needs overwrite confirmation.
      if (confirmreset) {
        if (!sname.equals(sold) &&
            BaseManager.getProjectRecord().doesStateNameExist(sname)) {
          Ui.messageDialog("Warning",
            "That name exists elsewhere in the record."
                + "\nPlease specify a different name.");
          continue;
        }
        if (Ui.doesFileExist(stpath, sname)
            && !Ui.confirmDialog("Warning",
              "File " + sname + " exists.\nOverwrite?")) {
          continue;
        }
      }
      if (!bSlash) 
        BaseManager.setCurrentPath0(stpath);
      break;
    }
    return true;
  }

  protected String projectext = ".prj";

  public String getProjectExt() {
    return projectext;
  }

  public void setProjectExt(String sext) {
    projectext = sext;
  }

  public SaveFilePane savefilepane;
  public BoxDialog savefiledialog;
  public SaveFilePane projectsavepane;
  public BoxDialog projectsavedialog;
  /**
   * Null means no project folder is set; getProjectPath then falls back to the current path.
   */
  protected String projectpath = null;
  /**
   * The project record, when present, is told about the new title.
   */
  public void setProjectTitle(String s){
    projecttitle=s;
    if (BaseManager.getProjectRecord()!=null)
      BaseManager.getProjectRecord().notifyProjectTitle(s);
  }
  
  public String getProjectTitle() {
    return projecttitle;
  }

  protected String projecttitle = null;  
  public String projectname = null;
  public String getProjectPath() {
    return projectpath==null ? BaseManager.getCurrentPath() : projectpath;
  }
  
  public String getProjectRelativePath(String spath) {
    // A path that starts with the project path (case ignored) loses that prefix: with project path
    // C:\\p\\, C:\\P\\a.sav gives a.sav. Any other path is returned as it is.
    if (projectpath!=null && spath.length()>=projectpath.length() &&
        spath.substring(0,projectpath.length()).equalsIgnoreCase(projectpath)) {
        return spath.substring(projectpath.length());
    }
    else if (!spath.equalsIgnoreCase(projectpath)) {
      return spath;
    }
    return "";
  }

  public boolean setProjectPath(String spath, String swarn) {
    // Confirmation is asked only when a warning text is given, both paths are set and differ, and
    // the record has saved states. If the user refuses, false is returned and nothing changes.
    if (swarn!=null   && projectpath != null
         && spath != null && !projectpath.equals(spath)
         && BaseManager.getProjectRecord()!=null && BaseManager.getProjectRecord().isAnySavedStates() && 
          !Ui.confirmDialog("Confirm project directory change", swarn))
        return false;
    // The current path follows the new project path only when the path is non-null and differs; a
    // null path just clears the project path.
    if (spath!=null && !spath.equals(projectpath))
      BaseManager.setCurrentPath(spath);
    projectpath = spath;
    return true;
  }

  /**
   * Project driver fields; resetState clears them.
   */
  public String projectdriverfile = "";

  public boolean projectdriverlinked= false;

  public String projectdriverskipend = "";

  /**
   * A type of 0 or less hides the toolbox even when it is switched on.
   */
  public void setToolBoxType(int i) {
    iToolBoxType = i;
    updateShowToolBox();
  }

  public int getShowToolBoxType() {
    return iToolBoxType;
  }

  FloatToolBar tbViewBar;
  /**
   * Names the floating view bar window and gives it the frame's icon.
   */
  public void setViewToolBar(FloatToolBar tb) {
    tbViewBar= tb;
    tbViewBar.setIconImage(getIconImage());
    tbViewBar.setTitle("View controls");
  }

  public JPanel2 pToolbar = new JPanel2();
  public JToolBar2 tbModelTools;

  public void setToolBox(ToolBoxFace tb) {
    // Only the first call builds the toolbar wrapper around the component and shows it; later
    // calls replace only the field.
    boolean fNew = (toolbox==null);
    toolbox= tb;
    if (fNew) {
      pToolbar= new JPanel2(new BorderLayout());
      tbModelTools= new JToolBar2();
      tbModelTools.add(pToolbar);
      pToolbar.add((Component)tb,"Center");
      setShowToolBox(true);
    }
  }

  protected boolean bShowToolBox = false;
  public boolean isShowToolBox() {
    return bShowToolBox;
  }
  
  protected int iToolBoxType = 2;

  /**
   * -1 means no tab selection is waiting; restore sets it, and checkDefaultResourceTab applies it
   * once enough tabs exist.
   */
  public int iDefaultResourceTab = -1;

  public int iDefaultTreeSplit = 250;

  // get the mode for mouse button icons
  public int getShowIconMode() {
    // Mode 3 is returned while no toolbox has been set.
    return toolbox==null? 3 : toolbox.getToolMode();
  }

  // get the icon mode for the stage tools
  public int getShowStageIconMode() {
    return toolbox==null? 3 : toolbox.getStageToolMode();
  }

 protected boolean bShowViewBarPane = false;
  public boolean isShowViewBarPane() {
    return bShowViewBarPane;
  }

  protected boolean bShowViewPane = false;
  public boolean isShowViewPane() {
    return bShowViewPane;
  }

  protected boolean bShowResourcePane = false;
  public boolean isShowResourcePane() {
    return bShowResourcePane;
  }
  
  protected boolean bShowStatusPane = false;
  public boolean isShowStatusPane() {
    return bShowStatusPane;
  }

  protected boolean bShowFishPane = false;
  public boolean isShowFishPane() {
    return bShowFishPane;
  }

  public int iMonspacedFontSize = 11;

  public boolean bDrawingNow = false;
  public boolean bSendModelNow = false;
  public boolean bSendPlotNow = false;
    
  public void setShowToolBox(boolean b) {
    bShowToolBox = b;
    updateShowToolBox();
    
  }

  /**
   * Does nothing until setToolBox has created tbModelTools; after that, the bar is added to or
   * removed from the top of the view panel, and the menu bar is updated.
   */
  public void updateShowToolBox() {
    // dont access before top level initialization complete 
    if (tbModelTools == null)
      return;
    if (bShowToolBox && iToolBoxType > 0)
      pViews.add(tbModelTools, BorderLayout.NORTH);
    else
      pViews.remove(tbModelTools);
    updateMenuBar();
  }

  public void updateToolMode() {
    if (toolbox==null)
      return;
    toolbox.updateToolMode();
    validate();
  }
  
  public void setStageToolMode(int iMode) {
    if (toolbox==null)
      return;
    toolbox.setStageToolMode(iMode);
    validate();
  }

  /**
   * Calls are ignored until a toolbox exists; setStageToolMode and updateToolMode act the same
   * way.
   */
  public void setToolMode(int iMode) {
    if (toolbox==null)
      return;
    toolbox.setToolMode(iMode);
    validate();
  }

  /**
   * The side used last, EAST at first; the one-argument form reuses it.
   */
  String sLastSide = BorderLayout.EAST;
  public void setShowViewBarPane(boolean b) {
    setShowViewBarPane(b, sLastSide);
  }

  public void setShowViewBarPane(boolean b, String side) {
    sLastSide = side;
    bShowViewBarPane = b;
    if (tbViewBar == null)
      return;
    // A floating bar is docked again first, so it can be removed from and re-added to the panel.
    if (tbViewBar.isFloating())
      tbViewBar.setFloating(false);
    pViews2.remove(tbViewBar);
    if (b) {
      pViews2.add(tbViewBar, side);
      // The side is compared by reference with the BorderLayout constants: north or south gives a
      // horizontal bar, and any other side a vertical one.
      if (side == BorderLayout.NORTH || side == BorderLayout.SOUTH) {
        tbViewBar.setOrientation(SwingConstants.HORIZONTAL);
      } else {
        tbViewBar.setOrientation(SwingConstants.VERTICAL);
      }
    }
    validate();
  }

  /**
   * Setting the current value again does nothing; otherwise the view panel is placed in or taken
   * out of the split's right side.
   */
  public void setShowViewPane(boolean b) {
    if (bShowViewPane == b)
      return;
    bShowViewPane = b;
    if (!bShowViewPane)
      splitpane.setRightComponent(null);
    else
      splitpane.setRightComponent(pViews);
    if (isVisible()) {
      pMain.validate();
    }
  }

  /**
   * Holds the left component taken away when the resource pane was hidden, so showing it again
   * restores that component (for example the batch component) instead of the tabs.
   */
  private Component lastResource=null;
  public void setShowResourcePane(boolean b) {
    if (bShowResourcePane == b)
      return;
    bShowResourcePane = b;
    if (!bShowResourcePane) {
      lastResource=splitpane.getLeftComponent();
      splitpane.setLeftComponent(null);
    }
    else {
      if (lastResource!=null)
        splitpane.setLeftComponent(lastResource);
      else
        splitpane.setLeftComponent(tpResources);
    }
    if (isVisible()) {
      pMain.validate();
    }
  }

  /**
   * The status pane goes to the south edge of the content pane; the layout is validated only when
   * the frame is visible.
   */
  public void setShowStatusPane(boolean b) {
    if (bShowStatusPane == b)
      return;
    bShowStatusPane = b;
    if (!bShowStatusPane)
      pMain.remove(pMainStatus);
    else
      pMain.add(pMainStatus, BorderLayout.SOUTH);
    if (isVisible())
      pMain.validate();
  }

  public void selectConsole() {
    if (BaseManager.getConsole()!=null)
     tpResources.setSelectedComponent(BaseManager.getConsole());
  }

  public void invalidateAllPlots() {
    // Starts at view index 1, so the view at index 0 is left as it is. Each other view is cast to
    // PlotPane3 and marked unpainted before the main frame repaints.
    for (int i=1; i< BaseManager.getViewManager().getViewCount();++i) {
      ((PlotPane3)BaseManager.getViewManager().getViewAt(i)).plotpane.display.painted = false;
    }
    BaseManager.getMainFrame().repaint();
  }

  /**
   * Restores without the leave option.
   */
  public boolean restoreState(String sparent, boolean bRefresh) {
    return restoreState(sparent,false,bRefresh);
  }

  public abstract int getHostMaxMemory();
  public abstract int getGIICMaxMemory();
  public abstract void receiveCommon(DataInputStream dis);
  public abstract String getDatabaseFileNameUser(boolean bCopy, String title);
  
  public abstract void saveState(String spath, String sname);

  public abstract String getBaseRegistryKey();

  public abstract String getCodeRegistryKey();

  public abstract boolean restoreState(String spath, boolean bLeave, boolean bRefreshMenu);

  public void resetWindow() {
    setLocation(0, 0);
    // Sizes the window to at most 800x600, with 24 pixels kept free in height: a 1024x768 screen
    // gives 800x600, and an 800x600 screen gives 800x576.
    final Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    setSize( Math.min(800,d.getSize().width), Math.min(600,d.getSize().height-24) );
  }

  public void resetState() {
    if (BaseManager.getProjectRecord()!=null)
      BaseManager.getProjectRecord().resetState();
    if (BaseManager.getConsole()!=null)
      BaseManager.getConsole().resetState();
    updateColors();
    savefilelist.resetState();
    // Clears the project identity; the title is then built from an empty project name.
    projectpath = null;
    projectname = "";
    projecttitle = "";
    projectdriverfile = "";
    projectdriverskipend = "";
    projectdriverlinked = false;
    updateWindowTitleByProject();
  }

  boolean bRequestShowBusy= false;

  public void showBusy(boolean b) {
    bRequestShowBusy=b;
  }

  /**
   * Shows the dialog immediately instead of waiting for the timer.
   */
  public void showBusyNow() {
    bRequestShowBusy= true;
    updateShowBusy();
  }

  public void updateShowBusy() {
    if (wdBusy==null) 
      return;
    // Visibility is changed only when it differs from the requested state.
    if (wdBusy.isVisible()!=bRequestShowBusy)
      wdBusy.setVisible(bRequestShowBusy);
  }

  public boolean isShowBusy() {
    return bRequestShowBusy;
  }

  public abstract void updateForConfig();
  public abstract void hostConnectionEstablished();
  public abstract void setTool(ToolPane tp);

  public String getSaveHostTitle() {
    return savefilepane.getTitle();
  }

  public void updateWindowTitleByProject() {
    // The title is the project file name, then " - ", then the full code name.
    setTitle(Convert.getFileName(projectname)+" - "+this.getCodeFullName());
  }

  public String saveHost() {
    return saveHost("", "", false);
  }

  /**
   * Returns the saved name, or null when the project is not saved yet or the dialog is cancelled.
   */
  public String saveHost(String sspar, String sspar2, boolean bUpdateFileBrowser) {
	String stparent = sspar;
	String spar2 = sspar2;
	String stpath = "";
    if (!checkProjectSaved())
      return null;
    // The dialog opens when it is forced or no name was given. A file in the project folder is
    // then sent by its base name only, so the host resolves it relative to the current path.
    if (bUpdateFileBrowser || stparent.equals("")) {
      if (!pickSaveName(stparent,spar2,true))
        return null;
      stparent= savefilepane.getName();
      spar2= savefilepane.getTitle();
      stpath= savefilepane.getPath();
      // refer to file by basename only if in the project path
      if (projectpath==null || stpath.equals(projectpath))
        stpath= "";
    }
    // The path and name go to the host as one string, with the title.
    BaseManager.getBridge().commandSave(stpath+stparent,spar2);
    return stparent;
  }

  /**
   * Returns the chosen name even when the restore fails, and null when the dialog is cancelled.
   */
  public String restoreHost() {
    final String sfilename= Ui.pickLoadFileDialog("Restore","",
        "*.sav;*.fsv",".sav", false);
    if (sfilename!=null)
      restoreHost(sfilename);
    return sfilename;
  }

  /**
   * A null or empty name returns true and does nothing.
   */
  public boolean restoreHost(String sname) {
    if (sname != null) {
      if (!sname.equals("")) {
        // A name without a dot gets ".sav".
        if (sname.indexOf('.') < 0)
          sname += ".sav";
        // The file is looked up in the folder last used by the file dialog, which also becomes the
        // current path. If it is missing, a new model is started and false is returned.
        BaseManager.setCurrentPath(Ui.getFileDialogPath());
        if (!Ui.doesFileExist(Ui.getFileDialogPath() + sname)) {
          newModel();
          Ui.warningDialog("Error", "File does not exist:"
                +Ui.getFileDialogPath()+sname);
          return false;
        }
        // Names with two spaces in a row are refused before any command is sent.
        if (sname.indexOf("  ") >= 0) {
          Ui.messageDialog("Warning", "The file name/path has illegal doublespaces.\n"
                  + "[" + sname + "]\n" + "Restore canceled.");
          return false;
        }

        BaseManager.getBridge().commandRestore(sname);
        BaseManager.getBridge().requestModelData();
        // When more than one view exists, the plot settings are reloaded and all plots are reset
        // after the restore.
        if (BaseManager.getViewManager().getViewCount() > 1) {
          BaseManager.getBridge().commandPush("block giicset plot " + "giic");
          BaseManager.getBridge().commandPush("!resetallplots");
        }
      }
    }
    return true;
  }

  
  public boolean checkDefaultResourceTab() {
    // Applies the waiting tab index once there are enough tabs, then clears it, so it takes effect
    // only once.
    if (iDefaultResourceTab >= 0 && tpResources.getTabCount() > iDefaultResourceTab) {
      tpResources.setSelectedIndex(iDefaultResourceTab);
      iDefaultResourceTab = -1;
      return true;
    }
    return false;
  }

  public SaveFileList savefilelist = new SaveFileList();

  public abstract void restorePreferences();
  public abstract boolean isToolModeActive();

  protected static boolean bShowErrConsole = false;

  protected static StringBuffer sbError=null;
  /**
   * 0 means nothing has been written this run (the header goes first and the file is replaced), 1
   * means append, and -1 means file logging is off because its folder could not be created.
   */
  private static int iWriteGiicErrorFile = 0;
  private static PrintStream psErr = System.err;
  protected static StringBuffer sbOut = null;
  private static PrintStream psOut = System.out;
  public static Console console = null;

  /**
   * Redirects System.err: each completed line is optionally echoed to the
   * console and appended to giicerr.txt in the application data path.
   */
  static {
    // Characters are collected until a newline. Each finished line is echoed to the console when
    // bShowErrConsole is set, and then appended to the error log file.
    System.setErr(new PrintStream(new OutputStream(){
      public void write(int b){
        if (sbError==null)
          sbError=new StringBuffer();
        final char c= (char)b;
        if (c!='\n') 
          sbError.append(c);
        else {
          if (bShowErrConsole)
            BaseManager.output("GIIC: " + sbError + "\n");
          if (iWriteGiicErrorFile < 0)
            return;
          BufferedWriter out = null;
          try {
            final String sbase= BaseManager.getAppDataPath();
            final String sbase2= "giicerr.txt";
            if (!BaseManager.testCreateDirectory(sbase,sbase2,false)) {
              iWriteGiicErrorFile = -1;
              return;
            }
            // The append flag is false on the first write of a run, so the file starts fresh each
            // run.
            out = new BufferedWriter(new FileWriter((sbase+sbase2).replace('\\', java.io.File.separatorChar),
                iWriteGiicErrorFile==1));
            if (iWriteGiicErrorFile == 0) {
              out.write("GIIC error log file" + "\r\n");
              out.write("Date: " + new Date() + "\r\n");
              out.write("-------------------" + "\r\n");
            }
            iWriteGiicErrorFile = 1;
            out.write(sbError + "\r\n");
            // The line also goes to standard output, and the buffer is cleared for the next line.
            System.out.println(sbError+"\n");
            sbError=null;
            out.flush();
          } catch (IOException e) {
            // The failure is printed to standard output, which keeps it out of this stream.
            System.out.println("" + e);
          } finally {
            try {
              if (out != null)
                out.close();
            } catch (IOException e) {
              System.err.println("" + e);
            }
          }
        }
      }
    }));
  }
  public void setFrameEnabledSafe(final boolean b) {
    // On the event thread the change runs at once; from any other thread it is queued with
    // invokeLater.
    if (SwingUtilities.isEventDispatchThread())
      setFrameEnabledUnsafe(b);
    else {
      SwingUtilities.invokeLater(new Runnable(){
        public void run() {
          setFrameEnabledUnsafe(b);          
        }});
    }
  }
    
  public void setFrameEnabledUnsafe(boolean b) {
  }
  
  public void updateMenuBar() {
  
  }


  public void enableMenu(boolean b) {
  }

  public void executeRecord(String s) {
    if (s == null)
      return;
    int ii;
    String sub="";
    // Each line is pushed to the host in turn. A line starting with "return" ends the record, and
    // a line starting with "pause" is skipped: "a\npause\nb" pushes a and b, and "a\nreturn\nb"
    // pushes only a.
    while (s != null && (ii=s.indexOf("\n")) != -1) {
      sub= s.substring(0,ii);
      s= s.substring(ii+1);
      // 'return' ends the record, 'pause' lines are skipped
      if (sub.length()>2 && sub.startsWith("return")) {
        s="";
        break;
      }
      else if (sub.length()>1 && sub.startsWith("pause"))
        continue;
      BaseManager.getBridge().commandPush(sub);
    }
    // Text after the last newline is pushed as well, then model data is requested.
    if (s.length()>0)
      BaseManager.getBridge().commandPush(s);
    BaseManager.getBridge().requestModelData();
  }
    
  public void setNoToolView(ViewPane vp) {
  }  
  
  public abstract void connectHost(int pn, int waitms);

  public abstract void clearModel();

  public boolean openProjectByPath(String path, String title) {
    return false;
  }

  public abstract boolean openProject();
  public abstract boolean openProject(String sfn);
  public abstract void newProject();
  public abstract void newModel();
  public abstract boolean showConfigure(boolean bConfForm);

  public abstract String getDatabaseFileName(boolean bCopy, String type);

  
  // ------------------------------------------------------------------
  // Shutdown interface 
  // ------------------------------------------------------------------

  /**
   * Unified way to shut down the application, after checking with the user.
   */
  public void confirmQuit() {
    // When the record and the project are both saved, the project is saved again without the
    // dialog. Otherwise, if the confirm-quit setting is on, the user must agree to quit without
    // saving.
    if (BaseManager.getProjectRecord()!=null) {
      if (BaseManager.getProjectRecord().isRecordSaved() && isProjectSaved())
        saveProject(false, false);
      else if (Ui.giConfirmQuit.getBoolean() &&
        !Ui.confirmDialogYes("Warning","Are you sure you want to quit the program without saving changes?"))
        return;
    }
    callQuit();
  }

  public void callQuit() {
    // Settings are saved first, then queued commands are dropped, the host is interrupted, and
    // quit is sent.
    saveSettingsToRegistry();
    BaseManager.getBridge().clearCommands();
    BaseManager.getBridge().sendInterrupt();
    BaseManager.getBridge().commandPush("quit");
    System.out.println("Quitting...");
    (new Thread() {
      // After one second, a non-empty command queue means the host has not finished. Answering No
      // clears the queue and leaves the program running.
      public void run() {
        try {
          // Wait for a short period then check if host has
          // completed the quits...
          Thread.sleep(1000);
        } catch (InterruptedException ex) {
          ex.printStackTrace();
        }
        // Host still running yet?
        if (!BaseManager.getBridge().isCommandEmpty() && !Ui.confirmDialogYes("Quit?", "UDEC is not responding.\n" +
          "Do you want to shut down now?")) {
          BaseManager.getBridge().clearCommands();
          return;
        }
        // Reached when the queue is empty or the user agreed, so the task kill also runs when the
        // host has already drained its commands.
        System.out.println("UDEC busy - kill task");
        Convert.runTaskKill(Convert.getTaskListPID("cmd.exe","UDEC"));
      }
    }).start();
  }
  
  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  /**
   * The only window event handled; it runs the same quit path as a menu quit would.
   */
  public void windowClosing(WindowEvent e) {
    confirmQuit();  
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
  }

  public void showHostErrorMessage(String sMsg) {
    // While commands are still queued, the user can continue; otherwise the host is interrupted,
    // the queue cleared and model data requested again. With an empty queue, only the error is
    // shown.
    if (!BaseManager.getBridge().isCommandEmpty()) {
      if (Ui.confirmDialogYes("Command error", sMsg + "\nDo you want to continue?"))
        return;
      BaseManager.getBridge().sendInterrupt();
      BaseManager.getBridge().clearCommands();
      BaseManager.getBridge().requestModelData();
    }
    else
      Ui.errorDialog("Command error", sMsg);
  }

  /**
   * Default hooks: errors are accepted, commands are allowed to proceed, and color, print and
   * build-only calls do nothing.
   */
  public boolean notifyCommandError(String command) {
    return true;
  }
  
  public void notifyCommand(String command) {
  }

  // return true if the tool can proceed with building and sending of the
  // command
  public boolean verifyCommand(String command) {
    return true;
  }
  
  public void updateColors() {
  }
  
  public boolean printPlotSetup() {
    return false;
  }
  
  public void printPlot() {
    printPlot(null);
  }
  public void printPlot(String filename) {
  }

  public void setBuildOnly(boolean bBuildOnly) {  
  }
  
  public boolean isBuildOnly() {
    return false;
  }
  
 
}
