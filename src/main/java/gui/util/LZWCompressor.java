package gui.util;

import java.io.IOException;
import java.io.OutputStream;

class LZWCompressor {
    
		/*
     * This function LZW compresses input InputBuffer to the output
     *  OutputStream using bBitsPerItem bits per item in the InputBuffer
     *  and writing a clear code first so the decompressor can tell what
     *  it has.
     *
     * This function generates codes of at most 12 bits for it's output
     */
    public static void LZWCompress(OutputStream OutputStream,
                                   int bBitsPerItem,
                                   byte [] InputBuffer)
	throws IOException // an exception is throw if IO errors occur
    {

	// create a new bitfile for the incoming OutputStream
	BitFile OutFile = new BitFile(OutputStream); 

	// create a new string table (for searching)
	LZWStringTable StringTable = new LZWStringTable();

	int CurPos;              // current pos in the input buffer
	
	int CurString;           // current table String/suffix index
	// A short holds any code up to the 12-bit limit.
	short PrevCurString;     // previous table String index

	int NextChar;            // byte we're looking at right now

	int OutCodeLen;          // length of items in the output file

	int MaxCode;             // current max code
	
	// set up the compression parameters
	OutCodeLen = bBitsPerItem + 1;
	// With 8 bits per item, codes start at 9 bits and MaxCode is 511. The clear code is 256 and
	// the end code is 257.
	MaxCode = (1 << OutCodeLen) - 1;

	// Initialize the StringTable
	StringTable.ClearTable(bBitsPerItem);

	// we'll start writing OutCodeLen bit items now
	OutFile.WriteBits((1 << bBitsPerItem),OutCodeLen);
	
	// -1 marks an empty current string. For empty input, only the clear code and the end code are
	// written.
	CurString = -1;
	CurPos = 0;
	// loop to do the compression 
	while( CurPos < InputBuffer.length )
	{
	    // Bytes sign-extend here, so this can be negative. It is masked with 0xff before becoming
	    // a code.
	    NextChar = InputBuffer[CurPos];
		
	    // try to find a match for CurString + NextChar
	    PrevCurString = (short)CurString;
	    if( (CurString = StringTable.FindCharString( (short)CurString, (byte)NextChar )) != -1 )
		PrevCurString = (short)CurString;  
	    else {	        
		    // write out PrevCurString
		    OutFile.WriteBits(PrevCurString, OutCodeLen);
		    
		    // add CurString+NextChar to the StringTable 
		    if( StringTable.AddCharString( PrevCurString, (byte)NextChar ) > MaxCode )
		    {
			    // increment the Output file's code length items
			    OutCodeLen++;
			    
			    // check if we've hit the MAX code bits worth
			    if( OutCodeLen > 12 )
			    {
			        // have to write a clear code
			        OutFile.WriteBits( (1 << bBitsPerItem), (OutCodeLen - 1));
			    
			        // init the table again 
			        StringTable.ClearTable(bBitsPerItem);

			        // set parms back to initialized values
			        OutCodeLen = bBitsPerItem + 1;
			    }
			    
			    // get the new max code
			    MaxCode = (1 << OutCodeLen) - 1;
			}
		
			// set CurString = NextChar
			CurString = NextChar & 0xff;  //make sure NextChar is positive
		}
		// The input position advances on both branches. On a miss, this character starts the next
		// string instead of being read again.
		CurPos++;
	    }
	    
	    // now we have left over stuff 
	    // check if CurString has anything in it, if so write it
	   if( CurString != -1 ) 
		    OutFile.WriteBits( (short)CurString, OutCodeLen);
		
		// now write out the end code (1<<bBitsPerItem)+1 in OutCodeLen bits
		OutFile.WriteBits( (1 << bBitsPerItem)+1, OutCodeLen);
	
		// flush the bitfile output for the compression
		OutFile.Flush();

    }

}
