package NCTR.util;

public class StringUtilities {

	/**
	 * @return How many times c occurs in s.
	 */
	public static int countOccurrences(char c, String s) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				n++;
			}
		}
		return n;
	}
}
