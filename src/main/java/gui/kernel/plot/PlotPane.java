package gui.kernel.plot;

import gui.kernel.BaseManager;
import gui.kernel.ColorInfo;
import gui.kernel.ColorLibDialog;
import gui.kernel.JPopupMenu2;
import gui.kernel.MainFrame;
import gui.kernel.OvrLabvect;
import gui.kernel.Ui;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.tools.plot.MakePlot;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
This class displays plots, images, and text, and controls a top-level pane
which holds the view plus an optional legend.

@see CaptionPane
*/
public class PlotPane extends JComponent implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {
	
	public static ColorInfo ciBack = new ColorInfo("Background (view)", "Basic", Color.black);
	public static ColorInfo ciBackMod = new ColorInfo("Background (modified model)", "Basic", new Color(0f, 0f, 0.15f));
	
	public static Font axisfont = new Font("sanserif", Font.PLAIN, 12);
	
	public Display display, displayDXF;
	public Viewport viewport;
	
	boolean viewtoolready = false;
	
	// transient data:
	private IVect mouse0i = new IVect();
	private RVect mouse0 = new RVect();
	private IVect zoom0i = new IVect();
	private RVect zoom0 = new RVect();
	private IVect zoom1i = new IVect();
	private RVect zoom1 = new RVect();
	private float mousescale;
	private float mouserotate;
	/**
	 * These are static, so the last mouse marker is shared by all panes. The pixel copies are what
	 * get erased and redrawn.
	 */
	private static RVect lastmouse = null;
	private static IVect lastmousei = new IVect();
	private static RVect dragfrommouse = null;
	private static IVect dragfrommousei = new IVect();
	
	// structure transient data:
	public OvrLabvect ovrlabs; // strings
	public String plotcommand=null; // strings
	
	JPopupMenu2 pm;
	
	public void setPopupMenu(JPopupMenu2 pm) {this.pm=pm;}
	public boolean isModelView() {return false;}
	
	private static NumberFormat numberFormat = NumberFormat.getInstance();
	
	public boolean isFocusable(){return true;}
	
	public PlotPane() {
		this(null);
	}
	
	public PlotPane(Display display) {
		super();
		if (display!=null) {
			this.display = display;
			this.viewport = this.display.getViewport();
		} else {
			this.viewport = new Viewport();
			this.display = new Display("PlotPane.main display",viewport);
		}
		displayDXF = new Display("PlotPane.dxf display",viewport);
		pLegend = new CaptionPane(this);
		pSplitTop = new JSplitPane();
		pSplitTop.setOneTouchExpandable(true);
		pSplitTop.setLeftComponent(new JScrollPane(pLegend));
		pSplitTop.setRightComponent(this);
		// A new pane copies the legend divider position from the current view pane. A negative
		// position falls back to 100.
		if (Manager.getViewPane()!=null && Manager.getViewPane()!=this) {
			int pos = Manager.getViewPane().pSplitTop.getDividerLocation();
			if (pos<0) pos = 100;
			pSplitTop.setDividerLocation(pos);
		}
		pTop = new JPanel2(new BorderLayout());
		pTop.add(pSplitTop, BorderLayout.CENTER);
		
		// The shared formatter prints axis labels as integers without grouping. This is what makes
		// the "-0" checks work.
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setGroupingUsed(false);
		
		addMouseListener(this);
		addMouseWheelListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		
		setPreferredSize(new Dimension(100, 100));

		ovrlabs = new OvrLabvect();
	}
	
	
	//---- Direct legends ------------------------------------------------------
	
	protected boolean bDirectLegend = false;
	public int minlegendwidth=50, maxlegendwidth=50, maxlegendheight=0;
	RVect lastmin, lastmax;
	
	public boolean isDirectLegend() {
		return bDirectLegend;
	}
	
	public void setDirectLegend(boolean bDirectLegend) {
		// No-op when unchanged. Otherwise this pane moves between the split pane and pTop, since a
		// component can have only one parent.
		if (bDirectLegend == this.bDirectLegend) return;
		this.bDirectLegend = bDirectLegend;
		if (bDirectLegend) {
			pTop.remove(pSplitTop);
			pSplitTop.setRightComponent(null);
			pTop.add(this, BorderLayout.CENTER);
		} else {
			pTop.remove(this);
			pSplitTop.setRightComponent(this);
			pTop.add(pSplitTop, BorderLayout.CENTER);
		}
		// Re-lays out the frame after the component tree has changed.
		BaseManager.getMainFrame().validate();
		repaintView();
		repaint();
	}
	
	public void drawDirectLegend(Graphics g) {
		// Clips to the legend band. The last line restores the clip to the view area, matching
		// drawAxes.
		g.setClip(0, 0, maxlegendwidth, getPlotHeight());
		g.setColor(CaptionPane.ciLegend.getColor());
		g.drawRect(0, 0, getPlotWidth() - 1, getPlotHeight() - 1 );
		viewport.drawLine(maxlegendwidth - 1, 0, maxlegendwidth - 1, getPlotHeight() - 1);
		pLegend.drawAll(g);
		g.setClip(axiswidth, 0, getPlotWidth() - axiswidth, getPlotHeight() - axisheight+1);
	}
	
	
	//----------------------------------------------------------------
	
	/**
	Convert the mouse coordinates of an event to a given RVect.
	@param r The RVect to set
	*/
	public void mouseToReal(MouseEvent event, RVect r) {
		IVect i = new IVect(event.getX(), event.getY());
		viewport.portToReal(i, r);
	}
	
	/**
	Uses the mouse coordinates of an event to create a new RVect.
	@return The new RVect.
	*/
	public RVect mouseToReal(MouseEvent event) {
		RVect r = new RVect();
		mouseToReal(event, r);
		return r;
	}
	
	public void resetClipWindow() {
		lastwindow = "block window"; //clear previous window
		lastmin = null;
	}
	
	/**
	Push a "BLOCK WINDOW" command into queue, to limit display in next plot
	*/
	String lastwindow=null;
	public void updateClipWindow() {
		if (type!=0 || plotcommand==null || plotcommand.equals("")) return;
		if (viewport.viewbase.clipped) {
			RVect min = new RVect();
			RVect max = new RVect();
			// Bottom-left and top-right pixels of the view area, excluding the axis bands. These
			// must match computeViewRange.
			viewport.portToReal(new IVect(axiswidth, getPlotHeight() - axisheight + 1), min);
			viewport.portToReal(new IVect(getPlotWidth(), 0), max);
			// Recursion guard: refresh() calls back into this method. lastmin and lastmax are
			// stored before refresh(), so the nested call sees no change and returns. In the else
			// branch, lastmin is cleared first for the same reason.
			if (lastmin==null || min.dist2(lastmin)+max.dist2(lastmax)>0) {
				// don't refresh if view hasn't changed
				lastwindow = "block window " + min.x + " " + max.x + " " + min.y + " " + max.y;
				lastmin=min;
				lastmax=max;
				refresh();
			}
		} else if (lastmin!=null) {
			//clear previous window
			resetClipWindow();
			refresh();
		}
	}
	
	/**
	Push plot command into the command queue.
	
	@return True if the view was updated (ie the plotcommand was not null);
	       false otherwise.
	*/
	public boolean refresh() {
		return refresh(true);
	}
	
	/**
	Push plot command into the command queue.
	@param showstart Currently unused.
	@return True if the view was updated (ie the plotcommand was not null);
	        false otherwise.
	*/
	public boolean refresh(boolean showstart) {
		// The previous plot is cleared even when there is no command, so an empty command leaves
		// an empty view.
		display.resetList(); //clear previous plot
		if (plotcommand!=null && !plotcommand.equals("")) {
			MakePlot.makeplot.updateContourGrid();
			BaseManager.getBridge().commandPush("block giicset plot giic");
			BaseManager.getBridge().commandPush(plotcommand);
			//Update overlay labels if any
			if (ovrlabs!=null && !ovrlabs.toString().equals("")) BaseManager.getBridge().commandPush(ovrlabs.toString());
			BaseManager.getBridge().commandPush(plotcommand+ovrlabs.getlabelinfo()); //add labels
			
			// update labels for table and history plots
			if (type==1) MakePlot.makeplot.updateTableLabels();
			else if (type==2) MakePlot.makeplot.updateHistoryLabels();

			updateClipWindow();
			// The window command is pushed after the plot commands, so it limits the next plot
			// rather than this one.
			if (type==0 && lastwindow!=null) BaseManager.getBridge().commandPush(lastwindow); //reset block
			return true;
		} else {
			return false;
		}
	}
	
