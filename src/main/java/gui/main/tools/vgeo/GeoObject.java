/*
 * Keeps a 2D network of vertices and edges, edits it (splitting crossings, merging close vertices,
 * deleting, moving, scaling, mirroring, rotating), derives regions from it, and writes them as a
 * text command script. Each edge names its two vertices and each vertex keeps its own edge list;
 * buildStuff1 recomputes in order connect groups, manifold chains, layer groups, sided groups,
 * double-edge flags, blocks, edgepaths and layer paths, each stage reading fields earlier ones set
 * on edges. Many passes reuse scratch fields (bTemp, bMarkForDelete, iTemp, temp), so they must
 * not interleave. Removals swap the last entry into the freed slot, so list positions change
 * across edits.
 */
package gui.main.tools.vgeo;

import gui.kernel.GiicInfo;
import gui.kernel.Ui;
import gui.kernel.VectTable;
import gui.main.tools.MinMaxDialog;
import gui.util.ArrayList2;
import gui.util.Convert;
import gui.util.RVect;

import java.util.ArrayList;

public class GeoObject {
    /**
     * Name of the default layer for edges and blocks; mergeEdgeLayerSets maps a target named like
     * this back onto edge layer 0 instead of creating a layer.
     */
    public static final String NOGROUP   = "<nogroup>";
    /**
     * Name of the second fixed edge layer; mergeEdgeLayerSets maps this name onto edge layer 1,
     * and executeEdgeNet appends " join" to cuts whose path lies on the layer with index 1.
     */
    public static final String JOINEDGROUP = "<joined>";

    /**
     * The fixed edge layers are instance fields, so the same two objects come back each time
     * clearLayerList refills edgelayerlist, at index 0 and 1; addEdge falls back to index 0 when
     * given a null layer.
     */
    public GeoLayer EDGELAYER_NOGROUP = new GeoLayer (NOGROUP); // index=0
    public GeoLayer EDGELAYER_JOINEDGROUP = new GeoLayer (JOINEDGROUP); // index=1

    /**
     * The fixed block layer that clearLayerList puts at index 0; buildBlocklist gives every block
     * it creates the layer at that index.
     */
    public GeoLayer BLOCKLAYER_NOGROUP = new GeoLayer (NOGROUP); // index=0

    /**
     * Shared by all instances because they are static; the editRange methods use the second dialog
     * when bView is true and the first otherwise.
     */
    public static MinMaxDialog minmaxdialog=new MinMaxDialog(false);
    public static MinMaxDialog minmaxdialogview=new MinMaxDialog(true);

    String sSourceName;
    String filename;

	/**
	 * Static settings entries; clear() reads the first three to reset bAutoZone, iAutoZoneSize and
	 * iAutoBC on each new or emptied geometry.
	 */
	public static GiicInfo giAutoZoneDefault = new GiicInfo ("Geometry", "AutoZone", "0");
	public static GiicInfo giAutoZoneSizeDefault = new GiicInfo ("Geometry", "AutoZoneSize", "20");
	public static GiicInfo giAutoBCDefault = new GiicInfo ("Geometry", "AutoBC", "1");
	public static GiicInfo giAutoCornerDefault = new GiicInfo ("Geometry", "AutoCorner", "1");
	public static GiicInfo giAutoCornerAngleDefault = new GiicInfo ("Geometry", "AutoCornerAngle", "45");
	public static GiicInfo giEnableGeometeryTools = new GiicInfo ("Geometry", "Enable", "0");
	public static GiicInfo giAdvancedTools = new GiicInfo ("Geometry", "Advanced", "0");
	public static GiicInfo giQuickExecute = new GiicInfo ("Geometry", "QuickExecute", "1");

    public boolean bAutoZone;
    /**
     * Used as a divisor of the x extent to get the base zone size, e.g. a width of 100 with
     * iAutoZoneSize 20 gives 5; updateBlockZoning and executeEdgeNet both compute it this way.
     */
    public int iAutoZoneSize; // in x "dimensions"; higher=smaller zone size
    /**
     * Read by updateAutoBC and executeEdgeNet; any value of 0 or less turns automatic boundary
     * conditions off, and 1, 2 and 3 choose different fixed sets.
     */
    public int iAutoBC; // 0=none, 1..3=boundary condition modes

    /**
     * Primary graph: each edge names v1 and v2 and each vertex keeps its own list of incident
     * edges, and the two views must agree, which isEdgeNetCorrupted checks.
     */
    ArrayList vertlist; // of GeoVertex
    ArrayList edgelist; // of GeoEdge
    ArrayList edgelayerlist; // of GeoLayer
    ArrayList blocklayerlist; // of GeoLayer
    /**
     * Derived lists filled by the build stages; edgeconnectlist is only created by
     * buildConnectGroups(false) and blockedgepathlist by buildBlockEdgepaths, so both are null
     * until those have run.
     */
    ArrayList edgeconnectlist; // of GeoEdgeSet
    ArrayList blocklist; // of GeoBlock
    ArrayList layerpathlist; // of GeoLayerpath
    ArrayList2 blockedgepathlist; // of GeoBlockEdgepath

    // computed items
	int iCountConnectGroups;
    /**
     * Group counts written by the build stages; later stages loop from 0 up to these counts, so
     * each must be set by its own stage before the next one runs.
     */
    int iCountManifoldGroups;
    int iCountLayerGroups;
	int iCountOpenEdges;
	int iCountDoubleEdges;
    int iCountSidedGroups;
    int iCountBlockGroups;

    //========================================================
    public GeoObject() {
        // clear() creates every primary list and re-inserts the fixed layers; without it the
        // accessors would work on null lists.
        clear();
    }

    // accesses the edge layers
    public int getEdgeLayerCount ()
        {return edgelayerlist.size();}
    public GeoLayer getEdgeLayer (int index)
        {return (GeoLayer)edgelayerlist.get(index);}
    /**
     * The layer's index is set to its list position, which executeEdgeNet, mergeGeometry and the
     * contact-group output read as layer.index.
     */
    public void addEdgeLayer (GeoLayer el){
        el.index=edgelayerlist.size();
        edgelayerlist.add(el);
    }
    /**
     * Linear search by name starting at index 1, so fixed layer 0 is never returned by name; on a
     * miss it returns null unless bCreate is set, in which case a new layer is appended at the end
     * and returned.
     */
    public GeoLayer findEdgeLayer (String name, boolean bCreate) {
        for (int i=1; i<getEdgeLayerCount(); i++) {
            if (getEdgeLayer(i).name.equals(name)) {
                return getEdgeLayer(i);
            }
        }
        if (!bCreate) {return null;}
        GeoLayer el;
        addEdgeLayer(el=new GeoLayer(name));
        return el;
    }

    // accesses the block layers
    public int getBlockLayerCount ()
        {return blocklayerlist.size();}
    public GeoLayer getBlockLayer (int index)
        {return (GeoLayer)blocklayerlist.get(index);}
    public void addBlockLayer (GeoLayer el){
        el.index=blocklayerlist.size();
        blocklayerlist.add(el);
    }
    /**
     * Same scheme as findEdgeLayer: index 0 is skipped, and a miss appends and returns a new block
     * layer when bCreate is set.
     */
    public GeoLayer findBlockLayer (String name, boolean bCreate) {
        for (int i=1; i<getBlockLayerCount(); i++) {
            if (getBlockLayer(i).name.equals(name)) {
                return getBlockLayer(i);
            }
        }
        if (!bCreate) {return null;}
        GeoLayer el;
        addBlockLayer(el=new GeoLayer(name));
        return el;
    }

    //==================================
    public void clear () {
        // Resets to an empty geometry: settings back to the stored defaults, a fresh name, fresh
        // vertex, edge, block, layer and layer-path lists, and all group counts zero.
        bAutoZone=giAutoZoneDefault.getBoolean();
        iAutoZoneSize=giAutoZoneSizeDefault.getInt();
        iAutoBC=giAutoBCDefault.getInt();

        filename=null;
        sSourceName="<no name>";
        vertlist=new ArrayList();
        blocklist=new ArrayList();
        edgelist=new ArrayList2();
        edgelayerlist=new ArrayList();
        blocklayerlist=new ArrayList();
        layerpathlist=new ArrayList();
        // Must follow the creation of the new lists, since it puts the fixed layers back at the
        // indices the rest of the class relies on: edge 0 and 1, block 0.
        clearLayerList();
        iCountConnectGroups=0;
        iCountManifoldGroups=0;
        iCountOpenEdges=0;
        iCountDoubleEdges=0;
        iCountSidedGroups=0;
        iCountLayerGroups=0;
        iCountBlockGroups=0;
    }
    /**
     * Emptiness is judged by the vertex list alone; edges are not looked at.
     */
    public boolean isEmpty () {
        return (vertlist.size()==0);
    }
    /**
     * Drops user layers and keeps only the fixed ones at edge indices 0 (no group) and 1 (joined)
     * and block index 0.
     */
    public void clearLayerList () {
        edgelayerlist.clear();
        edgelayerlist.add(EDGELAYER_NOGROUP); // index=0
        edgelayerlist.add(EDGELAYER_JOINEDGROUP); // index=1

        blocklayerlist.clear();
        blocklayerlist.add(BLOCKLAYER_NOGROUP); // index=0
    }

    // set indices on items
    public void autoIndexElements () {
        // Renumbers after edits have swapped entries around; vertex and layer indices are 0-based
        // positions while edge indices are 1-based, e.g. the third edge in the list gets index 3.
        for (int i=0; i<getVertexCount(); i++) {
            getVertex(i).index=i;
        }
        for (int i=0; i<getEdgeCount(); i++) {
            getEdge(i).index = i+1; // 1-based
        }
        for (int i=0; i<getEdgeLayerCount(); i++) {
            getEdgeLayer(i).index=i;
        }
        for (int i=0; i<getBlockLayerCount(); i++) {
            getBlockLayer(i).index=i;
        }
    }
 
    public void clearLayerpathMarks () {
        for (int i=0; i<getLayerpathCount(); i++) {
            getLayerpath(i).setMarked(false);
        }
	}
    public void clearPointMarks () {
        for (int i=0; i<getVertexCount(); i++) {
            getVertex(i).bMarked = false;
        }
     }
   

    //=========================
    public int getVertexCount () {return vertlist.size();}
    public GeoVertex getVertex (int index) {return (GeoVertex)vertlist.get(index);}
    /**
     * Pads the vertex list with vertices at the origin until iMaxIndex is a valid index, e.g. size
     * 3 and iMaxIndex 5 adds three vertices for indices 3, 4 and 5; a smaller iMaxIndex adds
     * nothing.
     */
    public void setVertexMaxIndex (int iMaxIndex) {
        int ix=vertlist.size();
        while (ix<=iMaxIndex) {
            vertlist.add(new GeoVertex(new RVect(0,0)));
            ix++;
        }
    }
    /**
     * Same padding for edges, with default-constructed edges, e.g. size 0 and iMaxIndex 2 adds
     * three.
     */
    public void setEdgeMaxIndex (int iMaxIndex) {
        int ix=edgelist.size();
        while (ix<=iMaxIndex) {
            edgelist.add(new GeoEdge());
            ix++;
        }
    }

    public void addVertex (GeoVertex v) {vertlist.add(v);}

    public int getEdgeCount () {return edgelist.size();}
    public GeoEdge getEdge (int index) {return (GeoEdge)edgelist.get(index);}

    public int getBlockCount () {return blocklist.size();}
    public GeoBlock getBlock (int index) {return (GeoBlock)blocklist.get(index);}

    public int getBlockEdgepathCount () {return blockedgepathlist.size();}
    public GeoBlockEdgepath getBlockEdgepath (int index) {return (GeoBlockEdgepath)blockedgepathlist.get(index);}

    public int getLayerpathCount () {return layerpathlist.size();}
    public GeoLayerpath getLayerpath (int index) {return (GeoLayerpath)layerpathlist.get(index);}

  
    //=====================
    public float computeTolerances() {
        // Returns 0.1% of the largest of the visible width, height and absolute coordinates, e.g.
        // x from 0 to 50 and y from -200 to 10 gives candidates 50, 210, 0, 200, 50 and 10, so 210
        // and a tolerance of 0.21.
        RVect rmin = new RVect (1e30f,1e30f);
        RVect rmax = new RVect (-1e30f,-1e30f);
        computeRange (rmin,rmax);
        float fDiag=rmax.x-rmin.x;
        fDiag=Math.max(fDiag,rmax.y-rmin.y);
        fDiag=Math.max(fDiag,Math.abs(rmin.x));
        fDiag=Math.max(fDiag,Math.abs(rmin.y));
        fDiag=Math.max(fDiag,Math.abs(rmax.x));
        fDiag=Math.max(fDiag,Math.abs(rmax.y));
        if (fDiag < 0) {return 0;}
        return 0.001f*fDiag;
    }
    /**
     * Only widens rmin and rmax in place, so the caller must seed them, e.g. with ±1e30, or pass a
     * box it wants enlarged; hidden vertices are skipped.
     */
    public void computeRange (RVect rmin, RVect rmax) {
        for (int i=0; i<getVertexCount(); i++) {
            GeoVertex v=getVertex(i);
            if (!v.visible) {continue;}
            rmin.setMin(v.pos);
            rmax.setMax(v.pos);
        }
    }
    /**
     * Like computeRange but counts only vertices touching at least one edge that is not open, not
     * double and in connect group 0, i.e. the main network; visibility is ignored here.
     */
    public void computeExecutionRange (RVect rmin, RVect rmax) {
        for (int i=0; i<getVertexCount(); i++) {
            GeoVertex v=getVertex(i);

            boolean bSubExecute=false;
            for (int ie=0; ie<v.getEdgeCount(); ie++) {
                GeoEdge e=v.getEdge(ie);
                if (e.bOpenEdge || e.bDoubleEdge || e.connectgroup!=0) {continue;}// connect-groups do not count
                bSubExecute=true;
                break;
            }
            if (!bSubExecute) {continue;}

            rmin.setMin(v.pos);
            rmax.setMax(v.pos);
        }
    }

    /**
     * Discards the current geometry through clear() and builds an axis-aligned rectangle: four
     * vertices in the order rmin, (rmin.x,rmax.y), rmax, (rmax.x,rmin.y), joined in that order
     * back to the first on layer 0.
     */
    public void createSimple (RVect rmin, RVect rmax) {
        clear();
        addVertex (new GeoVertex (rmin));
        addVertex (new GeoVertex (new RVect(rmin.x,rmax.y)));
        addVertex (new GeoVertex (rmax));
        addVertex (new GeoVertex (new RVect(rmax.x,rmin.y)));

        GeoVertex gv0,gv1,gv2,gv3;
        gv0=getVertex(0);
        gv1=getVertex(1);
    	gv2=getVertex(2);
    	gv3=getVertex(3);

        addEdge(gv0,gv1,null);
        addEdge(gv1,gv2,null);
        addEdge(gv2,gv3,null);
        addEdge(gv3,gv0,null);
    }

    //-------------------------------
    public void clearEdgeFlags () {
        // Resets the scratch flags that the mark-and-remove passes use; removeMarkedEdges deletes
        // every edge still marked, so this has to run before a new marking pass.
        for (int i=0; i<getEdgeCount(); i++) {
            GeoEdge e=getEdge(i);
            e.bTemp=false;
            e.bMarkForDelete=false;
        }
    }
    /**
     * Resets the vertex scratch flags used by merging, tracing and the selection-based transforms
     * before they start marking.
     */
    public void clearVertexFlags () {
        for (int i=0; i<getVertexCount(); i++) {
            GeoVertex v=getVertex(i);
            v.bTemp=false;
            v.bTemp2=false;
            v.bMarkForDelete=false;
        }
    }
    /**
     * Folds vremove into vkeep: edge endpoints are repointed, vremove's edge list moves to vkeep,
     * edges that became self-loops or duplicates are deleted, and vremove leaves the vertex list.
     * It does nothing when both are the same vertex or the net already fails isEdgeNetCorrupted,
     * and warns through a dialog if the result fails it.
     */
    public void mergeVertex (GeoVertex vkeep, GeoVertex vremove) {
        if (vkeep==vremove) {return;}
        if (isEdgeNetCorrupted()) {return;}
        // fix edge graph
        int ne = getEdgeCount();
        for (int ie=0; ie<ne; ie++) {
            GeoEdge e=getEdge(ie);
            if (e.v1==vremove) {e.v1=vkeep;}
            if (e.v2==vremove) {e.v2=vkeep;}
        }
        // fix vertex graph
        int re = vremove.getEdgeCount();
        // Walks the list from the end because removeEdgeFromVertex shrinks vremove's edge list
        // inside the loop.
        for (int ie=re-1; ie>=0; ie--) {
            GeoEdge e = vremove.getEdge(ie);
            vkeep.addEdge(e);
            vremove.removeEdgeFromVertex(e);
        }
        // remove doubles
        for (int i=0; i<getEdgeCount(); i++) {
            getEdge(i).bTemp=false;
        }
		// Marks self-loops and, for each matching pair in either direction, the later edge, so the
		// earliest copy survives; e.g. edges A from 1 to 2 and B from 2 to 1 mark B.
		for (int i=0; i<getEdgeCount(); i++) {
			GeoEdge ei=getEdge(i);
			if (ei.v1==ei.v2) {
				ei.bMarkForDelete = true;
				continue;
			}
			for (int j=i+1; j<getEdgeCount(); j++) {
				GeoEdge ej=getEdge(j);
				if (ei.v1==ej.v1 && ei.v2==ej.v2) {
					ej.bMarkForDelete = true;
				} else if (ei.v1==ej.v2 && ei.v2==ej.v1) {
					ej.bMarkForDelete = true;
				}
			}
		}
        removeMarkedEdges();
        // Removed by identity, so later vertices shift down one position; their index fields are
        // not renumbered here.
        vertlist.remove(vremove);

        if (isEdgeNetCorrupted()) {
            Ui.warningDialog("Corrupted geometry", "MergeVertex operation corrupted the geometry");
        }
     }

