/*
 * Keeps a plot as a flat stream of floats in which each record is an opcode followed by a fixed or
 * counted number of operands. The set* methods append records to a FloatList made of fixed-size
 * blocks, and text labels go to a separate linked TextList. Three readers rewind and walk the same
 * stream: drawAll paints through the Viewport, exportDisplay writes a line-based text file, and
 * computerangeDisplay grows a bounding rectangle. Each reader must consume exactly the operands
 * its writer added, or every later record is misread. Static tables hold sixteen host colors and
 * twelve fill and line colors, with icons built at class load.
 */
package gui.kernel.plot;

import gui.kernel.ColorInfo;
import gui.kernel.Ui;
import gui.kernel.swing.ColorIcon;
import gui.util.Math2;
import gui.util.Parser;
import gui.util.RVect;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
Display - store, manipulate, and display a graphic stream.

Hidden Support Classes
----------------------
TextList- List list structures. Used for storing text elements.
FloatList - storage of floating point numbers.
FloatBlock- storage of floating point numbers.
*/
public class Display {

	static public final String HostNames[] =
	{
		"black", "blue", "green", "cyan", "red", "magenta", "orange", "light gray",
		"dark gray", "light blue", "light green", "light cyan", "light red",
		"light magenta", "yellow", "white",
	};

	static public final String HostNames2[] =
	{
		"iwhite", "blue", "green", "cyan", "red", "magenta", "brown", "gray",
		"white", "lblue", "lgreen", "lcyan", "lred", "lmagenta",
		"yellow", "black",
	};

	/**
	 * Sixteen host colors. drawAll picks from this table by taking the absolute value of a color
	 * index modulo 16, so any integer maps to an entry: for example -20 becomes 20, then 4, which
	 * is Red.
	 */
	static public final ColorInfo HostList[] =
	{
		new ColorInfo("Black", "Udec Colors", Ui.cBlack),
		new ColorInfo("Blue", "Udec Colors", Ui.cBlue),
		new ColorInfo("Green", "Udec Colors", Ui.cGreen),
		new ColorInfo("Cyan", "Udec Colors", Ui.cCyan),
		new ColorInfo("Red", "Udec Colors", Ui.cRed),
		new ColorInfo("Magenta", "Udec Colors", Ui.cMagenta),
		new ColorInfo("Brown", "Udec Colors", Ui.cOrange),
		new ColorInfo("White", "Udec Colors", Ui.cWhite),
		new ColorInfo("Gray", "Udec Colors", Ui.cGray),
		new ColorInfo("Light Blue", "Udec Colors", Ui.cLightBlue),
		new ColorInfo("Light Green", "Udec Colors", Ui.cLightGreen),
		new ColorInfo("Light Cyan", "Udec Colors", Ui.cLightCyan),
		new ColorInfo("Light Red", "Udec Colors", Ui.cLightRed),
		new ColorInfo("Light Magenta", "Udec Colors", Ui.cLightMagenta),
		new ColorInfo("Yellow", "Udec Colors", Ui.cYellow),
		new ColorInfo("Intense White", "Udec Colors", Ui.cIWhite),

	};

	static public ColorIcon [] HostListIcons;

	/**
	 * Builds one icon per HostList entry, in the same order, so an index into HostList also
	 * selects its icon; the first static block calls it.
	 */
	static public void createHostListIcons() {
		HostListIcons = new ColorIcon[HostList.length];
		for (int i=0; i< HostList.length; i++) {
			HostListIcons[i] = new ColorIcon(HostList[i].getColor());
		}

	}

	/**
	 * Copies only the red, green and blue parts of the entry into a new Color. There is no modulo
	 * here, so i must lie between 0 and 15 or the array access throws.
	 */
	static public Color makeHostColor(int i) {
		java.awt.Color hcolor = HostList[i].getColor();
		return new java.awt.Color(hcolor.getRed(), hcolor.getGreen(), hcolor.getBlue());
	}


	/**
	 * Twelve fill colors, built from the same hue pattern as LineColorList but with each channel
	 * raised, for example 0 becomes 90 and 96 becomes 166.
	 */
	static final public ColorInfo FillColorList[] =
	{
		new ColorInfo("Color 1", "Fill Colors", new java.awt.Color(90,90,255), false),
		new ColorInfo("Color 2", "Fill Colors", new java.awt.Color(90,191,90), false),
		new ColorInfo("Color 3", "Fill Colors", new java.awt.Color(90,191,191), false),
		new ColorInfo("Color 4", "Fill Colors", new java.awt.Color(191,90,90), false),
		new ColorInfo("Color 5", "Fill Colors", new java.awt.Color(175,90,175), false),
		new ColorInfo("Color 6", "Fill Colors", new java.awt.Color(191,191,90), false),
		new ColorInfo("Color 7", "Fill Colors", new java.awt.Color(166,166,255), false),
		new ColorInfo("Color 8", "Fill Colors", new java.awt.Color(166,255,166), false),
		new ColorInfo("Color 9", "Fill Colors", new java.awt.Color(166,255,255), false),
		new ColorInfo("Color 10", "Fill Colors", new java.awt.Color(255,166,166), false),
		new ColorInfo("Color 11", "Fill Colors", new java.awt.Color(255,166,255), false),
		new ColorInfo("Color 12", "Fill Colors", new java.awt.Color(255,255,166), false),
	};

