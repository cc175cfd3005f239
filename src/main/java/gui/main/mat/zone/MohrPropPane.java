/*
 * Builds a titled panel of four plastic-property input boxes and turns their text into one
 * key/value property string. getProp appends the boxes in a fixed order and returns null at the
 * first value appendKeyFloat rejects. The composite panes then read lastKey to learn which pane
 * failed. Focus listeners go on the inner text fields, so a parent listener sees those fields as
 * event sources.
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

public class MohrPropPane extends PropBasePane
{
    // constants
    public static final String sCohesion = "Cohesion";
    public static final String sTension  = "Tension  ";
    public static final String sFriction = "Friction angle";
    public static final String sDilation = "Dilation angle";

    // components
    JPanel panel;
    /**
     * The boxes are package-visible because the composite panes set and read their tf text
     * directly.
     */
    InputBox iCohesion = new InputBox(sCohesion, 2, 2, 10, true);
    InputBox iTension  = new InputBox(sTension,  2, 2, 10, true);
    InputBox iFriction = new InputBox(sFriction, 2, 1, 10, true);
    InputBox iDilation = new InputBox(sDilation, 2, 1, 10, true);
    
    public MohrPropPane()
    {
        panel = new JPanel(new GridLayout(4,1));
        panel.setBorder(BorderFactory.createTitledBorder("Plastic properties"));
        panel.add(iCohesion);
        panel.add(iTension);
        panel.add(iFriction);
        panel.add(iDilation);
        
        this.setLayout(new BorderLayout());
        // In the NORTH slot the grid keeps its preferred height instead of stretching to fill the
        // pane.
        this.add(panel, BorderLayout.NORTH);
    }
    
    /**
     * Overrides the component method so that listeners attach to each text field and not to this
     * panel, which never receives them itself.
     */
    public void addFocusListener(FocusListener f)
    {
        iCohesion.tf.addFocusListener(f);
        iTension.tf.addFocusListener(f);
        iFriction.tf.addFocusListener(f);
        iDilation.tf.addFocusListener(f);
    }
    
    public void setEnabled(boolean enabled)
    {
        iCohesion.setEnabled(enabled);
        iTension.setEnabled(enabled);
        iFriction.setEnabled(enabled);
        iDilation.setEnabled(enabled);
    }
    
    public void clearFields()
    {
        iCohesion.clear();
        iTension.clear();
        iFriction.clear();
        iDilation.clear();
    }

    public void setupUnits()
    {
        // Only cohesion and tension get pressure units; the angle labels keep their constructed
        // text. For example, a pressureName of "X" gives "Cohesion [X]".
        String pressUnits = "[" + Manager.getUnitInfo().pressureName + "]";
        iCohesion.l.setText("Cohesion " + pressUnits);
        iTension.l.setText("Tension   " + pressUnits);
    }
    
    public String getProp()
    {
        StringBuffer sb = new StringBuffer();

        // Keys are written as cohesion, tension, friction, dilation. A rejected value returns null
        // here, and nothing after it is appended.
        if (!appendKeyFloat(sb, "cohesion", iCohesion.tf.getText()))
            return null;
        if (!appendKeyFloat(sb, "tension", iTension.tf.getText()))
            return null;
        if (!appendKeyFloat(sb, "friction", iFriction.tf.getText()))
            return null;
        if (!appendKeyFloat(sb, "dilation", iDilation.tf.getText()))
            return null;
        
        return sb.toString();
    }
    
    public boolean verify()
    {
        return super.verify();
    }
}
