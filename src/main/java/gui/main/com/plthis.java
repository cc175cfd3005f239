/*
 * Reads an 8,056-byte record into shared static fields: four floats, then integer counts and flags
 * stored as absolute values, interleaved with four 500-entry integer arrays that keep their sign.
 * Each array is read in full, 2,000 bytes each, whatever nplh and npltab hold.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class plthis {
    public static float yaxmin;
    public static float yaxmax;
    public static float xaxmin;
    public static float xaxmax;
    public static int flgyli;
    public static int flgxli;
    public static int nplh;
    /**
     * Has 500 slots, and readAll reads all of them, so the stream must carry 500 integers here.
     */
    public static int[] jplh = new int[500];
    public static int jplhab;
    public static int flgxrv;
    public static int flgyrv;
    public static int npltab;
    public static int[] jpltab = new int[500];
    public static int[] iyhcode = new int[500];
    public static int[] iytcode = new int[500];
    public static int ibeghis;
    public static int iendhis;
    public static int iskphis;
  
    public static void readAll(DataInputStream in){
        try {
            yaxmin = in.readFloat();
            yaxmax = in.readFloat();
            xaxmin = in.readFloat();
            xaxmax = in.readFloat();
            flgyli = Math.abs((int)in.readInt());
            flgxli = Math.abs((int)in.readInt());
            nplh = Math.abs((int)in.readInt());
            // Reads all 500 slots regardless of nplh; array values skip Math.abs, so negative
            // codes are kept.
            for (int i=0;i<500;i++){
                jplh[i] = (int)in.readInt();
            }
            jplhab = Math.abs((int)in.readInt());
            flgxrv = Math.abs((int)in.readInt());
            flgyrv = Math.abs((int)in.readInt());
            npltab = Math.abs((int)in.readInt());
            // jpltab, iyhcode and iytcode are read back to back, 1,500 integers starting right
            // after npltab at offset 2,044.
            for (int i=0;i<500;i++){
                jpltab[i] = (int)in.readInt();
            }
            for (int i=0;i<500;i++){
                iyhcode[i] = (int)in.readInt();
            }
            for (int i=0;i<500;i++){
                iytcode[i] = (int)in.readInt();
            }
            // These last three integers occupy offsets 8,044 to 8,055 and end the record.
            ibeghis = Math.abs((int)in.readInt());
            iendhis = Math.abs((int)in.readInt());
            iskphis = Math.abs((int)in.readInt());
            
        } catch (IOException ex) {
            System.out.println(""+ex);            
        }
    }
}
