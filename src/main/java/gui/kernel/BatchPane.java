/*
 * Shows a list of change commands in a titled scroll pane, with a Clear button below and an
 * optional toolbar above for moving the cursor, deleting and re-inserting lines. Edits made
 * through insertLine, deleteLast and undeleteLast also tell the main frame to refresh its undo
 * notice. While editing is on, clears and additions reported to the list are mirrored into one
 * static ToolPane shared by every BatchPane. Running execute sends each non-empty line to the
 * Bridge as a command, then resets the list and asks for fresh model data.
 */
package gui.kernel;

import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.RolloverButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**<i>BatchPane</i> displays the change pane to Aware, managing a <i>JList</i>
 * object and a toolbar for manupulating that object.
 */

//---------------------------------------------------------------------------

public class BatchPane extends JPanel implements ActionListener {   //javax.swing.JPanel
   public        Component     getComponent()                   {return this;}

     /**
      * These names are matched in actionPerformed against a button's name, or its text when it has
      * no name.
      */
     public static final String sUp = "Up";
     public static final String sDown = "Down";
     public static final String sDelete = "Delete";
     public static final String sInsert = "Insert";
     public static final String sHelp = "Help";
     public static final String sClear = "Clear";

   //                                       --- CONSTRUCTOR ---

     public BatchPane() {
      // A zero minimum size lets layouts that honour minimum sizes shrink the pane down to
      // nothing.
      setMinimumSize(new Dimension(0,0));
      setLayout(new BorderLayout());
      JScrollPane pane = new JScrollPane(list = new InsertList2());
      add(pane,BorderLayout.CENTER);
      pane.setBorder(BorderFactory.createTitledBorder("Changes"));

      // The toolbar goes into the top panel, which is added to this pane only by setEdit.
      toolbar = new JToolBar2();
      toolbar.add(bBackward = new RolloverButton(sUp,Icons.iiUp,this,"Move back one step"));

      toolbar.add(bForward = new RolloverButton(sDown,Icons.iiDown,this,"Move forward one step"));
      toolbar.add(bDelete = new RolloverButton(sDelete,Icons.iiDel,this,"Delete preceding line"));
      toolbar.add(bInsert = new RolloverButton(sInsert,Icons.iiInsert,this,"Insert previous delete"));
      toolbar.add(bHelp = new RolloverButton(sHelp,Icons.iiHelp,this,"Help"));
      top = new JPanel2(new BorderLayout());
      top.add(toolbar,BorderLayout.CENTER);
      // The flag must match whether top is currently in the pane, because setEdit adds or removes
      // it based on this value.
      showtop = false;

      JPanel2 panel = new JPanel2(new GridLayout(1,1));
      panel.add(bClear = new JButton2(sClear,this,"Clear all commands",' '));
      add(panel,BorderLayout.SOUTH);
      list.resetState();
   }
     boolean   showtop = false;
      JPanel2 top;
     /**
      * Adds or removes the toolbar only when the state changes, so repeated calls never add it
      * twice; it also decides whether list changes are mirrored into the ToolPane.
      */
     public void setEdit(boolean show)
    {if (showtop && !show) remove(top);
     if (!showtop && show) add(top,BorderLayout.NORTH);
     showtop = show;
     list.watchlist = show;
    }
     private JToolBar2 toolbar;
             private JButton2 bBackward;
             private JButton2 bForward;
             private JButton2 bDelete;
             private JButton2 bInsert;
             private JButton2 bClear;
             private JButton2 bHelp;

   public InsertList2 list;

     public void insertLine(Object o) {list.insertLine(o); BaseManager.getMainFrame().updateUndoNotice();}
     public void remake()                {list.remake();}
     public void deleteAll() {
      list.resetState();
      if (tool != null) {
         tool.restoreModel();
         tool.repaintView();
      }
   }
     public void resetState()                        {list.resetState();}
     public void deleteLine(int idx)                 {list.deleteLine(idx);}
     public Object getLine(int idx)                  {return list.getLine(idx);}
     /**
      * A null model counts as empty, so getListSize returns 0 instead of failing.
      */
     public boolean isEmpty()                        {return (list.dlm == null || list.dlm.getSize() == 0);}
     public int getListSize()                        {if (isEmpty()) return 0; return list.dlm.getSize();}
     public DefaultListModel getDLM()                {return list.dlm;}
     public int getEditLine()                        {return list.getEditLine();}
     public boolean anyDelete()                      {return list.anyDelete();}
     public boolean anyUndelete()                    {return list.anyUndelete();}

   public class InsertList2 extends InsertList
   {
    /**
     * Ignored unless edit mode is on; otherwise restores the ToolPane model and repaints it.
     */
    public void notifyClear() {
      if (!watchlist) return;
      if (tool != null) {
         tool.restoreModel();
         tool.repaintView();
      }
    }
    /**
     * Ignored unless edit mode is on; otherwise adds the item to the ToolPane model and repaints.
     */
    public void notifyAdd(Object curitem) {
      if (!watchlist) return;
      if (tool != null) {
         tool.addToModel(curitem);
         tool.repaintView();
      }
    }
   }

   /**
    * Clear always works, but the other buttons act only while the toolbar is shown. For example,
    * an unnamed button with text "Up" moves the cursor up only if showtop is true.
    */
   public void actionPerformed(ActionEvent event) {
      if (event.getSource() instanceof JButton2) {
         final JButton2 button = (JButton2) event.getSource();
         String name = button.getName();
         if (name == null) name = button.getText();
         if (name.equals(sClear)) deleteAll();
         else if (showtop) {
            if      (name.equals(sUp))     list.cursorUp();
            else if (name.equals(sDown))   list.cursorDown();
            else if (name.equals(sDelete)) deleteLast();
            else if (name.equals(sInsert)) undeleteLast();
            else if (name.equals(sHelp))   Ui.showHelpPage("batch.htm");
         }
      }
   }

     public void deleteLast() {list.deleteLast(); BaseManager.getMainFrame().updateUndoNotice();}
     public void undeleteLast(){list.undeleteLast(); BaseManager.getMainFrame().updateUndoNotice();}

   /**
    * Static, so a single ToolPane is shared by all BatchPane instances and stays null until
    * setTool is called.
    */
   private static ToolPane tool = null;
   public static void setTool(ToolPane tool0)
   {tool = tool0;}

     /**
      * Moves the cursor to the end first, then pushes lines in order from index 0 and skips empty
      * ones. For the lines "a", "" and "b", it pushes "a" and then "b".
      */
     public void execute0() {
      list.moveToEnd();
      if (tool != null) tool.repaintView();
      for(int i=0; i < getListSize(); i++) {
         String st = getLine(i).toString();
         if (st.length() > 0) BaseManager.getBridge().commandPush(st);
      }
   }
     /**
      * The list is reset only after every line has been pushed.
      */
     public void execute() {execute0(); list.resetState(); BaseManager.getBridge().requestModelData();}

  //                                     --- TEST ---

   static public void main(String[] s)
   {
    // Standalone test window that ends the program when it is closed.
    JFrame jF = new JFrame("test");

    jF.addWindowListener(new WindowAdapter()
    {public void windowClosing(WindowEvent e){System.exit(0);}
    });
    BatchPane bp;
    jF.getContentPane().add(bp = new BatchPane());
    jF.setSize(320,480);
    jF.setVisible(true);
   }
}
