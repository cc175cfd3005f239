/*
 * A FileNode list kept as a singly linked chain with front and rear pointers, shown either as a
 * popup or as a menu with an Edit entry that opens FileListDialog, and written or read through
 * Parser. Each change notifies the project record so its saved file list follows. The constructor
 * decides which UI exists: the JMenu constructor leaves pm null and the others leave m null, so
 * only the matching rebuild method can be used.
 */
package gui.kernel;

import gui.util.Parser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Collection of files.
 * handles popup and menu UI.
 */

public class FileList implements ActionListener
{
public JPopupMenu pm;
public JMenu m;
protected FileNode sfnFront;
protected FileNode sfnRear;
protected FileListDialog fld;

public static final String sEdit="Edit...";
public static final String sPick="Pick...";

public FileList()
{
sfnFront=null;
sfnRear=null;
pm=new JPopupMenu();
}

public FileList(JPopupMenu item)
{
sfnFront=null;
sfnRear=null;
if(item==null)
	pm=new JPopupMenu();
else
	pm=item;
}

public FileList(JMenu item)
{
sfnFront=null;
sfnRear=null;
if(item==null)
	m=new JMenu();
else
	m=item;
}

public void notifyProject()
{
if(BaseManager.getProjectRecord()!=null)
	BaseManager.getProjectRecord().updateSaveFileList();
}

public FileNode getFileList()
{
return sfnFront;
}

public void clearFiles()
{
sfnFront=null;
sfnRear=null;
notifyProject();
}

public void editFileList()
{
if(fld==null)
	fld=new FileListDialog();
if(fld.runDialog(this))
	notifyProject();
}

public void addFile(FileNode fn)
{
// Cuts the node's old link so appending never pulls in a trailing chain; the rear pointer makes
// appending constant time.
fn.next=null;
if(sfnFront==null)
	{
	sfnFront=fn;
	sfnRear=fn;
	}
else
	{
	sfnRear.next=fn;
	sfnRear=fn;
	}
notifyProject();
}

public void addFile(boolean bAddItem,String file,String str)
{
addFile(bAddItem,file,str,null);
}

public FileNode findFile(String name)
{
FileNode fn;
fn=sfnFront;
while(fn!=null)
	{
	if(fn.name.equals(name))
		return fn;
	fn=fn.next;
	}
return null;
}

public void addFile(boolean bAddItem,String file,String str,Icon icon)
{
// Names starting with '$' are never listed; a name already present only gets its title replaced,
// and only when str is non-null, so this path adds no duplicate names.
if(file.length()>0 && file.charAt(0)=='$')
	return;
FileNode fn=findFile(file);
if(fn!=null)
	{
	if(str!=null)
		fn.title=str;
	}
else
	addFile(new FileNode(file,str,icon));
}

public void rebuildPopupList(ActionListener o)
{
pm.removeAll();

pm.addSeparator();

JMenuItem i;

// Edit is handled by this list and is disabled when the list is empty; Pick and the file entries
// go to the caller's listener, which receives the entry text such as "[a.sav] title".
pm.add(i=new JMenuItem(sEdit));
i.addActionListener(this);
i.setEnabled(getFileList()!=null);

pm.add(i=new JMenuItem(sPick));
i.addActionListener(o);

pm.addSeparator();
buildPopupFiles(o);
}

public void buildPopupFiles(ActionListener o)
{
JMenuItem i;
FileNode fn=getFileList();
while(fn!=null)
	{
	i=new JMenuItem(fn.toString());
	pm.add(i);
	i.addActionListener(o);
	fn=fn.next;
	}
}

public void showPopupList(Component c,int x,int y)
{
// The component doubles as the listener for Pick and the file entries.
if(!(c instanceof ActionListener))
	{
	System.err.println("FileList.showPopupList - Component must be an ActionListener");
	return;
	}
rebuildPopupList((ActionListener)c);

Ui.showPopup(pm,c,x,y);
}

public void rebuildMenuList(ActionListener o)
{
m.removeAll();

m.addSeparator();

JMenuItem i;
m.add(i=new JMenuItem(sEdit));
i.addActionListener(this);
i.setEnabled(getFileList()!=null);
m.add(i=new JMenuItem(sPick));
i.addActionListener(o);
m.addSeparator();
buildMenuFiles(o);
}

public void buildMenuFiles(ActionListener o)
{
JMenuItem i;
FileNode fn=getFileList();
while(fn!=null)
	{
	i=new JMenuItem(fn.toString());
	m.add(i);
	i.addActionListener(o);
	fn=fn.next;
	}
}

public void actionPerformed(ActionEvent ev)
{
String cmd=ev.getActionCommand();
if(cmd.equals(sEdit))
	{
	editFileList();
	}
}

// SaveFace:

/** clear list of files used. */
public void resetState()
{
clearFiles();
}

public void saveState(BufferedWriter bw,int lvl) throws IOException
{
FileNode fn=getFileList();
while(fn!=null)
	{
	// Each node is written as "lvl item" followed by its own fields at lvl+1.
	bw.write(""+lvl+" item"+"\r\n");
	fn.saveState(bw,lvl+1);
	fn=fn.next;
	}
}

public void restoreState(Parser parser,int lvl) throws IOException
{
final int EItem	=1;
String sTags[]={"item"};

// Restoring replaces the current list; unknown tags are reported and skipped.
clearFiles();
parser.reset();
FileNode fn=null;
while(parser.readyLine(lvl))
	{
	switch(parser.matchTag(sTags,false))
		{
	case 0:
		System.err.println("*** FileList.restoreState: Unknown tag ignored:"+parser.saveline);
		parser.resetLevel(parser.getLevel());
		break;
	case EItem:						// New file item.
		fn=new FileNode("","",null);
		fn.restoreState(parser,parser.getLevel());
		addFile(fn);
		break;
		}
	}
notifyProject();
}
}
