/*
 * A stand-alone quick-plot toolbar button; executing it asks MakePlot.makeplot to create a quick
 * plot.
 */
package gui.main.tools.plot;

import gui.kernel.TBIcon;
import gui.main.Icons;

public class PlotQuickIcon extends TBIcon {



	public static final String sCreateQuick = "Quick";




	public PlotQuickIcon() {
		super("Quick", Icons.iiQuick, "Create new quick plot", 'Q', "quicklist.htm");
	}  	


	public void execute() {
		MakePlot.makeplot.createQuickPlot(); 
	}
}
