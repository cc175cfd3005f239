/*
 * A minimal tool pane that switches on block and table drawing by default and initialises the view
 * pane when the base init succeeds. Its reset, drawing, status and cancel hooks do nothing, it
 * opts out of batch recording, and verifyExecution always returns true.
 */
package gui.main.tools;

import java.awt.BorderLayout;
import java.awt.Graphics;

/**
 * Fboundary tool.
 * <p>
 */
public class FBoundTool
  extends VFToolPane
{

  //================================================
  //FBoundTool
  //================================================
  public FBoundTool()
  {
    super("FBound");
    setTitle("fboundary");
    setHelpFile("fboundtool.htm");

    di.drawblocks.setDefault(1);
    di.drawtables.setDefault(1);

    setLayout(new BorderLayout());
  }

  public void resetState() {
  }

  public boolean init()
  {
    if (!super.init())
      return false;
    getVFPane().init();
    return true;
  }

  public void drawTools(Graphics g) {
  }

  public void updateStatus() {
  }

  public boolean useBatch() {return false;}

  public void cancel()
  {
  }

  public boolean verifyExecution() {
    return true;
  }
}
