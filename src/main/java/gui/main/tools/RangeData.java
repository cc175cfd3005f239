/*
 * Captures the range chosen in a BaseRangePane as one of several shapes, picked by an integer
 * mode, and answers two questions about it: whether a point lies inside (isPointInRange) and which
 * command keywords describe it (getRangeKeywords). The constructor reads the pane once and fills
 * only the fields its mode needs. Both query methods switch on the same mode, so isPointInRange
 * never reads a field that the constructor left unset for that mode.
 */
package gui.main.tools;

import gui.kernel.VectTable;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.RVect;

public class RangeData {
	/**
	 * -1 when the pane's range is inactive, otherwise the pane's rangemode. The switches below
	 * treat 1 as a box, 2 as a quadrilateral, 3 as a disk, 4 as an annulus, 5 as a jregion item, 6
	 * as inside a table and 7 as outside a table.
	 */
	int mode;
	RVect diskcenter;
	float diskradius;
	float annulusradius;
	RVect boxmin;
	RVect boxmax;
	RVect quad1;
	RVect quad2;
	RVect quad3;
	RVect quad4;
	JRegionItem jregionitem;
	VectTable tab;

	BaseRangePane rangepane;

	public RangeData(BaseRangePane rangepane) {
		this.rangepane = rangepane;

		if (!this.rangepane.isRangeActive()) {
			mode = -1;
		}
		else {
			mode = this.rangepane.rangemode;

			// Construct [secondary] paramters
			switch (mode) {
				case 1:
					boxmin = new RVect(this.rangepane.min);
					boxmax = new RVect(this.rangepane.max);
					break;
				case 2:
					quad1 = new RVect(this.rangepane.pos[1]);
					quad2 = new RVect(this.rangepane.pos[2]);
					quad3 = new RVect(this.rangepane.pos[3]);
					quad4 = new RVect(this.rangepane.pos[4]);
					break;
				case 3:
					diskcenter = new RVect(this.rangepane.center);
					// The radius is the distance from the pane's center to its radius point, so
					// the disk is kept as a center plus a scalar radius.
					diskradius = this.rangepane.center.dist(this.rangepane.radius);
					break;
				case 4:
					diskcenter = new RVect(this.rangepane.center);
					diskradius = this.rangepane.center.dist(this.rangepane.radius);
					// The inner radius comes from radius0 in the same way. For example, center
					// (0,0), radius point (5,0) and radius0 point (2,0) give diskradius 5 and
					// annulusradius 2.
					annulusradius = this.rangepane.center.dist(this.rangepane.radius0);
					break;
				case 5:
					// The query methods guard against a null item here: they return false or write
					// ERROR.
					jregionitem 
						= Manager.getUdecInfo().jregions.getItem(this.rangepane.pickjregionlistindex);
					break;
				case 6:
				case 7:
					// Modes 6 and 7 hold the same table reference; only the sense of the test
					// differs.
					tab = this.rangepane.picktable;
					break;
			}
		}
	}

	/**
	 * Returns false for mode -1, for mode 0 and for any unknown mode.
	 */
	public boolean isPointInRange(RVect p) {
		switch (mode) {
			case 1:
				// The comparisons are strict, so points on the box edges count as outside.
				return ((p.x > boxmin.x) && (p.x<boxmax.x) && (p.y>boxmin.y) && (p.y<boxmax.y));
			case 2:
				return p.isPointInsideQuad(quad1, quad2, quad3, quad4);
			case 3:
				return (p.dist(diskcenter) < diskradius);
			case 4:
				float distfromcenter = p.dist(diskcenter);
				// The inner edge is included and the outer edge excluded: with radii 2 and 5, a
				// point at distance 2 is in and one at distance 5 is out.
				return (distfromcenter >= annulusradius && distfromcenter < diskradius);
			case 5:
				if (jregionitem == null) return false;
				return p.isPointInsideQuad(jregionitem.p[0], jregionitem.p[1], jregionitem.p[2], jregionitem.p[3]);
			case 6:
				if (tab == null) return false;
				return (tab.isPointInside(p));
			case 7:
				if (tab == null) return false;
				return (!tab.isPointInside(p));
			default:
				return false;
		}
	}
	public String getRangeOneKeyword() {
		return "atblock";
	}
	public String getRangeKeywords() {
		return(getRangeKeywords(true));
	}
	/**
	 * Each keyword is appended with a leading space, after " range" when range is true. For
	 * example, a box yields " range pos-x " followed by min x and max x joined by a comma, then "
	 * pos-y " and the y pair, with the numbers formatted by Convert.floatToString.
	 */
	public String getRangeKeywords(boolean range) {
		StringBuffer sb = new StringBuffer();

		// model/udec range trigger
		if (range) sb.append(" range");

		switch(mode) {
		case -1:
			// no range specified
			return "";
		case 0:
			if (diskcenter == null) {
				sb.append(" " + getRangeOneKeyword() + " ERROR");
			} else {
				sb.append(" " + getRangeOneKeyword() + " " + Convert.rvectToString(diskcenter));
			}
			break;
		case 1:
			sb.append(" pos-x " + Convert.floatToString(boxmin.x) + "," + Convert.floatToString(boxmax.x) +
							" pos-y " + Convert.floatToString(boxmin.y) + "," + Convert.floatToString(boxmax.y));
			break;
		case 2:
			sb.append(" region " + Convert.rvectToString(quad1) + " " +
						Convert.rvectToString(quad2) + " " +
						Convert.rvectToString(quad3) + " " +
						Convert.rvectToString(quad4));
			break;
		case 3:
			// A disk is written as an annulus with inner radius 0.
			sb.append(" annulus center " + Convert.rvectToString(diskcenter) + " radius 0 " +
						Convert.floatToString(diskradius));
			break;
		case 4:
			sb.append(" annulus center " + Convert.rvectToString(diskcenter) + " radius " +
						Convert.floatToString(annulusradius) + " " +
						Convert.floatToString(diskradius));
			break;
		case 5:
			sb.append(" jregion " + (jregionitem == null ? "ERROR" : jregionitem.id));
			break;
		case 6:
			sb.append(" inside table " + (tab == null ? "ERROR" : tab.id));
			break;
		case 7:
			sb.append(" outside table " + (tab == null ? "ERROR" : tab.id));
			break;
		default:
			// Unknown modes return a diagnostic string without the range prefix.
			return("; mode=" + mode);
		}
		return sb.toString();
	}
}
