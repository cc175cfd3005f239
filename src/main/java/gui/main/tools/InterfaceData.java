package gui.main.tools;

public class InterfaceData {
   public int id;
   public float coh;
   public float dil;      // dilation
   public float fri;
   public float kn,ks;

   public float bond;
   public float sbratio;
   public boolean glue;   // Glued interface?
   public boolean bslip;  // The bslip mode?

   /**
    * Index 0 is the below surface and 1 the above.
    */
   public boolean beam[]=new boolean[2]; // Beam element at start and end (below and above surfaces)
   /**
    * Inner arrays start null until assigned.
    */
   public int gi[][]=new int[2][]; // The gp nodes, first below, then above
   public int gj[][]=new int[2][]; // The data object structure as in udec

   /**
    * Next interface in the list; null ends it.
    */
   public InterfaceData next;

}
