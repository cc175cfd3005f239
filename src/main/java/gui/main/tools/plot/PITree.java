/*
 * Builds the tree of plot items a user can pick from, one PITNode per item. Each node holds a plot
 * keyword as its object, a description as its label, and a type code kept as its switchtype; group
 * headings use 0. updateTree makes a new root, attaches it to a fresh DefaultTreeModel and appends
 * one group per builder, so the call order is the display order. Some groups and items appear only
 * when flags in Manager.getUdecInfo() or Manager.getConfigInfo() are set, and those flags are read
 * each time a builder runs. The static builders return new, unshared subtrees.
 */
package gui.main.tools.plot;

import gui.kernel.swing.JTree2;
import gui.main.Manager;
import gui.main.tools.PrintTool;
import gui.main.tools.UdecInfo;

import javax.swing.tree.DefaultTreeModel;

public class PITree extends JTree2
{
	// Useful references
	PITNode 	node;
	/**
	 * Model from the most recent updateTree; it is replaced, not reused, on each call.
	 */
	DefaultTreeModel tm;

	/**
	 * Rebuilds the whole tree, so calling it again after a configuration change picks up new
	 * flags. The liner, cable, rockbolt, reinforcement, support and thermal groups depend on
	 * UdecInfo flags, and fluid flow depends on the config fluid flag. setModel makes JTree drop
	 * the old expansion state, hence the expandRow(0) at the end.
	 */
	public void updateTree()
	{
		UdecInfo	udecinfo = Manager.getUdecInfo();

		node = new PITNode("Plot items", "", 0);
		tm = new DefaultTreeModel(node);
		this.setModel(tm);

		// Model setup
		node.add(getTreeModelSetup());

		// Vectors
		node.add(getTreeVectors());

		// States
		node.add(getTreeStates());

		// State - Joints
		node.add(getTreeStateJoints());

		// Bargraphs - Joints
		node.add(getTreeBarJoints());

		// Contour - Motion
		node.add(getTreeContourMotion());

		// Contour - Total Stress
		node.add(getTreeContourTotalStress());

		// Contour - Principal Stress
		node.add(getTreeContourPrincipalStress());

		// Contour - Strain
		node.add(getTreeContourStrain());

		// Principal Stress Tensors
		node.add(getTreeTensorStress());

		// Strain Tensors
		node.add(getTreeTensorStrain());

		 // Liners
		if(udecinfo.bAnyLiners)
			node.add(getTreeStructLiner());

		// Cables
		if(udecinfo.bAnyCables)
			node.add(getTreeStructCable());

		// Rockbolts
		if(udecinfo.bAnyRockbolts)
			node.add(getTreeStructRockbolt());

		// Reinforcements
		if(udecinfo.bAnyReins)
			node.add(getTreeStructReinforcements());

		// Support locations
		if(udecinfo.bAnySupps)
		{
			// Support has no builder method and is assembled here with a single leaf.
			PITNode n;
			node.add(n = new PITNode("Support", "", 0));
			n.add(new PITNode("support", "support location", 1));
		}

		// Thermal
		if(udecinfo.bThermal)
			node.add(getTreeThermal());

		// Fluid flow
		if(Manager.getConfigInfo().fluid)
			node.add(getTreeFluidFlow());

		// Zone properties
		node.add(PrintTool.getZonePropertyTree(true, true));

		// Joint properties
		node.add(PrintTool.getJointPropertyTree(true, true));

		// expand top tree
		this.expandRow(0);
  }

