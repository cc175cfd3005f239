/*
 * A labeled text field panel that can carry up/down spin buttons for numeric input or a file pick
 * button. Every constructor chains into the five-argument one, which builds the field, places the
 * label and adds whichever buttons the spin mode asks for. The spin buttons report back to this
 * panel's actionPerformed, which parses the field, steps the number and writes it back as text.
 * Focus on the field selects its whole text, and a right-click popup on the field offers select
 * all, cut, copy and paste.
 */
package gui.kernel.swing;

import gui.kernel.Icons;
import gui.kernel.Ui;
import gui.util.Convert;
import gui.util.Math2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

///////////////////////////////////////////////////////////////////////////////
public class InputBox extends JPanel implements FocusListener, ActionListener
{
  /**
   * Value kinds; any type other than TYPE_STRING is treated as numeric by the spin logic.
   */
  public static final int
    TYPE_STRING             = 0,
    TYPE_INT                = 1,
    TYPE_FLOAT              = 2;

  /**
   * Spin modes are compared with == and against NOSPIN with >. SPIN_FILE is checked before the
   * spin-button test, so it never gets up/down buttons.
   */
  public static final int
    NOSPIN                  = 0,
    SPIN_ONE                = 1, // step by one
    SPIN_TEN                = 2, // step the leading decimal digit
		SPIN_FILE        				= 4; // file pick button

  private int type = TYPE_STRING;
  private int spin = NOSPIN;
  private float step = 1;

  /**
   * Built by the constructor and left public so callers can reach the parts directly. bUp and
   * bDown are either both null or both set.
   */
  public JPanel        ptf;
  public JLabel        l;
  public JTextField    tf;
  public TextPopupMenu pm;
  public JButton2       bUp, bDown, bStep, bFile;

  ////////////////////////////////////////////////////
  public float getStep () {return this.step;}

  ////////////////////////////////////////////////////
  public void setStep (float step) {this.step = step;}

  ////////////////////////////////////////////////////
  public void clear()
  {
    tf.setText("");
  }

  public InputBox (String label)
  {
    this(label, TYPE_STRING);
  }

  public InputBox (String label, int type)
  {
    this(label, type, NOSPIN);
  }

  public InputBox (String label, int type, int spin)
  {
    this(label, type, spin, 10);
  }

  public InputBox (String label, int type, int spin, int columns)
  {
    this(label, type, spin, columns, false);
  }

