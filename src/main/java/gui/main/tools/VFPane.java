/*
 * Paints the main model plot through one shared pane, reached through getInstance, whose redraw
 * reads the static draw state di and calls one draw method for each enabled layer. Each draw
 * method takes model data from Manager.getUdecInfo() or from the static arrays of ZoneData,
 * ReinData and RElement, paints through viewport, and adds its own entries with counts to pLegend.
 * setToolPane swaps di to the active tool's draw state, and that tool also gets key presses, range
 * and a final paint pass. resetRange builds the world bounding box from the same data before the
 * view is set.
 */
package gui.main.tools;

import gui.kernel.BatchPane;
import gui.kernel.ColorInfo;
import gui.kernel.MainFrame;
import gui.kernel.ToolPane;
import gui.kernel.Ui;
import gui.kernel.VectTable;
import gui.kernel.plot.CaptionPane;
import gui.kernel.plot.Display;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.main.Manager;
import gui.main.com.acom;
import gui.main.com.movcom;
import gui.main.com.mv1com;
import gui.main.com.times;
import gui.main.mat.joint.JointMatDef;
import gui.main.mat.zone.ZoneMatInfo;
import gui.main.tools.struct.RElement;
import gui.main.tools.struct.ReinData;
import gui.util.Convert;
import gui.util.IVect;
import gui.util.RVect;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

public class VFPane extends ViewPane
{
    /**
     * Each ColorInfo pairs a display name and a group label with a default color; the fields are
     * static, so any code reads the current color through getColor().
     */
    public static  ColorInfo ciEditTable = new ColorInfo("Edit tables","Model", new Color(0.2f,0.8f,1.0f));
    public static  ColorInfo ciBlocks = new ColorInfo("Blocks","Model",Color.green);
    static public  ColorInfo ciFreeCrack = new ColorInfo("Blocks","Potential cracks",Color.magenta);
    public static  ColorInfo ciBlockOther = new ColorInfo("Other blocks","Model", new Color(0.5f,0.5f,0.5f));
    public static  ColorInfo ciBlocksHidden = new ColorInfo("Blocks (hidden)","Model", new Color(0f,0.25f,0f));
    public static  ColorInfo ciBoundary = new ColorInfo("Outer boundary","Model",Color.magenta);
    public static  ColorInfo ciFluid = new ColorInfo("Fluid conditions","Model",Color.cyan);
    public static  ColorInfo ciExcavations = new ColorInfo("Excavation boundary","Model",Color.magenta);
    public static  ColorInfo ciContacts = new ColorInfo("Contacts","Model", new Color(0.6f,0.6f,0.0f));
    public static  ColorInfo ciZones = new ColorInfo("Zones","Model",Color.gray);
    public static  ColorInfo ciZoneNull = new ColorInfo("Null model","Model",Color.black);
    public static  ColorInfo ciHist = new ColorInfo("Histories","Model",Color.white);
    public static  ColorInfo ciFixed = new ColorInfo("Fixed blocks","Model",new Color(175,175,64));
    public static  ColorInfo ciFluidBoundaryCond0 = new ColorInfo("Fluid boundary conditions: impermeable","Model",Color.red);
    public static  ColorInfo ciFluidBoundaryCond1 = new ColorInfo("Fluid boundary conditions: permeable","Model",Color.cyan);
    public static  ColorInfo ciFluidBoundaryCond2 = new ColorInfo("Fluid boundary conditions: seepage","Model",Color.magenta);
    public static  ColorInfo ciFluidBoundaryCondFixPP = new ColorInfo("Fluid boundary conditions: fixed pp","Model",Color.yellow);
    public static  ColorInfo ciFBound = new ColorInfo("Fluid boundary","Model",Color.cyan);
    public static  ColorInfo ciWater = new ColorInfo("Water table","Model",Color.blue);
    public static  ColorInfo ciTable = new ColorInfo("Table lines","Model",Color.lightGray);
    public static  ColorInfo ciHistory = new ColorInfo("History","Model",Color.magenta);
    public static  ColorInfo ciCables = new ColorInfo("Cables","Model",new Color(128,128,0),false);
    public static  ColorInfo ciLiners = new ColorInfo("Beams","Model",Color.red);
    public static  ColorInfo ciRockbolts = new ColorInfo("Rockbolts","Model",Color.blue);
    public static  ColorInfo ciReins = new ColorInfo("Reinforcements","Model",Color.cyan.darker());
    public static  ColorInfo ciSupports = new ColorInfo("Supports","Model",Color.magenta);
    public static  ColorInfo ciHighlightDim = new ColorInfo("Mouse highlights (dim)","Model",new Color(0.4f,0.4f,0.4f));
    public static  ColorInfo ciHighlightBright = new ColorInfo("Mouse highlights (bright)","Model",Color.white);
    /**
     * Indexed by fluid boundary condition code: entry 0 is permeable, 1 impermeable and 2 seepage,
     * which is not the order of the three fields declared above it.
     */
    public static  ColorInfo ciFluidBoundaryCond[] = {
        ciFluidBoundaryCond1,
        ciFluidBoundaryCond0,
        ciFluidBoundaryCond2
    };
    public static  ColorInfo ciUnassignedJointMat = new ColorInfo("Unassigned joint group","Model",Color.red);
    public static  ColorInfo ciJoinedMat = new ColorInfo("Construction joint","Model",new Color(0.5f,0.5f,0.5f));
    public static  ColorInfo ciUnassignedBlockMat = new ColorInfo("Unassigned block group","Model",new Color(0.3f,0.7f,0.3f));
    public static  ColorInfo ciUnassignedDomainMat = new ColorInfo("Unassigned domain group","Model",new Color(0.3f,0.7f,0.3f));
    public static  ColorInfo ciToolLine = new ColorInfo("Selection lines","Model",Color.white);
    public static  ColorInfo ciSink = new ColorInfo("Well sink","Model",Color.cyan);
    public static  ColorInfo ciSource = new ColorInfo("Well source","Model",Color.green);

    /**
     * Draw state used when no tool is active; setToolPane puts it back into di whenever the tool
     * is cleared.
     */
    public static  DrawState diDefault = new DrawState("Main");
    /**
     * Current draw state read by redraw, resetRange and getSimulatedPlotItems; being static, it is
     * shared by every VFPane and replaced by setToolPane.
     */
    public static  DrawState di = diDefault;

    /**
     * Popup menu for the plot; it gets key presses and is shown on a right click only while no
     * tool pane is active.
     */
    public MenuModelPlot mmp;

    /**
     * Lazily created shared instance; the constructor reports when another pane is built while
     * this is already set.
     */
    public static   VFPane vfpane;
    /**
     * Creates the pane on the first call and returns the same object on every later call.
     */
    public static VFPane getInstance()
    {
        if(vfpane==null)
            vfpane = new VFPane();
        return vfpane;
    }
    public VFPane()
    {
        // The base pane draws through the tool display that Manager supplies.
        super(Manager.getToolDisplay());

        // By singleton method, this should never happen:
        if(vfpane!=null)
        {
            System.out.println("*** VFPane created twice.");
            Thread.currentThread();
            // Prints the current stack to standard error so the second creation site can be found;
            // construction still goes on.
            Thread.dumpStack();
        }

        mmp = new MenuModelPlot();
    }
    public String toString()
    { return "class.VFPane"; }

    public void resetState()
    {
        // Order: drop the buffered images, remove every view pushed by edit modes, then clear the
        // display.
        clearImages(); // Destroys the buffered images

        // Clear away stuff from edit modes
        viewport.pullAllViews();
        clearDisplay();
    }

    public void keyPressed(KeyEvent event)
    {
        super.keyPressed(event);
        // The base class handles the key first; the popup menu only sees keys while no tool pane
        // is set and the menu exists.
        if(tp!=null || mmp==null) return;
        mmp.keyPressed(event);
    }

    /**
     * Always false; showPopup does not read this, it checks vfpopup through isViewPanePopupEnabled
     * instead.
     */
    public boolean isPopupEnabled()
    { return false; }

    // Turns the model plot view's popup on and off.
    private boolean vfpopup = true;
    public void setViewPanePopupEnabled(boolean val)
    { vfpopup=val; }
    public boolean isViewPanePopupEnabled()
    { return vfpopup; }


    public void showPopup(Component comp, int x, int y)
    {
        // Nothing is shown without a menu or while vfpopup is false; init runs on the menu before
        // every showing.
        if(mmp==null) return;
        if(!isViewPanePopupEnabled()) return;

        mmp.init();
        Ui.showPopup(mmp,comp,x,y);
    }

