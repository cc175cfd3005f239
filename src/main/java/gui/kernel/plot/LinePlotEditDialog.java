/*
 * Wraps a LinePlotEdit panel in a SwitchDialog and assembles the command string from its
 * selections. getPlotString joins each selected item's text, the point switches, whole-axis
 * reversal, the versus item, an optional window and the alias, in that order.
 */
package gui.kernel.plot;

import gui.kernel.SwitchDialog;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class LinePlotEditDialog
    extends SwitchDialog implements ActionListener {
    public LinePlotEdit lineplotedit;
    private int numplot = 0;

  // -----------------------------------------------------------------------------------
  public LinePlotEditDialog(String title, boolean useversus, int mode){
    super(title);
    // This two-argument constructor leaves the panel's alias mode at MODE_PLOT.
    lineplotedit=new LinePlotEdit(useversus,mode);

    this.getContentPane().setLayout(new BorderLayout());

    this.getContentPane().add(lineplotedit, BorderLayout.CENTER);


    this.setHelpFile("lineplot.htm");

    // Only this constructor calls setResizable(false) and fixes the help file; the helpfile
    // variant does neither unless a help file is given.
    setResizable(false);
    pack();
    finishMakingDialog();
  }

  public void resetState(){
      lineplotedit.resetState();
  }

  public LinePlotEditDialog(String title, boolean useversus, int mode, String helpfile){
    super(title);
    lineplotedit=new LinePlotEdit(useversus,mode);

    this.getContentPane().setLayout(new BorderLayout());

    this.getContentPane().add(lineplotedit, BorderLayout.CENTER);
    if (helpfile!=null) {
        this.setHelpFile(helpfile);
    }

    pack();
    finishMakingDialog();
  }

  public void setup(Object x) {

  }

   public void read(Object objectSelItems){

   }

  // -----------------------------------------------------------------------------------
  public String getPlotString(Viewport vp) {
    // Without a viewport there is no window to add, so null is returned instead of a command.
    if (vp == null) {
      return null;
    }
    RVect min = new RVect();
    RVect max = new RVect();
    vp.getLastView(min, max);
    // The window switches carry the last viewed x and y ranges in the form " xwindow minx,maxx
    // ywindow miny,maxy".
    String addwindow = " xwindow " + min.x + "," + max.x + " ywindow " + min.y + "," + max.y;
    return getPlotString(addwindow);
  }

  /** get the string used in query/connect
   *
   * @param addwindow String window switches to append, or null
   * @return String
   */
  // -----------------------------------------------------------------------------------
  public String getPlotString(String addwindow) {
    StringBuffer buff = new StringBuffer();
    String otherswitches = lineplotedit.getSwitches2();
    int[] indx = lineplotedit.lItems.getSelectedIndices();
    // Point switches are added after the items only when something is selected; with no selection
    // the result is the empty string.
    if (indx.length > 0) {
      for (int i = 0; i < indx.length; i++) {
        LinePlotItem lpi = (LinePlotItem) lineplotedit.dlmItems.getElementAt(indx[i]);
        buff.append(" " + lpi.getItem());
      }
      buff.append(otherswitches);
    }
    if (buff.length() == 0) {
      return "";
    }

    // Without a versus panel the reverse boxes apply to the whole plot as xrev/yrev; with one,
    // reversal is carried by each item's flip and by the versus item's sign.
    if (!lineplotedit.useversus) {
        if (lineplotedit.cbXRev2.isSelected())
        buff.append(" xrev");
      if (lineplotedit.cbYRev2.isSelected()) {
        buff.append(" yrev");
      }
    }
    String versusItem = lineplotedit.getVersus();
    if (versusItem != null) {
      buff.append(" vs " + versusItem);
    }

    // The alias goes last and is wrapped in single quotes by Convert.addSingleQuotes, after any
    // window switches.
    String alias = lineplotedit.iAlias.tf.getText();
    if (addwindow!=null) buff.append(addwindow);
    if (!alias.equals("")) {
      buff.append(" alias " + Convert.addSingleQuotes(alias));
    }
    return buff.toString();
  }

  public void actionPerformed(ActionEvent e) {
        Object source=e.getSource();
        // Only button events are handed to SwitchDialog; events from any other source are ignored
        // here.
        if (source instanceof JButton){
            super.actionPerformed(e);
        }
  }
}
