/*
 * Builds the editing pane for a rock material's properties: input boxes laid out under Geometric
 * and Mechanical tabs, each tied by array index to one entry of RockMatDef.pdRock through ibList.
 * setupFields fills the boxes from a MatItem and sets the radio buttons and check boxes to match
 * which values are present. updateEnabled then disables and blanks the boxes that an active switch
 * excludes. readFields and getProp read the boxes back in pdRock order, so blanked values are left
 * out. Focus on any listed text field shows that property's name, unit and description in the
 * status line.
 */
package gui.main.mat.rock;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatItem;
import gui.main.mat.PropBasePane;
import gui.main.mat.PropDef;
import gui.main.mat.PropItem;
import gui.main.mat.SESpacingPane;
import gui.util.Convert;
import gui.util.Debug;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/** Allow user to specify many properties of rocks */

public class RockPropPane extends PropBasePane implements ActionListener, FocusListener
{
	/**
	 * Boxes in the same order as RockMatDef.pdRock; every loop here uses index i both in this
	 * array and in pdRock (or the MatItem's pd), so the orders must stay aligned.
	 */
	InputBox[] ibList;

	// strings for materials properties
	public final static String s1  = "1:";
	public final static String s3  = "2:";
	public final static String sElastic = "Use elastic solution";
	
 	public final static String sArea     = "Area";
	public final static String sCs_ncoh  = "Cohesive strength";
	public final static String sCs_nfric = "Friction angle";
	public final static String sCs_scoh  = "Cohesive strength";
	public final static String sCs_nstiff= "Stiffness";
	public final static String sCs_sfric = "Friction angle";
	public final static String sCs_sstiff= "Stiffness";
	public final static String sYoung   = "Young's modulus";
	public final static String sI       = "Mom./Inertia";
	public final static String sPerimeter = "Perimeter";
	public final static String sMom     = "Plastic moment";

	public final static String sRadius   = "Radius";

  public final static String sSpacing = "Z-spacing";
  public final static String sYield   = "Tensile yield strength";
  public final static String sYcomp   = "Compress yield strength";
  public final static String sTfstrain= "Tensile failure strain";
  public final static String sThExp   = "Thermal expansion";
	public final static String sId      = "id";
	public final static String sCs_sctable = "Cohesion reduction table";
	public final static String sCs_sftable = "Friction reduction table";
	public final static String sCs_cftable = "Confining stress factor table";

	private InputBox iArea;
	private InputBox iCs_ncoh;
	private InputBox iCs_nfric;
	private InputBox	iCs_nstiff;
	private InputBox	iCs_scoh;
	private InputBox	iCs_sfric;
	private InputBox	iCs_sstiff;
	private InputBox	iE;
	private InputBox	iPratio;
	private InputBox	iDensity;
	private InputBox	iI;
	private InputBox	iMom;
	private InputBox	iRadius;
	private InputBox	iPerimeter;
	private InputBox	iYield;
	private InputBox	iYcomp;
	private InputBox	iTfstrain;
	private InputBox	iThExp;
	private CheckInputBox	ciCs_sctable;
	private CheckInputBox	ciCs_sftable;
	private CheckInputBox	ciCs_cftable;

	/**
	 * rb1 enables the Area and Mom./Inertia boxes and rb3 the Radius box.
	 */
	private JRadioButton rb1, rb2, rb3;
	
	private JCheckBox cbElastic;
	
	private SESpacingPane pSpacing;
	/**
	 * Status line under the tabs; it is reset to a single space rather than an empty string so the
	 * label keeps its line height.
	 */
	JLabel lStatus;

