/*
 * Edits the shared quick-plot list. setup fills the list model from MakePlot's quicklist, and read
 * rebuilds the view menu, then adds back each remaining entry in list order.
 */
package gui.main.tools.plot;

import gui.kernel.ObjectListDialog;

public class QuickListDialog
    extends ObjectListDialog
{

    public QuickListDialog()
    {
      super("Quick plot list", null );
        setHelpFile("quicklist.htm");
    }

    public void editItem(int i)
    {
        System.out.println("edit item " + i);
    }

    public void setup(Object prop)
    {
	dlm.removeAllElements();
	for(int i=0; i<MakePlot.makeplot.quicklist.size(); i++) 
	     addItem((QuickAction) MakePlot.makeplot.quicklist.get(i));
    }

    public void read(Object obj)
    {
	MakePlot.makeplot.initViewMenu(); 
	for (int i = 0; i < dlm.getSize(); i++)
	    MakePlot.makeplot.addNewQuickPlot((QuickAction) dlm.getElementAt(i), true);
    }

}
