/*
 * Loads a block of int parameters from a binary stream into public static arrays: nine of 50
 * entries and matuj with 250, read in declaration order, followed by one int trailer. A full read
 * takes 701 ints (2804 bytes).
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

public class acom2a {
    public static int bbdflg[] = new int[50];
    public static int ianel[] = new int[50];
    public static int ichden[] = new int[50];
    public static int jnstab[] = new int[50];
    /**
     * matuj is five times the usual length; its block starts at int 200 (byte 800), after bbdflg,
     * ianel, ichden and jnstab.
     */
    public static int matuj[] = new int[250];
    public static int iaptab[] = new int[50];
    public static int isptab[] = new int[50];
    public static int ijptab[] = new int[50];
    public static int ist_jnstab[] = new int[50];
    public static int iflg_brittle[] = new int[50];
    public static int iafterp;

    public acom2a() {
    }

    public static void readAll(DataInputStream in){
        try {
            int i;
            for (i=0; i<50; i++) {
                bbdflg[i]=in.readInt();
            }
            for (i=0; i<50; i++) {
                ianel[i]=in.readInt();
            }
            for (i=0; i<50; i++) {
                ichden[i]=in.readInt();
            }
            for (i=0; i<50; i++) {
                jnstab[i]=in.readInt();
            }
            for (i=0; i<250; i++) {
                matuj[i]=in.readInt();
            }
            for (i=0; i<50; i++) {
                iaptab[i]=in.readInt();
            }
            for (i=0; i<50; i++) {
                isptab[i]=in.readInt();
            }
            for (i=0; i<50; i++) {
                ijptab[i]=in.readInt();
            }
            for (i=0; i<50; i++) {
                ist_jnstab[i]=in.readInt();
            }
            for (i=0; i<50; i++) {
                iflg_brittle[i]=in.readInt();
            }
            // The trailer at byte 2800 is stored as its absolute value, so -5 becomes 5;
            // Integer.MIN_VALUE has no positive counterpart and stays -2147483648.
            iafterp = Math.abs(in.readInt());
        } catch (IOException ex) {
            // Any IOException skips the remaining reads: later arrays keep their old values, and
            // only this line is printed.
            System.out.println(""+ex);
        }
    }
}
