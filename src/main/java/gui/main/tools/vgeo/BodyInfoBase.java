/*
 * Reads and writes a two-dimensional body of vertices, edges, paths and blocks, held in the
 * GeoObject state this class inherits, in several text formats. A hand-written tokenizer uses the
 * shared fields line, token0, linenum and tokennum. Each reader normalises one input line, then
 * takes tokens off the front of line in order, so parsing code must consume tokens left to right.
 * importFlacVGrid reads grid records, then fixes up blocks, marked edges, interfaces and beams
 * once buildStuff1 has built the structure; exportFlacVGrid writes that format back.
 * getSaveStateBodyEdgeFiltered writes the geo body format from whichever layer paths the save
 * methods have flagged, and restoreStateBody reads it back, while DXF, OBJ and block files go to
 * their filer classes.
 */
package gui.main.tools.vgeo;

import gui.kernel.BaseManager;
import gui.kernel.Ui;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.RVect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Parsing progress is kept in instance fields, so two reads on one instance cannot run at the same
 * time.
 */
public class BodyInfoBase extends GeoObject
{

/**
 Base class with the methods for importing and exporting body data.

@see GeoObject
*/
    public BodyInfoBase( ) {
        // Every new body starts from the state clear() gives, the same reset that importFlacVGrid
        // and restoreStateBody perform before reading.
        clear();
    }

/**
 * Imports a .dxf file.
 *
 * @param filename (name of file to read)
 * @return true if import is successful, false otherwise
 */
    public boolean importDXF( String filename ) {
        System.out.println("Import DXF file=" + filename);
        // The result is whatever DXFFiler reports; unlike importOBJ, no buildStuff1 call follows
        // here.
        return DXFFiler.importFile( filename, this );
    }

/**
 * Exports a .dxf file.
 *
 * @param filename (name of file to write)
 */
    public void exportDXF( String filename ) {
        if ( filename == null ) return;
    
        BufferedWriter out = null;
        try {
            // FileWriter replaces any existing file of that name, and the one BufferedWriter is
            // handed to each layer path so all entities go into the same stream.
            out = new BufferedWriter( new FileWriter( filename ) );
    
            // DXF is written as line pairs, a group code and then a value, each ended with CR LF;
            // code 0 starts an object and code 2 names the section, so these two writes open an
            // ENTITIES section.
            out.write( " 0\r\nSECTION\r\n" );

            out.write( " 2\r\nENTITIES\r\n" );

            // write polygons as polylines
            for ( int i=0; i<getLayerpathCount(); i++ ) {
                GeoLayerpath lp = getLayerpath( i );
                // Each layer path writes its own LWPOLYLINE entity into the open section.
                lp.exportAsLWPolyline( out );
            }
    
            // The section is closed before the EOF marker, as the DXF layout requires.
            out.write( " 0\r\nENDSEC\r\n" );
    
            out.write( " 0\r\nEOF\r\n" );
    
        } catch ( IOException e ) { 
             // A write failure is shown in a dialog and not passed on, so the caller cannot tell
             // whether the file is complete.
             Ui.messageDialog( "File error", e.getMessage() + "\n" + filename );
        }
        finally { // always close the file
    
            // Closing in finally flushes the buffered text even after an error; a failure while
            // closing is only printed.
            try { if ( out != null ) out.close(); }
            catch ( IOException e ) { e.printStackTrace(); }
    
        }
    
    }
    
  
 /**
   * Exports a .obj file.
   *
   * @param filename (name of file to write)
   * @param junctions true to write junctions
   * @param polylines true to write polylines
   */
     public void exportOBJ(String filename, boolean junctions, boolean polylines) {
    
         // Both flags go straight to OBJFiler, which decides what to write from them.
         OBJFiler.exportFile( this, filename, junctions, polylines );
     }

    /**
     * Exports a UDEC block file.
     *
     * @param filename name of file to write
     */
    public void exportBlock(String filename) {
        // The whole body is written through BlockFiler; nothing is returned to the caller.
        BlockFiler.exportFile( this, filename);
    }
 
    /**
     * Imports a .obj file.
     *
     * @param filename (name of file to read)
     * @return true if import is successful, false otherwise
     */
   public boolean importOBJ(String filename) {
 
        // The derived structures are rebuilt only after a successful read; on failure the method
        // returns false without calling buildStuff1.
        if ( !OBJFiler.importFile( filename, this ) )
            return false;

        buildStuff1(); // set up edgelist, vertexlist, etc.

         return true;
     }

