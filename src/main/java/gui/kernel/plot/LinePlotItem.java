/*
 * Holds one plot series' name with its drawing flags, color and label, and turns them into command
 * text and saved-state lines. getItem builds the command form that LinePlotEditDialog joins into a
 * plot string, while saveState and restoreStateMore write and read the same flags as tagged lines
 * one level below the PlotItem data.
 */
package gui.kernel.plot;

import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * LinePlotItem contains PlotItem.name, scolor, label. Also flip(Rev) or not. Cross(symbol) or not.
 * Line connect points or not.
 *
 */
public class LinePlotItem extends PlotItem {
  public boolean line, cross, flip;
  public int num;
  public String plotlabel;
  public String scolor;

  //-----------------------------------------------------------------------------------
  public LinePlotItem(int num, String scolor, String plotlabel, boolean line, boolean cross,
                      boolean flip) {
    // The name is the number in text form, so the name matching in LinePlotEdit.addItems compares
    // these numbers as strings.
    super(""+num);
    this.num = num;
    this.plotlabel = plotlabel;
    this.line = line;
    this.cross = cross;
    this.flip = flip;
    this.scolor = scolor;
  }

  //-----------------------------------------------------------------------------------
  public LinePlotItem(LinePlotItem lpi) {
    // Every field is copied, so the copy can be changed without touching the original list entry.
    super(""+lpi.name);
    num = lpi.num;
    line = lpi.line;
    cross = lpi.cross;
    flip = lpi.flip;
    plotlabel = lpi.plotlabel;
    scolor = lpi.scolor;
  }


    //-----------------------------------------------------------------------------------
    public void resetState(){
      super.resetState();
      line= false;
      cross=false;
      flip=false;
      // Set to empty strings because toString calls plotlabel.equals without a null check.
      scolor="";
      plotlabel="";

    }


  /**
   * saveState
   *
   * @param bw BufferedWriter
   * @param level int
   * @exception IOException
   */
   // -----------------------------------------------------------------------------------
  public void saveState(BufferedWriter bw, int level) throws IOException {
     super.saveState(bw, level);
     // Tags are written one level deeper than the PlotItem data as "level tag" lines with a CRLF
     // ending; for example, level 2 with line set writes "3 line". False flags and empty strings
     // are not written, so an absent tag means false or empty.
     level++;
     if (line){
        bw.write(""+level+" line\r\n");
     }
     if (cross){
        bw.write(""+level+" cross\r\n");
     }
     if (flip){
        bw.write(""+level+" flip\r\n");
     }
     if (scolor!=null && !scolor.equals("")){
         bw.write(""+level+" color "+scolor+"\r\n");
     }
     if (plotlabel!=null && !plotlabel.equals("")){
         bw.write(""+level+" label "+plotlabel+"\r\n");
     }
  }

  /**
   * restoreStateMore
   * @param level the parent level int
   * @exception IOException
   */
  // -----------------------------------------------------------------------------------
  public int restoreStateMore(Parser ipar, int level) throws IOException {
      while (true) {
      if (!ipar.readyLine(level)) {
        break;
      } //reads next token line at level+1
      String ss[]={"line","cross","flip","color","label"};
      // Kinds 1 to 5 follow the tags in array order, and kind 0 hands the line to PlotItem's own
      // restore.
      int kind = ipar.matchTag(ss, false);
      switch (kind) {
        case 0: return super.restoreStateMore(ipar,level);
        case 1: {
          line=true;
          // Each recognized tag returns 1 right after the parser level is reset; -1 is returned
          // only when readyLine finds no further line.
          ipar.resetLevel(ipar.getLevel());
         return 1; //continue
        }
        case 2: {
          cross=true;
          ipar.resetLevel(ipar.getLevel());
         return 1; //continue
        }
        case 3: {
            flip=true;
            ipar.resetLevel(ipar.getLevel());
           return 1; //continue
        }
        case 4: {
          scolor=ipar.getData();
          ipar.resetLevel(ipar.getLevel());
         return 1; //continue
        }
       case 5: {
           plotlabel=ipar.getData();
           System.out.println("restore plotlabel="+plotlabel);
          ipar.resetLevel(ipar.getLevel());
         return 1; //continue
        }
      }
    } //while
   return -1;
  }

  /**
   * getItem the name, -rev, color and line types
   *
   * @return String
   */
  // -----------------------------------------------------------------------------------
  public String getItem() {
    StringBuffer sb = new StringBuffer();
    // Example: flip set, name "12", line and cross set and scolor "red" give "-12 both color red";
    // with neither flag set, no style word is added.
    if (flip) {
      sb.append("-");
    }
    sb.append(""+ name);
    if (line && cross) {
      sb.append(" both");
    } else if (line) {
      sb.append(" line");
    } else if (cross) {
      sb.append(" cross");
    }
    if (scolor!=null && !scolor.equals("")){
       sb.append(" color "+scolor);
    }
    return sb.toString();
  }

  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append(getItem());
    // The label is appended in brackets only when non-empty, so the example above with label "top"
    // reads "-12 both color red [top]".
    if (!plotlabel.equals("")){
        sb.append(" ["+plotlabel+"]");
    }
    return sb.toString();
  }
}
