/*
 * Models a joint set as a lattice. ys steps from row to row, xtg steps from one crack start to the
 * next along a row, and xt spans one crack. update derives these vectors from the angle, trace,
 * gap and spacing. updatePlotData finds which rows and periods can touch the geometry's box, and
 * addSegment cuts each one to the box into vSegments, which drawing and clipping use. Snapping
 * rounds a point's lattice coordinates to the nearest crack end. The deviations, rflag and rseed
 * reach only the command text, never the plotted lattice.
 */
package gui.main.tools.vgeo;

import gui.kernel.plot.Viewport;
import gui.util.Convert;
import gui.util.RVect;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A joint set of the geometry editor: rows ys apart, each row cut into trace-long cracks that
 * repeat every trace+gap along the set direction. A gap of 0 gives unbroken rows. The plotted
 * segments are clipped to the box of the virtual geometry.
 */
public class EditCrackJSet extends EditCrackItem
{
    public RVect cent;
    public float ang, trace, gap, space, dang, dtrace, dgap, dspace;
    public RVect xt, ys, xtg; // precomputed and saved for use with snapping
    public float tracegap, trace2, space2, tracegap2, tracemu; // _2=squared  tracegap is trace+gap
    public int rseed;
    public boolean rflag;
    public ArrayList vSegments = new ArrayList(); // of SegmentData, clipped to the geometry box

    /**
     * update runs last, so the lattice vectors and segments are ready as soon as the item exists.
     */
    public EditCrackJSet(RVect cent, float ang, float dang, float trace, float dtrace, float gap, float dgap,
                         float space, float dspace, boolean rflag, int rseed, String range)
    {
        this.cent = new RVect(cent);
        this.ang = ang;
        this.dang = dang;
        this.trace = trace;
        this.dtrace = dtrace;
        this.gap = gap;
        this.dgap = dgap;
        this.space = space;
        this.dspace = dspace;
        this.rflag = rflag;
        this.rseed = rseed;
        this.range = range;
        update();
    }

    public boolean useRange()
    {
        return true;
    }

    public EditCrackItem copyItem()
    {
        return new EditCrackJSet(cent, ang, dang, trace, dtrace, gap, dgap, space, dspace, rflag, rseed, range);
    }

    /**
     * Rebuilds the lattice vectors from ang, in degrees, and the plotted segments.
     */
    public void update()
    {
        // ang is in degrees; (c, s) is the unit direction along the set.
        float s = (float) Math.sin(ang * Math.PI / 180);
        float c = (float) Math.cos(ang * Math.PI / 180);
        float t = trace == 0 ? 1 : trace; // a zero trace is treated as 1
        trace2 = t * t;
        space2 = space * space;
        // For trace 2 and gap 1, tracegap is 3 and tracemu is 2/3: in each period of length 3, the
        // first two thirds is crack.
        tracegap = t + gap;
        xt = new RVect(c * t, s * t);
        xtg = new RVect(c * tracegap, s * tracegap);
        // ys is the set direction turned 90 degrees counter-clockwise, with length space.
        ys = new RVect(-s * space, c * space);
        tracegap2 = tracegap * tracegap;
        tracemu = t / tracegap;
        updatePlotData();
    }

    /**
     * The corners go around the box, so vBox[i] and vBox[(i+1)%4] always form one of its four
     * edges.
     */
    RVect[] vBox = null;

