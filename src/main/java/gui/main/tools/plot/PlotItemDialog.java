/*
 * Edits the display switches of one UdecPlotItem. setup copies the item into the widgets and
 * enables only the controls that apply to the item's switch type. read copies the widget values
 * back into the item. updateEnabled recalculates the colour controls whenever the line/fill choice
 * or the colour-by-scale box changes. The last decimal digit of switchtype picks most of the
 * rules, and a few rules test the full value. Unset numbers travel as sentinels: -1 for magnify,
 * scale and colour-by-scale, -1e20 for an empty minimum or maximum, and 0 for the interval.
 */
package gui.main.tools.plot;

import gui.kernel.SwitchDialog;
import gui.kernel.plot.Display;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * The dialog itself listens to the colour-by-scale box and the line/fill buttons so it can refresh
 * the enabled states.
 */
public class PlotItemDialog extends SwitchDialog implements ActionListener {


	public static final String sAlias	="Alias";
	public static final String sColor	="Color";
	public static final String sMagnify	="Magnify";
	public static final String sScale	="Scale";

	public static final String sAbsolute	="Absolute value";
	public static final String sZero		="Exclude zero";
	public static final String sYRev		="Y-Reverse SE signs";
	public static final String sNoOpen	="Open Joints";
	public static final String sNC		="Round corners";
	public static final String sDiam	="Diamond tension";
	public static final String sNoFix	="Hide fixed blocks";
	public static final String sThick	="Thickness scaled";
	public static final String sLine	="Line";
	public static final String sFill		="Fill";

	public static final String sMinimum	="Minimum";
	public static final String sMaximum	="Maximum";
	public static final String sInterval	="Interval";
	public static final String sSampled	="Sampled";
	public static final String sProjected="Projected";
	public static final String sBFill	="BFill";

	JComboBox comboColor;
	JLabel lColor;

	InputBox iMag;
	InputBox iScale;
	InputBox iAlias;

	JCheckBox cbAbs;
	JCheckBox cbZero;
	JCheckBox cbInv;
	JCheckBox cbYRev;
	JCheckBox cbOpenJoint;
	JCheckBox cbRoundCorners;
	JCheckBox cbDiam;
	JCheckBox cbNoFix;
	JCheckBox cbThick;
	JCheckBox cbColorByScale;

	JRadioButton rbLine, rbFill;

	InputBox iMin, iMax, iInt;
	JComboBox cbType;

	/**
	 * Builds the layout: General and Range at the top, and Contour options and Switches at the
	 * bottom. pack() and finishMakingDialog() run after all panels are added.
	 */
	public PlotItemDialog(String title) {
		super(title);
		setHelpFile("switchplot.htm");

		JPanel2 pc=new JPanel2(new GridLayout(1, 2));
		pc.add(lColor=new JLabel(sColor));
		pc.add(comboColor=new JComboBox(Display.HostNames));
		
		JPanel2 pUmag=new JPanel2(new GridLayout(5, 1));
		pUmag.setBorder(BorderFactory.createTitledBorder("General"));
		pUmag.add(iAlias=new InputBox(sAlias, 0, 0));
		pUmag.add(cbColorByScale=new JCheckBox("Color by scale"));
		cbColorByScale.addActionListener(this);
		pUmag.add(pc);
		pUmag.add(iScale=new InputBox(sScale, 2, 2));
		pUmag.add(iMag=new InputBox(sMagnify, 2, 2));

		JPanel2 pl=new JPanel2(new GridLayout(1, 2));
		pl.add(rbLine=new JRadioButton(sLine, true));
		rbLine.addActionListener(this);
		pl.add(rbFill=new JRadioButton(sFill));
		rbFill.addActionListener(this);

		new ButtonGroup2(rbLine, rbFill);

		JPanel2 pMethod=new JPanel2(new GridLayout(1, 1));
		pMethod.setBorder(BorderFactory.createTitledBorder("Method"));
		pMethod.add(cbType=new JComboBox());
		cbType.addItem(sSampled);
		cbType.addItem(sProjected);
		cbType.addItem(sBFill);
		cbType.setSelectedIndex(0);

		JPanel2 pContour=new JPanel2(new BorderLayout());
		pContour.setBorder(BorderFactory.createTitledBorder("Contour options"));
		pContour.add(pl, BorderLayout.CENTER);
		pContour.add(pMethod, BorderLayout.SOUTH);
		
		
		JPanel2 pmm=new JPanel2();
		pmm.setLayout(new GridLayout(5,1 ));
		pmm.setBorder(BorderFactory.createTitledBorder("Range"));
		pmm.add(iMin=new InputBox(sMinimum, 2, 2));
		pmm.add(iMax=new InputBox(sMaximum, 2, 2));
		pmm.add(iInt=new InputBox(sInterval, 2, 2));


		JPanel2 pSwitches=new JPanel2(new GridLayout(4, 2));
		pSwitches.setBorder(BorderFactory.createTitledBorder("Switches"));
				
		pSwitches.add(cbAbs=new JCheckBox(sAbsolute));
		pSwitches.add(cbZero=new JCheckBox(sZero));
		pSwitches.add(cbYRev=new JCheckBox(sYRev));
		pSwitches.add(cbOpenJoint=new JCheckBox(sNoOpen));
		pSwitches.add(cbRoundCorners=new JCheckBox(sNC));
		pSwitches.add(cbDiam=new JCheckBox(sDiam));
		pSwitches.add(cbNoFix=new JCheckBox(sNoFix));
		pSwitches.add(cbThick=new JCheckBox(sThick));

		
		

		JPanel2 pTop=new JPanel2(new BorderLayout());
		pTop.add(pUmag,BorderLayout.WEST);
		pTop.add(pmm,BorderLayout.CENTER);
				

		JPanel2 pBottom=new JPanel2(new BorderLayout());
		pBottom.add(pContour, BorderLayout.WEST);
		pBottom.add(pSwitches, BorderLayout.CENTER);
				
		
		JPanel2 panel=(JPanel2)getContentPane();
		panel.setLayout(new BorderLayout());
		panel.add(pTop, BorderLayout.NORTH);
		panel.add(pBottom, BorderLayout.SOUTH);

		setResizable(false);
		pack();
		finishMakingDialog();
	}

