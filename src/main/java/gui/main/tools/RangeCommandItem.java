package gui.main.tools;

import gui.util.Convert;

/**
*  Handles parsing and recreating commands in which a range clause is involved
*/

public class RangeCommandItem 
{
	public String line;    // Command passed on constructor

	public boolean parsed; // If the range command was parsed OK
	public String cmd;     // Underlaying command
	public String data;    // Command data
	public float x1;	   // First point x location
	public float y1;	   // First point y location
	public float x2;	   // Second point x location
	public float y2; 	   // Second point y location

	/**
	*  Constructor
	*  @param s Full command string
	*/

	public RangeCommandItem(String s)
	{
		line=s;
		parsed=false;		           // Not parsed yet

		String [] args=Convert.extractTokens(line);

		if (args.length==0)
			return;

		cmd=args[0].toLowerCase();

		int len=args.length;

		// Only the first token matching "range" is used. It needs four following numbers in the
		// order x1 x2 y1 y2; fewer tokens or a non-number leaves parsed false.
		for (int i=1;i<len;i++)
		{                        // Loop arguments
			String arg=args[i].toLowerCase();

			if (!Convert.matchCommand(arg,"range",3))
				continue;

			if (i+4>=len)
				return;				       // Not enough arguments

			try						       // Try to read the range
			{
				x1=Convert.getFloatExcept(args[i+1]);
				x2=Convert.getFloatExcept(args[i+2]);
				y1=Convert.getFloatExcept(args[i+3]);
				y2=Convert.getFloatExcept(args[i+4]);
			}
			catch(NumberFormatException e)
			{
				return;
			}

			parsed=true;				   // Command completely parsed

			// data keeps only the tokens between cmd and range; anything after the four numbers is
			// dropped. E.g. "fix x range 0 1 2 3" gives cmd "fix", data "x".
			len=i;						   // Truncate data string
			break;
		}

		if (!parsed)				       // No range argument found
			return;

		StringBuffer cs=new StringBuffer();

		// data is "" rather than null when range follows cmd directly.
		if (len>1)
			cs.append(args[1]);

		for (int i=2;i<len;i++)				// Copy command arguments
		{
			cs.append(" ");
			cs.append(args[i]);
		}

		data=cs.toString();
	}

	/**
	*  Regenerates the command
	*  @return The command string
	*/

	public String toString()
	{
		// An unparsed command comes back exactly as given. Otherwise cmd is lowercased while data
		// keeps its case, e.g. "fix x range  pos-x 0.0,1.0 pos-y 2.0,3.0".
		if (!parsed)
			return line;         // Parser skipped the command

		StringBuffer cs=new StringBuffer();

		cs.append(cmd);

		if (data!=null)
		{
			cs.append(" ");
			cs.append(data);
		}

		cs.append(" range ");

		cs.append(" pos-x "+x1);
		cs.append(",");
		cs.append(""+x2);
		cs.append(" ");

		cs.append("pos-y "+y1);
		cs.append(",");
		cs.append(""+y2);

		return cs.toString();
	}
}
