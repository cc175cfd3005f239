/*
 * Toolbar icon that collects factor-of-safety options in a dialog and issues an fos solve,
 * followed by a save of the failure state. execute first stops if the current state is unsaved and
 * warns when gravity is zero, then reuses one InputDialog whose widgets keep their values between
 * runs. After OK, the chosen keywords are joined into one fos command, zone and interface
 * include/exclude clauses are added, and the optional Hoek-Brown flag, the solve and the save are
 * pushed in that order. verify rejects a save name already used elsewhere in the project record.
 */
package gui.main.tools;

import gui.kernel.ProjectRecordTree;
import gui.kernel.SwitchDialog;
import gui.kernel.TBIcon;
import gui.kernel.Ui;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Icons;
import gui.main.Manager;
import gui.main.com.acom;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

//---------------------------------------------------------------------------
public class SolveFoSIcon extends TBIcon
{
	public static final String sSolveFoS = "SolveFoS";
	public static final String sSolveFoSTip = "Solve Factor of Safety";
	/**
	 * Default save name: prefilled in the dialog and left out of the command when unchanged.
	 */
	private static final String fossave = "FoSmode.fsv";

	/**
	 * Built on first execute and reused; setup and read are empty, so the widgets themselves carry
	 * the choices between runs.
	 */
	InputDialog id;

	//---------------------------------------------------------
	public SolveFoSIcon()
	{
		super(sSolveFoS, Icons.iiSolveFoS, null, 'f', "solvefostool.htm");
	}

