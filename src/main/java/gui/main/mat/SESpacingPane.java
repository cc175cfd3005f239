/*
 * Panel for choosing between material continuous along Z (2D) and spaced reinforcement (3D), with
 * a Z spacing field. Both radio buttons share a group and call updateEnabled on each click, which
 * enables the spacing field only for spaced reinforcement and sets it to "1.0" for continuous.
 * updateEnabled1(true) locks all three controls.
 */
package gui.main.mat;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

public class SESpacingPane extends JPanel2 implements ActionListener {
	final static public String sSpacing = "Z Spacing";

	public InputBox iSpacing;
	public JRadioButton rb2D, rb3D;

	public SESpacingPane() {
		setLayout(new GridLayout(3, 1));
		setBorder(BorderFactory.createTitledBorder("2D/3D Equivalence"));
		// The true argument is passed as a layout constraint, which GridLayout does not use; it
		// does not select the button.
		add(rb2D = new JRadioButton("Continuous in Z-direction"), true);
		rb2D.addActionListener(this);
		add(rb3D = new JRadioButton("Spaced Reinforcement"));
		rb3D.addActionListener(this);
		add(iSpacing = new InputBox(sSpacing, 2, 2));

		new ButtonGroup2(rb2D, rb3D);
		// Sets the spacing field's initial state from whichever button starts selected.
		updateEnabled();
	}

	public void actionPerformed(ActionEvent ae) {
		updateEnabled();
	}

	/**
	 * With b0 true all controls are disabled; with false, the radios come back and the spacing
	 * field only if spaced reinforcement is chosen.
	 */
	public void updateEnabled1(boolean b0) {
		rb2D.setEnabled(!b0);
		rb3D.setEnabled(!b0);
		iSpacing.setEnabled(!b0 && rb3D.isSelected());
	}

	public void updateEnabled() {
		iSpacing.setEnabled(rb3D.isSelected());
		// Continuous material always gets a spacing of "1.0".
		if (rb2D.isSelected())
			iSpacing.tf.setText("1.0");
	}
}
