package gui.main.tools.vgeo;

import java.util.ArrayList;

/** A group of spatially-related edges.
 * 
 * Can't use vertices to get bounding box, because you can 
 * theoretically get a completely unstructured jumble of
 * vertices inside the bounding box. 
 */
public class GeoEdgeSet {
	int index;
	ArrayList edgelist = new ArrayList();
	/**
	 * The box is kept for the edges in edgelist, not for a vertex set.
	 */
	BoundingBox box = new BoundingBox();
}
