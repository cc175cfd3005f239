/*
 * Reads four floats (16 bytes) from a stream: the x pair xbou1 and xbou2, then the y pair ybou1
 * and ybou2, each stored as read.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class bound {
    public static float xbou1;
    public static float xbou2;
    public static float ybou1;
    public static float ybou2;

    public bound() {
    }

    public static void readAll(DataInputStream in){
        try {
            xbou1 = in.readFloat();
            xbou2 = in.readFloat();
            ybou1 = in.readFloat();
            ybou2 = in.readFloat();
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
