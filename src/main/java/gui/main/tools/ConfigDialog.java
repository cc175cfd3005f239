/*
 * Shows a modal dialog where the user sets a project's model options: analysis types, contact
 * logic, flow type, interface modules, unit system, and whether the project record is kept
 * internally or linked to an external file. setup copies the shared ConfigInfo, the unit setting
 * and the main frame's driver fields into the controls, and read copies the controls back. Most
 * checkboxes, the radio buttons and the Reset, ?, Pick and Last project buttons send their events
 * to actionPerformed, which ends by calling updateEnabled, so the rules linking options are
 * applied again after each click. bNewProject starts true and is cleared by every setVisible call,
 * which locks the unit choice, boundary elements, Barton-Bandis and the open buttons; Reset sets
 * it back to true. The driver file box has its own listeners for browsing, importing and exporting
 * the project record.
 */
package gui.main.tools;

import gui.kernel.Icons;
import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.UnitInfo;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.ConfigInfo;
import gui.main.Manager;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Modal dialog for configuring a new project.
 *
 */
public class ConfigDialog extends SwitchDialog {
	/**
	 *Indicates  axisymmetry setting.
	 */
	public static final String sAxisymmetry = "Axisymmetry";
	/**
	 *Indicates  plane stress.
	 */
	public static final String sPStress = "P_Stress";
	/**
	 *Indicates temperature calculation.
	 */
	public static final String sEnergy = "Energy";
	/**
	 *Indicates creep analysis.
	 */
	public static final String sCreep = "Creep";
	/**
	 *Indicates thermal analysis.
	 */
	public static final String sThermal = "Thermal";
	/**
	 *Indicates fluid flow.
	 */
	public static final String sFluid = "Fluid";
	/**
	 *Indicates  potential domain detection.
	 */
	public static final String sDomain = "Domain detection (faster)";
	/**
	 *Indicates cell detection.
	 */
	public static final String sCell = "Cell space detection (more general)";
	/**
	 * Param. label.
	 */
	public static final String sCellX = "Cells in X";
	/**
	 *Param. label.
	 */
	public static final String sCellY = "Cells in Y";
	/**
	 *Param. label.
	 */
	public static final String sUDM = "C++ UDMs";
	/**
	 *Indicates structures.
	 */
	public static final String sStruct = "Structural elements";
    /**
     *Indicates safety factor calculations
     */
    public static final String sSolveFos = "Factor-of-safety calculations";
	/**
	 *Indicates dynamic analysis.
	 */
	public static final String sDynam = "Dynamic analysis";
	/**
	 *Indicates advanced constitutive models.
	 */
	public static final String sAdModel= "Advanced constitutive models";
    /**
     *Indicates BEM.
     */
    public static final String sBE = "Boundary-element conditions";
	/**
	 *Indicates Barton Bandis.
	 */
	public static final String sBB = "Barton-Bandis joint model";
	/**
	 *Command button.
	 */
	public static final String sHelp = "Help";
	/**
	 *Command button.
	 */
	public static final String sOpen = "Pick";
	/**
	 *Command button.
	 */
	public static final String sOpenLast = "Last project";
	/**
	 *Command button.
	 */
	public static final String sOverrideUnits = "Reset";
	/**
	 *Command button.
	 */
	public static final String sHelpUnits = "?";
	// controls
	private JCheckBox cbUDM, cbStruct, cbSolveFos, cbDynam, cbBB,cbAdModel,cbBE;
    /**
     * The list comes from UnitInfo.unitclasses, and read passes the selected index to setUnits;
     * updateEnabled forces index 2, which its warnings call the m-MPa-Gg-s system, whenever
     * boundary elements or Barton-Bandis are selected.
     */
    private JComboBox cobUnits;
	private JButton2 bOverrideUnits, bHelpUnits, bOpen, bOpenLast;

	// flow
	private JComboBox cobFlow;
	/**
	 * Starts selected, and is enabled only while fluid flow is selected and the model has no
	 * blocks.
	 */
	private JCheckBox cbFlowOn;

	// analysis select
	private JCheckBox cbAxisym, cbPStress, cbCreep, cbThermal, cbFluid, cbEnergy;