  /**
   * With showField0First the label takes the centre and the field sits at the east edge, so the
   * label absorbs extra width; otherwise the label sits west and the field stretches.
   */
  public InputBox (String label, int type, int spin, int columns, boolean showField0First)
  {
    JPanel2 pnl;

    this.type = type;
    this.spin = spin;

    ptf = new JPanel(new BorderLayout());
    ptf.add(tf = new JTextField("", columns), BorderLayout.CENTER);

    l = new JLabel(label);
    l.setHorizontalAlignment(JLabel.RIGHT);
    if (showField0First)
    {
      setLayout(new BorderLayout());
      add(l, BorderLayout.CENTER);
      add(ptf, BorderLayout.EAST);
    }
    else
    {
      setLayout(new BorderLayout());
      add(l, BorderLayout.WEST);
      add(ptf, BorderLayout.CENTER);
    }

		// The file mode gets a pick button for any value type and takes the place of the spin
		// buttons.
		if	(this.spin == SPIN_FILE)
		{
			pnl = new JPanel2(new GridLayout(2, 1));
      // The button shows only an icon, so "pick" becomes its component name. actionPerformed
      // matches no branch for that name and returns without changing the field.
      pnl.add(bFile = new JButton2("pick", false, Icons.iiOpen.getIcon(), this, "Pick file from dialog"));
			bFile.setMargin(0);
			ptf.add(pnl, BorderLayout.EAST);
	  }
		else
		{
	    // Spin buttons need both a numeric type and SPIN_ONE or SPIN_TEN.
	    if (this.type != TYPE_STRING && this.spin > NOSPIN)
	    {
	      pnl = new JPanel2(new GridLayout(2, 1));
	      // Icon-only buttons store "up" and "down" as their names, and actionPerformed identifies
	      // them by those names.
	      pnl.add(bUp   = new JButton2("up"  , false, Icons.iiUpSpin.getIcon()  , this, "step up"));
				bUp.setMargin(0);
				// Keeping the buttons out of focus lets a click step the value without taking
				// focus from the text field.
				bUp.setFocusTraversable(false);
	      pnl.add(bDown = new JButton2("down", false, Icons.iiDownSpin.getIcon(), this, "step down"));
				bDown.setMargin(0);
				bDown.setFocusTraversable(false);
	      ptf.add(pnl, BorderLayout.EAST);
	    }
		}
    tf.addFocusListener(this);
    pm = new TextPopupMenu(tf);
  }

////////////////////////////////////////////////////
  public void actionPerformed(ActionEvent e)
  {
    String s, s2;
    int t;
    int n, et, eh;
    double d, dt;
    double sign;

    if (e.getSource() instanceof JButton2)
    {
			// Icon-only buttons carry their id in the name; the text is the fallback for buttons
			// that have no name.
			JButton2	source = (JButton2)e.getSource();
      s2 = source.getName();
			if	(s2 == null)
			{
				s2 = source.getText();
		  }
      if      (s2.equals("up"))   t =  +1;
      else if (s2.equals("down")) t =  -1;
      else if (s2.equals("step"))
      {
        setStep(Ui.editFloatDialog("Input", "Spin button step", getStep(), null));
        return;
      }
      else return;

      // num up/down only
      if (type == TYPE_STRING) return;

      s = tf.getText();
      // Always a double here, even for TYPE_INT; the result is cast back when it is written out.
      d = Convert.getDouble(s);

      // zero stays zero when stepping the leading digit, otherwise zero steps by one
      if (spin == SPIN_TEN && d == 0);
			else if (spin == SPIN_ONE || d == 0) d += t;
      else if (spin == SPIN_TEN)
      {
				if	(d < 0) sign = -1;
				else sign = 1;
        t *= sign; // step the magnitude, so inverted for negative values
				// From here on only the magnitude is stepped, and the sign is put back at the end.
				d = Math.abs(d);
        if (d == 0) d = sign;
        else
        {
          // decimal exponent and leading digit of the magnitude
          et = (int)Math.floor(Math.log(d) / Math2.LOG10);
          dt = Math.pow(10, et);
          // The leading digit, with a small tolerance for quotients that come out just under a
          // whole number. Example: 350 gives et 2, dt 100, eh 3.
          eh = (int)Math.floor(d / dt + 0.0001);
          // log rounding may yield a leading digit of 10
          if (eh == 10)
          {
            // Example: for 1000, rounding may give et 2 and eh 10, which becomes a leading 1 at a
            // scale of 1000.
            eh = 1;
            dt *= 10;
          }
          // step the leading digit, rolling over into the neighbouring decade
          n = eh + t;
          // Rollover examples: stepping 1 down gives 9 at scale 0.1, so 0.9; stepping 9 up gives 1
          // at scale 10, so 10.
          if (n == 0)
          {
            n = 9;
            dt /= 10;
            --et;
          }
          else if (n == 10)
          {
            n = 1;
            dt *= 10;
            ++et;
          }
          // stepping down from a value with further digits lands on its own leading digit first
          if (t < 0 && d - n * dt > 1.0001*dt) ++n;
          // Trace: 350 down gives n 2, but 350 - 200 > 100.01, so n becomes 3 and the result is
          // 300. A second step down gives 200. For -350 up, t is inverted, so the magnitude drops
          // and the result is -300.
          d = sign*n * dt;
        }
      }

      // The int cast truncates toward zero. With TYPE_INT and SPIN_TEN, 1 stepped down is 0.9 and
      // is written as 0.
      if (type == TYPE_INT) s = "" + (int)d;
      else s = "" + (float)d;

      tf.setText(s);
    }
  }

////////////////////////////////////////////////////
  public void focusGained (FocusEvent ev)
  {
    // Selecting everything on focus lets typing replace the old value.
    tf.selectAll();
    tf.repaint();
  }

////////////////////////////////////////////////////
  public void focusLost (FocusEvent ev)
  {
  }

////////////////////////////////////////////////////
  public void setRow (String name, String text, int length)
  {
    // Reuses the box for another row: new label, new value and a new width in columns.
    l.setText(name);
    tf.setText(text);
    tf.setColumns(length);
  }

