/*
 * Settings pane for creep timestepping: choose off, a fixed timestep or automatic control, and
 * edit the timestep, total creep time and automatic-control bounds. initValues copies the current
 * state from acom and times, fillInput shows it, and saveInput reads the boxes back through the
 * checked readers of BasePane. getChange compares the edits with acom and times to queue block
 * creep commands. updateDisplay1 enables only the boxes that matter for the selected mode and runs
 * again on every radio click.
 */
package gui.main.set;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.com.acom;
import gui.main.com.times;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

public class CreepPane extends BasePane implements ActionListener {

    /**
     * Label texts; the word in angle brackets is the matching setting name.
     */
    public static final String sCrdt = "Creep timestep <crdt>";
    public static final String sCreeptime = "Creep time: <creeptime>";

    public static final String sAuto = "Automatic creep timestep control <crdt=auto>";
    public static final String sMindt = "Minimum creep timestep allowed: <mindt>";
    public static final String sMaxdt = "Maximum creep timestep allowed: <maxdt>";
    public static final String sLatency = "Minimum steps before the creep timestep can change: <latency>";

    public static final String sFobl = "INCREASE timestep if max.unbal.force falls below: <fobl>";
    public static final String sLmul = "Timestep multiplier (to increase): <lmul>";

    public static final String sFobu = "DECREASE timestep if max.unbal.force exceeds: <fobu>";
    public static final String sUmul = "Timestep multiplier (to decrease): <umul>";

    JRadioButton rbOff, rbCrdt, rbAuto;
    InputBox iCrdt, iCreeptime;

    InputBox isMaxdt, iMindt, iLatency,
	 iFobl, iLmul,
	 iFobu, iUmul;

    //--- Creep parameters
    boolean bAuto;
    /**
     * Working copies of the settings between initValues and getChange; comparing them with acom
     * and times decides which commands are sent.
     */
    float crdt, maxdt, mindt;
    float fobl, lmul, fobu, umul;
    float creeptime;
    int latency;

    public CreepPane() {

        JPanel2 p2_1 = new JPanel2(new GridLayout(2, 1));
        p2_1.add(iCrdt = new InputBox(sCrdt, 2, 2, 12), "East");
        p2_1.add(iCreeptime = new InputBox(sCreeptime, 2, 1, 12), "East");

        JPanel2 p2_2 = new JPanel2(new GridLayout(3, 1));
        p2_2.add(rbOff = new JRadioButton("Creep OFF", true));
        rbOff.addActionListener(this);
        p2_2.add(rbCrdt = new JRadioButton("Fixed creep timestep"));
        rbCrdt.addActionListener(this);
        p2_2.add(rbAuto = new JRadioButton(sAuto));
        rbAuto.addActionListener(this);
        // Groups the three radio buttons so one mode is chosen; Creep OFF starts selected.
        new ButtonGroup2(rbOff, rbCrdt, rbAuto);

        JPanel2 p2 = new JPanel2(new BorderLayout());
        p2.setBorder(BorderFactory.createTitledBorder(" Creep time"));
        p2.add(p2_2, "North");
        p2.add(p2_1, "East");

        JPanel2 p2a = new JPanel2(new GridLayout(7, 1));
        p2a.setBorder(BorderFactory.createTitledBorder(" Automatic timestep parameters"));
        p2a.add(iMindt = new InputBox(sMindt, 2, 2, 10, true));
        p2a.add(isMaxdt = new InputBox(sMaxdt, 2, 2, 10, true));
        p2a.add(iLatency = new InputBox(sLatency, 1, 1, 10, true));

        p2a.add(iFobl = new InputBox(sFobl, 2, 2, 10, true));
        p2a.add(iLmul = new InputBox(sLmul, 2, 1, 10, true));

        p2a.add(iFobu = new InputBox(sFobu, 2, 2, 10, true));
        p2a.add(iUmul = new InputBox(sUmul, 2, 1, 10, true));

        // Must run after the radio buttons and boxes exist, since it reads the selection and sets
        // every box's enabled state; with OFF selected, all boxes start disabled.
        updateDisplay1();

        setLayout(new BorderLayout());
        add(p2, "North");
        add(p2a, "Center");

    }

    public void initValues() {
        bAuto = acom.adtflg != 0;
        crdt = acom.dt_creep;
        maxdt = acom.dtmax;
        mindt = acom.dtmin;
        latency = acom.latenc;
        fobl = acom.fobl;
        lmul = acom.dtlmul;
        fobu = acom.fobu;
        umul = acom.dtumul;
        creeptime = times.ctime;
    }

