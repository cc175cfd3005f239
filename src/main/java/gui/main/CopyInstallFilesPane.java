/*
 * A Swing panel that lets the user choose which install file groups to copy and a destination
 * directory. Three checkboxes start checked, a read-only field shows Manager's install path, and
 * an editable field starts with the destination passed to the constructor. The suggest button
 * fills the destination with a location under the documents folder. The browse button opens a
 * directory dialog, and a successful pick sets both the destination text and path. Callers read
 * the checkboxes, the destination field and getPath directly.
 */
package gui.main;

import gui.kernel.Icons;
import gui.kernel.Ui;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Pane for choosing which install files to copy and where to copy them.
*/
class CopyInstallFilesPane extends JPanel implements ActionListener {
    public static final String sFileTip = "Browse directories";
    public static final String sAutoTip = "Set suggested location";

    /**
     * All three boxes start checked, and callers read their state directly.
     */
    public JCheckBox cbData, cbPlugins, cbFishLib;
    public InputBox iSource,iName;
    /**
     * Set only by a successful browse; it stays null after the suggest button or after typing in
     * the destination field.
     */
    public String path = null;
    public String filemask = "*.*";
    public String fileext = null;
    public JButton2 bFile, bAuto;

    /** Build the panel */
    public CopyInstallFilesPane(String destination){
        JPanel2 select = new JPanel2(new GridLayout(1,3));
        select.setBorder(BorderFactory.createTitledBorder("Selection"));
        select.add(cbData = new JCheckBox("Data files", true));
        select.add(cbPlugins = new JCheckBox("Plugin files", true));
        select.add(cbFishLib = new JCheckBox("Fish library", true));

        JPanel2 note = new JPanel2(new GridLayout(2,1));
        note.setBorder(BorderFactory.createTitledBorder("Note"));
        note.add(new JLabel("  Application data must be copied to a user-modifiable location."));
        note.add(new JLabel("  Please select a directory to copy this data into."));

        JPanel2 top = new JPanel2(new BorderLayout());
        top.add(note, BorderLayout.NORTH);
        top.add(select, BorderLayout.SOUTH);

        JPanel2 b = new JPanel2(new GridLayout(1,2));
        b.add(bFile = new JButton2("", false, Icons.iiOpen.roll.getIcon(), this, sFileTip, ' '));
        bFile.setMargin(0);
        bFile.setFocusTraversable(false);
        b.add(bAuto = new JButton2("", false, Icons.iiHelp.roll.getIcon(), this, sAutoTip, ' '));
        bAuto.setMargin(0);
        bAuto.setFocusTraversable(false);

        JPanel2 loc = new JPanel2(new BorderLayout());
        loc.setBorder(BorderFactory.createTitledBorder("Locations:"));
        loc.add(iSource = new InputBox("      Source:", 0, 0, 50), BorderLayout.NORTH);
        // The source always shows Manager's install path and is read-only; only the destination
        // can be edited.
        iSource.tf.setEditable(false);
        loc.add(iName = new InputBox("Destination:", 0, 0, 50), BorderLayout.CENTER);
        loc.add(b, BorderLayout.EAST);

        iSource.tf.setText(Manager.getItascaPath());
        iName.tf.setText(destination);

        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(loc, BorderLayout.CENTER);
        updateEnabled();
    }
    /** process user actions. */
    public void actionPerformed(ActionEvent e) {
        e.getActionCommand();
        if(e.getSource() == bAuto) {
            // The suggestion is the documents path + 'itasca\' + the code version name, e.g.
            // 'D:\Docs\' and 'X' give 'D:\Docs\itasca\X'; path is not updated here.
            String s2 = Manager.getMyDocumentsPath() + "itasca\\"
                         + Manager.getMainFrame().getCodeVerName();
            iName.tf.setText(s2);
        } else if(e.getSource() == bFile) {
            String curpath = Convert.fixPath(iName.tf.getText());
            // TODO: We need a generic way to find a valid starting path!
            File f0 = new File(curpath);
            // A destination that is missing or is not a directory falls back to the documents path
            // as the dialog's starting point.
            if (!f0.exists() || !f0.isDirectory()) {
                curpath = Manager.getMyDocumentsPath();
            }
            String selected = Ui.runFileDirectoryDialog("Save", "Browse for directory", curpath);
            // Null means the dialog was cancelled, which leaves both the text field and path
            // unchanged.
            if(selected != null) {
                iName.tf.setText(selected);
                // path comes from Ui.getFileDialogPath rather than from the field text, so later
                // edits to the field don't change getPath.
                path = Ui.getFileDialogPath();
                repaint();
            }
        } else updateEnabled();
    }
    public void updateEnabled() { }
    /** full path to selected file.
    */
    public String getPath() { return path;}

}