	static public ColorIcon [] FillColorListIcons;
	static {
		// Static initializers run in the order they appear in the file, so at this point
		// FillColorList is set but LineColorList is still null. That is why the line-color icons
		// are built in a later static block.
		createHostListIcons();
		createFillColorListIcons();
	}

	static public void createFillColorListIcons() {
		FillColorListIcons = new ColorIcon[FillColorList.length];
		for (int i=0; i< FillColorList.length; i++) {
			FillColorListIcons[i] = new ColorIcon(FillColorList[i].getColor());
		}

	}

	/**
	 * Like makeHostColor, this returns a fresh opaque copy, and i must be a valid index between 0
	 * and 11.
	 */
	static public Color makeFillColor(int i) {
		java.awt.Color scolor = FillColorList[i].getColor();
		return new java.awt.Color(scolor.getRed(), scolor.getGreen(), scolor.getBlue());
	}

	static final public ColorInfo LineColorList[] =
	{
		new ColorInfo("Color 1", "Line Colors", new java.awt.Color(0,0,255), false),
		new ColorInfo("Color 2", "Line Colors", new java.awt.Color(0,191,0), false),
		new ColorInfo("Color 3", "Line Colors", new java.awt.Color(0,191,191), false),
		new ColorInfo("Color 4", "Line Colors", new java.awt.Color(191,0,0), false),
		new ColorInfo("Color 5", "Line Colors", new java.awt.Color(175,0,175), false),
		new ColorInfo("Color 6", "Line Colors", new java.awt.Color(175,175,64), false),
		new ColorInfo("Color 7", "Line Colors", new java.awt.Color(96,96,255), false),
		new ColorInfo("Color 8", "Line Colors", new java.awt.Color(96,255,96), false),
		new ColorInfo("Color 9", "Line Colors", new java.awt.Color(96,255,255), false),
		new ColorInfo("Color 10", "Line Colors", new java.awt.Color(255,96,96), false),
		new ColorInfo("Color 11", "Line Colors", new java.awt.Color(255,96,255), false),
		new ColorInfo("Color 12", "Line Colors", new java.awt.Color(255,255,96), false),
	};

	static public ColorIcon [] LineColorListIcons;

	static public void createLineColorListIcons() {
		LineColorListIcons = new ColorIcon[LineColorList.length];
		for (int i=0; i< LineColorList.length; i++) {
			LineColorListIcons[i] = new ColorIcon(LineColorList[i].getColor());
		}

	}

	static {
		// Runs only after LineColorList has been initialized above. Moving this call into the
		// earlier static block would hand a null array to createLineColorListIcons.
		createLineColorListIcons();
	}


	static public Color makeLineColor(int i) {
		java.awt.Color hcolor = LineColorList[i].getColor();
		return new java.awt.Color(hcolor.getRed(), hcolor.getGreen(), hcolor.getBlue());
	}



	/**
	 * Opcodes stored as floats at the head of each stream record. Operand counts are: COLOR 1,
	 * MOVETO and LINETO 2, each symbol 3, VECTOR 4, TENSOR 6, SEGMENT 4, CONTACT 4 and BAR 11. A
	 * POLY* record has 1 count operand followed by that many x,y pairs.
	 */
	static public final short COLOR = 1;
	static public final short MOVETO = 4;
	static public final short LINETO = 5;
	static public final short POLYLINE = 6;
	static public final short POLYGON = 7;
	static public final short POLYFILL = 8;
	static public final short DRAWX = 9;
	static public final short DRAWPLUS = 10;
	static public final short DRAWDIAMOND = 11;
	static public final short DRAWCIRCLE = 12;
	static public final short DRAWSTAR = 13;
	static public final short DRAWPOUND = 14;
	static public final short DRAWVECTOR = 15;
	static public final short DRAWTENSOR = 16;
	static public final short DRAWUP = 17;
	static public final short DRAWDOWN = 18;

	static protected final short DRAWSEGMENT = 19;
	static protected final short DRAWCONTACT = 20;
	static protected final short DRAWBAR = 21;

	static protected final int memfloat = 4;

	/** Current viewport. */
	private Viewport viewport;

	/** Read viewport. */
	public Viewport getViewport() { return viewport; }


	/**
	 * Head of the label list. setText prepends to it, so the list runs from newest to oldest.
	 */
	TextList textlist = null;

	/**
	 * Running estimate at 4 per stored float. For example, MOVETO stores 3 floats and adds 12, and
	 * BAR stores 12 floats and adds 48.
	 */
	private int memoryusage = 0;

	/**
	Has all data been painted.
	-   Test before doing another repaint.
	*/
	public boolean painted = true;

