package gui.main.tools;

import gui.kernel.ColorInfo;
import gui.kernel.VectTable;
import gui.kernel.plot.PlotPane;
import gui.util.RVect;

import java.awt.Color;
import java.util.ArrayList;

// list of tables that are loaded into the gui from udec
public class TableData extends ArrayList {
	/**
	 * Every item must be a VectTable; the methods below cast each item without checking.
	 */
	public static ColorInfo ciTables=new ColorInfo("table lines","Model",Color.white);

	// find a table with the given id
	public VectTable findTable(int id) {
		for (int i=0; i<this.size(); i++) {
			if (((VectTable)get(i)).id==id)
				return (VectTable)get(i);
		}
		return null;
	}

	// delete a table with the given id
	public void deleteTable(int id) {
		// Removes only the first table with a matching id; an absent id leaves the list unchanged.
		for (int i=0; i<this.size(); i++) {
			if (((VectTable)get(i)).id==id) {
				remove(i);
				break;
			}
		}	
	}
	
	public void computeRange(RVect low, RVect hi) {
		for (int i=0; i<this.size(); i++) {
			((VectTable)get(i)).computeRange(low,hi);
		}		
	}
	
	/**
	 * Only tables strictly closer than maxdist count, and on a tie the earlier table wins. Returns
	 * null if no table is close enough.
	 */
	public VectTable findNearTable(RVect wp, float maxdist) {
		VectTable vn=null;
		float distn=maxdist;
		for (int i=0; i<this.size(); i++) {
			VectTable v=(VectTable)get(i);
			float dist=v.findDistance(wp);
			if (dist<distn) {
				// this table is closer
				distn=dist;
				vn=v;
			}
		}
		return vn;
	}

	public void drawTables(PlotPane pane) {
		// The legend line is added even when there are no tables.
		if (size()>0)
		 	pane.pLegend.addText("Tables : "+this.size(),ciTables.getColor());
		else
			pane.pLegend.addText("Tables (none)",ciTables.getColor());
			
		// Draw the tables
		for (int i=0; i<this.size(); i++)
			((VectTable)get(i)).draw(pane.display.getViewport(),ciTables.getColor(),null);
	}

	
}
