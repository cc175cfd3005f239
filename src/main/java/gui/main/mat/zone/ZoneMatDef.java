/*
 * Defines the zone material models. It builds property definitions, groups them into one array per
 * constitutive model, and wraps each array in a ZoneMatDef constant along with a color, an .htm
 * page name and a property-pane class name. The constants are collected into a two-model list and
 * a five-model list. Static fields initialize from top to bottom, so the property definitions and
 * the thermal group must exist before the per-model arrays and model constants that reference
 * them. getCommand turns a MatItem's filled-in values into one text command, and drops the
 * trailing thermal properties when the configuration has thermal mode off.
 */
package gui.main.mat.zone;

import gui.kernel.ColorInfo;
import gui.kernel.plot.Display;
import gui.main.Manager;
import gui.main.mat.MatDef;
import gui.main.mat.MatItem;
import gui.main.mat.PropDef;

/**
 * A zone material model definition. Each instance in this class is one of the static constants
 * below, and it carries a fixed property array that getCommand walks in order.
 */
public class ZoneMatDef extends MatDef {
	/**
	 * Colors for the five zone models, each paired with a label and the shared group name "Zone
	 * model". They are handed to the matching ZoneMatDef constants further down, so they must stay
	 * declared above them.
	 */
	public static ColorInfo ciElastic = new ColorInfo("Elastic model", "Zone model", Display.makeHostColor(1));
	public static ColorInfo ciMohr = new ColorInfo("Mohr-Coulomb model", "Zone model", Display.makeHostColor(2));
	public static ColorInfo ciDY = new ColorInfo("Double yield model", "Zone model", Display.makeHostColor(3));
	public static ColorInfo ciSS = new ColorInfo("Strain softening model", "Zone model", Display.makeHostColor(4));
	public static ColorInfo ciUb = new ColorInfo("Ubiquitous model", "Zone model", Display.makeHostColor(5));

	/**
	 * Returns a text form built from the model and content strings held by MatDef.
	 */
	public String toString() {
		return "ZoneMatDef(model=" + sModel + ", content=" + sContent + ")";
	}

	/**
	 * Core definitions, each given a keyword, a description and a unit code such as "M/L3" or "P".
	 * As static final fields they are single shared objects, so pdDensity in pdElastic is the very
	 * same object as pdDensity in pdMohr.
	 */
	public static final ZonePropDef pdDensity = new ZonePropDef("density", "Mass density (rho)", "M/L3");
	public static final ZonePropDef pdBulk = new ZonePropDef("bulk", "Elastic bulk modulus (K)", "P");
	public static final ZonePropDef pdShear = new ZonePropDef("shear", "Elastic shear modulus (G)", "P");
	public static final ZonePropDef pdYoung = new ZonePropDef("youngs", "Elastic youngs modulus (E)", "P");
	public static final ZonePropDef pdPoisson = new ZonePropDef("poisson", "Elastic poisson ratio (n)", " ");
	// Mohr Properties
	public static final ZonePropDef pdFriction = new ZonePropDef("friction", "Internal friction angle, phi", "A");
	/**
	 * pdFriction and these three strength definitions appear in the Mohr-Coulomb,
	 * strain-softening, double-yield and ubiquitous-joint arrays, but not in pdElastic.
	 */
	public static final ZonePropDef pdCohesion = new ZonePropDef("cohesion", "Cohesion, c", "P");
	public static final ZonePropDef pdTension = new ZonePropDef("tension", "Tension limit, Sigma-t", "P");
	public static final ZonePropDef pdDilation = new ZonePropDef("dilation", "Dilation angle, psi", "A");
	// Ubiquitous Properties
	public static final ZonePropDef pdJAngle = new ZonePropDef("joint-angle", "Joint angle taken ccw from x-axis", "A");
	/**
	 * The joint definitions, together with pdJAngle just above, are listed only in pdUb.
	 */
	public static final ZonePropDef pdJFriction = new ZonePropDef("joint-friction", "Joint friction angle", "A");
	public static final ZonePropDef pdJCohesion = new ZonePropDef("joint-cohesion", "Joint cohesion", "P");
	public static final ZonePropDef pdJTension = new ZonePropDef("joint-tension", "Joint tension limit", "P");
	public static final ZonePropDef pdJDilation = new ZonePropDef("joint-dilation", "Joint dilation angle", "A");
	// Strain Softening Properties
	public static final ZonePropDef pdFTable = new ZonePropDef("table-friction",
			"Table: relating friction angle to plastic shear strain", "-");
	/**
	 * Together with pdFTable above, these table definitions use the unit code "-" and appear in
	 * both pdSS and pdDY, so editing one affects both models.
	 */
	public static final ZonePropDef pdCTable = new ZonePropDef("table-cohesion",
			"Table: relating cohesion to plastic shear strain", "-");
	public static final ZonePropDef pdTTable = new ZonePropDef("table-tension",
			"Table: relating tension angle to plastic shear strain", "-");
	public static final ZonePropDef pdDTable = new ZonePropDef("table-dilation",
			"Table: relating dilation to plastic shear strain", "-");
	// Double Yield Properties
	public static final ZonePropDef pdCapPres = new ZonePropDef("pressure-cap",
			"Intersection of volumetric yield surface (cap) w/pressure (mean stress) axis", "P");
	/**
	 * The cap definitions, pdCapPres, this table and pdMult, appear only in pdDY, after the four
	 * tables it shares with pdSS.
	 */
	public static final ZonePropDef pdCPTable = new ZonePropDef("table-pressure-cap",
			"Table: relating pressure to cap", "-");
	public static final ZonePropDef pdMult = new ZonePropDef("multiplier", "Mult. on current plastic cap modulus", "-");
	// Thermal Properties
	public static final String sCond = "conductivity";
	public static final String sSpecHeat = "specific-heat";
	public static final String sXCond = "conductivity-x";
	public static final String sYCond = "conductivity-y";
	public static final String sThExp = "thermal-expansion";

