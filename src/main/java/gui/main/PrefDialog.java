package gui.main;

import gui.kernel.MainFrame;
import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.plot.CaptionPane;
import gui.kernel.plot.ViewPane;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.CheckInputBox;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTextArea2;
import gui.main.tools.vgeo.BodyInfo;
import gui.util.Convert;
import gui.util.WindowsRegistry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Preferences dialog with tabs for view, options, sizes, resources, system applications and
 * geometry defaults. setup copies the stored settings into the controls and read writes them back,
 * clamping some numeric fields on the way.
 */
public class PrefDialog extends SwitchDialog implements ActionListener {
	
	public JTabbedPane tp;
	public InputBox ibTabMin,ibTabMax;
	public JCheckBox cbMousewheelZoom;
	
	public static final String sConfirmNew="Start new model";
	public static final String sConfirmQuit="Quit program";
	public static final String sShowWarnMsg="Show warning message";
	public static final String sShowWarnRecord="Show [rebuild] warning on editing record text";
	public static final String sModelOptionsStartup="Show model options on startup";
	public JCheckBox cbConfirmNew,cbConfirmQuit,cbShowWarnMsg,cbShowWarnRecord,cbModelOptionsStartup;
	
	public InputBox ibCaptionFontSize,ibRecordFontSize,ibCtrlBoxSize;
	AutoPathPane pHTML,pPDF;
	
	public static final String sSaveConsole="Save console pane";
	public static final String sNotSaveConsole="Do not save console pane";
	public static final String sSaveTrunConsole="Save truncated console pane";

	public static final String sErrorConsole="Show Java exceptions in console";
	
	public JRadioButton rbSaveConsole,rbNotSaveConsole,rbSaveTrunConsole;
	public JCheckBox cbErrorConsole;
	public InputBox ibSaveConsoleSize,ibExportRecordWidth,ibExecuteWidth;
	
	public static final String sShowVirtual="Show virtual geometry tools";
	public static final String sZoning="Initial zoning: ";
	public static final String sFixBC="Apply standard boundary conditions";
	public static final String sQuickGeneration="Use one-step (simple) generation";
	public static final String sSaveVGridUndoLimit="Limit geometry undo steps (in project save)";
	public static final String sShowAdvanced="Show advanced geometry tools";
	
	JLabel  lZoning;
	JButton bZoning;
	JCheckBox cbFixBC,cbAdvancedTools,cbQuickGeneration;
	JCheckBox cbShowVirtual;
	CheckInputBox cibSaveVGridUndoLimit;
	
