/*
 * Reads a line-oriented hierarchical format in which each line is "level tag data", from one of
 * three sources: length-prefixed byte blocks on a DataInputStream, a BufferedReader, or an
 * in-memory string. readLine picks the source by type, and parse splits each line into an int
 * level, a lower-cased tag and the raw data, then marks the line pending through done. Callers
 * loop on readyLine(level), which reuses a pending line or reads a new one and says whether it is
 * a direct child. Each handled line must then be consumed with reset or resetLevel, or the next
 * readyLine at that level throws. Typed getters convert the current data, and the list and vector
 * getters consume it as they split it.
 */
package gui.util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class is used to parse a GEDCOM file.  The parsing is geared towards the
 * hierarchical line structure of the GEDCOM file (level, tag, data).
 * <p>
 * Parser can read from a datafile, a string, or special mixed format file.
 */

public class Parser {

    /**
     * Turns backslash escapes into the characters they name; an unknown escape keeps only the
     * character after the backslash, so "a\tb" gives a, tab, b and "\q" gives q.
     */
    public String removeSpecialChar(String istring) {
        StringBuffer buf = new StringBuffer(istring.length());

        int pos = 0, newpos;
        // Each pass copies the text up to the next backslash, then handles the two-character
        // escape that starts there.
        while ((newpos = istring.indexOf('\\', pos)) >= 0) {
            buf.append(istring.substring(pos, newpos));
            switch (istring.charAt(newpos + 1)) {
                case '\\':
                    buf.append('\\');
                    break;
                case 'n':
                    buf.append('\n');
                    break;
                case 'r':
                    buf.append('\r');
                    break;
                case 't':
                    buf.append('\t');
                    break;
                case 'f':
                    buf.append('\f');
                    break;
                case 'b':
                    buf.append('\b');
                    break;
                default:
                    buf.append(istring.charAt(newpos + 1));
                    break;
            }
            // Skips both the backslash and the escaped character, so an escaped backslash never
            // starts a new escape.
            pos = newpos + 2;
        }
        // Copies whatever follows the last escape, or the whole string if it had none.
        buf.append(istring.substring(pos));
        return buf.toString();
    }

    private BufferedReader in; // text readline input
    private DataInputStream datain; // binary readline input
    /**
     * Source text and read offset for the 'S' mode; instrpos moves past each newline.
     */
    private String instrbuf;
    private int instrpos;
    private char type; // 'D' for disgedcom or 'R' for regular gedcom or 'S' for string parse
    private int level;
    private String command; // level command optval
    private String optional;
    /**
     * True while the current line is parsed but not yet consumed; readyLine then hands out the
     * same line again instead of reading.
     */
    boolean done;

    private int linenum;
    /**
     * Unread rest of the current binary block for the 'D' mode; null means the next read must
     * fetch a new block.
     */
    private StringBuffer binarybuffer = null;
    private int dberoffset;

    /**
     * Line number and level of the previous readyLine call, kept only to detect a repeated call on
     * an unconsumed line.
     */
    private int lastlinenum;
    private int lastlevel;
    /**
     * The raw, untrimmed input line, kept for error and skip messages.
     */
    public String saveline;

    /**
     * Constructs a parser for dis gedcom format
     */

    public Parser(DataInputStream str) {
        // The mode letter set here is what readLine switches on to choose readdisLine.
        type = 'D';
        datain = str;
        init();
    }

    /**
     * Newlines in the string separate the lines that readsLine hands out.
     */
    public Parser(String lines) {
        type = 'S';
        instrbuf = lines;
        instrpos = 0;
        init();
    }

    public Parser(BufferedReader str) {
        type = 'R';
        in = str;
        init();
    }

    /**
     * Puts the parse state back to its start; -2 can never equal a real line number, so the first
     * readyLine call cannot trip the repeat guard.
     */
    public void init() {
        level = 0;
        linenum = 0;
        dberoffset = 0;
        command = "";
        optional = "";
        done = false;
        lastlinenum = -2;
        lastlevel = -2;
    }

