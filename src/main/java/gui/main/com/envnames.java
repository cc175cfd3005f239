/*
 * Fills two shared 200-byte buffers with 400 raw bytes read in order from a stream. The bytes are
 * stored undecoded, and an IOException leaves the rest unchanged.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class envnames {
    public static byte[] itascaenv = new byte[200];
    public static byte[] cfgfile = new byte[200];

    public static void readAll(DataInputStream in){
        try {
            for (int i=0;i<200;i++){
                itascaenv[i] = in.readByte();
            }
            for (int i=0;i<200;i++){
                cfgfile[i] = in.readByte();
            }
        } catch (IOException ex) {
            System.out.println(""+ex);            
        }
    }
}
