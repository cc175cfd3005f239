/*
 * Edits count pairs of real numbers as a grid with one row per pair, an X box and then a Y box.
 * setup copies the values from an RVectListObject into the text fields, and read parses the fields
 * back into that object's val array. Both calls index val from 0 up to count, so val must hold at
 * least count entries.
 */
package gui.kernel;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;
import gui.util.RVect;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JLabel;

/**
 * Dialog for an array of (x,y) real number pairs.
 */
public class RVectListDialog extends SwitchDialog {

    private static final int WIDTH = 9;
    public int count;
    private InputBox[] x;
    private InputBox[] y;
    private JLabel lBGrid = new JLabel();

    public int getCount() {
        return count;
    }

    // Elements are arranged vertically.
    public RVectListDialog(String title, int count) {
        super(title);
        this.count = count;
        JPanel2 p1 = new JPanel2(new BorderLayout());
        p1.add(lBGrid, "East");
        // Gives one row per pair; each row holds two cells because the loop adds X and then Y.
        JPanel2 p2 = new JPanel2(new GridLayout(this.count, 2));
        x = new InputBox[this.count];
        y = new InputBox[this.count];
        for (int i = 0; i < this.count; ++i) {
            p2.add(x[i] = new InputBox("X" + (i + 1), 2, 2, WIDTH));
            p2.add(y[i] = new InputBox("Y" + (i + 1), 2, 2, WIDTH));
        }
        p1.add(p2, "Center");
        getContentPane().add(p1);
        this.setResizable(true);
        this.pack();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = d.getSize();
        // Caps the height at nine tenths of the screen, so a 1080-pixel screen allows at most 972
        // pixels.
        this.setSize(this.getSize().width, Math.min(size.height * 9 / 10, this.getSize().height));
        finishMakingDialog();
    }

    public void setup(Object obj) {
        if (obj == null)
            return;
        RVectListObject dt = (RVectListObject) obj;
        // Requires count to be at least 1, since it focuses the first X field.
        x[0].tf.requestFocus();
        for (int i = 0; i < count; ++i) {
            // An empty slot shows as two blank fields.
            if (dt.val[i] == null) {
                x[i].tf.setText("");
                y[i].tf.setText("");
            } else {
                x[i].tf.setText(dt.val[i].x + "");
                y[i].tf.setText(dt.val[i].y + "");
            }
        }
    }

    public void read(Object obj) {
        if (obj == null)
            return;
        RVectListObject dt = (RVectListObject) obj;
        for (int i = 0; i < count; ++i) {
            if (dt.val[i] == null)
                dt.val[i] = new RVect();
            dt.val[i].x = Convert.getFloat(x[i].tf.getText());
            dt.val[i].y = Convert.getFloat(y[i].tf.getText());
        }
    }

}
