/*
 * Builds the Run toolbar and Run menu. The constructor creates one icon per run action plus a menu
 * item for each, and stores them all in static fields that setSecurity reaches without an
 * instance. createToolBars and createToolsMenu rebuild the visible set from the configuration
 * (flow, fluid, thermal and factor-of-safety settings). updateToolsForConfig enables items and
 * rewrites tooltips according to whether the model has blocks and excavations. The inner icons
 * open option dialogs and start runs through BridgeInfo, and PlotFailureTool swaps the current
 * model for a saved factor-of-safety state while it is shown, then brings the model back in
 * finish.
 */
package gui.main.tools;

import gui.kernel.FileList;
import gui.kernel.TBIcon;
import gui.kernel.ToolBoxToolBar;
import gui.kernel.ToolMenuItem;
import gui.kernel.Ui;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.BridgeInfo;
import gui.main.Icons;
import gui.main.Manager;
import gui.main.ToolBoxDialog;
import gui.main.com.acom;
import gui.main.set.RunSolvePane;
import gui.main.set.RunSolveRelaxPane;
import gui.main.set.SetPaneIcon;
import gui.main.tools.plot.VFToolPane3;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JPanel;

public class RunBar extends ToolBoxToolBar {
	public static final String sPlot = "PlotFoS";
	public static final String sDots = "...";
	public static final String sCycle = "Cycle";
	public static final String sCycle1 = "Cycle";
	public static final String sCycle2 = "ThCycle";
	public static final String sCycle3 = "Cycle";
	public static final String sCycle1Tip = "Cycle mechanical";
	public static final String sCycle2Tip = "Cycle thermal";
	public static final String sCycle3Tip = "Cycle mechanical and flow";
	public static final String sSolve = "Solve";
	public static final String sSolveTip = "Cycle mechanical until criterion met";
	public static final String sSolveRelax = "Relax";
	public static final String sSolveRelaxTip = "Solve as relaxation for excavation";
	public static final String sMovie = "Movie";
	public static final String sMovieTip = "Set up parameters";
	private static final String sPlotFoS = "PlotFoS";
	private static final String sPlotFoSTip = "Plot slope failure surface and velocities";

	/**
	 * Static handles filled by the constructor. Each new RunBar replaces them, and they stay null
	 * until the first one is built.
	 */
	public static MovieIcon iMovie;
	public static SolveIcon iSolve;
	public static SolveRelaxIcon iSolveRelax;
	public static SolveFoSIcon iSolveFoS;
	public static PlotFailureIcon iPlotFoS;
	public static SetPaneIcon spiCycle1;
	public static SetPaneIcon spiCycle2;
	public static SetPaneIcon spiCycle3;

	public static ToolMenuItem miMovie;
	public static ToolMenuItem miSolve;
	public static ToolMenuItem miSolveRelax;
	public static ToolMenuItem miSolveFoS;
	public static ToolMenuItem miPlotFoS;
	public static ToolMenuItem miCycle1;
	public static ToolMenuItem miCycle2;
	public static ToolMenuItem miCycle3;

