package gui.kernel.plot;

import gui.kernel.Ui;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

/** Load entities from a DXF file. The data can then be plotted by a Display class. 
 * <br> The <em>plane</em> defines the projection of a 3D view onto a 2D plane.
 * The <em>transform</em> defines how the plane is mapped on the display, for example
 * if the x axis is to be inverted.
 */
public class ReadDXF {

    /** Set the axes for the coordinates to be displayed (1=x, 2=y, 3=z). */
    public static void setPlane(int ax, int ay) {
	// Values other than 1, 2 or 3 make mapx return x and mapy return y unchanged before the
	// transform.
	xaxis = ax;
	yaxis = ay;
    }

    /**
     * Static state shared by all loads; the plane and transform persist between calls.
     */
    static private int xaxis=1, yaxis=2;
    static private float xoff=0.0f, xscale=1.0f, yoff=0.0f, yscale=1.0f;

    /** Set the transform to be applied to the displayed coordinates */
    public static void setTransform(float xo, float yo, float xs, float ys) {
	xoff = xo;
	yoff = yo;
	xscale = xs;
	yscale = ys;
    }

    static boolean showread=false;
    static int linenum=0, linecount, polylinecount, lwpolylinecount;

    /** Read a line and increment line number. Print line if showread is true. */
    static String readLine(BufferedReader fin) throws IOException {
	String line = fin.readLine();
	linenum++;
	if(showread) System.out.println(">>>"+linenum+") "+line);
	return line;
    }

    /** Get next group from file; returns false when the file ends early. */
    static boolean getgroup(BufferedReader fin, DXFGroup pg) {
	try {
	    String line = readLine(fin);
	    if(line == null) { System.out.println("null line!"); return false; }
	    pg.code = Convert.getInt(line);

	    // && binds tighter than ||, so this reads as (0..9) or 999.
	    if(pg.code >= 0 && pg.code <= 9 || pg.code == 999) {
		line = readLine(fin);
		if(line == null) { System.err.println("null cmd!"); return false; }
		pg.cmd = line;
		pg.cmd = pg.cmd.toUpperCase();
	    } else if(pg.code >= 10 && pg.code <= 59) {
		line = readLine(fin);
		if(line == null) { System.err.println("null read real!"); return false; }
		pg.v = Convert.getFloat(line);
	    } else if(pg.code >= 60 && pg.code <= 99) {
		line = readLine(fin);
		if(line == null) return false;
		pg.n = Convert.getInt(line);
	    } else {
		line = readLine(fin);
	    }
	} catch(IOException e) { Ui.messageDialog("File Error", e.getMessage()); return true;}

	return true;
    }

    /* Map an x,y,z location to screen x, y. */

    /** Map to display for x-coordinate. */
    public static float mapx(float x, float y, float z) {
	float v=x;

	switch(xaxis) {
	    case 1: v = x; break;
	    case 2: v = y; break;
	    case 3: v = z; break;
	}
	// The offset is added before scaling: xoff=10, xscale=2, v=5 gives 30.
	return (xoff+v)*xscale;
    }
    /** Map to display for y-coordinate. */
    public static float mapy(float x, float y, float z) {
	float v=y;

	switch(yaxis) {
	    case 1: v = x; break;
	    case 2: v = y; break;
	    case 3: v = z; break;
	}
	return (yoff+v)*yscale;
    }

    /**
     * Layer names in first-seen order; a layer's index picks its colour.
     */
    static ArrayList vLayer = new ArrayList();		/* array of layer names. */

    /** Add a layer to the layers list or get its index. */

    public static int getLayerIndex(String name, CaptionPane captions) {

	for(int i=0; i<vLayer.size(); i++) {
	    String s = (String)vLayer.get(i);
	    if(name == null && s == null) return i;
	    else if(s.equals(name)) return i;
	}
	vLayer.add(name);
	// The caption colour cycles through 12 fill colours, so the 13th layer reuses the first
	// colour.
	captions.addTextBlock(name, Color.white, Display.FillColorList[(vLayer.size()-1)%12].getColor());
	return vLayer.size()-1;
    }

