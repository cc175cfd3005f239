/*
 * Collects options for a project report: a file name, a title, a plot width, plot elements, which
 * models to include and which tables and plots to put in. Defaults are filled in only on the first
 * call to setup, tracked by the start flag, so later openings keep the previous choices. The title
 * is refreshed from the main frame on every setup. The plot-element controls are enabled only
 * while geometry or solution plots are chosen. The browse button fills in the file name from a
 * save dialog, and read copies nothing into shared state.
 */
package gui.main;

import gui.kernel.Icons;
import gui.kernel.SwitchDialog;
import gui.kernel.Ui;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ReportDialog extends SwitchDialog implements ActionListener {

	public InputBox iFileName,iTitle,iXSize;
	public JButton bBrowse;
	
	public JCheckBox cbLegend,cbAxes,cbCoord,cbInvert;
	public JCheckBox cbMaterial,cbIface,cbBolt;
	public JCheckBox cbSolution;
	public JCheckBox cbPlotGeo,cbPlotSolution;
	
	public JRadioButton rbAllModel,rbOneModel;
	
	/**
	 * True from construction until the first setup, which then applies the default values.
	 */
	private boolean start;
	
	public ReportDialog() {
		super("Report options");

		// Report name
		JPanel panel5=new JPanel2(new BorderLayout());
		panel5.add(iFileName=new InputBox("Report filename",GridBagConstraints.NONE,0),BorderLayout.CENTER);
		panel5.add(bBrowse=new JButton2("",false,Icons.iiSave.getIcon(),this,"Select file from dialog",' '),BorderLayout.EAST);
		JPanel panel1=new JPanel2(new GridLayout(2,1));
		panel1.setBorder(BorderFactory.createTitledBorder("Project report"));
		panel1.add(panel5);
		panel1.add(iTitle=new InputBox("Project title:",GridBagConstraints.NONE,0));
		
		// Plot options
		JPanel2 panel2=new JPanel2(new GridLayout(1,1));
		panel2.setBorder(BorderFactory.createTitledBorder("Plot size (pixels)"));
		panel2.add(iXSize=new InputBox("Width",1,1));
		
		JPanel2 panel3=new JPanel2(new GridLayout(4,1));
		panel3.setBorder(BorderFactory.createTitledBorder("Plot elements"));
		panel3.add(cbInvert=new JCheckBox("Invert colors"));
		panel3.add(cbLegend=new JCheckBox("Show legend"));
		panel3.add(cbAxes=new JCheckBox("Show axes"));
		panel3.add(cbCoord=new JCheckBox("Show coordinate grid"));
		
		JPanel2 panel2E=new JPanel2(new BorderLayout());
		panel2E.add(panel2,BorderLayout.NORTH);
		panel2E.add(panel3,BorderLayout.CENTER);
		
		JPanel2 panel1R=new JPanel2(new GridLayout(2,1));
		panel1R.setBorder(BorderFactory.createTitledBorder("Models to include"));
		panel1R.add(rbAllModel=new JRadioButton("All models"));
		panel1R.add(rbOneModel=new JRadioButton("Current model"));
		new ButtonGroup2(rbAllModel,rbOneModel);
		
		JPanel2 panel2R=new JPanel2(new GridLayout(6,1));
		panel2R.setBorder(BorderFactory.createTitledBorder("Report elements"));
		panel2R.add(cbMaterial=new JCheckBox("Material property table"));
		panel2R.add(cbIface=new JCheckBox("Interface property table"));
		panel2R.add(cbBolt=new JCheckBox("Bolt property table"));
		panel2R.add(cbPlotGeo=new JCheckBox("Geometry plots"));
		panel2R.add(cbPlotSolution=new JCheckBox("Solution plots"));
		panel2R.add(cbSolution=new JCheckBox("Solution table"));
		
		// Only these two boxes notify the dialog, because they alone change which plot controls
		// are enabled.
		cbPlotGeo.addActionListener(this);
		cbPlotSolution.addActionListener(this);
		
		JPanel2 panelW=new JPanel2(new BorderLayout());
		panelW.add(panel1R,BorderLayout.NORTH);
		panelW.add(panel2R,BorderLayout.SOUTH);
		
		JPanel contentPane=(JPanel)this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(panel1,BorderLayout.NORTH);
		contentPane.add(panelW,BorderLayout.WEST);
		contentPane.add(panel2E,BorderLayout.EAST);
		
		start=true;
		this.pack();
		setResizable(false);
		finishMakingDialog();

	}

	public void setup(Object vv) {
		// First-time defaults: a width of 500, all models, report.htm as the file name, and axes
		// and coordinate grid copied from the view pane's current viewport.
		if(start) {
			start=false;
			iXSize.tf.setText("500");
			rbAllModel.setSelected(true);
			cbAxes.setSelected(Manager.getViewPane().viewport.isShowAxes());
			cbCoord.setSelected(Manager.getViewPane().viewport.isShowCoord());
			cbInvert.setSelected(false);
			cbLegend.setSelected(true);
			
			cbMaterial.setSelected(true);
			cbSolution.setSelected(true);
			cbPlotGeo.setSelected(true);
			cbPlotSolution.setSelected(true);
			iFileName.tf.setText("report.htm");
		}
		// Done on every call so the title follows the current project even after the defaults are
		// set.
		iTitle.tf.setText(Manager.getMainFrame().getProjectTitle());
		updatePlot();
	}
	
	public void updatePlot() {
		// Plot width, legend, axes, grid and invert are enabled when at least one plot type is
		// checked and disabled when neither is.
		boolean b=cbPlotGeo.isSelected()|cbPlotSolution.isSelected();
		iXSize.setEnabled(b);
		cbLegend.setEnabled(b);
		cbAxes.setEnabled(b);
		cbCoord.setEnabled(b);
		cbInvert.setEnabled(b);
	}

	public void read(Object vv) {
		
	}
	
	public void actionPerformed(ActionEvent e) {
		Component c=(Component) e.getSource();
		
		if(c==bBrowse) {
			// A null result means the file dialog was cancelled, and the file name is left
			// unchanged.
			String s=Ui.pickSaveFileDialog("Save Report","","*.htm",".htm",false,true);
			if(s==null) return;
			String projectPath=Manager.getMainFrame().getProjectPath();
			String path=Ui.getFileDialogPath();
			// The chosen folder is prefixed only when it differs from the project path, so a
			// report saved in the project folder keeps a bare name such as report.htm.
			if(!path.equals(projectPath))
				s=path+s;
			iFileName.tf.setText(s);
		}
		else if(c==cbPlotGeo||c==cbPlotSolution) {
			updatePlot();
		}
		else super.actionPerformed(e);
	}
	
}
