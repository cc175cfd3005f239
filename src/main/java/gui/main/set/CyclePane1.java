/*
 * Builds the settings pane for a mechanical cycle run: a Mechanical checkbox, refresh-interval and
 * save-name boxes, and radio buttons choosing no limit, a cycle count or a time limit. initValues
 * reads the mechanical flag from acom and fillInput pushes it into the checkbox. saveInput copies
 * the widgets back into the fields, and getChange compares them with acom, queues a SetState when
 * the flag changed and builds the cycle command. execute sends that command, so getChange has to
 * run before it or sCycleArgs is still null. Every checkbox and radio listener calls
 * updateEnabled, which keeps the limit controls in step with the checkbox.
 */
package gui.main.set;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.BridgeInfo;
import gui.main.Manager;
import gui.main.com.acom;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

// Mechanical/Flow
public class CyclePane1 extends BasePane implements ActionListener {
	JCheckBox cbMech;
	JRadioButton rbNoStop, rmechSteps, rmechTime, rmechFTime;

	InputBox iMechSteps;

	InputBox iMechTime;

	CheckInputBox cibUpdate, cibSaveName;
	boolean mech;
	/**
	 * Records which limit radio was chosen: 0 for no limit, 1 for a cycle count, 2 for a time
	 * limit; getChange reads it to pick the argument form.
	 */
	int mechmode = 0;
	int mechsteps;
	float mechtime;
	/**
	 * Refresh interval in seconds; 0 means the refresh box was unticked, and getChange starts a
	 * timer only when it is non-zero.
	 */
	float update;
	String savename;
	String sCycleArgs;

	public CyclePane1() {
		// Mech cycle box
		JPanel2 jp1 = new JPanel2(new GridLayout(1, 1));
		jp1.add(cbMech = new JCheckBox("Mechanical"));
		cbMech.addActionListener(this);

		// Save after box
		JPanel2 jp2 = new JPanel2(new BorderLayout());
		jp2.setBorder(BorderFactory
				.createTitledBorder("Automatic save state after cycle"));
		jp2.add(cibSaveName = new CheckInputBox("File name", 0, 0, 10, false,
				false), BorderLayout.CENTER);

		// Automatic update box
		JPanel2 jp3 = new JPanel2(new BorderLayout());
		jp3.setBorder(BorderFactory
				.createTitledBorder("Automatic refresh during cycling"));
		jp3.add(
				cibUpdate = new CheckInputBox("Refresh interval [1-3600 sec]",
						1, 1, 10, false, false), BorderLayout.CENTER);

		JPanel2 jc1 = new JPanel2(new BorderLayout());
		jc1.add(jp3, BorderLayout.NORTH);
		jc1.add(jp2, BorderLayout.SOUTH);

		JPanel2 jc2 = new JPanel2(new BorderLayout());
		jc2.add(jp1, BorderLayout.NORTH);
		jc2.add(jc1, BorderLayout.CENTER);

		// Limits box
		JPanel2 jp4 = new JPanel2(new GridLayout(3, 2));
		jp4.setBorder(BorderFactory
				.createTitledBorder("Mechanical/flow cycle limits"));
		jp4.add(rbNoStop = new JRadioButton("User stop (No limit)", true));
		rbNoStop.addActionListener(this);
		jp4.add(new JLabel(""));

		jp4.add(rmechSteps = new JRadioButton("Cycles"));
		rmechSteps.addActionListener(this);
		jp4.add(iMechSteps = new InputBox("", 1, 1, 10));

		jp4.add(rmechTime = new JRadioButton("Time limit"));
		rmechTime.addActionListener(this);
		jp4.add(iMechTime = new InputBox("", 2, 2, 10));

		new ButtonGroup2(rbNoStop, rmechSteps, rmechTime);

		setLayout(new BorderLayout());
		add(jc2, BorderLayout.WEST);
		add(jp4, BorderLayout.CENTER);

	}

