/*
 * The contract the tool box relies on to run, label, enable, lay out and persist each item,
 * whether that item is a button or the tabbed pane of bars.
 */
package gui.kernel;

import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;

/**
 * The common face of everything placed in the tool box: the buttons and the tabbed pane of bars.
 */
public interface ToolBoxFace {

	public void execute();

	public Icon getIcon();
	public Icon2 getIcon2();
	public String getTipText();
	public char getKey();

	public void setEnabled(boolean b);
	public void setOrientation(int io);

	/** Mode 1 shows the icon only, 2 the text only, 3 both. */
	public int getToolMode();
	public void setToolMode(int m);
	public void updateToolMode();
	public int getStageToolMode();
	public void setStageToolMode(int m);

	/**
	 * The level is the nesting depth of the written record, and restoreState reads back at the
	 * level the parser reports.
	 */
	public void saveState(BufferedWriter writer, int level) throws IOException;
	public void restoreState(Parser p, int level) throws IOException;

}
