/*
 * Static holder for the application's toolbar and status icons. The fields stay null until
 * loadIcons runs, so it must be called before any code reads them, such as the help dialog's
 * toolbar. Where two files are given, the green "_grn" image is the normal icon and the plain one
 * is its rollover; single-file icons use one image for both states.
 */
package gui.kernel;

public class Icons {
  /**
   * Public, static and mutable: calling loadIcons again with another basedir replaces the whole
   * set for later readers, while components already built keep the ImageIcon they fetched.
   */
  public static Icon2 iiUp;                // graphic for last
  public static Icon2 iiDown;              // graphic for next
  public static Icon2 iiDel;               // graphic for delete last
  public static Icon2 iiInsert;            // graphic for undelete
  public static Icon2 iiClear;             // graphic for clear
  public static Icon2 iiHelp;              // graphic for Help
  public static Icon2 iiListBranch;        // graphic for select branch point
  public static Icon2 iiLeft;              // graphic for left arrow
  public static Icon2 iiRight;             // graphic for right arrow
  public static Icon2 iiRightOpen;
  public static Icon2 iiRightClosed;
  public static Icon2 iiHome;
  public static Icon2 iiStop;
  public static Icon2 iiCall;
  public static Icon2 iiRecordNew;
  public static Icon2 iiRecordSaved;
  public static Icon2 iiRecordUnsaved;
  public static Icon2 iiRecordBroken;
  public static Icon2 iiRecordNew_Selected;
  public static Icon2 iiRecordSaved_Selected;
  public static Icon2 iiRecordUnsaved_Selected;
  public static Icon2 iiRecordEdit;
  public static Icon2 iiSave;              // disk
  public static Icon2 iiSaveBad;           // disk
  public static Icon2 iiRestore;
  public static Icon2 iiOpen;
  public static Icon2 iiProject;
  public static Icon2 iiSaveState;
  public static Icon2 iiRestState;
  public static Icon2 iiClone;
  public static Icon2 iiClose;
  public static Icon2 iiCreate;
  public static Icon2 iiEdit;
  public static Icon2 iiClipboard;
  public static Icon2 iiEditlab;
  public static Icon2 iiRename;
  public static Icon2 iiUpSpin;
  public static Icon2 iiDownSpin;
  public static Icon2 iiStepSpin;
  public static Icon2 iiEarth;
  public static Icon2 iiGravity;
  public static Icon2 iiFishOptions;
  public static Icon2 iiFishNew;
  public static Icon2 iiFishOpen;
  public static Icon2 iiFishRun;

  /**
   * The tool marker is loaded from the main images folder with no rollover image.
   */
  public static Icon2 iiToolMarker;

  public static Icon2 iiNewDoc;
  public static Icon2 iiOpenDoc;
  public static Icon2 iiSaveDoc;
  public static Icon2 iiPrintDoc;
  public static Icon2 iiCutDoc;
  public static Icon2 iiPasteDoc;
  public static Icon2 iiCopyDoc;
  public static Icon2 iiFindDoc;
  public static Icon2 iiFindNextDoc;
  public static Icon2 iiRedoDoc;
  public static Icon2 iiUndoDoc;

