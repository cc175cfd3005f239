/*
 * Toolbar icon offering zone and joint model entries, both in a popup shown below the icon and in
 * a menu built on request; either entry opens its matching edit dialog.
 */
package gui.main.tools;

import gui.kernel.TBIcon;
import gui.kernel.Ui;
import gui.main.Icons;
import gui.main.Manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class LoadModelIcon extends TBIcon implements ActionListener
{
	public static final String sZone = "Zone UDMs...";
	public static final String sJoint = "Joint UDMs...";

	public JPopupMenu pm = new JPopupMenu();
	public JMenu m;
	public JMenuItem miZone, miJoint;

	public LoadModelIcon()
	{
		super("LoadModels", Icons.iiLoadModWide, "Load UDM DLL Models", 'L', "loadmod.htm");
		JMenuItem mi;
		pm.add(mi = new JMenuItem(sZone));
		mi.addActionListener(this);
		pm.add(mi = new JMenuItem(sJoint));
		mi.addActionListener(this);
	}

	public JMenu getMenu()
	{
		// Built once and cached, so later calls return the same menu without adding listeners
		// again.
		if(m!=null)
			return m;
		m = new JMenu("Load DLL Models");
		JMenuItem mi;
		m.add(mi = new JMenuItem(sZone));
		mi.addActionListener(this);
		m.add(mi = new JMenuItem(sJoint));
		mi.addActionListener(this);
		return m;
	}

	public void execute()
	{
		// Places the popup at the icon's left edge, just below its bottom.
		Ui.showPopup(pm, this, 0, getSize().height);
	}

	public void loadZone()
	{
		Manager.getCppModelInfo().editDialog();
	}

	public void loadJoint()
	{
		Manager.getCppJModelInfo().editDialog();
	}

	public void actionPerformed(ActionEvent e)
	{
		// A menu item's action command defaults to its label, so the label constants also serve as
		// command keys.
		String cmd = e.getActionCommand();
		if(cmd.equals(sZone))
			loadZone();
		else if(cmd.equals(sJoint))
			loadJoint();
	}
}
