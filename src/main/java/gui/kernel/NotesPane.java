/*
 * Keeps project notes in a text editor and moves them to and from a line-numbered state file.
 * saveState writes a "notes" header followed by one "text" record for each line. restoreState
 * reads the text back through the given parser.
 */
package gui.kernel;

import gui.kernel.swing.TextEditorPane;
import gui.util.Convert;
import gui.util.Parser;

import java.awt.BorderLayout;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class NotesPane extends JPanel {
	public TextEditorPane tep;
	
	public NotesPane() {
		setLayout(new BorderLayout());
		add(tep = new TextEditorPane(), BorderLayout.CENTER);
		tep.setBorder(BorderFactory.createTitledBorder("Project notes"));
	}
    	
	public void resetState() {
		Ui.warnIfNotEventThread();
		tep.ta.setText("");
	}

	public void saveState(BufferedWriter bw, int lineread) throws IOException {
		String nt = tep.ta.getText();
		// Only this header uses the incoming number. Every text record after it shares lineread+1.
		// For example, with 5 and a "\n" separator, "a\nb" gives "5 notes", "6 text a", "6 text
		// b".
		bw.write(lineread+" notes\r\n"); lineread++;
		String eol = Convert.testContentNewLine(nt);
		int x;
		while (nt != null) {
			x = nt.indexOf(eol);
			if (x != -1) {
				bw.write(lineread+" text "+nt.substring(0,x)+"\r\n");
				nt= nt.substring(x + eol.length());
			} else {
				break;
			}
		}
		// Text after the last separator is written only when it is not empty.
		if (!nt.equals("")) bw.write(lineread+" text "+nt+"\r\n");
	}
	
	public void restoreState(Parser parser, int depth) throws IOException {
		Ui.warnIfNotEventThread();
		parser.reset();
    StringBuffer sb = parser.parseText(depth, false);
    String nst = sb.toString();
		tep.ta.setText(nst);
	}

	
}
