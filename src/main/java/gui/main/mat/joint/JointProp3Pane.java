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
 * Editor for the pdJCons3 joint properties. Box i of ibList always pairs with pdJCons3[i], and
 * item.mdef.pd must use the same order.
 */
public class JointProp3Pane extends PropBasePane
  implements ActionListener,FocusListener {

  InputBox[] ibList;
  // input boxes, stored sequentially
  InputBox ibJKN,ibJKS,ibJEN,ibJES;
  // joint normal & shear stiffnesses & elastic modulii
  InputBox ibMinJKN,ibMinJKS,ibMaxJKN,ibMaxJKS;
  // max and min joint normal & shear stiffnesses
  InputBox ibJFri,ibJIF,ibJRough;
  // friction angle, interface friction constant & angle, and
  // main roughness parameter
  InputBox ibARes,ibAZero,ibEmpb,ibExpa;
  // residual, zero opening, aperture (mb) & aperture (expon. a)
  InputBox ibJPerm,ibNWJPerm;
  // initial water & non-wetting phase permeability
  
  JPanel p123,p8,pFlow;
  // panels for the above

  JLabel lStatus;

  @Override
  public void updateConfig() {
    // Clearing first lets this run again after a config change. The flow panel is shown only while
    // fluid is on, and p8 stays empty until this runs.
    p8.removeAll();
    p8.add(p123,BorderLayout.CENTER);
    if (Manager.getConfigInfo().fluid) {
      p8.add(pFlow,BorderLayout.SOUTH);
    }
  }
  
  public JointProp3Pane() {
    PropDef[] pdJCons3=JointMatDef.pdJCons3;
    ibList=new InputBox[pdJCons3.length];
    for (int i=0; i<pdJCons3.length; i++) {
      ibList[i]=new InputBox(pdJCons3[i].sName,2,2,10,true);
      ibList[i].tf.addFocusListener(this);
    }
    // pdJCons3 lists friction, interface friction and roughness first, then shear before normal
    // for each stiffness group, so these indexes must follow that order.
    ibJFri=ibList[0];
    ibJIF=ibList[1];
    ibJRough=ibList[2];
    ibJKS=ibList[3];
    ibJKN=ibList[4];
    ibJEN=ibList[5];
    ibJES=ibList[6];
    ibMinJKS=ibList[7];
    ibMinJKN=ibList[8];
    ibMaxJKS=ibList[9];
    ibMaxJKN=ibList[10];
    ibJPerm=ibList[11];
    ibNWJPerm=ibList[12];
    ibARes=ibList[13];
    ibAZero=ibList[14];
    ibEmpb=ibList[15];
    ibExpa=ibList[16];

    // panel p123: joint springs and roughness
    // normal stiffness panel
    JPanel pNormal=new JPanel2(new GridLayout(4,1));
    // Each group stacks the stiffness, modulus, minimum and maximum vertically.
    pNormal.setBorder(BorderFactory.createTitledBorder("Joint normal properties"));
    pNormal.add(ibJKN);
    ibJKN.tf.addFocusListener(this);
    pNormal.add(ibJEN);
    ibJEN.tf.addFocusListener(this);
    pNormal.add(ibMinJKN);
    ibJKN.tf.addFocusListener(this);
    pNormal.add(ibMaxJKN);
    ibJKN.tf.addFocusListener(this);
    // shear stiffness panel
    JPanel pShear=new JPanel2(new GridLayout(4,1));
    pShear.setBorder(BorderFactory.createTitledBorder("Joint shear properties"));
    pShear.add(ibJKS);
    ibJKS.tf.addFocusListener(this);
    pShear.add(ibJES);
    ibJES.tf.addFocusListener(this);
    pShear.add(ibMinJKS);
    ibJKS.tf.addFocusListener(this);
    pShear.add(ibMaxJKS);
    ibJKS.tf.addFocusListener(this);
    // joint springs panel
    JPanel pSprings=new JPanel2(new BorderLayout());
    pSprings.add(pNormal,BorderLayout.WEST);
    pSprings.add(pShear,BorderLayout.EAST);
    // roughness panel
    JPanel pRough=new JPanel2(new GridLayout(4,1));
    pRough.setBorder(BorderFactory.createEtchedBorder());
    pRough.add(ibJFri);
    pRough.add(ibJIF);
    pRough.add(ibJRough);
    // main sub-panel: roughness, normal and shear panels side by side
    p123=new JPanel2(new BorderLayout());
    p123.add(pRough,BorderLayout.WEST);
    p123.add(pNormal,BorderLayout.CENTER);
    p123.add(pShear,BorderLayout.EAST);

    // panel pFlow: fluid flow
    pFlow=new JPanel2(new GridLayout(3,2));
    pFlow.setBorder(BorderFactory.createTitledBorder("Fluid flow properties"));
    pFlow.add(ibARes);
    pFlow.add(ibAZero);
    pFlow.add(ibEmpb);
    pFlow.add(ibExpa);
    pFlow.add(ibJPerm);
    pFlow.add(ibNWJPerm);
  
    p8=new JPanel2(new BorderLayout());  
    setLayout(new BorderLayout());
    add(p8,BorderLayout.CENTER);

    // A single space keeps the status label's height while no field has focus.
    add(lStatus=new JLabel(" "),BorderLayout.SOUTH);

    updateEnabled();
  }
  
  ////////////////////////////////////////////////////////////   
  // support for metric/English units
  @Override
  public void setupUnits() {
    for (int i=0; i<ibList.length; i++) {
      // Only dimensioned properties get a "[unit]" suffix. The others keep their construction
      // label.
      if (JointMatDef.pdJCons3[i].sDim!=null) {
        Manager.getUnitInfo();
        ibList[i].l.setText(JointMatDef.pdJCons3[i].sName+" ["+
          Manager.getUnitInfo().getUnitName(JointMatDef.pdJCons3[i].sDim)+"]");
      }
    }
  }

  ////////////////////////////////////////////////////////////    
  // returns property string from selected menu item & corresp. values
  @Override
  public String getProp() {
    StringBuffer buffer=new StringBuffer();
    // Returns null as soon as appendKeyFloat rejects any field.
    for (int i=0; i<JointMatDef.pdJCons3.length; i++) {
      if (!appendKeyFloat(buffer,JointMatDef.pdJCons3[i].sName,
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
      // The status reads "name: [unit] description", with the unit only when sDim is set. Focus
      // from any other field blanks it.
      if (source==ibList[i].tf) {
        StringBuffer buffer=new StringBuffer();
        buffer.append(JointMatDef.pdJCons3[i].sName);
        buffer.append(": ");
        if (JointMatDef.pdJCons3[i].sDim!=null) {
          buffer.append("["+
            Manager.getUnitInfo().getUnitName(JointMatDef.pdJCons3[i].sDim)+
            "] ");
        }
        buffer.append(JointMatDef.pdJCons3[i].sDesc);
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
    Debug.myassert(item!=null,"Joint3 - null material?");
  
    clearFields();
    // ibList is indexed with positions from item.mdef.pd, so that array must be no longer than
    // pdJCons3 and in the same order.
    for (int i=0; i<item.mdef.pd.length; i++) {
      String sVal=item.getPropValue(item.mdef.pd[i].sName);
      // A stored "0" is shown blank, and readFields skips blank boxes, so zero values are not
      // saved again.
      if (sVal.equals("0")) {
        ibList[i].tf.setText("");
      }
      else {
        ibList[i].tf.setText(""+sVal);
      }
    }
    setupDefaults();
    boolean fluid=Manager.getConfigInfo().fluid;
    ibARes.setEnabled(fluid);
    ibAZero.setEnabled(fluid);
    ibEmpb.setEnabled(fluid);
    ibExpa.setEnabled(fluid);
    ibJPerm.setEnabled(fluid);
    // Non-wetting permeability needs both fluid flow and two-phase flow switched on.
    ibNWJPerm.setEnabled(fluid && 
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
    // The count pass sizes item.pi exactly. For example, 17 boxes with 5 blank give 12 entries,
    // packed in box order by k.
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
        // Names come from item.mdef.pd, not pdJCons3. A disabled box that still holds text is
        // saved too.
        item.pi[k]=new PropItem(item.mdef.pd[i].sName,
          Convert.getFloat(ibList[i].tf.getText()));
        item.pi[k].mdef=item.mdef;
        k++;
      }
    }
    
  }
}
