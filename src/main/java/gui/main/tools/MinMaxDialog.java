/*
 * Edits a rectangular X/Y range in a dialog of four input boxes, with an optional checkbox that
 * fills the boxes from the current view. setup copies a MinMaxData into the working vectors
 * inputmin and inputmax and into the boxes. verify parses the boxes back into those vectors and
 * refuses zero or extremely thin ranges. read then copies the vectors into the caller's
 * MinMaxData. All three steps share the vectors, so setup must run with non-null data before
 * verify, read or centering.
 */
package gui.main.tools;

import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public class MinMaxDialog extends SwitchDialog implements ActionListener {

	/**
	 * Holder passed into and out of the dialog; each constructor builds new RVect objects from the
	 * given vectors, or a default RVect when one is null.
	 */
	public static class MinMaxData
	{
		public RVect min, max;
		public MinMaxData() {this(null,null);}
		public MinMaxData(RVect ax, RVect b)
		{
			if (ax == null) min = new RVect();
			else min = new RVect(ax);
			if (b == null) max = new RVect();
			else max = new RVect(b);
		}

	}

	JCheckBox cbAuto;
	InputBox xmin,xmax,ymin,ymax;
	RVect inputmin,inputmax;

	/**
	 * The centering checkbox is created only when hasautocenter is true; otherwise cbAuto stays
	 * null, and every use of it checks for that.
	 */
	public MinMaxDialog(boolean hasautocenter) {
		super("Range");
		JPanel2 p1 = new JPanel2(new GridLayout(1,2));
		JPanel2 pleft = new JPanel2(new GridLayout(2,1)); 
		pleft.setBorder(BorderFactory.createTitledBorder("X extent"));

		JPanel2 pright = new JPanel2(new GridLayout(2,1)); 
		pright.setBorder(BorderFactory.createTitledBorder("Y extent"));

		pleft.add(xmin = new InputBox(" Min",2,2));
		pleft.add(xmax = new InputBox("Max",2,2));
		pright.add(ymin = new InputBox(" Min",2,2));
		pright.add(ymax = new InputBox("Max",2,2));
		p1.add(pleft);
		p1.add(pright);

		getContentPane().setLayout(new BorderLayout());
		if (hasautocenter) {
			getContentPane().add(cbAuto = new JCheckBox("Center on view"),"North");
			cbAuto.addActionListener(this);
		}
		getContentPane().add(p1,"South");
		setResizable(false);
		pack();
		finishMakingDialog();
	}

	/**
	 * The boxes are editable only while centering is off. When it is on, the centre is the
	 * midpoint of the last view, and the half-height keeps the aspect of the range given to setup.
	 * With an input range of x 0..10 and y 0..5, a view radius of 2 and a centre of (3,4), ry is
	 * 2*5/10 = 1, which gives x 1..5 and y 3..5.
	 */
	public void updateEnabled()
	{
		boolean isautocenter = (cbAuto != null && cbAuto.isSelected());
		xmin.setEnabled(!isautocenter);
		xmax.setEnabled(!isautocenter);
		ymin.setEnabled(!isautocenter);
		ymax.setEnabled(!isautocenter);
		if (isautocenter)
		{
			RVect a = new RVect();
			RVect b = new RVect();
			Manager.getViewPane().viewport.getLastView(a,b);
			RVect avrg = new RVect();
			avrg.add(a,b,0.5f,0.5f);	
			float rx = Manager.getViewPane().viewport.getRealRadius();
			float ry = rx*(inputmax.y-inputmin.y)/(inputmax.x-inputmin.x);
			xmin.tf.setText(""+(avrg.x-rx));
			xmax.tf.setText(""+(avrg.x+rx));
			ymin.tf.setText(""+(avrg.y-ry));
			ymax.tf.setText(""+(avrg.y+ry));
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
		updateEnabled();
		super.actionPerformed(ae);
	}

	public void setup(Object obj)
	{
		// A null argument leaves the boxes and the working vectors untouched.
		if (obj == null) return;
		if (xmin != null) xmin.tf.requestFocus();
		MinMaxData data = (MinMaxData)obj;
		inputmin = new RVect(data.min);
		inputmax = new RVect(data.max);
		xmin.tf.setText(""+inputmin.x);
		xmax.tf.setText(""+inputmax.x);
		ymin.tf.setText(""+inputmin.y);
		ymax.tf.setText(""+inputmax.y);
		// Centering is cleared on each setup, so the boxes first show the supplied range.
		if (cbAuto != null) cbAuto.setSelected(false);
		updateEnabled();
	}

	public boolean verify()
	{
		inputmin.x = Convert.getFloat(xmin.tf.getText());
		inputmax.x = Convert.getFloat(xmax.tf.getText());
		inputmin.y = Convert.getFloat(ymin.tf.getText());
		inputmax.y = Convert.getFloat(ymax.tf.getText());
		Math2.fixRectRange(inputmin,inputmax);
		float dx = inputmax.x - inputmin.x;
		float dy = inputmax.y - inputmin.y;
		// These checks run after the parsed values are written into inputmin and inputmax, so a
		// refused range still leaves those vectors holding the typed numbers.
		if (dx == 0) {
			Ui.messageDialog("Warning","Range zero in X");
			return false;
		}
		if (dy == 0) {
			Ui.messageDialog("Warning","Range zero in Y");
			return false;
		}
		// Ratio of the short side to the long one; for dx 1 and dy 20000 it is 0.00005, which is
		// below 0.0001, so the range is refused.
		double r = Math.min(dx,dy)/Math.max(dx,dy);
		if (dx == 0 || dy == 0 || r < 0.0001) {
			Ui.messageDialog("Warning","Range aspect ratio >10000");
			return false;
		}
		return true;
	}

	/**
	 * Copies the vectors last written by verify into the caller's data; a null argument is
	 * ignored.
	 */
	public void read(Object obj)
	{
		if (obj == null) return;
		MinMaxData data = (MinMaxData)obj;
		data.min.set(inputmin);
		data.max.set(inputmax);
	}
}
