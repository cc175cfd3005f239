package gui.kernel;

import gui.util.Convert;
import gui.util.GIFEncoder;
import gui.util.RVect;
import gui.util.WindowsRegistry;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.FontUIResource;

/**
 * This is a set of program-wide UI-related routines and constants.
 */
public class Ui {
	public Ui()
	{
		;
	}
	
	/** preset colors that should be constant between sessions for data structures */
	public static final Color cBlack=Color.black;
	public static final Color cBlue=Color.blue;
	public static final Color cGreen=Color.green;
	public static final Color cCyan=Color.cyan;
	public static final Color cRed=Color.red;
	public static final Color cMagenta=Color.magenta;
	public static final Color cOrange=Color.orange;
	public static final Color cWhite=new Color(200,200,200);	// NOT PURE WHITE!!!
	public static final Color cGray=Color.darkGray;
	public static final Color cLightBlue=new Color(127,127,255);
	public static final Color cLightGreen=new Color(127,255,127);
	public static final Color cLightCyan=new Color(127,255,255);
	public static final Color cLightRed=new Color(255,127,127);
	public static final Color cLightMagenta=new Color(255,127,255);
	public static final Color cYellow=Color.yellow;
	public static final Color cIWhite=Color.white;		// pure white
	/** Flag to reverse color scheme or not, true=black on white */
	public static final boolean bDefaultBlackBackground=false;
	/** swaps black and pure white, keeps the other preset colors, inverts any other color */
	public static Color colorMapper(Color c)
	{
		// The checks run before the generic inversion, so every preset color except black and pure
		// white maps to itself. cWhite (200,200,200) stays as it is, while an unlisted (10,20,30)
		// becomes (245,235,225).
		if(c==null) return null;
		if(c.equals(Ui.cBlack))			return Ui.cIWhite;
		if(c.equals(Ui.cBlue))			return Ui.cBlue;
		if(c.equals(Ui.cGreen))			return Ui.cGreen;
		if(c.equals(Ui.cCyan))			return Ui.cCyan;
		if(c.equals(Ui.cRed))			return Ui.cRed;
		if(c.equals(Ui.cMagenta))		return Ui.cMagenta;
		if(c.equals(Ui.cOrange))		return Ui.cOrange;
		if(c.equals(Ui.cWhite))			return Ui.cWhite;
		if(c.equals(Ui.cGray))			return Ui.cGray;
		if(c.equals(Ui.cLightBlue))		return Ui.cLightBlue;
		if(c.equals(Ui.cLightGreen))	return Ui.cLightGreen;
		if(c.equals(Ui.cLightCyan))		return Ui.cLightCyan;
		if(c.equals(Ui.cLightRed))		return Ui.cLightRed;
		if(c.equals(Ui.cLightMagenta))	return Ui.cLightMagenta;
		if(c.equals(Ui.cYellow))		return Ui.cYellow;
		if(c.equals(Ui.cIWhite))		return Ui.cBlack;
		return new Color(255-c.getRed(),255-c.getGreen(),255-c.getBlue());
	}
	
	/** user preferences */
	public static GiicInfo	giConfirmQuit=new GiicInfo("Giic","ConfirmQuit","1");
	public static GiicInfo	giConfirmNew=new GiicInfo("Giic","ConfirmNew","1");
	/** locations of the pdf and html readers */
	public static GiicInfo	giPdfBrowser=new GiicInfo("Giic","PDF Reader",null);
	public static GiicInfo	giSystemBrowser=new GiicInfo("Giic","HTML Reader",null);
	/**
	 * When null, the browser command comes from the registry each time it is needed.
	 */
	public static String	sPdfBrowser=null;	// local field
	public static String	sSystemBrowser=null;	// local field
	
	/** set up one-time file dialog for saving, loading */
	public static void initialize()
	{
		// Both choosers stay null until this runs, so every file dialog must come after
		// initialize.
		fcd=new JFileChooser();
		fcdDir=new JFileChooser();
		fcdDir.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The load/save chooser starts in the process working directory.
		String sDir=System.getProperty("user.dir")+File.separatorChar;
		fcd.setCurrentDirectory(new File(sDir));
	}
	
	/** returns icon or null if not found */
	public static Icon loadImage(String fname)
	{
		Icon icon;
		
		icon=new ImageIcon(fname);
		// ImageIcon reports a negative height when the file could not be loaded, and that case is
		// turned into null.
		if(icon==null || icon.getIconHeight()<0) return null;
		return icon;
	}
	
	/** centers component on the screen */
	public static void centerWindow(Component win)
	{
		Dimension size=Toolkit.getDefaultToolkit().getScreenSize();
		// There is no clamp here: a window larger than the screen gets a negative coordinate. An
		// 800-wide window on a 1920 screen lands at x 560.
		win.setLocation(
			(size.getSize().width-win.getSize().width)/2,
			(size.getSize().height-win.getSize().height)/2);
	}
	
	/** Centers w component on the g window. */
	public static void centerWindow(Window g, Component w)
	{
		// The difference is clamped at 0, so a child larger than its parent aligns with the
		// parent's top-left instead of shifting up or left.
		w.setLocation(
			g.getLocation().x+Math.max(0,g.getSize().width-w.getSize().width)/2,
			g.getLocation().y+Math.max(0,g.getSize().height-w.getSize().height)/2);
	}
	