    public GeoVertex findVertex (RVect search, float fTol, boolean bCreate) {
        return findVertexWithSkip (search, fTol, bCreate, null);
    }
    /**
     * Returns the nearest vertex strictly closer than fTol to search, ignoring vskip, comparing
     * squared distances to avoid square roots. A negative fTol removes the limit, so the nearest
     * vertex overall is returned. On a miss with bCreate set, a new vertex at search is appended
     * and returned; otherwise the result is null.
     */
    public GeoVertex findVertexWithSkip (RVect search, float fTol, boolean bCreate, GeoVertex vskip) {
        GeoVertex vmin=null;
        float fDist2;
        float fTol2 = (fTol<0) ? 1e38f : fTol*fTol;
        float fMin2min = 1e30f;
        for (int i=0; i<getVertexCount(); i++) {
            GeoVertex vi=getVertex(i);
            if (vi==vskip) {continue;}
            fDist2 = vi.pos.dist2(search);
            // Both tests use >=, so a vertex exactly at the tolerance is rejected and, on equal
            // distances, the earlier vertex in the list is kept.
            if (fDist2>=fTol2 || fDist2>=fMin2min) {continue;}
            fMin2min = fDist2;
            vmin=vi;
        }
        if (vmin==null && bCreate) {
            vmin=new GeoVertex(search);
            addVertex(vmin);
        }
        return vmin;
    }
    
    /**
     * Returns null for a self-edge or for a pair of vertices already joined in either direction,
     * so callers must check the result before using it. A null layer means layer 0. The duplicate
     * test scans the whole edge list, so adding n edges this way costs on the order of n squared
     * comparisons.
     */
    public GeoEdge addEdge (GeoVertex v1, GeoVertex v2, GeoLayer el) {
        if (v1==v2) {return null;} // avoid self-edges
        // test for duplicate (use other direction also)
        for (int ix=0; ix<getEdgeCount(); ix++) {
            GeoEdge ei=getEdge(ix);
            if (ei.v1==v1 && ei.v2==v2) {return null;}
            if (ei.v1==v2 && ei.v2==v1) {return null;}
        }
        if (el==null) {el = getEdgeLayer(0);}
        GeoEdge ne=new GeoEdge(v1,v2,el);
        edgelist.add(ne);
        return ne;
    }
    /**
     * Performs none of addEdge's checks: self-edges, duplicates and a null layer all pass straight
     * through.
     */
    public GeoEdge addEdgeForced (GeoVertex v1, GeoVertex v2, GeoLayer el) {
        GeoEdge ne=new GeoEdge(v1,v2,el);
        edgelist.add(ne);
        return ne;
    }

    /**
     * Debug dump to standard output of every vertex with its edge ids and every edge with its
     * vertices and side groups.
     */
    public void showEdgeNet () {
        System.out.println("------ SHOW EDGENET ------");
        System.out.println("Vertices="+getVertexCount()+" edges="+getEdgeCount());
        for (int i=0; i<getVertexCount(); i++) {
            GeoVertex v=getVertex(i);
            System.out.print("Vertex "+v.id+" at ("+v.pos.x+","+v.pos.y+") "+v.id+" has edges:");
            for (int ie=0; ie<v.getEdgeCount(); ie++) {
                GeoEdge e = v.getEdge(ie);
                System.out.print(" "+e.id);
            }
            System.out.println(".");
        }
        for (int i=0; i<getEdgeCount(); i++) {
            GeoEdge e = getEdge(i);
            System.out.println("Edge "+e.id+" has vertices "+e.v1.id+" and "+e.v2.id+" front="+e.frontgroup+" back="+e.backgroup);
        }
        System.out.println("------ END EDGENET ------");
    }

    /**
     * Returns the crossing point of two edges, or null when they are the same edge, share a
     * vertex, either is shorter than fTol, the segments miss each other by more than fTol, or the
     * hit is near an end of both. fres holds the parameter on each edge, 0 at v1 and 1 at v2, and
     * fTol is turned into parameter units per edge, e.g. fTol 0.1 on an edge of length 10 gives
     * 0.01.
     */
    public RVect testIntersectEdges (GeoEdge ei, GeoEdge ej, float fTol, boolean bTestTemp) {
        if (ei==ej) {return null;}// ignore self-intersect
        // if they share a node, the intersection is the node
        if (ei.v1==ej.v1 || ei.v1==ej.v2 || ei.v2==ej.v1 || ei.v2==ej.v2) {return null;}
        // ignore edges shorter than the tolerance
        float flen=ei.v1.pos.dist(ei.v2.pos);
        if (flen < fTol) {return null;}
        float fleni=ej.v1.pos.dist(ej.v2.pos);
        if (fleni < fTol) {return null;}

		// test for edge-edge intersection; meaning only inside lines, not extended
        float[] fres = RVect.intersectLineSegments0(ei.v1.pos,ei.v2.pos,ej.v1.pos,ej.v2.pos);
		if (fres==null) {return null;}
		float fTolF=fTol/flen;// tolerance in "edge param units"
		float fTolFj=fTol/fleni;// tolerance in "edge param units"
		if (fres[0]<-fTolF || fres[0]>1+fTolF) {return null;}// intersect >fTol outside edge
		if (fres[1]<-fTolFj || fres[1]>1+fTolFj) {return null;}// intersect >fTol outside edge
		// With bTestTemp set, a hit within tolerance of an endpoint flagged bTemp is discarded.
		if (bTestTemp) {
			if (ei.v1.bTemp && Math.abs(fres[0])<fTolF) {return null;}
			if (ei.v2.bTemp && Math.abs(fres[0]-1)<fTolF) {return null;}
			if (ej.v1.bTemp && Math.abs(fres[1])<fTolFj) {return null;}
			if (ej.v2.bTemp && Math.abs(fres[1]-1)<fTolFj) {return null;}
		}

		// intersection at end-points of both edges
		if ((Math.abs(fres[0])<fTolF || Math.abs(fres[0]-1)<fTolF) &&
			(Math.abs(fres[1])<fTolFj || Math.abs(fres[1]-1)<fTolFj)) {
			return null;
		}

        // When the hit is near an end of ei, the point is evaluated on ej with ej's parameter
        // instead, e.g. fres[0] of 0.999 with fTolF 0.01 takes the point from ej, so it lies on
        // the edge it falls inside.
        RVect intersect = new RVect();
       // if the point is near an end of the first edge, take it from the second edge
       if (Math.abs(fres[0])<fTolF || Math.abs(fres[0]-1)<fTolF) {
			intersect.add(ej.v1.pos,ej.v2.pos, 1-fres[1], fres[1]);
		} else {
        	intersect.add(ei.v1.pos,ei.v2.pos, 1-fres[0], fres[0]);
		}
        return intersect;
    }

    public boolean doesEdgeExist (GeoVertex v1, GeoVertex v2) {
        return (findEdge(v1,v2)!=null);
    }

    /**
     * Direction-independent lookup; on success it also stores the found position in the edge's
     * iTemp, which stays valid only until the edge list is reordered by a removal.
     */
    public GeoEdge findEdge (GeoVertex v1, GeoVertex v2) {
		for (int i=0; i<getEdgeCount(); i++) {
			GeoEdge e=getEdge(i);
			if (e.v1==v1 && e.v2==v2) {
				e.iTemp=i; // save index for search
				return e;
			}
			if (e.v1==v2 && e.v2==v1) {
				e.iTemp=i; // save index for search
				return e;
			}
		}
		return null;
	}
	/**
	 * Splits crossing edges at their crossings: each crossing gets a vertex (one within fTol, an
	 * endpoint it lies on, or a new one), and each edge not already ending there is marked and
	 * replaced by two halves carrying its properties. The halves are appended and the loops
	 * re-read getEdgeCount, so halves are tested against later edges too. Marked edges are removed
	 * only at the end; with rmin and rmax given, crossings outside that box are left alone.
	 */
	public void intersectEdges (float fTol, RVect rmin, RVect rmax) {
		boolean bCheckBounds=(rmin!=null && rmax!=null);
		clearEdgeFlags();
		for (int i=0; i<getEdgeCount()-1; i++) {
			GeoEdge ei=getEdge(i);
			for (int j=i+1; j<getEdgeCount() && !ei.bMarkForDelete; j++) {// stop looking for ei on MarkForDelete
				GeoEdge ej=getEdge(j);
				if (ej.bMarkForDelete) {continue;}
				RVect intersect = testIntersectEdges (ei,ej,fTol,false);
                if (intersect==null) {continue;} // no intersect
                if (bCheckBounds && (intersect.x<rmin.x || intersect.x>rmax.x ||
                    intersect.y<rmin.y || intersect.y>rmax.y)) {continue;}
				// create the node; search for coincident point with some lax tolerance
				GeoVertex vnew = findVertex (intersect, fTol, false);
                // With no vertex within fTol, a hit within a millionth of an edge's length from
                // one of its ends reuses that end, e.g. on an edge of length 100 a hit 0.00005
                // from v1 gives frac 5e-7 and reuses v1.
                if (vnew==null) {
                    // snap to an edge end-point when the intersection lies on it
                    float frac;
                    frac = ei.v1.pos.dist(intersect)/ei.v1.pos.dist(ei.v2.pos);
                    if (frac<1.e-6) {vnew=ei.v1;}
                    else if (frac>1-(1.e-6)) {vnew=ei.v2;}
                    else {
                        frac = ej.v1.pos.dist(intersect)/ej.v1.pos.dist(ej.v2.pos);
                        if (frac<1.e-6) {vnew=ej.v1;}
                        else if (frac>1-(1.e-6)) {vnew=ej.v2;}
                    }
                }
				// A reused vertex is moved onto the exact crossing point, which can shift it by up
				// to fTol.
				if (vnew==null) {
					vnew = new GeoVertex(intersect);
					addVertex(vnew);
				} else {vnew.pos=intersect;}
                
				// break up edges
				if (ei.v1!=vnew && ei.v2!=vnew) {
					ei.bMarkForDelete=true;
					GeoEdge en;
					en=addEdge(ei.v1,vnew,ei.layer);
					if (en!=null) {en.copyProperties(ei);}
					en=addEdge(ei.v2,vnew,ei.layer);
					if (en!=null) {en.copyProperties(ei);}
				}
				if (ej.v1!=vnew && ej.v2!=vnew) {
					ej.bMarkForDelete=true;
					GeoEdge en;
					en=addEdge(ej.v1,vnew,ej.layer);
					if (en!=null) {en.copyProperties(ej);}
					en=addEdge(ej.v2,vnew,ej.layer);
					if (en!=null) {en.copyProperties(ej);}
				}
			}
		}
		removeMarkedEdges();
	}

    /**
     * Each marked edge is removed, and because removeEdge moves the last edge into the freed slot,
     * the index steps back so the moved edge is tested too.
     */
    public void removeMarkedEdges () {
        int re=0;
        for (int i=0; i<getEdgeCount(); i++) {
            GeoEdge e=getEdge(i);
            if (e.bMarkForDelete) {
                removeEdge (i,e);
                i--;
                re++;
            }
        }
    }

    /**
     * Constant-time removal by moving the last edge into slot iRemove; iRemove must be e's current
     * position or a different edge leaves the list. The edge is then detached from its vertices'
     * edge lists.
     */
    public void removeEdge (int iRemove, GeoEdge e) {
        int ix=getEdgeCount()-1; // last index
        edgelist.set(iRemove,edgelist.get(ix)); // wreck ordering, replace with last
        edgelist.remove(ix);
        e.removeFromVertices();
    }
    /**
     * Deletes one edge by identity, drops vertices left with no edges, and rebuilds all derived
     * structures through buildStuff1.
     */
    public void deleteEdge (GeoEdge e) {
        clearEdgeFlags();
        for (int i=0; i<getEdgeCount(); i++) {
            if (getEdge(i)==e) {getEdge(i).bMarkForDelete=true;}
        }
        removeMarkedEdges();
        removeFreeVertices();
        buildStuff1();
    }
    /**
     * Deletes every edge of one layer path, drops vertices left with no edges, and rebuilds all
     * derived structures.
     */
    public void deleteLayerpath (GeoLayerpath export) {
        clearEdgeFlags();
        for (int ie=0; ie<export.getEdgeCount(); ie++) {
            export.getEdge(ie).bMarkForDelete=true;
        }
        removeMarkedEdges ();
        removeFreeVertices();
        buildStuff1();
    }
 
    /**
     * Removes vertices that are marked or have no edges, with the same swap-and-step-back as
     * removeMarkedEdges; edges are not touched, so marked vertices must already have lost their
     * edges.
     */
    public void removeMarkedVertices () {
		for (int i=0; i<getVertexCount(); i++) {
			GeoVertex v=getVertex(i);
			if (v.bMarkForDelete || v.getEdgeCount()==0) {
			    removeVertex (v,i);
			    i--;
			}
		}
	}
	/**
	 * Deletes open and double edges, as flagged by the last build, whose midpoint lies inside the
	 * optional box, and then the vertices they leave without edges.
	 */
	public void removeOpenEdges (RVect rmin, RVect rmax) {
        boolean bCheckBounds=(rmin!=null && rmax!=null);
		clearEdgeFlags();
		for (int i=0; i<getEdgeCount(); i++) {
			GeoEdge e=getEdge(i);
		    RVect rc = e.computeCenter();
            if (bCheckBounds && (rc.x<rmin.x || rc.x>rmax.x ||
                rc.y<rmin.y || rc.y>rmax.y)) {continue;}
            if (e.bOpenEdge || e.bDoubleEdge) {e.bMarkForDelete=true;}
		}
		removeMarkedEdges();
		removeFreeVertices(); // vertices are marked by having no edges
	}
	/**
	 * Deletes edges in any connect group above 0, which after buildConnectGroups are all groups
	 * except the largest, limited by midpoint to the optional box.
	 */
	public void removeDisconnectedEdges (RVect rmin, RVect rmax) {
        boolean bCheckBounds=(rmin!=null && rmax!=null);
		clearEdgeFlags();
		for (int i=0; i<getEdgeCount(); i++) {
			GeoEdge e=getEdge(i);
            RVect rc = e.computeCenter();
            if (bCheckBounds && (rc.x<rmin.x || rc.x>rmax.x ||
                rc.y<rmin.y || rc.y>rmax.y)) {continue;}
            if (e.connectgroup>0) {e.bMarkForDelete=true;}
		}
		removeMarkedEdges();
		removeFreeVertices(); // vertices are marked by having no edges
	}

    /**
     * Marks exactly the vertices with no edges and removes them, overwriting any earlier vertex
     * marks.
     */
    public void removeFreeVertices () {
		for (int i=0; i<getVertexCount(); i++) {
			getVertex(i).bMarkForDelete = (getVertex(i).getEdgeCount()==0);
		}
		removeMarkedVertices();
	}
    /**
     * Same swap-with-last removal as removeEdge, but edges are left alone, so v must already be
     * without edges.
     */
    private void removeVertex (GeoVertex v, int iRemove) {
        int ix=getVertexCount()-1; // last index
        vertlist.set(iRemove,vertlist.get(ix)); // wreck ordering, replace with last
        vertlist.remove(ix);
    }
    /**
     * Removes a vertex while keeping the net joined. With two edges, its two neighbours get one
     * new edge that copies e0's properties. With three or more, the neighbours are joined in a
     * ring in vr's edge-list order without duplicate checks, e.g. neighbours A, B, C give edges
     * C-A, A-B and B-C. With one edge or none nothing is bridged. deleteVertex then removes vr and
     * its edges and rebuilds.
     */
    public void removeEdgeVertex (GeoVertex vr) {
        if (vr.getEdgeCount()>1) { // bridge the vertex by new edges between its neighbours
            if (vr.getEdgeCount()==2) {
                GeoEdge e0,e1,en;
                e0=vr.getEdge(0);
                e1=vr.getEdge(1);
                en=addEdge (e0.getOtherVertex(vr), e1.getOtherVertex(vr), null);
                if (en!=null) {en.copyProperties(e0);}
            } else {
                // create a polyedge in there
                GeoVertex vprev=vr.getEdge(vr.getEdgeCount()-1).getOtherVertex(vr);
                for (int ie=0; ie<vr.getEdgeCount(); ie++) {
                    GeoEdge vre=vr.getEdge(ie);
                    GeoVertex vnew=vre.getOtherVertex(vr);
                    GeoEdge en=addEdgeForced(vprev,vnew,null);
                    en.copyProperties(vre);
                    vprev=vnew;
                }
            }
        }
        deleteVertex(vr);
    }

    /**
     * Marks vr's edges for deletion, removes them, removes vr by identity, and rebuilds all
     * derived structures.
     */
    public void deleteVertex (GeoVertex vr) {
        int i;
        for (i=0; i<getEdgeCount(); i++) {getEdge(i).bTemp=false;}
        for (i=0; i<vr.getEdgeCount(); i++) {
            vr.getEdge(i).bMarkForDelete=true;
        }
        removeMarkedEdges();
        vertlist.remove(vr);
        buildStuff1();
    }

