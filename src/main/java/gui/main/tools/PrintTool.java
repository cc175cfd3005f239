/*
 * Provides a panel where the user picks a listing keyword from a tree and sends a matching text
 * command to the console. The command can be limited to a rectangle drawn in the plot view.
 * updateTree builds the keyword tree from configuration flags read through Manager, and the static
 * getJointPropertyTree and getZonePropertyTree builders supply the property groups; selecting a
 * node updates the status line. The mouse handlers share the start, finish, pos, min, max and
 * movepoint state: a press creates or grabs the rectangle, a drag moves a corner or the whole box,
 * and updateRectangle recomputes handles and bounds after each change. actionPerformed reads the
 * selected node and the Range radio buttons, builds the command string and pushes it through
 * Manager.
 */
package gui.main.tools;

import gui.kernel.Ui;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.DataTreeNode;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTree2;
import gui.main.Manager;
import gui.main.mat.MatDef;
import gui.util.IVect;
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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The class is its own mouse, mouse-motion, action and tree-selection listener. The constructor
 * registers it on the panel, the tree, both radio buttons and both buttons, so every UI event
 * handled here arrives at the methods below.
 */
public class PrintTool extends VFToolPane implements 
							MouseListener,
                                MouseMotionListener,
                                ActionListener, 
                                TreeSelectionListener
{
  public static final String sRectangle    = "Rectangle";	// Output range
  public static final String     sAll        = "All";
  public static final String   sGeneralData = "General";
  /**
   * sOutput and sClear also serve as the action commands that actionPerformed compares to tell the
   * two buttons apart.
   */
  public static final String sOutput     = "Output";
   /**
    * Character passed to the Output button's constructor together with its tooltip text.
    */
   public static final char cOutput     = 'O';  
  public static final String sClear      = "Clear range";
  public              boolean  rectdone     = false;
  

  /**
   * rbRect is read by the mouse handlers, drawTools, updateEnabled and actionPerformed to decide
   * whether the rectangle range is active.
   */
  public JRadioButton rbRect;
  public JRadioButton rbAll;
  public JButton2 bOutput;
  public JButton2 bClear;

  /**
   * Replaced on every updateTree call: a new root and a new model are created and installed on
   * tree each time.
   */
  public DataTreeNode rootNode;
  public DefaultTreeModel             treeModelInfo;
  public JTree tree;
  public JScrollPane     spTree;

  /**
   * Builds the layout with the range radios on top, the scrollable keyword tree in the centre and
   * the Output and Clear buttons stacked below. updateTree runs last because it installs its model
   * on tree, which must already exist.
   */
  public PrintTool()
  {
    super("Info");
    setTitle("Show model values");
    setHelpFile("printtool.htm");
    di.drawblocks.setDefault(1);
    di.drawzones.setDefault(1);
    di.fillzones.setDefault(1);
    di.drawcables.setDefault(1);
    di.drawliners.setDefault(1);
    di.drawreins.setDefault(1);
    di.drawsupports.setDefault(1);

    // The panel listens to its own mouse events, so pressing and dragging in the view edits the
    // range rectangle.
    addMouseListener(this);
    addMouseMotionListener(this);

    JPanel2 pw1=new JPanel2(new GridLayout(1,2));
    pw1.setBorder(BorderFactory.createTitledBorder("Range"));
    // rbAll is created selected, so a new tool sends whole-model commands until Rectangle is
    // chosen.
    pw1.add(rbAll = new JRadioButton(sAll,true));
    rbAll.addActionListener(this);
    pw1.add(rbRect = new JRadioButton(sRectangle));
    rbRect.addActionListener(this);
    new ButtonGroup2(rbRect,rbAll);
    JPanel2 pwLeft = new JPanel2(new BorderLayout());
    pwLeft.add(pw1, "North");
    pwLeft.add(spTree = new JScrollPane(tree = new JTree2()), BorderLayout.CENTER);
    // Single selection means the output command is always built from exactly one node.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(this);
    JPanel2 pw=new JPanel2(new GridLayout(2,1));
    pw.add(bOutput = new JButton2(sOutput, this, "Show information on selected keyword", cOutput));
    pw.add(bClear = new JButton2(sClear, this, "Clear range", 'C'));
    setLayout(new BorderLayout());
    add(pwLeft,BorderLayout.CENTER);
    add(pw,BorderLayout.SOUTH);
    // updateTree reads the Manager flags when it runs, so the tree shows the configuration as of
    // construction until updateTree is called again.
    updateTree();
  }

   /**
    * Rebuilds the keyword tree from scratch. Each leaf pairs a command keyword with a description
    * in its content. Heading nodes get empty content, which updateSelection treats as nothing to
    * output. Optional entries appear only when the matching Manager flag is true at call time, so
    * the tree reflects the model state as of the last rebuild.
    */
   public void updateTree()
   {
      // C always points at the category node being filled; each rootNode.add(C = ...) both
      // attaches the new category and reassigns C.
      DataTreeNode C;
      // Root node
      rootNode = new DataTreeNode("Keywords", "");
      // A new model object is installed instead of editing the old one, so any previous selection
      // in the tree is dropped.
      treeModelInfo = new DefaultTreeModel(rootNode);
      tree.setModel(treeModelInfo);


      rootNode.add(C = new DataTreeNode("Info", ""));
         C.add(new DataTreeNode("list info", "System settings"));
         // The cell-space and creep entries depend on UDEC info flags, while the fos entry below
         // depends on the solvefos configuration setting instead.
         if (Manager.getUdecInfo().bCellspace)
         C.add(new DataTreeNode("block cell list", "Cell space settings"));
         if (Manager.getUdecInfo().bCreep)
         C.add(new DataTreeNode("creep list", "Creep settings"));
         C.add(new DataTreeNode("cave list", "Cave settings"));
         C.add(new DataTreeNode("list energy", "Energy summation"));
         C.add(new DataTreeNode("dynamic free-field list", "Free-field dynamic settings"));
         if (Manager.getConfigInfo().solvefos.getBoolean())
         C.add(new DataTreeNode("factor of safety list", "Last computed fos value"));
         C.add(new DataTreeNode("list max", "Model data limits "));
         C.add(new DataTreeNode("list mem", "Memory Usage"));
         C.add(new DataTreeNode("list version", "Udec application version"));
                        
      rootNode.add(C = new DataTreeNode("Block data", ""));
         C.add(new DataTreeNode("list", "All block data"));
         C.add(new DataTreeNode("corner list", "Block corner data"));
         C.add(new DataTreeNode("list linked-list", "Block linked list"));
         // The rigid block velocity listing appears only when bAnyRigid is set.
         if (Manager.getUdecInfo().bAnyRigid)
         C.add(new DataTreeNode("list vel", "Rigid block velocities"));
         
      rootNode.add(C = new DataTreeNode("Boundary data", ""));
         C.add(new DataTreeNode("edge list disp", "Displacements"));
         C.add(new DataTreeNode("edge list fluid", "Fluid"));
         C.add(new DataTreeNode("edge list force", "Forces"));
         C.add(new DataTreeNode("edge list history", "Histories"));
         C.add(new DataTreeNode("edge list interior", "Interior boundaries"));
         C.add(new DataTreeNode("edge list fluid-nonwetting", "Gas pressures"));
         C.add(new DataTreeNode("edge list state", "Applied conditions"));
         C.add(new DataTreeNode("edge list thermal", "Temperatures"));
         C.add(new DataTreeNode("edge list velocity", "Velocity"));
                   
      rootNode.add(C = new DataTreeNode("Contact or Joint data", ""));
         C.add(new DataTreeNode("contact list", "All contact data"));
         C.add(new DataTreeNode("contact list aperture", "Aperture"));
         C.add(new DataTreeNode("contact list corner", "Corners"));
         C.add(new DataTreeNode("contact list cy", "Continuously yielding"));
         C.add(new DataTreeNode("contact list disp", "Displacements"));
         C.add(new DataTreeNode("contact list force", "Forces"));
         C.add(new DataTreeNode("contact list group", "Groups"));
         C.add(new DataTreeNode("contact list hydraulic", "Hydraulic"));
         C.add(new DataTreeNode("contact list joint-region", "Joint regions"));
         // The BB joint entries form a nested group inside the contact category and are shown only
         // when usebb is on.
         if (Manager.getConfigInfo().usebb.getBoolean()) {
           DataTreeNode bb;
           C.add(bb = new DataTreeNode("BB joint data", ""));
             bb.add(new DataTreeNode("jhistory", "BB joint data"));
             bb.add(new DataTreeNode("jhistory aper", "BB joint aperture"));
             bb.add(new DataTreeNode("jhistory normal", "BB joint normals"));
             bb.add(new DataTreeNode("jhistory shear", "BB joint shear"));
         }
         C.add(new DataTreeNode("contact list neighbor", "Neighbors"));
         C.add(new DataTreeNode("contact list radius", "Radii"));
         C.add(new DataTreeNode("contact list state", "state"));
         C.add(new DataTreeNode("contact list stiff", "Stiffness"));
         C.add(new DataTreeNode("contact list stress", "Stress"));

         // Although indented with the contact entries, the Fluid category is added to rootNode as
         // a sibling, and only when the fluid configuration is set; C is reassigned to it.
         if (Manager.getConfigInfo().fluid) {
           rootNode.add(C = new DataTreeNode("Fluid", ""));
            C.add(new DataTreeNode("domain list", ""));
            C.add(new DataTreeNode("domain list nonwetting", "Gas pore pressure"));
            C.add(new DataTreeNode("domain list wetting", "Fluid pore pressure"));
            C.add(new DataTreeNode("fluid list flow", "Fluid flow"));
            C.add(new DataTreeNode("fluid list free-field", "Outer fluid boundary"));
            C.add(new DataTreeNode("fluid list well", "Well"));
         }

      rootNode.add(C = new DataTreeNode("Gridpoint data", ""));
         C.add(new DataTreeNode("grid list displace", "Displacement"));
         C.add(new DataTreeNode("grid list force", "Forces"));
         C.add(new DataTreeNode("grid list mass", "Mass"));
         // The temperature listing appears only when bThermal is set.
         if (Manager.getUdecInfo().bThermal)
         C.add(new DataTreeNode("grid list temperature", "Temperature"));
      rootNode.add(C = new DataTreeNode("History data", ""));
         C.add(new DataTreeNode("history list", "List history items"));
         // 'history #' and 'table #' are placeholders: actionPerformed asks for an ID and builds
         // the real command instead of sending the keyword.
         C.add(new DataTreeNode("history #", "Specific history"));
         C.add(new DataTreeNode("history limits", "Table of maximums"));
      rootNode.add(C = new DataTreeNode("Plot Labels", ""));
        C.add(new DataTreeNode("label", "Plot labels"));
      rootNode.add(C = new DataTreeNode("Property data", ""));
        C.add(new DataTreeNode("list property anis", "Anisotropic"));
        C.add(new DataTreeNode("list property block", "Block")); 
        C.add(new DataTreeNode("list property bound", "Boundary Element"));
        C.add(new DataTreeNode("list property point-contact", "Point contact"));
        // These two keywords are rewritten in actionPerformed: 'list property point-contact' sends
        // 'block list property contact', and 'list property contact' sends 'block list property
        // joint'.
        C.add(new DataTreeNode("list property contact", "Area contact"));
        C.add(new DataTreeNode("list property fluid", "Fluid"));
        C.add(new DataTreeNode("list property joint", "Area contact"));
        // Each structural property listing depends on its own element flag, so a model without
        // cables shows no cable entry.
        if (Manager.getUdecInfo().bAnyCables) 
        C.add(new DataTreeNode("struct cable list property", "Cables"));
        if (Manager.getUdecInfo().bAnyReins) 
        C.add(new DataTreeNode("struct reinf list prop", "Reinforcements"));
        if (Manager.getUdecInfo().bAnyLiners) 
        C.add(new DataTreeNode("struct beam list property", "Liners"));
        if (Manager.getUdecInfo().bAnyRockbolts)
        C.add(new DataTreeNode("struct rockbolts list prop", "Rockbolts"));
        if (Manager.getUdecInfo().bAnySupps)
        C.add(new DataTreeNode("struct support list prop", "Support"));
        if (Manager.getUdecInfo().bThermal)
        C.add(new DataTreeNode("thermal list property", "Thermal"));
        // With includeListCommand true, the joint and zone subtrees prefix each parameter with its
        // list command. For example 'contact property list friction' becomes 'block contact
        // property list friction' when output.
        C.add(getJointPropertyTree(false,true));
        C.add(getZonePropertyTree(false,true)); 
     
      // The structural category is created only when bAnyStructs is true, and the cable and liner
      // entries inside it are gated again by their own flags.
      if (Manager.getUdecInfo().bAnyStructs) {
          rootNode.add( C = new DataTreeNode("Structural Element data", ""));
          if (Manager.getUdecInfo().bAnyCables) {
              C.add(new DataTreeNode("cable", "Cables"));
          }
          C.add(new DataTreeNode("clos", "Enclosed area"));

          if (Manager.getUdecInfo().bAnyLiners ) {
              DataTreeNode liner;
              C.add(liner = new DataTreeNode("Liner data",""));
                  liner.add(new DataTreeNode("struct beam list", "All liners"));
                  liner.add(new DataTreeNode("struct beam element list displace", "Element displacements"));
                  liner.add(new DataTreeNode("struct beam element list force", "Element forces"));
                  liner.add(new DataTreeNode("struct beam element list geometry", "Element geometry"));
                  liner.add(new DataTreeNode("struct beam interface list", "Interfaces"));
                  liner.add(new DataTreeNode("struct node list displace", "Node displacements"));
                  liner.add(new DataTreeNode("struct node list force", "Node forces"));
                  liner.add(new DataTreeNode("struct node list state", "Node yield states"));
          }

      }
          
      if (Manager.getUdecInfo().bAnyRockbolts) {
          // Java evaluates the receiver C before the assignment in the argument, so the rockbolt
          // group is added to whatever C held at that point. That is the Structural Element data
          // node when bAnyStructs is true, otherwise the Property data node. C then points at the
          // new group.
          C.add( C = new DataTreeNode("Rockbolt data",""));
              C.add(new DataTreeNode("rockbolt", "All rockbolts"));
              C.add(new DataTreeNode("rockbolt list element displace", "Element displacements"));
              C.add(new DataTreeNode("rockbolt list element force", "Element forces"));
              C.add(new DataTreeNode("rockbolt list element geometry", "Element geometry"));
              C.add(new DataTreeNode("rockbolt list group", "group"));
              C.add(new DataTreeNode("rockbolt list interface", "Interfaces"));
              C.add(new DataTreeNode("rockbolt list node displace", "Node displacements"));
              C.add(new DataTreeNode("rockbolt list node force", "Node forces"));
              C.add(new DataTreeNode("rockbolt list node state", "Node yield states"));
      }

      rootNode.add(C = new DataTreeNode("Table data", ""));
         // 'table ' keeps its trailing space and falls through to the default branch of
         // actionPerformed, producing 'block table '.
         C.add(new DataTreeNode("table ", ""));
         C.add(new DataTreeNode("table #", ""));
      // The Zone data category is built only when bAnyZoned is set.
      if (Manager.getUdecInfo().bAnyZoned) {
          rootNode.add(C = new DataTreeNode("Zone data", ""));
              C.add(new DataTreeNode("zone list group", "Zone groups"));
              C.add(new DataTreeNode("zone list mixed", "Mixed discretization zones"));
              C.add(new DataTreeNode("zone list model", "Zone models"));
              C.add(new DataTreeNode("zone list pore-pressure", "Zone Pore Pressure"));
              C.add(new DataTreeNode("zone list stress-principal", "Zone Principal stresses"));
              C.add(new DataTreeNode("zone list state", "Zone Yield state"));
              C.add(new DataTreeNode("zone list stress", "Zone stress"));
      }

        // Expanding row 0 opens the root, so the top-level categories are visible right after each
        // rebuild.
        tree.expandRow(0);
   }

   /**
    * Both overrides answer false for this tool.
    */
   public boolean useBatch()
   {
      return false;
   }

   public boolean useExecute()
   {
      return false;
   }
   public JTree         getCurrentTree()
   {
      return tree;
   }

   /**
    * Returns the node at the end of the selected path, or null when nothing is selected. The cast
    * holds because updateTree and the two static builders put only DataTreeNode objects into the
    * model.
    */
   public DataTreeNode getCurrentNode()
   {
      JTree            cPane = getCurrentTree();
      if (cPane.getSelectionPath() == null)
         return null;

      return (DataTreeNode) cPane.getSelectionPath().getLastPathComponent();
   }

   /**
    * Writes the status line. With no selection, or with a heading node whose content is empty, it
    * prompts the user to select. Otherwise it shows the node's toString text, a colon and its
    * content.
    */
   public void updateSelection()
   {
      DataTreeNode     node  = getCurrentNode();

      String           vinfo = "";
      String           k     = "";

      if (node != null) {
         k = node.content;
         // vinfo stays empty for heading nodes, but the later test uses k, so vinfo is read only
         // when the content is non-empty.
         if (!k.equals(""))
            vinfo = node.toString();
      }
      if (k.equals(""))    
         Manager.setStatus("Select information");
      else
         Manager.setStatus(vinfo + ":" + k);
   }

  /**
   * Every selection change, including a cleared selection, refreshes the status line.
   */
  public void valueChanged(TreeSelectionEvent e) {
    this.updateSelection();
  }
   
   // Select point
  RVect start;
  /**
   * start and finish are the two opposite corners being edited. A null start means no rectangle
   * exists, and drawTools and mouseDragged do nothing until both corners are set.
   */
  RVect finish;
  /**
   * Handle positions filled by updateRectangle: index 0 is the centre, 1 is start, 3 is finish,
   * and 2 and 4 are the mixed corners (start.x, finish.y) and (finish.x, start.y).
   */
  RVect [] pos = new RVect[5];
  /**
   * Mouse position at the previous step of a whole-rectangle drag; each drag event moves the box
   * by the distance from this point.
   */
  RVect lastCenter;
  /**
   * Normalised bounds, with min holding the smaller x and y. actionPerformed writes them into the
   * range clause.
   */
  RVect min = new RVect(),max = new RVect();
  

  /**
   * -1 means no handle is grabbed, 0 means the centre and 1 to 4 a corner; mouseDragged uses this
   * value to choose between moving the box and moving finish.
   */
  int movepoint=-1;                 // Which point is being moved
  
  /**
   * Converts each handle to screen pixels and returns the first one whose square around the handle
   * contains (x, y): the larger of the x and y pixel offsets must be below mp. Corners 4 down to 1
   * are tested before the centre, so in a tiny rectangle a corner wins. With mp 5 and a handle at
   * (100,50), a click at (103,47) hits (offset 3), while a click at (105,50) misses (offset 5 is
   * not below 5). Returns -1 when no handle matches. pos must already be filled.
   */
  public int pickRectanglePoint(int x, int y, int mp)
  {
    // A single IVect is reused for every conversion in the loop.
    IVect p = new IVect();
    for (int i=4;i>=0;i--) {
      getViewport().realToPort(pos[i],p);
      if ( Math.max(Math.abs(p.x-x),Math.abs(p.y-y)) <mp)
        return i;
    }
    return -1;
  }
  
  /**
   * A right-button press goes to the base handler, as does a press while another mouse tool is
   * active. A left press in normal mouse mode either creates the rectangle or grabs one of its
   * handles.
   */
  public void mousePressed(MouseEvent e)
  {
    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
      super.mousePressed(e);
    else
      if (getViewport().getMouseTool() == 0 ) {
        RVect p0=getVFPane().mouseToReal(e);
        // On the first press both corners sit on the click point, and movepoint 3 makes the coming
        // drag move finish, so the user drags out a new box from that point.
        if (start == null) {
          start=p0;
          finish=p0;
          movepoint=3;
          updateRectangle();
        } else {
          // When a rectangle exists, the press must land on a handle within the marker box size.
          // Otherwise it is ignored and movepoint stays -1, so the following drag does nothing.
          movepoint=pickRectanglePoint(e.getX(),e.getY(),ViewPane.giMarkerBoxSize.getInt());
          if (movepoint < 0)
            return;
          // Grabbing the centre first normalises the corners to min and max, then remembers the
          // centre as the drag reference.
          if (movepoint == 0) {       // pick center
            start.set(min);
            finish.set(max);
            lastCenter = new RVect(pos[0]);
          } else {
            // For a corner, finish becomes the grabbed corner and start its diagonal opposite. The
            // expression 1+(k+1)%4 maps 1 to 3, 2 to 4, 3 to 1 and 4 to 2, which matches the
            // diagonals of the pos layout. The drag then moves only finish while start stays
            // fixed.
            finish=pos[movepoint];
            start=pos[1+(movepoint+1)%4];
          }
          // updateRectangle allocates new pos entries, so after this call start and finish no
          // longer share objects with pos.
          updateRectangle();
        }
        repaintView();
      } else
        super.mousePressed(e);
  }

  /**
   * Ignores right-button drags and drags made with another mouse tool. Only in Rectangle mode,
   * with both corners set and a handle grabbed, does it edit the box; the view repaints on every
   * accepted drag either way.
   */
  public void mouseDragged(MouseEvent e)
  {
    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
      return;
    if (getViewport().getMouseTool() != 0)
      return;
    if (rbRect.isSelected()) {
      if (start == null || finish == null)
        return;
      if (movepoint < 0)
        return;
      if (movepoint == 0) {         // move whole rectangle
        RVect p = getVFPane().mouseToReal(e);
        // The coefficients 1, 1 and -1 combine the corner, the current point and lastCenter,
        // shifting both corners by the mouse movement since the previous event. lastCenter then
        // advances, so the next event adds only the new movement.
        start.add(start,p,lastCenter,1,1,-1);  // reuse entries in start
        finish.add(finish,p,lastCenter,1,1,-1);  // reuse entries in finish
        lastCenter = p;
      } else if (movepoint > 0) {         // move point
        // A corner drag replaces finish with the mouse point and leaves start at the opposite
        // corner chosen in mousePressed.
        finish = getVFPane().mouseToReal(e);
      }
      updateRectangle();
    }
    repaintView();
  }

  /**
   * Runs on release in Rectangle mode. A box of zero size, such as one made by a click without
   * dragging, is discarded, and so is the box on a right-button release. && binds tighter than ||,
   * so dist2 is evaluated only when start is set.
   */
  public  boolean mouseReleased2(MouseEvent e)
  {
    if (rbRect.isSelected()) {
      if (start != null && start.dist2(finish) == 0 || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
        start = null;
        finish = null;
      }
      // Refreshes the Clear button and redraws whether or not the box was kept.
      updateEnabled();
      repaintView();
    }
    return true;
  }
   
  public void mouseExited(MouseEvent e)
  {
    repaintView();
  }

  public  void    mouseMoved(MouseEvent e)
  {
  }
   
  /**
   * Clear is enabled only in Rectangle mode. The view is redrawn first, so switching modes shows
   * or hides the box at once.
   */
  public void updateEnabled()
  {
    repaintView();
    bClear.setEnabled(rbRect.isSelected());
  }

   /**
    * Radio clicks only refresh the enabled state. Button clicks are told apart by their action
    * command. Output maps the selected keyword to a command string, checking the special cases
    * before the range mode, then switches to the console and pushes the string through the bridge.
    */
   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() instanceof JRadioButton)
         updateEnabled();
      else {
         String           lab = e.getActionCommand();
         if (lab.equals(sClear))
            clearRange();
         else if (lab.equals(sOutput)) {
            StringBuffer buf = new StringBuffer();
            DataTreeNode node = getCurrentNode();
            // With nothing selected, an alert is shown and no command is sent.
            if (node == null) {
                Ui.messageDialog("Alert", "Please first pick a property to print.");
                return;
            }

            // Concatenating with an empty string turns the node's user object into the keyword
            // text that the comparisons below match.
            String            nd  = node.getUserObject() + "";

            // All the named cases from here on bypass both the 'block ' prefix and the rectangle
            // range; only the two final branches depend on the radio buttons.
            if (nd.equals("table #")) {
               // A result of zero or less returns without sending anything. Entering 7 sends
               // 'table 7 list'.
               int            i = Ui.editIntDialog("Input", "Table ID",  0,-1, null);
               if (i <= 0)
                  return;

               buf.append("table " + i + " list");

            }
            else if (nd.equals("history list")) {

               // Some keywords are rewritten: 'history list' sends the shorter 'hist list', and
               // 'history limits' becomes 'history list limits'.
               buf.append("hist list");

            }
            else if (nd.equals("history limits")) {

               buf.append("history list limits");

            }
            else if (nd.equals("history #")) {
               // Histories use the same check: zero or less cancels, and entering 3 sends 'hist
               // list series 3'.
               int            i = Ui.editIntDialog("Input", "History ID",  0,-1, null);
               if (i <= 0)
                  return;
               buf.append("hist list series " + i);

            }
            else
                  if (nd.equals("list version")) {

               buf.append("list version ");

            }
            else
               if (nd.equals("label")) {

               buf.append("data label list");

            }
            else
               if (nd.equals("list property point-contact")) {

               buf.append("block list property contact");

            }
            else
               if (nd.equals("list property contact")) {

               buf.append("block list property joint");

            }
            else
               if (rbRect.isSelected()) {
               	//only show data inside selected rectangle range
                    buf.append("block " + nd + " range " + min.x +"," + max.x + " " +min.y + "," + max.y);
            }
            else {
               // The range branch above writes the x bounds and then the y bounds from min and
               // max. With min (0,1) and max (10,5), the keyword 'list' becomes 'block list range'
               // followed by 0 and 10, then 1 and 5, in the default string form of those fields.
               // In this branch the keyword is simply prefixed, as in 'block list energy'.
               buf.append("block " + nd);

            }
            // The early returns above exit before this point, so an empty selection or a cancelled
            // ID dialog neither selects the console nor pushes a command.
            Manager.getMainFrame().selectConsole();
            Manager.getBridgeInfo().commandPush(buf.toString());

         }
      }
   }
   
    /**
     * Recomputes the five handles and the bounds from start and finish, both of which must be
     * non-null. With start (2,8) and finish (6,4): centre (4,6), pos[2] (2,4), pos[4] (6,8), min
     * (2,4) and max (6,8). Fresh RVect objects are made each time, so the handles never alias
     * start or finish.
     */
    public void updateRectangle()
    {
      pos[0]=new RVect((start.x+finish.x)/2,(start.y+finish.y)/2);
      pos[1]= new RVect(start);
      pos[2]=new RVect(start.x,finish.y);
      pos[3]=new RVect(finish);
      pos[4]=new RVect(finish.x,start.y);
      // min and max normalise whichever corner the user dragged, so the range clause always runs
      // from the lower bound to the upper bound.
      min.set(Math.min(start.x,finish.x),Math.min(start.y,finish.y));
      max.set(Math.max(start.x,finish.x),Math.max(start.y,finish.y));
    }
    
  /**
   * Drops the rectangle; drawTools and mouseDragged stay idle until a new press sets both corners
   * again.
   */
  public void resetState()
  {
    start=finish=null;
  }
   
  /**
   * Shows a status prompt for the chosen mode, refreshes Clear and hides any rectangle by clearing
   * start. finish is left as it is, but nothing uses it until the next press sets both corners.
   */
  public void update()
  {
      if (rbAll.isSelected())
         Manager.setStatus("Select item to output.");
      else if (rbRect.isSelected())
         Manager.setStatus("Use mouse to define a range, and select item to output.");
    

    updateEnabled();
    start = null;
    repaintView();
  }
  
   /**
    * Returns false if the base init fails. Otherwise it initialises the view pane and then runs
    * update, so the status prompt and button state are set each time the tool opens.
    */
   public boolean init()
   {
    if (!super.init())
      return false;
    getVFPane().init();
    update();
    return true;
   }

   /**
    * Clears both corners, then update resets the status and the buttons; the final repaint redraws
    * the view without the box.
    */
   public void clearRange()
   {

      start = null;
      finish = null;
      update();
      repaintView();
   }
   
  /**
   * Draws only in Rectangle mode with both corners set. Starting at pos[4] and drawing through
   * pos[1] to pos[4] closes the outline in four segments. Handle boxes appear only while the mouse
   * tool is 0, the same mode in which mousePressed lets them be grabbed.
   */
  public void drawTools(Graphics g)
  {
    if (rbRect.isSelected()) {
      if (start == null || finish == null)
        return;
      getViewport().setColor(Viewport.ciControl.getColor());
      getViewport().moveTo(pos[4]);
      for (int i=1;i<=4;i++)
        getViewport().lineTo(pos[i]);
      if (getViewport().getMouseTool() == 0) {        //mouse not being used for panning
        int mp = ViewPane.giMarkerBoxSize.getInt();
        for (int i=0;i<5;i++)
          getViewport().drawBox(pos[i],mp);
      }
    }
  }

  /**
   * Shorthand that builds the joint tree with bare parameter names.
   */
  public static DataTreeNode getJointPropertyTree(boolean solid) {
      return getJointPropertyTree(solid, false);
  }
  /**
   * Builds the joint-property subtree; includeListCommand prepends 'contact property list ' to
   * each parameter keyword. When admodel is off, the list is flat, with fluid parameters under
   * their own node if fluid is on. When admodel is on, the parameters are grouped per joint model,
   * with optional fluid, Barton-Bandis and C++ model groups.
   */
  public static DataTreeNode getJointPropertyTree(boolean solid, boolean includeListCommand) {
      DataTreeNode node;
      String prefix = includeListCommand ? "contact property list " : "";

      node = new DataTreeNode("Joint Material Properties", "");
      if ( !Manager.getConfigInfo().admodel.getBoolean() ) {

               node.add(new DataTreeNode(prefix + "friction", "joint friction angle", "[deg]"));
               node.add(new DataTreeNode(prefix + "cohesion", "joint cohesion", "[stress]"));
               node.add(new DataTreeNode(prefix + "tension", "joint tensile strength", "[stress]"));
               node.add(new DataTreeNode(prefix + "dilation", "joint dilation angle", "[deg]"));
               node.add(new DataTreeNode(prefix + "stiffness-normal", "joint normal stiffness", "[stress/L]"));
               node.add(new DataTreeNode(prefix + "stiffness-shear", "joint shear stiffness", "[stress/L]"));
               node.add(new DataTreeNode(prefix + "dilation-limit", "shear displacement for zero dilation", "[L]"));
               node.add(new DataTreeNode(prefix + "stiff-normal-table",
                  "[Optional] table with (u,sig), u=normal displacement, sig=normal stress",
                  "table"));
           // The two-phase entry is nested inside the fluid check, so it needs both fluid and
           // bTwoPhaseFlow.
           if (Manager.getConfigInfo().fluid) {
               DataTreeNode node1;
               node.add(node1 = new DataTreeNode("Fluid properties", ""));
               node1.add(new DataTreeNode( prefix + "aperture-residual", "residual aperture at high stress", "[L]"));
               node1.add(new DataTreeNode( prefix + "aperture-zero-load", "aperture for zero normal stress", "[L]"));
               node1.add(new DataTreeNode( prefix + "constant-b", "empirical multiplier for fluid flow law (1)", "[-]"));
               node1.add(new DataTreeNode( prefix + "exponent", "[exponent of joint hydraulic aperture (3)", "[-]"));
               node1.add(new DataTreeNode( prefix + "permeability-factor", "joint permeability", "[1/(stress*T)]"));
               // Two-phase flow properties
               if (Manager.getUdecInfo().bTwoPhaseFlow) {
                   node1.add(new DataTreeNode( prefix + "nonwetting-permermeabilty-factor",
                                              "nonwetting joint permeability", "[1/(stress*T)]"));
               }
           }
      }
      else {
          DataTreeNode node1;
          // In this branch the POINT, AREA, RESIDUAL and CY groups are always added, and each
          // repeats shared names such as friction under its own heading.
          node.add(node1 = new DataTreeNode("POINT: Coulomb slip (point contact)", "", ""));
              node1.add(new DataTreeNode( prefix + "point-friction", "contact friction", "[deg]"));
              node1.add(new DataTreeNode( prefix + "point-cohesion", "contact cohesion", "[force]"));
              node1.add(new DataTreeNode( prefix + "point-tension", "[contact tensile strength","[force]"));
              node1.add(new DataTreeNode( prefix + "point-dilation", "contact dilation angle", "[deg]"));
              node1.add(new DataTreeNode( prefix + "point-permeability-factor", "contact permeability", "[L^2/(Stress*Time)]"));
              node1.add(new DataTreeNode( prefix + "point-stiff-normal", "contact normal stiffness", "[force/L]"));
              node1.add(new DataTreeNode( prefix + "point-stiff-shear", "contact normal stiffness","[force/L]"));
              if (Manager.getConfigInfo().fluid && Manager.getUdecInfo().bTwoPhaseFlow) {
                   DataTreeNode node2;
                   node1.add(node2 = new DataTreeNode("Fluid properties", ""));
                   node2.add(new DataTreeNode( prefix + "nonwetting-permeabilty-factor",
                                              "nonwetting joint permeability", "[1/(stress*T)]"));
               }
         DataTreeNode node2;
         node.add(node2 = new DataTreeNode("AREA: Coulomb slip (joint area contact)", "", ""));

              node2.add(new DataTreeNode( prefix + "friction", "joint friction angle", "[deg]"));
              node2.add(new DataTreeNode( prefix + "cohesion", "joint cohesion", "[stress]"));
              node2.add(new DataTreeNode( prefix + "tension", "joint tensile strength", "[stress]"));
              node2.add(new DataTreeNode( prefix + "dilation", "joint dilation angle", "[deg]"));
              node2.add(new DataTreeNode( prefix + "stiffness-normal", "joint normal stiffness", "[stress/L]"));
              node2.add(new DataTreeNode( prefix + "stiffness-shear", "joint shear stiffness", "[stress/L]"));
              node2.add(new DataTreeNode( prefix + "dilation-limit", "shear displacement for zero dilation", "[L]"));
              node2.add(new DataTreeNode( prefix + "stiff-normal-table",
                                      "[Optional] table with (u,sig), u=normal displacement, sig=normal stress",  "table"));
              if (Manager.getConfigInfo().fluid) {
                   DataTreeNode node3;
                   node2.add(node3 = new DataTreeNode("Fluid properties", ""));
                   node3.add(new DataTreeNode( prefix + "aperture-residual", "residual aperture at high stress", "[L]"));
                   node3.add(new DataTreeNode( prefix + "aperture-zero-load", "aperture for zero normal stress", "[L]"));
                   node3.add(new DataTreeNode( prefix + "constant-b", "empirical multiplier for fluid flow law (1)", "[-]"));
                   node3.add(new DataTreeNode( prefix + "exponent", "[exponent of joint hydraulic aperture (3)", "[-]"));
                   node3.add(new DataTreeNode( prefix + "permeability-factor", "joint permeability", "[1/(stress*T)]"));
                   if (Manager.getUdecInfo().bTwoPhaseFlow) {
                       node3.add(new DataTreeNode( prefix + "nonwetting-permeability-factor", "nonwetting joint permeability", "[1/(stress*T)]"));
                   }
              }
         DataTreeNode node3;
         node.add(node3 = new DataTreeNode("RESIDUAL: Coulomb slip with residual strength (joint area contact)", "", "[]"));

              node3.add(new DataTreeNode( prefix + "friction", "joint friction angle", "[deg]"));
              node3.add(new DataTreeNode( prefix + "cohesion", "joint cohesion", "[stress]"));
              node3.add(new DataTreeNode( prefix + "tension", "joint tensile strength", "[stress]"));
              node3.add(new DataTreeNode( prefix + "dilation", "joint dilation angle", "[deg]"));
              node3.add(new DataTreeNode( prefix + "stiffness-normal", "joint normal stiffness", "[stress/L]"));
              node3.add(new DataTreeNode( prefix + "stiff-shear", "joint shear stiffness", "[stress/L]"));
              node3.add(new DataTreeNode( prefix + "cohesion-residual", "joint residual cohesion", "[stress]"));
              node3.add(new DataTreeNode( prefix + "friction-residual", "joint residual friction angle", "[deg]"));
              node3.add(new DataTreeNode( prefix + "tension-residual", "joint residual tensile strength", "[stress]"));
              node3.add(new DataTreeNode( prefix + "dilation-limit", "shear displacement for zero dilation", "[L]"));
              node3.add(new DataTreeNode( prefix + "stiff-normal-table",
                  "[Optional] table with (u,sig), u=normal displacement, sig=normal stress", "table"));
              if (Manager.getConfigInfo().fluid) {
                   DataTreeNode node4;
                   node3.add(node4 = new DataTreeNode("Fluid properties", ""));
                   node4.add(new DataTreeNode( prefix + "aperture-residual", "residual aperture at high stress", "[L]"));
                   node4.add(new DataTreeNode( prefix + "aperture-zero-load", "aperture for zero normal stress", "[L]"));
                   node4.add(new DataTreeNode( prefix + "constant-b", "empirical multiplier for fluid flow law (1)", "[-]"));
                   node4.add(new DataTreeNode( prefix + "exponent", "[exponent of joint hydraulic aperture (3)", "[-]"));
                   node4.add(new DataTreeNode( prefix + "permeability-factor", "joint permeability", "[1/(stress*T)]"));
                   if (Manager.getUdecInfo().bTwoPhaseFlow) {
                       node4.add(new DataTreeNode( prefix + "nonwetting-permeability-factor", "nonwetting joint permeability", "[1/(stress*T)]"));
                   }
              }
         DataTreeNode node4;
         node.add(node4 = new DataTreeNode("CY: Continuously yielding model", "", "[]"));

              node4.add(new DataTreeNode( prefix + "exponent-normal", "exponent of joint elastic normal stiffness", "[-]"));
              node4.add(new DataTreeNode( prefix + "exponent-shear", "exponent of joint elastic shear stiffness", "[-]"));
              node4.add(new DataTreeNode( prefix + "friction-initial", "joint intrinsic friction angle", "[deg]"));
              node4.add(new DataTreeNode( prefix + "friction", "joint friction angle", "[deg]"));
              node4.add(new DataTreeNode( prefix + "stiffness-normal", "joint normal stiffness", "[stress/L]"));
              node4.add(new DataTreeNode( prefix + "stiffness-shear", "joint shear stiffness", "[stress/L]"));
              node4.add(new DataTreeNode( prefix + "rough", "joint roughness parameter", "[L]"));
              node4.add(new DataTreeNode( prefix + "stiffness-normal-maximum", "maximum joint normal stiffness", "[stress/L]"));
              node4.add(new DataTreeNode( prefix + "stiffness-shear-maximum", "maximum joint shear stiffness", "[stress/L]"));
              node4.add(new DataTreeNode( prefix + "stiffness-normal-minimum", "minimum joint normal stiffness", "[stress/L]"));
              node4.add(new DataTreeNode( prefix + "stiffness-shear-minimum", "minimum joint shear stiffness", "[stress/L]"));
              if (Manager.getConfigInfo().fluid) {
                   DataTreeNode node5;
                   node4.add( node5 = new DataTreeNode("Fluid properties", ""));
                   node5.add(new DataTreeNode( prefix + "aperture-residual", "residual aperture at high stress", "[L]"));
                   node5.add(new DataTreeNode( prefix + "aperture-zero-load", "aperture for zero normal stress", "[L]"));
                   node5.add(new DataTreeNode( prefix + "constant-b", "empirical multiplier for fluid flow law (1)", "[-]"));
                   node5.add(new DataTreeNode( prefix + "exponent", "[exponent of joint hydraulic aperture (3)", "[-]"));
                   node5.add(new DataTreeNode( prefix + "permeability-factor", "joint permeability", "[1/(stress*T)]"));
                   if (Manager.getUdecInfo().bTwoPhaseFlow) {
                       node5.add(new DataTreeNode( prefix + "nonwetting-permeability-factor", "nonwetting joint permeability", "[1/(stress*T)]"));
                   }
              }
         // Barton bandis
          if (Manager.getConfigInfo().usebb.getBoolean()) {
              DataTreeNode node5;
            node.add(node5 = new DataTreeNode("BB: Barton-Bandis model", "", "[]"));

              node5.add(new DataTreeNode( prefix + "aper", "initial aperture for BB joint (mm)", "L"));
              node5.add(new DataTreeNode( prefix + "bbdmax", "maximum dilation allowed", "A"));
              node5.add(new DataTreeNode( prefix + "bbdmin", "minimum dilation allowed", "A"));
              node5.add(new DataTreeNode( prefix + "bbdplateau", "=1 if damage factors are applied to plateau region", "-"));
              node5.add(new DataTreeNode( prefix + "jcso", "laboratory-scale joint wall compressive strength", "P"));
              node5.add(new DataTreeNode( prefix + "jkn", "normal stiffness of joint at expected normal loads", ""));
              node5.add(new DataTreeNode( prefix + "jks", "initial shear stiffness of joint at expected normal loads", ""));
              node5.add(new DataTreeNode( prefix + "jrco", "laboratory-scale joint roughness coefficient", ""));
              node5.add(new DataTreeNode( prefix + "ln", "field-scale joint length", "L"));
              node5.add(new DataTreeNode( prefix + "lo", "laboratory-scale joint length", "L"));
              node5.add(new DataTreeNode( prefix + "phir", "residual angle of friction", "A"));
              node5.add(new DataTreeNode( prefix + "sigmac", "intact rock uniaxial compressive strength", "P"));
          }
          // C++ models
          if (Manager.getJointMatInfo() != null) {
              // Each C++ joint model gets its own heading with one leaf per parameter name. These
              // leaves carry no prefix and '-' as content, so the output command uses the bare
              // name.
              MatDef [] list = Manager.getJointMatInfo().getCppModelList();
              // A null or empty model list adds nothing.
              if (list != null && list.length > 0) {
                  for (int i = 0; i < list.length; i++) {
                      DataTreeNode node5;
                      node.add(node5 = new DataTreeNode(list[i].sModel, ""));
                      for (int j = 0; j < list[i].pd.length; j++) {
                          node5.add(new DataTreeNode(list[i].pd[j].sName, "-"));
                      }
                  }
              }
          }
      }
      return node;
  }

  /**
   * Shorthand that builds the zone tree with bare parameter names.
   */
  public static DataTreeNode getZonePropertyTree(boolean solid) {
      return getZonePropertyTree(solid, false);
  }
  /**
   * Builds the zone-property subtree; includeListCommand prepends 'zone list prop '. Density, bulk
   * and shear sit at the top level and Mohr-Coulomb is always present. The further plasticity
   * groups, plus the C++ and creep models, appear only with admodel. The thermal and structural
   * groups depend on their own configuration settings, independently of admodel.
   */
  public static DataTreeNode getZonePropertyTree(boolean solid, boolean includeListCommand) {
      DataTreeNode node;
      String prefix = includeListCommand ? "zone list prop " : "";

      node = new DataTreeNode( "Zone Material Properties", "");
      node.add(new DataTreeNode( prefix + "density", "Mass density, rho", "M/L3"));
      node.add(new DataTreeNode( prefix + "bulk", "Elastic bulk Modulus, K", "P"));
      node.add(new DataTreeNode( prefix + "shear", "Elastic shear Modulus, G", "P"));
      DataTreeNode node1;
      node.add(node1 = new DataTreeNode( "Mohr-Coulomb plasticity model", ""));


           node1.add(new DataTreeNode( prefix + "cohesion", "cohesion, C", "P"));
           node1.add(new DataTreeNode( prefix + "dilation", "dilation angle, psi", "A"));
           node1.add(new DataTreeNode( prefix + "friction", "internal friction angle, phi", "A"));
           node1.add(new DataTreeNode( prefix + "tension", "tension limit, T", "P"));

          if (Manager.getConfigInfo().admodel.getBoolean()) {
              DataTreeNode node2;
              node.add(node2 = new DataTreeNode( "Drucker-Prager plasticity model", ""));
                   node2.add(new DataTreeNode( prefix + "tension", "tension limit, T", "P"));
                   node2.add(new DataTreeNode( prefix + "cohesion-drucker", "material parameter kphi", ""));
                   node2.add(new DataTreeNode( prefix + "dilation-drucker", "material parameter, qpsi", ""));
                   node2.add(new DataTreeNode( prefix + "friction-drucker", "material parameter qphi", ""));
              DataTreeNode node3;
              node.add(node3 = new DataTreeNode( "Double-yield (cap) plasticity model", "", ""));

                   node3.add(new DataTreeNode( prefix + "cohesion", "cohesion, C", "P"));
                   node3.add(new DataTreeNode( prefix + "dilation", "dilation angle, psi", "A"));
                   node3.add(new DataTreeNode( prefix + "friction", "internal friction angle, phi", "A"));
                   node3.add(new DataTreeNode( prefix + "tension", "tension limit, T", "P"));
                   node3.add(new DataTreeNode( prefix + "pressure-cap", "current intersection of volumetric yield surface (cap) with pressure (mean stress axis, Pc", ""));
                   node3.add(new DataTreeNode( prefix + "table-pressure-cap", "table relating cap pressure to plastic volume strain", ""));
                   node3.add(new DataTreeNode( prefix + "table-cohesion", "table relating cohesion to plastic shear strain", ""));
                   node3.add(new DataTreeNode( prefix + "table-dilation", "table relating dilation angle to plastic shear strain", ""));
                   node3.add(new DataTreeNode( prefix + "table-friction", "table relating friction angle to plastic shear strain", ""));
                   node3.add(new DataTreeNode( prefix + "table-tension", "table relating tension angle to plastic shear strain", ""));
                   node3.add(new DataTreeNode( prefix + "strain-volumetric-plastic", "accumulated plastic strain", ""));
                   node3.add(new DataTreeNode( prefix + "multiplier", "multiplier on current plastic cap modulus to give elastic bulk and shear moduli, R", ""));

              DataTreeNode node4;
              node.add(node4 = new DataTreeNode( "Strain-softening plasticity model", "", ""));

                   node4.add(new DataTreeNode( prefix + "cohesion", "cohesion, C", "P"));
                   node4.add(new DataTreeNode( prefix + "dilation", "dilation angle, psi", "A"));
                   node4.add(new DataTreeNode( prefix + "friction", "internal friction angle, phi", "A"));
                   node4.add(new DataTreeNode( prefix + "tension", "tension limit, T", "P"));
                   node4.add(new DataTreeNode( prefix + "table-cohesion", "table relating cohesion to plastic shear strain", ""));
                   node4.add(new DataTreeNode( prefix + "table-dilation", "table relating dilation angle to plastic shear strain", ""));
                   node4.add(new DataTreeNode( prefix + "table-friction", "table relating friction angle to plastic shear strain", ""));
                   node4.add(new DataTreeNode( prefix + "table-tension", "table relating tension angle to plastic shear strain", ""));
              DataTreeNode node5;
              node.add(node5 = new DataTreeNode( "Ubiquititous-joint model", "", ""));

                   node5.add(new DataTreeNode( prefix + "cohesion", "cohesion, C", "P"));
                   node5.add(new DataTreeNode( prefix + "dilation", "dilation angle, psi", "A"));
                   node5.add(new DataTreeNode( prefix + "friction", "internal friction angle, phi", "A"));
                   node5.add(new DataTreeNode( prefix + "tension", "tension limit, T", "P"));
                   node5.add(new DataTreeNode( prefix + "joint-angle", "joint angle taken ccw from +X axis, theta", "A"));
                   node5.add(new DataTreeNode( prefix + "joint-cohesion", "cohesion, cj", "P"));
                   node5.add(new DataTreeNode( prefix + "joint-dilation", "dilation angle, psij", "A"));
                   node5.add(new DataTreeNode( prefix + "joint-friction", "internal friction angle, phij", "A"));
                   node5.add(new DataTreeNode( prefix + "joint-tension", "tension limit, Tj", "P"));
              if (Manager.getZoneMatInfo() != null) {
                   MatDef [] list = Manager.getZoneMatInfo().getCppModelList();
                   if (list != null && list.length > 0) {
                       for (int i = 0; i < list.length; i++) {
                           DataTreeNode node6;
                           node.add(node6 = new DataTreeNode(list[i].sModel, ""));
                           for (int j = 0; j < list[i].pd.length; j++) {
                               // density, bulk and shear are skipped because the top level already
                               // lists them.
                               if (  !list[i].pd[j].sName.equals("density") &&
                                     !list[i].pd[j].sName.equals("bulk") &&
                                     !list[i].pd[j].sName.equals("shear") ) {
                                   node6.add( new DataTreeNode(list[i].pd[j].sName, "-" ));
                               }
                           }
                       }
                   }
                  // Creep models are read only when creep is configured, and only when zone
                  // material info exists, since this check sits inside that null check.
                  if (Manager.getConfigInfo().creep) {
                      MatDef [] creeplist = Manager.getZoneMatInfo().getCreepCppModelList();
                      if (creeplist != null && creeplist.length > 0) {
                          for (int i = 0; i < creeplist.length; i++) {
                              DataTreeNode node6;
                              node.add(node6 = new DataTreeNode(creeplist[i].sModel, ""));
                              for (int j = 0; j < creeplist[i].pd.length; j++) {
                                  if (  !creeplist[i].pd[j].sName.equals("density") &&
                                        !creeplist[i].pd[j].sName.equals("bulk") &&
                                        !creeplist[i].pd[j].sName.equals("shear") ) {
                                      node6.add(new DataTreeNode(creeplist[i].pd[j].sName, "-"));
                                  }
                              }
                          }
                      }
                  }
              }
          }
      // The thermal properties depend on the thermal setting alone.
      if (Manager.getConfigInfo().thermal) {
          DataTreeNode node2;
          node.add(node2 = new DataTreeNode( "Thermal properties", ""));

              node2.add(new DataTreeNode( prefix + "conductivity", "thermal conductivity", "[]"));
              node2.add(new DataTreeNode( prefix + "specific-heat", "specific heat", "[]"));
              node2.add(new DataTreeNode( prefix + "thermal-expansion", "linear thermal expansion coefficient", "[]"));
              node2.add(new DataTreeNode( prefix + "conductivity-x", "thermal conductivity in x-direction", "[]"));
              node2.add(new DataTreeNode( prefix + "conductivity-y", "thermal conductivity in y-direction", "[]"));
      }
      // usestruct adds the liner, interface, cable, grout, reinforcing, support and load-rate
      // groups together.
      if (Manager.getConfigInfo().usestruct.getBoolean()) {
          DataTreeNode node2;
          node.add(node2 = new DataTreeNode( "Liner properties", ""));

              node2.add(new DataTreeNode( prefix + "density", "mass density of element", "[M/L3]"));
              node2.add(new DataTreeNode( prefix + "poisson", "Poisson's ratio", "[-]"));
              node2.add(new DataTreeNode( prefix + "yield-compression", "compressive yield strength (default 1e10)", "[Stress]"));
              node2.add(new DataTreeNode( prefix + "yield-tension", "tensile yield strength (default 1e10)", "[Stress]"));
              node2.add(new DataTreeNode( prefix + "young", "Young's modulus", "[stress]"));
              node2.add(new DataTreeNode( prefix + "tension-residusl", "residual tensile yield strength", "[stress]"));
              node2.add(new DataTreeNode( prefix + "thermal-expansion", "thermal expansion coefficient", "[-]"));
              DataTreeNode node3;
              node.add(node3 = new DataTreeNode( "Interface properties", ""));

                  node3.add(new DataTreeNode( prefix + "coupling-friction", "interface friction angle", "[A]"));
                  node3.add(new DataTreeNode( prefix + "coupling-cohesion", "interface cohesion", "[stress]"));
                  node3.add(new DataTreeNode( prefix + "coupling-tension", "interface tensile strength", "[stress]"));
                  node3.add(new DataTreeNode( prefix + "coupling-dilation", "interface dilation angle", "[A]"));
                  node3.add(new DataTreeNode( prefix + "coupling-stiffness-normal", "interface normal stiffness", "[stress/L]"));
                  node3.add(new DataTreeNode( prefix + "coupling-stiffness-shear", "interface shear stiffness", "[stress/L]"));
          DataTreeNode node4;
          // This heading and the load-rate heading include the prefix in their own text, unlike
          // the other group headings.
          node.add(node4 = new DataTreeNode( prefix + "Cable properties", ""));

              node4.add(new DataTreeNode( prefix + "density", "mass density of element", "[M/L3]"));
              node4.add(new DataTreeNode( prefix + "rupture-tension-strain", "extensional failure strain (default 1e10)", "[-]"));
              node4.add(new DataTreeNode( prefix + "yield-compression", "compressive yield force for cable reinforing (>0)", "[force]"));
              node4.add(new DataTreeNode( prefix + "yield-tension", "tensile yield force for cable reinforcing (>0)", "[force]"));
              node4.add(new DataTreeNode( prefix + "young", "Young's modulus for cable reinforcing", "[stress]"));
              node4.add(new DataTreeNode( prefix + "thermal-expansion", "thermal expansion coefficient for cable", "[-]"));
          DataTreeNode node5;
          node.add(node5 = new DataTreeNode( "Cable grout properties", ""));

              node5.add(new DataTreeNode( prefix + "grout-stiffness", "grout shear stiffness", "[F/L2]"));
              node5.add(new DataTreeNode( prefix + "grout-strength", "grout shear strength", "[F/L]"));
          DataTreeNode node6;
          node.add(node6 = new DataTreeNode( "Reinforcing element properties", ""));

              node6.add(new DataTreeNode( prefix + "stiffness-axial-exponent", "axial stiffness exponent", "[]"));
              node6.add(new DataTreeNode( prefix + "stiffness-axial", "axial stiffness", "[force/L]"));
              node6.add(new DataTreeNode( prefix + "active-half-length", "1/2 'active' length", "[L]"));
              node6.add(new DataTreeNode( prefix + "reversal-factor", "reversal factor (0-1)", "[-]"));
              node6.add(new DataTreeNode( prefix + "stiffness-shear-exponent", "shear stiffness exponent (usually 1)", "[]"));
              node6.add(new DataTreeNode( prefix + "stiffness-shear", "shear stiffness", "[Force/L]"));
              node6.add(new DataTreeNode( prefix + "rupture-tension-strain", "axial failure strain (default 1e10)", "[-]"));
              node6.add(new DataTreeNode( prefix + "yield-tension", "ultimate axial capacity (>0)", "[F]"));
              node6.add(new DataTreeNode( prefix + "yield-shear", "ultimate shear capacity (>0)", "[F]"));
          DataTreeNode node7;
          node.add(node7 = new DataTreeNode( "Support element properties", ""));

              node7.add(new DataTreeNode( prefix + "stiffness-axial", "axial stiffness of the support member", "[F/L]"));
              node7.add(new DataTreeNode( prefix + "yield-compression", "compressive yield force", "[F]"));
          DataTreeNode node8;
          node.add(node8 = new DataTreeNode(prefix + "Load-rate dependent elements", ""));

              node8.add(new DataTreeNode(  prefix + "load-rate-exponent", "exponent constant, alpha", "[]"));
              node8.add(new DataTreeNode(  prefix + "stiffness-constant", "support stiffness constant, k", "[]"));
              node8.add(new DataTreeNode(  prefix + "maximum-force-addition", "maximum support force addition delta-Fmax", "[]"));
              node8.add(new DataTreeNode(  prefix + "maximum-force-addition", "tensile strength, tmax", "[stress]"));
              node8.add(new DataTreeNode(  prefix + "spacing", "spacing", "[L]"));
      }
      return node;
  }

}
