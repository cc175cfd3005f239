/*
 * Input panel for one numeric value. Depending on its constructor flags, it can also show an x-y
 * variation, a set/add/mult action choice and a multiply sub-panel; each part exists only when its
 * flag is true. getString turns the current entries into the argument text of a model command.
 * Toggling the variation checkbox, or leaving its x or y field, repaints the plot view.
 */
package gui.main.tools;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ValuePane extends JPanel implements ActionListener,FocusListener 
{
    public static final String sSet = "Set";
    public static final String sAdd = "Add";
    public static final String sMult = "Mult";
    public static final String sVariation = "Variation";
    
    public InputBox iValue;
	public InputBox iVarx;
	public InputBox iVary;
	JCheckBox cbVar;
	JRadioButton rbSet;
	JRadioButton rbAdd;
	JRadioButton rbMult;
    public MultiplyValuePane mvp;
    /**
     * These flags are fixed by the constructor; the matching controls stay null when a flag is
     * false, so the methods check the flag before using them.
     */
    boolean var;
    boolean action;
    boolean mult;

/**
 * Replaces the value box's label only for non-null, non-empty text.
 */
public void setNames(String s)
{
    if(s!=null && !s.equals(""))
        iValue.l.setText(s);
}

/**
 * Restores the defaults: blank fields, variation unchecked and Set selected, then disables the x
 * and y boxes.
 */
public void init()
{
    iValue.tf.setText("");
	if(var)
	{
		iVarx.tf.setText("");
		iVary.tf.setText("");
		cbVar.setSelected(false);
	}
	if(action)
		rbSet.setSelected(true);
	if(mult)
		mvp.init();
    updateEnabled();
}

public void updateEnabled()
{
	if(var)
	{
		iVarx.setEnabled(cbVar.isSelected());
		iVary.setEnabled(cbVar.isSelected());
	}
}

		
public ValuePane(boolean variation, boolean mode, boolean filter) 
{
	var = variation;
	action = mode;
	mult = filter;

    // p1 and p2 keep the value box at the top; p3 at the bottom holds the optional parts, with
    // multiply south, variation center and action west.
    iValue = new InputBox("Value",2,2,10);
    
    JPanel2 p1 = new JPanel2(new BorderLayout());
    p1.add(iValue,BorderLayout.NORTH);
        
    JPanel2 p2 = new JPanel2(new BorderLayout());
    p2.add(p1,BorderLayout.NORTH);

    setLayout(new BorderLayout());
    add(p2,BorderLayout.NORTH);
    
    JPanel2 p3 = new JPanel2(new BorderLayout());
    add(p3,BorderLayout.SOUTH);
    
    if(mult)
    {
        mvp = new MultiplyValuePane();
        p3.add(mvp,BorderLayout.SOUTH);
    }

    if(var)
  	{	
	    JPanel2 p0 = new JPanel2(new GridLayout(3,1));
	    p0.setBorder(BorderFactory.createTitledBorder("X-Y Variation"));
	    p0.add(cbVar=new JCheckBox("Variation"));
	    cbVar.addActionListener(this);
	    p0.add(iVarx=new InputBox("x",2,2,10));
	    p0.add(iVary=new InputBox("y",2,2,10));
		
	    // listener to repaint the plot view when editing ends
        iVarx.tf.addFocusListener(this);
        iVary.tf.addFocusListener(this);
	    
	    p3.add(p0,BorderLayout.CENTER);
	    // The x and y boxes start disabled because the checkbox starts unchecked.
	    updateEnabled();
  	}

    if(action)
    {
	    JPanel2 p4 = new JPanel2(new GridLayout(3,1));
	    p4.setBorder(BorderFactory.createTitledBorder("Action"));
	    p4.add(rbSet=new JRadioButton(sSet));
	    p4.add(rbAdd=new JRadioButton(sAdd));
	    p4.add(rbMult=new JRadioButton(sMult));
	    new ButtonGroup2(rbSet,rbAdd,rbMult);
	    // Set is the default choice and adds no keyword in getString.
	    rbSet.setSelected(true);
	    p3.add(p4,BorderLayout.WEST);
    }
}

public float getValue()
{
    return Convert.getFloat(iValue.tf.getText());
}

public float getVarx()
{
	// Returns 0 when variation is off or absent, whatever the box holds.
	if(cbVar!=null && cbVar.isSelected())
		return Convert.getFloat(iVarx.tf.getText());
	else
		return 0;
}

public float getVary()
{
	if(cbVar!=null && cbVar.isSelected())
		return Convert.getFloat(iVary.tf.getText());
	else
		return 0;
}

// the model command string
public String getString()
{
	// Example: with Add selected, value 3 and variation on with x 1 and y 2, the text is " add ",
	// then the converted 3, " grad ", the converted 1, ",", the converted 2, and finally any
	// multiply-pane text; Set writes no keyword.
	StringBuffer t = new StringBuffer();
	if(action)
	{
		if(rbAdd.isSelected())
			t.append(" add");
		else if(rbMult.isSelected())
			t.append(" mult");
	}
	t.append(" " + Convert.floatToString(getValue()));
	if(var)
	{
		if (cbVar.isSelected())
			t.append(" grad " + Convert.floatToString(getVarx()) + 
				"," + Convert.floatToString(getVary()));
	}
	if(mult)
		t.append(mvp.getString());
	return t.toString();
}

//*****************************************************************************
// FocusListener implementations
//*****************************************************************************

public void focusGained(FocusEvent event)
{
}

public void focusLost(FocusEvent event)
{
    // Redraws the plot when the x or y field loses focus; these are the only fields this listener
    // is attached to.
    Manager.getMainFrame().getPlotPane().repaintView();
}

//*****************************************************************************
// ActionListener implementations
//*****************************************************************************

public void actionPerformed(ActionEvent event)
{
    String sAction = event.getActionCommand();
    // Only the variation checkbox has this listener; its action command is its label "Variation",
    // which matches sVariation.
    if(sAction.equals(sVariation))
    {
        updateEnabled();
        Manager.getMainFrame().getPlotPane().repaintView();
    }
}

}
