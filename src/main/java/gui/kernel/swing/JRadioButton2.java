/*
 * A radio button whose focusability can be switched off, with an optional listener attached at
 * construction.
 */
package gui.kernel.swing;

import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

public class JRadioButton2 extends JRadioButton
{
	private	boolean	traverse = true;
	
	public	void setFocusTraversable(boolean b) {this.traverse = b;}
  public boolean isFocusable () {return this.traverse;}

  public JRadioButton2 (String name, ActionListener l)
  {
    super(name);
    if (l != null) addActionListener(l);
  }
}
