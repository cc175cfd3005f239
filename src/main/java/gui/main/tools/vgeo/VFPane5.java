/*
 * Draws the model held in BodyInfo.body as layers from background to foreground: fills, zones,
 * edges, points, fixes and labels, followed by the tool pane's tools and a legend. The active
 * DrawState5 decides which layers are drawn. setToolPane switches that state to the tool pane's
 * own one, or back to diDefault when no tool pane is set. getInstance keeps a single shared pane.
 * Right clicks that mouseClicked2 leaves unhandled open the popup menu, but only when no tool pane
 * is set and the popup flag is on.
 */
package gui.main.tools.vgeo;

import gui.kernel.ColorInfo;
import gui.kernel.ToolPane;
import gui.kernel.Ui;
import gui.kernel.plot.CaptionPane;
import gui.kernel.plot.ViewPane;
import gui.main.Manager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
Draw panel on which designed model obstacles are plotted.
There is only one instance of this class at the moment.
*/
public class VFPane5 extends ViewPane
{
// *** Color info's. ***
	public static ColorInfo ciBackVirtual = new ColorInfo("Background for virtual mode","Basic",new Color(0.0f,0.0f,0.25f));
	public static ColorInfo ciVGeo = new ColorInfo("EdgeNet boundaries","Virtual geometry",Color.white);
	public static ColorInfo ciZoning = new ColorInfo("ZoneNet boundaries","Virtual geometry",new Color(200,0,0), false);
	public static ColorInfo ciFixRelations = new ColorInfo("Fix relations","Virtual geometry",Color.cyan);
	public static ColorInfo ciIndex = new ColorInfo("Index labels","Virtual geometry",Color.white);
	public static ColorInfo ciFixX = new ColorInfo("Fix-X","Virtual geometry",new Color(1.0f, 0.5f, 1.0f));
	public static ColorInfo ciFixY = new ColorInfo("Fix-Y","Virtual geometry",new Color(1.0f, 1.0f, 0.5f));
	public static ColorInfo ciFixBoth = new ColorInfo("Fix-Both","Virtual geometry",new Color(0.5f, 1.0f, 0.5f));
	/**
	 * Ordered Fix-X, Fix-Y, Fix-Both.
	 */
	public static ColorInfo ciFixList[] = {ciFixX,ciFixY,ciFixBoth};
	public static ColorInfo ciVGridMarkedBoundary = new ColorInfo("Block marked boundary","Virtual geometry",new Color(0.6f, 0.8f, 0.2f));
	public static ColorInfo ciNoGroup = new ColorInfo("Nogroup edges","Virtual geometry",new Color(0.1f, 0.1f, 0.1f));
	public static ColorInfo ciJoinedGroup = new ColorInfo("Jointed edges","Virtual geometry",new Color(0.5f, 0.5f, 0.5f));

	public MenuModelPlot5 mmp5;

// *** Gui and model geometry states. ***
	public static DrawState5 diDefault = new DrawState5();
	/**
	 * redraw reads only this reference; updateDrawState points it either at diDefault or at the
	 * tool pane's state.
	 */
	public static DrawState5 di = diDefault; // Draw state used in current screen redraw.

// *** Singleton. ***
	public static VFPane5 vfpane5 = null; // Only one or zero VFPane5 instances are created.
	/**
	 * Creates the pane on the first call and returns that same pane afterwards; the constructor
	 * does not set vfpane5 itself, so only a pane made here is registered.
	 */
	public static VFPane5 getInstance()
	{	if (vfpane5==null) vfpane5 = new VFPane5();
		return vfpane5;
	}
	public VFPane5()
	{
		super(Manager.getToolDisplay());
		// A second construction is only reported with a stack dump; the new pane is still built.
		if (vfpane5!=null) // Singleton. Any user should be warned.
		{
			System.out.println("*** VFPane5 created twice.");
			Thread.currentThread(); Thread.dumpStack(); // Find out all call stack.
		}
		mmp5 = new MenuModelPlot5(); // Popup menu.
		initPane();
	}


// *** Initialization methods. ***

	public void initPane()
	{
//      Geometry information values
		diDefault.drawfill = 0x03;
		// These write into the shared static diDefault, so each initPane call resets the default
		// display options. redraw treats 1 as on, and draws edges or fills for any value above 0.
		diDefault.drawpoints = 1;
		diDefault.drawedges = 1;
		diDefault.drawblockpoint = 0;
		diDefault.drawblockboundary = 0;
		diDefault.drawfixbc = 1;
		diDefault.drawmarkededges = 1;
		diDefault.drawmarkedpoints = 1;
		diDefault.drawmesh = 1;
		diDefault.drawlabelpoint = 0;
		diDefault.drawlabeledge = 0;

		mmp5 = new MenuModelPlot5(); // Popup menu.
	}//initPane

	public String toString()
	{	return "class.VFPane5";
	}

	public void resetState()
	{
	}

	public void makeSimulatedPrintedPlot()
	{
		Ui.messageDialog("Print","The print option is not available for this view.");
	}

