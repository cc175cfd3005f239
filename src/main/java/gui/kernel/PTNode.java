package gui.kernel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * DefaultMutableTreeNode used in ProjectTree.
 */
public class PTNode extends DefaultMutableTreeNode {

    private String name; // nodes: name = node.toString(), leaves: file name
    private String content; // nodes: groupName displayed in tree leaves: = description
    private String record; // leaves only: operations to recreate data
    private String recordCopy; // makeCopyOfRecordOnEdit()
    private long dateLastEdit = 0; // leaves only
    private long dateLastEditCopy;
    private long dateFile = 0; // leaves only
    private boolean saved; // save state only (save/not save)

    /**
    * Create new node for the project tree.
    */
    public PTNode(String content, String name, String record, boolean isGroup) {
        // A date of 0 means unset, so getLastEditDateString shows "-" and isSaveOutOfDate returns
        // false for this node.
        this(content, name, record, 0, isGroup);
    }

    /**
    * Create new node for the project tree.
    */
    public PTNode(String content, String name, String record, long dateLastEdit, boolean isGroup) {
        // allowsChildren comes from isGroup, but DefaultMutableTreeNode.isLeaf() only tests for
        // zero children, so a group with no children counts as a leaf everywhere in this class.
        super(null, isGroup);
        this.name = name;
        this.content = content;
        setRecord(record);
        setLastEditDate(dateLastEdit);
        // Must come after name is assigned, because checkSaved builds the file path from name and
        // sets dateFile.
        checkSaved();
    }

    // Access method for file date of saved editable.
    public long getFileDate () {
        return dateFile;
    }

    // Access method for last editing date of record.
    public long getLastEditDate() {
        return dateLastEdit;
    }

    // Access method for file date of saved editable.
    // Formatted with toString() or "-" if unset.
    public String getFileDateString () {
        if (dateFile == 0)
            return "-";
        return new Date (dateFile).toString();
    }

    // Access method for last editing date of record.
    // Formatted with toString() or "-" if unset.
    public String getLastEditDateString() {
        if (dateLastEdit == 0)
            return "-";
        return new Date(dateLastEdit).toString();
    }

    // Call this before record is edited or otherwise changed, so we can
    // revert to the original on Cancel from the editor.
    public void makeCopyOfRecordOnEdit() {
        // Takes the copy that restoreRecordCopyOnCancel puts back. Restoring with no copy taken
        // sets record to null and the date to 0.
        recordCopy = record;
        dateLastEditCopy = dateLastEdit;
    }

    // Restore value of record and date to a prior state
    // after Cancel from the editor.
    public void restoreRecordCopyOnCancel() {
        record = recordCopy;
        dateLastEdit = dateLastEditCopy;
    }

    // Access method for name.
    public String getName() {
        return name;
    }

    // Access method for content, group name for group node
    // or description for a leaf node.
    public String getContent() {
        return content;
    }

    // Access method for the record text.
    public String getRecord() {
        return record;
    }

    // Access method for saved state.
    public boolean isSaved() {
        return saved;
    }

    // Returns true if file save is older than update to record or editable.
    // Time threshold allows SaveState to set the dates without causing
    // this to be true.
    public boolean isSaveOutOfDate() {
        // A node without a saved file is never out of date, and neither is one with either date
        // unset.
        if (!saved)
            return false;
        if ((dateFile == 0) || (dateLastEdit == 0))
            return false;
        // The 2000 ms slack: with dateFile 10000, an edit dated 12000 is still current, while
        // 12001 is out of date.
        return dateLastEdit > dateFile + 2000;
    }

    // Access method for name.
    public void setName (String name) {
        this.name = name;
    }

    // Access method for content, group name for group node
    // or description for a leaf node.
    public void setContent (String content) {
        this.content =  content;
    }

    // Access method for record.
    public void setRecord(String record) {
        this.record = record;
    }

    // Access method for last edit date.
    public void setLastEditDate(long date) {
        this.dateLastEdit = date;
    }

    // Access method for saved state.
    public void setSaved(boolean state) {
        this.saved = state;
    }

    // Checks if node is saved, sets saved accordingly.
    // Group nodes and leaves with empty or blank name are never saved.
    public void checkSaved() {
        // An empty name or the all-blank placeholder name means no file, so the node is marked not
        // saved.
        if (isLeaf() && (name != null) && (!name.equals("")) 
        && (!name.equals("              "))) { // none is stored in table as blank name
            // The name is appended as is, with no separator added between path and name.
            String fname = BaseManager.getMainFrame().getProjectPath() + name;
            setSaved (Ui.doesFileExist(fname));
            // Reset first, so a missing file leaves the file date unset (0).
            dateFile = 0;
            if (saved) {
                File file = new File (fname);
                // lastModified() gives 0 if the file cannot be read, which then reads as unset.
                if (file != null)
                    dateFile = file.lastModified();
            }
        } else
            saved = false;
    }

