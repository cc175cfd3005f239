/*
 * Builds the Help menu: the constructor creates nine items, registers the menu itself as their
 * listener, and adds them in groups divided by separators. Clicks reach actionPerformed, which
 * chooses an action by comparing the event's command string with the label constants, so each
 * label is also its command key. Each action calls a Ui helper, calls the main frame obtained from
 * Manager, pushes a command through the bridge object, or builds and shows the About dialog in
 * runHelpAbout.
 */
package gui.main;

import gui.kernel.Ui;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.JEditorPane2;
import gui.util.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

public class MenuHelp extends JMenu implements ActionListener {

	/**
	 * Used as both the menu title and the first item's label; no item sets an explicit action
	 * command, so Swing reports the label text, and editing a label changes which branch of
	 * actionPerformed runs.
	 */
	public static final String sHelp                    = "Help";

	public static final String sManual                  = "PDF Manuals";

	public static final String sLaunchUpdater           = "Update key";
	public static final String sCopyData                = "Copy Application Data...";
	public static final String sExamples                = "Open examples...";
	public static final String sClearPref               = "Clear user preferences...";

	public static final String sAbout                   = "About UDEC ...";
	public static final String sItasca                  = "About Northwind ...";
	public static final String sUpdate                  = "Check Modifications ...";

	/**
	 * These stay null until createMenuItems runs, and createMenus adds them, so createMenus must
	 * be called afterwards.
	 */
	public JMenuItem miHelp, miManual, miExamples, miCopyData, miClearPref, miUpdate;
	public JMenuItem miUpdateKey;
	public JMenuItem miItasca, miAbout;

	/**
	Creates a new instance of MenuHelp
	*/
	public MenuHelp ()
	{
		super(sHelp);
		Debug.messageConstructor("", this);
		setMnemonic('H');
		createMenuItems(this);
		createMenus();
	}

	/**
	 * Creates each item with its label and mnemonic key and attaches l; the constructor passes
	 * this menu, so any other listener passed here would take clicks that actionPerformed here
	 * would not see.
	 */
	public void createMenuItems (ActionListener l)
	{
		{
			miHelp                                      = new JMenuItem(sHelp, KeyEvent.VK_H);
			miHelp.addActionListener(l);
		}
		{
			miManual                                    = new JMenuItem(sManual, KeyEvent.VK_M);
			miManual.addActionListener(l);
		}
		{
			miExamples                                  = new JMenuItem(sExamples, KeyEvent.VK_E);
			miExamples.addActionListener(l);
		}
		{
			miCopyData                                  = new JMenuItem(sCopyData, KeyEvent.VK_C);
			miCopyData.addActionListener(l);
		}
		{
			miClearPref                                 = new JMenuItem(sClearPref, KeyEvent.VK_SPACE);
			miClearPref.addActionListener(l);
		}
		{
			miItasca                                    = new JMenuItem(sItasca, KeyEvent.VK_I);
			miItasca.addActionListener(l);
		}
		{
			miAbout                                     = new JMenuItem(sAbout, KeyEvent.VK_A);
			miAbout.addActionListener(l);
		}
		{
			miUpdate                                    = new JMenuItem(sUpdate, KeyEvent.VK_U);
			miUpdate.addActionListener(l);
		}

		{
			miUpdateKey                                 = new JMenuItem(sLaunchUpdater, KeyEvent.VK_K);
			miUpdateKey.addActionListener(l);
		}
	}

	/**
	 * Adds the items in this order: help and manuals, data and examples, preference clearing, the
	 * two about entries, then the two update entries, with a separator between groups.
	 */
	public void createMenus ()
	{
		add(miHelp);
		add(miManual);
		addSeparator();
		add(miCopyData);
		add(miExamples);
		addSeparator();
		add(miClearPref);
		addSeparator();
		add(miItasca);
		add(miAbout);
		addSeparator();
		add(miUpdate);
		add(miUpdateKey);
	}

	/**
	Show the help/about screen dialog
	*/
	public void runHelpAbout ()
	{
		NumberFormat nf                             = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);

		// The About text is built as one HTML string, which the editor pane renders below.
		StringBuffer sb                             = new StringBuffer();

		// Fill the About screen

