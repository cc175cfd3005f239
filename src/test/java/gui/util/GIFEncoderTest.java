/*
 * Checks that Ui.saveComponentAsGIF writes a painted panel as a GIF, which ImageIO reads back at
 * the panel's 30x20 size with its white ground and red rectangle.
 */
package gui.util;

import static org.junit.Assert.assertEquals;

import gui.kernel.Ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

public class GIFEncoderTest {
	@Test
	public void savedViewReadsBackWithItsSizeAndColours() throws Exception {
		JPanel p=new JPanel() {
			protected void paintComponent(Graphics g) {
				g.setColor(Color.white);
				g.fillRect(0,0,getWidth(),getHeight());
				g.setColor(Color.red);
				// The red rectangle covers x 10..17 and y 5..8, so pixel (12,6) is red and (0,0)
				// stays white.
				g.fillRect(10,5,8,4);
			}
		};
		p.setPreferredSize(new Dimension(30,20));
		JFrame f=new JFrame();
		f.add(p);
		f.pack();   // displayable, so the component can create its image
		File file=File.createTempFile("view",".gif");
		file.deleteOnExit();
		try {
			Ui.saveComponentAsGIF(p,file.getPath());
		} finally {
			// Disposed in finally, so the frame is released even when saving throws.
			f.dispose();
		}

		BufferedImage img=ImageIO.read(file);
		assertEquals(30,img.getWidth());
		assertEquals(20,img.getHeight());
		assertEquals(Color.red.getRGB(),img.getRGB(12,6));
		assertEquals(Color.white.getRGB(),img.getRGB(0,0));
	}
}
