/*
 * Defines the joint contact material models: the property definitions each model accepts, the
 * colours used to draw them, and five model instances with their ordered property arrays.
 * getCommand turns a material item into a 'block contact cmodel assign' command by walking the
 * item's model property array in order, so that array fixes the order of keywords in the command.
 * Fluid-flow keywords listed in sFluidKeys are dropped unless the configuration reports fluid on.
 * The static lists group the models for callers; JointMatInfo builds its list from
 * jointModelFullList, and JointMatItem starts new items on the area model.
 */
package gui.main.mat.joint;

import gui.kernel.ColorInfo;
import gui.kernel.plot.Display;
import gui.main.Manager;
import gui.main.mat.MatDef;
import gui.main.mat.MatItem;
import gui.main.mat.PropDef;

public class JointMatDef extends MatDef
{
  public String toString()
  {
    return "JointMatDef(model=" + sModel + ", content=" + sContent + ")";
  }

  public static ColorInfo ciCon1 = new ColorInfo("Point model", "Joint models", Display.makeHostColor(1));
  public static ColorInfo ciCon2 = new ColorInfo("Area model" , "Joint model" , Display.makeHostColor(2));
  public static ColorInfo ciCon3 = new ColorInfo("Continuously yielding model", "Joint model", Display.makeHostColor(3));
  /**
   * Colour slots from Display.makeHostColor run 1 to 5 across the five models, with the residual
   * model on slot 4 and Barton-Bandis on slot 5.
   */
  public static ColorInfo ciCon5 = new ColorInfo("Residual, residual model" , "Joint model" , Display.makeHostColor(4));
  public static ColorInfo ciConBB = new ColorInfo("Barton-Bandis model" , "Joint model" , Display.makeHostColor(5));

  //Joint parameters that exist in the model 2 param list
  static public JointPropDef pdJKs = new JointPropDef("stiffness-shear", "Joint shear stiffness", "P/L");
  /**
   * pdJKs and pdJKn are listed in the area, residual, continuously yielding and Barton-Bandis
   * arrays, so each of those models holds the same PropDef instances and any change to these
   * definitions reaches all of them.
   */
  static public JointPropDef pdJKn = new JointPropDef("stiffness-normal", "Joint normal stiffness", "P/L");
  static public JointPropDef pdNstable = new JointPropDef("stiffness-normal-table", "Normal stiffness table", "");
  static public JointPropDef pdJFriction = new JointPropDef("friction", "Joint friction angle", "A");
  static public JointPropDef pdJCohesion = new JointPropDef("cohesion", "Joint cohesion", "P");
  static public JointPropDef pdJTension = new JointPropDef("tension", "Joint tensile strength", "P");
  static public JointPropDef pdJDilation = new JointPropDef("dilation", "Joint dilation angle", "A");
  static public JointPropDef pdZDilation = new JointPropDef("dilation-limit", "Shear displacement at zero dilation", "L");
  //For fluid flow
  static public String sJperm = "permeability-factor";
  static public String sNwjperm = "nonwetting-permeability-factor";
  static public String sAres = "aperture-residual";
  static public String sAzero = "aperture-zero-load";
  static public String sEmpb = "constant-b";
  static public String sExpa = "exponent";
  /**
   * getCommand strips only names found in this array when fluid is off. The point model's
   * point-permeability-factor and nonwetting-point-permeabilty keywords are not in it, so they are
   * still written without fluid. The strings above must stay before this array, because static
   * fields are set in textual order.
   */
  static public String [] sFluidKeys = {sJperm, sNwjperm, sAres, sAzero, sEmpb, sExpa};
  /**
   * These definitions are named with the same strings as sFluidKeys, so the name match in
   * getCommand catches them exactly.
   */
  static public JointPropDef pdJPerm = new JointPropDef(sJperm, "Wetting fluid joint permeability", "1/(P*T)");
  static public JointPropDef pdNWJPerm = new JointPropDef(sNwjperm, "Nonwetting fluid joint permeability", "1/(P*T)");
  static public JointPropDef pdAres = new JointPropDef(sAres, "Residual aperture at high stress", "L");
  static public JointPropDef pdAZero = new JointPropDef(sAzero, "Aperture for zero normal stress", "L");
  static public JointPropDef pdEmpb = new JointPropDef(sEmpb, "Empirical multiplier for fluid flow law", "-");
  static public JointPropDef pdExpa = new JointPropDef(sExpa, "Exponent of joint hydraulic aperture", "-");

