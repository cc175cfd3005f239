/*
 * Collects the limits and options for a block solve run, carrying the model's current solve
 * settings into the form and back out as a command string. initValues copies current values from
 * acom and tcom into fields, fillInput pushes those fields into the widgets, saveInput reads the
 * widgets back into the fields after OK, getChange compares the fields with acom and tcom to queue
 * state changes and build sSolveArgs, and execute sends that string. The fields are the only state
 * shared between these steps, so they must run in that order. Every button and checkbox listener
 * registered here just reruns updateEnabled.
 */
package gui.main.set;

import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;
import gui.main.com.tcom;
import gui.main.com.times;
import gui.main.tools.UdecInfo;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**  
 *   Dialog pane for 'block solve'.
 */
public class RunSolvePane extends BasePane implements ActionListener {

    // fluid flow types
    private static final int FLOW_OFF = 0;
    private static final int FLOW_STEADY = 1;
    private static final int FLOW_COMPRESSIBLE = 2;
    private static final int FLOW_TRANSIENT = 3;

    // labels
    public static final String sSolve = " Solve as-is";
    /**
     * saveInput maps sElastic to elastic value 1 and sElasticOnly to 2, which getChange turns into
     * " elastic" and " elastic only".
     */
    public static final String sElastic = "Solve initial equilibrium as elastic model (first)";
    public static final String sElasticOnly = "Solve initial equilibrium as elastic model (only)";
    /**
     * saveInput stores 0 when the box is unchecked, turns negative entries into 0 and caps
     * anything above 3600 at 3600.
     */
    public static final String sUpdate = "Update interval [1-3600 sec]";
    public static final String sAge = "Solve <age> time limit [model time]";
    public static final String sStep = "Solve <step> limit [steps]";
    public static final String sRatio = "Equilibrium ratio <ratio>";
    public static final String sForce = "Out-of-balance <force>";

    //
    //   GUI  components
    //
   
    CheckInputBox cibUpdate;
    /**
     * When its checkbox is off, saveInput sets savename to null; otherwise savename takes the
     * typed text as is.
     */
    CheckInputBox cibSaveName;

    // run solve options
    JCheckBox cbMech, cbFlow;
    JRadioButton rbSolve, rbElastic, rbElasticOnly;
    InputBox iStep, iAge, iRatio, iForce;
    JRadioButton rbRatio, rbForce;
    JComboBox comRatio;
    JLabel lRatio;

    // internal
    int elastic;
    /**
     * True when fluid flow should be on; initValues derives it from acom.flflag being 1.
     */
    boolean flow;
    /**
     * initValues does not reset this, so fillInput shows the last saved interval, starting at 20.
     */
    public int plotupdate=20;
    public String savename;

    // limits
    float age;
    float ratio;
    float force;
    int mode; // 0 for ratio, 1 for force
    /**
     * One-based code matching acom.isolrtyp: 1 Average, 2 Maximum, 3 Local, one more than the
     * combo box index.
     */
    int ratiomode;
    int step;

    // solve string
    String sSolveArgs;
    