	/**
	 * Cached by setup and read by updateEnabled, so updateEnabled reflects the item passed to
	 * setup most recently; both are 0 before the first setup.
	 */
	int sw, swtype;


	/**
	 * A null object leaves the dialog unchanged.
	 */
	@Override
	public void setup(Object object) {
		if (object==null) return;
		UdecPlotItem item=(UdecPlotItem)object;

		swtype = item.switchtype;
		// sw is the last decimal digit of the code. For example, 25 gives sw 5, which enables Open
		// Joints and Thickness, and 12 gives sw 2.
		sw=item.switchtype%10;

		// The colour controls apply to every sw except 0 and 3.
		boolean isCon = sw!=0 && sw!=3;
		comboColor.setEnabled(isCon);
		lColor.setEnabled(isCon);
		cbColorByScale.setEnabled(isCon);

		// area switch
		boolean isCAr = sw==6 || sw==8;
		cbAbs.setEnabled(isCAr);
		cbZero.setEnabled(isCAr);

		// contour iso-lines
		iInt.setEnabled((sw>=4 && sw<7) || sw==8);	

		// Diamond tension is only for exactly 11. Y-Reverse is for exactly 12 or any code ending
		// in 7.
		cbDiam.setEnabled(item.switchtype==11);
		cbYRev.setEnabled(item.switchtype==12 || sw==7);

		cbOpenJoint.setEnabled(sw==5);
		cbThick.setEnabled(sw==5);

		rbLine.setEnabled(isCAr || sw==7);
		rbFill.setEnabled(isCAr || sw==7);
		cbType.setEnabled(sw==8);

		// Minimum is enabled for sw 3, 4, 5, 6 and 8. Maximum is enabled for every sw from 2
		// upward.
		iMin.setEnabled(sw>=3 && sw<7 || isCAr);
		iMax.setEnabled(sw>=2); 

		// Scale is enabled only for two-digit codes, such as 11 but not 5.
		iScale.setEnabled(item.switchtype>9);
		// The length check stops substring from throwing on names shorter than five characters.
		// For example, "blk" gives false and "block velocity" gives true.
		boolean isBlock = item.name.length()>=5 && item.name.substring(0,5).equals("block");
		iMag.setEnabled(isBlock);
		cbRoundCorners.setEnabled(isBlock);
		cbNoFix.setEnabled(isBlock);

		if (iAlias.isEnabled()) iAlias.tf.setText(item.alias); else iAlias.tf.setText("");
		// A negative colour means colour by scale, and the combo then shows index 2. When sw is 0
		// the combo is forced to index 0.
		if (sw!=0) {
			cbColorByScale.setSelected(cbColorByScale.isEnabled() && item.color<0);
			if (item.color>=0) comboColor.setSelectedIndex(item.color);
			else
				comboColor.setSelectedIndex(2);

		}
		else comboColor.setSelectedIndex(0);

		// A negative magnify or scale means unset and is shown as an empty field.
		if (iMag.isEnabled() && item.mag>=0) iMag.tf.setText(""+item.mag); else iMag.tf.setText("");
		if (iScale.isEnabled() && item.scale>=0) iScale.tf.setText(""+item.scale); else iScale.tf.setText("");

		// Disabled boxes are reset to fixed defaults, because read stores every box whatever its
		// enabled state. noopen and nc are shown inverted, so a disabled box is checked and read
		// stores false for them.
		if (cbAbs.isEnabled()) cbAbs.setSelected(item.absolute); else cbAbs.setSelected(false);
		if (cbZero.isEnabled()) cbZero.setSelected(item.zero); else cbZero.setSelected(false);
		if (cbYRev.isEnabled()) cbYRev.setSelected(item.yrev); else cbYRev.setSelected(false);
		if (cbOpenJoint.isEnabled()) cbOpenJoint.setSelected(!item.noopen); else cbOpenJoint.setSelected(true);
		if (cbRoundCorners.isEnabled()) cbRoundCorners.setSelected(!item.nc); else cbRoundCorners.setSelected(true);
		if (cbDiam.isEnabled()) cbDiam.setSelected(item.diam); else cbDiam.setSelected(false);
		if (cbNoFix.isEnabled()) cbNoFix.setSelected(item.nofix); else cbNoFix.setSelected(false);
		if (cbThick.isEnabled()) cbThick.setSelected(item.thick); else cbThick.setSelected(false);

		rbLine.setSelected(item.mode==0);

		if (rbFill.isEnabled()) rbFill.setSelected(item.mode==1); else rbFill.setSelected(false);
		// item.type must be a valid combo index, 0 to 2.
		cbType.setSelectedIndex(item.type);

		// read stores -1e20 for an empty field, and the -1e19 threshold lies just above that. Any
		// stored value above -1e19 counts as set.
		if (iMin.isEnabled() && item.min>-1e19f) iMin.tf.setText(""+item.min);
		else iMin.tf.setText("");

		if (iMax.isEnabled() && item.max>-1e19f) iMax.tf.setText(""+item.max);
		else iMax.tf.setText("");

		if (iInt.isEnabled() && item.inter!=0) iInt.tf.setText(""+item.inter);
		else iInt.tf.setText("");

		// Runs last so the colour controls match the line/fill state that was just loaded.
		updateEnabled();
	}



