/*
 * A list that follows the shared font size from JTextArea2, much like JEditorPane2. It compares
 * the font's own size instead of a cached value, and it can select an entry by its string form.
 * The wheel handler is registered only by the model constructor.
 */
package gui.kernel.swing;

import gui.kernel.BaseManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class JList2 extends JList implements MouseWheelListener
{
  public JList2 ()
  {
    super();
  }

  public JList2(DefaultListModel model)
  {
    super(model);
    addMouseWheelListener(this);
  }

  public void mouseWheelMoved (MouseWheelEvent event)
  {
    if (JTextArea2.applyMouseWheelMoved(event))
    {
      applyFontSize();
    }
    else
    {
      Component pnl = event.getComponent();
      // pass the event on to the container
      pnl.getParent().dispatchEvent(event);
    }
  }

  public void paint (Graphics g)
  {
    applyFontSize();
    super.paint(g);
  }

  public void applyFontSize()
  {
    int size = JTextArea2.getFontSize();

    if (getFont().getSize() == size) return;

    // A plain sans-serif font at the shared size replaces whatever font the list had.
    setFont(new Font("sanserif", Font.PLAIN, size));
    BaseManager.getMainFrame().repaint();
  }    

  /**
   * Selects the first entry whose toString equals value and leaves the selection as it was when
   * none matches. The model must be a DefaultListModel.
   */
  public void setSelectionByStringValue (String value)
  {
    int i;
    DefaultListModel	model;

    model = (DefaultListModel)getModel();
    for	(i = 0; i < model.size(); ++i)
    {
      if	(model.get(i).toString().equals(value))
      {
				setSelectedIndex(i);
				break;
      }
    }
  }
}