	// space detection
	private InputBox iCellX, iCellY;
	/**
	 * Selecting rbCell clears and disables the fluid checkbox and enables the two cell count
	 * boxes.
	 */
	private JRadioButton rbCell, rbDomain;

	// driver file
	private JRadioButton rbDriver, rbRecord;
	/**
	 * Holds only the file name part; the focus listener and the browse button send any directory
	 * part to Manager.setCurrentPath.
	 */
	private InputBox iDriver;
	private JButton2 bBrowse, bImport, bExport;

	// new project flag; cleared once the dialog has been shown
	private boolean bNewProject = true;
	/**
	 * Reset calls this with true, and the new value takes effect on the next updateEnabled call.
	 */
	public void setNewProject(boolean bNewProject) {
		this.bNewProject = bNewProject;
	}

	/**
	 * Constructs the dialog.
	 */
	public ConfigDialog() {
		// The string passed to the SwitchDialog constructor is the dialog title.
		super("Model Options");

		// layout panels
		JPanel2 panelAnalysis = new JPanel2(new GridLayout(4, 1));
		panelAnalysis.setBorder(BorderFactory.createEtchedBorder());
		panelAnalysis.add(cbAxisym = new JCheckBox(sAxisymmetry));
		// Each option checkbox registers the dialog itself, so a click runs actionPerformed and
		// applies the option rules again.
		cbAxisym.addActionListener(this);
		panelAnalysis.add(cbFluid = new JCheckBox(sFluid));
		cbFluid.addActionListener(this);
		panelAnalysis.add(cbPStress = new JCheckBox(sPStress));
		cbPStress.addActionListener(this);
		panelAnalysis.add(cbEnergy = new JCheckBox(sEnergy));
		cbEnergy.addActionListener(this);

		JPanel2 panelProcesses = new JPanel2(new GridLayout(3, 1));
		panelProcesses.setBorder(BorderFactory.createEtchedBorder());
		panelProcesses.add(cbCreep = new JCheckBox(sCreep));
		cbCreep.addActionListener(this);
		panelProcesses.add(cbThermal = new JCheckBox(sThermal));
		cbThermal.addActionListener(this);
		panelProcesses.add(cbUDM = new JCheckBox(sUDM));
		cbUDM.addActionListener(this);

		JPanel2 panelAnalysisOuter = new JPanel2(new BorderLayout());
		panelAnalysisOuter.add(panelAnalysis, BorderLayout.WEST);
		panelAnalysisOuter.add(panelProcesses, BorderLayout.CENTER);

		// system
		JPanel2 panelSysButtons = new JPanel2(new BorderLayout());
		// Reset uses the dialog as its listener; actionPerformed recognises it by comparing the
		// action command with sOverrideUnits.
		panelSysButtons.add(bOverrideUnits = new JButton2(sOverrideUnits, this, "Override preset physical units", 'O'), BorderLayout.WEST);
		bOverrideUnits.setMargin(0);
		panelSysButtons.add(bHelpUnits = new JButton2(sHelpUnits, this, "Show unit conversion information", ' '), BorderLayout.EAST);
		bHelpUnits.setMargin(0);

		JPanel2 panelSystem = new JPanel2(new BorderLayout());
		panelSystem.setBorder(BorderFactory.createTitledBorder("System of physical units"));
		Manager.getUnitInfo();
		panelSystem.add(cobUnits = new JComboBox(UnitInfo.unitclasses), BorderLayout.CENTER);
		panelSystem.add(panelSysButtons, BorderLayout.EAST);

		// flow
		JPanel2 panelFlow = new JPanel2(new BorderLayout());
		panelFlow.setBorder(BorderFactory.createTitledBorder("Flow types"));
		// Combo index equals the stored flow type minus one: setup subtracts one and read adds it
		// back.
		panelFlow.add(cobFlow = new JComboBox(UdecInfo.flow_type_names), BorderLayout.NORTH);
		// No action listener is added, so toggling this box does not rerun updateEnabled.
		panelFlow.add(cbFlowOn = new JCheckBox("Activate flow", true), BorderLayout.CENTER);

		// detection
		JPanel2 panelCells = new JPanel2(new GridLayout(1, 2));
		panelCells.add(iCellX = new InputBox(sCellX, 1, 1, 4));
		// The cell count text is read back only when cell space detection is selected.
		panelCells.add(iCellY = new InputBox(sCellY, 1, 1, 4));

		JPanel2 panelDetect = new JPanel2(new GridLayout(3, 1));
		panelDetect.setBorder(BorderFactory.createTitledBorder("Contact logic"));
		panelDetect.add(rbDomain = new JRadioButton(sDomain));
		rbDomain.addActionListener(this);
		panelDetect.add(rbCell = new JRadioButton(sCell));
		rbCell.addActionListener(this);
		panelDetect.add(panelCells);
		new ButtonGroup2(rbDomain, rbCell);

		JPanel panelBottomLeft = new JPanel(new BorderLayout());
		panelBottomLeft.add(panelAnalysisOuter, BorderLayout.NORTH);
		panelBottomLeft.add(panelDetect, BorderLayout.CENTER);

		// overall left
		JPanel panelLeft = new JPanel(new BorderLayout());
		panelLeft.setBorder(BorderFactory.createTitledBorder("Configuration options"));
		panelLeft.add(panelBottomLeft, BorderLayout.NORTH);
		panelLeft.add(panelFlow, BorderLayout.CENTER);

		// options

		JPanel2 panelModules = new JPanel2(new GridLayout(7, 1));
		panelModules.setBorder(BorderFactory.createTitledBorder("User interface options"));
		panelModules.add(new JLabel("Include:"));
		panelModules.add(cbDynam = new JCheckBox(sDynam));
		cbDynam.addActionListener(this);
		panelModules.add(cbAdModel = new JCheckBox(sAdModel));
		cbAdModel.addActionListener(this);
		panelModules.add(cbStruct = new JCheckBox(sStruct));
		cbStruct.addActionListener(this);
        panelModules.add(cbSolveFos = new JCheckBox(sSolveFos));
        cbSolveFos.addActionListener(this);
		panelModules.add(cbBE = new JCheckBox(sBE));
        cbBE.addActionListener(this);
		panelModules.add(cbBB = new JCheckBox(sBB));
        cbBB.addActionListener(this);

		JPanel2 panelOpen = new JPanel2(new GridLayout(1, 2));
		panelOpen.setBorder(BorderFactory.createTitledBorder("Open existing project"));
		panelOpen.add(bOpenLast = new JButton2(sOpenLast, this, "Reopen last saved project", 'R'));
		panelOpen.add(bOpen = new JButton2(sOpen, this, "Pick a project from a file dialog", 'P'));

		// Runs the same normalisation when the driver text field gains focus and when it loses it.
		FocusListener flListener = new FocusListener() {
			public void focusGained(FocusEvent ev) {
				checkext();
			}
			public void focusLost(FocusEvent ev) {
				checkext();
			}
			public void checkext() {
				String filename = iDriver.tf.getText();
				String path = Convert.getFilePath(filename);
				String ext = Convert.getFileNameExt(filename);
				// A name with no dot gets ".dat" added, so "model" becomes "model.dat", while
				// "model.txt" is kept as it is and an empty name stays empty.
				if (ext.length() > 0 && ext.indexOf(".") < 0) {
					ext = ext + ".dat";
				}
				// The box is rewritten with the name part only; any directory typed there goes to
				// Manager.setCurrentPath instead.
				iDriver.tf.setText(ext);
				if (path.length() > 0) {
					Manager.setCurrentPath(path);
				}
			}
		};
		// The three file buttons use this listener rather than the dialog, so clicking them does
		// not run actionPerformed or updateEnabled.
		ActionListener alListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Object source = ae.getSource();
				if (source == bBrowse) {
					String filename = Ui.pickLoadFileDialog("Pick driver file", "", "*.dat", ".dat", true);
					// A null result leaves both the text box and the current path unchanged.
					if (filename != null) {
						String path = Convert.getFilePath(filename);
						if (path.length() > 0) {
							Manager.setCurrentPath(path);
						}
						iDriver.tf.setText(Convert.getFileNameExt(filename));
					}
				} else if (source == bImport) {
					String filename = iDriver.tf.getText();
					// Checks run in order: empty name, then missing file, then confirmation when
					// the current record is not empty.
					if (filename.length() == 0) {
						Ui.messageDialog("Import canceled", "No file specified.");
					} else if (!Ui.doesFileExist(filename)) {
						Ui.messageDialog("File not found", "External file not found.");
					} else if (!Manager.getProjectRecord().isRecordEmpty() &&
						!Ui.confirmDialog("Warning", "Do you want to import file record?\n" + "(This will replace the current project record)")) {
					} else {
						// Reached when the record is empty or the user agreed to replace it; a
						// declined confirmation falls into the empty branch above and imports
						// nothing. The record state is reset before the file is imported.
						Manager.getProjectRecord().resetState();
						Manager.getProjectRecord().importRecord0(filename, false);
					}
				} else if (source == bExport) {
					String filename = iDriver.tf.getText();
					if (filename.length() == 0) {
						Ui.messageDialog("Export canceled", "No file specified.");
					} else if (!Ui.doesFileExist(filename) ||
						Ui.confirmDialog("Export record", "File [" + filename + "] exists. Overwrite?")) {
						Manager.getProjectRecord().exportRecord0(filename, false);
					}
				}
			}
		};

		JPanel2 panelFileButtons = new JPanel2(new GridLayout(1, 3));
		// The icon-only buttons have empty labels, so the listener tells them apart by source
		// object, not by action command.
		panelFileButtons.add(bBrowse = new JButton2("", false, Icons.iiOpen.roll.getIcon(),
			alListener, "Pick from dialog", ' '));
		bBrowse.setMargin(0);
		panelFileButtons.add(bImport = new JButton2("", false, Icons.iiRestore.roll.getIcon(),
			alListener, "Import project record from file", ' '));
		bImport.setMargin(0);
		panelFileButtons.add(bExport = new JButton2("", false, Icons.iiSave.roll.getIcon(),
			alListener, "Export project record to file", ' '));
		bExport.setMargin(0);


		JPanel2 panelFileLink = new JPanel2(new BorderLayout());
		panelFileLink.add(rbDriver = new JRadioButton("Link to external"), BorderLayout.WEST);
		rbDriver.addActionListener(this);
		rbDriver.setMnemonic('L');
		panelFileLink.add(iDriver = new InputBox("File", 0), BorderLayout.CENTER);
		// Only the inner text field gets the focus listener, so the extension and path rule
		// applies whenever focus enters or leaves it.
		iDriver.tf.addFocusListener(flListener);
		panelFileLink.add(panelFileButtons, BorderLayout.EAST);

		JPanel2 panelFile = new JPanel2(new BorderLayout());
		panelFile.setBorder(BorderFactory.createTitledBorder("Project record format"));
		panelFile.add(rbRecord = new JRadioButton("Internal record"), BorderLayout.WEST);
		rbRecord.addActionListener(this);
		rbRecord.setMnemonic('I');
		panelFile.add(panelFileLink, BorderLayout.CENTER);

		// Internal record and external link form one radio pair; updateEnabled enables the file
		// box and its buttons only while the link is selected.
		new ButtonGroup2(rbDriver, rbRecord);

		// options, system
		JPanel2 panelTopRight = new JPanel2(new BorderLayout());
		panelTopRight.add(panelModules, BorderLayout.NORTH);
        panelTopRight.add(panelSystem, BorderLayout.SOUTH);

		// options, external drive and open
		JPanel2 panelBottomRight = new JPanel2(new BorderLayout());
		panelBottomRight.add(panelFile, BorderLayout.NORTH);
		panelBottomRight.add(panelOpen, BorderLayout.SOUTH);

		// finish
		JPanel2 panelContent = (JPanel2) getContentPane();
		// The dialog's content pane is cast to JPanel2 and arranged with options on the left,
		// modules and units on the right, and the record format and open panels along the bottom.
		panelContent.setLayout(new BorderLayout());
		panelContent.add(panelLeft, BorderLayout.WEST);
		panelContent.add(panelTopRight, BorderLayout.EAST);
		panelContent.add(panelBottomRight, BorderLayout.SOUTH);

		// help file
		setHelpFile("configdialog.htm");

		// size
		pack();
		setResizable(false);
		// Called after pack and setResizable, once every control exists.
		finishMakingDialog();
	}

	/**
	 * Uses base method, then sets member data to reflect use as modal.
	 */
	public void setVisible(boolean blah) {
		// bNewProject is cleared after any call, including hiding, so later updateEnabled calls
		// treat the project as existing until Reset sets it again.
		super.setVisible(blah);
		bNewProject = false;		// after 1st setup, these values can't change
	}

	/**
	 * Overridden.
	 */
	public void actionPerformed(ActionEvent ev) {
		// Base handling runs first; a combo box source also runs updateEnabled here, and
		// updateEnabled runs again at the end.
		super.actionPerformed(ev);
		if (ev.getSource() instanceof JComboBox) {
			updateEnabled(true);
		}
		String cmd = ev.getActionCommand();
		if (cmd.equals(sOpen)) {
			// The result is set to RESULT_CANCEL before hiding, so the dialog is not left with a confirmed
			// result when another project is opened instead.
			result = RESULT_CANCEL;
			setVisible(false);
			Manager.getMainFrame().openProject();
			return;
		} else if (cmd.equals(sOpenLast)) {
			// An empty recent list or a null first entry leaves the dialog open and unchanged.
			if (Manager.getMainFrame().recentprojectlist.length == 0) {
				return;
			}
			String filename = Manager.getMainFrame().recentprojectlist[0];
			if (filename == null) {
				return;
			}
			result = RESULT_CANCEL;
			setVisible(false);
			Manager.getMainFrame().openProject(filename);
			return;
		} else if (cmd.equals(sHelpUnits)) {
			Ui.showHelpPage("systemunits.htm");
		} else if (cmd.equals(sOverrideUnits)) {
			// The updateEnabled call at the end then enables the unit list (unless Barton-Bandis
			// is selected), disables Reset and enables the open buttons again.
			setNewProject(true);		// allow unit changes
			Ui.warningDialog("Warning: Change units at your own risk", "A project must have a fixed consistent set of physical units in all states to make sense.\n\n" +

			"Changing the units after a project is created leave any created or assigned property values unchanged.\n\n" +

			"MATERIAL DATABASES: possible conversion errors\n" +
			"  Any materials previously taken from a database MAY have incorrect property values.\n" +
			"  Any materials previously placed into a database MAY have incorrect property values.\n" +
			"  Property databases include: zones, joints, blocks, domains, liners, cables, reinforcements.\n\n" +

			"A previously assigned gravity constant may also be incorrect.");
		}
		// Unchecking advanced models also clears Barton-Bandis, energy, creep and UDMs; otherwise
		// updateEnabled would check advanced models again, because Barton-Bandis, creep or UDMs
		// force it on.
		if (ev.getSource() == cbAdModel && !cbAdModel.isSelected()) {
			cbBB.setSelected(false);
			cbEnergy.setSelected(false);
			cbCreep.setSelected(false);
			cbUDM.setSelected(false);
		}
		updateEnabled(true);
	}

	/**
	 * Updates enabled state.
	 */
	public void updateEnabled(boolean bWarnings) {
		// open buttons are only active for a new project
		bOpenLast.setEnabled(bNewProject);
		bOpen.setEnabled(bNewProject);
		if (bNewProject) {
			boolean bEnabled = Manager.getMainFrame().recentprojectlist.length > 0 && Manager.getMainFrame().recentprojectlist[0] != null;
			bOpenLast.setEnabled(bEnabled);
			// tooltip contains the full path name
			if (bEnabled) {
				// The tooltip shows the full name of the first recent project.
				bOpenLast.setToolTipText(Manager.getMainFrame().recentprojectlist[0]);
			}
		}

		// Barton-Bandis, creep and UDMs require advanced constitutive models
		if (cbBB.isSelected() || cbCreep.isSelected() || cbUDM.isSelected()) {
			// Selection rules run before the enable rules below, so each enabled state is based on
			// the corrected selections.
			cbAdModel.setSelected(true);
		}

		// axisymmetric and cell space don't respect fluid flow
		if (cbAxisym.isSelected() || rbCell.isSelected()) {
			// Fluid is cleared before cbFluid's enabled state is set, so cell space or axisymmetry
			// always leaves fluid unchecked and disabled.
			cbFluid.setSelected(false);
		}

		// axisym doesn't support structures
		if (cbAxisym.isSelected()) {
			cbStruct.setSelected(false);
		}

		// once blocks exist, the model configuration can't be changed
		boolean bModel = !Manager.getUdecInfo().anyBlocks();
		// Axisymmetry can be changed only when plane stress, structures, fluid and thermal are all
		// off and the model has no blocks.
		cbAxisym.setEnabled(!cbPStress.isSelected() && !cbStruct.isSelected() &&
			!cbFluid.isSelected() && !cbThermal.isSelected() && bModel);

		cbPStress.setEnabled(!cbAxisym.isSelected() && bModel);
		// Energy and creep are disabled once checked, so the user can only switch them on; they
		// are switched off only when advanced models is unchecked.
		cbEnergy.setEnabled(!cbEnergy.isSelected() && bModel);
		cbThermal.setEnabled(!cbAxisym.isSelected() && bModel);
		cbCreep.setEnabled(!cbCreep.isSelected() && bModel);
		cbFluid.setEnabled(!cbAxisym.isSelected() && !rbCell.isSelected() && bModel);
		// Flow type and the activate box are enabled only while fluid is selected and there are no
		// blocks.
		cobFlow.setEnabled(cbFluid.isSelected() && bModel);
		cbFlowOn.setEnabled(cbFluid.isSelected() && bModel);
		cbUDM.setEnabled(bModel);
		cbStruct.setEnabled(!cbAxisym.isSelected());
		// Cell space is blocked while fluid is selected, just as selecting cell space clears
		// fluid.
		rbCell.setEnabled(bModel && !cbFluid.isSelected());
		iCellX.setEnabled(bModel && rbCell.isSelected());
		iCellY.setEnabled(bModel && rbCell.isSelected());
		rbDomain.setEnabled(bModel);

		// units can only be chosen for a new project without Barton-Bandis
		boolean bRestricted = !bNewProject || cbBB.isSelected();
		// Units are locked for an existing project or when Barton-Bandis is selected.
		cobUnits.setEnabled(!bRestricted);
		// Reset is available only after the first showing, since a new project can already change
		// units.
		bOverrideUnits.setEnabled(!bNewProject);

		// external file
		iDriver.setEnabled(rbDriver.isSelected());
		// Browse, import and export follow the external link radio button.
		bBrowse.setEnabled(rbDriver.isSelected());
		bImport.setEnabled(rbDriver.isSelected());
		bExport.setEnabled(rbDriver.isSelected());

		// BEM only if new
		cbBE.setEnabled(bNewProject);
		// Barton-Bandis can't do axisymmetry or plane stress
		cbBB.setEnabled(bNewProject && !cbAxisym.isSelected() && !cbPStress.isSelected());

		// units
		if ((cbBE.isSelected() || cbBB.isSelected()) && cobUnits.getSelectedIndex() != 2) {
			// setup passes false, so loading values that need the unit change sets the index
			// silently; a user click passes true and shows a message for each of the two options
			// selected.
			if (bWarnings) {
				if (cbBE.isSelected()) {
					Ui.messageDialog("Warning: Units will be reset", "Boundary elements require m-MPa-Gg-s system.\nIt is now selected.");
				}
				if (cbBB.isSelected()) {
					Ui.messageDialog("Warning: Units will be reset", "Barton-Bandis requires m-MPa-Gg-s system.\nIt is now selected.");
				}
			}
			// Example: with boundary elements checked and index 0 selected, the list is switched
			// to index 2.
			cobUnits.setSelectedIndex(2);
		}
	}

	/**
	 * Overridden.
	 */
	public void setup(Object data) {
		boolean bModel = !Manager.getUdecInfo().anyBlocks();

		// Every control is loaded from the shared ConfigInfo, the unit setting and the main
		// frame's driver fields.
		ConfigInfo ci = Manager.getConfigInfo();
		cbAxisym.setSelected(ci.axisym);
		cbPStress.setSelected(ci.p_stress);
		cbEnergy.setSelected(ci.energy);
		cbFluid.setSelected(ci.fluid);
		// A stored flow type of 3 selects index 2; values of 1 or less select the first entry.
		cobFlow.setSelectedIndex(Math.max(0, ci.flowtype.getInt() - 1));
		cbFlowOn.setSelected(ci.flowactive.getBoolean());
		cbCreep.setSelected(ci.creep);
		cbThermal.setSelected(ci.thermal);
		cbUDM.setSelected(ci.cppudm);
		cbAdModel.setSelected(ci.admodel.getBoolean());

		rbDomain.setSelected(!ci.cellspace);
		rbCell.setSelected(ci.cellspace);
		// A cellx of zero counts as unset: both boxes then show 10, and celly is ignored.
		if (ci.cellx == 0) {
			iCellX.tf.setText("10");	// default cell counts
			iCellY.tf.setText("10");
		} else {
			iCellX.tf.setText("" + ci.cellx);
			iCellY.tf.setText("" + ci.celly);
		}

		cbDynam.setSelected(ci.usedynamic.getBoolean());
		cbStruct.setSelected(ci.usestruct.getBoolean());
		cbSolveFos.setSelected(ci.solvefos.getBoolean());
		cbBE.setSelected(ci.usebe.getBoolean());
		cbBB.setSelected(ci.usebb.getBoolean());

		// The unit index is loaded after the Barton-Bandis and boundary-element boxes, and
		// updateEnabled may then replace it with index 2.
		cobUnits.setSelectedIndex(Manager.getUnitInfo().getUnits());

		boolean bEnabled = Manager.getMainFrame().projectdriverlinked;
		rbRecord.setSelected(!bEnabled);
		// The two radio buttons are set as opposites from the main frame's linked flag.
		rbDriver.setSelected(bEnabled);
		iDriver.tf.setText(Manager.getMainFrame().projectdriverfile);

		// now ready to make decisions based on these values
		updateEnabled(false);
	}

	/**
	 * Overridden.
	 */
	public void read(Object data) {
		// Writes every control back into the same ConfigInfo that setup read from.
		ConfigInfo ci = Manager.getConfigInfo();
		ci.axisym = cbAxisym.isSelected();
		ci.p_stress = cbPStress.isSelected();
		ci.energy = cbEnergy.isSelected();
		ci.creep = cbCreep.isSelected();
		ci.thermal = cbThermal.isSelected();
		ci.fluid = cbFluid.isSelected();
		// Adds back the one subtracted in setup, so index 0 is stored as flow type 1.
		ci.flowtype.setValue(cobFlow.getSelectedIndex() + 1);
		ci.flowactive.setValue(cbFlowOn.isSelected());

		ci.cellspace = rbCell.isSelected();
		// Cell counts are stored only for cell space, so domain detection keeps the earlier
		// counts. Each count is raised to at least 1, so "0" becomes 1.
		if (ci.cellspace) {
			int nx = Math.max(1, Convert.getInt(iCellX.tf.getText()));
			int ny = Math.max(1, Convert.getInt(iCellY.tf.getText()));
			ci.cellx = nx;
			ci.celly = ny;
		}
		ci.usedynamic.setValue(cbDynam.isSelected());
		ci.cppudm = cbUDM.isSelected();
		ci.usestruct.setValue(cbStruct.isSelected());
        ci.solvefos.setValue(cbSolveFos.isSelected());
		ci.usebe.setValue(cbBE.isSelected());
		ci.usebb.setValue(cbBB.isSelected());
		ci.admodel.setValue(cbAdModel.isSelected());

		// units for all run are set ahead of time
		Manager.getUnitInfo().setUnits(cobUnits.getSelectedIndex());

		// The record is linked only if the external option is selected and a file name is given;
		// an empty name stores the link as off.
		boolean bEnabled = rbDriver.isSelected();
		String filename = iDriver.tf.getText();
		if (filename.length() == 0) {
			bEnabled = false;
		}
		Manager.getMainFrame().projectdriverlinked = bEnabled;
		Manager.getMainFrame().projectdriverfile = filename;
		if (bEnabled) {
			// The confirmation message is shown only when the link is stored as on.
			Ui.messageDialog("External file linked", "Project record changes will be saved in file:\n" +
				Manager.getMainFrame().projectdriverfile + ".");
		}
	}
}
