/*
 * Swing editor panel for block materials, with one input box per property in BlockMatDef.pdBlock.
 * ibList keeps the index order of pdBlock, and every loop here pairs box i with property i.
 * setupFields copies a MatItem's values into the boxes, readFields writes the filled boxes back as
 * PropItems, and getProp serializes all boxes through appendKeyFloat. Focus events show the
 * focused property's unit and description in the bottom status label.
 */
package gui.main.mat.block;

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
import javax.swing.JPanel;
import javax.swing.JTextField;

public
class BlockPropPane
	extends PropBasePane
	implements ActionListener,FocusListener
{
	InputBox 
		ibList[];

	InputBox
		ibDens;

	JLabel
		lStatus;

	public
	BlockPropPane()
	{
		PropDef pd[]=BlockMatDef.pdBlock;
		ibList=new InputBox[pd.length];

		int i;
		// initialise edit boxes in the same way, so save code
		for(i=0;i<pd.length;i++)
		{
			ibList[i]=new InputBox(pd[i].sName,2,2,12);
			ibList[i].tf.addFocusListener(this);
		}

		// Density is the first and only entry of pdBlock, so box 0 is the one placed on the panel.
		ibDens=ibList[0];

		JPanel ppan1=new JPanel2(new GridLayout(1,2));
		ppan1.setBorder(BorderFactory.createTitledBorder("Rigid block properties"));
		ppan1.add(ibDens);

		setLayout(new BorderLayout());
		add(ppan1,BorderLayout.NORTH);

		add(lStatus=new JLabel(" "),BorderLayout.SOUTH);
	}

	public
	void setupUnits()
	{
		int i;
		// Replaces each label with the property key plus its unit name, so the box reads like
		// "density [unit]" once units are set up; a property without a dimension keeps its label.
		for(i=0;i<ibList.length;i++)
			if(BlockMatDef.pdBlock[i].sDim!=null)
				ibList[i].l.setText(BlockMatDef.pdBlock[i].sName+" ["+Manager.getUnitInfo().getUnitName(BlockMatDef.pdBlock[i].sDim)+"]");

		updateEnabled();
	}

	public
	String getProp()
	{
		StringBuffer sb=new StringBuffer();
		int i;

		// Stops at the first box that appendKeyFloat rejects and returns null instead of the
		// string built so far.
		for(i=0;i<BlockMatDef.pdBlock.length;i++)
			if(!appendKeyFloat(sb,BlockMatDef.pdBlock[i].sName,ibList[i].tf.getText()))
				return null;

		return sb.toString();
	}

	public
	void focusGained(FocusEvent fe)
	{
		JTextField tf=(JTextField)fe.getSource();
		int i;

		for(i=0;i<ibList.length;i++)
			if(tf==ibList[i].tf)
			{
				StringBuffer sb=new StringBuffer();
				sb.append(BlockMatDef.pdBlock[i].sName);
				sb.append(": ");
				if(BlockMatDef.pdBlock[i].sDim!=null)
					sb.append("["+Manager.getUnitInfo().getUnitName(BlockMatDef.pdBlock[i].sDim)+"] ");
				sb.append(BlockMatDef.pdBlock[i].sDesc);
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
		Debug.myassert(mi!=null,"Block - null material?");
		Debug.myassert(mi.mdef!=null,"Block - null model?");

		clearFields();

		int i;

		// Indexes ibList with the item's own property count, so the item's model must have no more
		// properties than pdBlock.
		for(i=0;i<mi.mdef.pd.length;i++)
			ibList[i].tf.setText(""+mi.getPropValue(mi.mdef.pd[i].sName));

		setupDefaults();
	}

	public
	void setupDefaults()
	{
		updateEnabled();
	}

	public
	void readFields(MatItem mi)
	{
		setupDefaults();

		// Counts the filled boxes first so mi.pi is sized exactly, then fills it; a blank density
		// leaves mi.pi as an empty array.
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
