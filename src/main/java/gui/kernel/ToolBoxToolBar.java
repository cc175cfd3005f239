/*
 * A plain JToolBar2 subclass that marks a bar as one placed in the tool box.
 */
package gui.kernel;

/**
 * Base of the tool bars placed in the tool box. Everything the bars use comes from JToolBar2.
 */
public class ToolBoxToolBar extends JToolBar2 {

	public ToolBoxToolBar() {
		super();
	}

}
