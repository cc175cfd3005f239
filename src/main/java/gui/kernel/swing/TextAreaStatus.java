/*
 * Status bar for a JTextArea2, with a left label for messages and a right label that follows the
 * caret as line and column.
 */
package gui.kernel.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class TextAreaStatus extends JPanel implements CaretListener {
	
	static Font font = new Font("sanserif",Font.PLAIN,10);
	JTextArea2 ta;
	JLabel lMain,lPos;
	
	public TextAreaStatus(JTextArea2 ta) {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		add(lMain = new JLabel(" "),BorderLayout.CENTER);
		lMain.setFont(font);
		add(lPos=new JLabel("Ln 1, col 1"),BorderLayout.EAST);
		lPos.setFont(font);
		lMain.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		lPos.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		setMinimumSize(new Dimension(0,0));
		this.ta = ta;
		this.ta.addCaretListener(this);
	}
	
	public void caretUpdate(CaretEvent e) {
		// Nothing updates while row/column tracking is off, so the label keeps its last position.
		if(ta.isRowColEnabled()==false)
			return;
		
		Point p = ta.getRowColumn(e.getDot());
		StringBuffer sb = new StringBuffer("Ln "+p.y+", col "+p.x);
		// Pads to at least 14 characters: "Ln 3, col 7" has 11, so three spaces are added.
		while(sb.length()<14)
			sb.append(" ");
		lPos.setText(sb.toString());
	}
	
	/**
	 * Only the two labels change; the panel's own enabled flag stays as it was.
	 */
	public void setEnabled(boolean e) {
		lMain.setEnabled(e);
		lPos.setEnabled(e);
	}
	
	public void init() {
		lMain.setText(" ");
		lPos.setText("Ln 1, col 1");
	}
}
