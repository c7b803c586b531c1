package com.bridenix.zhaosuliao.collection;

import java.util.ArrayList;

/**
 * ArrayList that keeps each element once: adding one already held does nothing.
 */
public class NoDuplicatesArrayList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(E e) {
		// Uses equals, one linear scan per add; only this add(E) checks, while add(int, E), addAll
		// and set still accept duplicates.
		if (contains(e)) {
			return false;
		}
		return super.add(e);
	}
}
