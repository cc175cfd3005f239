package gui.main.mat.zone;

import gui.kernel.Ui;
import gui.main.Manager;
import gui.main.mat.MatDef;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;
import gui.main.tools.UdecInfo;

/**
 * Zone material list that also holds the main and creep cpp model lists, so they can be added to
 * the material dialog and to the database view.
 */
public class ZoneMatInfo extends MatInfo {

    private MatDef[] mdCpp;	// main cpp models
    private MatDef[] mdCppCreep;	// creep cpp models

    public MatDef[] getCppModelList() {
        return mdCpp;
    }

    public MatDef[] getCreepCppModelList() {
        return mdCppCreep;
    }

    /**
     * Index 0 is taken as the main list and index 1 as the creep list, so source needs at least
     * two entries. Either entry may be null.
     */
    public void setCppModelLists(MatDef[][] source) {
        mdCpp = source[0];
        mdCppCreep = source[1];
    }

    public ZoneMatInfo() {
        super("Zone material list", "Materials", "zonematdatabase", ".gmt",
                ZoneMatDef.zoneModelFullList, "matlistdialog.htm", false);
    }

    public MatItem newItem(String name, String group) {
        return new ZoneMatItem(name, group);
    }

    public MatItem newItem(MatItem m) {
        return new ZoneMatItem(m);
    }

    /**
     * The dialog's main models are reset first, so each call rebuilds the model list. Cpp models
     * are added only when admodel is on, and creep models only when the config creep flag is also
     * set. The lists are read through Manager.getZoneMatInfo(), not through this instance.
     */
    public void createMatDialog() {
        super.createMatDialog();
        dMat.resetMainModels();

        if (Manager.getZoneMatInfo() != null && Manager.getConfigInfo().admodel.getBoolean()) {
            // Append the main cpp models
            MatDef[] md = Manager.getZoneMatInfo().getCppModelList();
            if (md != null && md.length > 0) {
                dMat.appendModels(md, false);
            }

            // Append the creep cpp models
            if (Manager.getConfigInfo().creep) {
                md = Manager.getZoneMatInfo().getCreepCppModelList();
                if (md != null && md.length > 0) {
                    dMat.appendModels(md, false);
                }
            }
        }

    }

