/*
 * Reads a 36-byte record into shared static fields: four big-endian floats, which keep their sign,
 * then five integers folded to absolute values.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class grdat {
    public static float psheight;
    public static float psleft;
    public static float psscale;
    public static float pslmarg;
    public static int gropen;
    public static int fopen;
    public static int xywrite;
    public static int ivs;
    public static int ist;
   
    public static void readAll(DataInputStream in){
        try {
            psheight = in.readFloat();
            psleft = in.readFloat();
            psscale = in.readFloat();
            pslmarg = in.readFloat();
            // The integers begin only after the four floats, 16 bytes in; reading them earlier
            // would interpret float bits as integers.
            gropen = Math.abs((int)in.readInt());
            fopen = Math.abs((int)in.readInt());
            xywrite = Math.abs((int)in.readInt());
            ivs = Math.abs((int)in.readInt());
            ist = Math.abs((int)in.readInt());
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
