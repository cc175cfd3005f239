/*
 * Edits the block contact and cycle-update settings held in the static acom fields, and turns the
 * user's edits into commands. initValues copies acom into the pane's own fields. fillInput pushes
 * those fields into the widgets, and saveInput reads the widgets back into them. getChange then
 * adds a SetState for each field that now differs from acom. getChange therefore sees edits only
 * after saveInput has run, and acom itself is only read here.
 */
package gui.main.set;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

public class MechPane extends BasePane implements ActionListener {

    public static final String
            sContactTitle = "Contact logic",
            sAddDil = "Dilation recovery <add_dil>",
            sDelc = "Disallow contact deletion <delc>",
            sBtol = "Contact deletion tolerance <btol>",
            sOvtol = "Contact overlap tolerance <ovtol>",
            sUpdateTitle = "Updating (cycle-steps/update)",
            sCscan = "Corner location <cscan>",
            sDscan = "Domain value <dscan>",
            sUpcon = "Contact location <upcon>",
            sUplen = "Contact length <uplen>",
            sReftimeTitle = "History<reftime>",
            sFlow = "flow",
            sMech = "mechanical",
            sStrainTitle = "Coord. Update",
            sSmall = "small strain",
            sLarge = "large strain";

    JCheckBox cbAddDil, cbDelc;
    InputBox iBtol, iOvtol, iCscan, iDscan, iUpcon, iUplen;
    JRadioButton rbFlow, rbMech, rbSmall, rbLarge;

    float btol, ovtol; // contact parameters
    int cscan, dscan, upcon, uplen; // cycle-step updating
    /**
     * bDelc is true when contact deletion is allowed (cdflag non-zero), which is the opposite of
     * what the Disallow checkbox shows. bSmall true means small strain, matching a non-zero
     * smallflg.
     */
    boolean bAddDil, bDelc, bFlow, bSmall;

    /**
     * Builds four titled groups: history time reference and coordinate update side by side at the
     * top, contact logic in the centre, and update intervals at the bottom. Each inner grid sits
     * in the NORTH slot of a BorderLayout panel, so it keeps its preferred height instead of
     * stretching.
     */
    public MechPane() {
        JPanel2 c11 = new JPanel2(new GridLayout(4, 1));
        c11.setBorder(BorderFactory.createTitledBorder(sContactTitle));
        c11.add(cbAddDil = new JCheckBox(sAddDil));
        c11.add(cbDelc = new JCheckBox(sDelc));
        // Only the Disallow box gets this pane as listener, because it alone decides whether the
        // deletion tolerance box is enabled.
        cbDelc.addActionListener(this);
        c11.add(iBtol = new InputBox(sBtol, 2, 2, 10, true));
        c11.add(iOvtol = new InputBox(sOvtol, 2, 2, 10, true));

        JPanel2 rlp = new JPanel2(new BorderLayout());
        rlp.add(c11, BorderLayout.NORTH);

        JPanel2 c12 = new JPanel2(new GridLayout(4, 1));
        c12.setBorder(BorderFactory.createTitledBorder(sUpdateTitle));
        c12.add(iUpcon = new InputBox(sUpcon, 1, 1, 8, true));
        c12.add(iDscan = new InputBox(sDscan, 1, 1, 8, true));
        c12.add(iCscan = new InputBox(sCscan, 1, 1, 8, true));
        c12.add(iUplen = new InputBox(sUplen, 1, 1, 8, true));

        JPanel2 rlp2 = new JPanel2(new BorderLayout());
        rlp2.add(c12, BorderLayout.NORTH);

        JPanel2 c21 = new JPanel2(new GridLayout(2, 1));
        c21.setBorder(BorderFactory.createTitledBorder(sReftimeTitle));
        c21.add(rbMech = new JRadioButton(sMech, true));
        c21.add(rbFlow = new JRadioButton(sFlow));
        new ButtonGroup2(rbFlow, rbMech);


        JPanel2 rcp = new JPanel2(new GridLayout(2, 1));
        rcp.setBorder(BorderFactory.createTitledBorder(sStrainTitle));
        rcp.add(rbSmall = new JRadioButton(sSmall, true));
        rcp.add(rbLarge = new JRadioButton(sLarge));
        new ButtonGroup2(rbSmall, rbLarge);

        JPanel2 panel4 = new JPanel2(new GridLayout(1, 2));
        panel4.add(c21);
        panel4.add(rcp);

        this.setLayout(new BorderLayout());
        this.add(panel4, BorderLayout.NORTH);
        this.add(rlp, BorderLayout.CENTER);
        this.add(rlp2, BorderLayout.SOUTH);
        // No action event has fired yet, so the tolerance box's first enabled state has to be set
        // by hand.
        updateEnabled();
    }

    /**
     * There are no cross-field checks, so the input is always accepted.
     */
    public boolean verify() {
        return true;
    }