	/**
	 * Every icon and menu item is created here. The toolbar and menu stay empty until
	 * createToolBars and createToolsMenu place them.
	 */
	public RunBar() {
		iMovie = new MovieIcon();
		iSolve = new SolveIcon();
		iSolveRelax = new SolveRelaxIcon();
		// Each cycle icon wraps a ToolBoxDialog that names its pane class by string. The
		// mechanical variant and the mechanical-and-flow variant share the Cycle label and icon.
		spiCycle1 = new SetPaneIcon(
			new ToolBoxDialog(sCycle, "gui.main.set.CyclePane1", true, "cyclingdialog.htm"),
			sCycle, Icons.iiCycle, null, 'C', "cyclingdialog.htm");
		spiCycle2 = new SetPaneIcon(
			new ToolBoxDialog(sCycle2, "gui.main.set.CyclePane2", true, "rundialog.htm"),
			sCycle2, Icons.iiRun, null, 'C', "cyclingdialog.htm");
		spiCycle3 = new SetPaneIcon(
			new ToolBoxDialog(sCycle, "gui.main.set.CyclePane3", true, "cyclingdialog.htm"),
			sCycle, Icons.iiCycle, null, 'C', "cyclingdialog.htm");
		iSolveFoS = new SolveFoSIcon();
		iPlotFoS = new PlotFailureIcon();

		menu = new JMenu("Run");
		menu.setMnemonic('R');

		miMovie = new ToolMenuItem(sMovie + sDots, 'M', iMovie);
		miSolve = new ToolMenuItem(sSolve + sDots, 'o', iSolve);
		miSolveRelax = new ToolMenuItem(sSolveRelax + sDots, 'o', iSolveRelax);
		miCycle1 = new ToolMenuItem(sCycle1 + sDots, 'y', spiCycle1);
		miCycle2 = new ToolMenuItem(sCycle + sDots, 'y', spiCycle2);
		miCycle3 = new ToolMenuItem(sCycle3 + sDots, 'y', spiCycle3);
		miSolveFoS = new ToolMenuItem("SolveFoS" + sDots, 'f', iSolveFoS);
		miPlotFoS = new ToolMenuItem(sPlotFoS + sDots, 'P', iPlotFoS);

		Manager.setStatus("Create run toolbar components" );
	}

	@Override
	public void createToolBars() {
		// Cleared first so that a rebuild after a configuration change does not add the tools
		// twice.
		removeAll();
		add(iMovie);
		addSeparator();
		// Solve and Relax appear only when acom.flflag is 0 or the configured flow type is steady.
		if (acom.flflag == 0 || Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_STEADY){
			add(iSolve);
			add(iSolveRelax);
			
		}
		// Exactly one of the mechanical or mechanical-and-flow cycle tools is shown; thermal
		// cycling is added on top when it is enabled.
		if (Manager.getConfigInfo().fluid){
			add(spiCycle3);
		}
		else{
			add(spiCycle1);
		}
		if (Manager.getConfigInfo().thermal){
			add(spiCycle2);
		}

		if (Manager.getConfigInfo().solvefos.getBoolean()) {
			addSeparator();
			add(iSolveFoS);
			add(iPlotFoS);
		}
		updateToolMode();
	}
	@Override
	public void createToolsMenu() {
		menu.removeAll();
		menu.add(miMovie);
		menu.addSeparator();
		// Unlike the toolbar, the menu applies the flow condition only to Solve; Relax is added in
		// every case.
		if (acom.flflag == 0 || Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_STEADY) menu.add(miSolve);
		menu.add(miSolveRelax);
		if (Manager.getConfigInfo().fluid){
		  menu.add(miCycle3);
		}
		else{
			menu.add(miCycle1);
		}
		if (Manager.getConfigInfo().thermal){
			menu.add(miCycle2);
		}
		if (Manager.getConfigInfo().solvefos.getBoolean()) {
			menu.addSeparator();
			menu.add(miSolveFoS);
			menu.add(miPlotFoS);
		}
	}
	@Override
	public void updateToolsForConfig() {
		// Enabling depends only on bAnyBlocks, except that Relax also needs bAnyExcavations. The
		// same rule is applied to each icon and to its menu item.
		UdecInfo udecInfo = Manager.getUdecInfo();

		iMovie.setEnabled(udecInfo.bAnyBlocks);
		iSolve.setEnabled(udecInfo.bAnyBlocks);
		iSolveRelax.setEnabled(udecInfo.bAnyBlocks && udecInfo.bAnyExcavations);
		spiCycle1.setEnabled(udecInfo.bAnyBlocks);
		spiCycle2.setEnabled(udecInfo.bAnyBlocks);
		spiCycle3.setEnabled(udecInfo.bAnyBlocks);
		iSolveFoS.setEnabled(udecInfo.bAnyBlocks);
		iPlotFoS.setEnabled(udecInfo.bAnyBlocks);

		miMovie.setEnabled(udecInfo.bAnyBlocks);
		miSolve.setEnabled(udecInfo.bAnyBlocks);
		miSolveRelax.setEnabled(udecInfo.bAnyBlocks && udecInfo.bAnyExcavations);
		miCycle1.setEnabled(udecInfo.bAnyBlocks);
		miCycle2.setEnabled(udecInfo.bAnyBlocks);
		miCycle3.setEnabled(udecInfo.bAnyBlocks);
		miSolveFoS.setEnabled(udecInfo.bAnyBlocks);
		miPlotFoS.setEnabled(udecInfo.bAnyBlocks);

		// These suffixes are appended to the tooltips. With no blocks and no excavations, the
		// Relax tip becomes "Relax: Solve as relaxation for excavation (Disabled: no blocks)
		// (Disabled: no excavations)".
		String disabled = "";
		if (!udecInfo.bAnyBlocks) disabled = " (Disabled: no blocks)";
		String exdisabled = "";
		if (!udecInfo.bAnyExcavations) exdisabled = " (Disabled: no excavations)";

		iMovie.setToolTipText(sMovie + ": " + sMovieTip + disabled);
		iSolveRelax.setToolTipText(sSolveRelax + ": " + sSolveRelaxTip + disabled + exdisabled);
		iSolve.setToolTipText(sSolve + ": " + sSolveTip + disabled);
		spiCycle1.setToolTipText(sCycle1 + ": " + sCycle1Tip + disabled);
		spiCycle2.setToolTipText(sCycle2 + ": " + sCycle2Tip + disabled);
		spiCycle3.setToolTipText(sCycle3 + ": " + sCycle3Tip + disabled);
		iSolveFoS.setToolTipText("SolveFoS" + ": " + "Solve Factor of Safety" + disabled);
		iPlotFoS.setToolTipText("PlotFoS" + ": " + sPlotFoSTip + disabled);
		if (!udecInfo.bAnyBlocks) return;
	}

