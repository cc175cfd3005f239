/*
 * A non-modal window shown while the model cycles: it shows head lines and a status line and
 * offers Stop, refresh-now, automatic-refresh and refresh-delay controls. Clicks and the checkbox
 * reach actionPerformed, which dispatches on the action command string, and closing the window
 * runs stop() just like the Stop button. The host cycling flag and movcom.movie decide which
 * refresh controls are enabled. Status text is throttled: setStatus buffers it in sDelayStatus and
 * a short-lived thread flushes it after a lock period. Hiding the dialog saves to autosavename
 * when one is set.
 */
package gui.kernel;

import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.com.movcom;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CyclingDialog
	extends JDialog
	implements ActionListener, WindowListener
{
public static final String sStop="Stop";
public static final String sRefresh="Refresh now";
public static final String sAutoRefresh="Automatic";
public static final String sDelay="Set delay";
public static final String sStopTip="Stop cycling";
public static final String sRefreshTip="Interrupt cycling to refresh plot";
public static final String sDelayTip="Input timer delay";

public static final char cStop='S';
public static final char cRefresh='R';
public static final char cDelay='D';

/**
 * When true, stop() asks the user whether leftover queued commands should still run; when false,
 * or when the project record is a ProjectRecordTree, they are cleared without asking.
 */
public static boolean bConfirmExecuteOnStop=true;

private JLabel lHead[];
private JLabel lStatus;
private boolean hostCycling;
/**
 * Counts setHead and setStatus calls since the dialog was last shown or the cycling flag last
 * changed; setHead uses zero to send the first head to the top line.
 */
private int countCycle;
/**
 * Sizes lHead and the information grid; setHead writes lHead[1], so at least 2 is needed.
 */
private int maxHead;
private boolean waitPlot;

private JButton bStop;
private JButton bRefresh;
private JButton bDelay;
private JCheckBox cbAutoRefresh;
private JLabel lNoRefresh;
private JPanel pRefresh;

JPanel2 p;
JPanel2 pb;

public String autosavename=null;

/**
 * Constructor
 */
public CyclingDialog(int maxHead)
{
// Non-modal, so the main frame stays usable while cycling runs.
super(BaseManager.getMainFrame(),"Model cycling...",false);
if(BaseManager.getMainFrame()==null)
	System.err.println("Error: CyclingDialog: frame null?");
this.maxHead=maxHead;
lHead=new JLabel[this.maxHead];
addWindowListener(this);

p=new JPanel2(new BorderLayout());
pRefresh=new JPanel2(new FlowLayout());
pRefresh.setBorder(BorderFactory.createTitledBorder("Refresh view options"));
// The dialog is its own listener, and actionPerformed matches commands against these label
// constants.
pRefresh.add(bRefresh=new JButton2(sRefresh,this,sRefreshTip,cRefresh));

pRefresh.add(cbAutoRefresh=new JCheckBox(sAutoRefresh,false));
// A JCheckBox's action command defaults to its text, so toggles arrive as sAutoRefresh.
cbAutoRefresh.addActionListener(this);

pRefresh.add(bDelay=new JButton2(sDelay,this,sDelayTip,cDelay));
pb=new JPanel2(new BorderLayout());
pb.add(bStop=new JButton2(sStop,this,sStopTip,cStop),BorderLayout.NORTH);
pb.add(pRefresh,BorderLayout.CENTER);

// Shown in place of pRefresh when showRefreshPlot(false) is called.
lNoRefresh=new JLabel("(Refresh not available)");
lNoRefresh.setEnabled(false);
lNoRefresh.setHorizontalAlignment(JLabel.CENTER);
 
p.add(pb,BorderLayout.SOUTH);

// One row per head line plus one row for lStatus.
JPanel p2=new JPanel2(new GridLayout(this.maxHead+1,1));
p2.setBorder(BorderFactory.createTitledBorder("Information"));
Font fm=BaseManager.getMainFrame().createMonospacedFont(11);
for(int i=0;i<this.maxHead;i++)
	{
	lHead[i]=new JLabel("*");
	lHead[i].setFont(fm);
	p2.add(lHead[i]);
	}
lStatus=new JLabel("*");
lStatus.setFont(fm);
p2.add(lStatus);
p.add(p2,BorderLayout.CENTER);
getContentPane().add(p);
autoSize(); // if need to resize

updateEnabled();
Ui.centerWindow(this);
// Keeps the horizontal centering but pins the top edge 10 pixels from the screen top.
setLocation(getLocation().x,10);
setResizable(true);
}

public void updateEnabled()
{
// Refresh controls are offered only when movcom.movie is 0; the refresh button also needs the host
// to be cycling.
boolean singleCycling=(movcom.movie==0);
bRefresh.setEnabled(hostCycling && singleCycling);
cbAutoRefresh.setEnabled(singleCycling);
bDelay.setEnabled(singleCycling && cbAutoRefresh.isSelected());
// Keeps the checkbox in step with the bridge's stored auto-refresh setting.
cbAutoRefresh.setSelected(BaseManager.getBridge().isPlotAutoRefreshEnabled());
}

/** remove refresh plot UI if plot not to be refreshed. */
public void showRefreshPlot(boolean show)
{
// Rebuilds pb from scratch so it holds exactly one of pRefresh or lNoRefresh below the Stop
// button.
pb.removeAll();
pb.add(bStop,BorderLayout.NORTH);
if(show)
	pb.add(pRefresh,BorderLayout.CENTER);
else
	pb.add(lNoRefresh,BorderLayout.CENTER);
updateEnabled();
autoSize();
}

public void autoSize()
{
pack();
// Widens to 10/6 of the packed width, e.g. 300 becomes 500; Math.max means the dialog only grows,
// never shrinks below its current size.
int w=getPreferredSize().width*10/6;
int h=getPreferredSize().height;
setSize(Math.max(w, getWidth()),Math.max(h,getHeight()));
repaint();
}

public boolean getCyclingFlag()
{
return hostCycling;
}

public void setAutoSaveName(String n)
{
// Trims the name and adds ".sav" when it has no dot: "run1" becomes "run1.sav", "run1.dat" stays;
// null clears the autosave.
if(n!=null)
	{
	n=n.trim();
	if(n!=null && n.indexOf(".")==-1)
		n=n+".sav";
	}
autosavename=n;
}

private boolean delaysetvisibleflag;
public void delaySetVisible()
{
// Runs on the event thread, posted by setVisible, using the flag recorded there.
super.setVisible(delaysetvisibleflag);
}

public void setVisible(boolean flag)
{
if(flag)
	{
	// Showing starts afresh, so the next head goes to the top line and no stale status is pending.
	countCycle=0;
	sDelayStatus=null;
	}

if(SwingUtilities.isEventDispatchThread())
	super.setVisible(flag);
else
	{
	delaysetvisibleflag=flag;
	// Off the event thread the call is posted, and the runnable reaches the dialog through the
	// bridge's cyclingDialog field rather than this.
	SwingUtilities.invokeLater(new Runnable()
		{
		public synchronized void run()
			{
			BaseManager.getBridge().cyclingDialog.delaySetVisible();
			}
		} );
	}

// automatically saves new autosavename, if there is one
if(!flag && autosavename!=null && !autosavename.equals(""))
	{
	// Saves, then queues "!saveproject", and clears the name so a later hide does not save again.
	BaseManager.getBridge().commandSave(autosavename,"");
	BaseManager.getBridge().commandPush("!saveproject");
	autosavename=null;
	}
}

public void setCyclingFlag(boolean flag)
{
// Setting the same value again is ignored, so counters and the status line are kept.
if(hostCycling==flag)
	return;
waitPlot=false;
hostCycling=flag;
countCycle=0;
sDelayStatus=null;
updateEnabled();
lStatus.setText("");
}

public void setHead(String s)
{
// first non-empty head goes to the top line, later ones to the second line
if(countCycle==0 && s.equals("")==false)
	{
	// Heads containing '*' are never displayed but still advance countCycle.
	if(s.indexOf('*')<0)
		lHead[0].setText(s);
	}
else if(s.indexOf('*')<0)
	{
	// Reached for every later head, and also for an empty first head, since "" contains no '*'.
	lHead[1].setText(s);
	}
countCycle++;
}

public int iDelayStatusTimer=0;
public boolean bDelayStatusTimer=false;
/**
 * Sets bDelayStatusTimer for iTime ms on a new thread, then clears it and flushes whatever status
 * arrived meanwhile; a zero or negative time does nothing.
 */
public void setStatusUpdateTimerLock(int iTime){
	if(iTime<=0)return;
	bDelayStatusTimer=true;
	iDelayStatusTimer=iTime;
	(new Thread(){
		public void run(){
			try{
				sleep(iDelayStatusTimer);
			}catch(InterruptedException ex){
				ex.printStackTrace();
			}
			bDelayStatusTimer=false;
			flushStatus();
		}
	}).start();
}
	
public String sDelayStatus=null;
/**
 * The first call shows its text at once and starts a 250 ms lock; calls during the lock only
 * overwrite sDelayStatus, so statuses A, B, C within 100 ms show A at once and C when the lock
 * ends.
 */
public void setStatus(String s)
{
countCycle++;
sDelayStatus=s;
if(bDelayStatusTimer)return;
flushStatus();
setStatusUpdateTimerLock(250);
}

public void flushStatus(){
if(sDelayStatus==null)return;
// Shorter text keeps the tail of the old line, e.g. old "ABCDEF" and new "xy" give "xyCDEF"; empty
// text clears the line.
if(sDelayStatus.length()>0&&sDelayStatus.length()<lStatus.getText().length())
	sDelayStatus+=lStatus.getText().substring(sDelayStatus.length());
lStatus.setText(sDelayStatus);
autoSize();
sDelayStatus=null;
}

public void stop()
{
ProjectRecordFace pr=BaseManager.getProjectRecord();
// In auto mode the project record does the stopping; otherwise the bridge is interrupted and the
// leftover command queue is handled here.
if(pr.isAutoMode())
	{
	pr.stopAutoMode(true);
	}
else
	{
	BaseManager.getBridge().sendInterrupt();
	// the cycling did not execute all commands, notify user
	if(!BaseManager.getBridge().isCommandEmpty())
		{
		if(!bConfirmExecuteOnStop || pr instanceof ProjectRecordTree)
			BaseManager.getBridge().clearCommands();
		else
			{
			String dq=BaseManager.getBridge().getCommandQueueString();
			if(dq!=null && dq.length()>0)
				{
				// The preview is cut to 160 characters plus a truncation note.
				if(dq.length()>160)
					dq=dq.substring(0,160)+"...\n"+"...(truncated)\n";
				// The queue is suspended around the confirmation and resumed after either answer.
				BaseManager.getBridge().setSuspendQueue(true);
				if(!Ui.confirmDialogYes("Warning","You have stopped the cycling early.\n"+
						"The command buffer is not empty: \n["+
						dq+"]\n"+
						"If you Cancel, these commands will be lost.\n"+
						"Do you want to execute these commands?"))
					BaseManager.getBridge().clearCommands();
				BaseManager.getBridge().setSuspendQueue(false);
				}
			}
		BaseManager.getMainFrame().notifyCommandError(null);
		}
	}
// Both branches hide the dialog, which may trigger the autosave, and then refresh the plot.
setVisible(false);
BaseManager.getBridge().refreshPlot();
}

public void interruptRefresh()
{
Bridge.setPlotRefresh(true);
}

public void actionPerformed(ActionEvent ev)
{
String cmd=ev.getActionCommand();
if(cmd.equals(sStop))
	{
	BaseManager.output("*** Cycling stopped manually.\n");
	stop();
	}
else if(cmd.equals(sRefresh))
	{
	interruptRefresh();
	}
else if(cmd.equals(sAutoRefresh))
	{
	BaseManager.getBridge().setPlotAutoRefreshEnabled(cbAutoRefresh.isSelected());
	updateEnabled();
	}
else if(cmd.equals(sDelay))
	{
	// The current delay is shown in seconds; the entry is converted back to milliseconds and
	// clamped to 10..60000, e.g. 2.5 gives 2500 and 0.005 gives 10, while zero or less leaves it
	// unchanged.
	float val=Ui.editFloatDialog("Input","Update delay (0.1 to 60) seconds",(float)Bridge.getPlotAutoRefreshTimerLockDelay()/(float)1000,null);
	if(val<=0)
		return;
	int iv=(int)(val*1000);
	if(iv<10)
		iv=10;
	if(iv>60000)
		iv=60000;
	Bridge.setPlotAutoRefreshTimerLockDelay(iv);
	}
}

public void windowActivated(WindowEvent p1){}
public void windowClosed(WindowEvent p1){}
// close as Stop
public void windowClosing(WindowEvent p1)
{
stop();
}
public void windowDeactivated(WindowEvent p1){}
public void windowDeiconified(WindowEvent p1){}
public void windowIconified(WindowEvent p1){}
public void windowOpened(WindowEvent p1){}
}
