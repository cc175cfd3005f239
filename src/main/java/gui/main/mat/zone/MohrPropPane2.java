/*
 * Combines density, elastic, Mohr plastic and thermal sub-panes into one material editor, with a
 * status label that describes whichever field has focus. The pane registers itself as the focus
 * listener of every sub-pane and maps the focused text field through ibList to a property
 * definition in ZoneMatDef. getProp, clearFields and setupUnits visit the sub-panes in density,
 * elastic, plastic, thermal order. The constructor leaves p3 empty, so the plastic pane (and the
 * thermal pane, when enabled) appears only after updateConfig runs.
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

import javax.swing.JLabel;
import javax.swing.JTextField;

public class MohrPropPane2 extends PropBasePane implements VerifyFace, FocusListener
{
    // components
    InputBox[] ibList;
    DensPropPane dpp = new DensPropPane();
    ElasPropPane epp = new ElasPropPane();
    MohrPropPane mpp = new MohrPropPane();
    /**
     * Holds the plastic pane and, when thermal is configured, the thermal pane; only updateConfig
     * fills it.
     */
    JPanel2 p3;
    ThermPropPane tpp = new ThermPropPane();
    JLabel lStatus;
    
    public void updateConfig() 
    {
        // removeAll runs first so that repeated calls rebuild p3 instead of adding the panes
        // twice. When thermal is off the thermal pane is left out, though getProp and readFields
        // still read it.
        p3.removeAll();
        p3.add(mpp, BorderLayout.WEST);
        if (Manager.getConfigInfo().thermal)
            p3.add(tpp, BorderLayout.CENTER);
    }
    
    public MohrPropPane2()
    {
        JPanel2 p0 = new JPanel2(new BorderLayout()); 
        p0.add(dpp, BorderLayout.CENTER);
        dpp.addFocusListener(this);
        p3 = new JPanel2(new BorderLayout());
        tpp.addFocusListener(this);
        mpp.addFocusListener(this);
        
        this.setLayout(new BorderLayout());
        this.add(p0, BorderLayout.NORTH);
        this.add(epp, BorderLayout.WEST);
        epp.addFocusListener(this);
        this.add(p3, BorderLayout.EAST);
        // The status label starts as a single space, and it is reset to one space whenever no
        // field is being described.
        this.add(lStatus = new JLabel(" "), BorderLayout.SOUTH);
        
        // note this order for all config option
        ibList = new InputBox[14];
        // These positions matter because focusGained uses the index to pick a ZoneMatDef table and
        // offset. Indices 0-2 use pdElastic, 3-4 get fixed texts, 5-8 use pdMohr[i-2] and 9-13 use
        // pdThermList[i-9].
        ibList[0]  = dpp.iDensity;
        ibList[1]  = epp.iBulkMod;
        ibList[2]  = epp.iShearMod;
        ibList[3]  = epp.iElastMod;
        ibList[4]  = epp.iPoissRat;
        ibList[5]  = mpp.iFriction;
        ibList[6]  = mpp.iCohesion;
        ibList[7]  = mpp.iTension;
        ibList[8]  = mpp.iDilation;
        ibList[9]  = tpp.iCond;
        ibList[10] = tpp.iSpecHeat;
        ibList[11] = tpp.iThExp;
        ibList[12] = tpp.iConX;
        ibList[13] = tpp.iConY;
    }
    
    public void setEnabled(boolean enabled)
    {
        dpp.setEnabled(enabled);
        epp.setEnabled(enabled);
        mpp.setEnabled(enabled);
        tpp.setEnabled(enabled);
    }

    public boolean verify()
    {
        // The elastic pane is checked first; if it fails, the base verify is never reached.
        if (!epp.verify()) return false;
        return super.verify();
    }
    
    public void focusGained(FocusEvent e)
    {
        // The cast assumes the event source is a JTextField, which holds for listeners the plastic
        // pane attaches to its text fields.
        JTextField tf = (JTextField)e.getSource();
        // Searches by identity; a source not found in ibList falls through and clears the status.
        for (int i=0; i<ibList.length; i++)
            if (tf==ibList[i].tf)
            {
                StringBuffer sb = new StringBuffer();
                if (i<3)
                {
                    // Indices 0-2 (density, bulk and shear boxes) index pdElastic directly. When a
                    // dimension is present, it is turned into a bracketed unit name placed before
                    // the description.
                    sb.append(ZoneMatDef.pdElastic[i].sName); 
                    sb.append(": ");
                    if (ZoneMatDef.pdElastic[i].sDim!=null)
                    {
                        sb.append("[" + 
                             Manager.getUnitInfo().getUnitName(ZoneMatDef.pdElastic[i].sDim) +
                             "] ");         
                    }
                    sb.append(ZoneMatDef.pdElastic[i].sDesc);
                }
                else if (i==3)
                    sb.append("Young's modulus: [" + 
                            Manager.getUnitInfo().getUnitName("P")+"]");
                else if (i==4)
                    sb.append("Poisson's ratio: [-]");
                else if (i<9) // mohr
                {
                    // The offset of 2 maps indices 5-8 onto pdMohr[3] through pdMohr[6]; for
                    // example, the friction box at index 5 reads pdMohr[3].
                    sb.append(ZoneMatDef.pdMohr[i-2].sName);
                    sb.append(": ");
                    if (ZoneMatDef.pdMohr[i-2].sDim!=null)
                    {
                        sb.append("[" + 
                           Manager.getUnitInfo().getUnitName(ZoneMatDef.pdMohr[i-2].sDim) +
                           "] ");         
                    }
                    sb.append(ZoneMatDef.pdMohr[i-2].sDesc);
                }
                else // thermal
                {
                    // Thermal boxes start at index 9, so iCond at 9 reads pdThermList[0] and iConY
                    // at 13 reads pdThermList[4].
                    sb.append(ZoneMatDef.pdThermList[i-9].sName);
                    sb.append(": ");
                    if (ZoneMatDef.pdThermList[i-9].sDim!=null)
                    {
                        sb.append("[" + 
                           Manager.getUnitInfo().getUnitName(ZoneMatDef.pdThermList[i-9].sDim) +
                           "] ");         
                    }
                    sb.append(ZoneMatDef.pdThermList[i-9].sDesc);
                }
                lStatus.setText(sb.toString());
                return;
            }
        lStatus.setText(" ");
    }

    public void focusLost(FocusEvent e)
    {
        // Leaving any field blanks the status, even when focus moves outside this pane.
        lStatus.setText(" ");
    }

    public void setupUnits()
    {
        dpp.setupUnits();
        epp.setupUnits();
        mpp.setupUnits();
        tpp.setupUnits();
    }
    
    public String getProp()
    {
        StringBuffer sb = new StringBuffer();
        
        // Each sub-pane's string is appended in turn. At the first null, this pane copies that
        // sub-pane's lastKey and returns null, so the caller can tell which sub-pane stopped.
        String ret = dpp.getProp();
        if (ret==null)
        {
            lastKey = dpp.lastKey;
            return null;
        }
        sb.append(ret);
        
        ret = epp.getProp();
        if (ret==null)
        {
            lastKey = epp.lastKey;
            return null;
        }
        sb.append(ret);
        
        ret = mpp.getProp();
        if (ret==null)
        {
            lastKey = mpp.lastKey;
            return null;
        }
        sb.append(ret);
        
        ret = tpp.getProp();
        if (ret==null)
        {
            lastKey = tpp.lastKey;
            return null;
        }
        sb.append(ret);

        return sb.toString();
    }

    public void clearFields()
    {
        dpp.clearFields();
        epp.clearFields();
        mpp.clearFields();
        tpp.clearFields();
    }

    public void setupFields(MatItem item)
    {
        // note: the setSelected, updateOther, and updateEnabled calls
        //       are to a) set the elastic propert fields to the values
        //       stored in the item, and b) ensure the field stays valid.
        //       this is kinda tricky.
        
        dpp.iDensity.tf.setText(""+item.getPropValue(ZoneMatDef.pdDensity.sName));
        // Saves the user's radio choice so it can be restored: primary is forced while updateOther
        // runs, then the choice is put back and updateEnabled refreshes the elastic fields.
        boolean isAlt = epp.rbAlternate.isSelected();
        epp.iBulkMod.tf.setText(""+item.getPropValue(ZoneMatDef.pdBulk.sName));
        epp.iShearMod.tf.setText(""+item.getPropValue(ZoneMatDef.pdShear.sName));
        epp.rbPrimary.setSelected(true);
        epp.updateOther();
        epp.rbPrimary.setSelected(!isAlt);
        epp.rbAlternate.setSelected(isAlt);
        epp.updateEnabled();
        // Plastic values are looked up by their definition names and shown as text.
        mpp.iCohesion.tf.setText(""+item.getPropValue(ZoneMatDef.pdCohesion.sName));
        mpp.iTension.tf.setText(""+item.getPropValue(ZoneMatDef.pdTension.sName));
        mpp.iFriction.tf.setText(""+item.getPropValue(ZoneMatDef.pdFriction.sName));
        mpp.iDilation.tf.setText(""+item.getPropValue(ZoneMatDef.pdDilation.sName));
        tpp.setupFields(item);
    }

    public void readFields(MatItem item)
    {
        // Entries go in a fixed definition order whatever the configuration shows. The thermal
        // pane appends its own entries before the list is stored on the item.
        ArrayList lst = new ArrayList<>();

        // note the order of these calls should be based on original
        // indexing, without config matters
        
        appendPropItem(lst,ZoneMatDef.pdDensity.sName,dpp.iDensity.tf.getText());
        appendPropItem(lst,ZoneMatDef.pdBulk.sName,epp.iBulkMod.tf.getText());
        appendPropItem(lst,ZoneMatDef.pdShear.sName,epp.iShearMod.tf.getText());
        appendPropItem(lst,ZoneMatDef.pdCohesion.sName,mpp.iCohesion.tf.getText());
        appendPropItem(lst,ZoneMatDef.pdTension.sName,mpp.iTension.tf.getText());
        appendPropItem(lst,ZoneMatDef.pdFriction.sName,mpp.iFriction.tf.getText());
        appendPropItem(lst,ZoneMatDef.pdDilation.sName,mpp.iDilation.tf.getText());
        tpp.readFields(lst,item);
        item.setPropVector(lst);
    }
}
