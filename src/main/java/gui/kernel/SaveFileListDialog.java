package gui.kernel;

/** File list dialog */
public class SaveFileListDialog extends ObjectListDialog
  {
  public SaveFileListDialog()
  	{
    super("File list", null);
    setHelpFile("savelist.htm");
	  }

  public void setup(Object o)
  	{
		if(o == null)return;
    SaveFileList list = (SaveFileList)o;
	  dlm.removeAllElements();
    // The dialog works on its own model, and edits reach the list only through read.
    for(int i=0;i<list.list.size();i++) addItem(list.list.get(i));
	  }

	/** Flag whether it is possible to delete file from disk */
	public boolean canDeleteFile()
	  {
		return true;
	  }

  /* Delete associated file on disk */
	public void deleteFile(Object o)
	  {
		SaveFileNode n = (SaveFileNode)o;
		Ui.deleteFile(n.name);
	  }

  public void read(Object o)
  	{
		if(o == null)return;
    SaveFileList list = (SaveFileList)o;
		// Nodes are re-added in dialog order through addFile, so the last entry becomes the last
		// saved node.
		list.list.clear();
    for(int i=0;i<dlm.getSize();i++)list.addFile((SaveFileNode)dlm.getElementAt(i));
	  }
  }
