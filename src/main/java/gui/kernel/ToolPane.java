/*
 * Defines the hooks a tool supplies to the main frame: life cycle (init, finish, resetState), view
 * access and overlay painting, execute and cancel with optional batch and undo support, and the
 * mouse and key listener methods. init runs createTool only the first time, tracked by toolready,
 * so the controls are built lazily and kept when the tool is reopened. execute forwards to the
 * batch only when useBatch is true. mouseReleased hands off to mouseReleased2 so that a subclass
 * can report whether it used the release.
 */
package gui.kernel;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.util.RVect;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Base of every interactive tool. The pane is shown beside the view it draws on and listens to
 * that view's mouse and keys. Every method has a default, so a subclass overrides only what it
 * needs. createTool builds the tool once, at the first init.
 */
public class ToolPane extends JPanel implements MouseListener, MouseMotionListener, KeyListener
{
	protected String sHelpFile = null;
	/**
	 * Becomes true only after createTool returns, so a createTool that throws is run again at the
	 * next init.
	 */
	private boolean toolready = false;

	/** The name keys the tool's saved draw settings, so it is set before any subclass field. */
	public ToolPane(String name)
	{
		super();
		setName(name);
	}

	//--- title and help

	/** The title is shown as the border of the pane. */
	public void setTitle(String title)
	{
		// A null title removes the border entirely instead of showing an empty titled one.
		setBorder(title == null ? null : BorderFactory.createTitledBorder(title));
	}

	public void setHelpFile(String file) { sHelpFile = file; }

	public String getHelpFile() { return sHelpFile; }

	//--- life cycle

	/**
	 * Called when the tool is opened. A false return cancels the opening.
	 */
	public boolean init()
	{
		if (!toolready)
		{
			createTool();
			toolready = true;
		}
		return true;
	}

	/** Builds the tool's controls; run once by init. */
	public void createTool() {}

	public boolean isToolReady() { return toolready; }

	/** Called when the tool is closed, after execute or cancel. */
	public void finish() {}

	/** Clears the tool's working state. */
	public void resetState() {}

	/** Refreshes keyword or config trees after a config change. */
	public void updateTree() {}

	//--- view

	/** The view the tool draws on and listens to. */
	public ViewPane getViewPane() { return null; }

	/**
	 * Goes through getViewPane, whose default is null, so only a tool that overrides getViewPane
	 * can call this.
	 */
	public Viewport getViewport() { return getViewPane().viewport; }

	public void repaintView()
	{
		ViewPane vp = getViewPane();
		// The null check makes this a no-op for a tool without a view.
		if (vp != null) vp.repaintView();
	}

	/** Widens min and max to hold the tool's own geometry. */
	public void computeRange(RVect min, RVect max) {}

	/** Paints the tool's overlay on the view. */
	public void drawTools(Graphics g) {}

	public void beginPaint(Graphics g) {}

	public void endPaint(Graphics g) {}

	//--- execute, cancel, undo

	/** Override this to return false if there is no useful batch mode. */
	public boolean useBatch() { return true; }

	/** False for a tool that rebuilds the batch itself: the batch then replays no lines to it (BatchPane.setEdit). */
	public boolean editBatch() { return true; }

	/** False shows an Exit button instead of Execute and Cancel. */
	public boolean useExecute() { return true; }

	/** Whether Undo and Redo buttons are shown with the tool. */
	public boolean useUndo() { return false; }

	/** Null keeps the default Execute label. */
	public String getExecuteButtonText() { return null; }

	public boolean verifyExecution() { return true; }

	public boolean verifyCancel() { return true; }

	/** Sends the batch of changes when the tool uses it. */
	public void execute()
	{
		// BaseManager.getBatch() is reached statically, so every tool sends to the same batch, and
		// a tool whose useBatch returns false sends nothing here.
		if (useBatch()) BaseManager.getBatch().execute();
	}

	public void cancel() {}

	public boolean anyUndo() { return false; }

	public boolean anyRedo() { return false; }

	public void undo() {}

	public void redo() {}

	/** Rebuilds the tool's preview model after the batch was cleared. */
	public void restoreModel() {}

	/** Adds one batch item to the tool's preview model. */
	public void addToModel(Object o) {}

	//--- listeners

	public void mouseClicked(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	public void mouseReleased(MouseEvent e)
	{
		// The boolean result is dropped here. Subclasses override mouseReleased2 so that other
		// callers can learn whether the release was used.
		mouseReleased2(e);
	}

	/** @return true when the release was used. */
	public boolean mouseReleased2(MouseEvent e) { return false; }

	public void mouseMoved(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {}

	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
}