	// Disables the run tools while secured
	public static void setSecurity(boolean secure) {
		// iSolve stands in for all the static handles, since the constructor assigns them
		// together. A call made before any RunBar exists only logs and returns.
		if (iSolve == null) {
			System.err.println("RunBar.setSecurity() failed - RunBar not initialized yet.");
			return;
		}
		// The Movie and Relax tools are not touched here.
		iSolve.setEnabled(!secure);
		spiCycle1.setEnabled(!secure);
		spiCycle2.setEnabled(!secure);
		spiCycle3.setEnabled(!secure);
		iSolveFoS.setEnabled(!secure);
		iPlotFoS.setEnabled(!secure);
		miSolve.setEnabled(!secure);
		miCycle1.setEnabled(!secure);
		miCycle2.setEnabled(!secure);
		miCycle3.setEnabled(!secure);
		miSolveFoS.setEnabled(!secure);
		miPlotFoS.setEnabled(!secure);
	}

	public class MovieIcon extends TBIcon {
		/**
		 * One MovieDialog per icon, created with the icon and reused on every click.
		 */
		public MovieDialog dMovie = new MovieDialog();

		public MovieIcon() {
			super("Movie", Icons.iiMovie, null, 'm', "setmovie.htm");
		}
		@Override
		public void execute() {
			dMovie.runDialog(null);
		} // execute
	} // public class MovieIcon extends TBIcon
	
		
	/**
	 * The last plot update interval chosen in the Solve dialog, shared across uses and seeded to
	 * 20. A value above 0 starts BridgeInfo's timer after solving.
	 */
	static int plotupdate = 20;

	public class SolveIcon extends TBIcon {
		/**
		 * The pane and its dialog are built once per icon and reused on every execute.
		 */
		public RunSolvePane pRunSolve = new RunSolvePane();
		public ToolBoxDialog tbdRunSolve = new ToolBoxDialog(sSolve + " options", pRunSolve, true, "solvetool.htm");
		
