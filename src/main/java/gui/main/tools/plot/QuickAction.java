/*
 * Named action that, when fired, builds a new PlotPane3 from its stored pane and opens it as a new
 * plot, with a popup menu and a plot command, through the shared MakePlot instance.
 */
package gui.main.tools.plot;

import gui.kernel.plot.PlotPane3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//----------------------------------------------------------

public class QuickAction
    extends AbstractAction
{
    public PlotPane3 pp3;
    public String name;

    public QuickAction(String name, PlotPane3 pp3)
    {
	super(name);
	this.name = name;
	this.pp3 = pp3;
    }

    public void actionPerformed(ActionEvent e)
    {
	PlotPane3 pp = new PlotPane3(pp3);
	MakePlot.makeplot.newPlot(name, pp);
	MakePlot.makeplot.addPopMenu(pp,MakePlot.makeplot);
	MakePlot.makeplot.sendPlotCommand(pp, pp.plotpane.plotcommand);
    }

    public String toString()
    {
	// Produces a label such as "Stress [plot1]", the action name followed by the stored pane's
	// plot name.
	return name+" ["+pp3.plotname+"]";
    }

}
