/*
 * Gathers the settings for a relaxation solve at an excavation position and turns them into a
 * block solve relax in-excavation command. The constructor builds the form and sets its starting
 * selections; initValues and fillInput only clear the save-name box and preload the solve ratio
 * from acom.solrat, so every other input keeps its last entry between showings. After OK,
 * saveInput copies the widgets into fields, getChange assembles sSolveArgs from those fields, and
 * execute sends it. The radio buttons rerun updateEnabled, while the ground-reaction checkbox has
 * its own listener for updateGroundEnabled.
 */
package gui.main.set;

import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**  
 *   Dialog pane for 'block solve relax in-excavation'.
 */
public class RunSolveRelaxPane extends BasePane implements ActionListener {

    // labels
    public static final String sStep = "Cycles";
    public static final String sSRatio = "Solve Ratio";
    public static final String sRtable = "Ratio table";

    /**
     * Label for the reduction-step checkbox, whose count becomes the reduction-steps clause.
     */
    public static final String sNStep = "nsteps" ;
    public static final String sEndFactor = "End factor";
    public static final String sFTable = "Factor table";

    //
    //   GUI  components
    //

    CheckInputBox cibSaveName;
    
    // run solve options
    InputBox iX, iY;
    /**
     * Solve-limit inputs; updateEnabled keeps only the one matching the selected radio enabled.
     */
    InputBox iCycle, ifSRatio, iRTable;              // ratio mode 
    JRadioButton rbCycle, rbSRatio, rbRTable;
    JLabel lRatio;

    CheckInputBox cibNStep;                          // reduction steps
    JCheckBox cbNStep;
    /**
     * End-of-reduction choice: a fixed factor or a factor table number.
     */
    JRadioButton rbEndFactor, rbFTable;              // factor mode
    InputBox iEndFactor, iFTable;
    JCheckBox cbGround;
    /**
     * Enabled only while cbGround is checked.
     */
    InputBox  iGrTable, iGrHist;
    
    // internal
    public String savename;
  
    // limits
    float px,py;
    int mode; // 0 for cycles, 1 for ratio, 2 for ratio table

    // for ratio mode
    float fSRatio;

    // for ratio table mode
    int rtable;

    // cycles and reduction steps
    int step;
    /**
     * Zero, set when the checkbox is off, means no reduction-steps clause.
     */
    int nstep;

    // end of reduction
    int endmode;
    /**
     * 1 for end factor, 2 for factor table; saveInput forces endfactor to 0.0 in table mode and
     * ftable to 0 in factor mode.
     */
    float endfactor;
    int ftable;

    // get ground reaction 
    boolean ground=false;
    /**
     * Both stay 0 when the ground reaction is not requested, and getChange skips non-positive
     * values.
     */
    int grtable;
    int grhist;


    // solve string
    String sSolveArgs;