    public void updatePlotData()
    {
        // If computeRange leaves these starting values, min.x stays above max.x and the check
        // below returns with no segments.
        RVect min = new RVect(1e30f, 1e30f), max = new RVect(-1e30f, -1e30f);
        BodyInfo.body.computeRange(min, max);
        vSegments.clear();
        if (min.x > max.x || space2 == 0) // empty range or no spacing, nothing to plot
            return;
        vBox = new RVect[] {min, new RVect(min.x, max.y), max, new RVect(max.x, min.y)};
        float min_space = 1e30f, max_space = -1e30f;
        for (int i = 0; i < 4; i++)
        {
            // d is a corner's row coordinate: its projection on ys over |ys|², so integer i names
            // the row through cent+i*ys. Corner values from -1.5 to 2.2 give rows -1 to 2.
            float d = ys.dotdiff(vBox[i], cent) / space2;
            min_space = Math.min(min_space, d);
            max_space = Math.max(max_space, d);
        }
        int imin = (int) Math.ceil(min_space);
        int imax = (int) Math.floor(max_space);
        if (gap == 0)
        {
            for (int i = imin; i <= imax; i++)
            {
                RVect p = new RVect(), p2 = new RVect();
                p.add(cent, ys, 1, i);
                p2.add(p, xt, 1, 1);
                // For unbroken rows the parameter limits of ±1e9 mean only the box bounds the
                // line; p2 just fixes its direction.
                addSegment(p, p2, -1e9f, 1e9f);
            }
        }
        else
        {
            float min_trace = 1e30f, max_trace = -1e30f;
            for (int i = 0; i < 4; i++)
            {
                float d = xtg.dotdiff(vBox[i], cent) / tracegap2;
                min_trace = Math.min(min_trace, d);
                max_trace = Math.max(max_trace, d);
            }
            // floor and ceil widen the period range outward, so periods cut by the box edge at
            // either end are still tried.
            int jmin = (int) Math.floor(min_trace);
            int jmax = (int) Math.ceil(max_trace);
            for (int i = imin; i <= imax; i++)
                for (int j = jmin; j <= jmax; j++)
                {
                    RVect p = new RVect(), p2 = new RVect();
                    // p is the start of period j in row i and p2 the start of period j+1, so
                    // parameter 0..1 spans one period.
                    p.add(cent, xtg, ys, 1, j, i);
                    p2.add(cent, xtg, ys, 1, j + 1, i);
                    // only the crack part [0, tracemu] of each period is kept
                    addSegment(p, p2, 0, tracemu);
                }
        }
    }

    /**
     * Clips the line a-b to the box and to the parameter range [tstart,tend] and adds the pieces.
     */
    public void addSegment(RVect a, RVect b, float tstart, float tend)
    {
        ArrayList vInt = new ArrayList();
        for (int i = 0; i < 4; i++)
        {
            // As used here, t[0] is the parameter along a-b and t[1] along the box edge; the small
            // tolerance keeps hits exactly at a corner.
            float[] t = RVect.intersectLineSegments0(a, b, vBox[i], vBox[(i + 1) % 4]);
            if (t != null && t[1] > -0.000001f && t[1] < 1.000001f)
                vInt.add(Float.valueOf(t[0]));
        }
        if (vInt.size() == 0) return;
        Collections.sort(vInt);
        float d0 = ((Float) vInt.get(0)).floatValue(), d1 = ((Float) vInt.get(vInt.size() - 1)).floatValue();
        boolean dospl = false;
        // This trims to [tstart,tend]; for box hits 0.2 and 1.4 with limits 0 and 2/3, only 1.4 is
        // dropped and 2/3 added, leaving one segment from 0.2 to 0.667. For a period fully
        // outside, e.g. hits -3 and -2, both go, only 0 is added, and no pair remains.
        if (tstart > d0)
        {
            dospl = true;
            while (vInt.size() > 0 && ((Float) vInt.get(0)).floatValue() < tstart) vInt.remove(0);
            vInt.add(Float.valueOf(tstart));
        }
        if (tend < d1)
        {
            dospl = true;
            while (vInt.size() > 0 && ((Float) vInt.get(vInt.size() - 1)).floatValue() > tend) vInt.remove(vInt.size() - 1);
            vInt.add(Float.valueOf(tend));
        }
        if (dospl) Collections.sort(vInt);
        // a line through a corner meets two edges at the same parameter
        for (int i = 0; i < vInt.size() - 1; i++)
            if (Math.abs(((Float) vInt.get(i)).floatValue() - ((Float) vInt.get(i + 1)).floatValue()) < 0.00001f)
                vInt.remove(i + 1);
        // The sorted values pair up as enter and exit points; an odd value left over makes no
        // segment.
        for (int i = 0; i < vInt.size() - 1; i += 2)
        {
            float t0 = ((Float) vInt.get(i)).floatValue(), t1 = ((Float) vInt.get(i + 1)).floatValue();
            SegmentData sd = new SegmentData();
            // The end points are the linear blends a(1-t)+b·t at the two parameters.
            sd.a.add(a, b, 1 - t0, t0);
            sd.b.add(a, b, 1 - t1, t1);
            vSegments.add(sd);
        }
    }

