/*
 * Collects a stream's text on a background thread. Call start(), then join() before getResult() to
 * get the complete text; a call made while reading returns only what has arrived.
 */
package gui.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a stream, such as the output of a process, to its end on its own thread.
 * getResult() gives the text read so far, with line ends as they were; never null.
 */
public class StreamReader extends Thread {
	private InputStream is;
	private StringBuffer sb=new StringBuffer();

	public StreamReader(InputStream is) {
		this.is=is;
	}

	public void run() {
		try {
			Reader r=new InputStreamReader(is);
			char buf[]=new char[4096];
			int n;
			// read returns -1 at the end of the stream; chars are decoded with the platform
			// default charset.
			while ((n=r.read(buf))>=0)
				sb.append(buf,0,n);
		}
		catch (IOException e) {
			System.out.println("StreamReader:"+e);
		}
	}

	public String getResult() {
		return sb.toString();
	}
}
