/*
 * Builds the "View" menu and a floating view toolbar that offer the same viewport controls, and
 * turns their clicks into calls on the main frame's plot pane and its viewport. The constructor
 * creates the menu items, adds them to the menu, and only then builds the toolbar, because the
 * toolbar code pairs each toggle button with a menu item that must already exist. State is kept in
 * step both ways: init reads the viewport into the menu items and copies them to the buttons,
 * while actionPerformed writes user choices back to the viewport. A nested popup on the toolbar
 * lets the user hide the bar or move it to one side of the view.
 */
package gui.kernel.plot;

import gui.kernel.BaseManager;
import gui.kernel.ColorLibDialog;
import gui.kernel.Icon2;
import gui.kernel.IconsView;
import gui.kernel.Ui;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.FloatToolBar;
import gui.kernel.swing.RolloverButton;
import gui.kernel.swing.RolloverToggleButton;
import gui.kernel.swing.SameButtonGroup;
import gui.main.Manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu items and toolbar buttons register this class as their listener, so a single
 * actionPerformed serves both and picks its branch by matching the clicked component's label
 * string.
 */
public class MenuViewport extends JMenu implements ActionListener {

	// PUBLIC MENU ITEM NAMES
    public static final String sCoordinateGrid = "Show coord. grid";
    /**
     * Each label is display text and also the key actionPerformed matches against, so two controls
     * sharing a label would run the same branch, and changing a label changes which branch a
     * control reaches.
     */
    public static final String sShowAxes = "Show axis values";
    public static final String sShowMouseCoord = "Show mouse coord.";
    public static final String sSnapPosition = "Snap position";
    public static final String sSnapGridSize = "Snap coordinate grid size";
    public static final String sSquared = "Squared scale";
    public static final String sClipped = "Clip window";
    public static final String sRefresh = "Refresh";
    public static final String sReset = "Reset (full view)";
    public static final String sNumericInput = "Numeric input...";
    public static final String sColors = "Colors";
    public static final String sOff = "Mouse Tool Off";
    public static final String sZoomBox = "Zoom box";
    public static final String sTranslate = "Translate";
    public static final String sScale = "Scale";
    public static final String sRotate = "Rotate";
    public static final String sScaleRotate = "Scale&Rotate";
    public static final String sReferencePoints = "Reference Points...";
    public static final String sFixView = "Fix (Lock) View";
    public static final String sUndo = "Undo View Change";
	public static final String sUp = "Translate model up";
	public static final String sDown = "Translate model down";
	public static final String sLeft = "Translate model left";
	public static final String sRight = "Translate model right";
	public static final String sCW = "Rotate model clockwise";
	public static final String sCCW = "Rotate model counterclockwise";
	public static final String sMagnify = "Zoom inward";
	public static final String sDemagnify = "Zoom outward";
	public static final String sPopup = "Popup options";

	// MENU ITEMS
    protected JCheckBoxMenuItem cbmiShowCoord;
    /**
     * Check box and radio items hold the menu side of each toggle; init sets their selection from
     * the viewport and updateToolBar copies it to the matching buttons.
     */
    protected JCheckBoxMenuItem cbmiShowAxes;
    protected JCheckBoxMenuItem cbmiShowGrid;
    protected JCheckBoxMenuItem cbmiSnap;
    protected JCheckBoxMenuItem cbmiFixView;
    public JCheckBoxMenuItem cbmiSquared;
    public JCheckBoxMenuItem cbmiClipped;
    protected JRadioButtonMenuItem rbmiOff;
    protected JRadioButtonMenuItem rbmiZoom;
    protected JRadioButtonMenuItem rbmiTranslate;
    protected JRadioButtonMenuItem rbmiScale;
    protected JRadioButtonMenuItem rbmiRotate;
    protected JRadioButtonMenuItem rbmiScaleRotate;
    protected JRadioButtonMenuItem rbmiReference;
    protected JMenuItem miUndo;
    protected JMenuItem miSnapStep;
    protected JMenuItem miReset;
    protected JMenuItem miInput;
    protected JMenuItem miColors;
    public JMenuItem miRefresh;
    
