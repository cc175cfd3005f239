/*
 * Swing editor panel for cable materials. The constructor creates named input boxes in titled
 * groups, then lines them up in ibList in the order of CableMatDef.pdCable so each loop can pair
 * box i with property i. setupFields loads a MatItem's values and readFields stores the filled
 * boxes back; both pass through setupDefaults, which fills an empty rupture strain. getProp
 * serializes all boxes, and focus events put the focused property's unit and description in the
 * status label.
 */
package gui.main.mat.cable;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatItem;
import gui.main.mat.PropBasePane;
import gui.main.mat.PropDef;
import gui.main.mat.PropItem;
import gui.util.Convert;
import gui.util.Debug;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

public
class CablePropPane
	extends PropBasePane
	implements ActionListener,FocusListener
{
	InputBox 
		ibList[];

	public final static String
		sArea=    "Cross-section area",
		sYoung=   "Young's modulus",
		sPratio=  "Poisson's ratio",
		sThExp=   "Thermal expansion",
		sYComp=   "Compressive",
		sYield=   "Tensile",
		sKBond=   "Bond stiffness",
		sSBond=   "Bond strength",
		sFStrain= "Rupture strain",
		sSpacing= "Spacing"
													  ; 

	private
		InputBox
			iArea,
			iYMod,
			iFStrain,
			iPRat,
			iThExp,
			iDensity,
			iYComp,
			iYield,
			iKBond,
			iSBond,
			iSFriction,
			iSpacing;

	JLabel
		lStatus;

	/**
	 * Builds two columns: the centre holds density, area and spacing, and the yield forces with
	 * rupture strain, while the east column holds the elastic, grout and thermal groups.
	 */
	public
	CablePropPane()
	{
		JPanel2
			ppan1=new JPanel2(new BorderLayout());
		ppan1.setBorder(BorderFactory.createTitledBorder(""));
		ppan1.add(iDensity=new InputBox("Density",
			2,2,10,true),BorderLayout.CENTER);

		JPanel2
		ppan2=new JPanel2(new GridLayout(1,1));
		ppan2.setBorder(BorderFactory.createTitledBorder("Elastic"));
		ppan2.add(iYMod   =new InputBox(sYoung,       2,2,10,true));

		JPanel2
		ppan3=new JPanel2(new GridLayout(2,1));
		ppan3.setBorder(BorderFactory.createTitledBorder(""));
		ppan3.add(iArea   =new InputBox(sArea,       2,2,10,true));
		ppan3.add(iSpacing=new InputBox(sSpacing,    2,2,10,true));

		JPanel2
		ppan4=new JPanel2(new GridLayout(3,1));
		ppan4.setBorder(BorderFactory.createTitledBorder("Yield force"));
		ppan4.add(iYComp  =new InputBox(sYComp,      2,2,10,true));
		ppan4.add(iYield  =new InputBox(sYield,      2,2,10,true));
		ppan4.add(iFStrain=new InputBox(sFStrain,    2,2,10,true));

		JPanel2
		ppan5=new JPanel2(new GridLayout(2,1));
		ppan5.setBorder(BorderFactory.createTitledBorder("Grout material"));
		ppan5.add(iKBond  =new InputBox(sKBond,      2,2,10,true));
		ppan5.add(iSBond  =new InputBox(sSBond,      2,2,10,true));

		JPanel2
		ppan6=new JPanel2(new GridLayout(1,1));
		ppan6.setBorder(BorderFactory.createTitledBorder("Thermal"));
		ppan6.add(iThExp=new InputBox(sThExp,        2,2,10,true));

		JPanel2
		ppan7=new JPanel2(new BorderLayout());
		ppan7.add(ppan1,BorderLayout.NORTH);
		ppan7.add(ppan3,BorderLayout.CENTER);
		ppan7.add(ppan4,BorderLayout.SOUTH);

		JPanel2
		ppan8=new JPanel2(new BorderLayout());
		ppan8.add(ppan2,BorderLayout.NORTH);
		ppan8.add(ppan5,BorderLayout.CENTER);
		ppan8.add(ppan6,BorderLayout.SOUTH);

		// Placing ppan8 at NORTH of its own BorderLayout keeps the east column at its preferred
		// height instead of stretching it over the pane.
		JPanel2
		ppan9=new JPanel2(new BorderLayout());
		ppan9.add(ppan8,BorderLayout.NORTH);

		// this should match sequence of pdCable in CableMatDef.java
		ibList=new InputBox[CableMatDef.pdCable.length];
		// The boxes are created above in a different order from pdCable, so this mapping alone
		// ties each box to its property key; a swapped entry would load, label and store a value
		// under the wrong key.
		ibList[0]=iArea;
		ibList[1]=iDensity;
		ibList[2]=iFStrain;
		ibList[3]=iYComp;
		ibList[4]=iYield;
		ibList[5]=iYMod;
		ibList[6]=iThExp;
		ibList[7]=iKBond;
		ibList[8]=iSBond;
		ibList[9]=iSpacing;
	
		PropDef pd[]=CableMatDef.pdCable;
		int i;
		// initialise edit boxes in the same way, so save code
		for(i=0;i<pd.length;i++)
			ibList[i].tf.addFocusListener(this);

		setLayout(new BorderLayout());
		add(ppan7,BorderLayout.CENTER);
		add(ppan9,BorderLayout.EAST);
		add(lStatus=new JLabel(" "),BorderLayout.SOUTH);
	}

	/**
	 * Overwrites the constructor captions with the property key and unit name, such as "young
	 * [unit]"; only entries with a null dimension keep their caption.
	 */
	public
	void setupUnits()
	{
		int i;
		for(i=0;i<ibList.length;i++)
			if(CableMatDef.pdCable[i].sDim!=null)
				ibList[i].l.setText(CableMatDef.pdCable[i].sName+" ["+Manager.getUnitInfo().getUnitName(CableMatDef.pdCable[i].sDim)+"]");

		updateEnabled();
	}

	/**
	 * Returns null as soon as appendKeyFloat rejects any box, instead of the string built so far.
	 */
	public
	String getProp()
	{
		StringBuffer sb=new StringBuffer();
		int i;

		for(i=0;i<CableMatDef.pdCable.length;i++)
			if(!appendKeyFloat(sb,CableMatDef.pdCable[i].sName,ibList[i].tf.getText()))
				return null;

		return sb.toString();
	}

	/**
	 * Shows "key: [unit] description" for the focused box, such as the Young's modulus text for
	 * the young box; a source not found in ibList clears the label.
	 */
	public
	void focusGained(FocusEvent fe)
	{
		JTextField tf=(JTextField)fe.getSource();
		int i;

		for(i=0;i<ibList.length;i++)
			if(tf==ibList[i].tf)
			{
				StringBuffer sb=new StringBuffer();
				sb.append(CableMatDef.pdCable[i].sName);
				sb.append(": ");
				if(CableMatDef.pdCable[i].sDim!=null)
					sb.append("["+Manager.getUnitInfo().getUnitName(CableMatDef.pdCable[i].sDim)+"] ");
				sb.append(CableMatDef.pdCable[i].sDesc);
				lStatus.setText(sb.toString());
				return;
			}

		lStatus.setText(" ");
	}

	public
	void focusLost(FocusEvent fe)
	{
		lStatus.setText(" ");
	}

	public
	void actionPerformed(ActionEvent ae)
	{
		updateEnabled();
	}


	public
	void updateEnabled()
	{
		// all boxes are enabled at the moment
	}

	// clear all input fields
	public
	void clearFields()
	{
		int i;

		for(i=0;i<ibList.length;i++)
			ibList[i].tf.setText("");
	}

	// verify whether setting have not conflicts
	public
	boolean verify()
	{
		if(!super.verify())
			return false;

		return true;
	}

	public
	void setupFields(MatItem mi)
	{
		Debug.myassert(mi!=null,"Cable - null material?");
		Debug.myassert(mi.mdef!=null,"Cable - null model?");

		clearFields();

		int i;

		// Takes the count and keys from the item's model property list, which lines up with ibList
		// only when that model is mdCable.
		for(i=0;i<mi.mdef.pd.length;i++)
			ibList[i].tf.setText(""+mi.getPropValue(mi.mdef.pd[i].sName));

		setupDefaults();

		// The thermal expansion box is editable only when the configuration's thermal flag is set;
		// its value is loaded above either way.
		iThExp.setEnabled(Manager.getConfigInfo().thermal);
	}

	public
	void setupDefaults()
	{
		// This fills the rupture strain box with 1e30 only when it is empty, so an entered
		// value is kept.
		if(iFStrain.tf.getText().equals(""))
			iFStrain.tf.setText("1e30");
		updateEnabled();
	}

	public
	void readFields(MatItem mi)
	{
		// Runs setupDefaults first so a blank rupture strain is stored as 1e30 rather than left
		// out.
		setupDefaults();

		// Counts non-empty boxes, then fills mi.pi in a second pass; with only area and young
		// filled plus the defaulted rupture strain, mi.pi gets three entries in pdCable order.
		int i,j;
		// determine size
		for(i=0,j=0;i<ibList.length;i++)
			if(!ibList[i].tf.getText().equals(""))
				j++;

		mi.pi=new PropItem[j];

		for(i=0,j=0;i<ibList.length;i++)
			if(!ibList[i].tf.getText().equals(""))
			{
				mi.pi[j]=new PropItem(
					mi.mdef.pd[i].sName,
					Convert.getFloat(ibList[i].tf.getText()));

				mi.pi[j].mdef=mi.mdef;
				j++;
			}
	}
}
