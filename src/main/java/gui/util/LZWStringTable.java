/*
 * Maps a (prefix code, byte) pair to its LZW code in an open-addressed hash, probing linearly from
 * key mod 5003. ClearTable must run before the first lookup, because fresh arrays hold 0 and not
 * the -1 free mark.
 */
package gui.util;

/**
 * String table of the LZW compressor. A string is a prefix code plus one byte; codes below
 * 1<<codeBits stand for the single bytes, the next two are the clear and end codes, and added
 * strings get the codes after them in turn.
 */
class LZWStringTable {
	private final static int HSIZE=5003;   // prime, larger than the 4096 codes of 12 bits

	private int keys[]=new int[HSIZE];     // prefix<<8 | byte, -1 when free
	private short codes[]=new short[HSIZE];
	private int NumStrings;

	LZWStringTable() {}

	void ClearTable(int codeBits) {
		for (int i=0; i<HSIZE; i++)
			keys[i]=-1;
		NumStrings=(1<<codeBits)+2;
	}

	private int Slot(int key) {
		int h=key%HSIZE;
		while (keys[h]!=-1&&keys[h]!=key)
			h=(h+1)%HSIZE;
		return h;
	}

	// Code of string index+b, or -1 if not in the table. Index -1 is the empty string.
	int FindCharString(short index, byte b) {
		if (index==-1)
			return b&0xff;
		int h=Slot(((index&0xffff)<<8)|(b&0xff));
		if (keys[h]==-1)
			return -1;
		return codes[h]&0xffff;
	}

	// Adds string index+b and returns its code.
	int AddCharString(short index, byte b) {
		// Prefix codes fit in 16 bits, so the key fits in 24 bits and is never negative, which
		// keeps key%HSIZE a valid slot.
		int key=((index&0xffff)<<8)|(b&0xff);
		int code=NumStrings++;
		// From code 4096 on, strings are counted and their codes returned but not stored. The
		// table therefore never holds more than 4096 entries, and probing always reaches a free
		// slot.
		if (code<(1<<12)) {
			int h=Slot(key);
			keys[h]=key;
			codes[h]=(short)code;
		}
		return code;
	}
}
