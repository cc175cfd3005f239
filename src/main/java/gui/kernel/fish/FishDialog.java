/*
 * Shows a dialog for one FishRead: its file, diagram, name and notes fill a read-only text area,
 * and each FishInput in its linked list becomes an editable row of a DataPane. The constructor
 * lays out the panels and calls init, which can be called again to bind the dialog to another
 * FishRead and rebuild the rows. On OK, runFish pushes commands through the bridge in a fixed
 * order: the echo setting, the file call or its direct lines, the parameter assignments, then the
 * function name, and finally a model data request. focusGained and getInput rely on row i matching
 * the ith input.
 */
package gui.kernel.fish;

import gui.kernel.BaseManager;
import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.swing.DataPane;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTextArea2;
import gui.main.com.acom;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class FishDialog extends SwitchDialog implements ActionListener,FocusListener {

JTextArea2 ta = new JTextArea2();
JScrollPane sp = new JScrollPane(ta);

JPanel2 pParam = new JPanel2(new BorderLayout());

JLabel lStatus = new JLabel("");
/**
 * Null when the FishRead has no inputs; runFish and getInput test this before reading rows.
 */
DataPane dp;
FishRead fr;

JLabel lDiagram = new JLabel();

public FishDialog(FishRead fr) {
    super("Fish input");

    ta.setLineWrap(true);
    ta.setEditable(false);
    ta.setWrapStyleWord(true);
    ta.setColumns(40);
    ta.setRows(8);

    JPanel2 pInfo = new JPanel2(new BorderLayout());
    pInfo.setBorder(BorderFactory.createTitledBorder("Information"));
    pInfo.add(sp,BorderLayout.CENTER);

    JPanel2 pVal = new JPanel2(new BorderLayout());
    pVal.setBorder(BorderFactory.createTitledBorder("Parameters"));
    pVal.add(pParam,BorderLayout.CENTER);
    pVal.add(lDiagram,BorderLayout.EAST);

    JPanel2 p = new JPanel2(new BorderLayout());
    p.setBorder(BorderFactory.createLoweredBevelBorder());
    p.add(pInfo,BorderLayout.CENTER);
    p.add(pVal,BorderLayout.EAST);
    p.add(lStatus,BorderLayout.SOUTH);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(p,BorderLayout.CENTER);

    init(fr);
    finishMakingDialog();
}

public void init(FishRead fr) {
    this.fr = fr;
    lStatus.setText("Set parameters and press OK to execute.");

    ta.setText("");

    if (this.fr.fname!=null)
        ta.append("FILE:"+this.fr.fname+'\n');
    if (this.fr.diagram!=null)
        ta.append("DIAGRAM:"+this.fr.diagram+'\n');
    if (this.fr.name!=null)
        ta.append("NAME:"+this.fr.name+'\n');
    if (this.fr.notes!=null)
        ta.append("NOTES:\n"+this.fr.notes);

    FishInput fi = this.fr.fi1;

    // Counts the linked inputs; an empty list (fi1 null) gives zero and the "No Parameters" label.
    int cnt = 0;
    for ( ; fi!=null; cnt++,fi=fi.next)
        ;

    // Clears what an earlier init added, so a rebound dialog does not stack panes.
    pParam.removeAll();

    if (cnt == 0) {
        pParam.add(new JLabel("No Parameters"),BorderLayout.CENTER);
        dp = null;
    } else {
        // The first argument is never below 8; row i is then filled from the ith input in list
        // order, with its name as label and its default value as text.
        dp = new DataPane(Math.max(8,cnt),cnt,1);
        pParam.add(dp,BorderLayout.CENTER);
        int i = 0;
        for (fi = this.fr.fi1; fi!=null; i++,fi=fi.next)
            dp.setElement(i,0,fi.name,fi.val,10);
        // Lets focusGained show the description of the field that takes focus.
        dp.addFocusListener(this);

    }

    if (this.fr.diagram!=null)
        lDiagram.setIcon(this.fr.icon);
    else
        lDiagram.setIcon(null);

    pack();
    Ui.centerWindow(this);
}

public void setup(Object sData) {
}

public void read(Object data) {
}

public void runFish(boolean bEcho) {

    // Echo commands are pushed only when acom.echo differs from the wanted state, so echo is not
    // toggled needlessly.
    if (fr.bExecuteByCall) {
        if (acom.echo!=0 && !bEcho)
            BaseManager.getBridge().commandPush("echo off");
        if (acom.echo==0 && bEcho)
            BaseManager.getBridge().commandPush("echo on");

        // The full path is quoted into the call only when the file lies outside the current path,
        // compared ignoring case; an empty fpath uses the bare file name.
        if (!fr.fpath.equals("") && !fr.fpath.equalsIgnoreCase(BaseManager.getCurrentPath()))
            BaseManager.getBridge().commandPush("call "+Convert.addSingleQuotes(fr.fpath+fr.fname));
        else
            BaseManager.getBridge().commandPush("call "+Convert.addSingleQuotes(fr.fname));
    }
    else {
        fr.executeDirect();
    }

    // sends fish parameters

    if (dp!=null) {
        StringBuffer sb = new StringBuffer("block giicset");
        // Pairs are batched into "block giicset" commands; the length check runs before each
        // append, so with 12-character pairs the buffer grows 13, 25, 37, 49, 61, and the fifth
        // pair starts a new command after the first is pushed.
        for (int i=0; i<dp.rows; i++) {
            if (sb.length()>60) {
                BaseManager.getBridge().commandPush(sb.toString());
                sb = new StringBuffer("block giicset");
            }
            sb.append(" "+dp.data[i][0].l.getText()+"="+dp.data[i][0].tf.getText());
        }
        BaseManager.getBridge().commandPush(sb.toString());
    }
    // The function name is pushed after its parameters are set.
    if (fr.name!=null && fr.name.length()>0)
        BaseManager.getBridge().commandPush(fr.name);

    BaseManager.getBridge().requestModelData();
}

// returns simple list containing the interactive parameter data
public ArrayList getInput() {
    ArrayList fi = new ArrayList();
    if (dp!=null) {
        for (int i=0; i<dp.rows; i++) {
            String val = dp.data[i][0].tf.getText();
            fi.add(val);
        }
    }
    return fi;
}

public void focusGained(FocusEvent e) {
    JTextField jtf = (JTextField)e.getSource();
    FishInput fi = fr.fi1;
    int i;
    // Walks the input list in step with the rows, which works because init filled row i from the
    // ith input.
    for (i=0; i<dp.rows; i++,fi=fi.next) {
        if (jtf==dp.data[i][0].tf) {
            lStatus.setText(fi.name+":"+fi.desc);
            break;
        }
    }
}

public void focusLost(FocusEvent e) {}
public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    // OK runs the function with echo off; Cancel only hides the dialog.
    if (cmd.equals(" OK ")) {
        runFish(false);
        setVisible(false);
    }
    else if (cmd.equals("Cancel")) {
        setVisible(false);
    }
}
}
