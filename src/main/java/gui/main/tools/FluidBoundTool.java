/*
 * Lets the user pick a fluid boundary condition from a list and apply it to the model's outer
 * boundary, one point under the mouse, a range or every edge. applyRange0 reads the chosen entry's
 * type codes and asks getApplyKeys for the command text, which may open a value dialog. It then
 * queues a FluidBoundState in the batch. addToModel later applies that state to the local model,
 * and the state's toString gives the command line. The shared FBoundRangePane holds the range
 * mode, the picked boundary point and the highlight, and the mouse handlers feed it before falling
 * back to the base pane.
 */
package gui.main.tools;

import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list entries are filled by updateTree and read by getKeyword and applyRange0, so the
 * selection is what every apply step uses.
 */
public class FluidBoundTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener, ListSelectionListener
{
	/**
	 * sSetAll is both the button label and the action command that actionPerformed tests, and
	 * cSetAll is passed to the button with it.
	 */
	public static final String sSetAll = "Set all";
	public static final char cSetAll = 'T';

	JButton bSetAll;
	JButton bRead;

	/**
	 * Holds TypeContentString entries, rebuilt from scratch by each updateTree call.
	 */
	DefaultListModel dlmExBound;

	JList listExBound;

	/**
	 * Created lazily in pairs by getApplyKeys. Only the second dialog of each pair gets a
	 * MultiplyValuePane, so only that one can be asked for pMultValue.
	 */
	FluidBoundDialog dPP1;
	FluidBoundDialog dNwpp1;
	FluidBoundDialog dSat1;

	FluidBoundDialog dPP2;
	FluidBoundDialog dNwpp2;
	FluidBoundDialog dSat2;

	ValuePane vp2;
	BoxDialog vpd2;

	/**
	 * Shared with the inner classes. Its rangemode, on_exbound and clearAfterApply control how
	 * applyRange0 targets the command.
	 */
	FBoundRangePane rangepane;

	public UdecRangePane getRangePane()
	{
		return rangepane;
	}

	public static final String tempsave="$$temp$$.tmp";

	/**
	 * The range pane must be built before update() at the end, because update calls
	 * rangepane.updateStatus.
	 */
	public FluidBoundTool()
	{
		super("FluidBound");
		setTitle("Apply fluid boundary conditions");
		setHelpFile("fluidboundtool.htm");

		// These drawing defaults set which model layers the view shows while this tool is active.
		di.drawblocks.setDefault( 1 );
		di.drawboundarycond.setDefault( 4 );
		di.drawouterboundary.setDefault( 1 );

		JPanel2 slPane1 = new JPanel2( new BorderLayout() );
		slPane1.add( rangepane = new FBoundRangePane(), BorderLayout.NORTH );
		JPanel2 radioPane = new JPanel2( new GridLayout( 5, 1 ) );
		radioPane.add( rangepane.createClearCheckbox() );
		radioPane.add( rangepane.createClearButton() );
		radioPane.add( rangepane.createEditButton() );
		radioPane.add( rangepane.createSetButton() );
		radioPane.add( bSetAll = new JButton2( sSetAll, this, "Set all elements", cSetAll ) );

		JScrollPane spBound = new JScrollPane( listExBound = new JList2( dlmExBound = new DefaultListModel() ) );
		listExBound.setFixedCellWidth( 25 );
		listExBound.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		listExBound.addListSelectionListener( this );
		spBound.setBorder( BorderFactory.createTitledBorder( "Outer boundary" ) );

		setLayout( new BorderLayout() );
		add( slPane1, BorderLayout.NORTH );
		add( spBound, BorderLayout.CENTER );
		add( radioPane, BorderLayout.SOUTH );

		// updateTree reads the two-phase flag from the model info, so the list shows four entries
		// for single-phase models and six otherwise.
		update();
		updateTree();
	}

	public void computeRange( RVect rmin, RVect rmax )
	{
		rangepane.computeRange( rmin, rmax );
	}