    /**
     * Marks the current line consumed so the next readyLine reads a fresh one.
     */
    public void reset() {
        done = false;
    }

    /**
     * Clears the repeat guard so readyLine may be called again on the same line and level without
     * an error.
     */
    public void resetlast() {
        lastlinenum = -2;
        lastlevel = -2;
    }

    public void resetLevel(int lev) throws IOException {
        resetLevel(lev, true);
    }

    /**
     * Discards the current line and every following line deeper than lev, and stops at the first
     * line at lev or above, leaving it pending. For example, with lev 1, lines "2 a" and "3 b" are
     * skipped and "1 c" stays pending.
     */
    public void resetLevel(int lev, boolean report) throws IOException {
        for (; ; ) {
            // Always reads a new line, so the line pending on entry is dropped even if it is
            // shallow.
            readLine();
            if (level > lev) {
                if (report) {
                    System.err.println("*** Skip line [" + linenum + "] :" + saveline);
                }
                reset();
            } else {
                // The shallower line is not reset, so the caller's readyLine picks it up without
                // reading.
                return;
            }
        }
    }

    public int getLevel() {
        return level;
    }

    public int getLineNum() {
        return linenum;
    }

    public String getTag() {
        return command;
    }

    public String getData() {
        return optional;
    }

    /**
     * Same data as getData, with backslash escapes turned into real characters.
     */
    public String getDataText() {
        return removeSpecialChar(optional);
    }

    /**
     * Bad data logs the line number and yields 0.0.
     */
    public float getDataFloat() {
        try {
            Float f = new Float(optional);
            return f.floatValue();
        } catch (NumberFormatException ex) {
            System.err.println("[line " + linenum + "] Bad float data");
        }

        return 0.0f;
    }

    /**
     * Matches case-insensitively: true, on and 1 give true; false, off and 0 give false; anything
     * else is logged and gives false.
     */
    public boolean parseBoolean(String tstr) {
        String str = tstr.toLowerCase();
        if (str.equals("true") || str.equals("on") || str.equals("1"))
            return true;
        if (str.equals("false") || str.equals("off") || str.equals("0"))
            return false;
        System.err.println("[line " + linenum + "] Bad boolean value:" + str + ", (true,false)");
        return false;
    }

    public boolean getDataBoolean() {
        return parseBoolean(optional);
    }

    public int getDataInt() {
        try {
            int val;
            val = Integer.parseInt(optional);
            return val;
        } catch (NumberFormatException ex) {
            System.err.println("[line " + linenum + "] Bad integer data");
            return 0;
        }
    }

    public long getDataLong() {
        try {
            long val;
            val = Long.parseLong(optional);
            return val;
        } catch (NumberFormatException ex) {
            System.err.println("[line " + linenum + "] Bad integer data");
            return 0;
        }
    }

    /**
     * Splits the data into size booleans and overwrites optional with what is left, so getData
     * afterwards no longer returns the full data.
     */
    public boolean[] getDataBooleanList(int size) {
        boolean[] bools = new boolean[size];
        optional = optional.trim();
        if (optional.equals("")) {
            System.err.println("[line " + linenum + "] No data: expected " + size + " booleans");
            return bools;
        }
        // Takes a comma as the separator if one is present, otherwise a space. For "on,off 1" with
        // size 3, the loop reads "on", then "off", and the last slot gets "1".
        for (int i = 0; i < size - 1; i++) {
            int x = optional.indexOf(',', 0);
            if (x < 0) {
                x = optional.indexOf(' ', 0);
                if (x < 0) {
                    System.err.println("[line " + linenum + "] Insufficient data: expected " + size + " booleans");
                    break;
                }
            }
            String booltemp = optional.substring(0, x);
            // Leaves only the text after the separator for the next pass.
            optional = optional.substring(x + 1);
            bools[i] = parseBoolean(booltemp);
        }
        // The remainder always fills the last slot. If separators run out early, for example
        // "true" with size 3, slots 0 and 1 stay false and slot 2 becomes true.
        bools[size - 1] = parseBoolean(optional);
        return bools;
    }

