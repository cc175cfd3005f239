/*
 * Provides a Swing panel for writing, loading, saving and running FISH command files, and for
 * keeping a local record of the commands sent to the model so they can be replayed. openFish and
 * saveFish map between a text file and the editor: leading ";Name:", ";Input:", ";Diagram:" and
 * ";Note:" lines fill the side fields, and everything else is editor text. saveState and
 * restoreState write the same fields as a level-numbered tree. setEditorOn saves the model to a
 * temp file; from then on verifyCommand filters each outgoing command and appends accepted ones to
 * taRecord, and setEditorOff restores and deletes that temp file. buildRecord and
 * copyToProjectRecord replay the record through the bridge between marker commands, which
 * verifyCommand uses to switch auto mode and the bottom card panel.
 */
package gui.kernel.fish;

import gui.kernel.BaseManager;
import gui.kernel.Icon2;
import gui.kernel.Icons;
import gui.kernel.JToolBar2;
import gui.kernel.Ui;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.DynaList;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTextArea2;
import gui.kernel.swing.RolloverButton;
import gui.kernel.swing.TextEditorPane;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to every button, checkbox and menu item it creates, so actionPerformed dispatches on the
 * event source. The three parameter buttons are not kept in fields, so they are matched by their
 * action command instead.
 */
public class FishEditor extends JRootPane implements ActionListener, ChangeListener {

	public static final String sStopBuild = "Stop";
	/**
	 * Card names under which pRecord holds the edit-buttons panel and the single stop-button
	 * panel.
	 */
	public static final String sEditRecordMode = "Edit record mode";
	public static final String sBuildRecordMode = "Stop rebuild mode";
	/**
	 * File name, under BaseManager.getTempPath(), of the model snapshot that setEditorOn saves and
	 * restoreTemp loads back.
	 */
	public static String sTempSaveName = "$$editortemp$$.sav";

	public static final String sNew = "New";
	public static final String sOpen = "Open";
	public static final String sSaveAs = "SaveAs...";
	public static final String sHelp = "Help";
	public static final String sOptions = "Options";
	public static final String sRun = "Run";
	public static final String sStop = "Stop";

	/**
	 * Action commands that actionPerformed matches for the parameter buttons; they double as the
	 * button labels.
	 */
	public static final String sParamAdd = "Add";
	public static final String sParamRemove = "Remove";
	public static final String sParamEdit = "Edit";

	public static final char cParamAdd = 'A';
	public static final char cParamRemove = 'R';
	public static final char cParamEdit = 'E';

	public static final String sParamAddTip = "Add new Parameter";
	public static final String sParamRemoveTip = "Remove selected parameter(s)";
	public static final String sParamEditTip = "Edit selected parameter(s)";

	JToolBar2 toolbar;
	JTabbedPane tab;
	JButton2 bNew;
	JButton2 bOpen;
	JButton2 bSaveAs;
	JButton2 bHelp;
	JButton2 bRun;
	JButton2 bStop;
	JButton2 bOptions;
	JPopupMenu pmOptions;
	JCheckBoxMenuItem cbmiEcho;
	JCheckBox cbEnableEditor;

	/**
	 * cibCall holds the command file path; its checkbox decides whether runEditor runs that file
	 * and whether saveFish writes the notes. cibName's checkbox decides whether a ";Name:" line is
	 * written.
	 */
	CheckInputBox cibCall;
	CheckInputBox cibName;
	TextEditorPane tepEditor;
	JSplitPane spEditorTab;
	JSplitPane spEditorBottom;
	JScrollPane spConsole;
	JTextArea2 taConsole;
	JScrollPane spRecord;
	JTextArea2 taRecord;

	JButton2 bOkRecord;
	JButton2 bCancelRecord;
	JButton2 bBuildRecord;
	JButton2 bStopBuild;
	JPanel pRecord;
	JPanel pEditRecord;
	JPanel pBuildRecord;
	/**
	 * Switches pRecord to the stop button while auto mode replays a record, and back to
	 * OK/Rebuild/Cancel afterwards.
	 */
	CardLayout cloRecord;

	InputBox iDiagram;
	JScrollPane spNotes;
	JTextArea2 taNotes;

	/**
	 * Model behind lInput; the code reaches the same list both as dlmInput and as lInput.dlm.
	 */
	private DefaultListModel dlmInput;
	private DynaList lInput;
	private JScrollPane spParam;

	private FishEditInputDialog feid;

	/**
	 * True between the "!auto=on" and "!auto=off" markers handled in verifyCommand.
	 */
	private boolean bAutoMode = false;

