/*
 * Implements BaseInfo with empty bodies, so reset, save and restore change nothing and write
 * nothing.
 */
package gui.main;

import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/**
A BaseInfo that keeps no state.
*/
public class NullInfo implements BaseInfo {

	@Override
	public void resetState ()
	{
	}
	
	@Override
	public void saveState (BufferedWriter out, int level)
	throws IOException
	{
	}

	@Override
	public void restoreState (Parser parser, int version)
	throws IOException
	{
	}
}
// EOF
