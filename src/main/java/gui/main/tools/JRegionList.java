/*
 * Keeps the joint regions in one list and applies range, drawing and snapping over every item in
 * turn. drawAll adds a legend line with the region count, then draws each outline in the shared
 * joint-regions color.
 */
package gui.main.tools;

import gui.kernel.ColorInfo;
import gui.kernel.plot.PlotPane;
import gui.kernel.plot.Viewport;
import gui.util.RVect;

import java.awt.Color;
import java.util.ArrayList;

public class JRegionList{
    public static ColorInfo ciJRegions=new ColorInfo("joint-regions", "Model", Color.red);
    ArrayList list=new ArrayList();
    
    public void resetState(){
        list.clear();
    }
    public int getCount(){
        return list.size();
    }
    public JRegionItem getItem(int i){
        return (JRegionItem)list.get(i);
    }
    public void add(JRegionItem jb){
        list.add(jb);
    }
    public void computeRange(RVect pMin, RVect pMax){
        for(int i=0;i<list.size();i++){
            ((JRegionItem)list.get(i)).computeRange(pMin,pMax);
        }
    }
    /**
     * The source's item objects themselves are added, not copies, so both lists then share them.
     */
    public void copy(JRegionList src){
        resetState();
        for(int i=0;i<src.list.size();i++){
            add((JRegionItem)src.list.get(i));
        }
    } 
      public int[] getJRegionIds() {
        // Ids follow list order; a slot whose entry is not a JRegionItem stays 0.
        int[] uID=new int[list.size()];
        for(int i=0;i<list.size();i++) {
            Object oBP=list.get(i);
            if(oBP instanceof JRegionItem) {
                uID[i]=((JRegionItem)oBP).id;
            }
        }
    return uID;
    }
    
    //// DRAWING SECTION
    public void drawAll(PlotPane pane) {
        if(list.size()==0) {
        pane.pLegend.addText("Regions: (none)",ciJRegions.getColor());
        } else {
        pane.pLegend.addText("Regions: "+list.size(),ciJRegions.getColor());
        }
        drawAll(pane.display.getViewport());
    }
    public void drawAll(Viewport vp) {
        vp.setColor(ciJRegions.getColor());
        for(int i=0;i<list.size();i++) {
            JRegionItem ajr=(JRegionItem)list.get(i);
            // No corner markers are drawn, and the color is set once above for all items.
            ajr.drawAll(vp,false,1);
        }
    }
    //Finds the region corner nearest to pWorld; returns its distance and stores it in pSnap.
    public float findSnapPoint(RVect pWorld, RVect pSnap) {
        // With an empty list, or no corner nearer than this, this value is returned and pSnap is
        // left unchanged.
        float dMin=1e19f;
        RVect pSnapI=new RVect();
        for(int i=0;i<list.size();i++) {
            JRegionItem ajr=(JRegionItem)list.get(i);
            float d=ajr.findSnapPoint(pWorld,pSnapI);
            if(d<dMin) {
                dMin=d;
                pSnap.set(pSnapI);
            }
        }
        return dMin;
    }

    
}