	/**
	 * Builds the whole layout: toolbar and call/name boxes at the top, three tabs in the centre,
	 * and the record card panel at the bottom. updateEnabled is called last because it
	 * dereferences nearly every component.
	 */
	public FishEditor() {
		super();

		toolbar = new JToolBar2();
		toolbar.add(bHelp = new RolloverButton(sHelp, Icons.iiHelp, this, "Help on fish editor"));
		toolbar.add(bNew = new RolloverButton(sNew, Icons.iiFishNew, this, "New file"));
		toolbar.add(bOpen = new RolloverButton(sOpen, Icons.iiFishOpen, this, "Open command file"));
		toolbar.add(bSaveAs = new RolloverButton(sSaveAs, Icons.iiSave, this, "Save editor file"));
		toolbar.addSeparator();
		toolbar.add(bRun = new RolloverButton(sRun, Icons.iiFishRun, this, "Execute"));
		toolbar.add(bStop = new RolloverButton(sStop, Icons.iiStop, this, "Stop fish function"));

		JPanel2 pFish = new JPanel2(new BorderLayout());
		pFish.add(cibCall = new CheckInputBox("Call file", 0, 0, 12, false, false), "North");
		cibCall.addActionListener(this);
		pFish.add(cibName = new CheckInputBox("Execute function", 0, 0, 12, false, false), "South");
		cibName.addActionListener(this);

		JPanel2 p1 = new JPanel2(new BorderLayout());
		p1.add(cbEnableEditor = new JCheckBox("Enable local record"), "North");
		cbEnableEditor.addActionListener(this);
		p1.add(toolbar, "Center");
		p1.add(pFish, "South");

		Font fTexts = new Font("monospaced", Font.PLAIN, 11);

		// The editor takes 75% of any extra height; below it the console and the local record
		// share the width half and half.
		spEditorTab = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		spEditorTab.setTopComponent(tepEditor = new TextEditorPane());
		tepEditor.setFont(fTexts);
		tepEditor.setBorder(BorderFactory.createTitledBorder("Editor"));
		spEditorTab.setResizeWeight(0.75);
		spEditorTab.setBottomComponent(spEditorBottom = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true));
		spEditorBottom.setResizeWeight(0.5);
		spEditorBottom.setLeftComponent(spConsole = new JScrollPane(taConsole = new JTextArea2()));
		taConsole.setFont(fTexts);
		spConsole.setBorder(BorderFactory.createTitledBorder("Console output"));
		spEditorBottom.setRightComponent(spRecord = new JScrollPane(taRecord = new JTextArea2()));
		taRecord.setFont(fTexts);
		spRecord.setBorder(BorderFactory.createTitledBorder("Local record"));
		spEditorBottom.setResizeWeight(0.5);

		JPanel2 pInfo = new JPanel2(new BorderLayout());
		pInfo.add(spNotes = new JScrollPane(taNotes = new JTextArea2()), "Center");
		taNotes.setFont(fTexts);
		pInfo.setBorder(BorderFactory.createTitledBorder("Text"));

		JPanel2 pInfo2 = new JPanel2(new BorderLayout());
		pInfo2.add(iDiagram = new InputBox("Diagram"), "North");
		pInfo2.add(pInfo, "Center");

		// A single dialog instance is reused for both adding and editing parameters.
		feid = new FishEditInputDialog(Ui.getParentFrame(this));
		JPanel2 pInput = new JPanel2(new FlowLayout());
		pInput.add(new JButton2(sParamAdd, this, sParamAddTip, cParamAdd));
		pInput.add(new JButton2(sParamEdit, this, sParamEditTip, cParamEdit));
		pInput.add(new JButton2(sParamRemove, this, sParamRemoveTip, cParamRemove));

		JPanel2 pParam = new JPanel2(new BorderLayout());
		pParam.add(pInput, "North");
		pParam.add(spParam = new JScrollPane(lInput = new DynaList(dlmInput = new DefaultListModel())), "Center");
		spParam.setBorder(BorderFactory.createTitledBorder("Parameters"));

		pBuildRecord = new JPanel2(new BorderLayout());
		pBuildRecord.add(bStopBuild = new JButton2(sStopBuild, this, "Stop execution", ' '), "Center");
		bStop.setMargin(1);
		bStopBuild.setBackground(Color.red);
		bStopBuild.setFont(new Font("serif", Font.BOLD, 14));

		JPanel2 pEditRecord = new JPanel2(new FlowLayout());
		pEditRecord.add(bOkRecord = new JButton2(" OK ", true, (Icon2)null, this, "Copy local record to project record", ' '));
		bOkRecord.setMargin(0);
		pEditRecord
				.add(bBuildRecord = new JButton2("Rebuild", true, (Icon2)null, this, "Rebuild local record contents", ' '));
		bBuildRecord.setMargin(0);
		pEditRecord.add(bCancelRecord = new JButton2("Cancel", true, (Icon2)null, this, "Clear local record contents", ' '));
		bCancelRecord.setMargin(0);

		// CardLayout shows the first card added, so the edit buttons are visible until auto mode
		// starts.
		pRecord = new JPanel2(cloRecord = new CardLayout());
		pRecord.add(sEditRecordMode, pEditRecord);
		pRecord.add(sBuildRecordMode, pBuildRecord);

