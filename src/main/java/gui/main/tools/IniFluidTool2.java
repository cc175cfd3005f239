/*
 * Lets the user set initial fluid conditions (zone pore pressure, contact aperture or domain
 * pressure and saturation) on a UDEC model and records each choice as a batch command. Radio
 * buttons pick the item type, which switches the card of keyword lists, the items drawn and the
 * range type reported. The inner range pane handles picking by mouse hover or by range, and calls
 * back into applyRange0, which asks for a value and inserts an InitialFluidState line. Hover picks
 * are kept in the range pane's on_zone, on_contact and on_domain fields and read back there, so
 * mouseMoved must run before an apply in range mode 0.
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

public class IniFluidTool2 extends VFToolPane implements
  MouseListener, MouseMotionListener, ActionListener, ListSelectionListener
{
  /**
   * Label parts for the value dialog: setcontents titles it (falling back to "Initial value"), and
   * settype plus setunit name the value, e.g. type "pp" with unit "Pa" gives "pp [Pa]".
   */
  String settype = null;
  String setcontents = null;
  String setunit = null;
  public UdecRangePane getRangePane() { return rangepane; }

  public static final String sSetAll = "Set all";
  public static final String sSetAllTip = "Initialize all elements";
  public static final char cSetAll = 'T';

  JButton bSetAll;

  // State ---------------------------------------------------------------------

  JRadioButton rbContact,rbZone,rbDomain;

  /**
   * One list model per item type; the zone and contact lists are filled once here, the domain list
   * is rebuilt by updateTree.
   */
  DefaultListModel dlmBlock,dlmZone,dlmContact,dlmDomain;
  JList listBlock,listZone,listContact,listDomain;
  JPanel pList;
  /**
   * Card names "zone", "contact" and "domain" must match the strings passed to clo.show in
   * updateDrawItems.
   */
  CardLayout clo;
  IniFluidRangePane rangepane;

  public IniFluidTool2()
  {
    super("Initial");
    setTitle("Initialize model conditions");
    setHelpFile("IniFluidTool.htm");
    //
    di.drawblocks.setDefault(1);
    di.drawzones.setDefault(0);
    //
    JPanel2 box1 = new JPanel2(new BorderLayout());
    box1.add(rangepane = new IniFluidRangePane(),"North");

    JPanel2 box2 = new JPanel2(new GridLayout(3,1));
    box2.setBorder(BorderFactory.createTitledBorder("Type"));
      box2.add(rbZone = new JRadioButton("Zones",true));
      rbZone.addActionListener(this);
      box2.add(rbContact = new JRadioButton("Contacts"));
      rbContact.addActionListener(this);
      box2.add(rbDomain = new JRadioButton("Domains"));
      rbDomain.addActionListener(this);
    new ButtonGroup2(rbContact,rbZone,rbDomain);
    JPanel2 box3 = new JPanel2(new GridLayout(5,1));
      box3.add(rangepane.createClearCheckbox());
      box3.add(rangepane.createClearButton());
      box3.add(rangepane.createEditButton());
      box3.add(rangepane.createSetButton());
      box3.add(bSetAll = new JButton2(sSetAll,this,sSetAllTip,cSetAll));

    JPanel2 box5 = new JPanel2(new BorderLayout());
    box5.add(box1,"North");
    box5.add(box2,"South");

    JScrollPane scr;
    scr = new JScrollPane(listZone = new JList2(dlmZone = new DefaultListModel()));
    listZone.setFixedCellWidth(25);
    listZone.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    listZone.addListSelectionListener(this);
    scr.setBorder(BorderFactory.createTitledBorder("Zone conditions"));
      dlmZone.addElement(new ContentString("zone_pp","zone pore pressure"));

    // Selecting the first entry up front means getKeyword returns a keyword without the user
    // touching the list.
    listZone.setSelectedIndex(0);
    JScrollPane scrContact = new JScrollPane(listContact = new JList2(dlmContact = new DefaultListModel()));
      listContact.setFixedCellWidth(25);
      listContact.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      listContact.addListSelectionListener(this);
    scrContact.setBorder(BorderFactory.createTitledBorder("Contact conditions"));
      dlmContact.addElement(new ContentString("aperture","contact hydraulic aperture"));

    listContact.setSelectedIndex(0);
    JScrollPane scrDomain = new JScrollPane(listDomain = new JList2(dlmDomain = new DefaultListModel()));
      listDomain.setFixedCellWidth(25);
      listDomain.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      listDomain.addListSelectionListener(this);
    scrDomain.setBorder(BorderFactory.createTitledBorder("Domain conditions"));

    // The three list cards share one area; only the card for the selected type is shown.
    pList = new JPanel2(clo = new CardLayout());
      pList.add("zone",scr);
      pList.add("contact",scrContact);
      pList.add("domain",scrDomain);

    setLayout(new BorderLayout());
    add(box5,"North");
    add(pList,"Center");
    add(box3,"South");
    update();
  }

  public void computeRange(RVect p0,RVect p1)
  { rangepane.computeRange(p0,p1); }

  public void updateTree()
  {
    // Rebuilt each time so the two-phase entry appears or vanishes with the current model; when it
    // is present it comes first and so becomes the default selection.
    dlmDomain.removeAllElements();
    if(Manager.getUdecInfo().bTwoPhaseFlow)
      dlmDomain.addElement(new ContentString("nonwetting-pressure","domain nonwetting fluid pressures"));
    dlmDomain.addElement(new ContentString("pore-pressure","domain fluid pressure"));
    dlmDomain.addElement(new ContentString("saturation","domain saturation for fluid flow"));

    listDomain.setSelectedIndex(0);
  }

  public void resetState()
  {
    rangepane.resetHighlight();
    rangepane.clearRange();
  }

  public boolean init()
  {
    if(!super.init())
      return false;
    // Order matters: the view and range are reset before the radio buttons are enabled from the
    // model's contents, and updateDrawItems then shows the card matching the selection.
    getVFPane().init();
    resetState();
    UdecInfo udecInfo = Manager.getUdecInfo();
    rbZone.setEnabled(udecInfo.bAnyZoned);
    rbContact.setEnabled(udecInfo.bAnyContacts);
    if(udecInfo.bAnyZoned)
      rbZone.setSelected(true);
    updateDrawItems();
    update();
    return true;
  }

  public void update()
  {
    rangepane.updateStatus();
    repaintView();
  }

  public void restoreModel()
  {
  }

  public void addToModel(Object obj)
  {
    if(!(obj instanceof InitialFluidState))
      return;
    InitialFluidState iniFluidState = (InitialFluidState)obj;
    repaintView();
  }

  public void valueChanged(ListSelectionEvent e)
  {
    // Skips the intermediate events of a selection in progress so the status line is set once per
    // final choice.
    if(e.getValueIsAdjusting())
      return;
    updateStatusSelection();
  }

  /**
   * Shows the chosen keyword in the status bar, using the name and content fields of a
   * ContentString or the raw value otherwise.
   */
  public void updateStatusSelection()
  {
    JList list = getList();
    if(list == null)
      return;
    Object o = list.getSelectedValue();
    if(!(o instanceof ContentString))
    {
      Manager.setStatus("Select: " + o);
      return;
    }
    ContentString cs = (ContentString)o;
    Manager.setStatus("Select: " + cs.name + ":" + cs.content);
  }

  public void updateDrawItems()
  {
    // Zone and contact drawing are cleared first, then only the layer for the selected type is
    // turned back on.
    di.drawzones.set(0);
    di.drawcontacts.set(0);
    // zones subset
    if(rbZone.isSelected())
    {
      clo.show(pList,"zone");
      di.drawzones.set(1);
    }
    else if(rbContact.isSelected())
    {
      clo.show(pList,"contact");
      di.fillcontact.set(1);
    }
    else if(rbDomain.isSelected())
    {
      clo.show(pList,"domain");
    }

    updateStatusSelection();
    repaintView();
  }

  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() instanceof JRadioButton)
      updateDrawItems();
    else if(e.getActionCommand().equals(sSetAll))
      setAll();
  }





  /**
   * Maps the selected type to the code stored in InitialFluidState: zones 2, contacts 4, domains
   * 5, and 0 if nothing is selected; toString turns these into atzone, atcontact and atdomain.
   */
  public int getRangeType()
  {
    if(rbZone.isSelected())
      return 2;
    else if(rbContact.isSelected())
      return 4;
    else if(rbDomain.isSelected())
      return 5;
    else
      return 0;
  }

  /**
   * Value dialog created lazily on the first apply and reused afterwards.
   */
  ValuePane vp;
  BoxDialog vpd;

  // For Updating state in GUI mode (given selection):
  public boolean applyRange0(boolean bAll)
  {
    // The keyword is the name of the entry selected in the visible list; with none selected
    // nothing is asked or inserted.
    String s = getKeyword();
    if(s == null)
    {
      Ui.messageDialog("Warning","Please select keyword first");
      return false;
    }

    if(vpd == null)
    {
      vp = new ValuePane(true,true,false);
      vpd = new BoxDialog("Initial value",vp,true,"inivalue.htm");
      vpd.applyDialogKeyListeners(vp,vpd);
    }
    if(setcontents == null)
      vpd.setTitle("Initial value");
    else
      vpd.setTitle(setcontents);
    String ss = settype;
    if(setunit != null)
      ss   += (" [" + setunit + "]");
    vp.setNames(ss);
    vp.init();
    vpd.setVisible(true);
    // A cancelled dialog returns false and inserts nothing.
    if(!vpd.resultOkay())
      return false;
    // 0 = set, 1 = add, 2 = mult
    int mode = 0;
    if(vp == null)
      mode = 0;
    else if(vp.rbAdd.isSelected())
      mode = 1;
    else if(vp.rbMult.isSelected())
      mode = 2;
    // In rangemode 0 without bAll the hovered item's point is used.
    if(rangepane.rangemode == 0 && !bAll)
    {
      if(rbZone.isSelected())
      {
        if(rangepane.on_zone == null)
          return false;
        Manager.getBatch().insertLine(new InitialFluidState(getRangeType(),null,rangepane.on_zone.cent,s,
          mode, vp.getValue(),vp.getVarx(),vp.getVary()));
      }
      else if(rbContact.isSelected())
      {
        if(rangepane.on_contact == null)
          return false;
        Manager.getBatch().insertLine(new InitialFluidState(getRangeType(),null,rangepane.on_contact.pc,s,
          mode, vp.getValue(),vp.getVarx(),vp.getVary()));
      }
      else if(rbDomain.isSelected())
      {
        if(rangepane.on_domain == null)
          return false;
        Manager.getBatch().insertLine(new InitialFluidState(getRangeType(),null,rangepane.on_domain,s,
          mode, vp.getValue(),vp.getVarx(),vp.getVary()));
      }
    }
    else
    {
      // Set all passes neither range data nor a point, so toString writes the command without any
      // range words; otherwise the range pane's current range is used.
      if(bAll)
        Manager.getBatch().insertLine(new InitialFluidState(getRangeType(),null,null,s,
          mode, vp.getValue(),vp.getVarx(),vp.getVary()));
      else
        Manager.getBatch().insertLine(new InitialFluidState(getRangeType(),rangepane.getRangeData(),null,s,
          mode, vp.getValue(),vp.getVarx(),vp.getVary()));
    }
    // The range is cleared only when the pane's clear-after-apply option asks for it.
    if(rangepane.clearAfterApply())
      rangepane.clearRange();
    return true;
  }

  public String getKeyword()
  {
    JList list = getList();
    if(list == null)
      return null;
    Object o = list.getSelectedValue();
    if(!(o instanceof ContentString))
      return null;
    return ((ContentString)o).name;
  }

  /**
   * Returns null when no radio button is selected; callers treat that as no keyword.
   */
  public JList getList()
  {
    if(rbZone.isSelected())
      return listZone;
    else if(rbContact.isSelected())
      return listContact;
    else if(rbDomain.isSelected())
      return listDomain;
    return null;  // none...
  }

  public void setAll()
  {
    applyRange0(true);
    repaintView();
  }

  // Mouse Handling Routines -------------------------------------

  public void mouseClicked(MouseEvent e)
  {
    if(rangepane.mouseClicked2(e))
      return;
    super.mouseClicked(e);
  }

  public void mousePressed(MouseEvent e)
  {
    if(rangepane.mousePressed2(e))
      return;
    super.mousePressed(e);
  }

  public void mouseDragged(MouseEvent e)
  {
    // Right-button drags and any nonzero viewport mouse tool are ignored; otherwise the range pane
    // gets the event first and the view repaints only if it declines.
    if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) return;
    if(getViewport().getMouseTool() != 0) return;
    if(rangepane.mouseDragged2(e))
      return;
    repaintView();
  }

  public boolean mouseReleased2(MouseEvent e)
  {
    if((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) return false;
    if(getViewport().getMouseTool() != 0) return false;
    if(rangepane.mouseReleased2(e))
      return true;
    return false;
  }


  public void mouseExited(MouseEvent e)
  {
    repaintView();
  }


  public void mouseMoved(MouseEvent e)
  {
    // In range mode 0, hovering finds the zone containing the cursor, or the contact or domain
    // nearest it, and hands it to the range pane as the current pick that applyRange0 later reads.
    if(getViewport().getMouseTool() != 0) return;
    if(rangepane.mouseMoved2(e))
      return;
    RVect p;
    if(rangepane.rangemode == 0)
    {
      if(rbZone.isSelected())
      {
        p = getVFPane().mouseToReal(e);
        ZoneData zp = Manager.getUdecInfo().getZoneWithPoint(p);
        rangepane.mouseMovedSelectZone(zp);
      }
      else if(rbContact.isSelected())
      {
        p = getVFPane().mouseToReal(e);
        ContactData cp = Manager.getUdecInfo().getContactNearPoint(p);
        rangepane.mouseMovedSelectContact(cp);
      }
      else if(rbDomain.isSelected())
      {
        p = getVFPane().mouseToReal(e);
        DomainData dp = Manager.getUdecInfo().getDomainNearPoint(p);
        rangepane.mouseMovedSelectDomain(dp);
      }
    }
  }


  // Overriding display handlers...
  public void drawTools(Graphics g)
  {
    rangepane.drawTools(g);
  }

  // For Applying state to the model -------------------------------------------

  class InitialFluidState
  {
    /**
     * Either rangedata or p locates the target, and rangedata wins when both are set; with neither
     * the command has no range.
     */
    RangeData rangedata; // If not null, ignore point range
    RVect p; // point with zone or contact or domain
    int mode;
    String key;
    float val;
    float vx,vy;
    int iRangeType;

    public InitialFluidState(
      int iRangeType,
      RangeData rangedata,
      RVect p, // point with zone or contact or domain
      String key,
      int mode,
      float val,
      float vx,
      float vy
      )
    {

      this.p = p;
      this.rangedata = rangedata;

      this.iRangeType = iRangeType;

      this.mode = mode;
      this.key = key;
      this.val = val;
      this.vx = vx;
      this.vy = vy;
    }

    /**
     * Builds the command text, e.g. key "zone_pp", mode 1, val 5.0, vx 0, vy 0.1 gives "block zone
     * initial zone_pp add 5.0 grad 0.0,0.1 " followed by the range words. The grad clause is
     * written only when a gradient component is nonzero.
     */
    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append("block zone initial ");
      sb.append(key + " ");
      if(mode == 1)
        sb.append("add ");
      else if(mode == 2)
        sb.append("mult ");
      sb.append(val + " ");
      if(vx != 0.0f || vy != 0.0f)
        sb.append("grad " + vx + "," + vy + " ");
      if(rangedata != null)
      {
        sb.append(rangedata.getRangeKeywords());
      }
      else if(p != null)
      {
        // Range types 1 and 3 are handled here, but getRangeType only yields 2, 4 or 5; an
        // unmatched type writes "; range ???".
        if(iRangeType == 1)
          sb.append("range atblock " + Convert.rvectToString(p));
        else if(iRangeType == 2)
          sb.append("range atzone " + Convert.rvectToString(p));
        else if(iRangeType == 3)
          sb.append("range atgridpoint " + Convert.rvectToString(p));
        else if(iRangeType == 4)
          sb.append("range atcontact " + Convert.rvectToString(p));
        else if(iRangeType == 5)
          sb.append("range atdomain " + Convert.rvectToString(p));
        else
          sb.append("; range ???");
      }
      return sb.toString();
    }
  }

  // Handler for range pane --------------------------------------------------------
  class IniFluidRangePane extends UdecRangePane
  {
    public boolean applyRange()
    {
      return applyRange0(false);
    }

    /**
     * Highlights the current range as zones, contacts or domains to match the selected radio
     * button.
     */
    public void highlightRange()
    {
      if(rbZone.isSelected())
        rangepane.highlightZoneRange();
      else if(rbContact.isSelected())
        rangepane.highlightContactRange();
      else if(rbDomain.isSelected())
        rangepane.highlightDomainRange();
      return;
    }

    public IniFluidRangePane()
    {
      super();
    }
  }

};
