/*
 * Reads one big-endian integer into a shared static flag field as its absolute value, printing any
 * IOException.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class invgray {
    public static int invflg;
    
    public static void readAll(DataInputStream in){
        try {
            invflg = Math.abs((int)in.readInt());
        } catch (IOException ex) {
            System.out.println(""+ex);           
        }
    }
}
