package gui.kernel;

import gui.kernel.fish.FishEditor;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;
import gui.util.Debug;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;

/**<i>BaseManager</i> is a static class that stores very basic information used
 *  by Aware, such as the application {@link Console}, the
 *  {@link ProjectRecordFace}, the {@link MainFrame}, {@link Statusbar},
 *  {@link Bridge}, the batch object list {@link BatchPane},
 *  the unit information {@link UnitInfo},
 *  the handling of the command line prompt, {@link Statusbar} and such. */

//                                       --- CLASS DEPENDENCIES ---

/** @depend - creates - FishEditor
 * @depend - uses - FishEditor
 * @depend - creates - NotesPane
 * @depend - uses - NotesPane
 * @depend - creates - Console
 * @depend - uses - Console
 * @depend - creates - UnitInfo
 * @depend - uses - UnitInfo
 * @depend - uses - BatchPane
 * @depend - uses - Bridge
 * @depend - uses - ViewManager
 * @depend - uses - ProjectRecordFace */

//---------------------------------------------------------------------------

public class BaseManager {   //java.lang.Object

   //                                       -- CONSTRUCTOR --

   /** Create a new, empty <code>BaseManager</code>. The class can only be
    * instantiated by an extension of itself that fils in references to
    * various elements of the application. */

     protected BaseManager() {
      // The status label and status bar are built first because setBaseManagerStatus writes to
      // them as soon as a splash or console exists.
      Debug.messageConstructor("",this);
      lSplashStatus = new JLabel(" ");
      statusbar = new Statusbar();

      // Start from the working directory until another current path is set.

      currentpath = System.getProperty("user.dir")+File.separator;
   }

   //                                    -- code name version --

   protected static BaseManager basemanager = null;

   /** Obtain the code name version defined in the manager that is transform
    * into a string to display to the user. */

     public static String getCodeVersion() {return ""+basemanager.getManagerCodeVersion();}
     public        String getManagerCodeVersion()    {return null;}

   /** Obtain the version defined in the manager that is transform
    * into a string to display to the user in the host application. */

     public static String getHostVersionString() {return basemanager.getManagerHostVersionString();}
     public        String getManagerHostVersionString()    {return null;}

   /** Set the manager of the base information. All data in this class is defined
    * and created through this singleton extension of this class. The
    * extension connects this class to all of the variables that are
    * requested through this class. */

     public static void setManager(BaseManager man) {basemanager = man;}

   /** Obtain the manager that has been associated with this class through
    * a call to {@link #setManager}. */

     public static BaseManager getManager() {return basemanager;}

   /** Obtain the {@link UnitInfo} object. */

     public static UnitInfo getUnitInfo() {
      // Returns null until setManager has been called.
      if (basemanager != null) return basemanager.getManagerUnitInfo();
      return null;
   }
     protected UnitInfo        unitinfo = null;
     protected UnitInfo        getManagerUnitInfo()    {
      // Created on first request and then reused, so there is one UnitInfo per manager.
      if (unitinfo == null) unitinfo = new UnitInfo();
      return unitinfo;
   }

   /** Obtain the {@link BatchPane} object. */

     public static BatchPane getBatch() {
      if (basemanager != null) return basemanager.getManagerBatch();
      return null;
   }
     protected BatchPane batch = null;
     protected BatchPane getManagerBatch()    {return batch;}

   /** Set the object holding the batch of change commands. */

     public static void setBatch(BatchPane batch) {if (basemanager != null) basemanager.setBaseManagerBatch(batch);}
     protected     void               setBaseManagerBatch(BatchPane batch) {this.batch = batch;}

     protected static NotesPane pNotes = null;

   /** Obtain the <i>NotesPane</i> that is associated with the <i>Statusbar</i>. */

     public static void setNotes(NotesPane pNotes) {BaseManager.pNotes = pNotes;}
     /**
      * Notes and fish editor are static, created on first use and shared no matter which manager
      * is set.
      */
     public static NotesPane getNotes() {
      if (pNotes==null) setNotes(new NotesPane());
      return pNotes;
   }

