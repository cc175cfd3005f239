/*
 * Defines the rockbolt material model: its property keys, a PropDef for each key with a
 * description and a dimension code, the single model instance mdRock and the list that holds it.
 * getCommand turns a MatItem of this model into one command line that lists every property with a
 * value, using keys from the item's model definitions. The key strings therefore double as command
 * keywords, and the order of pdRock sets the order in which properties appear in that command.
 */
package gui.main.mat.rock;

import gui.kernel.ColorInfo;
import gui.main.mat.MatDef;
import gui.main.mat.MatItem;
import gui.main.mat.PropDef;

public class RockMatDef extends MatDef {
  /**
   * getCommand writes these keys verbatim after the material ID.
   */
  public static final String  sArea = "cross-sectional-area" ;
  public static final String  sCs_ncoh = "coupling-cohesion-normal" ;
  public static final String  sCs_nfric = "coupling-friction-normal" ;
  public static final String  sCs_nstiff = "coupling-stiffness-normal" ;
  public static final String  sCs_scoh = "coupling-cohesion-shear" ;
  public static final String  sCs_sfric = "coupling-friction-shear" ;
  public static final String  sCs_sstiff = "coupling-stiffness-shear" ;
  public static final String  sDensity = "density" ;
  public static final String  sE = "young" ;
  public static final String  sI = "moi" ;
  public static final String  sPerimeter = "perimeter" ;
  public static final String  sPmom = "plastic-moment" ;
  public static final String  sRadius = "radius" ;
  public static final String  sSpacing = "spacing" ;
  public static final String  sTfstrain = "tension-failure-strain" ;
  public static final String  sYcomp = "yield-compression" ;
  public static final String  sYield = "yield-tension" ;
  public static final String  sThExp = "thermal-expansion" ;
  public static final String  sId = "id" ;
  public static final String  sCs_sctable   = "coupling-cohesion-table" ;
  public static final String  sCs_sftable   = "coupling-confining-table" ;
  public static final String  sCs_cftable   = "coupling-friction-table" ;
  public String toString() {
    return "RockMatDef(model="+sModel+", content="+sContent+")";
  }

  /**
   * The keys are split into two groups: sPropNamesI holds the id and the three table keys, and
   * sPropNamesF holds the other 18. Together they cover all 22 keys once.
   */
  public static final String[] sPropNamesI = { sId, sCs_sctable, sCs_sftable, sCs_cftable } ;

  public static final String[] sPropNamesF = { sArea, sCs_ncoh, sCs_nfric, sCs_nstiff, sCs_scoh, sCs_sfric, 
	  		sCs_sstiff, sDensity, sE, sI, sPerimeter, sPmom, sRadius, sSpacing, sTfstrain, sYcomp, sYield, sThExp } ;

/**
 * Each PropDef gives a key, a description and a dimension code.
 */
public static final PropDef pdArea    = new PropDef(sArea, "Cross-sectional area", "L2") ;
public static final PropDef pdCs_ncoh = new PropDef(sCs_ncoh, "Coupling-spring normal cohesion strength", "F/L") ;
public static final PropDef pdCs_nfric= new PropDef(sCs_nfric, "Coupling-spring normal friction angle","A") ;
public static final PropDef pdCs_nstiff= new PropDef(sCs_nstiff, "Coupling-spring normal stiffness", "F/L/L") ;
public static final PropDef pdCs_scoh = new PropDef(sCs_scoh, "Coupling-spring shear cohesion strength", "F/L") ;
public static final PropDef pdCs_sfric= new PropDef(sCs_sfric, "Coupling-spring shear friction angle","A") ;
public static final PropDef pdCs_sstiff= new PropDef(sCs_sstiff, "Coupling-spring shear stiffness", "F/L/L") ;
public static final PropDef pdDensity = new PropDef(sDensity, "Mass density", "M/L3") ;
public static final PropDef pdE       = new PropDef(sE, "Young's modulus", "P") ;
public static final PropDef pdI       = new PropDef(sI, "Moment of inertia", "L4") ;
public static final PropDef pdPerimeter = new PropDef(sPerimeter, "Perimeter of hole", "L") ;
public static final PropDef pdPmom    = new PropDef(sPmom, "Plastic moment", "F*L") ;
public static final PropDef pdRadius  = new PropDef(sRadius, "Cross section radius", "L") ;
public static final PropDef pdSpacing = new PropDef(sSpacing, "Out-of-plane spacing", "L") ;
public static final PropDef pdTfstrain = new PropDef(sTfstrain, "Tensile failure strain", "-") ;
public static final PropDef pdYield   = new PropDef(sYield, "Tensile yield strength", "F") ;
public static final PropDef pdYcomp   = new PropDef(sYcomp, "Compressive yield strength", "F") ;

public static final PropDef pdThExp   = new PropDef(sThExp, "Thermal expansion", "L/D") ;

public static final PropDef pdCs_sctable  = new PropDef(sCs_sctable, "Table relating cohesion of shear coupling spring to relative shear displacement", "-") ; 
public static final PropDef pdCs_sftable  = new PropDef(sCs_sftable, "Table relating friction angle of shear coupling spring to relative shear displacement", "-") ;
public static final PropDef pdCs_cftable  = new PropDef(sCs_cftable, "Table relating confining stress factor to deviatoric stress ", "-") ; 


  /**
   * Every rock model passes the fixed value 1 as the second MatDef argument.
   */
  public RockMatDef(int id_, String name_, String desc_, String help_, ColorInfo color_,PropDef[] pd_, String factory_) {
	  super(id_, 1, name_, desc_, help_, color_, pd_, factory_) ;
	}

  /**
   * Writes the material ID after the rockbolt prop command, then appends " key value" for each
   * model property, in pd order, whose value is neither null nor blank. For example, matid 3 with
   * only density 2500 and young 2e11 set gives "block struct rockbolt prop 3 density 2500 young
   * 2e11". With nothing set, only the ID is written.
   */
  public String getCommand(MatItem t) {
    StringBuffer sb = new StringBuffer() ;
    sb.append("block struct rockbolt prop " + t.matid) ;
    for (int i=0; i<t.mdef.pd.length; i++) {
      String val = t.getPropValue(t.mdef.pd[i].sName) ;
      if (val!= null && !val.equals("")) {
    	  sb.append(" "+t.mdef.pd[i].sName+" "+val) ;
      }
    }
    return sb.toString() ;
  }
  

  /**
   * Holds 21 of the 22 keys; id is left out, so getCommand never writes an id keyword. This order
   * sets the keyword order in commands.
   */
  public static final PropDef[] pdRock = {
    pdArea, pdCs_ncoh, pdCs_nfric, pdCs_nstiff, pdCs_scoh, pdCs_sfric, 
    pdCs_sstiff, pdDensity, pdE, pdI, pdPerimeter, pdPmom, pdRadius, pdSpacing, pdTfstrain, 
    pdYield, pdYcomp, pdThExp, 
    pdCs_sctable , pdCs_sftable, pdCs_cftable
  } ;

  /**
   * The one rock model, with ID 2; the last argument names its property pane class by its full
   * name.
   */
  public static final RockMatDef mdRock = new RockMatDef(2, "Rock", "Rockbolt element", "rockdata.htm",
                                                         null, pdRock, "gui.main.mat.rock.RockPropPane");
  /**
   * Passed to MatInfo by the RockMatInfo constructor.
   */
  public static RockMatDef[] rockModelList = {
    mdRock
  } ;
}
