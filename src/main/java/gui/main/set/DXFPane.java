/*
 * Edits how DXF input is mapped onto the drawing: which two source axes form the plane, and an
 * offset and scale for each. saveInput turns the radio buttons and boxes into the axis indices and
 * floats, and setDXFReader hands them to the static setters of ReadDXF. runDirect builds one
 * shared modal dialog on first use, shows it, and applies the values only when the user confirms.
 * updateEnabled keeps the two axis choices from naming the same axis.
 */
package gui.main.set;

import gui.kernel.Ui;
import gui.kernel.plot.ReadDXF;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * <b>DXFPane</b> is a dialog for reading DXF-input, including<br>
 * which plane to draw and the transformations:
 * offset to be added and to scale factor for the selected plane.
 * It extends {@link BasePane} and implements
 * <code>ActionListener</code>.<br>
 */

public class DXFPane extends BasePane implements ActionListener {

	/**
	 * Axis labels, indexed 0 to 2 like xax and yax.
	 */
	public static final String[] sAxis = { "x", "y", "z" };

	public static final String sX0 = "X-Offset";
	public static final String sY0 = "Y-Offset";
	public static final String sX1 = "X-Scale";
	public static final String sY1 = "Y-Scale";
	public static final String sReset = "Reset";
	public static final String sResetTip = "Fill in default values";

	// GUI
	public InputBox ibX0, ibY0, ibX1, ibY1;
	public JButton2 bReset;
	public JRadioButton[] rbX, rbY;

	// values
	float x0, y0, x1, y1;
	/**
	 * Selected source axes as 0-based indices into sAxis.
	 */
	int xax, yax;
	String file0, file;

	/** Constructor. */
	public DXFPane() {
		JPanel2 plDefs = new JPanel2(new GridLayout(3, 1));
		plDefs.add(ibX0 = new InputBox(sX0, 2, 2, 15));
		plDefs.add(ibY0 = new InputBox(sY0, 2, 2, 15));
		plDefs.add(ibX1 = new InputBox(sX1, 2, 2, 15));
		plDefs.add(ibY1 = new InputBox(sY1, 2, 2, 15));

		// Draw plane
		JPanel2 plX = new JPanel2(new GridLayout(3, 1));
		plX.setBorder(BorderFactory.createTitledBorder("X-Axis"));
		JPanel2 plY = new JPanel2(new GridLayout(3, 1));
		plY.setBorder(BorderFactory.createTitledBorder("Y-Axis"));
		ButtonGroup bgx = new ButtonGroup(), bgy = new ButtonGroup();
		rbX = new JRadioButton[3];
		rbY = new JRadioButton[3];
		for (int i = 0; i < 3; i++) {
			plX.add(rbX[i] = new JRadioButton(sAxis[i] + "  "));
			bgx.add(rbX[i]);
			rbX[i].addActionListener(this);
			plY.add(rbY[i] = new JRadioButton(sAxis[i] + "  "));
			bgy.add(rbY[i]);
			rbY[i].addActionListener(this);
		}
		// The default plane is x for X and y for Y.
		rbX[0].setSelected(true);
		rbY[1].setSelected(true);
		JPanel2 plPlane = new JPanel2(new GridLayout(1, 2));
		plPlane.setBorder(BorderFactory.createTitledBorder("Draw plane"));
		plPlane.add(plX);
		plPlane.add(plY);

		// Assemble
		JPanel2 pd1 = new JPanel2(new GridLayout(4, 1));
		pd1.setBorder(BorderFactory.createTitledBorder("Transformations"));
		pd1.add(ibX0);
		pd1.add(ibY0);
		pd1.add(ibX1);
		pd1.add(ibY1);

		// reset
		bReset = new JButton2("Reset", "Fill in default values");
		bReset.addActionListener(this);
		JPanel2 pB = new JPanel2(new FlowLayout());
		pB.add(bReset);

		// assemble in main dialog
		this.setLayout(new BorderLayout());
		this.add(plPlane, BorderLayout.WEST);
		this.add(pd1, BorderLayout.CENTER);
		this.add(pB, BorderLayout.SOUTH);
	}

