/*
 * Toolbar toggle button that pairs a normal icon with a selected icon and shows an icon, the name
 * or both according to its tool mode. The constructor records both icons and the name before
 * applying the tool mode, since setToolMode redraws from them. It then adds an optional help popup
 * as TBIcon does and routes every press to execute, which is empty here. clone makes a shallow
 * Object copy, so the popup, the help item and the icon references are shared with the original.
 */
package gui.kernel;

import gui.kernel.swing.RolloverToggleButton;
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

public class TBTogIcon
	extends RolloverToggleButton
	implements ToolBoxFace, Cloneable {
	public String sHelp = "Help";
	protected String sHelpFile = null;
	protected JPopupMenu pm;
	protected JMenuItem miHelp;

	
	private Icon2 iconref;
	private Icon2 iconref2;
	protected String tip;
	protected char key;
	
	public String getTipText() { return tip; }
	public char getKey() { return key; }	
	
	public Icon2 getIcon2() { return iconref; }	
		
	public void resetState() {}	
	public void execute() {}
	/**
	 * Never reports two toggles as the same.
	 */
	public boolean isSame( TBTogIcon t ) { return false; }
	
	public TBTogIcon(String name, Icon2 ic, Icon2 ic2, String tip, char cKey, String sHelpFile) {
		super( name, ic, ic2, null, tip, cKey );
		this.tip = tip;
		this.key = cKey;
		
		this.iconref = ic;
		this.iconref2 = ic2;
		
		setMargin( 0 );
		// The name is set before updateToolMode because the label text is read back through
		// getName.
		setName( name );
        setOrientation( 0 );
        
        // Update the tool mode visibility.
        updateToolMode();
                
        // Add some popup menu to handle the pop stuff...
        if (sHelpFile != null) {
			this.sHelpFile = sHelpFile;
			pm = new JPopupMenu();
			pm.setLightWeightPopupEnabled(false);
			sHelp = sHelp+" on "+name;
			pm.add( miHelp = new JMenuItem(sHelp) );
            miHelp.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent ev ) {
                    Ui.showHelpPage( TBTogIcon.this.sHelpFile );
                }
            });
            addMouseListener( new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                        // The anonymous adapter's own this is not the button, hence getThis.
                        Ui.showPopup( pm, getThis(), e );
                    }
                }
            });
        }
        
        // Make me execute some stuff...
        addActionListener( new ActionListener() {
        	public void actionPerformed( ActionEvent e ) {
        		TBTogIcon.this.execute();
        	}
		});        
    }

	public TBTogIcon getThis() { return this; }

	// Methods to use when implementing ToolBoxFace for the class extensions.
	// Tool modes 1 to 3 are handled: 1 hides the text, 2 hides the icons, 3 shows both.
    int iTBMode = 3;
    public int getToolMode() { return iTBMode; }
    public int getStageToolMode() { return 0; }    
    public void updateToolMode() { setToolMode( iTBMode ); }
    public void setToolMode( int m ) {
        iTBMode = m;
        // Modes outside 1 to 3 are stored but not applied.
        if ((iTBMode<1)||(iTBMode>3))
            return;
        // Mode 2 clears the normal and selected icons; modes 1 and 3 restore both and add rollover
        // variants for whichever Icon2 is non-null.
        if (iTBMode == 2) {
            setIcon( null );
            setSelectedIcon( null );        	
        } else {
	        setIcon( Icon2.getIcon(iconref) );
			if(iconref!=null)
	        		setRolloverIcon( Icon2.getRollIcon(iconref) );
	        setSelectedIcon( Icon2.getIcon(iconref2) );
			if(iconref2!=null)
	        		setRolloverSelectedIcon( Icon2.getRollIcon(iconref2) );
	    }
        
        if (iTBMode == 1)
            setText( null );
        else setText( getName() );
    }
    public void setStageToolMode( int m ) {}
    
    
    public void saveState( BufferedWriter writer, int level ) throws IOException {}
    public void restoreState( Parser p, int level ) throws IOException {}
     
    public Object clone() {
		try { return super.clone(); }
	    catch (CloneNotSupportedException e) {
	    	// Reached only if cloning is refused; callers then get null.
	    	return null;
	    }
    }

}
