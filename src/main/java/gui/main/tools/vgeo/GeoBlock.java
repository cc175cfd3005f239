/*
 * Represents one closed block of a GeoLayer as ordered lists of vertices, edges and edgepaths, and
 * derives geometry from them: an oriented polygon built from the edgepaths, a closed DXF
 * LWPOLYLINE record, a filled screen polygon, an inside-point test and a text block command. A
 * second part builds a simulated zoning pattern. updateZoneEdge lays vertical, horizontal and
 * diagonal lines over the vertices' bounding box, clips them to the vertex polygon with
 * clipSegmentsOutsidePolygon, and caches the inside pieces for drawSimulatedZoning. The
 * bDrawSimulatedZoningReady flag guards that cache, and setMult and setZoningUnready clear it.
 */
package gui.main.tools.vgeo;

import gui.kernel.plot.ViewPane;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

// ###################### A block border in GeoLayer #########################

public class GeoBlock implements Comparable {
  public boolean active = true;
  public boolean visible = true;

  GeoLayer layer;
  /**
   * By their casts, these hold GeoVertex, GeoEdge and GeoBlockEdgepath objects; fillPolygon
   * expects edge i to start at vertex i.
   */
  private ArrayList blockvertlist, blockedgelist, blockedgepathlist;
  private int mult;
  /**
   * Shared by all blocks; each constructor call takes the next value as its id.
   */
  static int idcounter = 0;
  int id, sidegroup, connectgroup;  
  int markgroup;

  /**
   * True once vSegA/vSegB hold clipped zoning lines; while true, updateZoneEdge does nothing.
   */
  protected boolean bDrawSimulatedZoningReady;
  /**
   * Line spacing used for the last zoning build.
   */
  public float fZoneEdge;
  private ArrayList vSegA = new ArrayList(), vSegB = new ArrayList();  // zone linien; A-B-Paare 

  public
  GeoBlock(int sidegroup, GeoLayer layer) {
    this(sidegroup, true, layer);
  }

  public
  GeoBlock(int sidegroup, boolean active, GeoLayer layer) {
    this.active = active;
    id = idcounter++;
    this.sidegroup = sidegroup;
    blockvertlist = new ArrayList();
    blockedgelist = new ArrayList();
    blockedgepathlist = new ArrayList();
    mult = 1;
    this.layer = layer;
  }

  /**
   * Copies only visible, mult and layer; id, active and the geometry lists stay as they are. The
   * zoning is rebuilt with b's spacing unless this block's zoning is already marked ready.
   */
  public void copyProperties(GeoBlock b) {
    this.visible = b.visible;
    this.mult = b.mult;
    this.layer = b.layer;
    updateZoneEdge(b.fZoneEdge);
  }

  public int getEdgeCount() {
    return blockedgelist.size();
  }

  public GeoEdge getEdge(int i) {
    return (GeoEdge)blockedgelist.get(i);
  }

  public int getVertexCount() {
    return blockvertlist.size();
  }

  public GeoVertex getVertex(int i) {
    return (GeoVertex)blockvertlist.get(i);
  }

  public void clearEdgepathList() { blockedgepathlist.clear(); }
  public int getEdgepathCount() { return blockedgepathlist.size(); }
  public GeoBlockEdgepath getEdgepath(int i) {return (GeoBlockEdgepath)blockedgepathlist.get(i);}


  public void addVertex(GeoVertex v) {
    blockvertlist.add(v);
  }

  public void addEdge(GeoEdge e) {
    blockedgelist.add(e);
  }

  public void addBlockEdgepath(GeoBlockEdgepath bep) {
    blockedgepathlist.add(bep);
  }

  /**
   * Grows min/max over the vertices flagged bConnectGroupZero. Callers must seed min with large
   * values and max with small ones, as updateZoneEdge does with ±1e19.
   */
  public void computeRange(RVect min, RVect max, boolean bonlyconnectgroup0) {
    for (int i=0; i<getVertexCount(); i++) {
      GeoVertex v = getVertex(i);
      if (v.bConnectGroupZero) { min.setMin(v.pos); max.setMax(v.pos); }
    }
  }


