/*
 * Keeps a simpler fluid-flow panel: an on/off switch, total flow time, crack-flow, aperture limits
 * and the load-history reference time. It follows the same cycle as the full flow panel.
 * initValues copies acom and times values into fields, fillInput shows them, saveInput reads them
 * back and getChange emits commands for values that differ from the live acom and times. Every
 * control except the switch is enabled only while the switch is checked.
 */
package gui.main.set;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.com.acom;
import gui.main.com.times;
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
public class FlowPaneComp extends BasePane implements ActionListener
{
	// gui components
	JCheckBox cbOn;
	JCheckBox cbJ5flow;

	InputBox ibCapmin;
	InputBox ibCapRatio;

	JRadioButton rbReftimeFlow;
	JRadioButton rbReftimeMech;
	InputBox ibFTime;

	// temp variables
	boolean flowOn, bFracFlow, bReftimeFlow;
	float ftime, capMin, capRatio;

	public FlowPaneComp()
	{
		JPanel2 fluidBox = new JPanel2(new GridLayout(4,1));
		fluidBox.setBorder( BorderFactory.createTitledBorder("Settings"));


		fluidBox.add(ibFTime = new InputBox("Flow time <ftime>", 2, 2,10,true));

		fluidBox.add(ibCapmin = new InputBox("Minimum aperture <capmin>",
			2, 2, 10, true));
		fluidBox.add(cbJ5flow = new JCheckBox("Inhibit flow in unfractured joints <crack-flow>"));
		fluidBox.add(ibCapRatio = new InputBox("Maximum residual aperture <capratio>",
			2, 2, 10, true));

		JPanel2 reftimeBox = new JPanel2(new GridLayout(1,2));
		reftimeBox.setBorder( BorderFactory.createTitledBorder("Reference time to begin applying load histories <reftime>"));
		reftimeBox.add(rbReftimeMech = new JRadioButton("Mechanical", true));
		reftimeBox.add(rbReftimeFlow = new JRadioButton("Flow"));
		new ButtonGroup2(rbReftimeFlow, rbReftimeMech);


		setLayout(new BorderLayout());
		// The switch starts checked and is the only control with a listener, because it is the
		// only one that changes other controls' enabled state.
		add(cbOn = new JCheckBox("Enable fluid flow calculations", true), BorderLayout.NORTH);
		cbOn.addActionListener(this);
		add(fluidBox, BorderLayout.CENTER);
		add(reftimeBox, BorderLayout.SOUTH);

		// update
		updateEnabled();
	}

	/**
	 * flflag must equal 1 to count as on; any other value loads as off.
	 */
	public void initValues()
	{
		flowOn = acom.flflag == 1;
		ftime = times.ttotf;
		bFracFlow = acom.j5fflg == 1;
		bReftimeFlow = acom.irftim != 0;

		capMin = acom.capmin;
		capRatio = acom.caprat;
	}

	public void fillInput()
	{
		cbOn.setSelected(flowOn);
		ibFTime.tf.setText(""+ftime);
		cbJ5flow.setSelected(bFracFlow);
		rbReftimeFlow.setSelected(bReftimeFlow);
		rbReftimeMech.setSelected(!bReftimeFlow);
		ibCapmin.tf.setText(""+capMin);
		ibCapRatio.tf.setText(""+capRatio);

		updateEnabled();
	}

	public void saveInput()
	{
		flowOn = cbOn.isSelected();
		ftime = Convert.getFloat(ibFTime.tf.getText());
		bFracFlow = cbJ5flow.isSelected();
		bReftimeFlow = rbReftimeFlow.isSelected();
		capMin = Convert.getFloat(ibCapmin.tf.getText());
		capRatio = Convert.getFloat(ibCapRatio.tf.getText());
	}

	/**
	 * Each setting is compared with its live shared value rather than an initial copy. Only
	 * differing values produce a SetState.
	 */
	public void getChange(SetList state)
	{
		// fluid flag
		if (flowOn != (acom.flflag == 1))
			state.add(new SetState("block fluid flow", "", flowOn ? "on" : "off") );

		// The flow time is compared with times.ttotf as an exact float.
		if (ftime != times.ttotf)
			state.add(new SetState("block fluid time-total", "", "" + ftime) );

		// other flags
		if (bFracFlow != (acom.j5fflg == 1))
		{
			if (bFracFlow)
				state.add(new SetState("block fluid crack-flow", "", "on") );
			else
				state.add(new SetState("block fluid crack-flow", "", "off") );
		}

		if (bReftimeFlow != (acom.irftim != 0))
		{
			if (bReftimeFlow)
				state.add(new SetState("block edge apply history-time-reference", "", "flow") );
			else
				state.add(new SetState("block edge apply history-time-reference", "", "mech") );
		}

		if (capMin != acom.capmin)
			state.add(new SetState("block fluid aperture-minimum", "", "" + capMin) );
		if (capRatio != acom.caprat)
			state.add(new SetState("block fluid aperture-max-ratio", "", "" + capRatio) );

	}

	/**
	 * The controls' enabled state follows the switch alone. Their values are kept and still saved
	 * while disabled.
	 */
	public void updateEnabled()
	{
		boolean show = cbOn.isSelected();
		ibFTime.setEnabled(show);
		cbJ5flow.setEnabled(show);
		rbReftimeFlow.setEnabled(show);
		rbReftimeMech.setEnabled(show);
		ibCapRatio.setEnabled(show);
		ibCapmin.setEnabled(show);
	}

	public void actionPerformed(ActionEvent ev)
	{
		updateEnabled();
	}
}
