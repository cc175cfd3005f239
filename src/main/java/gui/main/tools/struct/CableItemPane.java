/*
 * Swing panel for one cable's dialog, with fields for position, pretension, segment count, element
 * and end-node property ids, and connectivity check boxes. setup copies a CableItem into the
 * controls and read parses them back into it, clamping ids to 1..50 and segments to at least 1.
 * The pretension check box decides whether its value field is enabled, through actionPerformed and
 * updateEnabled. setup also calls updateEnabled, so a reused panel shows the state it just loaded.
 */
package gui.main.tools.struct;

import gui.kernel.swing.CheckInputBox;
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

class CableItemPane extends JPanel implements ActionListener
{
	// input objects
	private InputBox iX1, iY1, iX2, iY2;
	private InputBox iSeg;
	private InputBox iMat;
	private CheckInputBox ciMat1, ciMat2;
	private InputBox iTension;

	private JCheckBox cbTension;

	private JCheckBox cbConnect, cbExtend;

	public CableItemPane()
	{
		JPanel2 p1, p2, p3, p4;

		//////////////////////////////////////////////////////////////////////
		// POSITION
		//////////////////////////////////////////////////////////////////////
		p1 = new JPanel2( new GridLayout( 4,1));
		p1.setBorder( BorderFactory.createTitledBorder( "Position" ) );
		p1.add( iX1 = new InputBox( "X1", 2, 2, 10, true ) );
		p1.add( iY1 = new InputBox( "Y1", 2, 2, 10, true ) );
		p1.add( iX2 = new InputBox( "X2", 2, 2, 10, true ) );
		p1.add( iY2 = new InputBox( "Y2", 2, 2, 10, true ) );

		p2 = new JPanel2( new BorderLayout() );
		p2.setBorder( BorderFactory.createTitledBorder( "Pretension" ) );
		p2.add( cbTension = new JCheckBox( "Use pretension" ), BorderLayout.WEST );
		// The panel listens to its own check box, so toggling pretension enables or disables the
		// value field.
		cbTension.addActionListener( this );
		p2.add( iTension = new InputBox( "", 2, 2, 10, true ), BorderLayout.CENTER );

		//////////////////////////////////////////////////////////////////////
		// PARAMETERS
		//////////////////////////////////////////////////////////////////////
		p3 = new JPanel2( new GridLayout( 3,1));
		p3.setBorder( BorderFactory.createTitledBorder( "Material properties" ) );
		p3.add( iMat = new InputBox( "Element prop id", 1, 1, 5, true ) );
		p3.add( ciMat1 = new CheckInputBox( "First node prop ID", 1, 1, 5, true, true ) );
		p3.add( ciMat2 = new CheckInputBox( "Last node prop ID", 1, 1, 5, true, true ) );

		p4 = new JPanel2( new BorderLayout() );
		p4.setBorder( BorderFactory.createTitledBorder( "Parameters" ) );
		p4.add( iSeg = new InputBox( "Cable segments", 1, 1, 10, true ), BorderLayout.NORTH );
		p4.add( p3, BorderLayout.CENTER );

		//////////////////////////////////////////////////////////////////////
		// TOP
		//////////////////////////////////////////////////////////////////////
		JPanel2 topPane = new JPanel2( new GridLayout( 1, 2 ) );
		topPane.setBorder( BorderFactory.createTitledBorder( "Connectivity" ) );
		topPane.add( cbConnect = new JCheckBox( "Connect to nearest liner" ) );
		topPane.add( cbExtend = new JCheckBox( "Extend to nearest cable" ) );

		//////////////////////////////////////////////////////////////////////
		// ASSEMBLY
		//////////////////////////////////////////////////////////////////////
		setLayout( new BorderLayout() );
		add( topPane, BorderLayout.NORTH );
		add( p1, BorderLayout.WEST );
		add( p4, BorderLayout.EAST );
		add( p2, BorderLayout.SOUTH );
	}

