/*
 * Base for settings panes that load current values, show them in input boxes, read edits back with
 * range checks and push the changes as commands. init runs the one-time tool setup, then
 * initValues and fillInput. execute runs saveInput and stops with a warning dialog if any read
 * helper recorded a problem; otherwise getChange fills a SetList whose entries are pushed in
 * order. Warnings gather in one static buffer shared by every pane, which is reset at the start of
 * each execute.
 */
package gui.main.set;

import gui.kernel.Ui;
import gui.kernel.swing.InputBox;
import gui.main.Manager;
import gui.util.Convert;

import javax.swing.JPanel;

public abstract class BasePane extends JPanel {

    public abstract void initValues();

    public abstract void fillInput();

    public abstract void saveInput();

    public abstract void getChange(SetList sl);

    public void createTool() {
    }

    /**
     * Guards createTool so repeated init calls build the tool only once.
     */
    private boolean toolready = false;

    public void init() {
        readyTool();
        initValues();
        fillInput();
    }

    public void readyTool() {
        if (!toolready) {
            createTool();
            toolready = true;
        }
    }

    //--- for input verification
    static StringBuffer sbErrors = null;

    public boolean execute() {
        SetList setList = new SetList();

        // Cleared before saveInput so warnings left from an earlier execute, on this or any other
        // pane, do not block this one.
        sbErrors = null;
        saveInput();
        if (!verifyInput()) {
            return false;
        }
        // Reached only with no warnings, so getChange sees values that all parsed and fit their
        // ranges.
        getChange(setList);

        // Commands go out in list order, from front through each linked entry.
        for (SetState sot = setList.front; sot != null; sot = sot.next) {
            Manager.getBridgeInfo().commandPush(sot.toString());
        }

        return true;
    }

    //----------------------------------------
    // Errors
    //----------------------------------------
    public static void addWarning(String paramName, InputBox ib, String addon) {
        // A null buffer means no warnings so far; verifyInput relies on that rather than on the
        // buffer length.
        if (sbErrors == null) {
            sbErrors = new StringBuffer();
        }
        sbErrors.append(paramName + " = '" + ib.tf.getText() + "' ? " + addon + "\n");
    }

    public static boolean verifyInput() {
        if (sbErrors != null) {
            Ui.warningDialog("Warning: Bad input", sbErrors.toString());
            return false;
        } else {
            return true;
        }
    }

    //----------------------------------------
    // INTEGER
    //----------------------------------------
    public static int readInt(InputBox ib, int default_min) {
        // Overloads without a name take it from the text of ib.l; those without bounds use the
        // full int range, which also selects the one-sided messages below.
        return readInt(ib.l.getText(), ib, default_min);
    }

    public static int readInt(String name, InputBox ib, int default_min) {
        return readInt(name, ib, default_min, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public static int readInt(InputBox ib, int default_min, int min) {
        return readInt(ib.l.getText(), ib, default_min, min);
    }

    public static int readInt(String name, InputBox ib, int default_min, int min) {
        return readInt(name, ib, default_min, min, Integer.MAX_VALUE);
    }

    public static int readInt(InputBox ib, int default_min, int min, int max) {
        return readInt(ib.l.getText(), ib, default_min, min, max);
    }

    /**
     * An empty box returns the default without a warning, and text that fails to parse records a
     * warning and also returns the default. Out-of-range values record a warning but are still
     * returned, so the caller's field takes the bad value while execute stops before getChange.
     * Example: min 1 and no max gives "Require integer >= 1." for an input of 0.
     */
    public static int readInt(String name, InputBox ib, int default_min, int min, int max) {

        int x = default_min;
        if (ib.tf.getText().length() == 0) {
            return x;
        }

        try {
            x = Convert.getIntExcept(ib.tf.getText());
        } catch (NumberFormatException nfe) {
            addWarning(name, ib, ": Must be an integer.");
            return x;
        }

        if (x < min || x > max) {
            if (min == Integer.MIN_VALUE) {
                addWarning(name, ib, ": Require integer <= " + max + "].");
            } else if (max == Integer.MAX_VALUE) {
                addWarning(name, ib, ": Require integer >= " + min + ".");
            } else {
                addWarning(name, ib, ": Integer must be between [" + min + "," + max + "].");
            }
        }
        return x;
    }

    //----------------------------------------
    // FLOAT
    //----------------------------------------
    public static float readFloat(InputBox ib, float default_min) {
        return readFloat(ib.l.getText(), ib, default_min);
    }

    public static float readFloat(String name, InputBox ib, float default_min) {
        // -Float.MAX_VALUE is the lowest bound here, since Float.MIN_VALUE is the smallest
        // positive float.
        return readFloat(name, ib, default_min, -Float.MAX_VALUE, Float.MAX_VALUE);
    }

    public static float readFloat(InputBox ib, float default_min, float min) {
        return readFloat(ib.l.getText(), ib, default_min, min);
    }

    public static float readFloat(String name, InputBox ib, float default_min, float min) {
        return readFloat(name, ib, default_min, min, Float.MAX_VALUE);
    }

    public static float readFloat(InputBox ib, float default_min, float min, float max) {
        return readFloat(ib.l.getText(), ib, default_min, min, max);
    }

    public static float readFloat(String name, InputBox ib, float default_min, float min, float max) {

        float x = default_min;
        if (ib.tf.getText().length() == 0) {
            return x;
        }

        try {
            x = Convert.getFloatExcept(ib.tf.getText());
        } catch (NumberFormatException nfe) {
            addWarning(name, ib, ": Must be a number.");
            return x;
        }

        // Unlike readInt, one message serves all bounds, so a one-sided check still prints the
        // open end as the float maximum or its negative.
        if (x < min || x > max) {
            addWarning(name, ib, ": Number must be between [" + min + "," + max + "].");
        }
        return x;
    }
}
