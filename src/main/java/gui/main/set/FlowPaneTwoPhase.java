/*
 * Panel that edits fluid-flow settings together with minimum and maximum saturation: enable
 * switch, flow time, inhibition of flow in unfractured joints, reference time for load histories,
 * and the contact aperture limits. The left column stacks contact limits above saturation limits,
 * and the right column stacks flow time and crack-flow above the reference-time buttons. The same
 * cycle as the other flow panels applies: initValues snapshots the acom and times globals,
 * fillInput shows the snapshot, saveInput reads the widgets back, and getChange compares with the
 * globals. Calling getChange without an earlier saveInput compares unedited values and adds
 * nothing.
 */
package gui.main.set;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.com.acom;
import gui.main.com.times;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

public class FlowPaneTwoPhase extends BasePane implements ActionListener {
  //UI
  JCheckBox cbOn, cbJ5flow;
  JRadioButton rbReftimeFlow, rbReftimeMech;
  InputBox ibSatMin, ibSatMax;
  InputBox ibCapmin, ibCapRatio;
  InputBox ibFTime;

  //Backing stores
  boolean flowOn, bFracFlow, bReftimeFlow;
  /**
   * Snapshot fields: global values after initValues, edited values after saveInput.
   */
  float satMin, satMax, capMin, capRatio, ftime;

  //Constructors
  public FlowPaneTwoPhase() {
    JPanel2 pTimes = new JPanel2(new GridLayout(2, 1));
    pTimes.setBorder(BorderFactory.createTitledBorder("Settings"));

    pTimes.add(ibFTime = new InputBox("Flow time <ftime>", 2, 2, 10, true));
    pTimes.add(cbJ5flow = new JCheckBox("Inhibit flow in unfractured joints <crack-flow>"));

    // The two reference-time buttons sit side by side in one row.
    JPanel2 pHistTime = new JPanel2(new GridLayout(1, 2));
    pHistTime.setBorder(BorderFactory.createTitledBorder("Reference time to begin applying load histories"));
    pHistTime.add(rbReftimeMech = new JRadioButton("Mechanical", true));
    pHistTime.add(rbReftimeFlow = new JRadioButton("Flow"));
    new ButtonGroup2(rbReftimeFlow, rbReftimeMech);

    JPanel2 pSat = new JPanel2(new GridLayout(2, 1));
    pSat.setBorder(BorderFactory.createTitledBorder("Saturation limits"));
    pSat.add(ibSatMin = new InputBox("Minimum <satmin>", 2, 2, 10, true));
    pSat.add(ibSatMax = new InputBox("Maximum <satmax>", 2, 2, 10, true));

    JPanel2 pCap = new JPanel2(new GridLayout(2, 1));
    pCap.setBorder(BorderFactory.createTitledBorder("Contact limits"));
    pCap.add(ibCapmin = new InputBox("Minimum aperture <capmin>", 2, 2, 10, true));
    pCap.add(ibCapRatio = new InputBox("Maximum residual aperture <capratio>", 2, 2, 10, true));

    JPanel2 pTopL = new JPanel2(new BorderLayout());
    JPanel2 pBotL = new JPanel2(new BorderLayout());
    // pCap at NORTH and pSat at CENTER put contact limits above saturation limits in the left
    // column.
    pBotL.add(pSat, BorderLayout.CENTER);
    pBotL.add(pCap, BorderLayout.NORTH);

    // Nesting each column at NORTH of another BorderLayout keeps it at its preferred height
    // instead of stretching down the pane.
    pTopL.add(pBotL, BorderLayout.NORTH);

    JPanel2 pTopR = new JPanel2(new BorderLayout());
    JPanel2 pBotR = new JPanel2(new BorderLayout());
    pBotR.add(pTimes, BorderLayout.NORTH);
    pBotR.add(pHistTime, BorderLayout.SOUTH);
    pTopR.add(pBotR, BorderLayout.NORTH);

    JPanel2 pGen = new JPanel2(new BorderLayout());
    pGen.add(pTopL, BorderLayout.WEST);
    // WEST and EAST give each column its preferred width; with CENTER empty, extra width falls
    // between the two.
    pGen.add(pTopR, BorderLayout.EAST);

    setLayout(new BorderLayout());
    add(cbOn = new JCheckBox("Enable fluid flow calculations", true), BorderLayout.NORTH);
    cbOn.addActionListener(this);
    add(pGen, BorderLayout.CENTER);

    updateEnabled();
  }

