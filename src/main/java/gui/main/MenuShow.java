/*
 * Builds the Show menu and turns its selections into calls on the main frame obtained from
 * Manager. createMenuItems makes the items, binds the radio items into three groups, and fills the
 * button-type and Resources submenus. createMenus then places everything, so it must run after the
 * items exist. actionPerformed tells items apart by comparing the event source with the fields,
 * because several items share a label: Icons, Text and Both each appear in both button-type
 * submenus. Radio items send fixed integer codes, while check items pass their current selected
 * state.
 */
package gui.main;

import gui.kernel.swing.ButtonGroup2;
import gui.util.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
Manages the Show menu. Includes other menu components and custom logic.
*/
public class MenuShow extends JMenu implements ActionListener {
	/**
	 * The menu's own title; the Tools string names the submenu built in createMenuItems.
	 */
	public static final String sView                    = "Show";
	public static final String sTools                   = "Tools";

	public static final String sViewBar                 = "Viewbar";

	/**
	 * Labels for the three toolbox layouts; actionPerformed maps them to type codes 2, 1 and 0 in
	 * that order.
	 */
	public static final String sTBShow1                 = "as Toolbar";
	public static final String sTBShow1b                = "as tabbed toolbars";
	public static final String sTBShow2                 = "as Menus";

	/**
	 * Used by both the tool and stage button-type submenus, so each text labels two separate
	 * items.
	 */
	public static final String sTBIcon                  = "Icons";
	public static final String sTBText                  = "Text";
	public static final String sTBBoth                  = "Both";

	public static final String sTBTop                   = "Top";
	public static final String sTBBottom                = "Bottom";

	public static final String sResources               = "Resources";
	public static final String sResourcesShow           = "Show resources";
	public static final String sResourceConsole         = "Console tab";
	public static final String sResourceRecord          = "Record tab";
	public static final String sResourceFish            = "Fish tab";
	public static final String sResourceNotes           = "Notes tab";
	public static final String sResourceShow            = "Show";

	public static final String sConsole                 = "Console";
	public static final String sRecord                  = "Record";
	public static final String sBatch                   = "Batch";

	public static final String sViews                   = "Views";
	public static final String sStatusbar               = "Statusbar";

	/**
	 * The three layout choices, bound together by a ButtonGroup2 in createMenuItems and placed in
	 * the Tools submenu by createMenus.
	 */
	public JRadioButtonMenuItem rbmiTBShow1;
	public JRadioButtonMenuItem rbmiTBShow1b;
	public JRadioButtonMenuItem rbmiTBShow2;

	/**
	 * Protected, unlike the other items, so subclasses can reach the Resources submenu and its
	 * check items.
	 */
	protected JMenu mResources;
	protected JCheckBoxMenuItem cbmiResourcesShow,
								cbmiResourceConsole, cbmiResourceRecord, cbmiResourceFish,
								cbmiResourceNotes;

	public JCheckBoxMenuItem cbmiViewBar, cbmiViews;
	public JCheckBoxMenuItem cbmiStatusbar;

	public JMenu mTBType;
	public JRadioButtonMenuItem rbmiTBIcon, rbmiTBText, rbmiTBBoth;

	/**
	 * Carries the same three labels as mTBType, but its items set stage button modes instead of
	 * tool button modes.
	 */
	public JMenu mTStageType;
	public JRadioButtonMenuItem rbmiTStageIcon, rbmiTStageText, rbmiTStageBoth;

	/**
	 * Holds the three layout choices, a separator and both button-type submenus once createMenus
	 * has run.
	 */
	public JMenu mShowTools;

	/**
	Creates the Show menu.
	*/
	public MenuShow ()
	{
		super(sView);
		Debug.messageConstructor("", this);
		setMnemonic('S');
		createMenuItems(this);
		createMenus();
	}