	public RockPropPane() {
		
		JPanel2 pElastic = new JPanel2(new GridLayout(1,1));
		pElastic.setBorder(BorderFactory.createTitledBorder("Elastic"));
		pElastic.add(this.iE = new InputBox(sYoung, 2,2,10, true));

		JPanel2 pYield = new JPanel2(new GridLayout(2,1));
		pYield.setBorder(BorderFactory.createTitledBorder(sMom));
		pYield.add(cbElastic = new JCheckBox(sElastic));
		cbElastic.addActionListener(this);
		pYield.add(this.iMom  = new InputBox(sMom, 2,2,10, true));
		
		JPanel2 pDensity = new JPanel2(new GridLayout(1,1));
		pDensity.setBorder(BorderFactory.createEtchedBorder());
 		pDensity.add(this.iDensity = new InputBox("Density", 2,2,10, true));

		JPanel2 pThermal = new JPanel2(new GridLayout(1,1));
		pThermal.setBorder(BorderFactory.createTitledBorder("Thermal"));
 		pThermal.add(this.iThExp   = new InputBox(sThExp, 2,2,10, true));

		// Three grid rows with an empty middle panel so rb1 lines up with the Area row and rb3
		// with the Radius row of p1 beside it.
		JPanel2 pRB = new JPanel2(new GridLayout(3,1));
		pRB.add(rb1 = new JRadioButton(s1, true));
		rb1.addActionListener(this);
		pRB.add(new JPanel2(new BorderLayout()));
		pRB.add(rb3 = new JRadioButton(s3, false));
		rb3.addActionListener(this);
		new ButtonGroup2(rb1,rb3);
		
		JPanel2 p1 = new JPanel2(new GridLayout(3,1));
		p1.add(this.iArea      = new InputBox(sArea, 2,2,10, true));
		p1.add(this.iI         = new InputBox(sI, 2,2,10, true));
		p1.add(this.iRadius    = new InputBox(sRadius, 2,2,10, true));

		JPanel2 pGeom = new JPanel2(new BorderLayout());
		JPanel2 pGeom1 = new JPanel2(new BorderLayout());
		pGeom.setBorder(BorderFactory.createTitledBorder("Cross-sectional parameters"));
		pGeom.add(pRB, BorderLayout.WEST);
		pGeom.add(p1, BorderLayout.CENTER);
		pGeom.add(pGeom1, BorderLayout.SOUTH);

		pSpacing = new SESpacingPane();

		JPanel2 p2 = new JPanel2(new GridLayout(3,1));
		p2.setBorder(BorderFactory.createTitledBorder("Normal"));
 		p2.add(this.iCs_nstiff = new InputBox(sCs_nstiff, 2,2,10, true));
 		p2.add(this.iCs_ncoh   = new InputBox(sCs_ncoh, 2,2,10, true));
 		p2.add(this.iCs_nfric  = new InputBox(sCs_nfric, 2,2,10, true));

		JPanel2 p3 = new JPanel2(new GridLayout(7,1));
		p3.setBorder(BorderFactory.createTitledBorder("Shear"));
 		p3.add(this.iCs_sstiff = new InputBox(sCs_sstiff, 2,2,10, true));
 		p3.add(this.iCs_scoh   = new InputBox(sCs_scoh, 2,2,10, true));
 		// Each table check box is wired to actionPerformed so that ticking it re-runs the enable
 		// rules at once.
 		p3.add(this.ciCs_sctable = new CheckInputBox(sCs_sctable, 1,1,10, true, false));
		ciCs_sctable.cb.addActionListener(this);
		
 		p3.add(this.iCs_sfric  = new InputBox(sCs_sfric, 2,2,10, true));
 		p3.add(this.ciCs_sftable = new CheckInputBox(sCs_sftable, 1,1,10, true, false));
		ciCs_sftable.cb.addActionListener(this);
		
 		p3.add(this.iPerimeter = new InputBox(sPerimeter, 2,2,10, true));
 		p3.add(this.ciCs_cftable = new CheckInputBox(sCs_cftable, 1,1,10, true, false));
		ciCs_cftable.cb.addActionListener(this);
		
		JPanel2 pYieldStrength = new JPanel2(new GridLayout(3,1));
		pYieldStrength.setBorder(BorderFactory.createTitledBorder("Element yield"));
 		pYieldStrength.add(this.iYield = new InputBox(sYield, 2,2,10, true));
 		pYieldStrength.add(this.iYcomp = new InputBox(sYcomp, 2,2,10, true));
 		pYieldStrength.add(this.iTfstrain   = new InputBox(sTfstrain, 2,2,10, true));

		JPanel2 pCouplingSprings = new JPanel2(new BorderLayout());
		pCouplingSprings.setBorder(BorderFactory.createTitledBorder("Coupling-spring constants"));
		pCouplingSprings.add(p2, BorderLayout.NORTH);
		pCouplingSprings.add(p3, BorderLayout.CENTER);

		JPanel2 p5 = new JPanel2(new BorderLayout());
		p5.add(pCouplingSprings, BorderLayout.NORTH);
		p5.add(pThermal, BorderLayout.CENTER);

		JPanel pY1 = new JPanel(new BorderLayout());
		pY1.add(pElastic, BorderLayout.NORTH);
		pY1.add(pDensity, BorderLayout.CENTER);
		pY1.add(pYield, BorderLayout.SOUTH);

		JPanel pC = new JPanel(new BorderLayout());
		pC.add(pY1, BorderLayout.NORTH);
		pC.add(pYieldStrength, BorderLayout.CENTER);

		JPanel pC2 = new JPanel(new BorderLayout());
		pC2.add(pC, BorderLayout.NORTH);
		
		JPanel pMiddle = new JPanel(new BorderLayout());
  	pMiddle.add(pC2, BorderLayout.WEST);
		pMiddle.add(p5, BorderLayout.EAST);
		
		JPanel pPhys = new JPanel(new BorderLayout());
		pPhys.add(pMiddle, BorderLayout.NORTH);
		
		JPanel pGeometric = new JPanel(new BorderLayout());
  	JPanel pGeomMiddle = new JPanel(new BorderLayout());
		pGeomMiddle.add(pGeom, BorderLayout.WEST);
 		pGeomMiddle.add(pSpacing, BorderLayout.EAST);
		pGeometric.add(pGeomMiddle, BorderLayout.NORTH);
		
		// Cross-section and spacing go under Geometric; stiffness, strength, density and thermal
		// values go under Mechanical.
		JTabbedPane tp = new JTabbedPane();
		tp.add(pGeometric, "Geometric");
		tp.add(pPhys, "Mechanical");

		// ibList is sized by pdRock but filled at 21 fixed indices, so pdRock must have exactly 21
		// entries in this order; the spacing box is taken from the SESpacingPane.
		PropDef[] pd = RockMatDef.pdRock;
		ibList = new InputBox[pd.length]; 

		ibList[0] = iArea;
		ibList[1] = iCs_ncoh;
		ibList[2] = iCs_nfric;
		ibList[3] = iCs_nstiff;
		ibList[4] = iCs_scoh;
		ibList[5] = iCs_sfric;
		ibList[6] = iCs_sstiff;
		ibList[7] = iDensity;
		ibList[8] = iE;
		ibList[9] = iI;
		ibList[10] = iPerimeter;
		ibList[11] = iMom;
		ibList[12] = iRadius;
		ibList[13] = pSpacing.iSpacing;
		ibList[14] = iTfstrain;
		ibList[15] = iYield;
		ibList[16] = iYcomp;
		ibList[17] = iThExp;
		ibList[18] = ciCs_sctable;
		ibList[19] = ciCs_sftable;
		ibList[20] = ciCs_cftable;

		for (int i=0;i<pd.length;i++)
			ibList[i].tf.addFocusListener(this);

    setLayout(new BorderLayout());
     add(tp, BorderLayout.NORTH);
		add(lStatus = new JLabel(" "), BorderLayout.SOUTH);

		// Applies the initial state (rb1 selected, elastic and table boxes unticked), which
		// disables Radius and blanks the three table fields.
		updateEnabled();
	}

