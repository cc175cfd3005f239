/*
 * Builds the cycling options panel, copies the engine's current settings from acom into fields,
 * and turns the user's edits into commands. initValues loads the fields from acom and fillInput
 * pushes them into the widgets. saveInput reads the widgets back into the same fields. getChange
 * compares those fields with acom, adds a SetState only for settings that differ, builds the cycle
 * command in sCycleArgs and sets up the cycling dialog. execute then runs sCycleArgs.
 * updateEnabled, which every checkbox and radio button triggers, keeps each input enabled only
 * when it applies.
 */
package gui.main.set;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.BridgeInfo;
import gui.main.Manager;
import gui.main.com.acom;
import gui.main.tools.UdecInfo;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * <b>CyclePane3</b> is a dialog for editing cycling options, including<br>
 * cycling steps limit, cycling time limit,<br>
 * flow time limit, maximum coupling steps and pressure tolerance and fluid <br>
 * flow steps.
 * It extends {@link BasePane} and implements
 * <code>ActionListener</code> to respond to actions.<br>
 */

public class CyclePane3 extends BasePane implements ActionListener {
	/**
	 * Calculation switches; their selection drives updateEnabled and becomes mech and flow in
	 * saveInput.
	 */
	JCheckBox cbMech;
	JCheckBox cbFlow;

	// cycle calc mode options
	JRadioButton rbNoStop;
	JRadioButton rbSteps;
	JRadioButton rbTime;
	JRadioButton rbFTime;
	/**
	 * Limit inputs in the same grid rows as rbSteps, rbTime and rbFTime; saveInput reads all
	 * three, but getChange uses only the one matching mechmode.
	 */
	InputBox iMechSteps;
	InputBox iMechTime;
	InputBox iMechFTime;
	/**
	 * Shows the configured fluid flow type; its text is set in updateEnabled.
	 */
	JLabel lFlowMode;

	// block fluid flow coupled cycling parameters
	InputBox ibNFMech;
	InputBox ibNFlow;
	InputBox ibMaxMech;
	InputBox ibPtol;
	InputBox ibVoltol;
	InputBox ibDTFlow;
	CheckInputBox cibDTRatio;
	// automatic refresh
	CheckInputBox cibUpdate;
	CheckInputBox cibSaveName;
	JCheckBox cbSave;

	// internal variables
	boolean mech, flow, therm;
	/**
	 * Hold the acom values after initValues and the dialog values after saveInput; getChange
	 * compares them with acom so only real changes become commands.
	 */
	int ntherm, nmech, nFmech, nFlow, maxMech;
	float ptol, voltol, dtflow, dtratio;
	/**
	 * Limit mode from the radio buttons: 0 no limit, 1 cycle count, 2 time, 3 flow time.
	 */
	int mechmode = 0;
	int mechsteps;
	float mechtime;
	float mechftime;
	/**
	 * Refresh interval in seconds; 0 means no automatic refresh.
	 */
	float update;
	/**
	 * Autosave file name, or null when the autosave box is unchecked.
	 */
	String savename;
	/**
	 * Cycle command text; getChange builds it and execute runs it.
	 */
	String sCycleArgs;