  // orders blocks by mult
  public int compareTo (Object o){
    // A smaller mult sorts first.
    if (mult < ((GeoBlock)o).mult) return -1;
    else return +1;
  }


  /** sorts the edgepaths of a block so that consecutive edgepaths share an end vertex */
  public void sortEdgepaths() {
    // Works greedily: for each position i, the first later edgepath that shares an end vertex with
    // path i is swapped into i+1. For A,C,B where A-B and B-C touch, i=0 moves B forward, giving
    // A,B,C. If no match is found, the order at that position is left as it is.
    for (int i=0; i<getEdgepathCount()-1; i++) {
      GeoBlockEdgepath bep = getEdgepath(i);
      int foundi=-1;
      for (int j=i+1; j<getEdgepathCount(); j++) {
        if (bep.checkSharedEndVertex(getEdgepath(j))) { foundi=j; break; }
      }
      if (foundi>=0 && foundi!=i+1) { // exchange foundi and i+1
        Object o = this.blockedgepathlist.get(i+1);
        blockedgepathlist.set(i+1, blockedgepathlist.get(foundi));
        blockedgepathlist.set(foundi, o);
      }
    }
  }


  /**
   * Returns null when there are no edgepaths. For three or more edgepaths, consecutive paths must
   * share an end vertex, as sortEdgepaths arranges.
   */
  public RVect[] getPolygon() {
    if (getEdgepathCount()==0) return null;
    ArrayList vpolyverts = new ArrayList();
    if (getEdgepathCount()==1) getEdgepath(0).addListVertices(vpolyverts, true, false);
    else if (getEdgepathCount()==2) {
      GeoBlockEdgepath bep0=getEdgepath(0), bep1=getEdgepath(1);
      // The first vertex of path 0 is added explicitly. Path 1 is walked backwards, starting from
      // its last vertex, when its first vertex is that same vertex.
      GeoVertex v0 = bep0.getVertex(0);  vpolyverts.add(v0);
      bep0.addListVertices(vpolyverts, false, false);
      GeoVertex v1 = bep1.getVertex(0);  boolean brev = v0==v1;
      if (brev) v1 = bep1.getVertex(bep1.getVertexCount()-1);  vpolyverts.add(v1);
      bep1.addListVertices(vpolyverts, false, brev);
    }
    else {
      // Starting from the last path makes the first shared vertex the one that closes the ring.
      // Each path is then reversed when it does not begin at the vertex it shares with its
      // predecessor.
      GeoBlockEdgepath bepl = getEdgepath(getEdgepathCount()-1);
      for (int i=0; i<getEdgepathCount(); i++) {
        GeoBlockEdgepath bep = getEdgepath(i);
        GeoVertex v = bep.getCommonEndVertex(bepl);
        vpolyverts.add(v);
        bep.addListVertices(vpolyverts, false, bep.getVertex(0)!=v);
        bepl = bep;
      }
    }
    // export polygon description
    RVect tpolyverts[] = new RVect[vpolyverts.size()];
    for (int i=0; i<tpolyverts.length; i++) tpolyverts[i] = ((GeoVertex)vpolyverts.get(i)).pos;

    // correct the orientation of the polygon
    if (RVect.computeOrientationIndex(tpolyverts)==-1){
      for (int i=0; i<tpolyverts.length/2; i++) {
        RVect x = tpolyverts[i];
        tpolyverts[i] = tpolyverts[tpolyverts.length-1-i];
        tpolyverts[tpolyverts.length-1-i] = x;
      }
    }

    return tpolyverts;
  }


