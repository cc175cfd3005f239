/*
 * Icon button whose tooltip defaults to its text; when the Icon2 has a roll image distinct from
 * itself, that image is used for both the rollover and selected states.
 */
package gui.kernel.swing;

import gui.kernel.Icon2;

import java.awt.event.ActionListener;

public class RolloverButton extends JButton2 {
	public RolloverButton(String text, Icon2 icon, ActionListener a) {
		this(text,icon,a,text,' ');
	}
	public RolloverButton(String text, Icon2 icon, ActionListener a, String ttip) {
		this(text,icon,a,ttip,' ');
	}
	public RolloverButton(String text, Icon2 icon, ActionListener a, String ttip, char mc) {
		super(text,false,icon.getIcon(),a,ttip,mc);
		if(icon.roll!=icon) {
			setRolloverEnabled(true);
			setSelectedIcon(icon.roll.getIcon());
			setRolloverIcon(icon.roll.getIcon());
		}
		setMargin(0);
	}
}
