/*
 * Text area that records its own undo and redo history, keeps a string copy of its text for
 * reading from threads other than the event thread, and zooms a font size shared with other
 * components. Document and caret listeners, plus key presses for single-character deletions, feed
 * addUndoData, and undoLast and redoLast replay entries with recording switched off. setText and
 * append update sbCopy at once and hand the document change to the event thread through one shared
 * RunSetText. getText off that thread answers from sbCopy unless a key press has marked it stale.
 */
package gui.kernel.swing;

import gui.kernel.BaseManager;
import gui.kernel.GiicInfo;
import gui.kernel.MainFrame;
import gui.kernel.Ui;
import gui.util.Convert;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class JTextArea2 extends JTextArea implements KeyListener, FocusListener,MouseWheelListener {
	public String filename;
	public boolean bEnableUndo = true;
	public boolean bEnableRowCol = true;
	/**
	 * Stacks of UndoData with the newest entry on top; each newly recorded edit clears redo.
	 */
	public Stack undo;
	public Stack redo;
	public int mark1;
	public int mark2;
	/**
	 * Text selected at the latest caret change, or null with no selection; removeUpdate needs it
	 * because the removed text is already gone from the document when that event arrives.
	 */
	public String marked;
	/**
	 * True while sbCopy matches the document, so getText off the event thread may return it; any
	 * key press sets it false.
	 */
	public boolean setTextReady = true;
	public TextPopupMenu pm;
	public JLabel lStatus;
	/**
	 * Shared by every instance and by JTree2; the effective size is fontsize times fontscale,
	 * truncated, e.g. 11 × 1.21 = 13.31 gives 13.
	 */
	public static GiicInfo giFontSize = new GiicInfo("Giic", "fontsize", "11");
	public static GiicInfo giFontScale = new GiicInfo("Giic", "fontscale", "1.0");

	public JTextArea2() {
		this(null);
	}
	
	public JTextArea2(TextPopupMenu pm_) {
		super();
		
		// Without a given popup menu a new one is built for this area.
		if (pm_ == null) pm = new TextPopupMenu(this);
		else pm = pm_;
		addKeyListener(this);

		addFocusListener(this);
		addMouseWheelListener(this);
		
		getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				System.out.print("c");
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				if (bEnableUndo == false) return;
				int offset = e.getOffset();
				int len = e.getLength();
				// The inserted text is already in the document here, so it is read back at the
				// event's offset and length.
				String x = getText(offset, len);
				addUndoData(offset, len, x, UndoData.INSERT);
				redo.clear();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				if (bEnableUndo == false) return;
				int offset = e.getOffset();
				int len = e.getLength();
				// A removal is only recorded when a selection was captured; single-character
				// Backspace and Delete are recorded earlier in keyPressed.
				if (marked != null) {
					addUndoData(offset, len, marked, UndoData.DELETE);
					redo.clear();
				}
			}
		});
		addCaretListener( new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				int m1 = e.getMark();
				int m2 = e.getDot();
				// Only a real change of mark or dot refreshes marked, so repeated events with the
				// same range do not reread the text.
				if (m1 != mark1 || m2 != mark2) {
					if (m1 == m2) marked = null;
					else marked = getText(Math.min(m1, m2), Math.abs(m1-m2));
					mark1 = m1;
					mark2 = m2;
				}
			}
		});
		resetUndoStacks();
		// Because the font settings are static, this resets scale to 1.0 and size to 11 for every
		// component that uses them.
		setFontSize(11);	// default font size
	}
	
	public void focusLost(FocusEvent e) {
		BaseManager.getMainStatus().resetBox(lStatus);
	}

	public void focusGained(FocusEvent e) {
		BaseManager.getMainStatus().setBox(lStatus);
	}
	
	public void paint(Graphics g) {
		// The font is applied on paint so a zoom made in any component reaches this one at its
		// next repaint.
		applyFontSize();
		super.paint(g);
	}
	
	public static int getFontSize() {
		return (int)(giFontSize.getInt() * giFontScale.getFloat());
	}

	public static void setFontSize(int size) {
		giFontScale.setValue(1.0f);
		// Sizes below 1 become 1.
		giFontSize.setValue(Math.max(1, size));
	}
	
	public void applyFontSize() {
		int fz = JTextArea2.getFontSize();
		// Returning when the size already matches keeps setFont and the frame repaint from
		// starting another paint cycle.
		if (getFont().getSize() == fz) return;
		setFont(new Font("monospaced", Font.PLAIN, fz));	
		if (BaseManager.getMainFrame() != null) BaseManager.getMainFrame().repaint();
	}
	
	
	public void init() {
		filename = null;
		resetUndoStacks();
		getCaret().setDot(0);
	}

	public void setUndoEnabled(boolean b) {
		bEnableUndo = b;
	}

	public boolean istUndoEnabled() {
		return bEnableUndo;
	}

	public void setRowColEnabled(boolean b) {
		bEnableRowCol = b;
	}

	public boolean isRowColEnabled() {
		return bEnableRowCol;
	}

	public void resetUndoStacks() {
		undo = new Stack();
		redo = new Stack();
		marked = null;
		mark1 = -1;
		mark2 = -1;
	}

	/**
	 * Merges into the top entry or pushes a new one. Example: typing "a" at offset 5 pushes
	 * INSERT(5,1,"a"); typing "b" at 6 matches 5+1 and turns it into INSERT(5,2,"ab"), while a
	 * space or punctuation starts a new entry.
	 */
	public void addUndoData(int offset, int len, String x, int op) {
		if (undo.empty() == false) {
			UndoData ud = (UndoData)undo.peek();
			// merge consecutive typed letters/digits into one undo step
			if (ud.op == UndoData.INSERT && op == UndoData.INSERT 
			 && offset == ud.a + ud.b && x.length() == 1 
			 && Character.isLetterOrDigit(x.charAt(0))) {
				ud.b += len;
				ud.x = ud.x + x;
				return;
			}
			// delete followed by insert at the same place is a replacement
			if (ud.op == UndoData.DELETE && op == UndoData.INSERT 
				 && offset == ud.a) {
					ud.op = UndoData.MODIFY;
					ud.x2 = x;
					return;
			}
		}
		UndoData ud = new UndoData(offset, len, x, op);
		undo.add(ud);
	}

	/**
	 * Returns null instead of throwing when the range lies outside the document; keyPressed relies
	 * on this for Delete at the end of the text.
	 */
	public String getText(int offset, int len) {
		String ret = null;
		try {
			ret = super.getText(offset, len);
		} catch (BadLocationException e) {
		}
		return ret;
	}


	// undo
	public void undoLast() {
		// Recording is switched off during replay so the listeners do not store the replayed edits
		// as new ones; the entry then moves to redo. A MODIFY removes the new text x2 at a and
		// puts the old text x back.
		if (bEnableUndo == true && undo.isEmpty() == false) {
			bEnableUndo = false;
			UndoData ud = (UndoData)undo.pop();
			if (ud.op == UndoData.INSERT) {
				getCaret().setDot(ud.a);
				getCaret().moveDot(ud.a + ud.b);
				replaceSelection("");
			} else if (ud.op == UndoData.DELETE) {
				getCaret().setDot(ud.a);
				replaceSelection(ud.x);
			} else if (ud.op == UndoData.MODIFY) {
				getCaret().setDot(ud.a);
				getCaret().moveDot(ud.a + ud.x2.length());
				replaceSelection("");
				getCaret().setDot(ud.a);
				replaceSelection(ud.x);
			}
			redo.push(ud);
			bEnableUndo = true;
		}
	}

	// reverse undo
	public void redoLast() {
		// Mirror of undoLast: an INSERT is inserted again, a DELETE removes b characters again,
		// and a MODIFY swaps x back for x2; the entry returns to undo.
		if (bEnableUndo == true && redo.isEmpty() == false) {
			bEnableUndo = false;
			UndoData ud = (UndoData)redo.pop();
			if (ud.op == UndoData.INSERT) {
				getCaret().setDot(ud.a);
				replaceSelection(ud.x);
			} else if (ud.op == UndoData.DELETE) {
				getCaret().setDot(ud.a);
				getCaret().moveDot(ud.a + ud.b);
				replaceSelection("");
			} else if (ud.op == UndoData.MODIFY) {
				getCaret().setDot(ud.a);
				getCaret().moveDot(ud.a + ud.x.length());
				replaceSelection("");
				getCaret().setDot(ud.a);
				replaceSelection(ud.x2);
			}
			undo.push(ud);
			bEnableUndo = true;
		}
	}

	public void setStatusLabel(JLabel l) {
		lStatus = l;
	}
	
	public void setStatus(String msg) {
		if (lStatus != null) lStatus.setText(msg);
	}
	
	/**
	 * Returns the column in x and the row in y, both counted from 1, by walking newlines until one
	 * at or after pos. Example: in "ab\ncd" pos 4 passes the newline at 2, lands on line start 3
	 * and gives column 2, row 2. With counting disabled it returns (0,0).
	 */
	public Point getRowColumn(int pos) {
		if (bEnableRowCol == false) return new Point (0,0);
		if (pos == 0) return new Point(1, 1);
		String s = getText();
		if (s.length() == 0) return new Point(1, 1);
		int i = 0;
		int j = 0;
		int k = -1;
		while (i == 0 || (k >= 0 && k < pos)) {
			j = k + 1;
			k = s.indexOf("\n", j);
			i++;
		}
		return new Point(pos - j + 1, i);
	}

	public void gotoLine(int row, int col) {	
		// col = 1,2,3... (first column is 1)
		// row = 1,2,3,4,...
		if (row < 1)  row = 1;
		if (row > getLineCount()) row = getLineCount();
		// find line start
		String s = getText();
		// i walks to the start of the wanted line; row was already clamped to the line count
		// above.
		int i = 0;
		while (row > 1) {
			int newi = s.indexOf("\n", i);
			if (newi >= 0) i = newi + 1;
			row--;
		}
		// line is now determined by i
		int k = s.indexOf("\n", i);
		if (k < 0) k = s.length();	// last line until <end>
		// col is clamped to the line length and made zero-based, e.g. in "ab\ncd" row 2 col 1 puts
		// the dot at 3; on an empty line the dot stays at the line start.
		if (col > k - i) col = k - i;
		if (k-i > 0) col--;
		getCaret().setDot(i + col);
	}
	
	public void truncateAtLine(String cmd) {
		// keep the lines before the first line matching cmd
		String s = getText();
		String nl = Convert.testContentNewLine(s); // with backslash r or backslash n or both
		int len = cmd.length();
		// The newline style detected in the text is used both to split and to rejoin lines, so the
		// kept part keeps its original line endings.
		StringBuffer sb = new StringBuffer(s.length());
		while (s != null) {
			int k = s.indexOf(nl);
			// A remaining tail no longer than cmd is treated as the last piece and kept unless
			// Convert.matchCommand accepts it.
			if (k == -1 || s.length() <= len) { // no more nl
				if (s.length() > 0 && Convert.matchCommand(s, cmd, len) == false) sb.append(s);
				break;
			}
			String u = s.substring(0, k);
			if (Convert.matchCommand(u, cmd, len)) break;
			sb.append(u).append(nl);
			s = s.substring(k + nl.length());
		}
		setText(sb.toString());
	}
	
	
	public void removeStringLines(String start) {
		// remove strings lines starting with match
		removeStringLines(start, start.length());
	}	
		
	public void removeStringLines(String start, int len) {
		// remove strings lines starting with match
		String s = getText();
		s = Convert.removeStringLines(s, start, len);
		if (s != null) setText(s);
	}

	// from file
	public boolean load(String file) {
		// Each line is passed through Convert.removeControlCharacters and ended with "\n", so
		// other line endings become "\n". The finally block sets whatever was read even when
		// reading fails, and false is returned in that case.
		boolean ret = true;
		BufferedReader bf = null;
		StringBuffer sb = new StringBuffer();
		try {
			bf = new BufferedReader(new FileReader(file));
			while (true) {
				String s = bf.readLine();
				if (s == null) break;
				s = Convert.removeControlCharacters(s);
				sb.append(s + "\n");
			}
		} catch (IOException e) {
			ret = false;
		} finally {
			setText(sb.toString());
			try {
				if (bf != null) bf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	private boolean block = false;

	/**
	 * Blocking disables the area and also makes it unfocusable through isFocusable.
	 */
	public void setSecurity(boolean b) {
		block = b;
		setEnabled(block == false); // editable
	}

	public boolean isFocusable() {
		return block == false; // focusable
	}
	
	public void keyTyped(KeyEvent ev) {
	}

	public void keyReleased(KeyEvent ev) {
	}

	/**
	 * Runs before the document changes, so the character about to be removed can still be read:
	 * Backspace takes the one left of the dot, Delete the one at the dot. With a selection the
	 * removal is left to removeUpdate.
	 */
	public void keyPressed(KeyEvent ev) {
		// record undo data for single-character deletions
		setTextReady = false;	// assume that any key change the text
		
		int code = ev.getKeyCode();
		if (code == KeyEvent.VK_BACK_SPACE) { 
			if (marked != null) return;
			int dot = getCaret().getDot();
			if (dot == 0) return;
			String s = getText(dot-1, 1);
			// s is 1 char
			addUndoData(dot-1, 1, s, UndoData.DELETE);   // dot from 0 .. n, pos from 0 ..n-1
			redo.clear();
		} else if (code == KeyEvent.VK_DELETE) {
			if (marked != null) return;
			int dot = getCaret().getDot();
			String s = getText(dot, 1);
			if (s == null) return;
			addUndoData(dot, 1, s, UndoData.DELETE);
			redo.clear();
		}
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}
	
	public void mouseClicked(MouseEvent ev) {
		if (block) Ui.messageDialog("Message", "The text is not accessible");
	}
	
	public void mouseReleased(MouseEvent ev) {
	}
	
	public void mousePressed(MouseEvent ev) {
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		// Without Ctrl the wheel event goes to the parent, so an enclosing scroll pane still
		// scrolls.
		if (applyMouseWheelMoved(e)) applyFontSize();
		else e.getComponent().getParent().dispatchEvent(e);
		
	}
	
	/**
	 * Zooms only when Ctrl is held and returns whether it did. Each notch multiplies or divides
	 * the shared scale by 1.10 depending on direction and the zoom-in setting, e.g. scale 1.0 with
	 * size 11 becomes 1.1, giving 12.
	 */
	public static boolean applyMouseWheelMoved(MouseWheelEvent e) {
		boolean applied = e.isControlDown();
		if (applied) {
			float f = MainFrame.giMousewheelzoomin.getBoolean() ? 1.10f : 1/1.10f;
			if (e.getWheelRotation() > 0) {
				giFontScale.setValue(giFontScale.getFloat() * f);
			} else {
				giFontScale.setValue(giFontScale.getFloat() / f);
			}
			BaseManager.setStatus("Font size=" + JTextArea2.getFontSize());
		}
		return applied;
	}
	
	
	
	/**
	 * One recorded edit: a is the offset, b the length, x the inserted or deleted text; for MODIFY
	 * x holds the old text and x2 the text that replaced it.
	 */
	@SuppressWarnings("synthetic-access")
	public class UndoData {
		static final int MODIFY = 2;
		static final int INSERT = 1;
		static final int DELETE = 0;
		
		
		public UndoData(int a, int b, String x, int op) {
			this.a = a;
			this.b = b;
			this.x = x;
			this.op = op;
		}
		public String toString() {
			return "Data(" + a + "," + b + "," + x + "@" + op + ")";
		}
		
		int a;
		int b;
		String x;
		String x2;
		int op;
	}
	
	protected String undoText = null;

	/**
	 * On the first call no text is stored yet, so null reaches setText, which empties the copy.
	 */
	public void undoSwap() {
		// swap between undoText and current text
		String now = getText();
		setText(undoText);
		undoText = now;
	}	
	
	/**
	 * One shared instance, rst, serves all calls from other threads: appends queued before it runs
	 * pile up in text, while setText0 replaces them and flags a full replace.
	 */
	class RunSetText implements Runnable {
		String text;
		boolean clear;
		
 		public void setText0(String s) {
 			text = s;
 			clear = true;
 		}
 		
		public synchronized void append0(String s) {
			if (text == null) text = s;
			else text += s;
 		}
		
		public synchronized void run() {
			if (clear) {
				JTextArea2.this.setTextUnsafe(text);
			} else {
				JTextArea2.this.appendUnsafe(text);
			}
			text = null;
			// The copy is refreshed from the document, so it is valid again.
			sbCopy = new StringBuffer(JTextArea2.this.getText());
			setTextReady = true;
			clear = false;
		}
	}
	
	public void setTextLater(String text) {
		// On the event thread the change is applied at once.
		if (SwingUtilities.isEventDispatchThread()) setTextUnsafe(text);
		else {
			rst.setText0(text);
			SwingUtilities.invokeLater(rst);
		}
	}
	
	
	public void appendLater(String text) {
		if (SwingUtilities.isEventDispatchThread()) appendUnsafe(text);
		else {
			rst.append0(text);
			SwingUtilities.invokeLater(rst);
		}
	}
	
	public void fixupdate() {
		// Invalidating the scroll pane makes it lay out again for the new text size.
		if (getParent() instanceof JScrollPane) getParent().invalidate();
	}
	
	public void setTextUnsafe(String text) {
		super.setText(text);
		// Replacing the whole text also clears the undo history.
		resetUndoStacks();
		fixupdate();
	}
	
	public void appendUnsafe(String text) {
		super.append(text);
		fixupdate();
	}
	
	RunSetText rst = new RunSetText();
	
	/**
	 * sbCopy is updated at once so getText from another thread sees the new text before the event
	 * thread applies it.
	 */
	public synchronized void setText(String text) {
		if (text == null) {
			sbCopy = new StringBuffer();
		}
		else sbCopy = new StringBuffer(text);
		setTextReady = true;	// getText can answer from the copy
		setTextLater(text); // on the event thread
	}

	public synchronized void append(String text) {
		// The copy is only extended while it is current; a stale copy is refreshed from the
		// document on the next read.
		if (text != null && setTextReady == true) sbCopy.append(text);
		appendLater(text);
	}

	StringBuffer sbCopy = new StringBuffer();

	class RunGetText implements Runnable {
		String text;
		public synchronized void run() {
			text = JTextArea2.this.getText();
		}
	}
	
	RunGetText rgt = new RunGetText();
	
	/**
	 * On the event thread the document is read directly; elsewhere the copy is used when current,
	 * otherwise invokeAndWait blocks until the event thread has run rgt and the copy is refreshed
	 * from its result.
	 */
	public String getText() {
		if (SwingUtilities.isEventDispatchThread()) {
			return super.getText();
		}
		if (setTextReady) {
			return sbCopy.toString();
		} else {
			try {
				// read the text on the event thread
				SwingUtilities.invokeAndWait(rgt);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			sbCopy = new StringBuffer(rgt.text);
			setTextReady = true;
			return rgt.text;
		}
	}
	
	public void setFullEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
	
	@Override
	public void setEnabled(boolean enabled) {		
		setFullEnabled(enabled);
	}
}