  public void exportAsLWPolyline(BufferedWriter bw, String blocklayer) throws IOException
  {
    // Writes DXF group codes: 0 gives the entity type, 8 the layer (only when a non-empty name is
    // given), 70 the flag 1 for a closed polyline, 90 the vertex count, then 10/20 the x/y of each
    // vertex in list order.
    bw.write(" 0\r\nLWPOLYLINE\r\n");
    if ((blocklayer != null) && (!blocklayer.equals("")))
      bw.write(" 8\r\n" + blocklayer + "\r\n"); // Laygroupname
    bw.write(" 70\r\n1\r\n");  // LWP_CLOSED
    bw.write(" 90\r\n" + blockvertlist.size() + "\r\n"); // numblkvert
    for (int i = 0; i < blockvertlist.size(); i++)
    {
      GeoVertex v = (GeoVertex)blockvertlist.get(i);
      bw.write(" 10\r\n" + v.pos.x + "\r\n");
      bw.write(" 20\r\n" + v.pos.y + "\r\n");
    }
   }

  /**
   * Takes the leftmost vertex L (the first one on ties), its predecessor v2 (wrapping to the last
   * vertex), and v3, the next vertex after L with a larger x. The sign of the cross product of
   * v2-L and v3-L gives the answer. For L=(0,0), v2=(1,1), v3=(1,-1), the value is 1·(-1)-1·1=-2,
   * so the result is false.
   */
  public boolean isClockwise() {
    if (blockvertlist.size()==0) return false;
    RVect leftresv=null, v2=null;
    float leftresx = 1e19F;
    int mini=0;
    RVect vprev = ((GeoVertex)blockvertlist.get(blockvertlist.size()-1)).pos;
    for (int i=0; i<getVertexCount(); i++) {
      GeoVertex v = getVertex(i);
      if (v.pos.x<leftresx) { leftresx = v.pos.x;  mini = i;  leftresv = v.pos;  v2 = vprev;  }
      vprev = v.pos;
    }
    RVect v3 = ((GeoVertex)blockvertlist.get(0)).pos;
    int maxi = 0;
    for (int i=mini+1; i<blockvertlist.size(); i++) {
      v3 = ((GeoVertex)blockvertlist.get(i)).pos;
      if (v3.x>leftresv.x) break;
    }
    return (v2.x - leftresv.x)*(v3.y - leftresv.y) - (v2.y - leftresv.y)*(v3.x - leftresv.x) > 0;
  }


  /**
   * Vertex 0 stays in place and vertices 1..n-1 are reversed, while the whole edge list is
   * reversed. For v0 v1 v2 v3 with edges e0..e3, this gives v0 v3 v2 v1 and e3 e2 e1 e0, so edge i
   * still starts at vertex i.
   */
  public void reverse() {
    for (int i=1; i<(blockvertlist.size()+1)/2; i++) {
      int ir = blockvertlist.size()-i;
      Object o = blockvertlist.get(i);
      blockvertlist.set(i, blockvertlist.get(ir));
      blockvertlist.set(ir, o);
    }
    for (int i=0; i<blockedgelist.size()/2; i++) {
      int ir = blockedgelist.size()-1-i;
      Object o = blockedgelist.get(i);
      blockedgelist.set(i, blockedgelist.get(ir));
      blockedgelist.set(ir, o);
    }
  }


  public void fillPolygon(ViewPane vdwc, Color c) {
    IVect ipoly = new IVect();

    int np = 0;
    // Each edge contributes getEdgeSegmentCount points, so np is the exact size of the arrays.
    for (int i=0; i<getEdgeCount(); i++) np += getEdge(i).getEdgeSegmentCount();
    int xpoly[] = new int[np], ypoly[] = new int[np];
    int polyc = 0;
    for (int i=0; i<getVertexCount(); i++)
    {
      GeoVertex vi = getVertex(i);
      // Edge i must exist for each vertex i and start at it, because getEdgePoint samples the edge
      // from vi.
      GeoEdge ei = getEdge(i);
      for (int s=0; s<ei.getEdgeSegmentCount(); s++)
      {
        RVect ppos = ei.getEdgePoint(vi, s);
        vdwc.viewport.realToPort(ppos, ipoly);
        xpoly[polyc] = ipoly.x;
        ypoly[polyc++] = ipoly.y;
      }
    }

    vdwc.viewport.setColor(c);
    vdwc.viewport.fillPolygon(xpoly, ypoly, np);
  }


