/*
 * Describes the cable structural-element material model: ten property keys, their PropDef
 * descriptions with dimension codes, and the single CableMatDef built from them with id 2.
 * getCommand renders a MatItem as a block struct cable property command that contains only the
 * properties that have a value.
 */
package gui.main.mat.cable;

import gui.kernel.ColorInfo;
import gui.main.mat.MatDef;
import gui.main.mat.MatItem;
import gui.main.mat.PropDef;

public
class CableMatDef
	extends MatDef
{
	public static final String
		sArea=   "cross-sectional-area",
		sDensity="density",
		sFStrain="rupture-tension-strain",
		sYComp=  "yield-compression",
		sYield=  "yield-tension",
		sYMod=   "young",
		sThExp=  "thermal-expansion",
	    sKBond=  "grout-stiffness",
		sSBond=  "grout-strength",
		sSpacing="spacing"
													  ;

	public
	String toString()
	{
		return "CableMatDef(model="+sModel+", content="+sContent+")";
	}

	public
	CableMatDef(int id, String name, String desc, String help, ColorInfo ci,
		PropDef pd[],String pane)
	{
		super(id,1,name,desc,help,ci,pd,pane);
	}

	/**
	 * Follows the order of the item's model properties; with matid 1, area 0.01 and young 2e11 set
	 * and all others empty, the result is "block struct cable property mat 1 cross-sectional-area
	 * 0.01 young 2e11".
	 */
	public
	String getCommand(MatItem mi)
	{
		StringBuffer sb=new StringBuffer();
		sb.append("block struct cable property mat "+mi.matid);

		int i;
		for(i=0;i<mi.mdef.pd.length;i++)
		{
			String s=mi.getPropValue(mi.mdef.pd[i].sName);
			if(s!=null && !s.equals(""))
				sb.append(" "+mi.mdef.pd[i].sName+" "+s);
		}

		return sb.toString();
	}

	/**
	 * Holds the same keys in the same order as pdCable.
	 */
	public static final String
		sPropNames[]=   {
		sArea,
		sDensity,
		sFStrain,
		sYComp,
		sYield,
		sYMod,
		sThExp,
		sKBond,
		sSBond,
		sSpacing
	};

	public static final PropDef
		pdArea= new PropDef(
		sArea,"Cross sectional area","L2"),

		pdDensity= new PropDef(
		sDensity,"Mass density","M/L3"),

		pdFStrain= new PropDef(
		sFStrain,"Extensional failure strain","-"),

		pdYComp= new PropDef(
		sYComp,"Compressive yield force","F"),

		pdYield= new PropDef(
		sYield,"Tensile yield force","F"),

		pdYMod= new PropDef(
		sYMod,"Young's modulus","P"),

		pdThExp= new PropDef(sThExp,
		  "Thermal expansion coefficient",""),

		pdKBond= new PropDef(sKBond,
		 "Grout shear stiffness","F/L/L"),

		pdSBond= new PropDef(sSBond,
		 "Grout shear strength","F/L"),

		pdSpacing= new PropDef(sSpacing,
		 "Spacing","L")
													  ;

	/**
	 * CablePropPane fills its ibList in exactly this order and pairs box i with entry i for
	 * labels, status text, getProp and readFields, so reordering this array needs the same change
	 * there.
	 */
	public static final PropDef[]
		pdCable= {pdArea,pdDensity,pdFStrain,pdYComp,pdYield,pdYMod,
		pdThExp, pdKBond, pdSBond, pdSpacing};

	public static final
		CableMatDef mdCable= new CableMatDef(
			2,
			"cable",
			"Cable element",
			"cabledata.htm",
			null,
			pdCable,
			"gui.main.mat.cable.CablePropPane");

	public static CableMatDef[] cableModelList=
		{
			mdCable,
		};
}