    /**
     * Same splitting as getDataBooleanList, but it parses ints and also overwrites optional as it
     * goes.
     */
    public int[] getDataIntList(int size) {
        int[] vals = new int[size];
        optional = optional.trim();
        if (optional.equals("")) {
            System.err.println("[line " + linenum + "] No data: expected " + size + " ints");
            return vals;
        }
        try {
            for (int i = 0; i < size - 1; i++) {
                int x = optional.indexOf(',', 0);
                if (x < 0) {
                    x = optional.indexOf(' ', 0);
                    if (x < 0) {
                        System.err.println("[line " + linenum + "] Insufficient data: expected " + size + " ints");
                        break;
                    }
                }
                String inttemp = optional.substring(0, x);
                optional = optional.substring(x + 1);
                vals[i] = Integer.parseInt(inttemp);
            }
            vals[size - 1] = Integer.parseInt(optional);
        } catch (NumberFormatException ex) {
            System.err.println("[line " + linenum + "] Insufficient data: expected " + size + " ints");
        }
        return vals;
    }

    /**
     * Float version of getDataIntList with the same splitting, overwriting of optional and partial
     * fill on bad data.
     */
    public float[] getDataFloatList(int size) {
        float[] vals = new float[size];
        optional = optional.trim();
        if (optional.equals("")) {
            System.err.println("[line " + linenum + "] No data: expected " + size + " floats");
            return vals;
        }
        try {
            for (int i = 0; i < size - 1; i++) {
                int x = optional.indexOf(',', 0);
                if (x < 0) {
                    x = optional.indexOf(' ', 0);
                    if (x < 0) {
                        System.err.println("[line " + linenum + "] Insufficient data: expected " + size + " floats");
                        break;
                    }
                }
                String inttemp = optional.substring(0, x);
                optional = optional.substring(x + 1);
                Float f = new Float(inttemp);
                vals[i] = f.floatValue();
            }
            Float f = new Float(optional);
            vals[size - 1] = f.floatValue();
        } catch (NumberFormatException ex) {
            System.err.println("[line " + linenum + "] Data bad: expected " + size + " floats");
        }
        return vals;
    }

    /**
     * Reads two floats into x and y, split by a comma or, failing that, a space; it overwrites
     * optional with the second value.
     */
    public RVect getDataRVect() {
        RVect vect = new RVect();
        optional = optional.trim();
        if (optional.equals("")) {
            System.err.println("[line " + linenum + "] No Data: expected 2 floats");
            return vect;
        }
        try {
            int x = optional.indexOf(',', 0);
            if (x < 0) {
                x = optional.indexOf(' ', 0);
                if (x < 0) {
                    System.err.println("[line " + linenum + "] Insufficient data: expected 2 floats");
                    // A single value is taken as x, with y set to 0.
                    Float f = new Float(optional);
                    vect.x = f.floatValue();
                    vect.y = 0.0f;
                    return vect;
                }
            }
            String temp = optional.substring(0, x);
            optional = optional.substring(x + 1);
            Float tempf = new Float(temp);
            vect.x = tempf.floatValue();
            tempf = new Float(optional);
            vect.y = tempf.floatValue();
        } catch (NumberFormatException ex) {
            System.err.println("[line " + linenum + "] Data bad: expected 2 floats");
        }
        return vect;
    }