	public void resetRange()
	{	super.resetRange();

		// With a tool pane active, the range comes from the tool pane; otherwise it covers the
		// whole body. The viewport is then fitted to that range.
		if (tp!=null) tp.computeRange(minRange,maxRange);
		else BodyInfo.body.computeRange(minRange, maxRange);
		viewport.setView(minRange, maxRange);
	}


// *** Popups ***

	/**
	Return if a popup menu may visible. The popup menu may be temporary invisible to prevent too many popups.
	*/
	public boolean isPopupEnabled()
	{	return false;
	}
	/**
	 * Only this flag gates showPopup; isPopupEnabled always returns false and is independent of
	 * it.
	 */
	private boolean vfpopup = true;
	public void setViewPanePopupEnabled(boolean enabled)
	{
		this.vfpopup = enabled;
	}
	public boolean isViewPanePopupEnabled()
	{
		return this.vfpopup;
	}


// *** Mouse actions.***
	public void mouseClicked(MouseEvent e)
	{
		if (mouseClicked2(e)) return;
		// The popup opens only for the right button, and only when no tool pane is handling the
		// view.
		if (tp==null && (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
		{   showPopup(this,e);
		}
	}

	public void mousePressed(MouseEvent e)
	{
		if (mousePressed2(e)) return;
	}


// *** Plot ***
	public void setToolPane(ToolPane tp)
	{	super.setToolPane(tp);
		updateDrawState();
	}

	public void updateDrawState()
	{
		// The cast requires any tool pane set on this view to be a VFToolPane5.
		if (tp==null)
			di = diDefault;
		else
			di = ((VFToolPane5)tp).getDrawState5();
	}

	public void init()
	{	clearLegend();
		super.init();
	}

	public void drawPolyList()
	{
	}


	public void redraw(Graphics g)
	{
		viewport.setGraphics(g);
		// Without a plot command the whole legend is rebuilt; otherwise only the non-plot entries
		// are cleared before the geometry entry is added.
		if (plotcommand==null) clearLegend();else pLegend.clearNonplot();


		// The plot order is from background to the foreground.
		// 1. Draw background.
		drawViewBack(g);

		if (di!=null)
		{
			pLegend.addText("Geometry",ciVGeo.getColor());

			// Later calls paint over earlier ones, so points and labels stay visible on top of
			// fills and edges; drawPoints is told whether the edge mode is 4.
			if (di.drawfill > 0) BodyInfo.body.fillBlocks(this, di.drawfill);
			if (di.drawmesh == 1) BodyInfo.body.drawBlockZones(this);
			if (di.drawmarkededges==1) BodyInfo.body.drawMarkedEdges(this);
			if (di.drawedges>0) BodyInfo.body.drawEdges(this,di.drawedges);
			if (di.drawblockpoint==1) BodyInfo.body.drawBlockPoints(this);
			if (di.drawblockboundary==1) BodyInfo.body.drawBlockBoundary(this);
			if (di.drawpoints==1) BodyInfo.body.drawPoints(this,di.drawedges==4);
			if (di.drawmarkedpoints==1) BodyInfo.body.drawMarkedPoints(this);
			if (di.drawfixbc==1) BodyInfo.body.drawFix(this);

			if (di.drawlabelpoint==1) BodyInfo.body.drawLabelPoints(this);
			if (di.drawlabeledge==1) BodyInfo.body.drawLabelEdges(this);
		}

		// Runs after the model layers, so the tool pane's tools are drawn above them.
		drawViewFore(g); // Also draw toolpane.
	}


	public void drawViewFore(Graphics g)
	{	super.drawViewFore(g);
		if (tp!=null) tp.drawTools(g);
	}

	/** Repaint legend on top of any other panel content. */
	public void paint(Graphics g)
	{	super.paint(g);
		pLegend.repaint();
	}


	public Color getBackgroundColor()
	{	return ciBackVirtual.getColor();
	}

	public void showPopup(Component source, int x, int y)
	{
		// MenuModelPlot5.init runs before each showing so the menu is prepared every time it
		// opens.
		if (mmp5!=null && isViewPanePopupEnabled())
		{	MenuModelPlot5.init();
			Ui.showPopup(mmp5,source,x,y);
		}
	}

//###########
//### Paint legend.

	/** Clear legend. Add project content information. */
	public void clearLegend()
	{
		super.clearLegend();
		// Runs after the base class clears the legend, so the project lines always head the
		// legend.
		addProjectToLegend();
		pLegend.repaint();
	}

	public void addProjectToLegend()
	{
		pLegend.addText("Virtual geometry view",CaptionPane.ciLegend.getColor(),true);
		if (BodyInfo.body!=null)
		{
			// Name is shown only when a source name exists and redo only when steps remain; the
			// undo count is always shown.
			if (BodyInfo.body.sSourceName!=null) pLegend.addText("  Name: "+BodyInfo.body.sSourceName,CaptionPane.ciLegend.getColor());
			pLegend.addText("  Undo steps="+BodyInfo.getUndoSize(),CaptionPane.ciLegend.getColor(),true);
			if (BodyInfo.getRedoSize()>0) pLegend.addText("  Redo steps="+BodyInfo.getRedoSize(),CaptionPane.ciLegend.getColor(),true);
		}
	}

} // class VFPane5