     protected static FishEditor pFish = null;

   /** Obtain the {@link fish.FishEditor} that is associated with the {@link Statusbar}. */

     public static void setFishEditor(FishEditor pFish) {BaseManager.pFish = pFish;}
     public static FishEditor getFishEditor() {
      if (pFish==null) setFishEditor(new FishEditor());
      return pFish;
   }

   /** Obtain the {@link Bridge} object that manages the connection between
    * the GUI and the host program. */

     public static Bridge getBridge() {
      if (basemanager != null) return basemanager.getManagerBridge();
      return null;
   }
     protected Bridge        bridge = null;
     protected Bridge        getManagerBridge()    {return bridge;}

   /** Set the object with the <i>Bridge</i> responsibilities. */

     public static void setBridge(Bridge bridge) {if (basemanager != null) basemanager.setBaseManagerBridge(bridge);}
     protected     void               setBaseManagerBridge(Bridge bridge) {this.bridge = bridge;}

     public static void setStatus(String s) {if (basemanager != null) basemanager.setBaseManagerStatus(s);}
     protected        void setBaseManagerStatus(String s) {
      // Null or empty text becomes one space so the label keeps a line of text.
      if ((s==null) || (s.length()==0)) s = " ";
      // While a splash is up, messages go to its label. Otherwise they reach the status bar only
      // once both a bridge and a console exist.
      if (dSplash != null) lSplashStatus.setText(s);
      else {if ((getBridge() != null) && (pConsole != null)) statusbar.lMain.setText(s);}
   }

     public static void createSplash(Icon icon, String title) {if (basemanager != null) basemanager.createBaseManagerSplash(icon,title);}
    protected        void createBaseManagerSplash(Icon icon, String title)
   {
    // Requires the main frame to be set already, since its icon image is reused.
    dSplash = new JFrame(title);
    dSplash.setIconImage(getMainFrame().getIconImage());
    Ui.setLookAndFeel(2,dSplash);
    JPanel2 p = new JPanel2(new BorderLayout());
    if (icon != null) p.add(new JLabel(icon),BorderLayout.CENTER);
    p.add(lSplashStatus,BorderLayout.SOUTH);
    dSplash.getContentPane().add(p);
    dSplash.pack();
    Ui.centerWindow(dSplash);
    dSplash.setVisible(true);
    dSplash.requestFocus();
   }

     public static void destroySplash() {if (basemanager != null) basemanager.destroyBaseManagerSplash();}
    protected       void destroyBaseManagerSplash()
   {
    if (dSplash != null)
    {
     dSplash.setVisible(false);
     // Clearing the reference sends later status messages to the main status bar.
     dSplash = null;
    }
   }

   /** Obtain the <i>Statusbar</i> panel where messages can be displayed at the bottom
    * of the main window. */

     public static Statusbar getMainStatus() {
      if (basemanager != null) return basemanager.getManagerMainStatusbar();
      return null;
   }
     protected        Statusbar statusbar; // created in the constructor
     protected        Statusbar        getManagerMainStatusbar()    {return statusbar;}

   /** Obtain the <i>JLabel</i> that actually holds the status message in the <i>Statusbar</i>. */

     protected        JLabel           getManagerMainStatusLabel()  {return statusbar.lMain;}

   // keep track of the key
     protected static boolean havekey =  false;
     public    static boolean isHaveKey()                  {return havekey;}
     public    static void    setHaveKey(boolean hasit)    {havekey = hasit;}

   /** The application-wide console is used here. The console could be
    * <code>null<code>. */

     protected static Console pConsole = null;

     public static void setConsole(Console pConsole0)
    {pConsole = pConsole0;}

     public static Console getConsole()
    {
     if (pConsole==null) setConsole(new Console());
     return pConsole;
    }

