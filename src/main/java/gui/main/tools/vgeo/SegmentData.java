/*
 * Holds a segment as two end points, a and b, created with the object.
 */
package gui.main.tools.vgeo;

import gui.util.RVect;

/**
Virtual geometry.
**/
class SegmentData
{
	RVect a = new RVect();
	RVect b = new RVect();

	SegmentData()
	{
	}
}
