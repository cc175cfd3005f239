/*
 * Popup menu that, as a key listener, clicks each direct menu item whose accelerator matches the
 * pressed key, so item accelerators act as shortcuts.
 */
package gui.kernel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

public class JPopupMenu2 extends JPopupMenu implements KeyListener {

    @Override
    public void keyTyped(KeyEvent e) {}
    @Override
    public void keyReleased(KeyEvent e) {}

    /** respond to an extra amount of keys.*/
    @Override
    public void keyPressed(KeyEvent e) {
        //also respond to pressing any letter/number/symbol.
        //which can then act as a shortcut.
        int code=e.getKeyCode();
        // A modifier key alone cannot complete a shortcut, so it is ignored.
        if(code==KeyEvent.VK_CONTROL||code==KeyEvent.VK_SHIFT||
           code==KeyEvent.VK_ALT) return;

        KeyStroke ks=KeyStroke.getKeyStrokeForEvent(e);

        MenuElement[] me=getSubElements();
        for(int i=0; i<me.length; i++){
          if(me[i] instanceof JMenuItem){
            JMenuItem jmi=(JMenuItem)me[i];
            // A null item stops the whole scan.
            if(jmi==null) return;
            KeyStroke t=jmi.getAccelerator();
            // Compared with ==, so a match relies on KeyStroke handing out shared instances for
            // equal strokes; every matching item is clicked.
            if(t!=null&&ks==t){
              jmi.doClick();
            }
          }
        }

    }
}
