/*
 * Holds the header data of one fish file and runs it. readFile scans the leading ";KEY: value"
 * comment lines for the function name, notes, diagram image and inputs, which addInput chains into
 * a FishInput list from fi1 to fi2. As a LibBook it supplies the label, description and icon shown
 * in the library, and execute opens a FishDialog built on first use and reused afterwards.
 * executeDirect pushes every line of the file to the bridge, the path taken when bExecuteByCall is
 * false.
 */
package gui.kernel.fish;

import gui.kernel.BaseManager;
import gui.kernel.LibBook;
import gui.kernel.Ui;
import gui.util.Convert;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Icon;

public class FishRead implements LibBook {

public boolean bExecuteByCall = true; // else execute direct
String fname; // name of file
String fpath; // path of file
String name; // name of fish function
String notes; // notes
String diagram; // diagram image path or name

FishInput fi1=null,fi2=null; // first, last input in list

FishDialog fd;
Icon icon;

public String getPath() { return fpath; }

/**
 * The path must be non-empty since its last character is read; a missing separator is added as a
 * backslash so fpath+fname forms the file path.
 */
public FishRead(String path,String name) {
    char c = path.charAt(path.length()-1);
    if ((c != '/') && (c != '\\'))
        path = path+'\\';
    this.fpath = path;
    this.fname = name;
}

/**
 * Splits one full file name into path and name; bOption chooses call or direct execution.
 */
public FishRead(String name,boolean bOption) { // fish name, path contained
    this.bExecuteByCall = bOption;
    this.fpath = Convert.getFilePath(name);
    this.fname = Convert.getFileNameExt(name);
}

public void readFile() {
    notes = "";
    name = null;

    BufferedReader br = null;
    int n = 0;
    try {
        // a bare name is taken in the current path, where the host finds it too
        String sPath = BaseManager.getCurrentPath() + fname;
        if (!fpath.equals(""))
            sPath = fpath + fname;
        System.out.println("readFile:"+sPath);
        br = new BufferedReader(new FileReader(sPath));
        String s;
        for (;;) {
            s = br.readLine();
            n++;
            if (s==null) break;
            // Scanning stops at end of file, at a line equal to ";END" in any case, or at a line
            // whose first three characters are DEF in any case.
            if (s.toUpperCase().equals(";END")) break;
            if ((s.length()>2) && s.substring(0,3).toUpperCase().equals("DEF")) break;
            // Only lines starting with ';' that contain ':' with no space before it are headers;
            // ";NAME: ring" gives key NAME and value ring, while "; NAME: ring" is skipped.
            if (s.length()<=0) continue;
            if (s.charAt(0)!=';') continue;
            int i = s.indexOf(':');
            int i2 = s.indexOf(' ');
            if (i==-1) continue;
            if (i2>=0 && i2<i) continue;
            String tok = s.substring(i+1).trim();
            String defOption = s.substring(1,i).toUpperCase();
            if (defOption.equals("NAME")) {
                name = tok;
            }
            else if (defOption.equals("PURPOSE")) {
                // PURPOSE and NOTE lines each add one line to notes, in file order.
                notes += tok + '\n';
            }
            else if (defOption.equals("NOTE")) {
                notes += tok + '\n';
            }
            else if (defOption.equals("DIAGRAM") && tok.length()>0) {
                // The diagram is taken relative to the file's folder when fpath is set; a failed
                // load only warns and leaves icon null.
                if (fpath.length()>0)
                    diagram = fpath + tok;
                else
                    diagram = tok;
                icon = Ui.loadImage(diagram);
                if (icon==null) {
                    Ui.messageDialog("Warning: Fish file:"+fname,"Diagram file not found: ["+diagram+"]");
                }
            }
            else if (defOption.equals("INPUT")) {
                addInput(tok);
            }
            else if (defOption.equals("LOCAL")) {
                ;
            }

        }
    }
    catch (IOException e) {
        Ui.messageDialog("FishRead.File-Error",e.getMessage());
    }
    finally {
        try {
            if (br!=null)
                br.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Without a NAME line the file is only logged; FishLibDialog then leaves it out of the tree.
    if (name == null) {
        System.out.println("*** MISSING NAME - ignored");
        System.out.println("Read file "+fname+", lines="+n);
        System.out.println("");
        for (FishInput fi = fi1; fi!=null; fi=fi.next)
            System.out.println(""+fi);
    }

}

public void addInput(String s) {
    FishInput fi = new FishInput(s);
    // fi1 keeps the head and fi2 the tail, so appending keeps the file order that the FishDialog
    // rows follow.
    if (fi1==null) {
        fi1 = fi2 = fi;
    }
    else {
        fi2.next = fi;
        fi2 = fi;
    }
}

/**
 * The tree shows nodes by toString, so this is the leaf label; it falls back to the file name when
 * the name is empty.
 */
public String toString() {
    if (name.length()==0) return fname;
    return name;
}
public String getName() {
    return fname;
}
public String getDescription() {
    return notes;
}
public Icon getIcon() {
    return icon;
}
public void execute() {
    // The dialog is built once and reused by later calls.
    if (fd==null)
         fd = new FishDialog(this);
    fd.runDialog();
}

public ArrayList executeWithInputReturn() {
    execute();
    // Reads the field values after runDialog returns, in input order.
    return fd.getInput();
}

public void executeDirect() {
    BufferedReader br = null;
    try {
        // a bare name is taken in the current path, where the host finds it too
        String sPath = BaseManager.getCurrentPath() + fname;
        if (!fpath.equals(""))
            sPath = fpath + '/' + fname;
        br = new BufferedReader(new FileReader(sPath));
        String s;
        for (;;) {
            s = br.readLine();
            if (s==null) break;
            // Each line, header comments included, is pushed as its own command.
            BaseManager.getBridge().commandPush(s);
        }
    }
    catch (IOException e) {
        Ui.messageDialog("FishDialog.File-Error",e.getMessage());
    }
    finally {
        try {
            if (br!=null)
                br.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}

}
