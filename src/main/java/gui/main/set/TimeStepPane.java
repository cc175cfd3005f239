/*
 * Edits the block, zone and fluid-flow fractions of the critical time step, held in acom.frac,
 * fracz and fracw. initValues copies them, fillInput shows them and saveInput reads them back.
 * getChange queues one command with all three values if any of them differs.
 */
package gui.main.set;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.com.acom;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class TimeStepPane extends BasePane {
  InputBox ibBlock, ibZone, ibFlow;
  float block, zone, flow;
  public TimeStepPane() {
    JPanel p=new JPanel2(new GridLayout(3,1));
    p.setBorder(BorderFactory.createTitledBorder("Fraction of critical timestep"));
    p.add(ibBlock=new InputBox("Block",2,2,12,true));
    p.add(ibZone=new InputBox("Zone",2,2,12,true));
    p.add(ibFlow=new InputBox("Fluid flow",2,2,12,true));
    setLayout(new BorderLayout());
    add(p,BorderLayout.NORTH);
  }
  public boolean verify() {
    return true;
  }
  public void initValues() {
    block=acom.frac;
    zone=acom.fracz;
    flow=acom.fracw;
  }
  public void fillInput() {
    ibBlock.tf.setText(""+block);
    ibZone.tf.setText(""+zone);
    ibFlow.tf.setText(""+flow);
  }
  public void saveInput() {
    block=readFloat(ibBlock, block, 0.0F);
    zone=readFloat(ibZone, zone, 0.0F);
    flow=readFloat(ibFlow, flow, 0.0F);
  }
  public void getChange(SetList sl) {
    // One differing fraction is enough to resend all three, since the command takes them together.
    if (block!=acom.frac || zone!=acom.fracz || flow!=acom.fracw) {
      // Block 0.8, zone 0.5 and flow 1.0 give "block mechanical timestep-factor 0.8 0.5 1.0", as
      // the name is empty.
      sl.add(new SetState("block mechanical timestep-factor", "", ""+block+" "+zone+" "+flow));
    }
  }
}
