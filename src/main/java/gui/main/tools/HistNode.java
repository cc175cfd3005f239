/*
 * Node of a singly linked list of numbered, labelled history entries with an optional position;
 * samepos can link a further node, and idlist starts as the node number.
 */
package gui.main.tools;

import gui.util.RVect;

// Linked-list node of history entries
//
public class HistNode
{
  public int n;
  public String label;
  public RVect pos;
  public HistNode next;
  public String idlist;
  public HistNode samepos;

  public HistNode(int n, String label, float x, float y)
  { this.n = n;
    this.label = label;
    pos = new RVect(x, y);
    // idlist starts as n in decimal, so n 7 gives "7"; the position-less constructor leaves it
    // null.
    idlist = ""+this.n;
    next = null;
  }

  public HistNode(int n, String label)
  { this.n = n;
    this.label = label;
    pos = null;
    next = null;
  }
}
