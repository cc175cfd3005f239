/*
 * Dialog holding a tabbed TextMultieditorPane, whose shared popup menu supplies the dialog's
 * toolbar, menu bar and file filter.
 */
package gui.kernel.swing;

import gui.kernel.BaseManager;
import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.main.MainUdec;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class TextMultieditorDialog extends SwitchDialog {

	public TextMultieditorPane tep;	
	
	public TextMultieditorDialog(String title, String fileName, String ext, String help) {
		super(title);
		if(help!=null) setHelpFile(help);
		getContentPane().setLayout(new BorderLayout());

		JPanel p = new JPanel(new BorderLayout());
		p.add(tep = new TextMultieditorPane(),BorderLayout.CENTER);
		getContentPane().add(p,BorderLayout.CENTER);
		setNorth(tep.pm.getToolBar());
		tep.pm.setFileFilterExt(fileName, ext);
		setJMenuBar(tep.pm.getMenuBar());
		
		setSize(640,480);
		finishMakingDialog();
	}

	/**
	 * Both hooks are empty, so the dialog neither loads nor stores any data object.
	 */
	public void setup(Object dataob) {
	}

	public void read(Object dataob) {
	}

	public static void main(String s[]) {
		// Standalone launch: the GUI path, the main application object and Ui are set up before
		// the dialog is built.
		BaseManager.setItascaGUIPath("c:\\source\\udec\\trunk\\","gui");
    	new MainUdec();
		Ui.initialize();
		TextMultieditorDialog FontTestDialog0 = new TextMultieditorDialog("Title","filename","ext","help");
		FontTestDialog0.runDialog();
	}

}
