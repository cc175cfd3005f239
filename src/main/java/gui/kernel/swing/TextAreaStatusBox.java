/*
 * Single lowered label that follows a JTextArea2's caret and shows its line and column.
 */
package gui.kernel.swing;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class TextAreaStatusBox extends JLabel implements CaretListener {
	
	static Font font = new Font("sanserif",Font.PLAIN,10);
	JTextArea2 taRef;
	
	public TextAreaStatusBox(JTextArea2 taRef) {
		super("Ln 1, col 1");
		setFont(font);
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		setMinimumSize(new Dimension(0,0));
		this.taRef = taRef;
		this.taRef.addCaretListener(this);
	}
	
	public void caretUpdate(CaretEvent e) {
		// Skipped while row/column tracking is off, leaving the last position shown.
		if(taRef.isRowColEnabled()==false)
			return;
		
        Point p = taRef.getRowColumn(e.getDot());
        StringBuffer sb = new StringBuffer("Ln "+p.y+", col "+p.x);
        // Pads to at least 15 characters: "Ln 12, col 40" has 13, so two spaces are added.
        while(sb.length()<15)
        	sb.append(" ");
        setText(sb.toString());
    }
	
	public void setEnabled(boolean e) {
		super.setEnabled(e);
	}
	
	/**
	 * Resets to the first position without reading the caret.
	 */
	public void init() {
		setText("Ln 1, col 1");
	}
}
