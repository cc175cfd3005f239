/*
 * InputStream over a PacList buffer: AddInt stores values, and read removes one and masks it to
 * its low eight bits, giving 0 to 255.
 */
package gui.util;

import java.io.IOException;
import java.io.InputStream;

public class GiicInputStream extends InputStream
	{

	private PacList buffer=new PacList();

	public int read()
		{
		return buffer.remove() & 0xff;
		}

  public int available() throws IOException
    {
  	return buffer.size();
    }


	public void AddInt(int v)
		{
		buffer.add(v);
		}

	}
