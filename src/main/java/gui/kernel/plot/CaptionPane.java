/*
 * Draws a plot legend from three singly linked lists of entries (solid colour boxes, two-colour
 * split boxes and text lines), each kept with a head and a tail pointer so appends need no walk.
 * Callers add entries either at explicit grid positions or through the row-based helpers, which
 * place items on the next free row held in cpy and then advance it. Grid positions are multiplied
 * by the current font size and offset by margin, so paint, getPreferredSize and the node draw
 * methods all read the shared static font and fontmetrics. Ctrl plus the mouse wheel rescales the
 * font; other wheel events go to the parent.
 */
package gui.kernel.plot;

import gui.kernel.BaseManager;
import gui.kernel.ColorInfo;
import gui.kernel.GiicInfo;
import gui.kernel.MainFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;

/**
 *  Legend pane listing coloured boxes and caption lines for a plot.
 */
public class CaptionPane extends JComponent implements MouseWheelListener, MouseListener, MouseMotionListener, KeyListener {

	/**
	 * Head and tail of the solid box list; the tail lets addBox append in constant time.
	 */
	BoxNode box2list, box2end;
	
	/**
	 * Head and tail of the split two-colour box list filled by addBox2 and addTextContour.
	 */
	Box2Node box22list, box22end;

	/**
	 * Head and tail of the text list, the only list that computeWidth measures.
	 */
	TextNode textlist, textend;

	/**
	 *  Next caption row and default text colour.
	 */
	int cpy, maxy;

	Color cpc;
	
	public static ColorInfo ciLegend = new ColorInfo("Legend text", "Model", new Color(200, 200, 180));
	PlotPane viewpane;
	
	public static GiicInfo giFontSize = new GiicInfo("Giic", "captionfontsize", "10");
	public static GiicInfo giFontScale = new GiicInfo("Giic", "captionfontscale", "1");

	public static Font font = new Font("SansSerif", Font.PLAIN, giFontSize.getInt());

	/**
	 * Set by drawAll and by computeWidth when given a Graphics; while null, precompute counts
	 * every text width as zero.
	 */
	public static FontMetrics fontmetrics = null;
	
	public static final int margin=4;

	public CaptionPane(PlotPane viewpane) {
		this.viewpane=viewpane;
		clear();
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		addKeyListener(this);
	}
	
	@Override
	public Dimension getPreferredSize() {
		// Passes null, so widths come from the metrics of the last paint; before any paint only
		// heights count.
		computeWidth(null);
		return new Dimension(drawmaxx,drawmaxy);
	}
	
	public static int getFontSize() {
		// Result is truncated, e.g. size 10 with scale 1.21 gives 12.
		return (int)(giFontSize.getInt()*giFontScale.getFloat());
	}
	public static void setFontSize(int s) {
		// Resets the scale so the requested size is used exactly.
		giFontScale.setValue(1.0f);
		giFontSize.setValue(Math.max(1,s));
		applyFontSize();
	}
	public static void applyFontSize() {
		int fs=getFontSize();
		// paint calls this every time, so the font is only rebuilt when the scaled size changes.
		if (font!=null && font.getSize()==fs) return;
		font = new Font("sanserif", Font.PLAIN, fs);
	}
	
	public void clear() {
		box2list = null;
		box2end = null;
		box22list = null;
		box22end = null;
		textlist = null;
		textend = null;
		// Rows start at 1 because text is drawn at its baseline; row 0 would put glyphs above the
		// top edge.
		cpy = 1;
		cpc = ciLegend.getColor();
		invalidate();
	}
	
	/**
	 *  Cuts each list at its first entry that does not belong to the plot.
	 */
	public void clearNonplot() {
		// t trails the last plot entry kept; at the first non-plot entry the list is cut after t
		// and cpy set to the row after it, e.g. t on row 3 gives cpy 4. Each list that is cut
		// overwrites cpy, so the last list cut decides it.
		TextNode t = null;
		for (TextNode s = textlist; s != null; ) {
			if (s.plot) {
				t = s;
				s = s.next;
			}
			else {
				if (t == null) {
					textlist = null;
					cpy = 1;
				}
				else {
					t.next = null;
					cpy = t.yr + 1;
				}
				textend = t;
				break;
			}
		}
		BoxNode b = null;
		for (BoxNode s = box2list; s != null; ) {
			if (s.plot) {
				b = s;
				s = s.next;
			}
			else {
				if (b == null) {
					box2list = null;
					cpy = 1;
				}
				else {
					b.next = null;
					cpy = b.yr + 1;
				}
				box2end = b;
				break;
			}
		}
		Box2Node b2 = null;
		for (Box2Node s = box22list; s != null; ) {
			if (s.plot) {
				b2 = s;
				s = s.next;
			}
			else {
				if (b2 == null) {
					box22list = null;
					cpy = 1;
				}
				else {
					b2.next = null;
					cpy = b2.yr + 1;
				}
				box22end = b2;
				break;
			}
		}
	}
	
