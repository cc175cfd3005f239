/*
 * Pairs two blocks; toString gives a link command naming their centroids.
 */
package gui.main.tools;

class LinkState
{
	BlockData b1, b2;

	public LinkState(BlockData bd1, BlockData bd2)
	{
		b1 = bd1;
		b2 = bd2;
	}

	public String toString()
	{
		return "link "+b1.centroid+" "+b2.centroid;
	}
}
