/*
 * Holds one contact's geometry and assignment and draws it on a Viewport, as a short tick along
 * its normal (point contact) or as a thick segment from p1 to p2. The color comes from an explicit
 * argument, cons, grp or the assigned joint material, with a different priority in each draw
 * method. save copies jmi and cons into jmi0 and cons0 and restore copies them back, so changes
 * made between the two calls can be undone.
 */
package gui.main.tools;

import gui.kernel.plot.Display;
import gui.kernel.plot.Viewport;
import gui.main.mat.joint.JointMatItem;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.Color;
import java.awt.Graphics2D;

public class ContactData {
    public RVect pc;
    public RVect norm;
    public RVect p1;
    public RVect p2;
    public boolean pointcontact = true;
    public float angle;
    public int grp;
    public int cons;
    public int cons0;
    public int id;
    public JointMatItem jmi;
    public JointMatItem jmi0;

    /**
     * Folds the normal's direction into [0, 180), so opposite normals give the same angle: norm
     * (1, 0) gives -90 and then 90, while norm (0, -1) gives 180 or -180, which the two checks
     * both bring to 0.
     */
    public void computeAngle() {
        angle = (float) (Math.atan2(-norm.x, norm.y) * 180d / Math.PI);
        if (angle < 0f) {
            angle += 180f;
        }
        if (angle >= 180f) {
            angle -= 180f;
        }
    }

    public String getContactRange() {
        return "range atcontact " + Convert.rvectToString(pc);
    }

    public void draw(Viewport port, Color color) {
        if (pointcontact) {
            drawPointContact(port, color);
        } else {
            drawContact(port, color);
        }
    }

    public void drawMat(Viewport port, Color color) {
        if (pointcontact) {
            drawPointContactMat(port, color);
        } else {
            drawContactSegmentMat(port, color);
        }
    }
    
    public void drawID(Viewport port) {
    	// In the point case cons 10 still overrides this id color, because drawPointContactMat
    	// checks cons first.
    	Color c = Display.LineColorList[Math.abs(id) % 12].getColor();
        if (pointcontact) {
            drawPointContactMat(port, c);
        } else {
            drawContactSegmentMat(port, c);
        }
    }

    public void drawPointContact(Viewport port, Color color) {
        if (color != null) {
            port.setColor(color);
        } else if (cons == 10) {
            port.setColor(Viewport.ciFore.getColor());
        } else {
            port.setColor(Display.LineColorList[(grp + 1) % 12].getColor());
        }

        // The tick length is 2.5% of the sum of the port radii; radii 100 and 60 give s = 4, so a
        // normal (1, 0) gives offsets (4, 0), and the y offset is always negated.
        float s = 0.025f * (port.getPortRadius().x + port.getPortRadius().y);
        port.drawSegment(pc,  (int)(s * norm.x), (int)(s * -norm.y));
    }

    public void drawPointContactMat(Viewport port, Color color) {
        float s = 0.025f * (port.getPortRadius().x + port.getPortRadius().y);
        // Here cons 10 is checked before the color argument, so a joined contact keeps the joined
        // color; drawContactSegmentMat lets the argument win instead.
        if (cons == 10) {
            port.setColor(VFPane.ciJoinedMat.getColor());
        } else if (color != null) {
            port.setColor(color);
        } else {
            if (jmi == null) {
                port.setColor(VFPane.ciUnassignedJointMat.getColor());
            } else {
                port.setColor(Display.LineColorList[(jmi.matid - 1) % 12].getColor());
            }
        }
        port.drawSegment(pc, (int) (s * norm.x), (int)(s * -norm.y));
    }

    public void drawContactSegmentMat(Viewport port, Color color) {
        if (color != null) {
            port.setColor(color);
        } else if (cons == 10) {
            port.setColor(VFPane.ciJoinedMat.getColor());
        } else {
            if (jmi == null) {
                port.setColor(VFPane.ciUnassignedJointMat.getColor());
            } else {
                port.setColor(Display.LineColorList[(jmi.matid - 1) % 12].getColor());
            }
        }
        // Passing null keeps the color chosen above, since drawContact only sets a color when it
        // is given one.
        drawContact(port, null);
    }

    public void drawContact(Viewport port, Color color) {
        if (color != null) {
            port.setColor(color);
        }
        // The finally block restores the normal stroke even if drawing throws, so later drawing is
        // not left wide.
        try {
            ((Graphics2D)port.g).setStroke(Viewport.wideStroke3);
            port.moveTo(p1);
            port.lineTo(p2);
        } finally {
            ((Graphics2D)port.g).setStroke(Viewport.normalStroke);
        }
    }

    /**
     * If restore runs with no earlier save, jmi becomes null and cons becomes 0.
     */
    public void save() {
        jmi0 = jmi;
        cons0 = cons;
    }

    public void restore() {
        jmi = jmi0;
        cons = cons0;
    }

}
