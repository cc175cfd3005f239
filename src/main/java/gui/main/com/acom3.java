/*
 * Fills seven 500-entry static arrays, two of floats and then five of ints, plus one int trailer,
 * from a binary stream, using 3501 four-byte values (14004 bytes). readFloat and readInt both take
 * four bytes, so only the order of the loops tells float blocks from int blocks.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class acom3 {
    public static float cdoldh[] = new float[500];
    public static float plhdis[] = new float[500];
    public static int iplhad[] = new int[500];
    public static int iplhf[] = new int[500];
    public static int iohbeg[] = new int[500];
    public static int iphad1[] = new int[500];
    public static int iphad2[] = new int[500];
    public static int iafter3;

    public acom3() {
    }

    static public void readAll(DataInputStream in){
        try {
            int i;
            for (i=0; i<500; i++) {
                cdoldh[i]=in.readFloat();
            }
            for (i=0; i<500; i++) {
                plhdis[i]=in.readFloat();
            }
            for (i=0; i<500; i++) {
                iplhad[i]=in.readInt();
            }
            for (i=0; i<500; i++) {
                iplhf[i]=in.readInt();
            }
            for (i=0; i<500; i++) {
                iohbeg[i]=in.readInt();
            }
            for (i=0; i<500; i++) {
                iphad1[i]=in.readInt();
            }
            for (i=0; i<500; i++) {
                iphad2[i]=in.readInt();
            }
            // iafter3 sits at byte 14000 and is kept as its absolute value.
            iafter3 = Math.abs(in.readInt());
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