	/**
	 * The inverse of setup. It writes every field whether or not its control is enabled, so it
	 * relies on setup having reset the disabled controls.
	 */
	@Override
	public void read(Object object) {
		if (object==null) return;
		UdecPlotItem item=(UdecPlotItem)object;

		item.alias=iAlias.tf.getText();

		// -1 records colour by scale, and setup reads it back through its negative-colour check.
		if (cbColorByScale.isEnabled() && cbColorByScale.isSelected()) item.color=-1;
		else
			item.color=comboColor.getSelectedIndex();

		// An empty magnify or scale field stores -1, which setup shows as empty again because it
		// only fills values that are 0 or more.
		if (iMag.tf.getText().equals("")) item.mag=-1f;
		else
			item.mag=Convert.getFloat(iMag.tf.getText());

		if (iScale.tf.getText().equals("")) item.scale=-1f;
		else
			item.scale=Convert.getFloat(iScale.tf.getText());

		item.absolute=cbAbs.isSelected();
		item.zero=cbZero.isSelected();

		item.diam=cbDiam.isSelected();
		item.yrev=cbYRev.isSelected();

		item.noopen=!cbOpenJoint.isSelected();
		item.nc=!cbRoundCorners.isSelected();
		item.nofix=cbNoFix.isSelected();
		item.thick=cbThick.isSelected();

		// An empty minimum or maximum stores -1e20, which is below setup's -1e19 threshold.
		if (iMin.tf.getText().equals("")) item.min=-1e20f;
		else
			item.min=Convert.getFloat(iMin.tf.getText());

		if (iMax.tf.getText().equals("")) item.max=-1e20f;
		else
			item.max=Convert.getFloat(iMax.tf.getText());

		item.inter=Convert.getFloat(iInt.tf.getText());

		// If neither radio button is selected, mode keeps its previous value.
		if (rbLine.isSelected()) item.mode=0;
		else
			if (rbFill.isSelected()) item.mode=1;
		item.type=cbType.getSelectedIndex();

	}




	/**
	 * Recalculates the colour controls from the cached sw and swtype and from the current
	 * line/fill and colour-by-scale state.
	 */
	public void updateEnabled() {
		// The BFill method (index 2) is only kept while Fill is chosen. Choosing Line returns the
		// method to Sampled.
		if (rbLine.isSelected() && cbType.getSelectedIndex()==2) cbType.setSelectedIndex(0);

		// Filled area contours (sw 6 or 8 with Fill) lose the single-colour controls. For example,
		// switchtype 16 with Fill gives isCon false, and with Line gives isCon true.
		boolean isCon = sw!=0 && sw!=3 && !((sw==6 || sw==8)&&rbFill.isSelected());
		if (!isCon && cbColorByScale.isEnabled() && cbColorByScale.isSelected()) isCon=false;

		// These are the codes that allow colour by scale: 5, 11, 12, 14 and 25, plus 6 and 8 when
		// drawn as lines.
		boolean isdiacha = swtype==11 || swtype==12 || swtype==14 || swtype == 5 || swtype == 25;
		if ((swtype==6 || swtype==8) && !rbFill.isSelected()) isdiacha = true;

		cbColorByScale.setEnabled(isCon && isdiacha);
		// When colour by scale is not allowed, the box is also unchecked, so the combo below
		// becomes usable again.
		if (!isCon || !isdiacha) cbColorByScale.setSelected(false);
		lColor.setEnabled(isCon);
		comboColor.setEnabled(isCon && !cbColorByScale.isSelected());
	}


	/**
	 * The superclass handler runs first. After that, turning colour by scale on or off with no
	 * combo selection selects index 2, and then the enabled states are refreshed.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		super.actionPerformed(ev);
		if (ev.getSource()==cbColorByScale && comboColor.getSelectedIndex()<0) comboColor.setSelectedIndex(2);
		updateEnabled();
	}

}