	/** Auto expand range when displayed. */
	public boolean autoexpand = true;

	String displayname = "";

	/**
	Construct display.
	*/
	public Display(String name, Viewport inviewport) {
		// A null viewport is replaced by a new Viewport, so viewport is never null after
		// construction.
		displayname = name;
		if (inviewport != null)
			viewport = inviewport;
		else
			viewport = new Viewport();
		resetList();
	}

	/**
	Construct display.
	*/
	public Display(String name) {
		this(name, null);
	}

	/**
	List of display graphic element events.
	*/
	FloatList floatlist = new FloatList();


	/**
	 * Setting lastcolor to -1 makes sure the next setColorIndex call writes a COLOR record instead
	 * of being skipped as a repeat of a color from the cleared stream.
	 */
	public synchronized void resetList() {
		floatlist.clear();
		textlist = null;
		lastcolor = -1;
		memoryusage = 0;
	}

	public synchronized FloatList getFloatList() {
		return floatlist;
	}

	/**
	Reset internal state
	-   Clear display list and text.
	-   Reset view port.
	*/
	public void resetState() {
		resetList();
		viewport.resetState();

	}

	/**
	Save internal state.
	-   Save view port information.
	@param level Minimum line level to save at.
	*/
	public void saveState(BufferedWriter outs, int level) throws java.io.IOException {
		// Writes a header line at the given level and nests the viewport's lines one level deeper,
		// which is the level restoreState later reads under.
		outs.write(level + " display"+"\r\n");
		level++;
		viewport.saveState(outs, level);
	}

	/**
	Restore internal state.
	-   State saved in external Sim file.
	@param parser Source of the saved lines.
	@param level Current line level.
	*/
	public void restoreState(Parser parser, int level) throws java.io.IOException {
		// matchTag's result is handled as -1 for end of input, 0 for an unrecognised tag and 1 for
		// the first entry here, so any new tag takes the next number.
		String tags[] = {"viewport"};
		int idtag;
		parser.reset();
		while (parser.readyLine(level))
			{
			idtag = parser.matchTag(tags, false);
			switch (idtag) {
				case -1:
					break;							// EOF
				case 0:
					System.err.println("*** Display.restoreState (Display): ["+parser.getLineNum()+"]"+
						"  Unknown tag ignored:"+parser.saveline);
					// Resets the parser to the level of the unknown line, then carries on reading
					// lines at this level.
					parser.resetLevel(parser.getLevel());
				break;
				case 1:
					viewport.restoreState(parser, parser.getLevel());
				break;
				}
			}
	}