	/**
	 * Covers geometry, groups, boundary conditions and materials. The external boundary item is
	 * left out in cellspace mode. Fluid boundary conditions need the fluid flag, and the
	 * nonwetting item also needs two-phase flow. The thermal flag adds both "boundary thermal" and
	 * "tfix". The Joints and Extra subgroups are appended last.
	 */
	public static PITNode getTreeModelSetup()
	{
		UdecInfo	udecinfo = Manager.getUdecInfo();

		PITNode n = new PITNode("Model setup", "", 0);
		n.add(new PITNode("block", "Block boundaries", 1));
		n.add(new PITNode("block number", "block id numbers", 1));
		n.add(new PITNode("joined", "Joined block edges", 1));
		// These group entries are leaves that carry switchtype 0, the same value as headings, so 0
		// alone does not tell a heading from an item.
		n.add(new PITNode("group zone", "Zone groups", 0));
		n.add(new PITNode("group block", "Block groups", 0));
		n.add(new PITNode("group joint", "Joint groups", 0));
		n.add(new PITNode("group contact", "Contact groups", 0));
		n.add(new PITNode("zone", "Zone boundaries", 1));
		n.add(new PITNode("zone number", "Zone boundaries", 1));
		n.add(new PITNode("dnum", "domain numbers", 1));
		if(!Manager.getConfigInfo().cellspace)
			 n.add(new PITNode("boundary", "Block external boundaries", 1));
		n.add(new PITNode("boundary xcon", "X boundary conditions", 0));
		n.add(new PITNode("boundary ycon", "Y boundary conditions", 0));
		if(Manager.getConfigInfo().fluid)
		{
			n.add(new PITNode("boundary fluid", "fluid boundary conditions", 0));
			if(Manager.getUdecInfo().bTwoPhaseFlow)
				n.add(new PITNode("boundary nwfluid", "Nonwetting fluid boundary conditions", 0));
		}
		if(Manager.getConfigInfo().thermal)
			n.add(new PITNode("boundary thermal", "Thermal boundary conditions", 12));
		n.add(new PITNode("boundary velocity", "Velocity boundary conditions", 12));
		n.add(new PITNode("boundary force", "Force boundary conditions", 12));
		n.add(new PITNode("boundary reaction", "Reaction boundary conditions", 12));
		if(Manager.getConfigInfo().thermal)
			n.add(new PITNode("tfix", "Thermal boundary conditions", 12));
		n.add(new PITNode("model", "Color by material models", 0));
		n.add(new PITNode("mat number", "All material numbers", 0));
		n.add(new PITNode("mat block", "block materials", 0));
		n.add(new PITNode("mat joint", "joint materials", 0));
		// solvefos and admodel are read through getBoolean, while fluid, thermal and cellspace are
		// read as plain fields.
		if(Manager.getConfigInfo().solvefos.getBoolean())
			n.add(new PITNode("fos", "Factor of safety value", 0));
		n.add(new PITNode("history", "Output history locations", 0));
		PITNode n2;
		n.add(n2=new PITNode("Joints", "", 0));
		n2.add(new PITNode("contacts", "Block contacts", 1));
		n2.add(new PITNode("contact number", "Block contacts numbers", 1));
		n2.add(new PITNode("joint id", "Joint ids", 1));
		n2.add(new PITNode("jcon", "Joints colored by joint constitutive models", 0));
		n.add(n2=new PITNode("Extra", "", 0));
		n2.add(new PITNode("gp_extra", "gridpoint extra values", 6));
		n2.add(new PITNode("z_extra", "zone extra values", 6));
		return n;
	}

	/**
	 * dshear uses 14 where the other vectors use 12; ubiquitous appears only with the admodel flag
	 * and uses 11.
	 */
	public static PITNode getTreeVectors()
	{
		PITNode n = new PITNode("Vectors", "", 0);
		n.add(new PITNode("displacement", "block/gridpoint displacement vectors", 12));
		n.add(new PITNode("velocity", "block/gridpoint velocity vectors", 12));
		n.add(new PITNode("gpforces", "gridpoint force vectors", 12));
		n.add(new PITNode("dshear", "direction of shear displacement vectors", 14));
		if (Manager.getConfigInfo().admodel.getBoolean())
			n.add(new PITNode("ubiquitous", "Ubiquitous joint angle vectors", 11));
		return n;
	}

