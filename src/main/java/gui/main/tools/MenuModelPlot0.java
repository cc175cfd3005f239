/*
 * Supplies the base popup, with an Images submenu that clears background images or loads a bitmap
 * or DXF drawing into the view pane. The constructor calls the overridable addItems, so a
 * subclass's items are built inside this constructor, before the subclass's own constructor body
 * runs.
 */
package gui.main.tools;

import gui.kernel.ImageIcon2;
import gui.kernel.JPopupMenu2;
import gui.kernel.Ui;
import gui.kernel.plot.ReadDXF;
import gui.main.Manager;
import gui.main.set.DXFPane;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuModelPlot0 extends JPopupMenu2 implements ActionListener {
	public static final String sEdit= "Edit";
	public static final String sNoImages= "No Images";
	public static final String sBitmap= "Bitmap...";
	public static final String sDXF= "DXF...";

	public MenuModelPlot0() {
		addItems();
	}

	public void addItems() {
		JMenu sm;

		sm= new JMenu("Images");
		sm.setMnemonic('I');
		JMenuItem mi;
		sm.add(mi= new JMenuItem(sNoImages, KeyEvent.VK_N));
		mi.addActionListener(this);

		sm.addSeparator();

		sm.add(mi= new JMenuItem(sBitmap, KeyEvent.VK_B));
		mi.addActionListener(this);
		sm.add(mi= new JMenuItem(sDXF, KeyEvent.VK_D));
		mi.addActionListener(this);

		add(sm);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String s= e.getActionCommand();

		if (s.equals(sNoImages))
			Manager.getViewPane().clearImages();
		else if (s.equals(sBitmap)) {
			String s0= Ui.pickLoadFileDialog("Load bitmap image", "",
					new String[] { "GIF (*.gif)", "JPEG (*.jpg)", "Portable Network Graphics (*.png)",
							"All images (*.gif;*.jpg;*.png)", },
					null, true);

			// A null path means the dialog was cancelled, and that clears the background icon.
			if (s0 != null) {
				ImageIcon2 im= new ImageIcon2(s0);
				float scale= Ui.editFloatDialog("Image size: width=" + im.getIcon().getIconWidth() +
						", height=" + im.getIcon().getIconHeight(), "Enter scaling factor", 1.0F, null);
				// A scale of 1, or one at or below 0, keeps the image as loaded. For example, an
				// 800-pixel-wide image at 0.5 becomes 400 wide; the height of -1 keeps the aspect
				// ratio, and the int cast truncates fractions.
				if ((scale > 0) && (scale != 1)) {
					Manager.getMainFrame().showBusy(true);
					try {
						im= new ImageIcon2(im.getIcon().getImage()
								.getScaledInstance((int) (im.getIcon().getIconWidth() * scale), -1,
										Image.SCALE_DEFAULT));
					} finally {
						// Clearing the busy indicator in finally keeps a failure while scaling
						// from leaving it on.
						Manager.getMainFrame().showBusy(false);
					}
				}
				Manager.getViewPane().setBackIcon(im.getIcon());
			} else
				Manager.getViewPane().setBackIcon(null);
		} else if (s.equals(sDXF)) {
			String s1= Ui.pickLoadFileDialog("Load DXF image", "", "*.dxf", ".dxf", true);
			if (s1 != null) {
				DXFPane.runDirect();
				Manager.getMainFrame().showBusy(true);
				try {
					// Existing images are cleared before the DXF is read into displayDXF and its
					// legend; the display range is widened only after the busy indicator is off.
					Manager.getViewPane().clearImages();
					ReadDXF.load(s1, Manager.getViewPane().displayDXF,
							Manager.getViewPane().pLegend);
					Manager.getViewPane().resetView();
				} finally {
					Manager.getMainFrame().showBusy(false);
				}
				Manager.getViewPane().display.includeDisplayRange();
			}
		}
	}
}
