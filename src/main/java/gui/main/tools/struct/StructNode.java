package gui.main.tools.struct;

import gui.kernel.ColorInfo;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.util.RVect;

import java.awt.Color;

/**
 * A structural node: its position comes from RVect, and it holds fixities, initial velocities and
 * displacements, and applied loads.
 */
public class StructNode extends RVect
{
	static public ColorInfo ciNode = new ColorInfo("nodes","Structure",Color.gray);

	public int     id;		//node id
	public boolean fixx;	//x-fixity
	public boolean fixy;	//y-fixity
	public boolean fixr;	//rotational fixity
	public int     mat; 	//material number/id
	public float   velx; 	//initial x-velocity
	public float   vely; 	//initial y-velocity
	public float   velr; 	//initial rotational velocity
	public float   disx; 	//change in x
	public float   disy; 	//change in y
	public float   loadx; 	//load in x direction
	public float   loady; 	//load in y direction
	public float   loadmom; //moment at node

	public StructNode()
	{
		super(0,0);
		id = 0;
		fixx = false;
		fixy = false;
		fixr = false;
		mat = 0;
	}

	/**
	 * The velocity, displacement and load fields all start at zero.
	 */
	public StructNode(int nId, float nx, float ny, boolean nfixx, boolean nfixy, boolean nfixr, int nmat)
	{
		super(nx,ny);
		id = nId;
		fixx = nfixx;
		fixy = nfixy;
		fixr = nfixr;
		mat = nmat;
		velx = 0;
		vely = 0;
		velr = 0;
		disx = 0;
		disy = 0;
		loadx = 0;
		loady = 0;
		loadmom = 0;
	}

	/**
	 * Takes the position and all the fields written below from sn. mat is not written here.
	 */
	public void copy(StructNode sn)
	{
		id = sn.id;
		set(sn);
		fixx = sn.fixx;
		fixy = sn.fixy;
		fixr = sn.fixr;
		velx = sn.velx;
		vely = sn.vely;
		velr = sn.velr;
		disx = sn.disx;
		disy = sn.disy;
		loadx = sn.loadx;
		loady = sn.loady;
		loadmom = sn.loadmom;
	}
	
	public void draw(ViewPane vp) { draw(vp, ciNode.getColor(), ViewPane.giMarkerBoxSize.getInt()); }
	
	public void draw(ViewPane vp, Color color, int dsRad)
	{
		vp.viewport.setColor(color);
		vp.viewport.drawBox(this, dsRad);
	}

	public void drawID(ViewPane vp)
	{
		vp.viewport.setColor(Viewport.ciFore.getColor());
		// The label uses |id|, so a negative id draws the same as a positive one.
		vp.viewport.drawString(" "+Math.abs(id),this);
	}

	public void drawCircle(ViewPane vp){ drawCircle(vp, 8); }
	
	public void drawCircle(ViewPane vp, int size)
	{
		vp.viewport.drawCircle(this, size);
	}

	/** Returns true if the two values agree within the relative tolerance <I>toler</I>.  */
	public boolean sameValue(float f1, float f2, float toler)
	{
		// The tolerance scales with the larger magnitude. For example, 1000 and 1000.0005 with
		// toler 1e-6 give a limit of about 0.001, so the values match. The 1e-12 keeps the limit
		// above zero, so 0 and 0 match.
		return (Math.abs(f1-f2) <= toler*Math.max( Math.abs(f1),(Math.abs(f2)+1.0e-12)));
	}

	/**
		Return the difference string, with the structure node parameters necessary
		to reconcile the difference between the current node and the parameter.
		Returns null if there is no difference.
	*/
	public String getDifference(StructNode rhs)
	{
		// A null rhs makes every clause true, so every parameter is written out.
		StringBuffer sb = new StringBuffer();
		float tol = 1.e-6f;

		if ((rhs==null) || !sameValue(velx,rhs.velx,tol))
			sb.append(" initial xvel="+velx);

		if ((rhs==null) || !sameValue(vely,rhs.vely,tol))
			sb.append(" initial yvel="+vely);

		if ((rhs==null) || !sameValue(velr,rhs.velr,tol))
			sb.append(" initial rvel="+velr);

		if ((rhs==null) || !sameValue(disx,rhs.disx,tol))
			sb.append(" initial xdis="+disx);

		if ((rhs==null) || !sameValue(disy,rhs.disy,tol))
			sb.append(" initial ydis="+disy);

		// The three load values are written together whenever any one of them differs.
		if ((rhs==null) || !sameValue(loadx,rhs.loadx,tol) ||!sameValue(loady,rhs.loady,tol) || !sameValue(loadmom,rhs.loadmom,tol))
			sb.append(" load "+loadx+","+loady+" "+loadmom);

		if ((rhs==null) || fixx!=rhs.fixx)
			sb.append((fixx?" fix x":" free x"));

		if ((rhs==null) || fixy!=rhs.fixy)
			sb.append((fixy?" fix y":" free y"));

		if ((rhs==null) || fixr!=rhs.fixr)
			sb.append((fixr?" fix r":" free r"));

		if (sb.length()==0)
			return null;

		// Prefixes "struct node" and |id| only when at least one parameter differed.
		return "struct node "+Math.abs(id)+" "+sb.toString();
	}
}
