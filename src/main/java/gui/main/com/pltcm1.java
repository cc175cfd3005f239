/*
 * Copies 200 raw bytes from a stream into one shared static buffer, overwriting it; read errors
 * are only printed.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class pltcm1 {
    public static byte[] text27 = new byte[200];
    public static void readAll(DataInputStream in){
        try {
            for (int i=0;i<200;i++){
                text27[i] = in.readByte();
            }
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
