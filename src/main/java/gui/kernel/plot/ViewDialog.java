/*
 * Lets the user edit a viewport as center, radius and orientation, with the orientation shown in
 * degrees while the viewport stores radians. The constructor converts the current view into four
 * strings for the shared list-dialog layout. getViewport converts the fields back and writes them
 * to the viewport after the dialog has run.
 */
package gui.kernel.plot;

import gui.kernel.ListDialog;
import gui.kernel.ListObject;
import gui.util.Convert;

/** Dialog box for viewport input. */
public class ViewDialog extends ListDialog {
    
    public ViewDialog( String title, Viewport vp ) {
        super(title,1,4,2,2);

        ListObject bean = new ListObject();
        bean.name = new String[4];
        bean.val  = new String[4];

        bean.name[0]="Center.X"; bean.name[1]="Center.Y";
        bean.name[2]="Radius"; bean.name[3]="Orientation";
        bean.val[0] = ""+vp.getRealCenter().x;
        bean.val[1] = ""+vp.getRealCenter().y;
        bean.val[2] = ""+vp.getRealRadius();
        // Converts radians to degrees for display, so an orientation of PI/2 is shown as 90.0.
        bean.val[3] = ""+vp.getRealOrientation()*180/(float)Math.PI;
        setup(bean);
        
        setResizable(false);
        pack();
        finishMakingDialog();
    }

    public void getViewport(Viewport vp) {
       // The field indices follow the constructor's name order: center x, center y, radius,
       // orientation.
       float cx = Convert.getFloat(iList[0].tf.getText());
       float cy = Convert.getFloat(iList[1].tf.getText());
       float rad = Convert.getFloat(iList[2].tf.getText());
       float ori = Convert.getFloat(iList[3].tf.getText());
       // Undoes the display conversion, so 180 entered in the field becomes PI before it is
       // stored.
       ori = ori*(float)Math.PI/180;
       vp.setRealCenter(cx,cy);
       vp.setRealRadius(rad);
       vp.setRealOrientation(ori);
    }
    
    // Test stub
    public static void main(String [] args) {
        Viewport vp = new Viewport();
        ViewDialog vd = new ViewDialog("Viewport test",vp);
        vd.runDialog();
    }
}
