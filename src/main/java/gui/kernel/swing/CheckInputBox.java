package gui.kernel.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Use this box when an optional field might possibly not be necessary.
 * Basically, use the checkbox to turn off an InputBox. It gives the same
 * functions as an InputBox except getText() will return NULL if the Checkbox is
 * not checked.
 */
public class CheckInputBox extends InputBox implements ActionListener {

    public JCheckBox cb; // The checkbox.

    /**
     * Construct a CheckInputBox
     * 
     * @param sLabel
     *            Label String
     * @param iLabel
     *            label length, a guess, 0 to ignore
     * @param iEntry
     *            entry length, a guess, 0 to ignore
     * @param iInset
     *            inset area between label and entry area (no inset if 0)
     * @param bPanel
     *            arrange panels to center input box if true or to left if false
     * @param yValue
     *            set initial state of checkbox
     */

    public CheckInputBox(String sLabel, int iLabel, int iEntry, int iInset,
            boolean bPanel, boolean yValue) {
        super(sLabel, iLabel, iEntry, iInset, bPanel);
        JPanel2 pachk = new JPanel2(new BorderLayout());
        pachk.add(cb = new JCheckBox("", yValue), BorderLayout.WEST);
        cb.addActionListener(this);
        // The label moves from its InputBox place to sit beside the checkbox.
        pachk.add(l, BorderLayout.CENTER);
        if (bPanel) {
            add(pachk, BorderLayout.CENTER);
            add(ptf, BorderLayout.EAST);
        } else {
            add(pachk, BorderLayout.WEST);
            add(ptf, BorderLayout.CENTER);
        }
        // Only the field is disabled here. The checkbox stays enabled so the user can still turn
        // the field on.
        super.setEnabled(cb.isSelected());
    }

    
    public void clear() {
        // Setting empty text also clears the checkbox.
        setText("");
    }

    
    /**
     * Initiate actions from it's two subobjects
     */
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == cb)
            updateEnabled();
        else
            super.actionPerformed(ev);
    }

    /**
     * Update enable state based on Checkbox state
     */
    public void updateEnabled() {
        super.setEnabled(cb.isSelected());
    }

    /**
     * Enabled state is that of the checkbox
     */
    public boolean isEnabled() {
        // Reports the checkbox state, so it stays true while the field is switched off by an
        // unchecked box.
        return cb.isEnabled();
    }

    /**
     * Set all components enabled status
     */
    public void setEnabled(boolean b) {
        cb.setEnabled(b);
        // The field is usable only when the whole box is enabled and the checkbox is checked.
        super.setEnabled(b && cb.isSelected());
    }

    /**
     * return checkbox state
     */
    public boolean isSelected() {
        return cb.isSelected();
    }

    /**
     * set checkbox to passed state and then visually update
     */
    public void setSelected(boolean b) {
        cb.setSelected(b);
        updateEnabled();
    }

    /**
     * Get text in the InputBox is checkbox is on, else null (NOT empty string "")
     */
    public String getText() {
        // An unchecked box gives null even when the field holds text.
        if (!cb.isSelected())
            return null;
        return tf.getText();
    }

    /**
     * Set text. If null, set to "".
     */
    public void setText(String s) {
        if (s == null)
            s = "";
        tf.setText(s);
        // Non-empty text checks the box and empty text unchecks it, enabling or disabling the
        // field to match.
        setSelected(s.length() > 0);
    }
}
