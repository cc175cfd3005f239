/*
 * Shows a fixed list of movie-making steps with one checkbox that turns movie mode on or off. The
 * controls are built lazily on the first setup call. setup sets the checkbox from movcom.movie and
 * greys out the labels that do not apply. read compares the checkbox with movcom.movie and queues
 * a command only when they differ. createTool must run before updateEnabled or read, since both
 * use the checkbox and labels it creates.
 */
package gui.main.tools;

import gui.kernel.SwitchDialog;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.movcom;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** 
 * Movie setup dialog controlling <tt>movie</tt> command in
 * command line version.
 *
 * This is a simple dialog with text labels that instructs
 * how movies are created, with an option to set the movie
 * state to on or off.  A more advanced dialog is provided
 * by class MovieDialog2.
 * 
 */

public class MovieDialog extends SwitchDialog implements ActionListener {

	public static final String sOn = "Enable movie mode";	
	JCheckBox cbOn;
	JLabel[] l;
	/**
	 * Set once createTool has built the controls, so repeated setup calls reuse the same
	 * components.
	 */
	private boolean toolready=false;

	public MovieDialog(){
		super("Movie Activation");
		setHelpFile("setmovie.htm");
	}

	public void createTool()
	{
		l = new JLabel[7];
		JPanel2 p1 = new JPanel2(new GridLayout(l.length,1));
		p1.setBorder(BorderFactory.createTitledBorder("Steps to create movie"));
		int i=0;
		p1.add(l[i++] = new JLabel(" 1. Enable movie mode for creation of sequential image files."));	
		p1.add(l[i++] = new JLabel(" 2. Select desired plot and view range."));	
		p1.add(l[i++] = new JLabel(" 3. Select Cycle or Solve tool to begin."));	
		p1.add(l[i++] = new JLabel("   Confirm movie parameters."));	
		p1.add(l[i++] = new JLabel(" 4. GIIC windows will be hidden during cycling."));	
		p1.add(l[i++] = new JLabel("   If error occurs, type 'giic' to return."));	
		p1.add(l[i++] = new JLabel(" 5. Disable movie mode to end."));	

		JPanel2 p2 = new JPanel2(new GridLayout(1,1));
		p2.setBorder(BorderFactory.createEtchedBorder());
		p2.add(cbOn = new JCheckBox(sOn));
		cbOn.addActionListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(p1,"North");
		getContentPane().add(p2,"Center");
		setResizable(false);
		pack();
		finishMakingDialog();
	}

	/**
	 * The first step stays enabled only while movie mode is off; the remaining labels are enabled
	 * only while it is on.
	 */
	public void updateEnabled() {
		boolean b=cbOn.isSelected();
		l[0].setEnabled(!b);
		for (int i=1;i<l.length;i++) l[i].setEnabled(b);
	}

	public void actionPerformed(ActionEvent ae) {	
		super.actionPerformed(ae);
		if (ae.getSource() == cbOn) updateEnabled();	
	}

	public void setup(Object obj)
	{
		if (!toolready)
		{
			createTool();
			toolready=true;
		}
		cbOn.setSelected(movcom.movie == 1);
		updateEnabled();
	}

	public void read(Object obj)
	{
		boolean b = cbOn.isSelected();
		// Nothing is sent when the choice matches the current state; otherwise a movie on or off
		// command is queued, followed by a repaint request.
		if (b != (movcom.movie == 1)) { 
			if (b) {
				Manager.getBridgeInfo().commandPush("movie on");
			}
			else {  
				Manager.getBridgeInfo().commandPush("movie off");
			}
			Manager.getBridgeInfo().commandPush("!repaint");
		}
	}

	/**
	 * Standalone launch with the Windows look and feel; if setting it fails, the stack trace is
	 * printed and the dialog still runs.
	 */
	public static void main(String[] args)
	{
		MovieDialog sd = new MovieDialog();
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");    
			SwingUtilities.updateComponentTreeUI(sd);

		} catch (Exception e) { e.printStackTrace();   }
		sd.runDialog(null);
	}
}
