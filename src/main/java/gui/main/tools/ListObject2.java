/*
 * Extends ListObject with a key string array, null until set.
 */
package gui.main.tools;

import gui.kernel.ListObject;

class ListObject2 extends ListObject
{
	public String[] key = null;
}
