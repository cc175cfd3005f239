package gui.main;

import gui.kernel.swing.BoxDialog;

import java.awt.Container;

/****************************************************************************
 *
 * A BoxDialog with the text of the main button set to Execute, which is
 * not resizable.
 *
 ***************************************************************************/

public class ToolBoxDialog extends BoxDialog {

    /**
     * Both constructors apply the same settings after super, so keep them in step; 'E' is the
     * mnemonic for Execute.
     */
    public ToolBoxDialog (String title, Container parent, boolean modal, String help) {
        super(title, parent, modal, help);
        setOKText("Execute", 'E');
        setResizable(false);
    }

    public ToolBoxDialog (String title, String message, boolean modal, String help) {
        super(title, message, modal, help);
        setOKText("Execute", 'E');
        setResizable(false);
    }
}
