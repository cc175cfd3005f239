/*
 * Extends the geometry base with the editing side of the virtual geometry tool: one static current
 * body, undo and redo history held as whole .geo text snapshots, mouse-over picking that fills the
 * pick fields the stage tools read, XOR highlighting, all view layers and legends, the cleanup
 * previews and the push of block commands to the host. Edits call saveForUndo first; undo, redo,
 * editAsText and resetState replace the geometry and clear the picks. Picking turns the mouse
 * point into model coordinates and searches visible items within the marker-box radius. The
 * feedback methods count, and can also draw, what a repair would change inside a box.
 */
package gui.main.tools.vgeo;

import gui.kernel.Ui;
import gui.kernel.plot.Display;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.TextEditorDialog;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * The virtual geometry being edited. body is the one current geometry; the stage tools read it
 * through BodyInfo.body each time. Adds the mouse picking, the view drawing, the undo and redo
 * stacks (kept as the .geo text of getSaveStateBody) and the build in the host.
 */
public class BodyInfo extends BodyInfoBase
{
	/**
	 * Static and replaced by resetState, so a reference held elsewhere goes stale after a reset.
	 */
	public static BodyInfo body = new BodyInfo();

	/** Saved states as .geo text, the last one on top. */
	private static ArrayList undolist = new ArrayList();
	/**
	 * States that were undone, the last one undone on top; every saveForUndo empties it.
	 */
	private static ArrayList redolist = new ArrayList();

	/**
	 * Dialogs are made on first use and kept, so their entries carry over between uses.
	 */
	private static ExecuteGeoDialog exd = null;
	private static ZoningDialog zoningdialog = null;
	private static TextEditorDialog teGeometry = null;
	private static TextEditorDialog tePath = null;

	// pick state, set by the mouse-over selection and read by the stage tools
	public GeoVertex pickvertex;
	public GeoEdge pickedge;
	public GeoLayerpath picklayerpath;
	/** Screen point under the mouse for the pick: the vertex, or the point on the picked edge. */
	public IVect ivOld;

	// items drawn in XOR as the mouse-over highlight; separate from the picks, which the tools null
	private GeoVertex hivertex;
	/**
	 * They record what was last drawn in XOR, so the next setHighlight can erase it by drawing it
	 * again.
	 */
	private GeoEdge hiedge;
	private GeoLayerpath hilayerpath;
	private GeoBlock hiblock;
	private RVect hipoint;

	public BodyInfo()
	{
		super();
	}

	/************************************************************************************/
	/** undo and redo                                                                   */
	/************************************************************************************/

	/** Saves the current geometry before an edit. A state equal to the last one is not pushed twice. */
	public static void saveForUndo()
	{
		// Comparing the text skips a push when nothing changed since the last save.
		String s = body.getSaveStateBody().toString();
		if (undolist.size() == 0 || !s.equals(undolist.get(undolist.size() - 1)))
			undolist.add(s);
		// A new edit starts a new branch, so the undone states can no longer be redone.
		redolist.clear();
		// A negative limit keeps everything; otherwise the oldest entries go first, e.g. a limit
		// of 3 with 4 saved removes entry 0.
		if (iSaveUndoLimit >= 0)
			while (undolist.size() > iSaveUndoLimit) undolist.remove(0);
		updateUndoNotice();
	}

	public static void undo()
	{
		if (undolist.size() == 0) return;
		// The current state goes onto the redo stack before it is replaced, so redo can return to
		// it.
		redolist.add(body.getSaveStateBody().toString());
		restore((String) undolist.remove(undolist.size() - 1));
	}

	public static void redo()
	{
		if (redolist.size() == 0) return;
		// Mirror of undo: the current state is kept for a later undo.
		undolist.add(body.getSaveStateBody().toString());
		restore((String) redolist.remove(redolist.size() - 1));
	}

	/** The text goes through the scratch file, which would drop the file name, so it is kept. */
	private static void restore(String s)
	{
		String fn = body.filename;
		body.restoreStringBody(s);
		body.filename = fn;
		// Picks and highlights are dropped so no tool keeps acting on items from before the
		// restore.
		body.clearPicks();
		updateUndoNotice();
	}

	public static int getUndoSize()
	{
		return undolist.size();
	}

	public static int getRedoSize()
	{
		return redolist.size();
	}

