package gui.main.tools.vgeo;

import gui.kernel.Icon2;
import gui.kernel.ToolPane;
import gui.kernel.ToolPaneIcon;
import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/**
Graphic representation of a tool icon inside a tool icon panel.
*/
public class VFToolPaneIcon3 extends ToolPaneIcon
{

	/** Instance constructor. See ToolPaneIcon.
	*/
	public VFToolPaneIcon3(ToolPane pane, String name, Icon2 icon, String tip, char key, String cardrefid)
	{	super(pane,name,icon,tip,key,cardrefid);
	}

	/**
	 * Writes nothing, so restoreState must read nothing.
	 */
	public void saveState(BufferedWriter writer, int depth) // Overridden method.
	{
		// Nothing
	}

	/**
	 * Reads nothing from parser, matching saveState; reading here would shift the parser for later
	 * entries.
	 */
	public void restoreState(Parser parser , int depth) throws IOException // Overridden method.
	{
		// Nothing
	}

}//class VFToolPaneIcon3
