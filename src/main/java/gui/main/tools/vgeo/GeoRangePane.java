/*
 * Abstract range pane that draws highlights over the geometry held in BodyInfo.body, using the
 * graphics of the pane's viewport. Edges are chosen by their midpoint, blocks by whether any
 * vertex is in range, and vertices by their position, with a second vertex variant that keeps only
 * unmarked vertices joined to exactly two edges. Subclasses implement highlightRange and choose
 * which of these helpers to call.
 */
package gui.main.tools.vgeo;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.main.tools.BaseRangePane;

import java.awt.Graphics2D;

/** 
 * A panel in VLabeledRangePane allowing user to tweak the GEO file
 * coordinates.
 * 
 */
public abstract class GeoRangePane extends BaseRangePane {
	protected static final String sRangeLayerpath = "GroupPath";

	public abstract void highlightRange();

  
	public VFPane5 getViewPane() {
		return (VFPane5.getInstance());
	}
  
	/** Expanded ranges are never included for geometry ranges. */
	public boolean includeExpandedRanges() {
		return (false);
	}

  public void highlightEdgesRange()
  {
    // The finally block restores the normal stroke even if drawing throws.
    try {
      // Wider and more obvious for geo edges
      ((Graphics2D) getViewport().g).setStroke(Viewport.wideStroke4);
      getViewport().g.setColor(Viewport.ciFore.getColor());
  
      for(int i=0; i < BodyInfo.body.getEdgeCount(); i++) {
        GeoEdge e = BodyInfo.body.getEdge(i);
        // Only the midpoint is tested: an edge from (0,0) to (4,0) is drawn only if (2,0) is in
        // range, whatever its ends are.
        if (isPointInRange(e.computeCenter())) {
          getViewport().drawLine(e.v1.pos, e.v2.pos);
        }
      }
    } finally {
      ((Graphics2D) getViewport().g).setStroke(Viewport.normalStroke);
    }
  }
   
  public void highlightBlocksRange() {
    // XOR mode means drawing a block twice erases it, so the break below makes sure each block is
    // filled once. Paint mode is restored at the end.
    getViewport().g.setXORMode(getViewPane().getBackgroundColor());
    getViewport().g.setColor(Viewport.ciFore.getColor());
      
    // Block 0 is skipped.
    for(int i=1; i < BodyInfo.body.getBlockCount(); i++) {
      GeoBlock f = BodyInfo.body.getBlock(i);
      for(int j=0; j < f.getVertexCount(); j++) {
        GeoVertex v = f.getVertex(j);
        if (isPointInRange(v.pos)) {
          highlightBlock(f);
          break;
        }
      }
    }
    
    getViewport().g.setPaintMode();
  }     

  public void highlightVerticesRange() {
    getViewport().g.setColor(Viewport.ciFore.getColor());
    
    for(int i=0; i < BodyInfo.body.getVertexCount(); i++) {
      GeoVertex v = BodyInfo.body.getVertex(i);
      if (isPointInRange(v.pos)) {
        getViewport().drawBox(v.pos, ViewPane.giMarkerBoxSize.getInt());
      }
    }
  }


  public void highlightEdgepathVerticesRange() {
    getViewport().g.setColor(Viewport.ciFore.getColor());
    
    for(int i=0; i < BodyInfo.body.getVertexCount(); i++) {
      GeoVertex v = BodyInfo.body.getVertex(i);
      
      // If vertex is on a boundary,
      // and not on another marked patch
      if (v.getEdgeCount() == 2 && !v.bMarked &&
          isPointInRange(v.pos)) {
        getViewport().drawBox(v.pos, ViewPane.giMarkerBoxSize.getInt());
      }
    }
  }


  public void highlightBlock(GeoBlock b) {
    GeoVertex v;
    int []x=null, y=null;
    try {
      int n = b.getVertexCount();
      x = new int[n];
      y = new int[n];
  
      for(int j=0; j < n; j++) {
        v = b.getVertex(j);
        // Since j is always below n, j%n equals j, so each screen coordinate goes into its own
        // slot.
        x[j%n] = getViewport().realToPortX(v.pos);
        y[j%n] = getViewport().realToPortY(v.pos);
      }
  
      getViewport().setColor(Viewport.ciFore.getColor());
      getViewport().g.fillPolygon(x, y, x.length);
    } finally {
      x = null;
      y = null;
    }    
  }

}
