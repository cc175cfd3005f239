/*
 * Builds the Swing editor for one joint material model, with one InputBox per entry of
 * JointMatDef.pdJCons5 in the same order, so index i in ibList and pdJCons5 always describes the
 * same property. setupFields loads a MatItem into the boxes, readFields writes the non-empty boxes
 * back as PropItems, and getProp turns every box into a key/value string through appendKeyFloat.
 * Focus events put the focused field's name, unit and description in a status label. The two radio
 * buttons choose which normal-stiffness box is enabled. The constructor leaves p8 empty, so
 * updateConfig must run before the panels appear.
 */
package gui.main.mat.joint;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatItem;
import gui.main.mat.PropBasePane;
import gui.main.mat.PropDef;
import gui.main.mat.PropItem;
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
import javax.swing.JTextField;

public class JointProp5Pane extends PropBasePane implements ActionListener, FocusListener {
	InputBox[] ibList;
	InputBox ibJKS, ibJKN1, ibJKN2, ibJCoh, ibJTen, ibJFri, ibJDil,
			ibJRCoh, ibJRTen, ibJRFri, ibZDil, ibARes, ibAZero, ibEmpb,
			ibExpa, ibJPerm, ibNWJPerm;
	
	JCheckBox cbFluidFlow;
	JRadioButton rbJKN1, rbJKN2;
	JPanel p23, p45, p6, p8;
	JLabel lStatus;
	
	/**
	 * Rebuilds p8 from nothing each time; removeAll first stops repeated calls from adding the
	 * panels twice, and the fluid panel is only placed when the fluid configuration flag is on.
	 */
	public void updateConfig() {
		p8.removeAll();
		p8.add(p23, BorderLayout.WEST);
		p8.add(p45, BorderLayout.CENTER);
		if (Manager.getConfigInfo().fluid)
			p8.add(p6, BorderLayout.SOUTH);
	}

	public JointProp5Pane() {
		PropDef[] pdJCons5 = JointMatDef.pdJCons5;
		
		// Each box is indexed like pdJCons5; setupUnits, getProp and focusGained look up the
		// definition by the same index.
		ibList = new InputBox[pdJCons5.length];
		for (int i=0; i<pdJCons5.length; i++) {
			// Boxes are built with one of three argument sets: one for the property named nstable,
			// one for definitions whose dimension string is empty, and one for all others.
			if ( pdJCons5[i].sName.equals("nstable"))
				ibList[i] = new InputBox(pdJCons5[i].sName, 1, 1, 12);
			else if ( pdJCons5[i].sDim.equals("") )
				ibList[i] = new InputBox(pdJCons5[i].sName, 2, 1, 12);
			else
				ibList[i] = new InputBox(pdJCons5[i].sName, 2, 2, 12);
			// Every text field reports focus changes to this pane so the status label can describe
			// it.
			ibList[i].tf.addFocusListener(this);
		}
		// The named fields are aliases for fixed positions in ibList, so reordering pdJCons5
		// rebinds them to other properties.
		ibJKS = ibList[0];
		ibJKN1 = ibList[1];
		ibJKN2 = ibList[2];
		ibJCoh = ibList[3];
		ibJTen = ibList[4];
		ibJDil = ibList[5];
		ibJFri = ibList[6];
		
		ibJCoh = ibList[3];
		ibJTen = ibList[4];
		ibJDil = ibList[5];
		ibJFri = ibList[6];
		ibZDil = ibList[7];
		ibJRCoh = ibList[8];
		ibJRTen = ibList[9];
		ibJRFri = ibList[10];
		ibJPerm = ibList[11];
		ibNWJPerm = ibList[12];
		ibARes = ibList[13];
		ibAZero = ibList[14];
		ibEmpb = ibList[15];
		ibExpa = ibList[16];
		
		JPanel p1, p2, p3, p4, p5;
		
		String s = "Shear Stiffness";
		p1 = new JPanel2(new GridLayout(1, 1));
		p1.setBorder(BorderFactory.createTitledBorder(s));
		p1.add(ibJKS);
		ibJKS.tf.addFocusListener(this);

		JPanel p21, p22;
		p21 = new JPanel2(new GridLayout(2, 1));
		p21.add(rbJKN1 = new JRadioButton("1:", true));
		rbJKN1.addActionListener(this);
		p21.add(rbJKN2 = new JRadioButton("2:"));
		rbJKN2.addActionListener(this);
		new ButtonGroup2(rbJKN1, rbJKN2);
		
		p22 = new JPanel2(new GridLayout(2, 1));
		p22.add(ibJKN1);
		p22.add(ibJKN2);
		
		s = "Normal Stiffness";
		p2 = new JPanel2(new BorderLayout());
		p2.setBorder(BorderFactory.createTitledBorder(s));
		p2.add(p21, BorderLayout.WEST);
		p2.add(p22, BorderLayout.EAST);
		
		s = "Shear displacement at zero dilation";
		p3 = new JPanel2(new GridLayout(1, 1));
		p3.setBorder(BorderFactory.createTitledBorder(s));
		p3.add(ibZDil);
		
		p23 = new JPanel2(new BorderLayout());
		p23.add(p1, BorderLayout.NORTH);
		p23.add(p2, BorderLayout.CENTER);
		p23.add(p3, BorderLayout.SOUTH);
		
		p4 = new JPanel2(new GridLayout(4, 1));
		p4.setBorder(BorderFactory.createEtchedBorder());
		p4.add(ibJCoh);
		p4.add(ibJTen);
		p4.add(ibJFri);
		p4.add(ibJDil);
		
		p5 = new JPanel2(new GridLayout(3, 1));
		p5.setBorder(BorderFactory.createTitledBorder("Residual strength properties"));
		p5.add(ibJRCoh);
		p5.add(ibJRTen);
		p5.add(ibJRFri);

		p45 = new JPanel2(new BorderLayout());
		p45.setBorder(BorderFactory.createEtchedBorder());
		p45.add(p4, BorderLayout.NORTH);
		p45.add(p5, BorderLayout.SOUTH);

		p6 = new JPanel2(new GridLayout(3, 2));
		p6.setBorder(BorderFactory.createTitledBorder("Fluid flow properties"));
		p6.add(ibARes);
		p6.add(ibAZero);
		p6.add(ibEmpb);
		p6.add(ibExpa);
		p6.add(ibJPerm);
		p6.add(ibNWJPerm);
		
		// Filled later by updateConfig.
		p8 = new JPanel2(new BorderLayout());
		
		this.setLayout(new BorderLayout());
		this.add(p8, BorderLayout.CENTER);
		this.add(lStatus = new JLabel(" "), BorderLayout.SOUTH);
		
		// rbJKN1 starts selected, so ibJKN1 starts enabled and ibJKN2 disabled.
		updateEnabled();
	}

