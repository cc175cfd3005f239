/*
 * Offers a choice between an automatic path and one typed or picked by hand, using Automatic and
 * Pick radio buttons beside a text box. The box is enabled only in Pick mode, and choosing
 * Automatic fills it with the stored autopath, so getPath returns the box text in either mode.
 * setup applies a path, an autopath and the mode in that order, then refreshes the enabled state.
 */
package gui.main;

import gui.kernel.Ui;
import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AutoPathPane
		extends JPanel implements ActionListener
	{
	JRadioButton
		rbAuto, rbPick;
	InputBox
		ibPick;
	JButton2
		bPick;
	String
		autopath,
		filetype, fileext;

	public AutoPathPane()
		{
		this(null, null, null);
		}
	/**
	 * A null title leaves the panel without a border, and a null file type leaves out the browse
	 * button. A blank label above the box lines it up with the Pick button.
	 */
	public AutoPathPane(String title, String ft, String fe)
		{
		super(new BorderLayout());
		JPanel2
			jp1, jp2;
		filetype = ft;
		fileext = fe;
		jp1 = new JPanel2(new BorderLayout());
		jp1.add(ibPick = new InputBox("", 0), BorderLayout.CENTER);
		if (ft != null)
			{
			jp1.add(bPick = new JButton2("", false, gui.kernel.Icons.iiOpen.getIcon(),
								this, "Find file from dialog", ' '),
								BorderLayout.EAST);
			bPick.setMargin(0);
			}
		jp2 = new JPanel2(new java.awt.GridLayout(2, 1));
	    jp2.add(new JLabel(""));
		jp2.add(jp1);

		jp1 = new JPanel2(new java.awt.GridLayout(2, 1));
		jp1.add(rbAuto = new JRadioButton("Automatic"));
		rbAuto.addActionListener(this);
		jp1.add(rbPick = new JRadioButton("Pick"));
		rbPick.addActionListener(this);
		new ButtonGroup2(rbAuto, rbPick);
		if (title != null)
			setBorder(BorderFactory.createTitledBorder(title));
		add(jp1, BorderLayout.WEST);
		add(jp2, BorderLayout.CENTER);
		}
	/**
	 * autopath is stored before setAuto, because automatic mode copies it into the box. A null
	 * path keeps the old text and selects Automatic.
	 */
	public void setup(String path, String autopath)
		{
		setPath(path);
		setAutoPath(autopath);
		setAuto(path == null);
		updateEnabled();
		}
	public void updateEnabled()
		{
		ibPick.setEnabled(rbPick.isSelected());
		// the pick button only exists when a file type was given
		if (bPick != null)
			bPick.setEnabled(rbPick.isSelected());
		}
	public void setAuto(boolean b)
		{
		rbAuto.setSelected(b);
		rbPick.setSelected(!b);
		if (b)
			ibPick.tf.setText(autopath);
		}
	public boolean isAuto()
		{
		return rbAuto.isSelected();
		}
	public void setAutoPath(String ap)
		{
		autopath = ap;
		}
	public void setPath(String path)
		{
		if (path != null)
			ibPick.tf.setText(path);
		}
	public String getPath()
		{
		return ibPick.tf.getText();
		}
/* interface ActionListener
 */
	public void actionPerformed(ActionEvent ae)
		{
		String
			s;
		updateEnabled();
		// A picked file replaces the box text only if Ui.checkFileExists accepts it.
		if (ae.getSource() == rbAuto && rbAuto.isSelected())
			ibPick.tf.setText(autopath);
		else if (ae.getSource() == bPick)
			{
			s = gui.kernel.Ui.pickLoadFileDialog(
								"Pick application executable",
								"", filetype, fileext, true);
			if (s != null && gui.kernel.Ui.checkFileExists(s))
				ibPick.tf.setText("" + s);
			}
		}
	}
