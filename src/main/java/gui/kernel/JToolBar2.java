/*
 * Toolbar that is fixed in place with rollover buttons and passes orientation, tool mode and
 * enabled state down to its child tools. Painting can be switched off through nopaint, and while
 * horizontal its preferred width is the value given to setPreferredWidth, 1280 unless changed.
 */
package gui.kernel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JMenu;
import javax.swing.JToolBar;

/** A standard toolbar substitute, which makes the
    * best normal settings by default, and which can be subclassed more easily.
    */
public class JToolBar2 extends JToolBar {

  public boolean nopaint=false;

  public void paint(Graphics g2) {
    if(nopaint) return;
    super.paint(g2);
  }

  public JToolBar2() {
    setFloatable(false);
    setRollover(true);
  }

  /**
   * A value of 0 or less lets the normal preferred width apply.
   */
  int width=1280;
  protected int iTBMode;
  protected JMenu menu;

  //preferred width used while the toolbar is horizontal.
  public void setPreferredWidth(int tw){
    width=tw;
  }

  @Override
  public Dimension getPreferredSize(){
    // Only the width is replaced; the height stays the natural one.
    if(width>0&&getOrientation()==HORIZONTAL)
      return new Dimension(width,super.getPreferredSize().height);
    else return super.getPreferredSize();
  }

  @Override
  public void setOrientation(int io){
    super.setOrientation(io);
    for(int i=0;i<getComponentCount();i++){
      Component c=getComponentAtIndex(i);
      if(c instanceof ToolBoxFace){
        ToolBoxFace tbf=(ToolBoxFace)c;
        tbf.setOrientation(io);
      }
    }
  }

  @Override
  public void setEnabled(boolean b){
    if(getMenu()!=null) getMenu().setEnabled(b);
    for(int i=0;i<getComponentCount();i++){
      Component c=getComponentAtIndex(i);
      // A null child ends the loop early.
      if(c==null) return;
      c.setEnabled(b);
    }
  }

  public int getToolMode(){return iTBMode;}
  public int getStageToolMode(){return 0;}

  public void updateToolMode(){setToolMode(iTBMode);}
  public void setStageToolMode(int il){}

  /**
   * The open loops here run until getComponentAtIndex returns null, which JToolBar does for an
   * index past the last child.
   */
  public void setToolMode(int iMode){
    iTBMode=iMode;
    for(int i=0;;i++){
      Component c=getComponentAtIndex(i);
      if(c==null) return;
      if(c instanceof ToolBoxFace){
        ToolBoxFace tbf=(ToolBoxFace)c;
        tbf.setToolMode(iTBMode);
      }
    }
  }

  public void createToolsMenu(){}

  public void createToolBars(){}

  /**
   * Builds the menu lazily through createToolsMenu, which does nothing here, so the result may be
   * null; setEnabled checks for that.
   */
  public JMenu getMenu(){
    if(menu==null) createToolsMenu();
    return menu;
  }

  public void resetState(){
    for(int i=0;;i++){
      Component c=getComponentAtIndex(i);
      if(c==null) return;
      if(c instanceof TBIcon){
        TBIcon tbi=(TBIcon)c;
        tbi.resetState();
      }
    }
  }

  /** Checks all ToolPanes and updates any ToolConfigTrees that they may contain.
    */
  public void updateToolsForConfig(){
    for(int i=0;;i++){
      Component c=getComponentAtIndex(i);
      if(c==null) return;
      // Each ToolPaneIcon child whose pane is set has its tree refreshed.
      if(c instanceof ToolPaneIcon){
        ToolPane tp=((ToolPaneIcon)c).tp;
        if(tp!=null) tp.updateTree();
      }
    }
  }

}