	public CyclePane3() {
		// calculation types
		JPanel2 pl1 = new JPanel2(new GridLayout(2, 1));
		pl1.setBorder(BorderFactory.createTitledBorder("Calculations"));
		pl1.add(cbMech = new JCheckBox("Mechanical"));
		cbMech.addActionListener(this);
		pl1.add(cbFlow = new JCheckBox("Fluid flow"));
		cbFlow.addActionListener(this);

		// save and refresh options
		JPanel2 pl3 = new JPanel2(new BorderLayout());
		pl3.setBorder(BorderFactory
				.createTitledBorder("Automatic save state after cycle"));
		pl3.add(cibSaveName = new CheckInputBox("File name", 0, 0, 10, false,
				false), "Center");
		JPanel2 pl2 = new JPanel2(new BorderLayout());
		pl2.setBorder(BorderFactory
				.createTitledBorder("Automatic refresh during cycling"));
		pl2.add(cibUpdate = new CheckInputBox(
				"Refresh interval [1-3600 sec]", 2, 0, 10, false, false),
				"Center");
		JPanel2 pl2l = new JPanel2(new BorderLayout());
		pl2l.add(pl2, "North");
		pl2l.add(pl3, "South");

		// command options
		JPanel2 pl4 = new JPanel2(new GridLayout(4, 1));
		pl4.add(rbNoStop = new JRadioButton("User stop (No limit)", true));
		rbNoStop.addActionListener(this);
		pl4.add(rbSteps = new JRadioButton("Cycles"));
		rbSteps.addActionListener(this);
		pl4.add(rbTime = new JRadioButton("Time limit"));
		rbTime.addActionListener(this);
		pl4.add(rbFTime = new JRadioButton("Flow time limit"));
		rbFTime.addActionListener(this);
		// The four limit options are grouped together; saveInput takes the first selected one, in
		// this order, as mechmode.
		new ButtonGroup2(rbNoStop, rbSteps, rbTime, rbFTime);
		JPanel2 pl5 = new JPanel2(new GridLayout(4, 1));
		// An empty first row keeps each input box level with its radio button, since "User stop"
		// needs no value.
		pl5.add(new JLabel(""));
		pl5.add(iMechSteps = new InputBox("", 1, 1, 10));
		pl5.add(iMechTime = new InputBox("", 2, 2, 10));
		pl5.add(iMechFTime = new InputBox("", 2, 2, 10));
		new JPanel2(new BorderLayout());
		JPanel2 pl6 = new JPanel2(new BorderLayout());
		pl6.setBorder(BorderFactory
				.createTitledBorder("Mechanical/flow cycle limits"));
		pl6.add(pl4, "West");
		pl6.add(pl5, "East");

		// assemble top panels
		JPanel2 pl7 = new JPanel2(new BorderLayout());
		// The flow type label spans the top of the upper area.
		pl7.add(lFlowMode = new JLabel(""), "North");
		pl7.add(pl1, "West");
		pl7.add(pl6, "Center");
		pl7.add(pl2l, "East");
		JPanel2 pl8 = new JPanel2(new BorderLayout());
		pl8.add(pl7, "West");

		// mechanical/flow parameters
		JPanel2 pl = new JPanel2(new GridLayout(7, 1));
		pl.add(ibNFMech = new InputBox(
				"Number of mechanical steps <nfmech>", 1, 2, 10, true));
		pl.add(ibNFlow = new InputBox("Number of fluid flow steps <nflow>",
				1, 2, 10, true));
		pl.add(ibPtol = new InputBox("Flow pressure tolerance <ptol>", 2, 2,
				10, true));
		pl.add(ibMaxMech = new InputBox(
				"Max mechanical relaxation steps <maxmech>", 1, 2, 10, true));
		pl.add(ibVoltol = new InputBox(
				"Minimum unbalanced fluid volume to domain volume ratio <voltol>",
				2, 2, 10, true));
		pl.add(ibDTFlow = new InputBox("Fluid timestep <dtflow>", 2, 2, 10, true));
		pl.add(cibDTRatio = new CheckInputBox(
				"Fluid timestep adjustment factor", 2, 2, 10, true, false));

		JPanel2 pl0 = new JPanel2(new BorderLayout());
		pl0.setBorder(BorderFactory
				.createTitledBorder("Mechanical/flow coupling"));
		pl0.add(pl, "West");

		// assemble dialog
		this.setLayout(new BorderLayout());
		this.add(pl8, BorderLayout.NORTH);
		this.add(pl0, BorderLayout.CENTER);
	}

	/** Initialize the value in the dialog box. */
	public void initValues() {
		cibSaveName.clear();
		// Engine flags count as on only when they equal 1.
		mech = acom.meflag == 1;
		flow = acom.flflag == 1;
		// The limit mode and limit values reset on each init, so a new dialog starts at "no limit"
		// and fillInput clears the limit boxes.
		mechmode = 0;
		mechsteps = 0;
		mechtime = 0;
		mechftime = 0;

		nFmech = acom.nmechf;
		nFlow = acom.nflow;
		maxMech = acom.nbfmec;
		ptol = acom.ptol;
		voltol = acom.bfvtol;
		dtflow = acom.dtflrq;
		dtratio = acom.dtfrat;
	}

	/** Fill the dialog box with values. */
	public void fillInput() {
		cbFlow.setSelected(flow);
		cbMech.setSelected(mech);
		iMechSteps.tf.setText("");
		iMechTime.tf.setText("");
		iMechFTime.tf.setText("");
		lFlowMode.setFont(new Font("SansSerif", Font.BOLD, 12));
		cbMech.setSelected(mech);
		ibNFMech.tf.setText("" + nFmech);
		ibNFlow.tf.setText("" + nFlow);
		ibMaxMech.tf.setText("" + maxMech);
		ibPtol.tf.setText("" + ptol);
		ibVoltol.tf.setText("" + voltol);
		ibDTFlow.tf.setText("" + dtflow);
		// The adjustment factor box is checked only for a factor other than 1; for example, 1.0
		// shows unchecked with "1.0" still in the text field.
		cibDTRatio.setSelected(dtratio != 1);
		cibDTRatio.tf.setText("" + dtratio);
		this.updateEnabled();
	}

