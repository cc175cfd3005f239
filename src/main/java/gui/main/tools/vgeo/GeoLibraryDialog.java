/*
 * Builds a file tree for the library dialog. updateList replaces the tree model with a root that
 * holds the installed geometry library folder and then either the project folder or, when no
 * project path is set, the current directory. showDirTree fills each of these nodes, adding .grd
 * and .geo files as GridFile leaves. Only the library folder is searched recursively for
 * subfolders; the other two list just their own files.
 */
package gui.main.tools.vgeo;

import gui.kernel.BaseManager;
import gui.kernel.LibFolder;
import gui.kernel.LibraryDialog;
import gui.main.Manager;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** Provides access to the geolib library directory. 
 * 
 */
public class GeoLibraryDialog extends LibraryDialog {
    public GeoLibraryDialog() {
        super("Geometry Library");

        setHelpFile("geolib.htm");
        updateList();
        tree.expandRow(0);
    }

    public void updateList() {
        // Windows-style separators are built by hand here and again in showDirTree, which appends
        // a backslash to each subfolder path.
        String libdir = Manager.getGUIPath() + "\\geolib\\";
        rootNode = new DefaultMutableTreeNode("Virtual grids", true);
        dtm = new DefaultTreeModel(rootNode);
        tree.setModel(dtm);
        DefaultMutableTreeNode f;
        rootNode.add(f=new DefaultMutableTreeNode(new LibFolder(libdir, "[Geometry library]"), true));
        showDirTree(libdir, "", f, true);
        String prjpath = BaseManager.getMainFrame().getProjectPath();
        if (prjpath != null) {
            rootNode.add(f=new DefaultMutableTreeNode(new LibFolder(prjpath, "[Project]"), true));
            showDirTree(prjpath, "", f, false);
        } else {
            prjpath = BaseManager.getCurrentPath();
            rootNode.add(f=new DefaultMutableTreeNode(new LibFolder(prjpath, "[cd]"), true));
            showDirTree(prjpath, "", f, false);
        }
        // Row 0 is the root and row 1 its first child, the library folder, so both are expanded
        // after the new model replaces the old one.
        tree.expandRow(0);
        tree.expandRow(1);
    }

    public void showDirTree(String dir, String sdir, DefaultMutableTreeNode f, boolean bAllFolders) {
        String[] list;
        File clist = new File(dir+sdir);
        if (clist == null) return;
        list = clist.list();
        if (list == null) return;
        // Names are lowercased in place in this pass, so the file pass below also sees lowercased
        // names; for example "A.GRD" becomes "a.grd" and passes the extension test. Entries
        // starting with '.' are skipped here only.
        if (bAllFolders) {
            for(int i=0; i < list.length; i++) {
                list[i] = list[i].toLowerCase();
                if (list[i].length() > 0 && list[i].charAt(0) == '.') {
                    continue;
                }
                File tf = new File(dir+sdir, list[i]);
                if (tf.isDirectory()) {
                    DefaultMutableTreeNode f2;
                    f.add(f2=new DefaultMutableTreeNode(new LibFolder(dir, list[i])));
                    showDirTree(dir, sdir+list[i]+'\\', f2, bAllFolders);
                }
            }
        }
        // In the non-recursive case, names keep their case, so "A.GRD" does not match the
        // lowercase extension test.
        for(int i=0; i < list.length; i++) {
            File tf = new File(dir+sdir, list[i]);
            if (tf.isFile()) {
                if (list[i].endsWith(".grd") || list[i].endsWith(".geo")) {
                    f.add(new DefaultMutableTreeNode(new GridFile(dir+sdir,list[i])));
                }
            }
        }
    }
    
}
