/*
 * Library entry for a folder: name and display text are both fname, it has no description or icon,
 * and execute does nothing.
 */
package gui.kernel;

import javax.swing.Icon;

/**for showing folders in the library.*/
public class LibFolder implements LibBook{

  String fname;
  String path;

  public LibFolder(String path,String fname){
    this.path=path;
    this.fname=fname;
  }
  
  @Override
  public String toString(){
    return fname;
  }

  @Override
  public String getPath(){
    return path;
  }
  
  @Override
  public String getName(){
    return fname;
  }

  @Override
  public String getDescription(){
    return null;
  }

  @Override
  public Icon getIcon(){
    return null;  //default
  }

  @Override
  public void execute(){
    //do nothing here
  }
  
}
