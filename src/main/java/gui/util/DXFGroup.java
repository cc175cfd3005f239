/*
 * Plain mutable record holding an int code, a string, a float and an int.
 */
package gui.util;

class DXFGroup
{
	public int code;
	public String cmd;
	public float v;
	public int n;
}