	public static PITNode getTreeStates()
	{
		PITNode n = new PITNode("States", "", 0);
		n.add(new PITNode("overlap", "Blocks identified with contact overlap too great", 1));
		n.add(new PITNode("plastic", "Plastic state of zones in deformable blocks", 1));
		n.add(new PITNode("rotate block", "Rotation angle of blocks", 0));
		n.add(new PITNode("rotate zone", "Rotation angle of zones", 0));
		return n;
	}

	public static PITNode getTreeStateJoints()
	{
		PITNode n = new PITNode("State - Joints", "", 0);
		n.add(new PITNode("open", "Joints with zero normal force or stress", 1));
		n.add(new PITNode("fractures", "Joints with peak/residual strength that have fracture flag set", 1));
		n.add(new PITNode("slip", "Joints that are limited by friction", 1));
		return n;
	}

	/**
	 * Every joint bargraph item uses switchtype 5.
	 */
	public static PITNode getTreeBarJoints()
	{
		PITNode n = new PITNode("Bargraphs - Joints", "", 0);
		n.add(new PITNode("aperture", "Joint hydraulic aperture", 5));
		n.add(new PITNode("mape", "Joint mechanical aperture", 5));
		n.add(new PITNode("closure", "Joint closure", 5));
		n.add(new PITNode("separ", "Joint separation magnitude", 5));
		n.add(new PITNode("shear", "Joint shear displacement", 5));
		return n;
	}

	/**
	 * All motion contours use 6. Stress and strain contours use 8, except tcont, which uses 6.
	 */
	public static PITNode getTreeContourMotion()
	{
		PITNode n = new PITNode("Contour - Motion", "", 0);
		n.add(new PITNode("xdisplace", "Contour of x displacement", 6));
		n.add(new PITNode("ydisplace", "Contour of y displacement", 6));
		n.add(new PITNode("dmagnitude", "Contour of displacement magnitude", 6));
		n.add(new PITNode("xvelocity", "Contour of x velocity", 6));
		n.add(new PITNode("yvelocity", "Contour of x velocity", 6));
		n.add(new PITNode("vmagnitude", "Contour of velocity magnitude", 6));
		return n;
	}

	/**
	 * zone_pp is listed here and again under Fluid flow, so a keyword can occur at more than one
	 * place in the tree.
	 */
	public static PITNode getTreeContourTotalStress()
	{
		PITNode n = new PITNode("Contour - Total Stress", "", 0);
		n.add(new PITNode("sxx", "Contour of total xx-stress", 8));
		n.add(new PITNode("sxy", "Contour of total xy-stress", 8));
		n.add(new PITNode("syy", "Contour of total yy-stress", 8));
		n.add(new PITNode("szz", "Contour of total zz-stress", 8));
		n.add(new PITNode("zone_pp", "Contour wetting fluid pressure in zones", 8));
		return n;
	}

	public static PITNode getTreeContourPrincipalStress()
	{
		PITNode n = new PITNode("Contour - Principal Stress", "", 0);
		n.add(new PITNode("sig1", "Contour of Major principal stress", 8));
		n.add(new PITNode("sig2", "Contour of Minor principal stress", 8));
		n.add(new PITNode("smin", "Contour of Minimum principal stress", 8));
		n.add(new PITNode("smax", "Contour of Maximum principal stress", 8));
		n.add(new PITNode("sdiff", "Contour of Principal stress difference", 8));
		n.add(new PITNode("tcont", "Contour of Tension/compression contour", 6));
		return n;
	}

	public static PITNode getTreeContourStrain()
	{
		PITNode n = new PITNode("Contour Strain", "", 0);
		n.add(new PITNode("exx", "Contour of X-component of strain", 8));
		n.add(new PITNode("exy", "Contour of shear strain", 8));
		n.add(new PITNode("eyy", "Contour of Y-component of strain", 8));
		n.add(new PITNode("evol", "Contour of volumetric strain", 8));
		n.add(new PITNode("ssi", "Contours maximum shear strain", 8));
		n.add(new PITNode("ssr", "Contour of maximum shear strain rate", 8));
		return n;
	}