 /**
   * Imports a UDEC call file.
   *
   * @param filename (name of file to read)
   * @return true if import is successful, false otherwise
   */
  public boolean importCallfile(String filename) {
  
       // Same pattern as importOBJ: BlockFiler fills the body, and buildStuff1 runs only if that
       // succeeded.
       if ( !BlockFiler.importFile( filename, this ) )
           return false;
  
        buildStuff1(); // set up edgelist, vertexlist, etc.
  
        return true;
    }
  
  
/**
  * Imports a FLAC grid file.
  *
  * @param filename (name of file to read)
  * @return true if import is successful, false otherwise
  */
  public boolean importFlacVGrid( String filename ) {

    // Records are applied to a cleared body; the four lists hold data that can only be resolved
    // after buildStuff1 has built blocks and paths in the finally block.
    clear();
    ArrayList tempimportblockdatalist = new ArrayList();
    ArrayList tempmarkededgelist = new ArrayList();
    ArrayList tempinterfaceedgelist = new ArrayList();
    ArrayList tempbeamedgelist = new ArrayList();
      
    this.filename = filename;
    int pos = this.filename.indexOf(".");
    // The stored name keeps the text before the first dot and appends .geo, so "mesh.grd" becomes
    // "mesh.geo"; a name with no dot, or one starting with a dot, is stored unchanged.
    if ( pos>0 ) this.filename = this.filename.substring(0,pos) + ".geo";
     
    String lline = "";
    linenum = 0;
    BufferedReader in = null;
    try {
        in = new BufferedReader( new FileReader( filename ) );

        // Reads one physical line per pass until end of file or END_BODY; blank lines and lines
        // starting with a semicolon are skipped as comments.
        for (;;) {

            line = in.readLine();
            lline = line;
            linenum++;
            // tokennum restarts for each line so error dialogs can report the token position
            // within the line.
            tokennum = 0;
            if ( line == null ) break;
            if ( line.length() == 0 ) continue;
            if ( line.charAt(0) == ';' ) continue;

            boolean inquote = false;
            StringBuffer sb = new StringBuffer();
            for ( int i=0; i<line.length(); i++ ) {
                char c = line.charAt( i );
                // Outside quotes, '=', ',' and '(' become spaces, and ')' always does, so "set p3
                // 1.5,2.0" becomes "SET P3 1.5 2.0" and can be split on spaces alone.
                if ( (!inquote && (c=='='||c==','||c=='(')) || c==')' ) c = ' ';
                if ( c == 0x27 ) inquote = !inquote;
                // Text outside single quotes is upper-cased so keywords match in any case, while
                // quoted names keep their case.
                if ( !inquote ) c = Character.toUpperCase( c );
                sb.append( c );
            }

            line = sb.toString();
            // The first token is the command; the rest stays in line for the branch below to
            // consume.
            String comm = getLineToken( "Expected command" );

            if ( comm.equals("BEGIN_BODY") ) {
                // A quoted source name has its first and last characters removed, and sSourceName
                // is then taken from what remains of the line.
                if ( line.length()>0 && line.charAt(0) == 0x27 ) // '
                    line = line.substring( 1, line.length()-1 );
                    sSourceName = line;
            }
            else if ( comm.equals("ADD") ) {
            }

            else if ( comm.equals("END_BODY") )
                break;

            else if ( comm.equals("SET") ) {
                String set = getLineToken( "Expected set keyword" );

                // A VERSION record is accepted and its value is not read.
                if ( set.equals( "VERSION" ) ) {
                }

                else if ( set.equals( "AUTOBC" ) ) {
                    // AUTOBC takes OFF as 0, ON as 1, or an explicit integer; any other non-number
                    // raises NumberFormatException and aborts the import.
                    String s = getLineToken( "Expected 0,1,2,3" );
                    if ( s.equals( "OFF" ) ) iAutoBC = 0;
                    else if ( s.equals( "ON" ) ) iAutoBC = 1;
                    else iAutoBC = Convert.getIntExcept( s );
                }

                else if ( set.equals( "AUTOZONE" ) ) {
                    String s = getLineToken( "Expected on/off" );
                    if ( !s.equals("ON") )
                        bAutoZone = false;
                    else {
                        bAutoZone = true;
                        // Reads keyword/value pairs until getLineToken leaves line null after the
                        // last token; only ZONES is used, and a trailing keyword without a value
                        // throws because the value read fails.
                        for ( ;line!=null; ) {
                            String k = getLineToken( "Expected autozone keyword" );
                            s = getLineToken( "Expected autozone value" );
                            if ( k.equals( "ZONES" ) )
                                iAutoZoneSize = Convert.getIntExcept( s );
                        }
                    }
                }

                else if ( set.equals( "EDGE" ) ) {
                    // Vertex references are tokens such as P7, and getTokenIndex strips the P.
                    int p1 = getLineTokenIndex( 'P', "Expected point1 index" );
                    if ( p1<0 || p1>getVertexCount() ) throw new IOException( "Illegel vertex index (" + p1 + ") in edge" );
                    int p2 = getLineTokenIndex( 'P', "Expected point2 index" );
                    if ( p2<0 || p2>getVertexCount() ) throw new IOException( "Illegel vertex index (" + p2 + ") in edge" );
                    String s = getLineToken( "Expected edge data" );
                    // MARKED, INTERFACE and BEAM edges are only recorded here as index pairs; they
                    // are matched to block edge paths after buildStuff1 runs in the finally block.
                    if ( s.equals("MARKED") )
                        tempmarkededgelist.add( new IVect( p1, p2 ) );
                    else if ( s.equals( "INTERFACE" ) ) {
                        // An interface edge goes to the beam list when the remaining text holds
                        // BEAM anywhere, and to the interface list otherwise.
                        if ( line != null && line.indexOf("BEAM") >= 0 ) {
                            tempbeamedgelist.add( new IVect( p1, p2 ) );
                        }
                        else
                            tempinterfaceedgelist.add( new IVect( p1, p2 ) );
                    }
                    else {
                        GeoVertex gv1 = getVertex( p1 );
                        GeoVertex gv2 = getVertex( p2 );
                        GeoEdge e0 = findEdge( gv1,  gv2 );
                        // When no edge joins the two vertices, the rest of this record is dropped
                        // and reading goes on with the next input line.
                        if ( e0 == null ) continue;
                        // The found edge's iTemp is passed to removeEdge together with the edge
                        // itself.
                        int gh0 = e0.iTemp;

                        if ( s.equals( "ARC" ) ) {
                            // The straight edge is replaced by a chain of short edges along the
                            // arc, each copying the original edge's properties and carrying its
                            // endpoint indices in iTemp1 and iTemp2.
                            removeEdge( gh0, e0 );
                            int pc = getLineTokenIndex( 'P', "Expected point index" );
                            if ( pc<0 || pc>getVertexCount() ) throw new IOException( "Illegel center vertex index (" + pc + ") in edge" );
                            int pv = -1;
                            s = getLineToken();
                            // WITH is optional: getLineToken() without a message returns null at
                            // the end of the line instead of throwing.
                            if ( s!=null && s.equals("WITH")) {
                                pv = getLineTokenIndex( 'P', "Expected v3 point index" );
                                if ( pv<0 || pv>getVertexCount() ) throw new IOException( "Illegel with vertex index (" + pv + ") in edge" );
                            }
                            GeoVertex gvc = null;
                            if ( pv>=0 ) gvc = getVertex( pv );
                            GeoVertex gvx = getVertex( pc );
                            EllipseArc arc = new EllipseArc( gvx, gv1, gv2, gvc );
                            // The segment count grows with the arc angle: an angle of 0.5 gives
                            // 32*0.5/π ≈ 5.09, truncated to 5, plus one, so 6 edges; even a very
                            // small arc gets one edge.
                            int dcount = (int)( (32f * Math.abs(arc.getArcAngle())) / (float)Math.PI ) + 1;
                            GeoVertex gv1g = gv1;
                            GeoVertex gv2c = null;
                            for ( int i=1; i<=dcount; i++ ) {
                                float t = (float)i / (float)dcount;
                                GeoVertex gv3 = null;
                                // The last step reuses gv2 instead of an interpolated point, so
                                // the chain ends exactly on the original endpoint and stays
                                // connected.
                                if ( i == dcount )
                                    gv3 = gv2;
                                else {
                                    gv3 = new GeoVertex( arc.interpolate(t) );
                                    addVertex( gv3 );
                                }
                                GeoEdge e2 = addEdgeForced( gv1g,  gv3, null );
                                e2.copyProperties( e0 );
                                e2.iTemp1 = p1;
                                e2.iTemp2 = p2;
                                gv1g = gv3;
                            }
                        }
    
                        else if ( s.equals( "POLYLINE" ) && e0 != null ) {
                            removeEdge( gh0, e0 );
                            String m = getLineToken( "Expect auto or vertex list" );
                            // AUTO may be followed by LOCAL before the segment count, so "AUTO
                            // LOCAL 4" and "AUTO 4" both give a count of 4.
                            if ( m.equals("AUTO") ) {
                                m = getLineToken( "Expected polyline auto local count" );
                                if ( m.equals("LOCAL") ) m = getLineToken( "Expected polyline auto count" );
                                int dcount = Convert.getIntExcept( m );
                                GeoVertex gv1g = gv1;
                                // Places dcount-1 evenly spaced points between the endpoints: with
                                // dcount 3 they sit at t=1/3 and 2/3 and three edges result. A
                                // count of 0 or 1 gives a single edge from gv1 to gv2.
                                for ( int i=1; i<dcount; i++ ) {
                                    float t = (float)i / (float)dcount;
                                    RVect p = new RVect();
                                    p.add( gv1.pos, gv2.pos, 1f-t, t );
                                    GeoVertex gv3 = new GeoVertex( p );
                                    addEdge( gv1g, gv3, null );
                                    gv1g = gv3;
                                }
                                addEdge( gv1g, gv2, null );
                            }
                            else {
                                GeoVertex gv1g = gv1;
                                // The token already read is the first listed vertex, so it is
                                // parsed with getTokenIndex instead of being read again.
                                int pc = getTokenIndex( 'P', m, "Expected point index" );
                                GeoVertex gvx = getVertex( pc );
                                addEdge( gv1g, gvx, null );
                                gv1g = gvx;
                                // Each further listed vertex adds an edge from the previous one;
                                // after the list, a final edge joins the last listed vertex to
                                // gv2.
                                while ( line!=null && line.length()>0 ) {
                                    gv1g = gvx;
                                    pc = getLineTokenIndex( 'P', "Expected point index" );
                                    if ( pc<0 || pc>getVertexCount() ) throw new IOException( "Illegel center vertex index (" + pc + ") in polyline" );
                                    gvx = getVertex( pc );
                                    addEdge( gv1g, gvx, null );
                                }
                                addEdge( gvx, gv2, null );
                            }
                        }

                    }
                }

                else {
                    // Other SET keywords hold a type letter and an index in one token, so "P12"
                    // gives cc 'P' and pi 12.
                    char cc = set.charAt(0);
                    int pi = Convert.getInt( set.substring(1) );
    
                    switch ( cc ) {
    
    
                    case 'D':
                    case 'R':
                    case 'N':
                    case 'I':

                        break;

                    case 'Z':
                        // Index 0 takes no zone name; such a record is logged and skipped.
                        if ( pi == 0 ) {
                            System.err.println( "Ignore3: " + lline );
                            break;
                        }
                        String nxt = getLineToken( "Expected material name keyword" );
                        if ( !nxt.equals("NAME") )
                            throw new IOException( "Expected name keyword: " + nxt );
                        nxt = getLineToken( "Expected material name" );
                        // Pads the block layer list with "--" layers until index pi exists: with
                        // one layer present, "set z3" adds indices 1 to 3 and then replaces index
                        // 3 with the named layer.
                        while ( blocklayerlist.size() <= pi )
                            blocklayerlist.add( new GeoLayer( "--" ) );
                        blocklayerlist.set( pi, new GeoLayer( nxt ) );
                        break;
    
                    case 'B': { // block
                            int group = 0;
                            int[] mult = new int[2]; mult[0]=mult[1]=1;
                            GeoVertex gv1 = null, gv2 = null, gv3;
                            // Blocks numbered zero or below are logged and skipped.
                            if ( pi <= 0 ) {
                                System.err.println( "Ignore3: " + lline );
                                break;
                            }
                            // Keywords are read until the line is used up; anything other than
                            // POINT, GROUP or MULT is consumed and ignored.
                            while ( !isEndOfLine() ) {
                                String m = getLineToken( "optional block keywords: size,mult,ratio,hide,group" );
                                if ( m.equals("POINT") ) {
                                    // The four point indices close a quadrilateral with four
                                    // edges, and the first two corners are kept to find the built
                                    // block later.
                                    int[] pts = getLineTokenIndexList( 'P', 4, "Expected 4 point indices" );
                                    gv1 = getVertex( pts[0] );
                                    gv2 = getVertex( pts[1] );
                                    gv3 = getVertex( pts[2] );
                                    GeoVertex gv4 = getVertex( pts[3] );
                                    addEdge( gv1, gv2, null );
                                    addEdge( gv2, gv3, null );
                                    addEdge( gv3, gv4, null );
                                    addEdge( gv4, gv1, null );
                                }
                                else if ( m.equals("GROUP") )
                                    group = Convert.getInt( getLineToken( "Expected group index" ) ) ;
                                else if ( m.equals("MULT") )
                                    mult = getLineTokenIntList( 2, "Expected 2 size multipliers" );
                            }
                            // A block is recorded only when POINT supplied its corners; the larger
                            // of the two multipliers becomes the block's single multiplier, so
                            // "mult 2,3" gives 3.
                            if ( gv1 != null )
                            tempimportblockdatalist.add( new TempImportBlockData( gv1, gv2, group, Math.max(mult[0],mult[1]) ) );
                        }
    
                        break;
    
                    case 'P': // point data
                        if ( pi < 0 ) throw new IOException( "Bad point index" );
                        String m = getLineToken( "Expected point x data" );
                        // A constraint keyword in place of the x value means the record sets no
                        // position, so it is skipped; the same holds for FIXY or TRANY in place of
                        // y.
                        if ( m.equals("LINE") || m.equals("PLANE") || m.equals( "LOCAL" ) || m.equals( "ARC" ) || m.equals( "FIXX" ) || m.equals( "TRANX" ) ) break;
                        float px = Convert.getFloatExcept( m );
                        m = getLineToken( "Expected y data" );
                        if ( m.equals("FIXY") || m.equals("TRANY") ) break;
                        float py = Convert.getFloatExcept( m );
                        // Pads the vertex list with vertices at the origin until index pi exists:
                        // with two vertices, "set p5" adds indices 2 through 5 before p5 is
                        // positioned.
                        while ( getVertexCount() <= pi ) {
                            GeoVertex gv0 = new GeoVertex( new RVect( 0f, 0f ) );
                            addVertex( gv0 );
                        }

                        GeoVertex gvi = getVertex( pi );
                        gvi.pos.set( px, py );
                        break;

                    default:
                        // An unknown record letter only raises a warning, and reading continues
                        // with the next line.
                        Ui.messageDialog( "Warning", 
                            "Unrecognized command ignored: line " + linenum 
                            + ", token " + tokennum
                            + "\n:" + lline );
                    }
                }
            }
            else {
                // Any other command aborts the import through the IOException handler below.
                throw new IOException( "Expected 'add' or 'set' command" );
            }
        }

      }

      catch ( IOException e ) {

        // The dialog reports the line and token reached; the finally block still runs before false
        // is returned.
        Ui.messageDialog( "File Error",
          e.getMessage() + "\n" +
          "File: " + filename + "\n" +
          "Stopped reading on line " + linenum + ", token " + tokennum + "\n:" + lline );
          return false;
      }

      catch ( NumberFormatException e ) {

        // token0 holds the last token taken from the line, which is the one that failed to
        // convert.
        Ui.messageDialog( "File Error:+\n" +
          "File: " + filename + "\n" +
          " Number expected", "Token=[" + token0 + "]\n(" + e + ")\n" +
          "Stopped reading on line " + linenum + ", token " + tokennum + "\n:" + lline );
        return false;
      }

      finally {

        // The finally block runs on success and on both failure paths, so buildStuff1 and the
        // fix-ups below apply to whatever part of the file was read before an error.
        try { if ( in != null ) in.close(); }
        catch ( IOException e ) { e.printStackTrace(); }

        buildStuff1();
        // Each recorded block is found by its first side; its group and multiplier are applied
        // only when the group index names an existing block layer.
        for ( int i=0; i<tempimportblockdatalist.size(); i++ ) {
            TempImportBlockData b = (TempImportBlockData)tempimportblockdatalist.get( i );
            GeoBlock gb = findBlockWithEdge( b.v1, b.v2 );
            if ( gb != null && b.group < blocklayerlist.size() ) {
                gb.layer = getBlockLayer( b.group );
                gb.setMult( b.mult );
            }
        }
                
        setVertexMarksByAngle( 60f );

        for ( int i=0; i<tempmarkededgelist.size(); i++ ) {
            IVect iv = (IVect)tempmarkededgelist.get( i );
            GeoVertex gv1 = getVertex( iv.x );
            GeoVertex gv2 = getVertex( iv.y );
            for ( int j=0; j<getBlockEdgepathCount(); j++ ) {
                GeoBlockEdgepath gep = getBlockEdgepath( j );
                GeoVertex gv3 = gep.getVertex( 0 );
                GeoVertex gv4 = gep.getVertex( gep.getVertexCount()-1 );
                // A marked pair matches a block edge path whose first and last vertices are those
                // two, in either order, so one record marks a whole chain such as an arc; edges on
                // the exterior boundary stay unmarked.
                if ( (gv3==gv1 && gv4==gv2) || (gv3==gv2 && gv4==gv1 ) )
                    for ( int k=0; k<gep.getEdgeCount(); k++ )
                        if ( !gep.getEdge(k).isExteriorBoundary() )
                            gep.getEdge( k ).setMarked( true );
            }
        }

      }

      // Interface and beam layers are added only after a read without errors, because the failure
      // paths return once the finally block has run.
      if ( tempinterfaceedgelist.size() > 0 ) {

        // A new edge layer receives every edge of each matched interface path.
        GeoLayer layer = new GeoLayer( "UDEC-Interface" );
        edgelayerlist.add( layer );

        for ( int i=0; i<tempinterfaceedgelist.size(); i++ ) {
            IVect iv = (IVect)tempinterfaceedgelist.get( i );
            GeoVertex gv1 = getVertex( iv.x );
            GeoVertex gv2 = getVertex( iv.y );
            for ( int j=0; j<getBlockEdgepathCount(); j++ ) {
                GeoBlockEdgepath gep = getBlockEdgepath( j );
                GeoVertex gv3 = gep.getVertex( 0 );
                GeoVertex gv4 = gep.getVertex( gep.getVertexCount()-1 );
                if ( (gv3==gv1 && gv4==gv2) || (gv3==gv2 && gv4==gv1) ) {
                    for ( int k=0; k<gep.getEdgeCount(); k++ ) {
                        GeoEdge ge = gep.getEdge( k );
                        ge.layer = layer;
                    }
                }
            }
        }

        // Afterwards every interior edge still in EDGELAYER_NOGROUP moves to
        // EDGELAYER_JOINEDGROUP; exterior boundary edges keep their layer.
        for ( int i=0; i<getEdgeCount(); i++ ) {
            GeoEdge ge = getEdge( i );
            if ( ge.layer==EDGELAYER_NOGROUP && !ge.isExteriorBoundary() )
                ge.layer = EDGELAYER_JOINEDGROUP;
        }
      }

      // Beams
      if ( tempbeamedgelist.size() > 0 ) {

        // Beam paths get their own layer, and unlike marking, exterior boundary edges on a matched
        // path are assigned too.
        GeoLayer layer = new GeoLayer( "UDEC-Beam" );
        edgelayerlist.add( layer );

        for ( int i=0; i<tempbeamedgelist.size(); i++ ) {
            IVect iv = (IVect)tempbeamedgelist.get( i );
            GeoVertex gv1 = getVertex( iv.x );
            GeoVertex gv2 = getVertex( iv.y );
            for ( int j=0; j<getBlockEdgepathCount(); j++ ) {
                GeoBlockEdgepath gep = getBlockEdgepath( j );
                GeoVertex gv3 = gep.getVertex( 0 );
                GeoVertex gv4 = gep.getVertex( gep.getVertexCount()-1 );
                if ( (gv3==gv1 && gv4==gv2) || (gv3==gv2 && gv4==gv1) )
                    for ( int k=0; k<gep.getEdgeCount(); k++ )
                        gep.getEdge(k).layer = layer;
            }
        }

        // When interfaces were read, the earlier sweep has already moved the interior ungrouped
        // edges, so this sweep changes edges only when there were no interfaces.
        for ( int i=0; i<getEdgeCount(); i++ ) {
            GeoEdge ge = getEdge( i );
            if ( ge.layer==EDGELAYER_NOGROUP && !ge.isExteriorBoundary() )
                ge.layer = EDGELAYER_JOINEDGROUP;
        }
      }

      return true; 
  }

