/*
 * Holds the shared model geometry and draws it. The static arrays gp, domain, inbound and exbound
 * hold grid points, domains and interior and exterior boundary points, and each ZoneData instance
 * is one triangle that refers to three entries of gp. Static methods draw points, boundary
 * outlines and condition symbols onto a Viewport, and drawBoundaryCond also tallies each condition
 * code into the legend. drawBoundaryCond must run before drawBoundGpCond, because it sets xcond,
 * ycond, size, dxsize and dysize, which that method reads. gp must be filled before any ZoneData
 * is constructed, because the constructor reads its vertices from gp.
 */
package gui.main.tools;

import gui.kernel.ColorInfo;
import gui.kernel.plot.CaptionPane;
import gui.kernel.plot.Viewport;
import gui.main.Manager;
import gui.main.mat.zone.ZoneMatItem;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.Color;

//--------------------------------------------------------------------------------------------------
// Triangular zone of the grid; static members hold grid points and boundary data
//--------------------------------------------------------------------------------------------------
public class ZoneData {
    /**
     * Colours for boundary condition codes 0 to 4; the code number is the index into
     * ciBoundaryCond, into CONDSYM and into the legend counters.
     */
    public static ColorInfo ciBoundaryCond0 = new ColorInfo("Boundary conditions: none", "Model", Color.white);
    public static ColorInfo ciBoundaryCond1 = new ColorInfo("Boundary conditions: stress/force", "Model", Color.cyan);
    public static ColorInfo ciBoundaryCond2 = new ColorInfo("Boundary conditions: boundary element", "Model", Color.red);
    public static ColorInfo ciBoundaryCond3 = new ColorInfo("Boundary conditions: viscous", "Model", Color.magenta);
    public static ColorInfo ciBoundaryCond4 = new ColorInfo("Boundary conditions: fixed velocity", "Model", Color.yellow);

    /**
     * Indexed by a condition code reduced modulo 5, so every index stays within the five entries.
     */
    public static ColorInfo[] ciBoundaryCond = {ciBoundaryCond0, ciBoundaryCond1, ciBoundaryCond2, ciBoundaryCond3, ciBoundaryCond4};

    /**
     * The constructor, findGp and isPointInside have no null guard on gp, so they need it filled
     * first.
     */
    public static GpData[] gp;           //grid points
    public static DomainData[] domain;     //domains
    public static BoundGpData[] inbound;   //boundary information for inner points
    public static BoundGpData[] exbound;   //boundary information for outer points

    /**
     * The character at each code index is the symbol drawn on the plot, matching the legend labels
     * O, S, B, V and F for codes 0 to 4.
     */
    static final String CONDSYM = "OSBVF"; //boundary condition symbols
    /**
     * Written by drawBoundaryCond from its mode and read by drawBoundGpCond to choose which codes
     * to show.
     */
    static boolean xcond;
    static boolean ycond;
    /**
     * size is half the font height, with dxsize at 2/5 and dysize at 3/5 of it; for a height of
     * 15, size is 7, dxsize is 14/5 = 2 and dysize is 21/5 = 4 in integer arithmetic.
     */
    static int size;        //size of symbols
    static int dxsize, dysize;

    /**
     * Indexed by a fluid code modulo 3.
     */
    static final String FLUIDCONDSYM = "PIS";  //fluid boundary condition symbols
    static final String FLUIDDOMAINCONDSYM = "OFS";  //fluid domain condition symbols

    /**
     * Afterwards the draw methods that check for null return without drawing.
     */
    public static void resetState() {
        gp = null;
        domain = null;
        inbound = null;
        exbound = null;
    }

    //draw grid points
    public static void drawGps(Viewport vp)
    {
        if (gp == null) return;

        for (int i=0; i<gp.length; i++)
            vp.drawBox(gp[i], 1);
    }

    //find grid location closest to the given point
    public static RVect findGp(RVect p)
    {
        // Uses the sum of the x and y distances rather than the Euclidean distance; the 1e20 start
        // lets the first point win, ties keep the earlier point, and an empty array returns null.
        float a, dis = 1e20f;
        GpData gpc = null;

        for (int i=0; i<gp.length; i++)
        {
            a = Math.abs(gp[i].x - p.x) + Math.abs(gp[i].y - p.y);

            if (a < dis)
            {
                dis = a;
                gpc = gp[i];
            }
        }

        return gpc;
    }


