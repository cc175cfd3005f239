package gui.main;

import gui.kernel.ColorLibDialog;
import gui.kernel.MainFrame;
import gui.kernel.Ui;
import gui.util.Convert;
import gui.util.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Implements the File menu
 * which supports project and model operations.
 */
public class MenuFile extends JMenu
	implements ActionListener, MenuListener {

	/**
	 * menu label for model creation
	 */
	public static final String sNewModel = "New model...";

	/**
	 * menu label for loading command file
	 */
	public static final String sCallModel = "Call datafile...";

	/**
	 * menu label for restore
	 */
	public static final String sRestoreModel = "Restore model";

	/**
	 * menu label for saving model
	 */
	public static final String sSaveModel = "Save model...";

	/**
	 * menu label for exporting model
	 */
	public static final String sExportModel = "Export model...";

	/**
	 * menu label for the execution submenu
	 */
	public static final String sExecuteModel = "Execution";

	/**
	 * menu label for deleting all save files
	 */
	public static final String sDeleteModel = "Delete all save files";

	/**
	 * menu label for rebuilding unsaved states
	 */
	public static final String sBuildModel = "Rebuild unsaved states";

	/**
	 * label for file menu
	 */
	public static final String sFile = "File";

	/**
	 * menu label for configure model
	 */
	public static final String sConfig = "Model options...";

	/**
	 * menu label for starting a new project
	 */
	public static final String sNewProject = "New project...";

	/**
	 * menu label for opening new project
	 */
	public static final String sOpenProject = "Open project...";

	/**
	 * menu label for saving current project
	 */
	public static final String sSaveProject = "Save project...";

	/**
	 * menu label for saving current project under a new name
	 */
	public static final String sSaveProjectAs = "Save project as...";

	/**
	 * label for import record
	 */
	public static final String sImportRecord = "Import record...";

	/**
	 * label for save record
	 */
	public static final String sSaveRecord = "Export record...";

	/**
	 * label for batch append record
	 */
	public static final String sBatchRecord = "Batch append record...";

	/**
	 * label for create report
	 */
	public static final String sReport = "Create Report...";

	/**
	 * menu label for printing
	 */
	public static final String sPrint = "Print plot...";

	/**
	 * menu label for color preference
	 */
	public static final String sColor = "Color preference settings...";

	/**
	 * menu label for preference settting
	 */
	public static final String sPreferences = "Preference settings...";

	/**
	 * menu label for preferencing saving
	 */
	public static final String sSavePreference = "Save preferences";

	/**
	 * menu label for memory setting
	 */
	public static final String sMemory = "Memory settings...";

	/**
	 * menu label for the recent projects submenu
	 */
	public static final String sRecentProjects = "Recent projects";

	/**
	 * menu label for exit
	 */
	public static final String sExit = "Exit GIIC";

	/**
	 * menu label for quiting
	 */
	public static final String sQuit = "Quit";

	public JMenuItem miConfig;

	public JMenuItem miNewProject;
	public JMenuItem miOpenProject;
	public JMenuItem miSaveProject;
	public JMenuItem miSaveProjectAs;

	public JMenuItem miNewModel;
	public JMenuItem miSaveModel;

	public JMenu mRestoreModel;
	public JMenu mExecuteModel;
	public JMenuItem miDeleteModel;
	public JMenuItem miBuildModel;

	public JMenuItem miPickRestore;
	public ActionListener alRestoreModel;

	public JMenuItem miCallModel;
	public JMenuItem miExportModel;

	public JMenuItem miImportRecord;
	public JMenuItem miBatchRecord;
	public JMenuItem miReport;
	public JMenuItem miSaveRecord;

	public JMenuItem miPrint;
	public JMenuItem miColor;
	public JMenuItem miPreferences;
	public JMenuItem miSavePreference;
	public JMenuItem miMemory;

	public JMenuItem miExit;
	public JMenuItem miQuit;

	public JMenu mRecentProjects;
	public ActionListener alOpenRecentProject;

	/**
	 * Constructor: generate/display File menu
	 */
	public MenuFile() {
		super(sFile);
		Debug.messageConstructor("", this);

	this.setMnemonic('F');
	// Items must be created before createMenus adds them, because createMenus reads these fields.
	// The menu listener is added last.
	createItems(this);
	createMenus();
	this.addMenuListener(this);
	}

	/**
	 * update menu status
	 */
	public void menuSelected(MenuEvent e) {
	  // isSaved is true only when there is no project record, so with no project every item below
	  // is disabled. Import and batch append ignore block. The other four are also disabled while
	  // block is set.
	  boolean isSaved = (Manager.getProjectRecord() == null); // true to avoid menu enabling
	  miSaveProject.setEnabled(!block && !isSaved);
	  miSaveProjectAs.setEnabled(!block && !isSaved);
	  miImportRecord.setEnabled(!isSaved);
	  miBatchRecord.setEnabled(!isSaved);
	  miSaveRecord.setEnabled(!isSaved && !block);
	  miReport.setEnabled(!block && !isSaved);
	}

	public void menuDeselected(MenuEvent e) {}
	public void menuCanceled(MenuEvent e) {}

	/**
	 * Create the menu items, sending their actions to the given listener
	 */
	public void createItems(ActionListener listener) {
	  miConfig = new JMenuItem(sConfig, KeyEvent.VK_M);
	  miConfig.addActionListener(listener);
	  miConfig.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
	  miNewProject = new JMenuItem(sNewProject, KeyEvent.VK_N);
	  miNewProject.addActionListener(listener);
	  miNewProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
	  miOpenProject = new JMenuItem(sOpenProject, KeyEvent.VK_O);
	  miOpenProject.addActionListener(listener);
	  miOpenProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
	  miSaveProject = new JMenuItem(sSaveProject, KeyEvent.VK_S);
	  miSaveProject.addActionListener(listener);
	  miSaveProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
	  miSaveProjectAs = new JMenuItem(sSaveProjectAs, KeyEvent.VK_A);
	  miSaveProjectAs.addActionListener(listener);
	  miNewModel = new JMenuItem(sNewModel, KeyEvent.VK_E);
	  miNewModel.addActionListener(listener);
	  miSaveModel = new JMenuItem(sSaveModel, KeyEvent.VK_V);
	  miSaveModel.addActionListener(listener);
	  miCallModel = new JMenuItem(sCallModel, KeyEvent.VK_C);
	  miCallModel.addActionListener(listener);
	  miExportModel = new JMenuItem(sExportModel, KeyEvent.VK_SPACE);
	  miExportModel.addActionListener(listener);
	  mExecuteModel = new JMenu(sExecuteModel);
	  mExecuteModel.add(miDeleteModel = new JMenuItem(sDeleteModel, KeyEvent.VK_D));
	  miDeleteModel.addActionListener(listener);
	  mExecuteModel.add(miBuildModel = new JMenuItem(sBuildModel, KeyEvent.VK_B));
	  miBuildModel.addActionListener(listener);
	  miBuildModel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
	  // listener used for the restore menu
	  mRestoreModel = new JMenu(sRestoreModel);
	  alRestoreModel = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		  // The Pick item runs its own confirmed restore and leaves hostKey null, so the second
		  // block is skipped. Host entries carry their key as the action command.
		  String hostKey = null;
		  if (e.getSource() == miPickRestore)
			runFileRestoreModel();
		  else {
			hostKey = e.getActionCommand();
		  }
		  if (hostKey != null) {
			// The warning is shown only when confirmation is switched on, a project record exists
			// and it is unsaved. Otherwise the host is restored at once.
			if (!Ui.giConfirmNew.getBoolean() || Manager.getProjectRecord() == null ||
				(Manager.getProjectRecord() != null &&
				(Manager.getProjectRecord().isRecordSaved() || Ui.confirmDialogYes("Warning",
				"Are you sure you want to open a new model?\nUnsaved changes from the current model will be lost.")))) {
			  Manager.getMainFrame().restoreHost(hostKey);
			}
		  }
		}
	  };
	  miPickRestore = new JMenuItem("Pick...");
	  miPickRestore.addActionListener(alRestoreModel);
	  mRestoreModel.addMenuListener(new MenuListener() { // rebuild the restore entries
		public void menuDeselected(MenuEvent e) {}
		public void menuCanceled(MenuEvent e) {}
		public void menuSelected(MenuEvent e) {
		  // The submenu is cleared and rebuilt on every open so entries are not duplicated. Pick
		  // and a separator always come first, and host entries are added only when a project
		  // record exists.
		  mRestoreModel.removeAll();
		  mRestoreModel.add(miPickRestore);
		  mRestoreModel.addSeparator();
		  if (Manager.getProjectRecord() != null)
			Manager.getProjectRecord().buildRestoreMenu(mRestoreModel, alRestoreModel);
		}
	  });
	  miImportRecord = new JMenuItem(sImportRecord, KeyEvent.VK_I);
	  miImportRecord.addActionListener(listener);
	  miImportRecord.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
	  miBatchRecord = new JMenuItem(sBatchRecord, KeyEvent.VK_SPACE);
	  miBatchRecord.addActionListener(listener);
	  miSaveRecord = new JMenuItem(sSaveRecord, KeyEvent.VK_SPACE);
	  miSaveRecord.addActionListener(listener);
	  miReport = new JMenuItem(sReport, KeyEvent.VK_C);
	  miReport.addActionListener(listener);
	  miPrint = new JMenuItem(sPrint, KeyEvent.VK_P);
	  miPrint.addActionListener(listener);
	  miPrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
	  miColor = new JMenuItem(sColor);
	  miColor.addActionListener(listener);
	  miPreferences = new JMenuItem(sPreferences);
	  miPreferences.addActionListener(listener);
	  miSavePreference = new JMenuItem(sSavePreference);
	  miSavePreference.addActionListener(listener);
	  miMemory = new JMenuItem(sMemory);
	  miMemory.addActionListener(listener);
	  miExit = new JMenuItem(sExit, 'x');
	  miExit.addActionListener(listener);
	  miQuit = new JMenuItem(sQuit, KeyEvent.VK_Q);
	  miQuit.addActionListener(listener);
	  miQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
	  // Recent projects
	  mRecentProjects = new JMenu(sRecentProjects);
	  mRecentProjects.setMnemonic('R');
	  mRecentProjects.addMenuListener(new MenuListener() {
		public void menuDeselected(MenuEvent e) {}
		public void menuCanceled(MenuEvent e) {}
		public void menuSelected(MenuEvent e) {
		  updateRecentProjectList();
		}
	  });
	  alOpenRecentProject = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		  // Strips the "N " prefix that updateRecentProjectList puts on each label, leaving the
		  // project path, for example "3 proj.prj" becomes "proj.prj". This relies on the prefix
		  // being one digit and a space.
		  String s = ((JMenuItem) e.getSource()).getText().substring(2);
		  if (!Ui.giConfirmNew.getBoolean() || Manager.getProjectRecord() == null ||
			  (Manager.getProjectRecord() != null &&
			  (Manager.getProjectRecord().isRecordSaved() ||Ui.confirmDialogYes("Warning",
			  "Are you sure you want to open another project?\nUnsaved changes from the current project will be lost.")))) {
			Manager.getMainFrame().openProject(s);
		  }
		}
	  };
	}

	/**
	 * After items created, get them on the menu.
	 */
	public void createMenus() {

	this.add(miConfig);

	this.addSeparator();

  this.add(miOpenProject);
  this.add(miNewProject);
  this.add(miSaveProject);
  this.add(miSaveProjectAs);

	this.addSeparator();

  this.add(miNewModel);
  this.add(miCallModel);
  this.add(miSaveModel);
  this.add(miExportModel);
	this.add(mRestoreModel);
	this.add(mExecuteModel);

	this.addSeparator();
	JMenu mRecord = new JMenu("Record");
    this.add(mRecord);
    mRecord.add(miImportRecord);
    mRecord.add(miBatchRecord);
    mRecord.add(miSaveRecord);
    mRecord.add(miReport);

	this.addSeparator();

	this.add(miPrint);

	this.addSeparator();

	this.add(miColor);
	this.add(miPreferences);
	this.add(miSavePreference);

	this.addSeparator();

  this.add(miMemory);

  this.addSeparator();

	this.add(mRecentProjects);

	this.addSeparator();

	this.add(miExit);
	this.add(miQuit);
	}

	public void runFileConfigure() {}
	public void runFileSaveProj(boolean isSaveAs) {}
	public void runFilePrint() {}
	public void runFilePref() {}
	public void runFileSavePref() {}
	public void runFileMemory() {}

	/**
	 * Open new project and then model dialog
	 */
	public void runFileNewProject() {
	  if (!Ui.giConfirmNew.getBoolean() || Manager.getProjectRecord() == null ||
		  (Manager.getProjectRecord() != null &&
		  (Manager.getProjectRecord().isRecordSaved() || Ui.confirmDialogYes("Warning",
		  "Are you sure you want to start a new project?\nUnsaved changes from the current project will be lost.")))) {
		Manager.getMainFrame().newProject(); // put before the configure dialogue to ensure it set
		runFileConfigure();
	  }
	}

	/**
	 * Open saved project file
	 */
	public void runFileOpenProject() {
	  if (!Ui.giConfirmNew.getBoolean() || Manager.getProjectRecord() == null ||
		  (Manager.getProjectRecord() != null &&
		  (Manager.getProjectRecord().isRecordSaved() || Ui.confirmDialogYes("Warning",
		  "Are you sure you want to open a new project?\nUnsaved changes from the current project will be lost.")))) {
		Manager.getMainFrame().openProject();
	  }
	}

	/**
	 * Call a command file through the bridge; while the project
	 * is unsaved, its directory becomes the current path.
	 */
	public void runFileCallModel() {
	  // File filters and default extension
	  String trimmedFileName = Ui.pickLoadFileDialog("Open call file", "",
		  new String[] {"Data file (*.dat)", "Text file (*.txt)", "Fish file (*.fis)",
			"All command files (*.dat;*.txt;*.fis)"},
		  ".dat", false);

	  if (trimmedFileName != null) {
		String fileLocation = "";
		// With an unsaved project the dialog's own directory is used. With a saved project the
		// directory is made relative to the project folder.
		if (!Manager.getMainFrame().isProjectSaved())
		  fileLocation = Ui.getFileDialogPath();
		else // relative file path from project folder
		  fileLocation = Manager.getMainFrame().getProjectRelativePath(Ui.getFileDialogPath());
		String absoluteName = fileLocation + trimmedFileName;
		// Names containing two consecutive spaces are refused before any existence check or
		// command is sent.
		if (absoluteName.indexOf("  ") > 0) {
		  Ui.messageDialog("Warning", "File/path has illegal doublespaces.\n[" + absoluteName + "]\nCall canceled.");
        } else if (!Ui.doesFileExist(absoluteName)) {
		  Ui.messageDialog("Warning", "File not found:\n" + absoluteName + "\nCall canceled.");
        } else { // use relative path if project saved
		  // Unsaved project: the directory becomes the current path and only the bare file name is
		  // called. Saved project: the relative path is prefixed to the name instead.
		  if (!Manager.getMainFrame().isProjectSaved())
			Manager.setCurrentPath(fileLocation);
		  else // relative file path to project folder
			trimmedFileName = absoluteName;
		  // Model data is requested after the call command so the display picks up what the
		  // command file changed.
		  Manager.getBridgeInfo().commandCall(trimmedFileName);
		  Manager.getBridgeInfo().requestModelData();
		}
	  }
	}

	/**
	 * Start a new model and then open the model dialog
	 */
	public void runFileNewModel() {
	  // Unlike the project actions, the new model and restore actions ask only when a current
	  // model is open, not when the record is unsaved.
	  if (!Ui.giConfirmNew.getBoolean() || Manager.getProjectRecord() == null ||
		  (Manager.getProjectRecord() != null &&
		  (!Manager.getProjectRecord().isCurrentOpen() || Ui.confirmDialogYes("Warning",
		  "Are you sure you want to start a new model?\nUnsaved changes from the current model will be lost.")))) {
		Manager.getMainFrame().newModel(); // put before the configure dialogue to ensure it sets
		runFileConfigure();
	  }
	}

	/**
	 * Restore a saved host after confirmation
	 */
	public void runFileRestoreModel() {
	  if (!Ui.giConfirmNew.getBoolean() || Manager.getProjectRecord() == null ||
		  (Manager.getProjectRecord() != null &&
		  (!Manager.getProjectRecord().isCurrentOpen() || Ui.confirmDialogYes("Warning",
		  "Are you sure you want to restore?\nUnsaved changes from the current model will be lost.")))) {
		Manager.getMainFrame().restoreHost();
	  }
	}

	/**
	 * Save the current state of the project record
	 */
	public void runFileSaveModel() {
	  if (Manager.getProjectRecord() != null)
		Manager.getProjectRecord().saveCurrentState();
	}

	/**
	 * Ask for a file name and export the model blocks
	 * as DXF, OBJ or call file depending on its extension.
	 */
	public void runFileExportModel() {
	  // File filters, default extension, and confirm file overwrite
	  String trimmedFileName = Ui.pickSaveFileDialog("Export model blocks as", "", "*.dxf;*.dat;*.obj", ".dxf", true, true);
	  // A null name means the dialog was cancelled, and nothing is exported.
	  if (trimmedFileName == null) return;
	  // A bare name (picked in the current path) is written there, as importRecord0 does.
	  if (Convert.getFilePath(trimmedFileName).length() == 0) trimmedFileName = Manager.getCurrentPath() + trimmedFileName;
	  String ext = Convert.getFileExt(trimmedFileName);

	  // The extension is compared exactly. Any other extension, including .dat, is exported as a
	  // call file.
	  if (ext.equals(".dxf"))
		Manager.getUdecInfo().exportBlocksToDXF(trimmedFileName);
	  else if (ext.equals(".obj"))
    Manager.getUdecInfo().exportBlocksToOBJ(trimmedFileName);
    else
		Manager.getUdecInfo().exportBlocksToCallfile(trimmedFileName);
	}

	/**
	 * Delete all saved states
	 */
	public void runFileDeleteModel() {
	  if (Manager.getProjectRecord() != null)
		Manager.getProjectRecord().deleteSavedStates();
	}

	/**
	 * Rebuild all unsaved states
	 */
	public void runFileBuildModel() {
	  if (Manager.getProjectRecord() != null)
		Manager.getProjectRecord().rebuildAllStates();
	}

	/**
	 * Import a record into the project record
	 */
	public void runFileImportRecord() {
	  // Import, batch append, export and report do nothing when no project record exists.
	  if (Manager.getProjectRecord() == null) return;
	  Manager.getProjectRecord().importRecord(null);
	}

	/**
	 * Batch append records to the project record
	 */
	public void runFileBatchRecord() {
	  if (Manager.getProjectRecord() == null) return;
	  Manager.getProjectRecord().batchImportRecord();
	}

	/**
	 * Export the project record
	 */
	public void runFileExportRecord() {
	  if (Manager.getProjectRecord() == null) return;
	  Manager.getProjectRecord().exportRecord(null);
	}

	/**
	 * Create an HTML report in a chosen file
	 */
	public void runFileReport() {
	  if (Manager.getProjectRecord() == null) return;
	  // File filters, default extension, and confirm file overwrite
	  String trimmedFileName = Ui.pickSaveFileDialog("Save report", "", "*.htm", ".htm", true, true);
	  // A null name means the save dialog was cancelled, and no report is written.
	  if (trimmedFileName != null)
		Manager.getProjectRecord().makeReport(trimmedFileName);
	}

	/**
	 * Quit after confirmation
	 */
	public void runFileQuit() {
		Manager.getMainFrame().confirmQuit();
	}

	/**
	 * Send the exit command through the bridge
	 */
	public void runFileExit() {
		// Exit is a command sent through the bridge, while Quit goes through the frame's
		// confirmation.
		Manager.getBridgeInfo().commandPush("giic off");
	}

	/**
	 * Update the recent project list
	 */
	public void updateRecentProjectList() {
	  MainFrame frame = Manager.getMainFrame();
	  boolean listEmpty = true;
	  mRecentProjects.removeAll();
	  // The list is tidied before reading so the entries shown match what the frame holds.
	  frame.testRecentProjectList(); // make sure list is clean
	  JMenuItem mi;
	  for (int i = 0; i < frame.recentprojectlist.length; i++) {
		if (frame.recentprojectlist[i] != null) {
		  listEmpty = false;
		  // The number shown is the list index plus one, not a running count, so null entries
		  // leave gaps: an entry at index 2 shows as "3 ..." with mnemonic '3'.
		  mRecentProjects.add(mi = new JMenuItem("" + (i + 1) + " " + frame.recentprojectlist[i], (char) ('1' + i)));
		  mi.addActionListener(alOpenRecentProject);
		}
	  }
	  // With no entries, a disabled "<None>" placeholder is shown. Clear List is then disabled and
	  // gets no listener.
	  if (listEmpty) {
		mRecentProjects.add(mi = new JMenuItem("<None>"));
		mi.setEnabled(false);
	  }
	  mRecentProjects.addSeparator();
	  mRecentProjects.add(mi = new JMenuItem("Clear List"));
	  if (listEmpty) {
		mi.setEnabled(false);
	  }
	  else {
		mi.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			Manager.getMainFrame().clearRecentProjectList();
		  }
		});
	  }
	}

	/**
	 * Dispatch the File menu actions.
	 */
	public void actionPerformed(ActionEvent e) {
	  Object o = e.getSource();
	  if (o == miConfig) runFileConfigure();
	  else if (o == miNewProject) runFileNewProject();
	  else if (o == miOpenProject) runFileOpenProject();
	  else if (o == miSaveProject) runFileSaveProj(false);
	  else if (o == miSaveProjectAs) runFileSaveProj(true);
	  else if (o == miNewModel) runFileNewModel();
	  else if (o == miCallModel) runFileCallModel();
	  else if (o == miSaveModel) runFileSaveModel();
	  else if (o == miExportModel) runFileExportModel();
	  else if (o == miDeleteModel) runFileDeleteModel();
	  else if (o == miBuildModel) runFileBuildModel();
	  else if (o == miImportRecord) runFileImportRecord();
	  else if (o == miBatchRecord) runFileBatchRecord();
	  else if (o == miSaveRecord) runFileExportRecord();
	  else if (o == miReport) runFileReport();
	  else if (o == miPrint) runFilePrint();
	  else if (o == miMemory) runFileMemory();
	  else if (o == miColor) {
		// After the color dialog returns, colors are applied to the frame and both the plot view
		// and the whole frame are repainted.
		ColorLibDialog.getInstance().runDialog();
		Manager.getMainFrame().updateColors();
		Manager.getMainFrame().getPlotPane().repaintView();
		Manager.getMainFrame().repaint(); // need to repaint everything
	  }
	  else if (o == miPreferences) runFilePref();
	  else if (o == miSavePreference) runFileSavePref();
	  else if (o == miExit) runFileExit();
	  else if (o == miQuit) runFileQuit();
	}

	/**
	 * true while saving and exporting are blocked
	 */
	protected boolean block = false;

	/**
	 * Block or allow the save and export items.
	 */
	public void setSecurity(boolean sec) {
	  // This enables or disables the items at once. The next time the menu opens, menuSelected
	  // reapplies block together with the project state.
	  block = sec;
	  miSaveProject.setEnabled(!block);
	  miSaveProjectAs.setEnabled(!block);
	  miSaveRecord.setEnabled(!block);
	}
}
