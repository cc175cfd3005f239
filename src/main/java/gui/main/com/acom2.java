/*
 * Loads a fixed block of float parameters from a binary stream into public static arrays, most of
 * which hold 50 entries. readAll reads the blocks one after another, in the same order the fields
 * are declared. The layout is purely positional: no tags, counts or lengths are read, so each
 * value is found only by how many came before it. A full read takes 7551 floats (30204 bytes),
 * ending with the single value afterp. The arrays are created once when the class loads and are
 * refilled in place on each call, so any reference to them held elsewhere sees the new values.
 */
package gui.main.com;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Every member is static, so one shared copy of these values exists, and each call to readAll
 * overwrites it for all users of the class.
 */
public class acom2 {
    /**
     * Each array's length must equal the bound of its loop in readAll. 128 arrays hold 50 entries;
     * anel, bbdam, cohj and cohjr are longer. That gives 128 × 50 + 450 + 500 + 100 + 100 = 7550
     * floats before afterp.
     */
    public static float acap[] = new float[50];
    public static float ainit[] = new float[50];
    public static float ajcso[] = new float[50];
    public static float ajgam[] = new float[50];
    public static float ajr[] = new float[50];
    public static float ajrco[] = new float[50];
    public static float akn[] = new float[50];
    public static float akni[] = new float[50];
    public static float aknj[] = new float[50];
    public static float aknjex[] = new float[50];
    public static float aknjmn[] = new float[50];
    public static float aknjmx[] = new float[50];
    public static float aks[] = new float[50];
    public static float aksj[] = new float[50];
    public static float aksjex[] = new float[50];
    public static float aksjmn[] = new float[50];
    public static float aksjmx[] = new float[50];
    public static float alam1[] = new float[50];
    public static float alam2[] = new float[50];
    public static float alnset[] = new float[50];
    public static float alo[] = new float[50];
    public static float amu[] = new float[50];
    public static float amuc[] = new float[50];
    public static float amuj[] = new float[50];
    public static float amujr[] = new float[50];
    /**
     * anel holds 450 entries, nine times the usual 50. Its block starts at float 1250 (byte 5000)
     * because 25 blocks of 50 are read before it.
     */
    public static float anel[] = new float[450];
    public static float anphi[] = new float[50];
    public static float anpsi[] = new float[50];
    public static float ares[] = new float[50];
    public static float azero[] = new float[50];
    /**
     * bbdam holds 500 entries, the longest array here. It starts at float 1900 (byte 7600): 1250
     * for the first 25 blocks, plus 450 for anel, plus 4 × 50 for anphi, anpsi, ares and azero.
     */
    public static float bbdam[] = new float[500];
    public static float bbdmax[] = new float[50];
    public static float bbdmin[] = new float[50];
    public static float bcap[] = new float[50];
    public static float bulk[] = new float[50];
    public static float cabarea[] = new float[50];
    public static float cabdens[] = new float[50];
    public static float cabmod[] = new float[50];
    public static float cathexp[] = new float[50];
    public static float ccoh[] = new float[50];
    public static float cfstrn[] = new float[50];
    public static float cn2[] = new float[50];
    public static float coh[] = new float[50];
    /**
     * cohj and cohjr hold 100 entries each, while st_cohj and st_cohjr further down hold 50. cohj
     * starts at float 3000 (byte 12000): bbdam's 500 floats end at 2400, and the twelve 50-float
     * blocks from bbdmax to coh follow.
     */
    public static float cohj[] = new float[100];
    public static float cohjr[] = new float[100];
    public static float cohyld[] = new float[50];
    public static float cten[] = new float[50];
    public static float dens[] = new float[50];
    public static float dilat[] = new float[50];
    public static float dilatc[] = new float[50];
    public static float dilatj[] = new float[50];
    public static float dilyld[] = new float[50];
    public static float empb[] = new float[50];
    public static float expa[] = new float[50];
    public static float friyld[] = new float[50];
    public static float gcap[] = new float[50];
    public static float gkbond[] = new float[50];
    public static float grdexp[] = new float[50];
    public static float gsbond[] = new float[50];
    public static float hbm[] = new float[50];
    public static float hbs[] = new float[50];
    public static float pc1[] = new float[50];
    public static float pc2[] = new float[50];
    public static float pc3[] = new float[50];
    public static float permc[] = new float[50];
    public static float permcnw[] = new float[50];
    public static float permj[] = new float[50];
    public static float permjnw[] = new float[50];
    public static float phir[] = new float[50];
    public static float prat[] = new float[50];
    public static float reaexp[] = new float[50];
    public static float realen[] = new float[50];
    public static float reastif[] = new float[50];
    public static float rerfac[] = new float[50];
    public static float resexp[] = new float[50];
    public static float resstif[] = new float[50];
    public static float restrn[] = new float[50];
    public static float reuaxial[] = new float[50];
    public static float reushear[] = new float[50];
    public static float shear[] = new float[50];
    public static float sigmac[] = new float[50];
    public static float stdens[] = new float[50];
    public static float stprat[] = new float[50];
    public static float stshear[] = new float[50];
    public static float stthexp[] = new float[50];
    public static float styield[] = new float[50];
    public static float styieldc[] = new float[50];
    public static float styieldr[] = new float[50];
    public static float stymod[] = new float[50];
    public static float suakn[] = new float[50];
    public static float suralfa[] = new float[50];
    public static float surcons[] = new float[50];
    public static float surfmax[] = new float[50];
    public static float surtmax[] = new float[50];
    public static float suycomp[] = new float[50];
    public static float tens[] = new float[50];
    public static float tensj[] = new float[50];
    public static float tensjr[] = new float[50];
    public static float tfac[] = new float[50];
    public static float ucs[] = new float[50];
    public static float uinit[] = new float[50];
    public static float ujcos[] = new float[50];
    public static float ujsin[] = new float[50];
    public static float ujsp[] = new float[50];
    public static float unmax[] = new float[50];
    public static float yield[] = new float[50];
    public static float yieldc[] = new float[50];
    public static float ymod[] = new float[50];
    public static float zerdil[] = new float[50];
    /**
     * The fields from biot onward are read after zerdil as well, so biot starts at float 6400
     * (byte 25600), right after zerdil's block at 6350–6399.
     */
    public static float biot[] = new float[50];
    public static float stthick[] = new float[50];
    public static float stmoi[] = new float[50];
    public static float starea[] = new float[50];
    public static float stshape[] = new float[50];
    public static float stspace[] = new float[50];
    public static float stwidth[] = new float[50];
    public static float cabspace[] = new float[50];
    public static float supspace[] = new float[50];
    public static float respace[] = new float[50];
    public static float strcrack[] = new float[50];
    public static float stscresid[] = new float[50];
    public static float stpmtable[] = new float[50];
    /**
     * The ten st_ arrays are the last blocks read before afterp and cover floats 7050 through
     * 7549. Each holds 50 entries, including st_cohj and st_cohjr, whose counterparts cohj and
     * cohjr are twice as long.
     */
    public static float st_aknj[] = new float[50];
    public static float st_aksj[] = new float[50];
    public static float st_amuj[] = new float[50];
    public static float st_amujr[] = new float[50];
    public static float st_cohj[] = new float[50];
    public static float st_cohjr[] = new float[50];
    public static float st_dilatj[] = new float[50];
    public static float st_tensj[] = new float[50];
    public static float st_tensjr[] = new float[50];
    public static float st_zerdil[] = new float[50];
    /**
     * afterp is read as one plain float after every array, at byte 30200. Unlike the int trailers
     * in acom2a, acom3 and acom4, it is stored without Math.abs, so its sign is kept.
     */
    public static float afterp;

