/*
 * Toolbar icon that opens a dialog for running library Fish functions. The dialog reads the
 * fishlib folder under gui\ in the user path when one is set, and otherwise under the GUI path.
 */
package gui.main.tools;

import gui.kernel.TBIcon;
import gui.kernel.fish.FishLibDialog;
import gui.main.Icons;
import gui.main.Manager;
import gui.util.Convert;

/**
 * Toolbar item for running a Fish function from the library.
 * <p>
 */
public class FishLibIcon
  extends TBIcon
{
  public static final String sFish="FishLib";
  public FishLibDialog fld;
  public FishLibIcon()
  {
    super(sFish,Icons.iiInFish, "Run Fish function from library",'F',"fishlib.htm");


  }
  public void execute()
  {
    String guipath="";
    String suserpath=Manager.getUserPath();

    if (suserpath!=null)
      guipath=suserpath+"gui\\";
    else
      guipath=Manager.getGUIPath()+"\\";

    // The dialog is built once with the path found on the first run; later runs reuse it and only
    // call setup again, so a later change of path is not picked up.
    if (fld==null)
      fld=new FishLibDialog(Convert.unfixPath(guipath+"fishlib"));

    fld.setup(null);

    fld.runDialog();
  }
}
