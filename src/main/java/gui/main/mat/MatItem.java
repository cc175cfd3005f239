/*
 * Holds one material entry: its class and group name from `ClassNameItem`, its model (`mdef`), an
 * array of name/value properties and a numeric `matid`. `saveState` writes it as indented tag
 * lines, a "material" line with "model" and "property" lines below and one "name value" line per
 * property beneath that, and `restoreState` reads the same shape back. `copy` and `copyProp`
 * duplicate every `PropItem`, so copies do not share property objects, while `preappendCopy`
 * merges another item's model and properties into this one.
 */
package gui.main.mat;

import gui.kernel.ClassNameItem;
import gui.util.Convert;
import gui.util.Debug;
import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

public abstract class MatItem extends ClassNameItem {
    /**
     * `mdef` may be null when a saved model name is unknown. `sModelName` keeps the text so that
     * it can be written back.
     */
    public MatDef mdef;
    public PropItem pi[];
    public String sModelName;
    public int model;
    public boolean bad=false;

    /**
     * 0 means unassigned, as `MatInfo.assignMat` shows. `mapGroupIndices` numbers items from 1.
     */
    public int matid;
    public boolean used;
    public boolean used0;
    public int iTemp; // General temporary variable

    public MatItem(String sClassName, String sGroupName) {
        super(sClassName, sGroupName, true);
    }

    public MatItem(MatItem m) {
        super("", "", false);
        copy(m);
    }

    public void show() {
        java.lang.System.out.println("MatItem:");
        if (mdef==null)
            java.lang.System.out.println("  Model: null");
        else
            java.lang.System.out.println("  Model:"+mdef.sModel);
        if (pi==null)
            java.lang.System.out.println("  prop null");
        else
            for(int i=0; i<pi.length; i++) {
                java.lang.System.out.println("  prop["+i+"]: "+pi[i].sName+"="+pi[i].fVal);
                }
    }

    /**
     * True only when both items use the same model object and every property of `mi` is found by
     * name in this item with an exactly equal float. Example: 3 properties that all match give
     * `iCount` 3, which equals `pi.length`.
     */
    public boolean checkSameValues(MatItem mi) {
        if (mdef!=mi.mdef) return false;
        if (pi==null && mi.pi==null) {
            java.lang.System.out.println("OK prop both empty:"+mi);
            return true;
        }
        if (pi==null || mi.pi==null) return false;
        if (pi.length != mi.pi.length)
            return false;

        // Go thru prop items
        int iCount=0;
        for(int i=0; i<pi.length; i++)
            if (mi.pi[i]!=null && samePropertyValue(mi.pi[i].sName, mi.pi[i].fVal))
                iCount++;

        return iCount==pi.length;
    }

    /**
     * The first property with that name decides. An absent name gives false.
     */
    public boolean samePropertyValue(String sPropName, float fPropVal) {
        for(int j=0; j<pi.length; j++) {
            if (pi[j].sName.equals(sPropName))
                return pi[j].fVal==fPropVal;
        }
        return false;
    }

    // ==============================================================================================================
    public void copy(MatItem m) {
        copyClassName(m);
        Debug.myassert(m!=this, "MatItem.copy() - self reference");
        this.mdef=m.mdef;
        this.sModelName=m.sModelName;
        this.matid=m.matid;
        copyProp(m);
    }
    public void copyClassName(MatItem m) {
        super.copy(m);
    }
    /**
     * Each `PropItem` is copied anew. A null source entry leaves a null slot and prints a warning.
     * If `m.pi` is null, this item keeps its own array.
     */
    public void copyProp(MatItem m) {
        if (m==this) {
            return;
        }
        if (m.pi!=null) {
            this.pi=new PropItem[m.pi.length];
            for(int i=0; i<pi.length; i++) {
                if (m.pi[i]==null) {
                    java.lang.Thread.currentThread().dumpStack();
                    java.lang.System.out.println("Warning: MatItem.copyProp("+i+")=null"+"xxx");
                }
                else
                    pi[i]=new PropItem(m.pi[i]);
            }
        }
    }

