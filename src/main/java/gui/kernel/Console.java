/*
 * Provides the GUI console: an output text area in a scroll pane above a prompt input field.
 * Output is buffered: write appends to sbCopyOutput and clears the updated flag, and a Swing timer
 * every 400 ms copies the buffer into the text area only when that flag is clear. Enter pushes the
 * typed command to the bridge, Escape sends an interrupt and F3 recalls the last command.
 * saveState writes the text as numbered lines and restoreState reads it back; a popup menu on the
 * output offers save, select all, copy and find.
 */
package gui.kernel;

import gui.kernel.swing.InputBox;
import gui.kernel.swing.JPanel2;
import gui.kernel.swing.JTextArea2;
import gui.util.Convert;
import gui.util.Parser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * This class is the kernel console
 *    class whose objects represent the console of the GUI: a text input field and an output area.
*/
public class Console extends JPanel {
	/**
	 * Shows the buffered output; while updated is false it lags behind sbCopyOutput.
	 */
	public JTextAreaOutput taOutput;
   public JScrollPane spOutput;
	public InputBox ibInput;
   private String oldinput      = null;
// Last entered command, recalled with F3

   StringBuffer sbCopyOutput = new StringBuffer();
// To avoid slowing down the system updates ui.taOutput.setText(string) only when necessary

   public static GiicInfo giSaveMode = new GiicInfo( "Giic", "ConsoleSaveMode", "1" );
// 0 - don't save console, 1 = save all, 2 = savesize
   public static GiicInfo giSaveSize = new GiicInfo( "Giic", "ConsoleSaveSize", "1000" );
// Save the last lines of the console

   public String getConsoleTextToSave()
   {  if( giSaveMode.getInt() == 0 ) {
         return "";
         } 
      else {
         String s = getUpdatedConsoleString();
         if( giSaveMode.getInt() == 1 )     // save all
            return s;
         else {
            // Any mode other than 0 or 1 takes this branch; the assert only checks it when
            // assertions are enabled.
            assert giSaveMode.getInt() == 2;
            int nLines = giSaveSize.getInt();
            if( nLines <= 0 || s.length() == 0 )
               return "";
            else {
               // Counts newlines back from the end; for s = "a\nb\nc\n" and nLines = 2 it stops at
               // index 3 and returns "\nc\n", so the result starts with a newline and a trailing
               // newline counts as one line.
               for( int i = s.length() - 1; i >= 0; i-- ) {
                  if( s.charAt( i ) == '\n' ) {
                     nLines--;
                     if( nLines == 0 ) {
                        return s.substring( i );
                        }
                     }
                  }
               // Fewer newlines than nLines means the whole text is kept.
               return s;
               }
            }
         }
      }

   /**
    * Only the output area and input box change state; super.setEnabled is not called, so the
    * panel's own flag stays as it was.
    */
   @Override
	public void setEnabled( boolean b )
   {  taOutput.setEnabled( b );
      ibInput.setEnabled( b );
      }

	public void setPrompt( String prompt )
	{  Ui.warnIfNotEventThread();
      // The prompt is the label of the input box, so getPrompt reads the same label back.
      ibInput.l.setText( prompt );
      }

   public String getPrompt()
   {  return ibInput.l.getText();
      }

