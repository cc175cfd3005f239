package gui.kernel;

import java.awt.Component;

/**
 * Pick an item from all buttons in a RadioBar.
 * Returned item has associated JToggleButton result.
 * Separators are ignored, select buttons in order added to RadioBar.
 */
public class RadioBarListDialog extends ObjectListDialog {

    public RadioBarListDialog(String title) {
        super(title, null);
    }

  public void setup(Object bar) {
    if (bar==null)
            return;

    RadioBar rb2 = (RadioBar) bar;
        dlm.removeAllElements();
        // The loop ends at the first null component rather than at count. Separators are left out
        // of the list.
        for (int i=0; true; i++) {
            Component c = rb2.getComponentAtIndex (i);
            if (c == null)
                break;
            if (c instanceof TBTogIcon) {
                dlm.addElement(c);
                // If several buttons report selected, the last one found stays selected in the
                // list.
                if (((TBTogIcon) c).isSelected())
                    setSelectedItem(dlm.getSize() - 1);
            }
        }
    }

    // Rebuilds the RadioBar from the buttons in the list, in list order.
    public void read(Object bar) {
        if (bar==null)
            return;

            RadioBar rb2 = (RadioBar) bar;

            // Remove all buttons from the RadioBar.
            rb2.removeAll();

            // Add the buttons back from the list.
            while (dlm.getSize() > 0) {
		TBTogIcon button = (TBTogIcon) dlm.getElementAt(0);
                dlm.removeElementAt(0);
                // addButton skips a button equal by isSame to one already added.
                rb2.addButton (button);
            }

    }

}
