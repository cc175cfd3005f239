/*
 * Modal help dialog owned by the main frame, with a read-only URL field, a Home/Back/Undo/Close
 * toolbar, an HTML pane and a status line. Page requests go through setPage(String), which
 * rewrites the path to the current language's help folder, falls back to the English folder when a
 * local file is missing, and hands the result to an external browser process. setPage(URL) loads
 * into the embedded pane only when the URL's file part is at most one character long. Each saved
 * visit is pushed onto the back list and clears the forward list, and the toolbar walks the two
 * lists; language index, home page and last page are static, so every instance shares them.
 */
package gui.kernel;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JEditorPane2;
import gui.kernel.swing.JPanel2;
import gui.util.WindowsRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpViewer extends JDialog implements ActionListener, WindowListener, KeyListener {

  /**
   * These are parallel arrays: langdir[i] is the help subfolder for langname[i], so both must keep
   * the same order and length, and index 0 is the fallback folder used when a translated page is
   * missing.
   */
  public static final String[] langname = {"English","French","German","Italian","Portugese","Spanish","Chinese","Japanese","Korean"};
  public static final String[] langdir =  {"eng","fre","ger","ita","por","spa","chi","jap","kor"};
  public static int langindex = 0;
  public static final String sLang = "Language";
  public static final String sHome = "Home";
  public static final String sBack = "Back";
  /**
   * actionPerformed compares the event's action command with these strings, so any label change
   * must still match what the buttons report.
   */
  public static final String sForward = "Undo";
  public static final String sClose = "Close";
  public static String sHomePage = null;
  public static String sLastPage = null;

  public JMenuBar menuBar;
	private JEditorPane editorPane = new JEditorPane2();
	private JButton2 bHome,bBack,bForward,bClose;
  private JLabel lStatus = new JLabel(" ");
	private InputBox ibURL = new InputBox("URL",0,0);

  /**
   * These are singly linked history lists: the head of back is the page currently shown, and
   * forward holds the pages stepped back over, most recent first.
   */
  StringStack back;
  StringStack forward;

  public HelpViewer() {
    super(BaseManager.getMainFrame(),"Help",true);
    Container cp = getContentPane();
    JPanel2 p;
    JToolBar2 bar = new JToolBar2();
		bar.add(bHome = new JButton2(sHome,true,Icons.iiHome.getIcon(),this,"Show index page",'H'));
    bHome.setMargin(0);
    bar.addSeparator();
		bar.add(bBack = new JButton2(sBack,true,Icons.iiLeft.getIcon(),this,"go back to previous page",'B'));
    bBack.setMargin(0);
		bar.add(bForward = new JButton2(sForward,true,Icons.iiRight.getIcon(),this,"Undo last back page",'F'));
    bForward.setMargin(0);
    bar.addSeparator();
		bar.add(bClose = new JButton2(sClose,true,Icons.iiClose.getIcon(),this,"Close help dialog",'C'));
    bClose.setMargin(0);
    setLangIndex(0);
    menuBar = new JMenuBar();

    p = new JPanel2(new BorderLayout());
		p.add(ibURL,BorderLayout.NORTH);
    p.add(bar,BorderLayout.CENTER);
    ibURL.tf.setEditable(false);


    cp.add(p,BorderLayout.NORTH);
		cp.add(new JScrollPane(editorPane),BorderLayout.CENTER);
    cp.add(lStatus,BorderLayout.SOUTH);

    // This runs after all components are added, so the Escape handling in keyPressed reaches every
    // focusable child, including the editor pane inside its scroll pane; components added later
    // get no listener.
    applyDialogKeyListeners(cp,this);

    addWindowListener(this);

		editorPane.setEditable(false);
    editorPane.addHyperlinkListener(
      new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						// The page is captured before navigating because a successful load
						// replaces it; restoring with save false leaves the history unchanged.
						final URL url = editorPane.getPage();
						if (!setPage(e.getURL(), true)) {
							// load failed, restore the original page
							setPage(url, false);
						}
					} else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
            lStatus.setText(" ");
					} else {
            lStatus.setText(""+e.getURL());
					}
				}
			}
    );
    setSize(800, 600);
    Ui.centerWindow(this);
  }

	/**
	 * Walks the component tree depth first and adds k to each focusable component; a JTextArea is
	 * skipped entirely, children included, because continue also bypasses the recursion below.
	 */
	public void applyDialogKeyListeners(Container theList,KeyListener k) {
    Component ca[] = theList.getComponents();
    for(int i = 0;i < ca.length; i++){
      if(ca[i].isFocusable()) {
        if(ca[i] instanceof JTextArea) continue;  // text areas get no key listener
        ca[i].addKeyListener(k);
      }
      if(ca[i] instanceof Container) {
        applyDialogKeyListeners((Container)ca[i],k);
      }
    }
  }
  public void setLangIndex(int i) {
    if((i < 0) || (i>=langname.length)) return;
    langindex = i;
    setTitle("Help ("+langname[langindex]+")");
  }
  public void setHome(String s){
    back = null;
    sHomePage = s;
  }
  /**
   * Strips a leading "file:" in any case and launches the configured browser, or the registry's
   * HTTP command when none is set, with the page as its argument. If the launch fails and no
   * browser is configured, a warning shows the command that was tried.
   */
  public void setBrowserPage(String s) {
    if(s.substring(0,5).toUpperCase().equals("FILE:")) s = s.substring(5);
    String prog = Ui.giSystemBrowser.getString();
    if(prog == null) {
      prog = WindowsRegistry.getHTTPCommand();
    }

    try {
      Runtime.getRuntime().exec(prog + " " + s);
    } catch (IOException e) {
      if(Ui.giSystemBrowser.getString() == null) {
        Ui.warningDialog("HTML Browser not found","Path:"+prog);
        Ui.giSystemBrowser.setValue(null);
      }
      return;
    }
  }
  public void showPage(String s) {
    setPage(s,true);
  }
  String sSavePage = null;
  /**
   * This can be called from any thread. Off the event thread, the string is parked in sSavePage
   * and shown later; the runnable reads the field only when it runs, so after several quick calls
   * each queued run shows the last stored string.
   */
  public void showAnyPage(String s) {
    if(SwingUtilities.isEventDispatchThread()) {
      showAnyPageUnsafe(s);
    } else {
      sSavePage = s;
      SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            showAnyPageUnsafe(sSavePage);
          }
        }
      );
    }
  }
  public void showAnyPageUnsafe(String s) {
    if(setAnyPage(s)) return;
  }
  public void setDummyPage() {
  }

	/**
	 * Example with langindex 1: "file:c:/x/help/eng/a.htm" becomes "file:c:\x\help\eng\a.htm",
	 * giving sFile "a.htm", sDir "file:c:\x\help\eng", sLast "eng" and sPath "file:c:\x\help\", so
	 * the result is "file:c:\x\help\fre\a.htm". If sDir ends in "help", that folder is kept in
	 * sPath. A null page means the home page.
	 */
	public boolean setPage(String sPage,boolean save) {
    if(sPage == null) sPage = sHomePage;
    if(sPage.indexOf('/') > 0) {
      StringBuffer sb = new StringBuffer();
      for(int i = 0; i < sPage.length(); i++) {
        if(sPage.charAt(i) == '/' ) sb.append('\\');
        else                        sb.append(sPage.charAt(i));
      }
      sPage = sb.toString();
    }
    int i = sPage.lastIndexOf('\\');
    if(i < 0) { System.out.println("HelpViewer.setPage - no path?"); return false; }
    String sFile = sPage.substring(i+1);        //"index.html"
    String sDir = sPage.substring(0,i);         //...."help\<lang>"

    i = sDir.lastIndexOf('\\');
    String sLast = sDir.substring(i+1);     //"<lang>" || "help"
    String sPath = sDir.substring(0,i+1);   //"...\help\"

    if(sLast.equals("help")) sPath += "help\\";

    String s;
    if(sPath.indexOf("help") >= 0) s = sPath + langdir[langindex]+"\\" + sFile;
    else                           s = sPath + sFile;

    ibURL.tf.setText(s);
    setTitle("Help");
    // Only lowercase "file:" pages are checked on disk; when the translated file is absent, the
    // English folder is used and the title names the missing language.
    if(s.substring(0,5).equals("file:")) {
      if(!Ui.doesFileExist(s.substring(5))) {
        s = sPath + langdir[0]+"\\" + sFile;
        setTitle("Help ("+langname[0]+" ["+langname[langindex]+" missing])");
        ibURL.tf.setText(s);
      }
    }
    setBrowserPage(s);
    sLastPage = s;
    if(save) saveURL(s);
    return true;
	}
  public boolean setAnyPage(String s){
    setBrowserPage(s);
    return true;
  }

  public void saveURL(String url){
    ibURL.tf.setText(url);
    StringStack sc = new StringStack(url);
    sc.next = back;
    back = sc;
    forward = null;
  }
  /**
   * Example: back holds C→B→A with C shown; backURL moves C to the head of forward and returns B.
   * With only A left, it moves A to forward and returns null, so nothing opens, and a later
   * forward step returns A.
   */
  public String backURL(){
    if(back == null) return null;
    StringStack old = back;
    back = old.next;
    old.next = forward;
    forward = old;
    if(back == null) return null;       //hit root
    return back.s;
  }
  public String forwardURL(){
    if(forward == null) return null;
    StringStack old = forward;
    forward = old.next;
    old.next = back;
    back = old;
    return back.s;
  }

	/**
	 * A URL whose file part is longer than one character is rerouted through the string version as
	 * a local "file:" path. On a load failure, a dialog is shown and false is returned without
	 * touching the history.
	 */
	public boolean setPage(URL url,boolean save) {
    String s = url.getFile();
    if(s.length() > 1) return setPage("file:"+s,save);

		try {
      // Try to display the page
 			editorPane.setPage(url);
		} catch (IOException ioe) {
			// If operation fails, show an error dialog
			Ui.messageDialog("Error","" + ioe + "\nThe page was not found: \n" + url);
      return false;
		}
    if(save) saveURL(url.toString());
    return true;
	}

	// Handle window events
  public void windowActivated(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowClosing(WindowEvent e) {
    BaseManager.getMainFrame().repaint();
  }
  public void windowDeactivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}

  // Handle KeyEvents
  public void keyTyped(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}
  public void keyPressed(KeyEvent e) {
    int code = e.getKeyCode();
    // 27 is the Escape key code; the dialog is hidden, not disposed, so it can be shown again.
    if(code == 27) {
        setVisible(false);
    }
  }

  public void actionPerformed(ActionEvent e) {
    String what = e.getActionCommand();
    String url;

    if(what.equals(sBack)) {
      url = backURL();
      // History moves open the page with save false, so it is not pushed again and forward
      // survives.
      if(url != null) setPage(url,false);
    } else if(what.equals(sForward)) {
      url = forwardURL();
      if(url != null) setPage(url,false);
    } else if(what.equals(sClose)) {
      setVisible(false);
    } else if(what.equals(sHome)) {
      setPage(sHomePage,true);
    }
  }

  public static void main(String[] args) {
    HelpViewer hv = new HelpViewer();
    hv.setHome("file:c:\\source\\UDEC700\\gui\\help\\"+langdir[langindex]+"\\index.htm");
    hv.showPage(null);

  }
}
