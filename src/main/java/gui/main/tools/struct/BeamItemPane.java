/*
 * Dialog panel for editing one BeamItem, with four coordinate fields and a material ID field.
 * setup copies an item into the fields and leaves them blank for a missing end point. read parses
 * the fields back into new end-point vectors and a material number clamped to 1..50. Both methods
 * ignore a null item.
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
import javax.swing.JCheckBox;
import javax.swing.JPanel;

class BeamItemPane extends JPanel implements ActionListener
{	// Position
	private InputBox iX1,iY1,iX2,iY2;
	// Other parameters
	private InputBox iMat;
	private JCheckBox cbConnect;
	public BeamItemPane()
	{	// Base
		JPanel2 posBase=new JPanel2(new GridLayout(2,2));
		posBase.setBorder(BorderFactory.createTitledBorder("Position"));
			posBase.add(iX1=new InputBox("X1",2,2,10,true));
	 		posBase.add(iY1=new InputBox("Y1",2,2,10,true));
			posBase.add(iX2=new InputBox("X2",2,2,10,true));
	 		posBase.add(iY2=new InputBox("Y2",2,2,10,true));
		// Material
		JPanel2 parPanel=new JPanel2(new GridLayout(1,1));
		parPanel.setBorder(BorderFactory.createTitledBorder("Parameters"));
		parPanel.add(iMat=new InputBox("Material prop ID",1,1,10,true));
		// Build panel
		this.setLayout(new BorderLayout());
		this.add(posBase, BorderLayout.WEST);
		this.add(parPanel, BorderLayout.SOUTH); }
	public void actionPerformed(ActionEvent e)
	{	updateEnabled(); }
	public void updateEnabled()
	{ 	 }
	public void setup(BeamItem vobj)
 	{	if(vobj==null) return;
 		// Position
 		if(vobj.a==null) { iX1.tf.setText(""); iY1.tf.setText(""); }
 		else { iX1.tf.setText(""+vobj.a.x); iY1.tf.setText(""+vobj.a.y); }
 		if(vobj.b==null) { iX2.tf.setText(""); iY2.tf.setText(""); }
 		else { iX2.tf.setText(""+vobj.b.x); iY2.tf.setText(""+vobj.b.y); }
 		// Parameters
 		iMat.tf.setText(""+vobj.mat); }
	public void read(BeamItem vobj)
 	{	float x, y;
 		if(vobj==null) return;
 		// Position
 		x=Convert.getFloat(iX1.tf.getText());
 		y=Convert.getFloat(iY1.tf.getText());
 		// Assigns a fresh vector instead of changing the old one, so any other holder of the
 		// previous a still sees the old value.
 		vobj.a=new RVect(x,y);
 		// Position
 		x=Convert.getFloat(iX2.tf.getText());
 		y=Convert.getFloat(iY2.tf.getText());
 		vobj.b=new RVect(x,y);
 		// Parameters
 		vobj.mat=Convert.getInt(iMat.tf.getText());
 		// Clamps the material ID, so 0 becomes 1 and 75 becomes 50.
 		if(vobj.mat<1) vobj.mat=1;
 		if(vobj.mat>50) vobj.mat=50; }
}