	/**
	Repaint display - repeatly paint the entire list OPTIMIZE
	*/
	public synchronized void drawAll(Graphics g)  {


		// Initialize stream
		FloatList fl = getFloatList();

		// The viewport is given the Graphics first because every draw call below goes through the
		// viewport, and the finally block reads the stroke back from it.
		viewport.setGraphics(g);
		g.setColor(Viewport.ciFore.getColor());

		// screenSize adds the port radii in pixels, for example 300 + 200 = 500. deltap is that
		// span converted to real units, and the two are used to scale symbols in pixels and
		// vectors in real coordinates.
		int screenSize = viewport.getPortRadius().x+viewport.getPortRadius().y;
		float deltap = viewport.deltaPortToReal(screenSize);	// Delta from port to real coordinates

		// Fetch points
		int  n, i;
		// Scratch buffers for polygon points in port coordinates. They start at 100 entries and
		// are replaced only when a record needs more.
		int xport[] = new int[100], yport[] = new int[100];
		int c;
		float rx, ry, size, vx, vy, degrees, clength, cwidth, ccompoffset; boolean centered;
		float rx1, ry1, clength1, cwidth1, ccompoffset1;

		fl.reset();

		try {
		while (!fl.isReadEnd()) {
			c = (int)fl.read();

			switch (c) {
			// Display list stream commands

			case COLOR:				// Change viewport colors
				c = (int)fl.read();
				// The sign is dropped and the result is reduced modulo 16, so an index of -17
				// picks HostList[1].
				c = c > 0 ? c : -c;
				g.setColor(HostList[c%16].getColor());
				break;

			case MOVETO:
				rx = fl.read(); ry = fl.read();
				viewport.moveTo(rx,ry);
				break;

			case LINETO:
				rx = fl.read(); ry = fl.read();
				viewport.lineTo(rx,ry);
				break;

			case POLYLINE:
			case POLYGON:
			case POLYFILL:
				n = (int)fl.read();

				// A count outside 1 to 10000 means the stream is out of step, so the paint stops
				// at this point. The finally block still restores the stroke.
				if (n < 1 || n > 10000) { System.err.println("Displaylist bad - poly size: index="+fl.readindex+" n="+n); return; }
				if (n > xport.length) { xport = new int[n]; yport = new int[n]; }
				for (i = 0; i < n; i++) {
					rx = fl.read(); ry = fl.read();
					xport[i] = viewport.realToPortX(rx,ry);
					yport[i] = viewport.realToPortY(rx,ry);
				}

				switch (c) {
					case POLYLINE: viewport.drawPolyline(xport, yport, n); break;
					case POLYGON: viewport.drawPolygon(xport, yport, n); break;
					case POLYFILL: viewport.fillPolygon(xport, yport, n); break;
					}

				break;

			case DRAWX:
			case DRAWPLUS:
			case DRAWDIAMOND:
			case DRAWCIRCLE:
			case DRAWSTAR:
			case DRAWPOUND:
			case DRAWUP:
			case DRAWDOWN:

				// size is a percentage of screenSize. For example, size 2 with screenSize 500
				// gives (int)(2*0.01*500) = 10 pixels, and sizes small enough to give under 1
				// truncate to 0.
				rx = fl.read(); ry = fl.read(); size = fl.read();
				switch (c) {
					case DRAWX: viewport.drawX(rx,ry, (int)(size*0.01*screenSize)); break;
					case DRAWPLUS: viewport.drawPlus(rx,ry, (int)(size*0.01*screenSize)); break;
					case DRAWDIAMOND: viewport.drawDiamond(rx,ry, (int)(size*0.01*screenSize)); break;
					case DRAWCIRCLE: viewport.drawCircle(rx,ry, (int)(size*0.01*screenSize)); break;
					case DRAWSTAR: viewport.drawStar(rx,ry, (int)(size*0.01*screenSize)); break;
					case DRAWPOUND: viewport.drawPound(rx,ry, (int)(size*0.01*screenSize)); break;
					case DRAWUP: viewport.drawUp(rx,ry, (int)(size*0.01*screenSize)); break;
					case DRAWDOWN: viewport.drawDown(rx,ry, (int)(size*0.01*screenSize)); break;
					}
				break;

			case DRAWVECTOR:

				rx = fl.read(); ry = fl.read(); vx = fl.read(); vy = fl.read();
				// Vector components are scaled to real units, so with deltap 4.0 a component of 10
				// becomes 10*0.05*4 = 2.0 real units whatever the zoom.
				viewport.drawVector(rx,ry,vx*0.05f*deltap,vy*0.05f*deltap);
				break;

			case DRAWTENSOR:

				rx = fl.read(); ry = fl.read(); vx = fl.read(); vy = fl.read();
				degrees = fl.read(); centered = fl.read()!=0;
				viewport.drawTensor(rx,ry,vx*0.025f*deltap,vy*0.025f*deltap,degrees,centered);
				break;

			case DRAWSEGMENT:

				rx = fl.read(); ry = fl.read(); vx = fl.read(); vy = fl.read();
				// Unlike vectors, segment offsets are converted straight to pixels, and vy is
				// negated before scaling.
				viewport.drawSegment(rx,ry,(int)(vx*0.05f*screenSize),(int)(-vy*0.05f*screenSize));
				break;

			case DRAWCONTACT:

				rx = fl.read(); ry = fl.read(); clength = fl.read(); cwidth = fl.read();
				viewport.drawContact(rx,ry,clength*0.05f*deltap,cwidth*0.05f*deltap);
				break;

			case DRAWBAR:
				rx = fl.read(); ry = fl.read(); clength = fl.read(); cwidth = fl.read();
				ccompoffset	= fl.read(); rx1 = fl.read(); ry1 = fl.read();
				clength1 = fl.read(); cwidth1 = fl.read(); ccompoffset1 = fl.read(); centered = fl.read()!=0;
				// Only the two offsets are scaled by deltap. Lengths, widths and endpoints go to
				// drawBar as they were stored.
				viewport.drawBar(rx,ry,clength,cwidth,ccompoffset*0.05f*deltap,rx1,ry1,clength1,cwidth1,
						ccompoffset1*0.05f*deltap,centered);
				break;

		// An unknown opcode means the reader cannot know how many operands to skip, so the rest of
		// the stream is abandoned.
		default: System.err.println("Displaylist bad - unknown code="+c+" index="+fl.readindex); return;
			}

		} // END While


		// Labels are drawn after all stream records, so they appear on top, from newest to oldest.
		// Each label is placed by a moveTo to its stored point.
		for (TextList text = textlist; text != null; text = text.next) {

			// A label saved while lastcolor was still -1 ends up with index 1, which is Blue.
			g.setColor(HostList[Math.abs(text.c)%16].getColor());

			viewport.moveTo(text.x,text.y);
			viewport.drawString(text.text);
		}
		} // End Try
		finally {
			// Restore the normal stroke
			java.awt.Graphics2D g2 = (Graphics2D)viewport.g;
			// The stroke is restored whatever happened in the try block, including an early
			// return, because drawing calls may change it.
			g2.setStroke(Viewport.normalStroke);

			}

	}// END drawAll