    /**
     * Turns edits to the material list into zone commands. It does nothing when no list is loaded.
     */
    public void executeMaterialListChanges() {
        if (matlist == null || matlist.list == null) {
            return;
        }

        //--- Reset all
        for (int i = 0; i < matlist0.list.length; i++) {
            matlist0.list[i].used0 = false;
        }
        for (int i = 0; i < matlist.list.length; i++) {
            matlist.list[i].used = false;
        }

        //--- Records the ZoneMatItem that has been used on ALL ZONES, of every UDEC blocks
        UdecInfo udi = Manager.getUdecInfo();
        // used0 marks the items the zones held before (zmi0). used, in the next pass, marks the
        // items they hold now (zmi).
        for (int b = 0; b < udi.blocks.length; b++) {
            if (udi.blocks[b].zones != null) {
                for (int z = 0; z < udi.blocks[b].zones.length; z++) {
                    if (udi.blocks[b].zones[z].zmi0 != null) {
                        udi.blocks[b].zones[z].zmi0.used0 = true;
                    }
                }
            }
        }

        //--- Records the ZoneMatItem that has been used on ALL ZONES, of every UDEC blocks
        int countZone = 0, countNullZone = 0;
        for (int b = 0; b < udi.blocks.length; b++) {
            if (udi.blocks[b].zones != null) {
                for (int z = 0; z < udi.blocks[b].zones.length; z++) {
                    if (udi.blocks[b].zones[z].zmi != null) {
                        countZone++;
                        udi.blocks[b].zones[z].zmi.used = true;

                    } else {
                        countNullZone++;
                    }
                }
            }
        }

        //--- go thru every zmi item, to see what change
        StringBuffer sb = new StringBuffer();
        // All renames are pushed before any property command, so the "range group" commands below
        // address the zones by their current name.
        for (int a = 0; a < matlist.list.length; a++) {
            if (matlist.list[a] == null || !matlist.list[a].used) {
                continue;
            }

            if (matlist.list[a].used && matlist.list[a].used) {
                if (matlist.list[a].hasClassNameChanged()) {
                    Manager.getBridgeInfo().commandPush("group zone '" + matlist.list[a]
                            + "' range group '" + matlist.list[a].getRememberedGroupName() + "' ; Changed name");
                }
            }
        }

        for (int a = 0; a < matlist.list.length; a++) {

            if (matlist.list[a] == null || !matlist.list[a].used) {
                continue;
            }

            boolean bSameGroup = false;
            boolean bSample = false;

            // Matched on group name (the remembered one after a rename) against the old list. Only
            // the first match counts. The item is resent if it was not assigned before or if its
            // values differ.
            for (int b = 0; b < matlist0.list.length; b++) {

                if (matlist0.list[b] != null && matlist0.list[b].isSameGroupName(matlist.list[a].hasClassNameChanged()
                        ? matlist.list[a].getRememberedGroupName() : matlist.list[a].getGroupName())) {	// Same group name

                    if ((matlist.list[a].used && !matlist.list[a].used0)
                            || (!matlist0.list[b].checkSameValues(matlist.list[a]))) {

                        String cmd = matlist.list[a].getCommand();
                        // A null command means the item has no model. Such items are collected for
                        // a single warning instead of being pushed.
                        if (cmd != null) {
                            Manager.getBridgeInfo().commandPush(
                                    cmd + " range group '" + matlist.list[a] + "'");
                        } else {
                            sb.append("" + matlist.list[a] + "\n");
                        }

                        bSample = true;
                    }

                    bSameGroup = true;
                    break;
                }
            }

            // Reached when the group match sent nothing, including when no group matched. The item
            // is resent once if any zone now points to it but pointed elsewhere before. bUsed
            // stops the block loop after the first such zone.
            if (!bSample) {	// Check for zones attached to this ZoneMatItem, if it is being used

                boolean bUsed = false;
                for (int i = 0; i < udi.blocks.length && !bUsed; i++) {
                    if (udi.blocks[i].zones != null) {
                        for (int j = 0; j < udi.blocks[i].zones.length; j++) {
                            if (udi.blocks[i].zones[j].zmi == matlist.list[a]) { // Zone is assigned to this new ZoneMatItem
                                if (udi.blocks[i].zones[j].zmi != udi.blocks[i].zones[j].zmi0) {	// model0 no longer point to same MatItem
                                    String cmd = matlist.list[a].getCommand();
                                    if (cmd != null) {
                                        Manager.getBridgeInfo().commandPush(
                                                cmd + " range group '" + matlist.list[a] + "'");
                                    } else {
                                        sb.append("" + matlist.list[a] + "\n");
                                    }
                                    bUsed = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (sb.length() > 0) {
            Ui.warningDialog("Warning", "Zones assigned to material with no model defined:\n" + sb);
        }
    }

    /**
     * Cpp models are added only when admodel is on. Creep models are included only when the UDEC
     * bCreep flag is set. If the main list is null and creep is off, nothing is added.
     */
    public boolean showDatabase() {

        if (Manager.getConfigInfo().admodel.getBoolean()) {
            // Add the cpp models to this.

            if (mdCpp != null && (mdCppCreep == null || !Manager.getUdecInfo().bCreep)) {
                // IF present, appended the main models
                appendModels(mdCpp);

            } else if (mdCpp == null && mdCppCreep != null && Manager.getUdecInfo().bCreep) {
                // IF present, appended the creep models
                appendModels(mdCppCreep);

            } else if (mdCpp != null && mdCppCreep != null && Manager.getUdecInfo().bCreep) {
                // Both main and creep models are present	

                MatDef[] mdv = new MatDef[mdCpp.length + mdCppCreep.length];

                for (int i = 0; i < mdCpp.length; i++) {
                    mdv[i] = mdCpp[i];
                }
                for (int i = 0; i < mdCppCreep.length; i++) {
                    mdv[i + mdCpp.length] = mdCppCreep[i];
                }

                appendModels(mdv);
            }
        }

        return super.showDatabase();
    }

}
