/*
 * Builds the "In Situ" toolbar and its matching menu, with the mechanical tools always present and
 * the fluid and thermal tools added only when the configuration enables them. Each tool is a
 * toolpane icon, plus a menu item that wraps that icon, so a tool runs the same way from either
 * place. The constructor must run before createToolsMenu, because it fills in the fluid and
 * thermal icons, the menu and every menu item. createToolBars and createToolsMenu rebuild their
 * contents from the configuration, and updateToolsForConfig sets enabled states and tooltips from
 * the current model flags. The nested BEIcon collects boundary-element options in a dialog and
 * pushes them as one command string whose commands are separated by "|".
 */
package gui.main.tools;

import gui.kernel.TBIcon;
import gui.kernel.ToolBoxToolBar;
import gui.kernel.ToolMenuItem;
import gui.kernel.ToolPaneIcon;
import gui.kernel.Ui;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Icons;
import gui.main.Manager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class InSituBar extends ToolBoxToolBar
	{
/////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String sDots = "...";
								// Labels:
	public static final String sFix = "Fix";
	public static final String sLoad = "Load";
	public static final String sInitial = "Initial";
	public static final String sInsitu = "InSitu";
	public static final String sBound = "Apply";
	public static final String sInterior = "Interior";
	public static final String sBE = "BE";

	/**
	 * Fluid labels; like the mechanical ones, each serves as icon caption, menu text and tooltip
	 * prefix.
	 */
	public static final String sPFix = "FluidFix";
	public static final String sIniFluid = "FluidInit";
	public static final String sFluidBound = "FluidApply";
	public static final String sWell = "Well";

	public static final String sTFix = "ThFix";
	public static final String sIniTemp = "ThInit";
	public static final String sThApp = "ThApply";
	public static final String sThSource = "ThSource";

				// Tips
	public static final String sFixTip = "Fix block velocity";
	/**
	 * Each tip is shown as "label: tip", possibly followed by a disabled reason added in
	 * updateToolsForConfig.
	 */
	public static final String sLoadTip = "Apply static loading";
	public static final String sIniTip = "Apply mechanical initial conditions";
	public static final String sInsituTip = "Apply mechanical insitu states";
	public static final String sBoundTip = "Apply exterior boundary conditions";
	public static final String sInteriorTip = "Apply interior conditions";
	public static final String sBETip = "Apply Boundary-element conditions";

	public static final String sPFixTip = "Fix interior fluid pressure";
	public static final String sIniFluidTip = "Fluid initialization: Apply initial fluid conditions";
	public static final String sFluidBoundTip = "Fluid boundary conditions: Apply fluid boundary conditions";
	public static final String sWellTip = "Add fluid wells or sinks";

	public static final String sTFixTip = "Fix temperatures";
	public static final String sIniTempTip = "Apply initial temperatures";
	public static final String sThAppTip = "Apply thermal boundary conditions";
	public static final String sThSourceTip = "Apply thermal sources";

	/**
	 * The mechanical icons are built at field initialisation; the fluid and thermal ones below are
	 * built in the constructor.
	 */
	ToolPaneIcon tpiFix = new VFToolPaneIcon(new FixTool(), sFix, Icons.iiFix,
		"", 'F', "fixtool.htm");
	ToolPaneIcon tpiLoad = new VFToolPaneIcon(new LoadTool(), sLoad, Icons.iiLoad,
		"", 'l', "loadtool.htm");
	ToolPaneIcon tpiIni = new VFToolPaneIcon(new IniTool(), sInitial, Icons.iiInitial,
		"", 'I', "initool.htm");
	ToolPaneIcon tpiInsitu = new VFToolPaneIcon(new InsituTool(), sInsitu, Icons.iiInsitu,
		"", 'n', "insitutool.htm");
	ToolPaneIcon tpiBound = new VFToolPaneIcon(new BoundTool(), sBound, Icons.iiApply,
		"", 'B', "boundtool.htm");
	ToolPaneIcon tpiInterior = new VFToolPaneIcon(new InteriorTool(), sInterior, Icons.iiInterior,
		"", 't', "interiortool.htm");
	/**
	 * Null until the constructor runs; updateToolsForConfig uses them whether or not the fluid or
	 * thermal groups are shown.
	 */
	ToolPaneIcon tpiPFix;
	ToolPaneIcon tpiIniFluid;
	ToolPaneIcon tpiWell;
	ToolPaneIcon tpiFluidBound;

	ToolPaneIcon tpiTFix;
	ToolPaneIcon tpiIniTemp;
	ToolPaneIcon tpiThApp;
	ToolPaneIcon tpiThSource;

	/**
	 * Unlike the other tools, this icon carries its own dialog and command building, defined in
	 * BEIcon below.
	 */
	BEIcon iBE = new BEIcon();
								// Menu items:
	JMenuItem miFix;
	/**
	 * Each item wraps the icon of the same tool, so choosing it runs that icon's tool.
	 */
	JMenuItem miLoad;
	JMenuItem miIni;
	JMenuItem miInsitu;
	JMenuItem miBound;
	JMenuItem miInterior;
	JMenuItem miPFix;
	JMenuItem miIniFluid;
	JMenuItem miWell;
	JMenuItem miFluidBound;
	JMenuItem miTFix;
	JMenuItem miIniTemp;
	JMenuItem miThApp;
	JMenuItem miThSource;
	JMenuItem miBE;

/////////////////////////////////////////////////////////////////////////////////////////////////
	public InSituBar()
		{
						// Create toolpaneicons:
		tpiPFix = new VFToolPaneIcon(new PFixTool(), sPFix, Icons.iiPFix,
			"", 'F', "pfixtool.htm");
		tpiIniFluid = new VFToolPaneIcon(new IniFluidTool(), sIniFluid, Icons.iiFluidInitial,
			"", 'L', "inifluidtool.htm");
		tpiFluidBound = new VFToolPaneIcon(new FluidBoundTool(), sFluidBound, Icons.iiFluidBoundary,
			"", 'u', "fluidboundtool.htm");
		tpiWell = new VFToolPaneIcon(new WellTool(), sWell, Icons.iiWell,
			"", 'W', "welltool.htm");
		tpiTFix = new VFToolPaneIcon(new TFixTool(), sTFix, Icons.iiTFix,
			"", 'F', "tfixtool.htm");
		tpiIniTemp = new VFToolPaneIcon(new IniTempTool(), sIniTemp, Icons.iiIniTemp,
			"", 'm', "initemptool.htm");
		tpiThApp = new VFToolPaneIcon(new ThAppTool(), sThApp, Icons.iiThApp,
			"", 'T', "thapptool.htm");
		tpiThSource = new VFToolPaneIcon(new ThSourceTool(), sThSource, Icons.iiThSource,
			"", 'S', "thsourcetool.htm");

						// Menu items:
		menu = new JMenu("In Situ");
		menu.setMnemonic('I');
		// Some menu mnemonics differ from the icon mnemonics, for example 'S' here for InSitu
		// against 'n' on its icon.
		miFix = new ToolMenuItem(sFix + sDots, 'F', tpiFix);
		miLoad = new ToolMenuItem(sLoad + sDots, 'L', tpiLoad);
		miIni = new ToolMenuItem(sInitial + sDots, 'I', tpiIni);
		miInsitu = new ToolMenuItem(sInsitu + sDots, 'S', tpiInsitu);
		miBound = new ToolMenuItem(sBound + sDots, 'B', tpiBound);
		miInterior = new ToolMenuItem(sInterior + sDots, 'N', tpiInterior);
		miBE = new ToolMenuItem(sBE + sDots, 'b', iBE);
		miPFix = new ToolMenuItem(sPFix + sDots, 'P', tpiPFix);
		miIniFluid = new ToolMenuItem(sIniFluid + sDots, 'U', tpiIniFluid);
		miFluidBound = new ToolMenuItem(sFluidBound + sDots, 'L', tpiFluidBound);
		miWell = new ToolMenuItem(sWell + sDots, 'W', tpiWell);
		miTFix = new ToolMenuItem(sTFix + sDots, 'T', tpiTFix);
		miIniTemp = new ToolMenuItem(sIniTemp + sDots, 'N', tpiIniTemp);
		miThApp = new ToolMenuItem(sThApp + sDots, 'A', tpiThApp);
		miThSource = new ToolMenuItem(sThSource + sDots, 'S', tpiThSource);
		}
	/**
	 * removeAll comes first so that a repeated call rebuilds the bar instead of appending
	 * duplicates. A separator is added only together with its optional group, so a disabled group
	 * leaves no stray divider.
	 */
	public void createToolBars()
		{						// Create and fill toolbars:
		removeAll();
		add(tpiFix);
		add(tpiLoad);
		addSeparator();
		add(tpiIni);
		add(tpiInsitu);
		add(tpiBound);
		add(tpiInterior);
		add(iBE);
		if (Manager.getConfigInfo().fluid)
			{
			addSeparator();
			add(tpiPFix);
			add(tpiIniFluid);
			add(tpiFluidBound);
			add(tpiWell);
			}
		if (Manager.getConfigInfo().thermal)
			{
			addSeparator();
			add(tpiTFix);
			add(tpiIniTemp);
			add(tpiThApp);
			add(tpiThSource);
			}
		}
	/**
	 * Keeps the same grouping and order as createToolBars, so the menu and the toolbar stay in
	 * step for a given configuration.
	 */
	public void createToolsMenu()
					// Update the tools menu:
		{
		menu.removeAll();
		menu.add(miFix);
		menu.add(miLoad);
		menu.addSeparator();
		menu.add(miIni);
		menu.add(miInsitu);
		menu.add(miBound);
		menu.add(miInterior);
		menu.add(miBE);
		if (Manager.getConfigInfo().fluid)
			{
			menu.addSeparator();
			menu.add(miPFix);
			menu.add(miIniFluid);
			menu.add(miFluidBound);
			menu.add(miWell);
			}
		if (Manager.getConfigInfo().thermal)
			{
			menu.addSeparator();
			menu.add(miTFix);
			menu.add(miIniTemp);
			menu.add(miThApp);
			menu.add(miThSource);
			}
		}
	/**
	 * Fix and Load need rigid blocks; Initial, InSitu, Apply and Interior need any blocks; BE also
	 * needs the usebe setting; the fluid tools need domains; the thermal tools need zoned blocks.
	 * Icon and menu item are set together, and this happens even for groups that are not currently
	 * shown.
	 */
	public void updateToolsForConfig()
		{
								// Update these:
		UdecInfo udecInfo = Manager.getUdecInfo();
		tpiFix.setEnabled(udecInfo.bAnyRigid);
		miFix.setEnabled(udecInfo.bAnyRigid);
		tpiLoad.setEnabled(udecInfo.bAnyRigid);
		miLoad.setEnabled(udecInfo.bAnyRigid);
		tpiIni.setEnabled(udecInfo.bAnyBlocks);
		miIni.setEnabled(udecInfo.bAnyBlocks);
		tpiInsitu.setEnabled(udecInfo.bAnyBlocks);
		miInsitu.setEnabled(udecInfo.bAnyBlocks);
		tpiBound.setEnabled(udecInfo.bAnyBlocks);
		miBound.setEnabled(udecInfo.bAnyBlocks);
		tpiInterior.setEnabled(udecInfo.bAnyBlocks);
		miInterior.setEnabled(udecInfo.bAnyBlocks);
		iBE.setEnabled(udecInfo.bAnyBlocks && Manager.getConfigInfo().usebe.getBoolean());
		miBE.setEnabled(udecInfo.bAnyBlocks && Manager.getConfigInfo().usebe.getBoolean());

		tpiPFix.setEnabled(udecInfo.bAnyDomains);
		miPFix.setEnabled(udecInfo.bAnyDomains);
		tpiIniFluid.setEnabled(udecInfo.bAnyDomains);
		miIniFluid.setEnabled(udecInfo.bAnyDomains);
		tpiWell.setEnabled(udecInfo.bAnyDomains);
		miWell.setEnabled(udecInfo.bAnyDomains);
		tpiFluidBound.setEnabled(udecInfo.bAnyDomains);
		miFluidBound.setEnabled(udecInfo.bAnyDomains);

		tpiTFix.setEnabled(udecInfo.bAnyZoned);
		miTFix.setEnabled(udecInfo.bAnyZoned);
		tpiIniTemp.setEnabled(udecInfo.bAnyZoned);
		miIniTemp.setEnabled(udecInfo.bAnyZoned);
		tpiThApp.setEnabled(udecInfo.bAnyZoned);
		miThApp.setEnabled(udecInfo.bAnyZoned);
		tpiThSource.setEnabled(udecInfo.bAnyZoned);
		miThSource.setEnabled(udecInfo.bAnyZoned);
						// If none active, update tool tips:
		String s="";

		// First pass: with no blocks every icon gets the same reason, so Fix reads "Fix: Fix block
		// velocity (Disabled: no blocks)". Otherwise s stays empty and the plain tips are
		// restored. The BE tip never gets a suffix, and menu items get no tooltips here.
		if (!udecInfo.bAnyBlocks) s = " (Disabled: no blocks)";
		tpiFix.setToolTipText(sFix + ": " + sFixTip + s);
		tpiLoad.setToolTipText(sLoad + ": " + sLoadTip + s);
		tpiIni.setToolTipText(sInitial + ": " + sIniTip + s);
		tpiInsitu.setToolTipText(sInsitu + ": " + sInsituTip + s);
		tpiBound.setToolTipText(sBound + ": " + sBoundTip + s);
		tpiInterior.setToolTipText(sInterior + ": " + sInteriorTip + s);
		tpiPFix.setToolTipText(sPFix + ": " + sPFixTip + s);
		tpiIniFluid.setToolTipText(sIniFluid + ": " + sIniFluidTip + s);
		tpiWell.setToolTipText(sWell + ": " + sWellTip + s);
		tpiFluidBound.setToolTipText(sFluidBound + ": " + sFluidBoundTip + s);
		tpiTFix.setToolTipText(sTFix + ": " + sTFixTip + s);
		tpiIniTemp.setToolTipText(sIniTemp + ": " + sIniTempTip + s);
		tpiThApp.setToolTipText(sThApp + ": " + sThAppTip + s);
		tpiThSource.setToolTipText(sThSource + ": " + sThSourceTip + s);
		iBE.setToolTipText(sBE + ": " + sBETip);

		// With no blocks, the generic reason set above stays in place. The narrower reasons below
		// apply only once blocks exist.
		if (!udecInfo.bAnyBlocks) return;

		// The four fluid icons get their own reason. Because the fluid, rigid and zoned groups
		// share no icon, no later block overwrites this one.
		if (!udecInfo.bAnyDomains)
			{
			s = " (Disabled: no domains)";
			tpiPFix.setToolTipText(sPFix + ": " + sPFixTip + s);
			tpiIniFluid.setToolTipText(sIniFluid + ": " + sIniFluidTip + s);
			tpiWell.setToolTipText(sWell + ": " + sWellTip + s);
			tpiFluidBound.setToolTipText(sFluidBound + ": " + sFluidBoundTip + s);
			}

		// Only Fix and Load depend on rigid blocks, so only their tips change.
		if (!udecInfo.bAnyRigid)
			{
			s = " (Disabled: no rigid blocks)";
			tpiFix.setToolTipText(sFix + ": " + sFixTip + s);
			tpiLoad.setToolTipText(sLoad + ": " + sLoadTip + s);
			}

		// Rewrites the InSitu tip and the four thermal tips. A tip not touched in any block keeps
		// the plain text from the first pass.
		if (!udecInfo.bAnyZoned)
			{
			s = " (Disabled: no deformable blocks)";
			tpiInsitu.setToolTipText(sInsitu + ": " + sInsituTip + s);
			tpiTFix.setToolTipText(sTFix + ": " + sTFixTip + s);
			tpiIniTemp.setToolTipText(sIniTemp + ": " + sIniTempTip + s);
			tpiThApp.setToolTipText(sThApp + ": " + sThAppTip + s);
			tpiThSource.setToolTipText(sThSource + ": " + sThSourceTip + s);
			}
		}
/////////////////////////////////////////////////////////////////////////////////////////////////
	class BEIcon extends TBIcon implements ActionListener
		{
		/**
		 * Null until the first resetInput, which builds the dialog once and reuses it afterwards.
		 * Text typed into the input boxes therefore persists from one opening to the next.
		 */
		BoxDialog bdBE = null;
		JCheckBox cbOff, cbFix, cbGen, cbHalf;
		InputBox ibx1, iby1, ibx2, iby2, ibxh, ibyh, ibxv, ibyv;
		InputBox ibBulk, ibShear, ibDens;
		TitledBorder tbPoint;
		/**
		 * Passes the same label and tip text held in sBE and sBETip, plus the help page also given
		 * to the dialog.
		 */
		public BEIcon()
			{
			super("BE", Icons.iiBE, "Apply Boundary-element conditions", 'b', "betool.htm");
			}
		/**
		 * Lays out conditions at the top, material properties in the centre and point inputs at
		 * the bottom, with extent above the fix points.
		 */
		public void resetInput()
			{
			if (bdBE == null)
				{
							// Condition box:
				JPanel pCond = new JPanel2(new GridLayout(4, 1));
				pCond.setBorder(BorderFactory.createTitledBorder("Conditions"));
				cbOff = new JCheckBox("Turn off", false);
				// Every checkbox reports to this object, so any toggle re-runs updateEnabled at
				// once.
				cbOff.addActionListener(this);
				pCond.add(cbOff);
				cbGen = new JCheckBox("Generate boundary element along outer domain");
				cbGen.addActionListener(this);
				pCond.add(cbGen);
				cbFix = new JCheckBox("Fix points outside model");
				cbFix.addActionListener(this);
				pCond.add(cbFix);
				cbHalf = new JCheckBox("half-plane solution (at y=0)");
				cbHalf.addActionListener(this);
				pCond.add(cbHalf);
							// Generate inputs:
				JPanel pGen = new JPanel2(new GridLayout(2,2));
				pGen.setBorder(tbPoint=BorderFactory.createTitledBorder("Extent"));
				pGen.add(ibx1 = new InputBox("x1"));
				pGen.add(iby1 = new InputBox("y1"));
				pGen.add(ibx2 = new InputBox("x2"));
				pGen.add(iby2 = new InputBox("y2"));
							// Fix inputs:
				JPanel pFix = new JPanel2(new GridLayout(2,2));
				pFix.setBorder(tbPoint=BorderFactory.createTitledBorder("Fix horizontal/vertical points"));
				pFix.add(ibxh = new InputBox("xh"));
				pFix.add(ibyh = new InputBox("yh"));
				pFix.add(ibxv = new InputBox("xv"));
				pFix.add(ibyv = new InputBox("yv"));
							// Properties:
				JPanel pProps = new JPanel2(new GridLayout(3,1));
				pProps.setBorder(BorderFactory.createTitledBorder("Boundary material"));
				pProps.add(ibDens = new InputBox("Density"));
				pProps.add(ibBulk = new InputBox("Bulk"));
				pProps.add(ibShear = new InputBox("Shear"));
							// Border panels with tbPoint
				JPanel pPoints = new JPanel2(new BorderLayout());
				pPoints.add(pGen, "North");
				pPoints.add(pFix, "South");
							// Border panels with pCond and pProps:
				JPanel pBoth = new JPanel2(new BorderLayout());
				pBoth.add(pCond, "North");
				pBoth.add(pProps, "Center");
				pBoth.add(pPoints, "South");

				// The help page name matches the one given to the icon, so both open the same
				// help.
				bdBE = new BoxDialog(Ui.getParentFrame(this),
					"Boundary-element conditions:", pBoth, true, "betool.htm");
				bdBE.setResizable(false);
				bdBE.applyDialogKeyListeners(pBoth, bdBE);
				}
			// cbOff is not cleared here, so a previous "Turn off" choice stays selected.
			// updateEnabled then brings the input boxes in line with the checkbox states.
			cbFix.setSelected(false);
			cbGen.setSelected(false);
			cbHalf.setSelected(false);
			updateEnabled();
			}
		public void actionPerformed(ActionEvent ae)
			{
			updateEnabled();
			}
		/**
		 * "Turn off" disables every other control. The extent boxes also need Generate, and the
		 * fix-point boxes also need Fix. Example: Off clear, Generate set, Fix clear leaves x1..y2
		 * enabled and xh..yv disabled.
		 */
		public void updateEnabled()
			{
			boolean bEnable = !cbOff.isSelected();
			cbHalf.setEnabled(bEnable);
			cbGen.setEnabled(bEnable);
			cbFix.setEnabled(bEnable);
			ibDens.setEnabled(bEnable);
			ibBulk.setEnabled(bEnable);
			ibShear.setEnabled(bEnable);
			bEnable &= cbGen.isSelected();
			ibx1.setEnabled(bEnable);
			iby1.setEnabled(bEnable);
			ibx2.setEnabled(bEnable);
			iby2.setEnabled(bEnable);
			// Recomputed from cbOff because bEnable was narrowed by Generate above; the
			// non-short-circuit & gives the same result as && here.
			bEnable = !cbOff.isSelected() & cbFix.isSelected();
			ibxh.setEnabled(bEnable);
			ibyh.setEnabled(bEnable);
			ibxv.setEnabled(bEnable);
			ibyv.setEnabled(bEnable);
			}
		/**
		 * resetInput must come first, because it creates bdBE on the first call. Nothing is sent
		 * unless the dialog reports an OK result.
		 */
		public void execute()
			{
			resetInput();
			bdBE.setVisible(true);
			if (bdBE.resultOkay())
				{
				// "Turn off" wins over every other choice: only "block be off" is sent and all
				// other fields are ignored.
				if (cbOff.isSelected())
					{
					Manager.getBridgeInfo().commandPush("block be off");
					return;
					}
				StringBuffer sb = new StringBuffer("");
				if (cbGen.isSelected())
					{
					sb.append("block boun-elem gen ");
					// The extent is added only when x1 is non-empty, and in the order x1 x2 y1 y2,
					// unlike the on-screen order. Example: x1=0, y1=-10, x2=50, y2=0 gives "block
					// boun-elem gen 0 50 -10 0".
					if (ibx1.tf.getText().length() > 0)
						{
						sb.append(ibx1.tf.getText() + " " + ibx2.tf.getText()
							+ " " + iby1.tf.getText() + " " + iby2.tf.getText());
						}
					}
				if (cbFix.isSelected())
					{
					// A "|" is inserted only when an earlier command exists, so the string never
					// starts with a separator. Example: xh=0, yh=0, xv=10, yv=0 gives "be fix 0,0
					// 10,0".
					if (sb.length() > 0) sb.append("|");
					sb.append("be fix " + ibxh.tf.getText() + "," + ibyh.tf.getText()
						+" " + ibxv.tf.getText() + "," + ibyv.tf.getText());
					}
				if (cbHalf.isSelected())
					{
					if (sb.length() > 0) sb.append("|");
					sb.append("block boun-elem half");
					}
				// The property and stiffness commands are added only if Generate, Fix or Half
				// produced text; with none selected, nothing is pushed. Example: Half alone with
				// Density 2000, Bulk 1e9, Shear 5e8 gives "block boun-elem half|block boun-elem
				// prop  dens=2000 bulk=1e9 shear=5e8|block boun-elem stiff".
				if (sb.length() > 0)
					{
					sb.append("|block boun-elem prop ");
					sb.append(" dens=" + ibDens.tf.getText());
					sb.append(" bulk=" + ibBulk.tf.getText());
					sb.append(" shear=" + ibShear.tf.getText());
					sb.append("|block boun-elem stiff");
					Manager.getBridgeInfo().commandPush(sb.toString());
					}
				}
			}
		}
	}
