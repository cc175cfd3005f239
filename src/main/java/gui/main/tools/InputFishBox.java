/*
 * Combo box whose update empties its items and repaints; getName returns the selected item as a
 * String.
 */
package gui.main.tools;

import javax.swing.JComboBox;

public class InputFishBox extends JComboBox {
   public void update(){
      removeAllItems();

      if(getItemCount()>0) setSelectedIndex(0);

      repaint();
   }

   public String getName(){
      return (String)getSelectedItem();

   }

   public void setName(String s){
   }
}
