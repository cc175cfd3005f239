package gui.util;

import java.io.IOException;
import java.io.OutputStream;

class BitUtils {
	// Number of bits needed to represent n distinct values (0 to n-1).
	public static byte BitsNeeded(int n) {
		byte r = 1;
		// Zero values need 0 bits. For 5 values, 4 needs 3 bits.
		if (n-- == 0)
			return 0;
		while ((n >>= 1) != 0)
			r++;
		return r;
	}

	public static void WriteWord(OutputStream os, short us) throws IOException {
		// Writes the low byte first.
		os.write(us & 0xff);
		os.write((us >> 8) & 0xff);
	}

	static void WriteString(OutputStream os, String s) throws IOException {
		for (int i = 0; i < s.length(); i++)
			os.write((byte) s.charAt(i));
	}
}
