/*
 * Loads a fixed 472-byte block from a binary stream into shared static fields: one float,
 * seventeen integers stored as absolute values, then a 100-entry integer array kept with its sign.
 * Reads follow declaration order, so the stream layout must match it exactly.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class configs {
    public static float vers;
    public static int local;
    public static int lunif;
    public static int lunof;
    public static int baflag;
    public static int log;
    public static int xioflg;
    public static int wrflag;
    public static int isvers;
    public static int iavers;
    public static int ibvers;
    public static int itvers;
    public static int crpver;
    public static int udmver;
    public static int bbjver;
    public static int havekey;
    public static int thermal_ver;
    public static int fluid_ver;
    /**
     * Has exactly 100 slots, and readAll reads all of them, so the stream must supply 400 bytes
     * here.
     */
    public static int[] wrxflag = new int[100];

    public static void readAll(DataInputStream in){
        try {
            // Read first as four big-endian bytes in IEEE 754 layout; moving any read shifts every
            // later field.
            vers = in.readFloat();
            local = Math.abs((int)in.readInt());
            lunif = Math.abs((int)in.readInt());
            lunof = Math.abs((int)in.readInt());
            baflag = Math.abs((int)in.readInt());
            log = Math.abs((int)in.readInt());
            xioflg = Math.abs((int)in.readInt());
            wrflag = Math.abs((int)in.readInt());
            isvers = Math.abs((int)in.readInt());
            iavers = Math.abs((int)in.readInt());
            ibvers = Math.abs((int)in.readInt());
            itvers = Math.abs((int)in.readInt());
            crpver = Math.abs((int)in.readInt());
            udmver = Math.abs((int)in.readInt());
            bbjver = Math.abs((int)in.readInt());
            havekey = Math.abs((int)in.readInt());
            thermal_ver = Math.abs((int)in.readInt());
            fluid_ver = Math.abs((int)in.readInt());
            // These entries skip Math.abs, so negative values survive; an IOException partway
            // leaves later slots holding values from the previous call.
            for (int i=0;i<100;i++){
                wrxflag[i] = in.readInt();
            }
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
