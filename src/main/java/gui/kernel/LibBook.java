package gui.kernel;

import javax.swing.Icon;

/**Any class that implements LibBook should allow itself to be displayed in the library.*/
public interface LibBook{

  /** call the object's toString to get the name to display in the library */
  @Override
  public String toString();
  
  /**this should get the uneditable "full" name, that is checked by the id dialog */
  public String getName();
  
  /** get the book's path relative to the 
   * library directory. Should check what libdir slash implementation is for nt/unix.*/

  public String getPath();
  
  /**get description for tooltip popups*/
  public String getDescription();
  
  /**get the icon for the jtable/tree*/
  public Icon getIcon();
  
  /** open the file with appropriate editor. Should use getPath to 
   * get the file name.
   */
  public void execute();
  
}
