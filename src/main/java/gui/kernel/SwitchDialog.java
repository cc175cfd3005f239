/*
 * Modal dialog base class whose centre panel holds the subclass content and whose bottom row holds
 * the exit buttons. runDialogResult centres the dialog on first use and calls setup. It then
 * blocks in setVisible(true) until a button, key or window close hides the dialog and records a
 * result code, and read is called only when that code counts as okay. Subclasses add their
 * controls to the panel returned by the overridden getContentPane, then call finishMakingDialog so
 * that Enter, Escape and F1 work in each focusable control. The button row is rebuilt from the
 * switch flags and the help file whenever one of them changes.
 */
package gui.kernel;

import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

public abstract class SwitchDialog
extends JDialog
implements ActionListener, KeyListener, WindowListener
{

	// the button labels
	public static final String sClose = "Close";
	public static final String sOK = " OK ";
	public static final String sCancel = "Cancel"; 
	public static final String sHelp = "Help";
	public static final String sApply = "Apply";
	public static final String sBack = "< Back";
	public static final String sNext = "Next >";

	// the tooltips
	public static final String sCloseTip = "Exit dialog";
	public static final String sOKTip = "Continue and apply";
	public static final String sCancelTip = "Continue and cancel";
	public static final String sHelpTip = "Show help information";
	public static final String sApplyTip = "Apply results without closing";
	public static final String sBackTip = "Go back to previous step";
	public static final String sNextTip = "Continue to next step";


	// mnemonic characters for help
	public static final char cHelp = 'H';

	public JButton bClose;
	
	// declare the various buttons
	public JButton bOK;
	public JButton bCancel;
	private JButton bHelp;
	private JButton bApply;
	private JPanel2 panel;
	private JPanel2 pExit;
	private JButton bBack;
	private JButton bNext;

	// result codes
	public static final int RESULT_CANCEL = -1;
	public static final int RESULT_OKAY = 0;
	public static final int RESULT_CLOSE = 2;
	public static final int RESULT_BACK = 3;
	public static final int RESULT_NEXT = 4;

	// switches used for building dialogs
	boolean useok = false;
	boolean useapply = false;
	boolean useback = false;
	boolean usenext = false;

	// results of running the dialog, both publicly and privately accessible
	public int result;
	public boolean resultOK;

    // space to store help file path
	private String sHelpFile = null;
	
	// Store data passed to runDialog
	public Object data;


	public SwitchDialog(String s) {
	    this(BaseManager.getMainFrame(),s);
	}
	
	public SwitchDialog(Frame frame, String caption, boolean up) {

		// Modal, so setVisible(true) in runDialogResult does not return until the dialog is
		// hidden.
		super(frame,caption,true);
		useok = up;
        if (frame==null) {
            System.err.println( "SwitchDialog: Frame is null: title="+caption);
        }
		// Initialize the result.
		result = RESULT_OKAY;

		// Act as a WindowListener to handle cancel/close.
		this.addWindowListener(this);

		// Run the basic BorderLayout initialization stuff.
		super.getContentPane().setLayout( new BorderLayout() );

		// exit panel
		pExit = new JPanel2();
		pExit.setLayout( new FlowLayout() );

		// Create the Close, OK, Cancel, Help, Apply, Back and Next buttons.
		bClose = new JButton2(sClose,this,sCloseTip);
		bOK = new JButton2(sOK,this,sOKTip);
		bCancel = new JButton2(sCancel,this,sCancelTip);
		bHelp = new JButton2(sHelp,this,sHelpTip,cHelp);
		bApply = new JButton2(sApply,this,sApplyTip);
		bBack = new JButton2(sBack,this,sBackTip);
		bNext = new JButton2(sNext,this,sNextTip);

		// The superclass content pane is used here because this class overrides getContentPane to
		// return the centre panel.
		super.getContentPane().add(panel=new JPanel2(), BorderLayout.CENTER);
		super.getContentPane().add(pExit, BorderLayout.SOUTH);
		// put in buttons as appropriate
		buildExitPanel();
	}

	public void setNorth( Component c ) {
		super.getContentPane().add(c, BorderLayout.NORTH);
	}

	public SwitchDialog(Frame frame, String caption) {
		this(frame,caption,true);
	}

	public void showBack( boolean ub ) { useback=ub; buildExitPanel(); }
	public void showNext( boolean un ) { usenext=un; buildExitPanel(); }
	public void showApply( boolean up ) { useapply=up; buildExitPanel(); }
	
	public void buildExitPanel() {
		pExit.removeAll();
		if (useback) pExit.add( bBack );
		if (usenext) pExit.add( bNext );
		if (useapply) pExit.add( bApply );
		if (useok) {
			pExit.add( bOK );
			pExit.add( bCancel );
		} else {
			pExit.add( bClose );
		}
		if (sHelpFile != null) pExit.add( bHelp );
		// If the current dialog's width is <
		// 400, then we will make it just big enough
		// for packing in the buttons.
		if (getSize().width<400) pack();
		repaint();
	}

	public void finishMakingDialog() {
		// Listeners reach only the components present at this call, so it must come after the
		// subclass has added all its controls.
		applyDialogKeyListeners( super.getContentPane(), this );
	}

	public void applyDialogKeyListeners( Container c, KeyListener kl ) {
		Component[] comps = c.getComponents();
		for (int i=0;i<comps.length;i++) {
			// Without the dialog listener a JTextArea keeps Enter for new lines instead of
			// triggering OK.
			if (comps[i].isFocusable()) {
				// JTextArea components do not get the dialog key listener.
				if (comps[i] instanceof JTextArea)
					continue;
				comps[i].addKeyListener( kl );
			}
			// Every container is descended into, focusable or not; a JTextArea is passed over
			// entirely by the continue above.
			if (comps[i] instanceof Container) {
				applyDialogKeyListeners( (Container)comps[i], kl );
			}
		}
	}

	// boolean resultOkay and resultCancel return true/false,
	// based on whether results match expectations

	public boolean resultOkay() {

		// Next counts as okay, so a wizard step's input is read on both OK and Next; Back is
		// neither okay nor cancel.
		return ((result==RESULT_OKAY)||(result==RESULT_NEXT));

	}

	public boolean resultCancel() {
		return (result==RESULT_CANCEL || result==RESULT_CLOSE);
	}

	// verify() can be overridden to check the input
	// before the dialog is closed or applied.

	public boolean verify() {
		return true;
	}

	public String getHelpFile() { return sHelpFile; }

	/**
	 * Setting null removes the Help button; any other value shows it.
	 */
	public void setHelpFile(String s) {
		sHelpFile = s;
		buildExitPanel();
	}

	public Container getContentPane() { return panel; }
	public Container getExitPane() { return pExit; }

	// convenience methods for the most common case
	public abstract void setup(Object  ob);
	public abstract void read(Object ob);
	public boolean runDialog() { return runDialog(null); }
	public boolean runDialog(Object ob) {
		runDialogResult(ob);
		return resultOkay();
	}
	boolean first = true;
	public int runDialogResult(Object ob) {
		if (first) {
			// Centred only before the first showing, so a dialog the user moved stays where it was
			// on later runs.
			Ui.centerWindow( BaseManager.getMainFrame(), this );
			first=false;
		}
		data = ob;
		setup(ob);
		// Blocks here until one of the run methods or a window close hides the dialog.
		setVisible(true);
		// After Cancel, Close or Back the data object is left untouched.
		if (resultOkay()) read(ob);
		return result;
	}
	public void runOk() {
		// A failed verify keeps the dialog open with result unchanged.
		if(!verify()) return;
		result = RESULT_OKAY;
		setVisible(false);
	}
	public void runClose() {
		result = RESULT_CLOSE;
		setVisible(false);
	}
	public void runBack() {
		result = RESULT_BACK;
		setVisible(false);
	}
	public void runNext() {
		if(!verify()) return;
		result = RESULT_NEXT;
		setVisible(false);
	}
	public void runCancel() {
		result = RESULT_CANCEL;
		setVisible(false);
	}
	/**
	 * Applies input to the object from the latest run without hiding the dialog or changing
	 * result; returns false when verify rejects it.
	 */
	public boolean runApply() {
		if(!verify()) return false;
		read(data);
		return true;
	}
	public void runHelp() {
		if (getHelpFile()!=null)
			Ui.showHelpPage( getHelpFile() );
	}

	public void actionPerformed( ActionEvent ev ) {
		Object comp = ev.getSource();
		if (comp == bClose) {
			// return close
			runClose();
		} else if (comp == bOK) {

			// return ok
			runOk();

		} else if (comp == bApply) {

			runApply();

		} else if (comp == bCancel) {

			// return cancel
			runCancel();

		}  else if (comp == bHelp) {

			runHelp();

		} else if (comp == bBack) {

			runBack();

		} else if (comp == bNext) {

			runNext();

		}
	}

	public void keyTyped( KeyEvent e ) {}

	public void keyReleased( KeyEvent e ) {}

	/**
	 * Enter goes through runOk even when only Close is shown, so it still passes verify and yields
	 * RESULT_OKAY.
	 */
	public void keyPressed( KeyEvent e ) {
		int key = e.getKeyCode();
		if (key==KeyEvent.VK_ENTER) {
			runOk();
		} else if (key==KeyEvent.VK_ESCAPE) {
			runCancel();
		} else if (key==KeyEvent.VK_F1) {
			runHelp();
		}
	}

	public void windowActivated(WindowEvent e) {}

	public void windowClosed(WindowEvent e) {}

	/**
	 * Only the result is set here; the dialog is hidden by JDialog's default close operation,
	 * which hides on close unless changed.
	 */
	public void windowClosing(WindowEvent e) {
		result = RESULT_CANCEL;
	}

	public void windowDeactivated(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowIconified(WindowEvent e) {}

	public void windowOpened(WindowEvent e) {}

	public void enableOKCancel( boolean en ) {
		bOK.setEnabled(en);
		bCancel.setEnabled(en);
	}

}
