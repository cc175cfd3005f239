/*
 * Edits two title lines, Company and Location, in a small dialog. setup fills the fields by
 * turning the numeric codes in cust.custi1 and cust.custi2 into text, and read sends each edited
 * line to the host as a title command followed by its text.
 */
package gui.main;

import gui.kernel.SwitchDialog;
import gui.kernel.swing.InputBox;
import gui.main.com.cust;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

class CustomerDialog extends SwitchDialog implements ActionListener
	{
	InputBox		ibCompany, ibLocation;

	public CustomerDialog()
		{
		super("Customer title information");

		Container c = getContentPane();

		c.setLayout(new GridLayout(6,1));
		c.add(new JLabel("   You can enter any text information below."));
		c.add(new JLabel("   This information will be included on printed plots."));
		c.add(new JLabel("   Each line is truncated to 33 characters."));
		c.add(new JLabel(" "));
		c.add(ibCompany		= new InputBox("Company",	    0, 0, 20));
		c.add(ibLocation	= new InputBox("Location",	    0, 0, 20));

		pack();
		finishMakingDialog();
		}

	@Override
	public void setup(Object obj)
		{
		ibCompany.tf.setText(getCust1());
		ibLocation.tf.setText(getCust2());
		}

	@Override
	public void read(Object obj)
		{
		// Each text is pushed right after its command name, so the order of the four pushes pairs
		// each value with its title.
		Manager.getBridgeInfo().commandPush("customer-title-1");
		Manager.getBridgeInfo().commandPush(ibCompany.tf.getText());
		Manager.getBridgeInfo().commandPush("customer-title-2");
		Manager.getBridgeInfo().commandPush(ibLocation.tf.getText());
		}

	public static String getCust1()
		{
		StringBuffer sb = new StringBuffer();
		// Each element is cast to a char and the result is trimmed, so padding at either end is
		// dropped.
		for( int i=0; i<cust.custi1.length; i++ )
			sb.append((char)cust.custi1[i]);
		return sb.toString().trim();
		}

	public static String getCust2()
		{
		StringBuffer sb = new StringBuffer();
		for( int i=0; i<cust.custi2.length; i++ )
			sb.append((char)cust.custi2[i]);
		return sb.toString().trim();
		}
	}