    /**
     * Construct dialog pane    
     */
    public RunSolveRelaxPane() {

       JPanel2 pRefStates = new JPanel2(new BorderLayout());
       pRefStates.setBorder(BorderFactory.createTitledBorder("Automatic save state after solve?"));
       pRefStates.add(cibSaveName = new CheckInputBox("File name", 0, 0,10,false,false), "Center");

       // The position is sent as typed, with no check on its values.
       JPanel2 pSE = new JPanel2(new GridLayout(1,2));
       pSE.setBorder(BorderFactory.createTitledBorder("Excavation position"));
       pSE.add(iX=new InputBox("x",2,2));
       pSE.add(iY=new InputBox("y",2,2));

       // ratio
       JPanel2 pCycle = new JPanel2(new BorderLayout());
       pCycle.add(rbCycle = new JRadioButton(sStep), "West");
       rbCycle.addActionListener(this);
       pCycle.add(iCycle = new InputBox("", 2,1), "Center");

       JPanel2 pSRatio = new JPanel2(new BorderLayout());
       // Starts selected, matching fillInput, which fills only the ratio field.
       pSRatio.add(rbSRatio = new JRadioButton(sSRatio,true), "West");
       rbSRatio.addActionListener(this);
       pSRatio.add(ifSRatio = new InputBox("", 2,2), "Center");
       
       JPanel2 pRTable = new JPanel2(new BorderLayout());
       pRTable.add(rbRTable = new JRadioButton(sRtable), "West");
       rbRTable.addActionListener(this);
       pRTable.add(iRTable = new InputBox("", 2,2), "Center");
       
       new ButtonGroup2(rbCycle,rbSRatio,rbRTable);
       
       JPanel2 pSettings = new JPanel2(new GridLayout(3, 1));
       pSettings.setBorder(BorderFactory.createTitledBorder("Solve limits"));
       pSettings.add(pCycle);
       pSettings.add(pSRatio);
       pSettings.add(pRTable);

       JPanel2 pStep = new JPanel2 (new BorderLayout());
       pStep.setBorder(BorderFactory.createTitledBorder("Number of reduction steps"));
       // Reduction-step count behind a checkbox; unchecked means nstep is 0.
       pStep.add(cibNStep=new CheckInputBox(sNStep,1,1,20,true,false),BorderLayout.CENTER);

       
       // factors
       JPanel2 pEndFactor = new JPanel2(new BorderLayout());
       // Factor mode starts selected with "0.0" in its field.
       pEndFactor.add(rbEndFactor = new JRadioButton(sEndFactor,true), "West" );
       rbEndFactor.addActionListener(this);
       rbEndFactor.addActionListener(this);
       pEndFactor.add(iEndFactor = new InputBox("0.0", 2,2), "Center");

       JPanel2 pFTable = new JPanel2(new BorderLayout());
       pFTable.add(rbFTable = new JRadioButton(sFTable), "West");
       rbSRatio.addActionListener(this);
       rbFTable.addActionListener(this);
       pFTable.add(iFTable = new InputBox("", 2, 2), "Center");
       
       new ButtonGroup2(rbEndFactor,rbFTable);
       
       JPanel2 pEnd = new JPanel2(new GridLayout(2,1));
       pEnd.setBorder(BorderFactory.createTitledBorder("End"));
       pEnd.add(pEndFactor);
       pEnd.add(pFTable);

       JPanel2  pGround = new JPanel2(new GridLayout(3,1));
       pGround.setBorder(BorderFactory.createTitledBorder("Ground reaction"));
       // Starts unchecked, so the two inputs below start disabled.
       pGround.add(cbGround = new JCheckBox("Generate ground reaction table",false));
       pGround.add(iGrTable=new InputBox("Table number",1,1));
       pGround.add(iGrHist=new InputBox("X axis history number",1,1));
       // Separate listener so toggling the checkbox updates only the ground-reaction inputs.
       cbGround.addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent arg0) {
               updateGroundEnabled();                
            }
       });
       // Sets the initial disabled state, since the checkbox fires no event at construction.
       updateGroundEnabled();
      
       //  put together
       JPanel2 pSRS = new JPanel2(new BorderLayout());
       pSRS.add(pSettings,BorderLayout.NORTH);
       pSRS.add(pStep,BorderLayout.CENTER);
       pSRS.add(pEnd,BorderLayout.SOUTH);
       
       JPanel2 pLimGround = new JPanel2(new BorderLayout());
       pLimGround.add(pSRS,BorderLayout.NORTH);
       pLimGround.add(pGround,BorderLayout.SOUTH);

       // put together
       setLayout(new BorderLayout());
       add(pSE, "North");
       add(pLimGround,"Center");
       add(pRefStates,"South");
       // Must run after every input exists; it leaves only the ratio and end-factor inputs
       // enabled.
       updateEnabled();
    }


    /** Enable ground reaction settings.
     */
    public void updateGroundEnabled() {
        iGrTable.setEnabled(cbGround.isSelected());
        iGrHist.setEnabled(cbGround.isSelected());
    }

    

    /**
    * Get values default values for dialog pane.
    * <p>
    * Call before display.
    */
    @Override
    public void initValues() {
        // Only the save-name box and ratio are reset; position, cycles, tables and reduction
        // settings keep their previous entries.
        cibSaveName.clear();
        fSRatio = acom.solrat;
    }

    /**
    * Fill dialog pane with current values.
    * <p>
    * Call before display.
    */
    @Override
    public void fillInput() {
        // Shows acom.solrat as loaded by initValues.
        ifSRatio.tf.setText(fSRatio+"");
    }

    /**
    * Save values in dialog pane.
    * <p>
    * Call after user has pressed 'OK'.
    */
    @Override
    public void saveInput() {

        // persistent save state
        if (!cibSaveName.cb.isSelected()) {
            savename=null;
        }
        else {
            savename=cibSaveName.tf.getText();
        }
       
        // Position is read every time and always written to the command.
        px= Convert.getFloat(iX.tf.getText());
        py= Convert.getFloat(iY.tf.getText());
        // step is read from iCycle in every mode, so the cycles branch below repeats the same
        // read.
        step= Convert.getInt(iCycle.tf.getText());

        if (rbCycle.isSelected()) {
            mode = 0;
            step = Convert.getInt(iCycle.tf.getText());
        }
        else if (rbSRatio.isSelected()) {        //  ratio 
            mode = 1;
            fSRatio = Convert.getFloat(ifSRatio.tf.getText());
        }
        else if (rbRTable.isSelected()) {
            mode = 2;
            rtable = Convert.getInt(iRTable.tf.getText());
        }

        // nstep is 0 when the checkbox is off, dropping the reduction-steps clause.
        if(!cibNStep.cb.isSelected()) nstep=0;
        else nstep=Convert.getInt(cibNStep.tf.getText());

        // Any state other than the end-factor radio counts as factor-table mode.
        if(rbEndFactor.isSelected()) {            // Factor
            endmode=1;
            endfactor= Convert.getFloat(iEndFactor.tf.getText());
            ftable=0;
        }
        else {
            endmode=2;
            endfactor=0.0f;
            ftable=Convert.getInt(iFTable.tf.getText());
        }

        ground=cbGround.isSelected();
 
        if(!ground) {
            grtable=0;
            grhist=0;
        }
        else {
            // Read only when the ground reaction is requested; otherwise both stay 0.
            grtable=Convert.getInt(iGrTable.tf.getText());
            grhist=Convert.getInt(iGrHist.tf.getText());
        }

    }

    /**
     *  Finds all values for run solve relax in-excavation.
     *  @see #initValues
     */
    @Override
    public void getChange(SetList list) {

        StringBuffer buf = new StringBuffer();

        // Position is always written, e.g. px 1.5 and py -2 give " (1.5, -2.0)".
        buf.append(" ("+px+", "+py+")");
        // mode in-excavation

        switch(mode) {
        case 0:
            // Cycles, table and reduction numbers are sent only when positive; the ratio only when
            // it differs from acom.solrat.
            if (step > 0) buf.append(" cycle " + step);
            break;

        case 1:
            if (fSRatio != acom.solrat) buf.append(" ratio " + fSRatio);
            break;

        case 2:
            if (rtable > 0) buf.append(" table-solve-ratio " + rtable);
            break;
        }

        if (nstep>0) buf.append(" reduction-steps "+nstep);

        // In factor mode the clause is always written, even " end-factor 0.0".
        if(endmode==1) buf.append(" end-factor "+endfactor);
        else {
            if(ftable>0) buf.append(" table-reduction-factor "+ftable);
        }

        // Both ground clauses need the checkbox on and a positive number.
        if(ground) {
            if(grtable>0) buf.append(" table-groundreaction "+grtable);
            if(grhist>0) buf.append(" history-groundreaction "+grhist);
        }

        // Example: "block solve relax in-excavation (1.5, -2.0) cycle 500 reduction-steps 10
        // end-factor 0.0".
        sSolveArgs = "block solve relax in-excavation"+buf.toString();
    }



    /** Executes command if any.
     *  @return true if a command was executed.
     */
    @Override
    public boolean execute() {

        // When super.execute() returns false, nothing is sent.
        boolean b = super.execute();
        if (!b) return b;

        // execute command
        Manager.getBridgeInfo().commandCycleRunSolve(sSolveArgs);
        // sSolveArgs is assigned only in getChange, so getChange must run before this call.
        return true;
    }


    /** Update enabled states depending on current mode.
      */
    public void updateEnabled() {
       
        // run solve
        iCycle.setEnabled(rbCycle.isSelected());
        ifSRatio.setEnabled(rbSRatio.isSelected());
        iRTable.setEnabled(rbRTable.isSelected());

        // reduction
        iEndFactor.setEnabled(rbEndFactor.isSelected());
        // Exactly one of the end-factor and factor-table inputs is enabled.
        iFTable.setEnabled(rbFTable.isSelected());

    }

    /** Update enabled states */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Shared by all radio buttons in the pane.
        updateEnabled();
    }

    // test
    public static void main(String s[]) {
        // The dialog opens without initValues or fillInput, so it shows construction defaults.
        RunSolveRelaxPane pane = new RunSolveRelaxPane();
        BoxDialog dlg = new BoxDialog("Settings", pane, true, "Help text");
        dlg.setVisible(true);
    }

}