	/**
	 * The inner braces only group lines: the cc items are still direct children of the heading,
	 * siblings of stress, and use switchtype 13.
	 */
	public static PITNode getTreeTensorStress()
	{
		PITNode n = new PITNode("Principal Stress Tensors", "", 0);
		n.add(new PITNode("stress", "Principal total stress tensors", 12));
		{
			n.add(new PITNode("ccs1", "color-coded principal stress tensors, scaled on most compressive principal stress", 13));
			n.add(new PITNode("ccs2", "color-coded principal stress tensors, scaled on least compressive principal stress", 13));
			n.add(new PITNode("ccdif", "color-coded principal stress tensors, scaled on magnitude of differential stress", 13));
			n.add(new PITNode("ccmean", "color-coded principal stress tensors, scaled on mean stress", 13));
			n.add(new PITNode("ccfail", "color-coded principal stress tensors, scaled on fluid pressure increase required for failure", 13));
		}
		return n;
	}

	/**
	 * All four strain tensor items share switchtype 11, the same value used for ubiquitous
	 * vectors.
	 */
	public static PITNode getTreeTensorStrain()
	{
		PITNode n = new PITNode("Strain Tensors", "", 0);
		n.add(new PITNode("istrain", "Principal infinitesimal strain tensors", 11));
		n.add(new PITNode("idil", "Principal finite strain tensors", 11));
		n.add(new PITNode("fstrain", "Principal finite strain tensors", 11));
		n.add(new PITNode("fdil", "Principal finite strain", 11));
		return n;
	}

	/**
	 * Liners, Rockbolt and Cables share one shape: Geometry, States, Vectors and Bargraphs
	 * subgroups. Each subgroup sits in its own brace block so the name n2 can be reused. Keys
	 * combine the structure word with a suffix, for example "struct axial" against "rockbolt
	 * axial". updateTree adds cables before rockbolts.
	 */
	public static PITNode getTreeStructLiner()
	{
		PITNode n = new PITNode("Liners", "", 0);
		{
			PITNode n2;
			n.add(n2=new PITNode("Geometry", "", 0));
			n2.add(new PITNode("struct", "Liner element location", 1));
			n2.add(new PITNode("struct thick", "Liner element location with thick lines", 1));
			n2.add(new PITNode("struct number", "Liner element id number", 1));
			n2.add(new PITNode("struct interface", "Liner interface location", 1));
			n2.add(new PITNode("stcon", "Normals of liner interface contacts", 1));
			n2.add(new PITNode("mat struct", "Liner material numbers", 0));
		}
		{
			PITNode n2;
			n.add(n2=new PITNode("States", "", 0));
			n2.add(new PITNode("struct afail", "Liner element axial failure", 1));
			n2.add(new PITNode("struct ifail", "Liner interface failure", 1));
		}
		{
			PITNode n2;
			n.add(n2=new PITNode("Vectors", "", 0));
			n2.add(new PITNode("struct sdisplacement", "Displacement vectors in nodes", 12));
			n2.add(new PITNode("struct svelocity", "Velocity in elements", 12));
		}
		{
			PITNode n2;
			n.add(n2=new PITNode("Bargraphs", "", 0));
			n2.add(new PITNode("struct xdisplacement", "x-displacement line-graph at nodes", 7));
			n2.add(new PITNode("struct xvelocity", "x-velocity line-graph at nodes", 7));
			n2.add(new PITNode("struct ydisplacement", "x-displacement line-graph at nodes", 7));
			n2.add(new PITNode("struct yvelocity", "x-velocity line-graph at nodes", 7));
			n2.add(new PITNode("struct avelocity", "Angular velocity", 7));
			n2.add(new PITNode("struct axial", "Axial force in liner elements", 7));
			n2.add(new PITNode("struct moment", "Moment in liner elements", 7));
			n2.add(new PITNode("struct shear", "Shear force in elements", 7));
			n2.add(new PITNode("struct inormal", "Normal force at liner interface", 7));
			n2.add(new PITNode("struct ishear", "Shear force at liner interface", 7));
		}
		return n;
	}