	public boolean bEnablePaint=true;
	public void paint(Graphics g) {
		// When false, nothing is drawn, not even the background.
		if (!bEnablePaint) return;
		applyFontSize();
		g.setColor(Viewport.ciBackCaption.getColor());
		g.fillRect(0, 0, this.getSize().width, this.getSize().height);
		drawAll(g);
	}
	
	/**
	 *  Recomputes the extent of the caption texts.
	 */
	public void computeWidth(Graphics g) {
		if (g != null) {
			g.setFont(font);
			fontmetrics = g.getFontMetrics();
		}
		// Only text entries count; py1 is a baseline, so drawmaxy is the lowest baseline plus
		// margin.
		drawmaxx = 0;
		drawmaxy = 0;
		for (TextNode s = textlist; s != null; s = s.next) {
			s.precompute();
			if (s.px2 > drawmaxx) drawmaxx = s.px2;
			if (s.py1 > drawmaxy) drawmaxy = s.py1;
		}
		drawmaxx+=margin;
		drawmaxy+=margin;
	}

	public int drawmaxx=0,drawmaxy=0;

	public void drawAll(Graphics g) {
		g.setFont(font);
		fontmetrics = g.getFontMetrics();
		// Boxes are drawn first so text lands on top of them.
		for (BoxNode s = box2list; s != null; s = s.next)
			s.draw(g);
		for (Box2Node s = box22list; s != null; s = s.next)
			s.draw(g);
		for (TextNode s = textlist; s != null; s = s.next)
			s.draw(g);
	}
	
	public void addBox(int x, int y, Color c) {
		addBox(x, y, c, false);
	}
	
	public void addBox(int x, int y, Color c, boolean p) {
		BoxNode s = new BoxNode(x, y, c, p);
		if (box2list == null) {
			box2list = s;
			box2end = s;
		}
		else {
			box2end.next = s;
			box2end = s;
		}
		invalidate();
	}
	
	public void addBox2(int x, int y, Color cu, Color cb) {
		addBox2(x, y, cu, cb, false);
	}

	public void addBox2(int x, int y, Color cu, Color cb, boolean p) {
		Box2Node s = new Box2Node(x, y, cu, cb, p);
		if (box22list == null) {
			box22list = s;
			box22end = s;
		}
		else {
			box22end.next = s;
			box22end = s;
		}
		invalidate();
	}
	
	public void addText(int x, int y, String s, Color c) {
		addText(x, y, s, c, false);
	}

	public void addText(int x, int y, String s, Color c, boolean p) {
		// A null colour falls back to the default set by setColor or clear.
		if (c == null) c = cpc;
		TextNode t = new TextNode(x, y, s, c, p);
		if (textlist == null) {
			textlist = t;
			textend = t;
		}
		else {
			textend.next = t;
			textend = t;
		}
		invalidate();
	}
	
	public String matchCaptionTextStartsWith(String prefix) {
		// Returns the first match in insertion order, or null if none.
		for (TextNode s = textlist; s != null; s = s.next) {
			if (s.s.startsWith(prefix))
				return s.s;
		}
		return null;
	}
	/**
	 *  Sets the default text colour.
	 *@param  c  The new color value
	 */
	public void setColor(Color c) {
		cpc = c;
	}
	
	public void addText(String s, Color c) {
		addText(s, c, false);
	}
	
	public void addText(String s, Color c, boolean p) {
		// Places the line in column 0 of the next free row, then moves to the row below.
		addText(0, cpy, s, c, p);
		cpy++;
		invalidate();
	}
	
	public void addTextBlock(String s, Color cc, Color cb) {
		addTextBlock(s, cc, cb, false);
	}

	public void addTextBlock(String s, Color cc, Color cb, boolean p) {
		if (cc == null) cc = cpc;
		// Box sits in column 0 and text in column 1, one font size to the right.
		addBox(0, cpy, cb, p);
		addText(1, cpy, s, cc, p);
		cpy++;
		invalidate();
	}
	
	public void addTextContour(String s, Color cc, Color cu, Color cb) {
		addTextContour(s, cc, cu, cb, false);
	}
	
	public void addTextContour(String s, Color cc, Color cu, Color cb, boolean p) {
		if (cc == null) cc = cpc;
		addBox2(0, cpy, cu, cb, p);
		// The split box is a full font size wide and its divider sticks out a sixth further, so
		// the text starts in column 2.
		addText(2, cpy, s, cc, p);
		cpy++;
		invalidate();
	}
	
