/*
 * Models a rectangular cut from two opposite corners a and b, whose other corners are (a.x, b.y)
 * and (b.x, a.y). Drawing and clipping trace the edges from a through (a.x, b.y), b and (b.x, a.y)
 * back to a. toCommand emits one "block cut crack" per edge, joined by "|". Snapping, and the
 * inherited findDistance, look only at the corners.
 */
package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.util.Convert;
import gui.util.RVect;

public class CrackBox extends CrackItem {
    public RVect a;
    public RVect b;

    @Override
    public boolean useRange() {
        return true;
    }

    public CrackBox(float x0, float y0, float x1, float y1, int setid, String range) {
        this.setid = setid;
        a = new RVect(x0, y0);
        b = new RVect(x1, y1);
        this.range = range;
    }

    public CrackBox(RVect p0, RVect p1, int setid, String range) {
        this.setid = setid;
        a = new RVect(p0);
        b = new RVect(p1);
        this.range = range;
    }

    @Override
    public CrackItem copyItem() {
        return new CrackBox(a.x, a.y, b.x, b.y, setid, range);
    }

    @Override
    public float findSnapPoint(RVect pt, RVect outp) {
        float dmin = pt.dist(a);
        if (outp != null) {
            outp.set(a);
        }
        float d = pt.dist(b);
        if (d < dmin) {
            dmin = d;
            if (outp != null) {
                outp.set(b);
            }
        }
        RVect p = new RVect(a.x, b.y);
        d = pt.dist(p);
        if (d < dmin) {
            dmin = d;
            if (outp != null) {
                outp.set(p);
            }
        }
        p = new RVect(b.x, a.y);
        d = pt.dist(p);
        if (d < dmin) {
            dmin = d;
            if (outp != null) {
                outp.set(p);
            }
        }
        return dmin;
    }

    @Override
    public void drawAllFull(Viewport port) {
        port.setColor(CrackList.ciCracks.getColor());
        port.moveTo(a);
        port.lineTo(new RVect(a.x, b.y));
        port.lineTo(b);
        port.lineTo(new RVect(b.x, a.y));
        port.lineTo(a);
    }

    @Override
    public void drawAll(Viewport port) {
        drawAllClip(port);
    }

    @Override
    public void initClipping() {
        // Each edge puts its start in vaClip and its end in vbClip at the same index, in the same
        // order that drawAllFull walks.
        super.initClipping();
        RVect c = new RVect(a.x, b.y);
        RVect d = new RVect(b.x, a.y);
        vaClip.add(a);
        vbClip.add(c);
        vaClip.add(c);
        vbClip.add(b);
        vaClip.add(b);
        vbClip.add(d);
        vaClip.add(d);
        vbClip.add(a);
    }

    @Override
    public String toCommand() {
        // The options are built once and appended to all four edge commands, so every edge carries
        // the same join, id and range.
        StringBuffer options = new StringBuffer();
        if (joinflag) {
            options.append(" join");
        }
        if (setid > 0) {
            options.append(" id " + setid);
        }
        if (range != null) {
            options.append(" range " + range);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("block cut crack ");
        sb.append(Convert.rvectToString(a));
        sb.append(" ");
        sb.append(Convert.rvectToString(new RVect(a.x, b.y)));
        sb.append(options);
        sb.append("|");

        sb.append("block cut crack ");
        sb.append(Convert.rvectToString(new RVect(a.x, b.y)));
        sb.append(" ");
        sb.append(Convert.rvectToString(b));
        sb.append(options);
        sb.append("|");

        sb.append("block cut crack ");
        sb.append(Convert.rvectToString(b));
        sb.append(" ");
        sb.append(Convert.rvectToString(new RVect(b.x, a.y)));
        sb.append(options);
        sb.append("|");

        // The last edge command gets no trailing "|".
        sb.append("block cut crack ");
        sb.append(Convert.rvectToString(new RVect(b.x, a.y)));
        sb.append(" ");
        sb.append(Convert.rvectToString(a));
        sb.append(options);
        return sb.toString();
    }
}
