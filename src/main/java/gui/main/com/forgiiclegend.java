/*
 * Reads a single big-endian integer into a shared static field as its absolute value, printing any
 * IOException.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class forgiiclegend {
    public static int giic_legend_sent;

    public static void readAll(DataInputStream in){
        try {
            giic_legend_sent = Math.abs((int)in.readInt());
        } catch (IOException ex) {
            System.out.println(""+ex);            
        }
    }
}
