package gui.kernel;

import gui.kernel.plot.Display;
import gui.kernel.plot.PlotPane;
import gui.kernel.plot.PlotPane3;
import gui.main.com.movcom;
import gui.util.Convert;
import gui.util.GiicInputStream;
import gui.util.GiicOutputStream;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

// Bridge is the base class for the Manager communicate with the Host API.
//
//   communicate - receive commands from host

public class Bridge {
	
	static final boolean bCheckFloat = false; // Check float values for overflow and range problems
	
	// Host Connection
	protected CommandItem commandTop;
	protected CommandItem commandBottom;
	
	// Direct pipe methods
	private static GiicInputStream gis;
	private static GiicOutputStream gos;
	protected static DataInputStream is;
	protected static DataOutputStream os;

	private static PlotPane ppCurrent;
	
	protected boolean comerror = false;
	
	protected javax.swing.Timer timerCyclePlot;
	public static CyclingDialog cyclingDialog;
	protected String sLastCmd = null;
	protected String lastcycle = null;
	protected boolean modelMayBeChanged = false; // whether or not the plot buttons should be enabled (changes to model)
	
	protected boolean bSuspendQueue = false;
	public boolean isSuspendQueue() {
		return bSuspendQueue;
	}
	public synchronized void setSuspendQueue(boolean bSuspendQueue) {
		this.bSuspendQueue = bSuspendQueue;
		notify();
	}
	
	/**
	 * The streams are static and are replaced by every new Bridge, so the static Add, Remove and
	 * Pending always reach the pipes of the last Bridge built.
	 */
	public Bridge () {
		clearCommands();
	    gis = new GiicInputStream();
	    gos = new GiicOutputStream();
	    is = new DataInputStream(gis);
	    os = new DataOutputStream(gos);
	    
	    cyclingDialog = new CyclingDialog(2);
	}
	// creates the timer that startTimer runs while the host cycles: each tick asks for a plot refresh
	public void unsafeInitializeCyclingDialog(int refresh) {
		if (timerCyclePlot == null) {
			timerCyclePlot = new Timer(1000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					sendPlotRefresh();
				}
			});
		}
	}	
	// run in the ewt thread:
	class RunInitializeCyclingDialog implements Runnable {
		private int refresh;
		public RunInitializeCyclingDialog(int refresh) {
			this.refresh = refresh;
		}
		public void run() {
			unsafeInitializeCyclingDialog(refresh);
		}
	}
	/**
	 * invokeAndWait may not be called on the event dispatch thread, so the work runs directly
	 * there. Other callers block until the dialog has been built.
	 */
	public void initializeCyclingDialog(int refresh) {
	    if (SwingUtilities.isEventDispatchThread()) {
	    	unsafeInitializeCyclingDialog(refresh);
	    	return;
	    }
	    try {
	    	SwingUtilities.invokeAndWait(new RunInitializeCyclingDialog(refresh));
		} catch(InterruptedException e) {
			e.printStackTrace();
		} catch(InvocationTargetException e) {
			e.printStackTrace();
		}
	}

