/*
 * Line-type structural elements joining two nodes, drawn and picked through node arrays shared as
 * static fields. node is indexed by each element's n1 and n2, so it must be filled before draw or
 * getCenter is called, and resetState clears every shared table.
 */
package gui.main.tools.struct;

import gui.kernel.plot.Viewport;
import gui.util.RVect;

import java.awt.Color;
import java.awt.Graphics2D;

public class RElement { // relative element

	public static StructNode[] node;

	public static float[][] cableprop;

	public static float[][] beamprop;

	public static float[][] beamifaceprop;

	public static int[][] rockboltpropi;

	public static float[][] rockboltpropf;

	public static void resetState() {
		node = null;

		cableprop = null;

		beamprop = null;

		beamifaceprop = null;

		rockboltpropi = null;

		rockboltpropf = null;
	}

	public static void drawNodes(Viewport viewport) {
		if (node == null)
			return;
		for (int i = 0; i < node.length; i++) {
			viewport.drawBox(node[i], 1);
		}
	}

	/**
	 * Only nodes strictly inside the box bounded by deviceL and deviceR get the larger box; a node
	 * lying on an edge is skipped.
	 */
	public static void drawNodesInRectangle(Viewport viewport, RVect deviceL, RVect deviceR) {
		if (node == null)
			return;

		for (int i = 0; i < node.length; i++) {
			if (node[i].x <= deviceL.x || node[i].x >= deviceR.x || node[i].y <= deviceL.y || node[i].y >= deviceR.y)
				continue;
			viewport.drawBox(node[i], 3);
		}
	}

	public int type, n1, n2, mat;

	public boolean hide;

	public RElement(int type, int n1, int n2, int mat) {
		this.type = type;
		this.n1 = n1;
		this.n2 = n2;
		this.mat = mat;
		hide = false;
	}

	// center of bolt, beam, or cable
	public RVect getCenter() {
		RVect v = new RVect();
		v.add(node[n1], node[n2], .5f, .5f);
		return v;
	}

	public void draw(Viewport v, Color c, int style) {
		if (node == null)
			return;
		if (hide)
			return;

		// Negative indices are reported and skipped instead of being used to index node.
		if (n1 < 0 || n2 < 0) {
			System.out.println("Draw beam/cable ignored: negative node indices? " + n1 + " to " + n2);
			return;
		}
		v.setColor(c);
		try {
			// styles 2 to 4 draw with increasingly wide strokes
			if (style == 2)
				((Graphics2D) v.g).setStroke(Viewport.wideStroke2);
			else if (style == 3)
				((Graphics2D) v.g).setStroke(Viewport.wideStroke3);
			else if (style == 4)
				((Graphics2D) v.g).setStroke(Viewport.wideStroke4);
			v.drawLine(node[n1], node[n2]);
		} finally {
			if (style > 1)
				((Graphics2D) v.g).setStroke(Viewport.normalStroke);
		}
		v.drawBox(node[n1], 2);
		v.drawBox(node[n2], 2);
	}

	public static StructNode findNode(RVect pos, float dev) {
		// return the node that enters the area defined by dev from pos.
		if (node == null)
			return null;
		for (int i = 0; i < node.length; i++) {
			RVect t = node[i];
			// Uses the larger of the x and y gaps, so the area is a square of half-side dev. For
			// example, node (0.3,-0.4) against pos (0,0) gives 0.4, a hit for dev 0.5. The first
			// match in array order wins.
			if (Math.max(Math.abs(pos.x - t.x), Math.abs(pos.y - t.y)) < dev)
				return node[i];
		}
		return null;
	}
}