	public void initValues() {
		cibSaveName.clear();
		// mech is true only when acom.meflag equals exactly 1; any other value counts as off.
		mech = acom.meflag == 1;
	}

	public void fillInput() {
		cbMech.setSelected(mech);
		// The limit boxes are blanked on every fill instead of being refilled from mechsteps or
		// mechtime.
		iMechSteps.tf.setText("");
		iMechTime.tf.setText("");

		updateEnabled();
	}

	public void saveInput() {
		mech = cbMech.isSelected();
		if (cibSaveName.cb.isSelected()) {
			savename = cibSaveName.tf.getText();
		} else {
			savename = null;
		}
		if (cibUpdate.cb.isSelected()) {
			update = Convert.getFloat(cibUpdate.tf.getText());
		} else {
			update = 0;
		}
		// If no radio is selected, mechmode keeps its previous value.
		if (rbNoStop.isSelected()) {
			mechmode = 0;
		} else if (rmechSteps.isSelected()) {
			mechmode = 1;
		} else if (rmechTime.isSelected()) {
			mechmode = 2;
		}
		// Both limit boxes are parsed whatever radio is chosen; getChange uses only the one
		// mechmode points to.
		mechsteps = Convert.getInt(iMechSteps.tf.getText());
		mechtime = Convert.getFloat(iMechTime.tf.getText());
	}

	public void getChange(gui.main.set.SetList sl) {
		// A SetState is queued only when the checkbox differs from acom's flag, so an unchanged
		// state adds nothing.
		if (mech != (acom.meflag == 1)) {
			if (mech == true) {
				sl.add(new SetState("block mechanical active", "", "on"));
			} else {
				sl.add(new SetState("block mech active", "", "off"));
			}
		}
		StringBuffer args = new StringBuffer();
		// For example, mode 1 with 500 steps gives "block cycle  500", mode 2 with 2.5 gives
		// "block cycle  time 2.5", and mode 0 or a time of 0 gives just "block cycle ".
		if (mechmode == 1) {
			args.append(" " + mechsteps);
		} else if (mechmode == 2 && mechtime > 0) {
			args.append(" time " + mechtime);
		}
		sCycleArgs = "block cycle " + args;
		// Clamps a positive interval into 0.5 to 3600 seconds: 0.2 becomes 0.5 and 5000 becomes
		// 3600.
		if (update > 0) {
			if (update > 0 && update < .5)
				update = .5f;
			if (update > 3600)
				update = 3600;
		}

		Manager.getBridgeInfo();
		// savename is null when the save box is unticked; it is set before the cycling dialog is
		// initialized.
		BridgeInfo.cyclingDialog.setAutoSaveName(savename);
		Manager.getBridgeInfo().initializeCyclingDialog(1);
		if (update != 0)
			Manager.getBridgeInfo().startTimer(update);
	}

	public boolean execute() {
		// The cycle command is sent only when the base pane's execute returns true.
		boolean b = super.execute();
		if (b == false) {
			return b;
		}
		Manager.getBridgeInfo().commandCycleRunSolve(sCycleArgs);
		return true;
	}

	public void updateEnabled() {
		boolean sel = cbMech.isSelected();
		rbNoStop.setEnabled(sel);
		rmechSteps.setEnabled(sel);
		rmechTime.setEnabled(sel);
		// When Mechanical is unticked, both limit boxes are disabled and a selected Cycles or Time
		// limit radio falls back to the no-limit radio, so a hidden limit is never left active.
		iMechSteps.setEnabled(sel && rmechSteps.isSelected());
		if (rmechSteps.isSelected() == true
				&& iMechSteps.isEnabled() == false)
			rbNoStop.setSelected(true);
		iMechTime.setEnabled(sel && rmechTime.isSelected());
		if (rmechTime.isSelected() == true && iMechTime.isEnabled() == false)
			rbNoStop.setSelected(true);
	}

	// update status on selecting
	public void actionPerformed(ActionEvent e) {
		updateEnabled();
	}
}
