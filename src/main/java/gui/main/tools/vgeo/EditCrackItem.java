/*
 * Forms the base for crack shapes. Subclasses give snapping, a command string and a full drawing,
 * and fill vaClip and vbClip with segment pairs in initClipping. clipPolygon passes those pairs
 * through RVect.clipSegmentsOutsidePolygon against a polygon, and drawAllClip draws what remains.
 * Calls go in order: initClipping, any number of clipPolygon calls, then drawAllClip.
 */
package gui.main.tools.vgeo;

import gui.kernel.plot.Viewport;
import gui.util.RVect;

import java.util.ArrayList;

/**
 * A crack shape of the geometry editor's crack stage. Its toString() is the command the batch
 * pushes.
 */
public abstract class EditCrackItem
{
    /**
     * Null means no range clause; the subclasses whose useRange returns true append it when set.
     */
    public String range;

    public boolean useRange()
    {
        return false;
    }

    public abstract EditCrackItem copyItem();

    public void drawAllFull(Viewport port)
    {
        drawAll(port);
    }

    public abstract void drawAll(Viewport port);

    public abstract String toCommand();

    public abstract float findSnapPoint(RVect pw, RVect outp);

    /**
     * The default uses the snap distance, with null so no point is written.
     */
    public float findDistance(RVect pw)
    {
        return findSnapPoint(pw, null);
    }

    /**
     * Each item adds exactly one command line, ending in a newline.
     */
    public void createCommands(StringBuffer sb)
    {
        sb.append(toCommand() + "\n");
    }

    public String toString()
    {
        return toCommand();
    }

    /**
     * These are parallel lists: entry i of each holds the start and end of segment i.
     */
    protected ArrayList vaClip = new ArrayList();
    protected ArrayList vbClip = new ArrayList();

    public void initClipping()
    {
        vaClip.clear();
        vbClip.clear();
    }

    /**
     * The current lists are swapped out first, so clipping never writes into the lists it reads.
     */
    public void clipPolygon(ArrayList poly)
    {
        ArrayList tvA = vaClip;
        ArrayList tvB = vbClip;
        vaClip = new ArrayList();
        vbClip = new ArrayList();
        RVect.clipSegmentsOutsidePolygon(tvA, tvB, poly, vaClip, vbClip);
    }

    /**
     * This draws only the current clip lists; before initClipping they are empty and nothing is
     * drawn.
     */
    public void drawAllClip(Viewport port)
    {
        port.setColor(EditCrackList.ciCracks.getColor());
        for (int i = 0; i < vaClip.size(); i++)
        {
            port.moveTo((RVect)vaClip.get(i));
            port.lineTo((RVect)vbClip.get(i));
        }
    }
}
