/*
 * A JButton with a compact set of constructors that all funnel into two six-argument ones, one
 * taking an Icon2 and one a plain Icon, plus one built from an Action. The text flag decides
 * whether the string is shown as the label or kept only as the component name, which callers such
 * as InputBox use as an identifier. A mnemonic of ' ' means none. Focusability is a flag of its
 * own, and text access warns when it runs off the event thread.
 */
package gui.kernel.swing;

import gui.kernel.Icon2;
import gui.kernel.Ui;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class JButton2 extends JButton
{
	private	boolean	traverse = true;

	public	void setFocusTraversable(boolean b) {this.traverse = b;}
  /**
   * Swing asks isFocusable, so a false flag keeps the button out of keyboard traversal and stops
   * clicks from taking focus.
   */
  public boolean isFocusable () {return this.traverse;}

  /**
   * The cast to Icon chooses the Icon overload, because a bare null would be ambiguous between
   * Icon2 and Icon.
   */
  public JButton2 (String s, ActionListener l, String def) {this(s, true, (Icon)null, l, def);}
  public JButton2 (String s, boolean text, Icon2 ii, ActionListener l, String def) {this(s, text, ii, l, def, ' ');}
  public JButton2 (String s, String def) {this(s, true, (Icon)null, null, def, ' ');}
  public JButton2 (String s, boolean text, Icon2 ii, String def) {this(s, text, ii, null, def, ' ');}
  public JButton2 (String s, String def, char ch) {this(s, true, (Icon)null, null, def, ch);}
  public JButton2 (String s, boolean text, Icon2 ii, String def, char ch)
  {
    this(s, text, ii, null, def, ch);
  }
  public JButton2 (String s, ActionListener l, String def, char ch) {this(s, true, (Icon)null, l, def, ch);}
  public JButton2 (String s, boolean text, Icon2 ii, ActionListener l, String def, char ch)
  {
    super();
    if (l != null) addActionListener(l);
    // The Icon2 is converted through Icon2.getIcon before it is set.
    setIcon(Icon2.getIcon(ii));
		if	(text)
    	setText(s);
    else
		{
	    setName(s);
		}
    if (ch != ' ') setMnemonic(ch);
    setToolTipText(def);
    // Puts any text centred below the icon.
    setOrientation(JButton.CENTER);
  }
  public JButton2 (String s, boolean text, Icon ii, ActionListener l, String def) {this(s, text, ii, l, def, ' ');}
  public JButton2 (String s, boolean text, Icon ii, String def) {this(s, text, ii, null, def, ' ');}
  public JButton2 (String s, boolean text, Icon ii, String def, char ch)
  {
    this(s, text, ii, null, def, ch);
  }
  public JButton2 (String s, boolean text, Icon ii, ActionListener l, String def, char ch)
  {
    super();
    if (l != null) addActionListener(l);
    setIcon(ii);
		if	(text)
    	setText(s);
    else
	    setName(s);
    if (ch != ' ') setMnemonic(ch);
    setToolTipText(def);
    setOrientation(JButton.CENTER);
  }
  /**
   * The action's name becomes the component name and tooltip but not visible text, and margins are
   * zero, which gives an icon-only button.
   */
  public JButton2 (Action a)
  {
    String name = (String)a.getValue(Action.NAME);
    Icon ii = (Icon)a.getValue(Action.SMALL_ICON);
    setName(name);
    setIcon(ii);
    addActionListener(a);
    setToolTipText(name);
    setOrientation(JButton.CENTER);
    setMargin(new Insets(0,0,0,0));
  }

  /**
   * CENTER places the text centred under the icon; any other value places it to the right of the
   * icon, vertically centred.
   */
  public void setOrientation (int i)
  {
    if (i == JButton.CENTER)
    {
      setHorizontalTextPosition(CENTER);
      setVerticalTextPosition(BOTTOM);
    }
    else
    {
      setHorizontalTextPosition(RIGHT);
      setVerticalTextPosition(CENTER);
    }
  }
  
  public void setMargin (int i) {setMargin(new Insets(i, i, i, i));}

  public String getText ()
  {
    Ui.warnIfNotEventThread();
    return super.getText();
  }
  public void setText        (String s)
  {
    Ui.warnIfNotEventThread();
    super.setText(s);
		// The name is kept equal to the text, so buttons created with visible text can also be
		// identified by getName.
		super.setName(s);
  }
}
