package gui.kernel;

import gui.kernel.swing.InputBox;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

/**
 ListDialog is a glassbox displaying a list of <name:value> pairs where the user can edit the values.
 The number and names of the pairs is determined by the input ListObject object. Values in the list
 can be restricted to provide integer and double values only.
 @see ListObject
 @see InputBox
*/

public class ListDialog extends SwitchDialog implements ActionListener
{
    /**
     * iList stays null and num stays 0 until the first setup. A read before that copies no values.
     */
    public InputBox iList[] = null;
    int num = 0;
    int spin;    // controls double formatting of values, see InputBox
    int type;    // controls type of values allowed, see InputBox
    int nx, ny;  // columns and rows of list display
    int width;   // width of text fields

    /** Create dialog box holding list of <name:value> pairs.
    @param s the dialog title
    @param nx columns in the grid
    @param ny rows in the grid
    */
    public ListDialog(String s, int nx, int ny)
    {
        this(s, nx, ny, 0);
    }

    /** Create dialog box holding list of <name:value> pairs.
     @param s the dialog title
     @param nx columns in the grid
     @param ny rows in the grid
     @param type includes options for integer, double, real or string: see InputBox.
    */
    public ListDialog(String s, int nx, int ny, int type)
    {
        this(s, nx, ny, type, 0);
    }

    /** Create dialog box holding list of <name:value> pairs.
     @param s the dialog title
     @param nx columns in the grid
     @param ny rows in the grid
     @param type includes options for integer, real or string: see InputBox.
     @param spin controls precision of real number, see InputBox
    */
    public ListDialog(String s, int nx, int ny, int type, int spin) {
        this(s, nx, ny, type, spin, 10);
    }

    /** Create dialog box holding list of <name:value> pairs.
     @param s the dialog title
     @param nx columns in the grid
     @param ny rows in the grid
     @param type includes options for integer, real or string: see InputBox.
     @param spin controls precision of real number, see InputBox
     @param width how wide to make the values, in number of characters.
    */
    public ListDialog(String s, int nx, int ny, int type, int spin, int width)
    {
        super(s);
        this.type = type;
        this.spin = spin;
        this.nx = nx;
        this.ny = ny;
        this.width = width;
    }

    /** Sets up a ListDialog. The ListObject list argument is expected
        to contain the <name:value> pairs list. The name strings are displayed in the dialog, and
        any given values are shown in the text fields. ListDialog stores user values, overwriting
        the original values array in ListObject as necessary.
    @param o contains at least a list of names (string array). The name array controls the number of fields in the dialog display.
    */
    public void setup(Object o)
    {
        if (o == null) return;
        // The name array must have at least one entry, because field 0 is given focus further
        // down.
        if (iList != null && iList.length > 0) iList[0].tf.requestFocus();

        ListObject list = (ListObject) o;
        if (list == null || list.name == null)
        {
            return;
        }
        num = list.name.length;
        // The fields are built only when the field count changes. With the same count, the
        // existing boxes are reused and relabelled.
        if (iList == null || iList.length != num)
        {
            if (iList != null) for (int i = 0; i < iList.length; i++) getContentPane().remove(iList[i]);
            iList = new InputBox[num];
            //set up dialog and content pane
            getContentPane().setLayout(new GridLayout(ny, nx));
            for (int i = 0; i < num; i++) getContentPane().add(iList[i] = new InputBox(
                    list.name[i], type, spin, width));
            finishMakingDialog();
        }
        for (int i = 0; i < num; i++)
        {
            iList[i].l.setText(list.name[i]);
            // A null values array, one that is too short, or a null entry all show as an empty
            // field.
            if (list.val == null || i >= list.val.length || list.val[i] == null)
                iList[i].tf.setText("");
            else iList[i].tf.setText(list.val[i]);
        }
        iList[0].tf.requestFocus();

        pack();
        // This allows about 8 pixels per title character plus 16. For example, a 20-character
        // title needs 176 pixels.
        int x =getTitle().length()*8+16;
        if (getWidth()<x)
          setSize(new Dimension(x,getHeight()));
        Ui.centerWindow(this);
    }

    /** Stores the user's values in the ListObject.
        @param o the ListObject to fill. Overwrites ListObjects values.
    */
    public void read(Object o)
    {
        if (o == null) return;
        ListObject list = (ListObject) o;
        // The array is replaced only if it is missing or shorter than num. A longer array is kept,
        // and entries past num are left untouched.
        if (list.val == null || list.val.length < num)
        {
            list.val = new String[num];
        }
        for (int i = 0; i < num; i++)
        {
            list.val[i] = iList[i].tf.getText();
        }
    }
}
