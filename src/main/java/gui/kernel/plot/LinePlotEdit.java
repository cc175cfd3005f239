/*
 * Builds the Swing panel for picking plot items and their drawing options, then turns those
 * choices back into command text. initialize lays out a Points box, a header whose contents depend
 * on mode, Draw check boxes (MODE_PLOT only), an optional Versus box, and a multi-select list
 * backed by dlmItems of LinePlotItem objects. The list models are the shared state: a selection
 * change copies the first selected item's flags onto the check boxes, and clicking a box writes
 * its state back into every selected item. addItems and addVersus load saved choices into the
 * lists, while getSwitches2, getVersus and copySelectedItems read them out.
 */
package gui.kernel.plot;

import gui.kernel.BaseManager;
import gui.kernel.Icons;
import gui.kernel.LabItem;
import gui.kernel.OvrLabvect;
import gui.kernel.Ui;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Multi-purpose editor for various plot dialogs, with <i>mode</i> == 1, 2, or 3.                          <br><br>
 *
 * <i>Mode</i> determines meaning of the top 'Name' field:                     <br>
 * - 1: JPanel which combines InputBox iName (Item Name) and InputBox iAlias   <br>
 * - 2: InputBox iName with 'file' JButton2                                    <br>
 * - 3: InputBox iName (Table ID) and no iAlias column                         <br><br>
 *
 * <i>Useversus</i> adds the versus panel (Step or History item)               <br><br>
 */