    /**
     * Distance from pt to the nearest lattice point: a crack start, or with a gap also a crack end.
     */
    public float findSnapPoint(RVect pt, RVect ptsnap)
    {
        RVect snap = ptsnap == null ? new RVect() : ptsnap;
        if (gap == 0)
        {
            // With no gap, the lattice points are cent + j·xt + k·ys, and rounding the projected
            // coordinates gives the nearest crack start.
            float dj = xt.dotdiff(pt, cent) / trace2;
            float dk = ys.dotdiff(pt, cent) / space2;
            snap.add(cent, xt, ys, 1, Math.round(dj), Math.round(dk));
            return snap.dist(pt);
        }
        float dj = xtg.dotdiff(pt, cent) / tracegap2;
        float dk = ys.dotdiff(pt, cent) / space2;
        snap.add(cent, xtg, ys, 1, Math.round(dj), Math.round(dk));
        float d = snap.dist(pt);
        RVect p2 = new RVect();
        // Crack ends sit at coordinate j+tracemu; for dj 1.9 and tracemu 2/3, the start candidate
        // is 2, 0.1 away, and the end candidate is 1.667, 0.233 away, so the start wins.
        p2.add(cent, xtg, ys, 1, Math.round(dj - tracemu) + tracemu, Math.round(dk));
        float d2 = p2.dist(pt);
        if (d2 < d)
        {
            d = d2;
            snap.set(p2);
        }
        return d;
    }

    public void initClipping()
    {
        super.initClipping();
        for (int i = 0; i < vSegments.size(); i++)
        {
            SegmentData sd = (SegmentData) vSegments.get(i);
            vaClip.add(sd.a);
            vbClip.add(sd.b);
        }
    }

    public void drawAll(Viewport vp)
    {
        drawAllClip(vp);
    }

    public void drawAllFull(Viewport vp)
    {
        vp.setColor(EditCrackList.ciCracks.getColor());
        for (int i = 0; i < vSegments.size(); i++)
        {
            SegmentData sd = (SegmentData) vSegments.get(i);
            vp.moveTo(sd.a);
            vp.lineTo(sd.b);
        }
    }

    public String toCommand()
    {
        StringBuffer st = new StringBuffer();
        // with rflag the random seed command comes first on the same line, separated by |
        if (rflag) st.append("model random " + rseed + " |");
        st.append("block cut joint-set angle " + Convert.floatToString(ang));
        // A deviation follows its value after a comma, and only when it is nonzero.
        if (dang != 0) st.append("," + Convert.floatToString(dang));
        // A trace, gap or spacing that is zero or negative writes no clause at all.
        if (trace > 0)
        {
            st.append(" trace " + Convert.floatToString(trace));
            if (dtrace != 0) st.append("," + Convert.floatToString(dtrace));
        }
        if (gap > 0)
        {
            st.append(" gap " + Convert.floatToString(gap));
            if (dgap != 0) st.append("," + Convert.floatToString(dgap));
        }
        if (space > 0)
        {
            st.append(" spacing " + Convert.floatToString(space));
            if (dspace != 0) st.append("," + Convert.floatToString(dspace));
        }
        // The origin is written as x,y only.
        st.append(" origin " + Convert.floatToString(cent.x) + "," + Convert.floatToString(cent.y));
        if (range != null) st.append(" range " + range);
        return st.toString();
    }
}
