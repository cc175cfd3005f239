/*
 * Input form for a thermal cycle run, with three checkbox-plus-field rows for step limit, autosave
 * name and plot interval, and an implicit-scheme checkbox. setup copies the stored steps, update
 * and savename into the widgets, and read copies the widget values back into those fields.
 * updateEnabled enables each input box only while its checkbox is ticked. A value of 0, or a null
 * name, stands for an unticked option.
 */
package gui.main.tools;

import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

//dialog prompt for input
class RunInputDialog extends SwitchDialog implements ActionListener
{
	/**
	 * 0 means no step limit; RunIcon reads these three fields after the dialog returns.
	 */
	int steps;
	int update;
	String savename;

	InputBox ibSteps;
	JCheckBox cbSteps;

	InputBox ibUpdate;
	JCheckBox cbUpdate;

	InputBox ibSaveName;
	JCheckBox cbSave;

	JCheckBox cbImplicit;

	//---------------------------------------------------------
	public RunInputDialog()
	{
		super("block thermal cycle");

		setHelpFile("rundialog.htm");

		JPanel2 steppan = new JPanel2(new BorderLayout());
		steppan.setBorder(BorderFactory.createTitledBorder("Duration"));
		steppan.add(cbSteps = new JCheckBox(""), BorderLayout.WEST);
		// Each option checkbox reports to actionPerformed, so its input box is enabled or disabled
		// as soon as it is clicked.
		cbSteps.addActionListener(this);
		steppan.add(ibSteps = new InputBox("Steps before stopping", 1),
			BorderLayout.CENTER);

		JPanel2 savepan = new JPanel2(new BorderLayout());
		savepan.setBorder(
			BorderFactory.createTitledBorder("Autosave model state after cycle"));
		savepan.add(cbSave = new JCheckBox(""), BorderLayout.WEST);
		cbSave.addActionListener(this);
		savepan.add(ibSaveName = new InputBox("File name", 0), BorderLayout.CENTER);

		JPanel2 plotpan = new JPanel2(new BorderLayout());
		plotpan.setBorder(BorderFactory.createTitledBorder("Plots"));
		plotpan.add(cbUpdate = new JCheckBox(""), BorderLayout.WEST);
		cbUpdate.addActionListener(this);
		plotpan.add(ibUpdate = new InputBox("Update interval [1-3600 sec]", 1),
			BorderLayout.CENTER);

		JPanel2 top = new JPanel2(new GridLayout(3, 1));
		top.add(steppan);
		top.add(savepan);
		top.add(plotpan);

		JPanel2 bottom = new JPanel2();
		bottom.setLayout(new GridLayout(3, 1));
		// This checkbox has no listener and no stored field; RunIcon reads it directly, and its
		// state stays in the reused dialog between runs.
		bottom.add(cbImplicit = new JCheckBox("Use implicit scheme"));

		//form the panel
		JPanel contentpane = (JPanel)getContentPane();
		contentpane.setLayout(new BorderLayout());
		contentpane.add(top, BorderLayout.NORTH);
		contentpane.add(bottom, BorderLayout.CENTER);

		Ui.centerWindow(this);

		update = 0;
		steps = 0;
		savename = null;
		// All three checkboxes start unticked, so this disables all three input boxes.
		updateEnabled();

		pack();
		finishMakingDialog();
	}

	//---------------------------------------------------------
	public void setup(Object object)
	{
		cbSteps.setSelected(steps > 0);
		if (steps > 0)
			ibSteps.tf.setText(steps + "");

		cbUpdate.setSelected(update > 0);
		if (update > 0)
			ibUpdate.tf.setText(update + "");

		// An empty name counts the same as null and leaves autosave unticked.
		cbSave.setSelected(savename != null && !savename.equals(""));
		if (cbSave.isSelected())
			ibSaveName.tf.setText(savename);
		else
			ibSaveName.tf.setText("");
	}

	//---------------------------------------------------------
	public void read(Object object)
	{
		// A ticked box holding 200 sets steps to 200; an unticked box forces 0 whatever text the
		// field holds.
		if (!cbSteps.isSelected())
			steps = 0;
		else
			steps = Convert.getInt(ibSteps.tf.getText());

		if (!cbUpdate.isSelected())
			update = 0;
		else
			update = Convert.getInt(ibUpdate.tf.getText());

		if (cbSave.isSelected())
			savename = ibSaveName.tf.getText();
		else
			savename = null;

		// The name field is cleared after reading; setup refills it from savename on the next run.
		ibSaveName.tf.setText("");
	}

	//---------------------------------------------------------
	public void updateEnabled()
	{
		ibSteps.setEnabled(cbSteps.isSelected());
		ibUpdate.setEnabled(cbUpdate.isSelected());
		ibSaveName.setEnabled(cbSave.isSelected());
	}

	//---------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		// The base handler runs first, then enabled states are refreshed for whichever checkbox
		// changed.
		super.actionPerformed(e);
		updateEnabled();
	}
}
//---------------------------------------------------------------------------