  /**
   * Flags every layer path, so the whole body is written.
   */
  public void saveStateBody( String filename ) {
 
    for ( int i=0; i<layerpathlist.size(); i++ ) {
        GeoLayerpath kk = (GeoLayerpath)layerpathlist.get( i );
        kk.tempflag = true;
    }
    saveStateBodyEdgeFiltered( filename );
    return;
  }

  /**
   * A path is kept when the connectgroup of its first edge is in setnums; all other flags are
   * cleared, so an earlier selection does not carry over.
   */
  public void saveStateBodyConnectSets( String filename, int[] setnums ) {

    for ( int i=0; i<layerpathlist.size(); i++ ) {
        GeoLayerpath kk = (GeoLayerpath)layerpathlist.get(i);
        kk.tempflag = false;
        GeoEdge ee = kk.getEdge(0);
        for ( int j=0; j<setnums.length; j++ )
            if ( ee.connectgroup == setnums[j] ) {
                kk.tempflag = true;
                break;
            }
    }

    saveStateBodyEdgeFiltered( filename );
    return;
  }

  /**
   * Same selection as saveStateBodyConnectSets, but by the index of the first edge's layer.
   */
  public void saveStateBodyGroupSets( String filename, int[] setnums ) {

    for ( int i=0; i<layerpathlist.size(); i++ ) {
        GeoLayerpath kk = (GeoLayerpath)layerpathlist.get(i);
        kk.tempflag = false;
        GeoEdge ee = kk.getEdge(0);
        for ( int j=0; j<setnums.length; j++ )
            if ( ee.layer.index == setnums[j] ) {
                kk.tempflag = true;
                break;
            }
    }

    saveStateBodyEdgeFiltered( filename );
    return;
  }

