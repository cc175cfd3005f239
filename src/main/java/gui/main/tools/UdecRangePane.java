/*
 * Tracks and XOR-draws hover highlights for a range-selection pane over a block model. Each
 * mouseMovedSelect method erases the object it last drew by drawing it again in XOR mode, then
 * draws the new object and records it in an on_ field, so those fields must match what is on
 * screen. The highlight*Range methods instead XOR-draw every object whose reference point passes
 * isPointInRange, so calling one twice removes what the first call drew. hideHighlight erases the
 * tracked highlights through the same methods, while resetHighlight and clearRange only forget
 * them. When rangemode is 0, getRangeData and drawTools use the hovered block and the cursor
 * position.
 */
package gui.main.tools;

import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.main.Manager;
import gui.util.RVect;

import java.awt.Graphics;

public abstract class UdecRangePane extends BaseRangePane {
    //--- highlight state
    int oldpoint = -1;
    BlockData on_block = null;//block under the cursor
    RVect on_pos = null;//current cursor position
    GpData on_gp = null;//gridpoint under the cursor
    /**
     * Both excavation indices use -1 for none; they are kept apart because the fill and the point
     * markers are drawn and erased independently.
     */
    int on_excavation1 = -1;//excavation shown filled
    int on_excavation2 = -1;//excavation shown by its points
    ZoneData on_zone = null;//zone under the cursor
    ContactData on_contact = null;//contact under the cursor
    ContactData on_contact2 = null;//contact lying next to on_contact
    DomainData on_domain = null;//domain under the cursor
    BoundGpData on_exbound = null;//outer boundary point under the cursor
    BoundGpData on_inbound = null;//inner boundary point under the cursor
    /**
     * Drawn in the range colour by drawTools while rangemode is 0; nothing in this class assigns
     * it.
     */
    BlockData pick_block;

    public UdecRangePane() {
        // The no-argument form passes true as isBlock0 to the base pane.
        super(true);
    }

