/*
 * A 2D point that carries a material and two fluid codes. It keeps one saved copy of those three
 * values, which restore puts back while clearing tempflag.
 */
package gui.main.tools;

import gui.util.RVect;

public class DomainData extends RVect {
   int mat;
   int wcode;
   int nwcode;

   // tool
   public boolean tempflag;
   int matCopy;
   int wcodeCopy;
   int nwcodeCopy;

   public DomainData(float x, float y, int m, int wc, int nwc) {
      super(x, y);
      mat = m;
      wcode = wc;
      nwcode = nwc;
   }

   /**
    * A code argument takes effect only when positive: true copies it in, false zeroes that field.
    * For example, setFluidState(false, 5, 0) zeroes wcode and leaves nwcode unchanged.
    */
   public void setFluidState(boolean bfluid, int wc, int nwc)
   {
      if (bfluid) {
         if (wc > 0)
            wcode = wc;
         if (nwc > 0)
            nwcode = nwc;
      } else {
         if (wc > 0)
            wcode = 0;
         if (nwc > 0)
            nwcode = 0;
      }
   }

   // ----------------------------
   public void save() {
      // tempflag is not part of the saved copy.
      matCopy = mat;
      wcodeCopy = wcode;
      nwcodeCopy = nwcode;
   }

   public void restore() {
      tempflag = false;
      mat = matCopy;
      wcode = wcodeCopy;
      nwcode = nwcodeCopy;
   }
} // DomainData
