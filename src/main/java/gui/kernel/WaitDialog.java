/*
 * A non-modal, undecorated message window owned by the main frame. It does not take focus, and
 * setVisible(true) paints it at once rather than later.
 */
package gui.kernel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Small non-modal busy window showing one message, centred on the screen. Callers run the work
 * on the event thread right after setVisible(true), so the window paints itself at once when
 * shown.
 */
public class WaitDialog extends JDialog {

	protected JPanel panel;

	public WaitDialog(String message) {
		super(BaseManager.getMainFrame(), false);
		setUndecorated(true);
		// It is not focusable, so showing it leaves keyboard focus where it was.
		setFocusableWindowState(false);
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createRaisedBevelBorder(),
			BorderFactory.createEmptyBorder(8, 16, 8, 16)));
		panel.add(new JLabel(message), BorderLayout.CENTER);
		setContentPane(panel);
		pack();
		Ui.centerWindow(this);
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
		// paintImmediately paints now instead of queuing a repaint, which could not run while the
		// caller keeps the event thread busy.
		if (b) panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
	}

}
