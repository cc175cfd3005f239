package gui.kernel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This pane provides routines for tool usage in a stage.
 * It links the stage buttons and tool boxes along with supporting fonctions.
 */
public class StageToolPane extends ToolPane implements MouseListener,MouseMotionListener, KeyListener, ActionListener
{

public StageToolPane(String newtip){super(newtip);}

/** Init */
public boolean init()
{
super.init();

// Stages are initialized in list order, and the first failure aborts. Before createTool,
// stagecount is 0 and only super.init runs.
for(int i=0;i<stagecount;i++)
  {
  if(((StageToolFace) stagelist.get(i)).init()==false)return false;
  }

return true;
}


/** Override this function to return false if there is no useful batch mode */
public boolean useBatch()
  {          
  return false;
  }

public String getExecuteButtonText(){return " OK ";}

/** Override this function to provide title of the stage maintenance panel */
public String getToolStageTitle()
{
return "Edit stage";
}

/** Number of stage tool buttons to show per column (down) */
public int getStageColumns()
{
return 1;
}

/************************************************************************************/
/**  stage tools                                                                    */
/************************************************************************************/
public int stagecount=0;
public JPanel pStageTop;
public JPanel pStageInput; 
public CardLayout cloStage; 
public JRadioButton[] rbStage;
public StageToolFace activeStage = null;

/** Panels for each mode */
public JPanel []pModeTop;

public CardLayout []cloMode;

ArrayList stagelist = null;

/** Create tool stage */
public void createTool() 
{

// Subclasses supply stages here. A null list leaves the pane without components.
stagelist = createStageToolList();

if(stagelist==null) return;

stagecount=stagelist.size();

int stagecolumns = getStageColumns();
// Rows rounded up, e.g. 5 stages in 2 columns give 3 rows. getStageColumns must be above 0.
int stagecollength = (stagecount + stagecolumns-1)/stagecolumns;

pStageTop =new JPanel(new GridLayout(stagecollength, stagecolumns));
pStageTop.setBorder(BorderFactory.createTitledBorder(getToolStageTitle()));

rbStage =new JRadioButton[stagecount];
ButtonGroup bg=new ButtonGroup();

/* Create panel for each mode */
pModeTop =new JPanel[stagecount];

pStageInput =new JPanel(cloStage=new CardLayout());

/* Add stage buttons */
String s;
for(int x=0;x<stagecollength;x++)
	{
	for(int y=0;y<stagecolumns;y++)
		{
		// Column-major index. With 3 rows, cell x=1, y=1 holds stage 4, so the first column fills
		// top to bottom.
		int i=x+y*stagecollength;
		if(i<stagecount)
		  {
		  StageToolFace stf = (StageToolFace)stagelist.get(i);
			s=stf.getStageName();
		  // Only the first nine get a "(n)" prefix matching their digit mnemonic.
		  if(i<9)s="("+(i+1)+") "+s;

		  // The first button starts selected, matching the stage activated at the end.
		  pStageTop.add(rbStage[i]=new JRadioButton(s,i==0?true:false));
		  rbStage[i].addActionListener(this);
		  bg.add(rbStage[i]);

		  if(s.length()>0)rbStage[i].setMnemonic((char) ('1'+i));
  
		  pModeTop[i] = stf.getToolBox();
			// The card name is the button label, which actionPerformed uses to show the card, so
			// labels must be unique.
			pStageInput.add(s,pModeTop[i]);
		  }
		}
	}

JPanel pTop=new JPanel(new BorderLayout());
pTop.setBorder(BorderFactory.createEtchedBorder());
pTop.add(pStageTop,BorderLayout.NORTH);
pTop.add(pStageInput,BorderLayout.CENTER);

/* add to top of panel */
setLayout(new BorderLayout());

add(pTop,BorderLayout.NORTH);

add(createBottomPanel(),BorderLayout.SOUTH);

/* Activate first mode/submode */
StageToolFace stf = (StageToolFace)stagelist.get(0);
setActiveStage(stf);

}

/** Get stage tool list */
public ArrayList getStageToolList(){return null;}

/** Create bottom panel */
public JPanel createBottomPanel()
{
return new JPanel();
}

/** Create stage tool list used by createTool() */
public ArrayList createStageToolList(){return null;}

/** Handle action */
public void actionPerformed(ActionEvent e) 
{

Object source=e.getSource();

if(source instanceof JRadioButton)
  {

  for(int i=0;i<rbStage.length;i++)
    {
    if(source==rbStage[i])
      {
    	setActiveStage((StageToolFace) stagelist.get(i));
      cloStage.show(pStageInput,rbStage[i].getText());
      getViewPane().repaintView();
      }
    }

  }

}


/** Get active stage */
public StageToolFace getActiveStage(){return activeStage;}

/** Set active stage */
public void setActiveStage(StageToolFace stagetoolface)
  {
	activeStage = stagetoolface;

	if(activeStage != null)activeStage.updateActive();

  repaintView();
  }

/** update enabled status for tool (calls application-specific code */
public void updateEnabled()
{
if(activeStage != null)activeStage.updateEnabled();
}

/** Mouse-button pressed: pass to active stage, else menu */
public void mousePressed(MouseEvent e)
{
	// Stages see presses only with mouse tool 0. If the stage declines, a right button press shows
	// the view popup instead of default handling.
	if(getViewport().getMouseTool() == 0) /* If select (pointer) */
	  {
		if(activeStage != null && activeStage.mousePressed2(e))return;
  	}

  if ((e.getModifiers()&InputEvent.BUTTON3_MASK)!=0)
    { getViewPane().showPopup(getViewPane(),e); }

  else 
     { super.mousePressed(e); }

}

/** Mouse clicked */
public void mouseClicked(MouseEvent e) 
	{
	if(getViewport().getMouseTool() == 0) /* If select (pointer) */
		if(activeStage != null && activeStage.mouseClicked2(e))return;
	super.mouseClicked(e);
  }

/** Mouse over. */
public void mouseEntered(MouseEvent e) 
	{
	if(getViewport().getMouseTool() == 0) /* If select (pointer) */
		if(activeStage != null && activeStage.mouseEntered2(e))return;
	super.mouseEntered(e);
	}

/** Mouse out. */
public void mouseExited(MouseEvent e) 
	{
	if(getViewport().getMouseTool() == 0) /* If select (pointer) */
		if(activeStage != null && activeStage.mouseExited2(e))return;
	super.mouseExited(e);
	
	// Repaints on every exit, even if the stage did not change anything.
	getViewPane().repaintView();
	}

/** Handle mouse up. */
public boolean mouseReleased2(MouseEvent e) 
	{
	// Returns whether the active stage consumed the release. There is no default handling here.
	if(getViewport().getMouseTool() == 0) /* If select (pointer) */
		if(activeStage != null && activeStage.mouseReleased2(e))return true;
	return false;
	}

/** Mouse moved. */
public void mouseMoved(MouseEvent e) 
	{
	if(getViewport().getMouseTool() == 0) /* If select (pointer) */
		if(activeStage != null && activeStage.mouseMoved2(e))return;
	super.mouseMoved(e);
	}

/** Mouse dragged. */
public void mouseDragged(MouseEvent e) 
	{
	if(getViewport().getMouseTool() == 0) /* If select (pointer) */
		if(activeStage != null && activeStage.mouseDragged2(e))return;
	super.mouseDragged(e);
	} 

/** Draw overlay tools */
public void drawTools(Graphics g)
  {
	if(activeStage != null)activeStage.drawTools(g);
  }


/************************************************************************************/
/**** Get current state for undo                                                ****/
/************************************************************************************/
/** Update informational status fields */
public void updateStatus()
  {
  if(activeStage != null)activeStage.updateStatus(); /* Call current stage */
  }

/** Get draw state */
public Object getDrawState()
  {
	// Without an active stage there is no draw state.
	if(activeStage == null) return null;
	return activeStage.getDrawState();
  }

}
