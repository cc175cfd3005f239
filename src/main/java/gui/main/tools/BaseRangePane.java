package gui.main.tools;

import gui.kernel.ColorInfo;
import gui.kernel.ListDialog;
import gui.kernel.ListObject;
import gui.kernel.MainFrame;
import gui.kernel.RVectListDialog;
import gui.kernel.RVectListObject;
import gui.kernel.TabList;
import gui.kernel.Ui;
import gui.kernel.VectTable;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.JButton2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** BaseRangePane defines two points and range computation in
various modes for defining a part of the data.
Used in 2D views to define simple rectangular or more complex ranges for setting,
evaluating, tables, and so on.
<P> Modes are defined as follows (integers correspond to rangemode index):
<UL>
	<LI>0 - RANGEMODE_SINGLE: no range
	<LI>1 - RANGEMODE_BOX: axis aligned rectangular range
	<LI>2 - RANGEMODE_QUAD: general quadrilateral range
	<LI>3 - RANGEMODE_DISK: disk-shaped range, center and radius
	<LI>4 - RANGEMODE_ANNULUS: annulus range, center, inner and outer radius
	<LI>5 - RANGEMODE_JREGION: pick jregion, check if point in region
	<LI>6 - RANGEMODE_TABLEIN: pick table, check if point is in convex table
	<LI>7 - RANGEMODE_TABLEOUT: pick table, check if point is outside of convex table
</UL> */
public abstract class BaseRangePane extends JPanel {
	/** Color to draw active range */
	public static ColorInfo ciRange = new ColorInfo("Range", "Geometry", Color.cyan);

	// Control values
	/** Range mode, values defined in class header introduction. */
	public int rangemode = 1; // RANGEMODE_BOX

	// JComponents
	/** Main range editor button. */
	protected JButton2 bInputRange;

	/** Redundant main range editor button for larger form displays. */
	protected JButton2 bInputRange2;
	/**
	 * Main apply button; the action is supplied by applyRange in the subclass.
	 */
	protected JButton2 bApplyRange;
	/** Redundant apply button for larger form displays. */
	protected JButton2 bApplyRange2;
	/**
	 * Main clear button, active only once a range exists.
	 */
	protected JButton2 bClearRange;

	/** Redundant clear button for larger form panels. */
	protected JButton2 bClearRange2;

	/** Check box to enable resetting range after apply. */
	protected JCheckBox cbClearAfterSet;

	/** Range mode editor action listener which dispatches to toolbar and form buttons. */
	protected ActionListener al;

	/** Combo for defining range shape, single, rectangular, quadrilateral, disk or annulus */
	protected JComboBox comboRange;

	/** Range toolbar contains basic control buttons. */
	protected JPanel pRangeTools;

	/** When selected, mouse events on the view pane are used for range selection. */
	protected JCheckBox cbMouseActivation;

	// Other
	/** Global range dialog used for all components for single rectangle range entry. */
	protected static MinMaxDialog minmaxdialog = new MinMaxDialog(false);

	/** The list dialog for entering points in quadrilateral range regions. */
	protected static RVectListDialog ldQuad = new RVectListDialog("Quad points", 4);

	/** The list dialog for entering center and radius for disk range. */
	protected static ListDialog ldDisk =
		new ListDialog("Disk parameters", 1, 3, 2, 2, 12);

	/** The list dialog for entering center and two radii for annulus range. */
	protected static ListDialog ldAnnulus =
		new ListDialog("Annulus parameters", 1, 4, 2, 2, 12);
	/**
	 * Shared edit buffers for the dialogs above; values are copied in before a dialog is shown and
	 * read back after OK.
	 */
	protected static RVectListObject loQuad =
		new RVectListObject(new String[] { "P1", "P2", "P3", "P4" });
	protected static ListObject loDisk =
		new ListObject(new String[] { "Xc", "Yc", "Radius" });
	protected static ListObject loAnnulus =
		new ListObject(
			new String[] { "Xc", "Yc", "Inner radius", "Outer radius" });

	/** Center point of disk option. */
	protected RVect center;

	/** Outer radius of disk shaped range, point on circle. */
	protected RVect radius;

	/** Inner radius point of annulus range. */
	protected RVect radius0;
	/**
	 * True from the press that creates a new range until mouse release; while set, quads drag as
	 * boxes and the annulus inner point stays at half radius.
	 */
	protected boolean startrange = false;

	/** A starting control point, defined by mouse drag or edit dialog. */
	protected RVect start;

	/** A final control point for rectangular and quadrilateral modes. */
	protected RVect finish;

	/** Range control points for rectangular and quadrilateral modes.
	 * 0 - center, 1-4 - corners. */
	protected RVect[] pos = new RVect[5];

	/** Minimum point for rectangular defined range. */
	public RVect min = new RVect();

	/** Maximum point for rectangular defined range */
	public RVect max = new RVect();

	/** Index of the control point being moved, or -1. */
	protected int movepoint = -1;

	/** For RANGEMODE_JREGION, index into JRegion list or -1. */
	int pickjregionlistindex;

	/** For RANGEMODE_TABLEIN and RANGEMODE_TABLEOUT, pointer to active table or null. */
	VectTable picktable;

	/** Constructor for default Range border title. */
	public BaseRangePane() {
		// The default constructor puts the titled border around the panel.
		this(true);
	}

