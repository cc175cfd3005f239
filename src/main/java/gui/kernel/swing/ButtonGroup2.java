/*
 * A ButtonGroup that takes all of its buttons in the constructor.
 */
package gui.kernel.swing;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * A ButtonGroup built at once from its buttons, so only one of them can be selected.
 */
public class ButtonGroup2 extends ButtonGroup {

	public ButtonGroup2(AbstractButton... buttons) {
		super();
		// An empty argument list gives an empty group.
		for (int i=0; i<buttons.length; i++) add(buttons[i]);
	}

}
