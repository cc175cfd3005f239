/*
 * Scrollable JTextArea2 on a new DefaultStyledDocument, with a TextAreaStatusBox that listens to
 * its caret and is also registered as its status label.
 */
package gui.kernel.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.DefaultStyledDocument;

public class TextEditorPane extends JPanel {

    public JTextArea2 ta;	
    public JScrollPane scrollpane;	
	TextAreaStatusBox tas;
	DefaultStyledDocument doc;
	
	public TextEditorPane() {
		setLayout(new BorderLayout());
		this.add(scrollpane = new JScrollPane(ta=new JTextArea2()),BorderLayout.CENTER);

		ta.setStatusLabel(tas=new TextAreaStatusBox(ta));
		
		ta.setDocument(doc=new DefaultStyledDocument());
	}

    public void setEnabled(boolean b) {
		// Returns early when the state already matches, so the text area is changed only when the
		// state differs.
		if(ta.isEnabled()==b)
			return;
		ta.setEnabled(b);
	}
	
	public void init() {
		ta.init();
		tas.init();
	}

	public void setText(String s) {ta.setText(s);}
	public String getText() {return ta.getText();}
	public void append(String s) {ta.append(s);}
}