    /**
     * Merges one pair without removing anything: vremove is flagged, its edges are repointed to
     * vkeep, an edge joining vkeep and vremove is flagged, and an edge that now duplicates another
     * is flagged as well. Unflagged edges of vremove are added to vkeep's list. The caller must
     * run removeMarkedEdges and removeMarkedVertices afterwards, as mergeVertexList does.
     */
    public void mergeVertexPair (GeoVertex vkeep, GeoVertex vremove) {
        if (vkeep==vremove) {
            System.err.println("mergeVertexPair failed: vkeep=vremove: v.id="+vkeep.id);
            return;
        }
        if (vremove.bMarkForDelete) {
            System.err.println("mergeVertexPair failed: vRemove already flagged");
            return;
        }
        vremove.bMarkForDelete=true;
        // fix edges
        for (int i=0; i<getEdgeCount(); i++) {
            GeoEdge e=getEdge(i);
            if (e.bMarkForDelete) {continue;}
            if (e.v1!=vremove && e.v2!=vremove) {continue;}
            if (e.v1==vremove) {
                if (e.v2==vkeep) {e.bMarkForDelete=true;} else {e.v1=vkeep;}
            } else if (e.v2==vremove) {
                if (e.v1==vkeep) {e.bMarkForDelete=true;} else {e.v2=vkeep;}
            }
            // The duplicate test compares against every other edge, flagged or not, and flags the
            // edge being moved, so the edge already attached to vkeep survives.
            if (e.bMarkForDelete) {continue;}
            // test for duplication (might introduce duplicate)
            for (int j=0; j<getEdgeCount(); j++) {
                if (i==j) {continue;}
                GeoEdge ej=getEdge(j);
                if      (e.v1==ej.v1 && e.v2==ej.v2) {e.bMarkForDelete=true;}
                else if (e.v1==ej.v2 && e.v2==ej.v1) {e.bMarkForDelete=true;}
            }
        }
        // fix vertex
        for (int ie=0; ie<vremove.getEdgeCount(); ie++) {
            GeoEdge ej=vremove.getEdge(ie);
            if (!ej.bMarkForDelete) {vkeep.addEdge(ej);}
        }
    }
    /**
     * Merges clusters of close vertices, skipping pairs in one manifold chain where either vertex
     * has two edges.
     */
    public void mergeVertices (float fTol, RVect rmin, RVect rmax) {
        mergeVertexList (buildMergeVertexList(fTol,rmin,rmax,1));
    }
    /**
     * Merges clusters of close vertices that share a manifold group.
     */
    public void mergeManifoldVertices (float fTol, RVect rmin, RVect rmax) {
        mergeVertexList (buildMergeVertexList(fTol,rmin,rmax,2));
    }
    /**
     * For each set, the unflagged vertex with the most edges is kept, the first one on ties, and
     * every other unflagged member is merged into it; e.g. a set with 1, 3 and 3 edges keeps the
     * second. A set whose members have no edges has no keeper and is skipped. Flags are cleared
     * first because mergeVertexPair reads them.
     */
    public void mergeVertexList (ArrayList vlist) {
        clearEdgeFlags();
        clearVertexFlags();
        
        for (int i=0; i<vlist.size(); i++) {
            MergeVertexSet vms = (MergeVertexSet)vlist.get(i);
            if (vms.vertlist.size()==0) {continue;}

            // locate the keeper (the one with most links)
            GeoVertex vkeep=null;
            int mne=0;
            for (int iv=0; iv<vms.vertlist.size();iv++) {
               GeoVertex v=(GeoVertex)vms.vertlist.get(iv);
               if (v.bMarkForDelete) {continue;}
               int ne=v.getEdgeCount();
               if (ne>mne) {
                    vkeep=v;
                    mne=ne;
               }
            }
            if (vkeep==null) {continue;}

            // merge each pair
            for (int iv2=0; iv2<vms.vertlist.size();iv2++) {
                GeoVertex vremove=(GeoVertex)vms.vertlist.get(iv2);
                if (vremove.bMarkForDelete) {continue;}
                if (vremove==vkeep) {continue;}
                mergeVertexPair(vkeep,vremove);
            }
        }
        removeMarkedEdges();
        removeMarkedVertices();

        if (isEdgeNetCorrupted()) {
            Ui.warningDialog("Corrupted geometry", "MergeVertexList operation corrupted the geometry");
        }
    }
    /**
     * Greedy clustering: each vertex not yet in a set and inside the box starts a candidate set
     * and collects later vertices closer than fTol to the set's running center, so a set can reach
     * beyond fTol from its first vertex. Vertices outside the box never join, and bTemp marks both
     * them and vertices already placed.
     */
    public ArrayList buildMergeVertexList (float fTol, RVect rmin, RVect rmax, int iListType) {
        // iListType==1 ==> merge close vertices, except along one manifold chain
        // iListType==2 ==> merge only close vertices of the same manifold group

        if (rmin==null || rmax==null) {
            // A missing box is replaced by ±1e19, which takes in every vertex.
            rmin = new RVect (-1.e19f,-1.e19f);
            rmax = new RVect (1.e19f,1.e19f);
        }

        ArrayList vlist=new ArrayList();
        {

        // flag vertices outside the range
        for (int i=0; i<getVertexCount(); i++) {
            GeoVertex vi=(GeoVertex)vertlist.get(i);
            vi.bTemp = vi.pos.x<rmin.x || vi.pos.x>rmax.x ||
                vi.pos.y<rmin.y || vi.pos.y>rmax.y;
        }
		int i1,i2,ne;
		for (i1=0; i1<getVertexCount()-1; i1++) {
			GeoVertex v1,v2;
	    	float fTolE=fTol;
			v1=(GeoVertex)vertlist.get(i1);
			if (v1.bTemp) {continue;}// outside range or already in a set
			int nm1=v1.getManifoldGroup();
            MergeVertexSet vms=null;
			RVect rsum=new RVect(v1.pos);
			ne=1;
			for (i2=i1+1; i2<getVertexCount(); i2++) {
				v2=(GeoVertex)vertlist.get(i2);
				if (v2.bTemp) {continue;}
				if (iListType==1) {// skip pairs along one manifold chain
					if (nm1==v2.getManifoldGroup() && (v1.getEdgeCount()==2 || v2.getEdgeCount()==2)) {continue;}
				}
                // type 2: same manifold group only
                if (iListType==2 && nm1!=v2.getManifoldGroup()) {continue;}
				// rsum starts at v1's position and after the first match is the set center from
				// vms.update, so each match can move the reference point for later candidates.
				RVect rcent = rsum;
				if (rcent.dist(v2.pos)<fTolE) {
                    if (vms==null) {
                        v1.bTemp=true;
                        vms=new MergeVertexSet();
                        vms.vertlist.add(v1);
                    }
                    v2.bTemp=true;
                    vms.vertlist.add(v2);
                    vms.update();
                    rsum=vms.cent; // compare against the set's center from now on
				}
			}
            if (vms != null) {vlist.add(vms);}
		}
        {// count flagged vertices inside the range
            int ct=0;
    		for (int i=0; i<getVertexCount(); i++) {
                GeoVertex vi=(GeoVertex)vertlist.get(i);
                if (vi.pos.x<rmin.x || vi.pos.x>rmax.x ||
                    vi.pos.y<rmin.y || vi.pos.y>rmax.y) {continue;}
                if (vi.bTemp) {ct++;}
            }
        }
        }
        return vlist;
    }
	/**
	 * Splits an edge at each vertex lying within fTol of its interior: edges from both ends to
	 * that vertex are added on the edge's layer and the edge is marked. A vertex whose foot point
	 * is within fTol of an end is skipped, and with a box given only vertices inside it count.
	 * Edges added during the loop are examined later in the same pass.
	 */
	public void intersectVerticesOnEdges (float fTol, RVect rmin, RVect rmax) {
		boolean bCheckBounds=(rmin!=null && rmax!=null);
		clearEdgeFlags();
		clearVertexFlags();
		for (int i1=0; i1<getEdgeCount(); i1++) {
			GeoEdge e1=getEdge(i1);
			if (e1.bMarkForDelete) {continue;}
			for (int i2=0; i2<getVertexCount(); i2++) {
				GeoVertex v2=(GeoVertex)vertlist.get(i2);
				if (e1.v1==v2 || e1.v2==v2) {continue;}
		    	if (bCheckBounds && (v2.pos.x<rmin.x || v2.pos.x>rmax.x ||
					v2.pos.y<rmin.y || v2.pos.y>rmax.y)) {continue;}

				float[] frac = RVect.distancePointLine (v2.pos,e1.v1.pos,e1.v2.pos);
				// frac[0] is the distance to the line and frac[1] the foot point's parameter, so
				// 0, 1 and anything beyond them mean the foot is at or past an end.
				if (frac==null || frac[1]>=1 || frac[1]<=0) {continue;}
				if (frac[0]<fTol) {
					RVect rcent = new RVect();
					rcent.add(e1.v1.pos,e1.v2.pos,1-frac[1],frac[1]);
					// E.g. an edge of length 10 with fTol 0.5 and foot parameter 0.03 puts the
					// foot 0.3 from v1, so that vertex is skipped.
					float fDistToClose = (frac[1]<0.5) ? e1.v1.pos.dist(rcent) : e1.v2.pos.dist(rcent);
					if (fDistToClose<fTol) {continue;}// intersect too close to end-point
					addEdge (e1.v1,v2,e1.layer);
					addEdge (e1.v2,v2,e1.layer);
					e1.bMarkForDelete=true;
				}
			}
		}
		removeMarkedEdges();
		removeMarkedVertices();
	}
    
  	//-----------------------------
    // recursive
    public boolean walkConnectGroups (GeoEdge gei, int connectgroup, boolean bTreatDoubleEdge) {
        // Depth-first flood over shared vertices labelling each reached edge with connectgroup; it
        // returns false for an edge already labelled or, with bTreatDoubleEdge, a double edge,
        // which tells the caller not to advance the group number. Recursion depth grows with the
        // number of edges in the group.
        if (gei.connectgroup>=0) {return false;}// walked this edge already
        if (bTreatDoubleEdge && gei.bDoubleEdge) {return false;}// allow such separate seeds

        gei.connectgroup = connectgroup;
        for (int i=0; i<gei.v1.getEdgeCount(); i++) {
            walkConnectGroups(gei.v1.getEdge(i),connectgroup,bTreatDoubleEdge);
        }
        for (int i=0; i<gei.v2.getEdgeCount(); i++) {
            walkConnectGroups(gei.v2.getEdge(i),connectgroup,bTreatDoubleEdge);
        }
        return true;
    }

    /**
     * Labels every edge with a connected-component number. With bTreatDoubleEdge, walks never
     * cross double edges and each double edge gets a group of its own. The group with the most
     * edges is then swapped with group 0, and vertices record whether their first edge is in group
     * 0.
     */
    public void buildConnectGroups (boolean bTreatDoubleEdge) {
        for (int i=0; i<getEdgeCount(); i++) {
            getEdge(i).connectgroup=-1; // init these flags
        }
        int cg=0;
        for (int i=0; i<getEdgeCount(); i++) {
            GeoEdge gei=getEdge(i);
            if (bTreatDoubleEdge && gei.bDoubleEdge) {
                gei.connectgroup=cg;
                cg++;
            } else {
                if (walkConnectGroups(gei, cg, bTreatDoubleEdge)) {
                    cg++;
                }
            }
        }
        iCountConnectGroups=cg;
        
        // the largest group becomes group 0
        int cmax = 0;
        int cgmax = 0;
        for (int icg=0; icg<iCountConnectGroups; icg++) {
            int nct=0;
            for (int i=0; i<getEdgeCount(); i++) {
                if (getEdge(i).connectgroup==icg) {nct++;}
            }
            if (nct>cmax) {
                cmax=nct;
                cgmax=icg;
            }
        }
        if (cgmax!=0) {
            for (int i=0; i<getEdgeCount(); i++) {
                GeoEdge e=getEdge(i);
                if (e.connectgroup==cgmax) {
                    e.connectgroup=0;
                } else if (e.connectgroup==0) {
                    e.connectgroup=cgmax;
                }
            }
        }
        // set vertex flag
        for (int iv=0; iv<getVertexCount(); iv++) {
            // Only a vertex's first edge decides its flag, and a vertex with no edges is never
            // counted in group 0.
            GeoVertex vv=(GeoVertex)vertlist.get(iv);
            if (vv.getEdgeCount()==0) {
                vv.bConnectGroupZero=false;
            } else {vv.bConnectGroupZero=(vv.getEdge(0).connectgroup==0);}
        }

        // edgeconnectlist is built only in the mode without double-edge splitting, one GeoEdgeSet
        // per group indexed by group number, for computeEdgeSetRanges and
        // getEdgeConnectBoundingBox.
        if (!bTreatDoubleEdge) {
            edgeconnectlist = new ArrayList(iCountConnectGroups);
            for (int ig=0; ig<iCountConnectGroups; ig++) {
                edgeconnectlist.add(new GeoEdgeSet());
            }
            for (int ie=0; ie<getEdgeCount(); ie++) {
                GeoEdge e=getEdge(ie);
                if (e.connectgroup<0) {continue;} // unknown
                ((GeoEdgeSet)edgeconnectlist.get(e.connectgroup)).edgelist.add(e);
            }
        }
    }

    // mark vertices by angle, for manifold edges
    public void setVertexMarksByAngle (float fAngleDegMin) {
        // Marks degree-2 vertices in connect group 0 where the path turns by more than
        // fAngleDegMin, comparing the cosine between incoming and outgoing directions with the
        // cosine of the limit. E.g. with 45 degrees the limit is about 0.707, so a right-angle
        // corner with cosine 0 is marked and a straight run with cosine 1 is not. Marks are only
        // set here, never cleared.
        float fCosPreCalc = (float)Math.cos(fAngleDegMin*3.1415927f/180.0f);
        for (int iv=0; iv<getVertexCount(); iv++) {
            GeoVertex vj=(GeoVertex)vertlist.get(iv);
            if (!vj.bConnectGroupZero) {continue;}
            if (vj.getEdgeCount()!=2) {continue;}
            GeoEdge v0=vj.getEdge(0);
            GeoEdge v1=vj.getEdge(1);
            GeoVertex g0=v0.getOtherVertex(vj);
            if (g0==null) {continue;}
            GeoVertex g1=v1.getOtherVertex(vj);
            if (g1==null) {continue;}
            // measure angle of g0,vj,g1
            RVect r0=new RVect();
            RVect r1=new RVect();
            r0.add(vj.pos,g0.pos,1,-1);
            r1.add(g1.pos,vj.pos,1,-1);
            float fCosTurn=r0.dot(r1)/(r0.abs()*r1.abs());
            // if turn angle is larger than min, mark it
            if (fCosTurn < fCosPreCalc) {vj.bMarked=true;}
        }
    }

    // recursive
    public boolean walkManifoldGroups (GeoEdge gei0, GeoVertex gv0, int nManifoldgroup, boolean bForward) {
        // Flood fill that labels a chain of edges with one manifold group and flips edges so the
        // chain runs one way: bForward true means the edge should start at gv0. It only passes
        // through unmarked vertices with at most two edges, so chains end at junctions, free ends
        // and marked corners.
        if (gei0.manifoldgroup>=0) {return false;}// already walked this edge
        if (bForward != (gei0.v1==gv0)) {gei0.reverseDirection();}// flip this edge to the traversal direction

        gei0.manifoldgroup=nManifoldgroup;
        if (!gei0.v1.bMarked && gei0.v1.getEdgeCount()<=2) {// continue only through unmarked chain vertices
            for (int i=0; i<gei0.v1.getEdgeCount(); i++) {
                walkManifoldGroups(gei0.v1.getEdge(i), gei0.v1, nManifoldgroup, false);
            }
        }
        if (!gei0.v2.bMarked && gei0.v2.getEdgeCount()<=2) {// continue only through unmarked chain vertices
            for (int i=0; i<gei0.v2.getEdgeCount(); i++) {
                walkManifoldGroups(gei0.v2.getEdge(i), gei0.v2, nManifoldgroup, true);
            }
        }
        return true;
    }

    // build "manifolds": edge chains between vertices of degree other than 2 or marked vertices;
    // chains that end in a degree-1 vertex are flagged as open edges
    public void  buildManifoldGroups () {
        // first pass
        int ne=getEdgeCount();
        // The first pass clears groups and open flags and gives each unlabelled edge a new chain;
        // the second pass flags every edge of a chain that ends at a vertex with a single edge.
        for (int i=0; i<ne; i++) {
            GeoEdge ei=getEdge(i);
            ei.manifoldgroup=-1;
            ei.bOpenEdge=false;
        }
        int ngm=0;
        for (int i=0; i<ne; i++) {
            GeoEdge ei=getEdge(i);
            if (walkManifoldGroups(ei,ei.v1,ngm,true)) {ngm++;}
        }
        iCountManifoldGroups=ngm;

        // second pass
        iCountOpenEdges=0;
        // iCountOpenEdges counts flags set, so a chain with two free ends has its edges flagged
        // and counted twice.
        for (int iv=0; iv<getVertexCount(); iv++) {
            GeoVertex vi=(GeoVertex)vertlist.get(iv);
            if (vi.getEdgeCount()!=1) {continue;}
            int group=vi.getEdge(0).manifoldgroup;
            for (int i=0; i<ne; i++) {
                GeoEdge ei=getEdge(i);
                if (ei.manifoldgroup!=group) {continue;}
                ei.bOpenEdge=true;
                iCountOpenEdges++;
            }
        }
    }
 
    // layer groups are used to divide edges by direction.
    // walks only between edges of the same layer; stops where no continuation
    // recursive
    public void walkLayerGroups (GeoEdge gei, GeoVertex gv0v, int nLayer, boolean bForward) {
        // Extends a layer group from gei at each unmarked end to the same-layer edge that runs on
        // most straight, scored by the dot of unit directions. bTemp stops an edge from being
        // scored again during one buildLayerGroups seed, so the first vertex that sees a candidate
        // decides whether it is taken.
        if (gei.layergroup>=0) {return;}// walked this edge already
        gei.layergroup=nLayer;

        // continue to the straightest next edge
        if (!gei.v1.bMarked) {
            // urwalk points from v2 to v1, out of the edge through v1, and urnext from v1 to the
            // candidate's far end, so a straight continuation scores 1.
            RVect urwalk=new RVect(); // unit vector walk direct
            urwalk.add(gei.v1.pos,gei.v2.pos,1,-1);
            urwalk.scaleUnit();
            GeoEdge enext=null;
            float fBestDot=-1;
            int neLayersame=0;
            for (int i=0; i<gei.v1.getEdgeCount(); i++) {
                GeoEdge ei=gei.v1.getEdge(i);
                if (gei==ei || gei.layer!=ei.layer) {continue;}
                neLayersame++;
                if (!ei.bTemp) {
                    ei.bTemp=true;
                    RVect othv = ei.getOtherVertex(gei.v1).pos;
                    RVect urnext=new RVect();
                    urnext.add(othv, gei.v1.pos, 1,-1);
                    urnext.scaleUnit();
                    float fDot=urwalk.dot(urnext);
                    if (fDot>fBestDot) {
                        enext=ei;
                        fBestDot=fDot;
                    }
                }
            }
            // E.g. at a T with two same-layer branches at right angles to gei, the best dot is
            // about 0, so the walk stops there.
            if (enext!=null) {
                // must be the only one OR less than this max-min angle
                if (neLayersame==1 || fBestDot>0.01) {// DOT > 0.01=89.4 degrees
                    walkLayerGroups(enext, gei.v1, nLayer, false);
                }
            }
        }

        if (!gei.v2.bMarked) {
            RVect urwalk=new RVect(); // unit vector walk direct
            urwalk.add(gei.v2.pos,gei.v1.pos,1,-1);
            urwalk.scaleUnit();
            GeoEdge enext=null;
            float fBestDot=-1;
            int neLayersame=0;
            for (int i=0; i<gei.v2.getEdgeCount(); i++) {
                GeoEdge ei=gei.v2.getEdge(i);
                if (gei==ei || gei.layer!=ei.layer) {continue;}
                neLayersame++;
                if (!ei.bTemp) {
                    ei.bTemp=true;
                    RVect othv = ei.getOtherVertex(gei.v2).pos;
                    RVect urnext=new RVect();
                    urnext.add(othv, gei.v2.pos, 1,-1);
                    urnext.scaleUnit();
                    float fDot=urwalk.dot(urnext);
                    if (fDot>fBestDot) {
                        enext=ei;
                        fBestDot=fDot;
                    }
                }
            }
            if (enext!=null) {
                // must be the only one OR less than this max-min angle
                if (neLayersame==1 || fBestDot>0.01) {// DOT > 0.01=89.4 degrees
                    walkLayerGroups(enext, gei.v2, nLayer, true);
                }
            }
        }

    }
    /**
     * Each still unlabelled edge seeds a new group with bTemp reset on all edges, so the group
     * count equals the number of seeds. The seed is flagged first so it cannot be picked as its
     * own continuation.
     */
    public void  buildLayerGroups () {
        // first pass
        int ne=getEdgeCount();
        int i;
        for (i=0; i<ne; i++) {getEdge(i).layergroup=-1;}
        int ng=0;

        for (i=0; i<ne; i++) {
            GeoEdge ei=getEdge(i);
            if (ei.layergroup>=0) {continue;} // already walked this edge
            for (int j=0; j<ne; j++) {getEdge(j).bTemp=false;} // init tmp flag
            ei.bTemp=true;
            walkLayerGroups(ei,ei.v1,ng,false);
            ng++;
        }

        iCountLayerGroups=ng;
    }