public class LinePlotEdit
    extends JPanel implements ActionListener, ItemListener, ListSelectionListener {
    /**
     * These labels double as action commands: actionPerformed compares getActionCommand against
     * these strings, so changing a label changes the dispatch.
     */
    public static final String sLine = "Line";
    public static final String sCross = "Cross";
    public static final String sYRev = "Minus-Y";
    public static final String sXRev = "Minus-X";
    public static final String sVersusCycle = "Step"; //versus step
    public static final String sVersusHistory = "History";
    public static final String sFileTip = "Show existing files and directories";

    /**
     * Holds LinePlotItem objects; several methods cast its elements to LinePlotItem, so any other
     * element type fails with ClassCastException.
     */
    public DefaultListModel dlmItems; //list of items
    public JList lItems; //list of items
    private JScrollPane spItems; //for lItem

    public static final int MODE_PLOT=1; //InputBox iAlias
    public static final int MODE_FILE=2; //InputBox iName holds a file name
    public static final int MODE_TABLE=3; //InputBox iName holds a table ID

    public int mode; //plot, file or table
    /**
     * Separate from mode, it decides which kind changeTabLegend stores and whether the versus list
     * is repainted after edits; the two-argument constructor sets it to MODE_PLOT.
     */
    public int aliasmode;

    /**
     * Created only when useversus is true; otherwise it stays null, as do lItems2 and both radio
     * buttons.
     */
    public DefaultListModel dlmItems2; //list of items versus
    private JList lItems2; //list of items versus
    private JScrollPane spItems2; //for versus list

    boolean useversus; //whether a versus panel is present
    int versus = 0;

    public OvrLabvect ovrlabs=new OvrLabvect(); // used to store changed legend name.

     public InputBox iName;  //label (or filename)
    public InputBox iAlias; //alias
    InputBox iBegin; //begin=0
    InputBox iEnd; //end=0
    private InputBox iSkip; //skip=0

    private JCheckBox cbLine; //draw line
    private JCheckBox cbCross; //draw X
    /**
     * cbYRev and cbXRev exist only in MODE_PLOT with a versus panel; they set each item's flip
     * flag and the sign of the versus item.
     */
    private JCheckBox cbYRev; //Y is reverse-polarity

    private JCheckBox cbXRev; //X is reverse-polarity
    /**
     * Created only in MODE_PLOT without a versus panel, and read as whole-plot xrev/yrev switches
     * rather than as per-item flags.
     */
    public JCheckBox cbYRev2; //y-axis upside-down
    public JCheckBox cbXRev2; //x-axis reverse
    private JRadioButton rbVersusCycle;
    private JRadioButton rbVersusHistory;

    private JButton2 bFile;

  public String toString() {
    return "LinePlotEdit";
  }

  public LinePlotEdit(boolean useversus, int mode) {
    initialize(useversus, mode);
    aliasmode=MODE_PLOT;
  }

  /**
   * aliasmode is assigned after initialize, which does not read it.
   */
  public LinePlotEdit(boolean useversus, int mode, int aliasmode) {
      initialize(useversus, mode);
      this.aliasmode=aliasmode;
    }

  /**
   * The null checks are needed because the whole-axis boxes exist only in plot mode without a
   * versus panel.
   */
  public void resetState(){
      iName.tf.setText("");
      if (cbXRev2!=null) cbXRev2.setSelected(false);
      if (cbYRev2!=null) cbYRev2.setSelected(false);

      ovrlabs.resetState();
  }

  public void initialize(boolean useversus, int mode) {
    this.mode = mode;

    this.useversus = useversus;

    JPanel2 panel1 = new JPanel2(new GridLayout(3, 1));
    panel1.setBorder(BorderFactory.createTitledBorder("Points"));
    panel1.add(iBegin = new InputBox("Begin", 1, 1, 5));
    panel1.add(iEnd = new InputBox("End", 1, 1, 5));
    panel1.add(iSkip = new InputBox("Skip", 1, 1, 5));

    JPanel2 panelTopRight = new JPanel2(new BorderLayout());
    // Only MODE_PLOT creates iAlias; in the other modes it stays null, and iName is created only
    // for mode 1, 2 or 3.
    if (this.mode == MODE_PLOT) {
        panelTopRight.add(iName = new InputBox("Name", 0, 0), BorderLayout.CENTER);
        panelTopRight.add(iAlias=new InputBox("Alias", 0, 0),BorderLayout.SOUTH);
    } else
          if (this.mode == MODE_FILE) {
              ///iName=history file name
              panelTopRight.add(iName=new InputBox("File name:",0,0),
                                BorderLayout.CENTER);
              // Clicks on this button reach the bFile branch of actionPerformed, which fills iName
              // with a chosen history file.
              panelTopRight.add(bFile=new JButton2("",false,
                                                   Icons.iiOpen.getIcon(),this,sFileTip,' '),BorderLayout.EAST);
              bFile.setMargin(0); //make close to real size (eg height)
          }
          else if (this.mode == MODE_TABLE) {
              panelTopRight.add(iName=new InputBox("Table ID:",0,0),BorderLayout.CENTER);
          }

    // Set up for the series Draw
    JPanel2 panel2 = new JPanel2(new BorderLayout());
    panel2.add(panel1, BorderLayout.NORTH);
    // The Draw check boxes exist only in MODE_PLOT; in file and table modes the West panel holds
    // just the Points box, and cbLine and cbCross stay null.
    if (this.mode == MODE_PLOT) {
    // Both branches lay out the same four boxes, and only the reverse boxes differ, so the branch
    // taken decides how reversal is applied later.
    if (useversus) {
      panel1 = new JPanel2(new GridLayout(2, 2));
      panel1.setBorder(BorderFactory.createTitledBorder("Draw"));
      panel1.add(cbLine = new JCheckBox(sLine));
      cbLine.addActionListener(this);
      panel1.add(cbXRev=new JCheckBox(sXRev));
      cbXRev.addActionListener(this);
      panel1.add(cbCross = new JCheckBox(sCross));
      cbCross.addActionListener(this);
      panel1.add(cbYRev = new JCheckBox(sYRev));
      cbYRev.addActionListener(this);
    } else {
      panel1 = new JPanel2(new GridLayout(2, 2));
      panel1.setBorder(BorderFactory.createTitledBorder("Draw"));
      panel1.add(cbLine = new JCheckBox(sLine));
      cbLine.addActionListener(this);
      panel1.add(cbXRev2=new JCheckBox(sXRev));
      cbXRev2.addActionListener(this);
      panel1.add(cbCross = new JCheckBox(sCross));
      cbCross.addActionListener(this);
      panel1.add(cbYRev2 = new JCheckBox(sYRev));
      cbYRev2.addActionListener(this);
    }

    JPanel2 panel3 = new JPanel2(new BorderLayout());
    panel3.add(panel1, BorderLayout.NORTH);
    panel2.add(panel3, BorderLayout.CENTER);
    }

    setLayout(new BorderLayout());

    // Add the list of available versus items
    if (useversus) {
      JPanel2 p = new JPanel2(new GridLayout(2, 2));
      p.setBorder(BorderFactory.createTitledBorder("Versus"));
      p.add(rbVersusCycle = new JRadioButton(sVersusCycle));
      rbVersusCycle.addActionListener(this);
      p.add(rbVersusHistory = new JRadioButton(sVersusHistory));
      rbVersusHistory.addActionListener(this);
      new ButtonGroup2(rbVersusCycle, rbVersusHistory);
      JPanel2 p2 = new JPanel2(new BorderLayout());
      p2.add(p, BorderLayout.NORTH);
      p2.add(spItems2 = new JScrollPane(lItems2 = new JList2(dlmItems2 = new DefaultListModel())),
             BorderLayout.CENTER);
      spItems2.setColumnHeaderView(new JLabel("Versus Item ID"));
      lItems2.setFixedCellWidth(150);
      lItems2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Starts on Step, which also disables the versus list until History is chosen.
      setVersus(0);
      add(p2, BorderLayout.EAST);
    }

    // Add the header panel
    add(panelTopRight, BorderLayout.NORTH);

    // Add West panel
    add(panel2, BorderLayout.WEST);

    // Add the list of available plot/stats items
    add(spItems = new JScrollPane(lItems = new JList2(dlmItems = new DefaultListModel())),
        BorderLayout.CENTER);
    spItems.setColumnHeaderView(new JLabel(" Item ID (label)"));
    lItems.setFixedCellWidth(200);
    // Selection changes drive valueChanged, which syncs the Draw boxes to the first selected item.
    lItems.addListSelectionListener(this);
    lItems.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    updateEnabled();
  }

  // -----------------------------------------------------------------------------------
  public String getSwitches2() {
    // Example: Begin "5", End empty and Skip "0" give " begin 5"; a switch is written only when
    // its field is non-empty and its value is above zero.
    StringBuffer buff = new StringBuffer();
    int begin = (Convert.getInt(iBegin.tf.getText()));
    int end = (Convert.getInt(iEnd.tf.getText()));
    int skip = (Convert.getInt(iSkip.tf.getText()));
    if (!iBegin.tf.getText().equals("") && begin > 0) {
      buff.append(" begin " + begin);
    }
    if (!iEnd.tf.getText().equals("") && end > 0) {
      buff.append(" end " + end);
    }
    if (!iSkip.tf.getText().equals("") && skip > 0) {
      buff.append(" skip " + skip);
    }
    return buff.toString();
  }

  // -----------------------------------------------------------------------------------
  public LinePlotItem[] copySelectedItems() {
    // Each element goes through the LinePlotItem copy constructor, so later edits to the list
    // entries do not alter the returned items.
    int[] items = lItems.getSelectedIndices();
    LinePlotItem[] copy = new LinePlotItem[items.length];
    for (int k = 0; k < items.length; ++k) {
      copy[k] = new LinePlotItem( (LinePlotItem) dlmItems.getElementAt(items[k]));
    }
    return copy;
  }

  // -----------------------------------------------------------------------------------
  public String getVersus() {
    // The result is null without a versus panel or when History has no selection; otherwise it is
    // the literal "step" or a command token.
    if (!useversus) {
      return null;
    }
    if (rbVersusCycle.isSelected()) {
        return "step";
    }
    int val =lItems2.getSelectedIndex();
    if (val <0){
        return null;
    }
    // Example: selected entry "disp" with Minus-X ticked becomes "-disp" before
    // Convert.getCommandToken; addVersus strips the same leading minus when reading it back.
    String name=""+dlmItems2.getElementAt(val);
    if (cbXRev!=null && cbXRev.isSelected()) {
        name="-"+name;
    }
    return Convert.getCommandToken(name);
  }

  // -----------------------------------------------------------------------------------
  public void addItems(PlotItem[] items) {
    // Clearing first means a null argument leaves nothing selected.
    lItems.clearSelection();
    if (items == null) {
      return;
    }
    // Unused slots stay -1, and JList.setSelectedIndices ignores out-of-range indices, so only the
    // matched positions get selected.
    int[] indx = new int[dlmItems.getSize()];

    for (int i2 = 0; i2 < dlmItems.getSize(); i2++) {
       indx[i2] = -1; //initially nothing selected
    }
    int num = 0;
    // Every entry loses its line and cross flags, so entries absent from the argument draw
    // nothing; flip keeps its current value.
    for (int i2 = 0; i2 < dlmItems.getSize(); i2++) {
        //turn off items in list (include unaliased ones)
        LinePlotItem lpi=( (LinePlotItem) dlmItems.getElementAt(i2));
        lpi.line = false;
        lpi.cross = false;
    }
    //select the list items whose names match PlotItems[]
    for (int i = 0; i < items.length; i++) {
        for (int j = 0; j < dlmItems.getSize(); j++) {
            // Matching is by name, so every list entry with an equal name is selected and takes
            // the incoming item's line, cross and flip; the argument must therefore hold
            // LinePlotItem objects.
            if ( ( (PlotItem) dlmItems.getElementAt(j)).name.equals(items[i].name)) {
                LinePlotItem lpi = ( (LinePlotItem) dlmItems.getElementAt(j)),lpi2=(LinePlotItem)items[i];
               lpi.cross = lpi2.cross;
               lpi.line = lpi2.line;
               lpi.flip=lpi2.flip;
               indx[num] = j;
               num++;
            }
        }
    }
    lItems.setSelectedIndices(indx);
  }

  // -----------------------------------------------------------------------------------
  public void addVersus(String name) {
       if (name==null) return;

    lItems2.clearSelection();

    // "step" is the value getVersus returns for the Step button, so the two methods round-trip.
    if (name.equals("step")) {
        setVersus(0);
        return;
    }

    boolean reverse=false;
    // Example: "-disp" ticks Minus-X and is looked up as "disp"; list entries are compared after
    // Convert.getCommandToken, the same form getVersus produces.
    if (name.length()>0 && name.charAt(0)=='-'){
        reverse=true;
    }
    if (cbXRev!=null) cbXRev.setSelected(reverse); //x was reversed
    if (reverse) name=name.substring(1); //remove if needed

    // If no entry matches, the list stays unselected and the radio buttons keep their current
    // state.
    for (int i = 0; i < dlmItems2.getSize(); i++) {
      if (Convert.getCommandToken(""+dlmItems2.getElementAt(i)).equals(name)) {
        lItems2.setSelectedIndex(i);
        setVersus(2);
        return;
      }
    }
  }

  // -----------------------------------------------------------------------------------
  public void setVersus(int versus) {
    // A value of 0 selects Step and 2 selects History; the list is enabled only for History, and
    // leaving History drops its selection.
    rbVersusCycle.setSelected(versus == 0);
    rbVersusHistory.setSelected(versus == 2);
    if (lItems2 == null) {
      return;
    }
    lItems2.setEnabled(versus == 2);
    if (versus != 2) {
      lItems2.clearSelection();
    }
  }

  // -----------------------------------------------------------------------------------
  public void updateEnabled() {
  }

  // -----------------------------------------------------------------------------------
  public void itemStateChanged(ItemEvent e) {
    int[] indx = lItems.getSelectedIndices();
    for (int i = 0; i < indx.length; i++) {
      LinePlotItem lpi = (LinePlotItem) dlmItems.getElementAt(indx[i]);
    }
    lItems.repaint();
    if (aliasmode==MODE_FILE){
        lItems2.repaint();
    }
  }

  // -----------------------------------------------------------------------------------
  public void actionPerformed(ActionEvent e) {
    String arg = e.getActionCommand();
    // The radio buttons are matched by command text, and the file button is matched by source.
    if (arg.equals(sVersusCycle)) {
      setVersus(0);
    } else if (arg.equals(sVersusHistory)) {
      setVersus(2);
    }
    else //----------------------------------------------------------------------------
    if (e.getSource()==bFile){
        // A null result ends the action and leaves iName unchanged.
        String fil=Ui.pickSaveFileDialog("Save history","","*.his",".his",false,true);
        if (fil==null) return;
        // A path with a space after its first character is refused with a warning, and iName is
        // left unchanged.
        if (fil.indexOf(" ")>0){
            Ui.messageDialog("Warning","File/path has illegal spaces:\n["+fil+"]");
            return;
        }
        // The dialog's directory is turned into a project-relative prefix; when that prefix is
        // empty, the picked name is used as returned.
        String dir=BaseManager.getMainFrame().getProjectRelativePath(Ui.getFileDialogPath());
        if (!dir.equals("")) fil=dir+fil; //turn into relative path
         iName.tf.setText(fil);
    }
    else if (arg.equals(sLine) || arg.equals(sCross) || arg.equals(sYRev)) {
      // The clicked box's state is written to every selected item, changing only the flag named by
      // the command; Minus-Y updates flip only when cbYRev exists, because the whole-plot box
      // cbYRev2 shares the same label.
      int[] indx = lItems.getSelectedIndices();
      for (int i = 0; i < indx.length; i++) {
        LinePlotItem lpi = (LinePlotItem) dlmItems.getElementAt(indx[i]);
        if (arg.equals(sLine))lpi.line = cbLine.isSelected();
        if (arg.equals(sCross)) lpi.cross = cbCross.isSelected();
        if (cbYRev!=null && arg.equals(sYRev)) lpi.flip = cbYRev.isSelected();
      }
      lItems.repaint();
      if (aliasmode==MODE_FILE){
        lItems2.repaint();
    }
  }
  }
  /**
 * changeTabLegend replaces the LabItem with the given id in ovrlabs by one holding the new legend.
 * @param id int
 * @param legend String
 */
 public void changeTabLegend(int id,String legend){
   // Any entry with this id is removed before the new one is added, so the new legend replaces the
   // old; setVal's first argument is 1 for MODE_PLOT and 2 for MODE_FILE, and for any other
   // aliasmode the item is added without setVal.
   LabItem item = new LabItem();
   if (aliasmode==MODE_PLOT) item.setVal(1,id,0F,0F,0F,0F,legend);
   else
   if (aliasmode==MODE_FILE) item.setVal(2,id,0F,0F,0F,0F,legend);
   ovrlabs.removeLabitemByID(id); //clear old.
   ovrlabs.labitemlist.addElement(item);

 }

  // -----------------------------------------------------------------------------------
  public void valueChanged(ListSelectionEvent e) {
    // Events fired while a selection is still being dragged are ignored.
    if (e.getValueIsAdjusting()) {
      return;
    }
    int[] indx = lItems.getSelectedIndices();
    if (indx.length == 0) {
      return;
    }
    boolean single = (indx.length == 1);
    int indx0 = indx[0];

    // With several rows selected, the boxes show the first row's flags; a later click then applies
    // that box state to all selected rows.
    LinePlotItem lpi = (LinePlotItem) dlmItems.getElementAt(indx0);
    if (cbLine!=null) cbLine.setSelected(lpi.line);
    if (cbCross!=null) cbCross.setSelected(lpi.cross);
    if (cbYRev!=null) cbYRev.setSelected(lpi.flip);
  }
}