	//---------------------------------------------------------
	public void execute()
	{
		// Only a tree-style record with its current state open stops the run here; the user must
		// save first.
		if ((Manager.getProjectRecord() instanceof ProjectRecordTree) &&
			((ProjectRecordTree)Manager.getProjectRecord()).isCurrentOpen())
		{
			Ui.messageDialog("Warning", "Please save current model state before proceeding.");
			return;
		}

		// The sum of squares is zero only when both components are zero; this only warns, and the
		// run continues.
		if (acom.gravx*acom.gravx + acom.gravy*acom.gravy == 0.0f)
			Ui.messageDialog("Warning", "Gravity is zero.");

		if (id == null)
			id = new InputDialog();

		if (id.runDialog(null))
		{
			String filename = id.getFileName();
			// The file is listed before any command is pushed.
			RunBar.fosfilelist.addFile(true, filename, null);

			StringBuffer zincludename = new StringBuffer();
			StringBuffer iincludename = new StringBuffer();
			StringBuffer zexcludename = new StringBuffer();
			StringBuffer iexcludename = new StringBuffer();

			StringBuffer buffer = new StringBuffer();
			// Each optional keyword is appended to this base, in the order below.
			buffer.append("fos no-restore");
			// Each option needs both its box ticked and non-empty text; a ticked but empty field
			// adds nothing.
			if (id.cibCycles.isSelected() &&
				id.cibCycles.tf.getText().length() > 0)
			{
				buffer.append(" step-limit " + id.cibCycles.getText());
			}

			// The characteristic-steps field starts empty, so ticking it alone adds no keyword.
			if (id.cibncharres.isSelected() &&
				id.cibncharres.tf.getText().length() > 0)
			{
				buffer.append(" characteristic-steps " + id.cibncharres.getText());
			}

			//resolution
			if (id.cibResolution.isSelected() &&
				id.cibResolution.tf.getText().length() > 0)
			{
				buffer.append(" resolution " + id.cibResolution.getText());
			}

			//associated?
			if (id.cbAssoc.isSelected())
			{
				buffer.append(" associated");
			}

			//perturb?
			if (id.cibPerturb.isSelected() &&
				id.cibPerturb.tf.getText().length() > 0)
			{
				buffer.append(" perturb " + id.cibPerturb.getText());
			}

			//ratio
			if (id.cibRatio.isSelected() &&
				id.cibRatio.tf.getText().length() > 0)
			{
				buffer.append(" ratio " + id.cibRatio.getText());
			}

			//bracket
			if (id.cbBracket.isSelected())
			{
				String bracket1 = "0.5";
				// Empty bounds fall back to 0.5 and 10, so an empty High box with Low at its
				// prefilled 0.5 gives " bracket 0.5,10".
				if (id.ibBrack1.tf.getText().length() > 0)
					bracket1 = id.ibBrack1.tf.getText();

				String bracket2 = "10";
				if (id.ibBrack2.tf.getText().length() > 0)
					bracket2 = id.ibBrack2.tf.getText();

				buffer.append(" bracket " + bracket1 + "," + bracket2);
			}

			//create exclusion keyword list for zones
			if (!id.cbFriction.isSelected())
				zexcludename.append(" friction");
			// Friction and cohesion start ticked, so the exclusion lists fill only when the user
			// unticks them; tension starts unticked and goes into the inclusion list only when
			// ticked.
			if (!id.cbCohesion.isSelected())
				zexcludename.append(" cohesion");

			//create inclusion keyword list for zones
			if (id.cbTension.isSelected())
				zincludename.append(" tension");

			//create exclusion keyword list for interfaces
			if (!id.cbJFriction.isSelected())
				iexcludename.append(" friction");
			if (!id.cbJCohesion.isSelected())
				iexcludename.append(" cohesion");

			//create inclusion keyword list for interfaces
			if (id.cbJTension.isSelected())
				iincludename.append(" tension");

			//create exclusion keyword list for ubiquitous-joints
			if (!id.cbUFriction.isSelected())
				zexcludename.append(" joint-friction");
			// Ubiquitous-joint properties go into the zone lists with a joint- prefix, so
			// unticking Mohr-Coulomb cohesion and ubiquitous-joint friction gives " zone exclude
			// cohesion joint-friction".
			if (!id.cbUCohesion.isSelected())
				zexcludename.append(" joint-cohesion");

			//create inclusion keyword list for ubiquitous-joints
			if (id.cbUTension.isSelected())
				zincludename.append(" joint-tension");

			// Each clause is emitted only if its list gained a keyword, so with all defaults no
			// zone or interface clause appears.
			if (zexcludename.length() > 0)
				buffer.append(" zone exclude" + zexcludename);

			if (zincludename.length() > 0)
				buffer.append(" zone include" + zincludename);

			if (iexcludename.length() > 0)
				buffer.append(" interface exclude" + iexcludename);

			if (iincludename.length() > 0)
				buffer.append(" interface include" + iincludename);

			//save fos file name if not the default
			if (!fossave.equals(filename))
				buffer.append(" file= '" + filename + "'");

			// With the default name FoSmode.fsv the command carries no file= clause.
			String s = buffer.toString();

			// Pushed ahead of the optional flag and the solve, so it precedes them in the command
			// stream.
			Manager.getBridgeInfo().commandPush("; This state should NOT be changed.");

			//Hoek-Brown: use unconfined compressive strength
			if (id.rbHBStr.isSelected())
				Manager.getBridgeInfo().commandPush("block zone property flag-fos 1");

			// The save is pushed after the solve, under the same name that was added to the file
			// list.
			Manager.getBridgeInfo().commandSolve(s);

			Manager.getBridgeInfo().commandSave(filename, "FoS");
		}
	}

	//---------------------------------------------------------
	class InputDialog extends SwitchDialog
	{
		//file save name
		InputBox ibName;

		/**
		 * These widgets are read directly by execute rather than copied into fields.
		 */
		JCheckBox cbAssoc;

		CheckInputBox cibCycles;
		CheckInputBox cibncharres;
		CheckInputBox cibResolution;
		CheckInputBox cibRatio;
		CheckInputBox cibPerturb;

		JCheckBox cbBracket;
		InputBox ibBrack1;
		InputBox ibBrack2;

