/*
 * Keeps a project's list of UDM model DLL file names, writes it to and reads it from numbered
 * project lines, and replays it to the host through the bridge. addFile and isFileListed guard the
 * list: a name is added only if it is not already listed (ignoring case) and the file can be
 * found. restoreState and parseModelLoadCommand add to the list, while saveState, loadModels and
 * appendModelLoadCommands write it out. The inner CppModelDialog edits a separate list model:
 * setup copies vFileList into it and read copies the edited entries back. editDialog runs that
 * dialog with this object and, when it returns true, calls loadModels so the host gets the new
 * set.
 */
package gui.main;

import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;
import gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

//----------------------------------------------------------------------------------------
//											CppModelInfo
//----------------------------------------------------------------------------------------

public class CppModelInfo implements BaseInfo
	{
	/**
	 * Holds the file names as given, either with a colon (used as is) or relative to the project
	 * path; addFile skips case-insensitive duplicates, and CppModelDialog.read replaces the whole
	 * contents.
	 */
	ArrayList	vFileList	= new ArrayList();
/**
 * Created on the first editDialog call and reused afterwards.
 */
CppModelDialog	cmd;

//----------------------------------------------------------------------------------------
//											CppModelInfo
//----------------------------------------------------------------------------------------

public CppModelInfo()
	{
	resetState();
	}

//----------------------------------------------------------------------------------------
//											resetState
//----------------------------------------------------------------------------------------

@Override
public void resetState()
	{
	vFileList.clear();
	}

//----------------------------------------------------------------------------------------
//											saveState
//----------------------------------------------------------------------------------------

//"[n] cppmodels \r\n"
//"[n+1] file file-path \r\n"
// Example:
//"8 cppmodels \r\n"
//"9 file ex1/y2.dll\r\n"
//"9 file ex2/y3.dll\r\n"

@Override
public void saveState(BufferedWriter out, int n) throws IOException
	{
	out.write(n + " cppmodels"+"\r\n");
	// File lines sit one level deeper than the header line; an empty list still writes the header
	// with no file lines after it.
	n++;
	for( int i=0; i<vFileList.size(); i++ )
		out.write(n + " file " + vFileList.get(i)+"\r\n");
	}

//----------------------------------------------------------------------------------------
//											restoreState
//----------------------------------------------------------------------------------------

@Override
public void restoreState(Parser pp, int n) throws IOException
	{
	int		tag;
	String[] tags =
		{
		"file"				//1,
		};
	String	ss;
	StringBuffer badList = new StringBuffer();

	// The list is emptied first, so restoring replaces the current files rather than merging with
	// them.
	resetState();

	pp.reset();
	while( pp.readyLine(n) )
		{
		// matchTag gives 0 for an unknown tag and 1 for "file", the only entry in tags.
		tag = pp.matchTag(tags, false);
		switch( tag )
			{
			case 0:
				System.err.println("*** CppModelInfo.restoreState: ["+pp.getLineNum()+"]  Unknown tag ignored:"+pp.saveline);
				pp.resetLevel(pp.getLevel());
				break;

			case 1:
				ss = pp.getData();
				// addFile also returns true for a name that is already listed, so only files
				// missing on disk reach badList.
				if( !addFile(ss) )
					badList.append(ss + "\n");
				pp.resetLevel(pp.getLevel());
				break;

			default:
				break;
			}
		}

	// One warning lists every missing file once the whole block has been read, instead of one
	// dialog per file.
	if( badList.length()>0 )
		Ui.messageDialog("Warning", "UDM model files loaded from project, but some of the files were not found:\n" + badList);

	return;
	}

//----------------------------------------------------------------------------------------
//											dialog
//----------------------------------------------------------------------------------------

public boolean editDialog()
	{
	if( cmd==null )
		cmd = new CppModelDialog(Manager.getMainFrame());
	// A false result from runDialog leaves the host untouched; otherwise loadModels resends the
	// whole list.
	if( !cmd.runDialog(this) )
		return false;
	loadModels();
	return true;
	}

//----------------------------------------------------------------------------------------
//											loadModels
//----------------------------------------------------------------------------------------

public void loadModels()
	{
	// Without a bridge nothing can be sent, so the user is warned and the list stays as it is.
	if( Manager.getBridge()==null )
		{
		Ui.messageDialog("Warning", "CppModelInfo - bridge doesn't exist." +
			" Can't send commands to Host.");
		return;
		}

	// An empty list sends nothing and leaves the cppudm flag in the config as it was.
	if( vFileList.size()==0 )
		return;

	Manager.getConfigInfo().cppudm = true;

	// The commands run in a fixed order between !disablerecord and !enablerecord: save the current
	// state to temp.sav, start a new session, configure cppudm, load each DLL, restore temp.sav,
	// then delete it with a system command. The DLLs are therefore loaded into the fresh session
	// before the saved state is restored on top of it.
	Manager.getBridge().commandPush("!disablerecord");

	Manager.getBridge().commandSave("temp.sav", "");

	Manager.getBridge().commandNew();
	Manager.getBridge().commandPush("model config cppudm");
	for( int i=0; i<vFileList.size(); i++ )
		Manager.getBridge().commandPush("model load "+vFileList.get(i));

	Manager.getBridge().commandRestore("temp.sav");
	Manager.getBridge().commandPush("program sys 'del temp.sav'");

	Manager.getBridge().commandPush("!enablerecord");
	}

//----------------------------------------------------------------------------------------
//											addFile
//----------------------------------------------------------------------------------------

//		Adds a model file to the list if it is not listed yet.  Names without a drive
//	are looked up relative to the project path.  Returns false if the file doesn't exist.
//----------------------------------------------------------------------------------------

public boolean addFile(String fileName)
	{
	String path;

	// A name that is already listed counts as success without a disk check; matching ignores case.
	if( isFileListed(fileName) )
		return true;

	// A name with no colon is treated as relative: "ex1/y2.dll" with project path "C:/proj/" is
	// checked at "C:/proj/ex1/y2.dll", while the list still stores "ex1/y2.dll".
	if( fileName.indexOf(":")<0 )
		path = Manager.getMainFrame().getProjectPath()+fileName;
	else
		path = fileName;
	if( !Ui.doesFileExist(path) )
		return false;
	vFileList.add(fileName);
	return true;
	}

//----------------------------------------------------------------------------------------
//										parseModelLoadCommand
//----------------------------------------------------------------------------------------

//		This method parses a command line to see if there is a "model load----" command
//	and adds its file to the list.
//----------------------------------------------------------------------------------------

public boolean parseModelLoadCommand(String commandString)
	{
	// Passing null as failList means a missing file is simply treated as no match. The result is
	// true when the line is a model load command naming an existing file; addFile's result is
	// ignored, so an already listed file still gives true.
	String  s1 = getModelLoadCommandFile(commandString, null);
	if( s1==null )
		return false;
	addFile(s1);
	return true;
	}

//----------------------------------------------------------------------------------------
//										isFileListed
//----------------------------------------------------------------------------------------

//		This method should be called before adding a .dll to see if it's there already.
//----------------------------------------------------------------------------------------

public boolean isFileListed(String fileName)
	{
	// The names are scanned in order with a case-insensitive comparison, so "A.DLL" and "a.dll"
	// match, but two different spellings of the same path do not.
	for( int i=0; i<vFileList.size(); i++ )
		if( fileName.equalsIgnoreCase((String) vFileList.get(i)) )
			return true;
	return false;
	}

//----------------------------------------------------------------------------------------
//									   appendModelLoadCommands
//----------------------------------------------------------------------------------------

//		This method adds the special block config and block zone commands to the file being
//	generated.
//
//-----------------------------------------------------------------------------------------

public void appendModelLoadCommands(StringBuffer buffer)
	{
	// Nothing is appended for an empty list, not even the config line.
	if( vFileList.size()==0 )
		return;

	// With files ex1/y2.dll and ex2/y3.dll this appends "block config cppudm", then "block zone
	// cmodel load ex1/y2.dll" and "block zone cmodel load ex2/y3.dll", each ending in \r\n.
	buffer.append("block config cppudm"+"\r\n");
	for( int i=0; i<vFileList.size(); i++ )
		buffer.append("block zone cmodel load "+(String)vFileList.get(i)+"\r\n");
	}

//----------------------------------------------------------------------------------------
//										getModelLoadCommandFile
//----------------------------------------------------------------------------------------

//		This method parses a command line to see if there is a "model load file.dll"
//	command.
//----------------------------------------------------------------------------------------

public static String getModelLoadCommandFile(String commandString, StringBuffer failList)
	{
	String	fileName;
	// Only the outer whitespace is trimmed. The line is then split at the first space twice: the
	// first word must match MODEL and the second LOAD, as Convert.matchCommand decides, and
	// everything after the second space, spaces included, becomes the file name. For example, "
	// model load ex1/y2.dll " gives "MODEL", "LOAD" and "ex1/y2.dll".
	String	tempString	= commandString.trim();
	String	path;
	int		i;

	i	= tempString.indexOf(" ");
	// A line with no space, such as a lone keyword, is not a load command.
	if( i<0 )
		return null;

	commandString	= tempString.substring(0,i).toUpperCase();
	tempString		= tempString.substring(i+1);
	if( !Convert.matchCommand(commandString, "MODEL", 1) )
		return null;

	i	= tempString.indexOf(" ");
	// "model" followed by a single word has no file part and gives null.
	if( i<0 )
		return null;

	commandString	= tempString.substring(0,i).toUpperCase();
	tempString		= tempString.substring(i+1);
	fileName		= tempString;
	if( !Convert.matchCommand(commandString, "LOAD", 1) )
		return null;

	// The same colon rule as addFile decides whether the name is resolved against the project
	// path.
	if( fileName.indexOf(":")<0 )
		path = Manager.getMainFrame().getProjectPath()+fileName;
	else
		path = fileName;
	if( Ui.doesFileExist(path) )
		return fileName;

	// Missing names are collected only while failList is under 200 characters, so a long import
	// gives a shortened list; importModels adds "..." once the list passes 200.
	if( failList!=null && failList.length()<200 )
		failList.append(fileName + "\n");
	return null;
	}

//----------------------------------------------------------------------------------------
//											CppModelDialog
//												class
//----------------------------------------------------------------------------------------

public class CppModelDialog extends SwitchDialog implements ActionListener
	{
	/**
	 * All four buttons report to this dialog, and actionPerformed tells them apart by object
	 * identity.
	 */
	JButton		bAdd, bRemove, bImport, bExport;
	JList		list;
	/**
	 * A working copy of the file list shown in list; edits reach vFileList only through read.
	 */
	DefaultListModel dlm;

//----------------------------------------------------------------------------------------
//											CppModelDialog
//----------------------------------------------------------------------------------------

	public CppModelDialog(JFrame frame)
		{
		super(frame, "UDM Zone Models for project");
		setHelpFile("loadmod.htm");
		// One column of four buttons on the west side, with the scrolling list filling the center.
		JPanel	b	= new JPanel2(new GridLayout(4,1));

		b.add(bAdd		= new JButton2("Add",		this, "Pick UDM model file to add to project", 'a'));
		b.add(bRemove	= new JButton2("Remove",	this, "Remove selected file names from project.", 'r'));
		b.add(bImport	= new JButton2("Import",	this, "Import UDM models from a call file.", 'i'));
		b.add(bExport	= new JButton2("Export",	this, "Export UDM models into a call file.", 'e'));

		JPanel	p1	= (JPanel) getContentPane();

		p1.setLayout(new BorderLayout());
		p1.add(b, BorderLayout.WEST);
		p1.add(new JScrollPane(list=new JList2(dlm=new DefaultListModel())), BorderLayout.CENTER);
		list.setBorder(BorderFactory.createTitledBorder("UDM zone model files"));

		pack();
		finishMakingDialog();
		}

//----------------------------------------------------------------------------------------
//												setup
//----------------------------------------------------------------------------------------

	@Override
	public void setup(Object obj)
		{
		// A null object leaves the fields unchanged; any other type that is not CppModelInfo is
		// reported on stderr and ignored.
		if( obj==null )
			return;

		if( !(obj instanceof CppModelInfo) )
			{
			System.err.println("CppModelDialog.setup - bad data");
			return;
			}

		ArrayList parent	= ((CppModelInfo)obj).vFileList;

		// The model is cleared first, so the reused dialog shows only the current list, in its
		// stored order.
		dlm.removeAllElements();
		for( int i=0; i<parent.size(); i++ )
			dlm.addElement(parent.get(i));
		}

//----------------------------------------------------------------------------------------
//												read
//----------------------------------------------------------------------------------------

	@Override
	public void read(Object obj)
		{
		if( obj==null )
			return;

		if( !(obj instanceof CppModelInfo) )
			{
			System.err.println("CppModelDialog.read - bad data");
			return;
			}

		ArrayList parent = ((CppModelInfo)obj).vFileList;

		// The info's list is replaced in full by the dialog entries in display order; no existence
		// or duplicate check happens here.
		parent.clear();
		for( int i=0; i<dlm.size(); i++ )
			parent.add(dlm.elementAt(i));
		}

//----------------------------------------------------------------------------------------
//											actionPerformed
//----------------------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent e)
		{
		// The superclass handles the event first; sources other than these four buttons fall
		// through to the final return.
		super.actionPerformed(e);
		Object obj = e.getSource();

		if( obj==bAdd )		addModel();			else
		if( obj==bRemove )	removeModels();		else
		if( obj==bImport )	importModels();		else
		if( obj==bExport )	exportModels();		else
		return;
		}

//----------------------------------------------------------------------------------------
//											addModel
//----------------------------------------------------------------------------------------

	public void addModel()
		{
		String	fileName;

		// Repeats until the user cancels the picker or one file is added. A name without ".dll"
		// anywhere in it (case-insensitive), a name already in the dialog, or a file not found on
		// disk shows a message and reopens the picker.
		for( ;; )
			{
			fileName = Ui.pickLoadFileDialog("Open DLL Model", "", "*.dll", ".dll", false);
			if( fileName==null )
				break;
			if( fileName.toLowerCase().indexOf(".dll") < 0 )
				{
				Ui.messageDialog("Warning", "Only files with '.dll' extensions can be loaded here."+
					" Add canceled\n"+fileName);
				continue;
				}
			// The duplicate check uses the picked name before any project-relative folder is put
			// in front of it.
			if( isFileListed(fileName) )
				{
				Ui.messageDialog("Warning", "File already included. Add canceled.\n"+fileName);
				continue;
				}
			// path is the location checked on disk, while the stored name gets the
			// project-relative folder in front when there is one: if getProjectRelativePath
			// returns "ex1/", then "y2.dll" is stored as "ex1/y2.dll".
			String path = Ui.getFileDialogPath()+fileName;
			String ss = Manager.getMainFrame().getProjectRelativePath(Ui.getFileDialogPath());
			if( !ss.equals("") )
				fileName = ss + fileName;

			if( Ui.doesFileExist(path) )
				{
				dlm.addElement(fileName);
				break;
				}
			// file not found: report it and let the user pick again
			Ui.warningDialog("Error", "File not found:\n"+fileName);
			}
		}

//----------------------------------------------------------------------------------------
//											removeModels
//----------------------------------------------------------------------------------------

	public void removeModels()
		{
		int	index[]	= list.getSelectedIndices();
		int	i;
		if( index.length==0 )
			{
			Ui.messageDialog("Warning", "No models selected for removal."+
				" Remove canceled.");
			return;
			}

		// Removal runs from the highest selected index down, so each removal leaves the lower
		// indices still valid; going upward would shift later entries and remove the wrong ones.
		for( i=index.length-1; i>=0; i-- )
			dlm.removeElementAt(index[i]);
		}

//----------------------------------------------------------------------------------------
//										isFileListed
//----------------------------------------------------------------------------------------

//		This method should be called before adding a .dll to see if it's there already.
//----------------------------------------------------------------------------------------

	public boolean isFileListed(String fileName)
		{
		// Checks the dialog's working list, not the info's vFileList, because the two differ until
		// read is called.
		for( int i=0; i<dlm.size(); i++ )
			if( fileName.equalsIgnoreCase((String) dlm.elementAt(i)) )
				return true;
		return false;
		}

//----------------------------------------------------------------------------------------
//											importModels
//----------------------------------------------------------------------------------------

	public void importModels()
		{
		String			fileName, s1;
		BufferedReader	in			= null;
		StringBuffer	failList;

		fileName = Ui.pickLoadFileDialog("Import DLL model list", "", "*.dll", ".dll", true);
		if( fileName==null )
			return;

		try {
			in = new BufferedReader(new FileReader(fileName));
			if( in==null )
				{
				Ui.warningDialog("Error", "Import file not found:\n"+fileName);
				return;
				}

			failList = new StringBuffer();
			// Every line of the call file is tested as a model load command. A matching line
			// naming an existing file is appended, even if it is already listed, and any other
			// line is skipped without a message.
			for( ;; )
				{
				s1	= in.readLine();
				if( s1==null )
					break;
				s1 = getModelLoadCommandFile(s1, failList);
				if( s1!=null )
					dlm.addElement(s1);
				}
			// "..." marks that the list of missing files was cut short.
			if( failList.length()>200 )
				failList.append("...");
			if( failList.length()>0 )
				Ui.messageDialog("Warning", "Some model files were not found:\n" + failList);
			}
		catch (IOException ee)
			{
			Ui.messageDialog("Import Error", "File failed to load\n"+ee+"\n"+fileName);
			}
		finally
			{
			// The reader is closed on every path, and a failure while closing is ignored.
			if( in!=null )
				try { in.close(); } catch (IOException e){}
			}
		}

//----------------------------------------------------------------------------------------
//											exportModels
//----------------------------------------------------------------------------------------

	public void exportModels()
		{
		String	fileName;
		BufferedWriter	out	= null;

		// An empty list is refused before any file is picked or overwritten.
		if( dlm.size()==0 )
			{
			Ui.messageDialog("Warning", "The model list is empty. Export canceled.");
			return;
			}

		fileName = Ui.pickSaveFileDialog("Export DLL model list", "", "*.dll", ".dll", true, false);
		if( fileName==null )
			return;

		if( Ui.doesFileExist(fileName) )
			if( !Ui.confirmDialog("Warning: File exists", fileName+"\n" +
				"Do you want to overwrite it?" ))
				return;

		try {
			out = new BufferedWriter(new FileWriter(fileName));
			// Each entry is written as "model load <name>" with \r\n, the form that
			// getModelLoadCommandFile accepts, so importModels can read an exported file back.
			for( int i=0; i<dlm.size(); i++ )
				out.write("model load "+dlm.elementAt(i)+"\r\n");
			}
		catch (Exception e)
			{
			// On a write error this returns before the completion message; the finally block still
			// closes the writer.
			Ui.messageDialog("Export Error", "Error:"+e+"\n"+fileName);
			return;
			}
		finally
			{
			if( out!=null ) try { out.close(); } catch (IOException e){}
			}
		Ui.messageDialog("Export complete", "UDM models exported to file:\n"+fileName);
		}

//----------------------------------------------------------------------------------------
//												class
//----------------------------------------------------------------------------------------
	}

/**
 * Starts the dialog on its own: initialises the Ui, opens the editor on an empty list and, if the
 * editor returns true, calls loadModels, which shows a warning when there is no bridge.
 */
public static void main(String args[])
	{
	Ui.initialize();

	// create model dialog unit and let user edit it!
	CppModelInfo work	= new CppModelInfo();
	work.editDialog();
	}

//----------------------------------------------------------------------------------------
//												class
//----------------------------------------------------------------------------------------
	}