	/**
	 * set the foo look and feel for a class
	 * javax.swing.plaf.metal.MetalLookAndFeel
	 * com.sun.java.swing.plaf.windows.WindowsLookAndFeel Not available on all systems
	 * com.sun.java.swing.plaf.motif.MotifLookAndFeel
	 */
	public static void setLookAndFeel(String look, Component component)
	{
		try	{
			UIManager.setLookAndFeel (look);
			SwingUtilities.updateComponentTreeUI(component);
		}
		catch (Exception e) {
			System.err.println("Failed: setLookAndFeel="+look);
			e.printStackTrace();
		}
		
		// This refresh runs even when the look could not be set, so the tree is redrawn with
		// whatever look is still installed.
		SwingUtilities.updateComponentTreeUI(component);
		component.validate();
		component.invalidate();
		component.validate();
		component.repaint();
		SwingUtilities.updateComponentTreeUI(component);
		component.repaint();
	}
	
	/** default=-1, 0=metal, 1=motif, 2=windows, 3=nimbus */
	static int lastlook = -1;
	public static void setLookAndFeel(int select, Component component)
	{
		String look = null;
		if(select<0) {
			setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel", component);
			setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel", component);
			// A negative select first applies Metal and then Windows. It then reapplies the last
			// explicit choice, or stops there if none has been made yet.
			select=lastlook;
		}
		if(select<0) return;
		// lastlook is stored before the switch, so an unlisted value such as 9 is remembered. Like
		// 2, it resolves to the Windows look.
		lastlook=select;
		switch(select) {
		case 0:
			look="javax.swing.plaf.metal.MetalLookAndFeel";
			break;
		case 1:
			look="com.sun.java.swing.plaf.motif.MotifLookAndFeel";
			break;
		case 3:
			look="com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
			break;
		case 4:
			look="org.fife.plaf.OfficeXP.OfficeXPLookAndFeel";
			break;
		case 5:
			look="org.fife.plaf.Office2003.Office2003LookAndFeel";
			break;
		case 6:
			look="org.fife.plaf.VisualStudio2005.VisualStudio2005LookAndFeel";
			break;
		case 2: default:
			look="com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
			break;
		}
		setLookAndFeel(look,component);
	}

	/** Find the top level frame of an object, or return BaseManager.getMainFrame(). Can be null. */
	public static Frame getParentFrame(Component comp)
	{
		// Walks up the parents to the first Frame. With none, it falls back to the main frame,
		// which may be null.
		while(comp!=null && !(comp instanceof Frame))
			comp=comp.getParent();
		if(comp==null) return BaseManager.getMainFrame();			// otherwise
		return (Frame)comp;
	}

	/** Use font foo with size increases or decreases */
	@SuppressWarnings("unchecked")
	public static boolean setUIFont(String fontName, int fontStyle, int size)
	{
		Enumeration enumer=UIManager.getDefaults().keys();
		Object key; Object value;
		FontUIResource f; boolean allOK=true;
		while(enumer.hasMoreElements()) {
			key=enumer.nextElement();
			value=UIManager.get(key);
			if(value instanceof FontUIResource) {
				f=(FontUIResource)value;
				String name=(fontName.equals(""))?f.getFontName():fontName;
				// Font.PLAIN is 0, so a plain style cannot be forced here; 0 or less keeps each
				// entry's own style. Likewise, a size of 0 or less keeps each size, and an empty
				// name keeps each name.
				int style=(fontStyle<=0)?f.getStyle():fontStyle;
				int s=(size<=0)?f.getSize():size;
				UIManager.put(key,f=new FontUIResource(name,style,s));
				// If the created font reports a different name than the one requested, false is
				// returned. Only the first such mismatch is printed.
				if(!fontName.equals(f.getFontName())) {
					if(allOK) System.out.println("Set font "+f.getFontName());	// only show error once
					allOK=false;
				}
			}
		}
		return allOK;
	}
	
	/** Replacing the existing with a desired font */
	@SuppressWarnings("unchecked")
	public static void replaceDefaultFont(String badFont, FontUIResource desiredFont)
	{
		Enumeration enumer=UIManager.getDefaults().keys();
		Object key; Object value;
		FontUIResource font; int i=0;
		while(enumer.hasMoreElements()) {
			key=enumer.nextElement();
			value=UIManager.get(key);
			if(value instanceof FontUIResource) {
				font=(FontUIResource)value;
				// Only entries whose font name exactly equals badFont are replaced.
				if(font.getFontName().equals(badFont)) UIManager.put(key, desiredFont);
			}
		}
	}
		
	/** check all the fonts to see if there are any useful ones */
	@SuppressWarnings("unchecked")
	public static String guessWindowsFont()
	{
		Enumeration enumer=UIManager.getDefaults().keys();
		Object key; Object value;
		FontUIResource font; int i=0;
		while(enumer.hasMoreElements()) {
			key=enumer.nextElement();
			value=UIManager.get(key);
			if(value instanceof FontUIResource) {
				font=(FontUIResource)value;
				// Returns the first font whose name is not one of the two logical defaults. The
				// order follows the UIManager key enumeration, and null is returned when none
				// qualifies.
				if(font.getFontName().equals("Dialog.plain")) continue;
				if(font.getFontName().equals("Monospaced.plain")) continue;
				return font.getFontName();
			}
		}
		return null;
	}

	/** Show what Font is used where */
	@SuppressWarnings("unchecked")
	public static void showFontUsage()
	{
		Enumeration enumer=UIManager.getDefaults().keys();
		Object key; Object value;
		FontUIResource font; int i=0;
		while(enumer.hasMoreElements()) {
			key=enumer.nextElement();
			value=UIManager.get(key);
			if(value instanceof FontUIResource) {
				font=(FontUIResource)value;
				System.out.println(""+(++i)+" font="+font.getFontName());
			}
		}
	}

