/*
 * Swing pane for editing one liner material. The constructor lays out input boxes for yield,
 * elastic, thermal, geometry, crack and interface values and records them in ibList at the same
 * indices as BeamMatDef.pdBeam, which every other method uses to pair a box with its property.
 * setupFields loads an item into the boxes, readFields and getProp read them back, and
 * updateEnabled, run after any button action, focus loss or load, enables boxes for the chosen
 * options and recomputes area and inertia from thickness and width. Focus changes show the focused
 * property's name, unit and description in the status label.
 */
package gui.main.mat.beam;

import gui.kernel.swing.ButtonGroup2;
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
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class BeamPropPane extends PropBasePane implements ActionListener, FocusListener {
	/**
	 * Index i holds the box for BeamMatDef.pdBeam[i]; entry 11 is the spacing box owned by
	 * SESpacingPane rather than a field of this class.
	 */
	InputBox[] ibList;

	private JCheckBox cbElastic;
	private InputBox iYield;
	private InputBox iYResid;
	private InputBox iYComp;

	private InputBox iDensity;
	private InputBox iPRat;
	private InputBox iYMod;
	private InputBox iThExp;

	private InputBox iArea;
	private InputBox iShape;
	private InputBox iThickness;
	private InputBox iInertia;
	private InputBox iWidth;

	private InputBox iIFFriction;
	private InputBox iIFCohesion;
	private InputBox iIFTensile;
	private InputBox iIFDilation;
	private InputBox iIFKN;
	private InputBox iIFKS;

	private InputBox iRCrack;
	private InputBox iSCResid;
	private InputBox iPMTable;

	JRadioButton rbGeo1, rbGeo2, rbGeo3;
	JRadioButton rbCrackOff, rbCrackRatio, rbCrackTable;

	private SESpacingPane spacing;

	JLabel lStatus;

	public BeamPropPane() {
		JPanel2 pPanel;
		JPanel2 pYield = new JPanel2(new GridLayout(4, 1));
		pYield.add(iYComp = new InputBox("Compressive strength", 2, 2, 10, true));
		pYield.add(iYield = new InputBox("Tensile strength", 2, 2, 10, true));
		pYield.add(iYResid = new InputBox("Residual tensile strength", 2, 2, 10, true));
		pYield.add(iSCResid = new InputBox("Resid. compressive strength", 2, 2, 10, true));

		pPanel = new JPanel2(new BorderLayout());
		pPanel.setBorder(BorderFactory.createTitledBorder("Yield strength"));
		pPanel.add(cbElastic = new JCheckBox("Elastic (no yield)"), BorderLayout.NORTH);
		cbElastic.addActionListener(this);
		pPanel.add(pYield, BorderLayout.CENTER);

		JPanel2 pDensity = new JPanel2(new BorderLayout());
		pDensity.setBorder(BorderFactory.createTitledBorder("Density"));
		pDensity.add(iDensity = new InputBox(BeamMatDef.pdBeam[0].sDesc, 2, 2, 10, true), BorderLayout.CENTER);

		JPanel2 pElastic = new JPanel2(new GridLayout(2, 1));
		pElastic.setBorder(BorderFactory.createTitledBorder("Elastic"));
		pElastic.add(iYMod = new InputBox("Young's modulus", 2, 2, 10, true));
		pElastic.add(iPRat = new InputBox("Poisson's ratio", 2, 2, 10, true));

		JPanel2 pTherm = new JPanel2(new GridLayout(1, 1));
		pTherm.setBorder(BorderFactory.createTitledBorder("Thermal"));
		pTherm.add(iThExp = new InputBox("Expansion coefficient", 2, 2, 10, true));

		JPanel2 pCrackTypes = new JPanel2(new GridLayout(3, 1));
		pCrackTypes.add(rbCrackOff = new JRadioButton("", true));
		rbCrackOff.addActionListener(this);
		pCrackTypes.add(rbCrackRatio = new JRadioButton(""));
		rbCrackRatio.addActionListener(this);
		pCrackTypes.add(rbCrackTable = new JRadioButton(""));
		rbCrackTable.addActionListener(this);
		// Grouping makes the three crack options mutually exclusive; updateEnabled reads which one
		// is selected.
		new ButtonGroup2(rbCrackOff, rbCrackRatio, rbCrackTable);

		JPanel2 pCrackData = new JPanel2(new GridLayout(3, 1));
		pCrackData.add(new JLabel("Off"));
		pCrackData.add(iRCrack = new InputBox("Crack depth ratio", 2, 1, 10, true));
		pCrackData.add(iPMTable = new InputBox("PMTable", 1, 1, 10, true));

		JPanel2 pCrack = new JPanel2(new BorderLayout());
		pCrack.setBorder(BorderFactory.createTitledBorder("Crack"));
		pCrack.add(pCrackTypes, BorderLayout.WEST);
		pCrack.add(pCrackData, BorderLayout.CENTER);

		JPanel2 pButtons = new JPanel2(new GridLayout(5, 1));
		pButtons.add(rbGeo1 = new JRadioButton("1:", true));
		rbGeo1.addActionListener(this);
		pButtons.add(rbGeo2 = new JRadioButton("2:"));
		rbGeo2.addActionListener(this);
		pButtons.add(rbGeo3 = new JRadioButton("3:"));
		rbGeo3.addActionListener(this);
		pButtons.add(new JLabel(""));
		pButtons.add(new JLabel(""));
		// Geometry choice: 1 uses thickness with a width of 1, 2 uses thickness times an entered
		// width, and 3 takes area and inertia as entered.
		new ButtonGroup2(rbGeo1, rbGeo2, rbGeo3);

		JPanel2 pEdits = new JPanel2(new GridLayout(5, 1));
		pEdits.add(iThickness = new InputBox("Thickness", 2, 2, 10, true));
		pEdits.add(iWidth = new InputBox("Width", 2, 2, 10, true));
		pEdits.add(iArea = new InputBox("Area", 2, 2, 10, true));
		pEdits.add(iInertia = new InputBox("Inertia", 2, 2, 10, true));
		pEdits.add(iShape = new InputBox("Shape", 2, 2, 10, true));

		JPanel2 pGeom = new JPanel2(new BorderLayout());
		pGeom.add(pButtons, BorderLayout.WEST);
		pGeom.add(pEdits, BorderLayout.CENTER);

		JPanel2 pGB = new JPanel2(new BorderLayout());
		pGB.setBorder(BorderFactory.createTitledBorder("Geometry"));
		pGB.add(pGeom, BorderLayout.WEST);
		pGB.add(spacing = new SESpacingPane(), BorderLayout.CENTER);

		JPanel2 pGen = new JPanel2(new BorderLayout());
		pGen.add(pDensity, BorderLayout.NORTH);
		pGen.add(pElastic, BorderLayout.SOUTH);

		JPanel2 pTop = new JPanel2(new BorderLayout());
		pTop.add(pGen, BorderLayout.WEST);
		pTop.add(pPanel, BorderLayout.CENTER);
		pTop.add(pGB, BorderLayout.SOUTH);

		JPanel2 pIFGen = new JPanel2(new GridLayout(6, 1));
		pIFGen.setBorder(BorderFactory.createTitledBorder("Interface properties"));
		pIFGen.add(iIFCohesion = new InputBox("Cohesive strength", 2, 2, 10, true));
		pIFGen.add(iIFTensile = new InputBox("Tensile strength", 2, 2, 10, true));
		pIFGen.add(iIFFriction = new InputBox("Friction angle", 2, 2, 10, true));
		pIFGen.add(iIFDilation = new InputBox("Dilation angle", 2, 2, 10, true));
		pIFGen.add(iIFKN = new InputBox("Normal stiffness", 2, 2, 10, true));
		pIFGen.add(iIFKS = new InputBox("Shear stiffness", 2, 2, 10, true));

		PropDef[] pd = BeamMatDef.pdBeam;
		ibList = new InputBox[pd.length];

		// The indices below must match pdBeam's order; a change to pdBeam needs the same change
		// here.
		Debug.myassert(pd.length == 22, "Expected 19 beam properties");
		ibList[0] = iDensity;
		ibList[1] = iPRat;
		ibList[2] = iYComp;
		ibList[3] = iYield;
		ibList[4] = iYMod;
		ibList[5] = iYResid;
		ibList[6] = iSCResid;
		ibList[7] = iThExp;
		ibList[8] = iArea;
		ibList[9] = iInertia;
		ibList[10] = iShape;
		ibList[11] = spacing.iSpacing;
		ibList[12] = iThickness;
		ibList[13] = iWidth;
		ibList[14] = iRCrack;
		ibList[15] = iPMTable;
		ibList[16] = iIFFriction;
		ibList[17] = iIFCohesion;
		ibList[18] = iIFTensile;
		ibList[19] = iIFDilation;
		ibList[20] = iIFKN;
		ibList[21] = iIFKS;

		pPanel = new JPanel2(new BorderLayout());
		pPanel.add(pIFGen, BorderLayout.NORTH);
		pPanel.add(pCrack, BorderLayout.CENTER);
		pPanel.add(pTherm, BorderLayout.SOUTH);

		JPanel2 pRet = new JPanel2(new BorderLayout());
		pRet.add(pPanel, BorderLayout.NORTH);

		// Every slot was filled above, so each box gets the listener that drives the status line
		// and recalculation.
		for (int i = 0; i < pd.length; i++)
			ibList[i].tf.addFocusListener(this);

		setLayout(new BorderLayout());
		add(pTop, BorderLayout.CENTER);
		add(pRet, BorderLayout.EAST);
		add(lStatus = new JLabel(" "), BorderLayout.SOUTH);
	}

	@Override
	public void setupUnits() {
		// Labels switch from the constructor's captions to the property key plus the current unit
		// name for its dimension, then enabled states are refreshed.
		for (int i = 0; i < ibList.length; i++) {
			if (BeamMatDef.pdBeam[i].sDim != null)
				ibList[i].l.setText(BeamMatDef.pdBeam[i].sName + " [" + Manager.getUnitInfo().getUnitName(BeamMatDef.pdBeam[i].sDim) + "]");
		}
		updateEnabled();
	}

	@Override
	public String getProp() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < BeamMatDef.pdBeam.length; i++) {
			if (ibList[i] == null)
				continue;
			// Stops at the first value appendKeyFloat rejects and returns null, so a partial
			// property string is never returned.
			if (!appendKeyFloat(b, BeamMatDef.pdBeam[i].sName, ibList[i].tf.getText()))
				return null;
		}
		return b.toString();
	}

	@Override
	public void focusGained(FocusEvent e) {
		JTextField tf = (JTextField) e.getSource();
		// Finds the box that owns the focused text field and shows, for example, "young: [unit]
		// Young's modulus (E)"; a field not in ibList blanks the status line.
		for (int i = 0; i < ibList.length; i++) {
			if (tf == ibList[i].tf) {
				StringBuffer buf = new StringBuffer();
				buf.append(BeamMatDef.pdBeam[i].sName);
				buf.append(": ");
				if (BeamMatDef.pdBeam[i].sDim != null)
					buf.append("[" + Manager.getUnitInfo().getUnitName(BeamMatDef.pdBeam[i].sDim) + "] ");
				buf.append(BeamMatDef.pdBeam[i].sDesc);
				lStatus.setText(buf.toString());
				return;
			}
		}

		lStatus.setText(" ");
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Running updateEnabled here recomputes area and inertia as soon as thickness or width
		// loses focus.
		updateEnabled();
		lStatus.setText(" ");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o instanceof JRadioButton || o instanceof JCheckBox)
			;
		// Every action, whatever its source, just refreshes enabled states and derived values.
		updateEnabled();
	}

	public void updateEnabled() {
		boolean bElastic = cbElastic.isSelected();

		iYield.setEnabled(!bElastic);
		iYResid.setEnabled(!bElastic);
		iYComp.setEnabled(!bElastic);
		// Elastic mode writes 1e30 into both peak strengths so they never limit the element, and
		// empties the residual ones.
		if (bElastic) {
			iYComp.tf.setText("1e30");
			iYield.tf.setText("1e30");
			iYResid.tf.setText("");
			iSCResid.tf.setText("");
		}

		iWidth.setEnabled(rbGeo2.isSelected());

		iArea.setEnabled(rbGeo3.isSelected());
		iInertia.setEnabled(rbGeo3.isSelected());

		// Only the box for the selected crack option is editable; the other keeps its text, which
		// readFields still saves if not empty.
		iRCrack.setEnabled(rbCrackRatio.isSelected());
		iPMTable.setEnabled(rbCrackTable.isSelected());

		float thickness = Convert.getFloat(iThickness.tf.getText());

		// Area and inertia are derived for options 1 and 2 as area = thickness * width and inertia
		// = area * thickness² / 12; for example thickness 0.2 and width 1 give area 0.2 and
		// inertia about 6.67e-4.
		if (!rbGeo3.isSelected()) {
			float width = 1.0f;
			if (rbGeo2.isSelected())
				width = Convert.getFloat(iWidth.tf.getText());
			else
				iWidth.tf.setText("1.0");
			float area = thickness * width;
			iArea.tf.setText("" + area);
			iInertia.tf.setText("" + area * thickness * thickness / 12.0f);
		}
	}

	@Override
	public void clearFields() {
		for (int i = 0; i < ibList.length; i++) {
			if (ibList[i] == null)
				continue;
			ibList[i].tf.setText("");
		}
	}

	@Override
	public boolean verify() {
		return super.verify();
	}

	@Override
	public void setupFields(MatItem item) {
		Debug.myassert(item != null, "LinerProp - null material?");
		Debug.myassert(item.mdef != null, "LinerProp - null model?");
		// Clearing first leaves boxes empty for properties the item does not hold.
		clearFields();
		boolean bElastic = true;
		float spacingVal = 1.0f;

		// Assumes item.mdef.pd is ordered like pdBeam, since index i chooses both the property
		// name and the box.
		for (int i = 0; i < item.mdef.pd.length; i++) {
			if (ibList[i] != null) {
				String val = item.getPropValue(item.mdef.pd[i].sName);
				if (item.mdef.pd[i].sName == BeamMatDef.sSpacing)
					spacingVal = Convert.getFloat(val);
				// Indices 2, 3 and 5 are compressive, tensile and residual tensile yield; any
				// non-empty one means the material is not treated as elastic.
				if (val.length() > 0 && (i == 2 || i == 3 || i == 5))
					bElastic = false;
				ibList[i].tf.setText("" + val);
			}
		}

		// default shape factor of 5/6
		if (iShape.tf.getText().length() == 0)
			iShape.tf.setText("0.8333333");
		// The checkbox is set before updateEnabled so an item with no yield values gets 1e30
		// filled in and its yield boxes disabled.
		cbElastic.setSelected(bElastic);

		updateEnabled();

		// A spacing of exactly 1.0, including the default when no spacing is read, selects the 2D
		// option; any other value selects 3D.
		spacing.rb2D.setSelected(spacingVal == 1.0f);
		spacing.rb3D.setSelected(spacingVal != 1.0f);
		spacing.updateEnabled();

		// Set after updateEnabled, which does not touch this box, so the thermal setting decides
		// whether expansion can be edited.
		iThExp.setEnabled(Manager.getConfigInfo().thermal);
	}

	@Override
	public void readFields(MatItem item) {
		// The first pass counts non-empty boxes so the PropItem array is exactly that size; the
		// second fills it in the same order, so empty boxes are left out of the item.
		int count = 0;
		for (int i = 0; i < ibList.length; i++) {
			if (ibList[i] == null || ibList[i].tf.getText().equals(""))
				continue;
			count++;
		}
		item.pi = new PropItem[count];
		int index = 0;
		for (int i = 0; i < ibList.length; i++) {
			if (ibList[i] == null || ibList[i].tf.getText().equals(""))
				continue;
			// Text is stored as a float under the matching key of the item's own model definition,
			// which must line up with ibList's indices.
			item.pi[index] = new PropItem(item.mdef.pd[i].sName, Convert.getFloat(ibList[i].tf.getText()));
			item.pi[index].mdef = item.mdef;
			index++;
		}
	}
}
