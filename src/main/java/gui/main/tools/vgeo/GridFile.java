/*
 * Describes one grid or geometry file in a folder as a library entry. The constructor looks for
 * files that share the data file's base name: an image for the icon and a .txt file for the
 * description. The display name is taken from the description text before its first colon. execute
 * hands the path to BodyInfo.body as a grid import or a state restore, depending on the extension.
 */
package gui.main.tools.vgeo;

import gui.kernel.LibBook;
import gui.kernel.Ui;
import gui.util.Convert;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.Icon;

class GridFile implements LibBook
{
	String fname,path,gridname,info;
	Icon icon;
	
	public GridFile(String path,String fname) 
	{
		this.path=path;
		this.fname=fname;
		String barename=fname;
		// The base name ends at the first dot, so "a.b.grd" gives "a". The .gif and .png icons are
		// checked for existence, but .jpg is used without a check.
		int i1=barename.indexOf(".");
		if (i1>=0) barename=barename.substring(0,i1);
		String iconfile=barename+".gif";
		if (!Ui.doesFileExist(this.path+iconfile))
		{
			iconfile=barename+".png";
			if (!Ui.doesFileExist(this.path+iconfile))
				iconfile=barename+".jpg";
		}
		this.icon=Ui.loadImage(this.path+iconfile);
		String infofile=barename+".txt";
		this.info=readInfo(this.path+infofile);
		// For example, info "Shear zone: two blocks" gives the name "Shear zone"; with no colon or
		// no info file the name becomes "File: " plus fname.
		i1=-1;
		if (info!=null) i1=info.indexOf(":");
		if (i1<0) gridname="File: "+fname;
		else gridname=info.substring(0,i1);
		// This runs after the name is chosen, so the placeholder message never supplies a name.
		if (info==null) info="Missing information file: "+infofile;
	}

	public String toString()	{ return gridname; }
	public String getPath()	{ return path; }
	public String getName()	{ return fname; }
	public String getDescription()	{ return info; }
	public Icon getIcon()	{ return icon; }
	
	public void execute()
		{
			// Files with any other extension are ignored.
			if (fname.endsWith(".grd"))
			{
				BodyInfo.body.importFlacVGrid(path+fname);
			}
			else if (fname.endsWith(".geo"))
			{
				BodyInfo.body.restoreStateBody(path+fname);
			}
		}

	/**
	 * Returns null only when the file is missing. Otherwise each line is stripped of control
	 * characters and ends with a newline; a read error is swallowed and the text read so far is
	 * returned.
	 */
	public String readInfo(String filename)
	{
		File file1=new File(filename);
		if (file1.exists()==false) return null;
		BufferedReader br=null;
		StringBuffer stbuf=new StringBuffer();
		try
		{
			br=new BufferedReader(new FileReader(filename));
			String line;	
			do
			{	line=br.readLine();
				if (line!=null)
				{	line=gui.util.Convert.removeControlCharacters(line);
					stbuf.append(line+"\n");
				}		
			}
			while (line!=null);
		}
		catch (IOException e) {}
		finally
		{
			try 
			{ if (br!=null) br.close(); }
			catch (IOException ex) { ex.printStackTrace(); }
		}
		return stbuf.toString();
	}

}