  public void saveStateBodyEdgeFiltered( String filename ) {
    
    // The remembered file name is updated unless this is the shared temporary file used by
    // restoreStringBody.
    if ( !filename.equals( BaseManager.getTempPath() + sTempGeoFile) )
        this.filename = filename;

    // The text is built from the current tempflag values, so one of the flag-setting methods above
    // must run first.
    saveString( filename, getSaveStateBodyEdgeFiltered().toString() );
  }

  public boolean restoreStringBody( String body ) {
    // The text goes through the temporary file because restoreStateBody reads only from files; the
    // header line that saveString adds starts with a semicolon and is skipped on reading.
    saveString( BaseManager.getTempPath() + sTempGeoFile, body );
    boolean res = restoreStateBody( BaseManager.getTempPath() + sTempGeoFile );
    // updateBody runs and the temporary file is deleted whatever the restore returned; that result
    // is passed back.
    updateBody();
    File fg = new File( BaseManager.getTempPath() + sTempGeoFile );
    fg.delete();
    return res;
  }

  public void saveString(String filename, String body) {

    // The name is first passed through Convert.getNewExtFileName with ".geo", and that name is the
    // one echoed in the header comment.
    filename = Convert.getNewExtFileName( filename, ".geo" );
    FileWriter out = null;
    try {
        out = new FileWriter( filename );
        out.write( "; UDEC geometry, file:" + filename + "\r\n" );
        out.write( body );
    } catch ( IOException e ) {
         // Errors appear only in a dialog, and callers get no sign of failure.
         Ui.messageDialog( "File Error", e.getMessage() + "\n" + filename );
    }
    finally { 
        try { if ( out != null ) out.close(); }
        catch ( IOException e ) { e.printStackTrace(); }

    }

}

