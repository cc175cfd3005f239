package gui.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.JComboBox;

public class Convert {

	/** New line character sequence. */
	public static final String sNewLine = "\r\n";

	/**
	 * Returns a string from a byte array with trailing blanks removed. Returns
	 * an empty string if the array is empty or starts with a null character.
	 * 
	 * @param abc Byte character array.
	 * @return String.
	 */
	public static String getString(byte[] abc) {
		if (abc.length == 0 || abc[0] == 0)
			return "";

		String sAll = new String(abc);

		int iFirst = 0;
		int iLast = sAll.length();
		// Stops at one character, so an all-blank array gives " " rather than "". Bytes use the
		// platform default charset, and only blanks are trimmed.
		while (sAll.charAt(iLast - 1) == ' ' && iLast > 1)
			iLast--;

		return sAll.substring(iFirst, iLast);
	}

	/**
	 * Returns the first keyword in a command. This is a word followed by either
	 * blank, new line, or nothing.
	 * 
	 * @param strInput Input command.
	 * @return First keyword.
	 */
	public static String getCommandToken(String strInput) {
		String s = strInput.trim();
		int iSpace = s.indexOf(' ');
		int iLine = s.indexOf('\n');
		int i = iSpace;
		if (i == -1 || (iLine >= 0 && iLine < i))
			i = iLine;
		if (i == -1)
			return s;
		return s.substring(0, i);
	}

	/**
	 * Returns an integer array where the contents are derived from the
	 * specified string, assuming it is a series of numbers separated by a comma
	 * character. Returns null if unable to parse.
	 * 
	 * @param strInput String to parse.
	 * @param iCount Number expected.
	 * @return Integer array or null.
	 */
	public static int[] getDataIntList(String strInput, int iCount) {
		// "3,4,5" with iCount 3 gives {3,4,5}. Too few commas, an extra value left in the final
		// piece, or blanks around a number all return null.
		int[] aiData = new int[iCount];
		String str = strInput;
		if (str.equals(""))
			return null;

		try {
			for (int i = 0; i < iCount - 1; i++) {
				int iComma = str.indexOf(',', 0);
				if (iComma < 0)
					return null;
				String strInteger = str.substring(0, iComma);
				str = str.substring(iComma + 1);
				aiData[i] = Integer.parseInt(strInteger);
			}

			aiData[iCount - 1] = Integer.parseInt(str);

			return aiData;
		} catch (NumberFormatException nfe) {
			return null;
		}

	}

	/**
	 * Tests whether the first keyword in a string matches a specified command.
	 * 
	 * @param strArg Input command line.
	 * @param strCommand Command to match.
	 * @return True if matches.
	 */
	public static boolean matchCommand(String strArg, String strCommand) {
		return matchCommand(strArg, strCommand, 1);
	}

	/**
	 * Tests whether the first keyword in a string matches a specified command.
	 * 
	 * @param strArg Input command line.
	 * @param strCommand Command to match.
	 * @param iNumMinChar Minimum number of characters to match.
	 * @return True if matches.
	 */
	public static boolean matchCommand(String strArg, String strCommand, int iNumMinChar) {
		if (strArg == null || strCommand == null)
			return false;

		// A command containing a blank is compared as a plain prefix of the whole argument. Here
		// iNumMinChar only limits the argument's length.
		int i = strCommand.indexOf(' ');
		// If include a space, then use entire length for comparison.
		if (i > 0) {
			if (strArg.length() < iNumMinChar)
				return false;
			return strArg.startsWith(strCommand);
		}

		// Abbreviations match: with iNumMinChar 3, "mov 1 2" matches "move". A first word longer
		// than the command, or shorter than iNumMinChar, does not.
		String strCommand2 = getCommandToken(strArg);
		if (strCommand2.length() < iNumMinChar)
			return false;
		return strCommand.startsWith(strCommand2);
	}

	/**
	 * Removes all sequences of strings that match the specified command. The
	 * match must be from first non-blank to second blank.
	 * 
	 * @param strArg Input string.
	 * @param strCommand Command to remove.
	 * @param iNumMinChar Minimum number of characters to match.
	 * @return Filtered string.
	 */
	public static String removeStringLines(String strArg, String strCommand, int iNumMinChar) {
		return removeStringLines(strArg, strCommand, iNumMinChar, false);
	}

	/**
	 * Removes all sequences of strings that match the specified command. The
	 * match must be from first non-blank to second blank.
	 * 
	 * @param strArg Input string.
	 * @param strCommand Command to remove.
	 * @param iNumMinChar Minimum number of characters to match.
	 * @param bReplaceWithSemicolon True to replace command with ";".
	 * @return Filtered string.
	 */
	public static String removeStringLines(String strArg, String strCommand, int iNumMinChar, boolean bReplaceWithSemicolon) {
		// Requires iNumMinChar to be no more than strCommand's length. If no line starts with
		// those characters, the input comes back unchanged.
		String strCommand2 = strCommand.substring(0, iNumMinChar);
		if (!strArg.startsWith(strCommand2) && strArg.indexOf("\n" + strCommand2) == -1)
			return strArg;

		StringBuffer sbBufferOut = new StringBuffer(strArg.length());
		while (strArg != null) {
			int iNewLine = strArg.indexOf("\n");
			if (iNewLine == -1) {
				String strLine = strArg;
				iNewLine = strArg.length() - 1;
			}
			if (iNewLine == -1)
				break;

			if (strArg.length() <= strCommand.length())
				break;

			String strLine = strArg.substring(0, iNewLine + 1);

			// A matched line is either dropped or kept behind a ';'. extractTokens ignores
			// everything after ';', so the kept line no longer runs as a command.
			if (!Convert.matchCommand(strLine, strCommand, iNumMinChar))
				sbBufferOut.append(strLine);
			else if (bReplaceWithSemicolon)
				sbBufferOut.append(";[ignored] " + strLine);
			strArg = strArg.substring(iNewLine + 1);
		}

		if (strArg.length() > 0) {
			if (!Convert.matchCommand(strArg, strCommand, iNumMinChar))
				sbBufferOut.append(strArg);
			else if (bReplaceWithSemicolon)
				sbBufferOut.append("; " + strArg);
		}

		return sbBufferOut.toString();
	}

