package gui.main.mat.joint;

import gui.kernel.Ui;
import gui.main.Manager;
import gui.main.mat.MatDef;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;
import gui.main.tools.UdecInfo;

public class JointMatInfo extends MatInfo
{
    /**
     * Extra models appended to the dialog and database list. May be null or empty, in which case
     * nothing is appended.
     */
    private MatDef[] mdCpp;
    /** Gets the cppModelList attribute of the JointMatInfo object */
    public MatDef[] getCppModelList() { return mdCpp; }
    /** sets the cppModelList attribute of the JointMatInfo object */
    public void setCppModelList( MatDef[] newMdCpp )  { mdCpp = newMdCpp; }
    /** constructor      */
    public JointMatInfo()
    {
        super("Joint material list",
                "Joint Materials",
                "jointmatdatabase",
                ".gmt",
                JointMatDef.jointModelFullList,
                "matlistdialog.htm",
                false);
    }
    /** creates a named joint material item */
    public MatItem newItem(String n, String gn)	{ return new JointMatItem(n, gn); }
    /** creates a joint material item copied from another item */
    public MatItem newItem(MatItem mi)		{ return new JointMatItem(mi); }
    /** create dialog object              */
    public void createMatDialog()
    {
        // The base dialog must exist before the extra models are appended after the built-in ones.
        super.createMatDialog();
        //now append the CppJointModels
        JointMatInfo jmi = Manager.getJointMatInfo();
        if (jmi != null)
        {
            MatDef[] cpp = Manager.getJointMatInfo().getCppModelList();
            if (cpp != null && cpp.length > 0) dMat.appendModels(cpp, false);
        }
    }
    /**
     * Flags are reset first. used0 then marks materials assigned when the dialog opened (jmi0),
     * and used marks current assignments (jmi). Commands are pushed only for used materials.
     */
    public void executeMaterialListChanges()
    {
        if (matlist == null || matlist.list == null) return;
        //reset all materials used0 and used flag
        for (int i = 0; i < matlist0.list.length; ++i)
            matlist0.list[i].used0 = false;
        for (int i = 0; i < matlist.list.length; ++i)
            matlist.list[i].used = false;
        //identify used materials
        int assigned = 0;
        int unassigned = 0;
        // The contacts array is read directly and must not be null.
        UdecInfo di = Manager.getUdecInfo();
        // loop over the contacts and use the jmi0 pointer (the pointer that was valid
        // when we entered /enacted the jmi dialog. We will set its "used0" flag to true
        //if anything was assigned it when the dialog was created/refreshed
        for (int i = 0; i < di.contacts.length; ++i)
            if (di.contacts[i].jmi0 != null)
                di.contacts[i].jmi0.used0 = true; // tells you what was used when dialog was "opened"
        //now set used to true
        //loop over the contacts and set "used" to true if the contact jmi is not null
        for (int j = 0; j < di.contacts.length; ++j)
            if (di.contacts[j].jmi != null)
            {
                assigned++;
                di.contacts[j].jmi.used = true; // actual state while dialog is in action
            }
            else
                unassigned++;
        // loop over all mats in the material list
        for (int j = 0; j < matlist.list.length; ++j)
            if (matlist.list[j] != null
                    && matlist.list[j].used
                    && matlist.list[j].used
                    && matlist.list[j].hasClassNameChanged()) // name has changed
            {
                // Renames are pushed before the assign commands below, which address the group by
                // the item's current name. The old group is found through the remembered name.
                Manager.getBridgeInfo().commandPush("group joint '"+matlist.list[j]+"' range group '"+ matlist.list[j].getRememberedGroupName()+"' ; changed name");
            }
        //look for new or changes in materials
        StringBuffer sb = new StringBuffer();
        //loop over the mats in the entire materials list
        for (int i = 0; i < matlist.list.length; ++i)
            if (matlist.list[i] != null && matlist.list[i].used) //state of underlying DB after modification, and check this flag
        {
            boolean model_changed = false; // has model changed
            boolean param_changed = false; // have parameters changed
            boolean matFound = false;      // found it in the old list?
                // look in saved list
            for (int j = 0; j < matlist0.list.length; ++j)// saved state
            {
                if (matlist0.list[j] != null // is it in the matlist0 array (by its old name when renamed)
                        && matlist0.list[j].isSameGroupName(matlist.list[i].hasClassNameChanged()
                        ? matlist.list[i].getRememberedGroupName() : matlist.list[i].getGroupName()))
                {
                    matFound = true;
                    boolean was_used = matlist.list[i].used;
                    boolean was_used0 = matlist.list[i].used0;
                    //detect change for contacts whose material has changed
                    boolean valsChanged = matlist0.list[j].checkSameValues(matlist.list[i]);
                    // The material is assigned now but was assigned to no contact when the dialog
                    // opened.
                    if( was_used && !was_used0 ) model_changed = true;
                    // checkSameValues returning false means the parameters differ.
                    if( !valsChanged ) param_changed = true;
                    if (model_changed || param_changed)
                    {
                        String commStr = matlist.list[i].getCommand();
                        //this builds the contact model assign command
                        if (commStr != null){ // this is where the changes are actually sent
                            //to the server. Push the command onto the queue
                            Manager.getBridgeInfo().commandPush(commStr + " range group '" + matlist.list[i] + "'");
                        }else {
                            //otherwise collect it for the warning
                            sb.append("" + matlist.list[i] + "\n");
                        }
                    }
                    break;
                }
            }
            // nothing sent for this material yet
            if( !model_changed && !param_changed )
            {
                // loop over all contacts
                for (int c = 0; c < di.contacts.length; ++c)
                {
                    // the material was changed, update the new contacts that are using this material
                    // but send the command only once
                    if( di.contacts[c].jmi == matlist.list[i] && di.contacts[c].jmi != di.contacts[c].jmi0 ) //state of group assigned contacts
                    {
                        String commStr = matlist.list[i].getCommand();
                        if (commStr != null){
                            Manager.getBridgeInfo().commandPush(commStr + " range group '" + matlist.list[i] + "'");
                            break;
                        }else {
                            sb.append("" + matlist.list[i] + "\n");
                            break;
                        }
                    }
                }
            }
        }
        // A single dialog lists every used material whose getCommand returned null.
        if (sb.length() > 0)
            Ui.warningDialog("Warning", "contacts assigned to material with no model defined:\n" + sb);
    }
    /** show database dialog */
    public boolean showDatabase(){
        // The extra models are appended before the base class shows the database.
        if (mdCpp != null && mdCpp.length > 0) appendModels(mdCpp);
        return super.showDatabase();
    }
 }
