/*
 * Wraps the application's shared main status component, fetched from BaseManager, in a panel with
 * a lowered bevel border and gives that component a right-click popup. The constructor places the
 * component and then calls addPopup, which builds the menu and makes this pane the component's
 * mouse listener. mouseClicked opens the menu, and actionPerformed reacts to its two items: one
 * hides the status pane through the main frame, the other opens the status bar help page.
 */
package gui.kernel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

class StatusPane 
extends JPanel
implements ActionListener, MouseListener {

    public static final String sHide = "Hide Statusbar";
    public static final String sHelp = "Help on Statusbar";

    private JPopupMenu pm;
    private JMenuItem
    	miHide,
    	miHelp;

    public StatusPane() {
        super();
        setLayout( new BorderLayout() );
        add( BaseManager.getMainStatus(), BorderLayout.CENTER );
        setBorder( BorderFactory.createLoweredBevelBorder() );
        addPopup();    
    }
    
    public void addPopup() {
        pm = new JPopupMenu();
        // A heavyweight popup can appear above heavyweight AWT components that a lightweight one
        // would be drawn behind.
        pm.setLightWeightPopupEnabled(false);
        pm.add( miHide = new JMenuItem(sHide) );
        miHide.addActionListener( this );
        pm.add( miHelp = new JMenuItem(sHelp) );
        miHelp.addActionListener( this );
        
        // The listener goes on the shared status component, not on this panel, so only clicks on
        // that component open the menu.
        BaseManager.getMainStatus().addMouseListener( this );
    }

    
    public void mouseEntered(MouseEvent e) {}
    
    public void mouseExited(MouseEvent e) {}
        
    public void mouseReleased(MouseEvent e) {}

    public void mouseClicked(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            Ui.showPopup( pm, BaseManager.getMainStatus(), e );
        }
    }
    
    public void mousePressed(MouseEvent e) {}    
    
    public void actionPerformed(ActionEvent ev) {        
        // Ignore unknown events.
        if (!(ev.getSource() instanceof JMenuItem))
            return;
        if (ev.getSource() == miHide) {
            BaseManager.getMainFrame().setShowStatusPane( false );
        } else if (ev.getSource() == miHelp) {
            Ui.showHelpPage( "statusbar.htm" );
        }
    }
    
}
