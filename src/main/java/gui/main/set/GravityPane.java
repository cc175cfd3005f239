/*
 * Edits gravity as a magnitude and a direction in degrees counterclockwise from -y. initValues
 * turns acom.gravx and acom.gravy into these polar values, fillInput and saveInput move them to
 * and from the widgets, and getChange turns them back into components. It adds a "block mechanical
 * gravity" command only if the magnitude or angle changed. The angle can come from the text field
 * (applied on focus loss), from the Vertical checkbox (which forces 0) or from the GravGraph dial.
 * setAngle keeps the text, the checkbox and the dial in step.
 */
package gui.main.set;

import gui.kernel.Icons;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GravityPane
	extends BasePane
	implements ActionListener, FocusListener {
	
	public static final String sEarth = "earth";
	public static final String sVertical = "Vertical";
	public static final String sAngle = "Angle";
	public static final String sMagnitude = "Magnitude";
	
	JCheckBox cbVertical = new JCheckBox(sVertical);
	InputBox iAngle = new InputBox(sAngle, 2, 1);
	InputBox iMag = new InputBox("", 2, 2);
	JButton2 bGrav;
	TitledBorder tbMag;
	GravGraph cGravGraph;
	
	public float grav, ang;
	
	public GravityPane() {
		super();
		
		cbVertical.addActionListener(this);
		iAngle.tf.addFocusListener(this);
		iAngle.addActionListener(this);
		
		cGravGraph = new GravGraph(this);
		JPanel p1 = new JPanel2(new GridLayout(3, 1));
		p1.add(cbVertical);
		p1.add(iAngle);
		JPanel p2 = new JPanel2(new BorderLayout());
		p2.setBorder(BorderFactory.createTitledBorder("Direction (ccw from -y)"));
		p2.add(p1, BorderLayout.WEST);
		p2.add(cGravGraph, BorderLayout.EAST);
		
		bGrav = new JButton2(sEarth, false, Icons.iiEarth.getIcon(), this, "Default gravity");
		bGrav.setMargin(0);
		tbMag = BorderFactory.createTitledBorder(sMagnitude);
		JPanel p3 = new JPanel2(new BorderLayout());
		p3.setBorder(tbMag);
		p3.add(iMag, BorderLayout.CENTER);
		p3.add(bGrav, BorderLayout.EAST);
		
		JPanel p = new JPanel2(new BorderLayout());
		p.add(p3, BorderLayout.NORTH);
		p.add(p2, BorderLayout.CENTER);
		
		setLayout(new BorderLayout());
		add(p, BorderLayout.CENTER);
	}
	
	public void setAngle(float angle) {
		// Field initializers run only after super() returns, so a call made during the superclass
		// constructor would find cbVertical still null; the method returns early in that case.
		if (cbVertical == null) return;
		iAngle.tf.setText("" + angle);
		// A zero angle leaves the Vertical checkbox as it is. Only a nonzero angle clears it and
		// re-enables the angle box.
		if (angle != 0) {
			cbVertical.setSelected(false);
			updateVertical();
		}
		cGravGraph.setAngle(angle);
	}
	
	public void updateAngle() {
		if (cbVertical == null) return;
		if (cbVertical.isSelected()) {
			setAngle(0);
		} else {
			float angle = Convert.getFloat(iAngle.tf.getText());
			// Wraps any input into the range above -180 and up to 180 degrees. For example, 450
			// becomes 90, 270 becomes -90, and -190 becomes -190 + 360 = 170.
			angle = angle - (float)Math.floor(angle / 360) * 360;
			if (angle > 180) angle -= 360;
			setAngle(angle);
		}
		updateVertical();
	}
	
	public void updateVertical() {
		if (cbVertical == null) return;
		boolean b = cbVertical.isSelected(); 
		iAngle.setEnabled(!b);
		if (cbVertical.isSelected()) {
			iAngle.tf.setText("0");
			cGravGraph.setAngle(0);
		}
	}
	
	public float getGravity() {
		return (float)Math.sqrt(acom.gravx * acom.gravx + acom.gravy * acom.gravy);
	}
	
	public float getAngle() {
		if (getGravity() == 0) {
			return 0;
		} else {
			// Inverse of the component formula in getChange. For example, (0, -9.81) gives
			// atan2(0, 9.81) = 0, and (9.81, 0) gives 90 degrees.
			float angle = (float)(Math.atan2(acom.gravx, -acom.gravy) * 57.29577951308232);
			angle = angle - (float)Math.floor(angle / 360) * 360;
			if (angle > 180) angle -= 360;
			return angle;
		}
	}
	
	public void initValues() {
		grav = getGravity();
		ang = getAngle();
	}
	
	public void fillInput() {
		if (tbMag != null) {
			tbMag.setTitle(sMagnitude + " [" + Manager.getUnitInfo().accelName + "]");
		}
		iMag.tf.setText("" + grav);	
		setAngle(ang);
		if (cbVertical != null) cbVertical.setSelected(ang == 0);
		updateVertical();
	}
	
	public void saveInput() {
		grav = readFloat("Gravity magnitude", iMag, grav);
		if (cbVertical != null) {
			if (cbVertical.isSelected()) ang = 0;
			else ang = readFloat(iAngle, ang);
		}
	}
	
	public void getChange(SetList sl) {
		float  grav2 = getGravity();
		float ang2 = getAngle();
		// The magnitude must match exactly, while the angle may differ by up to 0.0001 degrees, so
		// float round-off from the atan2 conversion does not count as a change.
		if (grav2 != grav || Math.abs(ang - ang2) > 0.0001) {
			float gravx = (float)(grav * Math.sin(ang * Math.PI / 180));
			float gravy = (float)(-grav * Math.cos(ang * Math.PI / 180));
			// Snaps rounding residue to zero. At 180 degrees, sin(pi) is about 1.2e-16 rather than
			// 0, so without this step x would be sent as a tiny nonzero number.
			if (Math.abs(gravx) < Math.abs(grav) * 0.00001) gravx = 0;
			sl.add("block mechanical gravity", "" + gravx + " " + gravy);
		}
	}
	
	public void focusGained(FocusEvent e) {
	}
	
	public void focusLost(FocusEvent e) {
		updateAngle();
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton2) {
			if (((JButton2)e.getSource()).getName().equals(sEarth)) {
				// Only fills the magnitude text, scaled into the current acceleration unit; grav
				// itself changes only when saveInput reads the box.
				float earthgrav = Manager.defaultgravity * Manager.getUnitInfo().accelValue;
				iMag.tf.setText("" + earthgrav);
			} else {
				updateAngle();
			}
		} else {
			String s = e.getActionCommand();
			if (s != null) {
				// A checkbox's action command defaults to its label, so this matches clicks on the
				// Vertical checkbox.
				if (s.equals(sVertical)) {
					updateVertical();
				}
			}
		}
	}
}
