/*
 * Keeps a set of buttons in one shared selected state: an action on any member copies that
 * member's new selection to all the others.
 */
package gui.kernel.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;

public class SameButtonGroup implements ActionListener {
	
	ArrayList list = new ArrayList(2);
	
    public SameButtonGroup() {}
    public SameButtonGroup(AbstractButton b1) {
    	add(b1);
    }
    public SameButtonGroup(AbstractButton b1, AbstractButton b2) {
    	add(b1);
    	add(b2);
    }
    public void add(AbstractButton b) {
    	list.add(b);
    	b.addActionListener(this);
    }
    public void actionPerformed(ActionEvent e) {
    	boolean sel = ((AbstractButton)e.getSource()).isSelected();
    	for(int i=0;i<list.size();i++) {
    		AbstractButton b = (AbstractButton)list.get(i);
    		// Only buttons that differ are changed, and setSelected fires no action event, so the
    		// update does not come back into this method.
    		if(b.isSelected()!=sel)
    			b.setSelected(sel);
    	}
    }
}
