/*
 * Holds the display switches for one named view as 25 DrawInfo objects, each built from the view
 * name, a key string and an initial integer. The named fields and the list array are two handles
 * on the same objects. They are kept in step only by calling copyToList after a field is
 * reassigned and copyFromList after an array slot is replaced. The constructor fills only the
 * fields, so list holds nulls until copyToList runs.
 */
package gui.main.tools;

import gui.kernel.DrawInfo;

/**
 * Draw state.
 * <p>
 */
public class DrawState {

  /**
   * Must equal the number of DrawInfo fields and the slots used by copyToList and copyFromList
   * (indices 0 to 24); both methods compare it with list.length before touching the array.
   */
  public static final int size=25;

  public DrawInfo drawblocks;
  public DrawInfo drawexcavations;
  public DrawInfo fillzonemodels;
  public DrawInfo fillblockmat;
  public DrawInfo fillcontact;
  public DrawInfo fixedblocks;
  public DrawInfo shownull;
  public DrawInfo drawcontacts;
  public DrawInfo drawdomains;
  public DrawInfo drawzones;
  public DrawInfo fillzones;
  public DrawInfo drawouterboundary;

  public DrawInfo drawgravity;
  public DrawInfo drawcables;
  public DrawInfo drawliners;
  public DrawInfo drawrockbolts;
  public DrawInfo drawreins;
  public DrawInfo drawsupports;
  public DrawInfo drawboundarycond;
  public DrawInfo drawtables;
  public DrawInfo drawjregion;
  public DrawInfo drawfbound;
  public DrawInfo drawhistory;
  public DrawInfo drawfreecracks;
  public DrawInfo drawwater;

  /**
   * Index order is set only by copyToList: slot 0 is drawblocks and slot 24 is drawwater;
   * construction order in the constructor plays no part.
   */
  public DrawInfo[] list = new DrawInfo[size];

  //================================================
  //DrawState
  //================================================
  public DrawState(String sname)
  {
    /*create and name each drawinfo here, any custom defaults go here*/
    drawblocks=new DrawInfo(sname,"block_boundary",1);
    drawexcavations=new DrawInfo(sname,"excavation_boundary",1);
    // fillzones is created fourth here but sits in slot 10 of list, so reordering these lines does
    // not move any list position.
    fillzones=new DrawInfo(sname,"zone_fill",1);
    fillzonemodels=new DrawInfo(sname,"zone_model",1);
    fillblockmat=new DrawInfo(sname,"block_materials",0);
    fillcontact=new DrawInfo(sname,"contact_mat",0);
    fixedblocks=new DrawInfo(sname,"fixed_blocks",0);

    drawcontacts=new DrawInfo(sname,"block_contacts",0);
    drawdomains=new DrawInfo(sname,"block_domains",1);

    drawzones=new DrawInfo(sname,"zone_boundary",1);
    drawouterboundary=new DrawInfo(sname,"boundarygps",1);

    shownull=new DrawInfo(sname,"show_null",1);

    drawgravity=new DrawInfo(sname,"gravity",1);
    drawcables=new DrawInfo(sname,"cables",1);
    drawliners=new DrawInfo(sname,"liners/beams",1);
    drawrockbolts=new DrawInfo(sname,"rockbolts",1);
    drawreins=new DrawInfo(sname,"reinfs",1);
    drawsupports=new DrawInfo(sname,"supports",1);
    // drawboundarycond is the only entry started with 3; every other entry starts with 0 or 1.
    drawboundarycond=new DrawInfo(sname,"boundarycond",3);
    drawtables=new DrawInfo(sname,"tables",0);
    drawjregion=new DrawInfo(sname,"jregion",0);

    drawfbound=new DrawInfo(sname,"fbound",1);

    drawhistory=new DrawInfo(sname,"history",1);
    drawfreecracks=new DrawInfo(sname,"freecrack",0);
    drawwater=new DrawInfo(sname,"watertable",1);
  }

  /**
   * Stores references, not copies, so a change made to a DrawInfo through list is also seen
   * through its field; only reassigning a slot needs copyFromList.
   */
  public void copyToList()
  {
   // If list has been replaced by an array of another length, this logs and leaves everything
   // untouched rather than failing partway at a missing index.
   if (size!=list.length) {
    System.err.println("DrawState.copyToList - size wrong");
    return;
   }
   list[0]=drawblocks;
   list[1]=drawexcavations;
   list[2]=fillzonemodels;
   list[3]=fillblockmat;
   list[4]=fillcontact;
   list[5]=fixedblocks;
   list[6]=shownull;
   list[7]=drawcontacts;
   list[8]=drawdomains;
   list[9]=drawzones;
   list[10]=fillzones;
   list[11]=drawouterboundary;
   list[12]=drawgravity;
   list[13]=drawcables;
   list[14]=drawliners;
   list[15]=drawrockbolts;
   list[16]=drawreins;
   list[17]=drawsupports;
   list[18]=drawboundarycond;
   list[19]=drawtables;
   list[20]=drawjregion;
   list[21]=drawfbound;
   list[22]=drawhistory;
   list[23]=drawfreecracks;
   list[24]=drawwater;
 }

  /**
   * Mirrors copyToList with the same indices; a null slot becomes a null field.
   */
  public void copyFromList()
  {
   if (size!=list.length) {
    System.err.println("DrawState.copyFromList- size wrong");
    return;
   }
   drawblocks=list[0];
   drawexcavations=list[1];
   fillzonemodels=list[2];
   fillblockmat=list[3];
   fillcontact=list[4];
   fixedblocks=list[5];
   shownull=list[6];
   drawcontacts=list[7];
   drawdomains=list[8];
   drawzones=list[9];
   fillzones=list[10];
   drawouterboundary=list[11];
   drawgravity=list[12];
   drawcables=list[13];
   drawliners=list[14];
   drawrockbolts=list[15];
   drawreins=list[16];
   drawsupports=list[17];
   drawboundarycond=list[18];
   drawtables=list[19];
   drawjregion=list[20];
   drawfbound=list[21];
   drawhistory=list[22];
   drawfreecracks=list[23];
   drawwater=list[24];
  }

}
