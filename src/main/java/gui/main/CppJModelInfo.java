package gui.main;

import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;
import gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Class containing info about c++ joint models loaded into the project for UDEC.
*/

public class CppJModelInfo implements BaseInfo {

    /**
     * Model file names exactly as entered, compared case-insensitively. A name without ':' is
     * taken to be relative to the project path.
     */
    ArrayList vFileList = new ArrayList();
    /**
     * Created on the first edit and reused afterwards.
     */
    CppJModelDialog cmd;

    public CppJModelInfo() {
        resetState();
    }
    public void resetState() { vFileList.clear();}
    public void saveState(BufferedWriter sfile, int iLevel) throws IOException {

        sfile.write("" + iLevel + " cppjmodels" + "\r\n");
        iLevel++;

        for(int i=0; i<vFileList.size(); i++) {
            sfile.write("" + iLevel + " file " + vFileList.get(i)+ "\r\n");
        }
    }
    /**
     * Duplicates are dropped silently. Files that cannot be found are left out and reported
     * together in one warning after all lines are read.
     */
    public void restoreState(Parser p0, int iLevel) throws IOException {
        final String[] sTags = {"file"};
        int iTag;
        resetState();
        p0.reset();
        StringBuffer sOut = new StringBuffer();
        while(p0.readyLine(iLevel)) {
            iTag = p0.matchTag(sTags, false); // ignoreLevel = false
            switch(iTag) {
                case 0:	// unknown
                    System.err.println("*** CppJModelInfo.restoreState: ["+p0.getLineNum() +
                                       "]  Unknown tag ignored:" + p0.saveline);
                    p0.resetLevel(p0.getLevel());
                    break;
                case 1:	// "file "
                    String s = p0.getData();
                    if(!addFile(s)) sOut.append(s + "\n");
                    p0.resetLevel(p0.getLevel());
                    break;
            }
        }
        if(sOut.length() > 0) {
            Ui.messageDialog("Warning",
                    "UDM model files loaded from project, but some of the files were not found:\n" + sOut);
        }
    }

    /** Start dialog to configure loadable models for c++ udm joint models
    */
    public boolean editDialog() {
        if(cmd == null) cmd = new CppJModelDialog(Manager.getMainFrame());
        // If the dialog returns false, no load commands are sent.
        if (!cmd.runDialog(this)) return false;
        loadModels();
        return true;
    }


    /**  load all the identified model files into the current host.
     */
    public void loadModels() {

        if (Manager.getBridge() == null) {
            Ui.messageDialog("Warning",
                "CppJModelInfo - bridge doesn't exist. Can't send commands to Host.");
            return;
        }

        // An empty list sends nothing and leaves the cppudm flag unchanged.
        if(vFileList.size() == 0) return;

        // Save the model to a scratch file, load the models into a new model,
        // then restore the saved model and delete the scratch file.

        // if the models are being loaded, then the model config must also be changed.
        Manager.getConfigInfo().cppudm = true;

        // Must stay paired with the "!enablerecord" at the end. Both early returns happen before
        // this point, so recording is never left disabled.
        Manager.getBridge().commandPush("!disablerecord");

        Manager.getBridge().commandSave("temp.sav", "");
        Manager.getBridge().commandNew();
        Manager.getBridge().commandPush("model config cppudm");
        for(int i=0; i<vFileList.size(); i++) {
            Manager.getBridge().commandPush("jmodel load " + vFileList.get(i));
        }
        Manager.getBridge().commandRestore("temp.sav");
        Manager.getBridge().commandPush("program sys 'del temp.sav'");
        Manager.getBridge().commandPush("!enablerecord");
    }

    /** Add a model file to the current list.
        @param file<br>
        file name to add to the list.
    */
    public boolean addFile(String file) {
        String fixedfile;
        // A name already in the list counts as success, so no duplicate is added and no warning is
        // raised.
        if(isFileListed(file)) return true;
        // The project path is prefixed only for the existence check; the list keeps the name as
        // given. For example, "m.dll" is checked as projectPath + "m.dll".
        if(file.indexOf(":") < 0) fixedfile = Manager.getMainFrame().getProjectPath() + file;
        else fixedfile = file;
        if(!Ui.doesFileExist(fixedfile)) return false;
        vFileList.add(file);
        return true;
    }
	/** Parse a model load command an add it to the current list.
        @param command<br>
        model command from udec.
    */
    public boolean parseModelLoadCommand(String command) {
        String s = getModelLoadCommandFile(command, null);
        if(s == null) return false;
        // getModelLoadCommandFile has already checked that the file exists, so addFile's result is
        // not used here.
        addFile(s);
        return true;
    }

