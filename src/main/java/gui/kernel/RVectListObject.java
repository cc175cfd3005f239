package gui.kernel;

import gui.util.RVect;

/**
 * Transfer object for RVectListDialog (array of (x,y) pairs).
 */
public class RVectListObject {
    // arrays to be set by the caller

    public String[] name = null; // fixed captions (null ok)
    /**
     * Needs at least as many entries as the dialog's count; entries may be null.
     */
    public RVect[] val = null; // column 1 (X) and 2 (Y)

    public RVectListObject() {
    }

    public RVectListObject(String[] name) {
        this.name = name;
    }

}