	// property definitions of further constitutive models
	static {
		// Registers definitions for further constitutive models. Each object is created and
		// dropped at once, so whatever effect it has comes from the ZonePropDef constructor
		// itself. None of them is reachable from a field of this class. The fourth argument is
		// either the boolean true or an int (1 or 5), which selects an overload. Many keywords
		// repeat, both inside this block (g12, dip, constant-mb, bulk) and against the named
		// fields above (bulk, shear, friction, poisson), so a keyword alone does not identify one
		// definition.
		new ZonePropDef("young", "Young's modulus", "P", true);
		new ZonePropDef("poisson", "Poison's ratio", "-", true);
		new ZonePropDef("set-angle", "Orientation of plane of anisotropy, ccw from +x", "A", 1);
		new ZonePropDef("poisson-plane",
				"Poisson's ratio characterizing lateral contraction in the plane of isotropy when tension applied in the plane",
				"-", 1);
		new ZonePropDef("poisson-normal",
				"Poisson's ratio characterizing lateral contraction in the plane of isotropy when tension applied normal to the plane",
				"-", 1);
		new ZonePropDef("young-plane", "Young's modulus in plane of isotropy", "P", 1);
		new ZonePropDef("young-normal", "Young's modulus normal to plane of isotropy", "P", 1);
		new ZonePropDef("shear-normal", "Shear modulus for any plane normal to plane of anisotropy", "P", 1);
		// First occurrence of g12; it is registered again near the end of the block with empty
		// description and unit.
		new ZonePropDef("g12", "Shear modulus for any plane normal to plane of anisotropy", "P", true);
		new ZonePropDef("dip", "dip angle", "A", true);
		new ZonePropDef("dd", "Dip direction", "A", true);
		new ZonePropDef("nx", "plane normal x", "L", true);
		new ZonePropDef("ny", "plane normal y", "L", true);
		new ZonePropDef("nz", "plane normal z", "L", true);
		new ZonePropDef("bulk-maximum", "Maximun elasti bulk modulus", "P", 1);
		new ZonePropDef("specific-volume", "Initial specific volume (by default calculated internally)", "L3", 1);
		new ZonePropDef("kappa", "Slope of elastic swelling line", "-", 1);
		new ZonePropDef("lambda", "Slope of normal consolidation line", "-", 1);
		new ZonePropDef("ratio-critical-state", "Frictional constant", "-", 1);
		new ZonePropDef("pressure-preconsolidation", "Pre-consolidation pressure", "P", 1);
		new ZonePropDef("pressure-reference", "Reference pressure", "P", 1);
		new ZonePropDef("specific-volume-reference", "Specific volume at reference pressure", "L3", 1);
		new ZonePropDef("strain-volumetric-total", "Accumulated total volumetric strain", "-", true);
		new ZonePropDef("strain-volumetric-plastic", "Accumulated plastic volumetric strain", "-", true);
		new ZonePropDef("pressure-effective", "Current mean effective stress", "P", true);
		new ZonePropDef("stress-deviatoric", "Current mean deviatoric stress", "P", true);
		new ZonePropDef("bulk-reference", "Bulk modulus reference number", "P", 1);
		new ZonePropDef("shear_reference", "Shear modulus reference number", "P", 1);
		new ZonePropDef("young_reference", "Youngs modulus reference number", "P", 1);
		new ZonePropDef("friction", "Ultimate fricton angle", "A", 1);
		new ZonePropDef("dilation", "Ultimate dilation angle", "A", 1);
		new ZonePropDef("flag-dilation", "0,1 or 2 to specify dilation law", "-", 1);
		new ZonePropDef("friction-critical", "Constant involved in the dilation law (dilaw=1 or 2)", "-", 1);
		new ZonePropDef("pressure_reference", "Reference pressure", "P", 1);
		new ZonePropDef("pressure_initial", "Initial effective pressure", "P", 1);
		new ZonePropDef("exponent-bulk", "Bulk modulus exponent", "-", 1);
		new ZonePropDef("exponent-shear", "Shear modulus exponent", "-", 1);
		new ZonePropDef("failure-ratio", "Failure ratio", "-", 1);
		new ZonePropDef("strain-shear-plastic", "Plastic shear strain", "-", true);
		new ZonePropDef("strain-tensile-plastic", "Plastic tensile strain", "-", true);
		new ZonePropDef("bulk", "Mobilized elastic bulk modulus", "P", true);
		new ZonePropDef("shear", "Mobilized elastic shear modulus", "P", true);
		// Some entries, like psp here, have both an empty description and an empty unit code.
		new ZonePropDef("psp", "", "", true);
		new ZonePropDef("alpha", "cap yielding surface parameter", "-", 1);
		new ZonePropDef("bulk", "Current elastic bulk modulus", "P", true);
		new ZonePropDef("shear", "Current elastic shear moculus", "P", true);
		new ZonePropDef("friction-critical", "constant-volume friction angle", "A", true);
		new ZonePropDef("friction_mobilized", "Mobilized friction angle", "A", true);
		new ZonePropDef("dilation_mobilized", "Mobilized dilation angle", "A ", true);
		new ZonePropDef("pressure-deviatoric-cy", "Current deviatoric stress", "P", true);
		new ZonePropDef("pressure-effective-cy", "Current mean effective stress", "P", true);
		new ZonePropDef("strain-volumetric-plastic", "Accumulated plastic volumetric strain", "-", true);
		new ZonePropDef("cohesion-drucker", "Material parameter k_phi", "-", 1);
		new ZonePropDef("dilation-drucker", "Material parameter, q_psi", "-", 1);
		new ZonePropDef("friction-drucker", "Material parameter, q_phi", "-", 1);
		new ZonePropDef("constant-s", "Hoek-Brown-pac parameter (S)", "-", 1);
		new ZonePropDef("constant-mb", "Hoek-Brown parameter (Mb)", "-", 1);
		new ZonePropDef("constant-sci", "Uniaxial Compressive strength (Sci)", "P", 1);
		new ZonePropDef("constant-a", "Hoek-Brown parameter (a)", "-", 1);
		new ZonePropDef("stress-confining-prescribed", "Hoek-Brown parameter (S3cv)", "-", 1);
		new ZonePropDef("table-mb", "number of table relating mb to e3-p", "-", 1);
		new ZonePropDef("table-s", "number of table relating s to e3-p", "-", 1);
		new ZonePropDef("table-a", "number of table relating a to e3-p", "-", 1);
		new ZonePropDef("table-sci", "number of table relating sigma-ci to e3-p", "-", 1);
		new ZonePropDef("table-multiplier", "number of table relating a multiplier to s3", "-", 1);
		new ZonePropDef("strain-3-plastic", "acccumulated plastic strain", "-", true);
		new ZonePropDef("hb_F", "", "", true);
		new ZonePropDef("number-iteration", "number iteration", "-", true);
		new ZonePropDef("constant-mb", "Hoek-Brown parameter (mb)", "-", 1);
		new ZonePropDef("constant-s", "Hoek-Brown-pac parameter (s)", "-", 1);
		new ZonePropDef("constant-a", "Hoek-Brown parameter (a)", "-", 1);
		new ZonePropDef("constant-sci", "UCS of intact rock(sig_c)", "P", 1);
		new ZonePropDef("flag-dilation", "Constant to specify dilation option", "-", 1);
		new ZonePropDef("constant-angle", "Specified dilation angle (for hb_cd=0)", "A", 1);
		new ZonePropDef("length-calibration", "Characteristic length for grid regulation", "L", 1);
		new ZonePropDef("flag-evolution", "0 or 1 to specify evolution parameter type", "-", 1);
		new ZonePropDef("tension", "Current value of tensile strength (tangent MC)", "P", 1);
		new ZonePropDef("current-sci", "Current value of sig_c", "P", true);
		new ZonePropDef("scale-fos", "Scaling factor", "-", true);
		new ZonePropDef("flag-fos", "0 for FOS on tau, 1 for FOS on sig_c", "-", true);
		new ZonePropDef("table-multiplier", "", "", true);
		new ZonePropDef("jviscosity", "", "", true);
		new ZonePropDef("current-mb", "Current value of mb", "-", true);
		new ZonePropDef("current-s", "Current value of s", "-", true);
		new ZonePropDef("current-a", "Current value of a", "-", true);
		new ZonePropDef("strain-plastic", "Evolution parameter (for table access)", "-", true);
		new ZonePropDef("dilation", "Current value of dilation (tangent MC)", "A", true);
		new ZonePropDef("friction", "Current value of friction (tangent MC)", "A", true);
		new ZonePropDef("cohesion", "Current value of cohesion (tangent MC)", "P", true);
		new ZonePropDef("flag-bilinear-joint", "FLAG: 0 for joint linear model, 1 for joint bilinear model", "-", 1);
		new ZonePropDef("flag-bilinear", "FLAG: 0 for matrix linear model, 1 for matrix biliear model", "-", 1);
		new ZonePropDef("joint-normal-x", "Weakness plane normal.x", "L", true);
		new ZonePropDef("joint-normal-y", "Weakness plane normal.y", "L", true);
		new ZonePropDef("joint-cohesion", "Joint cohesion, cj1", "P", 1);
		new ZonePropDef("joint-friction", "Joint friction angle, phi_j1", "A", 1);
		new ZonePropDef("joint-dilation", "Joint dilation angle, psi_j1", "A", 1);
		new ZonePropDef("joint-tension", "Joint tension limit, signma^t_j", "P", 1);
		new ZonePropDef("table-joint-cohesion", "Table of joint cohesion c1 to plastic shear strain", "-", 1);
		new ZonePropDef("table-joint-cohesion-2", "Table of joint cohesion c2 to plastic shear strain", "-", 1);
		new ZonePropDef("table-cohesion-2", "Table of matrix cohesion c2 to plastic shear strain", "-", 1);
		new ZonePropDef("table-joint-friction", "table of joint friction angle to plastic shear strain", "-", 1);
		new ZonePropDef("table-joint-friction-2", "table of second joint friction angle to plastic shear strain", "-",
				1);
		new ZonePropDef("table-friction-2",
				"Table relating second matrix friction angle to matrix plastic shear strain", "-", 1);
		new ZonePropDef("table-joint-dilation", "Table relating matrix dilation angle to matrix plastic shear strain",
				"-", 1);
		new ZonePropDef("table-joint-dilation-2",
				"Table relating second matrix dilation angle psij1 to matrix plastic shear strain", "-", 1);
		new ZonePropDef("table-dilation-2",
				"Table relating second matrix dilation angle to matrix plastic shear strain", "-", 1);
		new ZonePropDef("table-tension", "Table relating matrix tensile limit to matrix plastic tensile strain", "-", 1);
		new ZonePropDef("cohesion-2", "Second matrix cohesion", "P", 1);
		new ZonePropDef("friction-2", "Second matrix fiction angle", "A", 1);
		new ZonePropDef("dilation-2", "Second matrix dialtion angle", "A", 1);
		new ZonePropDef("joint-cohesion-2", "Second joint cohesion", "P", 1);
		new ZonePropDef("joint-friction-2", "Second joint friction angle", "A", 1);
		new ZonePropDef("joint-dilation-2", "Second joint dilation angle", "A", 1);
		new ZonePropDef("joint-dip", "Dip angle", "A", true);
		new ZonePropDef("joint-dip-direction", "Dip direction", "A", true);
		new ZonePropDef("joint-normal-z", "Weakness plane normal.z", "L", true);
		new ZonePropDef("strain-shear-plastic-joint", "Joint plastic shear strain", "-", true);
		new ZonePropDef("strain-tensile-plastic-joint", "Joint plastic tensile strain", "-", true);
		new ZonePropDef("joint-viscosity", "Time dependant creep viscosity", "-", 1);
		// From here through density-salt, every entry passes 5 as the fourth argument, and several
		// leave the unit code as "?".
		new ZonePropDef("shear-maxewll", "Maxwell shear modulus, G^M", "P", 5);
		new ZonePropDef("shear-kelvin", "Kelvin shear modulus, G^K", "P", 5);
		new ZonePropDef("viscosity-kelvin", "Kelvin viscosity, n^K", "?", 5);
		new ZonePropDef("viscosity-maxwell", "Maxwell viscosity, n^M", "?", 5);
		new ZonePropDef("strain-kelvin-xx", "", "", true);
		new ZonePropDef("strain-kelvin-yy", "", "", true);
		new ZonePropDef("strain-kelvin-zz", "", "", true);
		new ZonePropDef("strain-kelvin-xy", "", "", true);
		new ZonePropDef("strain-kelvin-xz", "", "", true);
		new ZonePropDef("strain-kelvin-yz", "", "", true);
		new ZonePropDef("constant-1", "power-law constant, A1", "?", 5);
		new ZonePropDef("constant-2", "power-law constant, A2", "?", 5);
		new ZonePropDef("exponent-1", "power-law exponent, n1", "?", 5);
		new ZonePropDef("exponent-2", "power-law exponent, n2", "?", 5);
		new ZonePropDef("stress-reference-1", "reference stress, sigma_1^ref", "?", 5);
		new ZonePropDef("stress-reference-2", "reference stress, sigma_2^ref", "?", 5);
		new ZonePropDef("viscosity", "dynamic viscosity", "?", 5);
		new ZonePropDef("activation-energy", "Activation energy, Q", "?", 5);
		new ZonePropDef("constant-a", "WIPP model constant, A", "?", 5);
		new ZonePropDef("constant-b", "WIPP model constant, B", "?", 5);
		new ZonePropDef("constant-d", "WIPP model constant, D", "?", 5);
		new ZonePropDef("creep-rate-critical", "Critical steady-state creep rate, eps_ss^*", "?", 5);
		new ZonePropDef("constant-gas", "Gas constant", "?", 5);
		new ZonePropDef("exponent", "WIPP model constant, n", "?", 5);
		new ZonePropDef("bulk-final", "final, intact salt, bulk modulus, K_f", "P", 5);
		new ZonePropDef("shear-final", "final, intact salt, shear modulus, G_f", "P", 5);
		new ZonePropDef("density-final", "final, intact salt, density, rho_f", "M/L3", 5);
		new ZonePropDef("compaction-0 ", "Creep compaction parameter, B0", "?", 5);
		new ZonePropDef("compaction-1 ", "Creep compaction parameter, B1", "?", 5);
		new ZonePropDef("compaction-2 ", "Creep compaction parameter, B2", "?", 5);
		new ZonePropDef("temperature", "Zone temperature, T", "D", 5);
		new ZonePropDef("density-salt", "density, rho", "M/L3", 5);
		new ZonePropDef("creep-strain-primary", "", "", true);
		new ZonePropDef("creep-rate-primary", "", "", true);
		new ZonePropDef("compaction-bulk", "", "", true);
		new ZonePropDef("compaction-shear", "", "", true);
		new ZonePropDef("density-fractional", "", "", true);
		new ZonePropDef("g12", "", "", true);
		new ZonePropDef("dip", "", "", true);
		new ZonePropDef("dd", "", "", true);
		new ZonePropDef("nx", "", "", true);
		new ZonePropDef("ny", "", "", true);
		new ZonePropDef("nz", "", "", true);
		// young and poisson close the block with the same keywords and true flag as the two
		// entries that open it.
		new ZonePropDef("young", "Young's modulus", "P", true);
		new ZonePropDef("poisson", "Poisson ratio", "", true);
	}

