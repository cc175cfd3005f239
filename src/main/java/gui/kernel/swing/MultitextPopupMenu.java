/*
 * Builds the editing commands of a text area in three forms that all report to this one listener:
 * a right-click popup of file and clipboard items, a toolbar of icon buttons and a menu bar with
 * File, Edit and Search menus. actionPerformed passes each event straight to the parent popup
 * menu's handler, so the command text picks the action, not the form it came from. The toolbar and
 * menu bar are each made on their first request and then returned again from their fields.
 */
package gui.kernel.swing;

import gui.kernel.Icons;
import gui.kernel.JToolBar2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MultitextPopupMenu extends TextPopupMenu implements ActionListener, MouseListener {

	/**
	 * Titles of popup items. A JMenuItem given no other action command reports its text as the
	 * command, so these strings are what the handler receives.
	 */
	public static final String sNew			= "New";
	public static final String sClose		= "Close";
	public static final String sClear		= "Clear";

	public MultitextPopupMenu(JTextArea2 ta) {
		super(ta);
		// Drops whatever items the parent constructor added, so the popup holds only the items
		// built below.
		removeAll();
		JMenuItem it;

		add(it=new JMenuItem(sNew,KeyEvent.VK_N));			it.addActionListener(this);
		add(it=new JMenuItem("Open",KeyEvent.VK_O)); 		it.addActionListener(this);
		add(it=new JMenuItem("SaveAs",KeyEvent.VK_S));		it.addActionListener(this);
		add(it=new JMenuItem(sClose,KeyEvent.VK_L));		it.addActionListener(this);
		addSeparator();
		// The accelerator shows the Ctrl shortcut beside the item; Delete below uses modifier mask
		// 0, so it is the bare key.
		add(it=new JMenuItem("Select All",KeyEvent.VK_A));	it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		add(it=new JMenuItem("Cut",KeyEvent.VK_T));			it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		add(it=new JMenuItem("Copy",KeyEvent.VK_C));		it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		add(it=new JMenuItem("Paste",KeyEvent.VK_P));		it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
		add(it=new JMenuItem("Delete",KeyEvent.VK_D));		it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
	}

	public void actionPerformed(ActionEvent e) {
		// Has no handling of its own: popup, toolbar and menu-bar events all end in the parent's
		// handler, so a new command must be recognised there under the same text.
		super.actionPerformed(e);
	}

	/**
	 * Cached toolbar, null until the first getToolBar call.
	 */
	JToolBar2 tb;
	public JToolBar2 getToolBar() {
		if(tb==null) {
			tb=new JToolBar2();
			// Each JButton3 is given this object as its listener, so toolbar clicks reach the same
			// actionPerformed as the menu items.
			tb.add(new TextPopupMenu.JButton3("Open",Icons.iiOpenDoc,this,"Open new file"));
			tb.add(new TextPopupMenu.JButton3("Save",Icons.iiSaveDoc,this,"Save file"));
			tb.addSeparator();
			tb.add(new TextPopupMenu.JButton3("Cut",Icons.iiCutDoc,this,"Cut selected text into clipboard"));
			tb.add(new TextPopupMenu.JButton3("Copy",Icons.iiCopyDoc,this,"Copy selected text into clipboard"));
			tb.add(new TextPopupMenu.JButton3("Paste",Icons.iiPasteDoc,this,"Paste clipboard text at cursor"));
			tb.addSeparator();
			tb.add(new TextPopupMenu.JButton3("Go to line...",Icons.iiRight,this,"Go to line by input"));
			tb.addSeparator();
			tb.add(new TextPopupMenu.JButton3("Find...",Icons.iiFindDoc,this,"Find text"));
			tb.add(new TextPopupMenu.JButton3("Find next",Icons.iiFindNextDoc,this,"Find next"));
		}
		return tb;
	}

	/**
	 * Cached menu bar, null until the first getMenuBar call; each later call returns the same
	 * instance.
	 */
	JMenuBar mb;
	public JMenuBar getMenuBar() {
		if(mb==null) {
			mb=new JMenuBar();
			JMenu m;
			JMenuItem it;
			mb.add(m=new JMenu("File"));
			m.setMnemonic('F');
			// Mnemonics need only be unique within one menu, so N, A and C are used again in Edit
			// and Search without conflict.
			m.add(it=new JMenuItem("New",KeyEvent.VK_N));		it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
			m.add(it=new JMenuItem("Open",KeyEvent.VK_O));		it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
			m.add(it=new JMenuItem("Save",KeyEvent.VK_S));		it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
			m.add(it=new JMenuItem("SaveAs",KeyEvent.VK_A));	it.addActionListener(this);
			m.add(it=new JMenuItem("Close",KeyEvent.VK_C));		it.addActionListener(this);

			mb.add(m=new JMenu("Edit"));		m.setMnemonic('E');
			// Undo and Redo appear only here; neither the popup nor the toolbar offers them.
			m.add(it=new JMenuItem("Undo",KeyEvent.VK_U));		it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
			m.add(it=new JMenuItem("Redo",KeyEvent.VK_R));		it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
			m.addSeparator();
			m.add(it=new JMenuItem("Cut",KeyEvent.VK_T));		it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
			m.add(it=new JMenuItem("Copy",KeyEvent.VK_C));		it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
			m.add(it=new JMenuItem("Paste",KeyEvent.VK_P));		it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
			m.add(it=new JMenuItem("Delete",KeyEvent.VK_D));	it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			m.addSeparator();
			m.add(it=new JMenuItem("Select All",KeyEvent.VK_A));it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));

			mb.add(m=new JMenu("Search"));		m.setMnemonic('S');
			m.add(it=new JMenuItem("Find...",KeyEvent.VK_F));	it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
			m.add(it=new JMenuItem("Find next",KeyEvent.VK_N));	it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
			m.add(it=new JMenuItem("Replace...",KeyEvent.VK_E));it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK));
			m.addSeparator();
			m.add(it=new JMenuItem("Go to line...",KeyEvent.VK_G));	it.addActionListener(this);		it.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));
		}
		return mb;
	}

}