    // VIEWBAR BUTTONS
    protected RolloverToggleButton bShowCoord;
    /**
     * Toggle buttons mirror the menu toggles above, and the plain buttons trigger one-shot
     * actions, some of which, such as the step moves, have no menu item at all.
     */
    protected RolloverToggleButton bShowAxes;
    protected RolloverToggleButton bShowGrid;
    protected RolloverToggleButton bSnap;
    protected RolloverToggleButton bFixView;
    public RolloverToggleButton bSquared;
    public RolloverToggleButton bClipped;
    protected RolloverToggleButton bOff;
    protected RolloverToggleButton bZoom;
    protected RolloverToggleButton bTranslate;
    protected RolloverToggleButton bScale;
    protected RolloverToggleButton bRotate;
    protected RolloverToggleButton bScaleRotate;
    protected RolloverToggleButton bReference;
    public RolloverButton bRefresh;
    public RolloverButton bPopup;
	protected RolloverButton bUndo;
	protected RolloverButton bReset;
	protected RolloverButton bInput;
    protected RolloverButton bColors;
    protected RolloverButton bMagnify;
    protected RolloverButton bDemagnify;
    protected RolloverButton bCCW;
    protected RolloverButton bCW;
    protected RolloverButton bUp;
    protected RolloverButton bDown;
    protected RolloverButton bLeft;
    protected RolloverButton bRight;
    
    // TOOLBAR
    public FloatToolBar tbViewBar;

    // CONSTRUCTOR, WHICH CREATES ALL FIELDS AND ITEMS
    public MenuViewport() {
		// Reading the viewport each time the menu opens keeps the check marks correct after the
		// view was changed some other way, for example from the toolbar or with the mouse.
		super("View");
		setMnemonic('V');
		addMenuListener(new MenuListener() {
			public void menuDeselected(MenuEvent e) {}
			public void menuCanceled(MenuEvent e) {}
			public void menuSelected(MenuEvent e) {
				init();
			}});
		// Items are created before createMenus adds them and before createToolBar pairs them with
		// buttons; reversing these calls would pass null items along.
		createItems(this);
		createMenus();
		// The toolbar is created here because createToolBar empties and refills it rather than
		// creating it.
		tbViewBar = new FloatToolBar();
		createToolBar(this);
		// The popup registers itself as a mouse listener on the toolbar, so it must be built after
		// tbViewBar exists.
		pm=new WindowingPopupMenu(tbViewBar);
	}
    