	//---- Layout --------------------------------------------------------------
	
	private int width = -1;
	private int height = -1;
	
	
	/**
	Manually sets the view width (in pixels).
	*/
	public void setPlotWidth(int width) {
		this.width = width;
	}
	
	public void setPlotHeight(int height) {
		this.height = height;
	}
	
	public void setPlotHeightAuto() {
		height = 0;
	}
	
	public void resetPlotSize() {
		width = -1;
		height = -1;
	}
	
	/**
	 * A negative width means the plot follows the component size. Any other value is used as set.
	 */
	public int getPlotWidth() {
		if (width < 0) {
			return getSize().width;
		} else {
			return width;
		}
	}
	
	public int getPlotHeight() {
		if (height < 0) {
			return getSize().height;
		} else {
			return height;
		}
	}
	
	public float getViewAspectRatio() {
		// Height 0 (from setPlotHeightAuto) means the ratio comes from the data range. resetView
		// sets height back to -1, so only the first call after setPlotHeightAuto takes this path.
		if (height==0) {
			resetView();
			return (maxRange.y - minRange.y) / (maxRange.x - minRange.x);
		}
		// Ratio of the view area only, excluding axis bands. For example, a 400x300 plot with
		// axiswidth 40 and axisheight 36 gives 264/360 ≈ 0.73.
		return ((float)(getPlotHeight() - axisheight)) / ((float)(getPlotWidth() - axiswidth));
	}
	// view size is less than total size because of legend and axes
	
	
	//----------------------------------------------------------------
	
	/**
	clearView:
	display.resetList(), clears array of data to plot
	Clear display area to icon or background color
	Reset drawing color to 15
	*/
	public void clearView() {
		if (usedisplaylist) {
			display.resetList();
		} else if (big != null) {
			drawViewBack(big);
		}
		clearLegend();
		setColorIndex(15); //reset to 15
	}
	
	public void setColorIndex(int icolor) {
		if (usedisplaylist) {
			display.setColorIndex(icolor);
		} else if (big != null) big.setColor(Display.HostList[icolor%16].getColor());
	}
	
	/**
	 * Draw a text string.
	 */
	public void setText(String text) {
		if (usedisplaylist) {
			display.setText(text);
		} else if (big != null) {
			viewport.setGraphics(big);
			viewport.drawString(text);
		}
	}
	
	/**
	 * Set virtual cursor to given point.
	 */
	public void setMoveto(float x, float y) {
		if (usedisplaylist) {
			display.setMoveto(x, y);
		} else if (big != null) {
			viewport.setGraphics(big);
			viewport.moveTo(x, y);
		}
	}
	
	/**
	 * Draw line from current point to given point.
	 */
	public void setLineto(float x, float y) {
		if (usedisplaylist) {
			display.setLineto(x, y);
		} else if (big != null) {
			viewport.setGraphics(big);
			viewport.lineTo(x, y);
		}
	}
	
	/**
	 * Draw remaining polyline.
	 */
	public void setPolyline(short dmin) {
		// Polyline, polygon and fill are recorded only in display-list mode. They draw nothing
		// when drawing directly.
		if (usedisplaylist) display.setPolyline(dmin);
	}
	
	/**
	 * Draw complete polygon.
	 */
	public void setPolygon(short dmin) {
		if (usedisplaylist) display.setPolygon(dmin);
	}
	
	/**
	 * Draw and fill polygon.
	 */
	public void setPolyfill(short dmin) {
		if (usedisplaylist) display.setPolyfill(dmin);
	}
	
	/**
	 * Draw symbol.
	 */
	public void setSymbol(int type, float x, float y, float sz) {
		if (usedisplaylist) {
			// Types outside 1..8 are ignored. In direct mode no symbol is drawn.
			switch (type) {
				case 1: display.setX(x, y, sz); break;
				case 2: display.setPlus(x, y, sz); break;
				case 3: display.setDiamond(x, y, sz); break;
				case 4: display.setCircle(x, y, sz); break;
				case 5: display.setStar(x, y, sz); break;
				case 6: display.setPound(x, y, sz); break;
				case 7: display.setUp(x, y, sz); break;
				case 8: display.setDown(x, y, sz); break;
			}
		} else if (big != null) {
			viewport.setGraphics(big);
		}
	}
	
	/**
	 * Draw vector from x,y to x+dx,y+dy.
	 */
	public void setVector(float x, float y, float dx, float dy) {
		if (usedisplaylist) {
			display.setVector(x, y, dx, dy);
		} else if (big != null) {
			viewport.setGraphics(big);
			viewport.drawVector(x, y, dx, dy);
		}
	}
	
	/**
	 * Draw tensor at  x,y of  given magnitude and angle.
	 */
	public void setTensor(float x, float y, float t2, float t1, float ang, boolean tens) {
		if (usedisplaylist) {
			display.setTensor(x, y, t2, t1, ang, tens);
		} else if (big != null) {
			viewport.setGraphics(big);
			viewport.drawTensor(x, y, t2, t1, ang, tens);
		}
	}
	
	public void setContact(float t, float u, float l1, float l2) {
		if (usedisplaylist) {
			display.setContact(t, u, l1, l2);
		} else if (big != null) {
			viewport.setGraphics(big);
			viewport.drawContact(t, u, l1, l2);
		}
	}
	
	/**
	 * Draw a bar.
	 */
	public void setBar(float v, float u, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int sty) {
		if (usedisplaylist) {
			display.setBar(v, u, x1, y1, x2, y2, x3, y3, x4, y4, sty);
		} else if (big != null) {
			viewport.setGraphics(big);
			display.setBar(v, u, x1, y1, x2, y2, x3, y3, x4, y4, sty);
		}
	}
	
	/**
	 * Add polygon point.
	 */
	public void addPolyPoint(float x, float y) {
		if (usedisplaylist) display.addPolyPoint(x, y);
	}
	
	private Icon iconBack = null; // case of icon background
	public void setBackIcon(Icon icn) {
		iconBack = icn;
	}
	
	public void resetMouseTool() {
		setMouseTool(0);
	}
	
	// mouse tools: 0=examine, 1=zoom, 2=center, 3=scale, 4=orient, 5=scale and orient, 6=reference points
	public void setMouseTool(int mouseTool) {
		// A repaint is needed only when entering or leaving a tool above 2, because only those
		// draw overlays.
		boolean repainting = !(viewport.getMouseTool()<=2 && mouseTool<=2); //repaint only if view tools change
		
		// Values outside 0..6 are ignored completely, including the cursor and the status bar.
		if (mouseTool >= 0 && mouseTool <= 6) {
			viewport.setMouseTool(mouseTool);
			switch (mouseTool) {
				case 0:
					String status = BaseManager.getMainStatus().getText();
					// Only status messages set by this method, which start with ":Click", are
					// cleared.
					if (status.length() > 6 && status.substring(0, 6).equals(":Click")) BaseManager.setStatus(" ");
					break;
				case 1:
					BaseManager.setStatus(":Click and drag a rectangle to define closer view");
					break;
				case 2:
					BaseManager.setStatus(":Click and drag to recenter view");
					break;
				case 3:
					BaseManager.setStatus(":Click and drag radially to rescale view");
					break;
				case 4:
					BaseManager.setStatus(":Click and drag to rotate view");
					break;
				case 5:
					BaseManager.setStatus(":Click and drag to scale and rotate view");
					break;
				case 6:
					BaseManager.setStatus(":Click and drag reference points to translate, rotate, or scale the view.");
					updateReferencePoints();
					break;
			}
			if (BaseManager.getMainFrame()!=null && BaseManager.getMainFrame().mViewport!=null)
				BaseManager.getMainFrame().mViewport.updateMouseMode();

			int cursor = 0;
			if (mouseTool == 0) {
				cursor = Cursor.DEFAULT_CURSOR;
			} else if (mouseTool == 1 ||
					mouseTool == 6) {
				cursor = Cursor.CROSSHAIR_CURSOR;
			} else {
				cursor = Cursor.HAND_CURSOR;
			}
			setCursor(Cursor.getPredefinedCursor(cursor));
			viewtoolready = false;
			if (repainting) repaint();
		}
	}
	
	public void updateReferencePoints() {
		// force recalc so cursor position is correct
		viewport.computeTransforms();
		viewport.realToPort(viewport.viewbase.ref0, viewport.viewbase.ref0i);
		viewport.realToPort(viewport.viewbase.ref1, viewport.viewbase.ref1i);
	}
	