    // sided groups collect the edge sides that enclose one region
    // walks only manifold edges, always taking the largest turning angle
    // recursive
    public boolean walkSidedGroups (GeoVertex gvo, GeoEdge gei, int nSidegroup) {
        // Traces one region boundary: walking gei away from gvo labels frontgroup when gvo is v2
        // and backgroup when gvo is v1, then at the far vertex continues on the edge with the
        // largest computeTurningAngle value. The trace ends at an edge side that already has a
        // group. A false result for a rejected or already labelled edge tells buildSidedGroups not
        // to advance the group number.
        if (gei.bOpenEdge || gei.bDoubleEdge || gei.connectgroup>0) {return false;}// walk only manifold edges

        if (gei.v2==gvo) {
            if (gei.frontgroup>=0) {return false;}// already walked this edge
            gei.frontgroup = nSidegroup;
        } else {
            if (gei.backgroup>=0)  {return false;}// already walked this edge
            gei.backgroup = nSidegroup;
        }

        GeoVertex gvwalk = gei.getOtherVertex(gvo);
        if (gvwalk==null) {return false;}
        float fBestDot=-4;
        GeoEdge enext=null;
        for (int i=0; i<gvwalk.getEdgeCount(); i++) {
            GeoEdge ei=gvwalk.getEdge(i);
            if (ei==gei) {continue;} // ignore the immediately previous
            if (ei.bOpenEdge || ei.bDoubleEdge) {continue;} // walk only manifold edges
            GeoVertex gvnext=ei.getOtherVertex(gvwalk);
            if (gvnext==null) {continue;}
            float fDot = RVect.computeTurningAngle(gvo.pos, gvwalk.pos, gvnext.pos);
            if (fDot>fBestDot) {
                enext=ei;
                fBestDot=fDot;
            }
        }
        if (enext!=null) {
            walkSidedGroups(gvwalk,enext, nSidegroup);
        }

        return true;
    }
    /**
     * Resets both sides and block links on every edge, then tries two seeds per edge, one starting
     * from each end; each successful trace closes one group. The returned value reports
     * iCountDoubleEdges as it stands, which this method does not recompute.
     */
    public boolean buildSidedGroups () {
        // first pass
        int ne=getEdgeCount();
        int i;
        // init groups
        for (i=0; i<ne; i++) {
            GeoEdge ei=getEdge(i);
            ei.frontgroup=-1;
            ei.backgroup=-1;
            ei.frontblock=null;
            ei.backblock=null;
        }
        int ng=0;

        for (i=0; i<ne; i++) {
            GeoEdge ei=getEdge(i);
            if (walkSidedGroups(ei.v1,ei,ng)) {ng++;}
            if (walkSidedGroups(ei.v2,ei,ng)) {ng++;}
        }

        iCountSidedGroups=ng;
        return (iCountDoubleEdges>0);
    }

    public void clearDoubleFlags () {
        iCountDoubleEdges=0;
        for (int i=0; i<getEdgeCount(); i++) {
            getEdge(i).bDoubleEdge=false;
        }
    }
    /**
     * An edge whose front and back sides carry the same sided group is flagged double, since one
     * trace ran down both its sides. Nothing is set unless some vertex has exactly one edge.
     */
    public void computeDoubleFlags () {
    	// find walls, using degree-1 vertices
		for (int iv=0; iv<getVertexCount(); iv++) {
			GeoVertex vv=(GeoVertex)vertlist.get(iv);
			if (vv.getEdgeCount()!=1) {continue;}
			for (int ie=0; ie<getEdgeCount(); ie++) {
				GeoEdge ei=getEdge(ie);
				ei.bDoubleEdge = (ei.frontgroup>=0 && ei.frontgroup==ei.backgroup);
				if (ei.bDoubleEdge) {iCountDoubleEdges++;}
			}
		}
    }

    /**
     * Walks the boundary of sided group nBackside from gc0 along gstart0, collecting vertices and
     * edges into a block; at each vertex it takes the first other edge whose side in the walk
     * direction has the group. It returns the block when the walk reaches gc0 again, finds no next
     * edge, or meets gstart0 again, and null when a vertex fails testSimpleSided or is visited
     * twice. Vertex flags are cleared here.
     */
    public GeoBlock buildBlocklistFromEdge (GeoEdge gstart0, GeoVertex gc0, int nBackside, boolean bEdgeForward) {
        // first test if we are a deadend
        if (!gc0.testSimpleSided (nBackside)) {return null;}
        
        GeoBlock vb = new GeoBlock (nBackside, getBlockLayer(0));
        vb.addVertex(gc0);
        
        GeoEdge gei = gstart0;
        GeoVertex gci = gc0;
        clearVertexFlags();
        gc0.bTemp = true; // avoid return onto this vertex
        while (true) {
            vb.addEdge(gei);
            gci=gei.getOtherVertex(gci); // find next vertex
            if (gci==null) {return vb;}
            if (gci==gc0) {return vb;}  // completed a loop
            
            if (gci.bTemp) {// cannot return to a vertex
                System.err.println ("NOTE: Block generation failed at point "+gc0.index+" - invalid geometry.");
                return null;
            }
            vb.addVertex (gci);
            
            gci.bTemp=true;
            if (!gci.testSimpleSided (nBackside)) {return null;}
            
            // iterate to next vertex
            GeoEdge gfind=null;
            for (int ie=0; ie<gci.getEdgeCount(); ie++) {
                GeoEdge gei2=gci.getEdge(ie);
                if (gei==gei2) {continue;}// ignore the previous one
                // With bEdgeForward true, an edge leaving gci is checked by its frontgroup and an
                // edge arriving at gci by its backgroup; with false the other way round.
                boolean bFrontOnEdge = (gei2.v1==gci);
                // take the first edge whose side on this walk belongs to the group
                int nsideto = (bFrontOnEdge==bEdgeForward) ?
                    gei2.frontgroup : gei2.backgroup;
                if (nsideto==nBackside) {
                    gfind = gei2;
                    break;
                }
            }
            
            if (gfind==null) {
                break;
            }

            gei = gfind;
            if (gei==gstart0) {break;}
            
        } // while
        return vb;
    }
    
    /**
     * Creates one block per sided group at the group's index, so getBlock(g) belongs to group g;
     * groups that cannot be traced get a placeholder. Then the exterior group moves to index 0
     * with edge sides renumbered, edges are linked to their blocks, and blocks take over
     * properties of a matching block from the previous list.
     */
    public void buildBlocklist () {
    	ArrayList blocklistOld=blocklist;
    	//=========
        int i,j;
        blocklist = new ArrayList();
        
        // one block per sided group
        for (i=0; i<iCountSidedGroups; i++) {
            // A group found on both sides of one edge is not traced at all and gets the
            // placeholder block.
            boolean bCheckRightTurn=true;
            for (int ie=0; ie<getEdgeCount(); ie++) {
                GeoEdge ei=getEdge(ie);
                if (ei.frontgroup==i && ei.backgroup==i) {
                    bCheckRightTurn=false;
                    break;
                }
            }
            GeoBlock vb;
            vb=null;
            if (bCheckRightTurn) {
            	// start at vertices whose degree is not 2
                for (j=0; j<getVertexCount() && vb==null; j++) {
                    GeoVertex vj=getVertex(j);
                    if (vj.getEdgeCount()==2) {continue;}
                    for (int ie2=0; ie2<vj.getEdgeCount() && vb==null; ie2++) {
                        GeoEdge e0=vj.getEdge(ie2);
                        if (e0.frontgroup!=i && e0.backgroup!=i) {continue;}
                        // The direction flag is true when vj is e0.v1 and e0's front side is group
                        // i, and also when vj is e0.v2 and the group is only on the back; every
                        // traced block is then turned clockwise.
                        vb = buildBlocklistFromEdge (e0,vj,i,(e0.v1==vj)==(e0.frontgroup==i));
                        if (vb!=null && !vb.isClockwise()) {vb.reverse();}
                    }
                }
                // then at degree-2 vertices
                for (j=0; j<getVertexCount() && vb==null; j++) {
                    GeoVertex vj=getVertex(j);
                    if (vj.getEdgeCount()!=2) {continue;}
                    for (int ie2=0; ie2<vj.getEdgeCount() && vb==null; ie2++) {
                        GeoEdge e0=vj.getEdge(ie2);
                        if (e0.frontgroup!=i && e0.backgroup!=i) {continue;}
                        vb = buildBlocklistFromEdge (e0,vj,i,(e0.v1==vj)==(e0.frontgroup==i));
                        if (vb!=null && !vb.isClockwise()) {vb.reverse();}
                    }
                }
            }
            if (vb==null) {
                vb = new GeoBlock (i,false, getBlockLayer(0)); // dummy block: keeps the indexing
            }
            blocklist.add(vb);
        }

        if (blocklist.size()==0) {
            return;
        }

        // vertices without a manifold edge of connect-group 0 are ignored
        for (int iv=0; iv<getVertexCount(); iv++) {
            GeoVertex vi=getVertex(iv);
            vi.bIgnore=true; // init flag
            for (int ie=0; ie<vi.getEdgeCount(); ie++) {
                GeoEdge ej=vi.getEdge(ie);
                if (ej.bOpenEdge || ej.bDoubleEdge || ej.connectgroup!=0) {continue;} // ignorable edge
                vi.bIgnore=false;
                break;
            }
        }

        // find exterior-side group
        int nExteriorSide = findExteriorSidedGroup();
        // Swapping blocks 0 and nExteriorSide only keeps getBlock(g) matching group g because
        // every non-double edge side is renumbered alike, e.g. exterior group 3 swaps blocks 0 and
        // 3, and sides labelled 0 become 3 and 3 become 0.
        if (nExteriorSide>0) {
            GeoBlock vb0=getBlock(0);
            blocklist.set(0,getBlock(nExteriorSide));
            blocklist.set(nExteriorSide,vb0);
            // must update groups everywhere: backgroup, frontgroup
            for (int ie=0; ie<getEdgeCount(); ie++) {
                GeoEdge ei=getEdge(ie);
                if (ei.bDoubleEdge) {continue;}
                if      (ei.frontgroup==0)             {ei.frontgroup=nExteriorSide;}
                else if (ei.frontgroup==nExteriorSide) {ei.frontgroup=0;}
                if      (ei.backgroup==0)              {ei.backgroup=nExteriorSide;}
                else if (ei.backgroup==nExteriorSide)  {ei.backgroup=0;}
            }
        }

        for (int i0=0; i0<getVertexCount(); i0++) {getVertex(i0).bIgnore=false;}// restore flags

        // update the block references for the side indices
        GeoBlock vbExterior = getBlock(0);

        // Sides with a group inside the block list get their block, sides at -1 keep the null from
        // buildSidedGroups, and bExterior marks edges that touch block 0.
        for (int ie=0; ie<getEdgeCount(); ie++) {
            GeoEdge ei=getEdge(ie);
            if (ei.frontgroup>=0 && ei.frontgroup<getBlockCount()) {ei.frontblock=getBlock(ei.frontgroup);}
            if (ei.backgroup>=0 && ei.backgroup<getBlockCount()) {ei.backblock=getBlock(ei.backgroup);}
            ei.bExterior = (ei.frontblock==vbExterior || ei.backblock==vbExterior);
        }

        // take over the properties of an old block sharing a CCW vertex pair
        if (blocklistOld.size()>0) {
            // Both loops start at index 1, so the exterior block neither gives nor takes
            // properties; the new block's consecutive vertex pairs, starting with the
            // last-to-first pair, are tested in order and the first old block containing one wins.
            for (int ib1=1; ib1<getBlockCount(); ib1++) {
                GeoBlock vb1 = getBlock(ib1);
                if (!vb1.active || vb1.getVertexCount()<=2) {continue;}
                GeoBlock vOld = null;
                GeoVertex vprev = vb1.getVertex(vb1.getVertexCount()-1);
                for (int iv=0; iv<vb1.getVertexCount() && vOld==null; iv++) {
                    GeoVertex vcur = vb1.getVertex(iv);
                    for (int ib2=1; ib2<blocklistOld.size(); ib2++) {
                        GeoBlock vb2 = (GeoBlock)blocklistOld.get(ib2);
                        if (vb2.active && vb2.doesBlockContainCCWVertices(vprev,vcur)) {
                            vOld = vb2;
                            break;
                        }
                    }
                    vprev = vcur;
                }
                if (vOld!=null) {vb1.copyProperties(vOld);}
            }
        }
    }
    /**
     * Block 0 and inactive blocks keep their multiplier.
     */
    public void setAllZoneMultipliers (int iMult) {
        for (int ib=1; ib<getBlockCount(); ib++) {
            GeoBlock vb=getBlock(ib);
            if (!vb.active) {continue;}
            vb.setMult(iMult);
        }
    }
    /**
     * Finds the sided group outside the geometry, starting at the leftmost vertex whose edges are
     * all usable. Vertices on open, double or connect-group > 0 edges are excluded. Returns 0 when
     * no such vertex or edge exists, and the caller then leaves the order unchanged.
     */
    public int findExteriorSidedGroup () {
        GeoVertex vref=null;
        float fXMin = 1.e19f;
        clearVertexFlags();
        for (int ie=0; ie<getEdgeCount(); ie++) {
            GeoEdge ei = getEdge(ie);
            if (ei.bOpenEdge || ei.bDoubleEdge || ei.connectgroup>0) {
                // exclude vertices of such edges
                ei.v1.bTemp=true;
                ei.v2.bTemp=true;
            }
        }
        for (int iv=0; iv<getVertexCount(); iv++) {
            GeoVertex vi=(GeoVertex)vertlist.get(iv);
            if (vi.bTemp) {continue;}
            if (vi.pos.x<fXMin) {
                fXMin=vi.pos.x;
                vref=vi;
            }
        }
        if (vref==null) {return 0;}

        // now vref is min-x point with no open edges or crack
        float fXMinOther=1.e19f;
        GeoEdge eref=null;
        for (int ie=0; ie<vref.getEdgeCount(); ie++) {
            GeoEdge ei=vref.getEdge(ie);
            if (ei.bOpenEdge || ei.bDoubleEdge || ei.connectgroup>0) {continue;}
            GeoVertex vo=ei.getOtherVertex(vref);
            if (vo==null) {continue;}
            if (vo.pos.x<fXMinOther) {
                fXMinOther=vo.pos.x;
                eref=ei;
            }
        }
        if (eref==null) {return 0;}

        // vref is the leftmost usable vertex and eref its usable edge to the leftmost neighbour;
        // the result is eref's frontgroup when it runs upward, v1 below v2, and its backgroup
        // otherwise, e.g. an edge from (0,0) to (1,2) gives its frontgroup.
        if (eref.v1.pos.y < eref.v2.pos.y) {
            return eref.frontgroup;
        }
        return eref.backgroup;
    }

    // recursive
    public boolean walkBlockConnectGroups (GeoBlock vi, int connectgroup) {
        // Floods across shared edges into the block on the other side, labelling each with
        // connectgroup; a null from getOtherBlock stops the spread at that edge. Block 0 is
        // labelled by the caller first, so walks never pass into or through it.
        if (vi.connectgroup>=0) {return false;}// walked already

        vi.connectgroup = connectgroup;
        for (int ie=0; ie<vi.getEdgeCount(); ie++) {
            GeoEdge ei=vi.getEdge(ie);
            GeoBlock oldshare = ei.getOtherBlock(vi);
            if (oldshare==null) {continue;}
            walkBlockConnectGroups(oldshare, connectgroup);
        }
        return true;
    }
    /**
     * Numbers blocks from 1 per region reachable without crossing the exterior block, e.g. two
     * separate islands get groups 1 and 2.
     */
    public void buildBlockConnectGroups () {

        if (getBlockCount()==0) {return;}
        for (int ib=0; ib<getBlockCount(); ib++) {
            GeoBlock vb=getBlock(ib);
            vb.connectgroup=-1; // init these flags
        }

        int index=0;
        getBlock(0).connectgroup=index;
        index=1;// block[0] keeps its own group
        for (int ib=1; ib<getBlockCount(); ib++) {
            GeoBlock vb=getBlock(ib);
            if (walkBlockConnectGroups(vb, index)) {
                index++;
            }
        }
    }

    // recursive
    public boolean walkBlockMarkGroups (GeoBlock vi, int markgroup) {
        // Same flood as walkBlockConnectGroups, but marked edges act as walls, so a group is a set
        // of blocks reachable without crossing a marked edge.
        if (vi.markgroup>=0) {return false;}// walked already

        vi.markgroup = markgroup;
        for (int ie=0; ie<vi.getEdgeCount(); ie++) {
            GeoEdge ei=vi.getEdge(ie);
            if (ei.isMarked()) {continue;}
            GeoBlock oldshare = ei.getOtherBlock(vi);
            if (oldshare==null) {continue;}
            walkBlockMarkGroups(oldshare, markgroup);
        }
        return true;
    }
    /**
     * iCountBlockGroups ends as the number of groups including block 0's own group 0.
     */
    public void buildBlockMarkGroups () {
        if (getBlockCount()==0) {return;}
        for (int ib=0; ib<getBlockCount(); ib++) {
            GeoBlock vb=getBlock(ib);
            vb.markgroup=-1; // init these flags
        }

        int index=0;
        getBlock(0).markgroup=index;
        index=1;// block[0] keeps its own group
        for (int ib=1; ib<getBlockCount(); ib++) {
            GeoBlock vb=getBlock(ib);
            if (walkBlockMarkGroups(vb, index)) {
                index++;
            }
        }
        iCountBlockGroups=index;
    }