	public void actionPerformed( ActionEvent evt )
	{
		updateEnabled();
	}

	public void updateEnabled()
	{
		boolean tensionSelected = cbTension.isSelected();
		iTension.setEnabled( tensionSelected );
	}

	public void setup( CableItem cd )
	{
		if ( cd == null ) return;

		// Connectivity options are enabled when at least one end point exists; with both null they
		// are greyed out but still set from the item below.
		boolean bc = cd.a != null || cd.b != null;
		cbConnect.setEnabled( bc );
		cbExtend.setEnabled( bc );

		// A missing end point shows as blank fields.
		if ( cd.a == null )
		{
			iX1.tf.setText( "" );
			iY1.tf.setText( "" );
		}
		else
		{
			iX1.tf.setText( ""+cd.a.x );
			iY1.tf.setText( ""+cd.a.y );
		}
		if ( cd.b == null )
		{
			iX2.tf.setText( "" );
			iY2.tf.setText( "" );
		}
		else
		{
			iX2.tf.setText( ""+cd.b.x );
			iY2.tf.setText( ""+cd.b.y );
		}

		iSeg.tf.setText( ""+cd.seg );
		iMat.tf.setText( ""+cd.mat );

		// Node props of 0 show as unchecked with an empty field, as read stores 0 when unchecked.
		ciMat1.setSelected( cd.mat1 != 0 );
		ciMat1.tf.setText( cd.mat1 != 0 ? ""+cd.mat1 : "" );
		ciMat2.setSelected( cd.mat2 != 0 );
		ciMat2.tf.setText( cd.mat2 != 0 ? ""+cd.mat2 : "" );

		// Zero tension means no pretension, so the box is unchecked and the field left blank,
		// matching read, which stores 0 when the box is unchecked.
		cbTension.setSelected( cd.tension != 0 );
		if ( cd.tension != 0 )
			iTension.tf.setText( ""+cd.tension );
		else
			iTension.tf.setText( "" );

		cbConnect.setSelected( cd.connect );
		cbExtend.setSelected( cd.extend );

		// Called last so the tension field follows the loaded check box, since setSelected here
		// does not go through actionPerformed.
		updateEnabled();
	}

	public void read( CableItem cd )
	{
		if ( cd == null ) return;
		// Both end points are always replaced with new vectors, even if they were null when setup
		// ran.
		cd.a = new RVect( Convert.getFloat( iX1.tf.getText() ), Convert.getFloat( iY1.tf.getText() ) );
		cd.b = new RVect( Convert.getFloat( iX2.tf.getText() ), Convert.getFloat( iY2.tf.getText() ) );

		// An unchecked box stores 0 whatever the field holds: unchecked with 5.0 typed gives
		// tension 0.
		if ( !cbTension.isSelected() )
			cd.tension = 0;
		else
			cd.tension = Convert.getFloat( iTension.tf.getText() );

		// Clamped to 1..50, so input 0 gives 1 and 75 gives 50.
		cd.mat = Math.min( 50, Math.max( 1, Convert.getInt( iMat.tf.getText() ) ) );

		// first node
		if ( !ciMat1.isSelected() )
			cd.mat1 = 0;
		else
			cd.mat1 = Math.min( 50, Math.max( 1, Convert.getInt( ciMat1.tf.getText() ) ) );

		// last node
		if ( !ciMat2.isSelected() )
			cd.mat2 = 0;
		else
			cd.mat2 = Math.min( 50, Math.max( 1, Convert.getInt( ciMat2.tf.getText() ) ) );

		// At least one segment, which keeps draw's division by seg non-zero; input 0 or -3 gives
		// 1.
		cd.seg = Math.max( 1, Convert.getInt( iSeg.tf.getText() ) );

		// Stored even when setup disabled these boxes.
		cd.connect = cbConnect.isSelected();
		cd.extend = cbExtend.isSelected();
	}
}
