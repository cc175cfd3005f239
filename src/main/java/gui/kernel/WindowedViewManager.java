/*
 * Shows each view in its own JFrame, kept in a growable array together with the index of the
 * selected window. addView wraps a component in a ViewWindow and selects it, which shows and
 * focuses the frame. Each ViewWindow reports its activation back through BaseManager's view
 * manager so the selection follows the user's clicks. Windows ignore the close button except for
 * plot views, which are removed and disposed.
 */
package gui.kernel;

import gui.kernel.plot.PlotPane;
import gui.kernel.plot.PlotPane3;
import gui.main.Manager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Class to simulate a tabbed dialog pane using windows instead of tabs.
 */
public class WindowedViewManager implements ViewManager {
	protected ViewWindow[] win;
	/**
	 * count is the number of used slots in win; select is the selected index, or -1 for none.
	 */
	protected int count=0, select=0;

	public WindowedViewManager() {
		super();

		win=new ViewWindow[16];
		count=0;
		// No window exists yet, so nothing is selected.
		select=-1;
	}

	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
    public void mouseClicked(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { }
    public void mousePressed(MouseEvent e) {
        System.out.println("WindowedViewManager.mousePressed");
    }

	public void addView(String title,Icon icon,Component comp,String info) {
		// A full array is doubled, for example 16 slots grow to 32, and the existing windows are
		// copied over.
		if (count==win.length) {
			ViewWindow newwin[]=new ViewWindow[count*2];
			for (int i=0; i<count; i++) newwin[i]=win[i];
			win=newwin;
		}
        ViewWindow w=new ViewWindow(title,comp);
        w.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        w.setLocation(0,0);
		w.setSize(640,480);
		w.setIconImage(BaseManager.getMainFrame().getIconImage());
        w.icon=icon;
        w.info=info;
		win[count]=w;
		++count;
		// Each new window becomes the selected one and is made visible.
		setSelectedIndex(count-1);
	}

	public Component getViewAt(int index) {
		if (index<0 || index>=count) return null;
		return win[index].getContentPane();
	}

	public int getViewCount() {
		 return count;
	}

	/**
	 * @return the currently selected component, or null if none.
	 */
	public Component getSelectedView() {
		return(getViewAt(select));
	}

    /**
     * @return translate the selected view into a plot pane
     */
    public PlotPane getSelectedPlotPane() {
        // Index 0 maps to the main view pane; any other selected view is expected to be a
        // PlotPane3, and the cast fails otherwise.
        if (BaseManager.getViewManager().getSelectedIndex()==0) return Manager.getViewPane(); 
        return ((PlotPane3)BaseManager.getViewManager().getSelectedView()).plotpane;
    }

	public int getSelectedIndex() {
		return(select);
	}

	public String getTitleAt(int index) {
		if (index<0 || index>=count) return null;
		return win[index].getTitle();
	}

    public String getInfoAt(int index) {
        if (index<0 || index>=count) return null;
        return win[index].info;
    }

	public int indexOfView(Component view) {
		for (int i=0; i<count; i++) {
			if (win[i].getContentPane()==view) return i;
		}
		return -1;
	}

	/**
	 * Remove the view at the specified index.
	 */
	public void removeViewAt(int index) {
		if (index<0 || index>=count) return;

		win[index].dispose();
		for (int i=index; i<count-1; i++) win[i]=win[i+1];
		--count;
		// Keeps select pointing at the same window after later ones shift down; for example with
		// select 3, removing index 1 makes select 2.
		if (select>=index) --select;
	}

	public void removeAll() {
		// Every frame is disposed and count is reset so the slots count as empty.
		for (int i=0; i<count; i++) win[i].dispose();
		count=0;
	}

	/**
	 * Pull out the correct view, make it visible, bring the view to
	 * the front.
	 */
	public void setSelectedView(Component view) {
		for (int i=0; i<count; i++) {
			if (win[i].getContentPane()==view) {
                setSelectedIndex(i);
                return;
            }
		}
	}

	/**
	 * Pull out the correct view, make it visible, bring the view to
	 * the front.
	 */
	public void setSelectedIndex(int index) {
		// -1 is accepted to clear the selection without showing any window.
		if (index<-1 || index>=count) return;
		select=index;
		if (select<0) return;

		win[select].setVisible(true);
		win[select].requestFocus();
        win[select].repaint();
    }

	public void setTitleAt(int index,String title) {
		if (index<0 || index>=count) return;
		win[index].setTitle(title);
	}

    public void setInfoAt(int index,String info) {
        if (index<0 || index>=count) return;
        win[index].info=info; 
    }

    public void setEnabled(boolean b) { }



    /**
     * A frame holding one view plus the icon and info text given to addView.
     */
    public class ViewWindow extends JFrame implements WindowListener {
        public Icon icon;
        public String info;

        public ViewWindow() {
            this("",null);
        }

        public ViewWindow(String title) {
            this(title,null);
        }

        public ViewWindow(String title,Component view) {
            super(title);
            if (view!=null) setContentPane((Container)view);
            addWindowListener(this);
        }
        public void windowActivated(WindowEvent e) {
            // Activating the frame makes its view the selected one, keeping select in step with
            // the window the user brought forward.
            BaseManager.getViewManager().setSelectedView(getContentPane());
        }
        public void windowDeactivated(WindowEvent e) { }
        public void windowClosing(WindowEvent e) {
            int index=BaseManager.getViewManager().indexOfView(getContentPane());
            // Only plot windows close; the others stay open because the default close operation
            // does nothing.
            if (index>=0 && BaseManager.getViewManager().getViewAt(index) instanceof PlotPane3) {
                BaseManager.getViewManager().removeViewAt(index);
            }
        }
        public void windowClosed(WindowEvent e) { }
        public void windowDeiconified(WindowEvent e) { }
        public void windowIconified(WindowEvent e) { }
        public void windowOpened(WindowEvent e) { }

    }
}
