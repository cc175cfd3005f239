/*
 * Provides a cleanup stage for a geometry body. A Swing panel lets the user pick a range (the
 * whole body or the current viewport), a tolerance in pixels or absolute units, and one of six
 * repair tools. updateInput turns those controls into the shared static tol and pix and the
 * min/max range. drawTools uses these values to preview the chosen tool, Apply saves undo and then
 * runs the matching BodyInfo.body operation, and Test all collects counts for every check into a
 * dialog. View calls are forwarded to the EditAllStageTool given at construction. getToolBox must
 * run before updateStates, init or actionPerformed, because those read the controls it builds.
 */
package gui.main.tools.vgeo;

import gui.kernel.StageToolFace;
import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CleanupStageTool extends StageToolFace implements ActionListener {
	JRadioButton rbAll, rbView, rbAbs, rbPixel;
	InputBox ibAbs, ibPixel;
	JCheckBox cbShowTol;
	JRadioButton rbVV, rbVV2, rbVE, rbEE, rbDOE, rbDDE;
	JButton bApply, bTest;
	/**
	 * Owning edit tool; view panes, bounding box setup and repaints are all forwarded to it.
	 */
	EditAllStageTool reftoolpane;

	public CleanupStageTool(EditAllStageTool reftoolpane) {
		this.reftoolpane = reftoolpane;
		// di already exists here because field initializers run before the constructor body, even
		// though its declaration comes later; sides, points and edges are switched on.
		di.drawsides = 1;
		di.drawpoints = 1;
		di.drawedges = 1;
	}

	public ViewPane getViewPane() {
		return reftoolpane.getViewPane();
	}

	public ViewPane getVFPane5() {
		return reftoolpane.getVFPane5();
	}

	public Viewport getViewport() {
		return reftoolpane.getViewPane().viewport;
	}

	public void initBoundingBox() {
		reftoolpane.initBoundingBox();
	}

	public String getStageName() {
		return "Cleanup tools";
	}

	public DrawState5 di = new DrawState5();

	public Object getDrawState() {
		return di;
	}

	public DrawState5 getDrawState5() {
		return di;
	}

	// ----------private data-----------------------
	RVect min, max;

	/**
	 * Static, so tol, abstol and pix are shared by every instance; each updateInput call rewrites
	 * them, and computeTol returns the latest tol.
	 */
	static float tol;
	static boolean abstol;
	static float pix;

	// UI GUI
	public JPanel getToolBox() {
		JPanel2 rangepanel = new JPanel2(new GridLayout(1, 2));
		rangepanel.setBorder(BorderFactory.createTitledBorder("Range"));
		// --------- Range ------------------------
		rangepanel.add(rbAll = new JRadioButton("All", false));
		rbAll.addActionListener(this);
		rangepanel.add(rbView = new JRadioButton("Viewport", true));
		rbView.addActionListener(this);
		new ButtonGroup2(rbAll, rbView);
		// ---------- Absolute ---------------------
		// Abs & Pix
		JPanel2 subpanel1 = new JPanel2(new GridLayout(2, 1));
		subpanel1.add(rbPixel = new JRadioButton("Pixel", true));
		rbPixel.addActionListener(this);
		subpanel1.add(rbAbs = new JRadioButton("Absolute"));
		rbAbs.addActionListener(this);
		new ButtonGroup2(rbAbs, rbPixel);
		// InputBoxes
		JPanel2 subpanel2 = new JPanel2(new GridLayout(2, 1));
		subpanel2.add(ibPixel = new InputBox("", 2, 1, 15));
		subpanel2.add(ibAbs = new InputBox("", 2, 2, 15));
		// Repainting when focus leaves a box makes drawTools reread the text, so the tolerance
		// circle follows a newly typed value.
		FocusListener ff = new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				repaintView(); // update circle
			}
		};
		ibPixel.addFocusListener(ff);
		ibAbs.addFocusListener(ff);

		// Show tolerance
		JPanel2 rangepanel2 = new JPanel2(new BorderLayout());
		rangepanel2.setBorder(BorderFactory.createTitledBorder("Tolerance"));
		rangepanel2.add(cbShowTol = new JCheckBox("Show circle for tolerance",
				true), "North");
		cbShowTol.addActionListener(this);
		rangepanel2.add(subpanel1, "West");
		rangepanel2.add(subpanel2, "Center");

		// Tools
		JPanel2 toolspanel = new JPanel2(new GridLayout(8, 1));
		toolspanel.setBorder(BorderFactory.createTitledBorder("Tools"));
		toolspanel.add(bTest = new JButton("Test all"));
		bTest.addActionListener(this);
		toolspanel.add(rbEE = new JRadioButton("Intersect edge", true));
		rbEE.addActionListener(this);
		toolspanel.add(rbVV = new JRadioButton("Merge open/branching vertices"));
		rbVV.addActionListener(this);
		toolspanel.add(rbVV2 = new JRadioButton("Merge edgepath vertices"));
		rbVV2.addActionListener(this);
		toolspanel.add(rbVE = new JRadioButton("Merge vertices into edges"));
		rbVE.addActionListener(this);
		toolspanel.add(rbDOE = new JRadioButton("Delete open edges"));
		rbDOE.addActionListener(this);
		toolspanel.add(rbDDE = new JRadioButton("Delete floating edges"));
		rbDDE.addActionListener(this);
		toolspanel.add(bApply = new JButton("Apply"));
		bApply.addActionListener(this);
		new ButtonGroup2(rbVV, rbVV2, rbVE, rbEE, rbDOE, rbDDE);

		// Main panel
		JPanel2 mainpanel = new JPanel2(new BorderLayout());
		toolspanel.setBorder(BorderFactory.createTitledBorder("Cleanup tools"));
		mainpanel.add(rangepanel, "North");
		mainpanel.add(rangepanel2, "Center");
		mainpanel.add(toolspanel, "South");
		// Main2
		JPanel2 bottompanel = new JPanel2(new BorderLayout());
		bottompanel.add(mainpanel, BorderLayout.NORTH);
		// Sets the initial enabled state now that every control it reads exists.
		updateStates();

		return bottompanel;
	}

	public void updateActive() {
		updateStates();
	}

	public void updateStates() {
		// Tolerance controls are disabled for the two delete tools, which take no tolerance; each
		// input box is enabled only while its own radio button is selected.
		boolean ena = (!rbDOE.isSelected() && !rbDDE.isSelected());
		rbAbs.setEnabled(ena);
		rbPixel.setEnabled(ena);
		cbShowTol.setEnabled(ena);
		ibAbs.setEnabled(ena && rbAbs.isSelected());
		ibPixel.setEnabled(ena && rbPixel.isSelected());
	}

	/**
	 * Radio buttons and the checkbox also arrive here; only buttons dispatch work, but every event
	 * ends with updateStates and repaintView so that enablement and the preview follow the new
	 * selection.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source instanceof JButton) {

			// At most one tool runs, checked in this order; if no tool radio button is selected,
			// Apply does nothing.
			if (source == bApply) {
				if (rbVV.isSelected()) {
					applyVVMerge();
				} else if (rbVV2.isSelected()) {
					applyVV2Merge();
				} else if (rbVE.isSelected()) {
					applyVEMerge();
				} else if (rbEE.isSelected()) {
					applyEEMerge();
				} else if (rbDOE.isSelected()) {
					applyDeleteOpenEdges();
				} else if (rbDDE.isSelected()) {
					applyDeleteDisconnectedEdges();
				}
			}

			if (source == bTest) {
				showTestReport();
			}

		}

		updateStates();
		repaintView();
	}

	// ------------------------------
	// S H O W R E P O R T
	// ------------------------------

	public void showTestReport() {
		// Only tol and pix from this call are used: each check below gets a null range, as
		// updateInput sets for All, and false for both boolean flags (drawTools passes true for
		// the last one), and its int result is taken as the count.
		updateInput();

		StringBuffer sbf = new StringBuffer();

		int flagMERGEEE = BodyInfo.body.drawMergeEEFeedback(getVFPane5(),
				false, tol, pix, null, null, false);
		int flagMERGEVV1 = BodyInfo.body.drawMergeVVFeedback(getVFPane5(),
				false, tol, pix, null, null, 1, false);
		int flagMERGEVV2 = BodyInfo.body.drawMergeVVFeedback(getVFPane5(),
				false, tol, pix, null, null, 2, false);
		int flagMERGEVE = BodyInfo.body.drawMergeVEFeedback(getVFPane5(),
				false, tol, pix, null, null, false);
		int flagInvisibleOpenEdges = BodyInfo.body.drawOpenEdgesFeedback(
				getVFPane5(), null, null, false);
		int flagInvisibleDisconnectedEdges = BodyInfo.body
				.drawDisconnectedEdgesFeedback(getVFPane5(), null, null, false);

		// Report
		sbf.append("Bad geometry errors:\n");
		sbf.append("--------------------\n");
		sbf.append("  Edge intersections (count " + flagMERGEEE + ")\n");

		sbf.append("\nTolerance warnings: (tol=" + tol + ")\n");
		sbf.append("--------------------------------\n");
		sbf.append("  Non-edgepath vertices merge (count " + flagMERGEVV1
				+ ")\n");
		sbf.append("  Edgepath vertices merge (count " + flagMERGEVV2 + ")\n");
		sbf.append("  Vertices near edges (count " + flagMERGEVE + ")\n");

		sbf.append("\nIgnored geometry warnings:\n");
		sbf.append("----------------------------\n");
		sbf.append("  Open edge (count " + flagInvisibleOpenEdges + ")\n");
		sbf.append("  Floating edge (count " + flagInvisibleDisconnectedEdges
				+ ")\n");

		// The total only chooses the dialog title; for example, one edge intersection and nothing
		// else gives a total of 1 and the summary title.
		if ((flagMERGEVV1 + flagMERGEVV2 + flagMERGEVE + flagMERGEEE
				+ flagInvisibleOpenEdges + flagInvisibleDisconnectedEdges) == 0) {
			Ui.messageDialog("Cleanup tests: No problems", sbf.toString());
		} else {
			Ui.messageDialog("Cleanup test summary", sbf.toString());
		}
	}

	// ------------------------------
	// T O O L F U N C T I O N I M P
	// ------------------------------
	// TOL
	public void applyVVMerge() {
		// updateInput refreshes tol and the range first; saveForUndo must come before
		// mergeVertices so that undo gets the body as it was, and buildStuff1 follows every change
		// in each apply method.
		updateInput();
		BodyInfo.saveForUndo();
		BodyInfo.body.mergeVertices(tol, min, max);
		BodyInfo.body.buildStuff1();
		repaintView();
	}

	// TOL
	public void applyVV2Merge() {
		// Runs for "Merge edgepath vertices", whose preview is drawMergeVVFeedback in mode 2; the
		// order of steps is the same as in applyVVMerge.
		updateInput();
		BodyInfo.saveForUndo();
		BodyInfo.body.mergeManifoldVertices(tol, min, max);
		BodyInfo.body.buildStuff1();
		repaintView();
	}

	// TOL
	public void applyVEMerge() {
		updateInput();
		BodyInfo.saveForUndo();
		// Runs for "Merge vertices into edges", with the same refresh, save, change and rebuild
		// order.
		BodyInfo.body.intersectVerticesOnEdges(tol, min, max);
		BodyInfo.body.buildStuff1();
		repaintView();
	}

	// TOL
	public void applyEEMerge() {
		updateInput();
		BodyInfo.saveForUndo();
		// Runs for "Intersect edge", the default tool; the preview is drawMergeEEFeedback.
		BodyInfo.body.intersectEdges(tol, min, max);
		BodyInfo.body.buildStuff1();
		repaintView();
	}

	public void applyDeleteOpenEdges() {
		// No updateInput call here: min and max are whatever the last updateInput left, and
		// drawTools sets them on each draw; tolerance is not used.
		BodyInfo.saveForUndo();
		BodyInfo.body.removeOpenEdges(min, max);
		BodyInfo.body.buildStuff1();
		repaintView();
	}

	public void applyDeleteDisconnectedEdges() {
		BodyInfo.saveForUndo();
		// Like applyDeleteOpenEdges, this uses the range left by the last updateInput call.
		BodyInfo.body.removeDisconnectedEdges(min, max);
		BodyInfo.body.buildStuff1();
		repaintView();
	}

	// ----------------------
	// C A M E R A calls
	// ----------------------

	public void repaintView() {
		reftoolpane.repaintView();
	}

	// ---------------------------
	// T O O L C A L L S
	// ---------------------------

	public void resetState() {
	} // never reset...

	public boolean init() {
		// Stops early when the base init fails; otherwise it prepares VFPane5 and refreshes the
		// control states, which needs getToolBox to have built them.
		if (super.init() == false)
			return false;
		getVFPane5().init();
		updateStates();
		return true;
	}

	public void cancel() {
	}

	public void execute() {
	}

	// ---------------------------
	// L O C A L F U N C T I O N S
	// ---------------------------

	public void computeRange(RVect min, RVect max) {
		BodyInfo.body.computeRange(min, max);
	}

	public static float computeTol() {
		// Returns 0 before any updateInput has run, because a static float defaults to 0.
		return tol;
	}

	public void updateInput() {

		// Null min and max mean the All range; with Viewport selected, both are filled with
		// VFPane5's visible range.
		min = max = null;

		if (rbView.isSelected()) {
			min = new RVect();
			max = new RVect();
			getVFPane5().computeViewRange(min, max);
		}

		tol = -1f;
		pix = 0f;
		abstol = rbAbs.isSelected();
		// Absolute mode: empty or non-positive input gives tol 0 and resets the box to "0.0", so
		// "-2" becomes 0; pix takes the marker box size.
		if (abstol) {// abs
			if (ibAbs.tf.getText().length() == 0) {
				tol = 0;
			} else {
				tol = Convert.getFloat(ibAbs.tf.getText());
			}
			if (tol <= 0) {
				tol = 0;
				ibAbs.tf.setText("0.0");
			}
			pix = ViewPane.giMarkerBoxSize.getInt();
		} else { // pix
			if (ibPixel.tf.getText().length() == 0) {
				pix = 0;
			} else {
				pix = Convert.getFloat(ibPixel.tf.getText());
			}
			// Pixel mode: empty or non-positive input falls back to the marker box size and writes
			// it back as a float, so a size of 8 shows "8.0".
			if (pix <= 0) {
				pix = ViewPane.giMarkerBoxSize.getInt();
				ibPixel.tf.setText("" + pix);
			}
			// tol is obtained from pix through VFPane5's viewport, so in pixel mode it depends on
			// that viewport's current state.
			tol = getVFPane5().viewport.deltaPortToReal(pix);
		}

	}

	/**
	 * drawTools - our own drawing routines.
	 */
	public void drawTools(Graphics g) {
		// compute tolerance variables

		updateInput();

		// Tolerance and range are recomputed on every draw so the preview matches the current
		// inputs; only the selected tool's feedback is drawn, and modes 1 and 2 separate the two
		// vertex merges.
		if (rbEE.isSelected()) { // edge intersections
			BodyInfo.body.drawMergeEEFeedback(getVFPane5(), cbShowTol
					.isSelected(), tol, pix, min, max, true);
		} else if (rbVV.isSelected()) { // vv merge
			BodyInfo.body.drawMergeVVFeedback(getVFPane5(), cbShowTol
					.isSelected(), tol, pix, min, max, 1, true);
		} else if (rbVV2.isSelected()) { // vv2 merge
			BodyInfo.body.drawMergeVVFeedback(getVFPane5(), cbShowTol
					.isSelected(), tol, pix, min, max, 2, true);
		} else if (rbVE.isSelected()) { // ve merge
			BodyInfo.body.drawMergeVEFeedback(getVFPane5(), cbShowTol
					.isSelected(), tol, pix, min, max, true);
		} else if (rbDOE.isSelected()) { // open edges
			BodyInfo.body.drawOpenEdgesFeedback(getVFPane5(), min, max, true);
		} else if (rbDDE.isSelected()) { // floating edges
			BodyInfo.body
					.drawDisconnectedEdgesFeedback(getVFPane5(), min, max, true);
		}

	}

}
