package gui.kernel.swing;

import gui.kernel.BaseManager;
import gui.kernel.Icon2;
import gui.kernel.Icons;
import gui.kernel.JPopupMenu2;
import gui.kernel.JToolBar2;
import gui.kernel.Ui;
import gui.util.Convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Popup menu for a textarea allowing basic edit, load/save operations and text
 * search. It features a menu bar of drop down menus which you can get via
 * getMenuBar or a toolbar via getToolBar. These can be incorporated in a window
 * frame. The openFile and saveFile methods load and save the text directly.
 */

public class TextPopupMenu extends JPopupMenu2 implements ActionListener,
		MouseListener {

	/**
	 * These labels also serve as action commands. actionPerformed matches on these exact strings,
	 * so changing a label's text also changes the command it sends.
	 */
	public static final String sUndo = "Undo";
	public static final String sRedo = "Redo";
	public static final String sNew = "New";
	public static final String sOpen = "Open";
	public static final String sSave = "Save";
	public static final String sSaveAs = "SaveAs";
	public static final String sClose = "Close";
	public static final String sDel = "Delete";
	public static final String sClear = "Clear";
	public static final String sSelectAll = "Select All";
	public static final String sCut = "Cut";
	public static final String sCopy = "Copy";
	public static final String sPaste = "Paste";
	public static final String sFind = "Find" + "...";
	public static final String sFindNext = "Find next";
	public static final String sReplace = "Replace" + "...";
	public static final String sGoto = "Go to line" + "...";

	String findText;
	// Null means no replacement case.
	String replaceText;

	JTextArea2 ta;
	JToolBar2 tb;
	JMenuBar mb;

	/**
	 * Create a popup menu for textarea ta.
	 */

	public TextPopupMenu(JTextArea2 ta) {
		this.ta = ta;
		if (this.ta != null) {
			this.ta.addMouseListener(this);
			this.ta.addKeyListener(this);
		}
		// Heavyweight popup, so the menu can still show above heavyweight components it overlaps.
		setLightWeightPopupEnabled(false);

		JMenuItem menuItem;

		add(menuItem = new JMenuItem(sNew, KeyEvent.VK_N));
		menuItem.addActionListener(this);

		add(menuItem = new JMenuItem(sOpen, KeyEvent.VK_O));
		menuItem.addActionListener(this);

		add(menuItem = new JMenuItem(sSaveAs, KeyEvent.VK_S));
		menuItem.addActionListener(this);

		addSeparator();

		add(menuItem = new JMenuItem(sSelectAll, KeyEvent.VK_A));
		menuItem.addActionListener(this);
		add(menuItem = new JMenuItem(sCut, KeyEvent.VK_T));
		menuItem.addActionListener(this);
		add(menuItem = new JMenuItem(sCopy, KeyEvent.VK_C));
		menuItem.addActionListener(this);
		add(menuItem = new JMenuItem(sPaste, KeyEvent.VK_P));
		menuItem.addActionListener(this);
		add(menuItem = new JMenuItem(sDel, KeyEvent.VK_D));
		menuItem.addActionListener(this);

		addSeparator();

		add(menuItem = new JMenuItem(sFind, KeyEvent.VK_F));
		menuItem.addActionListener(this);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
				ActionEvent.CTRL_MASK));

		add(menuItem = new JMenuItem(sReplace, KeyEvent.VK_E));
		menuItem.addActionListener(this);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
				ActionEvent.CTRL_MASK));

		add(menuItem = new JMenuItem(sFindNext, KeyEvent.VK_N));
		menuItem.addActionListener(this);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,
				ActionEvent.CTRL_MASK));

	}

	/** Load in text and set filename and display. */

	public void openFile(String filename) {
		// A bare name (picked in the current path) is taken there, as importRecord0 does.
		if (Convert.getFilePath(filename).length() == 0) filename = BaseManager.getCurrentPath() + filename;
		// Set the filename before starting the thread, so the status line and the loader both use
		// the new name.
		ta.filename = filename;
		BaseManager.setStatus("Loading " + ta.filename + "...");
		// Load off the event thread, with the area disabled, so the window stays responsive and
		// the text cannot be edited mid-load.
		new Thread() {
			public void run() {
				BaseManager.getMainFrame().showBusyNow();
				ta.setFullEnabled(false);
				ta.load(ta.filename);
				ta.setFullEnabled(true);
				BaseManager.getMainFrame().showBusy(false);
				BaseManager.setStatus("Loaded " + ta.filename);
			}
		}.start();
	}

	/**
	 * Save text and set filename and display. Passing a null filename keeps
	 * the current value of ta.filename.
	 */

	public void saveFile(String filename) {
		// A null argument keeps the current filename. If there is still no name, nothing is saved.
		if (filename != null)
			ta.filename = filename;
		if (ta.filename == null)
			return;
		// A bare name (picked in the current path) is taken there, as importRecord0 does.
		if (Convert.getFilePath(ta.filename).length() == 0) ta.filename = BaseManager.getCurrentPath() + ta.filename;
		// Save off the event thread. The text is read after the area is disabled, so no edits slip
		// in during the save.
		new Thread() {
			public void run() {
				BaseManager.getMainFrame().showBusyNow();
				ta.setFullEnabled(false); // Disable text area while saving.
				String text = ta.getText();
				boolean saved = Convert.saveWrappedText(ta.filename, text, 1000, null);
				ta.setFullEnabled(true);
				BaseManager.getMainFrame().showBusy(false);
				if (!saved)
					return; // Error.
				BaseManager.setStatus("Saved " + ta.filename);
			}
		}.start();
	}

	public void actionPerformed(ActionEvent event) {
		String command, filename;
		int lineIndex;
		boolean found;

		command = event.getActionCommand();
		// Some sources send an empty action command, so the component's name is used for dispatch
		// instead.
		if (command.length() == 0) {
			command = ((JComponent) event.getSource()).getName();
		}
		if (command.equals(sUndo)) {
			ta.undoLast();
		} else if (command.equals(sRedo)) {
			ta.redoLast();
		} else if (command.equals(sOpen)) {
			filename = Ui.pickLoadFileDialog(
					"Open text",
					"",
					sFileFilter,
					sFileExt, true);
			if (filename == null) {
				BaseManager.setStatus("");
				return;
			}
			openFile(filename);
		} else if (command.equals(sSave)) {
			// No filename associated with loaded text. Pick it.
			String name = ta.filename;
			// Treat a missing filename like an empty one. Either way the user is asked for a name
			// before saving.
			if (name == null)
				name = "";
			if (name.length() == 0) {
				filename = Ui.pickSaveFileDialog("Save as", name,
						sFileFilter, sFileExt, true, true);
				if (filename == null) {
					BaseManager.setStatus("");
					return;
				}
				ta.filename = filename;
			}
			saveFile(ta.filename);
		} else if (command.equals(sSaveAs)) {
			// Always pick a filename, starting from the current one.
			String name = ta.filename;
			if (name == null)
				name = "";
			// The dialog opens on the current filename, or on an empty name when none is set.
			filename = Ui.pickSaveFileDialog("Save as",
					name, sFileFilter, sFileExt, true, true);
			if (filename == null) {
				BaseManager.setStatus("");
				return;
			}
			saveFile(filename);
		} else if (command.equals(sSelectAll)) {
			ta.selectAll();
		} else if (command.equals(sCut)) {
			ta.cut();
			ta.setTextReady = false;
		} else if (command.equals(sCopy)) {
			ta.copy();
			ta.setTextReady = false;
		} else if (command.equals(sDel)) {
			ta.replaceSelection("");
			ta.setTextReady = false;
		} else if (command.equals(sPaste)) {
			ta.paste();
			ta.setTextReady = false;
		} else if (command.equals(sFind)) {
			findText = Ui.editStringDialog("Find", "What?",
					"", 40, null);
			if (findText == null) {
				// Cancel.
				replaceText = null;
				BaseManager.setStatus("");
				return;
			}
			// A null replaceText marks find-only mode, which Find next reads to decide whether to
			// replace.
			replaceText = null; // No-replace case.
			BaseManager.setStatus("Find \"" + findText + "\"");
			found = runFind(false, true, false, false);
			if (found)
				BaseManager.setStatus("Find \"" + findText + "\"");
			else
				BaseManager.setStatus("Find \"" + findText + "\": No matches.");
		} else if (command.equals(sFindNext)) {
			// Find next reuses the findText and replaceText from the last Find or Replace dialog.
			String s = (replaceText != null ? "Replace" : "Find");
			found = runFind(true, true, replaceText != null, false);
			if (found)
				BaseManager.setStatus(s + " next \"" + findText + "\"");
			else
				BaseManager.setStatus(s + " next \"" + findText
						+ "\": No (more) matches.");
		} else if (command.equals(sReplace)) {
			findText = Ui.editStringDialog("Find and replace", "Find what?", "",
					40, null);
			if (findText == null) {
				// Cancel.
				replaceText = null; // No-replace case.
				BaseManager.setStatus("");
				return;
			}
			replaceText = Ui.editStringDialog("Replace", "With", "",
					40, null);
			// If the replacement dialog is cancelled, replaceText stays null, so a later Find next
			// only searches for findText.
			if (replaceText == null) {
				// Cancel.
				BaseManager.setStatus("");
				return;
			}
			found = runFind(false, true, true, false);
			if (found)
				BaseManager.setStatus("Replace \"" + findText + "\" with \""
						+ replaceText + "\"");
			else
				BaseManager.setStatus("Replace \"" + findText + "\" with \""
						+ replaceText + "\": No matches.");
		} else if (command.equals(sGoto)) {
			lineIndex = Ui.editIntDialog("Go to", "Line (1-" + ta.getLineCount() + ")", 0, -1, null);
			ta.gotoLine(lineIndex, 1);
		}
	}

	/**
	 * Search through the current text from the start (if fromSelection is
	 * true then from just after the caret) and find the first occurrence of
	 * findText. If ignoreCase is true then ignore case differences otherwise
	 * match them. The found text is selected; if doReplace is true it is then
	 * replaced with replaceText. If replaceAll is true as well then the search
	 * and replacement are repeated until no more matches are found.
	 * Return true if one or more matches were found otherwise false.
	 */

	public boolean runFind(boolean fromSelection, boolean ignoreCase,
			boolean doReplace, boolean replaceAll) {
		String s, s1;
		boolean foundSomething;
		int start, index;

		// A null or empty search text never matches.
		if (findText == null || findText.length() == 0)
			return false;
		start = 0;
		index = -1;
		foundSomething = false;

		// Without a replacement string, a replace request becomes a plain find that only selects
		// the match.
		if (doReplace && replaceText == null)
			doReplace = false;

		// Upper-case the search text once, outside the loop. The area text is upper-cased each
		// pass, so case is ignored on both sides.
		s = findText;
		if (ignoreCase)
			s = s.toUpperCase();
		// Loop repeats only when replacing all matches.
		do {
			// After a match, the selection runs from index to index+length with the dot at index,
			// so the next search starts one past the previous match's start. For example, "ab"
			// found at 4 leaves the dot at 4, and the next search starts at 5.
			if (fromSelection)
				start = ta.getCaret().getDot() + 1;
			// Re-read the text on every pass, because a replacement in the previous pass changed
			// it and shifted later offsets.
			s1 = ta.getText();
			if (ignoreCase)
				s1 = s1.toUpperCase();
			index = s1.indexOf(s, start);
			if (index < 0) {
				// All done, cannot find any more matches.
				return (foundSomething);
			}
			foundSomething = true;
			// Select the found text.
			ta.getCaret().setDot(index + findText.length());
			ta.getCaret().moveDot(index);
			if (doReplace)
				ta.replaceSelection(replaceText);
		} while (doReplace && replaceAll);

		// Reached after a single match when the loop does not repeat.
		return (true);
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	/**
	 * Focus the area on press, so the popup's edit commands act on this text area.
	 */
	public void mousePressed(MouseEvent event) {
		if (ta != null)
			ta.requestFocus();
	}

	public void mouseReleased(MouseEvent event) {
	}

	public void mouseClicked(MouseEvent event) {
		// A disabled area shows no popup, and only a right-button click opens it.
		if (!ta.isEnabled())
			return;
		if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			Ui.showPopup(this, ta, event);
		}
	}

	/**
	 * Get a toolbar for this and only this text popup. The toolbar is created
	 * on the first call and returned again on later calls.
	 */

	public JToolBar2 getToolBar() {
		// Built once on the first call. Later calls return the same toolbar, so it should be added
		// to only one container.
		if (tb == null) {
			tb = new JToolBar2();
			// Each button sends its label constant as the command, so it reaches the same
			// actionPerformed branch as the matching menu item.
			tb.add(new JButton3(sOpen, gui.kernel.Icons.iiOpenDoc, this,
					"Open new file"));
			tb.add(new JButton3(sSave, gui.kernel.Icons.iiSaveDoc, this,
					"Save file"));
			tb.addSeparator();
			tb.add(new JButton3(sCut, Icons.iiCutDoc, this,
					"Cut selected text into clipboard"));
			tb.add(new JButton3(sCopy, Icons.iiCopyDoc, this,
					"Copy selected text into clipboard"));
			tb.add(new JButton3(sPaste, Icons.iiPasteDoc, this,
					"Paste clipboard text at cursor"));
			tb.addSeparator();
			tb.add(new JButton3(sGoto, gui.kernel.Icons.iiRight, this,
					"Go to line by input"));
			tb.addSeparator();
			tb.add(new JButton3(sFind, Icons.iiFindDoc, this, "Find text"));
			tb.add(new JButton3(sFindNext, Icons.iiFindNextDoc, this,
					"Find next"));
		}
		return (tb);
	}

	/** Get a menu bar for this and only this text popup menu. */

	public JMenuBar getMenuBar() {
		JMenu m;
		JMenuItem mi;

		// Built once and then reused, like the toolbar.
		if (mb == null) {
			mb = new JMenuBar();
			mb.add(m = new JMenu("File"));
			m.setMnemonic('F');
			m.add(mi = new JMenuItem(sOpen, KeyEvent.VK_O));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
					ActionEvent.CTRL_MASK));
			m.add(mi = new JMenuItem(sSave, KeyEvent.VK_S));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
					ActionEvent.CTRL_MASK));
			m.add(mi = new JMenuItem(sSaveAs, KeyEvent.VK_A));
			mi.addActionListener(this);

			mb.add(m = new JMenu("Edit"));
			m.setMnemonic('E');
			m.add(mi = new JMenuItem(sUndo, KeyEvent.VK_U));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
					ActionEvent.CTRL_MASK));
			m.add(mi = new JMenuItem(sRedo, KeyEvent.VK_R));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
					ActionEvent.CTRL_MASK));
			m.addSeparator();
			m.add(mi = new JMenuItem(sCut, KeyEvent.VK_T));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
					ActionEvent.CTRL_MASK));
			m.add(mi = new JMenuItem(sCopy, KeyEvent.VK_C));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
					ActionEvent.CTRL_MASK));
			m.add(mi = new JMenuItem(sPaste, KeyEvent.VK_P));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
					ActionEvent.CTRL_MASK));
			m.add(mi = new JMenuItem(sDel, KeyEvent.VK_D));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			m.addSeparator();
			m.add(mi = new JMenuItem(sSelectAll, KeyEvent.VK_A));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
					ActionEvent.CTRL_MASK));

			mb.add(m = new JMenu("Search"));
			m.setMnemonic('S');
			m.add(mi = new JMenuItem(sFind, KeyEvent.VK_F));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
					ActionEvent.CTRL_MASK));

			m.add(mi = new JMenuItem(sFindNext, KeyEvent.VK_N));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,
					ActionEvent.CTRL_MASK));

			m.add(mi = new JMenuItem(sReplace, KeyEvent.VK_E));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,
					ActionEvent.CTRL_MASK));

			m.addSeparator();

			m.add(mi = new JMenuItem(sGoto, KeyEvent.VK_G));
			mi.addActionListener(this);
			mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
					ActionEvent.CTRL_MASK));
		}

		return (mb);
	}

	// File filter and extension for opening and saving.
	private String sFileFilter = "Text files (*.dat;*.txt)";
	private String sFileExt = ".txt";

	/**
	 * Set the file filter and default file extension used by the open and
	 * save dialogs. For example, the filter could be "Info files (*.i)" and
	 * extension ".i".
	 */

	public void setFileFilterExt(String sFileFilter, String sFileExt) {
		this.sFileFilter = sFileFilter;
		this.sFileExt = sFileExt;
	}

	/**
	 * Defines a JButton for the text popup toolbar. The button triggers the
	 * menu's actionPerformed function with a command argument of sOpen, sSave,
	 * and so on.
	 */

	@SuppressWarnings("serial")
	public class JButton3 extends JButton2 {
		public JButton3(String sCommand, Icon2 ii, ActionListener al, String sToolTip) {
			super(sCommand, false, ii, al, sToolTip);
			setMargin(0);
			setFocusTraversable(false);
		}
	}

}
