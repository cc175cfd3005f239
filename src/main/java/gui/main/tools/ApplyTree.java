/*
 * Shows the keywords that can be applied to a boundary as a Swing tree, grouped under Stress,
 * Velocity, Force, Dynamic, Fluid and, with thermal models, Thermal. updateTree rebuilds the whole
 * model each time it runs. The entries depend on Manager.isMainUdec and the thermal flag from
 * Manager.getUdecInfo, so it must be called again when those change. Both getters read the last
 * component of the current selection and return null when nothing is selected.
 */
package gui.main.tools;

import gui.kernel.swing.DataTreeNode;
import gui.kernel.swing.JTree2;
import gui.main.Manager;

import javax.swing.tree.DefaultTreeModel;

public class ApplyTree extends JTree2 {
	ApplyTreeNode rooApplyTreeNode;
	DefaultTreeModel treeModel;

	/**
	 * The tree is filled at construction, so Manager must already answer isMainUdec and
	 * getUdecInfo.
	 */
	public ApplyTree() {
		updateTree();
	}

	public DataTreeNode getCurrentNode() {
		if (getSelectionPath() == null) {
			return null;
		}

		return (DataTreeNode) getSelectionPath().getLastPathComponent();
	}

	public void updateTree() {
		// A new root and DefaultTreeModel replace the old ones, so earlier selections and
		// expansions are dropped.
		rooApplyTreeNode = new ApplyTreeNode("Keywords", "");
		treeModel = new DefaultTreeModel(rooApplyTreeNode);

		setModel(treeModel);

		ApplyTreeNode stress;
		rooApplyTreeNode.add(stress = new ApplyTreeNode("Stress", ""));
		// The fourth argument goes into ApplyTreeNode.data. It is 1.0 for the stress entries and
		// -1.0 for the velocity and force ones, and it is 0 where it is left out.
		stress.add(new ApplyTreeNode("sxx", "XX-component of total stress tensor.", "P", 1.0f));
		stress.add(new ApplyTreeNode("sxy", "XY-component of total stress tensor.", "P", 1.0f));
		stress.add(new ApplyTreeNode("syy", "YY-component of total stress tensor.", "P", 1.0f));
		stress.add(new ApplyTreeNode("nstress", "Normal-component of applied stress.", "P", 1.0f));
		stress.add(new ApplyTreeNode("sstress", "Shear-component of applied stress.", "P", 1.0f));
		stress.add(new ApplyTreeNode("pressure", "Mechanical pressure applied to boundary.", "P", 1.0f));

		if (Manager.isMainUdec()) {
			ApplyTreeNode velocity1;
			rooApplyTreeNode.add(velocity1 = new ApplyTreeNode("Velocity", ""));
			velocity1.add(new ApplyTreeNode("xvelocity", "X-component of applied velocity.", "L/T", -1.0f));
			velocity1.add(new ApplyTreeNode("yvelocity", "Y-component of applied velocity.", "L/T", -1.0f));
			velocity1.add(new ApplyTreeNode("nvelocity", "Normal-component of applied velocity.", "L/T", -1.0f));
			velocity1.add(new ApplyTreeNode("svelocity", "Shear-component of applied velocity.", "L/T", -1.0f));
		}

		ApplyTreeNode force;
		rooApplyTreeNode.add(force = new ApplyTreeNode("Force", ""));
		force.add(new ApplyTreeNode("xforce", "X-component of applied force.", "F", -1.0f));
		force.add(new ApplyTreeNode("yforce", "Y-component of applied force.", "F", -1.0f));

		if (Manager.isMainUdec()) {
			force.add(new ApplyTreeNode("xtraction", "X-component of total stress tensor applied.", "P", -1.0f));
			force.add(new ApplyTreeNode("ytraction", "Y-component of total stress tensor applied.", "P", -1.0f));
		}

		ApplyTreeNode dynamic;
		rooApplyTreeNode.add(dynamic = new ApplyTreeNode("Dynamic", ""));
		dynamic.add(new ApplyTreeNode("xacc", "(Dynamic) X-component of applied acceleration.", "L/T2"));
		dynamic.add(new ApplyTreeNode("yacc", "(Dynamic) Y-component of applied acceleration.", "L/T2"));
		dynamic.add(new ApplyTreeNode("nacc", "(Dynamic) Normal-component of applied acceleration.", "L/T2"));
		dynamic.add(new ApplyTreeNode("sacc", "(Dynamic) Shear-component of applied acceleration.", "L/T2"));

		// The quiet entries give no units, so these nodes get null units.
		dynamic.add(new ApplyTreeNode("xquiet -", "(Dynamic) X-component of quiet (viscous) boundary applied."));
		dynamic.add(new ApplyTreeNode("yquiet -", "(Dynamic) Y-component of quiet (viscous) boundary applied."));
		dynamic.add(new ApplyTreeNode("nquiet -", "(Dynamic) Normal-component of quiet (viscous) boundary applied."));
		dynamic.add(new ApplyTreeNode("squiet -", "(Dynamic) Shear-component of quiet (viscous) boundary applied."));

		ApplyTreeNode fluid;
		rooApplyTreeNode.add(fluid = new ApplyTreeNode("Fluid", ""));
		fluid.add(new ApplyTreeNode("discharge", "Flux applied", "L3/L2/T"));
		fluid.add(new ApplyTreeNode("pp", "Fluid pore pressure", "P"));

		if (Manager.getUdecInfo().bThermal) {
			ApplyTreeNode thermal;
			rooApplyTreeNode.add(thermal = new ApplyTreeNode("Thermal", ""));
			thermal.add(new ApplyTreeNode("flux", "(Thermal) initial flux [watts/m^2].", null, 1.0f));
			// Convection and radiation take two values, so they use ApplyTreeNode2 with a name and
			// dimension for each. These nodes are not ApplyTreeNode instances.
			thermal.add(new ApplyTreeNode2("convection", "(Thermal) A convective b.c. is applied over the range of gps.", "Temperature", "Heat transfer coef.", "D", null));
			thermal.add(new ApplyTreeNode2("radiation", "(Thermal) A radiative b.c. is applied over the range of gps.", "Temperature", "Heat transfer coef.", "D", null));
		}

		// Row 0 is the root, so expanding it shows the category nodes but not their keywords.
		this.expandRow(0);
	}

	/**
	 * The cast holds only for ApplyTreeNode entries. A selected convection or radiation node is an
	 * ApplyTreeNode2, which getCurrentNode returns as a DataTreeNode instead.
	 */
	public ApplyTreeNode getCurrenApplyTreeNode() {
		if (getSelectionPath() == null) {
			return null;
		}

		return (ApplyTreeNode) getSelectionPath().getLastPathComponent();
	}
}
