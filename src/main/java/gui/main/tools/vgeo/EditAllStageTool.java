/*
 * Groups six stage tools that all edit the shared geometry in BodyInfo.body, and ties the tool's
 * life cycle to that geometry. init builds the derived data and keeps the saved state as a string.
 * cancel compares the current state with that string and, if they differ, pushes an undo step and
 * restores it. execute brings the geometry to its final form; in quick-execute mode it then sends
 * the geometry, followed by the block-material batch. undo and redo go through BodyInfo and then
 * rebuild ranges, re-initialize the active stage and repaint.
 */
package gui.main.tools.vgeo;

import gui.kernel.StageToolFace;
import gui.util.RVect;

import java.awt.Graphics;
import java.util.ArrayList;

/**
 * The Build bar's Edit tool: the stage tools that edit the virtual geometry. Undo and redo work on
 * the geometry held in BodyInfo.
 */
public class EditAllStageTool extends VFToolPane5
{
	/**
	 * These are set only by createStageToolList and stay null until it runs, which is why
	 * drawTools, verifyExecution and cancel check them.
	 */
	EdgeNetStageTool edgenet;
	TransformStageTool transform;
	BlockStageTool block;
	CleanupStageTool cleanup;
	CrackStageTool crack;
	BlockMatStageTool blockmat;

	/** The geometry when the tool was opened, put back by cancel. */
	private String initstate = null;

	public EditAllStageTool()
	{
		super("Edit geometry");
		setTitle("Edit virtual geometry");
		setHelpFile("editgeotool.htm");
	}

	public ArrayList createStageToolList()
	{
		ArrayList list = new ArrayList();
		list.add(edgenet = new EdgeNetStageTool(this));
		list.add(transform = new TransformStageTool(this));
		list.add(block = new BlockStageTool(this));
		list.add(cleanup = new CleanupStageTool(this));
		list.add(crack = new CrackStageTool(this));
		list.add(blockmat = new BlockMatStageTool(this));
		return list;
	}

	public boolean init()
	{
		BodyInfo.body.buildStuff1();
		// The snapshot is taken after buildStuff1 and before the stages initialize, so it is the
		// state cancel returns to.
		initstate = BodyInfo.body.getSaveStateBody().toString();
		return super.init();
	}

	/** Each stage has its own draw state, so the view follows the stage. */
	public void setActiveStage(StageToolFace stagetoolface)
	{
		super.setActiveStage(stagetoolface);
		getVFPane5().updateDrawState();
	}

	/** Recomputes the extents of the edge groups and connected sets. */
	public void initBoundingBox()
	{
		BodyInfo.body.computeRegions();
		BodyInfo.body.computeEdgeSetRanges();
	}

	/** Brings the geometry to its final state before it is written or built. */
	public void updateForFinish()
	{
		BodyInfo.body.updateBody();
		BodyInfo.body.updateAutoBC();
		BodyInfo.body.updateBlockZoning();
	}

	/** Runs at the end of every redraw of the view, which has wiped the XOR mouse-over highlights. */
	public void drawTools(Graphics g)
	{
		BodyInfo.body.clearMouseMovedHighlights();
		if (blockmat != null) blockmat.beginPaint(g);
		super.drawTools(g);
	}

	public void computeRange(RVect min, RVect max)
	{
		BodyInfo.body.computeRange(min, max);
	}

	public boolean useUndo()
	{
		return true;
	}

	public boolean anyUndo()
	{
		return BodyInfo.getUndoSize() > 0;
	}

	public boolean anyRedo()
	{
		return BodyInfo.getRedoSize() > 0;
	}

	public void undo()
	{
		BodyInfo.undo();
		afterRestore();
	}

	public void redo()
	{
		BodyInfo.redo();
		afterRestore();
	}

	private void afterRestore()
	{
		// Ranges are rebuilt before the active stage re-initializes, so the stage sees the
		// restored geometry's extents rather than the old ones.
		initBoundingBox();
		if (getActiveStage() != null)
		{
			getActiveStage().init();
			getActiveStage().updateActive();
		}
		getVFPane5().clearLegend();
		repaintView();
	}

	public boolean verifyExecution()
	{
		// When no crack stage has been built, execution is allowed.
		return crack == null || crack.verifyExecution();
	}

	/**
	 * In one-step mode the Edit tool is the way to the host, so the geometry is built here. The
	 * batch (crack items, material assignments) goes after it. In two-step mode both wait for
	 * Build, which sends them in the same order.
	 */
	public void execute()
	{
		updateForFinish();
		if (BodyInfo.giQuickExecute.getBoolean())
		{
			BodyInfo.body.executeVirtual();
			blockmat.execute();
		}
	}

	/** Puts back the geometry the tool was opened with; the step can be undone. */
	public void cancel()
	{
		if (blockmat != null) blockmat.cancel();
		// An undo step is saved only when the geometry differs from the snapshot, so cancelling an
		// unchanged tool adds nothing to the undo list.
		if (initstate != null && !initstate.equals(BodyInfo.body.getSaveStateBody().toString()))
		{
			BodyInfo.saveForUndo();
			// The filename is kept and put back around the restore, so the body keeps its current
			// name whatever restoreStringBody sets.
			String fn = BodyInfo.body.filename;
			BodyInfo.body.restoreStringBody(initstate);
			BodyInfo.body.filename = fn;
		}
		repaintView();
	}
}
