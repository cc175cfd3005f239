/*
 * Shows a project's model states as a Swing tree in which leaves are states holding command
 * records and non-leaf nodes are branches. A state's predecessor is the leaf before it, or, for
 * the first leaf of a branch, the nearest leaf before that branch in its parent (getLast);
 * building, saving and exporting all follow this order. Toolbar buttons, popup menus and tree
 * clicks are dispatched through actionPerformed and mouseClicked, and they drive the model by
 * pushing command strings to BaseManager's bridge. Public entry points such as verifyCommand,
 * notifyCommandError, addSave and addRestore update the editor and the tree from command text and
 * save names passed in. The fields currentNode, currentOpen, bAutoMode, bSimulateMode and
 * restore_fail together choose the card shown under the tree and decide which operations are
 * refused. The tree is also written to and read from a level-numbered text format, exported to and
 * imported from command files, and written out as an HTML report.
 */
package gui.kernel;

import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTree2;
import gui.kernel.swing.RolloverButton;
import gui.kernel.swing.TextEditorPane;
import gui.main.Manager;
import gui.main.tools.plot.MakePlot;
import gui.util.Convert;
import gui.util.Debug;
import gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The panel is its own listener: buttons and menu items reach actionPerformed, key presses in the
 * record editor reach keyPressed, and tree mouse events reach mouseClicked and mouseMoved.
 */
