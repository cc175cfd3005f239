/*
 * Edits one fish input parameter: name, default value, description and a value type chosen by
 * radio buttons. setup fills the fields from a StringBuffer in the Name/Type/Value/Description
 * form that FishInput parses, and read clears the same buffer and writes the edited fields back in
 * that form, so one buffer carries the data in and out.
 */
package gui.kernel.fish;

import gui.kernel.SwitchDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

class FishEditInputDialog extends SwitchDialog implements ActionListener {

public static final String sString = "String";
public static final String sInt = "Integer";
public static final String sFloat = "Float";

InputBox iName;
InputBox iValue;
InputBox iDescription;

JRadioButton rbString,rbInt,rbFloat;

public FishEditInputDialog(Frame frame) {
    super(frame,"Input Parameter data");

    JPanel2 pTypes = new JPanel2(new GridLayout(1,3));
    pTypes.add(rbString = new JRadioButton("String"));
    pTypes.add(rbInt = new JRadioButton("Integer"));
    pTypes.add(rbFloat = new JRadioButton("Float",true));
    pTypes.setBorder(BorderFactory.createTitledBorder("Value type"));
    // Float starts selected, so read always finds one type chosen unless the group is changed.
    new ButtonGroup2(rbString,rbInt,rbFloat);

    JPanel2 pMain = new JPanel2(new BorderLayout());
    pMain.add(iName = new InputBox("Name"),BorderLayout.WEST);
    pMain.add(iValue = new InputBox("Default Value"),BorderLayout.EAST);
    pMain.add(iDescription = new InputBox("Description"),BorderLayout.SOUTH);

    JPanel2 p = (JPanel2)getContentPane();
    p.setLayout(new BorderLayout());
    p.add(pMain,BorderLayout.CENTER);
    p.add(pTypes,BorderLayout.SOUTH);

    setHelpFile("/490S1028.html");
    pack();
    // Keeps the dialog at least 360 pixels wide after packing.
    setSize(Math.max(360,getSize().width),getSize().height);
    finishMakingDialog();
}

public void setup(Object sData) {
    // A null or non-StringBuffer argument leaves the fields unchanged.
    if (sData==null) return;
    if (!(sData instanceof StringBuffer)) {
        System.err.println("FishEditInputDialog.setup-object not StringBuffer!");
        return;
    }
    String s = ((StringBuffer)sData).toString();

    FishInput fi = new FishInput(s);
    iName.tf.setText(fi.name);
    iValue.tf.setText(fi.val);
    iDescription.tf.setText(fi.desc);

    // An unrecognized type (-1) leaves the radio selection as it was; for example
    // "radius/float/1.0/Outer radius" fills radius, 1.0 and Outer radius and selects Float.
    if (fi.type==0)
         rbString.setSelected(true);
    else if (fi.type==1)
         rbInt.setSelected(true);
    else if (fi.type==2)
         rbFloat.setSelected(true);
}

public void read(Object sData) {
    if (sData==null) return;
    if (!(sData instanceof StringBuffer)) {
        System.err.println("FishEditInputDialog.read-object not StringBuffer!");
        return;
    }
    StringBuffer sb = (StringBuffer)sData;
    // Fields are joined by '/', so a '/' typed into a field adds an extra part when FishInput
    // later parses the result.
    sb.setLength(0);
    sb.append(iName.tf.getText()+'/');
    if (rbString.isSelected())
        sb.append("string/");
    else if (rbInt.isSelected())
        sb.append("int/");
    else if (rbFloat.isSelected())
        sb.append("float/");
    sb.append(iValue.tf.getText()+'/');
    sb.append(iDescription.tf.getText());
}

}
