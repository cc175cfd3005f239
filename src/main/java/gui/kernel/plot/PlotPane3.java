package gui.kernel.plot;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/** A panel holding a single PlotPane together with its plot description. */

public class PlotPane3 extends JPanel {

    /** Our plot container.
     */
    public PlotPane plotpane = new PlotPane();	

    /** Name of the plot, e.g. LC. */
    public String plotname= null;
    /** Alias of plot. */
    public String plotalias= null;
    /** Title for plot. */
    public String plottitle = null;

    /** Items of this plot. */
    public PlotItem[] pi = null;
    public String versus = null;

    public boolean xrev, yrev;

    public JMenuItem miEdit = null;

    public PlotPane3(int type) {
	super(null);
	// resetState sets the type to 0, so the type must be assigned after this call.
	resetState();
	plotpane.type = type;
	setLayout(new BorderLayout());
	add(plotpane.pTop, BorderLayout.CENTER);
    }

    /**
     * Each item is cloned. The viewport is copied from the source's display. The plot command and
     * strings are shared. xrev, yrev and miEdit are not copied.
     */
    public PlotPane3(PlotPane3 p) {
	this(p.plotpane.type);

	plotname = p.plotname;
	plotalias= p.plotalias;
	plottitle= p.plottitle;

	plotpane.viewport.copy(p.plotpane.display.getViewport());
	plotpane.plotcommand= p.plotpane.plotcommand;
	
	if(p.pi != null) {
	    pi = new PlotItem[p.pi.length];
	    for(int i=0; i<pi.length; i++) pi[i] = (PlotItem)p.pi[i].clone();
	}
	versus = p.versus;
    }

    public String toString() { return "["+plotname+"]: "+plotpane.plotcommand; }

    /** The minimum state consists of resetting the plot command, type, pi and versus. */
    public void resetState() {
	plotpane.plotcommand= null;
	plotpane.type = 0;
	pi = null;
	versus = null;
    }

    public static void main(String[] args) {
	PlotPane3 pp = new PlotPane3(0);
	JFrame fp = new JFrame("Test PlotPane3");
	fp.getContentPane().add(pp);
	fp.pack(); fp.setVisible(true);
    }
}
