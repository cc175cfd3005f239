/*
 * Reads eight consecutive big-endian 4-byte integers, 32 bytes in all, into public static fields,
 * storing each as its absolute value. Every call overwrites the shared values that other code
 * reads directly.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class comsizes {
    public static int ncomlistsize;
    public static int ncomsiz1;
    public static int ncomsiz2;
    public static int ncomsiz2a;
    public static int ncomsiz3;
    public static int ncomsiz4;
    public static int ncomsiz5;
    public static int iafter6;
    
    public static void readAll(DataInputStream in){
        try {
            // Math.abs turns a stored -5 into 5, but -2147483648 has no positive int counterpart
            // and stays negative.
            ncomlistsize = Math.abs((int)in.readInt());
            ncomsiz1 = Math.abs((int)in.readInt());
            ncomsiz2 = Math.abs((int)in.readInt());
            ncomsiz2a = Math.abs((int)in.readInt());
            ncomsiz3 = Math.abs((int)in.readInt());
            ncomsiz4 = Math.abs((int)in.readInt());
            ncomsiz5 = Math.abs((int)in.readInt());
            iafter6 = Math.abs((int)in.readInt());
                
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
