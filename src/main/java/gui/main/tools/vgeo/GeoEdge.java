package gui.main.tools.vgeo;

import gui.kernel.plot.ViewPane;
import gui.util.RVect;

/**
 * Edge between two vertices. setVertices() keeps each vertex's edge list pointing back at this
 * edge.
 */
public class GeoEdge implements Comparable {
	GeoVertex v1,v2; ///< Points at a vertex
	GeoLayer layer; ///< The layer for this edge
	int fixbc; ///< Boundary condition (1 to 4 or 0)
	private boolean bMarked = false; ///< Used in contour analysis
	static int idcounter = 0;
	int id;
	int index; ///< Used for geo->TRIA, not maintained otherwise
	boolean visible = true; ///< Controls visibility flag
	int connectgroup; ///< ID of the connected group
	int manifoldgroup; ///< ID of a group bounded by an edgepath (within connected group)
	int layergroup; ///< ID of the layer contours where the edge belongs as a boundary
	int frontgroup, backgroup; ///< ID of groups on opposing sides of edge
	boolean bOpenEdge;
	boolean bDoubleEdge;  //< True for interior edges
	int modelsidex, modelsidey; ///< Model sides that the edge gets forced to touch
	int iTemp, iTemp1, iTemp2;
	boolean bMarkForDelete;
	boolean bTemp;
	boolean bTestCorruption; ///< Used for debugging in tighten()
	int oldmanifoldgroup, oldfrontgroup, oldbackgroup;
	GeoBlock frontblock, backblock;
	boolean bExterior; ///< Marks it as an exterior boundary (interior ones are false)
	GeoBlockEdgepath edgepath; ///< The edgepath that the edge is a part of
	GeoLayerpath layerpath; ///< Path of layers for the edge

	public GeoEdge() {
	}

	public GeoEdge(GeoVertex v1, GeoVertex v2, GeoLayer layr) {
	  if (v1 == v2) {
	    System.err.println("Warning: GeoEdge constructor v1=v2"); 
	  }
	  if (v1 == null || v2 == null) {
	    System.err.println("Warning: GeoEdge constructor null vertex(ices): v1="+v1+" v2="+v2); 
	  }
		// Only this constructor assigns an id and marks groups as -1 (unassigned). The other
		// constructors leave them at 0.
		id = idcounter++;
		setVertices(v1, v2, layr);
		connectgroup = -1;
		manifoldgroup = -1;
		layergroup = -1;
		frontgroup = backgroup = -1;
		bOpenEdge = false;
		bDoubleEdge = false;
	}

 	/** Copy constructor, using copies of the source vertices. */
	public GeoEdge(GeoEdge edge, GeoLayer layr) {
    // The new vertices are copies, so moving them does not affect the source edge. Group fields
    // and flags are not copied; copyProperties() does that.
    setVertices(new GeoVertex(edge.v1), new GeoVertex(edge.v2), layr);
	}

	
	public void setVertices(GeoVertex v1, GeoVertex v2, GeoLayer layr) {
    if (v1 == null || v2 == null) {
      System.err.println("Warning: GeoEdge setVertices has null vertex(ices): v1="+v1+" v2="+v2); 
    }

	  this.v1 = v1; this.v2 = v2; this.layer = layr;
		if (this.v1 == this.v2) {
       System.out.println("WARNING: GeoEdge created with two copies of same vertex!"); 
		}
		// If one or the other vertex is null, still attach it to this edge
    if (this.v1 != null) {
      // Removing before adding keeps a repeated setVertices() call from listing this edge twice on
      // the same vertex.
      this.v1.removeEdgeFromVertex(this);			
      this.v1.addEdge(this);
    }
		if (this.v2 != null) {
      this.v2.removeEdgeFromVertex(this);			
      this.v2.addEdge(this);
    }
	}
	
	/** Return the number of edge segments (1). */
	public int getEdgeSegmentCount() {
		return (1);
	}
	
