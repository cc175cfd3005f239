/*
 * A string-valued option with a default and the same static registry scheme keyed by
 * "classname:name". Typed setters store the text form and typed getters parse it back, so one
 * stored string serves every type.
 */
package gui.kernel;

import gui.util.Convert;

import java.util.ArrayList;

/** Named option item with a default value, kept in a static registry.
 *
 */
public class GiicInfo
{
protected String name;
protected String classname;
protected String value0;
protected String value;

public GiicInfo(String cls,String name,String value0)
{
this.classname=cls;	// if null, then "Default"
this.name=name;
this.value0=value0;
value=value0;
register(this);
}

public boolean isChanged()
{
// Two nulls count as unchanged; exactly one null counts as changed.
if(value0==null && value==null)
	return false;
if(value0!=null && value!=null)
	return !value0.equals(value);
return true;
}

public void setValue(String val)
{
if(val!=null&&val.equals("<null>"))
	val=null;	// "<null>" stands for a null value
value=val;
}

public void setValue(int n)
{
setValue(""+n);
}

public void setValue(float f)
{
setValue(""+f);
}

public void setValue(boolean b)
{
setValue(""+b);
}

public String getDefault()
{
return value0;
}

public String getString()
{
return value;
}

public boolean getBoolean()
{
// False only for null, "", "0" and "false"; any other text, including "no", is true.
return (value!=null && value.length()!=0 && !value.equals("0")&&!value.equals("false"));
}

public int getInt()
{
// A null value gives 0 without parsing.
if(value==null)
	return 0;
return Convert.getInt(value);
}

public float getFloat()
{
if(value==null)
	return 0;
return Convert.getFloat(value);
}

public void resetValue()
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

public static GiicInfo getGiicInfo(int n)
{
return (GiicInfo)list.get(n);
}

public static void resetDefault()
{
for(int i=0;i<list.size();i++)
	{
	getGiicInfo(i).resetValue();
	}
}

/** Resets the values of all items registered with the given classname. */
public static void resetDefault(String cls)
{
// Registered entries have a non-null classname because register replaces null or empty, and a null
// cls matches nothing.
for(int i=0;i<list.size();i++)
	if(getGiicInfo(i).classname.equals(cls))
		getGiicInfo(i).resetValue();
}

public static int findGiicInfo(GiicInfo g)
{
for(int i=0;i<list.size();i++)
	{
	if(g.getFullName().equals(getGiicInfo(i).getFullName()))
		return i;
	}
return -1;
}

public static void register(GiicInfo g)
{
if(g.classname==null||g.classname.equals(""))
	g.classname="Default";
// A duplicate keeps the first instance in the list, so the newer object is never reached by
// resetDefault.
if(findGiicInfo(g)>=0)	// already registered
	return;
list.add(g);
}

}