	public static PITNode getTreeStructRockbolt()
	{
		PITNode n = new PITNode("Rockbolt", "", 0);
		{
			PITNode n2;
			n.add(n2=new PITNode("Geometry", "", 0));
			n2.add(new PITNode("rockbolt", "Rockbolt element location", 1));
			n2.add(new PITNode("rockbolt thick", "Rockbolt element location with thick lines", 1));
			n2.add(new PITNode("rockbolt number", "Rockbolt element id number", 1));
			n2.add(new PITNode("rockbolt interface", "Rockbolt interface location", 1));
		}
		{
			PITNode n2;
			n.add(n2=new PITNode("States", "", 0));
			n2.add(new PITNode("rockbolt afail", "Rockbolt element axial failure", 1));
			n2.add(new PITNode("rockbolt ifail", "Rockbolt interface failure", 1));
		}
		{
			PITNode n2;
			n.add(n2=new PITNode("Vectors", "", 0));
			n2.add(new PITNode("rockbolt sdisplacement", "Displacement vectors in nodes", 12));
			n2.add(new PITNode("rockbolt svelocity", "Velocity in elements", 12));
		}
		{
			PITNode n2;
			n.add(n2=new PITNode("Bargraphs", "", 0));
			n2.add(new PITNode("rockbolt xdisplacement", "x-displacement line-graph at nodes", 7));
			n2.add(new PITNode("rockbolt xvelocity", "x-velocity line-graph at nodes", 7));
			n2.add(new PITNode("rockbolt ydisplacement", "x-displacement line-graph at nodes", 7));
			n2.add(new PITNode("rockbolt yvelocity", "x-velocity line-graph at nodes", 7));
			n2.add(new PITNode("rockbolt avelocity", "Angular velocity", 7));
			n2.add(new PITNode("rockbolt axial", "Axial force in Rockbolt elements", 7));
			n2.add(new PITNode("rockbolt moment", "Moment in Rockbolt elements", 7));
			n2.add(new PITNode("rockbolt shear", "Shear force in elements", 7));
			n2.add(new PITNode("rockbolt inormal", "Normal force at Rockbolt interface", 7));
			n2.add(new PITNode("rockbolt ishear", "Shear force at Rockbolt interface", 7));
		}
		return n;
	}

	/**
	 * Cables add material and extra items under Geometry, and under Bargraphs the bare keyword
	 * cforce without the cable prefix.
	 */
	public static PITNode getTreeStructCable()
	{
		PITNode n = new PITNode("Cables", "", 0);
		{
			PITNode n2;
			n.add(n2=new PITNode("Geometry", "", 0));
			n2.add(new PITNode("cable", "Cable element location", 1));
			n2.add(new PITNode("cable number", "Cable element location and id number", 1));
			n2.add(new PITNode("cable element", "Cable element number", 1));
			n2.add(new PITNode("cable node", "Cable element number", 1));
			n2.add(new PITNode("mat cable", "Cable material numbers", 0));
			n2.add(new PITNode("c_extra", "cable extra values", 6));
		}
		{
			PITNode n2;
			n.add(n2=new PITNode("States", "", 0));
			n2.add(new PITNode("cable afail", "Cable element axial failure", 1));
			n2.add(new PITNode("cable gfail", "Cable node grout failure", 1));
		}
		{
			PITNode n2;
			n.add(n2=new PITNode("Vectors", "", 0));
			n2.add(new PITNode("cable sdisplacement", "Shear displacement vectors in nodes", 12));
			n2.add(new PITNode("cable svelocity", "Shear velocity in elements", 12));
		}
		{
			PITNode n2;
			n.add(n2=new PITNode("Bargraphs", "", 0));
			n2.add(new PITNode("cable xdisplacement", "x-displacement line-graph at nodes", 7));
			n2.add(new PITNode("cable xvelocity", "x-velocity line-graph at nodes", 7));
			n2.add(new PITNode("cable ydisplacement", "x-displacement line-graph at nodes", 7));
			n2.add(new PITNode("cable yvelocity", "x-velocity line-graph at nodes", 7));
			n2.add(new PITNode("cforce", "Axial force vectors along cable elements", 7));
			n2.add(new PITNode("cable axial", "Axial force of liner nodes", 7));
			n2.add(new PITNode("cable shear", "Shear force in elements", 7));
			n2.add(new PITNode("cable strain", "Axial strain in elements", 7));
		}
		return n;
	}

