package gui.kernel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Status bar with a text label in the centre and at most one extra component on the east side.
 * Right-clicking shows a hide/help menu.
 */
public class Statusbar
extends JPanel
implements ActionListener, MouseListener { 
    public JLabel lMain;
    public JComponent cBox;
    public static final String sHide = "Hide Statusbar";
    public static final String sHelp = "Help on Statusbar";

    private JPopupMenu pm;
    private JMenuItem
        miHide,
        miHelp;


    public Statusbar() {
        super( new BorderLayout() );
        // A single space rather than an empty string, so the label keeps the height of one text
        // line before any message is set.
        add( lMain = new JLabel(" "), BorderLayout.CENTER );
        lMain.setBorder( BorderFactory.createLoweredBevelBorder() );
        addMouseListener(this);
    }
    
    public String getText() { return lMain.getText(); }
    
    /**
     * Rebuilds the children from scratch, so a replaced box never stays beside its successor.
     */
    public void updateLayout() {
        removeAll();
        add( lMain, BorderLayout.CENTER );
        if (cBox != null)
            add( cBox, BorderLayout.EAST );
        revalidate();
    }

    /**
     * Passing the box already installed does nothing. Passing null removes the current box.
     */
    public void setBox( JComponent c ) {
        if (cBox == c)
            return;
        cBox = c;
        updateLayout();
        if (isVisible()) repaint();
    }
    
    /**
     * Removes the box only if c is the one installed, so a stale caller cannot remove a box that
     * was set later.
     */
    public void resetBox( JComponent c ) {
        if (cBox != c)
            return;
        cBox = null;
        updateLayout();
        if (isVisible()) repaint();
    }
    

    public void mouseEntered(MouseEvent e) {}
    
    public void mouseExited(MouseEvent e) {}
        
    public void mousePressed(MouseEvent e) {}    
    
    public void mouseReleased(MouseEvent e) {}

    public void mouseClicked(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            // The menu is built on the first right-click and reused after that.
            if (pm == null) {
                pm = new JPopupMenu();
                pm.setLightWeightPopupEnabled(false);
                pm.add( miHide = new JMenuItem(sHide) );
                miHide.addActionListener( this );
                pm.add( miHelp = new JMenuItem(sHelp) );
                miHelp.addActionListener( this );
            }
            // The popup is placed relative to BaseManager.getMainStatus() rather than to this
            // component.
            Ui.showPopup( pm, BaseManager.getMainStatus(), e ); 
        }
    }
   
    
    public void actionPerformed( ActionEvent ev ) {
        if (!(ev.getSource() instanceof JMenuItem))
            return;
        if (ev.getSource() == miHide) {
            BaseManager.getMainFrame().setShowStatusPane( false );
        } else if (ev.getSource() == miHelp) {
            Ui.showHelpPage( "/490S1004.html" );
        }
    }
    
}
