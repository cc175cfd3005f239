/*
 * A support made of nseg parallel lines, laid out across width at a given angle around pos.
 * simulate asks Manager.getUdecInfo() for each line and stores it with setSupportLine, which also
 * keeps a bounding box used to place labels. The draw methods render the lines, and
 * findSupportByPosition picks the support under a point. execute sends toString's create command
 * followed by a struct prop command to the bridge.
 */
package gui.main.tools.struct;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.main.Manager;
import gui.main.tools.VFPane;
import gui.util.RVect;

import java.awt.Color;
import java.awt.Graphics2D;

public class RSuppElem { // relative element

	public static int[] mat;

	public static float[][] prop;

	public int elid;

	// PUBLIC DATA

	public int nseg; // number of sub-elements that make up the support

	public RVect pos; // support position

	public int propid, oldpropid;

	public RVect[] point1, point2;

	public boolean[] blist;

	RVect min = new RVect(), max = new RVect();

	public boolean hide;

	public float width, angle;

	public RSuppElem next;

	public RSuppElem() {
		this(0, 1.0f, 90.0f);
	}

	public RSuppElem(int nseg) {
		this(nseg, 1.0f, 90.0f);
	}

	public RSuppElem(int nseg, float width, float angle) {
		this.nseg = nseg;
		this.width = width;
		this.angle = angle;
		elid = 1;
		propid = 1;
		oldpropid = 1;
		point1 = new RVect[nseg];
		point2 = new RVect[nseg];

		blist = new boolean[nseg];
		pos = new RVect();
		hide = false;
	}

	public String delete() {
		pos = computeSupportCenter();
		return pos + " delete";
	}

	// center of support
	public RVect computeSupportCenter() {
		return getCenter(.5f);
	}

	/**
	 * exp interpolates across the bounding box: 0 gives min, 1 gives max and 0.5 the center. With
	 * no segments, pos is returned instead.
	 */
	public RVect getCenter(float exp) {
		if (nseg < 1) {
			return pos;
		}
		return new RVect(min.x * (1 - exp) + max.x * exp, min.y * (1 - exp) + max.y * exp);
	}

	/**
	 * Ids at or above nseg are ignored. The arrays are resized first if nseg has changed since
	 * they were allocated, which drops all earlier lines and flags.
	 */
	public void setSupportLine(int id, RVect a, RVect b) {
		if (id >= nseg)
			return;

		updatePointListSizes();

		point1[id] = a;
		point2[id] = b;

		if (id == 0) {
			min.set(a);
			max.set(a);
		} else {
			min.setMin(a);
			max.setMax(a);
		}
		min.setMin(b);
		max.setMax(b);
	}

	public void draw(ViewPane pane) {
		if (hide)
			return;

		pane.viewport.setColor(VFPane.ciSupports.getColor());
		drawElements(pane);
	}

	/**
	 * Styles 2 to 4 widen the stroke. For any style above 1 the finally resets it to normal, even
	 * when draw throws or the support is hidden.
	 */
	public void draw(ViewPane pane, int drawStyle) {
		try {
			if (drawStyle == 2)
				((Graphics2D) pane.viewport.g).setStroke(Viewport.wideStroke2);
			else if (drawStyle == 3)
				((Graphics2D) pane.viewport.g).setStroke(Viewport.wideStroke3);
			else if (drawStyle == 4)
				((Graphics2D) pane.viewport.g).setStroke(Viewport.wideStroke4);
			draw(pane);
		} finally {
			if (drawStyle > 1)
				((Graphics2D) pane.viewport.g).setStroke(Viewport.normalStroke);
		}
	}

	public void drawElements(ViewPane pane) {
		if (hide)
			return;

		if (point1 == null || point2 == null || nseg == 0)
			return;

		for (int i = 0; i < nseg; i++) {
			pane.viewport.drawLine(point1[i], point2[i]);
		}
	}

	/**
	 * Unlike drawElements, this ignores hide and colors each line red when simulate set its blist
	 * flag.
	 */
	public void drawSimElements(ViewPane pane) {
		if (point1 == null || point2 == null || point1.length == 0 || nseg == 0)
			return;

		for (int i = 0; i < nseg; i++) {
			if (blist[i])
				pane.viewport.setColor(Color.red);
			else
				pane.viewport.setColor(VFPane.ciSupports.getColor());
			pane.viewport.drawLine(point1[i], point2[i]);
		}
	}

	public void drawProp(ViewPane pane, float exp) {
		if (hide)
			return;
		pane.viewport.setColor(Viewport.ciFore.getColor());
		pane.viewport.drawString("S" + propid, getCenter(exp));
	}

