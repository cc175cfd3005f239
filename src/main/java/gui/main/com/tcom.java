/*
 * Loads the thermal and flow settings from a binary stream into static fields that any code can
 * read; the stream must be at the start of the record.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Thermal and flow settings. Reads 32 bytes: five floats, then three ints, in the order the
 * fields are declared.
 */
public class tcom {
    public static float delt;
    public static float age;
    public static float eqth1;
    public static float thtol;
    public static float delte;
    public static int nther;
    public static int nmech;
    public static int idenst;

    public static void readAll(DataInputStream in){
        try {
            // The floats keep their sign; only the ints go through Math.abs.
            delt = in.readFloat();
            age = in.readFloat();
            eqth1 = in.readFloat();
            thtol = in.readFloat();
            delte = in.readFloat();
            nther = Math.abs((int)in.readInt());
            nmech = Math.abs((int)in.readInt());
            idenst = Math.abs((int)in.readInt());
        } catch (IOException ex) {
            // A failed read is only printed: fields read before it hold new values, the rest keep
            // old ones.
            System.out.println(""+ex);
        }
    }
}
