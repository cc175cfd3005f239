/*
 * Writes the blocks of a GeoObject to a text command file and rebuilds a GeoObject from such a
 * file. exportFile writes a fixed header and then one command per block, skipping entry 0.
 * importFile reads line by line through the shared static line and lineNum fields, with updateLine
 * stripping leading blanks. It collects a UBlock from each line whose first word is block. It then
 * adds them all to the target with one common tolerance and splits sides where other blocks'
 * corners lie.
 */
package gui.main.tools.vgeo;

import gui.kernel.Ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class BlockFiler {
  /**
   * Text being parsed; importFile and updateLine both read and rewrite it, so importFile resets it
   * before each run.
   */
  static private String line;
  static private int lineNum;

  static public boolean exportFile(GeoObject mainblocklist, String fname) {
    //Write user blocks
    if (fname.indexOf(".") < 0) {
      fname = fname + ".dat";
    }
    BufferedWriter bw = null;
    try {
      bw = new BufferedWriter(new FileWriter(fname));

      bw.write("; UDEC blocks\r\n");
      bw.write("block config cell\r\n");
      float delta = 1.0e-3f;
      bw.write("block tolerance corner-round-length " + delta + "\r\n");
      // The minimum edge length written is twice the corner-round length, so 0.001 and 0.002.
      bw.write("block tolerance minimum-edge-length " + delta * 2.0f + "\r\n");
      // block 0 is the exterior outline, not a block
      for (int i = 1; i < mainblocklist.getBlockCount(); i++) {
        bw.write(mainblocklist.getBlock(i).getBlockCommand()+"\r\n");
      }
      bw.write("; EOF\r\n");
      bw.close();
    } catch (java.io.IOException e) {
      Ui.messageDialog("File error", e.getMessage()+"\n"+fname);
      return false;
    } finally {
      try {
        if (bw != null) {
          bw.close();
        }
      } catch (java.io.IOException e) {
        e.printStackTrace();
      }
    }

    return true;
  }

  /**
   * Strips leading spaces and tabs from line in place, e.g. two spaces and a tab before block 1
   * leave block 1; a line of only blanks becomes empty. line must be non-null.
   */
  static public void updateLine() {
    //gets rid of leading spaces and tabs
    int i = 0;
    for (; i < line.length(); i++) {
      char ic = line.charAt(i);
      if ( (ic == ' ') || (ic == '\t')) {
        continue;
      } else {
        break;
      }
    }
    if (i == 0) { //means there has been no space
      return;
    }

    if (i >= line.length()) {
      line = "";
    } else {
      line = line.substring(i);
    }
  }

  static public boolean importFile(String filename, GeoObject blocklist) {
    line = "";
    lineNum = 0;

    ArrayList vJPoints = new ArrayList(); //Entered points
    // The target is emptied before reading starts, so an import that fails leaves it without its
    // earlier contents.
    blocklist.clear();

    BufferedReader br = null;
    try {
      br = new BufferedReader(new FileReader(filename));

      boolean fgContinue = true;
      while (fgContinue) {
        line = br.readLine();

        if (line == null) {
          break; //EOF
        }
        lineNum++;

        updateLine();

        if (line.length() == 0) {
          continue;
        } //next line

        String commands = null;
        // Only the first space splits the command word from its trimmed arguments; a line with no
        // space is all command. Commands other than block are skipped, and a null from UBlock.read
        // adds nothing.
        int i = line.indexOf(" ");
        if (i > 0) {
          commands = line.substring(0, i);
          line = line.substring(i + 1).trim();
        } else {
          commands = line;
          line = "";
        }

        UBlock ublock = null;
        if (commands.equals("block")) { // block
          ublock = UBlock.read(line);
          if (ublock != null) vJPoints.add(ublock);
        }
      }
      // Corners are shared within a small tolerance, and a corner of one block lying on another
      // block's side splits that side.
      float tol = UBlock.computeTolerance(vJPoints);
      for (int i = 0; i < vJPoints.size(); i++) ((UBlock) vJPoints.get(i)).addTo(blocklist, tol);
      blocklist.intersectVerticesOnEdges(tol, null, null);
    } catch (java.io.IOException e) { //E.g. FileNotFound exception
      System.out.println("" + e);
      System.out.println("Stop reading: at " + lineNum + "\n");
      return false;
    } catch (NumberFormatException nfe) {
      System.out.println("" + nfe);
      System.out.println("Stop reading: at " + lineNum + "\n");
      return false;
    } finally { //Close the reader
      try {
        if (br != null) {
          br.close();
        }
      } catch (java.io.IOException e) {
        // do nothing
      }
    }
    return true;
  }
}
