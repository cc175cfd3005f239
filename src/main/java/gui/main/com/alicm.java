/*
 * Copies the next 80 bytes of a stream into the static alias array, each as a signed value from
 * -128 to 127.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class alicm {
    public static byte alias[] = new byte[80];

    public static void readAll(DataInputStream in){
        try {
            int i;
            for (i=0; i<80; i++)
                alias[i]=in.readByte();
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
