/*
 * Stores an arc crack as a center, a start point, a sweep angle and a segment count. It
 * precomputes the n+1 polyline points that drawing, clipping and snapping use. create fills poly.
 * initClipping turns consecutive points into the segment pairs that the base class clips and
 * draws. toCommand writes the same four values, plus an optional range, as a block cut arc
 * command.
 */
package gui.main.tools.vgeo;

import gui.kernel.plot.Viewport;
import gui.util.Convert;
import gui.util.RVect;

/**
 * Arc crack from start around cent through ang degrees, divided into n segments.
 */
public class EditCrackArc extends EditCrackItem
{
    public RVect cent;
    public RVect start;
    public float ang;
    public int n;

    /**
     * n + 1 points, both ends included.
     */
    public RVect[] poly;

    public EditCrackArc(RVect cent, RVect start, float ang, int n, String range)
    {
        // Copies are taken, so later changes to the caller's vectors don't move the arc; copyItem
        // relies on this to give an independent item.
        create(new RVect(cent), new RVect(start), ang, n);
        this.range = range;
    }

    public boolean useRange()
    {
        return true;
    }

    public EditCrackItem copyItem()
    {
        return new EditCrackArc(cent, start, ang, n, range);
    }

    public void create(RVect cent, RVect start, float ang, int n)
    {
        this.cent = cent;
        this.start = start;
        this.ang = ang;
        this.n = n;
        poly = new RVect[this.n + 1];
        // Every point lies at this radius, which is start's distance from cent.
        float r = cent.dist(start);
        // angles are measured from start's direction about cent
        float th0 = (float) Math.atan2(start.y - cent.y, start.x - cent.x);
        for (int i = 0; i <= this.n; i++)
        {
            // Each step is ang/n degrees from start; for ang 90 and n 3, i = 0..3 gives 0, 30, 60
            // and 90 degrees, and poly[3] is start turned 90 degrees counter-clockwise.
            float th = (float) (i * ang * Math.PI / 180.0 / this.n);
            poly[i] = new RVect((float) (cent.x + r * Math.cos(th + th0)), (float) (cent.y + r * Math.sin(th + th0)));
        }
    }

    /**
     * Snap candidates are the center, the start and the end point.
     */
    public float findSnapPoint(RVect pw, RVect outp)
    {
        RVect end = poly[poly.length - 1];
        float d0 = pw.dist(cent);
        float d1 = pw.dist(start);
        float d2 = pw.dist(end);
        if (outp != null)
        {
            // This picks the nearest of the three candidates; end wins only when it is strictly
            // nearer than the better of the other two.
            if (d0 < d1)
                outp.set(d2 < d0 ? end : cent);
            else
                outp.set(d2 < d1 ? end : start);
        }
        return Math.min(Math.min(d0, d1), d2);
    }

    /**
     * Distance to the full circle through start.
     */
    public float findDistance(RVect pw)
    {
        // Because the full circle is measured, a point beyond the arc's ends can still score zero.
        return Math.abs(pw.dist(cent) - start.dist(cent));
    }

    public void initClipping()
    {
        super.initClipping();
        // The polyline is open: the loop gives n segments and never joins the last point back to
        // the first.
        for (int i = 0, j = 1; j < poly.length; i = j++)
        {
            vaClip.add(poly[i]);
            vbClip.add(poly[j]);
        }
    }

    public void drawAll(Viewport port)
    {
        drawAllClip(port);
    }

    public void drawAllFull(Viewport port)
    {
        port.setColor(EditCrackList.ciCracks.getColor());
        port.moveTo(poly[0]);
        for (int i = 1; i < poly.length; i++)
            port.lineTo(poly[i]);
    }

    public String toCommand()
    {
        String s = "block cut arc " + Convert.rvectToString(cent) + " " + Convert.rvectToString(start) + " "
            + Convert.floatToString(ang) + " " + n;
        if (range != null)
            s += " range " + range;
        return s;
    }
}