  /**
   * Enabled state is reported from the text field, not from the panel itself.
   */
  public boolean isEnabled ()
  {
    return tf.isEnabled();
  }

  public void setEnabled (boolean b)
  {
    l.setEnabled(b);
    tf.setEnabled(b);
    // bDown is set whenever bUp is, because both are created together.
    if (bUp != null)
    {
      bUp.setEnabled(b);
      bDown.setEnabled(b);
      if (bStep != null)
      {
        bStep.setEnabled(b);
      }
    }
  }

////////////////////////////////////////////////////
  public void addFocusListener (FocusListener l)
  {
    // Listeners go to the parts that actually take focus instead of the panel. tf is null until
    // the constructor body has set it.
    if (tf != null) tf.addFocusListener(l);
    if (bUp != null)
    {
      bUp.addFocusListener(l);
      bDown.addFocusListener(l);
    }
    if (bStep != null)
    {
      bStep.addFocusListener(l);
    }
  }

////////////////////////////////////////////////////
  public void addActionListener (ActionListener l)
  {
    // Outside listeners only hear the up/down buttons of a numeric spin box. The text field and
    // the file button are not wired to them.
    if (type != TYPE_STRING && spin > NOSPIN)
    {
      if (bUp != null)
      {
        bUp.addActionListener(l);
        bDown.addActionListener(l);
      }
    }
  }

////////////////////////////////////////////////////
  public class TextPopupMenu extends JPopupMenu implements ActionListener, MouseListener
  {
    /**
     * The text component this menu edits and listens to for mouse clicks.
     */
    JTextComponent tc;
    public TextPopupMenu (JTextComponent tc)
    {
      JMenuItem m;

      this.tc = tc;
      this.tc.addMouseListener(this);

      // Uses a heavyweight window for the popup instead of a lightweight one.
      setLightWeightPopupEnabled(false);

      // No action command is set, so each item reports its label; actionPerformed depends on that
      // to match the s* constants.
      add(m = new JMenuItem2(sSelectAll, null, 'A', this));
      m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
      add(m = new JMenuItem2(sCut, null, 'T', this));
      m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
      add(m = new JMenuItem2(sCopy, null, 'C', this));
      m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
      add(m = new JMenuItem2(sPaste, null, 'P', this));
      m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
    }

    public void actionPerformed (ActionEvent ev)
    {
      String sn = ev.getActionCommand();

      if      (sn.equals(sSelectAll)) tc.selectAll();
      else if (sn.equals(sCut))       tc.cut();
      else if (sn.equals(sCopy))      tc.copy();
      else if (sn.equals(sPaste))     tc.paste();
    }

    public void mouseEntered  (MouseEvent ev) {}
    public void mouseExited   (MouseEvent ev) {}
    public void mousePressed  (MouseEvent ev) {}
    public void mouseReleased (MouseEvent ev) {}

    public void mouseClicked (MouseEvent ev)
    {
      if (!tc.isEnabled()) return;
      if ((ev.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        Ui.showPopup(this, tc, ev);
    }
  }
  ////////////////////////////////////////////////////
  public final static String
    sSelectAll = "Select All",
    sCut = "Cut",
    sCopy = "Copy",
    sPaste = "Paste";
}
