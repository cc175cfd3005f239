/*
 * Provides an interactive editor for numbered point tables (x y polylines): it lists copies of the
 * model's tables, lets the user add, move, insert and delete points with the mouse or in a text
 * editor, and sends the changes back as commands. init fills the list model dlm with copies of
 * model tables in the allowed id range, and execute turns deletions and modified tables into
 * pushed commands. The shared field tab holds the single selected table (null for zero or several
 * selections) and is reset by updateStates after every selection or state change; editmode (1 add,
 * 2 move, 3 insert, 4 delete) chooses what the mouse handlers do. Dragging works through
 * dragnodelist, which mousePressed fills and mouseReleased2 clears, while drawBox and moveNode
 * draw in XOR mode so a second draw erases the first.
 */
package gui.main.tools;

import gui.kernel.MainFrame;
import gui.kernel.TabNode;
import gui.kernel.Ui;
import gui.kernel.VectTable;
import gui.kernel.plot.ViewPane;
import gui.kernel.plot.Viewport;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.DynaList;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.TextEditorDialog;
import gui.main.Manager;
import gui.util.IVect;
import gui.util.RVect;
import gui.util.StringNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NewTableTool extends VFToolPane implements MouseListener, MouseMotionListener, ActionListener {

	/**
	 * Edit mode radio buttons; their action handler sets editmode to 1 to 4 in this order.
	 */
	JRadioButton rbAdd  , rbMove  , rbInsert  , rbDelete;
	JButton2 bDeleteLast;

	/**
	 * Table list buttons, all routed to actionPerformed by comparing the event source.
	 */
	JButton2 bCreate ,  bDelete, bId, bRead, bSave, bExport, bEditVal;
	JCheckBox cbClose, cbShow ;
	
	protected DynaList list;
	protected DefaultListModel dlm;
	
	
	RVect start, p; 

	/**
	 * mousex0/mousey0 keep the last mouse position in port (pixel) coordinates; editmode is 1 add,
	 * 2 move, 3 insert, 4 delete.
	 */
	int mousex0 = 0, mousey0 = 0,  editmode;
	/**
	 * tab is the single selected table or null; dragnodelist holds the nodes being dragged,
	 * possibly one from each selected table.
	 */
	VectTable tab;  TabNode[] dragnodelist=null; 
	
	/**
	 * One editor dialog is shared by every instance; editValues, editValuesFromFile and
	 * editValues0 all read and write its text area.
	 */
	static TextEditorDialog teTable = new TextEditorDialog("Edit table points (x y pairs)", 
			"Tables (*.dat)", ".dat", "/490S1057.html#490F1113");
	

	public NewTableTool() {
		super("Table");

		setTitle("Defined tables");
	   setHelpFile("newtabletool.htm");

	   di.drawblocks.setDefault(1);
		
	     JPanel2 pcl = new JPanel2(new GridLayout(5,1));
	     pcl.setBorder(BorderFactory.createTitledBorder("Edit points"));
		  pcl.add( rbAdd = new JRadioButton("Add", true) );
		  rbAdd.addActionListener(this);
		  pcl.add(bDeleteLast = new JButton2("Remove last", this, "Remove last added point", 'E') );
		  bDeleteLast.setMargin(0);
		  pcl.add( rbMove = new JRadioButton("Move"));
		  rbMove.addActionListener(this);
		  pcl.add( rbInsert = new JRadioButton("Insert"));
		  rbInsert.addActionListener(this);
		  pcl.add( rbDelete = new JRadioButton("Delete"));
		  rbDelete.addActionListener(this);

	      // Groups the four mode buttons; editmode 1 matches rbAdd, which starts selected.
	      new ButtonGroup2( new JRadioButton[] { rbAdd, rbMove, rbInsert, rbDelete } );
	      editmode= 1;
		  
		
		JScrollPane pane = new JScrollPane( list = new DynaList(( dlm = new DefaultListModel()) ) );
		pane.setBorder(BorderFactory.createEtchedBorder());
		pane.setPreferredSize(new Dimension(40,150));

		
		JPanel2 pbut = new JPanel2(new GridLayout(7,1));
		pbut.add( bCreate = new JButton2("Create", this, "Create new table", 'C'));
		bCreate.setMargin(0);
		pbut.add( bRead = new JButton2("Read", this, "Read and edit table x y data from file", 'R'));
		bRead.setMargin(0);

		pbut.add( bId = new JButton2("ID", this, "Change table id", 'I'));
		bId.setMargin(0);
		pbut.add( bEditVal = new JButton2("Edit", this, "Edit table values in text editor", 'E'));
		bEditVal.setMargin(0);
		pbut.add( bDelete = new JButton2("Delete", this, "Delete selected table(s)", 'D'));
		bDelete.setMargin(0);
		pbut.add( bSave = new JButton2("Save", this, "Save selected table(s) as commands", 'S'));
		bSave.setMargin(0);
		pbut.add( bExport = new JButton2("Export", this, "Export selected table(s) to DXF file", 'X'));
		bExport.setMargin(0);
		
		
	
		JPanel2 ptab = new JPanel2(new BorderLayout() );
		ptab.setBorder(BorderFactory.createTitledBorder("Table list" ) );
		ptab.add(pane, BorderLayout.CENTER);
		ptab.add(pbut, BorderLayout.WEST);

		
	
	     JPanel2 pstat = new JPanel2(new GridLayout(2,1));
	     pstat.setBorder(BorderFactory.createTitledBorder("States"));
	     pstat.add( cbClose= new JCheckBox("Close ends", false) );
	     cbClose.addActionListener(this);
	     pstat.add( cbShow= new JCheckBox("Show nodes", true) );
	     cbShow.addActionListener(this);
	     

		  
		JPanel2 pedit = new JPanel2(new BorderLayout() );
		pedit.add( pcl  , BorderLayout.NORTH);  
		pedit.add( pstat  , BorderLayout.SOUTH);
		
		JPanel2 p = new JPanel2(new BorderLayout() );
		p.add( pedit  , BorderLayout.NORTH);
		p.add(ptab, BorderLayout.CENTER);
		
		  
		  // Adjusting events are skipped so updateStates runs once per finished selection change
		  // rather than for each step of a drag.
		  list.addListSelectionListener( new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {
					if( e.getValueIsAdjusting() ) return;
					updateStates();
				}
			});
		 
		 setLayout(new BorderLayout());
		 add(p, BorderLayout.NORTH);
	}

	/**
	 * Recomputes tab and all enable states from the selection. bNone is true when the list is
	 * empty, nothing is selected, or every selected table has zero nodes; for example two selected
	 * tables with 0 and 3 nodes give bNone false and bSingle false, so tab becomes null, Add is
	 * disabled but Move, Insert and Delete stay enabled.
	 */
	public void updateStates() {
		boolean bEmpty= (dlm.size()==0);
		boolean bNone = bEmpty;;
		int i[] = list.getSelectedIndices();
		boolean bSingle = (i.length==1);
		// Other methods rely on tab being non-null exactly when one table is selected.
		if (!bSingle) tab= null;
		else {
			tab= (VectTable)dlm.elementAt( i[0] );
		}
		if (!bNone) {
			bNone= (i.length==0);
			if (!bNone) {
				bNone= true; 
				for (int j=0; j<i.length; j++) {
					VectTable t= ( (VectTable)dlm.elementAt( i[j] ) );
					if (t.getNodeCount()>0) {
						bNone=false;  break;
					}
				}
			}
		}
		rbAdd.setEnabled(bSingle);
		rbMove .setEnabled(!bNone);
		rbInsert.setEnabled(!bNone);
		rbDelete.setEnabled(!bNone);
		// Show nodes only matters outside Add mode, since drawTable ignores it while Add is
		// selected.
		cbShow.setEnabled(editmode>1);
		
		bEditVal.setEnabled(bSingle);
		bDelete.setEnabled(!bEmpty);
		bId.setEnabled(!bEmpty);
		bSave.setEnabled(!bNone);
		bExport.setEnabled(!bNone);
		cbClose.setEnabled(!bNone && bSingle);
		// Keeps the checkbox in step with the newly selected table's closecurve flag.
		if (bSingle) cbClose.setSelected(tab.closecurve);
		bDeleteLast.setEnabled( rbAdd.isSelected() && bSingle && !bNone);
		
		// Also repaints the view because the highlighted table may have changed.
		list.repaint();  repaintView();
	}

      public void repaintView() {
         // After a full repaint the old XOR marker box is gone, so ivOld is cleared to stop
         // drawBox from XOR-erasing a box that is no longer drawn.
         super.repaintView();  ivOld= null;
      }

	public void resetState() { }

	@Override
	public boolean init() {
		if(!super.init() ) return false;
		getVFPane().init();
		// The list is rebuilt from scratch; copies are stored so edits stay local until execute
		// sends them.
		dlm.removeAllElements();

		int igmin = MainFrame.giTabMin.getInt(), igmax= MainFrame.giTabMax.getInt();;
		VectTable  p = Manager.getUdecInfo().tablelist.start;
		for (;  p!=null; p= p.getNext() ) {
			// Only tables whose id lies in giTabMin..giTabMax are editable here; others are left
			// out and also ignored by execute.
			if( p.id<igmin || p.id>igmax ) continue;
			dlm.addElement( p.makeCopy( p.id ) ); 
		}
		if( dlm.size()>0) list.setSelectedIndex( 0 );
		updateStates();
		return true;
	}

	@Override
	public boolean useBatch()  {  return false;  }

   @Override
   public void computeRange(RVect lower, RVect upper) {
		for (int i = 0; i < dlm.size(); ++i) {
			((VectTable) dlm.elementAt(i)).computeRange(lower, upper);
		}
	}
	
	
	/**
	 * Model tables in the id range that no longer appear in the list get a delete command first;
	 * then every table with bModified pushes its full command list and is marked unmodified. Model
	 * data is requested only when at least one command was pushed.
	 */
	@Override
   public void execute() {
      boolean bCHanged = false;

   	int igmin = MainFrame.giTabMin.getInt(), igmax= MainFrame.giTabMax.getInt();;
		for (VectTable p= Manager.getUdecInfo().tablelist.start;  p!=null; p= p.getNext() ) {
			if(findTableIdIndex(p.id) <0 && p.id>=igmin && p.id<=igmax)  {
	         Manager.getBridgeInfo().commandPush( "table "+ p.id +" delete");  bCHanged = true;
			}
		}
		for (int i= 0; i<dlm.size(); ++i) {
			VectTable t= ( (VectTable)dlm.elementAt(i) );
			if( t.bModified ) {
				for (StringNode p= t.getCommand(true).start; p!= null; p= p.next) {
					 Manager.getBridgeInfo().commandPush(p.str);
				}
				t.bModified = false; bCHanged = true;
			}
		}
      if (bCHanged)
         Manager.getBridge().requestModelData();
	}

	/**
	 * Linear search of the list by id; returns -1 when absent, which callers use as the free-id
	 * test.
	 */
	public int findTableIdIndex(int id) {
		for (int i= 0; i<dlm.size(); ++i)
			if ( id== ( (VectTable)dlm.elementAt(i) ).id) return i;
		return -1;
	}
	
	/**
	 * Upper bound on how many ids getNextTableID checks above giTabMin.
	 */
	static final int NTAB= 500;
	/**
	 * Marks ids already in use in a boolean table offset by giTabMin and returns the first
	 * unmarked one. For example with giTabMin 1 and tables 1, 2 and 4, b[0], b[1] and b[3] are set
	 * and the result is 3. Returns -1 only when all NTAB slots are marked.
	 */
	public int getNextTableID() {
		boolean[] b= new boolean[NTAB];
		int igmin = MainFrame.giTabMin.getInt(), 
			igmax= MainFrame.giTabMax.getInt();
		// Ids at offset n or beyond are not marked, so with a range narrower than NTAB only
		// offsets below igmax-igmin count as used.
		int n= Math.min(NTAB, igmax-igmin);
		for (int i=0; i<NTAB; ++i) b[i]= false;
		for (int i= 0; i<dlm.size(); ++i) {
			int x= ( (VectTable)dlm.elementAt(i) ).id - igmin;
			if (x>=0 && x<n) b[x]= true;
		}
		for (int i=0; i<NTAB; ++i)
			{
				if (!b[i]) return i+igmin;
			}
		return -1;
	}
	
	/**
	 * Passing id 0 or less asks the user, suggesting getNextTableID; the loop repeats until an
	 * in-range, unused id is given or the dialog returns -1. For example with range 1-100,
	 * entering 150 shows a warning and asks again. On success the new empty table is appended,
	 * selected and put in Add mode.
	 */
	public boolean createTable(int id, String title) {
		int igmin = MainFrame.giTabMin.getInt(), igmax= MainFrame.giTabMax.getInt();
		String msg = "("+igmin+'-'+igmax+')';
		while (true) {
			if( id<=0 ) id = Ui.editIntDialog(title, "Table ID "+msg, getNextTableID(), -1, null);
			if( id== -1)
				return false;
			if( id<igmin || id>igmax ) {
				Ui.warningDialog("Warning: id "+id, "ID must be in "+msg+'.');
				// Resetting id to 0 forces the prompt on the next pass instead of rechecking the
				// same bad value.
				id = 0; continue;
			}
			if( findTableIdIndex(id) >=0) {
				Ui.warningDialog("Warning: id "+id, "ID given already exists.");
				id = 0;
				continue;
			}
			break;
		}
		
		VectTable tablept = new VectTable( id);
		dlm.addElement(tablept);
		list.setSelectedIndex(dlm.size()-1);
      cbClose.setSelected(false);
		rbAdd.setSelected(true);
		// editmode is set directly because setSelected on the radio button does not go through
		// actionPerformed here.
		editmode=1;
		updateStates();
		return true;
	}
	
	public void deleteSelectedTables(boolean bAsk) {
		int i[] = list.getSelectedIndices();
		int n = i.length;
		if (n==0) return;
		if (bAsk && !Ui.confirmDialogYes("Confirm", "Delete "+n+" selected table(s)?")) return;
		// Removes from the highest index down so the lower indices still point at the right
		// elements. With selection [1,3] in a list of 5, index 3 goes first, then 1.
		for (int j= n-1; j>=0; --j) dlm.removeElementAt( i[j] );
		// Selects the element now at the old last selected index, clamped to the new end; in the
		// example above index 3 becomes 2 because only 3 elements remain.
		int j= i[ i.length-1 ]; if (j>= dlm.size()) j= dlm.size()-1;
		if (j>=0) list.setSelectedIndex( j );
		cbClose.setSelected(false);
		updateStates();
	}

	/**
	 * Asks for a new id for each selected table in turn; -1 from the dialog stops the remaining
	 * prompts. A duplicate or out-of-range id leaves that table unchanged, while an accepted one
	 * marks it modified so execute resends it.
	 */
	public void changeSelectedTableId() {
		int i[] = list.getSelectedIndices();
		if (i.length==0) return;
		for (int j= 0; j<i.length; ++j) {
			VectTable tab =(VectTable) dlm.get( i[j] );
			int id=tab.id, id_old=tab.id;
			if( (id=Ui.editIntDialog("Change ID", "Table ID", id, -1, null )) ==-1 ) break;
			if (id!=id_old) {
				if( findTableIdIndex(id) >=0) {
					Ui.warningDialog("Change ID canceled", "ID already exists.");
				}
				else if( id<MainFrame.giTabMin.getInt() || id>MainFrame.giTabMax.getInt()) {
					Ui.warningDialog("Change ID canceled", "ID must be in ("+MainFrame.giTabMin.getInt()+'-'+MainFrame.giTabMax.getInt()+").");
				} else {
					tab.id = id;  tab.bModified = true;
					list.repaint();
				}
			}
		}
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
		Object o= e.getSource();
		if ( o instanceof JButton) {
			if (o==bCreate)   createTable( 0, "Create new table");
			else if (o==bDelete) deleteSelectedTables(true);
			else if (o==bId) changeSelectedTableId();
			else if (o==bSave) saveCommands();
			else if (o==bEditVal) editValues();
			else if (o==bRead) editValuesFromFile();
			else if (o==bExport) exportDXF();
			else if (o==bDeleteLast) { 
				// Nothing to remove when no single table is selected or it has no nodes.
				if (tab==null || tab.getStart()==null) return;
				tab.deleteLast();
				tab.bModified = true;
				updateStates();
			}
		} 
		else if (o instanceof JRadioButton) {
			if (o==rbAdd)    { editmode =1;  updateStates(); }
			else if (o==rbMove)   { editmode =2;   updateStates(); }
			else if (o==rbInsert) { editmode =3;   updateStates();}
			else if (o==rbDelete) { 
				editmode =4;   updateStates(); 
			}
		}
		else if (o instanceof JCheckBox) {
			if (o==cbShow) updateStates();
			else if (o==cbClose) {
				if (tab!=null) {
					tab.closecurve = cbClose.isSelected();
					tab.bModified = true;
					updateStates();
				}
			}
		}
	}

	/**
	 * Loads the chosen file into the shared editor, creates and selects a new table, then parses
	 * the text into it. If the user cancels the editor, the just-created table is removed without
	 * asking.
	 */
	public void editValuesFromFile() {
		String fn= Ui.pickLoadFileDialog("Read table x y data from file", "", 
				new String[] {"Data file (*.dat)", "Text file (*.txt)", "Table file (*.tab)", "(*.dat;*.txt;*.tab)"}, 
				".dat", true);
		if (fn==null) return;
		if (!teTable.tep.ta.load(fn)) return;
		if (!createTable( 0, "Pick table id")) return;
		if (!editValues0() ) deleteSelectedTables(false);
		updateStates();
	}
	
	public boolean editValues0() {		
		while (true) {
			StringBuffer sb= new StringBuffer();
			if (! teTable.runDialog(null) ) return false;
			
			if (cbClose != null) cbClose.setSelected(false);
			// Relies on tab being the selected table; a new table is built so a cancelled edit
			// leaves the old one untouched.
			VectTable tab1= new VectTable( tab.id );
			tab1.bModified = true;
			String s= teTable.tep.ta.getText();
			int lastpos=0,j=0,n=0; 
			for (; j<s.length(); ++j) {
				if (s.charAt(j)=='\n') {
					if (j>lastpos) {
						if (!tab1.parseAddPoint(s.substring(lastpos,j)))
							sb.append( " "+(n+1) );
						n++;
					}
					lastpos=j+1;
				}
			}
			// Handles a last line that has no trailing newline.
			if (j>lastpos) {
				if (!tab1.parseAddPoint(s.substring(lastpos)))
					sb.append( " "+(n+1) );
				n++;
			}
			updateStates();
			if (sb.length()==0) {
				tab= tab1; 
				// Replaces the list element so the edited table takes the place of the old one at
				// the same index.
				dlm.set( list.getSelectedIndex(), tab1);
				break;
			}
			if (Ui.confirmDialogYes("Parsing error", "There were bad numeric formats on line(s):"+sb+".\n"
					+"If you continue these lines will be ignored.\n"
					+"Do you want to continue?")) {
				tab= tab1;
				dlm.set( list.getSelectedIndex(), tab1);
				break;
			}
		}
		return true;
	}

	/**
	 * Fills the editor with one "x y" line per node of the selected table, then edits it through
	 * editValues0.
	 */
	public void editValues() {
		if (tab==null) return;
		teTable.tep.ta.setText("");
		for (TabNode p=tab.getStart(); p!=null; p=p.getNext())
			teTable.tep.ta.append( ""+p.v.x+' '+p.v.y+'\n' );
		editValues0();
	}
	
	/**
	 * Removes every selected element from the end backwards, then selects the element that now
	 * sits at the first removed index, clamped to the list end.
	 */
	public void deleteSelectedItems() {
		int index[]= list.getSelectedIndices();
		if( index==null )  return;
		for(int j= index.length-1; j>=0; --j)
			dlm.removeElementAt( index[j] );
		repaintView();
		if( list.getSelectedIndex() == -1) {
			int i= index[0];
			if (i>= dlm.size()) i = dlm.size()-1;
			if (i>=0) list.setSelectedIndex( i );
		}
		updateStates();
	}
	
	/**
	 * Converts the press position to snapped real coordinates and searches the selected tables in
	 * order. A table with a node under the cursor is skipped; otherwise the first table with an
	 * edge within one marker box (md, in real units) gets a new vertex there. That vertex becomes
	 * the drag list so a following drag moves it.
	 */
	public void insertNode(MouseEvent e) {
		IVect p = new IVect(mousex0,mousey0);
		RVect p0 = new RVect();
		float md = getViewport().deltaPortToReal( ViewPane.giMarkerBoxSize.getInt() );
   	getViewport().portToReal(p,p0);
   	getViewport().snapper(p0);
		int[] i= list.getSelectedIndices();
		for (int ii=0; ii<i.length; ++ii) {
			VectTable tab= (VectTable) dlm.elementAt(i[ii]);
			TabNode p1 = tab.pickNode( getViewport(), mousex0,mousey0, ViewPane.giMarkerBoxSize.getInt() );
			if (p1==null) {
				p1 = tab.findTableEdge( p0, md, cbClose!=null && cbClose.isSelected() );
				if (p1==null) continue;
				dragnodelist= new TabNode[1];
				dragnodelist[0] = tab.insertVertexAfterNode(p1,p0.x,p0.y  );	
				tab.bModified = true;
				break;
			}
		}
	}
	

	/**
	 * Needs a non-null dragnodelist. The view is drawn once in XOR to erase the old positions, the
	 * nodes are moved to the mouse and snapped, and it is drawn again to show them.
	 */
	public void moveNode(MouseEvent e) {
		if (dragnodelist == null)
			return;
		Graphics g = getVFPane().getGraphics();
		try {
			getViewport().setGraphics( g );
			// XOR drawing: draw once to erase the old position, once at the new one
			g.setXORMode(getVFPane().getBackgroundColor());
			drawTools(g);
			for (int i=0; i<dragnodelist.length; ++i) {
				dragnodelist[i].v = getVFPane().mouseToReal(e);
				doSnapper( dragnodelist[i], e );
			}
			drawTools(g);
			g.setPaintMode();
		} finally {
			g.dispose();
		}
		
	}

	/**
	 * Removes each node in the drag list through deleteVertex on every selected table.
	 */
	public void deleteNode() {
		if (dragnodelist==null || dragnodelist.length==0) return;
		int[] is= list.getSelectedIndices();
		for (int i=0; i<dragnodelist.length; ++i) {
			for (int j=0; j<is.length; ++j)
				( (VectTable) dlm.elementAt(is[j]) ).deleteVertex( dragnodelist[i] );
		}
		repaintView();
	}


	/**
	 * Tables other than tab are drawn in the foreground colour; then either tab or, with no single
	 * selection, every selected table is drawn highlighted on top.
	 */
	public void drawTools(Graphics g) {

		for (int i= 0; i<dlm.size(); ++i) {
			VectTable tp =( (VectTable)dlm.elementAt(i) );  
			if ( tp!=tab )
			tp.draw(getViewport(), Viewport.ciFore.getColor(), null)  ;
		}

		if (tab!=null) drawTable(g, tab) ;
		else {
			int[] i= list.getSelectedIndices();
			for (int j=0; j<i.length; ++j)
				drawTable(g,(VectTable)dlm.elementAt(i[j]) );
		}

	}

	/**
	 * In Add mode a marker box around the last node shows where the next point will attach; in
	 * other modes node markers get the control colour only when Show nodes is checked, otherwise
	 * draw receives null.
	 */
	public void drawTable(Graphics g, VectTable tp) {
		if( rbAdd.isSelected() ) {
			if (tp.getNodeCount()>0) {
				IVect iv=new IVect();
				getViewport().realToPort( tp.getEnd().v, iv );
				g.setColor( Viewport.ciControl.getColor() );
				int isize = ViewPane.giMarkerBoxSize.getInt();
				g.drawRect(iv.x-isize ,iv.y-isize,isize+isize,isize+isize);
			}
			tp.draw(getViewport(), VFPane.ciEditTable.getColor(), null );
		} else {
			Color c= null;
			if ( cbShow.isSelected()) c=  Viewport.ciControl.getColor();
			tp.draw(getViewport(), VFPane.ciEditTable.getColor(), c );
		}
	}

	/**
	 * Requires tab to be non-null. Appends the snapped mouse position as the last vertex and
	 * returns that new end node.
	 */
	public TabNode addNode() {
		tab.bModified = true;
		IVect p = new IVect(mousex0,mousey0);
		RVect p0 = new RVect();
		getViewport().portToReal(p,p0);
		
		getViewport().snapper(p0);

		tab.addVertex(p0);
		updateStates();

		return tab.getEnd();
	}
	
	
	/**
	 * Edits the coordinates of the first node in a dialog and copies them to all given nodes, so
	 * nodes picked together from several tables end at the same point.
	 */
	public void inputNode(TabNode[] p0) {
		if (p0==null || p0.length<1) return;
		RVect p = p0[0].v;
		if (!Ui.editRVectDialog("Point", mousex0, mousey0, p, null )) return;
		for (int i=0; i<p0.length; ++i) p0[i].v.set(p);
		repaintView();
	}

	
	/**
	 * Stores the mouse position and returns the nodes under it: one node from tab, or one per
	 * selected table that has a node within the marker box. Returns null when nothing is under the
	 * cursor. Tables are flagged modified as soon as they are searched (single case) or a node is
	 * found (multi case).
	 */
	public TabNode[] getNodeList(MouseEvent e) {

		mousex0 = e.getX();;   mousey0 = e.getY();
		ArrayList found = null;
		TabNode[] pnt = null;
		
		if ( tab!= null) {
			tab.bModified = true;
			TabNode p1 =tab.pickNode( getViewport(), mousex0,mousey0, ViewPane.giMarkerBoxSize.getInt() );
			if (p1==null) return null;
			pnt = new TabNode[1];
			pnt[0] = p1;
		}
		else {
			found= new ArrayList();
			int[] i= list.getSelectedIndices();
			for (int ii=0; ii<i.length; ++ii) {
				VectTable tab= (VectTable) dlm.elementAt(i[ii]);
				TabNode p1 = tab.pickNode( getViewport(), mousex0,mousey0, ViewPane.giMarkerBoxSize.getInt() );
				if (p1==null) continue;
				tab.bModified = true;
				found.add(p1);
			}
			if (found.size()==0) return null;
			pnt= new TabNode[ found.size() ];
			for (int j=0; j<found.size(); ++j) pnt[j]= (TabNode )(found.get(j));
		}
		return pnt;
	}

	public void mouseClicked(MouseEvent e) {
		// Only right clicks open the coordinate dialog, and only when the viewport's mouse tool is
		// 0.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK)==0 ) return;

		if ( getViewport().getMouseTool() == 0 ) {
			TabNode[] p = getNodeList(e);
			if (p != null) inputNode(p);
		}
		
	}


	public void mousePressed(MouseEvent e) {
		// Right presses are left to mouseClicked; any other viewport mouse tool gets the default
		// handling.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0 ) return;
		if ( getViewport().getMouseTool() != 0 ) {
			super.mousePressed(e);  return;

		}
		
		TabNode[] p= getNodeList(e);
		switch (editmode) {
		default:
			super.mousePressed(e);
			break;
		// Without a break this falls into case 2, so after appending a point the nodes picked
		// before the append become the drag list.
		case 1: if (tab!=null) addNode();
		case 2: dragnodelist = p;
				if (dragnodelist!=null) {
					moveNode(e);
					updateStates();
				} 
		 	break;
		case 3: insertNode( e  );
				updateStates();
		 	break;
		case 4 : 
				// In delete mode the picked nodes are removed at once and the drag list is cleared
				// so no drag follows.
				dragnodelist = p; 
				if (dragnodelist!=null) {  deleteNode();  dragnodelist=null; updateStates();  break;	}
			 
			break;
		}
	}

	/**
	 * Only drags that began on picked nodes in the default mouse tool move anything.
	 */
	public void mouseDragged(MouseEvent e) {
		if (getViewport().getMouseTool() != 0) { 
			return; 
		}
		if (dragnodelist==null) { 
			return;
		}
		mousex0 = e.getX();
		mousey0 = e.getY();
		
		moveNode(e); 
	}

	/**
	 * Ends any drag and repaints so the XOR-drawn state is replaced by a normal paint.
	 */
	public boolean mouseReleased2(MouseEvent e) {
		dragnodelist = null;
		repaintView();
		return true; 
	}

	public void mouseEntered(MouseEvent e) {
		if (getViewport().getMouseTool() != 0) { return; };
		drawBox(e);
	}

	public void mouseExited(MouseEvent e) {
		repaintView();
	}

	public void mouseMoved(MouseEvent e) 	 {
		if (getViewport().getMouseTool() != 0) { return; };
		drawBox(e);
	}
	
	/**
	 * Port position of the marker box currently drawn in XOR mode, or null when none is drawn.
	 */
	IVect ivOld= null;
	
	/**
	 * Chooses a marker position for the current mode: the last node in Add mode, the node under
	 * the cursor in Move and Delete modes, or the cursor itself in Insert mode when it is near an
	 * edge but not on a node. The previous box is XOR-erased and the new one drawn, so ivOld must
	 * always match what is on screen.
	 */
	public void drawBox(MouseEvent e) {
		mousex0= e.getX();
		mousey0= e.getY();
		
		IVect iv= null;
		TabNode p=  null;
		if (editmode==1) {
			if( tab!=null && tab.getEnd()!=null) {
				iv = new IVect();
				getViewport().realToPort( tab.getEnd().v, iv );
			}
		}
		else if (editmode==2 ) {
			if (tab==null) {
				int[] i= list.getSelectedIndices();
				for (int ii=0; ii<i.length; ++ii) {
					VectTable tab= (VectTable) dlm.elementAt(i[ii]);
					p = tab.pickNode( getViewport(), mousex0,mousey0, ViewPane.giMarkerBoxSize.getInt() );
					if (p!=null) break;
				}
			}
			else p = tab.pickNode( getViewport(), mousex0,mousey0, ViewPane.giMarkerBoxSize.getInt() );
			if (p!=null) {
				iv = new IVect();
				getViewport().realToPort( p.v, iv );
			}
			
		}
		else if (editmode == 3 ) {
			IVect ivp = new IVect(mousex0,mousey0);
			RVect rvp = new RVect();
			getViewport().portToReal(ivp,rvp);
			float md = getViewport().deltaPortToReal( ViewPane.giMarkerBoxSize.getInt() );
			boolean bShow = false;
			if (tab==null) {
				int[] i= list.getSelectedIndices();
				for (int ii=0; ii<i.length; ++ii) {
					VectTable t= (VectTable) dlm.elementAt(i[ii]);
					// A node under the cursor takes precedence over an edge, matching insertNode,
					// which skips such tables.
					if (t.pickNode( getViewport(), mousex0,mousey0, ViewPane.giMarkerBoxSize.getInt() )!=null) continue; 
					if (t.findTableEdge( rvp, md, cbClose!=null && cbClose.isSelected() )!=null) 
						{ bShow= true; break;}
				}
			} else {
				if (tab.pickNode( getViewport(), mousex0,mousey0, ViewPane.giMarkerBoxSize.getInt() )==null)
					bShow= tab.findTableEdge( rvp, md, cbClose!=null && cbClose.isSelected() )!=null;
			}			
			if (bShow) iv= ivp;
		}
		else if (editmode == 4 ) {
			if (tab==null) {
				int[] i= list.getSelectedIndices();
				for (int ii=0; ii<i.length; ++ii) {
					VectTable tab= (VectTable) dlm.elementAt(i[ii]);
					p = tab.pickNode( getViewport(), mousex0,mousey0, ViewPane.giMarkerBoxSize.getInt() );
					if (p!=null) break;
				}
			}
			else p = tab.pickNode( getViewport(), mousex0,mousey0, ViewPane.giMarkerBoxSize.getInt() );
			if (p!=null) {
				iv = new IVect();
				getViewport().realToPort( p.v, iv );
			}
		}
		
		if (ivOld!=null && iv!=null ) {
			// Skips redrawing when the box has not moved, since a second XOR pair would only
			// flicker.
			if (ivOld.x==iv.x && ivOld.y==iv.y) { return; };
		}
		Graphics g = getVFPane().getGraphics();
		try {
			getViewport().setGraphics( g );
			// XOR drawing: erase the previous marker box, then draw the new one
			g.setXORMode( getVFPane().getBackgroundColor() );
			int isize = ViewPane.giMarkerBoxSize.getInt();
			if (ivOld!=null)
				g.drawRect(ivOld.x-isize ,ivOld.y-isize,isize+isize,isize+isize);
			if (iv!=null)
				g.drawRect(iv.x-isize ,iv.y-isize,isize+isize,isize+isize);
			g.setPaintMode();
		} finally {
			g.dispose();
		}
		ivOld= iv;

	}




	
	

	/**
	 * Holding Ctrl snaps the node onto the nearest node of any listed table; otherwise the
	 * viewport's own snapper is applied.
	 */
	public void doSnapper(TabNode p, MouseEvent e) {
		int snapperRequireIfAnyDown = InputEvent.CTRL_MASK ;
		if ((e.getModifiers() & snapperRequireIfAnyDown) != 0 ) {
			snapPointFromTables(p);
		} else  {
			getViewport().snapper( p.v );
		}
	}	

	
	
	/**
	 * Scans every node of every listed table except the target and moves the target onto the one
	 * with the smallest dist value. Returns that distance, or 1e19 with the target unchanged when
	 * no other node exists.
	 */
	public float snapPointFromTables(TabNode target) {
		float dMin=1e19f;
		RVect vMin=null;
		for (int i= 0; i<dlm.size(); ++i) {
			TabNode p = ( (VectTable) dlm.elementAt(i) ).getStart() ;
			for (; p!= null; p= p.getNext() ) {
				if (p==target) continue;
				float dd = p.v.dist(target.v);
				if (dd<dMin) { dMin=dd; vMin= p.v; }
			}
		}
		if (vMin != null) 
			target.v.set(vMin);
		return dMin;
	}


	public void saveCommands() {
		// With one table selected only that table is saved, and only when it has nodes; otherwise
		// all selected tables are written one after another into one file.
		if (tab!=null) {
			if ( tab.getNodeCount()==0) return;
			String fn= Ui.pickSaveFileDialog("Save table "+tab.id+" as command", "", new String[] {
				"Data file (*.dat)", "Text file (*.txt)", "Table file (*.tab)", "*.dat;*.txt;*.tab)"},
				".dat", true, true);
			if (fn==null) return;
			BufferedWriter fos=null;
			try {
				fos= new BufferedWriter( new FileWriter( fn ) );
				for (StringNode p= tab.getCommand(true).start; p!= null; p= p.next) {
					// Each command line ends with CR LF.
					fos.write(  p.str+"\r\n" );
				}
				
			} catch (IOException exc) {
				Ui.messageDialog("File error", exc.getMessage()+'\n'+fn );
				
			} finally {
				// The writer is closed in finally so the file is released even after a write
				// error; a close failure is only printed.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException exc) {
					exc.printStackTrace();
				}
			}
		}
		else {
			int i[] = list.getSelectedIndices();
			int n = i.length;
			if (n==0) return;
			String fn= Ui.pickSaveFileDialog("Save selected tables as commands", "", "*.dat", ".dat", true, true);
			if (fn==null) return;
			BufferedWriter fos=null;
			try {
				fos= new BufferedWriter( new FileWriter( fn ) );
				for (int ii=0; ii<n; ++ii) {
					for (StringNode p= ( (VectTable)dlm.get( i[ii] ) ).getCommand(true).start; p!= null; p= p.next) {
						fos.write(  p.str+"\r\n" );
					}
				}
				
			} catch (IOException exc) {
				Ui.messageDialog("File error", exc.getMessage()+'\n'+fn );
				
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException exc) {
					exc.printStackTrace();
				}
			}
			
		}
		
	}


   /**
    * Writes a minimal DXF file of group-code/value line pairs: an ENTITIES section holding one
    * polyline per table, followed by ENDSEC and EOF. A single selected table is written with layer
    * "nolayer"; several selected tables are passed null as the layer.
    */
   public void exportDXF() {
      if (tab!=null) {
         if ( tab.getNodeCount()==0) return;
         String fn= Ui.pickSaveFileDialog("Export table to DXF file", "", "*.dxf", ".dxf", true, true);
         if (fn==null) return;
         BufferedWriter fos=null;
         try {
            fos= new BufferedWriter( new FileWriter( fn ) );
            // Section markers must come before the entities and ENDSEC and EOF after them, or the
            // file does not follow the DXF layout.
            fos.write(" 0\r\nSECTION\r\n");
            fos.write(" 2\r\nENTITIES\r\n");
            tab.exportAsLWPolyline(fos, "nolayer");
            fos.write(" 0\r\nENDSEC\r\n");
            fos.write(" 0\r\nEOF\r\n");
         } catch (IOException exc) {
            Ui.messageDialog("File error", exc.getMessage()+'\n'+fn );
         } finally {
            try {
               if (fos != null) {
                  fos.close();
               }
            } catch (IOException exc) {
               exc.printStackTrace();
            }
         }
      }
      else {
         int i[] = list.getSelectedIndices();
         int n = i.length;
         if (n==0) return;
         String fn= Ui.pickSaveFileDialog("Export selected tables to DXF file", "", "*.dxf", ".dxf", true, true);
         if (fn==null) return;
         BufferedWriter fos=null;
         try {
            fos= new BufferedWriter( new FileWriter( fn ) );
            fos.write(" 0\r\nSECTION\r\n");
            fos.write(" 2\r\nENTITIES\r\n");
            for (int ii=0; ii<n; ++ii)
               ( (VectTable)dlm.get( i[ii] ) ).exportAsLWPolyline(fos, null);
            fos.write(" 0\r\nENDSEC\r\n");
            fos.write(" 0\r\nEOF\r\n");
         } catch (IOException exc) {
            Ui.messageDialog("File error", exc.getMessage()+'\n'+fn );
         } finally {
            try {
               if (fos != null) {
                  fos.close();
               }
            } catch (IOException exc) {
               exc.printStackTrace();
            }
         }
      }
      
   }
	
}
