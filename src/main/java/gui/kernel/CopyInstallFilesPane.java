/*
 * Lets the user choose where install files are copied and how: a read-only source field filled
 * from BaseManager.getItascaPath, an editable destination filled from the given name, a browse
 * button and three radio choices, with copying only missing files selected first. Choosing to skip
 * copying disables the destination field and the browse button; the other choices enable them. The
 * browse button opens a directory dialog, starts it at the destination or, if that folder test
 * fails, at the My Documents path, writes the pick into the destination field and keeps the
 * dialog's path for getPath.
 */
package gui.kernel;

import gui.kernel.swing.ButtonGroup2;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** A panel to pick the destination directory for copying install files
 * and whether to copy missing files, all files or nothing.
 * */
class CopyInstallFilesPane extends JPanel 
							implements ActionListener
   {  public static final String sFileTip= "Pick directories";
      
      public InputBox iSource, iName;
      
      /**
       * Stays null until a directory is picked with the browse button; editing the destination
       * field by hand does not change it.
       */
      public String    path= null;
      public String    filemask= "*.*";
      public String    fileext= null;
      
		// Special features
		public JRadioButton rbReplace;
		public JRadioButton rbNew;
		public JRadioButton rbSkip;
		public JButton2  bFile;
      
   public CopyInstallFilesPane( String name)
   {  JPanel2 p= new JPanel2( new BorderLayout() );
      p.setBorder( BorderFactory.createTitledBorder("Locations:"));
		// The spaces in the label line it up with the Destination label above the fields.
		p.add(  iSource= new InputBox( "      Source:", 0, 0, 50 ), BorderLayout.NORTH );
		iSource.tf.setEditable(false);
		p.add(  iName= new InputBox( "Destination:", 0, 0, 50 ), BorderLayout.CENTER );
		p.add( bFile= new JButton2( "",false,Icons.iiSave.getIcon(), this,
				sFileTip,
				' ' ), BorderLayout.EAST ); bFile.setMargin(0); bFile.setFocusTraversable(false);

      JPanel2 p1= new JPanel2( new GridLayout(1,3) );
		p1.add( rbNew    = new JRadioButton( "Copy missing files?", true  ) );
		rbNew.addActionListener( this );
		p1.add( rbReplace= new JRadioButton( "Copy all files?", false  ) );
		rbReplace.addActionListener( this );
		p1.add( rbSkip= new JRadioButton( "Skip copying?"   , false ) );
		rbSkip.addActionListener( this );
		// All three radio buttons go in one group with this panel as their listener, so any change
		// of choice reaches updateEnabled.
		new ButtonGroup2( rbNew, rbReplace, rbSkip );
		
      iSource.tf.setText( BaseManager.getItascaPath() );
      iName.tf.setText  ( name                       );

      setLayout( new BorderLayout() );
		add( p, BorderLayout.CENTER );
		add( p1, BorderLayout.SOUTH );
      // Matches the initial enabled state to the selected choice; with copying missing files
      // selected, both controls are enabled.
      updateEnabled();
      }
	
   public void actionPerformed( ActionEvent ae )
   {  ae.getActionCommand();
      if( ae.getSource() == bFile )
      {  String picked_file= null;
         // The local path shadows the field, which is why the result below is stored through
         // this.path.
         String path= Convert.fixPath( iName.tf.getText() );
         // If the destination folder test fails, the dialog starts in the My Documents path
         // instead.
         if( !BaseManager.testCreateDirectory( path, "Folder", true ) ) path= BaseManager.getMyDocumentsPath();
			picked_file= Ui.runFileDirectoryDialog( "Save", "Pick directory", path );
			// A cancelled dialog returns null and leaves the field and the stored path unchanged.
			if( picked_file != null )
			{  iName.tf.setText(picked_file);
				// The stored path comes from the file dialog, not from the text written into the
				// field.
				this.path= Ui.getFileDialogPath();
				repaint();
				}
         }
		else
			updateEnabled();
		}
	
	public void updateEnabled()
	{	boolean changeName= !rbSkip.isSelected();
		iName.setEnabled(changeName);
      bFile.setEnabled(changeName);
		}
   
   public String getPath() { return this.path; }
   
   }  // class CopyInstallFilesPane
