/*
 * Draws a small dial for the gravity direction: a circle with twelve spokes and a yellow triangle
 * that points along the current angle. Pressing, dragging or releasing the mouse turns the pointer
 * position into whole degrees and passes them to the owning GravityPane. That pane writes the text
 * field and then calls setAngle here, which stores the angle in radians and repaints. The dial
 * therefore always shows the rounded value.
 */
package gui.main.set;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

class GravGraph extends JComponent 
	implements MouseListener, MouseMotionListener {
	
	final int rad = 24;
	int centx, centy;
	float angle;
	int xp, yp;
	boolean grab = false;
	GravityPane gravitypane;
	
	public GravGraph(GravityPane gravitypane) {
		super();
		this.gravitypane = gravitypane;
		addMouseListener(this);
		addMouseMotionListener(this);
		// With rad 24 this puts the center at (28, 38), leaving 14 px above the circle for the "y"
		// label drawn at baseline 10 and room to the right for the "x" label, inside the preferred
		// size of 63 by 68.
		centx = rad + 4;
		centy = rad + 14;
	}
	
	final Dimension size = new Dimension(rad * 2 + 15, rad * 2 + 20);
	public Dimension getPreferredSize() {
		return size;
	}
	
	public void setAngle(float angle) {
		this.angle = angle / 57.29578f; // 360 / 2pi
		repaint();
	}
	
	public void mouseClicked(MouseEvent evt) {
	}
	
	public void mouseMoved(MouseEvent evt) {
	}
	
	public void mouseEntered(MouseEvent evt) {
	}
	
	public void mouseExited(MouseEvent evt) {
	}
	
	public void mousePressed(MouseEvent evt) {
		grab = true;
		rotate(evt.getX(), evt.getY());
	}
	
	public void rotate(int x, int y) {
		// Angle 0 points straight down on screen and grows toward +x. For example, a press 10 px
		// right of center gives atan2(10, 0) = 90 degrees, and a press straight above gives 180.
		angle = (float)Math.atan2(x - centx, y - centy);
		float angled = (float)Math.round(angle * 57.29578f);
		gravitypane.setAngle(angled);
	}
	
	public void mouseDragged(MouseEvent evt) {
		if (grab) rotate(evt.getX(), evt.getY());
	}
	
	public void mouseReleased(MouseEvent evt) {
		if (grab) {
			rotate(evt.getX(), evt.getY());
			grab = false;
		}
	}
	
    int px[] = new int[3];
	int py[] = new int[3];
	
	public void paint(Graphics g) {
		Rectangle r = this.getBounds();
		g.setColor(Color.lightGray);
		g.fillRect(0, 0, r.width, r.height);
		
		g.setColor(Color.lightGray);
		g.fillOval(centx - rad, centy - rad, rad * 2, rad * 2);
		g.setColor(Color.black);
		g.drawOval(centx - rad, centy - rad, rad * 2, rad * 2);
		
		for (int i = 0; i < 12; i++) {
			xp = (int)(centx + Math.sin(i * Math.PI / 6) * rad * 0.99);
			yp = (int)(centy + Math.cos(i * Math.PI / 6) * rad * 0.99);
			g.drawLine(centx, centy, xp, yp);
		}
		
		float sin = (float)Math.sin(angle);
		float cos = (float)Math.cos(angle);
		// Half-width of the triangle's base: 0.3 rad, taken perpendicular to the pointer
		// direction. The tip sits at 0.9 rad along that direction.
		int sr = (int)(cos * rad * 0.3);
		int sl = (int)(-sin * rad * 0.3);
		xp = (int)(centx + sin * rad * 0.9);
		yp = (int)(centy + cos * rad * 0.9);
		px[0] = xp;
		py[0] = yp;
		px[1] = centx + sr;
		py[1] = centy + sl;
		px[2] = centx - sr;
		py[2] = centy - sl;
		g.setColor(Color.yellow);
		g.fillPolygon(px, py, 3);
		
		g.setColor(Color.black);
		g.drawString("y", centx + 2, 10);
		g.drawString("x", centx + rad + 2, centy);
	}
}