    public void fillInput() {
        // A zero timestep shows as OFF, and a nonzero one as fixed unless automatic control is on.
        rbOff.setSelected(crdt == 0);
        rbCrdt.setSelected(!bAuto && crdt != 0);
        rbAuto.setSelected(bAuto);

        iCrdt.tf.setText("" + crdt);
        isMaxdt.tf.setText("" + maxdt);
        iMindt.tf.setText("" + mindt);
        iLatency.tf.setText("" + latency);
        iFobl.tf.setText("" + fobl);
        iLmul.tf.setText("" + lmul);
        iFobu.tf.setText("" + fobu);
        iUmul.tf.setText("" + umul);
        iCreeptime.tf.setText("" + creeptime);
        updateDisplay1();
    }

    public void saveInput() {
        bAuto = rbAuto.isSelected();

        // In OFF mode no box is read, so crdt becomes 0 and the other fields keep their loaded
        // values.
        if (rbOff.isSelected()) {
            crdt = 0;

        } else {
            if (bAuto) {
                // mindt is read first because it is the lower bound for maxdt, and fobl likewise
                // bounds fobu. A warning from these still leaves the read value in place, but
                // execute then stops. Example: a minimum of 0.5 and a maximum of 0.2 records a
                // warning for the maximum.
                mindt = readFloat(iMindt, mindt, 0);
                maxdt = readFloat(isMaxdt, maxdt, mindt);
                latency = readInt(iLatency, latency, 1);
                fobl = readFloat(iFobl, fobl, 0);
                fobu = readFloat(iFobu, fobu, fobl);
                // The increase multiplier must lie in [1, 10] and the decrease multiplier in [0.1,
                // 1].
                lmul = readFloat(iLmul, lmul, 1, 10);
                umul = readFloat(iUmul, umul, 0.1f, 1);
            }
            // Read in both fixed and automatic modes.
            crdt = readFloat(iCrdt, crdt, 0);
            creeptime = readFloat(iCreeptime, creeptime, 0);
        }
    }

    public void getChange(SetList sl) {

        // Exact float comparison, so any edit that changes the parsed value sends the command.
        if (creeptime != times.ctime) {
            sl.add(new SetState("block creep time-total", "", "" + creeptime));
        }

        // Covers both OFF and fixed: fix is sent when automatic control was on or the timestep
        // changed, so switching to OFF sends fix with 0.
        if (!bAuto) {
            if (acom.adtflg != 0 || crdt != acom.dt_creep) {
                sl.add(new SetState("block creep timestep fix", "", "" + crdt));
            }

        } else {
            // Only changed bounds are sent.
            if (maxdt != acom.dtmax) {
                sl.add(new SetState("block creep timestep maximum", "", "" + maxdt));
            }
            if (mindt != acom.dtmin) {
                sl.add(new SetState("block creep timestep minimum", "", "" + mindt));
            }
            if (latency != acom.latenc) {
                sl.add(new SetState("block creep timestep latency", "", "" + latency));
            }
            if (fobl != acom.fobl) {
                sl.add(new SetState("block creep timestep lower-bound", "", "" + fobl));
            }
            if (lmul != acom.dtlmul) {
                sl.add(new SetState("block creep timestep lower-multiplier", "", "" + lmul));
            }
            if (fobu != acom.fobu) {
                sl.add(new SetState("block creep timestep upper-bound", "", "" + fobu));
            }
            if (umul != acom.dtumul) {
                sl.add(new SetState("block creep timestep upper-multiplier", "", "" + umul));
            }
            // Always sent in automatic mode, fix first and then auto, even if nothing changed.
            sl.add(new SetState("block creep timestep fix", "", "" + crdt));
            sl.add(new SetState("block creep timestep auto", "", ""));

        }

    }

    public void updateDisplay1() {

        boolean disableAll = rbOff.isSelected();
        boolean enableAuto = rbAuto.isSelected();

        iCrdt.setEnabled(!disableAll);
        iCreeptime.setEnabled(!disableAll);

        isMaxdt.setEnabled(enableAuto);
        iMindt.setEnabled(enableAuto);
        iLatency.setEnabled(enableAuto);

        iFobl.setEnabled(enableAuto);
        iLmul.setEnabled(enableAuto);

        iFobu.setEnabled(enableAuto);
        iUmul.setEnabled(enableAuto);

    }

    /**
     * Shared by all three radio buttons; it only refreshes which boxes are enabled.
     */
    public void actionPerformed(ActionEvent e) {
        updateDisplay1();
    }

}
