/*
 * Swing pane for editing block mechanical damping, offering four exclusive modes (local, combined,
 * auto, Rayleigh), each with its own input fields. initValues loads the current settings from acom
 * into fields, and fillInput pushes them into the widgets and records the mode baseline. saveInput
 * reads the selected mode's widgets back, and getChange compares them with that baseline and acom,
 * adding a SetState command only when something differs. Mode radio actions re-run updateEnabled
 * so only the active mode's inputs are editable.
 */
package gui.main.set;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.com.acom;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DampingPane extends BasePane implements ActionListener {
    JRadioButton rbLocal;
    JRadioButton rbCombined;
    JRadioButton rbRayleigh;
    JRadioButton rbAuto;
    JRadioButton rbStiff;
    JRadioButton rbMass;
    JRadioButton rbBoth;
    InputBox ibLocal;
    InputBox ibCombined;
    InputBox ibRayleighFreq;
    InputBox ibRayleighFrac;
    InputBox ibAutoFac;
    InputBox ibAutoMult1;
    InputBox ibAutoMult2;
    /**
     * mode is 1 local, 2 combined, 3 auto, 4 Rayleigh; raymode is 1 stiffness, 2 mass, 3 both; the
     * 0-suffixed copies are baselines that getChange compares against.
     */
    int mode0, mode, raymode0, raymode;
    float value, freq, frac, fac, mult1, mult2;

    public DampingPane() {
	JPanel p1 =  new JPanel2(new GridLayout(4, 1));;
	p1.add(rbLocal=new JRadioButton("Local", true));
	rbLocal.addActionListener(this);
	p1.add(ibLocal=new InputBox("Value", 2, 2, 15, true));

	p1.add(rbCombined=new JRadioButton("Combined", true));
	rbCombined.addActionListener(this);
	p1.add(ibCombined=new InputBox("Value", 2, 2, 15, true));

	JPanel p2 =  new JPanel2(new GridLayout(4, 1));;
	p2.add(rbAuto=new JRadioButton("Auto"));
	rbAuto.addActionListener(this);
	p2.add(ibAutoFac=new InputBox("Factor", 2, 2, 15, true));
	p2.add(ibAutoMult1=new InputBox("Mult-1", 2, 2, 15, true));
	p2.add(ibAutoMult2=new InputBox("Mult-2", 2, 2, 15, true));

	JPanel pp = new JPanel2(new GridLayout(1, 2));
	pp.add(rbStiff=new JRadioButton("Stiffness"));
	pp.add(rbMass=new JRadioButton("Mass"));
	pp.add(rbBoth=new JRadioButton("Both", true));
	new ButtonGroup2(rbStiff, rbMass, rbBoth);
	JPanel p3 = new JPanel2(new GridLayout(4, 1));
	p3.add(rbRayleigh=new JRadioButton("Rayleigh"));
	rbRayleigh.addActionListener(this);
	p3.add(ibRayleighFrac=new InputBox("   Fraction", 2, 2, 15, true));
	p3.add(ibRayleighFreq=new InputBox("   Frequency", 2, 2, 15, true));
	p3.add(pp);

	// Only the four mode buttons get this pane as listener, so picking stiffness, mass or both
	// never calls updateEnabled.
	new ButtonGroup2(rbLocal, rbCombined, rbAuto, rbRayleigh);
	setLayout(new BorderLayout());
	add(p1, BorderLayout.NORTH);
	add(p2, BorderLayout.CENTER);
	add(p3, BorderLayout.SOUTH);
	updateEnabled();
    }

    public boolean verify() { return true; }

    public void initValues() {
	// raymode defaults to both, and raymode0 is assigned only in the Rayleigh branch, so in other
	// modes it keeps whatever it held before.
	raymode = 3;
	// ldflag wins over adflag; e.g. ldflag=1 with cdamloc=0 gives mode 1 (local), cdamloc=1 gives
	// 2.
	if (acom.ldflag > 0) {
	    if (acom.cdamloc > 0)
		mode = 2;
	    else
		mode = 1;
	} else if (acom.adflag > 0)
	    mode = 3;
	else {
	    mode = 4;
	    // Positive beta selects stiffness and positive alpha mass; e.g. beta=0, alpha=0.2 gives 2,
	    // and both zero leaves the default 3.
	    if (acom.beta > 0 && acom.alpha > 0)
		raymode = 3;
	    else if (acom.beta > 0)
		raymode = 1;
	    else if (acom.alpha > 0)
		raymode = 2;
	    raymode0 = raymode;
	}
	// Local and combined share this single value, loaded whatever the mode.
	value = acom.conld;
	freq = acom.df_freq;
	frac = acom.df_frac;
	fac = acom.adfac;
	mult1 = acom.admul;
	mult2 = acom.admup;
    }

    public void fillInput() {
	rbLocal.setSelected(mode==1);
	rbCombined.setSelected(mode==2);
	rbAuto.setSelected(mode==3);
	rbRayleigh.setSelected(mode==4);
	// Only the active one of local/combined shows the shared value and the other is blanked; in
	// auto or Rayleigh neither field is set.
	if (mode==1 || mode==2) {
	    if (mode==1) {
		ibLocal.tf.setText(""+value);
		ibCombined.tf.setText("");
	    } else {
		ibLocal.tf.setText("");
		ibCombined.tf.setText(""+value);
	    }
	}
	// mode0 is fixed here, so fillInput must run after initValues and before saveInput and
	// getChange.
	mode0 = mode;
	rbStiff.setSelected(raymode==1);
	rbMass.setSelected(raymode==2);
	rbBoth.setSelected(raymode==3);
	ibRayleighFreq.tf.setText(""+freq);
	ibRayleighFrac.tf.setText(""+frac);
	ibAutoFac.tf.setText(""+fac);
	ibAutoMult1.tf.setText(""+mult1);
	ibAutoMult2.tf.setText(""+mult2);
	updateEnabled();
    }

    public void saveInput() {
	// Only the selected mode's fields are read; the rest keep their initValues contents.
	if (rbLocal.isSelected()) {
	    mode = 1;
	    value = readFloat(ibLocal, 0, 0);
	} else if (rbCombined.isSelected()) {
	    mode = 2;
	    value = readFloat(ibCombined, 0, 0);
	} else if (rbAuto.isSelected()) {
	    mode = 3; 
	    fac = readFloat(ibAutoFac, 0, 0);
	    mult1 = readFloat(ibAutoMult1, 0, 0);
	    mult2 = readFloat(ibAutoMult2, 0, 0);
	} else if (rbRayleigh.isSelected()) {
	    mode = 4;
	    frac = readFloat(ibRayleighFrac, 0, 0);
	    freq = readFloat(ibRayleighFreq, 0, 0);
	    if (rbStiff.isSelected())
		raymode = 1;
	    else if (rbMass.isSelected())
		raymode = 2;
	    else if (rbBoth.isSelected())
		raymode = 3;
	}
    }

    public void getChange(SetList list) {
	switch (mode) {
	case 1:  /* local */
	    // Reported when the mode switched or the value differs from acom.conld; an unchanged local
	    // 0.8 emits nothing.
	    if (!(mode0==mode && value==acom.conld))
		list.add(new SetState("block mechanical damping", "local", ""+value));
	    break;
	case 2: /* combined */
	    if (!(mode0==mode && value==acom.conld))
		list.add(new SetState("block mechanical damping", "combined", ""+value));
	    break;
	case 3:  /* auto */
	    if (mode0==mode && fac==acom.adfac && mult1==acom.admul && mult2==acom.admup)
		break;
	    list.add(new SetState("block mechanical damping", "auto", ""+fac+" "+mult1+" "+mult2));
	    break;
	case 4: /* Rayleigh */
	    if (mode0==mode && frac==acom.df_frac && freq==acom.df_freq
		&& raymode==raymode0)
		break;
	    // E.g. frac 0.05, freq 10 and stiffness give "0.05 10.0 stiffness"; both appends nothing,
	    // mass appends " mass".
	    String s = ""+frac+" "+freq;
	    if (raymode==1)
		s += " stiffness";
	    else if (raymode==2)
		s += " mass";
	    list.add(new SetState("block mechanical damping", "", ""+s));
	    break;
	}
    }

    public void updateEnabled() {
	// Each input is enabled only while its mode button is selected; the Rayleigh sub-options
	// follow the Rayleigh button.
	ibLocal.setEnabled(rbLocal.isSelected());
	ibCombined.setEnabled(rbCombined.isSelected());
	ibRayleighFreq.setEnabled(rbRayleigh.isSelected());
	ibRayleighFrac.setEnabled(rbRayleigh.isSelected());
	rbStiff.setEnabled(rbRayleigh.isSelected());
  	rbMass.setEnabled(rbRayleigh.isSelected());
 	rbBoth.setEnabled(rbRayleigh.isSelected());
	ibAutoFac.setEnabled(rbAuto.isSelected());
	ibAutoMult1.setEnabled(rbAuto.isSelected());
	ibAutoMult2.setEnabled(rbAuto.isSelected());
    }

    public void actionPerformed(ActionEvent e) {
	updateEnabled();
    }
}