		public SolveIcon() {
			super(sSolve, Icons.iiSolve, null, 'o', "solvetool.htm");
		}
		@Override
		public void execute() {
			// The pane is initialised and the dialog sized and centred before it is shown. The
			// remembered interval is pushed into the pane so the dialog starts from the previous
			// value.
			pRunSolve.init();
			tbdRunSolve.pack();
			Ui.centerWindow(tbdRunSolve);
			pRunSolve.plotupdate = plotupdate;
			tbdRunSolve.setVisible(true);
			// Nothing runs unless the dialog reports OK. Then the pane's execute runs, the cycling
			// dialog gets the pane's savename and is initialised, and the chosen interval is
			// stored back.
			if (tbdRunSolve.resultOkay()) {
				pRunSolve.execute();
				Manager.getBridgeInfo();
				BridgeInfo.cyclingDialog.setAutoSaveName(pRunSolve.savename);
				
				Manager.getBridgeInfo().initializeCyclingDialog(1);
				plotupdate = pRunSolve.plotupdate;
				// An interval of 0 or less leaves the timer off.
				if (plotupdate > 0) {
					Manager.getBridgeInfo().startTimer(plotupdate);
				}
			}
		}
	}

	public class SolveRelaxIcon extends TBIcon {
		public RunSolveRelaxPane pRunSolveRelax = new RunSolveRelaxPane();
		public ToolBoxDialog tbdRunSolveRelax = new ToolBoxDialog(sSolveRelax + " options", pRunSolveRelax, true, "SolveRelaxtool.htm");
		
		public SolveRelaxIcon() {
			super(sSolveRelax, Icons.iiSolveRelax, null, 'o', "SolveRelaxtool.htm");
		}

		@Override
		public void execute() {
				// With no excavations a warning is shown, but the dialog still opens afterwards.
				if (Manager.getUdecInfo().excavations.length == 0){
				  Ui.messageDialog("Warning", "No excavations to relax.");
				}
				pRunSolveRelax.init();
				tbdRunSolveRelax.pack();
				Ui.centerWindow(tbdRunSolveRelax);
				tbdRunSolveRelax.setVisible(true);
				// Same sequence as Solve, but with no plot update timer.
				if (tbdRunSolveRelax.resultOkay()) {
					pRunSolveRelax.execute();
					Manager.getBridgeInfo();
					BridgeInfo.cyclingDialog.setAutoSaveName(pRunSolveRelax.savename);
					
					Manager.getBridgeInfo().initializeCyclingDialog(1);
				}
		}
	}
	/**
	 * Shared list of picked FoS save files. PlotFailureIcon shows it as a popup and empties it in
	 * resetState.
	 */
	public static FileList fosfilelist = new FileList();

	public class PlotFailureIcon extends TBIcon implements ActionListener {
		public PlotFailureIcon() {
			super(sPlot, Icons.iiPlotFoS, null, 'P', "plotfos.htm");
		}
		@Override
		public void resetState() {
			fosfilelist.clearFiles();
		}
		public void pickFile() {
			String filename = Ui.pickLoadFileDialog("Open fos savefile", "", "*.fsv", ".fsv", false);
			// A null name ends the pick without a message.
			if (filename == null) return;
			// Names containing two spaces in a row are rejected with a warning.
			if (filename.indexOf("  ") > 0) {
				Ui.messageDialog("Warning", "File/path has illegal doublespaces:\n[" + filename + "]");
				return;
			}
			// The file dialog's directory, made relative to the project, is prefixed to the name
			// when it is not empty.
			String relpath = Manager.getMainFrame().getProjectRelativePath(Ui.getFileDialogPath());
			if (!relpath.equals(""))
				filename = relpath + filename;
			if (!Ui.doesFileExist(filename)) {
				Ui.messageDialog("Warning", "File not found:\n" + filename);
				return;
			}
			// Only files that exist reach the list, and the tool opens on the chosen file at once.
			fosfilelist.addFile(false, filename, null);
			showTool(filename);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// "Pick..." opens the file dialog. Any other command is a list entry whose path lies
			// between its first character and the first "]"; for example, "[run1.fsv] x" gives
			// "run1.fsv". Without "]" the whole command is used, and an empty path is ignored.
			String cmd = ae.getActionCommand();
			if ("Pick...".equals(cmd)) {
				pickFile();
			} else if (cmd != null) {
				int bkt = cmd.indexOf("]");
				if (bkt >= 0) cmd = cmd.substring(1, bkt);
				if (!cmd.equals(""))
					showTool(cmd);
			}
		}
		@Override
		public void execute() {
			// When the icon is on screen, the file list pops up just below it; otherwise the file
			// dialog opens directly.
			if (isShowing()) {
				fosfilelist.showPopupList(this, 0, getSize().height);
				return;
			} else {
				pickFile();
			}
		}
		
