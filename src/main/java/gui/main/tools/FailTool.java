/*
 * Makes failure-envelope plots: a radio pair picks Mohr-Coulomb or Hoek-Brown, and three buttons
 * turn that choice into plot command strings sent through MakePlot. Each criterion has its own
 * PropDialog for parameters. Create puts the chosen dialog's settings in front of a "block
 * altplot" command and sends it to a freshly registered plot pane. Show Contours sends a fill
 * command with no pane. Batch use and the base execute path are both turned off, and finish clears
 * the view display.
 */
package gui.main.tools;

import gui.kernel.plot.PlotPane3;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.tools.plot.MakePlot;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

/**
 * Tool for creating failure envelope plots.
 */
public class FailTool
  extends VFToolPane
  implements ActionListener
{

  PropDialog pdMohr;
  PropDialog pdHoek;

  public static final String sMohr="Mohr-Coulomb";
  public static final String sHoek="Hoek-Brown";
  public static final String sNormal="Shear-Stress Normal";
  public static final String sPrincipal="Principal Stress";
  public static final String sParam="Parameters";
  public static final String sCreate="Create";
  public static final String sContour="Show Contours";
  public static final char cParam='P';
  public static final char cCreate='C';
  public static final char cContour='S';
  public javax.swing.JRadioButton rbMohr;
  public javax.swing.JRadioButton rbHoek;

  public FailTool()
  {
    super("Failure Plots");
    setTitle("Create Failure plots");
    setHelpFile("failplot.htm");

    di.drawblocks.setDefault(1);

    // One dialog per criterion, kept for the life of the tool so edited parameters persist;
    // Parameters and Create both pick the one matching the selected radio button.
    pdMohr=new PropDialog(0);
    pdHoek=new PropDialog(1);

    gui.kernel.swing.JPanel2 pMisc=new gui.kernel.swing.JPanel2(new GridLayout(2,1));
    pMisc.setBorder(BorderFactory.createTitledBorder("Failure Envelope"));
    pMisc.add(rbMohr=new JRadioButton(sMohr));
    rbMohr.addActionListener(this);
    pMisc.add(rbHoek=new JRadioButton(sHoek));
    rbHoek.addActionListener(this);
    ButtonGroup2 bgMisc=new ButtonGroup2(rbMohr,rbHoek);
    // With Mohr selected at start, the contour and parameter branches find a selected criterion
    // without the user touching the radios.
    rbMohr.setSelected(true);

    gui.kernel.swing.JPanel2 pOp=new gui.kernel.swing.JPanel2(new GridLayout(3,1));
    pOp.add(
      new JButton2(sContour,this,"Show Contours of selected keyword",cContour));
    pOp.add(new JButton2(sParam,this,"Edit parameters",cParam));
    pOp.add(new JButton2(sCreate,this,"Create new Failure envelope plot",cCreate));


    setLayout(new BorderLayout());
    add(pMisc,BorderLayout.NORTH);
    add(pOp,BorderLayout.SOUTH);
  }

  public void finish()
  {
    super.finish();
    getVFPane().clearDisplay();
  }

  public boolean useBatch() {return false;}
  /**
   * Do not use base class execute function.
   */
  public boolean useExecute()
  {
    return false;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Dispatch goes by the action command; a radio button's command is its label (sMohr or sHoek),
    // which matches no branch, so radio clicks do nothing here.
    String s = e.getActionCommand();
    if(s.equals(sParam))
    {
      if(rbMohr.isSelected())
        pdMohr.runDialog();
      else if(rbHoek.isSelected())
        pdHoek.runDialog();
    }
    else if(s.equals(sContour))
    {
      String s1;
      if(rbMohr.isSelected())
        s1="mohr";
      else if(rbHoek.isSelected())
        s1="hoek";
      else
        return;

      // Sends, for example, "block altplot mohr fill" with a null pane argument.
      MakePlot.makeplot.sendPlotCommand(null,"block altplot "+s1+" fill");
    }
    else if(s.equals(sCreate))
    {
      StringBuffer stringbuffer = new StringBuffer();
      String s2=null;
      if(rbMohr.isSelected())
        s2=pdMohr.getSettings();
      else if(rbHoek.isSelected())
        s2=pdHoek.getSettings();
      // Settings come first, separated by " |"; with Hoek selected and settings S the command
      // becomes S+" |block altplot  hoek", with a double space from the appended " hoek".
      if(s2!=null)
        stringbuffer.append(s2+" |");
      stringbuffer.append("block altplot ");

      // The keyword is hoek only when Hoek is selected and mohr otherwise, whereas the title below
      // is M-C only when Mohr is selected.
      if(rbHoek.isSelected())
        stringbuffer.append(" hoek");
      else
        stringbuffer.append(" mohr");

      String s3;
      if(rbMohr.isSelected())
        s3="Failure M-C";
      else
        s3="Failure H-B";

      PlotPane3 plotpane3 = MakePlot.makeplot.getNewPP3(
        0);

      // The pane's edit item is disabled before the pane is registered under the title and before
      // the command is sent to it.
      plotpane3.miEdit.setEnabled(false);
      MakePlot.makeplot.newPlot(s3,plotpane3);
      MakePlot.makeplot.sendPlotCommand(plotpane3,stringbuffer.toString());
    }

  }

  public boolean init()
  {
    if (!super.init())
      return false;
    getVFPane().init();
    // The status line is set only after the base init and view init have both succeeded.
    Manager.setStatus("Use the mouse to define a range and then select a failure envelope to plot");
      return true;
  }

  public void drawTools(Graphics g) {
  }
}