//----- Host Command List
	
	public void startTimer(float refreshtime) {
		if (timerCyclePlot == null) {
			this.initializeCyclingDialog(-1);
		}
		
		if (movcom.movie == 1) {
			Ui.messageDialog("Refresh timer notice", "The refresh timer will not be active while movie is enabled.");
			return;
		}
		
		timerCyclePlot.setDelay((int)(refreshtime * 1000)) ;
		timerCyclePlot.setInitialDelay((int)(refreshtime * 1000));
		timerCyclePlot.start();
	}
	
	//----------- Command Queue Methods
	
    public synchronized void clearCommands () {
    	commandTop = null;
    	commandBottom = null;
    }
	
	public void sendFileDirectory(DataOutputStream os,String path) {
		commandPush(3, path);
	}	
	
	/**
	 * Blocks until the queue holds an item and is not suspended. wait() releases the lock so
	 * pushes from other threads can get in.
	 */
	protected synchronized void commandWait() {
	    while(isCommandEmpty()) { // isCommandEmpty() also holds the queue while suspended
	      try {
	      	wait();
	      }
	      catch(InterruptedException e) { e.printStackTrace(); }
	    }
	}
  
	/**
	 * Returns the top item without removing it; commandPop or commandPull removes it.
	 */
	protected synchronized CommandItem commandRead () {
		commandWait();
		if (commandTop == null) {
		    return null;
		}
		return commandTop; // but does not remove
	}
	
	protected synchronized void commandPop () {
		commandTop = commandTop.next;
		if (commandTop == null) {
			commandBottom = null;
		}
	}

	CommandItem ciLast = null;
	/**
	 * Remembers the last command that is not empty and does not start with '!', so receiveError
	 * can quote the command that caused an error; internal '!' commands never replace it.
	 */
	protected synchronized CommandItem commandPull () {
		CommandItem ci = commandRead();
		commandPop();
		if (ci.cmd != null && ci.cmd.length() > 0 && ci.cmd.charAt(0) != '!') 
			ciLast = ci;
		return ci;
	}
	/**
	 * A suspended queue reports empty, which also holds commandWait and suppresses the idle
	 * refresh and timer stop in hostWaiting.
	 */
	public boolean isCommandEmpty () {
		if (bSuspendQueue) return true;
		return (commandTop == null);
	}
	
	public String getCommandQueueString() {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		CommandItem ci = commandTop;
		while (ci != null) {
			// Lists every item except code 1 items that are empty or start with '!', numbered from
			// 1.
			if (ci.code != 1 || ci.cmd.length() != 0 && ci.cmd.charAt(0) != '!') {
				sb.append("" + ++i + ". " + ci.cmd + "\n");
			}
			ci = ci.next;
		}
		return sb.toString();
	}
	
	// push host command items
	protected synchronized void flushPush() {
		CommandItem ci = new CommandItem();
	    push(ci);
	}
				
	protected synchronized void codePush(byte code) {
		CommandItem ci = new CommandItem(code);
	    push(ci);
	}
		
	protected synchronized void intPush(int intdata) {
		CommandItem ci = new CommandItem(intdata);
	    push(ci);
	}
		
	protected synchronized void stringPush(String s) {
		CommandItem ci = new CommandItem(s);
	    push(ci);
	}
	
	public synchronized void commandPushAsIs (int code, String s) { // add to end of push queue
		if (code == 1 && BaseManager.getProjectRecord() != null) {
			BaseManager.getProjectRecord().notifyCommand(s);
		}
		CommandItem ci = new CommandItem((byte)code,s);
	    push(ci);
	}
			
	/**
	 * Appends at the bottom and wakes one thread waiting in commandWait. Callers must hold the
	 * lock, which every push method does by being synchronized.
	 */
	protected synchronized void push (CommandItem newCode) {
		if (commandTop == null) {
		    commandTop = newCode;
		    commandBottom = newCode;
		} else {
			commandBottom.next = newCode;
		    commandBottom = newCode;
		}
	    notify();
	}
	
	/**
	 * Splits s on '|' from the right and inserts each piece in front of the current top, so
	 * "a|b|c" ends up at the top as a, b, c in that order. Waiting threads are woken only when
	 * bNotify is set.
	 */
	public synchronized void commandPushTop (int code, String s, boolean bNotify) { // add to top of push queue
		String s2;
		if (commandTop == null) {
		    commandPush(s);
		    return;
		}
		boolean bContinue = true;
		s2 = null;
		CommandItem newCode;
		CommandItem newTop = commandTop;
		while (bContinue) {
			// lastIndexOf makes the last piece go in first; each later piece is pushed in front of
			// it.
			int nCommand = s.lastIndexOf("|");
			if (nCommand >= 0) {
				bContinue = true;
				s2 = s.substring(0,nCommand); // Previous Commands
				s = s.substring(nCommand+1); // This next command
			} else {
				bContinue = false;
			}
			newCode = new CommandItem((byte)code, s);
			if (newTop == null) {
				newTop = newCode;
				commandBottom = newCode;
			} else {
			    newCode.next = newTop;
				newTop = newCode;
			}
			if (bContinue) s = s2;
		}
		commandTop = newTop;
		if (bNotify) notify();
	}
	
	public void commandPush (String s) { // add to end of push queue
		commandPush(1,s);
	}
	
	/**
	 * Control characters below 0x20 become spaces. Only code 1 commands get the continuation and
	 * '|' handling below; other codes are queued whole, untrimmed.
	 */
	public synchronized void commandPush (int code, String s) { // add to end of push queue
		StringBuffer s1 = new StringBuffer();
		for (int i=0; i<s.length(); i++) {
			if (s.charAt(i) < 0x20) {
				s1.append(" ");
			} else {
				s1.append(s.charAt(i));
			}
		}
		String sFull = new String(s1); // still has extra spacing
		String s2 = sFull.trim();

		if (s2.length() == 0) {
			commandPushAsIs(1,""); // blank line
		}

		if (code == 1) { // data pass directly
		    String sTest;
		    if (commandBottom != null && commandBottom.cmd != null && (sTest = commandBottom.cmd) != null) {
		    	
		    	// Continuation: when the last queued command contains '&' or "..." and no ';', the
		    	// text from that marker on is replaced by this trimmed line instead of queuing a
		    	// new item. Example: "model set a &" followed by "b=1" becomes "model set a b=1".
		    	int cia = sTest.indexOf("&");
				if (cia >= 0 && sTest.indexOf(";") < 0) {
		   			String strtmp = commandBottom.cmd;
			   		commandBottom.cmd = strtmp.substring(0,cia)+s2;
			   		notify();
			    	return;
				}
				
				cia = sTest.indexOf("...");
				if (cia >= 0 && sTest.indexOf(";") < 0) {
		   			String strtmp = commandBottom.cmd;
			   		commandBottom.cmd = strtmp.substring(0,cia)+s2;
			   		notify();
			    	return;
				}
			}
			
			// Text separated by '|' becomes separate commands in their original order; "a|b"
			// queues "a" and then "b".
			s = sFull;
			while (!s.equals("")) {
				int ci;
				String s3;
				if ((ci = s.indexOf("|")) >= 0) {
					s3 = s.substring(ci+1);
					s = s.substring(0,ci);
				} else {
					s3 = new String("");
				}
				commandPushAsIs(1,s);
				s = s3;
			}
			
			return ;
		}
		commandPushAsIs(code,sFull);
	}
		
	// GIIC command methods
	public void commandNew() {
		commandPush("model new");
		commandPush("block giicset plot giic"); // default plots
		commandPush("!resetallplots");
	}
	public void commandCall(String filename) {
		commandPush("call " + Convert.addSingleQuotes(filename));
	}
	public String getCommandSave(String filename, String title) {
		if (title == null || title.equals("")) {
			return "model save " + Convert.addSingleQuotes(filename);
		} else {
			return "model save " + Convert.addSingleQuotes(filename) + " "
				+ Convert.addSingleQuotes(title);
		}
	}
	public void commandSave(String filename, String title) {
		commandPush(getCommandSave(filename,title));
	}
	
	public void commandRestore(String filename) {
		commandPush("model restore " + Convert.addSingleQuotes(filename));
	}
	
	public void commandQuit() {
		commandPush("quit");
	}
	
	public void showCommandQueue () {
		CommandItem ci;
		System.out.println("Command Queue:");
		ci = commandTop;
		while (ci != null) {
			System.out.println("[" + (int)ci.code + "] " + ci.cmd);
		    ci = ci.next;
		}
	}

	// ----- Low-Level Communication Routines

	public void sendFlush() {
		if (os == null) {
			System.err.println("*** sendFlush: failed. Not connected");
			return;
		}
		
		try { 
			os.flush();
		} catch(IOException ex) {
			ex.printStackTrace();
		}		
	}

	public void sendCode(int value) {
		if (os == null) {
			System.err.println("*** sendCode(" + value + "): failed. Not connected");
			return;
		}
		byte b[] = new byte[1];
		b[0] = (byte)value;

		try { 
			os.write(b,0,1);
		} catch(IOException ex) {
			ex.printStackTrace();
			Ui.messageDialog("Communication Error",ex.getMessage());
		}
	}
	
	public void sendInt(int i) {
		if (os == null) {
			System.err.println("*** sendInt(" + i + "): failed. Not connected");
			return;
		}
			
		try { 
			os.writeInt(i);
		} catch(IOException ex) {
			Ui.messageDialog("Communication Error",ex.getMessage());
		}
	}
	
	public void sendShowConsole(boolean bShow) { 
		sendCode(10);
		sendCode(bShow ? 1 : 0);
 		sendFlush();
	}
	
	/**
	 * Code 1 is sent twice so one lost byte still leaves an interrupt.
	 */
	public void sendInterrupt() {
		safeSetStatus("*** Send interrupt code");
		for (int k = 0; k < 2; ++k) { // repeat just in case loses a character
	 		sendCode(1); // CTRL-A
 		}
 		sendFlush();
	}
	
	/**
	 * Sends a 4-byte length and then one byte per char, keeping only the low 8 bits. Strings are
	 * cut to 2000 characters; the length sent matches the bytes sent.
	 */
	public void sendString(String value) {
		if (os == null) {
			System.err.println("*** sendString(" + value + "): failed. Not connected");
			return;
		}
		
		int length = value.length();
		int j = length;
		if (j > 2000) j = 2000;
		sendInt(j);
		
		try { 
			for (int i=0; i<j; i++) {
			    char c1 = value.charAt(i);
	    	    byte b = (byte)c1;
		    	os.writeByte(b);
		    }
		} catch(IOException ex) {
			Ui.messageDialog("Communication Error",ex.getMessage());
		}		
	}
	
	/**
	 * Same framing as sendString but without the 2000 character limit.
	 */
	public void sendLongString(String value) {
		if (os == null) {
			System.err.println("*** sendLongString: failed. Not connected");
			return;
		}
		
		sendInt(value.length());
		
		try { 
			for (int i=0; i<value.length(); i++) {
			    char c1 = value.charAt(i);
	    	    byte b = (byte)c1;
		    	os.writeByte(b);
		    }
		} catch(IOException ex) {
			Ui.messageDialog("Communication Error",ex.getMessage());
		}		
	}
	
	/**
	 * Returns the byte as a signed value, and 0 after an I/O error, which callers cannot tell
	 * apart from a real 0.
	 */
	public int receiveCode () {
		byte[] b = new byte[1] ;
		try {
		    is.readFully(b,0,1);
		} catch(IOException ex) {
			Ui.messageDialog("Communication Error",ex.getMessage());
		    return 0;
		} 
		return b[0];
	}
	
	/**
	 * Reads a 4-byte length and then that many bytes. A string of one or two characters starting
	 * with a carriage return yields null, which the receive methods treat as nothing to do. An I/O
	 * error yields "".
	 */
	public String receiveString () {
		try {
		    int length = is.readInt();
		    StringBuffer dest = new StringBuffer(length);
		    for (int i=0; i<length; i++) {
			    dest.append((char)is.readByte());
		    }
		    if (dest.length() > 0 && dest.length() <= 2 && dest.charAt(0) == 0x0d) return null;
		    return dest.toString();
		} catch(IOException ex) {
			Ui.messageDialog("Communication Error",ex.getMessage());
		    return "";
		}
	}
	
	// ----- High-Level Communication Routines

	public void requestModelData() {

	}	
	
	public void refreshPlot() {
		
		
	}
	
	public void notifyHostError() {
	}
	
	public void initializePlot() {
		if (ppCurrent == null) return;
		ppCurrent.clearView();
	}	
		
	public void closePlot() {
		
	}
		
	// -----------------------------------------------------------------------------
	// ********** Host Receive
	// -----------------------------------------------------------------------------
 
	// -----------------------------------------------------------------------------
	// *** Host waiting for a command
	// -----------------------------------------------------------------------------
	
	protected void hostWaiting() {
		if (isCommandEmpty()) {
			BaseManager.getMainFrame().setFrameEnabledSafe(true);
		}
		if (cyclingDialog != null && cycledialogon) {
			cyclingDialog.setVisible(false);
			cycledialogon = false;
			if (cyclingDialog.getCyclingFlag()) {
				cyclingDialog.setCyclingFlag(false);
			}
			
			if (isCommandEmpty()) {
				refreshPlot();
			}
		}
		if (timerCyclePlot != null) {
			if (isCommandEmpty()) {
				timerCyclePlot.stop();
			}
		}
		
		// Reset Hourglass
		output(null);
		if (isCommandEmpty() && BaseManager.getMainFrame().isShowBusy()) {
			BaseManager.getMainFrame().showBusy(false);
		}
		sendCommands();
	}
	
	// -----------------------------------------------------------------------------
	// *** Receive Plot Data
	// -----------------------------------------------------------------------------	

	protected void receivePlot() {
		boolean flag;
		
		setPlotRefresh(false);
		// the current plot - make sure it works
		ppCurrent = BaseManager.getMainFrame().getPlotPane();
		if (ppCurrent == null) {
			System.err.println("receivePlot-ppCurrent is null - plot data ignored");
		}

		BaseManager.getMainFrame().bSendPlotNow = true;
		try {
			initializePlot();
			// Loop until End of plot commands
			flag = true;
			while (flag) {	
				// Inform Host to receive next Plot command
				sendCode(99); 
				sendFlush();
				
				// Receive command from Host
				byte plotcode = (byte)receiveCode();
		
				switch(plotcode) {
				case 0: // no more plotting commands
					flag = false;
					break;
				case 98:	
					break;
				case 99:
					System.err.println("*** Host confused. Reset communications!");
					comerror = true;
					break;
				case 1:
					flag = false;
					System.out.println("plot error - close");
					break;
				default:
					System.err.println("*** Host plot code " + plotcode + " not understood: Send Error to Host!");
					sendAlertCode();
					flag = false;
				}
			}
		} finally {
			
			// before sending plot to print manager
			BaseManager.getMainFrame().bSendPlotNow = false; 
			if (ppCurrent != null) {
				// send to print manager if necessary
				BaseManager.getMainFrame().notifyPlotReceived(ppCurrent);
				
				// if a real plot got received then autoscale must be anabled
				if (ppCurrent.type > 0) ppCurrent.viewport.autoscale = true;

				if (ppCurrent.viewport.autoscale) ppCurrent.resetView();
				
				ppCurrent.invalidplot = false;
				ppCurrent.repaintView();			
			}
		}
	}
	
	// -----------------------------------------------------------------------------
	// *** Receive Error Message
	// -----------------------------------------------------------------------------	
	
	protected void receiveError() {
		String s1 = receiveString();
		if (s1 == null) return;		
		if (timerCyclePlot != null) {
			timerCyclePlot.stop();
		}
		notifyHostError();
		BaseManager.output(s1); // no style here
		// The full text goes to output first; the "Expected tokens" tail is dropped only from the
		// message that is shown.
		int ci = s1.indexOf("\nExpected tokens:");
		if (ci >= 0) {
			s1 = s1.substring(0,ci);
		}
		
		StringBuffer sb = new StringBuffer("> ");
		if (ciLast != null) sb.append(ciLast.cmd);
		sb.append("\n"+s1);
		if (ciLast != null && ciLast.filename != null) {
			sb.append("File " + ciLast.filename + " on line " + ciLast.fileline);
		}
		boolean bShow = false;
		// Messages containing " *** " are shown only if notifyCommandError returns true. Nothing
		// is shown unless the last pulled command was a code 1 command.
		bShow = (sb.indexOf(" *** ") < 0); // errors marked with *** are shown only if the main frame asks for it
		
		s1 = sb.toString();
		if (ciLast != null && ciLast.code == 1) {
			if (bShow || safeNotifyCommandError(s1)) // safe to be called from here
				 BaseManager.getMainFrame().showHostErrorMessage(s1);
		}
	}


	// -----------------------------------------------------------------------------
	// *** Receive Status Update Message
	// -----------------------------------------------------------------------------
	
	protected void receiveStatus() {
		String s1 = receiveString();
		if (s1 == null) return;
		safeSetStatus(s1); // safe to be called from here
	}


	// -----------------------------------------------------------------------------
	// *** Receive a plot command
	// -----------------------------------------------------------------------------
	
	protected void receivePlotCmd () {
		String s1 = receiveString();
		if (s1 == null) return;
		
		// Drops the first word and queues the rest as an internal command: "plot xy" queues
		// "!newplot xy". Nothing is queued if there is no space or the text starts with one.
		int ci = s1.indexOf(" ");
		if (ci > 0) {
			commandPush("!newplot " + s1.substring(ci+1));
		}
	}
	
	// -----------------------------------------------------------------------------
	// *** Receive Text message
	// -----------------------------------------------------------------------------	
	
	protected void receiveText() {
		byte textcode = (byte)receiveCode();

		switch(textcode) {
		case 99:
			System.err.println("*** Host-side confused. Reset communications!");
			comerror = true;
			break;
		case 1:
			// Error message
			receiveError();
			break;
		case 8:
			// Plot command (!newplot) received
			receivePlotCmd();
			break;
		case 98:
			break; // ignore
		case 2:
			// Status message
			receiveStatus();
			break;
		case 4: {
			// Text data (ignored)
			String s1 = receiveString();
			break;
		}
		case 5: {
			String s1 = receiveString();
			if (s1 == null) return;
			// Lines starting with " *" are warnings: they close the cycling dialog and pop up a
			// dialog unless the text contains "in file".
			if (s1.length() > 2 && s1.charAt(0) == ' ' && s1.charAt(1) == '*' && MainFrame.giShowWarnMsg.getBoolean() ) {
				if (cyclingDialog != null && cycledialogon) {
					cycledialogon = false;
					cyclingDialog.setVisible(false);
				}
				if ((s1.indexOf("in file") < 0)) {
					Ui.messageDialog("Message:", s1);
				}
			}
			if (cyclingDialog != null && cyclingDialog.getCyclingFlag()) {
				System.out.println("Cyclehead=" + s1);
				cyclingDialog.setHead(s1);
			} else {
				output(s1 + "\n");
				cyclingDialog.setHead(s1);
			}
			break;
		}
		case 6: {
			String saveFileName = receiveString();
			String projectTitle = receiveString();
			System.out.println("A save file was created:" + saveFileName + " title=[" + projectTitle + "]");
			safeNotifySaveFile(1, saveFileName, projectTitle);
			break;
		}
		case 7: {
			String saveFileName = receiveString();
			if (saveFileName == null) return;
			String projectTitle = receiveString();
			System.out.println("A file was restored:" + saveFileName + " title=[" + projectTitle + "]");
			safeNotifySaveFile(2, saveFileName, projectTitle);
			break;
		}
		case 9:
			// Set title bar
			safeNotifySaveFile(0,null,null);
			break;
		default:
			System.err.println("*** Host Text code " + textcode + " not understood: Send ErrorCode!");
			sendAlertCode();
		}
	}
	
	
	public void receiveCommon() {
		BaseManager.getMainFrame().receiveCommon(is);
	}	
	
	// -----------------------------------------------------------------------------
	
	public boolean cycledialogon=false;
	// categorise receive(s)
	public void communicate(int hostcode) {	
		switch(hostcode) {
		case 90:
			// Host waiting for a command
			hostWaiting();
			break;
		case 3:
			receivePlot();
			break;
		case 2:
			receiveText();
			break;
		case 5:
			 receiveCommon();
			break;
		case 9: {
			 
			// The byte after code 9 is read and discarded to keep the stream aligned.
			receiveCode(); // dummy (no solution code)
			if (!cyclingDialog.isVisible()) cyclingDialog.setVisible(true);
			cycledialogon = true;
			if (BaseManager.getMainFrame().isShowBusy()){ 
				BaseManager.getMainFrame().showBusy(false);
			}
			//the boolean is set so that normal console updating doesn't take place
			cyclingDialog.setCyclingFlag(true);
			break;
		}
		case 10: 
			cyclingDialog.setCyclingFlag(false);
			if (isCommandEmpty()) {
				refreshPlot(); // refresh cycling plots
			}
			break;
		case 98:
			break;
		case 99:
			System.err.println("*** Host-side confused. Reset communications!");
			comerror = true;
			break;
		default:
			System.err.println("*** Host main code " + hostcode + " not understood: Send Error to Host!");
			sendAlertCode();
		}
	}
	
	// the Base host manager returns false so that the default code will be executed
	public boolean checkSpecialCommand(CommandItem ci) {
		return false;
	}
	
	public void sendPlotRefresh() {
		setPlotRefresh(true);
		sendCode(9);
	}
	
	/**
	 * Sends queued items to the host, called when the host reports code 90 (waiting). It blocks in
	 * commandRead until the queue has an item and is not suspended. Items with codes above 9 are
	 * raw transport items written straight to the stream: 12 an int, 11 a byte, 13 a string, each
	 * followed by another pass; code 10 flushes and ends the pass.
	 */
	public void sendCommands() {
		CommandItem ci = null;
		boolean again;
		do {
			again = false;
			ci = null;
			while (ci == null) { // pass unknown commands
				ci = commandRead(); 
				if (ci.code > 9) { // check process codes
					break;
				}
				// Code 4 carries only arguments: it becomes a normal code 1 command prefixed with
				// the last cycle command seen by analyseCommand, or "solve" if none was seen yet.
				if (ci.code == 4) {
					if (lastcycle == null) lastcycle = new String("solve");
					ci.cmd = lastcycle+" "+ci.cmd;
					ci.code = 1;
				}
				if (ci.code == 1) {
					analyseCommand(ci.cmd);
					
					// When verification returns false the command counts as handled locally: it is
					// echoed as "local>" and the loop goes round again, so it is never sent to the
					// host.
					again = !safeVerifyCommand(ci.cmd); // safe to be called from here
					if (again) {
						output("local> "+ci.cmd+"\n");
					} else
						output(BaseManager.getPrompt()+" "+ci.cmd+"\n");
				} else {
					System.err.println("Unknown cmd code:" + ci.code + ":" + ci.cmd);
				}
			}
			if (!isCommandEmpty()) {
				ci = commandPull();
				if (ci.code > 9) { // process this time
					switch(ci.code) {
					case 12:
						sendInt(ci.data);
						again = true;
						break;
					case 11:
						sendCode((byte)ci.data);
						again = true;
						break;
					case 13:		
						sendString(ci.cmd);
						again = true;
						break;
					case 10:
						sendFlush();
						break;
					default:
						break;
					}
				}
			}
		} while (again);
		// An overlong command is sent in parts, each ending with "...". The host must answer each
		// part with code 90 before the next part goes out.
		if (ci.cmd != null) {
			if (checkSpecialCommand(ci)) return;
			
			// Break up the command into output parts (each part is as a command, but has to be resumed)
			String sRemain = ci.cmd;
			int nComCount = 0;
			while (sRemain != null) {
				String sCmd = sRemain.trim();
				nComCount++;

				// a ';' within the width cuts off the rest of an overlong command
				int ci2;
				ci2 = sCmd.indexOf(";");
				MainFrame.giExecuteWidth.getInt();
				// Part width is 2000 characters, or 75 while the project record flags a define
				// command.
				int nExeWidth = 2000;
				if (BaseManager.getProjectRecord() != null && BaseManager.getProjectRecord().isDefineCommandFlagged()) {
					nExeWidth = 75;
				}
				// If a ';' falls inside the width, everything past the width is cut off rather
				// than split into a further part.
				if (ci2 >= 0 && ci2 < nExeWidth && sCmd.length() > nExeWidth) {
					sCmd = sCmd.substring(0,nExeWidth);
				}
			
				// check line length to determine need for segmentation
				String sPart;
				// A command ending in '&' is never split, and neither is one that fits the width.
				if (sCmd.length() > 0 && sCmd.charAt(sCmd.length()-1) == '&'
					|| sCmd.length() <= nExeWidth) {
					sPart = sCmd;
					sRemain = null;
				} else {
					// Search back from nExeWidth to find last space outside quotes
					int ci1 = sCmd.length()-1;
					boolean bQuote = false;
					while (ci1 > nExeWidth || ci1 > 0 && (bQuote || sCmd.charAt(ci1) != ' ')) {
						if (sCmd.charAt(ci1) == '\'') {
							bQuote = !bQuote;
						}
						ci1--;
					}
					sPart = sCmd.substring(0,ci1+1)+"...";
					sRemain = sCmd.substring(ci1+1);
				}

				// Send Command to Host
				sendCode(2);
				sendCode(1);
				
				// Hard cap of the configured execute width plus 1928 characters; a longer part is
				// cut and a warning dialog is shown.
				if (sPart.length() > MainFrame.giExecuteWidth.getInt()+1928) {
					sPart = sPart.substring(0,MainFrame.giExecuteWidth.getInt()+1928);
					Ui.messageDialog("Warning", "Text line length="+sPart.length()+" characters - truncated.\n"+sPart);
				}
				
				// A leading ';' is added to commands starting with '!'.
				if (sPart.length() > 0 && sPart.charAt(0) == '!') sPart = ";" + sPart;
				sendString(sPart);

				// Wait for corresponding Host command
				int receiveCode = 0;
				// Codes other than 90 are dispatched while waiting, so plot and text traffic for
				// the earlier part is handled here. A comerror raised by them triggers a reset
				// before the next read.
				while (sRemain != null) {
					if (comerror) sendResetCode();
					receiveCode = receiveCode(); // read
					// ReceiveCode will cause plotting commands to function
					if (receiveCode != 90) {
						communicate(receiveCode);
					}
					if (receiveCode == 90) break;
				}
			}
			sendFlush();
		}

		// The busy indicator is left on until hostWaiting turns it off.
		BaseManager.getMainFrame().showBusy(true);
	}
	
	// whether an update must occur for the variables browser
	public void setAutoCommon (boolean flag) { 
		// The boolean is codePushed so that the host will know what state the flag is
		codePush((byte)8); 
		if (flag) {
			codePush((byte)1);
		} else {
			codePush((byte)0);
		}
		flushPush(); // will not execute during cycle
	}

	// whether an update must occur for the variables browser
	public void setAutoModelUpdate () { 
		codePush((byte)7);
		flushPush(); // will not execute during cycle
	} 

	private static String[] defaultSafeCommands = {
		"print", "list", "plot",
		"gui", "giic", "copy", "system", "window"
	};
	protected String[] getSafeCommands() { 
		return defaultSafeCommands;
	}
	/// analyse a command to determine whether it may change the model (modelMayBeChanged)
	///		 and which cycle command was used last (lastcycle)
	public void analyseCommand(String sCommand) {
		int n;
		sCommand = sCommand.trim();
		if (sCommand.length() == 0) return;
		String s = Convert.getCommandToken(sCommand).toUpperCase();
		String sCommand2;
		if (s.length() < sCommand.length()) {
			int ci2 = s.length()+1;
			sCommand2 = sCommand.substring(ci2).trim();
		} else {
			sCommand2 = "";
		}
		// Safe commands - don't involve model changes
		String[] aSafe = getSafeCommands();
		n = s.length();
		for (int i=0; i<aSafe.length; i++) {
			if (n <= aSafe[i].length() && aSafe[i].substring(0, n).equals(s)) {
				return;
			}
		}
		// Any model subcommand except save or list, and any block subcommand except list, marks
		// the model as possibly changed. Block cycle, solve and run also record the cycle command
		// used for code 4 items.
		if (Convert.matchCommand(s,"MODEL",3)) { 
			String s2 = Convert.getCommandToken(sCommand2).toUpperCase();
			String s3;
			if (s2.length() < sCommand2.length()) {
				int ci2 = s2.length()+1;
				s3 = sCommand2.substring(ci2).trim();
			} else {
				s3 = "";
			}
			// model save|list
			if (Convert.matchCommand(s2,"SAVE",2)) return; 
			if (Convert.matchCommand(s2,"LIST",2)) return;
			modelMayBeChanged = true;
		} else if (Convert.matchCommand(s,"BLOCK",2)) {
			String s2 = Convert.getCommandToken(sCommand2).toUpperCase();
			String s3;
			if (s2.length() < sCommand2.length()) {
				int ci2 = s2.length()+1;
				s3 = sCommand2.substring(ci2).trim();
			} else {
				s3 = "";
			}
			// block list
			if (Convert.matchCommand(s2,"LIST",2)) return;
			// The second word of the command line gives the cycle command
			if (Convert.matchCommand(s2,"CYCLE",2)) {
				lastcycle = "cycle";
			} else if (Convert.matchCommand(s2,"SOLVE",2)) {
				lastcycle = "solve";
			} else if (Convert.matchCommand(s2,"RUN",2)) {
				lastcycle = "run";
			}
			modelMayBeChanged = true;
		} else if ((n <= 7) && "RESTORE".substring(0, n).equals(s) ) {
			modelMayBeChanged = true;
		} else if ((n <= 5) && "MODEL".substring(0, n).equals(s) ) {
			modelMayBeChanged = true;
		} else if ((n <= 4) && "SAVE".substring(0, n).equals(s) ) {
			// save does not change the model
		} else if ((n <= 4) && "CALL".substring(0, n).equals(s) ) {
			modelMayBeChanged = true;
		} else if ((n <= 5) && "CYCLE".substring(0, n).equals(s) ) {
			lastcycle = "cycle";
		} else if ((n <= 5) && "SOLVE".substring(0, n).equals(s) ) {
			lastcycle = "solve";
		} else if ((n <= 3) && "RUN".substring(0, n).equals(s) ) {
			lastcycle = "run";
		}
	}	
	
	
	
	private boolean bCommunicateActive = false;
	public void disconnectCommunication () {
		bCommunicateActive = false;
	}
	/**
	 * Exceptions and errors are reported and the loop keeps going. disconnectCommunication takes
	 * effect only after the current receiveCode returns.
	 */
	public void runCommunicate() {
		bCommunicateActive = true;
		while (bCommunicateActive) { 
			try {
				if (comerror) sendResetCode();
				int code = receiveCode();
				communicate(code);
			} catch(Exception ex) {
				ex.printStackTrace();
				System.err.println(""+ex);
				Ui.messageDialog("Communication thread exception", ""+ex);
			} catch(Error err) {
				err.printStackTrace();
				System.err.println("-->"+err);
				Ui.messageDialog("Communication thread error", ""+err);
			}		
		}
	}
	
	// -----------------------------------------------------------------------------
	// *** Handle a communications error
	// Send the alert code and wait until the Host answers with the reset code
	// -----------------------------------------------------------------------------
	
	public void sendAlertCode () {
		int code;
		safeSetStatus("Send alert code");
		sendCode(99);
		sendFlush();
	
		safeSetStatus("Waiting for reset code...");
	
		do {
			code = receiveCode();
		} while (code != 98);
		
		safeSetStatus("Reset code received");	
	}
	
	/**
	 * Waits one second, sends 98 and clears comerror, so the next read loop does not reset again.
	 */
	public void sendResetCode() {
		try {
			Thread.sleep(1000); // delay before the reset
		} catch(InterruptedException ex) {
			ex.printStackTrace();
		}
		safeSetStatus("Send reset code");
		sendCode(98);
		sendFlush();
		
		comerror = false;
	}
		
	public void output(String s) {
		BaseManager.output(s);
	}
	
	// run safely in the ewt thread:
	class RunSetStatus implements Runnable {
		private String text;
		public RunSetStatus(String text) {
			this.text = text;
		}
		public void run() {
			if (cyclingDialog != null && cyclingDialog.getCyclingFlag()) {
				cyclingDialog.setStatus(text);
			}
			else {
				BaseManager.setStatus(text);
			}			
		}
	}
	/**
	 * Always posted to the event thread with invokeLater, even from that thread, so the status
	 * appears after the caller returns.
	 */
	public void safeSetStatus(String text) { // Safe to call from host communication
		SwingUtilities.invokeLater(new Bridge.RunSetStatus(text));
	}

	// run safely in the ewt thread:
	class RunNotifySaveFile implements Runnable {
		private String name, title;
		private int mode;
		public RunNotifySaveFile(int mode, String name, String title) {
			this.mode = mode;
			this.name = name; 
			this.title = title;
		}
		public void run() {
			BaseManager.notifySaveFile(mode, name, title); // mode = 1 for save file - 2 for restore
		}
	}
	public void safeNotifySaveFile(int mode, String name, String title) { // Safe to call from host communication
		    if (SwingUtilities.isEventDispatchThread()) {
		    	BaseManager.notifySaveFile(mode, name, title);
		    	return;
		    }
			SwingUtilities.invokeLater(new Bridge.RunNotifySaveFile(mode, name, title));
	}
	
	// run safely in the ewt thread:
	class RunVerifyCommand implements Runnable {
		private String text;
		private boolean returnflag;
		public RunVerifyCommand(String text) {
			this.text = text;
		}
		public boolean getReturn() {
			return returnflag;
		}
		public void run() {
			returnflag = BaseManager.getMainFrame().verifyCommand(text);
		}
	}
	/**
	 * Runs verifyCommand on the event thread and waits for its answer. If the wait is interrupted
	 * or the call throws, false is returned.
	 */
	public boolean safeVerifyCommand(String text) {
	    if (SwingUtilities.isEventDispatchThread()) {
	        return BaseManager.getMainFrame().verifyCommand(text);
	    }
	    Bridge.RunVerifyCommand runner = new Bridge.RunVerifyCommand(text);
	    try {
		    SwingUtilities.invokeAndWait(runner);
		} catch(InterruptedException e) {
			e.printStackTrace();
		} catch(InvocationTargetException e) {
			e.printStackTrace();
		}
		return runner.getReturn();
	}
	
	// run safely in the ewt thread:
	class RunNotifyCommandError implements Runnable {
		private String text;
		private boolean returnflag;
		public RunNotifyCommandError(String text) {
			this.text = text;
		}
		public void run() {
			returnflag = BaseManager.getMainFrame().notifyCommandError(text);
		}
		public boolean getReturn() {
			return returnflag;
		}
	}
	public boolean safeNotifyCommandError(String text) { // Safe to call from host communication
	    if (SwingUtilities.isEventDispatchThread()) {
	        return BaseManager.getMainFrame().notifyCommandError(text);
	    }
	    Bridge.RunNotifyCommandError runner = new Bridge.RunNotifyCommandError(text);
	    try {
		    SwingUtilities.invokeAndWait(runner);
		} catch(InterruptedException e) {
			e.printStackTrace();
		} catch(InvocationTargetException e) {
			e.printStackTrace();
		}
		return runner.getReturn();
	}
	
	public void safeUpdateForConfig() {		 
		if (SwingUtilities.isEventDispatchThread()) {
			BaseManager.getMainFrame().updateForConfig();
	    	return;
	    }		
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		        BaseManager.getMainFrame().updateForConfig();
		    }
		});		
	}
	
	// Gets the plot refresh command from the plot region
	static boolean plotrefreshflag = false;
	public static void clearPlotRefreshFlag() {
		plotrefreshflag = false;
	}
	/**
	 * Setting the flag also releases the auto refresh lock.
	 */
	public static void setPlotRefresh(boolean flag) {
		if (flag) {
			plotautorefreshtimerlocked = false;
		}
		plotrefreshflag = flag;
	}	
	static boolean plotautorefreshenabled = false; 
	static boolean plotautorefreshtimerlocked = false;
	public static boolean isPlotAutoRefreshTimerLock() {
		return plotautorefreshtimerlocked;
	}
	public static int plotautorefreshtimerdelay = 1000;
	public static int getPlotAutoRefreshTimerLockDelay() {
		return plotautorefreshtimerdelay;
	}
	public static void setPlotAutoRefreshTimerLockDelay(int autodelay) {
		plotautorefreshtimerdelay = autodelay;
	}
	/**
	 * Locks auto refresh for plotautorefreshtimerdelay ms on a separate thread. A delay of zero or
	 * less disables the lock, and a second call while locked does not restart the delay.
	 */
	public static void setPlotAutoRefreshTimerLock() {
		if (plotautorefreshtimerdelay <= 0 || plotautorefreshtimerlocked) return;
		
		plotautorefreshtimerlocked = true;
		 
		new Thread() { // unlock after the delay
			public void run() {
				try {
					Thread.sleep(plotautorefreshtimerdelay);
				} catch (InterruptedException e) { e.printStackTrace(); }
				plotautorefreshtimerlocked = false;
			}
		}.start();
	}
	
	public static void setPlotAutoRefreshEnabled(boolean plotautorefreshenabled) { 
		Bridge.plotautorefreshenabled = plotautorefreshenabled;
	}
	public static boolean isPlotAutoRefreshEnabled() {
		return plotautorefreshenabled;
	}
	/**
	 * Returns 1 only when auto refresh is enabled, not locked and no movie is playing; otherwise
	 * 0.
	 */
	public static int getPlotAutoRefreshEnabled() {
		return plotautorefreshenabled && !isPlotAutoRefreshTimerLock() 
			&& movcom.movie == 0 ? 1 : 0;
	}
	
	// note plotrefreshflag must be cleared after reallocate data
	public static int getPlotRefreshFlag () {
		return plotrefreshflag ? 1 : 0;
	}
	/**
	 * Every call starts the auto refresh lock, even when it returns "" because the selected view
	 * is not a PlotPane3.
	 */
	public static String getPlotRefreshCommand() {
		setPlotAutoRefreshTimerLock();
		Component ce = BaseManager.getViewManager().getSelectedView();
		if (!(ce instanceof PlotPane3)) {
			return "";
		}
		PlotPane3 pw = (PlotPane3)ce;
		PlotPane pp = pw.plotpane;
		if (pp.plotcommand == null) { // this happen (bug)
			System.out.println("Giic: getPlotRefreshCommand()=null ?! (send blank string)");
			return "";
		}
		return pp.plotcommand;
	}
	
	public static void Add (int b) {
		gis.AddInt(b);
	}
	    
	public static int Remove () {
		return gos.RemoveInt();
	}
	
	public static int Pending () {
		return gos.Pending();
	}

	// Console is copied to Host - difficulties if Text is too long
	//   it will be loaded back in and executed as commands
	// Find text from GUI
	public static String getGiicConsole () {
		if (BaseManager.getConsole() == null) return null;
		return ";;;\n" + BaseManager.getConsole().getConsoleTextToSave(); // same as saving console
	}
	public static void setGiicConsole (String text) { // Host calls this to restore console
		if (text == null || text.length() == 0) return;
		
		if (BaseManager.getConsole() != null && Console.giSaveMode.getInt() != 0 && BaseManager.getConsole() != null) {
			// The four characters removed are the ";;;\n" prefix added by getGiicConsole, so text
			// must be at least 4 characters long.
			String strippedtext = text.substring(4); //take out the first 4 characters which the host keeps 
			BaseManager.getConsole().taOutput.setText(strippedtext);
		}
	}
	
	public static String getGiicRecord() { // Host calls this to get record contents
		if (BaseManager.getProjectRecord() == null) return "";
		return BaseManager.getProjectRecord().getRecordText();
	}
	public static void setGiicRecord(String text) { // Restore text to project record
		if (BaseManager.getProjectRecord() != null)
			BaseManager.getProjectRecord().setRecordText(text);
	}
	
	// Set tile bar to what the host says (length in the first byte)
	public static void setGiicTitle(byte[] strtitle) {
		StringBuffer sb = new StringBuffer();
		// strtitle[0] is a signed byte, so only lengths up to 127 work; a value of 3 takes bytes 1
		// to 3.
		for (int i=1; i<=strtitle[0]; i++) {
			sb.append((char)strtitle[i]);
		}
		BaseManager.getMainFrame().setTitle(sb.toString());
	}
	
	public static void showGIIC() {
		BaseManager.getMainFrame().setVisible(true);
	}
	
	public static void hideGIIC() {
		BaseManager.getMainFrame().setVisible(false);
	}

	private static int colorindex = 15; // white
	public static void setColor (int ci) {
		if (ppCurrent != null) ppCurrent.setColorIndex(ci);
		colorindex = ci;
	}	
	public static void setMoveto (float a, float b) {
		if (ppCurrent == null) return;
		ppCurrent.setMoveto(a,b);
	}
	public static void setLineto (float a, float b) {
		if (ppCurrent == null) return;
		ppCurrent.setLineto(a,b); 
	}

	public static void setPolyFill (int a) {
		if (ppCurrent == null) return;
		ppCurrent.setPolyfill((short)a);
	}
	public static void setPolyline (int a) {
		if (ppCurrent == null) return;
		ppCurrent.setPolyline((short)a);
	}
	public static void setPolygon (int a) {
		if (ppCurrent == null) return;
		ppCurrent.setPolygon((short)a);
	}
	public static void addPolyPoint (float a, float b) {
		if (ppCurrent == null) return;
		ppCurrent.addPolyPoint(a,b);
	}
	public static void setSymbol (int a, float b, float c, float d) {
		if (ppCurrent == null) return;
		ppCurrent.setSymbol(a,b,c,d);
	}
	
	public static void setVector (float mcr, float mci, float trr, float tii) {
		if (ppCurrent == null) return;
		ppCurrent.setVector(mcr,mci,trr,tii);

	}
	public static void setTensor(float vect1, float vect2, 
			   float vec3, float vec4, float anglea, int Tensor) {
		if (ppCurrent == null) return;
		ppCurrent.setTensor(vect1,vect2,vec3,vec4,anglea,
				(Tensor==0)? false:true);
	}
	public static void setContact(float Xx, float Xy, float Yx, float Yy) {
		if (ppCurrent == null) return;
		ppCurrent.setContact(Xx,Xy,Yx,Yy);
	}
	public static void setBar(float fat1,float fat2,float besy,float barwidth,
						 float basex,float basey,float limit1,float limit2,
						 float Px,float Py,int limtflag) {
		if (ppCurrent == null) return;
		ppCurrent.setBar(fat1,fat2,besy,barwidth,
						  basex,basey,limit1,limit2,
						  Px,Py,limtflag);
	}
	public static void setText (int[] message) {
		if (ppCurrent == null) return;
		// message[0] is the character count and each following int gives one character masked to 7
		// bits. {2, 72, 105} gives "Hi".
		byte[] b1 = new byte[message[0]];
		for (int i=0; i<message[0]; i++) {
			b1[i] = (byte)(message[i+1] & 0x7f); 
		}
		String str = new String(b1); 
		ppCurrent.setText(str);
	}
	
	public static void setCapText (int[] text, int cc, int ct, int cs) { //capital lettering over symbols
		if (ppCurrent == null) return;
		byte[] b1 = new byte[text[0]];
		for (int i=0; i<text[0]; i++) {
			b1[i] = (byte)(text[i+1] & 0x7f);
		}
		boolean bOutline = true;
		String s = new String(b1); 
		// setColor overwrites colorindex, so the previous index is saved and restored after the
		// legend text.
		int savecolorindex = colorindex; // setColor will change
		setColor(cc);
		// A negative cc adds uncoloured text, a negative ct single-colour text, a negative cs a
		// block; otherwise a three-colour contour is added.
		if (cc < 0 ) {
			ppCurrent.pLegend.addText(s, null, bOutline);
		} else if (ct < 0) {
			ppCurrent.pLegend.addText(s, Display.HostList[cc].getColor(), bOutline);
		} else if (cs < 0) {
			ppCurrent.pLegend.addTextBlock(s, Display.HostList[cc].getColor(),
				Display.HostList[ct].col, bOutline);
		} else {
			ppCurrent.pLegend.addTextContour(s, Display.HostList[cc].getColor(),
			 	Display.HostList[ct].getColor(), Display.HostList[cs].getColor(), bOutline);
		}
		setColor(savecolorindex);
		ppCurrent.pLegend.repaint();
	}
	
	public static void setArr () {
		if (ppCurrent == null) return;
		ppCurrent.viewport.viewbase.independent = true;
		ppCurrent.viewport.autoscale = true;
	}

}