	/**
	 * The axis chosen in one group is disabled in the other; for example, picking z for X disables
	 * z for Y, so the plane never uses one axis twice.
	 */
	public void updateEnabled() {
		for (int i = 0; i < 3; i++) {
			rbX[i].setEnabled(!rbY[i].isSelected());
			rbY[i].setEnabled(!rbX[i].isSelected());
		}
	}

	/** Initialize the value in the dialog box. */
	public void initValues() {
	}

	/** Fill the dialog box with values. */
	public void fillInput() {
		ibX0.tf.setText("" + x0);
		ibY0.tf.setText("" + y0);
		ibX1.tf.setText("" + x1);
		ibY1.tf.setText("" + y1);
		for (int i = 0; i < 3; i++) {
			// Exactly one button per group is selected when the index is 0 to 2.
			rbX[i].setSelected(xax == i);
			rbY[i].setSelected(yax == i);
		}
		updateEnabled();
	}

	/** Save the dialog box input to variables. */
	public void saveInput() {
		// An axis with no selected button keeps its previous index.
		for (int i = 0; i < 3; i++) {
			if (rbX[i].isSelected())
				xax = i;
			if (rbY[i].isSelected())
				yax = i;
		}
		x0 = Convert.getFloat(ibX0.tf.getText());
		y0 = Convert.getFloat(ibY0.tf.getText());
		x1 = Convert.getFloat(ibX1.tf.getText());
		y1 = Convert.getFloat(ibY1.tf.getText());
	}

	/** No parameter changes are collected for this pane. */
	public void getChange(SetList sl) {
		StringBuffer buf = new StringBuffer();
	}

	// Fill in default values
	public void resetInput() {
		ibX0.tf.setText("0.0");
		ibY0.tf.setText("0.0");
		ibX1.tf.setText("1.0");
		ibY1.tf.setText("1.0");
		// Resetting also restores the x-y plane, so updateEnabled must run afterwards to re-enable
		// the right buttons.
		rbX[0].setSelected(true);
		rbY[1].setSelected(true);
	}

	/** Process action event. */
	public void actionPerformed(ActionEvent ev) {
		String sc = ev.getActionCommand();
		// Only the Reset button's command matches sReset; every radio button click still refreshes
		// the enabled states.
		if (sc.equals(sReset))
			resetInput();
		updateEnabled();
	}

	/** Set to DXF-reader */
	public void setDXFReader() {
		saveInput();
		// ReadDXF takes 1-based axes, so the x-y plane is passed as 1 and 2.
		ReadDXF.setPlane(xax + 1, yax + 1);
		ReadDXF.setTransform(x0, y0, x1, y1);
	}

	/** Main method for testing purpose. */
	public static void main(String[] args) {
		DXFPane ad = new DXFPane();
		Ui.initialize();
		ad.createTool();
		ad.initValues();
		ad.fillInput();
		BoxDialog bd = new BoxDialog("DXF Settings", ad, true, "Help text");
		bd.setVisible(true);
	}

// *********** direct call ***********
	public static BoxDialog bdDirect = null;
	public static DXFPane dxfpaneDirect = null;

	/**
	 * The dialog and pane are built once and reused, so values stay between openings.
	 */
	public static void runDirect() {
		if (bdDirect == null) {
			bdDirect = new BoxDialog("DXF Settings", dxfpaneDirect = new DXFPane(), true,
					"setdxf.htm");
			bdDirect.setup();
			((BasePane) bdDirect.getTopPane()).init();
			bdDirect.pack();
			Ui.centerWindow(bdDirect);
			// Defaults are set only on first creation, giving offset 0, scale 1 and the x-y plane.
			dxfpaneDirect.resetInput();
		}
		bdDirect.setVisible(true);
		// The values reach the reader only when the dialog closes with OK; otherwise ReadDXF keeps
		// its previous settings.
		if (bdDirect.resultOkay())
			dxfpaneDirect.setDXFReader();

	}

}
