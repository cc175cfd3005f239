package gui.kernel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * List of files.
 *
 */
public class SaveFileList implements ActionListener
  {
	/**
	 * The popup constructors leave m null and the JMenu constructor leaves pm null, so only the
	 * matching rebuild and show methods can be used on a given list.
	 */
	public JPopupMenu pm;
	public JMenu m;
	ArrayList list;	

	public static final String sEdit="Edit...";
	public static final String sPick="Pick...";

	/** Constructor */
	public SaveFileList()
	  {
		list = new ArrayList();
    pm=new JPopupMenu();
    // Only this constructor resets, and it clears the static counters shared by every
    // SaveFileNode, so id numbering restarts for all lists.
    resetState();
	  }

	/** Constructor */
	public SaveFileList(JPopupMenu pm)
	  {
		list = new ArrayList();
    if(pm==null)this.pm=new JPopupMenu();
    else this.pm = pm;
	  }
	
	/** Constructor */
	public SaveFileList(JMenu m)
	  {
		list = new ArrayList();
		if(m==null)this.m=new JMenu();
		else this.m = m;
	  }

	/** Reset state */
	public void resetState()
	  {
		list.clear();
		SaveFileNode.runlastsavenode = null;
		SaveFileNode.runidcounter = 0;
		SaveFileNode.runsaveidcounter = 0;
    notifyProject();
	  }

  /** Notify change to project */
  public void notifyProject()
    {
		// With no project record open, list changes are kept but nobody is told.
		if(BaseManager.getProjectRecord()!=null)
			BaseManager.getProjectRecord().updateSaveFileList();
    }

	/** Get file list */
	public ArrayList getFileList()
	  {
		return list;
	  }

	/** Make all files old */
	public void setNew()
	  {
		SaveFileNode.runlastsavenode = null;
		// Clearing the last node means the next node starts with no parent. The run counter then
		// moves past every stored run id, e.g. run ids 0, 2, 1 give 3.
		updateRunID();
		notifyProject();
	  }

	/** Add a file */
	public void addFile(SaveFileNode f)
	  {
    // The added node becomes the parent for the next node created or updated.
    list.add(f);
		SaveFileNode.runlastsavenode = f;
		notifyProject();
	  }

	/** Find file */
	public SaveFileNode findFile(String name)
	  {
		// Linear search for the first exact name match. Returns null when absent.
		for(int i=0;i<list.size();i++)
      {
			SaveFileNode f = (SaveFileNode)list.get(i);	  
			if(f.name.equals(name))return f;
      }

		/* Not found */
		return null;
	  }

	/** Build tree */
	public void buildtree()
	  {

		/* Initialize all */
		for(int i=0;i<list.size();i++)
		  {
			SaveFileNode f = (SaveFileNode)list.get(i);	  

			// Reset before relinking so repeated calls do not duplicate children.
			f.childnodelist.clear();
			f.branchdepth = 0;
			f.treepos = -1;
		  }

		/* Build tree */
		for(int i=0;i<list.size();i++)
		  {
			SaveFileNode f = (SaveFileNode)list.get(i);	  

			/* Add this node to parent */
			if(f.parentnode != null)f.parentnode.childnodelist.add(f);
		  }

		/* Visit all children */
		for(int i=0;i<list.size();i++) /* For all nodes */	
		  {
			SaveFileNode f = (SaveFileNode)list.get(i);

			for(int j=0;j<f.childnodelist.size();j++) /* For all children */
			  {
				SaveFileNode fcode = (SaveFileNode)(f.childnodelist.get(j));
			  }
		  }

		/* Update branch depth */
		for(int i=0;i<list.size();i++) /* For all nodes */	
		  {
			SaveFileNode f = (SaveFileNode)list.get(i);

			// Counts the steps up the chain whose parent has more than one child. With A having
			// children B and C, and B having child D, D gets 1.
			int branchcount = 0;
			SaveFileNode f2 = f;

			/* Count branches */
			while(f2.parentnode != null)
		  	{
				/* Count number of child nodes of parent */
				if(f2.parentnode.childnodelist.size() > 1)branchcount++;
				f2 = f2.parentnode; /* Next level */
		  	}

			f.branchdepth = branchcount;
		  }

		/* Update serial depth */
		for(int i=0;i<list.size();i++) /* For all nodes */	
		  {
			SaveFileNode f = (SaveFileNode)list.get(i);

			// Counts the node itself plus each step up through single-child parents. For a chain
			// A→B→C with no siblings, C gets 3.
			int serialcount = 1;
			SaveFileNode f2 = f;

			/* Count unbranched levels */
			while(f2.parentnode != null && (f2.parentnode.childnodelist.size() <= 1))
		  	{
			  	serialcount++;
			  	f2 = f2.parentnode; /* Next level */
		  	}

			f.serialdepth = serialcount;
		  }

	  	// Positions start at 1. Nodes not reachable from a root keep the -1 set above.
	  	int treepos = 1; /* Increment tree counter */	

		/* Enumerate tree positions */
		for(int i=0;i<list.size();i++) /* For all nodes */	
			{
			SaveFileNode f = (SaveFileNode)list.get(i);
			 
			if(f.parentnode == null) /* Find root */
				treepos = walkTree(f, treepos);
		  	}
	  }

	/** Walk tree to assign tree positions */
	public int walkTree(SaveFileNode f, int treepos)
	  {
		// Pre-order numbering that follows list order among siblings. With A having children B and
		// C, and B having child D: A=1, B=2, D=3, C=4, and 5 is returned.
		f.treepos = treepos++;

		/* Walk all children */	
		for(int i=0;i<f.childnodelist.size();i++)
			treepos = walkTree((SaveFileNode)(f.childnodelist.get(i)), treepos);

		return treepos; /* Return next free position */
	  }


	/** Build last state nodes */
	public void buildLastStateNodes()
	  {
		/* Build links from program state to program state */
		for(int i=0;i<list.size();i++)
		{
			SaveFileNode f = (SaveFileNode)list.get(i);

			// A parentsaveid of 0 means no parent. Parents are matched only within the same run
			// id.
			if(f.parentsaveid > 0 && f.parentnode == null) /* Has parent, but not referenced */
			{
				boolean found = false;
	
				/* Get associated code record */
				for(int j=0;j<list.size();j++)
				{
					SaveFileNode f2 = (SaveFileNode)list.get(j);

					/* Look for id */
					if(f.runid == f2.runid &&
						f.parentsaveid == f2.saveid){found = true; f.parentnode = f2; break;}
				}

				// An unmatched node keeps a null parent and so becomes a root in buildtree.
				if(found == false) /* Parent wasn't found. Make this an orhpan */
				{
					f.runid = -1;
					f.saveid = -1;
				}
			}
		}

		buildtree(); /* Build tree when done */
	  }


	/** Add a file or update found Code record */
	public void addFile(boolean record, String prjname, String title)
	{
		// Names starting with '$' are never listed.
		if(prjname.length() > 0 && prjname.charAt(0) == '$')return;

		/* See if file is found */
		SaveFileNode f = this.findFile(prjname);

		if(f != null)
		  {
			// Taking this node's run id makes later new nodes join its run.
			SaveFileNode.runlastsavenode = f; /* Set last save file node */
			SaveFileNode.runidcounter = f.runid;
			if(record == true)f.updateID();
			if(title != null)f.title = title;
		  }
		else
		  {
			// The constructor takes the previous last node as parent before addFile makes this
			// node the last one.
			f = new SaveFileNode(prjname, title);
			addFile(f);
			// A run id of -1 marks a file that was not recorded.
			if(record == false)f.runid = -1;
		  }
	}

	/** Rebuild popup list */
	public void rebuildPopupList(ActionListener mainwindow)
	{
		// Rebuilt from scratch on each show so items do not pile up. Edit is handled here, while
		// Pick and the file items go to the caller's listener.
		pm.removeAll();
		pm.addSeparator();

    JMenuItem m0;
		pm.add(m0 = new JMenuItem(sEdit));
		m0.addActionListener(this);
		m0.setEnabled(this.getFileList()!=null);

		pm.add(m0 = new JMenuItem(sPick));
		m0.addActionListener(mainwindow);

		pm.addSeparator();

		/* Rebuild history */
		buildPopupFiles(mainwindow);
	}

	/** Build popup history */
	public void buildPopupFiles(ActionListener mainwindow)
	{	
		/* Search list */
		for(int j=0;j<list.size();j++)
		  {
			SaveFileNode record = (SaveFileNode)list.get(j);

    	JMenuItem m0;

	    m0 = new JMenuItem(record.toString());
		  pm.add(m0);
		  m0.addActionListener(mainwindow);
  	}
}

	/** Show list */
	public void showPopupList(Component parent, int x, int y)
  {
		// The parent component must also serve as the listener for Pick and the file items.
		// Otherwise nothing is shown.
		if(parent instanceof ActionListener == false)
    	{
      System.err.println("SaveFileList.showPopupList - Component must be an ActionListener");
      return;
    	}

		rebuildPopupList((ActionListener)parent);
		Ui.showPopup(pm, parent, x, y);
  }

	/** Rebuild menu list */
	public void rebuildMenuList(ActionListener mainwindow)
	{
		m.removeAll();
		m.addSeparator();

    JMenuItem m0;
		m.add(m0 = new JMenuItem(sEdit));
		m0.addActionListener(this);
		m0.setEnabled(this.getFileList()!=null);

		m.add(m0 = new JMenuItem(sPick));
		m0.addActionListener(mainwindow);

		m.addSeparator();

		/* Rebuild history */
		buildMenuFiles(mainwindow);
	}

	/** Build menu history */
	public void buildMenuFiles(ActionListener mainwindow)
	{	
		/* Search list */
		for(int j=0;j<list.size();j++)
		  {
			SaveFileNode record = (SaveFileNode)list.get(j);

    	JMenuItem m0;

	    m0 = new JMenuItem(record.toString());
		  m.add(m0);
		  m0.addActionListener(mainwindow);
  	}
	}

	/** Handle action */
	public void actionPerformed(ActionEvent e)
	{
  	SaveFileListDialog dlg = new SaveFileListDialog();
    dlg.runDialog(SaveFileList.this);
	}

	/** Update run ID */
	public void updateRunID()
	{
		// Negative run ids never raise the maximum. An empty list sets the counter to 1.
		int maxrunid = 0;
		
		/* Look at all file nodes and get largest run id */
		for(int j=0;j<list.size();j++)
		{
			SaveFileNode rec = (SaveFileNode)list.get(j);
			if(rec.runid > maxrunid)maxrunid = rec.runid;
		}

		SaveFileNode.runidcounter = maxrunid+1;
  }

  }