		getContentPane().setMinimumSize(new Dimension(0, 0));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(p1, "North");
		getContentPane().add(tab = new JTabbedPane(), "Center");

		getContentPane().add(pRecord, "South");
		tab.addChangeListener(this);
		tab.addTab("Fish editor", spEditorTab);
		tab.addTab("Parameters", pParam);
		tab.addTab("Information", pInfo2);
		pmOptions = new JPopupMenu();
		pmOptions.setLightWeightPopupEnabled(false);
		// cbmiEcho is still null when isEcho() runs here, so isEcho() returns false and the item
		// starts unchecked.
		pmOptions.add(cbmiEcho = new JCheckBoxMenuItem("Echo file contents to console", isEcho()));
		cbmiEcho.addActionListener(this);
		// cbEnableEditor starts unselected, so everything is disabled and the first tab is
		// selected.
		updateEnabled();

	}

	/**
	 * Resets all fields and turns the editor off, which also pushes "!enablerecord" to the bridge;
	 * it always reports success.
	 */
	public boolean init() {
		resetState();
		return true;
	}

	public boolean isEcho() {
		// The null check covers the constructor call, which runs before cbmiEcho is assigned.
		return (cbmiEcho != null) && cbmiEcho.isSelected();
	}

	public boolean isCall() {
		return (cibCall != null) && (cibCall.cb.isSelected());
	}

	public boolean isActive() {
		return cbEnableEditor.isSelected();
	}

	/**
	 * Enables or disables the controls from cbEnableEditor alone. When the editor is off, it
	 * forces the tab back to index 0 so the editor tab is shown.
	 */
	public void updateEnabled() {
		boolean on = cbEnableEditor.isSelected();
		cibCall.setEnabled(on);
		cibName.setEnabled(on);
		tab.setEnabled(on);
		if (!on)
			tab.setSelectedIndex(0);
		tepEditor.setEnabled(on);
		taConsole.setEnabled(on);
		taRecord.setEnabled(on);
		bOkRecord.setEnabled(on);
		bCancelRecord.setEnabled(on);
		bBuildRecord.setEnabled(on);
		cibName.cb.setEnabled(on);
		toolbar.setEnabled(on);

	}

	public void stateChanged(ChangeEvent e) {
	}

	/**
	 * Clears every field. A non-empty name such as "foo" seeds the editor with "Def foo\n\nEnd\n"
	 * and checks Execute function. An empty name clears the editor and leaves the box unchecked.
	 * sName must not be null.
	 */
	public void newFish(String sName) {
		taNotes.setText("");
		cibCall.tf.setText("");
		cibCall.setSelected(false);
		cibName.tf.setText(sName);
		cibName.setSelected(!sName.equals(""));
		iDiagram.tf.setText("");
		if (sName.equals(""))
			tepEditor.ta.setText("");
		else
			tepEditor.ta.setText("Def " + sName + "\n\nEnd\n");
		lInput.dlm.removeAllElements();
		updateEnabled();

	}

	/**
	 * A cancelled dialog returns before anything is cleared. Otherwise the fields are reset, the
	 * chosen path goes into cibCall, and the file is parsed line by line.
	 */
	public void openFish() {
		String sFilename = Ui.pickLoadFileDialog("Open", "", new String[] { "Data file (*.dat)", "Text file (*.txt)",
				"Fish file (*.fis)", "All command files (*.dat;*.txt;*.fis)" }, ".fis", true);

		if (sFilename == null || sFilename.equals(""))
			return;

		newFish("");
		cibName.setSelected(false);
		tab.setSelectedIndex(0);
		cibCall.tf.setText(sFilename);
		lInput.dlm.removeAllElements();
		repaint();

		// bCode turns true once the header ends and never turns back, so ";Name:"-style lines
		// after the first DEF stay in the editor text.
		boolean bCode = false;
		String line;
		taNotes.setText("");
		BufferedReader reader = null;
		try {
			// A bare name (picked in the current path) is taken there, as importRecord0 does.
			reader = new BufferedReader(new FileReader(Convert.getFilePath(sFilename).length() == 0 ? BaseManager.getCurrentPath() + sFilename : sFilename));
			while (true) {
				line = reader.readLine();
				if (line == null)
					break;
				// the header ends at ";END" (line itself is dropped) or at the first DEF
				if (line.toUpperCase().equals(";END")) {
					bCode = true;
					continue;
				} else if (line.length() > 2 && line.substring(0, 3).toUpperCase().equals("DEF"))
					bCode = true;
				// Within the header, blank lines and lines not starting with ';' go to the editor
				// without ending the header.
				if (bCode || line.length() <= 0 || line.charAt(0) != ';') {
					tepEditor.ta.append(line + "\n");
					continue;

				} else {
					int p = line.indexOf(":");
					// A ';' line with no colon is ordinary comment text and stays in the editor.
					if (p <= 0) {
						tepEditor.ta.append(line + "\n");
						continue;
					}
					// The tag is the text between ';' and ':', upper-cased, and the value is
					// trimmed. For example, ";input: x=1" gives tag "INPUT" and adds "x=1" to the
					// parameter list; an unknown tag keeps the whole line in the editor.
					String sp1 = line.substring(1, p).toUpperCase();
					String sp2 = line.substring(p + 1).trim();
					if (sp1.equals("NAME")) {
						cibName.tf.setText(sp2);
						cibName.cb.setSelected(true);
					} else if (sp1.equals("DIAGRAM"))
						iDiagram.tf.setText(sp2);
					else if (sp1.equals("INPUT"))
						lInput.addElement(sp2);
					else if (sp1.equals("NOTE"))
						taNotes.setText(taNotes.getText() + sp2 + "\n");
					else
						tepEditor.ta.append(line + "\n");

				}
			}
		} catch (IOException ff) {
			// On a read error, the lines read so far stay in the fields.
			Ui.messageDialog("File Error", ff.getMessage());
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Appending notes leaves the scroll position wherever it was, so it is reset to the top.
		spNotes.getVerticalScrollBar().setValue(spNotes.getVerticalScrollBar().getMinimum());
		updateEnabled();
	}

	/**
	 * Writes the header lines first and the editor text after them, each line ending in CRLF. A
	 * null or empty name does nothing. The notes are written only when the call box is checked, so
	 * they are lost from the file otherwise.
	 */
	public void saveFish(String sFilename) {
		if (sFilename == null || sFilename.equals(""))
			return;
		FileWriter writer = null;
		try {
			// A bare name (picked in the current path) is taken there, as importRecord0 does.
			writer = new FileWriter(Convert.getFilePath(sFilename).length() == 0 ? BaseManager.getCurrentPath() + sFilename : sFilename);
			if (cibName.cb.isSelected())
				writer.write(";Name:" + cibName.tf.getText() + "\r\n");
			int ff;
			for (ff = 0; ff < lInput.dlm.size(); ff++)
				writer.write(";Input:" + lInput.dlm.get(ff) + "\r\n");
			if (!iDiagram.tf.getText().equals(""))
				writer.write(";Diagram:" + iDiagram.tf.getText() + "\r\n");
			if ((isCall())) {
				String buf, buff, line;
				int pos;
				buff = taNotes.getText();
				// The text is split on the separator that Convert.testContentNewLine reports for
				// it. The loop stops once the rest is empty, so a trailing separator adds no empty
				// line: with "\n" as separator, "a\nb\n" is written as "a" and "b".
				buf = Convert.testContentNewLine(buff);
				while (buff.length() > 0) {
					if ((pos = buff.indexOf(buf)) == -1) {
						line = buff;
						buff = "";
					} else {
						line = buff.substring(0, pos);
						buff = buff.substring(pos + buf.length());
					}
					writer.write(";Note:" + line + "\r\n");
				}
			}
			String buff, buf, line;
			int pos;
			buff = tepEditor.ta.getText();
			buf = Convert.testContentNewLine(buff);
			// Same splitting as the notes loop, but the editor lines are written without a prefix.
			while (buff.length() > 0) {
				if ((pos = buff.indexOf(buf)) == -1) {
					line = buff;
					buff = "";
				} else {
					line = buff.substring(0, pos);
					buff = buff.substring(pos + buf.length());
				}
				writer.write(line + "\r\n");
			}
		} catch (IOException ff) {
			Ui.messageDialog("File Error", ff.getMessage());
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException ff) {
				ff.printStackTrace();
			}
		}

	}

	/**
	 * Returns false when the dialog is cancelled; runEditor relies on this to abort. On success,
	 * the chosen path becomes the call file before it is written.
	 */
	public boolean saveAsFish() {
		String sFilename = Ui.pickSaveFileDialog("Save As", cibCall.tf.getText(), new String[] {
				"Data file (*.dat)", "Text file (*.txt)", "Fish file (*.fis)", "All command files (*.dat;*.txt;*.fis)" },
				".fis", true, false);

		if (sFilename == null || sFilename.equals(""))
			return false;

		cibCall.tf.setText(sFilename);
		saveFish(sFilename);
		return true;
	}

	public void setEditorActive(boolean on) {
		if (on)
			setEditorOn();
		else
			setEditorOff();
	}

	public void setEditorOff() {
		setEditorOff(true);
	}

	/**
	 * copyToProjectRecord passes false so the model keeps the state the record produced instead of
	 * rolling back to the snapshot. The " ;$" suffix makes verifyCommand pass the delete command
	 * without recording it, and appendConsole drops echoes that contain ";$".
	 */
	public void setEditorOff(boolean bRestoreTemp) {
		if (Ui.doesFileExist(BaseManager.getTempPath() + sTempSaveName)) {
			if (bRestoreTemp)
				restoreTemp();
			BaseManager.getBridge().commandPush("program sys 'del " + BaseManager.getTempPath() + sTempSaveName + "' ;$");
		}

		BaseManager.getBridge().commandPush("!enablerecord");
		cbEnableEditor.setSelected(false);
		updateEnabled();

	}

	/**
	 * Disables the project record and saves the model snapshot before local recording begins. A
	 * leftover local record is replayed only if the user confirms.
	 */
	public void setEditorOn() {

		if (BaseManager.getProjectRecord() != null)
			BaseManager.getProjectRecord().setEnabled(false);
		BaseManager.getBridge().commandPush("model save '" + BaseManager.getTempPath() + sTempSaveName + "' ;$");

		if (taRecord.getText().length() > 0 && Ui.confirmDialog("Fish editor record not empty.", "Do you want to rebuild?"))
			buildRecord();
		cbEnableEditor.setSelected(true);
		updateEnabled();

	}

	/**
	 * Prefixes the last recorded line with ";> " and appends each non-empty error line as a ";"
	 * comment; it always returns true. Searching from length-2 skips the record's trailing
	 * newline. For example, record "a\nb\n" gives e=1 and becomes "a\n;> b\n", and error "x\ny"
	 * then adds ";x\n;y\n". A one-line record has no earlier newline, so it is left unmarked.
	 */
	public boolean notifyCommandError(String buf) {
		String buff = taRecord.getText();
		int e = buff.lastIndexOf("\n", buff.length() - 2);
		if (e >= 0) {
			// mark the last recorded command as failed
			String last = buff.substring(e + 1);
			buff = buff.substring(0, e + 1);
			taRecord.setText(buff + ";> " + last);
		}
		while (true) {
			e = buf.indexOf("\n");
			if (e == -1) {
				if (buf.length() > 0)
					taRecord.setText(taRecord.getText() + ";" + buf + "\n");
				return true;
			}
			buff = buf.substring(0, e);
			buf = buf.substring(e + 1);
			if (buff.length() > 0)
				taRecord.setText(taRecord.getText() + ";" + buff + "\n");
		}

	}

	/**
	 * Copy of the record taken when auto mode starts, so stopAutoMode can put it back; it is null
	 * outside auto mode.
	 */
	String sCopyRecord = null;

	/**
	 * Returns early when the mode is unchanged, so a repeated "!auto=on" does not overwrite
	 * sCopyRecord with a half-rebuilt record.
	 */
	public void setAutoMode(boolean onOff) {
		if (bAutoMode == onOff)
			return;
		bAutoMode = onOff;
		tab.setEnabled(!bAutoMode);
		toolbar.setEnabled(!bAutoMode);
		taRecord.setEnabled(!bAutoMode);
		tepEditor.setEnabled(!bAutoMode);
		cbEnableEditor.setEnabled(!bAutoMode);
		BaseManager.getMainFrame().setModal(bAutoMode);

		if (bAutoMode) {
			cloRecord.show(pRecord, sBuildRecordMode);
			BaseManager.getMainFrame().setModal(true);
			sCopyRecord = taRecord.getText();
		} else {
			cloRecord.show(pRecord, sEditRecordMode);
			sCopyRecord = null;
		}
	}

	public boolean iMode() {
		return bAutoMode;
	}

	/**
	 * Interrupts the bridge and drops its queued commands. sCopyRecord is read before
	 * setAutoMode(false), because that call sets it to null.
	 */
	public void stopAutoMode() {
		BaseManager.getBridge().sendInterrupt();
		BaseManager.getBridge().clearCommands();
		String sRecord = sCopyRecord;
		setAutoMode(false);
		if (sRecord != null)
			taRecord.setText(sRecord);
		Ui.messageDialog("Warning", "Building was canceled by [Stop] button.\nRecord restored to previous state.");
	}

	/**
	 * Returns whether a command may go on, and appends to the record only the commands that change
	 * the model. It returns false when the editor is off, and for the auto markers, which it
	 * consumes. It returns true without recording for '!' commands, commands with " ;$" after the
	 * first character, NEW, PLOT and the listed BLOCK GIICSET display subcommands. It rejects
	 * RESTORE and SAVE with a warning and records everything else.
	 */
	public boolean verifyCommand(String c) {

		if (!cbEnableEditor.isSelected())
			return false;

		String trimmed = c.trim();

		if (trimmed.equals("!auto=on")) {
			setAutoMode(true);
			return false;
		}

		if (trimmed.equals("!auto=off")) {
			setAutoMode(false);
			if (Manager.getMainFrame().isShowBusy())
				Manager.getMainFrame().showBusy(false);
			return false;
		}

		// The " ;$" suffix marks the editor's own internal commands, such as the snapshot save,
		// restore and delete.
		if (trimmed.length() > 0 && (trimmed.charAt(0) == '!' || trimmed.indexOf(" ;$") > 0))
			return true;

		String buf2, buf = trimmed;
		String cmd = Convert.getCommandToken(buf).toUpperCase();
		// Drops the first token and the character after it. When the token is the whole command,
		// the rest is empty.
		if (cmd.length() < buf.length())
			buf = buf.substring(cmd.length() + 1).trim();
		else
			buf = "";

		// After MODEL, cmd becomes the subcommand, so "model save x" is rejected just like "save
		// x". A subcommand not handled here falls through to the checks below.
		if (Convert.matchCommand(cmd, "MODEL", 3)) {
			cmd = Convert.getCommandToken(buf).toUpperCase();
			if (cmd.length() < buf.length())
				buf = buf.substring(cmd.length() + 1).trim();
			else
				buf = "";
			if (Convert.matchCommand(cmd, "NEW", 1)) {
				return true;

			} else if (Convert.matchCommand(cmd, "RESTORE", 1)) {
				Ui.messageDialog("Warning", "Restore commands not allowed within fish editor");
				return false;
			} else if (Convert.matchCommand(cmd, "SAVE", 2)) {
				Ui.messageDialog("Warning", "Save commands not allowed within fish editor");
				return false;
			}

		}

		if (Convert.matchCommand(cmd, "NEW", 1)) {
			return true;
		} else if (Convert.matchCommand(cmd, "RESTORE", 1)) {
			Ui.messageDialog("Warning", "Restore commands not allowed within fish editor");
			return false;
		} else if (Convert.matchCommand(cmd, "SAVE", 2)) {
			Ui.messageDialog("Warning", "Save commands not allowed within fish editor");
			return false;

		} else if (Convert.matchCommand(cmd, "PLOT", 2)) {
			return true;
		} else if (Convert.matchCommand(cmd, "BLOCK GIICSET", 3)) {
			buf2 = Convert.getCommandToken(buf).toUpperCase();
			if (buf2.length() < buf.length())
				buf = buf.substring(buf2.length() + 1).trim();
			else
				buf = "";
			if (Convert.matchCommand(buf2, "PLOT", 3))
				return true;
			else if (Convert.matchCommand(buf2, "OUTPUT", 3))
				return true;
			else if (Convert.matchCommand(buf2, "PLTA", 4))
				return true;
			else if (Convert.matchCommand(buf2, "PLTC", 4))
				return true;
			else if (Convert.matchCommand(buf2, "HBM", 3))
				return true;
			else if (Convert.matchCommand(buf2, "ECHO", 1))
				return true;
			else if (Convert.matchCommand(buf2, "LEGEND", 3))
				return true;

		}
		// The untrimmed original command is recorded, one per line.
		taRecord.setText(taRecord.getText() + c + "\n");
		return true;
	}

	public void clearConsole() {
		taConsole.setText("");
	}

	/**
	 * Drops output while the editor is off, and drops chunks that echo markers or internal
	 * commands ("UDEC: !", ";$", "local>").
	 */
	public void appendConsole(String buff) {
		if (!cbEnableEditor.isSelected())
			return;
		if (buff.length() > 0 && buff.indexOf("UDEC: !") < 0 && buff.indexOf(";$") < 0 && buff.indexOf("local>") < 0)
			taConsole.setText(taConsole.getText() + buff);
	}

	public void clearRecord() {
		taRecord.setText("");
	}

	/**
	 * The record text is read before it is cleared. The model is rolled back to the snapshot, then
	 * the old commands are pushed between the auto markers, which verifyCommand turns into auto
	 * mode.
	 */
	public void buildRecord() {
		String buf = taRecord.getText();
		restoreTemp();
		clearRecord();
		clearConsole();
		BaseManager.getBridge().commandPush("!auto=on");
		executeRecord(buf);
		BaseManager.getBridge().commandPush("!auto=off");
	}

	/**
	 * Pushes each LF-separated line as one command, then the part after the last LF, which is
	 * usually empty. For example, "a\nb\n" pushes "a", "b" and "". A model data request is queued
	 * last.
	 */
	public void executeRecord(String buf) {
		String cmd;
		int e;
		while (true) {
			e = buf.indexOf((char) 10);
			if (e < 0)
				break;
			cmd = buf.substring(0, e);
			buf = buf.substring(e + 1);
			BaseManager.getBridge().commandPush(cmd);

		}
		BaseManager.getBridge().commandPush(buf);
		BaseManager.getBridge().requestModelData();
	}

	/**
	 * Without the call box, the editor is saved to "temp.dat" in the current path and deleted
	 * after it runs. With the call box and a file name, that file is overwritten with the current
	 * editor content and then run. FishRead gets the call flag so it knows which mode is in use.
	 */
	public void runEditor() {

		if (cibCall.tf.getText().length() == 0)
			cibCall.cb.setSelected(false);
		String fn = null;
		if (!isCall())
			fn = "temp.dat";
		else if (!cibCall.tf.getText().equals(""))
			fn = cibCall.tf.getText();
		else if (isCall()) {
			if (saveAsFish() == false)
				return;
			fn = cibCall.tf.getText();
		} else
			fn = "temp.dat";

		saveFish(fn);
		FishRead ff = new FishRead(fn, isCall());
		ff.readFile();
		taConsole.setText("*** START FISH:" + fn + "\n");
		ff.execute();
		if (fn.equals("temp.dat"))
			Ui.deleteFile(BaseManager.getCurrentPath() + fn); // where saveFish wrote it
		BaseManager.getBridge().requestModelData();
	}

	/**
	 * Turns the editor off without rolling back, then replays the record between "!simulate=on"
	 * and "!simulate=off". Finally it clears the local record and the console.
	 */
	public void copyToProjectRecord() {
		setEditorOff(false);
		BaseManager.getBridge().commandPush("!simulate=on");
		executeRecord(taRecord.getText());
		BaseManager.getBridge().commandPush("!simulate=off");
		clearConsole();
		clearRecord();
	}

	/**
	 * The snapshot exists only after setEditorOn has saved it and before setEditorOff has deleted
	 * it; otherwise only an error dialog is shown.
	 */
	public void restoreTemp() {
		if (!Ui.doesFileExist(BaseManager.getTempPath() + sTempSaveName)) {
			Ui.messageDialog("Error", "Can't restore temporary save file. (doesn't exist!)");
			return;
		}
		BaseManager.getBridge().commandPush("model restore '" + BaseManager.getTempPath() + sTempSaveName + "' ;$");
		BaseManager.getBridge().requestModelData();
	}

	/**
	 * Discards local changes by reloading the snapshot taken when the editor was turned on.
	 */
	public void cancelRecord() {
		restoreTemp();
		clearRecord();
		clearConsole();
		BaseManager.getBridge().requestModelData();
	}

	public void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();

		if (ev.getSource() == cbEnableEditor) {
			setEditorActive(cbEnableEditor.isSelected());
		} else if (ev.getSource() == bOkRecord) {
			copyToProjectRecord();
		} else if (ev.getSource() == bCancelRecord) {
			cancelRecord();
		} else if (ev.getSource() == bBuildRecord) {

			buildRecord();
		} else if (ev.getSource() == cibName.cb)
			updateEnabled();
		else if (ev.getSource() == bStop) {
			BaseManager.getBridge().sendInterrupt();
		} else if (ev.getSource() == bOptions)
			Ui.showPopup(pmOptions, bOptions, 0, bOptions.getSize().height);
		else if (ev.getSource() == cbmiEcho)
			updateEnabled();
		else if (ev.getSource() == cibCall.cb)
			updateEnabled();
		else if (ev.getSource() == bStopBuild) {
			stopAutoMode();
		} else if (ev.getSource() == bRun) {
			runEditor();
		} else if (ev.getSource() == bNew) {
			// The user is asked to confirm only when the editor holds text.
			if (tepEditor.ta.getText().length() > 0 && !Ui.confirmDialog("Confirm", "Clear editor?"))
				return;
			newFish("");

		} else if (ev.getSource() == bOpen) {
			openFish();
		} else if (ev.getSource() == bSaveAs) {
			saveAsFish();
		} else if (ev.getSource() == bHelp) {
			Ui.showHelpPage("/490S1028.html");
			repaint();
		} else if (cmd.equals(sParamAdd)) {
			// The dialog is modal in use: the result is read right after setVisible returns.
			StringBuffer buf = new StringBuffer();
			feid.setup(buf);
			feid.setVisible(true);
			if (feid.resultOkay()) {
				feid.read(buf);
				dlmInput.addElement(buf.toString());
			}
		} else if (cmd.equals(sParamRemove)) {
			int[] iA = lInput.getSelectedIndices();
			if (iA == null || iA.length == 0)
				return;
			// Indices are removed from highest to lowest, so earlier removals don't shift the
			// later ones.
			for (int i = iA.length - 1; i >= 0; i--)
				dlmInput.removeElementAt(iA[i]);
			// The selection moves to the first removed index, or to one before it if that is now
			// past the end. For example, removing indices 1 and 3 from 5 items leaves 3 items and
			// selects index 1.
			int pos = iA[0];
			if (pos >= dlmInput.getSize())
				pos = pos - 1;
			lInput.setSelectedIndex(pos);
		}

		else if (cmd.equals(sParamEdit)) {
			StringBuffer buf;
			int[] iA = lInput.getSelectedIndices();
			if (iA == null)
				return;
			// Each selected parameter is opened in the dialog in turn; cancelling one leaves that
			// entry unchanged and moves on to the next.
			for (int i = 0; i < iA.length; i++) {
				buf = new StringBuffer();
				buf.append(dlmInput.getElementAt(iA[i]));
				feid.setup(buf);
				feid.setVisible(true);
				if (feid.resultOkay()) {
					feid.read(buf);
					dlmInput.setElementAt(buf.toString(), iA[i]);
				}
			}
		}

	}

	/**
	 * setEditorOff runs last, so an existing snapshot is restored into the model and then deleted.
	 */
	public void resetState() {
		newFish("");
		clearConsole();
		clearRecord();
		setEditorOff();

	}

	/**
	 * Writes "level tag [data]" lines: "fish" at nLevel, simple fields at nLevel+1, and text lines
	 * at nLevel+2 under "file", "notes" and "record". For example, at level 0 with name "foo": "0
	 * fish", "1 name foo", "1 file", "2 text Def foo". The editor text's separator is used to
	 * split the notes and the record as well.
	 */
	public void saveState(BufferedWriter writer, int nLevel) throws IOException {

		writer.write("" + nLevel + " fish" + "\r\n");
		nLevel++;

		if (!cibCall.tf.getText().equals(""))
			writer.write("" + nLevel + " filename " + cibCall.tf.getText() + "\r\n");

		if (!cibName.tf.getText().equals(""))
			writer.write("" + nLevel + " name " + cibName.tf.getText() + "\r\n");

		if (!iDiagram.tf.getText().equals(""))
			writer.write("" + nLevel + " diagram " + iDiagram.tf.getText() + "\r\n");

		for (int ff = 0; ff < lInput.dlm.size(); ff++)
			writer.write("" + nLevel + " input " + lInput.dlm.get(ff) + "\r\n");

		writer.write("" + nLevel + " file" + "\r\n");
		nLevel++;
		String buff = tepEditor.ta.getText();
		String buf = Convert.testContentNewLine(buff);
		int pos;
		while (buff != null) {

			// Each piece before a separator becomes one text line. A final piece with no separator
			// is written after the loop, and empty content writes no text lines.
			if ((pos = buff.indexOf(buf)) == -1)
				break;
			writer.write("" + nLevel + " text " + buff.substring(0, pos) + "\r\n");
			buff = buff.substring(pos + buf.length());
		}
		if (!buff.equals("")) {
			writer.write("" + nLevel + " text " + buff + "\r\n");
		}

		nLevel--;
		writer.write("" + nLevel + " notes" + "\r\n");
		nLevel++;
		buff = taNotes.getText();
		while (buff != null) {

			if ((pos = buff.indexOf(buf)) == -1)
				break;
			writer.write("" + nLevel + " text " + buff.substring(0, pos) + "\r\n");
			buff = buff.substring(pos + buf.length());
		}
		if (!buff.equals("")) {
			writer.write("" + nLevel + " text " + buff + "\r\n");
		}

		nLevel--;
		writer.write("" + nLevel + " record" + "\r\n");
		nLevel++;

		buff = taRecord.getText();
		while (buff != null) {

			if ((pos = buff.indexOf(buf)) == -1)
				break;
			writer.write("" + nLevel + " text " + buff.substring(0, pos) + "\r\n");
			buff = buff.substring(pos + buf.length());
		}
		if (!buff.equals("")) {
			writer.write("" + nLevel + " text " + buff + "\r\n");
		}

	}

	/**
	 * Reads the child lines of a "fish" block at nLevel. matchTag returns 0 for an unknown tag and
	 * otherwise the 1-based position in TAGS. Simple tags take the line's data, and the file,
	 * notes and record tags read their nested text lines as one block. The name checkbox is set
	 * from whether a name was read; the call checkbox is left as newFish set it.
	 */
	public void restoreState(Parser ff, int nLevel) throws IOException {
		final String TAGS[] = { "filename", "name", "diagram", "input", "file", "notes", "record" };

		String buf;
		StringBuffer buff;

		ff.reset();
		newFish("");
		while (ff.readyLine(nLevel)) {
			switch (ff.matchTag(TAGS, false)) {
			case 0:
				System.err.println(
						"*** FishEditor.restoreState: [" + ff.getLineNum() + "]  Unknown tag ignored:" + ff.saveline);
				ff.resetLevel(ff.getLevel());
				break;
			case 1: // filename
				buf = ff.getData();
				cibCall.tf.setText(buf);
				ff.resetLevel(ff.getLevel());
				break;
			case 2: // name
				buf = ff.getData();
				cibName.tf.setText(buf);
				cibName.cb.setSelected(buf.length() > 0);
				ff.resetLevel(ff.getLevel());
				break;
			case 3: // diagram
				buf = ff.getData();
				iDiagram.tf.setText(buf);
				ff.resetLevel(ff.getLevel());
				break;
			case 4: // input
				buf = ff.getData();
				lInput.addElement(buf);
				ff.resetLevel(ff.getLevel());
				break;
			case 5: // file
				ff.reset();
				buff = ff.parseText(ff.getLevel(), false);
				tepEditor.ta.setText(buff.toString());
				break;
			case 6: // notes
				ff.reset();
				buff = ff.parseText(ff.getLevel(), false);
				taNotes.setText(buff.toString());
				break;
			case 7: // record
				ff.reset();
				buff = ff.parseText(ff.getLevel(), false);
				taRecord.setText(buff.toString());
				break;
			}
		}

	}

}
