/*
 * Lets the user choose the 13 fill colours used for plots and set the contour grid size. Each of
 * the 13 palette slots holds an index into 16 host colours. A slot can be filled from one of three
 * built-in scales, or one at a time by picking a colour in the combo box or a swatch and then
 * clicking the slot. col holds the current choice, and scale remembers which built-in scale, if
 * any, was last applied. getChange turns these into filcolor commands, while saveInput writes the
 * grid counts directly and pushes a reset of all plots.
 */
package gui.main.set;

import gui.kernel.plot.Display;
import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.ColorIcon;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.main.Manager;
import gui.main.com.colscal;
import gui.main.tools.plot.MakePlot;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class PlotColorPane extends BasePane implements ActionListener {

    public static final String
            sRed = "Red-Blue",
            sBlue = "Blue-Red",
            sEGA = "EGA";
    public static final char
            cRed = 'R',
            cBlue = 'B',
            cEGA = 'E';

    /**
     * Row n is built-in scale n (0 Red-Blue, 1 Blue-Red, 2 EGA), and entry i is the host colour
     * index for palette slot i. The filcolor command numbers these scales from 1.
     */
    public int ColScale[][] = {
            {13, 12, 4, 6, 14, 10, 2, 11, 3, 9, 1, 7, 8},
            {1, 9, 3, 11, 2, 10, 14, 6, 4, 12, 13, 8, 7},
            {1, 2, 3, 4, 6, 8, 9, 10, 11, 12, 13, 14, 15}
    };

    public JButton2 bRed, bBlue, bEGA;

    public ColorIcon [] ci; // icon array
    public JButton2 [] tb; // button array
    JComboBox cbColorPick;
    InputBox ibX, ibY;
    /**
     * The current host colour index for each of the 13 slots, written by setScale, initValues and
     * slot clicks.
     */
    public int [] col;
    /**
     * The index of the last built-in scale applied, or -1 after initValues to mean the colours
     * came from colscal.icolor2.
     */
    int scale=0;

    public PlotColorPane() {
        cbColorPick = new JComboBox(Display.HostNames);
        JPanel p = null, p0=null, p2=null, p3=null;
        ci = new ColorIcon[16];
        tb = new JButton2[13];// 13 colors

        // One icon per host colour, shared by the palette buttons and the 16 swatches.
        for(int i = 0; i < 16; i++)
            ci[i] = new ColorIcon(Display.HostList[i].getColor(), 15);

        p0 = new JPanel2(new GridLayout(2, 7)); // 7 columns
        p0.setBorder(BorderFactory.createTitledBorder("Palette (1 to 13)"));

        for(int i = 0; i < 13; i++) {
            // Each palette button is named by its slot index so actionPerformed can parse it back;
            // the buttons start out showing the Red-Blue row.
            tb[i] = new JButton2("" + i, false, ci[ColScale[0][i]], this, Display.HostNames[ColScale[0][i]]);
            tb[i].setMargin(0);
            p0.add(tb[i]);
        }

        // use 16 colors
        p = new JPanel2(new GridLayout(4, 4));
        JButton2 j;
        for(int i = 0; i < 16; i++) {
            // The leading '*' tells swatches apart from slot buttons in actionPerformed.
            p.add(j = new JButton2("*" + i, false, ci[i], this, Display.HostNames[i])); // *i is  just the index
            j.setMargin(0);
        }

        p2 = new JPanel2(new GridLayout(3,1));
        p2.setBorder(BorderFactory.createTitledBorder("Built-in scales"));
        p2.add(bRed = new JButton2(sRed, this, null, cRed)); // R for red
        p2.add(bBlue = new JButton2(sBlue, this, null, cBlue)); // B for blue
        p2.add(bEGA = new JButton2(sEGA, this, null, cEGA)); // E for EGA

        p3 = new JPanel2(new BorderLayout());
        p3.setBorder(BorderFactory.createTitledBorder("Custom"));
        p3.add(cbColorPick, BorderLayout.NORTH);
        p3.add(p, BorderLayout.CENTER);

        // Lets up to 16 colour names show in the drop-down without scrolling.
        cbColorPick.setMaximumRowCount(16);

        JPanel parent = new JPanel();
        parent.setBorder(BorderFactory.createTitledBorder("Colors"));
        parent.setLayout(new BorderLayout());
        parent.add(p0, BorderLayout.NORTH);
        parent.add(p2, BorderLayout.CENTER);
        parent.add(p3, BorderLayout.EAST);

        JPanel2 contour = new JPanel2(new GridLayout(2, 1));

        contour.setBorder(BorderFactory.createTitledBorder("Contour grids (zone contouring)"));
        contour.add(ibX = new InputBox("Cells in X", 1,1 ));
        contour.add(ibY = new InputBox("Cells in Y", 1,1));

        this.setLayout(new BorderLayout());

        this.add(contour, BorderLayout.NORTH) ;        
        this.add(parent, BorderLayout.CENTER);

        // Allocated after the buttons, since setScale, initValues and actionPerformed all write
        // into it.
        col = new int[13]; 
    }

    /**
     * Applies built-in scale n (0 to 2) to every slot's icon, tooltip and col entry. It records n
     * so getChange sends the scale number before any per-slot changes.
     */
    public void setScale(int n) {
        for(int i = 0; i < 13; i++) { // set icons of the 13 buttons
            tb[i].setIcon(ci[ColScale[n][i]]);
            tb[i].setToolTipText(Display.HostNames[ColScale[n][i]]); // colors
            col[i] = ColScale[n][i];
        }
        scale = n;
    }

    @Override
    public void initValues() {
        // -1 marks the palette as loaded from colscal.icolor2, so getChange compares against that
        // instead of a built-in row.
        scale = -1; // custom
        for(int i = 0; i < 13; i++) {
            col[i] = colscal.icolor2[i];
            tb[i].setIcon(ci[col[i]]);
            tb[i].setToolTipText(Display.HostNames[col[i]]);
        }
    }

    @Override
    public void fillInput() {
        // The grid counts are read straight from the shared MakePlot instance, not from buffered
        // fields.
        ibX.tf.setText(""+MakePlot.makeplot.ngridx);
        ibY.tf.setText(""+MakePlot.makeplot.ngridy);
    }

    @Override
    public void saveInput() {
        // Writes the counts straight into MakePlot, so getChange never reports them; the
        // !resetallplots command is then pushed through the bridge.
        MakePlot.makeplot.ngridx = readInt(ibX, MakePlot.makeplot.ngridx, 0);
        MakePlot.makeplot.ngridy = readInt(ibY, MakePlot.makeplot.ngridy, 0);
        Manager.getBridge().commandPush("!resetallplots");
    }

    /**
     * Works out the baseline the commands would produce and emits only the slots that differ from
     * it. For example, with Blue-Red applied (scale 1) and slot 0 then set to colour 5, it adds
     * filcolor 2. It then adds filcolor with 1 and the HostNames2 name for colour 5, because row 1
     * starts with 1.
     */
    @Override
    public void getChange(SetList s) {
        int[] c = new int[13];

        int i;
        if(scale >= 0) {
            s.add("filcolor", "" + (scale + 1));
            for(i = 0; i < 13; i++) c[i] = ColScale[scale][i];
        } else {
            for(i = 0; i < 13; i++) c[i] = colscal.icolor2[i];
        }
        for(i = 0; i < 13; i++)
            if(col[i] != c[i]) s.add("filcolor", "" + (i + 1) + " " + Display.HostNames2[col[i]]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == bRed){
            setScale(0);
        } else if(e.getSource() == bBlue) {
            setScale(1);
        } else if(e.getSource() == bEGA) {
            setScale(2);
        } else {
            // Any other source is a palette button or a swatch, told apart by the leading '*' in
            // its name.
            String s = ((JButton2) e.getSource()).getName();

            if(s.charAt(0) == '*') { // pick up a color
                int i = Convert.getInt(s.substring(1));
                // Clicking a swatch only sets the current colour in the combo box; no slot changes
                // until a slot button is clicked.
                cbColorPick.setSelectedIndex(i);
            } else {
                int i = Convert.getInt(s);
                // The combo index is used directly as the host colour index for the clicked slot.
                // scale is left unchanged, so getChange still sends the last built-in scale first.
                int i2 = cbColorPick.getSelectedIndex();
                tb[i].setIcon(ci[i2]);
                tb[i].setToolTipText(Display.HostNames[i2]);
                col[i] = i2;
            }
        }
    }

    /**
     * Opens the pane on its own in a BoxDialog. initValues and fillInput are not called, so the
     * palette shows its Red-Blue starting icons.
     */
    public static void main(String [] args){
        PlotColorPane p = new PlotColorPane();
        BoxDialog b = new BoxDialog("Settings", p, true, "Help text");
        b.setVisible(true);
    }
}
