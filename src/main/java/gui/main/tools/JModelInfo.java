/*
 * Describes one joint constitutive model: an internal id, a model type, a description, a help page
 * and its property list, plus a display color and name passed to ColorInfo under a fixed category
 * string. The state methods are empty, so nothing is saved or restored. initialize creates the one
 * static instance, mi2, for the Coulomb slip area contact model.
 */
package gui.main.tools;

import gui.kernel.ColorInfo;
import gui.main.BaseInfo;
import gui.util.Parser;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;

/** Joint constitutive model description with its color and property list.
 */
public class JModelInfo extends ColorInfo implements BaseInfo
{
	public int id;//internal id
	public int type;//model type
	public String content;
	public PropInfo prop[];
	public String sHelp;

	@Override
	public void resetState(){}//save nothing
	@Override
	public void saveState(BufferedWriter out,int n)throws IOException{}
	@Override
	public void restoreState(Parser ps,int n)throws IOException{}

	/*___________________________________________________
	                                            constructor
	                                                               */
	public JModelInfo(int nid,int ntype,String name,String ncontent,String shelp,
		Color nc,PropInfo[] props)
	{
		super(name,"Joint Constitutive Models",nc);
		id=nid;
		type=ntype;
		content=ncontent;
		prop=props;
		sHelp=shelp;
		// A null help page falls back to the general joint property help page.
		if(sHelp==null)
			sHelp="jpropedit.htm";
	}
	@Override
	public String toString(){return "JCons:"+name;}

	/**
	 * Stays null until initialize runs.
	 */
	public static JModelInfo mi2;
/*___________________________________________________
														initialize
														*/
	public static void initialize()	    
    {
		// Id 2, type 1, drawn in pure red. Three properties (nstable, empb, expa) have a null unit
		// string.
		mi2=new JModelInfo(2,1,"joint area contact with coulomb slip","isotropic elastic model",
			"jcons2.htm",
				new Color(1f,0f,0f),
				new PropInfo[]
				{
					new PropInfo("jks","joint shear stiffness","P/L"),
					new PropInfo("jkn","joint normal stiffness","P/L"),
					new PropInfo("nstable","normal stiffness table",null),
					new PropInfo("jfriction","joint friction","A"),
					new PropInfo("jcohesion","joint cohesion","P"),
					new PropInfo("jtension","joint tension","P"),
					new PropInfo("jdilation","joint dilation","A"),
					new PropInfo("zdilation","shear displacement for zero dilation","L"),
					new PropInfo("ares","residual aperture at high stress","L"),
					new PropInfo("azero","aperture for zero normal stress","L"),
					new PropInfo("empb","empirical mult. for fluid flow law",null),
					new PropInfo("expa","exponent of joint hydraulic aperture",null),
					new PropInfo("jperm","joint permeability constant","1/(P*L)"),
				});
		}

}