    public UdecRangePane(boolean isBlock0) {
        super(isBlock0);
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    public abstract void highlightRange();

    @Override
    public VFPane getViewPane() {
        // Every instance returns the single VFPane instance, so every highlight below is drawn on
        // that pane's graphics.
        return VFPane.getInstance();
    }

    @Override
    public void buildRangeList() {
        super.buildRangeList();
    }

    @Override
    public RangeData getRangeData() {
        if (rangemode == 0) {//picked block: disk centre is the cursor position
            // With no hovered block there is no centre for the disk, so callers get null instead
            // of range data without a centre.
            if (on_block == null) {
                return null;
            }
            RangeData d = super.getRangeData();
            // on_pos is refreshed on every move by mouseMovedSelectBlock, even while the block is
            // unchanged, so the centre follows the cursor inside one block.
            d.diskcenter = on_pos;
            return d;
        }
        return super.getRangeData();
    }

    @Override
    public void buildRangeList0() {
        super.buildRangeList0();
    }

    @Override
    public void drawTools(Graphics g) {
        // When the range is disabled nothing is drawn, including what the base class would add.
        if (!isRangeEnabled()) {
            return;
        }
        if (rangemode == 0 && pick_block != null) {
            pick_block.drawBlock(getViewport(), ciRange.getColor(), false);
        }
        super.drawTools(g);
    }

    /** Highlights the range point under the cursor. */
    public void mouseMovedSelectPoint(int pt_index) {
        int w2 = ViewPane.giMarkerBoxSize.getInt();

        Graphics g = getViewPane().getGraphics();
        try {
            getViewport().setGraphics(g);

            //XOR drawing erases the old marker
            g.setXORMode(getViewPane().getBackgroundColor());
            getViewport().setColor(Viewport.ciFore.getColor());
            // There is no early return for an unchanged index: passing the same index erases the
            // box and draws it again, so it stays visible.
            if (oldpoint >= 0) {
                getViewport().drawBox(pos[oldpoint], w2);
            }

            oldpoint = pt_index;

            if (oldpoint >= 0) {
                getViewport().drawBox(pos[oldpoint], w2);
            }

            g.setPaintMode();
        } finally {
            // Disposing releases the context obtained from getGraphics even when a draw throws.
            g.dispose();
        }
    }

    /** Highlights the block under the cursor. */
    public void mouseMovedSelectBlock(BlockData blk, RVect pt) {
        // Stored before the identity check, so getRangeData gets the latest cursor point even
        // while the same block stays hovered.
        on_pos = pt;

        // References are compared. An unchanged block must not be drawn again, because a second
        // XOR draw would erase its highlight.
        if (blk == on_block) {
            return;
        }

        Graphics g = getViewPane().getGraphics();
        try {
            getViewport().setGraphics(g);

            //XOR drawing erases the old highlight
            g.setXORMode(getViewPane().getBackgroundColor());
            // Erase first, then draw. Moving from block A to block B draws A, which removes its
            // fill, then draws B, which shows it. Both draws use the same colour, so the XOR pairs
            // cancel.
            if (on_block != null) {
                on_block.drawFilledBlock(getViewport(), VFPane.ciHighlightDim.getColor());
            }
            if (blk != null) {
                blk.drawFilledBlock(getViewport(), VFPane.ciHighlightDim.getColor());
            }
            // Recording blk only after both draws keeps on_block equal to what is on screen; null
            // means nothing is highlighted.
            on_block = blk;

            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /** Highlights the block and gridpoint under the cursor. */
    public void mouseMovedSelectBlockGp(BlockData blk, GpData gp, RVect pt) {
        on_pos = pt;

        // This early return also skips the gridpoint code, so the gridpoint marker and on_gp
        // change only when the hovered block changes.
        if (blk == on_block) {
            return;
        }

        Graphics g = getViewPane().getGraphics();
        try {
            getViewport().setGraphics(g);

            //XOR drawing erases the old highlight
            g.setXORMode(getViewPane().getBackgroundColor());
            if (on_block != null) {
                on_block.drawFilledBlock(getViewport(), VFPane.ciHighlightDim.getColor());
            }

            if (blk != null) {
                blk.drawFilledBlock(getViewport(), VFPane.ciHighlightDim.getColor());
            }

            on_block = blk;

            // The boxes use whatever colour the viewport already holds, since this method sets
            // none.
            if (on_gp != null) {
                getViewport().drawBox(on_gp, ViewPane.giMarkerBoxSize.getInt());
            }
            if (gp != null) {
                getViewport().drawBox(gp, ViewPane.giMarkerBoxSize.getInt());
            }

            on_gp = gp;

            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /** Highlights the gridpoint under the cursor. */
    public void mouseMovedSelectGp(GpData gp) {
        if (gp == on_gp) {
            return;
        }

        Graphics g = getViewPane().getGraphics();
        try {
            getViewport().setGraphics(g);

            //XOR drawing erases the old marker
            g.setXORMode(getViewPane().getBackgroundColor());
            // The colour is set on the Graphics before the boxes; erase and redraw use the same
            // colour, so the XOR pair cancels.
            g.setColor(VFPane.ciHighlightBright.getColor());
            if (on_gp != null) {
                getViewport().drawBox(on_gp, ViewPane.giMarkerBoxSize.getInt());
            }

            if (gp != null) {
                getViewport().drawBox(gp, ViewPane.giMarkerBoxSize.getInt());
            }

            on_gp = gp;

            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /** Highlights the outer boundary point under the cursor. */
    public void mouseMovedSelectExBound(BoundGpData bgp) {
        if (bgp == on_exbound) {
            return;
        }

        Graphics g = getViewPane().getGraphics();
        try {
            Manager.getUdecInfo();
            getViewport().setGraphics(g);

            //XOR drawing erases the old marker
            g.setXORMode(getViewPane().getBackgroundColor());
            g.setColor(VFPane.ciHighlightBright.getColor());
            if (on_exbound != null) {
                // Boundary markers use a fixed size of 3 rather than the marker-size setting used
                // for gridpoints and domains.
                getViewport().drawBox(on_exbound, 3);
            }

            if (bgp != null) {
                getViewport().drawBox(bgp, 3);
            }

            on_exbound = bgp;

            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /** Highlights the inner boundary point under the cursor. */
    public void mouseMovedSelectInBound(BoundGpData bgp) {
        if (bgp == on_inbound) {
            return;
        }

        Graphics g = getViewPane().getGraphics();
        try {
            Manager.getUdecInfo();
            getViewport().setGraphics(g);

            //XOR drawing erases the old marker
            g.setXORMode(getViewPane().getBackgroundColor());
            g.setColor(VFPane.ciHighlightBright.getColor());
            if (on_inbound != null) {
                getViewport().drawBox(on_inbound, 3);
            }

            if (bgp != null) {
                getViewport().drawBox(bgp, 3);
            }

            on_inbound = bgp;

            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /** Highlights the excavation under the cursor as a filled polygon. */
    public void mouseMovedSelectExcavationFill(int id) {
        if (id == on_excavation1) {
            return;
        }

        Graphics g = getViewPane().getGraphics();
        try {
            getViewport().setGraphics(g);

            //XOR drawing erases the old highlight
            g.setXORMode(getViewPane().getBackgroundColor());
            g.setColor(VFPane.ciHighlightDim.getColor());
            if (on_excavation1 >= 0) {
                // excavations[id] is filled as that excavation's polygon; a non-negative id must
                // be a valid index, or the array access throws.
                getViewport().fillPolygon(Manager.getUdecInfo().excavations[on_excavation1]);
            }

            if (id >= 0) {
                getViewport().fillPolygon(Manager.getUdecInfo().excavations[id]);
            }

            on_excavation1 = id;

            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /** Highlights the points of the excavation under the cursor. */
    public void mouseMovedSelectExcavationPoints(int id) {
        if (id == on_excavation2) {
            return;
        }

        Graphics g = getViewPane().getGraphics();
        try {
            getViewport().setGraphics(g);

            //XOR drawing erases the old markers
            g.setXORMode(getViewPane().getBackgroundColor());
            g.setColor(VFPane.ciHighlightBright.getColor());
            if (on_excavation2 >= 0) {
                // Each vertex of the old excavation gets its own box, drawn again to erase it, so
                // an excavation with n points costs n boxes.
                for (int i = 0; i < Manager.getUdecInfo().excavations[on_excavation2].length;
                                i++) {
                    getViewport().drawBox(Manager.getUdecInfo().excavations[on_excavation2][i], 3);
                }
            }

            if (id >= 0) {
                for (int i = 0; i < Manager.getUdecInfo().excavations[id].length;
                                i++) {
                    getViewport().drawBox(Manager.getUdecInfo().excavations[id][i], 3);
                }
            }

            on_excavation2 = id;

            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /** Highlights the zone under the cursor. */
    public void mouseMovedSelectZone(ZoneData z) {
        if (z == on_zone) {
            return;
        }

        Graphics g = getViewPane().getGraphics();
        try {
            getViewport().setGraphics(g);

            //XOR drawing erases the old highlight
            g.setXORMode(getViewPane().getBackgroundColor());
            if (on_zone != null) {
                on_zone.draw(getViewport(), VFPane.ciHighlightDim.getColor(), true);
            }

            if (z != null) {
                z.draw(getViewport(), VFPane.ciHighlightDim.getColor(), true);
            }

            on_zone = z;

            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /** Highlights the contact under the cursor and the contact lying next to it. */
    public void mouseMovedSelectContact(ContactData con) {
        // Unlike the other hover methods there is no early return, because the neighbouring
        // contact is looked up on every call, even when con is unchanged.
        Graphics g = getViewPane().getGraphics();
        try {
            Manager.getUdecInfo();
            getViewport().setGraphics(g);

            g.setXORMode(getViewPane().getBackgroundColor());

            if (con != on_contact) {
                // Contacts whose cons is 10 are skipped both when drawing and when erasing, so
                // their XOR pairs stay balanced and this method never highlights them.
                if (on_contact != null && on_contact.cons != 10) {
                    on_contact.drawMat(getViewport(), VFPane.ciHighlightBright.getColor());
                }
                if (con != null && con.cons != 10) {
                    con.drawMat(getViewport(), VFPane.ciHighlightBright.getColor());
                }
                on_contact = con;
            }

            ContactData con2 = null;
            if (con != null) {
                //search tolerance scaled by the contact's distance from the origin
                float df = (con.pc.abs() + 1) * 1E-6f;
                // When con is null, con2 stays null, so the branch below erases any previously
                // highlighted neighbour.
                con2 = Manager.getUdecInfo().getContactNearContact(con, df);
            }
            if (con2 != on_contact2) {
                if (on_contact2 != null && on_contact2.cons != 10) {
                    on_contact2.drawMat(getViewport(),
                                        VFPane.ciHighlightBright.getColor());
                }
                if (con2 != null && con2.cons != 10) {
                    con2.drawMat(getViewport(), VFPane.ciHighlightBright.getColor());
                }
                on_contact2 = con2;
            }

            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /** Highlights the domain under the cursor. */
    public void mouseMovedSelectDomain(DomainData dp) {
        if (dp == on_domain) {
            return;
        }

        Graphics g = getViewPane().getGraphics();
        try {
            Manager.getUdecInfo();
            getViewport().setGraphics(g);

            //XOR drawing erases the old marker
            g.setXORMode(getViewPane().getBackgroundColor());
            g.setColor(VFPane.ciHighlightBright.getColor());
            if (on_domain != null) {
                getViewport().drawBox(on_domain, ViewPane.giMarkerBoxSize.getInt());
            }

            if (dp != null) {
                getViewport().drawBox(dp, ViewPane.giMarkerBoxSize.getInt());
            }

            on_domain = dp;

            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /**
     * Erases the tracked highlights by moving each selection to nothing. Each call draws its old
     * object once more in XOR and clears its field, and the block call also sets on_pos to null.
     */
    public void hideHighlight() {
        mouseMovedSelectBlock(null, null);
        mouseMovedSelectExcavationFill(-1);
        mouseMovedSelectExcavationPoints( -1);
        mouseMovedSelectPoint(-1);
        mouseMovedSelectZone(null);
        mouseMovedSelectContact(null);
        mouseMovedSelectDomain(null);
        mouseMovedSelectExBound(null);
        mouseMovedSelectInBound(null);
    }

    /**
     * Forgets the tracked objects without drawing anything. This suits a picture that has just
     * been repainted; if the old highlights are still on screen, nothing will erase them later.
     */
    public void resetHighlight() {
        on_block = null;
        on_excavation1 = -1;
        on_excavation2 = -1;
        oldpoint = -1;
        on_zone = null;
        on_contact = null;
        on_contact2 = null;
        on_domain = null;
        on_exbound = null;
        on_inbound = null;
    }

    @Override
    public void clearRange() {
        // State is dropped before the base class clears the range, so later hover calls start from
        // an empty highlight rather than XOR-drawing objects recorded before the clear.
        resetHighlight();
        super.clearRange();
    }

    //----------- highlight visible blocks whose centroid is in range
    public void highlightBlockRange() {
        // These range highlights keep no state: what is shown is whatever passes isPointInRange
        // now, so undoing them means calling the same method again with the same range.
        Graphics g = getViewPane().getGraphics();
        g.setXORMode(getViewPane().getBackgroundColor());

        UdecInfo info = Manager.getUdecInfo();
        // An empty block count and a null block array both end the method before anything is
        // drawn.
        if (info.getBlockCount() == 0) {
            return;
        }
        int count = 0;
        if (info.blocks == null) {
            return;
        }

        for (int i = 0; i < info.getBlockCount(); i++) {
            // Null slots and hidden blocks are skipped. A block is tested by its centroid only, so
            // a block partly inside the range is shown only if its centroid is inside.
            if (info.blocks[i] == null || info.blocks[i].hide) {
                continue;
            }
            if (isPointInRange(info.blocks[i].centroid)) {
                info.blocks[i].drawFilledBlock(getViewport(),
                                               VFPane.ciHighlightDim.getColor());
            }
        }

        g.setPaintMode();
    }

    //----------- highlight visible rigid blocks whose centroid is in range
    public void highlightUnzonedBlockRange() {
        Graphics g = getViewPane().getGraphics();
        g.setXORMode(getViewPane().getBackgroundColor());

        UdecInfo info = Manager.getUdecInfo();
        if (info.getBlockCount() == 0) {
            return;
        }
        if (info.blocks == null) {
            return;
        }

        for (int i = 0; i < info.getBlockCount(); i++) {
            if (info.blocks[i] == null || info.blocks[i].hide) {
                continue;
            }

            // Only rigid blocks pass this filter; highlightZonedBlockRange applies the opposite
            // test, so the two together cover the same blocks as highlightBlockRange.
            if (!info.blocks[i].rigid) {
                continue;
            }
            if (isPointInRange(info.blocks[i].centroid)) {
                info.blocks[i].drawFilledBlock(getViewport(),
                                               VFPane.ciHighlightDim.getColor());
            }
        }

        g.setPaintMode();
    }

    //----------- highlight visible deformable blocks whose centroid is in range
    public void highlightZonedBlockRange() {
        Graphics g = getViewPane().getGraphics();
        g.setXORMode(getViewPane().getBackgroundColor());

        UdecInfo info = Manager.getUdecInfo();
        if (info.getBlockCount() == 0) {
            return;
        }
        if (info.blocks == null) {
            return;
        }

        for (int i = 0; i < info.getBlockCount(); i++) {
            if (info.blocks[i] == null || info.blocks[i].hide) {
                continue;
            }

            if (info.blocks[i].rigid) {
                continue;
            }
            if (isPointInRange(info.blocks[i].centroid)) {
                info.blocks[i].drawFilledBlock(getViewport(),
                                               VFPane.ciHighlightDim.getColor());
            }
        }

        g.setPaintMode();
    }

    //----------- highlight zones whose centre is in range
    public void highlightZoneRange() {
        Graphics g = getViewPane().getGraphics();
        g.setXORMode(getViewPane().getBackgroundColor());

        UdecInfo info = Manager.getUdecInfo();
        // The zone count only gates the method. The loop walks the whole blocks array and each
        // block's zones, skips null slots, and tests each zone by its cent point.
        if (info.getZoneCount() == 0) {
            return;
        }

        ZoneData z;
        for (int i = 0; i < info.blocks.length; i++) {
            if (info.blocks[i] == null || info.blocks[i].zones == null) {
                continue;
            }
            for (int j = 0; j < info.blocks[i].zones.length; j++) {
                if (info.blocks[i].zones[j] == null) {
                    continue;
                }
                z = info.blocks[i].zones[j];
                if (isPointInRange(z.cent)) {
                    z.draw(getViewport(), VFPane.ciHighlightDim.getColor(), true);
                }
            }
        }

        g.setPaintMode();
    }

    //----------- highlight outer boundary points in range
    public void highlightOuterBoundaryRange() {
        Graphics g = getViewPane().getGraphics();
        g.setXORMode(getViewPane().getBackgroundColor());

        // Boundary points come from the static ZoneData arrays rather than from UdecInfo; an empty
        // array simply skips the loop.
        for (int i = 0; i < ZoneData.exbound.length; i++) {
            if (isPointInRange(ZoneData.exbound[i])) {
                getViewport().drawBox(ZoneData.exbound[i], 3);
            }
        }

        g.setPaintMode();
    }

    //----------- highlight inner boundary points in range
    public void highlightInnerBoundaryRange() {
        Graphics g = getViewPane().getGraphics();
        g.setXORMode(getViewPane().getBackgroundColor());

        for (int i = 0; i < ZoneData.inbound.length; i++) {
            if (isPointInRange(ZoneData.inbound[i])) {
                getViewport().drawBox(ZoneData.inbound[i], 3);
            }
        }

        g.setPaintMode();
    }

    //----------- highlight gridpoints in range
    public void highlightGpRange() {
        Graphics g = getViewPane().getGraphics();
        g.setXORMode(getViewPane().getBackgroundColor());

        // Gridpoints are drawn only when at least one block exists, although the points themselves
        // come from ZoneData.gp.
        if (Manager.getUdecInfo().getBlockCount() == 0) {
            return;
        }

        for (int i = 0; i < ZoneData.gp.length; i++) {
            if (isPointInRange(ZoneData.gp[i])) {
                getViewport().drawBox(ZoneData.gp[i], 3);
            }
        }

        g.setPaintMode();
    }

    //----------- highlight contacts in range
    public void highlightContactRange() {
        Graphics g = getViewPane().getGraphics();
        g.setXORMode(getViewPane().getBackgroundColor());

        UdecInfo info = Manager.getUdecInfo();

        ContactData c;
        // Each contact up to getContactCount is tested by its pc point and drawn with draw,
        // whereas highlightJointRange draws the same contacts with drawMat.
        for (int i = 0; i < info.getContactCount(); i++) {
            c = info.contacts[i];
            if (isPointInRange(c.pc)) {
                c.draw(getViewport(), VFPane.ciHighlightBright.getColor());
            }
        }

        g.setPaintMode();
    }

    //----------- highlight domains in range
    public void highlightDomainRange() {
        Graphics g = getViewPane().getGraphics();
        g.setXORMode(getViewPane().getBackgroundColor());

        // The colour is set once on the viewport before the loop rather than on the Graphics.
        getViewport().setColor(VFPane.ciHighlightBright.getColor());

        Manager.getUdecInfo();
        DomainData dp;
        for (int i = 0; i < ZoneData.domain.length; i++) {
            dp = ZoneData.domain[i];
            if (isPointInRange(dp)) {
                getViewport().drawBox(dp, 3);
            }
        }

        g.setPaintMode();
    }

    //----------- highlight joint material of contacts in range
    public void highlightJointRange() {
        Graphics g = getViewPane().getGraphics();
        g.setXORMode(getViewPane().getBackgroundColor());

        UdecInfo info = Manager.getUdecInfo();
        if (info.getContactCount() == 0) {
            return;
        }

        for (int i = 0; i < info.getContactCount(); i++) {
            // Unlike mouseMovedSelectContact, this loop draws material for every contact in range,
            // including those whose cons is 10.
            if (isPointInRange(info.contacts[i].pc)) {
                info.contacts[i].drawMat(getViewport(),
                                         VFPane.ciHighlightBright.getColor());
            }
        }

        g.setPaintMode();
    }

}
