/*
 * A dialog for choosing the average number of horizontal zones: one of three preset counts (20,
 * 40, 60) or a typed "Other" value. All choices share one ButtonGroup, and every radio click runs
 * update(), which enables the input box only for "Other" and otherwise fills it with the chosen
 * preset's count. Because of this, the text box always holds the value to apply. setup(...) loads
 * the current BodyInfo.body.iAutoZoneSize into the controls, and read(...) writes the box back
 * into that field.
 */
package gui.main.tools.vgeo;

import gui.kernel.SwitchDialog;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ZoningDialog extends SwitchDialog implements ActionListener {
	static String sZone[] = {"Coarse", "Medium", "Fine"};
	static int iZone[] = {20, 40, 60};
	JRadioButton rbZone[], rbOther;
	InputBox ibOther;

	public void update() {
		ibOther.setEnabled(rbOther.isSelected());
		for (int i = 0; i < sZone.length; i++)
			if (rbZone[i].isSelected())
				ibOther.tf.setText("" + iZone[i]);
	}

	public void actionPerformed(ActionEvent evt) {
		super.actionPerformed(evt);
		update();
	}

	public ZoningDialog() {
		super("Zoning options");
		// make zone selector
		JPanel2 jp = new JPanel2(new GridLayout((sZone.length + 1) / 2, 2));
		rbZone = new JRadioButton[sZone.length];
		ButtonGroup bg = new ButtonGroup();
		for (int i = 0; i < sZone.length; i++) {
			String s;
			// A zero count would show only the name; otherwise the label is, for example, "Medium
			// (40)".
			if (iZone[i] == 0)
				s = sZone[i];
			else
				s = sZone[i] + " (" + iZone[i] + ")";
			jp.add(rbZone[i] = new JRadioButton(s));
			rbZone[i].addActionListener(this);
			bg.add(rbZone[i]);
		}
		rbZone[0].setSelected(true);
		JPanel2 jp2 = new JPanel2(new BorderLayout());
		jp2.add(rbOther = new JRadioButton("Other"), "West");
		jp2.add(ibOther = new InputBox("(Zones)", 1, 4, 1),
				"Center");
		rbOther.addActionListener(this);
		bg.add(rbOther);
		// Mnemonic indexes 0 to 2 match the three entries of sZone.
		rbZone[0].setMnemonic('C');
		rbZone[1].setMnemonic('M');
		rbZone[2].setMnemonic('F');
		rbOther.setMnemonic('O');
		JPanel2 jps = new JPanel2(new BorderLayout());
		jps.setBorder(BorderFactory
				.createTitledBorder("Average total zones (horizontal)"));
		jps.add(jp, "North");
		jps.add(jp2, "Center");
		JPanel2 jpb = new JPanel2(new BorderLayout());
		jpb.add(jps, "North");
		// Fills the box with 20 to match the default Coarse selection.
		update();
		// finish making public dialog
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jpb, "Center");
		pack();
		finishMakingDialog();
	}

	public void setup(Object obj) {
		int i = BodyInfo.body.iAutoZoneSize;
		// "Other" is selected first so that a value matching no preset (say 35) leaves "Other" on;
		// a match such as 40 then selects Medium, and the group clears "Other".
		rbOther.setSelected(true);
		rbZone[0].setSelected(i == 20);
		rbZone[1].setSelected(i == 40);
		rbZone[2].setSelected(i == 60);
		ibOther.tf.setText("" + i);
		update();
	}

	public void read(Object obj) {
		// Clamps the typed count to 0..500, so 750 is stored as 500 and -5 as 0.
		BodyInfo.body.iAutoZoneSize = Math.max(0, Math.min(500, Convert
				.getInt(ibOther.tf.getText())));
	}
}
