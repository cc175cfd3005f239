/*
 * Dialog for choosing whether a structure plot covers all elements, only the chosen ones, or all
 * except the chosen ones. The radio buttons on the left enable or disable the multi-select list on
 * the right, through actionPerformed and updateEnabled. setup(int) retitles the list pane for
 * beams, cables or piles and resets the choice to all. read() then turns the choice into a text
 * fragment of element names.
 */
package gui.main.tools.plot;

import gui.kernel.SwitchDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class PlotStructDialog 
    extends SwitchDialog
    implements ActionListener
{

  /**
   * These labels also serve as the buttons' action commands, since a JRadioButton's default
   * command is its text, so actionPerformed matches on them.
   */
  static public final String sAll = "All elements";
  static public final String sInclude = "Include elements";
  static public final String sExclude = "All except elements";

  JRadioButton rbAll;
  JRadioButton rbInclude;
  JRadioButton rbExclude;

  DefaultListModel dlm;
  JList lElem;
  JScrollPane spElem;
  TitledBorder tbRight;

  public PlotStructDialog()
  {
    super("Structure plot selection");
    setHelpFile("structplot.htm");

    // left side
    JPanel2 p0 = new JPanel2(new GridLayout(3, 1));
    p0.setBorder(BorderFactory.createTitledBorder("Select"));
    p0.add(rbAll = new JRadioButton(sAll, true));
    rbAll.addActionListener(this);
    p0.add(rbInclude = new JRadioButton(sInclude));
    rbInclude.addActionListener(this);
    p0.add(rbExclude = new JRadioButton(sExclude));
    rbExclude.addActionListener(this);
    new ButtonGroup2(rbAll, rbInclude, rbExclude);

    // right side
    JPanel2 p1 = new JPanel2(new BorderLayout());
    // The border is kept in a field so that setup can retitle it later; it starts with no title.
    p1.setBorder(tbRight = BorderFactory.createTitledBorder(""));
    p1.add(spElem = new JScrollPane(lElem = new JList2(dlm = new DefaultListModel())),
           "Center");

    lElem.setFixedCellWidth(120);
    // Multiple-interval selection lets read() emit several elements that are not next to each
    // other.
    lElem.setSelectionMode(ListSelectionModel.
                           MULTIPLE_INTERVAL_SELECTION);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(p0, "West");
    getContentPane().add(p1, "Center");

    setResizable(true);
    pack();
    finishMakingDialog();

  }

  // select beams, cables or piles

  public boolean setup(int stype)
  {
    boolean[] sel = new boolean[500];
    int i, count = 0;

    // Only the values 1, 2 and 3 set a title; any other value keeps the previous one.
    if (stype == 1)
      tbRight.setTitle("Beams");
    else if (stype == 2)
        tbRight.setTitle("Cables");
    else if (stype == 3)
        tbRight.setTitle("Piles");

    // The dialog is packed again because a new title can change the preferred size.
    pack();
    // Selecting a button in code fires no ActionEvent, so updateEnabled is called directly to
    // disable the list.
    rbAll.setSelected(true);
    updateEnabled();

    return true;
  }

  public String read()
  {
    if (rbAll.isSelected())
      return "";
    StringBuffer sb = new StringBuffer();
    int[] si = lElem.getSelectedIndices();
    // " not" is added only for Exclude with at least one selection. For example, Exclude with
    // elements 3 and 7 selected gives " not 3 7", Include gives " 3 7", and an empty selection
    // gives "", the same as All.
    if (rbExclude.isSelected() && si.length > 0)
      sb.append(" not");
    for (int i = 0; i < si.length; i++)
      sb.append( " " + dlm.getElementAt(si[i]));
    return sb.toString();
  }

  //-------------------------------------------------------

  public void setup(Object prop)
  {
  }

  public void read(Object prop)
  {
  }

  //-------------------------------------------------------

  public void updateEnabled()
  {
    lElem.setEnabled(!rbAll.isSelected());
  }

  public void actionPerformed(ActionEvent e)
  {
    super.actionPerformed(e);
    String cmd = e.getActionCommand();

    if (cmd.equals(sAll) || cmd.equals(sInclude) || cmd.equals(sExclude)) {
      updateEnabled();
    }
  }

}
