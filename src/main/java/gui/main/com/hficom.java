/*
 * Reads a 204-byte record: one integer stored as its absolute value, then 200 raw bytes that
 * overwrite a shared buffer.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class hficom {
    public static int ihfidummy;
    public static byte[] hisfile = new byte[200];
    
    public static void readAll(DataInputStream in){
        try {
            ihfidummy = Math.abs((int)in.readInt());
            for (int i=0;i<200;i++){
                hisfile[i] = in.readByte();
            }
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
