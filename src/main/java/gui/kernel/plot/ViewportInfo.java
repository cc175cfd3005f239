package gui.kernel.plot;

import gui.util.RVect;

/**
 * Subset of variables used by a Display (plotpane, listpane, etc) to
 * display some information, copied from a ViewportBase so it can be saved.
 */
 
public class ViewportInfo {

    // ------------ copied from ViewportBase ------------
    /* This is used to store user's chosen parameters */
    public boolean showGrid=true;
    /**
     * These defaults differ from ViewportBase: the grid is on and snapStep is 1.
     */
    public boolean showCoord=false;
    public boolean showAxes=false;
    public int mousetool=0;
    public boolean snap=false;
    public float snapStep=1;
    
    // ------------ mouse tool and related ------------
    public RVect ref0 = new RVect();
    /**
     * Only the real click coordinates are kept. The integer coordinates and clipped are not saved.
     */
    public RVect ref1 = new RVect();
    
    // ------------ View/viewport specific code ------------
    
    /** Center of real coord in the given view */
    public RVect realCenter=new RVect();
    
    /** distance from the center to the corner of the real world */
    public float realRadius=1;
    
    /** orientation of the y axis relative to the up direction, in radians */
    public float orientation=0;
    
    /** Set to true when view operations (pan, zoom, rot) are disabled */
    public boolean independent=false;
    
    /** Used to clip objects not to be seen. */
    public RVect realmin=new RVect(), realmax=new RVect();
    
    public boolean fixtrans=false;
    
    // Used to create independent views
    public RVect fixRealCenter=new RVect();
    public float fixRealRadius=1, fixOrientation=0;
    public RVect fixrealmin=new RVect(), fixrealmax=new RVect();

    /** Used if you want to save a set of views in some sort of stack */
    public ViewportBase next;
    
    /**
     * Leaves every field at its default above.
     */
    public ViewportInfo() { }
    
    /**
     * Creates a new view in this viewport initialized with the information
     * stored in <code>vi</code>.
     */
    public ViewportInfo(ViewportBase vi) {
        // Copies vectors into new RVect objects, so later changes to vi leave this snapshot
        // unchanged. next is not copied and stays null.
        showGrid=vi.showGrid;
        showCoord=vi.showCoord;
        showAxes=vi.showAxes;
        mousetool=vi.mousetool;
        snap=vi.snap;
        snapStep=vi.snapStep;
        ref0=new RVect(vi.ref0);
        ref1=new RVect(vi.ref1);

        realCenter=new RVect(vi.realCenter);
        realRadius=vi.realRadius;
        orientation=vi.orientation;
        independent=vi.independent;
        fixtrans=vi.fixtrans;
        realmin=new RVect(vi.realmin);
        realmax=new RVect(vi.realmax);
        
        fixRealCenter=new RVect(vi.fixRealCenter);
        fixRealRadius=vi.fixRealRadius;
        fixOrientation=vi.fixOrientation;
        fixrealmin=new RVect(vi.fixrealmin);
        fixrealmax=new RVect(vi.fixrealmax);
    }
}