    /**
     * Int version of getDataRVect; empty data logs a warning but still goes on, so the parse then
     * fails and logs a second message too.
     */
    public IVect getDataIVect() {
        optional = optional.trim();
        if (optional.equals(""))
            System.err.println("[line " + linenum + "] No Data: expected 2 ints");
        IVect vect = new IVect();
        try {
            int x = optional.indexOf(',', 0);
            if (x < 0) {
                x = optional.indexOf(' ', 0);
                if (x < 0) {
                    System.err.println("[line " + linenum + "] Insufficient data: expected 2 ints");

                    vect.x = Integer.parseInt(optional);
                    vect.y = 0;
                    return vect;
                }
            }
            String temp = optional.substring(0, x);
            optional = optional.substring(x + 1);
            vect.x = Integer.parseInt(temp);
            vect.y = Integer.parseInt(optional);
        } catch (NumberFormatException ex) {
            System.err.println("[line " + linenum + "] Data bad: expected 2 ints");
        }
        return vect;
    }

    /**
     * Returns the next newline-ended line from the current binary block, reading a new block only
     * when none is left over.
     */
    public String readdisLine() throws IOException {
        if (binarybuffer == null) {
            // Block of bytes prefixed by its length
            binarybuffer = new StringBuffer();
            // A block is a 4-byte big-endian length followed by that many bytes, each widened to
            // one char.
            int binarybytesleft = datain.readInt();
            for (int i = 0; i < binarybytesleft; i++)
                binarybuffer.append((char) datain.readUnsignedByte());
        }
        String tempbuf = binarybuffer.toString();
        int eol = tempbuf.indexOf("\n");
        if (eol == -1)
            eol = tempbuf.length();
        String line = tempbuf.substring(0, eol);
        // The block is dropped when the newline is its last character or no newline exists;
        // otherwise the text after the newline is kept.
        if (eol >= tempbuf.length() - 1) {
            binarybuffer = null; // block consumed
        } else {
            binarybuffer = new StringBuffer(tempbuf.substring(eol + 1));
        }
        return line;
    }

    /**
     * Returns the next line of the in-memory string, or null once the offset has passed its end.
     */
    public String readsLine() {
        String line;
        // The offset goes past the end only after the last line has been returned. A string ending
        // in a newline therefore yields one empty line before null.
        if (instrpos > instrbuf.length())
            return null;
        int eol = instrbuf.indexOf("\n", instrpos);
        if (eol == -1)
            eol = instrbuf.length();
        line = instrbuf.substring(instrpos, eol);
        instrpos = eol + 1;
        return line;
    }

    /**
     * Reads one raw line from the source chosen by type and parses it; the end of input is an
     * error, not a normal return.
     */
    public void readLine() throws IOException {
        // Counts the line before reading it, so linenum is the 1-based number of the line just
        // parsed.
        linenum++;
        String line;
        switch (type) {
            case 'D':
                line = readdisLine();
                break;
            case 'R':
                line = in.readLine();
                break;
            case 'S':
                line = readsLine();
                break;
            default:
                throw new IOException("\nparser read source unknown!");
        }
        if (line == null) {
            System.err.println("*** Input line is NULL!");
            throw new IOException("\nUnexpected EOF");
        }
        parse(line);
    }

    /**
     * Core loop step for a node at level curLev: it returns true when the current line is a direct
     * child at curLev+1. It returns false, leaving the line pending, when the line is at curLev or
     * shallower.
     */
    public boolean readyLine(int curLev) throws IOException {
        // Being called twice on the same pending line at the same level means the caller neither
        // consumed nor skipped it, which would loop forever.
        if (done && lastlinenum == linenum && lastlevel == curLev)
            throw new IOException("\nProgramming bug: Line read before w/o reset being called.");
        lastlinenum = linenum;
        lastlevel = curLev;
        if (!done)
            readLine();
        // The shallower line stays marked done, so the enclosing loop sees it without a new read.
        if (level <= curLev)
            return false;
        // A level may rise by only one; with curLev 1, a line at level 3 is rejected.
        if (level > curLev + 1)
            throw new IOException("\nBad level '" + level + "' on line #" + linenum + ": Level " + curLev + " or lower expected.");
        return true;
    }

