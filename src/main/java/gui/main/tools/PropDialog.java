/*
 * Dialog that collects failure-envelope properties for either Mohr-Coulomb or Hoek-Brown and turns
 * the filled fields into one "prop mat 1" command. The constructor fills the parallel key and name
 * arrays for the chosen type before setup builds the rows; getSettings then reads each row's text
 * field by the same index.
 */
package gui.main.tools;

import gui.kernel.ListDialog;
import gui.util.Convert;

/** 
*  List dialog for properties
*/

class PropDialog extends ListDialog 
{
	public static final int mc=0;
	public static final int hb=1;
	public static final int ub=2;

	ListObject2 lo=new ListObject2();

	public PropDialog(int iType)
	{
		super("Failure envelope settings",1,4,2,2);

		if (iType==mc)
		{
			setTitle("Mohr-Coulomb Failure Envelope Settings");
			setHelpFile("setfailmohr.htm");

			lo.key=new String[3];
			lo.name=new String[3];
			lo.val=new String[3];

			lo.key[0]="cohesion";
			lo.key[1]="friction";
			lo.key[2]="tension";

			lo.name[1]="Friction Angle";
			lo.name[2]="Tensile Strength";
			lo.name[0]="Cohesion";
			lo.name[1]="Friction Angle";
			lo.name[2]="Tensile Strength";
		}
		else if (iType==hb)
		{
			setTitle("Hoek-Brown Failure Envelope Settings");
			setHelpFile("setfailhoek.htm");

			lo.key=new String[4];
			lo.name=new String[4];
			lo.val=new String[4];

			lo.key[0]="hbm";
			lo.key[1]="hbs";
			lo.key[2]="ucs";
			lo.key[3]="tension";

			lo.name[0]="m Coefficient";
			lo.name[1]="s Coefficient";
			lo.name[2]="Unconfined Compressive Strength";
			lo.name[3]="Tensile Strength";
		}

		setup(lo);
		setResizable(false);
		pack();
		finishMakingDialog();
	}

	public String getSettings()
	{
		StringBuffer full=new StringBuffer();

		for (int i=0;i<lo.name.length;i++)
		{
			// Empty fields are skipped. A friction entry of 30 parses to a float and appends "
			// friction 30.0".
			String s=iList[i].tf.getText();

			if (s.equals(""))
				continue;

			float f=Convert.getFloat(s);

			full.append(" "+lo.key[i]+" "+f);
		}

		// Returns null when every field was empty, so no bare command is produced.
		if (full.length()==0)
			return null;

		return "prop mat 1 "+full.toString();
	}
}   // PropDialog
