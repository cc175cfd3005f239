/*
 * Builds a titled panel of four shear-strain table input boxes and turns their text into a
 * property string. getProp writes ftable, ctable, ttable and dtable in that order. It returns null
 * at the first value appendKeyFloat rejects, leaving lastKey for a composite pane to read. Focus
 * listeners attach to the inner text fields, not to the panel.
 */
package gui.main.mat.zone;

import gui.kernel.swing.InputBox;
import gui.main.mat.PropBasePane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SSPropPane extends PropBasePane
{
    // constants
    public static final String sFTable = "Friction table";
    public static final String sCTable = "Cohesion table";
    public static final String sTTable = "Tension table ";
    public static final String sDTable = "Dilation table";

    // components
    InputBox iCTable = new InputBox(sCTable, 1, 1, 10, true);
    InputBox iTTable = new InputBox(sTTable, 1, 1, 10, true);
    InputBox iFTable = new InputBox(sFTable, 1, 1, 10, true);
    InputBox iDTable = new InputBox(sDTable, 1, 1, 10, true);
    
    public SSPropPane()
    {
        JPanel panel = new JPanel(new GridLayout(4,1));
        panel.setBorder(BorderFactory.createTitledBorder("Plastic shear strain tables"));
        panel.add(iCTable);
        panel.add(iTTable);
        panel.add(iFTable);
        panel.add(iDTable);
        setLayout(new BorderLayout());
        // In the NORTH slot the grid keeps its preferred height instead of stretching to fill the
        // pane.
        add(panel, BorderLayout.NORTH);
    }
    
    public void addFocusListener(FocusListener f)
    {
        iCTable.tf.addFocusListener(f);
        iFTable.tf.addFocusListener(f);
        iTTable.tf.addFocusListener(f);
        iDTable.tf.addFocusListener(f);
    }
    
    public void setEnabled(boolean enabled)
    {
        iCTable.setEnabled(enabled);
        iTTable.setEnabled(enabled);
        iFTable.setEnabled(enabled);
        iDTable.setEnabled(enabled);
    }
    
    public void clearFields()
    {
        iCTable.clear();
        iTTable.clear();
        iFTable.clear();
        iDTable.clear();
    }

    /**
     * No table box carries units, so there are no labels to update.
     */
    public void setupUnits() {}
    
    public String getProp()
    {
        StringBuffer sb = new StringBuffer();

        // The key order differs from the display order (cohesion, tension, friction, dilation). A
        // rejected value returns null, and the remaining keys are not written.
        if (!appendKeyFloat(sb, "ftable", iFTable.tf.getText()))
            return null;
        if (!appendKeyFloat(sb, "ctable", iCTable.tf.getText()))
            return null;
        if (!appendKeyFloat(sb, "ttable", iTTable.tf.getText()))
            return null;
        if (!appendKeyFloat(sb, "dtable", iDTable.tf.getText()))
            return null;
        
        return sb.toString();
    }

    public boolean verify()
    {
        return super.verify();
    }
}
