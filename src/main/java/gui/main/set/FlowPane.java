/*
 * Keeps a settings panel for block fluid flow: the flow mode, fluid properties, two-phase options
 * and contact limits. The panel reads these values from the shared acom and tcom fields and writes
 * changed ones to a SetList as commands. The expected order is initValues, which loads the working
 * fields, then fillInput, which shows them, then user edits, then saveInput, which reads the
 * widgets back, then getChange. updateEnabled keeps each control enabled only when the selected
 * mode uses it, and it runs after every mode or two-phase click.
 */
package gui.main.set;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;
import gui.main.com.tcom;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/***********************************************************************
  BlockFluid
***********************************************************************/
public class FlowPane extends BasePane implements ActionListener
{
	// program constants
	private static final int FLOW_OFF = 0;
	private static final int FLOW_STEADY = 1;
	private static final int FLOW_COMPRESSIBLE = 2;
	private static final int FLOW_TRANSIENT = 3;

	/**
	 * getChange indexes this array with flowMode, so the order must match the FLOW_ constants: 0
	 * off, 1 steady, 2 compressible, 3 transient. Adding a mode needs a name here and a new upper
	 * bound in getChange.
	 */
	public static final String[] flowStateName = {"off", "steady-state", "compressible", "transient"};

	// gui components
	JRadioButton rbOff;
	JRadioButton rbSteady;
	JRadioButton rbComp;
	JRadioButton rbIncomp;

	JCheckBox cbJ5flow;
	JCheckBox cbCavi;
	JCheckBox cbTfres;
	JRadioButton rbReftimeFlow;
	JRadioButton rbReftimeMech;
	InputBox ibFluidDensity;
	InputBox ibFluidBulkw;
	InputBox ibFluidCohw;
	InputBox ibFluidDtable;
	InputBox ibFluidNWDensity;
	InputBox ibFluidNWBulk;
	InputBox ibSatMin, ibSatMax;

	JCheckBox cbGas;
	JCheckBox cbTwoPhase;
	InputBox ibBminw;

	InputBox ibCapmin;
	InputBox ibCapRatio;
	InputBox ibClemin;

	// temp variables
	int flowMode, flowModeOrg;
	/**
	 * These are working copies. initValues fills them, fillInput shows them and saveInput
	 * overwrites them from the widgets. getChange compares them with the live acom and tcom
	 * values, except flowMode, which it compares with flowModeOrg.
	 */
	boolean bFracFlow, bCavi, bTfres, bReftimeFlow;
	float fluidDensity, fluidBulkw;

	float fluidCohw;

	int fluidDtable;
	float fluidNWDensity, fluidNWBulk;

	boolean bGas;
	boolean bTwoPhase;
	float bminw;
	float satMin, satMax;
	float capMin, capRatio;
	float celmin;

