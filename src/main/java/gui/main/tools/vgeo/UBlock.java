/*
 * Parses one block's corner list from a line of a block file and adds its outline to a GeoObject
 * as a closed loop of edges. computeTolerance, run over all the blocks read, gives the distance
 * within which addTo treats two corners as one vertex. That distance scales with the size of the
 * coordinates.
 */
package gui.main.tools.vgeo;

import gui.util.RVect;

import java.util.ArrayList;

/**
 * One block read from a block file: the corners of a "block x,y x,y ..." line.
 */
public class UBlock
{
	ArrayList points = new ArrayList(); // of RVect, in file order

	/**
	 * Reads the rest of a block line after "block". Returns null for block commands that are not
	 * a corner list, such as "block config ..." or "block tolerance ...".
	 */
	public static UBlock read(String line) throws NumberFormatException
	{
		String[] t = line.trim().split("[\\s]+");
		// A blank line splits to a single empty token with no comma, so it returns null as well; a
		// first token without a comma marks a keyword form.
		if (t.length == 0 || t[0].indexOf(',') < 0) return null;
		UBlock ub = new UBlock();
		for (int i = 0; i < t.length; i++)
		{
			String[] xy = t[i].split(",");
			// Any later token that is not exactly x,y throws instead of being skipped, and
			// Float.parseFloat throws on a bad number.
			if (xy.length != 2) throw new NumberFormatException("Expected x,y: " + t[i]);
			ub.points.add(new RVect(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
		}
		return ub;
	}

	/**
	 * Matching tolerance: 1e-5 of the largest absolute corner coordinate of all the blocks.
	 */
	public static float computeTolerance(ArrayList ublocks)
	{
		float f = 0;
		for (int i = 0; i < ublocks.size(); i++)
		{
			ArrayList p = ((UBlock) ublocks.get(i)).points;
			for (int j = 0; j < p.size(); j++)
				f = Math.max(f, Math.max(Math.abs(((RVect) p.get(j)).x), Math.abs(((RVect) p.get(j)).y)));
		}
		// A largest coordinate of 2000 gives 0.02; if every coordinate is 0 the tolerance is 0 and
		// only exact matches merge.
		return 1.0e-5f * f;
	}

	/**
	 * Adds the block outline to the geometry. Corners within tol of an existing vertex reuse it,
	 * so neighbouring blocks share their corners, and addEdge drops an edge already there.
	 */
	public void addTo(GeoObject geo, float tol)
	{
		int n = points.size();
		// Fewer than three corners enclose no area, so nothing is added.
		if (n < 3) return;
		GeoVertex first = geo.findVertex((RVect) points.get(0), tol, true);
		GeoVertex prev = first;
		for (int i = 1; i <= n; i++)
		{
			// On the last pass the edge returns to the first vertex object, closing the loop
			// without the file repeating it; for n 4 the edges are 0-1, 1-2, 2-3 and 3-0.
			GeoVertex v = (i == n) ? first : geo.findVertex((RVect) points.get(i), tol, true);
			geo.addEdge(prev, v, null);
			prev = v;
		}
	}
}
