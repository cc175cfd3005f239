/*
 * An editor pane whose HTML body font follows a shared size kept by JTextArea2. A wheel event
 * either changes that size, when JTextArea2 reports it handled the event, or is sent on to the
 * parent container. Each paint re-applies the size, and the style sheet is touched only when the
 * size has changed. The document must be an HTMLDocument.
 */
package gui.kernel.swing;

import gui.kernel.BaseManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;

public class JEditorPane2 extends JEditorPane implements MouseWheelListener
{
  public JEditorPane2()
  {
    super();
    addMouseWheelListener(this);
  }

  public JEditorPane2(String type, String text)
  {
    super(type, text);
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
      // Re-dispatching to the parent keeps wheel scrolling working when the event was not used for
      // zooming.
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
  
  // last applied font size, the style sheet is only touched when it changes
  int oldsize = 0;
  public void applyFontSize()
  {
    int size = JTextArea2.getFontSize();

    if (oldsize == size) return;
    oldsize = size;

    ((HTMLDocument)getDocument()).getStyleSheet().addRule("body { font-family: sanserif; font-size: " + size + "pt; }");
    // Repaints the whole main frame so the new size shows everywhere.
    BaseManager.getMainFrame().repaint();
  }    
}
