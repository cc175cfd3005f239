/*
 * Builds a dialog that pairs a button column with a list backed by dlm. The buttons drive the
 * move, edit and remove methods, and the hook methods decide which buttons exist. Subclasses
 * supply item editing and file deletion through the hooks.
 */
package gui.kernel;

import gui.kernel.swing.DynaList;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

/**
 * The ObjectListDialog provides basic support for a dialog which is
 * a list of objects which can be editted, moved up and down in the list,
 * and removed from the list. All the objects are merely objects, with no
 * accessors or methods assumed, and the methods can be overridden
 * appropriately for specific cases. Up and Down are always present;
 * buttons for Edit, Remove and Delete File depend on canEditItems,
 * canRemoveItems and canDeleteFile.
 */
public class ObjectListDialog extends SwitchDialog implements ActionListener
{
		public static final String sEdit = "Edit";
		public static final String sUp = "Up";
		public static final String sDown = "Down";
		public static final String sRemove = "Remove";
		public static final String sDeleteFile = "Delete File";
		public static final String sEditTip = "Edit selected properties";
		public static final String sUpTip = "Move selection up in list";
		public static final String sDownTip = "Move selection down in list";
		public static final String sRemoveTip = "Remove selection from the list";
		public static final String sDeleteFileTip = "Remove selection and DELETE file";
		public static final char cEdit = 'E';
		public static final char cUp = 'U';
		public static final char cDown = 'D';
		public static final char cRemove = 'R';
    	protected JButton2 bEdit;
    	protected JButton2 bUp;
    	protected JButton2 bDown;
    	protected JButton2 bRemove;
    	protected JButton2 bDeleteFile;

    	public DefaultListModel dlm;
    	public DynaList list;

		public ObjectListDialog(String title, String helpfile)
		{
			super(title);
			if (helpfile != null) setHelpFile(helpfile);
			
		  dlm = new DefaultListModel();
		  list = new DynaList(dlm);
			
			// Counts the grid rows as 2 for Up and Down plus one for each optional button. The
			// count must match the adds below. These hooks run from the constructor, so a subclass
			// override runs before that subclass's own fields are set.
			int rc = 2;
			if (canEditItems()) rc++;
			if (canRemoveItems()) rc++;
			if (canDeleteFile()) rc++;
			
			JPanel2 bp = new JPanel2(new GridLayout(rc,1));
			// A button whose hook returns false is never created, so its field stays null.
			if (canEditItems()) bp.add(bEdit = new JButton2(sEdit,this,sEditTip,cEdit));
			bp.add(bUp = new JButton2(sUp,this,sUpTip,cUp));
			bp.add(bDown = new JButton2(sDown,this,sDownTip,cDown));
			if (canRemoveItems()) bp.add(bRemove = new JButton2(sRemove,this,sRemoveTip,cRemove));
			if (canDeleteFile()) bp.add(bDeleteFile = new JButton2(sDeleteFile,this,sDeleteFileTip,' '));

			JScrollPane jsp = new JScrollPane(list);
			
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(bp,BorderLayout.WEST);
			getContentPane().add(jsp,BorderLayout.CENTER);
			pack();

			finishMakingDialog();
		}
		
// setup and reading are left as stubs for subclasses
		
    public void setup(Object ucv)
		{
    }
    
    public void read(Object ucv)
		{
    }
		
		public boolean canEditItems() {return false;}
		public boolean canRemoveItems() {return true;}
		public void editItem(int editme)
		{
		}
		/**
		 * Indices outside the model are ignored, which leaves the selection unchanged.
		 */
		public void setSelectedItem(int item)
		{
    	if ((item >= 0) && (item < dlm.getSize()))
			{
        list.setSelectedIndex(item);
        list.repaint();
      }
    }

    /**
     * The new element is appended and then selected as the last item.
     */
    public void addItem(Object objectButIsPostable)
		{
        dlm.addElement(objectButIsPostable);
        setSelectedItem(dlm.getSize()-1);
    }
    
    public void editItems()
		{
    	int a[] = list.getSelectedIndices();
    	if ((a== null)||(a.length==0)) return;
    	for (int i=0;i<a.length;i++)
      {
        editItem(a[i]);
      }
    }

		/**
		 * When bForce is true, deleteFile is called on each item before it leaves the model. After
		 * removal the first removed index is reselected, clamped to the end. For example, removing
		 * [3,4] from 5 items leaves 3 items, so index 3 clamps to 2.
		 */
		public void removeItems(boolean bForce)
		{
    	int a[] = list.getSelectedIndices();
    	if ((a==null)||(a.length==0)) return;
    	
    	// do remove in reverse so the remaining indices stay valid
    	
    	for (int i=a.length-1;i>=0;i--)
      {
      	if (bForce) deleteFile(dlm.getElementAt(a[i]));
        dlm.removeElementAt(a[i]);
    	}
    	if (dlm.getSize()>0)
    	{
    		int ix = a[0];
    		if (ix>=dlm.getSize()) ix=dlm.getSize()-1;
        setSelectedItem(ix);
      }
    }
    
		public boolean canDeleteFile() {return false;}
    public void deleteFile(Object objectButIsPostable)
		{
    }
    
   	public void moveUpItem()
		{
    	// Only the lead selected index moves. It swaps with its neighbour, and the selection
    	// follows it.
    	int ix = list.getSelectedIndex();
    	if (ix > 0)
      {
      	Object o = dlm.getElementAt(ix-1);
        dlm.setElementAt(dlm.getElementAt(ix),ix-1);
        dlm.setElementAt(o,ix);
        setSelectedItem(ix-1);
      }
    }
    
   	public void moveDownItem()
		{
    	int ix = list.getSelectedIndex();
    	if (ix >= 0 && ix < dlm.getSize()-1)
      {
      	Object o = dlm.getElementAt(ix+1);
        dlm.setElementAt(dlm.getElementAt(ix),ix+1);
        dlm.setElementAt(o,ix);
        setSelectedItem(ix+1);
      }
    }
		
    public void actionPerformed(ActionEvent ae)
		{
			// The superclass handles its own commands first. Commands are matched against the
			// button labels.
			super.actionPerformed(ae);
      String cmd = ae.getActionCommand();
      if (cmd.equals(sEdit)) editItems();
	  	if (cmd.equals(sUp))
			{
				moveUpItem();
    	}
			else if (cmd.equals(sDown))
			{
				moveDownItem();
    	}
			else if (cmd.equals(sRemove)) removeItems(false);
			else if (cmd.equals(sDeleteFile)) removeItems(true);
    }
}