	/**
	 * Each entry carries type codes that addToModel later passes to setFluidBoundCond. The
	 * four-argument constructor leaves typeppw and typeppnw at Java's default of 0.
	 */
	public void updateTree()
	{
		dlmExBound.removeAllElements();
		// Codes for impermeable are typew 1 and typenw -1. Here -1 is also what applyRange0 uses
		// when the selection carries no codes.
		dlmExBound.addElement( new TypeContentString( "impermeable", "impermeable boundary", 1, -1 ) );
		if( Manager.getUdecInfo().bTwoPhaseFlow )
		{
			dlmExBound.addElement( new TypeContentString( "nwimpermeable", "impermeable boundary for wetting fluid", -1, 1 ) );
			dlmExBound.addElement( new TypeContentString( "seepage", "seepage boundary condition", 1, 2 ) );
			dlmExBound.addElement( new TypeContentString( "saturation", "wetting fluid saturation on the boundary", -1, -1 ) );
		}
		// Pressure entries use the six-argument form so they can set typeppw or typeppnw, here 1
		// and 0.
		dlmExBound.addElement( new TypeContentString( "pp", "fluid pressure at boundary", 0, -1, 1, 0 ) );
		if( Manager.getUdecInfo().bTwoPhaseFlow )
		{
			dlmExBound.addElement( new TypeContentString( "nwpp", "nonwetting fluid pressure", -1, 0, 0, 1 ) );
		}
	}

	public void resetState()
	{
		rangepane.resetHighlight();
		rangepane.clearRange();
	}

	/**
	 * Stops early if the base pane refuses to start. Otherwise it starts the view, asks the bridge
	 * to refresh boundary data, clears any leftover range and snapshots the model.
	 */
	public boolean init()
	{
		if( !super.init() )
		{
			return false;
		}

		getVFPane().init();

		( ( ModelBridgeInfo ) Manager.getBridgeInfo() ).commandUpdateBoundary();

		resetState();

		// The snapshot is what restoreModel brings back through the same model info object.
		Manager.getUdecInfo().saveModel();

		return true;
	}

	/**
	 * Cancelling discards local edits by asking the bridge to send the model data again.
	 */
	public void cancel()
	{
		Manager.getBridgeInfo().requestModelData();
	}

	public void update()
	{
		rangepane.updateStatus();
		updateEnabled();
		repaintView();
	}

	public void updateEnabled()
	{
	}

	public void restoreModel()
	{
		Manager.getUdecInfo().restoreModel();
		Manager.getMainFrame().repaint();
	}

	/**
	 * Ignores any other batch object. A state with a point p changes only the outer-boundary
	 * gridpoint nearest p, and if none is found nothing happens. A state without a point goes to
	 * the range call, with null rangedata when Set all was used.
	 */
	public void addToModel( Object o )
	{
		if( !( o instanceof FluidBoundState ) )
		{
			return;
		}

		FluidBoundState bs = ( FluidBoundState ) o;

		if( bs.p != null )
		{
			BoundGpData bp = Manager.getUdecInfo().getExBoundNearPoint( bs.p );
			if( bp != null )
			{
				bp.setFluidBoundCond( bs.typew, bs.typenw, bs.typeppw, bs.typeppnw );
			}
		}
		else
		{
			Manager.getUdecInfo().setExFluidBoundCondRange( bs.typew, bs.typenw, bs.typeppw, bs.typeppnw, bs.rangedata );
		}

		repaintView();
	}

	/**
	 * Events fired while the selection is still adjusting are skipped, so the status line updates
	 * once per final selection.
	 */
	public void valueChanged( ListSelectionEvent e )
	{
		if( e.getValueIsAdjusting() )
		{
			return;
		}

		updateStatusSelection();
	}

	/**
	 * When nothing is selected the status reads "Select: null", because string concatenation
	 * prints null.
	 */
	public void updateStatusSelection()
	{
		if( listExBound == null )
		{
			return;
		}

		Object selobj = listExBound.getSelectedValue();
		if( !( selobj instanceof ContentString ) )
		{
			Manager.setStatus( "Select: " + selobj );
			return;
		}
		ContentString obj = ( ContentString ) selobj;
		Manager.setStatus( "Select: " + obj.name + ":" + obj.content );
	}

	/**
	 * Radio button events only refresh the status. Any other source is matched by its action
	 * command against sSetAll.
	 */
	public void actionPerformed( ActionEvent ae )
	{
		if( ( ae.getSource() instanceof JRadioButton ) )
		{
			updateStatusSelection();
		}
		else
		if( ae.getActionCommand().equals( sSetAll ) )
		{
			setAll();
		}
	}

