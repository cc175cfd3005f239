/*
 * Abstract base that only passes both names on to MatItem; subclasses carry the rest.
 */
package gui.main.mat;

/**
 * A material the host knows by its numeric property id, the matid of MatItem (block, structural
 * element and domain materials), rather than by its group name.
 */
public abstract class IDMatItem extends MatItem {
	public IDMatItem(String sClassName, String sGroupName) {
		super(sClassName, sGroupName);
	}
}
