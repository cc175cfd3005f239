/*
 * Shows every registered color item in a two-level tree (class-name nodes holding ColorInfo
 * leaves) and lets the user recolor the selected items from a 12×12 palette or with RGB sliders
 * and fields. The tree, palette arrays, widgets and last palette selection are static, so they are
 * shared by every instance. Selecting an item matches its pending color to the nearest palette
 * slot, or to a newly claimed free slot. Palette clicks and slider edits copy that slot's color
 * into the pending coltemp of each selected item. read commits the pending colors, and runApply
 * then repaints the views; colors are exported and imported in a leveled text format through
 * Parser.
 */
package gui.kernel;

import gui.kernel.plot.Display;
import gui.kernel.swing.ColorIcon;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTree2;
import gui.main.tools.VFPane;
import gui.main.tools.vgeo.VFPane5;
import gui.util.Convert;
import gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Item nodes are added to the static tree by register; getInstance keeps one shared dialog in cld.
 */
public class ColorLibDialog extends SwitchDialog
	implements ActionListener, TreeSelectionListener, ChangeListener, FocusListener {
	/**
	 * Children of this root are class-name nodes and grandchildren hold ColorInfo objects; each
	 * loop below walks exactly these two levels.
	 */
	protected static DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Complete color items");
	protected static DefaultTreeModel dtm = new DefaultTreeModel(rootNode);
	protected static JTree tree = new JTree2(dtm);
	protected static JScrollPane spTree = new JScrollPane(tree);
	protected static JLabel lStatus = new JLabel();
	/**
	 * Continuous layout is on, so both sides are redrawn while the divider is dragged.
	 */
	protected static JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
	// intensity levels per RGB channel: 4**3 = 64 base colors
	protected final static int intensity[] = {
		0,
		140,
		190,
		255
	};
	/**
	 * 144 palette slots, matching the 12×12 grid: 64 base colors from the intensity table, then
	 * free slots that start white.
	 */
	protected final static int size = 12 * 12;
	protected static Color colorList[]; // color selections for the palette
	protected static ColorIcon ci[]; // display icons
	/**
	 * One button per palette slot; actionPerformed expects each button's name to be "*" followed
	 * by the slot index.
	 */
	protected static JButton2 cb[];
	protected static int usedsize; // next palette index available for additional colors
	protected static JButton2 bRestore, bLoad, bSave, bInvert;

	protected static InputBox ibRed, ibGreen, ibBlue;
	protected static JSlider sRed, sGreen, sBlue;
	/**
	 * Created lazily by getInstance.
	 */
	protected static ColorLibDialog cld = null;
	public boolean activeflag; // display all color items or just those used in screen
	/**
	 * The look and feel is applied only once, when the instance is first created.
	 */
	public static ColorLibDialog getInstance() {
		if (cld == null) {
			cld = new ColorLibDialog();
			Ui.setLookAndFeel(2, cld);
		}
		return cld;
	}
	/**
	 * Reloading the model before showing makes nodes added by register since the last showing
	 * appear.
	 */
	public void setVisible(boolean b) {
		if (b) {
			dtm.reload();
		}
		super.setVisible(b);
	}
	/**
	 * generateColors must run before the palette loop because it allocates cb and fills ci, which
	 * the loop reads and writes.
	 */
	public ColorLibDialog() {
		super("Model view color preferences");
		lStatus.setText("Select element from list to view or change its color");
		setHelpFile("colorlib.htm");
		generateColors();
		JPanel2 p1a = new JPanel2(new GridLayout(12, 12));
		p1a.setBorder(BorderFactory.createTitledBorder("Color palette (select one)"));
		for (int i = 0; i < size; i++) {
			p1a.add(cb[i] = new JButton2("*" + i, false, ci[i], this, null));
			cb[i].setMargin(0);
		}
		JPanel2 p3 = new JPanel2(new GridLayout(3, 1));
		// Each field commits its typed value in focusLost, not on every keystroke.
		p3.add(ibRed = new InputBox("Red", 1, 0, 3, true));
		ibRed.tf.addFocusListener(this);
		p3.add(ibGreen = new InputBox("Green", 1, 0, 3, true));
		ibGreen.tf.addFocusListener(this);
		p3.add(ibBlue = new InputBox("Blue", 1, 0, 3, true));
		ibBlue.tf.addFocusListener(this);
		JPanel2 p4 = new JPanel2(new GridLayout(3, 1));
		// The sliders span 0..255, and each change is written straight into the selected palette
		// slot by stateChanged.
		p4.add(sRed = new JSlider(JSlider.HORIZONTAL, 0, 255, 127));
		sRed.addChangeListener(this);
		p4.add(sGreen = new JSlider(JSlider.HORIZONTAL, 0, 255, 127));
		sGreen.addChangeListener(this);
		p4.add(sBlue = new JSlider(JSlider.HORIZONTAL, 0, 255, 127));
		sBlue.addChangeListener(this);
		JPanel2 p2 = new JPanel2(new BorderLayout());
		p2.setBorder(BorderFactory.createTitledBorder("Selected color: RGB values"));
		p2.add(p3, BorderLayout.WEST);
		p2.add(p4, BorderLayout.CENTER);
		JPanel2 p1 = new JPanel2(new BorderLayout());
		p1.add(p1a, BorderLayout.CENTER);
		p1.add(p2, BorderLayout.SOUTH);
		JPanel p5 = new JPanel2(new GridLayout(4, 1));
		p5.add(bRestore = new JButton2("Restore default", true, (Icon) null, this, "Restore default (black background) colors", ' '));
		p5.add(bLoad = new JButton2("Import colors", true, (Icon) null, this, "Load color preferences from a file", ' '));
		p5.add(bSave = new JButton2("Export colors", true, (Icon) null, this, "Save color preferences to a file", ' '));
		p5.add(bInvert = new JButton2("Invert All Colors", true, (Icon) null, this, "Change black to white", ' '));
		JPanel2 panel = new JPanel2(new BorderLayout());
		panel.add(spTree, BorderLayout.CENTER);
		panel.add(p5, BorderLayout.SOUTH);
		tree.setVisibleRowCount(8);
		tree.addTreeSelectionListener(this);
		tree.setCellRenderer(new TCRColor());
		sp.setLeftComponent(panel);
		sp.setRightComponent(p1);
		sp.setDividerLocation(160);
		JPanel2 base = new JPanel2(new BorderLayout());
		base.setBorder(BorderFactory.createLoweredBevelBorder());
		base.add(sp, BorderLayout.CENTER);
		base.add(lStatus, BorderLayout.SOUTH);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(base, BorderLayout.CENTER);
		showApply(true);
		setSize(640, 480);
		finishMakingDialog();
		// activeflag is still false here, so all four file buttons start enabled.
		updateEnabled();
	}
	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}
	/**
	 * With b true, the model shows a freshly built tree of only the items in use; with false, the
	 * full tree returns. The static loops below always walk rootNode whichever root is displayed.
	 */
	public void setActiveTree(boolean b) {
		if (b) {
			dtm.setRoot(buildActiveNodeTree());
		} else {
			dtm.setRoot(rootNode);
		}
		this.activeflag = b;
		updateEnabled();
	}
	/**
	 * Restore, import, export and invert are disabled while the reduced active tree is displayed.
	 */
	public void updateEnabled() {
		bRestore.setEnabled(!activeflag);
		bLoad.setEnabled(!activeflag);
		bSave.setEnabled(!activeflag);
		bInvert.setEnabled(!activeflag);
	}
	// to add items locally: register to gui.kernel.ColorLibDialog.getInstance().getRootNode()
	// when this dialog is used, a new tree is constructed to pare down the number of items
	public boolean runApply() {
		read(null);
		BaseManager.getMainFrame().getPlotPane().refresh();
		VFPane.getInstance().repaintView();
		VFPane5.getInstance().repaintView();
		BaseManager.getMainFrame().repaint();
		return true;
	}
	// reset the usage counts of all color items
	public static void resetActiveViewColors() {
		// buildActiveNodeTree keeps only items whose count is above zero, so this empties the
		// active tree until counts are raised again.
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			for (int j = 0; j < child.getChildCount(); j++) {
				DefaultMutableTreeNode sub = (DefaultMutableTreeNode) child.getChildAt(j);
				ColorInfo cc = (ColorInfo) sub.getUserObject();
				cc.count = 0;
			}
		}
	}
	// construct a tree of the used color items
	public static DefaultMutableTreeNode buildActiveNodeTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Active Color items");
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			// A class node is created only on the first used item, so classes with no used item
			// are left out.
			DefaultMutableTreeNode parent = null;
			for (int j = 0; j < child.getChildCount(); j++) {
				DefaultMutableTreeNode sub = (DefaultMutableTreeNode) child.getChildAt(j);
				ColorInfo cc = (ColorInfo) sub.getUserObject();
				if (cc.count <= 0) {
					continue;
				}
				if (parent == null) {
					root.add(parent = new DefaultMutableTreeNode(cc.classname));
				}
				// The new node wraps the same ColorInfo object, so colors changed in the active
				// tree change the registered item itself.
				parent.add(new DefaultMutableTreeNode(cc));
			}
		}
		return root;
	}
	/**
	 * Runs its body only once: the colorList check turns later calls (register calls it every
	 * time) into no-ops.
	 */
	protected static void generateColors() {
		int count = 0;
		if (colorList != null) {
			return;
		}
		colorList = new Color[size];
		ci = new ColorIcon[size];
		cb = new JButton2[size];
		// base color set: all combinations of the intensity levels
		for (int r = 0; r < 4; r++) {
			for (int g = 0; g < 4; g++) {
				for (int b = 0; b < 4; b++) {
					colorList[count] = new Color(intensity[r], intensity[g], intensity[b]);
					count++;
				}
			}
		}
		// Slots 64..143 start white; getMatchColor treats a pure white slot as free.
		for (int k = 4 * 4 * 4; k < size; k++) {
			colorList[k] = new Color(255, 255, 255); // remaining slots start white
		}
		usedsize = 4 * 4 * 4; // all colors used up to (4**3=) 64.
		// sort colors from darkest to brightest
		for (int i = 0; i < size - 1; i++) {
			int best = i;
			float b = ((float) colorList[i].getRed()) + 1.001f * ((float) colorList[i].getGreen()) + 1.01f * ((float) colorList[i].getBlue());
			for (int j = i + 1; j < size; j++) {
				float b2 = ((float) colorList[j].getRed()) + 1.001f * ((float) colorList[j].getGreen()) + 1.01f * ((float) colorList[j].getBlue());
				if (b2 < b) {
					b = b2;
					best = j;
				}
			}
			if (best != i) {
				Color column = colorList[i];
				colorList[i] = colorList[best];
				colorList[best] = column;
			}
		}
		// From here on the palette lives in ci: getMatchColor, the sliders and the tree read and
		// change ci colors, not colorList.
		for (int i = 0; i < size; i++) {
			ci[i] = new ColorIcon(colorList[i], 15);
		}
	}
	public void setup() {
		setup(null);
	}
	/**
	 * Calls setupTempColor on each item, then copies the last selected palette slot into any
	 * selected item rows before expanding the first row.
	 */
	public void setup(Object cp) {
		Object dummy = null;
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			for (int j = 0; j < child.getChildCount(); j++) {
				DefaultMutableTreeNode sub = (DefaultMutableTreeNode) child.getChildAt(j);
				dummy = sub.getUserObject();
				if (dummy instanceof ColorInfo) {
					((ColorInfo) dummy).setupTempColor();
				}
			}
		}
		assignColorToTree(lastSelection); // assign palette to tree item
		tree.expandRow(0);
	}
	public void setupDefault() {
		resetDefault();
	}
	/**
	 * Row 0 is the root or a class node, never an item leaf, so selecting it first keeps the
	 * closing assignColorToTree from overwriting the freshly reset pending colors.
	 */
	public void resetDefault() {
		tree.setSelectionRow(0);
		Object dummy = null;
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			for (int j = 0; j < child.getChildCount(); j++) {
				DefaultMutableTreeNode sub = (DefaultMutableTreeNode) child.getChildAt(j);
				ColorInfo o = (ColorInfo) sub.getUserObject();
				o.resetTempColor();
			}
		}
		assignColorToTree(lastSelection); // assign palette to tree item
	}
	/**
	 * Calls readTempColor on every item, so every grandchild of the root must be a ColorInfo or
	 * the cast fails. The fill-color icons are then rebuilt from the committed colors.
	 */
	public void read(Object dummy) { // dummy is not used
		Object dummy1 = null;
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			for (int j = 0; j < child.getChildCount(); j++) {
				DefaultMutableTreeNode sub = (DefaultMutableTreeNode) child.getChildAt(j);
				dummy1 = sub.getUserObject();
				ColorInfo o = (ColorInfo) sub.getUserObject();
				o.readTempColor();
			}
		}
		Display.createFillColorListIcons();
	}
	/**
	 * Sum of absolute channel differences, 0..765; e.g. (100,100,100) against (140,140,140) gives
	 * 120. A null color gives 0.
	 */
	protected static int getColorDifference(Color col1, Color col2) {
		if (col1 == null || col2 == null) {
			return 0;
		}
		int val = 0;
		val += Math.abs(col1.getRed() - col2.getRed());
		val += Math.abs(col1.getGreen() - col2.getGreen());
		val += Math.abs(col1.getBlue() - col2.getBlue());
		return val;
	}
	/**
	 * Returns the nearest palette slot; ties keep the lower index and null returns 0. If even the
	 * nearest is more than 10 away and free slots remain, the color is copied into the next white
	 * slot and that index is returned. For (100,100,100), the nearest base gray (140,140,140) is
	 * 120 away, so a new slot is claimed.
	 */
	protected static int getMatchColor(Color col) {
		if (col == null) {
			return 0;
		}
		int min = 1000000;
		int ind = 0;
		for (int i = 0; i < size; i++) {
			int n = getColorDifference(col, ci[i].getColor());
			if (n < min) {
				min = n;
				ind = i;
			}
		}
		if (min > 10 && usedsize < size) {
			// Slots that were white but are now edited are skipped; once every slot is taken, the
			// nearest match is returned instead.
			while (usedsize < size) { // advance to the next unused (white) slot
				Color z = ci[usedsize].getColor();
				if (z.getRed() + z.getGreen() + z.getBlue() >= 255 + 255 + 255) {
					break;
				}
				usedsize++;
			}
			if (usedsize >= size) {
				return ind;
			}
			ci[usedsize].setColor(new Color(col.getRed(), col.getGreen(), col.getBlue()));
			ind = usedsize;
			++usedsize;
		}
		return ind;
	}
	// state method for tree navigation
	protected static int lastSelection = 0;
	/**
	 * Records the slot, raises the flag on this icon alone, and loads its RGB into the inputs. The
	 * selected items then take the slot color.
	 */
	protected static void selectColor(int ind) {
		ColorLibDialog.lastSelection = ind;
		for (int i = 0; i < ci.length; i++) {
			ci[i].flag = false;
		}
		ci[ind].flag = true;
		updateInput(ci[ind].getColor());
		assignColorToTree(ind);
	}
	/**
	 * Handles multi-selection: every selected item row gets a copy of the slot color as its
	 * pending coltemp. Class and root rows are ignored.
	 */
	protected static void assignColorToTree(int ind) {
		TreePath path[] = tree.getSelectionPaths();
		if (path == null) {
			return;
		}
		for (int i = 0; i < path.length; i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) path[i].getLastPathComponent();
			Object o = n.getUserObject();
			if (o instanceof ColorInfo) {
				Color c = ci[ind].getColor();
				Color cp = new Color(c.getRed(), c.getGreen(), c.getBlue());
				((ColorInfo) o).coltemp = cp;
			}
		}
		tree.repaint();
	}
	/**
	 * setValue fires stateChanged when a slider value changes, which writes the channel back into
	 * ci[lastSelection]. lastSelection must therefore already name the slot being shown, as
	 * selectColor ensures.
	 */
	protected static void updateInput(Color c) {
		ibRed.tf.setText("" + c.getRed());
		sRed.setValue(c.getRed());
		ibGreen.tf.setText("" + c.getGreen());
		sGreen.setValue(c.getGreen());
		ibBlue.tf.setText("" + c.getBlue());
		sBlue.setValue(c.getBlue());
	}
	/**
	 * Uses the first selected path only. Matching the item's pending color may claim a new palette
	 * slot, and then every selected item takes that slot's color.
	 */
	public void valueChanged(TreeSelectionEvent ee) {
		TreePath path = tree.getSelectionPath();
		if (path == null) {
			return;
		}
		DefaultMutableTreeNode n = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object o = n.getUserObject();
		if (o instanceof ColorInfo) {
			ColorInfo ci = (ColorInfo) o;
			lStatus.setText("Item:" + ci.name + " - select a different color, or change this color");
			selectColor(getMatchColor(ci.coltemp));
			repaint();
		}
	}
	/**
	 * The event source must be one of the three sliders because of the cast. Only the dragged
	 * channel of the selected slot changes, and the same field, button and selected items are
	 * updated.
	 */
	public void stateChanged(ChangeEvent e) {
		JSlider src = (JSlider) e.getSource();
		Color c = ci[lastSelection].getColor();
		int val = src.getValue();
		if (src == sRed) {
			ci[lastSelection].setColor(new Color(val, c.getGreen(), c.getBlue()));
			ibRed.tf.setText("" + val);
			cb[lastSelection].repaint();
		} else if (src == sGreen) {
			ci[lastSelection].setColor(new Color(c.getRed(), val, c.getBlue()));
			ibGreen.tf.setText("" + val);
			cb[lastSelection].repaint();
		} else if (src == sBlue) {
			ci[lastSelection].setColor(new Color(c.getRed(), c.getGreen(), val));
			ibBlue.tf.setText("" + val);
			cb[lastSelection].repaint();
		}
		assignColorToTree(lastSelection);
	}
	public void focusGained(FocusEvent fe) {
	}
	/**
	 * Typed values are clamped to 0..255, so "300" becomes 255 and "-5" becomes 0. The slider is
	 * then moved to match, which also fires stateChanged.
	 */
	public void focusLost(FocusEvent fe) {
		JTextField src = (JTextField) fe.getSource();
		int red = 0, green = 0, blue = 0;
		if (src == ibRed.tf) {
			red = Convert.getInt(src.getText());
			if (red < 0) {
				red = 0;
			}
			if (red > 255) {
				red = 255;
			}
			src.setText("" + red);
			sRed.setValue(red);
			Color c = ci[lastSelection].getColor();
			ci[lastSelection].setColor(new Color(red, c.getGreen(), c.getBlue()));
		} else if (src == ibGreen.tf) {
			green = Convert.getInt(src.getText());
			if (green < 0) {
				green = 0;
			}
			if (green > 255) {
				green = 255;
			}
			src.setText("" + green);
			sGreen.setValue(green);
			Color c = ci[lastSelection].getColor();
			ci[lastSelection].setColor(new Color(c.getRed(), green, c.getBlue()));
		} else if (src == ibBlue.tf) {
			blue = Convert.getInt(src.getText());
			if (blue < 0) {
				blue = 0;
			}
			if (blue > 255) {
				blue = 255;
			}
			src.setText("" + blue);
			sBlue.setValue(blue);
			Color c = ci[lastSelection].getColor();
			ci[lastSelection].setColor(new Color(c.getRed(), c.getGreen(), blue));
		}
		assignColorToTree(lastSelection);
	}
	/**
	 * Restore deletes the user color file only after confirmation, then resets pending colors.
	 * Import and export run only when a file was picked. Invert does not return, so control goes
	 * on to the superclass handler, as it does for palette buttons whose name lacks the "*"
	 * prefix.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton2) {
			if (e.getSource() == bRestore) {
				if (Ui.confirmDialogYes("Confirm", "Are you sure you want to restore default colors?\n(This will delete the user color file.)")) {
					Ui.deleteFile(BaseManager.getMainFrame().getDatabaseFileNameUser(false, "startcolor.gpf"));
					setupDefault();
				}
				cld.repaint();
				return;
			} else if (e.getSource() == bLoad) {
				String cc = Ui.pickLoadFileDialog("Open color file", "", BaseManager.getMainFrame().getDatabaseFileName(true, ""), "Color file (*.col)", ".col", true);
				if (cc != null) {
					restoreStateLocal(cc, true);
				}
				return;
			} else if (e.getSource() == bSave) {
				String cc = Ui.pickSaveFileDialog("Save color file", "", BaseManager.getMainFrame().getDatabaseFileName(true, ""), "*.col", ".col", true, true);
				if (cc != null) {
					saveColorPreferenceFile(cc);
				}
				return;
			} else if (e.getSource() == bInvert) {
				Ui.messageDialog("Notice", "RGB codes have been inverted.\nClick [Invert] again to restore original values.");
				invertColors();
				cld.repaint();
			} else {
				JButton2 b = (JButton2) e.getSource();
				String name = b.getName();
				if (name != null && name.startsWith("*")) {
					selectColor(Convert.getInt(name.substring(1)));
					repaint();
					return;
				}
			}
		}
		super.actionPerformed(e);
	}
// invert colors from any thread: the work is done on the event thread
	public static void invertColorsDirect() {
		if (SwingUtilities.isEventDispatchThread()) {
			invertColorsDirectUnsafe();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					invertColorsDirectUnsafe();
				}
			}
			);
		}
	}
	/**
	 * Must run on the event thread. setup prepares pending colors, invertColors overwrites them
	 * with the inverses of the committed colors, and read commits them.
	 */
	public static void invertColorsDirectUnsafe() {
		ColorLibDialog cld = getInstance();
		cld.setup();
		cld.invertColors();
		cld.read(null);
	}
	/**
	 * Inverts from the committed col, not coltemp; e.g. (255,0,0) becomes (0,255,255). Two
	 * inversions without a commit give the same result, and a second one after Apply restores the
	 * originals. Row 0 is selected first for the same reason as in resetDefault.
	 */
	public void invertColors() {
		tree.setSelectionRow(0);
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			for (int j = 0; j < child.getChildCount(); j++) {
				DefaultMutableTreeNode sub = (DefaultMutableTreeNode) child.getChildAt(j);
				Object o = sub.getUserObject();
				if (o instanceof ColorInfo) {
					ColorInfo oo = (ColorInfo) sub.getUserObject();
					oo.coltemp = new Color(255 - oo.col.getRed(), 255 - oo.col.getGreen(), 255 - oo.col.getBlue());
				}
			}
		}
	}
	/**
	 * A blank or null class name is stored as "Default". The class node is found by its label or
	 * created. An item whose name already exists in that class is not added again, so the first
	 * registration wins. The default color still claims a palette slot through getMatchColor,
	 * which needs generateColors to have run first.
	 */
	public static void register(ColorInfo o) {
		if (o.col == null) {
			return; // items without a default color are not registered
		}
		if (o.classname == null || o.classname.equals("")) {
			o.classname = "Default";
		}
		generateColors();
		int done = 0;
		DefaultMutableTreeNode parent = null;
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			parent = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			if (parent.getUserObject().toString().equals(o.classname)) {
				done = 1;
				break;
			}
		}
		// The search loop leaves parent on the last class node, so it must be replaced here when
		// no match was found.
		if (done == 0) {
			rootNode.add(parent = new DefaultMutableTreeNode(o.classname));
		}
		done = 0;
		DefaultMutableTreeNode node = null;
		for (int j = 0; j < parent.getChildCount(); j++) {
			node = (DefaultMutableTreeNode) parent.getChildAt(j);
			ColorInfo o2 = (ColorInfo) node.getUserObject();
			if (o2.name.equals(o.name)) {
				done = 1;
				break;
			}
		}
		if (done == 0) {
			parent.add(new DefaultMutableTreeNode(o));
		}
		getMatchColor(o.col);
	}
	/**
	 * Sets each committed color straight to its default, without touching pending colors or the
	 * palette.
	 */
	public static void restoreDefaultColorDatabase() {
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			int n = 0;
			for (int j = 0; j < child.getChildCount(); j++) {
				DefaultMutableTreeNode sub = (DefaultMutableTreeNode) child.getChildAt(j);
				Object o = sub.getUserObject();
				if (!(o instanceof ColorInfo)) {
					continue;
				}
				ColorInfo oo = (ColorInfo) sub.getUserObject();
				oo.col = oo.coldefault;
			}
		}
	}
