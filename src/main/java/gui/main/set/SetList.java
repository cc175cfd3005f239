/*
 * Singly linked queue of SetState entries, appended at the rear and read from the front.
 */
package gui.main.set;

//==============================================================================
// SetList
//==============================================================================
public class SetList {
  SetState front, rear;
  public SetList() {clear();}
  public void clear() {
    front=null;
    rear=null;
  }
  public void add(String cmd, String name) {
    add(new SetState(cmd,name));
  }
  public void add(SetState newss) {
    // On an empty list the first entry becomes both front and rear; later entries are linked after
    // rear.
    if (front==null) front=rear=newss;
    else {
      rear.next=newss;
      rear=newss;
    }
  }
}
