/*
 * Holds the display options for one plotted output item and moves them between saved text, parsed
 * input and command text. saveState writes only options that differ from their defaults, as "n key
 * value" lines. restoreStateMore reads one tagged line at a time and passes unknown tags on to the
 * base class. switchtype decides which options count: min, max and color are emitted only for
 * certain switch types, both when saving and in toString. A min or max below -1e19 means unset.
 */
package gui.main.tools.plot;

import gui.kernel.plot.Display;
import gui.kernel.plot.PlotItem;
import gui.util.Convert;
import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * A PlotItem representing an output parameter in a PlotPane
 */
public class UdecPlotItem
    extends PlotItem
{

    /**
     * The color is an index into Display.HostNames2 when printed. A negative value, or one equal
     * to color0, is never emitted.
     */
    public int color;

    public String alias;

    public int mode; // 0-line, 1-filled (0)
    public int type; // 0-sampled 1-curve 2-filled (1)

    public float min, max, inter;

    public boolean absolute, zero, inverse, yrev, noopen, nc, nofix, diam, thick;
    public float mag;
    public float scale;
    public int switchtype;

    /**
     * This default color is shared by all items. An item whose color equals it leaves color out of
     * both saved state and text.
     */
    public static int color0 = -1;

    public UdecPlotItem()
    {
	this(null, 0);
    }

    public UdecPlotItem(String name, int tp)
    {
	resetState();
	this.name = name;
	switchtype = tp;
	// Items built with switchtype 6 or 8 start in filled mode; all others start as lines.
	if (switchtype == 6 || switchtype == 8)
	    mode = 1;
	else
	    mode = 0;
	type = 1; // curve
	color = color0;
	// Both limits are marked unset here, unlike resetState, which sets them to 0. After resetState
	// alone, a min of 0 is above -1e19 and would be written whenever switchtype%10 >= 3.
	min = -1e20f;
	max = -1e20f;
    }

    // set state to original condition
    public void resetState()
    {
	super.resetState();
	switchtype = 0;
	color = 0;
	alias = "";
	mode = 0;
	type = 0;
	min = 0;
	max = 0;
	inter = 0;
	absolute = false;
	zero = false;
	inverse = false;
	yrev = false;
	noopen = false;
	nc = false;
	nofix = false;
	diam = false;
	thick = false;
	// -1 means unset for both. mag is written only when >= 0, and scale whenever it is not -1.
	mag = -1;
	scale = -1;
	type = 1; // curve
    }

    // write out the non-default parameters 
    public void saveState(BufferedWriter out, int n)
	throws IOException
    {
	super.saveState(out, n);
	// The item's own lines are numbered one level deeper than the prefix passed to the base class.
	n += 1;

	// write out values that are non-defaults
	out.write("" + n + " switch " + switchtype + "\r\n");
	if (switchtype != 0 && switchtype != 3 && color >= 0 && color != color0)
	    out.write("" + n + " color " + color + "\r\n");
	if (mode > 0)
	    out.write("" + n + " mode " + mode + "\r\n");
	if (type != 1)
	    out.write("" + n + " type " + type + "\r\n");
	// Example: switchtype 13 gives 13%10 = 3, so both min and max are written. Switchtype 2 writes
	// only max, and 21 writes neither.
	if (min > -1e19f && switchtype % 10 >= 3)
	    out.write("" + n + " min " + min + "\r\n");
	if (max > -1e19f && switchtype % 10 >= 2)
	    out.write("" + n + " max " + max + "\r\n");
	if (inter != 0)
	    out.write("" + n + " interval " + inter + "\r\n");
	if (mag >= 0)
	    out.write("" + n + " magnify " + mag + "\r\n");
	if (scale != -1)
	    out.write("" + n + " scale " + scale + "\r\n");
	if (absolute)
	    out.write("" + n + " abs " + absolute + "\r\n");
	if (zero)
	    out.write("" + n + " zero " + zero + "\r\n");
	if (inverse)
	    out.write("" + n + " inv " + inverse + "\r\n");
	if (yrev)
	    out.write("" + n + " yrev " + yrev + "\r\n");
	if (noopen)
	    out.write("" + n + " noopen " + noopen + "\r\n");
	if (nc)
	    out.write("" + n + " nc " + nc + "\r\n");
	if (nofix)
	    out.write("" + n + " nofix " + nofix + "\r\n");
	if (diam)
	    out.write("" + n + " diam " + diam + "\r\n");
	if (!alias.equals(""))
	    out.write("" + n + " alias " + alias + "\r\n");
	if (thick)
	    out.write("" + n + " thick " + thick + "\r\n");
    }

    // set parameters when reading in
    public int restoreStateMore(Parser t, int n)
	throws IOException
    {
	// Cases 1 to 19 below assign the field named by the ktags entry one position earlier, so
	// reordering this array changes which field each tag sets.
	String[] ktags = {
	    "switch", "color", "mode", "type", "min", "max",
	    "interval", "magnify", "scale", "abs", "zero",
	    "inv", "yrev", "noopen", "nc", "nofix", "diam",
	    "alias", "thick" };

	// Returns -1 when no line is ready at level n and 1 once a line is handled. Case 0 hands over
	// to the base class.
	if (!t.readyLine(n) )
	    return -1;
	switch (t.matchTag(ktags, false)) {
	case -1:
	    return 1;
	case 0:
	    return super.restoreStateMore(t, n);
	case 1:
	    switchtype = t.getDataInt();
	    t.resetLevel(t.getLevel());
	    break;
	case 2:
	    color = t.getDataInt();
	    t.resetLevel(t.getLevel());
	    break;
	case 3:
	    mode = t.getDataInt();
	    t.resetLevel(t.getLevel());
	    break;
	case 4:
	    type = t.getDataInt();
	    t.resetLevel(t.getLevel());
	    break;
	case 5:
	    min = t.getDataFloat();
	    t.resetLevel(t.getLevel());
	    break;
	case 6:
	    max = t.getDataFloat();
	    t.resetLevel(t.getLevel());
	    break;
	case 7:
	    inter = t.getDataFloat();
	    t.resetLevel(t.getLevel());
	    break;
	case 8:
	    mag = t.getDataFloat();
	    t.resetLevel(t.getLevel());
	    break;
	case 9:
	    scale = t.getDataFloat();
	    t.resetLevel(t.getLevel());
	    break;
	case 10:
	    absolute = t.getDataBoolean();
	    t.resetLevel(t.getLevel());
	    break;
	case 11:
	    zero = t.getDataBoolean();
	    t.resetLevel(t.getLevel());
	    break;
	case 12:
	    inverse = t.getDataBoolean();
	    t.resetLevel(t.getLevel());
	    break;
	case 13:
	    yrev = t.getDataBoolean();
	    t.resetLevel(t.getLevel());
	    break;
	case 14:
	    noopen = t.getDataBoolean();
	    t.resetLevel(t.getLevel());
	    break;
	case 15:
	    nc = t.getDataBoolean();
	    t.resetLevel(t.getLevel());
	    break;
	case 16:
	    nofix = t.getDataBoolean();
	    t.resetLevel(t.getLevel());
	    break;
	case 17:
	    diam = t.getDataBoolean();
	    t.resetLevel(t.getLevel());
	    break;
	case 18:
	    alias = t.getData();
	    t.resetLevel(t.getLevel());
	    break;
	case 19:
	    thick = t.getDataBoolean();
	    t.resetLevel(t.getLevel());
	    break;
	}
	return 1;
    }

    public String toString()
    {
	StringBuffer sb = new StringBuffer();
	if (name == null)
	    sb.append("null");
	else
	    sb.append(name);
	if (!alias.equals("")) {
	    sb.append(" alias ");
	    sb.append(Convert.addSingleQuotes(alias));
	}
	if (mode == 1) {
	    sb.append(" fill");
	    // "sampled" and "bfill" are added only for filled items whose switchtype is 8.
	    if (switchtype == 8) {
		if (type == 0)
		    sb.append(" sampled");
		else if (type == 2)
		    sb.append(" bfill");
	    }
	}
	// These limits use the same switchtype gating as saveState.
	if (min > -1e19 && switchtype%10 >= 3) {
	    sb.append(" min ");
	    sb.append(min);
	}
	if (max > -1e19 && switchtype%10 >= 2) {
	    sb.append(" max ");
	    sb.append(max);
	}

	if (inter != 0) {
	    sb.append(" int ");
	    sb.append(inter);
	}
	if (absolute)
	    sb.append(" abs");
	if (zero)
	    sb.append(" zero");
	if (inverse)
	    sb.append(" inv");
	if (yrev)
	    sb.append(" yrev");
	if (noopen)
	    sb.append(" noopen");
	if (nc)
	    sb.append(" nc");
	if (diam)
	    sb.append(" diam");
	if (nofix)
	    sb.append(" nofix");
	if (thick)
	    sb.append(" thick");
	if (mag >= 0) {
	    sb.append(" magnify ");
	    sb.append(mag);
	}
	// The color name is omitted for switchtypes 0 and 3, and for 6 or 8 when filled. For example,
	// switchtype 6 with color 2 prints the name in mode 0 but not in mode 1.
	if (switchtype != 0
	    && switchtype != 3
	    && (switchtype != 6 && switchtype != 8 || mode != 1)
	    && color >= 0 && color != color0) {
	    sb.append(" ");
	    sb.append(Display.HostNames2[color]);
	}
	if (scale != -1) {
	    // For switchtype 20 and above, the value is printed without the keyword. Scale 2.5 gives "
	    // scale 2.5" at switchtype 5 but " 2.5" at switchtype 25.
	    if (switchtype < 20)
		sb.append(" scale");
	    sb.append(" " + scale);
	}
	return sb.toString();
    }

}
