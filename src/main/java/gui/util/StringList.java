/*
 * Appends strings to a singly linked list and keeps end, so each add takes constant time; both
 * ends are null while the list is empty.
 */
package gui.util;

/**
 * Singly linked list of strings, kept in the order added. Walk it from start through next.
 */
public class StringList {
	public StringNode start=null;
	StringNode end=null;

	public StringList() {}

	/** Appends s at the end of the list. */
	public void add(String s) {
		StringNode n=new StringNode(s);
		if (start==null)
			start=n;
		else
			end.next=n;
		end=n;
	}
}
