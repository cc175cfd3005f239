/*
 * Combines density, elastic, Mohr plastic, shear-strain table and thermal sub-panes into one
 * editor, with a status line that follows focus. The table pane sits above the plastic pane in p3.
 * updateConfig places p3, plus the thermal pane when thermal is enabled, into p4, which stays
 * empty until updateConfig runs. The pane listens to focus on every sub-pane and maps the focused
 * field through ibList to a ZoneMatDef definition. getProp, clearFields and setupUnits visit the
 * sub-panes in density, elastic, plastic, table, thermal order.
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

public class SSPropPane2 extends PropBasePane implements VerifyFace, FocusListener
{
    // components
    InputBox[] ibList;
    DensPropPane dpp = new DensPropPane();
    ElasPropPane epp = new ElasPropPane();
    MohrPropPane mpp = new MohrPropPane();
    SSPropPane spp = new SSPropPane();
    /**
     * p3 stacks the table and plastic panes, and p4 is the east slot that updateConfig rebuilds.
     */
    JPanel2 p3, p4;
    ThermPropPane tpp = new ThermPropPane();
    JLabel lStatus;
    
    public void updateConfig() 
    {
        // removeAll runs first so that repeated calls rebuild p4 instead of adding twice. When
        // thermal is off the thermal pane is left out, though getProp and readFields still read
        // it.
        p4.removeAll();
        p4.add(p3, BorderLayout.WEST);
        if (Manager.getConfigInfo().thermal)
            p4.add(tpp, BorderLayout.CENTER);
    }
    
    public SSPropPane2()
    {
        JPanel2 p0 = new JPanel2(new BorderLayout()); 
        p0.add(dpp, BorderLayout.CENTER);
        dpp.addFocusListener(this);
        p3 = new JPanel2(new BorderLayout());
        // With NORTH and SOUTH in p3, the table pane sits directly above the plastic pane.
        p3.add(spp, BorderLayout.NORTH);
        spp.addFocusListener(this);
        p3.add(mpp, BorderLayout.SOUTH);
        mpp.addFocusListener(this);
        p4 = new JPanel2(new BorderLayout());
        tpp.addFocusListener(this);
        
        this.setLayout(new BorderLayout());
        this.add(p0, BorderLayout.NORTH);
        this.add(epp, BorderLayout.WEST);
        epp.addFocusListener(this);
        this.add(p4, BorderLayout.EAST);
        this.add(lStatus = new JLabel(" "), BorderLayout.SOUTH);
        
        // note this order for all config option
        ibList = new InputBox[18];
        // These positions matter because focusGained uses the index to pick a table. Indices 0-2
        // use pdElastic, 3-4 get fixed texts, 5-12 use pdSS[i-2] and 13-17 use pdThermList[i-13].
        ibList[0]  = dpp.iDensity;
        ibList[1]  = epp.iBulkMod;
        ibList[2]  = epp.iShearMod;
        ibList[3]  = epp.iElastMod;
        ibList[4]  = epp.iPoissRat;
        ibList[5]  = mpp.iFriction;
        ibList[6]  = mpp.iCohesion;
        ibList[7]  = mpp.iTension;
        ibList[8]  = mpp.iDilation;
        ibList[9]  = spp.iFTable;
        ibList[10] = spp.iCTable;
        ibList[11] = spp.iTTable;
        ibList[12] = spp.iDTable;
        ibList[13] = tpp.iCond;
        ibList[14] = tpp.iSpecHeat;
        ibList[15] = tpp.iThExp;
        ibList[16] = tpp.iConX;
        ibList[17] = tpp.iConY;
    }
    
    public void setEnabled(boolean enabled)
    {
        dpp.setEnabled(enabled);
        epp.setEnabled(enabled);
        mpp.setEnabled(enabled);
        spp.setEnabled(enabled);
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
        // The cast assumes the event source is a JTextField, which holds for listeners the table
        // and plastic panes attach to their text fields.
        JTextField tf = (JTextField)e.getSource();
        for (int i=0; i<ibList.length; i++)
            if (tf==ibList[i].tf)
            {
                StringBuffer sb = new StringBuffer();
                if (i<3)
                {
                    // Indices 0-2 index pdElastic directly. When a dimension is present, its unit
                    // name is bracketed and placed before the description.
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
                else if (i<13) // ss
                {
                    // The offset of 2 maps indices 5-12 onto pdSS[3] through pdSS[10]. For
                    // example, iFTable at index 9 reads pdSS[7] and iDTable at 12 reads pdSS[10].
                    sb.append(ZoneMatDef.pdSS[i-2].sName);
                    sb.append(": ");
                    if (ZoneMatDef.pdSS[i-2].sDim!=null)
                    {
                        sb.append("[" + 
                           Manager.getUnitInfo().getUnitName(ZoneMatDef.pdSS[i-2].sDim) +
                           "] ");         
                    }
                    sb.append(ZoneMatDef.pdSS[i-2].sDesc);
                }
                else // thermal
                {
                    // Thermal boxes start at index 13, so iCond reads pdThermList[0] and iConY at
                    // 17 reads pdThermList[4].
                    sb.append(ZoneMatDef.pdThermList[i-13].sName);
                    sb.append(": ");
                    if (ZoneMatDef.pdThermList[i-13].sDim!=null)
                    {
                        sb.append("[" + 
                           Manager.getUnitInfo().getUnitName(ZoneMatDef.pdThermList[i-13].sDim) +
                           "] ");         
                    }
                    sb.append(ZoneMatDef.pdThermList[i-13].sDesc);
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
        spp.setupUnits();
        tpp.setupUnits();
    }
    
    public String getProp()
    {
        StringBuffer sb = new StringBuffer();
        
        // Each sub-pane's string is appended in turn. At the first null, this pane copies that
        // sub-pane's lastKey and returns null.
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

        // The table keys come after the plastic values and before the thermal ones.
        ret = spp.getProp();
        if (ret==null)
        {
            lastKey = spp.lastKey;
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
        spp.clearFields();
        tpp.clearFields();
    }

    public void setupFields(MatItem item)
    {
        // note: the setSelected, updateOther, and updateEnabled calls
        //       are to a) set the elastic propert fields to the values
        //       stored in the item, and b) ensure the field stays valid.
        //       this is kinda tricky.
        
        // primary radio button needs to be selected for the following 
        // setText calls (to avoid having rbAlternate set the indexing value
        // inappropriately) however it might be alternate, so we have to force 
        // that setting.
        
        dpp.iDensity.tf.setText(""+item.getPropValue(ZoneMatDef.pdDensity.sName));
        // Saves the radio choice, then selects primary before bulk and shear are set, as the note
        // above requires. After updateOther, the saved choice is restored and updateEnabled
        // refreshes the fields.
        boolean isAlt = epp.rbAlternate.isSelected();
        epp.rbPrimary.setSelected(true);
        epp.iBulkMod.tf.setText(""+item.getPropValue(ZoneMatDef.pdBulk.sName));
        epp.iShearMod.tf.setText(""+item.getPropValue(ZoneMatDef.pdShear.sName));
        epp.updateOther();
        epp.rbPrimary.setSelected(!isAlt);
        epp.rbAlternate.setSelected(isAlt);
        epp.updateEnabled();
        
        mpp.iCohesion.tf.setText(""+item.getPropValue(ZoneMatDef.pdCohesion.sName));
        mpp.iTension.tf.setText(""+item.getPropValue(ZoneMatDef.pdTension.sName));
        mpp.iFriction.tf.setText(""+item.getPropValue(ZoneMatDef.pdFriction.sName));
        mpp.iDilation.tf.setText(""+item.getPropValue(ZoneMatDef.pdDilation.sName));
        // Table values are looked up by their definition names and shown as text.
        spp.iCTable.tf.setText(""+item.getPropValue(ZoneMatDef.pdCTable.sName));
        spp.iTTable.tf.setText(""+item.getPropValue(ZoneMatDef.pdTTable.sName));
        spp.iFTable.tf.setText(""+item.getPropValue(ZoneMatDef.pdFTable.sName));
        spp.iDTable.tf.setText(""+item.getPropValue(ZoneMatDef.pdDTable.sName));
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
        // The table entries follow the four plastic ones, in cohesion, tension, friction, dilation
        // order.
        appendPropItem(lst,ZoneMatDef.pdCTable.sName,spp.iCTable.tf.getText());
        appendPropItem(lst,ZoneMatDef.pdTTable.sName,spp.iTTable.tf.getText());
        appendPropItem(lst,ZoneMatDef.pdFTable.sName,spp.iFTable.tf.getText());
        appendPropItem(lst,ZoneMatDef.pdDTable.sName,spp.iDTable.tf.getText());
        tpp.readFields(lst,item);
        item.setPropVector(lst);
    }
    
}