	/**
	 * Returns the command text for the selected keyword, or null when no keyword is chosen or a
	 * dialog is cancelled. Callers treat null as "do not apply".
	 */
	public String getApplyKeys()
	{
		String keyword = getKeyword();
		if( keyword == null )
		{
			Ui.messageDialog( "Warning", "Please select keyword first" );
			return null;
		}

		if( keyword.equals( "pp" ) )
		{
			if( dPP1 == null )
			{
				dPP1 = new FluidBoundDialog( "Fluid pressure", "pp", "boundpp.htm", false );
				dPP2 = new FluidBoundDialog( "Fluid pressure", "pp", "boundpp.htm", true );
			}

			// The dialog from the pair that has a MultiplyValuePane is used, so pMultValue below
			// is never null here.
			FluidBoundDialog d = dPP2;
			if( !d.runDialog() )
			{
				return null;
			}
			StringBuffer sb = new StringBuffer();
			float p0 = d.getValue( 0 );
			float dx = d.getValue( 1 );
			float dy = d.getValue( 2 );
			boolean const_p = d.isEmpty( 1 ) && d.isEmpty( 2 );
			// Float concatenation gives, for example, value 100, VarX empty and VarY 5 as
			// "pore-pressure 100.0 pressure-grad-y 5.0". Gradient words are added only for
			// non-empty boxes.
			sb.append( "pore-pressure " + p0 );
			if( !d.isEmpty( 1 ) )
			{
				sb.append( " pressure-grad-x " + dx );
			}
			if( !d.isEmpty( 2 ) )
			{
				sb.append( " pressure-grad-y " + dy );
			}
			// Whatever the multiplier pane returns is appended right after the values. A null
			// result aborts the whole apply.
			String pvalues = d.pMultValue.getString();
			if( pvalues == null )
			{
				return null;
			}
			sb.append( pvalues );

			return sb.toString();
		}
		else
		if( keyword.equals( "nwpp" ) )
		{
			if( dNwpp1 == null )
			{
				dNwpp1 = new FluidBoundDialog( "Nonwetting fluid pressure", "nwpp", "boundnwpp.htm", false );
				dNwpp2 = new FluidBoundDialog( "Nonwetting fluid pressure", "nwpp", "boundnwpp.htm", true );
			}

			FluidBoundDialog d = dNwpp2;
			if( !d.runDialog() )
			{
				return null;
			}

			StringBuffer sb = new StringBuffer();
			float p0 = d.getValue( 0 );
			float dx = d.getValue( 1 );
			float dy = d.getValue( 2 );
			boolean const_p = d.isEmpty( 1 ) && d.isEmpty( 2 );
			sb.append( "nwpp " + p0 );
			if( !d.isEmpty( 1 ) )
			{
				sb.append( " nonwetting-gradient-x " + dx );
			}
			if( !d.isEmpty( 2 ) )
			{
				sb.append( " nonwetting-gradient-y " + dy );
			}
			String pvalues = d.pMultValue.getString();
			if( pvalues == null )
			{
				return null;
			}
			sb.append( pvalues );

			return sb.toString();
		}
		else
		if( keyword.equals( "saturation" ) )
		{
			if( dSat1 == null )
			{
				dSat1 = new FluidBoundDialog( "Saturation", "sat", "boundsat.htm", false );
				dSat2 = new FluidBoundDialog( "Saturation", "sat", "boundsat.htm", true );
			}

			FluidBoundDialog d = dSat2;
			if( !d.runDialog() )
			{
				return null;
			}

			StringBuffer sb = new StringBuffer();
			float p0 = d.getValue( 0 );
			float dx = d.getValue( 1 );
			float dy = d.getValue( 2 );
			boolean const_p = d.isEmpty( 1 ) && d.isEmpty( 2 );
			sb.append( "sat " + p0 );
			if( !d.isEmpty( 1 ) )
			{
				sb.append( " sat-grad-x " + dx );
			}
			if( !d.isEmpty( 2 ) )
			{
				sb.append( " sat-grad-y " + dy );
			}
			String pvalues = d.pMultValue.getString();
			if( pvalues == null )
			{
				return null;
			}
			sb.append( pvalues );
			return sb.toString();
		}
		else
		if( keyword.equals( "impermeable" ) ||
			keyword.equals( "nwimpermeable" ) ||
			keyword.equals( "seepage" ) )
		{
			return keyword;
		}
		else
		{
			// Keywords not handled above get a single generic value dialog, built once and
			// re-labelled for each keyword.
			if( vpd2 == null )
			{
				vp2 = new ValuePane( false, false, true );
				vpd2 = new BoxDialog( "", vp2, true, "boundvalue.htm" );
				vpd2.applyDialogKeyListeners( vp2, vpd2 );
				vpd2.setTitle( "Set" );
			}

			vp2.setNames( keyword );
			vp2.init();

			vpd2.setVisible( true );
			if( !vpd2.resultOkay() )
			{
				return null;
			}

			// The result is the keyword directly followed by the pane's text, with no separator
			// added here.
			return keyword + vp2.getString();
		}
	}

