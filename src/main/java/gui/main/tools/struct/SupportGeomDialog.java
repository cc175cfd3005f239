/*
 * Edits the geometry of a support element in a dialog: width, segment count, angle and the X and Y
 * of its central position. setup copies an RSuppElem's values into the input boxes, with
 * setupPosition filling only the position pair, and read parses the boxes back into the same
 * object. Both return at once on null, leaving the boxes or the element as they were.
 */
package gui.main.tools.struct;

import gui.kernel.SwitchDialog;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SupportGeomDialog extends SwitchDialog
{
	// Observed Parameters
	static public final String sWidth = "Support Width";
	static public final String sSeg   = "Segment Number";
	static public final String sAngle = "Support Angle";
	static public final String sX     = "X-Coordinate";
	static public final String sY     = "Y-Coordinate";
	
	// User interface
	public InputBox iWidth;
	public InputBox iSeg;
	public InputBox iAngle;
	public InputBox iX;
	public InputBox iY;
	
	public JButton2 bFill;
	
	JLabel jlWidth;
	JLabel jlSeg;
	JLabel jlAngle;
	JLabel jlX;
	JLabel jlY;
		
	// Constructor and initialisation
	public SupportGeomDialog()
	{
		super("Support Geometry Parameters");
		setHelpFile("/490S1055.html");

		//Interface for the Central Location Of the Support Element
		JPanel2 jpCent = new JPanel2(new GridLayout(2,2));
		jpCent.setBorder(BorderFactory.createTitledBorder("Central Position"));
		jpCent.add(jlX = new JLabel(sX));
		jpCent.add(iX = new InputBox("",2,2));
		jpCent.add(jlY = new JLabel(sY));
		jpCent.add(iY = new InputBox("",2,2));
		
		// Three label and box pairs fill this 3x2 grid row by row, as the two pairs above fill the
		// central 2x2 grid.
		JPanel2 jpShp = new JPanel2(new GridLayout(3,2));
		jpShp.setBorder(BorderFactory.createTitledBorder("Shape Control Parameters"));

		jpShp.add(jlWidth = new JLabel(sWidth));
		jpShp.add(iWidth = new InputBox("",2,2));
		jpShp.add(jlSeg = new JLabel(sSeg));
		jpShp.add(iSeg = new InputBox("",2,2));
		jpShp.add(jlAngle = new JLabel(sAngle));
		jpShp.add(iAngle = new InputBox("",2,2));
		
		// Unit labels on certain items
		jlX.setText(sX+" ["+Manager.getUnitInfo().getUnitName("L")+"]");
		// Labels are first built with bare names and then rewritten here, so the label fields must
		// already be assigned; length entries show the unit name Manager gives for L, and the
		// angle is in degrees.
		jlY.setText(sY+" ["+Manager.getUnitInfo().getUnitName("L")+"]");
		jlWidth.setText(sWidth+" ["+Manager.getUnitInfo().getUnitName("L")+"]");
		jlAngle.setText(sAngle+" [deg]");
				
		//Lay out the panels.
		JPanel2 jContent = (JPanel2)getContentPane();
		jContent.setBorder(BorderFactory.createTitledBorder(""));
		jContent.setLayout(new BorderLayout());
		// Shape parameters sit above the central position.
		jContent.add(jpShp, BorderLayout.NORTH);
		jContent.add(jpCent, BorderLayout.CENTER);

		//Size the dialog.
		setResizable(false);
		pack();
		finishMakingDialog();
	}
	
	// Position
	public void setupPosition(Object obj)
	{
		if (obj == null)
			return;

		RSuppElem se = (RSuppElem)obj;
		
		// A missing position blanks both boxes, so values from an earlier element are not left
		// showing.
		if (se.pos != null)
		{
			iX.tf.setText(se.pos.x+"");
			iY.tf.setText(se.pos.y+"");
		}
		else
		{
			iX.tf.setText("");
			iY.tf.setText("");
		}
	}

	// Initialisation
	@Override
	public void setup(Object obj)
	{
		if (obj == null)
			return;
		
		// The position goes through setupPosition, so the position boxes can also be refreshed on
		// their own.
		setupPosition(obj);
			
		RSuppElem se = (RSuppElem)obj;
		iWidth.tf.setText(se.width+"");
		iSeg.tf.setText(se.nseg+"");
		iAngle.tf.setText(se.angle+"");	
	}
	
	// Read the position also
	@Override
	public void read(Object obj)
	{
		if (obj == null)
			return;
		
		RSuppElem se = (RSuppElem)obj;
		// Writes straight into se.pos, so the element must already hold a position; width and
		// angle are parsed as float, the segment count as int.
		se.pos.x = Convert.getFloat(iX.tf.getText());
		se.pos.y = Convert.getFloat(iY.tf.getText());
		se.width = Convert.getFloat(iWidth.tf.getText());
		se.nseg  = Convert.getInt(iSeg.tf.getText());
		se.angle = Convert.getFloat(iAngle.tf.getText());
	}
}
