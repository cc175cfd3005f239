/*
 * Static tables for reinforcement. node, mat and hide are parallel arrays sized by setDataSize and
 * filled slot by slot with setNode, while prop holds 50 material slots of 11 values each.
 * mapReinMats turns the set slots into material items, and applyNewMatList merges them into the
 * reinforcement material list from Manager.
 */
package gui.main.tools.struct;

import gui.kernel.plot.Viewport;
import gui.main.Manager;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;
import gui.main.mat.MatListObject;
import gui.main.mat.PropItem;
import gui.main.mat.rein.ReinMatDef;
import gui.main.mat.rein.ReinMatItem;
import gui.util.RVect;

import java.util.ArrayList;

public class ReinData {

	public static gui.util.RVect[] node;

	public static int[] mat;

	public static float[][] prop;

	public static boolean[] hide;

	public static void resetState() {
		node = null;

		mat = null;

		prop = null;

		hide = null;
	}

	/**
	 * prop is not allocated here; clearProps must run before setProp or mapReinMats.
	 */
	public static void setDataSize(int size) {
		node = new RVect[size];

		mat = new int[size];

		hide = new boolean[size];
	}

	public static void setNode(int id, float x, float y, int m) {
		node[id] = new RVect(x, y);

		mat[id] = m;

		hide[id] = false;
	}

	/**
	 * When prop is reused, only the set flag in column 0 is cleared; the old values stay until
	 * setProp overwrites them.
	 */
	public static void clearProps() {
		if (prop == null) {
			prop = new float[50][11];
		} else {
			for (int j = 0; j < 50; j++) {
				prop[j][0] = 0;
			}
		}
	}

	public static void setProp(int i, float dens, float kn, float ks, float c, float phi, float t, float frp,
			float sp, float yd, float pltype) {
		// Column 0 marks the slot as set; columns 1 to 10 hold the values in argument order.
		prop[i][0] = 1;
		prop[i][1] = dens;
		prop[i][2] = kn;
		prop[i][3] = ks;
		prop[i][4] = c;
		prop[i][5] = phi;
		prop[i][6] = t;
		prop[i][7] = frp;
		prop[i][8] = sp;
		prop[i][9] = yd;
		prop[i][10] = pltype;
	}

	public static void drawNodes(Viewport viewport) {
		if (node == null)
			return;
		for (int i = 0; i < node.length; i++) {
			if (hide[i])
				continue;
			viewport.drawBox(node[i], 1);
		}
	}

	// builds a material item for every set property slot, keeping only non-zero properties
	public static ArrayList mapReinMats() {
		ArrayList out = new ArrayList();

		for (int i = 0; i < 50; i++) {
			if (prop[i][0] != 0) {
				ReinMatItem am = new ReinMatItem();
				am.matid = i + 1;
				int count = 0;
				// Only columns 1 to 9 are mapped to names, so pltype in column 10 is never
				// included. For example, slot 4 with dens 2.5, ks 1e9 and the rest 0 gives matid 5
				// with two items.
				for (int j = 0; j < 9; j++) {
					if (prop[i][j + 1] != 0)
						count++;
				}
				am.pi = new PropItem[count];
				int j2 = 0;
				for (int j = 0; j < 9; j++) {
					if (prop[i][j + 1] != 0) {
						am.pi[j2] = new PropItem(ReinMatDef.sPropNames[j], prop[i][j + 1]);
						j2++;
					}
				}
				out.add(am);
			}
		}
		return out;
	}

	public static void applyNewMatList() {

		// Built before the null check, so prop must exist even when there is no material info.
		ArrayList oal = mapReinMats();

		MatInfo mi = Manager.getReinMatInfo();
		if (mi == null)
			return;

		MatListObject mlo = mi.matlist;
		MatItem[] old = mlo.list;

		// New items come first, and old items with no matching matid are appended after them. A
		// matched old item only passes copyClassName to its replacement.
		ArrayList leftovers = new ArrayList();
		if (old != null) {
			for (int i1 = 0; i1 < old.length; i1++) {
				MatItem old1 = old[i1];
				boolean havematch = false;
				for (int i2 = 0; i2 < oal.size(); i2++) {
					MatItem nm = (MatItem) oal.get(i2);
					if (old1.matid == nm.matid) {
						nm.copyClassName(old1);

						havematch = true;
					}
				}
				if (!havematch)
					leftovers.add(old1);
			}

		}

		mi.matlist.list = new MatItem[oal.size() + leftovers.size()];

		for (int i = 0; i < oal.size(); i++)
			mi.matlist.list[i] = (MatItem) oal.get(i);
		for (int i = 0; i < leftovers.size(); i++)
			mi.matlist.list[i + oal.size()] = (MatItem) leftovers.get(i);
	}
}
