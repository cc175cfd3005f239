/*
 * Modal information dialog over the main frame that shows up to imaxrow text rows in a titled
 * grid, with an OK button that hides it. Rows are added with addLine; the window height is 85 plus
 * 20 per row, e.g. 185 for 5 rows.
 */
package gui.kernel;

import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class LabelListDialog extends JDialog implements ActionListener,KeyListener{

    public static final String sOK=" OK ";
    public static final String sOKTip="Exit dialog";
    public static final char   cOK='O';

    JPanel2 panel=new JPanel2();
    JLabel[] lList=null;
    int numrow;
    int maxrow;

    public LabelListDialog(String sTitle,int ix,int iy,int iwid,int imaxrow){
      super(BaseManager.getMainFrame(),sTitle,true);
      maxrow=imaxrow;
      numrow=0;
      JPanel2 p=new JPanel2();
      JButton b;p.add(b=new JButton2(sOK,this,sOKTip,cOK));
      b.addKeyListener(this);

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(panel,BorderLayout.CENTER);
      getContentPane().add(p,BorderLayout.SOUTH);
      lList=new JLabel[maxrow];
      panel.setLayout(new GridLayout(maxrow,1));
      panel.setBorder(BorderFactory.createTitledBorder("Information"));

      setSize(iwid,85+20*maxrow);
      Ui.centerWindow(this);
      setResizable(true);
    }

    // add one row to the display.
    public void addLine(String sLine){
      // Rows beyond maxrow are dropped silently, since the label array and grid are sized once in
      // the constructor.
      if(numrow>=maxrow) return;
      lList[numrow]=new JLabel(sLine);
      panel.add(lList[numrow]);
      numrow++;
    }


    public void actionPerformed(ActionEvent ae){
      if(ae.getActionCommand().equals(sOK)) setVisible(false);
    }

    public void keyTyped(KeyEvent e){}
    public void keyReleased(KeyEvent e){}
    /**
     * Enter or Escape pressed while the OK button has focus hides the dialog, like clicking OK.
     */
    public void keyPressed(KeyEvent e){
      char c=e.getKeyChar();
      if(c=='\n'||c==e.VK_ESCAPE) setVisible(false);
    }
}
