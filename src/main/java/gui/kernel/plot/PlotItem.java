package gui.kernel.plot;

import gui.util.CloneAdapter;
import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/** PlotItem is a single named item for plotting. */
public class PlotItem extends CloneAdapter {
    public String name;

    public PlotItem() { this(null); }

    public PlotItem(String name) {
	this.name = name;
    }

    public void resetState() {
	name = null;
    }

    /**
     * Writes the tag at this level and the name one level deeper, with CRLF endings. Level 2 gives
     * "2 item" then "3 name X". A null name is written as "null".
     */
    public void saveState(BufferedWriter out, int level) throws IOException {
 	out.write(""+level+" item"+"\r\n");
	level++;

	out.write(""+level+" name "+name+"\r\n");
    }

    /** Child classes override restoreStateMore to read their state then use this method to
     * read common elements for PlotItem.
     */
    public int restoreStateMore(Parser p, int level) throws IOException {
	String[] sw = {"name"};

	// Returns -1 when no line is ready at this level, 1 when the name tag was read, and 0
	// otherwise, so the caller can try other tags.
	if(!p.readyLine(level)) return -1;

	if(p.matchTag(sw, false) == 1) {
	    name = p.getData(); p.resetLevel(p.getLevel()); return 1;
	} else {
	    return 0;
	}
    }
    public String toString() { return name; }

}
