/*
 * Holds one polygonal block: its corners, flags, bounds, area and a preview of how it would be
 * zoned. updateData fills min, max and area from the corners, and it must run before the simulated
 * zoning methods. Those methods lay a grid over the bounding box and clip it to the outline,
 * storing the result in the parallel lists vSegA and vSegB, which drawSimulatedZoning draws. save
 * and restore copy the editable flags and material to and from their 0-suffixed twins.
 */
package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.Color;
import java.util.ArrayList;

public class BlockData {
	/**
	 * Corners are kept in outline order. Drawing and the inside test treat the last corner as
	 * joined to the first.
	 */
	public RVect[] p;
	public boolean rigid;
	public boolean fixed;
	public RVect centroid;
	public float area;
	public boolean fixed0;
	public boolean rigid0;

	public boolean bDeleted;
	public boolean hide, hide0;
	public int mat, mat0, model0, model;
	public ZoneData[] zones;
	public RVect max = new RVect();
	public RVect min = new RVect();

	/**
	 * Set by a simulated zoning build and cleared by init and restore, so the next set call
	 * rebuilds the preview.
	 */
	protected boolean bDrawSimulatedZoningReady;
	private boolean bSimulatedZoneMode;
	public float fSimulatedZoneEdge1, fSimulatedZoneEdge2;
	public float fSimulatedVoronoiEdge;

	public boolean bTempFlag;
	/**
	 * Parallel lists: the segment at index i runs from vSegA[i] to vSegB[i].
	 */
	private ArrayList vSegA = new ArrayList(), vSegB = new ArrayList();
	/**
	 * Screen coordinate buffers shared by all blocks in drawFilledBlock. They grow when a block
	 * has more corners than their current length.
	 */
	private static int[] xp = new int[10];
	private static int[] yp = new int[10];

	public BlockData(int corners) {
		p = new RVect[corners];

		for (int i = 0; i < corners; i++) {
			p[i] = new RVect();
		}

		centroid = new RVect();
		fixed = false;
		min = new RVect();
		max = new RVect();
		bDeleted = false;
		zones = null;
	}

	public void init() {
		bDrawSimulatedZoningReady = false;
	}

	public void updateData() {
		// With no corners the bounds stay at these sentinels and area keeps its old value.
		min.set(1e30f, 1e30f);
		max.set(-1e30f, -1e30f);

		if (p.length == 0) {
			return;
		}

		for (int i = 0; i < p.length; i++) {
			min.setMin(p[i]);
			max.setMax(p[i]);
		}

		area = 0;

		// Sums triangles fanned from p[0] using the cross product. For the unit square
		// (0,0),(1,0),(1,1),(0,1) each of the two triangles gives -0.5, and the absolute value
		// makes the area 1 for either winding order.
		for (int i = 1; i < p.length - 1; i++) {
			area += (float) (0.5*((p[0].x - p[i].x)*(p[i + 1].y - p[i].y) - (p[0].y - p[i].y)*(p[i + 1].x - p[i].x)));
		}

		area = Math.abs(area);
	}

	public String getBlockRange() {
		return "range ann " + centroid.x + "," + centroid.y + " 0 1e-3";
	}

	public String getBlockTable(int id) {
		StringBuffer sb = new StringBuffer("table " + id);

		// Running up to p.length wraps to index 0, so the first corner is repeated to close the
		// table.
		for (int i = 0; i <= p.length; i++) {
			sb.append(" " + p[i % p.length].x + "," + p[i % p.length].y);
		}

		return sb.toString();
	}

	public RVect findSamplePointInside() {
		RVect min = new RVect(1e19f, 1e19f);
		RVect max = new RVect(-1e19f, -1e19f);

		for (int i = 0; i < p.length; i++) {
			min.setMin(p[i]);
			max.setMax(p[i]);
		}

		RVect pInside = new RVect();
		pInside.y = min.y + (max.y - min.y)/2;

		// Tries points on the line at mid-height, at fractions i/(j+1) of the width: 1/2, then 1/3
		// and 2/3, then quarters, up to tenths. It returns the first point found inside, so a
		// concave block can still get a point when its middle misses, and returns null if none
		// hits.
		for (int j = 1; j < 10; j++) {
			for (int i = 1; i <= j; i++) {
				pInside.x = min.x + (max.x - min.x)*i/((float) (j + 1));

				if (isPointInside(pInside)) {
					return pInside;
				}
			}
		}

		return null;
	}

