/*
 * Shows a modal list of four text fields holding a viewport's real-coordinate minimum and maximum
 * corners, then copies the edited values back. The constructor fills a ListObject of names and
 * string values from the viewport and hands it to setup. getViewport must be called after the
 * dialog has run, because it reads the same four fields in that order.
 */
package gui.kernel.plot;

import gui.kernel.ListDialog;
import gui.kernel.ListObject;
import gui.util.Convert;

/** Dialog box for 2D viewport input (alternate version). */
public class View2Dialog extends ListDialog {
    
    public View2Dialog( String title, Viewport vp ) {
        super(title,2,2,2,2);

        ListObject bean = new ListObject();
        bean.name = new String[4];
        bean.val  = new String[4];

        bean.name[0]="Minimum.X"; bean.name[1]="Minimum.Y";
        bean.name[2]="Maximum.X"; bean.name[3]="Maximum.Y";
        // Values are shown as their default float-to-string text, so a minimum x of 0 appears as
        // "0.0".
        bean.val[0] = ""+vp.getRealMin().x;
        bean.val[1] = ""+vp.getRealMin().y;
        bean.val[2] = ""+vp.getRealMax().x;
        bean.val[3] = ""+vp.getRealMax().y;
        setup(bean);
        
        setResizable(false);
        pack();
        finishMakingDialog();
    }

    /**
     * Each iList index matches the bean.name index given in the constructor: 0 and 1 form the
     * minimum corner, 2 and 3 the maximum corner.
     */
    public void getViewport(Viewport vp) {
       float x1 = Convert.getFloat(iList[0].tf.getText());
       float y1 = Convert.getFloat(iList[1].tf.getText());
       float x2 = Convert.getFloat(iList[2].tf.getText());
       float y2 = Convert.getFloat(iList[3].tf.getText());
       vp.setRealMin(x1,y1);
       vp.setRealMax(x2,y2);
    }
    
    // Test stub
    public static void main(String [] args) {
        Viewport vp = new Viewport();
        View2Dialog vd = new View2Dialog("Viewport test",vp);
        vd.runDialog();
    }
}
