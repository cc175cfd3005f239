package gui.kernel;

/**
 * a dialog for receiving human input.
 */
public class InputDialog extends ListDialog{

  /**
   * make a new InputDialog
   * @param sTitle String dialog title
   * @param sName String label name
   */
  public InputDialog(String sTitle,String sName){
    // Starts with an empty field value.
    this(sTitle,sName,"");
  }

  /**
   * make a new InputDialog
   * @param sTitle String dialog title
   * @param sName String label name
   * @param sVal String intial field value
   */
  public InputDialog(String sTitle,String sName,String sVal){
    this(sTitle,sName,sVal,0);
  }

  /**
   * make a new InputDialog
   * @param sTitle String dialog title
   * @param sName String label name
   * @param sVal String intial field value
   * @param iProp int proportional length
   */
  public InputDialog(String sTitle,String sName,String sVal,
                     int iProp){
    this(sTitle,sName,sVal,iProp,0);
  }

  /**
   * make a new InputDialog
   * @param sTitle String dialog title
   * @param sName String label name
   * @param sVal String intial field value
   * @param iProp int proportional length
   * @param italign int alignment of text field
   */
  public InputDialog(String sTitle,String sName,String sVal,
                     int iProp, int italign){
    // Defaults the field length to 10.
    this(sTitle,sName,sVal,iProp,italign,10);
  }

  /**
   * make a new InputDialog
   * @param sTitle String dialog title
   * @param sName String label name
   * @param sVal String intial field value
   * @param iProp int proportional length
   * @param italign int alignment of text field
   * @param iLength int initial length of text field
   */
  public InputDialog(String sTitle,String sName,String sVal,
                     int iProp, int italign, int iLength){
    this(sTitle,sName,sVal,iProp,italign,iLength,null);
  }

  /**
   * make a new InputDialog
   * @param sTitle String dialog title
   * @param sName String label name
   * @param sVal String intial field value
   * @param iProp int proportional length
   * @param italign int alignment of text field
   * @param iLength int initial length of text field
   * @param sHelpFile display this help file when the help button is pressed.
   * if sHelpFile==null, don't display a help button.
   */
  public InputDialog(String sTitle,String sName,String sVal,
                     int iProp, int italign, int iLength,String sHelpFile){
    // The dialog holds exactly one name/value pair, so the name and val arrays below have length 1
    // and index 0 is the only entry.
    super(sTitle,1,1,iProp,italign,iLength);
    ListObject lo=new ListObject();
    lo.name=new String[1]; lo.name[0]=sName;
    lo.val=new String[1]; lo.val[0]=sVal;
    // With a null help file setHelpFile is skipped and no help button is shown.
    if(sHelpFile!=null) setHelpFile(sHelpFile);
    setup(lo);
    setResizable(true);
    finishMakingDialog();
  }

  /**
   * Copies the current field text into val[0] of the given ListObject. A null argument is ignored;
   * anything else must be a ListObject with at least one val slot.
   */
  public void read(Object o){
    if(o==null) return;
    ListObject  lo=(ListObject)o;
    lo.val[0]=iList[0].tf.getText();
  }

  /**
   * get the value contained in the Dialog at any time.
   */
  public String getValue(){
    // Reads the text field directly, so it returns unconfirmed edits as well.
    return iList[0].tf.getText();
  }

  /**
   * set the value contained in the Dialog at any time.
   */
  public void setValue(String sVal){
    iList[0].tf.setText(sVal);
  }

  /** test main. */
  public static void main(String[] args){
    // iProp 1 and italign 1; the length defaults to 10 and there is no help button.
    InputDialog id=new InputDialog("Input Test","How old are you?","0",1,1);
    id.runDialog();
    System.out.println("result="+id.getValue());
  }

}