	public boolean isPointInside(RVect pp) {
		// Sums the winding angle of the polygon around the point
		if (p.length == 0) {
			return false;
		}

		double theta = 0.0;
		RVect A = (RVect) p[p.length - 1];
		double dA = Math.sqrt((A.x - pp.x)*(A.x - pp.x) + (A.y - pp.y)*(A.y - pp.y));

		for (int i = 0; i < p.length; i++) {
			RVect B1 = (RVect) p[i];
			double dB = Math.sqrt((B1.x - pp.x)*(B1.x - pp.x) + (B1.y - pp.y)*(B1.y - pp.y));
			// The cos and sin of the angle from A to B as seen from pp come from the dot and cross
			// products divided by both lengths. atan2 turns them into a signed turn between -pi
			// and pi.
			double cos = ((B1.x - pp.x)*(A.x - pp.x) + (B1.y - pp.y)*(A.y - pp.y)) / (dA*dB);
			double sin = ((B1.x - pp.x)*(A.y - pp.y) - (B1.y - pp.y)*(A.x - pp.x)) / (dA*dB);
			theta += Math.atan2(sin, cos);
			A = B1;
			dA = dB;
		}

		if (Math.abs(theta) > 6) { // about 2*pi inside, 0 outside

			return true;
		}

		return false;
	}

	public void drawFilledBlock(Viewport vp, Color c) {
		if (bDeleted) {
			return;
		}

		IVect p1 = new IVect();

		if ((p != null) && (p.length > 1)) {
			int len = p.length;

			if (len > xp.length) {
				xp = new int[len];
				yp = new int[len];
			}

			for (int i = 0; i < len; i++) {
				vp.realToPort(p[i], p1);
				xp[i] = p1.x;
				yp[i] = p1.y;
			}

			vp.setColor(c);
			vp.fillPolygon(xp, yp, len);
		}
	}

	public void drawBlock(Viewport vp, Color c, boolean bFreezeView) {
		if (bDeleted) {
			return;
		}

		int i;

		if ((p != null) && (p.length > 1)) {

			// The block is drawn only when its hide flag matches bFreezeView, so hidden and shown
			// blocks are drawn in separate passes.
			if (bFreezeView != hide) {
				return;
			}

			vp.setColor(c);

			// Starting at the last corner makes the loop draw the closing edge too.
			vp.moveTo(p[p.length - 1].x, p[p.length - 1].y);

			for (i = 0; i < p.length; i++) {
				vp.lineTo(p[i].x, p[i].y);
			}

			for (i = 0; i < p.length; i++) {
				vp.drawBox(p[i], 1);
			}

			vp.drawBox(centroid, 1);
		}
	}

