/*
 * Reads nine ints (36 bytes) into static counters in declaration order and stores each as its
 * absolute value.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class blkstat {   
    public static int mvis;
    public static int mhide;
    public static int mexca;
    public static int mnchng;
    public static int mbkfl;
    public static int mfeb;
    public static int mfebri;
    public static int mfebtet;
    public static int mtemp_hide;

    public blkstat() {
    }

    public static void readAll(DataInputStream in){
        try {
            // Each field takes the next four bytes, so their order matters. An IOException part
            // way through leaves earlier fields updated and later ones unchanged. Math.abs leaves
            // Integer.MIN_VALUE negative.
            mvis = Math.abs(in.readInt());
            mhide = Math.abs(in.readInt());
            mexca = Math.abs(in.readInt());
            mnchng = Math.abs(in.readInt());
            mbkfl = Math.abs(in.readInt());
            mfeb = Math.abs(in.readInt());
            mfebri = Math.abs(in.readInt());
            mfebtet = Math.abs(in.readInt());
            mtemp_hide = Math.abs(in.readInt());
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
