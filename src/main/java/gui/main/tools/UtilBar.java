/*
 * Builds the utilities toolbar and a matching "Utilities" menu, where each menu item is tied to
 * the same icon object as its toolbar button. updateToolsForConfig turns the history, info and
 * reset tools on or off together, using the current configuration's block flag. The inner CallIcon
 * runs command files. It checks that the project is saved, then offers either a popup of earlier
 * files or a file dialog. It records each accepted file in the shared static callfilelist and then
 * sends a call command followed by a model-data request.
 */
package gui.main.tools;

import gui.kernel.FileList;
import gui.kernel.TBIcon;
import gui.kernel.ToolBoxToolBar;
import gui.kernel.ToolMenuItem;
import gui.kernel.ToolPaneIcon;
import gui.kernel.Ui;
import gui.main.Icons;
import gui.main.Manager;
import gui.main.ToolBoxDialog;
import gui.main.set.SetPaneIcon;
import gui.util.Convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class UtilBar extends ToolBoxToolBar 
{
    public static final String sDots = "...";
    public static final String sCall = "Call";
    public static final String sCallTip = "Call: Execute command file";
    public static final String sHist = "History";
    public static final String sPrint = "Info";
	public static final String sReset = "Reset";
    public static final String sNewTable = "Table";
    public static final String slInfo = "Show information";
    public static final String slFishLib = "Fish library";
    public static final String slHist = "Add output histories";
    public static final String slReset = "Reset model data";
    public static final String sHistTip = "Add output history recorders";
    public static final String sInfoTip = "Inspect model values";
    public static final String sResetTip = "Reset model items";
    public static final String sTableTip = "Create and edit geometric tables";
    
    /**
     * These fields are static, so each new UtilBar replaces the instances that other code reaches
     * through the class.
     */
    public static ToolPaneIcon tpiNewTable;
    public static FishLibIcon iFishLib;
    public ToolPaneIcon tpiHist;
    public ToolPaneIcon tpiPrint;
    public SetPaneIcon spiReset;
    public static CallIcon iCall;

    JMenuItem miHist;
    JMenuItem miPrint;
    JMenuItem miReset;
    ToolMenuItem miNewTable;
    public static ToolMenuItem miCall;

    public UtilBar()
    {
        Manager.setStatus("Create utility toolbar components");

		// tool bar icons
        this.add(iCall=new CallIcon());
        this.add(iFishLib=new FishLibIcon());
    	
        this.addSeparator();
        // Each tool pane icon bundles its tool, label, image, tip, mnemonic and help page; the
        // same objects are handed to the menu items below.
        this.add(tpiHist=new VFToolPaneIcon
            (new HistTool(),sHist,Icons.iiHist,sHistTip,'H',"histtool.htm"));
        this.add(tpiNewTable=new VFToolPaneIcon
            (new NewTableTool(),sNewTable,Icons.iiInTable,sTableTip,'A',"tabletool.htm"));
        this.add(tpiPrint=new VFToolPaneIcon
            (new PrintTool(),sPrint,Icons.iiPrintTool,sInfoTip,'I',"printtool.htm"));
        this.add(spiReset=new SetPaneIcon(new ToolBoxDialog
            (sResetTip,"gui.main.set.ResetPane",true,"resettool.htm"),
            sReset,Icons.iiReset,sResetTip,'E',"resettool.htm"));
        
        // tools menu
		menu = new JMenu("Utilities");
        menu.setMnemonic('U');
        
		// Menu items point at the toolbar icons, so an item and its button act through one object,
		// but updateToolsForConfig still enables each of them separately.
		menu.add(miCall = new ToolMenuItem(sCall+sDots,'C',iCall));
        menu.add(new ToolMenuItem(slFishLib+sDots,'F',iFishLib));
        
        menu.addSeparator();
        menu.add(miHist=new ToolMenuItem(slHist+sDots,'H',tpiHist));
        menu.add(miNewTable=new ToolMenuItem(sNewTable+sDots,'T',tpiNewTable));
        menu.add(miPrint=new ToolMenuItem(slInfo+sDots,'I',tpiPrint));
        menu.add(miReset=new ToolMenuItem(slReset+sDots,'R',spiReset));
    }
  
    /**
     * These are left empty because the constructor already adds the icons and fills the menu.
     */
    public void createToolBars()   // Override from ToolBoxToolBar
    {}
    public void createToolsMenu()  // Override from ToolBoxToolBar
    {}
    
    public void updateToolsForConfig()  // Override from ToolBoxToolBar
    {
        UdecInfo conf=Manager.getUdecInfo();
        // The call and fish-library tools are never switched here; only the three tools that need
        // blocks change, on both the toolbar and the menu.
        tpiHist.setEnabled(conf.bAnyBlocks);
        miHist.setEnabled(conf.bAnyBlocks);
        tpiPrint.setEnabled(conf.bAnyBlocks);
        miPrint.setEnabled(conf.bAnyBlocks);
        spiReset.setEnabled(conf.bAnyBlocks);
        miReset.setEnabled(conf.bAnyBlocks);

        // With blocks present the suffix is empty and the tips stay plain; with none, the history
        // tip reads "Add output history recorders (Disabled: no blocks)".
        String disableInfo="";
        if(!conf.bAnyBlocks)
        	disableInfo=" (Disabled: no blocks)";
        tpiHist.setToolTipText(sHistTip+disableInfo);
        tpiPrint.setToolTipText(sInfoTip+disableInfo);
        spiReset.setToolTipText(sResetTip+disableInfo);
    }

    /**
     * Static list of called files shared by every CallIcon; execute shows it as a popup and
     * resetState empties it.
     */
    public static FileList callfilelist = new FileList();


// CallIcon ====================================================================
public class CallIcon extends TBIcon implements ActionListener
{	
	
//*****************************************************************************
// CallIcon ctors and queries
//*****************************************************************************

public CallIcon()
{
  super(UtilBar.sCall, gui.kernel.Icons.iiCall, UtilBar.sCallTip, 
        'C', "call.htm");
}

/**
 * Empties the shared recent-call list.
 */
public void resetState()
{
    UtilBar.callfilelist.clearFiles();
}   

public void execute()
{
	// Nothing runs unless the main frame's project-saved check passes.
	if(!Manager.getMainFrame().checkProjectSaved())
		return;

	// When the toolbar button is on screen, the recent-file list drops down just below it, at y
	// equal to the icon height; when the button is not showing, the file dialog opens directly.
	if(isShowing())
		UtilBar.callfilelist.showPopupList(this,0,getSize().height);
	else
		pickFile();
}

public void pickFile()
{
   	String file=Ui.pickLoadFileDialog("Open call file","",
        new String[] {"Data file (*.dat)","Text file (*.txt)","Fish file (*.fis)",
        "All command files (*.dat;*.txt;*.fis)"}, ".dat",false);
    if(file!=null)
    {			
    	// For an unsaved project the dialog's directory is used as is; for a saved one it is
    	// converted to a path relative to the project.
    	String path="";
    	if(!Manager.getMainFrame().isProjectSaved())
    		path = Ui.getFileDialogPath();
    	else
    		path = Manager.getMainFrame().getProjectRelativePath(Ui.getFileDialogPath());
    	    	
    	String filePath = path + file;
		// Paths holding two spaces in a row are refused before the existence check.
		if(filePath.indexOf("  ")>0)
		{
  			Ui.messageDialog("Warning", 
    			"File/path has illegal doublespaces.\n[" + filePath + "]\nCall canceled.");
  			return;
		}
        // Check for existence of file. It must be here.
    	if(!Ui.doesFileExist(filePath))
		{
  			Ui.messageDialog("Warning", 
    			"File not found:\n" + filePath + "\nCall canceled.");
  			return;
		}
        // Only files that passed both checks are added to the recent list.
        UtilBar.callfilelist.addFile(true, filePath, null);
    	
        // For an unsaved project the current path becomes the file's directory and only the bare
        // name is called; for a saved one the relative path plus name is called.
        if(!Manager.getMainFrame().isProjectSaved())
    		Manager.setCurrentPath(path);
    	else
    		file = filePath;
    	
    	Manager.getBridgeInfo().commandCall(file);
		// Asks for fresh model data after the call has been sent.
		Manager.getBridgeInfo().requestModelData();
    }
}

public void actionPerformed(ActionEvent event)
{
    String fname = event.getActionCommand();
    // "Pick..." opens the file dialog; any other non-null command is treated as a file entry from
    // the popup.
    if("Pick...".equals(fname))
    	pickFile();
    else if(fname!=null)
    {
    	int i;
    	// If a "]" is present, the text from the second character up to the first "]" is kept, so
    	// "[data/a.dat] x" gives "data/a.dat"; otherwise the whole command is used.
    	if((i=fname.indexOf("]"))>=0)
    		fname=fname.substring(1,i);
		// An empty name, as from "[]", sends nothing.
		if(!fname.equals(""))
		{
	    	// unsaved project: call by file name from its directory
	    	if(!Manager.getMainFrame().isProjectSaved())
	    	{
	    		// Mirrors pickFile: the directory becomes the current path and only the file name
	    		// with its extension is called.
	    		Manager.setCurrentPath(Convert.getFilePath(fname));
	    		// without path
	    		fname = Convert.getFileNameExt(fname);
	        	Manager.getBridgeInfo().commandCall(fname);
	    	}
	    	else
	    		Manager.getBridgeInfo().commandCall(fname);
		    
			Manager.getBridgeInfo().requestModelData();
		}
	}
}

}	// end of inner class CallIcon	

}	// end of class UtilBar