    public void mousePressed(MouseEvent event)
    {
        mousePressed2(event);
    }
    public void mouseClicked(MouseEvent event)
    {
        // When mouseClicked2 reports the click as handled, no popup is considered.
        if(mouseClicked2(event))
            return;

        // Only a right-button click, BUTTON3_MASK set in the modifiers, with no tool pane active
        // opens the popup.
        if( tp==null && (event.getModifiers()&event.BUTTON3_MASK)!=0 )
            showPopup(this, event);
    }
    public void mouseReleased(MouseEvent event)
    {
        super.mouseReleased(event);
    }

    // Sets the active tool and switches to its draw state
    public void setToolPane(ToolPane newtp)
    {
        super.setToolPane(newtp);
        // When a batch pane is open it gets the same tool, and batch editing is allowed only with
        // no tool or with a tool whose editBatch() returns true.
        if(Manager.getBatch()!=null)
        {
            BatchPane.setTool(newtp); // apply tool to BatchPane, if open
            Manager.getBatch().setEdit(newtp==null || newtp.editBatch());
        }
        if(newtp==null)
        {
            di = diDefault;
        }
        else
        {
            // Any non-null tool must be a VFToolPane, or this cast throws ClassCastException after
            // the base pane has already stored it.
            di = ((VFToolPane)newtp).di;
        }
    }

    public void init()
    {
        // The legend is reset, and refilled with the project lines by clearLegend, before the base
        // init runs.
        clearLegend();
        super.init();
    }

    // Configure range based on blocks, etc.
    public void resetRange()
    {
        super.resetRange();
		// Block extents are used only when the array exists and the block at getBlockCount()-1 is
		// non-null, so an array that is not yet filled up to the count is ignored.
		UdecInfo udecInfo = Manager.getUdecInfo();
        if( udecInfo.blocks!=null && udecInfo.getBlockCount()>0 && udecInfo.blocks[udecInfo.getBlockCount()-1]!=null)
        {
            int i;
            for(i=0; i<udecInfo.getBlockCount(); i++)
            {
                // Each block box widens the range per coordinate; boxes (0,0)-(10,5) and
                // (-2,3)-(4,8) together give (-2,0)-(10,8).
                minRange.setMin(udecInfo.blocks[i].min);
                maxRange.setMax(udecInfo.blocks[i].max);
            }
        }

        // Joint regions, then the tables in the id range when tables are drawn, then the active
        // tool's own extent widen the box in turn.
        udecInfo.jregions.computeRange(minRange,maxRange);

        if(di.drawtables.get()==1)
            computeTableRange(minRange,maxRange);

        if(tp!=null)
            tp.computeRange(minRange,maxRange);

        // The view is set here, so the free crack and fluid boundary points below widen minRange
        // and maxRange without changing the view chosen by this call.
        viewport.setView(minRange,maxRange);

        // Free cracks
        if(udecInfo.freecrackx1!=null)
        {
            RVect v = new RVect();
            // The free crack arrays are parallel: index i is one crack from (x1,y1) to (x2,y2),
            // and both ends are added.
            for(int i=0; i<udecInfo.freecrackx1.length; i++)
            {
                v.set(udecInfo.freecrackx1[i],udecInfo.freecracky1[i]);
                minRange.setMin(v);
                maxRange.setMax(v);

                v.set(udecInfo.freecrackx2[i],udecInfo.freecracky2[i]);
                minRange.setMin(v);
                maxRange.setMax(v);
            }
        }
        if(udecInfo.fbound!=null)
        {
            // Only the first three points of each fluid boundary entry are added here.
            for(int i=0; i<udecInfo.fbound.length; i++)
                for(int j=0; j<3; j++)
                {
                    minRange.setMin(udecInfo.fbound[i][j]);
                    maxRange.setMax(udecInfo.fbound[i][j]);
                }
        }
    }

    // Extends the range by the tables whose ids lie in the table id range
    public void computeTableRange( RVect min, RVect max )
    {
        VectTable t = Manager.getUdecInfo().tablelist.start;
        // Walks the linked table list and keeps tables whose id lies in the inclusive range
        // giTabMin to giTabMax; with 2 and 4, ids 2, 3 and 4 count while 1 and 5 do not.
        int m = MainFrame.giTabMin.getInt();
        int n = MainFrame.giTabMax.getInt();
        while(t!=null)
        {
            if(t.id>=m && t.id<=n)
                t.computeRange(min,max);
            t = t.getNext();
        }
    }

    // Builds the list of plot items matching the current draw state
    public String getSimulatedPlotItems()
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        StringBuffer sb = new StringBuffer();
        // Each item starts with a space so the result can follow a command directly; with zones
        // present and the zone fill, zone and block layers on, the result is " group zone zone
        // block". Zone models are named only when the zone group fill did not apply, matching the
        // either-or choice in redraw.
        if(udecInfo.bAnyZoned && di.fillzones.get() == 1) sb.append(" group zone");
        else if(di.fillzonemodels.get() == 1) sb.append(" model");

        if(udecInfo.bAnyZoned && di.drawzones.get() == 1) sb.append(" zone");
        if(udecInfo.bAnyBlocks && di.drawblocks.get() == 1) sb.append(" block");

        // fillcontact 1 maps to joint group fill and 2 to contact models; value 3, used by redraw
        // for contact ids, adds nothing here.
        if(di.fillcontact.get()==1) sb.append(" group joint");
        if(di.fillcontact.get()==2) sb.append(" jcons");

        if(udecInfo.bAnyContacts && di.drawcontacts.get() == 1) sb.append(" contact");

        if(udecInfo.bAnyCables && di.drawcables.get() == 1) sb.append(" cable");
        if(udecInfo.bAnyLiners && di.drawliners.get() == 1) sb.append(" struct");
        if(udecInfo.bAnyReins && di.drawreins.get() == 1) sb.append(" reinforce");
        if(udecInfo.bAnyRockbolts && di.drawrockbolts.get() == 1) sb.append(" rockbolt");
        if(udecInfo.bAnySupps && di.drawsupports.get() == 1) sb.append(" support");

