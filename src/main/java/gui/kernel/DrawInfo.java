/*
 * An integer drawing option with a default value; each instance registers itself in the static
 * list under "classname:name", and one with an already-registered full name is not added, so the
 * list keeps the first. isChanged compares against the default, and resetDefault restores every
 * registered entry.
 */
package gui.kernel;

import java.util.ArrayList;

public class DrawInfo
{
public String name;
public String classname;
public int value0;
public int value;

public DrawInfo(String cls,String name,int value0)
{
this.classname=cls;
this.name=name;
this.value0=value0;
value=value0;
register(this);
}

public boolean isChanged()
{
return (value0!=value);
}

public void setDefault(int n)
{
value0=n;
value=n;
}

public void set(boolean b)
{
// True is stored as 1 and false as 0.
value=(b?1:0);
}

public void set(int n)
{
value=n;
}

public int get()
{
return value;
}

public void reset()
{
value=value0;
}

public String getFullName()
{
return classname+":"+name;
}

public String toString()
{
return name;
}

////////////////////////
// static part

public static ArrayList list=new ArrayList();

public static DrawInfo getDrawInfo(int n)
{
return (DrawInfo)list.get(n);
}

public static void resetDefault()
{
for(int i=0;i<list.size();i++)
	{
	getDrawInfo(i).reset();
	}
}

public static int findDrawInfo(DrawInfo g)
{
for(int i=0;i<list.size();i++)
	{
	if(g.getFullName().equals(getDrawInfo(i).getFullName()))
		return i;
	}
return -1;
}

public static void register(DrawInfo g)
{
// A null or empty classname becomes "Default" before lookup, so full names always have a class
// part.
if(g.classname==null||g.classname.equals(""))
	g.classname="Default";
if(findDrawInfo(g)>=0)	// already registered
	return;
list.add(g);
}

}
