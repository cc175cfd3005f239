package gui.kernel;

import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTextArea2;
import gui.kernel.swing.JTree2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
LibraryDialog applies a JTree to provide the user with an easy way to locate and configure a
hierarchical series of directories and files.
<p>
LibraryDialog does not contain an event thread, and thus leaves the execution entirely to the
LibBook classes, which may place themselves on the event thread (or not). Either way,
LibraryDialog does not carefully monitor thread safety issues.
@see LibFolder
@see LibBook
@see WaitDialog
@see JTree2
*/

public class LibraryDialog extends SwitchDialog implements ActionListener, TreeSelectionListener {

    /**
     * This text is both the button label and the action command matched in actionPerformed, so
     * changing it changes which command triggers a refresh.
     */
    public static final String sRefresh = "Refresh";
    public static final String sRefreshTip = "Update library objects with any new files";
    public static final char cRefresh = 'R';
    private WaitDialog wdUpdate;

    /** complete list of folders/books */
    public DefaultMutableTreeNode rootNode;

    /** tree model in which folders/books */
    public DefaultTreeModel dtm;

    /** tree display within a scroll pane */
    public JTree tree;

    /** scroll pane holding tree display */
    public JScrollPane spTree;

    JLabel lStatus = new JLabel();
    JLabel lIcon = new JLabel();
    JTextArea ta = new JTextArea2();
    JScrollPane spta = new JScrollPane(ta);
    JPanel2 pInfo = new JPanel2(new BorderLayout());
    JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);

    /**
      Create a LibraryDialog with given title
      @param title dialog title
    */
    public LibraryDialog(String title) {
        super(title);
        wdUpdate = new WaitDialog("Loading library elements");
        // The JTree2 is assigned to tree inside the scroll pane constructor, so the listeners
        // added below go to the same tree that spTree shows.
        spTree = new JScrollPane(tree = new JTree2());
        lIcon.setHorizontalAlignment(lIcon.CENTER);
        tree.setVisibleRowCount(8);
        tree.addTreeSelectionListener(this);

        pInfo.setBorder(BorderFactory.createTitledBorder("Information about selection"));
        pInfo.add(lIcon, "North");
        pInfo.add(spta, "Center");
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setEditable(false); //user cannot edit text
        JPanel2 pE = new JPanel2(new BorderLayout());
        pE.add(spTree, "Center");
        pE.add(new JButton2(sRefresh, this, sRefreshTip, cRefresh), "South");
        sp.setLeftComponent(pE);
        sp.setRightComponent(pInfo);

        // set up panels
        JPanel2 p = new JPanel2(new BorderLayout());
        p.setBorder(BorderFactory.createLoweredBevelBorder());
        p.add(sp, "Center");
        p.add(lStatus, "South");
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(p, "Center");

        // A double click does the same as OK: it runs the selected book and hides the dialog.
        MouseAdapter mouselistener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    runSelection();
                }
            }
        };
        tree.addMouseListener(mouselistener);

        lStatus.setText("Select element from list");
        setSize(640, 480);
        // This gives the tree pane 160 of the 640 pixels of width, leaving the rest for the
        // information panel.
        sp.setDividerLocation(160);
        // Called last, after every component is in place.
        finishMakingDialog();
    }

    /** after user selects a book, gives book a chance to run.*/
    public void runSelection() {
        TreePath p = tree.getSelectionPath();
        if (p == null) {
            return;
        }

        // Every tree node must be a DefaultMutableTreeNode, or this cast throws
        // ClassCastException.
        Object n = ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();

        // Selecting a folder or category does nothing, and the dialog stays open.
        if (!(n instanceof LibBook)) {
            return;
        }

        LibBook b = (LibBook) n;
        if (b != null) {
            // execute runs on the calling thread and finishes before the dialog is hidden.
            b.execute();
        }
        setVisible(false);
    }

    /** Default version does nothing. Specific implementations should override this method to scan for changes
        to library, and notify the tree if nodes have appeared/vanished.
    */
    public void updateList() {
    }

    /** Default version of this routine does nothing.
        @param o <b>not used</b>
    */
    public void setup(Object o) {
    }

    /** Default version of this routine does nothing.
        @param o <b>not used</b>
    */
    public void read(Object o) {
    }

    /** implements TreeSelectionListener for user selections of tree */
    public void valueChanged(TreeSelectionEvent e) {
        TreePath p = tree.getSelectionPath();
        if (p == null) {
            return;
        }

        Object n = ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
        // Folders show their root path. Books show path and name in the status line, plus their
        // icon and description. Any other user object is shown as a category through its toString.
        if (n instanceof LibFolder) {
            LibFolder f = (LibFolder) n;
            lStatus.setText(" ");
            lIcon.setIcon(null);
            ta.setText("Folder: " + n + "\n" + "Root: " + f.getPath());
            return;
        }

        // examine possible events
        if (n instanceof LibBook) {
            LibBook b = (LibBook) n;
            lStatus.setText(b.getPath() + b.getName());
            lIcon.setIcon(b.getIcon());
            ta.setText(b.getDescription());
        } else {
            lStatus.setText(" ");
            lIcon.setIcon(null);
            ta.setText("Category: " + n);
        }
    }

    /** Overrides ActionListener routine for all buttons.
        @param e the action event usually resulting from user pressing a button
    */
    public void actionPerformed(ActionEvent e) {
        String s = e.getActionCommand();

        // The spaces are part of the OK command string and must match it exactly. The dialog's own
        // OK handling runs before the selected book runs.
        if (s.equals(" OK ")) {
            super.actionPerformed(e);
            runSelection();
            return;
        }

        if (s.equals(sRefresh)) {
            // Old selection details are cleared first because the nodes may change under
            // updateList.
            lIcon.setIcon(null);
            ta.setText("");
            wdUpdate.setVisible(true);
            // updateList runs synchronously while the wait dialog is showing. The default version
            // does nothing.
            updateList();
            // Row 0 is the root, so this shows the first level of the refreshed tree.
            tree.expandRow(0); //expand the root node
            wdUpdate.setVisible(false);
            return;
        }
        super.actionPerformed(e);
    }

    /** @param s command line arguments, not used. */
    public static void main(String s[]) {
        LibraryDialog l = new LibraryDialog("Library");
        l.setHelpFile(null);
        l.runDialog();
    }
}