	/**
	 * The thermal definitions reuse the keyword constants declared above. pdCond is the only one
	 * built with the four-argument constructor and a true flag. These must be declared before the
	 * model arrays, because a static initializer cannot refer by simple name to a field declared
	 * later.
	 */
	public static final ZonePropDef pdCond = new ZonePropDef(sCond, "Block isotropic conductivity (thermal)", "F/T/D",
			true);
	public static final ZonePropDef pdSpecHeat = new ZonePropDef(sSpecHeat, "Specific heat (thermal)", "F/D");
	public static final ZonePropDef pdThExp = new ZonePropDef(sThExp, "Linear block expansion (thermal)", "L/D");
	public static final ZonePropDef pdXCond = new ZonePropDef(sXCond, "Block conductivity in x (thermal)", "F/T/D");
	public static final ZonePropDef pdYCond = new ZonePropDef(sYCond, "Block conductivity in y (thermal)", "F/T/D");
	/**
	 * The thermal group has five entries. getCommand subtracts this array's length from a model's
	 * property count to drop thermal values. That works only because every model array ends with
	 * these same five definitions, so a new thermal property must be added both here and at the
	 * tail of every model array.
	 */
	public static final ZonePropDef[] pdThermList = new ZonePropDef[] { pdCond, pdSpecHeat, pdThExp, pdXCond, pdYCond };

