package gui.main.set;

import gui.kernel.Icon2;
import gui.kernel.TBIcon;
import gui.kernel.Ui;
import gui.kernel.swing.BoxDialog;
import gui.main.Manager;

//==============================================================================
// SetPaneIcon - derived from TBIcon
// Run a set dialog box specified by a TBIcon.
//==============================================================================
public class SetPaneIcon extends TBIcon {

  public BoxDialog bd;

  /**
   * No mnemonic (blank) and no help file.
   */
  public SetPaneIcon(BoxDialog dlg, String aL, Icon2 ii, String toolTip) {
    this(dlg,aL,ii,toolTip,' ',null);
  }

  public SetPaneIcon(BoxDialog dlg, String aL, Icon2 ii, String toolTip,
                         char mnem, String fname) {
    super(aL,ii,toolTip,mnem,fname);
    bd=dlg;
  }

  /**
   * resultOkay is read right after setVisible, which relies on the dialog being modal. init runs
   * before pack so the sizes reflect the loaded values.
   */
  public void execute() {
    if (bd==null) return;
    bd.setup(); //A BoxDialog w/TopPane
    BasePane p;
    if ((p=(BasePane)bd.getTopPane())==null) return;
    p.init();
    bd.pack();
    Ui.centerWindow(bd);
    bd.setVisible(true);

    // If the pane fails to execute, the dialog is shown again so the input can be corrected and
    // executed again. The view is repainted only after success.
    while (bd.resultOkay()) {
      if (!p.execute()) {
        bd.setVisible(true);
      }
      else {
        Manager.getViewPane().repaintView();
        break;
      }
    }
  }

}//end of class SetPaneIcon
