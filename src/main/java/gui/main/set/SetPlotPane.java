/*
 * Edits the X and Y cell counts of the contour grid on the shared MakePlot.makeplot object.
 * fillInput copies the current counts into the boxes, and saveInput writes the parsed values back
 * and pushes "!resetallplots". getChange adds nothing, so this pane queues no SetState commands.
 */
package gui.main.set;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.tools.plot.MakePlot;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SetPlotPane extends BasePane {
  InputBox ibX, ibY;
  public SetPlotPane() {
    JPanel p=new JPanel2(new GridLayout(2,1));
    p.setBorder(BorderFactory.createTitledBorder("Contour grids (zone contouring)"));
    p.add(ibX=new InputBox("Cells in X",1,1));
    p.add(ibY=new InputBox("Cells in Y",1,1));
    setLayout(new BorderLayout());
    add(p,BorderLayout.NORTH);
  }
  public boolean verify() {
    return true;
  }
  public void initValues() {}
  public void fillInput() {
    ibX.tf.setText(""+MakePlot.makeplot.ngridx);
    ibY.tf.setText(""+MakePlot.makeplot.ngridy);
  }
  public void saveInput() {
    // readInt gets the current count and 0 besides the box.
    MakePlot.makeplot.ngridx=readInt(ibX, MakePlot.makeplot.ngridx, 0);
    MakePlot.makeplot.ngridy=readInt(ibY, MakePlot.makeplot.ngridy, 0);
    // Pushed after both counts are stored, so plot resets see the new grid.
    Manager.getBridge().commandPush("!resetallplots");
  }
  public void getChange(SetList sl) {
  }
}
