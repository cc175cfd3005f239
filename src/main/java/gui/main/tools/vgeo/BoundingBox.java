/*
 * Keeps a 2-D box around objects and draws it as an outer frame with inner lines one marker size
 * inside each edge. expand grows it by a point or another box, and setEmpty lets the first expand
 * define it. draw recomputes the grid first, since the marker size is in screen pixels.
 */
package gui.main.tools.vgeo;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.util.RVect;

public class BoundingBox {
  RVect   boundmin = new RVect();  //bounding box (region within which objects lie, useful for drawing)
  RVect   boundmax = new RVect(); //bounding box (region within which objects lie)
  RVect[] boundgrid = { new RVect(), new RVect(), new RVect(), new RVect()}; //caching coordinates, depending on resize
  float bounddelta = 0; //for the box around the boundaries

  public BoundingBox(RVect min, RVect max) {
    boundmin.set(min);
    boundmax.set(max);
  }
  public BoundingBox() {

  }

  public void setEmpty() {
    // Extreme opposite values make the first expand set both corners to its point.
    boundmin.set(1e20f, 1e20f);
    boundmax.set(-1e20f, -1e20f);
  }

  //Extend bounding box by argument
  public void expand(BoundingBox other) {
    boundmin.setMin(other.boundmin);
    boundmax.setMax(other.boundmax);
  }

  //Extend bounding box by point
  public void expand(RVect point) {
    boundmin.setMin(point);
    boundmax.setMax(point);
  }

  public void updateBoundingBox(ViewPane viewpane) {
    // Pixels become world units, so the frame keeps its screen size at any zoom. Example: min (0,
    // 0), max (10, 5), delta 0.5 give x at -0.5, 0.5, 9.5, 10.5.
    bounddelta = viewpane.viewport.deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
    boundgrid[0].x = boundmin.x - bounddelta;
    boundgrid[0].y = boundmin.y - bounddelta;
    boundgrid[1].x = boundmin.x + bounddelta;
    boundgrid[1].y = boundmin.y + bounddelta;
    boundgrid[2].x = boundmax.x - bounddelta;
    boundgrid[2].y = boundmax.y - bounddelta;
    boundgrid[3].x = boundmax.x + bounddelta;
    boundgrid[3].y = boundmax.y + bounddelta;
  }

  public void draw(ViewPane viewpane) {
    updateBoundingBox(viewpane);
    Viewport viewport = viewpane.viewport;
    viewport.g.setColor(Viewport.ciControl.getColor());
    viewport.moveTo(boundgrid[0].x, boundgrid[0].y);
    viewport.lineTo(boundgrid[3].x, boundgrid[0].y);
    viewport.lineTo(boundgrid[3].x, boundgrid[3].y);
    viewport.lineTo(boundgrid[0].x, boundgrid[3].y);
    viewport.lineTo(boundgrid[0].x, boundgrid[0].y);
    // Entries 1 and 2 add the inner lines across the whole frame.
    for (int i = 1; i < 3; i++) {
      viewport.drawLine(boundgrid[i].x, boundgrid[0].y, boundgrid[i].x,boundgrid[3].y);
      viewport.drawLine(boundgrid[0].x, boundgrid[i].y, boundgrid[3].x,boundgrid[i].y);
    }
  }


}
