package gui.kernel;

import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTextArea2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Custom dialog with text message and any number of buttons.
 */
public class PromptDialog extends JDialog implements ActionListener {

    JTextArea ta = new JTextArea2();
    JScrollPane sp = new JScrollPane(ta);
    JPanel2 pMessage = new JPanel2(new BorderLayout());
    JPanel2 pButtons = new JPanel2();
    /**
     * 0 means no button was pressed, for example when the window is closed. Buttons report their
     * 1-based position.
     */
    public int result=0;

    public PromptDialog(String title) {
        super (BaseManager.getMainFrame(), title);
        // A null owner is only logged; the dialog is still built without an owner.
        if (BaseManager.getMainFrame() == null)
            System.err.println ("PromptDialog: MainFrame is null");
        pButtons.setBorder (BorderFactory.createTitledBorder ("Options"));
        pMessage.add (sp, "Center");
        pMessage.setBorder (BorderFactory.createTitledBorder ("Message"));
        JPanel2 contentPane = new JPanel2();
        setContentPane(contentPane);
        contentPane.setLayout (new BorderLayout());
        contentPane.add (pMessage, "Center");
        contentPane.add (pButtons, "South");
        setSize (320, 200);
        Ui.centerWindow(this);
        // Being modal, setVisible(true) blocks until a button hides the dialog, after which result
        // can be read.
        setModal(true);
    }

    public void actionPerformed (ActionEvent e) {
        // The button name holds the 1-based index assigned in setup.
        result = Convert.getInt (((JButton)e.getSource()).getName());
        setVisible (false);
        return;
    }

    public void setup (String message, String[] options) {
        ta.setText (message);
        // Old buttons are removed so the same dialog can be reused. result is reset after pack for
        // each new prompt.
        pButtons.removeAll();
        pButtons.setLayout (new GridLayout (options.length, 1));
        for (int i=0; i<options.length; i++) {
            JButton b;
            pButtons.add (b = new JButton (options[i]));
            b.addActionListener (this);
            b.setName ("" + (i+1));
        }
        pack();
        result = 0;
        return;
    }

    // Test method
    public static void main(String argv[]) {
        // Generate test parameters
        String message = "Test message";
        String[] options = new String[] {"Hide in your home", "Plead for mercy", "Watch TV", "Play the lottery"};

        PromptDialog dlg = new PromptDialog ("Query");
        dlg.setup (message, options);
        dlg.setVisible(true);
    }

}
