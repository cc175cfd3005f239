/*
 * A node of a singly linked list of commands, whose code says what it carries: the caller's code
 * with text, or preset codes 10 for nothing, 11 for a byte, 12 for an int and 13 for text. Text
 * has control characters removed on entry, and setFileInfo tags the item with a file name and
 * line.
 */
package gui.kernel;

import gui.util.Convert;

public class CommandItem {
   public byte code;
   public int data;
   public String cmd;

   public String filename;
   public int fileline;
   public void setFileInfo(String filename, int fileline) {
      this.filename= filename;
      this.fileline= fileline;
      }
   
	CommandItem next;		// used in linked list

// Item with the given code and command text
   public CommandItem(byte code, String cmd) {
      this.code= code;
      this.cmd = Convert.removeControlCharacters(cmd);
      next= null;
      }

   public CommandItem() {
      this.code= 10;
      next= null;
      }

   /**
    * The byte is widened into the int data field, so code 11 rather than the field tells it apart
    * from the int form.
    */
   public CommandItem(byte data) {
      this.code= 11;
      this.data= data;
      next= null;
      }
   public CommandItem(int data) {
      this.code= 12;
      this.data= data;
      next= null;
      }

   public CommandItem(String cmd) {
      this.code= 13;
      this.cmd = Convert.removeControlCharacters(cmd);
      next= null;
      }
   }