    public static void drawInBound(Viewport vp)
    {
        // Draws each interior boundary point with a fixed box argument of 3, unlike
        // drawInteriorBoundary, which takes its argument from the caller.
        if (inbound == null) return;

        for (int i=0; i<inbound.length; i++)
            vp.drawBox(inbound[i], 3);
    }

    public static void drawInteriorBoundary(Viewport vp, int method)
    {
        if (inbound == null) return;
        if (inbound.length == 0) return;
        // A method of 0 means draw nothing, and the cellspace setting also suppresses interior
        // boxes.
        if (method == 0) return;

        if (Manager.getConfigInfo().cellspace) return;

        for (int i=0; i<inbound.length; i++)
            vp.drawBox(inbound[i], method);
    }

    //draw exterior boundary as lines and/or boxes
    public static void drawOuterBoundary(Viewport vp, int method)
    {
        if (exbound == null) return;
        if (exbound.length == 0) return;

        IVect p1 = new IVect();
        IVect p2 = new IVect();
        // With cellspace on, only boxes are drawn, and only when method is positive.
        boolean line = !Manager.getConfigInfo().cellspace;

        // Seeding p1 with the last point makes the first iteration draw the closing segment from
        // last to first, so the outline is a closed loop.
        vp.realToPort(exbound[exbound.length-1], p1);
        for (int i=0; i<exbound.length; i++)
        {
            vp.realToPort(exbound[i], p2);
            if (line) vp.drawLine(p1.x, p1.y, p2.x, p2.y);
            if (method > 0) vp.drawBox(exbound[i], method);
            // Carries the current port point forward as the start of the next segment.
            p1.set(p2);
        }
    }

    public static void drawOuterBoundary(Viewport vp, Color col, int method)
    {
        // Sets the colour first so the lines and boxes of the delegated call use it.
        vp.setColor(col);
        drawOuterBoundary(vp, method);
    }

    /**
     * Returns the drawn codes in cond.x and cond.y, with -1 meaning not drawn; returns null for a
     * null point or when neither direction is enabled.
     */
    public static IVect drawBoundGpCond(Viewport vp, BoundGpData bgpd)
    {
        if (bgpd == null) return null;
        if (!xcond && !ycond) return null;

        IVect cond = new IVect(-1, -1);

        IVect p = new IVect();
        vp.realToPort(bgpd, p);

        if (xcond && ycond)  //show both
        {
            // Equal x and y codes draw one symbol, and only for a positive raw code; a code of 5
            // still draws, as 5 % 5 = 0 gives O.
            if (bgpd.ix == bgpd.iy)
            {
                if (bgpd.ix > 0)
                {
                    cond.x = bgpd.ix % 5;
                    vp.setColor(ciBoundaryCond[cond.x].getColor());
                    vp.drawString(" "+CONDSYM.charAt(cond.x), bgpd, 2);
                }
            }
            else  //show both
            {
                // Different codes draw an L-shaped tick, with the x symbol at the end of the
                // horizontal arm and the y symbol beside the vertical arm, offset by dxsize and
                // dysize.
                int xpos = vp.realToPortX(bgpd);
                int ypos = vp.realToPortY(bgpd);

                vp.setColor(Viewport.ciFore.getColor());
                vp.drawLine(xpos, ypos, xpos + size, ypos);
                vp.drawLine(xpos, ypos, xpos, ypos - size);

                // Text is skipped for port coordinates beyond 20000 pixels in either direction,
                // though the tick lines are still drawn.
                if ((Math.abs(xpos) < 20000) && (Math.abs(ypos) < 20000)) {
                    cond.x = bgpd.ix % 5;
                    vp.setColor(ciBoundaryCond[cond.x].getColor());
                    vp.drawString(" " + CONDSYM.charAt(cond.x), xpos + size, ypos + dysize);
                    cond.y = bgpd.iy % 5;
                    vp.setColor(ciBoundaryCond[cond.y].getColor());
                    vp.drawString(" " + CONDSYM.charAt(cond.y), xpos - dxsize, ypos - size);
                }
            }
        }
        else if (xcond)  //show x condition
        {
            if (bgpd.ix > 0)
            {
                // The x-only case stores its code in cond.y; the caller counts both fields the
                // same way, so the totals are unaffected.
                cond.y = bgpd.ix % 5;
                vp.setColor(ciBoundaryCond[cond.y].getColor());
                vp.drawString(" " + CONDSYM.charAt(cond.y), bgpd, 2);
            }
        }
        else  //show y condition
        {
            if (bgpd.iy > 0)
            {
                cond.y = bgpd.iy % 5;
                vp.setColor(ciBoundaryCond[cond.y].getColor());
                vp.drawString(" " + CONDSYM.charAt(cond.y), bgpd, 2);
            }
        }

        return cond;
    }

