/*
 * Builds the plot popup menu of check boxes and radio buttons that mirror the display flags held
 * in the shared DrawState VFPane.di, and keeps the two in step both ways. The MenuModelPlot0
 * constructor calls addItems, so the items exist once an instance is built. init copies the flags
 * into the items. actionPerformed copies a clicked item back into the flags and then repaints the
 * view and the main frame. Each time the popup is about to show, updateEnabled greys out items
 * that have nothing to draw, as reported by Manager.getUdecInfo() and Manager.getConfigInfo().
 */
package gui.main.tools;

import gui.kernel.swing.ButtonGroup2;
import gui.main.Manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Adds its items after the Images submenu of MenuModelPlot0 and handles its own items first in
 * actionPerformed, passing anything it does not recognise up to the superclass.
 */
public class MenuModelPlot extends MenuModelPlot0 implements ActionListener {
	public static final String sDrawBlocks= "Blocks";
	public static final String sDrawFreeCracks= "Potential cracks";
	public static final String sFillOff= "Fill Off";
	public static final String sFillZones= "Zone materials";
	public static final String sFillZoneModels= "Zone models";
	public static final String sFillBlocks= "Block materials";
	public static final String sFillContacts= "Contact materials";
	public static final String sFillContactModels= "Contact models";
	public static final String sFillContactID= "Contact ids";
	public static final String sFixedBlocks= "Fixed Blocks";
	public static final String sShowNull= "Show null zones";
	public static final String sDrawContacts= "Contacts";
	public static final String sDrawDomains= "Domains (fluid)";
	public static final String sDrawZones= "Zones";
	public static final String sDrawOuterBoundary= "Outer boundary";
	public static final String sDrawBCOff= "Off";
	public static final String sDrawBCX= "X-conditions";
	public static final String sDrawBCY= "Y-conditions";
	public static final String sDrawBCBoth= "X&Y-conditions";
	public static final String sDrawBCFluid= "Fluid conditions";
	public static final String sDrawExcavations= "Excavations";
	public static final String sGravity= "Gravity";
	public static final String sCables= "Cables";
	public static final String sLiners= "Liners";
	public static final String sRockbolts= "Rockbolts";
	public static final String sReins= "Reinforcements";
	public static final String sSupports= "Supports";
	public static final String sTables= "Tables";
	public static final String sJRegions= "Joint-Regions";
	public static final String sFBound= "Fluid boundary (steady)";
	public static final String sWater= "Water table";
	public static final String sHistory= "Histories";

	/**
	 * The item references are static, so all instances share them and each new construction
	 * rebinds them to the newest menu's items; init, updateEnabled and actionPerformed act on
	 * whichever items were built last.
	 */
	public static JCheckBoxMenuItem cbmiDrawBlocks, cbmiDrawFreeCracks, cbmiDrawExcavations, cbmiDrawContacts,
			cbmiDrawDomains, cbmiDrawZones, cbmiDrawOuterBoundary, cbmiGravity, cbmiCables, cbmiRockbolts, cbmiLiners,
			cbmiReins, cbmiSupports, cbmiTables, cbmiJRegions, cbmiFBound, cbmiHistory, cbmiWater;
	public static JMenu mBC;
	public static JCheckBoxMenuItem cbmiShowNull;
	public static JRadioButtonMenuItem rbmiBCOff, rbmiBCX, rbmiBCY, rbmiBCBoth, rbmiBCFluid, rbmiFillOff,
			rbmiFillZones, rbmiFillZoneModels, rbmiFillBlocks, rbmiFillContacts, rbmiFillContactModels,
			rbmiFillContactID, rbmiFixedBlocks;