   public Console()
   {  JPanel2 p1 = new JPanel2();
				// Set the layout for this input-output panel
		p1.setLayout( new BorderLayout() );
		p1.add( ibInput = new InputBox( "Prompt", 0 ), BorderLayout.CENTER );

      ibInput.tf.addKeyListener( new KeyListener()
         {  public void keyTyped  ( KeyEvent e )
				{}
				public void keyReleased( KeyEvent e )
				{}
            public void keyPressed( KeyEvent e )
            {  int key = e.getKeyCode();
               // Non-empty input goes to the bridge without being echoed into the output here, and
               // is kept for F3.
               if( key == KeyEvent.VK_ENTER )
               {  // Empty input just writes an empty line
                  String str = ibInput.tf.getText();
                  if( str.equals( "" ) )
                     writeln("");
                  else {
                     BaseManager.getBridge().commandPush( str );
                     oldinput = str;	// saves for next time
                     ibInput.tf.setText( "" );
                     }
                  }
               else if( key == KeyEvent.VK_ESCAPE  )
               {  // Interrupt
                  // The field is cleared before the interrupt, so a half-typed command is dropped.
                  ibInput.tf.setText("");
                  BaseManager.getBridge().sendInterrupt();
                  }
               else if( key == KeyEvent.VK_F3  )
               {  if( oldinput != null )
                  {  ibInput.tf.setText( oldinput );
                     // Selecting the recalled text lets the next keystroke replace it.
                     ibInput.tf.selectAll();
                     }
                  }
               }
         	} );

			// Set the layout for this window
		setLayout( new BorderLayout() );

				// Add output panel
      add( spOutput = new JScrollPane( taOutput = new JTextAreaOutput() ), BorderLayout.CENTER );
				// Add input text field
		add( p1, BorderLayout.SOUTH );

				// Monospaced output font
		taOutput.setFont( new Font("monospaced", Font.PLAIN, 11) );
      // The popup menu registers itself on the text area in its constructor, so no reference to it
      // is kept here.
      new ConsoleTextPopupMenu( taOutput );

			//Allow the window to get smaller than its initial size
		setMinimumSize(new Dimension(0, 0));

		// Update console every 400 milliseconds
		new Timer( 400, new ActionListener() {
			// A javax.swing.Timer fires on the event dispatch thread, so the text area is only set
			// from that thread.
			public void actionPerformed( ActionEvent e )
			{  updateConsole();
			  }
			} ).start();

		setPrompt("prompt");
      }

	/**
	 * While the text area is in sync it is read directly; otherwise the buffer holds the newer
	 * text.
	 */
	public String getUpdatedConsoleString()
   {  if( updated )
         return taOutput.getText();
      else
         return sbCopyOutput.toString();
      }

	/**
	 * False whenever sbCopyOutput holds text the text area does not show yet.
	 */
	boolean updated = true;

	void updateConsole()
	{	if( updated ) return;
		String s = sbCopyOutput.toString();
		updated = true;
		// setText replaces the whole content, so its cost grows with the buffer; batching writes
		// into one timer tick keeps that to once per 400 ms.
		taOutput.setText( s );
		}

	/**
	 * StringBuffer appends are synchronized, and this method only appends and sets the flag
	 * without touching the text area.
	 */
	public void write( String s )
	{	sbCopyOutput.append( s );
			// The text area is refreshed later by updateConsole()
		updated = false;
		}

	public void writeln( String s )
		{	write( s + "\n" ); }

	public void resetState()
	{	Ui.warnIfNotEventThread();
      // setConsoleText already clears updated; the text area is emptied on the next timer tick or
      // updateConsole call.
      setConsoleText( "" );
		updated = false;
		ibInput.tf.setText( "" );
      // Clearing the recall means F3 does nothing until a new command is entered.
      oldinput = null;
		}

	public void setConsoleText( String s )
	{	sbCopyOutput = new StringBuffer( s );
		updated = false;
		}

	/**
	 * Writes a header line "version console", then each line of text as "version+1 text ..."
	 * ending in CRLF; for "ab\ncd" with version 5 that gives "5 console", "6 text ab", "6 text
	 * cd".
	 */
	public void saveState( BufferedWriter writer, int version ) throws IOException
	{	String s = getUpdatedConsoleString();
		// Search for NEWLINE in the text
		String sNewLine = Convert.testContentNewLine( s );
		writer.write( version + " console" + "\r\n" );
		// The increment happens once in the loop's initializer, so all text lines share version+1.
		for( version++; s != null; ) {
			int i = s.indexOf( sNewLine );
			if( i == -1 ) break;
			writer.write( version + " text " + s.substring( 0, i ) + "\r\n" );
			s = s.substring( i + sNewLine.length() );
			}
		// A remainder after the last newline is written only when it is non-empty, so a trailing
		// newline leaves no empty text line.
		if( ! s.equals( "" ) )
		   writer.write( version + " text " + s + "\r\n" );
      }

