package gui.kernel.plot;

import gui.kernel.GiicInfo;
import gui.kernel.ToolPane;

/**
 * Base class for plot panes that present a model view.
 */
public abstract class ViewPane extends PlotPane {
    /**
     * Marker box size setting, shared by every ViewPane because it is static. Its default is "5".
     */
    public static GiicInfo giMarkerBoxSize = new GiicInfo("View", "BoxSize", "5");
    /** Reference to the toolpane. */
    public ToolPane tp;
    
    /** 
     * Creates a new instance of ViewPane
     * @param dsp the controller of this viewport
     */
    public ViewPane(Display dsp) {  super(dsp); }

    /**
     * Builds a pane with no controlling Display.
     */
    public ViewPane() {
	this(null);
    }

    /**
     * Sets the toolpane used by this view
     * @param tp the toolpane to be added
     */
    public void setToolPane(ToolPane tp){
         this.tp = tp;      
    }
        
    /** Initialize */
    public void init() { resetMouseTool(); }

    /**
     * Returns a boolean value that specifies whether the view is a model view
     * @return a boolean value indicating if the view is a model view
     */
    @Override
    public boolean isModelView() {
        /* This is a view */
        return true;
	}

    public void makeSimulatedPrintedPlot() {
	}
    public void resetState() {
	}
    public void execute() {}
    
}
