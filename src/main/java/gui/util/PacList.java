/*
 * Blocking FIFO queue of short values: add appends and wakes waiters, remove blocks while the
 * queue is empty, and removed nodes go on the junk list for reuse by later adds.
 */
package gui.util;

// ///////////////////////////////////////////////class PacList
public class PacList {
  private volatile PacLink head = null;
  private volatile PacLink tail = null;
  private volatile PacLink junk = null;
  private volatile int size = 0;

// ..........................................................add
  public synchronized void add(int item) {
 PacLink nl;
 if(junk == null)
  nl = new PacLink();
 else {
  nl = junk; junk = nl.next;
 }
 nl.data = (short)item; nl.next = null;
 // add is last
 if(head == null) head = nl;
 if(tail != null) tail.next = nl;
 tail = nl;
 size ++;
 if(size > 0) notifyAll();
  }

// ..........................................................remove
  public synchronized int remove() {
   // Waiting repeats until head is set, since wait can return after an interrupt with the queue
   // still empty.
   do {
    if(size == 0) {
     try {
      wait();
     } catch (InterruptedException e) {
      e.printStackTrace();
     }
    }
   } while(head == null);
   int ret;
   PacLink h = head;
   // Items are stored as short, so add(40000) comes back as -25536.
   ret = h.data;
   head = h.next;
   h.next = junk; junk = h;
   if(head == null) tail = null;
  size --;
  return ret;
 }

// ..........................................................size( )
  public synchronized int size() { return size; }
}