  /******************************************************************************************/
  /*                                         zoning                                        */
  /******************************************************************************************/
  public int getMult() { return mult; }
  /**
   * A new mult discards the cached zoning; the next updateZoneEdge rebuilds it.
   */
  public void setMult(int m) {
    mult = m; 
    setZoningUnready(); 
  }
 
  public void setZoningUnready() {
    bDrawSimulatedZoningReady = false;
    vSegA.clear();  vSegB.clear();
  }

  /**
   * To change the spacing of zoning that is already built, call setZoningUnready first, because a
   * ready cache makes this method return at once.
   */
  public void updateZoneEdge(float fzoneedge)
  {
    if (bDrawSimulatedZoningReady)
      return;
    RVect vmin = new RVect(1e19F, 1e19F), vmax = new RVect(-1e19F, -1e19F);
    computeRange(vmin, vmax, true);
    float fzxd = (vmax.x-vmin.x)/fzoneedge, fzyd = (vmax.y-vmin.y)/fzoneedge; 
    // The +3 gives margin past the box, since the start is rounded down.
    int nzx = (int)((vmax.x-vmin.x)/fzoneedge)+3, nzy = (int)((vmax.y-vmin.y)/fzoneedge)+3;

    bDrawSimulatedZoningReady = true;
    fZoneEdge = fzoneedge;

    vSegA.clear();  vSegB.clear();

    // Rounding down to a multiple of 2·fzoneedge puts lines at fixed world coordinates, whatever
    // the block's exact extent. Example: vmin.x=3, vmax.x=10, edge 2 give x0=0 and nzx=6, so the
    // vertical lines fall at x=0,2,…,12.
    float x0 = (float)(Math.floor(vmin.x/(2*fzoneedge))*2*fzoneedge);
    float y0 = (float)(Math.floor(vmin.y/(2*fzoneedge))*2*fzoneedge);
    for (int i = 0; i <= nzx; i++)
    {
      float x = x0 + i * fzoneedge;
      vSegA.add(new RVect(x, vmin.y));  vSegB.add(new RVect(x, vmax.y));
    }
    
    for (int i = 0; i < nzy; i++)
    {
      float y = y0 + i * fzoneedge;
      vSegA.add(new RVect(vmin.x,y));  vSegB.add(new RVect(vmax.x,y));
    }

    float r0x = x0 + nzx * fzoneedge;
    // Each step adds two lines from x0 to r0x with slopes +1 and -1. The i range starts at -nzx so
    // that the rising lines still cover the box's lower part.
    for (int i = -nzx; i<  nzx + nzy; i++)
    {
      float y = y0 + i * fzoneedge;
      vSegA.add(new RVect(x0,y)); vSegB.add(new RVect(r0x, y + (r0x - x0)));
      vSegA.add(new RVect(x0,y)); vSegB.add(new RVect(r0x, y - (r0x - x0)));
    }

    // The raw lines are handed over as input, and fresh lists receive the clipped result, which
    // becomes the cache.
    ArrayList vsA = vSegA, vsB = vSegB;
    vSegA = new ArrayList();  vSegB = new ArrayList();
    
    clipSegmentsOutsidePolygon(vsA, vsB, blockvertlist, vSegA, vSegB);
  }



  public void drawSimulatedZoning(ViewPane vdwc, Color c) {
    if (!bDrawSimulatedZoningReady)
      return;
    vdwc.viewport.setColor(c);
    for (int i=0; i<vSegA.size(); i++) {
      vdwc.viewport.moveTo((RVect)vSegA.get(i));
      vdwc.viewport.lineTo((RVect)vSegB.get(i));
    }
  }


  
  /**
   * A scratch buffer shared by every clipping call; it grows to the polygon's size when needed.
   */
  private static float interlist[] = new float[10];

