/*
 * Collects movie output settings and turns the file, step and size into a movie command. The
 * settings are the target file, new or append, capture step, bitmap size, plot title, plot
 * keywords and a window range. Components are built on the first setup call. setup then loads
 * step, size and file name from movcom and mv1com and clears the keywords and range. Other code
 * fills the range and keywords through setupWinRange and setPlotCommand and reads title, keywords
 * and window back through the getters. read itself only queues the movie command.
 */
package gui.main.tools;

import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.WinRangePane;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.movcom;
import gui.main.com.mv1com;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Movie setup dialog controlling <tt>movie</tt> command in
 * command line version.
 *
 * This is a more advanced dialog that offers choices about
 * file name, image size, etc.
 * 
 */

public class MovieDialog2 extends SwitchDialog 
implements ActionListener, FocusListener {

	public static final String sBrowse = "?";
	public static final String sBrowseTip = "Show file system dialog";
	public static final char cBrowse = 'B';

	public static final String sNewFile = "New Movie File";
	public static final String sAppend = "Append";

	public InputBox ibFile;
	public InputBox ibStep;
	public InputBox ibX,ibY;	
	public InputBox ibTitle;
	public InputBox ibCmd;
	public WinRangePane wrp;
	JRadioButton rbNewFile;
	JRadioButton rbAppend;

	/**
	 * Set after createTool, so components are created only once across repeated setup calls.
	 */
	private boolean toolready=false;

	public MovieDialog2()
	{
		super("Start cycling with movie enabled");
		setHelpFile("setmovie2.htm");
	}

	public void createTool()
	{
		JPanel2 pradio = new JPanel2(new GridLayout(1,2));
		pradio.add(rbNewFile = new JRadioButton(sNewFile));
		pradio.add(rbAppend = new JRadioButton(sAppend));
		// Groups the two choices so that only one is selected; New Movie File starts selected.
		new ButtonGroup2(rbNewFile,rbAppend);
		rbNewFile.setSelected(true);

		JPanel2 p2 = new JPanel2(new BorderLayout());
		p2.setBorder(BorderFactory.createTitledBorder("Movie output"));
		p2.add(ibFile = new InputBox("Filename: ",0,0),"Center");
		// Leaving the file box re-checks the file, so the Append choice matches what was typed.
		ibFile.tf.addFocusListener(this);
		p2.add(pradio,"South");
		JButton2 b;
		p2.add(b = new JButton2(sBrowse,this,sBrowseTip,cBrowse), "East");

		JPanel2 p3 = new JPanel2(new GridLayout(1,1));
		p3.setBorder(BorderFactory.createTitledBorder("Capture plots"));
		p3.add(ibStep = new InputBox("Step/capture",1,2));

		JPanel2 p4 = new JPanel2(new GridLayout(2,1));
		p4.setBorder(BorderFactory.createTitledBorder("Bitmap size"));
		p4.add(ibX = new InputBox("Width",1,1));
		p4.add(ibY = new InputBox("Height",1,1));

		JPanel2 pleft = new JPanel2(new BorderLayout());
		pleft.add(p3,"North");
		pleft.add(p4,"South");

		JPanel2 pright = new JPanel2(new BorderLayout());
		pright.setBorder(BorderFactory.createEtchedBorder());
		pright.add(wrp = new WinRangePane(),"Center");

		JPanel2 pp1 = new JPanel2(new BorderLayout());
		pp1.setBorder(BorderFactory.createTitledBorder("Plot Title"));
		pp1.add(ibTitle = new InputBox("",0,0),"Center");
		
		JPanel2 pp2 = new JPanel2(new BorderLayout());
		pp2.setBorder(BorderFactory.createTitledBorder("Selected plot keywords"));
		pp2.add(ibCmd = new InputBox("",0,0),"Center");
		
		JPanel2 ptop = new JPanel2(new BorderLayout());
		ptop.add(p2,"North");
		ptop.add(pp1,"Center");
		ptop.add(pp2,"South");

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(ptop,"North");
		getContentPane().add(pleft,"West");
		getContentPane().add(pright,"East");
		setResizable(false);
		pack();
		finishMakingDialog();
	}

	public void focusGained(FocusEvent e) {}
	public void focusLost(FocusEvent e) {
		updateFileState();
	}


	public void setup(Object obj)
	{
		if (!toolready)
		{
			createTool();
			toolready=true;
		}
		ibStep.tf.setText(""+movcom.nmstep);
		ibX.tf.setText(""+movcom.ixmovie);
		ibY.tf.setText(""+movcom.iymovie);
		ibFile.tf.setText(Convert.getString(mv1com.movfil));
		// Runs after the file name is loaded, so Append reflects that file.
		updateFileState();
		ibCmd.tf.setText("");
		wrp.clearRange();
	}

	public void setupWinRange(RVect min, RVect max)
	{
		wrp.setup(min,max);
	}
	
	public void setPlotCommand(String cmd)
	{
		ibCmd.tf.setText(cmd);
	}
	
	public String getPlotCommand()
	{
		return ibCmd.tf.getText();
	}
	
	public String getPlotTitle()
	{
		return ibTitle.tf.getText();
	}
	
	public String getPlotWindow()
	{
		return wrp.getPlotWindow();
	}

	/**
	 * Append is enabled only when the text names an existing regular file; an empty text or a
	 * directory path disables it. The current radio selection is not changed here.
	 */
	public void updateFileState() {
		String fil = ibFile.tf.getText();
		boolean b = new File(fil).isFile();
		rbAppend.setEnabled(b);
	}

	/**
	 * Builds one command line from the boxes. Take an existing a.png with New Movie File selected,
	 * step 2, and a size of 640 by 480 that differs from the current size. This yields: program
	 * sys 'del a.png' ;$|movie file a.png step 2 size 640,480.
	 */
	public void read(Object obj)
	{
		String f = ibFile.tf.getText();
		int n = Convert.getInt(ibStep.tf.getText());
		int x = Convert.getInt(ibX.tf.getText());
		int y = Convert.getInt(ibY.tf.getText());
		StringBuffer c = new StringBuffer();
		// An existing file is deleted first only when a new file was chosen; with Append selected,
		// the file is kept.
		if (rbNewFile.isSelected() && new File(f).isFile())
			c.append("program sys 'del " + f + "' ;$|");
		c.append("movie "); 
		if (!f.equals("")) c.append("file " + f+ " "); 
		c.append("step " + n + " ");
		// Size is included only when either dimension differs from the current movcom values.
		if (x != movcom.ixmovie || y != movcom.iymovie) 
			c.append("size " + x + "," + y );
		// The command is echoed to standard output, then queued together with a repaint request.
		System.out.println(""+c); 
		Manager.getBridgeInfo().commandPush(c.toString());
		Manager.getBridgeInfo().commandPush("!repaint");
	}


	/**
	 * A browse result is accepted only if it has no space after its first character and names an
	 * existing file. Otherwise a warning is shown and the box keeps its text. A null result does
	 * nothing.
	 */
	public void actionPerformed(ActionEvent ae) {	
		super.actionPerformed(ae);
		String action = ae.getActionCommand();
		if (action.equals(sBrowse)) {
			String name = Ui.pickLoadFileDialog("Save",
					ibFile.tf.getText(),"*.png",".png",true);
			if (name != null) {
				if (name.indexOf(" ") > 0)
					Ui.messageDialog("Warning","File/path has illegal spaces:\n"
							+ "["+name+"]");
				else if (!Ui.doesFileExist(name))
					Ui.messageDialog("Warning","File not found:\n"+name);
				else {
					ibFile.tf.setText(name);
					updateFileState();
				}
			}
		}
	}

	/**
	 * Standalone launch with the Windows look and feel; a failure there is printed and the dialog
	 * still opens.
	 */
	public static void main(String[] args)
	{
		MovieDialog2 sd = new MovieDialog2();
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");    
			SwingUtilities.updateComponentTreeUI(sd);
		} catch (Exception e) { e.printStackTrace();    }
		sd.runDialog(null);
	}

}
