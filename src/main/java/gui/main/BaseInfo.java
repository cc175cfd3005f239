package gui.main;

import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Project state hooks; the same version number is handed to both save and restore.
 */
public interface BaseInfo
	{
	// reset state information (to be used before restoring states on a new
	// project)
	public void resetState();
	// write state information
	public void saveState(BufferedWriter bw, int version)
						throws IOException;
	// read state information
	public void restoreState(Parser p, int version)
						throws IOException;
	}