	/**
	 * Returns a double-precision number parsed from the specified string. The
	 * exact exception thrown is defined by the Java definition of Double().
	 * 
	 * @param strArg String to parse.
	 * @return Number or zero if input string length is zero.
	 * @throws NumberFormatException if input string parsing error.
	 */
	public static double getDoubleExcept(String strArg) throws NumberFormatException {
		if (strArg.length() == 0)
			return 0.;
		// Unlike the int, long and float forms, the whole string is parsed. "1.5 mm" throws, so
		// getDouble returns 0 for it.
		return (new Double(strArg)).doubleValue();
	}

	/**
	 * Returns a double-precision number parsed from the specified string. If
	 * the string cannot be parsed, returns zero.
	 * 
	 * @param strArg String to parse.
	 * @return Number. If parse error or string length zero, returns zero.
	 */
	public static double getDouble(String strArg) {
		try {
			return getDoubleExcept(strArg);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns a float parsed from the specified string. The exact exception
	 * thrown is defined by the Java definition of Float(). Uses only the first
	 * keyword in the input string.
	 * 
	 * @param strArg String to parse.
	 * @return Number or zero if input string length is zero.
	 * @throws NumberFormatException if input string parsing error.
	 */
	public static float getFloatExcept(String strArg) throws NumberFormatException {
		if (strArg.length() == 0)
			return 0F;
		// Only the first word is parsed, so "1.5 mm" gives 1.5. An all-blank string trims to ""
		// and throws.
		String strArg2 = getCommandToken(strArg);
		return (new Float(strArg2)).floatValue();
	}

	/**
	 * Returns a float number parsed from the specified string. If the string
	 * cannot be parsed, returns zero.
	 * 
	 * @param strArg String to parse.
	 * @return Number. If parse error or string length zero, returns zero.
	 */
	public static float getFloat(String strArg) {
		try {
			return getFloatExcept(strArg);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns an integer in a combo box even if combo box is editable or not
	 * editable. If a parsing error occurs, returns zero.
	 * 
	 * @param jcb Combo box.
	 * @return Integer.
	 */
	public static int getComboInt(JComboBox jcb) {
		String s;
		if (jcb.isEditable()) {
			// An editable box reads the editor's current text, even if it has not been committed
			// to the selection. A null item becomes "null", which parses to 0.
			s = "" + jcb.getEditor().getItem();
		} else {
			if (jcb.getSelectedIndex() < 0)
				return 0;
			Object objSelect = jcb.getSelectedItem();
			if (objSelect == null)
				return 0;
			s = objSelect.toString();
		}
		return Convert.getInt(s);
	}

	/**
	 * Returns an integer parsed from the specified string. The exact exception
	 * thrown is defined by the Java definition of Integer(). Uses only the
	 * first keyword in the input string.
	 * 
	 * @param strArg String to parse.
	 * @return Number, or zero if length of string is zero.
	 * @throws NumberFormatException if a parsing error occurs.
	 */
	public static int getIntExcept(String strArg) throws NumberFormatException {
		if (strArg.length() == 0)
			return 0;
		String strArg2 = getCommandToken(strArg);
		// "12 apples" gives 12. A value outside the int range throws, and getInt then returns 0.
		return (new Integer(strArg2)).intValue();
	}

	/**
	 * Returns an integer parsed from the specified string. If the string cannot
	 * be parsed, returns zero.
	 * 
	 * @param strArg String to parse.
	 * @return Number. If parse error or string length zero, returns zero.
	 */
	public static int getInt(String strArg) {
		try {
			return getIntExcept(strArg);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns a long parsed from the specified string. The exact exception
	 * thrown is defined by the Java definition of Long(). Uses only the first
	 * keyword in the input string.
	 * 
	 * @param strArg String to parse.
	 * @return Number or zero if input string length is zero.
	 * @throws NumberFormatException if input string parsing error.
	 */
	public static long getLongExcept(String strArg) throws NumberFormatException {
		if (strArg.length() == 0)
			return 0L;
		String strArg2 = getCommandToken(strArg);
		return (new Long(strArg2)).longValue();
	}

	/**
	 * Returns a long number parsed from the specified string. If the string
	 * cannot be parsed, returns zero.
	 * 
	 * @param strArg String to parse.
	 * @return Number. If parse error or string length zero, returns zero.
	 */
	public static long getLong(String strArg) {
		try {
			return getLongExcept(strArg);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns a writable float value that only shows the specified digits after
	 * decimal.
	 * 
	 * @param fPrec Float.
	 * @param iDigitsAfterDecimal Number of digits to show after decimal.
	 * @return String.
	 */
	public static String getFloatString(float fPrec, int iDigitsAfterDecimal) {
		// Widening the float exposes binary digits: 0.1f becomes 0.10000000149011612 as a double.
		// Truncation to 2 digits hides them and gives "0.10".
		return getDoubleString((double) fPrec, iDigitsAfterDecimal);
	}

	/**
	 * Returns a writable float value that only shows the specified number of
	 * digits.
	 * 
	 * @param g Double.
	 * @param iDigitsAfterDecimal Number of digits to show.
	 * @return String.
	 */
	public static String getDoubleString(double g, int iDigitsAfterDecimal) {
		if (iDigitsAfterDecimal < 1)
			iDigitsAfterDecimal = 1; // always show at least one place
		if (g == 0)
			return "0";

		boolean bNegative = g < 0;
		g = Math.abs(g);
		// Double.toString writes values of 1e7 and above, and values below 1e-3, in E notation.
		// The mantissa is trimmed on its own and the exponent text is added back at the end.
		String w = g + "";
		String strExponent = "";

		int e = w.indexOf("E", 0);
		// This loop only runs for values from 1e-3 up to 1. Each leading decade adds one kept
		// character, so 0.0123 with 2 digits keeps 4 characters and gives "0.012".
		if (e == -1) {
			// increase digits as necessary for values below one
			while (g < 1) {
				g *= 10;
				iDigitsAfterDecimal++;
			}
		} else {
			strExponent = w.substring(e);
			w = w.substring(0, e);
		}

		// Keeps the first iDigitsAfterDecimal+1 characters, counting the point, and truncates
		// without rounding. 12.345 with 3 gives "12.3", and 123.456 with 2 drops the fraction to
		// give "123". A short mantissa is padded: 1.5E-5 with 3 gives "1.50E-5".
		int p = w.indexOf(".", 0);
		if (p >= 0) {
			if (iDigitsAfterDecimal <= p)
				w = w.substring(0, p);
			else if (w.length() > iDigitsAfterDecimal + 1)
				w = w.substring(0, iDigitsAfterDecimal + 1);
			else
				while (w.length() < iDigitsAfterDecimal + 1)
					w += "0";
		}
		if (bNegative)
			w = "-" + w;
		w += strExponent;
		return w;
	}

	/**
	 * Fixes a path to show in windows format ("\" and ending with "\").
	 * 
	 * @param strArg Input path.
	 * @return Windows path.
	 */
	public static String fixPath(String strArg) {
		if (strArg == null)
			return null;

		StringBuffer sb = new StringBuffer();
		for (int pos = 0; pos < strArg.length(); pos++) {
			if (strArg.charAt(pos) == '/')
				sb.append('\\');
			else
				sb.append(strArg.charAt(pos));
		}

		// A non-empty result always ends in '\': "a/b" gives "a\b\".
		if (sb.charAt(sb.length() - 1) != '\\')
			sb.append('\\');

		return sb.toString();
	}

	/**
	 * Converts from a Windows path to a linux/virtuoso/Java path.
	 * 
	 * @param strArg Input path.
	 * @return Path in non-windows format.
	 */
	public static String unfixPath(String strArg) {
		if (strArg == null)
			return null;

		StringBuffer sb = new StringBuffer();
		for (int pos = 0; pos < strArg.length(); pos++) {
			if (strArg.charAt(pos) == '\\')
				sb.append('/');
			else
				sb.append(strArg.charAt(pos));
		}

		if (sb.charAt(sb.length() - 1) != '/')
			sb.append('/');

		return sb.toString();
	}

	/**
	 * Returns a relative path given a "root" path and another path.
	 * 
	 * @param strRootPath Host directory.
	 * @param strRelPath Path to convert.
	 * @return Relative path.
	 */
	public static String getRelativePath(String strRootPath, String strRelPath) {
		if (strRootPath.equals("") || strRelPath.equals(""))
			return strRelPath;

		// Both paths are forced to end in '\' so the common-prefix scan stops on a directory
		// boundary. Every result, including the unchanged fallback, ends in '\'.
		if (strRootPath.charAt(strRootPath.length() - 1) != '\\')
			strRootPath += '\\';
		if (strRelPath.charAt(strRelPath.length() - 1) != '\\')
			strRelPath += '\\';

		// How much is in common
		int iLevel = -1;
		// The comparison ignores case. For root "C:\a\b" and path "C:\a\c\d", the common part is
		// "C:\a\".
		while (iLevel + 1 < strRootPath.length() && iLevel + 1 < strRelPath.length() && Character.toUpperCase(strRootPath.charAt(iLevel + 1)) == Character.toUpperCase(strRelPath.charAt(iLevel + 1)))
			iLevel++;

		// Back up to last directory match
		while (iLevel > -1 && strRootPath.charAt(iLevel) != '\\')
			iLevel--;

		// Don't think relative to anything
		if (iLevel == -1)
			return strRelPath;

		// Number of subs to back up to get to root
		StringBuffer sb = new StringBuffer();
		// Each '\' left in the root after the common part adds one "..\". The example above gives
		// one "..\", then "c\d\", for "..\c\d\" (7 characters against 9).
		for (int i = iLevel + 1; i < strRootPath.length(); i++)
			if (strRootPath.charAt(i) == '\\')
				sb.append("..\\");

		// Append rest of new dir
		sb.append(strRelPath.substring(iLevel + 1));

		// Return original string if the relative turns out to be longer.
		if (sb.length() > strRelPath.length())
			return strRelPath;

		return sb.toString();
	}

	/**
	 * Truncates the last name from a full path file name and returns the
	 * result.
	 * 
	 * @param strFilePath Path of file.
	 * @return File path without file name.
	 */
	public static String getFilePath(String strFilePath) {
		if (strFilePath == null)
			return strFilePath;
		int iColon = strFilePath.lastIndexOf(":");
		int iSlash = strFilePath.lastIndexOf("\\");
		int iSSlash = strFilePath.lastIndexOf("/");
		// The last ':', '\' or '/' ends the directory part: "C:\dir\f.txt" gives "C:\dir\", and
		// "C:f.txt" gives "C:".
		int iMax = iColon;
		if (iSlash > iMax)
			iMax = iSlash;
		if (iSSlash > iMax)
			iMax = iSSlash;
		if (iMax < 0)
			return "";
		return strFilePath.substring(0, iMax + 1);
	}

	/**
	 * Truncates the file name and returns just the extension.
	 * 
	 * @param strFilePath Path of file.
	 * @return Extension.
	 */
	public static String getFileExt(String strFilePath) {
		if (strFilePath == null)
			return strFilePath;
		// Uses the first period in the string, so "a.tar.gz" gives ".tar.gz".
		int iDot = strFilePath.indexOf(".");
		if (iDot < 0)
			return "";
		return strFilePath.substring(iDot);
	}

	/**
	 * Returns just the file name of the specified path. The name will not
	 * contain a directory.
	 * 
	 * @param strFilePath File path.
	 * @return File name.
	 */
	public static String getFileNameExt(String strFilePath) {
		if (strFilePath == null)
			return strFilePath;
		String strPath = getFilePath(strFilePath);
		if (strPath.length() > 0)
			return strFilePath.substring(strPath.length());
		return strFilePath;
	}

	/**
	 * Removes the extension and returns just the file name.
	 * 
	 * @param strFilePath Full file path.
	 * @return File name without extension.
	 */
	public static String getFileName(String strFilePath) {
		if (strFilePath == null)
			return strFilePath;
		int iDot = strFilePath.indexOf(".");
		if (iDot < 0)
			return strFilePath;
		return strFilePath.substring(0, iDot);
	}

	/**
	 * Replaces a file extension type.
	 * 
	 * @param strName Original name with extension.
	 * @param strNewExtension New extension including period (".").
	 * @return Old string but new ending.
	 */
	public static String getNewExtFileName(String strName, String strNewExtension) {
		if (strName == null)
			return null;
		// Everything from the first period on is replaced: "a.b.c" with ".txt" gives "a.txt".
		int iComma = strName.indexOf('.');
		if (iComma == -1) {
			return strName + strNewExtension;
		} else {
			return strName.substring(0, iComma) + strNewExtension;
		}
	}

	/**
	 * Makes a dynamic load of a class specified by a string.
	 * 
	 * @param strInput Fully qualified class name.
	 * @return Loaded object or NULL if cannot load specified class name.
	 */
	public static Object loadDynamicClass(String strInput) {
		Object instance;
		try {
			instance = Class.forName(strInput).newInstance();
			return instance;
		} catch (ClassNotFoundException e) {
			System.err.println("*** Class not found error:" + e.getMessage());
			return null;
		} catch (InstantiationException e) {
			System.err.println("*** Instantiation error:" + e.getMessage());
			return null;
		} catch (IllegalAccessException e) {
			System.err.println("*** Illegal access error:" + e.getMessage());
			return null;
		}
	}

	/**
	 * Removes control characters from a string (characters less than space or
	 * greater than normal visual ASCIIs) and replaces them with spaces.
	 * 
	 * @param strInput Input with control characters.
	 * @return Output w/o control characters.
	 */
	public static String removeControlCharacters(String strInput) {
		if (strInput == null)
			return null;

		StringBuffer sbOut = new StringBuffer();
		for (int i = 0; i < strInput.length(); i++) {
			char c = strInput.charAt(i);
			// Tab and newline become blanks, while 127 is kept.
			if (c < 32 || c > 127)
				c = ' ';
			sbOut.append(c);
		}
		return sbOut.toString();
	}

	/**
	 * Returns the number of lines (terminated by the new line character) in
	 * multi-line strings. If last line ends with return, then don't count it.
	 * 
	 * @param strInput Multiline string to test.
	 * @return Number of strings.
	 */
	public static int getCountStringLines(String strInput) {
		int iCount = 0;
		String str = strInput;
		// "a\nb" and "a\nb\n" both count 2. An empty string and null count 0.
		while (str != null) {
			int iNewLine = str.indexOf("\n");
			if (iNewLine != -1) {
				iCount++;
				str = str.substring(iNewLine + 1);
			} else {
				if (str.length() > 0)
					iCount++;
				break;
			}
		}

		return iCount;
	}

	/**
	 * Converts strings to c name (equivalent) string where characters can be
	 * letters, numbers and underscores "_".
	 * 
	 * @param strArg Input string.
	 * @return Output string, nothing or "_".
	 */
	public static String convertToAlphanumeric(String strArg) {
		if (strArg == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strArg.length(); i++) {
			char c = strArg.charAt(i);
			if (c == ' ')
				sb.append('_');
			else if (c == '_' || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Converts strings to a file name, by keeping characters legal in
	 * filenames, removing others.
	 * 
	 * @param strArg Input name.
	 * @return File name.
	 */
	public static String convertForFilename(String strArg) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strArg.length(); i++) {
			char c = strArg.charAt(i);
			// ':', '\' and '.' are kept so drive and directory parts survive. '/' and other
			// characters are dropped, and spaces become '_'.
			if (c == ' ')
				sb.append("_");
			else if (c == '.' || c == ':' || c == '\\' || c == '_' || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Returns a good copy name for something given the original. For instance,
	 * "Copy 5 of XXX", "Copy of XXX" or "XXX".
	 * 
	 * @param strOrigName Original name.
	 * @return Name of copy.
	 */
	public static String getNameCopy(String strOrigName) {
		if (strOrigName == null)
			return null;

		int iOf = strOrigName.indexOf(" of ");
		if (strOrigName.startsWith("Copy") && iOf > 0) {
			String strRest = strOrigName.substring(iOf + 4);
			if (strOrigName.startsWith("Copy of "))
				return "Copy 2 of " + strRest;
			// " 5" in "Copy 5 of X" parses through its first word, giving "Copy 6 of X". A
			// non-numeric middle counts as 0.
			int iCount = Convert.getInt(strOrigName.substring(4, iOf));
			iCount++;
			return "Copy " + iCount + " of " + strRest;
		}

		return "Copy of " + strOrigName;
	}

	/**
	 * Discovers if the file has Windows-style new line character sequences.
	 * 
	 * @param strInput The input content to test.
	 * @return The character sequence to represent new line.
	 */
	public static String testContentNewLine(String strInput) {
		String strEOL = sNewLine;
		// A single "\r\n" anywhere makes the whole content count as CRLF.
		if (strInput.indexOf(strEOL) < 0)
			strEOL = "\n";
		return strEOL;
	}

	/**
	 * Removes escape codes like "\\" from a string passed in. The string might
	 * come from the console.
	 * 
	 * @param strArg Original name.
	 * @return Converted name.
	 */
	public static String removeEscapeCodes(String strArg) {
		if (strArg == null)
			return null;

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < strArg.length(); i++) {
			char c = strArg.charAt(i);
			// Only \\, \n, \r, \t and \" are decoded. Any other pair, and a lone trailing
			// backslash, stay as written.
			if (c == '\\' && i + 1 < strArg.length()) {
				i++;
				c = strArg.charAt(i);
				if (c == '\\') {
					sb.append("\\");
				} else if (c == 'n') {
					sb.append("\n");
				} else if (c == 'r') {
					sb.append("\r");
				} else if (c == 't') {
					sb.append("\t");
				} else if (c == '"') {
					sb.append("\"");
				} else
					sb.append("\\" + c);
			} else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Adds escape codes like "\\" to a string to make it safe to store as a
	 * string.
	 * 
	 * @param strArg Original name.
	 * @return Converted name.
	 */
	public static String addEscapeCodes(String strArg) {
		if (strArg == null)
			return strArg;

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < strArg.length(); i++) {
			char c = strArg.charAt(i);
			if (c == '\\')
				sb.append("\\\\");
			else if (c == '\n')
				sb.append("\\n");
			else if (c == '\r')
				sb.append("\\r");
			else if (c == '\t')
				sb.append("\\t");
			else if (c == '"')
				sb.append("\\\"");
			else if (c < 0x20) {
				// Other control characters become blanks, so removeEscapeCodes cannot restore them
				// exactly.
				sb.append(" ");
			} else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Saves text to a file.
	 * 
	 * @param strFileName Name of file.
	 * @param strAll Contents to save.
	 * @param strDocType Content type.
	 * @return true if saved successfully.
	 */
	public static boolean saveText(String strFileName, String strAll, String strDocType) {
		boolean bSuccess = true;
		BufferedWriter bwObj = null;
		try {
			bwObj = new BufferedWriter(new FileWriter(strFileName));
			bwObj.write(strAll);
		} catch (IOException e) {
			bSuccess = false;
		} finally {
			// Closing flushes the buffered text. A failure while closing is only printed and does
			// not change the returned flag.
			try {
				if (bwObj != null)
					bwObj.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bSuccess;
	}

	/**
	 * Reads all text from a file and returns it as a single string. If cannot
	 * read all of the file or there is any error, returns null.
	 * 
	 * @param strFileName Name of input file.
	 * @param strDocType Character encoding of the file.
	 * @return Returns contents of entire file or null.
	 */
	public static String readText(String strFileName, String strDocType) {
		StringBuffer sbOut = new StringBuffer();
		BufferedReader cBReader = null;

		try {
			cBReader = new BufferedReader(new InputStreamReader(new FileInputStream(strFileName), strDocType));

			String strRead;
			// readLine strips "\n", "\r\n" or "\r". Every line, including the last, gets "\n"
			// back, so CRLF files come back with "\n" endings. An unknown encoding name also
			// returns null.
			while ((strRead = cBReader.readLine()) != null)
				sbOut.append(strRead + "\n");
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (cBReader != null)
					cBReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sbOut.toString();
	}

	/**
	 * Saves text to a file and wraps command lines that are larger than a
	 * certain number of characters wide.
	 * 
	 * @param strFileName Name of file.
	 * @param strAll Contents to save.
	 * @param iLineWidth Maximum number of characters in a line to permit. Do
	 *        not include the terminating new line character.
	 * @param strLinePrefix Line break sequence.
	 * @return true if saved successfully.
	 */
	public static boolean saveWrappedText(String strFileName, String strAll, int iLineWidth, String strLinePrefix) {
		boolean bSuccess = true;
		BufferedWriter bwObj = null;
		try {
			bwObj = new BufferedWriter(new FileWriter(strFileName));

			// Write out each line separately.
			String strInput = strAll;
			while (strInput != null) {
				int iNewLine = strInput.indexOf("\n");
				if (iNewLine != -1) {
					String strLine = strInput.substring(0, iNewLine);
					strInput = strInput.substring(iNewLine + 1);
					writeWrappedLine(bwObj, strLine, iLineWidth, strLinePrefix);
				} else {
					if (strInput.length() > 0) {
						writeWrappedLine(bwObj, strInput, iLineWidth, strLinePrefix);
					}
					break;
				}
			}
		} catch (IOException e) {
			bSuccess = false;
		} finally {
			try {
				if (bwObj != null)
					bwObj.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bSuccess;
	}

	/**
	 * Saves a line to a file, assuming that each line must not be wider than the
	 * specified line width.
	 * 
	 * @param bwObj Buffered writer object.
	 * @param strLine String line to write.
	 * @param iLineWidth Number of characters per line, NOT including the
	 *        terminating new line character.
	 * @param strLinePrefix Characters to write at the end of a line that is
	 *        continued.
	 */
	public static void writeWrappedLine(BufferedWriter bwObj, String strLine, int iLineWidth, String strLinePrefix) throws IOException {
		// Don't process until line wider than needed.
		while (strLine.length() > iLineWidth) {
			// If this is a comment line, then don't process.
			int iComment = strLine.indexOf(";");
			// A ';' within the first iLineWidth+1 characters leaves the rest of the line
			// unwrapped, since everything after it is a comment.
			if (iComment >= 0 && iComment <= iLineWidth)
				break;

			// Find a blank at which to start new line
			int iLoc = strLine.length() - 1;
			boolean bInQuote = false;
			// Scans back from the line end to the last blank at or before iLineWidth. Each single
			// quote passed toggles bInQuote, so blanks inside a quoted name are never used as
			// break points.
			while (iLoc > iLineWidth || (iLoc > 0 && (bInQuote || strLine.charAt(iLoc) != ' '))) {
				if (strLine.charAt(iLoc) == '\'')
					bInQuote = bInQuote ? false : true;
				iLoc--;
			}

			// If no location past the leading blanks, quit.
			if (iLoc == 0 || strLine.substring(0, iLoc).trim().length() == 0)
				break;

			// The blank stays at the end of the first piece, followed by strLinePrefix. The
			// continuation is indented by two spaces, which count toward its own width. With width
			// 10, "abc def ghi jkl" splits into "abc def " and "  ghi jkl".
			String s1 = strLine.substring(0, iLoc + 1) + strLinePrefix;
			strLine = "  " + strLine.substring(iLoc + 1);
			bwObj.write(s1 + "\r\n");
		}

		// Write in the primary line.
		bwObj.write(strLine + "\r\n");
	}

	/**
	 * Returns a name surrounded by single quotes ('). This is typically used
	 * with library and cell names.
	 * 
	 * @param strName Any string.
	 * @return String surrounded by single quotes.
	 */
	public static String addSingleQuotes(String strName) {
		// Embedded quotes are removed first, so the result has exactly two: "a'b" becomes "'ab'".
		return '\'' + removeSingleQuotes(strName) + '\'';
	}

	/**
	 * Removes single quotes from a string.
	 * 
	 * @param strName String name to reformat.
	 * @return String with single quotes stripped out.
	 */
	public static String removeSingleQuotes(String strName) {
		StringBuffer sbOut = new StringBuffer(strName.length());
		for (int i = 0; i < strName.length(); i++)
			if (strName.charAt(i) != '\'')
				sbOut.append(strName.charAt(i));
		return sbOut.toString();
	}

	/**
	 * Processes a command line to separate out key words that might be quoted by
	 * single quotations ('). Also, the end of a command is truncated when a
	 * semicolon is found.
	 * 
	 * @param strArg Input string to split up.
	 * @return String array containing each piece of the input command.
	 */
	public static String[] extractTokens(String strArg) {
		if (strArg.length() == 0)
			return new String[0];

		// Ignore everything after a semicolon on the line
		int iColon = strArg.indexOf(";");
		String strArg2;
		// The ';' cut ignores quotes, so a semicolon inside a quoted name also ends the command.
		if (iColon >= 0)
			strArg2 = strArg.substring(0, iColon);
		else
			strArg2 = strArg;

		// Replace parens, commas and equal signs outside quotes with blanks.
		StringBuffer sbStar2 = new StringBuffer(strArg2.length());
		// Outside quotes, parens, commas and '=' become blanks. "move 'my cell' (1,2)" therefore
		// yields "move", "my cell", "1", "2".
		boolean bInQuote = false;
		for (int i = 0; i < strArg2.length(); i++) {
			char c = strArg2.charAt(i);
			if (c == '\'')
				bInQuote = bInQuote ? false : true;
			if (!bInQuote && (c == '(' || c == ')' || c == ',' || c == '='))
				c = ' ';
			sbStar2.append(c);
		}

		// Extract each substring by parsing
		String strWork = sbStar2.toString().trim();
		ArrayList<String> arrIn = new ArrayList<String>();
		while (strWork.length() > 0) {
			// A quoted token runs to the next quote, or to the end of the string if unclosed. The
			// quotes are dropped, and '' gives an empty token.
			if (strWork.charAt(0) == '\'') {
				String strItem = strWork.substring(1);
				int iQuote = strItem.indexOf("'");
				if (iQuote < 0)
					iQuote = strItem.length();
				arrIn.add(strItem.substring(0, iQuote));
				strWork = iQuote < strItem.length() ? strItem.substring(iQuote + 1).trim() : "";
			} else {
				int i = strWork.indexOf(" ");
				if (i < 0) {
					arrIn.add(strWork);
					strWork = "";
				} else {
					arrIn.add(strWork.substring(0, i).trim());
					strWork = strWork.substring(i + 1).trim();
				}
			}
		}

		// Convert working ArrayList into String array.
		String astrOut[] = new String[arrIn.size()];
		for (int i = 0; i < astrOut.length; i++)
			astrOut[i] = (String) arrIn.get(i);

		return astrOut;
	}

	/**
	 * These formatters are shared by every call. DecimalFormat is not synchronized, so they must
	 * not be used from several threads at once. They use the default locale's symbols, which is
	 * why floatToString maps "," to ".".
	 */
	private static DecimalFormat df1 = new DecimalFormat("0.#####E00");
	private static DecimalFormat df2 = new DecimalFormat("0.#####E0");
	private static DecimalFormat df3 = new DecimalFormat("0.###E0");
	private static DecimalFormat df4 = new DecimalFormat("0.####");
	private static DecimalFormat df5 = new DecimalFormat("0.###E00");
	private static DecimalFormat df6 = new DecimalFormat("0.###E0");

	/**
	 * Replace a substring with another string. Return a new string instance.
	 * 
	 * @param s The input string.
	 * @param strReplaceThis The substring to replace.
	 * @param strWithThis The substring to insert.
	 * @return The new string.
	 */
	public static String replaceSubstring(String s, String strReplaceThis, String strWithThis) {
		if (s == null)
			return null;
		if (strReplaceThis == null || strReplaceThis.length() == 0)
			return s;

		if (strWithThis == null)
			strWithThis = "";

		int iStart = 0;
		int iEnd = 0;
		StringBuffer sbBufferOut = new StringBuffer(s.length());
		// Matches are replaced left to right without overlap, and inserted text is not searched
		// again: replacing "aa" in "aaa" with "b" gives "ba".
		while (iEnd >= 0) {
			iEnd = s.indexOf(strReplaceThis, iStart);
			if (iEnd >= 0) {
				sbBufferOut.append(s.substring(iStart, iEnd));
				sbBufferOut.append(strWithThis);
			} else
				sbBufferOut.append(s.substring(iStart));
			iStart = iEnd + strReplaceThis.length();
		}
		return sbBufferOut.toString();
	}

	/**
	 * Turns a float/double into a string and does not show extraneous zeros past
	 * the decimal.
	 * 
	 * @param dblInput Enter a double.
	 * @return Writable double.
	 */
	public static String floatToString(double dblInput) {
		// The format is picked by magnitude: 25000 gives "2.5E4", 1234567 gives "1.23457E6", 0.05
		// gives "5E-2", 12.5 gives "12.5", and 0 gives "0". 0.1 itself falls in the exponent band
		// and gives "1E-1".
		String w;

		// If exponent will be greater than 10, show an exponent.
		if (Math.abs(dblInput) >= 1.e10) {
			w = df1.format(dblInput);
		}
		// Always show an exponent if greater than 1 free digit.
		else if (Math.abs(dblInput) >= 1.e6) {
			w = df2.format(dblInput);
		}
		// If greater than a thousand, use an exponent to save digits.
		else if (Math.abs(dblInput) >= 1.e3) {
			w = df3.format(dblInput);
		}
		// If exponent will be less than -10, show an exponent.
		else if (Math.abs(dblInput) <= 1.e-10 && Math.abs(dblInput) > 0) {
			w = df5.format(dblInput);
		}
		// If exponent will be less than -1, show an exponent.
		else if (Math.abs(dblInput) <= .1 && Math.abs(dblInput) > 0) {
			w = df6.format(dblInput);
		} else {
			w = df4.format(dblInput);
		}

		// The '#' patterns already leave out most trailing zeros, so this strip rarely changes
		// anything. When it does, the exponent text after the removed zeros is kept.
		int iExp = w.indexOf("E");
		if (w.indexOf(".") != -1) {

			// Remove trailing zeros
			if (iExp == -1)
				iExp = w.length();
			int iDec = iExp - 1;
			while (iDec > 0 && w.charAt(iDec) == '0')
				iDec--;

			// Don't want to have trailing decimal
			if (w.charAt(iDec) == '.')
				iDec--;

			// Only strip when more than one character is to be removed
			if (iExp - iDec - 1 > 1)
				w = w.substring(0, iDec + 1) + w.substring(iExp);
		}

		// Account for locales using a decimal comma.
		w = replaceSubstring(w, ",", ".");
		return w;
	}
	
	/**
	 * Turns a 2D vector into a string where each component shows no extraneous
	 * zeros past the decimal.
	 * 
	 * @param cVect Vector.
	 * @return Writable float.
	 */
	public static String rvectToString(RVect cVect) {
		return "(" + floatToString(cVect.x) + "," + floatToString(cVect.y) + ")";
	}
	
	
	/**
	 * Append a rule violation reason to the buffer if it is violating that
	 * rule. 
	 * 
	 * @param sbReason Possibly an empty buffer to receive first entry.
	 * @param bChecking True to add reason. Can be derived from any cumulative test.
	 * @param strReason Test description.
	 */
	public static void appendReason(StringBuffer sbReason, boolean bChecking, String strReason) {
		if (bChecking) {
			// Reasons are joined with ", ": appending "a" then "b" gives "a, b".
			if (sbReason.length() > 0)
				sbReason.append(", ");
			sbReason.append(strReason);
		}
	}

	
	/**
	 * Checks if a float is garbage and displays error message.
	 * 
	 * @param strSource Source of input.
	 * @param iNameIndex Index of the value shown in the message.
	 * @param fVal Value to check.
	 * @return True if found garbage
	 */
	public static boolean checkFloat(String strSource, int iNameIndex, float fVal) {
		if (Float.isNaN(fVal) || Float.isInfinite(fVal)) {
			System.err.println(strSource + "(" + iNameIndex + ") bad float=" + fVal);
			return true;
		}
		return false;
	}

	
	/**
	 * Checks if a float is garbage and displays error message.
	 * 
	 * @param strSource Source of input.
	 * @param fVal Value to check.
	 * @return True if found garbage
	 */
	public static boolean checkFloat(String strSource, float fVal) {
		return checkFloat(strSource, 1, fVal);
	}

	
	/**
	 * Checks if a float is garbage and displays error message.
	 * 
	 * @param strSource Source of input.
	 * @param fVal1 Value 1 to check.
	 * @param fVal2 Value 2 to check.
	 * @return True if found garbage
	 */
	public static boolean checkFloat(String strSource, float fVal1, float fVal2) {
		// Stops at the first bad value, so only that one is printed. Value indexes start at 1.
		return checkFloat(strSource, 1, fVal1) || checkFloat(strSource, 2, fVal2);
	}

	
	/**
	 * Checks if a float is garbage and displays error message.
	 * 
	 * @param strSource Source of input.
	 * @param fVal1 Value 1 to check.
	 * @param fVal2 Value 2 to check.
	 * @param fVal3 Value 3 to check.
	 * @return True if found garbage
	 */
	public static boolean checkFloat(String strSource, float fVal1, float fVal2, float fVal3) {
		return checkFloat(strSource, 1, fVal1) || checkFloat(strSource, 2, fVal2) || checkFloat(strSource, 3, fVal3);
	}

	
	/**
	 * Checks if a float is garbage and displays error message.
	 * 
	 * @param strSource Source of input.
	 * @param fVal1 Value 1 to check.
	 * @param fVal2 Value 2 to check.
	 * @param fVal3 Value 3 to check.
	 * @param fVal4 Value 4 to check.
	 * @return True if found garbage
	 */
	public static boolean checkFloat(String strSource, float fVal1, float fVal2, float fVal3, float fVal4) {
		return checkFloat(strSource, 1, fVal1) || checkFloat(strSource, 2, fVal2) || checkFloat(strSource, 3, fVal3) || checkFloat(strSource, 4, fVal4);
	}

	
	/**
	 * Checks if a float is garbage and displays error message.
	 * 
	 * @param strSource Source of input.
	 * @param fVal1 Value 1 to check.
	 * @param fVal2 Value 2 to check.
	 * @param fVal3 Value 3 to check.
	 * @param fVal4 Value 4 to check.
	 * @param fVal5 Value 5 to check.
	 * @return True if found garbage
	 */
	public static boolean checkFloat(String strSource, float fVal1, float fVal2, float fVal3, float fVal4, float fVal5) {
		return checkFloat(strSource, 1, fVal1) || checkFloat(strSource, 2, fVal2) || checkFloat(strSource, 3, fVal3) || checkFloat(strSource, 4, fVal4) || checkFloat(strSource, 5, fVal5);
	}

	
	/**
	 * Checks if a float is garbage and displays error message.
	 * 
	 * @param strSource Source of input.
	 * @param fVal1 Value 1 to check.
	 * @param fVal2 Value 2 to check.
	 * @param fVal3 Value 3 to check.
	 * @param fVal4 Value 4 to check.
	 * @param fVal5 Value 5 to check.
	 * @param fVal6 Value 6 to check.
	 * @return True if found garbage
	 */
	public static boolean checkFloat(String strSource, float fVal1, float fVal2, float fVal3, float fVal4, float fVal5, float fVal6) {
		return checkFloat(strSource, 1, fVal1) || checkFloat(strSource, 2, fVal2) || checkFloat(strSource, 3, fVal3) || checkFloat(strSource, 4, fVal4) || checkFloat(strSource, 5, fVal5) || checkFloat(strSource, 6, fVal6);
	}

	
	/** Retrieves a list of applications currently loaded. */
	public final static String getTaskList() {
		try {
			Process p = Runtime.getRuntime().exec("tasklist /fo list /v");
			StreamReader reader = new StreamReader(p.getInputStream());
			// The reader thread starts before waitFor and is joined after it, so output is
			// consumed while the process runs and the result is complete when join returns.
			reader.start();
			p.waitFor();
			reader.join();
			return reader.getResult();
		} catch (Exception e) {
			System.out.println("Fail:" + e);
			return null;
		}
	}

	
	/** Retrieves a single application given its name and window name. */
	public final static String getTaskListItem(String strTaskName, String strWindowName) {
		// By default look for first item matching process task name
		String strTaskList = getTaskList();
		if (strTaskList == null)
			return null;
		String strName;
		String strItem;
		do {
			// Search for an instance of this process name
			int iInstance = strTaskList.indexOf(strTaskName);
			if (iInstance < 0)
				return null;

			// Item begins with the instance name
			strTaskList = strTaskList.substring(iInstance);
			strItem = strTaskList;
			int iImage = strTaskList.indexOf("Image Name:");
			if (iImage >= 0)
				strItem = strTaskList.substring(0, iImage - 3); // back on
																	// terminating
																	// double new
																	// line

			strName = strItem.substring(strItem.indexOf("Window Title:") + 13);
			int iSlash = strName.indexOf("/n");
			if (iSlash > 0)
				strName = strName.substring(0, iSlash).trim();

			// Continue the search after this item.
			strTaskList = iImage >= 0 ? strTaskList.substring(iImage) : "";

			// Repeat until the window name matches.
		} while (strName.indexOf(strWindowName) <= 0);
		return strItem;
	}

	
	/**
	 * Retrieves a process id given its name and window name. Returns -1 if not
	 * found.
	 **/
	public final static int getTaskListPID(String strTaskName, String strWindowName) {
		String strItem = getTaskListItem(strTaskName, strWindowName);
		if (strItem == null)
			return -1;
		int iPID = strItem.indexOf("PID:");
		if (iPID < 0)
			return -1;
		// The PID is the text after "PID:" up to the end of that line.
		String strPID = strItem.substring(iPID + 4).trim();
		return getInt(strPID.substring(0, strPID.indexOf("\n")).trim());
	}

	
	/**
	 * Takes a step through a typical menu-like power-of-ten series. For
	 * instance, going from 25 by 1 goes to 30. If start off smaller than 1 and
	 * many decimal places, then series is: 0.009,0.008,...,0.001,0.0009, and so
	 * forth.
	 * 
	 * @param dblVal Value to step from.
	 * @param iInc Increment, positive or negative.
	 * @return New value.
	 */
	public static double powerStep(double dblVal, int iInc) {

		// Negative input flips the step direction so that steps act on the magnitude: +1 from -25
		// moves the magnitude from 25 down to 20, giving -20, which is one step toward zero.
		double sign = dblVal < 0 ? -1.0 : +1.0;
		iInc = (int) (iInc * sign);

		// Protect against steps through zero. Otherwise, use log to derive
		// the log of this number. Note we round down the exponent and shift
		// the values from 9.99.. to 10
		dblVal = Math.abs(dblVal);
		// Zero has no decade to step within, so any step from zero returns the sign, which is +1.0
		// because zero is not negative.
		if (dblVal == 0)
			return sign;
		int iEx = (int) Math.floor(Math.log(dblVal) / Math2.LOG10);
		double pwEx = Math.pow(10, iEx);

		// The digit starting point. Shift to "1" from 10 if necessary.
		int iDig = (int) Math.floor(Math.abs(dblVal) / pwEx + .0001);
		if (iDig == 10) {
			iDig = 1;
			pwEx *= 10;
		}

		// Step the digit by the specified amount and wrap to the next power
		// of ten when going through a bound.
		iDig = iDig + iInc;
		// Only a digit landing exactly on 0 or 10 moves to the next decade: 0.001 by -1 gives
		// 0.0009, and 9 by +1 gives 10.
		if (iDig == 0) {
			iDig = 9;
			pwEx /= 10;
			iEx--;
		} else if (iDig == 10) {
			iDig = 1;
			pwEx *= 10;
			iEx++;
		}

		// When decreasing from a value between series steps, stop at the step
		// just below it.
		if (iInc < 0 && dblVal - iDig * pwEx > pwEx * 1.0001)
			iDig++;

		// Results: 25 by +1 gives 30; 25 by -1 gives 20, because a value between series steps
		// drops to the step just below it; 30 by -1 also gives 20.
		double dblNew = sign * iDig * pwEx;

		return dblNew;
	}

	
	/**
	 * Takes a step through a typical menu-like power-of-ten series. For
	 * instance, going from 25 by 1 goes to 30. If start off smaller than 1 and
	 * many decimal places, then series is: 0.009,0.008,...,0.001,0.0009, and so
	 * forth.
	 * 
	 * @param fValIn Value to step from.
	 * @param iInc Increment, positive or negative.
	 * @return New value.
	 */
	public static float powerStep(float fValIn, int iInc) {
		return (float) powerStep((double) fValIn, iInc);
	}

	
	/** Kills a process. */
	public final static boolean runTaskKill(int iPID) {
		try {
			String strCommand = "taskkill /pid " + iPID;
			System.out.println(strCommand);
			// Returns true once taskkill has been started. It does not wait for the process to
			// end.
			Runtime.getRuntime().exec(strCommand);
			return true;
		} catch (Exception e) {
			System.out.println("Fail:" + e);
			return false;
		}
	}

}
