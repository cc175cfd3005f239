/*
 * Edits the general run settings: console logging and its output file, command echo, cycle
 * messages and energy summation. initValues copies the current global values from configs, lficom
 * and acom into the boolean and String fields, fillInput pushes those fields into the widgets, and
 * saveInput reads the widgets back into the same fields. getChange then adds a command and its
 * value to the SetList for each setting that differs from the global value. The log-file box is
 * enabled only while the log checkbox is ticked, and any click on that checkbox refreshes it.
 */
package gui.main.set;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.com.acom;
import gui.main.com.configs;
import gui.main.com.lficom;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class GeneralPane
	extends BasePane
	implements ActionListener {
	
	JCheckBox cbLog;
	InputBox iLogfile;
	JCheckBox cbEcho;
	JCheckBox cbMessage;
	public static final String sMessage = "Show output while cycling <message>";
	public static final String sEnergy = "Include energy summation <energy>";
	JCheckBox cbEnergy;
	InputBox iJconf;
	InputBox iMatdf;
	
	boolean bLog;
	String logfile = "";
	/**
	 * Snapshot of the file name taken in initValues; getChange compares the edited name against it
	 * instead of reading lficom again.
	 */
	String logfile0;
	boolean bEcho;
	boolean bMessage;
	boolean bEnergy;
	
	public GeneralPane() {
		super();

		JPanel p1 = new JPanel2(new GridLayout(2, 1));
		p1.add(cbLog = new JCheckBox("Save console log <log>"));
		cbLog.addActionListener(this);
		p1.add(iLogfile = new InputBox("Output file <logfile>", 0));
		
		JPanel p2 = new JPanel2(new GridLayout(1, 1));
		p2.add(cbEcho = new JCheckBox("Echo commands <echo>"));
		
		JPanel p3 = new JPanel2(new GridLayout(1, 1));
		p3.add(cbMessage = new JCheckBox(sMessage));
		
		JPanel p4 = new JPanel2(new BorderLayout());
		p4.setBorder(BorderFactory.createTitledBorder("Display Options"));
		p4.add(p1, BorderLayout.NORTH);
		p4.add(p2, BorderLayout.CENTER);
		p4.add(p3, BorderLayout.SOUTH);
		
		JPanel p5 = new JPanel2(new GridLayout(1, 1));
		p5.setBorder(BorderFactory.createTitledBorder("Cycle constants"));
		p5.add(cbEnergy = new JCheckBox(sEnergy));
		
		JPanel p6 = new JPanel2(new BorderLayout());
		p6.add(p5, BorderLayout.SOUTH);
		p6.add(p4, BorderLayout.EAST);
		
		setLayout(new BorderLayout());
		add(p6, BorderLayout.NORTH);
	}
	
	public void initValues() {
		// A setting reads as on here only when its stored flag is exactly 1.
		bLog = (configs.log == 1);
		logfile = Convert.getString(lficom.logfile);
		logfile0 = logfile;
		bEcho = (acom.echo == 1);
		bMessage = (acom.mesflg == 1);
		bEnergy = (acom.enflag == 1);
	}
	
	public void fillInput() {
		cbLog.setSelected(bLog);
		iLogfile.tf.setText(logfile);
		cbEcho.setSelected(bEcho);
		cbMessage.setSelected(bMessage);
		cbEnergy.setSelected(bEnergy);
		updateEnabled();
	}
	
	public void saveInput() {
		bLog = cbLog.isSelected();
		logfile = iLogfile.tf.getText();
		bEcho = cbEcho.isSelected();
		bMessage = cbMessage.isSelected();
		bEnergy = cbEnergy.isSelected();
	}
	
	/**
	 * Uses the fields filled by saveInput, so the widgets' state counts only after that call. Each
	 * checkbox is compared with the live global flag, so an unchanged setting adds nothing; the
	 * energy checkbox is sent as the "block mechanical energy" command.
	 */
	public void getChange(SetList sl) {
		if (bLog != (configs.log != 0)) {
			if (bLog) sl.add("log", "on");
			else sl.add("log", "off");
		}
		if (!logfile.equals(logfile0)) {
			sl.add("logfile", "" + logfile);
		}
		if (bEcho != (acom.echo != 0)) {
			if (bEcho) sl.add("echo", "on");
			else sl.add("echo", "off");
		}
		if (bMessage != (acom.mesflg != 0)) {
			if (bMessage) sl.add("message", "on");
			else sl.add("message", "off");
		}
		if (bEnergy != (acom.enflag != 0)) {
			if (bEnergy) sl.add("block mechanical energy", "on");
			else sl.add("block mechanical energy", "off");
		}
	}
	
	/**
	 * Called from fillInput and from every click on the log checkbox, so the file box follows the
	 * checkbox both when it is set in code and when the user clicks it.
	 */
	public void updateEnabled() {
		iLogfile.setEnabled(cbLog.isSelected());
	}

	public void actionPerformed(ActionEvent evt) {
		updateEnabled();
	}
}