	public FlowPane()
	{
		// blocks
		JPanel2 fluidBox = new JPanel2(new GridLayout(2,1));
		// Off starts selected, so the constructor's updateEnabled call disables the flow-dependent
		// controls until fillInput loads real values. Each mode button reports to actionPerformed.
		fluidBox.add(rbOff = new JRadioButton("Off",true) );
		rbOff.addActionListener(this);
		fluidBox.add(rbSteady = new JRadioButton("Steady state") );
		rbSteady.addActionListener(this);

		JPanel2 compBox = new JPanel2(new GridLayout(2,1));
		compBox.add(rbComp = new JRadioButton("Compressible, transient") );
		rbComp.addActionListener(this);
		compBox.add(rbIncomp = new JRadioButton("Incompressible, transient") );
		rbIncomp.addActionListener(this);

		JPanel2 flowBox = new JPanel2(new BorderLayout());
		flowBox.setBorder(BorderFactory.createTitledBorder("Fluid flow state"));
		flowBox.add(fluidBox, BorderLayout.WEST);
		flowBox.add(compBox, BorderLayout.EAST);

		new ButtonGroup2(rbOff, rbSteady, rbComp, rbIncomp);

		JPanel2 stateBox = new JPanel2(new GridLayout(3,1));
		stateBox.setBorder( BorderFactory.createTitledBorder("Other states"));
		stateBox.add(cbJ5flow = new JCheckBox("Inhibit flow in unfractured joints <crack-flow>"));
		stateBox.add(cbCavi = new JCheckBox("Use cavitation pressure check <cavi>"));
		stateBox.add(cbTfres = new JCheckBox("Use residual volume limitation <tfres>"));

		JPanel2 reftimeBox = new JPanel2(new GridLayout(1,2));
		reftimeBox.setBorder( BorderFactory.createTitledBorder("Reference time to begin applying load histories"));
		reftimeBox.add(rbReftimeMech = new JRadioButton("Mechanical", true));
		reftimeBox.add(rbReftimeFlow = new JRadioButton("Flow"));
		new ButtonGroup2(rbReftimeFlow, rbReftimeMech);

		JPanel2 propBox = new JPanel2(new GridLayout(6,1));
		propBox.setBorder(BorderFactory.createTitledBorder(" Fluid properties") );
		propBox.add(ibFluidDensity = new InputBox("Fluid <fluid density>", 2, 2,10,true));
		propBox.add(ibFluidNWDensity = new InputBox("Nonwetting density <fluid nwdens>", 2, 2,10,true));
		propBox.add(ibFluidDtable = new InputBox("Thermal density <fluid dtable>", 1, 1,10,true));
		propBox.add(ibFluidBulkw = new InputBox("Bulk modulus <fluid bulkw>", 2, 2,10,true));
		propBox.add(ibFluidNWBulk = new InputBox("Nonwetting Bulk modulus <fluid nwbulk>", 2, 2,10,true));
		propBox.add(ibFluidCohw = new InputBox("Cohesion <fluid cohw>", 2, 2,10,true));

		JPanel2 satBox = new JPanel2(new GridLayout(2,1));
		satBox.setBorder(BorderFactory.createTitledBorder("Saturation limits"));
		satBox.add(ibSatMin = new InputBox("Minimum <satmin>", 2, 2,10,true));
		satBox.add(ibSatMax = new InputBox("Maximum <satmax>", 2, 2,10,true));

		JPanel2 phaseBox = new JPanel2(new BorderLayout());
		phaseBox.add(cbTwoPhase = new JCheckBox("Two phase"), BorderLayout.NORTH);
		// Two-phase changes which inputs are enabled, so it also calls back to actionPerformed.
		// The plain flag checkboxes have no listener because they affect no other control.
		cbTwoPhase.addActionListener(this);
		phaseBox.add(cbGas = new JCheckBox("Use gas pressure dependence <gas>"), BorderLayout.SOUTH);
		cbGas.addActionListener(this);

		JPanel2 densityBox = new JPanel2(new GridLayout(1,1));
		densityBox.setBorder(BorderFactory.createTitledBorder("Wetting and nonwetting bulk modulus "));
		densityBox.add(ibBminw = new InputBox("Minimum ratio <bminw>", 2, 2,10,true));

		JPanel2 twophaseBox = new JPanel2(new BorderLayout());
		twophaseBox.setBorder( BorderFactory.createTitledBorder("Two phase flow (compressible, transient only)"));
		twophaseBox.add(phaseBox, BorderLayout.NORTH);
		twophaseBox.add(densityBox, BorderLayout.CENTER);
		twophaseBox.add(satBox, BorderLayout.SOUTH);

		// limits
		JPanel2 limitBox = new JPanel2(new GridLayout(3,1));
		limitBox.setBorder(BorderFactory.createTitledBorder("Contact limits"));
		limitBox.add(ibCapmin = new InputBox("Minimum aperture <capmin>",
			2, 2, 10, true));
		limitBox.add(ibCapRatio = new InputBox("Maximum residual aperture <capratio>",
			2, 2, 10, true));
		limitBox.add(ibClemin = new InputBox("Minimum contact length <clemin>",
			2, 2, 10, true));

		JPanel2 flow2Box = new JPanel2(new BorderLayout());
		flow2Box.add(flowBox, BorderLayout.NORTH);
		flow2Box.add(limitBox, BorderLayout.CENTER);

		JPanel2 compLeftBox = new JPanel2(new BorderLayout());
		compLeftBox.add(twophaseBox, BorderLayout.CENTER);
		compLeftBox.add(flow2Box, BorderLayout.NORTH);

		JPanel2 compRightBox = new JPanel2(new BorderLayout());
		compRightBox.add(compLeftBox, BorderLayout.NORTH);

		JPanel2 stateBox2 = new JPanel2(new BorderLayout());
		stateBox2.add(reftimeBox, BorderLayout.NORTH);
		stateBox2.add(propBox, BorderLayout.SOUTH);

		JPanel2 stateBox3 = new JPanel2(new BorderLayout());
		stateBox3.add(stateBox, BorderLayout.NORTH);
		stateBox3.add(stateBox2, BorderLayout.SOUTH);

		JPanel2 stateBox4 = new JPanel2(new BorderLayout());
		stateBox4.add(stateBox3, BorderLayout.NORTH);

		JPanel2 mainBox = new JPanel2(new BorderLayout());
		mainBox.add(compRightBox, BorderLayout.WEST);
		mainBox.add(stateBox4, BorderLayout.EAST);

		// update
		updateEnabled();

		setLayout(new BorderLayout());
		add(mainBox, BorderLayout.CENTER);
	}