    /** Read open DXF file and add entities to a display. */
    public static boolean load(BufferedReader fin, String filename, Display d, CaptionPane p) {
	DXFGroup pg = new DXFGroup();
	boolean done;
	float x0 = 0f, y0=0f;
	int polycount;

	linecount = 0; polylinecount = 0; lwpolylinecount = 0;		/* reset stats */

	p.addText("DXF file: "+filename, Viewport.ciFore.getColor());

	// The layer list is reset on every load, so indices and colours restart for each file.
	vLayer.clear();
	pg.code = -1;
	// Groups are read until a code 2 ENTITIES group or EOF. Setting code to -1 first forces a
	// search for SECTION.
	do {	/* Find the entities section. */
	    if(pg.code == -1) {
		do { if(!getgroup(fin, pg)) { System.out.println("Failed!"); return false; } }
		while(!(pg.code == 0 && pg.cmd.equals("SECTION") || pg.cmd == null || pg.cmd.equals("EOF")));
	    }
	    if(!pg.cmd.equals("EOF")) if(!getgroup(fin, pg)) return false;
	} while (!(pg.code == 2 && pg.cmd.equals("ENTITIES") || pg.cmd.equals("EOF")));

	if(pg.cmd.equals("EOF")) {
	    System.err.println("*** Can't find entities section in DXF file.");
	    return false;
	}
	done = false;
	/* Start reading the entities section */
	do {
	    // Each entity handler reads up to the next code 0 group and leaves it in pg to start the
	    // next pass.
	    if(pg.code == 0) {
		if(pg.cmd.equals("LINE")) {
		    float x1, y1, x2, y2, z1=0, z2=0;
		    String layer="nolayer";
		    linecount++;
		    d.setColorIndex(8);

		    x1=0; y1=0; x2=0; y2=0;
		    for(;;) {
			if(!getgroup(fin, pg)) return false;
			if(pg.code == 8) layer = pg.cmd;
 			else if(pg.code == 10) x1 = pg.v;
			else if(pg.code >= 11 && pg.code<= 18) x2 = pg.v;
			else if(pg.code == 20) y1 = pg.v;
			else if(pg.code >= 21 && pg.code <= 28) y2 = pg.v;
			else if(pg.code == 30) z1 = pg.v;
			else if(pg.code == 31) z2 = pg.v;
			else if(pg.code >= 32 && pg.code <= 38) { z1=pg.v; z2=pg.v; }
			if(pg.code == 0) break;
		    }
		    int i = getLayerIndex(layer, p);
		    if(layer == null) d.setColorIndex(15);
		    else d.setColorIndex((i%14)+1);
		    d.setMoveto(mapx(x1, y1, z1), mapy(x1, y1, z1));
		    d.setLineto(mapx(x2, y2, z2), mapy(x2, y2, z2));

		} else if(pg.cmd.equals("POLYLINE")) {
		    float z0;
		    polylinecount++;

		    d.setColorIndex(8);
		    polycount=0;
		    z0=1e30f;
		    polynode tpn=null;
		    String layer = "nolayer";
		    if(!getgroup(fin, pg)) return false;
		    boolean polyclosed = false;
		    boolean seqend = false;
		    // When code is already 0, the pending group is handled without reading another one.
		    while(pg.code == 0 || getgroup(fin, pg)) {
 			if(pg.code == 70) polyclosed = (pg.n % 2)==1;
			else if(pg.code == 8) layer = pg.cmd;
			if(pg.code == 0) {
			    if(pg.cmd.equals("VERTEX")) {
				float x=0, y=0, z=0;
				for(;;) {
				    if(!getgroup(fin, pg)) return false;
				    if(pg.code == 8) layer = pg.cmd;
				    else if(pg.code >= 10 && pg.code <= 18) x = pg.v;
				    else if(pg.code >= 20 && pg.code <= 28) y = pg.v;
				    else if(pg.code >= 30 && pg.code <= 38) z = pg.v;
				    if(pg.code == 0) break;
				}
				if(z0 == 1e30f) z0 = z;
				polycount++;
				polynode pn = new polynode(mapx(x, y, z), mapy(x, y, z));
				// Vertices are prepended, so the list, and the points sent to the display, run in
				// reverse file order.
				if(tpn == null) tpn = pn;
				else { pn.next = tpn; tpn = pn; }
 			    } else if(pg.cmd.equals("SEQEND")) {
				/* Stored vertices in local list, now add. */
				seqend = true;
				// Code -1 makes the loop condition read a fresh group.
				pg.code = -1;
			    } else {
				pg.code = -1;
			    }

			    /* Add vertices read into polyline to display. */
			    if(seqend) {
				int i = getLayerIndex(layer, p);
				if(layer == null) d.setColorIndex(15);
				else d.setColorIndex((i%14)+1);
				// The count is narrowed to short, so counts above 32767 do not fit.
				if(polyclosed) d.setPolygon((short)polycount);
				else d.setPolyline((short)polycount);
				for(polynode pn1=tpn; pn1 != null; pn1 = pn1.next)
				    d.addPolyPoint(pn1.x, pn1.y);
				break;
			    }
			}
		    }
		    // If the file ends before SEQEND, getgroup fails, the loop exits and the load fails.
		    if(!seqend) return false;
		} else if(pg.cmd.equals("LWPOLYLINE")) {
 		    /* LwPolyline has vertex count in tag 90,
		     * Coordinates in tags [10,20] (and perhaps others)
		     * Tag 70 is closed flag: 0=not closed, 1=closed
		     */
		    lwpolylinecount++;

		    float pendingX = -1.234e33f; // marks that no X has been read yet
		    float pendingY = 0.0f;
		    float pendingZ = 0.0f;

		    boolean polyclosed = false;
		    boolean doit = true; // whether to draw this on the display
		    String layer = "nolayer";
		    String lType = null;
		    int expectedPolyCount = 0;
		    boolean vertexDataStarted = false;
		    int readPolyCount = 0;
		    if(!getgroup(fin, pg)) return false;

		    // Tags 70, 90 and 38 only count before the first vertex. Each code 20 emits one vertex
		    // from the latest X, this Y and the elevation.
		    do {
			if(pg.code == 6) {
			    // For now just notice that it uses a line type,
			    // so we can draw it in a color that should be clear.
			    lType = pg.cmd;
			} else if(pg.code == 8) {
			    layer = pg.cmd;
			} else if(pg.code == 70) {
			    if(vertexDataStarted) {
				System.err.println("ReadDXF: LWPOLYLINE: Ignore closed polyline tag [70] after vertex data started.");
			    } else {
				polyclosed = (pg.n % 2)==1;
			    }
			} else if(pg.code == 90) {
			    if(vertexDataStarted) {
				System.err.println("ReadDXF: LWPOLYLINE: Ignore vertex count tag [90] after vertex data started.");
			    } else {
				expectedPolyCount = pg.n;
			    }
			} else if(pg.code == 38) {
			    if(vertexDataStarted) {
				System.err.println("ReadDXF: LWPOLYLINE: Ignore elevation [38] after vertex data started.");
			    } else {
				pendingZ = pg.v;
			    }
			} else if(pg.code == 10) {
			    pendingX = pg.v;
			} else if(pg.code == 20) {
			    pendingY = pg.v;

			    float mx = mapx(pendingX, pendingY, pendingZ);
			    float my = mapy(pendingX, pendingY, pendingZ);

			    if(!vertexDataStarted) {
				// When we see the first vertex, we know the number we will see,
				// so can tell the call to set polyline and pass the count.

				vertexDataStarted = true;

				doit = true;
				if(layer == null) doit = false;

				int i = getLayerIndex(layer, p);
				if(doit) {
				    if(lType != null) d.setColorIndex(15); // linetype
				    else {
					if(layer == null) d.setColorIndex(15);
					else d.setColorIndex((i%14)+1);
				    }
				    // The polyline is opened with the count from tag 90. If tag 90 has not been
				    // seen, the count is 0.
				    if(polyclosed) d.setPolygon((short)expectedPolyCount);
				    else d.setPolyline((short)expectedPolyCount);
				}
				if(expectedPolyCount == 0) {
				    System.err.println("ReadDXF: LWPOLYLINE: Vertex count is not set???");
				}

				// Reset these so that we don't add them more than once.
				layer = null;
				lType = null;
			    }

			    if(pendingX == -1.234e33f) {
				System.err.println("ReadDXF: LWPOLYLINE: Y set before (or w/o) X!?");
			    }

			    if(doit) {
				d.addPolyPoint(mx, my);
			    }

			    pendingX = -1.234e33f;
			    readPolyCount++;
			}
			if(!getgroup(fin, pg)) return false;
		    } while(pg.code != 0);
		    // A count mismatch only warns; the display was already given expectedPolyCount.
		    if(readPolyCount != expectedPolyCount) {
			System.err.println("ReadDXF Warning: Expected "+expectedPolyCount+
				" vertices in LWPOLYLINE, found "+readPolyCount);
		    }
		} else if(pg.cmd.equals("ENDSEC")) {
		    done = true;
		} else {
		    // For any other entity type, code -1 makes the next pass read new groups, skipping
		    // that entity up to the next code 0.
		    pg.code = -1;
		}
	    } else if(!getgroup(fin, pg)) return false;
	    // Reading stops at ENDSEC; the rest of the file is never read.
	    if(done) break;
	} while(true);

	StringBuffer sb = new StringBuffer();
	// At most 16 layer names are listed, followed by "..." when there are more.
	for(int i=0; i<Math.min(16, vLayer.size()); i++) sb.append("  "+vLayer.get(i)+"\n");
	if(vLayer.size() > 16) sb.append("  ...\n");

	Ui.messageDialog("DXF Reader",
	    "Graphical entities found:\n"+
	    "------------------\n"+
	    "   "+linecount+' '+"lines\n"+
	    "   "+polylinecount+' '+"polylines\n"+
	    "   "+lwpolylinecount+' '+"lwpolylines\n"+
	    "\nLayer names:\n"+sb.toString());

	return true;
    }

