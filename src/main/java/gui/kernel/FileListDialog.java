/*
 * Edits a FileList through ObjectListDialog: setup copies its nodes into dlm, and read clears the
 * list and re-adds the nodes in dlm order, so reordering and removals in the dialog carry over.
 */
package gui.kernel;

public class FileListDialog extends ObjectListDialog
{
/**
 * Constructor
 */
public FileListDialog()
{
super("File list",null);
setHelpFile("savelist.htm");
}

public void setup(Object o)
{
if(o==null)
	return;
FileNode fn=((FileList)o).getFileList();
dlm.removeAllElements();
while(fn!=null)
	{
	addItem(fn);
	fn=fn.next;
	}
}

public boolean canDeleteFile()
{
return true;
}

public void deleteFile(Object o)
{
Ui.deleteFile(((FileNode)o).name);
}

public void read(Object o)
{
if(o==null)
	return;
FileList fl=(FileList)o;
fl.clearFiles();
for(int i=0;i<dlm.getSize();i++)
	fl.addFile((FileNode)dlm.getElementAt(i));
}
}