		JCheckBox cbFriction;
		JCheckBox cbCohesion;
		JCheckBox cbTension;

		JCheckBox cbJFriction;
		JCheckBox cbJCohesion;
		JCheckBox cbJTension;

		JCheckBox cbUFriction;
		JCheckBox cbUCohesion;
		JCheckBox cbUTension;

		JCheckBox cbStruct;

		/**
		 * Only rbHBStr is tested by execute; Shear strength, the preselected choice, adds nothing
		 * to the commands.
		 */
		JRadioButton rbHBShear;
		JRadioButton rbHBStr;

		//---------------------------------------------------------
		public InputDialog()
		{
			super("Factor of Safety parameters");

			setHelpFile("solvefostool.htm");

			//create Mohr-Coulomb panel
			JPanel2 mcpan = new JPanel2(new GridLayout(3, 1));
			mcpan.setBorder(BorderFactory.createTitledBorder("Mohr-Coulomb"));
			mcpan.add(cbFriction = new JCheckBox("Friction angle", true));
			mcpan.add(cbCohesion = new JCheckBox("Cohesion", true));
			mcpan.add(cbTension = new JCheckBox("Tension"));

			//create UJ panel
			JPanel2 ujpan = new JPanel2(new GridLayout(3, 1));
			ujpan.setBorder(BorderFactory.createTitledBorder("Ubiquitous-Joint"));
			ujpan.add(cbUFriction = new JCheckBox("Friction angle", true));
			ujpan.add(cbUCohesion = new JCheckBox("Cohesion", true));
			ujpan.add(cbUTension = new JCheckBox("Tension"));

			//create Coulomb joint panel
			JPanel2 jointpan = new JPanel2(new GridLayout(3, 1));
			jointpan.setBorder(BorderFactory.createTitledBorder("Coulomb Joint"));
			jointpan.add(cbJFriction = new JCheckBox("Friction angle", true));
			jointpan.add(cbJCohesion = new JCheckBox("Cohesion", true));
			jointpan.add(cbJTension = new JCheckBox("Tension"));

			//create Hoek-Brown panel
			JPanel2 hbpan = new JPanel2(new GridLayout(2, 1));
			hbpan.setBorder(BorderFactory.createTitledBorder("Hoek-Brown"));
			hbpan.add(rbHBShear = new JRadioButton("Shear strength", true));
			hbpan.add(rbHBStr = new JRadioButton("Unconfined compressive strength", false));
			new ButtonGroup2(rbHBShear, rbHBStr);

			JPanel2 mcujpan = new JPanel2(new BorderLayout());
			mcujpan.add(mcpan, BorderLayout.WEST);
			mcujpan.add(ujpan, BorderLayout.EAST);

			JPanel2 hbmcujpan = new JPanel2(new BorderLayout());
			hbmcujpan.add(mcujpan, BorderLayout.WEST);
			hbmcujpan.add(hbpan, BorderLayout.CENTER);
			hbmcujpan.add(jointpan, BorderLayout.EAST);

			JPanel2 proppan = new JPanel2(new BorderLayout());
			proppan.setBorder(BorderFactory.createTitledBorder("Properties"));

			proppan.setBorder(BorderFactory.createTitledBorder("Included in FOS calculations?"));
			proppan.add(hbmcujpan, BorderLayout.NORTH);
			proppan.add(cbStruct = new JCheckBox("Structural element"), BorderLayout.SOUTH);

			JPanel2 invpan = new JPanel2(new GridLayout(2, 1));
			// Both bounds are prefilled, and their fields stay disabled until Bracketing is
			// ticked.
			ibBrack1 = new InputBox("Low", 2, 1, 8, false);
			ibBrack1.tf.setText("0.5");
			invpan.add(ibBrack1);
			ibBrack2 = new InputBox("High", 2, 1, 8, false);
			ibBrack2.tf.setText("10.0");
			invpan.add(ibBrack2);

			JPanel2 ipan = new JPanel2(new BorderLayout());
			ipan.setBorder(BorderFactory.createTitledBorder("Bracketing"));
			ipan.add(cbBracket = new JCheckBox(""), BorderLayout.WEST);
			ipan.add(invpan, BorderLayout.CENTER);

			cbBracket.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						updateEnabled();
					}
				}
			);

			// Must come after the bracket checkbox and both bound fields are created; cbBracket
			// starts unticked, so this disables the bounds.
			updateEnabled(); //initialize

			// Three rows of two: five checked fields plus the associated-flow checkbox fill all
			// six cells.
			JPanel2 ranges = new JPanel2(new GridLayout(3, 2 ));
			//steps
			ranges.add(cibCycles = new CheckInputBox("Change cycle limit",
				1, 1, 12, false, false));
			// The prefilled numbers are shown defaults only; none reaches the command unless its
			// box is ticked.
			cibCycles.tf.setText("50000");
			//force ratio
			ranges.add(cibRatio = new CheckInputBox("Unbalanced force ratio",
				2, 2, 12, false, false));
			cibRatio.tf.setText("0.001");
			//resolution
			ranges.add(cibResolution = new CheckInputBox("Resolution",
				2, 2, 12, false, false));
			cibResolution.tf.setText("0.005");
			//perturbation
			ranges.add(cibPerturb = new CheckInputBox("Perturbation factor",
				2, 2, 12, false, false));
			cibPerturb.tf.setText("2");
			//charnum
			ranges.add(cibncharres = new CheckInputBox("Char. resp steps",
				2, 2, 12, false, false));
			cibncharres.tf.setText("");

			ranges.add(cbAssoc = new JCheckBox("Use associated plastic flow rule"));

			JPanel2 analpan = new JPanel2(new BorderLayout());
			analpan.add(ranges, BorderLayout.CENTER);
			analpan.add(ipan, BorderLayout.WEST);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(
				ibName = new InputBox("Failure state save name", 0),
				BorderLayout.NORTH);
			getContentPane().add(proppan, BorderLayout.CENTER);
			getContentPane().add(analpan, BorderLayout.SOUTH);

			// Prefilling the default means an untouched name produces no file= clause.
			ibName.tf.setText(fossave);

			pack();
			finishMakingDialog();
		}

		//---------------------------------------------------------
		public void updateEnabled()
		{
			// Only the bracketing bounds follow a separate checkbox; each other option is switched
			// by the checkbox of its own CheckInputBox.
			final boolean bracket = cbBracket.isSelected();
			ibBrack1.setEnabled(bracket);
			ibBrack2.setEnabled(bracket);
		}

		//------------------------------------------------------
		//append the default extension if the name has none
		public String getFileName()
		{
			// Reads through the outer id field, which execute assigns before the dialog is run.
			String name = id.ibName.tf.getText();

			// Any dot counts as an extension: "slope" becomes "slope.fsv", "slope.v2" is kept, and
			// an empty name becomes ".fsv".
			if (name.indexOf(".") < 0)
				name = name + ".fsv";

			return name;
		}

		//---------------------------------------------------------
		public void setup(Object obj)
		{
		}

		//---------------------------------------------------------
		public void read(Object obj)
		{
		}

		//-------------------------------------------------
		public boolean verify()
		{
			// The name gets the same extension rule that execute uses, so the name checked is the
			// name later saved.
			String filename = getFileName();

			// A name already in the record shows a warning and returns false; any other name
			// returns true.
			if (Manager.getProjectRecord().doesStateNameExist(filename))
			{
				Ui.messageDialog("Warning",
					"The save name [" + filename + "] exists elsewhere in the record.\n" +
					"Please specify a different name.");
				return false;
			}
			else
				return true;
		}
	}
}
//---------------------------------------------------------------------------
