/*
 * Swing pane for editing the reinforcement material properties listed in ReinMatDef.pdRein. It
 * shows ten input boxes grouped into axial, shear, other, failure and 3D spacing panels, with a
 * status line below them. ibList ties each box to the PropDef at the same index, and setupUnits,
 * getProp, focusGained, setupFields and readFields all walk the two arrays in step. setupFields
 * loads a MatItem into the boxes, and readFields writes the non-blank boxes back as PropItems. A
 * checkbox decides whether the failure strain field is editable; when it is off, the strain is
 * held at the 1e30 default.
 */
package gui.main.mat.rein;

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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ReinPropPane extends PropBasePane implements ActionListener, FocusListener {
  /**
   * Boxes in pdRein order, so ibList[i] edits the property described by ReinMatDef.pdRein[i]; the
   * constructor fills it.
   */
  InputBox[] ibList;
  /**
   * Label texts; the axial and shear pairs use identical strings and are told apart only by their
   * titled borders.
   */
  public static final String sAExp = "Stiffness exp.";
  public static final String sAStiff = "Stiffness";
  public static final String sLength = "Half length";
  public static final String sRFac = "Reverse factor";
  public static final String sSExp = "Stiffness exp.";
  public static final String sSStiff = "Stiffness";
  public static final String sStr = "Failure strain";
  public static final String sUAxial = "Ultimate cap.";
  public static final String sUShear = "Ultimate cap.";
  public static final String sSpacing = "Spacing";
  private InputBox iAExp = null ;
  private InputBox iAStiff = null ;
  private InputBox iLength = null ;
  private InputBox iRFac = null ;
  private InputBox iSExp = null ;
  private InputBox iSStiff = null ;
  private InputBox iStr = null ;
  private InputBox iUAxial = null;
  private InputBox iUShear = null;
  private InputBox iSpacing = null;
  private JCheckBox cbStr;
  /**
   * Shows the name, unit and description of the box that has focus, or a single space otherwise.
   */
  JLabel lStatus ;

  public ReinPropPane() {
    JPanel2 ap = new JPanel2(new GridLayout(3,1)) ;
    ap.setBorder(BorderFactory.createTitledBorder("Axial properties")) ;
    ap.add(iAExp = new InputBox(sAExp,2,2,10,true), BorderLayout.CENTER) ;
    ap.add(iAStiff = new InputBox(sAStiff,2,2,10,true), BorderLayout.CENTER) ;
    ap.add(iUAxial = new InputBox(sUAxial,2,2,10,true), BorderLayout.CENTER) ;

    JPanel2 sp = new JPanel2(new GridLayout(3,1)) ;
    sp.setBorder(BorderFactory.createTitledBorder("Shear properties")) ;
    sp.add(iSExp = new InputBox(sSExp,2, 2,10, true), BorderLayout.CENTER) ;
    sp.add(iSStiff = new InputBox(sSStiff,2,2,10,true), BorderLayout.CENTER) ;
    sp.add(iUShear = new InputBox(sUShear,2,2,10,true), BorderLayout.CENTER) ;

    JPanel2 main1 = new JPanel2( new BorderLayout() ) ;
    main1.add( ap, BorderLayout.WEST ) ;
    main1.add( sp, BorderLayout.CENTER ) ;

    JPanel2 op = new JPanel2(new GridLayout(2,1)) ;
    op.setBorder(BorderFactory.createTitledBorder("")) ;
    op.add(iLength = new InputBox(sLength,2,2,10,true), BorderLayout.CENTER) ;
    op.add(iRFac = new InputBox(sRFac,2, 2,10, true), BorderLayout.CENTER) ;

    JPanel2 fp = new JPanel2(new GridLayout(2,1)) ;
    fp.setBorder(BorderFactory.createTitledBorder("Failure")) ;
    fp.add(cbStr = new JCheckBox("Allow axial failure"), BorderLayout.CENTER) ;
    cbStr.addActionListener(this);
    fp.add(iStr = new InputBox(sStr,2, 2,10, true), BorderLayout.CENTER) ;

    JPanel2 spa = new JPanel2(new GridLayout(1,1)) ;
    spa.setBorder(BorderFactory.createTitledBorder("3D spacing")) ;
    spa.add(iSpacing = new InputBox(sSpacing,2, 2,10,true)) ;

    JPanel2 main2 = new JPanel2( new BorderLayout() ) ;
    main2.add( op, BorderLayout.WEST ) ;
    main2.add( fp, BorderLayout.CENTER ) ;
    main2.add( spa, BorderLayout.SOUTH ) ;

    PropDef[] pdRein = ReinMatDef.pdRein ;

    // The assignments below fill slots 0 to 9 and the loop then reads every slot, so pdRein must
    // have exactly ten entries in this order: fewer makes an assignment throw, more leaves null
    // boxes for the loop to hit.
    ibList = new InputBox[pdRein.length] ;
    ibList[0] = iAExp;
    ibList[1] = iAStiff;
    ibList[2] = iLength;
    ibList[3] = iRFac;
    ibList[4] = iSExp;
    ibList[5] = iSStiff;
    ibList[6] = iStr;
    ibList[7] = iUAxial;
    ibList[8] = iUShear;
    ibList[9] = iSpacing;

    for ( int i = 0 ; i< pdRein.length ; i++ )
      ibList[i].tf.addFocusListener(this) ;

    setLayout(new BorderLayout()) ;
    add(main1,BorderLayout.NORTH) ;
    add(main2,BorderLayout.CENTER) ;
    add(lStatus = new JLabel(" "), BorderLayout.SOUTH) ;
  }

  /**
   * Relabels each box whose PropDef has a dimension as its name followed by the current unit name
   * in brackets; boxes with a null dimension keep their constructor label.
   */
  public void setupUnits() {
    for(int i=0; i<ibList.length; i++)
      if (ReinMatDef.pdRein[i].sDim == null) // not dimensioned
        continue ;
      else
        ibList[i].l.setText( ReinMatDef.pdRein[i].sName+" ["+Manager.getUnitInfo().getUnitName(ReinMatDef.pdRein[i].sDim)+"]") ;
    // Also brings the failure strain box's enabled state back in line with the checkbox.
    updateEnabled();
  }

  /**
   * Builds a key/value string from every box in pdRein order through appendKeyFloat; the first box
   * it rejects makes the whole result null, so callers get all properties or none.
   */
  public String getProp() {
    StringBuffer sb = new StringBuffer() ;
    for ( int i=0; i< ReinMatDef.pdRein.length ; i++ )
      if ( !appendKeyFloat(sb,ReinMatDef.pdRein[i].sName,ibList[i].tf.getText()) )
        return null ;
    return sb.toString() ;
  }

  public void focusGained(FocusEvent e) {   // FocusListener interface
    JTextField tf = (JTextField)e.getSource() ;
    // Matches the focused text field to its box to pick the PropDef; if no box matches, the status
    // line is blanked.
    for ( int i=0 ; i<ibList.length ; i++ )
      if ( tf == ibList[i].tf ) {
        StringBuffer msg = new StringBuffer() ;
        msg.append(ReinMatDef.pdRein[i].sName) ;
        msg.append(": ") ;
        if ( ReinMatDef.pdRein[i].sDim != null )
          msg.append("["+Manager.getUnitInfo().getUnitName(ReinMatDef.pdRein[i].sDim)+"] ") ;
        msg.append(ReinMatDef.pdRein[i].sDesc) ;
        lStatus.setText(msg.toString()) ;
        return ;
      }
    lStatus.setText(" ") ;
    return ;
  }

  public void focusLost(FocusEvent e) {     // FocusListener interface
    lStatus.setText(" ") ;
  }

  /**
   * Only cbStr registers this listener, so each action just re-syncs the failure strain box.
   */
  public void actionPerformed(ActionEvent e) { // ActionListener interface
    updateEnabled();
  }

  public void updateEnabled() {
    iStr.setEnabled(cbStr.isSelected());
  }

  public void clearFields() {
    for(int i=0; i<ibList.length; i++)
      ibList[i].tf.setText("");
  }

  public boolean verify() {
    return super.verify() ;
  }

  /**
   * Box i is filled from the material's i-th property definition, so pi.mdef.pd must follow the
   * same order as ibList.
   */
  public void setupFields(MatItem pi) {
    Debug.myassert(pi != null, "ReinPropPane.setupFields - null material?");
    Debug.myassert(pi.mdef != null, "ReinPropPane.setupFields - null model?");
    clearFields();
    for(int i=0; i<pi.mdef.pd.length; i++)
      ibList[i].tf.setText(""+pi.getPropValue(pi.mdef.pd[i].sName));
    // A missing failure strain gets the 1e30 default. Axial failure is allowed whenever the
    // loaded failure strain differs from 1e30.
    if (iStr.tf.getText().equals("")) iStr.tf.setText("1e30");
    // For example, a loaded strain of 0.05 checks the box, while "1e30" leaves it unchecked.
    cbStr.setSelected((float)Convert.getFloat(iStr.tf.getText()) != 1e30f);
    updateEnabled();
  }

  /**
   * Restores the no-failure state: strain at 1e30, checkbox off, strain box disabled.
   */
  public void setupDefaults() {
    iStr.tf.setText("1e30");
    cbStr.setSelected(false);
    updateEnabled();
  }

  public void readFields(MatItem pi) {
    // Resets failure strain to 1e30 first unless axial failure is allowed, so that field is then
    // never blank and is read as 1e30.
    if (!cbStr.isSelected())
      setupDefaults();

    // Two passes: the first counts non-blank boxes so pi.pi is sized exactly (8 filled boxes out
    // of 10 give an array of 8), and the second fills it.
    int count = 0 ;
    for (int i=0; i<ibList.length; i++)
      if(!ibList[i].tf.getText().equals(""))
        count++ ;
    pi.pi = new PropItem[count] ;

    count = 0 ;
    for (int i=0; i<ibList.length; i++)
      if (!ibList[i].tf.getText().equals("")) {
        // Names come from pi.mdef.pd at the box's own index, so skipped blank boxes do not shift
        // the name-to-value pairing.
        pi.pi[count] = new PropItem(pi.mdef.pd[i].sName, Convert.getFloat(ibList[i].tf.getText())) ;
        pi.pi[count].mdef = pi.mdef ;
        count++ ;
      }
  }
}
