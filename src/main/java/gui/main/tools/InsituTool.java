/*
 * Builds a Swing tool pane that turns the user's in-situ stress and pore-pressure choices into
 * "block insitu" command lines and inserts them into the batch through
 * Manager.getBatch().insertLine. The stress and pore-pressure radio groups decide which object
 * types can be picked, highlighted and written. Moving the mouse picks the nearest allowed zone,
 * contact or domain, while dragging goes to the range pane. Applying a range, or pressing Set all,
 * runs applyRange0, which shows a modal dialog holding StressPane and FluidPane and repeats it
 * until the values verify. It then joins the keyword string with optional density and gravity
 * prefixes in an InsituState, whose toString gives the command text; init must run first so that
 * the density and gravity fields hold the model's current values.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.acom;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
    This class offers a tool to set the insitu stress and fluid pressure.

    Somewhat messy.  Can set:
    Domain PP
    Zone Stress
    Contact Stress
    Zone & Contact Stress (same setup as zone)
    Zone PP (same setup as Domain)
    Using one, two, or all methods:  uniform (gradient zero),
    gradient via x,y, or a water table.

    Must sometimes set fluid density and gravity.
*/
public class InsituTool
	extends VFToolPane
	implements MouseListener, MouseMotionListener, ActionListener
	{
	String settype = null;
	String setcontents = null;
	String setunit = null;

	/**
	 * The label, tooltip and character are passed to the JButton2 constructor, and actionPerformed
	 * compares the event's action command with sSetAll to start setAll.
	 */
	static public final String sSetAll		= "Set all";
	static public final String sSetAllTip	= "Initialize all elements";
	static public final char   cSetAll		= 'T';

	/** set all button */
	JButton bSetAll;

	/** Stress and pore pressure target options */
	JRadioButton
		/** stress off */
		rbStressOff,
		/** stress applied to contacts */
		rbContact,
		/** stress applied to zones */
		rbZone,
		/** stress applied to zones and contacts */
		rbZoneContact,
		/** pore pressure off */
		rbFluidOff,
		/** pore pressure by domain */
		rbDomainPP,
		/** pore pressure by zone */
		rbZonePP;

	/**
	 * pStress and pFluid are built once in the constructor and placed into pPick by init, which
	 * empties pPick first.
	 */
	JPanel2 pStress, pFluid, pTopBoth, pPick;

	/**
	 * The dialog and its StressPane are created lazily on the first getApplyData call and reused
	 * after that, so typed values carry over between applies.
	 */
	BoxDialog vpd;
	StressPane vp;
	FluidPane fp;

	JLabel lNote;

	InsituRangePane rangepane;

	/**
	 * Gives out the InsituRangePane typed as its UdecRangePane parent, so callers see only the
	 * shared range-pane interface.
	 */
	public UdecRangePane getRangePane()
		{ return rangepane; }

	/**
	  Sets up insitu pane with range pane, stress and pore pressure options
	  and the set buttons.
	*/
	public InsituTool()
		{
		super ( "Insitu" );

		setTitle( "Apply Insitu conditions" );
		setHelpFile( "insitutool.htm" );

		di.drawblocks.setDefault( 1 );
		di.drawzones.setDefault( 1 );
		di.drawouterboundary.setDefault( 0 );

		// Created before the Set buttons row because that row takes the clear checkbox and the
		// clear, edit and set buttons from this pane.
		rangepane = new InsituRangePane();

		rbStressOff = new JRadioButton ( "No change", false );
		rbStressOff.addActionListener( this );

		rbZone = new JRadioButton ( "Zone", false );
		rbZone.addActionListener( this );

		rbContact = new JRadioButton ( "Contact", false );
		rbContact.addActionListener( this );

		rbZoneContact = new JRadioButton ( "Zone&Contact", true );
		rbZoneContact.addActionListener( this );

		ButtonGroup2 bgstress =
			new ButtonGroup2 ( rbStressOff, rbZone, rbContact, rbZoneContact );

		rbFluidOff = new JRadioButton ( "No change", false );
		rbFluidOff.addActionListener( this );

		rbDomainPP = new JRadioButton ( "Domain", false );
		rbDomainPP.addActionListener( this );

		rbZonePP = new JRadioButton ( "Domain&Zone", true );
		rbZonePP.addActionListener( this );

		ButtonGroup2 bgfluid =
			new ButtonGroup2 ( rbFluidOff, rbDomainPP, rbZonePP );

		pStress = new JPanel2 ( new GridLayout ( 4, 1 ) );
		pStress.setBorder( BorderFactory.createTitledBorder ( "Stress" ) );

		pStress.add( rbStressOff );
		pStress.add( rbZone );
		pStress.add( rbContact );
		pStress.add( rbZoneContact );

		pFluid = new JPanel2 ( new GridLayout ( 3, 1 ) );
		pFluid.setBorder( BorderFactory.createTitledBorder ( "Pore pressure" ) );

		pFluid.add( rbFluidOff );
		pFluid.add( rbDomainPP );
		pFluid.add( rbZonePP );

		JPanel2 phalfa = new JPanel2 ( new GridLayout ( 5, 1 ) );

		phalfa.add( rangepane.createClearCheckbox() );
		phalfa.add( rangepane.createClearButton() );
		phalfa.add( rangepane.createEditButton() );
		phalfa.add( rangepane.createSetButton() );

		bSetAll = new JButton2 ( sSetAll, this, sSetAllTip, cSetAll );
		phalfa.add( bSetAll );

		pPick = new JPanel2 ( new BorderLayout() );

		JPanel2 prange = new JPanel2 ( new BorderLayout() );
		prange.add( rangepane, "North" );

		JPanel2 panel = new JPanel2 ( new BorderLayout() );
		panel.add( prange, "North" );
		panel.add( pPick, "Center" );

		setLayout ( new BorderLayout() );
		add ( panel, "North" );
		add ( phalfa, "South" );

		// FluidPane is built here rather than with the dialog because init writes the density and
		// gravity defaults into its fields before any dialog exists.
		fp = new FluidPane();

		// update and updateEnabled run once at the end so status and pore-pressure enabling match
		// the configuration before the pane is first shown.
		update();
		updateEnabled();
		}

	public void resetState()
		{
		// Drops any highlighted object and any stored range, so a fresh init does not apply values
		// left over from an earlier use.
		rangepane.resetHighlight();
		rangepane.clearRange();
		}

	/**
	  Override to handle dragged indices on more-substantial controls.
	*/
	public void computeRange ( RVect pt1, RVect pt2 )
		{ rangepane.computeRange ( pt1, pt2); }

	public boolean init()
		{
		if ( !super.init() )
			return false;

		getVFPane().init();
		resetState();
		update();

		// rbZone is selected a few lines below, so after init the stress target ends on Zone and
		// not Zone&Contact.
		rbZoneContact.setSelected( true );

		// Empties pPick before putting the stress and fluid panels back, so calling init more than
		// once does not stack them up.
		pPick.removeAll();

		rbZone.setSelected( true );

		pPick.add( pStress, "North");
		pPick.add( pFluid, "South" );

		rbStressOff.setEnabled(true);

		// Shows the model's current fluid density, so getFluidDensity can tell whether the user
		// changed it.
		fp.ibFluidDensity.tf.setText( acom.rhow + "" );

		// also need to set fluid defaults
		float gravy = -acom.gravy;

		// Values closer to zero than 1e-6 are set to exactly 0, which also avoids showing "-0.0"
		// when the model gravity is zero and is then negated.
		if ( Math.abs ( gravy ) < 0.000001 )
			gravy = 0;

		// The field shows gravity as a downward-positive value: a model gravity of -9.81 shows as
		// 9.81, and getGravity flips the sign back.
		fp.ibGravity.tf.setText( gravy + "" );
		updateEnabled();

		return true;
		}

	/**
	  Update any status text fields to reflect map state before painting graphics.
	*/
	public void update()
		{
		rangepane.updateStatus();
		updateEnabled();
		repaintView();
		}

	/**
	  Disable pore pressure choices in cell space mode.
	*/
	public void updateEnabled()
		{
		// In cell-space configurations all three pore-pressure options are disabled; the stress
		// options stay as they are.
		boolean enable = !Manager.getConfigInfo().cellspace;

		rbFluidOff.setEnabled( enable );
		rbDomainPP.setEnabled( enable );
		rbZonePP.setEnabled( enable );
		}

	public void restoreModel()
		{
		}

	/**
	  @param o InsituState instance, else return and do nothing.
	*/
	public void addToModel ( Object o )
		{
		if ( !(o instanceof InsituState) )
			return;

		InsituState is = (InsituState) o;

		repaintView();
		}

	public void actionPerformed ( ActionEvent ev )
		{
		// Any radio button change refreshes status, enabling and the view, so highlighting follows
		// the newly allowed object types.
		if ( ev.getSource() instanceof JRadioButton )
			update();
		else if ( ev.getActionCommand().equals( sSetAll ) )
			setAll();
		}

	/**
	  Return string of set data.
	*/
	public String getApplyData
		(
		boolean zone,
		boolean stress,
		boolean pp
		)
		{
		// The first call builds the dialog with a notice label on top, the stress pane in the
		// middle and the shared FluidPane below.
		if ( vpd == null )
			{
			JPanel p = new JPanel2 ( new BorderLayout() );
			p.add( lNote = new JLabel ( " " ), "North" );
			lNote.setBorder( BorderFactory.createTitledBorder( "Notice" ) );

			p.add( vp = new StressPane(), "Center" );
			p.add( fp, "South" );
			vpd = new BoxDialog ( "Insitu stress and Fluid Pressure", p, true, "insituvalue.htm" );
			vpd.applyDialogKeyListeners( vp, vpd );
			}

		// Only the "No change" buttons decide whether each section is shown and written; the
		// method's parameters are not read.
		boolean stress2 = !rbStressOff.isSelected();
		boolean pp2 = !rbFluidOff.isSelected();

		vp.setVisible( stress2 );
		fp.setVisible( pp2 );

		// When neither section is active, none of these branches runs and the notice keeps its
		// previous text.
		if ( pp2 && stress2 )
			{
			lNote.setText( "<html><B>The initialization of domain pressures and contact/zone stresses must be done by a single INSITU operation (here).</B></html>" );
			lNote.setPreferredSize( new Dimension ( 600, 80 ) );
			}
		else if ( pp2 && !stress2 )
			{
			lNote.setText( "<html><b>Setting fluid pressure alone will leave contact/zone effective stress unchanged.</b></html>" );
			lNote.setPreferredSize( new Dimension ( 600, 40 ) );
			}
		else if ( !pp2 && stress2 )
			{
			lNote.setText( "<html><b>Setting stresses will leave fluid pressures unchanged.</b></html>" );
			lNote.setPreferredSize( new Dimension ( 600, 40 ) );
			}

		// pack runs after the preferred size is set so the dialog resizes to fit the taller
		// two-line notice or the shorter one.
		vpd.pack();

		// show the dialog again until the values verify
		do
			{
			vpd.setVisible( true );

			// A cancelled dialog gives null, which makes applyRange0 return false without
			// inserting a line.
			if ( !vpd.resultOkay() )
				return null;
			}
		while ( ( stress2 && !vp.verify() ) || ( pp2 && !fp.verify() ) );

		StringBuffer sb = new StringBuffer();

		if ( stress2 )
			{
			float sxx0 = vp.getValue( 0 );
			float sxxVarX = vp.getValue( 1 );
			float sxxVarY = vp.getValue( 2 );
			float sxy0 = vp.getValue( 3 );
			float sxyVarX = vp.getValue( 4 );
			float sxyVarY = vp.getValue( 5 );
			float syy0 = vp.getValue( 6 );
			float syyVarX = vp.getValue( 7 );
			float syyVarY = vp.getValue( 8 );
			float szz0 = vp.getValue( 9 );
			float szzVarX = vp.getValue( 10 );
			float szzVarY = vp.getValue( 11 );

			// Indices 0 to 8 hold the Sxx, Sxy and Syy values with their x and y variations; any
			// non-empty one turns on the stress keyword.
			boolean hastress = false;

			for ( int i = 0; i < 9; i++ )
				hastress = ( hastress || !vp.isEmpty( i ) );

			// Szz is checked on its base box alone, so Szz variations typed with an empty Szz0 are
			// not written.
			boolean hastresszz = !vp.isEmpty( 9 );

			// Any non-zero variation writes both grad-x and grad-y in full, with zeros for the
			// components that have none.
			boolean hasgrad =
				( sxxVarX != 0 ) || ( sxxVarY != 0 ) ||
				( sxyVarX != 0 ) || ( sxyVarY != 0 ) ||
				( syyVarX != 0 ) || ( syyVarY != 0 );

			boolean hasgradzz = ( szzVarX != 0 ) || ( szzVarY != 0 );

			if ( hastress )
				{
				// Example: Sxx0 -1, Sxy0 empty, Syy0 -2 with no variations and Zone selected gives
				// " stress -1.0,<Sxy0>,-2.0 block", where Float concatenation adds the ".0".
				sb.append ( " stress " + sxx0 + "," + sxy0 + "," + syy0 );  // Sxx, Sxy, Syy
				if ( hasgrad )
					{
					sb.append ( " grad-x " + sxxVarX + "," + sxyVarX + "," + syyVarX );  // Sxx, Sxy, Syy
					sb.append ( " grad-y " + sxxVarY + "," + sxyVarY + "," + syyVarY );  // Sxx, Sxy, Syy
					}
				}

			if ( hastresszz )
				{
				sb.append ( " stress-zz " + szz0 );
				if ( hasgradzz )
					sb.append ( " grad-z " + szzVarX + "," + szzVarY );
				}

			// Zone&Contact adds neither keyword, so the command is left without a block or joint
			// qualifier.
			if ( hastress || hastresszz )
				{
				if ( rbZone.isSelected() )
					sb.append ( " block" );
				else if ( rbContact.isSelected() )
					sb.append ( " joint" );
				}
			}

		if ( pp2 )
			{
			// Only the section of the selected option is read; for example, values in the
			// water-table boxes are ignored while Uniform is selected.
			if ( fp.rbUniform.isSelected() )
				{
				if ( !fp.ibPP0.tf.getText().equals("") )
					sb.append ( " pp " + fp.ibPP0.tf.getText() );
				}
			else if ( fp.rbVariation.isSelected() )
				{
				// With linear variation an empty pp0 writes nothing, and empty x or y gradients
				// are written as 0, for example " pore-p 5 pres-grad-x 0 pres-grad-y 0.1".
				if ( !fp.ibPP0.tf.getText().equals("") )
					{
					sb.append ( " pore-p " + fp.ibPP0.tf.getText() );

					if ( !fp.ibPPX.tf.getText().equals("") )
						sb.append ( " pres-grad-x " + fp.ibPPX.tf.getText() );
					else
						sb.append ( " pres-grad-x 0" );

					if ( !fp.ibPPY.tf.getText().equals("") )
						sb.append ( " pres-grad-y " + fp.ibPPY.tf.getText() );
					else
						sb.append ( " pres-grad-y 0" );
					}
				}
			else if ( fp.rbTable1.isSelected() )
				{
				if ( !fp.ibTable1.tf.getText().equals("") )
					sb.append ( " water-table " + fp.ibTable1.tf.getText() );
				}
			else if ( fp.rbTable2.isSelected() )
				{
				if ( !fp.ibTable2.tf.getText().equals("") )
					sb.append ( " water-table table " + fp.ibTable2.tf.getText() );
				}

			// Aperture, nodis and zone-pres are added whatever pressure option is chosen, as long
			// as the pore-pressure section is active.
			if ( !fp.ibAperture.tf.getText().equals("") )
				sb.append ( " aperture " + fp.ibAperture.tf.getText() );

			if ( fp.cbNodis.isSelected() )
				sb.append ( " nodis" );

			if ( rbZonePP.isSelected() )
				sb.append ( " zone-pres" );
			}

		return sb.toString();
		}

	/**
	 * Returns null unless a water table is chosen and the density was changed; for example, typing
	 * the same value as acom.rhow gives null and no density command.
	 */
	public String getFluidDensity()
		{
		if ( !fp.rbTable1.isSelected() && !fp.rbTable2.isSelected() )
			return null;

		if ( fp.ibFluidDensity.tf.getText().equals("") )
			return null;

		float rhof = Convert.getFloat( fp.ibFluidDensity.tf.getText() );

		// Compared as floats after parsing, so "1000" and "1000.0" both count as unchanged when
		// acom.rhow is 1000.
		if ( rhof == acom.rhow )
			return null;

		return rhof + "";
		}

	/**
	 * Returns the model-convention gravity only when a water table is chosen and the downward
	 * value was changed, else null.
	 */
	public String getGravity()
		{
		if ( !fp.rbTable1.isSelected() && !fp.rbTable2.isSelected() )
			return null;

		if ( fp.ibGravity.tf.getText().equals("") )
			return null;

		float gravy = Convert.getFloat( fp.ibGravity.tf.getText() );

		if ( gravy == -acom.gravy )
			return null;

		// The sign is flipped back: a field value of 9.81 is returned as "-9.81".
		return -gravy + "";
		}

	/**
	  Set box data on region of model associated with range.
	*/
	public boolean applyRange0 ( boolean all )
		{
		// The third argument is true only when Domain pore pressure is selected; getApplyData
		// itself reads the radio buttons directly.
		String applydata = getApplyData
			(
			rbZone.isSelected() || rbZoneContact.isSelected() || rbZonePP.isSelected(),
			!rbStressOff.isSelected(),
			!rbFluidOff.isSelected() && rbDomainPP.isSelected()
			);

		// Null means the dialog was cancelled; the range is then kept and no command line is
		// inserted.
		if ( applydata == null )
			return false;

		// fluid density and gravity are only set with a water table
		String fluiddensity = getFluidDensity();
		String gravity = getGravity();

		// insert the command for the picked object, all objects, or the range
		if ( rangepane.rangemode == 0 && !all )
			{
			// A picked zone comes before a picked contact, which comes before a picked domain; if
			// none is picked, nothing is inserted but true is still returned.
			if ( rangepane.on_zone != null )
				Manager.getBatch().insertLine(
					new InsituState( rangepane.on_zone, applydata, fluiddensity, gravity ) );
			else if ( rangepane.on_contact != null )
				Manager.getBatch().insertLine(
					new InsituState( rangepane.on_contact, applydata, fluiddensity, gravity ) );
			else if ( rangepane.on_domain != null )
				Manager.getBatch().insertLine(
					new InsituState( rangepane.on_domain, applydata, fluiddensity, gravity ) );
			}
		else if ( all )
			Manager.getBatch().insertLine(
				new InsituState( applydata, fluiddensity, gravity ) );
		else
			Manager.getBatch().insertLine(
				new InsituState( rangepane.getRangeData(), applydata, fluiddensity, gravity ) );

		// Clearing happens only after a successful insert, so a cancelled dialog leaves the user's
		// range in place.
		if ( rangepane.clearAfterApply() )
			rangepane.clearRange();

		return true;
		}

	public void setAll()
		{
		// Passing true skips the picked object and the range, so the command has no range keywords
		// and covers every element.
		applyRange0 ( true );
		repaintView();
		}

	//
	// Mouse listening.
	//

	public void mouseClicked ( MouseEvent ev )
		{
		// check if mouse caused range functions to add range object
		if ( rangepane.mouseClicked2 ( ev ) )
			return;

		// The base handler runs only when the range pane did not use the click.
		super.mouseClicked( ev );
		}

	public void mousePressed ( MouseEvent ev )
		{
		// As with clicks, the range pane handles the press first so that range drags do not reach
		// the base behaviour.
		if ( rangepane.mousePressed2 ( ev ) )
			return;
		super.mousePressed( ev );
		}

	public void mouseDragged( MouseEvent ev )
		{
		// ignore right button drags
		if ( ( ev.getModifiers() & InputEvent.BUTTON3_MASK ) != 0 )
			return;

		// only when the viewport has no mouse tool active
		if ( getViewport().getMouseTool() != 0 )
			return;

		// Dragging that the range pane does not use just repaints, so drag feedback is redrawn.
		if ( rangepane.mouseDragged2( ev ) )
			return;

		repaintView();
		}

	public boolean mouseReleased2( MouseEvent ev )
		{
		// The release goes straight to the range pane, which completes any drag range it started.
		return rangepane.mouseReleased2 ( ev );
		}

	public void mouseExited( MouseEvent ev )
		{
		repaintView();
		}

	public void mouseMoved( MouseEvent ev )
		{
		// Picking is skipped while the viewport has a mouse tool active, so view operations do not
		// change the highlighted object.
		if ( getViewport().getMouseTool() != 0 )
			return;

		// let the range pane handle the move first
		if ( rangepane.mouseMoved2( ev ) )
			return;

		// select the nearest object allowed by the options
		if ( rangepane.rangemode == 0 )
			{
			ZoneData zonee = null;
			ContactData contact = null;
			DomainData domain = null;
			// Starts far above any real distance, so the first object found always wins over the
			// empty start.
			float dist2 = 1E19F;
			RVect pt = getVFPane().mouseToReal ( ev );	// in world units

			if
				(
				( !rbStressOff.isSelected() && ( rbZone.isSelected() || rbZoneContact.isSelected() ) ) ||
				( !rbFluidOff.isSelected() && rbZonePP.isSelected() )
				)
				{
				// Zones are candidates when stress targets zones or when Domain&Zone pore pressure
				// is chosen.
				zonee = Manager.getUdecInfo().getZoneWithPoint( pt );

				if ( zonee != null )
					dist2 = zonee.cent.dist( pt );
				}

			if ( !rbStressOff.isSelected() && ( rbContact.isSelected() || rbZoneContact.isSelected() ) )
					{
					contact = Manager.getUdecInfo().getContactNearPoint( pt );

					if ( contact != null )
						{
						float dist2b = contact.pc.dist( pt );

						// A contact replaces the zone only when strictly closer: zone centroid 2.0
						// away and contact point 1.5 away selects the contact and drops the zone.
						if ( dist2b < dist2 )
							{
							dist2 = dist2b;
							zonee = null;
							}
						else
							contact = null;
						}
					}

			if ( !rbFluidOff.isSelected() && rbDomainPP.isSelected() )
				{
				domain = Manager.getUdecInfo().getDomainNearPoint( pt );

				if ( domain != null )
					{
					float dist2c = domain.dist( pt );

					// A domain wins only when strictly closer than the best so far, so at equal
					// distance the zone or contact is kept.
					if ( dist2c < dist2 )
						{
						dist2 = dist2c;
						contact = null;
						zonee = null;
						}
					else
						domain = null;
					}
				}

			//
			// select
			//
			rangepane.mouseMovedSelectZone ( zonee );
			rangepane.mouseMovedSelectDomain ( domain );
			rangepane.mouseMovedSelectContact ( contact );
			}
		}

	/**
	  Override to draw on view.
	*/
	public void drawTools ( Graphics g )
		{
		rangepane.drawTools( g );
		}

	/**
	 * Holds one insitu command: the keyword data, the optional density and gravity prefixes and at
	 * most one target among zone, contact, domain or range; with no target the command applies to
	 * all.
	 */
	class InsituState
		{
		String data;
		RangeData rangedata;
		ZoneData zone;
		ContactData contact;
		DomainData domain;
		String fluiddensity;
		String gravity;

		/**
		 * This form leaves every target null, so toString writes no range keywords and the command
		 * covers all elements.
		 */
		public InsituState ( String data, String fluiddensity, String gravity )
			{
			this.data = data;
			rangedata = null;  // all
			this.fluiddensity = fluiddensity;
			this.gravity = gravity;
			}

		/**
		  Range at the given zone.
		*/
		public InsituState ( ZoneData on_zone, String data, String fluiddensity, String gravity )
			{
			zone = on_zone;
			this.data = data;
			rangedata = null;
			this.fluiddensity = fluiddensity;
			this.gravity = gravity;
			}

		/**
		  Range at the given contact.
		*/
		public InsituState ( ContactData on_contact, String data, String fluiddensity, String gravity )
			{
			contact = on_contact;
			this.data = data;
			rangedata = null;
			this.fluiddensity = fluiddensity;
			this.gravity = gravity;
			}

		/**
		  Range at the given domain.
		*/
		public InsituState ( DomainData on_domain, String data, String fluiddensity, String gravity )
			{
			domain = on_domain;
			this.data = data;
			rangedata = null;
			this.fluiddensity = fluiddensity;
			this.gravity = gravity;
			}

		public InsituState ( RangeData rangedata, String data, String fluiddensity, String gravity )
			{
			this.rangedata = rangedata;
			this.data = data;
			this.fluiddensity = fluiddensity;
			this.gravity = gravity;
			}

		/**
		 * Example: density 1000.0 and gravity -9.81 give "block fluid property density 1000.0|
		 * block mechanical gravity 0 -9.81| block insitu" followed by the data and range.
		 */
		public String toString()
			{
			StringBuffer sb = new StringBuffer();

			// preceding commands are separated by "| "
			if ( fluiddensity != null )
				sb.append( "block fluid property density " +  fluiddensity + "| " );
			if ( gravity != null )
				sb.append( "block mechanical gravity 0 " +  gravity + "| " );

			sb.append( "block insitu" );
			sb.append( data );

			// differentiate zone from contact

			if ( zone != null )
				{
				// A zone is addressed by its centroid, a contact by its point, and a domain by its
				// own coordinates.
				sb.append( " range atzone " );
				sb.append( Convert.rvectToString( zone.cent ) );
				}
			else if ( contact != null )
				{
				sb.append( " range atcontact " );
				sb.append( Convert.rvectToString( contact.pc ) );
				}
			else if ( domain != null )
				{
				sb.append( " range atdomain " );
				sb.append( Convert.rvectToString( domain ) );
				}
			else if ( rangedata != null )
				sb.append( rangedata.getRangeKeywords() );

			return sb.toString();
			}
		}

	/**
	  Allow user to set constant or linearly varying field by location.
	*/
	class StressPane
		extends JPanel
		implements ActionListener
		{
		static public final String sConstant		= "Set uniform stress";
		static public final String sVariation		= "Set linear variation by location: Value(x,y) = Value0 + VarX*x + VarY*y";

		/** Sxx, Sxy, Syy and Szz values with their x and y variations */
		InputBox[] ibStress;

		JRadioButton rbUniform, rbVariation;

		/**
		 * The order matters: getApplyData reads values by index, and updateEnabled treats every
		 * third entry, starting at 0, as a base value.
		 */
		String name[] =
			{
			"Sxx0",
			"SxxVarX",
			"SxxVarY",
			"Sxy0",
			"SxyVarX",
			"SxyVarY",
			"Syy0",
			"SyyVarX",
			"SyyVarY",
			"Szz0",
			"SzzVarX",
			"SzzVarY"
			};

		public StressPane()
			{
			JPanel2 pa = new JPanel2 ( new GridLayout ( 4, 3 ) );
			// The same digit settings are passed for all twelve boxes, which fill the 4 by 3 grid
			// row by row, one stress component per row.
			int isigdig = 2;
			int idec = 2;
			ibStress = new InputBox[ name.length ];

			for ( int i = 0; i < name.length; i++ )
				pa.add( ibStress[i] =
					new InputBox( name[i], isigdig, idec, 10 ) );

			JPanel2 pb = new JPanel2 ( new GridLayout ( 2, 1 ) );
			pb.setBorder( BorderFactory.createTitledBorder ( "Options" ) );

			pb.add ( rbUniform = new JRadioButton ( sConstant, true ) );
			rbUniform.addActionListener( this );

			pb.add ( rbVariation = new JRadioButton ( sVariation ) );
			rbVariation.addActionListener( this );

			ButtonGroup2 bg = new ButtonGroup2 ( rbUniform, rbVariation );

			setLayout ( new BorderLayout() );

			setBorder( BorderFactory.createTitledBorder ( "Set insitu stress" ) );
			this.add ( pb, "North" );
			this.add ( pa, "Center" );
			updateEnabled();
			}

		/**
		 * Turns all boxes on or off together; updateEnabled later narrows this back by option.
		 */
		public void setEnabled( boolean b )
			{
			for ( int i = 0; i < name.length; i++ )
				ibStress[i].setEnabled ( b );

			rbUniform.setEnabled ( b );
			rbVariation.setEnabled ( b );
			}

		public void updateEnabled()
			{
			// With uniform stress only indices 0, 3, 6 and 9 (Sxx0, Sxy0, Syy0, Szz0) stay
			// enabled; variation enables all twelve.
			boolean b = rbVariation.isSelected();

			for ( int i = 0; i < name.length; i++ )
				ibStress[i].setEnabled ( b || ( i % 3 == 0 ) );
			}

		public void actionPerformed( ActionEvent ev )
			{
			updateEnabled();
			}

		/**
		  Verify stress floats, or report bad numeric format.
		*/
		public boolean verify()
			{
			// Collects every bad entry so one warning lists them all, rather than stopping at the
			// first.
			StringBuffer sb = new StringBuffer();

			for ( int i = 0; i < name.length; i++ )
				{
				boolean b = false;

				try
					{
					// Empty boxes are skipped because getApplyData treats empty as "not set".
					if ( ibStress[i].tf.getText().length() == 0 )
						continue;

					float aa =
						Convert.getFloatExcept ( ibStress[i].tf.getText() );

					// Parsed values that are infinite or NaN count as bad format, as does a
					// NumberFormatException.
					if ( !Float.isInfinite( aa ) && !Float.isNaN( aa ) )
						b = true;
					}
				catch ( NumberFormatException e )
					{
					}

				if ( !b )
					sb.append(
						name[i] + " = " + ibStress[i].tf.getText() + "\n" );
				}

			if ( sb.length() > 0 )
				Ui.warningDialog(
					"Warning",
					"Bad numeric format on value(s):\n" + sb.toString() );

			// True only when no box was reported, which ends the dialog loop in getApplyData.
			return sb.length() == 0;
			}

		/**
		 * Parses the box text on each call; callers check isEmpty where an empty box must be told
		 * apart from a typed value.
		 */
		public float getValue ( int i )
			{
			return Convert.getFloat( ibStress[i].tf.getText() );
			}

		public boolean isEmpty( int i )
			{
			return ( ibStress[i].tf.getText().equals( "" ) );
			}
		}

	/**
	  Allow user to set constant, linearly varying or water table fluid pressure.
	*/
	class FluidPane
		extends JPanel
		implements ActionListener
		{
		/**
		 * Four exclusive options: uniform pp0, linear pp0 with x and y gradients, a horizontal
		 * water level, or a water table given by table ID.
		 */
		static public final String sConstant		= "Set as constant fluid pressure";
		static public final String sVariation		= "Set by linear variation with location: pp(x,y) = pp0 + ppx*x + ppy*y";

		static public final String sTable1			= "Set by horizontal water level";
		static public final String sTable2			= "Set by x,y water table";

		JRadioButton rbUniform, rbVariation;
		JRadioButton rbTable1, rbTable2;

		InputBox
			ibPP0, ibPPX, ibPPY,
			ibTable1, ibTable2,
			ibFluidDensity,
			ibGravity,
			ibAperture;

		// inhibit calculation of joint normal displacements
		JCheckBox cbNodis;

		/**
		 * Aperture and the nodis checkbox sit outside the option group and are written whatever
		 * option is selected.
		 */
		public FluidPane()
			{
			JPanel2 pb = new JPanel2 ( new GridLayout ( 4, 1 ) );
			pb.setBorder( BorderFactory.createTitledBorder ( "Options" ) );

			pb.add ( rbUniform = new JRadioButton ( sConstant, true ) );
			rbUniform.addActionListener( this );

			pb.add ( rbVariation = new JRadioButton ( sVariation ) );
			rbVariation.addActionListener( this );

			pb.add ( rbTable1 = new JRadioButton ( sTable1 ) );
			rbTable1.addActionListener( this );

			pb.add ( rbTable2 = new JRadioButton ( sTable2 ) );
			rbTable2.addActionListener( this );

			ButtonGroup2 bg = new ButtonGroup2 ( rbUniform, rbVariation, rbTable1, rbTable2 );

			int isigdig = 2;
			int idec = 2;

			JPanel2 pvals = new JPanel2 ( new GridLayout ( 1, 3 ) );
			pvals.setBorder( BorderFactory.createTitledBorder ( "Pressure values" ) );

			pvals.add( ibPP0 = new InputBox( "pp0", isigdig, idec, 10 ) );
			pvals.add( ibPPX = new InputBox( "ppx", isigdig, idec, 10 ) );
			pvals.add( ibPPY = new InputBox( "ppy", isigdig, idec, 10 ) );

			JPanel2 pvals2 = new JPanel2 ( new GridLayout ( 2, 2 ) );
			pvals2.setBorder( BorderFactory.createTitledBorder ( "Pressure distribution via a water table" ) );
			// Density and gravity sit beside the two water-table inputs because getFluidDensity
			// and getGravity use them only when a water table is selected.
			pvals2.add( ibTable1 = new InputBox( "Water table y-level", isigdig, idec, 10, true ) );
			pvals2.add( ibFluidDensity = new InputBox( "Fluid density", isigdig, idec, 10, true ) );
			pvals2.add( ibTable2 = new InputBox( "Water table (table ID)", 1, 1, 10, true ) );
			pvals2.add( ibGravity = new InputBox( "Gravity (down)", isigdig, idec, 10, true ) );

			JPanel2 pvals2b = new JPanel2 ( new BorderLayout() );
			pvals2b.add( pvals2, "Center" );
			pvals2b.add( ibAperture = new InputBox( "Contact hydraulic aperture", isigdig, idec, 10, true ), "South" );

			JPanel2 pvals3 = new JPanel2 ( new BorderLayout() );
			pvals3.add( pvals2b, "West" );

			JPanel2 pc = new JPanel2 ( new BorderLayout() );
			pc.add( pvals, "North" );
			pc.add( pvals3, "Center" );
			pc.add( cbNodis = new JCheckBox( "Inhibit calculation of joint normal displacements" ), "South" );

			setLayout ( new BorderLayout() );

			setBorder( BorderFactory.createTitledBorder ( "Set insitu fluid pressure" ) );
			this.add ( pb, "North" );
			this.add ( pc, "South" );
			updateEnabled();
			}

		/**
		 * Aperture and the nodis checkbox are not changed here and stay enabled.
		 */
		public void setEnabled( boolean b )
			{
			rbUniform.setEnabled( b );
			rbVariation.setEnabled( b );
			rbTable1.setEnabled( b );
			rbTable2.setEnabled( b );

			ibPP0.setEnabled( b );
			ibPPX.setEnabled( b );
			ibPPY.setEnabled( b );
			ibTable1.setEnabled( b );
			ibTable2.setEnabled( b );
			ibFluidDensity.setEnabled( b );
			ibGravity.setEnabled( b );
			}

		/**
		 * Example: choosing Set by horizontal water level enables the y-level, density and gravity
		 * boxes and disables pp0, ppx, ppy and the table ID.
		 */
		public void updateEnabled()
			{
			ibPP0.setEnabled( rbUniform.isSelected() || rbVariation.isSelected() );
			ibPPX.setEnabled( rbVariation.isSelected() );
			ibPPY.setEnabled( rbVariation.isSelected() );
			ibTable1.setEnabled( rbTable1.isSelected() );
			ibTable2.setEnabled( rbTable2.isSelected() );
			ibFluidDensity.setEnabled( rbTable1.isSelected() || rbTable2.isSelected() );
			ibGravity.setEnabled( rbTable1.isSelected() || rbTable2.isSelected() );
			}

		public void actionPerformed( ActionEvent ev )
			{
			updateEnabled();
			}

		/**
		 * Only density is required with a water table; an empty gravity box just means the model
		 * gravity is kept.
		 */
		public boolean verify()
			{
			// need density if using water table
			if ( ( rbTable1.isSelected() || rbTable2.isSelected() ) && ibFluidDensity.tf.getText().length() == 0 )
				{
				Ui.warningDialog( "Warning", "Must set fluid density with water table." );
				return false;
				}

			return true;
			}
		}

	/**
	  Special range pane.
	*/
	class InsituRangePane
		extends UdecRangePane
		{
		public InsituRangePane()
			{
			super();
			}

		/**
		 * Called through the range pane's set button and applies to the current range, not to all
		 * elements.
		 */
		public boolean applyRange()
			{
			return InsituTool.this.applyRange0 ( false );
			}

		/**
		  Highlight zones, contacts or domains according to the selected options.
		*/
		public void highlightRange()
			{
			// Uses the same conditions as mouseMoved, so highlighted object types match those that
			// can be picked.
			if
				(
				( !rbStressOff.isSelected() && ( rbZone.isSelected() || rbZoneContact.isSelected() ) ) ||
				( !rbFluidOff.isSelected() && rbZonePP.isSelected() )
				)
				{
				InsituTool.this.rangepane.highlightZoneRange();
				}

			if ( !rbStressOff.isSelected() && ( rbContact.isSelected() || rbZoneContact.isSelected() ) )
					InsituTool.this.rangepane.highlightContactRange();

			if ( !rbFluidOff.isSelected() && rbDomainPP.isSelected() )
				InsituTool.this.rangepane.highlightDomainRange();
			}
		}
	}