	/**
	 * Each per-model array starts with density, bulk and shear and ends with the thermal five.
	 * getCommand emits keywords in this array order. For example, pdElastic has 8 entries, so with
	 * thermal off only its first 3 are read.
	 */
	public static final ZonePropDef[] pdElastic = new ZonePropDef[] { pdDensity, pdBulk, pdShear, pdCond, pdSpecHeat,
			pdThExp, pdXCond, pdYCond };
	public static final ZonePropDef[] pdMohr = new ZonePropDef[] { pdDensity, pdBulk, pdShear, pdFriction, pdCohesion,
			pdTension, pdDilation, pdCond, pdSpecHeat, pdThExp, pdXCond, pdYCond };
	public static final ZonePropDef[] pdSS = new ZonePropDef[] { pdDensity, pdBulk, pdShear, pdFriction, pdCohesion,
			pdTension, pdDilation, pdFTable, pdCTable, pdTTable, pdDTable, pdCond, pdSpecHeat, pdThExp, pdXCond,
			pdYCond };
	/**
	 * pdDY extends the strain-softening list with the three cap definitions, giving 19 entries, of
	 * which 14 are read when thermal is off.
	 */
	public static final ZonePropDef[] pdDY = new ZonePropDef[] { pdDensity, pdBulk, pdShear, pdFriction, pdCohesion,
			pdTension, pdDilation, pdFTable, pdCTable, pdTTable, pdDTable, pdCapPres, pdCPTable, pdMult, pdCond,
			pdSpecHeat, pdThExp, pdXCond, pdYCond };
	/**
	 * pdUb adds the five joint definitions to the Mohr-Coulomb set instead of the tables, giving
	 * 17 entries, of which 12 are read without thermal.
	 */
	public static final ZonePropDef[] pdUb = new ZonePropDef[] { pdDensity, pdBulk, pdShear, pdFriction, pdCohesion,
			pdTension, pdDilation, pdJAngle, pdJFriction, pdJCohesion, pdJTension, pdJDilation, pdCond, pdSpecHeat,
			pdThExp, pdXCond, pdYCond };