	/**
	 * The flags are checked in a fixed order. flflag 0 means off. Otherwise dfflag wins over
	 * sfflag, which wins over bfflag. For example, flflag=1, dfflag=1, sfflag=1 gives
	 * compressible. If flow is on but none of the three equals 1, flowMode keeps its previous
	 * value.
	 */
	public void initValues()
	{
		if (acom.flflag == 0)
			flowMode = FLOW_OFF;
		else if (acom.dfflag == 1)
			flowMode = FLOW_COMPRESSIBLE;
		else if (acom.sfflag == 1)
			flowMode = FLOW_STEADY;
		else if (acom.bfflag == 1)
			flowMode = FLOW_TRANSIENT;

		// flowMode has no single acom field to compare against, so the loaded mode is kept here
		// for getChange.
		flowModeOrg = flowMode;
		bFracFlow = acom.j5fflg == 1;
		bCavi = acom.cvflag == 1;
		bTfres = acom.tfrflg == 1;
		// Any nonzero irftim counts as the flow reference time; zero means mechanical.
		bReftimeFlow = acom.irftim != 0;
		fluidDensity = acom.rhow;
		fluidBulkw = acom.bulkw;

		fluidCohw = acom.cohw;

		// The density table number comes from tcom, not acom, and getChange compares it with
		// tcom.idenst.
		fluidDtable = tcom.idenst;
		fluidNWDensity = acom.rhonw;
		fluidNWBulk = acom.bulknw;

		bTwoPhase = acom.tpflag == 1;
		bGas = acom.gasflag == 1;
		bminw = acom.bminw;
		satMin = acom.satmin;
		satMax = acom.satmax;
		capMin = acom.capmin;
		capRatio = acom.caprat;
		celmin = acom.clemin;
	}

	/**
	 * Float fields are shown with Java's default conversion, so 1000f appears as "1000.0".
	 */
	public void fillInput()
	{
		rbOff.setSelected(flowMode == FLOW_OFF);
		rbSteady.setSelected(flowMode == FLOW_STEADY);
		rbComp.setSelected(flowMode == FLOW_COMPRESSIBLE);
		rbIncomp.setSelected(flowMode == FLOW_TRANSIENT);

		cbJ5flow.setSelected(bFracFlow);
		cbCavi.setSelected(bCavi);
		cbTfres.setSelected(bTfres);
		rbReftimeFlow.setSelected(bReftimeFlow);
		rbReftimeMech.setSelected(!bReftimeFlow);
		ibFluidDensity.tf.setText(""+fluidDensity);
		ibFluidBulkw.tf.setText(""+fluidBulkw);

		ibFluidCohw.tf.setText(""+fluidCohw);

		ibFluidDtable.tf.setText(""+fluidDtable);
		ibFluidNWDensity.tf.setText(""+fluidNWDensity);
		ibFluidNWBulk.tf.setText(""+fluidNWBulk);

		cbTwoPhase.setSelected(bTwoPhase);
		cbGas.setSelected(bGas);
		ibBminw.tf.setText(""+bminw);
		ibSatMin.tf.setText(""+satMin);
		ibSatMax.tf.setText(""+satMax);
		ibCapmin.tf.setText(""+capMin);
		ibCapRatio.tf.setText(""+capRatio);
		ibClemin.tf.setText(""+celmin);

		// setSelected does not fire ActionEvents, so enabled states must be refreshed here to
		// match the loaded mode.
		updateEnabled();
	}

