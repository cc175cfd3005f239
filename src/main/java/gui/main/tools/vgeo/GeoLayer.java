package gui.main.tools.vgeo;

/** Strata or rock unit boundary. */
public class GeoLayer {
	String name; ///< Identifies the rock unit or fault
	int index;
	BoundingBox box = new BoundingBox();
	
	boolean bTemp;
	int iTemp;
	
	/**
	 * The name is what toString() returns and what DXF export writes as the layer.
	 */
	public GeoLayer(String s) {
		name = s;
	}
	
	public String toString() {
		return (name);
	}
	
}