  // keeps the parts of the segments that lie inside the polygon
  public static void clipSegmentsOutsidePolygon(ArrayList vSegA, ArrayList vSegB, ArrayList vpoly, ArrayList vSegAinside, ArrayList vSegBinside) {
    // The outputs are emptied first, so on mismatched inputs they end up empty.
    vSegAinside.clear();  vSegBinside.clear();  

    if ((vSegA==null) || (vSegB==null) || (vSegA.size()!=vSegB.size()) || (vSegAinside==null) || (vSegBinside==null)) {
        System.err.println("clipSegmentsOutsidePolygon: bad arguments");
        return; 
    }
        
    for (int i=0; i<vSegA.size(); i++)
      clipSegmentOutsidePolygon((RVect)vSegA.get(i), (RVect)vSegB.get(i), vpoly, vSegAinside, vSegBinside);
  
  }


  /**
   * Collects parameters t along V0→V1 (0 at V0, 1 at V1) where the line crosses the polygon, sorts
   * them, and emits each pair (t0,t1), (t2,t3)… clamped to [0,1] as an inside piece.
   */
  public static void clipSegmentOutsidePolygon(RVect V0, RVect V1, ArrayList vpoly, ArrayList vSegAinside, ArrayList vSegBinside) {
    if (interlist.length < vpoly.size())
      interlist = new float[vpoly.size()];
    int il = 0;

    int j = vpoly.size() - 1;

    RVect ipoint = new RVect();
       // The tolerance scales with the polygon: 1e-5 times the distance between vertex 0 and
       // vertex n/2+1.
       float pointerr = ((GeoVertex)vpoly.get(0)).pos.dist(((GeoVertex)vpoly.get(vpoly.size()/2 + 1)).pos) * 0.00001F;

    for (int i = 0; i < vpoly.size(); j = i++)
    {
      RVect V2 = ((GeoVertex)vpoly.get(i)).pos;
      RVect V3 = ((GeoVertex)vpoly.get(j)).pos;

     float ftvec[] = RVect.intersectLineSegments0(V0, V1, V2, V3);
     if ((ftvec != null) && (ftvec[1] > 0) && (ftvec[1] < 1))   // not including the endpoints of the intersecting segment
     {
       ipoint.add(V2, V3, 1 - ftvec[1], ftvec[1]);

       // intersection points lying on the polygon vertices are skipped here
       if ((V2.dist(ipoint) > pointerr) && (V3.dist(ipoint) > pointerr))
       {
         interlist[il++] = ftvec[0]; // the lam in the line was original, so ftvec[0]
       }
    }
    }

       for (int i = 0; i < vpoly.size(); i++)
      {
        // Element 0 is the distance of the vertex from the line and element 1 is its parameter
        // along V0→V1.
        float ftvec[] = RVect.distancePointLine(((GeoVertex)vpoly.get(i)).pos, V0, V1);
        if (ftvec[0] < pointerr)
        {
          interlist[il++] = ftvec[1];   // return array where first element is distance, second is interior ratio of the dividing segment
        }
      }

    if (il == 0)  // ray has no intersection with polygon
      return;

   if (il%2 == 1)  // an odd number of crossings is an error with the polygon
      return;

    // now sort the interlist
    for (int i=0; i<(il-1); i++)
    {
      int mini = i;
        for (int k=i+1; k<il; k++)
      {
        if (interlist[mini] > interlist[k])
          mini = k;
      }
        if (i != mini)
      {
        float st;
        st = interlist[i];  interlist[i] = interlist[mini];  interlist[mini] = st;
      }
      }

    // out of range to taking in segments.  Let it be culled by whoever calls this within a for loop
    if ((interlist[0] > 1) || (interlist[il-1] < 0))
      return;

    float interp0, interp1;

    // go through list and take segments inside the polygon (between odd and even entries)
    for (int i = 0; i < il; i += 2)
    {
      interp0 = interlist[i];
      if (interp0 > 1)
        continue;
          interp1 = interlist[i + 1];
      if (interp1 < 0)
        continue;
      if (interp0 < 0)
        interp0 = 0;
      if (interp0 > 1)
        interp0 = 1;
      if (interp1 < 0)
        interp1 = 0;
      if (interp1 > 1)
        interp1 = 1;
      // Zero-length pieces left after clamping are dropped.
      if (Math.abs(interp1-interp0) < 0.000001)
        continue;
      RVect intervec0 = new RVect();
      intervec0.add(V0, V1, 1 - interp0, interp0);
      RVect intervec1 = new RVect();
      intervec1.add(V0, V1, 1 - interp1, interp1);
      vSegAinside.add(intervec0);
      vSegBinside.add(intervec1);
    }
  }