    /**
     * The result lists `item`'s properties first, shared by reference, then this item's extras.
     * Example: if `item` has E and nu, this item has E and dens, and the model does not define
     * dens, the result is E, nu, dens.
     */
    public void preappendCopy(MatItem item) {
        // Use the model and properties of item, keeping properties of "this" that item lacks
        this.mdef=item.mdef;
        if (this.mdef!=null) this.sModelName=this.mdef.sModel;

        // first load up properties from "item"
        ArrayList v=new ArrayList();
        if (item.pi!=null) {
            for(int i=0; i<item.pi.length; i++) {
                v.add(item.pi[i]);
            }
        }
        // now add "this" properties that are neither in "item" nor in the model
        if (pi!=null) {
            for(int i=0; i<pi.length; i++) {
                boolean bFound=false;

                // check for in other item
                if (item.pi!=null)
                    for(int j=0; j<item.pi.length; j++) {
                        if (item.pi[j]!=null && pi[i]!=null && pi[i].sName.equals(item.pi[j].sName)) {
                            bFound=true;
                            break;
                        }
                    }
                // check for in model
                if (!bFound && this.mdef!=null && this.mdef.pd!=null) {
                    for(int j=0; j<this.mdef.pd.length; j++) {
                        if (pi[i]!=null && pi[i].sName.equals(item.mdef.pd[j].sName)) {
                            bFound=true;
                            break;
                        }
                    }
                }
                // include this property
                if (!bFound)
                    v.add(pi[i]);
            }
        }
        pi=new PropItem[v.size()];
        for(int i=0; i<v.size(); i++)
            pi[i]=(PropItem)v.get(i);
    }

    // ==============================================================================================================

    public String getPropValue(String sName) {
        // Returns the value formatted by `Convert.floatToString`, or "" when there are no
        // properties or the name is absent.
        if (pi==null) return "";

        for(int i=0; i<pi.length; i++)
            if (pi[i]!=null && sName.equals(pi[i].sName))
                return ""+Convert.floatToString(pi[i].fVal);
        return "";
    }

    @Override
    public void saveState(BufferedWriter out, int iCount) throws IOException {
        // For `iCount` 1 the lines are "1 material <name>", "2 model <m>", "2 property" and "3
        // <prop> <value>".
        out.write(""+iCount+" material "+name+"\r\n");

        // The model's own name wins when it is non-empty. Otherwise the stored `sModelName` is
        // written.
        if (mdef!=null && !mdef.sModel.equals(""))
            out.write(""+(iCount+1)+" "+"model "+mdef.sModel+"\r\n");
        else
            out.write(""+(iCount+1)+" "+"model "+sModelName+"\r\n");
        if (pi!=null) {
            out.write(""+(iCount+1)+" "+"property "+"\r\n");

            for(int i=0; i<pi.length; i++) {
                out.write(""+(iCount+2)+" "+pi[i].sName+" "+pi[i].fVal+"\r\n");
            }
        }
    }

    /**
     * Each line at `iLevel` becomes a property, with the tag as name and the data as float. The
     * array is replaced entirely, and an empty block gives a zero-length array.
     */
    public void restoreStateProperty(Parser parser, int iLevel) throws IOException {
        parser.reset();

        ArrayList<PropItem> v=new ArrayList<PropItem>();
        while(parser.readyLine(iLevel)) {
            v.add(new PropItem(parser.getTag(), parser.getDataFloat()));
            parser.resetLevel(parser.getLevel());
        }

        pi=new PropItem[v.size()];
        for(int j=0; j<v.size(); j++) {
            pi[j]=(PropItem)v.get(j);
        }
    }

    @Override
    public void restoreState(Parser parser, int iLevel) throws IOException {
        String sChoice[]={"model", "property"};

        parser.reset();
        while(parser.readyLine(iLevel)) {
            switch(parser.matchTag(sChoice, false)) {
                case 0: // unknown
                    System.err.println("*** MatItem.restoreState: Unknown tag ignored:"+parser.saveline);
                    parser.resetLevel(parser.getLevel());
                    break;
                case 1: // model
                    // The name is lowercased before lookup. When a model is found, its own
                    // `sModel` replaces the text. Otherwise the lowercased text is kept.
                    sModelName=parser.getDataText().toLowerCase();
                    parser.resetLevel(parser.getLevel());

                    mdef=MatDef.findModelByName(sModelName);
                    if (mdef!=null)
                        sModelName=mdef.sModel;
                    break;
                case 2: // property
                    restoreStateProperty(parser, parser.getLevel());
                    break;
            }
        }
    }

    /**
     * Returns null when no model is set. Otherwise the model builds the command from this item.
     */
    public String getCommand() {
        if (mdef==null) return null;
        return mdef.getCommand(this);
    }

    public void setPropVector(ArrayList v) {
        pi=new PropItem[v.size()];
        for(int i=0; i<v.size(); i++)
            pi[i]=(PropItem)v.get(i);
    }
}