    /**
     * Creates every menu item with its icon, mnemonic and Ctrl accelerator and registers this
     * object as its listener; the grid item starts checked, and the mouse tools get Ctrl+0 to
     * Ctrl+6 in the same order as the tool numbers 0 to 6 used elsewhere.
     */
    public void createItems(ActionListener al) {
        miUndo = new JMenuItem(MenuViewport.sUndo,IconsView.iiUndoView.roll.getIcon());
        miUndo.setMnemonic(KeyEvent.VK_U);
        miUndo.addActionListener(this);
        miUndo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.CTRL_MASK));

        miRefresh = new JMenuItem(MenuViewport.sRefresh,IconsView.iiRefreshView.roll.getIcon());
        miRefresh.setMnemonic(KeyEvent.VK_E);
        miRefresh.addActionListener(this);
        miRefresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));

        cbmiShowGrid = new JCheckBoxMenuItem(MenuViewport.sCoordinateGrid,IconsView.iiShowGrid.roll.getIcon());
        cbmiShowGrid.setMnemonic(KeyEvent.VK_G);
        cbmiShowGrid.setState(true);
        cbmiShowGrid.addActionListener(this);
        cbmiShowGrid.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));

        cbmiShowAxes = new JCheckBoxMenuItem(MenuViewport.sShowAxes,IconsView.iiShowAxes.roll.getIcon());
        cbmiShowAxes.setMnemonic(KeyEvent.VK_A);
        cbmiShowAxes.addActionListener(this);
        cbmiShowAxes.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));

        cbmiShowCoord = new JCheckBoxMenuItem(MenuViewport.sShowMouseCoord,IconsView.iiMouseCoord.roll.getIcon());
        cbmiShowCoord.setMnemonic(KeyEvent.VK_C);
        cbmiShowCoord.addActionListener(this);
        cbmiShowCoord.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));

        cbmiSnap = new JCheckBoxMenuItem(MenuViewport.sSnapPosition,IconsView.iiSnap.roll.getIcon());
        cbmiSnap.setMnemonic(KeyEvent.VK_P);
        cbmiSnap.addActionListener(this);

        // This item has no icon; the second constructor argument is its mnemonic.
        miSnapStep = new JMenuItem(MenuViewport.sSnapGridSize,KeyEvent.VK_E);
        miSnapStep.addActionListener(this);

        cbmiSquared = new JCheckBoxMenuItem(MenuViewport.sSquared,IconsView.iiIndepXY.roll.getIcon());
        cbmiSquared.setMnemonic(KeyEvent.VK_U);
        cbmiSquared.addActionListener(this);

        cbmiClipped = new JCheckBoxMenuItem(MenuViewport.sClipped,IconsView.iiClipView.roll.getIcon());
        cbmiClipped.setMnemonic(KeyEvent.VK_C);
        cbmiClipped.addActionListener(this);

        cbmiFixView = new JCheckBoxMenuItem(MenuViewport.sFixView,IconsView.iiFixView.roll.getIcon());
        cbmiFixView.setMnemonic(KeyEvent.VK_X);
        cbmiFixView.addActionListener(this);

        miReset = new JMenuItem(MenuViewport.sReset,IconsView.iiFullView.roll.getIcon());
        miReset.setMnemonic(KeyEvent.VK_R);
        miReset.addActionListener(this);
        miReset.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));

        miColors = new JMenuItem(MenuViewport.sColors,IconsView.iiColors.roll.getIcon());
        miColors.setMnemonic(KeyEvent.VK_C);
        miColors.addActionListener(this);

        miInput = new JMenuItem(MenuViewport.sNumericInput,IconsView.iiViewInput.roll.getIcon());
        miInput.setMnemonic(KeyEvent.VK_N);
        miInput.addActionListener(this);
        miInput.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));

        rbmiOff = createRadioButtonMenuItem(MenuViewport.sOff,IconsView.iiMouseOff, 'N');
        rbmiOff.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.CTRL_MASK));
        rbmiZoom = createRadioButtonMenuItem(MenuViewport.sZoomBox,IconsView.iiZoom, 'Z');
        rbmiZoom.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_MASK));
        rbmiTranslate = createRadioButtonMenuItem(MenuViewport.sTranslate,IconsView.iiTranslate, 'T');
        rbmiTranslate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_MASK));
        rbmiScale = createRadioButtonMenuItem(MenuViewport.sScale,IconsView.iiScale, 'S');
        rbmiScale.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_MASK));
        rbmiRotate = createRadioButtonMenuItem(MenuViewport.sRotate,IconsView.iiRotate,'R');
        rbmiRotate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_MASK));
        rbmiScaleRotate = createRadioButtonMenuItem(MenuViewport.sScaleRotate,IconsView.iiScaleRotate,'O');
        rbmiScaleRotate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.CTRL_MASK));
        rbmiReference = createRadioButtonMenuItem(MenuViewport.sReferencePoints,IconsView.iiRefPoints,'F');
        rbmiReference.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, InputEvent.CTRL_MASK));
        // Called at this point, init can only fill the menu items: updateEnabled and updateToolBar
        // both return early because the buttons do not exist yet, and init does nothing at all
        // when the main frame is not yet present.
        init();
    }
    /**
     * Shared factory for the mouse-tool radio items, so each tool gets the rollover icon of its
     * Icon2, the given mnemonic character and this class as listener.
     */
    public JRadioButtonMenuItem createRadioButtonMenuItem(String n,Icon2 ii,char m) {
        JRadioButtonMenuItem rbmi = new JRadioButtonMenuItem(n,ii.roll.getIcon());
        rbmi.setMnemonic(m);
        rbmi.addActionListener(this);
        return rbmi;
    }

    /** create the buttons in the toolbar */
    public void createToolBar(ActionListener al) {
        // Clearing first lets the method run again without leaving the old buttons on the bar.
        // Buttons are added in display order, with separators splitting refresh, dialogs, mouse
        // tools, display toggles, view toggles and step actions.
        tbViewBar.removeAll();
        tbViewBar.add(bPopup = new RolloverButton(sPopup,IconsView.iiPopup,al));
    	tbViewBar.add(bRefresh = new RolloverButton(sRefresh,IconsView.iiRefreshView,al));
    	tbViewBar.addSeparator();
    	tbViewBar.add(bReset = new RolloverButton(sReset,IconsView.iiFullView,al));
    	tbViewBar.add(bInput = new RolloverButton(sNumericInput,IconsView.iiViewInput,al));
    	tbViewBar.add(bColors = new RolloverButton(sColors,IconsView.iiColors,al));
    	tbViewBar.addSeparator();
    	tbViewBar.add(bOff = new RolloverToggleButton(sOff,IconsView.iiMouseOff,null,al));
        tbViewBar.add(bZoom = new RolloverToggleButton(sZoomBox,IconsView.iiZoom,null,al));
        tbViewBar.add(bTranslate = new RolloverToggleButton(sTranslate,IconsView.iiTranslate,null,al));
        tbViewBar.add(bScale = new RolloverToggleButton(sScale,IconsView.iiScale,null,al));
        tbViewBar.add(bRotate = new RolloverToggleButton(sRotate,IconsView.iiRotate,null,al));
        tbViewBar.add(bScaleRotate = new RolloverToggleButton(sScaleRotate,IconsView.iiScaleRotate,null,al));
        tbViewBar.add(bReference = new RolloverToggleButton(sReferencePoints,IconsView.iiRefPoints,null,al));
        // ensure that the rollover button combination reports single selection
        new ButtonGroup2(bOff,bZoom,bTranslate,bScale,bRotate,bScaleRotate,bReference);
        tbViewBar.addSeparator();
        tbViewBar.add(bShowAxes = new RolloverToggleButton(sShowAxes,IconsView.iiShowAxes,null,al));
    	tbViewBar.add(bShowGrid = new RolloverToggleButton(sCoordinateGrid,IconsView.iiShowGrid,null,al));
    	tbViewBar.add(bShowCoord = new RolloverToggleButton(sShowMouseCoord,IconsView.iiMouseCoord,null,al));
    	tbViewBar.add(bSnap = new RolloverToggleButton(sSnapPosition,IconsView.iiSnap,null,al));
    	tbViewBar.addSeparator();
    	tbViewBar.add(bSquared = new RolloverToggleButton(sSquared,IconsView.iiIndepXY,null,al));
    	tbViewBar.add(bClipped = new RolloverToggleButton(sClipped,IconsView.iiClipView,null,al));
    	tbViewBar.add(bFixView = new RolloverToggleButton(sFixView,IconsView.iiFixView,null,al));
    	tbViewBar.addSeparator();
    	tbViewBar.add(bUndo = new RolloverButton(sUndo,IconsView.iiUndoView,al));
    	tbViewBar.add(bMagnify = new RolloverButton(sMagnify,IconsView.iiMagnify,al));
    	tbViewBar.add(bDemagnify = new RolloverButton(sDemagnify,IconsView.iiDemagnify,al));
    	tbViewBar.add(bUp = new RolloverButton(sUp,IconsView.iiTUp,al));
    	tbViewBar.add(bDown = new RolloverButton(sDown,IconsView.iiTDown,al));
    	tbViewBar.add(bLeft = new RolloverButton(sLeft,IconsView.iiTLeft,al));
    	tbViewBar.add(bRight = new RolloverButton(sRight,IconsView.iiTRight,al));
    	tbViewBar.add(bCW = new RolloverButton(sCW,IconsView.iiCW,al));
    	tbViewBar.add(bCCW = new RolloverButton(sCCW,IconsView.iiCCW,al));


		// connect the menu and roll buttons that perform the same action so they update each other
    	new SameButtonGroup(cbmiShowGrid,bShowGrid);
    	new SameButtonGroup(cbmiShowAxes,bShowAxes);
    	new SameButtonGroup(cbmiShowCoord,bShowCoord);
    	new SameButtonGroup(cbmiSnap,bSnap);
    	new SameButtonGroup(cbmiFixView,bFixView);
    	new SameButtonGroup(cbmiSquared,bSquared);
    	new SameButtonGroup(cbmiClipped,bClipped);
    	new SameButtonGroup(rbmiOff,bOff);
    	new SameButtonGroup(rbmiZoom,bZoom);
    	new SameButtonGroup(rbmiTranslate,bTranslate);
    	new SameButtonGroup(rbmiScale,bScale);
    	new SameButtonGroup(rbmiRotate,bRotate);
    	new SameButtonGroup(rbmiScaleRotate,bScaleRotate);
    	new SameButtonGroup(rbmiReference,bReference);

		// Pushes the current menu states onto the buttons that were just created, since new
		// buttons start unselected.
		updateToolBar();
		// Hands the toolbar to the main frame and shows its pane, so building the toolbar needs
		// the main frame to exist.
		BaseManager.getMainFrame().setViewToolBar(tbViewBar);
		BaseManager.getMainFrame().setShowViewBarPane(true);
    }

	/** set the toolbar item states according to the menu item states */
    public void updateToolBar() {
        // Returns early when the toolbar has not been built yet; bShowCoord is one of the buttons
        // createToolBar creates, so a null here means none of them exist.
        if(bShowCoord==null) return;
        bShowAxes.setSelected(cbmiShowAxes.isSelected());
        bShowCoord.setSelected(cbmiShowCoord.isSelected());
        bShowGrid.setSelected(cbmiShowGrid.isSelected());
        bSnap.setSelected(cbmiSnap.isSelected());
        bFixView.setSelected(cbmiFixView.isSelected());
        bSquared.setSelected(cbmiSquared.isSelected());
        bClipped.setSelected(cbmiClipped.isSelected());
        bOff.setSelected(rbmiOff.isSelected());
        bZoom.setSelected(rbmiZoom.isSelected());
        bTranslate.setSelected(rbmiTranslate.isSelected());
        bScale.setSelected(rbmiScale.isSelected());
        bRotate.setSelected(rbmiRotate.isSelected());
        bScaleRotate.setSelected(rbmiScaleRotate.isSelected());
        bReference.setSelected(rbmiReference.isSelected());
    }
    
	/**
	 * Adds the items in menu order: refresh, undo, the dialogs, the seven mouse tools, the display
	 * toggles with the snap size item, then squared scale, clipping and fixed view.
	 */
	public void createMenus() {
	    add(miRefresh);
		addSeparator();
        add(miUndo);
		addSeparator();
	    add(miReset);
		add(miInput);
        add(miColors);
        addSeparator();
        add(rbmiOff);
        add(rbmiZoom);
        add(rbmiTranslate);
        add(rbmiScale);
        add(rbmiRotate);
        add(rbmiScaleRotate);
        add(rbmiReference);
        addSeparator();
        add(cbmiShowAxes);
        add(cbmiShowGrid);
        add(cbmiShowCoord);
        add(cbmiSnap);
        add(miSnapStep);
        addSeparator();
        add(cbmiSquared);
        add(cbmiClipped);
        add(cbmiFixView);
    }
	
	/**
	 * Returns null when there is no main frame, and callers such as init and actionPerformed test
	 * for that before using the viewport.
	 */
	public PlotPane getPlotPane() { 
		if(BaseManager.getMainFrame()==null) return null;
		return BaseManager.getMainFrame().getPlotPane();
	}

	/** get a new step size from the user and set it - only when snapping is on */
	public void inputSnapStepSize() {
		// Prompts only while snapping is on, so turning snapping off from actionPerformed passes
		// through here without showing a dialog. The value the dialog returns is passed to
		// setSnapStep as it is.
		if(getPlotPane().viewport.isSnap()) {
			final float val=Ui.editFloatDialog("Snap","Grid spacing:",
				getPlotPane().viewport.getSnapStep(),null);
			getPlotPane().viewport.setSnapStep(val);
		}
	}
	
	/** set all menu items according to the view state */
    public void init() {
    	// Without a plot pane the menu keeps its current states; the menu listener calls this
    	// again the next time the menu opens.
    	if(getPlotPane()==null) return;
    	cbmiShowGrid.setSelected(getPlotPane().viewport.isShowGrid());
    	cbmiShowCoord.setSelected(getPlotPane().viewport.isShowCoord());
        cbmiShowAxes.setSelected(getPlotPane().viewport.isShowAxes());
        cbmiSnap.setSelected(getPlotPane().viewport.isSnap());
        miSnapStep.setEnabled(getPlotPane().viewport.isSnap());
        // The squared check box is the inverse of the viewbase independent flag: independent false
        // shows the box checked, and true leaves it clear.
        cbmiSquared.setSelected(!getPlotPane().viewport.viewbase.independent);
        cbmiClipped.setSelected(getPlotPane().viewport.viewbase.clipped);
        cbmiFixView.setSelected(getPlotPane().viewport.isFixView());
				// Runs after the check boxes are set because updateEnabled reads cbmiSquared to
				// decide whether the reference-points tool can be chosen.
				updateEnabled();
        getPlotPane().viewport.computeTransforms();
        miSnapStep.setEnabled(getPlotPane().viewport.isSnap());
        // Tool numbers map to the radio items in order: 0 off, 1 zoom box, 2 translate, 3 scale, 4
        // rotate, 5 scale and rotate, 6 reference points; a number outside 0 to 6 leaves every
        // item unselected.
        final int tool=getPlotPane().viewport.getMouseTool();
        rbmiOff.setSelected(tool==0);
        rbmiZoom.setSelected(tool==1);
        rbmiTranslate.setSelected(tool==2);
        rbmiScale.setSelected(tool==3);
        rbmiRotate.setSelected(tool==4);
        rbmiScaleRotate.setSelected(tool==5);
        rbmiReference.setSelected(tool==6);
        // Copies the new menu states to the toolbar buttons last, so both sides show the same
        // choices.
        updateToolBar();
    }
    
    /**
     * Re-syncs menu and toolbar with the viewport after the mouse tool was changed in code, by
     * running the full init.
     */
    public void updateMouseMode() {
    	init();
    }
    
    /** respond to menu item actions */
	public void actionPerformed(ActionEvent e) {
		// Only AbstractButton sources are handled; any other source leaves the method without
		// effect.
		Object source=e.getSource();
		if (source instanceof AbstractButton) {
			// The component name is tried first and the action command is the fallback; for a
			// Swing menu item with no command set, the action command is its text, which equals
			// one of the label constants.
			String name=((AbstractButton)source).getName();
			// The source's own selection state is read before dispatch, so for a toggle it is the
			// new value after the click.
			boolean state=((AbstractButton)source).isSelected();
			if (name==null || name.equals("")) name=e.getActionCommand();
			if(getPlotPane()==null) return;
            // The branches are an else-if chain on the label; each view change is followed by
            // repaintView so the plot shows the new setting.
            if(name.equals(MenuViewport.sCoordinateGrid)) {getPlotPane().viewport.setShowGrid(state);
                getPlotPane().repaintView();}
            else if(name.equals(MenuViewport.sSnapPosition)) {
                // The snap flag is set right away, then the step dialog may follow; for example,
                // turning snapping on sets snap true, opens the grid spacing dialog and enables
                // the snap size item, while turning it off only disables that item.
                getPlotPane().viewport.viewbase.snap=state;
                getPlotPane().repaintView();
                inputSnapStepSize();
                getPlotPane().repaintView();
                miSnapStep.setEnabled(state); }
            else if(name.equals(MenuViewport.sSnapGridSize)) {
                inputSnapStepSize();
                getPlotPane().repaintView(); }
            else if(name.equals(MenuViewport.sSquared)) {getPlotPane().viewport.viewbase.independent=!state;
                getPlotPane().resetView();
                getPlotPane().repaintView();}
            else if(name.equals(MenuViewport.sRefresh)) {
            	getPlotPane().refresh();
                // After the pane refreshes, new model data is requested from the bridge.
                BaseManager.getBridge().requestModelData();
            }
            else if(name.equals(MenuViewport.sClipped)) {getPlotPane().viewport.viewbase.clipped=state;
                // Changing the clip flag needs updateClipWindow so the clip region follows the new
                // setting.
                getPlotPane().updateClipWindow();}
            else if(name.equals(MenuViewport.sReset)) {
                // A full reset clears the clip window as well as the view range before repainting.
                getPlotPane().resetClipWindow();
                getPlotPane().resetView();
                getPlotPane().repaintView();
            } else if(name.equals(MenuViewport.sNumericInput)) {
            	// The current view is pushed before the dialog opens, so Undo can return to it
            	// even if the dialog changes the view.
            	getPlotPane().viewport.pushView();
                inputView();}
            else if(name.equals(MenuViewport.sColors)) {
                // The colour dialog's tree is made active only while the dialog runs and made
                // inactive again afterwards; the main frame updates its colours and both the plot
                // and the frame are repainted in between.
                ColorLibDialog.getInstance().setActiveTree(true);
                ColorLibDialog.getInstance().runDialog();
                Manager.getMainFrame().updateColors();
                getPlotPane().repaintView();
                BaseManager.getMainFrame().repaint();
                ColorLibDialog.getInstance().setActiveTree(false);
            }
            else if(name.equals(MenuViewport.sShowMouseCoord)) {
                // Reads the menu item's state rather than the source's, then shows the status pane
                // and sets its text to a single space.
                getPlotPane().viewport.setShowCoord(cbmiShowCoord.getState());
                BaseManager.getMainFrame().setShowStatusPane(true);
                BaseManager.setStatus(" ");}
            else if(name.equals(MenuViewport.sShowAxes)) {getPlotPane().viewport.setShowAxes(state);
                // Changing the axes display resets the orientation to 0 and drops any tool
                // numbered above 3 (rotate, scale and rotate, reference points) back to tool 0,
                // since those tools change the orientation.
                getPlotPane().viewport.setRealOrientation(0);
                if(getPlotPane().viewport.getMouseTool()>3) getPlotPane().viewport.setMouseTool(0);
                getPlotPane().repaintView();}
            else if(name.equals(MenuViewport.sFixView)) {
            	getPlotPane().viewport.setFixView(state);
                getPlotPane().repaintView();
                // Fixing or releasing the view changes which controls are allowed, so enabled
                // states are recomputed.
                updateEnabled();
            }
            else if(name.equals(MenuViewport.sOff)) {
                getPlotPane().setMouseTool(0);
                getPlotPane().repaintView();
            }
            else if(name.equals(MenuViewport.sZoomBox)) {
                getPlotPane().setMouseTool(1);
                getPlotPane().repaintView();
            }
            else if(name.equals(MenuViewport.sTranslate)) {
                getPlotPane().setMouseTool(2);
                getPlotPane().repaintView();
            }
            else if(name.equals(MenuViewport.sScale)) {
                getPlotPane().setMouseTool(3);
                getPlotPane().repaintView();
            }
            else if(name.equals(MenuViewport.sRotate)) {
                // Before a rotating tool is chosen, checkOrientation may turn the axis values off.
                checkOrientation();
                getPlotPane().setMouseTool(4);
                getPlotPane().repaintView();
                
            }
            else if(name.equals(MenuViewport.sScaleRotate)) {
                checkOrientation();
                getPlotPane().setMouseTool(5);
                getPlotPane().repaintView();
            }
            else if(name.equals(MenuViewport.sReferencePoints)) {
            		// The reference tool is kept only when the item is being selected and
            		// inputReferencePoints returns true. Otherwise the tool goes back to 0 and
            		// updateMouseMode re-syncs the radio items and buttons so that reference
            		// points no longer look selected.
            		if(state && getPlotPane().viewport.inputReferencePoints()) {
							getPlotPane().setMouseTool(6);
							getPlotPane().resetView();
                getPlotPane().repaintView();
            		}
            		else {
									getPlotPane().setMouseTool(0);
									updateMouseMode();
									return;
            		}
            }
            else if(name.equals(MenuViewport.sUndo)) {
            	// Undo pulls the last pushed view; an empty stack shows a warning instead and
            	// leaves the view unchanged.
            	if(getPlotPane().viewport.isPullViewEmpty())
            		Ui.messageDialog("Warning","No more views in undo stack");
            	else {
            		getPlotPane().viewport.pullView();
                getPlotPane().repaintView();
            	}
            }
            else if(name.equals(MenuViewport.sPopup)) {
                // Opens the plot pane's popup below the popup button, at x 0 and y equal to the
                // button's height.
                getPlotPane().showPopup(bPopup,0,bPopup.getSize().height);
           }
           else if(name.equals(MenuViewport.sMagnify)) {getPlotPane().stepMagnify();}
           else if(name.equals(MenuViewport.sDemagnify)) {getPlotPane().stepDemagnify();}
           else if(name.equals(MenuViewport.sCCW)) {
               getPlotPane().stepCCW();
               // After a step rotation, checkOrientation runs so axis values are not left on in
               // squared mode.
               checkOrientation();
           }
           else if(name.equals(MenuViewport.sCW)) {
               getPlotPane().stepCW();
               checkOrientation();
           }
           else if(name.equals(MenuViewport.sUp)) {
               getPlotPane().stepUp();
           }
           else if(name.equals(MenuViewport.sDown)) {
               getPlotPane().stepDown();
           }
           else if(name.equals(MenuViewport.sLeft)) {
               getPlotPane().stepLeft();
           }
           else if(name.equals(MenuViewport.sRight)) {
               getPlotPane().stepRight();
           }
		}
	}
    
	/* turn off the axis values when the scale is squared */
    public void checkOrientation() {
        // Axis values are switched off when the scale is squared (independent false) and they are
        // currently on; the menu item, the viewport and the toolbar are all updated so they agree.
        if(!getPlotPane().viewport.viewbase.independent&&cbmiShowAxes.isSelected()) {
        	cbmiShowAxes.setSelected(false);
        	getPlotPane().viewport.setShowAxes(false);
            updateToolBar();
        }
    }
    
    /** enable or disable the view changing items and buttons depending on the fixed view */
    public void updateEnabled() {
    	 // Returns early until both the menu items and the toolbar exist, which is the case when
    	 // init runs from createItems.
    	 if(rbmiOff==null||bOff==null) return;
	    // When the view is fixed, every control that would change the view is disabled; display
	    // toggles such as grid, mouse coordinates and snap stay usable.
	    final boolean fix=getPlotPane().viewport.isFixView();
			rbmiOff.setEnabled(!fix);
			rbmiZoom.setEnabled(!fix);
			rbmiTranslate.setEnabled(!fix);
			rbmiScale.setEnabled(!fix);
			rbmiRotate.setEnabled(!fix);
			rbmiScaleRotate.setEnabled(!fix);
			// Reference points also need squared scale, and the same rule is applied to bReference
			// further down.
			rbmiReference.setEnabled(!fix&&cbmiSquared.isSelected());
			cbmiShowAxes.setEnabled(!fix);
			cbmiSquared.setEnabled(!fix);
			// Clipping stays disabled while the plot pane reports a model view, even when the view
			// is not fixed.
			cbmiClipped.setEnabled(!fix&&!getPlotPane().isModelView());
			miReset.setEnabled(!fix);
			miUndo.setEnabled(!fix);
			miInput.setEnabled(!fix);
			bOff.setEnabled(!fix);
			bZoom.setEnabled(!fix);
			bTranslate.setEnabled(!fix);
			bScale.setEnabled(!fix);
			bRotate.setEnabled(!fix);
			bScaleRotate.setEnabled(!fix);
			bReference.setEnabled(!fix);
			bReference.setEnabled(!fix&&cbmiSquared.isSelected());
			bShowAxes.setEnabled(!fix);
			bMagnify.setEnabled(!fix);
			bDemagnify.setEnabled(!fix);
			bCCW.setEnabled(!fix);
			bCW.setEnabled(!fix);
			bUp.setEnabled(!fix);
			bDown.setEnabled(!fix);
			bLeft.setEnabled(!fix);
			bRight.setEnabled(!fix);
			bSquared.setEnabled(!fix);
			bClipped.setEnabled(!fix&&!getPlotPane().isModelView());
			bReset.setEnabled(!fix);
			bUndo.setEnabled(!fix);
			bInput.setEnabled(!fix);
    }
   
    /** Get the view parameters from the user */
	public void inputView() {
	    // A fresh dialog is filled from the current pane each time. Values are read back only when
	    // the user confirms, but the clip window is updated and the view repainted in either case.
	    ViewRangeDialog ird = new ViewRangeDialog();
	    ird.setup(getPlotPane());
	    ird.runDialog();
	    if (ird.resultOkay()) ird.read(getPlotPane()); // get the updated view parameters
	    getPlotPane().updateClipWindow();
	    getPlotPane().repaintView();
	}
    
	/** for testing */
	public static void main(String[] args) {
		// Standalone harness that puts the menu in a menu bar and the toolbar at the top of a 640
		// by 480 frame; it still needs BaseManager's main frame, since createToolBar uses it.
		MenuViewport ms=new MenuViewport();
		JFrame f=new JFrame("test");
		JMenuBar mb=new JMenuBar();
		mb.add(ms);
		f.setJMenuBar(mb);
		f.setSize(640,480);
		f.setLocation(0,0);
		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(ms.tbViewBar,BorderLayout.NORTH);
		f.setVisible(true);
	}
	
	// The following supports the popup menu that allows changing the view bar location.
	 public final static String sHelp="Help on viewbar";
	 /**
	  * Labels of the toolbar popup's items; the popup's actionPerformed tells them apart by item
	  * reference rather than by text.
	  */
	 public final static String sHide="Hide viewbar";
	 public final static String sSetLeft="Show left of view";
	 public final static String sSetRight="Show right of view";
	 public final static String sSetAbove="Show above of view";
	 public final static String sSetBelow="Show below of view";
	 /**
	  * Popup attached to a component, here the view toolbar, that places or hides the view bar
	  * through the main frame.
	  */
	 public class WindowingPopupMenu extends JPopupMenu implements ActionListener, MouseListener {
		 	Component c;
			private JMenuItem miHelp,miHide,miSetLeft,miSetRight,miSetAbove,miSetBelow;
			/**
			 * The component's mouse listener is this popup, so clicks on the toolbar reach
			 * mouseClicked below; the popup is made heavyweight so it is not hidden behind
			 * heavyweight components.
			 */
			public WindowingPopupMenu(Component c) {
				this.c=c;
				this.c.addMouseListener(this);
				setLightWeightPopupEnabled(false);
				add(miHelp=new JMenuItem(sHelp));
				miHelp.addActionListener(this);
				addSeparator();
				add(miHide=new JMenuItem(sHide));
				miHide.addActionListener(this);
				add(miSetAbove=new JMenuItem(sSetAbove));
				miSetAbove.addActionListener(this);
				add(miSetBelow=new JMenuItem(sSetBelow));
				miSetBelow.addActionListener(this);
				add(miSetLeft=new JMenuItem(sSetLeft));
				miSetLeft.addActionListener(this);
				add(miSetRight=new JMenuItem(sSetRight));
				miSetRight.addActionListener(this);
			}
			/**
			 * Each placement item shows the view bar pane at a border region named "West", "East",
			 * "North" or "South"; the hide item turns the pane off and help opens the view menu
			 * page.
			 */
			public void actionPerformed(ActionEvent e) {
				Object source=e.getSource();
				if(source==miHelp) Ui.showHelpPage("viewmenu.htm");
				else if(source==miHide) 
					BaseManager.getMainFrame().setShowViewBarPane(false);
				else if(source==miSetLeft) 
					BaseManager.getMainFrame().setShowViewBarPane(true,"West");
				else if(source==miSetRight) 
					BaseManager.getMainFrame().setShowViewBarPane(true,"East");
				else if(source==miSetAbove) 
					BaseManager.getMainFrame().setShowViewBarPane(true,"North");
				else if(source==miSetBelow) 
					BaseManager.getMainFrame().setShowViewBarPane(true,"South");
			}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			/**
			 * In AWT, isMetaDown is true for a right mouse button click, so a right-click on the
			 * toolbar opens this popup at the click point.
			 */
			public void mouseClicked(MouseEvent e) {
				if(e.isMetaDown()) Ui.showPopup(this,c,e);
			}
	 }
	 /**
	  * The constructor stores the popup here; it already receives mouse events through the
	  * listener it added to the toolbar.
	  */
	 private WindowingPopupMenu pm;


}
