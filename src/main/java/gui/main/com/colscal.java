/*
 * Reads 16 ints into icolor and then 16 into icolor2, 128 bytes in all; unlike the counters in
 * blkstat, these values keep their sign.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class colscal {
    public static int icolor[] = new int[16];
    public static int icolor2[] = new int[16];

    public colscal() {
    }

    public static void readAll(DataInputStream in){
        try {
            int i;
            for (i=0; i<16; i++)
                icolor[i]=in.readInt();
            for (i=0; i<16; i++)
                icolor2[i]=in.readInt();
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
