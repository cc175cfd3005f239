/*
 * Defines the one support material model: seven property definitions with their command keywords,
 * and a shared model instance that the material list, items and editor pane all point to.
 * getCommand turns a material item into a single command line by walking the item's model
 * properties in order and appending a keyword/value pair for each property that has a value. The
 * property array order is shared by index with the editor pane's input boxes, so the two must
 * change together.
 */
package gui.main.mat.support;

import gui.kernel.ColorInfo;
import gui.main.mat.MatDef;
import gui.main.mat.MatItem;
import gui.main.mat.PropDef;

public class SupportMatDef extends MatDef {

    public static final String sKn = "stiffness-axial";
    public static final String sYComp = "yield-compression";
    public static final String sAlpha = "load-rate-exponent";
    public static final String sConstant = "stiffness-constant";
    public static final String sFMax = "maximum-force-addition";
    public static final String sTMax = "yield-tension";
    public static final String sSpacing = "spacing";

    public String toString() { return "SupportMatDef(model=" + sModel + ", content=" + sContent + ")"; }

    public SupportMatDef(int mtid, String model, String desc, String help,
        ColorInfo linecolor, PropDef[] pd, String propeditor) {
        super(mtid, 1, model, desc, help, linecolor, pd, propeditor);
    }

    /**
     * Walks the item's own model (mi.mdef.pd), not this instance's list. For example, item 3 with
     * axial stiffness "1e9" and only spacing otherwise empty gives "block struct support property
     * mat 3 stiffness-axial 1e9".
     */
    public String getCommand(MatItem mi) {
        StringBuffer buf = new StringBuffer();
        buf.append("block struct support property mat " + mi.matid);
        for (int i = 0; i < mi.mdef.pd.length; i++) {
            String value = mi.getPropValue(mi.mdef.pd[i].sName);
            // Null or empty values are left out entirely, so unset properties never reach the
            // command.
            if ((value != null) && (!value.equals("")))
                buf.append(" " + mi.mdef.pd[i].sName + " " + value);
        }
        return buf.toString();
    }

    public static final PropDef pdKn = new PropDef("stiffness-axial", "Axial stiffness", "-");
    public static final PropDef pdYComp = new PropDef("yield-compression", "Compressive yield force", "-");
    public static final PropDef pdAlpha = new PropDef("load-rate-exponent", "Exponential constant", "-");
    public static final PropDef pdConstant = new PropDef("stiffness-constant", "Stiffness constant", "-");
    public static final PropDef pdFMax = new PropDef("maximum-force-addition", "Maximum force", "-");
    public static final PropDef pdTMax = new PropDef("yield-tension", "Tensile strength", "-");
    public static final PropDef pdSpacing = new PropDef("spacing", "Spacing", "L");
    /**
     * Keeps the same order as pdSupport, which SupportPropPane indexes position by position.
     */
    public static final String[] sPropNames = { sKn, sYComp, sAlpha, sConstant, sFMax, sTMax, sSpacing };
    public static final PropDef[] pdSupport = { pdKn, pdYComp, pdAlpha, pdConstant, pdFMax, pdTMax, pdSpacing };
    /**
     * The shared model instance; items and SupportMatInfo.newItem assign it as their mdef.
     */
    public static final SupportMatDef mdSupport = new SupportMatDef(
        2, "Support", "Support element",
        "Supportdata.htm", null, pdSupport, "gui.main.mat.support.SupportPropPane");

    public static SupportMatDef supportmodellist[] = { mdSupport };

}