	/**
	 * With all true the command has no range. Otherwise range mode 0 targets the picked boundary
	 * point, and other modes use the pane's range data. It returns false when nothing is selected
	 * or the key dialog is cancelled.
	 */
	public boolean applyRange0( boolean all )
	{
		Object selobj = listExBound.getSelectedValue();
		if( selobj == null )
		{
			Ui.messageDialog( "Selection failed", "Please pick a property from the list to assign" );
			return false;
		}

		// These stay -1 unless the selection is a TypeContentString.
		int typew = -1, typenw = -1, typeppw = -1, typeppnw = -1;
		if( selobj instanceof TypeContentString )
		{
			typew = ( ( TypeContentString ) selobj ).typew;
			typenw = ( ( TypeContentString ) selobj ).typenw;
			typeppw = ( ( TypeContentString ) selobj ).typeppw;
			typeppnw = ( ( TypeContentString ) selobj ).typeppnw;
		}

		String bsinfo = getApplyKeys();
		if( bsinfo == null )
		{
			return false;
		}
		if( getKeyword() == null )
		{
			return false;
		}

		// range mode 0 without Set all: apply to the boundary segment picked with the mouse
		if( rangepane.rangemode == 0 && !all )
		{
			// If no boundary point is picked nothing is queued, yet the method still returns true
			// and may clear the range.
			if( rangepane.on_exbound != null )
			{
				Manager.getBatch().insertLine(
					new FluidBoundState( rangepane.on_exbound, bsinfo, typew, typenw, typeppw, typeppnw ) );
			}
		}
		else
		{
			// A null range here makes toString emit no range keywords, and makes addToModel call
			// the range setter with null.
			Manager.getBatch().insertLine(
				new FluidBoundState( all ? null : rangepane.getRangeData(), bsinfo, typew, typenw, typeppw, typeppnw ) );
		}

		if( rangepane.clearAfterApply() )
		{
			rangepane.clearRange();
		}

		return true;

	}

	/**
	 * Returns the selected entry's name, which is the keyword getApplyKeys dispatches on, or null
	 * when the list is missing or empty.
	 */
	public String getKeyword()
	{
		if( listExBound == null )
		{
			return null;
		}

		Object selobj = listExBound.getSelectedValue();
		if( selobj == null )
		{
			return null;
		}

		ContentString obj = ( ContentString ) selobj;
		return obj.name;
	}

	public void setAll()
	{
		applyRange0( true );
		repaintView();
	}

	public void mouseClicked( MouseEvent e )
	{
		if( rangepane.mouseClicked2( e ) )
		{
			return;
		}

		super.mouseClicked( e );
	}

	public void mousePressed( MouseEvent e )
	{
		if( rangepane.mousePressed2( e ) )
		{
			return;
		}

		super.mousePressed( e );
	}

	/**
	 * Only when the viewport's mouse tool is 0 and the modifier test passes does the drag go to
	 * the range pane, and the view repaints only if the pane does not take it.
	 */
	public void mouseDragged( MouseEvent e )
	{
//rightbutton mask
		if( ( e.getModifiers() & 4 ) != 0 )
		{
			return;
		}
		if( getViewport().getMouseTool() != 0 )
		{
			return;
		}
		if( rangepane.mouseDragged2( e ) )
		{
			return;
		}
		repaintView();
	}

	/**
	 * Reports whether the range pane consumed the release, so the caller knows whether to continue
	 * handling it.
	 */
	public boolean mouseReleased2( MouseEvent e )
	{
		if( rangepane.mouseReleased2( e ) )
		{
			return true;
		}
		return false;
	}

	public void mouseExited( MouseEvent e )
	{
		repaintView();
	}

