package gui.main.tools.plot;

import gui.kernel.swing.DataTreeNode;

public class PITNode extends DataTreeNode
{
	/**
	 * Stored unchecked. PITree uses 0 for every grouping node and for some leaves too.
	 */
	int switchtype;	// 0 = group, 1 = not contoured, 2 = contoured, 3 = cph, 4 = bargraph, 5 = switch bargraph
					// 6 = extra, 7 = strips, 8 = strip switch, 9 = grid, 10 = link, 11 = vectset
					// 12 = vect cset, 13 = vectsw cset, 14 = vectsw pset, 15 = property switch
					// 25 = fluid flow cset
	public PITNode(Object o, String label, int type)
	{
		super(o, label);
		switchtype = type;
	}
}
