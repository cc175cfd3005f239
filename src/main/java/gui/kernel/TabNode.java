/*
 * A polyline vertex that holds a vector, links to both neighbours, an index, a deletion mark and a
 * serial number taken from a static counter shared by all nodes.
 */
package gui.kernel;

import gui.util.RVect;

/**
 * Vertex of the doubly linked polyline of a VectTable. v is the given vector itself, not a copy.
 */
public class TabNode
{
    private static int count = 0;

    public RVect v;
    public TabNode next;
    public TabNode last;
    public int index;
    /** Marks the node for deletion. */
    public boolean flag;
    /** Serial number, for debug prints. */
    public int id;

    public TabNode(RVect v)
    {
        this.v = v;
        // The counter is pre-incremented, so serials start at 1, and both constructors pass
        // through here.
        id = ++count;
    }

    public TabNode(float x, float y)
    {
        this(new RVect(x, y));
    }

    public TabNode getNext()
    {
        return next;
    }

    public TabNode getLast()
    {
        return last;
    }

    public String toString()
    {
        return id + " (" + v.x + "," + v.y + ")";
    }
}
