/*
 * A crack defined by a straight segment from a to b with an optional range text. Snapping looks
 * only at the two endpoints, while findDistance measures to the segment itself. drawAll draws
 * through the base class clipping, and drawAllFull draws the whole segment.
 */
package gui.main.tools.vgeo;

import gui.kernel.plot.Viewport;
import gui.util.RVect;

public class EditCrackSegment extends EditCrackItem
{
    public boolean useRange()
    {
        return true;
    }

    public RVect a,b;

    public EditCrackSegment(float x1,float y1,float x2,float y2,String range)
    {
        a = new RVect(x1,y1);
        b = new RVect(x2,y2);
        this.range = range;
    }

    public EditCrackSegment(RVect a,RVect b,String range)
    {
        this.a = new RVect(a);
        this.b = new RVect(b);
        this.range = range;
    }

    public EditCrackItem copyItem()
    {
        return new EditCrackSegment(a.x,a.y,b.x,b.y,range);
    }

    /**
     * Snaps only to the nearer endpoint, and ties go to b; for p=(1,0), a=(0,0), b=(3,0) it gives
     * d1=1 and d2=2, so best becomes a and 1 is returned.
     */
    public float findSnapPoint(RVect p,RVect best)
    {
        float d1 = p.dist(a);
        float d2 = p.dist(b);
        if (best != null)
        {
            if (d1<d2)
                best.set(a);
            else
                best.set(b);
        }
        return Math.min(d1,d2);
    }

    public float findDistance(RVect p)
    {
        float v[] = RVect.distancePointLine(p,a,b);
        // The first value is used only when v[1] lies strictly between 0 and 1; otherwise the
        // distance to the nearer endpoint is returned.
        if (v[1] > 0 && v[1] < 1)
            return v[0];
        else
            return Math.min(p.dist(a),p.dist(b));
    }

    public void drawAllFull(Viewport p)
    {
        p.setColor(EditCrackList.ciCracks.getColor());
        p.moveTo(a);
        p.lineTo(b);
    }

    public void drawAll(Viewport p)
    {
        drawAllClip(p);
    }

    /**
     * Adds the endpoints to the clip vectors after the base class initialisation has run.
     */
    public void initClipping()
    {
        super.initClipping();
        vaClip.add(a);
        vbClip.add(b);
    }

    public String toCommand()
    {
        String s = "block cut crack " + a.x + "," + a.y + " " + b.x + "," + b.y;
        // Range text is appended only when set. For example, a=(0,0), b=(1,2) with no range gives
        // "block cut crack 0.0,0.0 1.0,2.0".
        if (range != null)
            s += " range " + range;
        return s;
    }
}
