/*
 * Runs an abstract Swing dialog that keeps a working list of ClassNameItem entries on the left
 * and, on the right, an edit pane and a database tree, in two tabs when haveDatabase() is true.
 * Button presses arrive in actionPerformed and are matched by command string, and the abstract
 * hooks handle editing, item creation and database file input and output. Items pass through
 * convertFromDatabase when they move from the tree into the list and through convertToDatabase
 * when they are copied back. The bAllowUpdateEdit flag, set by tab changes, controls whether list
 * selections are pushed into the edit pane. The tree has two levels: the root, then class nodes
 * holding class-name Strings, then item nodes holding ClassNameItems.
 */
package gui.kernel;

import gui.kernel.swing.DataTreeNode;
import gui.kernel.swing.DynaList;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTree2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
	<B><PRE>
	Important Notes:
	All actions in this dialog are handled by this base class except for:
		restoreStateDatabase(boolean bAppend)
		saveStateDatabase()
		applyEdit()
		createItem()
		clearEdit()
		resetEdit()
		setEdit(Object item)
		setEditEnabled(boolean enabled)
		
	</PRE></B>
**/

public abstract class ClassDatabaseDialog extends SwitchDialog 
implements ActionListener, ListSelectionListener, ChangeListener
{ 
	/**
	\b DataTreeNode:
	@see gui.kernel.swing.DataTreeNode
	
	\b ClassNameItem:
	@see gui.kernel.ClassNameItem

	**/

	public static final String sCreate = "Create";
	public static final String sReset = "Reset";
	public static final String sApply = "Apply";
	public static final String sClone = "Clone";
	public static final String sDelete = "Delete";
	public static final String sCopyToDatabase = "Copy->Database";
	
	/**
	 * Keyboard mnemonics handed to each JButton2; Delete and Copy->Database get a space character.
	 */
	public static final char cCreate = 'C';
	public static final char cEdit = 'E';
	public static final char cUp = 'U';
	public static final char cDown = 'D';
	public static final char cClone = 'O';
	public static final char cReset = 'R';
	public static final char cApply = 'A';
	public static final char cDelete = ' ';
	public static final char cCopyToDatabase = ' ';
	
	/**
	 * actionPerformed matches incoming action commands against these strings, so each one also
	 * selects the branch that runs.
	 */
	public static final String sAdd = "Add";
	public static final String sFill = "Replace";
	public static final String sRemove = "Remove";
	public static final String sAppend = "Append";
	public static final String sLoad = "Load";
	public static final String sSave = "Save";
	
	public static final char cAdd = 'A';
	public static final char cFill = 'F';
	public static final char cRemove = 'R';
	public static final char cAppend = 'P';
	public static final char cLoad = 'L';
	public static final char cSave = 'S';
	
	public String sSaveTag;
	/**
	 * Normalised in the constructor so it always starts with a dot.
	 */
	public String sDatabaseFileExt;
	
	public JButton2 bCreate;
	public JButton2 bEdit,bUp,bDown;
	public JButton2 bReset,bApply;
	public JButton2 bClone,bDelete,bCopyToDatabase;
	
	/**
	 * Every element is cast to ClassNameItem by the methods below, so only such items may be
	 * placed here.
	 */
	public DefaultListModel dlm;
	public DynaList list;
	
	public JButton2 bAdd,bFill,bRemove,bAppend;
	public JButton2 bSave,bLoad;
	
	/**
	 * saveItem builds this model as root, then class nodes whose user object is the class-name
	 * String, then leaf nodes holding ClassNameItems.
	 */
	public DefaultTreeModel dtm;
	public JTree tree;
	
	public JScrollPane spTree;
	
	/**
	 * Called from the constructor. When an override returns false, no Copy->Database button,
	 * tabbed pane or database panel is built, and bCopyToDatabase and tp stay null.
	 */
	public boolean haveDatabase() { return true; }
	public JTabbedPane tp; 
	public JPanel editpane;

	abstract public void restoreStateDatabase(boolean bAppend);
	abstract public void saveStateDatabase();
	
	abstract public void createItem();
	abstract public void clearEdit();
	abstract public void resetEdit();
	
	abstract public void setEdit(Object o);
	abstract public void applyEdit();
	abstract public void setEditEnabled(boolean bEnabled);

	/**
	 * Identity by default; with these defaults the list and the tree share the same item
	 * instances.
	 */
	public ClassNameItem convertFromDatabase(ClassNameItem cni) { return cni; }
	public ClassNameItem convertToDatabase(ClassNameItem cni) { return cni; }
	
	/**
	 * Remembers which component sits in the edit pane centre, so setEditPane replaces it instead
	 * of stacking a second one.
	 */
	private Component c=null;
	public void setEditPane(Component cTemp)
	{
		if(c!=null) editpane.remove(c);
		editpane.add(cTemp,BorderLayout.CENTER);
		c=cTemp;
	}

	public ClassDatabaseDialog(String sTitle,String sRootName,String sSaveTag,String sDatabaseFileExt)
	{
		super(sTitle);
		this.sSaveTag=sSaveTag;
		
		// For example null or "" becomes ".dat", "txt" becomes ".txt", and ".xml" is kept as is.
		if(sDatabaseFileExt==null || sDatabaseFileExt.equals("")) sDatabaseFileExt=".dat";
		else
		{
			if(sDatabaseFileExt.charAt(0)!='.') sDatabaseFileExt="."+sDatabaseFileExt;
		}
		this.sDatabaseFileExt=sDatabaseFileExt;

		//// Database tree
		spTree=new JScrollPane(tree=new JTree2(dtm=new DefaultTreeModel(new DataTreeNode(sRootName,""))));
		
		// double click without the right button adds the clicked item
		tree.addMouseListener(new MouseAdapter()
		{
			// Passes false, so only nodes that hold an item themselves are added; double-clicking
			// a class node adds nothing.
			public void mouseClicked(MouseEvent me) {
			if( me.getClickCount()==2 && 
				((me.getModifiers()&InputEvent.BUTTON3_MASK)==0)) addTreeNodes(false);
			}
		});
		
		tree.addTreeSelectionListener(new TreeSelectionListener() 
		{
			// Keeps the Add and Replace buttons in step with the tree selection.
			public void valueChanged(TreeSelectionEvent e) { updateEnabled(); }
		});

		//// Left Panel Buttons

		int n=2;
		// Rows for Create, Clone and Delete make 3, and Copy->Database adds one more, giving 4
		// with a database.
		n++;
		if(haveDatabase()) { n++; }

		JPanel2 bSet=new JPanel2(new GridLayout(n,1));
		bSet.add(bCreate=new JButton2(sCreate,this,"Add a new element to be edited" ,cCreate));
		bSet.add(bClone=new JButton2(sClone,this,"Make a copy the selected element(s)",cClone));
		if(haveDatabase()) 
		{ 
			bSet.add(bCopyToDatabase=new JButton2(sCopyToDatabase,this,"Make a copy of selected element(s) in the database",cCopyToDatabase));	
		}
		bSet.add(bDelete=new JButton2(sDelete,this,"Delete selected element(s) from the list",cDelete));
		
		JPanel2 pLeft=new JPanel2(new BorderLayout());
		pLeft.add(bSet,BorderLayout.SOUTH);
		
		JScrollPane p=new JScrollPane(list=new DynaList(dlm=new DefaultListModel()));
		list.addListSelectionListener(this);
		p.setBorder(BorderFactory.createTitledBorder("Selection"));
		pLeft.add(p,BorderLayout.CENTER);
		
		//// Database Panel Buttons
		
		JPanel2 pDatabaseButton=new JPanel2(new GridLayout(2,2));
		pDatabaseButton.add(bAppend=new JButton2(sAppend,this,"Load database from a file and add to current tree",cAppend));
		pDatabaseButton.add(bRemove=new JButton2(sRemove,this,"Remove selected elements from database",cRemove));
		pDatabaseButton.add(bLoad=new JButton2(sLoad,this,"Replace database with a new one from a file",cLoad));	
		pDatabaseButton.add(bSave=new JButton2(sSave,this,"Save database to a file",cSave));

		// Top strip of the database tab: a note label above the Add and Replace buttons.
		JPanel2 p4=new JPanel2(new GridLayout(2,1));
		p4.add(new JLabel("NOTE: The start-up database is changed only by [File/Save Preferences]"));
		JPanel2 pAddFill=new JPanel2(new GridLayout(1,2));
		p4.add(pAddFill);
		pAddFill.add(bAdd=new JButton2(sAdd,true,Icons.iiLeft.getIcon(),this,"Add selected element(s) to list",cAdd));
		bAdd.setOrientation(JButton2.VERTICAL);
		
		pAddFill.add(bFill=new JButton2(sFill,true,Icons.iiLeft.getIcon(),this,"Fill properties on selected element(s) to list",cFill));		
		bFill.setOrientation(JButton2.VERTICAL);

		JPanel2 pDatabase=new JPanel2(new BorderLayout());
		pDatabase.add(p4,BorderLayout.NORTH);
		pDatabase.add(spTree,BorderLayout.CENTER);
		pDatabase.add(pDatabaseButton,BorderLayout.SOUTH);
		
		//// Edit Panel Buttons

		JPanel2 pb=new JPanel2(new FlowLayout());
		pb.add(bApply=new JButton2(sApply,this,"Apply current changes" ,cApply));
		pb.add(bReset=new JButton2(sReset,this,"Undo current changes",cReset));

		editpane=new JPanel2(new BorderLayout());
		editpane.add(pb,BorderLayout.SOUTH);

		//// Make the dialog

		JSplitPane sp=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		sp.setContinuousLayout(true);
		sp.setLeftComponent(pLeft);

		if(haveDatabase())
		{
			tp=new JTabbedPane();
			
			// The flag already starts false, so this returns at once and setEdit is not called
			// during construction.
			setAllowUpdateEdit(false);
			tp.addChangeListener(this);
			tp.addTab("Edit",editpane);
			tp.addTab("Database",pDatabase);
			// This selection happens after the listener is registered, so stateChanged takes its
			// database branch and leaves editing off.
			tp.setSelectedIndex(1);
			sp.setRightComponent(tp);
		}
		else
		{
			editpane.setBorder(BorderFactory.createTitledBorder("Properties"));
			sp.setRightComponent(editpane);
		}	
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(sp,BorderLayout.CENTER);
		
		sp.setDividerLocation(250);
		
		// The layout is packed before finishMakingDialog, and the initial Add and Replace state is
		// set last.
		pack();
		finishMakingDialog();
		
		updateEnabled();
	}
	
	public void stateChanged(ChangeEvent e)
	{ 
		// Entering the Edit tab turns editing on only when a list row is selected; with no
		// selection the flag stays false.
		if(tp.getSelectedIndex()==0)	
		{
			if (list.getSelectedIndex()>=0) 
			{
				setAllowUpdateEdit(true);
				updateEdit();
			}
		}
		else
		{
			// Runs updateEdit while still allowed, and then turning the flag off calls
			// setEdit(null) to clear the pane.
			updateEdit();
			setAllowUpdateEdit(false);
		}
	}
	
	public void setSelectedItem(ClassNameItem cni)
	{
		// On an empty list the item is appended and selected. Otherwise the first entry with equal
		// class name and name is selected, and when none matches nothing changes.
		if(dlm.getSize()==0) { addItem(cni); return; }
		
		for (int i=0;i<dlm.getSize();i++)
		{
			ClassNameItem cni2=(ClassNameItem) dlm.getElementAt(i);
			if(cni.getClassName().equals(cni2.getClassName()) &&
				cni.getName().equals(cni2.getName()))
			{
				list.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Null when no row is selected.
	 */
	public ClassNameItem getSelectedItem() { return (ClassNameItem) list.getSelectedValue(); }
	
	/**
	 * Returns the first entry whose class name and name both match, or null when none does.
	 */
	public ClassNameItem findItem(String sClass,String sName)
	{
		for (int i=0;i<dlm.getSize();i++)
		{
			ClassNameItem cni=(ClassNameItem) dlm.getElementAt(i);
			if(cni.getClassName().equals(sClass) &&
			   cni.getName().equals(sName)) return cni;
		}
		return null;
	}

	public void updateEnabled()
	{
		boolean b=isReadyToAdd();
		bAdd.setEnabled(b);	 
		bFill.setEnabled(b);				
	}

	/**
	 * True when any selected node holds an item or has a direct child that holds one. Selecting a
	 * class node with items enables Add, but only one level down is checked.
	 */
	public boolean isReadyToAdd()
	{
		TreePath p[]=tree.getSelectionPaths();
		if(p==null || p.length==0) return false;

		for(int i=0;i<p.length;i++)
		{
			DataTreeNode dtn=(DataTreeNode)p[i].getLastPathComponent();
			if(dtn.getUserObject() instanceof ClassNameItem) return true;
			for(int j=0;j<dtn.getChildCount();j++)
			{
				if(((DataTreeNode)dtn.getChildAt(j)).getUserObject() instanceof ClassNameItem) return true;
			}
		}
		return false;		
	}
	
	public void fillFromTreeNode()
	{
		// Replace needs exactly one list row; the source is the lead tree selection only.
		int p[]=list.getSelectedIndices();
		if(p.length!=1)
		{
			Ui.warningDialog("Warning","Fill requires one material selected. (not "+p.length+")");
			return;
		}
		int j=p[0];
		
		TreePath tp=tree.getSelectionPath();
		if(tp==null) return;

		DataTreeNode dtn=(DataTreeNode)tp.getLastPathComponent();
		if(dtn==null) return;
		
		Object o=dtn.getUserObject();
		if(!(o instanceof ClassNameItem)) return;
		
		// After removal, j equals the size when the replaced row was last, so the new item is
		// appended; otherwise it is inserted back at j, keeping its position.
		dlm.removeElementAt(j);
		ClassNameItem c=(ClassNameItem) o;
		c=convertFromDatabase(c);
		if(dlm.size()==j) dlm.addElement(c);
		else dlm.insertElementAt(c,j);
		
		setSelectedIndex(j);
	}
		
	/**
	 * With bRecursive true, the Add button path, a selected class node contributes each of its
	 * direct item children.
	 */
	public void addTreeNodes(boolean bRecursive)
	{
		TreePath p[]=tree.getSelectionPaths();
		if(p==null || p.length==0) return;

		for(int i=0;i<p.length;i++)
		{
			DataTreeNode dtn=(DataTreeNode)p[i].getLastPathComponent();
			Object o=dtn.getUserObject();
			if( o instanceof ClassNameItem) addItem(convertFromDatabase((ClassNameItem) o));
			else if(bRecursive)
			{
				for(int j=0;j<dtn.getChildCount();j++)
				{
					o=((DataTreeNode)dtn.getChildAt(j)).getUserObject();
					if(o instanceof ClassNameItem) addItem(convertFromDatabase((ClassNameItem) o));
				}
			}
		}
	}
	
	public void removeTreeNodes()
	{
		TreePath p[]=tree.getSelectionPaths();
		if(p==null)
		{
			Ui.messageDialog("Alert","Please select an element to remove.");
			return;
		}
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)dtm.getRoot();
		for(int i=0;i<p.length;i++)
		{
			DataTreeNode dtn=(DataTreeNode)p[i].getLastPathComponent();
			// The root is skipped; removing a class node also removes all the items beneath it.
			if(dtn!=root) dtm.removeNodeFromParent(dtn);
		}
	}

	public void setSelectedIndex(int iIndex)
	{
		// Out-of-range indices are ignored, so -1 on an empty list does nothing.
		if(iIndex<0 || iIndex>=dlm.getSize()) return;
		list.setSelectedIndex(iIndex);
		list.repaint();
	}

	public void addItem(Object o) 
	{ 
		dlm.addElement(o); 
		// Selecting the new last row fires valueChanged, which loads it into the edit pane when
		// editing is allowed.
		setSelectedIndex(dlm.getSize()-1);
	}
	
	public void deleteItem(int iIndex) { dlm.removeElementAt(iIndex); }

	public void deleteSelectedItems()
	{
		int p[]=list.getSelectedIndices();
		if(p.length==0) { Ui.warningDialog("Warning","No elements are selected in list to delete."); return; }
		// Deletes from the highest index down so the lower indices stay valid. For example, with 5
		// rows and {1,4} selected, rows 4 and then 1 go, leaving 3 rows; since 3<=4, index 2 is
		// selected.
		for (int i=p.length-1;i>=0;i--) deleteItem(p[i]);
		
		if (dlm.getSize()<=p[p.length-1]) setSelectedIndex(dlm.getSize()-1);
		else setSelectedIndex(p[p.length-1]);
	}

	public void cloneSelectedItems()
	{
		updateEdit();
		
		// Indices are captured before any clone is appended, so new clones are not cloned again
		// even though addItem moves the selection.
		int p[]=list.getSelectedIndices();
		if(p.length==0) { Ui.warningDialog("Warning","No elements are selected in list to clone."); return; }
		
		for (int i=0;i<p.length;i++)
		{
			ClassNameItem c=(ClassNameItem)((ClassNameItem) dlm.getElementAt(p[i])).clone();
			// Each clone gets a derived name from Convert.getNameCopy, so it differs from the
			// original.
			c.setName(Convert.getNameCopy(c.getName()));
			addItem(c);
		}
	}

	public void saveItem(Object o) 
	{
		if(o==null) return;
		ClassNameItem c=(ClassNameItem) o;
		
		// Reads the raw fields, so an empty name is rejected here even though getName would report
		// an "ID" fallback.
		if(c.classname.equals("")) 
		{ 
			Ui.messageDialog("Warning","Items w/o class names can not be copied into database.\nItem name="+c.getName()); 
			return; 
		}
		if(c.name.equals(""))
		{  
			Ui.messageDialog("Warning","Items w/o names can not be copied into database!"); 
			return; 
		}

		boolean bDone=false;
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)dtm.getRoot();
		
		for(int j=0;j<root.getChildCount();j++)
		{
			DataTreeNode dtn=(DataTreeNode)root.getChildAt(j);
			// Class nodes are matched case-insensitively; their user object must be a String for
			// this cast.
			if(c.getClassName().equalsIgnoreCase((String) dtn.getUserObject()))
			{
				dtn.add(new DataTreeNode(convertToDatabase(c),""));
				dtm.reload();
				bDone=true;
				break;
			}
		}
			
		// With no matching class node, a new one is appended under the root with this item as its
		// first child.
		if(!bDone) // new class
		{
			DataTreeNode dtnc=new DataTreeNode(c.getClassName(),"");
			root.add(dtnc);
			dtnc.add(new DataTreeNode(convertToDatabase(c),""));
			dtm.reload();
		}
	}
	
	public void saveSelectedItems() 
	{
		updateEdit();
		int p[]=list.getSelectedIndices();
		for (int i=0;i<p.length;i++) saveItem(dlm.getElementAt(p[i]));
		// Expands the root so any newly created class nodes are visible.
		tree.expandRow(0);
	}
	
	public void moveUpItem()
	{
		int i=list.getSelectedIndex();
		// Swaps the lead selection with its upper neighbour and moves the selection with it; index
		// 0 stays put.
		if(i>0)
		{
			Object o=dlm.getElementAt(i-1);
			dlm.setElementAt(dlm.getElementAt(i),i-1);
			dlm.setElementAt(o,i);
			setSelectedIndex(i-1);
		}
	}

	public void moveDownItem()
	{
		int i=list.getSelectedIndex();
		// Mirror of moveUpItem; the last row cannot move down.
		if(i>=0 && i<dlm.getSize()-1)
		{
			Object o=dlm.getElementAt(i+1);
			dlm.setElementAt(dlm.getElementAt(i),i+1);
			dlm.setElementAt(o,i);
			setSelectedIndex(i+1);
		}
	}
	
	public boolean isAllowUpdateEdit() { return bAllowUpdateEdit; } 	
	/**
	 * A real change of the flag clears the edit pane through setEdit(null); setting the same value
	 * does nothing.
	 */
	public void setAllowUpdateEdit(boolean b) { if(bAllowUpdateEdit==b) return; bAllowUpdateEdit=b; setEdit(null); } 	
	private boolean bAllowUpdateEdit=false;
	
	/** Handle selection changes in the list. **/ 

	public void valueChanged(ListSelectionEvent e)  
	{
		// Intermediate adjusting events are ignored, so the edit pane refreshes once per finished
		// selection.
		if(!e.getValueIsAdjusting() && bAllowUpdateEdit) updateEdit();
	}

	public void updateEdit()
	{
		if(!isAllowUpdateEdit()) return;
		if(dlm.getSize()==0) 
		{ 
			setEditEnabled(false); 
			return; 
		}
		
		int p[]=list.getSelectedIndices();
		if(p==null) { setEditEnabled(false); return; }
		// Editing is enabled only for exactly one selected row. With several selected the pane is
		// disabled and setEdit is not called, so it keeps its previous content.
		setEditEnabled(p.length==1);
		if(p.length==1) setEdit(list.getSelectedValue());

		list.repaint();
	}	
	
	public void actionPerformed(ActionEvent e) 
	{
		// bOK belongs to SwitchDialog; refreshing the edit state happens before the superclass
		// handles the press.
		if(e.getSource()==bOK) updateEdit();
		
		super.actionPerformed(e);

		String sCmd=e.getActionCommand();

		if(sCmd.equals(sAdd)) addTreeNodes(true);
		if(sCmd.equals(sFill)) fillFromTreeNode();

		else if(sCmd.equals(sRemove)) removeTreeNodes();
		else if(sCmd.equals(sLoad)) restoreStateDatabase(false);
		else if(sCmd.equals(sAppend)) restoreStateDatabase(true);
		else if(sCmd.equals(sSave)) saveStateDatabase();
		
		else if(sCmd.equals(sCreate)) createItem();
		else if(sCmd.equals(sClone)) cloneSelectedItems();
		else if(sCmd.equals(sDelete)) deleteSelectedItems();
		else if(sCmd.equals(sCopyToDatabase)) saveSelectedItems();
		else if(sCmd.equals(sApply)) updateEdit();
		else if(sCmd.equals(sReset)) resetEdit();
	}
	
	/** Clear the list contents, but leave everything else the same **/

	public void resetState() { dlm.removeAllElements(); }
	
	/**
	\b Save the list contents (derived instances of ClassNameItem) to a text file.
	@param os BufferedWriter
	@param iDepth Depth in the output tree
	**/

	public void saveStateList(BufferedWriter os,int iDepth)
	{
		try 
		{
			ClassNameItem cni;
			String sClass=null;
			
			// A header line with the depth and "class" is written whenever the class name differs
			// from the previous entry. For the classes A, A, B, A this gives headers for A, B and
			// then A again. Lines end with CRLF.
			for (int i=0;i<dlm.getSize();i++)
			{
				cni=(ClassNameItem) dlm.getElementAt(i);
				String s=cni.getClassName();
				if(!s.equals(sClass))
				{
					// The first entry always gets a header, because sClass starts as null and
					// equals returns false against it.
					os.write(""+iDepth+" class "+s+"\r\n");
					sClass=s;
				}
				cni.saveState(os,iDepth);
			}
		}
		catch(IOException e) { Ui.messageDialog("Save Error",e.getMessage()); }
	}

	/**
	\b Save the database contents (derived instances of ClassNameItem) to a text file.
	@param os BufferedWriter
	@param iDepth Depth in the output tree
	**/

	public void saveStateDatabase(BufferedWriter os,int iDepth)
	{		
		// Walks the two-level tree: one header per class node, even one without items, then each
		// item child in tree order. I/O errors are shown in a dialog and not rethrown.
		try 
		{ 
			DefaultMutableTreeNode root=(DefaultMutableTreeNode)dtm.getRoot();
			ClassNameItem cni;
			Object o;
			DefaultMutableTreeNode n;
			
			for (int i=0;i<root.getChildCount();i++)
			{
				n=(DefaultMutableTreeNode)root.getChildAt(i);
				o=n.getUserObject();
				os.write(""+iDepth+" class "+o+"\r\n");
				
				for (int j=0;j<n.getChildCount();j++)
				{
					o=((DefaultMutableTreeNode)n.getChildAt(j)).getUserObject();
					// Children that are not ClassNameItems are skipped without writing anything.
					if(o instanceof ClassNameItem)
					{
						((ClassNameItem) o).saveState(os,iDepth);
					}
				}
			}
		}
		catch (IOException e) { Ui.messageDialog("Save Error",e.getMessage()); }
	}
}