	/** Constructor for toolbar and panel components.
	 * @param includeBorder If true then a titled border is placed around the control panel.*/
	public BaseRangePane(boolean includeBorder) {
		pRangeTools = new JPanel(new FlowLayout());
		// The listener is created before any button so every toolbar and form button can share it.
		al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerformedRangeTools(e);
			}
		};

		bClearRange = new JButton2("Clear", al, null);
		bClearRange.setMargin(0);
		bInputRange = new JButton2("Edit", al, null);
		bInputRange.setMargin(0);
		bApplyRange = new JButton2("Apply", al, null);
		bApplyRange.setMargin(0);
		makeRangeToolBar();

		JPanel p = new JPanel(new BorderLayout());
		p.add(new JLabel("Type:"), BorderLayout.WEST);
		p.add(comboRange = new JComboBox(), BorderLayout.CENTER);

		// Grid rows must match the components added below: the type row always, plus optional
		// toolbar and mouse activation rows.
		int nLines = 1;
		if (useToolbar()) {
			nLines++;
		}

		if (hasMouseActivationState()) {
			nLines++;
		}

		setLayout(new GridLayout(nLines, 1));
		if (includeBorder) {
			setBorder(BorderFactory.createTitledBorder("Range"));
		}

		if (hasMouseActivationState()) {
			add(cbMouseActivation = new JCheckBox("Activate mouse range selection", false));
			cbMouseActivation.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					updateEnabled();
					getViewPane().repaintView();
				}
			}
		);

		}

		add(p);
		if (useToolbar()) {
			add(pRangeTools);
		}
		// The combo is filled and selected before the listener is attached, so setting the initial
		// mode does not fire a mode change.
		buildRangeList();
		comboRange.addItemListener(
			new ItemListener() {
				/** If range combo list changes, make the new range active.
				     * Change range mode, update gui, set status and schedule a repaint. */
				 public void itemStateChanged(ItemEvent e) {
					// The combo index is the range mode, so the item order in buildRangeList0 must
					// follow the mode numbers in the class header.
					rangemode = comboRange.getSelectedIndex();
					updateEnabled();
					updateStatus();

					if (rangemode == 1) {
						updateBoxPoints(); // update corners for MODE_BOX
					}

					getViewPane().repaintView();
				}
			}
		);
	}

	/** Subclasses can return false to omit the range tool bar.*/
	public boolean useToolbar() {
		return true;
	}

	/** For buttons, if null return default, else return name. */
	public String pickName(String defName, String name) {
		if (name == null) {
			return defName;
		} else {
			return name;
		}
	}

	/** Used by self standing external forms.*/
	public JButton createClearButton() {
		return createClearButton(null);
	}

	public JButton createEditButton() {
		return createEditButton(null);
	}

	public JButton createSetButton() {
		return createSetButton(null);
	}

	/** Used by self standing external forms, null for standard name.
	 * @see #createSetButton()*/
	public JButton createClearButton(String name) {
		bClearRange2 = new JButton2(pickName("Clear range", name), al, null, 'C');
		return bClearRange2;
	}

	public JButton createEditButton(String name) {
		bInputRange2 = new JButton2(pickName("Edit range", name), al, null, 'E');
		return bInputRange2;
	}

	public JButton createSetButton(String name) {
		bApplyRange2 = new JButton2(pickName("Apply by range", name), al, null, 'S');
		return bApplyRange2;
	}

	public JCheckBox createClearCheckbox() {
		cbClearAfterSet = new JCheckBox("Clear range after apply", true);
		return cbClearAfterSet;
	}

	/** Allows external forms to determine if range reset should be applied after Range Set.*/
	public boolean clearAfterApply() {
		// Forms that never created the checkbox never clear after apply.
		if (cbClearAfterSet == null) {
			return false;
		} else {
			return cbClearAfterSet.isSelected();
		}
	}

	/** Gets event from all RangeTools buttons,
	* Determine which button was pressed and branch to the appropriate action.
	* Generally those actions are Clear, Edit, and Apply.
	* The apply action is handled by each subclass.
	 * @see #applyRange()*/
	public boolean actionPerformedRangeTools(ActionEvent e) {
		Object object = e.getSource();

		// Toolbar buttons and their form copies are handled alike; Clear and Edit report true,
		// Apply reports the result of applyRange.
		if ((object == bClearRange) || (object == bClearRange2)) {
			clearRange();
		} else if ((object == bInputRange) || (object == bInputRange2)) {
			inputRange();
		} else if ((object == bApplyRange) || (object == bApplyRange2)) {
			return applyRange();
		} else {
			return false;
		}

		return true;
	}

	/** A range toolbar consists of three buttons: Clear, Edit and Apply.
	* The Clear button resets the selection control points contained in
	* the Range object.
	* The Edit button handles bringing up the Range Edit dialog box.
	* The Apply button applies the contents of the range to a command. */
	public void makeRangeToolBar() {
		pRangeTools.add(bClearRange);
		pRangeTools.add(bInputRange);
		pRangeTools.add(bApplyRange);
	}

	/**
	 * Subclasses override to contrain range editor from components that do not use ranges.*/
	public boolean isRangeEnabled() {
		return true;
	}

	public abstract void highlightRange();

	public boolean hasMouseActivationState() {
		return false;
	}

	/** Subclasses must provide to associate with a data source/view pane.*/
	public abstract ViewPane getViewPane();

	/** Returns the view pane view port. */
	public Viewport getViewport() {
		return getViewPane().viewport;
	}

	/** Given a screen position, pick a range control point to move or return -1.
	 @return index of the picked control point, numbered starting at zero, or -1.
	 * @param x Screen coordinate in pixels
	 * @param y Screen coordinate in pixels
	 * @param slop Acceptable size of screen area (roughly 4 pixel) */
	public int pickPoint(int x, int y, int slop) {
		IVect vscreen = new IVect();

		switch (rangemode) {
			case 1 : // RANGEMODE_BOX
			case 2 : // RANGEMODE_QUAD
				// Corners are tested before the center, so on a small box a corner wins over the
				// overlapping center marker. Hits are tested in a square of half width slop, using
				// the larger of the x and y pixel distances.
				for (int i = 4; i >= 0; i--) {
					getViewport().realToPort(pos[i], vscreen);

					if (Math.max(Math.abs(vscreen.x - x), Math.abs(vscreen.y - y)) < slop) {
						return i;
					}
				}

				break;

			// The annulus falls through to the disk tests, so the results are 2 inner point, 1
			// outer point, 0 center, tested in that order.
			case 4 : // RANGEMODE_ANNULUS
				getViewport().realToPort(radius0, vscreen);

				if (Math.max(Math.abs(vscreen.x - x), Math.abs(vscreen.y - y)) < slop) {
					return 2;
				}

			// no break
			case 3 : // RANGEMODE_DISK
				getViewport().realToPort(radius, vscreen);

				if (Math.max(Math.abs(vscreen.x - x), Math.abs(vscreen.y - y)) < slop) {
					return 1;
				}

				getViewport().realToPort(center, vscreen);

				if (Math.max(Math.abs(vscreen.x - x), Math.abs(vscreen.y - y)) < slop) {
					return 0;
				}

			default :
		}

		return -1;
	}

	/** Reset all count values to zero or invalid, usually also clears the range definition.
	* All control points are reset. */
	public void clearRange() {
		// Existing control points are zeroed in place, not replaced; start, center and picktable
		// set to null make isRangeActive false for every shaped mode.
		pickjregionlistindex = -1; // -1 means unselected or none exist
		for (int i = 0; i < pos.length; i++) {
			if (pos[i] == null) {
				pos[i] = new RVect();
			} else {
				pos[i].set(0.0f, 0.0f);
			}
		}

		picktable = null;
		start = null;
		finish = null;
		center = null;
		radius = null;
		radius0 = null;
		updateEnabled();
		updateStatus();
		getViewPane().repaintView(); // erase contents of range info status
	}

	/** Update the center point as the average of the four corners. */
	public void updateCenterPoint() {
		if (start == null) {
			return;
		}

		// Needs all four corners non-null; a fresh vector is used so any outside reference to the
		// old center does not move with it.
		pos[0] = new RVect(0.0f, 0.0f);

		for (int i = 1; i <= 4; i++) {
			// Averages the four corners into pos[0] as a sum of quarter weights. Example: corners
			// (0,0), (0,2), (4,2), (4,0) give (2,1).
			pos[0].add(pos[0], pos[i], 1.0f, 0.25f);
		}
	}

	/** Update corners of box mode. */
	public void updateBoxPoints() {
		if (start == null) {
			return;
		}

		// Requires finish to be non-null whenever start is; min and max are normalized, so start
		// and finish may lie in any corner order.
		min.set(Math.min(start.x, finish.x), Math.min(start.y, finish.y));
		max.set(Math.max(start.x, finish.x), Math.max(start.y, finish.y));
		pos[0] = new RVect();
		pos[1] = new RVect(min); // low left
		pos[2] = new RVect(min.x, max.y); // high left
		pos[3] = new RVect(max); // high right
		pos[4] = new RVect(max.x, min.y); // low right
		updateCenterPoint();
	}

	/** Range is active if there is at least one point in the range data.
	* This method is called by updateEnabled.
	 * @see #updateEnabled */
	public boolean isRangeActive() {
		switch (rangemode) {
			case 0 : // RANGEMODE_SINGLE;
				return true;

			case 1 : // RANGEMODE_BOX
			case 2 : // RANGEMODE_QUAD
				return (start != null);

			case 3 : // RANGEMODE_DISK
			case 4 : // RANGEMODE_ANNULUS
				return (center != null);

			case 5 : // RANGEMODE_JREGION
				return (pickjregionlistindex >= 0);

			case 6 : // RANGEMODE_TABLEIN
			case 7 : // RANGEMODE_TABLEOUT
				return (picktable != null);
			default :
				return false;
		}
	}

	/** Draw range tools.
	 * @param g Graphics context, ignored
	 * */
	public void drawTools(Graphics g) {
		if (!isRangeEnabled()) {
			return;
		}

		if (isMouseActivationChecked()) {
			highlightRange();
		}

		int s = ViewPane.giMarkerBoxSize.getInt();

		switch (rangemode) {
			case 1 : // RANGEMODE_BOX
			case 2 : // RANGEMODE_QUAD
				if (start != null) {
					getViewport().g.setColor(ciRange.getColor());
					// Starting at corner 4 and drawing to corners 1 through 4 closes the outline.
					getViewport().moveTo(pos[4]);
					for (int i = 1; i <= 4; i++) {
						getViewport().lineTo(pos[i]);
					}

					setRangeControlColor();
					for (int i = 0; i < 5; i++) {
						getViewport().drawBox(pos[i], s);
					}
				}

				break;

			// Falls through to the disk case, which draws the outer circle and the center and
			// outer markers.
			case 4 : // RANGEMODE_ANNULUS
				if (center != null && radius0 != null) {
					getViewport().g.setColor(ciRange.getColor());
					getViewport().circle(center, radius0.dist(center));
					getViewport().drawLine(radius0, radius);
					setRangeControlColor();
					getViewport().drawBox(radius0, s);
				}

			// no break
			case 3 : // RANGEMODE_DISK
				if (center != null && radius != null) {
					getViewport().g.setColor(ciRange.getColor());
					getViewport().circle(center, radius.dist(center));
					setRangeControlColor();
					getViewport().drawBox(center, s); // center
					getViewport().drawBox(radius, s); // radius
				}

				break;

			case 5 : // RANGEMODE_JREGION
				{
					JRegionList jregions = Manager.getUdecInfo().jregions;
					for (int i = 0; i < jregions.list.size(); i++) {
						if (i == pickjregionlistindex) {
							jregions.getItem(i).drawAll(getViewport(), false, 1, getViewport().getControlColor());
						} else if (!isMouseActivationChecked()) {
							jregions.getItem(i).drawAll(getViewport(), false, 1, getViewport().getInactiveControlColor());
						} else {
							jregions.getItem(i).drawAll(getViewport(), false, 1, ciRange.getColor());
						}

					}
				}

				break;

			case 6 : // RANGEMODE_TABLEIN
			case 7 : // RANGEMODE_TABLEOUT
				{
				// Draw all tables id >= giTabMin and id <= giTabMax
				Color c;
				// Only tables whose ids fall within giTabMin to giTabMax are drawn; the picked
				// table is drawn afterwards in the control color even if outside that span.
				VectTable v = Manager.getUdecInfo().tablelist.start;
				while (v != null) {
					if (!isMouseActivationChecked()) {
						c = getViewport().getInactiveControlColor();
					} else {
						c = ciRange.getColor();
					}

					if (v.id >= MainFrame.giTabMin.getInt() &&
						v.id <= MainFrame.giTabMax.getInt()) {
						v.draw(getViewport(), c, null);
					}
					v = v.getNext();
				}

				if (picktable != null) {
					picktable.draw(getViewport(), getViewport().getControlColor(), null);
				}
			}

			default :
		}
	}

	public abstract boolean applyRange();

	/** Construct and show a dialog for setting range parameters based
	 * on the range mode combo box. The dialogs are constructed and
	 * shown on demand for the appropriate on screen type and then
	 * shown to get parameters for that type. */
	public void inputRange() {
		int i;
		MinMaxDialog.MinMaxData mmdata;
		switch (rangemode) {
			case 1 : // RANGEMODE_BOX
				// 2-dimensional range query, actual box control points
				// start, min and max are maintained by the range tool.
				if (start == null) {
					mmdata = new MinMaxDialog.MinMaxData(null, null);
				} else {
					mmdata = new MinMaxDialog.MinMaxData(min, max);
				}

				if (minmaxdialog.runDialog(mmdata) == true) {
					start = mmdata.min;
					finish = mmdata.max;
					updateBoxPoints();
				}

				break;

			case 2 : // RANGEMODE_QUAD
				if (startrange || pos[0] == null) {
					loQuad.val = new RVect[4];
				} else {
					loQuad.val = new RVect[] { new RVect(pos[1]), new RVect(pos[2]), new RVect(pos[3]), new RVect(pos[4]) };
				}

				if (ldQuad.runDialog(loQuad)) {
					// A non-null start marks the quad as active.
					start = loQuad.val[0];
					for (i = 0; i < 4; i++) {
						pos[i + 1] = loQuad.val[i];
					}

					updateCenterPoint();
				}

				break;

			case 3 : // RANGEMODE_DISK
				if (center == null) {
					loDisk.val = new String[] { "", "", "" };
				} else {
					loDisk.val =
						new String[] {
							"" + center.x,
							"" + center.y,
							"" + center.dist(radius)};
				}

				ldDisk.setup(loDisk);
				// The dialog is shown again until the entries parse or the user cancels; on cancel
				// the existing range is kept.
				for (;;) {
					ldDisk.runDialog();
					if (ldDisk.resultOkay()) {
						// get values from dialog
						ldDisk.read(loDisk);

						// use values as set or return to get new values
						try {
							float cx = Convert.getFloatExcept(loDisk.val[0]);
							float cy = Convert.getFloatExcept(loDisk.val[1]);
							float m =
								Math.abs(Convert.getFloatExcept(loDisk.val[2]));
							if (center == null) {
								center = new RVect();
							}

							center.x = cx;
							center.y = cy;
							if (radius == null) {
								radius = new RVect();
							}

							// The radius is stored as a point on the +x axis from the center:
							// radius = center + m*(1,0). Example: center (2,3), radius 5 gives
							// (7,3).
							radius.add(
								center,
								new RVect(1.0f, 0.0f),
								1.0f,
								m);
						} catch (NumberFormatException e) {
							Ui.messageDialog(
								"Error",
								"Error in parsing - Try again.");
							continue;
						}
						break;
					}
					break;

				}
				break;

			case 4 : // RANGEMODE_ANNULUS
				if (radius != null && radius0 == null) {
					radius0 = new RVect();
					// Switching from a disk gives the annulus an inner point halfway to the outer
					// one, e.g. center (0,0) and radius (4,0) give (2,0).
					radius0.add(center, radius, 0.5f, 0.5f);
				}

				if (center == null) {
					loAnnulus.val = new String[] { "", "", "", "" };
				} else {
					loAnnulus.val =
						new String[] {
							"" + center.x,
							"" + center.y,
							"" + center.dist(radius0),
							"" + center.dist(radius)};
				}

				ldAnnulus.setup(loAnnulus);
				for (;;) {
					ldAnnulus.runDialog();
					if (ldAnnulus.resultOkay()) {
						// get values from dialog
						ldAnnulus.read(loAnnulus);

						// use values as set or return to get new values
						try {
							float cx = Convert.getFloatExcept(loAnnulus.val[0]);
							float cy = Convert.getFloatExcept(loAnnulus.val[1]);
							float m0
							= Math.abs(Convert.getFloatExcept(loAnnulus.val[2]));
							float m1
								=
								Math.abs(Convert.getFloatExcept(loAnnulus.val[3]));
							if (center == null) {
								center = new RVect();
							}

							center.x = cx;
							center.y = cy;
							if (radius0 == null) {
								radius0 = new RVect();
							}

							radius0.add(
								center,
								new RVect(1.0f, 0.0f),
								1.0f,
								m0);
							if (radius == null) {
								radius = new RVect();
							}

							radius.add(
								center,
								new RVect(1.0f, 0.0f),
								1.0f,
								m1);
						} catch (NumberFormatException e) {
							Ui.messageDialog(
								"Error",
								"Error in parsing - Try again.");
							continue;
						}
						break;
					}
					break;

				}
				break;

			case 5 : //  RANGEMODE_JREGION;
				if (Manager.getUdecInfo().jregions.getCount() == 0) {
					Ui.messageDialog(
						"Cancel selection",
						"No jregions exist. Use Alter/JRegion tool to define first.");
					return;
				}
				int idx = 0;
				if (pickjregionlistindex >= 0) {
					// The dialog works with jregion ids, not list positions; after editing, the id
					// is looked up again and an unknown id leaves nothing selected.
					idx = Manager.getUdecInfo().jregions.getItem(pickjregionlistindex).id;
				}

				idx = Ui
					.editIntDialog(
						"Joint-Region",
						"Index",
						idx,
						-1,
						null);

				pickjregionlistindex = -1;
				for (i = 0; i < Manager.getUdecInfo().jregions.list.size(); i++) {
					if (Manager.getUdecInfo().jregions.getItem(i).id == idx) {
						pickjregionlistindex = i;
						break;
					}
				}

				break;

			case 6 : //  RANGEMODE_INTABLE;
			case 7 : //  RANGEMODE_OUTTABLE;
				// Tables are chosen by id; 0 is offered when none is picked, and an id with no
				// table clears the pick.
				int id0 = (picktable == null ? 0 : picktable.id);
				int id
				= Ui
					.editIntDialog(
						"Table",
						"Index",
						id0,
						-1,
						null);
				TabList tablelist = Manager.getUdecInfo().tablelist;

				picktable = null;
				for (VectTable v = tablelist.start; v != null; v = v.getNext()) {
					if (v.id == id) {
						picktable = v;
						break;
					}
				}

				break;
		}

		getViewPane().repaintView();
		updateEnabled();
	}

	/** Allows subclasses to use small smaller range lists. */
	public boolean includeExpandedRanges() {
		return true;
	}

	/** Does the work of setting up the rangemode combo box. */
	public void buildRangeList0() {
		// setup list of possible range types
		comboRange.removeAllItems();
		comboRange.addItem("Single");
		comboRange.addItem("Rectangle");
		comboRange.addItem("Quad");
		comboRange.addItem("Disk");
		comboRange.addItem("Annulus");
		if (includeExpandedRanges()) {
			comboRange.addItem("Joint-Region");
			comboRange.addItem("Table (in)");
			comboRange.addItem("Table (out)");
		}
	}

	/** Allow subclass to set up range to be only range mode zero. */
	public void setSingleRange() {
		rangemode = 0;
		buildRangeList();
	}

	/** Build the Range X-Y editing combo based on class specific
	 * needs defined in buildRangeList0 and then sets up range mode
	 * for display. */
	public void buildRangeList() {
		buildRangeList0();

		// JComboBox throws IllegalArgumentException if rangemode is past the item count, for
		// example a mode from 5 upward when includeExpandedRanges returns false.
		comboRange.setSelectedIndex(rangemode);
	}

	/** Update range and forms enabled/disabled states. */
	public void updateEnabled() {
		boolean rangeenabled = isRangeEnabled();

		// Edit is allowed before any range exists; Clear and Apply also need an active range.
		boolean active = (rangemode > 0); // not RANGEMODE_SINGLE
		if (cbMouseActivation != null) {
			cbMouseActivation.setEnabled(
				rangeenabled);
		}
		comboRange.setEnabled(rangeenabled);
		pRangeTools.setEnabled(rangeenabled);

		if (cbClearAfterSet != null) {
			cbClearAfterSet.setEnabled(rangeenabled);
		}

		// Once started, ranges can only be reset with clearRange
		// and keep active if a start point is known.
		if (bClearRange != null) {
			bClearRange.setEnabled(
				rangeenabled && active && isRangeActive());
		}

		if (bInputRange != null) {
			bInputRange.setEnabled(rangeenabled && active);
		}

		if (bApplyRange != null) {
			bApplyRange.setEnabled(
				rangeenabled && active && isRangeActive());
		}

		if (bClearRange2 != null) {
			bClearRange2.setEnabled(
				rangeenabled && active && isRangeActive());
		}

		if (bInputRange2 != null) {
			bInputRange2.setEnabled(rangeenabled && active);
		}

		if (bApplyRange2 != null) {
			bApplyRange2.setEnabled(
				rangeenabled && active && isRangeActive());
		}

	}

	/** Update the status panel help message for the mouse tool states
	* active when range selection is active. */
	public void updateStatus() {
		if (!isMouseActivationChecked()) {
			return;
		}

		switch (rangemode) {
			case 1 : // RANGEMODE_BOX
				if (start == null) {
					Manager.setStatus("Use the mouse to drag a new rectangular range.");
				} else {
					Manager.setStatus("Click and drag any range corner or center. Right-click to edit numerically.");
				}

				break;

			case 2 : // RANGEMODE_QUAD
				if (start == null) {
					Manager.setStatus("Use the mouse to drag a new quadrilateral range.");
				} else {
					Manager.setStatus("Click and drag any range corner or center. Right-click to edit numerically.");
				}

				break;

			case 3 : // RANGEMODE_DISK
				if (center == null) {
					Manager.setStatus("Use the mouse to drag a new disk range, press on center, release at radius.");
				} else {
					Manager.setStatus("Click and drag range center or radius points. Right-click to edit numerically.");
				}

				break;

			case 4 : // RANGEMODE_ANNULUS
				if (center == null) {
					Manager.setStatus("Use the mouse to drag a new annulus range, press on center, release at radius.");
				} else {
					Manager.setStatus("Click and drag range center or radii points. Right-click to edit numerically.");
				}

				break;

			case 5 : // RANGEMODE_JREGION;
				Manager.setStatus("Click a jregion to select.");
				break;

			case 6 : // RANGEMODE_TABLEIN;
			case 7 : // RANGEMODE_TABLEOUT;
				Manager.setStatus("Click a table to select.");
				break;
		}
	}

	/** Mouse motion handler; returns true if range mouse interaction is active. */
	public boolean mouseMoved2(MouseEvent evt) {
		// Important to terminate quickly when not active.

		if (getViewport().getMouseTool() > 0) {
			return false; // view tool active
		}

		if (!isRangeEnabled()) {
			return false;
		}

		if (!isMouseActivationChecked()) {
			return false;
		}

		if (rangemode == 0) {
			return false; // RANGEMODE_SINGLE
		}
		return true;
	}

	/** Sets foreground drawing color to appropriate control color,
	 * which depends on whether mouse activation mode is checked.
	 * @see Viewport#getControlColor()
	 * @see Viewport#getInactiveControlColor() */
	public void setNonrangeControlColor() {
		// Inverse of setRangeControlColor: other controls get the full color only while range
		// selection by mouse is off.
		if (!isMouseActivationChecked()) {
			getViewport().g.setColor(getViewport().getControlColor());
		} else {
			getViewport().g.setColor(getViewport().getInactiveControlColor());
		}
	}

	/** Sets foreground drawing color to appropriate range control color,
	 * which depends on whether mouse activation mode is checked. */
	public void setRangeControlColor() {
		if (isMouseActivationChecked()) {
			getViewport().g.setColor(getViewport().getControlColor());
		} else {
			getViewport().g.setColor(getViewport().getInactiveControlColor());
		}
	}

	/** If cbMouseActivation is null or selected, mouse interaction is turned on.*/
	public boolean isMouseActivationChecked() {
		// Panes without the activation checkbox always accept mouse range input.
		return (cbMouseActivation == null || cbMouseActivation.isSelected());
	}

	/** Right mouse click handler, opens a dialog to edit the picked control point numerically. */
	public boolean mouseClicked2(MouseEvent evt) {
		if (!isRangeEnabled()) {
			return false;
		}

		if (!isMouseActivationChecked()) {
			return false;
		}

		if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) ==0) {
			return false;
		}

		// detect pick for popup dialog

		int x = evt.getX();
		int y = evt.getY();

		switch (rangemode) {
			case 1 : // RANGEMODE_BOX
			case 2 : // RANGEMODE_QUAD
				movepoint
				=
					pickPoint(
						evt.getX(),
						evt.getY(),
						ViewPane.giMarkerBoxSize.getInt());

				if (movepoint < 0) {
					return false;
				}

				// Copy of the old center taken before the dialog edits pos[movepoint] in place,
				// used to work out how far the center moved.
				RVect oldpos = new RVect(pos[0]);
				if (!Ui
					.editRVectDialog(
						"Range point",
						x,
						y,
						pos[movepoint],
						null)) {
					return true;
				}

				if (movepoint == 0) {
					RVect movecenter = new RVect();
					movecenter.add(pos[0], oldpos, 1.0f, -1.0f);
					for (int i = 0; i < 5; i++) {
						pos[i].add(pos[i], movecenter, 1.0f, 1.0f);
					}

					// start and finish get the same shift so a box rebuilt by updateBoxPoints
					// stays at its new position.
					start.add(start, movecenter, 1.0f, 1.0f);
					finish.add(finish, movecenter, 1.0f, 1.0f);
				} else if (rangemode == 1) //RANGEMODE_BOX
				{
					finish = pos[movepoint];
					// Same opposite-corner rule as in mousePressed2: the edited corner becomes
					// finish and the corner across the diagonal becomes start, so updateBoxPoints
					// rebuilds an axis aligned box through both.
					start = pos[(movepoint + 1) % 4 + 1];
				}

				if (rangemode == 1) { // RANGEMODE_BOX
					updateBoxPoints();
				}

				getViewPane().repaintView();
				return true;

			case 3 : // RANGEMODE_DISK
			case 4 : // RANGEMODE_ANNULUS
				movepoint
				=
					pickPoint(
						evt.getX(),
						evt.getY(),
						ViewPane.giMarkerBoxSize.getInt());
				if (movepoint < 0) {
					return false;
				}
				if (movepoint == 0) {
					RVect movecenter = new RVect(center);
					if (!Ui
						.editRVectDialog(
							"Center range",
							x,
							y,
							movecenter,
							null)) {
						return true;
					}
					RVect translatecenter = new RVect();
					translatecenter.add(movecenter, center, 1.0f, -1.0f);
					// center is only replaced after the dialog returns OK; on cancel the range
					// stays unchanged.
					center = movecenter;
					radius.add(radius, translatecenter, 1.0f, 1.0f);
					if (radius0 != null) {
						radius0
						.add(
							radius0,
							translatecenter,
							1.0f,
							1.0f);
					}
				} else if (movepoint == 1) {
					center.dist(radius);
					float mag
					= Ui
						.editFloatDialog(
							"Range",
							"Radius",
							center.dist(radius),
							null);
					// editFloatDialog returns a value even on cancel, so the result flag decides
					// whether to apply it.
					if (!Ui.bResultOkay) {
						return true;
					}
					radius.add(center, new RVect(1.0f, 0.0f), 1.0f, mag);
				} else if (movepoint == 2) {
					center.dist(radius0);
					float mag
					= Ui
						.editFloatDialog(
							"Range",
							"Inner radius",
							center.dist(radius0),
							null);
					if (!Ui.bResultOkay) {
						return true;
					}
					radius0
						.add(
							center,
							new RVect(1.0f, 0.0f),
							1.0f,
							mag);
				}

				getViewPane().repaintView();
				return true;

			default :
		}

		return false;
	}

	/** Handles adding start point of range, second point for box or
	 * first point for circle, picking of control points to move,
	 * and selection of jregions and tables.
	 * Does not handle moving points with drag.
	 * @return true if click was on a valid point. */
	public boolean mousePressed2(MouseEvent evt) {
		if (!isRangeEnabled()) {
			return false;
		}

		if (!isMouseActivationChecked()) {
			return false;
		}

		// Right button presses are left to mouseClicked2 for numeric editing.
		if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			return false;
		}

		// In single mode a left press applies at once; no range points are kept.
		if (rangemode == 0) {
			return applyRange();
		}

		switch (rangemode) {
			case 1 : // RANGEMODE_BOX
			case 2 : // RANGEMODE_QUAD
				{
					RVect vrange = getViewPane().mouseToReal(evt);

					// The first press creates a zero size box at the snapped point; a release
					// without moving discards it again.
					if (start == null) // get first of the two or four previous control points
					{
						RVect v = getViewport().snapper(vrange);
						start = v;
						finish = v;
						// start and finish are the same point here, so the first drag moves the
						// high right corner as finish and the press point stays fixed.
						movepoint = 3; // move high-right point, start moving outer edge
						updateBoxPoints();
						startrange = true;
					} else {
						movepoint
						=
							pickPoint(
								evt.getX(),
								evt.getY(),
								ViewPane.giMarkerBoxSize.getInt());

						if (movepoint < 0) { // not a mouse click on a control point
							return false;
						}

						if (rangemode == 1) // RANGEMODE_BOX
						{
							if (movepoint == 0) // move center point, move whole box
							{
								// Reset start and finish to the lower left and upper right corners
								// before the center drag shifts both.
								start.set(min);
								finish.set(max);
							} else {
								finish = pos[movepoint]; // beginning edge
								// Picks the corner opposite the pressed one, which stays fixed
								// while the pressed corner follows the mouse as finish. Corners
								// run 1 low left, 2 high left, 3 high right, 4 low right, so 1
								// pairs with 3 and 2 with 4; for example (1 + 1) % 4 + 1 = 3 and
								// (4 + 1) % 4 + 1 = 2.
								start = pos[(movepoint + 1) % 4 + 1]; // move end edge
							}

							updateBoxPoints();
						} else // RANGEMODE_QUAD
						{
							updateCenterPoint();
						}
					}

					return true;
				}

			case 3 : // RANGEMODE_DISK
			case 4 : // RANGEMODE_ANNULUS
				{
					RVect vrange = getViewPane().mouseToReal(evt);
					if (center == null) // First point, center of disk or annulus
					{
						RVect v = getViewport().snapper(vrange);
						center = v;
						// Both radius points start on the center, so the range has zero size until
						// dragged; movepoint 1 makes the drag move the outer point.
						radius = new RVect(v);
						radius0 = new RVect(v);
						movepoint = 1; // move radius point
						startrange = true;
					} else {
						movepoint
						=
							pickPoint(
								evt.getX(),
								evt.getY(),
								ViewPane.giMarkerBoxSize.getInt());
						if (movepoint < 0) { // not a mouse click on a control point
							return false;
						}
					}

					return true;
				}

			case 5 : // RANGEMODE_JREGION;
				if (Manager.getUdecInfo().jregions.getCount() == 0) {
					Ui.messageDialog("Cancel selection", "No jregions exist. Use Alter/JRegion tool to define first.");
					return true;
				}
				IVect screen = new IVect(evt.getX(), evt.getY());
				RVect vrange = new RVect();
				getViewport().portToReal(screen, vrange);
				JRegionList jregions = Manager.getUdecInfo().jregions;
				pickjregionlistindex = -1;
				// The first jregion whose quad contains the point is picked; a miss leaves none
				// picked.
				for (int i = 0; i < jregions.list.size(); i++) {
					JRegionItem jj = jregions.getItem(i);
					if (vrange
						.isPointInsideQuad(jj.p[0], jj.p[1], jj.p[2], jj.p[3])) {
						pickjregionlistindex = i;
						getViewPane().repaintView();
						updateEnabled();
						return true;
					}
				}

				updateEnabled();
				break;

			case 6 : // RANGEMODE_TABLEIN;
			case 7 : // RANGEMODE_TABLEOUT;
				screen = new IVect(evt.getX(), evt.getY());
				vrange = new RVect();
				getViewport().portToReal(screen, vrange);
				// The marker box size in pixels is turned into world units as the pick tolerance
				// for tables.
				float pt_dist =
					getViewport().deltaPortToReal(
						ViewPane.giMarkerBoxSize.getInt());
				picktable
				= Manager.getUdecInfo().tablelist.getNearTable(vrange, pt_dist);
				updateEnabled();
				getViewPane().repaintView();
				return picktable != null;

			default :
		}

		return false;
	}

	/** Motion event handler, which updates range point move operations.
	 * Returns true only when a rectangle or quad control point was moved.*/
	public boolean mouseDragged2(MouseEvent evt) {
		if (!isRangeEnabled()) {
			return false;
		}

		if (!isMouseActivationChecked()) {
			return false;
		}

		if (getViewport().getMouseTool() != 0) {
			return false;
		}

		if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			return false;
		}

		switch (rangemode) {
			case 1 : // RANGEMODE_BOX
			case 2 : // RANGEMODE_QUAD
				if (start == null || finish == null) {
					return false;
				}
				if (movepoint < 0) {
					return false;
				}

				// A new quad is dragged out as a box until release clears startrange; after that
				// each quad corner moves on its own.
				if (startrange || rangemode == 1) // RANGEMODE_BOX
				{
					RVect v;
					if (movepoint == 0) {
						v = getViewPane().mouseToReal(evt);
						v = getViewport().snapper(v);
						// Shifts both box points by the distance from the old center to the
						// snapped mouse, so the box keeps its size; this gives start + v - pos[0].
						start.add(start, v, pos[0], 1.0f, 1.0f, -1.0f);
						finish.add(finish, v, pos[0], 1.0f, 1.0f, -1.0f);
					} else if (movepoint > 0) {
						v = getViewPane().mouseToReal(evt);
						finish = getViewport().snapper(v);
					}

					updateBoxPoints();
				} else {
					if (movepoint == 0) // move center point, priorly moved whole box
					{
						RVect v = getViewPane().mouseToReal(evt);
						v = getViewport().snapper(v);
						RVect delta = new RVect();
						delta.add(v, pos[0], 1.0f, -1.0f);
						for (int i = 0; i < 5; i++) {
							pos[i].add(pos[i], delta, 1.0f, 1.0f);
						}
					} else if (movepoint > 0) // move single control point
					{
						RVect v = getViewPane().mouseToReal(evt);
						v = getViewport().snapper(v);
						pos[movepoint] = v;
					}

					updateCenterPoint();
				}

				getViewPane().repaintView();
				return true;

			case 3 : // RANGEMODE_DISK
			case 4 : // RANGEMODE_ANNULUS
				if (movepoint < 0) {
					return false;
				}
				if (movepoint == 0) {
					RVect oldcenter = center;
					RVect v = getViewPane().mouseToReal(evt);
					v = getViewport().snapper(v);
					center = v;
					RVect move = new RVect();
					move.add(v, oldcenter, 1.0f, -1.0f);
					radius.add(radius, move, 1.0f, 1.0f);
					if (radius0 != null) {
						radius0.add(radius0, move, 1.0f, 1.0f);
					}
				} else if (movepoint == 1) {
					RVect v = getViewPane().mouseToReal(evt);
					v = getViewport().snapper(v);
					radius = v;
					if (radius0 != null) {
						if (startrange) {
							// While the annulus is first being dragged out, the inner point stays
							// halfway between center and outer point.
							radius0.add(center, v, 0.5f, 0.5f);
						} else {
							float d = radius.dist(center);
							// Guards the division when the outer point sits on the center.
							if (d > 0) {
								float rstretch
								= radius0.dist(center) / d;
								// Keeps the inner radius length while turning it to follow the
								// outer point, placing radius0 at center*(1-r) + v*r. Example:
								// center (0,0), inner length 2, outer dragged to (5,0) gives r =
								// 0.4 and radius0 = (2,0).
								radius0.add(center, v, 1 - rstretch, rstretch);
							}
						}
					}
				} else if (movepoint == 2) {
					RVect v = getViewPane().mouseToReal(evt);
					v = getViewport().snapper(v);
					radius0 = v;
					float d = radius0.dist(center);
					if (d > 0) {
						float rstretch = radius.dist(center) / d;
						// Mirror of the outer drag: the outer length is kept and turned to follow
						// the inner point. Example: center (0,0), outer length 3, inner dragged to
						// (0,1) gives r = 3 and radius = (0,3).
						radius.add(center, v, 1 - rstretch, rstretch);
					}
				}

				getViewPane().repaintView();
				break;

			default :
				break;
		}

		return false;
	}

	/** Mouse was released, range finished. */
	public boolean mouseReleased2(MouseEvent evt) {
		if (!isRangeEnabled()) {
			return false;
		}

		if (!isMouseActivationChecked()) {
			return false;
		}

		switch (rangemode) {
			case 1 : // RANGEMODE_BOX
			case 2 : // RANGEMODE_QUAD
				if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
					return false;
				}
				// A click without drag leaves start equal to finish; such a zero size range is
				// dropped so it never counts as active.
				if (start != null && start.dist2(finish) == 0.0f) {
					start = null;
					finish = null;
				}

				updateEnabled();
				getViewPane().repaintView();
				startrange = false;
				updateStatus();
				break;

			case 4 : //RANGEMODE_ANNULUS
				if (center != null && radius0 != null) {
					// After dragging, the two radius points may have crossed; swapping keeps
					// radius as the outer and radius0 as the inner point.
					if (radius.dist(center) < radius0.dist(center)) {
						RVect v = radius;
						radius = radius0;
						radius0 = v;
					}
				}

			// no break
			case 3 : //RANGEMODE_DISK
				if ((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
					return false;
				}
				// A disk or annulus with zero outer radius is discarded, as with a zero size box.
				if (center != null && center.dist2(radius) == 0.0f) {
					center = null;
					radius = null;
					radius0 = null;
				}

				startrange = false;
				updateEnabled();
				getViewPane().repaintView();
				updateStatus();
				break;

			default :
				break;
		}

		// Reports the release as used in every mode once the range is enabled and the mouse is
		// active.
		return true; // greedy, yes we used it
	}

	/** Is given point in range.
	 * @param v Vector to test against range.
	 * @return true if hit. */
	public boolean isPointInRange(RVect v) {
		switch (rangemode) {
			case 0 : // RANGEMODE_SINGLE;
				return false;

			case 1 : // RANGEMODE_BOX
				// Strict inequalities: points exactly on the box edges are not in range.
				return (
					start != null
						&& v.x > min.x
						&& v.x < max.x
						&& v.y > min.y
						&& v.y < max.y);

			case 2 : // RANGEMODE_QUAD
				return (
					start != null
						&& v.isPointInsideQuad(pos[1], pos[2], pos[3], pos[4]));

			case 3 : // RANGEMODE_DISK
				// Squared distances are compared; a point exactly on the circle is outside.
				return (center != null && v.dist2(center) < radius.dist2(center));

			case 4 : // RANGEMODE_ANNULUS
				if (center == null) {
					return false;
				}
				float d = v.dist2(center);
				if (d > radius.dist2(center)) {
					return false;
				}

				// Points on the outer circle count, points on the inner circle do not; without an
				// inner point the annulus acts as a disk.
				return radius0 == null || d > radius0.dist2(center);

			case 5 : // RANGEMODE_JREGION;
				if (pickjregionlistindex < 0) {
					return false;
				}
				JRegionItem jj = Manager.getUdecInfo().jregions.getItem(pickjregionlistindex);
				return v.isPointInsideQuad(jj.p[0], jj.p[1], jj.p[2], jj.p[3]);

			case 6 : // RANGEMODE_TABLEIN;
				if (picktable == null) {
					return false;
				}
				return picktable.isPointInside(v);

			case 7 : // RANGEMODE_TABLEOUT;
				if (picktable == null) {
					return false;
				}
				// With no table picked this returns false, not true, even though the mode selects
				// points outside a table.
				return !picktable.isPointInside(v);

			default :
				return false;
		}
	}

	/** Return a RangeData object for this range pane. */
	public RangeData getRangeData() {
		return new RangeData(this);
	}

	/** Compute the two corners of an axis aligned box that represents
	 * the range of all points inside the current range type.*/
	public void computeRange(RVect rangemin, RVect rangemax) {
		if (!isRangeEnabled()) {
			return;
		}

		switch (rangemode) {
			case 1 : // RANGEMODE_BOX
			case 2 : // RANGEMODE_QUAD
				{
					// Only widens the caller's rangemin and rangemax, so the caller must
					// initialize them first. The center pos[0] cannot widen the result beyond the
					// corners.
					for (int i = 4; i >= 0; i--) {
						rangemin.setMin(pos[i]);
						rangemax.setMax(pos[i]);
					}
				}
				break;

			case 3 : // RANGEMODE_DISK
			case 4 : // RANGEMODE_ANNULUS
				{
					float r = center.dist(radius);
					RVect min = new RVect(center);
					min.add(min, new RVect(r, r), 1.0f, -1.0f);
					rangemin.setMin(min);
					RVect max = new RVect(center);
					max.add(max, new RVect(r, r), 1.0f, 1.0f);
					rangemax.setMax(max);
				}
				break;

			default :
				break;
		}
	}
}