	/**
	 * Each constant passes, in order: the nDim value (2 here, 3 for the other four), the model
	 * keyword as sModel, a description, an .htm page name, its color, its property array, and the
	 * property pane's fully qualified class name as a plain string.
	 */
	public static final ZoneMatDef mdElastic = new ZoneMatDef(2, "elastic", "isotropic elastic model", "elasprop.htm",
			ciElastic, pdElastic, "gui.main.mat.zone.ElasPropPane2");
	public static final ZoneMatDef mdMohr = new ZoneMatDef(3, "mohr-coulomb", "mohr-coulomb plasticity model",
			"mohrprop.htm", ciMohr, pdMohr, "gui.main.mat.zone.MohrPropPane2");
	public static final ZoneMatDef mdDY = new ZoneMatDef(3, "double-yield", "double-yield (cap) plasticity model",
			"dymodel.htm", ciDY, pdDY, "gui.main.mat.zone.DYPropPane2");
	public static final ZoneMatDef mdSS = new ZoneMatDef(3, "strain-softening", "Strain-softening plasticity model",
			"ssmodel.htm", ciSS, pdSS, "gui.main.mat.zone.SSPropPane2");
	public static final ZoneMatDef mdUb = new ZoneMatDef(3, "ubiquitous-joint", "Ubiquitous-joint model", "ubmodel.htm",
			ciUb, pdUb, "gui.main.mat.zone.UbPropPane2");

