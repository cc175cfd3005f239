/*
 * Lets the user click near a domain, enter a flow rate, and record a WellState batch line.
 * Hovering XOR-highlights the domain nearest the mouse, and olddomain tracks the box currently
 * drawn so it can be erased. drawTools paints recorded wells as coloured circles and adds legend
 * counts for sinks and sources.
 */
package gui.main.tools;

import gui.kernel.InputDialog;
import gui.kernel.plot.ViewPane;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class WellTool extends VFToolPane implements MouseListener, MouseMotionListener {

    public WellTool() {
        super("Well");
        setTitle("Add flow wells");
        setHelpFile("welltool.htm");

        // display settings
        di.drawblocks.setDefault(1);
        di.drawdomains.setDefault(1);
        update();
    }

    public void resetState() {
    }

    public boolean init() {
        if (!super.init()) {
            return false;
        }
        getVFPane().init();
        resetState();
        update();
        resetHighlight();
        return true;
    }

    public void update() {
        Manager.setStatus("Use the mouse to add a well location (at a domain).");
        repaintView();
    }

    public void restoreModel() {
    }

    public void addToModel(Object obj) {
        repaintView();
    }

    InputDialog dInput = null;

    /**
     * Returned when the dialog is not confirmed; mousePressed compares against it, so a typed flow
     * equal to this value is also treated as a cancel.
     */
    static final float BADVALUE = -1.2345679e-20f;

    /**
     * Builds one dialog on first use and empties it before each run.
     */
    public float getValue() {
        if (dInput == null) {
            dInput = new InputDialog("Well flow rate (negative for sink)", "flow", "", 2,
                    1, 20, "wellvalue.htm");
        }
        dInput.setValue("");
        dInput.runDialog();
        if (dInput.resultOkay()) {
            return Convert.getFloat(dInput.getValue());
        }
        return BADVALUE;
    }

    public void mousePressed(MouseEvent e) {
        // Right-clicks, or clicks while a viewport mouse tool is active, go to the base tool. A
        // click far from any domain adds nothing but still repaints.
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 ||
                getViewport().getMouseTool() != 0) {
            super.mousePressed(e);
            return;
        }
        RVect pos = getVFPane().mouseToReal(e);
        DomainData d = Manager.getUdecInfo().getDomainNearPoint(pos);
        if (d != null) {
            // near a domain
            float flowrate = 0.0f;
            flowrate = getValue();
            if (flowrate == BADVALUE) {
                return;
            }
            Manager.getBatch().insertLine(new WellState(d, flowrate));
        }
        repaintView();
        Manager.getMainFrame().repaint();
    }

    public void mouseExited(MouseEvent e) {
        repaintView();
    }

    public void mouseMoved(MouseEvent e) {
        if (getViewport().getMouseTool() != 0) {
            return;
        }
        RVect p = getVFPane().mouseToReal(e);
        DomainData b = Manager.getUdecInfo().getDomainNearPoint(p);
        highlightDomain(b);
    }
    RVect olddomain = null;

    /**
     * XOR drawing: drawing the previous box again erases it before the new box is drawn. The
     * identity check skips redrawing while the nearest domain stays the same. After resetHighlight
     * the next box is drawn with nothing erased.
     */
    public void highlightDomain(RVect b) {
        if (b == olddomain) {
            return;
        }
        Graphics g = getVFPane().getGraphics();
        try {
            Manager.getUdecInfo();
            getViewport().setGraphics(g);
            g.setXORMode(getVFPane().getBackgroundColor());
            g.setColor(VFPane.ciHighlightBright.getColor());
            if (olddomain != null) {
                getViewport().drawBox(olddomain, ViewPane.giMarkerBoxSize.getInt());
            }
            if (b != null) {
                getViewport().drawBox(b, ViewPane.giMarkerBoxSize.getInt());
            }
            olddomain = b;
            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    public void resetHighlight() {
        olddomain = null;
    }

    public void drawWells() {
        int ninflow = 0;
        int noutflow = 0;
        // Every well line before the edit line is drawn. Lines of any other kind are skipped.
        for (int i = 0; i < Manager.getBatch().getEditLine(); i++) {
            Object obj = Manager.getBatch().getLine(i);
            if (!(obj instanceof WellState)) {
                continue;
            }
            WellState well = (WellState) obj;
            // A negative flow counts as a sink; zero and positive flows count as sources.
            if (well.val < 0.0f) {
                noutflow++;
                getViewport().setColor(VFPane.ciSink.getColor());
            } else {
                ninflow++;
                getViewport().setColor(VFPane.ciSource.getColor());
            }
            getViewport().drawCircle(well.p, 10);
        }
        // A legend entry is added only when at least one well of that kind was drawn.
        if (noutflow > 0) {
            getVFPane().pLegend.addText("Well sinks (" + noutflow + ")",
                    VFPane.ciSink.getColor());
        }
        if (ninflow > 0) {
            getVFPane().pLegend.addText("Well sources (" + ninflow + ")",
                    VFPane.ciSource.getColor());
        }
    }

    public void drawTools(Graphics g) {
        getViewport().setGraphics(g);
        drawWells();
    }
}
