/*
 * Toolbar icon that shows the run dialog and, on OK, turns its choices into a block thermal cycle
 * command, sets the autosave name for the cycling dialog, and may start a plot-update timer.
 */
package gui.main.tools;

import gui.kernel.TBIcon;
import gui.main.BridgeInfo;
import gui.main.Icons;
import gui.main.Manager;

//---------------------------------------------------------------------------
public class RunIcon extends TBIcon
{
	public static final String sRun = "Run";

	/**
	 * Created on first execute and then reused, so the last entered values are shown again on the
	 * next run.
	 */
	public RunInputDialog cid; //run input dialog

	//--------------------------------------------------
	public RunIcon()
	{
		super(sRun, Icons.iiRun, "Execute thermal cycles", 'r', "rundialog.htm");
		cid = null;
	}

	//--------------------------------------------------
	public void execute()
	{
		if (cid == null)
			cid = new RunInputDialog();

		cid.runDialog(null);
		if (cid.resultOkay())
		{
			int update = cid.update;

			if (update > 0)
			{
				if (update > 0 && update < 1)
					update = 1;
				// Intervals above 3600 seconds are cut to 3600; an interval of 0 starts no timer.
				if (update > 3600)
					update = 3600;
			}

			Manager.getBridgeInfo(); //make self
			BridgeInfo.cyclingDialog.setAutoSaveName(cid.savename);
			Manager.getBridgeInfo().initializeCyclingDialog(1);

			StringBuffer buffer = new StringBuffer();

			//steps
			if (cid.steps > 0)
				buffer.append(" step " + cid.steps);

			//implicit
			if (cid.cbImplicit.isSelected())
				buffer.append(" implicit");

			// For 500 steps with implicit ticked this pushes "block thermal cycle step 500
			// implicit"; with neither option it pushes just "block thermal cycle".
			Manager.getBridgeInfo().commandPush("block thermal cycle" + buffer);

			if (update != 0)
				Manager.getBridgeInfo().startTimer(update);
		}
	}
}
//---------------------------------------------------------------------------