  public void exportFlacVGrid( String filename ) {
    
    // The layout matches what importFlacVGrid reads: general settings, points, zone names, blocks
    // and edges, then end_body.
    filename = Convert.getNewExtFileName( filename, ".grd" );
    FileWriter out = null;
    try {
        out = new FileWriter( filename );
        out.write( "; UDEC to FLAC grid, file:" + filename + "\r\n" );

        out.write( "begin_body '" + sSourceName + "'" + "\r\n" );
        out.write( "set version 1.0\r\n" );
        out.write( "; General:\r\n" );
        out.write( "set autobc " + iAutoBC + "\r\n" );
        out.write( "set autozone " + (bAutoZone ? "on" : "off") + " zones " + iAutoZoneSize + "\r\n" );

        // This runs before any vertex index is written, so the p numbers below come from it.
        autoIndexElements();

        out.write( "; Points:\r\n" );
        for ( int i=0; i<vertlist.size(); i++ ) {
            GeoVertex gv = getVertex( i );
            out.write( "set p" + gv.index + " " +gv.pos.x + "," + gv.pos.y + "\r\n" );
        }

        // Block layer 0 gets no zone name record; names start at index 1, matching the importer's
        // padded layer list.
        for ( int i=1; i<getBlockLayerCount(); i++ ) {
            GeoLayer gl = getBlockLayer(i);
            out.write( "set z" + i + " name '" + gl.name + "'" + "\r\n" );
        }

        int zn=0;
        // Block 0 is skipped, and only blocks bounded by exactly four edge paths are written, as
        // four-node bricks.
        for ( int i=1; i<getBlockCount(); i++ ) {
            GeoBlock gb = getBlock(i);
            if ( gb.getEdgepathCount() != 4 ) // write block as 4-node brick
                continue;

            int[] ignums = new int[4];
            RVect[] pv = new RVect[4];
            // The walk starts at the vertex shared by the last and first edge paths and follows
            // each path to its other end, collecting the four corners in path order.
            GeoVertex gvs = gb.getEdgepath(0).getCommonEndVertex(gb.getEdgepath(gb.getEdgepathCount()-1));

            // First order vertexes ccw:
            for ( int j=0; j<4; j++ ) {
                pv[j] = gvs.pos;
                ignums[j] = gvs.index;
                gvs = gb.getEdgepath(j).getOtherEndVertex(gvs);
            }
            // If the orientation index is below 1, the corners are reversed by swapping corners 0
            // and 3 and corners 1 and 2, so they run counter-clockwise.
            if ( RVect.computeOrientationIndex( pv ) < 1 ) {
                for ( int j=0; j<2; j++ ) {
                    int itemp = ignums[j]; ignums[j] = ignums[3-j]; ignums[3-j] = itemp;
                    RVect tempv = pv[j]; pv[j] = pv[3-j]; pv[3-j] = tempv;
                }
            }

            RVect v = new RVect();
            int start = 0;
            float topdot = -1;
            // Picks the side whose unit direction has the largest y component: for the square
            // (0,0),(1,0),(1,1),(0,1) the side from (1,0) to (1,1) wins with y 1, so the corners
            // are written starting at (1,0). Ties keep the earlier side.
            for ( int j=0; j<4; j++ ) {
                v.add( pv[(j+1)%4], pv[j], 1, -1 );
                v.scaleUnit();
                if ( v.y > topdot ) { topdot = v.y; start = j; }
            }

            // Written blocks are numbered from 1 in write order, so skipped blocks leave no gaps.
            out.write( "set b" + (++zn) + " point" );
            for ( int j=0; j<4; j++ )
                out.write( " p" + ignums[(j+start)%4] );

            // The multiplier is written for both directions, and the importer takes the larger of
            // the two back.
            if ( gb.getMult() > 1 )
                out.write( " mult " + gb.getMult() + "," + gb.getMult() );

            if ( gb.layer.index>0 )
                out.write( " group " + gb.layer.index );

            out.write( "\r\n" );
        }

        // Edge paths without a simple edge are written as polylines listing their interior
        // vertices, the explicit-list form the importer accepts; a path whose first edge is marked
        // also gets a marked record.
        for ( int i=0; i<blockedgepathlist.size(); i++ ) {
            GeoBlockEdgepath gep = (GeoBlockEdgepath)blockedgepathlist.get(i);
            GeoVertex gv1 = gep.getVertex(0);
            GeoVertex gv2 = gep.getVertex(gep.getVertexCount()-1);
            if ( gep.simpleedge == null ) {
                out.write( "set edge p" + gv1.index + " p" + gv2.index + " polyline" );
                for ( int j=1; j<gep.getVertexCount()-1; j++ )
                    out.write( " p" + gep.getVertex(j).index );
                out.write( "\r\n" );
            }
            if ( gep.getEdge(0).isMarked() )
                out.write( "set edge p" + gv1.index + " p" + gv2.index + " marked" + "\r\n" );
        }


        out.write( "end_body\r\n" );

    } catch ( IOException e ) {
        Ui.messageDialog( "File Error", e.getMessage() + "\n" + filename );
    }
    finally { 
        try { if ( out!= null ) out.close(); }
        catch ( IOException e ) { e.printStackTrace(); }

    }

  }
  
 
  /**
   * Flags all paths, so the returned text covers the whole body.
   */
  public StringBuffer getSaveStateBody() {
 
    for ( int i=0; i<layerpathlist.size(); i++ ) {
        GeoLayerpath kk = (GeoLayerpath)layerpathlist.get( i );
        kk.tempflag = true;
    }
    return getSaveStateBodyEdgeFiltered();

  }
  
