package NCTR.util;

import java.util.Arrays;

/**
 * A growable list of ints.
 */
public class IntVector {

	int[] values;
	int size;

	public IntVector(int capacity) {
		values = new int[Math.max(capacity, 1)];
	}

	public void add(int v) {
		if (size == values.length) {
			values = Arrays.copyOf(values, 2 * size);
		}
		values[size++] = v;
	}

	/**
	 * @return The index of the first occurrence of v, or -1 if v is absent.
	 */
	public int indexOf(int v) {
		for (int i = 0; i < size; i++) {
			if (values[i] == v) {
				return i;
			}
		}
		return -1;
	}
}
