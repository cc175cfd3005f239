package gui.main.tools.vgeo;

import gui.kernel.StageToolPane;
import gui.kernel.plot.ViewPane;

import java.awt.event.ActionListener;

/**
ToolPane for a VFPane. In the VFPane can be drawn such as boundaries of solid bodies.
*/
public class VFToolPane5 extends StageToolPane implements ActionListener
{
	public VFToolPane5(String treepath) // Contructor
	{	super(treepath);
	}

	/**
	 * Expects the draw state held by StageToolPane to be a DrawState5.
	 */
	public DrawState5 getDrawState5()
	{
		return (DrawState5)getDrawState();
	}

	/**
	 * All tool panes share the single VFPane5 instance.
	 */
	public ViewPane getViewPane()
	{	return VFPane5.getInstance();
	}

	public VFPane5 getVFPane5()
	{	return VFPane5.getInstance();
	}

}//class VFToolPane5
