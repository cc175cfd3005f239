/*
 * Holds a segment as two vectors, a and b, each created when the object is built.
 */
package gui.main.tools;

import gui.util.DVect;

class SegmentData
{
	DVect a = new DVect();
	DVect b = new DVect();

	//------------------------------------------------------
	SegmentData()
	{
	}
}
//---------------------------------------------------------------------------
