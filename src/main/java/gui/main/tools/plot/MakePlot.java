/*
 * Manages the application's plot views: it builds plot panes, opens the dialogs that pick their
 * items, turns the chosen items into command strings and sends them to the model bridge. A single
 * shared instance is created by init() and holds the edit dialogs, the line-plot label list, the
 * quick-plot menus and the contour grid size. Plot views live in the view manager at index 1 and
 * above, and index 0 is never removed or saved here. Plot state is written as "level tag value"
 * lines and read back through a Parser. restoreStatePlot rebuilds each pane, and restoreState then
 * adds it as a view or a quick plot. Plot type 0 uses the model item dialog, type 1 the table
 * dialog, type 2 the history dialog, and other types carry only a stored command string.
 */
package gui.main.tools.plot;

import gui.kernel.Icons;
import gui.kernel.IconsView;
import gui.kernel.JPopupMenu2;
import gui.kernel.LabItem;
import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.VectTable;
import gui.kernel.WinRangeDialog;
import gui.kernel.plot.LinePlotEdit;
import gui.kernel.plot.LinePlotEditDialog;
import gui.kernel.plot.LinePlotItem;
import gui.kernel.plot.PlotItem;
import gui.kernel.plot.PlotPane;
import gui.kernel.plot.PlotPane3;
import gui.kernel.swing.InputBox;
import gui.main.Manager;
import gui.main.ToolHolderPane;
import gui.main.com.pltcom;
import gui.main.tools.HistNode;
import gui.main.tools.VFPane;
import gui.util.Convert;
import gui.util.Debug;
import gui.util.Parser;
import gui.util.RVect;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
  MakePlot.java
  <p>Manager for plots.
