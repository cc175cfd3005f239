package gui.kernel;

/**
 * Utility class used by Ui for passing information to a confirm dialog to be run
 * from the EDT, allowing safe showing from any thread.
 */

class RunConfirmData implements Runnable {
    private String title, message;
    private int ok;
    private int options;
    /**
     * Stays false until run() has finished, so read it only after run completes.
     */
    private boolean returnflag;

    /**
     * Stores the information about the confirm dialog that is needed so that
     * the confirm dialog can be diplayed from the EDT.
     *
     * @param title     The title given to the confirm dialog.
     * @param message   The message displayed by the confirm dialog.
     * @param options   The types of buttons used in the dialog.
     * @param ok        Whether an ok button used.
     */
    public RunConfirmData(String title, String message, int options, int ok) {
        this.title = title;
        this.message = message;
        this.options = options;
        this.ok = ok;
    }

    public void run() {
        // The blocking dialog call happens here, on whichever thread runs this object; the class
        // expects that to be the EDT.
        returnflag = Ui.confirmMessageDialogUnsafe(title, message, options, ok);
    }

    public boolean getReturn() {
        return returnflag;
    }
}
