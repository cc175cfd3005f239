/*
 * Reads a DXF drawing as text, two lines per group (an integer code, then a value), and passes
 * each entity in the ENTITIES section to abstract callbacks that a subclass implements to build
 * its own model. importFile(String) opens the file and hands the reader to
 * importFile(BufferedReader), which pulls groups through getgroup into one shared DXFGroup.
 * 3DFACE, LINE, ARC, POLYLINE and LWPOLYLINE are translated, and other entities are skipped. Read
 * and format errors go to writeParseWarning and end the import with false.
 */
package gui.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class ReadDXF {
    /**
     * Used only in getgroup's I/O error message; readatline counts every line read, blank ones
     * included, and is reset by each import.
     */
    String copyfname;
    int readatline;

    public boolean importFile(String infname) {
	copyfname=infname;
	try {
	    BufferedReader br = new BufferedReader(new FileReader(infname));
	    boolean retv=importFile(br);
	    br.close();
	    return retv;
        } catch (IOException e) {
	    writeParseWarning("File error:"+e.getMessage()+"\n"+infname);
	    return false;
	}
    }

    abstract public void setDefaultLayer();
    abstract public void setLayer(String layer);
    abstract public int getCurrentLayerIndex();
    abstract public void setClosed();
    abstract public void addLine(float x1,float y1,float z1,
				 float x2,float y2,float z2);
    abstract public void add3DFace(float x1,float y1,float z1,
				   float x2,float y2,float z2,
				   float x3,float y3,float z3,
				   int color);
    abstract public void add3DFace(float x1,float y1,float z1,
				   float x2,float y2,float z2,
				   float x3,float y3,float z3,
				   float x4,float y4,float z4,
				   int color);
    abstract public void startPolyline();
    abstract public void addPolylineVertex(float x,float y,float z);
    abstract public void setPolylineExtrude(float x,float y,float z);
    abstract public void endPolyline();
    abstract public void setPolyfaceMesh();
    abstract public void addPolyFace(int v1,int v2,int v3,int v4,int color);
    abstract public void setPolygonMesh();
    abstract public void setMeshN(int n);
    abstract public void setMeshM(int m);
    abstract public void setMeshCloseN();
    abstract public void setMeshCloseM();
    abstract public void startLWPolyline();
    abstract public void setLWPolylineZ(float z);
    abstract public void addLWPolylineVertex(float x,float y);
    abstract public void endLWPolyline();
    abstract public void writeParseWarning(String errmsg);

    /**
     * Code -1 means the next SECTION must still be searched for. The method returns true only when
     * the text EOF is read in place of a section name.
     */
    public boolean importFile(BufferedReader br) {
	DXFGroup dxfcmd=new DXFGroup();
	dxfcmd.code=-1;
	int ent_count=0;
	readatline=0;

	while(true) {
	    //////////////
	    // Find section START
	    //////////////
	    if(dxfcmd.code==-1) {
		while(dxfcmd.code!=0 || !dxfcmd.cmd.equals("SECTION")) {
		    if(!getgroup(br,dxfcmd)) return false;
		    if(dxfcmd.cmd.equals("EOF")) {
			writeParseWarning("*** Failed to find entities "+
					  "section in DXF file.");
			return false;
		    }
		}
	    }

	    //////////////
	    // Find section NAME
	    //////////////
	    if(!getgroup(br,dxfcmd)) return false;
	    // Later passes skip the search at the top, since the code there now comes from the file or
	    // is 0 after ENDSEC, and read one group at a time. EOF ends the import, a code 2 group
	    // named ENTITIES starts entity parsing, and anything else is passed over.
	    if(dxfcmd.cmd.equals("EOF")) break;
	    boolean in_entities=dxfcmd.cmd.equals("ENTITIES");
	    if(dxfcmd.code!=2 || !in_entities) continue;

	    // Main loop.
	    mainloop:
	    while(true) {

		// Reset before every entity, so a layer from group 8 applies only to the entity that
		// carries it.
		setDefaultLayer();
		// After a handled entity the code is already 0 (the next entity's start) and nothing is
		// read. After a section name or an entity marked -1, the groups up to the next code 0 are
		// discarded.
		while(dxfcmd.code!=0) {
		    if(!getgroup(br,dxfcmd))
			return false;
		}

		/////////////////////////////////////////////////
		// 3D Faces
		/////////////////////////////////////////////////
		if(dxfcmd.cmd.equals("3DFACE")) {

		    float ax=0,ay=0,az=0;
		    float bx=0,by=0,bz=0;
		    float cx=0,cy=0,cz=0;
		    float dx=0,dy=0,dz=0;
		    boolean face4=false;

		    do {
			if(!getgroup(br,dxfcmd)) {
			    return false;
			}
			if(dxfcmd.code==8) setLayer(dxfcmd.cmd);
			else if(dxfcmd.code==10) ax=dxfcmd.v;
			else if(dxfcmd.code==11) bx=dxfcmd.v;
			else if(dxfcmd.code==12) cx=dxfcmd.v;
			else if(dxfcmd.code==13) { dx=dxfcmd.v; face4=true; }
			else if(dxfcmd.code==20) ay=dxfcmd.v;
			else if(dxfcmd.code==21) by=dxfcmd.v;
			else if(dxfcmd.code==22) cy=dxfcmd.v;
			else if(dxfcmd.code==23) { dy=dxfcmd.v; face4=true; }
			else if(dxfcmd.code==30) az=dxfcmd.v;
			else if(dxfcmd.code==31) bz=dxfcmd.v;
			else if(dxfcmd.code==32) cz=dxfcmd.v;
			else if(dxfcmd.code==33) { dz=dxfcmd.v; face4=true; }
		    } while(dxfcmd.code!=0);
		    
		    // A fourth corner that matches the third in x and y makes a triangle, with z not
		    // compared: c=(1,2,5), d=(1,2,7) gives three corners.
		    if(cx==dx && cy==dy) face4=false;
		    if(!face4) {
			add3DFace(ax,ay,az, bx,by,bz, cx,cy,cz,  // ONLY 3!
			  getCurrentLayerIndex());
		    }
		    else {
			add3DFace(ax,ay,az, bx,by,bz, cx,cy,cz, dx,dy,dz,
				  getCurrentLayerIndex());
		    }
		}

		/////////////////////////////////////////////////
		// Lines
		/////////////////////////////////////////////////
		else if(dxfcmd.cmd.equals("LINE")) {

		    float ax=0,ay=0,az=0;
		    float bx=0,by=0,bz=0;
		    float ex=0,ey=0,ez=0;

		    do {
			if(!getgroup(br,dxfcmd)) {
			    return false;
			}
			// Groups 11-18 and 21-28 all feed the end point, and 32-38 set both z values.
			if(dxfcmd.code==8) setLayer(dxfcmd.cmd);
			else if(dxfcmd.code==10) ax=dxfcmd.v;
			else if(dxfcmd.code>=11 && dxfcmd.code<=18) bx=dxfcmd.v;
			else if(dxfcmd.code==20) ay=dxfcmd.v;
			else if(dxfcmd.code>=21 && dxfcmd.code<=28) by=dxfcmd.v;
			else if(dxfcmd.code==30) az=dxfcmd.v;
			else if(dxfcmd.code==31) bz=dxfcmd.v;
			else if(dxfcmd.code>=32 && dxfcmd.code<=38)
			    { bz=dxfcmd.v; az=dxfcmd.v; }
			else if(dxfcmd.code==210) ex=dxfcmd.v;
			else if(dxfcmd.code==220) ey=dxfcmd.v;
			else if(dxfcmd.code==230) ez=dxfcmd.v;
		    } while(dxfcmd.code!=0);

		    // A nonzero extrusion turns the line into a quad: a=(0,0,0), b=(1,0,0), e=(0,0,2)
		    // gives (0,0,0), (1,0,0), (1,0,2), (0,0,2).
		    if(ex==0 && ey==0 && ez==0) {
			addLine(ax,ay,az,bx,by,bz);
		    }
		    else {
			add3DFace(ax,ay,az,   bx,by,bz,     bx+ex,by+ey,bz+ez,
				  ax+ex,ay+ey,az+ez,
				  getCurrentLayerIndex());
		    }
		}

		/////////////////////////////////////////////////
		// ARC
		/////////////////////////////////////////////////
		else if(dxfcmd.cmd.equals("ARC")) {

		    float centx=0,centy=0,centz=0;
		    float radius=1;
		    float arcst=0;
		    float arcen=360;

		    startLWPolyline();

		    do {
			if(!getgroup(br,dxfcmd)) {
			    return false;
			}
			if(dxfcmd.code==8) setLayer(dxfcmd.cmd);
			else if(dxfcmd.code==10) centx=dxfcmd.v;
			else if(dxfcmd.code==20) centy=dxfcmd.v;
			else if(dxfcmd.code==30) centz=dxfcmd.v;
			else if(dxfcmd.code==40) radius=dxfcmd.v;
			else if(dxfcmd.code==50) arcst=dxfcmd.v;
			else if(dxfcmd.code==51) arcen=dxfcmd.v;
		    } while(dxfcmd.code!=0);

		    // Start 350 with end 10 becomes end 370, a 20 degree span; equal angles give a full
		    // circle.
		    if(arcen<=arcst) arcen+=360;
		    // About 64 segments per turn: 20 degrees gives nsteps=1+(int)3.55=4 and steps of 5
		    // degrees. The loop includes both ends, so that makes 5 vertices.
		    int nsteps = 1+(int)(64.0f*(arcen-arcst) / 360.0f);
		    // Angles are in degrees; step size in radians.
		    float astep = (arcen-arcst)*(float)(Math.PI/180.0
						 / nsteps);
		    float ast = arcst*(2.0f*(float)Math.PI/360.0f);
		    for(int i=0;i<=nsteps;i++)
			addLWPolylineVertex(centx+radius*(float)Math.cos(ast+i*astep),
					    centy+radius*(float)Math.sin(ast+i*astep));

		    endLWPolyline();
		}

		/////////////////////////////////////////////////
		// POLYLINE
		/////////////////////////////////////////////////
		else if(dxfcmd.cmd.equals("POLYLINE")) {

		    startPolyline();
		    boolean closed=false,finished=false,polyface=false;
		    boolean polygonmesh=false;
		    float ex=0,ey=0,ez=0;
		    int fi1=0,fi2=0,fi3=0,fi4=0,vi=0;

		    do {
			// The POLYLINE group itself (code 0) is not reread; it reaches the final else and
			// becomes -1. A code 0 left by a finished VERTEX is likewise dispatched without a new
			// read.
			if(dxfcmd.code!=0) {
			    if(!getgroup(br,dxfcmd)) return false;
			}

			// Bit 64 marks a polyface mesh, and bit 16 a polygon mesh that bits 1 and 32 close in
			// M and N. Otherwise bit 1 closes the line: n=17 gives a polygon mesh closed in M.
			if(dxfcmd.code==70) {
			    if((dxfcmd.n&64)>0) {
				setPolyfaceMesh();
				polyface=true;
				ent_count++;
			    }
			    else if((dxfcmd.n&16)>0) {
				setPolygonMesh(); polygonmesh=true;
				if((dxfcmd.n&1)>0) setMeshCloseM();
				if((dxfcmd.n&32)>0) setMeshCloseN();
				ent_count++;
			    }
			    else if((dxfcmd.n&1)==1) { closed=true; setClosed(); }
			}
			else if(dxfcmd.code==71) {
			    // Mesh sizes count only after group 70 has set flag 16.
			    if(polygonmesh) {
				setMeshM(dxfcmd.n);
			    }
			}
			else if(dxfcmd.code==72) {
			    if(polygonmesh) {
				setMeshN(dxfcmd.n);
			    }
			}
			else if(dxfcmd.code==210) ex=dxfcmd.v;
			else if(dxfcmd.code==220) ey=dxfcmd.v;
			else if(dxfcmd.code==230) ez=dxfcmd.v;
			else if(dxfcmd.code==8) setLayer(dxfcmd.cmd);

			if(dxfcmd.code==0) {
			    if(dxfcmd.cmd.equals("VERTEX")) {

				int vbits=0,ivbits=0;
				float vertx=0,verty=0,vertz=0,vtmp;
				int fi1tmp=0,fi2tmp=0,fi3tmp=0,fi4tmp=0;
				int vflags=0;

				do {
				    if(!getgroup(br,dxfcmd)) return false;

				    if(dxfcmd.code==10) {
					vertx=dxfcmd.v;
					vbits|=0x1;
				    }
				    else if(dxfcmd.code==20) {
					verty=dxfcmd.v;
					vbits|=0x2;
				    }
				    else if(dxfcmd.code==30) {
					vertz=dxfcmd.v;
					vbits|=0x4;
				    }
				    else if(dxfcmd.code==70) vflags=dxfcmd.n;
				    else if(dxfcmd.code==71) {
					// Indices are taken as absolute values.
					if(polyface) {
					    fi1tmp=Math.abs(dxfcmd.n);
					    ivbits|=0x1;
					}
				    }
				    else if(dxfcmd.code==72) {
					if(polyface) {
					    fi2tmp=Math.abs(dxfcmd.n);
					    ivbits|=0x2;
					}
				    }
				    else if(dxfcmd.code==73) {
					fi3tmp=Math.abs(dxfcmd.n);
					ivbits|=0x4;
				    }
				    else if(dxfcmd.code==74) {
					fi4tmp=Math.abs(dxfcmd.n);
					ivbits|=0x8;
				    }
				} while(dxfcmd.code!=0);

				if(polyface) {
				    // Flags with both 64 and 128 set mark a position vertex. Other records are
				    // faces whose first three indices must be nonzero, or they are printed to
				    // standard error and dropped.
				    if((vflags&192) == 192) {
					addPolylineVertex(vertx,verty,vertz);
				    }
				    else if(fi1tmp==0 || fi2tmp==0 || fi3tmp==0) {
					System.err.println("Bad face indices:"+
							   fi1tmp+" "+
							   fi2tmp+" "+
							   fi3tmp+" "+fi4tmp);
				    }
				    else {
					if(fi4tmp<=0)
					    addPolyFace(fi1tmp,fi2tmp,fi3tmp,0,
							getCurrentLayerIndex());
					else
					    addPolyFace(fi1tmp,fi2tmp,fi3tmp,fi4tmp,
							getCurrentLayerIndex());
				    }
				}
				else addPolylineVertex(vertx,verty,vertz);
			    }
			    else if(dxfcmd.cmd.equals("SEQEND")) {
				// Code -1 makes the entity loop skip SEQEND's own groups.
				if(ex!=0 || ey!=0 || ez!=0) setPolylineExtrude(ex,ey,ez);
				endPolyline(); finished=true;
				dxfcmd.code=-1;
			    }
			    else dxfcmd.code=-1;
			}
			if(finished) continue mainloop;
		    } while(true);
		}

		/////////////////////////////////////////////////
		// LWPOLYLINE
		/////////////////////////////////////////////////
		else if(dxfcmd.cmd.equals("LWPOLYLINE")) {
		
		    startLWPolyline();
		
		    float vx=0,vy=0,vz=0;
		    String lname=null;
		    String layername=null;
		    int nvertex=1,nused=0;
		
		    // The current code is 0 here, so a nonzero value forces the first read.
		    dxfcmd.code=1;   // Get the first code.
		    do {
			if(dxfcmd.code!=0)
			    if(!getgroup(br,dxfcmd))
				return false;
			// Each group 20 emits a vertex using the latest group 10 x, so each 10 must precede
			// its 20.
			if(dxfcmd.code==6) lname=dxfcmd.cmd;
			else if(dxfcmd.code==8) setLayer(dxfcmd.cmd);
			else if(dxfcmd.code==70) {
			    if(dxfcmd.n%2==1) setClosed();
			}
			else if(dxfcmd.code==90) nvertex=dxfcmd.n;
			else if(dxfcmd.code==38) setLWPolylineZ(dxfcmd.v);
			else if(dxfcmd.code==10) vx=dxfcmd.v;
			else if(dxfcmd.code==20) addLWPolylineVertex(vx,dxfcmd.v);
		    } while(dxfcmd.code!=0);


		    endLWPolyline();
		}
		else if(dxfcmd.cmd.equals("ENDSEC")) {
		    // This leaves code 0 with the text ENDSEC, so the outer loop then reads the next group
		    // directly.
		    break;
		}
		else {
		    // Marking the entity -1 makes the top of the entity loop discard its groups.
		    dxfcmd.code=(-1); 
		}
	    }
        }
        return true;
    }

    /*
     * getgroup - Retrieve the next group code/value pair from source
     *           into DXFGroup.
     */
    boolean getgroup(BufferedReader br,DXFGroup dxfcmd) {
        // Returns false after a warning at end of input, on a code that does not parse, or on an
        // I/O error. Blank lines are skipped only before the code line.
        try {
            String tmp=null;

            //////////////
            //   Get the group code
            //////////////
            do {
                tmp=br.readLine();
        	readatline++;
        	if(tmp==null) {
                    writeParseWarning("getGroup: failed - unexpected end of file at line "+
        			      readatline);
        	    return false;
        	}
            } while(tmp.length()==0);

            try {
                dxfcmd.code=Convert.getIntExcept(tmp);
            } catch (NumberFormatException e) {
        	writeParseWarning("getGroup: bad code at line "+readatline);
                return false;
            }

            //////////////
            //   Get the group value
            //////////////
            tmp=br.readLine();
            readatline++;
            if(tmp==null) {
                writeParseWarning("getGroup: failed - unexpected end of file reading at line "+readatline);
                return false;
            }
            // Only the field matching the code range is written. Other codes leave cmd, v and n
            // holding earlier values, which callers' tests still see.
            if((dxfcmd.code>=0   && dxfcmd.code<=9) || dxfcmd.code==999) {
                dxfcmd.cmd=tmp.toUpperCase().trim();
            }
            else if((dxfcmd.code>=10 && dxfcmd.code<=59)
        	    || (dxfcmd.code>=210 && dxfcmd.code<=239)) {
                dxfcmd.v=Convert.getFloat(tmp);
            }
            else if((dxfcmd.code>=60 && dxfcmd.code<=99)) {
                dxfcmd.n=Convert.getInt(tmp);
            }

        } catch (IOException e) {
            writeParseWarning("File Error:"+e.getMessage()+"\nFile: "+copyfname+"\n at line "+readatline);
            return false;
        }
        return true;
    }
}