	/**
	 * Creates every item with its label, mnemonic and listener l; the button-type and Resources
	 * submenus are filled here, while the Tools submenu and the top level are filled in
	 * createMenus.
	 */
	public void createMenuItems (ActionListener l)
	{
		mShowTools                                  = new JMenu(sTools);
		mShowTools.setMnemonic('T');

		rbmiTBShow1                                 = new JRadioButtonMenuItem(sTBShow1);
		rbmiTBShow1.addActionListener(l);
		rbmiTBShow1.setMnemonic('T');

		rbmiTBShow1b                                = new JRadioButtonMenuItem(sTBShow1b);
		rbmiTBShow1b.addActionListener(l);
		rbmiTBShow1b.setMnemonic('A');

		rbmiTBShow2                                     = new JRadioButtonMenuItem(sTBShow2);
		rbmiTBShow2.addActionListener(l);
		rbmiTBShow2.setMnemonic('M');

		// The group object is not stored; it is created only to bind the three layout items
		// together.
		new ButtonGroup2(rbmiTBShow1, rbmiTBShow1b, rbmiTBShow2);


		// Toolbox type
		mTBType                                     = new JMenu("Tool button type");
		mTBType.setMnemonic('B');
		rbmiTBIcon                                  = new JRadioButtonMenuItem(sTBIcon);
		rbmiTBIcon.addActionListener(l);
		rbmiTBIcon.setMnemonic('I');
		mTBType.add(rbmiTBIcon);

		rbmiTBText                                  = new JRadioButtonMenuItem(sTBText);
		rbmiTBText.addActionListener(l);
		rbmiTBText.setMnemonic('T');
		mTBType.add(rbmiTBText);

		rbmiTBBoth                                  = new JRadioButtonMenuItem(sTBBoth);
		rbmiTBBoth.addActionListener(l);
		rbmiTBBoth.setMnemonic('B');
		mTBType.add(rbmiTBBoth);

		new ButtonGroup2(rbmiTBIcon, rbmiTBText, rbmiTBBoth);


		// Stagebox type
		mTStageType                                 = new JMenu("Stage button type");
		mTStageType.setMnemonic('S');
		// New item objects are needed even though the labels repeat, because a Swing component can
		// have only one parent menu at a time.
		rbmiTStageIcon                              = new JRadioButtonMenuItem(sTBIcon);
		rbmiTStageIcon.addActionListener(l);
		rbmiTStageIcon.setMnemonic('I');
		mTStageType.add(rbmiTStageIcon);

		rbmiTStageText                              = new JRadioButtonMenuItem(sTBText);
		rbmiTStageText.addActionListener(l);
		rbmiTStageText.setMnemonic('T');
		mTStageType.add(rbmiTStageText);

		rbmiTStageBoth                              = new JRadioButtonMenuItem(sTBBoth);
		rbmiTStageBoth.addActionListener(l);
		rbmiTStageBoth.setMnemonic('B');
		mTStageType.add(rbmiTStageBoth);

		new ButtonGroup2(rbmiTStageIcon, rbmiTStageText, rbmiTStageBoth);


		mResources                                  = new JMenu (sResources);
		mResources.setMnemonic('R');

		// Starts unchecked, while the four tab items below are constructed with true and start
		// checked.
		cbmiResourcesShow                           = new JCheckBoxMenuItem(sResourcesShow);
		cbmiResourcesShow.addActionListener(l);
		cbmiResourcesShow.setMnemonic('S');

		mResources.add(cbmiResourcesShow);
		mResources.addSeparator();

		cbmiResourceConsole                         = new JCheckBoxMenuItem(sResourceConsole, true);
		cbmiResourceConsole.addActionListener(l);
		cbmiResourceConsole.setMnemonic('C');
		mResources.add(cbmiResourceConsole);

		cbmiResourceRecord                          = new JCheckBoxMenuItem(sResourceRecord, true);
		cbmiResourceRecord.addActionListener(l);
		cbmiResourceRecord.setMnemonic('C');
		mResources.add(cbmiResourceRecord);

		cbmiResourceFish                            = new JCheckBoxMenuItem(sResourceFish, true);
		cbmiResourceFish.addActionListener(l);
		cbmiResourceFish.setMnemonic('C');
		mResources.add(cbmiResourceFish);

		cbmiResourceNotes                           = new JCheckBoxMenuItem(sResourceNotes, true);
		cbmiResourceNotes.addActionListener(l);
		cbmiResourceNotes.setMnemonic('C');
		mResources.add(cbmiResourceNotes);

		// Created without a mnemonic, unlike the other top-level check items.
		cbmiViewBar                                 = new JCheckBoxMenuItem(sViewBar);
		cbmiViewBar.addActionListener(l);

		cbmiViews                                   = new JCheckBoxMenuItem(sViews);
		cbmiViews.addActionListener(l);
		cbmiViews.setMnemonic('V');

		cbmiStatusbar                               = new JCheckBoxMenuItem(sStatusbar);
		cbmiStatusbar.addActionListener(l);
		cbmiStatusbar.setMnemonic('B');
	}

