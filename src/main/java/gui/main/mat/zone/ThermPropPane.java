/*
 * Edits the thermal properties of a material: specific heat, linear expansion, and either one
 * isotropic conductivity or separate X and Y conductivities, chosen by a checkbox. setupFields
 * loads the values from a MatItem and picks the mode. readFields appends them to a property list,
 * and getProp builds a keyed string, returning null as soon as one field fails. updateEnabled runs
 * after each load, clear and checkbox toggle, and enables fields only when the config's thermal
 * flag is set, disabling the conductivity fields of the mode not in use.
 */
package gui.main.mat.zone;

import gui.kernel.swing.InputBox;
import gui.main.Manager;
import gui.main.mat.MatItem;
import gui.main.mat.PropBasePane;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ThermPropPane extends PropBasePane implements ActionListener {
    public static final String sSpecHeat="Specific heat";
    public static final String sThExp   ="Linear block expansion";
    public static final String sCond    ="Conductivity";
    public static final String sConX    ="X-conductivity";
    public static final String sConY    ="Y-conductivity";
    public static final String sIso     ="Isotropic";
    InputBox iCond, iSpecHeat, iThExp, iConX, iConY;
    JCheckBox cbIso;

    public ThermPropPane() {
        // Six rows: the two shared inputs, the checkbox, then the three conductivity inputs.
        JPanel p=new JPanel(new GridLayout(6,1));
        p.add(iSpecHeat=new InputBox(sSpecHeat ,2,2,10,true));
        p.add(iThExp=new InputBox(sThExp ,2,2,10,true));
        p.add(cbIso=new JCheckBox(sIso ,true));
        // The pane listens to its own checkbox so each toggle re-runs updateEnabled and swaps
        // which conductivity fields are editable.
        cbIso.addActionListener(this);    
        p.add(iCond=new InputBox(sCond ,2,2,10,true));
        p.add(iConX=new InputBox(sConX ,2,2,10,true));
        p.add(iConY=new InputBox(sConY ,2,2,10,true));
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder("Thermal properties"));
        add(p,BorderLayout.NORTH);
    }

    /**
     * Attaches the listener to the five text fields rather than to the panel, and does not call
     * super; the checkbox gets no focus listener.
     */
    public void addFocusListener(FocusListener fl) {
        iCond.tf.addFocusListener(fl);
        iSpecHeat.tf.addFocusListener(fl);
        iThExp.tf.addFocusListener(fl);
        iConX.tf.addFocusListener(fl);
        iConY.tf.addFocusListener(fl);
    }
    public void clearFields() {
        iCond.clear(); iSpecHeat.clear(); iThExp.clear(); iConX.clear(); iConY.clear();
        updateEnabled();
    }
    public void setupUnits() {
    }

    public void updateEnabled() {
        boolean thermal=Manager.getConfigInfo().thermal;
        cbIso.setEnabled(thermal);
        iSpecHeat.setEnabled(thermal);
        iThExp.setEnabled(thermal);
        iCond.setEnabled(thermal && cbIso.isSelected());
        iConX.setEnabled(thermal && !cbIso.isSelected());
        iConY.setEnabled(thermal && !cbIso.isSelected());
    }
    public void setupFields(MatItem matItem) {
        // A non-positive conductivity value marks the mode that is not in use
        String s=matItem.getPropValue(ZoneMatDef.pdCond.sName);
        // A missing conductivity value starts out as non-isotropic. For example, cond "0" with
        // xcond "2.5" gives isIso false, a blank iCond, and X showing 2.5 with Y showing its
        // stored value.
        boolean isIso=s.length()>0;
        if(isIso) {
           if(Convert.getFloat(s)<=0) {isIso=false; iCond.tf.setText("");}
           else iCond.tf.setText(""+s);
        }
        if(!isIso) {
           s=matItem.getPropValue(ZoneMatDef.pdXCond.sName);
           // If neither the isotropic nor the X value is positive, the pane falls back to
           // isotropic mode with all three conductivity fields blank.
           if(Convert.getFloat(s)<=0) {isIso=true; iCond.tf.setText(""); iConX.tf.setText(""); iConY.tf.setText("");}
           else {
              iConX.tf.setText(""+s);
              iConY.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdYCond.sName));
           }
        }
        cbIso.setSelected(isIso);

        iSpecHeat.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdSpecHeat.sName));
        iThExp.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdThExp.sName));
        // Runs after cbIso is set, so the enabled state matches the mode just loaded.
        updateEnabled();
    }    
    public void readFields(ArrayList v, MatItem matItem) {
        appendPropItem(v, ZoneMatDef.pdSpecHeat.sName, iSpecHeat.tf.getText());
        appendPropItem(v, ZoneMatDef.pdThExp.sName, iThExp.tf.getText());
        // In isotropic mode no X or Y items are appended at all.
        if(cbIso.isSelected()) appendPropItem(v, ZoneMatDef.pdCond.sName, iCond.tf.getText());
        else {
            // Writing "0" here is what lets setupFields read a non-positive cond on the next load
            // and restore the X/Y mode.
            appendPropItem(v, ZoneMatDef.pdCond.sName, "0");
            appendPropItem(v, ZoneMatDef.pdXCond.sName, iConX.tf.getText());
            appendPropItem(v, ZoneMatDef.pdYCond.sName, iConY.tf.getText());
        }
    }

    /**
     * Keys come out in the order specheat, thexp, then either cond or xcond and ycond. A null
     * result means appendKeyFloat rejected a field, and nothing after it is appended.
     */
    public String getProp() {
        StringBuffer sb=new StringBuffer();
        if(!appendKeyFloat(sb, "specheat", iSpecHeat.tf.getText())) return null;
        if(!appendKeyFloat(sb, "thexp",    iThExp.tf.getText())) return null;

        if(cbIso.isSelected()) {
            if(!appendKeyFloat(sb, "cond",  iCond.tf.getText())) return null;
        } else {
            if(!appendKeyFloat(sb, "xcond", iConX.tf.getText())) return null;
            if(!appendKeyFloat(sb, "ycond", iConY.tf.getText())) return null;
        }
        return sb.toString();
    }
    public void actionPerformed(ActionEvent e) {
        updateEnabled();
    }
}
