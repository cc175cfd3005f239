/*
 * Models a circular cut from a center, a radius and a point count, which create turns into a
 * closed polygon of n points. Drawing and clipping use that polygon. Snapping goes only to the
 * center, findDistance measures to the true circle, and the command is written as a full
 * 360-degree arc.
 */
package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.util.Convert;
import gui.util.RVect;

public class CrackCircle extends CrackItem {
    public RVect cent;
    public float rad;
    public int n;

    public RVect[] poly;

    public CrackCircle(float x0, float y0, float rad, int n, int setid, String range) {
        this.setid = setid;
        create(new RVect(x0, y0), rad, n);
        this.range = range;
    }

    public CrackCircle(RVect cent, float rad, int n, int setid, String range) {
        this.setid = setid;
        create(new RVect(cent), rad, n);
        this.range = range;
    }

    @Override
    public boolean useRange() {
        return true;
    }

    @Override
    public CrackItem copyItem() {
        return new CrackCircle(cent.x, cent.y, rad, n, setid, range);
    }

    @Override
    public float findSnapPoint(RVect pw, RVect outp) {
        if (outp != null) {
            outp.set(cent);
        }
        return pw.dist(cent);
    }

    @Override
    public float findDistance(RVect pw) {
        return Math.abs(pw.dist(cent) - rad);
    }

    /**
     * Points are spaced evenly starting at angle 0; center (0, 0), rad 1 and n 4 give (1, 0), (0,
     * 1), (-1, 0) and (0, -1), up to float rounding.
     */
    public void create(RVect cent, float rad, int n) {
        this.cent = cent;
        this.rad = rad;
        this.n = n;
        poly = new RVect[this.n];
        for (int i = 0; i < this.n; i++) {
            float th = (float) (i * 2 * Math.PI / this.n);
            float x = (float) (this.cent.x + this.rad * Math.cos(th));
            float y = (float) (this.cent.y + this.rad * Math.sin(th));
            poly[i] = new RVect(x,y);
        }
    }

    @Override
    public void initClipping() {
        super.initClipping();
        // closed polygon: each point is joined to the previous one, the first to the last
        for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
            vaClip.add(poly[j]);
            vbClip.add(poly[i]);
        }
    }

    @Override
    public void drawAll(Viewport port) {
        drawAllClip(port);
    }

    @Override
    public void drawAllFull(Viewport port) {
        port.setColor(CrackList.ciCracks.getColor());
        // Starting at the last point and then visiting every point closes the loop without storing
        // the first point twice.
        port.moveTo(poly[poly.length - 1]);
        for (int i = 0; i < poly.length; i++) {
            port.lineTo(poly[i]);
        }
    }

    @Override
    public String toCommand() {
        // The arc starts on the circle at angle 0, the same place as poly[0], so a 360-degree arc
        // with the same n passes through the same points.
        RVect p1 = new RVect(cent.x + rad, cent.y);

        StringBuffer sb = new StringBuffer();
        sb.append("block cut arc ");
        sb.append(Convert.rvectToString(cent));
        sb.append(" ");
        sb.append(Convert.rvectToString(p1));
        sb.append(" 360");
        sb.append(" " + n);
        if (joinflag) {
            sb.append(" join");
        }
        if (setid > 0) {
            sb.append(" id " + setid);
        }
        if (range != null) {
            sb.append(" range " + range);
        }
        return sb.toString();
    }
}
