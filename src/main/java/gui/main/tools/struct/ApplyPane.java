/*
 * Builds the input panel for a pressure dialog: two fluid pressures and, optionally, a gradient
 * reference point. Two radio buttons choose between constant pressures and a gradient. Both
 * buttons notify this pane, which enables the x and y reference fields only while the gradient
 * option is selected. The getters parse the current field text as a float each time they are
 * called, so callers read the values after the dialog closes.
 */
package gui.main.tools.struct;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class ApplyPane extends JPanel implements ActionListener
{	public static final String sConstant	= "Set constant pressures";
	public static final String sVariation	= "Set pressure gradient";
	JRadioButton rbConstant, rbVariation;
	InputBox ibP1, ibP2, ibX, ibY;

	public ApplyPane()
	{	// Options
		JPanel2 top = new JPanel2(new GridLayout(2,1));
		top.setBorder(BorderFactory.createTitledBorder("Options"));
		top.add(rbConstant=new JRadioButton(sConstant, true)); rbConstant.addActionListener(this);
		top.add(rbVariation=new JRadioButton(sVariation)); rbVariation.addActionListener(this);
		// Both options are added to one ButtonGroup2, which is held only in this local variable.
		ButtonGroup2 bgOptions=new ButtonGroup2(rbConstant, rbVariation);
		// Bottom panel
		JPanel2 bbot = new JPanel2(new GridLayout(2,1));
		bbot.setBorder(BorderFactory.createTitledBorder("Fluid pressure"));
		bbot.add(ibP1=new InputBox("Inside tunnel (outside material)",2,2,10));
		bbot.add(ibP2=new InputBox("Outside tunnel (inside material)",2,2,10));
		// Variation
		JPanel2 psp = new JPanel2(new GridLayout(2,1));
		psp.setBorder(BorderFactory.createTitledBorder("Gradient reference point"));
		psp.add(ibX=new InputBox("x",2,2,10));
		psp.add(ibY=new InputBox("y",2,2,10));
		// Layout
		this.setLayout(new BorderLayout());
		this.add(top, BorderLayout.NORTH);
		this.add(psp, BorderLayout.CENTER);
		this.add(bbot, BorderLayout.SOUTH);
		updateEnabled();
	}
	public float getValue1()
	{	return Convert.getFloat(ibP1.tf.getText());
	}
	public float getValue2()
	{	return Convert.getFloat(ibP2.tf.getText());
	}
	public float getRefX()
	{	return Convert.getFloat(ibX.tf.getText());
	}
	public float getRefY()
	{	return Convert.getFloat(ibY.tf.getText());
	}
	public void actionPerformed(ActionEvent e)
	{	updateEnabled();
	}
	/**
	 * Reads the selection at call time. It runs after every click on either radio button, so the x
	 * and y fields follow the current choice.
	 */
	public void updateEnabled()
	{	boolean enable2=rbVariation.isSelected();
		ibX.setEnabled(enable2);
		ibY.setEnabled(enable2);
	}
}
