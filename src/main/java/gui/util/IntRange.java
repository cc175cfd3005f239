/*
 * Mutable pair of int values; set assigns both without ordering them.
 */
package gui.util;

public class IntRange { 
	public int v1;
	public int v2;

	public void set(int vv1,int vv2)
	{
		v1 = vv1;  v2 = vv2;
	}

}