	/** Drops the geometry and the whole undo history. */
	public static void resetState()
	{
		// A fresh body replaces the old one rather than being emptied in place.
		body = new BodyInfo();
		body.buildStuff1();
		undolist.clear();
		redolist.clear();
		updateUndoNotice();
	}

	private static void updateUndoNotice()
	{
		// Without a main frame there is nothing to update.
		if (Manager.getMainFrame() != null) Manager.getMainFrame().updateUndoNotice();
	}

	/** Shows the geometry as .geo text; on OK the edited text replaces the geometry. */
	public static void editAsText()
	{
		if (teGeometry == null)
			teGeometry = new TextEditorDialog("Edit geometry definition", "Model Geometry (*.geo)", ".geo", null);
		// The text is rebuilt from the current geometry on each call, replacing whatever an
		// earlier cancelled run left.
		teGeometry.tep.ta.setText(body.getSaveStateBody().toString());
		// Cancel leaves the geometry untouched.
		if (!teGeometry.runDialog(null)) return;
		// As in restore, the file name survives the text round trip.
		String fn = body.filename;
		body.restoreStringBody(teGeometry.tep.ta.getText());
		body.filename = fn;
		body.clearPicks();
	}

	private void clearPicks()
	{
		pickvertex = null;
		pickedge = null;
		picklayerpath = null;
		ivOld = null;
		clearMouseMovedHighlights();
	}

	/************************************************************************************/
	/** build in the host                                                               */
	/************************************************************************************/