	public void updateView() {
		viewport.setView(minRange, maxRange);
	}
	
	public void resetView() {
		viewport.autoscale = true;
		maxlegendwidth = minlegendwidth;
		maxlegendheight = 0;
		maxyaxiswidth = 16;
		viewport.pullAllViews();
		pLegend.applyFontSize();
		resetPlotSize();
		resetRange();
		// Range expansion is applied before setView, so the plot does not touch the view edges.
		if (display.autoexpand) Math2.zoomExpandRange(1.1f, minRange, maxRange); // add 10% expansion
		updateView();
		if (viewport.getMouseTool() == 6) updateReferencePoints();
		repaintView();
	}
	
	// reference points
	public boolean isReferenceActive() {
		return viewport.getMouseTool() == 6;
	}
	
	
	//----------------------------------------------------------------
	
	// display range
	public RVect minRange = new RVect(); // displayed range of plotted values
	public RVect maxRange = new RVect();
	
	public void resetRange() {
		display.getDisplayRange(minRange, maxRange);
		// The DXF and reference extents are merged into the range so they stay visible after a
		// reset.
		displayDXF.computerangeDisplay(minRange, maxRange); // compute DXF maxima too
		if (isReferenceActive()) {
			Math2.expandRange(minRange, maxRange, viewport.viewbase.ref0);
			Math2.expandRange(minRange, maxRange, viewport.viewbase.ref1);
		}
	}
	
	//transient data:
	private float radx;
	private float rady;
	private boolean startscale;
	public int type;
	private int refpoint; // selected reference point for editing -- 0=ref0, 1=ref1, 2=ref2 (center), -1=none
	
	
	//----------------------------------------------------------------
	
	// Mouse
	
	public RVect getMouseSnap(IVect imouse) {
		RVect rmouse = new RVect();
		viewport.portToReal(imouse, rmouse);
		viewport.snapper(rmouse);
		return rmouse;
	}
	
	public void drawvarbox(Graphics g,
					RVect a, RVect b, float rdx, float rdy, boolean isstress, Color clrstress) {
		IVect p0 = new IVect();
		IVect p1 = new IVect();
		IVect p2 = new IVect();
		IVect p3 = new IVect();
		IVect dp = new IVect();
		IVect j = new IVect();
		IVect k = new IVect();
		
		viewport.realToPort(a, p0);
		viewport.realToPort(b, p1);
		p2.set(Math.min(p0.x, p1.x), Math.min(p0.y, p1.y));
		p3.set(Math.max(p0.x, p1.x), Math.max(p0.y, p1.y));
		g.setColor(Viewport.ciControl.getColor());
		g.drawRect(p2.x, p2.y, p3.x - p2.x, p3.y - p2.y);
		
		// The corners are swapped so that rdx and rdy are non-negative. Their signs are expressed
		// by the corner order instead.
		if (rdx < 0) {
			int tmp = p0.x;
			p0.x = p1.x;
			p1.x = tmp;
			rdx = -rdx;
		}
		if (rdy < 0) {
			int tmp = p0.y;
			p0.y = p1.y;
			p1.y = tmp;
			rdy = -rdy;
		}
		if (!isstress || (rdx == 0 && rdy == 0)) return;
		// The arrow runs from 10% to 90% of the corner-to-corner diagonal.
		p2.set(p0.x + (p1.x - p0.x) / 10, p0.y + (p1.y - p0.y) / 10);
		p3.set(p0.x + (p1.x - p0.x) * 9 / 10, p0.y + (p1.y - p0.y) * 9 / 10);
		// When one component is more than ten times the other, the arrow is drawn axis-parallel
		// through the box center.
		if (rdx * 10 < rdy) {
			p2.x = (p0.x + p1.x) / 2;
			p3.x = p2.x;
		} else if (rdy * 10 < rdx) {
			p2.y = (p0.y + p1.y) / 2;
			p3.y = p2.y;
		}
		viewport.setColor(clrstress);
		viewport.drawArrow(p2, p3);
		viewport.setColor(Viewport.ciControl.getColor());
		
		// Nine hatch lines join points at equal distances along two paths around the box edges.
		// For example, with rdx 3 and rdy 1 the step is 0.4: the first line joins 0.4/3 of the way
		// along x with 0.4 of the way along y.
		float stepx = (rdx + rdy) / 10;
		dp.set(p1.x - p0.x, p1.y - p0.y);
		for (int i = 1; i < 10; i++) {
			float step = stepx * i;
			if (step < rdx) {
				j.set((int) (p0.x + step / rdx * dp.x), p0.y);
			} else {
				j.set(p1.x, (int) (p0.y + (step - rdx) / rdy * dp.y));
			}
			if (step < rdy) {
				k.set(p0.x, (int) (p0.y + step / rdy * dp.y));
			} else {
				k.set((int) (p0.x + (step - rdy) / rdx * dp.x), p1.y);
			}
			viewport.drawLine(j.x, j.y, k.x, k.y);
		}
	}
	
	public void drawVectorSymbol(int x, int y, int dir, float rdx, float rdy, String bending) {
		// x is given relative to the view area, so the axis band width is added.
		viewport.drawVectorSymbol(axiswidth + x, y, dir, rdx, rdy, bending);
	}
	
	// erases then redraws the coordinate
	public void redrawMouseCoordinate(Graphics g, Color clr) {
		// XOR mode: drawing the same marker twice erases it. The marker is 7x7 pixels centered on
		// the point, and a line to the drag origin is added when that origin is a separate point.
		g.setXORMode(getBackgroundColor());
		g.setColor(clr);
		if (lastmouse != null) g.fillRect(lastmousei.x - 3, lastmousei.y - 3, 7, 7);
		if (dragfrommouse != null && lastmouse != dragfrommouse) {
			g.fillRect(dragfrommousei.x - 3, dragfrommousei.y - 3, 7, 7);
			g.drawLine(lastmousei.x, lastmousei.y, dragfrommousei.x, dragfrommousei.y);
		}
		g.setPaintMode();
	}
	
	// shows the mouse location in the status bar, optionally writing the point or segment to the output
	public void showMouseCoordinate(MouseEvent e, boolean isline, boolean isoutput) {
		RVect rmouse = getMouseSnap(new IVect(e.getX(), e.getY()));
		if (isoutput) {
			// Zero travel is reported as a POINT. Otherwise a LINE is reported with its length and
			// angle.
			if (Math.abs(rmouse.x - dragfrommouse.x) + Math.abs(rmouse.y - dragfrommouse.y) == 0) {
				String str = "POINT " +
						Convert.getFloatString(rmouse.x, 4) + "," +
						Convert.getFloatString(rmouse.y, 4);
				BaseManager.output(str + "\n");
			} else {
				String str = "LINE " +
						Convert.getFloatString(dragfrommouse.x, 4) + "," +
						Convert.getFloatString(dragfrommouse.y, 4) + ", " +
						Convert.getFloatString(rmouse.x, 4) + "," +
						Convert.getFloatString(rmouse.y, 4);
				float length = (float) lastmouse.dist(dragfrommouse);
				float angle = (float) (Math.atan2(lastmouse.y - dragfrommouse.y, lastmouse.x - dragfrommouse.x) * 180 / Math.PI);
				String str2 = ", length=" + length + ", angle=" + angle;
				BaseManager.output(str + str2 + "\n");
			}
			BaseManager.outputFlush();
		}
		// If the snapped position has not changed, nothing is redrawn. This avoids flicker from
		// erasing and redrawing the same marker.
		if (lastmouse != null && Math.abs(rmouse.x - lastmouse.x) + Math.abs(rmouse.y - lastmouse.y) == 0) return;
		Graphics g = getGraphics();
		try {
			viewport.setGraphics(g);
			// The old marker is erased with the old lastmouse before it is replaced. Because XOR
			// is used, erasing means drawing it again.
			if (lastmouse != null) redrawMouseCoordinate(g, Viewport.ciCursor.getColor());
			lastmouse = rmouse;
			// display new mouse location:
			String str = "Mouse at X=" + Convert.getFloatString(rmouse.x, 4) + " , Y=" + Convert.getFloatString(rmouse.y, 4);
			if (isline) {
				float length = (float) lastmouse.dist(dragfrommouse);
				// Angle in degrees, counter-clockwise from +x in real coordinates. For example,
				// (0,0) to (1,1) gives length 1.414 and angle 45.
				float angle = (float) (Math.atan2(lastmouse.y - dragfrommouse.y, lastmouse.x - dragfrommouse.x) * 180 / Math.PI);
				String str2 = ", Segment: length=" + length + " angle=" + angle;
				str = str + str2;
			}
			Manager.setStatus(str); // post new x,y location to status bar
			viewport.realToPort(lastmouse, lastmousei);
			// On plain moves the drag origin follows the pointer. During a drag (isline) it stays
			// where the button was pressed, so the segment runs from the press point.
			if (!isline) {
				dragfrommouse = rmouse;
				dragfrommousei.set(lastmousei);
			}
			redrawMouseCoordinate(g, Viewport.ciCursor.getColor());
		} finally {
			g.dispose();
		}
	}
	
