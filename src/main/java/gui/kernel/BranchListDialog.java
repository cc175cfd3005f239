package gui.kernel;

/**<i>BranchListDialog</i> provides a dialog box with a list of selectable objects to
 * organize the branches of the project record tree.
 */

//---------------------------------------------------------------------------

public class BranchListDialog extends ObjectListDialog {   //gui.kernel.ObjectListDialog

   /** Create a new <code>BranchListDialog</code>. */

     public BranchListDialog() {
      super("Project branch list",null);
   }
     public void editItem(int nItem) {
   }
     public boolean canRemoveItems() {return false;}

     public void setup(Object o) {
      // Null is ignored. Otherwise the list is replaced by the node's non-leaf children only.
      if (o == null) return;
      dlm.removeAllElements();
      PTNode ptnode = (PTNode) o;
      for(int i = 0; i < ptnode.getChildCount(); i++) {
         PTNode ptn = (PTNode) ptnode.getChildAt(i);
         if (!ptn.isLeaf()) addItem(ptn);
      }
   }

   /**
    * Requires the project record to be a ProjectRecordTree.
    */
   public void read(Object o) {
      if (o == null) return;
      PTNode ptnode = (PTNode) o;
      ProjectRecordTree ptr = (ProjectRecordTree) BaseManager.getProjectRecord();
      // Each listed branch is moved to the end of the node in dialog order. The branches then
      // follow any leaves, ordered as shown in the dialog.
      for(int i = 0; i < dlm.size(); i++) {
         PTNode ptn = (PTNode) dlm.elementAt(i);
         ptr.dtm.removeNodeFromParent(ptn);
         ptr.dtm.insertNodeInto(ptn,ptnode,ptnode.getChildCount());
      }
   }
}
