package gui.main.tools.vgeo;

import gui.util.RVect;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

/** A layerpath is composed of a set of edges.
 * Useful for layers.
 */
public class GeoLayerpath {
	GeoLayer layer;
	private ArrayList vertlist;
	private ArrayList edgelist;
	boolean closecurve;
	boolean tempflag;
	static int idcounter = 0;
	int id;
	float minx; /**< Computed by computeInfo() */
	
	
	public GeoLayerpath(GeoLayer lyr) {
		layer = lyr;
		id = idcounter++;
		// clear() allocates the lists, so it must run before any add call.
		clear();
	}
	
	/** Remove all the edges and vertices from this edgepath. */
	public void clear() {
		vertlist = new ArrayList();
		edgelist = new ArrayList();
		closecurve = false;
	}
	
	/** Get the number of edges in the path. */
	public int getEdgeCount() {
		return (edgelist.size());
	}
	/** Return the specified edge from the path. */
	public GeoEdge getEdge(int index) {
		return ((GeoEdge)edgelist.get(index));
	}


	/** Return the number of vertices on the edgepath. */
	public int getVertexCount() {
		return (vertlist.size());
	}
	/** Get the specified vertex from the path. */
	public GeoVertex getVertex(int index) {
		return ((GeoVertex)vertlist.get(index));
	}
	/** Add the given vertex to the vertex list for the path. */
	public void addVertex(GeoVertex v) {
		vertlist.add(v);
	}

 	/** Add the given edge to the edge list for the path. */
	public void addEdge(GeoEdge edge) {
		edgelist.add(edge);
	}

	/** If the edgepath hasn't been manually closed, then we should 
	 *  assume that it can be auto-closed, and we need to fix the 
	 *  direction if it changes from left-right to right-left.
	 */
	public void finishPath() {		
		// Only open paths with at least two vertices are touched. The path is reversed when vertex
		// 0 has the larger x. For example, (3,-4) gives 3 and (1,2) gives 1, so it reverses.
		if (!closecurve && vertlist.size() >= 2) {
			RVect p1 = ((GeoVertex)vertlist.get(0)).pos;
			RVect p2 = ((GeoVertex)vertlist.get(1)).pos;
			float s1 = p1.x;
			float s2 = p2.x;
			if (s1 > s2) {
				reverse();
			}
		}
	}

	/** Reverse the order of vertices and edges in the path. */
	public void reverse() {
		// In-place swap; the middle element of an odd-length list stays put. The edges' own v1/v2
		// order is not changed.
		for(int i=0; i < vertlist.size()/2; i++) {
			int i2 = vertlist.size()-1-i;
			Object tv    = vertlist.get(i);
			vertlist.set(i, vertlist.get(i2));
			vertlist.set(i2, tv);
		}
		for(int i=0; i < edgelist.size()/2; i++) {
			int i2 = edgelist.size()-1-i;
			Object te    = edgelist.get(i);
			edgelist.set(i, edgelist.get(i2));
			edgelist.set(i2, te);
		}
	}
	
	/** Either mark or unmark all the edges in this path. */
	public void setMarked(boolean f) {
		for(int i=0; i < getEdgeCount(); i++) {
			GeoEdge e = getEdge(i);
			e.setMarked(f);
		}
	}
	
	/** Return true if the edge is listed within the path. */
	public boolean doesLayerpathContainEdge(GeoEdge e) {
		for(int i=0; i < getEdgeCount(); i++) {
			if (getEdge(i) == e) {
				return (true);
			}
		}
		return (false);
	}


	/** Export the vertices on the edgepath in 
	 * LWPOLYLINE format, which is much more compact
	 * than POLYLINE format.
	 * @param out Output stream for the DXF content.
	 */
	public void exportAsLWPolyline(BufferedWriter out) throws IOException {
		// DXF group codes: 0 entity type, 8 layer name, 70 flag 1 for closed, 90 vertex count,
		// 10/20 for x/y. Each code and value ends with CRLF.
		out.write(" 0\r\nLWPOLYLINE\r\n");
		// The layer group is omitted when there is no layer.
		if (layer != null) {
			out.write(" 8\r\n"+layer.name+"\r\n"); /* Layer */			
		}
		if (closecurve) {
			out.write(" 70\r\n1\r\n");
		}
		out.write(" 90\r\n"+getVertexCount()+"\r\n");
		
		for(int i=0; i < getVertexCount(); i++) {
			GeoVertex v1 = getVertex(i);
	 		/* X */out.write(" 10\r\n"+v1.pos.x+"\r\n");
			/* Y */out.write(" 20\r\n"+v1.pos.y+"\r\n");
		}
	}	

	float computedLength=0;
	/** Find the length of the entire path. */
	public void computeInfo() {
		computedLength = 0;
		for(int i=0; i < getEdgeCount(); i++) {
			computedLength += getEdge(i).computeLength();
		}
		computeMinX();
	}
	
	/** Return the length of the entire path. */
	public float getLength() {
		return computedLength;
	}

  /** 
   * Return the actual point at the fraction u of the 
   * distance around the edgepath.  
   */
	public RVect interpolate(float u) {
		if (u <= 0) {
			return (new RVect(getVertex(0).pos));
		}
		if (u >= 1) {
			return (new RVect(getVertex(getVertexCount()-1).pos));		
		}
		float totallen = getLength();
		float prevlen = 0;
		for(int i = 0; i < getVertexCount(); i++) {
			GeoVertex v1 = getVertex(i);
			GeoVertex v2 = null;
			if (i < getVertexCount()-1) {
				v2 = getVertex(i+1);			
			} else if (closecurve) {
				v2 = getVertex(0);
			} else  {
				break;
			}
			float linelen = v1.pos.dist(v2.pos);
			float propinc = linelen / totallen;
			if (prevlen + propinc > u) {
				// Positioned precisely properly within this segment!
				float s = (u - prevlen) / propinc;
				RVect ipos = new RVect();
				ipos.add(v1.pos, v2.pos, 1-s, s);
				return (ipos);
			}
			prevlen += propinc;
		}
		return (new RVect(getVertex(getVertexCount()-1).pos));
	}

	
	/** Compute the minimum X-coordinate of the edgepath, so that they
	 * can be compared for placing in sorted order by X-coordinate. */
	public void computeMinX() {
		// Starting value for the minimum search. An empty path leaves minx at 1e19.
		minx=1e19f;
		for(int i=0; i < getVertexCount(); i++) {
			GeoVertex v = getVertex(i);
			minx = Math.min(minx, v.pos.x);
		}
	}
	
	
}
