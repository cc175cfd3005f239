/*
 * Shows and edits thermal time step and mechanical-coupling settings. initValues copies them from
 * the tcom and acom globals and the configuration's thermal flag, and fillInput shows them.
 * saveInput reads them back from the inputs. getChange compares the edits with the globals and
 * queues block commands only for values that differ. updateEnabled ties which inputs are enabled
 * to the thermal flag and the coupling checkbox.
 */
package gui.main.set;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;
import gui.main.com.tcom;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public class ThermPane extends BasePane implements ActionListener {
  public static final String sThermal="Use thermal calculations";
  public static final String sThdt="Thermal time step: <thdt>";
  public static final String sMech="Mechanical coupling <mech>";
  public static final String sNtherm="Number of thermal steps: <nther>";
  public static final String sNmech="Number of mechanical substeps: <nmech>";

  JCheckBox cbTherm, cbMech;
  InputBox iThdt, iNtherm, iNmech;
  /**
   * bTherm comes only from the configuration in initValues; no control in this pane changes it.
   */
  boolean bTherm, bMech;
  float thdt; //delt
  int ntherm, nmech;

  public ThermPane() {
    JPanel2
      p=new JPanel2(new GridLayout(3,1)),
      p1=new JPanel2(new GridLayout(3,1)),
      pmain=new JPanel2(new BorderLayout());
    p.setBorder(BorderFactory.createTitledBorder("Thermal"));
    p.add(iThdt=new InputBox(sThdt,2,0));

    p1.setBorder(BorderFactory.createTitledBorder("Mechanical Coupling"));
    p1.add(cbMech=new JCheckBox(sMech));
    cbMech.setSelected(false);
    cbMech.addActionListener(this);
    // The substep counts share the coupling panel and are enabled only while coupling is checked.
    p1.add(iNtherm=new InputBox(sNtherm,1,1, 10, true));
    p1.add(iNmech=new InputBox(sNmech,1,2, 10, true));

    pmain.add(p,BorderLayout.WEST);
    pmain.add(p1,BorderLayout.EAST);
    add(pmain);

    // Runs before initValues, with bTherm still false, so every input starts disabled.
    updateEnabled();
  }
  public void initValues() {
    thdt=tcom.delt;
    ntherm=tcom.nther;
    nmech=tcom.nmech;

    bTherm=Manager.getConfigInfo().thermal;
    bMech=acom.meflag!=0;
  }
  public void fillInput() {
    iThdt.tf.setText(""+thdt);

    cbMech.setSelected(bMech);
    iNtherm.tf.setText(""+ntherm);
    iNmech.tf.setText(""+nmech);
    updateEnabled();
  }
  public void saveInput() {
    thdt=readFloat(iThdt, thdt);

    bMech=cbMech.isSelected();
    // With coupling unchecked the substep counts keep their earlier values.
    if (bMech) {
      ntherm=readInt(iNtherm, ntherm);
      nmech=readInt(iNmech, nmech);
    }
  }
  public void getChange(SetList sl) {
    boolean bTRead=acom.thflag!=0;
    if (bTherm!=bTRead) {
      if (!bTherm) {
      }
    }

    // With thermal off no command is queued, whatever was edited.
    if (!bTherm) return; //thermal off
    // The command ends in a space and toString adds another, so a thdt of 0.5 yields "block
    // thermal timestep  0.5".
    if (thdt!=tcom.delte) sl.add(new SetState("block thermal timestep ", "", ""+thdt));
    // The on or off command is queued only when the checkbox differs from whether acom.meflag is
    // nonzero.
    if (bMech!=(acom.meflag!=0)) {//change in "coupling"
      if (!bMech) {//mechanical coupling off
        sl.add(new SetState("block mech active","","off"));
      }
      else {//coupling on
        sl.add(new SetState("block mech active","","on"));
      }
    }
    // Substep commands are queued only while coupled, and only for counts that differ from tcom.
    if (bMech) {//still coupled
      if (ntherm!=tcom.nther) sl.add(new SetState("block thermal substep-thermal", "", ""+ntherm));
      if (nmech!=tcom.nmech) sl.add(new SetState("block thermal substep-mechanical", "", ""+nmech));
    }
  }

  /**
   * Thermal off disables every input; the substep boxes also need the coupling checkbox checked.
   */
  public void updateEnabled() {
    boolean bm=cbMech.isSelected();
    iThdt.setEnabled(bTherm);
    cbMech.setEnabled(bTherm);
    iNtherm.setEnabled(bTherm && bm);
    iNmech.setEnabled(bTherm && bm);
  }
  /**
   * Toggling coupling re-runs updateEnabled, so the substep boxes follow the checkbox at once.
   */
  public void actionPerformed(ActionEvent e) {
    updateEnabled();
  }
}