    /** Open DXF file and read data it contains. */
    public static boolean load(String name, Display d, CaptionPane captions) {
	try {
	    BufferedReader fin = new BufferedReader(new FileReader(name));
	    d.setColorIndex(15);
	    return load(fin, name, d, captions);
	} catch(IOException e) {
	    Ui.messageDialog("File Error","" + e.getMessage() + "\n");
	}
	return false;
    }

    /** Test the DXF reader. @param filename The command line parameters are names of DXF files to read. */
    public static void main(String filename[]) {
	boolean ok;

	if(filename.length == 0) {
	    System.err.println("USAGE: ReadDXF <name>.dxf ...");
	} else {
	    PlotPane p = new PlotPane();
	    JFrame f = new JFrame("Test DXF reader");
	    JPanel pf = new JPanel(new BorderLayout());
	    pf.add(p, BorderLayout.CENTER);
	    f.getContentPane().add(pf);
	    f.setSize(640, 480);
	    for(int i=0; i<filename.length; i++) {
		String name = filename[i];
 		System.out.println("Loading data from "+name);
		ok=ReadDXF.load(name, p.display, p.pLegend);
		System.out.println("Loaded: ok="+ok);
	    }
	    // After all files are loaded, the view is fitted to the combined display range.
	    RVect va = new RVect(), vb = new RVect();
	    p.display.getDisplayRange(va, vb);
	    p.viewport.setView(va, vb);
	    f.setVisible(true);
	    p.repaintView();
	}
    }

}