	/**
	 * Sends the geometry to the host as block commands. Returns false when the options dialog is
	 * cancelled or there is no block to build.
	 */
	public boolean executeVirtual()
	{
		if (exd == null) exd = new ExecuteGeoDialog();
		if (giQuickExecute.getBoolean())
		{
			// one-step mode: no window, but the defaults (auto rounding and edge) are still filled
			exd.setup(null);
			exd.read(null);
		}
		else if (!exd.runDialog(null))
			return false;

		updateBody();
		// Every block loop here starts at index 1, so a count of 1 means there is no block to
		// build.
		if (getBlockCount() <= 1)
		{
			Ui.errorDialog("Execution canceled", "Geometry has no blocks to build.");
			return false;
		}

		// config and block constants are only set before the first block exists
		if (Manager.getUdecInfo().getBlockCount() == 0)
		{
			// The config command goes first, then the two tolerances from the dialog.
			Manager.getBridgeInfo().commandPush(Manager.getConfigInfo().toCommand());
			Manager.getBridgeInfo().commandPush("block tolerance corner-round-length " + Convert.floatToString(exd.round));
			Manager.getBridgeInfo().commandPush("block tolerance minimum-edge-length " + Convert.floatToString(exd.edge));
		}

		StringBuffer script = new StringBuffer();
		executeEdgeNet(script, exd, giQuickExecute.getBoolean());
		// The edge-net script is pushed as one host command per line, with blank lines dropped.
		String[] lines = script.toString().split("\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].trim().length() > 0) Manager.getBridgeInfo().commandPush(lines[i]);

		// Model data is requested only after every command has been queued.
		Manager.getBridgeInfo().requestModelData();
		return true;
	}

	/************************************************************************************/
	/** editing dialogs                                                                 */
	/************************************************************************************/

	/** Zoning density dialog. On cancel automatic zoning is switched off, as the caller unticks it. */
	public boolean editAutoZoning()
	{
		if (zoningdialog == null) zoningdialog = new ZoningDialog();
		if (!zoningdialog.runDialog(null))
		{
			bAutoZone = false;
			return false;
		}
		setZoningUnready();
		return true;
	}

	/**
	 * Edits the points of the picked group path as x y lines. Structured keeps the point count and
	 * moves the existing vertices; otherwise the path between its end vertices is rebuilt from the
	 * list.
	 */
	public void editSelectedLayerpath(boolean structured)
	{
		GeoLayerpath lp = picklayerpath;
		if (lp == null) return;
		// n is the vertex count before editing; the structured check compares against it.
		int n = lp.getVertexCount();
		if (tePath == null)
			tePath = new TextEditorDialog("Edit group path points (x y pairs)", "Tables (*.dat)", ".dat", null);
		StringBuffer sb = new StringBuffer();
		// One x y line per vertex, from start to end.
		for (int i = 0; i < n; i++)
			sb.append(lp.getVertex(i).pos.x + " " + lp.getVertex(i).pos.y + "\n");
		tePath.tep.ta.setText(sb.toString());

		ArrayList pts;
		// Shows the dialog again, with the user's text kept, until the input passes or the dialog
		// is cancelled, which leaves the path unchanged.
		while (true)
		{
			if (!tePath.runDialog(null)) return;
			pts = new ArrayList();
			String bad = null;
			String[] lines = tePath.tep.ta.getText().split("\n");
			for (int i = 0; i < lines.length && bad == null; i++)
			{
				// Commas count as spaces: "1.5,2" becomes "1.5 2" and splits into two numbers;
				// blank lines are ignored.
				String s = lines[i].replace(',', ' ').trim();
				if (s.length() == 0) continue;
				String[] t = s.split("\\s+");
				try
				{
					// Exactly two numbers per line; a third value makes the line bad.
					if (t.length != 2) throw new NumberFormatException();
					pts.add(new RVect(Float.parseFloat(t[0]), Float.parseFloat(t[1])));
				}
				catch (NumberFormatException e)
				{
					// The first bad line ends parsing and is shown in the error.
					bad = lines[i];
				}
			}
			// Bad text is reported first, then a wrong structured count, then fewer than two
			// points.
			if (bad != null)
				Ui.errorDialog("Bad point", "Expected x y on each line:\n" + bad);
			else if (structured && pts.size() != n)
				Ui.errorDialog("Wrong point count", "A structured path keeps its " + n + " points.");
			else if (pts.size() < 2)
				Ui.errorDialog("Wrong point count", "A path needs at least 2 points.");
			else
				break;
		}

		if (structured)
		{
			// Vertices move in place; edges and their settings are left as they are.
			for (int i = 0; i < n; i++)
				lp.getVertex(i).pos.set((RVect) pts.get(i));
		}
		else
		{
			GeoVertex va = lp.getVertex(0);
			// A closed path starts and ends at the same vertex.
			GeoVertex vb = lp.closecurve ? va : lp.getVertex(n - 1);
			GeoEdge e0 = lp.getEdge(0);
			// Group and mark are taken from the first edge and given to every rebuilt edge.
			GeoLayer layer = e0.layer;
			boolean marked = e0.isMarked();
			// Flags are cleared first so that only this path's edges are removed.
			clearEdgeFlags();
			for (int i = 0; i < lp.getEdgeCount(); i++)
				lp.getEdge(i).bMarkForDelete = true;
			removeMarkedEdges();

			// a closed path lists its start once and ends with an edge back to it
			int inner = lp.closecurve ? pts.size() - 1 : pts.size() - 2;
			va.pos.set((RVect) pts.get(0));
			// An open path's far end moves to the last point; a closed path's end is the start
			// vertex already placed.
			if (!lp.closecurve) vb.pos.set((RVect) pts.get(pts.size() - 1));
			GeoVertex prev = va;
			for (int i = 1; i <= inner + 1; i++)
			{
				GeoVertex v = vb;
				if (i <= inner)
				{
					v = new GeoVertex((RVect) pts.get(i));
					addVertex(v);
				}
				GeoEdge e = addEdge(prev, v, layer);
				// addEdge can return null, and then there is no edge to mark.
				if (e != null) e.setMarked(marked);
				prev = v;
			}
			// Drops the old inner vertices that lost all their edges.
			removeFreeVertices();
		}
		picklayerpath = null;
		buildStuff1();
		setZoningUnready();
	}

	/************************************************************************************/
	/** picking                                                                         */
	/************************************************************************************/

	/** Nearest vertex to a screen point; pixels<0 means no limit. */
	public GeoVertex findVertex(ViewPane vp, int x, int y, int pixels)
	{
		RVect r = new RVect();
		// Screen pixels are turned into model coordinates, then searched as a model point.
		vp.viewport.portToReal(new IVect(x, y), r);
		return findVertex(vp, r, pixels);
	}

	/** Nearest vertex to a model point within a radius given in pixels; pixels<0 means no limit. */
	public GeoVertex findVertex(ViewPane vp, RVect p, int pixels)
	{
		// The pixel radius becomes a model length at the current zoom; -1 is passed on as no
		// limit.
		float tol = pixels < 0 ? -1 : vp.viewport.deltaPortToReal(pixels);
		return findVertex(p, tol, false);
	}

	private float pickRadius(ViewPane vp)
	{
		// The marker box size in pixels, as a model length, so the pick radius looks the same on
		// screen at any zoom.
		return vp.viewport.deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
	}

	/** Nearest visible vertex within tol, or null. */
	private GeoVertex findVisibleVertex(RVect r, float tol)
	{
		GeoVertex best = null;
		// Starting at tol keeps only items strictly closer than tol; the nearest wins.
		float dmin = tol;
		for (int i = 0; i < getVertexCount(); i++)
		{
			GeoVertex v = getVertex(i);
			if (!v.visible) continue;
			float d = v.pos.dist(r);
			if (d < dmin) { dmin = d; best = v; }
		}
		return best;
	}

	/** Nearest visible edge within tol whose projection of r falls on the edge, or null. */
	private GeoEdge findVisibleEdge(RVect r, float tol)
	{
		GeoEdge best = null;
		float dmin = tol;
		for (int i = 0; i < getEdgeCount(); i++)
		{
			GeoEdge e = getEdge(i);
			if (!e.visible) continue;
			float[] f = RVect.distancePointLine(r, e.v1.pos, e.v2.pos);
			// f[0] is used as the distance and f[1] as the place along the edge; outside 0..1 the
			// nearest point lies past an end, so the edge is skipped.
			if (f == null || f[1] < 0 || f[1] > 1) continue;
			if (f[0] < dmin) { dmin = f[0]; best = e; }
		}
		return best;
	}

	private IVect toPort(ViewPane vp, RVect p)
	{
		IVect iv = new IVect();
		vp.viewport.realToPort(p, iv);
		return iv;
	}

	public void mouseMovedSelectVertex(ViewPane vp, MouseEvent evt)
	{
		pickvertex = findVisibleVertex(vp.mouseToReal(evt), pickRadius(vp));
		// ivOld is the vertex's own screen point, not the mouse point, or null when nothing is
		// picked.
		ivOld = pickvertex == null ? null : toPort(vp, pickvertex.pos);
		setHighlight(vp, pickvertex, null, null, null, null);
	}

	public void mouseMovedSelectEdge(ViewPane vp, MouseEvent evt)
	{
		pickedge = findVisibleEdge(vp.mouseToReal(evt), pickRadius(vp));
		setHighlight(vp, null, pickedge, null, null, null);
	}

	/** As mouseMovedSelectEdge; ivOld becomes the point on the edge where a vertex would go. */
	public void mouseMovedInsertOnEdge(ViewPane vp, MouseEvent evt)
	{
		RVect r = vp.mouseToReal(evt);
		pickedge = findVisibleEdge(r, pickRadius(vp));
		RVect p = null;
		ivOld = null;
		if (pickedge != null)
		{
			// Same projection as in the search; f[1] places the insert point on the edge.
			float[] f = RVect.distancePointLine(r, pickedge.v1.pos, pickedge.v2.pos);
			p = pickedge.interpolateEdge(f[1]);
			ivOld = toPort(vp, p);
		}
		setHighlight(vp, null, pickedge, null, null, p);
	}

	public void mouseMovedSelectLayerpath(ViewPane vp, MouseEvent evt)
	{
		GeoEdge e = findVisibleEdge(vp.mouseToReal(evt), pickRadius(vp));
		picklayerpath = null;
		if (e != null)
			picklayerpath = e.layerpath != null ? e.layerpath : findLayerpathWithEdge(e);
		setHighlight(vp, null, null, picklayerpath, null, null);
	}

	/** Highlight only; the block tool finds the block itself on a press. */
	public void mouseMovedSelectBlock(ViewPane vp, MouseEvent evt)
	{
		setHighlight(vp, null, null, null, findBlockWithPoint(vp.mouseToReal(evt)), null);
	}

	/** Forgets the highlighted items after a repaint has wiped them; draws nothing, keeps the picks. */
	public void clearMouseMovedHighlights()
	{
		hivertex = null;
		hiedge = null;
		hilayerpath = null;
		hiblock = null;
		hipoint = null;
	}

	/** XOR: drawing the old set again erases it, then the new set is drawn. */
	private void setHighlight(ViewPane vp, GeoVertex v, GeoEdge e, GeoLayerpath lp, GeoBlock b, RVect p)
	{
		// Unchanged items are not redrawn, since drawing the same XOR set twice would erase it.
		if (v == hivertex && e == hiedge && lp == hilayerpath && b == hiblock && p == hipoint) return;
		Graphics g = vp.getGraphics();
		try
		{
			vp.viewport.setGraphics(g);
			// XOR against the background lets the first draw erase the old highlight and the
			// second show the new one.
			g.setXORMode(vp.getBackgroundColor());
			drawHighlight(vp);
			hivertex = v;
			hiedge = e;
			hilayerpath = lp;
			hiblock = b;
			hipoint = p;
			drawHighlight(vp);
			g.setPaintMode();
		}
		finally
		{
			// getGraphics gives a new context on each call, so it is disposed even on failure.
			g.dispose();
		}
	}

	private void drawHighlight(ViewPane vp)
	{
		Viewport port = vp.viewport;
		Color c = Viewport.ciFore.getColor();
		int size = ViewPane.giMarkerBoxSize.getInt();
		// The block is filled first so the vertex box and the edges show over it.
		if (hiblock != null) hiblock.fillPolygon(vp, c);
		port.setColor(c);
		if (hivertex != null) port.drawBox(hivertex.pos, size + 2);
		if (hipoint != null) port.drawX(hipoint, size + 2);
		try
		{
			((Graphics2D) port.g).setStroke(Viewport.wideStroke4);
			if (hiedge != null) hiedge.drawEdge(vp);
			if (hilayerpath != null)
				for (int i = 0; i < hilayerpath.getEdgeCount(); i++) hilayerpath.getEdge(i).drawEdge(vp);
		}
		finally
		{
			((Graphics2D) port.g).setStroke(Viewport.normalStroke);
		}
	}

	/************************************************************************************/
	/** view drawing                                                                    */
	/************************************************************************************/

	private static boolean isInBox(RVect p, RVect min, RVect max)
	{
		// A missing corner means no box, so every point counts.
		if (min == null || max == null) return true;
		return p.x >= min.x && p.x <= max.x && p.y >= min.y && p.y <= max.y;
	}

	/** 1 one colour, 2 by block group, 3 by marked region, 4 by zone multiplier, 5 by side count. */
	public void fillBlocks(ViewPane vp, int mode)
	{
		int count = 0;
		// Index 0 is skipped, as in every block loop here.
		for (int i = 1; i < getBlockCount(); i++)
		{
			GeoBlock gb = getBlock(i);
			if (!gb.visible) continue;
			int k = 0;
			switch (mode)
			{
				case 2: k = gb.layer.index; break;
				case 3: k = gb.markgroup; break;
				case 4: k = gb.getMult(); break;
				case 5: k = gb.getEdgepathCount(); break;
			}
			// Colours repeat every 12 values: k = -13 gives 13 % 12 = 1. Inactive blocks are red
			// whatever the mode.
			Color c = gb.active ? Display.FillColorList[Math.abs(k) % 12].getColor() : Color.red;
			gb.fillPolygon(vp, c);
			count++;
		}
		vp.pLegend.addText("Blocks (" + count + ")", Display.FillColorList[0].getColor());
		int inactive = countInactiveBlocks();
		if (inactive > 0) vp.pLegend.addText("  Invalid blocks (" + inactive + ")", Color.red);
		if (mode == 2)
			for (int i = 0; i < getBlockLayerCount(); i++)
				vp.pLegend.addText("  " + getBlockLayer(i).name, Display.FillColorList[i % 12].getColor());
		else if (mode == 4)
			vp.pLegend.addText("  by zone multiplier (0=rigid)", Display.FillColorList[1].getColor());
		else if (mode == 5)
			vp.pLegend.addText("  by side count", Display.FillColorList[4].getColor());
	}

	/** Simulated zoning of each zoned block, only with automatic zoning on. */
	public void drawBlockZones(ViewPane vp)
	{
		if (!bAutoZone || iAutoZoneSize <= 0) return;
		RVect rmin = new RVect(1.e30f, 1.e30f);
		RVect rmax = new RVect(-1.e30f, -1.e30f);
		computeRange(rmin, rmax);
		// Base zone size is the model width over iAutoZoneSize, then divided by each block's
		// multiplier: a width of 100 and a size of 20 give 5, and 2.5 for a multiplier of 2.
		float zonesize = (rmax.x - rmin.x) / iAutoZoneSize;
		Color c = VFPane5.ciZoning.getColor();
		for (int i = 1; i < getBlockCount(); i++)
		{
			GeoBlock gb = getBlock(i);
			// Hidden, inactive and zero-multiplier blocks get no zoning; the legend calls 0 rigid.
			if (!gb.visible || !gb.active || gb.getMult() <= 0) continue;
			gb.updateZoneEdge(zonesize / gb.getMult());
			gb.drawSimulatedZoning(vp, c);
		}
	}

	public void drawMarkedEdges(ViewPane vp)
	{
		vp.viewport.setColor(VFPane5.ciVGridMarkedBoundary.getColor());
		try
		{
			((Graphics2D) vp.viewport.g).setStroke(Viewport.wideStroke3);
			for (int i = 0; i < getEdgeCount(); i++)
			{
				GeoEdge e = getEdge(i);
				if (e.visible && e.isMarked()) e.drawEdge(vp);
			}
		}
		finally
		{
			((Graphics2D) vp.viewport.g).setStroke(Viewport.normalStroke);
		}
	}

	public void drawEdges(ViewPane vp, int mode)
	{
		int count = 0;
		// Per-group counts for the mode 1 legend; edges with no group, or with an index past the
		// array, are drawn but not counted.
		int[] gcount = new int[getEdgeLayerCount()];
		for (int i = 0; i < getEdgeCount(); i++)
		{
			GeoEdge e = getEdge(i);
			if (!e.visible) continue;
			setColorByEdgeType(vp, e, mode);
			e.drawEdge(vp);
			count++;
			if (e.layer != null && e.layer.index < gcount.length) gcount[e.layer.index]++;
		}
		vp.pLegend.addText("EdgeNet: (" + count + " edges)", VFPane5.ciVGeo.getColor());
		if (mode == 1)
			for (int i = 0; i < gcount.length; i++)
				if (gcount[i] > 0)
					vp.pLegend.addText("  " + getEdgeLayer(i).name + " (" + gcount[i] + ")", Display.FillColorList[i % 12].getColor());
		if (mode == 5)
		{
			vp.pLegend.addText("  Open edges (" + iCountOpenEdges + ")", Color.red);
			vp.pLegend.addText("  Double edges (" + iCountDoubleEdges + ")", Color.orange);
			vp.pLegend.addText("  Floating edges", Color.magenta);
		}
	}

	/** 1 by group, 2 by connectivity, 3 by block edge paths, 4 by group edge paths, 5 by validation. */
	public void setColorByEdgeType(ViewPane vp, GeoEdge e, int mode)
	{
		Color c = VFPane5.ciVGeo.getColor();
		switch (mode)
		{
			case 1:
				if (e.layer != null) c = Display.FillColorList[e.layer.index % 12].getColor();
				break;
			case 2:
				c = Display.LineColorList[Math.abs(e.connectgroup) % 12].getColor();
				break;
			case 3:
				c = Display.LineColorList[Math.abs(e.manifoldgroup) % 12].getColor();
				break;
			case 4:
				c = Display.LineColorList[Math.abs(e.layergroup) % 12].getColor();
				break;
			case 5:
				// Open wins over double, and double over floating.
				if (e.bOpenEdge) c = Color.red;
				else if (e.bDoubleEdge) c = Color.orange;
				else if (e.connectgroup > 0) c = Color.magenta;
				break;
		}
		vp.viewport.setColor(c);
	}

	/** Ends of the block edge paths: the block corners. */
	public void drawBlockPoints(ViewPane vp)
	{
		if (blockedgepathlist == null) return;
		int size = ViewPane.giMarkerBoxSize.getInt();
		vp.viewport.setColor(VFPane5.ciVGeo.getColor());
		for (int i = 0; i < getBlockEdgepathCount(); i++)
		{
			GeoBlockEdgepath gep = getBlockEdgepath(i);
			// Only the two ends of each path are marked.
			vp.viewport.drawDiamond(gep.getVertex(0).pos, size);
			vp.viewport.drawDiamond(gep.getVertex(gep.getVertexCount() - 1).pos, size);
		}
	}

	public void drawBlockBoundary(ViewPane vp)
	{
		vp.viewport.setColor(VFPane5.ciVGeo.getColor());
		try
		{
			((Graphics2D) vp.viewport.g).setStroke(Viewport.wideStroke2);
			for (int i = 1; i < getBlockCount(); i++)
			{
				GeoBlock gb = getBlock(i);
				if (!gb.visible) continue;
				for (int j = 0; j < gb.getEdgeCount(); j++) gb.getEdge(j).drawEdge(vp);
			}
		}
		finally
		{
			((Graphics2D) vp.viewport.g).setStroke(Viewport.normalStroke);
		}
	}

	/** With pathMode only the group path ends and junctions (not two edges) are drawn. */
	public void drawPoints(ViewPane vp, boolean pathMode)
	{
		int size = ViewPane.giMarkerBoxSize.getInt();
		vp.viewport.setColor(VFPane5.ciVGeo.getColor());
		for (int i = 0; i < getVertexCount(); i++)
		{
			GeoVertex v = getVertex(i);
			if (!v.visible) continue;
			// A vertex with two edges is an inner point of a path, so it is left out.
			if (pathMode && v.getEdgeCount() == 2) continue;
			vp.viewport.drawBox(v.pos, size);
		}
	}

	public void drawMarkedPoints(ViewPane vp)
	{
		int size = ViewPane.giMarkerBoxSize.getInt();
		vp.viewport.setColor(VFPane5.ciVGridMarkedBoundary.getColor());
		for (int i = 0; i < getVertexCount(); i++)
		{
			GeoVertex v = getVertex(i);
			if (v.visible && v.bMarked) vp.viewport.drawCircle(v.pos, size + 1);
		}
	}

	/** Edges with a fixed boundary condition, 1 Fix-X, 2 Fix-Y, 3 Fix-Both. */
	public void drawFix(ViewPane vp)
	{
		int[] n = new int[3];
		try
		{
			((Graphics2D) vp.viewport.g).setStroke(Viewport.wideStroke3);
			for (int i = 0; i < getEdgeCount(); i++)
			{
				GeoEdge e = getEdge(i);
				// Only codes 1 to 3 are drawn; code c uses colour and count slot c - 1.
				if (!e.visible || e.fixbc < 1 || e.fixbc > 3) continue;
				vp.viewport.setColor(VFPane5.ciFixList[e.fixbc - 1].getColor());
				e.drawEdge(vp);
				n[e.fixbc - 1]++;
			}
		}
		finally
		{
			((Graphics2D) vp.viewport.g).setStroke(Viewport.normalStroke);
		}
		String[] s = {"Fix-X", "Fix-Y", "Fix-Both"};
		for (int i = 0; i < 3; i++)
			if (n[i] > 0) vp.pLegend.addText("  " + s[i] + " (" + n[i] + ")", VFPane5.ciFixList[i].getColor());
	}

	public void drawLabelPoints(ViewPane vp)
	{
		vp.viewport.setColor(VFPane5.ciIndex.getColor());
		for (int i = 0; i < getVertexCount(); i++)
		{
			GeoVertex v = getVertex(i);
			if (v.visible) vp.viewport.drawString("" + v.index, v.pos, 1);
		}
	}

	public void drawLabelEdges(ViewPane vp)
	{
		vp.viewport.setColor(VFPane5.ciIndex.getColor());
		for (int i = 0; i < getEdgeCount(); i++)
		{
			GeoEdge e = getEdge(i);
			if (e.visible) vp.viewport.drawString("" + e.index, e.computeCenter(), 1);
		}
	}

	/************************************************************************************/
	/** cleanup feedback: each counts what the matching repair would change             */
	/************************************************************************************/

	private void drawCandidate(ViewPane vp, RVect p, boolean showTol, float tol, float pix)
	{
		vp.viewport.drawX(p, (int) pix);
		if (showTol) vp.viewport.circle(p, tol);
	}

	/** Edge crossings, as intersectEdges splits them. */
	public int drawMergeEEFeedback(ViewPane vp, boolean showTol, float tol, float pix, RVect min, RVect max, boolean draw)
	{
		int count = 0;
		if (draw) vp.viewport.setColor(Viewport.ciControl.getColor());
		// Each pair is tested once with i < j, so n edges make n(n-1)/2 tests. With draw false
		// only the count is made.
		for (int i = 0; i < getEdgeCount() - 1; i++)
		{
			GeoEdge ei = getEdge(i);
			for (int j = i + 1; j < getEdgeCount(); j++)
			{
				RVect p = testIntersectEdges(ei, getEdge(j), tol, false);
				if (p == null || !isInBox(p, min, max)) continue;
				count++;
				if (draw) drawCandidate(vp, p, showTol, tol, pix);
			}
		}
		return count;
	}

	/** Sets of vertices to merge, as mergeVertices (type 1) or mergeManifoldVertices (type 2) build them. */
	public int drawMergeVVFeedback(ViewPane vp, boolean showTol, float tol, float pix, RVect min, RVect max, int type, boolean draw)
	{
		ArrayList list = buildMergeVertexList(tol, min, max, type);
		if (draw)
		{
			vp.viewport.setColor(Viewport.ciControl.getColor());
			for (int i = 0; i < list.size(); i++)
			{
				MergeVertexSet vms = (MergeVertexSet) list.get(i);
				for (int j = 0; j < vms.vertlist.size(); j++)
					vp.viewport.drawBox(((GeoVertex) vms.vertlist.get(j)).pos, (int) pix);
				// The circle is at least pix wide on screen so a tight set stays visible.
				vp.viewport.circle(vms.cent, Math.max(vms.rad, vp.viewport.deltaPortToReal(pix)));
				if (showTol) vp.viewport.circle(vms.cent, tol);
			}
		}
		return list.size();
	}

	/** Vertices lying on an edge, as intersectVerticesOnEdges splits them. */
	public int drawMergeVEFeedback(ViewPane vp, boolean showTol, float tol, float pix, RVect min, RVect max, boolean draw)
	{
		int count = 0;
		if (draw) vp.viewport.setColor(Viewport.ciControl.getColor());
		for (int i1 = 0; i1 < getEdgeCount(); i1++)
		{
			GeoEdge e1 = getEdge(i1);
			for (int i2 = 0; i2 < getVertexCount(); i2++)
			{
				GeoVertex v2 = getVertex(i2);
				// An edge's own end vertices and points outside the box are skipped.
				if (e1.v1 == v2 || e1.v2 == v2 || !isInBox(v2.pos, min, max)) continue;
				float[] frac = RVect.distancePointLine(v2.pos, e1.v1.pos, e1.v2.pos);
				// Only feet strictly inside the edge and closer than tol count.
				if (frac == null || frac[1] >= 1 || frac[1] <= 0 || frac[0] >= tol) continue;
				RVect rcent = e1.interpolateEdge(frac[1]);
				float fDistToClose = (frac[1] < 0.5) ? e1.v1.pos.dist(rcent) : e1.v2.pos.dist(rcent);
				// A foot within tol of the nearer end is skipped: on an edge 10 long with tol 0.5,
				// frac 0.03 lies 0.3 from v1.
				if (fDistToClose < tol) continue;
				count++;
				if (draw) drawCandidate(vp, v2.pos, showTol, tol, pix);
			}
		}
		return count;
	}

	private int drawEdgeFeedback(ViewPane vp, RVect min, RVect max, boolean draw, boolean open)
	{
		int count = 0;
		try
		{
			if (draw)
			{
				vp.viewport.setColor(Viewport.ciControl.getColor());
				((Graphics2D) vp.viewport.g).setStroke(Viewport.wideStroke4);
			}
			for (int i = 0; i < getEdgeCount(); i++)
			{
				GeoEdge e = getEdge(i);
				// Open mode counts open or double edges; otherwise it counts any edge with
				// connectgroup above 0.
				boolean hit = open ? (e.bOpenEdge || e.bDoubleEdge) : e.connectgroup > 0;
				// The box test uses the edge's centre, so an edge that crosses the box border
				// counts by its middle.
				if (!hit || !isInBox(e.computeCenter(), min, max)) continue;
				count++;
				if (draw) e.drawEdge(vp);
			}
		}
		finally
		{
			// The stroke was only changed when drawing, so only then is it reset.
			if (draw) ((Graphics2D) vp.viewport.g).setStroke(Viewport.normalStroke);
		}
		return count;
	}

	/** Open and double edges, as removeOpenEdges deletes them. */
	public int drawOpenEdgesFeedback(ViewPane vp, RVect min, RVect max, boolean draw)
	{
		return drawEdgeFeedback(vp, min, max, draw, true);
	}

	/** Floating edges (not in connect group 0), as removeDisconnectedEdges deletes them. */
	public int drawDisconnectedEdgesFeedback(ViewPane vp, RVect min, RVect max, boolean draw)
	{
		return drawEdgeFeedback(vp, min, max, draw, false);
	}
}
