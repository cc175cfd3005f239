/*
 * Builds a fixed-size dialog of four checkable text inputs, grouped under Prefix and Suffix
 * borders, that describe how a cloned file's name is changed by removing and adding text at each
 * end. Each call to setup resets the inputs to their defaults, and read takes nothing back, so the
 * entered values stay in the package-visible fields.
 */
package gui.kernel;

import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.JPanel2;

import java.awt.GridLayout;

import javax.swing.BorderFactory;

public class CloneNameDialog extends SwitchDialog {
   CheckInputBox iPrefixAdd;
   CheckInputBox iPrefixRemove;
   CheckInputBox iSuffixAdd;
   CheckInputBox iSuffixRemove;

	public CloneNameDialog() {
		super("Cloned file name changes:");
      JPanel2 p1 = new JPanel2(new GridLayout(2, 1));
      
      JPanel2 pPrefix = new JPanel2(new GridLayout(2, 1));
      pPrefix.setBorder(BorderFactory.createTitledBorder("Prefix"));
      JPanel2 pSuffix = new JPanel2(new GridLayout(2, 1));
      pSuffix.setBorder(BorderFactory.createTitledBorder("Suffix"));

      // Remove is added before Add in each 2x1 grid, so it shows on the upper row.
      pPrefix.add( iPrefixRemove = new CheckInputBox("Remove", 0, 0, 20, true,false));
      pPrefix.add( iPrefixAdd    = new CheckInputBox("Add",    0, 0, 20, true,false));

      pSuffix.add( iSuffixRemove = new CheckInputBox("Remove", 0, 0, 20, true,false));
      pSuffix.add( iSuffixAdd    = new CheckInputBox("Add",    0, 0, 20, true,false));
      
      p1.add(pPrefix);
      p1.add(pSuffix);
      
      getContentPane().add(p1);
      setResizable(false); 
      pack(); 
      finishMakingDialog();
   }

   @Override
   public void setup(Object obj) {
      // Only the prefix to add has a default; the other three are cleared on every setup, so
      // earlier entries do not carry over.
      iPrefixAdd.setText("clone_");
      iPrefixRemove.setText("");
      iSuffixAdd.setText("");
      iSuffixRemove.setText("");
      }
	@Override
   public void read(Object obj) {
      }
   }
