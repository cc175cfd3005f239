/*
 * A tree node for one apply keyword that carries either a float data value or an int type. A float
 * argument picks the data constructor and an int argument picks the type one.
 */
package gui.main.tools;

import gui.kernel.swing.DataTreeNode;

public class ApplyTreeNode extends DataTreeNode {
	public int type;
	public float data;

	public ApplyTreeNode(Object name, String sInfo) {
		this(name, sInfo, null, 0.0f);
	}

	public ApplyTreeNode(Object name, String sInfo, String units) {
		this(name, sInfo, units, 0.0f);
	}

	public ApplyTreeNode(Object name, String sInfo, String units, float data) {
		super(name, sInfo, units);
		this.data = data;
	}

	public ApplyTreeNode(Object name, String sInfo, String units, int type) {
		super(name, sInfo, units);
		this.type = type;
	}

}
