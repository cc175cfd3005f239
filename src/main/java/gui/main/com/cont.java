/*
 * Reads one big-endian integer into a shared static count, stored as its absolute value; a read
 * failure is printed and ignored.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class cont {
    public static int ncon;
    
    public static void readAll(DataInputStream in){
        try {
            ncon = Math.abs((int)in.readInt());
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
