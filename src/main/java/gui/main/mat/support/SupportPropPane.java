/*
 * Editor pane for support material properties: seven input boxes, one for each support property,
 * with a status line showing help for the focused field. setupFields fills the boxes from an item,
 * readFields writes the non-empty boxes back as properties, and getProp builds a keyword/value
 * string, returning null if a field fails. Each box is tied to a property by its index in
 * SupportMatDef.pdSupport, so box order and property order must match.
 */
package gui.main.mat.support;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatItem;
import gui.main.mat.PropBasePane;
import gui.main.mat.PropItem;
import gui.util.Convert;
import gui.util.Debug;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SupportPropPane extends PropBasePane implements ActionListener,FocusListener {

    /**
     * ibList[i] belongs to SupportMatDef.pdSupport[i]; every loop below relies on this.
     */
    InputBox[] ibList;

    public static final String skn = "Axial stiffness <kn>";
    public static final String sYComp = "Compressive yield force <ycomp>";
    public static final String sAlpha = "Exponential constant <alpha>";
    public static final String sConstant = "Stiffness constant <constant>";
    public static final String sFMax = "Maximum force <fmax>";
    public static final String sTMax = "Tensile strength <tmax>";
    public static final String sSpacing = "Spacing";

    private InputBox iKn;
    private InputBox iYComp;
    private InputBox iAlpha;
    private InputBox iConstant;
    private InputBox iFMax;
    private InputBox iTMax;
    private InputBox iSpacing;

    JLabel lStatus;

    public SupportPropPane() {
        // One grid row per property.
        JPanel2 jp = new JPanel2(new GridLayout(7, 1));
        jp.setBorder(BorderFactory.createTitledBorder(""));
        jp.add(iKn = new InputBox(skn, 2, 2, 10, true));
        jp.add(iYComp = new InputBox(sYComp, 2, 2, 10, true));
        jp.add(iAlpha = new InputBox(sAlpha, 2, 2, 10, true));
        jp.add(iConstant = new InputBox(sConstant, 2, 2, 10, true));
        jp.add(iFMax = new InputBox(sFMax, 2, 2, 10, true));
        jp.add(iTMax = new InputBox(sTMax, 2, 2, 10, true));
        jp.add(iSpacing = new InputBox(sSpacing, 2, 2, 10, true));
        ibList = new InputBox[SupportMatDef.pdSupport.length];
        ibList[0] = iKn;
        ibList[1] = iYComp;
        ibList[2] = iAlpha;
        ibList[3] = iConstant;
        ibList[4] = iFMax;
        ibList[5] = iTMax;
        ibList[6] = iSpacing;

        // Each text field reports focus here so focusGained can show that field's help.
        for (int i = 0; i < SupportMatDef.pdSupport.length; i++)
            ibList[i].tf.addFocusListener(this);
        setLayout(new BorderLayout());
        add(jp, BorderLayout.CENTER);
        add(lStatus = new JLabel(" "), BorderLayout.SOUTH);
    }

    /**
     * Relabels each box with the property keyword and its unit name, replacing the descriptive
     * label set in the constructor.
     */
    public void setupUnits() {
        for (int i = 0; i < ibList.length; i++) {
            if (SupportMatDef.pdSupport[i].sDim != null)
		{
                Manager.getUnitInfo();
                ibList[i].l.setText(SupportMatDef.pdSupport[i].sName + " [" + Manager.getUnitInfo().getUnitName(SupportMatDef.pdSupport[i].sDim) + "]");
		}
        }
        updateEnabled();
    }

    /**
     * Fields are checked in property order; the first one that appendKeyFloat rejects makes the
     * whole result null.
     */
    public String getProp() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < SupportMatDef.pdSupport.length; i++) {
            if (!appendKeyFloat(buf, SupportMatDef.pdSupport[i].sName, ibList[i].tf.getText()))
                return null;
        }
        return buf.toString();
    }

    /**
     * Finds the box that owns the focused field and shows "keyword: [unit] description", e.g.
     * "spacing: [unit] Spacing"; a field not in the list clears the status line.
     */
    public void focusGained(FocusEvent fe) {
        JTextField tf = (JTextField) fe.getSource();

        for (int i = 0; i < ibList.length; i++) {
            if (tf == ibList[i].tf) {
                StringBuffer buf = new StringBuffer();
                buf.append(SupportMatDef.pdSupport[i].sName);
                buf.append(": ");
                if (SupportMatDef.pdSupport[i].sDim != null)
                    buf.append("[" + Manager.getUnitInfo().getUnitName(SupportMatDef.pdSupport[i].sDim) + "] ");
                buf.append(SupportMatDef.pdSupport[i].sDesc);
                lStatus.setText(buf.toString());
                return;
            }
        }
        lStatus.setText(" ");
    }

    public void focusLost(FocusEvent fe) {
        lStatus.setText(" ");
    }

    public void actionPerformed(ActionEvent ae) {
        updateEnabled();
    }

    public void updateEnabled() {
    }

    public void clearFields() {
        for (int i = 0; i < ibList.length; i++)
            ibList[i].tf.setText("");
    }

    public boolean verify() {
        return super.verify();
    }

    /**
     * Fills boxes by the item's model property index, so that model must list its properties in
     * pdSupport order and have no more than seven.
     */
    public void setupFields(MatItem mi) {
        Debug.myassert(mi != null, "Support - null material?");
        Debug.myassert(mi.mdef != null, "Support - null model?");
        clearFields();
        for (int i = 0; i < mi.mdef.pd.length; i++)
            ibList[i].tf.setText("" + mi.getPropValue(mi.mdef.pd[i].sName));
        setupDefaults();
    }

    public void setupDefaults() {
        updateEnabled();
    }

    public void readFields(MatItem mi) {
        setupDefaults();
        // only non-empty fields become properties
        int count = 0;
        for (int i = 0; i < ibList.length; i++) {
            if (!ibList[i].tf.getText().equals(""))
                count++;
        }
        // First pass counted the filled boxes so the property array has exactly that length.
        mi.pi = new PropItem[count];
        int idx = 0;
        // Second pass fills the array in box order, with idx advancing only on filled boxes; for
        // example, only stiffness and spacing filled gives two properties, stiffness first.
        for (int i = 0; i < ibList.length; i++) {
            if (!ibList[i].tf.getText().equals("")) {
                mi.pi[idx] = new PropItem(mi.mdef.pd[i].sName, Convert.getFloat(ibList[i].tf.getText()));
                mi.pi[idx].mdef = mi.mdef;
                idx++;
            }
        }
    }

}
