/*
 * A panel that shows a list of views either as a JTabbedPane or as a column of toggle buttons with
 * the chosen view beside it. Each view is kept as a StageAction in list, and numtab counts them.
 * Mode 1 from setMode uses the tabbed pane, and any other value uses the toolbar. In toolbar mode
 * the selection lives in aSelect, and updateSelection rebuilds the contents of p from it. Both
 * updateStageToolMode and rebuildToolbar use iTStageMode to choose icon only (1), text only (2) or
 * both (3).
 */
package gui.kernel;

import gui.kernel.swing.RolloverToggleButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class MagicTabbedPane2 extends JPanel {
		JPanel p;
		boolean tabmode = false;
		JTabbedPane tp;
		/**
		 * The master record of the views in display order. The tabbed pane is rebuilt from it
		 * whenever tab mode is entered.
		 */
		Vector list;
		JToolBar tb;
		int numtab;
		/**
		 * Selected entry in toolbar mode. When it is null, updateSelection falls back to the first
		 * entry.
		 */
		StageAction aSelect;
		ButtonGroup bg;
		JLabel l;
		
		public MagicTabbedPane2() {
			super(new BorderLayout());
			numtab = 0;
			list = new Vector();
			p = new JPanel(new BorderLayout());
			p.setBorder(BorderFactory.createEtchedBorder());
			tp = new JTabbedPane();
			tb = new JToolBar();
			tb.setRollover(true);
			tb.setFloatable(false);
			add(p,BorderLayout.WEST);
			aSelect = null;
			tb.setFloatable(false);
		}
		Dimension d = new Dimension(0,0);
		/**
		 * A zero minimum size lets an enclosing layout shrink this panel as far as it needs to.
		 */
		public Dimension getMinimumSize(){
			return d;
		}
		public void setMode(int i) {
			tabmode = (i == 1);
			// On entering tab mode the pane is refilled from list, so the titles, icons and
			// enabled flags stored there are restored.
			if (tabmode) {
				tp.removeAll();
				for (int j = 0; j < numtab; j++) {
					StageAction sa = ((StageAction)(list.get(j)));
					tp.addTab(sa.name,sa.icon.getIcon(),sa.c,sa.tip);
					tp.setEnabledAt(j, sa.bEnabled);
				}
			}
			updateStageToolMode();
			updateSelection();
		}
		/**
		 * Only stored here, within range 1..3. No code in this class reads it.
		 */
		int iTBMode = 3;
		public int getToolMode()
		{
			return iTBMode;
		}
		public void setToolMode(int i)
		{
			if (i < 1 || i > 3) return;
			iTBMode = i;
		}
		int iTStageMode = 3;
		public int getStageToolMode()
		{
			return iTStageMode;
		}
		public void setStageToolMode(int i)
		{
			if (i < 1 || i > 3) return;
			iTStageMode = i; 
			updateStageToolMode();
		}
		public void updateStageToolMode(){ 
			// In tab mode, passing null hides the title or icon on the tab only. setTitleAt and
			// setIconAt keep the stored value, so a later mode change can bring it back.
			if (tabmode)
			{
				for (int j = 0; j < numtab; j++) {
					StageAction sa = ((StageAction)(list.get(j)));
					if ((iTStageMode%2) == 0)  
						setIconAt(j,null);
					else 
						setIconAt(j,sa.icon);
					if ( iTStageMode < 2)  
						setTitleAt(j,null);
					else
						setTitleAt(j,sa.name);
				}          	
			}
			else
			{
				rebuildToolbar();
			}
		}
               
		public void setEnabled(boolean bEnabled)
               	{
                    	if(tabmode)
                     		tp.setEnabled(bEnabled);
                    	else
                    		tb.setEnabled(bEnabled);
		}
		/**
		 * toWhere beyond the end appends. For example, with numtab 2 and toWhere 5, the entry goes
		 * into list at index 2, and the pane index min(5, 3-1)=2 matches.
		 */
		public void insertTab(String name,Icon2 x,Component c,String sTT,int toWhere) {
			StageAction sa = new StageAction(name,x,c,sTT);
			if (toWhere >= numtab) {
				list.add(sa);
			} else {
				list.insertElementAt(sa,toWhere);
			}
			numtab++;
			if (tabmode) {
				tp.insertTab(name,x.getIcon(),c,sTT, Math.min(toWhere, numtab - 1));
			} else {
				rebuildToolbar();
			}
		}
		public String getToolTipTextAt(int i) {
			if (tabmode) {
				return tp.getToolTipTextAt(i);
			} 
			return ((StageAction)(list.get(i))).tip;
		}
		public int getTabCount()
		{
			return numtab;
		}
		public void addTab(String name,Icon2 x,Component c,String sTT) {
			numtab++;
			StageAction sa = new StageAction(name,x,c,sTT);
			list.add(sa);
			if (tabmode) {
				tp.addTab(name,x.getIcon(),c,sTT);
			} else {
				rebuildToolbar();
			}
		}
		public void setComponentAt(int iToWho, Component c) {
			if (tabmode)
				tp.setComponentAt(iToWho, c);
		}
		/**
		 * The flag is also stored on the StageAction, so it holds on the toolbar button and
		 * survives a later rebuild in setMode.
		 */
		public void setEnabledAt(int iToWho, boolean bEnabled)
		{
			if (tabmode)
				tp.setEnabledAt(iToWho, bEnabled);
			((StageAction)list.get(iToWho)).setEnabled(bEnabled); 
		}
		public void setToolTipTextAt(int iToWho, String tt) {
			if (tabmode) tp.setToolTipTextAt(iToWho,tt);
		}
		/**
		 * In tab mode this uses the pane's lookup. Otherwise it finds the first entry whose
		 * component is the same object.
		 */
		public int indexOfView(Component from) {
			if (tabmode) {
				return indexOfComponent(from);
			}
			for (int i = 0; i < list.size(); i++) {
				StageAction sa = ((StageAction)(list.get(i)));
				if (sa.c == from) {
					return i;
				}
			}
			return -1;
		}
		/**
		 * In toolbar mode the rebuilt toolbar keeps only its separator and marker label, and
		 * nothing is shown beside it.
		 */
		public void removeAll() {
			tp.removeAll();
			numtab = 0;
			list.clear();
			aSelect = null;
			tb.removeAll();
			rebuildToolbar();
		}
		public void rebuildToolbar() {
			if (!tabmode) {
				// A new group is made on each rebuild, so only the current buttons are mutually
				// exclusive.
				bg = new ButtonGroup();
				tb.removeAll();
				for (int i = 0; i < list.size(); i++) {
					StageAction sa = ((StageAction)(list.get(i)));
					tb.add(sa.b);
					if (iTStageMode==2)
						sa.b.setIcon(null);
					else
						sa.b.setIcon(sa.icon.getIcon());
					if (iTStageMode==1)
						sa.b.setText(null);
					else
						sa.b.setText(sa.name);
					bg.add(sa.b);
				}
				tb.addSeparator();
				tb.add(new JLabel(Icons.iiToolMarker.getIcon()));
			}
			updateSelection();
		}
		/**
		 * In toolbar mode the toolbar goes at WEST of p and the selected component at EAST. p is
		 * then validated and repainted, because its children were replaced.
		 */
		public void updateSelection() {
			if (tabmode) {
				p.removeAll();
				p.add(tp,BorderLayout.CENTER);
			} else {
				if ((aSelect == null) && (numtab > 0)) {
					aSelect = ((StageAction)(list.get(0)));
				}
				if (aSelect != null) {
					aSelect.b.setSelected(true);
				}
				p.removeAll();
				p.add(tb,BorderLayout.WEST);
				if (aSelect != null) {
					p.add(getSelectedComponent(),BorderLayout.EAST);
				}
				p.validate();
				p.repaint();
			}
		}
		public void removeTabAt(int i) {
			if (numtab == 0) return;
			// If the removed entry was selected, clearing aSelect makes the next updateSelection
			// choose entry 0. rebuildToolbar does that at once in toolbar mode.
			if (list.remove(i) == aSelect) aSelect = null;
			numtab--;
			if (tabmode) {
				tp.removeTabAt(i);
			} else {
				rebuildToolbar();
			}
		}
		public int getSelectedIndex() {
			if (tabmode) {
				return tp.getSelectedIndex();
			} 
			for (int i = 0; i < numtab; i++) {
				if (((StageAction)(list.get(i))) == aSelect) return i;
			}
			return -1;
		}
		public void setSelectedIndex(int c) {
			if (tabmode) {
				tp.setSelectedIndex(c);
			} else {
				// This only sets aSelect. The button and the shown component change on the next
				// updateSelection.
				aSelect = ((StageAction)(list.get(c)));
			}
		}
		public void setSelectedComponent(Component c) {
			if (tabmode) {
				tp.setSelectedComponent(c);
			}
			// This runs in both modes, so aSelect keeps track of tab-mode selections too. If the
			// component appears more than once, the last match wins.
			for (int i = 0; i < numtab; i++) {
				if ((((StageAction)(list.get(i))).c) == c) {
					aSelect = ((StageAction)(list.get(i)));
				}
			}
		}
		public Component getSelectedComponent() {
			if (tabmode) {
				return tp.getSelectedComponent();
			} else {
				if (aSelect == null) {
					return null;
				} 
				return aSelect.c;
			}
		}
		public Component getComponentAt(int index) {
			if (tabmode) {
				return tp.getComponentAt(index);
			} else {
				return ((StageAction)(list.get(index))).c;
			}
		}
		public String getTitleAt(int index) {
			if (tabmode) {
				return tp.getTitleAt(index);
			} else {
				return ((StageAction)(list.get(index))).name;
			}
		}
		public void setTitleAt(int index, String s) {
			if (tabmode) tp.setTitleAt(index, s);
			// A null title changes only the tab. The stored name is left alone.
			if (s != null) ((StageAction)(list.get(index))).name = s;
		}
		public void setIconAt(int index, Icon2 x) {
			if (tabmode) tp.setIconAt(index, x == null ? null : x.getIcon());
			if (x != null) ((StageAction)(list.get(index))).icon = x;
		}
		public int indexOfTab(String s) {
			if (tabmode) return tp.indexOfTab(s);
			for (int i = 0; i < list.size(); i++) {
				String ss = ((StageAction)(list.get(i))).name;
				if (ss == null) continue;
				if (ss.equals(s)) return i;
			}
			return -1;  		
		}
		public int indexOfComponent(Component c) {
			if (tabmode) return tp.indexOfComponent(c);
			for (int i = 0; i < list.size(); i++) {
				StageAction sa = ((StageAction)(list.get(i)));
				if (sa.c == c) return i;
			}
			return -1;  		
		}
		/**
		 * One view entry. It is also the action of its own toggle button, so clicking the button
		 * selects the view.
		 */
		public class StageAction extends AbstractAction {
			String name;
			Icon2 icon;
			Component c;
			String tip;
			RolloverToggleButton b;
			boolean bEnabled;
			public StageAction(String n, Icon2 x, Component co, String s) {
				super(n);
				name = n; icon = x; c = co; tip = s; bEnabled = true;
				b = new RolloverToggleButton(name,icon,null,this);
			}
			public void setEnabled(boolean v)
			{
				// When the flag is unchanged, the button is left alone.
				if (v==bEnabled)
					return;
				bEnabled = v;
				b.setEnabled(v);
			}
			public void actionPerformed(ActionEvent ae) {
				aSelect = this;
				updateSelection();
			}
			public String toString()
			{
				return name;
			}
		} // end of StageAction
	}
