package gui.kernel;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * This is an abstract class for one stage of a stage tool pane.
 * 
 */
public abstract class StageToolFace
{

/** Return the stage name (item list) */
public abstract String getStageName();

/** Return the draw state (or null if none) */
public abstract Object getDrawState();

/** Get tool box for this stage */
public abstract JPanel getToolBox();

/** Draw tools on top of background image */
public abstract void drawTools(Graphics g);

/** Initialize */
public boolean init() /* Returns true if success, else false */
  {
  // Returning false stops StageToolPane.init at this stage, and later stages are not initialized.
  return true;
  }

public void actionPerformed(ActionEvent e)
{
}

/** Update active (if not overriden, won't do anything */
public void updateActive()
  {
  }

/** Update enabled (if not overriden, won't do anything */
public void updateEnabled()
  {
  }

/** Update status */
public void updateStatus()
{
}

/**
 * These are only called while the mouse tool is 0. Returning true consumes the event and skips the
 * pane's default handling.
 */
public boolean mousePressed2(MouseEvent e){return false;}
public boolean mouseClicked2(MouseEvent e){return false;}
public boolean  mouseEntered2(MouseEvent e){return false;}
public boolean mouseExited2(MouseEvent e){return false;}
public boolean mouseReleased2(MouseEvent e){return false;}
public boolean mouseMoved2(MouseEvent e){return false;}
public boolean mouseDragged2(MouseEvent e){return false;}


}
