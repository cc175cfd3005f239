/*
 * Panel for a zone model's plastic strain tables and its cap pressure settings, with seven input
 * boxes in two titled groups. The enclosing pane drives it through addFocusListener, setEnabled,
 * clearFields and getProp, each of which covers all seven boxes. getProp turns the boxes into
 * keyword/value text and returns null as soon as one value is rejected.
 */
package gui.main.mat.zone;

import gui.kernel.swing.InputBox;
import gui.main.mat.PropBasePane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class DYPropPane extends PropBasePane {

    public static final String sFTable = "Friction table";
    public static final String sCTable = "Cohesion table";
    public static final String sTTable = "Tension table ";
    public static final String sDTable = "Dilation table";

    public static final String sCapPres = "Cap pressure";
    public static final String sCPTable = "Cap pressure table";
    public static final String sMult = "Multiplier";

    /**
     * Boxes are public, so code outside the panel can reach the fields directly.
     */
    public InputBox iCTable;
    public InputBox iTTable;
    public InputBox iFTable;
    public InputBox iDTable;

    public InputBox iCPTable;
    public InputBox iCapPres;
    public InputBox iMult;

    public DYPropPane() {
        // Four rows for the four table boxes.
        JPanel jp = new JPanel(new GridLayout(4, 1));
        jp.setBorder(BorderFactory.createTitledBorder("Plastic strain tables"));

        jp.add(iCTable = new InputBox(sCTable, 1, 1, 10, true));
        jp.add(iTTable = new InputBox(sTTable, 1, 1, 10, true));
        jp.add(iFTable = new InputBox(sFTable, 1, 1, 10, true));
        jp.add(iDTable = new InputBox(sDTable, 1, 1, 10, true));

        // Three rows for cap pressure, its table and the multiplier.
        JPanel jp2 = new JPanel(new GridLayout(3, 1));
        jp2.setBorder(BorderFactory.createTitledBorder("DY properties"));

        jp2.add(iCapPres = new InputBox(sCapPres, 2, 2, 10, true));
        jp2.add(iCPTable = new InputBox(sCPTable, 1, 1, 10, true));
        jp2.add(iMult = new InputBox(sMult, 2, 2, 10, true));

        setLayout(new BorderLayout());
        add(jp, BorderLayout.NORTH);
        add(jp2, BorderLayout.CENTER);
    }

    /**
     * Passes the listener to every text field instead of to the panel, so a parent's focus
     * handling reacts to each field.
     */
    public void addFocusListener(FocusListener l) {
        iCTable.tf.addFocusListener(l);
        iFTable.tf.addFocusListener(l);
        iTTable.tf.addFocusListener(l);
        iDTable.tf.addFocusListener(l);
        iCapPres.tf.addFocusListener(l);
        iCPTable.tf.addFocusListener(l);
        iMult.tf.addFocusListener(l);
    }

    /**
     * Enables or disables every box together.
     */
    public void setEnabled(boolean b) {
        iCTable.setEnabled(b);
        iTTable.setEnabled(b);
        iFTable.setEnabled(b);
        iDTable.setEnabled(b);
        iCapPres.setEnabled(b);
        iCPTable.setEnabled(b);
        iMult.setEnabled(b);
    }

    public void clearFields() {
        iCTable.clear();
        iTTable.clear();
        iFTable.clear();
        iDTable.clear();
        iCapPres.clear();
        iCPTable.clear();
        iMult.clear();
    }

    /**
     * No box here shows a unit label.
     */
    public void setupUnits() { }

    /**
     * Keywords are written in this fixed order, which differs from the on-screen order (friction
     * table first here, cohesion table first on screen); checking stops at the first rejected
     * value.
     */
    public String getProp() {
        StringBuffer buf = new StringBuffer();
        if (!appendKeyFloat(buf, "ftable", iFTable.tf.getText())) return null;
        if (!appendKeyFloat(buf, "ctable", iCTable.tf.getText())) return null;
        if (!appendKeyFloat(buf, "ttable", iTTable.tf.getText())) return null;
        if (!appendKeyFloat(buf, "dtable", iDTable.tf.getText())) return null;
        if (!appendKeyFloat(buf, "cap_pressure", iCapPres.tf.getText())) return null;
        if (!appendKeyFloat(buf, "cptable", iCPTable.tf.getText())) return null;
        if (!appendKeyFloat(buf, "multiplier", iMult.tf.getText())) return null;
        return buf.toString();
    }

    /**
     * Adds no checks beyond the base class.
     */
    public boolean verify() {
        if (!super.verify()) return false;
        return true;
    }

}
