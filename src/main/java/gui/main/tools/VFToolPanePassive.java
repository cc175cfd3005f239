package gui.main.tools;

import gui.kernel.ToolPane;
import gui.kernel.plot.ViewPane;

import java.awt.Event;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * View-only tool: useBatch is false and execute does nothing, so it never adds commands.
 */
public class VFToolPanePassive extends ToolPane 
{
	public DrawState di = new DrawState(getName());

/** Just calls super for construction. */
public VFToolPanePassive(String slName) 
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

public boolean useBatch()
{
	return false;
}

public void execute()
{
}

//*****************************************************************************
// MouseListener implementations
//*****************************************************************************

public void mousePressed(MouseEvent event)
{
	// right mouse button click opens popup menu
	if((event.getModifiers()&Event.META_MASK)!=0)
		getVFPane().showPopup(getVFPane(),event);
}

//*****************************************************************************
// KeyListener implementations
//*****************************************************************************

public void keyPressed(KeyEvent event)
{
}

}
