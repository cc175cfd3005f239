/*
 * OutputStream passing each written int unmasked to a PacList; RemoveInt and Pending then drain
 * and count it.
 */
package gui.util;

import java.io.OutputStream;

public class GiicOutputStream extends OutputStream
	{
	private PacList buffer=new PacList();
	public void write(int val)
		{
		buffer.add(val);
		}
	public int RemoveInt()
		{
		return buffer.remove();
		}
	public int Pending()
		{
		return buffer.size();
		}
	}
