/*
 * Panel that edits fluid properties: density, bulk modulus and yield strength, nonwetting density
 * and bulk modulus, a thermal density table number, and gas parameters. Which inputs are enabled
 * depends on the flow type read from Manager's configuration on each call, so that configuration
 * must exist before the pane is built. It uses the same initValues, fillInput, saveInput,
 * getChange cycle against the acom and tcom globals as the flow panels. Gas values are shown,
 * saved and compared only when the flow type is gas; otherwise they keep their initValues snapshot
 * and never add a change.
 */
package gui.main.set;

import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;
import gui.main.com.tcom;
import gui.main.tools.UdecInfo;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class FluidPane extends BasePane implements ActionListener {
  InputBox ibFluidDensity,
          ibFluidBulkw,
          ibFluidCohw;

  /**
   * Checkbox paired with a text field: checked means a table number is used, unchecked stores 0.
   */
  CheckInputBox cibFluidDtable;
  InputBox ibFluidNWDensity,
          ibFluidNWBulk;

  InputBox ibGasDensity,
          ibGasBulkw,
          ibGasAlpha,
          ibGasConstant;

  //Static text
  JLabel lType;

  //Backing stores
  float fluidDensity,
          fluidBulkw,
          fluidCohw;

  /**
   * 0 means no table; fillInput checks the box only for a positive number.
   */
  int fluidDtable;
  float fluidNWDensity,
          fluidNWBulk;

  float fGasDensity,
          fGasBulkw,
          fGasAlpha,
          fGasConstant;

  public FluidPane() {
    // Eleven rows: the type label plus ten inputs.
    JPanel2 pFluid = new JPanel2(new GridLayout(11, 1));
    pFluid.setBorder(BorderFactory.createTitledBorder(" Fluid properties"));
    pFluid.add(lType = new JLabel("type"));

    pFluid.add(ibFluidDensity = new InputBox("Density <fluid density>", 2, 2, 10, true));
    pFluid.add(ibFluidBulkw = new InputBox("Bulk modulus <fluid bulkw>", 2, 2, 10, true));
    pFluid.add(ibFluidCohw = new InputBox("Yield strength <fluid cohw>", 2, 2, 10, true));
    pFluid.add(ibFluidNWDensity = new InputBox("Nonwetting density <fluid nwdens>", 2, 2, 10, true));
    pFluid.add(ibFluidNWBulk = new InputBox("Nonwetting Bulk modulus <fluid nwbulk>", 2, 2, 10, true));
    pFluid.add(cibFluidDtable = new CheckInputBox("Thermal density <fluid dtable>", 1, 1, 10, true, false));

    pFluid.add(ibGasDensity = new InputBox("Minimum gas density <fluid gas_density>", 2, 2, 10, true));
    pFluid.add(ibGasBulkw = new InputBox("Minimum gas bulk modulus <fluid gas_bulk>", 2, 2, 10, true));
    pFluid.add(ibGasAlpha = new InputBox("Gas exponent <fluid gas_alpha>", 2, 2, 10, true));
    pFluid.add(ibGasConstant = new InputBox("Gas constant <fluid gas_const>", 2, 2, 10, true));

    // Enablement is read from the configuration already in the constructor.
    updateEnabled();

    setLayout(new BorderLayout());
    add(pFluid, BorderLayout.CENTER);
  }

  public void initValues() {

    // flowtype is 1-based into flow_type_names, so 0 shows INVALID and flowtype 2 shows
    // flow_type_names[1].
    if (Manager.getConfigInfo().flowtype.getInt() == 0) {
      lType.setText("Flow type: INVALID");
    } else {
      lType.setText("Flow type: " + UdecInfo.flow_type_names[Manager.getConfigInfo().flowtype.getInt() - 1]);
    }

    fluidDensity = acom.rhow;
    fluidBulkw = acom.bulkw;
    fluidCohw = acom.cohw;
    // The table number comes from the thermal globals rather than acom.
    fluidDtable = tcom.idenst;
    fluidNWDensity = acom.rhonw;
    fluidNWBulk = acom.bulknw;

    fGasDensity = acom.rhogmin;
    fGasBulkw = acom.bulkgmin;
    fGasAlpha = acom.gasalpha;
    fGasConstant = acom.gascons;
  }

  public void fillInput() {
    int ftype = Manager.getConfigInfo().flowtype.getInt();

    ibFluidDensity.tf.setText("" + fluidDensity);
    ibFluidBulkw.tf.setText("" + fluidBulkw);
    ibFluidCohw.tf.setText("" + fluidCohw);
    cibFluidDtable.setSelected(fluidDtable > 0);
    // A zero table shows an empty field; a negative number leaves the box unchecked but still
    // shows the number.
    if (fluidDtable == 0) {
      cibFluidDtable.tf.setText("");
    } else {
      cibFluidDtable.tf.setText("" + fluidDtable);
    }
    ibFluidNWDensity.tf.setText("" + fluidNWDensity);
    ibFluidNWBulk.tf.setText("" + fluidNWBulk);

    if (ftype == UdecInfo.FLOW_GAS) {
      //Gas properties
      ibGasDensity.tf.setText("" + fGasDensity);
      ibGasBulkw.tf.setText("" + fGasBulkw);
      ibGasAlpha.tf.setText("" + fGasAlpha);
      ibGasConstant.tf.setText("" + fGasConstant);
    }

    updateEnabled();
  }

  public void saveInput() {
    fluidDensity = Convert.getFloat(ibFluidDensity.tf.getText());
    fluidBulkw = Convert.getFloat(ibFluidBulkw.tf.getText());
    fluidCohw = Convert.getFloat(ibFluidCohw.tf.getText());

    // An unchecked box yields 0 whatever text remains in its field.
    if (!cibFluidDtable.cb.isSelected()) {
      fluidDtable = 0;
    } else {
      fluidDtable = Convert.getInt(cibFluidDtable.tf.getText());
    }

    fluidNWDensity = Convert.getFloat(ibFluidNWDensity.tf.getText());
    fluidNWBulk = Convert.getFloat(ibFluidNWBulk.tf.getText());

    // The same flow-type test guards fillInput and getChange, so gas values only move when this
    // branch runs.
    if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_GAS) {
      fGasDensity = Convert.getFloat(ibGasDensity.tf.getText());
      fGasBulkw = Convert.getFloat(ibGasBulkw.tf.getText());
      fGasAlpha = Convert.getFloat(ibGasAlpha.tf.getText());
      fGasConstant = Convert.getFloat(ibGasConstant.tf.getText());
    }
  }

  /**
   * Each entry pairs a property keyword with a sub-keyword and value; clearing the table box with
   * idenst 3 adds "density-table" with "0".
   */
  public void getChange(SetList list) {
    if (fluidDensity != acom.rhow) {
      list.add(new SetState("block fluid property", "density", "" + fluidDensity));
    }
    if (fluidBulkw != acom.bulkw) {
      list.add(new SetState("block fluid property", "bulkw", "" + fluidBulkw));
    }
    if (fluidCohw != acom.cohw) {
      list.add(new SetState("block fluid property", "coh", "" + fluidCohw));
    }
    if (fluidDtable != tcom.idenst) {
      list.add(new SetState("block fluid property", "density-table", "" + fluidDtable));
    }
    if (fluidNWDensity != acom.rhonw) {
      list.add(new SetState("block fluid property", "nonwet-dens", "" + fluidNWDensity));
    }
    if (fluidNWBulk != acom.bulknw) {
      list.add(new SetState("block fluid property", "nonwet-wbulk", "" + fluidNWBulk));
    }

    //Check gas flow stuff
    if (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_GAS) {
      if (fGasDensity != acom.rhogmin) {
        list.add(new SetState("block fluid gasflow", "density-min", "" + fGasDensity));
      }
      if (fGasBulkw != acom.bulkgmin) {
        list.add(new SetState("block fluid gasflow", "bulk-min", "" + fGasBulkw));
      }
      if (fGasAlpha != acom.gasalpha) {
        list.add(new SetState("block fluid gasflow", "alpha", "" + fGasAlpha));
      }
      if (fGasConstant != acom.gascons) {
        list.add(new SetState("block fluid gasflow", "const", "" + fGasConstant));
      }
    }
  }

  public void updateEnabled() {
    int ftype = Manager.getConfigInfo().flowtype.getInt();
    // The nonwetting inputs apply only to the two two-phase flow types.
    boolean bNW = ftype == UdecInfo.FLOW_TWOPHASE || ftype == UdecInfo.FLOW_TWOPHASE_GAS;

    // Density applies to every type but gas; bulk modulus to the compressible and two-phase types;
    // yield strength to steady and compressible.
    ibFluidDensity.setEnabled(ftype != UdecInfo.FLOW_GAS);
    ibFluidBulkw.setEnabled(ftype == UdecInfo.FLOW_COMPRESSIBLE || ftype == UdecInfo.FLOW_TWOPHASE || ftype == UdecInfo.FLOW_TWOPHASE_GAS);
    ibFluidCohw.setEnabled(ftype == UdecInfo.FLOW_STEADY || ftype == UdecInfo.FLOW_COMPRESSIBLE);
    ibFluidNWDensity.setEnabled(bNW);
    ibFluidNWBulk.setEnabled(bNW);
    // The density table follows the thermal configuration flag, not the flow type.
    cibFluidDtable.setEnabled(Manager.getConfigInfo().thermal);

    // All four gas inputs are enabled only for gas flow, matching the types for which saveInput
    // reads them.
    ibGasDensity.setEnabled(ftype == UdecInfo.FLOW_GAS);
    ibGasBulkw.setEnabled(ftype == UdecInfo.FLOW_GAS);
    ibGasAlpha.setEnabled(ftype == UdecInfo.FLOW_GAS);
    ibGasConstant.setEnabled(ftype == UdecInfo.FLOW_GAS);
  }

  public void actionPerformed(ActionEvent e) {
    updateEnabled();
  }
}
