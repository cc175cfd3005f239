/*
 * Keeps an ordered list of crack items and passes each operation on to every item in list order:
 * command generation, clipping, drawing and snap search. copyFromBatch fills the list from a batch
 * pane's list model plus an extra list, and copyToBatch writes copies of the items back into the
 * pane. drawAll adds a legend line with the crack count before drawing the items.
 */
package gui.main.tools.vgeo;

import gui.kernel.BatchPane;
import gui.kernel.ColorInfo;
import gui.kernel.plot.PlotPane;
import gui.util.RVect;

import java.awt.Color;
import java.util.ArrayList;

public class EditCrackList
{
    public static ColorInfo ciCracks = new ColorInfo("cracks","Model",new Color(.5f,.5f,1.0f));

    /**
     * The list is untyped, and every read casts to EditCrackItem, so any other element added here
     * would fail on its first read.
     */
    ArrayList list = new ArrayList();

    public void resetState()
    {
        list.clear();
    }

    public EditCrackItem getItem(int n) { return ((EditCrackItem)list.get(n)); }

    public void add(EditCrackItem o) { list.add(o); }

    /**
     * Adds the other list's item references rather than copies, so both lists then hold the same
     * item objects.
     */
    public void copy(EditCrackList item)
    {
        resetState();
        for (int i=0; i<item.list.size(); i++) {
            add((EditCrackItem)item.list.get(i));
        }
    }

    /**
     * Elements of the pane's list model that are not EditCrackItem are skipped, but every element
     * of a is cast, so a must hold only crack items.
     */
    public void copyFromBatch(BatchPane b,ArrayList a)
    {
        resetState();

        // crack items from the batch pane first, then the extra items
        for (int i=0; i<b.getDLM().getSize(); i++)
        {
            Object obj = b.getDLM().getElementAt(i);
            if (obj instanceof EditCrackItem)
                add((EditCrackItem)obj);
        }
        for (int i=0; i<a.size(); i++)
            add((EditCrackItem)a.get(i));
    }

    /**
     * The parameter named list hides the field, hence this.list below; a is cleared and stays
     * empty, and the pane receives copyItem() copies so it does not share items with this list.
     */
    public void copyToBatch(BatchPane list,ArrayList a)
    {
        a.clear();
        list.list.deleteAll();

        for (int i=0; i<this.list.size(); i++)
        {
            EditCrackItem item = ((EditCrackItem)this.list.get(i));
            list.insertLine(item.copyItem());
        }
    }

    public void createCommands(StringBuffer b)
    {
        for (int i=0; i<this.list.size(); i++)
            ((EditCrackItem)this.list.get(i)).createCommands(b);
    }

    // ------------------------------ clipping ------------------------------

    public void initClipping()
    {
        for (int i=0; i<this.list.size(); i++)
            ((EditCrackItem)this.list.get(i)).initClipping();
    }

    public void clipPolygon(ArrayList poly)
    {
        for (int i=0; i<this.list.size(); i++)
            ((EditCrackItem)this.list.get(i)).clipPolygon(poly);
    }

    public void drawAll(PlotPane pane)
    {
    	if (list.size() > 0)
			pane.pLegend.addText("Cracks :" + list.size(), ciCracks.getColor());
		else
			pane.pLegend.addText("Cracks (none)", ciCracks.getColor());

        for (int i=0; i<this.list.size(); i++)
            ((EditCrackItem)this.list.get(i)).drawAll(pane.display.getViewport());
    }

    public void drawAllFull(PlotPane pane)
    {
        for (int i=0; i<this.list.size(); i++)
            ((EditCrackItem)this.list.get(i)).drawAllFull(pane.display.getViewport());
    }

    public void deleteItem(int n)
    {
        list.remove(n);
    }

    /**
     * Returns the smallest distance any item reports and writes that item's snap point into best
     * when best is not null; with items at distances 3 and 1 the result is 1, and an empty list
     * returns 1e19 and leaves best untouched.
     */
    public float findSnapPoint(RVect p,RVect best)
    {
        float retval = 1e19f;
        RVect snap = new RVect();

        for (int i=0; i<list.size(); i++)
        {
            EditCrackItem item = ((EditCrackItem)list.get(i));
            float f = item.findSnapPoint(p, snap);
            // Strict less-than keeps the earlier item when two distances tie.
            if (f < retval)
            {
                retval = f;
                if (best != null) best.set(snap);
            }
        }
        return retval;
    }
}
