package gui.main.tools.vgeo;

import gui.util.RVect;

import java.util.ArrayList;

/** An edgepath is composed of a set 
 * of GeoEdge (or links to another edgepath.)  
 * Useful for managing boundaries for blocks or layers.
 */
public class GeoBlockEdgepath implements Comparable {
	GeoLayer layer;
	GeoEdge simpleedge;
	private ArrayList vertlist;
	private ArrayList edgelist;
	boolean closecurve;
	static int idcounter = 0;
	int id;
	float minx; /**< Computed by computeMinX() */
	
  /** Constructor for a non-simple edgepath, i.e., one that
   * keeps an array of edges. 
   */
	public GeoBlockEdgepath(GeoLayer l) {
		// Delegating with a null edge makes clear() allocate the vertex and edge lists. The layer
		// is set afterwards because the delegated constructor leaves it unset. Only this
		// constructor assigns an id, so simple edgepaths keep id 0.
		this((GeoEdge)null);
		layer = l;
		id = idcounter++;
	}

  /** Constructor for a simple edgepath, i.e., one which
   * merely links to the edge, and the edge contains pointers
   * to the front and back blocks.
   *
   * @param e Can be null, in which case the edgepath keeps its own
   * vertex and edge lists.
   */
	public GeoBlockEdgepath(GeoEdge e) {
		simpleedge = e;
		if (simpleedge != null) {
		  // Use the edge layer for stuff that the GeoBlockEdgepath doesn't
  		layer = simpleedge.layer;
		}
		// Must follow the simpleedge assignment, since clear() uses it to choose between null
		// lists and fresh lists.
		clear();
	}