	/**
	 * Parsing goes through Convert. Disabled fields are still read, so their text is saved even
	 * when the mode ignores it.
	 */
	public void saveInput()
	{
		// If no mode button is selected, flowMode keeps its earlier value.
		if (rbOff.isSelected()) flowMode = FLOW_OFF;
		if (rbSteady.isSelected()) flowMode = FLOW_STEADY;
		if (rbComp.isSelected()) flowMode = FLOW_COMPRESSIBLE;
		if (rbIncomp.isSelected()) flowMode = FLOW_TRANSIENT;

		bFracFlow = cbJ5flow.isSelected();
		bCavi = cbCavi.isSelected();
		bTfres = cbTfres.isSelected();
		bReftimeFlow = rbReftimeFlow.isSelected();
		fluidDensity = Convert.getFloat(ibFluidDensity.tf.getText());
		fluidBulkw = Convert.getFloat(ibFluidBulkw.tf.getText());

		fluidCohw = Convert.getFloat(ibFluidCohw.tf.getText());

		fluidDtable = Convert.getInt(ibFluidDtable.tf.getText());
		fluidNWDensity = Convert.getFloat(ibFluidNWDensity.tf.getText());
		fluidNWBulk = Convert.getFloat(ibFluidNWBulk.tf.getText());

		bTwoPhase = cbTwoPhase.isSelected();
		bGas = cbGas.isSelected();
		bminw = Convert.getFloat(ibBminw.tf.getText());
		satMin = Convert.getFloat(ibSatMin.tf.getText());
		satMax = Convert.getFloat(ibSatMax.tf.getText());
		capMin = Convert.getFloat(ibCapmin.tf.getText());
		capRatio = Convert.getFloat(ibCapRatio.tf.getText());
		celmin = Convert.getFloat(ibClemin.tf.getText());
	}

	/**
	 * Appends one SetState for each setting that differs. Nothing is added for unchanged values,
	 * so an unedited panel contributes nothing.
	 */
	public void getChange(SetList state)
	{
		// fluid flag
		if (flowMode != flowModeOrg)
		{
			// This guards the flowStateName lookup. Mode 3 is sent as "transient", which is the
			// incompressible button.
			if (flowMode >= FLOW_OFF & flowMode < 4)
				state.add(new SetState("block fluid", flowStateName[flowMode]) );
			else
				System.out.println("FlowPane.getChange - bad state was set");

		}

		// other flags
		if (bFracFlow != (acom.j5fflg == 1))
		{
			// Each flag is compared with its live acom value. The current checkbox state picks
			// "on" or "off".
			if (bFracFlow)
				state.add(new SetState("block fluid crack-flow", "", "on") );
			else
				state.add(new SetState("block fluid crack-flow", "", "off") );
		}

		if (bCavi != (acom.cvflag == 1))
		{
			if (bCavi)
				state.add(new SetState("block fluid cavitation", "", "on") );
			else
				state.add(new SetState("block fluid cavitation", "", "off") );
		}

		if (bTfres != (acom.tfrflg == 1))
		{
			if (bTfres)
				state.add(new SetState("block fluid incompressible limit-residual-volume", "", "on") );
			else
				state.add(new SetState("block fluid incompressible limit-residual-volume", "", "off") );
		}

		if (bReftimeFlow != (acom.irftim != 0))
		{
			if (bReftimeFlow)
				state.add(new SetState("block edge apply history-time-reference", "", "flow") );
			else
				state.add(new SetState("block edge apply history-time-reference", "", "mech") );
		}

		// Comparison is exact float inequality. A value loaded as 1000.0 and saved back from
		// "1000.0" compares equal, so no command is sent.
		if (fluidDensity != acom.rhow)
			state.add(new SetState("", "block fluid property density", "" + fluidDensity) );

		if (fluidBulkw != acom.bulkw)
			state.add(new SetState("", "block fluid property bulk", "" + fluidBulkw ) );

		if (fluidCohw != acom.cohw)
			state.add(new SetState("", "block fluid property coh", "" + fluidCohw ) );

		// The density table is an integer parsed by Convert.getInt, so it is sent without a
		// decimal point.
		if (fluidDtable != tcom.idenst)
			state.add(new SetState("", "block fluid property density-table", "" + fluidDtable) );
		if (fluidNWDensity != acom.rhonw)
			state.add(new SetState("", "block fluid property nonwetting-dens", "" + fluidNWDensity ) );

		if (fluidNWBulk != acom.bulknw)
			state.add(new SetState("", "block fluid property nonwetting-bulk", "" + fluidNWBulk ) );

		if (bTwoPhase != (acom.tpflag == 1))
		{
			if (bTwoPhase)
				state.add(new SetState("block fluid two-phase ", "", "on") );
			else
				state.add(new SetState("block fluid two-phase ", "", "off") );
		}

		// two phase settings are only sent while two phase flow is selected
		if (bTwoPhase)
		{
			// This if has no braces, so the else belongs to the inner if (bGas). A gas command is
			// sent only when the gas flag differs.
			if (bGas != (acom.gasflag == 1))
				if (bGas)
					state.add(new SetState("block fluid gasflow", "", "on") );
				else
					state.add(new SetState("block fluid gasflow", "", "off") );
			if (bminw != acom.bminw)
			state.add(new SetState("block fluid two-phase minimum-bulk-ratio", "", "" + bminw ) );
			if (satMin != acom.satmin)
			state.add(new SetState("block fluid two-phase saturation-minimum", "", "" + satMin ) );
			if (satMax != acom.satmax)
			state.add(new SetState("block fluid two-phase saturation-maximum", "", "" + satMax ) );
		}

		// The contact limits are compared in every mode, even when their inputs are disabled.
		if (capMin != acom.capmin)
			state.add(new SetState("block fluid aperture-minimum ", "", "" + capMin) );
		if (capRatio != acom.caprat)
			state.add(new SetState("block fluid aperture-max-ratio", "", "" + capRatio) );
		if (celmin != acom.clemin)
			state.add(new SetState("block contact length-minimum", "", "" + celmin) );
	}