	/** change all fonts */
	@SuppressWarnings("unchecked")
	public static void setUIFont(FontUIResource f)
	{
		java.util.Enumeration enumer=UIManager.getDefaults().keys();
		Object key; 
		while(enumer.hasMoreElements()) {
			key=enumer.nextElement();
			// Every font entry receives the same FontUIResource, so all components end up with one
			// name, style and size.
			if(UIManager.get(key) instanceof FontUIResource) UIManager.put(key,f);
		}
	}
	
	/**
	 * returns true if the component or any of its ancestors is double buffered;
	 * if test is set, the ancestry is printed
	 */
	public static boolean isDoubleBuffered(JComponent jc, boolean test)
	{
		boolean results=false;
		Container c;
		
		c=jc;
		if(test) {
			System.out.println("Show component ancestry:");
			System.out.println("BufState Class name");
		}
		// jc must not be null, because the loop dereferences it before any check. Non-JComponent
		// ancestors are printed but do not count toward the result.
		do {
			if(c instanceof JComponent) {
				boolean b=((JComponent)c).isDoubleBuffered();
				results=results || b;
				if(test) System.out.print(" ["+b+"] ");
			}
			if(test) System.out.println(c.getClass());
			c=c.getParent();
		} while(c!=null);
		return results;
	}
	
	
	private static HelpViewer helpview=null;
	public static HelpViewer getHelpViewer()
	{
		if(helpview==null) {
			helpview=new HelpViewer();
			// helpview is assigned before this call, so the re-entry into getHelpViewer made by
			// setHelpHome returns it instead of recursing.
			setHelpHome("index.htm");
		}
		return helpview;
	}
	public static void setHelpHome(String sfile)
	{
		getHelpViewer().setHome("file:"+BaseManager.getGUIPath()+"\\help\\"+sfile);
	}
	public static boolean testHelpPage(String page, boolean doError)
	{
		return true;
	}

	/** direct to IGiic help system */
	public static void showHelpPage0(String page)
	{
		if(page==null) return;

		getHelpViewer().showPage("file:"+BaseManager.getGUIPath()+"\\help\\"+page);

		if(BaseManager.getMainFrame()!=null) BaseManager.getMainFrame().repaint();
	}
	
	/** direct/open to a browser. (Supply "guiUi.html#zzz" for IGiic system) */
	public static void showHelpPage(String page)
	{
		if(page==null) return;

		// page must be non-empty, since its first character is read. A leading '/' ignores the
		// rest of the page and always opens the fixed UDEC command reference.
		if(page.charAt(0)=='/') {
			String sBrowser;

			sBrowser=sSystemBrowser;
			System.out.println("system explorer ["+sBrowser+"]");
			if(sBrowser==null) sBrowser=WindowsRegistry.getHTTPCommand();
			System.out.println("system explorer ["+sBrowser+"]");
			page=BaseManager.getItascaPath()+"exe64\\doc\\udec\\docproject\\source\\elements\\udeccommandsandfish.html";
			System.out.println("Open UDEC Help ["+sBrowser+"] with page ["+page+"]");
			try {
				System.out.println("\""+sBrowser+"\""+" "+"\""+page+"\"");
				Runtime.getRuntime().exec("\""+sBrowser+"\""+" "+"\""+page+"\"");
			} catch(IOException e) {
				if(sBrowser==null) {
					warningDialog("HTML help Browser not found", "Path:"+sBrowser);
					sSystemBrowser=null;	// reset to explicit 
				} else {
					warningDialog("Html help not found at ", "path:"+page);
				}
			}
			return;
		}
			
		/* guess it to the default directory */
		if(page.indexOf(":")<0) {
			page=BaseManager.getGUIPath()+"\\help\\eng\\"+page;	// put directly in help
			if(page.indexOf('/')>0) {
				StringBuffer sb=new StringBuffer();
				for(int i=0; i<page.length(); i++) {
					if(page.charAt(i)=='/')
						sb.append('\\');
					else
						sb.append(page.charAt(i));
				}
				page=sb.toString();
			}
			// For "x.htm" with GUI path G, page is G\help\eng\x.htm: sPref becomes G\help\, and
			// the page is rebuilt as G\help\eng\x.htm.
			int i=page.lastIndexOf('\\');
			if(i<0) {
				System.out.println("Ui.setHTMLPage - no path?");
				return;
			}
			String sName=page.substring(i+1);
			String sPat=page.substring(0,i);
			i=sPat.lastIndexOf('\\');
			String s=sPat.substring(i+1);
			String sPref=sPat.substring(0,i+1);
			if(s.equals("help")) sPref=sPref+"help\\";
			if(sPref.indexOf("help")>=0)
				page=sPref+"eng\\"+sName;
			else
				page=sPref+sName;
			if(page.substring(0,5).equals("file:") && !doesFileExist(page.substring(5)))
				page=sPref+"eng\\"+sName;
		}
		
		/* strip a leading file: prefix */
		if(page.substring(0,5).toUpperCase().equals("FILE:")) page=page.substring(5); 
		
		String sBrowser=sSystemBrowser;
		if(sBrowser==null) sBrowser=WindowsRegistry.getHTTPCommand();

		/* show the web page in the browser */
		try {
			Runtime.getRuntime().exec(sBrowser+" \""+page+"\"");
		} catch(IOException e) {
			if(sSystemBrowser==null) {
				warningDialog("HTML Browser not found", "Path:"+sBrowser);
				sSystemBrowser=null;	// reset to explicit 
			}
		}
	}