        if(udecInfo.bAnyXYHistories && di.drawhistory.get()==1) sb.append(" history");
        return sb.toString();
    }

    public void makeSimulatedPrintedPlot()
    {
        String items = getSimulatedPlotItems();
        // Without a plotcommand the items follow the default command; it ends in a space and each
        // item starts with one, so two spaces appear between them.
        String pcmd = plotcommand!=null ? plotcommand : "block altplot ";
        Manager.getMainFrame().printPlot(pcmd+items);
    }

    public void drawGravity()
    {
        // When the viewport menu exists, gravity is drawn only while its squared option is
        // selected; without that menu it is always drawn.
        if(Manager.getMainFrame().mViewport!=null && !Manager.getMainFrame().mViewport.cbmiSquared.isSelected())
            return;

        // Zero gravity is found through the sum of the absolute components and gets its own legend
        // text and color.
        if( Math.abs(acom.gravx)+Math.abs(acom.gravy)==0 )
        {
            pLegend.addText("Gravity (none)",Manager.ciGravity0.getColor());
            viewport.setColor(Manager.ciGravity0.getColor());
        }
        else
        {
            pLegend.addText("Gravity",Manager.ciGravity.getColor());
            viewport.setColor(Manager.ciGravity.getColor());
        }

        drawVectorSymbol( 27, 27, 25, acom.gravx, acom.gravy, Manager.getUnitInfo().accelName );
    }

    /**
     * Draws zones whose centroid lies in the inclusive box from p1 to p2; p1 must hold the smaller
     * x and y or nothing matches. Zones of hidden blocks are skipped unless drawHidden is true.
     */
    public void drawZonesInsideRectangle( RVect p1, RVect p2, Color c, boolean bool, boolean drawHidden )
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        int i = 0;
        int j = 0;

        for(i=0; i<udecInfo.blocks.length; i++)
        if(!drawHidden && udecInfo.blocks[i].hide)
            continue;
        else if(udecInfo.blocks[i].zones==null)
            continue;
        else
        for(j=0; j<udecInfo.blocks[i].zones.length; j++)
        {
            if( udecInfo.blocks[i].zones[j].cent.x>=p1.x && udecInfo.blocks[i].zones[j].cent.x<=p2.x &&
                udecInfo.blocks[i].zones[j].cent.y>=p1.y && udecInfo.blocks[i].zones[j].cent.y<=p2.y )
                udecInfo.blocks[i].zones[j].draw( display.getViewport(), c, true );
        }
    }

    public void drawGpsInsideRectangle( RVect p1, RVect p2 )
    {
        // Grid points come from the static ZoneData.gp array; each one inside the inclusive box is
        // marked with a size 3 box in the current color.
        if(ZoneData.gp==null) return;
        for(int i=0; i<ZoneData.gp.length; i++)
        {
            RVect ptr = ZoneData.gp[i];

            if( ptr.x>=p1.x && ptr.x<=p2.x &&
                ptr.y>=p1.y && ptr.y<=p2.y   )
                {
                    viewport.drawBox( ptr, 3 );
                }
        }
    }

    public void drawAllGps(Color color)
    {
        // A null color falls back to the viewport foreground color; this method expects
        // ZoneData.gp to be set, as it is read without a check.
        if(color==null) color=Viewport.ciFore.getColor();
        viewport.setColor(color);
        for(int i=0; i<ZoneData.gp.length; i++)
            viewport.drawBox( ZoneData.gp[i], 3 );
    }

    public void drawFlaggedGps(Color color)
    {
        if(color==null) color=Viewport.ciFore.getColor();
        viewport.setColor(color);
        // Only points whose bTempFlag is set are marked; the flags are set outside this method and
        // only read here.
        for(int i=0; i<ZoneData.gp.length; i++)
            if( ZoneData.gp[i].bTempFlag )
                viewport.drawBox( ZoneData.gp[i], 3 );
    }

    public void drawFlaggedBlockCentroids(Color color)
    {
		UdecInfo udecInfo = Manager.getUdecInfo();
        if(color==null) color=Viewport.ciFore.getColor();
        viewport.setColor(color);
        // Hidden blocks are skipped even when flagged; the mark goes at the block centroid.
        for(int i=0; i<udecInfo.blocks.length; i++)
            if( !udecInfo.blocks[i].hide && udecInfo.blocks[i].bTempFlag )
                viewport.drawBox( udecInfo.blocks[i].centroid, 3 );
    }

    // Uses min/max range on horizontal and vertical
    public void drawExBoundsInsideRectangle( RVect p1, RVect p2 )
    {
        // Null entries of exbound are skipped; the rest are marked when they fall inside the
        // inclusive box.
        if(ZoneData.exbound==null) return;
        for(int i=0; i<ZoneData.exbound.length; i++)
        {
            RVect ptr = ZoneData.exbound[i];
            if(ptr!=null && ptr.x>=p1.x && ptr.x<=p2.x &&
                ptr.y>=p1.y && ptr.y<=p2.y )
                { viewport.drawBox( ptr, 3 ); }
        }
    }

    public void drawInBoundsInsideRectangle( RVect p1, RVect p2 )
    {
        // Same test as for the outer boundary, applied to the interior boundary points in
        // ZoneData.inbound.
        if(ZoneData.inbound==null) return;
        for(int i=0; i<ZoneData.inbound.length; i++)
        {
            RVect ptr = ZoneData.inbound[i];
            if(ptr!=null &&
                ptr.x>=p1.x && ptr.x<=p2.x &&
                ptr.y>=p1.y && ptr.y<=p2.y )
                { viewport.drawBox( ptr, 3 ); }
        }
    }

    public void drawDomainsInsideRectangle( RVect p1, RVect p2, Color color )
    {
        // Returns at once on a null or empty domain list; a null color becomes white here, not the
        // foreground color used by the other marking methods.
        if(ZoneData.domain == null || ZoneData.domain.length==0 )
            return;
        if(color==null) color=Color.white;
        viewport.setColor(color);
        for(int i=0; i<ZoneData.domain.length; i++)
        {
            if( ZoneData.domain[i].x>=p1.x && ZoneData.domain[i].x<=p2.x &&
                ZoneData.domain[i].y>=p1.y && ZoneData.domain[i].y<=p2.y )
                viewport.drawBox( ZoneData.domain[i], 3 );
        }
    }

    // Use mat ids
    public void drawDomains()
    {
        if(ZoneData.domain == null || ZoneData.domain.length==0) return;

        pLegend.addText("Domains (fluid)",Viewport.ciFore.getColor());

        // One flag per material id from 1 to 50, recording which ids occur so each is listed once
        // in the legend.
        boolean [] infoSummary = new boolean[50];

        for(int i=0; i<ZoneData.domain.length; i++)
        {
            // Domains with mat 0 or below use the unassigned color; the rest cycle through 12 fill
            // colors, so mat 1 and mat 13 both use index 0.
            if(ZoneData.domain[i].mat<=0)
                viewport.setColor(ciUnassignedDomainMat.getColor());
            else
                viewport.setColor(Display.FillColorList[(ZoneData.domain[i].mat-1) % 12].getColor());

            if(ZoneData.domain[i].mat > 0) infoSummary[ZoneData.domain[i].mat-1] = true;
            viewport.drawBox( ZoneData.domain[i], 3 );
        }

        // The legend lists the ids found in ascending order starting at 1.
        for(int i=1; i<50; i++)
            if( infoSummary[i-1] )
            {
                pLegend.addTextBlock("Domain mat "+i,
                    Viewport.ciFore.getColor(),
                    Display.LineColorList[(i-1) % 12].getColor());
            }
    }

    public void drawFlaggedDomains(Color color)
    {
        if(ZoneData.domain == null || ZoneData.domain.length==0)
            return;
        // Same marking as the grid points, but driven by each domain's tempflag.
        if(color==null) color=Viewport.ciFore.getColor();
        viewport.setColor(color);
        for(int i=0; i<ZoneData.domain.length; i++)
            if( ZoneData.domain[i].tempflag )
                viewport.drawBox( ZoneData.domain[i], 3 );
    }

    public void drawZones(Color color, boolean bDrawNull)
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        // Nothing is drawn or listed when the model has no zones.
        if(udecInfo.getZoneCount()==0) return;

        if(color==null) color = ciZones.getColor();
        viewport.setColor(color);
        int i=0;
        int j=0;
        int nz=0;
        int nn=0;
        // Blocks without zones, hidden blocks and deleted blocks are skipped.
        for(i=0; i<udecInfo.blocks.length; i++)
        if( udecInfo.blocks[i].zones==null || udecInfo.blocks[i].hide || udecInfo.blocks[i].bDeleted)
            continue;
        else
        for(j=0; j<udecInfo.blocks[i].zones.length; j++)
        {
            // A null zone ends the method at once, before any legend entry is added.
            if(udecInfo.blocks[i].zones[j]==null)
                return;

            // Null-model zones, which have a material whose mdef is null, are drawn only when
            // bDrawNull is set; zones with no material are always drawn.
            if(bDrawNull || udecInfo.blocks[i].zones[j].zmi==null || udecInfo.blocks[i].zones[j].zmi.mdef != null)
            {
                // nz counts the null-model zones drawn and nn every other zone drawn, zones with
                // no material included; with bDrawNull off nz stays 0 and no null line is added.
                if(udecInfo.blocks[i].zones[j].zmi!=null && udecInfo.blocks[i].zones[j].zmi.mdef==null)
                    nz++;
                else
                    nn++;
                // The color argument is null, with the viewport color already set above.
                udecInfo.blocks[i].zones[j].draw( display.getViewport(), null, false );
            }
        }

        pLegend.addText("Zones ("+nn+")",color);

        if(bDrawNull && nz > 0)
            pLegend.addText("  null ("+nz+")",color);
    }

    public void drawOuterBoundary(int showPoints)
    {
        if(ZoneData.exbound==null) return;

        // cellspace only changes the legend wording; the count is the number of exbound points
        // either way.
        if( Manager.getConfigInfo().cellspace )
            pLegend.addText("Outer boundary points ("+ZoneData.exbound.length+")",ciBoundary.getColor());
        else
            pLegend.addText("Outer boundary ("+ZoneData.exbound.length+")",ciBoundary.getColor());

        viewport.setColor(ciBoundary.getColor());

        ZoneData.drawOuterBoundary( display.getViewport(), showPoints );
    }
    public void drawInteriorBoundary(int showPoints)
    {
        if(ZoneData.inbound==null) return;
        if( Manager.getConfigInfo().cellspace )
            pLegend.addText("Interior boundary points ("+ZoneData.inbound.length+")",ciBoundary.getColor());
        else
            pLegend.addText("Interior boundary ("+ZoneData.inbound.length+")",ciBoundary.getColor());
        viewport.setColor(ciBoundary.getColor());
        ZoneData.drawOuterBoundary( display.getViewport(), showPoints );
    }
    public void drawBoundaryCond( int showPoints )
    { // use to draw condition indicator
        if(ZoneData.exbound==null) return;
        // Mode 4 draws the fluid boundary conditions, and only in a fluid configuration; every
        // other mode is handed to ZoneData.drawBoundaryCond.
        if(showPoints == 4)
        {
            if(!Manager.getConfigInfo().fluid)
            return;
            viewport.setColor( ciFluid.getColor() );
            boolean bFound = ZoneData.drawFluidBoundaryCond( display.getViewport() );
            String hold = "";
            // The heading gets the suffix " none" when no condition was drawn.
            if(!bFound) hold = " none";
            if(!Manager.getUdecInfo().bTwoPhaseFlow)
                pLegend.addText("Fluid boundary conditions:"+hold,ciFluid.getColor());
            else
                pLegend.addText("(Wet,nonwetting) fluid boundary conditions:"+hold,ciFluid.getColor());

            // The letter key is listed only when something was drawn, and the nonwetting line only
            // for two-phase flow.
            if(bFound)
            {
                pLegend.addText("   P - Permeable",ciFluidBoundaryCond1.getColor());
                pLegend.addText("   I - Impermeable",ciFluidBoundaryCond0.getColor());
                pLegend.addText("   S - Seepage",ciFluidBoundaryCond2.getColor());
                pLegend.addText("   F - Fixed pore pressure",ciFluidBoundaryCondFixPP.getColor());
                if(Manager.getUdecInfo().bTwoPhaseFlow)
                pLegend.addText("   N - Fixed nonwetting pore pressure",ciFluidBoundaryCondFixPP.getColor());
            }
        }
        else ZoneData.drawBoundaryCond( this, showPoints );
    }

    public void drawExcavations(int pointsize )
    {
		UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.excavations==null)
            return;

        if(udecInfo.excavations.length==0)
            return;

        pLegend.addText("Excavation boundaries ("+udecInfo.excavations.length+")",ciExcavations.getColor());
        viewport.setColor(ciExcavations.getColor());
        int i=0;
        int j=0;
        IVect pt0 = new IVect();
        IVect pt1 = new IVect();
        for(i=0; i<udecInfo.excavations.length; i++)
        {
            RVect p[] = udecInfo.excavations[i];
            // An empty excavation is reported on standard output and skipped.
            if(p==null || p.length==0)
            {
                System.out.println("Excavation "+i+" is empty");
                continue;
            }
            // pt0 starts at the last vertex so the first segment closes the polygon; for vertices
            // A, B, C the segments are C-A, A-B and B-C.
            viewport.realToPort(p[p.length-1],pt0);
            for(j=0; j<p.length; j++){
                viewport.realToPort(p[j],pt1);
                viewport.drawLine(pt0.x,pt0.y,pt1.x,pt1.y);
                // draw points around periphery.
                if(pointsize>0)
                    viewport.drawBox( p[j], pointsize );
                // The current port point becomes the start of the next segment, so each vertex is
                // converted once.
                pt0.x = pt1.x;
                pt0.y = pt1.y;
            }
        }
    }

    public void fillZones(boolean bDrawNull)
    {
		UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getZoneCount()==0) return;

        pLegend.addText("Zone materials:",Viewport.ciFore.getColor());

        ZoneMatInfo zmi = Manager.getZoneMatInfo();
        // Without a zone material list nothing is filled, though the heading is already in the
        // legend.
        if(zmi.matlist==null || zmi.matlist.list==null)
            return;

        // One slot more than the material list; counts go to matid-1 only while matid is below nm,
        // so ids from 1 to the list length are counted.
        int nm = zmi.matlist.list.length+1;
        int nmatfills[] = new int[nm];

        for(int i=0; i<nm; i++)
            nmatfills[i] = 0;
        int nunassfill = 0;
        int nnullfill = 0;

        for(int i=0; i<udecInfo.blocks.length; i++) {
        // Zones of every block with zones are filled, hidden blocks included. Zones with no
        // material get the background color and count as unassigned; with bDrawNull off,
        // null-model zones get the null color, and with it on they fall through to their material
        // color.
        if(udecInfo.blocks[i].zones==null)
            continue;
        else
        for(int j=0; j<udecInfo.blocks[i].zones.length; j++)
        if(udecInfo.blocks[i].zones[j]==null)
            continue;
        else if(udecInfo.blocks[i].zones[j].zmi==null)
            { udecInfo.blocks[i].zones[j].draw(display.getViewport(),ciBack.getColor(),true); nunassfill++; }
        else if(!bDrawNull && udecInfo.blocks[i].zones[j].zmi.mdef == null)
            { udecInfo.blocks[i].zones[j].draw(display.getViewport(),ciZoneNull.getColor(),true); nnullfill++; }
        else
        {
            // matid 1 fills with color (1-1)%12 = 0 and matid 14 with 13%12 = 1; ids of 0 or below
            // are filled with the foreground color and not counted.
            int im = udecInfo.blocks[i].zones[j].zmi.matid;
            if(im>0){
                udecInfo.blocks[i].zones[j].draw(display.getViewport(),
                    Display.FillColorList[(im-1) % 12].getColor(),true);
                if(im>0 && im<nmatfills.length)
                    nmatfills[im-1]++;
            }
            else
                udecInfo.blocks[i].zones[j].draw(display.getViewport(),
                    Viewport.ciFore.getColor(),true);
        }
        }

        int nrgidfill = 0;
        // Visible rigid blocks are then filled over their zones with the other-block color and
        // counted separately.
        for(int i=0; i<udecInfo.getBlockCount(); i++)
        {
            if(udecInfo.blocks[i].hide)
                continue;
            if(udecInfo.blocks[i].rigid)
            {
                udecInfo.blocks[i].drawFilledBlock( display.getViewport(), ciBlockOther.getColor() );
                nrgidfill++;
            }
        }
        if(nunassfill>0)
            pLegend.addTextBlock("Unassigned: ("+nunassfill+")",Viewport.ciFore.getColor(),ciBack.getColor());
        if(nnullfill>0)
            pLegend.addTextBlock("Null model: ("+nnullfill+")",Viewport.ciFore.getColor(),ciZoneNull.getColor());
        if(nrgidfill>0)
            pLegend.addTextBlock("Rigid blocks: ("+nrgidfill+")",Viewport.ciFore.getColor(),ciBlockOther.getColor());

        // Legend entries follow material list order, one per material with at least one zone,
        // using the same color index as the fill.
        for(int i=0; i<nm; i++)
            if(nmatfills[i]>0)
                pLegend.addTextBlock(""+zmi.matlist.list[i]+" ("+nmatfills[i]+")",
                    Viewport.ciFore.getColor(),
                    Display.FillColorList[i % 12].getColor());
    }

    // Uses iTemp of each zone material as a per-material zone count
    public void drawZoneModels(boolean bDrawNull)
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getZoneCount()==0) {
            pLegend.addText("Zone models: (none)",ciZones.getColor());
            return;
        }

        ZoneMatInfo zmi = Manager.getZoneMatInfo();

        int nNullModels = 0;
        // iTemp of each zone material is reset before counting, and the counts stay on the
        // materials after the method returns.
        for(int i=0; i<zmi.matlist.list.length; i++)
            zmi.matlist.list[i].iTemp = 0;

        int i=0;
        int j=0;
        for(i=0; i<udecInfo.blocks.length; i++)
        if( udecInfo.blocks[i].zones==null || udecInfo.blocks[i].hide)
            continue;
        else
        for(j=0; j<udecInfo.blocks[i].zones.length; j++)
        {
            // Zones with no material are neither drawn nor counted.
            if(udecInfo.blocks[i].zones[j]==null || udecInfo.blocks[i].zones[j].zmi==null)
                continue;
            else if( udecInfo.blocks[i].zones[j].zmi.mdef == null )
            {
                // Null-model zones are counted even when bDrawNull is off, but are then neither
                // drawn nor listed.
                if(bDrawNull)
                    udecInfo.blocks[i].zones[j].draw( display.getViewport(),
                        ciZoneNull.getColor() , true  );
                nNullModels++;
            }
            else
            {
                // Other zones are filled with their model's color, so materials sharing a model
                // share a color.
                udecInfo.blocks[i].zones[j].draw( display.getViewport(),
                    udecInfo.blocks[i].zones[j].zmi.mdef.col.getColor(), true );

                udecInfo.blocks[i].zones[j].zmi.iTemp++;
            }
        }

        pLegend.addText("Zone models:",ciZones.getColor());

        if(nNullModels>0 && bDrawNull)
            pLegend.addTextBlock("null ("+nNullModels+")",Viewport.ciFore.getColor(),ciZoneNull.getColor());

        for(i=0; i<zmi.matlist.list.length; i++)
        {
            if(zmi.matlist.list[i].iTemp>0)
            {
                // only want to list a model once.
                boolean bIsUnqueSoFar=true;
                // A model is listed only if no earlier material in the list uses the same mdef
                // object; the count shown is this material's own iTemp, not a total over every
                // material using that model.
                for(int idx=0; idx<i; idx++)
                    if(zmi.matlist.list[i].mdef==zmi.matlist.list[idx].mdef)
                       { bIsUnqueSoFar=false; break; }
                if(bIsUnqueSoFar)
                    pLegend.addTextBlock(""+zmi.matlist.list[i].mdef.sModel+" ("+zmi.matlist.list[i].iTemp+")",
                    Viewport.ciFore.getColor(),zmi.matlist.list[i].mdef.col.getColor());
            }
        }
    }
    public void drawBlockFixStates()
    {
		UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getBlockCount()==0) return;
        int nfixed = 0;
        int nfree = 0;
        // The fixed and free counts cover every block up to getBlockCount, hidden ones included.
        for(int i=0; i<udecInfo.getBlockCount(); i++)
            if(udecInfo.blocks[i].fixed)
                nfixed++;
            else
                nfree++;

        pLegend.addText("Fixed blocks",Viewport.ciFore.getColor());

        boolean [] infoSummary = new boolean[50];
        boolean infoSummaryIsNull = true;
        // Every block is filled: fixed ones in the fixed color, the rest in the background color.
        for(int i=0; i<udecInfo.getBlockCount(); i++)
        {
            if( udecInfo.blocks[i].fixed )
            {
                udecInfo.blocks[i].drawFilledBlock( display.getViewport(), ciFixed.getColor() );
                infoSummaryIsNull=false;
            }
            else
                udecInfo.blocks[i].drawFilledBlock( display.getViewport(), ciBack.getColor() );
        }

        pLegend.addTextBlock("Fixed ("+nfixed+")",Viewport.ciFore.getColor(),ciFixed.getColor());
        pLegend.addTextBlock("Free ("+nfree+")",Viewport.ciFore.getColor(),ciBack.getColor());
    }
    public void drawFreeCracks()
    {
		UdecInfo udecInfo = Manager.getUdecInfo();
        // Returns only when the arrays are null; with empty arrays no legend line is added and the
        // loop draws nothing.
        if(udecInfo.freecrackx1==null) return;
        if(udecInfo.freecrackx1.length>0)
            pLegend.addText("Potential cracks ("+
                udecInfo.freecrackx1.length+")",ciFreeCrack.getColor());
        viewport.setColor(ciFreeCrack.getColor());
        for(int i=0; i<udecInfo.freecrackx1.length; i++) {
            // Each crack is drawn as one segment from its first end to its second.
            viewport.moveTo( new RVect(udecInfo.freecrackx1[i], udecInfo.freecracky1[i]) );
            viewport.lineTo( new RVect(udecInfo.freecrackx2[i], udecInfo.freecracky2[i]) );
        }

    }

    public void drawBlocks()
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getBlockCount()==0) return;

        int nHiddenDrawn=0;
        if(udecInfo.blocks==null) return;
        // Hidden blocks go first in the dim hidden color so the visible blocks drawn next lie on
        // top; blocks with model 0 are never drawn.
        for(int i=0; i<udecInfo.getBlockCount(); i++)
            if( udecInfo.blocks[i]!=null && udecInfo.blocks[i].hide && udecInfo.blocks[i].model != 0 )
                { nHiddenDrawn++; udecInfo.blocks[i].drawBlock( viewport, ciBlocksHidden.getColor(), true ); }

        int nVisibleDrawn=0;
        for(int i=0; i<udecInfo.getBlockCount(); i++)
            if( udecInfo.blocks[i]!=null && !udecInfo.blocks[i].hide && udecInfo.blocks[i].model != 0 )
                { nVisibleDrawn++; udecInfo.blocks[i].drawBlock( viewport, ciBlocks.getColor(), false ); }

        // Draw construction joints (cons 10) that are not point contacts, with a wide stroke
        int nJointedDrawn = 0;
        // The wide stroke is set inside try so the finally block puts back the normal stroke even
        // if drawing a contact throws; viewport.g must be a Graphics2D.
        try {
        ((Graphics2D)viewport.g).setStroke(Viewport.wideStroke2);
        viewport.setColor(ciJoinedMat.getColor());
        for(int i=0; i<udecInfo.getContactCount(); i++) {
            if(udecInfo.contacts[i]==null) continue;
            // Skips every contact except construction contacts, cons 10, that are not point
            // contacts; those are drawn from p1 to p2.
            if(!(udecInfo.contacts[i].cons==10&&!udecInfo.contacts[i].pointcontact))
                continue;
            nJointedDrawn++;
            viewport.moveTo(udecInfo.contacts[i].p1);
            viewport.lineTo(udecInfo.contacts[i].p2);
        }
        } finally { ((Graphics2D)viewport.g).setStroke(Viewport.normalStroke); }


        // info panel items
        if(nVisibleDrawn>0)
            pLegend.addText("Blocks ("+nVisibleDrawn+")",ciBlocks.getColor());
        if(nHiddenDrawn>0)
            pLegend.addText("Blocks (hidden:"+nHiddenDrawn+")",ciBlocksHidden.getColor());
        if(nJointedDrawn>0)
            pLegend.addText("Blocks (Constructions:"+nJointedDrawn+")",ciJoinedMat.getColor());
    }

    /**
     * Defaults: any vertex count, hidden blocks left out, visible blocks drawn.
     */
    public void drawBlocksInsideRectangle(RVect p1, RVect p2, Color col, boolean bRigidOnly)
    { drawBlocksInsideRectangle(p1,p2,col,bRigidOnly,false,false,true); }

    // Same as above, but this takes more args
    public void drawBlocksInsideRectangle(RVect p1, RVect p2, Color brush, boolean bRigidOnly,
    boolean bOnlyQuads, boolean bHidden, boolean bNotHidden)
    {
        UdecInfo udecInfo = Manager.getUdecInfo();

        if(udecInfo.getBlockCount()==0) return;

        for(int i=0; i<udecInfo.blocks.length; i++) {
        // select only blocks with 4 or 5 vertices
        if( bOnlyQuads )
        {
            if(udecInfo.blocks[i].p.length<4 || udecInfo.blocks[i].p.length>5)
                continue;
        }

        // Blocks are picked by centroid inside the inclusive box from p1 to p2, not by their
        // outline.
        RVect p = udecInfo.blocks[i].centroid;
        if( p.x>=p1.x && p.x<=p2.x &&
            p.y>=p1.y && p.y<=p2.y)
            {
                // With bRigidOnly set, deformable blocks are skipped; a picked block is filled
                // when it is hidden and bHidden is true, or visible and bNotHidden is true.
                if( !( udecInfo.blocks[i].rigid || !bRigidOnly ) )
                    continue;
                else if (( udecInfo.blocks[i].hide && bHidden ) ||
                    ( !udecInfo.blocks[i].hide && bNotHidden ) )
                    udecInfo.blocks[i].drawFilledBlock( display.getViewport(), brush );
            }
        }
    }

    public void drawBlockCentroidsInsideRectangle(RVect p1, RVect p2, int diam, boolean bRigidOnly)
    {
        UdecInfo udecInfo = Manager.getUdecInfo();

        if(udecInfo.getBlockCount()==0) return;

        for(int i=0; i<udecInfo.blocks.length; i++) {
        RVect p = udecInfo.blocks[i].centroid;
        if( p.x>=p1.x && p.x<=p2.x &&
            p.y>=p1.y && p.y<=p2.y)
            {
                // Hidden blocks are included here; with bRigidOnly only rigid blocks get a box of
                // size diam.
                if(!bRigidOnly || udecInfo.blocks[i].rigid)
                    viewport.drawBox(p,diam);
            }
        }
    }

    public void drawWater()
    {
        if(!Manager.getConfigInfo().fluid) return;
        // Nothing is drawn without fluid, or when nwtab is 0 and ywtab still holds 1e20f, the
        // value also read below as no water table defined.
        if(acom.nwtab==0 && acom.ywtab==1e20f) return;
        try {
            // XOR mode is set against the background and put back to paint mode in finally, so
            // later layers draw normally.
            viewport.g.setXORMode(getBackgroundColor());
            pLegend.addText("Water table",ciWater.getColor());
            // The range starts inverted at plus and minus 1e30 so the first point sets both
            // bounds.
            RVect min = new RVect(1e30f,1e30f);
            RVect max = new RVect(-1e30f,-1e30f);
            Manager.getUdecInfo().computeRange(min,max);
            float dx = max.x-min.x;
            float dy = max.y-min.y;
            // number of hatch lines drawn below the water table
            int nlines = 10;
            // Hatch lines scale with the aspect ratio: dx 300 and dy 100 give 30 lines, and when
            // dy is at least dx there are 10.
            if(dx>dy)
                nlines = (int)(10.0f*dx/dy);
            VectTable t = Manager.getUdecInfo().tablelist.start;
            // The water table is the table whose id equals nwtab; a matching table takes priority
            // over the ywtab level.
            while(t!=null && t.id!=acom.nwtab)
                t = t.getNext();
            if(t!=null)
            {
                pLegend.addText("  table "+t.id,ciWater.getColor());
                t.draw(viewport,ciWater.getColor(),null);
                if(acom.gravy!=0)
                {
                    // Hatching runs from the table to the model's lower edge when gravy is
                    // negative, else to its upper edge.
                    float ybase = acom.gravy<0 ? min.y : max.y;
                    float step = (max.x-min.x)/nlines;
                    for(int i=0; i<nlines; i++)
                    {
                        // Lines sit in the middle of each step: min.x 0, max.x 300 and 30 lines
                        // give step 10 and x = 5, 15, up to 295.
                        float x = min.x+(i+0.5f)*step;
                        float y = t.interpolateHorTable(x);
                        viewport.drawLine(x,y,x,ybase);
                    }
                }
            }
            else if(acom.ywtab==1e20f)
                pLegend.addText("  No water table defined",ciWater.getColor());
            else
            {
                pLegend.addText("  Level y="+acom.ywtab,ciWater.getColor());
                viewport.setColor(ciWater.getColor());
                viewport.drawLine(min.x,acom.ywtab,max.x,acom.ywtab);
                if(acom.gravy!=0)
                {
                    float ytab = acom.ywtab;
                    float ybase = acom.gravy<0 ? min.y : max.y;
                    // The level is hatched only when it lies above the model's lowest y.
                    if(acom.ywtab>min.y)
                    {
                        float step = (max.x-min.x)/nlines;
                        for(int i=0; i<nlines; i++)
                        {
                            float x = min.x+(i+0.5f)*step;
                            viewport.drawLine(x,ytab,x,ybase);
                        }
                    }
                }
            }
        } finally { viewport.g.setPaintMode(); }
    }

    public void drawFBound()
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        if( udecInfo.fbound==null || udecInfo.fbound.length==0 ) return;
        pLegend.addText("Fluid boundary ("+udecInfo.fbound.length+")",ciFBound.getColor());
        viewport.setColor(ciFBound.getColor());
        for(int i=0; i<udecInfo.fbound.length; i++) {
            // Each entry holds at least four points; the path starts at the fourth and goes
            // through the first, second and third.
            viewport.moveTo(udecInfo.fbound[i][3]);
            for(int j=0; j<3; j++)
                viewport.lineTo(udecInfo.fbound[i][j]);
        }
    }

    public void drawBlockMats()
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getBlockCount()==0) return;
        // Nothing is drawn without a block material list.
        if(Manager.getBlockMatInfo().matlist==null) return;

        pLegend.addText("Block materials",Viewport.ciFore.getColor());
        // Counts are kept at mat-1 in 50 slots, so block material ids here must lie from 1 to 50.
        int nmatfills[] = new int[50];
        int nzonedfill = 0;
        // without thermal, deformable blocks are drawn as zoned blocks
        boolean bShowZoned = !Manager.getConfigInfo().thermal;
        for(int i=0; i<udecInfo.getBlockCount(); i++)
        {
            if(udecInfo.blocks[i].hide)
                continue;
            // Without thermal, deformable blocks are filled as zoned; the rest use their material
            // color, with mat 0 or below shown as unassigned.
            if(bShowZoned && !udecInfo.blocks[i].rigid)
            {
                udecInfo.blocks[i].drawFilledBlock( display.getViewport(), ciBlockOther.getColor() );
                nzonedfill++;
            }
            else if(udecInfo.blocks[i].mat<=0)
                udecInfo.blocks[i].drawFilledBlock( display.getViewport(), ciUnassignedBlockMat.getColor() );
            else
                udecInfo.blocks[i].drawFilledBlock( display.getViewport(),
                    Display.FillColorList[(udecInfo.blocks[i].mat-1) % 12].getColor() );
            // Counting uses mat alone, so a zoned block with a material counts both as zoned and
            // under its material.
            if(udecInfo.blocks[i].mat>0)
                nmatfills[udecInfo.blocks[i].mat-1]++;
        }

        // Legend names come from the block material list at mat-1, so each counted id must have an
        // entry there.
        for(int i=1; i<=50; i++)
            if(nmatfills[i-1]>0)
                pLegend.addTextBlock(""+Manager.getBlockMatInfo().matlist.list[i-1]+" ("+nmatfills[i-1]+")",
                    Viewport.ciFore.getColor(),
                    Display.FillColorList[(i-1) % 12].getColor());

        if(bShowZoned && nzonedfill>0)
            pLegend.addTextBlock("Zoned block ("+nzonedfill+")",Viewport.ciFore.getColor(),ciBlockOther.getColor());
    }

    public void drawContactsInsideRectangle(RVect p1, RVect p2, Color color)
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getContactCount()==0) return;
        for(int i=0; i<udecInfo.getContactCount(); i++)
        {
            // Picks contacts whose pc point lies in the inclusive box; entries are read without a
            // null check, unlike the other contact loops.
            if( udecInfo.contacts[i].pc.x>=p1.x && udecInfo.contacts[i].pc.x<=p2.x &&
                udecInfo.contacts[i].pc.y>=p1.y && udecInfo.contacts[i].pc.y<=p2.y )
                udecInfo.contacts[i].drawMat( display.getViewport(), color );
        }
    }

    public void drawContacts()
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getContactCount()==0) return;
        pLegend.addText("Block contact",ciContacts.getColor());
        for(int i=0; i<udecInfo.getContactCount(); i++)
            if(udecInfo.contacts[i]!=null)
                udecInfo.contacts[i].drawPointContact( display.getViewport(), ciContacts.getColor() );
    }

    public void drawContactMats()
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getContactCount()==0) return;

        pLegend.addText("Contact materials",Viewport.ciFore.getColor());
        // 100 slots indexed by joint matid-1.
        int nmatfills[] = new int[100];
        int njoined = 0;
        int nunass = 0;
        for(int i=0; i<100; i++)
            nmatfills[i] = 0;

        for(int i=0; i<udecInfo.getContactCount(); i++)
        {
            if(udecInfo.contacts[i]==null)
                continue;
            udecInfo.contacts[i].drawMat( display.getViewport(), null );
            // Construction contacts, cons 10, count as joined whatever their material; the rest
            // count under their matid when it is positive, else as unassigned.
            if(udecInfo.contacts[i].cons==10)
                njoined++;
            else if(udecInfo.contacts[i].jmi!=null && udecInfo.contacts[i].jmi.matid>0)
                nmatfills[udecInfo.contacts[i].jmi.matid-1]++;
            else
                nunass++;
        }

        if(njoined>0)
            pLegend.addTextBlock("Construction joints ("+njoined+")",Viewport.ciFore.getColor(),ciJoinedMat.getColor());
        if(nunass>0)
            pLegend.addTextBlock("Unassigned ("+nunass+")",Viewport.ciFore.getColor(),ciUnassignedJointMat.getColor());

        // A material is listed only while the joint material list has an entry at that index.
        for(int i=0; i<100; i++)
            if(nmatfills[i]>0 && Manager.getJointMatInfo().matlist.list.length>i)
                pLegend.addTextBlock(""+Manager.getJointMatInfo().matlist.list[i]+" ("+nmatfills[i]+")",
                    Viewport.ciFore.getColor(),
                    Display.LineColorList[i % 12].getColor());
    }

    public void drawContactID()
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getContactCount()==0) return;

        pLegend.addText("Contact ids",Viewport.ciFore.getColor());
        // Up to 100 distinct ids are collected; once 100 are held, later contacts are still drawn
        // but no longer counted, even when their id is already known.
        int ids[] = new int[100];
        int counts[] = new int[100];
        int nids = 0;
        for(int i=0; i<udecInfo.getContactCount(); i++)
        {
            if(udecInfo.contacts[i]==null)
                continue;
            udecInfo.contacts[i].drawID( display.getViewport() );
            // collect up to 100 distinct ids with their counts
            if(nids<100)
            {
                boolean bNew = true;
                // Linear search: a known id adds one to its count, a new id is appended with count
                // 1.
                for(int k=0; k<nids; k++)
                    if(udecInfo.contacts[i].id==ids[k])
                        { counts[k]++; bNew = false; break; }
                if(bNew)
                {
                    counts[nids] = 1;
                    ids[nids++] = udecInfo.contacts[i].id;
                }
            }
        }

        // sort ids ascending, keeping counts in step
        for(int i=0; i<nids-1; i++)
        {
            // Selection sort: each pass finds the smallest remaining id and swaps it, with its
            // count, into place; ids 7, 2, 5 become 2, 5, 7.
            int imin = i;
            for(int k=i+1; k<nids; k++)
                if(ids[imin]>ids[k])
                    imin = k;
            if(imin!=i)
            {
                int tmp = ids[i];
                ids[i] = ids[imin];
                ids[imin] = tmp;
                tmp = counts[i];
                counts[i] = counts[imin];
                counts[imin] = tmp;
            }
        }

        // The color index is the absolute id modulo 12, so ids -3, 3 and 15 all use index 3.
        for(int i=0; i<nids; i++)
            pLegend.addTextBlock("id "+ids[i]+" ("+counts[i]+")",
                Viewport.ciFore.getColor(),
                Display.FillColorList[Math.abs(ids[i]) % 12].getColor());
    }

    public void drawContactModels()
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getContactCount()==0) return;

        pLegend.addText("Contact models",Viewport.ciFore.getColor());
        // Counts for cons 1 to 11 sit at cons-1; cons 10 goes to the joined count instead, and
        // only models 1, 2, 5 and 3 are listed, in that order.
        int nmodels[] = new int[11];
        int njoined = 0;
        int nunass = 0;
        for(int i=0; i<11; i++)
            nmodels[i] = 0;

        for(int i=0; i<udecInfo.getContactCount(); i++)
        {
            if(udecInfo.contacts[i]==null)
                continue;
            int cons = udecInfo.contacts[i].cons;
            Color color;
            if(cons==10)
            {
                njoined++;
                color = ciJoinedMat.getColor();
            }
            else if(cons<=0)
            {
                nunass++;
                color = ciUnassignedJointMat.getColor();
            }
            else
            {
                nmodels[cons-1]++;
                // Models 1, 2, 3 and 5 have their own colors; any other positive model except 10
                // uses the foreground color.
                switch(cons)
                {
                    case 1: color = JointMatDef.ciCon1.getColor(); break;
                    case 2: color = JointMatDef.ciCon2.getColor(); break;
                    case 3: color = JointMatDef.ciCon3.getColor(); break;
                    case 5: color = JointMatDef.ciCon5.getColor(); break;
                    default: color = Viewport.ciFore.getColor(); break;
                }
            }
            udecInfo.contacts[i].drawMat( display.getViewport(), color );
        }

        if(njoined>0)
            pLegend.addTextBlock("Construction joints ("+njoined+")",Viewport.ciFore.getColor(),ciJoinedMat.getColor());
        if(nunass>0)
            pLegend.addTextBlock("Unassigned model ("+nunass+")",Viewport.ciFore.getColor(),ciUnassignedJointMat.getColor());
        if(nmodels[0]>0)
            pLegend.addTextBlock(" point contact - coulomb slip("+nmodels[0]+")",
                Viewport.ciFore.getColor(),JointMatDef.ciCon1.getColor());
        if(nmodels[1]>0)
            pLegend.addTextBlock(" joint area contact - coulomb slip ("+nmodels[1]+")",
                Viewport.ciFore.getColor(),JointMatDef.ciCon2.getColor());
        if(nmodels[4]>0)
            pLegend.addTextBlock(" joint area contact - coulomb slip with residual strength ("+nmodels[4]+")",
                Viewport.ciFore.getColor(),JointMatDef.ciCon5.getColor());
        if(nmodels[2]>0)
            pLegend.addTextBlock(" continuously yielding ("+nmodels[2]+")",
                Viewport.ciFore.getColor(),JointMatDef.ciCon3.getColor());
    }

    public void drawBlocksWithSimulatedZoning(Color color)
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getBlockCount()==0) return;
        boolean bAny = false;
        // Only deformable blocks, hidden ones included, get the simulated zoning.
        for(int i=0; i<udecInfo.getBlockCount(); i++)
        {
            if(!udecInfo.blocks[i].rigid)
            {
                udecInfo.blocks[i].drawSimulatedZoning(viewport,color);
                bAny = true;
            }
        }
        if(bAny)
            pLegend.addText("Simulated zoning",color);
    }

    public void drawBlocksWithSimulatedVoronoi(Color color)
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        if(udecInfo.getBlockCount()==0) return;
        boolean bAny = false;
        // Every block up to getBlockCount, rigid or not, goes through drawSimulatedZoning, so the
        // legend line appears whenever there is at least one block.
        for(int i=0; i<udecInfo.getBlockCount(); i++)
        {
            udecInfo.blocks[i].drawSimulatedZoning(viewport,color);
            bAny = true;
        }
        if(bAny)
            pLegend.addText("Simulated voronoi",color);
    }

    public void drawReins(int dia)
    {
        UdecInfo udecInfo = Manager.getUdecInfo();
        // Reinforcement nodes come from ReinData; null or hidden nodes are skipped, with hide
        // indexed in step with node, but the legend count is the full node array length.
        if( ReinData.node==null || ReinData.node.length==0 ) return;
        viewport.setColor(ciReins.getColor());
        RVect p;
        for(int i=0; i<ReinData.node.length; i++) {
            if(ReinData.node[i]==null||ReinData.hide[i])
                continue;
            p = ReinData.node[i];
            viewport.drawCircle(p,dia);
        }

        // legend
        pLegend.addText("Reinforcements ("+
            ReinData.node.length+")",ciReins.getColor());
    }

    public void drawCables(int dia)
    {
		UdecInfo udecInfo = Manager.getUdecInfo();
        if( udecInfo.cables==null || udecInfo.cables.length==0 ) return;
        for(int i=0; i<udecInfo.cables.length; i++) {
            if(udecInfo.cables[i]==null)
                continue;
            // Both node indices must lie within RElement.node; a cable outside it is reported on
            // standard output and skipped, while the legend still counts every array entry.
            if( udecInfo.cables[i].n1<0 ||
                udecInfo.cables[i].n1>=RElement.node.length ||
                udecInfo.cables[i].n2<0 ||
                udecInfo.cables[i].n2>=RElement.node.length   )
            {
                System.out.println("drawCable("+i+") failed, indices="+
                    udecInfo.cables[i].n1+" to "+
                    udecInfo.cables[i].n2+" nodecount="+RElement.node.length);
                continue;
            }
            udecInfo.cables[i].draw(display.getViewport(),ciCables.getColor(),dia);
        }

        // legend
        pLegend.addText("Cables ("+udecInfo.cables.length+")",ciCables.getColor());
    }
    public void drawRockbolts(int dia)
    {
		UdecInfo udecInfo = Manager.getUdecInfo();
        if( udecInfo.rockbolts==null || udecInfo.rockbolts.length==0 ) return;
        for(int i=0; i<udecInfo.rockbolts.length; i++) {
            // Unlike cables and liners, rockbolts are also skipped when RElement.node is null.
            if(udecInfo.rockbolts[i]==null || RElement.node==null)
                continue;
            if( udecInfo.rockbolts[i].n1<0 ||
                udecInfo.rockbolts[i].n1>=RElement.node.length ||
                udecInfo.rockbolts[i].n2<0 ||
                udecInfo.rockbolts[i].n2>=RElement.node.length   )
            {
                System.out.println("drawRockbolt("+i+") failed, indices="+
                    udecInfo.rockbolts[i].n1+" to "+
                    udecInfo.rockbolts[i].n2+" nodecount="+RElement.node.length);
                continue;
            }
            udecInfo.rockbolts[i].draw(display.getViewport(),ciRockbolts.getColor(),dia);
        }

        // legend
        pLegend.addText("Rockbolts ("+udecInfo.rockbolts.length+")",ciRockbolts.getColor());
    }
    public void drawLiners(int dia)
    {
		UdecInfo udecInfo = Manager.getUdecInfo();
        if( udecInfo.liners==null || udecInfo.liners.length==0 ) return;
        for(int i=0; i<udecInfo.liners.length; i++) {
            if(udecInfo.liners[i]==null)
                continue;
            // Same index check as for cables; failing liners are reported and skipped, and the
            // legend counts all entries.
            if( udecInfo.liners[i].n1<0 ||
                udecInfo.liners[i].n1>=RElement.node.length ||
                udecInfo.liners[i].n2<0 ||
                udecInfo.liners[i].n2>=RElement.node.length   )
            {
                System.out.println("drawLiner("+i+") failed, indices="+
                    udecInfo.liners[i].n1+" to "+
                    udecInfo.liners[i].n2+" nodecount="+RElement.node.length);
                continue;
            }
            udecInfo.liners[i].draw(display.getViewport(),ciLiners.getColor(),dia);
        }

        // legend
        pLegend.addText("Liners ("+udecInfo.liners.length+")",ciLiners.getColor());
    }
    public void drawSupports(int dia)
    {
		UdecInfo udecInfo = Manager.getUdecInfo();
        if( udecInfo.supports==null || udecInfo.supports.length==0 ) return;
        viewport.setColor(ciSupports.getColor());
        for(int i=0; i<udecInfo.supports.length; i++) {
            if(udecInfo.supports[i]==null)
                continue;
            // The color is set once above; each support then draws itself through this pane.
            udecInfo.supports[i].draw(this);
        }

        // legend
        pLegend.addText("Supports ("+udecInfo.supports.length+")",ciSupports.getColor());
    }
    public void drawStructNodes()
    {
        if(RElement.node==null) return;
        for(int i=0; i<RElement.node.length; i++) {
            // Only nodes with a negative id are drawn; null entries and ids of 0 or more are
            // skipped.
            if(RElement.node[i]==null || RElement.node[i].id>=0)
                continue;
            RElement.node[i].draw(this);
        }
    }

    public void drawStructNodeIDs()
    {
        if(RElement.node==null) return;
        for(int i=0; i<RElement.node.length; i++) {
            // Labels follow the same rule as drawStructNodes: only nodes with a negative id.
            if(RElement.node[i]==null || RElement.node[i].id>=0)
                continue;
            RElement.node[i].drawID(this);
        }
    }

    public void drawTables()
    {
		UdecInfo udecInfo = Manager.getUdecInfo();
		// The table list is always drawn; the legend line is added only when it holds tables.
		udecInfo.tablelist.drawTables( display.getViewport(), ciTable.getColor() );
		if(udecInfo.tablelist.areAny())
			pLegend.addText("Tables",ciTable.getColor());
    }

    public void drawHistories()
    {
        int nlocations = 0;
        viewport.setColor(ciHistory.getColor());
        // label each distinct history location once
        for(HistNode h=Manager.getUdecInfo().histlist; h!=null; h=h.next)
        {
            // Only a history with a position and no samepos link is drawn, so a location shared by
            // several histories is labelled once with its idlist.
            if(h.pos!=null && h.samepos==null)
            {
                viewport.drawCircle(h.pos,1);
                viewport.drawString(" "+h.idlist,h.pos);
                nlocations++;
            }
        }
        if(nlocations>0)
        {
            pLegend.addText("Histories by location ("+nlocations+")",ciHistory.getColor());
            // The legend lists every positioned history, shared locations included, with its
            // number and label.
            for(HistNode h=Manager.getUdecInfo().histlist; h!=null; h=h.next)
                if(h.pos!=null)
                    pLegend.addText("  "+h.n+": "+h.label,ciHistory.getColor());
        }
    }

    /**
     * When false, redraw paints the background and foreground but no model layers.
     */
    public boolean bDrawModel = true;

    public void redraw(Graphics g)
    {
        // Skips the paint while bSendModelNow is set; bDrawingNow is raised for the paint and
        // lowered in finally even when drawing throws.
        if(Manager.getMainFrame().bSendModelNow) return;
        Manager.getMainFrame().bDrawingNow = true;
        try{

        // Without a plotcommand the whole legend is rebuilt; with one only its non-plot entries
        // are cleared.
        if( plotcommand==null ){
            clearLegend();
        } else {
            pLegend.clearNonplot();
        }
        viewport.setGraphics(g);
        // Background first, then the model layers, then drawViewFore; each later layer draws over
        // the earlier ones.
        drawViewBack(g);
        if(bDrawModel && di!=null)
        {
            // At most one area fill is drawn, picked in this order: zone materials, block
            // materials, zone models, fixed states; the outlines and symbols below go on top of
            // it.
            if(di.fillzones.get()==1) fillZones(di.shownull.get()==1);
            else if(di.fillblockmat.get()==1) drawBlockMats();
            else if(di.fillzonemodels.get()==1) drawZoneModels(di.shownull.get()==1);
            else if(di.fixedblocks.get()==1) drawBlockFixStates();

            if(di.drawfbound.get()==1) drawFBound();

            if(di.drawzones.get()==1) drawZones(null,di.shownull.get()==1);

            if(di.drawblocks.get()==1) drawBlocks();

            if(di.drawfreecracks.get()==1) drawFreeCracks();

            if(di.drawouterboundary.get()==1) drawOuterBoundary(1);

            if(di.drawwater.get()==1) drawWater();

            // contact fills are mutually exclusive
            if(di.fillcontact.get()==1) drawContactMats();
            else if(di.fillcontact.get()==2) drawContactModels();
            else if(di.fillcontact.get()==3) drawContactID();
            if(di.drawcontacts.get()==1) drawContacts();

            if(di.drawdomains.get()==1) drawDomains();

            if(di.drawexcavations.get()==1) drawExcavations(1);

            if(di.drawcables.get()==1) drawCables(2);
            if(di.drawliners.get()==1) drawLiners(2);
            if(di.drawrockbolts.get()==1) drawRockbolts(2);
            if(di.drawreins.get()==1) drawReins(3);
            if(di.drawsupports.get()==1) drawSupports(2);

            if(di.drawtables.get()==1) drawTables();
            if(di.drawjregion.get()==1) Manager.getUdecInfo().jregions.drawAll(this);
            if(di.drawhistory.get()==1) drawHistories();

            // The value is passed on as the mode, with 4 meaning fluid conditions.
            if(di.drawboundarycond.get()>0) drawBoundaryCond(di.drawboundarycond.get());

            if(di.drawgravity.get()==1) drawGravity();
        }

        drawViewFore(g);

        } finally { Manager.getMainFrame().bDrawingNow = false; }
    }

    public void drawViewFore(Graphics g)
    {
        // The tool's drawings go above the model, then endPaint lets it finish.
        super.drawViewFore(g);
        if(tp!=null)
            tp.drawTools(g);

        // Allow selected objects to paint themselves.
        endPaint(g);
    }

    protected void beginPaint(Graphics g)
    {
        // beginPaint and endPaint forward to the tool pane only when one is set.
        if(tp!=null) tp.beginPaint(g);
    }
    protected void endPaint(Graphics g)
    {
        // Allow selected objects to paint themselves.
        if(tp!=null) tp.endPaint(g);
    }

    public void clearLegend()
    {
        // The base legend is cleared, the project lines are added back, and the legend is
        // repainted.
        super.clearLegend();
        addProjectToLegend();
        pLegend.repaint();
    }

    /**
     * Shared formatters in the default locale: f2 shows exactly 2 decimals and f4 exactly 4, so
     * 1.5 prints as 1.50 and as 1.5000.
     */
    private static NumberFormat f2 = NumberFormat.getInstance();
    private static NumberFormat f4 = NumberFormat.getInstance();
    static {
        f2.setMaximumFractionDigits(2);
        f2.setMinimumFractionDigits(2);
        f4.setMaximumFractionDigits(4);
        f4.setMinimumFractionDigits(4);
    }
    public void addProjectToLegend()
    {
        String str = Manager.getMainFrame().projectname;
        // A null or empty name or title is shown as a placeholder.
        if(str==null || str.equals("")) str = "<No name>";
        pLegend.addText("Project:"+str,CaptionPane.ciLegend.getColor(),true);
        str = Manager.getMainFrame().getProjectTitle();
        if(str==null || str.equals("")) str = "<No title>";
        pLegend.addText("Title:"+str,CaptionPane.ciLegend.getColor(),true);

        // When movcom.movie is 1, a red line shows nmstep and the file name that Convert.getString
        // reads from mv1com.movfil.
        if(movcom.movie==1)
            pLegend.addText("Movie ON: ["+movcom.nmstep+"] "+Convert.getString(mv1com.movfil),Color.red,true);

        // The cycle block appears when any counter is positive; each time line also needs a
        // positive cycle count as well as a positive time.
        if(acom.nctot>0 || times.ttot>0 || times.ttotf>0 ||
            times.timeth>0 || times.ctime>0)
        {
            pLegend.addText("---------",CaptionPane.ciLegend.getColor(),true);
            pLegend.addText("Cycle "+acom.nctot,CaptionPane.ciLegend.getColor(),true);
            if(acom.nctot>0)
            {
                    if(times.ttot>0)
                        pLegend.addText("Time "+f4.format(times.ttot)+" sec",CaptionPane.ciLegend.getColor(),true);
                    if(times.ttotf>0)
                        pLegend.addText("Flow time "+f4.format(times.ttotf)+" sec",CaptionPane.ciLegend.getColor(),true);
                    if(times.timeth>0)
                        pLegend.addText("Thermal time "+f4.format(times.timeth)+" sec",CaptionPane.ciLegend.getColor(),true);
                    if(times.ctime>0)
                        pLegend.addText("Creep time "+f4.format(times.ctime)+" sec",CaptionPane.ciLegend.getColor(),true);
            }
            // A nonzero rfos adds a factor of safety line with two decimals.
            if(acom.rfos!=0)
                pLegend.addText("Factor of safety: "+f2.format(acom.rfos),CaptionPane.ciLegend.getColor(),true);
            pLegend.addText("---------",CaptionPane.ciLegend.getColor(),true);
        }


    }

    public void drawSuppByID(int id)
    {}
    public void drawSuppProps(float range)
    {}
    public boolean safeSupp(RVect v, int a, float currentAng, float dmax2)
    {
        int n=0;
        int nsafe=0;
        // Angles above 180 are reduced by remainder: 200 becomes 20 and 400 becomes 40, while 180
        // itself stays.
        if(currentAng>180)
            currentAng %= 180;
        // Degrees to radians: 90 gives about 1.5708.
        float rangeRadians = currentAng*3.1415927f/180.0f;
        if(Manager.getUdecInfo().blocks.length==0)
            return false;

        return false;
    }
    public float[] safeLine(float range1, float range2, float range3)
    {
        return null;
    }
}