    /**
     * Construct dialog pane    
     */
    public RunSolvePane() {

        // Solve-type radios; fillInput later selects rbSolve and decides whether the two elastic
        // choices are enabled.
        JPanel2 pSolve = new JPanel2(new GridLayout(3, 1));
        pSolve.setBorder(BorderFactory.createTitledBorder("Solve type"));
        pSolve.add(rbSolve = new JRadioButton(sSolve));
        rbSolve.addActionListener(this);
        pSolve.add(rbElastic = new JRadioButton(sElastic));
        rbElastic.addActionListener(this);
        pSolve.add(rbElasticOnly = new JRadioButton(sElasticOnly));
        rbElasticOnly.addActionListener(this);
        new ButtonGroup2(rbSolve,rbElastic,rbElasticOnly);

        
        // cbFlow's enabled state follows the configured flow type in updateEnabled, not these
        // radios.
        JPanel2 pCalc = new JPanel2(new GridLayout(1, 1));
        pCalc.setBorder(BorderFactory.createTitledBorder("Calculations"));
        pCalc.add(cbFlow = new JCheckBox("Enable steady state fluid flow"));
        cbFlow.addActionListener(this);
  
     
        JPanel2 pPlotUpdate = new JPanel2(new BorderLayout());
        pPlotUpdate.setBorder(BorderFactory.createTitledBorder("Automatic refresh during solve"));
        pPlotUpdate.add(cibUpdate = new CheckInputBox(sUpdate, 1, 0,10,false,false), "Center");

        JPanel2 pSaveState = new JPanel2(new BorderLayout());
        pSaveState.setBorder(BorderFactory.createTitledBorder("Automatic save state after solve"));
        pSaveState.add(cibSaveName = new CheckInputBox("File name", 0, 0,10,false,false), "Center");

        JPanel2 pRatio = new JPanel2(new BorderLayout());
        pRatio.add(rbRatio = new JRadioButton(sRatio), "West");
        rbRatio.addActionListener(this);
        pRatio.add(iRatio = new InputBox("", 2,0), "Center");

        JPanel2 pForce = new JPanel2(new BorderLayout());
        pForce.add(rbForce = new JRadioButton(sForce), "West");
        rbForce.addActionListener(this);
        pForce.add(iForce = new InputBox("", 2,2), "Center");
        new ButtonGroup2(rbRatio,rbForce);

        // Construction default only; fillInput reselects from mode.
        rbRatio.setSelected(true);

        // ratio limit selection
        JPanel2 pRatioMode = new JPanel2(new BorderLayout());
        pRatioMode.add(lRatio = new JLabel("Ratio limit calculation:"), "West");
        pRatioMode.add(comRatio = new JComboBox(), "Center");
        comRatio.addItem("Average");
        comRatio.addItem("Maximum");
        comRatio.addItem("Local");
        comRatio.setSelectedIndex(0);

        // settings
        JPanel2 pSettings = new JPanel2(new GridLayout(5, 1));
        pSettings.setBorder(BorderFactory.createTitledBorder("Solve limits"));
        // Age, step and both limits are free-text fields read through Convert in saveInput.
        pSettings.add(iAge = new InputBox(sAge, 2,2));
        pSettings.add(iStep = new InputBox(sStep, 1,2));
        pSettings.add(pRatioMode);
        pSettings.add(pRatio);
        pSettings.add(pForce);

        //  put together
        JPanel2 pSolve2 = new JPanel2(new BorderLayout());
        pSolve2.add(pSolve, "North");
        pSolve2.add(pCalc, "South");

        JPanel2 pRefStates = new JPanel2(new BorderLayout());
        pRefStates.add(pPlotUpdate, "North");
        pRefStates.add(pSaveState, "South");
     

        // put together
        setLayout(new BorderLayout());
        add(pSolve2, "North");
        add(pSettings,"Center");
        add(pRefStates,"South");
        
    }

    /**
    * Get values default values for dialog pane.
    * <p>
    * Call before display.
    */
    @Override
    public void initValues() {
        cibSaveName.clear();
        // elastic is cleared on every showing so an earlier elastic choice is not carried into a
        // new run.
        elastic=0;
        age = tcom.age;
        // The cast truncates; getChange compares step back as a float, so a whole-number count
        // left unchanged adds no step clause.
        step=(int)acom.nsolcyc;
        ratio = acom.solrat;
        force = acom.solfor;
        flow=acom.flflag==1;
        // A positive acom.solrflg means the ratio limit is active (mode 0), otherwise the force
        // limit (mode 1).
        if(acom.solrflg>0) mode=0;
        else mode=1;
        ratiomode=acom.isolrtyp;
    }

    /**
    * Fill dialog pane with current values.
    * <p>
    * Call before display.
    */
    @Override
    public void fillInput() {
        // Each showing starts at solve as-is, whatever elastic held before.
        rbSolve.setSelected(true);

        cbFlow.setSelected(flow);

        Manager.getUdecInfo();
        // Elastic choices are enabled only when times.ttot is exactly 0.0f, read after
        // Manager.getUdecInfo().
        rbElastic.setEnabled(times.ttot==0.0f); 
        rbElasticOnly.setEnabled(times.ttot==0.0f); 

        cibUpdate.tf.setText("" + plotupdate);
        iAge.tf.setText("" + age);
        iStep.tf.setText("" + step);

        rbRatio.setSelected(mode == 0);
        rbForce.setSelected(mode == 1);

        iRatio.tf.setText("" + ratio);
        iForce.tf.setText("" + force);
        // Converts the one-based ratiomode to the combo index, e.g. isolrtyp 2 selects Maximum.
        comRatio.setSelectedIndex(ratiomode - 1); // index starts from 0

        // Needed because setSelected on the radios above fires no ActionEvent, so actionPerformed
        // would not refresh the enabled states.
        updateEnabled();
    }

