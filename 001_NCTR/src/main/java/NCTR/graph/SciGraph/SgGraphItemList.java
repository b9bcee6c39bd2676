package NCTR.graph.SciGraph;

import java.util.ArrayList;

/**
 * A simple list of graph items.
 */
public class SgGraphItemList<K extends Object, L extends Object> {
	/**
	 * add accepts only SgGraphItem<K, L>, which keeps the unchecked cast in get valid.
	 */
	private ArrayList<Object> list = null;

	public void add(SgGraphItem<K, L> e) {
		list.add(e);
	}

	public void clear() {
		list.clear();
	}

	public SgGraphItem<K, L> get(int index) {
		// An index outside 0..size()-1 throws IndexOutOfBoundsException.
		return (SgGraphItem<K, L>) this.list.get(index);
	}

	/**
	 * Returns a count of the objects in this list
	 */
	public int size() {
		return list.size();
	}

	/**
	 * Constructs an empty list
	 */
	public SgGraphItemList() {
		this.list = new ArrayList<Object>();
	}
}