	public PrefDialog() {
		super("Preference settings");
		setHelpFile ("prefdialog.htm");

		// ---Build tab pages---
		tp=new JTabbedPane();
		
		// (View)
		JPanel2 panel=new JPanel2(new GridLayout(2,1));
			panel.setBorder(BorderFactory.createTitledBorder("Table ID range"));
			// Each numeric InputBox is built with the same leading arguments; the last argument
			// differs between fields (10 here, 5 for sizes).
			panel.add(ibTabMin=new InputBox("Min ID",1,1,10));
			panel.add(ibTabMax=new InputBox("Max ID",1,1,10));
		JPanel2 panel1=new JPanel2(new BorderLayout());
			panel1.add(panel,BorderLayout.NORTH);
			panel1.add(cbMousewheelZoom=new JCheckBox("Mousewheel zoom direction (up = zoom in)"),BorderLayout.CENTER);
		JPanel2 panel2=new JPanel2(new BorderLayout());
			panel2.add(panel1,BorderLayout.NORTH);
		JPanel2 panel3=new JPanel2(new BorderLayout());
			panel3.add(panel2,BorderLayout.WEST);
		tp.addTab("View", null, panel3, "View Parameters");
		
		// (Options)
		panel=new JPanel2(new GridLayout(6,1));
			panel.setBorder(BorderFactory.createTitledBorder("Confirm actions"));
			panel.add(cbConfirmNew=new JCheckBox(sConfirmNew));
			panel.add(cbConfirmQuit=new JCheckBox(sConfirmQuit));
			panel.add(cbShowWarnMsg=new JCheckBox(sShowWarnMsg));
			panel.add(cbShowWarnRecord=new JCheckBox(sShowWarnRecord));
			panel.add(cbModelOptionsStartup=new JCheckBox(sModelOptionsStartup));
		tp.addTab("Options", null, panel, "GUI confirmation switches");
		
		// (Sizes)
		panel=new JPanel2(new GridLayout(2,1));
			panel.setBorder(BorderFactory.createTitledBorder("Font sizes"));
			panel.add(ibCaptionFontSize=new InputBox("Caption",1,1,5));
			panel.add(ibRecordFontSize=new InputBox("Resources",1,1,5));
		JPanel2 p=new JPanel2(new GridLayout(1,1));
			p.setBorder(BorderFactory.createTitledBorder("Plot tools"));
			p.add(ibCtrlBoxSize=new InputBox("Control box radius",1,1,5));
		JPanel2 panel2b=new JPanel2(new BorderLayout());
			panel2b.add(panel,BorderLayout.NORTH);
			panel2b.add(p,BorderLayout.CENTER);
		JPanel2 panel3b=new JPanel2(new BorderLayout());
			panel3b.add(panel2b,BorderLayout.WEST);
		JPanel2 panel4b=new JPanel2(new BorderLayout());
			panel4b.add(panel3b,BorderLayout.NORTH);
		tp.addTab("Sizes", null, panel4b, "Plot/text parameters");
		
		// (Resources)
		panel=new JPanel2(new GridLayout(4,1));
			panel.setBorder(BorderFactory.createTitledBorder("Console save (stored in save files)"));
			panel.add(rbSaveConsole=new JRadioButton(sSaveConsole)); rbSaveConsole.addActionListener(this);
			panel.add(rbNotSaveConsole=new JRadioButton(sNotSaveConsole)); rbNotSaveConsole.addActionListener(this);
			panel.add(rbSaveTrunConsole=new JRadioButton(sSaveTrunConsole)); rbSaveTrunConsole.addActionListener(this);
			new ButtonGroup2(rbSaveConsole,rbNotSaveConsole,rbSaveTrunConsole);
			panel.add(ibSaveConsoleSize=new InputBox("Maximum lines to save",1,1,5));
		p=new JPanel2(new GridLayout(2,1));
			p.setBorder(BorderFactory.createTitledBorder("Commands"));
			p.add(ibExportRecordWidth=new InputBox("Export record wrap-width (15-195)",1,1,5));
			p.add(ibExecuteWidth=new InputBox("Execute command wrap-width (15-195)",1,1,5));
		panel2b=new JPanel2(new BorderLayout());
			panel2b.add(panel,BorderLayout.NORTH);
			panel2b.add(p,BorderLayout.CENTER);
			panel2b.add(cbErrorConsole=new JCheckBox(sErrorConsole),BorderLayout.SOUTH);
        JPanel2 panel3g=new JPanel2(new FlowLayout(FlowLayout.LEFT));
        panel3g.add(panel2b);
		tp.addTab("Resources", null, panel3g, "Resources options");
		
		// (System Applications)
		panel=new JPanel2(new GridLayout(3,1));
	        panel.setBorder(BorderFactory.createTitledBorder("Help reader"));
	        	panel.add(pHTML=new AutoPathPane("HTML Help Browser","HTML Browser (*.exe)",".exe"),BorderLayout.NORTH);
	        	panel.add(pPDF=new AutoPathPane("PDF Acrobat Reader","PDF (*.exe)",".exe"),BorderLayout.CENTER);
		JPanel panel2c=new JPanel(new BorderLayout());
			panel2c.add(panel,BorderLayout.NORTH);
		JPanel panel3c=new JPanel(new BorderLayout());
			panel3c.add(panel2c,BorderLayout.NORTH);
		tp.addTab("System applications", null, panel3c, "Application paths");
		
		// (Virtual)
		JPanel2 zoningPanel=new JPanel2(new FlowLayout(FlowLayout.LEFT));
			zoningPanel.add(lZoning=new JLabel(sZoning));
			zoningPanel.add(bZoning=new JButton("Change"));
			bZoning.addActionListener(this);
		panel=new JPanel2(new GridLayout(1,2));
			panel.setBorder(BorderFactory.createTitledBorder("New geometry defaults"));
			panel.add(zoningPanel);
			panel.add(cbFixBC=new JCheckBox(sFixBC));
		JPanel2 p2b=new JPanel2(new GridLayout(3,1));
			p2b.setBorder(BorderFactory.createTitledBorder("Special options"));
			p2b.add(cbQuickGeneration=new JCheckBox(sQuickGeneration));
			p2b.add(cbAdvancedTools=new JCheckBox(sShowAdvanced));
			p2b.add(cibSaveVGridUndoLimit=new CheckInputBox(sSaveVGridUndoLimit,1,
					1,12,false,false)); cibSaveVGridUndoLimit.addActionListener(this);
		panel2b=new JPanel2(new BorderLayout());
			panel2b.add(cbShowVirtual=new JCheckBox(sShowVirtual),BorderLayout.NORTH);
			panel2b.add(panel,BorderLayout.CENTER);
			panel2b.add(p2b,BorderLayout.SOUTH);
			panel3b=new JPanel2(new BorderLayout());
			panel3b.setBorder(BorderFactory.createTitledBorder(""));
			panel3b.add(panel2b,BorderLayout.NORTH);
		tp.addTab("Virtual", null, panel3b, "Geometry parameters");
		
		// Button panel
		JPanel2 p1=new JPanel2(new FlowLayout());
        p1.setBorder(BorderFactory.createEtchedBorder());
        
        // Make and fill content panel
  		getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tp,BorderLayout.CENTER);
        getContentPane().add(p1,BorderLayout.SOUTH);
        
