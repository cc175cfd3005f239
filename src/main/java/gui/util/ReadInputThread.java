/*
 * Copies each line of a stream to standard output on its own thread, prefixed with a name and a
 * colon, until the stream ends.
 */
package gui.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadInputThread extends Thread {
    private BufferedReader br = null;
    private String sName;

    public ReadInputThread (String sName, InputStream is) {
	// With a null stream, br stays null and run returns at once.
	if (is==null) return;
	this.sName = sName;
	br = new BufferedReader(new InputStreamReader(is));
    }

    public void run() {
	if (br==null) return;
	try {
	    while (true) {
		String sb = br.readLine();
		if (sb == null) break;
		if (sb.equals("")) {
		    System.out.println(sName + ":" + "\n"); 
		}
		else {
		    System.out.println(sName + ':' + sb);
		}
	    }
	}
	catch(IOException e) {
	    e.printStackTrace();
	}
    }
}
