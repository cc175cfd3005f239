/*
 * Keeps an ordered list of lines in a Swing JList with one cursor marker element, sCurs, whose
 * index is editline; lines above the marker count as entered and lines below as pending. Moves of
 * the marker, by the cursor methods or by a mouse selection, are reported through notifyAdd for
 * lines newly above it, or through remake, which calls notifyClear and re-adds all lines above it,
 * when lines go back below. Deleted lines go onto a linked stack so undeleteLast can insert them
 * again at the marker. Model edits made by code switch the flag off so the selection events they
 * raise are ignored by valueChanged.
 */
package gui.kernel;

import gui.kernel.swing.JTextArea2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InsertList extends JPanel implements ListSelectionListener,KeyListener {

    /**
     * Holds the lines and the marker; while watchlist is on, the marker sits at index editline.
     */
    public DefaultListModel dlm;
    public NewList list;
    
    /**
     * When false, resetState adds no marker and valueChanged ignores selections.
     */
    public boolean watchlist=true;
    /**
     * Index of the marker, which is also the count of lines above it.
     */
    private int editline=0;
    private String sCurs="";
  
    public InsertList() {
        
        setLayout(new GridLayout(1,1));
        add(list=new NewList(dlm=new DefaultListModel()));
        setMinimumSize(new Dimension(0,0));
        list.addListSelectionListener(this);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Starts with only the marker in the model, selected.
        resetState();
    }

    /**
     * Both notify methods only print here; remake, insertLine, cursorDown and valueChanged call
     * them to report the lines above the marker.
     */
    public void notifyClear(){
        System.out.println("test notify clear");
    }

    public void notifyAdd(Object o){
        System.out.println("test notify add:"+o);
    }

    public void remake(){ //notify that the list was re-ordered
        notifyClear();
        for(int i=0; i<editline; i++)
        notifyAdd(dlm.elementAt(i));
    }

    public int getEditLine(){
        return editline; //points at the next line to be changed or inserted.
    }

    public Object getLine(int i){
        return dlm.getElementAt(i);
    }

    /**
     * Below 2 elements only the marker, or nothing, is left, so the list counts as having no
     * lines.
     */
    public boolean isEmpty(){
        return dlm.getSize()<2;
    }

    /**
     * Steps the marker down one line at a time so that cursorDown reports each line it passes.
     */
    public void moveToEnd(){
        while(editline<dlm.size()-1)
            cursorDown();
    }

    /**
     * Lines are removed bottom up and each goes on the undo stack, so repeated undeleteLast
     * restores them in their old order: A, B, C are pushed as C, B, A and come back as A, B, C.
     */
    public void deleteAll(){
       moveToEnd();
       while(!isEmpty()) deleteLast();
    }

    /**
     * Removes the marker first so iLine indexes the lines alone, then puts the marker back; e.g.
     * editline 3 and iLine 1: marker out of index 3, line at 1 removed, editline becomes 2 and the
     * marker returns at 2. Only a deleted line above the marker changes what was reported, so only
     * then is remake called.
     */
    public void deleteLine(int iLine){
        //delete line at index iLine.
        enableListener(false);
        boolean above=iLine<editline;
        dlm.removeElementAt(editline);
        dlm.removeElementAt(iLine>editline?iLine-1:iLine);
        if(editline>iLine) editline--;
        if(editline>dlm.size())
            dlm.addElement(sCurs);
        else
            dlm.insertElementAt(sCurs,editline);
        list.setSelectedIndex(editline);
        enableListener(true);
        if(above) remake();
    }

    /**
     * Removes the line just above the marker, so the marker shifts to editline-1 along with the
     * counter; the line is put on the undo stack first.
     */
    public void deleteLast(){
        if(editline<=0){
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        pushInsert(getLine(editline-1));

        enableListener(false);
        dlm.remove(editline-1);
        enableListener(true);
        editline--;
        remake();
    }

    /**
     * Pops the most recently deleted line and inserts it above the marker.
     */
    public void undeleteLast(){
        Object o=pullInsert();
        if(o==null){
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        insertLine(o);
    }

    public boolean anyDelete(){
        return editline>0;
    }

    public boolean anyUndelete(){
        return stack!=null;
    }

    /**
     * Inserting at editline places the line just before the marker, which moves to editline+1;
     * only the new line is reported since the others above are unchanged.
     */
    public void insertLine(Object o){
        if(editline<0) return;
        enableListener(false);
        dlm.insertElementAt(o,editline);
        notifyAdd(o);
        editline++;
        list.setSelectedIndex(editline);
        enableListener(true);
    }

    /**
     * Empties the model and the undo stack and reports a clear; the flag is off meanwhile so
     * clearing does not reach valueChanged.
     */
    public void resetState(){
        enableListener(false);
        dlm.clear();
        editline=0;
        if(watchlist){
            dlm.addElement(sCurs);
            list.setSelectedIndex(0);
        }
        enableListener(true);
        stack=null;
        notifyClear();
    }

    /**
     * Moves the marker up one line; the passed line now lies below, so remake re-reports the rest.
     * An editline at or past the model end is reset to 0 with a beep.
     */
    public void cursorUp(){
        if(editline==0) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        if(editline>=dlm.size()) {
            editline=0;
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        enableListener(false);
        dlm.removeElement(sCurs);
        editline--;
        dlm.insertElementAt(sCurs,editline);
        list.setSelectedIndex(editline);
        remake();

        enableListener(true);
    }

    /**
     * Moves the marker down one line; only the line it passes is reported, with no remake. Beeps
     * when the marker is already last.
     */
    public void cursorDown(){
        if(editline>=dlm.getSize()-1){
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        enableListener(false);
        dlm.removeElement(sCurs);
        editline++;
        dlm.insertElementAt(sCurs,editline);
        list.setSelectedIndex(editline);
        notifyAdd(getLine(editline-1));
        enableListener(true);
    }

    public void valueChanged(ListSelectionEvent e){
        if(e.getValueIsAdjusting()) return;
        if(dlm.getSize()==0) return;//list wasnt made yet.
        if(!isListenerEnabled()) return;// list is being modified by program
        if(!watchlist) return;

        enableListener(false);//disable object

        int oldpos=editline;
        // An empty selection is not allowed; the marker's index is selected again.
        if(list.getSelectedIndex()<0){
            list.setSelectedIndex(editline);
            enableListener(true);
            return;
        }
        editline=list.getSelectedIndex();
        dlm.removeElementAt(oldpos);
        dlm.insertElementAt(sCurs,editline);
        list.setSelectedIndex(editline);
        list.ensureIndexIsVisible(editline);

        if(editline<oldpos) remake();
        else{
          for(int i=oldpos; i<editline; i++){
            notifyAdd(getLine(i));
          }
        }
        enableListener(true);
    }

    // disable events from interrupting the dlistmodel from backing out
    // when actor modifies contents.
    protected boolean flag=true;
    /**
     * Selection events raised while the flag is false come from the code's own model edits and are
     * dropped in valueChanged.
     */
    protected boolean isListenerEnabled(){return flag;}
    protected void enableListener(boolean b){flag=b;}

    @Override
    public void keyTyped(KeyEvent e){}
    @Override
    public void keyReleased(KeyEvent e){}

    /**
     * Backspace deletes the line above the marker and Insert restores the last deleted one.
     */
    @Override
    public void keyPressed(KeyEvent e){
        int code=e.getKeyCode();
        if(code==KeyEvent.VK_BACK_SPACE) deleteLast();
        else if(code==KeyEvent.VK_INSERT) undeleteLast();
    }


    /**
     * JList whose font follows the shared size kept by JTextArea2; the wheel changes that size and
     * the list then adopts it.
     */
    class NewList extends JList implements MouseWheelListener {
      public NewList(DefaultListModel dlm){
        super(dlm);
        addMouseWheelListener(this);
      }

      public void paint(Graphics g){applyFontSize(); super.paint(g);}

      public void mouseWheelMoved(MouseWheelEvent e){
        JTextArea2.applyMouseWheelMoved(e);
        applyFontSize();
      }

      /**
       * Sets a new font only when the size differs, so painting does not replace the font each
       * time, and repaints the whole main frame after a change.
       */
      public void applyFontSize(){
        int size=JTextArea2.getFontSize();
        if(getFont().getSize()==size) return;
        setFont(new Font("sanserif",Font.PLAIN,size));
        BaseManager.getMainFrame().repaint();
      }

    }

  /**
   * Singly linked undo stack of deleted lines; stack is its top and is null when empty, which
   * anyUndelete tests.
   */
  class StackNode{
       Object o; StackNode next;
       public StackNode(Object o,StackNode next){
           this.o=o; this.next=next;
       }
  }; StackNode stack=null;

  public void pushInsert(Object o){
      stack=new StackNode(o,stack);
  }

  /**
   * Returns null, after a beep, when nothing is left to undelete.
   */
  public Object pullInsert(){
      if(stack==null){Toolkit.getDefaultToolkit().beep(); return null;}
      Object o=stack.o; stack=stack.next;
      return o;
  }

  //<tester>
  static InsertList bp;
  static JButton b;static int id=0;
  /**
   * Manual test frame with buttons for insert, clear, move and delete; the notify methods print
   * each reported change.
   */
  public static void main(String[] args){
    JFrame jf=new JFrame("Test InsertList");
    final JPanel pRoot=(JPanel)jf.getContentPane();
    pRoot.setLayout(new BorderLayout());
    pRoot.add(bp=new InsertList(), BorderLayout.CENTER);
    JPanel p; pRoot.add(p=new JPanel(new GridLayout(6,1)),BorderLayout.SOUTH);
    p.add(b=new JButton("Add test item"));
    b.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae){
        bp.insertLine("testinsert "+(id++));
      }
    });
    p.add(b=new JButton("clear all"));
    b.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae){
        bp.deleteAll();
      }
    });
    p.add(b=new JButton("move up"));
    b.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae){
        bp.cursorUp();
      }
    });
    p.add(b=new JButton("move down"));
    b.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae){
        bp.cursorDown();
      }
    });
    p.add(b=new JButton("delete last"));
    b.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae){
        System.out.println("deleteLast "+bp.getEditLine());
        bp.deleteLast();
      }
    });
    p.add(b=new JButton("undelete last"));
    b.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ae){
        bp.undeleteLast();
      }
    });
    jf.setSize(320,480);
    jf.setLocation(100,100);
    jf.setVisible(true);
  }
  //</tester>

}
