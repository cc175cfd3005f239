/*
 * Holds fourteen integer drawing options twice: as named fields, and as the array list indexed in
 * itemnames order, with copyToList and copyFromList moving values between the two. copyToDefault
 * takes a snapshot into defaultlist, and saveState writes only the entries that differ from it.
 * restoreState reads tagged lines back into list, using -1 for options the input does not name.
 * applyChanges merges another instance's list into this one, skipping those negative entries.
 */
package gui.main.tools.vgeo;

import gui.kernel.Ui;
import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

public class DrawInfo5 {
	public static final String itemnames[] = { "fill", // drawfill
			"side",// drawsides
			"zone",// drawmesh
			"point",// drawpoints
			"marked_edge", // drawmarkededges
			"marked_point", // drawmarkedpoints
			"labelpoint", // drawlabelpoint
			"labeledge", // drawlabeledge
			"block_point", // drawblockpoint
			"block_boundary", // drawblockboundary
			"edges", // drawedges
			"openedge", // drawopenedge
			"doubledge", // drawdoubleedge
			"fixbc" // drawfixbc
	};
	public static final int size = itemnames.length;

	///////////////////////////
	// different draw options
	///////////////////////////
	public int drawpoints, drawedges, drawopenedge, drawdoubleedge, drawsides,
			drawlabelpoint, drawlabeledge, drawfill, drawblockboundary,
			drawblockpoint, drawmesh, drawmarkededges, drawmarkedpoints,
			drawfixbc;
	/**
	 * Negative entries count as unset: applyChanges does not copy them and saveState does not
	 * write them.
	 */
	public int list[] = new int[size], defaultlist[] = new int[size];

	//////////////////
	// Instance methods
	//////////////////

	// default constructor
	public DrawInfo5() {
		// Only list is set; the named fields and defaultlist are already 0 as Java defaults.
		setAllAs(0);
	}

	public void applyChanges(DrawInfo5 o) {
		copyToList();
		for (int i = 0; i < size; i++) {
			if (o.list[i] >= 0) {
				list[i] = o.list[i];
			}
		}
		copyFromList();
	}

	public void copyToDefault() {
		copyToList();
		for (int i = 0; i < size; i++) {
			defaultlist[i] = list[i];
		}
	}

	public void setAllAs(int n) {
		int i;
		for (i = 0; i < size; i++)
			list[i] = n;
	}

	public void copyToList() {
		// The index mapping below is fixed at 14 entries in itemnames order; if itemnames changes
		// length, the copy is skipped with a message.
		if (size != 14) {
			System.err.println("DrawInfo5.copyToList - size wrong");
			return;
		}

		list[0] = drawfill;
		list[1] = drawsides;
		list[2] = drawmesh;
		list[3] = drawpoints;
		list[4] = drawmarkededges;
		list[5] = drawmarkedpoints;
		list[6] = drawlabelpoint;
		list[7] = drawlabeledge;
		list[8] = drawblockpoint;
		list[9] = drawblockboundary;
		list[10] = drawedges;
		list[11] = drawopenedge;
		list[12] = drawdoubleedge;
		list[13] = drawfixbc;
	}

	public void copyFromList() {
		if (size != 14) {
			System.err.println("DrawInfo5.copyFromList- size wrong");
			return;
		}
		drawfill = list[0];
		drawsides = list[1];
		drawmesh = list[2];
		drawpoints = list[3];
		drawmarkededges = list[4];
		drawmarkedpoints = list[5];
		drawlabelpoint = list[6];
		drawlabeledge = list[7];
		drawblockpoint = list[8];
		drawblockboundary = list[9];
		drawedges = list[10];
		drawopenedge = list[11];
		drawdoubleedge = list[12];
		drawfixbc = list[13];
	}

	public void saveState(String step, BufferedWriter out, int level) {
		copyToList();
		int i;
		int count = 0;

		for (i = 0; i < size; i++) {
			// Counting first means nothing, not even the step header, is written when all entries
			// match the defaults.
			if (list[i] >= 0 && list[i] != defaultlist[i]) {
				count++;
			}
		}
		if (count == 0) {
			return;
		}
		try {
			// A header line "level step" is followed by "level+1 name value" lines ending in CRLF;
			// for level 2, step s and drawpoints 1 over a default of 0, this writes "2 s" and then
			// "3 point 1".
			out.write("" + level + " " + step + "\r\n");
			level++;
			for (i = 0; i < size; i++) {
				if (list[i] >= 0 && list[i] != defaultlist[i]) {
					out.write("" + level + " " + itemnames[i] + " " + list[i]
							+ "\r\n");
				}
			}
		} catch (IOException e) {
			Ui.messageDialog("Save Error", e.getMessage());
		}
	}

	public void restoreState(Parser n, int level) throws IOException {
		int x;
		n.reset();
		// Filling with -1 marks every option absent; the named fields are not updated here, so
		// copyFromList or applyChanges must follow before they change.
		setAllAs(-1);
		while (n.readyLine(level)) {
			x = n.matchTag(itemnames, false);
			if (x == 0) {
				System.err
						.println("*** DrawInfo5.restoreState: Unknown tag ignored:"
								+ n.saveline);
				n.resetLevel(n.getLevel()); // go up one level and try again
				continue;
			}
			// The matchTag result is one-based: 0 means an unknown tag, otherwise x-1 indexes
			// itemnames and list.
			list[x - 1] = n.getDataInt();
			n.resetLevel(n.getLevel());
		}
	}
}