	/** display pdf web page */
	public static void showHelpPdf(String page)
	{
		String sBrowser=sPdfBrowser;
		
		if(sBrowser==null) sBrowser=WindowsRegistry.getAcrobatCommand();
		if(sBrowser==null) {
			messageDialog("Failure","Acrobat Reader not found.");
			return;
		}
		
		/* guess it to the default directory */
		if(page.indexOf(":")<0) page=BaseManager.getItascaPath()+page; 
		
		/* ensure the reader and the file exist, then show the Acrobat page */
		try
		{
			// The reader and the PDF are both checked before exec, so a missing file produces a
			// message instead of an exec failure.
			File fout;
			fout=new File(sBrowser);
			if(!fout.exists()) {
				messageDialog("Acrobat Reader failed or not found","FILE: "+sBrowser+"\n Locate Acrobat Reader in File/Preference settingsA/Applications...");
				return;
			}
			fout=new File(page);
			if(!fout.exists()) {messageDialog("PDF not found", "FILE: "+page); return; }
			System.out.println(BaseManager.getItascaPath()+"updater\\licensekeyupdater.exe ");
			Runtime.getRuntime().exec(sBrowser+" \""+page+"\"");
		}
		catch(IOException e)
			{ messageDialog("Acrobat reader","Failed to open:\nFILE:"+page+"\nAcrobat="+sBrowser); }
	}

	/** displays dos/contents.html */
	public static void showManOnline()
	{
		 try {
			Runtime.getRuntime().exec("hh.exe "+BaseManager.getItascaPath()+"dos\\contents.html");
		 } catch(IOException e) {
			 System.err.println(""+e);
			 messageDialog("Open error", ""+e+"\n");
		 }
	}
	
	/** Launch the license key updater */
	public static void launchLicenseKeyUpdater()
	{
		String sLicenseKeyUpdater=BaseManager.getItascaPath()+"updater\\licensekeyupdater.exe";
		if(!doesFileExist(sLicenseKeyUpdater)) {
			messageDialog("LicenseKey Updater not found: ",sLicenseKeyUpdater);
			return;
		}
		try {
			Runtime.getRuntime().exec(sLicenseKeyUpdater);
		} catch(IOException e) {
			 messageDialog("Failed to launch: ",sLicenseKeyUpdater);
		}
	
	}

	static String sDialogTitle=null; 
	static String sDialogMessage=null;
	static int iDialogType=0;
	
	/** shows the dialog on the event thread, waiting for it when called from another thread */
	public static void showMessageDialog(String title, String message, int msgtype)
	{
		// invokeAndWait cannot be called from the event thread itself, so that case calls the
		// dialog directly. From other threads the caller blocks until the dialog is closed.
		if(SwingUtilities.isEventDispatchThread())
			showMessageDialogUnsafe(title, message, msgtype);
		else {
			try {
				SwingUtilities.invokeAndWait(new RunMessageData(title, message, msgtype));
			} catch(InterruptedException ex){ex.printStackTrace();
			} catch(InvocationTargetException ex){ex.printStackTrace();
			}
		}
	}
	/** after here, you're in the event thread, so just call it */
	public static void showMessageDialogUnsafe(String title, String message, int msgtype)
	{
		// The busy indicator is cleared first, so it does not stay shown while the modal dialog
		// waits. A null main frame centers the dialog on screen.
		if(BaseManager.getMainFrame()!=null) BaseManager.getMainFrame().showBusy(false);	// clear no executing make'ing
		JOptionPane.showMessageDialog(BaseManager.getMainFrame(), message, title, msgtype);
	}

	/* before it gets to the showMessageDialog, it has to check if its event thread */
	public static void warningDialog(String title, String message)
		{ showMessageDialog(title, message, JOptionPane.WARNING_MESSAGE ); }
	public static void errorDialog(String title, String message)
		{ showMessageDialog(title, message, JOptionPane.ERROR_MESSAGE ); }
	public static void messageDialog(String title, String message)
		{ showMessageDialog(title, message, JOptionPane.INFORMATION_MESSAGE); }
	public static boolean confirmMessageDialogUnsafe(String title, String message, int yN, int defaultValue)
	{
		// The main frame must exist here, since it is dereferenced without a check.
		BaseManager.getMainFrame().showBusy(false);	// clear no executing make'ing
		int res=JOptionPane.showConfirmDialog(BaseManager.getMainFrame(), message, title, yN, JOptionPane.QUESTION_MESSAGE);
		// True only when the choice equals defaultValue. Closing the window yields CLOSED_OPTION,
		// so it counts as false.
		return (res==defaultValue);
	}
	public static boolean confirmMessageDialog(String title, String message, int yN, int defaultValue)
	{
		if(SwingUtilities.isEventDispatchThread())
			return confirmMessageDialogUnsafe(title, message, yN, defaultValue);
		else {
			RunConfirmData rcd=new RunConfirmData(title, message, yN, defaultValue);
			try {
				SwingUtilities.invokeAndWait(rcd);
			} catch(InterruptedException ex){ex.printStackTrace();
			} catch(InvocationTargetException ex){ex.printStackTrace();
			}
			return rcd.getReturn();
		}
	}
	public static boolean confirmDialog(String title, String message)
		{ return confirmMessageDialog(title, message, JOptionPane.OK_CANCEL_OPTION, JOptionPane.OK_OPTION); }
	public static boolean confirmDialogYes(String title, String message)
		{ return confirmMessageDialog(title, message, JOptionPane.YES_NO_OPTION, JOptionPane.YES_OPTION); }

