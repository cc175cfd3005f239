/*
 * Asks for two integers and stores them in an IVect: the constructor fills two labelled fields
 * from v, verify rejects anything that does not parse to an integer of at least 1, and inputVector
 * copies the fields back into v only when the dialog ends with OK.
 */
package gui.kernel;

import gui.util.Convert;
import gui.util.IVect;

public class I2Dialog extends ListDialog {
  public I2Dialog(String title,IVect v,String name1,String name2){
    super(title,1,2,1,1);
    ListObject lo = new ListObject();
    lo.name = new String[2];
    lo.name[0] = name1;
    lo.name[1] = name2;
    lo.val = new String[2];
    // With a null v, no starting values are set.
    if(v != null) {
      lo.val[0] = ""+v.x;
      lo.val[1] = ""+v.y;
    }
    setup(lo);
    setResizable(false);
    pack();
    finishMakingDialog();
  }
  /**
   * An empty string keeps that field's current label.
   */
  public void rename(String s1,String s2) {
    if(!s1.equals("")) iList[0].l.setText(s1);
    if(!s2.equals("")) iList[1].l.setText(s2);
  }
  public void getVector(IVect v) {
    v.x = Convert.getInt(iList[0].tf.getText());
    v.y = Convert.getInt(iList[1].tf.getText());
  }
  /**
   * Unlike getVector, this lets a parse failure escape as NumberFormatException, which verify
   * relies on.
   */
  public void getVectorExcept(IVect v) {
    v.x = Convert.getIntExcept(iList[0].tf.getText());
    v.y = Convert.getIntExcept(iList[1].tf.getText());
  }
  public boolean verify() {
    IVect v = new IVect();
    try {
      getVectorExcept(v);
    } catch (NumberFormatException e) {
      Ui.messageDialog("Warning","Input values must be positive integers.");
      return false;
    }
    if((v.x < 1)||(v.y < 1)) {
      Ui.messageDialog("Warning","Input values must be positive integers.");
      return false;
    }
    return true;
  }

  public static void inputVector(String title,IVect v,String name1,String name2) {
    I2Dialog d = new I2Dialog(title,v,name1,name2);
    d.runDialog();
    if(d.resultOkay()) d.getVector(v);
  }
  public static void main(String[] args) {
    IVect v = new IVect(1,2);
    I2Dialog d = new I2Dialog("Integer (2) test",v,"I","J");
    d.runDialog();
    d.getVector(v);
  }
}