  public void initValues() {
    // Int flags become booleans: flflag and j5fflg are on only when 1, and irftim selects flow for
    // any nonzero value.
    flowOn = (acom.flflag == 1);
    ftime = times.ttotf;
    bFracFlow = (acom.j5fflg == 1);
    bReftimeFlow = (acom.irftim != 0);
    satMin = acom.satmin;
    satMax = acom.satmax;
    capMin = acom.capmin;
    capRatio = acom.caprat;
  }

  public void fillInput() {
    cbOn.setSelected(flowOn);
    ibFTime.tf.setText("" + ftime);
    cbJ5flow.setSelected(bFracFlow);
    rbReftimeFlow.setSelected(bReftimeFlow);
    rbReftimeMech.setSelected(!bReftimeFlow);
    ibSatMin.tf.setText("" + satMin);
    ibSatMax.tf.setText("" + satMax);
    ibCapmin.tf.setText("" + capMin);
    ibCapRatio.tf.setText("" + capRatio);

    // setSelected on cbOn fires no action event, so enablement is refreshed here.
    updateEnabled();
  }

  public void saveInput() {
    flowOn = cbOn.isSelected();
    ftime = Convert.getFloat(ibFTime.tf.getText());
    bFracFlow = cbJ5flow.isSelected();
    bReftimeFlow = rbReftimeFlow.isSelected();
    satMin = Convert.getFloat(ibSatMin.tf.getText());
    satMax = Convert.getFloat(ibSatMax.tf.getText());
    capMin = Convert.getFloat(ibCapmin.tf.getText());
    capRatio = Convert.getFloat(ibCapRatio.tf.getText());
  }

  /**
   * Adds one SetState for each setting whose edited value differs from the global, with exact
   * float comparison; settings left as loaded add nothing.
   */
  public void getChange(SetList list) {
    if (flowOn != (acom.flflag == 1)) {
      list.add(new SetState("block fluid flow", flowOn ? "on" : "off"));
    }

    if (ftime != times.ttotf) {
      list.add(new SetState("block fluid time", "", "" + ftime));
    }

    if (bFracFlow != (acom.j5fflg == 1)) {
      if (bFracFlow) {
        list.add(new SetState("block fluid crack-flow", "", "on"));
      } else {
        list.add(new SetState("block fluid crack-flow", "", "off"));
      }
    }

    if (bReftimeFlow != (acom.irftim != 0)) {
      if (bReftimeFlow) {
        list.add(new SetState("block edge apply history-time-reference", "", "flow"));
      } else {
        list.add(new SetState("block edge apply history-time-reference", "", "mech"));
      }
    }

    // Saturation limits use the two-phase keywords: satMin 0.2 against a global 0.1 adds "block
    // fluid two-phase saturation-minimum" with "0.2".
    if (satMin != acom.satmin) {
      list.add(new SetState("block fluid two-phase saturation-minimum", "", "" + satMin));
    }
    if (satMax != acom.satmax) {
      list.add(new SetState("block fluid two-phase saturation-maximum", "", "" + satMax));
    }
    if (capMin != acom.capmin) {
      list.add(new SetState("block fluid aperture-minimum", "", "" + capMin));
    }
    if (capRatio != acom.caprat) {
      list.add(new SetState("block fluid aperture-max-ratio", "", "" + capRatio));
    }
  }

  /**
   * Every input, including the saturation and contact limits, follows the enable box.
   */
  public void updateEnabled() {
    boolean b = cbOn.isSelected();

    ibFTime.setEnabled(b);
    cbJ5flow.setEnabled(b);
    rbReftimeFlow.setEnabled(b);
    rbReftimeMech.setEnabled(b);

    ibSatMin.setEnabled(b);
    ibSatMax.setEnabled(b);

    ibCapmin.setEnabled(b);
    ibCapRatio.setEnabled(b);
  }

  public void actionPerformed(ActionEvent e) {
    updateEnabled();
  }
}