	public void restoreState( Parser parser, int version ) throws IOException
	{	Ui.warnIfNotEventThread();
		// The parser is reset before parseText reads the text recorded for this version, and the
		// result replaces the buffer.
		parser.reset();
		StringBuffer sb = parser.parseText( version, false );
		setConsoleText( sb.toString() );
		// Pushes the restored text at once instead of waiting for the timer.
		updateConsole();
   }

/**
 * Output area whose mouse wheel either changes the shared font size or passes the event on.
 */
public class JTextAreaOutput extends JTextArea implements MouseWheelListener
{  public JTextAreaOutput()
   {  super();
      addMouseWheelListener( this );
      }

   public void mouseWheelMoved( MouseWheelEvent e )
   {  if ( JTextArea2.applyMouseWheelMoved( e ) ) {
         applyFontSize();
         }
      else {
         e.getComponent().getParent().dispatchEvent( e );
         }
      }

   public void applyFontSize()
   {  int size = JTextArea2.getFontSize();
      // The early return keeps paint, which calls this every time, from setting the font and
      // repainting the frame on each pass.
      if( getFont().getSize() == size )
         return;
      setFont( new Font( "monospaced", Font.PLAIN, size ) );
      BaseManager.getMainFrame().repaint();
      }

   public void paint( Graphics g )
   {  applyFontSize();
      super.paint( g );
      }
   }

/**
 * Right-click menu for a text area, offering save, select all, copy, find and find next; the
 * area's mouse events open it.
 */
public class ConsoleTextPopupMenu extends JPopupMenu2
	implements ActionListener, MouseListener
	{  public static final String 	sSave       = "Save";
      public static final String     sSelectAll  = "Select All";
      public static final String     sCopy       = "Copy";
      public static final String     sFind       = "Find...";
      public static final String     sFindNext   = "Find next";

	public ConsoleTextPopupMenu( JTextArea ta )
		{	this.ta= ta;
			if( ta != null ) {
				ta.addMouseListener( this ); 	// Interaction with area
	    		ta.addKeyListener( this );
				}
			// A heavyweight popup is used, so it is not drawn inside the Swing component tree.
			setLightWeightPopupEnabled( false );
			JMenuItem mi;
			add( mi= new JMenuItem( sSave, KeyEvent.VK_S ) );	mi.addActionListener(this);
			addSeparator();
			add( mi= new JMenuItem( sSelectAll, KeyEvent.VK_A ) );	mi.addActionListener(this);
			add( mi= new JMenuItem( sCopy, KeyEvent.VK_C ) );			mi.addActionListener(this);
			addSeparator();
			add( mi= new JMenuItem( sFind, KeyEvent.VK_F ) );	       mi.addActionListener(this);
         mi.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F, InputEvent.CTRL_MASK ) );
			add( mi= new JMenuItem( sFindNext, KeyEvent.VK_N ) );	    mi.addActionListener(this);
         // Find next is reached with Ctrl+L, while N is only its menu mnemonic.
         mi.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_L, InputEvent.CTRL_MASK ) );
			}

      JTextArea ta;

      // Save the text of ta to the given file
		public void saveFile( final String fileName )
		{	if( fileName == null || fileName.length() == 0 ) return;
			BaseManager.setStatus("Saving " + fileName + "...");
			// The save runs on a new thread, so the busy state and status are set while the UI
			// keeps responding; the status reports success or failure.
			new Thread() {
				public void run()
				{	BaseManager.getMainFrame().showBusyNow();
					String text = ta.getText();
					if( !Convert.saveWrappedText( fileName, text, 1000, null ) ) {
								BaseManager.getMainFrame().showBusy( false );
								BaseManager.setStatus("Could not save " + fileName);
								return;
								}
					BaseManager.getMainFrame().showBusy( false );
					BaseManager.setStatus("Saved " + fileName);
					}
				} .start();
			}

      private String sFileFilter= "Text files (*.txt)";
      private  String sFileExt  = ".txt";

      String findText;

      @Override
      public void 	actionPerformed( ActionEvent e )
      {	String cmd = e.getActionCommand();
         // Events with an empty action command fall back to the source component's name.
         if( cmd.length() == 0 )
         {	JComponent jc = (JComponent) e.getSource();
            cmd = jc.getName();
            }
         if( cmd.equals( sSave ) )
         {	String fileName = Ui.pickSaveFileDialog( "Save as", "", sFileFilter, sFileExt, true, true );
            // A null name means the dialog was cancelled, so the status is cleared and nothing is
            // saved.
            if( fileName == null ) {
               BaseManager.setStatus("");
               return;
               }

            // A bare name (picked in the current path) is taken there, as importRecord0 does.
            if( Convert.getFilePath( fileName ).length() == 0 ) fileName = BaseManager.getCurrentPath() + fileName;
            this.saveFile( fileName );
            }
         else if( cmd.equals( sSelectAll ) ) {
            ta.selectAll();
            }
         else if( cmd.equals( sCopy ) ) {
            ta.copy();
            }
         else if( cmd.equals( sFind ) ) {
            // The text is kept in findText, so Find next searches for the same text later.
            findText = Ui.editStringDialog( "Find", "What?", "", 40, null );
            if( findText == null || findText.length() == 0 )
               return;
            // Both find actions pass true, so searches ignore case.
            if( runFind( false, true ) )
               BaseManager.setStatus("Find \"" + findText + "\"");
            else
               BaseManager.setStatus("Find \"" + findText + "\": No match");
            }
         else if( cmd.equals( sFindNext ) ) {
            if( runFind( true, true ) )
               BaseManager.setStatus("Find next \"" + findText + "\"");
            else
               BaseManager.setStatus("Find next \"" + findText + "\": No (more) matches");
            }
         }

      /**
       * Finds findText from the start, or from one past the caret's dot for next, and selects the
       * match; returns false on empty text or no match.
       */
      public boolean runFind( boolean next, boolean case_insensitive ) {
         if( findText == null || findText.length() == 0 )
            return false;
         // Because a match leaves the dot at its start, searching from dot + 1 skips it: for
         // "abab" and "ab" the first match is 0 and the next search starts at 1 and finds 2.
         int i = next ? ta.getCaret().getDot() + 1 : 0;
         String s = ta.getText();
         if( case_insensitive )
            i = s.toUpperCase().indexOf( findText.toUpperCase(), i );
         else
            i = s.indexOf( findText, i );
         if( i < 0 )
            return false;

   // Cursor is a pipe | and is before character of index i
   //    abcd|
   //    abc|d
   //    ab|cd
   //    a|bcd
   //     |abcd
   // getDot() returns this cursor position

         ta.getCaret().setDot( i + findText.length() );
         // Setting the dot at the end and moving it to i selects the match and leaves the dot at
         // its start, which runFind uses as the base for the next search.
         ta.getCaret().moveDot( i );
         return true;
         }

		public void mouseEntered(MouseEvent e)
			{}
		public void mouseExited(MouseEvent e)
			{ }
		public void mousePressed(MouseEvent e)
		{	// Give this interface focus to receive keyboard events and focus
         if( ta != null )
				ta.requestFocus();
			}
		public void mouseReleased(MouseEvent e)
			{}

		public void mouseClicked(MouseEvent e)
		{   if( ! ta.isEnabled() ) return;
			// The popup opens only on the third (right) mouse button.
			if( ( e.getModifiers() & InputEvent.BUTTON3_MASK ) != 0 ) {   //Pop-up menu on Windows and Unix
				Ui.showPopup( this, ta, e );
         	}
         }
		}
	} // class Console
