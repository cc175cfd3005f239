/*
 * Stores a circle crack as a center, a radius and a segment count, with n evenly spaced points
 * starting at angle 0. Drawing and clipping treat those points as a closed polygon. toCommand
 * writes the circle as a 360 degree arc that starts at the point to the right of the center.
 */
package gui.main.tools.vgeo;

import gui.kernel.plot.Viewport;
import gui.util.Convert;
import gui.util.RVect;

/**
 * Circular crack of n segments, written as a 360 degree arc.
 */
public class EditCrackCircle extends EditCrackItem
{
    public RVect cent;
    public float rad;
    public int n;

    /**
     * Holds n points with no repeated closing point.
     */
    public RVect[] poly;

    public EditCrackCircle(RVect cent, float rad, int n, String range)
    {
        // The center is copied, so the caller's vector can change without moving the circle.
        create(new RVect(cent), rad, n);
        this.range = range;
    }

    public boolean useRange()
    {
        return true;
    }

    public EditCrackItem copyItem()
    {
        return new EditCrackCircle(cent, rad, n, range);
    }

    /**
     * Only the center is offered as a snap point.
     */
    public float findSnapPoint(RVect pw, RVect outp)
    {
        if (outp != null)
            outp.set(cent);
        return pw.dist(cent);
    }

    /**
     * Distance to the circumference, positive inside and outside.
     */
    public float findDistance(RVect pw)
    {
        return Math.abs(pw.dist(cent) - rad);
    }

    public void create(RVect cent, float rad, int n)
    {
        this.cent = cent;
        this.rad = rad;
        this.n = n;
        poly = new RVect[this.n];
        for (int i = 0; i < this.n; i++)
        {
            // For n 4, th is 0, 90, 180 and 270 degrees, giving points right, above, left and
            // below the center.
            float th = (float) (i * 2 * Math.PI / this.n);
            poly[i] = new RVect((float) (cent.x + rad * Math.cos(th)), (float) (cent.y + rad * Math.sin(th)));
        }
    }

    public void initClipping()
    {
        super.initClipping();
        // closed polygon: each point is joined to the previous one, the first to the last
        for (int i = 0, j = poly.length - 1; i < poly.length; j = i++)
        {
            vaClip.add(poly[j]);
            vbClip.add(poly[i]);
        }
    }

    public void drawAll(Viewport port)
    {
        drawAllClip(port);
    }

    public void drawAllFull(Viewport port)
    {
        port.setColor(EditCrackList.ciCracks.getColor());
        // Starting at the last point makes the first lineTo draw the closing segment.
        port.moveTo(poly[poly.length - 1]);
        for (int i = 0; i < poly.length; i++)
            port.lineTo(poly[i]);
    }

    public String toCommand()
    {
        // p1 is exactly poly[0], so the written arc starts where the drawn polygon does.
        RVect p1 = new RVect(cent.x + rad, cent.y);
        String s = "block cut arc " + Convert.rvectToString(cent) + " " + Convert.rvectToString(p1) + " 360 " + n;
        if (range != null)
            s += " range " + range;
        return s;
    }
}
