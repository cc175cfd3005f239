/*
 * Models an arc-shaped cut from a center, a start point, a sweep in degrees and a segment count,
 * from which create builds an open polyline of n + 1 points. That polyline is drawn whole or as
 * the segment pairs left after clipping. Snapping uses only the center and the two end points, and
 * toCommand writes the same parameters back as a "block cut arc" command.
 */
package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.util.Convert;
import gui.util.RVect;

public class CrackArc extends CrackItem {
    public RVect cent;
    public RVect start;
    public float ang;
    public int n;

    public RVect[] poly;

    public CrackArc(float x0, float y0, float x1, float y1, float ang, int n, int setid, String range) {
        this.setid = setid;
        create(new RVect(x0, y0), new RVect(x1, y1), ang, n);
        this.range = range;
    }

    public CrackArc(RVect cent, RVect start, float ang, int n, int setid, String range) {
        this.setid = setid;
        create(new RVect(cent), new RVect(start), ang, n);
        this.range = range;
    }

    @Override
    public boolean useRange() {
        return true;
    }

    /**
     * The copy is rebuilt through the constructor, so joinflag and rangedata start at their
     * defaults.
     */
    @Override
    public CrackItem copyItem() {
        return new CrackArc(cent.x, cent.y, start.x, start.y, ang, n, setid, range);
    }

    /**
     * The radius is the start point's distance from the center, and the sweep begins at the
     * start's own angle; center (0, 0), start (1, 0), ang 90 and n 2 give (1, 0), about (0.71,
     * 0.71) and (0, 1). A negative ang sweeps clockwise.
     */
    public void create(RVect cent, RVect start, float ang, int n) {
        this.cent = cent;
        this.start = start;
        this.ang = ang;
        this.n = n;
        poly = new RVect[this.n + 1];
        float r = (float)this.cent.dist(this.start);
        float th0 = (float)Math.atan2(this.start.y - this.cent.y, this.start.x - this.cent.x);
        for (int i = 0; i <= this.n; i++) {
            float th = (float) (i * this.ang * Math.PI / 180.0 / this.n);
            float x = (float) (this.cent.x + r * Math.cos(th + th0));
            float y = (float) (this.cent.y + r * Math.sin(th + th0));
            poly[i] = new RVect(x,y);
        }
    }

    @Override
    public float findSnapPoint(RVect pw, RVect outp) {
        float d0 = pw.dist(cent);
        float d1 = pw.dist(start);
        float d2 = pw.dist(poly[poly.length - 1]);
        if (outp != null) {
            // Ties favor the center over the start and either of those over the end point, and the
            // returned minimum always matches the point written to outp.
            if (d0 < d1) {
                if (d2 < d0) {
                    outp.set(poly[poly.length - 1]);
                } else {
                    outp.set(cent);
                }
            } else {
                if (d2 < d1) {
                    outp.set(poly[poly.length - 1]);
                } else {
                    outp.set(start);
                }
            }
        }
        return Math.min(Math.min(d0, d1), d2);
    }

    @Override
    public float findDistance(RVect pw) {
        // Measures against the whole circle through start and ignores ang, so a point on that
        // circle outside the swept part still gets 0.
        return Math.abs(pw.dist(cent) - start.dist(cent));
    }

    @Override
    public void initClipping() {
        super.initClipping();
        // Joins each point to the next one, giving n segments with no closing edge.
        for (int i = 0, j = 1; j < poly.length; i = j++) {
            vaClip.add(poly[i]);
            vbClip.add(poly[j]);
        }
    }

    @Override
    public void drawAll(Viewport port) {
        drawAllClip(port);
    }

    @Override
    public void drawAllFull(Viewport port) {
        port.setColor(CrackList.ciCracks.getColor());
        port.moveTo(poly[0]);
        for (int i = 1; i < poly.length; i++) {
            port.lineTo(poly[i]);
        }
    }

    @Override
    public String toCommand() {
        StringBuffer sb = new StringBuffer();
        sb.append("block cut arc ");
        sb.append(Convert.rvectToString(cent));
        sb.append(" ");
        sb.append(Convert.rvectToString(start));
        sb.append(" ");
        sb.append(Convert.floatToString(ang));
        sb.append(" " + n);
        if (joinflag) {
            sb.append(" join");
        }
        // An id of 0 or below is left out of the command.
        if (setid > 0) {
            sb.append(" id " + setid);
        }
        if (range != null) {
            sb.append(" range " + range);
        }
        return sb.toString();
    }
}
