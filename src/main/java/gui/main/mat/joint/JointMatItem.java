/*
 * New joint items start on the area model mdJCons2; the copy constructor does not set it and
 * leaves the model to copy(mi).
 */
package gui.main.mat.joint;

import gui.main.mat.MatItem;

public
class JointMatItem extends MatItem
{
	public JointMatItem()	{ this("", "");	}
	public JointMatItem(String s, String gn)
	{
		super(s, gn);
        mdef = JointMatDef.mdJCons2;
	}
	public JointMatItem(MatItem mi)
	{
		super("","");
		copy(mi);
	}
}