public class ProjectRecordTree extends JPanel implements
	  ActionListener,
	  KeyListener,
	  MouseListener, MouseMotionListener,
	  ProjectRecordFace {

  /**
   * Marker commands pushed to the bridge: the auto pair brackets state rebuilds, and the simulate
   * pair brackets batch appends and record imports.
   */
  public static final String sAutoOff = "!auto=off";
  public static final String sAutoOn = "!auto=on";
	public static final String sSimulateOff = "!simulate=off";
	public static final String sSimulateOn = "!simulate=on";

  /**
   * Label of newnode, the fixed starting leaf; resetState also puts it in the editor's border
   * title.
   */
  public static final String NEWSTATE = "new";

  /**
   * Name of the unnamed temporary state opened by Follow, by imports and by new states;
   * findName(sTemp) locates it, saving and export skip it, and deleteTempState removes it.
   */
  public static final String sTemp = "              ";
  public static final String sNoName = "<No-Name>";
  /**
   * Card names for cloRecord: closed shows Edit/Rebuild/Follow, open shows Save/Rebuild/Cancel,
   * open2 shows OK/Cancel after a declined rebuild, and build shows the Stop button.
   */
  public static final String sClosedState = "closed";
  public static final String sOpenState = "open";
  public static final String sBuildState = "build";
  public static final String sOpenState2 = "open2";

  /**
   * sRecordOutBuild and sRecordBuild have the same text; actionPerformed tells the buttons apart
   * by source object, not by label.
   */
  public static final String sRecordFollow = "Follow";
  public static final String sRecordOutBuild = "Rebuild";
  public static final String sRecordEdit = "Edit";
  public static final String sRecordSave = "Save";
  public static final String sRecordBuild = "Rebuild";
  public static final String sRecordCancel = "Cancel";
  public static final String sRecordOK = " OK ";
  public static final String sRecordCancel2 = "Cancel";

  /**
   * Labels of the project popup opened by the bPopup toolbar button.
   */
  public static final String sExpandAll = "Expand all branches";
  public static final String sCollapseAll = "Collapse all branches";
  public static final String sDeleteAll = "Delete all save files";
  public static final String sBuildUnsaved = "Rebuild unsaved states";
  public static final String sImportRecord = "Import record from file...";
  public static final String sBatchRecord = "Batch append record...";
  public static final String sExportRecord = "Export record to file...";
  public static final String sCreateReport = "Create report...";
  public static final String sRenameProject = "Rename project title";
  public static final String sPopup = "Project Options";

  /**
   * Labels of the state popup shown when a leaf is right-clicked.
   */
  public static final String sInspect = "Inspect state";
  public static final String sRestore = "Restore state";
  public static final String sBuild = "Build state";
  public static final String sRenameState = "Rename state (and file)";
  public static final String sClone = "Clone state (and following states)";
  public static final String sDelete = "Delete state (and file)";


  /**
   * Labels of the branch popup shown when a non-leaf node other than the root is right-clicked.
   */
  public static final String sRenameBranch = "Rename branch";
	public static final String sMoveBranchSort = "Sort branches in a list";
  public static final String sMoveBranchUp = "Move branch up";
  public static final String sMoveBranchDown = "Move branch down";
  public static final String sCloneBranch = "Clone branch (and substates)";
  public static final String sDeleteBranch = "Delete branch (and substates/files)";

  public static final String sLast = "Last";
  public static final String sNext = "Next";
  public static final String sStop = "Stop";

  /**
   * State shown in the editor; many methods call getName on it without a null check, so it is
   * expected to be set once resetState has run.
   */
  protected PTNode currentNode = null;
  /**
   * True while the current record is being edited; it is changed through setCurrentOpen, except
   * that resetState sets it to true first so that its following setCurrentOpen(false) is not
   * skipped by that method's no-change check.
   */
  protected boolean currentOpen = false;
  /**
   * Set by structural edits such as add, delete, clone and branch creation; isRecordSaved reports
   * false while it is set, and it is cleared by resetState, restoreStateTree and a successful
   * notifyProjectSave.
   */
  protected boolean bProjectChanged = false;
  public CardLayout cloRecord = null;

  /**
   * When true, makeCurrentState neither refuses a switch away from an edited record nor resets the
   * model for newnode, addSave rechecks files instead of marking the state saved, and undo is
   * disabled.
   */
  public boolean bSimulateMode = false;
  /**
   * True while a rebuild runs: set by rebuildCurrentState, cleared by stopAutoMode,
   * notifyCommandError and resetState; while it is set, addState, deleteState and addRestore do
   * nothing and the Stop card is shown.
   */
  public boolean bAutoMode = false;
  protected PTNode rootNode;
  protected DefaultTreeModel dtm;
  protected JTree2 tree;
  protected JScrollPane spTree;
  /**
   * Fixed first leaf of the root; it is created once, re-added by every resetState, and is never
   * opened, renamed, cloned or deleted.
   */
  protected PTNode newnode;
  /**
   * Baseline copy of the record as last loaded or appended by code; the Save button compares the
   * editor text with it to detect manual typing.
   */
  protected StringBuffer sbLastRecord;

  protected TextEditorPane tepRecord;
  protected JPanel2 pRecord, pState, pState2, pBuild, pCmds;

  protected JSplitPane sp;
  protected JPanel2 p;
  protected TitledBorder tbState;
  protected JPanel2 pEdit;
  protected JPanel2 pStop;

  protected JToolBar2 tbTop;
  protected JPopupMenu pmProject, pmTitle, pmState, pmBranch;
  protected JMenuItem miInspect;

  protected JMenuItem miClone;
  protected JMenuItem miRestore, miRebuild,
	  miRenameProject;
  protected JMenuItem miExpandAll,
	  miCollapseAll,
	  miDeleteAll,
	  miBuildUnsaved,
	  miImportRecord,
	  miExportRecord,
	  miBatchRecord,
	  miCreateReport;
  protected JMenuItem miRenameState, miDelete,
	  miRenameBranch,
	  miMoveBranchSort,
	  miMoveBranchUp,
	  miMoveBranchDown,
	  miCloneBranch,
	  miDeleteBranch;

  protected JButton2 bRecordOutBuild,
	  bRecordEdit,
	  bRecordSave,
	  bRecordFollow,
	  bRecordBuild,
	  bRecordCancel,
	  bRecordOK,
	  bRecordCancel2;

  protected JButton2
	  bPopup,
	  bRestore,
	  bDelete,
	  bLast,
	  bNext;
  protected JButton2 bStop;

  /**
   * Builds the four button cards, the record editor, the toolbar, the tree and the popups,
   * registers itself as listener, and ends with resetState, which installs the real root and
   * newnode.
   */
  public ProjectRecordTree() {
	setMinimumSize(new Dimension(0, 0));
	Debug.messageConstructor("", this);

	pEdit = new JPanel2(new FlowLayout());
	pEdit.add(bRecordEdit = new JButton2(sRecordEdit, this, "Edit this save state", ' '));
	bRecordEdit.setMargin(1);
	pEdit.add(bRecordOutBuild = new JButton2(sRecordOutBuild, this, "Re-execute commands in this state", ' '));
	bRecordOutBuild.setMargin(1);
	pEdit.add(bRecordFollow = new JButton2(sRecordFollow, this, "Open a new state following current one", ' '));
	bRecordFollow.setMargin(1);

	JPanel2 ps = new JPanel2(new FlowLayout());
	ps.add(bRecordSave = new JButton2(sRecordSave, this, "Save this state", ' '));
	bRecordSave.setMargin(1);
	ps.add(bRecordBuild = new JButton2(sRecordBuild, this, "Re-execute commands in this state", ' '));
	bRecordBuild.setMargin(1);
	ps.add(bRecordCancel = new JButton2(sRecordCancel, this, "Cancel changes", ' '));
	bRecordCancel.setMargin(1);

	JPanel2 ps2 = new JPanel2(new FlowLayout());
	ps2.add(bRecordOK = new JButton2(sRecordOK, this, "Keep changes (no savefile)", ' '));
	bRecordOK.setMargin(1);
	ps2.add(bRecordCancel2 = new JButton2(sRecordCancel2, this, "Cancel changes", ' '));
	bRecordCancel2.setMargin(1);

	pCmds = new JPanel2(new BorderLayout());
	pCmds.setBorder(tbState = BorderFactory.createTitledBorder("Changes"));
	pCmds.add(tepRecord = new TextEditorPane(), "Center");
	// Key presses in the editor reach keyPressed, which shows the manual-edit warning.
	tepRecord.ta.addKeyListener(this);

	pState = new JPanel2(new BorderLayout());
	pState.add(ps, "South");
	pState2 = new JPanel2(new BorderLayout());
	pState2.add(ps2, "South");
	pBuild = new JPanel2(new BorderLayout());
	pBuild.add(bStop = new JButton2(sStop, this, "Stop execution", ' '), "Center");
	bStop.setMargin(1);
	// The Stop button is large and red because the build card shows it alone.
	bStop.setBackground(Color.red);
	bStop.setFont(new java.awt.Font("sanserif", java.awt.Font.BOLD, 14));
	pRecord = new JPanel2(cloRecord = new CardLayout());
	pRecord.add(sClosedState, pEdit);
	pRecord.add(sOpenState, pState);
	pRecord.add(sOpenState2, pState2);
	pRecord.add(sBuildState, pBuild);

	tbTop = new JToolBar2();
	tbTop.setRollover(true);
	tbTop.add(bPopup = new RolloverButton(sPopup, IconsView.iiPopup, this, "Project options"));
	tbTop.add(bRestore = new RolloverButton(sRestore, Icons.iiRestore, this, "restore state at cursor"));
	tbTop.add(bDelete = new RolloverButton(sDelete, Icons.iiClear, this, "delete selected state(s)"));
	tbTop.add(bLast = new RolloverButton(sLast, Icons.iiUp, this, "restore last state"));
	tbTop.add(bNext = new RolloverButton(sNext, Icons.iiDown, this, "restore next state"));
	p = new JPanel2(new BorderLayout());
	p.add(tbTop, "North");

	JPanel2 ptree = new JPanel2(new BorderLayout());
	ptree.add(p, "North");
	// The model and root made here are only initial values; resetState at the end of the
	// constructor replaces the root and adds newnode to it.
	ptree.add(spTree = new JScrollPane(tree = new JTree2(dtm = new DefaultTreeModel(rootNode = new PTNode("root content", "Project", null, true)))), "Center");
	sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
	sp.setOneTouchExpandable(true);
	sp.setOpaque(true);

	sp.setTopComponent(ptree);
	sp.setBottomComponent(pCmds);
	// The divider position comes from the main frame; a value of zero or less falls back to 250
	// pixels, the same value paint restores when the divider sits at 0.
	int ipos = BaseManager.getMainFrame().iDefaultTreeSplit;
	if (ipos <= 0) {
	  ipos = 250;
	}
	sp.setDividerLocation(ipos);

	setLayout(new BorderLayout());
	add(sp, "Center");
	add(pRecord, "South");

	// PTRend picks each leaf's icon from whether it is current, open, saved or out of date.
	tree.setCellRenderer(new PTRend(this));

	pmProject = new JPopupMenu();
	// Heavyweight popups are used for each menu so they can show above heavyweight components.
	pmProject.setLightWeightPopupEnabled(false);
	pmProject.add(miExpandAll = new JMenuItem(sExpandAll, IconsView.iiMagnify.roll.getIcon()));
	miExpandAll.addActionListener(this);
	pmProject.add(miCollapseAll = new JMenuItem(sCollapseAll, IconsView.iiDemagnify.roll.getIcon()));
	miCollapseAll.addActionListener(this);
	pmProject.addSeparator();
	pmProject.add(miDeleteAll = new JMenuItem(sDeleteAll, Icons.iiClear.roll.getIcon()));
	miDeleteAll.addActionListener(this);
	pmProject.add(miBuildUnsaved = new JMenuItem(sBuildUnsaved, IconsView.iiRefreshView.roll.getIcon()));
	miBuildUnsaved.addActionListener(this);
	pmProject.addSeparator();
	pmProject.add(miImportRecord = new JMenuItem(sImportRecord, Icons.iiOpen.roll.getIcon()));
	miImportRecord.addActionListener(this);
	pmProject.add(miExportRecord = new JMenuItem(sExportRecord, Icons.iiSave.roll.getIcon()));
	miExportRecord.addActionListener(this);
	pmProject.add(miBatchRecord = new JMenuItem(sBatchRecord, IconsView.iiPopup.roll.getIcon()));
	miBatchRecord.addActionListener(this);
	pmProject.add(miCreateReport = new JMenuItem(sCreateReport, Icons.iiSave.roll.getIcon()));
	miCreateReport.addActionListener(this);

	pmTitle = new JPopupMenu();
	pmTitle.setLightWeightPopupEnabled(false);
	pmTitle.add(miRenameProject = new JMenuItem(sRenameProject, Icons.iiRename.roll.getIcon()));
	miRenameProject.addActionListener(this);

	pmState = new JPopupMenu();
	pmState.setLightWeightPopupEnabled(false);
	pmState.add(miInspect = new JMenuItem(sInspect, null));
	miInspect.addActionListener(this);
	pmState.add(miRestore = new JMenuItem(sRestore, Icons.iiRestore.roll.getIcon()));
	miRestore.addActionListener(this);
	pmState.add(miRebuild = new JMenuItem(sBuild, gui.main.Icons.iiSolve.roll.getIcon()));
	miRebuild.addActionListener(this);
	pmState.add(miRenameState = new JMenuItem(sRenameState, Icons.iiRename.roll.getIcon()));
	miRenameState.addActionListener(this);
	pmState.addSeparator();
	pmState.add(miClone = new JMenuItem(sClone, Icons.iiClone.roll.getIcon()));
	miClone.addActionListener(this);
	pmState.addSeparator();
	pmState.add(miDelete = new JMenuItem(sDelete, Icons.iiClear.roll.getIcon()));
	miDelete.addActionListener(this);

	pmBranch = new JPopupMenu();
	pmBranch.setLightWeightPopupEnabled(false);
	pmBranch.add(miRenameBranch = new JMenuItem(sRenameBranch, Icons.iiRename.roll.getIcon()));
	miRenameBranch.addActionListener(this);
	pmBranch.addSeparator();
	pmBranch.add(miMoveBranchUp = new JMenuItem(sMoveBranchUp, Icons.iiUp.roll.getIcon()));
	miMoveBranchUp.addActionListener(this);
	pmBranch.add(miMoveBranchDown = new JMenuItem(sMoveBranchDown, Icons.iiDown.roll.getIcon()));
	miMoveBranchDown.addActionListener(this);
	pmBranch.add(miMoveBranchSort = new JMenuItem(sMoveBranchSort, Icons.iiListBranch.roll.getIcon()));
	miMoveBranchSort.addActionListener(this);
	pmBranch.addSeparator();
	pmBranch.add(miCloneBranch = new JMenuItem(sCloneBranch, Icons.iiClone.roll.getIcon()));
	miCloneBranch.addActionListener(this);
	pmBranch.add(miDeleteBranch = new JMenuItem(sDeleteBranch, Icons.iiClear.roll.getIcon()));
	miDeleteBranch.addActionListener(this);

	tree.addMouseListener(this);
	tree.addMouseMotionListener(this);
	resetState();
  }

  /**
   * Fills a menu with one item per state, with submenus for branches, starting at the root; al,
   * when given, is attached to each state item.
   */
  public void buildRestoreMenu(JMenu m, ActionListener al) {
	buildRestoreMenu(m, rootNode, al);
  }

  /**
   * Depth-first walk that skips newnode and the temporary state; leaf item text is the state name,
   * so a listener can find the state by name.
   */
  void buildRestoreMenu(JMenu m, PTNode node, ActionListener al) {
	for (int i = 0; i < node.getChildCount(); i++) {
	  PTNode n = (PTNode) node.getChildAt(i);
	  if (n == newnode) {
		continue;
	  }
	  if (n.isLeaf()) {
		if (n.getName().equals(sTemp)) {
		  continue;
		}
		JMenuItem mi = new JMenuItem(n.getName());
		m.add(mi);
		if (al != null) {
		  mi.addActionListener(al);
		}
	  }
	  else {
		String s = n.getContent();
		// The prefix is added unless the title contains both "Branch" and "branch"; for example a
		// branch titled "branch A" is shown as "Branch: branch A".
		if (s.indexOf("Branch") < 0 || s.indexOf("branch") < 0) {
		  s = "Branch: " + s;
		}
		JMenu mb = new JMenu(s);
		m.add(mb);
		buildRestoreMenu(mb, n, al);
	  }
	}
  }

  /**
   * True when newnode's parent, the root, has newnode as its only child; a root holding any other
   * state or branch is not empty.
   */
  public boolean isRecordEmpty() {
	return newnode.getParent().getChildCount() == 1;
  }

  public boolean isCurrentStateNew() {
	return getCurrentState() == newnode;
  }

// this is the first state AFTER new-state
  public boolean isCurrentStateFirst() {
	// newnode itself counts as first; any other state must be a direct child of the root whose
	// predecessor by getLast is newnode.
	PTNode n = getCurrentState();
	if (n == newnode) {
	  return true;
	}
	if (n.getParent() != rootNode) { // not in root
	  return false;
	}
	return getLast(getCurrentState()) == newnode;
  }

  /**
   * Replaces the whole tree with a fresh root holding only newnode, makes newnode current and
   * closed, and clears the auto, simulate, define and changed flags.
   */
  public void resetState() {
	Ui.warnIfNotEventThread();
	// Editing of the record is blocked when BaseManager reports no key.
	setSecurity(!BaseManager.isHaveKey());
	rootNode = new PTNode("Project", null, null, true);
	if (dtm == null) {
	  dtm = new DefaultTreeModel(rootNode);
	}
	else {
	  dtm.setRoot(rootNode);
	}
	// newnode is created once and reused, so identity comparisons with it stay valid across
	// resets.
	if (newnode == null) {
	  newnode = new PTNode(null, NEWSTATE, null, false);
	}
	rootNode.add(newnode);
	tree.expandRow(0);
	makeNewStateCurrent();
	tbState.setTitle(NEWSTATE);
	currentOpen = true;
	setCurrentOpen(false);

	TreePath tp = new TreePath(newnode.getPath());
	if (tp != null) {
	  tree.setSelectionPath(tp);
	  tree.scrollPathToVisible(tp);
	}
	bAutoMode = bSimulateMode = false;
	defineFlag = false;
	bProjectChanged = false;
  }

  public void makeNewStateCurrent() {
	makeCurrentState(newnode, false);
  }

  public boolean isAutoMode() {
	return bAutoMode;
  }

  /**
   * Interrupts the bridge and drops its queued commands, then returns the tree to a settled state
   * and leaves build mode.
   */
  public void stopAutoMode(boolean warn) {
	BaseManager.getBridge().sendInterrupt();
	BaseManager.getBridge().clearCommands();

	// With sStateName set and a named current node, the open record is closed and the state called
	// sStateName, if findName finds it, becomes current; otherwise the current node's stored
	// record is put back into the editor.
	if (sStateName != null && currentNode.getName().length() > 0) {
	  setCurrentOpen(false); // will save/cancel copy as needed
	  PTNode state = rootNode.findName(sStateName, null);
	  if (state != null) {
		makeCurrentState(state, false);
	  }
	  if (warn) {
		Ui.messageDialog("Warning", "Rebuilding was halted by [Stop] button.\n" +
										"State: [" +
										(sStateName == null ? "<unnamed>" : sStateName) +
										"] not completed. Partial state results are lost.");
	  }
	}
	else {
	  if (warn) {
		Ui.messageDialog("Warning", "Rebuilding was halted by [Stop] button.\n" +
										"Record restored.");
	  }
	  setOpenRecord(getCurrentState().getRecord());
	}
	bAutoMode = false;
	// Open define blocks are closed on the bridge, saved flags are refreshed, and the card is
	// switched back from the build card.
	clearDefineFlags();
	checkSaveFiles();
	updateRecordViewState();
  }

  /**
   * For each open block flag, pushes its closing command to the bridge, the command block before
   * the plain define block, and clears that flag.
   */
  public void clearDefineFlags() {
	if (defineCommandFlag) {
	  BaseManager.getBridge().commandPush("endcommand ;$");
	  defineCommandFlag = false;
	}
	if (defineFlag) {
	  BaseManager.getBridge().commandPush("end ;$");
	  defineFlag = false;
	}
  }

  /**
   * When true the record editor stays disabled even while a state is open; set only through
   * setSecurity.
   */
  boolean block = false;

  public void setSecurity(boolean bSecurity) {
	Ui.warnIfNotEventThread();
	block = bSecurity;
	tepRecord.ta.setSecurity(block);
  }

  public void updateSaveFileList() {

  }

  /**
   * Master switch: while false, nearly every public method and each listener in this class returns
   * at once.
   */
  protected boolean bRecordEnabled = true;

  public boolean isRecordEnabled() {
	return bRecordEnabled;
  }

  /**
   * Enables or disables each button and the tree; the editor is enabled only when the panel is
   * enabled, not blocked and a state is open, and updateEnabled then refines the Edit and Rebuild
   * buttons.
   */
  public void setEnabled(boolean b) {
	bRecordEnabled = b;

	bRecordEdit.setEnabled(b);
	bRecordSave.setEnabled(b);
	bRecordFollow.setEnabled(b);
	bRecordBuild.setEnabled(b);
	bRecordCancel.setEnabled(b);
	bPopup.setEnabled(b);
	bRecordOutBuild.setEnabled(b);
	bRestore.setEnabled(b);
	bDelete.setEnabled(b);
	bLast.setEnabled(b);
	bNext.setEnabled(b);

	tepRecord.setEnabled(b && !block && isCurrentOpen());
	tree.setEnabled(b);
	updateEnabled();
  }

  /**
   * Edit needs an enabled panel and a current state other than newnode; the closed-card Rebuild
   * button is enabled only for an unsaved state other than newnode, whatever bRecordEnabled holds.
   */
  public void updateEnabled() {
	bRecordEdit.setEnabled(bRecordEnabled && currentNode != newnode);
	bRecordOutBuild.setEnabled(!currentNode.isSaved() && currentNode != newnode);
  }

  public String getRecord() {
	return tepRecord.ta.getText();
  }

  /**
   * Replaces the editor text and resets the sbLastRecord baseline to the same text, so the Save
   * check sees no manual edits; null becomes an empty record.
   */
  public void setOpenRecord(String s) {
	// A text whose first character is the NUL character and which is longer than four characters
	// loses its first four characters; this happens before the enabled check.
	if(s != null && s.length()>4 && s.charAt(0)==0) {
			s=s.substring(4);
	}
	if (!isRecordEnabled()) {
	  return;
	}
	if (s == null) {
	  s = "";
	}
	tepRecord.ta.setText(s);

	sbLastRecord = new StringBuffer(s);
  }

  /**
   * Appends command text to the open record and to the baseline; nothing happens while the current
   * state is null, the root or newnode.
   */
  public void appendOpenRecord(String text) {
	if (!isRecordEnabled()) {
	  return;
	}
	PTNode pn = getCurrentState();
	if (pn == null || pn == rootNode || pn == newnode) {
	  return;
	}

	// The text before the append is pushed, as rebuildCurrentState does, so Undo returns to it.
	pushUndo(getRecord());
	tepRecord.ta.append(text);

	// Appending to the baseline as well means code-added commands do not trigger the
	// edited-without-executing warning on Save.
	sbLastRecord.append(text);
  }

  /**
   * The four characters ";;;\n" are prefixed to the record text of the current state and its
   * predecessors.
   */
  public String getRecordText() {
	return ";;;\n" + getRecordText(getCurrentState());
  }

  /**
   * Walks back with getLast from pn until null or newnode, prepending each earlier state's record
   * followed by a save line; for example with root [new, s1, s2] and pn = s2 the result is s1's
   * record, then save with the quoted s1 name and title, a blank line, then the editor text.
   */
  public String getRecordText(PTNode pn) {
	String s = "";
	while (pn != null) {
	  pn = getLast(pn);
	  if (pn == null) {
		break;
	  }
	  if (pn == newnode) {
		break;
	  }
	  String r = pn.getRecord();
	  r += "save " + Convert.addSingleQuotes(pn.getName());
	  String rn = pn.getContent();
	  if (rn != null && !rn.equals("")) {
		r += " ; " + Convert.addSingleQuotes(rn);
	  }
	  r += "\n\n";
	  s = r + s;
	}
	// pn's own commands come from the editor, not from pn's stored record.
	s += getRecord();
	return s;
  }

  // set by addRestore for a save file unknown to the project
  protected boolean bEnableSetRecord = false;
  /**
   * Name for the state that setRecordText creates; addRestore sets it to the unknown file name.
   */
  protected String sEnableSetRecordName = "***";

  // drops the 4-character header written by getRecordText
  public void setRecordText(String text) {
	if (text.length() > 0) {
	  text = text.substring(4);
	}
		if(!bEnableSetRecord) {
			return;
		}
		bEnableSetRecord=false;
	currentNode = newnode;
	// Lines matching "save" with a minimum match length of 2 are taken out of the text before it
	// becomes the new state's record.
	String newrec = Convert.removeStringLines(text, "save", 2, true);
	addState(sEnableSetRecordName, "", newrec);

	setCurrentOpen(false);
  }

  public void makeSelectedVisible() {
	tree.makeVisible(tree.getSelectionPath());
  }

  /**
   * Same as appendOpenRecord except that no undo point is pushed.
   */
  public void appendRecord(String text) {
	if (!isRecordEnabled()) {
	  return;
	}
	PTNode pn = getCurrentState();
	if (pn == null || pn == rootNode || pn == newnode) {
	  return;
	}

	tepRecord.ta.append(text);

	sbLastRecord.append(text);
  }

  public void mouseDragged(MouseEvent e) {
  }

  /**
   * Puts a description of the node under the pointer in the status bar, or a blank when the
   * pointer is over no node.
   */
  public void mouseMoved(MouseEvent e) {
	if (!isRecordEnabled()) {
	  return;
	}
	TreePath tp = tree.getPathForLocation(e.getX(), e.getY());
	if (tp == null) {
	  BaseManager.setStatus(" ");
	  return;
	}
	PTNode n = (PTNode) tp.getLastPathComponent();
	if (n == rootNode) {
	  // For the root the status shows the project path plus file name, or <Unsaved> when the
	  // project has no name.
	  String pf = BaseManager.getMainFrame().projectname;
	  if (pf == null || pf.equals("")) {
		pf = "<Unsaved>";
	  }
	  else {
		pf = BaseManager.getMainFrame().getProjectPath() + pf;
	  }
	  BaseManager.setStatus("Project file: " + pf);
	}
	else if (n == newnode) {
	  BaseManager.setStatus("New node (start new models from here)");
	}
	else if (!n.isLeaf()) {
	  BaseManager.setStatus("Branch: [" + n.getContent() + "] - Right-click to rename or delete.");
	}
	else {
	  if (n.getContent() == null) {
		BaseManager.setStatus("State: [" + n.getName() + "] <No title> - Right-click to restore, rename, or delete.");
	  }
	  else {
		BaseManager.setStatus("State: [" + n.getName() + "] <" + n.getContent() + "> - Right-click to restore, rename, or delete.");
	  }
	}
  }

  public void mouseEntered(MouseEvent e) {

  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {

  }

  /**
   * While a state is open, clicks cannot change the selection; only a double or right click
   * explains why.
   */
  public void mouseClicked(MouseEvent e) {
	if (!isRecordEnabled()) {
	  return;
	}
	if (isCurrentOpen()) {
	  // Event.META_MASK in the modifiers marks a right-button click in AWT.
	  if (e.getClickCount() == 2 || (e.getModifiers() & Event.META_MASK) != 0) {
		Ui.messageDialog("Current node is open",
										 "Please select " + sRecordSave + " or " + sRecordCancel + " before changing states.");
	  }
	  return;
	}
	TreePath tp = tree.getPathForLocation(e.getX(), e.getY());
	if (tp == null) {
	  return;
	}

	PTNode n = (PTNode) tp.getLastPathComponent();
	if ( (e.getModifiers() & Event.META_MASK) != 0) {
// right-click
	  tree.setSelectionPath(tp);
	  // The root gets the title popup, a leaf the state popup and a branch the branch popup; the
	  // clicked node is selected first so the menu actions use it through getCursorState.
	  if (n == rootNode) {
		Ui.showPopup(pmTitle, tree, e);
	  }
	  else if (n.isLeaf()) {
		// Restore is disabled for the state already current, and rebuild, rename, clone and delete
		// are disabled for newnode.
		miRestore.setEnabled(n != currentNode);
		miRebuild.setEnabled(n != newnode);
		miRenameState.setEnabled(n != newnode);
		miClone.setEnabled(n != newnode);
		miDelete.setEnabled(n != newnode);
		Ui.showPopup(pmState, tree, e);
	  }
	  else {
		Ui.showPopup(pmBranch, tree, e);
	  }
	}
	else if (e.getClickCount() == 2) {
	  // A double left-click restores the node at the selection, which the click has just set.
	  restoreState(false);
	}
  }

  public boolean doesStateNameExist(String name) {
	return doesStateNameExist(rootNode, name);
  }

  /**
   * Depth-first search that compares the names of leaves only; branch names are not checked.
   */
  public boolean doesStateNameExist(PTNode n, String name) {
	for (int i = 0; i < n.getChildCount(); i++) {
	  PTNode nn = (PTNode) n.getChildAt(i);
	  if (nn.isLeaf()) {
		if (nn.getName().equals(name)) {
		  return true;
		}
	  }
	  else { // branch
		if (doesStateNameExist(nn, name)) {
		  return true;
		}
	  }
	}
	return false;
  }

  /**
   * Repeats the clone dialog until a clone is inserted or the dialog is cancelled; a false return
   * from the inner cloneState reopens the dialog.
   */
  public void cloneState() {
	String prefixAdd, prefixRemove, suffixAdd, suffixRemove;

	CloneNameDialog cnd = new CloneNameDialog();
	while (true) {
	  if (!cnd.runDialog()) {
		return;
	  }
	  prefixAdd = cnd.iPrefixAdd.getText();
	  prefixRemove = cnd.iPrefixRemove.getText();
	  suffixAdd = cnd.iSuffixAdd.getText();
	  suffixRemove = cnd.iSuffixRemove.getText();
	  prefixAdd = Convert.convertToAlphanumeric(prefixAdd);
	  prefixRemove = Convert.convertToAlphanumeric(prefixRemove);
	  suffixAdd = Convert.convertToAlphanumeric(suffixAdd);
	  suffixRemove = Convert.convertToAlphanumeric(suffixRemove);
	  // Nothing is cloned when neither a prefix nor a suffix to add is given.
	  if (prefixAdd == null && suffixAdd == null) {
		return;
	  }
	  PTNode n = getCursorState();
	  // create new branch for substate
	  if (n.isLeaf()) {
		n = makeBranchForNode(n, "Branch for " + n.getName());
	  }
	  if (n == null || n == rootNode || n == newnode || n.isLeaf()) {
		Ui.messageDialog("Warning", "Clone process could not be performed on node:" + n);
		return;
	  }

	  if (cloneState(n, prefixAdd, prefixRemove, suffixAdd, suffixRemove)) {
		break;
	  }
	}
  }

  /**
   * Copies branch n with renamed states and inserts the copy right after n in its parent; returns
   * false when the user should pick other affixes.
   */
  public boolean cloneState(PTNode n, String prefixAdd, String prefixRemove,
							String suffixAdd, String suffixRemove) {
	PTNode nn = n.cloneNode(prefixAdd, prefixRemove, suffixAdd, suffixRemove);
	ArrayList result = new ArrayList();
	// Any state name in the copy that already exists in the project cancels the clone, listing the
	// clashes.
	rootNode.makeListSubtreeOverlappingNames(result, nn);
	if (result.size() > 0) {
	  StringBuffer sb = new StringBuffer();
	  for (int i = 0; i < result.size(); i++) {
		sb.append("[" + result.get(i) + "]\n");
	  }
	  Ui.messageDialog("Warning",
									   "Cloned branch has name-overlap with other project state:\n" +
									   sb +
									   "\nClone canceled - try a different prefix name.");
	  return false;
	}
	result = new ArrayList();
	// State names that match files already on disk are offered for deletion; if the user declines,
	// a second question lets them choose new affixes (false) or keep the files and go on.
	nn.makeListSubtreeExistingFileNames(result);
	if (result.size() > 0) {
	  StringBuffer sb = new StringBuffer();
	  for (int i = 0; i < result.size(); i++) {
		sb.append("[" + result.get(i) + "]\n");
	  }
	  if (Ui.confirmDialogYes("Warning",
										  "Cloned branch has state names that match existing save files.\n" +
										  sb + "\n" +
										  "These files may be saved from a different project.\n" +
										  "Do you want to delete the old save files?")) {
// Warning: this could delete an important save file!  Doesn't check if file saved from this project.
		for (int i = 0; i < result.size(); i++) {
		  PTNode nnn = (PTNode) result.get(i);
		  nnn.deleteFile();
		}
	  }
	  else {
		if (Ui.confirmDialogYes("Warning",
											"Do you want to choose a different prefix for the cloned states?")) {
		  return false;
		}
	  }
	}
	// The copy goes directly after the original in the same parent, and the project is marked
	// changed.
	dtm.insertNodeInto(nn, (DefaultMutableTreeNode) n.getParent(), n.getParent().getIndex(n) + 1);
	bProjectChanged = true;
	return true;
  }

  /**
   * Tells the model that n's value changed, so the tree refreshes its row after setName or
   * setContent.
   */
  void validateNode(PTNode n) {
	tree.getModel().valueForPathChanged(new TreePath(n.getPath()), n.getUserObject());
  }

  /**
   * Renames the node under the cursor: the root's project title, a state's name and title through
   * the save-name dialog, or a branch's title; newnode and the temporary state are left alone.
   */
  public void renameState() {
	PTNode n = getCursorState();
	if (n == rootNode) {
	  String title = Ui.editStringDialog("Input", "Project title",
										 -1, -1,
										 BaseManager.getMainFrame().getProjectTitle(),
										 40, null);
	  if (title != null && !title.equals("")) {
		BaseManager.getMainFrame().setProjectTitle(title);
		n.setContent(title);
		validateNode(n);
	  }
	  return;
	}
	if (n == newnode) {
	  return;
	}

	String oldname, newname, oldtitle, newtitle;
	if (n.isLeaf()) {
	  if (n.getName().equals(sTemp)) {
		return;
	  }
	  oldtitle = n.getContent();
	  if (oldtitle != null && oldtitle.length() > 0) {
		oldtitle = Convert.removeSingleQuotes(oldtitle);
	  }
	  oldname = n.getName();
	  newname = "";
	  // Repeats until the name is unchanged, is unused by another state, and is either free on
	  // disk or confirmed for overwrite; a cancelled dialog returns without changes.
	  while (true) {
		if (!BaseManager.getMainFrame().pickSaveName(oldname, oldtitle, false)) {
		  return;
		}
		newname = BaseManager.getMainFrame().savefilepane.iName.tf.getText();
		if (oldname.equals(newname)) {
		  break;
		}
		if (rootNode.findName(newname, n) != null) {
		  Ui.messageDialog("Warning",
										   "Rename failed [from '" + oldname + "' to '" + newname +
										   "'] - that name already exists in this project.\n" +
										   "Please pick a different name.");
		  continue;
		}
		if (Ui.doesFileExist(newname)) {
		  if (Ui.confirmDialog("Confirm",
										   "Rename [from '" + oldname + "' to '" + newname +
										   "'] - a file already exists with new name.\n" +
										   "Do you want to overwrite it?")
			  ) {
			break;
		  }
		}
		else {
		  break;
		}
	  }
	  newtitle = BaseManager.getMainFrame().savefilepane.iTitle.tf.getText();
	  // An empty title is stored as null so a state without a title has no content.
	  if (newtitle.length() == 0) {
		newtitle = null;
	  }
	  if (!newname.equals("") && !oldname.equals(newname)) {
		n.renameState(newname);
	  }
	  validateNode(n);
	  updateBorderTitle();

	  // Content changes only when the title was added, removed or altered; an unchanged title
	  // leaves the node as it is.
	  boolean redraw = false;
	  if (oldtitle == null && newtitle != null) { // new title
		redraw = true;
	  }
	  else if (oldtitle != null && newtitle == null) { // deleted title
		redraw = true;
	  }
	  else if (oldtitle != null && newtitle != null && !oldtitle.equals(newtitle)) { // new title
		redraw = true;
	  }
	  if (redraw) {
		n.setContent(newtitle);
		validateNode(n);
	  }
	  // Each leaf or branch rename queues a project save through the bridge.
	  BaseManager.getBridge().commandPush("!saveproject");
	}
	else {
	  String title = Ui.editStringDialog("Input", "Branch name",
										 -1, -1,
										 n.getContent(),
										 40, null);
	  if (title != null) {
		n.setContent(title);
		validateNode(n);
	  }
	  BaseManager.getBridge().commandPush("!saveproject");
	}
  }

  /**
   * newnode cannot be opened, so a temporary state is first opened after it; the record is then
   * loaded into the open state and rebuilt.
   */
  public void replaceCurrentRecordAndRebuild(String record, boolean bProj) {
	if (isCurrentStateNew()) {
	  applyFollow();
	}
	setCurrentOpen(true);
	setOpenRecord(record);
	rebuildCurrentState(bProj);
  }

  public void rebuildCurrentState() {
	rebuildCurrentState(false);
  }

  /**
   * Rebuilds the current state: its save file is deleted, save lines are stripped from the editor,
   * the text becomes the stored record, and the record is queued for execution in build mode.
   */
  public void rebuildCurrentState(boolean bProj) {
	getCurrentState().deleteFile();
	deleteRecordLine("save", 2);
	String record = tepRecord.ta.getText();
	currentNode.setRecord(record);
	// The undo point holds the record before the editor is cleared, so Undo can bring it back.
	pushUndo(getRecord());
	setOpenRecord("");
	// Build mode is entered before queuing so updateRecordViewState shows the Stop card and the
	// main frame becomes modal.
	bAutoMode = true;
	updateRecordViewState();

	checkSaveFiles();
	buildState(getCurrentState(), record, false);
	// The auto-off marker is pushed after buildState, so it is queued behind the record's
	// commands.
	BaseManager.getBridge().commandPush(sAutoOff);
	BaseManager.getBridge().requestModelData();
	if (bProj) {
	  BaseManager.getBridge().commandPush("!saveproject");
	}
	BaseManager.getBridge().commandPush("block giicset plot giic");
	BaseManager.getBridge().commandPush("!resetallplots");
  }

  /**
   * Stamps pn and every later sibling in its branch with date, descending into later branches;
   * earlier siblings keep their dates. Example: branch [a, b, X[c]] with pn = b stamps b and c,
   * not a.
   */
  public void updateLastEdit(PTNode pn, long date) {
	PTNode branch = (PTNode) pn.getParent();
	boolean bUpdate = false;
	for (int i = 0; i < branch.getChildCount(); i++) {
	  PTNode n = (PTNode) branch.getChildAt(i);
	  if (n == pn) {
		bUpdate = true;
	  }
	  if (bUpdate) { // update this node and all following in branch
		if (n.isLeaf()) {
		  n.setLastEditDate(date);
		}
		else {
		  updateLastEditSubtree(n, date);
		}
	  }
	}
  }

  public void updateLastEditSubtree(PTNode pn, long date) {
	for (int i = 0; i < pn.getChildCount(); i++) {
	  PTNode n = (PTNode) pn.getChildAt(i);
	  if (n.isLeaf()) {
		n.setLastEditDate(date);
	  }
	  else {
		updateLastEditSubtree(n, date);
	  }
	}
  }

  /**
   * Collects saved leaves that follow an unsaved leaf at the same level; newnode is skipped, and a
   * leaf whose name contains ".fsv" after its first character is never collected.
   */
  public void findLateSaveStates(ArrayList deps, PTNode pn, boolean bUpdate) {
	if (pn.isLeaf()) {
	  if (pn.getName() != null && pn.getName().indexOf(".fsv") > 0) {
		return;
	  }
	  if (pn.isSaved() && bUpdate) {
		// found later save state
		deps.add(pn);
	  }
	  return;
	}
	// Once an unsaved leaf is passed, later siblings and the contents of later branches count as
	// late. Example: root [new, s1 unsaved, s2 saved] yields [s2].
	boolean nextBranch = bUpdate;
	for (int i = 0; i < pn.getChildCount(); i++) {
	  PTNode n = (PTNode) pn.getChildAt(i);
	  if (n == newnode) {
		continue;
	  }
	  findLateSaveStates(deps, n, nextBranch);
	  if (n.isLeaf() && !n.isSaved()) {
		// update next branch
		nextBranch = true;
	  }
	}
  }

  public ArrayList findLateSaveStates() {
	ArrayList al = new ArrayList();
	findLateSaveStates(al, rootNode, false);
	return al;
  }

  /**
   * Makes sure nothing is open, offers to delete saved files that follow unsaved states, then
   * starts rebuilding with the first state that needs it.
   */
  public void rebuildAllStates() {
	if (isCurrentOpen()) {
	  Ui.messageDialog("Warning",
									   "Current state is not saved.\n" +
									   "Select a name to save, or current state record will be lost.");
	  // An open state that cannot be saved is cancelled so the rebuild starts from stored records.
	  if (!saveCurrentState()) {
		cancelCurrentState(true);
	  }
	}
	checkSaveFiles();

	ArrayList al = findLateSaveStates();
	if (al.size() > 0) {
	  StringBuffer sb = new StringBuffer();
	  for (int i = 0; i < al.size(); i++) {
		sb.append("[" + al.get(i) + "]\n");
	  }
	  if (Ui.confirmDialogYes("Warning",
										  "The following state files exist w/o earlier saved states.\n" +
										  "These files may be corrupt (from another project) or out-of-date.\n" +
										  "Do you want to delete and rebuild these too?\n" +
										  sb
		  )) {
		for (int i = 0; i < al.size(); i++) {
		  PTNode n = (PTNode) al.get(i);
		  n.deleteFile();
		}
	  }
	}
	// Auto-on is pushed only when not already in build mode.
	if (!bAutoMode) {
	  BaseManager.getBridge().commandPush(sAutoOn);
	}
	// rebuildOneState queues one state; "!rebuildone" is pushed after it when one was queued,
	// otherwise auto-off ends the run.
	if (rebuildOneState(rootNode)) {
	  BaseManager.getBridge().commandPush("!rebuildone");
	}
	else {
	  BaseManager.getBridge().commandPush(sAutoOff);
	}
	BaseManager.getBridge().commandPush("block giicset plot giic");
	BaseManager.getBridge().commandPush("!resetallplots");
  }

  /**
   * Depth-first search for the first leaf, other than newnode, that is unsaved or has an
   * out-of-date save; it is made current by field only, built and saved, and true is returned, so
   * each call queues at most one state.
   */
  public boolean rebuildOneState(PTNode branch) {
	pushUndo(getRecord());
	for (int i = 0; i < branch.getChildCount(); i++) {
	  PTNode n = (PTNode) branch.getChildAt(i);
	  if (n == newnode) {
		continue;
	  }
	  if (n.isLeaf()) {
		if (!n.isSaved() || n.isSaveOutOfDate()) {
		  currentNode = n;
		  // A matching name containing ".fsv" after its first character stops the search with
		  // false.
		  if (n.getName() != null && n.getName().indexOf(".fsv") > 0) { // failed for fsv's
			return false;
		  }
		  buildState(n, n.getRecord(), false);

		  BaseManager.getBridge().commandSave(n.getName(), n.getContent());
		  return true;
		}
	  }
	  else {
		if (rebuildOneState(n)) {
		  return true;
		}
	  }
	}
	return false;
  }

  /**
   * Builds every unsaved or out-of-date leaf under branch in tree order, without save commands.
   */
  protected void buildSubstates(PTNode branch) {
	for (int i = 0; i < branch.getChildCount(); i++) {
	  PTNode n = (PTNode) branch.getChildAt(i);
	  if (n.isLeaf()) {
		if (!n.isSaved() || n.isSaveOutOfDate()) {
		  buildState(n, n.getRecord(), false);
		}
	  }
	  else {
		buildSubstates(n);
	  }
	}
  }

  public void expandFullTree() {
	expandFullTree(rootNode);
  }

  /**
   * Each branch is expanded before its children, so deeper paths are reachable when expanded.
   */
  public void expandFullTree(PTNode n) {
	for (int i = 0; i < n.getChildCount(); i++) {
	  PTNode br = (PTNode) n.getChildAt(i);
	  if (!br.isLeaf()) {
		tree.expandPath(new TreePath(br.getPath()));
		expandFullTree(br);
	  }
	}
  }

  public void collapseFullTree() {
	collapseFullTree(rootNode);
  }

  /**
   * Children are collapsed before their parent, so reopening a branch shows its sub-branches
   * closed.
   */
  public void collapseFullTree(PTNode n) {
	for (int i = 0; i < n.getChildCount(); i++) {
	  PTNode br = (PTNode) n.getChildAt(i);
	  if (!br.isLeaf()) {
		collapseFullTree(br);
		tree.collapsePath(new TreePath(br.getPath()));
	  }
	}
  }

  public void applyFollow() { // opens a new temp state after the current one
	bWarn = true; // no warning dialog
	// Any existing temporary state is removed first, so at most one exists; addState places the
	// new one after the current state and opens it.
	deleteTempState();
	addState(sTemp, "", "");
	selectCurrentState();
  }

  /**
   * Counts saved files from the current state onward in its parent, including later branches; with
   * more than one file, meaning later states depend on this one, it offers to delete them all, the
   * current state's own file included.
   */
  public void testSaveFilesBeforeEditing() {
	if (isCurrentStateNew()) {
	  return;
	}
	StringBuffer sb = new StringBuffer();
	int nFiles = getSubtreeFiles(null, getCurrentState(), sb, 0);
	if (nFiles <= 1) {
	  return;
	}
	if (Ui.confirmDialogYes("Warning",
										"Modifying this node will make following files outdated:\n" +
										sb + "\n" +
										"They should be deleted to prevent confusion.\n" +
										"Should I delete them now?")) {
	  deleteSubtreeFiles(null, getCurrentState());
	}
  }

  /**
   * Dispatches by source object; nothing happens while the panel is disabled, and unknown sources
   * are only logged.
   */
  public void actionPerformed(ActionEvent e) {
	if (!isRecordEnabled()) {
	  return;
	}
	if (e.getSource() == bLast) {
	  stepLast();
	}
	else if (e.getSource() == bNext) {
	  stepNext();
	}
	else if (e.getSource() == bDelete || e.getSource() == miDelete || e.getSource() == miDeleteBranch) {
	  deleteStates();
	}
	else if (e.getSource() == miInspect) {
	  inspectState();
	}
	else if (e.getSource() == bRestore || e.getSource() == miRestore) {
	  restoreState(false);
	}
	else if (e.getSource() == bRecordOutBuild || e.getSource() == miRebuild) {
	  rebuildState();
	}
	else if (e.getSource() == miRenameProject || e.getSource() == miRenameState || e.getSource() == miRenameBranch) {
	  renameState();
	}
	else if (e.getSource() == miMoveBranchSort) {
	  moveBranchSort();
	} else if (e.getSource() == miMoveBranchUp) {
	  moveBranchUp();
	} else if (e.getSource() == miMoveBranchDown) {
	  moveBranchDown();
	} else if (e.getSource() == miClone || e.getSource() == miCloneBranch) {
	  cloneState();
	}
	else if (e.getSource() == bPopup) {
	  Ui.showPopup(pmProject, bPopup, 0, bPopup.getSize().height);
	}
	else if (e.getSource() == miExpandAll) {
	  expandFullTree();
	}
	else if (e.getSource() == miCollapseAll) {
	  collapseFullTree();
	}
	else if (e.getSource() == miDeleteAll) {
	  // After confirmation every project save file goes, by way of the root node's deleteFile, and
	  // newnode becomes current.
	  if (! (Ui.confirmDialog("Warning",
								  "Are you sure you want to delete ALL project save files?\n" +
								  "This is useful if some files may be corrupt (overwritten by another project) or are out-of-date.\n"+
								  "When completed you will have to reexecute the command records to restore them."))) {
		return;
	  }
	  deleteSavedStates();
	  rootNode.deleteFile();
	  checkSaveFiles();
	  makeNewStateCurrent();
	}
	else if (e.getSource() == miBuildUnsaved) {
	  rebuildAllStates();
	}
	else if (e.getSource() == miImportRecord) {
	  importRecord(null);
	}
	else if (e.getSource() == miExportRecord) {
	  exportRecord(null);
	}
	else if (e.getSource() == miCreateReport) {
	  makeReport(null);
	}
	else if (e.getSource() == miBatchRecord) {
	  batchImportRecord();
	}
	else if (e.getSource() == bStop) {
	  stopAutoMode(true);
	}
	else if (e.getSource() == bRecordFollow) {
	  applyFollow();
	}
	else if (e.getSource() == bRecordEdit) {
	  // newnode cannot be opened, so editing it is refused here before setCurrentOpen would reject
	  // it.
	  if (getCurrentState() == newnode) {
		Ui.messageDialog("Warning", "Nothing to edit at new state.");
		return;
	  }
	  selectCurrentState();
	  testSaveFilesBeforeEditing();
	  setCurrentOpen(true);
	}
	else if (e.getSource() == bRecordBuild) {
	  rebuildCurrentState();
	}
	else if (e.getSource() == bRecordSave) {
	  // A difference from sbLastRecord means the text was typed rather than executed, so saving
	  // needs confirmation.
	  if (!tepRecord.ta.getText().equals(sbLastRecord.toString())) {
		if (!Ui.confirmDialogYes("Warning",
											 "The state has been edited without executing.\n" +
											 "If you continue, the save file may not reflect the true state.\n" +
											 "Are you sure you want to save?")) {
		  return;
		}
	  }
	  saveCurrentState();
	  selectCurrentState();
	}
	else if (e.getSource() == bRecordOK) {
	  // OK keeps the edited text as the stored record without issuing a save command; it is the
	  // button on the open2 card.
	  saveCurrentStateRecordOnly();
	  selectCurrentState();
	}
	else if (e.getSource() == bRecordCancel || e.getSource() == bRecordCancel2) {
	  cancelCurrentState(true);
	}
	else {
	  System.err.println("ProjectRecordTree: Unknown Action:" + e);
	}
  }

  /**
   * Calls deleteFile on the root node, refreshes every saved flag, and makes newnode current.
   */
  public void deleteSavedStates() {
	rootNode.deleteFile();
	checkSaveFiles();
	makeNewStateCurrent();
  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  /**
   * Once true, keyPressed no longer shows the manual-edit warning; applyFollow sets it as well.
   */
  boolean bWarn = false;

  public void keyPressed(KeyEvent e) {
	if (!isRecordEnabled()) {
	  return;
	}
	// The warning also depends on the giShowWarnRecord option, and bWarn limits it to one showing.
	if (!bWarn && MainFrame.giShowWarnRecord.getBoolean()) {
	  Ui.messageDialog("Warning",
									   "The record represents the current state of the model.\n" +
									   "If you edit the contents manually, you MUST press the REBUILD button to\n" +
									   "apply the changes. (This will reexecute the entire record contents.)\n\n" +
									   "If you are merely adding commands to the current state, a better choice\n" +
									   "is to type the command to the input on the bottom of the console window.\n\n" +
									   "NOTE: This warning message will only be shown once per program execution."
		  );
	  bWarn = true;
	}
  }

  /**
   * Writes an HTML report of the project and its record tree, then queues a command to show the
   * file; with a null name the user picks one, and cancelling returns.
   */
  public void makeReport(String fn) {
	if (fn == null) {
	  fn = Ui.pickSaveFileDialog("Save report", "", "*.htm", ".htm", true, true);
	  if (fn == null) {
		return;
	  }
	}
	// The answer decides whether each state's commands are listed under it.
	boolean bCmd = Ui.confirmDialogYes("Question", "Do you want to include the command record in the report?");
	BufferedWriter bw = null;
	try {
	  // A bare name (picked in the current path) is taken there, as importRecord0 does.
	  if (Convert.getFilePath(fn).length() == 0) fn = BaseManager.getCurrentPath() + fn;
	  bw = new BufferedWriter(new FileWriter(fn));
	  bw.write("<HTML>");
	  if (BaseManager.getMainFrame().getProjectTitle() == null) {
		bw.write("<TITLE>Report</TITLE>\r\n");
	  }
	  else {
		bw.write("<TITLE>Report: Project " + BaseManager.getMainFrame().getProjectTitle() + "</TITLE>" + "\r\n");
	  }
	  bw.write("<BODY>\r\n");
	  String s = BaseManager.getMainFrame().getProjectTitle();
	  if (s == null) {
		s = "<No title>";
	  }
	  String s2 = BaseManager.getMainFrame().projectname;
	  if (s2 == null) {
		s2 = "<No name>";
	  }
	  bw.write("<H2>" + "Project: [" + s2 + "] " + s + "</H2>" + "\r\n");
	  // The unit class name is the unitclasses entry at the index given by getUnits.
	  bw.write("<H3>Physical unit3: " + BaseManager.getUnitInfo().unitclasses[BaseManager.getUnitInfo().getUnits()] + "</H3>" + "\r\n");
	  bw.write("<H3>Record Tree</H3>\r\n");
	  showHTMLTree(bw, 0, rootNode, bCmd);
	  bw.write("<HR>\r\n");

	  // The writer is closed in finally, and the show command is pushed after that.
	  bw.write("" +
				   BaseManager.getHostVersionString() + " &amp; GIIC " +
				   BaseManager.getCodeVersion() + "<BR>" + "\r\n");
	  bw.write("Created: " + new Date() + "\r\n");
	  bw.write("</BODY></HTML>\r\n");
	}
	catch (IOException ioe) {
	  Ui.messageDialog("File error", ioe.getMessage() + "\n" + fn);
	}
	finally {
	  try {
		if (bw != null) {
		  bw.close();
		}
	  }
	  catch (IOException e) {
		e.printStackTrace();
	  }
	}
	BaseManager.getBridge().commandPush(1, "!showhtml " + fn);
  }

  /**
   * Writes the project block in the level-numbered format that restoreState reads, each line
   * starting with its depth: "0 project tree", "1 title …", "1 notes", "1 datafile …", "1 link …",
   * then "1 tree" with the states at level 2.
   */
  public void saveState(BufferedWriter bw, int level) throws IOException {
	String notes = "";
	bw.write("" + level + " project tree" + "\r\n");
	String title = BaseManager.getMainFrame().getProjectTitle();
	if (title != null) {
	  bw.write("" + (level + 1) + " title " + title + "\r\n");
	}
	bw.write("" + (level + 1) + " notes" + "\r\n");
	// Text is split on the newline sequence Convert.testContentNewLine detects; each piece becomes
	// a "text" line one level deeper, and any tail without a newline is written last.
	String s3 = Convert.testContentNewLine(notes);
	while (notes != null) {
	  int n = notes.indexOf(s3);
	  if (n == -1) {
		break;
	  }
	  String s = notes.substring(0, n);
	  notes = notes.substring(n + s3.length());
	  bw.write("" + (level + 2) + " text " + s + "\r\n");
	}
	if (!notes.equals("")) { // buffer remaining?
	  bw.write("" + (level + 2) + " text " + notes + "\r\n");
	}
	String df = BaseManager.getMainFrame().projectdriverfile;
	if (df.length() > 0) {
	  bw.write("" + (level + 1) + " datafile " + df + "\r\n");
	}
	boolean b = BaseManager.getMainFrame().projectdriverlinked;
	bw.write("" + (level + 1) + " link " + b + "\r\n");
	// When the project is linked to a data file, the tree goes into that file through
	// exportRecord0 in non-project mode, not into this stream.
	if (b) { // save to linked file
	  exportRecord0(df, false);
	}
	else {
	  bw.write("" + (level + 1) + " tree" + "\r\n");
	  saveStateTree(bw, level + 2, rootNode);
	}
  }

  /**
   * Reads the project block written by saveState: resets the tree, reads tags at the given level,
   * then, if linked, imports the data file's record.
   */
  public void restoreState(final Parser p, final int level) throws IOException {
	Ui.warnIfNotEventThread();
	final String[] compare1 = {
		"title", "notes", "tree", "datafile", "link"};
	p.reset();
	resetState();
	int linked = -1;
	while (p.readyLine(level)) {
	  int ti = p.matchTag(compare1, false);
	  // matchTag returns 1 to 5 for the tags in compare1 and 0 for an unknown tag, whose nested
	  // lines are skipped; notes are read and discarded.
	  switch (ti) {
		case 0:
		  System.err.println("*** ProjectRecordTree.restoreState: [" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
		  p.resetLevel(p.getLevel());
		  break;
		case 1:
		  p.reset();
		  BaseManager.getMainFrame().setProjectTitle(p.getData());
		  break;
		case 2:
		  p.reset();
		  p.parseText(p.getLevel(), false).toString();
		  break;
		case 3:
		  restoreStateTree(p, p.getLevel(), rootNode);
		  break;
		case 4:
		  p.reset();
		  String s2 = p.getData();
		  BaseManager.getMainFrame().projectdriverfile = s2;
		  break;
		case 5:
		  p.reset();
		  linked = p.getDataBoolean() ? 1 : 0;
		  break;
		default:
		  break;
	  }
	}
	// linked stays -1 when no link tag was read; it becomes 0 only when there is also no data
	// file. Example: no link tag but datafile "a.dat" leaves linked at -1, so projectdriverlinked
	// is false yet a.dat is still imported.
	if (linked < 0 && BaseManager.getMainFrame().projectdriverfile.length() == 0) {
	  linked = 0;
	}
	BaseManager.getMainFrame().projectdriverlinked = (linked == 1);
	if (linked != 0) {
	  setCurrentOpen(false);
	  String s2 = BaseManager.getMainFrame().projectdriverfile;
	  if (s2.length() > 0) {
		// A failed import clears the link flag.
		if (!BaseManager.getProjectRecord().importRecord0(s2, false)) {
		  BaseManager.getMainFrame().projectdriverlinked = false;
		}
	  }
	}
  }

  public PTNode getCurrentState() {
	return currentNode;
  }

  public boolean isCurrentOpen() {
	return currentOpen;
  }

  /**
   * Opens or closes the current record; it does nothing when disabled or unchanged and refuses to
   * open newnode.
   */
  public void setCurrentOpen(boolean bOpen) {
	if (!isRecordEnabled()) {
	  return;
	}
	Ui.warnIfNotEventThread();
	if (currentOpen == bOpen) {
	  return;
	}
	if (bOpen && getCurrentState() == newnode) {
	  System.err.println("setCurrentOpen - NEW node can not be open! Action canceled.");
	  Thread.currentThread().dumpStack();
	  return;
	}
	getCurrentState().makeCopyOfRecordOnEdit(); // restore on cancel!
	currentOpen = bOpen;
	// Every open and close restarts undo history from the editor text at that moment.
	initEditUndo();
	updateRecordViewState();
  }

  /**
   * Chooses the card and toolbar for the mode: build mode shows Stop and makes the main frame
   * modal; an open state hides the toolbar and shows the open or open2 card; a closed state brings
   * the toolbar back.
   */
  public void updateRecordViewState() {
	if (bAutoMode) {
	  if (!currentOpen) {
// remove tool bar
		p.remove(tbTop);
	  }
	  cloRecord.show(pRecord, sBuildState);
	  BaseManager.getMainFrame().setModal(true);
	}
	else if (currentOpen) {
	  p.remove(tbTop);
	  if (restore_fail) {
		cloRecord.show(pRecord, sOpenState2);
	  }
	  else {
		cloRecord.show(pRecord, sOpenState);
	  }
	  tepRecord.setEnabled(!block);
	  BaseManager.getMainFrame().setModal(false);
	}
	else {
// add back tool bar
	  p.add(tbTop, "North");
	  cloRecord.show(pRecord, sClosedState);
	  tepRecord.setEnabled(false);
	  BaseManager.getMainFrame().setModal(false);
	}
	updateEnabled();
	// validate lays the panel out again after the toolbar is removed or added.
	validate();
  }

  /**
   * A divider dragged to 0 is reset to 250 pixels before each paint.
   */
  public void paint(Graphics g) {
	if (sp.getDividerLocation() == 0) {
	  sp.setDividerLocation(250);
	}
	super.paint(g);
  }

  public void deleteRecordLine(String c) {
	// The whole string must match when no minimum length is given.
	deleteRecordLine(c, c.length());
  }

  public void deleteRecordLine(String c, int minMatchLen) {
	tepRecord.ta.removeStringLines(c, minMatchLen);
  }

  public boolean isAnySavedStates() {
	return isAnySavedStates(rootNode);
  }

  /**
   * True when any leaf other than newnode, at any depth, is marked saved.
   */
  public boolean isAnySavedStates(PTNode pn) {
	for (int i = 0; i < pn.getChildCount(); i++) {
	  PTNode n = (PTNode) pn.getChildAt(i);
	  if (n == newnode) {
		continue;
	  }
	  if (n.isLeaf()) {
		if (n.isSaved()) {
		  return true;
		}
	  }
	  else if (isAnySavedStates(n)) {
		return true;
	  }
	}
	return false;
  }

// returns true if there are no uncommited changes:
  public boolean isRecordSaved() {
	if (isCurrentOpen()) {
	  return false;
	}
	return !bProjectChanged;
  }

  /**
   * Returns whether the project may be saved now: true when nothing is open, after cancelling an
   * empty temporary state, or after saving a named open state.
   */
  public boolean notifyProjectSave() {
	updateEnabled();
	if (!isCurrentOpen()) {
	  bProjectChanged = false;
	  return true;
	}
	// A temporary state with text needs a name first; after the name dialog "!saveproject" is
	// queued and false returned, since the project save follows the state save.
	if (getCurrentState().getName().equals(sTemp)) {
	  if (tepRecord.ta.getText().equals("")) {
		cancelCurrentState(false); // no warn
		bProjectChanged = false;
		return true;
	  }
	  Ui.messageDialog("Warning", "The current model state has no name.\n" +
									  "Before saving the project, please save\nthe model state.");
	  if ( (BaseManager.getMainFrame().saveHost("", "", false)) == null) {
		Ui.messageDialog("Warning", "The project can't be saved until the current state is saved.");
		return false;
	  }
	  BaseManager.getBridge().commandPush("!saveproject");
	  return false;
	}
	// saveCurrentState0 saves the state without queuing a project save.
	saveCurrentState0(); // save, no update project
	bProjectChanged = false;
	return true;
  }

  public boolean testNewStateName(String name) { // return true if the name is not used yet
	if (rootNode.findName(name, null) == null) {
	  return true;
	}
	return false;
  }

  /**
   * Handles an error reported for the last command: the failing line is replaced by the error as
   * comment lines, and in build mode the run is halted. Returns false in build mode, true
   * otherwise.
   */
  public boolean notifyCommandError(String ans) {
	if (!isRecordEnabled()) {
	  return true;
	}
	Ui.warnIfNotEventThread();
	BaseManager.getMainFrame().showBusy(false);

	defineFlag = false;
	if (addFlag && ans != null) { // remove last command added
// delete line
	  String r = tepRecord.ta.getText();
	  // Searching from two characters before the end skips the final newline. Example: "a\nb\n"
	  // finds the newline at index 1, leaving "a\n"; with no earlier newline the record becomes
	  // empty.
	  int i = r.lastIndexOf("\n", r.length() - 2);
	  if (i < 0) {
		setOpenRecord("");
	  }
	  else {
		String lastLine = r.substring(i + 1); // includes last NL...
		setOpenRecord(r.substring(0, i + 1));
	  }
	  String s = ans;
	  String s3 = Convert.testContentNewLine(s);
	  while (true) {
		int n = s.indexOf(s3);
		if (n == -1) {
		  break;
		}
		String comment = s.substring(0, n);
		s = s.substring(n + s3.length());
		// Each non-empty line of the error text is appended with a leading ';' so it stays in the
		// record as a comment.
		if(comment.length()>0) {
		  appendOpenRecord(";" + comment + "\n");
		}
	  }
	  if(s.length()>0) {
		appendOpenRecord(";" + s + "\n");
	  }
	}
	if (bAutoMode) { // automatic mode, halt on error
	  if (ans != null) {
		StringBuffer sb = new StringBuffer();
		sb.append("State: [" + (sStateName == null ? "<unnamed>" : sStateName) + "]\n");
		// The reported line is the editor's line count, the point the run reached.
		sb.append("Line: " + Convert.getCountStringLines(tepRecord.ta.getText()) + "\n");
		sb.append("Command:\n");
		sb.append(ans);
		sb.append("\n");
// check for " ***"
		if (ans.indexOf(" ***") >= 0) {
		  if (Ui.confirmDialogYes("Warning", sb.toString() + "Do you want to continue execution?")) {
			return false;
		  }
		  else {
			BaseManager.getBridge().sendInterrupt();
		  }
		}
		else {
		  Ui.messageDialog("Warning", "Record rebuilding was halted.\n" + sb.toString() + "Please fix error and try again.");
		}
	  }
	  // Halting drops queued commands, goes back to sStateName's state or the stored record, and
	  // leaves build mode.
	  BaseManager.getBridge().clearCommands();
	  if (sStateName != null) {
		setCurrentOpen(false); // will save/cancel copy as needed
		PTNode state = rootNode.findName(sStateName, null);
		if (state != null) {
		  makeCurrentState(state, false);
		}
	  }
	  else {
		setOpenRecord(getCurrentState().getRecord());
	  }
	  bAutoMode = false;
	  checkSaveFiles();
	  updateRecordViewState();
	  return false;
	}
	else if (bSimulateMode) {
	  BaseManager.getBridge().commandPush(sSimulateOff);
	}
	updateRecordViewState();
	return true;
  }

  public void notifyProjectTitle(String title) {
	if (!isRecordEnabled()) {
	  return;
	}
	Ui.warnIfNotEventThread();
	// A null or empty title shows "Project" on the root.
	if (title != null && !title.equals("")) {
	  rootNode.setContent(title);
	}
	else {
	  rootNode.setContent("Project");
	}
	validateNode(rootNode);
	repaint();
  }

  public void truncateRecordAtLine(String c) {
	tepRecord.ta.truncateAtLine(c);
  }

  public void notifyCommand(String ans) {
  }

  protected String sStateName = null;
  protected boolean addFlag;
  protected boolean titleFlag = false, labelFlag = false;
  protected boolean defineFlag = false, defineCommandFlag = false;
  public boolean isDefineFlagged() {
	return defineFlag;
  }

  public boolean isDefineCommandFlagged() {
	return defineCommandFlag;
  }

  /**
   * Handles ";lastedit <millis> …" lines written by saveRecord: the first token after the tag
   * becomes the current state's edit date, and true keeps the line out of the record. Example:
   * ";lastedit 12345 (x)" sets 12345.
   */
  public boolean verifyCommandSpecial(String s) {
	String ts = s.trim();
	Ui.warnIfNotEventThread();
	// The length check skips a bare ";lastedit" with no value.
	if (ts.length() > 9 && ts.startsWith(";lastedit")) {
	  s = ts.substring(9).trim();
	  int i = s.indexOf(" ");
	  if (i > 0) {
		s = s.substring(0, i);
	  }
	  long j = Convert.getLong(s);
	  PTNode pn = currentNode;
	  if (pn != null) {
		pn.setLastEditDate(j);
	  }
	  return true;
	}
	return false;
  }

  /**
   * Returns true in every case; other commands set addFlag, so notifyCommandError can remove them
   * again, and are appended to the record as one line.
   */
  public boolean verifyCommand(String s) {
	if (!isRecordEnabled()) {
	  return true;
	}
	if (verifyCommandSpecial(s)) {
	  return true;
	}

	addFlag = true;
	BaseManager.setStatus("> " + s);
	appendOpenRecord(s + "\n");
	return true;
  }

  /**
   * Rechecks the current state's file and stamps it and every later state in its branch with the
   * file's date.
   */
  public void updateCurrentTimeStamp() {
	if (currentNode == newnode) {
	  return;
	}
	currentNode.checkSaved();
	long date = currentNode.getFileDate();
	updateLastEdit(currentNode, date);
	repaint();
  }

  /**
   * Clears the editor, reuses the existing temporary state or adds one after the current state,
   * opens it, and clears restore_fail.
   */
  public void openNewState() {
	setOpenRecord("");
	PTNode n = rootNode.findName(sTemp, null);
	if (n != null) {
	  setCurrentState(n);
	}
	else {
	  addState(sTemp, "", "");
	}
	setCurrentOpen(true);
	restore_fail = false;
  }

  /**
   * Export is refused while a state is open, since the tree records would miss the editor text.
   */
  public boolean exportRecord(String fn) {
	if (!isRecordEnabled()) {
	  return false;
	}
	if (isCurrentOpen()) {
	  Ui.warningDialog("Warning", "You need to save or cancel the current record state before exporting.");
	  return false;
	}

	if (fn == null) {
	  fn = Ui.pickSaveFileDialog("Export Record", "",
								 new String[] {"Data file (*.dat)",
								 "Text file (*.txt)", "Fish file (*.fis)",
								 "All command files (*.dat;*.txt;*.fis)"},
								 ".dat", true, true);
	  if (fn == null) {
		return false;
	  }
	}
	exportRecord0(fn);
	return true;
  }

  /**
   * Writes the tree at the given level: each state as "state" with "file", an optional "title",
   * "lastedit" and "batch" followed by "text" lines one deeper, and each branch as "branch
   * <title>" with an optional "path" and its children one level deeper. newnode and the temporary
   * state are not written.
   */
  protected void saveStateTree(BufferedWriter bw, int level, PTNode pn) throws IOException {
	for (int i = 0; i < pn.getChildCount(); i++) {
	  PTNode n = (PTNode) pn.getChildAt(i);
	  if (n.isLeaf()) {
		if (n == newnode || n.getName().equals(sTemp)) {
		  continue;
		}
		bw.write("" + level + " state" + "\r\n");
		bw.write("" + (level + 1) + " file " + n.getName() + "\r\n");
		if (n.getContent() != null) {
		  bw.write("" + (level + 1) + " title " + n.getContent() + "\r\n");
		}
		bw.write("" + (level + 1) + " lastedit " + (n.getLastEditDate()) + "\r\n");

		String rec = n.getRecord();
		bw.write("" + (level + 1) + " batch" + "\r\n");
		String s3 = Convert.testContentNewLine(rec);
		while (rec != null) {
		  int j = rec.indexOf(s3);
		  if (j == -1) {
			break;
		  }
		  String s = rec.substring(0, j);
		  rec = rec.substring(j + s3.length());
		  bw.write("" + (level + 2) + " text " + s + "\r\n");
		}
		if (rec != null && !rec.equals("")) { // buffer remaining?
		  bw.write("" + (level + 2) + " text " + rec + "\r\n");
		}
	  }
	  else {
		bw.write("" + level + " branch " + n.getContent() + "\r\n");
		if (n.getName() != null && !n.getName().equals("")) {
		  bw.write("" + (level + 1) + " path " + n.getName() + "\r\n");
		}
		saveStateTree(bw, level + 1, n);
	  }
	}
  }

  /**
   * Returns the text unchanged; restoreStateTreeState passes every restored batch record through
   * it.
   */
  public String testRecordText(String s) {
	return s;
  }

  /**
   * Reads one state written by saveStateTree; missing tags leave a null name and title, an empty
   * record and a lastedit of 0.
   */
  protected PTNode restoreStateTreeState(Parser p, int stateLevel) throws IOException {
	final String[] compare2 = {
		"file", "title", "batch", "lastedit"};
	PTNode nn;
	String name = null, content = null, record = "";
	long lastedit = 0;
	p.reset();
	while (p.readyLine(stateLevel)) {
	  int ti = p.matchTag(compare2, false);
	  switch (ti) {
		case 0:
		  System.err.println("*** restoreStateTreeState: [" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
		  p.resetLevel(p.getLevel());
		  break;
		case 1: // file
		  p.reset();
		  name = p.getData();
		  break;
		case 2: // title
		  p.reset();
		  content = p.getData();
		  break;
		case 3: // batch
		  p.reset();
		  record = testRecordText(p.parseText(p.getLevel(), false).toString());
		  break;
		case 4: // lastedit
		  p.reset();
		  lastedit = p.getDataLong();
		  break;
		default:
		  break;
	  }
	}
	nn = new PTNode(content, name, record, lastedit, false);
	return nn;
  }

  /**
   * Adds states and branches to pn in file order; a branch's children are read before the branch
   * joins the model, and "path" sets pn's name.
   */
  protected void restoreStateTree(Parser p, int branchLevel, PTNode pn) throws IOException {
	Ui.warnIfNotEventThread();
	final String[] compare0 = {
		"state", "branch", "path"};
	p.reset();
	while (p.readyLine(branchLevel)) {
	  int ti = p.matchTag(compare0, false);
	  switch (ti) {
		case 0:
		  System.err.println("*** restoreStateTree: [" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
		  p.resetLevel(p.getLevel());
		  break;
		case 1: // state
		  PTNode nn = restoreStateTreeState(p, p.getLevel());
		  dtm.insertNodeInto(nn, pn, pn.getChildCount());
		  break;
		case 2: // branch
		  String s = p.getDataText();
		  PTNode nb = new PTNode(s, null, null, true);
		  restoreStateTree(p, p.getLevel(), nb);
		  dtm.insertNodeInto(nb, pn, pn.getChildCount());
		  break;
		case 3: // path
		  p.reset();
		  pn.setName(p.getDataText());
		  validateNode(pn);
		  break;
		default:
		  break;
	  }
	}
	// The freshly loaded tree matches the file, so it does not count as a change.
	bProjectChanged = false;
  }

  /**
   * Writes one list item, colouring by its first command token: comments gray, call/sys cyan,
   * config/round/edge red, set green, solve/cycle blue; an empty line yields only "<LI>".
   */
  protected void showHTMLRecordLine(BufferedWriter bw, String s) throws IOException {
	bw.write("<LI>");
	if (s.length() > 0) {
	  boolean fc = false;
	  if (s.charAt(0) == ';') {
		bw.write("<FONT COLOR=gray>\r\n");
		fc = true;
	  }
	  else {
		String cmd = Convert.getCommandToken(s).toLowerCase();
		if (cmd.equals("call") || cmd.equals("sys")) {
		  bw.write("<FONT COLOR=cyan>\r\n");
		  fc = true;
		}
		if (cmd.equals("config") || cmd.equals("round") || cmd.equals("edge")) {
		  bw.write("<FONT COLOR=red>\r\n");
		  fc = true;
		}
		if (cmd.equals("set")) {
		  bw.write("<FONT COLOR=green>\r\n");
		  fc = true;
		}
		if (cmd.equals("solve") || cmd.equals("cycle")) {
		  bw.write("<FONT COLOR=blue>\r\n");
		  fc = true;
		}
	  }
	  bw.write(s + "\r\n");
	  if (fc) {
		bw.write("</FONT>\r\n");
	  }
	}
  }

  /**
   * Splits the record on its detected newline sequence and writes one list item per line,
   * including a last line without a newline.
   */
  protected void showHTMLRecord(BufferedWriter bw, String rec) throws IOException {
	bw.write("<UL>\r\n");
	String s3 = Convert.testContentNewLine(rec);
	while (true) {
	  int j = rec.indexOf(s3);
	  if (j == -1) {
		break;
	  }
	  String s = rec.substring(0, j);
	  rec = rec.substring(j + s3.length());
	  showHTMLRecordLine(bw, s);
	}
	if (!rec.equals("")) { // buffer remaining?
	  showHTMLRecordLine(bw, rec);
	}
	bw.write("</UL>\r\n");
  }

  /**
   * Writes the children of pn as a nested list: states with name, title and optionally their
   * commands, branches in bold with their own sublist.
   */
  protected void showHTMLTree(BufferedWriter bw, int level, PTNode pn, boolean bCmd) throws IOException {
	bw.write("<UL>\r\n");
	for (int i = 0; i < pn.getChildCount(); i++) {
	  PTNode n = (PTNode) pn.getChildAt(i);
	  if (n.isLeaf()) {
		bw.write("<LI>;[" + n.getName() + "] ");
		if (n.getContent() != null) {
		  bw.write(n.getContent());
		}
		bw.write("\r\n");
		if (n.getRecord() != null && bCmd) { // output commands
		  showHTMLRecord(bw, n.getRecord());
		}
	  }
	  else {
		bw.write("" +
				 "<LI>;<B>Branch: " + n.getContent() + "</B>" + "\r\n");
		showHTMLTree(bw, level + 1, n, bCmd);
	  }
	}
	bw.write("</UL>\r\n");
  }

  /**
   * Returns null when nothing is selected.
   */
  protected PTNode getCursorState() {
	TreePath tp = tree.getSelectionPath();
	if (tp == null) {
	  return null;
	}
	return (PTNode) tp.getLastPathComponent();
  }

  protected PTNode[] getCursorStates() {
	TreePath[] tpa = tree.getSelectionPaths();
	if (tpa == null) {
	  return null;
	}
	PTNode[] a = new PTNode[tpa.length];
	for (int i = 0; i < tpa.length; i++) {
	  a[i] = (PTNode) tpa[i].getLastPathComponent();
	}
	return a;
  }

  /**
   * Example: children [L, L, B, L, B, B] give 2.
   */
  protected int countLeafChildren(PTNode pn) { // number of leaves before the first branch
	if (pn == null) {
	  return 0;
	}
	int n = pn.getChildCount();
	for (int i = 0; i < n; i++) {
	  if (!pn.getChildAt(i).isLeaf()) {
		return i;
	  }
	}
	return n;
  }

  /**
   * Example: children [L, L, B, L, B, B] give 6 − 1 − 3 = 2.
   */
  protected int countBranchChildren(PTNode pn) { // number of branches after the last leaf
	if (pn == null) {
	  return 0;
	}
	int n = pn.getChildCount();
	for (int i = n - 1; i >= 0; i--) {
	  if (pn.getChildAt(i).isLeaf()) {
		return n - 1 - i;
	  }
	}
	return n;
  }

  /**
   * Predecessor rule: the previous sibling when there is one; for the first child of the root,
   * null; for the first child of a branch, the nearest leaf before that branch in its parent.
   * Example: root [new, s1, A[a1], B[b1]] gives getLast(b1) = s1 and getLast(new) = null.
   */
  public PTNode getLast(PTNode n) {
	if (n == null) {
	  return null;
	}
	PTNode branch = (PTNode) n.getParent();
	if (branch == null) {
	  return null;
	}
	int index = dtm.getIndexOfChild(branch, n);
	if (index > 0) {
	  return (PTNode) branch.getChildAt(index - 1);
	}
	if (branch == rootNode) { // first in root
	  return null;
	}

// branch - get previous state of branch
	PTNode top = (PTNode) branch.getParent();
	index = dtm.getIndexOfChild(top, branch);
	// Earlier branches are passed over; if no leaf comes before the branch, null is returned.
	for (int i = index - 1; i >= 0; i--) {
	  PTNode n2 = (PTNode) top.getChildAt(i);
	  if (n2.isLeaf()) {
		return n2;
	  }
	}
	return null;
  }

  /**
   * Restores the predecessor when there is one, then removes any temporary state.
   */
  protected void stepLast() {
	Ui.warnIfNotEventThread();
	if (getCurrentState() == null) {
	  return;
	}
	PTNode last = getLast(getCurrentState());
	if (last != null) {
	  restoreState(last, false);
	}
	deleteTempState();
  }

  /**
   * Switches to a state and, unless it is newnode or the temporary state, queues a restore of its
   * save file, a data request and a plot reset.
   */
  protected void setCurrentState(PTNode last) {
	if (!isRecordEnabled()) {
	  return;
	}
	Ui.warnIfNotEventThread();
	// A refused switch, because the open record was edited, leaves everything as it was.
	if (!makeCurrentState(last, true)) {
	  return;
	}

	if (last == null) {
	  return;
	}
	if (last == newnode) {
	  setCurrentOpen(false);
	}
	else {
// restore last
	  String s = last.getName();
	  if (!s.equals(sTemp)) {
		BaseManager.getBridge().commandRestore(s);
		BaseManager.getBridge().requestModelData();
		BaseManager.getBridge().commandPush("block giicset plot giic");
		BaseManager.getBridge().commandPush("!resetallplots");
	  }
	  setCurrentOpen(false);
	}
	selectCurrentState();
  }

  /**
   * Makes last current: an open state is closed first, the editor gets last's record, and newnode
   * or null resets the model unless simulating. Returns false only when switching must be refused.
   */
  protected boolean makeCurrentState(PTNode last, boolean bTestOpen) {
	if (!isRecordEnabled()) {
	  return true;
	}
	Ui.warnIfNotEventThread();
	if (currentOpen) {
	  if (currentNode == null) {
		System.err.println("*** BUG - Null State is current and open???");
		return false;
	  }
	  if (currentNode == newnode) {
		System.err.println("*** BUG - New State is current and open???");
		bTestOpen = false;
	  }
	  // With bTestOpen, an open record whose editor text differs from the stored record blocks the
	  // switch unless in simulate mode.
	  if (bTestOpen) {
		if (!currentNode.getRecord().equals(tepRecord.ta.getText())) {
		  if (!bSimulateMode) {
			Ui.messageDialog("Canceled",
											 "State change disabled while current state is open.\n" +
											 "Please save or cancel current state first.");
			return false;
		  }
		}
	  }
	  setCurrentOpen(false); // will save/cancel copy as needed
	}
	currentNode = last;
	if (last != newnode && last != null) {
	  setOpenRecord(last.getRecord());
	}
	else {
	  setOpenRecord("");
	}
	updateBorderTitle();
	if ( (currentNode == newnode || currentNode == null) && !bSimulateMode) {
	  setCurrentOpen(false);
	  BaseManager.getMainFrame().newModel();
	}
	selectCurrentState();
	return true;
  }

  /**
   * Shows "[name] title" in the editor border, or sNoName for the temporary state.
   */
  protected void updateBorderTitle() {
	if (currentNode == null) {
	  return;
	}
	String s = "";
	if (currentNode.getName() != null) {
	  s = "[" + currentNode.getName() + "]";
	}
	if (currentNode.getContent() != null) {
	  s += " " + currentNode.getContent();
	}

	if (currentNode.getName().equals(sTemp)) {
	  tbState.setTitle(sNoName);
	}
	else {
	  tbState.setTitle(s);
	}
	repaint();
  }

  /**
   * Moves to the next sibling only when it is a leaf; a following branch or the last position
   * leaves the state unchanged. The temporary state is removed afterwards.
   */
  protected void stepNext() {
	if (!isRecordEnabled()) {
	  return;
	}
	Ui.warnIfNotEventThread();
	if (getCurrentState() == null) {
	  return;
	}
	PTNode n = (PTNode) getCurrentState().getParent();
	if (n == null) {
	  return;
	}
	int i = dtm.getIndexOfChild(n, getCurrentState());
	if (i < n.getChildCount() - 1) {
	  PTNode next = (PTNode) n.getChildAt(i + 1);
	  if (next.isLeaf()) { // branches are skipped
		restoreState(next, false);
	  }
	}
	deleteTempState();
  }

  public void selectCurrentState() {
	tree.setSelectionPath(new TreePath(dtm.getPathToRoot(currentNode)));
	updateEnabled();
  }

  /**
   * Inserts a new state after the current one, keeping leaves ahead of branches in each parent,
   * then makes it current and open with rec as its record; it does nothing in build mode or
   * without a current state.
   */
  protected synchronized void addState(String fname, String topicName, String rec) {
	if (!isRecordEnabled()) {
	  return;
	}
	Ui.warnIfNotEventThread();
	if (bAutoMode) {
	  return;
	}
	if (getCurrentState() == null) {
	  return;
	}
	PTNode n = new PTNode(topicName, fname, rec, false);
	PTNode level1 = (PTNode) getCurrentState().getParent();
	if (level1 == null) { // not in tree
	  return;
	}
	int i = dtm.getIndexOfChild(level1, getCurrentState());
	int nLeaf = countLeafChildren(level1);
	int nBranch = countBranchChildren(level1);
	// Case 1: the current state is the last child of an all-leaf parent, so the new state is
	// appended. Example: [new, s1] with s1 current puts it at index 2.
	if (i + 1 == nLeaf + nBranch) {
	  dtm.insertNodeInto(n, level1, nLeaf + nBranch);
	}
	else if (i + 1 < nLeaf) {
// reorganize
// branch after 1st leaf
// insert leaf, put trailing leaves in A
//
// A: insert all leaves after cursor
// B: insert new leaf
// insert after last branch - A then B

// A: insert all leaves after cursor
	  PTNode branchA = new PTNode("branch A", null, null, true);
	  // Case 2: states follow the current one; every later child moves, in order, into "branch A",
	  // and the new state goes alone into "branch B", both appended to the parent.
	  for (int k = level1.getChildCount() - 1; k > i; k--) {
		PTNode last = (PTNode) level1.getChildAt(k);
		dtm.removeNodeFromParent(last);
		dtm.insertNodeInto(last, branchA, 0);
	  }
	  dtm.insertNodeInto(branchA, level1, level1.getChildCount());
// B: insert new leaf
	  PTNode branchB = new PTNode("branch B", null, null, true);
	  dtm.insertNodeInto(n, branchB, 0);
	  dtm.insertNodeInto(branchB, level1, level1.getChildCount());
	}
	else { // new branch
	  // Case 3: the current state is the last leaf before branches; a new branch is named one
	  // letter after the last "branch X" title found, stopping at Z. Example: [s1, branch A,
	  // branch B] with s1 current adds "branch C".
	  char ch = 'A';
	  for (int j = 0; j < level1.getChildCount(); j++) {
		TreeNode n2 = level1.getChildAt(j);
		if (!(n2 instanceof PTNode)) {
		  continue;
		}
		PTNode n3 = (PTNode) n2;
		if (n3.getContent() == null || !n3.getContent().startsWith("branch ") ||
			n3.getContent().length() < 8) {
		  continue;
		}
		char ch2 = n3.getContent().charAt(7);
		if (ch2 == 'Z') {
		  ch = 'Z';
		}
		else {
		  ch = (char) (ch2 + 1);
		}
	  }
	  PTNode branchC = new PTNode("branch " + ch, null, null, true);
	  dtm.insertNodeInto(n, branchC, 0);
	  dtm.insertNodeInto(branchC, level1, level1.getChildCount());
	}

	// The new state's branch is expanded and scrolled into view before the switch.
	tree.expandPath(new TreePath( ( (PTNode) n.getParent()).getPath()));
	tree.scrollPathToVisible(new TreePath(n.getPath()));
	makeCurrentState(n, true);
	setCurrentOpen(true); // serves as undo-point
	setOpenRecord(rec);
	bProjectChanged = true;

	repaint();
  }

  /**
   * Moves n and all later siblings into a new branch appended to the parent and returns it; a
   * branch is returned as is, and the first leaf of a non-root branch returns that branch.
   * Example: root [new, s1, s2] with n = s1 becomes root [new, X[s1, s2]].
   */
  public PTNode makeBranchForNode(PTNode n, String newname) {
	if (!n.isLeaf()) { // is already a branch
	  return n;
	}
	PTNode level1 = (PTNode) n.getParent();
	int i = dtm.getIndexOfChild(level1, n);

	if (i == 0 && level1 != rootNode) { // first item - is already a branch
	  return level1;
	}
	PTNode branchC = new PTNode(newname, null, null, true);
	for (int k = level1.getChildCount() - 1; k >= i; k--) {
	  PTNode last = (PTNode) level1.getChildAt(k);
	  dtm.removeNodeFromParent(last);
	  dtm.insertNodeInto(last, branchC, 0);
	}
	dtm.insertNodeInto(branchC, level1, level1.getChildCount());
	bProjectChanged = true;

	return branchC;
  }

  protected void deleteTempState() {
	if (!isRecordEnabled()) {
	  return;
	}
	Ui.warnIfNotEventThread();
	// A current temporary state is left first, for its predecessor, so the node being removed is
	// not current.
	if (currentNode != null && currentNode.getName().equals(sTemp)) {
	  setCurrentState(getLast(getCurrentState()));
	}
	PTNode n = rootNode.findName(sTemp, null);
	if (n != null) {
	  deleteState(n);
	}
  }

  protected void inspectState() {
	inspectState(null);
  }

  /**
   * Shows name, title, record length and dates, and, for a saved state, the file size and write
   * permission, taking the file path as project path plus name.
   */
  protected void inspectState(PTNode n) {
	if (n == null) {
	  n = getCursorState();
	}
	StringBuffer sb = new StringBuffer();
	String sname = n.getName();
	String ppath = BaseManager.getMainFrame().getProjectPath();
	sb.append("Project path: " + ppath + "\n");
	sb.append(" State:\n");
	sb.append("     Name: " + sname + "\n");
	if (n.getContent() != null) {
	  sb.append("     Title: " + n.getContent() + "\n");
	}
	sb.append(" Record:\n");
	sb.append("     Last-modified: " + n.getLastEditDateString() + "\n");
	sb.append("     Length: " + n.getRecord().length() + " characters\n");
	sb.append(" Savefile:\n");
	if (n.isSaved()) {
	  sb.append("     Last-modified: " + n.getFileDateString() + "\n");
	  File f = new File(ppath + sname);
	  // The size is in whole kilobytes by integer division; 5000 bytes shows as 4k.
	  sb.append("     File size=" + (int) (f.length() / 1024) + "k");
	  if (!f.canWrite()) {
		sb.append("     File read-only");
	  }
	}
	else {
	  sb.append("     Not saved\n");
	}
	Ui.messageDialog("Inspect state", sb.toString());
  }

  protected void rebuildState() {
	rebuildState(null);
  }

  /**
   * Builds the state under the cursor from its stored record between the auto markers and queues a
   * save under its name and title; currentNode is set directly, without updating the editor.
   */
  protected void rebuildState(PTNode n) {
	if (n == null) {
	  n = getCursorState();
	}
	restore_fail = false;
	BaseManager.getBridge().commandPush(sAutoOn);
	buildState(n, null, false);
	BaseManager.getBridge().commandPush(sAutoOff);
	BaseManager.getBridge().commandSave(n.getName(), n.getContent());
	currentNode = n;
  }

  protected void restoreState(boolean build) {
	restoreState(null, build);
  }

  /**
   * Set when the user declines to rebuild an unsaved state: restoreState then stops early for
   * unsaved states, the open2 card is shown, cancel keeps the node instead of jumping to newnode,
   * and addRestore skips its warning.
   */
  boolean restore_fail = false;

  /**
   * Restores a state, defaulting to the cursor node: switches to it, rebuilds it if unsaved or out
   * of date (asking first unless build is set), then restores its save file and removes any
   * temporary state.
   */
  protected void restoreState(PTNode last, boolean build) {
	if (!isRecordEnabled()) {
	  return;
	}
	Ui.warnIfNotEventThread();
	if (last == null) {
	  last = getCursorState();
	}
	// Branches cannot be restored.
	if (!last.isLeaf()) {
	  return;
	}
	if (!makeCurrentState(last, false)) {
	  return;
	}
	selectCurrentState();
	checkSaveFiles();

	if (last == null || last == newnode) { // new
	  restore_fail = false;
	  return;
	}
	if (last != newnode) { // not start
	  if (!last.isSaved()) {
		if (restore_fail) {
		  return;
		}
		if (!build) {
		  if (!Ui.confirmDialogYes("Warning",
											   "You have selected a state that is not saved.\n" +
											   "Do you want to rebuild it?")) {
			restore_fail = true;
			return;
		  }
		}
	  }

	  boolean bBuild = false;
	  // The out-of-date question is asked only when build is false.
	  if (build || (last.isSaveOutOfDate() && Ui.confirmDialogYes("Warning", "You have selected a state that has a possibly out-of-date savefile.\n" +
		  "Do you want to rebuild it?"))) {
		bBuild = true;
	  }
	  if ( (!last.isSaved()) || bBuild) {
		BaseManager.getBridge().commandPush(sAutoOn);
		// The build runs between the auto markers and ends with a save, so the restore that
		// follows finds the file.
		buildState(getCurrentState(), null, bBuild);
		BaseManager.getBridge().commandPush(sAutoOff);
		BaseManager.getBridge().commandSave(last.getName(), last.getContent());
	  }
	}
	restore_fail = false;
	if (last.isLeaf()) {  // check old not deleted
	  setCurrentState(last);
	}
	deleteTempState();
  }

  /**
   * For a branch, the text goes to its first child, recursing down to the first leaf. Example:
   * removing s1 with "a\n" ahead of s2 with "b\n" leaves s2 with "a\nb\n".
   */
  protected void prependRecord(PTNode level2, String rec0) { // add record of deleted node
	if (!isRecordEnabled()) {
	  return;
	}
	if (level2 == null || level2 == rootNode || level2 == newnode) {
	  return;
	}
	if (level2.isLeaf()) {
	  level2.setRecord(rec0 + level2.getRecord());
	  if (level2 == getCurrentState()) { // reload current
		setOpenRecord(level2.getRecord());
	  }
	}
	else {
	  prependRecord( (PTNode) level2.getChildAt(0), rec0);
	}
  }

  /**
   * Removes a state or branch, its file unless it is the temporary state, and tidies the tree; a
   * removed state's commands move to the state after it, so later states still rebuild the same
   * way.
   */
  protected synchronized void deleteState(PTNode n) {
	if (!isRecordEnabled()) {
	  return;
	}
	Ui.warnIfNotEventThread();
	if (bAutoMode) {
	  return;
	}
	if (n == null || n == rootNode || n == newnode) {
	  return;
	}
	bProjectChanged = true;
	if (n.getName() == null || (n.getName() != null && !n.getName().equals(sTemp))) {
	  n.deleteFile();
	}
	PTNode level1 = (PTNode) n.getParent();
	if (level1 == null) {
	  return;
	}
	// If the current state is removed or lies inside a removed branch, newnode becomes current
	// first.
	if (n == getCurrentState() || n.isNodeDescendant(getCurrentState())) { // current deleted
	  setCurrentState(newnode);
	}
	boolean bBranch = !n.isLeaf();
	int nLeaf = countLeafChildren(level1);
	int nBranch = countBranchChildren(level1);
	if (!bBranch) { // update records
	  boolean bUpdate = false;
	  for (int k = 0; k < level1.getChildCount(); k++) {
		PTNode last = (PTNode) level1.getChildAt(k);
		if (n == last) { // found deleted node
		  bUpdate = true;
		  continue;
		}
		if (!bUpdate) {
		  continue;
		}
		// The deleted record goes to each following branch's first state and to the next leaf,
		// where the loop stops.
		prependRecord(last, n.getRecord());
		if (last.isLeaf()) {
		  break; // done
		}
	  }
	}
	// Removing a branch's only leading state either removes the branch, when it has no
	// sub-branches, or replaces the branch with its sub-branches at the end of the grandparent.
	if (nLeaf == 1 && !bBranch) { // last state deleted
	  if (nBranch == 0) { // no branches - delete branch and pull up leaf
		deleteState(level1);
	  }
	  else {
		PTNode level0 = (PTNode) level1.getParent();
		dtm.removeNodeFromParent(level1);
		int base = level0.getChildCount();
		// Index 0 is the removed state, which leaves with the branch; inserting at the same base
		// keeps the sub-branches in order.
		for (int k = level1.getChildCount() - 1; k > 0; k--) { // move branches up
		  PTNode last = (PTNode) level1.getChildAt(k);
		  dtm.removeNodeFromParent(last);
		  dtm.insertNodeInto(last, level0, base);
		}
	  }
	}
	else {
	  if (n.getParent() == null) {
		return;
	  }
	  dtm.removeNodeFromParent(n);
	}
	// When deleting a branch leaves one trailing branch, that branch is dissolved and its children
	// appended to the parent in order.
	if (bBranch) { // if only one branch left, remove it
	  if (countBranchChildren(level1) == 1) {
		PTNode lastBranch = (PTNode) level1.getChildAt(level1.getChildCount() - 1);
		dtm.removeNodeFromParent(lastBranch);
		int base = level1.getChildCount();
		for (int k = lastBranch.getChildCount() - 1; k >= 0; k--) {
		  PTNode last = (PTNode) lastBranch.getChildAt(k);
		  dtm.removeNodeFromParent(last);
		  dtm.insertNodeInto(last, level1, base);
		}
	  }
	}
  }

  /**
   * Returns -1 for a leaf or a node without branches.
   */
  public int getFirstBranchIndex(PTNode pn) {
	int ifb = -1;
	if (pn.isLeaf()) {
	  return ifb;
	}

	for (int i = 0; i < pn.getChildCount(); i++) {
	  PTNode n = (PTNode) pn.getChildAt(i);
	  if (!n.isLeaf()) {
		ifb = i;
		break;
	  }
	}
	return ifb;
  }

	/**
	 * Passes the parent of the node under the cursor to the branch list dialog.
	 */
	public void moveBranchSort() {
    PTNode n = getCursorState();
    PTNode pn = (PTNode)n.getParent();
    
		BranchListDialog bld = new BranchListDialog();
		bld.runDialog(pn);
	}

  /**
   * Moves the selected branch to the position of the parent's first branch; it does nothing when
   * that index is 0 or below.
   */
  public void moveBranchFirst() {
    PTNode n = getCursorState();
    if (n.isLeaf()) {
      return;
    }
    PTNode pn = (PTNode)n.getParent();
    int ifb = getFirstBranchIndex(pn);
    if (ifb <= 0) { // no branches or at top
      return;
    }
    dtm.removeNodeFromParent(n);
    dtm.insertNodeInto(n, pn, ifb);
  }

  public void moveBranchLast() {
    PTNode n = getCursorState();
    if (n.isLeaf()) {
      return;
    }
    PTNode pn = (PTNode)n.getParent();
    dtm.removeNodeFromParent(n);
    dtm.insertNodeInto(n, pn, pn.getChildCount());
  }

  public void moveBranchUp() {
    PTNode n = getCursorState();
    if (n.isLeaf()) {
      return;
    }
    PTNode pn = (PTNode)n.getParent();
    int ifb = getFirstBranchIndex(pn);
    int i = dtm.getIndexOfChild(pn, n);
    // A branch never moves above the first branch, so leaves stay ahead of branches.
    if (i <= ifb) {
      return;
    }
    dtm.removeNodeFromParent(n);
    dtm.insertNodeInto(n, pn, i - 1);
  }

  public void moveBranchDown() {
    PTNode n = getCursorState();
    if (n.isLeaf()) {
      return;
    }
    PTNode pn = (PTNode)n.getParent();
    int i = dtm.getIndexOfChild(pn, n);
    if (i >= pn.getChildCount() - 1) { // at end
      return;
    }
    dtm.removeNodeFromParent(n);
    dtm.insertNodeInto(n, pn, i + 1);
  }

  public void deleteStates() {
	if (!isRecordEnabled()) {
	  return;
	}
	PTNode[] nal = getCursorStates();
	if (nal == null) {
	  return;
	}
	// States are deleted from the last selected to the first.
	for (int i = nal.length - 1; i >= 0; i--) {
	  deleteState(nal[i]);
	}
	updateEnabled();
  }

  protected void destroyStates() {
	if (!isRecordEnabled()) {
	  return;
	}
	PTNode[] nal = getCursorStates();
	if (nal == null) {
	  return;
	}
	for (int i = 0; i < nal.length; i++) {
	  destroyState(nal[i]);
	}
  }

  /**
   * Asks, then deletes the file at project path plus name for a leaf; the tree is not changed.
   */
  protected void destroyState(PTNode n) {
	if (!isRecordEnabled()) {
	  return;
	}
	Ui.warnIfNotEventThread();
	if (n == newnode) {
	  return;
	}
	if (!n.isLeaf()) { // is not a leaf - won't destroy branches
	  return;
	}
	if (!Ui.confirmDialogYes("Warning", "Delete savefile for node:" + n.getName() + " and all following states?")) {
	  return;
	}
	Ui.deleteFile(BaseManager.getMainFrame().getProjectPath() + n.getName());
	for (int i = 0; i < n.getChildCount(); i++) {
	  PTNode child = (PTNode) n.getChildAt(i);
	  if (child.isLeaf()) {
		destroyState(child);
	  }
	}
  }

  public void checkSaveFiles() {
	checkSaveFiles(rootNode);
  }

  /**
   * Calls checkSaved on every leaf below n and repaints once per branch visited.
   */
  public void checkSaveFiles(PTNode n) {
	if (n == null || n.isLeaf()) {
	  return;
	}
	for (int i = 0; i < n.getChildCount(); i++) {
	  PTNode child = (PTNode) n.getChildAt(i);
	  if (child.isLeaf()) {
		child.checkSaved();
	  }
	  else {
		checkSaveFiles(child);
	  }
	}
	repaint();
  }

  /**
   * Deletes the saved files of n0 and every later leaf in its parent, including all leaves in
   * later branches, and marks them unsaved; with a null n0 the whole of level1 is covered.
   */
  protected void deleteSubtreeFiles(PTNode level1, PTNode n0) {
	if (level1 == null) {
	  if (n0 == null) {
		return;
	  }
	  level1 = (PTNode) n0.getParent();
	}
	int i;
	if (n0 == null) {
	  i = 0; // delete all subfiles
	}
	else {
	  i = dtm.getIndexOfChild(level1, n0);
	}
	if (i < 0) {
	  return;
	}
	checkSaveFiles();
	for (int k = i; k < level1.getChildCount(); k++) {
	  PTNode child = (PTNode) level1.getChildAt(k);
	  if (!child.isLeaf()) { // branches are NOT leafs
		deleteSubtreeFiles(child, null);
	  }
	  else {
		if (!child.isSaved()) { // only identify saved files
		  continue;
		}
		Ui.deleteFile(BaseManager.getMainFrame().getProjectPath() + child.getName());
		child.setSaved(false);
	  }
	}
  }

  /**
   * Same walk as deleteSubtreeFiles, but counts saved files and lists them in sb as "[name] ",
   * with a newline after every fourth. Returns the running total.
   */
  protected int getSubtreeFiles(PTNode level1, PTNode n0, StringBuffer sb, int nTot) {
	if (level1 == null) {
	  if (n0 == null) {
		return 0;
	  }
	  level1 = (PTNode) n0.getParent();
	}
	int i;
	if (n0 == null) {
	  i = 0; // list all subfiles
	}
	else {
	  i = dtm.getIndexOfChild(level1, n0);
	}
	if (i < 0) {
	  return 0;
	}
	checkSaveFiles();
	for (int k = i; k < level1.getChildCount(); k++) {
	  PTNode child = (PTNode) level1.getChildAt(k);
	  if (!child.isLeaf()) { // branches are NOT leafs
  	   nTot = getSubtreeFiles(child, null, sb, nTot);
	  }
	  else {
		if (!child.isSaved()) { // only identify saved files
		  continue;
		}
		nTot++;
		sb.append("[" + child.getName() + "] ");
		if (nTot % 4 == 0) {
		  sb.append("\n");
		}
	  }
	}
	return nTot;
  }

  /**
   * Queues the commands for state n: makes sure its predecessor is in place, then marks the start
   * of n and executes rec, or n's stored record when rec is null.
   */
  protected void buildState(PTNode n, String rec, boolean bSkip) {
	if (!isRecordEnabled()) {
	  return;
	}
	if (rec == null) {
	  rec = n.getRecord();
	}

	PTNode last = getLast(n);
	// A state with no predecessor, including newnode itself, is not built.
	if (last == null) {
	  return;
	}
	if (last == newnode) { // new node
	  BaseManager.getMainFrame().newModel();
	}
	else {
	  // test if last was cleared and needs a rebuild
	  last.checkSaved();
	  boolean bSkip2 = bSkip;
	  if (!bSkip2 && last.isSaved() && last.isSaveOutOfDate() && Ui.confirmDialogYes("Warning",
		  "You have selected a state that has a possibly out-of-date savefile.\n" +
		  "Do you want to rebuild it?")) {
		bSkip2 = true;
	  }
	  // An unsaved predecessor, or an out-of-date one chosen for rebuild, is built first by
	  // recursion and saved, so commands queue from the earliest missing state forward. Example:
	  // [new, s1 unsaved, s2] builds s1 from a new model, saves it, then runs s2.
	  if (!last.isSaved() || (bSkip2 && last.isSaveOutOfDate())) {
		makeCurrentState(last, false);
		buildState(last, null, bSkip2);
		BaseManager.getBridge().commandSave(last.getName(), last.getContent());
	  }
	  else {
		// A saved predecessor is restored from its file instead of rebuilt.
		if (last.isSaved()) {
		  BaseManager.getBridge().commandRestore(last.getName());
		  BaseManager.getBridge().requestModelData();
		}
	  }
	}
	if (n.getName() != sTemp) { // no start for temps
	  BaseManager.getBridge().commandPush("!startstate " + n); // push mark, node name
	}
	BaseManager.getMainFrame().executeRecord(rec);
  }

  protected void saveCurrentStateRecordOnly() {
	// The editor text becomes the stored record before the state is closed.
	getCurrentState().setRecord(getRecord());
	setCurrentOpen(false);
  }

  /**
   * Saves the open state without queuing a project save: a temporary state asks for a name through
   * saveHost, newnode is left alone, and a named state queues a save under its name and title.
   */
  protected boolean saveCurrentState0() {
	if (!isRecordEnabled()) {
	  return false;
	}
	if (currentNode.getName().equals(sTemp)) { // no savefile yet, user must choose savename...
	  boolean check = BaseManager.getMainFrame().saveHost() != null;
	  updateEnabled();
	  return check;
	}
	if (getCurrentState() == newnode) { // prevent changes to new state
	  return true;
	}

// save to cpp using current name and title
	String name = getCurrentState().getName();
	BaseManager.getBridge().commandSave(name, getCurrentState().getContent());
	// addSave updates the tree without waiting for a report of the save command.
	addSave(name, getCurrentState().getContent());
	selectCurrentState();
	updateEnabled();
	return true;
  }

  public boolean saveCurrentState() {
	if (!isRecordEnabled()) {
	  return false;
	}
	if (!saveCurrentState0()) {
	  return false;
	}
	BaseManager.getBridge().commandPush("!saveproject");
	return true;
  }

  /**
   * Drops edits to the open state; a temporary state is deleted (after confirmation when warning
   * and not empty), and a named state is reloaded from its file or, without a file, replaced by
   * newnode unless restore_fail is set.
   */
  public void cancelCurrentState(boolean bWarn) {
	if (!isRecordEnabled()) {
	  return;
	}
	if (!isCurrentOpen() || currentNode == null) {
	  return;
	}

	if (currentNode.getName().equals(sTemp)) {
	  if (bWarn && getRecord().length() > 0) {
		if (!Ui.confirmDialogYes("Confirm cancel",
											 "The current unsaved state will be deleted.\n" +
											 "Confirm?")) {
		  return;
		}
	  }
	}

	getCurrentState().restoreRecordCopyOnCancel(); // must be before setCurrentOpen!
	setCurrentOpen(false);
	if (currentNode.getName().equals(sTemp)) {
	  deleteTempState(); // does not check names!
	}
	else {
	  String name = getCurrentState().getName();
	  // name exists?
	  checkSaveFiles();
	  if (Ui.doesFileExist(name)) {
		BaseManager.getBridge().commandRestore(name);
		BaseManager.getBridge().requestModelData();
	  }
	  else {
		if (!restore_fail) {
		  if (bWarn) {
			Ui.messageDialog("Warning", "Changes canceled, but the current node does not have a save file.\n" +
							 "The [" + NEWSTATE + "] state will be selected.");
		  }
		  setCurrentState(newnode);
		}
	  }
	}
	selectCurrentState();
  }

  /**
   * Handles a restore by file name: names containing '$' and restores during build mode are
   * ignored, a path is stripped, an unknown name arms setRecordText, and a missing file gives
   * false.
   */
  protected boolean addRestore(String rname) { // no build
	if (!isRecordEnabled()) {
	  return true;
	}
	if (rname.indexOf("$") >= 0) {
	  return true; // illegal name - drop
	}
	if (bAutoMode) { // in build mode - drop restores
	  return true;
	}
	// The name after the last '/', or after the last '\' when there is no '/', is used. Example:
	// "dir/sub/a.sav" gives "a.sav".
	int i = rname.lastIndexOf("/");
	if (i < 0) {
	   i = rname.lastIndexOf("\\");
	}
	if (i >= 0) {
		rname=rname.substring(i+1);
	}
	PTNode last = rootNode.findName(rname, null);
	if (last == null) { // pick names of unknowns:
	  Ui.messageDialog("Warning: " + rname, "This file is not known by the current project.\n" +
					   "It will be added as a state branched from ["+NEWSTATE+"] node.\n" +
					   "The state record will be restored but may not properly reexecute.");
	  bEnableSetRecord = true;
	  sEnableSetRecordName = rname;
	  return true;
	}
	checkSaveFiles();
	if (!last.isSaved() && !bSimulateMode) {
	  if (!restore_fail) {
		Ui.messageDialog("Warning", "The save file does not exist.");
	  }
	  return false;
	}
	if (!makeCurrentState(last, true)) {
	  System.err.println("makeCurrentNode failed");
	  return false;
	}
	// The restored state is left closed, and a leftover temporary state is removed.
	setCurrentOpen(false);
	PTNode n2 = rootNode.findName(sTemp, null);
	if (n2 != null) { // over-write saved
	  deleteState(n2);
	}
	return true;
  }

  /**
   * Records a save by name: names starting with '$' are ignored, an existing state of that name is
   * updated or replaced, a temporary state is renamed into it, or else a new state is added after
   * the current one.
   */
  protected void addSave(String sname, String topicName) {
	if (!isRecordEnabled()) {
	  return;
	}
	if (sname.startsWith("$")) {
	  return; // temp file, synthetic model
	}
	if (topicName != null && !topicName.equals("")) {
	  // Titles are kept quoted with Convert.addSingleQuotes.
	  topicName = Convert.addSingleQuotes(topicName);
	}
	String r = tepRecord.ta.getText();
	int i = sname.lastIndexOf("/");
	if (i < 0) {
	  i = sname.lastIndexOf("\\");
	}
	if (i >= 0) {
		sname=sname.substring(i+1);
	}
	if (getCurrentState() == null) {
	  Ui.messageDialog("Warning: Save " + sname, " can not be added to the project tree.\n" +
					   "The current tree state is undefined. Restore an existing state to build from it in the tree.");
	  return;
	}
	PTNode n2 = rootNode.findName(sname, null);
	// In build mode the state is looked up by name and only its saved flag changes; no state is
	// added.
	if (bAutoMode) {
	  n2.setSaved(true);
	  tree.repaint();
	  return;
	}
	if (n2 == currentNode) {
	  currentNode.setRecord(r);
	  currentNode.setContent(topicName);
	  validateNode(currentNode);
	  return;
	}

	// Saving under another state's name deletes that state first.
	if (n2 != null) { // over-write saved
	  deleteState(n2);
	}
	n2 = rootNode.findName(sTemp, null); // renamed current temp?
	if (n2 != null) {
	  n2.setName(sname);
	  n2.setContent(topicName);
	  n2.setRecord(r);
	  validateNode(n2);
	  updateLastEdit(n2, System.currentTimeMillis());
	}
	else {
	  addState(sname, topicName, r);
	}

	if (getCurrentState() != null) {
	  // In simulate mode saved flags come from the files on disk rather than being set.
	  if (bSimulateMode) {
		checkSaveFiles();
	  }
	  else {
		getCurrentState().setSaved(true);
	  }
	  updateBorderTitle();
	  repaint();
	}
	setCurrentOpen(false);
  }

  /**
   * Counts n and all its descendants; a root with two leaves gives 3.
   */
  protected int countFromState(TreeNode n) {
	int n2 = 1;
	for (int i = 0; i < n.getChildCount(); i++) {
	  n2 += countFromState(n.getChildAt(i));
	}
	return n2;
  }

  protected void saveRecord(BufferedWriter bw, boolean bProjectAlwaysSave) throws IOException {
	saveRecord(bw, rootNode, null, bProjectAlwaysSave);
  }

  /**
   * Writes the tree as a command file: "model new" or a restore of the state before the branch,
   * then for each state its record lines and a model save line, recursing into branches. Example:
   * root [new, s1, A[a1]] gives model new, s1's lines, model save s1, model restore 's1', a1's
   * lines, model save a1.
   */
  protected void saveRecord(BufferedWriter bw, PTNode n, PTNode stateName, boolean bProjectAlwaysSave) throws IOException {
	if (!isRecordEnabled()) {
	  return;
	}
	PTNode lastName = null;
	if (stateName == null) {
	  bw.write("model new" + "\r\n");
	}
	else {
	  bw.write("model restore " + Convert.addSingleQuotes(stateName.getName()) + "\r\n");
	}
	PTNode n2;
	for (int i = 0; i < n.getChildCount(); i++) {
	  n2 = (PTNode) n.getChildAt(i);
	  if (!n2.isLeaf()) { // branch
		if (bProjectAlwaysSave) {
		  bw.write(";Branch:" + n2.getContent() + "\r\n");
		}
		saveRecord(bw, n2, lastName, bProjectAlwaysSave); // recursive
	  }
	  else {
		// A temporary state is renamed to "temp.sav" in the tree itself so the file has a name to
		// save under.
		if (n2.getName().equals(sTemp)) {
		  n2.setName("temp.sav");
		  validateNode(n2);
		}
		if (n2 != newnode) { // no commands for NEW state
		  String rec = n2.getRecord();

		  String s3 = Convert.testContentNewLine(rec);
		  while (rec != null) {
			int j = rec.indexOf(s3);
			if (j == -1) {
			  break;
			}
			String s = rec.substring(0, j);
			rec = rec.substring(j + s3.length());

			// Long lines are wrapped to the giExportRecordWidth setting with "..." marking
			// continuation.
			Convert.writeWrappedLine(bw, s, MainFrame.giExportRecordWidth.getInt(), "...");
		  }
		  bw.write("model save " + n2.getName() + "\r\n");
		  // Only the linked-file export writes ";lastedit" lines, which verifyCommandSpecial reads
		  // back.
		  if (!bProjectAlwaysSave) {
			bw.write(";lastedit " + n2.getLastEditDate() + " (" + n2.getLastEditDateString() + ")" + "\r\n"); // timestamp
			bw.write("\r\n");
		  }
		  lastName = n2;
		}
	  }
	}
  }

  public void openNextState() {
	// setRecordText("") changes nothing unless an unknown restore armed it.
	setRecordText("");
	PTNode n = rootNode.findName(sTemp, null);
	if (n != null) {
	  setCurrentState(n);
	}
	else {
	  addState(sTemp, "", "");
	}
	setCurrentOpen(true);
  }

  /**
   * Created on first use and kept, so the dialog keeps its last entries.
   */
  ListDialog ldBatch = null;
  ListObject loBatch = null;

  /**
   * Queues Count repeats of a command, each followed by a save named Autoname plus the count,
   * between the simulate markers; a count of zero or an empty Autoname queues nothing, and a
   * negative count is made positive.
   */
  public void batchImportRecord() {
	if (ldBatch == null) {
	  ldBatch = new ListDialog("Batch append record", 1, 3, 2, 2, 40);
	  loBatch = new ListObject(new String[] {
		  "Command", "Autoname", "Count"});
	  loBatch.val = new String[] {
		  "cycle 100", "run_", "10"
	  };
	  ldBatch.setup(loBatch);
	}
	ldBatch.runDialog();
	if (!ldBatch.resultOkay()) {
	  return;
	}
	ldBatch.read(loBatch);

	String cmd = loBatch.val[0];
	String preFix = loBatch.val[1];

	int n1 = Math.abs(Convert.getInt(loBatch.val[2]));
	if (n1 <= 0 || preFix.length() == 0) {
	  return;
	}
	BaseManager.getBridge().commandPush(sSimulateOn);
	for (int j = 1; j <= n1; j++) {
	  String s = cmd;
	  // Each '#' becomes the repeat number j, and '#' followed by a digit d becomes j − d.
	  // Example: "cycle #0 step #1" at j = 3 becomes "cycle 3 step 2".
	  while (true) {
		int i = s.indexOf('#');
		if (i < 0) {
		  break; // done
		}
		int jj = i + 1;
		int m = 0;
		if (i < s.length() - 1) {
		  if (s.charAt(jj) >= '0' && s.charAt(jj) <= '9') {
			m = s.charAt(jj) - '0';
			jj++;
		  }
		}
		s = s.substring(0, i) + (j - m) + s.substring(jj);
	  }
	  // An empty command still produces the save lines.
	  if (cmd.length() > 0) {
		BaseManager.getBridge().commandPush(s);
	  }
	  BaseManager.getBridge().commandPush("model save " + preFix + j + ".sav");
	}
	BaseManager.getBridge().commandPush(sSimulateOff);
  }

  public String importRecord(String fileName) {
	if (!isRecordEnabled()) {
	  return null;
	}
	// Import is refused while a state is open.
	if (isCurrentOpen()) {
	  Ui.messageDialog("Warning", "Please save the current record state before importing.");
	  return null;
	}
	Ui.warnIfNotEventThread();
	if (fileName == null) {
	  fileName = Ui.pickLoadFileDialog("Import Record", "",
									   new String[] {
									   "Data file (*.dat)",
									   "Text file (*.txt)", "Fish file (*.fis)",
									   "All command files (*.dat;*.txt;*.fis)"},
									   ".dat", true);
	  if (fileName == null) {
		return null;
	  }
	}
	Ui.warnIfNotEventThread();
	importRecord0(fileName, true);
	return fileName;
  }

  /**
   * Opens a temporary state, then reads the file line by line and pushes each line to the bridge
   * between the simulate markers; plots are collected for the end and text after a RETURN or PAUSE
   * is kept for export.
   */
  public boolean importRecord0(String fileName, boolean bMainCall) {
	addState(sTemp, "", "");
	selectCurrentState();

	BufferedReader br;
	String s;
	String pname = null;
	ArrayList withCommands = new ArrayList();
	StringBuffer sb = new StringBuffer();
	boolean define = false;

	try {
	  String path = Convert.getFilePath(fileName);
	  // A bare name is taken in the current path; a path in the name becomes the current path
	  // while the project is unsaved.
	  if (path.length() == 0) {
		fileName = BaseManager.getCurrentPath() + fileName;
	  }
	  else if (!BaseManager.getMainFrame().isProjectSaved()) {
		BaseManager.setCurrentPath(path);
	  }
	  br = new BufferedReader(new FileReader(fileName));
	  if (br == null) {
		throw new IOException();
	  }
	}
	catch (FileNotFoundException fnfe) {
	  Ui.messageDialog("Load Error", "Record file [" + fileName + "] not found.");
	  return false;
	}
	catch (IOException ex) {
	  Ui.messageDialog("Load Error", ex.getMessage());
	  return false;
	}
	try {
	  BaseManager.getBridge().commandPush(sSimulateOn);
	  StringBuffer skip = new StringBuffer();
	  while (true) {
		s = br.readLine();
		if (s == null) {
		  break;
		}
		// The command token of the trimmed line, with control characters removed, is matched
		// case-insensitively by upper-casing.
		String c = Convert.getCommandToken(Convert.removeControlCharacters(s).trim()).toUpperCase();
		// Between DEFINE and END lines pass unchanged, with no save, plot or RETURN handling.
		if (Convert.matchCommand(c, "DEFINE", 3)) { // allow returns in define
		  define = true;
		}
		else if (Convert.matchCommand(c, "END", 3)) {
		  define = false;
		}
		if (!define) {
		  if (s.equals(";*** plots ***")) { // ignore, start of plots - expected to be last
			continue;
		  }
		  // ";plot name: " is twelve characters; the name is kept for the next plot command.
		  if (s.length() > 12 && s.substring(0, 12).equals(";plot name: ")) { // start of plot name
			pname = s.substring(12);
			continue;
		  }
		  if (Convert.matchCommand(c, "SAVE", 2)) {
			// A save line with no '.' anywhere gets ".sav" appended.
			if (s.indexOf(".") < 0) { // no extension?
			  s += ".sav";
			}
		  }
		  else if (Convert.matchCommand(c, "RETURN", 3) || Convert.matchCommand(c, "PAUSE", 2)) {
			// this line and the rest of the file are kept as skipped text
			skip.append(s + "\r\n");
			// The stopping line and the rest of the file go into projectdriverskipend.
			break;
		  }
		  else if (Convert.matchCommand(c, "PLOT", 2)) { // defer plot to end
			// Plot lines containing " pen " are dropped.
			if (s.indexOf(" pen ") > 0) { // drop associated commands
			  continue;
			}
			int i = s.indexOf(" ");
			if (i < 0) {
			  continue;
			}
			String plotName = s.substring(i).trim();
			String plotCmd = "!newplot " + plotName;
			if (pname != null) {
			  plotCmd += " ;; " + pname;
			  pname = null;
			}
			// join continuation lines
			while (plotName.length() > 0 && plotName.charAt(plotName.length() - 1) == '&') {
			  // Each pass drops the trailing '&' and appends the next line with a space. Example:
			  // "plot a &" then "b" gives "!newplot a b"; later loops do the same for a trailing
			  // "..." or '&'.
			  plotCmd = plotCmd.substring(0, plotCmd.length() - 1).trim();
			  plotName = br.readLine();
			  if (plotName == null) {
				break;
			  }
			  plotName = Convert.removeControlCharacters(plotName).trim();
			  plotCmd += " " + plotName;
			}
			while (plotName != null && plotName.length() > 3 && plotName.substring(plotName.length() - 3).equals("...")) {
			  plotCmd = plotCmd.substring(0, plotCmd.length() - 3).trim();
			  plotName = br.readLine();
			  if (plotName == null) {
				break;
			  }
			  plotName = Convert.removeControlCharacters(plotName).trim();
			  plotCmd += " " + plotName;
			}
			while (plotName != null && plotName.length() > 1 && plotName.substring(plotName.length() - 1).equals("&")) {
			  plotCmd = plotCmd.substring(0, plotCmd.length() - 1).trim();
			  plotName = br.readLine();
			  if (plotName == null) {
				break;
			  }
			  plotName = Convert.removeControlCharacters(plotName).trim();
			  plotCmd += " " + plotName;
			}
			boolean bAlreadyFound = false;
			for (int i2 = 0; i2 < withCommands.size(); i2++) {
			  if (plotCmd.equals((String) withCommands.get(i2))) {
				bAlreadyFound = true;
				break;
			  }
			}
			// Duplicate plot commands are kept once; the preview lists at most 16 names, then
			// "..." a single time.
			if (!bAlreadyFound) {
			  if (withCommands.size() < 16) {
				sb.append(plotName + "\r\n");
			  }
			  else if (withCommands.size() == 16) { // > 16
				sb.append("...\r\n");
			  }
			  withCommands.add(plotCmd);
			}
			continue; // dealt with plot - no add, no skip
		  }
		}
		// ";Title:" lines set the project title and are not pushed, inside a define block as well.
		if (s.length() > 8 && s.startsWith(";Title:")) {
		  BaseManager.getMainFrame().setProjectTitle(s.substring(7).trim());
		  continue;
		}
		BaseManager.getBridge().commandPush(s);
		continue;
	  }
	  String s1 = br.readLine(); // read rest of text
	  while (s1 != null) {
		skip.append(s1 + "\r\n");
		s1 = br.readLine();
	  }
	  // The skipped text replaces any earlier value, even when empty.
	  BaseManager.getMainFrame().projectdriverskipend = skip.toString();
	  if (skip.length() > 0) {
		Ui.messageDialog("Import record: Ignored from record, will be remembered for save.", "" +
						 BaseManager.getMainFrame().projectdriverskipend);
	  }
	}
	catch (IOException ex) {
	  Ui.messageDialog("ProjectRecordTree.File-Error", ex.getMessage());
	  return false;
	}
	finally {
	  try {
		if (br != null) {
		  br.close();
		}
	  }
	  catch (IOException e) {
		e.printStackTrace();
	  }
	  // The simulate-off marker is pushed and the busy state cleared even after a read error.
	  BaseManager.getBridge().commandPush(sSimulateOff);
	  BaseManager.getMainFrame().showBusy(false);

	  if (bMainCall) {
		// Collected plots are pushed only after confirmation, and after the simulate-off marker.
		if (withCommands.size() > 0) {
		  if (Ui.confirmDialog("Import plots", "The data file contained " + withCommands.size() + " plots.\n" +
							   "--------------\n" +
							   sb.toString() + "\n" +
							   "Would you like these created?"
			  )) {
			for (int i = 0; i < withCommands.size(); i++) {
			  BaseManager.getBridge().commandPush("" + withCommands.get(i));
			}
		  }
		}

		// The driver file is stored as name and extension only, and it is marked unlinked.
		fileName = Convert.getFileNameExt(fileName);
		BaseManager.getMainFrame().projectdriverfile = fileName;
		BaseManager.getMainFrame().projectdriverlinked = false;
		if (Ui.confirmDialogYes("Import record", "Do you want to execute the full record now?")) {
		  BaseManager.getBridge().commandPush("!buildall");
		}
	  }
	}
	BaseManager.getMainFrame().repaint();
	return true;
  }

  public boolean exportRecord0(String fileName) {
	return exportRecord0(fileName, true);
  }

  /**
   * Writes the tree as a command file; project mode adds header comments, branch comments and the
   * plots, while the linked-file mode writes lastedit lines and the text kept from import instead.
   * Both write the title and the model-load commands.
   */
  public boolean exportRecord0(String fileName, boolean bProjectAlwaysSave) {
	if (!isRecordEnabled()) {
	  return false;
	}
	if (fileName == null || fileName.equals("")) {
	  return false;
	}

	BufferedWriter bw = null;
	try {
	  // A bare name (picked in the current path) is taken there, as importRecord0 does.
	  if (Convert.getFilePath(fileName).length() == 0) fileName = BaseManager.getCurrentPath() + fileName;
	  bw = new BufferedWriter(new FileWriter(fileName));
	  if (bProjectAlwaysSave) {
		bw.write(";Project Record Tree export\r\n");
		bw.write(";File:" + fileName + "\r\n");
		bw.write(";Units: " + BaseManager.getUnitInfo().unitclasses[BaseManager.getUnitInfo().getUnits()] + "\r\n");
  }
	  String s = BaseManager.getMainFrame().getProjectTitle();
	  if (s != null && s.length() > 0) {
		bw.write(";Title:" + s + "\r\n");
	  }
	{
	  StringBuffer sb = new StringBuffer();
	  Manager.getCppModelInfo().appendModelLoadCommands(sb);
	  Manager.getCppJModelInfo().appendModelLoadCommands(sb);
	  if(sb.length()>0) {
		bw.write(";UDM Models:\r\n");
		bw.write(sb.toString());
	  }
	}
	  saveRecord(bw, bProjectAlwaysSave);
	  if (bProjectAlwaysSave) {
		bw.write("\r\n");
		MakePlot.makeplot.exportStatePlots(bw);
	  }
	  else { // not project
		bw.write(BaseManager.getMainFrame().projectdriverskipend);
	  }
	}
	catch (IOException e) {
	  Ui.messageDialog("ProjectRecordTree.File-Error", e.getMessage());
	  return false;
	}
	finally {
	  try {
		if (bw != null) {
		  bw.close();
		}
	  }
	  catch (IOException e1) {
		e1.printStackTrace();
	  }
	}
	BaseManager.getMainFrame().repaint();
	return true;
  }

  /**
   * Undo and redo hold whole record snapshots; they are cleared whenever a state is opened or
   * closed.
   */
  Stack undoStack = new Stack();
  Stack redoStack = new Stack();
  String initRecord = null;

  public void initEditUndo() {
	undoStack.clear();
	redoStack.clear();
	// initRecord is the editor text at open or close time, which undoAllEdit returns to.
	initRecord = getRecord();
  }

  /**
   * Nothing is pushed while closed, building, simulating or disabled, or when s equals the top
   * entry; a new push empties the redo stack.
   */
  public void pushUndo(String s) {
	if (!isCurrentOpen() || bAutoMode || bSimulateMode || !isRecordEnabled()) {
	  return;
	}
	if (undoStack.size() > 0 && ("" + undoStack.peek()).equals(s)) { // no duplicate of top entry
	  return;
	}
	undoStack.add(s);
	redoStack.clear();
  }

  public void undoEdit() {
	if (!isCurrentOpen() || undoStack.size() == 0 || bAutoMode || bSimulateMode || !isRecordEnabled()) {
	  return;
	}
	// The current text moves to redo before the top undo snapshot is loaded.
	redoStack.push(getRecord());
	setOpenRecord("" + undoStack.pop());
  }

  public void redoEdit() {
	if (!isCurrentOpen() || redoStack.size() == 0 || bAutoMode || bSimulateMode || !isRecordEnabled()) {
	  return;
	}
	undoStack.push(getRecord());
	setOpenRecord("" + redoStack.pop());
  }

  /**
   * Restores the text from when the state was opened and empties both stacks; it does not check
   * that a state is open.
   */
  public void undoAllEdit() {
	if (undoStack.size() == 0 || bAutoMode || bSimulateMode || !isRecordEnabled()) {
	  return;
	}
	while (undoStack.size() > 1) {
	  undoStack.pop();
	}
	setOpenRecord("" + initRecord);
	undoStack.clear();
	redoStack.clear();
  }

  public boolean anyUndoEdit() {
	return undoStack.size() > 0;
  }

  public boolean anyRedoEdit() {
	return redoStack.size() > 0;
  }

  public boolean anyUndoAllEdit() {
	// Reports true whatever the stacks hold.
	return true;
  }

  /**
   * Picks leaf icons from state: outside build mode the current leaf gets the edit icon when open,
   * or else a selected new, saved or unsaved icon with red text; other leaves get new, broken
   * (saved but out of date), saved or unsaved icons. Branches keep the default look.
   */
  class PTRend
	  extends DefaultTreeCellRenderer {
	ProjectRecordTree ptree;

	public PTRend(ProjectRecordTree a_ptree) {
	  ptree = a_ptree;
	}

	public Component getTreeCellRendererComponent(JTree jtree, Object obj,
		boolean bselected, boolean bexpanded, boolean bleaf, int row, boolean bfocus) {
	  super.getTreeCellRendererComponent(jtree, obj, bselected, bexpanded, bleaf, row, bfocus);

	  if (bleaf) {
		if (obj instanceof PTNode) {
		  if (!ptree.bAutoMode && obj == ptree.getCurrentState()) {
			// current
			if (ptree.isCurrentOpen()) {
				setIcon(Icons.iiRecordEdit.getIcon());
			}
			else {
			  if (obj == newnode) {
				setIcon(Icons.iiRecordNew_Selected.getIcon());
			  }
			  else if ( ( (PTNode) obj).isSaved()) {
				setIcon(Icons.iiRecordSaved_Selected.getIcon());
			  }
			  else {
				setIcon(Icons.iiRecordUnsaved_Selected.getIcon());
			  }
			}
			setForeground(Color.red);
			setBackground(Color.gray);
		  }
		  else { // not current
			if (obj == newnode) {
			  setIcon(Icons.iiRecordNew.getIcon());
			}
			else {
			  if ( ( (PTNode) obj).isSaved()) {
				if ( ( (PTNode) obj).isSaveOutOfDate()) {
				  setIcon(Icons.iiRecordBroken.getIcon());
				}
				else {
				  setIcon(Icons.iiRecordSaved.getIcon());
				}
			  }
			  else {
				setIcon(Icons.iiRecordUnsaved.getIcon());
			  }
			}
		  }
		}
	  }
	  return this;
	}
  }

  /**
   * Shows the panel alone in a 640×480 dialog with look-and-feel 2 for testing.
   */
  public static void main(String args[]) {
	ProjectRecordTree prt = new ProjectRecordTree();
	BoxDialog cf = new BoxDialog("Test Project Tree", prt, false, null);
	try {
	  Ui.setLookAndFeel(2, cf);
	  SwingUtilities.updateComponentTreeUI(cf);
	}
	catch (Exception exc) {
	  exc.printStackTrace();
	}
	cf.setSize(640, 480);
	Ui.centerWindow(cf);
	cf.setVisible(true);
  }
}