        // Final setup
        setResizable(false);
        pack();
        // Uses the packed height, but the width is at least 480 pixels so the tab strip is not
        // squeezed when the content is narrow.
        setSize(Math.max(getSize().width,480),getSize().height);
        finishMakingDialog();
	}

	public void setup(Object vv) {
		ibTabMin.tf.setText(""+MainFrame.giTabMin.getInt());
		ibTabMax.tf.setText(""+MainFrame.giTabMax.getInt());
		cbMousewheelZoom.setSelected(MainFrame.giMousewheelzoomin.getBoolean());
		
		cbConfirmNew.setSelected(Ui.giConfirmNew.getBoolean());
		cbConfirmQuit.setSelected(Ui.giConfirmQuit.getBoolean());
		cbShowWarnMsg.setSelected(MainFrame.giShowWarnMsg.getBoolean());
		cbShowWarnRecord.setSelected(MainFrame.giShowWarnRecord.getBoolean());
		cbModelOptionsStartup.setSelected(MainFrame.giShowModelOptionsStartup.getBoolean());
		
		cbErrorConsole.setSelected(MainFrame.giShowErrorConsole.getBoolean());
		
		ibCaptionFontSize.tf.setText(""+CaptionPane.font.getSize());
		ibRecordFontSize.tf.setText(""+JTextArea2.getFontSize());
		ibCtrlBoxSize.tf.setText(""+ViewPane.giMarkerBoxSize.getInt());
		
		// Each path pane gets the stored path and the command found in the Windows registry.
		pHTML.setup(Ui.giSystemBrowser.getString(),WindowsRegistry.getHTTPCommand());
		pPDF.setup(Ui.giPdfBrowser.getString(),WindowsRegistry.getAcrobatCommand());
		
		// Save modes: 0 = do not save, 1 = save, 2 = save truncated
		int i=Manager.getConsole().giSaveMode.getInt();
		rbNotSaveConsole.setSelected(i==0);
		rbSaveConsole.setSelected(i==1);
		rbSaveTrunConsole.setSelected(i==2);
		ibSaveConsoleSize.tf.setText(""+Manager.getConsole().giSaveSize.getInt());
		
		ibExportRecordWidth.tf.setText(""+MainFrame.giExportRecordWidth.getInt());
		ibExecuteWidth.tf.setText(""+MainFrame.giExecuteWidth.getInt());
		
		cbShowVirtual.setSelected(BodyInfo.giEnableGeometeryTools.getBoolean());
		// The label shows the stored default zone size in parentheses after the fixed prefix.
		lZoning.setText(sZoning+" ("+BodyInfo.giAutoZoneSizeDefault.getInt()+")");
		// The flag is stored as an int, and only the value 1 counts as checked.
		cbFixBC.setSelected(BodyInfo.giAutoBCDefault.getInt()==1);
		cbAdvancedTools.setSelected(BodyInfo.giAdvancedTools.getBoolean());
		cbQuickGeneration.setSelected(BodyInfo.body.giQuickExecute.getBoolean());
		cibSaveVGridUndoLimit.setText(BodyInfo.iSaveUndoLimit<0 ? "" : ""+BodyInfo.iSaveUndoLimit);
	}

	public void read(Object vv) {
		MainFrame.giTabMin.setValue(Convert.getInt(ibTabMin.tf.getText()));
		MainFrame.giTabMax.setValue(Convert.getInt(ibTabMax.tf.getText()));
		MainFrame.giMousewheelzoomin.setValue(cbMousewheelZoom.isSelected());
		
		Ui.giConfirmNew.setValue(cbConfirmNew.isSelected());
		Ui.giConfirmQuit.setValue(cbConfirmQuit.isSelected());
		MainFrame.giShowWarnMsg.setValue(cbShowWarnMsg.isSelected());
		MainFrame.giShowWarnRecord.setValue(cbShowWarnRecord.isSelected());
		MainFrame.giShowModelOptionsStartup.setValue(cbModelOptionsStartup.isSelected());
		
		// The caption size is clamped to 6..72 only when it differs from the current size, so an
		// unchanged value is written back as is. For example, 100 becomes 72 and 3 becomes 6.
		int i=Convert.getInt(ibCaptionFontSize.tf.getText());
		if(i!=CaptionPane.getFontSize()) {
			if(i<6) i=6;
			if(i>72) i=72;
			CaptionPane.setFontSize(i);
		}
		// Only a positive record font size is applied. Zero or a negative number leaves the
		// current size in place.
		i=Convert.getInt(ibRecordFontSize.tf.getText());
		if(i>0)
			JTextArea2.setFontSize(i);
		
		ViewPane.giMarkerBoxSize.setValue(Convert.getInt(ibCtrlBoxSize.tf.getText()));
		
		// Choosing automatic, or leaving the path empty, stores null rather than an empty string.
		if(pHTML.rbAuto.isSelected()||pHTML.ibPick.tf.getText().equals("")) Ui.giSystemBrowser.setValue(null);
		else
			Ui.giSystemBrowser.setValue(pHTML.ibPick.tf.getText());
		
		if(pPDF.rbAuto.isSelected()||pPDF.ibPick.tf.getText().equals("")) Ui.giPdfBrowser.setValue(null);
		else
			Ui.giPdfBrowser.setValue(pPDF.ibPick.tf.getText());
		
		// The final else stores 2 (truncated) whenever neither of the first two buttons is
		// selected.
		if(rbNotSaveConsole.isSelected())
			Manager.getConsole().giSaveMode.setValue(0);
		else if(rbSaveConsole.isSelected())
			Manager.getConsole().giSaveMode.setValue(1);
		else
			Manager.getConsole().giSaveMode.setValue(2);
		
		Manager.getConsole().giSaveSize.setValue(Convert.getInt(ibSaveConsoleSize.tf.getText()));
		
		// Both wrap widths are clamped to 15..195, matching the range shown in their labels. For
		// example, 10 is stored as 15 and 300 as 195.
		MainFrame.giExportRecordWidth.setValue(
				Math.max(15,Math.min(195,Convert.getInt(ibExportRecordWidth.tf.getText()))));
		MainFrame.giExecuteWidth.setValue(
				Math.max(15,Math.min(195,Convert.getInt(ibExecuteWidth.tf.getText()))));
		MainFrame.giShowErrorConsole.setValue(cbErrorConsole.isSelected());
		// The console setting takes effect at once, not just in storage.
		Manager.getMainFrame().showErrorOutputOnConsole(MainFrame.giShowErrorConsole.getBoolean());
		
		BodyInfo.giAutoBCDefault.setValue(cbFixBC.isSelected() ? 1 : 0);
		BodyInfo.giAdvancedTools.setValue(cbAdvancedTools.isSelected());
		BodyInfo.body.giQuickExecute.setValue(cbQuickGeneration.isSelected());
		BodyInfo.giEnableGeometeryTools.setValue(cbShowVirtual.isSelected());
		// An unchecked limit (null text) means no limit
		String s=cibSaveVGridUndoLimit.getText();
		BodyInfo.iSaveUndoLimit=s==null ? -1 : Convert.getInt(s);
	}
	
	/**
	 * Shows a warning and returns false if the path has a double space after its first character,
	 * or if the file does not exist. The space check runs first, so a path failing both reports
	 * only the spacing.
	 */
	public boolean checkFileExists(String s) {
		if(s.indexOf("  ")>0) {
			Ui.messageDialog("Warning","File/path has illegal doublespaces:\n"+"["+s+"]");
			return false;
		}
		else if(!Ui.doesFileExist(s)) {
			Ui.messageDialog("Warning","File not found:\n"+s);
			return false;
		}
		else return true;
	}
	
	/**
	 * All sources are passed to the superclass; nothing is handled here.
	 */
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		Object o=e.getSource();
	}
	
	/**
	 * Opens the dialog on its own with no setup argument.
	 */
	public static void main(String[] args) {
		new PrefDialog().runDialog(null);
	}
}
