package gui.kernel.plot;

/** List node for a filled polygon. Contains a pair of coord (x,y).
@see PlotPane */

class polynode {
    float x,y;
    polynode next;

    /**
     * A new node starts unlinked. The caller sets next to chain it.
     */
    public polynode(float xx, float yy) { x=xx; y=yy; next=null;  }
}
