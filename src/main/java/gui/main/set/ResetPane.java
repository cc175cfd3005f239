/*
 * Collects one-off reset actions for the mechanical model, histories and times, and turns them
 * into commands. It keeps no copy of model state. fillInput clears every control back to
 * unchecked, empty and No change; initValues and saveInput do nothing; and getChange reads the
 * widgets directly. Reset keywords are joined into a single block mechanical reset command, while
 * the time and history resets each become their own SetState.
 */
package gui.main.set;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ResetPane extends BasePane implements ActionListener
{
    JCheckBox cbRot, cbVel, cbJDisp,cbJNDisp , cbHist, cbThHist, cbTime, cbFTime;
    InputBox ibDx, ibDy, ibSxx, ibSxy, ibSyy;
    JRadioButton rbStressNoChange, rbStress, rbRelStr;
    JRadioButton rbDispNoChange, rbDisp, rbRelDis;

    /**
     * Only the radio buttons get this pane as listener, because they alone decide whether the
     * displacement and stress input boxes are enabled.
     */
    public ResetPane() {
        JPanel c11 = new JPanel2(new GridLayout(4, 1));
        c11.setBorder(BorderFactory.createTitledBorder("Reset model variables"));
        c11.add(cbVel = new JCheckBox("Zero model velocity <vel>"));
        c11.add(cbRot = new JCheckBox("Zero zone and block rotations <rot>"));
        c11.add(cbJDisp = new JCheckBox("Zero Joint Normal/Shear Displacements (plot only) <jdisp>"));
        c11.add(cbJNDisp = new JCheckBox("Zero Joint Normal Displacements (plot only) <jndisp>"));
        
        JPanel2 rcp = new JPanel2(new GridLayout(2, 1));
        rcp.setBorder(BorderFactory.createTitledBorder("Clear History"));
        rcp.add(cbHist = new JCheckBox("Delete All Histories <hist>"));
        rcp.add(cbThHist = new JCheckBox("Delete Thermal Histories <thist>"));

        JPanel2 px2 = new JPanel2(new GridLayout(2, 1));
        px2.setBorder(BorderFactory.createTitledBorder("Clear Time"));
        px2.add(cbTime = new JCheckBox("Zero mechanical time <time>"));
        px2.add(cbFTime = new JCheckBox("Zero flow time <ftime>"));

        JPanel2 rcp2 = new JPanel2(new BorderLayout());
        rcp2.add(rcp, BorderLayout.WEST);
        rcp2.add(px2, BorderLayout.CENTER);

        JPanel2 c12 = new JPanel2(new GridLayout(6, 1));
        c12.setBorder(BorderFactory.createTitledBorder("Displacement"));
        c12.add(rbDispNoChange = new JRadioButton("No change", true));
        rbDispNoChange.addActionListener(this);
        c12.add(rbDisp = new JRadioButton("Zero gp displacements <disp>"));
        rbDisp.addActionListener(this);
        c12.add(rbRelDis = new JRadioButton("Change GP Displacement <reldis>"));
        rbRelDis.addActionListener(this);

        c12.add(ibDx = new InputBox("Displacement-x", 2, 2, 10, true));
        c12.add(ibDy = new InputBox("Displacement-y", 2, 2, 10, true));

        new ButtonGroup2(rbDispNoChange, rbDisp, rbRelDis);

        JPanel c13 = new JPanel2(new GridLayout(6, 1));
        c13.setBorder(BorderFactory.createTitledBorder("Stress"));
        c13.add(rbStressNoChange = new JRadioButton("No change", true));
        rbStressNoChange.addActionListener(this);
        c13.add(rbStress = new JRadioButton("Zero block and joint stresses <stress>"));
        rbStress.addActionListener(this);
        c13.add(rbRelStr = new JRadioButton("Change zone stress <relstr>"));
        rbRelStr.addActionListener(this);
        c13.add(ibSxx = new InputBox("Sxx", 2, 2, 10, true));
        c13.add(ibSxy = new InputBox("Sxy", 2, 2, 10, true));
        c13.add(ibSyy = new InputBox("Syy", 2, 2, 10, true));
        new ButtonGroup2(rbStressNoChange, rbStress, rbRelStr);

        JPanel2 rlp2 = new JPanel2(new BorderLayout());
        rlp2.add(c12, BorderLayout.WEST);
        rlp2.add(c13, BorderLayout.EAST);

        this.setLayout(new BorderLayout());
        this.add(c11, BorderLayout.NORTH);
        this.add(rcp2, BorderLayout.CENTER);
        this.add(rlp2, BorderLayout.SOUTH);
        // Both No change buttons start selected, so every input box begins disabled.
        updateEnabled();
    }

    /**
     * The input is always accepted.
     */
    public boolean verify() {
        return true;
    }

    /**
     * There is nothing to load, because the pane always starts from a cleared form.
     */
    @Override
    public void initValues() {
    }

    @Override
    public void fillInput() {
        // Clearing on each fill keeps choices made on an earlier visit from carrying over into the
        // next getChange.
        cbRot.setSelected(false);
        cbVel.setSelected(false);
        cbJDisp.setSelected(false);
        cbJNDisp.setSelected(false);
        cbHist.setSelected(false);
        cbThHist.setSelected(false);
        cbTime.setSelected(false);
        cbFTime.setSelected(false);

        ibDx.tf.setText("");
        ibDy.tf.setText("");
        ibSxx.tf.setText("");
        ibSxy.tf.setText("");
        ibSyy.tf.setText("");

        rbDispNoChange.setSelected(true);
        rbStressNoChange.setSelected(true);
        // Thermal history deletion is only offered when the configuration reports thermal support.
        cbThHist.setEnabled(Manager.getConfigInfo().thermal);
    }

    /**
     * There is nothing to store, because getChange reads the controls directly.
     */
    @Override
    public void saveInput() {
    }

    @Override
    public void getChange(SetList s) {
        // Keywords are appended in a fixed order, each with its own spacing. For example,
        // velocity, zero displacements and zero stresses give velocity disp  stress , where the
        // double space comes from the leading space before stress.
        StringBuffer stext = new StringBuffer("");
        if(cbRot.isSelected()) stext.append("rot ");
        if(cbVel.isSelected()) stext.append("velocity ");
        if(cbJDisp.isSelected()) stext.append("joint-disp ");
        if(cbJNDisp.isSelected()) stext.append("joint-normal-disp ");

        if(rbDisp.isSelected()) stext.append( "disp ");
        else if(rbRelDis.isSelected()) {
            float f1 = Convert.getFloat(ibDx.tf.getText());
            float f2 = Convert.getFloat(ibDy.tf.getText());
            // The boxes are read as floats and printed in Java's default form, so an entry of 1
            // becomes 1.0.
            stext.append(" reldis "+f1+" "+f2);
        }

        if(rbStress.isSelected()) stext.append(" stress ");
        else if(rbRelStr.isSelected()){
            float f1 = Convert.getFloat(ibSxx.tf.getText());
            float f2 = Convert.getFloat(ibSxy.tf.getText());
            float f3 = Convert.getFloat(ibSyy.tf.getText());
            stext.append(" relstr "+f1+" "+f2+" "+f3);
        }

        // An empty buffer means no reset option was chosen, so no reset command is added.
        if(stext.length() > 0) {
            s.add(new SetState("block mechanical reset", "", "" + stext));
        }

        if(cbFTime.isSelected()) s.add(new SetState("block fluid ", "time", "0"));
        if(cbTime.isSelected()) s.add(new SetState("block mechanical time 0", "", ""));
        // Either history box gives the same hist reset command, and it is added only once even if
        // both are checked.
        if(cbHist.isSelected() || cbThHist.isSelected()) s.add(new SetState("hist reset", "", ""));
    }

    /**
     * Each input group is enabled only while its Change option is selected; the radio listeners
     * call this on every click.
     */
    public void updateEnabled() {
        ibDx.setEnabled(rbRelDis.isSelected());
        ibDy.setEnabled(rbRelDis.isSelected());
        ibSxx.setEnabled(rbRelStr.isSelected());
        ibSxy.setEnabled(rbRelStr.isSelected());
        ibSyy.setEnabled(rbRelStr.isSelected());
    }

    @Override
    public void actionPerformed(ActionEvent e){
        // Every registered source is a displacement or stress radio button, so any event just
        // refreshes which boxes are enabled.
        updateEnabled();
    }
}
