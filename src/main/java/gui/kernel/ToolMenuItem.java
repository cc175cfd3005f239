/*
 * A menu item that registers itself as its own action listener and forwards each choice to the
 * TBIcon it wraps.
 */
package gui.kernel;

import gui.kernel.swing.JMenuItem2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu twin of a tool bar button: choosing it runs the button's execute().
 */
public class ToolMenuItem extends JMenuItem2 implements ActionListener {

	protected TBIcon icon;

	public ToolMenuItem(String label, char mnemonic, TBIcon icon) {
		// icon must be non-null, because its Icon2 is read before this.icon is set.
		super(label, Icon2.getRollIcon(icon.getIcon2()), mnemonic, null);
		this.icon = icon;
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		icon.execute();
	}

}
