package gui.kernel;

import gui.util.CloneAdapter;
import gui.util.Convert;
import gui.util.Parser;

import java.io.BufferedWriter;
import java.io.IOException;

/**
	Base class for class/name items used in databases, list boxes, etc.
	
	<B><PRE>
	Programmer's Notes:
	-  The first time a value is changed:
			rememberClassName()	-- call before change
			hasClassNameChanged()	-- a check following change, returns true if changed
		-  Anytime later call:
			getRememberedGroupName() -- group name before change
		-  When remembered call:
			rememberClassName() -- call before change
			
	</PRE></B>
**/

public abstract class ClassNameItem extends CloneAdapter
{
	protected String classname=null;
	protected String name=null;
	protected String groupname;
	protected String classnameCopy=null,nameCopy=null,groupnameCopy=null;
	protected int id;
	/**
	 * Shared by all instances; ids start at 1 and increase by one with each createNewID.
	 */
	private static int idcount=1;
	
	public ClassNameItem(String classname,String name,boolean forceNewId)
	{
		// name must not be null. A fresh id is taken only for an empty name or when forced;
		// otherwise id is 0.
		if (name.equals("") || forceNewId) createNewID();
		else id=0;
		setClassName(classname);
		setName(name);		
	}

	public void createNewID() { id=idcount++; }
	
	public boolean isEmpty() { return(name==null || name.length()==0); }
	
	/** copy method **/
	
	public void copy(ClassNameItem c)
	{
		setClassName(c.classname);
		setName(c.name);		
	}

	/////////////////////////////////////////////////////////////////
	// Remember the classname, name and the internal groupname, 
	// in case they change later.  This allows hasClassNameChanged() to return true.
	/////////////////////////////////////////////////////////////////

	public void rememberClassName()
	{
		classnameCopy=classname;
		nameCopy=name;
		// groupname is refreshed first, so the remembered group name matches the remembered class
		// name and name.
		updateGroupName();
		groupnameCopy=groupname;
	}

	public boolean hasClassNameChanged()
	{
		// Stays false until rememberClassName has been called.
		if(classnameCopy==null) return false;
		return(!classnameCopy.equals(classname) || !nameCopy.equals(name));
	}
	
	public String getRememberedGroupName() { return groupnameCopy; }

	public void updateGroupName()
	{
		// An empty name gives "<unassigned>", name "b" with no class gives "b", and class "a" with
		// name "b" gives "a:b".
		if(isEmpty()) groupname="<unassigned>";
		else if(classname==null || classname.length()==0) groupname=getName();
		else { groupname=getClassName()+":"+getName(); }
	}
	
	public void setClassName(String classname) { this.classname=classname.trim(); updateGroupName(); }
	public void setName(String name) { this.name=name.trim(); updateGroupName(); }
	public String getClassName() { return classname; }
	/**
	 * An empty name falls back to "ID" plus id, e.g. "ID7".
	 */
	public String getName() { if(name!=null && !name.equals("")) return name; return "ID"+id; }
	public String getGroupName() { if(isEmpty()) return "ID"+id; return groupname; }
	public String toString() { return groupname; }
	
	////////////////////////////////////////////////////////////////////////////////////
	// Usage examples:
	//
	// setGroupName("class:name")	-- text before ":" is the classname, text after it the name, both trimmed
	// setGroupName("''")	-- quotes removed, no ":" present, name and classname become empty
	// setGroupName("name")	-- no ":" present, name gets "name", classname becomes empty
	////////////////////////////////////////////////////////////////////////////////////
	
	public void setGroupName(String name)
	{
		if(name==null) return;
		if(name.length()>0) name=Convert.removeSingleQuotes(name);
		int i=name.indexOf(":");
		
		if(i==-1)
		{
			this.name=name;
			classname="";
		}
		else
		{		
			classname=name.substring(0,i).trim();
			this.name=name.substring(i+1).trim();
		}
		// groupname keeps the quote-stripped input untrimmed rather than being rebuilt, so " a : b
		// " gives class "a", name "b" and groupname " a : b ".
		groupname=name;
	}
	
	public boolean isSameGroupName(String name)
	{
		String sClass,s;
		
		// Quotes are stripped only when the text starts with one. The comparison is
		// case-sensitive.
		if(name.length()>0 && name.charAt(0)=='\'') name=Convert.removeSingleQuotes(name);
		
		int i=name.indexOf(":");
		if(i==-1) { s=name; sClass=""; }
		else 
		{ 		
			sClass=name.substring(0,i).trim();
			s=name.substring(i+1).trim();
		}
		return(classname.equals(sClass) && s.equals(this.name));
	}
	
	abstract public void saveState(BufferedWriter os,int iDepth) throws IOException;
	abstract public void restoreState(Parser f,int iDepth) throws IOException;
}
