/*
 * Support material item that always uses the support model and picks its id from the support
 * material list, falling back to 1 when that list is not available.
 */
package gui.main.mat.support;

import gui.main.Manager;
import gui.main.mat.IDMatItem;
import gui.main.mat.MatItem;

public class SupportMatItem extends IDMatItem {

    public SupportMatItem(String name, String desc) {
        super(name, desc);
        this.mdef = SupportMatDef.mdSupport;
        pickUnusedID();
    }

    public SupportMatItem() {
        this("User", "new");
    }

    /**
     * After copying, the model and id are set again, so a copy gets a fresh id rather than the
     * source's.
     */
    public SupportMatItem(MatItem mi) {
        this();
        if(mi != null)
            copy(mi);
        this.mdef = SupportMatDef.mdSupport;
        pickUnusedID();
    }

    void pickUnusedID() {
        SupportMatInfo ti = Manager.getSupportMatInfo();
        if(ti != null)
            matid = ti.getUnusedID();
        else
            matid = 1;
    }

}
