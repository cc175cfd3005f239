/*
 * Holds a polyline or closed curve of 2D points as a doubly linked chain of TabNode objects, and
 * supports editing, geometric queries, file input and output, and drawing. The chain is reached
 * through start and end: each node links forward by next and back by last, and every method that
 * links or unlinks a node must keep iNodeCount in step. computeInfo computes length, signed area,
 * bounding box and mean y together and caches them until bComputed is cleared. Several queries,
 * such as interpolateHorTable, insertHorPoint and orderHorTables, treat the points as a function
 * y(x) ordered by increasing x. Output goes to text command lines, plain point files, DXF
 * LWPOLYLINE entities, or a leveled state format that restoreState reads back.
 */
package gui.kernel;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.Math2;
import gui.util.Parser;
import gui.util.RVect;
import gui.util.StringList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class VectTable
{
    public int id;
    public boolean closecurve;
    /**
     * Only toString reads this flag, where it adds a leading asterisk to the id.
     */
    public boolean bModified;
    /**
     * Head and tail of the node chain; both are null when the table is empty, and both point to
     * the same node when it holds one vertex.
     */
    protected TabNode start;
    protected TabNode end;
    /**
     * Link to another table; only getNext reads it, and clear resets it to null.
     */
    protected VectTable next;
    /**
     * Kept equal to the number of linked nodes by the add, insert and delete methods; drawFill and
     * drawVertRadius size their arrays from it.
     */
    protected int iNodeCount = 0;

    /**
     * Relative tolerance used by insertHorPoint, orderHorTables, deleteDuplicatePoints and
     * deleteColinear.
     */
    private static float eps = 1.0e-5f;
    /**
     * Margin on segment parameters in orderHorTables: crossings within 1 percent of either end of
     * a segment are not inserted.
     */
    private static float eps2 = 0.01f;
    /**
     * True while computedLength, area, ymid and the min and max vectors match the nodes;
     * computeInfo sets it, and addVertex, deleteVertex and clear reset it.
     */
    protected boolean bComputed;
    /**
     * Holds -1 until computeInfo has run on a non-empty table.
     */
    protected float computedLength = -1;
    protected RVect computedMin = new RVect();
    protected RVect computedMax = new RVect();
    /**
     * Signed area from the trapezoid sum over the open chain; see computeInfo.
     */
    protected float area;
    protected float ymid;
	public float zlevel;
     public boolean mixedzlevel;

    public String toString()
    {
        if (bModified)
            return "*" + id;
        return "" + id;
    }

    /**
     * Walks forward from start instead of reading tn.last. It returns null for the start node and
     * for a node that is not in this table.
     */
    public TabNode getPreviousNode(TabNode tn)
    {
        if (tn == start)
            return null;
        for(TabNode tn1= start;tn1.next!=null;tn1=tn1.next)
            if (tn1.next == tn)
                return tn1;
        return null;
    }

    /**
     * Builds an empty open table with the given id.
     */
    public VectTable(int id)
    {
        this.id = id;
        clear();
    }

    public VectTable()
    {
        this.id = 0;
        clear();
    }


    /**
     * Each point is copied before it is added, so the table never shares vectors with aArr, and a
     * point equal to its predecessor is dropped by addVertex.
     */
    public VectTable(int id, RVect[] aArr, boolean closecurve)
    {
        this.id = id;
        clear();
        this.closecurve = closecurve;
        if (aArr == null)
            return;
        for (int i = 0; i < aArr.length; i++)
            addVertex(new RVect(aArr[i]));
    }

    public TabNode getStart()
    {
        return start;
    }

    public TabNode getEnd()
    {
        return end;
    }

    public VectTable getNext()
    {
        return next;
    }


    public void addVertex(RVect v)
    {
        addVertex(v, 0);
    }

    /**
     * A vertex that exactly equals the current end is ignored, so consecutive duplicates never
     * enter through this path. The vector is linked as given, not copied, so later changes to v
     * move the node.
     */
    public void addVertex(RVect v, int index)
    {
        if (end != null && end.v.x == v.x && end.v.y == v.y)
            return;
        TabNode n = new TabNode(v);
        n.index = index;
        bComputed = false;
        if (start == null)
        {
            start = n;
            end = n;
        }
        else
        {
            end.next = n;
            n.last=end;
            end = n;
        }
        iNodeCount++;
    }


    public void addVertex(float x, float y)
    {
        addVertex(new RVect(x, y));
    }

    /**
     * When at least two nodes exist and the turn at the current end towards v is smaller than tol,
     * the end point is moved onto v in place instead of appending. This keeps a nearly straight
     * run as one segment. In that case v's values are copied and v itself is not stored.
     */
    public void addVertexWithSkipColinear(RVect v, float tol)
    {
        if (iNodeCount > 1)
        {
            RVect v1 = getEnd().getLast().v;
            RVect v2 = getEnd().v;
            if (Math.abs(RVect.computeTurningAngle(v1, v2, v)) < tol)
            {
                v2.set(v);
                return;
            }
        }
        addVertex(v);
    }

    /**
     * Sums the signed angles that each edge subtends as seen from pv, starting with the edge from
     * end back to start, so the curve is treated as closed whatever closecurve says. The total is
     * near plus or minus 2π (about 6.283) for a point inside and near 0 outside, and 6.0 is the
     * cut between them.
     */
    public boolean isPointInside(RVect pv)
    {
        if (start == null)
            return false;
        double dRet = 0;
        RVect v1 = end.v;
        double dPrevLen = Math.sqrt((v1.x - pv.x) * (v1.x - pv.x) + (v1.y - pv.y) * (v1.y - pv.y));
        TabNode tn = start;
        while (tn != null)
        {
            RVect v2 = tn.v;
            double dLen = Math.sqrt((v2.x - pv.x) * (v2.x - pv.x) + (v2.y - pv.y) * (v2.y - pv.y));
            double dCos = ((v2.x - pv.x) * (v1.x - pv.x) + (v2.y - pv.y) * (v1.y - pv.y)) / (dPrevLen * dLen);
            double dSin = ((v2.x - pv.x) * (v1.y - pv.y) - (v2.y - pv.y) * (v1.x - pv.x)) / (dPrevLen * dLen);
            dRet += Math.atan2(dSin, dCos);
            v1 = v2;
            dPrevLen = dLen;
            tn = tn.next;
        }
        return (Math.abs(dRet) > 6.0);
    }

    /**
     * Returns the node that starts the segment lying within geps of pv, or null if there is none.
     * r.x must lie strictly between 0 and 1 and |r.y| must be below geps. With the closecurve
     * argument true, the closing segment from end to start is tested first, and a hit on it
     * returns end.
     */
    public TabNode findTableEdge(RVect pv, float geps, boolean closecurve)
    {
        TabNode tn1 = (closecurve) ? end : null;
        TabNode tn = start;
        RVect r = new RVect();
        while (tn != null)
        {
            if (tn1 != null)
            {
                r.getSegmentParameters(tn1.v, tn.v, pv);
                if ((r.x > 0) && (r.x < 1) && Math.abs(r.y) < geps)
                    return tn1;
            }
            tn1 = tn;
            tn = tn.next;
        }
        return null;
    }

    /**
     * Returns false if iNode is past the last node, or if the node already sits exactly at (x, y).
     * It does not clear bComputed, so cached length and bounds stay stale until computeInfoForce
     * is called.
     */
    public boolean moveVertex(int iNode, float x, float y)
    {
        TabNode tn = start;
        int iCount = 0;
        while (iCount < iNode && tn != null)
        {
            tn = tn.next;
            iCount++;
        }
        if (tn == null)
            return false;
        if (Math.abs(tn.v.x - x) + Math.abs(tn.v.y - y) == 0)
            return false;
        tn.v.x = x;
        tn.v.y = y;
        return true;
    }

    /**
     * The new point goes after node iNode and so becomes index iNode + 1. If iNode is at or past
     * the count, the point is appended with addVertex instead.
     */
    public void insertVertex(int iNode, float x, float y)
    {
        TabNode tn = start;
        int iCount = 0;
        while (iCount < iNode && tn != null)
        {
            tn = tn.next;
            iCount++;
        }
        if (tn == null)
            addVertex(x, y);
        else
            insertVertexAfterNode(tn, x, y);
    }

    public void insertVertex(int iNode, RVect v)
    {
        TabNode tn = start;
        int iCount = 0;
        while (iCount < iNode && tn != null)
        {
            tn = tn.next;
            iCount++;
        }
        if (tn == null)
            addVertex(v);
        else
            insertVertexAfterNode(tn, v);
    }


    /**
     * deleteVertex leaves the removed node's next pointer intact, so advancing through tn.next
     * after a deletion still reaches the rest of the chain.
     */
    public void deleteFlaggedVertices()
    {
        if (start == null)
            return;
        TabNode tn = start;
        while (tn != null)
        {
            if (tn.flag)
                deleteVertex(tn);
            tn = tn.next;
        }
    }


    /**
     * Indices outside the chain are ignored.
     */
    public void deleteVertex(int iNode)
    {
        TabNode tn = start;
        int iCount = 0;
        while (iCount < iNode && tn != null)
        {
            tn = tn.next;
            iCount++;
        }
        if (tn == null)
            return;
        deleteVertex(tn);
    }

    /**
     * Inserts v after tn, or at the front when tn is null. The insert is rejected with null if v
     * lies within f of a neighbour, where f scales with v's distance from the origin: for v =
     * (300, 400), f = 500 * 1e-4 + 1e-8 ≈ 0.05.
     */
    public TabNode insertVertexAfterNode(TabNode tn, RVect v)
    {
        TabNode tm = new TabNode(v);
        float f = v.abs() * 1.0e-4f + 1.0e-8f;
        if (tn == null)
        {
            if (start != null && v.dist(start.v) < f)
                return null;
            tm.next = start;
            if (start != null)
                start.last=tm;
            else
                end = tm;
            start = tm;
        }
        else
        {
            if (v.dist(tn.v) < f)
                return null;
            if (tn.next != null && v.dist(tn.next.v) < f)
                return null;
            tm.next = tn.next;
            tm.last = tn;
            if (tn.next != null)
                tn.next.last = tm;
            else
                end = tm;
            tn.next = tm;
        }
        iNodeCount++;
        return tm;
    }

    /**
     * Unlike the RVect variant, this has no proximity check, tn must not be null, and the new node
     * always gets fresh coordinates.
     */
    public TabNode insertVertexAfterNode(TabNode tn, float x, float y)
    {
        TabNode tm = new TabNode(x, y);
        tm.next = tn.next;
        tm.last = tn;
        if (tn.next != null)
            tn.next.last = tm;
        else
            end = tm;
        tn.next = tm;
        iNodeCount++;
        return tm;
    }

    /**
     * Returns the zero-based position of tn, or -1 if tn is not linked from start.
     */
    public int getIndex(TabNode tn)
    {
        int iCount = 0;
        TabNode tm = start;
        while (tm != null)
        {
            if (tm == tn)
                return iCount;
            tm = tm.next;
            iCount++;
        }
        return -1;
    }

    /**
     * tn must belong to this table. Its neighbours are joined around it, and start or end moves on
     * when tn was a head or tail. tn keeps its own links, which deleteFlaggedVertices relies on.
     */
    public void deleteVertex(TabNode tn)
    {
        bComputed = false;
        iNodeCount--;
        if (tn.last != null)
            tn.last.next = tn.next;
        if (tn.next != null)
            tn.next.last = tn.last;
        if (tn == start)
            start = start.next;
        if (tn == end)
            end = end.last;
    }

    public void deleteLast()
    {
        if (end != null)
            deleteVertex(end);
    }

    /**
     * The table is cleared only after the file opens, so a file that cannot be opened leaves the
     * old points in place. Lines that parseAddPoint rejects are skipped silently.
     */
    public void loadPoints(String sFileName)
    {
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(sFileName));
            clear();
            String sLine;
            while ((sLine = br.readLine()) != null)
            {
                parseAddPoint(sLine);
            }
            br.close();
        }
        catch (IOException ie)
        {
            Ui.messageDialog
                    ("File Error", ie.getMessage() + "\n" + sFileName);
        }
    }

    /**
     * Takes the first two fields, split at whichever of space or tab comes first. Anything after
     * the second field is dropped. For "1.5\t2 7", sx is "1.5" and sy is "2". It returns false
     * when there is no separator or when either field is not a number.
     */
    public boolean parseAddPoint(String sLine)
    {
        sLine = sLine.trim();
        int iSpace = sLine.indexOf(' ', 0);
        int iTab = sLine.indexOf('\t', 0);
        // fields may be separated by spaces or tabs
        if (iSpace == -1 || (iTab >= 0 && iTab < iSpace))
            iSpace = iTab;
        if (iSpace < 0)
            return false;
        String sy = sLine.substring(iSpace + 1).trim();
        String sx = sLine.substring(0, iSpace).trim();
        iSpace = sy.indexOf(' ', 0);
        iTab = sy.indexOf('\t', 0);
        if (iSpace == -1 || (iTab >= 0 && iTab < iSpace))
            iSpace = iTab;
        if (iSpace >= 0)
            sy = sy.substring(0, iSpace);

        //check
        float x;
        float y;
        try
        {
            x = new Float(sx).floatValue();
            y = new Float(sy).floatValue();
        }
        catch (NumberFormatException n)
        {
            return false;
        }

        //record
        addVertex(x, y);
        return true;
    }

    /**
     * The stream is closed in the finally block whether or not writing succeeded, and write errors
     * are shown in a dialog.
     */
    public void saveTable(int id, String sFileName)
    {
        BufferedWriter re = null;
        try
        {
            re = new BufferedWriter(new FileWriter(sFileName));
            saveTable(re);
        }
        catch (IOException ie)
        {
            Ui.messageDialog
                    ("File Error", ie.getMessage() + "\n" + sFileName);
        }
        finally
        {
            try
            {
                if (re != null)
                    re.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a delete line, then the points as "table id add x y ..." lines kept under 73
     * characters. Continuation lines repeat only "table id". For a closed curve the loop goes one
     * step past end with pn null and writes the start point again, which closes the loop in the
     * output.
     */
    public void saveTable(BufferedWriter re)
            throws IOException
    {
        int iCount = 0;
        re.write("table " + id + " delete" + "\r\n");

        StringBuffer sCom = new StringBuffer();
        sCom.append("table " + id + " add");
        TabNode pn = start;
        while (true)
        {
            String sCoor;
            if (pn == null)
                sCoor = " " + start.v.x + " " + start.v.y;
            else
                sCoor = " " + pn.v.x + " " + pn.v.y;
            if (sCom.length() + sCoor.length() > 80 - 7)
            {
                re.write(sCom.toString() + "\r\n");
                sCom = new StringBuffer();
                sCom.append("table " + id);
                iCount = 0;
            }
            sCom.append(sCoor);
            iCount++;
            // An open curve stops after writing end, and a closed one stops after writing the
            // repeated start point.
            if ((closecurve && pn == null) || (!closecurve && pn.next == null))
                break;
            pn = pn.next;
        }
        if (iCount > 0)
            re.write(sCom.toString() + "\r\n");
    }

    /**
     * Writes one "x y" pair per line, in the format parseAddPoint reads back.
     */
    public void savePoints(String sFileName)
    {
        BufferedWriter re = null;
        try
        {
            re = new BufferedWriter(new FileWriter(sFileName));
            TabNode pn = start;
            while (pn != null)
            {
                re.write("" + pn.v.x + " " + pn.v.y + "\r\n");
                pn = pn.next;
            }
        }
        catch (IOException ie)
        {
            Ui.messageDialog
                    ("File Error", ie.getMessage() + "\n" + sFileName);
        }
        finally
        {
            try
            {
                if (re != null)
                    re.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the chain, the link to the next table, the closed flag and the z-level fields, but
     * keeps id.
     */
    public void clear()
    {
        bComputed = false;
        iNodeCount = 0;
        start = null;
        end = null;
        next = null;
        closecurve=false;
        zlevel=0;
        mixedzlevel = false;
    }

    /**
     * Recomputes even when bComputed is set. This is needed after edits that change coordinates
     * without clearing the flag, such as moveVertex, translate, scale, transform or
     * insertVertexAfterNode.
     */
    public void computeInfoForce()
    {
        bComputed=false;
        computeInfo();
    }

	/**
	 * Writes a DXF LWPOLYLINE entity: group 90 holds the vertex count and each vertex becomes a
	 * 10/20 pair, with flag 70 set to 1 regardless of closecurve.
	 */
	public void exportLWPOLYLINE(BufferedWriter bw) throws IOException
	{
		bw.write(" 0\nLWPOLYLINE\r\n");
		bw.write(" 70\n1\r\n");
		bw.write(" 90\r\n"+iNodeCount+"\r\n");
		TabNode pn = start;
		while (pn!=null)
		{
			bw.write(" 10\r\n" + pn.v.x+"\r\n");
			bw.write(" 20\r\n" + pn.v.y + "\r\n");
			pn=pn.next;
		}
	}


	/**
	 * Returns at once while the cache is valid. An empty table leaves the previous values
	 * untouched and bComputed false.
	 */
	public void computeInfo()
    {
        if (bComputed)
            return;

        if (start == null)
            return;

        // Length sums only consecutive segments; the closing segment of a closed curve is not
        // counted.
        computedLength = 0;
        TabNode pn = start;
        while (pn.next != null)
        {
            computedLength += pn.v.dist(pn.next.v);
            pn = pn.next;
        }

        area = 0;
        pn = start;
        while (pn.next != null)
        {
            // Trapezoid rule: each segment adds the mean of its two y values times its x step, so
            // the total is the signed area between the open chain and y = 0. For (0,1) to (2,1),
            // the step gives (1+1)*(2-0)/2 = 2.
            area += (pn.v.y + pn.next.v.y) * (pn.next.v.x - pn.v.x);
            pn = pn.next;
        }
        area /= 2;


        // The bounds start at ±1e19 so that the first node replaces them.
        computedMin.set(1e19f, 1e19f);
        computedMax.set(-1e19f, -1e19f);
        pn = start;
        float sum = 0;
        int c = 0;
        while (pn != null)
        {
            if (computedMin.x > pn.v.x)
                computedMin.x = pn.v.x;
            if (computedMin.y > pn.v.y)
                computedMin.y = pn.v.y;
            if (computedMax.x < pn.v.x)
                computedMax.x = pn.v.x;
            if (computedMax.y < pn.v.y)
                computedMax.y = pn.v.y;
            sum += pn.v.y;
            c++;
            pn = pn.next;
        }
        if (c == 0)
            ymid = 0;
        else
            ymid = sum / c;
        bComputed = true;
    }

    public float getArea()
    {
        computeInfo();
        return area;
    }

    public float getYMid()
    {
        computeInfo();
        return ymid;
    }

    /**
     * Returns the steepest segment angle in radians from horizontal, in the range 0 to π/2. A
     * vertical segment divides by zero to infinity, which atan maps to π/2. A zero-length segment
     * gives NaN, which fails the comparison and is ignored.
     */
    public float getMaxSlopeAngle()
    {
        if (start == null)
            return 0;
        float slope = 0;
        TabNode pn = start;
        while (pn.next != null)
        {
            float slo = (float) Math.abs(Math.atan((pn.next.v.y - pn.v.y)/(pn.next.v.x - pn.v.x)));
            if (slo > slope)
                slope = slo;
            pn = pn.next;
        }

        return slope;
    }

    public float getLength()
    {
        computeInfo();
        return computedLength;
    }

    /**
     * relative is a fraction of the total length. With segments of length 3 and 1, total 4,
     * relative 0.5 falls in the first segment (span 0.75), so frac = 0.5 / 0.75 ≈ 0.667 of the way
     * along it. Values outside 0 to 1 clamp to copies of the end points.
     */
    public RVect interpolate(float relative)
    {
        if (relative <= 0)
            return new RVect(start.v);
        if (relative >= 1)
            return new RVect(end.v);
        float len = getLength();
        float temp = 0;
        TabNode pn = start;
        while (pn.next != null)
        {
            float span = pn.v.dist(pn.next.v) / len;
            if ((temp + span) > relative)
            {
                float frac = relative - temp;
                frac /= (span);
                RVect p = new RVect();
                p.add(pn.v, pn.next.v, 1f - frac, frac);
                return p;
            }
            temp += span;
            pn = pn.next;
        }
        return new RVect(end.v);
    }

    public RVect getMin()
    {
        computeInfo();
        return computedMin;
    }

    public RVect getMax()
    {
        computeInfo();
        return computedMax;
    }

    public int getNodeCount()
    {
        return iNodeCount;
    }

    /**
     * Collects crossing points between segments of this table and segments of vt2, ordered by this
     * table's segments. Both tables need at least two nodes, otherwise the result is null. av[0]
     * and av[1] are the parameters along the two segments, accepted with a tolerance of 0.0001
     * beyond each end.
     */
    public VectTable intersectTable(VectTable vt2)
    {
        if (start == null || (start == end) || vt2.start == null || vt2.start == vt2.end)
            return null;

        VectTable result = new VectTable();
        TabNode tn1 = start;
        while (tn1.next != null)
        {
            TabNode tn2 = vt2.getStart();
            while (tn2.getNext() != null)
            {
                float av[] = RVect.intersectLineSegments0(tn1.v, tn1.getNext().v, tn2.v, tn2.getNext().v);
                if (av != null)
                {
                    if (av[0] > -0.0001f && av[0] < 1.0001f &&
                            av[1] > -0.0001f && av[1] < 1.0001f)
                    {
                        // Skips crossings that fall within 0.001 of the outer ends of either
                        // chain, so touching end points are not reported as intersections.
                        if (Math.abs(av[0]) < 0.001
                                && tn1 == start)
                        {
                        }
                        else if (Math.abs(av[1]) < 0.001
                                && tn2 == vt2.getStart())
                        {
                        }
                        else if (Math.abs(av[0] - 1) < 0.001
                                && tn1.getNext() == end)
                        {
                        }
                        else if (Math.abs(av[1] - 1) < 0.001
                                && tn2.getNext() == vt2.getEnd())
                        {
                        }
                        else
                        {
                            RVect p = new RVect();
                            p.add(tn1.v, tn1.getNext().v, 1 - av[0], av[0]);
                            boolean bExist = false;
                            TabNode tn3 = result.start;
                            while (tn3 != null)
                            {
                                // A point closer than 1e-4 (squared distance 1e-8) to one already
                                // collected is added only once.
                                if (tn3.v.dist2(p) < 1e-8)
                                {
                                    bExist = true;
                                    break;
                                }
                                tn3 = tn3.next;
                            }
                            if (!bExist)
                                result.addVertex(p);
                        }
                    }
                }
                tn2 = tn2.getNext();
            }
            tn1 = tn1.next;
        }
        return result;
    }

    /**
     * Finds where the chain reaches height y. With hor true, the search runs forward from start
     * for the first crossing at or right of minx. Otherwise it runs backward from end for the
     * first crossing at or left of minx. Horizontal segments are skipped, and the result is null
     * if nothing matches. The table must not be empty.
     */
    public RVect interpolateVerTable(float y, float minx, boolean hor)
    {
        if (hor)
        {
            for (TabNode tn = start; tn.next != null; tn = tn.next)
            {
                if (tn.next.v.x < minx)
                    continue;
                float dy = tn.next.v.y - tn.v.y;
                if (dy == 0)
                    continue;
                float dist = (y - tn.v.y);
                float ratio = dist / dy;
                if (ratio >= 0 && ratio <= 1)
                {
                    RVect v = new RVect(tn.v.x + ratio * (tn.next.v.x - tn.v.x), y);
                    if (v.x < minx)
                        continue;
                    return v;
                }
            }
        }
        else
        {
            for (TabNode tn = end; tn.last != null; tn = tn.last)
            {
                if (tn.last.v.x > minx)
                    continue;
                float dy = tn.last.v.y - tn.v.y;
                if (dy == 0)
                    continue;
                float dist = y - tn.v.y;
                float ratio = dist / dy;
                if (ratio >= 0 && ratio <= 1)
                {
                    RVect v = new RVect(tn.v.x + ratio * (tn.last.v.x - tn.v.x), y);
                    if (v.x > minx)
                        continue;
                    return v;
                }
            }
        }
        return null;
    }

    public float interpolateHorTable(float x)
    {
        return interpolateHorTableWithNormal(x, null);
    }

    /**
     * Treats the chain as y(x). An x left of start or right of end clamps to that end's y.
     * Otherwise the first segment spanning x is linearly interpolated: for (0,0) to (2,4) at x =
     * 1, the ratio is 0.5 and y = 2. When n is given, it receives the unit normal of the segment
     * used, or (0,1) for an empty or single-point table.
     */
    public float interpolateHorTableWithNormal(float x, RVect n)
    {
        if (start == null)
        {
            if (n != null)
                n.set(0, 1);
            return 0;
        }
        if (start.v.x > x)
        {
            if (n != null)
            {
                if (start != end)
                {
                    n.crossdiffz(start.v, start.next.v);
                    n.scaleUnit();
                }
                else
                    n.set(0, 1);
            }
            return start.v.y;
        }
        if (end.v.x < x)
        {
            if (n != null)
            {
                if (start != end)
                {
                    n.crossdiffz(end.last.v, end.v);
                    n.scaleUnit();
                }
                else
                    n.set(0, 1);
            }
            return end.v.y;
        }
        for (TabNode tn = start; tn.next != null; tn = tn.next)
        {
            float dx = tn.next.v.x - tn.v.x;
            // Vertical segments have no unique y for an x and are passed over.
            if (dx == 0)
                continue;
            float dist = (x - tn.v.x);
            float ratio = dist / dx;
            if (ratio >= 0 && ratio <= 1)
            {
                float y = tn.v.y + ratio * (tn.next.v.y - tn.v.y);
                if (n != null)
                {
                    n.crossdiffz(tn.v, tn.next.v);
                    n.scaleUnit();
                }
                return y;
            }
        }
        return start.v.y;
    }

    /**
     * Splits the first segment that spans x1, when x1 lies more than eps (as a fraction) inside
     * it. For (0,0) to (10,5) and x1 = 4, r = 0.4 and (4, 2) is inserted. It returns false when x1
     * lies outside the table or within eps of an existing vertex.
     */
    public boolean insertHorPoint(float x1)
    {
        if (start == null)
            return false;
        if (start.v.x > x1)
            return false;
        if (end.v.x < x1)
            return false;
        for (TabNode tn = start; tn.next != null; tn = tn.next)
        {
            if (tn.next.v.x == tn.v.x)
                continue;
            float r = (x1 - tn.v.x) / (tn.next.v.x - tn.v.x);
            // On an x-ordered chain, a small or negative r means x1 is at or before this segment's
            // start, so nothing is inserted.
            if (r < eps)
                return false;
            else if (r < 1 - eps)
            {
                insertVertexAfterNode(tn, new RVect(x1, tn.v.y + r * (tn.next.v.y - tn.v.y)));
                return true;
            }
        }
        return false;
    }

    /**
     * Clips vt2 against this table so that vt2 ends up on or above it when top is true, or on or
     * below it otherwise. Interior crossings are inserted into vt2 first, so that clipping bends
     * vt2 exactly at the crossings.
     */
    public void orderHorTables(VectTable vt2, boolean top)
    {
        if (getStart() == null || getStart().getNext() == null)
            return;
        if (vt2.getStart() == null || vt2.getStart().getNext() == null)
            return;

        for (TabNode tn1 = getStart(); tn1.getNext() != null; tn1 = tn1.getNext())
            for (TabNode tn2 = vt2.getStart(); tn2.getNext() != null; tn2 = tn2.getNext())
            {
                float av[] = RVect.intersectLineSegments0(tn1.v, tn1.getNext().v, tn2.v, tn2.getNext().v);
                if (av != null)
                {
                    if (av[0] > eps2 && av[0] < 1 - eps2 && av[1] > eps2 && av[1] < 1 - eps2)
                    {
                        RVect p = new RVect();
                        p.add(tn1.v, tn1.getNext().v, 1 - av[0], av[0]);
                        // The new node follows tn2, so the inner loop then tests the remaining
                        // piece of the split segment.
                        vt2.insertVertexAfterNode(tn2, p);
                    }
                }
            }

        //insert points
        float glevel = top ? 1 : -1;
        // Where this table has a vertex that vt2 crosses by more than eps, vt2 gets a matching
        // vertex at that x, so that clipping can follow this table's corners.
        for (TabNode tn1 = getStart(); tn1 != null; tn1 = tn1.getNext())
        {
            float x = tn1.v.x;
            float y1 = vt2.interpolateHorTable(x);
            if ((y1 - tn1.v.y) * glevel < -eps)
                vt2.insertHorPoint(x);
        }

        // Moves each vt2 vertex that lies on the wrong side of this table onto it, then merges the
        // points that this makes coincide.
        for (TabNode tn2 = vt2.getStart(); tn2 != null; tn2 = tn2.getNext())
        {
            float x = tn2.v.x;
            float y1 = interpolateHorTable(x);
            if (glevel * (tn2.v.y - y1) < 0)
                tn2.v.y = y1;
        }
        vt2.deleteDuplicatePoints();
    }

    /**
     * The squared-distance threshold scales with the x span: for a span of 100, gmin2 = 1e-5 *
     * (1e-5 + 100) ≈ 0.001, so points closer than about 0.032 collapse into the earlier one. The
     * table must not be empty.
     */
    public void deleteDuplicatePoints()
    {
        float gmin2 = eps * (eps + Math.abs(end.v.x - start.v.x));
        for (TabNode tn1 = getStart(); tn1 != null && tn1.getNext() != null; tn1 = tn1.getNext())
        {
            while (tn1.getNext() != null && (tn1.v.dist2(tn1.getNext().v) < gmin2))
            {
                deleteVertex(tn1.getNext());
            }
        }
    }

    /**
     * Takes the perpendicular distance when ar[1] lies strictly between 0 and 1, and otherwise the
     * nearer segment end. It returns 1e19 for a single-node table and needs a non-empty one.
     */
    public float findDistance(RVect rv)
    {
        float dist = 1.0e19f;
        for (TabNode tn = getStart(); tn.getNext() != null; tn = tn.getNext())
        {
            float ar[] = RVect.distancePointLine(rv, tn.v, tn.getNext().v);
            float newdist;
            if (ar[1] > 0 && ar[1] < 1)
                newdist = ar[0];
            else
                newdist = Math.min(rv.dist(tn.v), rv.dist(tn.getNext().v));
            if (newdist < dist)
                dist = newdist;
        }
        return dist;
    }


    /**
     * Exact repeats are removed first, so every remaining segment has a unit direction. A middle
     * vertex is then dropped while the next direction nearly matches the current one: a dot
     * product above 1 - 1e-5 means an angle below about 0.0045 radians. Reversals give a dot
     * product near -1 and are kept.
     */
    public void deleteColinear()
    {
        for (TabNode tn1 = getStart(); tn1.getNext() != null; tn1 = tn1.getNext())
            while (tn1.getNext() != null && tn1.v.dist2(tn1.getNext().v) == 0)
            {
                deleteVertex(tn1.getNext());
            }
        if (getNodeCount() < 3)
            return;

        RVect line1 = new RVect();
        RVect line2 = new RVect();
        line1.add(getStart().getNext().v, getStart().v, 1, -1);
        line1.scaleUnit();
        TabNode tn1 = getStart();
        while (tn1.getNext().getNext() != null)
        {
            do
            {
                line2.add(tn1.getNext().getNext().v, tn1.getNext().v, 1, -1);
                line2.scaleUnit();
                if (line1.dot(line2) > 1 - eps)
                {
                    deleteVertex(tn1.getNext());
                    // After a deletion the current direction is rebuilt from tn1 to its new
                    // successor, so further vertices are tested against the merged segment.
                    line1.add(tn1.getNext().v, tn1.v, 1, -1);
                    line1.scaleUnit();
                }
                else
                    break;
            }
            while (tn1.getNext().getNext() != null);
            line1.set(line2);
            if (tn1.getNext().getNext() == null)
                break;
            tn1 = tn1.getNext();
        }
        // For a closed curve, the closing segment back to start is also tested, which can remove
        // the last vertex.
        if (closecurve)
        {
            line2.add(getStart().v, tn1.getNext().v, 1, -1);
            line2.scaleUnit();
            if (line1.dot(line2) > 1 - eps)
                deleteVertex(tn1.getNext());
        }
    }

    public void interpolateUnitNormal(float relative, RVect n1)
    {
        interpolateUnitPositionAndNormal(relative, new RVect(), n1);
    }

    public void interpolateUnitPosition(float relative, RVect pv)
    {
        interpolateUnitPositionAndNormal(relative, pv, new RVect());
    }

    /**
     * Same walk as interpolate, but in absolute distance and writing into caller-supplied vectors.
     * Zero-length segments are skipped so that the normal is never taken from a degenerate
     * segment. For an empty table, pv becomes (0,0) and nv becomes (1,0).
     */
    public void interpolateUnitPositionAndNormal(float relative, RVect pv, RVect nv)
    {
        float dr = relative * getLength();
        if (start == null)
        {
            pv.set(0, 0);
            nv.set(1, 0);
            return;
        }
        if (relative <= 0 || dr == 0)
        {
            pv.set(start.v);
            if (start != end)
            {
                nv.crossdiffz(start.v, start.next.v);
                nv.scaleUnit();
            }
            else
                nv.set(1, 0);
            return;
        }
        if (relative >= 1)
        {
            pv.set(end.v);
            if (start != end)
            {
                nv.crossdiffz(end.last.v, end.v);
                nv.scaleUnit();
            }
            else
                nv.set(1, 0);
            return;
        }
        float temp = 0;
        TabNode tn = start;
        while (tn.next != null)
        {
            float span = tn.v.dist(tn.next.v);
            if (span == 0)
            {
                tn = tn.next;
                continue;
            }
            if ((temp + span) >= dr)
            {
                float frac = dr - temp;
                frac /= span;
                pv.add(tn.v, tn.next.v, 1 - frac, frac);
                nv.crossdiffz(tn.v, tn.next.v);
                nv.scaleUnit();
                return;
            }
            temp += span;
            tn = tn.next;
        }
        // Reached only through rounding at the far end; nv is left as the caller passed it.
        pv.set(end.v);
    }

    /**
     * Considers vertices with x strictly between min and max, plus the interpolated points at both
     * bounds, and returns the lowest. A winning vertex is returned as the node's own vector, not a
     * copy, while a bound point is a new vector. The minp == null test lets the first candidate
     * win even if its y is above the initial 0.
     */
    public RVect findMinimumPoint(float min, float max)
    {
        RVect minp = null;
        float miny = 0;
        TabNode tn = start;
        while (tn != null)
        {
            if (tn.v.x > min && tn.v.x < max)
            {
                if (tn.v.y < miny || minp == null)
                {
                    miny = tn.v.y;
                    minp = tn.v;
                }
            }
            tn = tn.next;
        }
        float y = interpolateHorTable(min);
        if (y < miny || minp == null)
        {
            miny = y;
            minp = new RVect(min, y);
        }
        y = interpolateHorTable(max);
        if (y < miny || minp == null)
        {
            miny = y;
            minp = new RVect(max, y);
        }
        return minp;
    }

    /**
     * Mirror of findMinimumPoint for the highest point, except that vertices exactly on min or max
     * also count.
     */
    public RVect findMaximumPoint(float min, float max)
    {
        RVect maxp = null;
        float maxy = 0;
        TabNode tn = start;
        while (tn != null)
        {
            if (tn.v.x >= min && tn.v.x <= max)
            {
                if (tn.v.y > maxy || maxp == null)
                {
                    maxy = tn.v.y;
                    maxp = tn.v;
                }
            }
            tn = tn.next;
        }
        float y = interpolateHorTable(min);
        if (y > maxy || maxp == null)
        {
            maxy = y;
            maxp = new RVect(min, y);
        }
        y = interpolateHorTable(max);
        if (y > maxy || maxp == null)
        {
            maxy = y;
            maxp = new RVect(max, y);
        }
        return maxp;
    }

    /**
     * True when x never decreases along the chain; equal x values are allowed. The table must not
     * be empty.
     */
    public boolean isXProgressive()
    {
        TabNode tn = start;
        while (tn.next != null)
        {
            if (tn.next.v.x < tn.v.x)
                return false;
            tn = tn.next;
        }
        return true;
    }

    public TabNode pickNode(Viewport vp, int ix, int iy, int iSep)
    {
        return pickNode(vp, ix, iy, iSep, true);
    }

    /**
     * Returns the first node whose screen position lies within iSep pixels of (ix, iy) on both
     * axes. When bInside is false and that first hit is an end node, the result is null and later
     * nodes are not tried.
     */
    public TabNode pickNode(Viewport vp, int ix, int iy, int iSep, boolean bInside)
    {
        IVect vout = new IVect();
        TabNode tn = start;
        while (tn != null)
        {
            vp.realToPort(tn.v, vout);
            if (Math.max(Math.abs(vout.x - ix), Math.abs(vout.y - iy)) < iSep)
            {
                if ((tn == start || tn == end) && !bInside)
                    return null;
                return tn;
            }
            tn = tn.next;
        }
        return null;
    }

    public TabNode tnPickEnd = null;

    /**
     * Start is tested before end, so a start that overlaps end on screen wins. tnPickEnd is set
     * only on a hit and keeps its old value otherwise. The table must not be empty.
     */
    public boolean pickEndNode(Viewport vp, int ix, int iy, int iSep)
    {
        IVect vout = new IVect();
        vp.realToPort(start.v, vout);
        if (Math.max(Math.abs(vout.x - ix), Math.abs(vout.y - iy)) < iSep)
        {
            tnPickEnd = start;
            return true;
        }
        vp.realToPort(end.v, vout);
        if (Math.max(Math.abs(vout.x - ix), Math.abs(vout.y - iy)) < iSep)
        {
            tnPickEnd = end;
            return true;
        }
        return false;
    }


    public void translate(float dx, float dy)
    {
        if (dx != 0)
        {
            TabNode tn = start;
            while (tn != null)
            {
                tn.v.x += dx;
                tn = tn.next;
            }
        }
        if (dy != 0)
        {
            TabNode tn = start;
            while (tn != null)
            {
                tn.v.y += dy;
                tn = tn.next;
            }
        }
    }

    /**
     * Each axis is skipped when its factor is 1. Like translate, this does not clear bComputed.
     */
    public void scale(float sx, float sy)
    {
        if (sx != 1)
        {
            TabNode tn = start;
            while (tn != null)
            {
                tn.v.x *= sx;
                tn = tn.next;
            }
        }
        if (sy != 1)
        {
            TabNode tn = start;
            while (tn != null)
            {
                tn.v.y *= sy;
                tn = tn.next;
            }
        }
    }

    /**
     * Applies x' = x * sx + tx and y' = y * sy + ty to every node.
     */
    public void transform(float sx, float tx, float sy, float ty)
    {
        TabNode tn = start;
        while (tn != null)
        {
            tn.v.x = tn.v.x * sx + tx;
            tn.v.y = tn.v.y * sy + ty;
            tn = tn.next;
        }
    }

    public StringList getCommand(boolean bDelete)
    {
        return getCommand(bDelete, 200);
    }

    /**
     * Each line starts with "table id add" and takes coordinate pairs until one more would pass
     * maxlen, which starts a new line. A closed curve gets one more line that repeats the start
     * point.
     */
    public StringList getCommand(boolean bDelete, int maxlen)
    {
        StringBuffer myBuffer = null;
        StringList l = new StringList();
        if (bDelete)
            l.add("table " + id + " delete");


        //add command
        int iCount = 1;
        myBuffer = new StringBuffer(maxlen);
        myBuffer.append("table " + id + " add");
        TabNode pn = start;
        while (pn != null)
        {
            String sCoor = " " + Convert.floatToString(pn.v.x) + " " + Convert.floatToString(pn.v.y);
            if (myBuffer.length() + sCoor.length() > maxlen)
            {
                l.add(myBuffer.toString());
                myBuffer = new StringBuffer(maxlen);
                myBuffer.append("table " + id + " add");
            }
            myBuffer.append(sCoor);
            pn = pn.next;
        }
        l.add(myBuffer.toString());

        if (closecurve && start != null)
            l.add("table " + id + " add " +
                    Convert.floatToString(start.v.x) + " " +
                    Convert.floatToString(start.v.y));
        return l;
    }

    /**
     * Pairs are written as " x,y", comma inside each pair and space between pairs.
     */
    public String getPointString()
    {
        StringBuffer sb = new StringBuffer();
        TabNode t = start;
        while (t != null)
        {
            sb.append(" " + Convert.floatToString(t.v.x) + "," + Convert.floatToString(t.v.y));
            t = t.next;
        }
        return sb.toString();
    }

    /**
     * Layer group 8 is written only for a non-empty name, and flag 70 = 1 (closed) only when
     * closecurve is set.
     */
    public void exportAsLWPolyline(BufferedWriter bw, String sLayer) throws IOException
    {
        bw.write(" 0\r\n" + "LWPOLYLINE\r\n");
        if (sLayer != null && !sLayer.equals(""))
            bw.write(" 8\r\n" + sLayer + "\r\n");
        if (closecurve)
            bw.write(" 70\r\n1\r\n");
        bw.write(" 90\r\n" + iNodeCount + "\r\n");
        TabNode t = start;
        while (t != null)
        {
            bw.write(" 10\r\n" + t.v.x + "\r\n");
            bw.write(" 20\r\n" + t.v.y + "\r\n");
            t = t.next;
        }
    }

    /**
     * Widens the caller's min and max so that they also cover this table's cached bounds.
     */
    public void computeRange(RVect min, RVect max)
    {
        computeInfo();
        Math2.expandRange(min, max, getMin());
        Math2.expandRange(min, max, getMax());
    }

    public VectTable makeCopy()
    {
        return makeCopy(0);
    }

    /**
     * Coordinates go into new vectors, so the copy shares no points with this table. If an open
     * source ends where it starts and has more than one node, the copy is marked closed and the
     * repeated last point is dropped.
     */
    public VectTable makeCopy(int idNew)
    {
        VectTable vt = new VectTable(idNew);
        vt.closecurve = closecurve;
        vt.id = idNew;
        TabNode t = start;
        while (t != null)
        {
            vt.addVertex(t.v.x, t.v.y);
            t = t.next;
        }
        if (start != null && !closecurve && start.v.x == end.v.x && start.v.y == end.v.y)
            if (iNodeCount > 1)
            {
                vt.closecurve = true;
                vt.deleteLast();
            }
        return vt;
    }

    /**
     * Keeps the same id and closed flag with the vertices in reverse order. addVertex drops
     * consecutive duplicates here as well.
     */
    public VectTable makeReverseCopy()
    {
        VectTable vt1 = new VectTable(id);
        vt1.closecurve = closecurve;
        TabNode tn = end;
        while (tn != null)
        {
            vt1.addVertex(tn.v.x, tn.v.y);
            tn = tn.last;
        }
        return vt1;
    }

    /**
     * Uses the leftmost vertex (the first on ties), its predecessor (wrapping to end), and the
     * first later vertex (wrapping to start) that lies strictly to its right. It returns the sign
     * of the cross product of the two edge vectors. For the square (0,0),(1,0),(1,1),(0,1), cross
     * = -1, so a counter-clockwise order in y-up coordinates gives false. The table must not be
     * empty.
     */
    public boolean isClockwise()
    {
        TabNode tnleft = null;
        float left = 1e19f;
        TabNode tn = start;
        while (tn != null)
        {
            if (tn.v.x < left)
            {
                left = tn.v.x;
                tnleft = tn;
            }
            tn = tn.next;
        }
        RVect vl = tnleft.v;
        RVect vlast = null;
        if (tnleft.last != null)
            vlast = tnleft.last.v;
        else
            vlast = end.v;
        RVect vnext = null;
        TabNode tnnext = tnleft.next;
        for (int i = 0; i < iNodeCount; i++)
        {
            if (tnnext == null)
                tnnext = start;
            vnext = tnnext.v;
            if (vnext.x > vl.x)
                break;
            tnnext = tnnext.next;
        }
        float cross = (vlast.x - vl.x) * (vnext.y - vl.y) - (vlast.y - vl.y) * (vnext.x - vl.x);
        return cross > 0;
    }


    /**
     * The finally block restores the normal stroke even if draw throws.
     */
    public void drawWide(Viewport vp, Color colLine, Color colNode)
    {
        try
        {
            ((Graphics2D) vp.g).setStroke(Viewport.wideStroke2);
            draw(vp, colLine, colNode);
        }
        finally
        {
            ((Graphics2D) vp.g).setStroke(Viewport.normalStroke);
        }
    }

    /**
     * Either colour may be null to skip that layer. Lines connect consecutive nodes, plus the
     * closing edge when closecurve is set. Unflagged nodes get square markers of half-size iBox
     * pixels.
     */
    public void draw(Viewport vp, Color colLine, Color colNode)
    {
        if (start == null)
            return;
        IVect vout1 = new IVect();
        IVect vout2 = new IVect();
        int iBox = ViewPane.giMarkerBoxSize.getInt();
        if (colLine != null)
        {
            vp.realToPort(start.v, vout1);
            vp.setColor(colLine);
            TabNode tn = start.next;
            while (tn != null)
            {
                vp.realToPort(tn.v, vout2);
                vp.drawLine(vout1.x, vout1.y, vout2.x, vout2.y);
                vout1.x = vout2.x;
                vout1.y = vout2.y;
                tn = tn.next;
            }
            if (closecurve)
            {
                vp.realToPort(start.v, vout2);
                vp.drawLine(vout1.x, vout1.y, vout2.x, vout2.y);
            }
        }
        if (colNode != null)
        {
            vp.setColor(colNode);
            TabNode tn = start;
            while (tn != null)
            {
                if (tn.flag)
                {
                    tn = tn.next;
                    continue;
                }
                vp.realToPort(tn.v, vout2);
                vp.g.drawRect(vout2.x - iBox, vout2.y - iBox, iBox + iBox, iBox + iBox);
                tn = tn.next;
            }
        }
    }

    /**
     * Fills a band r pixels above and below the line in screen coordinates. The forward pass
     * traces the y - r edge and the backward pass the y + r edge, which needs twice the node count
     * in array slots.
     */
    public void drawVertRadius(Viewport vp, int r, Color c)
    {
        if (start == null)
            return;
        IVect vec = new IVect();
        int size = 2 * getNodeCount();
        int ix[] = new int[size];
        int iy[] = new int[size];
        int count = 0;
        TabNode tn = start;
        while (tn != null)
        {
            vp.realToPort(tn.v, vec);
            ix[count] = vec.x;
            iy[count] = vec.y - r;
            count++;
            tn = tn.next;
        }
        tn = end;
        while (tn != null)
        {
            vp.realToPort(tn.v, vec);
            ix[count] = vec.x;
            iy[count] = vec.y + r;
            count++;
            tn = tn.last;
        }
        vp.setColor(c);
        vp.fillPolygon(ix, iy, count);
    }

    public void drawPoints(Viewport vp, int r, Color c)
    {
        if (start == null)
            return;
        vp.setColor(c);
        TabNode tn = start;
        while (tn != null)
        {
            vp.drawCircle(tn.v, r);
            tn = tn.next;
        }
    }

    /**
     * Fills with colBrush, then outlines with colLine over the same screen points. The arrays are
     * sized from iNodeCount, which must match the chain.
     */
    public void drawFill(Viewport vp, Color colLine, Color colBrush)
    {
        if (start == null)
            return;
        IVect vout2 = new IVect();
        int size = getNodeCount();
        int ix[] = new int[size];
        int iy[] = new int[size];
        int count = 0;
        TabNode tn = start;
        while (tn != null)
        {
            vp.realToPort(tn.v, vout2);
            ix[count] = vout2.x;
            iy[count] = vout2.y;
            count++;
            tn = tn.next;
        }

        vp.setColor(colBrush);
        vp.fillPolygon(ix, iy, count);
        vp.setColor(colLine);
        vp.drawPolygon(ix, iy, count);
    }


    public void print()
    {
        System.out.println("Table:");
        TabNode tn = start;
        while (tn != null)
        {
            System.out.print("Node=" + tn);
            if (tn.last != null)
                System.out.print(" last=" + tn.last.id);
            if (tn.next != null)
                System.out.print(" next=" + tn.next.id);
            if (tn == start)
                System.out.print(" (START)");
            if (tn == end)
                System.out.print(" (END)");
            System.out.println("");
            tn = tn.next;
        }
    }

    /**
     * Writes the id, a closed line only when the curve is closed, and one "point x,y" line per
     * node, each prefixed with level for restoreState.
     */
    public void saveState(BufferedWriter re, int level) throws IOException
    {
        re.write(level + " id " + id + "\r\n");
        if (closecurve)
            re.write(level + " closed " + closecurve + "\r\n");
        TabNode tn = start;
        while (tn != null)
        {
            re.write(level + " point " + tn.v.x + "," + tn.v.y + "\r\n");
            tn = tn.next;
        }
    }

    /**
     * Clears the table and then reads lines at this level. Case numbers are one more than the
     * tag's position in stags, and 0 means an unrecognised tag. Points go through addVertex, so
     * consecutive duplicates are dropped. Because clear keeps id, the current id stays when no id
     * line is present.
     */
    public void restoreState(Parser p, int level) throws IOException
    {
        String stags[] = {"id", "closed", "point"};
        p.reset();
        clear();
        while (p.readyLine(level))
            switch (p.matchTag(stags, false))
            {
                case 0:
                    System.err.println("*** VectTable.restoreState: [" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
                    p.resetLevel(p.getLevel());
                    break;

                case 1:
                    id = p.getDataInt();
                    p.resetLevel(p.getLevel());
                    break;
                case 2:
                    closecurve = p.getDataBoolean();
                    p.resetLevel(p.getLevel());
                    break;
                case 3:
                    addVertex(p.getDataRVect());
                    p.resetLevel(p.getLevel());
                    break;
            }
    }
}