    // Sets save state to false and deletes file.
    public void deleteFile() {
        // Groups have no file of their own; only leaves under them are deleted.
        if (isLeaf()) {
            if (saved) { // file exists when should, delete it
                Ui.deleteFile(BaseManager.getMainFrame().getProjectPath() + name);
                saved = false;
            }
        } else {	// recursively go through this group
            for (int i=0; i<getChildCount(); i++)
                ((PTNode) getChildAt(i)).deleteFile();
        }
    }

    // Renames the saved file and this node to the new name.
    public void renameState(String newName) {
        if (name.equals(newName))
            return;
        // saved takes the rename result, but name changes even when the rename fails. Both names are
        // taken in the project folder, as checkSaved does.
        String pp = BaseManager.getMainFrame().getProjectPath();
        saved = Ui.renameFile (pp + name, pp + newName);
        name = newName;
    }

    // Finds a node in this subtree with matching name,
    // ignoring pathway node.
    // Returns null if name not found.
    public PTNode findName(String name, PTNode pathway) {
        // Depth-first search of descendants only, not this node; the first match wins. The pathway
        // node is skipped as a match, but its children are still searched.
        PTNode str = null;
        for (int i=0; i<getChildCount(); i++) {
            PTNode node = (PTNode) getChildAt(i);
            if ((node.name != null) && node.name.equals(name)
            && (node != pathway))
                return node;
            if (!node.isLeaf()) {
                str = node.findName(name, pathway);
                if (str != null)
                    return str;
            }
        }
        return null;
    }

    // Finds all existing files.
    // ArrayList of (PTNode) to be filled.
    public void makeListSubtreeExistingFileNames (ArrayList al) {
        if (isLeaf()) {
            if (Ui.doesFileExist(BaseManager.getMainFrame().getProjectPath() + name))
                al.add(this);
        } else {
            for (int i=0; i<getChildCount(); i++)
                ((PTNode) getChildAt(i)).makeListSubtreeExistingFileNames(al);
        }
    }

    // Finds any nodes in add subtree that have name already existing in tree.
    // ArrayList of (PTNode) to be filled with nodes from add subtree.
    public void makeListSubtreeOverlappingNames(ArrayList al, PTNode subtreeAdd) {
        // Only leaves of subtreeAdd are checked, each against this whole subtree; group names are
        // not compared.
        if (subtreeAdd.isLeaf()) {
            if (findName(subtreeAdd.name, null) != null)
                al.add(subtreeAdd);
        } else {
            for (int i=0; i<subtreeAdd.getChildCount(); i++)
                makeListSubtreeOverlappingNames(al, (PTNode) subtreeAdd.getChildAt(i));
        }
    }

    // Makes name for added clone node from base.
    public String makeCloneName(String base, String prefix, String prefixRemove,
    String suffix, String suffixRemove) {
        if (base == null)
            return null;
        // Example: base "run_a.dat", prefix "x_", prefixRemove "run_", suffix "_2", suffixRemove
        // "_a" gives "run_a", then "a", "x_a", "x", "x_2", and finally "x_2.dat".
        String extension = "";
        // Only the last period splits, so "a.b.c" keeps ".c". A name with no period gets no
        // extension.
        int period = base.lastIndexOf('.');
        if (period >= 0) {
            extension = base.substring (period);
            base = base.substring (0, period);
        }
        // The strict length test means a removal never leaves the base empty.
        if ((prefixRemove != null) && (prefixRemove.length() > 0)
        && (base.length() > prefixRemove.length())
        && base.substring (0, prefixRemove.length()).equals(prefixRemove))
            base = base.substring (prefixRemove.length());
        // The prefix is added before the suffix test, so suffix removal sees the prefixed base.
        if (prefix != null)
            base = prefix + base;
        if ((suffixRemove != null) && (suffixRemove.length() > 0)
        && (base.length() > suffixRemove.length())
        && base.substring(base.length()-suffixRemove.length(),
        base.length()).equals(suffixRemove))
            base = base.substring(0, base.length()-suffixRemove.length());
        if (suffix != null)
            base = base + suffix;
        return base+extension;
    }

    // Clones this node with name and content changed.
    // Clones exact subtree content (no customization or selection).
    public PTNode cloneNode (String prefix, String prefixRemove,
    String suffix, String suffixRemove) {
        // Only group content is renamed, since groups display content. Leaf content is a
        // description and is copied unchanged.
        String c2 = content;
        if (!isLeaf())
            c2 = makeCloneName (content, prefix, prefixRemove, suffix, suffixRemove);

        // Leaf names are kept even if no file with this name exists.
        String s = makeCloneName (name, prefix, prefixRemove, suffix, suffixRemove);
        // The clone shares the record string, starts with an unset edit date, and its constructor
        // checks for a file under the new name.
        PTNode newNode = new PTNode (c2, s, record, !isLeaf());

        // Recursively clone all children
        if (!isLeaf()) {
            for (int i=0; i<getChildCount(); i++) {
                PTNode clone = ((PTNode) getChildAt(i)).cloneNode(prefix,
                prefixRemove, suffix, suffixRemove);
                newNode.add (clone);
            }
        }
        return newNode;
    }

    // Display string: file name for leaves, content for group nodes.
    public String toString() {
        // An empty group is a leaf here, so it displays its name, not its content.
        if (isLeaf())
            return name;
        else
            return content;
    }

}
