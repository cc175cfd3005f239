/*
 * Smaller fluid-flow panel holding only the enable switch, inhibition of flow in unfractured
 * joints and the maximum residual aperture, using the same initValues, fillInput, saveInput,
 * getChange cycle against the acom globals. saveInput does not store the enable switch; getChange
 * reads cbOn directly instead.
 */
package gui.main.set;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.com.acom;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public class FlowPaneSteady extends BasePane implements ActionListener {
  JCheckBox cbOn, cbJ5flow;
  InputBox ibCapRatio;

  // Old settings
  boolean flowOn, bFracFlow;
  float capRatio;

  //Constructors
  public FlowPaneSteady() {
    JPanel2 pTimes = new JPanel2(new GridLayout(2, 1));
    pTimes.setBorder(BorderFactory.createTitledBorder("Settings"));
    pTimes.add(cbJ5flow = new JCheckBox("Inhibit flow in unfractured joints <crack-flow>"));
    pTimes.add(ibCapRatio = new InputBox("Maximum residual aperture <capratio>", 2, 2, 10, true));

    setLayout(new BorderLayout());
    add(cbOn = new JCheckBox("Enable fluid flow calculations", true), BorderLayout.NORTH);
    cbOn.addActionListener(this);
    add(pTimes, BorderLayout.CENTER);

    updateEnabled();
  }

  public void initValues() {
    // Only flflag == 1 counts as on; any other value leaves the box unchecked.
    flowOn = (acom.flflag == 1);
    bFracFlow = (acom.j5fflg == 1);
    capRatio = acom.caprat;
  }

  public void fillInput() {
    cbOn.setSelected(flowOn);
    cbJ5flow.setSelected(bFracFlow);
    ibCapRatio.tf.setText("" + capRatio);
    // setSelected does not fire an action event, so enablement is refreshed by hand.
    updateEnabled();
  }

  public void saveInput() {
    bFracFlow = cbJ5flow.isSelected();
    capRatio = Convert.getFloat(ibCapRatio.tf.getText());
  }

  public void getChange(SetList list) {
    // The on/off entry is added on every call, whatever flflag holds, because it comes straight
    // from the checkbox rather than from a compared snapshot.
    list.add(new SetState("block fluid flow", cbOn.isSelected() ? "on" : "off"));

    if (bFracFlow != (acom.j5fflg == 1)) {
      if (bFracFlow) {
        list.add(new SetState("block fluid crack-flow", "", "on"));
      } else {
        list.add(new SetState("block fluid crack-flow", "", "off"));
      }
    }

    // The ratio is compared exactly: 0.5 typed against a global 0.5 adds nothing, while 0.6 adds
    // "block fluid aperture-max-ratio" with "0.6".
    if (capRatio != acom.caprat) {
      list.add(new SetState("block fluid aperture-max-ratio", "", "" + capRatio));
    }
  }

  public void updateEnabled() {
    boolean b = cbOn.isSelected();
    cbJ5flow.setEnabled(b);
    ibCapRatio.setEnabled(b);
  }

  public void actionPerformed(ActionEvent e) {
    updateEnabled();
  }
}
