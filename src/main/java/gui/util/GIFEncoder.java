/*
 * Turns an AWT image into a GIF87a stream. The constructor grabs the pixels once and maps each
 * distinct RGB value to a palette index, in the order the colours are first met. Write then emits
 * the header, the palette, one image descriptor and the LZW-coded indices, reading only the fields
 * the constructor filled.
 */
package gui.util;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes an image as a GIF: one image with a global colour table of the image's own colours
 * (at most 256), its pixels compressed by LZWCompressor.
 */
public class GIFEncoder {
	short width, height;
	int numColors;
	byte pixels[];
	byte colors[];

	/**
	 * Reads the pixels of the image and builds its colour table.
	 * Throws AWTException if the pixels cannot be read or there are more than 256 colours.
	 */
	public GIFEncoder(Image image) throws AWTException {
		int w=image.getWidth(null);
		int h=image.getHeight(null);
		int values[]=new int[w*h];
		// With an int array, PixelGrabber gives default-RGB pixels row by row; offset 0 and scan
		// size w put pixel (x,y) at y*w+x.
		PixelGrabber grabber=new PixelGrabber(image,0,0,w,h,values,0,w);
		try {
			if (!grabber.grabPixels())
				throw new AWTException("Grabber returned false: "+grabber.status());
		}
		catch (InterruptedException e) {
			throw new AWTException("Grabber interrupted");
		}
		width=(short)w;
		height=(short)h;

		// Index the colours in the order they are first met.
		java.util.HashMap<Integer,Integer> index=new java.util.HashMap<Integer,Integer>();
		colors=new byte[256*3];
		pixels=new byte[w*h];
		for (int i=0; i<values.length; i++) {
			// Alpha is masked off, so pixels that differ only in transparency share one palette
			// entry.
			int rgb=values[i]&0xffffff;
			Integer k=index.get(rgb);
			if (k==null) {
				// The check runs before a new index is taken, so indices stay 0 to 255 and the
				// 257th distinct colour throws.
				if (numColors==256)
					throw new AWTException("Too many colors for a GIF");
				k=numColors++;
				index.put(rgb,k);
				colors[k*3]=(byte)(rgb>>16);
				colors[k*3+1]=(byte)(rgb>>8);
				colors[k*3+2]=(byte)rgb;
			}
			pixels[i]=(byte)(int)k;
		}
	}

	/** Writes the GIF to the stream. */
	public void Write(OutputStream output) throws IOException {
		// A colour table holds 2 to 256 entries, a power of 2; LZW codes start at 2 bits or more.
		byte tableBits=BitUtils.BitsNeeded(numColors);
		if (tableBits<1)
			tableBits=1;
		int codeBits=(tableBits<2)?2:tableBits;

		BitUtils.WriteString(output,"GIF87a");
		// Logical screen: size, global table flag, colour resolution and table size, background, aspect
		BitUtils.WriteWord(output,width);
		BitUtils.WriteWord(output,height);
		// Bit 0x80 marks a global table, and bits 4-6 and 0-2 both hold tableBits-1. For tableBits
		// 3 the byte is 0x80|0x20|0x02 = 0xA2, and 8 entries (24 bytes) follow.
		output.write(0x80|((tableBits-1)<<4)|(tableBits-1));
		output.write(0);
		output.write(0);
		// Entries past numColors go out as zeros, because the 768-byte colors array starts zeroed.
		output.write(colors,0,(1<<tableBits)*3);

		// Image descriptor: at 0,0, full size, no local table, not interlaced
		output.write(',');
		BitUtils.WriteWord(output,(short)0);
		BitUtils.WriteWord(output,(short)0);
		BitUtils.WriteWord(output,width);
		BitUtils.WriteWord(output,height);
		output.write(0);

		output.write(codeBits);
		LZWCompressor.LZWCompress(output,codeBits,pixels);
		output.write(0);      // end of the image data sub-blocks

		output.write(';');
		output.flush();
	}
}
