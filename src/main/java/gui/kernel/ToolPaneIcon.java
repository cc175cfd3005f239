/*
 * Links a tool bar button to a ToolPane, forwarding execute to the main frame's setTool and
 * resetState to the tool.
 */
package gui.kernel;

/**
 * Tool bar button that opens its ToolPane in the main frame.
 */
public class ToolPaneIcon extends TBIcon {

	public ToolPane tp;

	public ToolPaneIcon(ToolPane tool, String name, Icon2 icon, String tip, char mnemonic, String helpFile) {
		super(name, icon, tip, mnemonic, helpFile);
		tp = tool;
	}

	public void execute() {
		BaseManager.getMainFrame().setTool(tp);
	}

	public void resetState() {
		if (tp != null) tp.resetState();
	}

}
