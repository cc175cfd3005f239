package gui.kernel;

/**
 * Utility class used by Ui for passing information to a message dialog to be run
 * from the EDT, allowing safe showing from any thread.
 */

class RunMessageData implements Runnable {
    private String title, message;
    private int dialogtype;

    /**
    * Stores the information about the message dialog that is needed so that
    * the message dialog can be diplayed from the EDT.
    *
    * @param title     The title given to the message dialog.
    * @param message   The message displayed by the message dialog.
    * @param dialog    The type of dialog to display.
    */
    public RunMessageData (String title, String message, int dialog) {
        this.title = title;
        this.message = message;
        this.dialogtype = dialog;
    }

    public void run () {
        // Nothing is returned, so a caller need not wait for the dialog to close.
        Ui.showMessageDialogUnsafe (title, message, dialogtype);
    }

}
