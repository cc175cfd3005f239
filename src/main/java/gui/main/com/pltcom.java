/*
 * Loads one 520-byte record of 130 big-endian values into shared static fields. The record holds
 * 50 floats (a scalar, seven 5-element arrays and fourteen scalars), then 36 integers, one float,
 * 28 integers, one float and 14 integers. Integers are stored as absolute values, while floats
 * keep their sign. The reads in readAll must match the stream layout exactly, because any
 * reordering shifts every value after it.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Every field is public and static, so a new load replaces the values seen by all code using this
 * class.
 */
public class pltcom {
    public static float conint;
    /**
     * Each of the seven float arrays has five slots, and readAll reads all five, consuming 20
     * bytes per array.
     */
    public static float[] x1lin = new float[5];
    public static float[] y1lin = new float[5];
    public static float[] x2lin = new float[5];
    public static float[] y2lin = new float[5];
    public static float[] qh = new float[5];
    public static float[] qx = new float[5];
    public static float[] qy = new float[5];
    public static float aratio;
    public static float xbpr;
    public static float ybpr;
    public static float vnshift;
    public static float psxshft;
    public static float psyshft;
    public static float psxscal;
    public static float psyscal;
    public static float rotps;
    public static float valmax;
    public static float valmin;
    public static float valint;
    public static float dwmax;
    public static float color_int;
    public static int lcol;
    public static int lcol1;
    public static int lcol2;
    public static int modgr;
    public static int ipal;
    public static int idev; 
    public static int iback;
    public static int ibord;
    public static int zerflg;
    public static int hrsflg;
    public static int absflg;
    public static int fillflg;
    public static int timflg;
    public static int prtflg;
    public static int cwnflg;
    public static int cl1flg;
    public static int cl2flg;
    public static int flgporo;
    public static int sclflg;
    public static int legflg;
    public static int rolflg;
    public static int flgnmb;
    public static int flgf;
    public static int flgmax;
    public static int flgmin;
    public static int flgpen;
    public static int pla3flg;
    public static int penvel;
    public static int nbox1;
    public static int nbox2;
    public static int ltyps;
    public static int maxcap;
    public static int pscflg;
    public static int ipscol;
    public static int npscol;
    public static int flgscl;
    /**
     * A float among integer fields; in the stream it starts at byte offset 344, after 50 floats
     * (200 bytes) and 36 integers (144 bytes).
     */
    public static float valscl;
    public static int flglge;
    public static int noscale; 
    public static int flghed;
    public static int noopen;
    public static int x11grf;
    public static int captop;
    public static int setlc;
    public static int lcdfltu;
    public static int flglin2; 
    public static int thkflg;
    public static int pcxflg;
    public static int aliasflg;
    public static int ifchar;
    public static int pla4flg;
    public static int f2flg; 
    public static int transparency;
    public static int nowhite;
    public static int keeplimit;
    public static int prpcflg;
    public static int flcflg;
    public static int sampled;
    public static int projected;
    public static int bfill;
    public static int nconcl;
    public static int nminco;
    public static int jcon;
    public static int nsclin;
    public static int npens;
    public static float hc;
    public static int lctext;
    public static int lcbox; 
    public static int lcdflt;
    public static int ibackhc;
    public static int ibacksc;
    public static int flgidnmb;
    public static int ngridx;
    public static int ngridy;
    public static int color_int_flg;
    public static int int_set_flg;
    public static int alt_color_scale;

    public static int isurface;
    public static int thick_scale;
    public static int cornerflag;