    //draw boundary condition for fluid
    public static boolean drawFluidBoundGpCond(Viewport vp, BoundGpData bgpd)
    {
        if (bgpd == null) return false;

        // size comes from the current font, while dxsize and dysize keep the values last set by
        // drawBoundaryCond.
        size = vp.fm.getHeight() / 2;

        //draw pressure fix point if necessary
        if (bgpd.ifixppw != 0)
        {
            vp.setColor(VFPane.ciFluidBoundaryCondFixPP.getColor());
            vp.drawString(" F", bgpd, 1, 1);
        }
        // The N label takes alignment 2 when the F label is also drawn, and alignment 1 otherwise.
        if (bgpd.ifixppnw != 0)
        {
            int align = 1;
            if (bgpd.ifixppw != 0) align = 2;
            vp.setColor(VFPane.ciFluidBoundaryCondFixPP.getColor());
            vp.drawString(" N", bgpd, 1, align);
        }

        if (!Manager.getUdecInfo().bTwoPhaseFlow)
        {
            // In single-phase flow, iw % 3 selects both the colour and the symbol.
            int cond = bgpd.iw % 3;
            vp.setColor(VFPane.ciFluidBoundaryCond[cond].getColor());
            vp.drawString(" "+FLUIDCONDSYM.charAt(cond), bgpd, 1);
        }
        else
        {
            int cond = bgpd.iw % 3;
            int ncond = bgpd.inw % 3;

            // Two-phase flow draws one symbol when the first code is 2 or both codes match; for
            // example iw 2 with inw 0 draws only S, while iw 0 with inw 1 draws both on a tick.
            if (cond == 2 || cond == ncond) //draw one
            {
                vp.setColor(VFPane.ciFluidBoundaryCond[cond].getColor());
                vp.drawString(" "+FLUIDCONDSYM.charAt(cond), bgpd, 1);
            }
            else //show both
            {
                // Port coordinates are held as long for the offset arithmetic and cast back to int
                // for text placement.
                long xpos = vp.realToPortX(bgpd);
                long ypos = vp.realToPortY(bgpd);

                vp.setColor(Viewport.ciFore.getColor());
                vp.drawLine(xpos, ypos, xpos + size, ypos);
                vp.drawLine(xpos, ypos, xpos, ypos - size);

                if ((Math.abs(xpos) < 20000) && (Math.abs(ypos) < 20000)) {
                    vp.setColor(VFPane.ciFluidBoundaryCond[cond].getColor());
                    vp.drawString(" " + FLUIDCONDSYM.charAt(cond), (int) (xpos + size), (int) (ypos + dysize));
                    vp.setColor(VFPane.ciFluidBoundaryCond[ncond].getColor());
                    vp.drawString(" " + FLUIDCONDSYM.charAt(ncond), (int) (xpos - dxsize), (int) (ypos - size));
                }
            }
        }

        return true;
    }

