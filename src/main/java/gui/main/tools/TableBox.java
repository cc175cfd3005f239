/*
 * Wraps a combo box that lists the ids of the tables held in the model info, with an optional
 * button that loads a table file under a chosen id. update rebuilds the list by walking the linked
 * table list; getID, findID and pickID read or set entries by their text. Loading pushes a read
 * command to the bridge. A background thread then waits until table data is valid and refreshes
 * the list on the Swing event thread.
 */
package gui.main.tools;

import gui.kernel.Icons;
import gui.kernel.TabList;
import gui.kernel.Ui;
import gui.kernel.VectTable;
import gui.kernel.swing.JButton2;
import gui.main.Manager;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TableBox extends JPanel implements ActionListener {
	public JComboBox cb;
	public JButton2 bPick;
	public boolean noselect;
	
	public TableBox() {
		this(false);
	}

	// withPicker - if true, add [...] button to load table from a file
	public TableBox(boolean withPicker) {
		this(withPicker,false);
	}

	public TableBox(boolean withPicker, boolean noselect) {
		this.noselect=noselect;
		cb=new JComboBox();
		// A heavyweight popup lets the list show above heavyweight components next to the box.
		cb.setLightWeightPopupEnabled(false);
		setLayout(new BorderLayout());
		add(cb,BorderLayout.CENTER);
		if (withPicker)
			add(bPick=new JButton2("",false,Icons.iiOpen.getIcon(),this,"Load table from a file",' '),BorderLayout.EAST);
		if (bPick!=null)
			bPick.setMargin(0);
	}
	
	public void update() {
		cb.removeAllItems();
		VectTable t=Manager.getUdecInfo().tablelist.start;
		// An empty table list leaves the combo box empty, with no selection.
		if (t==null) return;
		while (t!=null) {
			cb.addItem(""+t.id);
			t=t.getNext();
		}
		if (cb.getItemCount()>0)
			cb.setSelectedIndex(0);
	}
	
	public int getNextUnusedTable() {
		TabList tl=Manager.getUdecInfo().tablelist;

		// get next unused table
		int newid;
		// Returns the lowest id from 1 to 499 that has no table, or -1 if every one is taken; with
		// tables 1, 2 and 4 the result is 3.
		for (newid=1; newid<500; newid++) {
			if (tl.findID(newid)==null) 
				return newid;
		}
		return -1;	
	}
	
	public int getID() {
		String sval;
		// When the box is editable, typed text is used even if it is not a listed id; with no
		// selection the result is 0.
		if (cb.isEditable())
			sval=""+cb.getEditor().getItem();
		else {
			Object cbval=cb.getSelectedItem();
			if (cbval==null) return 0;
			sval=cbval.toString();
		}
		return Convert.getInt(sval);
	}

	// return largest id in use plus 1, for creating a new table
	public int getNewID() {
		// Example: items 3, 7 and 5 give 8, and an empty list gives 1; unlike getNextUnusedTable,
		// gaps are not reused.
		int newid=0;
		for (int i=0; i<cb.getItemCount(); i++) {
			int id=Convert.getInt(cb.getItemAt(i).toString());
			if (id>newid) newid=id;
		}
		newid++;
		return newid;
	}

	public void setEnabled(boolean b) {
		cb.setEnabled(b);
		if (bPick!=null)
			bPick.setEnabled(b);
	}
	
	public void setEditable(boolean b) {
		cb.setEditable(b);
	}
	
	public void addActionListener(ActionListener a) {
		cb.addActionListener(a);
	}
	
	public boolean findID(int id) {
		String sid=""+id;
		for (int i=0; i<cb.getItemCount(); i++) {
			if (cb.getItemAt(i).toString().equals(sid))
				return true;
		}
		return false;
	}
	
	public void pickID(int id) {
		String sid=""+id;
		for (int i=0; i<cb.getItemCount(); i++) {
			if (cb.getItemAt(i).toString().equals(sid)) {
				cb.setSelectedIndex(i);
				return;
			}
		}
		// getID reads this editor text back only when the box is editable.
		cb.getEditor().setItem(""+id); //force in some value that is not in the list
	}
	
	public void actionPerformed(ActionEvent e) {
		e.getActionCommand();
		if (e.getSource()==bPick) {
			String name=Ui.pickLoadFileDialog("Load table","","*.dat;*.tab;*.fis",".tab",true);
			if (name==null) return; //cancelled
			// Paths containing a double space are refused before any command is built.
			if (name.indexOf("  ")>0) {
				Ui.messageDialog("Warning","File/path has illegal doublespaces:\n["+name+"]");
				return;
			}
			if (!Ui.doesFileExist(name)) {
				Ui.messageDialog("Warning","File not found:\n"+name);
				return;
			}
			// The next unused id is offered as the default; the read command is sent only for a
			// positive id.
			int id=Ui.editIntDialog("Pick table id to use","table",-1,-1,getNextUnusedTable(),-1,null);
			if (id>0) {
				Manager.getBridgeInfo().commandPush("table "+id+" read "
					+Convert.addSingleQuotes(name)
					);
				// wait in the background until the table data is valid, then refresh the list
				new Thread("WaitForTableData") { public void run() {
					Manager.getBridgeInfo().commandPush("!3");
					((ModelBridgeInfo)Manager.getBridgeInfo()).mTableDataValid.waitForSet();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							update();
						}});
				}}.start();
			}
		}
	}	
}