	public void exportDisplay(String filename) {
		// A null or empty file name returns without creating a file.
		if (filename == null || filename.equals("")) return;
		FileWriter outs;
		outs = null;
		float rx, ry, vx, vy;
		float degrees;
		try {
			outs = new FileWriter(filename);
			// Initialize stream
			FloatList fl = getFloatList();

			// The output starts in group 15, and each COLOR record later writes its raw index as a
			// new group, with no modulo applied.
			outs.write("g 15"+"\r\n");

			// deltap is worked out exactly as in drawAll, so exported vector tips match the
			// painted ones.
			int screenSize = viewport.getPortRadius().x+viewport.getPortRadius().y;
			float deltap = viewport.deltaPortToReal(screenSize);	// Delta from port to real coordinates

			// Fetch points
			int  n, i, c;
			int xport[] = new int[100], yport[] = new int[100];

			fl.reset();
			int deferredPoints = 0;
			while (!fl.isReadEnd()) {
				c = (int)fl.read();

				// Dump multiple lines as a line element.
				if (deferredPoints > 0 && c != 5) {
					outs.write("l");
					for(int il=0; il< deferredPoints; il++)
						outs.write(" "+(-il-1));
					outs.write(""+"\r\n");
					deferredPoints = 0;
					}

				switch (c) {
				// Display list stream commands


				case COLOR:				// Change viewport colors
					c = (int)fl.read();
					outs.write("g "+c+""+"\r\n");			// Color is written as group.
				break;
				case MOVETO:
					rx = fl.read(); ry = fl.read();
					// A MOVETO starts a new chain at one point. Any chain that was still open has
					// already been flushed above, because 4 is not 5.
					deferredPoints = 1;
					outs.write("v "+rx+" "+ry+" "+ 0 +""+"\r\n");
				break;
				case LINETO:
					rx = fl.read(); ry = fl.read();
					outs.write("v "+rx+" "+ry+" "+ 0 +""+"\r\n");
					deferredPoints ++;
					break;
				case POLYLINE:
				case POLYGON:
				case POLYFILL:
					n = (int)fl.read();

					if (n < 1 || n > 10000) { System.err.println("Displaylist bad - poly size: index="+fl.readindex+" n="+n); return; }
					if (n > xport.length) { xport = new int[n]; yport = new int[n]; }
					for (i = 0; i < n; i++) {
						rx = fl.read(); ry = fl.read();
						outs.write("v "+rx+" "+ry+" "+ 0 +""+"\r\n");
					}
					// Vertex references are relative. POLYLINE gives "l -1 ... -n", POLYFILL gives
					// "f -1 ... -n", and POLYGON puts -n first so the line returns to its start.
					// For example, n = 3 gives "l -3 -1 -2 -3".
					StringBuffer polydata;
					polydata = new StringBuffer();

					switch (c) {
					  case POLYLINE:
						polydata.append("l");
					  	break;
					  case POLYGON:
						polydata.append("l "+(-n));
					  	break;
					  case POLYFILL:
						polydata.append("f");
					  	break;
						}
					for (i = 0; i < n; i++) {
						polydata.append(" -"+(i+1));
					}
					outs.write(polydata.toString()+"\r\n");
					break;
				case DRAWX:
				case DRAWPLUS:
				case DRAWDIAMOND:
				case DRAWCIRCLE:
				case DRAWSTAR:
				case DRAWPOUND:
				case DRAWUP:
				case DRAWDOWN:
					// Symbols are not exported as geometry. Their three operands are still read so
					// the stream stays in step.
					outs.write("* symbol"+"\r\n");
					rx = fl.read(); ry = fl.read(); n = (int)fl.read();
					switch (c) {
						default: break;
						}
				break;
				case DRAWVECTOR:
					rx = fl.read(); ry = fl.read(); vx = fl.read(); vy = fl.read();
					outs.write("v "+rx+" "+ry+" "+ 0 +""+"\r\n");
					// The second vertex is the tip, offset by the same 0.05*deltap scaling that
					// drawAll uses, and "l -1 -2" joins tip and base.
					outs.write("v "+(rx+vx*0.05f*deltap)+" "+(ry+vy*0.05f*deltap)+" "+ 0 +""+"\r\n");
					outs.write("l -1 -2"+"\r\n");
				break;
				case DRAWTENSOR:
					outs.write("* tensor skipped"+"\r\n");

					// All six tensor operands are read to keep alignment. c is overwritten here,
					// but it is read again from the stream at the top of the loop.
					rx = fl.read(); ry = fl.read(); n = (int)fl.read(); i = (int)fl.read();
					degrees = fl.read(); c = (int)fl.read();
				break;
				case DRAWSEGMENT:
				case DRAWCONTACT:
					outs.write("* element skipped"+"\r\n");
					fl.read(); fl.read(); fl.read(); fl.read();
				break;
				case DRAWBAR:
					outs.write("* bar skipped"+"\r\n");
					// A bar record has eleven operands after its opcode.
					for (i = 0; i < 11; i++) fl.read();
				break;
				default: System.err.println("EXPORT - Displaylist bad - unknown code="+c+" index="+fl.readindex); return;
					}

				} // END While

			// Flushes a chain that ran to the end of the stream, since no later opcode arrives to
			// trigger the flush in the loop.
			if (deferredPoints > 0) {
				outs.write("l");
				for(int il=0; il< deferredPoints; il++)
					outs.write(" "+(-il-1));
				outs.write(""+"\r\n");
				}

			for (TextList text = textlist; text != null; text = text.next) {
			}
			outs.write("* EOF"+"\r\n");

			} //END TRY
		catch (IOException e)
			{
			// Write failures are reported in a dialog instead of being passed to the caller. The
			// file may be left partly written.
			Ui.messageDialog("Communication Error",e.getMessage());
			}
		finally {
			try {
				// outs stays null if the FileWriter constructor failed, so close is called only on
				// a writer that was opened.
				if (outs != null)
					outs.close();
				} catch (IOException e)		{ e.printStackTrace(); }


		}
	}

