/*
 * Groups five ubiquitous-joint inputs (joint angle, cohesion, tension, friction and dilation) and
 * gives them enabling, clearing, unit labels, focus listeners and a keyed property string. It has
 * no MatItem loading of its own; UbPropPane2 writes and reads these input boxes directly.
 */
package gui.main.mat.zone;

import gui.kernel.swing.InputBox;
import gui.main.Manager;
import gui.main.mat.PropBasePane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class UbPropPane extends PropBasePane {
        public static final String sJAngle   ="Joint angle";
	public static final String sJFriction="Friction angle";
	public static final String sJCohesion="Cohesion";
        public static final String sJTension ="Tension  ";
        public static final String sJDilation="Dilation angle";
        InputBox iJAngle=new InputBox(sJAngle, 2,1,10,true),
                 iJCohesion=new InputBox(sJCohesion, 2,2,10,true),
                 iJTension=new InputBox(sJTension, 2,2,10,true),
		 iJFriction=new InputBox(sJFriction, 2,1,10,true),
		 iJDilation=new InputBox(sJDilation, 2,1,10,true);
    public UbPropPane() {
        JPanel p=new JPanel(new GridLayout(5,1));
        p.setBorder(BorderFactory.createTitledBorder("Ubiquitous joint properties"));
        p.add(iJAngle);
        p.add(iJCohesion);
        p.add(iJTension);
        p.add(iJFriction);
        p.add(iJDilation);
        setLayout(new BorderLayout());
        add(p,BorderLayout.NORTH);
    }
    public void addFocusListener(FocusListener fl) {
        iJAngle.tf.addFocusListener(fl);
        iJCohesion.tf.addFocusListener(fl);
        iJFriction.tf.addFocusListener(fl);
        iJTension.tf.addFocusListener(fl);
        iJDilation.tf.addFocusListener(fl);
    }
    /**
     * Forwards only to the five input boxes and does not call super, so the panel's own enabled
     * flag stays as it was.
     */
    public void setEnabled(boolean b) {
        iJAngle.setEnabled(b);
        iJCohesion.setEnabled(b);
        iJTension.setEnabled(b);
        iJFriction.setEnabled(b);
        iJDilation.setEnabled(b);
    }
    public void clearFields() {
        iJAngle.clear(); iJCohesion.clear(); iJTension.clear(); iJFriction.clear(); iJDilation.clear();
    }
    /**
     * Only cohesion and tension carry a unit. Each label is rebuilt from its constant, so repeated
     * calls do not stack suffixes: with a pressure name of "kPa" the cohesion label stays
     * "Cohesion [kPa]".
     */
    public void setupUnits() {
        String u="["+Manager.getUnitInfo().pressureName+"]";
        iJCohesion.l.setText(sJCohesion+" "+u);
        iJTension.l.setText(sJTension+" "+u);
    }

    /**
     * The key order (angle, friction, cohesion, tension, dilation) differs from the on-screen
     * order. The method returns null at the first value appendKeyFloat rejects.
     */
    public String getProp() {
        StringBuffer sb=new StringBuffer();
        if(!appendKeyFloat(sb, "jangle",    iJAngle.tf.getText())) return null;
		if(!appendKeyFloat(sb, "ufriction",    iJFriction.tf.getText())) return null;
		if(!appendKeyFloat(sb, "ucohesion",    iJCohesion.tf.getText())) return null;
        if(!appendKeyFloat(sb, "utension",     iJTension.tf.getText())) return null;
        if(!appendKeyFloat(sb, "udilation",     iJDilation.tf.getText())) return null;
        return sb.toString();
    }
    public boolean verify() {
        return super.verify();
    }
}