	// return the model type
	public int getType() { return 4; }

	/**
	 * The elastic check box, both radio buttons and the three table check boxes all route here,
	 * and each only needs the enable rules re-run.
	 */
	public void actionPerformed(ActionEvent ae) {
		updateEnabled();
	}

	/**
	 * Keeps one value per alternative. With rb3 selected, Area and Mom./Inertia are blanked,
	 * otherwise Radius is. A ticked reduction table blanks its scalar, and an unticked one blanks
	 * its own text. Blanking matters because readFields takes every non-empty box, so a hidden
	 * leftover would otherwise be saved. For example, ticking the cohesion table disables and
	 * empties the shear cohesive strength box.
	 */
	public void updateEnabled() {
		iMom.setEnabled(!cbElastic.isSelected());
		iArea.setEnabled(rb1.isSelected());
		iI.setEnabled(rb1.isSelected());
		iRadius.setEnabled(rb3.isSelected());

		iCs_scoh.setEnabled(!ciCs_sctable.isSelected());
		iCs_sfric.setEnabled(!ciCs_sftable.isSelected());

		if (ciCs_sctable.isSelected()) {
			iCs_scoh.tf.setText("");
		} else {
			ciCs_sctable.tf.setText("");
		}

		if (ciCs_sftable.isSelected()) {
			iCs_sfric.tf.setText("");
		} else {
			ciCs_sftable.tf.setText("");
		}
		
		// The confining-stress table has no scalar counterpart, so only its own text is cleared
		// when it is unticked.
		if (!ciCs_cftable.isSelected()) {
			ciCs_cftable.tf.setText("");
		}
		
		
		// A ticked elastic solution disables and empties the plastic moment.
		if (cbElastic.isSelected()) {
			iMom.tf.setText("");
		}
		if (rb3.isSelected()) {
			iArea.tf.setText("");
			iI.tf.setText("");
		} else {
			iRadius.tf.setText("");
		}
	}