	/**
	 * Fills the Tools submenu with the three layouts, a separator and both button-type submenus,
	 * then adds it and the other items to this menu in display order.
	 */
	public void createMenus ()
	{
		add(mShowTools);
		mShowTools.add(rbmiTBShow1);
		mShowTools.add(rbmiTBShow1b);
		mShowTools.add(rbmiTBShow2);
		mShowTools.addSeparator();
		mShowTools.add(mTBType);
		mShowTools.add(mTStageType);

		add(cbmiViewBar);
		add(mResources);
		add(cbmiViews);
		add(cbmiStatusbar);
	}

	//////////////////////////
	// ACTION HANDLERS
	//////////////////////////

	@Override
	public void actionPerformed (ActionEvent e)
	{
		// Identity comparison is needed here; matching by command text could not tell apart the
		// tool and stage items that share labels.
		Object src                                  = e.getSource();

		if (src == rbmiTBShow1)
		{
			// Type 2 for the plain toolbar; the toolbox is then shown and the frame validated so
			// its layout is recomputed.
			Manager.getMainFrame().setToolBoxType(2);
			Manager.getMainFrame().setShowToolBox(true);
			Manager.getMainFrame().validate();
		}
		else if (src == rbmiTBShow1b)
		{
			// Type 1 for tabbed toolbars, followed by the same show and validate steps.
			Manager.getMainFrame().setToolBoxType(1);
			Manager.getMainFrame().setShowToolBox(true);
			Manager.getMainFrame().validate();
		}
		else if (src == rbmiTBShow2)
		{
			// Type 0 for the menu form; the show flag is not changed here, and only the layout is
			// refreshed.
			Manager.getMainFrame().setToolBoxType(0);
			Manager.getMainFrame().validate();
		}
		if (src == cbmiViewBar)
		{
			// A check item has already toggled when its action fires, so isSelected gives the new
			// state to apply.
			Manager.getMainFrame().setShowViewBarPane(cbmiViewBar.isSelected());
		}

		else if (src == rbmiTBIcon)
		{
			// Tool button modes are 1 for icons, 2 for text and 3 for both; the stage branches
			// below use the same codes.
			Manager.getMainFrame().setToolMode(1);
		}
		else if (src == rbmiTBText)
		{
			Manager.getMainFrame().setToolMode(2);
		}
		else if (src == rbmiTBBoth)
		{
			Manager.getMainFrame().setToolMode(3);
		}
		else if (src == rbmiTStageIcon)
		{
			Manager.getMainFrame().setStageToolMode(1);
		}
		else if (src == rbmiTStageText)
		{
			Manager.getMainFrame().setStageToolMode(2);
		}
		else if (src == rbmiTStageBoth)
		{
			Manager.getMainFrame().setStageToolMode(3);
		}

		else if (src == cbmiViews)
		{
			Manager.getMainFrame().setShowViewPane(cbmiViews.isSelected());
		}
		else if (src == cbmiStatusbar)
		{
			Manager.getMainFrame().setShowStatusPane(cbmiStatusbar.isSelected());
		}

		else if (src == cbmiResourcesShow)
		{
			// Shows or hides the whole resource pane; each of the four items below calls its own
			// frame method for a single tab view.
			Manager.getMainFrame().setShowResourcePane(cbmiResourcesShow.isSelected());
		}
		else if (src == cbmiResourceConsole)
		{
			Manager.getMainFrame().showConsole(cbmiResourceConsole.isSelected());
		}
		else if (src == cbmiResourceRecord)
		{
			Manager.getMainFrame().showProjectRecord(cbmiResourceRecord.isSelected());
		}
		else if (src == cbmiResourceFish)
		{
			Manager.getMainFrame().showFishEditor(cbmiResourceFish.isSelected());
		}
		else if (src == cbmiResourceNotes)
		{
			Manager.getMainFrame().showProjectNotes(cbmiResourceNotes.isSelected());
		}
	}
}
// EOF
