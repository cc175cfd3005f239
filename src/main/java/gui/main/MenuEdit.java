/*
 * Builds an Edit menu whose Undo, Redo and Clear items forward to the main frame obtained from
 * Manager. Each time the menu opens it asks the frame which edits exist and enables the items to
 * match, so the undo state lives in the frame, not here.
 */
package gui.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Implements an Edit menu
 * that supports Undo, Redo, and Clear operations.
 */
public class MenuEdit extends JMenu
	implements ActionListener, MenuListener {

	public static final String sEdit = "Edit";
	public static final String sUndo = "Undo";
	public static final String sRedo = "Redo";
	public static final String sClear = "Clear";

	/**
	 * Assigned once in the constructor; actionPerformed tells the items apart by object identity.
	 */
	public JMenuItem miUndo;
	public JMenuItem miRedo;
	public JMenuItem miClear;

	public MenuEdit() {
		super(sEdit);
	this.setMnemonic('E');
	// Registers itself so menuSelected refreshes the items before the menu is shown.
	this.addMenuListener(this);

	this.add(miUndo = new JMenuItem(sUndo));
	miUndo.addActionListener(this);
	miUndo.setMnemonic('U');
	miUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));

	this.add(miRedo = new JMenuItem(sRedo));
	miRedo.addActionListener(this);
	miRedo.setMnemonic('R');
	miRedo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));

	this.addSeparator();
	this.add(miClear = new JMenuItem(sClear));
	miClear.addActionListener(this);
	miClear.setMnemonic('C');
	// Shift+Escape undoes every edit at once.
	miClear.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, ActionEvent.SHIFT_MASK));
	}

	// Implement MenuListener

	/**
	 * Updates through MainFrame if undo/redo available
	 * Update clear only if anything to be undone
	 */
	public void menuSelected(MenuEvent e) {
	updateEnabled();
	}

	/**
	 * Nothing to do on close, because the enabled state is recomputed on every open.
	 */
	public void menuDeselected(MenuEvent e) {}
	public void menuCanceled(MenuEvent e) {}

	/**
	 * Update enable status
	 */
	public void updateEnabled() {
	miUndo.setEnabled(Manager.getMainFrame().anyUndoEdit());
	miRedo.setEnabled(Manager.getMainFrame().anyRedoEdit());
	// Clear uses the Undo condition, since undoing all edits needs at least one undoable edit.
	miClear.setEnabled(Manager.getMainFrame().anyUndoEdit());
	}

	/**
	 * Implement ActionListener
	 */
	public void actionPerformed(ActionEvent e) {
	Object o = e.getSource();
	// Any source other than these three items is ignored.
	if (o == miUndo)
		Manager.getMainFrame().undoEdit();
	else if (o == miRedo)
		Manager.getMainFrame().redoEdit();
	else if (o == miClear)
		Manager.getMainFrame().undoAllEdit();
	}
}