	/** Save the dialog box input to variables. */
	public void saveInput() {

		mech = cbMech.isSelected();
		flow = cbFlow.isSelected();
		// The unchecked autosave box gives null, which getChange passes on to the cycling dialog.
		if (cibSaveName.cb.isSelected()) {
			savename = cibSaveName.tf.getText();
		} else {
			savename = null;
		}
		if (cibUpdate.cb.isSelected())
			update = Convert.getFloat(cibUpdate.tf.getText());
		else
			update = 0;

		mech = cbMech.isSelected();
		nFmech = Convert.getInt(ibNFMech.tf.getText());
		nFlow = Convert.getInt(ibNFlow.tf.getText());
		maxMech = Convert.getInt(ibMaxMech.tf.getText());
		ptol = Convert.getFloat(ibPtol.tf.getText());
		voltol = Convert.getFloat(ibVoltol.tf.getText());
		dtflow = Convert.getFloat(ibDTFlow.tf.getText());
		// An unchecked factor box is stored as 0, which getChange reads as "no factor given".
		if (!cibDTRatio.cb.isSelected())
			dtratio = 0;
		else
			dtratio = Convert.getFloat(cibDTRatio.tf.getText());

		// The first selected option decides the mode; if none is selected, the previous mechmode
		// stays.
		if (rbNoStop.isSelected())
			mechmode = 0;
		else if (rbSteps.isSelected())
			mechmode = 1;
		else if (rbTime.isSelected())
			mechmode = 2;
		else if (rbFTime.isSelected())
			mechmode = 3;

		// All three limits are parsed even when not used, so later code must pick the value by
		// mechmode.
		mechsteps = Convert.getInt(iMechSteps.tf.getText());
		mechtime = Convert.getFloat(iMechTime.tf.getText());
		mechftime = Convert.getFloat(iMechFTime.tf.getText());

	}

	/** Collect the change in parameters and prepare the cycling dialog. */
	public void getChange(SetList sl) {
		// A change to the mechanical or flow switch becomes an on or off command.
		if (mech != (acom.meflag == 1)) {
			if (mech)
				sl.add(new SetState("block mech active", "", "on"));
			else
				sl.add(new SetState("block mech active", "", "off"));
		}
		if (flow != (acom.flflag == 1)) {
			if (flow)
				sl.add(new SetState("block fluid flow", "", "on"));
			else
				sl.add(new SetState("block fluid flow", "", "off"));
		}
		// Coupling parameters are sent only when both mechanical and flow are on; otherwise edits
		// to them are dropped.
		if (mech && flow) {
			if (nFmech != acom.nmechf)
				sl.add(new SetState("block fluid substep-mech", "", "" + nFmech));
			if (nFlow != acom.nflow)
				sl.add(new SetState("block fluid substep-fluid", "", "" + nFlow));
			if (maxMech != acom.nbfmec)
				sl.add(new SetState("block fluid incompressible substep-mech", "", ""
						+ maxMech));
			if (ptol != acom.ptol)
				sl.add(new SetState("block fluid steady-state tolerance-pressure", "", ""
						+ ptol));
			if (voltol != acom.bfvtol)
				sl.add(new SetState("block fluid incompressible tolerance-volume", "", ""
						+ voltol));
			// The timestep command is sent for a new dtflow, or for a changed factor unless the
			// box is unchecked while the engine factor is already 1. For example, with acom.dtfrat
			// 1 and the box unchecked, dtratio 0 sends nothing. With acom.dtfrat 1.5 and the box
			// unchecked, only dtflow is sent, with no factor.
			if (dtflow != acom.dtflrq || (dtratio != acom.dtfrat
					&& (dtratio > 0 || acom.dtfrat != 1))) {
				String s = "";
				if (dtratio > 0)
					s = "" + dtratio;
				sl.add(new SetState("block fluid incompressible timestep", "", ""
						+ dtflow + " " + s));
			}
			dtflow = acom.dtflrq;

		}

		// Cycle calc
		StringBuffer ctr = new StringBuffer();
		// The limit is appended only for its mode. For example, mode 1 with 500 appends the count,
		// while mode 2 with time 0 appends nothing, so the cycle runs without a limit.
		if (mechmode == 1)
			ctr.append(" " + mechsteps);
		else if (mechmode == 2 && mechtime > 0)
			ctr.append(" time " + mechtime);
		else if (mechmode == 3 && mechftime > 0)
			ctr.append(" fluid-time " + mechftime);
		sCycleArgs = "block cycle " + ctr;

		// Refresh options
		if (update > 0) {
			if (update > 0 && update < 0.5f) {
				update = 0.5f;
			}
			if (update > 3600.0f)
				update = 3600.0f;
		}
		// The autosave name is set on the cycling dialog before it is initialized with argument 1.
		// A refresh timer starts only for a non-zero interval.
		Manager.getBridgeInfo();
		BridgeInfo.cyclingDialog.setAutoSaveName(savename);
		Manager.getBridgeInfo().initializeCyclingDialog(1);

		if (update != 0.0f) {
			Manager.getBridgeInfo().startTimer(update);
		}

	}

