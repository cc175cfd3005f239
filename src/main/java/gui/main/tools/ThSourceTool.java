/*
 * Lets the user apply thermal volume sources, to one block under the mouse or to a selected range
 * of blocks, by inserting a command line into the batch. Mouse events go first to the nested range
 * pane, and only events it does not consume reach the parent tool. Strength and decay values come
 * from a dialog that is built once and reused. ThSourceState builds the command text in toString,
 * and addToModel flags the affected blocks so drawTools can mark their centroids. init resets the
 * boundary, the view and any earlier range each time the tab is selected.
 */
package gui.main.tools;

import gui.kernel.plot.Viewport;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ThSourceTool extends VFToolPane implements MouseListener,MouseMotionListener,ActionListener {

    public static final String      sSetAll="Set all";
    public static final String      sSetAllTip="Set fixed temperature on all gps";
	public static final char	    cSetAll='T';

    InputBox                        ib1,ib2;
    /**
     * Built by getValues on first use and reused afterwards; ib1 and ib2 are its two input fields.
     */
    BoxDialog                       bd;


    JButton                         bSetAll;
    ThSourceRangePane               rangepane;

    public UdecRangePane getRangePane() {
    	return rangepane;
    }


    public ThSourceTool() {
        super("ThermalSource");
        setTitle("Apply thermal sources");
        setHelpFile("tsourcetool.htm");
        di.drawblocks.setDefault(1);
        di.drawzones.setDefault(0);
        JPanel panel=new JPanel2(new BorderLayout());
        panel.add(rangepane=new ThSourceRangePane(),BorderLayout.NORTH);
        // Five rows, one for each control added below.
        JPanel2 panel1=new JPanel2(new GridLayout(5,1));
        panel1.add(rangepane.createClearCheckbox());
        panel1.add(rangepane.createClearButton());
        panel1.add(rangepane.createEditButton());
        panel1.add(rangepane.createSetButton());
        panel1.add(bSetAll=new JButton2(sSetAll,this,sSetAllTip,cSetAll));

        setLayout(new BorderLayout());
        add(panel,BorderLayout.NORTH);
        add(panel1,BorderLayout.SOUTH);
        update();
    }

    public void resetState() {
    	rangepane.resetHighlight();
    	rangepane.clearRange();
    }

    // initialization routine when tool tab is selected
    public boolean init() {
        if (!super.init()) return false;
        ((ModelBridgeInfo)Manager.getBridgeInfo()).commandUpdateBoundary();
    	getVFPane().init();
        resetState();
        update();
        return true;
    }

    public void computeRange(RVect p1,RVect p2) {
        rangepane.computeRange(p1,p2);
    }

    public void cancel() {
        Manager.getBridgeInfo().requestModelData();
    }

    public void update() {
        Manager.setStatus("Click on a block to assign source at its centroid.");
        rangepane.updateStatus();
        updateEnabled();
        repaintView();
    }

    public void updateEnabled() {
    }

    public void restoreModel() {
        Manager.getUdecInfo().restoreModel();
    }

    /**
     * Objects that are not ThSourceState are ignored. A single-block state sets that block's flag
     * directly. Every other state, including the Set all state whose range is null, passes its
     * range to flagBlockRange.
     */
    public void addToModel(Object o) {
        if(!(o instanceof ThSourceState)) return;
        ThSourceState bs=(ThSourceState)o;
        if(bs.bd!=null) {
            bs.bd.bTempFlag=true;
        }
        else {
            Manager.getUdecInfo().flagBlockRange(bs.rangedata,true);
        }
        repaintView();
    }

    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==bSetAll) setAll();
    }

    /**
     * The state has no range and no block, so toString emits no range clause. For example,
     * strength 5 and decay 0.1 end the command with "volume-source 5.0 0.1".
     */
    public void setAll() {
        float values[]=getValues();
        if(values==null) return;
        Manager.getBatch().insertLine(new ThSourceState(""+values[0]+" "+values[1]));
        repaintView();
    }

    // check for mouse clicks
    public void mouseClicked(MouseEvent e) {
        // The range pane gets the first chance, and only clicks it does not consume reach the base
        // tool.
        if(rangepane.mouseClicked2(e)) return;
        super.mouseClicked(e);
    }

    // check for mouse presses
    public void mousePressed(MouseEvent e) {
        if(rangepane.mousePressed2(e)) return;
        super.mousePressed(e);
    }

    public void mouseDragged(MouseEvent e) {
        // Right-button drags are ignored, as are drags while the viewport's mouse tool is
        // non-zero.
        if((e.getModifiers()&InputEvent.BUTTON3_MASK)!=0) return;
        if(getViewport().getMouseTool()!=0) return;
        if(rangepane.mouseDragged2(e)) return;
        repaintView();
    }

    public boolean mouseReleased2(MouseEvent e) {
        if(rangepane.mouseReleased2(e)) return true;
        return false;
    }

    public void mouseExited(MouseEvent e) {
        repaintView();
    }

    /**
     * Returns {strength, decay}, or null when the dialog result is not okay.
     */
    public float[] getValues() {
        if(bd==null) {
            JPanel panel=new JPanel2(new GridLayout(2,1));
            panel.add(ib1=new InputBox("Initial strength"));
            panel.add(ib2=new InputBox("Decay constant"));
            bd=new BoxDialog("Input",panel,true,"thsourcevalue.htm");
            bd.applyDialogKeyListeners(panel,bd);
        }
        bd.setTitle("Add thermal source");
        // Both fields are emptied on each call so earlier entries do not show again.
        ib1.tf.setText("");
        ib2.tf.setText("");
        bd.setVisible(true);
        // Both fields are parsed even when the dialog was cancelled, but the values are returned
        // only if resultOkay is true.
        float x1=Convert.getFloat(ib1.tf.getText());
        float y1=Convert.getFloat(ib2.tf.getText());
        if(!bd.resultOkay()) return null;
        return new float[] {x1,y1};
    }

	// mouse movement selects blocks
	public void mouseMoved(MouseEvent e) {
        if(getViewport().getMouseTool()!=0) return;
        if(rangepane.mouseMoved2(e)) return;
        // In range mode 0 the pane picks single blocks: the block containing the mouse point is
        // selected, and null clears the selection.
        if(rangepane.rangemode==0) {
            RVect r=getVFPane().mouseToReal(e);
            BlockData bd=Manager.getUdecInfo().getBlockWithPoint(r);
            if(bd==null) rangepane.mouseMovedSelectBlock(null,null);
            else rangepane.mouseMovedSelectBlock(bd,r);
        }
	}

    // line drawn around selected block range
    public void drawTools(Graphics g) {
        rangepane.drawTools(g);
        // Blocks flagged through addToModel are drawn with the control colour.
        getVFPane().drawFlaggedBlockCentroids(Viewport.ciControl.getColor());
    }

	/**
	 * One source application: the value string plus a range, or a block with a position, or
	 * neither.
	 */
	class ThSourceState {
        RangeData rangedata=null;
        String val;
        BlockData bd;
        RVect atpos;
        public ThSourceState(String val) {
            this.val=val;
        }
        public ThSourceState(RangeData rangedata,String val) {
            this.rangedata=rangedata;
            this.val=val;
        }
        public ThSourceState(BlockData bd,RVect atpos,String val) {
            this.bd=bd;
            this.atpos=atpos;
            this.val=val;
        }
        /**
         * Range keywords take priority over the position. A state with neither gets the command
         * with no range clause at all.
         */
        public String toString() {
            StringBuffer buf=new StringBuffer();
            buf.append("block gridpoint thermal-apply volume-source");
            buf.append(" "+val);
            if(rangedata!=null) buf.append(rangedata.getRangeKeywords());
            else if(atpos!=null) {
                // for on_block range
                buf.append(" range annulus center "+Convert.rvectToString(atpos)+" radius 0 1e-3");
            }
            return buf.toString();
        }
    }

    class ThSourceRangePane extends UdecRangePane {
        /**
         * Mode 0 applies the source at the selected block's centroid, and other modes use the
         * current range data. A cancelled dialog returns false before anything is inserted or
         * cleared.
         */
        public boolean applyRange() {
            float values[]=ThSourceTool.this.getValues();
            if(values==null) return false;
            if(rangepane.rangemode==0) {
                Manager.getBatch().insertLine(new ThSourceState(rangepane.on_block,
                    rangepane.on_block.centroid,""+values[0]+" "+values[1]));
            }
            else Manager.getBatch().insertLine(new ThSourceState(rangepane.getRangeData(),""+values[0]+" "+values[1]));
            // The range is cleared after applying only when the pane's clear option says so.
            if(rangepane.clearAfterApply()) rangepane.clearRange();
            return true;
        }

        public void highlightRange() {
            rangepane.highlightBlockRange();
        }
    }
}
