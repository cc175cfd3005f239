/*
 * Keeps a list of pending cable segments that the user adds, deletes or edits in the 2D view, and
 * sends them as commands when executed. In Add mode a press records a snapped start point, each
 * drag rubber-bands a line with XOR drawing, and the release builds a CableItem once its dialog is
 * accepted. In Edit mode a drag moves one grabbed endpoint, or all endpoints near the press, by
 * writing into the RVect objects the list items hold. Hover highlights are kept in oldnode and
 * oldelement and toggled with XOR. Each full repaint forgets those highlights.
 */
package gui.main.tools.struct;

import gui.kernel.Ui;
import gui.kernel.plot.CaptionPane;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.tools.VFPane;
import gui.main.tools.VFToolPane;
import gui.main.tools.ZoneData;
import gui.util.IVect;
import gui.util.Math2;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class CableTool extends VFToolPane implements ActionListener {
    public static final String sClear = "Clear all";
    public static final String sClearTip = "Clear all cables";
    public static final char cClear = 'C';
    public final static String sAdd = "Add";
    public final static String sDelete = "Delete";
    public final static String sEdit = "Edit";
    public static final String sDefProp = "Use default";
    public static final String sMoveOne = "Move one";
    public static final String sMoveAll = "Move all";

    /**
     * Drag state. In Add mode start is the pressed point and finish the current mouse point. In
     * move-one editing finish is the grabbed endpoint object and start the opposite end of its
     * cable. A non-null start marks a press in progress, and mouseMoved and mouseReleased2 test
     * for it.
     */
    RVect start;
    RVect finish;
    /**
     * Move-all drag state: finish2 holds the endpoint objects found near the press, and start2 the
     * opposite ends returned by findOtherNodes for them.
     */
    RVect[] start2;
    RVect[] finish2;

    JRadioButton rbAdd, rbDelete, rbEdit;
    JRadioButton rbMoveOne, rbMoveAll;
    JButton2 bInput, bClear;

    /**
     * Pending CableItem objects that have not yet been sent by execute. The list is raw, so every
     * read casts.
     */
    ArrayList list;

    public CableTool() {
        super("Cable");
        setTitle("Create cable elements");
        setHelpFile("cabletool.htm");
        //drawing options
        di.drawblocks.setDefault(1);
        di.drawzones.setDefault(1);
        di.fillzones.setDefault(1);
        di.drawliners.setDefault(1);
        di.drawcables.setDefault(1);
        di.drawrockbolts.setDefault(1);
        di.drawreins.setDefault(1);

        // Created before any updateEnabled call; updateEnabled also checks it for null.
        list = new ArrayList();

        JPanel2 pModes = new JPanel2(new GridLayout(3, 1));
        pModes.setBorder(BorderFactory.createTitledBorder("Modes"));
        pModes.add(rbAdd = new JRadioButton(sAdd, true));
        rbAdd.addActionListener(this);
        pModes.add(rbDelete = new JRadioButton(sDelete));
        rbDelete.addActionListener(this);
        pModes.add(rbEdit = new JRadioButton(sEdit));
        rbEdit.addActionListener(this);
        new ButtonGroup2(rbAdd, rbDelete, rbEdit);

        JPanel2 pTop = new JPanel2(new BorderLayout());
        pTop.add(pModes, "North");

        JPanel2 pModes2 = new JPanel2(new GridLayout(2, 1));
        pModes2.setBorder(BorderFactory.createTitledBorder("Group"));
        pModes2.add(rbMoveOne = new JRadioButton(sMoveOne, true));
        rbMoveOne.addActionListener(this);
        pModes2.add(rbMoveAll = new JRadioButton(sMoveAll));
        rbMoveAll.addActionListener(this);
        new ButtonGroup2(rbMoveOne, rbMoveAll);

        JPanel2 pBot = new JPanel2(new BorderLayout());
        pBot.add(pModes2, "North");

        JPanel2 pAll = new JPanel2(new BorderLayout());
        pAll.add(pTop, "North");
        pAll.add(pBot, "South");

        JPanel2 pCommands = new JPanel2(new GridLayout(3, 1));
        pCommands.add(bInput = new JButton2("Add by input", this, "Add new element, position numerically", 'i'));
        pCommands.add(new JLabel(" "));
        pCommands.add(bClear = new JButton2(sClear, this, sClearTip, cClear));

        setLayout(new BorderLayout());
        add(pAll, "North");
        add(pCommands, "South");
        // With the list still empty, this disables Delete, Edit and Clear and keeps Add selected.
        updateEnabled();
    }

    public void repaintView() {
        super.repaintView();
        // A full repaint has already wiped the XOR highlights, so the references are dropped.
        // Otherwise the next mouseMoved would XOR them again and re-show them instead of erasing
        // them.
        oldelement = null;
        oldnode = null;
    }

    public boolean useBatch() {
        return false; 
    }

    /**
     * Drops every pending cable; updateEnabled then finds the list empty and forces Add mode.
     */
    public void resetState() {
        list.clear();
        updateEnabled();
    }

    /**
     * Returns the index of the first cable where the parameters from getSegmentParameters give x
     * strictly between 0 and 1 and |y| below tol, or -1. The first match in list order wins.
     */
    public int findElementIndex(RVect r, float tol) {
        RVect ms = new RVect();
        for (int i = 0; i < list.size(); i++) {
            CableItem el = (CableItem) list.get(i);
            ms.getSegmentParameters(el.a, el.b, r);
            if (ms.x > 0 && ms.x < 1 && Math.abs(ms.y) < tol) return i;
        }
        return -1;
    }

    public CableItem findElement(RVect r, float tol) {
        int i = findElementIndex(r, tol);
        if (i < 0) return null;
        return (CableItem) list.get(i);
    }

    /**
     * Needs an exact coordinate match (distance 0) and returns the opposite endpoint of the first
     * such cable. It returns the object itself, so moving it moves that cable's end.
     */
    public RVect findOtherNode(RVect r) {
        for (int i = 0; i < list.size(); i++) {
            CableItem el = (CableItem) list.get(i);
            if (el.a.dist(r) == 0.0f) return el.b;
            if (el.b.dist(r) == 0.0f) return el.a;
        }
        return null;
    }

    /**
     * Compares by object identity, not coordinates. It adds one entry per matching (cable, point)
     * pair, in cable order, so the result need not line up with r.
     */
    public RVect[] findOtherNodes(RVect[] r) {
        ArrayList array = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            CableItem el = (CableItem) list.get(i);
            for (int j = 0; j < r.length; j++) { 
                if (el.a == r[j]) array.add(el.b); 
                else if (el.b == r[j]) array.add(el.a);
            }
        }
        RVect[] res = new RVect[array.size()];
        for (int i = 0; i < array.size(); i++) res[i] = (RVect) array.get(i);
        return res; 
    }

    /**
     * Text shown in the Ctrl-hover status line: "cable node", "gp", or empty when nothing was
     * found. It is null before the first snap.
     */
    private String snapItem = null; 

    public void snapToNode(RVect finish) {
        // The snap search reaches ten marker boxes, converted from pixels to real units.
        float srange = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt()) * 10;
        // 1e20 acts as "no candidate", so a missing candidate never wins the comparison below.
        // Example: with only a gp found, e1 stays 1e20, e2 is smaller, and the gp is used.
        float e1 = 1e20f, e2=1e20f;
        // last=false skips points at distance exactly zero, so the point itself is never its own
        // snap target.
        RVect temp = findNode(finish, srange, false);
        System.out.println("Snap node="+temp); 
        if (temp != null) e1 = finish.dist(temp);
        RVect gp = ZoneData.findGp(finish);
        if (gp != null) e2 = finish.dist(gp);
        if (temp == null && gp == null) {
            snapItem = ""; 
            return;
        }
        // Ties go to the gp: with e1 == e2 the test fails and the else branch runs.
        if (e1 < e2) {
            // Copies coordinates into the caller's vector in place; no new object is made.
            finish.set(temp);
            snapItem = "cable node"; 
        } else {
            finish.set(gp);
            snapItem = "gp"; 
        }
    }

    /**
     * Finds the nearest pending cable end or RElement node by Manhattan distance (|dx|+|dy|). With
     * last=true an exact hit sets best to 0 and replaces the result, so the last exact hit wins.
     * With last=false exact hits are skipped. The range check runs only after both loops. Example:
     * r=(0,0) with the nearest end at (1,2) gives 3, so range 2 returns null.
     */
    public RVect findNode(RVect r, float range, boolean last) {
        float best = 1e20f;
        RVect res = null;
        // nearest cable end
        for (int i = 0; i < list.size(); i++) {
            CableItem el = (CableItem) list.get(i);
            float dx = Math.abs(el.a.x - r.x) + Math.abs(el.a.y - r.y);
            if (dx == 0.0f && last) { best = 0; res = el.a; } 
            else if (dx > 0.0f && dx < best) { best = dx; res = el.a; }
            dx = Math.abs(el.b.x - r.x) + Math.abs(el.b.y - r.y);
            if (dx == 0.0f && last) { best = 0; res = el.b; } 
            else if (dx > 0.0f && dx < best) { best = dx; res = el.b; }
        }
        // nearest node
        for (int i = 0; i < RElement.node.length; i++) {
            if (RElement.node[i] == null) continue;
            RVect el = RElement.node[i];
            float dx = Math.abs(el.x - r.x) + Math.abs(el.y - r.y);
            if (dx == 0.0f && last) { best = 0; res = el; } 
            else if (dx > 0.0f && dx < best) { best = dx; res = el; }
        }
        if (best > range) return null;
        return res;
    }

    /**
     * Square box test, strictly less than range on each axis. Each cable contributes at most one
     * end, with a checked first. The method returns the real endpoint objects so callers can move
     * them.
     */
    public RVect[] findNodes(RVect r, float range) {
        ArrayList matching = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            CableItem qi = (CableItem) list.get(i);
            if (Math.abs(qi.a.x - r.x) < range && Math.abs(qi.a.y - r.y) < range) matching.add(qi.a);
            else if (Math.abs(qi.b.x - r.x) < range && Math.abs(qi.b.y - r.y) < range) matching.add(qi.b);
        }
        RVect[] res = new RVect[matching.size()];
        for (int i = 0; i < matching.size(); i++) res[i] = (RVect) matching.get(i);
        return res;
    }
    
    /**
     * Pushes one command per pending cable in list order, then requests model data. Clearing last
     * keeps the items from being sent again.
     */
    public void execute() {
        for (int i = 0; i < list.size(); ++i) {
            CableItem qi = (CableItem) list.get(i);
            Manager.getBridgeInfo().commandPush(qi.toCommand());
        }
        Manager.getBridgeInfo().requestModelData();
        list.clear();
    }

    /**
     * Widens bot/top so both ends of every pending cable fit.
     */
    public void computeRange(RVect bot, RVect top) {
        for (int i = 0; i < list.size(); ++i) {
            CableItem qi = (CableItem) list.get(i);
            Math2.expandRange(bot, top, qi.a.x, qi.a.y);
            Math2.expandRange(bot, top, qi.b.x, qi.b.y);
        }
    }

    /**
     * Returns early while the buttons are still unset during construction. An empty list forces
     * Add. The group buttons follow the Edit selection, and numeric input is only allowed in Add
     * mode.
     */
    public void updateEnabled() {
        if (rbAdd == null) return;
        boolean old = (list != null && list.size() > 0);
        if (!old) rbAdd.setSelected(true);
        rbDelete.setEnabled(old);
        rbEdit.setEnabled(old);
        bClear.setEnabled(old);
        rbMoveOne.setEnabled(rbEdit.isSelected());
        rbMoveAll.setEnabled(rbEdit.isSelected());
        bInput.setEnabled(rbAdd.isSelected());
    }

    public void showStatusMode() {
        if (rbAdd.isSelected())
            Manager.setStatus("Add new elements: Press mouse to start, release to end. Ctrl-snap to GP.");
        else if (rbDelete.isSelected())
            Manager.setStatus("Click on new element to delete.");
        else if (rbEdit.isSelected()) {
            if (rbMoveOne.isSelected())
                Manager.setStatus("Click on element to edit or a node to move. (move one node)");
            else
                Manager.setStatus("Click on element to edit or a node to move. (Move all coinciding nodes)");

        } else Manager.setStatus(" ");
    }

    /**
     * Any mode or group button refreshes the status text, the enabled states and the view.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() instanceof JRadioButton ) {
            showStatusMode();
            updateEnabled();
            repaintView();
        } else if (evt.getSource() == bInput) {
            // Starts with null ends that the dialog fills in; the item is only kept if edit()
            // returns true.
            CableItem qi = new CableItem(null, null);
            if (qi.edit()) {
                list.add(qi);
                updateEnabled();
                repaintView();
            }
        } else if (evt.getSource() == bClear) {
            resetState();
            repaintView();
        }
    }

    public boolean init() {
        if (!super.init()) return false;
        getVFPane().init();
        rbAdd.setSelected(true);
        showStatusMode();
        updateEnabled();
        repaintView();
        return true;
    }
    public void cancel() { resetState(); }

    public void mousePressed(MouseEvent evt) {
        // A non-zero viewport mouse tool means the press belongs to the base class, not this tool.
        if (getViewport().getMouseTool() != 0) {
            super.mousePressed(evt);
            return;
        }
        start = getVFPane().mouseToReal(evt);
        float box = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
        // Right button in Edit mode: the first endpoint in the box is edited in a dialog and its
        // value copied to the rest, so coinciding ends stay together. In other modes a right press
        // falls through to super.mousePressed.
        if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) { //edit
            if (rbEdit.isSelected()) {
                RVect[] pick = findNodes(start, box);
                if (pick.length > 0 && Ui.editRVectDialog("Point", evt.getX(), evt.getY(), pick[0], null)) {
                    for (int i = 1; i < pick.length; i++) pick[i].set(pick[0]);
                    repaintView();
                }
                return;
            }
        } else if (rbAdd.isSelected()) {
            if ((evt.getModifiers() & MouseEvent.CTRL_MASK) != 0) { // Ctrl: snap to node
                snapToNode(start);
            } else {
                getViewport().snapper(start);   
            }
            finish = null;
            return;
        } else if (rbEdit.isSelected()) {
            // Copy of the press point, needed because start is overwritten below.
            RVect mouse = new RVect(start);
            if (rbMoveOne.isSelected()) {
                // Move one: finish becomes the grabbed endpoint and start its partner. Later drags
                // write straight into finish, moving the cable end.
                finish = findNode(start, box, true);
                if (finish == null) start = null;
                else start = findOtherNode(finish);
                if (finish != null) return;
            } else {
                finish2 = findNodes(start, box);
                if (finish2.length == 0) start2 = null;
                else start2 = findOtherNodes(finish2);
                if (finish2.length > 0) return;
            }
            // No node was grabbed, so the cable under the press, if any, is opened in its edit
            // dialog.
            CableItem el = findElement(mouse, box);
            if (el != null) {
                repaintView();
                if (el != null) {
                    el.edit();
                }
                repaintView();
                return;
            }
            return;
        } else if (rbDelete.isSelected()) {
            // Deletes the first cable under the press. A miss falls through to super.mousePressed.
            int el = findElementIndex(start, box);
            if (el >= 0) {
                CableItem qi = (CableItem) list.get(el);
                list.remove(el);
                updateEnabled();
                repaintView();
                return;
            }
        }
        super.mousePressed(evt);
    }

    public boolean mouseReleased2(MouseEvent evt) {
        // Returns false for right-button releases or when no press started a drag; otherwise it
        // returns true.
        if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) return false;
        if (start == null) return false;
        RVect mouse = getVFPane().mouseToReal(evt);
        float box = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
        if ((evt.getModifiers() & MouseEvent.CTRL_MASK) != 0) { // Ctrl: snap to node
            snapToNode(mouse);
        } else {
            getViewport().snapper(mouse);   
        }
        if (rbAdd.isSelected()) {
            finish = mouse;
            // The larger of the x and y spans must exceed one marker box. Example: box 0.5, start
            // (0,0), finish (0.3,0.4) gives 0.4, so no cable is made.
            if (Math.max(Math.abs(start.x - finish.x), Math.abs(start.y - finish.y)) > box) {
                CableItem qi = new CableItem(start, finish);
                repaintView();
                if (qi.edit()) {
                    list.add(qi);
                    updateEnabled();
                }
            }
            repaintView();
        } else if (rbDelete.isSelected()) {
            oldelement = null;
            repaintView();
        } else if (rbEdit.isSelected()) {
            // Edit drags already moved the shared endpoint objects, so the release only clears the
            // drag state.
            start = null;
            finish = null;
            start2 = null;
            finish2 = null;
            repaintView();
        }
        showStatusMode();
        start = null;
        return true;
    }

    /**
     * Shapes currently highlighted with XOR; null means nothing is drawn.
     */
    CableItem oldelement;
    RVect oldnode;

    /**
     * In XOR mode drawing a shape twice restores the background. Passing the new and the old
     * element therefore moves the highlight in one pass.
     */
    public void drawElement(CableItem qi, CableItem oldelement) {
        // draw on graph area
        Graphics g = getVFPane().getGraphics();
        try {
            getViewport().setGraphics(g);
            g.setXORMode(getVFPane().getBackgroundColor());
            if (qi != null) qi.draw(getVFPane(), false);
            if (oldelement != null) oldelement.draw(getVFPane(), false);
            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /**
     * Draws on whatever Graphics the viewport currently holds, so callers must set it first.
     */
    public void drawNode(RVect n) {
        getViewport().setColor(Viewport.ciFore.getColor());
        getViewport().drawBox(n, VFPane.giMarkerBoxSize.getInt());
    }

    /**
     * XOR counterpart of drawElement for node boxes: this erases oldnode and highlights n.
     */
    public void drawNode(RVect n, RVect oldnode) {
        // draw on graph area
        Graphics g = getVFPane().getGraphics();
        try {
            getViewport().setGraphics(g);
            g.setXORMode(getVFPane().getBackgroundColor());
            if (n != null) drawNode(n);
            if (oldnode != null) drawNode(oldnode);
            g.setPaintMode();
        } finally {
            g.dispose();
        }
    }

    /**
     * Leaving the pane clears both highlights; the repaint erases them from the screen.
     */
    public void mouseExited(MouseEvent evt) {
        oldnode = null;
        oldelement = null;
        repaintView();
    }

    public void mouseMoved(MouseEvent evt) {
        if (getViewport().getMouseTool() != 0) return;
        // ignore the right mouse button
        if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) return;
        // No hover tracking while a press is active.
        if (start != null) return;
        if (rbAdd.isSelected()) {
            RVect n = null;
            // With Ctrl, n is a fresh vector on each move, so it never equals oldnode and the
            // marker is redrawn every time. Without Ctrl, n stays null and any old marker is
            // erased.
            if (( evt.getModifiers() & MouseEvent.CTRL_MASK) != 0) { // Ctrl: snap to node
                n = getVFPane().mouseToReal(evt);
                getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
                snapToNode(n);
                Manager.setStatus("Snap: ["+snapItem+"] "+n); 
            }
            if (n == null && oldnode != null) {
                drawNode(null, oldnode);
                oldnode = null;
            }
            if (n != oldnode) {
                drawNode(n, oldnode);
                oldnode = n;
            }
        } else if (rbEdit.isSelected()) {
            // Edit mode highlights the nearest endpoint in range, accepting exact hits.
            RVect n = findNode(getVFPane().mouseToReal(evt), getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt()), true);
            if (n == null && oldnode != null) {
                drawNode(null, oldnode);
                oldnode = null;
            }
            if (n != oldnode) {
                drawNode(n, oldnode);
                oldnode = n;
            }
        }
        // Elements are only looked up while no node is highlighted, so a node takes priority.
        if (rbDelete.isSelected() || rbEdit.isSelected()) {
            RVect mouse = getVFPane().mouseToReal(evt);
            float box = getViewport().deltaPortToReal(ViewPane.giMarkerBoxSize.getInt());
            CableItem qi = null;
            if (oldnode == null) qi = findElement(mouse, box);
            if (qi == null && oldelement != null) {
                drawElement(null, oldelement);
                oldelement = null;
            }
            if (qi != oldelement) {
                drawElement(qi, oldelement);
                oldelement = qi;
            }
        }
    }

    public void mouseDragged(MouseEvent evt) {
        // mouseMoved returns early whenever start is set, so during most drags this call changes
        // nothing.
        mouseMoved(evt);
        if (getViewport().getMouseTool() != 0) return;
        if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) return;
        if (!(rbAdd.isSelected() || rbEdit.isSelected())) return;
        // Move all: erase the old rubber lines, put finish2[0] at the mouse, copy it to the rest,
        // snap, copy again so all ends share the snapped point, and redraw.
        if (rbEdit.isSelected() && rbMoveAll.isSelected()) {
            if (start2 == null || start2.length == 0) return;
            IVect port = new IVect(evt.getX(), evt.getY());
            // draw on graph area
            Graphics g = getVFPane().getGraphics();
            try {
                getViewport().setGraphics(g);
                g.setXORMode(getVFPane().getBackgroundColor());
                g.setColor(VFPane.ciCables.getColor());
                for (int i = 0; i < start2.length; i++) getViewport().drawLine(start2[i], finish2[i]);
                getViewport().portToReal(port, finish2[0]);
                for (int i = 1; i < start2.length; i++) finish2[i].set(finish2[0]);
                if ((evt.getModifiers() & MouseEvent.CTRL_MASK) != 0) { // Ctrl: snap to node
                    snapToNode(finish2[0]);
                } else {
                    getViewport().snapper(finish2[0]);   
                }
                for (int i = 1; i < start2.length; i++) finish2[i].set(finish2[0]);
                for (int i = 0; i < start2.length; i++) getViewport().drawLine(start2[i], finish2[i]);
                Manager.setStatus("Element: position="+finish2[0]); 
                g.setPaintMode();
            } finally {
                g.dispose();
            }
        } else {
            if (start == null) return;
            IVect port = new IVect(evt.getX(), evt.getY());
            // draw on graph area
            Graphics g = getVFPane().getGraphics();
            try {
                getViewport().setGraphics(g);
                g.setXORMode(getVFPane().getBackgroundColor());
                g.setColor(VFPane.ciCables.getColor());
                // Erases the previous rubber line. It is skipped on the first Add drag because
                // finish was cleared on press.
                if (finish != null) getViewport().drawLine(start, finish);
                // Only Add mode arrives here with a null finish. In move-one editing finish is the
                // real endpoint, so portToReal moves the cable.
                if (finish == null) finish = new RVect();
                getViewport().portToReal(port, finish);
                if ((evt.getModifiers() & MouseEvent.CTRL_MASK) != 0) { // Ctrl: snap to node
                    snapToNode(finish);
                } else {
                    getViewport().snapper(finish);   
                }
                getViewport().drawLine(start, finish);
                Manager.setStatus("Element: start="+start+", finish="+finish+", length:"+start.dist(finish)); 
                g.setPaintMode();
            } finally {
                g.dispose();
            }
        }
    }
    
    /**
     * Draws every pending cable in the cable color. ends is passed on to CableItem.draw, and supps
     * adds each cable's mat value at its center. The legend shows the pending count.
     */
    public void drawCables(VFPane pane, boolean ends, boolean supps) {
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            CableItem cable = (CableItem) list.get(i);
            pane.viewport.setColor(VFPane.ciCables.getColor());
            cable.draw(getVFPane(), ends);
            if (supps) {
                pane.viewport.setColor(VFPane.ciCables.getColor());
                pane.viewport.drawString("" + cable.mat, cable.getCenter());
            }
        }
        CaptionPane legend = pane.pLegend;
        legend.addText("Cables: (" + list.size() + " new)", VFPane.ciCables.getColor());
    }

    public void drawTools(Graphics g) {
        // Edit mode turns on both the end drawing and the labels.
        drawCables(getVFPane(), this.rbEdit.isSelected(), this.rbEdit.isSelected());
    }
}