  /**
   * Determines an arbitrary point inside the block and returns it.
   * Note, the same result for the same block (for zoning)
   */
  public RVect findSamplePointInside() {
    // Probes along the horizontal midline of the bounding box at fractions 1/2, 1/3, 2/3, 1/4, …
    // of its width, 45 points in all. The order is fixed, so a given block always yields the same
    // point, or null when no probe lies inside.
    RVect vmin = new RVect(1e19F, 1e19F), vmax = new RVect(-1e19F, -1e19F);
    computeRange(vmin, vmax, true);

    RVect rv = new RVect();
    rv.y = vmin.y + (vmax.y-vmin.y)/2;
    for (int i=1; i<10; i++) {
      for (int j=1; j<=i; j++) {
        rv.x = vmin.x + (vmax.x-vmin.x)*j/(i+1.0F);
        if (isPointInside(rv))  return rv;
      }
    }
    return null;
  }


  /**
   * Sums the signed angles that each polygon edge subtends at the point, using atan2 of the
   * normalised cross and dot products. The total is about ±2π inside and about 0 outside, and 6
   * separates the two. A point exactly on a vertex gives 0/0, so the sum is NaN and the result is
   * false.
   */
  public boolean isPointInside(RVect point)
  {
  if (getVertexCount() == 0)
    return false;

  double twopiapproach = 0;
  GeoVertex avertex = getVertex(getVertexCount()-1);
  RVect pvert = avertex.pos;
  double pangle, cangle;
  pangle = Math.sqrt((pvert.x - point.x)*(pvert.x - point.x) + (pvert.y - point.y)*(pvert.y - point.y));

  for (int i = 0; i < getVertexCount(); i++)
  {
    GeoVertex abvertex = getVertex(i);
    RVect pvert2 = abvertex.pos;
    cangle = Math.sqrt((pvert2.x - point.x)*(pvert2.x - point.x) + (pvert2.y - point.y)*(pvert2.y - point.y));

    double st = ((pvert2.x-point.x)*(pvert.y-point.y)-(pvert2.y-point.y)*(pvert.x-point.x))/(pangle*cangle);
    double ct = ((pvert2.x-point.x)*(pvert.x-point.x)+(pvert2.y-point.y)*(pvert.y-point.y))/(pangle*cangle);
    double nca = Math.atan2(st,ct);

    twopiapproach += nca;
    pvert = pvert2;
    pangle = cangle;
  }
  return (Math.abs(twopiapproach) > 6);
  }

  /** Determines if this block contains a block edge with CCW orientation defined by two given vertices. */
  public boolean doesBlockContainCCWVertices(GeoVertex first, GeoVertex last)
  {
    // Looks for first immediately followed by last in vertex order, including the wrap from the
    // last vertex to vertex 0. Vertices are compared by identity.
    GeoVertex prev;
    if (getVertexCount() == 0)
      return false;

    prev = getVertex(getVertexCount()-1);
    for (int i = 0; i < getVertexCount(); i++)
    {
      GeoVertex curr = getVertex(i);
      if ((prev == first) && (curr == last))
        return true;
      prev = curr;
    }
    return false;
  }

  /**
   * Produces "block x,y x,y …" from the oriented polygon, so the block needs at least one
   * edgepath; otherwise getPolygon returns null.
   */
  public String getBlockCommand () {
    StringBuffer sb=new StringBuffer();
    RVect poly[]=getPolygon();
    sb.append("block");
    for (int i=0; i<poly.length; i++)
      sb.append(" "+Convert.floatToString(poly[i].x)+","+Convert.floatToString(poly[i].y));
    return sb.toString();
  }
}
