package gui.main;

import javax.swing.JMenu;

/**
 * Holds only the title and mnemonic and starts with no items.
 */
public class MenuTools extends JMenu
{
	/**
	Creates a new MenuTools object.
	*/
	public MenuTools ()
	{
		super("Tools");
		setMnemonic('T');
	}
}
// EOF
