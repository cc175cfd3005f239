/*
 * Turns physical dimension codes into unit names and conversion factors for five unit systems.
 * Both lookups scan the code one character at a time. getUnitName substitutes names from the names
 * table. getUnitValue runs a small recursive-descent evaluator over the factors table, using the
 * code and pos fields as a shared cursor. setUnits picks the system row and caches the most used
 * names and the acceleration factor.
 */
package gui.kernel;

/**
 * The system of physical units of the project. A dimension code is built from the base letters
 * L length, M mass, T time, F force, P pressure, D temperature and A angle, with exponent digits,
 * '*', '/' and parentheses, e.g. "M/L3" or "1/(P*T)". Codes without base letters ("", "-", "1",
 * "?") are dimensionless.
 * Material databases hold SI values: getUnitValue gives the factor that turns an SI value into
 * the chosen system, so system 0 (SI) has factor 1 for every code.
 * Temperatures stay in degrees C and angles in degrees in every system.
 */
public class UnitInfo {

	public static String[] unitclasses = {
		"SI: m-Pa-kg-s",
		"m-kPa-Mg-s",
		"m-MPa-Gg-s",
		"ft-psf-slug-s",
		"in-psi-snail-s"
	};

	/** Base letters, in the order of the name and factor columns below. */
	protected static final String bases = "LMTFPDA";

	/** Unit name of each base letter, per system. */
	protected static final String[][] names = {
		{ "m",  "kg",    "s", "N",   "Pa",  "C", "deg" },
		{ "m",  "Mg",    "s", "kN",  "kPa", "C", "deg" },
		{ "m",  "Gg",    "s", "MN",  "MPa", "C", "deg" },
		{ "ft", "slug",  "s", "lbf", "psf", "C", "deg" },
		{ "in", "snail", "s", "lbf", "psi", "C", "deg" }
	};

	/** Value of one SI unit of each base letter in the system's unit, per system. */
	protected static final double[][] factors = {
		{ 1.0,         1.0,               1.0, 1.0,            1.0,               1.0, 1.0 },
		{ 1.0,         1.0e-3,            1.0, 1.0e-3,         1.0e-3,            1.0, 1.0 },
		{ 1.0,         1.0e-6,            1.0, 1.0e-6,         1.0e-6,            1.0, 1.0 },
		{ 1.0/0.3048,  1.0/14.5939029,    1.0, 1.0/4.4482216,  1.0/47.8802589,    1.0, 1.0 },
		{ 1.0/0.0254,  1.0/175.126835,    1.0, 1.0/4.4482216,  1.0/6894.75729,    1.0, 1.0 }
	};

	/**
	 * Must be 0 to 4, an index of unitclasses, since it directly indexes rows of names and
	 * factors.
	 */
	protected int units = 0;

	/** Shortcuts for "P", "M/L3" and "L/T2" in the current system. */
	public String pressureName;
	public String densityName;
	public String accelName;
	public float accelValue;

	public UnitInfo() {
		setUnits(0);
	}

	/** @return the index of the system in unitclasses. */
	public int getUnits() { return units; }

	public void setUnits(int u) {
		// The cached fields are recomputed here, so they match the system only when it is changed
		// through setUnits.
		units = u;
		pressureName = getUnitName("P");
		densityName = getUnitName("M/L3");
		accelName = getUnitName("L/T2");
		accelValue = getUnitValue("L/T2");
	}

	/**
	 * @return the code with each base letter replaced by its unit name, e.g. "M/L3" gives
	 * "kg/m3" in SI; a null code gives "".
	 */
	public String getUnitName(String dim) {
		if (dim == null) return "";
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<dim.length(); i++) {
			char c = dim.charAt(i);
			int b = bases.indexOf(c);
			// Only base letters change; digits, operators and other characters are copied, so
			// "L/T2" gives "m/s2" in SI.
			if (b >= 0) sb.append(names[units][b]);
			else sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * @return the factor that turns a value of this dimension from SI into the current system,
	 * e.g. 1e-6 for "P" in m-MPa-Gg-s. Dimensionless codes give 1.
	 */
	public float getUnitValue(String dim) {
		if (dim == null) return 1.0f;
		// The evaluation state lives in the code and pos fields, so calls must not overlap on one
		// instance.
		pos = 0;
		code = dim;
		return (float) parseProduct();
	}

	//--- evaluation of a code: product := factor (('*'|'/') factor)*
	//--- factor := (letter | '(' product ')' | number) [digits]; other characters count as 1

	private String code;
	private int pos;

	private double parseProduct() {
		double v = parseFactor();
		while (pos < code.length()) {
			char c = code.charAt(pos);
			// Any character other than an operator or ')' is skipped, and ')' ends this product so
			// that the enclosing factor can consume it.
			if (c == '*') { pos++; v *= parseFactor(); }
			else if (c == '/') { pos++; v /= parseFactor(); }
			else if (c == ')') break;
			else pos++;
		}
		return v;
	}

	private double parseFactor() {
		// A code that ends here, for example after a trailing '*', contributes 1.
		if (pos >= code.length()) return 1.0;
		char c = code.charAt(pos);
		double v = 1.0;
		int b = bases.indexOf(c);
		if (b >= 0) {
			pos++;
			v = factors[units][b];
		} else if (c == '(') {
			pos++;
			// A parenthesised product: "1/(P*T)" in m-kPa-Mg-s gives 1 / (1e-3 * 1) = 1000.
			v = parseProduct();
			if (pos < code.length() && code.charAt(pos) == ')') pos++;
		} else if (Character.isDigit(c)) {
			// a plain number, as the 1 of "1/(P*T)", has no unit
			while (pos < code.length() && Character.isDigit(code.charAt(pos))) pos++;
			return 1.0;
		} else {
			pos++;
			return 1.0;
		}
		int e = 0;
		boolean any = false;
		while (pos < code.length() && Character.isDigit(code.charAt(pos))) {
			e = e*10 + (code.charAt(pos) - '0');
			pos++;
			any = true;
		}
		// An exponent applies to the letter or parenthesised group just read: "M/L3" in m-MPa-Gg-s
		// gives 1e-6 / 1^3 = 1e-6.
		return any ? Math.pow(v, e) : v;
	}

}