	/** For a given set of normalized coordinates, find the actual edge point.
	 * 
	 * @param v The vertex the edge is measured from.
	 * @param i The edge segment to use (0 to 1)
	 * @return For i=0, the location of vertex v, and the opposite vertex for
	 *  i=1, and a RVect in-between otherwise.
	 */
	public RVect getEdgePoint(GeoVertex v, int i) {
		// There is only one segment, so i=0 gives v's position and i=1 the opposite vertex. When v
		// is v2 the index is flipped. The returned RVect is the vertex's own pos object.
		int segs = 1;
		if (v == v2) {
			i = segs - i; // Change orientation
		}
		if (i == 0) {
			return (v1.pos);
		}
		if (i == segs) {
			return (v2.pos);
		}
		return interpolateEdge((float)i / segs);
	}
	

  /** Find a point between 0 and 1 along an edge.
   * @param u The fraction along the edge.
   * @return Position of the point.
   */
  public RVect interpolateEdge(float u) {
    RVect p = new RVect();
    // Weighted mix (1-u)*v1 + u*v2, so u=0 gives v1 and u=0.5 the midpoint.
    p.add(v1.pos, v2.pos, 1-u, u);
    return (p);
  }

	/** Return the center point of the edge. */
	public RVect computeCenter() {
		return (interpolateEdge(0.5f));
	}

	public void setMarked(boolean newflag) {
		bMarked = newflag;
	}
	public boolean isMarked() {
    return (bMarked);
  }
	
	/**
	 * Vertices, id, layergroup, blocks, edgepath and layerpath are not copied.
	 */
	public void copyProperties(GeoEdge src) {
		bMarked = src.bMarked;
		layer = src.layer;
		fixbc = src.fixbc;
		modelsidex = src.modelsidex;
		modelsidey = src.modelsidey;
		connectgroup = src.connectgroup;
		manifoldgroup = src.manifoldgroup;
		manifoldgroup = src.manifoldgroup;
		frontgroup = src.frontgroup;
		backgroup = src.backgroup;
		bOpenEdge = src.bOpenEdge;
		bDoubleEdge = src.bDoubleEdge;
	}
		
	public boolean isExteriorBoundary() {
		return (bExterior);
	}
	
	/**
	 * Returns null when b is neither the front nor the back block.
	 */
	public GeoBlock getOtherBlock(GeoBlock b) {
		if (frontblock == b){
			return (backblock);
		} else if (backblock == b){
			return (frontblock);
		}
		return (null);
	} 


  /** Find the length of edge. */
  public float computeLength() {
    return (v1.pos.dist(v2.pos));
  }

  /** Find the lowest x coordinate of edge (no guarantee that 
   * it corresponds to the index or id).
   */
	public float getMinX() {
		return (Math.min(v1.pos.x, v2.pos.x));
	}
 
	public int compareTo(Object o) {
		// Equal minimum x returns 0.
		return Float.compare(getMinX(), ((GeoEdge)o).getMinX());
	}

	

  /** Reverses vertex order within the edge and swaps the front and back groups. */
	public void reverseDirection() {
	  // Vertices and groups are swapped together so each group stays on the same geometric side of
	  // the edge.
	  GeoVertex tv = v1; v1 = v2; v2 = tv;
	  int tempint = frontgroup;
	  frontgroup = backgroup;
	  backgroup = tempint;
	}

  public void removeFromVertices() {
		v1.removeEdgeFromVertex(this);
		v2.removeEdgeFromVertex(this);
  }
  

	public GeoVertex getOtherVertex(GeoVertex v) {
  	if (v == v1){
  		return (v2);
  	} else if (v == v2){
  		return (v1);
  	}

    System.err.println("GeoEdge.getOtherVertex() failed (neither matched!), return null!");
    System.err.println("v1 (id="+v1.id+")="+v1.pos);
    System.err.println("v2 (id="+v2.id+")="+v2.pos);
    System.err.println("v(fail) (id="+v.id+")="+v.pos);
    return (null);
	}
	

	/** Draw the edge into the viewport for display onscreen. */
  public void drawEdge(ViewPane vp) {
  	if (v1 == null || v2 == null) return;
  	
		vp.viewport.moveTo(v1.pos);
  	vp.viewport.lineTo(v2.pos);
  }
  
}