		/**
		 * One PlotFailureTool is created on first use and reused for every file. showTool only
		 * changes its file name before handing it to the main frame.
		 */
		public PlotFailureTool pft;
		public void showTool(String filepath) {
			if (pft == null)
				pft = new PlotFailureTool();
			pft.setFosName(filepath);
			Manager.getMainFrame().setTool(pft);
		}
	}
	class PlotFailureTool extends VFToolPane3 implements ActionListener {
		/**
		 * Name of the scratch save that holds the user's model while the FoS state is on display.
		 */
		public static final String tempsave = "$$temp$$.tmp";
		JCheckBox cbBound;
		JCheckBox cbBlock;
		JCheckBox cbZone;
		JCheckBox cbSlip;
		JCheckBox cbShear;
		JCheckBox cbVel;
		JCheckBox cbPlas;
		JCheckBox cbExy;
		JButton2 bRefresh, bPrint;
		
		/**
		 * The model and contour groups sit above the joint and line groups in one north panel,
		 * with Refresh and Print stacked at the bottom.
		 */
		public PlotFailureTool() {
			super("PlotFos");
			setTitle("Plot Failure at Factor of safety limit");
			setHelpFile("plotfos.htm");
			JPanel p1 = new JPanel2(new GridLayout(2,1));
			p1.setBorder(BorderFactory.createTitledBorder("Joint items"));
			p1.add(cbSlip = new JCheckBox("Slip", true));
			p1.add(cbShear = new JCheckBox("Shear", true));
			JPanel p2 = new JPanel2(new GridLayout(3,1));
			p2.setBorder(BorderFactory.createTitledBorder("Model items"));
			p2.add(cbBound = new JCheckBox("Boundary", true));
			p2.add(cbBlock = new JCheckBox("Blocks", true));
			p2.add(cbZone = new JCheckBox("Zones"));
			JPanel p3 = new JPanel2(new GridLayout(2, 1));
			p3.setBorder(BorderFactory.createTitledBorder("Line items"));
			p3.add(cbVel = new JCheckBox("Velocity vectors", true));
			p3.add(cbPlas = new JCheckBox("Plasticity indicators"));
			JPanel p4 = new JPanel2(new GridLayout(1, 1));
			p4.setBorder(BorderFactory.createTitledBorder("Contour items"));
			p4.add(cbExy = new JCheckBox("Exy", true));
			JPanel ppxy = new JPanel2(new BorderLayout());
			ppxy.add(p1, BorderLayout.NORTH);
			ppxy.add(p3, BorderLayout.CENTER);
			JPanel ppz = new JPanel2(new BorderLayout());
			ppz.add(p2, BorderLayout.NORTH);
			ppz.add(p4, BorderLayout.CENTER);
			ppz.add(ppxy, BorderLayout.SOUTH);

			JPanel p5 = new JPanel2(new GridLayout(2, 1));
			bPrint = new JButton2("Print", this, "Print current plot", 'P');
			p5.add(bRefresh = new JButton2("Refresh", this, "Refresh plot with new selections", 'R'));
			
			p5.add(bPrint);
			
			this.setLayout(new BorderLayout());
			this.add(ppz, BorderLayout.NORTH);
			this.add(p5, BorderLayout.SOUTH);
		} // constructor
 		/**
 		 * Default FoS save name, relative; setFosName replaces it before the icon shows the tool.
 		 */
 		private String fossave = "FoSmode.fsv";
		public void setFosName(String s) {fossave = s;}
		@Override
		public boolean init() {
			// Each failed check returns false before any command is sent, so the model is left as
			// it was.
			if (!super.init()) return false;
			if (!Ui.doesFileExist(fossave)) {
				Ui.messageDialog("Warning", "No save file for FOS final state");
				return false;
			}
			// Paths longer than 78 characters are refused with a warning.
			if (fossave.length() > 78) {
				Ui.messageDialog("Warning", "Restore failed. Filename too long: \n>" + fossave);
				return false;
			}
			// Project recording is switched off while the model is swapped, and it is re-enabled
			// in finish.
			if (Manager.getProjectRecord() != null)
				Manager.getProjectRecord().setEnabled(false);
			// The current model must be saved to tempsave before the FoS file is restored, because
			// finish restores tempsave to bring it back.
			Manager.getBridgeInfo().commandSave(tempsave, null);
			getVFPane3().clearDisplay();
			Manager.getBridgeInfo().commandRestore(fossave);
			Manager.getBridgeInfo().requestModelData();
			// After the FoS state is loaded and its data fetched, the giic command is pushed and
			// autoscale is turned on before the first plot.
			Manager.getBridge().commandPush("block giicset plot giic");
			getVFPane3().viewport.autoscale = true;
			drawPlot();
			Manager.getBridgeInfo().commandPush("!resetview");
			// The viewport popup is disabled here and enabled again in finish.
			Manager.getMainFrame().mViewport.bPopup.setEnabled(false);
			return true;
		}
		
