package gui.kernel;

import gui.kernel.swing.BoxDialog;
import gui.kernel.swing.InputBox;
import gui.kernel.swing.JButton2;
import gui.kernel.swing.JPanel2;
import gui.util.Convert;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This is a basic pane for loading and saving data.
 * 
 */
public class SaveFilePane extends JPanel implements ActionListener
{

/** File button tool tip */
public static final String sFileTip = "View files and directories";


/** Input box */
public InputBox iName, iTitle;

/** Location of file */
public String path = null;

/** Default file mask to display */
public String filemask="*.*";

/** File extensions */
public String fileext=null;

/** File button */
public JButton2 bFile;

/** Titled border showing file location */
public TitledBorder tb;


/** Constructor */
public SaveFilePane(Icon icon)
{
	JPanel2 p2,p3;
	setLayout(new BorderLayout());
	
	/* Build file/title inputs */
	p2=new JPanel2(new BorderLayout());

	p2.setBorder(tb=BorderFactory.createTitledBorder("Location:"));
	if(icon!=null)p2.add(new JLabel(icon),BorderLayout.WEST);

	p2.add(iName=new gui.kernel.swing.InputBox(" Filename:",0,0,20),BorderLayout.CENTER);
	p2.add(bFile=new gui.kernel.swing.JButton2("",false,Icons.iiSave.getIcon(),this,SaveFilePane.sFileTip,' '),BorderLayout.EAST);
	bFile.setMargin(0);
	bFile.setFocusTraversable(false);

	iName.addFocusListener(new FocusListener()
	{
		public void focusGained(FocusEvent e){}
		// Leaving the name field splits off any directory into path.
		public void focusLost(FocusEvent e){cleanup();}
	});

	p3=new JPanel2(new BorderLayout());
	p3.setBorder(BorderFactory.createTitledBorder("Title"));
	p3.add(iTitle=new gui.kernel.swing.InputBox("",0,0,80),BorderLayout.CENTER);

	add(p3,BorderLayout.NORTH);
	add(p2,BorderLayout.CENTER);
}

/** Add key listener to sub components */
public void addKeyListener(KeyListener kl)
{
	// Listeners go on the text fields, since they are the components that receive the keys.
	iName.tf.addKeyListener(kl);
	iTitle.tf.addKeyListener(kl);
}

/** remove key listener from sub components */
public void removeKeyListener(KeyListener kl)
{
	iName.tf.removeKeyListener(kl);
	iTitle.tf.removeKeyListener(kl);
}

/** Init */
public void init(String path, String name, String ext, String title)
  {
	/* Remember file ext */
	fileext = ext==null ? null : ext.trim();

	/* Adjust the file mask */
	if(ext==null) filemask="*.*"; 
	else filemask="*"+fileext;

	if(title==null)title="";
	iTitle.tf.setText(title.trim());

	/* Set the name */
	if(name!=null) iName.tf.setText(name.trim());
	else		   iName.tf.setText("");

	// A given path also becomes the shared dialog path for later file dialogs.
	if(path==null) this.path=Ui.getFileDialogPath();
	else
	  {
		this.path=path;
		Ui.setFileDialogPath(this.path);
	  }

	// The mask is "*" plus the extension, e.g. ".txt" gives "*.txt". A null extension shows "*.*".
	tb.setTitle("Location: "+this.path+" ("+filemask+")");

	iName.tf.requestFocus();

	/* Clean up the filename */
	cleanup();
  }

  /** Action performed */
  public void actionPerformed(ActionEvent e)
  {
      String command=e.getActionCommand();

      if(e.getSource()==bFile) /* Browse for file button */
        {
					String s=
						Ui.pickSaveFileDialog(
							"Save", /* Title */
							"", /* Default path */
							filemask, 	
							fileext, /* Default ext if no ext is entered */
							false,
							false);

					/* Show file */
					if(s!=null)
						{
						iName.tf.setText(s);
						// The path is read back from Ui's shared dialog path after picking.
						this.path = Ui.getFileDialogPath();
						tb.setTitle("Location:"+this.path+" ("+filemask+")");
						repaint();
						}
				}
  	}

  /** Clean up filename */
  public void cleanup()
  	{
		/* Get name */
		String s=iName.tf.getText();

		/* Get path if included */
		String path2 = Convert.getFilePath(s);
		// A name without a directory part keeps the current path.
		if(path2.length() != 0)path=path2;

		/* Set filename */
		s=Convert.getFileNameExt(s);
		iName.tf.setText(s);

		/* Update title */
		tb.setTitle("Location: "+path+" ("+filemask+")");
		repaint();
	  }

  /**
   * Overrides Component.getName, so callers asking for the panel's name get the file name. With
   * fileext ".txt", "notes" gives "notes.txt", and any name containing a dot is left as is.
   */
  public String getName()
  	{
		/* Get name */
		String s=iName.tf.getText().trim();

		/* No name */
		if(s.equals(""))return s;

		/* No ext */
		if(fileext!=null && s.indexOf('.')==-1)return s+fileext;

		/* Else, it has explicit ext */
		return s;
    }

  public String getPath(){return path;}
  public String getTitle(){return iTitle.tf.getText();}

  /** Main */
  static public void main(String[] args)
    {
		final boolean standalone=true;
		SaveFilePane sp=new SaveFilePane(null);
		BoxDialog panel=new BoxDialog("Save file dialog",sp,standalone,"help info");

		panel.setVisible(true);
    }
}