	// Builds a hexagonal grid of segments over the bounding box and clips it to the block outline
	public void updateSimulatedVoronoi(float __fSimulatedVoronoiEdge) {
		bDrawSimulatedZoningReady = true;
		bSimulatedZoneMode = false;
		fSimulatedVoronoiEdge = __fSimulatedVoronoiEdge;

		float fEdgeStep = fSimulatedVoronoiEdge;
		// For edge length e, hexagon rows are sqrt(3)*e apart and each repeat unit spans 3*e in x.
		float fEddgeStepHalf1 = (float) Math.sqrt(3)*fEdgeStep, fEdgeStepHalf = fEddgeStepHalf1/2f;

		float fW = max.x - min.x, fH = max.y - min.y;
		vSegA.clear();
		vSegB.clear();

		// The origin is snapped down to a multiple of the cell size and then moved 1% of a cell
		// below it.
		float fDX = 3*fEdgeStep, fDY = fEddgeStepHalf1, x0 = (float) (Math.floor(min.x/fDX)*fDX) - fDX*0.01f,
			  y0 = (float) (Math.floor(min.y/fDY)*fDY) - fDY*0.01f;
		// Two extra cells cover the far edge. With e = 1 and a width of 10, fDX is 3 and ni is 3 +
		// 2 = 5, so six columns are made.
		int ni = (int) (fW/fDX) + 2, nj = (int) (fH/fDY) + 2;

		// Above 40000 cells the build stops with the segment lists already cleared, so
		// drawSimulatedZoning then returns false.
		if (ni*nj > 200*200) {
			return;
		}

		for (int i = 0; i <= ni; i++) {
			float x = x0 + i*fDX;

			for (int j = 0; j <= nj; j++) {
				float y = y0 + j*fDY;

				vSegA.add(new RVect(x, y));
				vSegB.add(new RVect(x + fEdgeStep, y));

				// Each cell adds six segments: a horizontal edge at (x,y), a second one offset by
				// 1.5e and half a row, and two slanted edges from each of those two starting
				// points.
				vSegA.add(new RVect(x + 1.5f*fEdgeStep, y + fEdgeStepHalf));
				vSegB.add(new RVect(x + 1.5f*fEdgeStep + fEdgeStep, y + fEdgeStepHalf));

				vSegA.add(new RVect(x, y));
				vSegB.add(new RVect(x - fEdgeStep/2, y - fEdgeStepHalf));

				vSegA.add(new RVect(x, y));
				vSegB.add(new RVect(x - fEdgeStep/2, y + fEdgeStepHalf));

				vSegA.add(new RVect(x + 1.5f*fEdgeStep, y + fEdgeStepHalf));
				vSegB.add(new RVect(x + 1.5f*fEdgeStep - fEdgeStep/2, y));

				vSegA.add(new RVect(x + 1.5f*fEdgeStep, y + fEdgeStepHalf));
				vSegB.add(new RVect(x + 1.5f*fEdgeStep - fEdgeStep/2, y + fEdgeStepHalf*2));

			}
		}

		// The full grid is passed as input, and fresh lists receive the segments left after
		// clipping against p.
		ArrayList alTempA = vSegA, alTempB = vSegB;
		vSegA = new ArrayList();
		vSegB = new ArrayList();

		RVect.clipSegmentsOutsidePolygon(alTempA, // ArrayList segmentsA,
										 alTempB, //ArrayList segmentsB,
										 p, //RVect[] polygon,
										 vSegA, //ArrayList outA,
										 vSegB);
	}

