/*
 * Edits the overlay settings of a plot: a checkbox switches the overlay on, and a file path, an
 * alias and a color index can only be edited while it is checked. setup copies an OvrLabvect into
 * the widgets, the user edits, and read (or confirmOverlay) copies them back into the OvrLabvect.
 * When the box is unchecked, read writes blanks and color index 4 instead. The panel listens to
 * its own checkbox, color combo and open button, and each of their events re-runs updateEnabled.
 */
package gui.main.tools.plot;

import gui.kernel.Icons;
import gui.kernel.OvrLabvect;
import gui.kernel.Ui;
import gui.kernel.plot.Display;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OverlayPane extends JPanel implements ActionListener
{
	private JCheckBox cbOvr;
	JButton2 bOpenOvr;
	JButton			bEditOvr;
	InputBox		iNameOvr;
	InputBox		iAliasOvr;
	JComboBox		cmbColorOvr;
	JLabel			lColorOvr;
	static final String	sNameOvr = "File";
	static final String	sColorOvr = "Color";

	public OverlayPane()
	{
		setLayout();
	}

	/**
	 * Builds fresh widgets and places them in a 2x2 grid filled row by row: checkbox and alias on
	 * top, file field with open button and color below. A second call would create new widgets, so
	 * it serves construction only. The closing updateEnabled disables the inputs because a new
	 * checkbox starts unchecked.
	 */
	public void	setLayout()
	{
		JPanel2 pnl1 = new JPanel2(new BorderLayout());
		pnl1.add(iNameOvr = new InputBox(sNameOvr), BorderLayout.CENTER);
		pnl1.add(bOpenOvr = new JButton2("", false, Icons.iiOpen.getIcon(), this, "Select from file dialog", ' '), BorderLayout.EAST);
		bOpenOvr.setMargin(0);

		JPanel2 pnl2 = new JPanel2(new BorderLayout());
		pnl2.add(cbOvr = new JCheckBox("Include overlay in the plot"), BorderLayout.CENTER);
		cbOvr.addActionListener(this);

		JPanel2 pnl3 = new JPanel2(new BorderLayout());
		pnl3.add(iAliasOvr = new InputBox("Alias"), BorderLayout.CENTER);

		JPanel2 pnl4 = new JPanel2(new BorderLayout());
		pnl4.add(lColorOvr = new JLabel(sColorOvr), BorderLayout.WEST);
		pnl4.add(cmbColorOvr = new JComboBox(Display.HostNames), BorderLayout.CENTER);
		cmbColorOvr.addActionListener(this);

		JPanel2 pnl0 = new JPanel2(new GridLayout(2, 2));
		pnl0.setBorder(BorderFactory.createTitledBorder("Overlay Information"));
		pnl0.add(pnl2);
		pnl0.add(pnl3);
		pnl0.add(pnl1);
		pnl0.add(pnl4);

		this.setLayout(new BorderLayout());
		this.add(pnl0, BorderLayout.CENTER);

		updateEnabled();
	}

	// Transfer the GUI input into the given overlay object
	public void confirmOverlay(Object o)
	{
		this.read(o);
	}

	public void	read(Object o)
	{
		if( o instanceof OvrLabvect )
		{
			// With the box unchecked the typed values are dropped, so an empty file name is what
			// marks an overlay as off.
			if (cbOvr.isSelected()) {
				((OvrLabvect)o).sOvrFile = iNameOvr.tf.getText();
				((OvrLabvect)o).sOvrAlias = iAliasOvr.tf.getText();
				((OvrLabvect)o).ovrColor = cmbColorOvr.getSelectedIndex();
			} else {
				((OvrLabvect)o).sOvrFile = "";
				((OvrLabvect)o).sOvrAlias = "";
				((OvrLabvect)o).ovrColor = 4;
			}
		}
	}

	// Transfer the overlay object data into the GUI for viewing
	// or for modifications
	public void	setup(Object o)
	{
		if( o instanceof OvrLabvect )
		{
			OvrLabvect labv = (OvrLabvect)o;

			iNameOvr.tf.setText("" + labv.sOvrFile);
			iAliasOvr.tf.setText("" + labv.sOvrAlias);
			// ovrColor must be -1 or a valid index into Display.HostNames, or JComboBox throws
			// IllegalArgumentException.
			cmbColorOvr.setSelectedIndex(labv.ovrColor);

			// The checkbox is derived from the file name, so values that read wrote with the box
			// off (file "") reload as unchecked.
			cbOvr.setSelected(labv.sOvrFile != null && !labv.sOvrFile.equals(""));

			updateEnabled();
		}
	}

	public void updateEnabled() {
		boolean enabled = cbOvr.isSelected();

		iNameOvr.setEnabled(enabled);
		bOpenOvr.setEnabled(enabled);
		iAliasOvr.setEnabled(enabled);
		lColorOvr.setEnabled(enabled);
		cmbColorOvr.setEnabled(enabled);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		evt.getActionCommand();
		if(evt.getSource() == bOpenOvr)
		{
				String s = Ui.pickLoadFileDialog("Load Overlay", "", "*.ovr", ".ovr", true);

				// A null result means the dialog was cancelled and the field keeps its text; the
				// warning paths below also return early and leave the field unchanged.
				if(s != null) {
					if( s.indexOf("  ") > 0 )
					{
						Ui.messageDialog("Warning", "File/path has illegal doublespaces:\n["+s+"]");
						return;
					}
					if( !Ui.doesFileExist(s) )
					{
						Ui.messageDialog("Warning", "File not found:\n"+s);
						return;
					}
					else
					{
						iNameOvr.tf.setText("" + s);
					}
				}
		}
		updateEnabled();
	}
}