	class BoxNode {
		int xr, yr;
		Color c;
		BoxNode next;
		boolean plot;

		public BoxNode(int x, int y, Color c, boolean p) {
			xr = x;
			yr = y;
			this.c = c;
			plot=p;
			next = null;
		}

		public void draw(Graphics g) {
			g.setColor(c);
			int fs = font.getSize();
			// Example with fs 12 on row 1, column 0: x 5, y 17 and side 9, so the square spans y 8
			// to 17 and ends at the text baseline.
			int x = 1 + xr * fs+margin;
			int y = 1 + yr * fs+margin;
			int hs = fs * 3 / 4;
			g.fillRect(x, y - hs, hs, hs);
			g.setColor(ciLegend.getColor());
			g.drawRect(x, y - hs, hs, hs);
		}
	}

	/**
	 *  Legend box split into an upper and a lower colour.
	 */
	class Box2Node {
		int xr, yr;
		Color c1;
		Color c2;
		Box2Node next;
		boolean plot;

		public Box2Node(int x, int y, Color c1, Color c2, boolean p) {
			xr = x;
			yr = y;
			this.c1 = c1;
			this.c2 = c2;
			plot=p;
			next = null;
		}
		
		public void draw(Graphics g) {
			int fs = font.getSize();
			int x = 1 + xr * fs+margin;
			int y = 2 + yr * fs+margin;
			
			g.setColor(c1);
			// Example with fs 12 on row 1: y is 18, the upper half fills rows 6 to 12 and the
			// lower half rows 13 to 18; the divider is drawn at row 12.
			g.fillRect(x, y - fs, fs, fs / 2 + 1);
			g.setColor(c2);
			
			g.fillRect(x, y - fs / 2 + 1, fs, fs / 2 );
			g.setColor(ciLegend.getColor());
			g.drawLine(x, y - fs / 2, x + fs+fs/6, y - fs / 2);
			g.drawLine(x, y - fs, x, y);
			g.drawLine(x + fs, y - fs, x + fs, y);
		}
	}

	class TextNode {
		int xr, yr;
		int px1,py1,px2,py2;
		String s;
		Color c;
		TextNode next;
		boolean plot;

		public TextNode(int x, int y, String s, Color c, boolean p) {
			// Plot entries are trimmed.
			if (p) s=s.trim();
			xr = x;
			yr = y;
			this.s = s;
			this.c = c;
			plot=p;
			next = null;
		}

		public void precompute() {
			int fs = font.getSize();
			int w = 0;
			if (fontmetrics != null)
				w = fontmetrics.stringWidth(s);
			px1=xr * fs+margin;
			py1=yr * fs+margin;
			px2=px1+w;
			// py2 is the top of the text cell, fs-1 above the baseline.
			py2=py1 - (fs - 1);
		}

		public void draw(Graphics g) {
			// Recomputed on each draw so a changed font size moves the text.
			precompute();
			g.setColor(c);
			g.drawString(s, px1, py1);
		}
	}

	
	public void mouseEntered(MouseEvent arg0) {}
	public void mouseExited(MouseEvent arg0) {	}
	public void mouseClicked(MouseEvent arg0) {}
	public void mouseMoved(MouseEvent arg0) {}
	public void mousePressed(MouseEvent arg0) {}
	public void mouseDragged(MouseEvent arg0) {}
	public void mouseReleased(MouseEvent arg0) {	}
	public void mouseWheelMoved(MouseWheelEvent e) {
		// giMousewheelzoomin picks the factor's direction; forward rotation multiplies the scale
		// and backward divides, e.g. scale 1 and size 10 become 1.1 and 11.
		if (e.isControlDown()) {
			float factor;
			if (MainFrame.giMousewheelzoomin.getBoolean()) {
				factor=1.1f;
			}
			else {
				factor=(float)(1/1.1f);
			}

			if (e.getWheelRotation()>0) {
				giFontScale.setValue(giFontScale.getFloat()*factor);
			}
			else {
				giFontScale.setValue(giFontScale.getFloat()/factor);
			}
			BaseManager.setStatus("Font size="+getFontSize());
			applyFontSize();
			invalidate();
			repaint();
		}
		else {
			// Plain wheel events go to the parent so an enclosing scroll pane still scrolls.
			e.getComponent().getParent().dispatchEvent(e);
		}
	}
	public void keyPressed(KeyEvent e) {
		e.getKeyCode();
	}

	public void keyReleased(KeyEvent arg0) {}
	public void keyTyped(KeyEvent arg0) {}

}