	// Builds a triangulated grid of segments over the bounding box and clips it to the block outline
	public void updateSimulatedZoning(float fEdgeStep1, float fEdgeStep2) {
		// A non-positive second step makes the grid square.
		if (fEdgeStep2 <= 0) {
			fEdgeStep2 = fEdgeStep1;
		}

		float fCount = (max.x - min.x)/fEdgeStep1 + (max.y - min.y)/fEdgeStep2;

		int nx = (int) ((max.x - min.x)/fEdgeStep1) + 3, ny = (int) ((max.y - min.y)/fEdgeStep2) + 3;
		bDrawSimulatedZoningReady = true;
		rigid = false;

		// Above 40000 cells it returns before storing the steps or clearing the lists. The old
		// segments stay, and the next setSimulatedZoningEdge call sees changed steps and tries
		// again.
		if (nx*ny > 200*200) {
			return;
		}

		fSimulatedZoneEdge1 = fEdgeStep1;
		fSimulatedZoneEdge2 = fEdgeStep2;
		bSimulatedZoneMode = true;

		vSegA.clear();
		vSegB.clear();

		float x0 = (float) (Math.floor(min.x/(2*fEdgeStep1))*2*fEdgeStep1) - fEdgeStep1*0.01f,
			  y0 = (float) (Math.floor(min.y/(2*fEdgeStep2))*2*fEdgeStep2) - fEdgeStep2*0.02f;

		for (int i = 0; i < nx + 2; i++) {
			float x = x0 + i*fEdgeStep1;
			vSegA.add(new RVect(x, min.y));
			vSegB.add(new RVect(x, max.y));
		}

		for (int i = 0; i < ny + 2; i++) {
			float y = y0 + i*fEdgeStep2;
			vSegA.add(new RVect(min.x, y));
			vSegB.add(new RVect(max.x, y));
		}

		// Each diagonal rises ny steps in y while moving ny steps in x, so it passes through grid
		// crossings and splits the cells into triangles. The widened index ranges let diagonals
		// that start outside the box still cross it.
		float y1 = y0 + ny*fEdgeStep2, x1 = ny*fEdgeStep1;

		for (int i = -1 - ny; i < nx; i++) {
			float x = x0 + i*fEdgeStep1;
			vSegA.add(new RVect(x, y0));
			vSegB.add(new RVect(x + x1, y1));
		}

		for (int i = -1; i < nx + ny; i++) {
			float x = x0 + i*fEdgeStep1;
			vSegA.add(new RVect(x, y0));
			vSegB.add(new RVect(x - x1, y1));
		}

		ArrayList alTempA = vSegA, alTempB = vSegB;
		vSegA = new ArrayList();
		vSegB = new ArrayList();

		RVect.clipSegmentsOutsidePolygon(alTempA, // ArrayList segmentsA,
										 alTempB, //ArrayList segmentsB,
										 p, //RVect[] polygon,
										 vSegA, //ArrayList outA,
										 vSegB);
	}

	public void setSimulatedVoronoiEdge(float __fSimulatedVoronoiEdge, boolean bZone) {
		// Rebuilds only when not ready, when the mode changed or when the edge changed. In zone mode
		// both steps take the same value.
		boolean bChanged = bZone ? ((this.fSimulatedZoneEdge1 != __fSimulatedVoronoiEdge) ||
				(this.fSimulatedZoneEdge2 != __fSimulatedVoronoiEdge)) :
				(this.fSimulatedVoronoiEdge != __fSimulatedVoronoiEdge);

		if ((!bDrawSimulatedZoningReady) || (bSimulatedZoneMode != bZone) || bChanged) {
			if (bZone) {
				updateSimulatedZoning(__fSimulatedVoronoiEdge, __fSimulatedVoronoiEdge);
			} else {
				updateSimulatedVoronoi(__fSimulatedVoronoiEdge);
			}
		}

	}

	public void setSimulatedZoningEdge(float __fEdgeStep1, float __fEdgeStep2) {
		if (__fEdgeStep2 <= 0) {
			__fEdgeStep2 = __fEdgeStep1;
		}

		if ((!bDrawSimulatedZoningReady) || (this.fSimulatedZoneEdge1 != __fEdgeStep1) ||
				(this.fSimulatedZoneEdge2 != __fEdgeStep2)) {
			rigid = false;

			updateSimulatedZoning(__fEdgeStep1, __fEdgeStep2);
		}
	}

	/**
	 * Returns false when no preview was built or it holds no segments.
	 */
	public boolean drawSimulatedZoning(Viewport vp, Color c) {
		if ((!bDrawSimulatedZoningReady) || (vSegA.size() == 0)) {
			return false;
		}

		vp.setColor(c);

		for (int i = 0; i < vSegA.size(); i++) {
			vp.moveTo((RVect) vSegA.get(i));
			vp.lineTo((RVect) vSegB.get(i));
		}

		return true;
	}

	/**
	 * Snapshots fixed, rigid, hide and mat so that restore can return to them.
	 */
	public void save() {
		fixed0 = fixed;
		rigid0 = rigid;
		hide0 = hide;
		mat0 = mat;
	}

	public void restore() {
		fixed = fixed0;
		rigid = rigid0;
		hide = hide0;
		mat = mat0;

		// Clearing readiness makes the next set call rebuild the preview.
		bDrawSimulatedZoningReady = false;
		bTempFlag = false;
	}
}
