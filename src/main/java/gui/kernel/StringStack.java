/*
 * A singly linked node holding one string and its successor.
 */
package gui.kernel;

class StringStack {
    StringStack next;
    String s;
    
    public StringStack( String s ) {
        this.s=s;
        this.next = null;
    }
}