	/**
	 * In range mode 0, a move the range pane does not consume converts the mouse to model
	 * coordinates. It then hands the nearest outer-boundary gridpoint, possibly null, to the pane
	 * for picking.
	 */
	public void mouseMoved( MouseEvent e )
	{
		if( getViewport().getMouseTool() != 0 )
		{
			return;
		}
		if( rangepane.mouseMoved2( e ) )
		{
			return;
		}
		if( rangepane.rangemode == 0 )
		{
			RVect rmouse = getVFPane().mouseToReal( e );
			BoundGpData bp = Manager.getUdecInfo().getExBoundNearPoint( rmouse );

			rangepane.mouseMovedSelectExBound( bp );
		}
	}

	public void hideHighlight()
	{
		rangepane.hideHighlight();
	}

	public void resetHighlight()
	{
		rangepane.resetHighlight();
	}

	public void drawTools( Graphics g )
	{
		rangepane.drawTools( g );
	}

	/**
	 * One queued apply command. It holds either a point p or range data, plus the command text and
	 * the four type codes.
	 */
	class FluidBoundState
	{
		RangeData rangedata = null;
		String cmd;
		RVect p = null;
		int typew, typenw, typeppw, typeppnw;

		public FluidBoundState( String b0 )
		{
			cmd = b0;
		}

		public FluidBoundState( RangeData rangedata0, String cmd0, int type1, int type2, int typeppw, int typeppnw )
		{
			typew = type1;
			typenw = type2;
			rangedata = rangedata0;
			cmd = cmd0;
			this.typeppw = typeppw;
			this.typeppnw = typeppnw;
		}

		public FluidBoundState( RVect p0, String cmd0, int type1, int type2, int typeppw, int typeppnw )
		{
			typew = type1;
			typenw = type2;
			p = p0;
			cmd = cmd0;
			this.typeppw = typeppw;
			this.typeppnw = typeppnw;
		}

		/**
		 * Example: cmd "impermeable" with a point gives "block edge apply impermeable range
		 * annulus center " plus the point plus " radius 0 1e-3". With neither a point nor a range
		 * only the command follows.
		 */
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append( "block edge apply" );
			sb.append( " " + cmd );
			if( p != null )
			{
				// An annulus of inner radius 0 and outer radius 1e-3 limits the apply to edges
				// within 0.001 of the picked point.
				sb.append( " range annulus center " + Convert.rvectToString( p ) + " radius 0 1e-3" );
			}
			else
			if( rangedata != null )
			{
				sb.append( rangedata.getRangeKeywords() );
			}

