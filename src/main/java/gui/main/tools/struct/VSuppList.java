/*
 * Keeps pending support elements as a singly linked list joined by each element's next field, with
 * front and rear pointers. Elements are appended at the rear. Drawing, hit testing, the
 * property-id maximum and command output all walk from the front in insertion order.
 */
package gui.main.tools.struct;

import gui.kernel.plot.ViewPane;
import gui.main.Manager;
import gui.util.RVect;

public class VSuppList {
	public RSuppElem frontElement;
	public RSuppElem rearElement;

	public VSuppList() {	
		clear();
	}
	
	public void clear() {
		frontElement = null;
		rearElement = null;
	}
	
	public boolean isClear() {
		return frontElement == null;
	}
	
	public void addElement(RSuppElem fronclm) {
		// Clears next so an element moved from another chain does not drag its old successors in.
		fronclm.next = null;
		if (frontElement == null){
			// list is empty, add first item
			frontElement = fronclm;
			rearElement = fronclm;
		} else {
			// append last item
			rearElement.next = fronclm;
			rearElement = fronclm;
		}
	}
	
	public void removeElement(RSuppElem elem) {
		RSuppElem last = null;
		// Tracks the previous node so the match can be unlinked; only the identical object is
		// removed, not an equal one.
		for (RSuppElem pcurrent = frontElement; pcurrent != null; pcurrent = pcurrent.next) {
			if (pcurrent == elem) {
				// found item
				if (last == null) {
					// is first element
					frontElement = pcurrent.next;
					return;
				} else {
					// is later element
					last.next = pcurrent.next;
					if (pcurrent == rearElement) rearElement = last;
				}
	 		}
			last = pcurrent;
		}
	}

	public void drawElements(ViewPane viewpane) {
		for (RSuppElem curreint = frontElement; curreint!= null; curreint= curreint.next) {
			curreint.draw(viewpane);
		}
	}

	public void drawSimElements(ViewPane viewpane) {
		for (RSuppElem curreint = frontElement; curreint!= null; curreint= curreint.next) {
			curreint.drawSimElements(viewpane);
		}
	}

	
	public void drawElementProps(ViewPane viewpane) {
		for (RSuppElem curreint = frontElement; curreint!= null; curreint= curreint.next) {
			curreint.drawVisualProp(viewpane, 0.5f);
		}
	}
	
	/**
	 * Returns the first element, in insertion order, that reports a hit within dist of pt, or
	 * null.
	 */
	public RSuppElem findSupportByPosition(RVect pt, float dist) {
		for (RSuppElem curreint = frontElement; curreint!= null; curreint= curreint.next) {
			if (curreint.findSupportByPosition(pt, dist)) return curreint;
		}
		return null;
	}
	
	
	/**
	 * Uses only propid modulo 1000, so an id of 1003 counts as 3; returns 0 when the list is
	 * empty.
	 */
	public int getMaxProp() {
		int max = 0;
		for (RSuppElem curreint = frontElement; curreint!= null; curreint= curreint.next) {
			max = Math.max(max, curreint.propid % 1000);
		}
		return max;
	}
	
	/**
	 * Sends one command per element, built from its toString, in list order.
	 */
	public void execute() {
		for (RSuppElem curreint = frontElement; curreint!= null; curreint= curreint.next) {
			Manager.getBridgeInfo().commandPush(curreint.toString());
		}
		int c = 0;
	}
}
