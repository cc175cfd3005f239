package gui.kernel.swing;

import java.awt.GridLayout;
import java.awt.event.FocusListener;

import javax.swing.JPanel;

/**
 * A 2 dimensional panel of strings. The local utiliy "InputBox" provides a
 * label which prefixes an Editable. We can save the editable option and simply
 * use the label in this wrapper.
 */
public class DataPane extends JPanel {

    public InputBox[][] data; // Data elements

    public int rows;

    public int cols;

    /**
     * Create a DataPane
     * 
     * @param nRows
     *            Number of rows square array
     * @param nCols
     *            Number of columns in square array
     */

    public DataPane(int nRows, int nCols) {
        // The row count is also used as the grid's row count.
        this(nRows, nRows, nCols);
    }

    /**
     * Create a DataPane
     * 
     * @param dir
     *            number of rows in the grid layout
     * @param nRows
     *            Number of rows to make a square array
     * @param nCols
     *            Number of columns to make a square array
     */

    public DataPane(int dir, int nRows, int nCols) {

        rows = nRows;
        cols = nCols;

        // Cells are added row by row, so they appear in the grid in the same order as data.
        data = new InputBox[rows][];
        for (int i = 0; i < rows; i++) {
            data[i] = new InputBox[cols];
        }
        // With a non-zero dir, GridLayout derives columns from the component count, e.g. dir 2
        // with 3x3 cells gives 5 columns.
        setLayout(new GridLayout(dir, nCols));
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                add(data[i][j] = new InputBox("", 0, 0));
    }

    /**
     * Set label and field
     * 
     * @param row
     *            data row number
     * @param col
     *            data column number
     * @param label
     *            label
     * @param text
     *            text field contents
     * @param size
     *            width of the text field
     */
    public void setElement(int row, int col, String label, String text,
            int size) {
        // Row and column are not checked; an index out of range throws
        // ArrayIndexOutOfBoundsException.
        data[row][col].l.setText(label);
        data[row][col].tf.setText(text);
        data[row][col].tf.setColumns(size);
    }

    /**
     * Enabel or disable the entire DataPane.
     * 
     * @param IsEditable
     *            true if array cells are to be editable.
     */
    public void setEnabled(boolean IsEditable) {
        // Only the cells change; the panel's own enabled state is never touched.
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                setEnabled(i, j, IsEditable);
    }

    /**
     * Enable or disable a certain cell in the array.
     * 
     * @param i
     *            row number
     * @param j
     *            column number
     * @param isEditable
     *            true if data is editable
     */
    public void setEnabled(int i, int j, boolean isEditable) {
        data[i][j].l.setEnabled(isEditable);
        data[i][j].tf.setEnabled(isEditable);
    }

    /**
     * Add listenewr to all data fields
     * 
     * @param fl
     *            FocusListener to add
     */
    public void addFocusListener(FocusListener fl) {
        // The listener goes on each text field, not on the panel itself.
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
                data[i][j].tf.addFocusListener(fl);
    }

}
