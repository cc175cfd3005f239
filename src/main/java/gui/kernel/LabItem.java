/*
 * Holds one plot label (type code, id, two points, text and color index) and turns it into command
 * strings joined by | for creating, deleting and describing it. Type 1 is named a table, 2 a
 * history, 3 text, 4 an arrow and 7 a line; the string methods first fill an empty label with a
 * default name built from the type and id.
 */
package gui.kernel;

import gui.kernel.plot.Display;

public class LabItem{

  public LabItem(int iid){id=iid;}
  public LabItem(){id=0;}

  public int color=4;
  public int type,id;
  public float x1,y1,x2,y2; public String label="";

  public void printLab(){
    System.out.println("Label "+id+": type = "+type+", label = "+label);
    }





  // Copy a Label
  public void copy(LabItem slab2){
  slab2.color=color;
  slab2.type=type;
  slab2.id=id;
  slab2.x1=x1;
  slab2.y1=y1;
  slab2.x2=x2;
  slab2.y2=y2;
  slab2.label=label;
  }

  /**
   * A null or empty slab keeps an existing label, since autoLabel only fills an empty one; e.g.
   * label "A" with slab "" stays "A".
   */
  public void setVal(int ilt,int iid,float ix1,float iy1, float ix2,float iy2,String slab){
    type=ilt; id=iid; x1=ix1; y1=iy1; x2=ix2; y2=iy2;
  if(slab==null) System.out.println("slab==null");
  
  if(slab==null) {autoLabel();}
  else if(slab.equals("")){autoLabel();}
  else{label=slab;}
  }




/**
 * Returns false and changes nothing if the label already has text; otherwise sets e.g. "Arrow 5"
 * for type 4 and id 5 and returns true.
 */
public boolean autoLabel(){
if(label != null) {
if(!label.equals("")){
  return false;}
  }
  { label="";
    if(type == 1){label = "Table " + id;}
    else if(type == 2) {label = "History " + id;}
    else if(type == 3)  {label = "Text " + id;}
    else if (type == 4)   {label = "Arrow " + id;}
    else if (type == 7)   {label = "Line " + id;}
    else label="label "+id;
  }
  return true;
  }




/**
 * Location command, then the text after a | unless the type is 7 or the text is empty; e.g. type
 * 3, id 5 at (1,2) with no label gives "label plot 5 (1.0,2.0)|Text 5".
 */
public String addcmd(){
    StringBuffer sb=new StringBuffer();
    autoLabel();
    sb.append(getLabIDLoc());
   if(type!=7&&getLabText().length()>0)sb.append("|"+getLabText());
   return sb.toString();
   }

public String getLabIDLoc(){
    StringBuffer sb=new StringBuffer("");
    autoLabel();
    // Type 1 is matched by this separate if and by none of the later branches, giving "table 5
    // label" for id 5; types other than 1, 2, 3, 4 and 7 give an empty string.
    if (type == 1)
    sb.append("table " + id + " label");
    if (type == 2)
    sb.append("history name " + id + " label ");
    else if(type==3)
    sb.append("label plot " + id + " (" + x1 + "," + y1 + ")");
    else if(type==4)
    sb.append("data label create name "
          + id + " position (" + x1 + "," + y1 + ") end (" +
          x2 + "," + y2 + ") arrow on text ");
    else if(type==7)
    sb.append("data label create name "
           + id + " position (" + x1 + "," + y1 + ") end (" +
           x2 + "," + y2 + ") arrow off ");


    return sb.toString();
    }

    public String getLabText(){
    StringBuffer sb=new StringBuffer("");
    autoLabel();
    if (type == 1)
    sb.append("" + label);
    if (type == 2)
    sb.append("" + label);
    if(type==3)
    sb.append("" + label);
    else if(type==4)
    sb.append("" + label);

    return sb.toString();
    }


    public String delcmd(){
    StringBuffer sb=new StringBuffer();
    sb.append("label delete plot " + id);
    sb.append("|data label delete name " + id);
    sb.append("|data label delete name" + id);
   return sb.toString();
   }


  /**
   * A negative color is reset to 4 before indexing Display.HostNames2; only types 3, 4 and 7 get a
   * non-empty string.
   */
  public String labinfo(){
  if(color<0) color=4;
  if(type==3||type==4||type==7)
    return " label "+id+" "+Display.HostNames2[color];
  else return "";
}


  /**
   * Returns addcmd's result; addcmd is called twice but yields the same string both times.
   */
  public String labelcmd(){
      StringBuffer sb=new StringBuffer();
      sb.append("");
      if(!addcmd().equals(""))sb.append(addcmd());
      return sb.toString();
  }

  public String toString(){
    return ""+id;
  }


}