    //draw domain condition for fluid
    public static boolean drawFluidDomainCond(Viewport vp, DomainData domd)
    {
        // Returns false when nothing is shown: a code of 0 in single-phase flow, or both codes 0
        // in two-phase flow.
        if (domd == null) return false;

        RVect p = null;
        size = vp.fm.getHeight() / 2;

        if (!Manager.getUdecInfo().bTwoPhaseFlow)
        {
            int cond = domd.wcode % 3;
            if (cond == 0) return false;
            vp.setColor(VFPane.ciFluidBoundaryCond[cond].getColor());
            vp.drawString(" "+FLUIDDOMAINCONDSYM.charAt(cond), domd, 1);
        }
        else
        {
            int cond = domd.wcode % 3;
            int ncond = domd.nwcode % 3;

            if (cond == 0 && ncond==0) return false;

            if (cond == 2 || cond == ncond) //show one
            {
                vp.setColor(VFPane.ciFluidBoundaryCond[cond].getColor());
                vp.drawString(" "+FLUIDDOMAINCONDSYM.charAt(cond), domd, 1);
            }
            else //show both
            {
                long xpos = vp.realToPortX(domd);
                long ypos = vp.realToPortY(domd);

                vp.setColor(Viewport.ciFore.getColor());
                vp.drawLine(xpos, ypos, xpos + size, ypos);
                vp.drawLine(xpos, ypos, xpos, ypos - size);

                vp.setColor(VFPane.ciFluidBoundaryCond[cond].getColor());
                vp.drawString(" " + FLUIDDOMAINCONDSYM.charAt(cond), (int)(xpos + size), (int)(ypos + dysize));
                vp.setColor(VFPane.ciFluidBoundaryCond[ncond].getColor());
                vp.drawString(" " + FLUIDDOMAINCONDSYM.charAt(ncond), (int)(xpos - dxsize), (int)(ypos - size));
            }
        }

        return true;
    }


    public static void drawBoundaryCond(VFPane pane, int mode)
    {
        IVect cond;

        // The low bit of mode enables x and any value above 1 enables y, so 1 means x only, 2
        // means y only and 3 means both; 0 returns without any legend text.
        xcond = ((mode % 2) == 1);
        ycond = (mode > 1);

        if (!xcond && !ycond) return;

        if (mode == 1) pane.pLegend.addText("X Boundary conditions:", CaptionPane.ciLegend.getColor());
        else if (mode == 2) pane.pLegend.addText("Y Boundary conditions:", CaptionPane.ciLegend.getColor());
        else if (mode == 3) pane.pLegend.addText("X & Y Boundary conditions:", CaptionPane.ciLegend.getColor());

        // With no exterior boundary, the legend shows none and interior points are not drawn
        // either.
        if (exbound == null || exbound.length == 0) {
            pane.pLegend.addText("  none", Color.red);
            return;
        }

        //draw at outer boundary
        pane.viewport.g.setFont(CaptionPane.font);
        // Storing the metrics back on the viewport keeps the font for the symbols and the size
        // offsets the same.
        pane.viewport.fm = pane.viewport.g.getFontMetrics();
        size = pane.viewport.fm.getHeight() / 2;
        dxsize = size * 2/5;
        dysize = size * 3/5;
        // One counter per code; each point adds at most two counts, one for each field of the
        // returned cond.
        int[] num = new int[5];

        if (exbound != null) //draw outer points
        {
            for (int i = 0; i < exbound.length; i++) {
                cond = drawBoundGpCond(pane.viewport, exbound[i]);
                if (cond.x >= 0) num[cond.x]++;
                if (cond.y >= 0) num[cond.y]++;
            }
        }

        if (inbound != null) //draw inner points
        {
            for (int i = 0; i < inbound.length; i++) {
                cond = drawBoundGpCond(pane.viewport, inbound[i]);
                if (cond.x >= 0) num[cond.x]++;
                if (cond.y >= 0) num[cond.y]++;
            }
        }

        // Entries are listed in the order O, F, S, B, V, and only codes that occur are listed,
        // each with its count.
        if ((num[0] + num[1] + num[2] + num[3] + num[4]) == 0)
            pane.pLegend.addText("  none", CaptionPane.ciLegend.getColor());
        else {
            if (num[0] > 0) pane.pLegend.addText("   O - Free (" + num[0] + ")", ciBoundaryCond0.getColor());
            if (num[4] > 0) pane.pLegend.addText("   F - Fixed velocity (" + num[4] + ")", ciBoundaryCond4.getColor());
            if (num[1] > 0) pane.pLegend.addText("   S - Stress (force) (" + num[1] + ")", ciBoundaryCond1.getColor());
            if (num[2] > 0) pane.pLegend.addText("   B - Boundary element (" + num[2] + ")", ciBoundaryCond2.getColor());
            if (num[3] > 0) pane.pLegend.addText("   V - Viscous (" + num[3] + ")", ciBoundaryCond3.getColor());
        }
    }

