/*
 * A singly linked node holding one string.
 */
package gui.util;

public class StringNode {
    public String str;
    public StringNode next;
    public StringNode(String startstr) { str=startstr; next=null; }
}