	/**
	 * Always labels at the box center in the support color; exp is not used.
	 */
	public void drawVisualProp(ViewPane pane, float exp) {
		if (hide)
			return;

		String s = "";

		pane.viewport.setColor(VFPane.ciSupports.getColor());

		s = "S" + propid;
		pane.viewport.drawString(s, computeSupportCenter());
	}

	public void drawSuppID(ViewPane pane, float exp) {
		if (hide)
			return;
		pane.viewport.setColor(Viewport.ciFore.getColor());
		pane.viewport.drawString("" + elid, getCenter(exp));
	}

	public boolean findSupportByPosition(RVect p, float eps) {

		if (nseg == 1) {// special case for only one supporting face within
			// the block
			RVect pt1 = point1[0];
			RVect pt2 = point2[0];

			float[] results = RVect.distancePointLine(p, pt1, pt2);
			if (results[1] < 0 || results[1] > 1) // projection of p lies
				return false; // outside pt1pt2

			// For example, a segment of length 2 gets a tolerance of 0.1.
			if (eps == 0)
				eps = (0.05f) * pt1.dist(pt2); // set default tolerance as
			// 5% of the segment's length
			return Math.abs(results[0]) < eps;
		}

		// With more lines, each pair of neighbouring lines bounds a quadrilateral A-B-C-D. p is
		// inside when the cross products for all four edges share z1's sign. A zero product counts
		// as inside, so points on an edge match. With nseg 0 nothing is found.
		for (int i = 0; i < nseg - 1; i++) {
			RVect A = point1[i];
			RVect B = point2[i];
			RVect C = point2[i + 1];
			RVect D = point1[i + 1];

			if (A == null || B == null || C == null || D == null)
				continue;

			float z1 = (B.y - A.y) * (p.x - A.x) - (B.x - A.x) * (p.y - A.y);
			if (z1 * ((C.y - B.y) * (p.x - B.x) - (C.x - B.x) * (p.y - B.y)) < 0)
				continue;

			if (z1 * ((D.y - C.y) * (p.x - C.x) - (D.x - C.x) * (p.y - C.y)) < 0)
				continue;

			if (z1 * ((A.y - D.y) * (p.x - D.x) - (A.x - D.x) * (p.y - D.y)) < 0)
				continue;

			return true;
		}
		return false;
	}

	/**
	 * Nothing is sent for a support with no segments; the material command follows the create
	 * command.
	 */
	public void execute() {
		if (nseg == 0)
			return;

		Manager.getBridgeInfo().commandPush(toString());

		Manager.getBridgeInfo().commandPush("struct prop " + propid);
	}

	public String toString() {
		if (nseg == 0 || point1 == null || point2 == null)
			return "";

		StringBuffer cmds = new StringBuffer();

		cmds.append("block structure support create");
		cmds.append("  location (" + pos.x + "," + pos.y + ")");

		cmds.append(" width " + width);
		cmds.append(" seg " + nseg);
		cmds.append(" angle " + angle);
		cmds.append(" mat " + propid);
		return cmds.toString();
	}

	public void updatePointListSizes() {
		if (point1 == null || point1.length != nseg) {
			point1 = new RVect[nseg];
			point2 = new RVect[nseg];
			blist = new boolean[nseg];
		}
	}

	/**
	 * Line centers are spaced len = width/nseg apart along u, which is perpendicular to the
	 * direction v. For example, nseg 3, width 3 and angle 90 give v≈(0,1), u≈(1,0) and num 1, so
	 * the centers are pos-(1,0), pos and pos+(1,0) for ids 0 to 2. A failed computeSupportLine
	 * stops at once and keeps the lines already set.
	 */
	public boolean simulate() {
		updatePointListSizes();

		// degrees to radians
		float ang = angle / 57.29578f;
		float len = width / nseg;
		int num = nseg / 2;

		RVect v = new RVect((float) Math.cos(ang), (float) Math.sin(ang));
		RVect u = new RVect(v.y, -v.x);

		// One-element array used as an output flag filled by computeSupportLine and ORed into
		// blist.
		boolean[] holsal = new boolean[1];
		holsal[0] = false;

		RVect c = new RVect();

		for (int i = -num; i <= num; i++) {
			c.add(pos, u, 1, i * len);

			RVect a = new RVect();
			RVect b = new RVect();

			if (!Manager.getUdecInfo().computeSupportLine(c, v, a, b, holsal))
				return false;

			setSupportLine(i + num, a, b);
			// Flagged segments are drawn red by drawSimElements. As in setSupportLine, an id at or
			// above nseg (the last line when nseg is even) is ignored.
			if (i + num < nseg)
				blist[i + num] = Manager.getUdecInfo().isPointInsideBlocks(c) || holsal[0];

		}
		return true;
	}

}
