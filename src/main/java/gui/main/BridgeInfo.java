/*
 * Extends Bridge with the GUI side of the command link. It builds command lines and pushes them to
 * the command queue, and it runs commands that start with '!' locally. checkSpecialCommand sends
 * each known '!' command to the view, plot, colour, record or project objects reached through
 * Manager. It passes any other '!' command to translateCommand, which moves parenthesised
 * arguments into a temporary __param definition. When movcom.movie is 1, cycle and solve commands
 * go through prepareMoviePlotBeforeCycle. Plot refresh and close calls are routed onto the Swing
 * event thread.
 */
package gui.main;

import gui.kernel.Bridge;
import gui.kernel.ColorLibDialog;
import gui.kernel.CommandItem;
import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.plot.PlotPane;
import gui.kernel.plot.PlotPane3;
import gui.kernel.swing.JTextArea2;
import gui.main.com.movcom;
import gui.main.tools.MovieDialog2;
import gui.main.tools.VFPane;
import gui.main.tools.plot.MakePlot;
import gui.util.Convert;
import gui.util.Debug;
import gui.util.RVect;

import java.awt.Component;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class BridgeInfo extends Bridge
	{
	public final static int
		verificationCode = 5718036;

	public BridgeInfo()
		{
		Debug.messageConstructor("", this);
		}
	private MovieDialog2
		dMovie = null;

	/**
	 * Takes the plot command from the selected PlotPane3, or from the VFPane's simulated plot
	 * items when another view is selected. It returns early if the PlotPane3 has no command. The
	 * dialog is created once, reused, and seeded with the viewport's current real range. Lines are
	 * pushed only when the dialog ends with RESULT_OKAY: the title (an empty title becomes "."),
	 * the plot window, then a temporary function and its call.
	 */
	public void prepareMoviePlotBeforeCycle(String command)
		{
		String
			plotcommand, movieplotcommand,
			movietitle;
		BridgeInfo
			bi;

		Component
			comp = Manager.getViewManager().getSelectedView();

		if (!(comp instanceof PlotPane3))
			{
			movieplotcommand =
				((VFPane) (Manager.getViewPane())).getSimulatedPlotItems().trim();
			}
		else
			{
			plotcommand = ((PlotPane3) comp).plotpane.plotcommand;
			if (plotcommand == null)
				return;

			movieplotcommand = plotcommand.substring(13); // strip the "block altplot" prefix
			}

		if (dMovie == null)
			dMovie = new MovieDialog2();

 		RVect
			rp1 = new RVect(),
			rp2 = new RVect();

		Manager.getViewPane().viewport.getRealSquareView(rp1, rp2);
		dMovie.setup(null);
		dMovie.setupWinRange(rp1, rp2);
		dMovie.setPlotCommand(movieplotcommand);

		dMovie.runDialog();
		if (dMovie.result == SwitchDialog.RESULT_OKAY)
			{
			dMovie.read(null);
			movietitle = dMovie.getPlotTitle();
			if (movietitle == null)
				return;
			if (movietitle.equals(""))
				movietitle = ".";
			Manager.getBridgeInfo().
					commandPush(1, "model title");
			Manager.getBridgeInfo().
					commandPush(1, movietitle);

			Manager.getBridgeInfo().
					commandPush(dMovie.getPlotWindow());
			movieplotcommand = dMovie.getPlotCommand();

			bi = Manager.getBridgeInfo();
			// Both '!' lines are handled by checkSpecialCommand: !addrecord hands the command to
			// verifyCommand, and the closing !unrecord hands the comment line ct to
			// truncateRecordAtLine.
			bi.commandPush("!addrecord " + command);
			String
				ct = ";temporary fish function";
			bi.commandPush(ct);
			bi.commandPush("def tempplot");
			bi.commandPush("command");
			bi.commandPush("giic off");
			bi.commandPush("plot " + movieplotcommand);
			bi.commandPush(command);
			bi.commandPush("giic");
			bi.commandPush("endcommand");
			bi.commandPush("end");
			bi.commandPush(";Press ESC to interrupt - you may need to type 'giic' to return to giic.");
			bi.commandPush("tempplot");
			bi.commandPush("!unrecord " + ct);
			}
		}

	public void commandCycle(int iteration)
		{
		String
			cycleplotcommand;
		// A positive count gives, for example, "cycle 500"; zero or a negative count gives a bare
		// "cycle".
		if (iteration > 0)
			cycleplotcommand = "cycle " + iteration;
		else
			cycleplotcommand = "cycle";
		// In movie mode the command is wrapped by the movie dialog instead, and nothing runs if
		// that dialog is cancelled.
		if (movcom.movie == 1)
			prepareMoviePlotBeforeCycle(cycleplotcommand);
		else
			commandPush(cycleplotcommand);
		}

	public void commandCycleRunSolve(String plotcommand)
		{
		if (movcom.movie == 1)
			{
			prepareMoviePlotBeforeCycle(plotcommand);
			}
		else
			commandPush(plotcommand);
		}

	public void commandSolve(String arguments)
		{
		commandPush("model solve " + arguments);
		}

	/**
	 * Matched by position with plotswitchlen, the length argument passed to Convert.matchCommand,
	 * and with plotswitchskip, the number of following tokens dropped along with the switch.
	 */
	private final static  String[]
		plotswitch =
			{
			"absolute", "alias", "back", "colscal", "coltable", "fill",
			"interval", "inverse", "magnify", "maximum", "minimum", "zero",
			"black", "blue", "green", "cyan", "red", "magenta", "brown", "white",
			"gray", "lblue", "lgreen", "lcyan", "lred", "lmagenta", "yellow", "iwhite"
			};
	private final static int[]
		plotswitchlen =
			{
			4, 2, 2, 3, 4, 4,
			4, 2, 3, 3, 2, 2,
			1, 1, 3, 1, 1, 1, 4, 2,
			1, 3, 1, 2, 2, 2, 2, 1, 2
			};
	private final static int[]
		plotswitchskip =
			{
			0, 1, 0, 0, 1, 1,
			0, 1, 0, 1, 1, 1,
			0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0
			};
	private final static String
		linedelimiters = "(),=";

	/**
	 * Builds a plot name from a plot command. The characters ( ) , = become spaces and the text is
	 * split at spaces. Each token that matches a switch is dropped, together with as many
	 * following tokens as its plotswitchskip entry says. For example, if "fill" matches entry 5,
	 * skip becomes 1 and the token after it is dropped too. The remaining tokens are joined with
	 * single spaces.
	 */
	private String stripPlotSwitches(String command)
		{
int jj;
		StringBuffer
			sb = new StringBuffer();

		for (int ii = 0; ii < command.length(); ii++)
			{
			if (linedelimiters.indexOf(command.charAt(ii)) >= 0)
				sb.append(" ");
			else
				sb.append(command.charAt(ii));
			}
		command = sb.toString();
		sb = new StringBuffer();

		String
			h, lower;
		boolean
			isswitch;
		int
			skip = 0;
		while (command.length() > 0)
			{
			jj = command.indexOf(" ");
			if (jj < 0)
				{
				h = command;
				command = "";
				}
			else
				{
				h = command.substring(0, jj).trim();
				command = command.substring(jj + 1).trim();
				}
			if (skip > 0)
				{
				skip--;
				continue;
				}
			isswitch = false;
			lower = h.toLowerCase();
			for (int ii = 0; ii < plotswitch.length; ii++)
				{
				if (Convert.matchCommand(lower, plotswitch[ii], plotswitchlen[ii]))
					{
					isswitch = true;
					skip = plotswitchskip[ii];
					break;
					}
				}
			if (isswitch == false)
				{
				if (sb.length() > 0)
					sb.append(" ");
				sb.append(h);
				}
			}

		command = sb.toString();

		return command;
		}

	/**
	 * Splits the command at its first space, or at its first '=' if there is no space, into the
	 * name t and the trimmed argument u. u is null when neither is found. For example,
	 * "!showaxes=false" gives t "!showaxes" and u "false". Any empty or '!' command returns true
	 * after sendCode(0) and sendFlush; every other command returns false with nothing sent.
	 */
	public boolean checkSpecialCommand(CommandItem cmditem)
	// handles gui / communication interface commands
		{
		String
			ss, t, u;
		int
			index;

		ss = cmditem.cmd.trim();

		index = ss.indexOf(' ');
		if (index < 0)
			{
			index = ss.indexOf('=');
			if (index < 0)
				{
				t = ss;
				u = null;
				}
			else
				{
				t = ss.substring(0, index);
				u = ss.substring(index + 1).trim();
				}
			}
		else
			{
			t = ss.substring(0, index);
			u = ss.substring(index + 1).trim();
			}
		if (t.equals("!resetview"))
			{
			Manager.getViewPane().resetView();
			}
		else if (t.equals("!repaint"))
			{
			Manager.getViewPane().repaintView();
			}
		else if (t.equals("!showmodelview"))
			{
			Manager.getViewManager().setSelectedIndex(0);
			}
		else if (t.equals("!timestamp"))
			{
			Manager.getProjectRecord().updateCurrentTimeStamp();
			}

		else if (t.equals("!newplot"))
			{
			String
				lead = null,
				plotname = null,
				stripped;
			PlotPane3
				pp3;
			int
				index2, index3, index4;
			if (u == null)
				u = "";
			// Text after " ;;" becomes the plot name; without it, the name comes from
			// stripPlotSwitches.
			index2 = u.indexOf(" ;;");
			if (index2 > 0)
				{
				plotname = u.substring(index2 + 3).trim();
				u = u.substring(0, index2);
				}
			index4 = u.indexOf(" ");
			if (index4 < 0)
				lead = u.toUpperCase();
			else
				lead = u.substring(0, index4).toUpperCase();

			// remove every "hold" keyword
			for (;;)
				{
				index3 = u.indexOf("hold");
				if (index3 < 0)
					break;

				// Each match removes the four letters and the one character after them. This is a
				// plain substring search, so "hold" inside a longer word also matches.
				stripped = u.substring(0, index3).trim();
				if (u.length() > index3 + 5)
					stripped += " " + u.substring(index3 + 5);
				u = stripped.trim();
				}

			// The first word sets the type passed to getNewPP3: 1 for a TABLE match, 2 for a
			// HISTORY match, otherwise 0.
			index2 = 0;
			if (Convert.matchCommand(lead, "TABLE", 3))
				index2 = 1;
			else if (Convert.matchCommand(lead, "HISTORY", 1))
				index2 = 2;

			pp3 = MakePlot.makeplot.getNewPP3(index2);
			pp3.plotpane.plotcommand = "block altplot " + u;

			if (plotname == null)
				plotname = stripPlotSwitches(u);

			pp3.plotname = plotname;
			MakePlot.makeplot.newPlot(plotname, pp3);
			MakePlot.makeplot.refreshCurrentPlot(true);
			}

		else if (t.equals("!showhtml"))
			{
			index = u.indexOf(":");
			if (index < 0)
				{
				// a name without a path separator is taken in the project folder
				index = u.indexOf(java.io.File.separator);
				if (index < 0)
					{
		        	if (Manager.getMainFrame().getProjectPath() != null)
						u = Manager.getMainFrame().getProjectPath() +
										u;
					}
				}
// if not http:// or https:// then use file: instead
			index = u.indexOf("http://");
			if (index < 0 && u.indexOf("https://") < 0)
				u = "file:" + u;
System.out.println("showhtml arg=" + u);
			Ui.getHelpViewer().showAnyPage(u);
			}
		else if (t.equals("!saveview"))
			{
			saveView(u, Manager.getViewPane());
			}
		else if (t.equals("!viewsize"))
			{
			String
				ws, hs;
			int
				commaPos;
			try
				{
				// Expects "width,height". Text with no comma after its first character is ignored
				// without a message, and a height of 0 switches the view to automatic height.
				commaPos = u.indexOf(',');
				if (commaPos > 0)
					{
					ws = u.substring(0, commaPos).trim();
					hs = u.substring(commaPos + 1).trim();
					int w = Integer.parseInt(ws);
					int h = Integer.parseInt(hs);
					Manager.getViewPane().setPlotWidth(w);
					if (h == 0)
						Manager.getViewPane().setPlotHeightAuto();
					else
						Manager.getViewPane().setPlotHeight(h);
					}
				}
			catch (NumberFormatException nf)
				{
				System.err.println("bad size arguments:"+u);
				}
			}
		else if (t.equals("!showaxes"))
			{
			// Any argument except the exact word "false", including no argument, turns the option
			// on. The on/off commands below follow the same rule.
			Manager.getViewPane().viewport.setShowAxes(
					u == null || !u.equals("false"));
			Manager.getViewPane().repaintView();
			}
		else if (t.equals("!showgrid"))
			{
			Manager.getViewPane().viewport.setShowGrid(
					u == null || !u.equals("false"));
			Manager.getViewPane().repaintView();
			}
		else if (t.equals("!invertcolors"))
			{
			ColorLibDialog.invertColorsDirect();
			Manager.getMainFrame().updateColors();
			Manager.getViewPane().repaintView();
			Manager.getMainFrame().repaint();
			}
		else if (t.equals("!resetcolors"))
			{
			ColorLibDialog.restoreDefaultColorDatabase();
			Manager.getMainFrame().updateColors();
			Manager.getViewPane().repaintView();
			Manager.getMainFrame().repaint();
			}
		else if (t.equals("!loadcolors"))
			{
			ColorLibDialog.getInstance().restoreState(u);
			Manager.getMainFrame().updateColors();
			Manager.getViewPane().repaintView();
			Manager.getMainFrame().repaint();
			}
		else if (t.equals("!directlegend"))
			{
			Manager.getViewPane().setDirectLegend(u == null || !u.equals("false"));
			}
		else if (t.equals("!paintplot"))
			{
			boolean
				state = u == null || !u.equals("false");
			Manager.getViewPane().bEnablePaint = state;
			Manager.getViewPane().pLegend.bEnablePaint = state;
			}
		else if (t.equals("!paintdirect"))
			{
			Manager.getViewPane().bDirectPaint = (u == null || !u.equals("false"));
			}
		else if (t.equals("!resetallplots"))
			{
			Manager.getMainFrame().invalidateAllPlots();
			}
		else if (t.equals("!disablerecord"))
			{
			Manager.getProjectRecord().setEnabled(false);
			}
		else if (t.equals("!enablerecord"))
			{
			Manager.getProjectRecord().setEnabled(true);
			}
 		else if (t.equals("!unrecord"))
			{
			if (u.length() > 0)
				Manager.getProjectRecord().truncateRecordAtLine(u);
			}
 		else if (t.equals("!delrecord"))
			{
			if (u.length() > 0)
				Manager.getProjectRecord().deleteRecordLine(u);
			}
 		else if (t.equals("!addrecord"))
			{
 			if (u.length() > 0)
				Manager.getProjectRecord().verifyCommand(u);
			}
		else if (t.equals("!saveprojectas"))
			{
			Manager.getMainFrame().saveProject(true, true);
			Manager.getViewPane().repaintView();
			}
		else if (t.equals("!saveproject"))
			{
			Manager.getMainFrame().saveProject(false, true);
			Manager.getViewPane().repaintView();
			}
		else if (t.equals("!buildall"))
			{
			Manager.getProjectRecord().rebuildAllStates();
			}
		else if (t.equals("!setrecordfontsize"))
			{
			if (u == null)
				{
				Ui.messageDialog("Font size change",
												"No size specified - ignored.");
				}
			else
				{
				int
					z = Convert.getInt(u);
				// A result of 0 from Convert.getInt is rejected with a message; any other value
				// goes straight to JTextArea2.setFontSize.
				if (z == 0)
					{
					Ui.messageDialog("Font size change",
												"Size not a positive number - ignored.");
					}
				else
					JTextArea2.setFontSize(z);
				}
			}

		else if (t.length() > 0 && t.charAt(0) == '!')
			{
			// The '!' is dropped: "!plot var (a + b)" becomes translateCommand("plot", "var (a +
			// b)").
			translateCommand(t.substring(1), u);
			}

		if (t.length() == 0 || t.charAt(0) == '!')
			{
			sendCode(0);
			sendFlush();

			return true;
			}

		return false;
		}
	/**
	 * Pushes a command so that each parenthesised argument is passed through a temporary __param
	 * definition. The first pass drops spaces and '=' inside parentheses, collapses runs of
	 * spaces, commas and '=' at the top level into one space, and fails on an unmatched ')'. The
	 * second pass names the n-th bracketed expression $n. A null or empty argument returns false
	 * with nothing pushed.
	 */
	private static boolean translateCommand(String s, String h)
	// pushes "cmd args", moving parenthesized expressions into a temporary __param definition
		{
		String
			old = h;
		StringBuffer
			temp = new StringBuffer();

		if (h != null && !h.equals(""))
			{
			char
				cc;
			boolean
				isdel, wasdel = true;
			int
				depth = 0;

			for (int ii = 0; ii < h.length(); ii++)
				{
				cc = h.charAt(ii);
				isdel = (cc == ' ' || cc == ',' || cc == '=');

				if (depth > 0)
					{
					if (isdel && cc != ',')
						continue;
					else
						temp.append(cc);
					}
				else if (isdel)
					{
					if (!wasdel)
						temp.append(' ');
					}
				else
					temp.append(cc);
				wasdel = isdel;
				if (cc == '(')
					depth++;
				else if (cc == ')')
					{
					if (--depth < 0)
						{
						System.out.println("Bad expression");
						return false;
						}
					}
				}
			h = temp.toString();
			temp = null;

			Vector
				parms = new Vector();
			Vector
				map = new Vector();
			int
				index, jj;
			String
				h1, h2;
			String
				indexstring;
			int
				msgnumber = 0;

			for (;;)
				{
				h = h.trim();
				if (h.length() == 0)
					break;

				if (h.charAt(0) == '(')
					{
					depth = 1;
					h1 = null;

					for (jj = 1; jj < h.length(); jj++)
						{
						if (h.charAt(jj) == '(')
							depth++;
						else if (h.charAt(jj) == ')')
							{
							--depth;
							if (depth == 0)
								break;
							}
						}
					if (depth > 0)
						{
						System.out.println("bad expression2");
						return false;
						}
					else
						{
						h1 = h.substring(1, jj);
						h2 = h.substring(jj + 1);
						indexstring = "$" + (++msgnumber);

						parms.addElement(h1);
						map.addElement(indexstring);
						h = h2;
						}
					}
				else
					{
					index = h.indexOf(" ");
					if (index < 0)
						{
						parms.addElement(h);
						map.addElement("");
						break;
						}
					parms.addElement(h.substring(0, index));
					map.addElement("");
					h = h.substring(index + 1);
					}
				}

			// Example: s "plot" and h "var (a + b), 2" first give "var (a+b) 2", then the tokens
			// var, a+b→$1 and 2, so the line becomes "plot var $1 2".
			StringBuffer
				sb = new StringBuffer();
			sb.append(s);
			msgnumber = 0;
			for (jj = 0; jj < map.size(); jj++)
				{
				sb.append(" ");
				if (map.elementAt(jj).equals(""))
					sb.append(parms.elementAt(jj));
				else
					{
					sb.append(map.elementAt(jj));
					msgnumber++;
					}
				}

			// For SET, the tokens are read as name and value pairs, each pushed as "  name=value".
			// An unpaired last token is left out, and the set line itself is not pushed. Lines go
			// on last-first, so "define __param" is pushed last.
			if (Convert.matchCommand(s.toUpperCase(), "SET", 2))
				{
				Manager.getBridgeInfo().commandPushTop(1, "__param", false);
				Manager.getBridgeInfo().commandPushTop(1, "end", false);
				for (jj = ((map.size() / 2) * 2) - 2; jj >= 0; jj -= 2)
					Manager.getBridgeInfo().commandPushTop(1,
							"  " + parms.elementAt(jj)
							+ "=" + parms.elementAt(jj + 1), false);
				Manager.getBridgeInfo().commandPushTop(1, "define __param", true);
				}
			else if (msgnumber > 0)
				{
				Manager.getBridgeInfo().commandPushTop(1, "" + sb, false);
				Manager.getBridgeInfo().commandPushTop(1, "__param", false);
				Manager.getBridgeInfo().commandPushTop(1, "end", false);
				for (jj = map.size() - 1; jj >= 0; jj--)
					{
					if (!map.elementAt(jj).equals(""))
						Manager.getBridgeInfo().commandPushTop(1,
							"  " + map.elementAt(jj) + "="
							+ parms.elementAt(jj), false);
					}
				Manager.getBridgeInfo().commandPushTop(1, "define __param", true);
				}
			else
				Manager.getBridgeInfo().commandPushTop(1, s + " " + old, true);
			return true;
			}

		return false;
		}
	/**
	 * Saves the plot pane as an image. The argument is a file name, optionally followed by "size
	 * w,h", and a name without '.' gets ".jpg". A width or height of 0 takes the view pane's
	 * value. A height still at 0 is derived from the aspect ratio. Unparseable sizes return false.
	 */
	public boolean saveView(String filename, PlotPane pp)
		{
		filename = filename.trim();
		int
			index = filename.indexOf(' ');
		String
			sizestring, ws, hs;
		int
			w = 0, h = 0, commaPos;
		sizestring = null;
		if (index > 0)
			{
			sizestring = filename.substring(index + 1).trim();
			filename = filename.substring(0, index).trim();
			}
		index = filename.indexOf('.');
		if (index < 0)
			filename += ".jpg";

		if (sizestring != null && sizestring.length() > 5 && sizestring.substring(0, 5).equals("size "))
			{
			sizestring = sizestring.substring(5);
			try
				{
				commaPos = sizestring.indexOf(',');
				if (commaPos > 0)
					{
					ws = sizestring.substring(0, commaPos).trim();
					hs = sizestring.substring(commaPos + 1).trim();
					w = Integer.parseInt(ws);
					h = Integer.parseInt(hs);
					}
				}
			catch (NumberFormatException nf)
				{
				System.err.println("bad size arguments:"+sizestring);
				return false;
				}
			}
		if (w == 0)
			w = Manager.getViewPane().getPlotWidth();
		if (h == 0)
			h = Manager.getViewPane().getPlotHeight();

		boolean
			oldbusy = false,
			result = false;
		// oldbusy is true only when this call turned the busy indicator on. In that case the
		// finally block turns it off again, even if saving throws.
		if (oldbusy = !Manager.getMainFrame().isShowBusy())
			Manager.getMainFrame().showBusy(true);

		try
			{
			if (h == 0)
				{
				float
					aspect = pp.getViewAspectRatio();
				// The extent is computed at twice the width in height, then the real height is
				// set. For example, w 600, axiswidth 50, aspect 0.5 and axisheight 40 give h = 275
				// + 40 = 315.
				pp.setPlotHeight(2 * w);
				pp.computeViewExtent(null);
				h = (int) ((float) ((w - pp.axiswidth) * aspect)) + pp.axisheight;

				pp.setPlotHeight(h);
				}
			boolean
				oldbEnablePaint = pp.bEnablePaint;
			// Painting is forced on for the capture, so a pane turned off by !paintplot still
			// saves; the old flag is restored afterwards.
			pp.bEnablePaint = true;
			if (w > 0)
				result = Ui.saveComponentAsGIF(pp, filename, w, h);
			else
				result = Ui.saveComponentAsGIF(pp, filename);
			pp.bEnablePaint = oldbEnablePaint;
			}
		finally
			{
			if (oldbusy)
				Manager.getMainFrame().showBusy(false);
			}

		return result;
		}
	/**
	 * Refreshes at once on the event thread. From any other thread the refresh is queued, and the
	 * queued task skips it if MakePlot.makeplot is null by then.
	 */
	public void safeRefreshPlot()
	// safely refresh the currentplot
		{
		if (SwingUtilities.isEventDispatchThread())
			{
			MakePlot.makeplot.refreshCurrentPlot(true);
			}
		else
			{
			SwingUtilities.invokeLater(new Runnable()
				{
				public void run()
					{
					if (MakePlot.makeplot != null)
						MakePlot.makeplot.refreshCurrentPlot(true);
					}
				});
			}
		}
	public void refreshPlot()
		{
		safeRefreshPlot();
		}
	/**
	 * Calls closePlot directly on the Swing event thread and queues it with invokeLater from any
	 * other thread.
	 */
	public void safeClosePlot()
		{
		if (SwingUtilities.isEventDispatchThread())
			{
			MakePlot.makeplot.closePlot();
			}
		else
			{
			SwingUtilities.invokeLater(new Runnable()
				{
				public void run()
					{
					MakePlot.makeplot.closePlot();
					}
				});
			}
		}
	public void closePlot()
		{
		safeClosePlot();
		}
	/**
	 * The version is rounded to two decimals, for example 3.14159 becomes floor(314.159 + 0.5) /
	 * 100 = 3.14, before the main frame connects with param and mode.
	 */
	public static void connectUdec(int param, int mode, float version, int type)
		{
		Manager.setUdecVersion((float) Math.floor(version * 100.0f + 0.5) / 100.0f, type);
		Manager.getMainFrame().connectHost(param, mode);
		}
	}