	public static boolean bResultOkay=false;	// return flag from edit dialog
	/** Pop up a float dialog and return value. */	
	public static float editFloatDialog(String title, String addText, float defaultValue, String helpFile)
	{
		return editFloatDialog(title, addText, -1,-1, defaultValue, helpFile);
	}
	public static float editFloatDialog(String title, String addText, int x, int y, float defaultValue, String helpFile)
	{
		InputDialog id=new InputDialog(title, addText, ""+defaultValue, 2, 1, 20, helpFile);
		// x and y are offsets from the main frame's top-left corner. A negative x leaves the
		// dialog at its own default place.
		if(x>=0) id.setLocation(BaseManager.getMainFrame().getLocation().x+x, BaseManager.getMainFrame().getLocation().y+y);
		id.runDialog();
		// Kept in a static field so callers can tell a cancel from an entered value that equals
		// the default.
		bResultOkay=id.resultOkay();
		if(bResultOkay)
			return Convert.getFloat(id.getValue());
		else
			return defaultValue;
	}
	
	/** Pop up a int dialog and return value or fallback. */
	public static int editIntDialog(String title, String addText, int defaultValue, int fallback, String helpFile)
	{
		return editIntDialog(title, addText, -1, -1, defaultValue, fallback, helpFile);
	}
	public static int editIntDialog(String title, String addText, int x, int y, int defaultValue, int fallback, String helpFile)
	{
		InputDialog id=new InputDialog(title, addText, ""+defaultValue, 1, 1, 20, helpFile);
		if(x>=0) id.setLocation(BaseManager.getMainFrame().getLocation().x+x, BaseManager.getMainFrame().getLocation().y+y);
		id.runDialog();
		// Cancel returns fallback, which can differ from the value shown in the field.
		if(id.resultOkay())
			return Convert.getInt(id.getValue());
		else
			return fallback;
	}

	/** Pop up a string dialog and return value or null. */
	public static String editStringDialog(String title, String addText, String defaultValue, int length, String helpFile)
	{
		return editStringDialog(title, addText, -1, -1, defaultValue, length, helpFile);
	}
	public static String editStringDialog(String title, String addText, int x, int y, String defaultValue, int length, String helpFile)
	{
		InputDialog id=new InputDialog(title, addText, defaultValue, 0, 0, length, helpFile);
		if(x>=0) id.setLocation(BaseManager.getMainFrame().getLocation().x+x, BaseManager.getMainFrame().getLocation().y+y);
		id.runDialog();
		if(id.resultOkay())
			return id.getValue();
		else
			return null;
	}
	
	/** Edit an RVect */
	public static boolean editRVectDialog(String title, RVect v, String helpFile)
	{
		return editRVectDialog(title, -1, -1, v, helpFile);
	}
	public static boolean editRVectDialog(String title, int x, int y, RVect v, String helpFile)
	{
		XYDialog xyd=new XYDialog(title, v);
		if(x>=0) xyd.setLocation(BaseManager.getMainFrame().getLocation().x+x, BaseManager.getMainFrame().getLocation().y+y);
		xyd.setHelpFile(helpFile);
		xyd.runDialog();
		if(xyd.resultOkay()) {
			xyd.getVector(v);
			return true;
		}
		return false;
	}
	
	/** delete a file if exists. Use project directory if no path, no ext, given */
	public static void deleteFile(String fname)
	{
		File fout;
	
		if(fname==null || fname.length()==0) return;
		// A bare name with no '.' and no '\' is resolved in the project directory: "run1" becomes
		// projectPath+"run1".
		if(fname.indexOf(".")<0 && fname.indexOf("\\")<0)
			fname=BaseManager.getMainFrame().getProjectPath()+fname; 
		fout=new File(fname);
		if(fout.exists()) fout.delete();
	}
	
	/** rename a file. Use deleteFile() and File.renameTo(). */
	public static boolean renameFile(String fnameOld, String fnameNew)
	{
		if(fnameOld==null || fnameOld.length()==0) return false;
		if(fnameNew==null || fnameNew.length()==0) return false;
	
		// The same name returns true without touching the disk.
		if(fnameOld.equals(fnameNew)) return true;	// already
		
		if(fnameOld.indexOf(".")<0 && fnameOld.indexOf("\\")<0)
			fnameOld=BaseManager.getMainFrame().getProjectPath()+fnameOld; 
		// The target is removed first because File.renameTo can fail when the destination already
		// exists. A bare fnameNew is resolved against the project path like fnameOld.
		if(fnameNew.indexOf(".")<0 && fnameNew.indexOf("\\")<0)
			fnameNew=BaseManager.getMainFrame().getProjectPath()+fnameNew; 
		deleteFile(fnameNew);
		if(fnameOld.indexOf(".")<0 && fnameOld.indexOf("\\")<0)
			fnameOld=BaseManager.getMainFrame().getProjectPath()+fnameOld; 
		File fout=new File(fnameOld);
		if(fout!=null && fout.exists()) { 
			fout.renameTo(new File(fnameNew)); 
			return true;
		} else
			return false;
	}
	
	/** check the file exists and its name has no double spaces; warn otherwise */
	public static boolean checkFileExists(String fname)
	{
		if(fname.indexOf("  ")>0) {
			messageDialog("Warning","File/path has illegal doublespaces:\n["+fname+"]");
			return false; 
		}
		if(!doesFileExist(fname)) {
			messageDialog("Warning", "File not found:\n"+fname); 
			return false;
		}
		return true;
	}
	
	/** simple return file exists. If no path given, then look in project directory. */
	public static boolean doesFileExist(String fname)
	{
		File fout;
	
		if(fname==null || fname.length()==0) return false;
		// A name without a path separator is looked up in the project directory when a main frame
		// and project path exist. Otherwise it is resolved against the working directory.
		if(fname.indexOf(File.separator)<0) {
			if(BaseManager.getMainFrame()!=null && BaseManager.getMainFrame().getProjectPath()!=null)
				fname=BaseManager.getMainFrame().getProjectPath()+fname; 
		}
		fout=new File(fname);
		if(fout.exists()) return true; else return false;
	}
	
