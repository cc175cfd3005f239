/*
 * Describes the block-element material model: one density property, the single BlockMatDef built
 * from it, and the model list that BlockMatInfo hands to its MatInfo base. getCommand turns a
 * MatItem into a block property command that lists only the properties holding a non-empty value.
 */
package gui.main.mat.block;

import gui.kernel.ColorInfo;
import gui.main.mat.MatDef;
import gui.main.mat.MatItem;
import gui.main.mat.PropDef;

public
class BlockMatDef
	extends MatDef
{
	public static final String sDensity= "density";

	public
	String toString()
	{
		return "BlockMatDef(model="+sModel+", content="+sContent+")";
	}

	public
	BlockMatDef(int id, String name, String desc, String help, ColorInfo ci, PropDef pd[], String pane)
	{
		super(id,1,name,desc,help,ci,pd,pane);
	}

	/**
	 * Builds the command from the item's own model definition and skips properties whose value is
	 * null or empty; for matid 3 with density 2500 the result is "block property mat 3 density
	 * 2500".
	 */
	public
	String getCommand(MatItem mi)
	{
		StringBuffer sb=new StringBuffer();
		sb.append("block property mat "+mi.matid);

		int i;
		for(i=0;i<mi.mdef.pd.length;i++)
		{
			String s=mi.getPropValue(mi.mdef.pd[i].sName);
			if(s!=null && !s.equals(""))
				sb.append(" "+mi.mdef.pd[i].sName+" "+s);
		}

		return sb.toString();
	}

	//------------------------------------------------------------------------
	// static variables for all block elements
	//------------------------------------------------------------------------
	public static final PropDef
		pdDensity= new PropDef(sDensity,"Mass density","M/L3")
													  ;

	public static final PropDef[]
		pdBlock= {pdDensity};

	public static final BlockMatDef
		mdBlock= new BlockMatDef(1,"block","Block element","blockprop.htm",null,pdBlock,"gui.main.mat.block.BlockPropPane");

	public static BlockMatDef[]
		blockModelList= {
			mdBlock,
			};
}