  //Joint parameters that exist in the model 1 param list
  static public JointPropDef pdKs = new JointPropDef("point-stiffness-shear", "Contact shear stiffness", "F/L");
  static public JointPropDef pdKn = new JointPropDef("point-stiffness-normal", "Contact normal stiffness", "F/L");
  static public JointPropDef pdCCohesion = new JointPropDef("point-cohesion", "Contact cohesion", "F");
  static public JointPropDef pdCTension = new JointPropDef("point-tension", "Contact tensile strength", "F");
  static public JointPropDef pdCFriction = new JointPropDef("point-friction", "Contact friction angle", "A");
  static public JointPropDef pdCDilation = new JointPropDef("point-dilation", "Contact dilation angle", "A");
  static public JointPropDef pdCPerm = new JointPropDef("point-permeability-factor", "Contact permeability", "L2/(P*T)");
  static public JointPropDef pdNWCPerm = new JointPropDef("nonwetting-point-permeabilty", "Nonwetting fluid joint permeability", "1/(P*T)");

  //Joint parameters that exist in the model 5 param list
  static public JointPropDef pdJResCohesion = new JointPropDef("cohesion-residual", "Joint residual cohesion", "P");
  static public JointPropDef pdJRTension = new JointPropDef("tension-residual", "Joint residual tensile strength", "P");
  static public JointPropDef pdJRFriction = new JointPropDef("friction-residual", "Joint residual friction angle", "A");

  //Joint parameters that exist in the model 3 param list
  static public JointPropDef pdJIFriction = new JointPropDef("friction-initial", "Joint initial friction angle", "A");
  static public JointPropDef pdJRough = new JointPropDef("roughness", "joint roughness parameter", "L");
  static public JointPropDef pdJEN = new JointPropDef("exponent-normal", "Exponent of joint elastic normal stiffness", "-");
  static public JointPropDef pdJES = new JointPropDef("exponent-sher", "Exponent of joint elastic shear stiffness", "-");
  static public JointPropDef pdMinJKS = new JointPropDef("stiff-shear-minimum", "Minimum joint shear stiffness", "P/L");
  static public JointPropDef pdMinJKN = new JointPropDef("stiff-normal-minimum", "Minimum joint normal stiffness", "P/L");
  static public JointPropDef pdMaxJKS = new JointPropDef("stiff-shear-maximum", "Maximum joint shear stiffness", "P/L");
  static public JointPropDef pdMaxJKN = new JointPropDef("stiff-normal-maximum", "Maximum joint normal stiffness", "P/L");

  //Joint parameters that exist in the Barton-Bandis model param list
  static public JointPropDef pdAper = new JointPropDef("aper", "initial aperture for BB joint (mm)", "L");
  static public JointPropDef pdBBDMax = new JointPropDef("bbdmax", "maximum dilation allowed", "A");
  static public JointPropDef pdBBMin = new JointPropDef("bbdmin", "minimum dilation allowed", "A");
  static public JointPropDef pdBBDPlateau = new JointPropDef("bbdplateau", "=1 if damage factors are applied to plateau region", "-");
  static public JointPropDef pdJCSO = new JointPropDef("jcso", "laboratory-scale joint wall compressive strength", "P");
  static public JointPropDef pdJRCO = new JointPropDef("jrco", "laboratory-scale joint roughness coefficient", "-");
  static public JointPropDef pdLN = new JointPropDef("ln", "field-scale joint length", "L");
  static public JointPropDef pdLO = new JointPropDef("lo", "laboratory-scale joint length", "L");
  static public JointPropDef pdPhiR = new JointPropDef("phir", "residual angle of friction", "A");
  static public JointPropDef pdSigmac = new JointPropDef("sigmac", "intact rock uniaxial compressive strength", "P");

  /**
   * Every model instance below is built with this constructor, so each gets type 0; the second
   * constructor lets a caller choose the type. Both pass 3 as the next argument to MatDef.
   */
  public JointMatDef(int iid, String id, String n, String h, ColorInfo c, PropDef [] p, String sClassName)
  {
    super(iid, 0, 3, id, n, h, c, p, sClassName);
  }

  public JointMatDef(int iid, int iType, String id, String n, String h, ColorInfo c, PropDef[] p, String sClassName)
  {
    super(iid, iType, 3, id, n, h, c, p, sClassName);
  }

  /**
   * Starts with the assign keyword and the model name of mi's own model, then appends ' name
   * value' for each property that has a non-empty value. Example: with fluid off, an item whose
   * model lists stiffness-normal 1e9, friction 30 and permeability-factor 100 yields the model
   * name followed by ' stiffness-normal 1e9 friction 30', with permeability-factor dropped.
   * Properties with a null or empty value are left out entirely.
   */
  public String getCommand(MatItem mi)
  {
    StringBuffer tBuf = new StringBuffer();
    // The fluid flag is read on every call, so the same item yields a different command once the
    // configuration's fluid setting changes.
    boolean bFluid = Manager.getConfigInfo().fluid;
    if (iID < 0)
      tBuf.append("block contact cmodel assign " + mi.mdef.sModel);
    else
      tBuf.append("block contact cmodel assign " + mi.mdef.sModel);
    // The loop walks mi.mdef.pd rather than this definition's array, so the keyword order follows
    // the item's model.
    for (int k = 0; k < mi.mdef.pd.length; ++k)
    {
      String v = mi.getPropValue(mi.mdef.pd[k].sName);
      String n = mi.mdef.pd[k].sName;
      // without fluid, fluid-related properties are left out of the command

      if (!bFluid)
      {
        // goon marks a fluid property; the inner loop stops at the first match because the names
        // in sFluidKeys are distinct.
        boolean goon = false;
        for (int j = 0; j < sFluidKeys.length; ++j)
        {
          if (n.equals(sFluidKeys[j]))
          {
            // a fluid-related property
            goon = true;
            break; // leave the for
          }
        }
        // it is fluid -- don't set the value
        if (goon) continue;
      }
      //only properties with a value are written
      if (v != null && !v.equals(""))
      {
        if (v.equals("")) v = "0";
        tBuf.append(" " + n + " " + v);
      }
    }
    return tBuf.toString();
  }

//-------------------------------------------------------------------------------
//                     Contact Material Models Definitions
//-------------------------------------------------------------------------------

