/*
 * Represents one point of the geometry, with a position, an id and a list of the edges that touch
 * it. Edges are added without duplicates and removed one at a time. The edge count drives the
 * group queries: a vertex with one or two edges reports its first edge's manifold group, and
 * testSimpleSided counts how many edge sides belong to a given group.
 */
package gui.main.tools.vgeo;

import gui.util.Convert;
import gui.util.RVect;

import java.util.ArrayList;

public class GeoVertex
{
	RVect pos;
	boolean bMarked;

	private ArrayList edgelist;
	int index;
	/**
	 * Shared by all instances and incremented once per construction, so each vertex gets a
	 * distinct id in the order it was created.
	 */
	static int idcounter=0;
	int id;
	boolean visible=true;

	boolean bConnectGroupZero;
	boolean bIgnore;
	boolean bMarkForDelete;
	boolean bTemp;
	boolean bTemp2;
	boolean bTestCorruption;
	Object temp;
	int iTemp;

	public String toString()
		{ return pos+"";
		}
	
	public GeoVertex(RVect vv)
	{
		this.id=idcounter++;
		this.pos=new RVect(vv);
		edgelist=new ArrayList();
	}
	
	/**
	 * Only the position and the marked flag carry over; the new vertex starts with an empty edge
	 * list and takes the next id.
	 */
	public GeoVertex(GeoVertex vv)
	{
		this(vv.pos);
		bMarked=vv.bMarked;
	}

	public int getEdgeCount() { return edgelist.size(); }

	public GeoEdge getEdge(int ii) { 
		return (GeoEdge) edgelist.get(ii); }

	public void resetEdgeList()
		 { edgelist.clear(); }
		
	/**
	 * Returns -1 for an isolated vertex or a branching one with three or more edges; with one or
	 * two edges it uses only the first edge's manifoldgroup.
	 */
	public int getManifoldGroup()
	{
		int sz=edgelist.size();
		if (sz==0 || sz>2) return -1;
		GeoEdge ee=getEdge(0);
		return ee.manifoldgroup;
	}

	/**
	 * Counts front and back sides separately, so one edge with both sides in currentgroup already
	 * counts 2; true only when the total is exactly two.
	 */
	public boolean testSimpleSided(int currentgroup)
	{
		int count=0;
		for (int i=0; i<getEdgeCount(); i++) { 
			GeoEdge ee=getEdge(i);
			if (ee.frontgroup==currentgroup) count++;
			if (ee.backgroup==currentgroup) count++;
			}
		return (count==2);
	}

	/**
	 * Duplicates are detected by reference identity, not equals.
	 */
	public void addEdge(GeoEdge ee)
	{
		for (int i=0; i<edgelist.size(); i++) 
			if (edgelist.get(i)==ee) return;
		edgelist.add(ee);
	}

	/**
	 * Returns the number of edges left, which is unchanged when ee was not in the list.
	 */
	public int removeEdgeFromVertex(GeoEdge ee)
	{
		for (int i=0; i<edgelist.size(); i++) 
			if (edgelist.get(i)==ee) 
			{
				edgelist.remove(ee);
				return edgelist.size();
			}

		return edgelist.size();
	}
	
	public void appendStringVertex(StringBuffer bufstr)
	{
		bufstr.append(" "+
			Convert.floatToString(pos.x)+
			","+Convert.floatToString(pos.y));
	}
}
