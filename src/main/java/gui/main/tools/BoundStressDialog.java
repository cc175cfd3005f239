/*
 * Collects a 3x3 grid of stress inputs: the base value and the x and y gradients for each of Sxx,
 * Sxy and Syy. Two radio buttons choose between constant values and linear variation. setup resets
 * the form through init, and radio clicks re-run updateEnabled. verify checks the text before
 * callers read fields by index through getValue and isEmpty. With dynam set, a MultiplyValuePane
 * is added below the grid and reset along with it.
 */
package gui.main.tools;

import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog to set the boundary stress
 */
public class BoundStressDialog extends SwitchDialog implements ActionListener {
    public static final String sConstant = "Set as constant";
    public static final String sVariation = "Set by linear variation with location: Value(x,y) = Value0 + VarX*x + VarY*y";
    
    InputBox[] ibStress;
    JRadioButton rbConstant, rbVariation;
    MultiplyValuePane pMultValue;
    boolean dynam;
    /**
     * Indices that are multiples of three (0, 3, 6) hold the base values, which constant mode
     * keeps editable; getValue and isEmpty use the same indexing.
     */
    String[] name = {"Sxx0", "SxxVarX", "SxxVarY",
                     "Sxy0", "SxyVarX", "SxyVarY",
                     "Syy0", "SyyVarX", "SyyVarY",};
    
    public BoundStressDialog(boolean dynam) {
        super("Stress");
        this.dynam = dynam;
        setHelpFile("boundstress.htm");
        
        //
        // Stress values
        //
        JPanel2 pValues = new JPanel2(new GridLayout(3, 3));
        pValues.setBorder(BorderFactory.createTitledBorder("Values"));
        ibStress = new InputBox[name.length];
        for (int i=0 ; i<name.length ; ++i) {
            pValues.add(ibStress[i] = new InputBox(name[i], 2, 2, 10));
        }

        //
        // Type of stress
        //
        JPanel2 pOptions = new JPanel2(new GridLayout(2, 1));
        pOptions.setBorder(BorderFactory.createTitledBorder("Options"));
        pOptions.add(rbConstant = new JRadioButton(sConstant, true));
        rbConstant.addActionListener(this);
        pOptions.add(rbVariation = new JRadioButton(sVariation));
        rbVariation.addActionListener(this);
        new ButtonGroup2(rbConstant, rbVariation);
        
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.setBorder(BorderFactory.createTitledBorder("Set boundary stress"));
        contentPane.add(pOptions, BorderLayout.NORTH);
        contentPane.add(pValues, BorderLayout.CENTER);
        // pMultValue is created only here, so every other use of it is guarded by dynam.
        if (this.dynam) {
            contentPane.add(pMultValue = new MultiplyValuePane(), BorderLayout.SOUTH);
        }

        pack();
        finishMakingDialog();
    }
    
    @Override
    public void setup(Object param) {
        init();
    }
    
    @Override
    public void read(Object param) {
    }
    
    /**
     * Returns the form to constant mode with every field blank; the closing updateEnabled call
     * then leaves only the three base fields editable.
     */
    public void init() {
        rbConstant.setSelected(true);
        for (int i=0 ; i<name.length ; ++i) {
            ibStress[i].tf.setText("");
        }
        if (dynam)
            pMultValue.init();
        
        updateEnabled();
    }
    
    @Override
    public void setEnabled(boolean b) {
        for (int i=0 ; i<name.length ; ++i) {
            ibStress[i].setEnabled(b);
        }
        rbConstant.setEnabled(b);
        rbVariation.setEnabled(b);
    }
    
    public void updateEnabled() {
        boolean b = rbVariation.isSelected();
        for (int i=0 ; i<name.length ; ++i) {
            // In constant mode only base fields stay enabled: i=3 gives 3%3==0 and stays enabled,
            // while i=4 (SxyVarX) gives 1 and is disabled.
            ibStress[i].setEnabled(b || i%3==0);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Both radio buttons report to this listener; any other source is passed on to
        // SwitchDialog.
        if (e.getSource() instanceof JRadioButton) {
            updateEnabled();
        }
        else {
            super.actionPerformed(e);
        }
    }
    
    @Override
    public boolean verify() {
        StringBuffer errorLog = new StringBuffer();
        for (int i=0 ; i<name.length ; ++i) {
            boolean isOk = true;
            try {
                // Blank fields count as valid and are skipped; callers tell them apart with
                // isEmpty.
                if (ibStress[i].tf.getText().length() == 0)
                    continue;
                float value = Convert.getFloatExcept(ibStress[i].tf.getText());
                // Text that parses to an infinite or NaN value is rejected the same way as text
                // that fails to parse.
                if (Float.isInfinite(value) || Float.isNaN(value))
                    isOk = false;
            }
            catch (NumberFormatException e) {
                isOk = false;
            }
            if (!isOk) {
                errorLog.append(name[i] + " = " + ibStress[i].tf.getText() + "\n");
            }
        }
        // All bad fields appear in one warning, and any entry makes verify return false.
        if (errorLog.length() > 0) {
            Ui.warningDialog("Warning", "Bad numeric format on value(s):\n" + errorLog.toString());
        }
        return errorLog.length() == 0;
    }
    
    /**
     * Reads the field through Convert.getFloat, not the throwing variant used in verify.
     */
    public float getValue(int i) {
        return Convert.getFloat(ibStress[i].tf.getText());
    }
    
    public boolean isEmpty(int i) {
        return ibStress[i].tf.getText().equals("");
    }
}
