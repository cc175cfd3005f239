/*
 * Builds a Swing panel for editing one material: class and name boxes, an optional property-id
 * choice, and either one model's property pane or a combo box of models that flips a card layout
 * of property panes. setupMatDefList fills matdeflist and pplist in step and builds pProps; combo
 * entry 0 is a placeholder, so combo index i stands for matdeflist[i-1] and index 0 maps to -1.
 * setupModel pushes an item into the widgets, while readModel and readFields pull widget contents
 * back into an item. The combo listener writes model choices into mi0, which setupModel replaces
 * with the item that dMatList.newItem returns.
 */
package gui.main.mat;

import gui.kernel.Ui;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.Debug;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MatPane extends JPanel {
	final static public String sName = "Name", sGroup = "Class", sID = "ID";
	InputBox ibClassName, ibName;
	JComboBox comboId;

	/**
	 * matdeflist and pplist are index-aligned: pplist[i] is the pane created by
	 * matdeflist[i].createPropPane().
	 */
	public MatDef[] matdeflist;
	public PropBasePane[] pplist;
	public MatInfo dMatList;

	JPanel pModel;

	JLabel lModel;

	JButton bHelpModel;

	JPanel pProps;

	JComboBox comboModel;

	/**
	 * Set only when there are several models; its cards are named "null" for the empty card and
	 * each model's sModel.
	 */
	CardLayout cl;

	/**
	 * Item the combo listener updates with the picked model and fills from that model's pane.
	 */
	MatItem mi0;

	/**
	 * Passes bID false, so no id combo is built and comboId stays null.
	 */
	public MatPane(MatDef[] md0, MatInfo dMatList0) {
		this(md0, dMatList0, false);
	}

	/**
	 * Reaches every property pane, including those of models whose card is hidden.
	 */
	public void updateConfig() {
		for (int i = 0; i < pplist.length; i++)
			pplist[i].updateConfig();
	}

	/**
	 * Enabling first matters because setEnabled(false) leaves the combo disabled.
	 */
	public void setSelectedModelIndex(int index) {
		setEnabled(true);
		comboModel.setSelectedIndex(index);
	}

    /**
     * @param bID:
     *            whether to use input field for mat id
     */
	public MatPane(MatDef[] md0, MatInfo dMatList0, boolean bID) {
		Debug.myassert(dMatList0 != null, "MatPane - null dMatList0?");
		Debug.myassert((md0 != null && md0.length >= 1), "MatPane - null md0?");
		dMatList = dMatList0;
		// Gives the combo listener an item to write into before any setupModel call.
		mi0 = dMatList.newItem();

		// constructing dialog
		bHelpModel = new JButton("Help on Model");
		// One grid row each for class and name, plus a third row for the id choice.
		int rows = 2;
		if (bID)
			rows++;
		JPanel p0 = new JPanel2(new GridLayout(rows, 1));
		p0.setBorder(BorderFactory.createTitledBorder("Material name"));
		p0.add(ibClassName = new InputBox(sGroup, 0, 0, 15));
		p0.add(ibName = new InputBox(sName, 0, 0, 15));
		if (bID) {
			JPanel p1 = new JPanel2(new BorderLayout());
			p1.add(new JLabel("PropID"), BorderLayout.WEST);
			p1.add(comboId = new JComboBox(), BorderLayout.CENTER);
			p0.add(p1);
			// Offers ids 1 to 50; setupFields appends entries when an item's id is higher.
			for (int i = 1; i <= 50; i++)
				comboId.addItem("" + i);
		}
		JPanel p1 = new JPanel2(new BorderLayout());
		p1.add(p0, BorderLayout.SOUTH);

		// pModel: panel for selecting constitutive model
		pModel = new JPanel2(new BorderLayout());
		// model v.s. no-model: if no-model then combo will not be created
		if (md0.length > 1)
			comboModel = new JComboBox();
		// Must run before pModel and pProps are placed below; with several models it builds the
		// combo actually used, with its placeholder entry.
		setupMatDefList(md0);
		if (md0.length > 1) {
			// The listener is not attached yet, so this selection fires no card switch.
			setSelectedModelIndex(0);// pick nothing
			pModel.add(comboModel, BorderLayout.CENTER);
			comboModel.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					// Subtracting one skips the placeholder: picking entry 2 shows the card of
					// matdeflist[1], stores that model in mi0 and loads its pane.
					int i0 = comboModel.getSelectedIndex() - 1;
					if (i0 < 0) {
						cl.show(pProps, "null");
						bHelpModel.setVisible(false);
						return;
					}
					cl.show(pProps, matdeflist[i0].sModel);
					mi0.mdef = matdeflist[i0];
					mi0.sModelName = matdeflist[i0].sModel;
					setupFields(mi0, i0);
					// The help button shows only when the chosen model names a non-empty help
					// file.
					bHelpModel
							.setVisible((i0 >= 0)
									&& (matdeflist[i0].sHelpFile != null) && (!matdeflist[i0].sHelpFile
									.equals("")));
				}
			});
		}
		JPanel p2 = new JPanel2(new FlowLayout());
		p2.setBorder(BorderFactory.createTitledBorder("Constitutive model"));
		p2.add(pModel);
		// Help is offered when there is a model to choose, or when the single model has a help
		// file.
		if (matdeflist.length > 1 || matdeflist[0].sHelpFile != null) {
			p2.add(bHelpModel);
			bHelpModel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// With one model the combo is null, so the help page comes straight from
					// matdeflist[0].
					if (matdeflist.length == 1)
						Ui.showHelpPage(matdeflist[0].sHelpFile);
					else {
						int i0 = comboModel.getSelectedIndex() - 1;
						if (i0 >= 0)
							Ui.showHelpPage(matdeflist[i0].sHelpFile);
					}
				}
			});
		}
		p1.add(p2, BorderLayout.NORTH);

		setLayout(new BorderLayout());
		add(p1, BorderLayout.NORTH);
		// pProps was created by setupMatDefList, as a plain panel or a card panel.
		add(pProps, BorderLayout.CENTER);
	}

	/**
	 * With one model, its pane goes directly into pProps and pModel shows the model's description
	 * label. With several, every model gets a combo entry "[sModel] - sContent" and a card keyed
	 * by sModel, behind an empty "null" card.
	 */
	public void setupMatDefList(MatDef[] md0) {
		if (matdeflist != null && matdeflist.length > 0)
			pModel.removeAll();
		matdeflist = new MatDef[md0.length];
		pplist = new PropBasePane[md0.length];
		if (md0.length == 1) {
			matdeflist[0] = md0[0];
			pplist[0] = matdeflist[0].createPropPane();
			JPanel p0 = new JPanel2(new BorderLayout());
			p0.add(pplist[0], BorderLayout.NORTH);
			pProps = new JPanel2(new BorderLayout());
			pProps.add(p0, BorderLayout.NORTH);
			pModel.add(new JLabel(matdeflist[0].sContent), BorderLayout.CENTER);
		} else {
			comboModel = new JComboBox();
			comboModel.addItem(" (Pick a model) ");
			pProps = new JPanel2(cl = new CardLayout());
			pProps.setBorder(BorderFactory.createTitledBorder("Properties"));
			JPanel p00 = new JPanel2();
			pProps.add("null", p00);
			for (int i = 0; i < md0.length; i++) {
				matdeflist[i] = md0[i];
				pplist[i] = md0[i].createPropPane();
				comboModel.addItem("[" + md0[i].sModel + "] - "
						+ md0[i].sContent);
				JPanel p0 = new JPanel2(new BorderLayout());
				p0.add(pplist[i], BorderLayout.WEST);
				JPanel p1 = new JPanel2(new BorderLayout());
				p1.add(p0, BorderLayout.NORTH);
				pProps.add(md0[i].sModel, p1);
			}
		}
	}

	/**
	 * Disabling also resets the combo to the placeholder. Only a lone model's pane is switched
	 * here; panes on cards are left as they are.
	 */
	public void setEnabled(boolean b0) {
		if (comboModel != null) {
			if (b0 == false)
				setSelectedModelIndex(0);// pick nothing
			comboModel.setEnabled(b0);
		}
		bHelpModel.setEnabled(b0);
		ibClassName.setEnabled(b0);
		ibName.setEnabled(b0);
		if (comboId != null)
			comboId.setEnabled(b0);
		if (matdeflist.length == 1)
			pplist[0].setEnabled(b0);
	}

	public void clearFields() {
		for (int i = 0; i < pplist.length; i++)
			pplist[i].clearFields();
	}

	/**
	 * An index below zero skips the property pane and fills only class and name. The id combo is
	 * filled only for a single-model pane that has one, and the item must then be an IDMatItem:
	 * for matid 53 with 50 entries, "51" to "53" are added and index 52 is selected.
	 */
	public void setupFields(MatItem mi0, int index) {
		Debug.myassert(mi0 != null, "MatPane.setupFields - null material");
		if (index >= 0)
			pplist[index].setupFields(mi0);
		ibClassName.tf.setText(mi0.getClassName());
		ibName.tf.setText(mi0.getName());
		if (matdeflist.length == 1 && comboId != null) {
			// Ids above the listed ones are added to the choice first.
			while (comboId.getItemCount() < ((IDMatItem) mi0).matid)
				comboId.addItem("" + (comboId.getItemCount() + 1));
			comboId.setSelectedIndex(((IDMatItem) mi0).matid - 1);
		}
	}

	/**
	 * A missing mdef is first resolved by model name. The model is then matched by object
	 * identity, and failing that by sModelName, which also rebinds mdef. index0 is a combo index,
	 * so 0 means no match.
	 */
	public void setupModel(MatItem mi0) {
		Debug.myassert(mi0 != null, "MatPane.setupModel - null material?");
		if (mi0.mdef == null)
			mi0.mdef = MatDef.findModelByName(mi0.sModelName);
		// Reassigning this.mi0 makes later combo picks write into the new item.
		this.mi0 = dMatList.newItem(mi0);

		int index0 = 0;
		if (mi0.mdef == null) {
		} else {
			// pick the constitutive model by distinct object address
			for (int j = 0; j < matdeflist.length; j++)
				if (mi0.mdef == matdeflist[j])
					index0 = j + 1;
			// if fails then pick by model name
			if (index0 == 0) {
				for (int j = 0; j < matdeflist.length; j++)
					if (mi0.sModelName != null
							&& mi0.sModelName.equals(matdeflist[j].sModel)) {
						mi0.mdef = matdeflist[j];
						index0 = j + 1;
					}
			}
		}
		if (comboModel != null) {
			// This selection can fire the combo listener, which fills this.mi0 before the fields
			// are filled again below.
			setSelectedModelIndex(index0);
			if (mi0.mdef == null)
				cl.show(pProps, "null");
			else {
				updateConfig();
				cl.show(pProps, mi0.mdef.sModel);
			}
		} else
			updateConfig(); // the only pane lays out its fields for the current config too
		// index1 is -1 when the placeholder is selected, so setupFields fills only the names; a
		// single-model pane uses pane 0.
		int index1 = 0;
		if (comboModel != null)
			index1 = comboModel.getSelectedIndex() - 1;
		setupFields(mi0, index1);
	}

	/**
	 * Depends on the combo's selection, so it applies only to panes with several models.
	 */
	public void readFields(MatItem mi0) {
		int index0 = comboModel.getSelectedIndex() - 1;
		readFields(mi0, index0);
	}

	/**
	 * Property values are read only when there is a model and a real index, into a fresh item that
	 * is handed to mi0.preappendCopy. Class name, id and name are written in every case; an
	 * IDMatItem needs comboId to exist.
	 */
	public void readFields(MatItem mi0, int index0) {
		Debug.myassert(mi0 != null, "MatPane.readFields - null material?");
		if (mi0.mdef == null || index0 < 0)
			;
		else {
			// read the input fields of the current model and prepend it
			MatItem mi1 = dMatList.newItem();
			mi1.mdef = mi0.mdef;// for use by readFields below
			if (mi0.mdef != null)
				mi1.sModelName = mi0.mdef.sModel;
			pplist[index0].readFields(mi1);
			mi0.preappendCopy(mi1);
		}
		mi0.setClassName(ibClassName.tf.getText());
		if (mi0 instanceof IDMatItem)
			((IDMatItem) mi0).matid = comboId.getSelectedIndex() + 1;
		mi0.setName(ibName.tf.getText());
	}

	/**
	 * The placeholder clears mdef but keeps the old sModelName, and readFields then skips the
	 * property values.
	 */
	public void readModel(MatItem mi0) {
		if (comboModel == null) {
			mi0.mdef = matdeflist[0];
			if (mi0.mdef != null)
				mi0.sModelName = mi0.mdef.sModel;
			readFields(mi0, 0);
		} else {
			int index0 = comboModel.getSelectedIndex() - 1;
			if (index0 < 0)
				mi0.mdef = null;
			else {
				mi0.mdef = matdeflist[index0];
				if (mi0.mdef != null)
					mi0.sModelName = mi0.mdef.sModel;
			}
			readFields(mi0, index0);
		}
	}
}
