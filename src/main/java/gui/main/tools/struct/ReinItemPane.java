/*
 * Builds the form for one reinforcement item: four coordinate boxes in a "Position" panel on the
 * left and a material box in a "Parameters" panel on the right. setup() copies an item's values
 * into the text fields. read() parses them back into the item, builds new endpoint vectors and
 * keeps the material within 1 to 50. ReinItem.edit calls setup before showing the dialog and read
 * only after it is confirmed.
 */
package gui.main.tools.struct;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class ReinItemPane extends JPanel implements ActionListener {
	private InputBox
		iX1,iY1,iX2,iY2,iMat;

	public ReinItemPane() {
		JPanel2 p;
		p=new JPanel2(new GridLayout(4,1));
		p.setBorder(BorderFactory.createTitledBorder("Position"));
		p.add(iX1=new InputBox("X1",2,2,10,true));
		p.add(iY1=new InputBox("Y1",2,2,10,true));
		p.add(iX2=new InputBox("X2",2,2,10,true));
		p.add(iY2=new InputBox("Y2",2,2,10,true));
		JPanel2 pLeft=p;

		p=new JPanel2(new GridLayout(4,1));
		p.setBorder(BorderFactory.createTitledBorder("Parameters"));
		p.add(iMat=new InputBox("Material prop ID",1,1,10,true));
		JPanel2 pRight=p;

		setLayout(new BorderLayout());
		add(pLeft,BorderLayout.WEST );
		add(pRight,BorderLayout.EAST);
	}
	public void actionPerformed(ActionEvent e) {
		updateEnabled();
	}
	public void updateEnabled() {
	}

	// ------------------------------------------------------------------------

	public void setup(ReinItem item) {
		if(item==null) return;
		// A null endpoint, as for an item made by "Add by input", shows empty boxes rather than
		// failing.
		if(item.start==null) {
			iX1.tf.setText("");
			iY1.tf.setText("");
		} else {
			iX1.tf.setText(""+item.start.x);
			iY1.tf.setText(""+item.start.y);
		}
		if(item.end==null) {
			iX2.tf.setText("");
			iY2.tf.setText("");
		} else {
			iX2.tf.setText(""+item.end  .x);
			iY2.tf.setText(""+item.end  .y);
		}
		iMat.tf.setText(""+(item.material));
	}
	public void read(ReinItem item) {
		if(item==null) return;
		// read() assigns new RVect objects, so any earlier references to the item's endpoints no
		// longer point at its current coordinates.
		item.start=new RVect(Convert.getFloat(iX1.tf.getText()),
							 Convert.getFloat(iY1.tf.getText()) );
		item.end=new RVect(Convert.getFloat(iX2.tf.getText()),
						   Convert.getFloat(iY2.tf.getText()) );
		item.material=Convert.getInt(iMat.tf.getText());
		// Example: an entered material of 0 becomes 1, and 75 becomes 50.
		if(item.material<1) item.material=1;
		if(item.material>50) item.material=50;
	}
}
