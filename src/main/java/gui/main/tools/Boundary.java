/*
 * Holds a polygon as an ordered list of vertices. It can be reset to the rectangle between two
 * corners and used to widen a range. It also finds the vertex nearest a point, draws the closed
 * outline and writes a "block create polygon" command.
 */
package gui.main.tools;

import gui.kernel.plot.PlotPane;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.Color;
import java.util.ArrayList;

public class Boundary {
  public ArrayList vert = new ArrayList(); // a list of vertices

  public void resetState() {
    vert.clear();
  }

  public void setBoundary(RVect min, RVect max) {
    resetState();
    // The corners go in perimeter order, so each pair of neighbouring vertices forms an edge.
    addPoint(min.x,min.y); addPoint(min.x,max.y);
    addPoint(max.x,max.y); addPoint(max.x,min.y);
  }
  public void computeRange(RVect min, RVect max) {
    // Widens min and max in place, so the caller must seed them first.
    for (int i = 0; i < vert.size(); i++) Math2.expandRange(min, max, (RVect) vert.get(i));
  }

  public void addPoint(float x, float y) { addPoint(new RVect(x, y)); }
  public void addPoint(RVect vect) { vert.add(vect); }

  //----- snapping, etc.
  public float findSnapPoint(RVect p, RVect snap) {
    // If the list is empty, 1e19 is returned and snap is left unchanged.
    float d = 1e19f;
    for (int i = 0; i < vert.size(); i++) {
      RVect b = (RVect) vert.get(i);
      float dist = b.dist(p);
      if (dist < d) { d = dist; snap.set(b); }
    }
    return(d); // returns the closest distance...
  } // ...and the closest vertex to p in snap

  public void drawAll(PlotPane dp) {
    if ((vert==null) || (vert.size()<2)) return;
    // Starting from the last vertex draws the closing edge to the first vertex, so the outline is
    // closed.
    RVect b0 = (RVect) vert.get(vert.size()-1);
    dp.pLegend.addText("Blocks", VFPane.ciBlocks.getColor());
    dp.viewport.setColor(Color.green);
    dp.viewport.moveTo(b0);
    for (int i=0; i<vert.size(); i++) {
      b0 = (RVect) vert.get(i) ;
      dp.viewport.lineTo(b0);
  } }
  public void createCommands(StringBuffer buff) {
    // With fewer than three vertices there is no polygon, so nothing is appended. A unit square
    // gives "block create polygon 0.0,0.0 0.0,1.0 1.0,1.0 1.0,0.0".
    if (vert.size()<3) return;
    buff.append("block create polygon");
    for (int i=0; i<vert.size(); i++) { RVect b0 = (RVect) vert.get(i);
      buff.append(" " + b0.x +"," + b0.y); }
    buff.append("\n");
} }
