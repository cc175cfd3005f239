/*
 * Builds the settings pane for a thermal cycle run: substep counts for the mechanical/thermal
 * coupling, time and cycle limits, temperature-change and gridpoint tolerances, an implicit-scheme
 * time step and an auto-save name. initValues copies the current thermal settings from tcom into
 * fields, fillInput writes them into the widgets and saveInput reads the widgets back. getChange
 * compares the fields with tcom, queues SetState entries for substep and time-step changes, and
 * appends to the cycle command only those options that differ or are switched on. execute then
 * sends the command built by getChange.
 */
package gui.main.set;

import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.BridgeInfo;
import gui.main.Manager;
import gui.main.com.tcom;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

public class CyclePane2 extends BasePane implements ActionListener {
	InputBox iNtherm, iNmech;
	CheckInputBox cibThAge;
	CheckInputBox cibThSteps;
	CheckInputBox cibThDT;
	InputBox iThTemp;
	InputBox iThTol;
	CheckInputBox cibSaveName;
	int ntherm, nmech;
	int thsteps;
	float thage, thtemp, thtol, thdt;
	String savename;
	String sCycleArgs;

	public CyclePane2() {

		// mech/therm box
		JPanel2 jp1 = new JPanel2(new GridLayout(2, 1));
		jp1.setBorder(BorderFactory
				.createTitledBorder("Mechanical/thermal coupling"));
		jp1.add(iNtherm = new InputBox(
				"Number of thermal steps: <nther>", 1, 1, 10, true));
		jp1.add(iNmech = new InputBox(
				"Number of mechanical substeps: <nmech>", 1, 2, 10, true));

		// limits boxes
		JPanel2 jp2 = new JPanel2(new GridLayout(2, 1));
		jp2.add(cibThAge = new CheckInputBox("Time <age>", 2, 2,
				10, true, false));

		jp2.add(cibThSteps = new CheckInputBox("Cycles <step>",
				2, 2, 10, true, false));

		JPanel2 jc1 = new JPanel2(new BorderLayout());
		jc1.setBorder(BorderFactory.createTitledBorder("Thermal cycle limits"));
		jc1.add(jp2, BorderLayout.WEST);

		// Control box
		JPanel2 jp3 = new JPanel2(new GridLayout(2, 1));
		jp3.add(iThTemp = new InputBox(
				"Maximum temperature change <temp> ", 2, 2, 10, true));
		jp3.add(iThTol = new InputBox("Gridpoint tolerance <tol>", 2, 2,
				10, true));

		JPanel2 jc4 = new JPanel2(new GridLayout(1, 1));
		jc4.setBorder(BorderFactory.createTitledBorder("Use implicit scheme"));
		jc4.add(cibThDT = new CheckInputBox("Thermal time step: <thdt>", 2,
				2, 10, false, false));

		JPanel2 jc5 = new JPanel2(new BorderLayout());
		jc5.setBorder(BorderFactory.createTitledBorder("Parameters"));
		jc5.add(jp1, BorderLayout.NORTH);
		jc5.add(jp3, BorderLayout.CENTER);
		jc5.add(jc4, BorderLayout.SOUTH);

		// Save model box
		JPanel2 jc6 = new JPanel2(new BorderLayout());
		jc6.setBorder(BorderFactory
				.createTitledBorder("Automatic save model after cycle"));
		jc6.add(cibSaveName = new CheckInputBox("File name", 0, 0,
				10, false, false), BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(jc1, BorderLayout.NORTH);
		add(jc5, BorderLayout.CENTER);
		add(jc6, BorderLayout.SOUTH);
	}

	public void initValues() {
		cibSaveName.clear();
		ntherm = tcom.nther;
		nmech = tcom.nmech;
		thage = tcom.age;
		// The cycle limit is not kept in tcom, so each init starts with no step limit.
		thsteps = 0;
		thtemp = tcom.eqth1;
		thtol = tcom.thtol;
		thdt = tcom.delt;
	}

	public void fillInput() {
		iNtherm.tf.setText("" + ntherm);
		iNmech.tf.setText("" + nmech);
		// The time-limit box is ticked only for a positive age, and an age of 0 leaves its text
		// empty.
		cibThAge.setSelected(thage > 0);
		if (thage == 0) {
			cibThAge.tf.setText("");
		} else {
			cibThAge.tf.setText("" + thage);
		}
		if (thsteps == 0) {
			cibThSteps.tf.setText("");
		} else {
			cibThSteps.tf.setText("" + thsteps);
		}

		iThTemp.tf.setText("" + thtemp);
		iThTol.tf.setText("" + thtol);

		// The implicit-scheme box is ticked only when the stored time step exceeds 1e18.
		boolean b = (thdt > 1e18f);
		cibThDT.setSelected(b);
		if (b == false) {
			cibThDT.tf.setText("" + thdt);
		} else {
			cibThDT.tf.setText("" + thdt);
		}

		updateEnabled();
	}

	public void saveInput() {
		// The substep counts and tolerances are read unconditionally, since their boxes have no
		// checkbox.
		ntherm = Convert.getInt(iNtherm.tf.getText());
		nmech = Convert.getInt(iNmech.tf.getText());
		if (cibSaveName.cb.isSelected()) {
			savename = cibSaveName.tf.getText();
		} else {
			savename = null;
		}

		// An unticked cycles box stores 0; only a value above 0 adds " step".
		if (cibThSteps.cb.isSelected() == false) {
			thsteps = 0;
		} else {
			thsteps = Convert.getInt(cibThSteps.tf.getText());
		}
		if (cibThAge.cb.isSelected() == false) {
			thage = 0;
		} else {
			thage = Convert.getFloat(cibThAge.tf.getText());
		}

		thtemp = Convert.getFloat(iThTemp.tf.getText());
		thtol = Convert.getFloat(iThTol.tf.getText());
		// The time step is parsed even when the implicit box is unticked; getChange ignores it in
		// that case.
		thdt = Convert.getFloat(cibThDT.tf.getText());
	}

	public void getChange(gui.main.set.SetList sl) {
		// Each substep count yields its own SetState, and only when it differs from tcom.
		if (nmech != tcom.nmech) {
			sl.add(new SetState("block thermal substep-mechanical", "", ""
					+ nmech));

		}
		if (ntherm != tcom.nther) {
			sl
					.add(new SetState("block thermal substep-thermal", "", ""
							+ ntherm));
		}

		// The time step is queued only if the implicit box is ticked and the value differs from
		// tcom.delt.
		if (cibThDT.cb.isSelected() && thdt != tcom.delt) {
			sl.add(new SetState("block thermal timestep", "", "" + thdt));
		}

		StringBuffer args = new StringBuffer("");

		if (cibThDT.cb.isSelected() && thdt > 0) {
			args.append(" implicit");
		}
		// An age differing from tcom yields " age-off " when it is 0, otherwise " age " plus the
		// value, so an unchanged age adds nothing.
		if (thage != tcom.age) {
			if (thage == 0) {
				args.append(" age-off ");
			} else {
				args.append(" age " + thage);
			}
		}
		if (thsteps > 0) {
			args.append(" step " + thsteps);
		}
		if (thtemp != tcom.eqth1) {
			args.append(" temperature-change " + thtemp);
		}
		if (thtol != tcom.thtol) {
			args.append(" tolerance-gridpoint " + thtol);
		}
		// For example, implicit ticked with thdt 0.1, 50 steps and all else unchanged gives "block
		// thermal cycle  implicit step 50".
		sCycleArgs = "block thermal cycle " + args;

		Manager.getBridgeInfo();
		BridgeInfo.cyclingDialog.setAutoSaveName(savename);
		Manager.getBridgeInfo().initializeCyclingDialog(1);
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

	// update status on selecting
	public void actionPerformed(ActionEvent e) {
		updateEnabled();
	}

	public void updateEnabled() {
	}
}
