/*
 * Swing dialog for viewing and editing one StructNode. setup copies the node's fix flags,
 * position, initial velocity, displacement and load into labels, check boxes and text boxes.
 * verify parses the text boxes into the float fields through readValues and reports bad input.
 * read then writes the check boxes and those parsed floats back into a node. read uses whatever
 * readValues last stored, so verify has to succeed before read for the node to get the user's
 * edits.
 */
package gui.main.tools.struct;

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
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class NodeDialog extends SwitchDialog implements ActionListener {
	JLabel lPosX, lPosY;

	JCheckBox cbFixX, cbFixY, cbFixR, cbSlavedX, cbSlavedY;
	InputBox iMasterNode, iVelX, iVelY, iVelR, iLoadX, iLoadY, iLoadMom,
			iDisX, iDisY;
	private JRadioButton rbPinYes, rbPinNo;

	/**
	 * Parsed values held between readValues and read; a failed parse leaves the fields after the
	 * failing one at their previous values.
	 */
	float velx, vely, velr, loadx, loady, loadmom, disx, disy;

	boolean pin;

	int masterid;

	/**
	 * Puts the position labels beside the load boxes on top, the fix check boxes in the middle,
	 * and initial velocity beside displacement at the bottom, then sizes the window with pack
	 * before finishMakingDialog.
	 */
	public NodeDialog(String locname) {
		super(locname);

		setHelpFile("senode.htm");

		JPanel2 pPos = new JPanel2(new GridLayout(2, 1));
		pPos.setBorder(BorderFactory.createTitledBorder("Position"));

		pPos.add(lPosX = new JLabel("X=?"));
		pPos.add(lPosY = new JLabel("Y=?"));

		JPanel2 pLoad = new JPanel2(new GridLayout(3, 1));
		pLoad.setBorder(BorderFactory.createTitledBorder("Load"));

		pLoad.add(iLoadX = new InputBox("fx"));
		pLoad.add(iLoadY = new InputBox("fy"));
		pLoad.add(iLoadMom = new InputBox("Moment"));

		JPanel2 pTop = new JPanel2(new GridLayout(1, 2));
		pTop.add(pPos);
		pTop.add(pLoad);

		JPanel2 pFix = new JPanel2(new GridLayout(1, 3));
		pFix.setBorder(BorderFactory.createTitledBorder("Fix"));

		pFix.add(cbFixX = new JCheckBox("X-velocity"));
		pFix.add(cbFixY = new JCheckBox("Y-velocity"));
		pFix.add(cbFixR = new JCheckBox("Rotation"));

		JPanel2 p1 = new JPanel2(new GridLayout(1, 2));
		p1.add(pFix);

		JPanel2 pCenter = new JPanel2(new GridLayout(1, 2));
		pCenter.add(p1);

		JPanel2 pDis = new JPanel2(new GridLayout(3, 1));
		pDis.setBorder(BorderFactory.createTitledBorder("Displacement"));
		pDis.add(iDisX = new InputBox("X"));
		pDis.add(iDisY = new InputBox("Y"));

		JPanel2 pIni = new JPanel2(new GridLayout(1, 2));
		pIni.setBorder(BorderFactory.createTitledBorder("Initial"));

		JPanel2 pVel = new JPanel2(new GridLayout(3, 1));
		pVel.setBorder(BorderFactory.createTitledBorder("Velocity"));
		pVel.add(iVelX = new InputBox("X"));
		pVel.add(iVelY = new InputBox("Y"));
		pVel.add(iVelR = new InputBox("Rotation"));

		pIni.add(pVel);
		pIni.add(pDis);

		// The cast assumes the base dialog's content pane is a JPanel2.
		JPanel2 c = (JPanel2) super.getContentPane();
		c.setLayout(new BorderLayout());
		c.add(pTop, BorderLayout.NORTH);
		c.add(pCenter, BorderLayout.CENTER);
		c.add(pIni, BorderLayout.SOUTH);

		setResizable(false);
		pack();

		finishMakingDialog();
	}

	/**
	 * With no node list, the list is left null and a warning is printed on every call.
	 */
	public void setup(Object o) {
		setup(o, null);
		System.err.println("Warning - nodedialog has no nodelist");
	}

	StructNode[] list = null;

	int id;

	/**
	 * Anything that is not a StructNode is ignored, leaving the widgets and id unchanged. The
	 * title uses the absolute id, so a node with id -7 is shown as Node:7.
	 */
	public void setup(Object o, StructNode[] list) {
		if (o instanceof StructNode) {
			this.list = list;

			StructNode n = (StructNode) o;
			id = n.id;
			setTitle("Node:" + Math.abs(id));

			cbFixX.setSelected(n.fixx);
			cbFixY.setSelected(n.fixy);
			cbFixR.setSelected(n.fixr);

			setTitle("Node:" + Math.abs(id));
			lPosX.setText("X=" + n.x);
			lPosY.setText("Y=" + n.y);

			iVelX.tf.setText("" + n.velx);
			iVelY.tf.setText("" + n.vely);
			iVelR.tf.setText("" + n.velr);
			iDisX.tf.setText("" + n.disx);
			iDisY.tf.setText("" + n.disy);
			iLoadX.tf.setText("" + n.loadx);
			iLoadY.tf.setText("" + n.loady);
			iLoadMom.tf.setText("" + n.loadmom);
		}
	}

	/**
	 * Name of the field being parsed, kept so verify can report which one failed.
	 */
	String key = null;

	public boolean verify() {
		// Parse failures are reported first; the master id check runs only after all eight values
		// have parsed.
		if (readValues() == false) {
			Ui.messageDialog("Warning", "Bad input: " + key);
			return false;
		}

		// check that the slave id is OK

		if (masterid < 0) {
			Ui.messageDialog("Warning", "Slave ID must be positive");
			return false;
		}

		return true;
	}

	public boolean readValues() {
		try {
			// key is set before each parse, so when a NumberFormatException is caught, key names
			// the failing box. For example, text abc in the fy box stops at key loady, with velx
			// through loadx already updated.
			key = "velx";
			velx = Convert.getFloatExcept(iVelX.tf.getText());
			key = "vely";
			vely = Convert.getFloatExcept(iVelY.tf.getText());
			key = "velr";
			velr = Convert.getFloatExcept(iVelR.tf.getText());
			key = "disx";
			disx = Convert.getFloatExcept(iDisX.tf.getText());
			key = "disy";
			disy = Convert.getFloatExcept(iDisY.tf.getText());
			key = "loadx";
			loadx = Convert.getFloatExcept(iLoadX.tf.getText());
			key = "loady";
			loady = Convert.getFloatExcept(iLoadY.tf.getText());
			key = "loadmom";
			loadmom = Convert.getFloatExcept(iLoadMom.tf.getText());
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * Copies the three fix flags straight from the check boxes, but the eight numbers from the
	 * fields filled by readValues rather than from the text boxes.
	 */
	public void read(Object o) {
		if (o instanceof StructNode) {
			StructNode n = (StructNode) o;
			n.fixx = cbFixX.isSelected();
			n.fixy = cbFixY.isSelected();
			n.fixr = cbFixR.isSelected();

			n.velx = velx;
			n.vely = vely;
			n.velr = velr;
			n.disx = disx;
			n.disy = disy;
			n.loadx = loadx;
			n.loady = loady;
			n.loadmom = loadmom;
		}

	}

	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
	}

	/**
	 * Opens the dialog on its own, with no node set up.
	 */
	public static void main(String[] args) {
		new NodeDialog("hello").runDialog();
	}
}
