/*
 * Wraps a single density input box in a titled panel. addFocusListener is redirected to the box's
 * text field, so enclosing panes receive its focus events. getProp turns the text into a "density"
 * fragment, or null when appendKeyFloat rejects it.
 */
package gui.main.mat.zone;

import gui.kernel.swing.InputBox;
import gui.main.Manager;
import gui.main.mat.PropBasePane;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;

public class DensPropPane extends PropBasePane
{
	public static final String sDensity  = "Mass-Density";

	InputBox iDensity;

	public DensPropPane() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(sDensity));
		add(iDensity = new InputBox("",2,2,10,true),
														BorderLayout.WEST);
	}
	public void addFocusListener(FocusListener fl) {
		iDensity.tf.addFocusListener(fl);
	}
	public void setupUnits() {
		iDensity.l.setText("["+Manager.getUnitInfo().densityName+"]");
	}
	public String getProp() {
		StringBuffer sb = new StringBuffer();
		if (!appendKeyFloat(sb,"density",iDensity.tf.getText())) {
			return null;
		}
		return sb.toString();
	}
	public void setEnabled(boolean en) {
		iDensity.setEnabled(en);
	}
	public void clearFields() {
		iDensity.clear();
	}
}
