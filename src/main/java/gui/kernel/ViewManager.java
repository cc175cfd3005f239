/*
 * The contract for the container of views, addressed either by position or by component, covering
 * addition, selection, titles and removal.
 */
package gui.kernel;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Keeps the list of views: view 0 is the model view, the others are plot views.
 */
public interface ViewManager {

	/**
	 * info comes with the title, as in the description MainUdec passes for the Model view.
	 */
	public void addView(String title, Icon icon, Component view, String info);

	public Component getViewAt(int index);
	public int getViewCount();
	public int indexOfView(Component view);

	public Component getSelectedView();
	public int getSelectedIndex();
	public void setSelectedView(Component view);
	public void setSelectedIndex(int index);

	public String getTitleAt(int index);
	public void setTitleAt(int index, String title);

	public void removeViewAt(int index);
	public void removeAll();

}
