/*
 * A Swing tool pane that builds initial-condition commands for zones, contacts or domains and adds
 * them to the batch. The radio buttons choose the element type; that choice switches the
 * CardLayout card showing that type's keyword list and sets the draw flags. The selected list
 * entry supplies the keyword. A range from IniFluidRangePane, a single element picked by hovering,
 * or the "Set all" button all lead to applyRange0. That method asks for a value in a ValuePane
 * dialog and inserts an InitialFluidState, whose toString renders the command text. The radio
 * buttons, the settype/setcontents fields and rangepane are state shared by the event handlers,
 * applyRange0 and the inner classes.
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

/**
 * Mouse events go first to rangepane, which can consume them; otherwise they fall back to the
 * superclass or to hover picking. Button, radio and list events come back to this same object.
 */
public class IniFluidTool extends VFToolPane 
implements MouseListener,MouseMotionListener,ActionListener,ListSelectionListener {

    /**
     * The label also serves as the action command: actionPerformed compares the command against
     * sSetAll, so changing this text changes what it matches.
     */
    public final static String sSetAll = "Set all";
    public final static String sSetAllTip = "Initialize all elements";
    public final static char cSetAll = 'T';

    /**
     * settype and setcontents hold the name and description of the last selected list entry, set
     * by updateStatusSelection. applyRange0 uses them for the dialog's field name and title.
     */
    String settype = null;
    String setcontents = null;
    /**
     * When non-null, applyRange0 appends this in brackets to the field name; for example, "Pa"
     * gives "pore-pressure [Pa]".
     */
    String setunit = null;

    JButton bSetAll;
    JRadioButton rbContact,rbZone,rbDomain;

    public UdecRangePane getRangePane() { return rangepane; }

    DefaultListModel dlmBlock,dlmZone,dlmContact,dlmDomain;
    JList listBlock,listZone,listContact,listDomain;

    JPanel pList;
    CardLayout clo;

    /**
     * The value pane and its dialog are created the first time applyRange0 runs and are reused
     * afterwards.
     */
    ValuePane vp;
    BoxDialog vpd;

    IniFluidRangePane rangepane;


    public IniFluidTool() {
        super("Initial");

        setTitle("Initialize model conditions");

        setHelpFile("IniFluidTool.htm");

        di.drawblocks.setDefault(1);
        di.drawzones.setDefault(0);


        JPanel2 pN = new JPanel2(new BorderLayout());
            pN.add(rangepane = new IniFluidRangePane(),"North");

        JPanel2 pC = new JPanel2(new GridLayout(3,1));

            pC.setBorder(BorderFactory.createTitledBorder("Type"));
            pC.add(rbZone = new JRadioButton("Zones",true));
            rbZone.addActionListener(this);
            pC.add(rbContact = new JRadioButton("Contacts"));
            rbContact.addActionListener(this);
            pC.add(rbDomain = new JRadioButton("Domains"));
            rbDomain.addActionListener(this);

            // Makes the three type buttons mutually exclusive, so at most one of the if/else
            // chains below can match.
            ButtonGroup2 bg = new ButtonGroup2(rbContact,rbZone,rbDomain);

        JPanel2 pS = new JPanel2(new GridLayout(5,1));
            pS.add(rangepane.createClearCheckbox());
            pS.add(rangepane.createClearButton());
            pS.add(rangepane.createEditButton());
            pS.add(rangepane.createSetButton());

            pS.add(bSetAll=new JButton2(sSetAll,this,sSetAllTip,cSetAll));

        JPanel2 pW = new JPanel2(new BorderLayout());
            pW.add(pN,"North");
            pW.add(pC,"South");

        JScrollPane scrollList0;
        scrollList0 = new JScrollPane(listZone = new JList2(dlmZone = new DefaultListModel()));
            listZone.setFixedCellWidth(25);
            listZone.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            listZone.addListSelectionListener(this);
            scrollList0.setBorder(BorderFactory.createTitledBorder("Zone conditions"));
	      dlmZone.addElement(new ContentString("pore-pressure","zone pore pressure"));
          // Selecting index 0 gives the list a selection from the start, so getKeyword has an
          // entry to read.
          listZone.setSelectedIndex(0);

        JScrollPane scrollList;
        scrollList = new JScrollPane(listContact = new JList2(dlmContact = new DefaultListModel()));
            listContact.setFixedCellWidth(25);
            listContact.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            listContact.addListSelectionListener(this);
            scrollList.setBorder(BorderFactory.createTitledBorder("Contact conditions"));
          dlmContact.addElement(new ContentString("aperture","contact hydraulic aperture"));
          listContact.setSelectedIndex(0);

        // domain entries are filled in by updateTree()
        JScrollPane scrollList2;
        scrollList2 = new JScrollPane(listDomain = new JList2(dlmDomain = new DefaultListModel()));
            listDomain.setFixedCellWidth(25);
            listDomain.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            listDomain.addListSelectionListener(this);
            scrollList2.setBorder(BorderFactory.createTitledBorder("Domain conditions"));

        // These card names must match the names passed to clo.show in updateDrawStates.
        pList = new JPanel2(clo = new CardLayout());
            pList.add("zone",scrollList0);
            pList.add("contact",scrollList);
            pList.add("domain",scrollList2);

        setLayout(new BorderLayout());
            add(pW,"North");
            add(pList,"Center");
            add(pS,"South");

	update();
    }


    public void computeRange(RVect a, RVect b) {
        rangepane.computeRange(a,b);
    }

    public void updateTree() {
	// The list is rebuilt on each call. In two-phase flow the nonwetting entry comes first, so
	// index 0 selects it; otherwise index 0 selects pore-pressure.
	dlmDomain.removeAllElements();

	UdecInfo di = Manager.getUdecInfo();

	if (di.bTwoPhaseFlow) {
	  dlmDomain.addElement(new ContentString("nonwetting-pressure","domain nonwetting fluid pressures"));
	}
	dlmDomain.addElement(new ContentString("pore-pressure","domain fluid pressure"));
	dlmDomain.addElement(new ContentString("sat","domain saturation for fluid flow"));
	listDomain.setSelectedIndex(0);
    }

    public void resetState() {
	rangepane.resetHighlight();
	rangepane.clearRange();
    }

    public boolean init() {
	// Setup stops and reports failure if the superclass init fails.
	if (!super.init()) { return false; }
	getVFPane().init();

	resetState();

        UdecInfo ui = Manager.getUdecInfo();
	// Only the zone and contact buttons depend on the model. rbDomain stays enabled, and without
	// zones the earlier selection is kept.
	rbZone.setEnabled(ui.bAnyZoned);
	rbContact.setEnabled(ui.bAnyContacts);
        if (ui.bAnyZoned) { rbZone.setSelected(true); }

	// Draw states are set before the status and repaint refresh, and the domain list is refilled
	// last.
	updateDrawStates();
        update();

	updateTree();
	return true;
    }

    public void update() {
        rangepane.updateStatus();
        repaintView();
    }


    public void restoreModel() { }

    public void addToModel(Object o) {
        if (!(o instanceof InitialFluidState)) { return; }
        InitialFluidState st = (InitialFluidState) o;

        repaintView();
    }

    public void valueChanged(ListSelectionEvent e) {
        // Skips intermediate events while a selection is still changing, so the status updates
        // once per change.
        if (e.getValueIsAdjusting()) { return; }
        updateStatusSelection();
    }

    public void updateStatusSelection() {
        JList l = getList();
        if (l == null) { return; }
        Object o = l.getSelectedValue();
        // For a non-ContentString value, or no selection, the raw value is shown and
        // settype/setcontents keep their old values.
        if (!(o instanceof ContentString)) {
	    Manager.setStatus("Select: "+o);
            return;
        }
        ContentString cs = (ContentString)o;
        settype = cs.name;
        setcontents = cs.content;
	Manager.setStatus("Select: "+settype+":"+setcontents);
    }

    public void updateDrawStates() {
	// Both flags are cleared first, then the branch for the chosen type switches its card and its
	// drawing back on.
	di.drawzones.set(0);
	di.drawcontacts.set(0);
	if (rbZone.isSelected()) {
	    clo.show(pList,"zone"); 
	    di.drawzones.set(1);
	} else if (rbContact.isSelected()) {
	    clo.show(pList,"contact"); 
	    di.fillcontact.set(1);
	} else if (rbDomain.isSelected()) {
	    clo.show(pList,"domain"); 
	}
        updateStatusSelection();
	repaintView();
    }


/* ****** acts on buttons, radio buttons, checkboxes ****** */

    public void actionPerformed(ActionEvent e) {
	// Any radio button click only refreshes the card and draw states; other sources are matched by
	// action command.
	if (e.getSource() instanceof JRadioButton) {
	    updateDrawStates();
	    return;
	}

        String cmd = e.getActionCommand();
	if (cmd.equals(sSetAll)) {
	    setAll();
	    return;
	}

    }

/**
 * These codes go into InitialFluidState.toString: 2 gives "range atzone", 4 "range atcontact", 5
 * "range atdomain". A 0 with a point prints "; range ???".
 */
public int getRangeType() {

    if (rbZone.isSelected()) {
	return 2;
    } else if (rbContact.isSelected()) {
	return 4;
    } else if (rbDomain.isSelected()) {
	return 5;
    }
    return 0;
}

public boolean applyRange0(boolean bSetAll) {

    String key = getKeyword();
    // getKeyword returns null only when no type button is selected.
    if (key==null) {
        Ui.messageDialog("Warning","Please select keyword first");
        return false; // no keyword
    }

  if (vpd==null) {
    vp = new ValuePane(true,true,false);
    vpd = new BoxDialog("Initial value",vp,true,"inivalue.htm");

    vpd.applyDialogKeyListeners(vp,vpd);
  }
  if (setcontents==null) {
    vpd.setTitle("Initial value");
  } else {
    vpd.setTitle(setcontents);
  }
  // The local copy shadows the field, so adding the unit never changes the stored keyword name.
  String settype = this.settype;
  if (setunit != null) { settype=settype+" ["+setunit+"]"; }

  vp.setNames(settype);
  vp.init();

  vpd.setVisible(true);

  // The result is read right after setVisible returns; a cancel inserts nothing and leaves the
  // range as it was.
  if (!vpd.resultOkay()) { return false; } // canceled


  // collect data from valuedialog: 0 = set, 1 = add, 2 = multiply
  int mode=0;
  if (vp==null) {
      mode=0;
  } else if (vp.rbAdd.isSelected()) {
      mode=1;
  } else if (vp.rbMult.isSelected()) {
      mode=2;
  }
  // 0 = zone, 1 = contact, 2 = domain
  int applytype=0;
  if (rbZone.isSelected()) {
      applytype=0;
  }
  if (rbContact.isSelected()) {
      applytype=1;
  }
  if (rbDomain.isSelected()) {
      applytype=2;
  }


  // apply
  if (rangepane.rangemode==0 && !bSetAll) {
    if (rbZone.isSelected()) {
	// If nothing is hovered, no command is inserted and false is returned.
	if (rangepane.on_zone==null) { return false; }
	Manager.getBatch().insertLine(new InitialFluidState(getRangeType(),null,rangepane.on_zone.cent,key,mode,vp.getValue(),vp.getVarx(),vp.getVary(),applytype));
    } else if (rbContact.isSelected()) {
	if (rangepane.on_contact==null) { return false; }
	Manager.getBatch().insertLine(new InitialFluidState(getRangeType(),null,rangepane.on_contact.pc,key,mode,vp.getValue(),vp.getVarx(),vp.getVary(),applytype));
    } else if (rbDomain.isSelected()) {
	if (rangepane.on_domain==null) { return false; }
	Manager.getBatch().insertLine(new InitialFluidState(getRangeType(),null,rangepane.on_domain,key,mode,vp.getValue(),vp.getVarx(),vp.getVary(),applytype));
    }
  } else {
    if (bSetAll) {
	// Both rangedata and the point are null, so toString adds no range keywords.
	Manager.getBatch().insertLine(new InitialFluidState(getRangeType(),null,null,key,mode,vp.getValue(),vp.getVarx(),vp.getVary(),applytype));
    } else {
	// Otherwise the pane's range data supplies the range keywords in toString.
	Manager.getBatch().insertLine(new InitialFluidState(getRangeType(),rangepane.getRangeData(),null,key,mode,vp.getValue(),vp.getVarx(),vp.getVary(),applytype));
    }
  }
  // The range is cleared only when the pane reports that it should be cleared after applying.
  if (rangepane.clearAfterApply()) { rangepane.clearRange(); }

  return true;
}


    public String getKeyword() {
      JList l = getList();
      if (l==null) { return null; }
      ContentString cs = (ContentString) l.getSelectedValue();
      // Reads the entry's name, for example "pore-pressure"; the description is not used here.
      return cs.name;
    }

    public JList getList() {
        if (rbZone.isSelected()) {
          return listZone;
        } else if (rbContact.isSelected()) {
          return listContact;
        } else if (rbDomain.isSelected()) {
          return listDomain;
        }
        return null;
    }

    public void setAll() {
        // The result is ignored; the view is repainted even if the command was canceled.
        applyRange0(true);
        repaintView();
    }


/* ****** MOUSE LISTENERS ****** */

public void mouseClicked(MouseEvent e) {
  // A true result from the pane means it consumed the click, so the superclass never sees it.
  if (rangepane.mouseClicked2(e)) { return; }
  super.mouseClicked(e);
}

public void mousePressed(MouseEvent e) {
  if (rangepane.mousePressed2(e)) { return; }
  super.mousePressed(e);
}

public void mouseDragged(MouseEvent e) {
    // Drags with the right button, or with a non-zero viewport mouse tool, are skipped here.
    if ((e.getModifiers() & MouseEvent.BUTTON3_MASK)!=0) { return; }
    if (getViewport().getMouseTool()!=0) { return; }
    if (rangepane.mouseDragged2(e)) { return; }
    repaintView();
}

/**
 * Returns true only when the range pane consumed the release; the same right-button and mouse-tool
 * filters apply as in mouseDragged.
 */
public boolean mouseReleased2(MouseEvent e) {
    if ((e.getModifiers() & MouseEvent.BUTTON3_MASK)!=0) { return false; }
    if (getViewport().getMouseTool()!=0) { return false; }
    if (rangepane.mouseReleased2(e)) { return true; }
    return false;
}

public void mouseExited(MouseEvent e) {
    repaintView();
}

public void mouseMoved(MouseEvent e) {
    if (getViewport().getMouseTool()!=0) { return; }
    if (rangepane.mouseMoved2(e)) { return; }

    // default
  if (rangepane.rangemode==0) {
    if (rbZone.isSelected()) {
      RVect p = getVFPane().mouseToReal(e); // get real coordinates of point
      ZoneData zone=Manager.getUdecInfo().getZoneWithPoint(p);
      rangepane.mouseMovedSelectZone(zone);

    } else if (rbContact.isSelected()) {
      RVect p = getVFPane().mouseToReal(e);
      ContactData contact = Manager.getUdecInfo().getContactNearPoint(p);
      rangepane.mouseMovedSelectContact(contact);

    } else if (rbDomain.isSelected()) {
      RVect p = getVFPane().mouseToReal(e);
      DomainData d = Manager.getUdecInfo().getDomainNearPoint(p);
      rangepane.mouseMovedSelectDomain(d);
    }
  }
}

public void drawTools(Graphics g) {
    rangepane.drawTools(g);
}

/**
 * Connects the generic range pane to this tool: applying a range calls applyRange0(false), and
 * highlighting follows the selected element type.
 */
class IniFluidRangePane extends UdecRangePane {
    public IniFluidRangePane() { }

    public boolean applyRange() {
	return applyRange0(false);
    }

    public void highlightRange() {
        if (rbZone.isSelected()) {
          rangepane.highlightZoneRange();
        } else if (rbContact.isSelected()) {
          rangepane.highlightContactRange();
        } else if (rbDomain.isSelected()) {
          rangepane.highlightDomainRange();
        }
    }
}

/**
 * Holds the values of one initial-condition command, given at construction; toString renders them
 * as command text.
 */
class InitialFluidState {
    RangeData rangedata;

    RVect p;
    int mode;
    String key;
    float val,vx,vy;
    int iRangeType;

    int iApplyType;

    public InitialFluidState(int rangetype, RangeData rangedata, RVect p, String key, int mode, float val, float vx, float vy, int applytype) {

        this.p = p;

        this.rangedata = rangedata;

        this.iRangeType = rangetype;
        this.mode = mode;
        this.key = key;
        this.val = val;
        this.vx = vx;
        this.vy = vy;
        this.iApplyType = applytype;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The applytype codes from applyRange0 (0 zone, 1 contact, 2 domain) choose the command
        // prefix.
        if (iApplyType == 0) {
                sb.append("block zone initial ");
        }
        if (iApplyType == 1) {
                sb.append("block fluid initial ");
        }
        if (iApplyType == 2) {
                sb.append("block domain initial ");
        }

        sb.append(key+" ");
        if (mode==1) {
            sb.append("add ");
        } else if (mode==2) {
            sb.append("mult ");
        }
        // Example: applytype 0, key pore-pressure, mode 1, val 2.0, vx 0, vy 0.5 and range type 2
        // with a point gives "block zone initial pore-pressure add 2.0 grad 0.0,0.5 range atzone "
        // followed by the converted point.
        sb.append(val+" ");
        if (vx != 0 || vy != 0) {
            sb.append("grad "+vx+","+vy+" ");
        }
        // Range data takes precedence over a point; when both are null, no range is written.
        if (rangedata!=null) {
            sb.append(rangedata.getRangeKeywords());
        } else if (p != null) {
            if (iRangeType==1) {
                sb.append("range atblock "+Convert.rvectToString(p));
            } else if (iRangeType==2) {
                sb.append("range atzone "+Convert.rvectToString(p));
            } else if (iRangeType==3) {
                sb.append("range atgridpoint "+Convert.rvectToString(p));
            } else if (iRangeType==4) {
                sb.append("range atcontact "+Convert.rvectToString(p));
            } else if (iRangeType==5) {
                sb.append("range atdomain "+Convert.rvectToString(p));
            } else {
                sb.append("; range ???");
            }
        }
        return sb.toString();
    }

}

}
