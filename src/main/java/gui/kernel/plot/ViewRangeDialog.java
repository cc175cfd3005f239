/*
 * Edits a pane's view either as a minimum/maximum range or as center, radius and orientation, plus
 * the shared pan, zoom and rotation step sizes. The same four input boxes serve both modes.
 * updateMode first saves their text into whichever representation they last showed, then relabels
 * and refills them for the selected radio button. The expected call order is setup(pane),
 * runDialog, then read(pane). read pulls the latest edits through updateMode before it writes
 * either representation to the viewport.
 */
package gui.kernel.plot;

import gui.kernel.SwitchDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

/**
 * A dialog for 2 components of a view of center and radius or xmax xmin ymax ymin
 */

public class ViewRangeDialog extends SwitchDialog implements ActionListener {
    public final static String sCenter="Center-radius";
    public final static String sRange="Minimum-maximum";

    InputBox ibX1,ibY1,ibX2,ibY2,ibPan,ibScale,ibRot;
    JRadioButton rbCenter,rbRange;

    /**
     * Holds the values for both modes between switches; orient is kept in degrees while the dialog
     * is open.
     */
    RVect min=new RVect(),max=new RVect(),cent=new RVect();
    float radius,orient;
    
    public ViewRangeDialog() {
        super("View parameters");
                
        JPanel2 topPanel = new JPanel2(new GridLayout(1,2));
        topPanel.setBorder(BorderFactory.createTitledBorder("Input by:"));
        
        topPanel.add(rbCenter = new JRadioButton(sCenter,true));
        rbCenter.addActionListener(this);
        
        topPanel.add(rbRange = new JRadioButton(sRange));
        rbRange.addActionListener(this);
        setHelpFile("view.htm");
        
        new ButtonGroup2(rbCenter,rbRange);

        JPanel2 viewP = new JPanel2(new GridLayout(4,1));
        viewP.setBorder(BorderFactory.createTitledBorder("View range:"));
        
        viewP.add(ibX1 = new InputBox("",2,2,15));
        viewP.add(ibX2 = new InputBox("",2,2,15));
        viewP.add(ibY1 = new InputBox("",2,2,15));
        viewP.add(ibY2 = new InputBox("",2,2,15));

        JPanel2 stepP = new JPanel2(new GridLayout(3,1));
        stepP.setBorder(BorderFactory.createTitledBorder("Step key controls:"));

        stepP.add(ibPan =   new InputBox("Pan step",2,0,10)); 
        stepP.add(ibScale = new InputBox("Zoom factor",2,0,10));
        stepP.add(ibRot =   new InputBox("Rotation step",2,1,10)); 
        
        new JPanel2(new GridLayout(2,1)).add(viewP);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(topPanel,BorderLayout.NORTH);
        getContentPane().add(viewP, BorderLayout.CENTER);
        getContentPane().add(stepP,  BorderLayout.EAST);
        setResizable(false);
        pack();
        finishMakingDialog();
    }

    /** call if you want to allow rotations; otherwise forces range input */
    public void allowRotation(boolean onoff) {
        rbRange.setEnabled(onoff);
        rbCenter.setEnabled(onoff);
        // With rotation disallowed, range mode is forced and both buttons are disabled; the fields
        // are refilled later by updateMode.
        if (!onoff) rbRange.setSelected(true);
    }

