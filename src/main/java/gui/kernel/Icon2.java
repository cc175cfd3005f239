/*
 * Pairs a normal icon with a rollover icon; when the rollover name is null or empty, or its file
 * fails to load, roll stays this object, so both states show the same image.
 */
package gui.kernel;

import javax.swing.ImageIcon;

public class Icon2 extends ImageIcon2 {
  public ImageIcon2 roll;
  public static ImageIcon getIcon(Icon2 i){
    if(i == null) return null;
      return i.getIcon();
  }
  public static ImageIcon getRollIcon(Icon2 i){
    if((i == null) || (i.roll == null))
      return null;
    else
      return i.roll.getIcon();
  }
  public Icon2(String dir,String norm,String roll){
    this(dir,norm);
    if((roll != null) && (roll.length() > 0)){
        ImageIcon2 ii = new ImageIcon2(dir + roll);
        // ImageIcon reports a negative height when the image could not be loaded.
        if(ii.ii.getIconHeight() < 0)
          System.err.println("Image file not found:" + roll);
        else
          this.roll = ii;
    }
  }
  public Icon2(String dir,String name){
    super(dir + name);
    if(ii.getIconHeight() < 0)
      System.err.println("Image file not found:" + name);
    roll = this;
  }
}
