/*
 * Reads 404 bytes: one integer as an absolute value, then 200 raw bytes into movfil and 200 into
 * autofil, replacing the contents of both shared buffers.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class mv1com {
    public static int imv1dummy;
    public static byte[] movfil = new byte[200];
    public static byte[] autofil = new byte[200];
      
    public static void readAll(DataInputStream in){
        try {
            imv1dummy = Math.abs((int)in.readInt());
            for (int i=0;i<200;i++){
                movfil[i] = in.readByte();
            }
            // autofil starts 204 bytes into the record, after the integer and movfil.
            for (int i=0;i<200;i++){
                autofil[i] = in.readByte();
            }
        } catch (IOException ex) {
            System.out.println(""+ex);           
        }
    }
}