    /**
     * 0 means the boxes hold nothing to save yet, 1 means they hold min/max, and 2 means they hold
     * center, radius and orientation.
     */
    int lastMode=0;
    /** copy from the editfields and display the appropriate inputs */
    public void updateMode() {
        // Saving by the old mode before relabeling keeps the user's edits when switching; the
        // other representation is not recomputed from them.
        if (lastMode==1) {
            min.x = Convert.getFloat(ibX1.tf.getText());
            max.x = Convert.getFloat(ibX2.tf.getText());
            min.y = Convert.getFloat(ibY1.tf.getText());
            max.y = Convert.getFloat(ibY2.tf.getText());
        } else
        if (lastMode==2) {
            cent.x = Convert.getFloat(ibX1.tf.getText());
            cent.y = Convert.getFloat(ibX2.tf.getText());
            // A negative radius is made positive and zero becomes 1, so "-3" gives 3 and "0" gives
            // 1.
            radius = Math.abs(Convert.getFloat(ibY1.tf.getText()));
            if (radius==0) radius=1;
            orient = Convert.getFloat(ibY2.tf.getText());
        }
        
        if (rbRange.isSelected()) { // range
            lastMode = 1;
            ibX1.l.setText("Min.x");
            ibX2.l.setText("Max.x");
            ibY1.l.setText("Min.y");
            ibY2.l.setText("Max.y");
            ibX1.tf.setText(""+min.x);
            ibX2.tf.setText(""+max.x);
            ibY1.tf.setText(""+min.y);
            ibY2.tf.setText(""+max.y);
        } else { // center-radius
            lastMode = 2;
            ibX1.l.setText("Center.x");
            ibX2.l.setText("Center.y");
            ibY1.l.setText("Radius");
            ibY2.l.setText("Orientation");
            ibX1.tf.setText(""+cent.x);
            ibX2.tf.setText(""+cent.y);
            ibY1.tf.setText(""+radius);
            ibY2.tf.setText(""+orient);
        }
        repaint();
    }
    
    /** Reads the view and limits from the PlotPane */
    @Override
    public void setup(Object obj) {
        if (obj==null) return;
        if (!(obj instanceof PlotPane)) return;
        PlotPane pane=(PlotPane)obj;

	// An independent view disables pan, zoom and rotation, so only range input is offered.
	allowRotation(!pane.viewport.viewbase.independent);

        pane.viewport.getLastView(min,max);
	cent.set(pane.viewport.getRealCenter());
	radius = pane.viewport.getRealRadius();
	// Converted to degrees for display; read converts it back.
	orient = pane.viewport.getRealOrientation()*(180/(float)Math.PI);
	// Resetting to 0 stops updateMode from overwriting the freshly loaded values with stale box
	// text.
	lastMode = 0;
        
        updateMode();
        // These step values are static on PlotPane, so they apply to every pane.
        ibPan.tf.setText (""+PlotPane.panstep);
        ibScale.tf.setText (""+PlotPane.scalefact);
        ibRot.tf.setText (""+PlotPane.rotstep);
    }

    @Override
    public void read(Object obj) {
        if (obj==null) return;
        if (!(obj instanceof PlotPane)) return;
        PlotPane pane=(PlotPane)obj;
        
        // Afterwards lastMode matches the selected button, so it chooses which representation to
        // apply.
        updateMode();
        if (lastMode==1)
            pane.viewport.setView(min,max);
        else {
            pane.viewport.setRealCenter(cent);
            pane.viewport.setRealRadius(radius);
            // Degrees back to radians; 90 becomes PI/2.
            pane.viewport.setRealOrientation(orient*((float)Math.PI/180));
        }
        // The step fields are read as typed, with no sign or zero check.
        PlotPane.panstep = Convert.getFloat(ibPan.tf.getText());
        PlotPane.scalefact = Convert.getFloat(ibScale.tf.getText());
        PlotPane.rotstep = Convert.getFloat(ibRot.tf.getText());
    }
    
    /** process interactions with the user on this dialog */
    @Override
    public void actionPerformed(ActionEvent ae) {
        String actionCommand = ae.getActionCommand();
        
        // A JRadioButton's action command defaults to its label, which is why the mode labels are
        // compared here.
        if (actionCommand.equals(sCenter) || actionCommand.equals(sRange))
            updateMode();
        else super.actionPerformed(ae);
    }
    
    public static void main(String args[]) {
        // Runs the dialog against a fresh pane, then writes the results back to it.
        PlotPane pane = new PlotPane();
        ViewRangeDialog vd = new ViewRangeDialog();
        vd.setup(pane);
        vd.runDialog();
        vd.read(pane);
    }
    
}
