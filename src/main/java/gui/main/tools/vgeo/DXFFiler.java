package gui.main.tools.vgeo;

public class DXFFiler {

	public DXFFiler() {
	}

	/**
	 * Fills body in place and returns the reader's success flag.
	 */
	public static boolean importFile(String filename, GeoObject body) {

		// create a DXF import filter
		ReadDXF2 file = new ReadDXF2();

		// read file into body object
		return file.importFile(filename, body);
	}

}
