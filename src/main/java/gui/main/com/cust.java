/*
 * Copies 60 raw bytes from a stream into two fixed 30-byte shared arrays, first custi1 and then
 * custi2, overwriting them in place.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class cust {
    public static byte[] custi1 = new byte[30];
    public static byte[] custi2 = new byte[30];

    public static void readAll(DataInputStream in){
        try {
            for (int i=0;i<30;i++){
                custi1[i] = in.readByte();
            }
            for (int i=0;i<30;i++){
                custi2[i] = in.readByte();
            }
        } catch (IOException ex) {
            System.out.println(""+ex);            
        }
    }
}