	/**
	 * Reads the button states directly rather than flowMode, so it reflects unsaved clicks.
	 */
	public void updateEnabled()
	{
		boolean off = rbOff.isSelected();
		boolean incomp = rbIncomp.isSelected();
		boolean comp = rbComp.isSelected();
		boolean steady = rbSteady.isSelected();

		cbJ5flow.setEnabled(!off);
		cbCavi.setEnabled(!off);
		cbTfres.setEnabled(incomp);
		// Two-phase is offered only for compressible flow, and only when the program info reports
		// two-phase support.
		cbTwoPhase.setEnabled(comp && Manager.getUdecInfo().bTwoPhaseFlow);

		// This only ever sets fluid to true. Switching back to off here does not clear it.
		if (rbSteady.isSelected() || rbComp.isSelected() ||
			rbIncomp.isSelected() )
			Manager.getConfigInfo().fluid = true;

		// The gas, bulk ratio and saturation inputs need two-phase checked and compressible
		// selected. A checked box left over from another mode does not enable them.
		boolean en = cbTwoPhase.isSelected() && comp;
		cbGas.setEnabled(en);
		ibBminw.setEnabled(en);
		ibSatMin.setEnabled(en);
		ibSatMax.setEnabled(en);
		ibFluidDensity.setEnabled(!off);
		ibFluidBulkw.setEnabled(comp);

		ibFluidCohw.setEnabled(comp || steady );

		ibFluidDtable.setEnabled(!off && Manager.getConfigInfo().thermal);
		// Nonwetting density ignores the mode beyond off. Nonwetting bulk modulus also needs
		// compressible flow.
		ibFluidNWDensity.setEnabled(!off && cbTwoPhase.isSelected() && Manager.getUdecInfo().bTwoPhaseFlow);
		ibFluidNWBulk.setEnabled(comp && cbTwoPhase.isSelected() && Manager.getUdecInfo().bTwoPhaseFlow);

		rbReftimeFlow.setEnabled(!off);
		rbReftimeMech.setEnabled(!off);

		ibCapmin.setEnabled(!off);
		ibCapRatio.setEnabled(!off);
		ibClemin.setEnabled(!off);
	}

	/**
	 * Every registered control only affects which inputs are enabled, so each click just
	 * recomputes them.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		updateEnabled();
	}
}