    /**
    * Save values in dialog pane.
    * <p>
    * Call after user has pressed 'OK'.
    */
    @Override
    public void saveInput() {

        // solve
        if(rbSolve.isSelected()) elastic=0;
        else if(rbElastic.isSelected()) elastic=1;
        else if(rbElasticOnly.isSelected()) elastic=2;

        flow = cbFlow.isSelected();

        // persistent plot updates
        if (!cibUpdate.cb.isSelected()) {
            plotupdate = 0;
        }
        else {
            // Examples: 20 stays 20, 5000 becomes 3600, -5 becomes 0.
            plotupdate = Convert.getInt(cibUpdate.tf.getText());

            if (plotupdate < 0) plotupdate = 0;
            else if (plotupdate > 0) {
                if (plotupdate>0 && plotupdate<1) plotupdate=1;
                if (plotupdate>3600) plotupdate=3600;
            }

        }

        // persistent save state
        if (!cibSaveName.cb.isSelected()) {
            savename=null;
        }
        else {
            savename=cibSaveName.tf.getText();
        }
       
        // Age and step are always read, whichever limit is active.
        age = Convert.getFloat(iAge.tf.getText());
        step = Convert.getInt(iStep.tf.getText());

        // Only the selected limit is read; the other keeps the value initValues took from acom.
        if (rbRatio.isSelected()) {
            mode = 0;
            ratio = Convert.getFloat(iRatio.tf.getText());
        }

        if (rbForce.isSelected()) {
            mode = 1;
            force = Convert.getFloat(iForce.tf.getText());
        }

        // Combo index 0..2 becomes ratiomode 1..3.
        ratiomode = comRatio.getSelectedIndex() + 1;
    }

    /**
     *  Adds the needed mechanical and flow state changes to the list
     *  and builds the solve command from all <b>changed</b> run solve limits.
     *  @see #initValues
     */
    @Override
    public void getChange(SetList list) {
        // mech
        if (acom.meflag == 0) {
            // Mechanical mode is switched on whenever acom.meflag is 0, regardless of the dialog's
            // inputs.
            list.add(new SetState("block mech active", "", "on"));
        }

        // flow
        if (flow !=(acom.flflag==1)) {
            // Reached only when the checkbox differs from the current acom.flflag state, so an
            // unchanged flow setting queues nothing.
            if(flow) {
                SetState m = new SetState("block fluid flow", "", "on");
               list.add(m);
            }
            else {
                SetState m = new SetState("block fluid flow", "", "off");
               list.add(m);
            }
        }

        StringBuffer buf = new StringBuffer();

        // Each clause is added only for a value that differs from the current settings, e.g. step
        // 5000 against nsolcyc 1000 adds " step 5000".
        if ((float) step != acom.nsolcyc) buf.append(" step " + step);
        if (age != tcom.age) buf.append(" age " + age);

        // Only the active limit is compared, so an edited but unselected value is ignored.
        switch (mode) {
            case 0: 
                if (ratio != acom.solrat) buf.append(" ratio " + ratio);
                break;
            case 1:
                if (force != acom.solfor) buf.append(" force " + force);
                break;
        }

        // A ratiomode outside 1..3 adds nothing here.
        if(ratiomode!=acom.isolrtyp) {
            if(ratiomode==1) buf.append(" ratio-average");
            else if(ratiomode==2) buf.append(" ratio-maximum");
            else if(ratiomode==3) buf.append(" ratio-local");
        }
        
        if(elastic>0) buf.append(" elastic");
        // elastic 2 gives " elastic only"; elastic 1 gives " elastic" alone.
        if(elastic>1) buf.append(" only");

        // With nothing changed and elastic 0 the command is plain "block solve", which execute
        // still sends.
        sSolveArgs = "block solve" + buf.toString();
    }

    /** Executes command if any.
     *  @return true if a command was executed.
     */
    @Override
    public boolean execute() {

        // When super.execute() returns false, no solve command is sent.
        boolean b = super.execute();
        if (!b) return b;

        // execute command
        Manager.getBridgeInfo().commandCycleRunSolve(sSolveArgs);
        return true;
    }


    /** Update enabled states depending on current mode.
      * <p>
      * Enables the flow checkbox only for flow type 1, enables the
      * ratio fields and comboBox when ratio is selected and the
      * force field when force is selected.
      */
    public void updateEnabled() {
        // cbFlow is enabled only when the configured flow type equals UdecInfo.FLOW_STEADY.
        cbFlow.setEnabled(Manager.getConfigInfo().flowtype.getInt()==UdecInfo.FLOW_STEADY);
        // Label, combo box and ratio input are enabled together only while the ratio limit is
        // selected.
        lRatio.setEnabled(rbRatio.isSelected());
        comRatio.setEnabled(rbRatio.isSelected());
        iRatio.setEnabled(rbRatio.isSelected());
        iForce.setEnabled(rbForce.isSelected());

    }

    /** Update enabled states */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Shared by all six buttons and checkboxes that register this pane as listener.
        updateEnabled();
    }
    

    // test
    public static void main(String s[]) {
        // initValues and fillInput are not called, so the dialog shows only construction defaults.
        RunSolvePane pane = new RunSolvePane();
        BoxDialog dlg = new BoxDialog("Settings", pane, true, "Help text");
        dlg.setVisible(true);
    }

}