/**/
public class MakePlot
implements ActionListener {
  /**
   * Menu captions double as action commands: actionPerformed compares the event's action command
   * with these constants, so changing a caption also changes which branch runs.
   */
  public static final String sRename = "Name...";
  public static final String sEdit   = "Edit...";
  public static final String sEditlab= "Labels & Overlay...";
  public static final String sClip   = "Copy to clipboard...";
  public static final String sClone  = "Clone...";
  public static final String sRefresh= "Refresh";
  public static final String sClose	 = "Close";
  public static final String sAdd    = "Add current plot...";
  public static final String sEditQuick = "Edit list...";
  public static final String sQuickRemind = "Quick plots are saved with the preferences.\n"+
			"Select menu [File/Save Preferences] if you want\n"+
			"to keep your new quick plots permanently.";

  /**
   * The three edit dialogs are created lazily: fped by setup(), lpedTable by updateTableList(),
   * lpedHistory by updateHistoryList(). Code that uses them must call those methods first.
   */
  public ModelPlotEditDialog fped;
  public LinePlotEditDialog lpedTable;
  public LinePlotEditDialog lpedHistory;
  public LabItemDialog lid = new LabItemDialog();

  /**
   * Counter for default plot names ("Plot 1", "Plot 2", ...) used by newPlot; resetState sets it
   * back to zero.
   */
  public int numplot = 0;
  public WinRangeDialog winrangedialog;

  /**
   * The quick-plot entries are added both to this popup and to the "Quick" menu, so the two stay
   * in step through addNewQuickPlot.
   */
  public JPopupMenu pmQuick;
  public JMenu mQuick = new JMenu("Quick");
  public JMenuItem miAdd, miAdd2;
  QuickListDialog qld;
  /**
   * Holds the QuickAction objects that saveStateQuick writes to the preferences; initViewMenu
   * replaces it with an empty list.
   */
  public ArrayList quicklist;
  /**
   * Contour grid size, written as the "contourgrid" tag and pushed to the model by
   * updateContourGrid when it differs from the values held in pltcom.
   */
  public int ngridx = 20;
  public int ngridy = 20;

  public static MakePlot makeplot;
  /**
   * Must run before any use of makeplot; it replaces any earlier instance together with its
   * dialogs and quick list.
   */
  public static void init() { makeplot = new MakePlot(); }

  /**
   * Creates the model plot dialog only once; later calls return at once, so the tree is refreshed
   * on first creation only. updateTree refreshes it afterwards.
   */
  public void setup() {
    if (fped != null) return;
    fped = new ModelPlotEditDialog("Plot items");
    fped.piTree.updateTree();
  }
  // line plot label mechanism
  private ArrayList vLinePlotLabels = new ArrayList();
  /**
   * Labels are keyed by the pair (hist, id): hist true means a history number, false a table
   * number. Each pair holds at most one label, because addLinePlotLabel removes an existing match
   * before appending.
   */
  public ArrayList getLinePlotLabels() { return vLinePlotLabels; }
  public void addLinePlotLabel(boolean hist, int id, String label) {
    if (findLinePlotLabelIndex(hist, id) >= 0)
      removeLinePlotLabel(hist, id);
    vLinePlotLabels.add(new LinePlotLabel(hist,id,label));
  }
  public void removeLinePlotLabel(boolean hist, int id) {
    int i = findLinePlotLabelIndex(hist, id);
    if (i >= 0) vLinePlotLabels.remove(i);
  }
  /**
   * Linear search over the label list; returns the first index whose hist flag and id both match,
   * or -1 when none does.
   */
  public int findLinePlotLabelIndex(boolean hist, int id) {
    for (int i=0; i<vLinePlotLabels.size(); i++) {
      LinePlotLabel lpl = (LinePlotLabel)(vLinePlotLabels.get(i));
      if (lpl.hist == hist && lpl.id == id) return i;
    }
    return -1;
  }
  /**
   * Returns null when no label is stored, which callers use to fall back to their own default
   * label.
   */
  public String findLinePlotLabel(boolean hist, int id) {
    int i = findLinePlotLabelIndex(hist, id);
    if (i < 0) return null;
    return ""+((LinePlotLabel)(vLinePlotLabels.get(i))).label;
  }
  /**
   * Plain record of one user label for a table or history line plot.
   */
  public class LinePlotLabel {
    boolean hist;
    int id;
    String label;
    public LinePlotLabel(boolean h, int i, String s) { hist = h; id = i; label = s; }
  }
  // model commands have updated model tree
  public void updateTree() { if (fped==null) return; fped.piTree.updateTree(); }

  public MakePlot() {
    Debug.messageConstructor("",this);
    initViewMenu();
  }

  /**
   * The listener receives every item's action; with this class as listener, the captions above
   * select the branch in actionPerformed. The Edit item is stored on the pane so restoreStatePlot
   * can disable it. The Labels item is left out for type -1 panes, which only hold a raw command.
   */
  public void addPopMenu(PlotPane3 pp3, ActionListener listener) {
    // Add popup menu and active buttons.
    JPopupMenu2 pm = new JPopupMenu2();
    JMenuItem mi;
    pm.add(mi = new JMenuItem(sRename,Icons.iiRename.roll.getIcon()));
      mi.addActionListener(listener); mi.setMnemonic('R');
    pm.add(mi = new JMenuItem(sEdit,Icons.iiEdit.roll.getIcon()));
      mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,ActionEvent.CTRL_MASK));
      mi.addActionListener(listener); mi.setMnemonic('E');
      if (pp3!=null) pp3.miEdit = mi;
    if (pp3.plotpane.type!=-1) {
      pm.add(mi = new JMenuItem(sEditlab,Icons.iiEditlab.roll.getIcon()));
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,ActionEvent.CTRL_MASK));
        mi.addActionListener(listener); mi.setMnemonic('B');
    }
    pm.add(mi = new JMenuItem(sClip,Icons.iiClipboard.roll.getIcon()));
      mi.addActionListener(listener); mi.setMnemonic('P');
    pm.add(mi = new JMenuItem(sRefresh,IconsView.iiRefreshView.roll.getIcon()));
      mi.addActionListener(listener); mi.setMnemonic('F');
    pm.add(mi = new JMenuItem(sClone,Icons.iiClone.roll.getIcon()));
      mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,ActionEvent.CTRL_MASK));
      mi.addActionListener(listener); mi.setMnemonic('C');
    pm.add(mi = new JMenuItem(sClose,Icons.iiClose.roll.getIcon()));
      mi.addActionListener(listener); mi.setMnemonic('L');
      mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,ActionEvent.CTRL_MASK));
    pp3.plotpane.setPopupMenu(pm);
  }
  /**
   * Model plots (type 0) share the main viewbase and expand automatically; table, history and
   * command plots get an independent viewbase. Axes are always shown on new panes.
   */
  public PlotPane3 getNewPP3(int type) {
    PlotPane3 pp3 = new PlotPane3(type);
    pp3.plotpane.viewport.viewbase.independent = type!=0;
    pp3.plotpane.viewport.setShowAxes(true); // display by default
    pp3.plotpane.display.autoexpand = type==0;
    addPopMenu(pp3, this);
    return pp3;
  }

  /**
   * Clears and rebuilds both quick menus with only the Add and Edit entries and a separator, and
   * starts an empty quick list, so any earlier quick plots are dropped.
   */
  public void initViewMenu() {
    JMenuItem mi;
    pmQuick = new JPopupMenu();
    pmQuick.add(miAdd = new JMenuItem(sAdd));
    miAdd.addActionListener(this);
    pmQuick.add(mi = new JMenuItem(sEditQuick));
    mi.addActionListener(this);
    pmQuick.addSeparator();
		mQuick.removeAll();
    mQuick.add(miAdd2 = new JMenuItem(sAdd));
    miAdd2.addActionListener(this);
    mQuick.add(mi = new JMenuItem(sEditQuick));
    mi.addActionListener(this);
    mQuick.addSeparator();
    quicklist = new ArrayList();
  }

	/**
	 * A full refresh re-runs the plot command. Otherwise only the painted flag is cleared and the
	 * view repainted. For the tool holder view the main view pane is refreshed instead, and for a
	 * VFPane an extra "!" command is pushed to the bridge.
	 */
	public void refreshCurrentPlot(boolean full) {
    Component cp = Manager.getViewManager().getSelectedView();
    if (cp!=null) {
	    if (cp instanceof PlotPane3) {
	      if (full) ((PlotPane3)cp).plotpane.refresh();
	      else { ((PlotPane3)cp).plotpane.display.painted = false;
	      ((PlotPane3)cp).plotpane.repaintView(); }
	    } else if (cp instanceof ToolHolderPane) {
	      if (full) Manager.getViewPane().refresh();
	      else { Manager.getViewPane().display.painted = false;
	      Manager.getViewPane().repaintView(); }
	      if (Manager.getViewPane() instanceof VFPane)
	        Manager.getBridgeInfo().commandPushTop(1,"!",true);
	    }
    }
	}
  //------------------- SAVE STATES -------------------
  public void savePP3State(PlotPane3 pp3, BufferedWriter bw, int level)
  throws IOException {
    // Writes one plot as child lines at the given level. Example: at level 3, name "Plot 1"
    // becomes "3 name Plot 1". The "count" line comes before the items, which restoreStatePlot
    // relies on to size its item array. xrev/yrev are written only for table plots, and alias,
    // title and versus only when set.
    pp3.plotpane.display.saveState(bw, level);
    savePP3Label(pp3, bw, level);
    savePP3Overlay(pp3, bw, level);
    bw.write(""+level+" command "+pp3.plotpane.plotcommand+"\r\n");
    bw.write(""+level+" name "+pp3.plotname+"\r\n");
    if (pp3.plotalias != null)
    	bw.write(""+level+" alias "+pp3.plotalias+"\r\n");
    if (pp3.plotpane.type==1) {
      bw.write(""+level+" xrev "+pp3.xrev+"\r\n");
      bw.write(""+level+" yrev "+pp3.yrev+"\r\n");
    }
    if (pp3.plottitle != null)
      bw.write(""+level+" title "+pp3.plottitle+"\r\n");
		if (pp3.versus != null)
			bw.write(""+level+" versus "+pp3.versus+"\r\n");
    if (pp3.pi==null) bw.write(""+level+" count 0"+"\r\n");
    else {
      bw.write(""+level+" count "+pp3.pi.length+"\r\n");
      for (int i=0; i<pp3.pi.length; i++)
	      pp3.pi[i].saveState(bw, level);
    }
  }
  public void savePP3Label(PlotPane3 pp3, BufferedWriter bw, int level)
  throws IOException {
    // Each label becomes a "labelitem" header at this level with its fields one level deeper,
    // matching the tags read by restorePP3Label.
    for (int i=0; i<pp3.plotpane.ovrlabs.labitemlist.size(); i++) {
      LabItem li = (LabItem)pp3.plotpane.ovrlabs.labitemlist.elementAt(i);
      bw.write(""+level+" labelitem"+"\r\n");
      bw.write(""+(level+1)+" type "+li.type+"\r\n");
      bw.write(""+(level+1)+" id "+li.id+"\r\n");
      bw.write(""+(level+1)+" x1 "+li.x1+"\r\n");
      bw.write(""+(level+1)+" y1 "+li.y1+"\r\n");
      bw.write(""+(level+1)+" x2 "+li.x2+"\r\n");
      bw.write(""+(level+1)+" y2 "+li.y2+"\r\n");
      bw.write(""+(level+1)+" text "+li.label+"\r\n");
    }
  }
  public void savePP3Overlay(PlotPane3 pp3,
                             BufferedWriter bw,
                             int level)
  throws IOException {
    // An empty overlay file name means no overlay, so nothing is written and restoring leaves the
    // overlay fields at their defaults.
    if (pp3.plotpane.ovrlabs.sOvrFile.equals("")) return;
    bw.write(""+level+" overlay"+"\r\n");
    bw.write(""+(level+1)+" file "+pp3.plotpane.ovrlabs.sOvrFile+"\r\n");
    bw.write(""+(level+1)+" alias "+pp3.plotpane.ovrlabs.sOvrAlias+"\r\n");
    bw.write(""+(level+1)+" color "+pp3.plotpane.ovrlabs.ovrColor+"\r\n");
  }

  /**
   * Removes views from the end down to index 1, so the index-0 view survives, and resets both line
   * plot dialogs if they exist.
   */
  public void resetState() {
    numplot = 0;
    for (int i=Manager.getViewManager().getViewCount()-1; i>0; i--)
     Manager.getViewManager().removeViewAt(i);
    if (lpedHistory!=null) lpedHistory.resetState();
    if (lpedTable!=null) lpedTable.resetState();
  }
  public void saveStatePlots(BufferedWriter bw, int level)
  throws IOException {
    // Every view from index 1 on is cast to PlotPane3. The tab title is copied into plotname
    // first, so a rename in the tab is saved. The pane type goes on the "plot" line because
    // restoreStatePlot reads it first.
    if (Manager.getViewManager().getViewCount()==0) return;
    bw.write(""+level+" plots"+"\r\n");
    level++;
    bw.write(""+level+" contourgrid "+ngridx+","+ngridy+"\r\n");
    for (int i=1; i<Manager.getViewManager().getViewCount(); i++) {
      PlotPane3 pp3 = (PlotPane3)Manager.getViewManager().getViewAt(i);
      pp3.plotname = Manager.getViewManager().getTitleAt(i);
      bw.write(""+level+" plot "+pp3.plotpane.type+"\r\n");
      savePP3State(pp3, bw, level+1);
    }
  }
  /**
   * Writes quick plots under a "plots" header with "quick" tags, which restoreState turns back
   * into menu entries; each stored name becomes the pane's plotname.
   */
  public void saveStateQuick(BufferedWriter bw, int level)
  throws IOException {
    bw.write(""+level+" plots"+"\r\n");
    level++;
    for (int i=0; i<quicklist.size(); i++) {
      QuickAction qa = (QuickAction)quicklist.get(i);
      qa.pp3.plotname = qa.name;
      bw.write(""+level+" quick "+qa.pp3.plotpane.type+"\r\n");
      savePP3State(qa.pp3, bw, level+1);
    }
  }
  /* saveState -- save plot views in state file.
  */
  public void saveState(BufferedWriter bw, int level)
  throws IOException {
    saveStatePlots(bw, level);
  }
  public void saveStatePreferences(BufferedWriter bw, int level)
  throws IOException {
    saveStateQuick(bw, level);
  }
  //------------------- RESTORE STATES -------------------
  /* restoreStatePlot -- reads states for one PlotPane3 from
     input file.
  */
  public PlotPane3 restoreStatePlot(Parser parser, int level)
  throws IOException {
    // The pane type is read from the "plot" or "quick" line itself before the child lines are
    // parsed. Type -1 and other negative types get their Edit item disabled.
    int n = parser.getDataInt();
    PlotPane3 pp3 = getNewPP3(n); if (pp3.plotpane.type<0) pp3.miEdit.setEnabled(false);
    String[] taglist = {"display","name","title","command",
                        "versus","count","item",
                        "labelitem", "overlay", "alias",
                        "xrev", "yrev"};
    parser.reset();
    int count = 0;
    int ipi = 0;
    // Reads child lines at this level until the parser reports none left. Each handled tag calls
    // resetLevel so the next readyLine moves past the consumed line; display, labelitem, overlay
    // and item parse their own children.
    while (parser.readyLine(level)) {
      switch (parser.matchTag(taglist, false)) {
      case 0: // unknown
        System.err.println("*** restoreStatePlot (MakePlot): Unknown tag ignored:"+parser.saveline);
        parser.resetLevel(parser.getLevel());
        break;
      case 1: // display
        pp3.plotpane.display.restoreState(parser, parser.getLevel());
        break;
      case 2: // name
        pp3.plotname = parser.getData();
        parser.resetLevel(parser.getLevel());
        break;
      case 3: // title
        pp3.plottitle = parser.getData();
        parser.resetLevel(parser.getLevel());
        break;
      case 4: // command
      	// convert plot pen to alt plot
      	String plotcommand = parser.getData();
      	// Older files stored "plot pen ..."; these are rewritten to the altplot form. Example:
      	// "plot pen a b" gives "block altplot a b", since substring(9) drops "plot pen ".
      	if (plotcommand.length()>7 && plotcommand.substring(0,8).equals("plot pen"))
      		plotcommand = "block altplot "+plotcommand.substring(9);
        pp3.plotpane.plotcommand = plotcommand;
        parser.resetLevel(parser.getLevel());
        break;
      case 5: // versus
        pp3.versus = parser.getData();
        parser.resetLevel(parser.getLevel());
        break;
      case 6: // count
        // The item array is allocated here, so "count" must be read before any "item" line; an
        // item with no earlier count finds count 0 and throws.
        count = parser.getDataInt();
        pp3.pi = new PlotItem[count];
        parser.resetLevel(parser.getLevel());
        break;
      case 7: // item
        if (ipi>=count)
          throw new IOException("\nToo many plot items: count="+count);
        PlotItem pi;
        // Type 0 items are model plot items; every other type restores as a LinePlotItem.
        if (pp3.plotpane.type==0)
          pi = new UdecPlotItem();
        else
          pi = new LinePlotItem(0,"","",false,false,false);
        parser.reset();
        int status = 0;
        // The item parses its own child lines: a status of 0 means an unknown tag, which is
        // skipped, and a negative status ends the item.
        while (status >= 0) {
          status = pi.restoreStateMore(parser, level+1);
          if (status==0) {
            System.err.println("*** restoreStatePlot/item: Unknown tag ignored:"+parser.saveline);
            parser.resetLevel(parser.getLevel()+1);
          }
        }
        pp3.pi[ipi] = pi;
        ipi++;
        break;
      case 8: // labelitem
      	{ LabItem li = restorePP3Label(parser,parser.getLevel());
      	pp3.plotpane.ovrlabs.labitemlist.addElement(li);
        break;
        }
      case 9: // overlay
        restorePP3Overlay(pp3, parser,parser.getLevel());
        break;
      case 10: // alias
      	pp3.plotalias = parser.getData();
      	parser.resetLevel(parser.getLevel());
      	break;
      case 11: // xrev
      	pp3.xrev = parser.getDataBoolean();
      	parser.resetLevel(parser.getLevel());
      	break;
      case 12: // yrev
      	pp3.yrev = parser.getDataBoolean();
      	parser.resetLevel(parser.getLevel());
      	break;
      }
    }
    return pp3;
  }
  public LabItem restorePP3Label(Parser parser,int level)
  throws IOException {
    // Fields missing from the file keep the defaults of a new LabItem. Unknown tags are only
    // reported; they do not call resetLevel as the other restore loops do.
    parser.reset();
    String[] taglist = {"type","id", "x1","y1","x2","y2","text",
    										"color"};
    LabItem li = new LabItem();
    while (parser.readyLine(level)) {
      switch (parser.matchTag(taglist, false)) {
      case 0: // unknown
        System.err.println("*** restorePP3Label (MakePlot): Unknown tag ignored:"+parser.saveline);
        break;
      case 1: // type
        li.type = parser.getDataInt(); parser.resetLevel(parser.getLevel());
        break;
      case 2: // id
        li.id = parser.getDataInt(); parser.resetLevel(parser.getLevel());
        break;
      case 3: // x1
        li.x1 = parser.getDataFloat(); parser.resetLevel(parser.getLevel());
        break;
      case 4: // y1
        li.y1 = parser.getDataFloat(); parser.resetLevel(parser.getLevel());
        break;
      case 5: // x2
        li.x2 = parser.getDataFloat(); parser.resetLevel(parser.getLevel());
        break;
      case 6: // y2
        li.y2 = parser.getDataFloat(); parser.resetLevel(parser.getLevel());
        break;
      case 7: // text
        li.label = parser.getData(); parser.resetLevel(parser.getLevel());
        break;
      case 8: // color
        li.color = parser.getDataInt(); parser.resetLevel(parser.getLevel());
        break;
      }
    }
    return li;
  }
  /* restorePP3Overlay -- restore overlay file, alias and color.
  */
  public void restorePP3Overlay(PlotPane3 pp3,
                                Parser parser,
                                int level)
  throws IOException {
    // Restores the three overlay fields directly into the pane's overlay object; tags absent from
    // the file leave the current values.
    parser.reset();
    String[] taglist = {"file","alias","color"};
    LabItem li = new LabItem();
    while (parser.readyLine(level))
      switch (parser.matchTag(taglist, false)) {
      case 0: // unknown
        System.err.println("*** Parselayout (MakePlot): Unknown tag ignored:"+parser.saveline);
        break;
      case 1: // file
        pp3.plotpane.ovrlabs.sOvrFile = parser.getData();
        parser.resetLevel(parser.getLevel());
        break;
      case 2: // alias
        pp3.plotpane.ovrlabs.sOvrAlias = parser.getData();
        parser.resetLevel(parser.getLevel());
        break;
      case 3: // color
        pp3.plotpane.ovrlabs.ovrColor = parser.getDataInt();
        parser.resetLevel(parser.getLevel());
        break;
      }
  }
  /* restoreState -- restore plots from intermediate state file.
  */
  public void restoreState(Parser parser, int level)
  throws IOException {
    // Only the first "quick" tag calls initViewMenu, so quick plots loaded here replace the
    // existing quick list instead of being added to it.
    boolean quicklistcreated=false;
    String[] taglist = { "plot", "quick","contourgrid" };
    parser.reset();
    int iplot = 0;
    while (parser.readyLine(level)) {
      switch (parser.matchTag(taglist, false)) {
      case 0: // unknown tag
        System.err.println("*** MakePlot.restoreState (Plots): Unknown tag ignored:"+parser.saveline);
        parser.resetLevel(parser.getLevel());
        break;
      // iplot counts plot tags, so the Nth restored plot is assumed to sit at view index N, just
      // after the index-0 view. This holds when the views were cleared down to index 0 first, as
      // resetState does.
      case 1: // plot
        iplot++;
        PlotPane3 pp3 = restoreStatePlot(parser, parser.getLevel());
        newPlot(pp3.plotname, pp3);
        Manager.getViewManager().setTitleAt(iplot, pp3.plotname);
        break;
      case 2: // quick
        if (!quicklistcreated) { quicklistcreated = true; initViewMenu(); }
        pp3 = restoreStatePlot(parser, parser.getLevel());
        addNewQuickPlot(pp3, pp3.plotname, true);
        break;
      case 3: // contourgrid
        // Expects two integers, for example "20,20", setting ngridx and ngridy.
        int[] gridinfo = parser.getDataIntList(2);
        parser.resetLevel(parser.getLevel());
        ngridx = gridinfo[0]; ngridy = gridinfo[1];
        break;
      }
    } // while loop
    // After restoring, the index-0 view is selected.
    Manager.getViewManager().setSelectedIndex(0);
  }
  /** Edit plot window range and title.
      @param pl  PlotPane associated with solution view.
      @return 0 - no change, 1 - plot title change, -1 - cancelled.
          **/
  public int editPlotInfo(PlotPane3 pl, boolean toclipboard) {
    // The range dialog is created once and reused. printPlot0 reads its full/view/window choice
    // after this returns, so it must run before those reads.
    if (winrangedialog==null)
      winrangedialog = new WinRangeDialog();
    RVect rinfo = new RVect();
    RVect pinfo = new RVect();
    pl.plotpane.viewport.getRealSquareView(rinfo,pinfo);
    winrangedialog.setup(rinfo, pinfo, toclipboard);
    if (!winrangedialog.runDialog()) return -1;
    PlotPrintInfo.getInstance().executePrintSetup(toclipboard);
    String newtitle = winrangedialog.getPlotTitle();
    // A title equal to the current one gives 0. When the pane has no title yet, any result, even
    // an empty one, is stored and gives 1.
    if (pl.plottitle!=null && pl.plottitle.equals(newtitle)) return 0;
    pl.plottitle=newtitle;
    return 1;
  }
  /* newPlot -- create new plot view and gets plotname if null.
  */
  public void newPlot(String plotname, PlotPane3 pp3) {
    // An empty or null name takes the next counter value; for example, after two unnamed plots the
    // third becomes "Plot 3". The final name is stored back on the pane.
    if (plotname==null || plotname.equals("")) {
	    numplot++;
	    plotname = "Plot "+numplot;
    }
    Manager.getViewManager().addView(plotname, null, pp3, null);
    Manager.getViewManager().setSelectedView(pp3);
    pp3.plotname = plotname;
  }
  /**
   * Returns the main view pane rather than the selected plot tab.
   */
  public PlotPane getCurrentPlot() {
    return Manager.getViewPane();
  }
  //------------------- HIGH LEVEL PLOTTING -------------------
  /* updateTableList -- update list of tables in table plot edit dialog.
  */
  public void updateTableList() {
    // Rebuilds the table dialog's list from the model's linked table list. Each entry gets the
    // stored user label, or an empty label when none is stored.
    if (lpedTable==null) lpedTable =
      new LinePlotEditDialog("Create table plot",false,LinePlotEdit.MODE_PLOT);
    lpedTable.lineplotedit.dlmItems.removeAllElements();
    VectTable vt = Manager.getUdecInfo().tablelist.start;
    Component cp = Manager.getViewManager().getSelectedView();
    PlotPane pp = null; if (cp instanceof PlotPane3) pp = ((PlotPane3)cp).plotpane;

    while (vt != null) {
      String label = findLinePlotLabel(false, vt.id);
      if (label==null) label = "";
      lpedTable.lineplotedit.dlmItems.addElement(
        new LinePlotItem(vt.id, "", label, true, true, false));
      vt = vt.getNext();
    }
  }
  /** update labels in table plot. */
  public void updateTableLabels() {
    // Syncs labels edited in the table dialog: an empty label removes the stored one, and any
    // other label is pushed to the model as two commands and stored locally.
    if (lpedTable==null) return;
    for (int i=0; i<lpedTable.lineplotedit.dlmItems.getSize(); i++) {
      LinePlotItem lpi = (LinePlotItem)lpedTable.lineplotedit.dlmItems.elementAt(i);
      if (lpi.plotlabel.equals("")) removeLinePlotLabel(false, lpi.num);
      else {
        Manager.getBridge().commandPush("label table "+lpi.num);
        Manager.getBridge().commandPush(lpi.plotlabel);
        addLinePlotLabel(false, lpi.num, lpi.plotlabel);
      }
    }
  }
  /** update labels in history plot. */
  public void updateHistoryLabels() {
    // Same sync for history labels, but the model gets a single "history name N label" command
    // with the label in quotes.
    if (lpedHistory==null) return;
    for (int i=0; i<lpedHistory.lineplotedit.dlmItems.getSize(); i++) {
      LinePlotItem lpi = (LinePlotItem)lpedHistory.lineplotedit.dlmItems.elementAt(i);
      if (lpi.plotlabel.equals("")) removeLinePlotLabel(true, lpi.num);
      if (lpi.plotlabel==null || lpi.plotlabel.length()<=0) continue;
      Manager.getBridge().commandPush(
        "history name "+lpi.num+" label \""+lpi.plotlabel+"\"");
      addLinePlotLabel(true, lpi.num, lpi.plotlabel);
    }
  }
  /* updateHistoryList -- update list of history items
     in history plot edit dialog.
  */
  public void updateHistoryList() {
    // Rebuilds both history lists. dlmItems gets plot items with the stored label, or the
    // history's own label as fallback. dlmItems2 gets display text such as "3 [label]".
    if (lpedHistory==null) lpedHistory =
      new LinePlotEditDialog("History plot",true, LinePlotEdit.MODE_PLOT,"histplot.htm");
    lpedHistory.lineplotedit.dlmItems.removeAllElements();
    lpedHistory.lineplotedit.dlmItems2.removeAllElements();
    HistNode hn = Manager.getUdecInfo().histlist;
    while (hn != null) {
      String label = findLinePlotLabel(true, hn.n);
      if (label==null) label = hn.label;
      lpedHistory.lineplotedit.dlmItems.addElement(
        new LinePlotItem(hn.n, "", label, true, false, false));
      lpedHistory.lineplotedit.dlmItems2.addElement(
        ""+hn.n+" ["+hn.label+"]");
      hn = hn.next;
    }
  }
  /* updateContourGrid - update grid size in model
  */
  public void updateContourGrid() {
  	// Pushes a grid command only when the local grid size differs from the pltcom values.
  	if (pltcom.ngridx!=ngridx || pltcom.ngridy!=ngridy)
  		Manager.getBridge().commandPush(1, "block giicset sgrid "+ngridx+","+ngridy);
  }
  //------------------- PLOT COMMANDS -------------------
  /* sendPlotCommand -- sends plot command to specified PlotPane
  */
  public void sendPlotCommand(Component cp,
  														String plotcommand) {
    // A null component means the selected view. A PlotPane3 stores the command and refreshes; the
    // tool holder view sends the command to the main view pane.
    if (cp==null) cp = Manager.getViewManager().getSelectedView();
    if (cp==null) System.err.println("sendPlotCommand - Plotpane is null?");
    if (cp instanceof PlotPane3) {
      ((PlotPane3)cp).plotpane.plotcommand = plotcommand;
      ((PlotPane3)cp).plotpane.refresh(false);
    } else if (cp instanceof ToolHolderPane) {
      Manager.getViewPane().plotcommand = plotcommand;
      Manager.getViewPane().refresh();
    } else
      System.err.println("No plotpane to plot on!? "+cp);
  }

  /* createModelPlot -- create new model plot and send commands.
  */
  public void createModelPlot() {
    // The dialog runs before any pane exists, so cancelling or an empty item list leaves no new
    // tab. The type-0 pane's command is "block altplot" plus the items joined by getPlotString.
    setup();
    fped.setup(null);
    fped.pPlotEdit.iName.tf.setText("");
    fped.pPlotEdit.clearList();
    fped.runDialog();
    if (!fped.resultOkay()) { return; }
    PlotPane3 pp3 = getNewPP3(0);
    pp3.pi = fped.pPlotEdit.copyItems();
    String cmd = getPlotString(pp3);
    if (cmd.equals("")) return;
    newPlot(fped.pPlotEdit.iName.tf.getText(), pp3);
    sendPlotCommand(pp3, "block altplot "+cmd);
  }

  /* createTablePlot -- create new table plot and send commands.
  */
  public void createTablePlot() {
    // The table dialog is reset after its list is rebuilt. Labels are saved even when no table is
    // selected; the plot itself is only created when at least one row is selected.
    updateTableList();
    lpedTable.resetState();
    lpedTable.runDialog();
    if (!lpedTable.resultOkay()) return;
    updateTableLabels();
    if (lpedTable.lineplotedit.lItems.getSelectedIndex()<0) return;
    PlotPane3 pp3 = getNewPP3(1);
    pp3.pi = lpedTable.lineplotedit.copySelectedItems();
    pp3.xrev = lpedTable.lineplotedit.cbXRev2.isSelected();
    pp3.yrev = lpedTable.lineplotedit.cbYRev2.isSelected();
    String cmd = getPlotString(pp3);
    if (cmd.equals("")) return;
    newPlot(lpedTable.lineplotedit.iName.tf.getText(), pp3);
    sendPlotCommand(pp3, "block altplot table"+cmd);
  }
  /**
   * Same flow as createTablePlot for history items, plus the chosen "versus" item. A null item
   * copy means nothing was selected, so no plot is created.
   */
  public void createHistoryPlot() {
    updateHistoryList();
    lpedHistory.resetState();
    lpedHistory.runDialog();
    if (!lpedHistory.resultOkay()) { return;}
    updateHistoryLabels();
    PlotPane3 pp3 = getNewPP3(2);
    pp3.pi = lpedHistory.lineplotedit.copySelectedItems();
    if (pp3.pi==null) return; // nothing selected
    pp3.versus = lpedHistory.lineplotedit.getVersus();
    String cmd = getPlotString(pp3);
    if (cmd.equals("")) return;
    newPlot(lpedHistory.lineplotedit.iName.tf.getText(), pp3);
    sendPlotCommand(pp3, "block altplot history"+cmd);
  }
  /**
   * Shows the quick popup below the toolbar's quick button. "Add current plot" is enabled only
   * when the selected view is a plot pane.
   */
  public void createQuickPlot() {
    Component cp = Manager.getViewManager().getSelectedView();
    if (!(cp instanceof PlotPane3)) {
      miAdd.setEnabled(false); miAdd2.setEnabled(false);
    } else {
      PlotPane3 pp3 = (PlotPane3)cp;
      miAdd.setEnabled(pp3!=null);
    }
	  Ui.showPopup(pmQuick, PlotBar.iQuick, 0, PlotBar.iQuick.getSize().height);
  }
  private PlotCommandDialog pcd = null;
  /**
   * A pane without items only has a raw command, so it opens the name/keywords dialog and
   * refreshes the selected plot on OK. Otherwise the dialog for the pane's type is filled from the
   * pane and read back on OK. Returns false only when a type dialog is cancelled, so the caller
   * only renames the tab on success.
   */
  public boolean editPlot(PlotPane3 pp3) {
    if (pp3.pi==null || pp3.pi.length==0) {
    	// edit general plot command
    	if (pcd == null) pcd = new PlotCommandDialog();
    	if (pcd.runDialog(pp3)) refreshCurrentPlot(true);
    	return true;
    }
    switch (pp3.plotpane.type) {

    case 0:
      setup(); fped.pPlotEdit.iName.tf.setText(pp3.plotname);
      fped.pPlotEdit.addItems(pp3.pi);
      fped.runDialog(); if (!fped.resultOkay()) return false;
      pp3.pi = fped.pPlotEdit.copyItems();
      pp3.plotname = fped.pPlotEdit.iName.tf.getText();
      // Clears the pane's display list and repaints before the new command is sent.
      pp3.plotpane.display.resetList();
      pp3.plotpane.repaintView();
      String plotcommand = getPlotString(pp3);
      if (!plotcommand.equals(""))
        sendPlotCommand(pp3, "block altplot "+plotcommand);
      break;

    case 1:
      updateTableList();
      lpedTable.lineplotedit.iName.tf.setText(pp3.plotname);
      lpedTable.lineplotedit.addItems(pp3.pi);
      lpedTable.lineplotedit.cbXRev2.setSelected(pp3.xrev);
      lpedTable.lineplotedit.cbYRev2.setSelected(pp3.yrev);
      lpedTable.runDialog();
      if (!lpedTable.resultOkay()) return false;
      updateTableLabels();
      pp3.plotname = lpedTable.lineplotedit.iName.tf.getText();
      pp3.pi = lpedTable.lineplotedit.copySelectedItems();
      pp3.xrev = lpedTable.lineplotedit.cbXRev2.isSelected();
      pp3.yrev = lpedTable.lineplotedit.cbYRev2.isSelected();
      plotcommand = getPlotString(pp3);
      if (!plotcommand.equals(""))
        sendPlotCommand(pp3, "block altplot table"+plotcommand);
      break;

    case 2:
      updateHistoryList();
      lpedHistory.lineplotedit.iName.tf.setText(pp3.plotname);
      lpedHistory.lineplotedit.addItems(pp3.pi);
      lpedHistory.lineplotedit.addVersus(pp3.versus);
      lpedHistory.runDialog();
      if (!lpedHistory.resultOkay()) return false;
      updateHistoryLabels();
      pp3.pi = lpedHistory.lineplotedit.copySelectedItems();
      pp3.plotname = lpedHistory.lineplotedit.iName.tf.getText();
      pp3.versus = lpedHistory.lineplotedit.getVersus();
      plotcommand = getPlotString(pp3);
      if (!plotcommand.equals(""))
        sendPlotCommand(pp3, "block altplot history"+plotcommand);
      break;

    }
    return true;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    // Only menu items are handled; all other sources are ignored. Most branches require a selected
    // index of at least 1, so the index-0 view is never renamed, edited, cloned or closed here.
    if (!(e.getSource() instanceof JMenuItem)) return;
	  String command = e.getActionCommand();
	  if (command.equals(sRename)) {
	  	int i = Manager.getViewManager().getSelectedIndex();
	  	if (i<1) return;
	  	String newname = Ui.editStringDialog("Input:","Plot name:",Manager.getViewManager().getTitleAt(i),20,null);
	  	if (newname==null) return;
	  	Manager.getViewManager().setTitleAt(i,newname);
      ((PlotPane3)Manager.getViewManager().getViewAt(i)).plotname = newname;
	  } else if (command.equals(sClip)) {
      clipboardPlot();
	  } else if (command.equals(sRefresh)) {
	  	refreshCurrentPlot(true);
	  } else if (command.equals(sEdit)) {
	  	int i = Manager.getViewManager().getSelectedIndex();
	  	if (i<1) return;
      PlotPane3 pp3 = (PlotPane3)Manager.getViewManager().getSelectedView();
	  	if (editPlot(pp3))
        Manager.getViewManager().setTitleAt(i, pp3.plotname);
	  } else if (command.equals(sEditlab)) {
	  	int i = Manager.getViewManager().getSelectedIndex();
	  	if (i<1) return;
      PlotPane3 pp3 = (PlotPane3)Manager.getViewManager().getSelectedView();
      // For line plots the editor's overlay field is set to the pane's own overlay object. The
      // label dialog writes into that object, and it is then assigned back to the pane together
      // with the name, items, alias and versus read from the editor.
      switch (pp3.plotpane.type) {
        case 0:
          lid.setup(pp3.plotpane.ovrlabs);
          lid.runDialog();
          if (lid.resultOkay()) {
            lid.read(pp3.plotpane.ovrlabs);
            sendlabelcommand(pp3);
            sendPlotCommand(pp3, pp3.plotpane.plotcommand);
          }
	        break;
	      case 1:
		  		updateTableList();
		  		lpedTable.lineplotedit.iName.tf.setText(Manager.getViewManager().getTitleAt(i));
          lpedTable.lineplotedit.iAlias.tf.setText(pp3.plotalias);
		  		lpedTable.lineplotedit.addItems(pp3.pi);
          lpedTable.lineplotedit.ovrlabs = pp3.plotpane.ovrlabs;
          lid.setup(lpedTable.lineplotedit.ovrlabs);
          lid.runDialog();
          if (lid.resultOkay()) {
            lid.read(lpedTable.lineplotedit.ovrlabs);
            pp3.plotpane.ovrlabs = lpedTable.lineplotedit.ovrlabs;
	  	  		pp3.plotname = lpedTable.lineplotedit.iName.tf.getText();
            pp3.pi = lpedTable.lineplotedit.copySelectedItems();
            Manager.getViewManager().setTitleAt(i, pp3.plotname);
            pp3.plotalias = lpedTable.lineplotedit.iAlias.tf.getText();
            String plotcommand = getPlotString(pp3);
            if (!plotcommand.equals("")) {
              sendlabelcommand(pp3);
              sendPlotCommand(pp3, "block altplot table"+plotcommand);
            }
          }
		  		break;
        case 2: {
		  		updateHistoryList();
		  		lpedHistory.lineplotedit.iName.tf.setText(Manager.getViewManager().getTitleAt(i));
          lpedHistory.lineplotedit.iAlias.tf.setText(pp3.plotalias);
		  		lpedHistory.lineplotedit.addItems(pp3.pi);
		  		lpedHistory.lineplotedit.addVersus(pp3.versus);
          lpedHistory.lineplotedit.ovrlabs = pp3.plotpane.ovrlabs;
          lid.setup(lpedHistory.lineplotedit.ovrlabs);
          lid.runDialog();
          if (lid.resultOkay()) {
            lid.read(lpedHistory.lineplotedit.ovrlabs);
            pp3.plotpane.ovrlabs = lpedHistory.lineplotedit.ovrlabs;
	  	  		pp3.plotname = lpedHistory.lineplotedit.iName.tf.getText();
            pp3.pi = lpedHistory.lineplotedit.copySelectedItems();
		  			pp3.versus = lpedHistory.lineplotedit.getVersus();
            Manager.getViewManager().setTitleAt(i, pp3.plotname);
            pp3.plotalias = lpedHistory.lineplotedit.iAlias.tf.getText();
            String plotcommand = getPlotString(pp3);
            if (!plotcommand.equals("")) {
              sendlabelcommand(pp3);
              sendPlotCommand(pp3, "block altplot history"+plotcommand);
            }
          }
		  		break; }
        }
	  } else if (command.equals(sClone)) {
	  	int i = Manager.getViewManager().getSelectedIndex();
	  	if (i<1) return;
	  	String newname = Ui.editStringDialog("Input:","Enter name for copy plot:",Manager.getViewManager().getTitleAt(i),20,null);
	  	if (newname==null) return;
	  	Component cp = Manager.getViewManager().getSelectedView();
	  	if (!(cp instanceof PlotPane3)) return;
	  	PlotPane3 pp3 = (PlotPane3)cp;
	  	// The copy constructor does not go through getNewPP3, so the popup menu is attached here.
	  	// The clone is then drawn with the source pane's command.
	  	PlotPane3 pp3clone = new PlotPane3(pp3);
      addPopMenu(pp3clone, this);
	  	newPlot(newname, pp3clone);
		  sendPlotCommand(pp3clone, pp3.plotpane.plotcommand);
	  } else if (command.equals(sClose)) {
	  	closePlot();
	  } else if (command.equals(sEditQuick)) {
	  	if (qld==null) qld = new QuickListDialog();
	  	qld.runDialog(null);
	  } else if (command.equals(sAdd)) {
	  	int i = Manager.getViewManager().getSelectedIndex();
	  	if (i>=1) {
			  String newname = Ui.editStringDialog("Add current plot to quick list:","Enter description:",Manager.getViewManager().getTitleAt(i),20,null);
			  if (newname==null) return;
			  Component cp = Manager.getViewManager().getSelectedView();
			  if (!(cp instanceof PlotPane3)) return;
			  addNewQuickPlot((PlotPane3)cp, newname, true);
        Ui.messageDialog("Reminder:",sQuickRemind);
	  	} else {
        Ui.messageDialog("Alert","Please select a plot tab which you want to add to the quick list.");
			}
	  }
  }
  /**
   * Removes the selected tab unless it is the index-0 view.
   */
  public void closePlot() {
    int i = Manager.getViewManager().getSelectedIndex();
    if (i>=1) Manager.getViewManager().removeViewAt(i);
	}

  /**
   * Sets the model's plot output to the clipboard in color before the shared print path runs.
   */
  public void clipboardPlot() {
  	Manager.getBridgeInfo().commandPush("block giicset plot clipboard color");
  	printPlot0(true);
	}

	public void printPlot() {
    PlotPrintInfo.getInstance().executePrintSetup(false);
  	printPlot0(false);
	}

	/**
	 * A view that is not a plot pane is printed by the main view pane's simulated printed plot. A
	 * plot pane first goes through the range dialog, and cancelling stops here. The title is sent
	 * as "model title" followed by the text, which is "." when empty and cut to 75 characters.
	 */
	public void printPlot0(boolean clipboard) {
    PlotPane3 pp3;
    Component cp = Manager.getViewManager().getSelectedView();
    if (!(cp instanceof PlotPane3))
      Manager.getViewPane().makeSimulatedPrintedPlot();
    else {
      pp3 = (PlotPane3)cp;
      if (editPlotInfo(pp3, clipboard)<0) return;
      String title = pp3.plottitle; if (title==null||title.equals("")) title=".";
      if (title.length()>75) title=title.substring(0,75);
      Manager.getBridgeInfo().commandPush("model title");
      Manager.getBridgeInfo().commandPush(title);
      // Line plots rebuild their command from the dialog's window choice: full range, the current
      // viewport, or explicit xwindow/ywindow limits from the range dialog. Panes without items
      // reuse their stored command.
      if (pp3.plotpane.type>0) {
  		  String plotcommand = "";
		    if (pp3.pi==null || pp3.pi.length==0) plotcommand = pp3.plotpane.plotcommand;
        else {
          if (pp3.plotpane.type==1) {
			  		updateTableList();
				  	lpedTable.lineplotedit.addItems(pp3.pi);
            if (winrangedialog.isFull())
		        plotcommand = "block altplot table "+lpedTable.getPlotString((String)null);
            else if (winrangedialog.isView())
		        plotcommand = "block altplot table "+lpedTable.getPlotString(pp3.plotpane.display.getViewport());
            else
		        plotcommand = "block altplot table "+lpedTable.getPlotString(
	            " xwindow "+winrangedialog.getXMin()+","+winrangedialog.getXMax()+
	            " ywindow "+winrangedialog.getYMin()+","+winrangedialog.getYMax());
          } else if (pp3.plotpane.type==2) {
            updateHistoryList();
            lpedHistory.lineplotedit.addItems(pp3.pi);
            lpedHistory.lineplotedit.addVersus(pp3.versus);
            if (winrangedialog.isFull())
              plotcommand = "block altplot history "+lpedHistory.getPlotString((String)null);
            else if (winrangedialog.isView())
              plotcommand = "block altplot history "+lpedHistory.getPlotString(pp3.plotpane.display.getViewport());
            else
              plotcommand = "block altplot history "+lpedHistory.getPlotString(
                " xwindow "+winrangedialog.getXMin()+","+winrangedialog.getXMax()+
                " ywindow "+winrangedialog.getYMin()+","+winrangedialog.getYMax());
          } else
            plotcommand = pp3.plotpane.plotcommand.substring(8);
        }
        Manager.getBridgeInfo().commandPush(plotcommand);
      } else if (pp3.plotpane.plotcommand!=null) {
				Manager.getBridgeInfo().commandPush(winrangedialog.getPlotWindow());
				Manager.getBridgeInfo().commandPush("block giicset square on");
				Manager.getBridgeInfo().commandPush(pp3.plotpane.plotcommand);
				Manager.getBridgeInfo().commandPush("block window");
      }
    }
	}

	/**
	 * addtolist is false when the entry already exists in quicklist. The same QuickAction is added
	 * to both quick menus.
	 */
	public void addNewQuickPlot(QuickAction qa, boolean addtolist) {
    if (addtolist) quicklist.add(qa);
    pmQuick.add(qa); mQuick.add(qa);
  }

	public void addNewQuickPlot(PlotPane3 pp3, String name, boolean addtolist) {
		addNewQuickPlot(new QuickAction(name,pp3), addtolist);
	}

  /**
   * An empty overlay string means there is nothing to send. Otherwise the labels are pushed, the
   * bridge is flushed and model data is requested.
   */
  public void sendlabelcommand(PlotPane3 pp3) {
    if (pp3 != null) {
      if (pp3.plotpane.ovrlabs.toString().equals("")) return;
      Manager.getBridgeInfo().commandPush(pp3.plotpane.ovrlabs.toString());
      Manager.getBridgeInfo().sendFlush();
      Manager.getBridgeInfo().requestModelData();
    }
  }

  /**
   * Builds the keyword part of a plot command. Type 0 joins its items, each preceded by a space;
   * for example, items a and b give " a b". Types 1 and 2 load the items (and versus) into their
   * dialog and let it format the string. Other types return the stored command without its first 8
   * characters.
   */
  public String getPlotString(PlotPane3 pp3) {
    if (pp3.plotpane.type == 0) {
      StringBuffer sb = new StringBuffer();
      sb.append("");
      if (pp3.pi != null)
      	for (int i=0; i<pp3.pi.length; i++)
        	sb.append(" "+pp3.pi[i].toString());
      return sb.toString();
    } else if (pp3.plotpane.type == 1) {
      updateTableList();
      lpedTable.lineplotedit.addItems(pp3.pi);
      return lpedTable.getPlotString((String)null);
    } else if (pp3.plotpane.type == 2) {
      updateHistoryList();
      lpedHistory.lineplotedit.addItems(pp3.pi);
      lpedHistory.lineplotedit.addVersus(pp3.versus);
      return lpedHistory.getPlotString((String)null);
    } else
      return pp3.plotpane.plotcommand.substring(8);
  }
	/**
	 * Replaces every non-overlapping match from left to right. Example: "x pen 1 pen 2" with " pen
	 * " -> " hold " gives "x hold 1 hold 2". A null string returns null, an empty pattern returns
	 * the input unchanged, and a null replacement deletes the matches.
	 */
	public String replaceSubstring(String str, String substr1, String substr2) {
    int i=0;
  	if(str==null) return null;
  	if (substr1==null || substr1.length()==0) return str;
  	if(substr2==null) substr2="";
  	StringBuffer sb = new StringBuffer(str.length());
  	int iStrt=0;
  	// When no further match is found the tail is appended and i stays negative, which ends the
  	// loop; the iStrt update after that is not used again.
  	while(i>=0){
    	i=str.indexOf(substr1,iStrt);
    	if(i>=0){
      	sb.append(str.substring(iStrt, i));
      	sb.append(substr2);
      }
    	else sb.append(str.substring(iStrt));
    iStrt=i+substr1.length();
  	}
  	return sb.toString();
	}
	//------------------- EXPORT MODEL LAYOUT -------------------
  /* exportStatePlots -- export plot commands of all plot views.
  */
  public void exportStatePlots(BufferedWriter bw) throws IOException {
    // The header comment is written only when a plot view exists beyond index 0.
    if (Manager.getViewManager().getViewCount()==0) return;
    if (Manager.getViewManager().getViewCount()>1)
    	bw.write(";*** plots ***"+"\r\n");
    for (int i=1; i<Manager.getViewManager().getViewCount(); i++) {
      PlotPane3 pp3 = (PlotPane3)Manager.getViewManager().getViewAt(i);
      exportPP3(pp3, bw);
    }
  }
  /**
   * Writes a ";plot name:" comment, then the command wrapped at 75 columns with "&" as the
   * continuation mark, with " pen " turned into " hold ".
   */
  public void exportPP3(PlotPane3 pp3, BufferedWriter bw)
  throws IOException {
    bw.write(";plot name: "+pp3.plotname+"\r\n");
    String plotcommand = pp3.plotpane.plotcommand;
    if (pp3.plotpane.type!=-1)
      Convert.writeWrappedLine(bw, replaceSubstring(plotcommand," pen "," hold "),75, "&");
    else {
    	// Type -1 commands may hold a prefix and a "|plot" part; these are written as two wrapped
    	// lines. Example: "abc |plot x" gives "abc" (the character before "|" is dropped) and
    	// "plot x".
    	int i = plotcommand.indexOf("|plot");
    	int n = plotcommand.length();
    	if (i>0) {
    		String glue = plotcommand.substring(0,i-1),
    					 cmnds = plotcommand.substring(i+1,n);
				Convert.writeWrappedLine(bw, glue,75, "&");
        Convert.writeWrappedLine(bw, replaceSubstring(cmnds," pen "," hold "),75, "&");
    	} else
        Convert.writeWrappedLine(bw, replaceSubstring(plotcommand," pen "," hold "),75, "&");
    }
  }
  //------------------- CLASSES -------------------

  private class PlotCommandDialog extends SwitchDialog {
  	/**
  	 * Dialog for panes without plot items: it edits the name and the raw command keywords.
  	 */
  	InputBox ibName, ibCommand;
  	/**
  	 * Records whether the command had the altplot prefix when setup ran, so read restores the same
  	 * form.
  	 */
  	boolean plotpen;
  	public PlotCommandDialog() {
	    super("Plot information");
	    JPanel pane = (JPanel)this.getContentPane();
      pane.setLayout(new GridLayout(2,1));
			pane.add(ibName = new InputBox("Name",0,0,60,true));
			pane.add(ibCommand = new InputBox("Keywords",0,0,60,true));
      this.pack(); this.setResizable(false);
      finishMakingDialog(); // call after pack()
  	}
    @Override
    public void setup(Object obj) {
    	PlotPane3 pp3 = (PlotPane3)obj;
    	String cmnd = pp3.plotpane.plotcommand;
    	// When the stored command starts with "block altplot", only the keywords after that prefix
    	// and its space are shown for editing.
    	plotpen = cmnd.startsWith("block altplot");
    	if (plotpen)
    		cmnd = pp3.plotpane.plotcommand.substring(14).trim();
			ibName.tf.setText(pp3.plotname);
			ibCommand.tf.setText(cmnd);
    }
    @Override
    public void read(Object obj) {
    	PlotPane3 pp3 = (PlotPane3)obj;
			pp3.plotname = ibName.tf.getText();
			String s = ibCommand.tf.getText().trim();
			// If the command had the altplot prefix, the edited keywords are stored after that prefix,
			// followed by " ;$". Otherwise the text is stored exactly as typed.
			if (plotpen) {
				pp3.plotpane.plotcommand = "block altplot "+s+" ;$";
			} else
				pp3.plotpane.plotcommand = s;
  	}
  }

}