    /** Is this file/pathname in the current list.
        @param file<br>
        file name to search for.
        @return true if file in list.  No path.
    */
    public boolean isFileListed(String file) {
        for(int i=0; i<vFileList.size(); i++)
            if(file.equalsIgnoreCase((String) vFileList.get(i))) return true;
        return false;
    }

    /** Append the commands that load the listed joint models.
        @param sb<br>
        buffer the commands are appended to.
    */
    public void appendModelLoadCommands(StringBuffer sb) {

        if(vFileList.size() == 0) return;

        // Nothing is appended when the list is empty. Otherwise one config line is followed by one
        // load line per file.
        sb.append("block config cppudm\r\n");
        for(int i=0; i<vFileList.size(); i++) {
            sb.append("block contact cmodel load ");
            sb.append((String) vFileList.get(i));
            sb.append("\r\n");
        }
    }

    /**  Assume the command starts with the string jmodel load filename.
        Pick up the filename to be searched for in vFileList, etc.
        If the filename is valid, return it. Otherwise return null.
    */
    public static String getModelLoadCommandFile(String line, StringBuffer sb) {

        // Example: "jmodel load my model.dll" returns "my model.dll". Everything after the second
        // space is the file name, and the words before it must be separated by a single space.
        line = line.trim();
        int i = line.indexOf(" "); if(i < 0) return null;
		String firstword = line.substring(0,i).toUpperCase();
		String rest = line.substring(i+1);
		if(!Convert.matchCommand(firstword, "JMODEL", 1)) return null;

        // search for load word
        i = rest.indexOf(" "); if(i < 0) return null;
		String secondword = rest.substring(0,i).toUpperCase();
		String filename = rest.substring(i+1);
		if(!Convert.matchCommand(secondword, "LOAD", 1)) return null;

        String fixedfile;
        if(filename.indexOf(":") < 0) fixedfile = Manager.getMainFrame().getProjectPath() + filename;
        else fixedfile = filename;
        if(!Ui.doesFileExist(fixedfile)) {
            // Missing names are collected only while the buffer is under 200 characters, which
            // keeps the warning short. A null buffer collects nothing.
            if((sb != null) && (sb.length() < 200))
                sb.append(filename + "\n");
            return null;
        }
        return filename;
    }

    /** Internal dialog for displaying model configuration options for c++ joint models.
    */
    public class CppJModelDialog extends SwitchDialog implements ActionListener {

        JButton bAdd, bRemove, bImport, bExport;
        JList list;
        DefaultListModel dlm;

        public CppJModelDialog(JFrame parent) {
            super(parent, "UDM joint models for project");
            setHelpFile("loadmod.htm");

            JPanel2 cmd = new JPanel2(new GridLayout(4,1));
            cmd.add(bAdd = new JButton2("Add", this, "Pick UDM joint model file to add to project", 'a'));
            cmd.add(bRemove = new JButton2("Remove", this, "Remove selected file names from project.", 'r'));
            cmd.add(bImport = new JButton2("Import", this, "Import UDM jmodels from a call file.", 'i'));
            cmd.add(bExport = new JButton2("Export", this, "Export UDM jmodels into a call file.", 'e'));

            JPanel thePanel = (JPanel) getContentPane();
            thePanel.setLayout(new BorderLayout());
            thePanel.add(cmd, BorderLayout.WEST);
            thePanel.add(new JScrollPane(list = new JList2(dlm = new DefaultListModel())),
                                        BorderLayout.CENTER);

            list.setBorder(BorderFactory.createTitledBorder("UDM joint model files"));

            pack();
            finishMakingDialog();

        }
        public void setup(Object o) {
            if(o == null) return;
            if(!(o instanceof CppJModelInfo)) {
                System.err.println("CppJModelDialog.setup - bad data");
                return;
            }
            // The dialog edits its own copy of the list; read copies it back, replacing the info's
            // list completely.
            ArrayList a = ((CppJModelInfo) o).vFileList;
            dlm.removeAllElements();
            for(int i=0; i<a.size(); i++)
                dlm.addElement(a.get(i));
        }

        public void read(Object o) {
            if(o == null) return;
            if(!(o instanceof CppJModelInfo)) {
                System.err.println("CppJModelDialog.read - bad data");
                return;
            }
            ArrayList a = ((CppJModelInfo) o).vFileList;
            a.clear();
            for(int i=0; i<dlm.size(); i++) {
                a.add(dlm.elementAt(i));
            }
        }

        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);
			Object o = e.getSource();

