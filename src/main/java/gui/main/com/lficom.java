/*
 * Reads a 304-byte record: one integer as an absolute value, then 200 bytes into logfile and 100
 * bytes into testlog, in that order.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class lficom {
    public static int ilfidummy;
    public static byte[] logfile = new byte[200];
    public static byte[] testlog = new byte[100];
      
    public static void readAll(DataInputStream in){
        try {
            ilfidummy = Math.abs((int)in.readInt());
            for (int i=0;i<200;i++){
                logfile[i] = in.readByte();
            }
            // Runs only after logfile is full, so these bytes start 204 bytes into the record.
            for (int i=0;i<100;i++){
                testlog[i] = in.readByte();
            }
        } catch (IOException ex) {
            System.out.println(""+ex);           
        }
    }
}
