/*
 * Wraps an ImageIcon with its source name and a count of getIcon calls. File-based icons whose
 * path has "images" past the first character join a static list, and dumpList prints a "copy
 * <name> temp\" line for each listed icon fetched at least once.
 */
package gui.kernel;

import java.awt.Image;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class ImageIcon2 {
  protected ImageIcon ii;
  protected String name;
  public int count = 0;
  public static ArrayList list = new ArrayList();
  public ImageIcon getIcon() {
    count++;
    return ii;
  }
  public static void dumpList() {
    System.out.println("********* ImageIcon list:");
    int lines = 0;
    for(int i = 0; i < list.size(); i++) {
      ImageIcon2 ii = (ImageIcon2) list.get(i);
      if(ii.count > 0) {
        System.out.println("copy "+ii.name+" temp\\");
      }
    }
  }
  public ImageIcon2(String filename) {
    ii = new ImageIcon(filename);
    name = filename;
    if(filename.indexOf("images") > 0) list.add(this);
  }
  /**
   * This icon is built from an in-memory image, so it is named "Created" and never added to the
   * list.
   */
  public ImageIcon2(Image im) {
    ii = new ImageIcon(im);
    this.name = "Created";
  }
  public String toString() {
    return "ImageIcon2: size="+ii.getIconWidth()+"x"+ii.getIconHeight()+" name="+name;
  }
}
