/*
 * One FileList entry: a file name, an optional title and icon, and the link to the next entry.
 * saveState writes the non-empty name and title as "lvl tag value" lines and restoreState reads
 * them back; the icon is not written.
 */
package gui.kernel;

import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;

public class FileNode
{
public String name;
public String title;
public Icon icon;
public FileNode next;

public FileNode(String file,Icon icon)
{
this(file,null,icon);
}

public FileNode(String file,String str)
{
this(file,str,null);
}

public FileNode(String file,String str,Icon ic)
{
name=file;
title=str;
icon=ic;
}

public String toString()
{
// Gives "[a.sav]" without a title and "[a.sav] run" with one.
if(title==null||title.length()==0)
	return "["+name+"]";
return "["+name+"] "+title;
}

public void saveState(BufferedWriter bw,int lvl) throws IOException
{
if(name!=null && !name.equals(""))
	bw.write(""+lvl+" name "+name+"\r\n");
if(title!=null && !title.equals(""))
	bw.write(""+lvl+" title "+title+"\r\n");
icon=null;
}

public void restoreState(Parser parser,int lvl) throws IOException
{
final int EName	=1;
final int ETitle=2;
String sTags[]={"name", "title"};
parser.reset();
// Both fields start empty, so a missing tag leaves "" rather than null.
name=title="";
while(parser.readyLine(lvl))
	{
	switch(parser.matchTag(sTags,false))
		{
	case 0:
		System.err.println("*** FileNode.restoreState: Unknown tag ignored:"+parser.saveline);
		parser.resetLevel(parser.getLevel());
		break;
	case EName:
		name=parser.getData();
		parser.resetLevel(parser.getLevel());
		break;
	case ETitle:
		title=parser.getData();
		parser.resetLevel(parser.getLevel());
		break;
		}
	}
}
}
