/*
 * Reads one big-endian integer into a shared static field as its absolute value; read errors are
 * printed, not thrown.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class msize {
    public static int mtop;
    
    public static void readAll(DataInputStream in){
            try {
                mtop = Math.abs((int)in.readInt());
            } catch (IOException ex) {
                System.out.println(""+ex);
            }
        }
}