	public boolean execute() {
		// If the base execute fails, the cycle is not run; otherwise it runs the sCycleArgs that
		// getChange left.
		boolean ret = super.execute();
		if (!ret) {
			return ret;
		}

		Manager.getBridgeInfo().commandCycleRunSolve(sCycleArgs);

		return true;
	}

	/** Update enabled fields. */
	public void updateEnabled() {
		// flow field
		boolean m = cbMech.isSelected();
		// Flow counts as active only when it is checked and the configuration supports fluid.
		boolean f = cbFlow.isSelected()
				&& Manager.getConfigInfo().fluid ? true : false;

		cbFlow.setEnabled(Manager.getConfigInfo().fluid);
		lFlowMode.setEnabled(Manager.getConfigInfo().fluid);

		// rb's
		if (rbTime.isSelected() && !m)
			rbNoStop.setSelected(true);
		if (rbFTime.isSelected() && !f)
			rbNoStop.setSelected(true);
		// A plain time limit is offered only for mechanical without flow; with flow active, the
		// flow time limit is offered instead.
		rbNoStop.setEnabled(m || f);
		rbSteps.setEnabled(m || f);
		rbTime.setEnabled(m && !f);
		rbFTime.setEnabled(f);

		// ibs
		iMechSteps.setEnabled((m || f) && rbSteps.isSelected());
		iMechTime.setEnabled(m && !f && rbTime.isSelected());
		iMechFTime.setEnabled(f && rbFTime.isSelected());

		// coupling params
		int flowtype = Manager.getConfigInfo().flowtype.getInt();
		// Each coupling parameter is enabled only for the flow type it belongs to. ptol is for
		// steady flow, the substep counts for types above incompressible, and the rest for
		// incompressible.
		ibPtol.setEnabled(m && f && flowtype == UdecInfo.FLOW_STEADY);
		ibNFMech.setEnabled(m && f && flowtype > UdecInfo.FLOW_INCOMPRESSIBLE);
		ibNFlow.setEnabled(m && f && flowtype > UdecInfo.FLOW_INCOMPRESSIBLE);
		ibMaxMech.setEnabled(m && f && flowtype == UdecInfo.FLOW_INCOMPRESSIBLE);
		ibVoltol.setEnabled(m && f && flowtype == UdecInfo.FLOW_INCOMPRESSIBLE);
		ibDTFlow.setEnabled(m && f && flowtype == UdecInfo.FLOW_INCOMPRESSIBLE);
		cibDTRatio.setEnabled(m && f && flowtype == UdecInfo.FLOW_INCOMPRESSIBLE);

		// label
		if (cbFlow.isSelected()) {
			// Flow type 0 is shown as invalid; otherwise the type is 1-based into flow_type_names,
			// so type 1 shows names[0].
			if (Manager.getConfigInfo().flowtype.getInt() == 0)
				lFlowMode.setText("Fluid flow type: INVALID");
			else
				lFlowMode.setText("Fluid flow type: "
						+ (UdecInfo.flow_type_names[Manager.getConfigInfo().flowtype
								.getInt() - 1]));
		} else
			lFlowMode.setText("Fluid flow type: off");

	}

	/**
	 * Any checkbox or radio button change recomputes which inputs are enabled.
	 */
	public void actionPerformed(ActionEvent e) {
		this.updateEnabled();
	}

}