	// View functions
	
	public void translateCenter(float dx, float dy) {
		float ax, ay;
		if (viewport.viewbase.independent) {
			ax = (viewport.getRealMax().x - viewport.getRealMin().x) * dx;
			ay = (viewport.getRealMax().y - viewport.getRealMin().y) * dy;
		} else {
			// dx and dy are fractions of the view. Here they are rotated into real axes and scaled
			// by the diameter. For example, radius 5, dx 0.1 and orientation 0 give a shift of 1.
			float sn = (float) Math.sin(viewport.getRealOrientation());
			float cs = (float) Math.cos(viewport.getRealOrientation());
			float px = dx * cs - dy * sn;
			float py = dx * sn + dy * cs;
			ax = px * viewport.getRealRadius() * 2;
			ay = py * viewport.getRealRadius() * 2;
		}
		viewport.translate(ax, ay);
	}
	
	public void rescaleView(float factor) {
		if (viewport.viewbase.independent) {
			viewport.rescale(factor, factor);
		} else {
			// A factor above 1 enlarges the real radius and so shows more of the model.
			viewport.setRealRadius(viewport.getRealRadius() * factor);
		}
	}
	
	public void rotateView(float ang) {
		if (viewport.viewbase.independent) {
			// Independent axes cannot rotate, so the angle stretches the axes instead. For
			// example, 10 gives rs 1.1: x by 1/1.1 and y by 1.1.
			float rs = (float) (1 + ang / 100);
			viewport.rescale(1 / rs, rs);
		} else {
			// override axial view
			if (viewport.isShowAxes())
				viewport.setShowAxes(false);
			float newang = (float) (viewport.getRealOrientation() + ang * Math.PI / 180);
			// Normalizes to [0, 2π). For example, 6.2 rad plus 10 degrees (0.1745) gives 6.3745,
			// which becomes about 0.091.
			newang = newang - ((float) Math.floor(newang / (2 * (float) Math.PI))) * (2 * (float) Math.PI);
			viewport.setRealOrientation(newang);
		}
	}
	
	// keystroke actions
	public void stepMagnify() {
		viewport.pushView();
		rescaleView(1 / scalefact);
		repaintView();
	}
	
	public void stepDemagnify() {
		viewport.pushView();
		rescaleView(scalefact);
		repaintView();
	}
	
	public void stepCW() {
		viewport.pushView();
		rotateView(rotstep);
		repaintView();
	}
	
	public void stepCCW() {
		viewport.pushView();
		rotateView(-rotstep);
		repaintView();
	}
	
	public void stepUp() {
		viewport.pushView();
		translateCenter(0, -panstep);
		repaintView();
	}
	
	public void stepDown() {
		viewport.pushView();
		translateCenter(0, panstep);
		repaintView();
	}
	
	public void stepLeft() {
		viewport.pushView();
		translateCenter(panstep, 0);
		repaintView();
	}
	
	public void stepRight() {
		viewport.pushView();
		translateCenter(-panstep, 0);
		repaintView();
	}
	
	
	//----------------------------------------------------------------
	
	// Key and mouse events
	
	public void keyTyped(KeyEvent e) {
	}
	
	public void keyReleased(KeyEvent e) {
	}
	