	/**
	 * Relabels each box as its name plus the unit name for its dimension in brackets.
	 */
	public void setupUnits() {
		for (int i=0; i<ibList.length; i++) {
			if (JointMatDef.pdJCons5[i].sDim != null) {
				Manager.getUnitInfo();
				ibList[i].l.setText(JointMatDef.pdJCons5[i].sName + " [" +
					Manager.getUnitInfo().getUnitName(JointMatDef.pdJCons5[i].sDim) + "]");
			}
		}
	}

	/**
	 * Returns null as soon as appendKeyFloat rejects a box's text; otherwise the whole buffer
	 * built from all boxes in definition order.
	 */
	public String getProp() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<JointMatDef.pdJCons5.length; i++) {
			if ( !appendKeyFloat(sb, JointMatDef.pdJCons5[i].sName, ibList[i].tf.getText()) ) {
				return null;
			}
		}
		return sb.toString();
	}

	/**
	 * Finds the box whose text field gained focus by reference and shows "name: [unit]
	 * description", leaving out the unit part when the dimension is null.
	 */
	public void focusGained(FocusEvent e)
	{
		JTextField tf = (JTextField)e.getSource();
		for (int i=0; i<ibList.length; i++) {
			if (tf == ibList[i].tf) {
				StringBuffer sb = new StringBuffer();
				sb.append(JointMatDef.pdJCons5[i].sName);
				sb.append(": ");
				if (JointMatDef.pdJCons5[i].sDim != null) {
					sb.append("[");
					sb.append(Manager.getUnitInfo().getUnitName(JointMatDef.pdJCons5[i].sDim));
					sb.append("] ");
				}
				sb.append(JointMatDef.pdJCons5[i].sDesc);
				lStatus.setText(sb.toString());
				return;
			}
		}
		lStatus.setText(" ");
	}

	public void focusLost(FocusEvent e)
	{
		lStatus.setText(" ");
	}
	
	public void actionPerformed(ActionEvent e) {
		updateEnabled();
	}
	
  /**
   * Each normal-stiffness box is enabled only while its own radio button is selected.
   */
  public void updateEnabled() {
  	ibJKN1.setEnabled(rbJKN1.isSelected());
  	ibJKN2.setEnabled(rbJKN2.isSelected());
  }
  
	public void clearFields() {
		for (int i=0; i<ibList.length; i++) ibList[i].tf.setText("");
	}
	
	public boolean verify() {
		return super.verify();
	}

	/**
	 * Assumes mi.mdef.pd follows the order of pdJCons5 and is no longer than ibList; a stored "0"
	 * is shown as an empty box, so readFields later leaves that property out.
	 */
	public void setupFields(MatItem mi) {
		Debug.myassert(mi != null, "Joint5 - null material?");
		clearFields();
		for (int i=0; i<mi.mdef.pd.length; i++) {
			String s = mi.getPropValue(mi.mdef.pd[i].sName);
			if (s.equals("0")) ibList[i].tf.setText("");
			else ibList[i].tf.setText("" + s);
		}
		// Must follow the fill loop, because the second normal-stiffness button is selected only
		// when its box now holds text.
		setupDefaults();
		
		// Fluid boxes are usable only with the fluid configuration; the last permeability box also
		// needs two-phase flow.
		boolean b = Manager.getConfigInfo().fluid;
		ibARes.setEnabled(b);
		ibAZero.setEnabled(b);
		ibEmpb.setEnabled(b);
		ibExpa.setEnabled(b);
		ibJPerm.setEnabled(b);
		ibNWJPerm.setEnabled(b && Manager.getUdecInfo().bTwoPhaseFlow);
	}
	
	public void setupDefaults() {
		rbJKN1.setSelected(true);
		rbJKN2.setSelected(ibJKN2.tf.getText().length() > 0);
		updateEnabled();
	}
	
	/**
	 * Two passes: the first counts non-empty boxes, the second fills an array of exactly that
	 * size, so with three filled boxes mi.pi has three entries, named from mi.mdef.pd at the box's
	 * index.
	 */
	public void readFields(MatItem mi) {
		setupDefaults();
		int n = 0;
		for (int i=0; i<ibList.length; i++) {
			if (ibList[i].tf.getText().equals("")) continue;
			n++;
		}
		
		mi.pi = new PropItem[n];
		n = 0;
		for (int i=0; i<ibList.length; i++) {
			if (ibList[i].tf.getText().equals("")) continue;
			mi.pi[n] = new PropItem( mi.mdef.pd[i].sName,
							Convert.getFloat(ibList[i].tf.getText()) );
			mi.pi[n].mdef = mi.mdef;
			n++;
		}
	}
}
