package gui.main.tools;

import gui.kernel.ToolPane;
import gui.kernel.plot.ViewPane;
import gui.main.Manager;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Base for tools that draw on the single VFPane and whose commands go through the shared batch.
 */
public class VFToolPane extends ToolPane 
{
	public DrawState di = new DrawState(getName());

/** Just calls super for construction. */
public VFToolPane(String slName) 
{
	super(slName);
}

/** Override this from ToolPane to define where the tool draws. */
public ViewPane getViewPane()
{
	return VFPane.getInstance();
}

/** Get shortcut to view panel. */
public VFPane getVFPane()
{
	return VFPane.getInstance();
}

/** Range pane whose highlight this tool controls; none by default. */
public UdecRangePane getRangePane()
{
	return null;
}

// undo is available whenever the tool uses batch input
public boolean useUndo()
{
	return useBatch();
}

public boolean anyUndo()
{
	return Manager.getBatch().anyDelete();
}

public boolean anyRedo()
{
	return Manager.getBatch().anyUndelete();
}

public void undo()
{
	Manager.getBatch().deleteLast();
}

public void clear()
{
	Manager.getBatch().deleteAll();
}

public void redo()
{
	Manager.getBatch().undeleteLast();
}

public void execute()
{
	Manager.getBatch().execute();
}

public void resetHighlight()
{
    if(getRangePane()!=null)
		getRangePane().resetHighlight();
}

public void hideHighlight()
{
    if(getRangePane()!=null)
		getRangePane().hideHighlight();
}

/**
 * The highlight is reset both before and after the tool's paint pass.
 */
public void beginPaint(Graphics graphics)
{
	resetHighlight();
    super.beginPaint(graphics);
 }

public void endPaint(Graphics graphics)
{
	super.endPaint(graphics);
	resetHighlight();
}

//*****************************************************************************
// MouseListener implementations
//*****************************************************************************

public void mouseClicked(MouseEvent event)
{
	// right mouse button click opens popup menu
	if((event.getModifiers()&Event.META_MASK)!=0)
		getVFPane().showPopup(getVFPane(),event);
}

public void mousePressed(MouseEvent event)
{
	resetHighlight();
}

//*****************************************************************************
// KeyListener implementations
//*****************************************************************************

public void keyPressed(KeyEvent event)
{
	resetHighlight();
}

}
