/*
 * Holds two final values side by side; make builds one with both type arguments inferred from its
 * arguments.
 */
package NCTR.util;

/**
 * Two values held together.
 */
public class Pair<A, B> {

	public final A first;
	public final B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public static <A, B> Pair<A, B> make(A first, B second) {
		return new Pair<A, B>(first, second);
	}
}
