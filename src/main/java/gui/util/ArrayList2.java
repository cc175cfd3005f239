package gui.util;

import java.util.ArrayList;

public class ArrayList2 extends ArrayList {
	public ArrayList2() {
		super();
	}

	public ArrayList2(ArrayList arrlst) {
		super(arrlst);
	}

	/**
	 * Copies the range i1..i2 inclusive, so (2, 4) copies three items.
	 */
	public ArrayList2(ArrayList arrlst, int i1, int i2) {
		super();
		for (int i = i1; i <= i2; i++)
			add(arrlst.get(i));
	}

	/**
	 * Elements must be Comparable. Returns true when item i sorts after item j, which gives
	 * ascending order.
	 */
	public boolean isOrderBad(int i, int j) {
		return ((Comparable) get(i)).compareTo(get(j)) > 0;
	}

	public void swap(int i, int j) {
		Object o = get(i);
		set(i, get(j));
		set(j, o);
	}

	/**
	 * Sorts the objects contained in this list. This method implements the
	 * selection sort method.
	 */
	public void sortList() {
		for (int i = 0; i < size() - 1; i++) {
			int ibest = i;
			for (int j = i + 1; j < size(); j++)
				if (isOrderBad(ibest, j))
					// the test only check that new best j is better than
					// previous best
					ibest = j;
			if (ibest != i)
				swap(i, ibest);
		}
	}

	/**
	 * Implements the quicksort method to sort this list's items.
	 * 
	 * @see #sortList()
	 */
	public void quicksort() {
		quicksort(0, size() - 1);
	}

	/**
	 * Sorts the inclusive range. Ranges of two or three items are ordered directly, and empty or
	 * single ranges return.
	 */
	private void quicksort(int i1, int i2) {
		if (i1 + 1 == i2) {
			if (isOrderBad(i1, i2))
				swap(i1, i2);
			return;
		}
		if (i1 + 2 == i2) {
			if (isOrderBad(i1, i1 + 1))
				swap(i1, i1 + 1);
			if (isOrderBad(i1 + 1, i2))
				swap(i1 + 1, i2);
			if (isOrderBad(i1, i1 + 1))
				swap(i1, i1 + 1);
			return;
		}
		if (i1 >= i2)
			return;
		// Swap pivot [0] with median [1/2]
		swap(i1, (i1 + i2) / 2);
		int i = i1;
		int j = i2 + 1;
		while (true) {
			while (++i < i2) {
				if (!isOrderBad(i1, i))
					break;
			}
			while (--j > i1) {
				if (!isOrderBad(j, i1))
					break;
			}
			if (i < j)
				swap(i, j);
			else
				break;
		}
		// The scans stop with j at the last item not greater than the pivot, which is the pivot's
		// final place.
		swap(i1, j);
		if (i1 < j - 1)
			quicksort(i1, j - 1);
		if (j + 1 < i2)
			quicksort(j + 1, i2);
	}
}
