/*
 * Writes a default preferences text to a given file. createFile creates or overwrites the file
 * with the contents of pref. An error while opening or writing is shown to the user in a dialog,
 * while an error on closing is only printed.
 */
package gui.main;

import gui.kernel.Ui;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class Startup {

    public static void createFile (String sFile) {
        BufferedWriter bw = null;
        try {
            // FileWriter replaces any existing file and uses the platform's default character
            // encoding.
            bw = new BufferedWriter(new FileWriter(sFile));
            bw.write(pref);
        } catch (IOException e) {
            Ui.messageDialog("File Error", e.getMessage());
        } finally {
            // Closing in finally flushes the buffered text and releases the file even when write
            // fails; bw stays null if the file could not be opened.
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each line is a nesting depth followed by a key and an optional value, with children one
     * level deeper than their parent, CRLF line endings and a closing 0 eof line; the two quick
     * plot entries each carry a count matching the item blocks below them, 1 and 2.
     */
    public static String pref =
            "0 header\r\n" +
            "1 code UDEC 6.0\r\n" +
            "1 type preferences\r\n" +
            "0 preference\r\n" +
            "1 confirm\r\n" +
            "2 new true\r\n" +
            "2 quit true\r\n" +
            "2 showwarnmsg true\r\n" +
            "1 project\r\n" +
            "1 plot\r\n" +
            "2 font\r\n" +
            "3 plotsize 10\r\n" +
            "3 capsize 10\r\n" +
            "1 browser\r\n" +
            "2 system true\r\n" +
            "2 units 0\r\n" +
            "2 struct true\r\n" +
            "2 solvefos false\r\n" +
            "2 be false\r\n" +
            "2 bb false\r\n" +
            "0 plots\r\n" +
            "1 quick 0\r\n" +
            "2 display\r\n" +
            "3 viewport\r\n" +
            "4 center 0,0\r\n" +
            "4 radius 1\r\n" +
            "4 orientation 0.0\r\n" +
            "2 command block altplot block\r\n" +
            "2 name block\r\n" +
            "2 count 1\r\n" +
            "2 item\r\n" +
            "3 name block\r\n" +
            "3 switch 1\r\n" +
            "1 quick 0\r\n" +
            "2 display\r\n" +
            "3 viewport\r\n" +
            "4 center 0,0\r\n" +
            "4 radius 1\r\n" +
            "4 orientation 0.0\r\n" +
            "2 command block altplot zone block lblue\r\n" +
            "2 name zone\r\n" +
            "2 count 2\r\n" +
            "2 item\r\n" +
            "3 name zone\r\n" +
            "3 switch 1\r\n" +
            "2 item\r\n" +
            "3 name block\r\n" +
            "3 switch 1\r\n" +
            "3 color 9\r\n" +
            "0 Tools\r\n" +
            "0 ColorDatabase\r\n" +
            "0 plotsetup\r\n" +
            "1 color true\r\n" +
            "1 landscape true\r\n" +
            "1 legend true\r\n" +
            "0 eof\r\n";
}