    //draw fluid boundary condition
    public static boolean drawFluidBoundaryCond(Viewport vp)
    {
        // Draws fluid conditions at exterior points and at every domain, returning true if any of
        // them drew something; domain must be non-null once exbound is non-empty.
        if (exbound == null) return false;
        if (exbound.length == 0) return false;

        boolean ret = false;

        if (exbound != null) //draw outer points
        {
            for (int i = 0; i < exbound.length; i++)
                ret |= drawFluidBoundGpCond(vp, exbound[i]);
        }

        for (int i=0; i<domain.length; i++)
            ret |= drawFluidDomainCond(vp, domain[i]);

        return ret;
    }

    //---------------------------------------------------------------
    public int g1, g2, g3;
    /**
     * Set from the constructor's igp argument.
     */
    public int grp;  //group that zone belongs to 0..n
    public ZoneMatItem zmi, zmi0;   //zone material & save
    public RVect cent;

    public ZoneData(int a1, int a2, int a3, int igp)
    {
        g1 = a1;
        g2 = a2;
        g3 = a3;
        grp = igp;
        cent = new RVect();
        // The centroid is each vertex weighted by about one third.
        cent.add(gp[g1], gp[g2], gp[g3], 0.33333333f, 0.33333333f, 0.33333333f);
    }

    /**
     * Computes the cross product of each edge with the point; the point is inside when all three
     * have the same sign, whichever way the vertices wind. For vertices (0,0), (1,0), (0,1) and
     * the point (0.2,0.2), the values are -0.2, -0.6 and -0.2, so it is inside. A zero value,
     * meaning the point lies on an edge, counts as outside.
     */
    public boolean isPointInside(RVect p)
    {
        //find 2D cross products of AB and AM
        float det1 = (p.x - gp[g1].x)*(gp[g2].y - gp[g1].y) - (p.y - gp[g1].y)*(gp[g2].x - gp[g1].x);
        float det2 = (p.x - gp[g2].x)*(gp[g3].y - gp[g2].y) - (p.y - gp[g2].y)*(gp[g3].x - gp[g2].x);
        float det3 = (p.x - gp[g3].x)*(gp[g1].y - gp[g3].y) - (p.y - gp[g3].y)*(gp[g1].x - gp[g3].x);

        if (det1 * det2 > 0 && det1 * det3 > 0) return true;
        else return false;
    }

    /**
     * Scratch vertex arrays shared by all instances and overwritten by each call to draw.
     */
    private static int[] xp = new int[3];
    private static int[] yp = new int[3];

    public void draw(Viewport vp, Color col, boolean fil)
    {
        // Skips triangles whose vertex indices fall outside gp or refer to empty entries.
        if (gp == null || g1 >= gp.length || g2 >= gp.length || g3 >= gp.length
            || gp[g1] == null || gp[g2] == null || gp[g3] == null)
            return;

        xp[0] = vp.realToPortX(gp[g1]); yp[0] = vp.realToPortY(gp[g1]);
        xp[1] = vp.realToPortX(gp[g2]); yp[1] = vp.realToPortY(gp[g2]);
        xp[2] = vp.realToPortX(gp[g3]); yp[2] = vp.realToPortY(gp[g3]);

        // Only the filled case applies col; an outline uses whatever colour the viewport already
        // has.
        if (fil)
        {
            vp.setColor(col);
            vp.fillPolygon(xp, yp, 3);
        }
        else vp.drawPolygon(xp, yp, 3);
    }

    //save material
    public void save() { zmi0 = zmi; }

    //restore saved material
    public void restore() { zmi = zmi0; }
}
