/*
 * Keeps the model's tables in a singly linked list headed by start and answers queries over it:
 * lookup by id, the shown table nearest a point, and drawing. Tables are created only through
 * addToStart, which prepends, so the list runs newest first until reverseOrder flips it. Whether a
 * table counts as shown depends on the global giTabMin and giTabMax range, read again at every
 * call.
 */
package gui.kernel;

import gui.kernel.plot.Viewport;
import gui.util.RVect;

import java.awt.Color;

/**
 * The model's tables, linked through VectTable.next from start.
 */
public class TabList
{
    public VectTable start;

    public void init()
    {
        start = null;
    }

    /** Creates a table with this id and puts it at the front of the list. */
    public VectTable addToStart(int id)
    {
        VectTable t = new VectTable(id);
        t.next = start;
        start = t;
        return t;
    }

    public void reverseOrder()
    {
        // Reverses in place: each step points the current table back at the part already reversed,
        // so no table is copied.
        VectTable rev = null;
        VectTable t = start;
        while (t != null)
        {
            VectTable n = t.next;
            t.next = rev;
            rev = t;
            t = n;
        }
        start = rev;
    }

    public boolean areAny()
    {
        return start != null;
    }

    public VectTable findID(int id)
    {
        for (VectTable t = start; t != null; t = t.next)
            if (t.id == id)
                return t;
        return null;
    }

    /** Tables shown are those with ids within giTabMin to giTabMax, bounds included. */
    private static boolean isShown(VectTable t)
    {
        return t.id >= MainFrame.giTabMin.getInt() && t.id <= MainFrame.giTabMax.getInt();
    }

    /**
     * @return the shown table nearest to p, if it lies within tol, else null.
     */
    public VectTable getNearTable(RVect p, float tol)
    {
        VectTable near = null;
        // The tolerance is the starting best distance, so a table only counts at distance at most
        // tol. Because the test is <=, a later table at an equal distance replaces an earlier one:
        // tol 5 and distances 3, 3 pick the second.
        float dmin = tol;
        for (VectTable t = start; t != null; t = t.next)
        {
            if (t.getStart() == null || !isShown(t))
                continue;
            float d = t.findDistance(p);
            if (d <= dmin)
            {
                dmin = d;
                near = t;
            }
        }
        return near;
    }

    public void drawTables(Viewport vp, Color c)
    {
        for (VectTable t = start; t != null; t = t.next)
            if (isShown(t))
                t.draw(vp, c, null);
    }
}