    // find an edgepath starting at v0
    public GeoBlockEdgepath buildEdgepath (GeoEdge e0, GeoVertex v0, int manifoldgroup) {
        // Builds the path of one manifold group from v0 along e0. If the far vertex has no other
        // edge of that group, the path is the single edge. Otherwise it follows the first other
        // same-group edge at each vertex, stopping at a marked vertex, a dead end, on meeting e0
        // again, or on returning to v0, which closes the curve. It returns null if an edge does
        // not contain the current vertex.
        GeoVertex vn=e0.getOtherVertex(v0);
        if (vn==null) {
            System.err.println("buildEdgepath: startvertex not not edge0! return null");
            return null;
        }
        // test if the edge does not need a path
        boolean bTestSimpleIn=true;
        for (int ie=0; ie<vn.getEdgeCount(); ie++) {
            GeoEdge ve=vn.getEdge(ie);
            if (ve==e0) {continue;}
            if (ve.manifoldgroup==manifoldgroup) {
                bTestSimpleIn=false;
                break;
            }
        }
        if (bTestSimpleIn) {
            return new GeoBlockEdgepath(e0); // single-edge path
        }
        GeoBlockEdgepath ep = new GeoBlockEdgepath(e0.layer);
        ep.addVertex(v0);
        GeoEdge ei=e0;
        GeoVertex vi=v0;
        while (true) {
            vi=ei.getOtherVertex(vi);
            if (vi==null) {return null;}
            ep.addEdge(ei);
            if (vi==v0) {ep.closecurve=true; break;}// closed loop!
            ep.addVertex(vi);
            if (vi.bMarked) {break;} // complete on marked-vertex
            GeoEdge enext=null;
            for (int ie=0; ie<vi.getEdgeCount(); ie++) {
                GeoEdge ve=vi.getEdge(ie);
                if (ve==ei) {continue;}
                if (ve.manifoldgroup!=manifoldgroup) {continue;}
                // first match is ok
                enext=ve;
                break;
            }
            if (enext==null) {
                break;
            }
            ei=enext;
            if (ei==e0) {break;}
        }
        return ep;
    }
    /**
     * Builds one path per manifold group, stored at the group's index: it starts at a vertex whose
     * degree is not 2 when the group touches one, else at a degree-2 vertex. Each block then
     * collects the paths lying on its front or back group and sorts them, each path computes its
     * info, and edges get back links to their paths.
     */
    public void buildBlockEdgepaths () {
        GeoBlockEdgepath ep;
        blockedgepathlist = new ArrayList2();

        for (int iv=0; iv<getVertexCount(); iv++) {
            GeoVertex v=getVertex(iv);
            v.index=iv;// temp
        }
        ArrayList vmlist = new ArrayList();
        for (int i=0; i<iCountManifoldGroups; i++) {
            ep=null;
            for (int iv=0; iv<getVertexCount() && ep==null; iv++) {
                GeoVertex v=getVertex(iv);
                if (v.getEdgeCount()==2) {continue;}
                for (int ie=0; ie<v.getEdgeCount() && ep==null; ie++) {
                    GeoEdge e=v.getEdge(ie);
                    if (e.manifoldgroup!=i) {continue;}
                    ep=buildEdgepath(e,v,i);
                }
            }
            if (ep==null) {// legal-case (all verts have degree2)
                for (int iv=0; iv<getVertexCount() && ep==null; iv++) {
                    GeoVertex v=getVertex(iv);
                    if (v.getEdgeCount()!=2) {continue;}
                    for (int ie=0; ie<v.getEdgeCount() && ep==null; ie++) {
                        GeoEdge e=v.getEdge(ie);
                        if (e.manifoldgroup!=i) {continue;}
                        ep=buildEdgepath(e,v,i);
                    }
                }
            }
            blockedgepathlist.add(ep); // ep can be null
        }

        //=====================
        // for each block, make its "edgepathlist"
        for (int ib=0; ib<getBlockCount(); ib++) {
            GeoBlock vb=getBlock(ib);
            vb.clearEdgepathList();
        }
        // The side groups are checked against the list size because a path side can have no group
        // and so report -1.
        for (int i=0; i<blockedgepathlist.size(); i++) {
            ep=(GeoBlockEdgepath)blockedgepathlist.get(i);
            int ib=ep.getFrontBlockGroup();
            if (ib>=0 && ib<blocklist.size() && getBlock(ib)!=null) {
                getBlock(ib).addBlockEdgepath(ep);
            }
            ib=ep.getBackBlockGroup();
            if (ib>=0 && ib<blocklist.size() && getBlock(ib)!=null) {
                getBlock(ib).addBlockEdgepath(ep);
            }
        }
        for (int ib=0; ib<getBlockCount(); ib++) {
            GeoBlock vb=getBlock(ib);
            vb.sortEdgepaths();
        }
        //----
        for (int i=0; i<blockedgepathlist.size(); i++) {
            ep=(GeoBlockEdgepath)blockedgepathlist.get(i);
            ep.computeInfo();
        }
        updateEdgepathReferences (blockedgepathlist);
    }
    /**
     * Rebuilds edge-to-path back links from scratch, then counts edges in a manifold group that
     * are neither open nor double yet have no path, printing a warning if there are any.
     */
    public void updateEdgepathReferences (ArrayList2 eplist) {
        for (int ie=0; ie<getEdgeCount(); ie++) {
            GeoEdge e=getEdge(ie);
            e.edgepath=null;
        }
        for (int ie=0; ie<eplist.size(); ie++) {
            GeoBlockEdgepath ep=(GeoBlockEdgepath)eplist.get(ie);
            for (int i=0; i<ep.getEdgeCount(); i++) {
                GeoEdge e=ep.getEdge(i);
                e.edgepath = ep;
            }
        }
        {// test
            int ibad=0;
            for (int ie=0; ie<getEdgeCount(); ie++) {
                GeoEdge e=getEdge(ie);
                if (e.bOpenEdge || e.bDoubleEdge) {continue;} // ignore these
                if (e.edgepath!=null) {continue;}// ok!
                if (e.manifoldgroup<0) {continue;}// ignoring edges
                ibad++;
            }
            if (ibad>0) {
                System.err.println("WARNING: updateEdgepathReferences(): bad="+ibad);
            }
        }
    }

    //=================
    public GeoLayerpath buildLayerpath (GeoEdge e0, GeoVertex v0, int layergroup) {
        // Follows edges of one layer group from v0 along e0, taking at each vertex the first not
        // yet walked edge of that group, until none is left, e0 comes up again, or the walk
        // returns to v0, which closes the curve. bTemp is cleared on all edges first and then
        // marks walked edges, so no edge enters the path twice; finishPath runs on every path
        // returned.
        GeoVertex vn=e0.getOtherVertex(v0);
        if (vn==null) {
            System.err.println("buildLayerpath: startvertex not on edge0! return null");
            return null;
        }
        GeoLayerpath export=new GeoLayerpath (e0.layer);
        export.addVertex(v0);
        GeoEdge edgetr=e0;
		// clear the traversal flag; to remember walked edges
		for (int ie=0; ie<edgelist.size(); ie++) {getEdge(ie).bTemp=false;}
        GeoVertex vtr=v0;
        while (true) {
            vtr=edgetr.getOtherVertex(vtr);
            if (vtr==null) {
                System.err.println("buildLayerpath: vertex not on edge! return null");
                return null;
            }
            export.addEdge(edgetr);
			edgetr.bTemp=true;// remember we walked this
            if (vtr==v0) {export.closecurve=true; break;}// closed loop!
            export.addVertex(vtr);
            GeoEdge enext=null;
            for (int ie=0; ie<vtr.getEdgeCount(); ie++) {
                GeoEdge enew=vtr.getEdge(ie);
		    	if (enew==edgetr) {continue;}
		    	if (enew.layergroup!=layergroup) {continue;}// find same group
				// must not continue onto an edge we already walked
				if (enew.bTemp) {continue;}
                enext=enew;
                break;
            }
            if (enext==null) {break;}// failed to complete
            edgetr=enext;
            if (edgetr==e0) {
                break;
            }
        }
		export.finishPath();
        return export;
    }
    /**
     * One path per layer group, preferring a start vertex with exactly one edge of the group so
     * open chains are walked from an end; otherwise any vertex touching the group is used, as for
     * a loop. Groups that yield no path are skipped with a message, so list position and group
     * number can differ.
     */
    public void buildLayerpaths () {
		layerpathlist = new ArrayList();
 		for (int iv=0; iv<getVertexCount(); iv++) {
			GeoVertex vi=getVertex(iv);
			vi.index=iv;// temp
        }
        GeoLayerpath export;
		for (int i=0; i<iCountLayerGroups; i++) {
			export=null;
			// 1st case: find a vertex with only one edge of the group
			for (int iv=0; iv<getVertexCount(); iv++) {
				GeoVertex v=getVertex(iv);
				int ne=0; // only count the right layers
				GeoEdge seed0=null;
				for (int ie=0; ie<v.getEdgeCount(); ie++) {
		            GeoEdge e = v.getEdge(ie);
					if (e.layergroup!=i) {continue;}
					ne++;
					seed0=e;
				}
				if (ne!=1) {continue;}
				export=buildLayerpath(seed0,v,i);
				break;
			}
			// fallback case: just find one
			for (int iv=0; export==null && iv<getVertexCount(); iv++) {
				GeoVertex v=getVertex(iv);
				for (int ie=0; ie<v.getEdgeCount(); ie++) {
		            GeoEdge e = v.getEdge(ie);
					if (e.layergroup!=i) {continue;}
					export=buildLayerpath(e,v,i);
					break;
				}
			}
		    if (export==null) {
				System.err.println("GeoObject.buildLayerpath: findpath=null!");
				continue;
		    }
			layerpathlist.add(export);
    	}
		updateLayerpathReferences();
    }
	/**
	 * Tags each main-network edge with the model side its midpoint lies on, within 0.1% of the
	 * larger execution-range extent; e.g. a range 100 wide and 40 high gives a band of 0.1, so a
	 * midpoint with y below ymin+0.1 gets modelsidey -1. Then, when iAutoBC is positive, fixbc
	 * comes from the y side first and from the x side only if neither y side applies.
	 */
	public void updateAutoBC () {
		for (int i=0; i<getEdgeCount(); i++) {
			GeoEdge ei = getEdge(i);
			ei.fixbc=0;
			ei.modelsidex=0;
			ei.modelsidey=0;
		}
		RVect rmin = new RVect (1.e29f,1.e29f);
		RVect rmax = new RVect (-1.e29f,-1.e29f);
		computeExecutionRange (rmin,rmax);

		float fBCrangeDist = 0.001f * Math.max(rmax.x-rmin.x,rmax.y-rmin.y);
		for (int i=0; i<getEdgeCount(); i++) {
			GeoEdge e = getEdge(i);
            if (e.bOpenEdge || e.bDoubleEdge || e.connectgroup>0) {continue;}// connect-groups do not count
			RVect rc=e.computeCenter();
			if (rc.y < rmin.y + fBCrangeDist) {e.modelsidey=-1;}
			else if (rc.y > rmax.y - fBCrangeDist) {e.modelsidey=1;}
			if (rc.x < rmin.x + fBCrangeDist) {e.modelsidex=-1;}
			else if (rc.x > rmax.x - fBCrangeDist) {e.modelsidex=1;}
		}
		// boundary conditions
		if (iAutoBC<=0) {return;}
		// Codes per mode: 1 gives bottom 3, top 0 and sides 1; 2 gives top and bottom 2 and sides
		// 1; 3 gives 3 on all sides. Any other positive mode keeps the mode-1 codes.
		int fixbcYless=3;
		int fixbcYplus=0;
		int fixbcX=1;
		if (iAutoBC==2) {
			fixbcYless=2;
			fixbcYplus=2;
		} else if (iAutoBC==3) {
			fixbcYless=3;
			fixbcYplus=3;
			fixbcX=3;
		}
		for (int i=0; i<getEdgeCount(); i++) {
			GeoEdge e = getEdge(i);
            if (e.bOpenEdge || e.bDoubleEdge || e.connectgroup>0) {continue;}// connect-groups do not count
			if (e.modelsidey<0) {e.fixbc=fixbcYless;}
			else if (e.modelsidey>0) {e.fixbc=fixbcYplus;}
			else if (e.modelsidex!=0) {e.fixbc=fixbcX;}
		}
	}
	//=====================================
    public void deleteEdgeLayers (int[] selected) {
        // Removes the edges on the selected layers and the vertices they leave bare, then removes
        // the selected layers themselves except indices 0 and 1. Removal runs from the last
        // selection down so earlier indices stay valid, which relies on selected being in
        // ascending order; indices are then renumbered.
        clearEdgeFlags();
        for (int i=0; i<selected.length; i++) {
            GeoLayer elayer=getEdgeLayer(selected[i]);
            for (int j=0; j<getEdgeCount(); j++) {
                GeoEdge ej=getEdge(j);
                if (ej.layer==elayer) {ej.bMarkForDelete=true;}
            }
        }
        removeMarkedEdges();
        removeFreeVertices();

        for (int i=0; i<getEdgeLayerCount(); i++) {getEdgeLayer(i).bTemp=true;}
        for (int i=0; i>selected.length; i++) {getEdgeLayer(selected[i]).bTemp=false;}

        // delete the layers from the list (only those with index>1)
        for (int i=selected.length-1; i>=0; i--) {
            int k=selected[i];
            if (k>=2) {
                edgelayerlist.remove(selected[i]);
            }
        }
        autoIndexElements();
    }
    /**
     * Deletes edges whose connect group is one of the selected numbers, then vertices left without
     * edges; derived structures are not rebuilt here.
     */
    public void deleteEdgeConnectSets (int[] selected) {
        clearEdgeFlags();
        for (int i=0; i<selected.length; i++) {
            GeoLayer elayer=(selected[i]<getEdgeLayerCount()) ? getEdgeLayer(selected[i]) : null;
            for (int j=0; j<getEdgeCount(); j++) {
                GeoEdge ej=getEdge(j);
                if (ej.connectgroup==selected[i]) {ej.bMarkForDelete=true;}
            }
        }
        removeMarkedEdges();
        removeFreeVertices();
    }

    // call when block-visibility may have been changed
    public void buildStuff0 () {updateForBlockVisibility (); }
    
	/**
	 * Order matters: manifold chains use connect groups, sided groups use open flags and connect
	 * groups, double flags use sided groups, and the second connect and sided passes then treat
	 * double edges as separators before blocks and edgepaths are built. A corrupted net skips all
	 * this and empties the block list, while layer paths are rebuilt either way.
	 */
	public void buildStuff1 () {// compute structures for new geometry
    	autoIndexElements();
        if (isEdgeNetCorrupted()) {
            System.out.println("*** STOP block building in buildStuff");
            blocklist.clear();
        } else {
            buildConnectGroups(false);
            buildManifoldGroups();
            buildLayerGroups();
            clearDoubleFlags();
            buildSidedGroups();
            computeDoubleFlags();
            buildConnectGroups(true);
            buildSidedGroups();
            buildBlocklist();
            buildBlockEdgepaths();
            buildBlockConnectGroups();
            buildBlockMarkGroups();
            buildStuff0();
        }
        buildLayerpaths();// reset all layerpaths when stuff changes
    }

	//-----------------------
    public void updateBlockZoning () {
        // Base zone size is the visible width over iAutoZoneSize, and each block with a positive
        // multiplier gets that size over its multiplier, e.g. width 200, size 20 and multiplier 2
        // give 5. Every block is first marked unready, and sizes are set only when bAutoZone is
        // on.
        setZoningUnready();
        RVect rmin = new RVect(1.e30f,1.e30f);
        RVect rmax = new RVect(-1.e30f,-1.e30f);
        computeRange (rmin,rmax);
        float zonesize = (rmax.x-rmin.x)/iAutoZoneSize; // more dimensions --> smaller zone size
        for (int ib=1; ib<blocklist.size(); ib++) {
            GeoBlock vb=getBlock(ib);
            if (vb.getMult()<=0) {continue;}// un-zone
            if (bAutoZone) {
                vb.updateZoneEdge(zonesize/vb.getMult());
            }
        }
   }
    public void setZoningUnready () {
        for (int ib=1; ib<blocklist.size(); ib++) {
            getBlock(ib).setZoningUnready();
        }
    }

    /**
     * A single-edge path becomes its two endpoints as an open curve; a longer path gives its
     * vertices in order with its closed flag.
     */
    public ArrayList buildManifoldPolylineList (ArrayList2 eplist) {
        ArrayList array=new ArrayList();
        for (int i=0; i<eplist.size(); i++) {
            GeoBlockEdgepath ep = (GeoBlockEdgepath) eplist.get(i);
            VectTable vt = new VectTable();
            if (ep.isSimple()) {// only one edge
                vt.addVertex(ep.simpleedge.v1.pos);
                vt.addVertex(ep.simpleedge.v2.pos);
                vt.closecurve=false;
            }
            else {
                for (int j=0; j<ep.getVertexCount(); j++) {
                    vt.addVertex(ep.getVertex(j).pos);
                }
                vt.closecurve=ep.closecurve;
            }
            array.add(vt);
        }
        return array;
    }

    /**
     * One closed polyline per sided group, tagged with the group number and taken from the block
     * at that index, which relies on buildBlocklist having one block per sided group.
     */
    public ArrayList buildSidedPolylineListFromEdgeNet () {
        ArrayList array=new ArrayList();
        {for (int i=0; i<iCountSidedGroups; i++) {
            GeoBlock vb = getBlock(i);
            VectTable vt = new VectTable(i);// keep face-index
            vt.closecurve=true;
            for (int j=0; j<vb.getVertexCount(); j++) {
                vt.addVertex(vb.getVertex(j).pos);
            }
            array.add(vt);
        }}
        return array;
    }
 
