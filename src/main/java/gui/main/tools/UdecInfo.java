/*
 * Keeps the two-dimensional block model that arrives as packet data, and serves the GUI's picking,
 * editing and export requests over it. Data comes in through ordered count, item and done
 * callbacks that fill instance arrays and static arrays on ZoneData, RElement, RSuppElem and
 * ReinData. setEndModelData then recomputes the bAny filter flags and refreshes the view. Group
 * and property tables are mapped to material items and merged into the Manager's material lists,
 * and zones and contacts are then pointed at those items. The remaining methods do nearest or
 * containing-object searches, range-based flag and material edits, whole-model save and restore,
 * and text export to call-file, DXF and OBJ formats.
 */
package gui.main.tools;

import gui.kernel.TabList;
import gui.kernel.Ui;
import gui.kernel.VectTable;
import gui.kernel.plot.ViewPane;
import gui.main.BaseInfo;
import gui.main.Manager;
import gui.main.com.acom;
import gui.main.mat.IDMatItem;
import gui.main.mat.MatDef;
import gui.main.mat.MatInfo;
import gui.main.mat.MatItem;
import gui.main.mat.MatListObject;
import gui.main.mat.PropItem;
import gui.main.mat.beam.BeamMatDef;
import gui.main.mat.beam.BeamMatItem;
import gui.main.mat.block.BlockMatDef;
import gui.main.mat.block.BlockMatItem;
import gui.main.mat.cable.CableMatDef;
import gui.main.mat.cable.CableMatItem;
import gui.main.mat.domain.DomainMatDef;
import gui.main.mat.domain.DomainMatItem;
import gui.main.mat.joint.JointMatDef;
import gui.main.mat.joint.JointMatItem;
import gui.main.mat.rock.RockMatDef;
import gui.main.mat.rock.RockMatItem;
import gui.main.mat.support.SupportMatDef;
import gui.main.mat.support.SupportMatItem;
import gui.main.mat.zone.ZoneMatDef;
import gui.main.mat.zone.ZoneMatItem;
import gui.main.tools.struct.RElement;
import gui.main.tools.struct.RSuppElem;
import gui.main.tools.struct.ReinData;
import gui.main.tools.struct.StructNode;
import gui.util.Convert;
import gui.util.Debug;
import gui.util.Math2;
import gui.util.Parser;
import gui.util.RVect;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

// Holds the udec specific model info -- block coordinates, etc.
public class UdecInfo implements BaseInfo {
	/**
	 * Flow-type codes chosen in updateFilterFlags from the acom flags and written to the config's
	 * flowtype value. A result of 0 means none of those flags equals 1. Both FLOW_TWOPHASE and
	 * FLOW_TWOPHASE_GAS make bTwoPhaseFlow true.
	 */
	public static final int FLOW_STEADY=1;
	public static final int FLOW_INCOMPRESSIBLE=2;
	public static final int FLOW_COMPRESSIBLE=3;
	public static final int FLOW_TWOPHASE=4;
	public static final int FLOW_GAS=5;
	public static final int FLOW_TWOPHASE_GAS=6;
	/**
	 * Entry k-1 describes flow code k for codes 1 to 5, in the same order as the constants above:
	 * steady, incompressible, compressible, two-phase, gas.
	 */
	public static final String[] flow_type_names={
		"Compressible liquid, steady state flow",
			"Incompressible liquid, transient flow",
			"Compressible liquid, transient flow",
			"Two-phase fluid, transient flow",
			"Compressible gas, transient flow",
	};
	/**
	 * Keyword strings in the same order as flow_type_names, one per flow code 1 to 5.
	 */
	public static final String[] flow_type_keys={
		"steady-state",
			"incompressible",
			"compressible",
			"compressible twophase",
			"compressible gas",
	};
    
    /**
     * Replaced by setBlockCount only when the count changes, and filled block by block through
     * setBlockSize, setBlockPoint, setBlockData and finishBlock. It is null before the first count
     * arrives and again after resetState.
     */
    public BlockData[] blocks;
    /**
     * Free crack end points, kept as four parallel arrays indexed by crack id. setFreeCrackCount
     * sizes all four together, and getFreeCrackCount reads the length of freecrackx1 only.
     */
    public float[] freecrackx1;
    public float[] freecracky1;
    public float[] freecrackx2;
    public float[] freecracky2;
    /**
     * Indexed by zero-based contact id. setContactData reuses an existing entry and refreshes only
     * its geometry, group, cons and model fields.
     */
    public ContactData[] contacts;
    /**
     * Structural element arrays. Each RElement names two nodes by index into the static
     * RElement.node array, and findElement reads that array. The setters pass type 1 for cables, 0
     * for liners and 2 for rockbolts.
     */
    public RElement[] cables;
    public RElement[] liners;
    public RElement[] rockbolts;
    public RSuppElem[] supports;
    /**
     * One vertex array per excavation outline. The setters take one-based excavation ids, so id 1
     * fills excavations[0].
     */
    public RVect[][] excavations;
    /**
     * Fixed 50-slot property tables created once in resetState. A block or domain with material
     * number m uses slot m-1, and the used flags decide which slots updateBlockMaterials and
     * updateDomainMaterials turn into material items.
     */
    public BlockPropData[] blockpropdata;
    public DomainPropData[] domainpropdata;
    /**
     * updateFilterFlags and computeRange read jregions.list and computeRange without a null check,
     * which relies on this initializer.
     */
    public JRegionList jregions = new JRegionList(); // this prevents NULL!

    /**
     * Filled by updateGroups as parallel arrays of length n. Index i of each array describes the
     * same group, which supplies the zone model and properties and the joint model and properties.
     */
    protected String[] groupnames;
    public int[] zonegroupmodel;
    public float[][] zonegroupprop;
    /**
     * ZoneMatItems built by mapZoneGroupNames from the last group back to the first.
     * updateZoneMaterials indexes this list with a zone's grp-1. vContactGroupList is its joint
     * counterpart.
     */
    Vector vZoneGroupList;	// mapped data

    public int[] jointgroupmodel;
    public float[][] jointgroupprop;
    /**
     * Four-corner quads. setFBoundCount reallocates the array only when the count changes, and
     * setFBoundZone replaces all four corners of one entry.
     */
    public RVect[][] fbound;
    Vector vContactGroupList;	// mapped data

    /**
     * Head of the singly linked history list that updateHist rebuilds in arrival order through the
     * next links.
     */
    public HistNode histlist = null;
    /**
     * Rebuilt by updateTab. updateFilterFlags sets bAnyTables from areAny().
     */
    public TabList tablelist = new TabList();

	////////////////////////////////////////////////////////////////////////
	// Some filtering flags, set by updateFilterFlags() 
	////////////////////////////////////////////////////////////////////////
    public boolean bAnyBlocks;    
    /**
     * Filter flags are set in updateFilterFlags. bAnyRigid, bAnyPlasticZones and bAnyZoned are
     * cleared first. When the model has no blocks the method returns before bAnyExcavations,
     * bAnyDomains and bAnyContacts are computed, so those flags keep their earlier values.
     */
    public boolean bAnyRigid;    //blockdata[i].rigid
    public boolean bAnyZoned;
    public boolean bAnyPlasticZones;
    public boolean bAnyExcavations;
    public boolean bAnyContacts;    
    public boolean bAnyDomains;
    public boolean bAnyCables;
    public boolean bAnyLiners;
    public boolean bAnyRockbolts;
    public boolean bAnyReins;
    public boolean bAnySupps;
    public boolean bAnyStructs;    
    public boolean bAnyTables;    
    public boolean bAnyHistories;
    public boolean bAnyXYHistories;	//histories with x-y positions
    public boolean bAnyJRegions;

    /**
     * True for flow codes FLOW_TWOPHASE and FLOW_TWOPHASE_GAS. It is derived in updateFilterFlags
     * after the flow type is chosen.
     */
    public boolean bTwoPhaseFlow;

    ////////////////////////////////////////////////////////////////////////
    public boolean bCellspace;
    /**
     * Copies of acom job flags taken in updateFilterFlags. Each flag is true only when its acom
     * value equals 1, and none of them is refreshed when the model has no blocks.
     */
    public boolean bThermal;
    public boolean bCreep;
    public boolean bAxisymmetry;
    public boolean bEnergy;
    public boolean bAllowFluid;

    ////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////
    public RSuppElem findSupport(RVect clickpos, float maxdist) {
        // Searches only visible supports. deltamin starts at maxdist, and after each hit it
        // becomes the click's distance to that support's center. Each later support is tested
        // against this shrinking limit, so the last accepted one is the closest under that
        // measure. A null supports array gives null.
        if (supports==null) return null;
        RSuppElem found=null; float deltamin=maxdist;
        for (int i=0; i<supports.length; i++) {
            if (supports[i]==null) return null;
            if (supports[i].hide==false) {
                if (supports[i].findSupportByPosition(clickpos, deltamin)) {
                    found=supports[i];
                    deltamin=clickpos.dist(found.computeSupportCenter());
                }
            }
        }
        return found;
    }

    /**
     * Picks the element whose segment passes closest to the click, within maxdist.
     * getSegmentParameters puts the position along n1 to n2 in temp.x and the offset from the
     * segment in temp.y. Only positions strictly between 0 and 1 count, so a click beyond either
     * end never matches. Example: x=0.4 and y=-0.2 with maxdist 0.3 gives a candidate at distance
     * 0.2. A later element at distance 0.1 would replace it.
     */
    public RElement findElement(RVect clickpos, float maxdist, RElement[] elelist) {
        if (elelist==null || elelist.length==0) return null;
        RElement found=null; float deltamin=maxdist;
        RVect temp=new RVect(); // save allocation
        RVect p1,p2; float dist;
        for (int i=0; i<elelist.length; i++) {
            p1=RElement.node[elelist[i].n1];
            p2=RElement.node[elelist[i].n2];
            temp.getSegmentParameters(p1,p2,clickpos);
            if (temp.x>0 && temp.x<1) {
                dist=Math.abs(temp.y);
                if (dist<deltamin) {
                    deltamin=dist;
                    found=elelist[i];
                }
            }
        }
        return found;
    }

    /**
     * Thin wrappers that choose which element array findElement searches. A null or empty array
     * gives null.
     */
    public RElement findLinerElement(RVect clickpos, float maxdist) {
        return findElement(clickpos, maxdist, liners);
    }

    public RElement findCableElement(RVect clickpos, float maxdist) {
        return findElement(clickpos, maxdist, cables);
    }
    
    public RElement findRockboltElement(RVect clickpos, float maxdist) {
        return findElement(clickpos, maxdist, rockbolts);
    }

    /////////////////////////////////////////////////////////////////////
    public void updateFilterFlags() {
    	// Runs from setEndModelData after all model data has arrived. It reads the instance
    	// arrays, the static ZoneData and ReinData arrays, the table and history lists and acom.
    	bAnyRigid=false;
        bAnyPlasticZones=false;
        bAnyBlocks=blocks!=null && blocks.length>0; 
        bAnyZoned=false;
        
        bAnyCables=cables!=null && cables.length>0;
        bAnyLiners=liners!=null && liners.length>0;
        bAnyRockbolts=rockbolts!=null && rockbolts.length>0;
        // Reinforcement nodes live in static ReinData.node, filled by setReinfNodeCount and
        // setReinfNode, so this flag does not depend on this object's arrays.
        bAnyReins=ReinData.node!=null && ReinData.node.length>0;
        bAnySupps=supports!=null && supports.length>0;
        // bAnyStructs is true when any one of the five structural kinds is present.
        bAnyStructs=bAnyCables || bAnyLiners || 
        	bAnyRockbolts || bAnyReins || bAnySupps;
        
		bAnyTables=tablelist.areAny();

        bAnyXYHistories=false;
        // The scan stops at the first history node with a position, because one node is enough to
        // set bAnyXYHistories.
        bAnyHistories=this.histlist!=null;
        if (bAnyHistories) {
        	for (HistNode hi=histlist; hi!=null; hi=hi.next) {
        		if (hi.pos!=null) { 
        			bAnyXYHistories=true;
        			break; 
        		}
        	}
        } else {
        	bAnyXYHistories=false;
        }
        
        bAnyJRegions=jregions.list.size()>0;

        // With no blocks the method stops here, so the zoned, excavation, domain, contact, acom
        // job and flow-type values are not updated.
        if (bAnyBlocks==false) return;
        
        // If any block(s) have a zone, consider bAnyZoned to be true
        if (blocks!=null) {
	        // One zone in any block is enough to set bAnyZoned, so the loop breaks at the first
	        // block that has one.
	        for (int i=0; i<blocks.length; i++) {
	            if (blocks[i].zones!=null && blocks[i].zones.length>0){
	                bAnyZoned=true; break;
	            }
	        }
        }

        // Domains are checked through the static ZoneData.domain array rather than an instance
        // field.
        bAnyExcavations=excavations!=null && excavations.length>0;
        bAnyDomains=ZoneData.domain!=null && ZoneData.domain.length>0;
        bAnyContacts=contacts!=null && contacts.length>0;

        // Save acom job model flags
        bCellspace=acom.celflag==1;
        // bCellspace is set just above. bAllowFluid depends on it and on bAxisymmetry, so both
        // must be computed before the line that sets bAllowFluid.
        bThermal=acom.thflag==1;
        bCreep=acom.crpflg==1;
        bEnergy=acom.enflag==1;
        bAxisymmetry=acom.axflag==1;
        bAllowFluid=!bAxisymmetry && !bCellspace && bAnyBlocks;
                
        // Set Fluid type flow option -- from acom
        int ft=0;
        // The first flag equal to 1, in the order steady, incompressible, gas, two-phase,
        // compressible, decides the flow type. If no flag is set, ft stays 0. Example: gfflag=1
        // and tpflag=1 together give FLOW_GAS, so bTwoPhaseFlow ends up false.
        if (acom.sfflag==1) ft=FLOW_STEADY;
        else if (acom.bfflag==1) ft=FLOW_INCOMPRESSIBLE;
        else if (acom.gfflag==1) ft=FLOW_GAS;
        else if (acom.tpflag==1) ft=FLOW_TWOPHASE;
        else if (acom.dfflag==1) ft=FLOW_COMPRESSIBLE;
        // The flow type is pushed into the shared configuration, not kept on this object.
        Manager.getConfigInfo().flowtype.setValue(ft);
        bTwoPhaseFlow=ft==FLOW_TWOPHASE || ft==FLOW_TWOPHASE_GAS;

        if (bAnyBlocks==false) return;
        
        // -- If any blocks are rigid, consider bAnyRigid to be true
        // -- If any zone has a non-elastic model, consider bAnyPlasticZones to be true
        if (blocks!=null) {
	        for (int i=0; i<blocks.length; i++) {
	            // bAnyRigid and bAnyPlasticZones are gathered in one pass. The break leaves only
	            // the zone loop of the current block, so later blocks are still checked for
	            // rigidity. Zones without a material item are skipped. A zone whose item has a
	            // null definition counts as plastic, because null differs from mdElastic.
	            if(blocks[i].rigid) { bAnyRigid=true; }
	            if (blocks[i].zones!=null) {
		            for (int j=0; j<blocks[i].zones.length; j++) {
		            	if (blocks[i].zones[j]==null || blocks[i].zones[j].zmi==null) continue;
		            	if (blocks[i].zones[j].zmi.mdef!=ZoneMatDef.mdElastic) {
		            		bAnyPlasticZones=true; break;	// Break out of j loop
		            	}
		            }
	            }
	        }
        }
    }
    ////////////////////////////////////////////////////////////////////////
    public boolean isPointInsideBlocks(RVect vect) {
        // Returns true at the first block that contains the point. blocks must be non-null before
        // this is called.
        for (int i=0; i<this.blocks.length; i++) {
        	if (blocks[i].isPointInside(vect)) return true;
        }
        return false;
    }
	////////////////////////////////////////////////////////////////////////
	public UdecInfo() { resetState(); }

    /**
     * Saves each block and its zones, the domains, and the exterior and interior boundary
     * gridpoints, so that restoreModel can bring them back. contacts is read without a null check,
     * so it must be set before this is called.
     */
    public void saveModel() {
        if (blocks!=null) {
            for (int i=0; i<blocks.length; i++) {
                if (blocks[i]!=null) blocks[i].save();
                if (blocks[i].zones!=null) {
                    for (int j=0; j<blocks[i].zones.length; j++) {
                        if (blocks[i].zones[j]!=null) blocks[i].zones[j].save();
                    }
                }
            }
        }
        if (ZoneData.domain!=null) {
            for (int i=0; i<ZoneData.domain.length; i++) {
                if (ZoneData.domain[i]!=null) ZoneData.domain[i].save();
            }
        }
        if (ZoneData.exbound!=null) {
        	for (int i=0; i<ZoneData.exbound.length; i++) ZoneData.exbound[i].save();
        }
        if (ZoneData.inbound!=null) {
        	for (int i=0; i<ZoneData.inbound.length; i++) ZoneData.inbound[i].save();
        }
        for (int i=0; i<contacts.length; i++) contacts[i].save();
    }
    /**
     * Calls Math2.expandRange for every block corner and then for the joint regions, and never
     * resets min and max. Callers must seed them first, as updateHist does with 1e30 and -1e30.
     */
    public void computeRange(RVect min, RVect max) {
        if (blocks!=null) {
            for (int i=0; i<blocks.length; i++)
                for (int j=0; j<blocks[i].p.length; j++)
                    Math2.expandRange(min,max, blocks[i].p[j]);
        }
        jregions.computeRange(min, max); 
    }
    /**
     * Mirrors saveModel in the same order, and also restores the gridpoints in ZoneData.gp. Null
     * arrays are skipped, but contacts is read without a null check.
     */
    public void restoreModel() {
		// Restore UDEC model from last save
        if (blocks!=null) {
            for (int i=0; i<blocks.length; i++) {
                if (blocks[i]!=null) blocks[i].restore();
                if (blocks[i].zones!=null) {
                    for (int j=0; j<blocks[i].zones.length; j++) {
                        if (blocks[i].zones[j]!=null) blocks[i].zones[j].restore();
                    }
                }
            }
        }
        if (ZoneData.domain!=null) {
            for (int i=0; i<ZoneData.domain.length; i++) {
                if (ZoneData.domain[i]!=null) ZoneData.domain[i].restore();
            }
        }
        if (ZoneData.gp!=null) {
            for (int i=0; i<ZoneData.gp.length; i++) {
                if (ZoneData.gp[i]!=null) ZoneData.gp[i].restore();
            }
        }
        if (ZoneData.exbound!=null) {
            for (int i=0; i<ZoneData.exbound.length; i++) ZoneData.exbound[i].restore();
        }
        if (ZoneData.inbound!=null) {
            for (int i=0; i<ZoneData.inbound.length; i++) ZoneData.inbound[i].restore();
        }
        for (int i=0; i<contacts.length; i++) contacts[i].restore();
    }
    ////////////////////////////////////////////////////////////////////////
    public int findExcavationByPoint(float cx, float cy) {
        // Returns the index of the first excavation polygon that contains (cx,cy), or -1.
        // excavations must be allocated.
        RVect cent=new RVect(cx,cy);
        for (int i=0; i<excavations.length; i++) {
            if (RVect.isPointInside(excavations[i], cent)) return i;
        }
        return -1;        
    }
    ////////////////////////////////////////////////////////////////////////
    public float findPolygonDistance(RVect[] verts, RVect p, RVect result) {
        // Measures the distance from p to a closed polygon and returns 1e19 for a null or empty
        // polygon without touching result. Example: square (0,0),(2,0),(2,2),(0,2) and p=(1,-1).
        // The wrap edge (0,2)-(0,0) projects outside, so it uses endpoint (0,0) at about 1.414.
        // The edge (0,0)-(2,0) projects at t=0.5 with distance 1, so the method returns 1 and
        // result becomes (1,0).
        float closest=1e19f;
        if (verts==null || verts.length==0) return closest;
        float dist,dist0,dist1;
        float[] params;
        RVect pravg=new RVect();
        // Starting from the last vertex makes the first edge the closing edge from the last vertex
        // to the first, so every side of the polygon is tested once.
        RVect p0=verts[verts.length-1];	// Initialize p0 to last point
        for (int i=0; i<verts.length; i++) {
            RVect p1=verts[i];
            // params[0] = distance from p to the segment line
            // params[1] = slope param "t" (range 0..1)
            params=RVect.distancePointLine(p,p0,p1);
            if (params==null) continue;	// blindly ignore zero length boundary seg
            // If the projected point is inside the segment, use the
            //  auto-weighted distance 'pravg'
            if (params[1]>0 && params[1]<1) {
                dist=params[0]; // auto-weighted hit
                // pravg.add(p0,p1,1-t,t) gives the foot point on the edge, for example the
                // midpoint of the edge when t=0.5.
                pravg.add(p0,p1, 1-params[1], params[1]);
            } else {
                dist0=p.dist(p0);
                dist1=p.dist(p1);
                if (dist0<dist1) { dist=dist0; pravg.set(p0); }
                else { dist=dist1; pravg.set(p1); }
            }
            if (dist<closest) {
                closest=dist;
                result.set(pravg);
            }
            p0=p1;
        }
        return closest;
    }

