/*
 * Panel that edits fluid-flow settings: an enable switch, flow time, minimum aperture, maximum
 * residual aperture, inhibition of flow in unfractured joints, and whether load histories are
 * timed from flow or mechanical time. Values move in a cycle: initValues copies the acom and times
 * globals into the fields, fillInput pushes those fields into the widgets, saveInput reads the
 * widgets back into the fields, and getChange compares the fields with the globals again, adding
 * one SetState per differing setting. initValues must therefore run before fillInput, and
 * saveInput before getChange, or stale values are shown or compared.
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

public class FlowPaneIncomp extends BasePane implements ActionListener {
  JCheckBox cbOn, cbJ5flow;
  InputBox ibCapmin, ibCapRatio;
  JRadioButton rbReftimeFlow, rbReftimeMech;
  InputBox ibFTime;

  // Old Settings
  boolean flowOn, bFracFlow, bReftimeFlow;
  /**
   * Snapshot fields shared by all methods: they hold the global values after initValues and the
   * edited values after saveInput.
   */
  float capMin, capRatio, ftime;

  public FlowPaneIncomp() {
    JPanel2 pGen = new JPanel2(new GridLayout(4, 1));
    pGen.setBorder(BorderFactory.createTitledBorder("Settings"));

    pGen.add(ibFTime = new InputBox("Flow time <ftime>", 2, 2, 10, true));
    pGen.add(ibCapmin = new InputBox("Minimum aperture <capmin>", 2, 2, 10, true));
    pGen.add(cbJ5flow = new JCheckBox("Inhibit flow in unfractured joints <crack-flow>"));
    pGen.add(ibCapRatio = new InputBox("Maximum residual aperture <capratio>", 2, 2, 10, true));

    JPanel2 pHist = new JPanel2(new GridLayout(2, 1));
    pHist.setBorder(BorderFactory.createTitledBorder("Reference time to begin applying load histories <reftime>"));
    pHist.add(rbReftimeMech = new JRadioButton("Mechanical", true));
    pHist.add(rbReftimeFlow = new JRadioButton("Flow"));
    new ButtonGroup2(rbReftimeFlow, rbReftimeMech);

    setLayout(new BorderLayout());

    add(cbOn = new JCheckBox("Enable fluid flow calculations", true), BorderLayout.NORTH);
    // Toggling the enable box reaches actionPerformed, which disables or re-enables every other
    // input through updateEnabled.
    cbOn.addActionListener(this);

    add(pGen, BorderLayout.CENTER);
    add(pHist, BorderLayout.SOUTH);

    // cbOn starts checked, so every input starts enabled.
    updateEnabled();
  }

  public void initValues() {
    // The globals keep flags as ints: flflag and j5fflg count as on only when exactly 1, while any
    // nonzero irftim, for example 2, selects the flow reference.
    flowOn = (acom.flflag == 1);
    ftime = times.ttotf;
    bFracFlow = (acom.j5fflg == 1);
    bReftimeFlow = (acom.irftim != 0);
    capMin = acom.capmin;
    capRatio = acom.caprat;
  }

  public void fillInput() {
    cbOn.setSelected(flowOn);
    // Floats are shown in Java's float-to-string form, so a flow time of 5 appears as "5.0".
    ibFTime.tf.setText("" + ftime);
    cbJ5flow.setSelected(bFracFlow);
    // Both buttons are set explicitly, so exactly one of them ends up selected.
    rbReftimeFlow.setSelected(bReftimeFlow);
    rbReftimeMech.setSelected(!bReftimeFlow);
    ibCapmin.tf.setText("" + capMin);
    ibCapRatio.tf.setText("" + capRatio);

    // setSelected on cbOn does not fire an action event, so enablement is refreshed here by hand.
    updateEnabled();
  }

  public void saveInput() {
    flowOn = cbOn.isSelected();
    ftime = Convert.getFloat(ibFTime.tf.getText());
    bFracFlow = cbJ5flow.isSelected();
    bReftimeFlow = rbReftimeFlow.isSelected();
    capMin = Convert.getFloat(ibCapmin.tf.getText());
    capRatio = Convert.getFloat(ibCapRatio.tf.getText());
  }

  /**
   * Only settings whose edited value differs from the live global are added, and floats are
   * compared exactly: ftime 1.5 against ttotf 1.0 adds "block fluid time" with "1.5", while 1.0
   * against 1.0 adds nothing.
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

    // The keyword value is flow when the Flow button was chosen and mech otherwise.
    if (bReftimeFlow != (acom.irftim != 0)) {
      if (bReftimeFlow) {
        list.add(new SetState("block edge apply history-time-reference", "", "flow"));
      } else {
        list.add(new SetState("block edge apply history-time-reference", "", "mech"));
      }
    }

    if (capMin != acom.capmin) {
      list.add(new SetState("block fluid aperture-minimum", "", "" + capMin));
    }
    if (capRatio != acom.caprat) {
      list.add(new SetState("block fluid aperture-max-ratio", "", "" + capRatio));
    }
  }

  /**
   * Disabling only greys out the inputs; their text stays, and saveInput still reads it.
   */
  public void updateEnabled() {
    boolean b = cbOn.isSelected();
    ibFTime.setEnabled(b);

    cbJ5flow.setEnabled(b);
    rbReftimeFlow.setEnabled(b);
    rbReftimeMech.setEnabled(b);
    ibCapRatio.setEnabled(b);
    ibCapmin.setEnabled(b);
  }

  public void actionPerformed(ActionEvent e) {
    updateEnabled();
  }
}