	float computedLength=0;
	/** Find the length of the entire path. */
	public void computeInfo() {
		computedLength = 0;
		for(int i=0; i < getEdgeCount(); i++) {
			computedLength += getEdge(i).computeLength();
		}
		// getLength(), interpolate() and compareTo() read the cached length and minx, so call this
		// after any change to the path.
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
			return (new RVect(getVertex(closecurve ? 0 : getVertexCount()-1).pos));		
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
			// Strict comparison, so a u exactly on a segment boundary falls into the following
			// segment.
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

	
	/** Get the number of edges in the path. */
	public int getEdgeCount() {
		// A simple path always reports one edge and two vertices, taken from simpleedge, because
		// its own lists are null.
		if (simpleedge != null) {
			return (1);
		}
		return (edgelist.size());
	}
	/** Return the specified edge from the path. */
	public GeoEdge getEdge(int index) {
		if (simpleedge != null) {
			return (simpleedge);
		}

		return ((GeoEdge)edgelist.get(index));
	}


	/** Return the number of vertices on the path. */
	public int getVertexCount() {
		if (simpleedge != null) {
			return (2);
		}

		return (vertlist.size());
	}
	/** Get the specified vertex from the path. */
	public GeoVertex getVertex(int index) {
		if (simpleedge != null) {
			return (index == 0) ? simpleedge.v1 : simpleedge.v2;
		}

		return ((GeoVertex)vertlist.get(index));
	}
	/** Add the given vertex to the vertex list for the path. */
	public void addVertex(GeoVertex v) {
		// Only valid on non-simple paths. On a simple path vertlist is null and this throws.
		vertlist.add(v);
	}


  /** Test to see whether the two paths share a common end vertex, useful to
   * find out if they are adjacent.
   */
	public boolean checkSharedEndVertex(GeoBlockEdgepath lp) {
		if (getVertexCount() == 0 || lp.getVertexCount() == 0) 
			return (false);
		GeoVertex v1 = getVertex(0);
		GeoVertex v2 = getVertex(getVertexCount()-1);
		GeoVertex v3 = lp.getVertex(0);
		GeoVertex v4 = lp.getVertex(lp.getVertexCount()-1);
		
		// Ends are compared by identity, not by position.
		return (v1 == v3 || v1 == v4 || v2 == v3 || v2 == v4);
	}	
 	/** Add the given edge to the edge list for the path. */
	public void addEdge(GeoEdge edge) {
		edgelist.add(edge);
	}


  /** Check if it is a simple edgepath, i.e.,
   * based on a single edge and the front/back groups
   * are attached to the edge.
   */
  public boolean isSimple() {
			return (simpleedge != null);
  }

  
	/** Return the front block group ID based on the edges it contains.
	 * Works for simple and non-simple edgepaths.
	 */
	public int getFrontBlockGroup() {
		if (simpleedge != null) {
			return (simpleedge.frontgroup);
		}
		// An empty non-simple path reports group 0.
		if (edgelist.size() == 0) return (0);
		return (((GeoEdge)edgelist.get(0)).frontgroup);
	}

	/** Return the back block group ID based on the edges it contains.
	 * Works for simple and non-simple edgepaths.
	 */
	public int getBackBlockGroup() {
		if (simpleedge != null) {
			return (simpleedge.backgroup);
		}
		if (edgelist.size() == 0) return (0);
		return (((GeoEdge)edgelist.get(0)).backgroup);
	}

	
	/** Remove all the edges and vertices from this edgepath. */
	public void clear() {
		if (simpleedge != null) {
			vertlist = null;
			edgelist = null;
		} else {
			vertlist = new ArrayList<GeoVertex>();
			edgelist = new ArrayList<GeoEdge>();
		}
		closecurve = false;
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


	public int compareTo(Object o) {
		// Orders by the cached minx ascending. Equal values return 1, never 0.
		return (minx < ((GeoBlockEdgepath)o).minx) ? -1 : 1;
	}

  /** Return true if the edge is listed within the path. */
  public boolean doesEdgepathContainEdge(GeoEdge e) {
    return (doesEdgepathContainEdgeVertices(e.v1, e.v2));
  }

  /** Return true if the edge of vertices v1 and v2 is listed within the path. */
  public boolean doesEdgepathContainEdgeVertices(GeoVertex v1, GeoVertex v2) {
    int i;
    GeoVertex lastv;
    
    i = 0;
    // A closed path starts with lastv as the last vertex, so the closing pair (last, first) is
    // also tested. An open path starts at index 1 with vertex 0 as lastv. Pairs match in either
    // direction.
    if (closecurve) {
      // Wrap around if the path is closed
      lastv = getVertex(getVertexCount()-1);
    } else {
      lastv = getVertex(0);
      i = 1;
    }
    
    for(; i < getVertexCount(); i++) {
      GeoVertex v = getVertex(i);
      if ((lastv == v1 && v == v2) || (lastv == v2 && v == v1)) {
        // This vertex pair is listed
        return (true);
      }
      lastv = v;
    }

    return (false);
  }

	/** Return the common end point between this edgepath
	 * and the given one, or null if there is no common
	 * vertex.
	 */
  public GeoVertex getCommonEndVertex(GeoBlockEdgepath lp) {
		GeoVertex v1 = getVertex(0);
		GeoVertex v2 = getVertex(getVertexCount()-1);
		GeoVertex v3 = lp.getVertex(0);
		GeoVertex v4 = lp.getVertex(lp.getVertexCount()-1);
		
		// When both ends are shared, the first vertex of this path wins.
		if (v1 == v3 || v1 == v4) return (v1);
		if (v2 == v3 || v2 == v4) return (v2);
    System.out.println("FAIL getCommonEndVertex(): v1="+v1.index+" v2="+v2.index+" v3="+v3.index+" v4="+v4.index);
  	return (null);

  }

  /** Return the opposite end vertex to the one specified,
	 * or null if it is neither end of this edgepath.
	 */
  public GeoVertex getOtherEndVertex(GeoVertex v) {
  	GeoVertex v1 = getVertex(0);
  	GeoVertex v2 = getVertex(getVertexCount()-1);
  	// A null argument returns the first vertex. If both ends are the same vertex, v matches v2
  	// first and v1 is returned.
  	if (v == null || v == v2) {
  	  return (v1);
  	} else if (v == v1) {
  	  return (v2);
  	}

    System.err.println("GeoEdge.getOtherVertex() failed (neither matched!), return null!");
    System.err.println("v1 (id="+v1.id+")="+v1.pos);
    System.err.println("v2 (id="+v2.id+")="+v2.pos);
    System.err.println("v(fail) (id="+v.id+")="+v.pos);
    return (null);
	}

  /** Append the path vertices to the list, optionally without the
   * end vertices and optionally in reverse order.
   */
  public void addListVertices(ArrayList list, boolean bNeedEnds, boolean bReversed) {
    // Without ends, indices 1..n-2 are added. For example, 5 vertices give 1..3, and a two-vertex
    // path adds nothing.
    int start=0, end=getVertexCount()-1;
    
    if (!bNeedEnds) {
      start++;
      end--;
    }

    if (bReversed) {
      for(int i=end; i >= start; i--) {
        list.add(getVertex(i));
      }
    } else  {
      for(int i=start; i <= end; i++) {
        list.add(getVertex(i));
      }
    }   
  }

}
