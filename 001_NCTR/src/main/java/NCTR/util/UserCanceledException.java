package NCTR.util;

/**
 * Thrown when the user cancels a long operation from its progress dialog.
 */
public class UserCanceledException extends Exception {

	public UserCanceledException() {
		super("Canceled by user");
	}
}
