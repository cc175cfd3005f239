package gui.kernel;

import javax.swing.JSplitPane;

/** A standard pane substitute, which makes the
  * best normal settings by default, and which can be subclassed more easily.
  */

public class JSplitPane2 extends JSplitPane {
  public JSplitPane2(){
    super();
    // Components are laid out again while the divider is dragged, not only when it is dropped.
    setContinuousLayout(true);
  }
}
