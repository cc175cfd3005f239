package gui.kernel.swing;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Tool bar which can float with it's own frame. Does this by recreating the
 * method which creates the frame, so I don't have to recompile the basic class.
 * A little awkward, but it works.
 */
public class FloatToolBar extends JToolBar {

    private JFrame fFloat;// New floating frame

    private String title;// New frame title

    private Image icon;// New frame icon

    private boolean bResizable;// New frame resize flag

    private WindowListener wl; // WindowListener, if any. Installed when frame
                               // created

    Dimension d = new Dimension(0, 0);

    /**
     * A zero minimum size lets layouts shrink the toolbar to nothing.
     */
    public Dimension getMinimumSize() {
        return d;
    }

    public void addWindowListener(WindowListener wl) {
        // Kept so a frame created later gets it. Only the last listener is stored, but an existing
        // frame keeps each one added.
        this.wl = wl;
        if (fFloat != null)
            fFloat.addWindowListener(wl);
    }

    /** get title for toolbar when floated in a frame */
    public String getTitle() {
        return title;
    }

    /** Set title for toolbar when floated in a frame */
    public void setTitle(String title) {
        this.title = title;
        if (fFloat != null)
            fFloat.setTitle(title);
    }

    /** is toolbar resizable when floated in frame */
    public boolean isResizable() {
        return bResizable;
    }

    /** Set toolbar resizable when floated in a frame */
    public void setResizable(boolean bResizable) {
        this.bResizable = bResizable;
        if (fFloat != null)
            fFloat.setResizable(bResizable);
    }

    /** get icon image for toolbar when floated in a frame */
    public Image getIconImage() {
        return icon;
    }

    /** Set icon image for toolbar when floated in a frame */
    public void setIconImage(Image icon) {
        this.icon = icon;
        if (fFloat != null)
            fFloat.setIconImage(icon);
    }

    /**
     * Get floating frame. Created when the toolbar is first floated, else null.
     */
    public JFrame getFrame() {
        return fFloat;
    }

    /**
     * Has toolbar been floated and is it visible?
     */
    public boolean isFloating() {
        // A frame that exists but is hidden counts as docked.
        if (fFloat == null)
            return false;
        return fFloat.isVisible();
    }

    /**
     * Set floating state for a toolbar. This handles the creation of the floating
     * frame and sets all properties entered. The JFrame is reused if possible.
     */
    public void setFloating(boolean yesno) {
        if (yesno == isFloating())
            return; // Leave it

        ((BasicToolBarUI) getUI()).setFloating(yesno, new Point(0, 0));

    }

    public FloatToolBar() {
        title = "Toolbar";
        icon = null;
        bResizable = false;
        wl = null;

        setRollover(true);
        setUI(new BasicToolBarUI() {
            // The frame is built only on first float and then reused. Properties are copied once
            // here, and later setters update the frame directly.
            protected JFrame createFloatingFrame(JToolBar toolbar) {

                // Other toolbars get the default frame
                if (!(toolbar instanceof FloatToolBar))
                    return super.createFloatingFrame(toolbar);

                FloatToolBar t = (FloatToolBar) toolbar;
                if (t.getFrame() == null) { // Create the frame
                    JFrame frame = super.createFloatingFrame(toolbar);
                    frame.setResizable(t.bResizable);
                    // Stored before the properties are applied, so getFrame and isFloating see it
                    // from here on.
                    t.fFloat = frame;
                    frame.setTitle(t.title);
                    frame.setIconImage(t.icon);
                    if (t.wl != null)
                        frame.addWindowListener(t.wl);
                }
                return t.fFloat;
            }
        });
    }

}
