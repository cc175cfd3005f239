package gui.kernel.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JFrame;

/** An Icon with a color fill */
public class ColorIcon implements Icon {
	private static final int defaultboxsize = 10;

	private static final int inset = 1;

	private static final Color defaultfillcolor = Color.white;

	private static final Color defaultbordercolor = Color.darkGray;

	private Color fillColor = defaultfillcolor;

	private Color borderColor = defaultbordercolor;

	private int boxsize;

	private Dimension iconSize = null;

	/**
	 * Public flag; when set, paintIcon first fills the whole component black.
	 */
	public boolean flag = false;

	/**
	 * Get icon height
	 */
	public int getIconHeight() {
		return iconSize.getSize().height;
	}

	/**
	 * Get icon width
	 */
	public int getIconWidth() {
		return iconSize.getSize().width;
	}

	/**
	 * Paint icon; fill the component black first if flag is true, then draw
	 * the box in the set colors.
	 */
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		if (flag) {
			g.setColor(Color.black);
			// This fills the whole component from its origin, not just the icon area at x, y.
			g.fillRect(0, 0, c.getSize().width, c.getSize().height);
		}
		// The box is centred in the icon; with boxsize 10 the icon is 12 wide, so the offset is 1.
		final int xofs = x + (getIconWidth() - boxsize) / 2;
		final int yofs = y + (getIconHeight() - boxsize) / 2;
		g.setColor(fillColor);
		g.fillRect(xofs, yofs, boxsize, boxsize);
		g.setColor(borderColor);
		// drawRect covers boxsize + 1 pixels. A box of 10 at offset 1 ends at pixel 11, inside a
		// 12-pixel icon.
		g.drawRect(xofs, yofs, boxsize, boxsize);
	}

	/**
	 * New ColorIcon with default color and default size
	 */
	public ColorIcon() {
		setColor(defaultfillcolor);
		setBoxSize(defaultboxsize);
	}

	/**
	 * New ColorIcon with default size
	 */
	public ColorIcon(Color color) {
		setColor(color);
		setBoxSize(defaultboxsize);
	}

	/**
	 * New ColorIcon
	 */
	public ColorIcon(Color color, int size) {
		setColor(color);
		setBoxSize(size);
	}

	/**
	 * New ColorIcon icon with default color
	 */
	public ColorIcon(int size) {
		setColor(defaultfillcolor);
		setBoxSize(size);
	}

	/**
	 * get fill size
	 */

	public int getBoxSize() {
		return boxsize;
	}

	/**
	 * get fill color
	 */

	public Color getColor() {
		return fillColor;
	}

	/**
	 * get border color
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * set box size
	 * 
	 * @param n
	 *            size of side of selection box
	 */
	public void setBoxSize(int n) {
		// Negative sizes become 0, giving a 2x2 icon.
		boxsize = Math.max(0, n);
		// Two extra pixels leave room for the border drawn around the box.
		iconSize = new Dimension(boxsize + 2, boxsize + 2);
	}

	/**
	 * set fill color
	 * 
	 * @param color
	 */

	public void setColor(Color color) {
		// Null falls back to the default, so painting never sets a null color.
		if (color == null)
			this.fillColor = defaultfillcolor;
		else
			this.fillColor = color;

	}

	/**
	 * set border color
	 * 
	 * @param color
	 */
	public void setBorderColor(Color color) {
		if (color == null)
			this.borderColor = defaultbordercolor;
		else
			this.borderColor = color;

	}

	/**
	 * Test ColorIcon functions
	 */
	public static void main(String[] args) {
		JPanel2 panel = new JPanel2(new GridLayout(16, 16));
		JButton2 b;
		for (int j = 0; j < 16; j++)
			for (int i = 0; i < 16; i++) {
				// This builds 256 buttons with red and green set by i and j in steps of 1/16, and
				// blue by their difference.
				b = new JButton2("" + (i + 16 * j), false, new ColorIcon(
						new Color(i / 16f, j / 16f, Math.abs(i - j) / 16f), 20),
						null, null);
				b.setMargin(0);
				panel.add(b);
			}

		JFrame frame = new JFrame("Test ColorBoxes");
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
	}

}