	public void keyPressed(KeyEvent e) {
		// Key navigation works only in display-list mode.
		if (!usedisplaylist) return;
		
		// printed '+' and '-' act like the keypad keys
		int keycode = e.getKeyCode();
		char code = e.getKeyChar();
		// Typed '+' and '-' are mapped to the keypad codes so both keyboards behave the same.
		if (code == '+') keycode = KeyEvent.VK_ADD;
		if (code == '-') keycode = KeyEvent.VK_SUBTRACT;
		if (pm!=null) pm.keyPressed(e);
		
		switch (keycode) {
			case KeyEvent.VK_LEFT:
				stepLeft();
				break;
			
			case KeyEvent.VK_UP:
				stepUp();
				break;
			
			case KeyEvent.VK_RIGHT:
				stepRight();
				break;
			
			case KeyEvent.VK_DOWN:
				stepDown();
				break;
			
			// rotate view
			case KeyEvent.VK_ADD:
				stepCW();
				break;
			
			case KeyEvent.VK_SUBTRACT:
				stepCCW();
				break;
			
			// demagnify view
			case KeyEvent.VK_DELETE:
				stepDemagnify();
				break;
			
			// magnify view
			case KeyEvent.VK_INSERT:
				stepMagnify();
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * panstep is a fraction of the view size. rotstep is in degrees, as used by rotateView.
	 */
	public static float panstep = .1f;
	public static float scalefact = 1.1f;
	public static float rotstep = 10;
	
	public void mouseWheelMoved(MouseWheelEvent e) {
		IVect mouse = new IVect(e.getX(), e.getY());
		// Over a direct legend only ctrl+wheel has an effect, and it changes the legend font scale
		// rather than the view.
		if (bDirectLegend && mouse.x < maxlegendwidth) {
			if (e.isControlDown()) {
				// giMousewheelzoomin flips the direction of the wheel.
				float scale = MainFrame.giMousewheelzoomin.getBoolean() ? (1.1f) : (1 / 1.1f);
				if (e.getWheelRotation() > 0) pLegend.giFontScale.setValue(pLegend.giFontScale.getFloat() / scale);
				else pLegend.giFontScale.setValue(pLegend.giFontScale.getFloat() * scale);
				repaintView();
			}
		} else {
			viewport.pushView();
			RVect p2 = new RVect();
			viewport.portToReal(mouse, p2);
			float scale = MainFrame.giMousewheelzoomin.getBoolean() ? (1.1f) : (1 / 1.1f);
			if (e.getWheelRotation() > 0) rescaleView(1 / scale);
			else rescaleView(scale);
			if (e.isControlDown()) {
				// keep the point under the mouse fixed
				RVect p3 = new RVect();
				viewport.portToReal(mouse, p3);
				// p2 and p3 are the same pixel before and after rescaling. Translating by their
				// difference keeps the point under the mouse fixed.
				viewport.translate(-(p3.x - p2.x), -(p3.y - p2.y));
			}
			repaintView();
		}
	}
	
	//	 single click event
	public void mouseClicked(MouseEvent e) {
		mouseClicked2(e);
	}
	
	// impending action depends on mouse tool
	public void mousePressed(MouseEvent e) {
		mousePressed2(e);
	}
	
	// drag rectangle, frame, or displacement vector, depending on mouse tool
	public void mouseDragged(MouseEvent e) {
		mouseDragged2(e);
	}
	
	// execute action, depending on mouse tool
	public void mouseReleased(MouseEvent e) {
		mouseReleased2(e);
	}
	
	/**
	Prepare the action of the current mouse tool.
	@return True if the press was handled; false otherwise.
	*/
	public boolean mousePressed2(MouseEvent e) {
		// Focus is needed so that keyPressed receives the arrow and zoom keys after a click.
		if (!hasFocus())  requestFocus();
		viewport.pushView();
		mouse0i.set(e.getX(), e.getY());
		mouse0 = getMouseSnap(mouse0i);
		mouserotate = 0;mousescale = 1;
		int tool = viewport.getMouseTool();
		boolean middle = (e.getModifiers() & InputEvent.BUTTON2_MASK) != 0;
		boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
		// The right button always pans, whatever tool is selected.
		if (right) tool = 2; // case of right mouse -- prepare for pan
		switch (tool) {
			case 1: // zoom
				if (right) break;
				viewport.realToPort(mouse0, mouse0i);
				zoom0.x = mouse0.x;zoom0.y = mouse0.y;
				zoom0i.x = mouse0i.x;zoom0i.y = mouse0i.y;
				return true;
				
			case 2: // pan
				return true;
				
			case 3:
			case 4:
			case 5: // scale and/or rotate about center
				if (!usedisplaylist) break;
				if (right) break;
				// Half ranges at the start of the drag. Later rotation drags stretch these
				// absolutely.
				if (viewport.viewbase.independent) {
					radx = (viewport.getRealMax().x - viewport.getRealMin().x) / 2;
					rady = (viewport.getRealMax().y - viewport.getRealMin().y) / 2;
					startscale = true;
				}
				return true;
				
			case 6: // reference points
				if (!usedisplaylist) break;
				if (viewport.viewbase.independent) break;
				//	Choose reference point under the mouse
				if (Math.abs(viewport.viewbase.ref0i.x - mouse0i.x) < ViewPane.giMarkerBoxSize.getInt() &&
						Math.abs(viewport.viewbase.ref0i.y - mouse0i.y) < ViewPane.giMarkerBoxSize.getInt()) refpoint = 0;
				else if (Math.abs(viewport.viewbase.ref1i.x - mouse0i.x) < ViewPane.giMarkerBoxSize.getInt() &&
						Math.abs(viewport.viewbase.ref1i.y - mouse0i.y) < ViewPane.giMarkerBoxSize.getInt()) refpoint = 1;
				else if (Math.abs(viewport.viewbase.ref2i.x - mouse0i.x) < ViewPane.giMarkerBoxSize.getInt() &&
						Math.abs(viewport.viewbase.ref2i.y - mouse0i.y) < ViewPane.giMarkerBoxSize.getInt()) refpoint = 2;
				else {refpoint = -1;break;}
				if (right) {
					// edit reference point coordinates
					if (refpoint == 0) {
						Ui.editRVectDialog("Reference point A:", mouse0i.x, mouse0i.y, viewport.viewbase.ref0, null);
					} else if (refpoint == 1) {
						Ui.editRVectDialog("Reference point B:", mouse0i.x, mouse0i.y, viewport.viewbase.ref1, null);
					} else if (refpoint == 2) viewport.inputReferencePoints();
					repaintView();
				}
				return true;
		}
		return false;
	}
	
	/**
	Double click with the middle button resets the view; right click shows the popup menu.
	*/
	public boolean mouseClicked2(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.BUTTON2_MASK) != 0 && e.getClickCount() == 2) {
			resetView();
			return true;
		} else if (isPopupEnabled() && (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			showPopup(this, e.getX(), e.getY());
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isPopupEnabled() {
		return true;
	}
	
	public void showPopup(Component invoker, MouseEvent e) {
		showPopup(invoker, e.getX(), e.getY());
	}
	
	public void showPopup(Component invoker, int x, int y) {
		if (pm!=null) Ui.showPopup(pm, invoker, x, y);
	}
	
	public boolean mouseDragged2(MouseEvent e) {
		int tool = viewport.getMouseTool();
		
		boolean middle = (e.getModifiers() & InputEvent.BUTTON2_MASK) != 0;
		boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
		if (right) tool = 2; // case of right mouse -- prepare for pan
		
		switch (tool) {
			case 1: // zoom
				if (right) break;
				Graphics g = getGraphics();
				try {
					viewport.setGraphics(g);
					// The box is drawn in XOR mode, so drawing the previous box again erases it
					// before the new one is drawn.
					if (viewtoolready) drawZoomBox(g);
					zoom1i.set(e.getX(), e.getY());
					if (!viewport.viewbase.independent) {
						// keep the port aspect ratio
						int dx = zoom1i.x - zoom0i.x;
						int dy = zoom1i.y - zoom0i.y;
						float aspectratio = viewport.getPortAspectRatio();
						// For a non-independent view the zoom box is forced to the port aspect
						// ratio. For example, with ratio 0.75, dx 100 and dy 40: since 75 > 40, y
						// is set to 75 pixels from the start in the direction of the drag.
						if (Math.abs(dx) * aspectratio > Math.abs(dy)) zoom1i.y = (int) (zoom0i.y + Math.abs(dx) * Math2.sign(dy) * aspectratio);
						else zoom1i.x = (int) (zoom0i.x + Math.abs(dy) * Math2.sign(dx) / aspectratio);
					}
					// Snaps the corner, then converts back so the box edge sits on the snapped
					// point.
					zoom1 = getMouseSnap(zoom1i);
					viewport.realToPort(zoom1, zoom1i);
					drawZoomBox(g);
				} finally {
					g.dispose();
				}
				viewtoolready = true;
				break;
			
			case 2: // translate the view without changing zoom or rotation
				if (!usedisplaylist)
					return false;
				
				// Moves by the change since the previous drag event. mouse0i is advanced each
				// time, so the deltas do not accumulate.
				int dx0 = mouse0i.x - e.getX();
				int dy0 = mouse0i.y - e.getY();
				mouse0i.x = e.getX();
				mouse0i.y = e.getY();
				
				IVect p0 = new IVect(dx0, dy0);
				RVect r0 = new RVect();
				viewport.deltaPortToReal(p0, r0);
				viewport.translate(r0.x, r0.y);
				
				repaintView();
				break;
			
			case 3: // scale and/or rotate the view about center
			case 4:
			case 5:
				if (right) break;
				if (!usedisplaylist)
					return false;
				
				float dx1 = viewport.getPortCenter().x - mouse0i.x;
				float dy1 = viewport.getPortCenter().y - mouse0i.y;
				float dx2 = viewport.getPortCenter().x - e.getX();
				float dy2 = viewport.getPortCenter().y - e.getY();
				
				float dr1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
				if (dr1 != 0) {
					dx1 = dx1 / dr1;
					dy1 = dy1 / dr1;
				}
				float dr2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
				if (dr2 != 0) {
					dx2 = dx2 / dr2;
					dy2 = dy2 / dr2;
				}
				
				// Tools 3 and 5 scale. Tools 4 and 5 rotate.
				if (viewport.getMouseTool() % 2 == 1) {
					float scale = dr2 / dr1;
					// mousescale holds the ratio already applied during this drag, so each event
					// rescales only by the change. For example, if the previous ratio was 1 and
					// the pointer is now twice as far from the center, the view is rescaled by
					// 0.5.
					float newmousescale = mousescale / scale; //scale=previous scale relative to new scale
					if (viewport.viewbase.independent) {
						radx *= newmousescale;
						rady *= newmousescale;
					}
					viewport.rescale(newmousescale);
					mousescale = scale;
					repaintView();
				}
				if (viewport.getMouseTool() > 3) {
					float crossn = dx1 * dy2 - dy1 * dx2;
					// Signed sine and cosine of the turn between the two unit vectors. asin alone
					// covers only ±90 degrees, so past a right angle the magnitude comes from acos
					// and the sign from asin, giving a signed angle in [-π, π].
					float dotin = dx1 * dx2 + dy1 * dy2;
					float angn = (float) Math.asin(crossn);
					float angi = (float) Math.acos(dotin);
					float rang = (angi < Math.PI / 2) ? angn : (angn < 0 ? -angi : angi);
					float dmouserotate = rang - mouserotate;
					if (viewport.viewbase.independent) {
						// In independent mode there is no rotation, so the angle stretches the
						// axes instead: x by rotscale and y by its inverse. For example, a quarter
						// turn gives rotscale 1.5. radx and rady stay at the press-time half
						// ranges, so the stretch is absolute, not cumulative.
						float rotscale = (float) (1 + dmouserotate / Math.PI);
						viewport.setRealRadius(radx * rotscale, rady / rotscale);
					} else {
						// override axial view
						if (BaseManager.getMainFrame().mViewport != null && BaseManager.getMainFrame().mViewport.cbmiShowAxes.isSelected()) {
							BaseManager.getMainFrame().mViewport.cbmiShowAxes.setSelected(false);
							viewport.setShowAxes(false);
						}
						viewport.setRealOrientation(viewport.getRealOrientation() + dmouserotate);
					}
					repaintView();
					// keep the start angle if independent, except on the first pass
					if (!viewport.viewbase.independent || startscale)
						mouserotate = rang;
					startscale = false;
				}
				break;
			
			case 6: // move reference
				if (!usedisplaylist)
					return false;
				
				if (right) break;
				if (!viewport.viewbase.independent) {
					if (refpoint >= 0) {
						if (refpoint == 0)
							viewport.viewbase.ref0i.set(e.getX(), e.getY());
						else if (refpoint == 1)
							viewport.viewbase.ref1i.set(e.getX(), e.getY());
						else if (refpoint == 2) {
							// move both reference points with the center
							IVect p1 = new IVect();
							IVect p2 = new IVect();
							p1.set(e.getX(), e.getY());
							p2.sub(p1, viewport.viewbase.ref2i);
							viewport.viewbase.ref0i.add(viewport.viewbase.ref0i, p2);
							viewport.viewbase.ref1i.add(viewport.viewbase.ref1i, p2);
						}
						// ref2i is kept at the midpoint of ref0i and ref1i. Dragging the center
						// handle moves both points by the same offset.
						viewport.viewbase.ref2i.add(viewport.viewbase.ref0i, viewport.viewbase.ref1i, .5f, .5f);
						repaintView();
					}
				}
				break;
		}
		if (viewport.isShowCoord())
			showMouseCoordinate(e, true, false);
		return true;
	}
	
	public boolean mouseReleased2(MouseEvent e) {
		boolean right = (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
		if (viewport.isShowCoord() && viewport.getMouseTool() == 0)
			showMouseCoordinate(e, true, true);
		switch (viewport.getMouseTool()) {
			case 1: // zoom
				if (viewtoolready) {
					if (right) break;
					// A box with zero width or height leaves the range unchanged, but the zoom
					// tool is still ended.
					if (!(zoom0i.x == zoom1i.x) && !(zoom0i.y == zoom1i.y)) {
						viewport.setRealRange(zoom0.x, zoom0.y, zoom1.x, zoom1.y);
					}
					viewtoolready = false;
					BaseManager.setStatus("Zoom completed");
					updateClipWindow();
					repaintView();
					// Zoom is a one-shot tool: after one box the pane returns to examine mode.
					setMouseTool(0);
					if (BaseManager.getMainFrame()!=null && BaseManager.getMainFrame().mViewport!=null) BaseManager.getMainFrame().mViewport.updateMouseMode(); //update View menu.
					return true;
				}
				break;
			case 6: // reference points
				if (!usedisplaylist)
					return false;
				if (right) break;
				updateClipWindow();
				repaintView();
				return true;
		}
		return false;
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
		if (viewport.isShowCoord()) {
			Graphics g = getGraphics();
			try {
				redrawMouseCoordinate(g, Viewport.ciCursor.getColor());
				// Cleared after erasing, so drawviewtools does not redraw the marker after the
				// pointer has left.
				lastmouse = null;
			} finally {
				g.dispose();
			}
		}
	}
	
	public void mouseMoved(MouseEvent e) {
		if (viewport.isShowCoord())
			showMouseCoordinate(e, false, false);
	}
	
	
	//----------------------------------------------------------------
	
	// Axes
	public static final int axismargin = 4; // margin for axis text
	public static final int axiswidth0 = 16;
	public static final int axisheight0 = 36;
	public int axiswidth = axiswidth0;
	public int axisheight = axisheight0;
	public int maxyaxiswidth=0;
	
	/*
	  draw X axis only -- the view to be drawn must be clipped to the axis band below the plot.
	  Tick spacing is a multiple of the given scale chosen so that the labels do not overlap.
	*/
	public void drawXAxis(Graphics g, double scale, int height, boolean newline) {
		g.setColor(Viewport.ciFore.getColor());
		// draw axis line
		viewport.drawLine(axiswidth, getPlotHeight() - axisheight + 1, getPlotWidth(), getPlotHeight() - axisheight + 1);
		if (scale == 0) return;
		
		int x1 = axiswidth - 1;
		int x2 = getPlotWidth();
		if (x1 == x2) return;
		int y1 = getPlotHeight();
		int y2 = y1 - axisheight;
		if (y2 == y1) return;
		
		double dr1 = viewport.portToRealX(x1, 0);
		double dr2 = viewport.portToRealX(x2 - 1, 0);
		
		double rmin1 = (float) Math.ceil(dr1 / scale) * scale;
		double rmax1 = (float) Math.floor(dr2 / scale) * scale;
		if (rmin1 - scale / 2 > rmax1) return;
		
		// Skip values to show only a readable number of labels
		FontMetrics metrics = g.getFontMetrics();
		int nval = (int) Math.abs((rmax1 - rmin1) / scale); // number of grid lines at smallest step
		String s1 = numberFormat.format(rmin1 / scale) + " "; // test label extremes
		String s2 = numberFormat.format(rmax1 / scale) + " ";
		// Number of tick steps per label, so the widest label fits between labels. For example,
		// 200 ticks with 30-pixel labels over 600 pixels gives 200*30/600+1 = 11. Because that is
		// over 10, it is rounded up to 20 by the next line.
		int maxwidth = nval * Math.max(metrics.stringWidth(s1), metrics.stringWidth(s2)) / (x2 - x1) + 1; // number of steps per label
		if (maxwidth > 1000) maxwidth = maxwidth - maxwidth % 1000 + 1000;
		else if (maxwidth > 100) maxwidth = maxwidth - maxwidth % 100 + 100;
		else if (maxwidth > 10) maxwidth = maxwidth - maxwidth % 10 + 10;
		
		double step = scale * maxwidth;
		rmin1 = Math.ceil(dr1 / step) * step;
		rmax1 = Math.floor(dr2 / step) * step;
		
		// horizontal (x) axis
		double scalex = (double) (x2 - x1) / (dr2 - dr1);
		int xoff = -(int) (dr1 * scalex);
		
		// Scale line
		g.setColor(Viewport.ciFore.getColor());
		if (newline) {
			int m = (int) Math.round(Math2.log10(scale));
			String str;
			if (m == 0) {
				str = "(*1";
			} else if (m == 1) {
				str = "(*10";
			} else {
				str = "(*10^" + m + "";
			}
			// In a non-independent view both axes share one scale, so a single caption under the x
			// axis covers both.
			if (!viewport.viewbase.independent) {
				str += " both";
			}
			str += ")";
			g.drawString(str, (x1 + x2 - metrics.stringWidth(str)) / 2,
					y2 + height + 2 * g.getFont().getSize());
		}
		int ylabel = y2 + height + g.getFont().getSize();
		// The half step absorbs floating-point error in the range. For example, rmin 0, rmax 10
		// and step 2 give (10+1)/2+1 = 6 ticks.
		int endi = (int) ((rmax1 - rmin1 + step / 2) / step) + 1;
		
		double rk = rmin1;
		for (int i = 0; i < endi; i++) {
			int xi = x1 + xoff + (int) (scalex * rk);
			viewport.drawLine(xi, y2 + 1, xi, y2 + height);
			
			// Labels are value/scale as integers. The "(*10^m)" caption carries the factor, and
			// "-0" from small negatives is shown as 0.
			String str = numberFormat.format(rk / scale);
			if (str.equals("-0")) str = "0";
			int strwidth = metrics.stringWidth(str) / 2; // easier to center
			// Keeps a centered label inside the plot width at both ends.
			g.drawString(str, Math.max(strwidth, Math.min(getPlotWidth() - strwidth, xi - strwidth)), ylabel);
			rk += step;
		}
	}
	
	public int computeYAxisMinimumWidth(Graphics g, double scale, boolean newline) {
		int maxwidth = 0;
		double dr1 = viewport.portToRealY(0, getPlotHeight() - axisheight - 1);
		double dr2 = viewport.portToRealY(0, 0);
		FontMetrics metrics = g.getFontMetrics();
		int strwidth;
		if (newline) {
			// Reserves room for the widest expected scale caption, so the band does not resize as
			// the exponent changes.
			String str = "(*10^-00)"; // room for the scale label
			strwidth = metrics.stringWidth(str);
			if (strwidth > maxwidth) maxwidth = strwidth;
		}
		strwidth = Math.max(metrics.stringWidth(numberFormat.format(dr1 / scale)), metrics.stringWidth(numberFormat.format(dr2 / scale)));
		if (strwidth > maxwidth) maxwidth = strwidth;
		return maxwidth;
	}
	
	public void drawYAxis(Graphics g, double scale, int width, boolean newline) {
		// Draw y (vertical) axis -- view to be drawn must be clipped to the axis band left of the plot
		g.setColor(Viewport.ciFore.getColor());
		// draw axis line
		viewport.drawLine(axiswidth - 1, 0, axiswidth - 1, getPlotHeight() - axisheight);
		if (scale == 0) return;
		
		int x1 = axiswidth - 2;
		int y1 = 0;
		int y2 = getPlotHeight() - axisheight;
		
		int margin = 0;
		if (newline) {
			margin = 2 * g.getFont().getSize();
		}
		
		double dr1 = viewport.portToRealY(0, y2 - y1 - 1);
		double dr2 = viewport.portToRealY(0, 0);
		
		double rmin2 = Math.ceil(dr1 / scale) * scale;
		double rmax2 = Math.floor(dr2 / scale) * scale;
		if (rmin2 - scale / 2 > rmax2) return;
		
		// Skip values to show only a readable number of labels
		int strheight = g.getFont().getSize() * 3 / 2; // distance for each number
		int nval = (int) Math.abs((rmax2 - rmin2) / scale);
		int maxwidth = nval * strheight / (y2 - y1) + 1;
		if (maxwidth > 1000) maxwidth = maxwidth - maxwidth % 1000 + 1000;
		else if (maxwidth > 100) maxwidth = maxwidth - maxwidth % 100 + 100;
		else if (maxwidth > 10) maxwidth = maxwidth - maxwidth % 10 + 10;
		
		double step = scale * maxwidth;
		rmin2 = Math.ceil(dr1 / step) * step;
		rmax2 = Math.floor(dr2 / step) * step;
		
		// y axis:
		double scaley = -(y2 - y1) / (dr2 - dr1);
		int yoff = y2 - (int) (dr1 * scaley) - 1;
		
		FontMetrics metrics = g.getFontMetrics();
		int strheight2 = g.getFont().getSize(); // for drawing
		
		g.setColor(Viewport.ciFore.getColor());
		if (newline) {
			int m = (int) Math.round(Math2.log10(scale));
			String label;
			if (m == 0) {
				label = "(*1)";
			} else if (m == 1) {
				label = "(*10)";
			} else {
				label = "(*10^" + m + ")";
			}
			g.drawString(label, 0, strheight2);
		}
		int endi = (int) ((rmax2 - rmin2 + step / 2) / step) + 1;
		double a = rmin2;
		for (int i = 0; i < endi; i++) {
			int yi = yoff + (int) (scaley * a);
			viewport.drawLine(x1, yi, x1 - width + 2, yi);
			
			String label = numberFormat.format(a / scale);
			if (label.equals("-0")) label = "0";
			int strwidth = metrics.stringWidth(label);
			int x = x1 - width + 2 - strwidth; //right adjust
			int y = Math.min(getPlotHeight(), yi + strheight2 / 2);
			// Labels at or above the caption's two text lines are dropped so they do not overlap
			// it.
			if (y > margin) g.drawString(label, x, y); // keep clear of the scale label
			a += step; //move to next band
		}
	}
	
	/*
	  draw axes only -- the axis bands are clipped in turn, then the clip is reset to the view.
	*/
	public void drawAxes(Graphics g) {
		g.setFont(axisfont);
		g.setClip(0, getPlotHeight() - axisheight + 1, getPlotWidth(), axisheight);
		
		// x-axis
		double scale;
		if (viewport.viewbase.independent) {
			scale = viewport.getRealMax().x - viewport.getRealMin().x;
		} else {
			scale = viewport.getRealRadius() * 2;
		}
		drawXAxis(g, Math2.alog(Math.floor(Math2.log10(scale / 24.0)))*10, 6, true);
		
		// y axis
		g.setClip(0, 0, axiswidth, getPlotHeight());
		if (viewport.viewbase.independent) {
			scale = viewport.getRealMax().y - viewport.getRealMin().y;
		} else {
			scale = viewport.getRealRadius() * 2;
		}
		// The y scale caption is drawn only for independent axes. Otherwise the x caption says
		// "both".
		drawYAxis(g, Math2.alog(Math.floor(Math2.log10(scale / 24.0)))*10, 6, viewport.viewbase.independent);

		//Adjust clip back to viewport
		g.setClip(axiswidth, 0, getPlotWidth() - axiswidth, getPlotHeight() - axisheight + 1);
	}
	
	public void drawZoomBox(Graphics g) {
		g.setXORMode(getBackgroundColor());
		g.setColor(Viewport.ciControl.getColor());
		int x1 = Math.min(zoom0i.x, zoom1i.x);
		int y1 = Math.min(zoom0i.y, zoom1i.y);
		g.drawRect(x1, y1, Math.max(zoom0i.x, zoom1i.x) - x1, Math.max(zoom0i.y, zoom1i.y) - y1);
		g.setPaintMode();
	}
	
	public void drawReferences(Graphics g) {
		g.setXORMode(getBackgroundColor());
		g.setColor(Viewport.ciControl.getColor());
		// draw line connecting the two references
		viewport.drawLine(viewport.viewbase.ref0i.x, viewport.viewbase.ref0i.y, viewport.viewbase.ref1i.x, viewport.viewbase.ref1i.y);
		// draw handle boxes at reference points and center
		int delta = ViewPane.giMarkerBoxSize.getInt();
		int wid = delta + delta;
		g.drawRect(viewport.viewbase.ref0i.x - delta, viewport.viewbase.ref0i.y - delta, wid, wid);
		g.drawRect(viewport.viewbase.ref1i.x - delta, viewport.viewbase.ref1i.y - delta, wid, wid);
		// The center handle is recomputed as the midpoint before it is drawn.
		viewport.viewbase.ref2i.add(viewport.viewbase.ref0i, viewport.viewbase.ref1i, .5f, .5f);
		g.drawRect(viewport.viewbase.ref2i.x - delta, viewport.viewbase.ref2i.y - delta, wid, wid);
		g.setPaintMode();
	}
	
	/**
	Clear the axis bands and the view to their background colors
	and set the viewport rectangle.
	@param g The graphics to draw on.
	*/
	public void clearBackground(Graphics g) {
		g.setClip(0, 0, getPlotWidth(), getPlotHeight());
		g.setColor(Viewport.ciBackCaption.getColor());
		// The axis bands are filled first, then the view area. The view area's height includes the
		// axis-line row.
		if (axiswidth > 0) g.fillRect(0, 0, axiswidth, getPlotHeight() - axisheight + 1);
		if (axisheight > 0) g.fillRect(0, getPlotHeight() - axisheight, getPlotWidth(), getPlotHeight());
		
		Rectangle r = new Rectangle();
		r.x = axiswidth;
		r.y = 0;
		r.width = getPlotWidth() - axiswidth;
		r.height = getPlotHeight() - axisheight + 1;
		g.setColor(getBackgroundColor());
		g.fillRect(axiswidth, 0, r.width, r.height);
		viewport.setViewport(r);
	}
	
	// view ranges (screen viewport to real window)
	// this function should give the same view range as updateClipWindow
	public void computeViewRange(RVect rmin1, RVect rmax1) {
		IVect pmin0 = new IVect();
		pmin0.set(axiswidth, getPlotHeight() - axisheight + 1);
		IVect pmax0 = new IVect();
		// Equivalent to the plot width. This keeps the range the same as updateClipWindow.
		pmax0.set(axiswidth + getPlotWidth() - axiswidth, 0);
		viewport.portToReal(pmin0, rmin1);
		viewport.portToReal(pmax0, rmax1);
	}
	
	// background of the view: axes, icon, grid and reference view
	public void drawViewBack(Graphics g) {
		clearBackground(g);
		viewport.setGraphics(g);
		viewport.computeTransforms();
		beginPaint(g);
		if (viewport.isShowAxes()) drawAxes(g);
		
		//draw background icon if used, centered in the view
		if (iconBack != null) iconBack.paintIcon(this, g, (getPlotWidth() - iconBack.getIconWidth()) / 2, (getPlotHeight() - iconBack.getIconHeight()) / 2);
		
		// Draw grid of dots or lines on visible coordinates
		if (viewport.isShowGrid()) {
			if (viewport.isSnap()) {
				viewport.drawCoordDots(Viewport.ciFore.getColor(), viewport.getSnapStep());
			} else {
				viewport.drawCoordGrid();
			}
		}
		
		if (isReferenceActive()) {
			viewport.referenceView(viewport.viewbase.ref0i, viewport.viewbase.ref1i);
		}
	}
	
	public void drawviewtools(Graphics g) {
		if (isReferenceActive()) drawReferences(g);
		else if (viewport.getMouseTool() > 2) { // orientation and scaling tools
			g.setColor(Viewport.ciCursor.getColor());
			g.drawOval((getPlotWidth() - axiswidth) / 2 + axiswidth - 2,
					(getPlotHeight() - axisheight) / 2 - 2, 5, 5);
		}
		if (viewport.isShowCoord() && lastmouse != null)
			redrawMouseCoordinate(g, Viewport.ciCursor.getColor());
	}
	
	// Double-buffering
	public boolean usedisplaylist = true; // true -- record drawing in the display list; false -- draw directly into the offscreen image
	
	protected BufferedImage bi = null;
	protected Graphics2D big = null;
	protected BufferedImage biPaint = null;
	protected Graphics2D bigPaint = null;
	
	/**
	Swap the offscreen image with the image drawn by paint.
	No other redrawing occurs.
	@see #getBufferedImageGraphics
	@see #biPaint
	@see #bi
	*/
	public void swapBufferedImages() {
		// redraw always targets bi. Swapping afterwards means biPaint holds only finished images,
		// so paint never shows a partly drawn frame.
		BufferedImage bi0 = biPaint;
		Graphics2D big0 = bigPaint;
		biPaint = bi;
		bigPaint = big;
		bi = bi0;
		big = big0;
	}
	
	/**
	Recreate offscreen graphics context for buffering operations if the
	current image is too small.
	@see #biPaint
	@see #big
	@see #bi
	@see #swapBufferedImages
	*/
	protected Graphics2D getBufferedImageGraphics() {
		// The image is reallocated only when the plot grows beyond it. The 32 pixels of padding
		// let small enlargements reuse the same image. If allocation throws an Error, bi and big
		// are both left null, and rebuildView then skips drawing.
		if (bi==null || getPlotWidth() > bi.getWidth() || getPlotHeight() > bi.getHeight()) {
			try {
				bi = (BufferedImage) createImage(getPlotWidth() + 32, getPlotHeight() + 32);	// padding
				big = bi.createGraphics();
				big.setStroke(viewport.normalStroke);
			} catch(Error ex) {
				ex.printStackTrace();
				bi = null;
				big = null;
			}
		}
		return big;
	}
	
	public boolean invalidplot=true;
	
	/**
	Change the view dirty flag and force a repaint.  If the dirty flag
	was already on, nothing is done.
	*/
	public void repaintView() {
		// Repeated calls before the next rebuild collapse into a single repaint.
		if (invalidplot) return;
		invalidplot=true;
		repaint();
	}
	
	/** Background color; differs when the batch list holds more than one entry. */
	public Color getBackgroundColor() {
		// More than one entry in the batch list switches to the modified-model background.
		if (BaseManager.getBatch() != null && BaseManager.getBatch().getListSize() > 1) return ciBackMod.getColor();
		return ciBack.getColor();
	}
	
	protected void beginPaint(Graphics g) {
	}
	
	protected void endPaint(Graphics g) {
	}
	
	protected void redraw(Graphics g) {
		drawViewBack(g);
		drawViewFore(g);
	}
	
	/** Draws the display lists and, if enabled, the direct legend. */
	public void drawViewFore(Graphics g) {
		display.drawAll(g);
		displayDXF.drawAll(g);
		
		if (bDirectLegend) {
			g.setClip(0, 0, getPlotWidth(), getPlotHeight());
			g.setColor(Viewport.ciFore.getColor());
			g.drawRect(0, 0, getPlotWidth() - 1, getPlotHeight() - 1);
			drawDirectLegend(g);
			g.setClip(axiswidth, 0, getPlotWidth() - axiswidth, getPlotHeight() - axisheight + 1);
		}
	}
	
	/**
	Measure dimensions of legends and axes and set view size accordingly.
	*/
	public void computeViewExtent(Graphics g) {
		Graphics g2 = null;
		// With no graphics supplied, this method takes one from the component and disposes it in
		// finally. A caller's graphics is never disposed.
		if (g==null) {
			g2 = getGraphics();
			g = g2;
		}
		try {
		if (bDirectLegend) {
			redraw(g);
			pLegend.applyFontSize();
			// A zero or negative height would make the legend layout meaningless, so the method
			// stops before measuring the legend.
			if (getPlotHeight()<=0) {
				System.err.println("computeViewExtent failed - plot height is too small: "+getPlotHeight());
				return;
			}
			pLegend.computeWidth(g);
			maxlegendwidth = pLegend.drawmaxx;
		}
		double scale;
		if (viewport.viewbase.independent) {
			scale = viewport.getRealMax().y - viewport.getRealMin().y;
		} else {
			scale = viewport.getRealRadius() * 2;
		}
		int maxnewwidth = computeYAxisMinimumWidth(g, Math2.alog(Math.floor(Math2.log10(scale / 24.0)))*10, viewport.viewbase.independent);
		int winwidth = axismargin + maxnewwidth + 6; // margin plus tick length
		
		// The y-axis band only grows until resetView sets maxyaxiswidth back to 16. This stops the
		// view from shifting left and right as label widths change during panning.
		if (winwidth > maxyaxiswidth) maxyaxiswidth=winwidth;
		
		if (viewport.isShowAxes()) {
			axiswidth = maxyaxiswidth;
			axisheight = axisheight0;
		} else {
			axiswidth = 0;
			axisheight = 0;
		}
		
		if (bDirectLegend) {
			// With a direct legend the legend sits inside the left band, so the view area starts
			// to the right of both legend and axis labels.
			axiswidth+=maxlegendwidth;
			if (viewport.isShowAxes()) axiswidth+=axismargin;
		}

		float a1 = viewport.getPortAspectRatio();
		float a2 = viewport.getPortAspectRatio();
		if (viewport.autoscale && Math.abs(a1 - a2) < a1 * .001) {
			updateView();
		}
		} finally {
		if (g2!=null) g2.dispose();
		}
	}
	
	protected boolean drawing = false; // true while the offscreen image is being rebuilt
	protected int drawxsize, drawysize; // plot size of the last rebuilt image
	
	/**
	@return True while the offscreen image is being rebuilt; false otherwise.
	*/
	public boolean isDrawing() {
		return drawing;
	}
	
	public boolean bEnablePaint = true;
	public boolean bDirectPaint = false;
	
	static int countpaint = 0;
	
	public void rebuildView() {
		ColorLibDialog.resetActiveViewColors();
		
		if (invalidplot) {
			// Buffered rendering
			invalidplot = false;
			
			// While this is true, paint shows the previous biPaint and the tools overlay without
			// starting another rebuild.
			drawing = true; // notification of incomplete image
			drawxsize = getPlotWidth();
			drawysize = getPlotHeight();
			try {
				Graphics2D g = getBufferedImageGraphics();
				if (g != null) {
					redraw(g);
					swapBufferedImages();
				}
			} catch(Exception ex) {
				System.out.println("*** Rendering interrupted by exception");
				ex.printStackTrace();
			} finally {
				drawing = false; // notification of completed image
				repaint();
			}
		}
	}
	
	public void paint(Graphics g) {
		if (!bEnablePaint) return;
		if (drawing) {
			// Draw the last completed image while rebuilding
			if (biPaint != null)
				g.drawImage(biPaint, 0, 0, this);
			drawviewtools(g);
			return;
		}
		if (bDirectPaint) {
			computeViewExtent(g);
			redraw(g);
			return;
		}
		// The first paint pushes the plot command once. Later paints rely on explicit refresh
		// calls.
		if (!display.painted) {
			display.painted = true;
			refresh();
		}
		// A size change since the last rebuild forces a rebuild at the new size.
		if (getPlotWidth() != drawxsize || getPlotHeight() != drawysize) {
			invalidplot = true; //allow for window resize
		}
		if (invalidplot) {
			computeViewExtent(g);
			rebuildView();
		}
		if (biPaint != null)
			g.drawImage(biPaint, 0, 0, this);
		drawviewtools(g);
	}
	
	// Testing module
	public static void main(String args[]) {
		PlotPane i = new PlotPane();
		i.viewport.setShowAxes(true);
		i.viewport.setMouseTool(2);
		JFrame f = new JFrame("Test PlotPane");
		f.getContentPane().add(i.pTop);
		f.setSize(640, 480);
		f.setVisible(true);
	}
	
	
	//----------------------------------------------------------------
	
	/**
	Clear the display list, the plot command and the legend.
	*/
	public void clearDisplay() {
		display.resetList();
		plotcommand=null;
		clearLegend();
	}
	public void clearImages() {
		displayDXF.resetList();
		// Besides the display list, this also clears the DXF list and the background icon.
		setBackIcon(null);
		clearDisplay();
	}
	
	
	public void clearLegend() {
		pLegend.clear();
	}
	
	public CaptionPane pLegend;
	public JSplitPane pSplitTop;
	public JPanel pTop; // top-level container for caption pane etc.
}
