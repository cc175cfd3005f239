/*
 * A single shared view pane on the tool display, created lazily by getInstance. It turns off
 * printing and the parent's popup menu. Range computation and foreground drawing go to its
 * attached tool pane when one is set, and each redraw clears the legend before painting.
 */
package gui.main.tools.plot;

import gui.kernel.ToolPane;
import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.main.Manager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * class.VFPane3
 * parent class.ViewPane
 */

public class VFPane3
    extends ViewPane
{
    public static VFPane3 vfpane3;

    public static VFPane3 getInstance()
    {
        if (vfpane3 == null) {
            vfpane3 = new VFPane3();
        }
        return vfpane3;
    }

    //---------------

    public VFPane3()
    {
        super(Manager.getToolDisplay());
	// The constructor never assigns vfpane3; only getInstance does. So this warning and stack dump
	// fire when a pane is built directly after the shared one exists.
	if( vfpane3 != null ) {
	    System.out.println("*** VFPane3 created twice."); Thread.currentThread(); Thread.dumpStack();
	}
    }

    public String toString()
    {
        return "class.VFPane3";
    }
    public void resetState()
    {
    }

    public void makeSimulatedPrintedPlot()
    {
        Ui.messageDialog("Print", "The print option is not available for this view.");
    }

    public void resetRange()
    {
        super.resetRange();
	// The tool pane can adjust the base range before the viewport is set. Without one, the base
	// range is used unchanged.
	if( tp != null ) tp.computeRange(minRange,maxRange);
	viewport.setView(minRange,maxRange);
    }

    public boolean isPopupEnabled()
    {
	// Returning false turns off the base class popup. The vfpopup flag is tracked separately.
	return false; // disable parent
    }

    private boolean vfpopup = true;

    public void setViewPanePopupEnabled(boolean flag)
    { vfpopup = flag; }

    public boolean isViewPanePopupEnabled()
    { return vfpopup; }

    public void showPopup(Component c, MouseEvent e)
    { }

    public void mousePressed(MouseEvent e) 
    { 
      if( mousePressed2(e)) return;
    }

    public void setToolPane(ToolPane tp)
    {
        super.setToolPane(tp);
    }

    public void init()
    {
	clearLegend();
        super.init();
    }

    public void redraw(Graphics g)
    {
	// With no plot command the whole legend is cleared; otherwise only its non-plot entries are.
	if( plotcommand==null ) 
	    clearLegend();
	else
	    pLegend.clearNonplot();

	drawViewBack(g);
        drawViewFore(g);
    }

    public void drawViewFore(Graphics g)
    {
	super.drawViewFore(g);
	// Tools are drawn after the base foreground, so they appear on top.
	if( tp != null ) tp.drawTools(g);
    }

    public void paint(Graphics g) {
        super.paint( g );
	pLegend.repaint();
    }
}