  /**
   * Builds the geo body text that restoreStateBody reads; only paths with tempflag set contribute,
   * and the vertex numbers written are local to this output.
   */
  public StringBuffer getSaveStateBodyEdgeFiltered() {
    StringBuffer sb = new StringBuffer();

    sb.append( "begin_body '" + sSourceName + "'" + "\r\n" );
    sb.append( "set version 1.0\r\n" );
    sb.append( "; General:\r\n" );
    sb.append( "set autobc " + iAutoBC + "\r\n" );
    sb.append( "set autozone " + (bAutoZone ? "on" : "off") + " zones " + iAutoZoneSize + "\r\n" );

    autoIndexElements();
        
    // Vertex flags are cleared and then set for each vertex of a flagged path, so bTemp marks
    // exactly the vertices to be written.
    clearVertexFlags();

    for ( int i=0; i<layerpathlist.size(); i++ ) {
        GeoLayerpath gp = getLayerpath( i );
        if ( !gp.tempflag ) continue;
        for ( int j=0; j<gp.getVertexCount(); j++ )
            gp.getVertex( j ).bTemp = true;
    }

    // Flagged vertices are renumbered in order and the rest get -1: if only vertices 1 and 3 of
    // five are flagged, they become p0 and p1. This overwrites the indices set by
    // autoIndexElements.
    int n = 0;
    for ( int i=0; i<vertlist.size(); i++ ) {
        GeoVertex gv = getVertex( i );
        if ( !gv.bTemp ) { gv.index = -1; continue; }
        gv.index = n++;
    }

    sb.append( "; Points:\r\n" );
    for ( int i=0; i<vertlist.size(); i++ ) {
        GeoVertex gv = getVertex( i );
        if ( gv.index == -1 ) continue;
        sb.append( "set p" + gv.index + " " + gv.pos.x + "," + gv.pos.y );
        if ( gv.bMarked ) sb.append( " marked" );
        sb.append( "\r\n" );
    }

    sb.append( "; Edges:\r\n" );
    // Paths are written grouped by edge layer; layer 0 has no wrapper, and any other layer gets
    // begin_group and end_group lines only when it has at least one flagged path.
    for ( int i=0; i<edgelayerlist.size(); i++ ) {
        GeoLayer layer = getEdgeLayer( i );

        int cnt = 0;
        for ( int j=0; j<layerpathlist.size(); j++ ) {
            GeoLayerpath lp = getLayerpath( j );
            if ( lp.layer != layer || !lp.tempflag ) continue;
            if ( cnt == 0 && i>0 ) {
                sb.append( "begin_group '" + layer.name + "'" + "\r\n" );
            }
            ++cnt;
            sb.append( "add polyline" );
            for ( int k=0; k<lp.getVertexCount(); k++ ) {
                sb.append( " p" + lp.getVertex(k).index );
            }
            // A closed curve repeats its first vertex at the end, so the reader adds the closing
            // edge.
            if ( lp.closecurve )
                sb.append( " p" + lp.getVertex(0).index );
            sb.append( "\r\n" );
        }

        if ( cnt>0 && i>0 ) sb.append( "end_group '" + layer.name + "'" + "\r\n" );
    }

    boolean b1 = true;
    int em = 0;
    for ( int i=0; i<edgelist.size(); i++ ) {
        GeoEdge ge = getEdge( i );
        if ( !ge.isMarked() ) continue;
        // A second "; Edges:" comment line comes before the first marked edge record.
        if ( b1 ) sb.append( "; Edges:\r\n" );
        b1 = false;
        sb.append( "set edge p" + ge.v1.index + " p" + ge.v2.index + " marked" + "\r\n" );
    }

    if ( blocklayerlist.size()>1 ) sb.append( "; Block groups:\r\n" );

    // Block layers from index 1 are written in order; the reader appends each ADD BGROUP to its
    // list, so this order fixes the group numbers used in block records.
    for ( int i=1; i<blocklayerlist.size(); i++ ) {
        GeoLayer layer = getBlockLayer( i );
        sb.append( "add bgroup '" + layer + "'" + "\r\n" );
    }

    // Block properties
    b1 = true;
    for ( int i=1; i<getBlockCount(); i++ ) {
        GeoBlock gb = getBlock( i );
        // Blocks with all default properties, meaning visible, multiplier 1 and group 0, are not
        // written.
        if ( gb.visible && gb.getMult() == 1 && gb.layer.index==0 ) continue;
        boolean vertsok = true;
        // A block with any vertex left out of this output is skipped, since its points cannot be
        // referenced.
        for ( int j=0; j<gb.getVertexCount(); j++ ) {
            if ( gb.getVertex(j).index < 0 ) { vertsok = false; break; }
        }
        if ( !vertsok ) continue;
        if ( b1 ) { sb.append( "; Blocks:\r\n" ); b1 = false; }
        if ( gb.getVertexCount() < 2 ) continue;
        // A block is identified by its first two vertices, which restoreStateBody passes to
        // findBlockWithEdge.
        sb.append( "set block p" + gb.getVertex(0).index + " p" + gb.getVertex(1).index );
        if ( !gb.visible )
            sb.append( " hide" );
        // A multiplier of 0 is written as rigid, and the reader turns RIGID back into multiplier
        // 0.
        if ( gb.getMult() == 0 )
            sb.append( " rigid" );
        else if ( gb.getMult() > 1 )
            sb.append( " mult " + gb.getMult() );
        if ( gb.layer.index>0 )
            sb.append (" group " + gb.layer.index );
        sb.append( "\r\n" );
    }


    sb.append( "end_body\r\n" );
    return sb;
  }
  
 
  /**
   * Reads the geo body format into a cleared body; the file name and the parser fields are reset
   * before the first line is read.
   */
  public boolean restoreStateBody( String filename ) {

    this.filename = filename;
    clear();
    ArrayList tempvlist = new ArrayList();
    ArrayList templ = new ArrayList();

    String lline = "";
    linenum = 0;
 
    if ( !filename.equals( BaseManager.getTempPath() + sTempGeoFile ) )
        this.filename = filename;

    boolean restore = false;
    BufferedReader in = null;
    GeoLayer layer = null;
    try {
        in = new BufferedReader( new FileReader( filename ) );

        for (;;) {

            line = in.readLine();
            lline = line;
            linenum++;
            tokennum = 0;
            if ( line == null ) break;
            if ( line.length() == 0 ) continue;
            if ( line.charAt(0) == ';' ) continue;

            // Same line normalisation as importFlacVGrid: separators become spaces and unquoted
            // text is upper-cased.
            boolean inquote = false;
            StringBuffer sb = new StringBuffer();
            for ( int i=0; i<line.length(); i++ ) {
                char c = line.charAt( i );
                if ( (!inquote && (c=='='||c==','||c=='(')) || c==')' ) c = ' ';
                if ( c == 0x27 ) inquote = !inquote;
                if ( !inquote ) c = Character.toUpperCase( c );
                sb.append( c );
            }

            line = sb.toString();

            String comm = getLineToken( "Expected command" );

            if ( comm.equals("BEGIN_BODY") ) {
                if ( line!=null && line.length()>0 && line.charAt(0) == 0x27 ) // '
                    line = line.substring( 1, line.length()-1 );
                    sSourceName = line;
            }

            else if ( comm.equals("END_BODY") )
                break;

            else if ( comm.equals("BEGIN_GROUP") ) {
                if ( line.length()>0 && line.charAt(0) == 0x27 ) // '
                    line = line.substring( 1, line.length()-1 );
                // The named edge layer stays current for all later ADD POLYLINE lines; END_GROUP
                // leaves it in place, so it changes only at the next BEGIN_GROUP.
                layer = findEdgeLayer( line, true );
            }

            else if ( comm.equals("END_GROUP") ) {
            }

            else if ( comm.equals("SET") ) {
                String set = getLineToken( "Expected set keyword" );

                if ( set.equals( "VERSION" ) ) {
                }

                else if ( set.equals( "AUTOBC" ) ) {
                    String s = getLineToken( "Expected 0,1,2,3" );
                    if ( s.equals( "OFF" ) ) iAutoBC = 0;
                    else if ( s.equals( "ON" ) ) iAutoBC = 1;
                    else iAutoBC = Convert.getIntExcept( s );
                }

                else if ( set.equals( "AUTOZONE" ) ) {
                    String s = getLineToken( "Expected on/off" );
                    if ( !s.equals("ON") )
                        bAutoZone = false;
                    else {
                        bAutoZone = true;
                        for ( ;line!=null; ) {
                            String k = getLineToken( "Expected autozone keyword" );
                            s = getLineToken( "Expected autozone value" );
                            if ( k.equals( "ZONES" ) )
                                iAutoZoneSize = Convert.getIntExcept( s );
                        }
                    }
                }

                else if ( set.equals( "BLOCK" ) ) {
                    // buildStuff1 runs once, at the first SET BLOCK or SET PATH record, so these
                    // records can only find blocks and paths made from polylines read before them.
                    if ( !restore ) { restore = true; buildStuff1(); }
                    int p1 = getLineTokenIndex( 'P', "Expected point1 index" );
                    if ( p1<0 || p1>getVertexCount() ) throw new IOException( "Illegel vertex index (" + p1 + ") in block" );
                    int p2 = getLineTokenIndex( 'P', "Expected point2 index" );
                    if ( p2<0 || p2>getVertexCount() ) throw new IOException( "Illegel vertex index (" + p2 + ") in block" );
                    GeoBlock gb = findBlockWithEdge( getVertex(p1), getVertex(p2) );
                    // If no block has this side, the rest of the record is skipped.
                    if ( gb == null ) continue;
                    // Keywords apply in order, and an unknown one ends the loop, leaving the rest
                    // of the line unread. A GROUP index outside the block layer list is ignored.
                    for ( ;line!=null && line.length()>0; ) {
                        String k = getLineToken( "Expected block data" );
                        if ( k.equals("HIDE") )
                            gb.visible = false;
                        else if ( k.equals("MULT") )
                            gb.setMult( Convert.getIntExcept( getLineToken( "Expected int" ) ) );
                        else if ( k.equals("RIGID") )
                            gb.setMult( 0 );
                        else if ( k.equals("GROUP") ) {
                            int i = Convert.getIntExcept( getLineToken( "Expected int" ) );
                            if ( i>=0 && i<blocklayerlist.size() )
                                gb.layer = getBlockLayer( i );
                        }
                        else
                            break;
                    }
                }

                else if ( set.equals( "EDGE" ) ) {
                    int p1 = getLineTokenIndex( 'P', "Expected point1 index" );
                    if ( p1<0 || p1>getVertexCount() ) throw new IOException( "Illegel vertex index (" + p1 + ") in block" );
                    int p2 = getLineTokenIndex( 'P', "Expected point2 index" );
                    if ( p2<0 || p2>getVertexCount() ) throw new IOException( "Illegel vertex index (" + p2 + ") in block" );
                    // Marked edges are looked up among existing edges, and an unknown vertex pair
                    // is skipped without a message.
                    GeoEdge ge = findEdge( getVertex(p1), getVertex(p2) );
                    if ( ge == null ) continue;
                    int gh0 = ge.iTemp;
                    String s = getLineToken( "Expected edge data" );
                    if ( s.equals("MARKED") )
                        ge.setMarked( true );
                }

                else if ( set.equals( "PATH" ) ) {
                    int p1 = getLineTokenIndex( 'P', "Expected point1 index" );
                    if ( p1<0 || p1>getVertexCount() ) throw new IOException( "Illegel vertex index (" + p1 + ") in path" );
                    int p2 = getLineTokenIndex( 'P', "Expected point2 index" );
                    if ( p2<0 || p2>getVertexCount() ) throw new IOException( "Illegel vertex index (" + p2 + ") in path" );
                    GeoVertex gv0a = getVertex( p1 );
                    GeoVertex gv0b = getVertex( p2 );

                    if ( !restore ) { restore = true; buildStuff1(); }

                    // A missing edge or layer path is reported on standard error and the record
                    // skipped, so one bad record does not stop the restore.
                    GeoEdge ge = findEdge( gv0a, gv0b );
                    if ( ge == null ) {
                        System.err.println( "Failed to find edge with vertices " + p1 + " and " + p2 );
                        continue;
                    }
                    GeoLayerpath lp = findLayerpathWithEdge( ge );
                    if ( lp == null ) {
                        System.err.println( "Failed to find layerpath with vertices " + p1 + " and " + p2 );
                        continue;
                    }
                    String k = getLineToken( "Expected edge data" );
                    if ( k.equals("MARKED") ) lp.setMarked( true );
                }

                else {
                    char cc = set.charAt(0);
                    int pi = Convert.getInt( set.substring(1) );
    
                    switch ( cc ) {
    
                    case 'P': // point data
                        if ( pi < 0 ) throw new IOException( "Bad point index" );
                        // setVertexMaxIndex is given pi before getVertex(pi) is called.
                        setVertexMaxIndex( pi );
                        String m = getLineToken( "Expected point x data" );
                        GeoVertex v = getVertex( pi );
                        v.pos.x = Convert.getFloatExcept( m );
                        m = getLineToken( "Expected point y data" );
                        v.pos.y = Convert.getFloat( m );
                        // The remaining tokens are scanned for MARKED; any other token is consumed
                        // and ignored.
                        while ( line!=null && line.length()>0 ) {
                            m = getLineToken( "optional keywords" );
                            if ( m!=null && m.equals("MARKED") )
                                v.bMarked = true;
                        }
                        break;
    
                    default:
                        // An unknown set keyword only raises a warning, and reading continues.
                        Ui.messageDialog( "Warning", 
                            "Unrecognized set keyword ignored: line " + linenum 
                            + ", token " + tokennum
                            + "\n:" + lline );
                    }
                }
            }
            else if ( comm.equals("ADD") ) {
                String m = getLineToken( "Expected add keyword" );

                if ( m.equals( "BGROUP" ) ) {
                    if ( line.length() > 0 && line.charAt(0) == 0x27 ) // '
                        line = line.substring( 1, line.length()-1 );
                    // Each ADD BGROUP appends one layer, so block group numbers follow the order
                    // of these records in the file.
                    blocklayerlist.add( new GeoLayer( line ) );
                }

                else if ( m.equals( "POLYLINE" ) ) {

                    GeoVertex gv0p = null;
                    // Consecutive listed points are joined by edges in the current layer; the
                    // first point only starts the chain, so a closed path needs its first point
                    // repeated at the end.
                    while ( line!=null && line.length()>0 ) {
                        int index = getLineTokenIndex( 'P', "Expected point index" );
                        if ( index < 0 || index > getVertexCount() ) throw new IOException( "Illegel vertex index (" + index + ") in polyline" );
                        GeoVertex gv0i = getVertex( index );
                        if ( gv0p != null ) addEdge( gv0p, gv0i, layer );
                        gv0p = gv0i;
                    }
                }
    
                else {
                    Ui.messageDialog( "Warning", 
                        "Unrecognized add keyword ignored: line " + linenum 
                        + ", token " + tokennum
                        + "\n:" + lline );
                }
            }

            else {
                // Unlike importFlacVGrid, an unknown command here only warns, and reading goes on.
                Ui.messageDialog( "Warning", 
                    "Unrecognized command ignored: line " + linenum 
                    + ", token " + tokennum
                    + "\n:" + lline );
            }

        }

      }


      catch ( IOException e ) {

        Ui.messageDialog( "File Error",
          e.getMessage() + "\n" +
          " File: " + filename + "\n" +
          "Stopped reading on line " + linenum + ", token " + tokennum + "\n:" + lline );
          // Returning from a handler skips setZoningUnready, which runs only after a read that
          // ended without an exception.
          return false;
      }

      catch ( NumberFormatException e ) {

        Ui.messageDialog( "File Error: Number expected",
          "Token=[" + token0 + "]\n(" + e + ")\n" +
          "Stopped reading on line " + linenum + ", token " + tokennum + "\n:" + lline );
        return false;
      }

      finally {

        try { if ( in != null ) in.close(); }
        catch ( IOException e ) { e.printStackTrace(); }

      }


      // Finish
      setZoningUnready();

      return true;
      
  }