    /**
     * findBoundaryDistance - find distance from p to the nearest point on a BOUNDARY (the
     *  outer boundary or the excavation(s)).
     * Result: returns the shortest point -to- segment distance, the point in <result>.
     */
    public float findBoundaryDistance(RVect p, float maxslop, RVect result) {
        // The corner snap returns the first excavation corner closer than maxslop, in excavation
        // and vertex order, which is not always the nearest one. It runs before any edge test.
        // excavations must be allocated, and may be empty.
        float closest=1e19f; float dist;
        RVect pravg=new RVect();

        // Snap to an excavation corner point if one is within maxslop
        for (int j=0; j<excavations.length; j++) {
            // Example: maxslop 0.1 with a corner at distance 0.05 returns 0.05 at once and sets
            // result to that corner, even if an edge lies closer.
            for (int i=0; i<excavations[j].length; i++) {
                dist=p.dist(excavations[j][i]);
                if (dist<maxslop) {
                    result.set(excavations[j][i]);
                    return dist;
                }
            }
        }
        
        // find the closest boundary point
        dist=findPolygonDistance(ZoneData.exbound, p, pravg);
        // The exterior boundary result is taken first, and each excavation then replaces it only
        // when strictly closer. If ZoneData.exbound is null, the exterior distance is 1e19, so any
        // excavation edge wins.
        result.set(pravg); closest=dist;
        for (int i=0; i<excavations.length; i++) {
            dist=findPolygonDistance(excavations[i], p, pravg);
            if (dist<closest) {
                closest=dist;
                result.set(pravg);
            }
        }
        return closest;
    }
    ////////////////////////////////////////////////////////////////////////
    public void getBlockRange(RVect min, RVect max) {
        // Unlike computeRange, this seeds min and max with 1e19 and -1e19 itself and ignores joint
        // regions. With no blocks, min stays above max.
        min.set(1e19f, 1e19f);
        max.set(-1e19f,-1e19f);
        if (blocks!=null) {
            for (int i=0; i<blocks.length; i++) {
                for (int j=0; j<blocks[i].p.length; j++) {
                    Math2.expandRange(min,max, blocks[i].p[j]);
                }
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////
    // Reads the table list from the data stream
    public void updateTab(DataInputStream mis) {
        // Each stream record is a table id, a vertex count and that many x,y float pairs, and an
        // id of 0 ends the list. Every table is prepended with addToStart, so reverseOrder at the
        // end restores arrival order. reverseOrder also runs after an IOException, which keeps the
        // tables read so far.
        try {
            int tabid,cnt;
            tablelist.init();
            for (;;) {
                tabid=mis.readInt();
                if (tabid==0) break;
                VectTable tv=tablelist.addToStart(tabid);
                cnt=mis.readInt();
                for (int i=0; i<cnt; i++) {
                    tv.addVertex(mis.readFloat(), mis.readFloat());
                }
            }
        } catch (IOException ex) {
            Manager.output(""+ex+"\n");
        }
        tablelist.reverseOrder();
    }
    ////////////////////////////////////////////////////////////////////////
    public HistNode findHistNode(float pxt, float pyt, float deltamin) {
        float d;
        // Returns the first positioned history whose distance |dx|+|dy| to (pxt,pyt) is below
        // deltamin. It walks Manager.getUdecInfo().histlist. Example: a node at (1,1) and a target
        // at (1.00005,1) give 5e-5, which matches with deltamin 1e-4.
        for (HistNode h=Manager.getUdecInfo().histlist; h!=null; h=h.next) {
            if (h.pos==null) continue;
            d=java.lang.Math.abs(h.pos.x-pxt)+ java.lang.Math.abs(h.pos.y-pyt);
            if (d<deltamin) return h;
        }
        return null;
    }

    public void updateHist(DataInputStream mis) {
        // The stream gives the history count, and the bridge then sends a name and a position
        // string for each history. Nodes get ids i+1 and are appended at tail in arrival order.
        // The list is cleared first, so a failed read leaves only the histories read before the
        // error.
        histlist=null; HistNode tail=null;
        // Tolerance for matching history positions, relative to model size
        RVect min=new RVect(1e30f,1e30f);
        RVect max=new RVect(-1e30f,-1e30f);
        Manager.getUdecInfo().computeRange(min,max);
        // The tolerance is 1e-4 times the larger of min.abs() and max.abs(). If that value is 100,
        // histories closer than 0.01 in Manhattan distance join the same samepos chain.
        float minTolXY=Math.max(min.abs(),max.abs())*1e-4f;
        try {
            String s,v;
            int n=mis.readInt();
            float pxt,pyt;
            for (int i=0; i<n; i++) {
                s=Manager.getBridgeInfo().receiveString().trim();
                // normalize temperature history names
                if (s.length()>=11 && s.substring(11).equals("temperature")) {
                    s="temperature";
                }
                // Names longer than 40 characters are cut to 40 and trimmed again.
                if (s.length()>40) s=s.substring(0, 40).trim();
                // position
                v=Manager.getBridgeInfo().receiveString();
                HistNode send=null;
                if (v.length()>0) {
                    // A position is read only when a comma appears after the first character. The
                    // text before it is x and the text after it is y. Otherwise the history is
                    // created without a position.
                    int idx=v.indexOf(",");
                    if (idx>0) {
                        String vs=v.substring(0,idx);
                        String us=v.substring(idx+1);
                        pxt=Convert.getFloat(vs);
                        pyt=Convert.getFloat(us);
                        send=new HistNode(i+1, s, pxt, pyt);
                        // see if there's another node with samepos x,y
                        HistNode headSame=findHistNode(pxt, pyt, minTolXY);
                        // let the new node have that link
                        // -- this reflects linked list of samepos's!
                        send.samepos=headSame;
                        if (headSame!=null) {
                            // The chain is walked to its last node, and the new history's
                            // zero-based index i is appended to that node's idlist, separated by a
                            // space.
                            while (headSame.samepos!=null) {
                                headSame=headSame.samepos;
                            }
                            // headSame is the tail node in the linked list
                            headSame.idlist+=" "+i;
                        }
                    }
                }
                // Histories without a usable position still take their slot and their id i+1 in
                // the list.
                if (send==null) send=new HistNode(i+1,s);
                if (histlist==null) histlist=send;
                else tail.next=send;
                tail=send;
            }
        } catch (IOException ex) {
            Manager.output(""+ex+"\n");
        }
    }

    ////////////////////////////////////////////////////////////////////////
    public void updateGroups(DataInputStream mis) {
        // Stream layout: the group count n, then n names, each a length followed by one int per
        // character. Next come n zone records and then n joint records, each a model code, a
        // property count and that many floats. All five arrays are reallocated to size n before
        // reading.
        int n,len,slen;
        try {
            n=mis.readInt(); // read number of groups
            groupnames=new String[n];
            zonegroupmodel=new int[n];
            zonegroupprop=new float[n][];
            jointgroupmodel=new int[n];
            jointgroupprop=new float[n][];

            StringBuffer sb;
            // Group names
            for (int i=0; i<n; i++) {
                sb=new StringBuffer();
                slen=mis.readInt();
                for (int j=0; j<slen; j++) {
                    // Each character arrives as a full int and is narrowed to char.
                    sb.append((char)mis.readInt());
                }
                groupnames[i]=sb.toString();
            }
            // zone group models
            for (int i=0; i<n; i++) {
                zonegroupmodel[i]=mis.readInt();
                len=mis.readInt();
                zonegroupprop[i]=new float[len];
                for (int j=0; j<len; j++)
                    zonegroupprop[i][j]=mis.readFloat();
            }
            // joint group models
            for (int i=0; i<n; i++) {
                jointgroupmodel[i]=mis.readInt();
                len=mis.readInt();
                jointgroupprop[i]=new float[len];
                for (int j=0; j<len; j++)
                    jointgroupprop[i][j]=mis.readFloat();
            }
        } catch (IOException ex) {
            Manager.output(""+ex+"\n");
        }
        // The material lists are rebuilt even after an IOException, using whatever was read. Zones
        // and contacts are then re-pointed at the new items.
        applyNewZoneMatList();
        applyNewJointMatList();
    }
    
    public void applyNewZoneMatList() {
    	// Map data into a ZMI list
    	vZoneGroupList=mapZoneGroupNames(groupnames,zonegroupmodel,zonegroupprop);
    	// Merges the mapped zone items into the Manager's zone material list. For every existing
    	// item, each new item with the same group name and model >=0 takes part in
    	// aza.preappendCopy(azb) and azb.copy(aza). Existing items with no match are kept for the
    	// end of the list.
    	MatListObject mat=Manager.getZoneMatInfo().matlist;
    	MatItem[] mi=mat.list;
    	
        // Assign new materials
    	int found;
    	ArrayList alnotfound=new ArrayList();
        if (mi!=null) { // use existing MAT item list
	        MatItem aza,azb;
	    	for (int i=0; i<mi.length; i++) {
	    		found=0;
	    		aza=mi[i];
	    		for (int j=0; j<vZoneGroupList.size(); j++) {
	    			azb=(MatItem)vZoneGroupList.get(j);
	    			// Several new items can share a group name with one existing item, and each of
	    			// them is processed. Items with model -1 are never matched.
	    			if (aza.isSameGroupName(azb.getGroupName()) && azb.model>=0) {
	    				aza.preappendCopy(azb);
	    				azb.copy(aza);
	    				found=1;	// was handled
	    			}
	    		}
	    		if (found==0) alnotfound.add(aza);	// MODEL NOT found (unused), OR UNAPPLIED
	    	}
        }

        // Updated list is the <found> as zmis + zmis<not found>

        // Get count of zmis with non-negative model (remove remaining dummy -1 items)
        int n=0;
        // The new list holds the mapped items with model >=0 in vZoneGroupList order, followed by
        // the unmatched old items. Example: mapped models 5, -1 and 9 with one unmatched old item
        // give [item5, item9, old].
        for (int i=0; i<vZoneGroupList.size(); i++) {
    		if (((MatItem)vZoneGroupList.get(i)).model>=0) n++;
        }
        
        MatItem[] newmi=new MatItem[n+alnotfound.size()];
        int j=0;
        for (int i=0; i<vZoneGroupList.size(); i++) {
        	MatItem mi2=(MatItem)vZoneGroupList.get(i);
        	if (mi2.model>=0) newmi[j++]=mi2;
        }
        // Copy remaining not-found stuff to the end
        for (int i=0; i<alnotfound.size(); i++) {
        	newmi[j+i]=(MatItem)alnotfound.get(i);
        }
        // Assign the new combined list to the matlist
        mat.list=newmi;
        // Group indices are remapped after the list is replaced, and only then are the zones
        // re-pointed.
        mat.mapGroupIndices();

	    // Go assign those
		updateZoneMaterials();        
    }

    /**
     * Points each zone's zmi at vZoneGroupList entry grp-1. A grp of 0 or less clears it, and a
     * grp past the end of the list leaves the old pointer. Example: grp 1 takes entry 0, which is
     * the item built from the highest group index that had properties.
     */
    public void updateZoneMaterials() {
        // Assign zone material name object pointers
        if (blocks==null) return;
        for (int i=0; i<blocks.length; i++) {
            BlockData blk=blocks[i];
            if (blk==null || blk.zones==null) continue;
            for (int j=0; j<blk.zones.length; j++) {
                ZoneData zone=blk.zones[j];
                if (zone==null) continue;
                if (zone.grp<=0) {
                    zone.zmi=null;
                } else if (zone.grp <= vZoneGroupList.size()) {
                    // vZoneGroupList must already exist when any zone has grp>0, so updateGroups
                    // has to run before zones are assigned.
                    zone.zmi=(ZoneMatItem)vZoneGroupList.get(zone.grp-1);
                }
            }
        }
    }
    
  
    ////////////////////////////////////////////////////////////////////////
    public Vector mapZoneGroupNames(String[] groupnames, int[] model, float[][] prop) {
    	// Builds one ZoneMatItem per group, from the last group back to the first, and skips
    	// groups whose property array is null. The switch maps the model code to a definition and
    	// copies chosen property positions into named PropItems. addPropToList drops zero values.
    	// Codes 3, 6, 7 and unknown codes set newMat.
    	boolean newMat=false;	// advanced model used
    	// Create group names from integer lists
        Vector vec=new Vector();	// list of materials
    	
        // Groups are mapped from end to start
    	if (groupnames==null) return vec;	// zero length list
        // Because of the backward loop and the null skip, the position in the returned Vector does
        // not always equal n-1-i.
        for (int i=groupnames.length-1; i>=0; i--) {
        	ArrayList props=new ArrayList();
	        ZoneMatItem zmi=new ZoneMatItem();
	        zmi.model=model[i];
	        zmi.setGroupName(groupnames[i]);
	        float[] p=prop[i];
	        // translate from udec internal model index to model name
	        // and fill "props" property array list
	        if (p!=null) {
	        	// Codes -1, 0 and 8 leave the item without a definition, model name or properties.
	        	// props stays empty, so pi becomes a zero-length array after the switch.
	        	switch (model[i]) {
	        	case -1: // MODEL_NONE
	        	case 0:  // MODEL_NULL
	        		zmi.mdef=null; 
	        		zmi.sModelName=null; // no model, not the elastic default of a new item
	        		zmi.pi=null; 
	        		break;
	        	// The property positions are not contiguous. Tension comes from p[12], the four
	        	// table properties come from p[8] to p[11], and p[6] and p[7] are not read.
	        	case  3: { // MODEL_SS
	        		newMat=true;
	        		zmi.mdef=ZoneMatDef.mdSS;
	        		Debug.myassert(p.length==18,
	        			"UdecInfo.mapZoneGroupNames - ss model, mismatched prop length");
	        		addPropToList(props,ZoneMatDef.pdDensity.sName,p[0]);
	        		addPropToList(props,ZoneMatDef.pdShear.sName,p[1]);  // MUST HAVE
	        		addPropToList(props,ZoneMatDef.pdBulk.sName,p[2]);	// MUST HAVE
	        		addPropToList(props,ZoneMatDef.pdCohesion.sName,p[3]);
	        		addPropToList(props,ZoneMatDef.pdFriction.sName,p[4]);
	        		addPropToList(props,ZoneMatDef.pdDilation.sName,p[5]);
	        		addPropToList(props,ZoneMatDef.pdTension.sName,p[12]);
	        		addPropToList(props,ZoneMatDef.pdCTable.sName,p[8]);
	        		addPropToList(props,ZoneMatDef.pdFTable.sName,p[9]);
	        		addPropToList(props,ZoneMatDef.pdDTable.sName,p[10]);
	        		addPropToList(props,ZoneMatDef.pdTTable.sName,p[11]);
	        		addPropToList(props,ZoneMatDef.pdCond.sName,p[13]);
	        		addPropToList(props,ZoneMatDef.pdSpecHeat.sName,p[14]);
	        		addPropToList(props,ZoneMatDef.pdThExp.sName,p[15]);
	        		addPropToList(props,ZoneMatDef.pdXCond.sName,p[16]);
	        		addPropToList(props,ZoneMatDef.pdYCond.sName,p[17]);
	        	}		
	        	break;
	        	// Reads 13 values. p[6] is skipped, and tension and the thermal values come from
	        	// p[7] to p[12].
	        	case  5: { // MODEL_MOHR
	        		zmi.mdef=ZoneMatDef.mdMohr;
	        		Debug.myassert(p.length==13,
	        			"UdecInfo.mapZoneGroupNames - mohr model, mismatched prop length");
	        		addPropToList(props,ZoneMatDef.pdDensity.sName,p[0]);
	        		addPropToList(props,ZoneMatDef.pdShear.sName,p[1]);  // MUST HAVE
	        		addPropToList(props,ZoneMatDef.pdBulk.sName,p[2]);	// MUST HAVE
	        		addPropToList(props,ZoneMatDef.pdCohesion.sName,p[3]);
	        		addPropToList(props,ZoneMatDef.pdFriction.sName,p[4]);
	        		addPropToList(props,ZoneMatDef.pdDilation.sName,p[5]);
	        		addPropToList(props,ZoneMatDef.pdTension.sName,p[7]);
	        		addPropToList(props,ZoneMatDef.pdCond.sName,p[8]);
	        		addPropToList(props,ZoneMatDef.pdSpecHeat.sName,p[9]);
	        		addPropToList(props,ZoneMatDef.pdThExp.sName,p[10]);
	        		addPropToList(props,ZoneMatDef.pdXCond.sName,p[11]);
	        		addPropToList(props,ZoneMatDef.pdYCond.sName,p[12]);
	        	}		
	        	break;
	        	// Reads 22 values. p[6], p[7] and p[12] are skipped, cap pressure comes from
	        	// p[13], tension from p[14], and the cap-pressure table and multiplier from p[15]
	        	// and p[16].
	        	case  6: { // MODEL_DRUCKER
	        		newMat=true;
	        		zmi.mdef=ZoneMatDef.mdDY;
	        		Debug.myassert(p.length==22,
	        			"UdecInfo.mapZoneGroupNames - dy model, mismatched prop length");
	        		addPropToList(props,ZoneMatDef.pdDensity.sName,p[0]);
	        		addPropToList(props,ZoneMatDef.pdShear.sName,p[1]);  // MUST HAVE
	        		addPropToList(props,ZoneMatDef.pdBulk.sName,p[2]);	// MUST HAVE
	        		addPropToList(props,ZoneMatDef.pdCohesion.sName,p[3]);
	        		addPropToList(props,ZoneMatDef.pdFriction.sName,p[4]); 
	        		addPropToList(props,ZoneMatDef.pdDilation.sName,p[5]);
	        		addPropToList(props,ZoneMatDef.pdTension.sName,p[14]);
	        		addPropToList(props,ZoneMatDef.pdCTable.sName,p[8]);
	        		addPropToList(props,ZoneMatDef.pdFTable.sName,p[9]);
	        		addPropToList(props,ZoneMatDef.pdDTable.sName,p[10]);
	        		addPropToList(props,ZoneMatDef.pdTTable.sName,p[11]);
	        		addPropToList(props,ZoneMatDef.pdCPTable.sName,p[15]);
	        		addPropToList(props,ZoneMatDef.pdMult.sName,p[16]);
	        		addPropToList(props,ZoneMatDef.pdCapPres.sName,p[13]);
	        		addPropToList(props,ZoneMatDef.pdCond.sName,p[17]);
	        		addPropToList(props,ZoneMatDef.pdSpecHeat.sName,p[18]);
	        		addPropToList(props,ZoneMatDef.pdThExp.sName,p[19]);
	        		addPropToList(props,ZoneMatDef.pdXCond.sName,p[20]);
	        		addPropToList(props,ZoneMatDef.pdYCond.sName,p[21]);
	        	}		
	        	break;
	        	// Reads 18 values. p[6] is skipped, and the joint-related values come from p[8] to
	        	// p[12].
	        	case  7: { // MODEL_UBER
	        		newMat=true;
	        		zmi.mdef=ZoneMatDef.mdUb;
	        		Debug.myassert(p.length==18,
	        			"UdecInfo.mapZoneGroupNames - ub model, mismatched prop length");
	        		addPropToList(props,ZoneMatDef.pdDensity.sName,p[0]);
	        		addPropToList(props,ZoneMatDef.pdShear.sName,p[1]);  // MUST HAVE
	        		addPropToList(props,ZoneMatDef.pdBulk.sName,p[2]);	// MUST HAVE
	        		addPropToList(props,ZoneMatDef.pdCohesion.sName,p[3]);
	        		addPropToList(props,ZoneMatDef.pdFriction.sName,p[4]);
	        		addPropToList(props,ZoneMatDef.pdDilation.sName,p[5]);
	        		addPropToList(props,ZoneMatDef.pdTension.sName,p[7]);
	        		addPropToList(props,ZoneMatDef.pdJAngle.sName,p[8]);
	        		addPropToList(props,ZoneMatDef.pdJFriction.sName,p[9]);
	        		addPropToList(props,ZoneMatDef.pdJDilation.sName,p[10]);
	        		addPropToList(props,ZoneMatDef.pdJCohesion.sName,p[11]);
	        		addPropToList(props,ZoneMatDef.pdJTension.sName,p[12]);
	        		addPropToList(props,ZoneMatDef.pdCond.sName,p[13]);
	        		addPropToList(props,ZoneMatDef.pdSpecHeat.sName,p[14]);
	        		addPropToList(props,ZoneMatDef.pdThExp.sName,p[15]);
	        		addPropToList(props,ZoneMatDef.pdXCond.sName,p[16]);
	        		addPropToList(props,ZoneMatDef.pdYCond.sName,p[17]);
	        	}		
	        	break;
	        	// Code 8 is treated like a null model: no definition, no model name and no
	        	// properties.
	        	case  8: { // MODEL_DELS
	        		zmi.mdef=null; 
	        		zmi.sModelName=null;
	        		zmi.pi=null;
	        	}
	        	break;
	        	// The only case that reads its array straight in order, p[0] to p[9]. It is also
	        	// the definition that updateFilterFlags treats as non-plastic.
	        	case  9: { // MODEL_ELAS
	        		zmi.mdef=ZoneMatDef.mdElastic;
	        		Debug.myassert(p.length==10,
	        			"UdecInfo.mapZoneGroupNames - elastic model, mismatched prop length");
	        		addPropToList(props,ZoneMatDef.pdDensity.sName,p[0]);
	        		addPropToList(props,ZoneMatDef.pdShear.sName,p[1]);  // MUST HAVE
	        		addPropToList(props,ZoneMatDef.pdBulk.sName,p[2]);	// MUST HAVE
	        		addPropToList(props,ZoneMatDef.pdYoung.sName,p[3]);
	        		addPropToList(props,ZoneMatDef.pdPoisson.sName,p[4]);
	        		addPropToList(props,ZoneMatDef.pdCond.sName,p[5]);
	        		addPropToList(props,ZoneMatDef.pdSpecHeat.sName,p[6]);
	        		addPropToList(props,ZoneMatDef.pdThExp.sName,p[7]);
	        		addPropToList(props,ZoneMatDef.pdXCond.sName,p[8]);
	        		addPropToList(props,ZoneMatDef.pdYCond.sName,p[9]);
	        	}		
	        	break;
	        	// Unknown codes start as bad. When the zone material info exists and the
	        	// advanced-model option is on, the code is matched against iID in the advanced
	        	// definitions. A match takes that definition and names each value by the pd entry
	        	// at the same position. A message is printed if no match clears bad.
	        	default: { // MODEL_UNKNOWN
	        		newMat=true;
	        		zmi.mdef=null;
	        		zmi.bad=true;	// we're assuming it's bad...
	        		if (Manager.getZoneMatInfo()!=null && Manager.getConfigInfo().admodel.getBoolean()) {
	        			// The advanced lists come from the zone material info at call time, so
	        			// which codes are recognised depends on what that info holds.
	        			MatDef[] cppAdModels=Manager.getZoneMatInfo().getCppModelList();
	        			if (cppAdModels!=null) {
	        				for (int cm=0; cm<cppAdModels.length; cm++) {
	        					if (cppAdModels[cm].iID != model[i]) continue;
	        					Debug.myassert(p.length==cppAdModels[cm].pd.length,
	        						"UdecInfo.mapZoneGroupNames - cpp model, mismatched prop length");
	        					zmi.mdef=cppAdModels[cm];
	        					// Only put non-zero properties in the pi[] list...
	        					int cntValidProps=0;
	        					for (int pt=0; pt<cppAdModels[cm].pd.length; pt++) {
	        						if (p[pt]==0) continue;
	        						cntValidProps++;
	        					}
	        					zmi.pi=new PropItem[cntValidProps];
	        					for (int pt=0; pt<cppAdModels[cm].pd.length; pt++) {
	        						addPropToList(props,cppAdModels[cm].pd[pt].sName,p[pt]);
	        					}
	        					zmi.bad=false;
	        					break;
	        				}
	        				MatDef[] creepAdModels=Manager.getZoneMatInfo().getCreepCppModelList();
	        				if (creepAdModels!=null) {
	        					for (int cm=0; cm<creepAdModels.length; cm++) {
	        						if (creepAdModels[cm].iID != model[i]) continue;
	        						Debug.myassert(p.length==creepAdModels[cm].pd.length,
	        							"UdecInfo.mapZoneGroupNames - cpp model, mismatched prop length");
	        						zmi.mdef=creepAdModels[cm];
	        						// Only put non-zero properties in the pi[] list...
	        						int cntValidProps=0;
	        						for (int pt=0; pt<creepAdModels[cm].pd.length; pt++) {
	        							if (p[pt]==0) continue;
	        							cntValidProps++;
	        						}
	        						zmi.pi=new PropItem[cntValidProps];
	        						for (int pt=0; pt<creepAdModels[cm].pd.length; pt++) {
	        							addPropToList(props,creepAdModels[cm].pd[pt].sName,p[pt]);
	        						}
	        						zmi.bad=false;
	        						break;
	        					}
	        				}
	        			}
	        		}
	        		if (zmi.bad) System.out.println("*** mapZoneGroupNames: Unknown model="+model[i]);
	        	}
	        	break;
	        	}
	        	// Every case ends here, so pi always becomes the collected non-zero properties in
	        	// insertion order, replacing any array the switch set.
	        	zmi.pi=new PropItem[props.size()]; // Fill the main prop[] array
	        	for (int k=0; k<props.size(); k++) {
	        		zmi.pi[k]=(PropItem)props.get(k);
	        	}
	        	vec.add(zmi);	// add it to the Vector list 
	        }
        }
    
        // Turn the advanced models on if the flag is not set...
        if (newMat && !Manager.getConfigInfo().admodel.getBoolean()) {
        	// Runs once per call when an advanced code appeared while the option was off. The user
        	// is told, the option is set, and the bridge is asked to refresh for the new
        	// configuration.
        	Ui.messageDialog("Notice",
        		"[Include advanced constitutive models] has been enabled in File/Model Options.");
        	Manager.getConfigInfo().admodel.setValue(true);
        	Manager.getBridgeInfo().safeUpdateForConfig();    
        }

        return vec;
    }
   
    public void applyNewJointMatList() {
    	// Joint counterpart of applyNewZoneMatList. The difference is that new items marked bad
    	// are never matched to an existing item, although they still enter the new list when their
    	// model is >=0.
    	vContactGroupList=mapJointGroupNames(groupnames,jointgroupmodel,jointgroupprop);
    	
	    MatListObject mat=Manager.getJointMatInfo().matlist;
	    MatItem[] mi=mat.list;
	    
	    // Assign new materials
	    int found;
	    ArrayList alnotfound=new ArrayList();
	    if (mi!=null) { // use existing MAT item list
	        MatItem aza,azb;
	    	for (int i=0; i<mi.length; i++) {
	    		found=0;
	    		aza=mi[i];
	    		for (int j=0; j<vContactGroupList.size(); j++) {
	    			azb=(MatItem)vContactGroupList.get(j);
	    			// A bad item has no definition, so copying between it and an existing item is
	    			// avoided.
	    			if (azb.bad) continue;
	    			if (aza.isSameGroupName(azb.getGroupName()) && azb.model>=0) {
	    				// Preserve the ORIGINAL pi list, giving it the first copy
	    				aza.preappendCopy(azb);
	    				azb.copy(aza);
	    				found=1;	// was handled
	    			}
	    		}
	    		if (found==0) alnotfound.add(aza);	// MODEL NOT found (unused) OR UNAPPLIED
	    	}
	    }
	
	    // Updated list is all the <found> as zmis + zmis<not found>
	
	    // Get count of zmis with non-negative model (remove remaining dummy -1 items)
	    int n=0;
	    for (int i=0; i<vContactGroupList.size(); i++) {
	    	if (((MatItem)vContactGroupList.get(i)).model>=0) n++;
	    }
	
	    MatItem[] newmi=new MatItem[n+alnotfound.size()];
	    int j=0;
	    for (int i=0; i<vContactGroupList.size(); i++) {
	    	MatItem mi2=(MatItem)vContactGroupList.get(i);
	    	if (mi2.model>=0) newmi[j++]=mi2;
	    }
	    // Copy remaining not-found stuff to the end
	    for (int i=0; i<alnotfound.size(); i++) {
	    	newmi[j+i]=(MatItem)alnotfound.get(i);
	    }
	
	    // Assign the new combined list to the matlist
	    mat.list=newmi;
	    mat.mapGroupIndices();
		updateJointMaterials();
    }
    
    /**
     * Points each contact's jmi at vContactGroupList entry grp-1, following the same rules as
     * updateZoneMaterials: grp of 0 or less clears it, and a grp past the list keeps the old
     * pointer.
     */
    public void updateJointMaterials() {
        // Assign joint material name object pointers
        if (contacts==null) return;
        for (int i=0; i<contacts.length; i++) {
            ContactData con=contacts[i];
            if (con==null) continue;
            if (con.grp<=0) {
                con.jmi=null;
            } else if (con.grp <= vContactGroupList.size()) {
            	con.jmi=(JointMatItem)vContactGroupList.get(con.grp-1);
            }
        }
    }
    
    ////////////////////////////////////////////////////////////////////////
    public void addPropToList(ArrayList props, String propName, float propVal) {
    	// Reject zero's...
    	if (propVal==0) return;
    	// A property whose value is exactly 0 never appears in a material's list. For example,
    	// density 0 leaves pi without a density entry.
    	props.add(new PropItem(propName,propVal));
    }
    
    /**
     * Joint counterpart of mapZoneGroupNames, walking the groups from last to first. Every group
     * gets an item here, with no skip for a null property array. Codes 1, 3, 5 and unknown codes
     * set newMat, which leads to the same notice and option change after the loop.
     */
    public Vector mapJointGroupNames(String[] groupnames, int[] model, float[][] prop) {
    	// Create group names from integer lists
        Vector vec=new Vector();
    	boolean newMat=false;	// advanced model used
    	
        // Groups are mapped from end to start
        for (int i=groupnames.length-1; i>=0; i--) {
            float[] p=prop[i];
            ArrayList props=new ArrayList();
            JointMatItem jmi=new JointMatItem();	

    		jmi.model=model[i];
            jmi.setGroupName(groupnames[i]);
            
            // translate from udec internal model index to model name
            // and fill "props" property array list
            switch (model[i]) {
            // Codes -1 and 0 give an item without a definition. pi then becomes an empty array
            // after the switch.
            case -1: // MODEL_NONE
            case 0:  // MODEL_NULL
            	jmi.mdef=null; 
            	jmi.pi=null; 
            	break;
            // Reads 8 values in order, from normal and shear stiffness through the two
            // permeability values.
            case 1: {
            	newMat=true;
            	jmi.mdef=JointMatDef.mdJCons1; 
            	Debug.myassert(p.length==8,
            		"UdecInfo.mapJointGroupNames - point model, mismatched prop length");
            	addPropToList(props,JointMatDef.pdKn.sName,p[0]);  // MUST HAVE
            	addPropToList(props,JointMatDef.pdKs.sName,p[1]);	// MUST HAVE
            	addPropToList(props,JointMatDef.pdCCohesion.sName,p[2]);
            	addPropToList(props,JointMatDef.pdCFriction.sName,p[3]);
            	addPropToList(props,JointMatDef.pdCDilation.sName,p[4]);
            	addPropToList(props,JointMatDef.pdCTension.sName,p[5]);
            	addPropToList(props,JointMatDef.pdCPerm.sName,p[6]);
            	addPropToList(props,JointMatDef.pdNWCPerm.sName,p[7]);
            }		
            break;
            // Reads 14 values in order, p[0] to p[13].
            case  2: {
            	jmi.mdef=JointMatDef.mdJCons2; 
            	Debug.myassert(p.length==14,
            		"UdecInfo.mapJointGroupNames - area model, mismatched prop length");
            	addPropToList(props,JointMatDef.pdJKn.sName,p[0]);  // MUST HAVE
            	addPropToList(props,JointMatDef.pdJKs.sName,p[1]);	// MUST HAVE
            	addPropToList(props,JointMatDef.pdJCohesion.sName,p[2]);
            	addPropToList(props,JointMatDef.pdJFriction.sName,p[3]); 
            	addPropToList(props,JointMatDef.pdJDilation.sName,p[4]);
            	addPropToList(props,JointMatDef.pdJTension.sName,p[5]);
            	addPropToList(props,JointMatDef.pdNstable.sName,p[6]);
            	addPropToList(props,JointMatDef.pdZDilation.sName,p[7]);
            	addPropToList(props,JointMatDef.pdAres.sName,p[8]);
            	addPropToList(props,JointMatDef.pdAZero.sName,p[9]);
            	addPropToList(props,JointMatDef.pdEmpb.sName,p[10]);
            	addPropToList(props,JointMatDef.pdExpa.sName,p[11]);
            	addPropToList(props,JointMatDef.pdJPerm.sName,p[12]);
            	addPropToList(props,JointMatDef.pdNWJPerm.sName,p[13]);
            }		
            break;
            // Reads 21 values. p[2], p[4], p[5] and p[6] are not read, and the bounds on normal
            // and shear stiffness come from p[16] to p[19].
            case 3: { // MODEL_CY
            	newMat=true;
            	jmi.mdef=JointMatDef.mdJCons3; 
            	Debug.myassert(p.length==21,
            		"UdecInfo.mapJointGroupNames - cy model, mismatched prop length");
            	addPropToList(props,JointMatDef.pdJKn.sName,p[0]);  // MUST HAVE
            	addPropToList(props,JointMatDef.pdJKs.sName,p[1]);	// MUST HAVE
            	addPropToList(props,JointMatDef.pdJFriction.sName,p[3]); 
            	addPropToList(props,JointMatDef.pdAres.sName,p[7]);
            	addPropToList(props,JointMatDef.pdAZero.sName,p[8]);
            	addPropToList(props,JointMatDef.pdEmpb.sName,p[9]);
            	addPropToList(props,JointMatDef.pdExpa.sName,p[10]);
            	addPropToList(props,JointMatDef.pdJPerm.sName,p[11]); 
            	addPropToList(props,JointMatDef.pdJEN.sName,p[12]); 
            	addPropToList(props,JointMatDef.pdJES.sName,p[13]);
            	addPropToList(props,JointMatDef.pdJIFriction.sName,p[14]);
            	addPropToList(props,JointMatDef.pdJRough.sName,p[15]); 
            	addPropToList(props,JointMatDef.pdMaxJKN.sName,p[16]);
            	addPropToList(props,JointMatDef.pdMaxJKS.sName,p[17]);
            	addPropToList(props,JointMatDef.pdMinJKN.sName,p[18]);
            	addPropToList(props,JointMatDef.pdMinJKS.sName,p[19]);
            	addPropToList(props,JointMatDef.pdNWJPerm.sName,p[20]);
            }		
            break;
            // Reads 17 values in order. The residual friction, cohesion and tension come from
            // p[13] to p[15].
            case 5: { // MODEL_RESID
            	newMat=true;
            	jmi.mdef=JointMatDef.mdJCons5;
            	Debug.myassert(p.length==17,
            		"UdecInfo.mapJointGroupNames - residual model, mismatched prop length");
            	addPropToList(props,JointMatDef.pdJKn.sName,p[0]);  // MUST HAVE
            	addPropToList(props,JointMatDef.pdJKs.sName,p[1]);	// MUST HAVE
            	addPropToList(props,JointMatDef.pdJCohesion.sName,p[2]);
            	addPropToList(props,JointMatDef.pdJFriction.sName,p[3]); 
            	addPropToList(props,JointMatDef.pdJDilation.sName,p[4]);
            	addPropToList(props,JointMatDef.pdJTension.sName,p[5]);
            	addPropToList(props,JointMatDef.pdNstable.sName,p[6]);
            	addPropToList(props,JointMatDef.pdZDilation.sName,p[7]);
            	addPropToList(props,JointMatDef.pdAres.sName,p[8]);
            	addPropToList(props,JointMatDef.pdAZero.sName,p[9]);
            	addPropToList(props,JointMatDef.pdEmpb.sName,p[10]);
            	addPropToList(props,JointMatDef.pdExpa.sName,p[11]);
            	addPropToList(props,JointMatDef.pdJPerm.sName,p[12]);
            	addPropToList(props,JointMatDef.pdJRFriction.sName,p[13]);
            	addPropToList(props,JointMatDef.pdJResCohesion.sName,p[14]);
            	addPropToList(props,JointMatDef.pdJRTension.sName,p[15]);
            	addPropToList(props,JointMatDef.pdNWJPerm.sName,p[16]);
            }		
            break;
            // Code 7 turns the advanced option on directly and does not set newMat, so this code
            // alone brings no notice dialog and no bridge refresh. p[8] is not read.
            case  7: { // MODEL_BB         
            	if (!Manager.getConfigInfo().admodel.getBoolean()) {
            		Manager.getConfigInfo().admodel.setValue(true);
            	}
            	jmi.mdef=JointMatDef.mdBB; 
            	Debug.myassert(p.length==13,
            		"UdecInfo.mapJointGroupNames - bb model, mismatched prop length");
            	addPropToList(props,JointMatDef.pdJKn.sName,p[0]);  // MUST HAVE 
            	addPropToList(props,JointMatDef.pdJKs.sName,p[1]);	// MUST HAVE 
            	addPropToList(props,JointMatDef.pdPhiR.sName,p[2]);	// MUST HAVE 
            	addPropToList(props,JointMatDef.pdJCSO.sName,p[3]);
            	addPropToList(props,JointMatDef.pdJRCO.sName,p[4]);
            	addPropToList(props,JointMatDef.pdAper.sName,p[5]);
            	addPropToList(props,JointMatDef.pdLN.sName,p[6]);
            	addPropToList(props,JointMatDef.pdLO.sName,p[7]);
            	addPropToList(props,JointMatDef.pdSigmac.sName,p[9]);
            	addPropToList(props,JointMatDef.pdBBMin.sName,p[10]);
            	addPropToList(props,JointMatDef.pdBBDMax.sName,p[11]);
            	addPropToList(props,JointMatDef.pdBBDPlateau.sName,p[12]);
            }		
            break;
            // Unknown joint codes are matched only against the joint material info's advanced
            // list. There is no separate creep list as in the zone version.
            default: { // MODEL_UNKNOWN
            	newMat=true;
            	jmi.mdef=null;
            	jmi.bad=true;	// we're assuming it's bad...
            	if (Manager.getJointMatInfo()!=null && Manager.getConfigInfo().admodel.getBoolean()) {
            		MatDef[] cppAdModels=Manager.getJointMatInfo().getCppModelList();
            		if (cppAdModels!=null) {
            			for (int cm=0; cm<cppAdModels.length; cm++) {
            				if (cppAdModels[cm].iID != model[i]) continue;
            				Debug.myassert(p.length==cppAdModels[cm].pd.length,
            					"UdecInfo.mapJointGroupNames - cpp model, mismatched prop length");
            				jmi.mdef=cppAdModels[cm];
            				// Only put non-zero properties in the pi[] list...
            				int cntValidProps=0;
            				for (int pt=0; pt<cppAdModels[cm].pd.length; pt++) {
            					if (p[pt]==0) continue;
            					cntValidProps++;
            				}
            				jmi.pi=new PropItem[cntValidProps];
            				for (int pt=0; pt<cppAdModels[cm].pd.length; pt++) {
            					addPropToList(props,cppAdModels[cm].pd[pt].sName,p[pt]);
            				}
            				jmi.bad=false;
            				break;
            			}
            		}
            	}
            	if (jmi.bad) System.out.println("*** mapJointGroupNames: Unknown model="+model[i]);
            }
            break;
            }
            
            // As in the zone mapping, pi is always rebuilt from props here, whichever case ran.
            jmi.pi=new PropItem[props.size()]; // Fill the main prop[] array
            for (int k=0; k<props.size(); k++) {
            	jmi.pi[k]=(PropItem)props.get(k);
            }
            vec.add(jmi);	// add it to the Vector list 
        }
        // Turn the advanced models on if the flag is not set...
        if (newMat && !Manager.getConfigInfo().admodel.getBoolean()) {
        	Ui.messageDialog("Notice",
        		"[Include advanced constitutive models] has been enabled in File/Model Options.");
        	Manager.getConfigInfo().admodel.setValue(true);
        	Manager.getBridgeInfo().safeUpdateForConfig();    
        }
        return vec;
    }
	////////////////////////////////////////////////////////////////////////
    public void updateBlockMaterials() {
        // Mark all mats used by blocks
        for (int i=0; i<this.getBlockCount(); i++) {
        	// Marks the slot of each block's material as used. Material numbers must lie in 1 to
        	// 50 to index blockpropdata. Used flags are only ever set in this class, so a slot
        	// stays used across later calls.
        	blockpropdata[blocks[i].mat-1].used=true;
        }
	    
        // Generation of missing materials
        BlockMatItem mat;
        MatItem[] newQSI;
	    MatListObject mlo=Manager.getBlockMatInfo().matlist;
	    MatItem[] mql=mlo.list;
        
        Vector vec=new Vector();
	    // Loops over every slot, so the rebuilt list is ordered by slot and therefore by matid.
	    // Master items are inserted into that order afterwards.
	    for (int i=0; i<50; i++) {
	        if (blockpropdata[i].used) {
	            // Each used slot keeps the master list's item with matid n = slot+1, or else
	            // becomes a generated item named new<n>. For example, slot 4 gives "new5" with
	            // matid 5. Only a nonzero density becomes a property.
	            mat=new BlockMatItem("User", "new"+(i+1));
	            // index used for id
	        	mat.matid=i+1;
	            mat.mdef=BlockMatDef.mdBlock;
	            
	            int validCount=0;
	            if (blockpropdata[i].dens!=0) validCount++;
		    	mat.pi=new PropItem[validCount];
		    		
		    	int cnt=0;
	            if (blockpropdata[i].dens!=0) mat.pi[cnt++]= 
	            	new PropItem("density",blockpropdata[i].dens);

	            // userItem gives the master item with the same matid the new property array and
	            // returns it in place of the generated item, so an existing material keeps its
	            // identity.
	            vec.add(userItem(mql, mat));
	        }
	    }
	    
	    // Now add data from master matlist (basic block materials)
	    // that don't already exist in the vector
	    if (mql!=null) {
	    	for (int i=0; i<mql.length; i++) {
	    		// Master items with matid<=0 are left out of the rebuilt list. Items whose slot is
	    		// used are already in it.
	    		if (mql[i].matid<=0 || blockpropdata[mql[i].matid-1].used) continue;
	    		boolean bFound=false;
	    		for (int j=0; j<vec.size(); j++) {
	    			// vec stays sorted by matid: a master item is inserted before the first entry
	    			// with a larger matid, or appended. Example: vec matids 2 and 7 with master
	    			// item 5 give 2, 5, 7, and master item 9 is appended.
	    			if (((MatItem)vec.get(j)).matid<=mql[i].matid) continue;
	    			// this is where to stick in the item to make a sorted list
	    			vec.insertElementAt(mql[i],j);
	    			bFound=true;
	    			break;
	    		}
	    		if (!bFound) vec.addElement(mql[i]);
	    	}
	    }
	    
	    // Now dump the vector to a permanent array
	    newQSI=new MatItem[vec.size()];
	    for (int i=0; i<vec.size(); i++) newQSI[i]=(MatItem)vec.elementAt(i);
	    // The Manager's block material list is replaced outright. Master items with matid <= 0 are
	    // dropped from it.
	    mlo.list=newQSI;
    }
    
    public void updateDomainMaterials() {
        // Generation of missing materials
        MatItem[] newQSI;
        
	    // Make sure mat used field is set by domain properties
        if (ZoneData.domain==null) return;
        // Same rebuild as updateBlockMaterials for domain materials. Only domains with mat > 1
        // mark a slot, so this loop never marks slot 0. A mat past the table is printed before the
        // access that uses it.
        for (int i=0; i<ZoneData.domain.length; i++) {
        	if (ZoneData.domain[i].mat>1) {
	        	if ((ZoneData.domain[i].mat-1)>=domainpropdata.length) {
	        		System.out.println(" domain "+i+" has mat="+ZoneData.domain[i].mat+
	        			" with domainpropdata.length="+domainpropdata.length);
	        	}
            	domainpropdata[ZoneData.domain[i].mat-1].used=true;
        	}
        }
	
	    MatListObject mlo=Manager.getDomainMatInfo().matlist;
	    MatItem[] mql=mlo.list;
	    Vector vec=new Vector();
		// Every used slot becomes one item with matid slot+1. It is either the master item with
		// that id or a generated item named new followed by the slot number.
		for (int i=0; i<50; i++) {
	        if (domainpropdata[i].used) {
	            // As for blocks: the master list's item with this id, or a generated new<n>.
	            DomainMatItem mat2=new DomainMatItem("User", "new"+(i+1));
	            // index used for id
	            mat2.matid=i+1;
	            mat2.mdef=DomainMatDef.mdDomain;
	            
	            // #props = acap?1:0 + bcap?1:0 + gcap?1:0
	            int validCount=0;
	            if (domainpropdata[i].acap!=0) validCount++;
	            if (domainpropdata[i].bcap!=0) validCount++;
	            if (domainpropdata[i].gcap!=0) validCount++;
	        	mat2.pi=new PropItem[validCount];
	        		
	        	// pi is filled in a fixed order: alpha, then beta, then gamma, each only when
	        	// non-zero. Example: acap=0.5, bcap=0 and gcap=2 give two properties,
	        	// capillary-alpha then capillary-gamma.
	        	int cnt=0;
	            if (domainpropdata[i].acap!=0) mat2.pi[cnt++]= 
	            	new PropItem("capillary-alpha",domainpropdata[i].acap);
	            if (domainpropdata[i].bcap!=0) mat2.pi[cnt++]= 
	            	new PropItem("capillary-beta",domainpropdata[i].bcap);
	            if (domainpropdata[i].gcap!=0) mat2.pi[cnt++]= 
	            	new PropItem("capillary-gamma",domainpropdata[i].gcap);
	
	            vec.add(userItem(mql, mat2));
	        }
	    }
	    
	    // Now add data from master matlist (domain materials)
	    // that don't already exist in the vector
	    if (mql!=null) {
	    	for (int i=0; i<mql.length; i++) {
	    		// Master items whose slot is used are already in vec through userItem, and items
	    		// with matid <= 0 are left out, as for blocks.
	    		if (mql[i].matid<=0 || domainpropdata[mql[i].matid-1].used) continue;
	    		boolean bFound=false;
	    		for (int j=0; j<vec.size(); j++) {
	    			if (((MatItem)vec.elementAt(j)).matid<=mql[i].matid) continue;
	    			// this is where to stick in the item to make a sorted list
	    			vec.insertElementAt(mql[i],j);
	    			bFound=true;
	    			break;
	    		}
	    		if (!bFound) vec.addElement(mql[i]);
	    	}
	    }
	    
	    // Now dump the vector to a permanent array
	    newQSI=new MatItem[vec.size()];
	    for (int i=0; i<vec.size(); i++) newQSI[i]=(MatItem)vec.elementAt(i);
	    mlo.list=newQSI;
    }

    /** The item of mql with mat's matid, given the host's properties that mat holds; mat when there is none. */
    static MatItem userItem(MatItem[] mql, MatItem mat) {
    	// The first master item with a matching matid wins, and its pi array is replaced, not
    	// merged. mql may be null, in which case the generated item is returned.
    	for (int j=0; mql!=null && j<mql.length; j++)
    		if (mql[j].matid==mat.matid) { mql[j].pi=mat.pi; return mql[j]; }
    	return mat;
    }

    /**
     * Lists one-based slot numbers as strings for beam slots whose used flag in column 0 is
     * positive. Example: used slots 0 and 3 give "1" and "4".
     */
    public ArrayList getBeamMatArrayList() {
    	ArrayList list= new ArrayList();
    	for (int i=0; i<50; i++) {
    		// Dump item if USED
    		if (RElement.beamprop[i][0]>0) list.add(""+(i+1));
    	}
    	return list;
    }
    
    /** mapBeamMats - used when updating the gui model from data input. */
    public ArrayList mapBeamMats() {
        // Builds one BeamMatItem per used slot with matid slot+1. Column 0 of each row is the used
        // flag, so values start at column 1. Rows are walked by their own length, which
        // setBeamProp may have changed.
        ArrayList list= new ArrayList();
	    for (int i=0; i<50; i++) {
	    	// Dump item if USED
	    	if (RElement.beamprop[i][0]==0) {
	    		continue;  // Skip this index
	    	}
            int valid=0;
	        BeamMatItem bsu=new BeamMatItem();
            bsu.matid=i+1;
	    	
            // Counting first sizes pi exactly. The filling passes below must use the same non-zero
            // test, or cnt would overrun or leave null entries.
            for (int j=0; j<RElement.beamprop[i].length-1; j++) {
                if (RElement.beamprop[i][j+1]!=0) valid++;
	    	}
            for (int j=0; j<RElement.beamifaceprop[i].length-1; j++) {
                if (RElement.beamifaceprop[i][j+1]!=0) valid++;
	    	}
			// Non Zeros are good to add
            bsu.pi=new PropItem[valid];
            int cnt=0;

            // First pass is the beam properties
            for (int j=0; j<RElement.beamprop[i].length-1; j++) {
                // Beam value column j+1 is named by sPropNames[j]. Example: beamprop[i] = {1, 0,
                // 2.5, ...} yields one property named sPropNames[1] with value 2.5.
                if (RElement.beamprop[i][j+1]!=0) {
                	bsu.pi[cnt++]=
                		new PropItem(BeamMatDef.sPropNames[j],RElement.beamprop[i][j+1]);
                }
	    	}
            // Second pass is the interface properties, named from index 13 on
            for (int j=0; j<RElement.beamifaceprop[i].length-1; j++) {
                // Interface values take names from sPropNames[j+13], so the interface names must
                // follow the beam names in that array.
                if (RElement.beamifaceprop[i][j+1]!=0) {
                	bsu.pi[cnt++]=
                		new PropItem(BeamMatDef.sPropNames[j+13],RElement.beamifaceprop[i][j+1]);
                }
	    	}

            list.add(bsu);
	    }
    	return list;
    }
    /**
     * Merges the mapped beam items by matid. A matching old item has copyClassName applied from it
     * to the new item, and old items with no match are appended after the new ones. mapBeamMats
     * runs before the check for missing beam material info.
     */
    public void applyNewBeamMatList() {
        ArrayList list=mapBeamMats();
    	
        MatInfo raw=Manager.getBeamMatInfo();
    	if (raw==null) return;
	    MatListObject mat=raw.matlist;
	    MatItem[] mi=mat.list;
    	
	    int found;
	    ArrayList alnotfound=new ArrayList();
        if (mi!=null) { // use existing MAT item list
	        MatItem aza,azb;
	    	for (int i=0; i<mi.length; i++) {
	    		found=0;
	    		aza=mi[i];
	        	for (int j=0; j<list.size(); j++) {
	    			azb=(MatItem)list.get(j);
	            	// Matching is by matid only. Unlike the zone merge, every new item enters the
	            	// final list whether or not it matched.
	            	if (aza.matid==azb.matid) {
	                    azb.copyClassName(aza);
	                    found=1;	// was handled
	                }
	    		}
	    		if (found==0) alnotfound.add(aza);	// MODEL NOT found (unused) OR UNAPPLIED
	    	}
        }

        // Updated list is the <found> + <not found>
        MatItem[] newmi=new MatItem[list.size()+alnotfound.size()];
        // The final order is all the new items in slot order, then the unmatched old items in
        // their old order.
        for (int i=0; i<list.size(); i++) {
        	newmi[i]=(MatItem)list.get(i);
        }
        // Copy remaining not-found stuff to the end
        for (int i=0; i<alnotfound.size(); i++) {
        	newmi[i+list.size()]=(MatItem)alnotfound.get(i);
        }

        // Assign the new combined list to the matlist
        mat.list=newmi;
    }
    ////////////////////////////////////////////////////////////////////////
    /** mapRockboltMats - used when updating the gui model from data input. */
    public ArrayList mapRockboltMats() {
        // Builds one RockMatItem per row of the rockbolt tables, including rows never filled by
        // setRockboltProp. Such rows are all zero, so they give matid 0 and no properties. The
        // matid comes from integer column 0.
        ArrayList list= new ArrayList();
    	RockMatItem rmi;	// create a new rock mat object
    	
	    for (int i=0; i<RElement.rockboltpropi.length; i++) {
            rmi=new RockMatItem();   // create new item for the model
            // Integer columns from 1 onward are named by sPropNamesI[j] and float columns by
            // sPropNamesF[j], each only when non-zero.
            rmi.matid=RElement.rockboltpropi[i][0];	// id index
            int valid=0;

    	    for (int j=1; j<RElement.rockboltpropi[i].length; j++) {
                if (RElement.rockboltpropi[i][j]!=0) valid++;
    	    }
    	    for (int j=0; j<RElement.rockboltpropf[i].length; j++) {
                if (RElement.rockboltpropf[i][j]!=0) valid++;
    	    }
			// Non Zeros are good to add
    	    rmi.pi=new PropItem[valid];
    	    int cnt=0;

    	    // First pass is the integers
    	    for (int j=1; j<RElement.rockboltpropi[i].length; j++) {
                if (RElement.rockboltpropi[i][j]!=0) {
                	rmi.pi[cnt++]=
                		new PropItem(RockMatDef.sPropNamesI[j],RElement.rockboltpropi[i][j]);
                }
    	    }
    	    // Second pass is the floats
    	    for (int j=0; j<RElement.rockboltpropf[i].length; j++) {
                if (RElement.rockboltpropf[i][j]!=0) {
                	rmi.pi[cnt++]=
                		new PropItem(RockMatDef.sPropNamesF[j],RElement.rockboltpropf[i][j]);
                }
    	    }

            list.add(rmi);
	    }
    	return list;
    }
    /**
     * Same merge as the cable and beam lists, plus a pass that keeps every rockbolt's material id
     * present. rockbolts is read without a null check, and setRockboltPropDone catches and prints
     * any exception.
     */
    public void applyNewRockboltMatList() {
        ArrayList list=mapRockboltMats();
    	
        MatInfo raw=Manager.getRockboltMatInfo();
    	if (raw==null) return;
	    MatListObject mat=raw.matlist;
	    MatItem[] mi=mat.list;
	    
    	// Assign new materials
	    int found;
	    ArrayList alnotfound=new ArrayList();
        if (mi!=null) { // use existing MAT item list
            MatItem azia, azib;
	    	for (int i=0; i<mi.length; i++) {
	    		found=0;
			    azia=mi[i];
	        	for (int j=0; j<list.size(); j++) {
			    	azib=(MatItem)list.get(j);
			    	if (azia.matid==azib.matid) {
			            azib.copyClassName(azia);
			    		found=1;	// was handled
				    }
	    		}
	    		if (found==0) alnotfound.add(azia);	// MODEL NOT found (unused) OR UNAPPLIED
	    	}
        }
        
	    // Go preserve existing model use...
	    for (int i=0; i<rockbolts.length; i++) {
            // An id found neither in the new items nor in the unmatched old ones gets an empty
            // RockMatItem appended to the new items. Example: rockbolts with ids 3 and 8, new item
            // 3 and old-only item 5 give a final list of 3, 8, 5.
            int id=rockbolts[i].mat;
	    	boolean bFound=false;
	    	// look through the new selection list to see if it's a 
	    	// new model or a mapped model...
	        for (int j=0; j<list.size(); j++) {
        		if (((IDMatItem)list.get(j)).matid == id) {
        			bFound=true;
        			break;
        		}
	    	}
	    	if (!bFound) {
		    	// look through the old list
		        for (int j=0; j<alnotfound.size(); j++) {
	        		if (((IDMatItem)alnotfound.get(j)).matid == id) {
	        			bFound=true;
	        			break;
	        		}
		    	}
		    }
	    	// The added item has no properties. It exists only so that each rockbolt's id has a
	    	// material entry.
	    	if (!bFound) {
		        RockMatItem aimi=new RockMatItem();
		        aimi.matid=id;
		    	// create a new empty model so it all works
	        	list.add(aimi);
	    	}
	    }

        // Updated list is the <found> + <not found>
        MatItem[] newmi=new MatItem[list.size()+alnotfound.size()];
        for (int i=0; i<list.size(); i++) {
        	newmi[i]=(MatItem)list.get(i);
        }
        // Copy remaining not-found stuff to the end
        for (int i=0; i<alnotfound.size(); i++) {
        	newmi[i+list.size()]=(MatItem)alnotfound.get(i);
        }
        // Assign the new combined list to the matlist
        mat.list=newmi;
    }

    ////////////////////////////////////////////////////////////////////////
    /** mapCableMats - used when updating the gui model from data input. */
    public ArrayList mapCableMats() {
    	// Cable rows are 11 wide with the used flag in column 0. Column j+1 is named by
    	// CableMatDef.sPropNames[j] when it is non-zero, and matid is slot+1.
    	CableMatItem cmi;	// create a new cable mat object
    	
	    ArrayList list= new ArrayList();
	    for (int i=0; i<50; i++) {
	    	// Dump item if USED - each entry is 11 (prop)
	    	if (RElement.cableprop[i][0]==0) {
	    		continue;  // Skip this index
	    	}
            int valid=0;
            cmi=new CableMatItem();   // create new item for the model
            cmi.matid=i+1;
	    	
            for (int j=0; j<RElement.cableprop[i].length-1; j++) {
                if (RElement.cableprop[i][j+1]!=0) valid++;
	    	}
			// Non Zeros are good to add
            cmi.pi=new PropItem[valid];
            int cnt=0;

            for (int j=0; j<RElement.cableprop[i].length-1; j++) {
                if (RElement.cableprop[i][j+1]!=0) {
                	cmi.pi[cnt++]=
                		new PropItem(CableMatDef.sPropNames[j],RElement.cableprop[i][j+1]);
                }
	    	}

            list.add(cmi);
	    }
    	return list;
    }
    
    /**
     * Same matid merge as applyNewBeamMatList, for cable materials: new items first, then
     * unmatched old items.
     */
    public void applyNewCableMatList() {
        ArrayList list=mapCableMats();
    	
        MatInfo raw=Manager.getCableMatInfo();
    	if (raw==null) return;
	    MatListObject mat=raw.matlist;
	    MatItem[] mi=mat.list;
    	
	    int found;
	    ArrayList alnotfound=new ArrayList();
        if (mi!=null) { // use existing MAT item list
	        MatItem aza,azb;
	    	for (int i=0; i<mi.length; i++) {
	    		found=0;
	    		aza=mi[i];
	        	for (int j=0; j<list.size(); j++) {
	    			azb=(MatItem)list.get(j);
	            	if (aza.matid==azb.matid) {
	                    azb.copyClassName(aza);
	                    found=1;	// was handled
	                }
	    		}
	    		if (found==0) alnotfound.add(aza);	// MODEL NOT found (unused) OR UNAPPLIED
	    	}
        }

        // Updated list is the <found> + <not found>
        MatItem[] newmi=new MatItem[list.size()+alnotfound.size()];
        for (int i=0; i<list.size(); i++) {
        	newmi[i]=(MatItem)list.get(i);
        }
        // Copy remaining not-found stuff to the end
        for (int i=0; i<alnotfound.size(); i++) {
        	newmi[i+list.size()]=(MatItem)alnotfound.get(i);
        }
        // Assign the new combined list to the matlist
        mat.list=newmi;
    }
    ////////////////////////////////////////////////////////////////////////
    public ArrayList mapSupportMats() {
        // Reads columns 1 to 9 of each used support row. setSupportProp writes only columns 1 to
        // 7, and setSupportPropStart allocates fresh zeroed rows, so columns 8 and 9 stay 0 for
        // rows set that way.
        ArrayList list= new ArrayList();
	    for (int i=0; i<50; i++) {
	    	// Dump item if USED - each entry is 9 (prop)
	    	if (RSuppElem.prop[i][0]==0) {
	    		continue;  // Skip this index
	    	}
            int valid=0;
	        SupportMatItem smi=new SupportMatItem();
            smi.matid=i+1;
	    	
            // The value in column j+1 takes the name SupportMatDef.sPropNames[j], so the name
            // array needs at least nine entries.
            for (int j=0; j<9; j++) {
                if (RSuppElem.prop[i][j+1]!=0) valid++;
	    	}
			// Non Zeros are good to add
            smi.pi=new PropItem[valid];
            int cnt=0;

            for (int j=0; j<9; j++) {
                if (RSuppElem.prop[i][j+1]!=0) {
                	smi.pi[cnt++]=
                		new PropItem(SupportMatDef.sPropNames[j],RSuppElem.prop[i][j+1]);
                }
	    	}
            list.add(smi);
	    }
    	return list;
    }
    /**
     * Same matid merge as the beam and cable lists, for support materials.
     */
    public void applyNewSupportMatList() {
        ArrayList list=mapSupportMats();
    	
        MatInfo raw=Manager.getSupportMatInfo();
    	if (raw==null) return;
	    MatListObject mat=raw.matlist;
	    MatItem[] mi=mat.list;
    	
	    int found;
	    ArrayList alnotfound=new ArrayList();
        if (mi!=null) { // use existing MAT item list
		    MatItem azia, azib;
	    	for (int i=0; i<mi.length; i++) {
	    		found=0;
	    		azia=mi[i];
	        	for (int j=0; j<list.size(); j++) {
			        azib=(MatItem)list.get(j);
		        	if (azia.matid==azib.matid) {
			            azib.copyClassName(azia);
	                    found=1;	// was handled
	                }
	    		}
	    		if (found==0) alnotfound.add(azia);	// MODEL NOT found (unused) OR UNAPPLIED
	    	}
        }

        // Updated list is the <found> + <not found>
        MatItem[] newmi=new MatItem[list.size()+alnotfound.size()];
        for (int i=0; i<list.size(); i++) {
        	newmi[i]=(MatItem)list.get(i);
        }
        // Copy remaining not-found stuff to the end
        for (int i=0; i<alnotfound.size(); i++) {
        	newmi[i+list.size()]=(MatItem)alnotfound.get(i);
        }
        // Assign the new combined list to the matlist
        mat.list=newmi;
    }
    ////////////////////////////////////////////////////////////////////////
    public boolean anyBlocks() { 
        // Both helpers tolerate a null blocks array through getBlockCount and getZoneCount.
        return getBlockCount()>0; 
    }
    public boolean anyZones() { 
        return getZoneCount()>0; 
    }
    public int getBlockCount() { 
        return blocks==null ? 0 : blocks.length; 
    }
    public int getContactCount() { 
        return contacts==null ? 0 : contacts.length; 
    }
    /**
     * Adds up zone array lengths, counting null zone entries inside a block's array as well.
     */
    public int getZoneCount() {
        if (blocks==null) return 0;
        int cnt=0;
        for (int i=0; i<blocks.length; i++) {
            if (blocks[i]!=null && blocks[i].zones!=null)
                cnt+=blocks[i].zones.length;
        }
        return cnt;
    }
    //////////////////////////////////////////////////////////////////////
    // -- Methods for rebuilding the model from received packet data
    //////////////////////////////////////////////////////////////////////
    // Flag set when building data -- it indicates the data structures were empty
    // so the view knows it should be reset. 
    boolean bNewModel=false;
    //////////////////////////////////////////////////////////////////////
    public void setFreeCrackCount(int cnt) {
        // Always reallocates all four arrays, which discards earlier cracks. setFreeCrack then
        // fills ids 0 to cnt-1.
        freecrackx1=new float[cnt];
        freecracky1=new float[cnt];
        freecrackx2=new float[cnt];
        freecracky2=new float[cnt];
    }
    public void setFreeCrack(int id, float x1, float y1, float x2, float y2) {
        freecrackx1[id]=x1;
        freecracky1[id]=y1;
        freecrackx2[id]=x2;
        freecracky2[id]=y2;
    }
    /**
     * freecrackx1 must already be allocated by setFreeCrackCount.
     */
    public int getFreeCrackCount() { return freecrackx1.length; }
    ////////////////////////////////////////////////////////////////////////
    public void setBlockCount(int cnt) {
        // Set up a new data container for all the blocks if the count changed
        if (blocks==null || blocks.length!=cnt) {
            // Set this flag so we will know we're rebuilding the model
            bNewModel=(blocks==null || blocks.length==0) && cnt>0;
            // The old blocks are dropped only when the count changes. With the same count the
            // BlockData objects stay, and setBlockSize reuses them when their vertex count still
            // matches. bNewModel, set just above, is true only for a first non-empty model, for
            // example 0 to 12 blocks but not 12 to 15.
            blocks=new BlockData[cnt];
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void setFBoundCount(int cnt) {
        // Reallocation happens only on a count change. With the same count, the old quads stay
        // until setFBoundZone overwrites them.
        if (this.fbound==null || fbound.length!=cnt)
            fbound=new RVect[cnt][4];
    }
    //////////////////////////////////////////////////////////////////////
    public void setFBoundZone(int id, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        fbound[id][0]=new RVect(x1,y1);
        fbound[id][1]=new RVect(x2,y2);
        fbound[id][2]=new RVect(x3,y3);
        fbound[id][3]=new RVect(x4,y4);
    }
    public void setFBoundDone() {}
    //////////////////////////////////////////////////////////////////////
    private ArrayList vBlockProp=new ArrayList();
    /**
     * Id of the block being received. setBlockPoint and setBlockData only print a message when
     * their id differs, and finishBlock always finalizes blocks[iBlock].
     */
    private int iBlock;
    public void setBlockSize(int id, int vc) { // vertex count
        // Starts the per-block sequence: setBlockPoint for each vertex, then setBlockData, then
        // finishBlock. The BlockData is replaced only when its vertex count differs, and init()
        // runs either way.
        if (blocks[id]==null || blocks[id].p==null || blocks[id].p.length!=vc) {
            blocks[id]=new BlockData(vc);
        }
        blocks[id].init();
        iBlock=id;
    }
    public void setBlockPoint(int id, int idx, float x, float y) {
        if (id!=iBlock) System.out.println("Error? UdecInfo.setBlockPoint - block # changed while receiving data! b="+id+" ib="+iBlock);
        blocks[id].p[idx].set(x,y);
    }
    /**
     * dummy==1 hides the block. The material number stored here selects a blockpropdata slot in
     * updateBlockMaterials, so it must lie in 1 to 50.
     */
    public void setBlockData(int id, float cx, float cy, int ris, int fix, int material, int wise, int dummy) {
        if (id!=iBlock) System.out.println("Error? UdecInfo.setBlockData - block # changed while receiving data!");
        blocks[id].centroid.set(cx,cy);
        // assumed simple boolean integers - 0,1
        blocks[id].fixed=fix==1;
        blocks[id].rigid=ris==1;
        blocks[id].hide=dummy==1;
        blocks[id].mat=material;
        blocks[id].model=wise;
    }
    public void setBlockProps(int id, float dens) {
        // id indexes the 50-slot blockpropdata table directly and is zero-based.
        blockpropdata[id].setProps(dens);
    }
    /**
     * Must follow the point and data calls for the same block, because it updates only
     * blocks[iBlock].
     */
    public void finishBlock() {
        blocks[iBlock].updateData();
    }
    //////////////////////////////////////////////////////////////////////
    public void setContactCount(int cnt) {
        // Keeps the existing contacts when the count is unchanged, so setContactData updates them
        // in place.
        if (contacts==null || contacts.length!=cnt)
            contacts=new ContactData[cnt];
    }
    /**
     * vContactGroupList must already have been built by updateGroups when any contact has grp > 0.
     */
    public void setContactDone() {
        // Assign joint material data
	updateJointMaterials();
    }
    public void setContactData(int id, float pcx, float pcy, float pt1x, float pt1y, float pt2x, float pt2y, float normx, float normy, int dummyInt, int cons, int grp, int model) {
        // On first sight of an id the contact is created with pointcontact (both end points equal)
        // and its angle is computed. Later calls replace pc, p1 and p2 and update norm in place,
        // while pointcontact and the angle keep their first values.
        if (contacts[id]==null) {
            contacts[id]=new ContactData();
            contacts[id].pc=new RVect(pcx, pcy);
            contacts[id].pointcontact=pt1x==pt2x && pt1y==pt2y;
            contacts[id].p1=new RVect(pt1x, pt1y);
            contacts[id].p2=new RVect(pt2x, pt2y);
            contacts[id].norm=new RVect(normx, normy);
            contacts[id].computeAngle();
        } else {
            // id arguments are ZERO BASED data
            contacts[id].pc=new RVect(pcx, pcy);
            contacts[id].p1=new RVect(pt1x, pt1y);
            contacts[id].p2=new RVect(pt2x, pt2y);
            contacts[id].norm.set(normx, normy);
        }        
        // grp is one-based and later selects vContactGroupList entry grp-1. The model argument is
        // stored in the contact's id field.
        contacts[id].grp=grp;
        contacts[id].cons=cons;
        contacts[id].id=model;
    }
    //////////////////////////////////////////////////////////////////////
    public void setGPCount(int cnt) {
        // Always reallocates the shared static gridpoint array, which setBlockZone checks indices
        // against.
        ZoneData.gp=new GpData[cnt];
    }
    public void setGP(int id, float x, float y) {
        // ZERO BASED DATA
        ZoneData.gp[id]=new GpData(x,y);
    }
    public void setGPDone() {}
    //////////////////////////////////////////////////////////////////////
    public void setExBoundCount(int cnt) {
        // Exterior boundary gridpoints are replaced as a whole, and setExBound then fills them
        // with one-based ids.
        ZoneData.exbound=new BoundGpData[cnt];
    }
    // FYI: the condition flags are actually BOOLEAN *INTEGERS*: 0 or 1
    public void setExBound(int id, float x, float y, int fx, int fy, int cstressA, int cstressB, int cstressC, int cstressD) {
        // one based id
        ZoneData.exbound[id-1]=new BoundGpData(x,y,fx,fy,cstressA,cstressB,cstressC,cstressD);
    }
    //////////////////////////////////////////////////////////////////////
    public void setInBoundCount(int cnt) {
        // The interior array is rebuilt here, so interior conditions must be sent after all
        // setInBound calls.
        ZoneData.inbound=new BoundGpData[cnt];
    }
    // This is called many times, once for each interior boundary gp
    public void setInBound(int id, float x, float y) {
        // Interior points start with all condition codes 0. setInBCond later sets conditions on
        // the nearest one.
        ZoneData.inbound[id]=new BoundGpData(x,y,0,0,0,0,0,0);
    }
    //////////////////////////////////////////////////////////////////////
    public void setInBCondCount(int cnt) {}
    /**
     * The condition goes to whichever interior boundary gridpoint lies nearest (pcx,pcy), with
     * ties keeping the first. With no interior points, nothing is set.
     */
    public void setInBCond(int id, float pcx, float pcy, int fx, int fy) {
        // Apply to the nearest interior boundary gp
        RVect pt=new RVect(pcx,pcy);
        float delta;
        float deltamin=1e19f;
        int cbestid=-1;
        for (int i=0; i<ZoneData.inbound.length; i++) {
            delta=ZoneData.inbound[i].dist(pt);
            if (delta<deltamin){
                deltamin=delta;
                cbestid=i;
            }
        }
        if (cbestid>=0) ZoneData.inbound[cbestid].setBoundCond(fx, fy);
    }
    //////////////////////////////////////////////////////////////////////
    public void setBlockZoneCount(int id, int cnt) {
        // id is block id
        blocks[id].zones=new ZoneData[cnt];
    }
    /**
     * The range check allows indices from 0 up to ZoneData.gp.length inclusive. Indices outside it
     * are reported, and the zone slot stays null, which updateZoneMaterials skips.
     */
    public void setBlockZone(int id, int idx, int ig1, int ig2, int ig3, int grp) {
        // id is block id
        if (ig1>=0 && ig2>=0 && ig3>=0 &&
                ig1<=ZoneData.gp.length && ig2<=ZoneData.gp.length && ig3<=ZoneData.gp.length) {
            blocks[id].zones[idx]=new ZoneData(ig1, ig2, ig3, grp);
        } else {
            System.err.println("UdecInfo.setZone - bad GP index/ices: "+ig1+","+ig2+","+ig3);
        }
    }
    /**
     * Runs after all zones have arrived. It needs vZoneGroupList from updateGroups when any zone
     * has grp > 0.
     */
    public void setBlockZoneDone() {
		// Assign zone material data
		updateZoneMaterials();
    }
    //////////////////////////////////////////////////////////////////////
    public void setExcavationCount(int cnt) {
	// Allocates only the outer array. Each outline is sized by setExcavationCornerCount.
	excavations=new RVect[cnt][];
    }
    /**
     * Excavation id 1 maps to index 0. The corner index idx in setExcavationCorner is zero-based.
     */
    public void setExcavationCornerCount(int id, int vc) {
	// id is one based
	excavations[id-1]=new RVect[vc];
    }
    public void setExcavationCorner(int id, int idx, float excax, float excay) {
	excavations[id-1][idx]=new RVect(excax,excay);
    }
    public void setExcavationDone() {}
    //////////////////////////////////////////////////////////////////////
    public void setDomainCount(int cnt) {
	// Domains live in a static array on ZoneData, so they are shared rather than held per
	// instance.
	ZoneData.domain=new DomainData[cnt];
	}
    /**
     * matidx becomes the domain's mat, and updateDomainMaterials reads it as a one-based slot.
     */
    public void setDomain(int id, float cx, float cy, int maxtot, int maxcav, int matidx) {
	// ZERO BASED DATA
	ZoneData.domain[id]=new DomainData(cx,cy,maxtot,maxcav,matidx);
    }
    /**
     * id indexes the 50-slot domainpropdata table directly.
     */
    public void setDomainProps(int id, float ca,float cb, float cc) {
        domainpropdata[id].setProps(ca, cb, cc);
    }
    //////////////////////////////////////////////////////////////////////
    public void setBeamCableNodeCount(int cnt) {
	// Node array shared by all RElement instances. Each element's n1 and n2 index it, so it must
	// be filled before findElement runs.
	RElement.node=new StructNode[cnt];
    }
    public void setBeamCableNode(int id, int dummyid, float px, float py, int fx, int fy, int fz, int fr) {
        // fx, fy and fz are treated as true only when equal to 1, and fr is passed through
        // unchanged.
        RElement.node[id]=new StructNode(dummyid, px, py, fx==1, fy==1, fz==1, fr);
    }
    //////////////////////////////////////////////////////////////////////
    public void setCableElementCount(int cnt) {
	// Reallocated on every call, so earlier cable elements are discarded.
	cables=new RElement[cnt];
    }
    public void setCableElement(int id, int n1, int n2, int mat) {
	// id is ZERO BASED when reading in EXTERNAL data
	cables[id]=new RElement(1, n1,n2,mat);
    }
    // Setup model data
    public void setCablePropStart() {
    	// Allocates the 50 by 11 table once and clears only the used flag in column 0. Old values
    	// remain in rows that are not resent, but mapCableMats skips those rows because their flag
    	// is 0.
    	if (RElement.cableprop==null) RElement.cableprop=new float[50][11];
    	for (int ci=0; ci<50; ci++) {
            RElement.cableprop[ci][0]=0;	// clear used flag
    	}
    }
    /**
     * Column 0 is the used flag, and columns 1 to 10 hold the ten values in argument order.
     */
    public void setCableProp(int id, float alpha, float beta, float ess, float ass, float bs, float cs, float es, float kshear, float joint_pe, float joint_pa) {
	// id is ZERO BASED when reading in EXTERNAL data
    	RElement.cableprop[id][0]=1;	// set used flag
    	RElement.cableprop[id][1]=alpha;
    	RElement.cableprop[id][2]=beta;
    	RElement.cableprop[id][3]=ess;
    	RElement.cableprop[id][4]=ass;
    	RElement.cableprop[id][5]=bs;
    	RElement.cableprop[id][6]=cs;
    	RElement.cableprop[id][7]=es;
    	RElement.cableprop[id][8]=kshear;
    	RElement.cableprop[id][9]=joint_pe;
    	RElement.cableprop[id][10]=joint_pa;
    }
    /**
     * Rebuilds the cable material list, then turns the structural option on when cable elements
     * exist. It never turns the option off.
     */
    public void setCablePropDone() {
        applyNewCableMatList();
        if (this.cables!=null && this.cables.length>0) {
        	Manager.getConfigInfo().usestruct.setValue(true);
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void setRockboltElementCount(int cnt) {
	// Reallocated on every call, so earlier rockbolt elements are discarded.
	rockbolts=new RElement[cnt];
    }
    public void setRockboltElement(int id, int n1, int n2, int mat) {
	// id is ZERO BASED when reading in EXTERNAL data
	rockbolts[id]=new RElement(2, n1,n2,mat);
    }
    /**
     * The outer arrays are reallocated only on a count change, but every row gets fresh zeroed
     * arrays of 4 ints and 18 floats. Each row therefore reads as matid 0 until setRockboltProp
     * replaces it.
     */
    public void setRockboltPropCount(int cnt) {
    	if (RElement.rockboltpropi==null || RElement.rockboltpropi.length!=cnt) {
	    	RElement.rockboltpropi=new int[cnt][];
	    	RElement.rockboltpropf=new float[cnt][];
	    }
	    for (int j=0; j<cnt; j++) {
	        RElement.rockboltpropi[j]=new int[4];	// clear row
	        RElement.rockboltpropf[j]=new float[18];
	    }
    }
    /**
     * Replaces both rows of slot id with new arrays. The integer row's column 0 (l) becomes the
     * matid in mapRockboltMats.
     */
    public void setRockboltProp(int id, int l, int rb, int n, int ip, float np,
		                        float rbtilt, float rbangle, float rblen, float rbed, float rbdip, float rbemb, float rbpemb, float density,
		                        float tsb, float thick, float bs, float cs, float fs, float qs, float es, float ts, float down) {
        // Convert the tangent values to angles in degrees
    	float rbangle2=(float)(Math.atan(rbangle) * 180.0 / Math.PI);
    	// Example: a tangent of 1.0 becomes 45 degrees, and 0 stays 0. A zero result is later
    	// dropped by mapRockboltMats.
    	float rbdip2=(float)(Math.atan(rbdip) * 180.0 / Math.PI);
    	RElement.rockboltpropi[id] = new int[] {l, rb, n, ip};
    	RElement.rockboltpropf[id] = new float[] {np, rbtilt, rbangle2, rblen, rbed, rbdip2, rbemb, rbpemb, density, tsb, thick, bs, cs, fs, qs, es, ts, down};
    }
    /**
     * Exceptions from the material rebuild are printed and swallowed, so the structural option is
     * not set if the rebuild throws.
     */
    public void setRockboltPropDone() {
        try {
    	applyNewRockboltMatList();
        if (this.rockbolts!=null && this.rockbolts.length>0) {
        	Manager.getConfigInfo().usestruct.setValue(true);
        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void setBeamElementCount(int cnt) {
    	// Reallocated on every call. Liners are stored as beam elements of type 0.
    	liners=new RElement[cnt];
    }
    public void setBeamElement(int id, int n1, int n2, int mat) {
    	// id is ZERO BASED when reading in EXTERNAL data
    	liners[id]=new RElement(0, n1,n2,mat);
    }
    /**
     * Both tables are allocated together only when beamprop is null. After that, the used flag in
     * column 0 of every row is cleared in both.
     */
    public void setBeamPropStart() {
    	if (RElement.beamprop==null) {
	    	RElement.beamprop=new float[50][14];	// first float = used flag
	    	RElement.beamifaceprop=new float[50][10];	// first float = used flag
    	}
    	for (int bi=0; bi<50; bi++) {
            RElement.beamprop[bi][0]=0;	// clear
            RElement.beamifaceprop[bi][0]=0;	// clear
    	}
    }
    /**
     * Replaces the whole row with a 17-element array whose first value is the used flag 1, so beam
     * rows can be longer than the 14 allocated.
     */
    public void setBeamProp(int id, float icsfg, float iffag, float jcsfg, float jffag,
            float tcsfg, float tffag, float kangle, float kshear, float kden, float nps,
            float  nun, float nden, float beambh, float npc, float nef, float wia) {
    	// first entry is the used flag
        RElement.beamprop[id]= new float[] {1,icsfg, iffag, jcsfg, jffag,
        	tcsfg, tffag, kangle, kshear, kden, nps, nun, nden, beambh, npc, nef, wia};
    }
    /**
     * angle1 and angle2 are converted from tangents to degrees only when acom.degflg is non-zero.
     * For example, 0.577 becomes about 30. Columns 7 to 9 of the 10-wide row are not written here.
     */
    public void setBeamInterfaceProp(int id, float angle1, float prop1, float prop2, float angle2,
                                     float prop3, float prop4) {
    	if (acom.degflg!=0) {
        	// convert the tangent values to angles in degrees
	    	angle1=(float)(Math.atan(angle1) * 180.0 / Math.PI);
	    	angle2=(float)(Math.atan(angle2) * 180.0 / Math.PI);
    	}
    	RElement.beamifaceprop[id][0]=1;	// set used flag
    	RElement.beamifaceprop[id][1]=angle1;
    	RElement.beamifaceprop[id][2]=prop1;
    	RElement.beamifaceprop[id][3]=prop2;
    	RElement.beamifaceprop[id][4]=angle2;
    	RElement.beamifaceprop[id][5]=prop3;
    	RElement.beamifaceprop[id][6]=prop4;
    }
    
    /**
     * Same pattern as setRockboltPropDone: exceptions are printed and swallowed, and the
     * structural option is set only when liners exist.
     */
    public void setBeamPropDone() {
        try {
    	applyNewBeamMatList();
        if (this.liners!=null && this.liners.length>0) {
        	Manager.getConfigInfo().usestruct.setValue(true);
        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void setReinfNodeCount(int cnt) { ReinData.setDataSize(cnt); }
    public void setReinfNode(int id, float nx, float ny, int nodedummy) { ReinData.setNode(id, nx, ny, nodedummy); }
    /**
     * Turns the structural option on when reinforcement nodes exist. It never turns it off.
     */
    public void setReinfNodeDone() {
    if (ReinData.node!=null && ReinData.node.length>0) {
    	Manager.getConfigInfo().usestruct.setValue(true);
    }
    }
    //////////////////////////////////////////////////////////////////////
    public void setReinfPropStart() { ReinData.clearProps(); }
    public void setReinfProp(int id, float cy, float aue, float as, float cfg, 
            float density, float nu, float coh, float kst, float kcb, float dtk) {
        ReinData.setProp(id, cy, aue, as, cfg, density, nu, coh, kst, kcb, dtk);
    }
    /**
     * The reinforcement material list is handled inside ReinData rather than by this class's merge
     * code.
     */
    public void setReinfPropDone() {
        ReinData.applyNewMatList();
    }
    //////////////////////////////////////////////////////////////////////
    public void setSupportElementCount(int cnt) {
        // Keeps existing support elements when the count is unchanged, so setSupportElement can
        // reuse them.
        if (supports==null || supports.length!=cnt) supports=new RSuppElem[cnt];
    }
    // propid=id for property group -- 0-49
    public void setSupportElement(int id, int npoints, int propid) {
        // An RSuppElem is reused only when its point count matches npoints. propid is always
        // updated.
        if (supports[id]==null || supports[id].point1==null || npoints!=supports[id].point1.length) {
            supports[id]=new RSuppElem(npoints);
        }
        supports[id].propid=propid;
    }
    // lineid=id for support line in current element
    public void setSupportElementLine(int id, int lineid, float pt1x, float pt1y, float pt2x, float pt2y) {
        // Only the upper bound of id is checked. An out-of-range id is reported and skipped.
        if (id>=supports.length) {
            System.out.println("Skip - bad support element index");
        } else {
            supports[id].setSupportLine(lineid, new RVect(pt1x,pt1y), new RVect(pt2x,pt2y));
        }
    }
    public void setSupportPropStart() {
        // Unlike the cable table, this always allocates a fresh 50 by 11 table, so no values
        // survive from an earlier load.
        RSuppElem.prop=new float[50][11];
        for (int i=0; i<50; i++) RSuppElem.prop[i][0]=0f;	// clear used flag
    }
    public void setSupportProp(int id, float yield0, float testa, float testb, 
            float diam, float subandef, float pist_kn, float pist_ks) {
        // Column 0 is the used flag, and columns 1 to 7 hold the seven values in argument order.
        RSuppElem.prop[id][0]=1f;	// set used flag
        RSuppElem.prop[id][1]=yield0;
        RSuppElem.prop[id][2]=testa;
        RSuppElem.prop[id][3]=testb;
        RSuppElem.prop[id][4]=diam;
        RSuppElem.prop[id][5]=subandef;
        RSuppElem.prop[id][6]=pist_kn;
        RSuppElem.prop[id][7]=pist_ks;
     }
    /**
     * Rebuilds the support material list, then sets the structural option when support elements
     * exist.
     */
    public void setSupportPropDone() {
        applyNewSupportMatList();
        if (this.supports!=null && this.supports.length>0) {
        	Manager.getConfigInfo().usestruct.setValue(true);
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void setJregionCount(int cnt) {
        // cnt is not used, and the list is simply reset before the setJregion calls add entries.
        jregions.resetState();
    }
    public void setJregion(int id, float kn, float ks, float angle, float gq, 
            float s1, float s1gr, float s2, float s2gr) {
        // The final constructor argument is always 0 for regions received this way.
        jregions.add(new JRegionItem(id,kn,ks,angle,gq,s1,s1gr,s2,s2gr,0));
    }
    //////////////////////////////////////////////////////////////////////
    public void setEndModelData() {
        // Runs after all model data. It clears the pending-send flag, updates the filter flags and
        // the tools that depend on them, resets the view once for a new model, then always repaints.
        Manager.getMainFrame().bSendModelNow=false;
        // Filter flags must be recomputed before the bridge refresh so that config-dependent tools
        // see the new model.
        updateFilterFlags();
        Manager.getBridgeInfo().safeUpdateForConfig();
        
        // If this was a new model, reset the view
        if (bNewModel) {
        	// bNewModel is cleared after one reset, so later updates of the same model keep the
        	// current view.
        	Manager.getViewPane().resetView();
        	bNewModel=false;	
        }
        Manager.getViewPane().repaintView();
    }
   
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void restoreState(Parser p, int version) {}
    /**
     * This class keeps nothing in saved state, so its restoreState and saveState have empty
     * bodies.
     */
    @Override
    public void saveState(BufferedWriter bw, int version) {}
    @Override
    public void resetState() {
        // Drops blocks, contacts, excavations, cables and liners. Rockbolts, supports, histories,
        // tables and the static ZoneData and RElement arrays are left alone. The two 50-slot
        // property tables are created only the first time, so their used flags survive a reset.
        blocks=null; contacts=null; excavations=null; cables=null; 
        liners=null;
    	if (blockpropdata==null) {
    		blockpropdata=new BlockPropData[50];
            for (int i=0; i<50; i++) blockpropdata[i]=new BlockPropData();
    	}
    	if (domainpropdata==null) {
    		domainpropdata=new DomainPropData[50];
            for (int i=0; i<50; i++) domainpropdata[i]=new DomainPropData();
    	}        
    }

    /////////////////////////////////////////////////////////////////////
    public BlockData getBlockWithPoint(RVect unproj) {
        // Returns the first block, in array order, whose outline contains the point, hidden blocks
        // included.
        if (blocks==null) return null;
        for (int i=0; i<blocks.length; i++) {
            if (RVect.isPointInside(blocks[i].p, unproj)) return blocks[i];
        }
        return null;
    }

    public ZoneData getZoneWithPoint(RVect unproj) {
        // Returns the first zone containing the point. Every entry of a non-null zone array must
        // be non-null here.
        if (blocks==null) return null;
        for (int i=0; i<blocks.length; i++) {
            if (blocks[i].zones!=null) {
                for (int j=0; j<blocks[i].zones.length; j++) {
                    if (blocks[i].zones[j].isPointInside(unproj)) return blocks[i].zones[j];
                }
            }
        }
        return null;
    }
    //////////////////////////////////////////////////////////////////////
    public ContactData getContactNearPoint(RVect unproj) {
        // radius scaled to modelworld
        float deltamin=Manager.getViewPane().viewport.deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
        // The search radius is the marker box size converted to model units. A contact's candidate
        // value is pc.dist2, unless a line contact's click projects strictly inside p1 to p2 with
        // a smaller offset |temp.y|. The smallest candidate below the radius wins, otherwise the
        // result is null.
        int cbestid=-1;
        float delta;
        RVect temp=new RVect();
        for (int i=0; i<contacts.length; i++) {
            delta=contacts[i].pc.dist2(unproj);
            if (contacts[i].pointcontact==false) {
                temp.getSegmentParameters(contacts[i].p1, contacts[i].p2, unproj);
                // Example: with pc.dist2 at 4 and a projection at 0.3 along the segment with
                // offset 0.5, the candidate becomes 0.5.
                if (temp.x>0 && temp.x<1 && java.lang.Math.abs(temp.y)<delta) {
                    delta= Math.abs(temp.y);
                }
            }
            if (delta<deltamin) {
                deltamin=delta;
                cbestid=i;
            }
        }
        if (cbestid<0) return null;
        return contacts[cbestid];
    }
    /**
     * Compares pc.dist2 values against the given limit, skips otherJoint by identity, and returns
     * the nearest other contact or null.
     */
    public ContactData getContactNearContact(ContactData otherJoint, float deltamin) {
    	// Returns the nearest other contact within deltamin of
    	// the center of the specified contact
        int cbestid=-1;
        float delta;
        for (int i=0; i<contacts.length; i++) {
    		if (contacts[i]==otherJoint) continue; 
            delta=contacts[i].pc.dist2(otherJoint.pc);
            if (delta<deltamin) {
                deltamin=delta;
                cbestid=i;
            }
        }
        if (cbestid<0) return null;
        return contacts[cbestid];
    }
    //////////////////////////////////////////////////////////////////////
    public RVect getCornerPositionNearPoint(RVect unproj) {
        // Returns a new RVect at the nearest block corner by dist2, or null when there are no
        // blocks or no corner beats 1e19.
        if (blocks==null) return null;
        float deltamin=1e19f;
        RVect best=null;
        float delta;
        for (int i=0; i<blocks.length; i++) {
            for (int j=0; j<blocks[i].p.length; j++) {
                delta=blocks[i].p[j].dist2(unproj);
                if (delta<deltamin) {
                    // A new RVect is returned, so a caller editing the result does not move the
                    // block corner.
                    best=new RVect(blocks[i].p[j]);
                    deltamin=delta;
                }
            }
        }
        return best;
    }
    //////////////////////////////////////////////////////////////////////
    public GpData getGpNearPoint(RVect unproj) {
        // Nearest gridpoint by dist2 over the static gridpoint array. Null entries are not checked
        // here, unlike the boundary searches below.
        if (ZoneData.gp==null) return null;
        float delta, deltamin=1e19f;
        int cbestid=-1;
        for (int i=0; i<ZoneData.gp.length; i++) {
            delta=ZoneData.gp[i].dist2(unproj);
            if(delta<deltamin) {
                deltamin=delta;
                cbestid=i;
            }
        }
        if (cbestid<0) return null;
        return ZoneData.gp[cbestid];
    }
    //////////////////////////////////////////////////////////////////////
    public BoundGpData getInBoundNearPoint(RVect unproj) {
        // Nearest interior boundary gridpoint by dist2, skipping null entries. Returns null when
        // the array is null or holds no point.
        if (ZoneData.inbound==null) return null;
        float delta, deltamin=1e19f;
        int cbestid=-1;
        for (int i=0; i<ZoneData.inbound.length; i++) {
            if (ZoneData.inbound[i]!=null) {
                delta=ZoneData.inbound[i].dist2(unproj);
                if(delta<deltamin) {
                    deltamin=delta;
                    cbestid=i;
                }
            }
        }
        if (cbestid<0) return null;
        return ZoneData.inbound[cbestid];
    }
    public BoundGpData getExBoundNearPoint(RVect unproj) {
        // Same search as getInBoundNearPoint over the exterior boundary gridpoints.
        if (ZoneData.exbound==null) return null;
        float delta, deltamin=1e19f;
        int cbestid=-1;
        for (int i=0; i<ZoneData.exbound.length; i++) {
            if (ZoneData.exbound[i]!=null) {
                delta=ZoneData.exbound[i].dist2(unproj);
                if(delta<deltamin) {
                    deltamin=delta;
                    cbestid=i;
                }
            }
        }
        if (cbestid<0) return null;
        return ZoneData.exbound[cbestid];
    }
    //////////////////////////////////////////////////////////////////////
    public DomainData getDomainNearPoint(RVect unproj) {
        // Nearest domain by dist2. ZoneData.domain must be allocated before this is called.
        float deltamin=1e19f;
        float delta;
        int cbestid=-1;
        for (int i=0; i<ZoneData.domain.length; i++) {
            delta=ZoneData.domain[i].dist2(unproj);
            if (delta<deltamin) {
                deltamin=delta;
                cbestid=i;
            }
        }
        if (cbestid<0) return null;
        return ZoneData.domain[cbestid];
    }
    ////////////////////////////////////////////////////////////////////////
    // /////////////////////////////
    // * Block Assignment Methods  *
    // /////////////////////////////
    public void restoreBlockDeleteFlags() {
        // Clears the deletion marks that the deleteBlocks methods set.
        for (int i=0; i<getBlockCount(); i++) blocks[i].bDeleted=false;
    }
    //////////////////////////////////////////////////////////////////////
    public void setExBoundCondRange(int bcond, boolean fx, boolean fy, RangeData range) {
        // A null range applies the condition to every exterior boundary gridpoint. Otherwise only
        // the non-null points inside the range are changed.
        if (ZoneData.exbound==null) return;
        if (range==null) {
            if (ZoneData.exbound==null) return;
            for (int i=0; i<ZoneData.exbound.length; i++)
                ZoneData.exbound[i].setBoundCond(bcond, fx, fy);
        } else {
            BoundGpData b;
            for (int i=0; i<ZoneData.exbound.length; i++) {
                b=ZoneData.exbound[i];
                if (b!=null && range.isPointInRange(b)) {
                    b.setBoundCond(bcond, fx, fy); // x-force, y-force
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////    
    public void setInBoundCondRange(int bcond, boolean fx, boolean fy, RangeData range) {
        // Same as setExBoundCondRange for the interior boundary gridpoints.
        if (ZoneData.inbound==null) return;
        if (range==null) {
            if (ZoneData.inbound==null) return;
            for (int i=0; i<ZoneData.inbound.length; i++)
                ZoneData.inbound[i].setBoundCond(bcond, fx, fy);
        } else {
            BoundGpData b;
            for (int i=0; i<ZoneData.inbound.length; i++) {
                b=ZoneData.inbound[i];
                if (b!=null && range.isPointInRange(b)) {
                    b.setBoundCond(bcond, fx, fy); // x-force, y-force
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////    
    public void setExFluidBoundCondRange(int bxcon, int bycon, int cond2, int cond3, RangeData range) {
        // Fluid counterpart of setExBoundCondRange, passing the four condition codes straight to
        // setFluidBoundCond.
        if (ZoneData.exbound==null) return;
        if (range==null) {
            if (ZoneData.exbound==null) return;
            for (int i=0; i<ZoneData.exbound.length; i++)
                ZoneData.exbound[i].setFluidBoundCond(bxcon, bycon, cond2, cond3);
        } else {
            BoundGpData b;
            for (int i=0; i<ZoneData.exbound.length; i++) {
                b=ZoneData.exbound[i];
                if (b!=null && range.isPointInRange(b)) {
                    b.setFluidBoundCond(bxcon, bycon, cond2, cond3);
                }
            }
        }
    }
    /////////////////////////////////////////////////////////////////////
    public void setExcavationCond(int bcond, boolean fx, boolean fy, RVect[] excv) {
        // For each given vertex, the nearest interior boundary gridpoint gets the condition. n
        // vertices therefore change at most n gridpoints, and fewer when two vertices share a
        // nearest point.
        float delta, deltamin;
        int cbestid;
        for (int j=0; j<excv.length; j++) {
            deltamin=1e19f;
            cbestid=-1;
            for (int i=0; i<ZoneData.inbound.length; i++) {
                delta=ZoneData.inbound[i].dist(excv[j]);
                if (delta<deltamin){
                    deltamin=delta;
                    cbestid=i;
                }
            }
            if (cbestid>=0) {
                ZoneData.inbound[cbestid].setBoundCond(bcond, fx, fy);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////
    public void deleteBlocksByRange(RangeData range) {
        // Mode 0 deletes only the block under the disk center. Other modes mark every visible
        // block whose centroid is in range. Blocks are only marked through bDeleted, not removed
        // from the array.
        if (range.mode==0) {
            // pick by mouse - only the block at the disk center is deleted
            BlockData bdel=Manager.getUdecInfo().getBlockWithPoint(range.diskcenter);
            // A hidden block under the cursor is left unmarked.
            if (bdel!=null && bdel.hide==false) bdel.bDeleted=true;
        } else {
            for (int i=0; i<getBlockCount(); i++) {
                // Only set if not hidden...
                if (blocks[i].hide==false && range.isPointInRange(blocks[i].centroid)) {
                    blocks[i].bDeleted=true;
                }
            }
        }
    }
    /////////////////////////////////////////////////////////////////////
    public void deleteBlocksByArea(float maxarea) {
        // The area test is strict, so a block of exactly maxarea is kept.
        for (int i=0; i<getBlockCount(); i++) {
            // Only set if block area is smaller than <maxarea>
            // and if block is not hidden
            if (blocks[i].area<maxarea && blocks[i].hide==false) {
                blocks[i].bDeleted=true;
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void setHideBlockByPoint(RVect p, boolean f) {
        // Sets the hide flag on the block containing p, if there is one.
        BlockData bdel=getBlockWithPoint(p);
        if (bdel!=null) bdel.hide=f;
    }
    /**
     * Applies to every block, rigid or not.
     */
    public void setHideBlocksAll(boolean f) {
        for (int i=0; i<getBlockCount(); i++) blocks[i].hide=f;
    }	
    /**
     * Mode 0 changes only the block under the disk center. Other modes change blocks whose
     * centroid is in range.
     */
    public void setHideBlocksByRange(RangeData range, boolean f) {
        if (range.mode==0) {
            BlockData bdel=getBlockWithPoint(range.diskcenter);
            if (bdel!=null) bdel.hide=f;
        } else {
            for (int i=0; i<getBlockCount(); i++) {
                if (range.isPointInRange(blocks[i].centroid))
                    blocks[i].hide=f;
            }
        }
    }
    /**
     * Sets the hide flag on every block strictly smaller than maxArea, whatever its current hide
     * state.
     */
    public void setHideBlocksByArea(float maxArea, boolean f) {
        for (int i=0; i<getBlockCount(); i++) {
            if (blocks[i].area<maxArea) blocks[i].hide=f;
        }
    }
    /**
     * notrigid true affects only non-rigid blocks, and false affects only rigid blocks.
     */
    public void setHideBlocksByType(boolean notrigid, boolean f) {
        if (notrigid) {
            for (int i=0; i<getBlockCount(); i++) {
                if (!blocks[i].rigid) blocks[i].hide=f;
            }
        } else {
            for (int i=0; i<getBlockCount(); i++) {
                if (blocks[i].rigid) blocks[i].hide=f;
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void fixBlocks(RangeData range, boolean f) {
        // Only rigid, visible blocks change. With a range, their centroid must also be inside it.
        if (range==null) {
            for (int i=0; i<getBlockCount(); i++) {
                if(blocks[i].rigid && blocks[i].hide==false) blocks[i].fixed=f;
            }
        } else {
            for (int i=0; i<getBlockCount(); i++) {
                if (blocks[i].rigid && blocks[i].hide==false) {
                    if (range.isPointInRange(blocks[i].centroid))
                        blocks[i].fixed=f;
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void flagGpRange(RVect min, RVect max, boolean bf) {
        // A null min flags every gridpoint, and max is then not read. Otherwise the box test
        // includes its edges.
        if (min==null) {
            for (int i=0; i<ZoneData.gp.length; i++) {
                ZoneData.gp[i].bTempFlag=bf;
            }            
        } else {
            for (int i=0; i<ZoneData.gp.length; i++) {
                GpData g=ZoneData.gp[i];
                if (g.x>=min.x && g.x<=max.x && g.y>=min.y && g.y<=max.y) {
                    g.bTempFlag=bf;
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void flagGpRange(RangeData range, boolean bf) {
        // Same as the box version, using the range test on each gridpoint.
        if (range==null) {
            for (int i=0; i<ZoneData.gp.length; i++) {
                ZoneData.gp[i].bTempFlag=bf;
            }            
        } else {
            for (int i=0; i<ZoneData.gp.length; i++) {
                GpData g=ZoneData.gp[i];
                if (range.isPointInRange(g)) g.bTempFlag=bf;
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void flagBlockRange(RangeData range, boolean bf) {
        // Only non-rigid, visible blocks are flagged. With a range, the centroid must be inside
        // it.
        if (range==null) {
            for (int i=0; i<getBlockCount(); i++) {
                if(blocks[i].rigid==false && blocks[i].hide==false) 
                    blocks[i].bTempFlag=bf;
            }
        } else {
            for (int i=0; i<getBlockCount(); i++) {
                if (blocks[i].rigid==false && blocks[i].hide==false) {
                    if (range.isPointInRange(blocks[i].centroid)) {
                                blocks[i].bTempFlag=bf;
                            }
                }
            }
        }
    }
    
    ////////////////////////////////////////////////////////////////////////
    // *** ZONE MATERIAL ASSIGNMENT METHODS						***//
    ////////////////////////////////////////////////////////////////////////

    public void assignZoneGroupBlockByGroup(ZoneMatItem data, ZoneMatItem mat) {
        // Only zones which currently have group <data> are reassigned
        for (int i=0; i<blocks.length; i++) {
            // Matching is by object identity of the material item; unzoned blocks are skipped.
            if (blocks[i].zones==null) continue;
            // Zones with a null zmi match a null data argument, so null can be passed to move
            // ungrouped zones.
            for (int j=0; j<blocks[i].zones.length; j++) {
            	if (blocks[i].zones[j].zmi==data) blocks[i].zones[j].zmi=mat; 
            }
        }
    }
    /**
     * Only zones whose cent lies inside the block outline b.p take the new item.
     */
    public void assignZoneGroupBlockRange(BlockData b, ZoneMatItem data) {
        if (b.zones==null) return;
        for (int i=0; i<b.zones.length; i++) {	
            if (RVect.isPointInside(b.p, b.zones[i].cent))
                b.zones[i].zmi=data;
        }
    }
    /**
     * Same selection as assignZoneGroupBlockRange, but clears the material item instead.
     */
    public void assignZoneNullModelBlockRange(BlockData b) {
        if (b.zones==null) return;
        for (int i=0; i<b.zones.length; i++) {
            if (RVect.isPointInside(b.p, b.zones[i].cent))
                    b.zones[i].zmi=null;
        }
    }
    //////////////////////////////////////////////////////////////////////
    public void assignZoneGroupRange(RangeData range, ZoneMatItem group) {
        // With no range, every zone of every zoned block takes the group. Otherwise only zones
        // whose cent is in range do.
        if (range==null) {
            for (int i=0; i<blocks.length; i++) {
                if (blocks[i].zones==null) continue;
                for (int j=0; j<blocks[i].zones.length; j++) {
                	blocks[i].zones[j].zmi=group;
                }
            }
        } else {
            if (blocks==null) return;
            for (int i=0; i<blocks.length; i++) {
                if (blocks[i].zones==null) continue;
                for (int j=0; j<blocks[i].zones.length; j++) {
                    if (range.isPointInRange(blocks[i].zones[j].cent))
                        blocks[i].zones[j].zmi=group;
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    // verts is a four point quad, in any order 0,1,2,3
    public void assignZoneGroupQuad(RVect[] verts, ZoneMatItem mat, String representative) {
        // A zone takes mat when its cent lies inside the four-point quad. Vertex order does not
        // matter, per the note above.
        if (blocks==null) return;
        for (int i=0; i<blocks.length; i++) {	// looping through blocks
            if (blocks[i].zones==null) continue;
            for (int j=0; j<blocks[i].zones.length; j++) {
                if (blocks[i].zones[j].cent.isPointInsideQuad(verts[0],
                        verts[1], verts[2], verts[3])) {
                    blocks[i].zones[j].zmi=mat;
                }
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////
    // *** JOINT ASSIGNMENT METHODS 						***//
    ////////////////////////////////////////////////////////////////////////
    public void assignJointGroupRange(boolean bUseByAngle, float testAngle, float maxAngleDeltaDeg,
    		RangeData range, JointMatItem jmi) {
        // Works on Manager.getUdecInfo()'s contacts. Contacts whose pc is in range take jmi, and
        // with bUseByAngle their angle must also lie within maxAngleDeltaDeg of testAngle.
        if (contacts==null) return;
        UdecInfo udec=Manager.getUdecInfo();
        int i;
        if (udec.getContactCount()==0) return;
        for (i=0; i<udec.getContactCount(); i++) {
            if (range.isPointInRange(udec.contacts[i].pc)) {
            	if (bUseByAngle) {
            		float deltaAngle=Math.abs(udec.contacts[i].angle-testAngle);
            		// Folding makes orientations 180 degrees apart equal. Example: angle 170
            		// against 10 gives a difference of 160, which folds to 20.
            		if (deltaAngle>90) deltaAngle=180-deltaAngle;
            		if (deltaAngle>maxAngleDeltaDeg) continue;
            	}
            	udec.contacts[i].jmi=jmi;
            }
        }
    }
    /**
     * Contacts whose pc is in range get cons 10 when joined is true and 0 otherwise.
     */
    public void assignJoinRange(RangeData range, boolean joined) {
        if (contacts==null) return;
        int val=joined==true ? 10 : 0;
        UdecInfo udec=Manager.getUdecInfo();
        int i;
        if (udec.getContactCount()==0) return;
        for (i=0; i<udec.getContactCount(); i++) {
            if (range.isPointInRange(udec.contacts[i].pc)) {
                udec.contacts[i].cons=val;
            }
        }
    }
    //////////////////////////////////////////////////////////////////////
    // This function is called by an in-progress voronoi operation
    public void assignBlockSimulatedVoronoi(float mintilecat, boolean makeboundaryblock) {
        // Visits every visible block, rigid or not, unlike the ByRange and All variants that
        // follow.
        for (int i=0; i<getBlockCount(); i++) {
            if (blocks[i].hide) continue;
            blocks[i].setSimulatedVoronoiEdge(mintilecat, makeboundaryblock);
        }
    }
    // Only do rigid blocks that are not hidden AND within range
    public void assignBlockSimulatedVoronoiByRange(float mintilecat, RangeData range, boolean makeboundaryblock) {
        // A block must be rigid, visible and have its centroid in range.
        for (int i=0; i<getBlockCount(); i++) {
        	// Don't set hidden and don't set if not in the range
            if (blocks[i].rigid==false || blocks[i].hide || range.isPointInRange(blocks[i].centroid)==false) continue;
            blocks[i].setSimulatedVoronoiEdge(mintilecat, makeboundaryblock);
        }
    }
    // Only do rigid blocks that are not hidden
    public void assignBlockSimulatedVoronoiAll(float mintilecat, boolean makeboundaryblock) {
        // Like the range variant without the range test.
        for (int i=0; i<getBlockCount(); i++) {
            if (blocks[i].rigid==false || blocks[i].hide) continue;
            blocks[i].setSimulatedVoronoiEdge(mintilecat, makeboundaryblock);
        }
    }
    ////////////////////////////////////////////////////////////////////////
    // This function is called by an in-progress zoning operation
    public void assignBlockSimulatedZoning(boolean exactlyquad, 
        float minarea, float minaspect) {
        // With exactlyquad set, only blocks with 4 or 5 corners are zoned. Rigidity is not checked
        // here.
        for (int i=0; i<getBlockCount(); i++) {
            // Don't set hidden and don't set if not 4 or 5 corners
            if (blocks[i].hide) continue;
            if (exactlyquad) {
                // The corner count test keeps 4 and 5 corners only, so a triangle or a hexagon is
                // skipped.
                if (blocks[i].p.length<4 || blocks[i].p.length>5) continue;
            }
            blocks[i].setSimulatedZoningEdge(minarea, minaspect);
        }
    }
    // This function is used for single block simulation...
    // Don't need to check for hiding...
    public void assignBlockSimulatedZoningByPoint(boolean exactlyquad, 
        float minarea, float minaspect, RVect world) {
            // Only the rigid block under the point is zoned, whether or not it is hidden.
            BlockData blocki=getBlockWithPoint(world);
            // Block must exist, and block must be rigid
            if (blocki==null || !blocki.rigid) return;
            blocki.setSimulatedZoningEdge(minarea, minaspect);
    }
    // Only do rigid blocks that are not hidden AND within range
    public void assignBlockSimulatedZoningByRange(boolean exactlyquad, 
       		float minarea, float minaspect, RangeData range) {
        // A block must be rigid and visible, pass the corner count test when exactlyquad is set,
        // and have its centroid in range.
        for (int i=0; i<getBlockCount(); i++) {
        	// Don't set hidden and don't set if not in the range
            if (blocks[i].rigid==false || blocks[i].hide) continue;
            if (exactlyquad) {
            	if (blocks[i].p.length<4 || blocks[i].p.length>5) continue;
            }
            if (range.isPointInRange(blocks[i].centroid)==false) continue;
            blocks[i].setSimulatedZoningEdge(minarea, minaspect);
        }
    }
    // Only do rigid blocks that are not hidden
    public void assignBlockSimulatedZoningAll(boolean exactlyquad, 
       		float minarea, float minaspect) {
        // Every rigid, visible block is zoned.
        for (int i=0; i<getBlockCount(); i++) {
        	// Don't set hidden
            if (blocks[i].rigid==false || blocks[i].hide) continue;
            blocks[i].setSimulatedZoningEdge(minarea, minaspect);
        }
    }
    // Only do rigid blocks that are not hidden AND smaller than maxblockarea
    public void assignBlockSimulatedZoningByArea(boolean exactlyquad, 
       		float minarea, float minaspect, float maxblockarea) {
        // Blocks with area at or above maxblockarea are skipped, so the limit is strict.
        for (int i=0; i<getBlockCount(); i++) {
        	// Don't set hidden
            if (blocks[i].rigid==false || blocks[i].hide) continue;
            if (blocks[i].area>=maxblockarea) continue;
            blocks[i].setSimulatedZoningEdge(minarea, minaspect);
        }
    }
    ////////////////////////////////////////////////////////////////////////
    public void assignBlockMat(int mat) {
        // Sets the material number on every visible block. updateBlockMaterials later expects it
        // to be within 1 to 50.
        for (int i=0; i<getBlockCount(); i++) {
        	// Don't set hidden
            if (blocks[i].hide) continue;
            blocks[i].mat=mat;
        }
    }
    ////////////////////////////////////////////////////////////////////////
    public void assignBlockMat(RangeData range, int mat) {
        // As above, but only for blocks whose centroid is in range.
        for (int i=0; i<getBlockCount(); i++) {
        	// Don't set hidden
            if (blocks[i].hide) continue;
            if (range.isPointInRange(blocks[i].centroid))
                blocks[i].mat=mat;
        }
    }
    ////////////////////////////////////////////////////////////////////////
    public void assignDomainMat(RangeData range, int mat) {
        // A null range sets every domain's mat. Otherwise only domains in range change.
        if (range==null) {
            for (int i=0; i<ZoneData.domain.length; i++) {
                ZoneData.domain[i].mat=mat;
            }
        } else {
            for (int i=0; i<ZoneData.domain.length; i++) {
                if (range.isPointInRange(ZoneData.domain[i])) {
                    ZoneData.domain[i].mat=mat;
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // utility methods
    public void removeJRegionID(ArrayList al, int id) {
        // Removes the first entry with this id, since ids are kept unique by addJRegionID.
        for (int i=0; i<al.size(); i++) {
            if (((JRegionItem)al.get(i)).id==id) {
                al.remove(i);
                return;	// once id found - no further searches - it's unique
            }
        }
    }
    
    /**
     * Replaces any entry with the same id and appends the new one, so a replaced region moves to
     * the end of the list.
     */
    public void addJRegionID(ArrayList al, JRegionItem ji) {
        removeJRegionID(al, ji.id);
        al.add(ji);
    }
    
    /**
     * Processes the text one line at a time. A line is handled when its first token matches
     * JOINT-REGION through Convert.matchCommand and its second token is exactly id. Eleven or more
     * tokens add or replace the region. Four to ten tokens with a fourth token matching DELETE
     * remove it.
     */
    public void parseJRegion(ArrayList al, String s) {
        if (s==null || s.length()==0) return;
        while (s.length()>0) {
            int iend=s.indexOf("\n");
            String news;
            if (iend<0) {
                news=s; s="";
            } else {
                news=s.substring(0,iend).trim();
                s=s.substring(iend+1);
            }
            String[] sv=Convert.extractTokens(news);
            int count=sv.length;
            if (count==0) continue;
            // field 0 is "function"
            int id;
            // Tokens are upper-cased before matching, so the command word's case does not matter,
            // while the id keyword must be lowercase.
            if (Convert.matchCommand(sv[0].toUpperCase(),"JOINT-REGION",2)) {
                if (!sv[1].equals("id")) continue;
                // Token 2 is the id and tokens 3 to 10 are the eight floats, in the order passed
                // to JRegionItem.
                if (count>=11) {
                    id=Convert.getIntExcept(sv[2]);
                    float kn=Convert.getFloatExcept(sv[3]);
                    float ks=Convert.getFloatExcept(sv[4]);
                    float ns=Convert.getFloatExcept(sv[5]);
                    float ss=Convert.getFloatExcept(sv[6]);
                    float angl=Convert.getFloatExcept(sv[7]);
                    float gq=Convert.getFloatExcept(sv[8]);
                    float grpz1=Convert.getFloatExcept(sv[9]);
                    float grpz2=Convert.getFloatExcept(sv[10]);
                    addJRegionID(al,new JRegionItem(id,kn,ks,ns,ss,angl,gq,grpz1,grpz2,0));
                } else if (count>=4) {
                    // Example: the line joint-region id 3 delete has four tokens and removes
                    // region 3.
                    id=Convert.getIntExcept(sv[2]);
                    if (Convert.matchCommand(sv[3].toUpperCase(),"DELETE",3)) {
                        removeJRegionID(al,id);
                    }
                }
            }
        }
    }
    //////////////////////////////////////////////////////////////////////////
    // block export code
    //////////////////////////////////////////////////////////////////////////
    // This routine will output the blocks as commands to a call file
    public void exportBlocksToCallfile(String dbfn) {
        // Writes three header lines, then one line per block of the form block followed by x,y
        // pairs, then ;EOF, all ending in CRLF. Errors are shown in a dialog, and the writer is
        // closed in the finally block.
        BufferedWriter mbw = null;
        // The rounding length is twice acom.atol, and the minimum edge length is twice that.
        // Example: atol 0.01 gives 0.02 and 0.04.
        float blockround=acom.atol*2f;
        try {
            mbw = new BufferedWriter (new FileWriter(dbfn));
            mbw.write("block config cell\r\n");
            mbw.write("block tolerance corner-round-length "+blockround+"\r\n");
            mbw.write("block tolerance minimum-edge-length "+(blockround*2f)+"\r\n");
            for (int i=0; i<blocks.length; i++) {
                mbw.write("block");
	        int vcount=blocks[i].p.length;
	        for (int j=0; j<vcount; j++) {
		    RVect pt=blocks[i].p[j];
		    mbw.write(" "+pt.x+","+pt.y);
		}
                mbw.write("\r\n");
	    }
            mbw.write(";EOF\r\n");
        } catch (Exception ee) {
            Ui.messageDialog("Export Error", "Error:"+ee+"\n"+dbfn);
        } finally{
            if (mbw!=null) try { mbw.close();}catch(Exception ee) {}
        }
    }
    ////////////////////////////////////////////////////////////////////////////
    public void exportBlocksToDXF(String dbfn) {
        // Writes one ENTITIES section with a closed LWPOLYLINE per block after colinear vertices
        // are removed. Errors are shown in a dialog, and the writer is closed in the finally
        // block.
        BufferedWriter mbw = null;
        try {
            mbw = new BufferedWriter (new FileWriter(dbfn));
            // Each group code is separated from its value by a newline, and the value line ends in
            // CRLF.
            mbw.write(" 0\nSECTION\r\n");
            // entity objects
            mbw.write(" 2\nENTITIES\r\n");
            for (int i=0; i<blocks.length; i++) {
                // A fresh VectTable is built from each block's corners, so deleteColinear does not
                // change the block itself.
                VectTable tv=new VectTable(0,blocks[i].p,true); // closed=true
                tv.deleteColinear();
                tv.exportLWPOLYLINE(mbw);
	    }
            mbw.write(" 0\nENDSEC\r\n");            
            mbw.write(" 2\nEOF\r\n");
        } catch (Exception ee) {
           Ui.messageDialog("Export Error","Error:"+ee+"\n"+dbfn);
        } finally{
            if (mbw!=null) try { mbw.close();}catch(Exception ee) {}
        }
    }
    ////////////////////////////////////////////////////////////////////////////
    class MyGP extends RVect {
        /**
         * index is first taken from the shared static counter and is renumbered 1 to n in
         * exportBlocksToOBJ. blockcount counts the outlines that use the vertex, plus one for
         * boundary vertices. mark records that a run already passed through the vertex.
         */
        public int index;
        public int blockcount=1;
        public boolean mark=false;
        public float anglesum=0;	// sum of corner angles for individual block corners
        public MyGP(RVect a) { super(a); index=++counter; }
    }
    /**
     * An ordered list of MyGP vertices that becomes one l record in the OBJ output.
     */
    class MyPolyline extends ArrayList {
        public MyGP getGP(int i) { return (MyGP)get(i); }
    }
    /**
     * Working lists for exportBlocksToOBJ: the unique vertices and the polylines. Both are cleared
     * at the start of each export.
     */
    ArrayList myvlist=new ArrayList();
    ArrayList myelist=new ArrayList();
    /**
     * Shared by all instances and never reset. Its values are overwritten by the renumbering pass
     * before output.
     */
    static int counter=0;

    /**
     * exportBlocksToOBJ
     * Exports existing model to .obj format as a list of vertices and polylines.
     */
    public void exportBlocksToOBJ(String dbfn) {
        // Builds a vertex graph from the block and excavation outlines, splits the block outlines
        // into polylines at junctions, and writes v lines followed by l lines of one-based vertex
        // indices. Vertices closer than 0.001 are merged by findMyGP.
        BufferedWriter mbw = null;
        float blockround=acom.atol*2f;
        myvlist.clear();
        myelist.clear();

        // Build list of unique block corner vertices
        for (int i=0; i<blocks.length; i++) {
	    int vcount=blocks[i].p.length;
	    // Starting prev at the last vertex gives the first corner its wrap-around neighbour when
	    // its angle is computed.
	    RVect prev=blocks[i].p[vcount-1];	// offset backward 1
	    for (int j=0; j<vcount; j++) {
            	MyGP v=findMyGP(blocks[i].p[j]);
            	RVect thisv=blocks[i].p[j];
		if (v==null) {
                    myvlist.add(v=new MyGP(thisv));
		} else {
                    v.blockcount++;
		}
		// interior corner angle
		float sx=3.1415927f-RVect.computeTurningAngle(prev, thisv, blocks[i].p[(j+1)%vcount]);
            	// The interior angle is pi minus the turning angle. Example: a square corner with
            	// a turning angle of about 1.5708 adds about 1.5708 to anglesum.
            	v.anglesum+=sx;
            	prev=thisv;	// set up for next turn
	    }
	}
        // use excavation data
        for (int i=0; i<excavations.length; i++) {
	    // Excavation corners join the same vertex set, so a vertex on an excavation edge gets
	    // extra uses and angle.
	    int vcount=excavations[i].length;
	    RVect prev=excavations[i][vcount-1];	// offset backward 1
	    for (int j=0; j<vcount; j++) {
		MyGP v=findMyGP(excavations[i][j]);
		RVect thisv=excavations[i][j];
		if (v==null) {
		    myvlist.add(v=new MyGP(thisv));
		} else {
		    v.blockcount++;
		}
		float sx=3.1415927f-RVect.computeTurningAngle(prev, thisv, excavations[i][(j+1)%vcount]);
            	v.anglesum+=sx;
            	prev=thisv;	// set up for next turn
	    }
        }
        // Vertices whose corner angles don't add up to a full turn lie on the boundary
        for (int i=0; i<myvlist.size(); i++) {
		MyGP v=(MyGP)myvlist.get(i);
		// Example: an inner vertex shared by four square blocks sums about 6.283, which is not
		// below 6.2, so it is left alone. A vertex on the outer edge shared by two square blocks
		// sums about 3.14 and its blockcount rises from 2 to 3.
		if (v.anglesum<(6.2f)) v.blockcount++;
        }

	// mark each GP with index
        for (int i=0; i<myvlist.size(); i++) {
	    MyGP pmg=(MyGP)myvlist.get(i);
	    // OBJ vertex indices are one-based, so list position i becomes index i+1.
	    pmg.index=i+1;
	}

        // Build list of polylines, split at vertices shared by more than two blocks
        for (int i=0; i<blocks.length; i++) {
            int vcount=blocks[i].p.length;
	    
	    // find the first shared vertex - list starts here
	    int istart=-1;
	    // A block's walk starts at its first vertex with blockcount above 2, which is a junction
	    // point.
	    for (int j=0; j<vcount; j++) {
                MyGP v=findMyGP(blocks[i].p[j]);
	    	if (v.blockcount>2) {
		    istart=j;
		    break;
		}
	    }
	    // A block with no junction is written as one polyline of its corners, without repeating
	    // the first corner at the end.
	    if (istart<0) {
	    	// does not touch other geometry
		MyPolyline pml=new MyPolyline();
		myelist.add(pml);
	    	for (int j=0; j<blocks[i].p.length; j++) {
		    pml.add(findMyGP(blocks[i].p[j]));
		}
	    } else {
		// Walks once around the block from istart back to istart and starts a new run at each
		// junction. When a non-junction vertex was already marked by an earlier block, the run is
		// treated as already written (newelement 0) and is not saved, so an edge shared by two
		// blocks appears once.
		int newelement=1;
		int istartcontig=istart;
	        MyGP v=findMyGP(blocks[i].p[(istart)]);
		MyPolyline pml=new MyPolyline();
		pml.add(v);
		for (int k=0; k<vcount; k++) {
		    istartcontig=(istartcontig+1)%vcount;
	            v=findMyGP(blocks[i].p[istartcontig]);
		    pml.add(v);
		    // At a junction the current run ends and is saved when newelement is 1, and the
		    // junction also starts the next run.
		    if (v.blockcount>2) {
	                if (newelement==1) saveMyPolyline(pml);
			pml=new MyPolyline();
	               	pml.add(v);
			newelement=1;
		    } else {
                	// mark is set on first use, so the first block to cross a shared edge writes
                	// it and a later block skips it.
                	if (v.mark) newelement=0;
                	v.mark=true;
	    	    }
    	        }
	        // The last run ends back at istart and is saved unless it was already covered.
	        if (newelement==1) saveMyPolyline(pml);
	    }
        }

        try {
            mbw = new BufferedWriter (new FileWriter(dbfn));
            mbw.write("# List of Vertices, with (x,y,z) coordinates.\r\n");
            // Vertices are written as v x y, in myvlist order, which matches their renumbered
            // indices.
            for (int i=0; i<myvlist.size(); i++) {
            	MyGP v=(MyGP)myvlist.get(i);
            	mbw.write("v "+v.x+" "+v.y+"\r\n");
            }
            mbw.write("# Polylines\r\n");
            // Each polyline becomes one l record listing its vertex indices.
            for (int i=0; i<myelist.size(); i++) {
            	StringBuffer sb=new StringBuffer("l");
            	MyPolyline pml=(MyPolyline)myelist.get(i);
            	for (int j=0; j<pml.size(); j++) {
            		sb.append(" "+pml.getGP(j).index);
            	}
            	mbw.write(sb+"\r\n");
            }
        } catch (Exception ee) {
           Ui.messageDialog("Export Error","Error:"+ee+"\n"+dbfn);
        } finally{
            if (mbw!=null) try { mbw.close();}catch(Exception ee) {}
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    public RVect findNearestBlockCorner(RVect pt) {
        // Uses the distance |dx|+|dy| and returns the corner object itself, not a copy as
        // getCornerPositionNearPoint does. blocks must be non-null.
        RVect best=null;
        float deltamin=1e20f;
        float delta;
        for (int i=0; i<blocks.length; i++) {
            BlockData bd=blocks[i];
            for (int j=0; j<bd.p.length; j++) {
                // Example: a corner at (1,2) and pt (0,0) give 3.
                delta=Math.abs(bd.p[j].x-pt.x)+Math.abs(bd.p[j].y-pt.y);
                if (delta<deltamin) {
                    deltamin=delta;
                    best=bd.p[j];
                }
            }
        }
        return best;
    }
    public MyGP findMyGP(RVect pt) {
        // Linear search that returns the first vertex within 0.001 by dist, which makes nearby
        // corners from different blocks one vertex.
        for (int i=0; i<myvlist.size(); i++) {
            if (((MyGP)myvlist.get(i)).dist(pt)<0.001f) {
            	return (MyGP)myvlist.get(i);
            }
        }
        return null;
    }
    public boolean saveMyPolyline(MyPolyline pml) {
    	// One-vertex runs are dropped. A two-vertex run a to b is dropped when a stored two-vertex
    	// polyline runs a to b, or any stored polyline runs b to a, with vertices compared by
    	// identity.
    	if (pml.size()==1) return false;	// Don't add a polyline with ONLY one vertex
    	if (pml.size()==2) {
	    	// Ensure that each polyline r.e. start/end point has not
	    	// already been added...
    		Object a=pml.get(0);
		    Object b=pml.get(pml.size()-1);
		    for (int k=0; k<myelist.size(); k++) {
		    	MyPolyline pml2=(MyPolyline)myelist.get(k);
		    	if ((pml2.size()==2 && pml2.get(0)==a && pml2.get(pml2.size()-1)==b) ||
		    		(pml2.get(0)==b && pml2.get(pml2.size()-1)==a)) {
		    		// match found = don't add
		    		return false;
			    }
		    }
    	}
    	myelist.add(pml);
    	return true;
    }
    ////////////////////////////////////////////////////////////////////////////
    // TEST FOR SUPPORT LINE FROM EXISTING MODEL
    ////////////////////////////////////////////////////////////////////////////	
    public float[] testSupportLine(RVect pa, RVect v, RVect permul, RVect b1, RVect b2) {
        // Intersects the line from pa to pa+v with segment b1 to b2. The result is kept only when
        // ret[1] lies in 0 to 1, so the hit is on the segment. computeSupportLine reads ret[0] as
        // the position along v.
        RVect v2=new RVect();
        v2.add(pa, v, 1, 1);
        float[] ret=RVect.intersectLineSegments0(pa,v2,b1,b2);
        if (ret==null) return null;
        if(ret[1]<0) return null;
        if(ret[1]>1) return null;
        return ret;
    }
    // computeSupportLine finds the boundaries of the excavation/block
    public boolean computeSupportLine(RVect pc, RVect v, RVect p1, RVect p2, boolean[] bBlocked) {
        // Returns false, leaving p1 and p2 unchanged, when there are no blocks or pc lies outside
        // the computed range. Otherwise it sets p1 and p2 at the nearest crossings behind and
        // ahead of pc along v.
        if (blocks==null) return false;
        RVect min=new RVect();
        RVect max=new RVect();
        computeRange(min,max);
        if (pc.x<min.x || pc.x>max.x || pc.y<min.y || pc.y>max.y) return false;

        // mint collects the largest negative crossing parameter and maxt the smallest non-negative
        // one. The starting values of -1e9 and 1e9 show that a side found no crossing.
        float mint=-1e9f;
        float maxt=1e9f;
        
        RVect tr=new RVect(v.y, -v.x);  // rotate v -90 degrees
        
        float[] ret;
        // When excavations exist, only their edges bound the line. Otherwise the edges of visible
        // blocks are used.
        if (excavations.length>0) {
            for (int i=0; i<excavations.length; i++) {
                RVect[] jpoly=excavations[i];
                if (jpoly==null || jpoly.length==0) continue;
                int vcount=jpoly.length;
                for (int j=0; j<vcount; j++) {
                    ret=testSupportLine(pc,v,tr, jpoly[j], jpoly[(j+1)%vcount]);
                    if (ret!=null) {
                        if (ret[0]<0) mint=Math.max(mint, ret[0]);
                        else maxt=Math.min(maxt, ret[0]);
                    }
                }
            }
        } else {
        	for (int i=0; i<getBlockCount(); i++) {
	            BlockData bi=blocks[i];
	            if (bi==null || bi.hide) continue;
	            int pcount=bi.p.length;
	           	for (int j=0; j<pcount; j++) {
	                ret=testSupportLine(pc,v,tr, bi.p[j], bi.p[(j+1)%pcount]);
	                if (ret!=null) {
                        if (ret[0]<0) mint=Math.max(mint, ret[0]);
	                    else maxt=Math.min(maxt, ret[0]);
	            	}
	            }
	         }
        }
        // If either side is still unbounded, bBlocked[0] is set and the four sides of the model
        // range box are tested as well.
        if (mint==-1e9f||maxt==1e9f) {
                // not bounded on both sides -- use the model range box
                bBlocked[0]=true;
                RVect[] d=new RVect[4];
                d[0]=min;
                d[1]=new RVect(min.x, max.y);
                d[2]=max;
                d[3]=new RVect(max.x, min.y);

	           	for (int j=0; j<4; j++) {
	                ret=testSupportLine(pc,v,tr, d[j], d[(j+3)%4]);
	                if (ret!=null) {
                        if (ret[0]<0) mint=Math.max(mint, ret[0]);
	                    else maxt=Math.min(maxt, ret[0]);
	            	}
	            }
        }
        // Example: pc=(0,0), v=(1,0) and crossings at -2 and 3 give p1=(-2,0) and p2=(3,0).
        p1.add(pc, v, 1, mint);
        p2.add(pc, v, 1, maxt);

        return true;
    }
    
}