    /**
     * Reads strictly in field-declaration order with DataInputStream, which decodes each value
     * from four big-endian bytes. On an IOException, such as an end of stream partway through, it
     * prints the exception and returns normally. Fields already read keep their new values, and
     * the rest keep those from the prior call, or zero before any load.
     */
    public static void readAll(DataInputStream in){
        try {
            // Read at offset 0. The arrays follow from offset 4, each read whole before the next,
            // so x1lin fills bytes 4 to 23 and qy ends at byte 143.
            conint = in.readFloat();
            for (int i=0;i<5;i++){
                x1lin[i] = in.readFloat();
            }
            for (int i=0;i<5;i++){
                y1lin[i] = in.readFloat();
            }
            for (int i=0;i<5;i++){
                x2lin[i] = in.readFloat();
            }
            for (int i=0;i<5;i++){
                y2lin[i] = in.readFloat();
            }
            for (int i=0;i<5;i++){
                qh[i] = in.readFloat();
            }
            for (int i=0;i<5;i++){
                qx[i] = in.readFloat();
            }
            for (int i=0;i<5;i++){
                qy[i] = in.readFloat();
            }
            // The fourteen scalar floats from aratio to color_int occupy offsets 144 to 199.
            aratio = in.readFloat();
            xbpr = in.readFloat();
            ybpr = in.readFloat();
            vnshift = in.readFloat();
            psxshft = in.readFloat();
            psyshft = in.readFloat();
            psxscal = in.readFloat();
            psyscal = in.readFloat();
            rotps = in.readFloat();
            valmax = in.readFloat();
            valmin = in.readFloat();
            valint = in.readFloat();
            dwmax = in.readFloat();
            color_int = in.readFloat();
            // From here on, integers pass through Math.abs, so a stored -3 becomes 3; only
            // -2147483648 cannot be made positive and stays negative.
            lcol = Math.abs((int)in.readInt());
            lcol1 = Math.abs((int)in.readInt());
            lcol2 = Math.abs((int)in.readInt());
            modgr = Math.abs((int)in.readInt());
            ipal = Math.abs((int)in.readInt());
            idev = Math.abs((int)in.readInt());
            iback = Math.abs((int)in.readInt());
            ibord = Math.abs((int)in.readInt());
            zerflg = Math.abs((int)in.readInt());
            hrsflg = Math.abs((int)in.readInt());
            absflg = Math.abs((int)in.readInt());
            fillflg = Math.abs((int)in.readInt());
            timflg = Math.abs((int)in.readInt());
            prtflg = Math.abs((int)in.readInt());
            cwnflg = Math.abs((int)in.readInt());
            cl1flg = Math.abs((int)in.readInt());
            cl2flg = Math.abs((int)in.readInt());
            flgporo = Math.abs((int)in.readInt());
            sclflg = Math.abs((int)in.readInt());
            legflg = Math.abs((int)in.readInt());
            rolflg = Math.abs((int)in.readInt());
            flgnmb = Math.abs((int)in.readInt());
            flgf = Math.abs((int)in.readInt());
            flgmax = Math.abs((int)in.readInt());
            flgmin = Math.abs((int)in.readInt());
            flgpen = Math.abs((int)in.readInt());
            pla3flg = Math.abs((int)in.readInt());
            penvel = Math.abs((int)in.readInt());
            nbox1 = Math.abs((int)in.readInt());
            nbox2 = Math.abs((int)in.readInt());
            ltyps = Math.abs((int)in.readInt());
            maxcap = Math.abs((int)in.readInt());
            pscflg = Math.abs((int)in.readInt());
            ipscol = Math.abs((int)in.readInt());
            npscol = Math.abs((int)in.readInt());
            flgscl = Math.abs((int)in.readInt());
            // Read with readFloat even though integers surround it. Both calls take four bytes, so
            // alignment would hold, but readInt would return the float's bit pattern instead of
            // its value.
            valscl = in.readFloat();
            // The 28 integers from flglge to npens cover offsets 348 to 459.
            flglge = Math.abs((int)in.readInt());
            noscale = Math.abs((int)in.readInt());
            flghed = Math.abs((int)in.readInt());
            noopen = Math.abs((int)in.readInt());
            x11grf = Math.abs((int)in.readInt());
            captop = Math.abs((int)in.readInt());
            setlc = Math.abs((int)in.readInt());
            lcdfltu = Math.abs((int)in.readInt());
            flglin2 = Math.abs((int)in.readInt());
            thkflg = Math.abs((int)in.readInt());
            pcxflg = Math.abs((int)in.readInt());
            aliasflg = Math.abs((int)in.readInt());
            ifchar = Math.abs((int)in.readInt());
            pla4flg = Math.abs((int)in.readInt());
            f2flg = Math.abs((int)in.readInt());
            transparency = Math.abs((int)in.readInt());
            nowhite = Math.abs((int)in.readInt());
            keeplimit = Math.abs((int)in.readInt());
            prpcflg = Math.abs((int)in.readInt());
            flcflg = Math.abs((int)in.readInt());
            sampled = Math.abs((int)in.readInt());
            projected = Math.abs((int)in.readInt());
            bfill = Math.abs((int)in.readInt());
            nconcl = Math.abs((int)in.readInt());
            nminco = Math.abs((int)in.readInt());
            jcon = Math.abs((int)in.readInt());
            nsclin = Math.abs((int)in.readInt());
            npens = Math.abs((int)in.readInt());
            // The second float inside the integer run, at offset 460; the fourteen integers after
            // it fill offsets 464 to 519.
            hc = in.readFloat() ;
            lctext = Math.abs((int)in.readInt());
            lcbox = Math.abs((int)in.readInt());
            lcdflt = Math.abs((int)in.readInt());
            ibackhc = Math.abs((int)in.readInt());
            ibacksc = Math.abs((int)in.readInt());
            flgidnmb = Math.abs((int)in.readInt());
            ngridx = Math.abs((int)in.readInt());
            ngridy = Math.abs((int)in.readInt());
            color_int_flg  = Math.abs((int)in.readInt());
            int_set_flg = Math.abs((int)in.readInt());
            alt_color_scale = Math.abs((int)in.readInt());

            // These follow alt_color_scale directly in the stream, and the blank line above does
            // not change their position. After cornerflag the method stops, leaving the stream
            // positioned just past byte 520.
            isurface = Math.abs((int)in.readInt());
            thick_scale = Math.abs((int)in.readInt());
            cornerflag  = Math.abs((int)in.readInt());            
        } catch (IOException ex) {
            System.out.println(""+ex);
        }
    }
}