	/**
	 * Only Geometry is a subgroup here; axial and rshear hang directly off the Reinforcements
	 * heading. reinforce and rshear use switchtype 2, the only uses of that value in this file.
	 */
	public static PITNode getTreeStructReinforcements()
	{
		PITNode n = new PITNode("Reinforcements", "", 0);
		{
			PITNode n2;
			n.add(n2=new PITNode("Geometry", "", 0));
			n2.add(new PITNode("reinforce", "Reinforcement element crossing joints", 2));
			n2.add(new PITNode("mat reinf", "Reinforcement material numbers", 0));
		}
		n.add(new PITNode("axial", "Axial forces in reinforcement", 7));
		n.add(new PITNode("rshear", "Shear force in local reinforcement", 2));
		return n;
	}

	/**
	 * A single-item group. updateTree adds it when bThermal is set, a flag separate from the
	 * config thermal flag that gates the thermal boundary items.
	 */
	public static PITNode getTreeThermal()
	{
		PITNode n = new PITNode("Thermal", "", 0);
		n.add(new PITNode("temperature", "(Thermal) Temperature contours", 6));
		return n;
	}

	/**
	 * Most fluid items use switchtype 25; fboundary uses 1, zone_pp 8, fbflow 10 and vflow 14.
	 * With two-phase flow, the two nonwetting pressure items and saturation come before the
	 * Bargraphs and Vectors subgroups.
	 */
	public static PITNode getTreeFluidFlow()
	{
		PITNode n = new PITNode("Fluid flow", "", 0);
		n.add(new PITNode("fboundary", "Fluid boundary grid", 1));
		n.add(new PITNode("pp", "Wetting fluid pressure", 25));
		n.add(new PITNode("-pp", "Negative wetting fluid pressure", 25));
		n.add(new PITNode("zone_pp", "Contour wetting fluid pressure in zones", 8));
		n.add(new PITNode("fbcont", "Wetting fluid pressure", 25));
		if(Manager.getUdecInfo().bTwoPhaseFlow)
		{
			n.add(new PITNode("nwpp", "Nonwetting fluid pressure", 25));
			n.add(new PITNode("-nwpp", "Negative nonwetting fluid pressure", 25));
			n.add(new PITNode("saturation", "Magnitude of joint saturation", 25));
		}
		{
			PITNode n2;
			n.add(n2=new PITNode("Bargraphs", "", 0));
			n2.add(new PITNode("flow", "Fluid flow flow vectors", 25));
			n2.add(new PITNode("fvel", "Fluid velocities in joints", 25));
		}
		{
			PITNode n2;
			n.add(n2=new PITNode("Vectors", "", 0));
			n2.add(new PITNode("fbflow", "Fluid flow flow vectors", 10));
			n2.add(new PITNode("vflow", "Fluid flow direction vectors", 14));
		}
		return n;
	}
}
