/*
 * Reads twelve big-endian integers, 48 bytes, into shared static fields in declaration order,
 * storing each as an absolute value.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The state is held in public statics, so every reader sees the most recent load and no instance
 * is needed.
 */
public class movcom {
    public static int movie;
    public static int movopn;
    public static int movhdl;
    public static int dcxflag;
    public static int autoname;
    public static int stepflg;
    public static int nmstep;
    public static int overwrite;
    public static int ixmovie;
    public static int iymovie;
    public static int mfullpalette;
    public static int pfullpalette;

    public static void readAll(DataInputStream in){
        try {
            // If a read fails, the fields read before the failure hold new values and the rest
            // hold old ones, so the set can be mixed.
            movie = Math.abs((int)in.readInt());
            movopn = Math.abs((int)in.readInt());
            movhdl = Math.abs((int)in.readInt());
            dcxflag = Math.abs((int)in.readInt());
            autoname = Math.abs((int)in.readInt());
            stepflg = Math.abs((int)in.readInt());
            nmstep = Math.abs((int)in.readInt());
            overwrite = Math.abs((int)in.readInt());
            ixmovie = Math.abs((int)in.readInt());
            iymovie = Math.abs((int)in.readInt());
            mfullpalette = Math.abs((int)in.readInt());
            pfullpalette = Math.abs((int)in.readInt());
        } catch (IOException ex) {
            System.out.println(""+ex);            
        }
    }
}
