/*
 * Holds a rectangle as min and max corner vectors, both created at construction.
 */
package gui.main.tools;

import gui.util.RVect;

public class RectObject {
	RVect min, max;
	public RectObject() {
		min = new RVect();
		max = new RVect();
	}
}
