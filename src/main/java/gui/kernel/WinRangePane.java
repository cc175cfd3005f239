/*
 * Lets the user choose the plot range: the full model, the current view, or manual X and Y limits
 * typed into four boxes. setup() stores the default corner vectors and fills the boxes unless
 * Manual was already selected. The radio buttons call actionPerformed, which enables the boxes
 * only for Manual. getPlotWindow() turns the choice into a "block window" command string.
 */
package gui.kernel;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class WinRangePane extends JPanel implements ActionListener {
	private JRadioButton rbFull,rbView,rbManual;
	private InputBox ibXMin,ibXMax,ibYMin,ibYMax;

	RVect copymin,copymax;
	/**
	 * Records whether Manual was selected at setup time; in that case the boxes keep the user's
	 * old limits until a radio button is clicked.
	 */
	boolean startmanual;

    public WinRangePane() {
		JPanel2 p4,p5;

			p4=new JPanel2(new GridLayout(2,2));
			p4.setBorder(BorderFactory.createTitledBorder("Set range"));
			p4.add(ibXMin=new InputBox("X-min",2,1));
			p4.add(ibXMax=new InputBox("X-max",2,1));
			p4.add(ibYMin=new InputBox("Y-min",2,1));
			p4.add(ibYMax=new InputBox("Y-max",2,1));

            p5=new JPanel2(new GridLayout(1,3));
            p5.add(rbFull=new JRadioButton("Full model",true)); rbFull.addActionListener(this);
            p5.add(rbView=new JRadioButton("View")); rbView.addActionListener(this);
            p5.add(rbManual=new JRadioButton("Manual")); rbManual.addActionListener(this);
            // Groups the three buttons so exactly one stays selected; Full model starts selected.
            new ButtonGroup2(rbFull,rbView,rbManual);

			JPanel2 p6=new JPanel2(new BorderLayout());
			p6.setBorder(BorderFactory.createTitledBorder("Range"));
			p6.add(p5,"North");
			p6.add(p4,"Center");

        setLayout(new BorderLayout());
		add(p6,"Center");
		updateEnabled();
    }

	public void setup(RVect min,RVect max) {
		copymin=min;
		copymax=max;
		// Must be read before fillMinMax so earlier manual limits are not overwritten.
		startmanual=rbManual.isSelected();
        if (!startmanual) fillMinMax();
        updateEnabled();
	}
    void fillMinMax() { 
        ibXMin.tf.setText(""+copymin.x);
        ibXMax.tf.setText(""+copymax.x);
        ibYMin.tf.setText(""+copymin.y);
        ibYMax.tf.setText(""+copymax.y);
    }

    public void clearRange() {
        ibXMin.tf.setText("");
        ibXMax.tf.setText("");
        ibYMin.tf.setText("");
        ibYMax.tf.setText("");
        updateEnabled();
    }

    public boolean isFull() { return rbFull.isSelected(); }
    public boolean isView() { return rbView.isSelected(); }
    public String getXMin() { return ibXMin.tf.getText(); }
    public String getYMin() { return ibYMin.tf.getText(); }
    public String getXMax() { return ibXMax.tf.getText(); }
    public String getYMax() { return ibYMax.tf.getText(); }

	public String getPlotWindow() {
        // Full model sends the command with no limits; View and Manual both send the four boxes in
        // the order x-min x-max y-min y-max.
        if (rbFull.isSelected())  return "block window ";
        return "block window "+ibXMin.tf.getText()+" "+ibXMax.tf.getText()
           +" "+ibYMin.tf.getText()+" "+ibYMax.tf.getText();
    }

    public void actionPerformed(ActionEvent evt) {
        updateEnabled();
        // The first radio click after a manual start refills the boxes from the stored vectors.
        if (startmanual) fillMinMax();
    }

	public void updateEnabled() {
		// The boxes are editable only in Manual mode; in View mode they show values but cannot be
		// changed.
		boolean h=rbManual.isSelected();
		ibXMin.setEnabled(h);
		ibXMax.setEnabled(h);
		ibYMin.setEnabled(h);
		ibYMax.setEnabled(h);
	}

}