	@Override
	public void addItems() {
		// Calling the superclass first puts the Images submenu at the top of the popup, ahead of
		// the separator and the drawing items below it.
		super.addItems();

		addSeparator();

		// No action command is set, so Swing falls back to the item text, and actionPerformed
		// matches that text against these same label constants; changing a constant changes both
		// the shown label and the matching.
		add(cbmiDrawBlocks= new JCheckBoxMenuItem(sDrawBlocks, true));
		cbmiDrawBlocks.setMnemonic('b');
		cbmiDrawBlocks.addActionListener(this);

		add(cbmiDrawFreeCracks= new JCheckBoxMenuItem(sDrawFreeCracks, true));
		cbmiDrawFreeCracks.setMnemonic('f');
		cbmiDrawFreeCracks.addActionListener(this);

		addSeparator();

		JMenu sm;
		add(sm= new JMenu("Fill color"));

		sm.add(rbmiFillOff= new JRadioButtonMenuItem(sFillOff, true));
		rbmiFillOff.setMnemonic('o');
		rbmiFillOff.addActionListener(this);

		sm.add(rbmiFillZones= new JRadioButtonMenuItem(sFillZones));
		rbmiFillZones.setMnemonic('z');
		rbmiFillZones.addActionListener(this);

		sm.add(rbmiFillZoneModels= new JRadioButtonMenuItem(sFillZoneModels));
		rbmiFillZoneModels.setMnemonic('m');
		rbmiFillZoneModels.addActionListener(this);

		sm.add(rbmiFillBlocks= new JRadioButtonMenuItem(sFillBlocks));
		rbmiFillBlocks.setMnemonic('t');
		rbmiFillBlocks.addActionListener(this);

		sm.add(rbmiFillContacts= new JRadioButtonMenuItem(sFillContacts));
		rbmiFillContacts.setMnemonic('c');
		rbmiFillContacts.addActionListener(this);

		sm.add(rbmiFillContactModels= new JRadioButtonMenuItem(sFillContactModels));
		rbmiFillContactModels.setMnemonic('e');
		rbmiFillContactModels.addActionListener(this);

		sm.add(rbmiFillContactID= new JRadioButtonMenuItem(sFillContactID));
		rbmiFillContactID.setMnemonic('i');
		rbmiFillContactID.addActionListener(this);

		sm.add(rbmiFixedBlocks= new JRadioButtonMenuItem(sFixedBlocks));
		rbmiFixedBlocks.setMnemonic('x');
		rbmiFixedBlocks.addActionListener(this);

		sm.addSeparator();

		sm.add(cbmiShowNull= new JCheckBoxMenuItem(sShowNull, false));
		cbmiShowNull.setMnemonic('u');
		cbmiShowNull.addActionListener(this);

		// The eight fill choices are grouped together, while the Show null check box stays outside
		// the group so it can be toggled whatever fill is chosen.
		new ButtonGroup2(rbmiFillOff, rbmiFillZones, rbmiFillZoneModels, rbmiFillBlocks, rbmiFillContacts,
				rbmiFillContactModels, rbmiFillContactID, rbmiFixedBlocks);

		addSeparator();

		add(cbmiDrawContacts= new JCheckBoxMenuItem(sDrawContacts, true));
		cbmiDrawContacts.setMnemonic('c');
		cbmiDrawContacts.addActionListener(this);

		add(cbmiDrawDomains= new JCheckBoxMenuItem(sDrawDomains, true));
		cbmiDrawDomains.setMnemonic('d');
		cbmiDrawDomains.addActionListener(this);

		add(cbmiDrawZones= new JCheckBoxMenuItem(sDrawZones, true));
		cbmiDrawZones.setMnemonic('k');
		cbmiDrawZones.addActionListener(this);

		add(cbmiDrawOuterBoundary= new JCheckBoxMenuItem(sDrawOuterBoundary, true));
		cbmiDrawOuterBoundary.setMnemonic('g');
		cbmiDrawOuterBoundary.addActionListener(this);

		add(mBC= new JMenu("Boundary Conditions"));

		mBC.add(rbmiBCOff= new JRadioButtonMenuItem(sDrawBCOff));
		rbmiBCOff.setMnemonic('o');
		rbmiBCOff.addActionListener(this);

		mBC.add(rbmiBCX= new JRadioButtonMenuItem(sDrawBCX));
		rbmiBCX.setMnemonic('x');
		rbmiBCX.addActionListener(this);

		mBC.add(rbmiBCY= new JRadioButtonMenuItem(sDrawBCY));
		rbmiBCY.setMnemonic('y');
		rbmiBCY.addActionListener(this);

		mBC.add(rbmiBCBoth= new JRadioButtonMenuItem(sDrawBCBoth, true));
		rbmiBCBoth.setMnemonic('b');
		rbmiBCBoth.addActionListener(this);

		mBC.addSeparator();

		mBC.add(rbmiBCFluid= new JRadioButtonMenuItem(sDrawBCFluid, true));
		rbmiBCFluid.setMnemonic('u');
		rbmiBCFluid.addActionListener(this);

		// Fluid is grouped with the X and Y choices despite the separator; in di.drawboundarycond
		// the five choices map to 0 through 4 in the order they are added.
		new ButtonGroup2(rbmiBCOff, rbmiBCX, rbmiBCY, rbmiBCBoth, rbmiBCFluid);

		add(cbmiDrawExcavations= new JCheckBoxMenuItem(sDrawExcavations, true));
		cbmiDrawExcavations.setMnemonic('e');
		cbmiDrawExcavations.addActionListener(this);

		add(cbmiGravity= new JCheckBoxMenuItem(sGravity, true));
		cbmiGravity.setMnemonic('g');
		cbmiGravity.addActionListener(this);

		add(sm= new JMenu("Structural elements"));

		sm.add(cbmiCables= new JCheckBoxMenuItem(sCables, true));
		cbmiCables.setMnemonic('a');
		cbmiCables.addActionListener(this);

		sm.add(cbmiRockbolts= new JCheckBoxMenuItem(sRockbolts, true));
		cbmiRockbolts.setMnemonic('o');
		cbmiRockbolts.addActionListener(this);

		sm.add(cbmiLiners= new JCheckBoxMenuItem(sLiners, true));
		cbmiLiners.setMnemonic('b');
		cbmiLiners.addActionListener(this);

		sm.add(cbmiReins= new JCheckBoxMenuItem(sReins, true));
		cbmiReins.setMnemonic('r');
		cbmiReins.addActionListener(this);

		sm.add(cbmiSupports= new JCheckBoxMenuItem(sSupports, true));
		cbmiSupports.setMnemonic('s');
		cbmiSupports.addActionListener(this);

		add(cbmiTables= new JCheckBoxMenuItem(sTables, true));
		cbmiTables.setMnemonic('t');
		cbmiTables.addActionListener(this);

		add(cbmiJRegions= new JCheckBoxMenuItem(sJRegions, true));
		cbmiJRegions.setMnemonic('i');
		cbmiJRegions.addActionListener(this);

		add(cbmiHistory= new JCheckBoxMenuItem(sHistory, true));
		cbmiHistory.setMnemonic('h');
		cbmiHistory.addActionListener(this);

		add(cbmiFBound= new JCheckBoxMenuItem(sFBound, true));
		cbmiFBound.setMnemonic('f');
		cbmiFBound.addActionListener(this);

		add(cbmiWater= new JCheckBoxMenuItem(sWater, true));
		cbmiWater.setMnemonic('w');
		cbmiWater.addActionListener(this);

		// refresh the enabled state each time the popup is shown
		addPopupMenuListener(new PopupMenuListener() {
			// Only the will-become-visible callback acts, so enablement reflects the model as it
			// is when the popup opens, not as it was when the menu was built.
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				updateEnabled();
			}
		});
	}

	/**
	 * Pushes DrawState values into the items, and a flag counts as on only when it equals 1, so
	 * any other value, 0 included, leaves the item cleared. Call it after addItems, because it
	 * dereferences the static items.
	 */
	public void init() {
		DrawState di= VFPane.di;

		cbmiDrawBlocks.setSelected(di.drawblocks.get() == 1);
		cbmiDrawFreeCracks.setSelected(di.drawfreecracks.get() == 1);
		// Fill Off is selected first so that it stays the choice when none of the fill flags below
		// equals 1.
		rbmiFillOff.setSelected(true);
		rbmiFillZones.setSelected(di.fillzones.get() == 1);
		rbmiFillZoneModels.setSelected(di.fillzonemodels.get() == 1);
		rbmiFillBlocks.setSelected(di.fillblockmat.get() == 1);
		rbmiFillContacts.setSelected(di.fillcontact.get() == 1);
		// fillcontact is a single integer that covers three radio buttons: 1 selects Contact
		// materials, 2 Contact models and 3 Contact ids. A value of 2, for example, leaves the
		// other two cleared by these lines.
		rbmiFillContactModels.setSelected(di.fillcontact.get() == 2);
		rbmiFillContactID.setSelected(di.fillcontact.get() == 3);
		rbmiFixedBlocks.setSelected(di.fixedblocks.get() == 1);
		cbmiShowNull.setSelected(di.shownull.get() == 1);
		cbmiDrawContacts.setSelected(di.drawcontacts.get() == 1);
		cbmiDrawDomains.setSelected(di.drawdomains.get() == 1);
		cbmiDrawZones.setSelected(di.drawzones.get() == 1);
		cbmiDrawOuterBoundary.setSelected(di.drawouterboundary.get() == 1);
		cbmiDrawExcavations.setSelected(di.drawexcavations.get() == 1);
		cbmiGravity.setSelected(di.drawgravity.get() == 1);
		cbmiCables.setSelected(di.drawcables.get() == 1);
		cbmiLiners.setSelected(di.drawliners.get() == 1);
		cbmiRockbolts.setSelected(di.drawrockbolts.get() == 1);
		cbmiReins.setSelected(di.drawreins.get() == 1);
		cbmiSupports.setSelected(di.drawsupports.get() == 1);
		cbmiTables.setSelected(di.drawtables.get() == 1);
		cbmiJRegions.setSelected(di.drawjregion.get() == 1);
		cbmiHistory.setSelected(di.drawhistory.get() == 1);
		cbmiFBound.setSelected(di.drawfbound.get() == 1);
		cbmiWater.setSelected(di.drawwater.get() == 1);
		// drawboundarycond maps 0 to Off, 1 to X, 2 to Y, 3 to both and 4 to fluid; a value
		// outside 0 to 4 clears all five buttons.
		rbmiBCOff.setSelected(di.drawboundarycond.get() == 0);
		rbmiBCX.setSelected(di.drawboundarycond.get() == 1);
		rbmiBCY.setSelected(di.drawboundarycond.get() == 2);
		rbmiBCBoth.setSelected(di.drawboundarycond.get() == 3);
		rbmiBCFluid.setSelected(di.drawboundarycond.get() == 4);
	}

	/**
	 * Enables each item only when the model has something for it to draw, querying
	 * Manager.getUdecInfo() afresh on every line. It changes only enablement, never the selection
	 * or the DrawState flags.
	 */
	public void updateEnabled() {
		cbmiDrawBlocks.setEnabled(Manager.getUdecInfo().anyBlocks());
		cbmiDrawFreeCracks.setEnabled(Manager.getUdecInfo().getFreeCrackCount() > 0);
		rbmiFillBlocks.setEnabled(Manager.getUdecInfo().anyBlocks());
		rbmiFixedBlocks.setEnabled(Manager.getUdecInfo().anyBlocks());
		cbmiShowNull.setEnabled(Manager.getUdecInfo().anyBlocks());
		cbmiDrawOuterBoundary.setEnabled(Manager.getUdecInfo().anyBlocks());
		mBC.setEnabled(Manager.getUdecInfo().anyBlocks());

		rbmiFillZones.setEnabled(Manager.getUdecInfo().anyZones());
		rbmiFillZoneModels.setEnabled(Manager.getUdecInfo().anyZones());
		cbmiDrawZones.setEnabled(Manager.getUdecInfo().anyZones());
		// cbmiShowNull was already set above from anyBlocks; this later call overrides that, so
		// Show null ends up enabled according to whether zones exist.
		cbmiShowNull.setEnabled(Manager.getUdecInfo().anyZones());
		cbmiDrawExcavations.setEnabled(Manager.getUdecInfo().bAnyExcavations);

		cbmiDrawContacts.setEnabled(Manager.getUdecInfo().bAnyContacts);
		rbmiFillContacts.setEnabled(Manager.getUdecInfo().bAnyContacts);
		rbmiFillContactModels.setEnabled(Manager.getUdecInfo().bAnyContacts);
		rbmiFillContactID.setEnabled(Manager.getUdecInfo().bAnyContacts);
		cbmiDrawDomains.setEnabled(Manager.getUdecInfo().bAnyDomains);

		cbmiTables.setEnabled(Manager.getUdecInfo().bAnyTables);
		cbmiJRegions.setEnabled(Manager.getUdecInfo().bAnyJRegions);
		cbmiHistory.setEnabled(Manager.getUdecInfo().bAnyXYHistories);

		cbmiCables.setEnabled(Manager.getUdecInfo().bAnyCables);
		cbmiRockbolts.setEnabled(Manager.getUdecInfo().bAnyRockbolts);
		cbmiLiners.setEnabled(Manager.getUdecInfo().bAnyLiners);
		cbmiReins.setEnabled(Manager.getUdecInfo().bAnyReins);
		cbmiSupports.setEnabled(Manager.getUdecInfo().bAnySupps);

		// The steady fluid boundary needs fluid mode on and a flow type equal to
		// UdecInfo.FLOW_STEADY, while the fluid boundary choice and the water table need only
		// fluid mode.
		cbmiFBound.setEnabled(Manager.getConfigInfo().fluid && (Manager.getConfigInfo().flowtype.getInt() == UdecInfo.FLOW_STEADY));
		rbmiBCFluid.setEnabled(Manager.getConfigInfo().fluid);
		cbmiWater.setEnabled(Manager.getConfigInfo().fluid);
	}

	/**
	 * Copies every radio button back into DrawState in one pass, so it makes no difference which
	 * button fired the event. The fill flags are written straight from each button's selected
	 * state.
	 */
	public void updateRadioButtons() {
		DrawState di= VFPane.di;

		di.fillzones.set(rbmiFillZones.isSelected());
		di.fillzonemodels.set(rbmiFillZoneModels.isSelected());
		di.fillblockmat.set(rbmiFillBlocks.isSelected());
		// Resetting to 0 first makes 0 the value when no contact fill button is selected; the
		// final else repeats that.
		di.fillcontact.set(0);
		if (rbmiFillContacts.isSelected())
			di.fillcontact.set(1);
		else if (rbmiFillContactModels.isSelected())
			di.fillcontact.set(2);
		else if (rbmiFillContactID.isSelected())
			di.fillcontact.set(3);
		else
			di.fillcontact.set(0);

		di.fixedblocks.set(rbmiFixedBlocks.isSelected());

		// Unlike fillcontact, drawboundarycond has no fallback: if no boundary button is selected
		// it keeps its previous value.
		if (rbmiBCOff.isSelected())
			di.drawboundarycond.set(0);
		else if (rbmiBCX.isSelected())
			di.drawboundarycond.set(1);
		else if (rbmiBCY.isSelected())
			di.drawboundarycond.set(2);
		else if (rbmiBCBoth.isSelected())
			di.drawboundarycond.set(3);
		else if (rbmiBCFluid.isSelected())
			di.drawboundarycond.set(4);
	}

	/**
	 * Routes an event to the DrawState flag named by the item's label, then repaints. Events from
	 * items this class does not know, such as those in the Images submenu, go to MenuModelPlot0.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DrawState di= VFPane.di;

		String s= e.getActionCommand();

		// The radio-button test comes before any label check, so every fill and boundary choice
		// goes through updateRadioButtons whatever its label, and only check boxes reach the label
		// comparisons.
		if (e.getSource() instanceof JRadioButtonMenuItem)
			updateRadioButtons();
		else if (s.equals(sShowNull))
			di.shownull.set(cbmiShowNull.isSelected());
		else if (s.equals(sDrawBlocks))
			di.drawblocks.set(cbmiDrawBlocks.isSelected());
		else if (s.equals(sDrawFreeCracks))
			di.drawfreecracks.set(cbmiDrawFreeCracks.isSelected());
		else if (s.equals(sDrawContacts))
			di.drawcontacts.set(cbmiDrawContacts.isSelected());
		else if (s.equals(sDrawDomains))
			di.drawdomains.set(cbmiDrawDomains.isSelected());
		else if (s.equals(sDrawZones))
			di.drawzones.set(cbmiDrawZones.isSelected());
		else if (s.equals(sDrawOuterBoundary))
			di.drawouterboundary.set(cbmiDrawOuterBoundary.isSelected());
		else if (s.equals(sDrawExcavations))
			di.drawexcavations.set(cbmiDrawExcavations.isSelected());
		else if (s.equals(sGravity))
			di.drawgravity.set(cbmiGravity.isSelected());
		else if (s.equals(sCables))
			di.drawcables.set(cbmiCables.isSelected());
		else if (s.equals(sRockbolts))
			di.drawrockbolts.set(cbmiRockbolts.isSelected());
		else if (s.equals(sLiners))
			di.drawliners.set(cbmiLiners.isSelected());
		else if (s.equals(sReins))
			di.drawreins.set(cbmiReins.isSelected());
		else if (s.equals(sSupports))
			di.drawsupports.set(cbmiSupports.isSelected());
		else if (s.equals(sTables))
			di.drawtables.set(cbmiTables.isSelected());
		else if (s.equals(sJRegions))
			di.drawjregion.set(cbmiJRegions.isSelected());
		else if (s.equals(sHistory))
			di.drawhistory.set(cbmiHistory.isSelected());
		else if (s.equals(sFBound))
			di.drawfbound.set(cbmiFBound.isSelected());
		else if (s.equals(sWater))
			di.drawwater.set(cbmiWater.isSelected());
		else
			super.actionPerformed(e);

		// Repainting runs after every branch, including those delegated to the superclass, so
		// image changes also show at once.
		Manager.getViewPane().repaintView();
		Manager.getMainFrame().repaint();
	}
}
