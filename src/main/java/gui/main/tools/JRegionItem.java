/*
 * Holds one joint region as a four-corner quadrilateral, with p[0] and p[2] as opposite corners,
 * and supports drawing, picking, snapping, rectangle squaring and export as a text command. iState
 * records whether the item is unchanged, modified or deleted, and both toCommand and toString read
 * it. Editing goes through a nested dialog: setup fills the fields from an item, read writes them
 * back, and edit then re-squares the corners when rectangular.
 */
package gui.main.tools;

import gui.kernel.SwitchDialog;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;

public class JRegionItem {
    public int id;
    public RVect[] p=new RVect[4];  //The 4 corners; p[0] and p[2] are opposite corners.
    public boolean bRect;       //If true, it is a rectangular region defined by the opposite corners.
    public int iState;               //1=unchanged, 2=modified, <0=deleted
    
    public JRegionItem(int id, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, int iState) {
        this.id=id;
        p[0]=new RVect(x0,y0);
        p[1]=new RVect(x1,y1);
        p[2]=new RVect(x2,y2);
        p[3]=new RVect(x3,y3);
        this.iState=iState;
    }
    /**
     * The copy gets iState 0, which is neither unchanged nor modified, and bRect is not carried
     * over.
     */
    public JRegionItem copyItem(){
        return new JRegionItem(id, p[0].x,p[0].y,p[1].x,p[1].y,p[2].x,p[2].y,p[3].x,p[3].y,0);
    }
    /**
     * Only an unchanged item becomes modified; deleted or other states are left as they are.
     */
    public void modify() {
        if(iState==1) iState=2;
    }
    public void computeRange(RVect pMin, RVect pMax) {
        for(int i=0;i<4;i++){
            Math2.expandRange(pMin,pMax,p[i]);
            Math2.expandRange(pMin,pMax,p[i]);
        }
    }
    
    
    /**
     * Keeps only the bounding box of p[0] and p[2] and rebuilds all four corners from it; for
     * example p[0]=(3,5), p[2]=(1,2) gives p[0]=(1,2), p[1]=(1,5), p[2]=(3,5), p[3]=(3,2).
     * Clearing bRect leaves the corners as they are.
     */
    public void setRectangle(boolean bRect){
        this.bRect=bRect;
        modify();
        if(bRect) {
            float x0=Math.min(p[0].x,p[2].x);
            float y0=Math.min(p[0].y,p[2].y);
            float x1=Math.max(p[0].x,p[2].x);
            float y1=Math.max(p[0].y,p[2].y);
            p[0].set(x0,y0);
            p[1].set(x0,y1);
            p[2].set(x1,y1);
            p[3].set(x1,y0);
        }
    }
    public boolean isPointInside(RVect pT) {
        return pT.isPointInsideQuad(p[0],p[1],p[2],p[3]);
    }
    
    public void drawAll(Viewport vp, boolean bMarker, int uStep, Color c) {
        vp.setColor(c);
        drawAll(vp,bMarker,uStep);
    }
    public void drawAll(Viewport vp, boolean bMarker, int uStep) {
        // Starting at p[3] and then drawing through p[0] to p[3] closes the outline with four
        // segments.
        vp.moveTo(p[3].x,p[3].y);
        for(int i=0;i<4;i++){
            vp.lineTo(p[i].x,p[i].y);
        }
        
        if(bMarker){
            int dpxSize=ViewPane.giMarkerBoxSize.getInt();
            // With uStep 2 only p[0] and p[2] get marker boxes, the corners that define a
            // rectangle.
            for(int i=0;i<4;i+=uStep){
                vp.drawBox(p[i],dpxSize);
            }
        }
    }
    public String toCommand() {
        StringBuffer buf=new StringBuffer();
        // A live item gives e.g. "block joint-region id 7 1.0,2.0 1.0,5.0 3.0,5.0 3.0,2.0"; a
        // deleted one gives "block joint-region id 7 delete".
        buf.append("block joint-region id " +id);
        if(iState<0) {
            buf.append(" delete");
        } else {
            for(int i=0;i<4;i++){
                buf.append(" " + p[i].x + "," + p[i].y);
            }
        }
        return buf.toString();
    }
    public float findSnapPoint(RVect pSnap, RVect pT) {
        // pT is set only when a corner is closer than this start value, so otherwise it is left
        // untouched.
        float dMin=1e30f;
        for(int i=0;i<4;i++){
            float d=p[i].dist(pSnap);
            if(d<dMin) {
                dMin=d;
                pT.set(p[i]);
            }
        }
        return dMin;
    }
    /**
     * Compares screen pixels by the larger of the x and y offsets, a square hit area. The stored
     * corner itself is returned, so moving it changes this region.
     */
    public RVect pickPoint(Viewport vp, int mx, int my, int iTol, int uStep) {
        IVect v=new IVect();
        for(int k=0;k<4;k+=uStep){
            vp.realToPort(p[k],v);
            if(Math.max(Math.abs(v.x-mx),Math.abs(v.y-my))<iTol){
                return p[k];
            }
        }
        return null;
    }
    