    //======================
    public ArrayList getSortedLayerPathListByConnectivityToExterior (GeoBlock vb) {
        // Orders layer paths so each joins vertices already reached, starting from vb's vertices:
        // an open path is taken once both ends are reached, a closed one once any of its vertices
        // is, and its vertices then count as reached. After each pick the scan restarts from the
        // first path. Paths never reached are appended in list order. With a single edge layer the
        // stored list is returned unchanged.
        if (edgelayerlist.size()==1) {return layerpathlist;}

        ArrayList ovlist = new ArrayList(); // vertices already reached from the exterior
        for (int ie=0; ie<vb.getVertexCount(); ie++) {
            ovlist.add(vb.getVertex(ie));
        }
        for (int i=0; i<layerpathlist.size(); i++) {
            GeoLayerpath export = (GeoLayerpath)layerpathlist.get(i);
            export.tempflag=false;// not sorted yet
        }
        ArrayList xptlist = new ArrayList(); // sorted result
        // E.g. a crack from the outline to an inner point P, listed after a crack from P to the
        // outline on the far side, is picked first; its vertices, P included, become reached, so
        // the second crack qualifies on the next scan.
        while (true) {
            boolean bFound=false;
            for (int i=0; i<layerpathlist.size(); i++) {
                GeoLayerpath export = (GeoLayerpath)layerpathlist.get(i);
                if (export.tempflag) {continue;}// already sorted
                // anchor-test: both endpoints (or any vertex of a closed curve) must be reached already
                boolean bAnchorLoop=false;
                if (export.closecurve) {
                    for (int ie=0; ie<export.getVertexCount(); ie++) {
                        GeoVertex evi = export.getVertex(ie);
                        boolean bAnchored=false;
                        for (int k=0; k<ovlist.size(); k++) {
                            if (ovlist.get(k)==evi) {bAnchored=true; break;}
                        }
                        if (!bAnchored) {continue;}
                        bAnchorLoop=true;
                        break;
                    }
                } else {// end-point anchor-test
                    GeoVertex evi = export.getVertex(0);
                    GeoVertex evj = export.getVertex(export.getVertexCount()-1);
                    int ne=0;
                    for (int k=0; k<ovlist.size(); k++) {
                        if (ovlist.get(k)==evi || ovlist.get(k)==evj) {ne++;}
                    }
                    // For an open path, ne must reach 2, meaning both end vertices are already in
                    // the reached list.
                    bAnchorLoop=(ne==2);
                }
                if (!bAnchorLoop) {continue;}
                // take this path and add its vertices to the reached ones
                bFound=true;
                xptlist.add(export);
                export.tempflag = true;
                for (int k=0; k<export.getVertexCount(); k++) {
                    GeoVertex vk = export.getVertex(k);
                    boolean bFound2=false;
                    for (int ie=0; ie<ovlist.size(); ie++) {
                        if (ovlist.get(ie)==vk) {bFound2=true; break;}
                    }
                    if (bFound2) {continue;}
                    ovlist.add(vk);
                }
                break; // restart the search
            }
            if (!bFound) {break;}
        } // while
        // append the rest
        for (int i=0; i<layerpathlist.size(); i++) {
            GeoLayerpath export = (GeoLayerpath)layerpathlist.get(i);
            if (!export.tempflag) {xptlist.add(export);}
        }
        return xptlist;
    }

    public int countInactiveBlocks () {
        int cnt=0;
        for (int i=1; i<getBlockCount(); i++) {
            if (!getBlock(i).active) {cnt++;}
        }
        return cnt;
    }
    public int countShortEdges (float fShortEdgeLimit) {
        int cnt=0;
        for (int i=0; i<getEdgeCount(); i++) {
            GeoEdge e=getEdge(i);
            if (e.v1.pos.dist(e.v2.pos)<fShortEdgeLimit) {
                cnt++;
            }
        }
        return cnt;
    }

    //=================================================================
    /**
     * True for a path that executeEdgeNet writes as a cut, so the contact groups number the same
     * paths. Open-edge and connect-group paths, paths lying on the main block outline (all edges
     * bTemp) and double-edge chains are not written.
     */
    private boolean isCutPath (GeoLayerpath export) {
        GeoEdge e0=(GeoEdge)export.getEdge(0);
        if (e0.bOpenEdge || e0.connectgroup>0) {return false;}
        boolean bAllInPlace=true;
        for (int ie=0; ie<export.getEdgeCount(); ie++) {
            GeoEdge e=(GeoEdge)export.getEdge(ie);
            if (!e.bTemp) {bAllInPlace=false;}
            if (e.bDoubleEdge) {return false;}
        }
        return !bAllInPlace;
    }
    /**
     * Appends a command script in stages: geometry, either each active visible block by its own
     * command or the exterior outline followed by cuts along layer paths and removal of hidden
     * blocks, then zoning, block groups, contact groups and boundary conditions. Nothing is
     * written without blocks. xptlist exists only in the cut mode, and the contact stage that
     * reads it runs only in that mode.
     */
    public void executeEdgeNet (
        StringBuffer script,
        ExecuteGeoDialog egdata,
        boolean bDoLiveQuickExecute) {
        //=======================
        if (getBlockCount()==0) {
            return;
        }

        ArrayList xptlist = null;

        if (egdata.genblock) {
            // write all blocks
            for (int i2=1; i2<blocklist.size(); i2++) {
                GeoBlock vb = getBlock(i2);
                if (!vb.active) {continue;}
                if (vb.visible) {
                    script.append(vb.getBlockCommand()+"\n");
                }
            }
        } else {
            // main block
            GeoBlock mainblock = getBlock(0);
            // Block 0 holds the exterior group after buildBlocklist, so its polygon is the outline
            // that the cuts then divide.
            RVect[] rpoly = mainblock.getPolygon();
            script.append("block create polygon ");
            for (int ir=0; ir<rpoly.length; ir++) {
                script.append(" "+Convert.floatToString(rpoly[ir].x)+","+Convert.floatToString(rpoly[ir].y));
            }
            script.append("\n");

            // bTemp marks the outline edges, which isCutPath reads to pass over paths lying
            // entirely on the outline.
            clearEdgeFlags();
            for (int ie=0; ie<mainblock.getEdgeCount(); ie++) {
                mainblock.getEdge(ie).bTemp=true;
            }
            xptlist = getSortedLayerPathListByConnectivityToExterior(mainblock);
            // propcount numbers only written cuts, and the contact stage rebuilds the same ids by
            // applying isCutPath to the same list in the same order.
            int propcount=0;
            for (int i=0; i<xptlist.size(); i++) {
                GeoLayerpath export=(GeoLayerpath)xptlist.get(i);
                GeoEdge e0=(GeoEdge)export.getEdge(0);
                if (!isCutPath(export)) {continue;}
                propcount++;
                // A one-edge path is cut as a straight crack between its ends; longer paths are
                // listed in table 1, repeating the first vertex for a closed path, cut along it,
                // and the table is deleted again.
                if (export.getEdgeCount()==1) {
                    if (!egdata.contactgroup) {
                        script.append("block cut crack "+Convert.rvectToString(e0.v1.pos)+" "+
                            Convert.rvectToString(e0.v2.pos)+"\n");
                    } else {
                        String sJoin="";
                        if (export.layer.index==1) {sJoin=" join";}
                        script.append("block cut crack "+Convert.rvectToString(e0.v1.pos)+" "+
                            Convert.rvectToString(e0.v2.pos)+" id "+propcount+sJoin+"\n");
                    }
                    continue;
                }
                String sPropCmd = "table 1 add";
                for (int ie=0; ie<export.getVertexCount(); ie++) {
                    GeoVertex eve = (GeoVertex)export.getVertex(ie);
                    sPropCmd+=" "+Convert.rvectToString(eve.pos);
                }
                if (export.closecurve) {
                    GeoVertex eve = (GeoVertex)export.getVertex(0);
                    sPropCmd+=" "+Convert.rvectToString(eve.pos);
                }
                sPropCmd+="\n";
                script.append(sPropCmd);
                if (!egdata.contactgroup) {
                    script.append("block cut table 1\n");
                } else {
                    String sJoin="";
                    if (export.layer.index==1) {sJoin=" join";}
                    script.append("block cut table 1 id "+propcount+sJoin+"\n");
                }
                script.append("table 1 delete\n");
             }
    
            // delete or hide the hidden blocks after the cuts
            for (int ib=1; ib<blocklist.size(); ib++) {
                // Hidden blocks are addressed by a point inside each, written after all cuts;
                // deleteblocks chooses deletion over hiding.
                GeoBlock vb = getBlock(ib);
                if (!vb.active) {continue;}
                if (vb.visible) {continue;}// only hides
                if (egdata.deleteblocks) {
                    script.append("block delete range atblock "+Convert.rvectToString(vb.findSamplePointInside())+"\n");
                } else {
                    script.append("block hide range atblock "+Convert.rvectToString(vb.findSamplePointInside())+"\n");
                }
            }
        } // exec-mode edge network
        
        // If the active visible blocks share one multiplier, one command uses width over
        // iAutoZoneSize over the multiplier, e.g. width 100, size 20 and multiplier 2 give 2.5; a
        // shared multiplier of 0 or less, or no such blocks, writes nothing.
        if (egdata.autozone && bAutoZone) {
            boolean bSameMult=true;
            int mult=0;
            boolean bHaveMult=false;
            for (int ib=1; ib<blocklist.size(); ib++) {
                GeoBlock vb=getBlock(ib);
                if (!vb.active || !vb.visible) {continue;}
                // The first active visible block sets the reference multiplier, and the first
                // later block that differs switches to per-block commands.
                if (!bHaveMult) {mult=vb.getMult(); bHaveMult=true; continue;}
                if (mult!=vb.getMult()) {bSameMult=false; break;}
            }
            String smatch="";
            if (egdata.zonematch) {smatch=" match";}
            if (bSameMult) {
                if (mult>0) {
                    RVect rmin = new RVect(1.e30f,1.e30f);
                    RVect rmax = new RVect(-1.e30f,-1.e30f);
                    computeRange (rmin,rmax);
                    float zonesize = ((rmax.x-rmin.x)/iAutoZoneSize)/mult; // more dimensions --> smaller zone size
                    script.append("block zone gen edge "+zonesize+smatch+"\n");
                }
            } else {
                script.append("; Block zoning:\n");
                RVect rmin = new RVect(1.e30f,1.e30f);
                RVect rmax = new RVect(-1.e30f,-1.e30f);
                computeRange (rmin,rmax);
                float zonesize = (rmax.x-rmin.x)/iAutoZoneSize;

                ArrayList2 blockreflist = new ArrayList2(blocklist,1,blocklist.size()-1);
                blockreflist.quicksort();

                for (int ib=0; ib<blockreflist.size(); ib++) {
                    GeoBlock vb=(GeoBlock)blockreflist.get(ib);
                    if (!vb.active || !vb.visible) {continue;}
                    if (vb.getMult()<=0) {continue;}// "OFF"
                    // E.g. base size 5 and multiplier 4 give an edge length of 1.25 for that
                    // block, written at a point inside it, in the order the sorted references
                    // give.
                    float zoneedge=zonesize/vb.getMult();
                    script.append("block zone gen edge "+zoneedge+smatch+" range atblock "+Convert.rvectToString(vb.findSamplePointInside())+"\n");
                }
            }
        }

        //=================================================
   		if (blocklayerlist.size()>1) {
   			// Written only when a user block layer exists: if all grouped blocks share one layer,
   			// one command names it; otherwise each zoned block gets its own group command. iTemp
   			// counts uses per layer, so a material command follows only for layers actually named.
   			boolean bHaveZoned=false;
   			for (int i=1; i<blocklist.size(); i++) {
   				GeoBlock vi=getBlock(i);
    			if (!vi.active || !vi.visible) {continue;}
    			if (vi.getMult()!=0) {bHaveZoned=true;}
   			}
   			int commongroup=0; // block layer index shared by all grouped blocks, -1 if they differ
   			for (int i=1; i<blocklist.size(); i++) {
   				GeoBlock vi=getBlock(i);
    			if (!vi.active || !vi.visible || vi.layer.index<=0) {continue;}
    			if (commongroup==0) {
    				commongroup=vi.layer.index;
    			} else if (commongroup!=vi.layer.index) {
    				commongroup=-1;
    				break;
    			}
   			}
            script.append("; Block groups:\n");
            for (int i=0; i<getBlockLayerCount(); i++) {
                getBlockLayer(i).iTemp = 0;
            }

            if (commongroup>0) {// all one group
                GeoLayer gl = getBlockLayer(commongroup);
                if (bHaveZoned) {
    				gl.iTemp++;
    				script.append("block zone group '"+gl.name+"'\n");
    		    }
    		} else if (bHaveZoned) {
    		    for (int k1=1; k1<blocklist.size(); k1++) {
    				GeoBlock vbk1=getBlock(k1);
    				if (!vbk1.active || !vbk1.visible) {continue;}
      				if (vbk1.layer.index<=0 || vbk1.getMult()<=0) {continue;}
   				    vbk1.layer.iTemp++;
    				script.append("block zone group '"+vbk1.layer.name+"' range atblock "+Convert.rvectToString(vbk1.findSamplePointInside())+"\n");
    		    }
    		}

	        for (int i=1; i<getBlockLayerCount(); i++) {
    			GeoLayer bl=getBlockLayer(i);
	    		if (bl.iTemp>0) {
		    		script.append("block zone cmodel assign elastic range group '"+bl.name+"'\n");
			    }
	        }
		}

        // Recomputes the cut ids in cut-stage order: ntcnt counts every written cut, and each id
        // is filed under its path's layer. Paths on layers 0 and 1 are filed but no contact-group
        // command is written for them.
        if (!egdata.genblock) {
    		if (egdata.contactgroup) {
    			StringBuffer sID[] = new StringBuffer[edgelayerlist.size()];
    			int ncnt[] = new int[edgelayerlist.size()];
    			for (int i=0; i<sID.length; i++) {sID[i]=new StringBuffer();}
    			int ntcnt=0;
                for (int i=0; i<xptlist.size(); i++) {
                    GeoLayerpath export=(GeoLayerpath)xptlist.get(i);
                    GeoEdge e0=(GeoEdge)export.getEdge(0);
                    if (!isCutPath(export)) {continue;}// not written as a cut
			    	ntcnt++;
                    if (e0.layer!=null) {
    			    	int nlgi = e0.layer.index;
                        // Before a user layer receives its eleventh id, the ten gathered so far
                        // are written as one command and the batch restarts, e.g. twelve cuts on
                        // one layer give a command with ten ids and one with two.
                        if (nlgi>1 && ncnt[nlgi]==10) {
                            script.append("block contact group '"+e0.layer.name+"' range joint-id"+sID[nlgi].toString()+"\n");
                            sID[nlgi]=new StringBuffer();
                            ncnt[nlgi]=0;
                        }
                        ncnt[nlgi]++;
                        sID[e0.layer.index].append(" "+ntcnt);
                    }
                }
    			for (int i=0; i<getEdgeLayerCount(); i++) {getEdgeLayer(i).iTemp=0;}
    			// Remaining ids per user layer are written here; iTemp then lets a contact model
    			// be assigned only to layers that received a group command.
    			for (int i=2; i<sID.length; i++) {
    				if (sID[i].length()==0) {continue;}
    				String ss=sID[i].toString();
    				GeoLayer layeri=(GeoLayer)edgelayerlist.get(i);
    				layeri.iTemp++;
    				script.append("block contact group '"+layeri.name+"' range joint-id"+ss+"\n");
    			}
    			for (int i=1; i<getEdgeLayerCount(); i++) {
    				GeoLayer lyi=getEdgeLayer(i);
    				if (lyi.iTemp>0) {script.append("block contact cmodel assign area range group '"+lyi.name+"'\n");}
    			}
    		}
		}
        // Ranges are bands of ±0.1% of the larger extent around the main-network minimum and
        // maximum, e.g. x from 0 to 50 and y from -30 to 0 give a band of 0.05, so the left range
        // is -0.05 to 0.05.
        if (egdata.autobc && iAutoBC>0) {
            script.append("; Boundary conditions:\n");
		    RVect rmin = new RVect (1.e29f,1.e29f);
		    RVect rmax = new RVect (-1.e29f,-1.e29f);
            computeExecutionRange (rmin,rmax);

		    float fBCrangeDist = 0.001f * Math.max(rmax.x-rmin.x,rmax.y-rmin.y);

            String srBCXmin = " range xr "+Convert.floatToString(rmin.x-fBCrangeDist)+","+Convert.floatToString(rmin.x+fBCrangeDist)+"\n";
            String srBCXmax = " range xr "+Convert.floatToString(rmax.x-fBCrangeDist)+","+Convert.floatToString(rmax.x+fBCrangeDist)+"\n";
            String srBCYmin = " range yr "+Convert.floatToString(rmin.y-fBCrangeDist)+","+Convert.floatToString(rmin.y+fBCrangeDist)+"\n";
            String srBCYmax = " range yr "+Convert.floatToString(rmax.y-fBCrangeDist)+","+Convert.floatToString(rmax.y+fBCrangeDist)+"\n";
		
            // Mode 1 fixes x velocity on left, right and bottom and y velocity on the bottom; mode
            // 2 fixes x on the sides and y at top and bottom; mode 3 fixes both on all four sides.
            // Other values write only the heading.
            switch (iAutoBC) {
        		case 1: {
                    script.append("block gridpoint apply velocity-x 0"+srBCXmin);
                    script.append("block gridpoint apply velocity-x 0"+srBCXmax);
                    script.append("block gridpoint apply velocity-x 0"+srBCYmin);
                    script.append("block gridpoint apply velocity-y 0"+srBCYmin);
                    break;}
        		case 2: {
                    script.append("block gridpoint apply velocity-x 0"+srBCXmin);
                    script.append("block gridpoint apply velocity-x 0"+srBCXmax);
                    script.append("block gridpoint apply velocity-y 0"+srBCYmax);
                    script.append("block gridpoint apply velocity-y 0"+srBCYmin);
                    break;}
        		case 3: {
                    script.append("block gridpoint apply vel-x 0 vel-y 0"+srBCXmin);
                    script.append("block gridpoint apply vel-x 0 vel-y 0"+srBCXmax);
                    script.append("block gridpoint apply vel-x 0 vel-y 0"+srBCYmax);
                    script.append("block gridpoint apply vel-x 0 vel-y 0"+srBCYmin);
                   break;}
            }
        } // exec-mode edge net boundary conds
	}