			sb.append("<HTML><CENTER><B>UDEC</B>");
			sb.append(" - <I>Universal Distinct Element Code</I> v" + Manager.getUdecVersion() + "." + Manager.getUdecSubversion() + "<BR>");
			// The memory line is added only when the frame reports a value above zero, so zero or
			// a negative value omits it.
			if (Manager.getMainFrame().getHostMaxMemory() > 0)
			{
				sb.append("Maximum memory=" + Manager.getMainFrame().getHostMaxMemory() + " mb<BR>");
			}

			sb.append("<B>UDEC-GIIC</B>");
			sb.append(" - <I>(Graphical Interface)</I> " + Manager.getCodeVersion().toString() + "<BR>");
			if (Manager.getMainFrame().getGIICMaxMemory() > 0)
			{
				sb.append("Maximum memory=" + Manager.getMainFrame().getGIICMaxMemory() + " mb<BR>");
			}
			sb.append("</CENTER>");

			sb.append("<B>Customer title information:</B>");
			sb.append("<UL><LI>" + CustomerDialog.getCust1());
			sb.append("<LI>" + CustomerDialog.getCust2() + "</UL>");

			sb.append("<B>Preference path:</B><UL><LI>" + Manager.getAppDataPath() + "</UL>");

			// The application data section is skipped when no user path is set.
			if (Manager.getUserPath() != null)
			{
				sb.append("<B>Application data path:</B><UL><LI>" + Manager.getUserPath() + "</UL>");

			}
			sb.append("<B>Java:</B>");
			sb.append("<UL><LI> Java interpreter v" + System.getProperty("java.version") + "<BR>");

			// The vendor URL system property is used as both the link target and the link text.
			String sVendorURL                       = System.getProperty("java.vendor.url");
			sb.append("<LI> Vendor: <A HREF=\"" + sVendorURL + "\">" + sVendorURL + "</A></UL><P>");

			sb.append("Operating system: " + System.getProperty("os.name") + " v" + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")<P>");


			sb.append("&copy; Copyright 2019, Northwind Engineering Ltd.</HTML>");


		// Show the StringBuffer as HTML in an editor pane
		JEditorPane editor                          = new JEditorPane2("text/html", sb.toString());

		// Read-only Editorpane
		editor.setEditable(false);

		BoxDialog box                               = new BoxDialog("About UDEC", new JScrollPane(editor), false, null);
		box.showCancel(false);

		// Show the About screen
		box.setVisible(true);
	}

	//////////////////////////
	// ACTION HANDLERS
	//////////////////////////

	@Override
	public void actionPerformed (ActionEvent e)
	{
		String cmd                                  = e.getActionCommand();

		// Every branch compares the command text with a label constant, so each branch serves only
		// the item carrying that label.
		if (cmd.equals(sHelp))
		{
			Ui.showHelpPage("/home.html");
		}
		else if (cmd.equals(sManual))
		{
			// The manual path is relative and uses backslash separators; Ui decides how it is
			// resolved.
			Ui.showHelpPdf("Manual\\CONTENTS.pdf");
		}
		else if (cmd.equals(sLaunchUpdater))
		{
			Ui.launchLicenseKeyUpdater();
		}
		else if (cmd.equals(sExamples))
		{
			// With no user path there is no examples folder to open, so an error message is shown
			// instead.
			if (Manager.getMainFrame().sUserPath == null)
			{
				Ui.messageDialog("Examples error", "UserPath is null");
			}
			else
			{
				// Open a project from the examples folder
				String sPath                        = Manager.getMainFrame().sUserPath + "\\datafiles\\";
				// For a user path of C:\Work, the open dialog starts in C:\Work\datafiles\ under
				// the title Open Example Project.
				Manager.getMainFrame().openProjectByPath(sPath, "Open Example Project");
			}
		}
		else if (cmd.equals(sCopyData))
		{
			Manager.getMainFrame().copyApplicationData();
		}
		else if (cmd.equals(sClearPref))
		{
			Manager.getMainFrame().clearSettingsInRegistry();
		}
		if (cmd.equals(sAbout))
		{
			runHelpAbout();
		}
		else if (cmd.equals(sItasca))
		{
			Ui.showHelpPage("itasca.htm");
		}
		else if (cmd.equals(sUpdate))
		{
			// The page is not opened directly; a show-html command string is pushed through the
			// bridge with the integer argument 1.
			Manager.getBridgeInfo().commandPush(1,
					"!showhtml http://updates.example/ftp_pub/udec/v700/udec700.html");
		}
	}
}
// EOF
