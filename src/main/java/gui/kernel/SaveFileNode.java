package gui.kernel;

import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class saves information about a program file.
 */
public class SaveFileNode
{	
	/** ID assignment for new code file created in run */
	static int runidcounter = 0;

	/** ID assignment for new save info created in run */
	static int runsaveidcounter = 0;

	/** Last save record */
	static SaveFileNode runlastsavenode = null;

	/** File name */
	public String name;

	/** Descriptive title */
	public String title;

	/** Run ID number */
	public int runid;

	/** Unique ID number to assign the current state */
	public int saveid;

	/** Parent ID */
	public int parentsaveid;

	/** Parent code node or null if not assigned */
	SaveFileNode parentnode = null;

	/** List of child nodes (optional) */
	ArrayList childnodelist;

	/** Branch depth */
	int branchdepth;
	
	/** Serial depth */
	int serialdepth;

	/** Tree position when tree is generated */
	int treepos;

	/** Constructor */	
	public SaveFileNode(String name, String title)
	{
		// updateID reads the static last saved node, so a node must be built before it is
		// registered as last.
		childnodelist = new ArrayList();

		/* Asign the title and name */	
		this.name = name;
		this.title = title;

		updateID();
	}

	/** Return tree position */
	public int getSortKey(){return treepos;}	

	/** Update the ID and parent ID with most recent info */
	public void updateID()
	{
		/* Assign parent ID */
		this.parentnode = runlastsavenode;
		// A parent id of 0 means no parent. Save ids are pre-incremented, so they start at 1 and
		// never collide with 0.
		if(parentnode == null)this.parentsaveid = 0;
		else this.parentsaveid = parentnode.saveid;

		/* Assign save ID */
		this.saveid = ++runsaveidcounter;

		/* Assign run ID */
		this.runid = runidcounter;
	}

    /** Return a string. */
    public String toString()	                                          
    {
		StringBuffer s=new StringBuffer();

		s.append("   ");

		// Compared by identity: only the last saved node gets the arrow.
		if(runlastsavenode == this)
			s.append("-->");

		if(title == null || title.length()==0)
			return s+" ["+name+"]";
		else
			return s+" ["+name+"] "+title;
    }
  
  /** Save the state to a file stream */
  public void saveState(BufferedWriter o, int level)
        throws IOException
    {
			System.out.println("SaveFileNode.saveState");

      // Lines have the form "level tag value", e.g. "2 runid 5". An empty name or title is not
      // written, and restoreState defaults both to "".
      if(name!=null && !name.equals(""))
        { o.write(""+level+" file "+name+"\r\n"); }

      if(title!=null && !title.equals(""))
        { o.write(""+level+" title "+title+"\r\n"); }

      o.write(""+level+" runid "+runid+"\r\n");
      o.write(""+level+" saveid "+saveid+"\r\n");
      o.write(""+level+" parentid "+parentsaveid+"\r\n");
    }

  
  /** Restore the state from the input stream */
  public void restoreState(Parser parser, int level)
        throws IOException
    {
      // Case numbers follow this array's order offset by one. Case 0 is a tag that did not match.
      final String []saveFileNodeTokens =
          {"file", "title", "runid", "saveid", "parentid"};
  
      parser.reset();
  
      name = "";
      title = "";

      while(true)
        {
				// Stops at the first line not at this level. Ids missing from the input keep their
				// previous values.
				if(parser.readyLine(level)==false)return;
        
        switch(parser.matchTag(saveFileNodeTokens, false))
          {
          case 0:
            System.err.println("*** SaveFileNode.restoreState: Unknown tag ignored:"+parser.saveline);
            parser.resetLevel(parser.getLevel());
            break;
            
          /** Restore name */
          case 1:
            name = parser.getData();
            parser.resetLevel(parser.getLevel());
            break;
  
          /** Restore title */
          case 2:
            title = parser.getData();
            parser.resetLevel(parser.getLevel());
            break;
  
          /** Restore run ID */
          case 3:
            runid = parser.getDataInt();
            parser.resetLevel(parser.getLevel());
            break;
  
          /** Restore save ID */
          case 4:
            saveid = parser.getDataInt();
            parser.resetLevel(parser.getLevel());
            break;
  
          /** Restore parent ID */
          case 5:
            parentsaveid = parser.getDataInt();
						parentnode = null; /* By going THRU the ID, the parent node must be rebuilt */
            parser.resetLevel(parser.getLevel());
            break;
          }
        }
    }

}
