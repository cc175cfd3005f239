/*
 * Keeps one named color in three forms: a default fixed at construction, a current color, and a
 * temporary copy that a color editor can change and then commit or drop. The constructor can pass
 * the color through Ui.colorMapper, shows the name with a color swatch, and registers the panel
 * with ColorLibDialog. setupTempColor copies the current color into the temporary one,
 * setSaveColor(true, ...) changes the copy, and readTempColor commits it.
 */
package gui.kernel;

import gui.kernel.swing.ColorIcon;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** UI class that shows a named color with its default color as icon.
 */
public class ColorInfo extends JPanel {
	protected String	name, classname;
	protected Color	coldefault;

	public void resetState() {
		// Builds a new Color from the red, green and blue of the default, so the result is opaque
		// and is a separate object.
		col= new Color(coldefault.getRed(), coldefault.getGreen(), coldefault.getBlue());
	}
	/**
	 * Each read bumps count, so reads can be tallied.
	 */
	public Color		getColor()
		{ count++; return col; }

	public Color getSaveColor(boolean temp)
		{ return temp ? coltemp : col; }
	public void setSaveColor(boolean temp, Color col1)
		{ if (temp) coltemp= col1; else col= col1; }

	/**
	 * Only red, green and blue are compared; alpha does not count as a change.
	 */
	public boolean isColorChanged()
		{ return coldefault.getRed()!=col.getRed() || coldefault.getGreen()!=col.getGreen()
							|| coldefault.getBlue()!=col.getBlue(); }

	protected Color		col, coltemp;
	protected JLabel	l;
	public int			count;		// Counts how many times the color was read

	public ColorInfo(String name, String classname, Color color)
		{ this(name, classname, color, true); }
	public ColorInfo(String name, String classname, Color color, boolean mapColor)
	{	super(new BorderLayout());
		// A null color only prints a warning; construction goes on and the label gets no icon.
		if (color == null) {
 System.out.println("Warning ColorInfo: name=" + name + " color=NULL");
		}
		if (mapColor)
			color= Ui.colorMapper(color);

		this.classname= classname;
		this.name= name;
		this.coldefault= color;
		this.col= color;
		
		ColorIcon ci;
		if (color == null) {
			ci= null;
		} else
			ci= new ColorIcon( color );

		l= new JLabel( name, ci, JLabel.LEFT );
		add(l, BorderLayout.CENTER );
		ColorLibDialog.register(this);
	}
	public String toString() { return name; }
	public void resetTempColor()
		{ coltemp= new Color(coldefault.getRed(), coldefault.getGreen(), coldefault.getBlue()); }
	public void setupTempColor()
		{ if (col != null)
			coltemp= new Color(col.getRed(), col.getGreen(), col.getBlue()); }
	/**
	 * Assigns the temporary object itself, so col and coltemp share one Color until either is
	 * replaced.
	 */
	public void readTempColor()
		{ col= coltemp; }	
  } // class ColorInfo
