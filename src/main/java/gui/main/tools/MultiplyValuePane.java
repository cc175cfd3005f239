/*
 * Panel for an optional time-dependent multiplier, which getString turns into a history keyword
 * fragment. A checkbox switches the feature on, and a combo picks the component variant of the
 * keyword. One of four grouped radio buttons picks the source: a fish function name, a table, or a
 * sine or cosine driver with frequency and applied time. Each registered control calls
 * updateEnabled, so only the fields for the chosen source are editable. init resets the checkbox
 * and fish name, refreshes the table box and reapplies the enabled states.
 */
package gui.main.tools;

import gui.kernel.Ui;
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MultiplyValuePane extends JPanel implements ActionListener
{
	public static final String sMult = "Multiplier";
	public static final String sFish = "Fish";
	public static final String sTable = "Table";
	public static final String sSine = "Sine";
	public static final String sCosine = "Cosine";
	public static final String sTrigFreq = "Frequency (Hz)";
	public static final String sTrigTime = "Applied time (sec)";
	public static final char cFishLoad = 0x20;

	JCheckBox cbMult;
	JRadioButton rbFish;
	JRadioButton rbTable;
	JRadioButton rbSine;
	JRadioButton rbCosine;
	TableBox tablebox;
	InputBox ibFish;
	InputBox ibTrigFreq;
	InputBox ibTrigTime;
	JComboBox comboMult;

	public void init()
	{
		cbMult.setSelected(false);
		ibFish.tf.setText("");
		tablebox.update();
		updateEnabled();
	}

	public MultiplyValuePane()
	{
		super(new BorderLayout());

		JPanel2 pfish = new JPanel2(new BorderLayout());
		pfish.add(rbFish = new JRadioButton(sFish),"West");
		rbFish.addActionListener(this);
		pfish.add(ibFish = new InputBox("",0,0,10),"Center");

		JPanel2 ptable = new JPanel2(new BorderLayout());
		ptable.add(rbTable = new JRadioButton(sTable),"West");
		rbTable.addActionListener(this);
		ptable.add(tablebox = new TableBox(true),"Center");

		JPanel2 ptrig = new JPanel2(new GridLayout(2,1));
		ptrig.setBorder(BorderFactory.createEtchedBorder());
		ptrig.add(rbSine = new JRadioButton(sSine));
		rbSine.addActionListener(this);
		ptrig.add(rbCosine = new JRadioButton(sCosine));
		rbCosine.addActionListener(this);

		JPanel2 pctrig = new JPanel2(new GridLayout(2,1));
		pctrig.setBorder(BorderFactory.createEtchedBorder());
		pctrig.add(ibTrigFreq = new InputBox(sTrigFreq,2,2,10));
		pctrig.add(ibTrigTime= new InputBox(sTrigTime,2,2,10));

		JPanel2 pall = new JPanel2(new BorderLayout());
		pall.setBorder(BorderFactory.createTitledBorder("Periodic driver"));
		pall.add(ptrig,"West");
		pall.add(pctrig,"East");

		JPanel2 pmult = new JPanel2(new BorderLayout());
		pmult.add(cbMult = new JCheckBox(sMult),"West");
		cbMult.addActionListener(this);
		pmult.add(comboMult = new JComboBox(new String[] {
				"Full", "x-only","y-only","normal","shear"}),"Center");

		JPanel2 pcenter = new JPanel2(new GridLayout(3,1));
		pcenter.add(pmult);
		pcenter.add(pfish);
		pcenter.add(ptable);

		new ButtonGroup2(rbFish,rbTable,rbSine,rbCosine);
		setBorder(BorderFactory.createTitledBorder("Time-dependent multiplier"));
		add(pcenter,"Center");
		add(pall,"East");
	}

	/**
	 * Every source control follows the checkbox, and each input field also needs its own radio
	 * button selected. The frequency and time boxes serve both Sine and Cosine.
	 */
	public void updateEnabled()
	{
		boolean b = cbMult.isSelected();
		comboMult.setEnabled(b);
		rbFish.setEnabled(b);
		rbTable.setEnabled(b);
		rbSine.setEnabled(b);
		rbCosine.setEnabled(b);
		ibFish.setEnabled(b && rbFish.isSelected());
		tablebox.setEnabled(b && rbTable.isSelected());
		boolean f = (rbSine.isSelected() || rbCosine.isSelected());
		ibTrigFreq.setEnabled(b && f);
		ibTrigTime.setEnabled(b && f);
	}

	/**
	 * Returns an empty string when the multiplier is off, and null after showing an error, so the
	 * two results mean different things. Combo index 1 with Sine, frequency 2 and time 1.5 gives "
	 * history-x=sine(" plus both numbers formatted by Convert.floatToString, joined by a comma and
	 * closed with ")".
	 */
	public String getString()
	{
		StringBuffer buf = new StringBuffer();
		if (!cbMult.isSelected()) return "";
		// The case order matches the combo entries Full, x-only, y-only, normal and shear.
		switch(comboMult.getSelectedIndex()) {
		case 0: buf.append(" history"); break;
		case 1: buf.append(" history-x"); break;
		case 2: buf.append(" history-y"); break;
		case 3: buf.append(" history-n"); break;
		case 4: buf.append(" history-s"); break;
		}

		if (rbFish.isSelected()) {
			if (ibFish.tf.getText().length() == 0) {
				Ui.errorDialog("Error","History fish function not specified");
				return null;
			}
			buf.append("="+ibFish.tf.getText());
		} 
		else if (rbTable.isSelected()) {
			// An empty table list is refused because there is no table id to put after "table".
			if (tablebox.cb.getItemCount() == 0) {
				Ui.errorDialog("Error","Table not specified");
				return null;	
			}
			buf.append("=table " + tablebox.getID());
		} else {
			if (ibTrigFreq.tf.getText().length() == 0) {
				Ui.errorDialog("Error","Time frequency zero");
				return null;	
			}
			buf.append("=");
			if (rbCosine.isSelected()) buf.append("cosine(");
			else buf.append("sine(");
			float a = Convert.getFloat(ibTrigFreq.tf.getText());
			float b = Convert.getFloat(ibTrigTime.tf.getText());
			buf.append(""+Convert.floatToString(a)+","+Convert.floatToString(b)+")");

		}
		return buf.toString();
	}

	public void actionPerformed(ActionEvent ae)
	{
		updateEnabled();
	}

}
