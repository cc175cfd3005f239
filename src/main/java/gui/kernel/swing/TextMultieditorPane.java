/*
 * Tabs of text areas that share one popup menu and its toolbar. list holds each tab's JTextArea2
 * at the tab's own index, and the change listener uses that index to aim the menu at the selected
 * area. The constructor opens three tabs.
 */
package gui.kernel.swing;

import gui.kernel.MagicTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultStyledDocument;

public class TextMultieditorPane extends JPanel {

    DefaultStyledDocument doc;	
	public MagicTabbedPane tab;
	ArrayList list;

	/**
	 * The cast picks the JTextArea2 constructor; the menu has no target until a document is added.
	 */
	public TextPopupMenu pm = new TextPopupMenu((JTextArea2)null);

	public TextMultieditorPane() {
		setLayout(new BorderLayout());
		
		add(tab = new MagicTabbedPane(),BorderLayout.CENTER);
		list = new ArrayList();
		
		add(pm.getToolBar(),BorderLayout.NORTH);
	
		// the popup menu always works on the text area of the selected tab
		tab.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int n=tab.getSelectedIndex();
				System.out.println("Change tab:"+n);
				pm.ta = (JTextArea2)list.get(n);
				pm.ta.grabFocus();
			}
		});

		addDoc("one");
		addDoc("two");
		addDoc("three");

	}
	
	public JTextArea2 getSelectedDoc() {
		Component c = tab.getSelectedComponent();
		if(c==null)
			System.out.println("selected doc="+c);
		// Each tab holds a JScrollPane, so the text area is its viewport's view.
		return c==null ? null : (JTextArea2)((JScrollPane)c).getViewport().getView();
	}
	public JTextArea2 getDoc(int n) {
		if(n>=0 && n<tab.getTabCount())
			return (JTextArea2)list.get(n);
		return null;
	}
	public void addDoc(String name)	{
		// Each new document is pm's target while it is set up; then the selected tab's document is.
		JTextArea2 ta = pm.ta = new JTextArea2();
	  	ta.setStatusLabel(new TextAreaStatusBox(ta));
	    // Must come before addTab: adding the first tab to an empty JTabbedPane selects it and
	    // fires the change listener, which reads this list at that index.
	    list.add(ta);
	    tab.addTab(name,null,new JScrollPane(ta),null);
	    pm.ta = getSelectedDoc();
	}
}
