/*
 * Reads four big-endian floats and then one integer, twenty bytes in all, into shared static
 * fields; only the integer passes through Math.abs.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class hpvar {
    public static float xhpmin,xhpmax,yhpmin,yhpmax;
    public static int eject;
    
    public static void readAll(DataInputStream in){
        try {
            xhpmin = in.readFloat();
            xhpmax = in.readFloat();
            yhpmin = in.readFloat();
            yhpmax = in.readFloat();
            eject = Math.abs((int)in.readInt());
        } catch (IOException ex) {
            System.out.println(""+ex);
            
        }
    }
}