//******************** save and restore
	private void saveColorPreferenceFile(String file) {
		BufferedWriter ff = null;
		try {
			ff = new BufferedWriter(new FileWriter(file));
			saveColorDatabase(ff, 0, true);
			BaseManager.getMainFrame().saveStateFooter(ff);
		} catch (IOException e) {
			Ui.messageDialog("File error", e.getMessage() + "\n" + file);
		} finally {
			try {
				if (ff != null) {
					ff.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	// write the changed colors as a "ColorDatabase" section
	public static void saveColorDatabase(BufferedWriter writer, int lev) {
		ColorLibDialog.saveColorDatabase(writer, lev, false);
	}
	// write currently defined user colors
	public static void saveColorDatabase(BufferedWriter writer, int lev, boolean usercolor) {
		try {
			String datah = new StringBuilder().append("").append(lev).append(" ColorDatabase").append("\r\n").toString();
			writer.write(datah);
			DefaultMutableTreeNode cd = ColorLibDialog.rootNode;
			for (int i = 0; i < cd.getChildCount(); i++) { // for all class of objects
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) cd.getChildAt(i);
				int z = 0;
				for (int j = 0; j < child.getChildCount(); j++) {
					DefaultMutableTreeNode nn = (DefaultMutableTreeNode) child.getChildAt(j);
					Object o = nn.getUserObject();
					if (o instanceof ColorInfo) {
						ColorInfo co = (ColorInfo) nn.getUserObject();
						if (co.getSaveColor(usercolor) != null && co.isColorChanged()) {
							z++;
						}
					}
				}
				if (z == 0) {
					continue;
				}
				writer.write("" + (lev + 1) + " Class " + child.getUserObject() + "\r\n");
				for (int j = 0; j < child.getChildCount(); j++) {
					DefaultMutableTreeNode nn = (DefaultMutableTreeNode) child.getChildAt(j);
					Object o = nn.getUserObject();
					if (o instanceof ColorInfo) {
						ColorInfo co = (ColorInfo) nn.getUserObject();
						if (co.getSaveColor(usercolor) == null || !co.isColorChanged()) {
							continue; // skip colors with nothing to save or unchanged from defaults
						}
						Color cc = co.getSaveColor(usercolor);
						writer.write("" + (lev + 2) + " Name " + co.name + "\r\n");
						writer.write("" + (lev + 3) + " Color " + cc.getRed() + ',' + cc.getGreen() + ',' + cc.getBlue() + "\r\n");
					}
				}
			}
		} catch (IOException ee) {
			Ui.messageDialog("Save Error", ee.getMessage());
		}
	}
// colors
	// restore just one color (assumes "color" has just been found and no further tokens to read)
	public static Color restoreStateColor(Parser p, int parentLev) throws IOException {
		String tags[] = { "color", };
		p.reset();
		Color col = null;
		while (p.readyLine(parentLev)) {
			switch (p.matchTag(tags, false)) {
				case 0:
					System.err.println("*** ColorLibDialog.restoreStateColor: [" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
					p.resetLevel(p.getLevel());
					break;
				case 1:
					int colorVals[] = p.getDataIntList(3);
					col = new Color(colorVals[0], colorVals[1], colorVals[2]);
					p.resetLevel(p.getLevel());
					break;
			}
		}
		return col;
	}
	// find named color in database (return null if not found)
	public static ColorInfo nameInTree(String tname, String name) {
		Object o = null;
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			if (!child.toString().equalsIgnoreCase(tname)) {
				continue;
			}
			for (int j = 0; j < child.getChildCount(); j++) {
				DefaultMutableTreeNode ch = (DefaultMutableTreeNode) child.getChildAt(j);
				o = ch.getUserObject();
				ColorInfo cc = (ColorInfo) o;
				if (cc.name.equalsIgnoreCase(name)) {
					return cc;
				}
			}
		}
		return null;
	}
	/**
	 * Each name line's nested color is stored into the matching item through setSaveColor. Names
	 * not in the tree are skipped, and a name with no color line passes null on.
	 */
	public static void restoreColorClass(Parser p, int parentLev, String name, boolean usercolor) throws IOException {
		String tags[] = { "name", };
		p.reset();
		while (p.readyLine(parentLev)) {
			switch (p.matchTag(tags, false)) {
				case 0:
					System.err.println("*** ColorLibDialog.parseColorClass: [" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
					p.resetLevel(p.getLevel());
					break;
				case 1: // match tree element
					String data1 = p.getDataText();
					Color ccol = restoreStateColor(p, p.getLevel());
					ColorInfo colinfo = nameInTree(name, data1);
					if (colinfo != null) {
						colinfo.setSaveColor(usercolor, ccol);
					}
					break;
			}
		}
	}
	public boolean restoreState(String fileName) {
		return restoreStateLocal(fileName, false);
	}
	public boolean restoreStateLocal(String fileName, boolean usercolor) {
		// A name without ':' that is not absolute is taken as relative to the database folder;
		// e.g. "night.col" gets that folder path prefixed.
		if (fileName.indexOf(':') < 0 && !new File(fileName).isAbsolute()) {
			// Relative names are resolved against the database folder.
			fileName = BaseManager.getMainFrame().getDatabaseFileName(true, "") + fileName;
		}
		BufferedReader f = null;
		Ui.warnIfNotEventThread();
		try {
			f = new BufferedReader(new FileReader(fileName));
			if (f == null) {
				throw new IOException();
			}
		} catch (FileNotFoundException e) {
			System.err.println("File not found:" + fileName);
			Ui.messageDialog("Load Error", "Color file [" + fileName + "]\nFile not found.");
			return false;
		} catch (IOException e) {
			Ui.messageDialog("Load Error", e.getMessage());
			return false;
		}
		// Loading replaces all pending colors: resetDefault runs first, so items missing from the
		// file go back to their defaults.
		Parser p = null;
		try {
			p = new Parser(f);
			restoreStateColor(p, false, usercolor);
		} catch (IOException e) {
			this.validate();
			Ui.messageDialog("Read Error", "File:" + fileName + "\n" + e + "\nEnded on line " + p.getLineNum());
			return false;
		} finally {
			try {
				if (f != null) {
					f.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	/**
	 * Reads top-level sections until an eof line or the end of input; header sections are skipped,
	 * and each colordatabase section is applied to the tree.
	 */
	private void restoreStateColor(Parser p, boolean append, boolean usercolor) throws IOException {
		String tags[] = {
			"header",
			"colordatabase",
			"eof"
		};
		boolean eof = false;
		if (!append) {
			resetDefault();
		}
		p.reset(); // level-> 0
		while (!eof && p.readyLine(-1)) {
			switch (p.matchTag(tags, false)) {
				case 0:
					System.err.println("*** ColorLibDialog.restoreState: Unknown tag:" + p.saveline + " ignored");
					p.resetLevel(0, false);
					break;
				case 1: // header
					p.resetLevel(0, false);
					break;
				case 2: // colors
					restoreStateColorDatabase(p, 0, usercolor);
					break;
				case 3:
					eof = true;
					break;
			}
		}
	}
	/*
	 * COLOR DATABASE
	 */
	public static void restoreStateColorDatabase(Parser p, int parentLev) throws IOException {
		restoreStateColorDatabase(p, parentLev, false);
	}
	// usercolor selects which of the item's colors receives the restored value
	public static void restoreStateColorDatabase(Parser p, int parentLev, boolean usercolor) throws IOException {
		// Only class lines are expected at this level, and each one's nested name lines are handed
		// to restoreColorClass.
		String tags[] = { "class", };
		if (rootNode == null) {
			p.resetLevel(p.getLevel());
			System.err.println("*** ColorLibDialog.restoreStateColorDatabase: tree=null! Colors ignored!\n");
			return;
		}
		p.reset();
		while (p.readyLine(parentLev)) {
			switch (p.matchTag(tags, false)) {
				case 0:
					System.err.println("*** ColorLibDialog.restoreStateDatabase: [" + p.getLineNum() + "]  Unknown tag ignored:" + p.saveline);
					p.resetLevel(p.getLevel());
					break;
				case 1: // match tree branch
					String data = p.getData();
					restoreColorClass(p, p.getLevel(), data, usercolor);
					break;
			}
		}
		// The fill icons are rebuilt once after all classes are read, so the loaded colors are
		// reflected.
		Display.createFillColorListIcons();
	}
	/**
	 * Leaf item rows get a swatch of the pending coltemp, so edits show in the tree before they
	 * are committed.
	 */
	class TCRColor extends DefaultTreeCellRenderer {
		public TCRColor() {
			super();
		}
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			Object o = ((DefaultMutableTreeNode) value).getUserObject();
			if (o instanceof ColorInfo) {
				ColorInfo ci = (ColorInfo) o;
				if (leaf) {
					setIcon(new ColorIcon(ci.coltemp));
					setText("" + value);
				}
			}
			return this;
		}
	}
	/**
	 * Builds the dialog, registers eight sample items in three classes and runs it; colors are
	 * committed only when the dialog ends with OK.
	 */
	public static void main(String args[]) {
		ColorLibDialog cd = new ColorLibDialog();
		ColorLibDialog.register(new ColorInfo("abc1", "1", Color.red));
		ColorLibDialog.register(new ColorInfo("abc2", "1", Color.red));
		ColorLibDialog.register(new ColorInfo("abc3", "1", Color.red));
		ColorLibDialog.register(new ColorInfo("abc4", "1", Color.red));
		ColorLibDialog.register(new ColorInfo("xyz1", "2", Color.blue));
		ColorLibDialog.register(new ColorInfo("xyz2", "2", Color.blue));
		ColorLibDialog.register(new ColorInfo("xyz3", "2", Color.blue));
		ColorLibDialog.register(new ColorInfo("xyz4", "3", Color.green));
		cd.setHelpFile(null);
		cd.setup(null);
		cd.runDialog();
		if (cd.resultOkay()) {
			cd.read(null);
		}
	}
}
