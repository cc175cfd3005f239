/*
 * Tool pane that writes initial-condition commands into the batch. The user picks an element type
 * with four radio buttons. That choice sets which keyword list the CardLayout shows, the draw
 * flags and the integer range type. Picking a keyword from that list stores it in settype and
 * setcontents. Mouse hovering and dragging feed the range pane, which records either one hovered
 * element or a range. applyRange0 then asks for a value in a dialog and inserts an InitialState,
 * whose toString builds the command line; Set all does the same with no range.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.CardLayout;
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
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to its own radio buttons, lists and Set all button, and forwards mouse events to the
 * range pane before doing its own handling.
 */
public class IniTool extends VFToolPane implements MouseListener,
   MouseMotionListener,ActionListener, ListSelectionListener{

   /**
    * Name and description of the selected ContentString, written by updateStatusSelection and read
    * by applyRange0 for the dialog title and value label.
    */
   String settype=null;
   String setcontents=null;
   /**
    * When non-null, appended in brackets to the value label in applyRange0.
    */
   String setunit=null;

   /**
    * actionPerformed compares the action command with this string, so changing the label changes
    * which events reach setAll.
    */
   public static final String sSetAll="Set all";
   public static final String sSetAllTip="Initialize all elements";
   public static final char cSetAll='T';

   JButton bSetAll;

   /**
    * The inner range pane; its on_block, on_zone, on_gp, on_contact and rangemode fields decide
    * what applyRange0 writes.
    */
   IniRangePane rangepane;
   /**
    * Exactly one of these is expected to be selected; getRangeType, getList and updateDrawStates
    * all branch on them.
    */
   JRadioButton rbBlock, rbContact,rbZone, rbGp;
   // Model lists
   DefaultListModel dlmBlock, dlmGp, dlmZone, dlmContact;
   JList listBlock, listGp, listZone, listContact;
   // Scroll panes
   JPanel pList; CardLayout clo;

   // Dialogs
   ValuePane vp; BoxDialog vpd;


   /**
    * Exposes the inner pane under its base type.
    */
   public UdecRangePane getRangePane(){ return rangepane; }

   //----------------------------------------------------------

   public IniTool(){
      super("Initial");

      setTitle("Initialize model conditions");
      setHelpFile("initool.htm");

      // set data object to default mode
      di.drawblocks.setDefault(1);
      // Starting draw flags; updateDrawStates later overwrites drawzones for the chosen type.
      di.drawzones.setDefault(0);


      JPanel2 p1=new JPanel2(new BorderLayout());
      // Range pane

      p1.add(rangepane=new IniRangePane(),BorderLayout.NORTH);

      //----------
      // The Type radiobutton

      JPanel2 prb=new JPanel2(new GridLayout(4,1));
      prb.setBorder(BorderFactory.createTitledBorder("Type"));
      // Zones is selected at first, but init selects again according to what the model contains.
      prb.add(rbZone=new JRadioButton("Zones",true));
      rbZone.addActionListener(this);
      prb.add(rbGp=new JRadioButton("Gps"));
      rbGp.addActionListener(this);
      prb.add(rbBlock=new JRadioButton("Blocks"));
      rbBlock.addActionListener(this);
      prb.add(rbContact=new JRadioButton("Contacts"));
      rbContact.addActionListener(this);
      new ButtonGroup2(rbBlock,rbContact,rbZone,rbGp);

      //----------
      // Bottom button panel

      JPanel2 pbut=new JPanel2(new GridLayout(5,1));
      // The range pane creates these controls, so their handlers live there and not in
      // actionPerformed.
      pbut.add(rangepane.createClearCheckbox());
      pbut.add(rangepane.createClearButton());
      pbut.add(rangepane.createEditButton());
      pbut.add(rangepane.createSetButton());
      // Registers this pane as listener, so clicks end up in actionPerformed and then setAll.
      pbut.add(bSetAll=new JButton2(sSetAll,this,sSetAllTip,cSetAll));


      // -----------
      // Bottom row layout

      JPanel2 pbot=new JPanel2(new BorderLayout());
      pbot.add(p1,BorderLayout.NORTH);
      pbot.add(prb,BorderLayout.SOUTH);


      //--------------------------------------
      // Create the blocklist

      JScrollPane gscroll=new JScrollPane(
         listBlock=new JList2(dlmBlock=new DefaultListModel())
      );
      listBlock.setFixedCellWidth(25);
      // Single selection makes getSelectedValue return the one keyword that getKeyword reads.
      listBlock.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      listBlock.addListSelectionListener(this);

      gscroll.setBorder(BorderFactory.createTitledBorder("Block conditions"));

      // Each ContentString pairs the command keyword (name) with the text shown in the status bar
      // and dialog title (content).
      dlmBlock.addElement(new ContentString("rotation","Rigid block rotation velocity"));
      dlmBlock.addElement(new ContentString("force-x","Rigid block x-load"));
      dlmBlock.addElement(new ContentString("vel-x","Rigid block x-velocity"));
      dlmBlock.addElement(new ContentString("force-y","Rigid block y-load"));
      dlmBlock.addElement(new ContentString("vel-y","Rigid block y-velocity"));

      // Fires valueChanged at once; while listZone is still null, getList returns null and
      // updateStatusSelection stops early.
      listBlock.setSelectedIndex(0);

      //--------------------------------------
      // Create gridpoint list

      JScrollPane gridscroll=new JScrollPane(
         listGp=new JList2(dlmGp=new DefaultListModel())
      );
      listGp.setFixedCellWidth(25);
      listGp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      listGp.addListSelectionListener(this);

      gridscroll.setBorder(BorderFactory.createTitledBorder("GP conditions"));

      dlmGp.addElement(new ContentString("disp-x","x displacement of gp"));
      dlmGp.addElement(new ContentString("vel-x","x velocity of gp"));
      dlmGp.addElement(new ContentString("disp-y","y displacement of gp"));
      dlmGp.addElement(new ContentString("vel-y","y velocity of gp"));

      listGp.setSelectedIndex(0);

      //--------------------------------------
      // Create the zonelist

      JScrollPane zscroll=new JScrollPane(
         listZone=new JList2(dlmZone=new DefaultListModel())
      );
      listZone.setFixedCellWidth(25);
      listZone.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      listZone.addListSelectionListener(this);

      zscroll.setBorder(BorderFactory.createTitledBorder("Zone conditions"));


      dlmZone.addElement(new ContentString("stress-xx","xx-stress of zone"));
      dlmZone.addElement(new ContentString("stress-xy","xy-stress of zone"));
      dlmZone.addElement(new ContentString("stress-yy","yy-stress of zone"));
      dlmZone.addElement(new ContentString("stress-zz","zz-stress of zone"));

      // With Zones selected and listZone now built, this selection is the first one to set settype
      // and the status text.
      listZone.setSelectedIndex(0);

      //--------------------------------------
      // Create the contact list

      JScrollPane con_scroll=new JScrollPane(
         listContact=new JList2(dlmContact=new DefaultListModel())
      );
      listContact.setFixedCellWidth(25);
      listContact.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      listContact.addListSelectionListener(this);

      con_scroll.setBorder(BorderFactory.createTitledBorder("Contact conditions"));


      dlmContact.addElement(new ContentString("disp-shear","Shear displacement for contacts"));
      dlmContact.addElement(new ContentString("disp-normal","normal displacement for contacts"));
      dlmContact.addElement(new ContentString("force-shear","shear force for contacts"));
      dlmContact.addElement(new ContentString("force-normal","normal force for contacts"));
      dlmContact.addElement(new ContentString("stress-shear","shear stress for contacts"));
      dlmContact.addElement(new ContentString("stress-normal","normal stress for contacts"));

      listContact.setSelectedIndex(0);

      //------------------------------------
      // Set up the default scroll pane

      pList=new JPanel2(clo=new CardLayout());
      pList.add("block",gscroll);
      pList.add("gp",gridscroll);
      pList.add("zone",zscroll);

      pList.add("contact",con_scroll);

      setLayout(new BorderLayout());
      add(pbot,BorderLayout.NORTH);

      add(pList,BorderLayout.CENTER);
      add(pbut,BorderLayout.SOUTH);

      // Shows the range pane status and repaints once the layout is built.
      update();
   }




   // Update the view that includes the tree
   public void updateTree(){
   }

   public void computeRange(RVect rvmin,RVect rvmax){
      rangepane.computeRange(rvmin,rvmax);
   }

   /**
    * Drops any highlight and range left over from earlier use of the tool.
    */
   public void resetState(){
      rangepane.resetHighlight();
      rangepane.clearRange();
   }


   // Set the state of the viewer
   public boolean init(){
      // Stops here when the base class refuses to start the tool.
      if(super.init()==false) return false;


      // Set viewport in udec to current input
      getVFPane().init();

      resetState();

      UdecInfo udecInfo=Manager.getUdecInfo();

      // Set the enabled states and default
      rbBlock.setEnabled(udecInfo.bAnyRigid);
      rbZone.setEnabled(udecInfo.bAnyZoned);
      rbGp.setEnabled(udecInfo.bAnyZoned);
      rbContact.setEnabled(udecInfo.bAnyContacts);
      // Prefers Zones whenever any zones exist, otherwise Blocks.
      if(udecInfo.bAnyZoned) rbZone.setSelected(true);
      else rbBlock.setSelected(true);

      // setSelected does not fire an ActionEvent, so the card, draw flags and status must be
      // refreshed here by hand.
      updateDrawStates();

      update();

      return true;
   }


   // Update the state of the model
   public void update(){
      rangepane.updateStatus();

      repaintView();
   }

   public void restoreModel(){
   }

   // A batch line that initializes a model condition
   class InitialState {
      RangeData r;
      RVect pos;     // @point
      /**
       * mode 0 writes no word, 1 writes "add", 2 writes "mult".
       */
      int mode;      // 0 set, 1 add, 2 mult
      String key;
      float val;
      float vx,vy;
      /**
       * 1 block, 2 zone, 3 gridpoint, 4 contact (from getRangeType); toString also knows 5 for a
       * domain point.
       */
      int iRangeType;

      public InitialState(int iRangeType,RangeData r,RVect pos,String key,int mode,
            float val,float vx,float vy){
         this.pos=pos;
         this.r=r;
         this.iRangeType=iRangeType;
         this.mode=mode;
         this.key=key;
         this.val=val;
         this.vx=vx;
         this.vy=vy;
      }

      /**
       * Example: type 2, key "stress-xx", mode 1, val 1.5, no gradient, r null, pos set gives
       * "block zone init stress-xx add 1.5 range atzone " followed by the point text.
       */
      public String toString(){
         StringBuffer sb=new StringBuffer();
         // The command prefix follows the type selected when the line was applied (iRangeType).
         if(iRangeType==1) sb.append("block apply ");
         if(iRangeType==2) sb.append("block zone init ");
         if(iRangeType==3) sb.append("block gridpoint init ");
         if(iRangeType==4) sb.append("block contact init ");
         sb.append(key+" ");
         if(mode==1) sb.append("add ");
         else if(mode==2) sb.append("mult ");
         sb.append(val+" ");
         // The grad clause appears only when at least one gradient component is nonzero.
         if(vx!=0f || vy!=0f){
            sb.append("grad "+vx+","+vy+" ");
         }

         // Range data wins over a point; when both are null, as with Set all, no range words are
         // written.
         if(r!=null){
            sb.append(r.getRangeKeywords());
         } else if(pos!=null){
            if(iRangeType==1) sb.append("range atblock "+Convert.rvectToString(pos));
            else if(iRangeType==2) sb.append("range atzone "+Convert.rvectToString(pos));
            else if(iRangeType==3) sb.append("range atgridpoint "+Convert.rvectToString(pos));
            else if(iRangeType==4) sb.append("range atcontact "+Convert.rvectToString(pos));
            else if(iRangeType==5) sb.append("range atdomain "+Convert.rvectToString(pos));
            else sb.append("; range ???");
         }
         return sb.toString();
      }
   }

   // Implementation of addToModel
   public void addToModel(Object o){
      // Only an InitialState causes a repaint; other objects are ignored.
      if(o instanceof InitialState){
         InitialState n=(InitialState)o;

         repaintView();
      }
   }


   //----------------------------------------------------------
   // ListSelectionListener method

   public void valueChanged(ListSelectionEvent ev){
      // Skips the intermediate events of a drag so the status is set once per final selection.
      if(ev.getValueIsAdjusting()) return;
      updateStatusSelection();
   }

   public void updateStatusSelection(){
      JList list=getList();
      if(list==null) return;

      Object o=list.getSelectedValue();
      // With nothing selected the value is null, and the status reads "Select: null".
      if(!(o instanceof ContentString)){
         Manager.setStatus("Select: "+o);
         return;
      }

      ContentString cs=(ContentString)o;

      settype=cs.name;
      setcontents=cs.content;
      Manager.setStatus("Select: "+settype+":"+setcontents);
   }

   //-------------------------------------------------------

   // Update the selection state for the drawing
   public void updateDrawStates(){


      // Both flags are cleared first, so the Blocks branch leaves neither zones nor contacts
      // drawn.
      di.drawzones.set(0);
      di.drawcontacts.set(0);

      if(rbZone.isSelected()){
         clo.show(pList,"zone");
         di.drawzones.set(1);
      } else if(rbGp.isSelected()){
         clo.show(pList,"gp");
         di.drawzones.set(1);
      } else if(rbContact.isSelected()){
         clo.show(pList,"contact");
         // Contacts turn on fillcontact rather than drawcontacts.
         di.fillcontact.set(1);
      } else if(rbBlock.isSelected()){
         clo.show(pList,"block");
      }


      // Refreshes settype and setcontents from the list that is now showing.
      updateStatusSelection();
      repaintView();
   }

   //----------------------------------------------------------
   // ActionListener methods

   public void actionPerformed(ActionEvent ev){
      // Any radio button rebuilds the view state; other sources are told apart by their action
      // command.
      if(ev.getSource() instanceof JRadioButton){
         updateDrawStates();
      } else if(ev.getActionCommand().equals(sSetAll)){
         setAll();
      }
   }


   /**
    * Codes match iRangeType in InitialState; 0 if no button is selected.
    */
   public int getRangeType(){
      if(rbBlock.isSelected()) return 1;
      if(rbZone.isSelected()) return 2;
      if(rbGp.isSelected()) return 3;
      if(rbContact.isSelected()) return 4;
      return 0;
   }

   // Range pane that applies and highlights for the selected type
   class IniRangePane extends UdecRangePane {
      public IniRangePane(){
      }
      /**
       * A normal apply uses the current point or range, never the whole model.
       */
      public boolean applyRange(){
         return applyRange0(false);
      }
      /**
       * Highlights with the method for the selected element kind.
       */
      public void highlightRange(){
         if(rbBlock.isSelected()) rangepane.highlightBlockRange();
         else if(rbGp.isSelected()) rangepane.highlightGpRange();
         else if(rbZone.isSelected()) rangepane.highlightZoneRange();
         else if(rbContact.isSelected()) rangepane.highlightContactRange();
      }
   }

   //----------
   // Apply the range vector in the selected mode

   public boolean applyRange0(boolean overall){

      // Get the keyword
      String key=getKeyword();
      // getKeyword returns null only when no type button is selected.
      if(key==null){
         Ui.messageDialog("Warning","Please select keyword first");
         return false;
      }

      // ----------
      // Set up the dialog box and outlook

      if(vpd==null){
         // The dialog is built on first use and then reused on every later apply.
         vp=new ValuePane(true,true,false);
         vpd=new BoxDialog("title",vp,true,"inivalue.htm");
         vpd.applyDialogKeyListeners(vp,vpd);
      }

      vpd.setTitle("Initialize: "+setcontents);
      String settype1=settype;
      // Example: settype "stress-xx" with setunit "Pa" shows "stress-xx [Pa]".
      if(setunit!=null) settype1+=" ["+setunit+"]";
      vp.setNames(settype1);
      vp.init();
      vpd.setVisible(true);
      // A rejected dialog inserts nothing and leaves the range as it was.
      if(vpd.resultOkay()==false) return false;
      // 0 set, 1 add, 2 mult, the same codes as InitialState.mode.
      int mode=0;
      if(vp==null) mode=0;
      else if(vp.rbAdd.isSelected()) mode=1;
      else if(vp.rbMult.isSelected()) mode=2;

      // Apply at a point

      if(rangepane.rangemode==0 && !overall){
         // rangemode 0 means a single element picked by hovering; its reference comes from
         // mouseMoved.
         if(rbBlock.isSelected()){

            // Check that we have a selected block
            if(rangepane.on_block==null || rangepane.on_block.hide) return false;

            // Blocks use on_pos, the mouse point saved with the block; a missing or hidden block
            // returns false without inserting.
            Manager.getBatch().insertLine(new InitialState(getRangeType(),null,rangepane.on_pos,key,mode,vp.getValue(),vp.getVarx(),vp.getVary()));
         } else if(rbZone.isSelected()){
            if(rangepane.on_zone==null) return false;
            // Zones pass their centroid, gridpoints themselves and contacts their pc point as the
            // position.
            Manager.getBatch().insertLine(new InitialState(getRangeType(),null,rangepane.on_zone.cent,key,mode,vp.getValue(),vp.getVarx(),vp.getVary()));
         } else if(rbGp.isSelected()){
            if(rangepane.on_gp==null) return false;
            Manager.getBatch().insertLine(new InitialState(getRangeType(),null,rangepane.on_gp,key,mode,vp.getValue(),vp.getVarx(),vp.getVary()));
         } else if(rbContact.isSelected()){
            if(rangepane.on_contact==null) return false;
            Manager.getBatch().insertLine(new InitialState(getRangeType(),null,rangepane.on_contact.pc,key,mode,vp.getValue(),vp.getVarx(),vp.getVary()));
         }
      } else {
         // Both range and position are null here, so toString writes no range.
         if(overall==true) Manager.getBatch().insertLine(new InitialState(getRangeType(),null,null,key,mode,vp.getValue(),vp.getVarx(),vp.getVary()));
         else Manager.getBatch().insertLine(new InitialState(getRangeType(),rangepane.getRangeData(),null,key,mode,vp.getValue(),vp.getVarx(),vp.getVary()));
      }

      // ----------
      // Reset all selections after application

      if(rangepane.clearAfterApply()) rangepane.clearRange();
      // The early returns above skip clearing, so a failed point apply keeps the selection.
      return true;
   }



   // Find the keyword from the selected list

   public String getKeyword(){
      JList list=getList();
      if(list==null) return null;
      // Every list item is a ContentString, and setSelectedIndex(0) in the constructor gives each
      // list a selection.
      return ((ContentString)list.getSelectedValue()).name;
   }

   // Return the selected model list
   public JList getList(){
      // Order matters only if more than one button is selected; null when none is.
      if(rbGp.isSelected()) return listGp;
      if(rbZone.isSelected()) return listZone;
      if(rbContact.isSelected()) return listContact;

      if(rbBlock.isSelected()) return listBlock;
      return null;
   }

   //----------------------------------------------------------
   // Action methods

   public void setAll(){

      // Apply to all elements
      applyRange0(true);
      // Repaints even when the dialog was cancelled.
      repaintView();
   }



   //------------------------------------------------------
   // Mouse Listener methods

   public void mouseClicked(MouseEvent ev){
      // The range pane gets the click first; the base class sees it only if the pane did not use
      // it.
      if(rangepane.mouseClicked2(ev)) return;
      super.mouseClicked(ev);
   }

   public void mousePressed(MouseEvent ev){
      if(rangepane.mousePressed2(ev)) return;
      super.mousePressed(ev);
   }


   public void mouseDragged(MouseEvent ev){
      // Right-button drags and any mouse tool other than 0 bypass range editing.
      if((ev.getModifiers()&InputEvent.BUTTON3_MASK)!=0) return;
      if(getViewport().getMouseTool()!=0) return;
      if(rangepane.mouseDragged2(ev)) return;
      repaintView();
   }


   /**
    * Returns true only when the range pane consumed the release.
    */
   public boolean mouseReleased2(MouseEvent ev){
      if((ev.getModifiers()&InputEvent.BUTTON3_MASK)!=0) return false;
      if(getViewport().getMouseTool()!=0) return false;
      if(rangepane.mouseReleased2(ev)) return true;
      return false;
   }


   /**
    * Repaints so hover drawing does not remain after the pointer leaves.
    */
   public void mouseExited(MouseEvent ev){
      repaintView();
   }

   //------------------------------------------------------
   // Mouse Motion Methods

   public void mouseMoved(MouseEvent ev){
      if(getViewport().getMouseTool()!=0) return;
      if(rangepane.mouseMoved2(ev)) return;

      // Check the block the mouse is hovering over

      if(rangepane.rangemode==0){
         // Maps the mouse to model coordinates, finds the element there, and hands it to the range
         // pane, which stores it for applyRange0.
         if(rbBlock.isSelected()){
            RVect rv=getVFPane().mouseToReal(ev);
            BlockData b=Manager.getUdecInfo().getBlockWithPoint(rv);

            // Hidden blocks count as no block, so they cannot be picked.
            if(b!=null && b.hide) b=null;

            // Now check if the block has changed
            rangepane.mouseMovedSelectBlock(b,rv);
         } else if(rbZone.isSelected()){
            RVect rv=getVFPane().mouseToReal(ev);
            ZoneData zd=Manager.getUdecInfo().getZoneWithPoint(rv);

            rangepane.mouseMovedSelectZone(zd);
         } else if(rbContact.isSelected()){
            RVect rv=getVFPane().mouseToReal(ev);
            ContactData con=Manager.getUdecInfo().getContactNearPoint(rv);

            rangepane.mouseMovedSelectContact(con);
         } else if(rbGp.isSelected()){
            RVect rv=getVFPane().mouseToReal(ev);
            GpData gp=Manager.getUdecInfo().getGpNearPoint(rv);

            rangepane.mouseMovedSelectGp(gp);
         }
      }
   }

   //------------------------------------------------------
   // Drawing method

   public void drawTools(Graphics g){
      // Drawing is left wholly to the range pane.
      rangepane.drawTools(g);
   }
}
