/*
 * Toggle button with one Icon2 for the normal state and another for the selected state, adding
 * rollover images where the icons provide them.
 */
package gui.kernel.swing;

import gui.kernel.Icon2;

import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class RolloverToggleButton extends JToggleButton2 {

	/**
	 * An AbstractAction argument picks this pair over the ActionListener pair, being the more
	 * specific type; only this path raises each icon's count and accepts null icons.
	 */
	public RolloverToggleButton(String t, Icon2 ii, Icon2 ii1, AbstractAction a) {
		this(t,ii,ii1,a,null,' ');
	}
	public RolloverToggleButton(String t, Icon2 ii, Icon2 ii1, AbstractAction a, String ttip, char mnem) {
		super(t,false,ii,ii1,a,t);
		if(ii!=null)
			ii.count++;
		if(ii1!=null)
			ii1.count++;
		if(ttip!=null)
			setToolTipText(ttip);
		if(ii!=null && ii.roll!=ii) {
			setRolloverIcon(Icon2.getRollIcon(ii));
			setRolloverEnabled(true);
		}
		if(ii1!=null && ii1!=ii) {
			setSelectedIcon(Icon2.getRollIcon(ii1));
			setRolloverSelectedIcon(Icon2.getRollIcon(ii1));
		}
		setMargin(0);
	}

	public RolloverToggleButton(String text, Icon2 icon, Icon2 selectedIcon, ActionListener a) {
		this(text,icon,selectedIcon,a,null,' ');
	}
	/**
	 * icon must not be null, since its roll field is read unconditionally; a selectedIcon that is
	 * null or equal to icon leaves the selected images unset.
	 */
	public RolloverToggleButton(String text, Icon2 icon, Icon2 selectedIcon, ActionListener a, String ttip, char mnem) {
        super(text,false,icon,selectedIcon,a,text);
		if(ttip!=null)
			setToolTipText(ttip);
		if(icon.roll!=icon) {
			setRolloverIcon(Icon2.getRollIcon(icon));
			setRolloverEnabled(true);
		}
		if(selectedIcon!=icon && selectedIcon!=null) {
			setSelectedIcon(Icon2.getIcon(selectedIcon));
			setRolloverSelectedIcon(Icon2.getRollIcon(selectedIcon));
		}
		setMargin(0);
	}
}
