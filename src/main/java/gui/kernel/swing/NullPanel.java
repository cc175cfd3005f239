/*
 * Empty tab panel that holds one data object and has zero preferred height and a settable
 * preferred width, kept in a Dimension shared by all instances.
 */
package gui.kernel.swing;

import java.awt.Dimension;

import javax.swing.JPanel;

public class NullPanel extends JPanel {
	Object data;
	static Dimension preferredSize;
	
	public NullPanel(Object data) {
		this.data=data;
		preferredSize = new Dimension(10000, 0);
		setPreferredSize(preferredSize);
	}
	public Object getData() {return data;}
	public void setWidth(int w) {
		preferredSize.width = w;
		setPreferredSize(preferredSize);
	}
}
