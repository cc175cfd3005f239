/*
 * Static holder for the view toolbar icons. loadIcons sets imagePath to basedir\images\view\ and
 * then fills every field through loadIcon, so it must run before any field is read or loadIcon is
 * called on its own.
 */
package gui.kernel;

//todo, why not store ImageIcon instead of Icon2 and encapsulate loadIcon

public class IconsView {

  public static Icon2 iiPopup;
  public static Icon2 iiColors;
  public static Icon2 iiUndoView;
  public static Icon2 iiFullView;
  public static Icon2 iiRefreshView;
  public static Icon2 iiViewInput;
  public static Icon2 iiShowGrid;
  public static Icon2 iiShowAxes;
  public static Icon2 iiMouseCoord;
  public static Icon2 iiSnap;
  public static Icon2 iiIndepXY;
  public static Icon2 iiFixView;
  public static Icon2 iiClipView;
  public static Icon2 iiMouseOff;
  public static Icon2 iiZoom;
  public static Icon2 iiTranslate;
  public static Icon2 iiScale;
  public static Icon2 iiRotate;
  public static Icon2 iiScaleRotate;
  public static Icon2 iiRefPoints;
  public static Icon2 iiMagnify;
  public static Icon2 iiDemagnify;
  public static Icon2 iiCW;
  public static Icon2 iiCCW;
  public static Icon2 iiTRight;
  public static Icon2 iiTLeft;
  public static Icon2 iiTUp;
  public static Icon2 iiTDown;

  /**
   * This is shared between loadIcons and loadIcon, and only loadIcons sets it.
   */
  static String imagePath;

/**
 * Every view icon follows the pair convention: name_grn.png is the normal image and name.png the
 * rollover, so "snap" loads snap_grn.png and snap.png from imagePath.
 */
public static Icon2 loadIcon(String iconName) {
	return new Icon2(imagePath,iconName+"_grn.png",iconName+".png");
}

	public static void loadIcons(String basedir) {

		imagePath = basedir + "\\images\\view\\";

		iiPopup 	  = loadIcon("popup");
		// The undo view icon loads files named "undo", and the mouse coordinate icon below uses
		// "mousecord"; the image files on disk must carry exactly these names.
		iiUndoView 	  = loadIcon("undo");
		iiFullView 	  = loadIcon("fullview");
		iiRefreshView = loadIcon("refreshview");
		iiColors   	  = loadIcon("colors");
		iiViewInput   = loadIcon("viewinput");
		iiShowGrid    = loadIcon("showgrid");
		iiShowAxes    = loadIcon("showaxes");
		iiMouseCoord  = loadIcon("mousecord");
		iiSnap        = loadIcon("snap");
		iiIndepXY     = loadIcon("indxy");
		iiFixView     = loadIcon("fixview");
		iiClipView	  = loadIcon("clipview");
		iiMouseOff    = loadIcon("mouseoff");
		iiZoom     	  = loadIcon("zoombox");
		iiTranslate   = loadIcon("translate");
		iiScale 		  = loadIcon("scale");
		iiRotate 		  = loadIcon("rotate");
		iiScaleRotate = loadIcon("scalerotate");
		iiRefPoints   = loadIcon("refpoints");
		iiMagnify     = loadIcon("magnify");
		iiDemagnify   = loadIcon("demagnify");
		iiCW          = loadIcon("cw");
		iiCCW         = loadIcon("ccw");
		iiTRight      = loadIcon("tright");
		iiTLeft       = loadIcon("tleft");
		iiTUp         = loadIcon("tup");
		iiTDown       = loadIcon("tdown");
  }
}
