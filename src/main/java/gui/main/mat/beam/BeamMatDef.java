/*
 * Defines the material model for beam/liner elements: the property keys, a display description and
 * dimension code for each, and the single model instance offered to the material list.
 * BeamPropPane uses pdBeam's order to map its input boxes to properties, and getCommand turns a
 * MatItem's stored values into one liner property command. The static fields depend on text order:
 * the PropDefs must exist before pdBeam, pdBeam before mdBeam, and mdBeam before beamModelList.
 */
package gui.main.mat.beam;

import gui.kernel.ColorInfo;
import gui.main.mat.MatDef;
import gui.main.mat.MatItem;
import gui.main.mat.PropDef;

public class BeamMatDef extends MatDef
{	public static final String sDensity = "density";
	public static final String sPRat = "poisson";
	public static final String sYComp = "yield-compression";
	public static final String sYield = "yield-tension";
	public static final String sYMod = "young";
	public static final String sYResid = "yield-tension-residual";
	public static final String sSCResid = "yield-compression-residual";
	public static final String sThExp = "thermal-expansion";

	public static final String sArea= "cross-sectional-area";
	public static final String sInertia= "moi";
	public static final String sShape= "shape-factor";
	public static final String sSpacing= "spacing";
	public static final String sThickness= "thickness";
	public static final String sWidth= "width";
	public static final String sRCrack= "crack-depth-ratio";
	public static final String sPMTable="moment-thrust-table";

	public static final String sIFFriction= "coupling-friction";
	public static final String sIFCohesion= "coupling-cohesion";
	public static final String sIFTensile= "coupling-tension";
	public static final String sIFDilation= "coupling-dilation";
	public static final String sIFKN= "coupling-stiffness-normal";
	public static final String sIFKS= "coupling-stiffness-shear";

	@Override
	public String toString() {
		return "BeamMatDef(model=" + sModel + ", content=" + sContent + ")";
	}

	/**
	 * Each PropDef pairs a key with the description shown in the status line and a dimension code
	 * that BeamPropPane passes to the unit info to build the unit label.
	 */
	public static final PropDef pdDensity = new PropDef( sDensity, "Mass density", "M/L3");
	public static final PropDef pdPRat = new PropDef( sPRat, "Poisson's ratio (nu)", "-");
	public static final PropDef pdYComp = new PropDef( sYComp, "Axial compressive yield strength", "P");
	public static final PropDef pdYield = new PropDef( sYield, "Axial peak tensile yield strength", "P");
	public static final PropDef pdYMod = new PropDef( sYMod, "Young's modulus (E)", "P");
	public static final PropDef pdYResid = new PropDef( sYResid, "Axial residual tensile yield strength", "P");
	public static final PropDef pdThExp = new PropDef( sThExp, "Thermal expansion coefficient", "");

	public static final PropDef pdArea= new PropDef( sArea, "Element cross sectional area", "L2");
	public static final PropDef pdInertia= new PropDef( sInertia, "Element cross sectional second moment of area", "L4");
	public static final PropDef pdShape= new PropDef( sShape, "Element cross sectional shape factor", "-");
	public static final PropDef pdSpacing= new PropDef( sSpacing, "Element spacing", "L");
	public static final PropDef pdThickness= new PropDef( sThickness, "Element thickness", "L");
	public static final PropDef pdWidth= new PropDef( sWidth, "Element width", "L");
	public static final PropDef pdRCrack= new PropDef( sRCrack, "Crack ratios", "");
	public static final PropDef pdSCResid = new PropDef( sSCResid, "Residual unconfined compressive strength", "P");
	public static final PropDef pdPMTable= new PropDef( sPMTable, "Table defining moment thrust yield surface", "-");

	public static final PropDef pdIFFriction= new PropDef( sIFFriction, "Interface friction", "A");
	public static final PropDef pdIFCohesion= new PropDef( sIFCohesion, "Interface cohesion", "P");
	public static final PropDef pdIFTensile= new PropDef( sIFTensile, "Interface tensile strength", "P");
	public static final PropDef pdIFDilation= new PropDef( sIFDilation, "Interface dilation", "A");
	public static final PropDef pdIFKN= new PropDef( sIFKN, "Interface normal stiffness (kn) ", "P/L");
	public static final PropDef pdIFKS= new PropDef( sIFKS, "Interface shear stiffness (ks)", "P/L");

	public BeamMatDef( int id, String model, String content, String help, ColorInfo col, PropDef[] pd, String className)
	{	super( id, 1, model, content, help, col, pd, className);
	}

	/**
	 * Builds the command from the item's own model definition (d.mdef.pd), not from pdBeam, so
	 * property order follows that definition; for example matid 3 with only density "2500" and
	 * young "3e10" set gives "block struct liner property mat 3 density 2500 young 3e10".
	 */
	@Override
	public String getCommand( MatItem d)
	{	StringBuffer b= new StringBuffer();
		b.append( "block struct liner property mat " + d.matid);

		for( int i=0;i<d.mdef.pd.length;i++)
		{	String value = d.getPropValue( d.mdef.pd[i].sName);
			// Null or empty values are left out, so unset properties add nothing and an item with
			// no values yields just the prefix and ID.
			if( value != null && !value.equals( ""))
				b.append( " " + d.mdef.pd[i].sName + " " + value);
		}
		return b.toString();
	}

	public final static String[] sPropNames = { sDensity, sPRat, sYComp, sYield, sYMod, sYResid, sThExp, sArea, sInertia, sShape, sSpacing, sThickness, sWidth, sRCrack, sSCResid, sPMTable, sIFFriction, sIFCohesion, sIFTensile,
			sIFDilation, sIFKN, sIFKS };

	/**
	 * Order matters: BeamPropPane's ibList and readFields assume index i here is the box for the
	 * same property, and setupFields treats indices 2, 3 and 5 as the yield values.
	 */
	public final static PropDef[] pdBeam = { pdDensity, pdPRat, pdYComp, pdYield, pdYMod, pdYResid, pdSCResid, pdThExp, pdArea, pdInertia, pdShape, pdSpacing, pdThickness, pdWidth, pdRCrack, pdPMTable, pdIFFriction,
			pdIFCohesion, pdIFTensile, pdIFDilation, pdIFKN, pdIFKS };
	/**
	 * Must stay below pdBeam, since static fields initialize in text order and pdBeam would still
	 * be null if this came first; the last argument names the pane class used to edit this model.
	 */
	public final static BeamMatDef mdBeam = new BeamMatDef( 2, "Beam/liner", "Beam/liner element", "linerdefdata.htm", null, pdBeam, "gui.main.mat.beam.BeamPropPane");

	/**
	 * Sole model passed to BeamMatInfo as its model list.
	 */
	public static BeamMatDef[] beamModelList =
	{ mdBeam
	};
}
