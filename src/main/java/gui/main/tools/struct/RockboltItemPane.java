/*
 * Shows one rockbolt's two end points, segment count and material id in input boxes for a modal
 * dialog. RockboltItem.edit keeps a single shared panel and calls setup before showing the dialog,
 * then read only when the user pressed OK, so each edit starts from the item's current values.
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

/** Rockbolt properties panel: */
class RockboltItemPane extends JPanel implements ActionListener{
	//--------------------------------------------------------------------------
	/** Constructor: */
	public RockboltItemPane(){
		JPanel2 jp = new JPanel2(new GridLayout(4,1));
		jp.setBorder(BorderFactory.createTitledBorder("Position"));
		// Boxes X1/Y1 hold the begin point and X2/Y2 the end point, the same order setup and read
		// use.
		jp.add(iX1 = new InputBox("X1",2,2,10,true));
		jp.add(iY1 = new InputBox("Y1",2,2,10,true));
		jp.add(iX2 = new InputBox("X2",2,2,10,true));
		jp.add(iY2 = new InputBox("Y2",2,2,10,true));
		JPanel2 jp2 = new JPanel2(new GridLayout(4,1));
		jp2.setBorder(BorderFactory.createTitledBorder("Parameters"));
		jp2.add(iSeg = new InputBox("Rockbolt segments",1,1,10,true));
		jp2.add(iMat = new InputBox("Material prop ID",1,1,10,true));
		
		// The position grid sits on the west side and the parameters grid on the east side.
		setLayout(new BorderLayout());
		add(jp,BorderLayout.WEST);
		add(jp2,BorderLayout.EAST);
	}
	//--------------------------------------------------------------------------
	/** Input fields: */
	private InputBox iX1,iY1,iX2,iY2,iSeg,iMat;
	//--------------------------------------------------------------------------
	public void actionPerformed(ActionEvent ev){updateEnabled();}
	//--------------------------------------------------------------------------
	/** Called on input changes; nothing to update yet: */
	public void updateEnabled(){}
	//--------------------------------------------------------------------------
	/** Initializes inputs to a rockbolt item: */
	public void setup(RockboltItem d){
		if (d == null) return;
		// A point that is still null shows as empty fields rather than failing on its coordinates.
		if (d.begin == null){
			iX1.tf.setText("");
			iY1.tf.setText("");
		}else{
			iX1.tf.setText(d.begin.x + "");
			iY1.tf.setText(d.begin.y + "");
		}
		if (d.end == null){
			iX2.tf.setText("");
			iY2.tf.setText("");
		}else{
			iX2.tf.setText(d.end.x + "");
			iY2.tf.setText(d.end.y + "");
		}
		iSeg.tf.setText(d.seg + "");
		iMat.tf.setText(d.mat + "");
	}
	//--------------------------------------------------------------------------
	/** Reads inputs into a rockbolt item: */
	public void read(RockboltItem d){
		if (d == null) return;
		// Both end points are rebuilt from the text on every read, so the item no longer shares
		// vectors with any earlier ones.
		d.begin 	= new RVect(Convert.getFloat(iX1.tf.getText())	,Convert.getFloat(iY1.tf.getText()));
		d.end		= new RVect(Convert.getFloat(iX2.tf.getText())	,Convert.getFloat(iY2.tf.getText()));
		d.mat 		= Convert.getInt(iMat.tf.getText());
		d.seg 		= Convert.getInt(iSeg.tf.getText());
		
		// The material id is clamped to 1..50, so 0 becomes 1 and 72 becomes 50.
		if (d.mat < 1) d.mat = 1;
		if (d.mat > 50) d.mat = 50;
	}
}
//==============================================================================
