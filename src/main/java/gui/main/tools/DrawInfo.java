/*
 * Draw options are kept twice, as named int fields and as a parallel list array in itemnames
 * order; copyToList and copyFromList keep the two in sync. A value of -1 in list means "not
 * specified". restoreState fills list that way, and applyChanges overlays only non-negative
 * entries. saveState writes only non-negative values that differ from defaultlist, as
 * level-prefixed lines.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

public class DrawInfo {

	/**
	 * The order of the 24 names must match the field order in copyToList and copyFromList, since
	 * the array index ties a name to its field.
	 */
	public static final String[] itemnames = {
		"block_boundary", "excavation_boundary", "zone_model", "block_materials", "contact_mat",
		"fixed_blocks", "show_null", "block_contacts", "block_domains", "zone_boundary",
		"zone_fill", "boundarygps", "gravity", "cables", "liners",
		"rockbolts", "reinfs", "supports", "boundarycond", "tables",
		"jregion", "fbound", "history", "freecrack"};
	public static final int size = itemnames.length;

	public int drawblocks,
			drawexcavations,
			fillzonemodels,
			fillblockmat,
			fillcontact,
			fixedblocks,
			shownull;

	public int drawcontacts,
			drawdomains,
			drawzones,
			fillzones,
			drawouterboundary;

	public int drawgravity;

	public int drawcables, drawliners, drawrockbolts;
	public int drawreins;
	public int drawsupports;
	public int drawboundarycond;

	public int drawtables, drawjregion, drawfbound;
	public int drawhistory, drawfreecracks;
	public int list[] = new int[size],
			defaultlist[] = new int[size];

	public DrawInfo() {
		// Only list is set to 0; the named fields and defaultlist start at 0 through Java
		// defaults.
		setAllAs(0);
	}

	public void applyChanges(DrawInfo d) {
		// The fields are pushed into list first, so entries that d leaves at -1 keep this object's
		// values. For example, d.list[0] = 1 with d.list[1] = -1 sets drawblocks to 1 and keeps
		// drawexcavations. d.list is read as it stands, without syncing d's fields.
		copyToList();
		for (int i = 0; i < size; i++) {
			if (d.list[i] >= 0) {
				list[i] = d.list[i];
			}
		}
		copyFromList();

	}

	/**
	 * These defaults become the baseline that saveState uses to skip unchanged values.
	 */
	public void copyToDefault() {
		copyToList();
		for (int i = 0; i < size; i++) {
			defaultlist[i] = list[i];
		}
	}

	public void setAllAs(int val) {
		for (int i = 0; i < size; i++) {
			list[i] = val;
		}
	}

	public void copyToList() {
		if (size != list.length) {
			System.err.println("DrawInfo.copyToList - size wrong");
			return;
		}

		int i = 0;
		list[i++] = drawblocks;
		list[i++] = drawexcavations;
		list[i++] = fillzonemodels;
		list[i++] = fillblockmat;
		list[i++] = fillcontact;
		list[i++] = fixedblocks;
		list[i++] = shownull;

		list[i++] = drawcontacts;
		list[i++] = drawdomains;
		list[i++] = drawzones;
		list[i++] = fillzones;
		list[i++] = drawouterboundary;

		list[i++] = drawgravity;

		list[i++] = drawcables;
		list[i++] = drawliners;
		list[i++] = drawrockbolts;
		list[i++] = drawreins;
		list[i++] = drawsupports;

		list[i++] = drawboundarycond;

		list[i++] = drawtables;
		list[i++] = drawjregion;
		list[i++] = drawfbound;

		list[i++] = drawhistory;
		list[i++] = drawfreecracks;
	}

	public void copyFromList() {
		if (size != list.length) {
			System.err.println("DrawInfo.copyFromList- size wrong");
			return;
		}

		int i = 0;
		drawblocks = list[i++];
		drawexcavations = list[i++];
		fillzonemodels = list[i++];
		fillblockmat = list[i++];
		fillcontact = list[i++];
		fixedblocks = list[i++];
		shownull = list[i++];

		drawcontacts = list[i++];
		drawdomains = list[i++];
		drawzones = list[i++];
		fillzones = list[i++];
		drawouterboundary = list[i++];

		drawgravity = list[i++];

		drawcables = list[i++];
		drawliners = list[i++];
		drawrockbolts = list[i++];
		drawreins = list[i++];
		drawsupports = list[i++];

		drawboundarycond = list[i++];

		drawtables = list[i++];
		drawjregion = list[i++];
		drawfbound = list[i++];

		drawhistory = list[i++];
		drawfreecracks = list[i++];
	}

	public void saveState(String name, BufferedWriter bw, int leveldepth) {
		copyToList();
		// first count number of items to save out
		int countsave = 0;
		// A counting pass runs first, so the header line is written only when at least one item
		// will follow.
		for (int i = 0; i < size; i++) {
			if (list[i] < 0 || list[i] == defaultlist[i]) {
				continue;
			}
			countsave++;
		}
		if (countsave == 0) {
			return;
		}

		try {
			// For example, leveldepth 2, name "draw" and drawblocks 1 against a default of 0 give
			// "2 draw" followed by "3 block_boundary 1", with CRLF line ends.
			bw.write("" + leveldepth + " " + name + "\r\n");
			leveldepth++;

			for (int i = 0; i < size; i++) {
				if (list[i] < 0 || list[i] == defaultlist[i]) {
					continue;
				}

				bw.write("" + leveldepth + " " + itemnames[i] + " " + list[i] + "\r\n");
			}
		} catch (IOException e) {
			// On a write error the message is shown and the remaining lines are not written.
			Ui.messageDialog("Save Error", e.getMessage());
		}
	}

	public void restoreState(Parser parser, int levelpos) throws IOException {
		parser.reset();
		// Every entry starts at -1, so tags missing from the input stay "not specified".
		setAllAs(-1);
		while (parser.readyLine(levelpos)) {
			// The code treats 0 as no match and any other value as a 1-based position in
			// itemnames.
			int index = parser.matchTag(itemnames, false);
			if (index == 0) {
				System.err.println("*** DrawInfo.restoreStateDrawInfo: Unknown tag ignored:" +
						parser.saveline);
				parser.resetLevel(parser.getLevel());
				continue;
			}
			// Only list is updated here; the named fields keep their old values until copyFromList
			// runs.
			list[index - 1] = parser.getDataInt();
			parser.resetLevel(parser.getLevel());
		}
	}
}