    /**
     * The constructor does nothing; all state is static, so readAll is called on the class and no
     * instance is needed.
     */
    public acom2() {
    }

    /**
     * Reads every array, then afterp, starting from the current position of in. The stream must be
     * positioned at the first byte of this block, since nothing here checks alignment; a start
     * even one byte off gives wrong values in every field without raising an error. Each readFloat
     * takes four bytes in big-endian order and reinterprets them as an IEEE 754 float, so NaN and
     * infinity bit patterns are stored as they come.
     */
    public static void readAll(DataInputStream in){
        // One try covers all reads, so the first IOException, including EOFException on a short
        // stream, abandons the rest. Arrays already read keep their new values, and the array in
        // progress holds new entries up to the failure. Every later array, and afterp, keeps its
        // previous contents, which are zeros after class load.
        try {
            int i;
            // Each loop bound must match its array's length. A larger bound throws
            // ArrayIndexOutOfBoundsException, which the IOException handler does not catch; a
            // smaller one shifts every later block.
            for (i=0; i<50; i++) {
                acap[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ainit[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ajcso[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ajgam[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ajr[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ajrco[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                akn[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                akni[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                aknj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                aknjex[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                aknjmn[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                aknjmx[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                aks[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                aksj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                aksjex[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                aksjmn[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                aksjmx[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                alam1[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                alam2[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                alnset[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                alo[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                amu[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                amuc[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                amuj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                amujr[i]=in.readFloat();
            }
            // 450 reads for anel move the stream from float 1250 to 1700, where anphi begins;
            // changing this count alone would misalign every block read after it.
            for (i=0; i<450; i++) {
                anel[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                anphi[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                anpsi[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ares[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                azero[i]=in.readFloat();
            }
            // 500 reads move the stream from float 1900 to 2400, where bbdmax begins.
            for (i=0; i<500; i++) {
                bbdam[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                bbdmax[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                bbdmin[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                bcap[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                bulk[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                cabarea[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                cabdens[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                cabmod[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                cathexp[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ccoh[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                cfstrn[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                cn2[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                coh[i]=in.readFloat();
            }
            // Two 100-entry blocks in a row: cohj covers floats 3000–3099 and cohjr covers
            // 3100–3199, so cohyld begins at float 3200 (byte 12800).
            for (i=0; i<100; i++) {
                cohj[i]=in.readFloat();
            }
            for (i=0; i<100; i++) {
                cohjr[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                cohyld[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                cten[i]=in.readFloat();
            }
            // From here to the end every block is 50 floats, so a start is simple to trace: dens
            // comes three blocks after cohyld's 3200 and starts at float 3300, byte 13200.
            for (i=0; i<50; i++) {
                dens[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                dilat[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                dilatc[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                dilatj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                dilyld[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                empb[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                expa[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                friyld[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                gcap[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                gkbond[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                grdexp[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                gsbond[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                hbm[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                hbs[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                pc1[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                pc2[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                pc3[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                permc[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                permcnw[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                permj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                permjnw[i]=in.readFloat();
            }
            // phir starts at float 4350 (byte 17400), which is 23 blocks of 50 after cohyld's
            // start at 3200.
            for (i=0; i<50; i++) {
                phir[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                prat[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                reaexp[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                realen[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                reastif[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                rerfac[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                resexp[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                resstif[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                restrn[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                reuaxial[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                reushear[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                shear[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                sigmac[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stdens[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stprat[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stshear[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stthexp[i]=in.readFloat();
            }
            // styield starts at float 5200 (byte 20800), four blocks after stdens at 5000.
            for (i=0; i<50; i++) {
                styield[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                styieldc[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                styieldr[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stymod[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                suakn[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                suralfa[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                surcons[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                surfmax[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                surtmax[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                suycomp[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                tens[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                tensj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                tensjr[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                tfac[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ucs[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                uinit[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ujcos[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ujsin[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ujsp[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                unmax[i]=in.readFloat();
            }
            // yield starts at float 6200 (byte 24800), the 107th block of the 132 read.
            for (i=0; i<50; i++) {
                yield[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                yieldc[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                ymod[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                zerdil[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                biot[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stthick[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stmoi[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                starea[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stshape[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stspace[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stwidth[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                cabspace[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                supspace[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                respace[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                strcrack[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stscresid[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                stpmtable[i]=in.readFloat();
            }
            // st_aknj starts at float 7050 (byte 28200); from here, ten blocks of 50 remain before
            // afterp.
            for (i=0; i<50; i++) {
                st_aknj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                st_aksj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                st_amuj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                st_amujr[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                st_cohj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                st_cohjr[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                st_dilatj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                st_tensj[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                st_tensjr[i]=in.readFloat();
            }
            for (i=0; i<50; i++) {
                st_zerdil[i]=in.readFloat();
            }

            // This is float 7550, bytes 30200 to 30203; the read gets here only if all 7550 array
            // entries were read without an exception.
            afterp = in.readFloat();
        } catch (IOException ex) {
            // The exception's text goes to standard output and the method returns normally, so the
            // caller gets no failure signal beyond this printed line.
            System.out.println(""+ex);
        }
    }
}
