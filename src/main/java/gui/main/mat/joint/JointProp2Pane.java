package gui.main.mat.joint;

import gui.kernel.swing.ButtonGroup2;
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
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Editor for the pdJCons2 joint properties. Box i of ibList always pairs with pdJCons2[i], and
 * setupFields and readFields also rely on item.mdef.pd using that order.
 */
public class JointProp2Pane extends PropBasePane
  implements ActionListener,FocusListener {

  InputBox[] ibList;
  // input boxes, stored sequentially
  InputBox ibJKS,ibJKN1,ibJKN2;
  // joint shear stiffness & normal stiffnesses
  InputBox ibJCoh,ibJTen,ibJFri,ibJDil,ibZDil;
  // cohesion, tensile strength, friction angle, dilation angle,
  // and dilation displacement
  InputBox ibARes,ibAZero,ibEmpb,ibExpa;
  // residual, zero opening, aperture (mb) & aperture (expon. a)
  InputBox ibJPerm,ibNWJPerm;
  // initial water & non-wetting phase permeability
  JRadioButton rbJKN1,rbJKN2;
  // these specify which normal stiffness is used
  
  JPanel p23,p45,p6,p8;
  // panels for the above
  
  JLabel lStatus;

  @Override
  public void updateConfig() {
    // Clearing first lets this run again after a config change. The flow panel p6 appears only
    // while fluid is on.
    p8.removeAll();
    p8.add(p23,BorderLayout.WEST);
    p8.add(p45,BorderLayout.CENTER);
    if (Manager.getConfigInfo().fluid) {
      p8.add(p6,BorderLayout.SOUTH);
    }
  }
  
  public JointProp2Pane() {
    PropDef[] pdJCons2=JointMatDef.pdJCons2;
    ibList=new InputBox[pdJCons2.length];
    for (int i=0; i<pdJCons2.length; i++) {
      // special case for "nstable"
      if (pdJCons2[i].sName.equals("nstable")) {
        ibList[i]=new InputBox(pdJCons2[i].sName,1,1,12);
      }
      else {
        // Every entry other than nstable needs a non-null sDim here. An empty sDim gets a
        // different box shape from one that has units.
        if (pdJCons2[i].sDim.equals("")) {
          ibList[i]=new InputBox(pdJCons2[i].sName,2,1,12);
        }
        else {
          ibList[i]=new InputBox(pdJCons2[i].sName,2,2,12);
        }
      }
      ibList[i].tf.addFocusListener(this);
    }
    // These indexes follow pdJCons2. Note that dilation sits at 5 and friction at 6, and that the
    // flow boxes come after ZDil.
    ibJKS=ibList[0];
    ibJKN1=ibList[1];
    ibJKN2=ibList[2];
    ibJCoh=ibList[3];
    ibJTen=ibList[4];
    ibJDil=ibList[5];
    ibJFri=ibList[6];
    ibZDil=ibList[7];
    ibJPerm=ibList[8];
    ibNWJPerm=ibList[9];
    ibARes=ibList[10];
    ibAZero=ibList[11];
    ibEmpb=ibList[12];
    ibExpa=ibList[13];

    // panel p23: normal & shear stiffness
    // shear panel
    JPanel pShear=new JPanel2(new GridLayout(1,1));
    pShear.setBorder(
      BorderFactory.createTitledBorder("Joint shear stiffness"));
    pShear.add(ibJKS);
    ibJKS.tf.addFocusListener(this);
    // multiselect for normal stiffness
    JPanel pMulti=new JPanel2(new GridLayout(2,1));
    // rbJKN1 starts selected, so ibJKN2 is disabled by the updateEnabled call at the end of the
    // constructor.
    pMulti.add(rbJKN1=new JRadioButton("1:",true));
    rbJKN1.addActionListener(this);
    pMulti.add(rbJKN2=new JRadioButton("2:"));
    rbJKN2.addActionListener(this);
    new ButtonGroup2(rbJKN1,rbJKN2);
    // normal stiffness panel
    JPanel pNormal=new JPanel2(new GridLayout(2,1));
    pNormal.add(ibJKN1);
    pNormal.add(ibJKN2);
    JPanel pNormal2=new JPanel2(new BorderLayout());
    pNormal2.setBorder(
      BorderFactory.createTitledBorder("Joint normal stiffness"));
    pNormal2.add(pMulti,BorderLayout.WEST);
    pNormal2.add(pNormal,BorderLayout.EAST);
    // main sub-panel: normal, shear stiffness
    p23=new JPanel2(new BorderLayout());
    p23.add(pShear,BorderLayout.NORTH);
    p23.add(pNormal2,BorderLayout.SOUTH);

    // panel p45: strength
    // inner panel p4
    JPanel p4=new JPanel2(new GridLayout(4,1));
    p4.setBorder(BorderFactory.createEtchedBorder());
    p4.add(ibJCoh);
    p4.add(ibJTen);
    // Friction is shown above dilation here, the reverse of the ibList order.
    p4.add(ibJFri);
    p4.add(ibJDil);
    // inner panel p5: dilation
    JPanel p5=new JPanel2(new GridLayout(1,1));
    p5.setBorder(
      BorderFactory.createTitledBorder("Shear disp. at zero dilation"));
    p5.add(ibZDil);
    // main sub-panel: strength
    p45=new JPanel2(new BorderLayout());
    p45.setBorder(BorderFactory.createEtchedBorder());
    p45.add(p4,BorderLayout.NORTH);
    p45.add(p5,BorderLayout.SOUTH);

    // panel p6: fluid flow
    p6=new JPanel2(new GridLayout(3,2));
    p6.setBorder(
      BorderFactory.createTitledBorder("Fluid flow properties"));
    // The 3x2 grid fills row by row: ARes and AZero, then Empb and Expa, then the two
    // permeabilities.
    p6.add(ibARes);
    p6.add(ibAZero);
    p6.add(ibEmpb);
    p6.add(ibExpa);
    p6.add(ibJPerm);
    p6.add(ibNWJPerm);
  
    p8=new JPanel2(new BorderLayout());  
    setLayout(new BorderLayout());
    add(p8,BorderLayout.CENTER);

    add(lStatus=new JLabel(" "),BorderLayout.SOUTH);

    updateEnabled();
  }
  
  ////////////////////////////////////////////////////////////   
  // support for metric/English units
  @Override
  public void setupUnits() {
    for (int i=0; i<ibList.length; i++) {
      if (JointMatDef.pdJCons2[i].sDim!=null) {
        Manager.getUnitInfo();
        ibList[i].l.setText(JointMatDef.pdJCons2[i].sName+" ["+
          Manager.getUnitInfo().getUnitName(JointMatDef.pdJCons2[i].sDim)+"]");
      }
    }
  }

////////////////////////////////////////////////////////////    
  // returns property string from selected menu item & corresp. values
  @Override
  public String getProp() {
    StringBuffer buffer=new StringBuffer();
    // Returns null as soon as appendKeyFloat rejects any field.
    for (int i=0; i<JointMatDef.pdJCons2.length; i++) {
      if (!appendKeyFloat(buffer,JointMatDef.pdJCons2[i].sName,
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
      // The status reads "name: [unit] description", with the unit only when sDim is set.
      if (source==ibList[i].tf) {
        StringBuffer buffer=new StringBuffer();
        buffer.append(JointMatDef.pdJCons2[i].sName);
        buffer.append(": ");
        if (JointMatDef.pdJCons2[i].sDim!=null) {
          buffer.append(
            "["+Manager.getUnitInfo().getUnitName(
            JointMatDef.pdJCons2[i].sDim)+"] ");
        }
        buffer.append(JointMatDef.pdJCons2[i].sDesc);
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
    // Only the box for the chosen normal stiffness is editable. The other box keeps its text.
    ibJKN1.setEnabled(rbJKN1.isSelected());
    ibJKN2.setEnabled(rbJKN2.isSelected());
  }
  
  ////////////////////////////////////////////////////////////   
  // methods required by interface -
  // these all manipulate the ***fields*** in this panel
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
    Debug.myassert(item!=null,"Joint2 - null material?");
    // The mdef check guards the index match between item.mdef.pd and ibList used in the loop
    // below.
    Debug.myassert(item.mdef==JointMatDef.mdJCons2,
      "Joint2 - wrong model?");
  
    clearFields();
    for (int i=0; i<item.mdef.pd.length; i++) {
      String sVal=item.getPropValue(item.mdef.pd[i].sName);
      // A stored "0" is shown blank and then skipped by readFields, so zero values are dropped on
      // save.
      if (sVal.equals("0")) {
        ibList[i].tf.setText("");
      }
      else {
        ibList[i].tf.setText(""+sVal);
      }
    }
    // Must run after the fields are filled, because setupDefaults picks the radio button from the
    // loaded ibJKN2 text.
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
    // rbJKN1 is the fallback whenever the check below is false.
    rbJKN1.setSelected(true);
    // second normal stiffness is chosen when it has a non-zero entry
    rbJKN2.setSelected(ibJKN2.tf.getText().length()>0 &&
      !ibJKN2.tf.getText().equals("0"));

    updateEnabled();
  }
  
  ////////////////////////////////////////////////////////////
  // use data in this panel to adjust the material
  @Override
  public void readFields(MatItem item) {
    // Re-syncs the radio buttons with ibJKN2 before saving. Both normal stiffness boxes are saved
    // whenever they hold text, whichever button is chosen.
    setupDefaults();
    
    // count # of props & allocate appropriate array
    int nProps=0;
    // The count pass sizes item.pi exactly, and the fill pass packs non-blank boxes in order using
    // k.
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
        // Names come from item.mdef.pd, so it must list properties in pdJCons2 order.
        item.pi[k]=new PropItem(item.mdef.pd[i].sName,
          Convert.getFloat(ibList[i].tf.getText()));
        item.pi[k].mdef=item.mdef;
        k++;
      }
    }
    
  }
}
