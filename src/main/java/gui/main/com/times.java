/*
 * Loads the model times into static fields read elsewhere; the stream must sit at this record.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Model times. Four floats, 16 bytes, read in the order the fields are declared.
 */
public class times {
    public static float ttot;
    public static float ttotf;
    public static float timeth;
    public static float ctime;

    public static void readAll(DataInputStream in){
        try {
            ttot = in.readFloat();
            ttotf = in.readFloat();
            timeth = in.readFloat();
            ctime = in.readFloat();
        } catch (IOException ex) {
            // A failed read is printed; earlier fields keep their new values.
            System.out.println(""+ex);
        }
    }
}
