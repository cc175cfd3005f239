/*
 * Tool-pane icon identical in shape to the active variant, adding only a preference draw-state
 * field left null here.
 */
package gui.main.tools;

import gui.kernel.Icon2;
import gui.kernel.ToolPane;
import gui.kernel.ToolPaneIcon;

public class VFToolPaneIconPassive extends ToolPaneIcon 
{
	public DrawState diPref = null;

public VFToolPaneIconPassive
	(ToolPane tool, String sName, Icon2 icon, String sTipText, char cMnemonic, String sHelp)
{
    super(tool,sName,icon,sTipText,cMnemonic,sHelp);
}

}