	/** simple returns if file exists */
	public static boolean doesFileExist(String path, String fname)
	{
		File fout;
		
		if(fname==null || fname.length()==0) return false;
		fout=new File(path,fname);
		return (fout.exists());
	}
	
	/** delete prefixed files from  directory. if pref.pref.ext given, take 'pref' */
	public static void deletePrefixedFiles(String dirName, String pref, String ext)
	{
		if(dirName==null) dirName=BaseManager.getCurrentPath();
		if(dirName.equals("") || dirName==null) dirName=".";	// current (works?)
		
		// Only the text before the first '.' is used as the prefix: "model.sav.dat" matches on
		// "model". pref and ext must not be null.
		int i=pref.indexOf(".");
		if(i>=0) pref=pref.substring(0,i);

		File fileDir=new File(dirName);
		String[] names=fileDir.list();
		if(names==null) return;

		for(i=0; i<names.length; i++) {
			if(names[i].startsWith(pref) && names[i].endsWith(ext)) {
				File fout=new File(dirName, names[i]);
				// Matching directories are left alone; only regular files are deleted.
				if(fout.isFile()) fout.delete();	// added security
			}
		}
	}
	
	
	/**
	 * Standard file open/save dialogs. The dialog starts in pathDefault, else the project
	 * path, else the current path. The default extension is appended when the chosen name
	 * has none. When absoluteName is set and the chosen directory differs from the current
	 * path, the directory is prefixed to the name. Returns null when cancelled.
	 */
	public static String pickLoadFileDialog(String sTitle, String fname, String ext, String defExt, boolean absoluteName)
		{ return runFileDialog("Open",sTitle, fname, null, new String[] {ext},defExt,absoluteName); }
	public static String pickLoadFileDialog(String sTitle, String fname, String[] exts, String defExt, boolean absoluteName)
		{ return runFileDialog("Open",sTitle, fname, null, exts,defExt,absoluteName); }
	public static String pickLoadFileDialog(String sTitle, String fname, String pathDefault, String ext, String defExt, boolean absoluteName)
		{ return runFileDialog("Open",sTitle, fname, pathDefault, new String[] {ext},defExt,absoluteName); }
	public static String pickLoadFileDialog(String sTitle, String fname, String pathDefault, String[] exts, String defExt, boolean absoluteName)
		{ return runFileDialog("Open",sTitle, fname, pathDefault, exts,defExt,absoluteName); }

	/** Returns a file name rooted with the required path or null. without overwriting flag route to lower level. */
	public static String pickSaveFileDialog(String sTitle, String fname, String ext, String defExt, boolean absoluteName, boolean overwriteFlag)
		{ return pickSaveFileDialog(sTitle, fname, null, ext, defExt, absoluteName, overwriteFlag); }
	public static String pickSaveFileDialog(String sTitle, String fname, String pathDefault, String ext, String defExt, boolean absoluteName, boolean overwriteFlag)
	{
		fname=runFileDialog("Save",sTitle, fname, pathDefault, new String[] {ext},defExt,absoluteName);
		if(fname==null) return null;
		if(overwriteFlag && Ui.doesFileExist(fname))
			if(!confirmDialog("Warning", "Filename ["+fname+"] already exists.\nOverwrite?"))
				fname=null;
		return fname;
	}

	/** Returns a file name rooted with the required path or null. without overwriting flag route to lower level. */
	public static String pickSaveFileDialog(String sTitle, String fname, String[] exts, String defExt, boolean absoluteName, boolean overwriteFlag)
		{ return pickSaveFileDialog(sTitle, fname, null, exts, defExt, absoluteName, overwriteFlag); }
	public static String pickSaveFileDialog(String sTitle, String fname, String pathDefault, String[] exts, String defExt, boolean absoluteName, boolean overwriteFlag)
	{
		fname=runFileDialog("Save",sTitle, fname, pathDefault, exts ,defExt, absoluteName);
		if(fname==null) return null;
		if(overwriteFlag && Ui.doesFileExist(fname))
			if(!confirmDialog("Warning", "Filename ["+fname+"] already exists.\nOverwrite?"))
				fname=null;
		return fname;
	}
	
	/** wrap around that toolkit file directory (not necessary) */
	public static void setFileDialogPath(String sDir)
	{
		if(sDir!=null)
			fcd.setCurrentDirectory(new File(sDir));
	}
	public static String getFileDialogPath()
	{
		String sPat;
		sPat=null;
		try {
			sPat=fcd.getCurrentDirectory().getCanonicalPath();
		} catch(IOException e) {
			;
		}
		if(sPat==null) sPat=System.getProperty("user.dir");
		// The result always ends in the file separator: "C:\work" becomes "C:\work\".
		if(sPat.charAt(sPat.length()-1)!=File.separatorChar) sPat=sPat+File.separatorChar;
		return sPat;
	}
	
