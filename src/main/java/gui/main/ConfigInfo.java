/*
 * Holds the UDEC model configuration switches and several project option flags, turns them into a
 * command string, and writes and reads them in the level-numbered project text format. toCommand
 * reads the boolean fields, cell counts, flowtype and flowactive. saveState writes flowtype,
 * flowactive, units and six GiicInfo flags under a 'udec' header and then a 'config' header.
 * restoreState finds the 'config' tag and hands its level to restoreStateConfig, which sets each
 * value by tag name. The boolean fields and cell counts go into the command but are not written by
 * saveState.
 */
package gui.main;

import gui.kernel.GiicInfo;
import gui.main.tools.UdecInfo;
import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

public class ConfigInfo {

    public boolean axisym;
    public boolean p_stress;
    public boolean creep;
    public boolean thermal;

    public boolean cellspace;
    public boolean cppudm;
    public boolean fluid;
    public boolean energy;

    /**
     * Cell counts, appended after ' cell' only when cellspace is set; resetState sets both to 10.
     */
    public int cellx, celly;

    public GiicInfo usedynamic = new GiicInfo("Config", "usedynamic", "false");
	public GiicInfo flowactive = new GiicInfo("Config", "flowactive", "false");
	public GiicInfo flowtype = new GiicInfo("Config", "flowtype", "0");
	public GiicInfo admodel = new GiicInfo("ToolOp", "admodel", "false");
	public GiicInfo usestruct = new GiicInfo("ToolOp", "usestruct", "false");
	public GiicInfo solvefos = new GiicInfo("ToolOp", "solvefos", "false");
	public GiicInfo usebb = new GiicInfo("ToolOp", "usebb", "false");
	public GiicInfo usebe = new GiicInfo("ToolOp", "usebe", "false");

	public ConfigInfo() {
        resetState();
    }

    /** get config settings as commands. */
	public String toCommand() {
        StringBuffer sb = new StringBuffer(40);
        sb.append("block config");
        if(axisym)   sb.append(" axi");
        if(p_stress) sb.append(" p_stress");
        if(cppudm)   sb.append(" cppudm");
        if(energy)    sb.append(" energy");
        if(creep)    sb.append(" creep");
        if(thermal)  sb.append(" thermal");
        if(fluid)    sb.append(" fluid");
        // With cellspace on and the default counts this appends ' cell 10 10', so axisym plus
        // cellspace gives 'block config axi cell 10 10'.
        if(cellspace) sb.append(" cell " + cellx + " " + celly);

        // A second command is joined with '|' only for fluid runs whose flow type is above zero;
        // flowtype is one-based, so flowtype 1 selects flow_type_keys[0].
        if(fluid && flowtype.getInt() > 0) {
            sb.append("|block fluid ");
            sb.append("clear " + UdecInfo.flow_type_keys[flowtype.getInt() - 1]);
            if(flowactive.getBoolean()) sb.append(" on");
            else sb.append(" off");
        }
        return sb.toString();
    }

    /** reset state variables */
    public void resetState() {
        // Only the cell counts go back to 10; the boolean fields and GiicInfo values keep whatever
        // they held.
        cellx=10;
        celly=10;
    }

    /** save state variables */
    public void saveState(BufferedWriter sfile, int iLevel) throws IOException {
        // Each line is the nesting level, a tag and an optional value, ended with CRLF; 'udec' is
        // at iLevel, 'config' at iLevel+1 and every setting at iLevel+2.
        sfile.write("" + iLevel + " udec" + "\r\n");
        iLevel++;

        sfile.write("" + iLevel + " config" + "\r\n");
        iLevel++;

        // TODO: Why is this not saved with the entire winfo structure now?
        sfile.write("" + iLevel + " flowtype " + flowtype.getInt() + "\r\n");
		sfile.write("" + iLevel + " flowactive " + flowactive.getBoolean() + "\r\n");

        // Units belong to Manager's shared unit info, not to this object.
        sfile.write("" + iLevel + " units " + Manager.getUnitInfo().getUnits() + "\r\n");

		sfile.write("" + iLevel + " dynamic " + usedynamic.getBoolean() + "\r\n");
		sfile.write("" + iLevel + " struct " + usestruct.getBoolean() + "\r\n");
		sfile.write("" + iLevel + " solvefos " + solvefos.getBoolean() + "\r\n");
		sfile.write("" + iLevel + " advanced " + admodel.getBoolean() + "\r\n");
		sfile.write("" + iLevel + " bb " + usebb.getBoolean() + "\r\n");
		sfile.write("" + iLevel + " be " + usebe.getBoolean() + "\r\n");
    }

    public void restoreStateConfig(Parser p0, int iLevel) throws IOException {
        resetState();
        // matchTag returns the one-based index into this array, or 0 for no match, so the case
        // numbers below follow this order rather than the order saveState writes; reordering the
        // array means renumbering the cases.
        final String[] sTags = {"flowtype", "flowactive",
                                "units", "dynamic", "struct", "solvefos", "bb", "be", "advanced"};
        int iTag;
        p0.reset();
        // Reads lines while they belong to iLevel; every branch calls resetLevel with the current
        // line's level before the next read, including unknown tags, which are reported on stderr
        // and skipped.
        while(p0.readyLine(iLevel)) {
            iTag = p0.matchTag(sTags, false); // ignoreLevel = false
            switch(iTag) {
                case 0:	// unknown
                    System.err.println("udec/config: Unknown tag ignored:" + p0.saveline);
                    p0.resetLevel(p0.getLevel());
                    break;
                case 1:	flowtype.setValue(p0.getData());
                    p0.resetLevel(p0.getLevel());
                    break;
                case 2:	flowactive.setValue(p0.getData());
                    p0.resetLevel(p0.getLevel());
                    break;
                case 3:	// "units"
                    // Units are parsed as an int and pushed into the shared unit info, so
                    // restoring changes the global unit setting.
                    Manager.getUnitInfo().setUnits(p0.getDataInt());
                    p0.resetLevel(p0.getLevel());
                    break;
                case 4:	// "dynamic",
                    usedynamic.setValue(p0.getData());
                    p0.resetLevel(p0.getLevel());
                    break;
                case 5:	// "struct",
                    usestruct.setValue(p0.getData());
                    p0.resetLevel(p0.getLevel());
                    break;
                case 6:	// solvefos
                    solvefos.setValue(p0.getData());
                    p0.resetLevel(p0.getLevel());
                    break;
                case 7:	// "bb"
                    usebb.setValue(p0.getData());
                    p0.resetLevel(p0.getLevel());
                    break;
                case 8:	// "be"
                    usebe.setValue(p0.getData());
                    p0.resetLevel(p0.getLevel());
                    break;
                case 9:	// "advanced",
                    admodel.setValue(p0.getData());
                    p0.resetLevel(p0.getLevel());
                    break;
                default:
                    p0.resetLevel(p0.getLevel());
            }
        }
    }

    public void restoreState(Parser p0, int iLevel) throws IOException {
        final String[] sTags = {"config"};
        int iTag;
        p0.reset();
        // Only a 'config' tag is acted on; its own level goes to restoreStateConfig, which reads
        // the nested settings itself, so no resetLevel follows in that case.
        while(p0.readyLine(iLevel)) {
            iTag = p0.matchTag(sTags, false); // ignoreLevel = false
            switch(iTag) {
                case 0:	// unknown
                    System.err.println("udec: Unknown tag ignored:" + p0.saveline);
                    p0.resetLevel(p0.getLevel());
                    break;
                case 1:	// config
                    restoreStateConfig(p0, p0.getLevel());
                    break;
            }
        }
    }

}
