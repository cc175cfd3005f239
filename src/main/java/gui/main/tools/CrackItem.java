/*
 * Base for cut items that can be copied, drawn, snapped to and turned into command text.
 * Subclasses fill the parallel segment lists vaClip and vbClip in initClipping. clipPolygon may
 * then replace those lists through RVect.clipSegmentsOutsidePolygon, and drawAllClip draws
 * whatever pairs remain.
 */
package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.util.RVect;

import java.awt.Color;
import java.util.ArrayList;

public abstract class CrackItem {
    public boolean joinflag;
    public int setid;

    public RangeData rangedata;
    public String range;

    public boolean useRange() {
        return false;
    }

    public abstract CrackItem copyItem();

    public void drawAllFull(Viewport port) {
        drawAll(port);
    }

    public abstract void drawAll(Viewport port);

    public abstract String toCommand();

    public abstract float findSnapPoint(RVect pw, RVect outp);

    /**
     * Without an override, the distance is the distance to the nearest snap point.
     */
    public float findDistance(RVect pw) {
        return findSnapPoint(pw, null);
    }

    public void createCommands(StringBuffer sb) {
        sb.append(toCommand() + "\n");
    }

    @Override
    public String toString() {
        return toCommand();
    }

    /**
     * The old lists go in as input and fresh lists take the result, so repeated calls clip on top
     * of earlier clips; initClipping must run first or the lists are empty.
     */
    public void clipPolygon(RVect[] uv) {
        ArrayList tvA = vaClip;
        ArrayList tvB = vbClip;

        vaClip = new ArrayList();
        vbClip = new ArrayList();

        RVect.clipSegmentsOutsidePolygon(tvA, tvB, uv, vaClip, vbClip);
    }

    protected ArrayList vaClip = new ArrayList();
    protected ArrayList vbClip = new ArrayList();

    public void initClipping() {
        vaClip.clear();
        vbClip.clear();
    }

    public static Color cDBlue = new Color(0.25f, 0.25f, 0.75f);
    public void drawAllClip(Viewport port) {
        port.setColor(CrackList.ciCracks.getColor());
        for (int i = 0; i < vaClip.size(); i++) {
            port.moveTo((RVect)vaClip.get(i));
            port.lineTo((RVect)vbClip.get(i));
        }
    }

}
