/*
 * Reads a 51,584-byte block: one integer as an absolute value, then 80, 34,000 and 17,500 raw
 * bytes into three shared buffers, in that order.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class hisblk {
    public static int ihpntdmy;
    public static byte[] hed = new byte[80];
    public static byte[] hisstr = new byte[34000];
    public static byte[] thistr = new byte[17500];
    
    public static void readAll(DataInputStream in){
        try {
            ihpntdmy = Math.abs((int)in.readInt());
            for (int i=0;i<80;i++){
                hed[i] = in.readByte();
            }
            // Bytes are read one at a time; an end of stream here leaves the rest of both large
            // buffers from the previous load.
            for (int i=0;i<34000;i++){
                hisstr[i] = in.readByte();
            }
            for (int i=0;i<17500;i++){
                thistr[i] = in.readByte();
            }
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
