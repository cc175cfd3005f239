/*
 * Shows data objects as tabs along the bottom of a JTabbedPane. Each tab is titled with its
 * object's toString and backed by an empty NullPanel that stores the object, so a tab index also
 * indexes the data. After data is added or removed, or when a repaint finds the width or tab count
 * changed, each panel's preferred width is set to the pane width less 9.
 */
package gui.kernel.swing;

import gui.kernel.BaseManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class NullTabbedPane extends JPanel {
	protected JTabbedPane tp;
	
	public NullTabbedPane() {
		super(new BorderLayout());
		add(tp=new JTabbedPane(),BorderLayout.CENTER);
		tp.setTabPlacement(SwingConstants.BOTTOM);
	}
	
	public Rectangle getBoundsAt(int i) {return tp.getBoundsAt(i);}

	/**
	 * Tests the event point against each tab's bounds in order and returns the first match, or -1
	 * when it lies on no tab.
	 */
	public int getIndexOfMouseEvent(MouseEvent e) {
		for(int i=0;i<getDataCount();i++) {
			if(getBoundsAt(i).contains(e.getX(),e.getY()))
				return i;
		}
		return -1;
	}
	
	public int getDataCount() {return tp.getTabCount();}

	public Object getSelectedData() {
		Component c = tp.getSelectedComponent();
		// null when there are no tabs
		if(c==null)
			return null;
		else
			return ((NullPanel)c).getData();
	}
	public void setEnabled(boolean e) {tp.setEnabled(e);}
	
	public void updateAfterDataChange() {
		updateWidth();
	}
	public int getSelectedIndex() {return tp.getSelectedIndex();}
	public void setSelectedIndex(int n) {tp.setSelectedIndex(n);}
	public Object getDataAt(int n) {
		Component c = tp.getComponentAt(n);
		if(c==null)
			return null;
		else
			return ((NullPanel)c).getData();
	}
	
	public void addData(Object data) {
		tp.addTab(data.toString(), null, new NullPanel(data));
		updateAfterDataChange();
	}
	public void	insertData(Object data, int i) {
		tp.insertTab(data.toString(), null, new NullPanel(data), null, i);
		updateAfterDataChange();
	}
	/**
	 * With one tab or none left, it clears everything instead, which also validates and repaints
	 * the main frame.
	 */
	public void	removeDataAt(int i) {
		if(getDataCount()<2)
			removeAllData();
		else
			tp.removeTabAt(i);
		updateAfterDataChange();
	}
	public Object[] removeAllData() {
		Object v[] = new Object[getDataCount()];
		for(int i=0;i<getDataCount();i++)
			v[i] = getDataAt(i);
		tp.removeAll();
		BaseManager.getMainFrame().validate();
		BaseManager.getMainFrame().repaint();
		updateAfterDataChange();
		return v;
	}
	
	public void addAllData(Object v[]) {
		for(int i=0;i<v.length;i++)
			addData(v[i]);
		updateAfterDataChange();
	}
	public void updateNames() {
		for(int i=0;i<getDataCount();i++)
			tp.setTitleAt(i,getDataAt(i).toString());
	}
	
	/**
	 * Width and tab count at the last updateWidth; checkWidth compares them so repaints that
	 * change neither skip the resize.
	 */
	int lastwidth,lastcount;
	
	public void paint(Graphics g) {
		super.paint(g);
		checkWidth();
	}
	
	public void checkWidth() {
		if(getSize().width==lastwidth && getDataCount() == lastcount)		// not changed
			return;
		updateWidth();
	}
	
	public void updateWidth() {
		lastwidth = getSize().width;
		lastcount = getDataCount();
		tp.setVisible(false);
		for(int i=0;i<getDataCount();i++) {
			((NullPanel)tp.getComponentAt(i)).setWidth(lastwidth-9);
		}
		tp.setVisible(true);		
	}
}
