/*
 * Reads a 604-byte record: an integer taken as its absolute value, then three 200-byte buffers
 * filled in turn as oname, soname and pcxfile.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class plchcm {
    public static int iplchdummy;
    public static byte[] oname = new byte[200];
    public static byte[] soname = new byte[200];
    public static byte[] pcxfile = new byte[200];
    
    public static void readAll(DataInputStream in){
        try {
            iplchdummy = Math.abs((int)in.readInt());
            for (int i=0;i<200;i++){
                oname[i] = in.readByte();
            }
            for (int i=0;i<200;i++){
                soname[i] = in.readByte();
            }
            // pcxfile begins 404 bytes into the record, after the leading integer and the two
            // earlier buffers.
            for (int i=0;i<200;i++){
                pcxfile[i] = in.readByte();
            }
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
