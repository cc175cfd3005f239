/*
 * Builds a dialog for entering a boundary velocity as six numbers, either as uniform base values
 * or as a linear variation in x and y. The radio buttons decide which input boxes are enabled.
 * verify checks the field text and warns about every bad entry at once. getValue and isEmpty then
 * read the fields by index. When dynam is true an extra MultiplyValuePane is shown and reset along
 * with the fields.
 */
package gui.main.tools;

import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class BoundVelocityDialog extends SwitchDialog implements ActionListener {
  public static final String sConstant = "Set uniform";
  public static final String sVariation = "Set linear variation by location: Value(x,y) = Value0 + VarX*x + VarY*y";

  //----- ATTRIBUTES
  InputBox ibVel[]; JRadioButton rbUniform, rbVariation; MultiplyValuePane pMultValue;
  /**
   * The order of name matters: the 2x3 grid fills row by row, so the first row holds the x
   * components and the second the y components, with indices 0 and 3 holding the base values.
   */
  boolean dynam; String name[] = { "vx0", "vxVarX", "vxVarY", "vy0", "vyVarX", "vyVarY" };

  public BoundVelocityDialog(boolean dynam) {
    super("Velocity gradient"); this.dynam = dynam; setHelpFile("boundvel.htm");

    //--- create Values panel
    JPanel2 velocity = new JPanel2(new GridLayout(2, 3));
    velocity.setBorder(BorderFactory.createTitledBorder("Values"));
    ibVel = new InputBox[name.length];
    for (int i = 0; i < name.length; i++) {
      velocity.add(ibVel[i] = new InputBox(name[i],2, 2, 10));
    }

    //--- create Options panel/tab
    JPanel2 top = new JPanel2(new GridLayout(2, 1));
    top.setBorder(BorderFactory.createTitledBorder("Options"));
    top.add(rbUniform = new JRadioButton(sConstant,true)); rbUniform.addActionListener(this);
    top.add(rbVariation = new JRadioButton(sVariation)); rbVariation.addActionListener(this);
    new ButtonGroup2(rbUniform,rbVariation);

    //--- put into pane
    JPanel c = (JPanel) getContentPane(); c.setLayout(new BorderLayout());
    c.setBorder(BorderFactory.createTitledBorder("Set boundary velocity"));
    c.add(top,BorderLayout.NORTH); c.add(velocity,BorderLayout.CENTER);
    // pMultValue exists only when dynam is true and stays null otherwise, which is why init guards
    // its call.
    if (this.dynam) {
      c.add(pMultValue = new MultiplyValuePane(),BorderLayout.SOUTH);
    }
    // Runs while uniform is selected, so the dialog opens with only vx0 and vy0 editable.
    updateEnabled(); pack(); finishMakingDialog();
  }

  public void setup(Object o) { init(); }
  public void read(Object o) {}

  public void init() {
    if (dynam) pMultValue.init();
    rbUniform.setSelected(true); // default
    for (int i = 0; i < name.length; i++) {
      ibVel[i].tf.setText("");
  } }

  /**
   * Applies nothing except a repaint; the fields keep their text for getValue and isEmpty.
   */
  public boolean runApply() {
    VFPane.getInstance().repaintView();
    return true;
  }

  public void setEnabled(boolean b) {
    for (int i = 0; i < name.length; i++) ibVel[i].setEnabled(b);
    rbUniform.setEnabled(b); rbVariation.setEnabled(b);
  }
  public void updateEnabled() {
    boolean bEnable = rbVariation.isSelected();
    for (int i = 0; i < name.length; i++) {
      // For example, with uniform selected, indices 0 and 3 are enabled and 1, 2, 4 and 5 are
      // disabled.
      ibVel[i].setEnabled(bEnable || (i%3==0)); // always enable "0"
  } }
  public void actionPerformed(ActionEvent e) {
    // A radio button toggle only updates which fields are enabled; every other event goes to
    // SwitchDialog.
    if (e.getSource() instanceof JRadioButton) updateEnabled();
    else super.actionPerformed(e);
  }

  public boolean verify() {
    StringBuffer error = new StringBuffer(); boolean isGood;
    for (int i=0; i < name.length; i++) {
      try {
        // Blank fields are allowed, so verify passes when every field is empty.
        if (ibVel[i].tf.getText().length() == 0) continue;
        float value = Convert.getFloatExcept(ibVel[i].tf.getText());
        // Text that parses to infinity or NaN is rejected just like text that fails to parse.
        isGood = !Float.isInfinite(value) && (!Float.isNaN(value));
      } catch (NumberFormatException e) { isGood = false; }
      if (! isGood) {
        error.append(name[i] + " = " + ibVel[i].tf.getText() + "\n");
    } }
    if (error.length()>0) Ui.warningDialog("Warning","Bad numeric format on value(s):\n"+error.toString());
    return(error.length()==0);
  }
  /**
   * No check is made here; verify is the method that reports bad text.
   */
  public float getValue(int index) {
    return(Convert.getFloat(ibVel[index].tf.getText()));
  }
  /**
   * Only an exactly empty string counts, so a field holding just spaces is not empty.
   */
  public boolean isEmpty(int index) {
    return(ibVel[index].tf.getText().equals(""));
} }
