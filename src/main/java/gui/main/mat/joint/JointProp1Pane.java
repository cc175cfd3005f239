package gui.main.mat.joint;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatItem;
import gui.main.mat.PropBasePane;
import gui.main.mat.PropDef;
import gui.main.mat.PropItem;
import gui.util.Convert;
import gui.util.Debug;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor for the pdJCons1 joint properties. Box i of ibList always pairs with pdJCons1[i], and
 * every method here relies on that index match.
 */
public class JointProp1Pane extends PropBasePane
  implements ActionListener,FocusListener {

  InputBox[] ibList;
  // input boxes, stored sequentially
  InputBox ibKS,ibKN;
  // joint shear stiffness & normal stiffness
  InputBox ibCCoh,ibCTen,ibCDil,ibCFri;
  // cohesion, tensile strength, dilation and friction angles
  InputBox ibCPerm,ibNWCPerm;
  // initial water & non-wetting phase permeability
  
  JPanel p1,p8,pFlow;
  // panels for the above

  JLabel lStatus;

  @Override
  public void updateConfig() {
    // Clearing first lets this run again after a config change. The flow panel is shown only while
    // fluid is on. The constructor leaves p8 empty, so nothing shows until this has run.
    p8.removeAll();
    p8.add(p1,BorderLayout.CENTER);
    if (Manager.getConfigInfo().fluid) {
      p8.add(pFlow,BorderLayout.SOUTH);
    }
  }

  public JointProp1Pane() {
    PropDef[] pdJCons1 = JointMatDef.pdJCons1;
    ibList=new InputBox[pdJCons1.length];
    for (int i=0; i<pdJCons1.length; i++) {
      ibList[i]=new InputBox(pdJCons1[i].sName,2,2,12);
      ibList[i].tf.addFocusListener(this);
    }
    // These indexes follow the order of pdJCons1, so reordering that array changes which box each
    // alias refers to.
    ibKS=ibList[0];
    ibKN=ibList[1];
    ibCCoh=ibList[2];
    ibCTen=ibList[3];
    ibCDil=ibList[4];
    ibCFri=ibList[5];
    ibCPerm=ibList[6];
    ibNWCPerm=ibList[7];
    // set up the input boxes

    // panel p1: joint properties
    p1=new JPanel2(new GridLayout(3,2));
    p1.setBorder(BorderFactory.createEtchedBorder());
    // GridLayout fills row by row: KS and KN, then Coh and Ten, then Fri and Dil. Friction is
    // therefore shown before dilation, the reverse of the ibList order.
    p1.add(ibKS);
    p1.add(ibKN);
    p1.add(ibCCoh);
    p1.add(ibCTen);
    p1.add(ibCFri);
    p1.add(ibCDil);
  
    // panel pFlow: fluid flow
    pFlow=new JPanel2(new GridLayout(1,2));
    pFlow.setBorder(
      BorderFactory.createTitledBorder("Fluid flow properties"));
    pFlow.add(ibCPerm);
    pFlow.add(ibNWCPerm);
  
    p8=new JPanel2(new BorderLayout());  
    setLayout(new BorderLayout());
    add(p8,BorderLayout.CENTER);

    // A single space rather than empty text keeps the status label's height while no field has
    // focus.
    add(lStatus=new JLabel(" "),BorderLayout.SOUTH);

    updateEnabled();
  }
  
  ////////////////////////////////////////////////////////////   
  // support for metric/English units
  @Override
  public void setupUnits() {
    for (int i=0; i<ibList.length; i++) {
      // Only boxes whose definition has a dimension get a unit suffix, as in "name [unit]". The
      // others keep the plain name given at construction.
      if (JointMatDef.pdJCons1[i].sDim!=null) {
        Manager.getUnitInfo();
        ibList[i].l.setText(JointMatDef.pdJCons1[i].sName+" ["+
          Manager.getUnitInfo().getUnitName(JointMatDef.pdJCons1[i].sDim)+"]");
      }
    }
  }

  ////////////////////////////////////////////////////////////    
  // returns property string from selected menu item & corresp. values
  @Override
  public String getProp() {
    StringBuffer buffer=new StringBuffer();
    for (int i=0; i<JointMatDef.pdJCons1.length; i++) {
      // Returns null as soon as appendKeyFloat rejects any field, and the partly built string is
      // dropped.
      if (!appendKeyFloat(buffer,JointMatDef.pdJCons1[i].sName,
        ibList[i].tf.getText())) {
        return null;
      }
    }
    return buffer.toString();
  }

  ////////////////////////////////////////////////////////////    
  // update status bar
  @Override
  public void focusGained(FocusEvent event) {
    JTextField source=(JTextField)(event.getSource());
    for (int i=0; i<ibList.length; i++) {
      // The status reads "name: [unit] description", with the bracket part only when sDim is set.
      // Focus from a field outside ibList blanks the status.
      if (source==ibList[i].tf) {
        StringBuffer buffer=new StringBuffer();
        buffer.append(JointMatDef.pdJCons1[i].sName);
        buffer.append(": ");
        if (JointMatDef.pdJCons1[i].sDim!=null) {
          buffer.append("["+
            Manager.getUnitInfo().getUnitName(JointMatDef.pdJCons1[i].sDim)+
            "] ");
        }
        buffer.append(JointMatDef.pdJCons1[i].sDesc);
        lStatus.setText(buffer.toString());
        return;
      }
    }
    lStatus.setText(" ");
  }

  @Override
  public void focusLost(FocusEvent event) { lStatus.setText(" "); }
  
  ////////////////////////////////////////////////////////////   
  // hook for events (called automatically by action listener)
  @Override
  public void actionPerformed(ActionEvent event) {
    // note- most of the work is done in updateEnabled
    updateEnabled();
  }
  
  // good point for coordinating availability of input boxes
  public void updateEnabled() {
  }
  
  ////////////////////////////////////////////////////////////   
  // methods required by interface -
  // these all manipulate the fields in this panel
  ////////////////////////////////////////////////////////////
  
  // clear all elements to blank
  @Override
  public void clearFields() {
    for (int i=0; i<ibList.length; i++) {
      ibList[i].tf.setText("");
    }
  }
 
  ////////////////////////////////////////////////////////////
  // verify input interactively, return false on error
  @Override
  public boolean verify() {
    return super.verify();
  }

  ////////////////////////////////////////////////////////////
  // set up panel values according to given item
  @Override
  public void setupFields(MatItem item) {
    // ibList is indexed with positions from item.mdef.pd, so that array must list properties in
    // the same order as pdJCons1 and be no longer than it.
    Debug.myassert(item!=null,"Joint1 - null material?");
  
    clearFields();
    for (int i=0; i<item.mdef.pd.length; i++) {
      String sVal=item.getPropValue(item.mdef.pd[i].sName);
      // A stored "0" is shown blank, and readFields skips blank boxes, so zero values are dropped
      // on the next save. Only the exact text "0" is treated this way.
      if (sVal.equals("0")) {
        ibList[i].tf.setText("");
      }
      else {
        ibList[i].tf.setText(""+sVal);
      }
    }
    setupDefaults();
    boolean fluid=Manager.getConfigInfo().fluid;
    ibCPerm.setEnabled(fluid);
    // Non-wetting permeability needs both fluid flow and two-phase flow switched on.
    ibNWCPerm.setEnabled(fluid && 
      Manager.getUdecInfo().bTwoPhaseFlow);
  }
  
  ////////////////////////////////////////////////////////////
  // set up default values for this material
  public void setupDefaults() {
    updateEnabled();
  }
  
  ////////////////////////////////////////////////////////////
  // use data in this panel to adjust the material
  @Override
  public void readFields(MatItem item) {
    setupDefaults();
    
    // count # of props & allocate appropriate array
    int nProps=0;
    // Two passes are used. The first counts the non-blank boxes so item.pi is sized exactly, and
    // the second fills it in box order with k as the packed index. For example, 8 boxes with 3
    // blank give 5 entries.
    for (int i=0; i<ibList.length; i++) {
      if (!ibList[i].tf.getText().equals("")) {
        nProps++;
      }
    }
    
    item.pi=new PropItem[nProps];
    int k=0;
    // directly copy the values into the PropItem!!
    for (int i=0; i<ibList.length; i++) {
      if (!ibList[i].tf.getText().equals("")) {
        // Names come from item.mdef.pd, not pdJCons1, so both must share one order. A disabled box
        // that still holds text is saved too.
        item.pi[k]=new PropItem(item.mdef.pd[i].sName,
          Convert.getFloat(ibList[i].tf.getText()));
        item.pi[k].mdef=item.mdef;
        k++;
      }
    }
    
  }
}