            if(o == bAdd)           addModel();
            else if(o == bRemove)   removeModels();
            else if(o == bImport)   importModels();
            else if(o == bExport)   exportModels();
        }
        /**  add a jmodel file to the list for the project.
        */
        public void addModel() {
            // The file picker reopens after each rejected pick. Only a cancel or a successful add
            // ends the loop.
            for (;;) {
                String s = Ui.pickLoadFileDialog("Open DLL JModel", "",
                                "*.dll", ".dll", false);
                if(s == null) return;
                // The extension test is case-insensitive and matches ".dll" anywhere in the name.
                if(s.toLowerCase().indexOf(".dll") < 0) {
                    Ui.messageDialog("Warning",
                        "Only files with '.dll' extensions can be loaded here. Add canceled\n" + s);
                    continue;
                }
                if(isFileListed(s)) {
                    Ui.messageDialog("Warning", "File already included. Add canceled.\n" + s);
                    continue;
                }
                    // make sure that any path file commands are specified the same way as user.
		        String fixedfile, dir = Ui.getFileDialogPath();
                String path = Manager.getMainFrame().getProjectPath();
                if ((path != null) &&
                   (dir.length() >= path.length()) &&
                   dir.substring(0, path.length()).equalsIgnoreCase(path))
                    fixedfile = dir.substring(path.length()) + s;
		        else if (!dir.equalsIgnoreCase(path)) fixedfile = dir + s;
                else fixedfile = s;
                if (!Ui.doesFileExist(dir + s)) {
				    Ui.warningDialog("Error", "File not found:\n" + fixedfile);
				    continue;
		        }
                dlm.addElement(fixedfile);
                return;
            }
        }
        /**  Remove any selected jmodels from the list.
        */
        public void removeModels() {
            // note the indices will be returned in ascending order.
            int[] n = list.getSelectedIndices();
            if(n.length == 0) {
                Ui.messageDialog("Warning", "No jmodels selected for removal. Remove canceled.");
                return;
            }
            // Removing from the highest index down keeps the remaining selected indices valid as
            // elements shift.
            for(int i=n.length-1; i>= 0; i--)
                dlm.removeElementAt(n[i]);
        }
        /** Is this file/pathname in the current list.
            @param file<br>
            file name to search for.
            @return true if file in list.  No path.
        */
        public boolean isFileListed(String file) {
            for(int i=0; i<dlm.size(); i++)
                if(file.equalsIgnoreCase((String) dlm.elementAt(i))) return true;
            return false;
        }

        /**  Import the jmodels from a file.
        */
        public void importModels() {
            String file = Ui.pickLoadFileDialog("Import DLL jmodel list", "",
                                      "*.dll", ".dll", true);
            if(file == null) return;

            BufferedReader sfile = null;
		    try {
			    sfile = new BufferedReader(new FileReader(file));
			    // A file that cannot be opened throws from the constructor and is reported by the
			    // IOException handler below.
			    if(sfile == null) {
                    Ui.warningDialog("Error", "Import file not found:\n" + file);
                    return;
                }
                String s;
                StringBuffer sbMsg = new StringBuffer();
                for (;;) {
                    s = sfile.readLine();
                    if(s == null) break;
                    s = getModelLoadCommandFile(s, sbMsg);
                    if(s == null) continue;
                    dlm.addElement(s);
                }
                // "..." shows that the list of missing files was cut off at the cap in
                // getModelLoadCommandFile.
                if(sbMsg.length() > 200) sbMsg.append("...");
                if(sbMsg.length() > 0)
                    Ui.messageDialog("Warning",
                        "Some jmodel files were not found:\n" + sbMsg);

            } catch (IOException ie) {
                Ui.messageDialog("Import Error", "File failed to load\n" + ie + "\n" + file);
            } finally {
                if(sfile != null) try { sfile.close();} catch (IOException ie) {}
            }
        }
        /**  export the jmodels into a file.
        */
        public void exportModels() {
            if(dlm.size() == 0) {
                Ui.messageDialog("Warning", "The jmodel list is empty. Export canceled.");
                return;
            }
            String file = Ui.pickSaveFileDialog("Export DLL jmodel list", "",
                                      "*.dll", ".dll", true, false);
            if(file == null) return;
            if(Ui.doesFileExist(file)) {
                if(!Ui.confirmDialog("Warning: File exists", file +
                    "\n" + "Do you want to overwrite it?")) return;
            }
            BufferedWriter sfile = null;
		    try {
			    sfile = new BufferedWriter(new FileWriter(file));
			    for(int i=0; i<dlm.size(); i++)
                    sfile.write("jmodel load " + dlm.elementAt(i) + "\r\n");
            } catch (Exception e) {
                Ui.messageDialog("Export Error", "Error:" + e + "\n" + file);
            } finally {
                if(sfile != null) try { sfile.close();} catch (IOException ie) {}
            }
            Ui.messageDialog("Export complete", "UDM joint models exported to file:\n" + file);
        }
    }
    /**  test only
    */
    public static void main(String[] args) {
        Ui.initialize();
        CppJModelInfo j0 = new CppJModelInfo();
        j0.editDialog();
    }
}
