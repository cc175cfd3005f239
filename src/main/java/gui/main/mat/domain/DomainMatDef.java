/*
 * Describes the single domain material model, whose three capillary-pressure properties feed a
 * 'block domain property mat' command. mdDomain bundles the property definitions with their
 * colour, and domainModelList exposes it as the only model DomainMatInfo offers.
 */
package gui.main.mat.domain;

import gui.kernel.ColorInfo;
import gui.main.mat.MatDef;
import gui.main.mat.MatItem;
import gui.main.mat.PropDef;

import java.awt.Color;

public class DomainMatDef extends MatDef
{
    public String toString()
    {
        return "DomainMatDef(model=" + sModel + ", content=" + sContent + ")";
    }

    public static ColorInfo ciDomain = new ColorInfo("Domain material", "Model", Color.magenta);
    public final static String sACap  = "capillary-alpha";
    public final static String sBCap  = "capillary-beta";
    public final static String sGCap  = "capillary-gamma";
    /**
     * sPropNames and the PropDef names below are built from the same strings, so the keys stay
     * identical in both places.
     */
    public final static String[] sPropNames = { sACap, sBCap, sGCap };
    public final static PropDef pdACap = new PropDef( sACap, "capillary pressure reference hydraulic aperture", "L");
    public final static PropDef pdBCap = new PropDef( sBCap, "Beta coefficient from the definition of the capillary pressure curve", "");
    public final static PropDef pdGCap = new PropDef( sGCap, "Gamma coefficient from the definition of the capillary pressure curve", "L");

    public DomainMatDef(int iid, String id, String n, String h, ColorInfo c, PropDef [] p, String sClassName)
    {
        super(iid, 1, id, n, h, c, p, sClassName);
    }
    /**
     * Writes the item's matid, then ' name value' for each property of the item's own model that
     * has a non-empty value, in the order of that model's PropDef array. Example: matid 3 with
     * only capillary-beta set to 2 gives 'block domain property mat 3 capillary-beta 2'.
     */
    public String getCommand(MatItem mi)
    {
        StringBuffer tBuf = new StringBuffer();
        tBuf.append("block domain property mat " + mi.matid);
        for (int k = 0; k < mi.mdef.pd.length; ++k)
        {
            String v = mi.getPropValue(mi.mdef.pd[k].sName);
            if (v != null && !v.equals(""))
                tBuf.append(" "+mi.mdef.pd[k].sName + " " + v);
        }
        return tBuf.toString();
    }

//----------------------------- MATERIAL MODELS --------------------------------------
    static public final DomainMatDef mdDomain =
        new DomainMatDef(1, "domain","Domain element",
              "domainprop.htm", ciDomain, new PropDef []{pdACap, pdBCap, pdGCap}, null);

// List of currently supported models
    static public DomainMatDef[] domainModelList = { mdDomain };
}
