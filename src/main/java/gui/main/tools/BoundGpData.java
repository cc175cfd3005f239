package gui.main.tools;

/**
 * Class to store and retrieve variables which are used to assign boundary conditions
 *
 */
public class BoundGpData extends GpData {

    int ix,iy;
    
    int ixCopy,iyCopy;
    
	int iw;
	int inw;

    int iwCopy;
    int inwCopy; 
    
    int ifixppw;
    int ifixppnw;
    
    int ifixppwCopy;
    int ifixppnwCopy;
    
    /**
     * Constructor to initialize the structure for needed variables
     * @param gx, x location of gp
     * @param gy, y location of gp
     * @param ix, fix x of gp
     * @param iy, fix y of gp 
     * @param iw, fix w of gp
     * @param inw, fix nw of gp 
     * @param ifixppw, pore pressure fix w of gp
     * @param ifixppnw, pore pressure fix nw of gp 
     */
    public BoundGpData(float gx, float gy, int ix, int iy, int iw, int inw, int ifixppw, int ifixppnw) {
    	super(gx, gy);
        
        setBoundCond(ix, iy);
        
        // Negative iw or inw are ignored here, so a negative argument leaves that field at its
        // default of 0.
        setFluidBoundCond(iw, inw);
        
        // Unlike iw and inw, the pore pressure fixes are stored as given, negatives included.
        this.ifixppw = ifixppw;
        this.ifixppnw = ifixppnw;
    }
    
    /**
     * Set fix x and/or fix y for gp to the same value
     * @param i, value to set
     * @param setx, whether to set ix
     * @param sety, whether to set iy
     */
    public void setBoundCond(int i, boolean setx, boolean sety) {
        // A false flag leaves that fix untouched rather than clearing it.
        if(setx) ix = i;
        if(sety) iy = i;
    }
    
    /**
     * Set value for ix and iy for gp
     * @param ixd, ix of gp
     * @param iyd, iy of gp
     */
    public void setBoundCond(int ixd, int iyd) {
        ix = ixd;
        iy = iyd;
    }
    
    /**
     * Set iw and inw for gp; negative values are ignored
     * @param ib, iw of gp
     * @param inb, inw of gp
     */
    public void setFluidBoundCond(int ib, int inb){
    	// A negative value means "leave unchanged", e.g. setFluidBoundCond(-1, 1) changes only
    	// inw.
    	if(ib >= 0)
    		iw = ib;
    	if(inb >= 0)
    		inw = inb;
    }

   /**
     * Set iw, inw, ifixppw and ifixppnw for gp; negative values are ignored
     * @param ib, iw of gp
     * @param inb, inw of gp
     * @param ippt, ifixppw of gp
     * @param ippb, ifixppnw of gp
     */
    public void setFluidBoundCond(int ib, int inb, int ippt, int ippb){
    	if(ib >= 0) {
    		iw = ib;
    	}
    	if(inb >= 0){
    		inw = inb;
    	}
    	if(ippt >= 0) {
    		ifixppw = ippt;
    	}
    	if(ippb >= 0){
    		ifixppnw = ippb;
    	}
    }
    
    
    
    @Override
    public void save() {
        super.save();
        // The snapshot must cover every condition field; a field added to the class needs a line
        // here and in restore.
        ixCopy = ix;
        iyCopy = iy;
        iwCopy = iw;
        inwCopy = inw;
        ifixppwCopy = ifixppw;
        ifixppnwCopy = ifixppnw;
    }
    
    @Override
    public void restore() {
        super.restore();
        ix = ixCopy;
        iy = iyCopy;
        iw = iwCopy;
        inw = inwCopy;
        ifixppw = ifixppwCopy;
        ifixppnw = ifixppnwCopy;
    }
}
