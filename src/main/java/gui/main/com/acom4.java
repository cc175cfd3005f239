/*
 * Reads 500 ints into itable and then one trailer stored as its absolute value, 2004 bytes in all,
 * printing any IOException instead of throwing it.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class acom4 {
    public static int itable[] = new int[500];
    public static int iafter4;

    public acom4() {
    }

    public static void readAll(DataInputStream in){
        try {
            int i;
            for (i=0; i<500; i++) {
                itable[i]=in.readInt();
            }
            iafter4 = Math.abs(in.readInt());
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
