/*
 * Turns the parse callbacks of the inherited DXF reader into vertices and edges of a GeoObject,
 * tagging each edge with the currently selected edge layer. importFile stores the target object
 * before parsing starts, because every callback that adds geometry writes into it. A polyline or
 * lightweight polyline collects its points in a VectTable between its start and end calls, and the
 * end call turns them into edges. Z values are never stored in the created vertices. Extruded
 * polylines are dropped at their end call.
 */
package gui.main.tools.vgeo;

import gui.kernel.TabNode;
import gui.kernel.VectTable;
import gui.util.RVect;
import gui.util.ReadDXF;

/**
VertexNet and AutoCAD graphics (Drawing Exchange Files, file extension *.dxf)
support methods for reading Drawing Exchange Files (utility class).
*/
class ReadDXF2 extends ReadDXF
{
	VectTable polyline;
	float ext_x, ext_y, ext_z; // Extrusion.
	boolean polyfacemesh; // true = polyface mesh.
	boolean polygonmesh; // true = polygon mesh.
	float zlevel; // extracted z value.
	String warning; // Optional warning of last readed element.
	GeoObject go;
	GeoLayer selectlayer = null;

	public ReadDXF2()
	{	setDefaultLayer();
	}


	/**
	Set default layer which is used until other layer is selected.
	*/
	public void setDefaultLayer()
	{	selectlayer = null;
	}

	public int getCurrentLayerIndex()
	{
		// Requires setLayer to have run since the last setDefaultLayer, because selectlayer is
		// null until then.
		return selectlayer.index;
	}

	public void setLayer(String layername)
	{
		// Relies on go, so it can only be used once importFile has stored the target object.
		selectlayer = go.findEdgeLayer(layername, true);
	}

	public boolean importFile(String fname, GeoObject go)
	{
		// Must be assigned before parsing, since the callbacks fired by super.importFile add their
		// geometry to this object.
		this.go = go;
		return super.importFile(fname);
	}

	public void setClosed()
	{
		polyline.closecurve = true;
	}


	public void addLine(float x1, float y1, float z1, float x2, float y2, float z2)
	{	GeoVertex ge1, ge2;
		// Each LINE gets two new vertices of its own, so no vertex is shared with other elements;
		// z1 and z2 are dropped.
		go.addVertex(ge1 = new GeoVertex(new RVect(x1,y1)));
		go.addVertex(ge2 = new GeoVertex(new RVect(x2,y2)));
		go.addEdge(ge1, ge2, selectlayer);
	}

	public void add3DFace(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, int visibility)
	{
	}

	public void add3DFace(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int visibility)
	{
	}

	public void startPolyline()
	{
		polyline = new VectTable();
		polyfacemesh = false;
		polygonmesh = false;
		ext_x = 0;
		ext_y = 0;
		ext_z = 0;
	}

	public void setPolylineExtrude(float ex, float ey, float ez)
	{
		ext_x = ex;
		ext_y = ey;
		ext_z = ez;
	}

	public void setPolyfaceMesh()
	{
	}
	public void setPolygonMesh()
	{
	}
	public void setMeshN(int mn)
	{
	}
	public void setMeshM(int mm)
	{
	}
	public void setMeshCloseN()
	{
	}
	public void setMeshCloseM()
	{
	}

	public void addPolylineVertex(float x, float y, float z)
	{
		// Once a second vertex arrives with a different z than the previous one, the polyline is
		// flagged as mixed; zlevel always holds the last z.
		if (polyline.getNodeCount()>0 && polyline.zlevel != z) polyline.mixedzlevel = true;
		polyline.zlevel = z;
		polyline.addVertexWithSkipColinear(new RVect(x,y), 0.001f);
	}

	public void endPolyline()
	{
		// The empty branch skips polylines that are a mesh or have any non-zero extrusion
		// component; polyline is cleared in both cases.
		if (polygonmesh||polyfacemesh||(ext_x!=0||ext_y!=0||ext_z!=0)) ;
		else addPolyline();
		polyline = null;
	}


	public void addPolyFace(int v0, int v1, int v2, int v3, int layer)
	{
	}

	public void startLWPolyline()
	{
		polyline = new VectTable();
		// Reset for each lightweight polyline, because its vertices carry no z and only
		// setLWPolylineZ changes it.
		zlevel = 0;
	}

	public void setLWPolylineZ(float z)
	{
		zlevel = z;
	}

	public void addLWPolylineVertex(float x, float y)
	{
		polyline.addVertexWithSkipColinear(new RVect(x,y), 0.001f);
	}

	public void endLWPolyline()
	{
		addPolyline();
		polyline = null;
	}

	public void addPolyline()
	{
		// Consecutive nodes become edges, and a closed curve also links the last vertex back to
		// the first; e.g. 4 nodes give 3 edges, or 4 when closed.
		GeoVertex ge[] = new GeoVertex[polyline.getNodeCount()];
		int i = 0;
		for (TabNode n = polyline.getStart(); n!=null; n = n.getNext())
			go.addVertex(ge[i++] = new GeoVertex(n.v));
		for (i = 0; i<ge.length-1; i++)
			go.addEdge(ge[i], ge[i+1], selectlayer);
		if (polyline.closecurve) go.addEdge(ge[ge.length-1], ge[0], selectlayer);
	}

	public void writeParseWarning(String s)
	{
		System.out.println("Warning:"+s);
		this.warning = s;
	}

}
