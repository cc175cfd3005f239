/*
 * Holds one structural cable's end points and settings, edits them through a dialog shared by all
 * cables, writes them as one "block struct cable create" command and draws the line with segment
 * marks. edit loads the shared pane from this item and copies the values back only when the dialog
 * is confirmed.
 */
package gui.main.tools.struct;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.BoxDialog;
import gui.main.Manager;
import gui.main.tools.VFPane;
import gui.util.RVect;

class CableItem
{
	// position
	RVect a,b;

	// cable data
	int seg, mat, mat1, mat2;
	float tension;

	// connectivity data
	boolean connect;
	boolean extend;

	/**
	 * Null end points stay null, and draw then skips the cable.
	 */
	public CableItem( RVect a, RVect b )
	{
		if ( a != null ) this.a = new RVect( a );
		if ( b != null ) this.b = new RVect( b );
		seg = 1; mat = 1; mat1 = 1; mat2 = 1;
		tension = 0;
		connect = false;
		extend = false;
	}

	public RVect getCenter()
	{
		return new RVect( (a.x+b.x)/2, (a.y+b.y)/2 );
	}

	/**
	 * Built on the first edit call and shared by every cable; cdp is assigned inside the
	 * constructor argument so the dialog and pane stay paired.
	 */
	static BoxDialog cdd = null;
	static CableItemPane cdp;

	public boolean edit()
	{
		if ( cdd == null )
			cdd = new BoxDialog( Manager.getMainFrame(), "Cable input", cdp = new CableItemPane(), true, "cabledata.htm" );

		cdp.setup( this );
		cdd.setVisible( true );

		// a result of 0 means the dialog was confirmed
		boolean ok = cdd.result == BoxDialog.RESULT_OKAY;
		if ( ok ) cdp.read( this );

		return ok;
	}

	public String toCommand()
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append( "block struct cable create begin" );
		buffer.append( " "+a.x+","+a.y );
		buffer.append( " end "+b.x+","+b.y );

		// settings
		buffer.append( " seg "+seg );
		buffer.append( " mat-grout "+mat );
		buffer.append( " mat-steel "+mat );
		// Node props are written only when non-zero and different from mat, so mat 3 with mat1 3
		// adds no first-node option.
		if ( mat1 != 0 && mat1 != mat )
			buffer.append( " mat-first-node "+mat1 );
		if ( mat2 != 0 && mat2 != mat )
			buffer.append( " mat-last-node "+mat2 );
		if ( tension != 0 )
			buffer.append( " pretension "+tension );
		if ( connect ) buffer.append( " connect" );
		if ( extend ) buffer.append( " extend" );

		return buffer.toString();
	}

	public String toString()
	{
		return toCommand();
	}

	public void draw( ViewPane pane, boolean general )
	{
		// Nothing is drawn until both end points exist.
		if ( a == null || b == null ) return;

		pane.viewport.setColor( VFPane.ciCables.getColor() );
		pane.viewport.moveTo( a );
		pane.viewport.lineTo( b );

		if ( general )
		{
			pane.viewport.setColor( Viewport.ciFore.getColor() );
			pane.viewport.drawBox( a, ViewPane.giMarkerBoxSize.getInt() );
			pane.viewport.drawBox( b, ViewPane.giMarkerBoxSize.getInt() );
		}

		RVect pos = new RVect( a );
		RVect step = new RVect();
		step.add( b, a, 1, -1 );
		step.scale( 1F / seg );

		// One mark per segment boundary with both ends included, so seg 2 gives three marks; read
		// keeps seg at least 1, which keeps the step finite.
		for ( int i = 0; i <= seg; i++ )
		{
			pane.viewport.drawBox( pos, 1 );
			pos.add( pos, step, 1, 1 );
		}
	}
}