  public static final PropDef [] pdJCons1 = {pdKs, pdKn, pdCCohesion, pdCTension, pdCFriction, pdCDilation, pdCPerm, pdNWCPerm};
  /**
   * These arrays must stay below the PropDef fields they list, and the model instances below the
   * arrays, because static fields are set in textual order.
   */
  public static final PropDef [] pdJCons2 = {pdJKs, pdJKn, pdNstable, pdJFriction, pdJCohesion, pdJTension, pdJDilation, pdZDilation,
                                             pdJPerm, pdNWJPerm, pdAres, pdAZero, pdEmpb, pdExpa};
  /**
   * The residual model repeats the area list and inserts its three residual strengths before the
   * six fluid keys, so its command writes them in that position.
   */
  public static final PropDef [] pdJCons5 = {pdJKs, pdJKn, pdNstable, pdJFriction, pdJCohesion, pdJTension, pdJDilation, pdZDilation,
                                             pdJResCohesion, pdJRTension, pdJRFriction,
                                             pdJPerm, pdNWJPerm, pdAres, pdAZero, pdEmpb, pdExpa};
  /**
   * The continuously yielding list puts friction and friction-initial ahead of the stiffnesses and
   * ends with the same six fluid properties as the area model.
   */
  public static final PropDef [] pdJCons3 = {pdJFriction, pdJIFriction, pdJRough, pdJKs, pdJKn, pdJEN, pdJES, pdMinJKS, pdMinJKN,
                                             pdMaxJKS, pdMaxJKN, pdJPerm, pdNWJPerm, pdAres, pdAZero, pdEmpb, pdExpa};
  /**
   * The Barton-Bandis list has no fluid keys, so the fluid setting never changes its command.
   */
  public static final PropDef [] pdJConsBB = {pdAper, pdBBDMax, pdBBMin, pdBBDPlateau, pdJCSO, pdJKs, pdJKn, pdJRCO, pdLN, pdLO,
                                              pdPhiR, pdSigmac};
  //                                  model type, friendly name
  public static final JointMatDef mdJCons1 = new JointMatDef(1, "point","Point contact - Coulomb slip", "j1prop.htm", ciCon1, pdJCons1, "gui.main.mat.joint.JointProp1Pane");
  /**
   * The ids passed as iid are 1, 2, 5, 3 and 0 for Barton-Bandis; the last argument names the
   * properties pane class and is null only for Barton-Bandis.
   */
  public static final JointMatDef mdJCons2 = new JointMatDef(2, "area", "Joint area contact - Coulomb slip",  "j2prop.htm", ciCon2, pdJCons2, "gui.main.mat.joint.JointProp2Pane");
  public static final JointMatDef mdJCons5 = new JointMatDef(5, "residual", "Joint area contact - Coulomb slip with residual strength", "j5prop.htm", ciCon5, pdJCons5, "gui.main.mat.joint.JointProp5Pane");
  public static final JointMatDef mdJCons3 = new JointMatDef(3, "cy", "Joint: Continuously yielding", "j3prop.htm", ciCon3, pdJCons3, "gui.main.mat.joint.JointProp3Pane");
  public static final JointMatDef mdBB = new JointMatDef(0, "bb", "Joint: Barton-Bandis model", "bbprop.htm", ciConBB, pdJConsBB, null);

  public static JointMatDef[] jointModelSimpleList = { mdJCons2 };
  /**
   * jointModelSimpleList offers only the area model. jointModelFullList holds the four Coulomb and
   * continuously yielding models without Barton-Bandis, which only jointModelFullBBList adds. All
   * three lists hold the same instances, so a model reached through any list is the same object.
   */
  public static JointMatDef[] jointModelFullList = { mdJCons1, mdJCons2, mdJCons5, mdJCons3 };

  //List of currently supported models when Barton-Bandis model is used
  public static JointMatDef[] jointModelFullBBList = { JointMatDef.mdJCons1, JointMatDef.mdJCons2,
                                               JointMatDef.mdJCons5, JointMatDef.mdJCons3,
                                               JointMatDef.mdBB };
}
