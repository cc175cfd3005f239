/*
 * Gives subclasses a public clone() that returns a shallow field-by-field copy, or null if cloning
 * is refused.
 */
package gui.util;

/**
 * Base of objects that can be copied with clone(). The copy is shallow: fields that refer to
 * other objects refer to the same objects in the copy.
 */
public class CloneAdapter implements Cloneable {
	public Object clone() {
		try { return super.clone(); }
		catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