	/** Standard Java Swing file dialog (not native) routine to pick file */
	public static String runFileDialog(String sKey, String sTitle, String fname, String ext, String defExt, boolean absoluteName)
		{ return runFileDialog(sKey,sTitle, fname, new String[] {ext}, defExt, absoluteName); }
	public static String runFileDialog(String sKey, String sTitle, String fname, String ext[], String defExt, boolean absoluteName)
		{ return runFileDialog(sKey,sTitle, fname, null, ext, defExt, absoluteName); }
	public static String runFileDialog(String sKey, String sTitle, String fname, String pathDefault, String[] sExt, String defExt, boolean absoluteName)
	{
		String filet;

		/* designate the file dialog with the old path name */
		if(pathDefault!=null)
			setFileDialogPath(pathDefault);
		else if(BaseManager.getMainFrame().getProjectPath()!=null)
			setFileDialogPath(BaseManager.getMainFrame().getProjectPath());
		else
			setFileDialogPath(BaseManager.getCurrentPath());
		
		fcd.setDialogTitle(sTitle); 			// Choose File 
		// fname must not be null, since a File is built from it.
		fcd.setSelectedFile(new File(fname));	// file pathname for dialog, but using base name

		// set the current choosable extensions
		fcd.resetChoosableFileFilters();
		FileNameExtensionFilter ff;
		for(int j=0; j<sExt.length; j++) {
			// An entry such as "Data files (*.dat;*.txt)" keeps only the text inside the
			// parentheses. That text is split on ';', and each part is cut after its first '.',
			// which yields "dat" and "txt". The whole entry is the filter description.
			ArrayList<String> al=new ArrayList<String>();
			filet=sExt[j];
			int i=filet.indexOf("(");
			if(i>=0) {
				filet=filet.substring(i+1);
				i=filet.indexOf(")");
				if(i>=0) filet=filet.substring(0,i);
			}
			// extensions are semi-colon separated
			while(filet!=null) {
				i=filet.indexOf(";");
				String s=null;
				if(i<0) {
					s=filet.trim();
					filet=null;
				} else {
					s=filet.substring(0,i).trim();
					filet=filet.substring(i+1);
				}
				if(s.length()==0) continue;
				i=s.indexOf(".");
				if(i>=0) s=s.substring(i+1);
				al.add(s);
			}
			ff=null;
			if(al.size()==0) {
				;
			} else if(al.size()==1) {
				fcd.addChoosableFileFilter(ff=new FileNameExtensionFilter(sExt[j],""+al.get(0)));
			} else if(al.size()==2) {
				fcd.addChoosableFileFilter(ff=new FileNameExtensionFilter(sExt[j],""+al.get(0),""+al.get(1)));
			} else if(al.size()==3) {
				fcd.addChoosableFileFilter(ff=new FileNameExtensionFilter(sExt[j],""+al.get(0),""+al.get(1),""+al.get(2)));
			} else if(al.size()==4) {
				fcd.addChoosableFileFilter(ff=new FileNameExtensionFilter(sExt[j],""+al.get(0),""+al.get(1),""+al.get(2),""+al.get(3)));
			} else {
				// Only the first five extensions of an entry are used; any beyond five are
				// dropped.
				fcd.addChoosableFileFilter(ff=new FileNameExtensionFilter(sExt[j],""+al.get(0),""+al.get(1),""+al.get(2),""+al.get(3),""+al.get(4)));
			}
			// The first entry's filter is the one preselected. An entry with no extensions adds no
			// filter, and ff stays null.
			if(j==0) fcd.setFileFilter(ff);
		}
		
		// run dialog
		int returnVal=fcd.showDialog(BaseManager.getMainFrame(), sKey);
		// Cancel, a missing selection and an empty name all return null.
		if(returnVal!=JFileChooser.APPROVE_OPTION) { return null; }

		File file;
		String baseName;
		file=fcd.getSelectedFile();
		if(file==null) return null;
		baseName=file.getName(); 
		if(baseName.equals("")) return null;
		
		/* post-process to the previous standard */
		String guiPath=Ui.getFileDialogPath();
		
		// Append the default extension if the name has none
		if(defExt!=null) {
			// defExt is appended as given, so it must carry its own dot: "run" with ".dat" becomes
			// "run.dat". Any dot in the name counts as an extension.
			int i=baseName.indexOf('.');
			if(i<0) baseName=baseName+defExt;
		}
		
		String dispName=baseName;	// data base name or a complete relative path name
		if(!absoluteName)
			;
		else {
			// This is a plain string comparison against getFileDialogPath, which always ends in the
			// file separator, so getCurrentPath must use the same form to match. When they match, only
			// the base name is returned.
			String s=BaseManager.getCurrentPath();
			if(s.equals(guiPath))
				;
			else
				dispName=guiPath+baseName;
		}
		return dispName;
	}
	
	/** File Directory Dialog, trying to maintain convention of nulls for fails (not null for 'no file') */
	public static String runFileDirectoryDialog(String process, String sTitle, String rootedPath)
	{
		fcdDir.setDialogTitle(sTitle); 			// Choose File 
		fcdDir.setCurrentDirectory(new File(rootedPath));
		int returnVal=fcdDir.showDialog(BaseManager.getMainFrame(), process);
		if(returnVal!=JFileChooser.APPROVE_OPTION) { return null;}

		File file=fcdDir.getSelectedFile();	// get file
		if(file==null) return null;
		String baseName=file.getName(); 
		String dispName;
		// The result is the chooser's current directory plus the selected name. If
		// canonicalization fails, rootedPath is used as the directory.
		try{dispName=fcdDir.getCurrentDirectory().getCanonicalPath();}catch(IOException e){dispName=rootedPath;}
		dispName=dispName+'\\'+baseName;

		return dispName;
	}
	public static JFileChooser fcd=null;
	public static JFileChooser fcdDir=null;

	
	/* universal warnings */
	public static void warnIfNotEventThread()
	{
	}
	
