package gui.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Kernel panes and bars on their own, with no host: this JVM has received no plot. */
public class KernelPanesTest {

	static JButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && text.equals(((JButton)k).getText())) return (JButton)k;
			JButton b = k instanceof Container ? button((Container)k, text) : null;
			if (b != null) return b;
		}
		return null;
	}

	@Test
	public void promptDialogReportsThePressedOption() throws Exception {
		final int[] result = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			PromptDialog d = new PromptDialog("Choose");
			d.setup("Which one?", new String[] {"First", "Second"});
			button(d.getContentPane(), "Second").doClick();
			result[0] = d.result;
			d.dispose();
		});
		assertEquals(2, result[0]);
	}

	@Test
	public void boxesAndSidesChangedOnAShownBarAreLaidOut() throws Exception {
		final JFrame f = new JFrame();
		final Statusbar sb = new Statusbar();
		final MagicSplitPane sp = new MagicSplitPane();
		final JLabel box = new JLabel("Ln 1, col 1"), right = new JLabel("right");
		SwingUtilities.invokeAndWait(() -> {
			f.getContentPane().add(sb, "South");
			f.getContentPane().add(sp, "Center");
			sp.setLeftComponent(new JLabel("left"));
			sp.setRightComponent(right);
			f.setSize(400, 300);
			f.setVisible(true);
		});
		try {
			SwingUtilities.invokeAndWait(() -> sb.setBox(box));
			SwingUtilities.invokeAndWait(() -> {});
			assertTrue(box.getWidth() > 0);
			SwingUtilities.invokeAndWait(() -> sb.resetBox(box));
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(sb.getWidth(), sb.lMain.getWidth());
			SwingUtilities.invokeAndWait(() -> sp.setLeftComponent(null)); // the right side alone fills the pane
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(sp.getWidth(), right.getWidth());
		} finally {
			SwingUtilities.invokeAndWait(() -> f.dispose());
		}
	}

	@Test
	public void barWithoutMenuRemovesItsButton() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			RadioBar rb = new RadioBar();
			TBTogIcon b = new TBTogIcon("Select", null, null, "Select", ' ', null);
			rb.addButton(b);
			rb.removeButton(b);
			assertEquals(0, rb.getComponentCount());
		});
	}

	@Test
	public void plotColourWithNoPlotPaneIsIgnored() {
		Bridge.setColor(3);
	}
}
