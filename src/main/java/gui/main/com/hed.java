/*
 * Reads three big-endian floats, twelve bytes, into shared static fields in declaration order; the
 * floats keep their sign, and any IOException is printed and swallowed.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class hed {
    public static float xhead;
    public static float yhead;
    public static float ycon;

    public static void readAll(DataInputStream in){
        try {
            xhead = in.readFloat();
            yhead = in.readFloat();
            ycon = in.readFloat();
        } catch (IOException ex) {
            System.out.println(""+ex);           
        }
    }

}
