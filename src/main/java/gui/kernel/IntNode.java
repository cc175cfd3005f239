package gui.kernel;

// just a node to be used in chains of ints.

public class IntNode{
  public int i; public IntNode next;
  /**
   * A new node starts with no successor.
   */
  public IntNode(int i){this.i=i; next=null;}
}
