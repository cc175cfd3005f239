/*
 * A menu item built either from an Action's name, icon and listener, or from explicit values.
 */
package gui.kernel.swing;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class JMenuItem2 extends JMenuItem
{
  public JMenuItem2 (Action a)
  {
    super();
    String name = (String)a.getValue(Action.NAME);
    Icon ii = (Icon)a.getValue(Action.SMALL_ICON);
    setText(name);
    setIcon(ii);
    addActionListener(a);
  }
  
  public JMenuItem2 (String name, Icon ii, char mnemonic, ActionListener l)
  {
    super(name);
    if (ii != null) setIcon(ii);
    // ' ' means no mnemonic, and null icon or listener arguments are skipped.
    if (mnemonic != ' ') setMnemonic(mnemonic);
    if (l != null) addActionListener(l);
  }
}
