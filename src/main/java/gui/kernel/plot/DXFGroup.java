/*
 * Mutable holder pairing a DXF group code with command text and numbers.
 */
package gui.kernel.plot;

public class DXFGroup {
	public int code,n;
	public String cmd;
	public float v;
}