		@Override
		public void finish() {
			super.finish();
			// Undoes init in order: reload the saved model, delete the scratch file with a system
			// command, refresh the model data, then re-enable recording and the popup.
			Manager.getBridgeInfo().commandRestore(tempsave);
			Manager.getBridgeInfo().commandPush("program sys 'del " + tempsave + "'");
			Manager.getBridgeInfo().requestModelData();
			if (Manager.getProjectRecord() != null) {
				Manager.getBridge().commandPush("!enablerecord");
			}
			Manager.getMainFrame().mViewport.bPopup.setEnabled(true);
			if (Manager.getProjectRecord() != null) {
				Manager.getProjectRecord().setEnabled(true);
				Manager.getBridgeInfo().commandPush("!delrecord save " + tempsave);
			}
		}
		
		public void drawPlot() {
			// The command starts with a fixed prefix and adds one item per ticked box, in a fixed
			// order. With the default ticks it is "block altplot fos iwhite exy fill block red
			// boundary white slip shear velocity white ".
			StringBuffer sbb = new StringBuffer();
			sbb.append("block altplot fos iwhite ");
			if (cbExy.isSelected())
				sbb.append("exy fill ");
			if (cbZone.isSelected())
				sbb.append("zone gray ");
			if (cbBlock.isSelected())
				sbb.append("block red ");
			if (cbBound.isSelected())
				sbb.append("boundary white ");
			if (cbSlip.isSelected())
				sbb.append("slip ");
			if (cbShear.isSelected())
				sbb.append("shear ");
			if (cbVel.isSelected())
				sbb.append("velocity white ");
			if (cbPlas.isSelected())
				sbb.append("plastic ");
			
			String s = sbb.toString();
			// The command is stored on the pane as plotcommand and is also pushed now.
			getVFPane3().plotcommand = s;
			Manager.getBridgeInfo().commandPush(s);
		}
		@Override
		public boolean useBatch() {return false;}
		@Override
		public boolean useExecute() {return false;}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Refresh rebuilds the command from the current ticks and repaints. Print acts only
			// when the print setup returns true, and after printing it redraws and repaints.
			if (e.getSource() == bRefresh) {
				drawPlot();
				repaintView();
			} else if (e.getSource() == bPrint) {
				if (Manager.getMainFrame().printPlotSetup()) {
					Manager.getMainFrame().printPlot();
					drawPlot();
					repaintView();
				}
			}
		}

	} // class PlotFailureTool
}
