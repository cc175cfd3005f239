/*
 * Edits mass scaling as one of five mutually exclusive modes: 0 off, 1 on with average mass, 2 on
 * with given zone and block masses, 3 partial density scaling by timestep, and 4 a limit on the
 * max/min scaling ratio. Radio buttons in a ButtonGroup2 choose the mode, and the input boxes for
 * modes 2 to 4 are enabled only while their button is selected. initValues derives the mode from
 * the acom flags and keeps a copy in mode0. getChange adds a "block mechanical mass-scale"
 * SetState only when the mode, or the selected mode's parameter, differs from the current one.
 */
package gui.main.set;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.com.acom;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MassScalePane
	extends BasePane
	implements ActionListener {
	
	JRadioButton rbOff, rbOn, rbSet, rbPartial, rbRatio;
	InputBox ibZMass, ibBMass, ibPartial, ibRatio;
	int mode0;
	int mode;
	float zmass, bmass, partial, ratio;
	
	public MassScalePane() {
		super();
		
		JPanel p1 = new JPanel2(new GridLayout(2, 1));
		p1.add(rbOff = new JRadioButton("Off", true));
		rbOff.addActionListener(this);
		p1.add(rbOn = new JRadioButton("On (Average mass)"));
		rbOn.addActionListener(this);

		JPanel p2 = new JPanel2(new GridLayout(3, 1));
		p2.add(rbSet = new JRadioButton("On (Specify mass)"));
		rbSet.addActionListener(this);
		p2.add(ibZMass = new InputBox("Zone mass", 2, 2));
		p2.add(ibBMass = new InputBox("Block mass", 2, 2));
		
		JPanel p3 = new JPanel2(new GridLayout(4, 1));
		p3.add(rbPartial = new JRadioButton("On (Partial density scaling)"));
		rbPartial.addActionListener(this);
		p3.add(ibPartial = new InputBox("Timestep", 2, 2));
		p3.add(rbRatio = new JRadioButton("On (Limit max/min mass scaling ratio)"));
		rbRatio.addActionListener(this);
		p3.add(ibRatio = new InputBox("Ratio", 2, 2));
		
		new ButtonGroup2(rbOff, rbOn, rbSet, rbPartial, rbRatio);
		
		setLayout(new BorderLayout());
		add(p1, BorderLayout.NORTH);
		add(p2, BorderLayout.CENTER);
		add(p3, BorderLayout.SOUTH);
		
		// At this point only rbOff is selected, so all four input boxes start disabled.
		updateEnabled();
	}
	
	public boolean verify() {
		return true;
	}
	
	public void initValues() {
		zmass = acom.zcmass;
		bmass = acom.bcmass;
		partial = acom.zpsdt;
		ratio = acom.zsmrat;
		
		mode = 0;
		// zsflag is checked before zpflag and zsmflg. For example, zsflag 1 with zcmass 0 and
		// bcmass 5 gives mode 2, and mode 1 needs both masses to be zero.
		if (acom.zsflag > 0) {
			if (zmass == 0 && bmass == 0) {
				mode = 1;
			} else {
				mode = 2;
			}
		} else if (acom.zpflag > 0) {
			mode = 3;
		} else if (acom.zsmflg > 0) {
			mode = 4;
		}
		mode0 = mode;
	}
	
	public void fillInput() {
		rbOff.setSelected(mode == 0);
		rbOn.setSelected(mode == 1);
		rbSet.setSelected(mode == 2);
		rbPartial.setSelected(mode == 3);
		rbRatio.setSelected(mode == 4);
		
		// A zero or negative stored value shows as an empty box rather than a number.
		if (zmass <= 0) ibZMass.tf.setText("");
		else ibZMass.tf.setText("" + zmass);
		if (bmass <= 0) ibBMass.tf.setText("");
		else ibBMass.tf.setText("" + bmass);
		if (partial <= 0) ibPartial.tf.setText("");
		else ibPartial.tf.setText("" + partial);
		if (ratio <= 0) ibRatio.tf.setText("");
		else ibRatio.tf.setText("" + ratio);
		
		updateEnabled();
	}
	
	public void saveInput() {
		// Only the parameters of the selected mode are read; the others keep their earlier values,
		// which getChange ignores because it looks only at the current mode.
		if (rbOff.isSelected()) {
			mode = 0;
		} else if (rbOn.isSelected()) {
			mode = 1;
		} else if (rbSet.isSelected()) {
			mode = 2;
			zmass = readFloat(ibZMass, 0, 0);
			bmass = readFloat(ibBMass, 0, 0);
		} else if (rbPartial.isSelected()) {
			mode = 3;
			partial = readFloat(ibPartial, 0, 0);
		} else if (rbRatio.isSelected()) {
			mode = 4;
			ratio = readFloat(ibRatio, 0, 0);
		}
	}
	
	public void getChange(SetList sl) {
		switch (mode) {
			case 0:
				if (mode0 != mode) {
					sl.add(new SetState("block mechanical mass-scale ", "off", ""));
				}
				break;
			case 1:
				if (mode0 != mode) {
					sl.add(new SetState("block mechanical mass-scale ", "on", ""));
				}
				break;
			case 2:
				// Modes 0 and 1 are sent only when the mode itself changes. Modes 2 to 4 are also
				// sent when their parameter differs from the acom value, so a new zone mass
				// entered while already in mode 2 still produces a command.
				if (mode0 != mode || zmass != acom.zcmass || bmass != acom.bcmass) {
					sl.add(new SetState("block mechanical mass-scale ", "on", "" + zmass + " " + bmass));
				}
				break;
			case 3:
				if (mode0 != mode || partial != acom.zpsdt) {
					sl.add(new SetState("block mechanical mass-scale ", "timestep", "" + partial));
				}
				break;
			case 4:
				if (mode0 != mode || ratio != acom.zsmrat) {
					sl.add(new SetState("block mechanical mass-scale ", "max-ratio", "" + ratio));
				}
				break;
		}
	}
	
	public void updateEnabled() {
		ibZMass.setEnabled(rbSet.isSelected());
		ibBMass.setEnabled(rbSet.isSelected());
		ibPartial.setEnabled(rbPartial.isSelected());
		ibRatio.setEnabled(rbRatio.isSelected());
	}

	public void actionPerformed(ActionEvent evt) {
		updateEnabled();
	}
}