	/**
	 * The simple list offers only elastic and Mohr-Coulomb, and the full list adds the other
	 * three. Both arrays are static but not final, so any class can replace them.
	 */
	public static ZoneMatDef[] zoneModelSimpleList = new ZoneMatDef[] { mdElastic, mdMohr };
	public static ZoneMatDef[] zoneModelFullList = new ZoneMatDef[] { mdElastic, mdMohr, mdSS, mdDY, mdUb };

	/**
	 * Same as the constructor below with subCategory 0. Both pass the fixed value 2 as MatDef's
	 * third argument.
	 */
	public ZoneMatDef(int nDim, String sModel, String sContent, String sCaption, ColorInfo ci, PropDef[] pdAry,
			String ppClass) {
		super(nDim, 0, 2, sModel, sContent, sCaption, ci, pdAry, ppClass);
	}

	public ZoneMatDef(int nDim, int subCategory, String sModel, String sContent, String sCaption, ColorInfo ci,
			PropDef[] pdAry, String ppClass) {
		super(nDim, subCategory, 2, sModel, sContent, sCaption, ci, pdAry, ppClass);
	}

	/**
	 * Reads the model and its property array from item.mdef rather than from this, so the output
	 * follows the item's own model. Each set property is appended as a space, its sName, a space
	 * and the raw value, with no quoting or escaping.
	 */
	public String getCommand(MatItem item) {
		StringBuffer sbCmd = new StringBuffer();
		// The header is always written, so an item with no values set still gives a command that
		// names just the model.
		sbCmd.append("block zone cmodel assign " + item.mdef.sModel);

		// Thermal entries are cut from the end by count, which relies on the tail layout of every
		// model array. For example, pdMohr has 12 entries: with thermal off, nPropLen becomes 12 -
		// 5 = 7, covering density through dilation, and with thermal on all 12 are checked. The
		// configuration is read on each call, so toggling thermal takes effect on the next
		// command.
		int nPropLen = item.mdef.pd.length;
		// skip the trailing thermal properties if thermal mode is off
		if (!Manager.getConfigInfo().thermal)
			nPropLen -= ZoneMatDef.pdThermList.length;

		for (int i = 0; i < nPropLen; i++) {
			// Values are looked up by keyword, so the item must store them under the same sName
			// the definitions use.
			String sPropVal = item.getPropValue(item.mdef.pd[i].sName);
			// A null or empty value is skipped entirely, so an unset property never appears as a
			// bare keyword.
			if (sPropVal == null || sPropVal.equals(""))
				continue;

			sbCmd.append(" " + item.mdef.pd[i].sName + " " + sPropVal);
		}
		return sbCmd.toString();
	}

	/**
	 * A small manual harness: it builds a ZoneMatItem bound to the Mohr-Coulomb definition and
	 * shows it.
	 */
	public static void main(String[] args) {
		ZoneMatItem item = new ZoneMatItem();
		item.mdef = mdMohr;
		item.show();
		// Runs three rounds of editProps, which is inherited since this class does not declare it,
		// each followed by show.
		for (int i = 0; i < 3; i++) {
			mdMohr.editProps(item);
			item.show();
		}
	}
}
