/*
 * Tabbed pane that acts as a tool box itself and forwards tool mode and orientation to each tab
 * holding a JToolBar2; its icon, tip, key, execute and state methods do nothing.
 */
package gui.kernel;

import gui.util.Parser;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.Icon;

public class JTabbedPane2 extends MagicTabbedPane2 implements ToolBoxFace {
  
  /**
   * Tool mode handed to the toolbar tabs; only values 1 to 3 are stored.
   */
  int iTBMode=3;
  
  @Override
  public int getToolMode(){return iTBMode;}
  
  /**
   * The superclass always gets the mode, but values outside 1 to 3 are neither kept nor passed to
   * the tabs.
   */
  @Override
  public void setToolMode(int iMode){
    super.setToolMode(iMode);
    if(iMode<1||iMode>3) return;
    iTBMode=iMode;
    updateToolMode();
  }
  
  public void updateToolMode(){
    for(int i=0;i<getTabCount();i++){
      Component c=getComponentAt(i);
      if(c instanceof JToolBar2){
        JToolBar2 jtb2=(JToolBar2)c;
        jtb2.setToolMode(iTBMode);
      }
    }
  }
  
  /**
   * super.setOrientation is not called, so only the toolbar tabs change orientation.
   */
  @Override
  public void setOrientation(int io){
    for(int i=0;i<getTabCount();i++){
      Component c=getComponentAt(i);
      if(c instanceof JToolBar2){
        JToolBar2 jtb2=(JToolBar2)c;
        jtb2.setOrientation(io);
      }
    }
  }
  
  private boolean enabled=true;
  
  /**
   * The cached flag skips repeat calls; otherwise the selected tab's component and every tab get
   * the new state.
   */
  @Override
  public void setEnabled(boolean b){
    if(enabled==b) return;
    enabled=b;
    getSelectedComponent().setEnabled(b);
    for(int i=0;i<getTabCount();i++){
      this.setEnabledAt(i,b);
    }
  }
  
  @Override
  public void execute(){
  }
  
  @Override
  public Icon getIcon(){
    return null;
  }
  
  @Override
  public Icon2 getIcon2(){
    return null;
  }
  
  @Override
  public String getTipText(){
    return null;
  }
  
  @Override
  public char getKey(){
    return ' ';
  }
  
  @Override
  public void saveState(BufferedWriter os,int iDetail) throws IOException{};
  @Override
  public void restoreState(gui.util.Parser ps,int iVersion) throws IOException{};

}
