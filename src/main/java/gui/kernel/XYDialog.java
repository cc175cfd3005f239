/*
 * Modal dialog for editing one two-dimensional vector, built from a ListDialog with rows labelled
 * X and Y and filled from the given RVect. inputVector runs the dialog and copies the parsed
 * values back into the caller's vector only when the user confirms.
 */
package gui.kernel;

import gui.util.RVect;

public class XYDialog extends ListDialog {
    public XYDialog(String title,RVect v) {
        super(title,2,1,2,2);

        // The name and value arrays are parallel: row 0 is X and row 1 is Y.
        ListObject object=new ListObject();
        object.name=new String[2];
        object.name[0]="X"; 
        object.name[1]="Y";
        object.val=new String[2];
        object.val[0]=""+v.x; 
        object.val[1]=""+v.y;

        setup(object);

        setResizable(false);
        pack();
        finishMakingDialog();
    }

    public boolean verify() {
        RVect v=new RVect();
        // Parses into a scratch vector so a failed check leaves the caller's vector untouched.
        if (!getVector(v)) { 
            Ui.messageDialog("Alert","Please fix values - not all legal floats.");
            return false;
        }
        return true;
    }

    public void rename(String titleX,String titleY) {
        // An empty title keeps the existing label.
        if (!titleX.equals("")) iList[0].l.setText(titleX);
        if (!titleY.equals("")) iList[1].l.setText(titleY);
    }

    public boolean getVector(RVect vect) {
        try { 
            // The Float is unboxed into the field; if Y fails to parse, X has already been
            // changed.
            vect.x=new Float(iList[0].tf.getText());
            vect.y=new Float(iList[1].tf.getText());
            return true;
        } catch(NumberFormatException e) { 
            return false;
        }

    }

    public static void inputVector(String title,RVect vect) {
        XYDialog d=new XYDialog(title,vect);
        d.runDialog();
        // On cancel the vector keeps its original values.
        if (d.resultOkay()) {
            d.getVector(vect);
        }
    }


    public static void main(String[] args) {
        RVect v=new RVect(1.0F,2.0F);

        XYDialog d=new XYDialog("Vector test",v);
        d.runDialog();

        // The result is read back whether or not the dialog was confirmed.
        d.getVector(v);

        System.out.println("result="+v);
    }
}