    /**
     * Checks that both views of the graph agree: endpoints and vertex-listed edges must be in the
     * main lists, no edge may join a vertex to itself or duplicate another in either direction,
     * each edge must appear in both its vertices' lists, and each listed edge must have that
     * vertex as an end. It prints counts for failed tests and returns true on any failure; the
     * duplicate test is quadratic in the edge count.
     */
    public boolean isEdgeNetCorrupted () {
        int i,ibad1,ibad2,ibad5;
        // mark all vertices and all edges as "not present in map"
        for (i=0; i<getVertexCount(); i++)  getVertex(i).bTestCorruption=false;
        for (i=0; i<getEdgeCount(); i++)  getEdge(i).bTestCorruption=false;

        // phase 1) scan all edges: their vertices must not be flagged
        ibad1=0; ibad2=0;
        for (i=0; i<getEdgeCount(); i++) {
            GeoEdge e = getEdge(i);
            if (e.v1.bTestCorruption) {ibad1++;}
            if (e.v2.bTestCorruption) {ibad1++;}
        }
        // phase 2) scan all edges per vertex: they must not be flagged
        for (i=0; i<getVertexCount(); i++) {
            GeoVertex vi = getVertex(i);
            for (int j=0; j<getEdgeCount(); j++) {
                GeoEdge ej = getEdge(j);
                if (ej.bTestCorruption) {ibad2++;}
            }
        }

        // mark all vertices and all edges as "present in map"
        for (i=0; i<getVertexCount(); i++)  getVertex(i).bTestCorruption=true;
        // After every listed vertex and edge is flagged, any endpoint or vertex-listed edge still
        // unflagged cannot be in the main lists.
        for (i=0; i<getEdgeCount(); i++)  getEdge(i).bTestCorruption=true;

        // phase 1) scan all edges: their vertices must be in the main list
        for (i=0; i<getEdgeCount(); i++) {
            GeoEdge e = getEdge(i);
            if (!e.v1.bTestCorruption) {ibad1++;}
            if (!e.v2.bTestCorruption) {ibad1++;}
        }
        // phase 2) scan all vertices: their edges must be in the main list
        for (i=0; i<getVertexCount(); i++) {
            GeoVertex vi = getVertex(i);
            for (int j=0; j<vi.getEdgeCount(); j++) {
                GeoEdge ej = vi.getEdge(j);
                if (!ej.bTestCorruption) {ibad2++;}
            }
        }

        // phase 3) scan all edges: test-degenerate
        ibad5=0;
        for (i=0; i<getEdgeCount(); i++) {
            GeoEdge e = getEdge(i);
            if (e.v1==e.v2) {ibad5++;}
        }
        // phase 4) scan all edges: duplicates
        int ibad6=0;
        for (i=0; i<getEdgeCount()-1; i++) {
            GeoEdge ei = getEdge(i);
            for (int j=i+1; j<getEdgeCount(); j++) {
                GeoEdge ej = getEdge(j);
                if ((ei.v1==ej.v1 && ei.v2==ej.v2) || (ei.v1==ej.v2 && ei.v2==ej.v1)) {ibad6++;}
            }
        }
        // phase 5) each edge must be in the edge lists of its vertices
        int ibad7=0;
        for (i=0; i<getEdgeCount(); i++) {
            GeoEdge ei = getEdge(i);
            boolean b0=false;
            for (int c=0; c<ei.v1.getEdgeCount(); c++) {
                if (ei.v1.getEdge(c)==ei) {b0=true; break;}
            }
            if (!b0) {ibad7++;}
            boolean b1=false;
            for (int c=0; c<ei.v2.getEdgeCount(); c++) {
                if (ei.v2.getEdge(c)==ei) {b1=true; break;}
            }
            if (!b1) {ibad7++;}
        }
        // phase 6) scan all vertex-edges are in "edge" edge.v1/edge.v2 vertices
        int ibad8=0;
        for (i=0; i<getVertexCount(); i++) {
            GeoVertex vi=getVertex(i);
            for (int ie=0; ie<vi.getEdgeCount(); ie++) {
                GeoEdge ve=vi.getEdge(ie);
                if (ve.v1!=vi && ve.v2!=vi) {ibad8++;}
            }
        }

        boolean bCorrupted = (ibad1+ibad2+ibad5+ibad6+ibad7+ibad8 != 0);
        if (!bCorrupted) {return false;}
        System.out.println("************************ Corruption report:");
        if (ibad1>0) {System.err.println("Failed test 1: ("+ibad1+") edge-vertices are referenced but missing from main list.");}
        if (ibad2>0) {System.err.println("Failed test 2: ("+ibad2+") vertex-edges are referenced but missing from main list.");}
        if (ibad5>0) {System.err.println("Failed test 3: ("+ibad5+") edges are degenerate");}
        if (ibad6>0) {System.err.println("Failed test 4: ("+ibad6+") edges have duplicates");}
        if (ibad7>0) {System.err.println("Failed test 5: ("+ibad7+") edges are missing from vertex edgelists");}
        if (ibad8>0) {System.err.println("Failed test 6: ("+ibad8+") vertices are referenced edge that doesn't reference it!");}
        return bCorrupted;
    }

    /**
     * Returns the first block from index 1 containing the point, so exterior block 0 is never
     * returned; null when none does.
     */
    public GeoBlock findBlockWithPoint (RVect rp) {
        for (int i=1; i<getBlockCount(); i++) {
            getBlock(i);
            if (getBlock(i).isPointInside(rp)) {return getBlock(i);}
        }
        return null;
    }

    public GeoLayerpath findLayerpathWithEdge (GeoEdge e) {
        for (int i=0; i<getLayerpathCount(); i++) {
            GeoLayerpath lp=getLayerpath(i);
            if (lp.doesLayerpathContainEdge(e)) {return lp;}
        }
        return null;
    }

    /**
     * Returns the first non-exterior block that doesBlockContainCCWVertices accepts for the pair,
     * or null.
     */
    public GeoBlock findBlockWithEdge (GeoVertex v1, GeoVertex v2) {
        for (int i=1; i<getBlockCount(); i++) {
            GeoBlock vb=getBlock(i);
            if (vb.doesBlockContainCCWVertices(v1,v2)) {return vb;}
        }
        return null;
    }

    public void clearBlockHides () {
        for (int i=1; i<getBlockCount(); i++) {
            getBlock(i).visible=true;
        }
    }

    /**
     * Same back-link rebuild as updateEdgepathReferences, for layer paths; edges with a layer
     * group but no path are counted and reported, as happens when buildLayerpaths skipped a group
     * or a walk stopped early.
     */
    public void updateLayerpathReferences () {
        for (int ie=0; ie<getEdgeCount(); ie++) {
            getEdge(ie).layerpath=null;
        }
        for (int i=0; i<getLayerpathCount(); i++) {
            GeoLayerpath lp=getLayerpath(i);
            for (int ie=0; ie<lp.getEdgeCount(); ie++) {
                lp.getEdge(ie).layerpath=lp;
            }
        }
        int ibad=0;
        for (int ie=0; ie<getEdgeCount(); ie++) {
            GeoEdge e=getEdge(ie);
            if (e.layerpath==null && e.layergroup>=0) {ibad++;}
        }
        if (ibad>0) {
            System.err.println("WARNING: updateLayerpathReferences(): bad="+ibad);
        }
    }

    /**
     * An edge is shown when a non-exterior block on either side is visible, or when it is open,
     * double or outside connect group 0; a vertex is shown when any of its edges is. With no
     * blocks at all, everything is shown.
     */
    public void updateForBlockVisibility () {
        if (getBlockCount()==0) {
            for (int i=0; i<getEdgeCount(); i++) {getEdge(i).visible=true;}
            for (int i=0; i<getVertexCount(); i++) {getVertex(i).visible=true;}
            return;
        }
        for (int i=0; i<getEdgeCount(); i++) {
            GeoEdge e=getEdge(i);
            GeoBlock vbf=null;
            GeoBlock vbb=null;
            if (e.frontgroup>=0) {vbf=getBlock(e.frontgroup);}
            if (e.backgroup>=0) {vbb=getBlock(e.backgroup);}
            e.visible = (e.frontgroup>0 && vbf!=null && vbf.visible)
                || (e.backgroup>0 && vbb!=null && vbb.visible)
                || e.bOpenEdge || e.bDoubleEdge || e.connectgroup>0;
        }
        for (int i=0; i<getVertexCount(); i++) {
            GeoVertex v=getVertex(i);
            v.visible=false;
            for (int ie=0; ie<v.getEdgeCount(); ie++) {
                if (v.getEdge(ie).visible) {
                    v.visible=true;
                    break;
                }
            }
        }
    }

