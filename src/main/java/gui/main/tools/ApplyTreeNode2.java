/*
 * A tree node for a keyword taking two values, holding the name and dimension of each, with no
 * units.
 */
package gui.main.tools;

import gui.kernel.swing.DataTreeNode;

public class ApplyTreeNode2 extends DataTreeNode {
	public String name1;
	public String name2;
	public String dim1;
	public String dim2;

	public ApplyTreeNode2(Object name, String sInfo, String _name1, String _name2, String _dim1, String _dim2) {
		super(name, sInfo);
		name1 = _name1;
		name2 = _name2;
		dim1 = _dim1;
		dim2 = _dim2;
	}
}
