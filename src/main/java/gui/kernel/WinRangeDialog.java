/*
 * Edits the settings for printing a plot: a title, company and location text, a destination file,
 * and a plot range held by an embedded WinRangePane. Callers run setup(RVect,RVect,boolean) to
 * load the range and clipboard mode, and setup(Object) to load the stored company and location
 * text. read(Object) then writes the results back. It stores the file name in the shared
 * PlotPrintInfo instance, pushes "program customer-title-1/2" commands only for texts that
 * changed, and sets the project title. updateEnabled() must run after clipboard or the
 * PlotPrintInfo file type changes so the file controls follow them.
 */
package gui.kernel;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.com.cust;
import gui.main.tools.plot.PlotPrintInfo;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;

public class WinRangeDialog extends SwitchDialog {
    private InputBox ibTitle;
    private InputBox ibFile;
    private InputBox ibCompany;
    private InputBox ibLocation;

    private JButton2 bBrowse;
    private JButton2 bSetup;

    private WinRangePane wrp;

    /**
     * Values loaded by setup(Object); read(Object) compares the edited company and location texts
     * against them to decide whether to push a command.
     */
    String cust1,cust2;
    
	public WinRangeDialog() { 
		super("Print plot");
		
        JPanel p=new JPanel2(new BorderLayout());
        // The browse button shows only an icon and is taken out of focus traversal, so tabbing
        // moves from the file box straight to Setup.
        p.add(bBrowse=new JButton2("",false,Icons.iiOpen.roll.getIcon(),this,"Pick file from dialog",' '),"West");
        bBrowse.setMargin(0);
        bBrowse.setFocusTraversable(false);
        p.add(bSetup=new JButton2("Setup",this,"Setup file type",' '),"East");
        bSetup.setMargin(0);
        
		JPanel p2=new JPanel2(new BorderLayout());
		p2.add(ibFile=new InputBox("Destination (file)",0),"Center");
		p2.add(p,"East");
        
        JPanel p3=new JPanel2(new GridLayout(4,1));
        p3.add(ibTitle=new InputBox("Title",0));
        p3.add(ibCompany=new InputBox("Company",0,0,20));
        p3.add(ibLocation=new InputBox("Location",0,0,20));
        p3.add(p2);
        // On focus loss the typed name is normalised by getFile() and stored in PlotPrintInfo, so
        // a name typed but never browsed for is still kept.
        ibFile.tf.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
                String s=getFile();
                PlotPrintInfo.getInstance().setFilename(s);
                ibFile.tf.setText(s);
            }
            public void focusGained(FocusEvent e) { }
        });

		getContentPane().setLayout(new BorderLayout());
        getContentPane().add(p3,"North");
        getContentPane().add(wrp=new WinRangePane(),"Center");
        
         
		pack();
        setResizable(false);
        Ui.centerWindow(this);
        setHelpFile("winrange.htm");
        finishMakingDialog();
	}

    public void actionPerformed(ActionEvent evt) {
        super.actionPerformed(evt);
        if (evt.getSource()==bBrowse) {
            String ftn,str;
            ftn=PlotPrintInfo.getInstance().getFileExt();
            // Without a file type in PlotPrintInfo there is no extension to filter on, so browsing
            // does nothing.
            if (ftn==null) return;
            str=Ui.pickSaveFileDialog("Save plot","","*"+ftn,ftn,true,true);
            if (str!=null) ibFile.tf.setText(str);
        } else 
        if (evt.getSource()==bSetup) {
            String s=ibFile.tf.getText();
            // A typed name is handed to PlotPrintInfo before its dialog opens; an empty box leaves
            // the stored name alone.
            if (s.length()>0) PlotPrintInfo.getInstance().setFilename(s);
            PlotPrintInfo.getInstance().showDialog(this);
            // The setup dialog may change the file type, which decides whether the file box stays
            // enabled.
            updateEnabled();
        }
    }

    /**
     * True when the plot goes to the clipboard; it disables the file box, browse and setup
     * buttons.
     */
    boolean clipboard=false;
	public void setup(RVect copymin,RVect copymax,boolean clipboard) {
        this.clipboard = clipboard;
        wrp.setup(copymin,copymax);
		
		ibTitle.tf.setText(BaseManager.getMainFrame().getProjectTitle());
        // Clipboard output or no file type shows an empty destination; otherwise the stored name
        // is shown.
        if (PlotPrintInfo.getInstance().getFileExt()==null || this.clipboard) ibFile.tf.setText("");
        else ibFile.tf.setText(""+PlotPrintInfo.getInstance().getFilename());

        updateEnabled();
	}

    public void setup(Object object) {
        StringBuffer sb=new StringBuffer();
        // Each element of the array is cast to a char and the resulting string is trimmed.
        for (int i=0;i<cust.custi1.length;i++) sb.append((char)cust.custi1[i]);
        cust1=sb.toString().trim();

        sb=new StringBuffer();
        for (int i=0;i<cust.custi2.length;i++) sb.append((char)cust.custi2[i]);
        cust2=sb.toString().trim();

        ibCompany.tf.setText(cust1); 
        ibLocation.tf.setText(cust2); 
        ibTitle.tf.setText(BaseManager.getMainFrame().getProjectTitle());
        updateEnabled(); 
    }

    public void updateEnabled() {
        // A file is needed only when not copying to the clipboard and a file type is set.
        boolean hasfile=(!clipboard && PlotPrintInfo.getInstance().getFileExt()!=null);

        ibFile.setEnabled(hasfile);
        bBrowse.setEnabled(hasfile);
        bSetup.setEnabled(!clipboard);


        // Refreshes the box from PlotPrintInfo, so unsaved typing in it is replaced.
        if (hasfile) { 
            ibFile.tf.setText(PlotPrintInfo.getInstance().getFilename());
        } else {
            ibFile.tf.setText("");
        }
        
    }
	
	public void read(Object object) {
        String s=getFile();
        PlotPrintInfo.getInstance().setFilename(s);

        String str1=ibCompany.tf.getText().trim();
		String str2=ibLocation.tf.getText().trim();

        if (!str1.equals(cust1)) {
            // An empty text is sent as "." rather than as an empty quoted argument.
            if (str1.length()==0) str1=".";
            BaseManager.getBridge().commandPush("program customer-title-1 "+Convert.addSingleQuotes(str1));
        }
        if (!str2.equals(cust2)) {
            if (str2.length()==0) str2=".";
            BaseManager.getBridge().commandPush("program customer-title-2 "+Convert.addSingleQuotes(str2));
        }
		// The title is set every time, even if unchanged.
		BaseManager.getMainFrame().setProjectTitle(ibTitle.tf.getText());
	}

    public String getFile() {
        String s=ibFile.tf.getText().trim();

        if (s.length()>0) {
            String ext=Convert.getFileExt(s);
            String ftn=PlotPrintInfo.getInstance().getFileExt();
            // Adds the PlotPrintInfo extension when the name has none; for example "my plot" with
            // type "eps" becomes "my plot.eps".
            if (ext.length()==0 && ftn!=null) s=s+"."+ftn;
            // Names with an inner space are wrapped in single quotes unless already quoted, so "my
            // plot.eps" becomes "'my plot.eps'"; an empty box stays empty.
            if (s.indexOf(" ")>0 && s.charAt(0)!='\'') s="'"+s+"'";
        }
        return s;
    }

    public String getPlotTitle() { 
        return ibTitle.tf.getText().trim(); 
    }

    public String getPlotWindow() {
        return wrp.getPlotWindow(); 
    }
    public boolean isFull() { 
        return wrp.isFull(); 
    }
    public boolean isView() { 
        return wrp.isView(); 
    }
    public String getXMin() { 
        return wrp.getXMin(); 
    }
    public String getYMin() { 
        return wrp.getYMin(); 
    }
    public String getXMax() { 
        return wrp.getXMax(); 
    }
    public String getYMax() { 
        return wrp.getYMax(); 
    }
}