	/**
	Return minium and maximum coordinates in  display.
	*/
	public void getDisplayRange(RVect min, RVect max) {
		// The seed values are far outside any plotted range, so the first point replaces both
		// corners. With an empty stream, min stays above max.
		min.set(1e20f, 1e20f);
		max.set(-1e20f, -1e20f);
		computerangeDisplay(min, max);
	}


	/**
	Include display in the current view scale.
	*/
	public void includeDisplayRange() {
		// Despite their names, minx and miny hold the minimum and maximum corners of the last
		// view.
		RVect minx = new RVect();
		RVect miny = new RVect();

		viewport.getLastView(minx, miny);
		// Back out precious margins
		if (autoexpand) {
			// With autoexpand on, the previous view is scaled by 0.9 before the display's points
			// are added, and by 1.0909091 afterwards. Because the range is seeded from the last
			// view, the result covers both the old view and the display.
			Math2.zoomExpandRange(0.9f, minx, miny);
			}

		computerangeDisplay(minx, miny);

		if (autoexpand) {
			Math2.zoomExpandRange(1.0909091f, minx, miny);		// Margins & symbols
			}

		viewport.setView(minx, miny);

	}

	/**
	Calculate the rectangular range required to contain the display list.
	@param min,max Minimum and Maximum rectangle coords.
	OPTIMIZE this moves real coordinates to a temporary, then indirectly
	moves them back when setting the view.  this process could be merged.
	*/
	public void computerangeDisplay(RVect min, RVect max) {
		int  n, i, c;
		float r1, r2, rx1, ry1;

		// Fetch points
		FloatList fl = getFloatList();
		fl.reset();

		// Counts records read, including the failing one, so the error message can name the
		// record's position.
		int partCount = 0;
		while (!fl.isReadEnd()) {
			partCount++;
			c = (int)fl.read();

			switch (c) {
				// Display list stream commands

			case COLOR: fl.read();  break;		// Color - skip

			case MOVETO:
			case LINETO:
				r1 = fl.read(); r2 = fl.read();
				Math2.expandRange(min, max, r1,r2);
				break;

			case POLYLINE:
			case POLYGON:
			case POLYFILL:
				n = (int)fl.read();					// Points
				// The accepted polygon size here is 1 to 1000, smaller than drawAll's limit of
				// 10000. A larger record stops the range scan with what has been gathered so far.
				if (n < 1 || n > 1000) { System.err.println("Displaylist bad - poly size"); return; }
				for (i = 0; i < n; i++) {
					r1 = fl.read(); r2 = fl.read();
					Math2.expandRange(min, max, r1,r2);
				}
				break;

			case DRAWX:
			case DRAWPLUS:
			case DRAWDIAMOND:
			case DRAWCIRCLE:
			case DRAWSTAR:
			case DRAWPOUND:
			case DRAWUP:
			case DRAWDOWN:
				// Only anchor points grow the range. Symbol sizes and vector or tensor extents are
				// read and discarded, which is what the 1.0909091 expansion in includeDisplayRange
				// allows room for.
				r1 = fl.read(); r2 = fl.read(); n = (int)fl.read();
				Math2.expandRange(min, max, r1,r2);
				break;

			case DRAWVECTOR:
				r1 = fl.read(); r2 = fl.read(); n = (int)fl.read(); i = (int)fl.read();
				Math2.expandRange(min, max, r1,r2);
				break;

			case DRAWTENSOR:
				r1 = fl.read(); r2 = fl.read(); n = (int)fl.read(); i = (int)fl.read();
				fl.read(); c = (int)fl.read();
				Math2.expandRange(min, max, r1,r2);
				break;
			case DRAWSEGMENT:
				r1 = fl.read(); r2 = fl.read(); fl.read(); fl.read();
				Math2.expandRange(min, max, r1,r2);
				break;
			case DRAWCONTACT:
				r1 = fl.read(); r2 = fl.read(); fl.read(); fl.read();
				Math2.expandRange(min, max, r1,r2);
				break;

			case DRAWBAR:
				r1 = fl.read(); r2 = fl.read(); fl.read(); fl.read();
				fl.read(); rx1 = fl.read(); ry1 = fl.read();
				fl.read(); fl.read(); fl.read(); fl.read();
				Math2.expandRange(min, max, r1,r2);
				// A bar is the only record with two anchor points, and both are included.
				Math2.expandRange(min, max, rx1,ry1);
				break;

		default: System.err.println("Displaylist bad - unknown code="+c+" item #"+partCount); return;
			}

		} // END while
	}// END computerange