    /**
     * Rebuilds the derived structures first, then applies block visibility, then computes regions.
     */
    public void updateBody() {
        buildStuff1();
        updateForBlockVisibility();
        computeRegions();
        return;
    }
  


        /**
         * Holds what a grid block record supplies before blocks exist: two corners of its first
         * side, used to find the block once it is built, plus its group index and single
         * multiplier.
         */
        class TempImportBlockData {
            GeoVertex v1, v2;
            int group;
            int mult;

            public TempImportBlockData( GeoVertex v1, GeoVertex v2, int group, int mult ) {
                this.v1 = v1;
                this.v2 = v2;
                this.group = group;
                this.mult = mult;
            }
        }

    
  /**
   * line holds the unconsumed rest of the current input line and token0 the token last taken from
   * it; every parser method below reads and changes them.
   */
  String token0, line;
  /**
   * Used only in error messages, as the line number in the file and the token position within that
   * line.
   */
  int linenum, tokennum;
  public static int iSaveUndoLimit = -1;

  /**
   * Name of the temporary geo file under BaseManager.getTempPath(), used by restoreStringBody;
   * saving to that exact path leaves the body's file name unchanged.
   */
  public static final String sTempGeoFile = "temp.geo";
  
  
/*
Input parsing:
*/

/**
 * Returns true if at end of line, false otherwise.
 *
 * @return true if at end of line, false otherwise
 */
  public boolean isEndOfLine() {
    // Trims line as a side effect, so later token reads see no leading spaces.
    if ( line!=null ) line = line.trim();
    return ( line==null || line.length()==0  );
  }
  
