package gui.main.tools.plot;

import gui.kernel.ToolPane;
import gui.kernel.plot.ViewPane;

/**
 * VFToolPane3
 * parent: ToolPane
 * 
 */
public class VFToolPane3
    extends ToolPane
{

      public VFToolPane3(String helpName)
      {
        super(helpName);
      }

      // get current ViewPane (or one associated with this ToolPane)
      public ViewPane getViewPane()
      { return VFPane3.getInstance(); }

      /**
       * Every VFToolPane3 works on the one shared VFPane3, whichever tool pane asks.
       */
      public VFPane3 getVFPane3()
      { return VFPane3.getInstance(); }
}
