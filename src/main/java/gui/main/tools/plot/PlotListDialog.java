/*
 * Lists every plot view after the fixed model view so the user can reorder, delete or edit them.
 * read rebuilds the ViewManager tabs in the list's order, with the model view first again.
 */
package gui.main.tools.plot;

import gui.kernel.ObjectListDialog;
import gui.kernel.ViewManager;
import gui.kernel.plot.PlotPane3;
import gui.main.Manager;

import java.awt.Component;

public class PlotListDialog extends ObjectListDialog{



	public PlotListDialog() {
		super("Plot list", null);
		setSize(480,320);
		finishMakingDialog();
	}




	@Override
	public void setup(Object obj) {
		dlm.removeAllElements();
		ViewManager vm = Manager.getViewManager();
		// Starts at 1 because view 0 is the model view, which the list never shows.
		for (int i=1;i<vm.getViewCount();i++) {
			addItem(vm.getViewAt(i));
		}



	}

	@Override
	public void read(Object obj) {
		ViewManager vm = Manager.getViewManager();
		// Kept before removeAll so the model view can be added back as the first tab.
		Component tab0 = vm.getViewAt(0); // model view
		

		vm.removeAll();
		vm.addView("Model", null, tab0, "View and edit model visually");
		
		for (int i=0;i<dlm.size();i++) {
			// Every list entry must be a PlotPane3; the tab title comes from its plotname.
			PlotPane3 pp3 = (PlotPane3)dlm.get(i);
			vm.addView(pp3.plotname, null, pp3, null);
		}

	}



	@Override
	public boolean canEditItems() {
		return true;
	}



	/**
	 * Edits the plot at list position i through MakePlot, then repaints so the list shows any
	 * changes.
	 */
	@Override
	public void editItem(int i) {
		MakePlot.makeplot.editPlot((PlotPane3)(dlm.get(i)));
		repaint();
	}

}
