/*
 * Reads two big-endian integers, eight bytes in all, into shared static fields as absolute values;
 * a read failure is printed and the method returns normally.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class fileversion {
    public static int major_restored_version;
    public static int data_restrictions;

    public static void readAll(DataInputStream in){
        try {
            major_restored_version = Math.abs((int)in.readInt());
            data_restrictions = Math.abs((int)in.readInt());
        } catch (IOException ex) {
            System.out.println(""+ex);            
        }
    }
}
