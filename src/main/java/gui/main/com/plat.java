/*
 * Reads three big-endian integers, twelve bytes, into shared static fields in declaration order,
 * each as an absolute value; an IOException is printed and swallowed.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class plat {
    public static int ipdev;
    public static int idintl;
    public static int idcset;
    
    public static void readAll(DataInputStream in){
        try {
            ipdev = Math.abs((int)in.readInt());
            idintl = Math.abs((int)in.readInt());
            idcset = Math.abs((int)in.readInt());
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }

}
