/*
 * Lists each node of the model history as "n [label]" and reads back the selected entry's number.
 */
package gui.main.tools;

import gui.main.Manager;
import gui.util.Convert;

import javax.swing.JComboBox;

// Combo box listing the entries of the model history

public class InputHistoryBox extends JComboBox {
   public void update(){
      removeAllItems();

      for(HistNode h=Manager.getUdecInfo().histlist; h!=null; h=h.next){
         addItem(""+h.n+" ["+h.label+"]");
      }
      if(getItemCount()>0) setSelectedIndex(0);

      repaint();
   }

   public int getID(){
      Object o=getSelectedItem();
      // An empty box yields 0.
      if(o==null) return 0;
      return Convert.getInt(Convert.getCommandToken(o.toString()));
   }
}
