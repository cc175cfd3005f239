/*
 * Lets the user browse, add, edit and delete the plot labels of an OvrLabvect, shown alongside an
 * OverlayPane for overlay settings. setup or read loads a label set into the working copy ovrlabs,
 * and setupOvrLabs rebuilds the list from it. The dialog runs in two modes: browsing, where the
 * list drives the input fields, and entry, where the fields are editable and the two buttons
 * become OK and Cancel. actionPerformed dispatches on button text, writes changes back into
 * ovrlabs, rebuilds the list and then re-derives which controls are enabled.
 */
package gui.main.tools.plot;

import gui.kernel.LabItem;
import gui.kernel.OvrLabvect;
import gui.kernel.SwitchDialog;
import gui.kernel.plot.Display;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JList2;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LabItemDialog extends SwitchDialog
implements ActionListener,ListSelectionListener {
	/**
	 * Holds only the text, arrow and line items of ovrlabs, so a list index points into this
	 * model, not into labitemlist.
	 */
	DefaultListModel dlm;
	JList lElem;
	JScrollPane spElem;
	TitledBorder tbRight;
	final static String sSet="OK";
	final static String sCancel="Cancel";
	final static String sSetTip="Confirm the change or save input data";
	final static String sCancelTip="Cancel the change or input data";
	final static String sNew="New";
	final static String sEdit="Edit";
	final static String sDelete="Delete";
	final static String sNewTip="Create new label";
	final static String sEditTip="Edit the selected label";
	final static String sDeleteTip="Delete the selected label(s)";

	JButton bSet,bCanc,bDelete;

	InputBox iX1, iY1, iX2, iY2, iID, iTit, iTyp;
	JRadioButton rbTab, rbHis, rbArrow, rbLine, rbTxt;

	/**
	 * Working copy that every add, edit and delete changes.
	 */
	OvrLabvect ovrlabs=new OvrLabvect();

	JComboBox cbColor;
	JLabel lColor;
	/**
	 * Only matters while mode is -1: true means an existing label is being edited, so OK replaces
	 * it and the ID field stays locked; false means a new label is being entered, so OK appends
	 * it.
	 */
	boolean blEdit=false;
	// 1: browsing labels, -1: entering a new label or editing one
	int mode=1;
	public OverlayPane ovrpane=new OverlayPane();

	/**
	 * The button text matters beyond display, because actionPerformed decides what a click does by
	 * comparing its action command, the button text, against these strings.
	 */
	public void updatemode(){
		if(mode==1){
			bSet.setText(sNew);bSet.setToolTipText(sNewTip);
			bCanc.setText(sEdit);bCanc.setToolTipText(sEditTip);
		}
		else{
			bSet.setText(sSet);bSet.setToolTipText(sSetTip);
			bCanc.setText(sCancel);bCanc.setToolTipText(sCancelTip);
		}
	}

	public LabItemDialog(){
		super("Plot Label Edit");
		setHelpFile("switchplot.htm");
		setLayout();
	}
	public LabItemDialog(String as){
		super(as);
		setHelpFile("switchplot.htm");
		setLayout();
	}
	/**
	 * Runs from both constructors. updateEnabled is called only after every control it touches has
	 * been created.
	 */
	public void setLayout(){
		JPanel2 jpCat=new JPanel2(new GridLayout(3,1));
		JPanel2 jpID=new JPanel2(new GridLayout(3,1));
		JPanel2 jpStart=new JPanel2(new GridLayout(2,1));
		JPanel2 jpEnd=new JPanel2(new GridLayout(2,1));
		JPanel2 jpInfo=new JPanel2(new BorderLayout());
		JPanel2 jpSE=new JPanel2(new GridLayout(1,2));

		jpCat.setBorder(BorderFactory.createTitledBorder("Category"));
		jpCat.add(rbArrow=new JRadioButton("Arrow",true));
		rbArrow.addActionListener(this);
		jpCat.add(rbLine=new JRadioButton("Line"));
		rbLine.addActionListener(this);
		jpCat.add(rbTxt=new JRadioButton("Text"));
		rbTxt.addActionListener(this);
		new ButtonGroup2(rbArrow,rbLine,rbTxt);

		JPanel2 jpLeft=new JPanel2(new BorderLayout());
		jpLeft.add(lColor=new JLabel("Color"),BorderLayout.WEST);
		jpLeft.add(cbColor=new JComboBox(Display.HostNames),BorderLayout.CENTER);

		jpID.setBorder(BorderFactory.createTitledBorder("Identity"));
		jpID.add(iID=new InputBox("ID"));
		jpID.add(iTit=new InputBox("Label"));
		jpID.add(jpLeft);

		jpInfo.add(jpCat,BorderLayout.WEST);
		jpInfo.add(jpID,BorderLayout.CENTER);

		jpStart.setBorder(BorderFactory.createTitledBorder("Start"));
		jpStart.add(iX1=new InputBox("X1"));
		jpStart.add(iY1=new InputBox("Y1"));
		jpEnd.setBorder(BorderFactory.createTitledBorder("End"));
		jpEnd.add(iX2=new InputBox("X2"));
		jpEnd.add(iY2=new InputBox("Y2"));

		jpSE.setBorder(BorderFactory.createTitledBorder("Location"));
		jpSE.add(jpStart);
		jpSE.add(jpEnd);

		JPanel2 jpSets=new JPanel2(new FlowLayout());

		jpSets.add(bSet=new JButton("New"));
		bSet.addActionListener(this);
		jpSets.add(bCanc=new JButton("Edit"));
		bCanc.addActionListener(this);

		bSet.setToolTipText("Create new label");
		bCanc.setToolTipText("Edit the selected label");

		JPanel2 jpMain=new JPanel2(new BorderLayout());
		jpMain.add(jpInfo,BorderLayout.NORTH);
		jpMain.add(jpSE,BorderLayout.CENTER);
		jpMain.add(jpSets,BorderLayout.SOUTH);

		JPanel2 jpDel=new JPanel2(new BorderLayout());
		jpDel.setBorder(BorderFactory.createTitledBorder(""));
		jpDel.add(bDelete=new JButton("Delete"),BorderLayout.CENTER);
		bDelete.addActionListener(this);
		bDelete.setToolTipText("Delete the selected label(s)");

		JPanel2 jpNorth=new JPanel2(new BorderLayout());
		jpNorth.setBorder(BorderFactory.createTitledBorder(""));
		jpNorth.add(jpMain,BorderLayout.CENTER);

		//west side
		JPanel2 jpWest=new JPanel2(new BorderLayout());
		jpWest.setBorder(tbRight=BorderFactory.createTitledBorder(""));
		jpWest.add(spElem=new JScrollPane(lElem=new JList2(dlm=new DefaultListModel())),
		BorderLayout.CENTER);
		jpWest.add(jpDel,BorderLayout.SOUTH);
		lElem.setFixedCellWidth(40);
		lElem.addListSelectionListener(this);
		lElem.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);

		JPanel2 jpAll=new JPanel2(new BorderLayout());
		jpAll.setBorder(BorderFactory.createTitledBorder("Label Information"));
		jpAll.add(jpWest,BorderLayout.WEST);
		jpAll.add(jpNorth,BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(ovrpane,BorderLayout.NORTH);
		getContentPane().add(jpAll,BorderLayout.CENTER);
		updateEnabled();

		setResizable(false);
		pack();
		finishMakingDialog();
	}
	/**
	 * For example, labels with IDs 2, 5 and 3 give 6, and an empty list gives 1. All label types
	 * count, not only those shown in the list.
	 */
	public int nextid(){
		return maxVectElemID(ovrlabs.labitemlist)+1;
	}
	/**
	 * Returns 0 for an empty vector, so IDs handed out by nextid start at 1.
	 */
	public int maxVectElemID(Vector v){
		int result=0;

		for(int i=0;i<v.size();i++){
			if(((LabItem)v.elementAt(i)).id>result)result=((LabItem)v.elementAt(i)).id;
		}
		return result;
	}
	/**
	 * Returns false for a null or empty vector.
	 */
	public boolean existing(Vector v, int id){
		if(v==null||v.size()<=0)return false;

		for(int i=0;i<v.size();i++){
			if(((LabItem)v.elementAt(i)).id==id)return true;
		}

		return false;
	}
	/**
	 * Removes the items whose id matches, scanning forward; does nothing on a null or empty
	 * vector.
	 */
	public void removeElementByID(Vector v, int id){
		if(v==null||v.size()<=0)return;

		for(int i=0;i<v.size();i++) {
			if(((LabItem)v.elementAt(i)).id==id)v.removeElementAt(i);
		}
	}
	/**
	 * Returns the removed last item, or null when there is none.
	 */
	public LabItem removeLastElement(Vector v){
		if(v==null||v.size()<=0)return null;

		return (LabItem)v.remove(v.size()-1);
	}
	/**
	 * Returns the first item with the given id, or null if no item matches or the vector is null
	 * or empty.
	 */
	public Object findElementByID(Vector v, int id){
		if(v==null||v.size()<=0)return null;

		for(int i=0;i<v.size();i++){
			if(((LabItem)v.elementAt(i)).id==id)return v.elementAt(i);
		}

		return null;
	}
	/**
	 * Objects that are not an OvrLabvect are ignored.
	 */
	public void setup(Object o){
		if(o instanceof OvrLabvect){
			((OvrLabvect)o).copy(ovrlabs);
			setupOvrLabs();
		}
	}
	public void setupOvrLabs(){
		// The selection is read before the model is emptied, because clearing the model also
		// clears the selection.
		int isel=lElem.getSelectedIndex();

		LabItem li=null;
		dlm.removeAllElements();
		// Type codes 3, 4 and 7 match the ones confirmInput writes for Text, Arrow and Line. Any
		// other item stays in ovrlabs but is not listed.
		for(int i=0;i<ovrlabs.labitemlist.size();i++){
			li=(LabItem)ovrlabs.labitemlist.elementAt(i);
			// text, arrow and line items only
			if(li.type==3||
			li.type==4||
			li.type==7)dlm.addElement(li);
		}
		ovrpane.setup(ovrlabs);

		updateShow(isel);
		updateEnabled();
	}
	public void read(Object o){
		if(o instanceof OvrLabvect)ovrlabs.copy((OvrLabvect)o);
	}
	/**
	 * During new-label entry the fields are reset to a fresh ID rather than showing a list row.
	 */
	public void updateShow(int isel){
		if(mode==-1&&!blEdit){
			nextNewLabel();
		}
		else{
			if(isel>=0&&isel<=dlm.getSize()-1)lElem.setSelectedIndex(isel);
			else lElem.setSelectedIndex(dlm.getSize()-1);
			int idx=lElem.getSelectedIndex();
			if(idx>=0)showlabinfo((LabItem)dlm.getElementAt(idx));
		}
	}
	public void valueChanged(ListSelectionEvent e){
		// Intermediate events fired while a selection is still changing are skipped, so the fields
		// are filled once per final selection.
		if(e.getValueIsAdjusting())return;

		int idx=lElem.getSelectedIndex();
		if(idx>=0){
			showlabinfo((LabItem)dlm.getElementAt(idx));
			updateEnabled();
			ovrpane.updateEnabled();
		}
	}
	/**
	 * Copies the label into the input fields. Together with confirmInput this round-trips a
	 * LabItem through the form.
	 */
	public void showlabinfo(LabItem li){
		if(li==null)return;

		iID.tf.setText(""+li.id);
		iTit.tf.setText(""+li.label);
		iX1.tf.setText(""+li.x1);
		iY1.tf.setText(""+li.y1);
		iX2.tf.setText(""+li.x2);
		iY2.tf.setText(""+li.y2);
		// The color is stored as an index into Display.HostNames, the combo's entries.
		cbColor.setSelectedIndex(li.color);

		if(li.type==3)rbTxt.setSelected(true);
		else if(li.type==4)rbArrow.setSelected(true);
		else if(li.type==7)rbLine.setSelected(true);
	}
	public void runOk(){
		super.runOk();
	}
	/**
	 * Recomputed after every action and selection, so enabling always follows mode, blEdit and the
	 * chosen category.
	 */
	public void updateEnabled(){
		boolean bedit=(mode==-1);
		int idx=lElem.getSelectedIndex();
		rbArrow.isSelected();
		boolean bli=rbLine.isSelected();
		boolean bte=rbTxt.isSelected();

		rbArrow.setEnabled(bedit);
		rbLine.setEnabled(bedit);
		rbTxt.setEnabled(bedit);

		// In browsing mode Edit is usable only with a selected row; in entry mode Cancel is always
		// usable.
		bCanc.setEnabled(mode!=1||idx>=0);
		bDelete.setEnabled(!bedit&&idx>=0);
		// The list is locked during entry so the selection, which Delete and the refresh read,
		// cannot change under the form.
		lElem.setEnabled(!bedit);

		// The ID can be typed only for a new label; when editing, it identifies the label being
		// replaced.
		iID.setEnabled(!blEdit&&bedit);

		// Line labels take no title text; Text labels (next lines) take no end point.
		iTit.setEnabled(!bli&&bedit);

		iX1.setEnabled(bedit);
		iY1.setEnabled(bedit);
		iX2.setEnabled(!bte&&bedit);
		iY2.setEnabled(!bte&&bedit);

		cbColor.setEnabled(bedit);
		lColor.setEnabled(bedit);

		ovrpane.updateEnabled();

		// The dialog's own OK and Cancel work only while browsing, so a half-entered label cannot
		// be committed or dropped that way.
		super.enableOKCancel(mode==1);
	}
	/**
	 * Radio buttons reach this handler only so that updateEnabled at the end can re-enable fields
	 * for the chosen category.
	 */
	public void actionPerformed(ActionEvent e){
		String ss=e.getActionCommand();
		if(e.getSource() instanceof JRadioButton){
		}

		// Every event, buttons included, first goes to the overlay pane, whose settings are then
		// written into ovrlabs.
		ovrpane.actionPerformed(e);
		ovrpane.confirmOverlay(ovrlabs);

		if(e.getSource() instanceof JButton){
			// New and Edit both switch to entry mode. updatemode relabels the buttons, but ss
			// keeps the clicked text, so the OK branch below does not also fire.
			if(ss.equals(sEdit)){//bCanc
				blEdit=true;
				mode=-1;
				updatemode();
			}
			else if(ss.equals(sNew)){//bSet
				blEdit=false;
				mode=-1;
				updatemode();
			}

			if(ss.equals(sSet)){//"OK"
				mode=1;
				updatemode();

				LabItem li=confirmInput();
				if(!blEdit){
					// A new label whose ID already exists is not added, and the handler returns
					// before the list is rebuilt or controls re-enabled.
					if(existing(ovrlabs.labitemlist,li.id))return;
					ovrlabs.labitemlist.addElement(li);
				}
				else{
					// An edited label is removed by ID and appended, so it moves to the end of
					// labitemlist.
					if(existing(ovrlabs.labitemlist,li.id))
					removeElementByID(ovrlabs.labitemlist,li.id);
					ovrlabs.labitemlist.addElement(li);
				}

				// mode was just set to 1, so after adding a new label the form is cleared and
				// prefilled with the next free ID.
				if(mode==1&&!blEdit)nextNewLabel();
				else{
					int idx=lElem.getSelectedIndex();
					if(idx>=0)showlabinfo((LabItem)dlm.getElementAt(idx));
				}
			}
			if(ss.equals(sCancel)){//"Cancel"
				mode=1;
				updatemode();
			}
			if(ss.equals(sDelete)){//"Delete"
				// The ID comes from the ID field, which shows the selected row, so the selected
				// label is the one removed.
				LabItem li=confirmInput();
				removeElementByID(ovrlabs.labitemlist,li.id);
			}
			// Any button press rebuilds the list from ovrlabs and restores the previous selection
			// index.
			setupOvrLabs();
		}
		updateEnabled();

		super.actionPerformed(e);
	}
	public void nextNewLabel(){
		clearInput();
		iID.tf.setText(""+nextid());
	}
	public void clearInput(){
		iID.tf.setText("");

		iTit.tf.setText("");
		iX1.tf.setText("");
		iY1.tf.setText("");
		iX2.tf.setText("");
		iY2.tf.setText("");
	}
	public LabItem confirmInput(){
		int id=0;
		int type=0;
		id=Convert.getInt(iID.tf.getText());
		float x1=Convert.getFloat(iX1.tf.getText());
		float y1=Convert.getFloat(iY1.tf.getText());
		float x2=Convert.getFloat(iX2.tf.getText());
		float y2=Convert.getFloat(iY2.tf.getText());
		String title=iTit.tf.getText();

		if(rbArrow.isSelected())type=4;
		else if(rbLine.isSelected())type=7;
		else if(rbTxt.isSelected())type=3;

		LabItem li=new LabItem();
		li.setVal(type,id,x1,y1,x2,y2,title);
		li.color=cbColor.getSelectedIndex();

		return li;
	}
}
