/*
 * Tree that shares the zoomable font size of JTextArea2, applying it on paint and zooming on Ctrl
 * plus wheel.
 */
package gui.kernel.swing;

import gui.kernel.BaseManager;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class JTree2 extends JTree implements MouseWheelListener {
	
	public JTree2() {
		super();
		addMouseWheelListener(this);
	}
	
	public JTree2(DefaultTreeModel treeModel) {
		super(treeModel);
		addMouseWheelListener(this);
	}
	
	public void paint(Graphics g) {
		applyFontSize();
		super.paint(g);
	}
	
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (JTextArea2.applyMouseWheelMoved(e)) applyFontSize();
		else e.getComponent().getParent().dispatchEvent(e);
	}
	
	public void applyFontSize() {
		int fz = JTextArea2.getFontSize();
		if (getFont().getSize() == fz) return;
		// Rows stay at least 15 pixels high even when the font is smaller.
		setRowHeight(Math.max(15, fz));
		setFont(new Font("sanserif", Font.PLAIN, fz));	
		BaseManager.getMainFrame().repaint();
	}
}
