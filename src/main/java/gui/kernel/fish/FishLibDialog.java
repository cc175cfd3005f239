/*
 * Builds the library tree of fish functions: a root holding a recursive [Fish Library] branch from
 * basepath, plus a non-recursive [Project] branch for the project path or, when there is none, a
 * [cd] branch for the current path. showDirTree adds subfolders first, then a leaf for each file
 * ending in FIS whose FishRead header supplies a name. The tree is built on the first setup call
 * and rebuilt only when updateList is called again.
 */
package gui.kernel.fish;

import gui.kernel.BaseManager;
import gui.kernel.LibFolder;
import gui.kernel.LibraryDialog;
import gui.kernel.WaitDialog;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class FishLibDialog extends LibraryDialog {

/**
 * Static, so each new instance replaces the root path for all instances.
 */
static String basepath=null;
/**
 * Set after the first build so later setup calls reuse the existing tree.
 */
boolean loaded=false;

public static final String sHelpFishLib="Fish Library Help\n"+
"\n"+
"Library FISH functions are stored in the fishlib directory.\n"+
"\n"+
"Each file contains a FISH function and input parameters.\n"+
"Select a FISH function and press OK to execute the function.";

public FishLibDialog(String rootPath) {
    super("Fish Library");
    basepath = rootPath;
    setHelpFile("fishlib.htm");
}

public void setup(Object xferData) {
    super.setup(xferData);

    if (loaded == false) {
        updateList();
        loaded = true;
    }
}

public void updateList() {
    WaitDialog owner = new WaitDialog("Rebuilding fish library tree...");
    owner.setVisible(true);

    rootNode = new DefaultMutableTreeNode("Fish functions",true);
    dtm = new DefaultTreeModel(rootNode);
    tree.setModel(dtm);

    DefaultMutableTreeNode node;
    rootNode.add( node=new DefaultMutableTreeNode(new LibFolder(basepath,"[Fish Library]"),true) );
    showDirTree(basepath,node,true); // bRecursive

    String projPath = BaseManager.getMainFrame().getProjectPath();
    if (projPath != null) {
        rootNode.add( node=new DefaultMutableTreeNode(new LibFolder(projPath,"[Project]"),true) );
        showDirTree(projPath,node,false);
    }
    else {
        String gxPath = BaseManager.getCurrentPath();
        rootNode.add( node=new DefaultMutableTreeNode(new LibFolder(gxPath,"[cd]"),true) );
        showDirTree(gxPath,node,false);
    }

    // Opens the root and its first child, the [Fish Library] folder.
    tree.expandRow(0);
    tree.expandRow(1);
    owner.setVisible(false);
}

public void showDirTree(String fpath,DefaultMutableTreeNode parentNode,boolean recursive) {
    File file = new File(fpath);
    if (file == null) return;

    String f[] = file.list();
    if (f==null) return;

    if (recursive) {
        DefaultMutableTreeNode node;
        for (int i=0; i<f.length; i++) {
            // Dot-prefixed entries are skipped only in this folder pass; the file pass below does
            // not check them.
            if (f[i].length()>0 && f[i].charAt(0) == '.') continue; // hidden
            if (new File(fpath,f[i]).isDirectory()) {
                parentNode.add(node=new DefaultMutableTreeNode(new LibFolder(fpath,f[i]),true));
                showDirTree(fpath+'\\'+f[i],node,recursive);
            }
        }
    }

    for (int i=0; i<f.length; i++) {
        if (new File(fpath,f[i]).isFile()==false) continue;
        // Matches names ending in FIS in any case; each file is read now so that only those whose
        // header supplies a name become leaves.
        if (!f[i].toUpperCase().endsWith("FIS")) continue;
        FishRead fr = new FishRead(fpath,f[i]);
        fr.readFile();
        if (fr.name!=null && fr.name.length()>0)
            parentNode.add(new DefaultMutableTreeNode(fr,false));
    }

}

public static void main(String []argv) {
    FishLibDialog bwfd = new FishLibDialog("");
    bwfd.runDialog();
}

} //    public class FishLibDialog extends LibraryDialog {