    @Override
    public void initValues() {
        // Copies acom into the buffer fields, turning each non-zero integer flag into true. The
        // widgets are not touched until fillInput.
        bAddDil = (acom.jdilmode != 0);
        bDelc = (acom.cdflag != 0);
        btol = acom.btol;
        ovtol = acom.ovtol;
        cscan = acom.nupc;
        dscan = acom.ndscn;
        upcon = acom.nupcon;
        uplen = acom.nuplen;
        bFlow = acom.irftim != 0;
        bSmall = (acom.smallflg != 0);
    }

    @Override
    public void fillInput() {
        cbAddDil.setSelected(bAddDil);
        // The box reads as Disallow, so it is checked exactly when cdflag was zero (bDelc false).
        cbDelc.setSelected(!bDelc);
        // Numbers are shown in Java's default string form; for example, a btol of 0.5f appears as
        // 0.5.
        iBtol.tf.setText("" + btol);
        iOvtol.tf.setText("" + ovtol);
        iCscan.tf.setText("" + cscan);
        iDscan.tf.setText("" + dscan);
        iUpcon.tf.setText("" + upcon);
        iUplen.tf.setText("" + uplen);
        rbFlow.setSelected(bFlow);
        rbMech.setSelected(!bFlow);
        rbSmall.setSelected(bSmall);
        rbLarge.setSelected(!bSmall);
        // The flow reference can only be picked when the configuration reports fluid support. A
        // flow choice already in acom still shows as selected while disabled.
        rbFlow.setEnabled(Manager.getConfigInfo().fluid);
        // setSelected does not fire action events, so the tolerance box's enabled state is
        // refreshed here after cbDelc was set.
        updateEnabled();
    }

    @Override
    public void saveInput() {
        bAddDil = cbAddDil.isSelected();
        // Undoes the inversion made in fillInput: a checked Disallow box stores bDelc as false.
        bDelc = !cbDelc.isSelected();
        // Each read passes the field's current value to readFloat or readInt alongside the box.
        // The two tolerances pass 0 as the last argument and the four update counts pass 1.
        btol = readFloat(iBtol, btol, 0);
        ovtol = readFloat(iOvtol, ovtol, 0);
        cscan = readInt(iCscan, cscan, 1);
        dscan = readInt(iDscan, dscan, 1);
        upcon = readInt(iUpcon, upcon, 1);
        uplen = readInt(iUplen, uplen, 1);
        // Only one button of each pair is read; its grouped partner is taken as the opposite
        // choice.
        bFlow = rbFlow.isSelected();
        bSmall = rbSmall.isSelected();
    }

    /**
     * Adds a SetState only where a buffered value differs from acom, so an untouched pane adds
     * nothing. For example, if acom.nupc is 10 and the user enters 20 in the corner box, saveInput
     * sets cscan to 20 and this adds block corner update with 20.
     */
    @Override
    public void getChange(SetList s) {
        if (bAddDil != (acom.jdilmode != 0)) {
            if (bAddDil) {
                s.add(new SetState("block contact add-dilation ", "", "on"));
            } else {
                s.add(new SetState("block contact add-dilation ", "off", ""));
            }
        }

        if (bDelc != (acom.cdflag != 0)) {
            // bDelc true, meaning deletion is allowed, maps to delete-open on.
            if (bDelc) {
                s.add(new SetState("block contact delete-open ", "on", ""));
            } else {
                s.add(new SetState("block contact delete-open ", "off", ""));
            }
        }

        if (btol != acom.btol) {
            s.add(new SetState("block contact tolerance open", "", "" + btol));
        }

        if (ovtol != acom.ovtol) {
            s.add(new SetState("block contact tolerance overlap", "", "" + ovtol));
        }

        if (cscan != acom.nupc) {
            s.add(new SetState("block corner update", "", "" + cscan));
        }

        if (dscan != acom.ndscn) {
            s.add(new SetState("block domain update", "", "" + dscan));
        }

        if (upcon != acom.nupcon) {
            s.add(new SetState("block contact tolerance update-location", "", "" + upcon));
        }

        if (uplen != acom.nuplen) {
            s.add(new SetState("block contact tolerance update-length", "", "" + uplen));
        }

        // The history reference command is sent only when the radio choice differs from irftim:
        // flow when flow is selected, mech otherwise.
        if (bFlow != (acom.irftim != 0)) {
            if (bFlow) {
                s.add(new SetState("block edge apply history-time-reference", "flow", ""));
            } else {
                s.add(new SetState("block edge apply history-time-reference", "mech", ""));
            }
        }

        // The small-strain button maps to large-strain off and the large-strain button to on, so
        // the command names the opposite of bSmall.
        if (bSmall != (acom.smallflg != 0)) {
            if (bSmall) {
                s.add(new SetState("block large-strain ", "off", ""));
            } else {
                s.add(new SetState("block large-strain ", "", "on"));
            }
        }

    } // getChange

    /**
     * The deletion tolerance is editable only while the "Disallow contact deletion" box is
     * unchecked.
     */
    public void updateEnabled() {
        // Reads the checkbox itself rather than bDelc, so the enabled state follows clicks that
        // have not been saved yet.
        boolean b = !cbDelc.isSelected();
        iBtol.setEnabled(b);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only cbDelc has this pane as listener, so every event just re-runs the enable check.
        updateEnabled();
    }
}
