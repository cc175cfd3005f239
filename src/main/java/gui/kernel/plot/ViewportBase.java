package gui.kernel.plot;

import gui.util.IVect;
import gui.util.RVect;

/**
 * State of one view in a viewport. Views can be chained through next.
 */
public class ViewportBase {
    public boolean showGrid;
    public boolean showCoord;
    public boolean showAxes;
    
    /** When true, snaphints is on. */
    public boolean snap;
    
    /** Interval in real coord for snaphints. */
    public float snapStep;
    
    // ------------ mouse tool and related ------------
    public int mousetool = 0;
    
    /** Set to true when the viewport is clipped */
    public boolean clipped = false;
    
    /** Real coord of first user click (valid during a mouse drag). */
    public RVect ref0 = new RVect();
    
    /**
     * Real coord of last user click (valid when a new point is clicked or
     * mouse dragged).
     */
    public RVect ref1 = new RVect();
    
    /** Integer coord of first user click. */
    public IVect ref0i = new IVect();
    
    /** Integer coord of last user click. */
    public IVect ref1i = new IVect();
    
    /** Integer coord of mouse pointer during drag. */
    public IVect ref2i = new IVect();
    
    // ------------ View/viewport specific code ------------

    /** Center of real coord in the given view */
    public RVect realCenter = new RVect();
    
    /** distance from the center to the corner of the real world */
    public float realRadius = 1;
    
    /** orientation of the y axis relative to the up direction, in radians */
    public float orientation = 0;
    
    /** Set to true when view operations (pan, zoom, rot) are disabled */
    public boolean independent = false;
    
    /** Used to clip objects not to be seen. */
    public RVect realmin = new RVect(), realmax = new RVect();
    
    public boolean fixtrans = false;
    
    // Used to create independent views
    public RVect fixRealCenter = new RVect();
    /**
     * The default radius of 1 matches the default of realRadius.
     */
    public float fixRealRadius = 1, fixOrientation = 0;
    public RVect fixrealmin = new RVect(), fixrealmax = new RVect();

    /** Next entry in a linked list of views. */
    public ViewportBase next;
    
    /** Creates a new view in this viewport. */
    public ViewportBase() { }
    
    /**
     * Creates a new view in this viewport initialized with the information
     * stored in <code>vi</code>.
     */
    public ViewportBase(ViewportBase vi) {
        // Vectors are copied into new RVect objects, so the new view shares none with vi. ref0i,
        // ref1i and ref2i start fresh, and next stays null.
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
        
        // clipped is carried over here, but ViewportInfo does not store it.
        clipped=vi.clipped;
    }
}