	/**
	 * Relabels each box whose property has a dimension as name plus bracketed unit from the
	 * current unit system, e.g. "Area" with unit name U becomes "Area [U]"; properties without
	 * sDim keep their label.
	 */
	public void setupUnits() {
		for (int i=0;i<ibList.length;i++) {
			if (RockMatDef.pdRock[i].sDim!=null) {
				Manager.getUnitInfo();
				ibList[i].l.setText(RockMatDef.pdRock[i].sName + 
					" [" + Manager.getUnitInfo().getUnitName(RockMatDef.pdRock[i].sDim) + "]");
			}
		}
		updateEnabled();
	}

	/**
	 * Appends each property through appendKeyFloat in pdRock order and returns null as soon as one
	 * append reports failure, so a caller gets either the whole string or nothing.
	 */
	public String getProp() {
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<RockMatDef.pdRock.length;i++) {
			if (appendKeyFloat(sb, RockMatDef.pdRock[i].sName, ibList[i].tf.getText())==false) return null;
		}
		return sb.toString();
	}
  
 	/**
 	 * The cast holds because this listener is added only to ibList text fields. The field is
 	 * matched by identity to find its property and shows "name: [unit] description", with the
 	 * bracket omitted when the property has no dimension.
 	 */
 	public void focusGained(FocusEvent fe) { 
		JTextField tf = (JTextField)fe.getSource();
		for (int i=0;i<ibList.length;i++) {
			if (tf==ibList[i].tf) {
				StringBuffer sb = new StringBuffer();
				sb.append(RockMatDef.pdRock[i].sName);
				sb.append(": ");
				if (RockMatDef.pdRock[i].sDim!=null) 
					sb.append("[" + Manager.getUnitInfo().getUnitName(RockMatDef.pdRock[i].sDim) + "] ");
				sb.append(RockMatDef.pdRock[i].sDesc);
				lStatus.setText(sb.toString());
				return;
			}
		}
  	lStatus.setText(" ");
	}

	public void focusLost(FocusEvent e) {
		lStatus.setText(" ");
	}

	/**
	 * Blanks every listed box, including the spacing box; the switches are left as they are.
	 */
	public void clearFields() {
		for (int i=0;i<ibList.length;i++) ibList[i].tf.setText("");
	}

	public boolean verify() {
		return super.verify();
	}

	/**
	 * Loads a material, asserting that it and its model exist. Every box is cleared first, so a
	 * property the model does not list stays empty.
	 */
	public void setupFields(MatItem mi) {
		Debug.myassert(mi!=null, "Rockbolt - null material?");
		Debug.myassert(mi.mdef!=null, "Rockbolt - null model?");
		clearFields();

		for (int i=0;i<mi.mdef.pd.length;i++) {
			// This walks the model's pd array, so it relies on that array following ibList's
			// order; values are stored as the string form of whatever getPropValue returns.
			ibList[i].tf.setText(""+mi.getPropValue(mi.mdef.pd[i].sName));
		}

		// Bring the switches in line with the loaded values before the enable rules run.
		if (iMom.tf.getText().length()>0) cbElastic.setSelected(false);
		// A radius value selects rb3 ahead of any area or moment value. If none of the three holds
		// text, the current radio selection is kept.
		if (iRadius.tf.getText().length()>0) {
			rb1.setSelected(false);
			rb3.setSelected(true);
		} else if (iArea.tf.getText().length()>0 || iI.tf.getText().length()>0) {
			rb3.setSelected(false);
			rb1.setSelected(true);
		}
		// Each table check box is ticked exactly when its text holds a value, so a loaded table
		// survives the enable rules instead of being blanked.
		ciCs_sctable.setSelected(ciCs_sctable.tf.getText().length()>0);
		ciCs_sftable.setSelected(ciCs_sftable.tf.getText().length()>0);
		ciCs_cftable.setSelected(ciCs_cftable.tf.getText().length()>0);

		// Applies the enable rules after loading, with the switches matching the loaded values.
		setupDefaults();
		
		// A non-empty spacing value selects the 3D option and an empty one the 2D option.
		boolean b = pSpacing.iSpacing.tf.getText().length()>0;
		pSpacing.rb2D.setSelected(!b);
		pSpacing.rb3D.setSelected(b);

		// Set after setupDefaults, which never touches the thermal box, so this state holds until
		// the next load.
		iThExp.setEnabled(Manager.getConfigInfo().thermal);
	}

	public void setupDefaults() {
		updateEnabled();
	}

 	/**
 	 * Runs the enable rules first so boxes disabled by the current switches are blanked and
 	 * skipped. It then counts the non-empty boxes and fills an exactly sized PropItem array in a
 	 * second pass. For example, if only Area, Density and Young's modulus hold text, mi.pi gets
 	 * three items in pdRock order. Names come from mi.mdef.pd at the same index.
 	 */
 	public void readFields(MatItem mi) {
 		setupDefaults();

		// count the # of valid fields
		int count=0;
		for (int i=0;i<ibList.length;i++)
			if (!ibList[i].tf.getText().equals("")) count++;

		// now set up proper sized array
		mi.pi = new PropItem[count];
		// Reused as the write position for the second pass.
		count=0; 
   	for (int i=0;i<ibList.length;i++) {
   		if (!ibList[i].tf.getText().equals("")) {
				mi.pi[count] = new PropItem(mi.mdef.pd[i].sName, Convert.getFloat(ibList[i].tf.getText()));
 				mi.pi[count].mdef = mi.mdef;
 				count++;
 			}
   	}
 	}
 	
 	public static void main(String[] args) {
 	}
 	
}