	/**
	 * Each construction prints a message for a missing file but still assigns an Icon2. Every icon
	 * also joins ImageIcon2.list, because its path contains "images" past the first character, so
	 * dumpList can report it once it has been fetched.
	 */
	public static void loadIcons(String basedir) {
		String imageDir = basedir + "\\images\\";
    // The spin icons have no rollover image.
    iiUpSpin 	= new Icon2(imageDir,"upspin.png");
    iiDownSpin = new Icon2(imageDir,"downspin.png");
    // Step uses the same file as Down, so the two look identical.
    iiStepSpin = new Icon2(imageDir,"downspin.png");
    // These are record state icons with separate selected variants; each shows one image in both
    // states.
    iiRecordNew        = new Icon2(imageDir,"newstate.png");
    iiRecordSaved      = new Icon2(imageDir,"saved.png");
    iiRecordUnsaved    = new Icon2(imageDir,"unsaved.png");
    iiRecordBroken     = new Icon2(imageDir,"broken.png");
    iiRecordNew_Selected        = new Icon2(imageDir,"newstate_selected.png");
    iiRecordSaved_Selected      = new Icon2(imageDir,"saved_selected.png");
    iiRecordUnsaved_Selected    = new Icon2(imageDir,"unsaved_selected.png");
    iiRecordEdit       = new Icon2(imageDir,"editing.png");
    // From here on, most icons pass the green normal file followed by the plain rollover file.
    iiUp       = new Icon2(imageDir,"restorelast_grn.png","restorelast.png");
    iiDown     = new Icon2(imageDir,"restorenext_grn.png","restorenext.png");
    iiDel      = new Icon2(imageDir,"batchdeleteup_grn.png","batchdeleteup.png");
    iiInsert   = new Icon2(imageDir,"batchundeleteup_grn.png","batchundeleteup.png");
    iiClear    = new Icon2(imageDir,"delete_grn.png","delete.png");
    iiHelp     = new Icon2(imageDir,"help_grn.png","help.png");
    iiListBranch = new Icon2(imageDir,"listbranch_grn.png","listbranch.png");
    iiRight    = new Icon2(imageDir,"tright_grn.png","tright.png");
    iiLeft     = new Icon2(imageDir,"tleft_grn.png","tleft.png");
    iiStop     = new Icon2(imageDir,"stop_grn.png","stop.png");
    iiCall     = new Icon2(imageDir,"call_grn.png","call.png");
    iiSave        = new Icon2(imageDir,"disk_grn.png","disk.png");
    // The bad-disk icon has only the green image, so its rollover is the same picture.
    iiSaveBad     = new Icon2(imageDir,"diskbad_grn.png");
    iiRestore     = new Icon2(imageDir,"restore_grn.png","restore.png");
    iiOpen        = new Icon2(imageDir,"folder.png");
    // RightOpen and RightClosed load the record edit and record select images rather than arrow
    // files.
    iiRightOpen   = new Icon2(imageDir,"recordedit.png");
    iiRightClosed = new Icon2(imageDir,"recordselect.png");
    iiHome        = new Icon2(imageDir,"home.png");
    iiSaveState   = new Icon2(imageDir,"savestate.png");
    iiRestState   = new Icon2(imageDir,"reststate.png");
    iiProject     = new Icon2(imageDir,"project.png");
    iiClone    		= new Icon2(imageDir,"clone_grn.png","clone.png");
    iiClose    		= new Icon2(imageDir,"close_grn.png","close.png");
    iiCreate      = new Icon2(imageDir,"create.png");
    iiEdit     		= new Icon2(imageDir,"edit_grn.png","edit.png");
    iiClipboard   = new Icon2(imageDir,"clipboard_grn.png","clipboard.png");
    iiEditlab  		= new Icon2(imageDir,"editlab_grn.png","editlab.png");
    iiRename      = new Icon2(imageDir,"rename_grn.png","rename.png");
    iiEarth       = new Icon2(imageDir,"earth.png");
    iiGravity      = new Icon2(imageDir,"gravity_grn.png","gravity.png");
    iiFishOptions = new Icon2(imageDir,"executeoptions_grn.png","executeoptions.png");
    iiFishNew = new Icon2(imageDir,"fishnew_grn.png","fishnew.png");
    iiFishOpen = new Icon2(imageDir,"opencallfile_grn.png","opencallfile.png");
    iiFishRun = new Icon2(imageDir,"run_grn.png","run.png");
		iiToolMarker 	= new Icon2(imageDir,"toolmarker.png");

    //editor
		imageDir += "\\editor\\";
    // imageDir now continues into an editor folder, so the document icons below load from there as
    // single files.
    iiNewDoc 		= new Icon2(imageDir,"newdoc.png");
    iiOpenDoc 	= new Icon2(imageDir,"opendoc.png");
    iiSaveDoc 	= new Icon2(imageDir,"savedoc.png");
    iiPrintDoc 	= new Icon2(imageDir,"printdoc.png");
    iiCutDoc 		= new Icon2(imageDir,"cutdoc.png");
    iiPasteDoc 	= new Icon2(imageDir,"pastedoc.png");
    iiCopyDoc 	= new Icon2(imageDir,"copydoc.png");
    iiFindDoc 	= new Icon2(imageDir,"finddoc.png");
    iiFindNextDoc 	= new Icon2(imageDir,"findnextdoc.png");
    iiRedoDoc 	= new Icon2(imageDir,"redodoc.png");
    iiUndoDoc 	= new Icon2(imageDir,"undodoc.png");
  }
}
