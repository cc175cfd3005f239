/*
 * Tool pane that assigns materials to blocks: the user picks a material in the list and then
 * clicks a single hovered block, applies a drawn range, or sets it on all blocks. Each assignment
 * becomes a BlockMatState inserted into the batch. Its text form is a "block change mat" command,
 * and addToModel uses its fields to update the local model for preview. init saves the material
 * list and model so that cancel and restoreModel can roll back; execute runs the batch, commits
 * material list changes and requests fresh model data. The create, edit, clone, delete and
 * database buttons change the shared material list from Manager.getBlockMatInfo and then rebuild
 * the list view.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.plot.Display;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.mat.MatListObject;
import gui.main.mat.block.BlockMatDef;
import gui.main.mat.block.BlockMatInfo;
import gui.main.mat.block.BlockMatItem;
import gui.util.Convert;
import gui.util.Debug;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class BlockMatTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener
    {
    /**
     * Button labels double as action commands, so actionPerformed dispatches by comparing against
     * these same constants.
     */
    public static final String sSetAll = "Set all";
    public static final char  cSetAll = 'T';
    public static final String sAddMat = "Create";
    public static final String sEditMat = "Edit";
    public static final String sCloneMat = "Clone";
    public static final String sDeleteMat = "Delete";
    public static final String sDatabase = "Database";
    
    JButton2 bAddMat,bEditMat,bDeleteMat,bCloneMat,bDatabase;
    JButton2 bSetAll;
    BlockMatRangePane rangepane;

    DefaultListModel dlm;
    JList2 list;
    JScrollPane splist;

    /**
     * Draws each material as a colour icon plus its text, using the list's selection colours for
     * the selected row.
     */
    class MatCellRenderer extends JPanel implements ListCellRenderer
        {
        JLabel l;

        public MatCellRenderer()
            {
            super(new GridLayout());
            l = new JLabel();
            add(l,BorderLayout.CENTER);
            }

        /**
         * setFont can be called before l is assigned, for example while the panel is being
         * constructed, hence the null check.
         */
        public void setFont(Font f)
            {
            super.setFont(f);
            if( l!=null ) l.setFont(f);
            }

        public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
            this.setFont(l.getFont());

            int row=index;
            // An index of -1 falls back to the selected row; the label keeps its last text and
            // only the colours are set, and with nothing selected the renderer is returned
            // unchanged.
            if( index==-1 )
                {
                row = l.getSelectedIndex();
                if( row==-1 ) return this;
                }
            else
                { // setup label
                BlockMatItem bmi = (BlockMatItem)dlm.elementAt(index);
                // Icons cycle through 12 fill colours by material ID: ID 1 uses icon 0, ID 12 uses
                // icon 11, and ID 13 wraps back to icon 0.
                this.l.setIcon(Display.FillColorListIcons[(bmi.matid-1)%12]);
                this.l.setText(""+bmi);
                }

            if( isSelected )
                {
                this.setBackground(l.getSelectionBackground());
                this.l.setForeground(l.getSelectionForeground());
                }
            else
                {
                this.setBackground(l.getBackground());
                this.l.setForeground(l.getForeground());
                }
            return this;
            }
        }

    public UdecRangePane getRangePane() { return rangepane; }

    /**
     * One pending material assignment: a material plus either a picked block with its position, a
     * range, or neither, which means the whole model.
     */
    class BlockMatState
        {
        BlockMatItem mi;
        BlockData bd;
        RVect atpos;
        RangeData rangedata=null;

        public BlockMatState(BlockMatItem mis)
            {
            bd=null;
            mi=mis;
            }

        public BlockMatState(BlockData bds,RVect atposs,BlockMatItem mis)
            {
            this(mis);
            bd=bds;
            atpos=atposs;
            }

        public BlockMatState(RangeData rs,BlockMatItem mis)
            {
            this(mis);
            rangedata=rs;
            }

        /**
         * Builds the batch command text; for material 2 on a picked block the result is "block
         * change mat 2 range atblock " followed by Convert.rvectToString of the position. With
         * neither range nor block, the command has no range and covers every block.
         */
        public String toString()
            {
            Debug.myassert(mi!=null,"BlockMatTool - null material?");
            StringBuffer sb = new StringBuffer();
            sb.append("block change mat "+mi.matid);
            if( rangedata!=null )
                { // range command
                sb.append(rangedata.getRangeKeywords());
                }
            else if( bd!=null )
                { // at command
                sb.append(" range atblock "+Convert.rvectToString(atpos));
                }

            return sb.toString();
            }
        }

    class BlockMatRangePane extends UdecRangePane
        {
        public void highlightRange()
            { rangepane.highlightBlockRange(); }

        /**
         * Queues an assignment for the selected material and reports whether one was queued: false
         * when no material is selected or, in single-block mode (rangemode 0), when no block is
         * under the mouse.
         */
        public boolean applyRange()
            {
            BlockMatItem mi = getSelectedBlockMatItem();
            if( mi==null ) return false;
            if( rangemode==0 )
                { // click on a single block
                if( on_block==null ) return false;
                // on_block and on_pos belong to the range pane; mouseMoved hands it the hovered
                // block and point through mouseMovedSelectBlock.
                Manager.getBatch().insertLine(new BlockMatState(on_block,on_pos,mi));
                }
            else
                { // range mode
                Manager.getBatch().insertLine(new BlockMatState(rangepane.getRangeData(),mi));
                }
            // The drawn range is cleared afterwards only when the pane's clear-after-apply option
            // is on.
            if( rangepane.clearAfterApply() ) rangepane.clearRange();
            return true;
            }
        }

    public BlockMatTool()
        {
        super("Block materials");
        setTitle("Apply block materials");
        setHelpFile("blockmattool.htm");
        // Display defaults for this tool: blocks are drawn and filled by material, and zones are
        // not filled.
        di.drawblocks.setDefault(1);
        di.fillblockmat.setDefault(1);
        di.fillzones.setDefault(0);

        JPanel p1 = new JPanel2(new BorderLayout());
        rangepane = new BlockMatRangePane();
        p1.add(rangepane,BorderLayout.NORTH);

        JPanel pMatButtons = new JPanel2(new GridLayout(1,4));
        pMatButtons.add(bAddMat = new JButton2(sAddMat,this,"Create new material",'C'));
        bAddMat.setMargin(1);
        pMatButtons.add(bEditMat = new JButton2(sEditMat,this,"Edit selected material",'E'));
        bEditMat.setMargin(1);
        pMatButtons.add(bCloneMat = new JButton2(sCloneMat,this,"Clone selected material",'O'));
        bCloneMat.setMargin(1);
        pMatButtons.add(bDeleteMat = new JButton2(sDeleteMat,this,"Delete selected material",'O'));
        bDeleteMat.setMargin(1);

        JPanel2 pRange= new JPanel2(new GridLayout(5,1));
        pRange.add(rangepane.createClearCheckbox());
        pRange.add(rangepane.createClearButton());
        pRange.add(rangepane.createEditButton());
        pRange.add(rangepane.createSetButton());
        // The range pane supplies the clear checkbox and the clear, edit and set buttons; Set all
        // is this tool's own button.
        pRange.add(bSetAll=new JButton2(sSetAll,this,"Set selected material to all blocks",cSetAll));

        splist=new JScrollPane(list = new JList2(dlm = new DefaultListModel()));
        list.setFixedCellWidth(25);
        list.setCellRenderer(new MatCellRenderer());
        // Single selection, because every assignment uses exactly one selected material.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        splist.setBorder(BorderFactory.createEtchedBorder());

        JPanel2 pbut = new JPanel2(new BorderLayout());
        pbut.add(pMatButtons,BorderLayout.CENTER);
        pbut.add(bDatabase = new JButton2(sDatabase,this,"Add materials from predefined database",'B'),
                 BorderLayout.SOUTH);

        JPanel2 pMats = new JPanel2(new BorderLayout());
        pMats.setBorder(BorderFactory.createTitledBorder("Block material list"));
        pMats.add(splist,BorderLayout.CENTER);
        pMats.add(pbut,BorderLayout.SOUTH);

        JPanel2 pMaterialList = new JPanel2(new BorderLayout());
        pMaterialList.add(pMats,BorderLayout.CENTER);
        pMaterialList.add(pRange,BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        add(p1,BorderLayout.NORTH);
        add(pMaterialList,BorderLayout.CENTER);
        update();
        }

    public void resetState()
        {
        rangepane.clearRange();
        rangepane.resetHighlight();
        }

    public boolean init()
        {
        // Stops early if the base tool refuses to start.
        if( !super.init() ) return false;

        getVFPane().init();
        resetState();
        rangepane.updateEnabled();
        update();

        // Snapshots the material list and the model before any change, so that cancel and
        // restoreModel have a state to return to.
        Manager.getBlockMatInfo().saveMaterialList();
        Manager.getUdecInfo().saveModel(); // undo clear load
        Manager.getBatch().remake(); // clean batch list
        updateMatList();
        return true;
        }

    public void computeRange(RVect a,RVect b)
        {
        rangepane.computeRange(a,b);
        }

    public void restoreModel()
        {
        Manager.getUdecInfo().restoreModel();
        Manager.getMainFrame().repaint();
        }

    public void addToModel(Object param)
        {
        // Ignores anything other than this tool's own batch entries.
        if( !(param instanceof BlockMatState) ) return;

        BlockMatState bms = (BlockMatState)param;
        // The three cases mirror BlockMatState.toString: a picked block is changed directly, a
        // range goes through assignBlockMat with the range, and an entry with neither sets every
        // block.
        if( bms.bd!=null ) // single block picked with the mouse
            {
            bms.bd.mat = bms.mi.matid;
            }
        else if( bms.rangedata!=null )
            Manager.getUdecInfo().assignBlockMat(bms.rangedata,bms.mi.matid);
        else
            Manager.getUdecInfo().assignBlockMat(bms.mi.matid);

        repaintView();
        }

    public void execute()
        {
        // The batch commands run first, then the material list edits are committed, then the batch
        // is emptied before new model data is requested.
        Manager.getBatch().execute0();
        Manager.getBlockMatInfo().executeMaterialListChanges();
        Manager.getBatch().deleteAll();
        Manager.getBridge().requestModelData();
        }

    public void cancel()
        {
        // Rolls the material list back to the copy saved in init; the model itself is restored
        // separately by restoreModel.
        Manager.getBlockMatInfo().restoreMaterialList();
        }

    public void updateMatList() { updateMatList(null); }

    public void updateMatList(Object selectstr)
        {
        // Without an explicit choice, the current selection is remembered and reselected by its
        // string value after the rebuild.
        if( selectstr==null && dlm.getSize()>0 )
            selectstr = list.getSelectedValue();

        dlm.removeAllElements();
        MatListObject ml = Manager.getBlockMatInfo().matlist;
        // A missing or empty material list leaves the view empty with no selection.
        if( ml==null || ml.list==null || ml.list.length==0 ) return;
        for(int i=0;i<ml.list.length;i++) dlm.addElement(ml.list[i]);
        if( ml.list.length>0 )
            {
            // The first entry is selected when nothing was chosen before.
            if( selectstr==null ) list.setSelectedIndex(0);
            else list.setSelectionByStringValue(selectstr.toString());
            ml.mapGroupIndices();
            }
        }

    public void update()
        {
        rangepane.updateStatus();
        updateEnabled();
        repaintView();
        }

    public void updateEnabled()
        {
        rangepane.updateEnabled();
        }

    public void actionPerformed(ActionEvent e)
        {
        // Radio buttons only trigger a status refresh; any other action is a button press
        // dispatched by its command text.
        if( e.getSource() instanceof JRadioButton )
            {
            update();
            }
        else
            {
            String cmd=e.getActionCommand();
            if( cmd.equals(sSetAll) ) setAll();
            else if( cmd.equals(sAddMat) ) addMaterial();
            else if( cmd.equals(sEditMat) ) editMaterial();
            else if( cmd.equals(sCloneMat) ) cloneMaterial();
            else if( cmd.equals(sDeleteMat) ) deleteMaterial();
            else if( cmd.equals(sDatabase) ) showDatabase();

            repaintView();
            }
        }

    public void showDatabase()
        {
        BlockMatInfo bmi = Manager.getBlockMatInfo();
        // show block database
        bmi.setModels(BlockMatDef.blockModelList,true);
        // The view is refreshed only if showDatabase returns true.
        if( bmi.showDatabase() )
            {
            updateMatList();
            Manager.getMainFrame().validate();
            Manager.getMainFrame().repaint();
            }
        }

    public void addMaterial()
        {
        BlockMatInfo bmi = Manager.getBlockMatInfo();
        bmi.setup(bmi.matlist);
        BlockMatItem mi = (BlockMatItem)bmi.newItem();
        // The new item gets its material ID before the edit dialog opens.
        bmi.assignMat(mi);              // assign material ID

        if( bmi.editItem(mi) )          // show dialog, add if ok
            {
            bmi.addItem(mi);
            bmi.read(bmi.matlist);
            // The rebuild may reselect the previous choice, so the last row is then selected
            // explicitly.
            updateMatList(null);        // update, select last item
            list.setSelectedIndex(dlm.size()-1);

            Manager.getMainFrame().validate();
            Manager.getMainFrame().repaint();
            }
        }

    public void editMaterial()
        {
        hideHighlight(); // hide highlight during the edit
        int ind = list.getSelectedIndex();
        if( ind<0 ) { Ui.warningDialog("Warning","No material selected in list to edit."); return; }
        BlockMatInfo bmi = Manager.getBlockMatInfo();
        // Also guards against an index past the end of the material array.
        if( ind>=bmi.matlist.list.length ) { Ui.warningDialog("Warning","No material selected in list to edit."); return; }
        BlockMatItem mi = (BlockMatItem)(bmi.matlist.list[ind]);
        mi.toString();
        if( bmi.editItem(mi) )
            {
            Manager.getMainFrame().validate();
            Manager.getMainFrame().repaint();
            // Passing the item reselects it by its string value after editing, so a renamed item
            // stays selected.
            updateMatList(mi);
            }
        }

    public void cloneMaterial()
        {
        hideHighlight(); // hide highlight during the edit
        int ind = list.getSelectedIndex();
        if( ind<0 ) { Ui.warningDialog("Warning","No material selected in list to clone."); return; }
        BlockMatInfo bmi = Manager.getBlockMatInfo();
        BlockMatItem mi = (BlockMatItem)(bmi.matlist.list[ind]);
        bmi.setup(bmi.matlist);
        BlockMatItem miclone = (BlockMatItem)mi.clone();
        // The clone takes the next unused material ID rather than sharing the original's ID.
        miclone.matid = Manager.getBlockMatInfo().matlist.findNextUnusedMatID();
        // The clone is added to the list before its edit dialog opens, and it is renamed to a copy
        // of the original's name.
        bmi.addItem(miclone);
        miclone.setName(Convert.getNameCopy(mi.getName())); // change name to [copy of name]
        if( bmi.editItem(miclone) )
            {
            bmi.read(bmi.matlist);
            updateMatList(miclone);
            Manager.getMainFrame().validate();
            Manager.getMainFrame().repaint();
            }
        }

    public void deleteMaterial()
        {
        hideHighlight(); // hide highlight during the edit
        int ind = list.getSelectedIndex();
        if( ind<0 ) { Ui.warningDialog("Warning","No material selected in list to delete."); return; }
        BlockMatInfo bmi = Manager.getBlockMatInfo();
        BlockMatItem mi = (BlockMatItem)(bmi.matlist.list[ind]);
        bmi.setup(bmi.matlist);
        bmi.deleteItem(ind);
        bmi.read(bmi.matlist);
        updateMatList(null);
        // Keeps the same row selected, clamped to the new end: deleting row 4 of 5 selects row 3,
        // and an emptied list gives index -1.
        list.setSelectedIndex(Math.min(ind,dlm.size()-1));
        Manager.getMainFrame().validate();
        Manager.getMainFrame().repaint();
        }

    public BlockMatItem getSelectedBlockMatItem()
        {
        // Returns null when the list is empty or nothing is selected; callers treat null as having
        // no material to apply.
        if( dlm.size()==0 ) return null;
        if( list.getSelectedIndex()<0 ) return null;
        return (BlockMatItem)list.getSelectedValue();
        }

    public void setAll()
        {
        BlockMatItem mi = getSelectedBlockMatItem();
        if( mi==null )
            { Ui.warningDialog("Warning","No material selected in list to set!"); return; }
        // An entry with neither block nor range means the whole model, both in the command text
        // and in addToModel.
        Manager.getBatch().insertLine(new BlockMatState(mi));
        update();
        repaintView();
        }

    public void mouseClicked(MouseEvent e)
    	{
    	// The range pane gets each mouse event first; this tool's own handling runs only if the
    	// pane did not consume it.
    	if( rangepane.mouseClicked2(e) ) return; // handled by rangepane
    	super.mouseClicked(e);
    	}

    public void mousePressed(MouseEvent e)
    	{
        if( rangepane.mousePressed2(e) ) return; // handled by rangepane
    	super.mousePressed(e);
    	}

    public void mouseDragged(MouseEvent e)
    	{
    	// repaint screen in case a block was being highlighted with other update here!
    	if( (e.getModifiers() & InputEvent.BUTTON3_MASK)!=0 ) return;
    	// Drags are only handled while the viewport's mouse tool is 0.
    	if( getViewport().getMouseTool()!=0 ) return;
        if( rangepane.mouseDragged2(e) ) return; // handled by rangepane
    	repaintView();
    	}

    public boolean mouseReleased2(MouseEvent e)
    	{
        if( rangepane.mouseReleased2(e) ) return true; // handled by rangepane
        return false;
    	}

    public void mouseExited(MouseEvent e)
    	{
    	repaintView();
    	}

    public void mouseMoved(MouseEvent e)
    	{
    	if( getViewport().getMouseTool()!=0 ) return;
        if( rangepane.mouseMoved2(e) ) return; // handled by rangepane
        // Block hit-testing is done only in single-block mode; in range mode, hovering picks
        // nothing.
        if( rangepane.rangemode!=0 ) return;
    	RVect pos = getVFPane().mouseToReal(e);
        BlockData bd = Manager.getUdecInfo().getBlockWithPoint(pos);
        // Hidden blocks are treated as empty space, so they cannot be picked.
        if( bd!=null && bd.hide ) bd=null;
        rangepane.mouseMovedSelectBlock(bd,pos);
        }

    public void drawTools(Graphics g)
        {
        rangepane.drawTools(g);
        }
    }
