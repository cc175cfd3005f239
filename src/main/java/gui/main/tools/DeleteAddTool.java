/*
 * Lets the user delete model blocks and fill excavations with new blocks. A block can be deleted
 * by a single click, by a range drawn with the mouse, or by an area threshold. Each action becomes
 * a DeleteAddState line inserted into the batch. addToModel replays only the delete lines against
 * the model, while fill lines are painted by drawTools and checked by isExcavationFilled. Mouse
 * events go first to the inner range pane and reach this tool's own handling only when that pane
 * does not consume them.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class DeleteAddTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener {

   public static final String sDeleteSmall = "Delete small";

   JButton bDeleteSmall;
   JRadioButton rbCut, rbFill;

   DeleteAddRangePane rangepane;

   public UdecRangePane getRangePane() {
      return rangepane;
   }

   public DeleteAddTool() {
      super("Delete&Add");
      setTitle("Delete blocks, fill excavation");
      setHelpFile("DeleteAddtool.htm");

      di.drawblocks.setDefault(1);
      di.drawexcavations.setDefault(1);

      JPanel2 pRadio = new JPanel2(new GridLayout(2, 1));
      pRadio.setBorder(BorderFactory.createTitledBorder("Mode"));
      pRadio.add(rbCut = new JRadioButton("Delete (block)", true));
      rbCut.addActionListener(this);
      pRadio.add(rbFill = new JRadioButton("Add (fill excavation)"));
      rbFill.addActionListener(this);

      new ButtonGroup2(rbCut, rbFill);

      JPanel2 pNorth = new JPanel2(new BorderLayout());
      pNorth.add(pRadio, "North");
      pNorth.add(rangepane = new DeleteAddRangePane(), "Center");

      JPanel2 pOperations = new JPanel2(new GridLayout(5, 1));
      pOperations.setBorder(BorderFactory.createTitledBorder("Operations"));
      pOperations.add(rangepane.createClearCheckbox());
      pOperations.add(rangepane.createClearButton());
      pOperations.add(rangepane.createEditButton());
      pOperations.add(rangepane.createSetButton());
      pOperations.add(bDeleteSmall = new JButton2(sDeleteSmall, this, "Delete blocks smaller than given area", 'a'), "South");

      JPanel2 p_south = new JPanel2(new BorderLayout());
      p_south.add(pNorth, "North");
      p_south.add(pOperations, "South");

      setLayout(new BorderLayout());
      add(pNorth, "North");
      add(pOperations, "South");
   }

   public void resetState() {
      rangepane.resetHighlight();
      rangepane.clearRange();
   }

   public void computeRange(RVect v1, RVect v2) {
      rangepane.computeRange(v1, v2);
   }

   /**
    * Returns false without touching the model when the base init fails. Otherwise it saves the
    * model and rebuilds the batch before resetting the range. Delete mode is always selected on
    * entry, and Add is disabled whenever the config's cellspace flag is set.
    */
   public boolean init() {
      if (!super.init())
         return false;

      getVFPane().init();

      Manager.getUdecInfo().saveModel();
      Manager.getBatch().remake();
      resetState();
      rbCut.setSelected(true);
      rbFill.setEnabled(!Manager.getConfigInfo().cellspace);

      update();
      updateEnabled();

      return true;
   }

   /**
    * Runs on entry and on every radio change. In Add mode with no excavations the warning dialog
    * is shown, but the fill status message is still set.
    */
   public void update() {
      if (rbCut.isSelected()) {
         if (rangepane.rangemode == 0)
            Manager.setStatus("Click mouse to delete a block.");
         else
            Manager.setStatus("Use the mouse to define range for deletion.");
      } else if (rbFill.isSelected()) {
         UdecInfo i = Manager.getUdecInfo();
         if (i.excavations == null || i.excavations.length == 0)
            Ui.messageDialog("Warning", "There are no excavations in the model now that can be filled.");
         Manager.setStatus("Click mouse inside an excavation to fill in a new block.");
      }
      updateEnabled();
      repaintView();
   }

   public void updateEnabled() {
      rangepane.updateEnabled();
      // Small-block deletion is only offered in Delete mode.
      bDeleteSmall.setEnabled(rbCut.isSelected());
   }

   /**
    * Block delete flags are restored before the model itself.
    */
   public void restoreModel() {
      Manager.getUdecInfo().restoreBlockDeleteFlags();
      Manager.getUdecInfo().restoreModel();
   }

   /**
    * A line with range data deletes by range; otherwise it deletes by area. For example,
    * DeleteAddState(2.5f) has no range data, so it calls deleteBlocksByArea(2.5). Fill lines
    * change nothing here and are only drawn.
    */
   public void addToModel(Object _range) {
      if (!(_range instanceof DeleteAddState))
         return;

      DeleteAddState r = (DeleteAddState) _range;
      if (r.rangedata != null) {
         if (r.DeleteAddmode == DeleteAddState.M_DELETE)
            Manager.getUdecInfo().deleteBlocksByRange(r.rangedata);
      } else {
         if (r.DeleteAddmode == DeleteAddState.M_DELETE)
            Manager.getUdecInfo().deleteBlocksByArea(r.area);
      }
      repaintView();
   }

   // ----------------------------------------------
   public void actionPerformed(ActionEvent e) {
      // Either radio button re-runs update; the small-block button is recognised by its action
      // command.
      if (e.getSource() instanceof JRadioButton) {
         update();
      } else if (e.getActionCommand().equals(sDeleteSmall)) {
         deleteSmall();
      }
   }

   public void deleteSmall() {
      // Any non-positive result, including the 0 default, inserts nothing. The repaint happens
      // first, so the view is redrawn after the dialog whatever was entered.
      float a = Ui.editFloatDialog(sDeleteSmall + " blocks", "Largest block area to delete", 0f, null);
      repaintView();
      if (a <= 0)
         return;
      Manager.getBatch().insertLine(new DeleteAddState(a));
   }

   // ----------------------------------------------
   public void mouseClicked(MouseEvent e) {
      if (rangepane.mouseClicked2(e))
         return;

      super.mouseClicked(e);
   }

   public void mousePressed(MouseEvent e) {
      if (rangepane.mousePressed2(e))
         return;

      if (rbCut.isSelected()) { // cut out a block

         // A single-click delete needs point mode, a block under the pointer and that block not
         // already deleted. The click point becomes the range's diskcenter, and returning skips
         // the base handler.
         if (rangepane.rangemode == 0 && rangepane.on_block != null && !rangepane.on_block.bDeleted) {
            RangeData _range = rangepane.getRangeData();
            _range.diskcenter = getVFPane().mouseToReal(e);
            Manager.getBatch().insertLine(new DeleteAddState(_range));
            return;
         }

      } else if (rbFill.isSelected()) {
         // Filling only happens when mouseMoved has marked an excavation under the pointer;
         // otherwise the press falls through to the base handler.
         if (rangepane.on_excavation1 >= 0) {
            RVect v = getVFPane().mouseToReal(e);
            getViewport().snapper(v);
            // The excavation is looked up from the snapped mouse point, as highlighting in
            // mouseMoved does.
            Manager.getBatch().insertLine(new DeleteAddState(v, Manager.getUdecInfo().findExcavationByPoint(v.x, v.y)));
            return;
         }
      }

      super.mousePressed(e);
   }

   public void mouseDragged(MouseEvent e) {
      // Drags are ignored while another viewport mouse tool is active or the right button is held.
      if (getViewport().getMouseTool() != 0)
         return;

      if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
         return;
      }

      if (rangepane.mouseDragged2(e))
         return;

      repaintView();
   } // mouseDragged

   /**
    * Returns false only when another viewport mouse tool is active; otherwise it reports the
    * release as handled whether or not the range pane used it.
    */
   public boolean mouseReleased2(MouseEvent e) {
      if (getViewport().getMouseTool() != 0)
         return false;

      if (rangepane.mouseReleased2(e))
         return true;

      return true;
   } // mouseReleased2

   public void mouseExited(MouseEvent e) {
      repaintView();
   }

   public void mouseMoved(MouseEvent e) {
      if (getViewport().getMouseTool() != 0)
         return;

      if (rangepane.mouseMoved2(e))
         return;

      if (rbCut.isSelected()) {
         if (rangepane.rangemode == 0) {
            RVect p = getVFPane().mouseToReal(e);
            getViewport().snapper(p);
            BlockData b = Manager.getUdecInfo().getBlockWithPoint(p);
            // Hidden blocks count as no block, so they are never highlighted or deleted by a
            // click.
            if (b != null && b.hide)
               b = null;
            rangepane.mouseMovedSelectBlock(b, p);
         }
      } else if (rbFill.isSelected()) {
         RVect p = getVFPane().mouseToReal(e);
         getViewport().snapper(p);
         int excavationindex = Manager.getUdecInfo().findExcavationByPoint(p.x, p.y);
         // An excavation already filled by an earlier line is reported as -1, so the same
         // excavation is not offered twice.
         if (excavationindex >= 0 && isExcavationFilled(excavationindex))
            excavationindex = -1;
         rangepane.mouseMovedSelectExcavationFill(excavationindex);
      }

   } // mouseMoved

   public boolean isExcavationFilled(int v) {
      for (int i = 0; i < Manager.getBatch().getEditLine(); i++) {
         DeleteAddState line = (DeleteAddState) Manager.getBatch().getLine(i);
         if (line.DeleteAddmode == DeleteAddState.M_FILL && line.excavation == v)
            return true;
      }
      return false;
   }

   public void drawTools(Graphics g)
   {
      rangepane.drawTools(g);
      // Each fill line before the edit line is painted as its excavation polygon in the foreground
      // colour. Its excavation index must be valid in the excavations array.
      for (int i = 0; i < Manager.getBatch().getEditLine(); i++) {
         getViewport().setColor(Viewport.ciFore.getColor());
         DeleteAddState line = (DeleteAddState) Manager.getBatch().getLine(i);
         if (line.DeleteAddmode == DeleteAddState.M_FILL)
            getViewport().fillPolygon(Manager.getUdecInfo().excavations[line.excavation]);
      }
   }

   // ####################################################

   class DeleteAddState {
      static final int M_DELETE = 0;
      static final int M_FILL = 1;

      /**
       * Only the fill constructor switches a line to M_FILL; the other two always make delete
       * lines.
       */
      int DeleteAddmode = M_DELETE;
      RangeData rangedata;
      RVect pos;
      float area;
      int excavation;

      /**
       * Deletes the blocks selected by a range.
       */
      public DeleteAddState(RangeData range__) {
         rangedata = range__;
         area = 0;
      }

      /**
       * Deletes blocks by an area threshold instead of a range.
       */
      public DeleteAddState(float area__) {
         area = area__;
         rangedata = null;
      }

      /**
       * Fills the given excavation; pos only feeds toString.
       */
      public DeleteAddState(RVect p, int excavation__) {
         DeleteAddmode = M_FILL;
         excavation = excavation__;
         pos = p;
         rangedata = null;
      }

      public String toString() {
         // Range keywords are appended directly after "delete"; area lines read, for example,
         // "delete area 2.5".
         if (DeleteAddmode == M_FILL) {
            return "block fill " + pos;
         } else {
            if (rangedata != null)
               return "delete" + rangedata.getRangeKeywords();
            else
               return "delete area " + area;
         }
      }
   }

   // ##############################################################
   class DeleteAddRangePane extends UdecRangePane {
      public DeleteAddRangePane() {
         super();
      }

      /**
       * The range controls work only in Delete mode.
       */
      public boolean isRangeEnabled() {
         return rbCut.isSelected();
      }

      public boolean applyRange()
      {
         // In point mode nothing is inserted unless a block or excavation is under the pointer.
         // Every inserted line is a delete line built from the range data, and the range is then
         // cleared if the pane asks for that.
         if (rangepane.rangemode == 0) {
            if (rbCut.isSelected() && on_block == null)
               return false;
            if (rbFill.isSelected() && on_excavation1 < 0)
               return false;
         }
         Manager.getBatch().insertLine(new DeleteAddState(rangepane.getRangeData()));

         if (rangepane.clearAfterApply())
            rangepane.clearRange();

         return true;
      } // applyRange

      public void highlightRange() {
         rangepane.highlightBlockRange();
      }
   }

}
