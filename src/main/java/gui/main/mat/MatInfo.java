/*
 * Provides the abstract dialog for a material database. It keeps two stores: the list model `dlm`,
 * which holds the current project's materials, and the tree model `dtm`, which holds a database
 * file grouped into class nodes with material nodes beneath them. The selected item is edited in a
 * `MatPane`, and a `MatDialog` handles single-item edits. `setup` fills the list from a
 * `MatListObject` and `read` writes it back, and `showDatabase` runs both around showing the
 * dialog. Database files are text parsed by `Parser`: a level-0 header tag, then class and
 * material tags one level down, ended by `Eof`. `convertFromDatabase` and `convertToDatabase`
 * scale property values by unit factors from `Manager.getUnitInfo()`.
 */
package gui.main.mat;

import gui.kernel.ClassDatabaseDialog;
import gui.kernel.ClassNameItem;
import gui.kernel.Ui;
import gui.kernel.swing.DataTreeNode;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class MatInfo extends ClassDatabaseDialog {
    // ==================================================================================================================
    // $Section MatInfo variables
    public MatPane mep;
    /**
     * Created once by `createMatDialog`. The constructor reaches that through `setModels`, so
     * `dMat` is non-null afterwards.
     */
    public MatDialog dMat=null;
    public boolean includeid;

    /**
     * `mdList` is the primary model list. `mdList2` is the last list given to `appendModels`,
     * which compares it by reference to skip repeated calls.
     */
    protected MatDef mdList[], mdList2[];
    /**
     * Snapshot kept by `saveMaterialList` and put back by `restoreMaterialList`. Both copy by
     * cloning the items.
     */
    protected MatListObject matlist0=new MatListObject();
    /**
     * Exchange object for `setup` and `read`: `showDatabase` and `restoreStateList` fill the list
     * from it and store the list back into it.
     */
    public MatListObject matlist=new MatListObject();

    // ==================================================================================================================
    // $Section MatInfo init
    public MatInfo(String sTitle1, String sTitle2, String sClassName1, String sClassName2, MatDef mdList[], String sHelpFile, boolean includeid) {
        super(sTitle1, sTitle2, sClassName1, sClassName2);

        this.includeid=includeid;

        if (sHelpFile!=null)
            setHelpFile(sHelpFile);

        // Builds the edit pane and the `MatDialog`. This has to happen before `pack` so that the
        // packed height includes the pane.
        setModels(mdList, true);

        pack();
        // Width is forced to 1000 pixels, and the height computed by `pack` is kept.
        setSize(new Dimension(1000, getSize().height));
        Ui.centerWindow(this);
        setResizable(true);
    }
    public abstract void executeMaterialListChanges();

    public abstract MatItem newItem(String sClassName, String sGroupName);
    public abstract MatItem newItem(MatItem item);
    /**
     * Default item has class "User" and an empty group name. `editItemByMatID` and `createItem`
     * use it.
     */
    public      MatItem newItem() {
        return newItem("User", "");
    }

    @Override
    public void resetState() {
        // After this, `matlist.list` must be set again, for example by `read`, before
        // `findMaterialInList`, because that method loops over it without a null check.
        if (matlist.list!=null)
            matlist.list=null;
    }

    /**
     * Compares group names case-insensitively and returns the first match, or null if none
     * matches.
     */
    public MatItem findMaterialInList(String sContent) {
        for(int i=0; i<matlist.list.length; i++) {
            if (matlist.list[i].getGroupName().equalsIgnoreCase(sContent))
                return matlist.list[i];
        }
        return null;
    }

    public void saveMaterialList() {
        // Replaces the snapshot with clones of the current items. If `matlist.list` is null,
        // `copy` returns early and the old snapshot stays.
        matlist0.copy(matlist);
    }

    public void restoreMaterialList() {
        matlist.copy(matlist0);
    }
    @Override
    public void fillFromTreeNode() {
        super.fillFromTreeNode();
    }

    /**
     * With `bSetList` true, the list becomes the primary `mdList`. `appendModels` passes false
     * with a combined list so that `mdList` keeps only the primary models. Each call builds a new
     * `MatPane` and edit pane, but reuses the existing `dMat`.
     */
    public void setModels(MatDef mdList[], boolean bSetList) {
        if (bSetList) this.mdList=mdList;
        JPanel pMain =new JPanel2(new BorderLayout());

        pMain.add(mep=new MatPane(mdList, this, includeid), BorderLayout.NORTH);
        setEditPane(pMain);

        createMatDialog();
        dMat.setModels(mdList, includeid, bSetList);
    }

    /**
     * A null argument is only remembered and nothing is rebuilt. Otherwise the pane gets the
     * primary models followed by the appended ones: for example, 3 primary and 2 appended models
     * give a 5-entry list with the appended models at indices 3 and 4.
     */
    public void appendModels(MatDef mdList2[]) {
        if (this.mdList2==mdList2)
            return;
        this.mdList2=mdList2;

        if (mdList2==null)
            return;

        if (mdList==null)
            setModels(mdList2, false);
        else if (this.mdList2==null)
            setModels(mdList, true);
        else {
            // append mdList and mdList2 into new list
            MatDef mdList3[]=new MatDef[mdList.length+mdList2.length];
            for(int i=0; i<mdList.length; i++)
                mdList3[i]=mdList[i];
            for(int i=0; i<mdList2.length; i++)
                mdList3[i+mdList.length]=mdList2[i];
            setModels(mdList3, false);
        }
        // `dMat` first receives the combined list from `setModels` and is then told about the
        // appended list separately.
        dMat.appendModels(mdList2, includeid);
    }

    @Override
    public void setEditEnabled(boolean bEnabled) {
        bReset.setEnabled(bEnabled);
        bApply.setEnabled(bEnabled);
        if (mep!=null)
            mep.setEnabled(bEnabled);
        // Enabling also re-allows edit updates. Disabling leaves that flag as it was.
        if (bEnabled)
            setAllowUpdateEdit(true);
    }
    @Override
    public void clearEdit() {
        if (mep!=null) mep.clearFields();
    }
    @Override
    public void resetEdit() {
        // Reloads the pane from the current item, which drops any field changes not yet read back.
        if (!isAllowUpdateEdit()) return;
        if (lastedit==null) return;

        if (mep!=null) mep.setupModel((MatItem)lastedit);
    }

    /**
     * The item currently shown in `mep`. `setEdit` writes the pane fields back into it before
     * switching to another item.
     */
    Object lastedit=null;
    @Override
    public void setEdit(Object o) {
        if (!isAllowUpdateEdit()) return;
        // The pane is read into the previous item first, so that edits made there survive a change
        // of selection.
        if (mep!=null && lastedit!=null)
            mep.readModel((MatItem)lastedit);

        lastedit=o;
        applyEdit();
    }
    @Override
    public void applyEdit() {
        if (!isAllowUpdateEdit()) return;
        if (lastedit==null) return;

        if (mep!=null) mep.setupModel((MatItem)lastedit);
    }

    // ==================================================================================================================
    // MatInfo: Save and Load
    @Override
    public void setup(Object o) {
        // Edit updates are switched off while the list is refilled, so any `setEdit` or
        // `applyEdit` reached in the meantime returns at once.
        if (o==null) return;
        lastedit=null;
        setAllowUpdateEdit(false);

        tree.expandRow(0);

        MatListObject mlo=(MatListObject)o;
        dlm.removeAllElements();

        // Fill the list with the materials
        if (mlo.list!=null && mlo.list.length!=0) {
            for(int i=0; i<mlo.list.length; i++) {
                addItem(mlo.list[i]);
            }

            setAllowUpdateEdit(true);
            // Leaves nothing selected after the refill.
            list.setSelectedIndex(-1);
        } else {
            clearEdit();
            setEditEnabled(false);
        }

        updateEdit();

        // Refreshes units on each model's property pane. `mdList` must be non-null here.
        for(int i=0; i<mdList.length; i++) {
            mdList[i].createPropPane().setupUnits();
        }
    }

    @Override
    public void read(Object o) {
        if (o==null) return;
        MatListObject mlo=(MatListObject)o;
        // The new array holds the same item objects the list model holds, not copies.
        mlo.list=new MatItem[dlm.getSize()];

        for(int i=0; i<mlo.list.length; i++) {
            mlo.list[i]=(MatItem)dlm.getElementAt(i);
        }
    }

    @Override
    public ClassNameItem convertFromDatabase(ClassNameItem objCNI) {
        // Works on a new item built from the given one, so the database entry is not changed.
        MatItem item=newItem((MatItem)objCNI);
        StringBuffer sbWarning=new StringBuffer();

            // Find matching model
            boolean bFound=false;
            // Models are matched by reference. An unmatched or null model is replaced by
            // `mdList[0]`, so `mdList` must hold at least one model.
            for(int i=0; i<mdList.length; i++)
                if (mdList[i]==item.mdef) {
                    bFound=true;
                    break;
                }
            if (!bFound) {
                if (item.mdef==null)
                Ui.messageDialog("Warning", "Model was null\nChanged to "+mdList[0].sModel+"/"+mdList[0].sContent);
                else
                Ui.messageDialog("Warning", "Model not available ["+item.sModelName+"/"+item.mdef.sContent+"]\nChanged to "+mdList[0].sModel+"/"+mdList[0].sContent);
                item.mdef=mdList[0];
            }

            // Convert property values
            if (item.pi!=null) {
                for(int j=0; j<item.pi.length; j++) {
                    if (item.pi[j].mdef==null) {
                        String sPropDim=item.mdef.getPropDim(item.pi[j].sName);
                        if (sPropDim==null) {
                            // unknown property: remember it for the warning
                            sbWarning.append("\n"+item.pi[j].sName+"="+item.pi[j].fVal);
                        } else
                            item.pi[j].fVal*=Manager.getUnitInfo().getUnitValue(sPropDim);
                    } else
                        item.pi[j].fVal*=Manager.getUnitInfo().getUnitValue(item.pi[j].getPropDim());
                }
            }
        // The skipped-conversion warning appears only when the unit setting returned by
        // `getUnits()` is not zero.
        if (sbWarning.length()>0)
            if (Manager.getUnitInfo().getUnits()!=0)
                Ui.messageDialog("Warning", "Material property unit conversion skipped\n(dimensions not available)"+sbWarning);
        return item;
    }
    @Override
    public ClassNameItem convertToDatabase(ClassNameItem objCNI) {
        MatItem item=newItem((MatItem)objCNI);

        // Convert property values
        if (item.pi!=null) {
            for(int j=0; j<item.pi.length; j++) {
                // Inverse of convertFromDatabase: dividing by the same factor turns 2000.0 with
                // factor 1000 back into 2.0. A property without its own model takes its dimension
                // from the item's model, as there.
                String sPropDim=item.pi[j].getPropDim();
                if (item.pi[j].mdef==null && item.mdef!=null) sPropDim=item.mdef.getPropDim(item.pi[j].sName);
                item.pi[j].fVal/=Manager.getUnitInfo().getUnitValue(sPropDim);
            }
        }

        return item;
    }

    /**
     * Returns the edited item's `matid`, or -1 if the dialog is cancelled. A new item is added
     * only after OK, so a cancelled new item never enters the list.
     */
    public int editItemByMatID(int iMatID) {
        // null -> new item
        // not null -> existing item
        MatItem item=null;
        for(int i=0; i<list.getModel().getSize(); i++) {
            MatItem itemT=(MatItem)list.getModel().getElementAt(i);
            if (itemT.matid==iMatID) {
                item=itemT;
                break;
            }
        }

        boolean bNew=item==null;
        if (bNew) {
            item=newItem();
            item.matid=iMatID;
        }

        if (!editItem(item))
            return -1;

        if (bNew)
            addItem(item);

        return item.matid;
    }

    /**
     * The repaint shows the edited item's changed text in the list.
     */
    public boolean editItem(Object o) {
        MatItem item=(MatItem)o;

        createMatDialog();
        if (dMat.runDialog(item)) {
            list.repaint();
            return true;
        }
        return false;
    }
    /**
     * The dialog is built once, with whatever `mdList` holds at the first call.
     */
    public void createMatDialog() {
        if (dMat==null)
            dMat=new MatDialog("Property editor", mdList, this, false);
    }

    // Add the material unless one with the same group name is already listed
    public void addMatToList(MatItem item) {
        // Compares against each listed element's `toString()`. A duplicate is dropped without
        // notice.
        boolean bAdd=true;
        for(int i=0; i<dlm.getSize() && bAdd; i++) {
            if (item.isSameGroupName(dlm.getElementAt(i).toString()))
                bAdd=false;
        }
        if (bAdd)
            dlm.addElement(item);
    }

    // ==================================================================================================================
    // Database Actions
    @Override
    public void createItem() {
        // `applyEdit` then refreshes the pane from `lastedit`.
        addItem(newItem());
        applyEdit();
    }
    @Override
    public void deleteSelectedItems() {
        super.deleteSelectedItems();
        if (dlm.size()==0)
            setEditEnabled(false);
    }

    public void assignMat(MatItem mi) {
        // Only items still at `matid` 0 get a number. The new ID is the last list entry's `matid`
        // plus 1 (last entry 7 gives 8), or 1 for an empty list.
        if (mi.matid!=0) return;

        int iOffset=0;
        if (dlm.size()>0)
            iOffset=((MatItem)dlm.elementAt(dlm.size()-1)).matid;
        mi.matid=iOffset+1;
    }

    @Override
    public void restoreStateDatabase(boolean append) {
        String sTitle=null;
        if (append)
            sTitle="Append material database";
        else
            sTitle="Load material database";

        String fn=Ui.pickLoadFileDialog(sTitle, "", "(UDEC material database (*.gmt;*.gpf)", ".gmt", true);
        if (fn!=null) {
            load(fn, append);
            // Reloads the tree model so the tree shows the loaded nodes.
            dtm.reload();
        }
    }
    /**
     * Reads class and material tags at `iLevel` into the list. A class tag sets the class name for
     * the materials after it. In append mode the list is first refilled from `matlist`. The result
     * is stored back into `matlist` by `read`.
     */
    public void restoreStateList(Parser parser, int iLevel, boolean append) throws IOException {
        // Without a list model, the whole block is skipped.
        if (dlm==null) {
            parser.resetLevel(parser.getLevel());
            return;
        }
        String sChoice[]={"class", "material"};
        MatItem item;

        if (!append)
            dlm.removeAllElements();
        else
            setup(matlist);

        parser.reset();
        while(parser.readyLine(iLevel)) {
            switch (parser.matchTag(sChoice, false)) {
                case 0: // unknown
                    System.err.println("*** restoreStateList: Unknown tag ignored:"+parser.saveline);
                    parser.resetLevel(parser.getLevel());break;
                case 1: // class
                    restoreclassname=parser.getData();
                    parser.resetLevel(parser.getLevel());break;
                case 2: // material (data is groupname, children hold model+properties)
                    item=newItem(restoreclassname, parser.getData());
                    item.restoreState(parser, parser.getLevel());
                    addMatToList(item);
            }
        }

        read(matlist);
    }
    /**
     * Carries the last class tag's name to the material tags that follow. It starts empty and
     * keeps its value between calls.
     */
    protected String restoreclassname="";


    /**
     * `tnClass` is set by a class tag. A material tag is added under it without a null check, so a
     * file needs a class tag before its first material.
     */
    protected DefaultMutableTreeNode tnRoot, tnClass;

    public void restoreStateDatabase(Parser parser, int iLevel, boolean append) throws IOException {
        if (dtm==null) {
            parser.resetLevel(parser.getLevel());
            System.err.println("*** MatInfo.restoreStateDatabase: dtm=null! MatDatabase ignored!\n");
            return;
        }
        String sChoice[]={"class", "material"};
        MatItem item;

        // A fresh "Materials" root replaces the tree. In append mode, new nodes go under the
        // existing root.
        if (!append) {
            tnRoot=new DataTreeNode("Materials","");
            dtm.setRoot(tnRoot);
        } else
            tnRoot=(DefaultMutableTreeNode)dtm.getRoot();

        parser.reset();
        while(parser.readyLine(iLevel)) {
            switch (parser.matchTag(sChoice, false)) {
                case 0: // unknown
                    System.err.println("*** MatInfo.restoreStateDatabase: Unknown tag ignored:"+parser.saveline);
                    parser.resetLevel(parser.getLevel());break;
                case 1: // class
                    restoreclassname=parser.getData();
                    parser.resetLevel(parser.getLevel());
                    tnClass=findOrCreateClass(restoreclassname);
                    break;
                case 2: // material
                    // A name already used in the current class (compared case-insensitively) gets
                    // a counter: "Steel", then "Steel (2)", then "Steel (3)".
                    String sCand=parser.getData();
                    int iCandCount=2;
                    String sName=sCand;
                    while(findClassMaterialByName(sName)!=null)
                        sName=sCand+" ("+(iCandCount++)+")";

                    item=newItem(restoreclassname, sName);
                    item.restoreState(parser, parser.getLevel());

                    DataTreeNode tn=new DataTreeNode(item, "");
                    tnClass.add(tn);
            }
        }
    }
    /**
     * Returns the root child whose name matches case-insensitively, or creates a new class node.
     */
    public DefaultMutableTreeNode findOrCreateClass(String sClass) {
        DefaultMutableTreeNode tnRoot=(DefaultMutableTreeNode)dtm.getRoot();
        DefaultMutableTreeNode tn;
        for(int i=0; i<tnRoot.getChildCount(); i++) {
            tn=(DefaultMutableTreeNode)tnRoot.getChildAt(i);
            if (sClass.equalsIgnoreCase((String)tn.getUserObject()))
                return tn;
        }
        tn=new DataTreeNode(sClass, "");
        this.tnRoot.add(tn);
        return tn;
    }

    public MatItem findClassMaterialByName(String sName) {
        MatItem mi;
        for(int i=0; i<tnClass.getChildCount(); i++) {
            mi=(MatItem)((DefaultMutableTreeNode)tnClass.getChildAt(i)).getUserObject();
            if (sName.equalsIgnoreCase(mi.getName()))
                return mi;
        }
        return null;
    }

    /**
     * Reads top-level lines until an `eof` tag. Each save-tag block is handed to
     * `restoreStateDatabase`, whose children sit at level 0 for that parser.
     */
    public void restoreState(Parser parser, boolean append) throws IOException {
        String sTag[]={sSaveTag, "eof"};
        boolean bReady=false;
        parser.reset();
        while(!bReady && parser.readyLine(-1)) {
            switch(parser.matchTag(sTag, false)) {
            case 0: // unknown
                System.err.println("*** restoreState: Unknown tag:"+parser.saveline);
                parser.resetLevel(parser.getLevel());
                break;
            case 1: // savetag..
                restoreStateDatabase(parser, 0, append);
                break;
            case 2: // eof
                bReady=true;
                break;
            }
        }
    }

    /**
     * Opens the file and parses it. Open and parse errors are shown as dialogs rather than thrown,
     * and the reader is closed in `finally`.
     */
    public void load(String fn, boolean append) {
        BufferedReader in=null;
        try {
            in = new BufferedReader(new FileReader(fn));
            if (in==null)
                throw new IOException();
        }catch(FileNotFoundException e) {
            Ui.messageDialog("Load Error", "Material file ["+fn+"] could not be loaded.");
            return;
        }catch(IOException e) {
            Ui.messageDialog("Load Error", e.getMessage());
            return;
        }

        Parser p=null;
        try {
            p = new Parser(in);
            restoreState(p, append);
        }catch(IOException e) {
            Ui.messageDialog("File parsing error", e.getMessage()+"\n"+"Ended on line "+p.getLineNum());
        }finally {
            try{
                if (in!=null)
                    in.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void saveStateDatabase() {
        // Writes the layout that `restoreState` expects: a level-0 header with `sSaveTag`, the
        // database at level 1, then a level-0 `Eof` line.
        String fn=Ui.pickSaveFileDialog("Save Material Database", "", "*"+sDatabaseFileExt, sDatabaseFileExt, true, true);
        if (fn==null) return;
        BufferedWriter out = null;
    		try {
            out = new BufferedWriter(new FileWriter(fn));
            // Write up header
            out.write("0 "+sSaveTag+"\r\n");
            saveStateDatabase(out, 1);
            out.write("0 Eof\r\n");
        }
        catch (IOException e) {
            Ui.messageDialog("File error", e.getMessage()+"\n"+fn);
        }
        finally {
            try {if (out!=null) out.close();} catch (IOException e) {e.printStackTrace();}
        }
    }

    public boolean showDatabase() {
        // The list is filled from `matlist`. After the dialog is shown, the list is written back
        // only when `resultOkay()` reports success.
        setup(matlist);
        setAllowUpdateEdit(true);
        setVisible(true);
        if (resultOkay())
            read(matlist);
        return resultOkay();
    }

    /**
     * Linear search of the list model by `matid`.
     */
    public boolean doesMatIDExist(int iMatID) {
        MatItem itemT;
        for(int i=0; i<dlm.getSize(); i++) {
            itemT=(MatItem)dlm.elementAt(i);
            if (itemT.matid==iMatID)
                return true;
        }
        return false;
    }
}