	// ------------------------------------------------------------------------------
	// Plot element methods
	// ------------------------------------------------------------------------------

	private int lastcolor = -1;
	/**
	 * Last position written by a move, line or polygon point. setText places its label here.
	 */
	float lastx, lasty;

	public synchronized void setColorIndex(int c) {

		FloatList fl = getFloatList();
		// Repeated calls with the same index write nothing: setting 3 then 3 stores a single COLOR
		// 3 record.
		if (c == lastcolor) return;
		lastcolor = c;
		memoryusage += 8;
		fl.add((float)COLOR);  fl.add(c);
	}

	public synchronized void setText(String in) {
		// The label takes the current lastcolor, which is -1 if no color has been set since the
		// last reset.
		TextList tl = new TextList(lastx, lasty, lastcolor, in);
		tl.next = textlist;
		textlist = tl;
	}
	public synchronized void setMoveto(float nx, float my) {

		lastx = nx; lasty = my;  memoryusage += 12;
		FloatList fl = getFloatList();
		fl.add((float)MOVETO);  fl.add(nx);  fl.add(my);
	}
	public synchronized void setLineto(float nx, float my) {
		lastx = nx; lasty = my;  memoryusage += 12;
		FloatList fl = getFloatList();
		fl.add((float)LINETO);  fl.add(nx);  fl.add(my);
	}

	/**
	 * Writes only the polygon header. The caller must then call addPolyPoint exactly n times, or
	 * every reader misreads the records that follow.
	 */
	public void setPolyline(short n) {
		memoryusage += 8;
		FloatList fl = getFloatList();
		fl.add((float)POLYLINE);  fl.add(n);
	}
	public synchronized void setPolygon(short n) {
		memoryusage += 8;
		FloatList fl = getFloatList();
		fl.add((float)POLYGON);  fl.add(n);
	}
	public synchronized void setPolyfill(short n) {
		memoryusage += 8;
		FloatList fl = getFloatList();
		fl.add((float)POLYFILL);  fl.add(n);
	}
	/**
	 * Stores a bare x,y pair with no opcode, so it is valid only as one of the n points after a
	 * POLY* header.
	 */
	public void addPolyPoint(float nx, float my) {
		lastx = nx; lasty = my;
		memoryusage += 8;
		FloatList fl = getFloatList();
		fl.add(nx);  fl.add(my);
	}

	public void setSymbol(int code, float nx, float my, float size) {
		// Symbols smaller than 0.001 are dropped completely, so no record is written.
		if (size < 0.001f) return;						// Dont draw
		memoryusage += 16;
		FloatList fl = getFloatList();
		// The opcode goes in as a float like the other operands. Any code outside the symbol set
		// will make drawAll stop when it reaches this record.
		fl.add(code);  fl.add(nx);  fl.add(my); fl.add(size);
	}
	public synchronized void setX(float nx, float my, float size) {
		setSymbol(DRAWX,nx,my,size);
	}
	public synchronized void setPlus(float nx, float my, float size) {
		setSymbol(DRAWPLUS,nx,my,size);
	}
	public synchronized void setDiamond(float nx, float my, float size) {
		setSymbol(DRAWDIAMOND,nx,my,size);
	}
	public synchronized void setCircle(float nx, float my, float size) {
		setSymbol(DRAWCIRCLE,nx,my,size);
	}
	public synchronized void setStar(float nx, float my, float size) {
		setSymbol(DRAWSTAR,nx,my,size);
	}
	public synchronized void setUp(float nx, float my, float size) {
		setSymbol(DRAWUP,nx,my,size);
	}
	public synchronized void setDown(float nx, float my, float size) {
		setSymbol(DRAWDOWN,nx,my,size);
	}
	public synchronized void setPound(float nx, float my, float size) {
		setSymbol(DRAWPOUND,nx,my,size);
	}
	public synchronized void setVector(float nx, float my, float vx, float vy) {
		memoryusage += 20;
		FloatList fl = getFloatList();
		fl.add((float)DRAWVECTOR);
		fl.add(nx);  fl.add(my); fl.add(vx); fl.add(vy);
	}
	public void setSegment(float nx, float my, float vx, float vy) {
		memoryusage += 20;
		FloatList fl = getFloatList();
		fl.add((float)DRAWSEGMENT);
		fl.add(nx);  fl.add(my); fl.add(vx); fl.add(vy);
	}
	public void setTensor(float nx, float my, float vx, float vy, float deg, boolean centered) {
		// A tensor whose two components are both under 0.001 in size is skipped.
		if (Math.abs(vx) < 0.001f && Math.abs(vy) < 0.001f) return;		// Dont draw
		memoryusage += 28;
		FloatList fl = getFloatList();
		fl.add((float)DRAWTENSOR);
		fl.add(nx);  fl.add(my); fl.add(vx); fl.add(vy);  fl.add(deg);
		// The boolean is stored as 1 or 0, and readers test it with != 0.
		if (centered) fl.add((float)1); else fl.add((float)0);
	}