	/**
	 * Show popup menu. The display of the menu is always from the top-left corner of a
	 * component, so if you click on to anything but that corner you have to adjust
	 * the display location by the difference between that and the nearby top-left.
	 */
	public static void showPopup(JPopupMenu popup, Component jc, MouseEvent me)
	{
		showPopup(popup, jc, me.getX(), me.getY());
	}
	/** show and adjust location to the end of the screen */
	public static void showPopup(JPopupMenu popup, Component jc, int x, int y)
	{
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();	// screen dimen for limit
		int xshift, yshift;
		
		// Worked example: screen height 1080, component at screen y 900, click y 100, popup height
		// 200. The bottom would reach 1200, which is past 1080-30=1050, so yshift is -150 and the
		// popup opens at y -50 relative to the component.
		yshift=y+jc.getLocationOnScreen().y+popup.getSize().height;
		yshift=((yshift<=d.getSize().height-30)?0:(d.getSize().height-30-yshift));	// should jump this much 
		xshift=x+jc.getLocationOnScreen().x+popup.getSize().width;	// where it might end up
		// The horizontal check has no 30-pixel margin. A popup that would end past the right
		// screen edge is pushed left by the overflow.
		xshift=((xshift<=d.getSize().width)?0:(d.getSize().width-xshift));	// if over then push left

		popup.show(jc, x+xshift, y+yshift);
	}

	/** Save a component as a GIF file using its current size. */
	public static boolean saveComponentAsGIF(Component component, String fileImageName)
	{
		int width=component.getSize().width;
		int height=component.getSize().height;
		return saveComponentAsGIF(component, fileImageName, width, height);
	}
	/**
	 * Save a component as a GIF file; the save runs on the event thread.
	 * Always returns true.
	 */
	public static boolean saveComponentAsGIF(Component component, final String fileImageName, final int width, final int height)
	{
		if(SwingUtilities.isEventDispatchThread())
			saveComponentAsGIFUnsafe(component,fileImageName, width, height);
		else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						saveComponentAsGIFUnsafe(component,fileImageName, width, height);
					}
				});
			} catch(InterruptedException ex){ex.printStackTrace();
			} catch(InvocationTargetException ex){ex.printStackTrace();
			}
		}
		// This always returns true. A failure inside the unsafe save is reported only through its
		// dialog.
		return true;
	}
	public static boolean saveComponentAsGIFUnsafe(Component component, String fileImageName, int width, int height)
	{
		OutputStream out=null;
		if(component==null || fileImageName==null || width<=0 || height<=0) {
			System.err.println("RunSaveImageGIF - parameters bad: size "+width+","+height);
			return false;
		}

		try {
			// paint the component into an image and encode it
			BufferedImage img=(BufferedImage)component.createImage(width, height);
			component.paint(img.createGraphics());
			out=new BufferedOutputStream(new FileOutputStream(fileImageName));
			GIFEncoder encode = new GIFEncoder(img);
			encode.Write(out);
		}
		catch(IOException e) {
			{ System.err.println(""+e); messageDialog("Save error", ""+e+"\nSave canceled."); return false; }
		} catch(AWTException e) {
			{ System.err.println(""+e); messageDialog("Save error", ""+e+"\nSave canceled."); return false; }
		} finally {
			// A close failure also returns false, and that overrides the earlier success.
			try {
				if(out!=null) out.close();
			} catch(IOException e) {
				{ messageDialog("Save close error", ""+e+"\nSave canceled."); return false; }
			}	
		}
		return true;
	}

	/** copy a flat file.  If the flag is false, copy only if the target does not exist */
	public static void copyFile(String filei, String fileo, boolean flag)
	{
		
		try{                  
				File f1;
				InputStream in;
				
				File fout=new File(fileo);
				// When flag is false, an existing target is kept and nothing is copied.
				if(!flag && fout.exists()) return;
				f1=new File(filei);
				in=new FileInputStream(f1);
				BaseManager.setStatus("> copy "+filei);
				BaseManager.output("> copy "+filei+"\n");
				OutputStream out=new FileOutputStream(fout);
				// Data is copied in 1 KB chunks until read returns no more bytes. Errors are
				// printed rather than thrown.
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0){
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
		}
	 	catch(FileNotFoundException ex){
			System.out.println(ex.getMessage() + " in the specified directory.");
	 	}
		catch(IOException e){
			System.out.println(e.getMessage());      
		}
	}

	/**
	 * Copy the files from one tree to another, recursively. Directories whose names
	 * begin with '.' are skipped. Both paths are expected to end with a backslash.
	 */
	public static void copyDirTree(final String filei, final String fileo, boolean flag)	// copy dir1\file1 to dir2\file
	{
		File dir=new File(filei);
		if(dir==null) return;
		String fileList[]=dir.list();
		if(fileList==null) return;
		int i;
		for(i=0; i<fileList.length; i++) {
			// Names starting with '.' are skipped only in this directory loop, so files with such
			// names are still copied below.
			if(fileList[i].length()>0 && fileList[i].charAt(0)=='.') continue; // windows dir thing!
			if(new File(filei, fileList[i]).isDirectory()) {
				File fileo2=new File(fileo, fileList[i]);	// test if directory
				if(!fileo2.isDirectory()) {
					BaseManager.output("> create "+fileo+fileList[i]+"\n");
					fileo2.mkdir();
				}
				// Subdirectories are recreated and copied before the files of this level. Both
				// paths must end with the file separator, because names are concatenated onto them.
				copyDirTree(filei+fileList[i]+File.separator,fileo+fileList[i]+File.separator,flag);
			}
		}
		for(i=0; i<fileList.length; i++) {
			File dirf=new File(filei, fileList[i]);
			if(dirf.isFile()) {
				copyFile(filei+fileList[i],fileo+fileList[i],flag);	// copy dir\file to dir\file
			}
		}
	}

}
