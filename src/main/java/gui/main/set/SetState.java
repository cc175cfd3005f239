/*
 * Holds one command with an optional name and value, linked through next into a SetList.
 */
package gui.main.set;

//==============================================================================
// SetState
//==============================================================================
public class SetState {
  String cmd, name, val;
  SetState next;
  public SetState() {this(null, null, null);}
  public SetState(String ncmd){this(ncmd,"","");}
  public SetState(String ncmd, String nname){this(ncmd,nname,"");}
  public SetState(String ncmd, String nname, String nval){
    cmd=ncmd;
    name=nname;
    val=nval;
    next=null;
  }
  /**
   * The name=value form is used only when both parts are non-empty. SetState("block mech
   * active","","on") gives "block mech active on".
   */
  public String toString(){
    if (val.equals("")) return cmd+" "+name;
    if (name.equals("")) return cmd+" "+val;
    return cmd+" "+name+"="+val;
  }

}