	public void setContact(float nx, float my, float clength, float cwidth) {
		// A contact is skipped only when both length and width are under 0.001 in size.
		if (Math.abs(clength) < 0.001f && Math.abs(cwidth) < 0.001f) return;		// Dont draw
		memoryusage += 20;
		FloatList fl = getFloatList();
		fl.add((float)DRAWCONTACT);
		fl.add(nx);  fl.add(my); fl.add(clength); fl.add(cwidth);
	}

	public void setBar(float rx, float ry, float clength, float cwidth, float ccompoffset, float rx1, float ry1,
							float clength1, float cwidth1, float ccompoffset1, int centered) {
		memoryusage += 48;
		FloatList fl = getFloatList();
		fl.add((float)DRAWBAR);
		fl.add(rx);  fl.add(ry);  fl.add(clength);  fl.add(cwidth); fl.add(ccompoffset);
		fl.add(rx1);  fl.add(ry1);
		// The int flag is stored as a float, and drawAll treats any nonzero value as true.
		fl.add(clength1); fl.add(cwidth1); fl.add(ccompoffset1); fl.add(centered);
	}


	// ------------------------------------------------------------------------------
	// FloatList class: Data memory structure for display.
	// ------------------------------------------------------------------------------

	// Data blocks are of a set size.
	protected static final int BLOCKSIZE = 10000;

	/** Block of data points. */
	public class FloatBlock {
		/** Array contents */
		float data[];
		/** Link */
		FloatBlock next;

		/** Construct block of data */
		public FloatBlock(int size) {
			// Each block holds a fixed BLOCKSIZE floats, so a stream of 25000 floats uses three
			// blocks, with the last one filled to 5000.
			data = new float[size];
			next = null;
		}
	}


	/**
	*   Data memory structure for Display stream.
	-   List of fixed sized data blocks.
	-   Elements can only be added to the end.
	-   Only one reader is currently supported.
	*/
	public class FloatList {

		FloatBlock start, end;
		/**
		 * Next free slot in the end block. It equals BLOCKSIZE when that block is full.
		 */
		int addindex;

		/** Pointer to data location to read. */
		FloatBlock readblock;
		private int readindex;

		public int getReadIndex() {	return readindex; }

		public FloatList() {
			// Construction leaves the list empty, with start, end and readblock all null.
			clear();
		}

		/**
		Forget list and data.
		*/
		public void clear() {
			start = end = null;
			addindex = 0;
			reset();
		}
		/**
		Rewind the read position to the start.
		*/
		public void reset() {
			// A reader must call this after the adds it wants to see. If reset ran while the list
			// was empty, readblock stays null and isReadEnd reports the end even after data is
			// added.
			readblock = start;
			readindex = 0;
		}


		/** Has the read process hit the end of the data block.
		<br>e.g. No more data to return.
		*/
		public boolean isReadEnd() {
			// The end is reached when readblock is null, either from an empty list or after
			// stepping past a full final block, or when the reader has caught up with addindex in
			// the end block.
			return (readblock == null || (readblock == end && readindex >= addindex) );
		}

		/**
		Add data point (float) to write end.
		*/
		public void add(float in) {
			// A block is created on the first add and whenever the current end block is full.
			// addindex goes back to 0 for the new block.
			if (start == null || addindex == BLOCKSIZE) {
				// Start New Block
				addindex = 0;
				FloatBlock newdata = new FloatBlock(BLOCKSIZE);
				if (end == null)
					start = end = newdata;
				else {
					end.next = newdata;
					end = newdata;
				}
			}

			end.data[addindex] = in;
			addindex++;
		} // END add

		/**
		Read data point (float) from read point.
		*/
		public float read() {
			// Reading past the end returns 0. A truncated record therefore yields zeros instead of
			// an exception, and 0 is not an opcode.
			if (isReadEnd()) return 0;						// Reached end of Data
			float temp = readblock.data[readindex]; readindex++;
			// After the last slot of a block, the reader moves to the next block. For a full final
			// block, next is null, which isReadEnd then reports as the end.
			if (readindex == BLOCKSIZE) { readindex = 0; readblock = readblock.next; }
			return temp;
		} // END read


	} // END FloatList Class


	/**
	 * Node of the newest-first label list: position, color index and text.
	 */
	class TextList {
		float x,y;  int c;  String text;  TextList next;
		public TextList(float inx, float iny, int inc, String intext) {
			x = inx; y = iny; c = inc; text = intext; next = null;
		}
	}




} // END Display Class