    /**
     * Collects every line deeper than curLev as "level tag data" lines, ending with "0 EOF", in
     * the same form that parse reads. The first shallower line is left pending.
     */
    public String readSubLines(int curLev) throws IOException { // curLev=level of the primary value/command associated with data.
        StringBuffer out = new StringBuffer("");

        for (; ; ) {
            readLine();
            if (level <= curLev)
                break;
            // Rebuilt from the parsed fields, so tags come out lower-cased and spacing comes out
            // normalized.
            out.append(level + " " + command + " " + optional + "\n");
            reset();
        }
        out.append("0 EOF\n");
        return out.toString();
    }

    /**
     * Returns the 1-based index of the tag that equals the current tag, or 0 when none match and
     * die is false. Entries must be lower case, since tags are lower-cased by parse.
     */
    public int matchTag(String[] tags, boolean die) throws IOException {
        for (int i = 0; i < tags.length; i++) {
            if (command.equals(tags[i])) {
                return i + 1;
            }
        }
        if (die) {
            throw new IOException("\nTag '" + command + "' is not recognized.");
        }
        return 0;
    }

    /**
     * Splits a line such as "  2 DATE 1 JAN" into level 2, tag "date" and data "1 JAN".
     */
    public void parse(String inline) throws IOException {
        saveline = inline;
        // Clears done first, so a line with a bad level throws and is left not pending.
        reset();
        String line = inline.trim();

        int pos = line.indexOf(' ', 0); // Cut the level

        String levstr, remainstr;
        if (pos < 0) {
            levstr = line;
            remainstr = "";
        } else {
            levstr = line.substring(0, pos);
            remainstr = line.substring(pos + 1);
        }
        try {
            level = Integer.parseInt(levstr);
        } catch (NumberFormatException nfe) {
            throw new IOException("\nBad Level integer");
        }
        // Extra spaces after the level are dropped, but data after the tag keeps any leading
        // spaces beyond the first.
        line = remainstr.trim();
        pos = line.indexOf(' ', 0); // Parse command/optional
        if (pos < 0) {
            command = line;
            optional = "";
        } else {
            command = line.substring(0, pos);
            optional = line.substring(pos + 1);
        }
        command = command.toLowerCase();
        // Marks the freshly parsed line pending until a reset consumes it.
        done = true;
    }

    /**
     * Parse "text" and returns everything as a stringbuffer.
     */
    public StringBuffer parseText(int lev, boolean reportError) throws IOException {
        // Gathers the data of each "text" child of the node at lev, one line each and ending in a
        // newline. Unknown tags throw when reportError is set, and otherwise are logged and
        // skipped.
        String[] keywords = {"text"};
        StringBuffer out = new StringBuffer();
        // Stops at the first line at lev or shallower, leaving it pending for the caller.
        while (readyLine(lev)) {
            switch (matchTag(keywords, reportError)) {
                default:
                    break;
                case 0:
                    System.err.println("(text): Unknown tag ignored:" + saveline);
                    // Drops this line and any deeper lines under it, which consumes it for
                    // readyLine.
                    resetLevel(getLevel()); //Ignore any sublevels
                    break;
                case 1:
                    out.append("" + getData() + "\n");
                    resetLevel(getLevel()); //Ignore any sublevels
                    break;
            }
        } //End of while lines
        return out;
    }

    /**
     * Parse "text" and returns everything as a ArrayList which stores Strings.
     */
    public ArrayList parseStringTextAsList(int lev, boolean reportError) throws IOException {
        // Same walk as parseText, but each text line, ending in a newline, becomes its own String
        // entry in the list.
        String[] keywords = {"text"};
        ArrayList out = new ArrayList();
        while (readyLine(lev)) {
            switch (matchTag(keywords, reportError)) {
                default:
                    break;
                case 0:
                    System.err.println("(textaslist): Unknown tag ignored:" + saveline);
                    resetLevel(getLevel()); //Ignore any sublevels
                    break;
                case 1:
                    out.add("" + getData() + "\n");
                    resetLevel(getLevel()); //Ignore any sublevels
                    break;
            }
        } //End of while lines
        return out;
    }

}