    public void testOrientation() {
        int iOrient=RVect.computeOrientationIndex(p);
        // Swapping p[1] and p[3] reverses the corner order while p[0] and p[2] stay opposite, so
        // rectangle handling still holds.
        if(iOrient<0){
            //if it has reverse (ccw) orientation, switch points so that it has cw orientation
            RVect tmp=p[1];
            p[1]=p[3];
            p[3]=tmp;
            iOrient=-iOrient;
            System.out.println("Warning: JRegion quadrillateral has reverse (ccw) orientation: Fixed automatically.");
        }
        if(iOrient!=+1){
            System.out.println("Warning: JRegion quadrillateral has bad orientation index:"+iOrient);
        }
    }
    
    public void createCommands(StringBuffer buf){
        buf.append(toCommand() + "\n");
    }
    public String toString(){
            // A leading asterisk flags any item whose state is not unchanged.
            if(iState!=1){
                return "*"+id;
            }else{
                return ""+id;
            }
    }

    //// EDITING SECTION
    JRegionItemDialog dialog=null;
    public boolean edit() {
        if(dialog==null) dialog=new JRegionItemDialog();
        if(!dialog.runDialog(this)) return false;
        // For a rectangle, read has parsed the blank p[1] and p[3] fields; setRectangle then
        // overwrites those corners from p[0] and p[2].
        setRectangle(bRect); modify();
        Manager.getMainFrame().repaint();
        return true;
    }
    //// DIALOG SECTION 
    class JRegionItemDialog extends SwitchDialog {
        InputBox iID;
        InputBox iX[]=new InputBox[4];
        InputBox iY[]=new InputBox[4];
        public JRegionItemDialog() {
        super("Region input");
        setHelpFile("regioninput.htm");

        JPanel2 pan=(JPanel2)getContentPane();
        // Five rows of two: the ID box with a spacer label, then one X/Y pair per corner.
        pan.setLayout(new GridLayout(5,2));

        pan.add(iID=new InputBox("ID",1,1),BorderLayout.NORTH);
        pan.add(new JLabel(" "));
        for(int i=0;i<4;i++) {
            pan.add(iX[i]=new InputBox("X"+(i+1),2,2));
            pan.add(iY[i]=new InputBox("Y"+(i+1),2,2));
        }

        setResizable(false); 
        pack();
        finishMakingDialog();
    }


    public void setup(Object dta){
        if(dta==null) return;
        JRegionItem ab=(JRegionItem)dta;
        // For a rectangle only p[0] and p[2] can be edited; the p[1] and p[3] boxes are disabled
        // and blanked below.
        for(int i=1;i<4;i+=2){
            iX[i].setEnabled(!ab.bRect);
            iY[i].setEnabled(!ab.bRect);
        }
        iID.tf.setText(""+ab.id);
        for(int i=0;i<4;i++) {
            if(ab.bRect&&(i%2==1)) {
                iX[i].tf.setText("");
                iY[i].tf.setText("");
            }else{
                iX[i].tf.setText(""+ab.p[i].x);
                iY[i].tf.setText(""+ab.p[i].y);
            }
        }
    }
    public  void read(Object dta) {
        if(dta==null) return;
        JRegionItem ab=(JRegionItem)dta;
        ab.id=Convert.getInt(iID.tf.getText());
        for(int i=0;i<4;i++) {
            ab.p[i].set(Convert.getFloat(iX[i].tf.getText()),Convert.getFloat(iY[i].tf.getText()));
        }
    }
    }//end dialog section
}
