/*
 * The application's main window. The constructor wires the Manager singletons, views, tool box,
 * menus and saved settings in a fixed order, then shows the frame. Afterwards it links the GUI to
 * the host program through the bridge, decoding the host's common blocks and pushing commands. It
 * reads and writes two line-based files with numeric nesting levels, the preference file and the
 * project file. Projects bundle the record, notes, editor, console, configuration, model info,
 * plots and nine material lists; openProject clears the GUI model before restoreState reads them.
 */
package gui.main;

import gui.kernel.BaseManager;
import gui.kernel.BatchPane;
import gui.kernel.ProjectRecordTree;
import gui.kernel.ToolPane;
import gui.kernel.Ui;
import gui.kernel.WindowedViewManager;
import gui.kernel.plot.MenuViewport;
import gui.kernel.plot.PlotPane;
import gui.kernel.plot.PlotPane3;
import gui.kernel.plot.ViewPane;
import gui.kernel.swing.BoxDialog;
import gui.main.com.acom;
import gui.main.com.acom2;
import gui.main.com.acom2a;
import gui.main.com.acom3;
import gui.main.com.acom4;
import gui.main.com.alicm;
import gui.main.com.blkstat;
import gui.main.com.bound;
import gui.main.com.colscal;
import gui.main.com.comsizes;
import gui.main.com.configs;
import gui.main.com.cont;
import gui.main.com.cust;
import gui.main.com.envnames;
import gui.main.com.fileversion;
import gui.main.com.forgiiclegend;
import gui.main.com.grdat;
import gui.main.com.hed;
import gui.main.com.hficom;
import gui.main.com.hisblk;
import gui.main.com.hpvar;
import gui.main.com.invgray;
import gui.main.com.keyesc;
import gui.main.com.lficom;
import gui.main.com.movcom;
import gui.main.com.msize;
import gui.main.com.mv1com;
import gui.main.com.plat;
import gui.main.com.plchcm;
import gui.main.com.pltcm1;
import gui.main.com.pltcom;
import gui.main.com.plthis;
import gui.main.com.tcom;
import gui.main.com.times;
import gui.main.mat.MatInfo;
import gui.main.tools.ConfigDialog;
import gui.main.tools.ModelBridgeInfo;
import gui.main.tools.RunPane;
import gui.main.tools.VFPane;
import gui.main.tools.ZoneData;
import gui.main.tools.plot.MakePlot;
import gui.main.tools.plot.PlotPrintInfo;
import gui.util.Convert;
import gui.util.Parser;
import gui.util.WindowsRegistry;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MainUdec extends gui.kernel.MainFrame {

	/** Major version of the project file being read; UdecProjectRecordTree converts records of 6. */
	public static int udecversion = 0;
	/** Record lines converted while a project loads. */
	public static int udecconversioncount = 0;

	public static final String sCodeName = "ModelGUI";
	public static final String sPrefFile = "startup.gpf";

	/**
	 * Holds the active tool and its buttons; the constructor adds it as view 0.
	 */
	public ToolHolderPane toolHolder;
	public RunPane runPane;
	public MenuFile mFile;
	public MenuEdit mEdit;
	public MenuShow mShow;
	public MenuHelp mHelp;

	public MainUdec() {
		// initPaths is evaluated as the argument to super, which is the only way to run code
		// before the base constructor here.
		super(initPaths());
		// The frame registers itself and the code type in Manager before initManager and before
		// any view or tool is built.
		Manager.setNewManager();
		Manager.setMainFrame(this);
		Manager.setCodeType(Manager.CODE_MAIN);
		loadIcons();
		Manager.initManager();
		Manager.setBridgeInfo(new ModelBridgeInfo());
		MakePlot.init();
		Manager.setViewPane(VFPane.getInstance());
		WindowedViewManager vm = new WindowedViewManager();
		Manager.setViewManager(vm);
		// The holder is created inline and becomes view 0, the index that setTool and getPlotPane
		// treat as the model view.
		vm.addView("Model", null, toolHolder = new ToolHolderPane(), "View and edit model visually");
		initialize();
		Manager.setBatch(new BatchPane());
		mViewport = new MenuViewport();
		runPane = new RunPane();
		setToolBox(runPane);
		// updateForConfig dereferences runPane, so it must come after runPane is assigned.
		updateForConfig();
		showConsole(true);
		showProjectRecord(true);
		showFishEditor(true);
		showProjectNotes(true);

		JMenuBar mb = new JMenuBar();
		mb.add(mFile = new UdecMenuFile());
		mb.add(mEdit = new MenuEdit());
		mb.add(mShow = new MenuShow());
		// The Show menu's check marks are refreshed each time the menu opens, so they follow
		// layout changes made elsewhere.
		mShow.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				updateMenuBar();
			}
			public void menuDeselected(MenuEvent e) {}
			public void menuCanceled(MenuEvent e) {}
		});
		mb.add(mViewport);
		mb.add(RunPane.mTools);
		mb.add(mHelp = new MenuHelp());
		setJMenuBar(mb);

		// Settings are restored after the menu bar is built and before setVisible, so the frame
		// first appears with them applied.
		restoreSettingsFromRegistry();
		restorePreferences();
		showErrorOutputOnConsole(giShowErrorConsole.getBoolean());
		checkDefaultResourceTab();
		updateWindowTitleByProject();
		setVisible(true);
	}

	/** Install and GUI paths, set before the frame is built unless a caller set them already. */
	private static String initPaths() {
		// A GUI path a caller already set is kept; otherwise one is derived from the working
		// directory and "gui".
		if (BaseManager.getGUIPath() == null)
			BaseManager.setItascaGUIPath(System.getProperty("user.dir"), "gui");
		return sCodeName;
	}

	// ------------------------------------------------------------------ names and keys

	public String getCodeName() {
		return sCodeName;
	}

	public String getCodeFullName() {
		return sCodeName + " " + Manager.getGIICCodeVersion();
	}

	public String getCodeVerName() {
		// Joins the code name and version and passes them through convertToAlphanumeric.
		// copyApplicationData uses the result as its default folder name.
		return Convert.convertToAlphanumeric(sCodeName + Manager.getGIICCodeVersion());
	}

	public String getBaseRegistryKey() {
		return "HKEY_CURRENT_USER\\Software\\Acme\\";
	}

	public String getCodeRegistryKey() {
		return sCodeName;
	}

	// ------------------------------------------------------------------ host connection

	public void connectHost(int pn, int waitms) {
		// Runs the bridge's communication loop on its own daemon thread, so that loop does not by
		// itself keep the JVM running.
		Thread t = new Thread("Bridge") {
			public void run() {
				Manager.getBridge().runCommunicate();
			}
		};
		t.setDaemon(true);
		t.start();
		// hostConnectionEstablished is queued on the event thread because it shows dialogs and
		// changes Swing state.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				hostConnectionEstablished();
			}
		});
	}

	public void hostConnectionEstablished() {
		BaseManager.destroySplash();
		BaseManager.setStatus("Connected to " + Manager.getHostVersionString());
		// The directory command is pushed before requestModelData, so the host is in the GUI's
		// current folder when it answers.
		Manager.getBridge().commandPush("directory "
				+ Convert.addSingleQuotes(Convert.unfixPath(BaseManager.getCurrentPath())) + " ;$");
		Manager.getBridge().requestModelData();
		// The model options (which can also open a project) or else the start dialog.
		if (giShowModelOptionsStartup.getBoolean())
			showConfigure(true);
		else
			new StartDialog().setVisible(true);
	}

	/** The common blocks, in the fixed order the host sends them. */
	public void receiveCommon(DataInputStream dis) {
		// Each readAll consumes its block from the stream, so one missing or reordered call
		// misreads every block after it.
		comsizes.readAll(dis);
		acom.readAll(dis);
		acom2.readAll(dis);
		acom2a.readAll(dis);
		acom3.readAll(dis);
		acom4.readAll(dis);
		alicm.readAll(dis);
		blkstat.readAll(dis);
		bound.readAll(dis);
		colscal.readAll(dis);
		configs.readAll(dis);
		cont.readAll(dis);
		cust.readAll(dis);
		envnames.readAll(dis);
		fileversion.readAll(dis);
		forgiiclegend.readAll(dis);
		grdat.readAll(dis);
		hed.readAll(dis);
		hficom.readAll(dis);
		hisblk.readAll(dis);
		hpvar.readAll(dis);
		invgray.readAll(dis);
		keyesc.readAll(dis);
		lficom.readAll(dis);
		movcom.readAll(dis);
		msize.readAll(dis);
		mv1com.readAll(dis);
		plat.readAll(dis);
		plchcm.readAll(dis);
		pltcm1.readAll(dis);
		pltcom.readAll(dis);
		plthis.readAll(dis);
		tcom.readAll(dis);
		times.readAll(dis);
		// The repaint goes through invokeLater so this method can run on a thread other than the
		// event thread; the null check covers a view pane not yet set.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (Manager.getViewPane() != null)
					Manager.getViewPane().repaintView();
			}
		});
	}

	public int getHostMaxMemory() {
		// A return of 0 makes runFileMemory show the host memory as not reported.
		return 0;
	}

	public int getGIICMaxMemory() {
		// Converts the heap limit from bytes to MB: 2147483648 bytes gives 2048.
		return (int)(Runtime.getRuntime().maxMemory() / (1024 * 1024));
	}

	// ------------------------------------------------------------------ files

	/** Per-user file of the given name. With bCopy, a missing file is copied from the database folder. */
	public String getDatabaseFileNameUser(boolean bCopy, String title) {
		// The per-user folder is created on every call, so the returned path can be written at
		// once.
		String dir = Convert.unfixPath(BaseManager.getAppDataPath());
		new File(dir).mkdirs();
		File f = new File(dir + title);
		// The source is the installed database folder followed by the same file name.
		File src = new File(getDatabaseFileName(false, "") + title);
		// Copies only when asked, when no user copy exists and the source does, so an existing
		// user file is never replaced. A copy failure is only logged, and the path is still
		// returned.
		if (bCopy && !f.exists() && src.exists()) {
			try {
				Files.copy(src.toPath(), f.toPath());
			} catch (IOException e) {
				System.err.println("" + e);
			}
		}
		return dir + title;
	}

	/** Database folder: the user's copy of the data with bCopy, else the installed one. */
	public String getDatabaseFileName(boolean bCopy, String type) {
		// With bCopy the user data folder is used when one is set, otherwise the installed GUI
		// path. A type of "" returns just the folder.
		String dir = bCopy && BaseManager.getUserPath() != null ? BaseManager.getUserPath() : BaseManager.getGUIPath();
		dir = Convert.unfixPath(dir);
		if (type != null && type.length() > 0)
			dir = Convert.unfixPath(dir + type);
		return dir;
	}

	public void restorePreferences() {
		String fn = getDatabaseFileNameUser(false, sPrefFile);
		// A missing preference file is first created by Startup, so the reader below has a file to
		// open.
		if (!Ui.doesFileExist(fn))
			Startup.createFile(fn);
		BufferedReader in = null;
		Parser p = null;
		try {
			in = new BufferedReader(new FileReader(fn));
			p = new Parser(in);
			// matchTag returns the 1-based index of the tag, or 0 when none matches: 2 is
			// preference, 3 is plots and 7 is eof. The other known tags fall to the default
			// branch.
			final String[] tags = { "header", "preference", "plots", "tools", "colordatabase", "plotsetup", "eof" };
			boolean done = false;
			while (!done && p.readyLine(-1)) {
				switch (p.matchTag(tags, false)) {
				case 2:
					restorePreference(p, p.getLevel());
					break;
				case 3:
					MakePlot.makeplot.restoreState(p, p.getLevel());
					break;
				case 7:
					done = true;
					break;
				case 0:
					System.err.println("*** Preference file: unknown tag ignored: " + p.saveline);
					p.resetLevel(p.getLevel());
					break;
				default:
					p.resetLevel(p.getLevel(), false);
				}
			}
		} catch (IOException e) {
			// Any read error ends the whole load, and what was applied before it stays applied.
			System.err.println("*** Preference file " + fn + ": " + e.getMessage()
					+ (p != null ? " line " + p.getLineNum() : ""));
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void restorePreference(Parser p, int level) throws IOException {
		// Works on two nested levels: each section line (confirm, browser) is followed by
		// tag-value lines one level deeper. Unknown sections and tags are read past without
		// effect.
		p.reset();
		while (p.readyLine(level)) {
			String sect = p.getTag();
			int lev = p.getLevel();
			p.reset();
			while (p.readyLine(lev)) {
				String tag = p.getTag();
				String data = p.getData();
				if (sect.equals("confirm")) {
					if (tag.equals("new")) Ui.giConfirmNew.setValue(data);
					else if (tag.equals("quit")) Ui.giConfirmQuit.setValue(data);
					else if (tag.equals("showwarnmsg")) giShowWarnMsg.setValue(data);
				} else if (sect.equals("browser")) {
					// units is stored as an index into UnitInfo.unitclasses, and savePreferences
					// writes it back the same way.
					if (tag.equals("units")) Manager.getUnitInfo().setUnits(p.getDataInt());
					else if (tag.equals("struct")) Manager.getConfigInfo().usestruct.setValue(data);
					else if (tag.equals("solvefos")) Manager.getConfigInfo().solvefos.setValue(data);
					else if (tag.equals("be")) Manager.getConfigInfo().usebe.setValue(data);
					else if (tag.equals("bb")) Manager.getConfigInfo().usebb.setValue(data);
				}
				p.resetLevel(p.getLevel(), false);
			}
		}
	}

	/** Writes the preference file that restorePreferences reads. */
	public void savePreferences() {
		String fn = getDatabaseFileNameUser(false, sPrefFile);
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(fn));
			// Each line is its nesting level followed by tag and data, with CRLF endings; this
			// layout must match what restorePreferences and restorePreference expect.
			out.write("0 header\r\n");
			out.write("1 code " + getCodeName() + " " + Manager.getUdecVersion() + "\r\n");
			out.write("1 type preferences\r\n");
			out.write("0 preference\r\n");
			out.write("1 confirm\r\n");
			out.write("2 new " + Ui.giConfirmNew.getBoolean() + "\r\n");
			out.write("2 quit " + Ui.giConfirmQuit.getBoolean() + "\r\n");
			out.write("2 showwarnmsg " + giShowWarnMsg.getBoolean() + "\r\n");
			out.write("1 browser\r\n");
			out.write("2 units " + Manager.getUnitInfo().getUnits() + "\r\n");
			out.write("2 struct " + Manager.getConfigInfo().usestruct.getBoolean() + "\r\n");
			out.write("2 solvefos " + Manager.getConfigInfo().solvefos.getBoolean() + "\r\n");
			out.write("2 be " + Manager.getConfigInfo().usebe.getBoolean() + "\r\n");
			out.write("2 bb " + Manager.getConfigInfo().usebb.getBoolean() + "\r\n");
			// The plot preferences are written at level 0, between the browser section and eof.
			MakePlot.makeplot.saveStatePreferences(out, 0);
			out.write("0 eof\r\n");
		} catch (IOException e) {
			// Write errors show a dialog instead of propagating, and the writer is still closed in
			// finally.
			Ui.messageDialog("File Error", e.getMessage());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// ------------------------------------------------------------------ project

	private static final String[] matTags = { "zonematerials", "jointmaterials", "blockmaterials",
		"domainmaterials", "beammaterials", "rockboltmaterials", "cablematerials", "reinmaterials",
		"supportmaterials" };

	/**
	 * Built from Manager on every call, in the same order as matTags, so index i pairs a material
	 * tag with its MatInfo.
	 */
	private static MatInfo[] matInfos() {
		return new MatInfo[] { Manager.getZoneMatInfo(), Manager.getJointMatInfo(), Manager.getBlockMatInfo(),
			Manager.getDomainMatInfo(), Manager.getBeamMatInfo(), Manager.getRockboltMatInfo(),
			Manager.getCableMatInfo(), Manager.getReinMatInfo(), Manager.getSupportMatInfo() };
	}

	public void saveState(String spath, String sname) {
		BufferedWriter out = null;
		try {
			// The file is overwritten as a whole. Sections go out in a fixed order, but
			// restoreState matches them by tag, not by position.
			out = new BufferedWriter(new FileWriter(new File(spath, sname)));
			out.write("0 header\r\n");
			out.write("1 code " + getCodeName() + " " + Manager.getUdecVersion() + "\r\n");
			out.write("1 type project\r\n");
			Manager.getProjectRecord().saveState(out, 0);
			Manager.getNotes().saveState(out, 0);
			Manager.getFishEditor().saveState(out, 0);
			Manager.getConsole().saveState(out, 0);
			Manager.getConfigInfo().saveState(out, 0);
			Manager.getCppModelInfo().saveState(out, 0);
			Manager.getCppJModelInfo().saveState(out, 0);
			MakePlot.makeplot.saveState(out, 0);
			MatInfo[] mi = matInfos();
			for (int i = 0; i < mi.length; i++) {
				// Each material list gets its own top-level tag line, with its entries one level
				// below.
				out.write("0 " + matTags[i] + "\r\n");
				mi[i].setup(mi[i].matlist);
				mi[i].saveStateList(out, 1);
			}
			saveStateFooter(out);
		} catch (IOException e) {
			Ui.messageDialog("Save Error", e.getMessage());
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean restoreState(String spath, boolean bLeave, boolean bRefreshMenu) {
		// With bLeave false the current state is reset first; with true the file's sections are
		// read on top of it.
		if (!bLeave)
			resetState();
		BufferedReader in = null;
		Parser p = null;
		// Reset here so that the closing dialog counts only the lines converted while this file
		// loads.
		udecconversioncount = 0;
		try {
			in = new BufferedReader(new FileReader(spath));
			p = new Parser(in);
			final String[] tags = { "header", "project", "notes", "fish", "console", "udec",
				"cppmodels", "cppjmodels", "plots", "eof" };
			boolean done = false;
			while (!done && p.readyLine(-1)) {
				int t = p.matchTag(tags, false);
				int m = -1;
				// Material tags are tested before the switch and take precedence over it; a match
				// hands the section to restoreStateList at the parser's level.
				for (int i = 0; i < matTags.length; i++)
					if (p.getTag().equals(matTags[i])) m = i;
				if (m >= 0) {
					MatInfo mi = matInfos()[m];
					mi.restoreStateList(p, p.getLevel(), false);
					continue;
				}
				switch (t) {
				case 1: // header: the version on the code line
					p.reset();
					while (p.readyLine(0)) {
						if (p.getTag().equals("code")) {
							// The version is the last word of the code line, so data "ModelGUI
							// 7.0" gives 7. The header must come before any record that depends on
							// the version.
							String[] w = p.getData().trim().split("\\s+");
							udecversion = (int)Convert.getFloat(w[w.length - 1]);
						}
						p.resetLevel(p.getLevel());
					}
					break;
				case 2:
					Manager.getProjectRecord().restoreState(p, p.getLevel());
					break;
				case 3:
					Manager.getNotes().restoreState(p, p.getLevel());
					break;
				case 4:
					Manager.getFishEditor().restoreState(p, p.getLevel());
					break;
				case 5:
					Manager.getConsole().restoreState(p, p.getLevel());
					break;
				case 6:
					Manager.getConfigInfo().restoreState(p, p.getLevel());
					break;
				case 7:
					Manager.getCppModelInfo().restoreState(p, p.getLevel());
					break;
				case 8:
					Manager.getCppJModelInfo().restoreState(p, p.getLevel());
					break;
				case 9:
					MakePlot.makeplot.restoreState(p, p.getLevel());
					break;
				case 10:
					done = true;
					break;
				default:
					System.err.println("*** Project file: unknown tag ignored: " + p.saveline);
					p.resetLevel(p.getLevel());
				}
			}
		} catch (IOException e) {
			// A read error returns false after the dialog, which skips the conversion message and
			// the config refresh and keeps the state read so far.
			Ui.messageDialog("Project file error", e.getMessage() + (p != null ? "\nEnded on line " + p.getLineNum() : ""));
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (udecconversioncount > 0)
			Ui.messageDialog("Project conversion", "" + udecconversioncount + " record lines were converted to the current syntax.");
		if (bRefreshMenu)
			updateForConfig();
		return true;
	}

	public boolean openProject() {
		String sfn = Ui.pickLoadFileDialog("Open project", "", "Project file (*" + getProjectExt() + ")",
				getProjectExt(), true);
		if (sfn == null)
			return false;
		return openProject(sfn);
	}

	/** Picks a project file in the given folder and opens it. */
	public boolean openProjectByPath(String path, String title) {
		String sfn = Ui.pickLoadFileDialog(title, "", path.replace('\\', File.separatorChar),
				"Project file (*" + getProjectExt() + ")", getProjectExt(), true);
		return sfn != null && openProject(sfn);
	}

	public boolean openProject(String sfn) {
		File f = new File(sfn);
		// A relative name is resolved against Ui.getFileDialogPath().
		if (!f.isAbsolute())
			f = new File(Ui.getFileDialogPath(), sfn);
		if (!f.exists()) {
			Ui.messageDialog("Warning", "Project file not found:\n" + sfn);
			// A missing file is dropped from the recent project list so it is not offered again.
			removeRecentProject(sfn);
			return false;
		}
		// The GUI model is cleared before the load, and restoreState resets the rest because
		// bLeave is false. On failure the project path and name stay unchanged.
		clearModel();
		if (!restoreState(f.getPath(), false, true))
			return false;
		// The project folder is stored with a trailing separator, and the file name is appended to
		// it for the recent list.
		String dir = f.getAbsoluteFile().getParent() + File.separator;
		setProjectPath(dir, null);
		projectname = f.getName();
		addRecentProject(dir + projectname);
		updateWindowTitleByProject();
		return true;
	}

	public void newProject() {
		// Resets every GUI store that the project file holds, then clears the GUI model and asks
		// the host for a new one.
		resetState();
		Manager.getConfigInfo().resetState();
		Manager.getCppModelInfo().resetState();
		Manager.getCppJModelInfo().resetState();
		MatInfo[] mi = matInfos();
		for (int i = 0; i < mi.length; i++)
			mi[i].resetState();
		MakePlot.makeplot.resetState();
		clearModel();
		newModel();
	}

	public void newModel() {
		// Tells the host to start a new model, then asks it to send its model data back.
		Manager.getBridge().commandNew();
		Manager.getBridge().requestModelData();
	}

	/** GUI side only: it runs while a command is verified, so it pushes nothing. */
	public void clearModel() {
		Manager.getUdecInfo().resetState();
		ZoneData.resetState();
		invalidateAllPlots();
		if (Manager.getViewPane() != null)
			Manager.getViewPane().repaintView();
	}

	public boolean showConfigure(boolean bConfForm) {
		ConfigDialog cd = new ConfigDialog();
		// bConfForm is passed to setNewProject. A cancelled dialog returns false and leaves the
		// tools as they were.
		cd.setNewProject(bConfForm);
		if (!cd.runDialog(null))
			return false;
		updateForConfig();
		return true;
	}

	public void updateForConfig() {
		runPane.updateToolsForConfig();
	}

	// ------------------------------------------------------------------ tools and views

	public void setTool(ToolPane tp) {
		// The view knows its tool during init, so a view reset there (BlockTool) takes in the tool's shape.
		ViewPane tv = tp != null ? tp.getViewPane() : null;
		if (tv != null) tv.setToolPane(tp);
		// A false init cancels the opening: the view's tool link is undone and the holder is given
		// null, so no tool is active.
		if (tp != null && !tp.init()) {
			if (tv != null) tv.setToolPane(null);
			tp = null;
		}
		// The model view is selected every time, also when the tool is cleared.
		Manager.getViewManager().setSelectedIndex(0);
		toolHolder.setToolPane(tp);
		if (tp != null) {
			toolHolder.setExecuteButtonText(tp.getExecuteButtonText());
			toolHolder.setShowUndo(tp.useUndo());
		}
		// The holder sits in the view window, which the main frame's validate does not reach.
		toolHolder.revalidate();
		toolHolder.repaint();
	}

	/** The Show menu's marks follow the frame's layout. */
	public void updateMenuBar() {
		if (mShow == null)
			return;
		// Tool box types 2, 1 and 0 map to the three layout items. Icon modes 1, 2 and 3 follow
		// the ToolBoxFace meaning: icon, text, both.
		mShow.rbmiTBShow1.setSelected(getShowToolBoxType() == 2);
		mShow.rbmiTBShow1b.setSelected(getShowToolBoxType() == 1);
		mShow.rbmiTBShow2.setSelected(getShowToolBoxType() == 0);
		mShow.rbmiTBIcon.setSelected(getShowIconMode() == 1);
		mShow.rbmiTBText.setSelected(getShowIconMode() == 2);
		mShow.rbmiTBBoth.setSelected(getShowIconMode() == 3);
		mShow.rbmiTStageIcon.setSelected(getShowStageIconMode() == 1);
		mShow.rbmiTStageText.setSelected(getShowStageIconMode() == 2);
		mShow.rbmiTStageBoth.setSelected(getShowStageIconMode() == 3);
		mShow.cbmiViewBar.setSelected(isShowViewBarPane());
		mShow.cbmiViews.setSelected(isShowViewPane());
		mShow.cbmiStatusbar.setSelected(isShowStatusPane());
		mShow.cbmiResourcesShow.setSelected(isShowResourcePane());
		// A resource item is checked when its pane is currently a tab of tpResources.
		mShow.cbmiResourceConsole.setSelected(tpResources.indexOfView(Manager.getConsole()) >= 0);
		mShow.cbmiResourceRecord.setSelected(tpResources.indexOfView((Component)Manager.getProjectRecord()) >= 0);
		mShow.cbmiResourceFish.setSelected(tpResources.indexOfView(Manager.getFishEditor()) >= 0);
		mShow.cbmiResourceNotes.setSelected(tpResources.indexOfView(Manager.getNotes()) >= 0);
	}

	public boolean isToolModeActive() {
		// True only while the holder exists and holds a tool; the holder is null until the
		// constructor creates it.
		return toolHolder != null && toolHolder.getToolPane() != null;
	}

	/** View 0's pane, or the plot pane of the selected plot view. */
	public PlotPane getPlotPane() {
		if (Manager.getViewManager() == null)
			return null;
		Component c = Manager.getViewManager().getSelectedView();
		// View 0, or any selected view that is not a PlotPane3, falls back to the model's view
		// pane.
		if (Manager.getViewManager().getSelectedIndex() == 0 || !(c instanceof PlotPane3))
			return Manager.getViewPane();
		return ((PlotPane3)c).plotpane;
	}

	public void setNoToolView(ViewPane vp) {
		// Like setTool, this revalidates the holder directly, because it sits in the view window
		// rather than in the frame.
		toolHolder.setViewPane(vp);
		toolHolder.revalidate();
		toolHolder.repaint();
	}

	public void setBuildOnly(boolean bBuildOnly) {
		runPane.setBuildOnly(bBuildOnly);
	}

	public boolean isBuildOnly() {
		return runPane.isBuildOnly();
	}

	public void loadIcons() {
		// The base icons are loaded first, then this application's icons from the GUI path.
		super.loadIcons();
		Icons.loadIcons(BaseManager.getGUIPath());
	}

	public ProjectRecordTree createProjectRecordTree() {
		return new UdecProjectRecordTree();
	}

	public boolean verifyCommand(String command) {
		// Without a project record, both this check and notifyCommandError return true.
		if (Manager.getProjectRecord() == null)
			return true;
		return Manager.getProjectRecord().verifyCommand(command);
	}

	public boolean notifyCommandError(String command) {
		if (Manager.getProjectRecord() == null)
			return true;
		return Manager.getProjectRecord().notifyCommandError(command);
	}

	public void undoEdit() {
		Manager.getProjectRecord().undoEdit();
	}

	public void redoEdit() {
		Manager.getProjectRecord().redoEdit();
	}

	public void undoAllEdit() {
		Manager.getProjectRecord().undoAllEdit();
	}

	public boolean anyUndoEdit() {
		return Manager.getProjectRecord() != null && Manager.getProjectRecord().anyUndoEdit();
	}

	public boolean anyRedoEdit() {
		return Manager.getProjectRecord() != null && Manager.getProjectRecord().anyRedoEdit();
	}

	public boolean anyUndoAllEdit() {
		// Undo-all is available exactly when a single undo is.
		return anyUndoEdit();
	}

	public boolean printPlotSetup() {
		return PlotPrintInfo.getInstance().showDialog(null);
	}

	public void printPlot() {
		MakePlot.makeplot.printPlot();
	}

	/** Sends a plot command for printing; MakePlot has already pushed the print settings. */
	public void printPlot(String plotcommand) {
		// A null command falls back to MakePlot's plain printPlot.
		if (plotcommand == null)
			printPlot();
		else
			Manager.getBridge().commandPush(plotcommand);
	}

	public boolean copyApplicationData() {
		// The default destination is the user path if one is set, otherwise the documents folder
		// plus getCodeVerName().
		String dest = BaseManager.getUserPath() != null ? BaseManager.getUserPath()
				: Convert.unfixPath(BaseManager.getMyDocumentsPath()) + getCodeVerName();
		CopyInstallFilesPane cp = new CopyInstallFilesPane(dest);
		BoxDialog bd = new BoxDialog("Copy Application Data", cp, true, "copydata.htm");
		bd.setVisible(true);
		if (!bd.resultOkay())
			return false;
		String sdest = cp.iName.tf.getText().trim();
		// A typed folder without a trailing separator gets one before the copy.
		if (!sdest.endsWith(File.separator))
			sdest += File.separator;
		copyAppDataFiles(BaseManager.getItascaPath(), sdest, true, cp.cbFishLib.isSelected(), cp.cbData.isSelected(),
				cp.cbPlugins.isSelected());
		// On success the new folder is stored in BaseManager, in sUserPath and in the registry
		// under the code's key, so getDatabaseFileName(true, ...) uses it from then on.
		BaseManager.setUserPath(sdest);
		sUserPath = sdest;
		WindowsRegistry.writeRegistry(getBaseRegistryKey() + getCodeRegistryKey(), "user_path", sUserPath);
		return true;
	}

	// ------------------------------------------------------------------ File menu hooks

	class UdecMenuFile extends MenuFile {
		public void runFileConfigure() {
			// The configuration dialog opens as a new-project form only while the model has no
			// blocks.
			showConfigure(!Manager.getUdecInfo().anyBlocks());
		}

		public void runFileSaveProj(boolean isSaveAs) {
			saveProject(isSaveAs, false);
		}

		public void runFilePrint() {
			if (printPlotSetup())
				printPlot();
		}

		public void runFilePref() {
			// the bars follow the geometry-tool settings
			if (new PrefDialog().runDialog(null))
				updateForConfig();
		}

		public void runFileSavePref() {
			savePreferences();
		}

		public void runFileMemory() {
			Ui.messageDialog("Memory settings", "Host memory: "
					+ (getHostMaxMemory() > 0 ? getHostMaxMemory() + " MB" : "not reported")
					+ "\nGUI memory (maximum): " + getGIICMaxMemory() + " MB");
		}
	}
}
