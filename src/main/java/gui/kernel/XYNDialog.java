/*
 * Modal dialog for editing several named two-dimensional vectors at once. Each vector gets two
 * rows, X then Y, in the ListDialog. getVectors writes the parsed text back into the caller's
 * array in the same order.
 */
package gui.kernel;

import gui.util.Convert;
import gui.util.RVect;

public class XYNDialog extends ListDialog {
    /**
     * The number of vectors; the dialog has twice as many rows.
     */
    int size=0;

    public XYNDialog(String title,String[] names,RVect[] vects) {
        super(title,2,names.length,2,2);
        size=names.length;

        ListObject object=new ListObject();
        object.name=new String[2*size];
        object.val=new String[2*size];

        for (int i=0;i<size;i++) {
            // Rows are interleaved; vector i uses rows 2i and 2i+1, so the second vector named
            // "V2" gets rows 2 and 3 labelled "V2.X" and "V2.Y".
            object.name[2*i+0]=names[i]+".X";
            object.name[2*i+1]=names[i]+".Y";

            // The index is checked against the value array's length, 2*size, not against
            // vects.length.
            if (i<object.val.length) {
                object.val[2*i+0]=""+vects[i].x;
                object.val[2*i+1]=""+vects[i].y;
            }
        }

        setup(object);

        setResizable(false);
        pack();
        finishMakingDialog();
    }

    public void getVectors(RVect vects[]) {
        for (int i=0;i<size;i++) {
            // Writes each parsed value into the caller's RVect in place, in the same row order
            // used to build the dialog.
            vects[i].x=Convert.getFloat(iList[2*i+0].tf.getText());
            vects[i].y=Convert.getFloat(iList[2*i+1].tf.getText());
        }
    }

    public static void main(String[] args) {
        RVect vects[]=new RVect[4];
        String[] names=new String[vects.length];

        for (int i=0;i<vects.length;i++) {
            vects[i]=new RVect(1.0F+i,2.0F-i);
            names[i]="V"+(i+1);
        }

        XYNDialog d=new XYNDialog("Vector test",names,vects);
        d.runDialog();
        d.getVectors(vects);
    }
}
