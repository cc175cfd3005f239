/*
 * A 2-D RVect point carrying a temporary flag that restore clears.
 */
package gui.main.tools;

import gui.util.RVect;

public class GpData extends RVect{
	public boolean bTempFlag;
	
	public GpData(float x, float y) {
		super(x, y);
	}

	public void save(){
		
	}
	
	public void restore(){
		bTempFlag = false;
	}
}
