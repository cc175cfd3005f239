/*
 * Abstract toolbar button that shows an icon, a label or both and calls execute whenever it is
 * pressed. The constructor stores the tip and key, installs the icon and text, then applies the
 * current tool mode. Because that mode reads the stored icon and name, those must be set first.
 * When a help file is given, the constructor also adds a right-click popup with one item that
 * opens that page. Stage tool modes and state saving are accepted but do nothing.
 */
package gui.kernel;

import gui.kernel.swing.RolloverButton;
import gui.util.Parser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class TBIcon
extends RolloverButton
implements ToolBoxFace{
	public String sHelp = "Help";
	protected String sHelpFile = null;
	protected JPopupMenu pm;
	protected JMenuItem miHelp;
	
	private Icon2 iconref;
	private String nameref;
	
 	public void resetState() {}	

	protected String tip;
	public String getTipText() { return tip; }
    protected char key;
    public char getKey() { return key; }

	public TBIcon( String name, Icon2 ic, String tip, char cKey, String sHelpFile ) {
		super( name, ic, null, tip, cKey );
		this.key = cKey;
		this.tip = tip;
		setMargin( 0 );
		setIconBase( ic );
		setTextBase( name );
        setOrientation( 0 );
        
        // Update the tool mode visibility.
        updateToolMode();
                
        // Add some popup menu to handle the pop stuff...
        if (sHelpFile != null) {
			this.sHelpFile = sHelpFile;
			pm = new JPopupMenu();
			pm.setLightWeightPopupEnabled(false);
			// A per-instance label; a button named Zoom, for example, gets the item Help on Zoom.
			sHelp = sHelp+" on "+name;
			pm.add( miHelp = new JMenuItem(sHelp) );
            miHelp.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent ev ) {
                    // The field, not the constructor parameter of the same name, is read when the
                    // item is chosen.
                    Ui.showHelpPage( TBIcon.this.sHelpFile );
                }
            });
            addMouseListener( new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                        // getThis supplies the button, since this inside the adapter would be the
                        // adapter itself.
                        Ui.showPopup( pm, getThis(), e );
                    }
                }
            });
        }
        
        // Make me execute some stuff...
        addActionListener( new ActionListener() {
        	public void actionPerformed( ActionEvent e ) {
        		TBIcon.this.execute();
        	}
		});        
    }

	public TBIcon getThis() { return this; }

	public void setTextBase( String name ) {
		setName( name );
		this.nameref = name;
	}
		
	public Icon2 getIcon2() { return iconref; }	
	public void setIconBase( Icon2 ic ) {
		setIcon( Icon2.getIcon(ic) );
		// A rollover icon is set only when the Icon2 has a roll variant distinct from itself.
		if(ic!=null && ic.roll!=null && ic.roll!=ic) {
			setRolloverIcon( Icon2.getRollIcon(ic) );
		}
		iconref = ic;
	}

	// Methods to use when implementing ToolBoxFace for the class extensions.
	// Tool modes 1 to 3 are handled: 1 hides the text, 2 hides the icon, 3 shows both.
    int iTBMode = 3;
    public int getToolMode() { return iTBMode; }
    public int getStageToolMode() { return 0; }
    public void updateToolMode() { setToolMode( iTBMode ); }
    public void setToolMode( int m ) {
        iTBMode = m;
        // Out-of-range modes are still stored and returned by getToolMode but change nothing on
        // screen; setToolMode(0), for example, leaves the current icon and text as they were.
        if ((iTBMode<1)||(iTBMode>3))
            return;
        if (iTBMode == 2)
            setIcon( null );
        else setIcon( Icon2.getIcon(iconref) );
        if (iTBMode == 1)
            setText( null );
        else setText( nameref );
    }
    public void setStageToolMode( int m ) {}
    
    
    public void saveState( BufferedWriter writer, int level ) throws IOException {}
    public void restoreState( Parser p, int level ) throws IOException {}


}
