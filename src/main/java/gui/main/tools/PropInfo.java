package gui.main.tools;

/**
 * A node of data used for storing model information.
 */

public class PropInfo {
/** Short name name. */
public String name;
/** Content name. */
public String content;
/** Dimension name. */
public String dim;

/**
 * dim stays null in this form.
 */
public PropInfo(String name, String content) {
	this(name, content, null);
}
public PropInfo(String name, String content, String dim) {
	this.name = name;
	this.content = content;
	this.dim = dim;
}
public String toString() {
	// E.g. "PropInfo:density".
	return "PropInfo:"+name;
}
} // class PropInfo