			return sb.toString();
		}
	}

	/**
	 * A value dialog with three boxes, a base value and x and y variations, each labelled by
	 * keyname plus the name entry.
	 */
	class FluidBoundDialog extends SwitchDialog implements ActionListener
	{
		public static final String sConstant = "Set as constant";
		public static final String sVariation = "Set by linear variation with location: Value(x,y) = Value0 + VarX*x + VarY*y";

		/**
		 * Instance initializer; it runs before the constructor body, so name is ready when the
		 * input boxes are built.
		 */
		String[] name;
		{
			name = new String[]
			{
				"0", "VarX", "VarY"
			};
		}

		InputBox[] ib;

		JRadioButton rbConstant;
		JRadioButton rbVariation;

		MultiplyValuePane pMultValue;

		String keyname;
		boolean dynam;

		public FluidBoundDialog( String title, String key, String helpname, boolean dyn )
		{
			super( title );
			dynam = dyn;
			keyname = key;

			setHelpFile( helpname );

			JPanel2 panel = new JPanel2( new GridLayout( 1, 3 ) );

			panel.setBorder( BorderFactory.createTitledBorder( "Values" ) );
			ib = new InputBox[name.length];
			for( int i = 0; i < name.length; i++ )
			{
				panel.add( ib[i] = new InputBox( keyname + name[i], 2, 2, 10 ) );
			}

			JPanel2 op2 = new JPanel2( new GridLayout( 2, 1 ) );
			op2.setBorder( BorderFactory.createTitledBorder( "Options" ) );
			op2.add( rbConstant = new JRadioButton( sConstant, true ) );
			rbConstant.addActionListener( this );
			op2.add( rbVariation = new JRadioButton( sVariation ) );
			rbVariation.addActionListener( this );
			new ButtonGroup2( rbConstant, rbVariation );

			JPanel contentPanel = ( JPanel ) getContentPane();
			contentPanel.setLayout( new BorderLayout() );

			contentPanel.setBorder( BorderFactory.createTitledBorder( "Set fluid boundary " + keyname ) );
			contentPanel.add( op2, BorderLayout.NORTH );
			contentPanel.add( panel, BorderLayout.CENTER );
			// Only dialogs built with dyn true get pMultValue. init and getApplyKeys rely on this
			// flag before touching it.
			if( dynam )
			{
				contentPanel.add( pMultValue = new MultiplyValuePane(), BorderLayout.SOUTH );
			}

			updateEnabled();
			pack();
			finishMakingDialog();
		}

		public void setup( Object target )
		{
			init();
		}

		public void read( Object target )
		{
		}

		/**
		 * Resets the dialog to constant mode with all boxes empty, then reapplies the enable rule.
		 */
		public void init()
		{
			if( dynam )
			{
				pMultValue.init();
			}
			rbConstant.setSelected( true );
			for( int i = 0; i < name.length; i++ )
			{
				ib[i].tf.setText( "" );
			}
			updateEnabled();
		}

		public boolean runApply()
		{
			VFPane.getInstance().repaintView();
			return true;
		}

		public void setEnabled( boolean b )
		{
			for( int i = 0; i < name.length; i++ )
			{
				ib[i].setEnabled( b );
			}
			rbConstant.setEnabled( b );
			rbVariation.setEnabled( b );
		}

		public void updateEnabled()
		{
			boolean b = rbVariation.isSelected();
			for( int i = 0; i < name.length; i++ )
			{
				// With three names, constant mode enables only index 0, the base value. Variation
				// mode enables all three.
				ib[i].setEnabled( b || ( i % 3 ) == 0 );
			}
		}

		public void actionPerformed( ActionEvent ae )
		{
			if( ( ae.getSource() instanceof JRadioButton ) )
			{
				updateEnabled();
			}
			else
			{
				super.actionPerformed( ae );
			}
		}

		/**
		 * Empty boxes are skipped. Text that fails to parse, or parses to infinity or NaN, is
		 * listed as, for example, "VarX = abc", and one warning shows all of them. It returns true
		 * only when none failed.
		 */
		public boolean verify()
		{
			boolean okay;
			StringBuffer invalid = new StringBuffer();
			for( int i = 0; i < name.length; i++ )
			{
				okay = true;
				try
				{
					if( ib[i].tf.getText().length() == 0 )
					{
						continue;
					}

					float xvalue = Convert.getFloatExcept( ib[i].tf.getText() );
					okay = !Float.isInfinite( xvalue ) && !Float.isNaN( xvalue );
				}
				catch( java.lang.NumberFormatException ee )
				{
					okay = false;
				}

				if( !okay )
				{
					invalid.append( name[i] + " = " + ib[i].tf.getText() + "\n" );
				}
			}
			if( invalid.length() > 0 )
			{
				Ui.warningDialog( "Warning", "Bad numeric format on value(s):\n" + invalid.toString() );
			}
			return invalid.length() == 0;
		}

		public float getValue( int xindex )
		{
			return Convert.getFloat( ib[xindex].tf.getText() );
		}

		/**
		 * Only a truly empty string counts. Text of spaces is not empty, so verify will try to
		 * parse it.
		 */
		public boolean isEmpty( int xindex )
		{
			return ib[xindex].tf.getText().equals( "" );
		}
	}

	/**
	 * A list entry that adds the four boundary type codes passed to setFluidBoundCond.
	 */
	class TypeContentString extends ContentString
	{
		int typew, typenw, typeppw, typeppnw;

		public TypeContentString( String _name, String _content, int type1, int type2 )
		{
			super( _name, _content );
			typew = type1;
			typenw = type2;
		}

		public TypeContentString( String _name, String _content, int type1, int type2, int typeppw, int typeppnw )
		{
			super( _name, _content );
			typew = type1;
			typenw = type2;
			this.typeppw = typeppw;
			this.typeppnw = typeppnw;
		}
	}

	/**
	 * Ties the generic range pane to this tool. Its apply runs a non-Set-all apply, and its
	 * highlight marks outer boundary ranges.
	 */
	class FBoundRangePane extends UdecRangePane
	{
		public FBoundRangePane()
		{
		}

		public boolean applyRange()
		{
			return FluidBoundTool.this.applyRange0( false );
		}

		public void highlightRange()
		{
			FluidBoundTool.this.rangepane.highlightOuterBoundaryRange();
		}
	}

}
