/*
 * Toggle button whose constructors all funnel into one full constructor that adds the listener,
 * sets icons with their rollover variants, and puts the name either in the visible text or only in
 * the component name. A space mnemonic means none. Buttons start with no margin and text centered
 * below the icon, and keyboard focus can be turned off through setFocusTraversable.
 */
package gui.kernel.swing;

import gui.kernel.Icon2;
import gui.kernel.Ui;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class JToggleButton2 extends JToggleButton {
	/**
	 * Read by isFocusable, so false keeps the button out of keyboard focus.
	 */
	private boolean traverse = true; // focusable
	
	public void setFocusTraversable(boolean focustraversable) { traverse = focustraversable; }
	
	@Override
	public boolean isFocusable() { return traverse; }

	public JToggleButton2(String name, ActionListener al, String tooltip) {
		this(name, true, null, null, al, tooltip);
	}

	public JToggleButton2(String name, boolean atext, Icon2 icon, Icon2 iconsel, ActionListener al, String tooltip) {
		this(name, atext, icon, iconsel, al, tooltip, ' ');
	}

	public JToggleButton2(String name, String tooltip) {
		this(name, true, null, null, tooltip, ' ');
	}

	public JToggleButton2(String name, boolean atext, Icon2 icon, Icon2 iconsel, String tooltip) {
		this(name, atext, icon, iconsel, null, tooltip, ' ');
	}

	public JToggleButton2(String name, String tooltip, char mnemonic) {
		this(name, true, null, null, tooltip, mnemonic);
	}

	public JToggleButton2(String name, boolean atext, Icon2 icon, Icon2 iconsel, String tooltip, char mnemonic) {
		this(name, atext, icon, iconsel, null, tooltip, mnemonic);
	}
	
	public JToggleButton2(String name, ActionListener al, String tooltip, char mnemonic) {
		this(name, true, null, null, al, tooltip, mnemonic);
	}

	public JToggleButton2(String name, boolean atext, Icon2 icon, Icon2 iconsel, ActionListener al, String tooltip, char mnemonic) {
		super();
		if (al != null) addActionListener(al);
		if (icon != null) {
			setIcon(icon.getIcon());
			setRolloverIcon(icon.roll.getIcon());
		}

		if (iconsel != null) {
			setSelectedIcon(iconsel.getIcon());
			setRolloverSelectedIcon(iconsel.roll.getIcon());
		}
		// With atext false the name is kept as the component name only and no text is shown.
		if (atext) setText(name);
		else setName(name);
		if (mnemonic != ' ') setMnemonic(mnemonic); 
		setToolTipText(tooltip);
		setOrientation(SwingConstants.HORIZONTAL);
		setMargin(new Insets(0,0,0,0));
	}

	/**
	 * HORIZONTAL puts the text under the icon; any other value puts it to the right.
	 */
	public void setOrientation(int orientation) {
		if (orientation == SwingConstants.HORIZONTAL) {
			setHorizontalTextPosition(SwingConstants.CENTER);
			setVerticalTextPosition(SwingConstants.BOTTOM);
		} else {
			setHorizontalTextPosition(SwingConstants.RIGHT);
			setVerticalTextPosition(SwingConstants.CENTER);			
		}
	}

	public void setMargin(int i) {
		setMargin(new Insets(i, i, i, i));
	}

	/**
	 * Both text accessors warn through Ui when called off the event thread, then delegate.
	 */
	public String getText() {
		Ui.warnIfNotEventThread();
		return super.getText();
	}

	public void setText(String text) {
		Ui.warnIfNotEventThread();
		super.setText(text);
	}

}
