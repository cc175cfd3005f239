/*
 * A JPanel whose add and remove overloads each warn when called off the event thread and then
 * delegate unchanged. The constructors only pass their arguments through.
 */
package gui.kernel.swing;

import gui.kernel.Ui;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JPanel2 extends JPanel
{
  public JPanel2 ()
  {
    super();
  }

  public JPanel2 (boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
  }

  public JPanel2 (LayoutManager layout)
  {
    super(layout);
  }

  public JPanel2 (LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
  }

  /**
   * Each overload calls the warning before the superclass call, so misuse is reported whichever
   * signature a caller picks.
   */
  public Component add (Component comp)
  {
    Ui.warnIfNotEventThread();
    return super.add(comp);
  }

  public Component add (String name, Component comp)
  {
    Ui.warnIfNotEventThread();
    return super.add(name, comp);
  }

  public Component add (Component comp, int index)
  {
    Ui.warnIfNotEventThread();
    return super.add(comp, index);
  }

  public void add (Component comp, Object constraints)
  {
    Ui.warnIfNotEventThread();
    super.add(comp, constraints);
  }

  public void add (Component comp, Object constraints, int index)
  {
    Ui.warnIfNotEventThread();
    super.add(comp, constraints, index);
  }



  public void remove (int index)
  {
    Ui.warnIfNotEventThread();
    super.remove(index);
  }

  public void remove (Component comp)
  {
    Ui.warnIfNotEventThread();
    super.remove(comp);
  }
}