  /**
   * Takes the next token off the front of line. A token that starts with a single quote runs to
   * the next quote, so names may hold spaces: "'rock a' X" gives "rock a" and leaves " X". When no
   * separator or closing quote follows, the whole rest is the token and line becomes null.
   */
  public String getLineToken( String s ) throws IOException {
    if ( line!=null ) line = line.trim();
    // At the end of the line, a null message returns null, and any other message is thrown as an
    // IOException.
    if ( line==null || line.length()==0 ) {
        if ( s==null ) return null;
        throw new IOException( s );
    }
    tokennum++;
    int pt;
    if ( line.charAt(0) == 0x27 ) { // '
        line = line.substring(1);
        pt = line.indexOf( 0x27 ); // '
    }
    else
        pt = line.indexOf( 0x20 );
    // A null line is what the callers' loops test to know the last token has been taken.
    if ( pt < 0 ) {
        token0 = line;
        line = null;
    }
    else {
        token0 = line.substring( 0, pt );
        line = line.substring( pt+1 );
    }
    return token0;
  }
  
  public String getLineToken() throws IOException {
    return getLineToken( null );
  }

  /**
   * Accepts an index with or without its letter: with symb 'P', "P12" and "12" both give 12, while
   * "B3" throws. An empty token throws too.
   */
  public int getTokenIndex( char symb, String st0, String s ) throws NumberFormatException,IOException {

    if ( st0.length()==0 )
      throw new IOException( "Empty token, expected index" );
    char t0 = st0.charAt(0);
    if ( t0 >= 'A' && t0 <= 'Z' ) {
        if ( t0 != symb )
          throw new IOException( "Expected " + symb +
             " index, found " + t0 );
        st0 = st0.substring(1);
    }
    return Convert.getIntExcept( st0 );
  }

  public int getLineTokenIndex( char symb, String s ) throws NumberFormatException,IOException {

    String st0 = getLineToken( s );
    return getTokenIndex( symb, st0, s );
  }
  
  /**
   * Reads n indices in a row, such as the four corners of a POINT block record; running out of
   * tokens throws with the message s.
   */
  public int[] getLineTokenIndexList( char symb, int n, String s ) throws NumberFormatException,IOException {

    int[] o = new int[n];
    for ( int i=0; i<n; i++ ) {
        o[i] = getLineTokenIndex( symb, s );
    }
    return o;
  }
  
  public int getLineTokenInt( String s ) throws NumberFormatException,IOException {
    return Convert.getIntExcept( getLineToken( s ) );
  }

  /**
   * Reads n integers in a row, such as the two values after MULT; a non-number raises
   * NumberFormatException.
   */
  public int[] getLineTokenIntList( int n, String s ) throws NumberFormatException,IOException {
    int[] o = new int[n];
    
    for ( int i=0; i<n; i++ )
      o[i] = getLineTokenInt( s );
    return o;
  }

}
