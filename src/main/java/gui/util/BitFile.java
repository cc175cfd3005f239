/*
 * Gathers codes in an int bit buffer and moves each full byte into a 255-byte buffer. The buffer
 * is written as a counted sub-block whenever it fills or Flush is called. Flush must come last, or
 * the leftover bits and the partial block are never written.
 */
package gui.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes codes of varying bit length to a stream, low bits first, packed into GIF data
 * sub-blocks: a count byte (1 to 255) followed by that many bytes.
 */
class BitFile {
	OutputStream output;
	byte buffer[]=new byte[255];
	int index=0;       // bytes complete in buffer
	int bits=0;        // bits waiting to make a byte
	int nbits=0;       // number of bits waiting

	BitFile(OutputStream output) {
		this.output=output;
	}

	// Writes the low numbits bits of bits.
	void WriteBits(int bits, int numbits) throws IOException {
		// New bits go above those waiting, and the mask keeps only numbits of them; with 3 bits
		// waiting, a 9-bit code makes 12, one byte goes out and 4 remain.
		this.bits|=(bits&((1<<numbits)-1))<<nbits;
		nbits+=numbits;
		while (nbits>=8) {
			PutByte(this.bits&0xff);
			this.bits>>>=8;
			nbits-=8;
		}
	}

	void PutByte(int b) throws IOException {
		buffer[index++]=(byte)b;
		// 255 is the largest count one byte holds, so the block is written as soon as it is full.
		if (index==buffer.length)
			WriteBlock();
	}

	void WriteBlock() throws IOException {
		// An empty buffer writes nothing, so no zero count byte, which GIF reads as the block
		// terminator, ever comes from here.
		if (index==0)
			return;
		output.write(index);
		output.write(buffer,0,index);
		index=0;
	}

	// Writes the bits left, padded to a byte, and the last sub-block.
	void Flush() throws IOException {
		if (nbits>0) {
			PutByte(bits&0xff);
			bits=0;
			nbits=0;
		}
		WriteBlock();
	}
}
