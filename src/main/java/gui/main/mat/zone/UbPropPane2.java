/*
 * Builds one editor for a ubiquitous-joint zone material from density, elastic, Mohr, joint and
 * thermal sub-panes, with a status label describing whichever field has focus. Nineteen input
 * boxes are gathered in ibList in a fixed order that focusGained maps onto ZoneMatDef descriptor
 * arrays. setupFields and readFields move values between a MatItem and the sub-panes. getProp
 * joins each sub-pane's string and stops at the first one that fails, and updateConfig refills the
 * east column so the thermal inputs appear only when the config's thermal flag is set.
 */
package gui.main.mat.zone;

import gui.kernel.VerifyFace;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatItem;
import gui.main.mat.PropBasePane;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class UbPropPane2 extends PropBasePane implements VerifyFace, FocusListener {
    /**
     * The index order is a contract with focusGained: 0–2 read pdElastic, 3 and 4 use fixed text,
     * 5–13 read pdUb at index minus two, and 14–18 read pdThermList at index minus fourteen.
     * Reordering entries changes the status text shown.
     */
    InputBox ibList[];
    DensPropPane dpp=new DensPropPane();
    ElasPropPane epp=new ElasPropPane();
    MohrPropPane mpp=new MohrPropPane();
    UbPropPane    upp=new UbPropPane();
    /**
     * East column, filled only by updateConfig; the constructor leaves it empty.
     */
    JPanel2 p3;
    ThermPropPane tpp=new ThermPropPane();
    JLabel lStatus;


   /**
    * removeAll comes first, so repeated calls do not add the panes twice. The thermal pane is
    * dropped from the layout when the thermal flag is off.
    */
   public void updateConfig() {
     p3.removeAll();
     p3.add(upp, BorderLayout.WEST);
     if(Manager.getConfigInfo().thermal)
        p3.add(tpp, BorderLayout.CENTER);    
   }


    public UbPropPane2() {
        JPanel2 p0=new JPanel2(new BorderLayout());
        p0.add(dpp, BorderLayout.CENTER);
        // This pane registers as focus listener on every sub-pane, so focusGained can fill lStatus
        // for any of their fields.
        dpp.addFocusListener(this);

        p3=new JPanel2(new BorderLayout());
        upp.addFocusListener(this);
        tpp.addFocusListener(this);

        setLayout(new BorderLayout());
        add(p0, BorderLayout.NORTH);
        add(epp, BorderLayout.WEST);
        epp.addFocusListener(this);
        add(mpp,  BorderLayout.CENTER);
        mpp.addFocusListener(this);
        add(p3,  BorderLayout.EAST);
        // Starts as a single space, the same text restored on focusLost and when the focused field
        // is not in ibList.
        add(lStatus=new JLabel(" "), BorderLayout.SOUTH);

        mpp.panel.setBorder(BorderFactory.createTitledBorder("Matrix plastic properties"));
        ibList=new InputBox[19];
        ibList[0]=dpp.iDensity;
        ibList[1]=epp.iBulkMod;
        ibList[2]=epp.iShearMod;
        ibList[3]=epp.iElastMod;
        ibList[4]=epp.iPoissRat;
        ibList[5]=mpp.iFriction;
        ibList[6]=mpp.iCohesion;
        ibList[7]=mpp.iTension;
        ibList[8]=mpp.iDilation;
        ibList[9]=upp.iJAngle;
        ibList[10]=upp.iJFriction;
        ibList[11]=upp.iJCohesion;
        ibList[12]=upp.iJTension;
        ibList[13]=upp.iJDilation;
        ibList[14]=tpp.iCond;
        ibList[15]=tpp.iSpecHeat;
        ibList[16]=tpp.iThExp;
        ibList[17]=tpp.iConX;
        ibList[18]=tpp.iConY; 
    }
    public void setEnabled(boolean b) {
        dpp.setEnabled(b);
        epp.setEnabled(b);
        mpp.setEnabled(b);
        upp.setEnabled(b);
        tpp.setEnabled(b);
    }

    /**
     * The elastic pane is checked first and short-circuits; the base verify runs only if it
     * passes.
     */
    public boolean verify() {
       if(!epp.verify()) return false;
       return super.verify();
    }

    public void focusGained(FocusEvent e) {
        // The cast relies on focus events coming from the InputBox text fields the listener was
        // attached to.
        JTextField tf=(JTextField)e.getSource();
        for(int i=0; i<ibList.length; i++) {
            if(tf==ibList[i].tf) {
                StringBuffer sb=new StringBuffer();
                // Worked cases: iJAngle at index 9 reads pdUb[7], mpp's tension at index 7 reads
                // pdUb[5], and iSpecHeat at index 15 reads pdThermList[1].
                if(i<3) {
                    sb.append(ZoneMatDef.pdElastic[i].sName);
                    sb.append(": ");
                    if (ZoneMatDef.pdElastic[i].sDim!=null) {
                       sb.append("["+Manager.getUnitInfo().getUnitName(ZoneMatDef.pdElastic[i].sDim)+"] ");
                    }
                    sb.append(ZoneMatDef.pdElastic[i].sDesc);
                } else if(i==3) {
                    // Young's modulus and Poisson's ratio have no descriptor lookup; their text is
                    // fixed, with Young's unit taken from the "P" dimension.
                    sb.append("Young's modulus: ["+Manager.getUnitInfo().getUnitName("P")+"]");
                } else if(i==4) {
                    sb.append("Poisson's ratio: [-]");
                }else if(i<14){
                    sb.append(ZoneMatDef.pdUb[i-2].sName);
                    sb.append(": ");
                    if (ZoneMatDef.pdUb[i-2].sDim!=null) {
                       sb.append("["+Manager.getUnitInfo().getUnitName(ZoneMatDef.pdUb[i-2].sDim)+"] ");
                    }
                    sb.append(ZoneMatDef.pdUb[i-2].sDesc);
                }else {
					sb.append(ZoneMatDef.pdThermList[i-14].sName);
                    sb.append(": ");
                    if (ZoneMatDef.pdThermList[i-14].sDim!=null) {
                       sb.append("["+Manager.getUnitInfo().getUnitName(ZoneMatDef.pdThermList[i-14].sDim)+"] ");
                    }
                    sb.append(ZoneMatDef.pdThermList[i-14].sDesc);
				}
                lStatus.setText(sb.toString());
                return;
            }
        }
        lStatus.setText(" ");
    }
    public void focusLost(FocusEvent e) {
        lStatus.setText(" ");
    }
    public void setupUnits() {
        dpp.setupUnits();
        epp.setupUnits();
        mpp.setupUnits();
        upp.setupUnits();
        tpp.setupUnits();
    }
    public String getProp() {
        StringBuffer out=new StringBuffer();
        // Each failing sub-pane's lastKey is copied up, so the caller sees the key that stopped
        // the build; later sub-panes are not evaluated.
        String o=dpp.getProp(); if(o==null) {lastKey=dpp.lastKey; return null;} out.append(o);
        o=epp.getProp();        if(o==null) {lastKey=epp.lastKey; return null;} out.append(o);
        o=mpp.getProp();        if(o==null) {lastKey=mpp.lastKey; return null;} out.append(o);
        o=upp.getProp();        if(o==null) {lastKey=upp.lastKey; return null;} out.append(o);
        o=tpp.getProp();        if(o==null) {lastKey=tpp.lastKey; return null;} out.append(o);
        return out.toString();
    }
    public void clearFields() {
        dpp.clearFields();
        epp.clearFields();
        mpp.clearFields();
        upp.clearFields();
        tpp.clearFields();
    }
    public void setupFields(MatItem matItem) {
        dpp.iDensity.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdDensity.sName));
        // Only bulk and shear are stored in the MatItem, so the primary option is selected while
        // they load and updateOther runs. The user's previous choice is then restored and
        // updateEnabled reapplied.
        boolean alternative=epp.rbAlternate.isSelected();
        epp.rbPrimary.setSelected(true);
        epp.iBulkMod.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdBulk.sName));
        epp.iShearMod.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdShear.sName));
        epp.updateOther();
        epp.rbPrimary.setSelected(!alternative);
        epp.rbAlternate.setSelected(alternative);
        epp.updateEnabled();

        mpp.iCohesion.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdCohesion.sName));
        mpp.iTension.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdTension.sName));
        mpp.iFriction.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdFriction.sName));
        mpp.iDilation.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdDilation.sName));

        upp.iJAngle.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdJAngle.sName));
        upp.iJCohesion.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdJCohesion.sName));
        upp.iJTension.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdJTension.sName));

	    upp.iJFriction.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdJFriction.sName));
		upp.iJDilation.tf.setText(""+matItem.getPropValue(ZoneMatDef.pdJDilation.sName));
        // Thermal loading is delegated because ThermPropPane decides between isotropic and X/Y
        // conductivity from the stored values.
        tpp.setupFields(matItem);
    }
    public void readFields(MatItem matItem) {
        // Items are appended in a fixed order: density, bulk, shear, the four matrix plastic
        // values, then the five joint values. Young's modulus and Poisson's ratio are not written.
        ArrayList plist=new ArrayList<>();
        appendPropItem(plist, ZoneMatDef.pdDensity.sName,  dpp.iDensity.tf.getText());
        appendPropItem(plist, ZoneMatDef.pdBulk.sName,    epp.iBulkMod.tf.getText());
        appendPropItem(plist, ZoneMatDef.pdShear.sName,   epp.iShearMod.tf.getText());
        appendPropItem(plist, ZoneMatDef.pdCohesion.sName,  mpp.iCohesion.tf.getText());
        appendPropItem(plist, ZoneMatDef.pdTension.sName,  mpp.iTension.tf.getText());
        appendPropItem(plist, ZoneMatDef.pdFriction.sName,  mpp.iFriction.tf.getText());
        appendPropItem(plist, ZoneMatDef.pdDilation.sName,  mpp.iDilation.tf.getText());

        appendPropItem(plist,ZoneMatDef.pdJAngle.sName,  upp.iJAngle.tf.getText());
        appendPropItem(plist,ZoneMatDef.pdJCohesion.sName,  upp.iJCohesion.tf.getText());
        appendPropItem(plist,ZoneMatDef.pdJTension.sName,  upp.iJTension.tf.getText());
		appendPropItem(plist,ZoneMatDef.pdJFriction.sName,  upp.iJFriction.tf.getText());
		appendPropItem(plist,ZoneMatDef.pdJDilation.sName,  upp.iJDilation.tf.getText());


        // tpp appends its items whatever the thermal flag, and its conductivity items depend on
        // the isotropic checkbox.
        tpp.readFields(plist, matItem);

        // The finished list is handed to the MatItem in one call after every sub-pane has
        // contributed.
        matItem.setPropVector(plist);
    }
}