    //===================================
    public boolean editRange (BoundingBox ebox, boolean bView) {
        // Runs the range dialog seeded with the current box and on confirmation rescales all
        // vertices into the returned box. A box with min x above max x means there are no points,
        // and the edit is cancelled. The result says whether the dialog was confirmed, even when
        // the transform then fails.
        MinMaxDialog.MinMaxData mmRange = new MinMaxDialog.MinMaxData(ebox.boundmin,ebox.boundmax);
        if (ebox.boundmin.x>ebox.boundmax.x) {
            Ui.warningDialog ("Canceled edit range", "Geometry has no points to define a range.");
            return false;
        }
        boolean bOk;
        if (bView) {
            bOk = minmaxdialogview.runDialog(mmRange);
        } else {
            bOk = minmaxdialog.runDialog(mmRange);
        }
		if (bOk) {
	        if (!transform(ebox,mmRange.min,mmRange.max)) {
				Ui.warningDialog ("Warning", "Scale transformation failed.");
			}
    	}
		return bOk;
	}  
    //===================================
    public boolean editRangeConnectSets (int[] selected, BoundingBox ebox, boolean bView) {
        // Same flow as editRange, applied only to vertices of the selected connect groups.
        MinMaxDialog.MinMaxData mmRange = new MinMaxDialog.MinMaxData(ebox.boundmin,ebox.boundmax);
        if (ebox.boundmin.x>ebox.boundmax.x) {
            Ui.warningDialog ("Canceled edit range", "Geometry has no points to define a range.");
            return false;
        }
        boolean bOk;
        if (bView) {
            bOk = minmaxdialogview.runDialog(mmRange);
        } else {
            bOk = minmaxdialog.runDialog(mmRange);
        }
		if (bOk) {
	        if (!transformConnectSets(selected,ebox,mmRange.min,mmRange.max)) {
				Ui.messageDialog ("Warning", "Scale transformation failed.");
			}
    	}
		return bOk;
	}  
    /**
     * Same flow as editRange, applied only to vertices of edges on the selected layers.
     */
    public boolean editRangeLayerSets (int[] selected, BoundingBox ebox, boolean bView) {
        MinMaxDialog.MinMaxData mmRange = new MinMaxDialog.MinMaxData(ebox.boundmin,ebox.boundmax);
        if (ebox.boundmin.x>ebox.boundmax.x) {
            Ui.warningDialog ("Canceled edit range", "Geometry has no points to define a range.");
            return false;
        }
        boolean bOk;
        if (bView) {
            bOk = minmaxdialogview.runDialog(mmRange);
        } else {
            bOk = minmaxdialog.runDialog(mmRange);
        }
		if (bOk) {
	        if (!transformLayerSets(selected,ebox,mmRange.min,mmRange.max)) {
				Ui.warningDialog ("Warning", "Scale transformation failed.");
			}
    	}
		return bOk;
	}
    /**
     * Moves edges on the selected layers onto one target: a fixed layer when the name matches one,
     * a new layer when bNewLayer is set, else the first selected user layer (index 2 or more, or
     * the last selection if none comes before it), renamed. The emptied layers stay in the list,
     * and fewer than two selections change nothing.
     */
    public void mergeEdgeLayerSets (int[] selected, String sGname, boolean bNewLayer) {
        if (selected.length<2) {return;}
        // the target layer replaces all selected layers on the edges
        GeoLayer t=null;
        if (sGname.equals(NOGROUP)) {
            t=(getEdgeLayer(0));
        } else if (sGname.equals(JOINEDGROUP)) {
            t=(getEdgeLayer(1));
        } else {
            if (bNewLayer) {
                t=new GeoLayer (sGname);
                addEdgeLayer(t);
            } else {
                int i;
                for (i=0; i<selected.length-1; i++) {
                    if (selected[i]<2) {continue;}
                    break;
                }
                t=getEdgeLayer(selected[i]);
                t.name=sGname;
            }
        }
        for (int i=0; i<getEdgeCount(); i++) {
            GeoEdge e=getEdge(i);
            for (int ig=0; ig<selected.length; ig++) {
                GeoLayer g=getEdgeLayer(selected[ig]);
                if (e.layer==g) {e.layer=t;}
            }
        }
    }   
    //===================================
    public void translate  (BoundingBox ebox, RVect vd) {
        // Shifts every vertex by vd in place.
        for (int i=0; i<getVertexCount(); i++) {
            GeoVertex vi=getVertex(i);
            vi.pos.x+=vd.x;
            vi.pos.y+=vd.y;
        }
    }
    //===================================
    public void translateConnectSets (int[] selected, BoundingBox ebox, RVect vd) {
        // communicates on "temp" states!
        for (int i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        // bTemp makes each vertex move once even when several selected edges share it, e.g. a
        // vertex joining two selected edges moves by vd, not twice vd.
        for (int ig=0; ig<selected.length; ig++) {
            for (int i=0; i<getEdgeCount(); i++) {
                GeoEdge e = getEdge(i);
                if (e.connectgroup!=selected[ig]) {continue;}
                if (!e.v1.bTemp) {
                    e.v1.pos.x+=vd.x;
                    e.v1.pos.y+=vd.y;
                    e.v1.bTemp=true;
                }
                if (!e.v2.bTemp) {
                    e.v2.pos.x+=vd.x;
                    e.v2.pos.y+=vd.y;
                    e.v2.bTemp=true;
                }
            }
        }
    }
    
    /**
     * Same single-move rule as translateConnectSets, selecting edges by layer.
     */
    public void translateLayerSets (int[] selected, BoundingBox ebox, RVect vd) {
        // communicates on "temp" states!
        for (int i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        for (int ig=0; ig<selected.length; ig++) {
            GeoLayer g = getEdgeLayer(selected[ig]);
            for (int i=0; i<getEdgeCount(); i++) {
                GeoEdge e = getEdge(i);
                if (e.layer!=g) {continue;}
                if (!e.v1.bTemp) {
                    e.v1.pos.x+=vd.x;
                    e.v1.pos.y+=vd.y;
                    e.v1.bTemp=true;
                }
                if (!e.v2.bTemp) {
                    e.v2.pos.x+=vd.x;
                    e.v2.pos.y+=vd.y;
                    e.v2.bTemp=true;
                }
            }
        }
    }
    /**
     * Maps the old box onto the new one per axis by x' = ax*x + bx, ax being new width over old
     * and bx placing the old minimum on the new one; e.g. old 0..10 to new 5..25 gives ax 2 and bx
     * 5. An axis with zero old or new width keeps scale 1 but still shifts. It returns false
     * without change when both axes scale and one new extent is under a ten-thousandth of the
     * other.
     */
    public boolean transformConnectSets (int[] selected, BoundingBox ebox, RVect rmin, RVect rmax) {
        float odx = ebox.boundmax.x-ebox.boundmin.x;
        float ody = ebox.boundmax.y-ebox.boundmin.y;
        float ndx = rmax.x-rmin.x;
        float ndy = rmax.y-rmin.y;
        boolean xscale = (ndx>0) && (odx>0);
        boolean yscale = (ndy>0) && (ody>0);
        if (xscale && yscale && (ndx<ndy/10000 || ndy<ndx/10000)) {return false;}

        float ax = (xscale) ? ndx/odx : 1;
        float bx = rmin.x-ebox.boundmin.x*ax;
        float ay = (yscale) ? ndy/ody : 1;
        float by = rmin.y-ebox.boundmin.y*ay;
        // communicates on "temp" states!
        for (int i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        for (int ig=0; ig<selected.length; ig++) {
            for (int i=0; i<getEdgeCount(); i++) {
                GeoEdge e = getEdge(i);
                if (e.connectgroup!=selected[ig]) {continue;}
                if (!e.v1.bTemp) {
                    e.v1.pos.x=ax*e.v1.pos.x+bx;
                    e.v1.pos.y=ay*e.v1.pos.y+by;
                    e.v1.bTemp=true;
                }
                if (!e.v2.bTemp) {
                    e.v2.pos.x=ax*e.v2.pos.x+bx;
                    e.v2.pos.y=ay*e.v2.pos.y+by;
                    e.v2.bTemp=true;
                }
            }
        }
        return true;
    }
    
    /**
     * Same mapping for the selected layers; an empty or inverted target puts the old box back into
     * rmin and rmax and returns false, and a target more than 10000 times wider than high, or the
     * reverse, also returns false.
     */
    public boolean transformLayerSets (int[] selected, BoundingBox ebox, RVect rmin, RVect rmax) {
        if ((rmin.x>=rmax.x) || (rmin.y>=rmax.y)) {
            rmin.set (ebox.boundmin);
            rmax.set (ebox.boundmax);
            return false;
        }
        float odx = ebox.boundmax.x-ebox.boundmin.x;
        float ody = ebox.boundmax.y-ebox.boundmin.y;
        float ndx = rmax.x-rmin.x;
        float ndy = rmax.y-rmin.y;
        if (ndx<ndy/10000 || ndy<ndx/10000) {return false;}

        float ax = ndx/odx;
        float bx = rmin.x-ebox.boundmin.x*ax;
        float ay = ndy/ody;
        float by = rmin.y-ebox.boundmin.y*ay;

        // communicates on "temp" states!
        for (int i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        for (int ig=0; ig<selected.length; ig++) {
            GeoLayer g = getEdgeLayer(selected[ig]);
            for (int i=0; i<getEdgeCount(); i++) {
                GeoEdge e = getEdge(i);
                if (e.layer!=g) {continue;}
                if (!e.v1.bTemp) {
                    e.v1.pos.x=ax*e.v1.pos.x+bx;
                    e.v1.pos.y=ay*e.v1.pos.y+by;
                    e.v1.bTemp=true;
                }
                if (!e.v2.bTemp) {
                    e.v2.pos.x=ax*e.v2.pos.x+bx;
                    e.v2.pos.y=ay*e.v2.pos.y+by;
                    e.v2.bTemp=true;
                }
            }
        }
        return true;
    }
    /**
     * Same mapping and checks as transformLayerSets, applied to every vertex.
     */
    public boolean transform  (BoundingBox ebox, RVect rmin, RVect rmax) {
        if (rmin.x>=rmax.x || rmin.y>=rmax.y) {
            rmin.set (ebox.boundmin);
            rmax.set (ebox.boundmax);
            return false;
        }
        float odx = ebox.boundmax.x-ebox.boundmin.x;
        float ody = ebox.boundmax.y-ebox.boundmin.y;
        float ndx = rmax.x-rmin.x;
        float ndy = rmax.y-rmin.y;
        if (ndx<ndy/10000 || ndy<ndx/10000) {return false;}

        float ax = ndx/odx;
        float bx = rmin.x-ebox.boundmin.x*ax;
        float ay = ndy/ody;
        float by = rmin.y-ebox.boundmin.y*ay;

        for (int i=0; i<getVertexCount(); i++) {
            GeoVertex vi=getVertex(i);
            vi.pos.x=ax*vi.pos.x+bx;
            vi.pos.y=ay*vi.pos.y+by;
        }
        return true;
    }
    
    //===================================
    public void addCopyConnectSets (int[] selected) {
        // Duplicates the selected connect groups: each vertex used by a selected edge gets a copy
        // at the same position, reachable from the original's temp field, and each selected edge
        // is recreated between the copies on its layer, exactly overlapping the original.
        int i;
        for (i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        for (int ig=0; ig<selected.length; ig++) {
            for (i=0; i<getEdgeCount(); i++) {
                GeoEdge e = getEdge(i);
                if (e.connectgroup!=selected[ig]) {continue;}
                e.v1.bTemp=true;
                e.v2.bTemp=true;
            }
        }
        // create verts
        for (int iv=0; iv<getVertexCount(); iv++) {
            GeoVertex vsrc=getVertex(iv);
            if (!vsrc.bTemp) {continue;} // unreferenced
            GeoVertex vnew;
            addVertex (vnew=new GeoVertex(vsrc.pos));
            vsrc.temp=vnew;
        }
        // create edges
        for (int ig=0; ig<selected.length; ig++) {
            for (int ie=0; ie<getEdgeCount(); ie++) {
                GeoEdge esrc=getEdge(ie);
                if (esrc.connectgroup!=selected[ig]) {continue;}
                addEdge((GeoVertex)esrc.v1.temp,(GeoVertex)esrc.v2.temp,esrc.layer);
            }
        }
    }
    /**
     * Copies every edge of eCopyLayer onto a newly appended layer named sName, using fresh
     * vertices at the same positions linked through temp.
     */
    public void addCopyOfLayerEdges (GeoLayer eCopyLayer, String sName) {
        GeoLayer enew;
        addEdgeLayer(enew=new GeoLayer(sName));
        int i;
        for (i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        for (i=0; i<getEdgeCount(); i++) {
            GeoEdge e = getEdge(i);
            if (e.layer!=eCopyLayer) {continue;}
            e.v1.bTemp=true;
            e.v2.bTemp=true;
        }
        // create verts
        for (int iv=0; iv<getVertexCount(); iv++) {
            GeoVertex vsrc=getVertex(iv);
            if (!vsrc.bTemp) {continue;}// unreferenced
            GeoVertex vnew;
            addVertex (vnew=new GeoVertex(vsrc.pos));
            vsrc.temp=vnew;
        }
        // create edges
        for (int ie=0; ie<getEdgeCount(); ie++) {
            GeoEdge esrc=getEdge(ie);
            if (esrc.layer!=eCopyLayer) {continue;}
            addEdge((GeoVertex)esrc.v1.temp,(GeoVertex)esrc.v2.temp,enew);
        }
    }

    /**
     * Reflects x about the box's vertical center line by x' = (xmin+xmax) - x, e.g. a box from 0
     * to 10 maps 3 to 7; bTemp keeps shared vertices from being reflected back.
     */
    public void mirrorXConnectSets (int[] selected, BoundingBox ebox) {
        float ax=-1;
        float bx=ebox.boundmin.x+ebox.boundmax.x;
        // communicates on "temp" states!
        for (int i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        for (int ig=0; ig<selected.length; ig++) {
            for (int i=0; i<getEdgeCount(); i++) {
                GeoEdge e = getEdge(i);
                if (e.connectgroup!=selected[ig]) {continue;}
                if (!e.v1.bTemp) {
                    e.v1.pos.x=bx+ax*e.v1.pos.x;
                    e.v1.bTemp=true;
                }
                if (!e.v2.bTemp) {
                    e.v2.pos.x=bx+ax*e.v2.pos.x;
                    e.v2.bTemp=true;
                }
            }
        }
    }

    /**
     * Reflects y about the box's horizontal center line by y' = (ymin+ymax) - y, once per vertex.
     */
    public void mirrorYConnectSets (int[] selected, BoundingBox ebox) {
        float ay=-1;
        float by=ebox.boundmin.y+ebox.boundmax.y;
        // communicates on "temp" states!
        for (int i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        for (int ig=0; ig<selected.length; ig++) {
            for (int i=0; i<getEdgeCount(); i++) {
                GeoEdge e = getEdge(i);
                if (e.connectgroup!=selected[ig]) {continue;}
                if (!e.v1.bTemp) {
                    e.v1.pos.y=by+ay*e.v1.pos.y;
                    e.v1.bTemp=true;
                }
                if (!e.v2.bTemp) {
                    e.v2.pos.y=by+ay*e.v2.pos.y;
                    e.v2.bTemp=true;
                }
            }
        }
    }

    /**
     * Same reflection in x as mirrorXConnectSets, selecting edges by layer.
     */
    public void mirrorXLayerSets (int[] selected, BoundingBox ebox) {        
        float ax=-1;
        float bx=ebox.boundmin.x+ebox.boundmax.x;
        // communicates on "temp" states!
        for (int i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        for (int ig=0; ig<selected.length; ig++) {
            GeoLayer g = getEdgeLayer(selected[ig]);
            for (int i=0; i<getEdgeCount(); i++) {
                GeoEdge e = getEdge(i);
                if (e.layer!=g) {continue;}
                if (!e.v1.bTemp) {
                    e.v1.pos.x=bx+ax*e.v1.pos.x;
                    e.v1.bTemp=true;
                }
                if (!e.v2.bTemp) {
                    e.v2.pos.x=bx+ax*e.v2.pos.x;
                    e.v2.bTemp=true;
                }
            }
        }
    }
    
    /**
     * Same reflection in y as mirrorYConnectSets, selecting edges by layer.
     */
    public void mirrorYLayerSets (int[] selected, BoundingBox ebox) {
        float ay=-1;
        float by=ebox.boundmin.y+ebox.boundmax.y;
        // communicates on "temp" states!
        for (int i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        for (int ig=0; ig<selected.length; ig++) {
            GeoLayer g = getEdgeLayer(selected[ig]);
            for (int i=0; i<getEdgeCount(); i++) {
                GeoEdge e = getEdge(i);
                if (e.layer!=g) {continue;}
                if (!e.v1.bTemp) {
                    e.v1.pos.y=by+ay*e.v1.pos.y;
                    e.v1.bTemp=true;
                }
                if (!e.v2.bTemp) {
                    e.v2.pos.y=by+ay*e.v2.pos.y;
                    e.v2.bTemp=true;
                }
            }
        }
    }

    /**
     * Unions the stored boxes of the selected connect sets, skipping numbers past the list; the
     * boxes come from computeEdgeSetRanges, so it must have run since the last edit.
     */
    public BoundingBox getEdgeConnectBoundingBox (int[] selected) {
        int i;
        BoundingBox b = new BoundingBox();
		b.setEmpty();
        if (edgeconnectlist==null) {return b;} // has not been computed yet
        for (i=0; i<selected.length; i++) {
            if (selected[i]<edgeconnectlist.size()) {
                b.expand(((GeoEdgeSet)edgeconnectlist.get(selected[i])).box);
            }
        }
        return b;
    }
    
    /**
     * Unions the layer boxes that computeRegions fills, so it must have run since the last edit.
     */
    public BoundingBox getLayerBoundingBox (int[] selected) {
        int i;
        BoundingBox b = new BoundingBox();
		b.setEmpty();
        for (i=0; i<selected.length; i++) {
            b.expand(getEdgeLayer(selected[i]).box);
        }
        return b;
    }
    //=======================================
    public void rotateConnectSets (int[] selected, BoundingBox ebox, float fAngle) {
        // Rotates counterclockwise by fAngle degrees about the box center, once per vertex, e.g.
        // 90 degrees about the origin takes (1,0) to (0,1).
        RVect rc = new RVect();
        rc.add(ebox.boundmin,ebox.boundmax,0.5f,0.5f);
        float fc=(float)Math.cos(fAngle*Math.PI/180.0);
        float fs=(float)Math.sin(fAngle*Math.PI/180.0);
        // communicates on "temp" states!
        for (int i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        for (int ig=0; ig<selected.length; ig++) {
            for (int i=0; i<getEdgeCount(); i++) {
                GeoEdge e=getEdge(i);
                if (e.connectgroup!=selected[ig]) {continue;}
                if(!e.v1.bTemp) {
                    e.v1.bTemp=true;
                    e.v1.pos.add(e.v1.pos,rc,1,-1);
                    // fx holds the new x because the new y must still be computed from the old x.
                    float fx=fc*e.v1.pos.x-fs*e.v1.pos.y;
                    e.v1.pos.y=fs*e.v1.pos.x+fc*e.v1.pos.y;
                    e.v1.pos.x=fx;
                    e.v1.pos.add(e.v1.pos,rc,1,1);
                }
                if(!e.v2.bTemp) {
                    e.v2.bTemp=true;
                    e.v2.pos.add(e.v2.pos,rc,1,-1);
                    float fx=fc*e.v2.pos.x-fs*e.v2.pos.y;
                    e.v2.pos.y=fs*e.v2.pos.x+fc*e.v2.pos.y;
                    e.v2.pos.x=fx;
                    e.v2.pos.add(e.v2.pos,rc,1,1);
                }
            }
        }
    }
    /**
     * Same rotation as rotateConnectSets, selecting edges by layer.
     */
    public void rotateLayerSets (int[] selected, BoundingBox ebox, float fAngle) {
        RVect rc = new RVect();
        rc.add(ebox.boundmin,ebox.boundmax,0.5f,0.5f);
        float fc=(float)Math.cos(fAngle*Math.PI/180.0);
        float fs=(float)Math.sin(fAngle*Math.PI/180.0);
        // communicates on "temp" states!
        for (int i=0; i<getVertexCount(); i++) {getVertex(i).bTemp=false;}
        for (int ig=0; ig<selected.length; ig++) {
            GeoLayer g = getEdgeLayer(selected[ig]);
            for (int i=0; i<getEdgeCount(); i++) {
                GeoEdge e=getEdge(i);
                if (e.layer!=g) {continue;}
                if(!e.v1.bTemp) {
                    e.v1.bTemp=true;
                    e.v1.pos.add(e.v1.pos,rc,1,-1);
                    float fx=fc*e.v1.pos.x-fs*e.v1.pos.y;
                    e.v1.pos.y=fs*e.v1.pos.x+fc*e.v1.pos.y;
                    e.v1.pos.x=fx;
                    e.v1.pos.add(e.v1.pos,rc,1,1);
                }
                if(!e.v2.bTemp) {
                    e.v2.bTemp=true;
                    e.v2.pos.add(e.v2.pos,rc,1,-1);
                    float fx=fc*e.v2.pos.x-fs*e.v2.pos.y;
                    e.v2.pos.y=fs*e.v2.pos.x+fc*e.v2.pos.y;
                    e.v2.pos.x=fx;
                    e.v2.pos.add(e.v2.pos,rc,1,1);
                }
            }
        }
    }
    //===================================
    public void computeRegions () {
        // Resets each edge layer's box, then grows it over both ends of the layer's edges; a layer
        // with no edges keeps an empty box.
        for (int i=0; i<getEdgeLayerCount(); i++) {
            getEdgeLayer(i).box.setEmpty();
        }
        for (int i=0; i<edgelist.size(); i++) {
            GeoEdge e=(GeoEdge)getEdge(i);
            for (int iv=0; iv<2; iv++) {// do v1 and v2
                GeoVertex v=(iv==0) ? e.v1 : e.v2;
                e.layer.box.expand(v.pos);
            }
        }
    }
    //===================================
    public void computeEdgeSetRanges () {
        // Recomputes each connect set's box from its edges' endpoints; edges with a group outside
        // the list are skipped.
        if (edgeconnectlist==null) {return;} // not built yet
        for (int i=0; i<edgeconnectlist.size(); i++) {
            ((GeoEdgeSet)edgeconnectlist.get(i)).box.setEmpty();
        }
        for (int i=0; i<edgelist.size(); i++) {
            GeoEdge e=getEdge(i);
            if (e.connectgroup<0 || e.connectgroup>=edgeconnectlist.size()) {continue;}
            GeoEdgeSet gesi = (GeoEdgeSet)edgeconnectlist.get(e.connectgroup);
            for (int iv=0; iv<2; iv++) {// do v1 and v2
                GeoVertex v=(iv==0) ? e.v1 : e.v2;
                gesi.box.expand(v.pos);
            }
        }
    }
    
    //===================================
    public void removeEdgepathVertexRange (GeoRangePane lrange) {
        // Removes unmarked degree-2 vertices in the range from the end of the list backwards,
        // bridging their neighbours; each removal rebuilds through deleteVertex, and the backward
        // walk leaves unvisited positions unaffected by the shift.
        for (int iv=getVertexCount()-1; iv>=0; iv--) {
            GeoVertex v=getVertex(iv);
            if (v.getEdgeCount()!=2 || v.bMarked) {continue;}
            if (!lrange.isPointInRange(v.pos)) {continue;}
            removeEdgeVertex(v);
        }
    }
    //===================================
    public void deleteVertexRange (GeoRangePane lrange) {
        // Marks vertices in range and all their edges, then removes both; derived structures are
        // not rebuilt here.
        int i,ig;
        clearEdgeFlags();
        clearVertexFlags();
        for (i=0; i<getVertexCount(); i++) {
            GeoVertex v=getVertex(i);
            if (!lrange.isPointInRange(v.pos)) {continue;}
            v.bMarkForDelete=true;
            for (ig=0; ig<v.getEdgeCount(); ig++) {
                v.getEdge(ig).bMarkForDelete=true;
            }
        }
        removeMarkedEdges();
        removeMarkedVertices();
    }
    /**
     * Deletes edges whose midpoint is in range, then every vertex that is left without edges.
     */
    public void deleteEdgeRange (GeoRangePane lrange) {
        int i;
        clearEdgeFlags();
        clearVertexFlags();
        for (i=0; i<getEdgeCount(); i++) {
            GeoEdge e=getEdge(i);
            RVect rc = e.computeCenter();
            if (!lrange.isPointInRange(rc)) {continue;}
            e.bMarkForDelete=true;
        }
        removeMarkedEdges();
        removeMarkedVertices();
    }
    
    /**
     * Moves edges whose midpoint is in range onto the given layer; no edge is removed or added.
     */
    public void setEdgeLayerRange (GeoLayer selected, GeoRangePane lrange) {
        int i;
        clearEdgeFlags();
        clearVertexFlags();
        for (i=0; i<getEdgeCount(); i++) {
            GeoEdge e=getEdge(i);
            RVect rc = e.computeCenter();
            if (!lrange.isPointInRange(rc)) {continue;}
            e.layer=selected;
        }
    }
  
    //==================================
	public void mergeGeometry (GeoObject vMERGESRC) {
		// Appends another geometry: vertices are copied and each source vertex's iTemp records its
		// new index in this list, so edges can be rebuilt between the copies.
		for (int iv=0; iv<vMERGESRC.getVertexCount(); iv++) {
			GeoVertex vi = vMERGESRC.getVertex(iv);
			addVertex (new GeoVertex(vi));
			vi.iTemp=getVertexCount()-1;
		}
		// Source layers from index 1 on are appended as new layers; iTemp keeps fixed indices 0
		// and 1 as they are and otherwise points at the layer just added.
		for (int i=1; i<vMERGESRC.getEdgeLayerCount(); i++) {
			GeoLayer gi = vMERGESRC.getEdgeLayer(i);
			addEdgeLayer (new GeoLayer(gi.name));
			if (gi.index<=1) {gi.iTemp=gi.index;} // the two fixed layers keep their index
				else {gi.iTemp=getEdgeLayerCount()-1;}// index of the added layer
		}
		// now create the edges
		for (int ie=0; ie<vMERGESRC.getEdgeCount(); ie++) {
			GeoEdge ei = vMERGESRC.getEdge(ie);
			// addEdge drops self-edges and duplicates, so edges coinciding with existing ones are
			// not copied; buildStuff1 then rebuilds everything.
			addEdge (getVertex(ei.v1.iTemp),getVertex(ei.v2.iTemp),getEdgeLayer(ei.layer.iTemp));
		}
		buildStuff1();
	}
	//--------------------------------------
    public GeoVertex findOrInsertNearestLayerpathPoint (GeoLayerpath gep0, RVect rtginput) {
        // Samples nine points at parameters 0, 0.1 up to 0.8 on each path segment, including the
        // closing segment of a closed path, and keeps the one nearest rtginput. If that is a
        // segment's start vertex the vertex is returned; otherwise a new vertex is added at the
        // sample without joining any edge.
        GeoVertex rtgnew=null;
        GeoVertex g0=null;
        GeoEdge g0e=null;
        RVect rtgclose = new RVect();
        float fdist;
        float fdistbest=1.e19f;
        for (int i2=0; i2<gep0.getVertexCount(); i2++) {
            GeoVertex edge0v1 = gep0.getVertex(i2);
            GeoVertex edge0v2;
            if (i2<gep0.getVertexCount()-1) {
                edge0v2=gep0.getVertex(i2+1);
            } else {
                if (!gep0.closecurve) {break;}// completed open edgepath
                edge0v2=gep0.getVertex(0);
            }
            RVect rtest = new RVect();
            // Samples stop at 0.8, so a segment's far end is only reached as the next segment's
            // start at parameter 0.
            for (int fi=0; fi<9; fi++) { // make 9 probes, 0.1 spaced on edge
                float fp=fi/10.0f;
                rtest.add(edge0v1.pos,edge0v2.pos,1-fp,fp);
                fdist=rtginput.dist(rtest);
                if (fdist>=fdistbest) {continue;}

                g0e = getEdge(i2);
                g0=(fi==0) ? edge0v1 : null;
                fdistbest=fdist;
                rtgclose.set(rtest);
            }
        }
        if (g0==null) { // insert a new vertex at the closest probe
            addVertex(rtgnew=new GeoVertex(rtgclose));
        } else {
            rtgnew=g0;
        }
        return rtgnew;
    }
    
}