     /**
      * Console output is buffered and flushed at least every 2000 ms by this Swing timer, which
      * starts when the class loads.
      */
     protected static StringBuffer sbConsole = null;
     static {
      ActionListener listener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {outputFlush();}
      };
      Timer t = new Timer(2000,listener);
      t.start();
   }

     public static void output(String buf) {
      // A null argument forces a flush without appending.
      if      (buf == null)   outputFlush();
      else
      {
       // Capacity 2500 covers the 2000-character flush threshold plus a typical append.
       if (sbConsole==null) sbConsole = new StringBuffer(2500);
       sbConsole.append(buf);
       if (sbConsole.length()>2000) outputFlush();
      }
   }
     public static void outputFlush() {
      if (sbConsole==null) return;
      String str = sbConsole.toString();
      // The buffer is dropped before writing, so output produced during the write starts a new
      // buffer.
      sbConsole  = null;
      // With no console, output goes to standard output. Otherwise it is written both to the
      // console and to the fish editor.
      if (pConsole == null) System.out.println(str);
      else
      {getConsole().write(str);
       getFishEditor().appendConsole(str);
      }
   }

     public static String getPrompt()
    {
     // Unlike getConsole, this never creates a console and returns null when none is set.
     if (pConsole==null) return null;
     return pConsole.getPrompt();
    }

     public static void setPrompt(String prompt)
    {
     if (pConsole==null) return;
     pConsole.setPrompt(prompt);
    }

   protected MainFrame mainframe = null;

   /** Obtain the <i>MainFrame</i> object (not a <i>JFrame</i>) that contains all of the
    * relevant components of the application. The <i>MainFrame</i> object is
    * used primarily for adding things to the menu and the toolbar. It is not
    * commonly needed for other purposes. */

     public static MainFrame getMainFrame() {
      if (basemanager != null) return basemanager.getManagerMainFrame();
      return null;
   }
     protected        MainFrame        getManagerMainFrame()    {return mainframe;}

   /** Set the object where the main menu and toolbar are stored. */

     public static void setMainFrame(MainFrame mainframe) {if (basemanager != null) basemanager.setBaseManagerMainFrame(mainframe);}
     protected     void               setBaseManagerMainFrame(MainFrame mainframe) {this.mainframe = mainframe;}

     protected static ProjectRecordFace projrecord = null;
     public static ProjectRecordFace getProjectRecord() {return projrecord;}
     public static void setProjectRecord(ProjectRecordFace projrecord) {BaseManager.projrecord = projrecord;}

     public static ViewManager getViewManager() {return vmShow;}
     public static void        setViewManager(ViewManager vm) {vmShow = vm;}

   protected static        ViewManager      vmShow = null;

   // File support information

   protected static String guipath = null;
   protected static String itascapath = null;
   protected static String userpath = null;
   protected static String currentpath = null;   // this is a system dependent string
   public static String getTempPath() {String s=System.getProperties().getProperty("java.io.tmpdir"); return s.endsWith(File.separator)?s:s+File.separator;}
   public static String getHomePath() {return System.getProperties().getProperty("user.home");}
   /**
    * Paths here use Windows backslash separators.
    */
   public static String getAppDataPath() {return getHomePath()+"\\Application Data\\Itasca\\Udec700\\";}
   public static String getMyDocumentsPath() {return getHomePath()+"\\My Documents\\";}

   public static boolean testCreateDirectory(String dir, String name, boolean ask)
    {
     dir = Convert.fixPath(dir);
     File f = new File(dir.replace('\\', File.separatorChar));
     if (f.exists() && f.isDirectory()) return true;

     // Only the outermost call may ask. Recursive calls pass false, so the user sees at most one
     // dialog.
     if (ask && !Ui.confirmDialogYes("Confirm","" + name + " doesn't exist:\n  >" + dir + "\nCreate it?"))
     return false;

     // create missing parent directories one level at a time, then retry
     for(;;)
     {if (f.mkdir()) return true;
      String dir0 = dir.substring(0,dir.length()-1);
      int nIndex = dir0.lastIndexOf("\\");
      if (nIndex < 0) break;
      if (!testCreateDirectory(dir0.substring(0,nIndex+1),name,false))
       break;
      return f.mkdir();
     }
     return false;
    }

   /** Obtain the directory where Aware stored the application data. */

   public static String getUserPath()
   {return userpath;}

   /** Obtain the directory where Aware stored the GUI data. */

   public static String getGUIPath()
   {return guipath;}

   /** Obtain the directory where Aware stored the Itasca data. */

   public static String getItascaPath()
   {return itascapath;}

   /** Set the base directory where Aware is installed. */

   public static void setItascaGUIPath(String sItascaPath, String sGuiFile) {
      // Forward slashes become backslashes, and a trailing backslash is added unless the path is
      // empty. For example, "C:/Itasca" with "gui" gives "C:\Itasca\" and "C:\Itasca\gui". An
      // empty path leaves guipath equal to sGuiFile.
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < sItascaPath.length(); i++) {
         if (sItascaPath.charAt(i) == '/') sb.append('\\');
         else sb.append(sItascaPath.charAt(i));
      }
      if (sb.length() > 0 && sb.charAt(sb.length()-1) != '\\') sb.append('\\');
      itascapath = sb.toString();
      guipath = sb.toString() + sGuiFile;
   }

   /** Obtain the current path that Aware was using when it was invoked.
    * This defaults to the working directory, but it
    * can be changed by the user during the run. */

     public static String getCurrentPath() {
      // The fallback goes through setCurrentPath, so the main frame and bridge must already be
      // set.
      if (currentpath == null) {
         setCurrentPath(System.getProperty("user.dir"));
      }
      return currentpath;
    }

     protected static void setCurrentPath0(String sPath)
    {
     BaseManager.currentpath = sPath;
     getMainFrame().sStartPath = Convert.fixPath(sPath);
    }

   /** Set the current path where Aware is located. This is the place where
    * files will be written unless the user specifies something else. */

     public static void setCurrentPath(String sPath) {
      // An unchanged path returns early, so the bridge never receives a repeated directory
      // command.
      if (BaseManager.currentpath != null && BaseManager.currentpath.equals(sPath)) return;
      BaseManager.currentpath = sPath;
      getMainFrame().sStartPath = Convert.fixPath(sPath);
      setCurrentPath0(sPath);
      // A null or empty path is stored, but no command is sent to the host.
      if (sPath != null && sPath.length() > 0) {
         getBridge().commandPush("directory " + Convert.addSingleQuotes(Convert.unfixPath(sPath)) + " ;$");
      }
   }

   /** Set a path where information for this user will be saved. */

     public static void setUserPath(String sPath)
    {userpath = Convert.fixPath(sPath);}

   /** For some purpose, Aware needs to be informed if the user created a new file, saved an old one
    * or restored an old one. The description of the file involved is in <code>sProjectFile</code>
    * and optionally in <code>sProjectDir</code>.
    * @param iKind type = 0, new; = 1, save; > 1, restore. */

     public static void notifySaveFile(int iKind, String sProjectFile, String sProjectDir) {
      // 0 means new, 1 means save, and any other value, negative included, means restore. Nothing
      // happens without a manager.
      if (basemanager != null) {
         if      (iKind == 0) basemanager.notifyManagerNew();
         else if (iKind == 1) basemanager.notifyManagerSave(sProjectFile,sProjectDir);
         else                 basemanager.notifyManagerRestore(sProjectFile,sProjectDir);
      }
   }

   /**
    * Empty hooks that subclasses override.
    */
   protected void notifyManagerNew()
   {
   }
   protected void notifyManagerSave(String sProjectFile, String sProjectDir)
   {
   }
   protected void notifyManagerRestore(String sProjectFile, String sProjectDir)
   {
   }

   protected JFrame dSplash;
   protected JLabel lSplashStatus;
}
